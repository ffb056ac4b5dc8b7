/*
 * Arms and receives the alarms that start and stop FilterService each night.
 * scheduleRepeatingAlarm arms the daily alarm under request code 192837 and stores the rise time
 * in its extras. When that alarm arrives with "Service" true, onReceive arms the one-shot under
 * 192838 and starts the service with "AlarmStatus". The one-shot later arrives with "Service"
 * false and sends "StopMessage". cancelAlarms removes both alarms by their request codes.
 */
package com.myapp.dell.nightmist;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Receiver and scheduler for a daily pair of alarms. A repeating alarm at the set time (sunset or
 * the chosen start) carries the rise time (sunrise or the chosen end). When it fires, it schedules
 * a one-shot alarm for the rise time. Each alarm starts FilterService with different extras.
 */
public class MyAlarmManager extends BroadcastReceiver {

    public MyAlarmManager() {

    }

    /**
     * Scheduling happens as a side effect of construction; the instance keeps no state.
     */
    public MyAlarmManager(Context context, int setHour, int setMins, int riseHour, int riseMins){
        this.scheduleRepeatingAlarm(context, setHour, setMins, riseHour, riseMins);
    }

    /**
     * These intents carry no extras, but PendingIntent matching ignores extras, so the same
     * receiver class and request codes find the alarms set by the two schedule methods.
     */
    public void cancelAlarms(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent serviceIntent = new Intent(context, MyAlarmManager.class);
        PendingIntent repeatingPending = PendingIntent.getBroadcast(context, 192837,
                serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent oneShotPending = PendingIntent.getBroadcast(context, 192838,
                serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(repeatingPending);
        alarmManager.cancel(oneShotPending);

    }

    public void scheduleDailyAlarm(Context context, int riseHour, int riseMins){
        // Set the alarm to start at approximately riseHour:riseMins
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        calendar.set(Calendar.HOUR_OF_DAY, riseHour);
        calendar.set(Calendar.MINUTE, riseMins);
        calendar.set(Calendar.SECOND, 0);

        // "Service" false sends this broadcast to the stop branch of onReceive.
        Intent serviceIntent = new Intent(context, MyAlarmManager.class);
        serviceIntent.putExtra("Service", false);
        PendingIntent pending = PendingIntent.getBroadcast(context, 192838,
                serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        long alarmTrigger;
        alarmTrigger = calendar.getTimeInMillis();
        // A rise time already past today moves to tomorrow: at 22:00 with a 06:30 rise, today's
        // 06:30 has passed, so the alarm fires at 06:30 the next day.
        if(System.currentTimeMillis() > calendar.getTimeInMillis()){
            alarmTrigger += AlarmManager.INTERVAL_DAY;
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // An RTC alarm does not wake the device, so it is delivered the next time the device is
        // awake.
        am.set(AlarmManager.RTC, alarmTrigger, pending);
    }

    public void scheduleRepeatingAlarm(Context context, int setHour, int setMins, int riseHour, int riseMins) {

        // Set the alarm to start at approximately setHour:setMins
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        calendar.set(Calendar.HOUR_OF_DAY, setHour);
        calendar.set(Calendar.MINUTE, setMins);
        calendar.set(Calendar.SECOND, 0);

        Intent serviceIntent = new Intent(context, MyAlarmManager.class);
        // onReceive reads the rise time back to schedule the one-shot alarm.
        serviceIntent.putExtra("RiseHrs", riseHour);
        serviceIntent.putExtra("RiseMins", riseMins);
        serviceIntent.putExtra("Service", true);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching pending intent, so a
        // later call also updates the stored rise time.
        PendingIntent pending = PendingIntent.getBroadcast(context, 192837,
                serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // No day is added here, so a set time already past today makes the first alarm fire at
        // once and then every 24 hours.
        am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int riseHour, riseMins;

        // A broadcast without these extras reads 0 and "Service" false, so it takes the stop
        // branch.
        riseHour = intent.getIntExtra("RiseHrs",0);
        riseMins = intent.getIntExtra("RiseMins",0);
        boolean serviceFlag = intent.getBooleanExtra("Service", false);

        if(!serviceFlag){
            Intent serviceIntent = new Intent(context, FilterService.class);
            serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            serviceIntent.putExtra("StopMessage", 1);
            context.startService(serviceIntent);

        }else {
            Intent serviceIntent = new Intent(context, FilterService.class);
            serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            serviceIntent.putExtra("AlarmStatus", true);
            scheduleDailyAlarm(context, riseHour, riseMins);
            context.startService(serviceIntent);
        }
    }
}
