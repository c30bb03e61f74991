package com.dorrilio.lockerkeygen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.RuntimeEnvironment;

import app.database.AppDatabase;
import app.util.PreferenceHelper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import lockerbackend.LockerBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in on the app's configured port for each test, and waits for the
 * app's callbacks on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected LockerBackend backend;
    protected Context context;

    @Before
    public void startBackend() throws Exception {
        // The port must be the one RetrofitClient.BASE_URL names, or every call fails to connect.
        backend = new LockerBackend().start(LockerBackend.configuredPort());
        context = RuntimeEnvironment.getApplication();
        // The host's part: start Firebase as the manifest's provider would.
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.dorrilio.lockerkeygen.firebaseinitprovider");
    }

    @After
    public void stopBackend() {
        backend.stop();
        // A new store for each test, as each test has a new app.
        AppDatabase store = ReflectionHelpers.getStaticField(AppDatabase.class, "instance");
        if (store != null) store.database.close();
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
    }

    // The state a finished login leaves: the account of the seed's retailer and its MPIN.
    protected void loggedIn() {
        PreferenceHelper.putString(context, "AccountID", "R1001");
        PreferenceHelper.putString(context, "AuthToken", "token-r1001");
        PreferenceHelper.putString(context, "Fullname", "Asha Mobiles");
        PreferenceHelper.putString(context, "RETAILER_NUMBER", "9876543210");
        PreferenceHelper.putString(context, "MPIN", "1234");
    }

    protected static void await(BooleanSupplier condition) {
        // Gives up after ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Callbacks are posted to the main looper, so they run only when it is idled; without
            // this the condition never turns true.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the callback that met the condition posted in turn.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void awaitToast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text passes at
        // once; tests reset ShadowToast when a text repeats.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // The first view of this type under root, in layout order.
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    // What pulling the list down does.
    protected static void swipeRefresh(SwipeRefreshLayout layout) {
        // Reads the private field "mListener" by reflection; a rename in the library breaks this.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        listener.onRefresh();
    }

    protected static void click(View view) {
        // performClick returns false when the view has no click listener, which fails the test.
        // Idling then runs what the click posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
