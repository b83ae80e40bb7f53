/*
 * Stand-in for Google Play Services' ConnectionResult (com.google.android.gms.common). The
 * in-process data layer in stubs/ never fails to connect, so a result carries nothing.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
