/*
 * Fills the profile screen from the first entry of a successful reply. Both callbacks call done()
 * first, which clears the pull-to-refresh spinner and the progress overlay. A success reply with
 * no data shows the backend's message, an HTTP error shows the status text, and any exception
 * shows a generic error.
 */
package app.callback;

import android.view.View;
import android.widget.Toast;

import com.dorrilio.lockerkeygen.R;
import com.dorrilio.lockerkeygen.activity.ProfileActivity;
import com.dorrilio.lockerkeygen.api.Replies;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills the profile screen. profileStatus becomes 1 when the retailer has no signature stored
 * and 2 when one exists, as the signature screen's flag; it stays 0 until a profile loads.
 */
public class RetailerProfileCallback implements Callback<Replies.Profile> {
    public final ProfileActivity activity;

    public RetailerProfileCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Replies.Profile> call, Response<Replies.Profile> response) {
        // Called before parsing, so the indicators stop even when parsing throws.
        done();
        try {
            Replies.Profile reply = response.body();
            if (!response.isSuccessful()) {
                Toast.makeText(activity, response.raw().message(), Toast.LENGTH_LONG).show();
            } else if ("success".equalsIgnoreCase(reply.getResponse()) && reply.getData() != null
                    && reply.getData().size() > 0) {
                // Only the first profile in the list is used.
                Replies.RetailerProfile profile = reply.getData().get(0);
                activity.nameText.setText(profile.getName());
                activity.mobileText.setText(profile.getMobile());
                activity.emailText.setText(profile.getEmail());
                activity.distributorText.setText(profile.getDistributor());
                activity.companyText.setText(profile.getCompany());
                activity.addressText.setText(profile.getAddress());
                activity.stateText.setText(profile.getState());
                activity.cityText.setText(profile.getCity());
                String signature = profile.getSignature();
                // A null, empty or literal "null" signature gives 1; any other string, for example
                // a URL, gives 2.
                activity.profileStatus = (signature == null || signature.isEmpty()
                        || signature.equalsIgnoreCase("null")) ? 1 : 2;
            } else {
                Toast.makeText(activity, reply.getMessage(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call<Replies.Profile> call, Throwable t) {
        done();
        Toast.makeText(activity, activity.getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
    }

    /**
     * isRefreshing is checked before setRefreshing(false) is called.
     */
    private void done() {
        if (activity.swipeRefresh.isRefreshing()) {
            activity.swipeRefresh.setRefreshing(false);
        }
        activity.progressLayout.setVisibility(View.GONE);
    }
}
