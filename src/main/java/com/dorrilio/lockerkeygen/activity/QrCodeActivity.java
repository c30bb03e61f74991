package com.dorrilio.lockerkeygen.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.dorrilio.lockerkeygen.R;

/**
 * Shows a QR image downloaded from a fixed address.
 */
public class QrCodeActivity extends AppCompatActivity
{
    public ActionBar actionBar;
    public ImageView qrImageView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);

        actionBar = getSupportActionBar();
        //Show the Up Button in the Action Bar
        actionBar.setDisplayHomeAsUpEnabled(true);
        //Show the Title on the Action Bar
        actionBar.setTitle(getString(R.string.Process1));

        qrImageView = findViewById(R.id.iv_QrCode);
        String qrUrl = "https://app.vendor.example/images/app_qrcode.png";
        // Both Glide caches are skipped, so the image is fetched again each time this screen opens
        // and a replaced image on the server shows up.
        Glide.with(this).load(qrUrl).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(qrImageView);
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
}
