/* Stand-in for Google Play services' location API, which needs the Play services app that these
 * machines lack: it hands on to Android's own LocationManager. Only the members Night Mist calls. */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {
    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** A second request with the same callback replaces the first. */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        // Updates come as often as the provider gives them, with no interval, and nothing is
        // returned, where Play services returns a Task.
        manager.requestLocationUpdates(request.provider(), 0, 0, callback.listener, looper);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        manager.removeUpdates(callback.listener);
        return new Task<>(null);
    }

    /** The newest position that any enabled provider last reported, or null. */
    public Task<Location> getLastLocation() {
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return new Task<>(newest);
    }
}
