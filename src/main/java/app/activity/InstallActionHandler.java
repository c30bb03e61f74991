package app.activity;

import android.view.View;

import com.dorrilio.lockerkeygen.activity.MainActivity;

/**
 * The Install action of the "update downloaded" snackbar: installs the downloaded update.
 */
public class InstallActionHandler implements View.OnClickListener {
    public final MainActivity activity;

    public InstallActionHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // With no update manager, the click does nothing.
        if (activity.appUpdateManager != null) {
            activity.appUpdateManager.completeUpdate();
        }
    }
}
