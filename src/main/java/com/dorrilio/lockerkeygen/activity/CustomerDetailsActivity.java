/*
 * Shows one customer's contact and phone fields, lists their EMIs through EmiAdapter, and opens
 * the agreement download. The customer comes in as a Serializable extra that is read once in
 * onCreate. The secure window, the title and Up come from PlainScreenActivity.
 */
package com.dorrilio.lockerkeygen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.EmiAdapter;
import app.model.customer.CustomerModel;

import com.dorrilio.lockerkeygen.R;

/**
 * One customer, given under "CustomerDetails", with its EMIs; an unpaid EMI is marked paid from
 * its row. The agreement opens the customer's document.
 */
public class CustomerDetailsActivity extends PlainScreenActivity {
    public CustomerModel customer;
    public RecyclerView emiList;

    @Override
    public int titleRes() {
        return R.string.CustomerDetails;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_details);

        // getExtras() is null when the intent carries no extras, so this screen must be started
        // with CustomerDetails set. Only the first IMEI is shown.
        customer = (CustomerModel) getIntent().getExtras().getSerializable("CustomerDetails");
        ((TextView) findViewById(R.id.FullName)).setText(customer.getFullName());
        ((TextView) findViewById(R.id.Mobile)).setText(customer.getMobile());
        ((TextView) findViewById(R.id.Email)).setText(customer.getEmail());
        ((TextView) findViewById(R.id.IMEI)).setText(customer.getImei());
        ((TextView) findViewById(R.id.Code)).setText(customer.getCode());
        ((TextView) findViewById(R.id.PurchaseDate)).setText(customer.getPurchaseDate());

        emiList = findViewById(R.id.EmiRV);
        emiList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter gets the customer id along with the EMI list, beside each EMI's own id.
        emiList.setAdapter(new EmiAdapter(this, customer.getEmis(), customer.getId()));

        findViewById(R.id.Agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent agreement = new Intent(CustomerDetailsActivity.this, DownloadDocumentActivity.class);
                // The document screen receives only the first IMEI and the customer id; imei2 is
                // not passed.
                agreement.putExtra("IMEI", customer.getImei());
                agreement.putExtra("CustomerID", customer.getId());
                startActivity(agreement);
            }
        });
    }
}
