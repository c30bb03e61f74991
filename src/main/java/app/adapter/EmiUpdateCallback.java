package app.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorrilio.lockerkeygen.R;
import com.dorrilio.lockerkeygen.api.CommonPost;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the EMI status update response. It always hides the row's progress bar and shows the
 * server's message or a generic error.
 */
public class EmiUpdateCallback implements Callback<CommonPost> {
    public final EmiAdapter owner;
    public final ProgressBar progressBar;

    public EmiUpdateCallback(EmiAdapter owner, ProgressBar progressBar) {
        this.owner = owner;
        this.progressBar = progressBar;
    }

    @Override
    public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
        try {
            // hide progress
            progressBar.setVisibility(View.GONE);

            // log whether the call succeeded
            Log.e("RESPONSE", String.valueOf(response.isSuccessful()));

            // get the response message
            Log.e("RESPONSE", response.raw().message());

            // check whether its successful or not
            if (response.isSuccessful()) {
                // get the responseBody object
                CommonPost commonPost = response.body();

                // check whether response is not null
                if (commonPost.getResponse() != null) {
                    // get the response
                    String res = commonPost.getResponse();
                    Log.e("RESPONSE", res);

                    // get the message
                    String msg = commonPost.getMessage();
                    Log.e("RESPONSE", String.valueOf(msg));

                    // check whether response equals success
                    if (res.equalsIgnoreCase("success"))
                        Toast.makeText(owner.activity, commonPost.getMessage(), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(owner.activity, commonPost.getMessage(), Toast.LENGTH_SHORT).show();

                } else
                    Toast.makeText(owner.activity, owner.activity.getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(owner.activity, owner.activity.getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
            // hide progress
            progressBar.setVisibility(View.GONE);

            // show toast message that something went wrong
            Toast.makeText(owner.activity, owner.activity.getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onFailure(Call<CommonPost> call, Throwable t) {
        // hide progress
        progressBar.setVisibility(View.GONE);

        // show toast message that something went wrong
        Toast.makeText(owner.activity, owner.activity.getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
    }
}
