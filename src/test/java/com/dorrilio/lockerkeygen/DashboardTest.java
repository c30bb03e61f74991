/*
 * Starts MainActivity for a logged-in retailer and checks what the dashboard loads from the
 * backend, which tiles and drawer items open which screens, the notification badge, the
 * advertisement slider and the in-app update flow. Figures are changed in the backend's retailer
 * JSON between reloads, and each reload is awaited on the balance text because replies arrive
 * after setup. Navigation is checked through Robolectric's record of started intents, taken one
 * per click in order. The update flow swaps in Play Core's FakeAppUpdateManager so its states can
 * be stepped by hand.
 */
package com.dorrilio.lockerkeygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;


import app.database.AppDatabase;
import app.database.notification.Notification;
import app.util.PreferenceHelper;

import com.dorrilio.lockerkeygen.activity.AddCustomerActivity;
import com.dorrilio.lockerkeygen.activity.AdvertisementActivity;
import com.dorrilio.lockerkeygen.activity.CustomerListActivity;
import com.dorrilio.lockerkeygen.activity.EmiDueListActivity;
import com.dorrilio.lockerkeygen.activity.HelpActivity;
import com.dorrilio.lockerkeygen.activity.MainActivity;
import com.dorrilio.lockerkeygen.activity.MpinSetActivity;
import com.dorrilio.lockerkeygen.activity.MultipleLockUnlockList;
import com.dorrilio.lockerkeygen.activity.NotificationActivity;
import com.dorrilio.lockerkeygen.activity.PrivacyPolicyActivity;
import com.dorrilio.lockerkeygen.activity.ProfileActivity;
import com.dorrilio.lockerkeygen.activity.QrCodeActivity;
import com.dorrilio.lockerkeygen.activity.QrCodeSecondActivity;
import com.dorrilio.lockerkeygen.activity.TopUpHistoryActivity;
import com.dorrilio.lockerkeygen.Model.SliderData;
import com.dorrilio.lockerkeygen.api.RetrofitClient;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import lockerbackend.LockerBackend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The dashboard of a logged-in retailer, against the backend stand-in. */
public class DashboardTest extends AppTestBase {

    /**
     * Each test starts from a logged-in session, so the dashboard can request the retailer's
     * figures.
     */
    @Before
    public void logIn() {
        loggedIn();
    }

    /**
     * Builds and starts the dashboard; its figures arrive later, so callers await the text they
     * check.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void showsTheBalanceAndCountsAndReloadsThem() {
        MainActivity main = start();
        // Waits on the balance, then reads the name and the six counts in the order inactive,
        // install, locked, unlocked, deactivated, uninstall.
        await(() -> main.balanceText.getText().toString().equals("25"));
        assertEquals("Asha Mobiles", main.retailerNameText.getText().toString());
        TextView[] counts = {main.inactiveText, main.installText, main.lockedText, main.unlockedText,
                main.deactivatedText, main.uninstallText};
        String[] expected = {"1", "2", "1", "1", "1", "1"};
        for (int i = 0; i < counts.length; i++) assertEquals(expected[i], counts[i].getText().toString());

        // Each balance change in the retailer JSON is picked up by a reload: first by
        // pull-to-refresh, which must also stop the refreshing spinner, then by a RESULT_OK reply
        // with Flag true from the add-customer screen.
        backend.retailers.get(0).getAsJsonObject().addProperty("balance", "30");
        swipeRefresh(main.swipeRefresh);
        await(() -> main.balanceText.getText().toString().equals("30"));
        assertFalse(main.swipeRefresh.isRefreshing());

        backend.retailers.get(0).getAsJsonObject().addProperty("balance", "35");
        click(main.addCustomerLayout);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("Flag", true));
        await(() -> main.balanceText.getText().toString().equals("35"));
    }

    @Test
    public void aReplyThatIsNotSuccessShowsItsMessageAndKeepsTheFigures() {
        MainActivity main = start();
        await(() -> main.balanceText.getText().toString().equals("25"));
        // Changing the stored AuthToken makes the refresh reply a failure; its message must show
        // as a toast while the old balance and counts stay.
        backend.retailers.get(0).getAsJsonObject().addProperty("AuthToken", "changed");
        backend.retailers.get(0).getAsJsonObject().addProperty("balance", "30");

        swipeRefresh(main.swipeRefresh);
        awaitToast("Session expired, please log in again");
        assertEquals("25", main.balanceText.getText().toString());
        assertEquals("2", main.installText.getText().toString());
    }

    @Test
    public void everyTileOpensItsScreen() {
        MainActivity main = start();
        // Add customer is started for a result with request code 10; every other tile is a plain
        // start listed below.
        click(main.addCustomerLayout);
        assertEquals(10, shadowOf(main).getNextStartedActivityForResult().requestCode);
        // Each row is view, expected activity, extra key and extra value, with a null key meaning
        // no extra is checked; index 0 to 3 and lockindex 1 and 0 select the status lists.
        Object[][] tiles = {
                {main.customerListLayout, CustomerListActivity.class, null, null},
                {main.inactiveLayout, CustomerListActivity.class, "index", 0},
                {main.installLayout, CustomerListActivity.class, "index", 1},
                {main.deactivatedLayout, CustomerListActivity.class, "index", 2},
                {main.uninstallLayout, CustomerListActivity.class, "index", 3},
                {main.lockedLayout, CustomerListActivity.class, "lockindex", 1},
                {main.unlockedLayout, CustomerListActivity.class, "lockindex", 0},
                {main.multipleLockUnlockLayout, MultipleLockUnlockList.class, null, null},
                {main.topUpLayout, TopUpHistoryActivity.class, null, null},
                {main.sendAdvertisementLayout, AdvertisementActivity.class, null, null},
                {main.profileLayout, ProfileActivity.class, null, null},
                {main.mpinLayout, MpinSetActivity.class, "ChangeMpin", true},
                {main.helpLayout, HelpActivity.class, "index", 1},
                {main.notificationIcon, EmiDueListActivity.class, null, null},
                {main.notificationKeygenIcon, NotificationActivity.class, null, null},
                {main.helpImage, QrCodeSecondActivity.class, null, null},
        };
        for (Object[] tile : tiles) {
            click((View) tile[0]);
            // getNextStartedActivity takes the intent off Robolectric's queue, so each click is
            // matched with its own intent.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
            if (tile[2] != null) assertEquals(tile[3], started.getExtras().get((String) tile[2]));
        }
    }

    @Test
    public void theDrawerOpensAndItsItemsOpenQrCodeAndPrivacyPolicy() {
        MainActivity main = start();
        click(main.navigationDrawerIcon);
        // Frames, as a screen would draw them while the drawer slides in.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.drawerLayout.computeScroll();
        }
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.LEFT));

        // Menu actions are fired directly on the navigation menu, each expected to start its own
        // screen.
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_qr_code, 0);
        assertEquals(QrCodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_privacy_policy, 0);
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBadgeCountsUnreadNotifications() {
        // Three notifications are stored before start, two unread, and the badge must show 2, the
        // unread count.
        for (boolean read : new boolean[]{false, false, true}) {
            Notification n = new Notification();
            n.title = "EMI";
            n.read = read;
            AppDatabase.getInstance(context).database.notificationDao().insert(n);
        }
        MainActivity main = start();
        assertEquals("2", main.notificationBadgeText.getText().toString());
    }

    @Test
    public void theSliderShowsTheAdvertisementsOrTheDefaultBanners() throws Exception {
        MainActivity main = start();
        // With the backend up, two advertisements arrive with image URLs built on
        // RetrofitClient.BASE_URL, and the slider holds one child view.
        await(() -> main.sliderItems.size() == 2);
        assertEquals(RetrofitClient.BASE_URL + "ads/diwali.png", main.sliderItems.get(0).getImgUrl());
        assertEquals(1, main.sliderView.getChildCount());

        // With the backend stopped, a second dashboard falls back to three built-in banners whose
        // URLs contain /Banner_0; the backend is started again on its configured port at the end.
        backend.stop();
        MainActivity offline = start();
        await(() -> offline.sliderItems.size() == 3);
        for (SliderData banner : offline.sliderItems) assertTrue(banner.getImgUrl().contains("/Banner_0"));
        backend.start(LockerBackend.configuredPort());
    }

    @Test
    public void theTopicSubscriptionRunsAndSubscribedWaitsForItsSuccess() {
        // Checks only that FirebaseMessaging is available, that SUBSCRIBED stays unset and that
        // the dashboard keeps running.
        MainActivity main = start();
        assertNotNull(FirebaseMessaging.getInstance());
        // Without Play services the subscription stays pending, so nothing is stored yet.
        assertFalse(PreferenceHelper.getBoolean(context, "SUBSCRIBED"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void aDownloadedUpdateOffersInstallAndInstallingRemovesTheListener() {
        MainActivity main = start();
        List<InstallStateUpdatedListener> removed = new ArrayList<>();
        // Records every unregistered listener so the end of the test can check that installing
        // removes the app's install listener.
        FakeAppUpdateManager fake = new FakeAppUpdateManager(main) {
            @Override
            public void unregisterListener(InstallStateUpdatedListener listener) {
                removed.add(listener);
                super.unregisterListener(listener);
            }
        };
        // Moves the listener from the real manager to the fake and replaces appUpdateInfoTask with
        // the fake's info, a flexible update of version code 2, before checkAppUpdate runs, so the
        // check reads the fake's state.
        main.appUpdateManager.unregisterListener(main.installListener);
        main.appUpdateManager = fake;
        fake.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        main.appUpdateInfoTask = fake.getAppUpdateInfo();
        fake.registerListener(main.installListener);
        main.checkAppUpdate();
        await(fake::isConfirmationDialogVisible);

        // Steps the fake through accept, download start and completion; the finished download must
        // toast DOWNLOADED and show a snackbar whose action reads Install.
        fake.userAcceptsUpdate();
        fake.downloadStarts();
        fake.downloadCompletes();
        await(() -> find(main.getWindow().getDecorView(), SnackbarContentLayout.class) != null);
        assertEquals("DOWNLOADED", ShadowToast.getTextOfLatestToast());
        TextView install = find(main.getWindow().getDecorView(), SnackbarContentLayout.class).getActionView();
        assertEquals("Install", install.getText().toString());

        // Tapping Install shows the fake's install splash; on completion the app toasts INSTALLED
        // and unregisters its listener, which the override records.
        click(install);
        assertTrue(fake.isInstallSplashScreenVisible());
        fake.installCompletes();
        awaitToast("INSTALLED");
        assertTrue(removed.contains(main.installListener));
    }
}
