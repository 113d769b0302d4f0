// Stand-in for Play Services' GoogleCloudMessaging: play-services-gcm is served by no registry.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/**
 * Push registration without a push service: the registration id is made from the app's package
 * and the sender id, so it is the same on every call.
 */
public class GoogleCloudMessaging {

    /** The message type of an ordinary data message. */
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private final String packageName;

    private GoogleCloudMessaging(String packageName) {
        this.packageName = packageName;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getPackageName());
    }

    /** "<package>.<sender ids joined by '.'>", with characters unsafe in a URL path as '_'. */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No sender id given");
        }
        StringBuilder id = new StringBuilder(packageName);
        for (String senderId : senderIds) {
            id.append('.').append(senderId);
        }
        return id.toString().replaceAll("[^A-Za-z0-9._-]", "_");
    }

    public void unregister() throws IOException {
    }

    /** The intent's "message_type" extra; an ordinary message when there is none. */
    public String getMessageType(Intent intent) {
        String type = intent == null ? null : intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
