/*
 * Stand-in for Google Play Services' Wearable (com.google.android.gms.wearable): the entry points
 * of the in-process data layer in stubs/, one instance of each API for the whole process.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {
    public static final Api API = new Api();
    public static final NodeApi NodeApi = new NodeApi();
    public static final DataApi DataApi = new DataApi();
    public static final MessageApi MessageApi = new MessageApi();
}
