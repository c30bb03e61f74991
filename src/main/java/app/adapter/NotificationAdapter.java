/*
 * Binds Notification rows to inflated items, one TextView each for title, message and date, in the
 * order of the list it is given.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.notification.Notification;

import com.dorrilio.lockerkeygen.R;

import java.util.ArrayList;

/**
 * The stored notifications, newest first, each with its title, message and date.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {
    public final Activity activity;
    /**
     * The display order is the order of this list; the adapter does not sort it.
     */
    public final ArrayList<Notification> notifications;

    public NotificationAdapter(Activity activity, ArrayList<Notification> notifications) {
        this.activity = activity;
        this.notifications = notifications;
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with parent but attachToRoot false, so the RecyclerView attaches the view
        // itself.
        return new NotificationHolder(LayoutInflater.from(activity).inflate(R.layout.notification_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NotificationHolder holder, int position) {
        // The date is shown exactly as the stored string.
        holder.title.setText(notifications.get(position).title);
        holder.message.setText(notifications.get(position).message);
        holder.date.setText(notifications.get(position).date);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Looks up the three TextViews once per inflated item.
     */
    public static class NotificationHolder extends RecyclerView.ViewHolder {
        public final TextView title, message, date;

        public NotificationHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.NotificationTitle);
            message = itemView.findViewById(R.id.NotificationMessage);
            date = itemView.findViewById(R.id.NotificationDate);
        }
    }
}
