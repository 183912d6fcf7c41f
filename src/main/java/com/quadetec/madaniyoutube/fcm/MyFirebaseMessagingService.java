/*
 * Receives push messages and posts each notification body as a local notification on one fixed
 * channel. On Android O and later, the channel is created before every post, because a
 * notification sent to a channel that does not exist is not shown. showNotification builds two
 * broadcasts to NotificationReceiver, one for viewing and one for dismissing, each carrying the
 * notification id, and AppConstants.isFirstRun decides which one a tap sends. The
 * NotificationManager is fetched once and kept in a field.
 */
package com.quadetec.madaniyoutube.fcm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.util.AppConstants;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quadetec.madaniyoutube.R;
import com.quadetec.madaniyoutube.receivers.NotificationReceiver;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String simpleName = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * The channel id is this literal text plus the class name, and its hash also serves as the
     * notification id.
     */
    public static final String CHANNEL_ID = "${applicationId}.channel." + simpleName;
    public static final String channelName = "CHANNEL_" + simpleName;

    private NotificationManager notificationManager;

    @Override
    public void onNewToken(String token) {
        handleNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Re-creating an existing channel leaves its lights, vibration and lock-screen settings
        // unchanged, so the settings below only take effect where the channel does not exist yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

        // Nothing is shown when getNotification() returns null.
        if (remoteMessage.getNotification() != null)
            showNotification(remoteMessage.getNotification().getBody());

    }

    private void handleNewToken(String token) {

    }

    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel() {

        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        notificationChannel.setLightColor(Color.GREEN);
        // VISIBILITY_PRIVATE shows the notification on a secure lock screen with its content
        // hidden.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getNotificationManager().createNotificationChannel(notificationChannel);
    }

    private void showNotification(String message) {

        // The hash of a constant string gives the same id for every message.
        final int notificationId = CHANNEL_ID.hashCode();

        Intent viewIntent = new Intent(this, NotificationReceiver.class);
        viewIntent.setAction("action_notification_view");
        viewIntent.putExtra("arg_notification_id", notificationId);

        Intent dismissIntent = new Intent(this, NotificationReceiver.class);
        dismissIntent.setAction("action_notification_dismiss");
        dismissIntent.putExtra("arg_notification_id", notificationId);

        // The cast keeps the low 32 bits of the time, which may be negative. Both PendingIntents
        // share this request code but stay separate because their actions differ, and
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching existing one.
        final int requestCode = (int) System.currentTimeMillis();
        PendingIntent viewPendingIntent = PendingIntent
                .getBroadcast(this, requestCode, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent dismissPendingIntent = PendingIntent
                .getBroadcast(this, requestCode, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);

        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentTitle("New Notification!");
        notificationBuilder.setTicker("A new message has been arrived.");
        notificationBuilder.setContentText(message);

        // Auto-cancel removes the notification when its content is tapped.
        notificationBuilder.setAutoCancel(true);
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(message);
        notificationBuilder.setStyle(bigStyle);

        // This sound is used below Android O; from O on, the channel's own sound setting applies.
        notificationBuilder.setSound(defaultSoundUri);
        // When isFirstRun is set, a tap sends the dismiss action instead of the view action.
        if (AppConstants.isFirstRun) {
            notificationBuilder.setContentIntent(dismissPendingIntent);
        } else {
            notificationBuilder.setContentIntent(viewPendingIntent);
        }

        // Posted under the id the receiver cancels, so each new message replaces the previous
        // notification instead of stacking.
        getNotificationManager().notify(notificationId, notificationBuilder.build());
    }
}
