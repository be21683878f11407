/*
 * Stand-in for Google Play services' GoogleCloudMessaging, which no package registry serves.
 * Only what the app calls: getInstance, getMessageType and MESSAGE_TYPE_MESSAGE.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    /** The received intent's "message_type" extra; a plain message carries none. */
    public String getMessageType(Intent intent) {
        String sType = intent.getStringExtra("message_type");
        return sType == null ? MESSAGE_TYPE_MESSAGE : sType;
    }
}
