package com.dorrilio.lockerkeygen.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppHelper;
import app.util.PreferenceHelper;

import com.hanks.passcodeview.PasscodeView;
import com.dorrilio.lockerkeygen.R;

public class MpinSetActivity extends AppCompatActivity {

    public String mpin = "", accountId = "", authToken = "";
    public boolean changeMpin = false;
    public LinearLayout progressContainer;
    public PasscodeView passcodeView;
    public TextView titleView, messageView;
    public AppHelper appHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpin_set);

        //Disable Screenshots and Screen Recording
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        // Stored preferences are loaded first. An Mpin extra in the intent then replaces the
        // stored MPIN.
        mpin = PreferenceHelper.getString("MPIN", getApplicationContext());
        accountId = PreferenceHelper.getString("AccountID", getApplicationContext());
        authToken = PreferenceHelper.getString("AuthToken", getApplicationContext());

        changeMpin = getIntent().getBooleanExtra("ChangeMpin", false);

        if (getIntent().hasExtra("Mpin")) {
            mpin = getIntent().getStringExtra("Mpin");
        }

        progressContainer = findViewById(R.id.progressLayout);
        messageView = findViewById(R.id.Message);
        titleView = findViewById(R.id.Title);
        passcodeView = findViewById(R.id.passcodeview);
        passcodeView.B = (4); // Four-digit passcode

        // A non-empty MPIN puts the view into verify mode against that value. An empty MPIN means
        // a new one is being set.
        if (!mpin.isEmpty()) {
            // The stored passcode may only contain digits
            for (int i = 0; i < mpin.length(); i++) {
                char digit = mpin.charAt(i);
                // Any non-digit character aborts onCreate with a RuntimeException, which crashes
                // the activity rather than falling back to set mode.
                if (digit < '0' || digit > '9') {
                    throw new RuntimeException("must be number digit");
                }
            }
            passcodeView.d = mpin;
            passcodeView.G = 1;
            titleView.setText(getString(R.string.VerifyMPIN));
        } else {
            titleView.setText(getString(R.string.SetMPIN));
        }

        // Create an instance of the AppHelper class
        appHelper = new AppHelper();

        // The listener is an empty anonymous subclass, so it overrides none of the callbacks.
        passcodeView.e = new PasscodeView.a_2() {};
    }

}
