/*
 * Stand-in for Google Play Services' PutDataRequest (com.google.android.gms.wearable): the path
 * and bytes of a data item to store on this device's node.
 */
package com.google.android.gms.wearable;

public class PutDataRequest {
    final String path;
    byte[] data = new byte[0];

    private PutDataRequest(String path) {
        this.path = path;
    }

    public static PutDataRequest create(String path) {
        return new PutDataRequest(path);
    }

    public PutDataRequest setData(byte[] data) {
        this.data = data;
        return this;
    }
}
