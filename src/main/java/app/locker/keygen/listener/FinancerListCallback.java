/*
 * Takes the financer_list reply and, when it reports success, stores its list in the customer list
 * screen's financers field. FinancerSelectListener and the filter sheet read that field. A failed
 * call is only logged.
 */
package app.locker.keygen.listener;

import android.util.Log;

import com.dorrilio.lockerkeygen.activity.CustomerListActivity;
import com.dorrilio.lockerkeygen.api.Replies;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the financers that the filter sheet offers. With none, the sheet says so.
 */
public class FinancerListCallback implements Callback<Replies.Financers> {
    public final CustomerListActivity activity;

    public FinancerListCallback(CustomerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Replies.Financers> call, Response<Replies.Financers> response) {
        // The check starts from the literal, so a null or differently cased response field does
        // not throw. Any reply other than success leaves the earlier list in place.
        if (response.isSuccessful() && "success".equalsIgnoreCase(response.body().getResponse())) {
            activity.financers = response.body().getData();
        }
    }

    @Override
    public void onFailure(Call<Replies.Financers> call, Throwable t) {
        Log.e("RESPONSE", "financer_list " + t.getMessage());
    }
}
