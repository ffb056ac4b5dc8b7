/* Stand-in for Google Play services' location API, which needs the Play services app that these
 * machines lack: it hands on to Android's own LocationManager. Only the members Night Mist calls. */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {
    /** Status 0 when each request's provider is enabled, else RESOLUTION_REQUIRED. */
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
            LocationSettingsRequest request) {
        LocationManager manager =
                (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        int statusCode = 0;
        for (LocationRequest locationRequest : request.requests) {
            // Only each provider's switch decides; Play services can also answer that the settings
            // cannot be changed.
            if (!manager.isProviderEnabled(locationRequest.provider())) {
                statusCode = LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
            }
        }
        return new PendingResult<>(new LocationSettingsResult(new Status(statusCode)));
    }
}
