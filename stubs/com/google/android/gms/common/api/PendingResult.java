/*
 * Stand-in for Google Play Services' PendingResult (com.google.android.gms.common.api). The
 * in-process data layer in stubs/ answers every call at once, so the result is already there:
 * await() returns it and a callback gets it as soon as it is set.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
