/*
 * Opens UpdateCustomerActivity for the customer at the stored position, passing the serialized
 * model under "CustomerDetails" along with its IMEI and a "Flag" extra of true.
 */
package app.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorrilio.lockerkeygen.activity.UpdateCustomerActivity;

public class UpdateCustomerClick implements View.OnClickListener {
    public final CustomerAdapter adapter;
    public final int position;

    public UpdateCustomerClick(CustomerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent i;
        i = new Intent(adapter.activity, UpdateCustomerActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("CustomerDetails", adapter.customers.get(position));
        i.putExtra("IMEI", adapter.customers.get(position).getImei());
        i.putExtra("Flag", true);
        i.putExtras(b);
        // Request code 11 separates this result from the edit (10) and signature (12) results in
        // the hosting activity.
        adapter.activity.startActivityForResult(i, 11);
    }
}
