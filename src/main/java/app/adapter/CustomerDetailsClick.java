/*
 * Handles a tap on a customer card by reading the customer at the stored position when the tap
 * happens. It either starts CustomerDetailsActivity with the serialized model, or shows the
 * adapter's enroll dialog.
 */
package app.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorrilio.lockerkeygen.activity.CustomerDetailsActivity;

public class CustomerDetailsClick implements View.OnClickListener {
    public final CustomerAdapter adapter;
    public final int position;

    public CustomerDetailsClick(CustomerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Inactive status wins over the EMI check, so an inactive customer never opens details,
        // even with EMIs.
        if (adapter.customers.get(position).getPolicyStatus().equalsIgnoreCase("0")) {
            CustomerAdapter.showEnrollDialog(adapter);
        } else if (adapter.customers.get(position).getEmis() != null && adapter.customers.get(position).getEmis().size() > 0) {
            Intent i;
            i = new Intent(adapter.activity, CustomerDetailsActivity.class);
            Bundle b = new Bundle();
            // "CustomerDetails" is the same key EditCustomerClick and UpdateCustomerClick use for
            // the model. putSerializable requires CustomerModel to stay Serializable.
            b.putSerializable("CustomerDetails", adapter.customers.get(position));
            i.putExtras(b);
            adapter.activity.startActivity(i);
        } else {
            // A customer with no or an empty EMI list gets the same enroll dialog as an inactive one.
            CustomerAdapter.showEnrollDialog(adapter);
        }

    }// onClick()

}// CustomerDetailsClick end
