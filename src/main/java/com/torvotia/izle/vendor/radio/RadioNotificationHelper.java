/*
 * Keeps a foreground-service notification in step with radio playback. Each RadioStateListener
 * callback updates the stored state and metadata, and every callback except onStopped can then
 * call startForegroundNotification. That path rebuilds the collapsed and expanded RemoteViews,
 * builds a new Notification from the one reused builder, queues artwork loads into both views,
 * creates the channel on Android O and later, and passes the result to startForeground under a
 * fixed id. Button taps become PendingIntents to RadioService carrying action strings.
 */
package com.torvotia.izle.vendor.radio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.torvotia.izle.R;
import com.torvotia.izle.activities.RadioActivity;
import com.torvotia.izle.data.ConfigUtils;
import com.torvotia.izle.models.Station;
import com.squareup.picasso.Picasso;

public class RadioNotificationHelper implements RadioService.RadioStateListener {
    private static final int NOTIFICATION_ID = 1985;
    /**
     * Latest built notification; loadArtwork hands it to Picasso, which reposts it under
     * NOTIFICATION_ID once an image arrives.
     */
    private Notification notification;

    private Station station;
    private final NotificationCompat.Builder builder;

    /**
     * Now-playing text; when non-null it replaces the status string in both views. It is cleared
     * on error, on pause and on stop.
     */
    private String metadata = null;
    private RadioService service;

    /**
     * Holds a string resource id that serves both as the status text shown when metadata is null
     * and as the mode switch for bindPlayButton and the icon methods.
     */
    private int state = R.string.loading;

    /**
     * Reassigned by buildSmallView and buildLargeView on every rebuild, so they always refer to
     * the views inside the latest notification.
     */
    private RemoteViews smallView;
    private RemoteViews largeView;

    public RadioNotificationHelper(RadioService service) {
        this.service = service;
        // This channel id must match the one createChannel registers on Android O and later.
        this.builder = new NotificationCompat.Builder(service, "channel.radio");

    }

    /**
     * Order matters: buildNotification replaces the notification and both view fields, and
     * loadArtwork must then target those new objects.
     */
    private void refreshNotification(int state) {

        notification = buildNotification(state);
        loadArtwork(this.largeView, R.id.imageview_big_n_logo, notification);
        loadArtwork(this.smallView, R.id.imageview_small_n_logo, notification);
    }

    /**
     * FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the id
     * extra follows the current station.
     */
    private Notification buildNotification(int state) {
        Intent intent = new Intent(service, RadioActivity.class);
        if (station != null) {
            intent.putExtra("id", station.getId());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews largeViews = buildLargeView(state);
        RemoteViews smallViews = buildSmallView(state);

        // Public visibility shows the whole notification on the lock screen; the constant exists
        // only from Lollipop on, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);

        // Because the builder is shared across rebuilds, each setter here overwrites the value
        // from the previous build.
        return builder.setSmallIcon(R.drawable.icon_play)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setCustomBigContentView(largeViews)
                .setCustomContentView(smallViews)
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true).build();
    }

    /**
     * All action intents share request code 0, yet they remain distinct PendingIntents because the
     * action string is part of Intent matching.
     */
    private PendingIntent createActionIntent(String action) {
        Intent intent = new Intent(service, RadioService.class);
        intent.setAction(action);
        return PendingIntent.getService(service, 0, intent, 0);
    }


    private RemoteViews buildLargeView(int stateRes) {
        this.largeView = new RemoteViews(service.getPackageName(), R.layout.layout_notification_large);
        applyLargeIcons(largeView, stateRes);
        bindLargeClicks(largeView);
        bindLargeViews(largeView, stateRes);

        return largeView;
    }

    private RemoteViews buildSmallView(int state) {
        smallView = new RemoteViews(service.getPackageName(), R.layout.layout_notification_small);
        applySmallIcons(smallView, state);
        bindSmallClicks(smallView);
        bindSmallViews(smallView, state);

        return smallView;
    }

    /**
     * The station must be set before this runs, since its name is read directly.
     */
    private void bindLargeViews(RemoteViews remoteViews, int state) {
        remoteViews.setTextViewText(R.id.textview_big_n_title, station.getName());
        // Example: with metadata "Artist - Song" that text is shown; with null metadata and state
        // status_paused, the paused string is shown instead.
        remoteViews.setTextViewText(R.id.textview_big_n_desc, metadata != null ? metadata : service.getString(state));
        bindPlayButton(remoteViews, R.id.imagebutton_big_n_play, R.id.progressbar_big_n, state);
    }

    private void bindSmallViews(RemoteViews remoteViews, int state) {
        remoteViews.setTextViewText(R.id.textview_small_n_title, station.getName());
        remoteViews.setTextViewText(R.id.textview_small_n_desc, metadata != null ? metadata : service.getString(state));
        bindPlayButton(remoteViews, R.id.imagebutton_small_n_playpause, R.id.progressbar_small_n, state);
    }

    /**
     * There are three cases. Loading hides the button and shows the spinner; status_playing shows
     * a pause icon; every other state, such as paused or error, shows a play icon. Which drawable
     * set is used depends on isLegacyDevice.
     */
    private void bindPlayButton(RemoteViews remoteViews, int imgButtonViewId, int progressBarViewId, int state) {
        if (state == R.string.loading) {
            remoteViews.setViewVisibility(imgButtonViewId, View.GONE);
            remoteViews.setViewVisibility(progressBarViewId, View.VISIBLE);
        } else if (state == R.string.status_playing) {
            remoteViews.setViewVisibility(progressBarViewId, View.GONE);
            remoteViews.setImageViewResource(imgButtonViewId, isLegacyDevice() ? R.drawable.icon_pause : R.drawable.ic_pause_notif);
            remoteViews.setViewVisibility(imgButtonViewId, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(progressBarViewId, View.GONE);
            remoteViews.setImageViewResource(imgButtonViewId, isLegacyDevice() ? R.drawable.icon_play_big : R.drawable.ic_play_notif);
            remoteViews.setViewVisibility(imgButtonViewId, View.VISIBLE);
        }
    }

    /**
     * Queues two image loads into the same view: first the launcher icon, then either the station
     * thumbnail for premium users or a fixed radio image. Any exception from the premium check or
     * the second load is printed and swallowed, so the notification is still posted.
     */
    private void loadArtwork(RemoteViews remoteViews, int imageViewId, Notification notification) {
        Picasso.with(service).load(R.mipmap.ic_launcher).into(remoteViews, imageViewId, NOTIFICATION_ID, notification);
        try {
            if(ConfigUtils.isPremiumUser(service)) {
                Picasso.with(service).load(station.getThumb()).into(remoteViews, imageViewId, NOTIFICATION_ID, notification);
            } else {
                Picasso.with(service).load(R.drawable.image_radio).into(remoteViews, imageViewId, NOTIFICATION_ID, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the expanded view has prev and next buttons; all four buttons send their action to
     * RadioService.
     */
    private void bindLargeClicks(RemoteViews remoteViews) {
        remoteViews.setOnClickPendingIntent(R.id.imagebutton_big_n_close, createActionIntent("action.stop"));
        remoteViews.setOnClickPendingIntent(R.id.imagebutton_big_n_prev, createActionIntent("action.prev"));
        remoteViews.setOnClickPendingIntent(R.id.imagebutton_big_n_next, createActionIntent("action.next"));
        remoteViews.setOnClickPendingIntent(R.id.imagebutton_big_n_play, createActionIntent("action.play.pause"));
    }

    private void bindSmallClicks(RemoteViews remoteViews) {
        remoteViews.setOnClickPendingIntent(R.id.imagebutton_small_n_playpause, createActionIntent("action.play.pause"));
        remoteViews.setOnClickPendingIntent(R.id.imagebutton_small_n_close, createActionIntent("action.stop"));
    }

    /**
     * Pre-Lollipop devices get the icon_ drawables and newer ones the ic_ set. The play slot shows
     * pause only for status_playing, and the progress bar is set to indeterminate.
     */
    private void applyLargeIcons(RemoteViews remoteViews, int status) {
        if (isLegacyDevice()) {
            applyLargeIconsLegacy(remoteViews, status);
        } else {
            remoteViews.setImageViewResource(R.id.imagebutton_big_n_close, R.drawable.ic_close_black_24dp);
            remoteViews.setImageViewResource(R.id.imagebutton_big_n_next, R.drawable.ic_next);
            remoteViews.setImageViewResource(R.id.imagebutton_big_n_prev, R.drawable.ic_prev);
            remoteViews.setImageViewResource(R.id.imagebutton_big_n_play, status == R.string.status_playing ? R.drawable.ic_pause_notif : R.drawable.ic_play_notif);
            remoteViews.setProgressBar(R.id.progressbar_big_n, 0, 0, true);
        }
    }

    private boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    private void applyLargeIconsLegacy(RemoteViews remoteViews, int status) {
        remoteViews.setImageViewResource(R.id.imagebutton_big_n_close, R.drawable.icon_close);
        remoteViews.setImageViewResource(R.id.imagebutton_big_n_next, R.drawable.icon_next);
        remoteViews.setImageViewResource(R.id.imagebutton_big_n_prev, R.drawable.icon_prev);
        if (status == R.string.status_playing) {
            remoteViews.setImageViewResource(R.id.imagebutton_big_n_play, R.drawable.icon_pause);
        } else {
            remoteViews.setImageViewResource(R.id.imagebutton_big_n_play, R.drawable.icon_play_big);
        }
        remoteViews.setProgressBar(R.id.progressbar_big_n, 0, 0, true);
    }

    private void applySmallIcons(RemoteViews remoteViews, int status) {
        if (isLegacyDevice()) {
            applySmallIconsLegacy(remoteViews, status);
        } else {
            remoteViews.setImageViewResource(R.id.imagebutton_small_n_close, R.drawable.ic_close_black_24dp);
            remoteViews.setImageViewResource(R.id.imagebutton_small_n_playpause, status == R.string.status_playing ? R.drawable.ic_pause_notif : R.drawable.ic_play_notif);
            remoteViews.setProgressBar(R.id.progressbar_small_n, 0, 0, true);
        }
    }

    private void applySmallIconsLegacy(RemoteViews remoteViews, int status) {
        remoteViews.setImageViewResource(R.id.imagebutton_small_n_close, R.drawable.icon_close);
        if (status == R.string.status_playing) {
            remoteViews.setImageViewResource(R.id.imagebutton_small_n_playpause, R.drawable.icon_pause);
        } else {
            remoteViews.setImageViewResource(R.id.imagebutton_small_n_playpause, R.drawable.icon_play_big);
        }
        remoteViews.setProgressBar(R.id.progressbar_small_n, 0, 0, true);
    }

    public int getNotificationId() {
        return NOTIFICATION_ID;
    }

    /**
     * Runs on every redraw, not just the first: calling startForeground again with the same id
     * updates the posted notification. Any Throwable during build or posting ends in a toast and a
     * stack trace instead of reaching the caller.
     */
    private void startForegroundNotification(int state) {
        try {
            refreshNotification(state);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel();
            }
            service.startForeground(getNotificationId(), notification);
        } catch (Throwable th) {
            Toast.makeText(service, "Unable to start foreground player view", Toast.LENGTH_SHORT).show();
            th.printStackTrace();
        }
    }

    /**
     * Low importance keeps the channel silent. The channel is requested again on each redraw on
     * Android O and later.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel() {
        if (service != null) {
            NotificationChannel channel = new NotificationChannel("channel.radio", "Radyo", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Without a station the views cannot be filled, so a playing event that arrives before any
     * onStationChanged only records the state.
     */
    @Override
    public void onPlaying() {
        state = R.string.status_playing;
        RadioLog.logError("NotificationHelper","ON PREPARED");
        if (station != null) {
            startForegroundNotification(state);
        }
    }

    @Override
    public void onStationChanged(Station station) {
        state = R.string.loading;
        RadioLog.logError("NotificationHelper","ON LOADING");
        this.station = station;
        startForegroundNotification(state);
   }

    @Override
    public void onError(String message) {
        state = R.string.status_error;
        RadioLog.logError("NotificationHelper","ON ERROR");
        metadata = null;
        Toast.makeText(service, "Error while starting foregroung", Toast.LENGTH_SHORT).show();
        startForegroundNotification(state);
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        RadioLog.logError("NotificationHelper","ON PAUSE_RESUME " + "PLAYING: " + playing);
        state = playing ? R.string.status_playing : R.string.status_paused;
        if (!playing) metadata = null;
        startForegroundNotification(state);
    }

    @Override
    public void onMetadataChanged(String metadata) {
        RadioLog.logError("NotificationHelper", "ON METADATA: " + metadata);
        this.metadata = metadata;
        if (metadata != null) {
            startForegroundNotification(state);
        }
    }

    @Override
    public void onStopped() {
        RadioLog.logError("NotificationHelper","ON PLAYBACK STOP");
        metadata = null;
        state = R.string.status_paused;
    }
}
