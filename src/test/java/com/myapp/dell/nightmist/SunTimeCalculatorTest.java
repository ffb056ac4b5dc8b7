/*
 * Checks SunTimeCalculator in local hours of the JVM default time zone, which each test sets and
 * restoreZone puts back.
 */
package com.myapp.dell.nightmist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.util.TimeZone;

public class SunTimeCalculatorTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static double[] sunTimes(String zone, double lat, double lon) {
        // Set before construction, since the times are expected in the default zone.
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        SunTimeCalculator sun = new SunTimeCalculator(lat, lon);
        return new double[]{sun.getSunrise(), sun.getSunset()};
    }

    /** Where sunrise or sunset falls on the other side of midnight in UTC, the local time stays in the day. */
    @Test
    public void localTimesStayWithinTheDayAcrossUtcMidnight() {
        double sydneySunrise = sunTimes("Australia/Sydney", -33.87, 151.21)[0];
        // Only broad bounds are checked because the constructor takes no date.
        assertTrue("Sydney sunrise " + sydneySunrise, sydneySunrise >= 5 && sydneySunrise < 7.5);
        double losAngelesSunset = sunTimes("America/Los_Angeles", 34.05, -118.24)[1];
        assertTrue("Los Angeles sunset " + losAngelesSunset, losAngelesSunset >= 16.5 && losAngelesSunset < 20.5);
    }

    /** The right ascension lies in the quadrant of the sun's longitude, including when atan is negative. */
    @Test
    public void rightAscensionTakesTheQuadrantOfTheLongitude() {
        double longitude = 100;
        // atan2 picks the quadrant from the signs: at 100 degrees the cosine is negative, so plain
        // atan of the ratio gives about -79.1 degrees while atan2 gives about 100.9, or 6.73 hours
        // after dividing by 15.
        double expected = Math.toDegrees(Math.atan2(0.91764 * Math.sin(Math.toRadians(longitude)),
                Math.cos(Math.toRadians(longitude)))) / 15;
        assertEquals(expected, new SunTimeCalculator(0, 0).computeRightAscension(longitude), 1e-9);
    }
}
