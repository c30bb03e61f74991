package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the logged-in account (AccountID, AuthToken, Fullname,
 * RETAILER_NUMBER), the MPIN and the screens' flags. A missing string reads as "" and a missing
 * flag as false.
 */
public class PreferenceHelper {

    /**
     * This is the file name; changing it loses every stored setting, including the login.
     */
    public static final String PREFERENCES = "LockerKeygen";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getString(String key, Context context) {
        return preferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
