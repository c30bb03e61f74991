/*
 * A screen that only sets its action bar title to the payment QR code string.
 */
package com.dorrilio.lockerkeygen.activity;

import com.dorrilio.lockerkeygen.R;

public class RetailerPaymentQrCodeActivity extends PlainScreenActivity {

    @Override
    public int titleRes() {
        return R.string.PaymentQrCode;
    }
}
