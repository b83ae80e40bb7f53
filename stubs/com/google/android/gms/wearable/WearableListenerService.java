/*
 * Stand-in for Google Play Services' WearableListenerService (com.google.android.gms.wearable):
 * the in-process MessageApi in stubs/ creates the declared service and hands it each message.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {
    public static final String BIND_LISTENER_INTENT_ACTION =
            "com.google.android.gms.wearable.BIND_LISTENER";

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void deliver(Context context, MessageEvent messageEvent) {
        attachBaseContext(context);
        onMessageReceived(messageEvent);
    }
}
