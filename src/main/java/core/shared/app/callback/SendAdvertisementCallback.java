/*
 * Second step of sending an advertisement: it handles the reply to sending the title once the
 * image upload has succeeded. Every outcome, success or not, ends in
 * UploadAdvertisementCallback.restore, which gives the form back with a toast.
 */
package core.shared.app.callback;

import com.dorrilio.lockerkeygen.R;
import com.dorrilio.lockerkeygen.activity.AdvertisementActivity;
import com.dorrilio.lockerkeygen.api.CommonPost;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the reply to sending the advertisement's title: shows it and gives the form back.
 */
public class SendAdvertisementCallback implements Callback<CommonPost> {
    public final AdvertisementActivity activity;

    public SendAdvertisementCallback(AdvertisementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
        try {
            // A 2xx reply shows the body's message whatever its response field says. Any other
            // status shows the HTTP reason phrase, and an exception such as a null body falls to
            // the generic message.
            UploadAdvertisementCallback.restore(activity,
                    response.isSuccessful() ? response.body().getMessage() : response.raw().message());
        } catch (Exception e) {
            UploadAdvertisementCallback.restore(activity, activity.getString(R.string.Something_Went_Wrong));
        }
    }

    @Override
    public void onFailure(Call<CommonPost> call, Throwable t) {
        UploadAdvertisementCallback.restore(activity, activity.getString(R.string.Something_Went_Wrong));
    }
}
