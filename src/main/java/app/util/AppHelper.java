package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Request ids, the network check, the app's version, the e-mail check and the scanner's
 * permissions, shared by the screens.
 */
public class AppHelper {

    // Kept equal to android:versionName in the manifest; sent with the device validation.
    public static final String VERSION_NAME = "1.0";

    // The same e-mail pattern that the screens hold.
    public Pattern emailPattern = Pattern
            .compile("^[a-zA-Z0-9#_~!$&'()*+,;=:.\"(),:;<>@\\[\\]\\\\]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*$");
    /**
     * Holds the last matcher a caller made from emailPattern; it is null until then.
     */
    public Matcher emailMatcher;

    // What the barcode scanner needs before it opens.
    public String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // The current time in milliseconds, sent as each request's id.
    public long getTimestamp() {
        // Milliseconds since the epoch; two requests made in the same millisecond share an id.
        return System.currentTimeMillis();
    }

    public String getAppVersionName() {
        return VERSION_NAME;
    }

    /**
     * Returns false when there is no ConnectivityManager, no active network, or a network not yet
     * connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Stops at the first permission not granted; an empty array counts as all held.
     */
    public boolean hasPermissions(String[] permissions, Context context) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // True when the permissions are held; otherwise asks for them under requestCode, and the
    // activity's onRequestPermissionsResult goes on.
    public boolean checkPermissions(Activity activity, int requestCode) {
        if (hasPermissions(permissions, activity)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }
}
