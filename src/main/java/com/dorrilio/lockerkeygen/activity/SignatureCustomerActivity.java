/*
 * A screen that only sets its action bar title to the signature string.
 */
package com.dorrilio.lockerkeygen.activity;

import com.dorrilio.lockerkeygen.R;

public class SignatureCustomerActivity extends PlainScreenActivity {

    @Override
    public int titleRes() {
        return R.string.Signature;
    }
}
