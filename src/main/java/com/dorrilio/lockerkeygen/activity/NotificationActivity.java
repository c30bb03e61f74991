package com.dorrilio.lockerkeygen.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.adapter.NotificationAdapter;

import app.database.AppDatabase;
import app.database.notification.Notification;
import app.database.notification.NotificationDao;

import com.dorrilio.lockerkeygen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists stored notifications. A Delete action appears in the Action Bar only while the list has at
 * least one item.
 */
public class NotificationActivity extends AppCompatActivity
{
    public ActionBar actionBar;
    public RecyclerView notificationList;
    public LinearLayoutManager layoutManager;
    public NotificationAdapter notificationAdapter;
    /**
     * This stays empty until stored rows load. onCreateOptionsMenu reads its size to decide
     * whether to inflate the Delete menu.
     */
    public ArrayList<Notification> notifications = new ArrayList<>();
    public TextView emptyMessage;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // FLAG_SECURE blocks screenshots and blanks this screen in the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);

        actionBar = getSupportActionBar();
        //Show the Up Button in the Action Bar
        actionBar.setDisplayHomeAsUpEnabled(true);
        //Show the Title on the Action Bar
        actionBar.setTitle(getString(R.string.AppNotification));

        notificationList = findViewById(R.id.NotificationRV);
        emptyMessage = findViewById(R.id.NoNotificationList);

        //Added the Layout Manager for RecyclerView
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        notificationList.setLayoutManager(layoutManager);
        //Optimize the performance
        notificationList.setHasFixedSize(true);

        try
        {
            NotificationDao notificationDao = AppDatabase.getInstance(getApplicationContext()).database.notificationDao();
            List<Notification> storedNotifications;
            // A failed read is handled like an empty store: no adapter is attached and the empty
            // message is shown.
            try {
                storedNotifications = notificationDao.getAll();
            }catch (Exception e){
                // invalidateOptionsMenu makes the system call onCreateOptionsMenu again. With an
                // empty list, that call inflates no menu.
                invalidateOptionsMenu();
                notificationList.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
                return;
            }

            // The adapter is created only on this branch. When nothing is stored,
            // notificationAdapter stays null.
            if (storedNotifications.size() > 0)
            {
                notifications.addAll(storedNotifications);
                notificationAdapter = new NotificationAdapter(this, notifications);
                notificationList.setAdapter(notificationAdapter);

                //Showing RecyclerView Notification List
                notificationList.setVisibility(View.VISIBLE);
                emptyMessage.setVisibility(View.GONE);

                //Show Overflow menu and delete button on Action Bar
                invalidateOptionsMenu();

            }
            else
            {
                //Hide Overflow menu and delete button on Action Bar
                invalidateOptionsMenu();

                //Hiding RecyclerView Notification List
                notificationList.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            //Hide Overflow menu and delete button on Action Bar
            invalidateOptionsMenu();

            //Hiding RecyclerView Notification List
            notificationList.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }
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
        else if(id == R.id.menu_delete)
        {
            //This ID represents the Delete button.
            NotificationDao notificationDao;
            // If the database cannot be opened, the tap is consumed and the list is left
            // unchanged.
            try {
                notificationDao = AppDatabase.getInstance(this).database.notificationDao();
            }catch (Exception e){
                e.printStackTrace();
                return true;
            }

            // The store is cleared before the list. If deleteAll throws, the screen keeps showing
            // the old rows.
            try {
                notificationDao.deleteAll();

                // The size must be read before clear(). Afterwards it is 0, and the adapter would
                // be told that nothing was removed.
                int size = notifications.size();
                //Clear All items from ArrayList<Notification>
                notifications.clear();
                //Tell the adapter which range was removed so its item count stays in sync with the list
                notificationAdapter.notifyItemRangeRemoved(0, size);
                //Hide the delete button and show that the list is empty
                invalidateOptionsMenu();
                notificationList.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
                return true;
            }catch (Exception e){
                e.printStackTrace();
                return true;
            }
        }
        else
        {
            //If we got here, the user's action was not recognized.
            //Invoke the superclass to handle it.
            return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * The menu is inflated only for a non-empty list. Otherwise this returns true with no items,
     * so the Action Bar shows no Delete button.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(notifications!=null) {
            if (notifications.size() > 0) {
                getMenuInflater().inflate(R.menu.notification_menu, menu);
                return super.onCreateOptionsMenu(menu);
            }
        }
        return true;
    }
}
