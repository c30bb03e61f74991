/*
 * Shows a customer's agreement PDF inside a WebView through an embedded online viewer, with the
 * document chosen by the CustomerID extra, and lets the user print it through the system print
 * service. The WebChromeClient drives the progress bar and can load the viewer again once loading
 * completes. The menu item starts a print job named by the IMEI extra, and onResume reports that
 * job's state once when the user comes back.
 */
package com.dorrilio.lockerkeygen.activity;

import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dorrilio.lockerkeygen.R;

public class DownloadDocumentActivity extends AppCompatActivity{
    public String imei;
    public String CustomerID;
    public WebView webView;
    public ProgressBar progressBar;
    public ActionBar actionBar;
    /**
     * Last progress value below 100 reported by the chrome client; it decides whether a finished
     * load is repeated.
     */
    public int loadProgress = 0;
    /**
     * Set when a print job starts, so onResume reports its state only once.
     */
    public boolean printRequested = false;
    public PrintJob printJob;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_document);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);

        actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.Agreement));

        // Both IMEI and CustomerID extras are expected: CustomerID selects the document and the
        // IMEI names the print job.
        imei = getIntent().getStringExtra("IMEI");
        CustomerID = getIntent().getStringExtra("CustomerID");
        Log.e("RESPONSE",imei);
        Log.e("RESPONSE",CustomerID);

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressbar);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);

                // When loading finishes right after a last reported value of exactly 10, the
                // viewer URL is loaded again. For example, 10 then 100 reloads, while 10, 40, 100
                // does not, because loadProgress is then 40.
                if(newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    if(loadProgress == 10) webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=https://documents.example/createPdfAggrement/"+CustomerID); //  setting up url for display document
                }
                else {
                    progressBar.setVisibility(View.VISIBLE);
                    loadProgress = newProgress;
                }
            }
        });

        // A plain WebViewClient keeps page navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=https://documents.example/createPdfAggrement/"+CustomerID);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        else if(id == R.id.menu_pdf) {
            if(webView != null) {
                printRequested = true;

                PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
                // The adapter prints what the WebView currently shows, and the IMEI serves as both
                // the document name and the job name.
                PrintDocumentAdapter printDocumentAdapter = webView.createPrintDocumentAdapter(imei);
                printJob = printManager.print(imei, printDocumentAdapter, new PrintAttributes.Builder().build());
            }
            else {
                Toast.makeText(DownloadDocumentActivity.this,getString(R.string.PDFNotLoaded),Toast.LENGTH_SHORT).show();
            }
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pdf_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first matching state is shown, checked from completed down to queued;
        // printRequested is then cleared, so later resumes stay silent until the next print.
        if(printJob != null && printRequested) {
            if (printJob.isCompleted()) {
                Toast.makeText(DownloadDocumentActivity.this,  getString(R.string.Completed), Toast.LENGTH_SHORT).show();
            } else if (printJob.isStarted()) {
                Toast.makeText(DownloadDocumentActivity.this,  getString(R.string.isStarted), Toast.LENGTH_SHORT).show();
            } else if (printJob.isBlocked()) {
                Toast.makeText(DownloadDocumentActivity.this,  getString(R.string.isBlocked), Toast.LENGTH_SHORT).show();
            } else if (printJob.isCancelled()) {
                Toast.makeText(DownloadDocumentActivity.this,  getString(R.string.isCancelled), Toast.LENGTH_SHORT).show();
            } else if (printJob.isFailed()) {
                Toast.makeText(DownloadDocumentActivity.this,  getString(R.string.isFailed), Toast.LENGTH_SHORT).show();
            } else if (printJob.isQueued()) {
                Toast.makeText(DownloadDocumentActivity.this,  getString(R.string.isQueued), Toast.LENGTH_SHORT).show();
            }
            printRequested = false;
        }
    }
}
