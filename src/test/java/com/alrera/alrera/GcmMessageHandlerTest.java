/*
 * Checks push handling without the GeoPoint server: a GCM receive broadcast goes through
 * GcmBroadcastReceiver to GcmMessageHandler. That handler must show the title as a toast and post
 * a notification that opens MainActivity with the wmgcm extra; a message whose type is not a plain
 * message must post nothing.
 */
package com.alrera.alrera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GcmMessageHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void pushMessageShowsToastAndNotificationThatOpensMain() {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Rig moved"));
        // Idling delivers the broadcast; the receiver's startWakefulService then appears as the
        // next started service, which the test runs by hand.
        shadowOf(Looper.getMainLooper()).idle();
        Intent received = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(GcmMessageHandler.class, received).create().handleIntent();
        // Idle again so any work the service handed to the main thread runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Rig moved", ShadowToast.getTextOfLatestToast());
        Notification notification = notifications.getNotification(GcmMessageHandler.NOTIFICATION_ID);
        assertEquals("GeoPoint Notification", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Rig moved", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("100", open.getStringExtra("wmgcm"));
    }

    @Test
    public void otherMessageTypesPostNothing() {
        // With this message_type, the stub's getMessageType returns that value instead of its
        // plain-message type.
        Intent deleted = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages");
        Robolectric.buildIntentService(GcmMessageHandler.class, deleted).create().handleIntent();
        assertEquals(0, notifications.size());
    }
}
