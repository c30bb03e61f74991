/*
 * Drives the OTP-by-SMS step after login: on creation it sends an SMS request for the stored
 * AccountID, shows the masked retailer number, and starts a 60-second countdown before the resend
 * link reappears. The verify button compares the trimmed input with expectedOtp and, on a match,
 * sets the OTP_VERIFY preference and moves on to MpinSetActivity. The request result goes to an
 * OtpSmsCallback that is given this activity. The back key returns to LoginActivity instead of the
 * previous screen.
 */
package com.dorrilio.lockerkeygen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import androidx.appcompat.app.AppCompatActivity;

import app.callback.OtpSmsCallback;
import app.util.AppHelper;
import app.util.PreferenceHelper;

import com.google.android.material.textfield.TextInputEditText;
import com.dorrilio.lockerkeygen.R;
import com.dorrilio.lockerkeygen.api.RetrofitClient;

import java.util.concurrent.TimeUnit;

public class OtpSmsVerificationActivity extends AppCompatActivity
{
    public AppCompatButton verifyButton;
    public TextInputEditText otpInput;
    public TextView resendText, timerText;
    public LinearLayout progressLayout;
    public TextView messageText, otpNumberText;
    public AppHelper appHelper;
    /**
     * expectedOtp is never assigned in this class; while it stays null, every non-empty input is
     * rejected as a wrong OTP.
     */
    public String accountId=null, expectedOtp=null;
    /**
     * Holds the most recently started countdown so that onDestroy can cancel it.
     */
    public CountDownTimer resendTimer;

    /**
     * Replaces the default back step: it explicitly opens LoginActivity and finishes this screen,
     * so the user cannot return here with Back.
     */
    @Override
    public void onBackPressed()
    {
        OtpSession.clear();
        //Go back to the login screen
        Intent backIntent = new Intent(OtpSmsVerificationActivity.this, LoginActivity.class);
        //Start the Activity
        startActivity(backIntent);
        //Close the current Activity
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_otp_sms_verification);
        // FLAG_SECURE blocks screenshots and keeps this window's content off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);

        verifyButton = findViewById(R.id.VerifyOTP);
        otpInput = findViewById(R.id.EnterOTP);
        resendText = findViewById(R.id.ResendOTP);
        progressLayout = findViewById(R.id.progressLayout);
        messageText = findViewById(R.id.Message);
        otpNumberText = findViewById(R.id.OTPNumber);
        timerText = findViewById(R.id.time);
        appHelper = new AppHelper();
        // Read once here; every request and resend sends this same value.
        accountId = PreferenceHelper.getString("AccountID", getApplicationContext());

        verifyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Trimming means input made only of spaces counts as empty and gets the "enter
                // OTP" prompt, not a wrong-OTP message.
                if(TextUtils.isEmpty(otpInput.getText().toString().trim()))
                {
                    Toast.makeText(OtpSmsVerificationActivity.this, getString(R.string.PleaseEnterOTP), Toast.LENGTH_SHORT).show();
                }
                else if(expectedOtp!=null)
                {
                    // Exact string match on the trimmed input, so " 1234 " matches an expected
                    // "1234".
                    if(expectedOtp.equals(otpInput.getText().toString().trim()))
                    {
                        Toast.makeText(OtpSmsVerificationActivity.this, getString(R.string.VerifySuccessfully), Toast.LENGTH_LONG).show();

                        //Storing Boolean value in Preference as OTP_VERIFY as TRUE
                        PreferenceHelper.putBoolean(getApplicationContext(), "OTP_VERIFY", true);

                        //Intent to MpinSetActivity.
                        Intent mpinSet = new Intent(OtpSmsVerificationActivity.this, MpinSetActivity.class);
                        //Send boolean variable to MpinSetActivity.
                        mpinSet.putExtra("ChangeMpin", false);
                        //Start the Activity
                        startActivity(mpinSet);
                        //Close the current Activity
                        finish();
                    }
                    else
                    {
                        Toast.makeText(OtpSmsVerificationActivity.this, getString(R.string.WrongOTP), Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    // Reached when input is present but no expected OTP is known yet.
                    Toast.makeText(OtpSmsVerificationActivity.this, getString(R.string.WrongOTP), Toast.LENGTH_SHORT).show();
                }
            }
        });

        resendText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                requestOtp();
            }
        });

        // The first OTP is requested automatically, without a tap on resend.
        requestOtp();
    }

    public final void requestOtp()
    {
        // With an empty number no request is sent, but the countdown below still starts and hides
        // the resend link for 60 seconds.
        String retailerNumber = PreferenceHelper.getString("RETAILER_NUMBER", getApplicationContext());

        if (!retailerNumber.isEmpty())
        {
            Log.e("RESPONSE", retailerNumber);
            // Each word character followed by at least four more word characters becomes "*", so
            // "1234567890" shows as "******7890"; a space or "+" breaks the run.
            String maskedMobile = retailerNumber.replaceAll("\\w(?=\\w{4})", "*");
            otpNumberText.setText(maskedMobile);

            // The timestamp goes to the request as a decimal string.
            long requestTimestamp = appHelper.getTimestamp();

            try
            {
                messageText.setText(getString(R.string.PleaseWaitSendingSMS));
                progressLayout.setVisibility(View.VISIBLE);

                // The call is asynchronous; this method hides progressLayout only when enqueue
                // itself throws.
                RetrofitClient.getApiService().get_otp_by_sms("",accountId,String.valueOf(requestTimestamp)).enqueue(new OtpSmsCallback(this));
            }
            catch (Exception e)
            {
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
            }

        }
        else
        {
            Toast.makeText(getApplicationContext(), getString(R.string.RetailerNumberEmpty), Toast.LENGTH_SHORT).show();
        }

        // The resend link stays hidden until onFinish, so at most one request can be made from it
        // every 60 seconds.
        resendText.setVisibility(View.GONE);
        // Counts down 60,000 ms and ticks about once per second.
        resendTimer = new CountDownTimer(60000, 1000)
        {
            @Override
            public void onTick(long l)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        // Shows only the seconds left within the current minute: for l = 45,300
                        // ms, 45 − 0 × 60 gives "45 sec".
                        timerText.setText(""+String.format("%d sec",
                                TimeUnit.MILLISECONDS.toSeconds(l) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l))));
                    }
                });

            }

            @Override
            public void onFinish()
            {
                // Shows the resend link again once the 60 seconds have run out.
                resendText.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @Override
    protected void onDestroy()
    {
        //Stop the resend timer with the screen
        if (resendTimer != null) resendTimer.cancel();
        super.onDestroy();
    }
}
