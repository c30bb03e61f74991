package com.dorrilio.lockerkeygen.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base for screens with an action bar: it makes the window secure, shows the screen's title and
 * Up, and finishes on Up. Subclasses give the title and may add their own content.
 */
public abstract class PlainScreenActivity extends AppCompatActivity {

    public abstract int titleRes();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the content in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        ActionBar actionBar = getSupportActionBar();
        // Needs a theme with an action bar, since getSupportActionBar returns null otherwise.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(titleRes()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up only finishes, returning to whichever screen started this one.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
