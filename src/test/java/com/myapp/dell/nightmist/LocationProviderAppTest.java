/*
 * Tests the location screen, always opened through the main screen's update-location button so it
 * receives the intent that screen builds. The automatic path is driven by hand: the permission
 * request is answered by calling onRequestPermissionsResult directly, and a position is pushed
 * through Robolectric's location manager. The shown and stored coordinates are then checked, along
 * with the listener count across pause, resume and the switch. The manual path types into the
 * fields and presses Set.
 */
package com.myapp.dell.nightmist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class LocationProviderAppTest extends NightMistTest {
    /**
     * Read once per test instance; Robolectric gives every test a fresh application, so listeners
     * never carry over between tests.
     */
    private final ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

    private ActivityController<LocationProviderApp> openFromMainScreen() {
        Laboratory activity = open(launchIntent());
        tap(activity, R.id.updateLoc);
        // setup runs the full launch lifecycle on the very intent the main screen started.
        return Robolectric.buildActivity(LocationProviderApp.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    /** Automatic location: refresh asks again; once permitted, the position is shown and stored; pause and off stop updates. */
    @Test
    public void automaticLocationFollowsTheDevice() {
        ActivityController<LocationProviderApp> controller = openFromMainScreen();
        tap(controller.get(), R.id.refreshButton);
        shadowOf(Looper.getMainLooper()).idle();
        LocationProviderApp screen = controller.get();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        // The system dialog grants the location group, as Android does for a target below 26.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Request code 1 is passed by hand; no dialog appears under Robolectric, so this call is
        // the user's answer.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        // Delivered to the listeners registered with the shadow location manager; idling then runs
        // what they posted.
        locations.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("*Location update successful.", text(screen, R.id.locStatus));
        assertEquals("48.8566 2.3522", text(screen, R.id.editLat) + " " + text(screen, R.id.editLon));
        // The coordinates are stored as floats, and each literal's float matches exactly, hence
        // the zero delta.
        assertEquals(48.8566f, prefs.getFloat("DeviceLat", 0), 0f);
        assertEquals(2.3522f, prefs.getFloat("DeviceLon", 0), 0f);

        controller.pause();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        controller.resume();
        // Resuming registers exactly one listener again, so pause and resume do not pile up
        // requests.
        assertEquals(1, locations.getLocationUpdateListeners().size());
        tap(screen, R.id.autoSwitch);
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    /** Manual location: typed values are stored on Set; bad input is refused with the toast. */
    @Test
    public void manualLocationIsStoredOnSet() {
        LocationProviderApp screen = openFromMainScreen().get();
        // Automatic mode starts on; this tap turns it off so the typed values are used.
        tap(screen, R.id.autoSwitch);
        ((EditText) screen.findViewById(R.id.editLat)).setText("north");
        tap(screen, R.id.setLoc);
        // A latitude that is not a number is refused with the failure text as a toast and nothing
        // is stored, yet the screen still closes.
        assertEquals("*Location update not successful.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("DeviceLat"));
        assertTrue(screen.isFinishing());

        screen = openFromMainScreen().get();
        tap(screen, R.id.autoSwitch);
        ((EditText) screen.findViewById(R.id.editLat)).setText("-33.87");
        ((EditText) screen.findViewById(R.id.editLon)).setText("151.21");
        tap(screen, R.id.setLoc);
        assertEquals(-33.87f, prefs.getFloat("DeviceLat", 0), 0f);
        assertEquals(151.21f, prefs.getFloat("DeviceLon", 0), 0f);
        assertTrue(screen.isFinishing());
    }
}
