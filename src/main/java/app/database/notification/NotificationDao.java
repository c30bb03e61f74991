/*
 * Room DAO for the notification table: insert a row, read all rows with the highest id first,
 * filter rows by their read flag, or delete every row.
 */
package app.database.notification;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface NotificationDao {

    @Insert
    void insert(Notification notification);

    @Query("SELECT * FROM notification ORDER BY id DESC")
    List<Notification> getAll();

    /**
     * Passing false returns the rows that are still unread.
     */
    @Query("SELECT * FROM notification WHERE read = :read")
    List<Notification> getNotificationsByRead(boolean read);

    @Query("DELETE FROM notification")
    void deleteAll();
}
