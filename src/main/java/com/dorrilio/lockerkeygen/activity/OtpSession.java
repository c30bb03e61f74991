package com.dorrilio.lockerkeygen.activity;

import android.content.Context;

import app.util.PreferenceHelper;

/**
 * The login that waits for its OTP. The login callback stores the account and starts the
 * session; leaving the OTP screen with back forgets that account, so nothing of a login that was
 * not verified stays stored.
 */
public final class OtpSession {

    /**
     * Holds the application context, so keeping it static does not keep an activity alive.
     */
    private static Context context;

    public static void start(Context applicationContext) {
        context = applicationContext;
    }

    public static void clear() {
        // Without start, clear forgets nothing, and calling it twice is harmless.
        if (context != null) {
            for (String key : new String[]{"AccountID", "AuthToken", "Fullname", "RETAILER_NUMBER"}) {
                PreferenceHelper.putString(context, key, "");
            }
        }
        context = null;
    }
}
