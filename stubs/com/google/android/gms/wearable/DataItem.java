/*
 * Stand-in for Google Play Services' DataItem (com.google.android.gms.wearable): the bytes stored
 * under a wear://node/path uri in the in-process data layer in stubs/.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
    private final Uri uri;
    final byte[] data;

    public DataItem(Uri uri, byte[] data) {
        this.uri = uri;
        this.data = data;
    }

    public Uri getUri() {
        return uri;
    }
}
