package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Map;

/**
 * Stand-in for Firebase's messaging service. No push server reaches this host: a caller hands a
 * message to deliver(...) or a token to deliverToken(...), and the service receives them through
 * the same overrides that the SDK calls.
 */
public abstract class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A message arrived. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** A message that this device sent was delivered. */
    public void onMessageSent(String messageId) {
    }

    /** A new registration token was made. */
    public void onNewToken(String token) {
    }

    /** A message that this device sent failed. */
    public void onSendError(String messageId, Exception exception) {
    }

    /** Delivers a message: its data map and, when given, its notification part (title, body). */
    public final void deliver(String from, Map<String, String> data, String title, String body) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        if (title != null || body != null) {
            bundle.putString(RemoteMessage.TITLE, title);
            bundle.putString(RemoteMessage.BODY, body);
        }
        onMessageReceived(new RemoteMessage(bundle));
    }

    public final void deliverToken(String token) {
        onNewToken(token);
    }
}
