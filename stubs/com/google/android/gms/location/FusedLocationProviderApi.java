/* Stand-in for Google Play services' location API, which needs the Play services app that these
 * machines lack: it hands on to Android's own LocationManager. Only the members Night Mist calls. */
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class FusedLocationProviderApi {
    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationCallback callback) {
        if (callback.manager != null) {
            callback.manager.removeUpdates(callback.listener);
            callback.manager = null;
        }
        return new PendingResult<>(new Status(0));
    }
}
