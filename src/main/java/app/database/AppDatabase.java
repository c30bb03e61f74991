/*
 * A process-wide singleton that wraps a Room database of Notification rows. getInstance builds it
 * on first use from the application context and returns the same object afterwards.
 * allowMainThreadQueries lets the DAO be called on the UI thread.
 */
package app.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.database.notification.Notification;
import app.database.notification.NotificationDao;

/**
 * The app's one Room store, the pushed notifications. The screens read it on the main thread.
 */
public class AppDatabase {

    /**
     * Version 1 with exportSchema false, so Room writes no schema file.
     */
    @Database(entities = {Notification.class}, version = 1, exportSchema = false)
    public abstract static class Store extends RoomDatabase {
        public abstract NotificationDao notificationDao();
    }

    private static AppDatabase instance;

    public final Store database;

    private AppDatabase(Context context) {
        // The application context is used so the singleton does not keep an activity alive.
        database = Room.databaseBuilder(context.getApplicationContext(), Store.class, "locker_keygen.db")
                .allowMainThreadQueries()
                .build();
    }

    /**
     * Synchronized, so two threads calling getInstance at the same time cannot build two
     * databases.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AppDatabase(context);
        }
        return instance;
    }
}
