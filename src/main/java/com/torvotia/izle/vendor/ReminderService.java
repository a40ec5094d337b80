/*
 * A started service that posts one reminder notification for a channel from intent extras and then
 * stops itself. onStartCommand reads the channel id, channel title and user message. It posts a
 * notification only when the title is non-empty and the id is not -1. Tapping that notification
 * opens MainActivity with the channel id. Each start request is fully handled within that single
 * call.
 */
package com.torvotia.izle.vendor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.torvotia.izle.R;
import com.torvotia.izle.activities.MainActivity;

/**
 * Hatirlatma bildirimini 'showReminderNotification()' ile gosteren servis
 */
public class ReminderService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind and the service works only through start requests.
        return null;
    }


    private void showReminderNotification(String title, String text, int channelId) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "CHANNEL_REMINDER");

        Intent activityStartIntent = new Intent(this, MainActivity.class);

        //istegin baslatacagi kanali da ilet
        activityStartIntent.putExtra("reminder.run.channel", channelId);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so a tap delivers the newest reminder's channel id.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(this, 0, activityStartIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri notificationSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification notifyDetails = notification
                .setSmallIcon(R.drawable.icon_play)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setSound(notificationSound)
                .setAutoCancel(true)
                .setLights(Color.parseColor("#4CAF50"), 500, 500)
                .setContentTitle("Canlı TV Hatırlatma")
                .setContentText("Hatırlatma: " + text + " / " + title)
                .build();

        if (manager != null) {
            // The fixed id 154 means a new reminder replaces any reminder still on screen instead
            // of stacking.
            manager.notify(154, notifyDetails);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //defaultlari ayarla
        int channelId = -1;
        // The empty title default fails the check below, so a null intent posts nothing.
        String title = "";
        String text = "";

        if (intent != null) {
            //kanal id
            channelId = intent.getIntExtra("reminder.channel.id", -1);
            //kanal basligi
            title = intent.getStringExtra("reminder.channel.title");
            //user defined message
            text = intent.getStringExtra("reminder.user.message");
        }

        //eger kullanicinin hatirlaticsi varsa, kullaniciyi kanaldan haberdar et
        if (title != null && !title.isEmpty() && channelId != -1) {
            showReminderNotification(title, text, channelId);
        }
        // The notification is posted, so the service has nothing more to do.
        stopSelf(startId);
        // Should the system restart the service, the null intent it gets is handled above.
        return super.onStartCommand(intent, flags, startId);
    }
}
