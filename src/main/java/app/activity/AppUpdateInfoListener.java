package app.activity;

import android.util.Log;

import com.dorrilio.lockerkeygen.activity.MainActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Starts a flexible in-app update when Play offers one; its result comes back to MainActivity
 * under request code 100, and its download to the install listener.
 */
public class AppUpdateInfoListener implements OnSuccessListener<AppUpdateInfo> {
    public final MainActivity activity;

    public AppUpdateInfoListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AppUpdateInfo appUpdateInfo) {
        // Only flexible updates are started; an unavailable or immediate-only update does nothing.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            try {
                // MainActivity's result handler receives the outcome under request code 100.
                activity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, 100);
            } catch (Exception e) {
                // A failure to start the flow is only logged.
                Log.e("Exception 4 : ", String.valueOf(e.getMessage()));
            }
        }
    }
}
