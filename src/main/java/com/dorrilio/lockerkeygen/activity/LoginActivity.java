/*
 * Signs a retailer in from a username and password form, then runs a device check for an account.
 * A tap on the login button checks network, then username, then password, and only if all pass
 * calls loginRetailer, which shows a waiting message and queues the login request. validateDevice
 * sends the device's Google Services Framework id, OS release, app version, brand and model. The
 * views and AppHelper are public fields, so the static validateDevice can reach them through the
 * activity it is given.
 */
package com.dorrilio.lockerkeygen.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import shared.common.core.callback.DeviceValidateCallback;
import shared.common.core.callback.RetailerLoginCallback;
import app.util.AppHelper;

import com.google.android.material.textfield.TextInputEditText;
import com.dorrilio.lockerkeygen.R;
import com.dorrilio.lockerkeygen.api.RetrofitClient;

public class LoginActivity extends AppCompatActivity {

    public TextInputEditText userNameInput, passwordInput;
    public AppCompatButton loginButton;
    public LinearLayout progressContainer;
    public TextView messageView;
    /**
     * Created in onCreate, so neither request method may run before onCreate.
     */
    public AppHelper appHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        //Disable Screenshots and Screen Recording
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        userNameInput = findViewById(R.id.UserName);
        passwordInput = findViewById(R.id.Password);
        loginButton = findViewById(R.id.Login);
        progressContainer = findViewById(R.id.progressLayout);
        messageView = findViewById(R.id.Message);

        // Create an instance of the AppHelper class
        appHelper = new AppHelper();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast toast = null;
                // Checks run in the order network, username, password, and the first failure picks
                // the toast.
                if (AppHelper.isNetworkAvailable(LoginActivity.this)) {
                    // equalsIgnoreCase with an empty string is true only for empty text, so a
                    // field of spaces counts as filled and is sent unchanged.
                    if (!userNameInput.getText().toString().equalsIgnoreCase("")) {
                        if (!passwordInput.getText().toString().equalsIgnoreCase("")) {

                            // Call the retailer to log in
                            loginRetailer(userNameInput.getText().toString(), passwordInput.getText().toString());

                            // Returning here skips the shared show call below, where toast would
                            // still be null.
                            return;
                        } else {
                            toast = Toast.makeText(LoginActivity.this, getString(R.string.EnterPassword), Toast.LENGTH_SHORT);
                        }
                    } else {
                        toast = Toast.makeText(LoginActivity.this, getString(R.string.EnterUserName), Toast.LENGTH_SHORT);
                    }
                } else {
                    toast = Toast.makeText(LoginActivity.this, getString(R.string.NoInternetConnection), Toast.LENGTH_LONG);
                }
                // Reached only from the three failure branches, and each of them assigns toast.
                toast.show();
            }
        });

    }

    /**
     * The same timestamp is sent as a string in the request and also passed to the callback.
     */
    private void loginRetailer(String username, String password) {
        // Get the current timestamp
        long timestamp = appHelper.getTimestamp();
        try {
            // Update UI elements to show that login request is being processed
            messageView.setText(getString(R.string.PleaseWaitLogging));
            progressContainer.setVisibility(View.VISIBLE);

            // Make the API call using Retrofit
            RetrofitClient.getApiService().loginRetailer("", username, password, String.valueOf(timestamp))
                    .enqueue(new RetailerLoginCallback(LoginActivity.this, timestamp));
        } catch (Exception e) {
            // Handle any exceptions that occur during the login process
            progressContainer.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            Toast.makeText(LoginActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works only through the given activity, so that activity's views and appHelper must already
     * be set by onCreate. The account id and device id go both into the request and to
     * DeviceValidateCallback.
     */
    public static void validateDevice(LoginActivity activity, String AccountID, long timestamp) {
        try {
            activity.messageView.setText(activity.getString(R.string.PleaseWaitValidating));
            String GSFId = activity.getGsfAndroidId();
            Log.e("GsfAndroidId",GSFId);
            String OSVersion = "Android " + Build.VERSION.RELEASE;
            String AppVersionName = activity.appHelper.getAppVersionName();
            String MAKE = Build.BRAND;
            String MODEL = Build.MODEL;
            // Make the API call using Retrofit
            RetrofitClient.getApiService().retailerDeviceValidate("",AccountID, GSFId, "", OSVersion, AppVersionName, MAKE, MODEL, String.valueOf(timestamp))
                    .enqueue(new DeviceValidateCallback(activity, AccountID, GSFId));
        } catch (Exception e) {
            // Handle any exceptions that occur during the validation process
            activity.progressContainer.setVisibility(View.GONE);
            activity.loginButton.setVisibility(View.VISIBLE);
            Toast.makeText(activity, activity.getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Queries the Google Services Framework content provider with android_id as the selection
     * argument and reads the value from column 1.
     */
    public final String getGsfAndroidId() {
        Uri GSF_CONTENT_URI = Uri.parse("content://com.google.android.gsf.gservices");
        String _ID = "android_id";
        String[] params = {_ID};
        Cursor cursor = getContentResolver().query(GSF_CONTENT_URI, null, null, params, null);

        // An empty result, or one with fewer than two columns, gives null because column 1 is read
        // below.
        if (cursor != null && (!cursor.moveToFirst() || cursor.getColumnCount() < 2)) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
            return null;
        }

        try {
            // Parses the text as a decimal long and turns it into hex, so "255" becomes "ff". A
            // null cursor gives null, and text that is not a long throws into the catch.
            String gsfId = cursor != null ? Long.toHexString(Long.parseLong(cursor.getString(1))) : null;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return gsfId;
        } catch (Exception e) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return null;
        }
    }
}
