package com.dorrilio.lockerkeygen.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.dorrilio.lockerkeygen.R;

import java.util.Random;

public class QrCodeSecondActivity extends AppCompatActivity
{
    public ActionBar actionBar;
    public ImageView qrImageView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_second);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);

        actionBar = getSupportActionBar();
        //Show the Up Button in the Action Bar
        actionBar.setDisplayHomeAsUpEnabled(true);
        //Show the Title on the Action Bar
        actionBar.setTitle(getString(R.string.QRCode));

        qrImageView = findViewById(R.id.iv_QrCode_others);
        // nextInt(max - min) returns 0 to 1999, so randomNumber lies in 2000 to 3999. The value
        // 4000 is never produced.
        int min = 2000;
        int max = 4000;
        Random random = new Random();
        //Random query value so the image is not served from cache
        int randomNumber = random.nextInt(max - min) + min;
        Log.e("RESPONSE", "Random: " + randomNumber);
        // Only the query value changes between opens. Two opens can still draw the same number,
        // with a chance of one in 2000.
        String qrUrl = "https://app.vendor.example/images/app_qrcode_other.png?v1="+randomNumber;
        // Glide's disk and memory caches are also skipped, so the app itself never reuses an
        // earlier download.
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
