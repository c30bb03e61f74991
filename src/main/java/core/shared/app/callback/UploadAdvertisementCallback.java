/*
 * First step of sending an advertisement: it handles the reply to the image upload. Success chains
 * straight into AdvertisementActivity.sendAdvertisement, whose reply SendAdvertisementCallback
 * handles, so the progress layout stays shown across both calls. Every other outcome gives the
 * form back through restore.
 */
package core.shared.app.callback;

import android.view.View;
import android.widget.Toast;

import com.dorrilio.lockerkeygen.R;
import com.dorrilio.lockerkeygen.activity.AdvertisementActivity;
import com.dorrilio.lockerkeygen.api.CommonPost;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the image upload's reply: an uploaded image goes on to sending the title; otherwise the
 * form comes back with the message.
 */
public class UploadAdvertisementCallback implements Callback<CommonPost> {
    public final AdvertisementActivity activity;

    public UploadAdvertisementCallback(AdvertisementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
        try {
            if (!response.isSuccessful()) {
                restore(activity, response.raw().message());
            } else if ("success".equalsIgnoreCase(response.body().getResponse())) {
                // A fresh timestamp from the activity helper goes with the send. The form is not
                // restored here because the second call is now in flight.
                AdvertisementActivity.sendAdvertisement(activity, activity.activityHelper.getTimestamp());
            } else {
                restore(activity, response.body().getMessage());
            }
        } catch (Exception e) {
            restore(activity, activity.getString(R.string.Something_Went_Wrong));
        }
    }

    @Override
    public void onFailure(Call<CommonPost> call, Throwable t) {
        restore(activity, activity.getString(R.string.Something_Went_Wrong));
    }

    /**
     * Static and package-private so SendAdvertisementCallback can end the same flow with the same
     * view changes.
     */
    static void restore(AdvertisementActivity activity, String message) {
        activity.progressLayout.setVisibility(View.GONE);
        activity._Submit.setVisibility(View.VISIBLE);
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
