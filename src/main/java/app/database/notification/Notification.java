package app.database.notification;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A pushed notification as stored; read is false until it has been seen.
 */
@Entity(tableName = "notification")
public class Notification {
    /**
     * Auto ids grow with each insert, which is what getAll relies on to list newest first.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String title;
    public String message;
    public String date;
    public boolean read;
}
