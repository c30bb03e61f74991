package com.dorrilio.lockerkeygen.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;

import b.b.c.f_2;
import b.b.c.r;

import c.c.a.g_2;
import c.c.a.l.u.k;

import com.dorrilio.lockerkeygen.R;

public class QrCodeActivity extends f_2
{
    public b.b.c.a_2 actionBar;
    public ImageView qrImageView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);

        actionBar = A();
        //Show the Up Button in the Action Bar
        actionBar.c(true);
        //Show the Title on the Action Bar
        ((r) actionBar).e.setTitle(getString(R.string.Process1));

        qrImageView = findViewById(R.id.iv_QrCode);
        g_2 requestBuilder = c.c.a.b_2.f(this).l();
        String qrUrl = "https://app.vendor.example/images/app_qrcode.png";
        requestBuilder.H = qrUrl;
        requestBuilder.K = true;
        ((g_2) ((g_2) requestBuilder.f(k.a)).p(true)).y(qrImageView);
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
