package core.shared.app.callback;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.dorrilio.lockerkeygen.activity.AdvertisementActivity;

/**
 * Handles a choice in the image picker dialog. Camera and gallery need the activity's
 * permissions: without them they are asked for under request code 10, and
 * onRequestPermissionsResult opens the picker.
 */
public class ImagePickerClickListener implements DialogInterface.OnClickListener {
    public final AdvertisementActivity activity;

    public ImagePickerClickListener(AdvertisementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Kept before any permission request, so onRequestPermissionsResult knows which choice to
        // open.
        activity.pickerChoice = which;
        activity.dialog_select = dialog;
        // Cancel needs no permission and never triggers a request.
        if (which != AdvertisementActivity.CANCEL_CHOICE
                && !activity.activityHelper.hasPermissions(activity.permissions, activity)) {
            // The code 10 must match the one onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(activity, activity.permissions, 10);
            return;
        }
        activity.openImagePicker();
    }
}
