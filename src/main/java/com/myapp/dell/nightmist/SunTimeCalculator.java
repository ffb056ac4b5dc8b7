/*
 * Estimates tonight's sunset and the following sunrise as local clock hours for a latitude and
 * longitude. The field initializers capture the date and the device's zone offset when the object
 * is built. The constructor then runs calculateSunTimes, which takes each event through mean
 * anomaly, true longitude, right ascension, declination and hour angle to a local time. Angles
 * stay in degrees and become radians only inside trigonometric calls. getSunset and getSunrise
 * return the results, and hoursPart and minutesPart split them.
 */
package com.myapp.dell.nightmist;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Approximate times of tonight's sunset and the next sunrise, in local hours, for a position.
 */
class SunTimeCalculator {
    private double sunsetTime;
    private double sunriseTime;
    private double zeroOffset = 0.0;
    private Float utcOffset;
    private double longitude = 0.0;
    private double longitudeHours;
    private double sinDeclination = 0.0;
    private double cosDeclination = 0.0;
    /**
     * Zenith angle in degrees at which the sun counts as risen or set; a value above 90 puts the
     * sun slightly below the horizon.
     */
    private double zenith = 90.833333333;
    private double latitude;
    /**
     * The day of the year is read from this GMT calendar, so near midnight it can differ from the
     * local date.
     */
    private Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
    private Date date = calendar.getTime();
    private DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * SimpleDateFormat uses the default time zone, so zoneString holds the device's offset in a
     * form such as "+0530" or "-0800".
     */
    private DateFormat zoneFormat = new SimpleDateFormat("Z");
    private String timeString = timeFormat.format(date);
    private String zoneString = zoneFormat.format(date);

    public SunTimeCalculator(double lat, double lon){
        this.longitude = lon;
        this.latitude = lat;
        calculateSunTimes();
    }

    private void calculateSunTimes(){
        // For "+0530", 530 / 100 = 5.3, then 5 + 0.3 × 1.667 = 5.5001 hours; for "-0330" the same
        // steps give about -3.5.
        utcOffset = Float.parseFloat(zoneString) / 100;
        // turn the minutes part of the zone offset into a fraction of an hour
        utcOffset = (float) (utcOffset.intValue() + ((utcOffset-utcOffset.intValue()) * 1.667));
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        this.longitudeHours = (this.longitude / 15.0);
        // Approximate event times as fractional days: the day number plus 18 h for setting, and the
        // next day's number plus 6 h for the sunrise that ends tonight's window, shifted by longitude.
        double sunriseApproximateTime = dayOfYear + 1 + ((6.0 - this.longitudeHours) / 24.0);
        double sunsetApproximateTime = dayOfYear + ((18.0 - this.longitudeHours) / 24.0);

        // time of sunrise and sunset
        double sunriseMeanAnomaly = computeMeanAnomaly(sunriseApproximateTime);
        double sunsetMeanAnomaly = computeMeanAnomaly(sunsetApproximateTime);
        double sunriseTrueLongitude = computeSunLongitude(sunriseMeanAnomaly);
        double sunsetTrueLongitude = computeSunLongitude(sunsetMeanAnomaly);
        double sunRightAscenstionSunrise = computeRightAscension(sunriseTrueLongitude);
        double sunRightAscenstionSunset = computeRightAscension(sunsetTrueLongitude);
        // sinDeclination and cosDeclination
        updateDeclination(sunriseTrueLongitude);
        // updateDeclination writes shared fields, so each pair is copied out before the next call
        // overwrites it.
        double sinDeclinationSunrise = this.sinDeclination;
        double cosDeclinationSunrise = this.cosDeclination;
        updateDeclination(sunsetTrueLongitude);
        double sinDeclinationSunset = this.sinDeclination;
        double cosDeclinationSunset = this.cosDeclination;
        // hour angle of local sunrise and sunset
        double HR = computeHourAngle(sinDeclinationSunrise, cosDeclinationSunrise, true);
        double HS = computeHourAngle(sinDeclinationSunset, cosDeclinationSunset, false);
        // local mean times of rising and setting
        double localMeanSunrise = computeEventTime(sunRightAscenstionSunrise, sunriseApproximateTime, HR);
        double localMeanSunset = computeEventTime(sunRightAscenstionSunset, sunsetApproximateTime, HS);

        this.sunriseTime = localMeanSunrise;
        this.sunsetTime = localMeanSunset;

    }

    public double getSunrise(){
        return this.sunriseTime;
    }

    /**
     * Mean anomaly in degrees for a fractional day number; for example, 172.75 gives 0.9856 ×
     * 172.75 − 3.289 ≈ 166.97.
     */
    public double computeMeanAnomaly(double approximateTime){
        return (0.9856 * approximateTime) - 3.289;
    };

    /**
     * Adds utcOffset before wrapping into 0–24, so the local hour stays within the day.
     */
    double computeEventTime(double RightAscension, double approximateTime, double HourAngle){
        // Subtracting the longitude hours turns the local mean time into UTC hours. The wrap below
        // happens once in each direction: -2.0 becomes 22.0 and 25.5 becomes 1.5, while exactly 24
        // stays 24.
        double LocalMean = (HourAngle + RightAscension)-(0.06571 * approximateTime)-6.622 - this.longitudeHours;
        LocalMean += utcOffset;
        if(LocalMean < 0.0){
            LocalMean = LocalMean + 24;
        }
        if(LocalMean > 24){
            LocalMean = LocalMean - 24;
        }
        return LocalMean;
    };

    public double computeHourAngle(double sinDeclination, double cosDeclination, boolean rising){
        // 0.017453292519943295 converts degrees to radians and 57.29577951308232 converts back.
        // When cosH falls outside -1..1, as in polar day or night, Math.acos returns NaN, and NaN
        // carries through to the event time.
        double cosH = (Math.cos(this.zenith * 0.017453292519943295) -
                (Math.sin(this.latitude * 0.017453292519943295) * sinDeclination)) /
                (Math.cos(this.latitude * 0.017453292519943295) * cosDeclination);
        double hourAngle;
        // Rising uses 360 minus the arc, so sunrise falls before local noon, and setting uses the
        // arc itself; dividing by 15 turns degrees into hours.
        if(rising){
            hourAngle = 360 - (Math.acos(cosH) * 57.29577951308232);
        }else{
            hourAngle = Math.acos(cosH) * 57.29577951308232;
        }
        return hourAngle / 15;
    }

    public int hoursPart(double hours){
        return (int) hours;
    }

    public double getSunset(){
        return this.sunsetTime;
    }

    /**
     * Truncates the fraction to whole minutes: 18.755 gives 0.755 × 60 = 45.3, so 45, and
     * hoursPart gives 18, which together read 18:45.
     */
    public int minutesPart(double hours){
        return (int) ((hours % 1) * 60);
    }

    public void updateDeclination(double sunLongitude){
        this.sinDeclination = 0.39782 * (Math.sin(sunLongitude * 0.017453292519943295));
        // The cosine is rebuilt from the sine through asin and stays positive, because asin
        // returns an angle within ±90 degrees.
        this.cosDeclination = Math.cos(Math.asin(this.sinDeclination));
    }

    public double computeRightAscension(double sunLongitude){
        // atan returns only -90 to 90 degrees. For a longitude of 200°, tan is about 0.364, scaled
        // to 0.334, and atan gives 18.47°. The quadrant step then adds 180 − 0 for 198.47°, which
        // is 13.23 hours after dividing by 15.
        double rightAscension = (Math.atan(0.91764 * Math.tan(0.017453292519943295 * sunLongitude))) * 57.29577951308232;

        // move the right ascension into the quadrant of the sun's longitude
        rightAscension = rightAscension + (Math.floor(sunLongitude/90.0) * 90.0 - Math.floor(rightAscension/90.0) * 90.0);
        if(rightAscension > 360.0){
            rightAscension -= 360.0;
        }
        if(rightAscension < 0.0){
            rightAscension += 360.0;
        }
        rightAscension /= 15.0;
        return rightAscension;
    }

    public double computeSunLongitude(double sunMeanAnomaly){
        // Adds the two sine corrections and 282.634 to the anomaly, then wraps once in each
        // direction, so a sum such as 449.6 comes back to 89.6.
        double sunLongitude =  sunMeanAnomaly + (1.916 * (Math.sin(sunMeanAnomaly * 0.017453292519943295))) + 0.020 * (Math.sin(2 * sunMeanAnomaly * 0.017453292519943295)) + 282.634;
        if(sunLongitude > 360.0){
            sunLongitude -= 360.0;
        }
        if(sunLongitude < 0.0){
            sunLongitude += 360.0;
        }
        return sunLongitude;

    }
}
