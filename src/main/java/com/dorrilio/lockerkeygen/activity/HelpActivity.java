/*
 * A screen that only sets its action bar title to Help.
 */
package com.dorrilio.lockerkeygen.activity;

import com.dorrilio.lockerkeygen.R;

public class HelpActivity extends PlainScreenActivity {

    @Override
    public int titleRes() {
        return R.string.Help;
    }
}
