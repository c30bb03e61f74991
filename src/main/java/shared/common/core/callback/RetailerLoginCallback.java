/*
 * Handles the retailer login reply, the first of two calls. Success stores the account in
 * preferences, starts an OTP session and calls LoginActivity.validateDevice, whose reply
 * DeviceValidateCallback handles. On that path the progress container stays visible, because only
 * fail hides it and restores the login button. The timestamp given at construction is passed on to
 * the validation call.
 */
package shared.common.core.callback;

import android.view.View;
import android.widget.Toast;

import app.util.PreferenceHelper;

import com.dorrilio.lockerkeygen.R;
import com.dorrilio.lockerkeygen.activity.LoginActivity;
import com.dorrilio.lockerkeygen.activity.OtpSession;
import com.dorrilio.lockerkeygen.api.Replies;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the login reply: stores the account and goes on to validate this device; otherwise
 * gives the form back with the backend's message.
 */
public class RetailerLoginCallback implements Callback<Replies.Login> {
    public final LoginActivity activity;
    public final long timestamp;

    public RetailerLoginCallback(LoginActivity activity, long timestamp) {
        this.activity = activity;
        this.timestamp = timestamp;
    }

    @Override
    public void onResponse(Call<Replies.Login> call, Response<Replies.Login> response) {
        try {
            // Read before the status check; on a non-2xx status it is not used.
            Replies.Login login = response.body();
            if (!response.isSuccessful()) {
                fail(response.raw().message());
            } else if (login.getResponse() != null && login.getResponse().equalsIgnoreCase("success")
                    && login.getData() != null && login.getData().size() > 0) {
                Replies.Account account = login.getData().get(0);
                // These keys are written before validation starts, so they are already set whether
                // or not validation then succeeds.
                PreferenceHelper.putString(activity.getApplicationContext(), "AccountID", account.getAccountID());
                PreferenceHelper.putString(activity.getApplicationContext(), "AuthToken", account.getAuthToken());
                PreferenceHelper.putString(activity.getApplicationContext(), "Fullname", account.getFullname());
                PreferenceHelper.putString(activity.getApplicationContext(), "RETAILER_NUMBER", account.getMobile());
                OtpSession.start(activity.getApplicationContext());
                LoginActivity.validateDevice(activity, account.getAccountID(), timestamp);
            } else {
                // A 2xx body without "success", or with an empty data list, shows the body's
                // message. A null body throws here and reaches the catch instead.
                fail(login.getMessage());
            }
        } catch (Exception e) {
            fail(activity.getString(R.string.Something_Went_Wrong));
        }
    }

    @Override
    public void onFailure(Call<Replies.Login> call, Throwable t) {
        fail(activity.getString(R.string.Something_Went_Wrong));
    }

    /**
     * Hides the spinner and brings the login button back, so the user can try again.
     */
    private void fail(String message) {
        activity.progressContainer.setVisibility(View.GONE);
        activity.loginButton.setVisibility(View.VISIBLE);
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
