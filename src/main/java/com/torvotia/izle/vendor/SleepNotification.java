/*
 * Posts and removes the ongoing sleep mode notification, always under id 345. Both methods catch
 * any exception, so callers never see a failure.
 */
package com.torvotia.izle.vendor;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.torvotia.izle.R;

public class SleepNotification {

    public static void showSleepNotification(Context context) {
        try {

            // setOngoing keeps the notification from being swiped away until
            // cancelSleepNotification removes it.
            Notification notification = new NotificationCompat.Builder(context, "SLEEP_CHANNEL_ID")
                    .setContentTitle(context.getString(R.string.app_name))
                    .setTicker(context.getString(R.string.sleep_mode))
                    .setContentText(context.getString(R.string.sleep_mode))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setOngoing(true)
                    .build();

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Unlike the cancel path, there is no null check here, so a null manager throws and
            // the exception is caught below.
            manager.notify(345, notification);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelSleepNotification(Context context) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(345);
                // cancelAll also clears every other notification this app has posted, such as a
                // reminder still on screen.
                manager.cancelAll();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
