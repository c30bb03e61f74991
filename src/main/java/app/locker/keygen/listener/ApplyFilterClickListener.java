package app.locker.keygen.listener;

import android.view.View;

import app.locker.keygen.model.financer.FinancerModel;

import com.dorrilio.lockerkeygen.activity.CustomerListActivity;

/**
 * Apply in the filter sheet: reloads the customer list from page "1" for the chosen financer.
 * The status filters and the search give way to it, as they do to a refresh.
 */
public class ApplyFilterClickListener implements View.OnClickListener {
    public final CustomerListActivity activity;

    public ApplyFilterClickListener(CustomerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.filterBottomSheet.dismiss();
        Object chosen = activity.financerSpinner.getSelectedItem();
        // Only a FinancerModel reloads the list; with nothing selected, the sheet just closes and
        // the list stays as it was.
        if (chosen instanceof FinancerModel) {
            activity.customers.clear();
            activity.lastRequestedPage = null;
            // Reset to -1 so neither status filter applies to this reload.
            activity.customerStatusFilter = -1;
            activity.deviceStatusFilter = -1;
            activity.loadCustomers(activity.clock.getTimestamp(), null, "1", ((FinancerModel) chosen).getId());
        }
    }
}
