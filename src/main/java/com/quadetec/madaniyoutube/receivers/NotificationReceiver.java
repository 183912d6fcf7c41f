/*
 * Treats both actions the same way at first, cancelling the notification. Only then, and only for
 * the view action, does it start the launcher screen.
 */
package com.quadetec.madaniyoutube.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadetec.madaniyoutube.activities.SplashScreenActivity;

/**
 * Handles the taps on the app's notification: "action_notification_view" opens the app at its
 * launcher screen, and both it and "action_notification_dismiss" cancel the notification whose id
 * comes in "arg_notification_id".
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no id extra the default 0 is used, so notification 0 is the one cancelled.
        int notificationId = intent.getIntExtra("arg_notification_id", 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }

        if ("action_notification_view".equals(intent.getAction())) {
            Intent launch = new Intent(context, SplashScreenActivity.class);
            // A receiver's context is not an activity, so starting a screen from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
