/*
 * Shows a four-digit passcode screen that either sets a new MPIN or checks the stored one.
 * onCreate loads the stored MPIN from preferences and lets a Mpin intent extra replace it. It then
 * picks check mode when that value is non-empty, with passcodeType 1 and the MPIN as
 * localPasscode, and set mode otherwise. On success, the listener either stores a newly set MPIN
 * and opens MainActivity, opens MainActivity after a passed check, or, when a check passes with
 * ChangeMpin set, opens a fresh instance in set mode.
 */
package com.dorrilio.lockerkeygen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

        mpin = PreferenceHelper.getString("MPIN", getApplicationContext());
        accountId = PreferenceHelper.getString("AccountID", getApplicationContext());
        authToken = PreferenceHelper.getString("AuthToken", getApplicationContext());

        changeMpin = getIntent().getBooleanExtra("ChangeMpin", false);

        // An empty Mpin extra forces set mode even when an MPIN is stored, and onSuccess relies on
        // this when the MPIN is being changed.
        if (getIntent().hasExtra("Mpin")) {
            mpin = getIntent().getStringExtra("Mpin");
        }

        progressContainer = findViewById(R.id.progressLayout);
        messageView = findViewById(R.id.Message);
        titleView = findViewById(R.id.Title);
        passcodeView = findViewById(R.id.passcodeview);
        passcodeView.passcodeLength = 4; // Four-digit passcode

        if (!mpin.isEmpty()) {
            // The stored passcode may only contain digits
            for (int i = 0; i < mpin.length(); i++) {
                char digit = mpin.charAt(i);
                if (digit < '0' || digit > '9') {
                    throw new RuntimeException("must be number digit");
                }
            }
            passcodeView.localPasscode = mpin;
            passcodeView.passcodeType = 1;
            titleView.setText(getString(R.string.VerifyMPIN));
        } else {
            titleView.setText(getString(R.string.SetMPIN));
        }

        // Create an instance of the AppHelper class
        appHelper = new AppHelper();

        // Set mode stores the new MPIN; check mode lets the retailer in, or on to a new MPIN when
        // ChangeMpin is set.
        passcodeView.listener = new PasscodeView.PasscodeViewListener() {
            @Override
            public void onSuccess(String number) {
                Intent next;
                // Only a passed check with ChangeMpin set leads to another round. The new instance
                // gets no ChangeMpin extra, so its set-mode success stores the MPIN and opens
                // MainActivity.
                if (passcodeView.passcodeType == 1 && changeMpin) {
                    next = new Intent(MpinSetActivity.this, MpinSetActivity.class);
                    next.putExtra("Mpin", "");
                } else {
                    // Check mode writes nothing; only set mode saves the entered number as the
                    // MPIN.
                    if (passcodeView.passcodeType != 1) {
                        PreferenceHelper.putString(getApplicationContext(), "MPIN", number);
                        Toast.makeText(MpinSetActivity.this, getString(R.string.MPINSet), Toast.LENGTH_SHORT).show();
                    }
                    next = new Intent(MpinSetActivity.this, MainActivity.class);
                    // CLEAR_TOP reuses a MainActivity already in the task and closes the
                    // activities above it.
                    next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                startActivity(next);
                // finish removes this screen so Back does not return to the passcode.
                finish();
            }

            @Override
            public void onFail() {
                // A wrong entry only shows a toast, and the screen stays in the same mode for
                // another try.
                Toast.makeText(MpinSetActivity.this, getString(R.string.WrongMPIN), Toast.LENGTH_SHORT).show();
            }
        };
    }

}
