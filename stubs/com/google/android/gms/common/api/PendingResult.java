/* Stand-in for Google Play services' location API, which needs the Play services app that these
 * machines lack: it hands on to Android's own LocationManager. Only the members Night Mist calls. */
package com.google.android.gms.common.api;

/** A result that is ready as soon as it is made. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        // Calls back at once, inside this call; Play services delivers the result later.
        callback.onResult(result);
    }
}
