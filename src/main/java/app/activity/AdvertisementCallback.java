package app.activity;

import com.dorrilio.lockerkeygen.activity.MainActivity;
import com.dorrilio.lockerkeygen.api.Replies;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills the dashboard's slider with the retailer's advertisement images, or with the default
 * banners when there are none or the request fails.
 */
public class AdvertisementCallback implements Callback<Replies.Advertisement> {
    public final MainActivity activity;

    public AdvertisementCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Replies.Advertisement> call, Response<Replies.Advertisement> response) {
        Replies.Advertisement reply = response.body();
        // The retailer's images are used only for a successful reply marked "success", compared
        // case-insensitively, with at least one image. Otherwise the slider gets null.
        if (response.isSuccessful() && "success".equalsIgnoreCase(reply.getResponse())
                && reply.getData() != null && reply.getData().size() > 0) {
            activity.setupSlider(reply.getData());
        } else {
            activity.setupSlider(null);
        }
    }

    @Override
    public void onFailure(Call<Replies.Advertisement> call, Throwable t) {
        // Every outcome calls setupSlider, so the slider is always filled.
        activity.setupSlider(null);
    }
}
