/*
 * A screen that only sets its action bar title to the multiple lock and unlock string.
 */
package com.dorrilio.lockerkeygen.activity;

import com.dorrilio.lockerkeygen.R;

public class MultipleLockUnlockList extends PlainScreenActivity {

    @Override
    public int titleRes() {
        return R.string.MultipleLockUnlock;
    }
}
