/*
 * Turns the backend's reply to a customer form submission into screen state on
 * AddCustomerActivity. Every non-success path goes through restore, which hides the progress
 * layout, shows the submit button again and toasts a message. Success instead sets a result and
 * finishes the form. Retrofit runs these callbacks through the client's main-thread executor, so
 * they can touch views directly.
 */
package core.shared.app.callback;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dorrilio.lockerkeygen.R;
import com.dorrilio.lockerkeygen.activity.AddCustomerActivity;
import com.dorrilio.lockerkeygen.api.CommonPost;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the reply to creating or updating a customer: on success the form closes with
 * RESULT_OK and Flag=true, so its caller reloads; otherwise the form comes back with the message.
 */
public class CustomerRegistrationCallback implements Callback<CommonPost> {
    /**
     * The form this callback either restores or finishes; it is held until the reply arrives.
     */
    public final AddCustomerActivity activity;
    /**
     * Used only in the success log line.
     */
    public final String imei1;

    public CustomerRegistrationCallback(AddCustomerActivity activity, String imei1) {
        this.activity = activity;
        this.imei1 = imei1;
    }

    @Override
    public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
        try {
            // A non-2xx status has no parsed body, so the user sees the raw response's HTTP reason
            // phrase.
            if (!response.isSuccessful()) {
                restore(response.raw().message());
            } else if ("success".equalsIgnoreCase(response.body().getResponse())) {
                // Success is decided by the body's response field, compared case-insensitively.
                // Any other value shows the body's message instead.
                Log.e("RESPONSE", "Registered " + imei1);
                Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_LONG).show();
                // The Flag extra with RESULT_OK tells the caller to reload. setResult must run
                // before finish() for the caller to receive it.
                Intent result = new Intent();
                result.putExtra("Flag", true);
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
            } else {
                restore(response.body().getMessage());
            }
        } catch (Exception e) {
            // Any exception above, such as a successful status with a null body, ends here. This
            // keeps the form from staying hidden behind the progress layout.
            restore(activity.getString(R.string.Something_Went_Wrong));
        }
    }

    @Override
    public void onFailure(Call<CommonPost> call, Throwable t) {
        restore(activity.getString(R.string.Something_Went_Wrong));
    }

    /**
     * Undoes the in-flight state, so the user can correct the form and submit again.
     */
    private void restore(String message) {
        activity.progressLayout.setVisibility(View.GONE);
        activity._Submit.setVisibility(View.VISIBLE);
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
