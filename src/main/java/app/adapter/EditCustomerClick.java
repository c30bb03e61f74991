/*
 * Opens AddCustomerActivity in edit mode for the customer at the stored position, passing the
 * serialized model under "CustomerDetails" and an "EDIT" extra of true.
 */
package app.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorrilio.lockerkeygen.activity.AddCustomerActivity;

public class EditCustomerClick implements View.OnClickListener {
    public final CustomerAdapter adapter;
    public final int position;

    public EditCustomerClick(CustomerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent i;
        i = new Intent(adapter.activity, AddCustomerActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("CustomerDetails", adapter.customers.get(position));
        i.putExtra("EDIT", true);
        i.putExtras(b);
        // Request code 10 separates this result, in the hosting activity's onActivityResult, from
        // the update (11) and signature (12) results.
        adapter.activity.startActivityForResult(i, 10);
    }
}
