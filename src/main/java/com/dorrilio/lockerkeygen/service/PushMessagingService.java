package com.dorrilio.lockerkeygen.service;

import androidx.annotation.NonNull;

import app.database.AppDatabase;
import app.database.notification.Notification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stores each pushed message as an unread notification, for the notification list and the
 * dashboard's badge. The title and text come from the notification part, else from the data's
 * "title" and "message".
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Notification notification = new Notification();
        // A message with a notification part takes its title and body only from that part, and the
        // data keys are then ignored. Either value is null if the sender left it out.
        if (remoteMessage.getNotification() != null) {
            notification.title = remoteMessage.getNotification().getTitle();
            notification.message = remoteMessage.getNotification().getBody();
        } else {
            notification.title = remoteMessage.getData().get("title");
            notification.message = remoteMessage.getData().get("message");
        }
        // Local time to the minute, so two messages in the same minute get the same date.
        notification.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        // Starts unread, so it counts toward the dashboard's badge.
        notification.read = false;
        AppDatabase.getInstance(getApplicationContext()).database.notificationDao().insert(notification);
    }
}
