/* Stand-in for Google Play services' location API, which needs the Play services app that these
 * machines lack: it hands on to Android's own LocationManager. Only the members Night Mist calls. */
package com.google.android.gms.location;

public class LocationSettingsStatusCodes {
    /** The location provider is switched off; the user can switch it on in the system settings. */
    public static final int RESOLUTION_REQUIRED = 6;
}
