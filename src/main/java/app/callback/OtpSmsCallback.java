/*
 * Handles the OTP request's reply. The progress overlay is hidden first in every path. On an HTTP
 * error the status text is shown; otherwise the backend's message is shown, and expectedOtp
 * changes only when the response field is "success".
 */
package app.callback;

import android.view.View;
import android.widget.Toast;

import com.dorrilio.lockerkeygen.R;
import com.dorrilio.lockerkeygen.activity.OtpSmsVerificationActivity;
import com.dorrilio.lockerkeygen.api.Replies;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the OTP request's reply: the code the backend sent by SMS becomes the one the screen
 * expects.
 */
public class OtpSmsCallback implements Callback<Replies.Otp> {
    public final OtpSmsVerificationActivity activity;

    public OtpSmsCallback(OtpSmsVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Replies.Otp> call, Response<Replies.Otp> response) {
        // The overlay is hidden before anything that could throw, so it never stays up.
        activity.progressLayout.setVisibility(View.GONE);
        try {
            if (!response.isSuccessful()) {
                Toast.makeText(activity, response.raw().message(), Toast.LENGTH_LONG).show();
            } else {
                if ("success".equalsIgnoreCase(response.body().getResponse())) {
                    // On a non-success reply, expectedOtp keeps whatever value it had before.
                    activity.expectedOtp = response.body().getOtp();
                }
                Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call<Replies.Otp> call, Throwable t) {
        activity.progressLayout.setVisibility(View.GONE);
        Toast.makeText(activity, activity.getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
    }
}
