/*
 * Runs when the reminder broadcast arrives. It makes sure the notification channel exists, then
 * posts one notification that opens MainActivity when tapped and is dismissed by that tap.
 */
package com.dravirex.strongarmsworkout.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravirex.strongarmsworkout.MainActivity;
import com.dravirex.strongarmsworkout.R;

/**
 * Fired by the daily alarm that ReminderFragment schedules: posts a notification that opens the
 * app.
 */
public class ReminderReceiver extends BroadcastReceiver {
    /**
     * Changing this id creates a separate channel, and the user's settings for the old one do not
     * carry over.
     */
    private static final String CHANNEL_ID = "workout_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists does nothing.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));

        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent each time rather
        // than adding a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        // Fixed id 1, so a new reminder replaces one that is still shown instead of stacking
        // beside it.
        manager.notify(1, notification);
    }
}
