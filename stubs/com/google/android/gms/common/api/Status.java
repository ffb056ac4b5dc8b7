/* Stand-in for Google Play services' location API, which needs the Play services app that these
 * machines lack: it hands on to Android's own LocationManager. Only the members Night Mist calls. */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

/** 0 is success, 6 resolution required: the location provider is switched off. */
public class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The resolution is the system's location settings, opened for result. */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        // Opens location settings whatever the status code, unlike Play services, which starts the
        // status's own resolution.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
