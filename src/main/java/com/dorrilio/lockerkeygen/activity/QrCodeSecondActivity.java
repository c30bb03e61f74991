package com.dorrilio.lockerkeygen.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;

import b.b.c.f_2;
import b.b.c.r;

import c.c.a.g_2;
import c.c.a.l.u.k;

import com.dorrilio.lockerkeygen.R;

import java.util.Random;

public class QrCodeSecondActivity extends f_2
{
    public b.b.c.a_2 actionBar;
    public ImageView qrImageView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_second);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);

        actionBar = A();
        //Show the Up Button in the Action Bar
        actionBar.c(true);
        //Show the Title on the Action Bar
        ((r) actionBar).e.setTitle(getString(R.string.QRCode));

        qrImageView = findViewById(R.id.iv_QrCode_others);
        int min = 2000;
        int max = 4000;
        Random random = new Random();
        //Random query value so the image is not served from cache
        int randomNumber = random.nextInt(max - min) + min;
        Log.e("RESPONSE", "Random: " + randomNumber);
        String qrUrl = "https://app.vendor.example/images/app_qrcode_other.png?v1="+randomNumber;
        ((g_2) ((g_2) c.c.a.b_2.f(this).p(qrUrl).f(k.a)).p(true)).y(qrImageView);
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
