/*
 * Checks the three timing paths of the main screen through the alarms they arm: sun mode with a
 * stored location, custom mode through the two time pickers, and the alarms firing. Alarms are
 * read back from Robolectric's alarm manager, where the daily repeating one is the start alarm and
 * the one-shot is the end alarm. fire hands one to its receiver and runs the main looper, so the
 * resulting service start can be delivered. Expected sun times are computed with SunTimeCalculator
 * itself, so the sun test checks how its results are stored, shown and armed.
 */
package com.myapp.dell.nightmist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TimePicker;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class TimerTest extends NightMistTest {
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    private static String hhmm(int hour, int minute) {
        return String.format("%02d:%02d", hour, minute);
    }

    /** The alarm that repeats daily, or else the one-shot one, or null. */
    private ScheduledAlarm alarm(boolean repeating) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Splits alarms only by whether the interval is a day; with two of one kind, the first
            // found wins.
            if ((alarm.interval == AlarmManager.INTERVAL_DAY) == repeating) return alarm;
        }
        return null;
    }

    private String alarmTime(boolean repeating) {
        ScheduledAlarm alarm = alarm(repeating);
        if (alarm == null) return null;
        // Calendar uses the default zone, so the trigger time reads as the local clock time the
        // screen shows.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        return hhmm(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
    }

    private void fire(boolean repeating) {
        alarms.fireAlarm(alarm(repeating));
        // Idling runs what the alarm's receiver posted, such as the request to start the service.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** With a stored location, tonight's sunset and the next sunrise are stored, shown and armed. */
    @Test
    public void sunModeArmsSunsetToSunrise() {
        prefs.edit().putFloat("DeviceLat", 51.5074f).putFloat("DeviceLon", -0.1278f).commit();
        Laboratory activity = open(launchIntent());
        tap(activity, R.id.sundial);

        SunTimeCalculator sun = new SunTimeCalculator(51.5074f, -0.1278f);
        // Built with the calculator's own hoursPart and minutesPart, so the strings match only if
        // the screen splits the times the same way.
        String sunset = hhmm(sun.hoursPart(sun.getSunset()), sun.minutesPart(sun.getSunset()));
        String sunrise = hhmm(sun.hoursPart(sun.getSunrise()), sun.minutesPart(sun.getSunrise()));
        assertTrue(prefs.getBoolean("Sun", false));
        assertEquals(sunset, hhmm(prefs.getInt("SetHours", -1), prefs.getInt("SetMins", -1)));
        assertEquals(sunrise, hhmm(prefs.getInt("RiseHours", -1), prefs.getInt("RiseMins", -1)));
        assertEquals(sunset, text(activity, R.id.sunsetTime));
        assertEquals(sunrise, text(activity, R.id.sunRiseTime));
        // The daily alarm is armed for sunset, the start of the filter window.
        assertEquals(sunset, alarmTime(true));
        assertEquals(app.getString(R.string.timer_On), text(activity, R.id.timerHead));
    }

    /** With no location there is no sun mode. */
    @Test
    public void sunModeNeedsALocation() {
        Laboratory activity = open(launchIntent());
        tap(activity, R.id.sundial);

        assertEquals("Location not set. Update Location First.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("Sun", false));
        // Without a location no daily alarm exists at all.
        assertNull(alarmTime(true));
    }

    /** Reopening inside the stored daytime hours recomputes the times and re-arms the alarm. */
    @Test
    public void reopeningInDaytimeRearmsSunMode() {
        // A rise hour of -1 and a set hour of 25 bracket every time of day, so the launch always
        // counts as daytime.
        prefs.edit().putBoolean("Sun", true).putFloat("DeviceLat", 35.68f).putFloat("DeviceLon", 139.69f)
                .putInt("RiseHours", -1).putInt("SetHours", 25).commit();
        open(launchIntent());

        // 25 being gone shows the times were recomputed rather than left stored.
        assertNotEquals(25, prefs.getInt("SetHours", 25));
        assertEquals(hhmm(prefs.getInt("SetHours", -1), prefs.getInt("SetMins", -1)), alarmTime(true));
    }

    private static void pick(Activity picker, int hour, int minute) {
        TimePicker timePicker = picker.findViewById(R.id.timePicker1);
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
    }

    /** The start and end times are picked, then the main screen runs custom mode with them, once. */
    @Test
    public void customModeTakesStartAndEndTimes() {
        Laboratory activity = open(launchIntent());
        tap(activity, R.id.custom);
        AlarmTime1 start = openNext(activity, AlarmTime1.class);
        pick(start, 21, 30);
        tap(start, R.id.ok);
        AlarmTime2 end = openNext(start, AlarmTime2.class);
        // The end picker reuses the start picker's heading view, now showing the end-time text.
        assertEquals(app.getString(R.string.end_time), text(end, R.id.startTime));
        pick(end, 6, 15);
        tap(end, R.id.ok);
        // Both pickers close once the end time is accepted.
        assertTrue(start.isFinishing() && end.isFinishing());

        Laboratory custom = openNext(end, Laboratory.class);
        assertTrue(prefs.getBoolean("CustomButtonPressed", false));
        assertEquals("21:30 06:15", text(custom, R.id.sunsetTime) + " " + text(custom, R.id.sunRiseTime));
        assertEquals("21:30", alarmTime(true));
        // Arriving in custom mode also asks for the filter service.
        assertEquals(FilterService.class.getName(), askedService().getComponent().getClassName());

        // Another mode, then a rotation: the launch extra is not applied again.
        tap(custom, R.id.allDay);
        // recreate starts the screen again with the same intent, CustomPressed extra included, so
        // a false flag after it means the extra was not acted on twice.
        custom.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("CustomButtonPressed", true));
    }

    /** Cancel on either picker closes it and leaves custom mode off. */
    @Test
    public void cancelLeavesCustomModeOff() {
        Laboratory activity = open(launchIntent());
        tap(activity, R.id.custom);
        AlarmTime1 start = openNext(activity, AlarmTime1.class);
        tap(start, R.id.cancel);
        assertTrue(start.isFinishing());
        // Cancel starts nothing, so the main screen is not reopened.
        assertNull(shadowOf(start).getNextStartedActivity());

        tap(activity, R.id.custom);
        start = openNext(activity, AlarmTime1.class);
        tap(start, R.id.ok);
        AlarmTime2 end = openNext(start, AlarmTime2.class);
        tap(end, R.id.cancel);
        assertTrue(end.isFinishing());
        assertNull(shadowOf(end).getNextStartedActivity());
        assertFalse(prefs.getBoolean("CustomButtonPressed", false));
        assertNull(alarmTime(true));
    }

    /** The start alarm opens the filter window and arms the end alarm, which closes it. */
    @Test
    public void alarmsOpenAndCloseTheFilterWindow() {
        prefs.edit().putInt("SetHours", 21).putInt("SetMins", 30).putInt("RiseHours", 6).putInt("RiseMins", 15).commit();
        // Times are seeded directly and the extra puts the launch in custom mode, skipping the
        // pickers.
        Laboratory activity = open(launchIntent().putExtra("CustomPressed", true));
        tap(activity, R.id.filterSwitch);
        ServiceController<FilterService> service = startAskedService();
        // Before any alarm has fired, AlarmStatus is unset and the service stops itself;
        // destroying it lets the alarm start a fresh one.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();

        fire(true);
        service = startAskedService();
        assertTrue(prefs.getBoolean("AlarmStatus", false));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(2, overlayColors().size());
        // The start alarm armed a one-shot end alarm at the rise time.
        assertEquals("06:15", alarmTime(false));

        fire(false);
        // The end alarm's request reaches the running service as a new start command, which then
        // stops it.
        deliverAsked(service);
        assertFalse(prefs.getBoolean("AlarmStatus", true));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
