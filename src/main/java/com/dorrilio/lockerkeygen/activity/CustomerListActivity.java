/*
 * Shows a paged customer list fetched from a remote API and lets the user narrow it locally or
 * query it again. onCreate wires the views, reads optional status filters from the launching
 * intent, requests page "1" through loadCustomers and asks for the financer list. loadCustomers
 * picks one of four endpoints from the search text and the status filters, appends each successful
 * page to customers and stores the server's next page key. The scroll listener uses that key to
 * fetch more once the user drags to the end. Spinner and text filters build filteredCustomers from
 * customers and swap in a new adapter, while refresh, search and some activity results clear
 * customers and start again from page "1". lastRequestedPage and isLoading are shared by all these
 * paths to drop repeated page requests and to block spinner filtering while a request is in
 * flight.
 */
package com.dorrilio.lockerkeygen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.CustomerAdapter;
import app.adapter.FinancerSpinnerAdapter;
import app.locker.keygen.listener.ApplyFilterClickListener;
import app.locker.keygen.listener.FinancerListCallback;
import app.locker.keygen.listener.FinancerSelectListener;
import app.locker.keygen.model.customer.CustomerListResponse;
import app.model.customer.CustomerModel;
import app.locker.keygen.model.financer.FinancerModel;
import app.util.AppHelper;
import app.util.PreferenceHelper;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.dorrilio.lockerkeygen.R;
import com.dorrilio.lockerkeygen.api.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * All state lives in public fields, so the listener objects built with this activity as their
 * argument can reach it.
 */
public class CustomerListActivity extends AppCompatActivity {
    public ImageView searchButton;
    public Spinner filterSpinner;
    public TextInputEditText searchField;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView customerRecyclerView;
    public LinearLayout progressLayout;
    public TextView emptyView;
    public TextView totalCountView;
    public TextView messageView;
    public CustomerAdapter customerAdapter;
    /**
     * True from the moment a request is enqueued until its response or failure arrives; while
     * true, spinner selections leave the list as it is.
     */
    public boolean isLoading = false;
    /**
     * Key of the next page to fetch: "1" before the first load, then the server's next page value,
     * or null once the server returns an empty one, which stops scroll paging.
     */
    public String nextPageKey = null;
    /**
     * Page key of the most recent request; loadCustomers skips a call whose pageKey equals it. Set
     * back to null whenever a reload from page "1" or a retry of a failed page must go through.
     */
    public String lastRequestedPage = null;
    /**
     * A value of 0 or more selects the customer-status endpoint, and -1 means no filter. Set from
     * the "index" extra and cleared by refresh and search.
     */
    public int customerStatusFilter = -1;
    /**
     * Same rule for the device-status endpoint, set from the "lockindex" extra; only consulted
     * when customerStatusFilter is negative.
     */
    public int deviceStatusFilter = -1;
    public String lastSearchText = null;
    /**
     * Financer from the last loadCustomers call that got past the duplicate check; the empty
     * string passes no financer, and scroll paging reuses it.
     */
    public String financerId = "";

    public ActionBar actionBar;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_customer_list);

        // FLAG_SECURE keeps the customer details in this window out of screenshots and off
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        actionBar = getSupportActionBar();
        // getSupportActionBar is used without a null check, so the activity's theme must provide
        // an action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.customer_list));

        searchField = findViewById(R.id.SearchTxt);
        searchButton = findViewById(R.id.Search);
        swipeRefresh = findViewById(R.id.SwipeRefresh);
        customerRecyclerView = findViewById(R.id.CustomerRV);
        progressLayout = findViewById(R.id.progressLayout);
        messageView = findViewById(R.id.Message);
        emptyView = findViewById(R.id.NoCustomerList);
        filterSpinner = findViewById(R.id.spinnerFL);
        totalCountView = findViewById(R.id.total_count);

        // Pagination
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The layout manager is kept in a field because the scroll listener reads its child count
        // and first visible position.
        customerRecyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a full
        // relayout on item updates.
        customerRecyclerView.setHasFixedSize(true);
        // The first adapter wraps the same customers list that responses append to, so
        // notifyDataSetChanged is enough to show new pages.
        customerAdapter = new CustomerAdapter(this, customers);
        customerRecyclerView.setAdapter(customerAdapter);

        // An "index" extra takes precedence over "lockindex"; either one fixes a server-side
        // status filter and hides the local status spinner. With neither extra the spinner stays
        // visible.
        if (getIntent().hasExtra("index")) {
            customerStatusFilter = getIntent().getIntExtra("index", -1);
            filterSpinner.setVisibility(View.GONE);
        } else {
            if (getIntent().hasExtra("lockindex")) {
                deviceStatusFilter = getIntent().getIntExtra("lockindex", -1);
                filterSpinner.setVisibility(View.GONE);
            } else {
                filterSpinner.setVisibility(View.VISIBLE);
            }
        }

        // The request timestamp comes from AppHelper.getTimestamp rather than directly from the
        // system clock.
        clock = new AppHelper();
        // clock must be set before any load, because refresh, search, paging and activity results
        // all read it for the request timestamp.
        long currentTime = clock.getTimestamp();
        // The first page is always "1", with no search text and no financer ("").
        nextPageKey = "1";
        customers.clear();
        loadCustomers(currentTime, null, nextPageKey, "");

        // Spinner entries come from R.array.codes; the selected position, not the entry text,
        // drives the filter below.
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.codes,
                R.layout.spinner_list_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(spinnerAdapter);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int pos, long l) {
                // Filtering reads customers, so a selection arriving while a page is still loading
                // is ignored and the list stays as it is.
                if (!isLoading) {
                    filteredCustomers.clear();
                    for (int i = 0; i < customers.size(); i++) {
                        // Position 0 keeps everything; positions 1 to 4 keep policy status "1",
                        // "3", "0" and "2" in that order. For example, position 2 keeps only rows
                        // whose status is "3", compared without case.
                        if (pos == 0
                                || (pos == 1 && customers.get(i).getPolicyStatus().equalsIgnoreCase("1"))
                                || (pos == 2 && customers.get(i).getPolicyStatus().equalsIgnoreCase("3"))
                                || (pos == 3 && customers.get(i).getPolicyStatus().equalsIgnoreCase("0"))
                                || (pos == 4 && customers.get(i).getPolicyStatus().equalsIgnoreCase("2"))) {
                            filteredCustomers.add(customers.get(i));
                        }
                    }

                    // The total shows the filtered size, while the next loaded page resets it to
                    // the full size.
                    totalCountView.setText("Total : "+filteredCustomers.size()+"");
                    if (filteredCustomers.size() == 0) {
                        customerRecyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        customerRecyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                    // A fresh adapter over filteredCustomers replaces the old one; customers is
                    // left intact, so choosing position 0 restores the full list.
                    customerAdapter = new CustomerAdapter(CustomerListActivity.this, filteredCustomers);
                    customerRecyclerView.setAdapter(customerAdapter);
                    customerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Swipe to refresh listener
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh discards everything: loaded rows, search text, the intent's status
                // filters, the spinner choice and the financer, then fetches page "1".
                swipeRefresh.setRefreshing(true);
                long currentTime = clock.getTimestamp();
                customers.clear();
                // Clearing the text fires the TextWatcher, which, with customers just emptied,
                // shows the empty view until the new page arrives.
                searchField.setText("");
                // Without this, a refresh after only page "1" had loaded would be dropped by the
                // duplicate check in loadCustomers, since lastRequestedPage would still be "1".
                lastRequestedPage = null;
                customerStatusFilter = -1;
                deviceStatusFilter = -1;
                // The spinner is shown again because the intent's status filter no longer applies.
                filterSpinner.setVisibility(View.VISIBLE);
                filterSpinner.setSelection(0);
                loadCustomers(currentTime, null, "1", "");
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty field is rejected; text made of spaces is sent as a search
                // term.
                if (searchField.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(CustomerListActivity.this, getString(R.string.PleaseEnterCustomerAnyDetails),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Same reset as refresh, but the search text is kept and sent to the search
                    // endpoint.
                    swipeRefresh.setRefreshing(true);
                    long currentTime = clock.getTimestamp();
                    customers.clear();
                    lastRequestedPage = null;
                    customerStatusFilter = -1;
                    deviceStatusFilter = -1;
                    filterSpinner.setVisibility(View.VISIBLE);
                    filterSpinner.setSelection(0);
                    loadCustomers(currentTime, searchField.getText().toString(), "1", "");
                }
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
            }

            @Override
            public void onTextChanged(CharSequence query, int j, int k, int l) {
                // Prefix match without case against name, mobile, IMEI and code, where a null
                // field simply fails to match. For example, "98" keeps a customer whose mobile
                // starts with "98" even if the name does not.
                if (query.length() != 0) {
                    filteredCustomers.clear();
                    for (int i = 0; i < customers.size(); i++) {
                        if ((customers.get(i).getFullName() != null
                                && customers.get(i).getFullName().toLowerCase().startsWith(query.toString().toLowerCase()))
                                || (customers.get(i).getMobile() != null
                                && customers.get(i).getMobile().toLowerCase().startsWith(query.toString().toLowerCase()))
                                || (customers.get(i).getImei() != null
                                && customers.get(i).getImei().toLowerCase().startsWith(query.toString().toLowerCase()))
                                || (customers.get(i).getCode() != null
                                && customers.get(i).getCode().toLowerCase().startsWith(query.toString().toLowerCase()))) {
                            filteredCustomers.add(customers.get(i));
                        }
                    }
                    if (filteredCustomers.size() == 0) {
                        customerRecyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        customerRecyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                    // Filtering always starts from customers, so a spinner status selection is not
                    // combined with the text.
                    customerAdapter = new CustomerAdapter(CustomerListActivity.this, filteredCustomers);
                    customerRecyclerView.setAdapter(customerAdapter);
                } else {
                    // An empty query shows every loaded customer again, or the empty view when
                    // none are loaded.
                    if (customers.size() == 0) {
                        customerRecyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        customerRecyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                    customerAdapter = new CustomerAdapter(CustomerListActivity.this, customers);
                    customerRecyclerView.setAdapter(customerAdapter);
                }
                customerAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Repeats the same filtering with the settled Editable; the adapter set here is
                // the one left in place after each edit.
                if (editable.length() != 0) {
                    filteredCustomers.clear();
                    for (int i = 0; i < customers.size(); i++) {
                        if ((customers.get(i).getFullName() != null
                                && customers.get(i).getFullName().toLowerCase().startsWith(editable.toString().toLowerCase()))
                                || (customers.get(i).getMobile() != null
                                && customers.get(i).getMobile().toLowerCase().startsWith(editable.toString().toLowerCase()))
                                || (customers.get(i).getImei() != null
                                && customers.get(i).getImei().toLowerCase().startsWith(editable.toString().toLowerCase()))
                                || (customers.get(i).getCode() != null
                                && customers.get(i).getCode().toLowerCase().startsWith(editable.toString().toLowerCase()))) {
                            filteredCustomers.add(customers.get(i));
                        }
                    }

                    if (filteredCustomers.size() == 0) {
                        customerRecyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        customerRecyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                    customerAdapter = new CustomerAdapter(CustomerListActivity.this, filteredCustomers);
                    customerRecyclerView.setAdapter(customerAdapter);
                } else {
                    if (customers.size() == 0) {
                        customerRecyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        customerRecyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                    customerAdapter = new CustomerAdapter(CustomerListActivity.this, customers);
                    customerRecyclerView.setAdapter(customerAdapter);
                }
                customerAdapter.notifyDataSetChanged();
            }
        });

        // Pagination listener
        customerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // These three values are read afresh on each scroll event and compared below.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                // With 10 children starting at index 40 and 50 items, 10 + 40 == 50, so the last
                // row is on screen. The item count must also equal customers.size(), so a list
                // narrowed by a filter never triggers paging.
                if (canLoadMore && visibleItemCount + firstVisiblePosition == totalItemCount
                        && totalItemCount == customers.size()) {
                    // Cleared before the request so that one drag gesture triggers at most one
                    // page load; onScrollStateChanged sets it again on the next drag.
                    canLoadMore = false;
                    // A null key means the last response reported no further page.
                    if (nextPageKey != null) {
                        emptyView.setVisibility(View.GONE);
                        long currentTime = clock.getTimestamp();
                        // Keep paging the same kind of query, with the same financer. An empty field
                        // becomes null so the non-search endpoints are used.
                        String searchQuery = searchField.getText().toString().isEmpty() ? null : searchField.getText().toString();
                        loadCustomers(currentTime, searchQuery, nextPageKey, financerId);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only a user drag enables paging, so scrolls that no drag started never load
                // more.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    canLoadMore = true;
                }
            }
        });

        // Any exception from this block is ignored and the activity carries on without financers.
        try {
            Pattern pattern = Pattern
                    .compile("^[a-zA-Z0-9#_~!$&'()*+,;=:.\"(),:;<>@\\[\\]\\\\]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*$");

            long currentDate;
            try {
                // Formatting now with yyyy-MM-dd and parsing it back drops the time of day: at
                // 15:30 local time the result is the same day's 00:00 local time in milliseconds.
                long currentMillis = System.currentTimeMillis();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = dateFormat.format(currentMillis);
                Date date = dateFormat.parse(dateString);
                currentDate = date.getTime();
            } catch (Exception e1) {
                // If formatting or parsing fails, the date sent is 0.
                currentDate = 0;
            }

            Log.e("RESPONSE", "financer_list");
            // The call is asynchronous and its result goes to FinancerListCallback; the filter
            // sheet checks financers for null or empty before using it.
            RetrofitClient.getApiService()
                    .financer_list("", String.valueOf(currentDate))
                    .enqueue(new FinancerListCallback(CustomerListActivity.this));
        } catch (Exception e2) {
        }
    }

    /**
     * These credentials are read again from PreferenceHelper on every request that passes the
     * duplicate check.
     */
    public String accountId = "";
    public String authKey = "";
    public String mpin = "";
    /**
     * Source of request timestamps; assigned in onCreate before the first load.
     */
    public AppHelper clock;

    /**
     * Loads one page and appends it to customers. financerId is passed only to the unfiltered,
     * non-search endpoint.
     */
    public final void loadCustomers(final long currentTime, final String searchQuery, final String pageKey,
            final String financerId) {
        // Assigned in exactly one of the branches below before enqueue.
        final Call<CustomerListResponse> call;

        try {
            // Skip a page that was already requested
            if (lastRequestedPage != null && lastRequestedPage.equals(pageKey)) {
                // A skipped request only stops the refresh indicator; progress, isLoading and the
                // list are untouched. For example, two scroll triggers for page "3" before its
                // response send a single request.
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            } else {
                // Recorded before the call is made, so a second call with the same key while this
                // one is in flight is skipped.
                lastRequestedPage = pageKey;
                // The field keeps the financer for later scroll pages; a search or status-filtered
                // load still stores the financerId it was given, though those endpoints do not
                // receive it.
                this.financerId = financerId;
                messageView.setText(getString(R.string.PleaseWaitLoadingCustomerList));
                progressLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                mpin = PreferenceHelper.getString("MPIN", this.getApplicationContext());
                accountId = PreferenceHelper.getString("AccountID",
                        CustomerListActivity.this.getApplicationContext());
                authKey = PreferenceHelper.getString("AuthToken",
                        CustomerListActivity.this.getApplicationContext());
                // Blocks spinner filtering until onResponse, onFailure or the catch below clears
                // it.
                isLoading = true;

                // Endpoint choice: any search text comes first, then customerStatusFilter, then
                // deviceStatusFilter, and only the plain endpoint receives financerId. The
                // timestamp is sent as a decimal string.
                if (searchQuery == null) {
                    if (customerStatusFilter >= 0) {
                        call = RetrofitClient.getApiService()
                                .getCustomerListByCustomerStatusPage("", accountId, authKey, mpin, pageKey,
                                        String.valueOf(customerStatusFilter), String.valueOf(currentTime));
                        Log.e("RESPONSE", "getCustomerListByCustomerStatusPage");
                    } else {
                        if (deviceStatusFilter >= 0) {
                            call = RetrofitClient.getApiService()
                                    .getCustomerListByDeviceStatusPage("", accountId, authKey, mpin, pageKey,
                                            String.valueOf(deviceStatusFilter), String.valueOf(currentTime));
                            Log.e("RESPONSE", "getCustomerListByDeviceStatusPage");
                        } else {
                            call = RetrofitClient.getApiService()
                                    .getCustomerListPage("", accountId, authKey, mpin, pageKey,
                                            financerId, String.valueOf(currentTime));
                            Log.e("RESPONSE", "getCustomerListPage");
                        }
                    }
                } else {
                    call = RetrofitClient.getApiService()
                            .getCustomerListSearchPage("", accountId, authKey, mpin, searchQuery,
                                    pageKey, String.valueOf(currentTime));
                    Log.e("RESPONSE", "getCustomerListSearchPage");
                }

                // enqueue runs the request off the main thread, and Retrofit on Android delivers
                // the callbacks on the main thread, so they can update views directly.
                call.enqueue(new Callback<CustomerListResponse>() {
                    @Override
                    public void onResponse(Call<CustomerListResponse> call, Response<CustomerListResponse> response) {
                        try {
                            // Loading state is cleared before any branch, so every outcome, the
                            // catch included, leaves isLoading false.
                            isLoading = false;
                            progressLayout.setVisibility(View.GONE);
                            if (swipeRefresh.isRefreshing()) {
                                swipeRefresh.setRefreshing(false);
                            }

                            Log.e("RESPONSE", String.valueOf(response.isSuccessful()));
                            Log.e("RESPONSE", response.raw().message());

                            if (response.isSuccessful()) {
                                Log.e("RESPONSE", String.valueOf(response.isSuccessful()));
                                CustomerListResponse customerListResponse = response.body();
                                String nextPage;
                                // An empty next page stops paging; otherwise the server's value
                                // becomes the key for the next scroll load.
                                if (!customerListResponse.getNextPage().isEmpty()) {
                                    nextPageKey = customerListResponse.getNextPage();
                                    nextPage = "onResponse: " + customerListResponse.getNextPage();
                                } else {
                                    nextPageKey = null;
                                    nextPage = "null";
                                }
                                Log.e("RESPONSE", nextPage);

                                if (customerListResponse.getStatus() != null) {
                                    Log.e("RESPONSE", customerListResponse.getStatus());
                                    Log.e("RESPONSE", customerListResponse.getMessage());

                                    // Rows are appended only when status is "success" and data
                                    // holds at least one item; an empty success page leaves
                                    // customers unchanged and takes the else branch.
                                    if (customerListResponse.getStatus().equalsIgnoreCase("success")
                                            && customerListResponse.getData() != null
                                            && customerListResponse.getData().size() > 0) {
                                        // Appends to the rows already loaded, which refresh,
                                        // search and activity results empty beforehand so that
                                        // page "1" starts a new list.
                                        customers.addAll(customerListResponse.getData());

                                        totalCountView.setText("Total : "+customers.size());
                                        Toast.makeText(CustomerListActivity.this, customerListResponse.getMessage(),
                                                Toast.LENGTH_LONG).show();

                                        // Points the current adapter at the full list, so a text
                                        // or spinner filter that was showing filteredCustomers is
                                        // replaced by all loaded rows.
                                        customerAdapter.customers = customers;
                                        customerAdapter.notifyDataSetChanged();
                                        customerRecyclerView.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                    } else {
                                        // Every failure path resets the count text to "0" and
                                        // shows the empty view, unless earlier pages are still in
                                        // customers.
                                        if (customers.isEmpty()) {
                                            customerRecyclerView.setVisibility(View.GONE);
                                            emptyView.setVisibility(View.VISIBLE);
                                            totalCountView.setText("0");
                                        }
                                        // lastRequestedPage is not cleared on this path, so the
                                        // same page key is skipped until a reload resets it.
                                        Toast.makeText(CustomerListActivity.this, customerListResponse.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    if (customers.isEmpty()) {
                                        customerRecyclerView.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                        totalCountView.setText("0");
                                    }
                                    Toast.makeText(CustomerListActivity.this, getString(R.string.Something_Went_Wrong),
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // The same page may be asked for again.
                                lastRequestedPage = null;
                                if (customers.isEmpty()) {
                                    customerRecyclerView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                    totalCountView.setText("0");
                                }
                                Toast.makeText(CustomerListActivity.this, response.raw().message(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e1) {
                            // Exceptions while reading the response body end here; isLoading is
                            // already false and lastRequestedPage stays set.
                            if (customers.isEmpty()) {
                                customerRecyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                totalCountView.setText("0");
                            }
                            Toast.makeText(CustomerListActivity.this, "Exception - " + e1.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CustomerListResponse> call, Throwable t) {
                        // Network and conversion failures end here and reset the same view state
                        // as an unsuccessful response.
                        isLoading = false;
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                        progressLayout.setVisibility(View.GONE);
                        // The same page may be asked for again.
                        lastRequestedPage = null;
                        if (customers.isEmpty()) {
                            customerRecyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            totalCountView.setText("0");
                        }
                        Toast.makeText(CustomerListActivity.this, getString(R.string.Something_Went_Wrong),
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Exception e1) {
            // Exceptions while building the request, such as reading preferences or creating the
            // call, end here; lastRequestedPage may already hold pageKey, and then that page is
            // skipped until a reset.
            isLoading = false;
            Log.e("RESPONSE", "Exception- "+e1.getMessage());
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            progressLayout.setVisibility(View.GONE);
            if (customers.isEmpty()) {
                customerRecyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                totalCountView.setText("0");
            }
            Toast.makeText(CustomerListActivity.this, getString(R.string.Something_Went_Wrong),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home returns straight after finish; the filter case breaks out and returns the
        // superclass result after showing the sheet.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_filter:
                // A new sheet is built on every tap, and its views are looked up inside the sheet,
                // so spinnerFL here is the sheet's spinner, not the activity's status spinner.
                filterBottomSheet = new BottomSheetDialog(this, 0);
                filterBottomSheet.setContentView(R.layout.filterbottomsheetlayout);

                financerSpinner = filterBottomSheet.findViewById(R.id.spinnerFL);
                applyButton = filterBottomSheet.findViewById(R.id.apply);

                Log.e("RESPONSE", "showBottomSheetDialog");
                // The apply handler is attached whether or not financers are available.
                applyButton.setOnClickListener(new ApplyFilterClickListener(CustomerListActivity.this));

                // With no financers a toast is shown, but the sheet still opens with its spinner
                // left without an adapter.
                if (financers == null || financers.size() <= 0) {
                    Toast.makeText(this, getString(R.string.FinancerListNotFound), Toast.LENGTH_LONG).show();
                } else {
                    FinancerSpinnerAdapter financerAdapter = new FinancerSpinnerAdapter(this,
                            R.layout.spinner_list_item, financers);
                    financerSpinner.setAdapter(financerAdapter);
                    financerSpinner.setOnItemSelectedListener(new FinancerSelectListener(CustomerListActivity.this));
                }
                filterBottomSheet.show();
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 10, 11 and 12 with RESULT_OK and a true "Flag" extra all reload from
        // page "1". Unlike refresh, they keep the current status filters.
        if (requestCode == 10 && resultCode == RESULT_OK && data != null && data.getBooleanExtra("Flag", false)) {
            long currentTime = clock.getTimestamp();
            customers.clear();
            // Reset so page "1" passes the duplicate check; financerId becomes "" and no search
            // text is sent.
            lastRequestedPage = null;
            loadCustomers(currentTime, null, "1", "");
        }
        if (requestCode == 11 && resultCode == RESULT_OK && data != null && data.getBooleanExtra("Flag", false)) {
            long currentTime = clock.getTimestamp();
            customers.clear();
            lastRequestedPage = null;
            loadCustomers(currentTime, null, "1", "");
        }
        if (requestCode == 12 && resultCode == RESULT_OK && data != null && data.getBooleanExtra("Flag", false)) {
            long currentTime = clock.getTimestamp();
            customers.clear();
            lastRequestedPage = null;
            loadCustomers(currentTime, null, "1", "");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies menu_filter, which opens the financer sheet in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.filter_menu, menu);
        return true;
    }

    public BottomSheetDialog filterBottomSheet;
    public AppCompatButton applyButton;
    public Spinner financerSpinner;
    public LinearLayoutManager layoutManager;
    /**
     * All pages loaded so far, in arrival order; the scroll check compares its size with the
     * adapter's item count.
     */
    public ArrayList<CustomerModel> customers = new ArrayList<>();
    /**
     * Result of the latest spinner or text filter, rebuilt from customers each time.
     */
    public ArrayList<CustomerModel> filteredCustomers = new ArrayList<>();
    /**
     * Checked for null or empty before the filter sheet uses it.
     */
    public ArrayList<FinancerModel> financers;
    /**
     * True only between the start of a drag and the next page request.
     */
    public boolean canLoadMore = false;
    /**
     * Scratch values for the scroll check, overwritten on every onScrolled call.
     */
    public int visibleItemCount;
    public int totalItemCount;
    public int firstVisiblePosition;
}
