/*
 * Background handler for cloud messages delivered through GcmBroadcastReceiver. For a plain data
 * message it takes the "title" extra, shows it as a toast on the main thread and posts a system
 * notification that opens MainActivity. Every intent, whatever its type, ends by releasing the
 * receiver's wake lock.
 */
package com.alrera.alrera;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmMessageHandler extends IntentService {

    /**
     * Title of the last message, written by onHandleIntent and read by showToast.
     */
    String mes;
    private Handler handler;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    /**
     * Every notification uses this id, so a new message replaces the one still shown.
     */
    public static final int NOTIFICATION_ID = 1;

    public GcmMessageHandler() {
        super("GcmMessageHandler");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Made in onCreate, so the Handler is bound to the main thread; onHandleIntent runs on a
        // worker thread, which cannot show toasts.
        handler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.i("WM", "GcmMessageHandler onHI");
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        // Send errors, deleted-message notices and other types are not shown, but still reach the
        // wake lock release.
        if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            // getString gives null when the message has no "title" extra.
            mes = extras.getString("title");
            Log.i("WM", "Received : (" + messageType + ")  " + extras.getString("title"));
            showToast();

            sendNotification(mes);

        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, MainActivity.class);
        // Marks the launch as coming from a notification, so MainActivity can tell it apart from a
        // normal start.
        intent.putExtra("wmgcm", "100");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // each time.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Big text style lets long titles expand; the default notification sound plays.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle("GeoPoint Notification")
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setSound(defaultSound)
                        .setContentText(msg);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }


    public void showToast(){
        // Copied into a final local because mes can be overwritten by the next message before the
        // posted runnable runs.
        final String text = mes;
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
            }
        });

    }

}
