/*
 * Main dashboard screen: it reads the stored account ID, MPIN and auth token, fetches the
 * retailer's balance and per-status customer counts from the server, and shows them on tiles that
 * open the matching list screens. onCreate binds the views, reads the credentials once, wires
 * every click listener, subscribes to the "Notification" messaging topic until that succeeds,
 * registers the Play Core install listener, starts the update check and sends the balance and
 * advertisement requests. The "Refresh" preference links the screen to onResume: onResume reloads
 * the balance only while the flag is true, and a successful balance load clears it. setupSlider
 * fills the banner carousel from advertisement data, or from three fixed banners when it gets
 * null.
 */
package com.dorrilio.lockerkeygen.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

import app.activity.AdvertisementCallback;
import app.activity.AppUpdateInfoListener;
import app.activity.InstallActionHandler;
import app.adapter.SliderAdapter;
import app.database.AppDatabase;
import app.database.notification.Notification;
import app.database.notification.NotificationDao;
import app.model.advertisement.AdvertisementData;
import app.model.balance.BalanceResponse;
import app.util.AppHelper;
import app.util.LoadingDialog;
import app.util.PreferenceHelper;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.install.InstallState;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dorrilio.lockerkeygen.Model.SliderData;
import com.dorrilio.lockerkeygen.R;
import com.dorrilio.lockerkeygen.api.RetrofitClient;
import com.smarteist.autoimageslider.SliderView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own drawer item listener and as the LoadingDialog listener, so
 * dismissLoadingDialog can be called back from that dialog.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, LoadingDialog.DialogListener {

    public ImageView helpImage, navigationDrawerIcon, notificationIcon, notificationKeygenIcon;
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public LinearLayout addCustomerLayout, customerListLayout, topUpLayout, profileLayout, mpinLayout, helpLayout;
    public LinearLayout inactiveLayout, installLayout, lockedLayout, unlockedLayout, deactivatedLayout, uninstallLayout, multipleLockUnlockLayout, sendAdvertisementLayout;
    public SwipeRefreshLayout swipeRefresh;
    public TextView balanceText, inactiveText, installText, lockedText, unlockedText, deactivatedText, uninstallText, retailerNameText, notificationBadgeText;
    /**
     * Stays null if the update setup in onCreate throws before the factory returns; the null
     * checks in installListener and onDestroy rely on this.
     */
    public AppUpdateManager appUpdateManager = null;
    /**
     * Fetched once in onCreate and reused by every checkAppUpdate call, so later resumes attach
     * listeners to the same task instead of querying again; a listener added to an already
     * completed task still fires with that first result.
     */
    public Task<AppUpdateInfo> appUpdateInfoTask;

      public LoadingDialog loadingDialog;

    /**
     * Empty until onCreate reads them from preferences; all three go with every balance and
     * advertisement request, so they must be set before either call.
     */
    public String mpin = "", accountId = "", authToken = "";

    public SliderView sliderView;
    /**
     * Reused across calls; setupSlider clears it first so repeated calls do not stack banners.
     */
    public ArrayList<SliderData> sliderItems = new ArrayList<>();

    /**
     * Sent as the "index" extra by the inactive tile; the other status tiles send 1, 2 and 3 under
     * the same key.
     */
    public static final int defaultIndex = 0;

    /**
     * Supplies the timestamp used as the unique request ID on each API call.
     */
    public AppHelper clock;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // FLAG_SECURE stops screenshots and screen recording of this screen and blanks it in the
        // recent-apps view.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        balanceText = findViewById(R.id.Balance);
        inactiveText = findViewById(R.id.Inactive);
        installText = findViewById(R.id.Install);
        lockedText = findViewById(R.id.Locked);
        unlockedText = findViewById(R.id.Unlocked);
        deactivatedText = findViewById(R.id.Deactivated);
        uninstallText = findViewById(R.id.Uninstall);
        addCustomerLayout = findViewById(R.id.add_customer);
        customerListLayout = findViewById(R.id.customer_list);
         topUpLayout = findViewById(R.id.top_up);
        profileLayout = findViewById(R.id.profile);
        mpinLayout = findViewById(R.id.m_pin);
        helpLayout = findViewById(R.id.help);
        retailerNameText = findViewById(R.id.retailer_name);
        helpImage = findViewById(R.id.img_help);
        navigationDrawerIcon = findViewById(R.id.navigation_drawer);
        sendAdvertisementLayout = findViewById(R.id.SendAdvertisement);


        inactiveLayout = findViewById(R.id.inactive);
        installLayout = findViewById(R.id.install);
        lockedLayout = findViewById(R.id.locked);
        unlockedLayout = findViewById(R.id.unlocked);
        deactivatedLayout = findViewById(R.id.deactivated);
        uninstallLayout = findViewById(R.id.uninstall);
        multipleLockUnlockLayout = findViewById(R.id.multiple_lock_unlock_list);
        notificationIcon = findViewById(R.id.notification);
        notificationKeygenIcon = findViewById(R.id.notification_keygen);
        notificationBadgeText = findViewById(R.id.notification_bag);
        swipeRefresh = findViewById(R.id.SwipeRefresh);

        clock = new AppHelper();

        // Read only here, so a value changed in preferences later is not seen until the activity
        // is created again.
        mpin = PreferenceHelper.getString("MPIN", getApplicationContext());
        accountId = PreferenceHelper.getString("AccountID", getApplicationContext());
        authToken = PreferenceHelper.getString("AuthToken", getApplicationContext());

        String retailerName = PreferenceHelper.getString("Fullname", getApplicationContext());

        retailerNameText.setText(retailerName);

        drawerLayout = findViewById(R.id.drawer_layout);
        // Built without a toolbar, so the drawer is opened through navigationDrawerIcon below
        // rather than a toolbar button.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.Open, R.string.Close);
        // register the toggle as a drawer listener
        drawerLayout.addDrawerListener(drawerToggle);

        // sync the toggle indicator with the current state of the start drawer
        drawerToggle.syncState();

        navigationView = findViewById(R.id.nv);

        navigationDrawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gravity.LEFT must match the side used by closeDrawer in
                // onNavigationItemSelected.
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        navigationView.setNavigationItemSelectedListener(this);

        // A null tint list keeps each menu icon in its own colours instead of the theme tint.
        navigationView.setItemIconTintList(null);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until a callback or the catch block in loadRetailerBalance
                // turns it off.
                swipeRefresh.setRefreshing(true);
                loadRetailerBalance();
            }
        });

        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent second = new Intent(MainActivity.this, QrCodeSecondActivity.class);
                // The shared-element animation only links the two screens if the target layout has
                // a view with the same "transition_fab" transition name.
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(MainActivity.this, helpImage, "transition_fab");
                startActivity(second, options.toBundle());
            }
        });

        addCustomerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addCustomer = new Intent(MainActivity.this, AddCustomerActivity.class);
                addCustomer.putExtra("EDIT", false);
                // Request code 10 is matched in onActivityResult, which reloads the balance when
                // this screen returns RESULT_OK with a true "Flag" extra.
                startActivityForResult(addCustomer, 10);
            }
        });

        customerListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent customerList = new Intent(MainActivity.this, CustomerListActivity.class);
                startActivity(customerList);
            }
        });

        multipleLockUnlockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent multipleLockUnlockList = new Intent(MainActivity.this, MultipleLockUnlockList.class);
                startActivity(multipleLockUnlockList);
            }
        });

        topUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent topUpHistory = new Intent(MainActivity.this, TopUpHistoryActivity.class);
                startActivity(topUpHistory);
            }
        });

        sendAdvertisementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent advertisement = new Intent(MainActivity.this, AdvertisementActivity.class);
                startActivity(advertisement);
            }
        });

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent profile = new Intent(MainActivity.this, ProfileActivity.class);
                startActivity(profile);
            }
        });

        mpinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mpinChange = new Intent(MainActivity.this, MpinSetActivity.class);
                mpinChange.putExtra("ChangeMpin", true);
                startActivity(mpinChange);
            }
        });

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent help = new Intent(MainActivity.this, HelpActivity.class);
                // Opens the help screen at index 1.
                help.putExtra("index", 1);
                startActivity(help);
            }
        });


        notificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent emiListPage = new Intent(MainActivity.this, EmiDueListActivity.class);
                startActivity(emiListPage);
            }
        });

        // The status tiles map to "index" extras: inactive 0, install 1, deactivated 2, uninstall
        // 3; locked and unlocked use a separate "lockindex" key with 1 and 0.
        inactiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent customerList = new Intent(MainActivity.this, CustomerListActivity.class);
                customerList.putExtra("index", defaultIndex);
                startActivity(customerList);
            }
        });

        installLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent customerList = new Intent(MainActivity.this, CustomerListActivity.class);
                customerList.putExtra("index", 1);
                startActivity(customerList);
            }
        });

        uninstallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent customerList = new Intent(MainActivity.this, CustomerListActivity.class);
                customerList.putExtra("index", 3);
                startActivity(customerList);
            }
        });

        deactivatedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent customerList = new Intent(MainActivity.this, CustomerListActivity.class);
                customerList.putExtra("index", 2);
                startActivity(customerList);
            }
        });

        lockedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent customerList = new Intent(MainActivity.this, CustomerListActivity.class);
                // Locked sends 1 and unlocked sends 0 under "lockindex", so the two keys are kept
                // apart from the "index" values.
                customerList.putExtra("lockindex", 1);
                startActivity(customerList);
            }
        });

        unlockedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent customerList = new Intent(MainActivity.this, CustomerListActivity.class);
                customerList.putExtra("lockindex", 0);
                startActivity(customerList);
            }
        });

        // The flag is written only when the subscription task succeeds, so a failed attempt is
        // tried again on the next onCreate.
        if (!PreferenceHelper.getBoolean(getApplicationContext(), "SUBSCRIBED")) {

            // subscribe to the "Notification" topic once
            FirebaseMessaging.getInstance().subscribeToTopic("Notification")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                PreferenceHelper.putBoolean(getApplicationContext(), "SUBSCRIBED", true);
                            }
                        }
                    });

        }

        notificationKeygenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent notificationPage = new Intent(MainActivity.this, NotificationActivity.class);
                startActivity(notificationPage);
            }
        });


        // The listener is registered before checkAppUpdate runs so install progress from an update
        // started by that check is caught; any exception here only logs and the screen loads
        // without update support.
        try {
            appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
            appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            appUpdateManager.registerListener(installListener);
            checkAppUpdate();

        } catch (Exception e) {
            Log.e("Exception 2 : ", e.getMessage());
        }

        // Placed outside the try because loadRetailerBalance catches its own errors and stops the
        // spinner itself.
        loadRetailerBalance();

        try {

            long uniqueRequestID = clock.getTimestamp();

            // The reply is handled by AdvertisementCallback, which is given this activity; only an
            // exception thrown while building or queueing the call reaches the fallback below.
            RetrofitClient.getApiService().advertisement_show("",
                    accountId, mpin, String.valueOf(uniqueRequestID)).enqueue(new AdvertisementCallback(MainActivity.this));

        } catch (Exception e) {
            Log.e("RESPONSE", "RESPONSE" + e.getMessage());
            // null makes setupSlider show the three fixed banners.
            setupSlider(null);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first one right after onCreate, each time adding
        // another listener to the same update task.
        checkAppUpdate();

        // The balance is reloaded only while "Refresh" is true; a successful load in
        // loadRetailerBalance sets it back to false.
        if (PreferenceHelper.getBoolean(getApplicationContext(), "Refresh")) {
            loadRetailerBalance();
        }

        try {

            // Reads unread notifications straight from the local database; any exception from this
            // read leaves the badge at "0".
            NotificationDao notificationDao = AppDatabase.getInstance(getApplicationContext()).database.notificationDao();

            List<Notification> notificationList = notificationDao.getNotificationsByRead(false);

            // The badge shows the unread count as text, e.g. three unread rows give "3"; an empty
            // list gives "0".
            if (notificationList.size() > 0) {
                notificationBadgeText.setText(notificationList.size() + "");
            } else {
                notificationBadgeText.setText("0");
            }

        } catch (Exception e) {
            notificationBadgeText.setText("0");
        }

    }

    /**
     * Sends the account ID, auth token, MPIN and a timestamp request ID, then handles the reply
     * asynchronously. Retrofit on Android runs these callbacks on the main thread, so they can
     * touch views directly. Every path, whether network failure, an error reply or an exception,
     * ends with the swipe spinner off and, except on success, a toast.
     */
    public final void loadRetailerBalance() {
        try {

            long uniqueRequestID = clock.getTimestamp();

            Call<BalanceResponse> balanceCall = RetrofitClient.getApiService().getRetailerAccountBalance("", accountId, authToken, mpin, String.valueOf(uniqueRequestID));

            balanceCall.enqueue(new Callback<BalanceResponse>() {
                @Override
                public void onFailure(Call<BalanceResponse> call, Throwable t) {

                    // Network or conversion failure: stop the spinner if it is running, then show
                    // the generic error.
                    if (swipeRefresh.isRefreshing())
                        swipeRefresh.setRefreshing(false);

                    Toast.makeText(MainActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();

                }

                @Override
                public void onResponse(Call<BalanceResponse> call, Response<BalanceResponse> response) {

                    try {

                        if (swipeRefresh.isRefreshing())
                            swipeRefresh.setRefreshing(false);

                        // A non-2xx reply skips the body and shows the raw HTTP status message
                        // instead.
                        if (response.isSuccessful()) {

                            // A body with no status gets the generic error, not the server
                            // message.
                            if (response.body().getStatus() == null) {
                                Toast.makeText(MainActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                            } else {
                                // Compared without case, so "Success" or "SUCCESS" also count as
                                // success.
                                if (response.body().getStatus().equalsIgnoreCase("success")) {
                                    // Only the first data entry is used; a null or empty list
                                    // shows the server message and leaves the tiles unchanged.
                                    if (response.body().getData() != null && response.body().getData().size() > 0) {
                                        balanceText.setText(response.body().getData().get(0).getBalance());

                                        inactiveText.setText(response.body().getData().get(0).getInactive());
                                        installText.setText(response.body().getData().get(0).getInstall());
                                        lockedText.setText(response.body().getData().get(0).getLocked());
                                        unlockedText.setText(response.body().getData().get(0).getUnlocked());
                                        deactivatedText.setText(response.body().getData().get(0).getDeactivated());
                                        uninstallText.setText(response.body().getData().get(0).getUninstall());

                                        // Cleared only after the tiles are filled, so a failed
                                        // load leaves the flag set and the next onResume tries
                                        // again.
                                        PreferenceHelper.putBoolean(getApplicationContext(), "Refresh", false);
                                    } else {
                                        Toast.makeText(MainActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(MainActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            Toast.makeText(MainActivity.this, response.raw().message(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Any exception while reading the reply, such as a null body, is shown
                        // with its message rather than closing the screen.
                        Toast.makeText(MainActivity.this, "Exception - " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {

            // Catches exceptions thrown while building or queueing the call, before any callback
            // can run.
            if (swipeRefresh.isRefreshing())
                swipeRefresh.setRefreshing(false);

            Toast.makeText(MainActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Adds a new AppUpdateInfoListener to the stored task on each call; if update setup failed and
     * the task is null, the exception is only logged.
     */
    public final void checkAppUpdate() {

        try {

            appUpdateInfoTask.addOnSuccessListener(new AppUpdateInfoListener(MainActivity.this));

        } catch (Exception e) {
            Log.e("Exception 3 : ", e.getMessage());
        }
    }

    /**
     * Registered in onCreate and unregistered on INSTALLED, on FAILED and in onDestroy, whichever
     * comes first.
     */
    public InstallStateUpdatedListener installListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            // Install statuses handled here: downloaded, installed, installing and failed. Any
            // other status is ignored.
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                Toast.makeText(getApplicationContext(), "DOWNLOADED", Toast.LENGTH_LONG).show();
                View mainLayout = findViewById(R.id.MainLayout);

                // Snackbar.make attaches to the first CoordinatorLayout or the window's content
                // above MainLayout; it is shown until dismissed.
                Snackbar snackbar = Snackbar.make(mainLayout, "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
                // The Install action is handled by InstallActionHandler, which is given this
                // activity.
                snackbar.setAction("Install", new InstallActionHandler(MainActivity.this));
                snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_green_dark));
                snackbar.show();
            } else if (state.installStatus() == InstallStatus.INSTALLED) {
                Toast.makeText(getApplicationContext(), "INSTALLED", Toast.LENGTH_LONG).show();

                // Here this is the same object as installListener, so this removes the listener
                // registered in onCreate.
                if (appUpdateManager != null)
                    appUpdateManager.unregisterListener(this);

            } else if (state.installStatus() == InstallStatus.INSTALLING) {
                Toast.makeText(getApplicationContext(), "INSTALLING", Toast.LENGTH_LONG).show();
            } else if (state.installStatus() == InstallStatus.FAILED) {
                Toast.makeText(getApplicationContext(), "FAILED", Toast.LENGTH_LONG).show();

                // After a failure the listener is removed, so later install events are not
                // reported on this screen.
                if (appUpdateManager != null)
                    appUpdateManager.unregisterListener(installListener);

            }
        }
    };

    /**
     * With null it shows three fixed banners with the adapter flag false and leaves the slider's
     * visibility unchanged. Otherwise it uses only the first advertisement entry, adds each of its
     * four images that is not null, sets the flag true and makes the slider visible. For example,
     * an entry with image1 and image3 set and the others null gives two slides.
     */
    public final void setupSlider(ArrayList<AdvertisementData> adData) {

        sliderView = findViewById(R.id.slider);

        // Cleared before any check, so an early return below still leaves the list empty.
        sliderItems.clear();

        SliderAdapter sliderAdapter = null;

        if (adData == null) {

            sliderItems.add(new SliderData("https://images.sample-cdn.example/image/Banner_01.png"));
            sliderItems.add(new SliderData("https://images.sample-cdn.example/image/Banner_02.png"));
            sliderItems.add(new SliderData("https://images.sample-cdn.example/image/Banner_03.png"));

            sliderAdapter = new SliderAdapter(MainActivity.this, sliderItems, false);

        } else {
            if (adData.get(0).getImage1() != null)
                sliderItems.add(new SliderData(adData.get(0).getImage1()));

            if (adData.get(0).getImage2() != null)
                sliderItems.add(new SliderData(adData.get(0).getImage2()));

            if (adData.get(0).getImage3() != null)
                sliderItems.add(new SliderData(adData.get(0).getImage3()));

            if (adData.get(0).getImage4() != null)
                sliderItems.add(new SliderData(adData.get(0).getImage4()));

            // If all four images are null it returns before any view change, leaving the slider as
            // it was.
            if (sliderItems.size() <= 0)
                return;

            sliderView.setVisibility(View.VISIBLE);

            sliderAdapter = new SliderAdapter(MainActivity.this, sliderItems, true);
        }

        // Shared by both branches: left-to-right auto cycling, 3 seconds per slide.
        sliderView.setAutoCycleDirection(SliderView.LAYOUT_DIRECTION_LTR);
        sliderView.setSliderAdapter(sliderAdapter);
        sliderView.setScrollTimeInSec(3);
        sliderView.setAutoCycle(true);
        sliderView.startAutoCycle();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is reported as the auto-update outcome; any result other than
        // RESULT_OK, cancel included, shows the failure toast.
        if (requestCode == 100) {
            if (resultCode != RESULT_OK) {
                //Handle failure here for Auto update
                Toast.makeText(getApplicationContext(), "Auto Update Failed", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Auto Update Success", Toast.LENGTH_LONG).show();
            }

        }

        // Request code 10 is the add-customer screen started from addCustomerLayout.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {

                // A null result Intent or a missing "Flag" extra means no reload.
                if(data != null){

                    if (data.getBooleanExtra("Flag", false)) {
                        loadRetailerBalance();
                    }

                }

            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        try {

            // appUpdateManager is null when update setup failed in onCreate; any exception while
            // unregistering is only printed.
            if (appUpdateManager != null)
                appUpdateManager.unregisterListener(installListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer leads to the two screens that no tile opens.
        if (item.getItemId() == R.id.nav_qr_code) {
            startActivity(new Intent(MainActivity.this, QrCodeActivity.class));
        } else if (item.getItemId() == R.id.nav_privacy_policy) {
            startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
        }
        // The drawer closes for any item, and returning true marks the item as handled.
        drawerLayout.closeDrawer(Gravity.LEFT);
        return true;
    }

    @Override
    public void dismissLoadingDialog() {

        // Dismisses only when the dialog exists and is showing, so a null or already hidden dialog
        // is a no-op.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
}
