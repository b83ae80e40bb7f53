/*
 * Stand-in for Google Play Services' MessageApi (com.google.android.gms.wearable). A message sent
 * to a connected node (see NodeApi) is handed at once to each WearableListenerService that the
 * sender's package declares with the BIND_LISTENER action: the watch runs in this process. A
 * message to a node that is not connected is dropped.
 */
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.gms.common.api.GoogleApiClient;

public class MessageApi {

    public void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        boolean connected = false;
        for (Node node : Wearable.NodeApi.getConnectedNodes(client).await().getNodes()) {
            connected |= node.getId().equals(nodeId);
        }
        if (!connected) {
            return;
        }
        Context context = client.getContext();
        Intent intent = new Intent(WearableListenerService.BIND_LISTENER_INTENT_ACTION)
                .setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            try {
                WearableListenerService service =
                        (WearableListenerService) Class.forName(info.serviceInfo.name).newInstance();
                service.deliver(context.getApplicationContext(), new MessageEvent(path, data));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
