package com.dorrilio.lockerkeygen.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dorrilio.lockerkeygen.R;

/**
 * Shows a remote page in a WebView, with a progress bar that hides once loading completes.
 */
public class PrivacyPolicyActivity extends AppCompatActivity
{
    public ActionBar actionBar;
    public WebView webView;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        
        actionBar = getSupportActionBar();
        //Show the Up Button in the Action Bar
        actionBar.setDisplayHomeAsUpEnabled(true);
        //Show the Title on the Action Bar
        actionBar.setTitle(getString(R.string.PrivacyPolicy));

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressbar);
        webView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl("https://www.vendor.example/Contact");

        // This replaces the WebChromeClient set above. Only this one receives the progress
        // callbacks.
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                progressBar.setProgress(newProgress);

                // Progress reaches 100 when a load finishes. The bar reappears when a later
                // navigation starts a new load.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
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
