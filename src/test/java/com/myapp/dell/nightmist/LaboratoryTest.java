/*
 * Drives the main Laboratory screen through taps and slides, then checks what it writes to the
 * shared preferences, which system screens it asks for, and what the filter service draws.
 * Robolectric only records service starts, so each test hands the recorded start to a
 * FilterService it builds itself: startAskedService for the first start, deliverAsked for later
 * ones. Overlay colours are read back from the window manager, the tinted filter first and the
 * black dimming layer second. Tests that read the overlays first pick the always mode, which keeps
 * the service running without an alarm.
 */
package com.myapp.dell.nightmist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class LaboratoryTest extends NightMistTest {

    /** The launcher opens the main screen, which asks for the draw-over-apps grant. */
    @Test
    public void launcherOpensMainScreen() {
        // Takes back the grant given before each test, so the screen must ask for it on launch.
        ShadowSettings.setCanDrawOverlays(false);
        Laboratory activity = open(launchIntent());

        for (int id : new int[]{R.id.toolbar, R.id.adview, R.id.filterSwitch, R.id.intensityBar, R.id.brightnessBar,
                R.id.updateLoc, R.id.settings, R.id.help}) {
            assertNotNull(activity.findViewById(id));
        }
        assertEquals(app.getString(R.string.timer_Off), text(activity, R.id.timerHead));
        assertEquals("00:00", text(activity, R.id.sunsetTime));
        assertEquals("00:00", text(activity, R.id.sunRiseTime));
        assertEquals("Sun Custom Always", text(activity, R.id.sundial) + " " + text(activity, R.id.custom) + " " + text(activity, R.id.allDay));
        assertEquals("Tangerine", text(activity, R.id.radio_tangerine));
        assertEquals(app.getString(R.string.select_colored_glass), text(activity, R.id.colorTemp));
        // No brightness is stored in this fresh test, so 66 is what the screen sets on its own.
        assertEquals(66, ((SeekBar) activity.findViewById(R.id.brightnessBar)).getProgress());

        // The launch alone, with no tap, must already have asked for the grant screen.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, asked.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals("package:com.myapp.dell.nightmist", asked.intent.getDataString());
    }

    /** Switched on, both overlays lie under the service's notification; switched off, it stops. */
    @Test
    public void filterSwitchStartsAndStopsTheOverlays() {
        // Stored before launch so the service reads them: red 255, green 140, intensity 50,
        // brightness 20.
        prefs.edit().putInt("rContent", 255).putInt("gContent", 140).putInt("IntensityValue", 50).putInt("Brightness", 20).commit();
        Laboratory activity = open(launchIntent());
        tap(activity, R.id.allDay);
        tap(activity, R.id.filterSwitch);
        assertTrue(prefs.getBoolean("SwitchValue", false));
        // The switch only asks for the service; the test then starts it as Android would.
        ServiceController<FilterService> service = startAskedService();

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Night Mist", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Night Mist Controls", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_stat_star_half, notification.getSmallIcon().getResId());
        assertEquals(Laboratory.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Worked values: the filter takes red and green from rContent and gContent, blue 0 and
        // alpha from IntensityValue, giving argb(50, 255, 140, 0); the dimming layer is black with
        // alpha from Brightness, giving argb(20, 0, 0, 0).
        assertEquals(Arrays.asList(Color.argb(50, 255, 140, 0), Color.argb(20, 0, 0, 0)), overlayColors());

        tap(activity, R.id.filterSwitch);
        assertFalse(prefs.getBoolean("SwitchValue", true));
        // Switching off asks Android to stop the service; destroying it by hand then runs its
        // teardown, after which no overlay window remains.
        assertEquals(FilterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertTrue(overlayColors().isEmpty());
    }

    /** Without the grant the switch falls back off with the toast, and no service starts. */
    @Test
    public void filterSwitchWithoutGrantFallsBackOff() {
        ShadowSettings.setCanDrawOverlays(false);
        Laboratory activity = open(launchIntent());
        tap(activity, R.id.filterSwitch);

        assertFalse(((Switch) activity.findViewById(R.id.filterSwitch)).isChecked());
        assertFalse(prefs.getBoolean("SwitchValue", false));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Go to: settings -> apps"));
        // askedService drains every recorded start, so null proves the switch never asked for the
        // service.
        assertNull(askedService());
    }

    /** A colour is stored, its text shown, the running filter retinted, and both come back. */
    @Test
    public void filterColourIsAppliedAndRestored() {
        Laboratory activity = open(launchIntent());
        tap(activity, R.id.allDay);
        tap(activity, R.id.filterSwitch);
        ServiceController<FilterService> service = startAskedService();

        tap(activity, R.id.radio_amber);
        assertEquals(app.getString(R.string.amberBenefits), text(activity, R.id.colorTemp));
        // The new colour reaches the running service only as a further start command, so the
        // overlay is checked after delivering it.
        deliverAsked(service);
        // Alpha is 0 because this test never sets an intensity; amber's red and green come out as
        // 150 and 86.
        assertEquals(Color.argb(0, 150, 86, 0), (int) overlayColors().get(0));

        // A second launch builds a fresh screen, so the checked button and the text can only come
        // from the stored choice.
        Laboratory reopened = open(launchIntent());
        assertEquals(R.id.radio_amber, ((RadioGroup) reopened.findViewById(R.id.color_filters)).getCheckedRadioButtonId());
        assertEquals(app.getString(R.string.amberBenefits), text(reopened, R.id.colorTemp));
    }

    /** On release, intensity and brightness reach the overlays' alphas. */
    @Test
    public void intensityAndBrightnessReachTheOverlays() {
        Laboratory activity = open(launchIntent());
        tap(activity, R.id.allDay);
        tap(activity, R.id.radio_redWood);
        tap(activity, R.id.filterSwitch);
        ServiceController<FilterService> service = startAskedService();

        slide(activity, R.id.intensityBar, 80);
        deliverAsked(service);
        // Sliding intensity to 80 makes the filter's alpha 80 over red wood's colour, 128, 0, 0.
        assertEquals(Color.argb(80, 128, 0, 0), (int) overlayColors().get(0));
        slide(activity, R.id.brightnessBar, 30);
        deliverAsked(service);
        // Brightness is not copied as is: a stored 20 gives alpha 20 in the switch test, but
        // sliding to 30 gives alpha 70 here.
        assertEquals(Color.argb(70, 0, 0, 0), (int) overlayColors().get(1));
    }

    /**
     * setProgress alone reaches only onProgressChanged; wrapping it in start and stop tracking
     * gives the release that the screen acts on.
     */
    private static void slide(Laboratory activity, int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    /** Always cancels the timer's alarms and shows the filter with no alarm. */
    @Test
    public void alwaysModeShowsTheFilterWithoutAlarms() {
        // Stored sunset and sunrise hours plus the CustomPressed extra put the screen in custom
        // mode with its alarms armed, so their cancelling below can be seen.
        prefs.edit().putInt("SetHours", 21).putInt("RiseHours", 6).commit();
        Laboratory activity = open(launchIntent().putExtra("CustomPressed", true));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());

        tap(activity, R.id.allDay);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertTrue(prefs.getBoolean("Always", false));
        assertFalse(prefs.getBoolean("CustomButtonPressed", true));
        assertEquals(app.getString(R.string.timer_Off), text(activity, R.id.timerHead));
        // The active mode button takes colorNew and the two others colorDefault.
        int active = app.getColor(R.color.colorNew), inactive = app.getColor(R.color.colorDefault);
        assertEquals(Arrays.asList(active, inactive, inactive), Arrays.asList(background(activity, R.id.allDay),
                background(activity, R.id.sundial), background(activity, R.id.custom)));

        tap(activity, R.id.filterSwitch);
        ServiceController<FilterService> service = startAskedService();
        // AlarmStatus stays false, yet the service keeps running with both overlays: always mode
        // needs no alarm window.
        assertFalse(prefs.getBoolean("AlarmStatus", true));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(2, overlayColors().size());
    }

    /**
     * Casts to ColorDrawable, so it fails with a ClassCastException if a button's background is
     * anything but a plain colour.
     */
    private static int background(Laboratory activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /** The display-settings button opens the system's display settings. */
    @Test
    public void displayButtonOpensDisplaySettings() {
        Laboratory activity = open(launchIntent());
        tap(activity, R.id.settings);

        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(111, asked.requestCode);
        assertEquals(Settings.ACTION_DISPLAY_SETTINGS, asked.intent.getAction());
    }
}
