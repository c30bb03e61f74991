/*
 * Loads the customers with due EMIs once, in onCreate, through getEmiDueList with the stored
 * account, token and MPIN, and shows them as cards. The customers list is shared with
 * CustomerCardAdapter, so results are added to it in place and the adapter is notified. The
 * progress layout stays visible until either callback runs. The empty view then follows the list's
 * size.
 */
package com.dorrilio.lockerkeygen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CustomerCardAdapter;
import app.locker.keygen.model.customer.CustomerListResponse;
import app.model.customer.CustomerModel;
import app.util.AppHelper;
import app.util.PreferenceHelper;

import com.dorrilio.lockerkeygen.R;
import com.dorrilio.lockerkeygen.api.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * The customers whose EMIs are due, as cards from which a remark can be sent.
 */
public class EmiDueListActivity extends PlainScreenActivity {
    public RecyclerView customerList;
    public LinearLayout progressLayout;
    public TextView emptyView;
    /**
     * The adapter holds this very instance, so change its contents rather than assigning a new
     * list, or the cards stop following it.
     */
    public ArrayList<CustomerModel> customers = new ArrayList<>();
    public CustomerCardAdapter adapter;

    @Override
    public int titleRes() {
        return R.string.EmiDueList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emi_due_list);

        customerList = findViewById(R.id.EmiDueRV);
        progressLayout = findViewById(R.id.progressLayout);
        emptyView = findViewById(R.id.NoEmiDueList);
        ((TextView) findViewById(R.id.Message)).setText(getString(R.string.PleaseWaitLoadingCustomerList));
        customerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new CustomerCardAdapter(this, customers);
        customerList.setAdapter(adapter);

        progressLayout.setVisibility(View.VISIBLE);
        // The key field goes empty and the request id is the current time in milliseconds. A
        // stored value that is missing is sent as an empty string.
        RetrofitClient.getApiService().getEmiDueList("",
                PreferenceHelper.getString("AccountID", getApplicationContext()),
                PreferenceHelper.getString("AuthToken", getApplicationContext()),
                PreferenceHelper.getString("MPIN", getApplicationContext()),
                String.valueOf(new AppHelper().getTimestamp())).enqueue(new Callback<CustomerListResponse>() {
            @Override
            public void onResponse(Call<CustomerListResponse> call, Response<CustomerListResponse> response) {
                progressLayout.setVisibility(View.GONE);
                CustomerListResponse reply = response.body();
                // Because the check starts from the literal, a null status counts as failure. A
                // success status with null data also falls through to the message toast.
                if (response.isSuccessful() && "success".equalsIgnoreCase(reply.getStatus()) && reply.getData() != null) {
                    customers.addAll(reply.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    // A reply the server answered shows its own message; an HTTP error shows the
                    // status line's reason text.
                    Toast.makeText(EmiDueListActivity.this, response.isSuccessful() ? reply.getMessage()
                            : response.raw().message(), Toast.LENGTH_LONG).show();
                }
                // Decided by the list after the reply, so the empty text shows both for a failed
                // reply and for a successful one with no customers.
                emptyView.setVisibility(customers.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<CustomerListResponse> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                // No rows were added, so the empty view always shows after a transport failure.
                emptyView.setVisibility(View.VISIBLE);
                Toast.makeText(EmiDueListActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
            }
        });
    }
}
