/*
 * Logs the financer at the chosen spinner position and changes no state, so only Apply decides
 * what is loaded.
 */
package app.locker.keygen.listener;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.dorrilio.lockerkeygen.activity.CustomerListActivity;

/**
 * Follows the financer chosen in the filter sheet; Apply reads the spinner's selection.
 */
public class FinancerSelectListener implements AdapterView.OnItemSelectedListener {
    public final CustomerListActivity activity;

    public FinancerSelectListener(CustomerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes activity.financers directly, so that list must be loaded and must
        // follow the spinner's order.
        Log.e("RESPONSE", "financer " + activity.financers.get(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
