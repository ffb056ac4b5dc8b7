/* Stand-in for Google Play services' location API, which needs the Play services app that these
 * machines lack: it hands on to Android's own LocationManager. Only the members Night Mist calls. */
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationListener;

/** Hears the positions of the LocationManager that it is registered with. */
public class LocationCallback {
    final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Wraps each position alone; Play services results can hold several.
            onLocationResult(new LocationResult(location));
        }
    };

    public void onLocationResult(LocationResult result) {
    }
}
