/*
 * Collects a customer's name, email, mobile number and two IMEI numbers and sends them to the
 * server through one of two Retrofit calls. The fields start blank for a new customer, or are
 * filled from a passed CustomerModel when the EDIT extra is true. IMEI fields can be filled by
 * launching ScanEmiActivity: request code 10 feeds the first field and 20 the second, both through
 * the permission path and back in onActivityResult. Submit checks the fields in a fixed order,
 * shows the progress layout in place of the button, reads the stored credentials and hands the
 * queued call's result to CustomerRegistrationCallback.
 */
package com.dorrilio.lockerkeygen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import core.shared.app.callback.CustomerRegistrationCallback;
import app.model.customer.CustomerModel;
import app.util.AppHelper;
import app.util.PreferenceHelper;
import com.dorrilio.lockerkeygen.api.CommonPost;

import com.google.android.material.textfield.TextInputEditText;
import com.dorrilio.lockerkeygen.R;
import com.dorrilio.lockerkeygen.api.RetrofitClient;

import retrofit2.Call;

public class AddCustomerActivity extends AppCompatActivity {
    /**
     * The IMEI fields are written both by the user and by scan results delivered to
     * onActivityResult.
     */
    public TextInputEditText _FullName,_Email,_Mobile,_ScanIMEI,_ScanIMEI2;
    public AppCompatButton _Scan, _Scan2, _Submit;
    public LinearLayout progressLayout;
    public AppHelper activityHelper;
    public ActionBar actionBar;
    /**
     * These are reloaded from PreferenceHelper on every submit that passes the checks, so the
     * empty defaults only hold before the first one.
     */
    public String MPIN = "", AccountID = "",AuthToken= "";
    public TextView _Message;
    /**
     * Set only in edit mode; its id picks the record that the update call changes.
     */
    public CustomerModel customerDetails;
    /**
     * Chooses the title, the prefilled fields, the wait message and which API call submit uses.
     */
    public boolean EDIT_MODE = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);

        // FLAG_SECURE keeps the personal details on this screen out of screenshots and off
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);

        EDIT_MODE = getIntent().getBooleanExtra("EDIT",false);

        actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        if(EDIT_MODE) actionBar.setTitle(getString(R.string.edit_customer));
        else actionBar.setTitle(getString(R.string.add_customer));

        _FullName = findViewById(R.id.Fullname);
        _Email = findViewById(R.id.Email);
        _Mobile = findViewById(R.id.Mobile);
        _ScanIMEI = findViewById(R.id.ScanIMEI);
        _ScanIMEI2 = findViewById(R.id.ScanIMEI2);
        _Scan = findViewById(R.id.Scan);
        _Scan2 = findViewById(R.id.Scan2);
        _Submit = findViewById(R.id.Submit);
        progressLayout = findViewById(R.id.progressLayout);
        _Message = findViewById(R.id.Message);
        activityHelper = new AppHelper();

        if(EDIT_MODE) {
            // Edit mode requires the intent to carry a Serializable CustomerModel under the key
            // CustomerDetails.
            customerDetails = (CustomerModel) getIntent().getExtras().getSerializable("CustomerDetails");

            _FullName.setText(customerDetails.getFullName());
            _Email.setText(customerDetails.getEmail());
            _Mobile.setText(customerDetails.getMobile());
            _ScanIMEI.setText(customerDetails.getImei());
            // The second IMEI is copied only when it is non-null, non-empty and not the literal
            // text null, so a record whose second IMEI holds the string null shows an empty field.
            if (customerDetails.getImei2() != null && !customerDetails.getImei2().equalsIgnoreCase("null") && !customerDetails.getImei2().isEmpty()) {
                _ScanIMEI2.setText(customerDetails.getImei2());
            }
        }

        _Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast;
                // Checks run in this order, and the first failure picks the toast: network, full
                // name, empty mobile, mobile shorter than 10 characters after trimming, email
                // pattern, either IMEI empty, IMEIs equal. For example, a mobile of 98765 passes
                // the empty check, but its length of 5 fails the length check.
                if(AppHelper.isNetworkAvailable(AddCustomerActivity.this)) {
                    // Only the full name is not trimmed, so a name of spaces passes here and is
                    // sent as typed.
                    if (_FullName.getText().toString().equalsIgnoreCase("")) {
                        toast = Toast.makeText(AddCustomerActivity.this,getString(R.string.EnterFullName),Toast.LENGTH_SHORT);
                    }
                    else if(_Mobile.getText().toString().trim().equalsIgnoreCase("")){
                        _Submit.setEnabled(true);
                        toast = Toast.makeText(AddCustomerActivity.this,getResources().getString(R.string.EnterMobileNumber),Toast.LENGTH_SHORT);
                    }
                    else if(_Mobile.getText().toString().trim().length()<10){
                        _Submit.setEnabled(true);
                        toast = Toast.makeText(AddCustomerActivity.this,getResources().getString(R.string.EnterCorrectMobileNumber),Toast.LENGTH_SHORT);
                    }
                    else {
                        String emailInput = _Email.getText().toString().trim();
                        try {
                            // The matcher is rebuilt from the helper's emailPattern on every
                            // submit, so matches() below tests the current input; an empty email
                            // gets no separate check and is judged by the pattern alone.
                            activityHelper.emailMatcher = activityHelper.emailPattern.matcher(emailInput);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if(!activityHelper.emailMatcher.matches()) {
                            _Submit.setEnabled(true);
                            toast = Toast.makeText(AddCustomerActivity.this,getResources().getString(R.string.EnterValidEmailAddress),Toast.LENGTH_SHORT);
                        }
                        else if(_ScanIMEI.getText().toString().trim().equalsIgnoreCase("") ||
                                _ScanIMEI2.getText().toString().trim().equalsIgnoreCase("")){
                            _Submit.setEnabled(true);
                            toast = Toast.makeText(AddCustomerActivity.this,getResources().getString(R.string.ScanIMEINumberBarcode),Toast.LENGTH_SHORT);
                        }
                        else if(_ScanIMEI2.getText().toString().trim().equals(_ScanIMEI.getText().toString().trim())){
                            _Submit.setEnabled(true);
                            toast = Toast.makeText(AddCustomerActivity.this,getResources().getString(R.string.IMEINumberDifferent),Toast.LENGTH_SHORT);
                        }
                        else {
                            // The helper's timestamp is sent as a string request id with either
                            // call.
                            long requestID = activityHelper.getTimestamp();

                            String FullName = _FullName.getText().toString();
                            String Mobile = _Mobile.getText().toString().trim();
                            String Email = _Email.getText().toString().trim();
                            String IMEI1 = _ScanIMEI.getText().toString().trim();
                            String IMEI2 = _ScanIMEI2.getText().toString().trim();

                            try {
                                if(EDIT_MODE) _Message.setText(getString(R.string.PleaseWaitUpdatingimeinumber));
                                else _Message.setText(getString(R.string.PleaseWaitLoggingCreatingCustomer));
                                // The progress layout replaces the button while the call is in
                                // flight, so it can't be pressed again; on the success path this
                                // method never restores them, and only the catch below does.
                                progressLayout.setVisibility(View.VISIBLE);
                                _Submit.setVisibility(View.GONE);

                                // Credentials are read at submit time, so a value saved after this
                                // screen opened is still picked up.
                                MPIN = PreferenceHelper.getString("MPIN",getApplicationContext());
                                AccountID = PreferenceHelper.getString("AccountID",getApplicationContext());
                                AuthToken = PreferenceHelper.getString("AuthToken",getApplicationContext());

                                Call<CommonPost> rpcall;
                                // Edit mode sends the same fields plus the existing customer id to
                                // the update endpoint; otherwise a new registration is created.
                                if(EDIT_MODE) {
                                    rpcall = RetrofitClient.getApiService().customerRegistrationByKegenUpdate("",
                                            AccountID,
                                            AuthToken,
                                            MPIN,
                                            customerDetails.getId(),
                                            FullName,
                                            Email,
                                            Mobile,
                                            IMEI1,
                                            IMEI2,
                                            String.valueOf(requestID));
                                }
                                else {
                                    rpcall = RetrofitClient.getApiService().customerRegistrationByKegen("",
                                            AccountID,
                                            AuthToken,
                                            MPIN,
                                            FullName,
                                            Email,
                                            Mobile,
                                            IMEI1,
                                            IMEI2,
                                            String.valueOf(requestID));
                                }
                                // enqueue runs the request asynchronously;
                                // CustomerRegistrationCallback is given this activity and the
                                // first IMEI.
                                rpcall.enqueue(new CustomerRegistrationCallback(AddCustomerActivity.this,IMEI1));

                                // Returning skips toast.show(), because no toast is built on the
                                // path that sent the request; every other path assigns toast
                                // before reaching it.
                                return;
                            }catch (Exception e){
                                // Any exception while building or queueing the call brings the
                                // button back and reports a generic error.
                                progressLayout.setVisibility(View.GONE);
                                _Submit.setVisibility(View.VISIBLE);
                                toast = Toast.makeText(AddCustomerActivity.this,getString(R.string.Something_Went_Wrong),Toast.LENGTH_LONG);
                            }
                        }
                    }
                }
                else {
                    toast = Toast.makeText(AddCustomerActivity.this,getString(R.string.NoInternetConnection),Toast.LENGTH_LONG);
                }
                toast.show();
            }
        });

        _Scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a true result launches the scanner here; for codes 10 and 20,
                // onRequestPermissionsResult launches it later, once hasPermissions reports the
                // helper's permissions as held.
                if(activityHelper.checkPermissions(AddCustomerActivity.this,10)) {
                    Intent intent = new Intent(AddCustomerActivity.this, ScanEmiActivity.class);
                    startActivityForResult(intent, 10);
                }

            }
        });

        _Scan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the first scan button, but with request code 20, so the result
                // lands in the second IMEI field.
                if(activityHelper.checkPermissions(AddCustomerActivity.this,20)) {
                    Intent intent = new Intent(AddCustomerActivity.this, ScanEmiActivity.class);
                    startActivityForResult(intent, 20);
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Grant state is read again through hasPermissions, not from grantResults. Codes 10 and 20
        // relaunch the matching scan, a denied 10 or 20 shows the permission toast, and any other
        // code goes to the superclass.
        if(requestCode == 10 && activityHelper.hasPermissions(activityHelper.permissions,this)) {
            Intent intent = new Intent(AddCustomerActivity.this, ScanEmiActivity.class);
            startActivityForResult(intent, 10);
        }
        else if(requestCode == 20 && activityHelper.hasPermissions(activityHelper.permissions,this)) {
            Intent intent = new Intent(AddCustomerActivity.this, ScanEmiActivity.class);
            startActivityForResult(intent, 20);
        }
        else if(requestCode != 10 && requestCode != 20) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        else {
            Toast.makeText(getApplicationContext(),getString(R.string.StorageAndCameraPermissionRequired),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are routed by request code: 10 fills the first IMEI and 20 the second, each from
        // the IMEI string extra; a cancelled scan or null data leaves the field unchanged.
        if(requestCode == 10 && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                String scannedString = data.getStringExtra("IMEI");
                _ScanIMEI.setText(scannedString);
            }
        }
        if(requestCode == 20 && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                String scannedString = data.getStringExtra("IMEI");
                _ScanIMEI2.setText(scannedString);
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate just closes the screen without sending anything.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
