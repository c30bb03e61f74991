/*
 * Shows the retailer profile, which is loaded from the API with the MPIN, AccountID and AuthToken
 * saved in preferences. A RetailerProfileCallback given this activity handles the result.
 * loadProfile runs on creation, on each pull-to-refresh, and in onResume when the signature or QR
 * update flag has been set by another screen. The signature row opens SignatureCustomerActivity
 * only when profileStatus is 1 or 2; the payment row always opens the payment QR screen.
 */
package com.dorrilio.lockerkeygen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.callback.RetailerProfileCallback;
import app.util.AppHelper;
import app.util.PreferenceHelper;

import com.dorrilio.lockerkeygen.R;
import com.dorrilio.lockerkeygen.api.RetrofitClient;

public class ProfileActivity extends AppCompatActivity
{
    public ActionBar actionBar;
    public TextView nameText, mobileText, emailText, distributorText, companyText,
            addressText, stateText, cityText, messageText;
    public LinearLayout paymentOptionLayout, signatureLayout, progressLayout;
    public AppHelper appHelper;
    /**
     * Read again from preferences on each loadProfile call, so values that changed since the last
     * load are used.
     */
    public String mpin="", accountId="", authToken="";
    /**
     * No code in this class changes it from 0, so the signature screen opens only after some other
     * code assigns 1 or 2.
     */
    public int profileStatus=0;
    public SwipeRefreshLayout swipeRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // FLAG_SECURE blocks screenshots and keeps the profile off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);

        actionBar = getSupportActionBar();
        //Show the Up Button in the Action Bar
        actionBar.setDisplayHomeAsUpEnabled(true);
        //Show the Title on the Action Bar
        actionBar.setTitle(getString(R.string.Profile));

        nameText = findViewById(R.id.profile_name);
        mobileText = findViewById(R.id.profile_mobile);
        emailText = findViewById(R.id.profile_email);
        distributorText = findViewById(R.id.profile_distributor);
        companyText = findViewById(R.id.profile_company);
        addressText = findViewById(R.id.profile_address);
        stateText = findViewById(R.id.profile_state);
        cityText = findViewById(R.id.profile_city);
        paymentOptionLayout = findViewById(R.id.PaymentOption);
        signatureLayout = findViewById(R.id.RetailerSignature);
        swipeRefresh = findViewById(R.id.SwipeRefresh);
        progressLayout = findViewById(R.id.progressLayout);
        messageText = findViewById(R.id.Message);
        appHelper = new AppHelper();

        paymentOptionLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // When this screen returns, onResume checks RETAILER_QR_UPDATE and reloads if it
                // was set.
                Intent paymentIntent = new Intent(ProfileActivity.this, RetailerPaymentQrCodeActivity.class);
                startActivity(paymentIntent);
            }
        });

        signatureLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Any other value, including the initial 0, counts as "profile not loaded" and
                // only shows a toast.
                if(profileStatus==1 || profileStatus==2)
                {
                    //Intent to SignatureCustomerActivity.
                    Intent signatureIntent = new Intent(ProfileActivity.this, SignatureCustomerActivity.class);
                    signatureIntent.putExtra("BeforeInactive", false);
                    //Send the Profile Flag to Signature Activity.
                    signatureIntent.putExtra("Flag", profileStatus);
                    startActivity(signatureIntent);
                }
                else
                {
                    Toast.makeText(ProfileActivity.this, getString(R.string.RetailerProfileNotLoaded), Toast.LENGTH_LONG).show();
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Keeps the spinner on while the request runs; this class stops it only when
                // starting the request throws.
                swipeRefresh.setRefreshing(true);
                loadProfile();
            }
        });

        // Initial load; the progress overlay is shown before the call is sent.
        loadProfile();
    }

    public final void loadProfile()
    {
        long requestTimestamp = appHelper.getTimestamp();

        try
        {
            messageText.setText(getString(R.string.PleaseWaitLoadingRetailerProfile));
            progressLayout.setVisibility(View.VISIBLE);

            mpin = PreferenceHelper.getString("MPIN", getApplicationContext());
            accountId = PreferenceHelper.getString("AccountID", getApplicationContext());
            authToken = PreferenceHelper.getString("AuthToken", getApplicationContext());

            // The request is asynchronous; the first argument is an empty string, and the
            // timestamp is sent as a decimal string.
            RetrofitClient.getApiService().getRetailerProfile("",accountId,authToken, mpin, String.valueOf(requestTimestamp)).enqueue(new RetailerProfileCallback(this));
        }
        catch (Exception e)
        {
            //Stop the refresh indicator if it is still spinning
            if(swipeRefresh.isRefreshing())
            {
                // Stops the spinner only when it is on, since a failure can also come from the
                // initial load where no refresh is in progress.
                swipeRefresh.setRefreshing(false);
            }

            progressLayout.setVisibility(View.GONE);
            Toast.makeText(ProfileActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        int id = menuItem.getItemId();

        if(id == android.R.id.home)
        {
            //This ID represents the Home or Up button. Takes the user to previous activity.
            finish();
            return true;
        }
        else
        {
            //If we got here, the user's action was not recognized.
            //Invoke the superclass to handle it.
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The flag is reset before reloading, so one update causes one reload, not a reload on
        // every resume.
        if(PreferenceHelper.getBoolean(getApplicationContext(), "RETAILER_SIGNATURE_UPDATE"))
        {
            //Storing Boolean value in Preference as RETAILER_SIGNATURE_UPDATE as false
            PreferenceHelper.putBoolean(getApplicationContext(), "RETAILER_SIGNATURE_UPDATE", false);
            Log.e("RESPONSE", "RETAILER_SIGNATURE_UPDATE");
            loadProfile();
        }

        // Checked separately from the signature flag, so if both are set the profile is requested
        // twice.
        if(PreferenceHelper.getBoolean(getApplicationContext(), "RETAILER_QR_UPDATE"))
        {
            //Storing Boolean value in Preference as RETAILER_QR_UPDATE as false
            PreferenceHelper.putBoolean(getApplicationContext(), "RETAILER_QR_UPDATE", false);
            Log.e("RESPONSE", "RETAILER_QR_UPDATE");
            loadProfile();
        }
    }
}
