/*
 * Handles the reply to validating this device for the account that RetailerLoginCallback just
 * stored. The progress container is hidden as soon as any reply or failure arrives. Success opens
 * OtpSmsVerificationActivity and finishes the login screen. Every other outcome goes through fail,
 * which shows the login button again with a toast.
 */
package shared.common.core.callback;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dorrilio.lockerkeygen.R;
import com.dorrilio.lockerkeygen.activity.LoginActivity;
import com.dorrilio.lockerkeygen.activity.OtpSmsVerificationActivity;
import com.dorrilio.lockerkeygen.api.CommonPost;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the device validation reply: a validated device goes on to the OTP screen; otherwise
 * the form comes back with the backend's message.
 */
public class DeviceValidateCallback implements Callback<CommonPost> {
    public final LoginActivity activity;
    /**
     * Both are used only in the success log line.
     */
    public final String accountId, gsfId;

    public DeviceValidateCallback(LoginActivity activity, String accountId, String gsfId) {
        this.activity = activity;
        this.accountId = accountId;
        this.gsfId = gsfId;
    }

    @Override
    public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
        // Hidden before the branches, so every path, including the catch, leaves no spinner
        // behind.
        activity.progressContainer.setVisibility(View.GONE);
        try {
            if (!response.isSuccessful()) {
                fail(response.raw().message());
            } else if ("success".equalsIgnoreCase(response.body().getResponse())) {
                Log.e("RESPONSE", "Validated " + accountId + " " + gsfId);
                // finish() takes the login screen off the back stack, so going back from the OTP
                // screen does not return to it.
                activity.startActivity(new Intent(activity, OtpSmsVerificationActivity.class));
                activity.finish();
            } else {
                fail(response.body().getMessage());
            }
        } catch (Exception e) {
            // Exceptions above, such as a 2xx reply with a null body, end here with the generic
            // message.
            fail(activity.getString(R.string.Something_Went_Wrong));
        }
    }

    @Override
    public void onFailure(Call<CommonPost> call, Throwable t) {
        activity.progressContainer.setVisibility(View.GONE);
        fail(activity.getString(R.string.Something_Went_Wrong));
    }

    private void fail(String message) {
        activity.loginButton.setVisibility(View.VISIBLE);
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
