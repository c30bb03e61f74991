/*
 * Runs the push path end to end under Robolectric. Each push goes through the app's own messaging
 * service, which stores it in the app's Room database. The assertions then read that database
 * directly, or through the notification list and the main screen's badge. Each activity is built
 * after the pushes it is meant to show, so it loads rows that are already stored.
 */
package com.dorrilio.lockerkeygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;

import app.database.AppDatabase;
import app.database.notification.Notification;

import com.dorrilio.lockerkeygen.activity.MainActivity;
import com.dorrilio.lockerkeygen.activity.NotificationActivity;
import com.dorrilio.lockerkeygen.service.PushMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Pushed notifications: stored by the messaging service, listed, counted and deleted. */
public class NotificationTest extends AppTestBase {

    // A data message as Firebase hands it to the app's messaging service.
    private void push(String title, String message) {
        // A fresh service is built for each push, and create() runs its onCreate before
        // handleIntent is called.
        PushMessagingService service = Robolectric.buildService(PushMessagingService.class).create().get();
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "100000000001")
                .putExtra("title", title)
                .putExtra("message", message);
        // Calling handleIntent directly runs the service's own handling of the message without any
        // delivery through Firebase.
        service.handleIntent(intent);
    }

    private List<Notification> stored() {
        // Reads the rows straight from the DAO rather than through a screen, so the checks see
        // exactly what the service stored.
        return AppDatabase.getInstance(context).database.notificationDao().getAll();
    }

    @Test
    public void aPushedMessageIsStoredUnread() {
        push("EMI due", "Ravi Kumar's EMI is due today");
        List<Notification> stored = stored();
        assertEquals(1, stored.size());
        assertEquals("EMI due", stored.get(0).title);
        assertEquals("Ravi Kumar's EMI is due today", stored.get(0).message);
        // A new push must start unread, which the badge test below also depends on.
        assertFalse(stored.get(0).read);
    }

    @Test
    public void theListShowsTheStoredOnesAndDeleteEmptiesIt() {
        // Built before any push, so there is nothing to list: the empty message is visible and the
        // options menu stays empty, meaning delete is not offered.
        NotificationActivity empty = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.emptyMessage.getVisibility());
        Menu none = new MenuBuilder(empty);
        empty.onCreateOptionsMenu(none);
        assertEquals(0, none.size());

        push("First", "one");
        push("Second", "two");
        // A second activity is needed because the list is loaded at setup. Index 0 being "Second"
        // shows that the newer push is listed first.
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(2, list.notificationAdapter.getItemCount());
        assertEquals("Second", list.notifications.get(0).title);
        assertEquals(View.VISIBLE, list.notificationList.getVisibility());

        Menu menu = new MenuBuilder(list);
        list.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.menu_delete));
        // Delete is expected to clear both the adapter and the stored rows, and each is checked
        // separately.
        shadowOf(list).clickMenuItem(R.id.menu_delete);
        assertEquals(0, list.notificationAdapter.getItemCount());
        assertEquals(0, stored().size());
    }

    @Test
    public void theBadgeCountsTheUnreadPushes() {
        loggedIn();
        push("First", "one");
        push("Second", "two");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two unread pushes give the badge text "2". loggedIn() sets up the session before
        // MainActivity is built.
        assertEquals("2", main.notificationBadgeText.getText().toString());
    }
}
