/*
 * Stand-in for Google Play Services' Node (com.google.android.gms.wearable): a device of the
 * in-process data layer in stubs/, known by its id.
 */
package com.google.android.gms.wearable;

public class Node {
    private final String id;

    Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
