/*
 * Drives MyFirebaseMessagingService with hand-built RemoteMessage bundles and reads what it posts
 * through the shadow NotificationManager. A notification message must post one notification on
 * CHANNEL_ID. A tap is simulated by taking the saved Intent out of the notification's content
 * PendingIntent and passing it to NotificationReceiver.onReceive. The receiver always cancels the
 * notification, and starts SplashScreenActivity only when AppConstants.isFirstRun is false. That
 * flag is static and shared between tests, so each tapping test sets it first.
 */
package com.quadetec.madaniyoutube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.AppConstants;

import com.google.firebase.messaging.RemoteMessage;
import com.quadetec.madaniyoutube.activities.SplashScreenActivity;
import com.quadetec.madaniyoutube.fcm.MyFirebaseMessagingService;
import com.quadetec.madaniyoutube.receivers.NotificationReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages become notifications; tapping one goes through NotificationReceiver. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private Application app;
    private NotificationManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds and creates the service through Robolectric on every call, then delivers the bundle
     * as an incoming Firebase message.
     */
    private static void receive(Bundle data) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Adds the keys that RemoteMessage reads as a notification part carrying this body; a bundle
     * without them is a data-only message.
     */
    private static Bundle message(String body) {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", body);
        return data;
    }

    private void tap(Notification notification) {
        // The tap target is the Intent saved inside the content PendingIntent. It must name
        // NotificationReceiver, and the receiver is called directly because nothing here fires the
        // PendingIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), tap.getComponent().getClassName());
        new NotificationReceiver().onReceive(app, tap);
    }

    @Test
    public void aMessageWithABodyPostsANotificationOnTheServiceChannel() {
        receive(message("Weekly gathering tonight"));

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(MyFirebaseMessagingService.CHANNEL_ID, notification.getChannelId());
        assertEquals("New Notification!", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Weekly gathering tonight", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void tappingItRemovesItAndOpensTheAppWhenNotStartedYet() {
        AppConstants.isFirstRun = false;
        receive(message("New lecture"));
        tap(shadowOf(manager).getAllNotifications().get(0));

        // size() counts the posted notifications, so 0 means the receiver cancelled this one.
        assertEquals(0, shadowOf(manager).size());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void tappingItWhileTheAppRunsOnlyRemovesIt() {
        AppConstants.isFirstRun = true;
        receive(message("New lecture"));
        tap(shadowOf(manager).getAllNotifications().get(0));

        assertEquals(0, shadowOf(manager).size());
        // With isFirstRun true, the receiver starts no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aMessageWithoutANotificationPostsNothing() {
        Bundle data = new Bundle();
        data.putString("topic", "data only");
        receive(data);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
