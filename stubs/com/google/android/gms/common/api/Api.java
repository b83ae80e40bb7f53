/*
 * Stand-in for Google Play Services' Api (com.google.android.gms.common.api): the token of an API
 * that a GoogleApiClient is built with. The in-process data layer in stubs/ has only one.
 */
package com.google.android.gms.common.api;

public class Api {
}
