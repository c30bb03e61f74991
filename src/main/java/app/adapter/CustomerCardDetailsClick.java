/*
 * Opens customer details from a CustomerCardAdapter row, using the same rule as
 * CustomerDetailsClick. An inactive policy ("0") or a customer without EMIs gets that adapter's
 * enroll dialog. Anyone else is passed, serialized under "CustomerDetails", to
 * CustomerDetailsActivity.
 */
package app.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorrilio.lockerkeygen.activity.CustomerDetailsActivity;

public class CustomerCardDetailsClick implements View.OnClickListener {
    public final CustomerCardAdapter adapter;
    public final int position;

    public CustomerCardDetailsClick(CustomerCardAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The status check comes first, so an inactive customer gets the dialog even when EMIs
        // exist.
        if (adapter.customers.get(position).getPolicyStatus().equalsIgnoreCase("0")) {
            CustomerCardAdapter.showEnrollDialog(adapter);
        } else if (adapter.customers.get(position).getEmis() != null && adapter.customers.get(position).getEmis().size() > 0) {
            Intent i = new Intent(adapter.activity, CustomerDetailsActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("CustomerDetails", adapter.customers.get(position));
            i.putExtras(b);
            adapter.activity.startActivity(i);
        } else {
            CustomerCardAdapter.showEnrollDialog(adapter);
        }

    }// onClick()
}
