/*
 * Opens the ZXing scanner as soon as it is created, with no layout of its own. It turns the
 * scanner's result into this activity's result and then finishes.
 */
package com.dorrilio.lockerkeygen.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Scans the IMEI barcode on the phone's box and returns its text under "IMEI". A cancelled scan
 * returns RESULT_CANCELED.
 */
public class ScanEmiActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentIntegrator integrator = new IntentIntegrator(this);
        // Limits the scan to one-dimensional barcode formats, and the beep is turned off.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        integrator.setBeepEnabled(false);
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for a request code that is not the scanner's, and
        // getContents is null when the scan is backed out of. Both cases end as RESULT_CANCELED.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            Intent imei = new Intent();
            imei.putExtra("IMEI", result.getContents());
            setResult(RESULT_OK, imei);
        } else {
            setResult(RESULT_CANCELED);
        }
        // Both branches finish, so control goes back to the caller right after one scan.
        finish();
    }
}
