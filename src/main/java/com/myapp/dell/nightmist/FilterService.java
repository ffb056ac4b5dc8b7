/*
 * Foreground service that tints the whole screen with two stacked, untouchable full-screen
 * overlays. The top one carries the chosen filter colour with the stored intensity as alpha; the
 * bottom one is black with the stored brightness as alpha. onCreate adds both views once. Every
 * start request re-reads the ControlVariables preferences, settles the stored AlarmStatus, and
 * then either repaints the overlays or stops the service. onDestroy takes both views out of the
 * window manager.
 */
package com.myapp.dell.nightmist;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public class FilterService extends Service
{
    private View topOverlay, bottomOverlay;
    boolean filterEnabled; //service status
    private int intensity, brightness;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    private SharedPreferences prefs;
    private boolean alarmActive;
    private Boolean alarmStatusOverride;
    private SharedPreferences.Editor prefsEditor;

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding always throws, so callers use only startService and stopService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Intent notificationIntent = new Intent(getBaseContext(), Laboratory.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(),
                0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Promotes the service to the foreground so the system is less likely to kill it while the
        // overlays are up; tapping the notification reopens Laboratory.
        startForeground(1,
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_stat_star_half)
                        .setContentTitle("Night Mist")
                        .setContentText("Night Mist Controls")
                        .setContentIntent(pendingIntent)
                        .build());

        // From Android O apps must use TYPE_APPLICATION_OVERLAY instead of TYPE_SYSTEM_OVERLAY, so
        // the window type depends on the SDK level. The flags are identical in both branches: the
        // overlays cover the full screen, even past its limits, while every touch and all focus
        // pass through to the apps beneath.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);
        }else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);
        }

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Generate layouts from xml's:
        topOverlay = layoutInflater.inflate(R.layout.servicelayout, null);
        // Both overlays come from the same layout and share one LayoutParams object; only the
        // colours set in onStartCommand tell them apart.
        bottomOverlay = layoutInflater.inflate(R.layout.servicelayout, null);
        //assign them to the windowManager:
        windowManager.addView(topOverlay, layoutParams);
        windowManager.addView(bottomOverlay, layoutParams);
    }

    @Override
    public void onDestroy() {
        //remove layouts from windowManager:
        windowManager.removeViewImmediate(topOverlay);
        windowManager.removeViewImmediate(bottomOverlay);
        super.onDestroy();
    }

    /**
     * Each start request re-reads every setting, so callers push a change just by starting the
     * service again. alarmStatusOverride is reset first; null means this request leaves the stored
     * AlarmStatus untouched.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        /* AlarmStatus handler: */
        alarmStatusOverride = null;
        prefs = getSharedPreferences("ControlVariables", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        int r = prefs.getInt("rContent", 0);
        int g = prefs.getInt("gContent", 0);
        int b = prefs.getInt("bContent", 0);
        filterEnabled = prefs.getBoolean("SwitchValue", false);
        intensity = prefs.getInt("IntensityValue", 0);
        brightness = prefs.getInt("Brightness", 0);

        boolean alwaysOn = prefs.getBoolean("Always", false);

        if(alwaysOn == false){ //Take a new alarm status from the start request, if it carries one
            // Only an AlarmStatus extra that is true counts as an override, while a StopMessage of
            // 1 turns the status off. The intent is null when the system restarts the sticky
            // service, and then the stored status is kept.
            if(intent != null && intent.getBooleanExtra("AlarmStatus", false)){
                alarmStatusOverride = intent.getBooleanExtra("AlarmStatus", false);
            }else{
                if(intent != null && intent.getIntExtra("StopMessage", 0) == 1){
                    alarmStatusOverride = false;
                }
            }
        }else{
            alarmStatusOverride = false; //"Always on" resets the stored alarm status.
        }

        if(alarmStatusOverride != null){ //The stored AlarmStatus is only updated when a new one was set
            prefsEditor.putBoolean("AlarmStatus", alarmStatusOverride);
            prefsEditor.commit();
        }
        alarmActive = prefs.getBoolean("AlarmStatus", false);
        /* End of AlarmStatus handler. */

        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Example: switch on, Always false and stored AlarmStatus false takes the else branch, so
        // the service stops itself.
        if (filterEnabled == true && (alarmActive == true || alwaysOn == true)) {
            // Change layout's background:
            topOverlay.setBackgroundColor(Color.argb(intensity, r, g, b));
            // Darkness grows with the stored value. Laboratory stores 100 minus the brightness bar
            // progress, so progress 70 gives black at alpha 30 out of 255.
            bottomOverlay.setBackgroundColor(Color.argb((brightness), //low value high brightness
                    0, 0, 0));

            //Appended intensity and brightness alpha values.
            //update layouts:
            windowManager.updateViewLayout(topOverlay, layoutParams);
            windowManager.updateViewLayout(bottomOverlay, layoutParams);
        } else { //This block handles the stopService action:
            this.stopSelf();
        }
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand with a null intent, which the null checks above allow for.
        return START_STICKY;
    }
}
