/*
 * Main control screen holding the filter switch, the colour choice, the intensity and brightness
 * bars, and three timing modes: sun times, always on and custom times. Each control writes its
 * value into the shared ControlVariables preferences and then, where the tint should react, calls
 * startService on FilterService, which re-reads them; this screen never draws the tint itself.
 * Modes are kept as the Sun, Always and CustomButtonPressed flags plus four stored times, from
 * which MyAlarmManager is built. AlarmTime1 and AlarmTime2 collect custom times and hand control
 * back through the CustomPressed launch extra.
 */
package com.myapp.dell.nightmist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;

import java.util.Calendar;

public class Laboratory extends AppCompatActivity
{
    private int currentHour; //7 am, for example.
    /**
     * Mirrors the stored SwitchValue; saveFilterColor uses it to decide whether to restart
     * FilterService.
     */
    private boolean switchOn;
    /**
     * Mode flags loaded from Sun, Always and CustomButtonPressed. updateButtons gives Always
     * priority, then Sun, then custom.
     */
    private boolean customEnabled, sunEnabled, alwaysOn;
    /**
     * Start (sunset) and end (sunrise) times in 24-hour form. They are refreshed from preferences
     * or from calculateSunTimes before MyAlarmManager is built from them.
     */
    private int setHour, setMinute;
    private int riseHour, riseMinute;
    private Button sundialButton, customButton, allDayButton;
    private int activeColor, inactiveColor;
    private TextView sunsetText;
    private TextView sunriseText;
    private TextView timerHeadText;
    /**
     * Created only when a timing mode is set up in this screen instance, so it is null until then;
     * each cancelAlarms call catches the resulting NullPointerException.
     */
    private MyAlarmManager alarmManager;
    private SharedPreferences prefs;
    private Intent filterServiceIntent, launchIntent;
    private SharedPreferences.Editor prefsEditor;
    private Switch filterSwitch;
    /**
     * String resource id of the text describing the selected colour, also stored under Temp so
     * onCreate can show it again.
     */
    private int tempResId;
    private double deviceLat, deviceLon;
    /**
     * brightness holds 100 minus the brightness bar progress; intensity holds the intensity bar
     * progress unchanged.
     */
    private int brightness, intensity;

    /**
     * Builds a SunTimeCalculator for the given coordinates and splits its sunrise and sunset
     * values into hour and minute parts. These are stored under the same keys the custom time
     * pickers use and kept in the fields, so callers can build MyAlarmManager right after. Because
     * it overwrites SetHours and RiseHours, choosing sun mode replaces any custom times.
     */
    public void calculateSunTimes(double deviceLat, double deviceLon){
        SunTimeCalculator calculator = new SunTimeCalculator(deviceLat, deviceLon);
        // Set riseHour pref:
        riseHour = calculator.hoursPart(calculator.getSunrise());
        prefsEditor.putInt("RiseHours", riseHour);
        prefsEditor.commit();
        // Set riseMin pref:
        riseMinute = calculator.minutesPart(calculator.getSunrise());
        prefsEditor.putInt("RiseMins", riseMinute);
        prefsEditor.commit();
        // Set setHour pref:
        setHour = calculator.hoursPart(calculator.getSunset());
        prefsEditor.putInt("SetHours", setHour);
        prefsEditor.commit();
        // Set setMin pref:
        setMinute = calculator.minutesPart(calculator.getSunset());
        prefsEditor.putInt("SetMins", setMinute);
        prefsEditor.commit();
    }

    /**
     * Stores the colour channels read by FilterService. Only while the filter switch is on does it
     * restart the service so the overlay repaints at once; with the switch off, the colour waits
     * for the next start.
     */
    public void saveFilterColor(int r, int g, int b){
        prefsEditor.putInt("rContent", r);
        prefsEditor.commit();
        prefsEditor.putInt("gContent", g);
        prefsEditor.commit();
        prefsEditor.putInt("bContent", b);
        prefsEditor.commit();
        if(switchOn == true){
            startService(filterServiceIntent);
        }
    }

    /**
     * In sun mode, rebuilds the alarms from freshly calculated sun times when the screen opens
     * during daytime, at least one hour clear of either end. Example: sunrise stored at 6 and
     * sunset at 19 allow current hours 7 through 18, while at 5 or 19 nothing changes. The bounds
     * come from the stored times before recalculation.
     */
    public void restoreAlarmIfDue(){
        setHour = prefs.getInt("SetHours", 0);
        riseHour = prefs.getInt("RiseHours", 0);
        if(sunEnabled == true && currentHour >= riseHour+1 &&
                currentHour <= setHour-1){
                // Cancel previous settings, instantiate another:
                try {
                    // This runs from onCreate before any alarm manager exists in this instance, so
                    // the NullPointerException is expected and ignored.
                    alarmManager.cancelAlarms(getApplicationContext());
                }catch (NullPointerException e){}
                deviceLat = prefs.getFloat("DeviceLat", 0f);
                deviceLon = prefs.getFloat("DeviceLon", 0f);
                calculateSunTimes(deviceLat, deviceLon);
                alarmManager = new MyAlarmManager(Laboratory.this, setHour, setMinute, riseHour, riseMinute);
                updateTimeLabels();
        }
    }

    /**
     * Highlights the button of the active mode and sets the timer heading. Branches are checked in
     * order, so if several flags were stored true, Always wins over Sun and Sun over custom. Time
     * labels are refreshed in every mode except always on.
     */
    public void updateButtons(){
        if(alwaysOn == true){
            allDayButton.setBackgroundColor(activeColor);
            sundialButton.setBackgroundColor(inactiveColor);
            customButton.setBackgroundColor(inactiveColor);
            timerHeadText.setText(R.string.timer_Off);
        }else if(sunEnabled == true){
            sundialButton.setBackgroundColor(activeColor);
            allDayButton.setBackgroundColor(inactiveColor);
            customButton.setBackgroundColor(inactiveColor);
            timerHeadText.setText(R.string.timer_On);
            updateTimeLabels();
        }else if(customEnabled == true){
            customButton.setBackgroundColor(activeColor);
            sundialButton.setBackgroundColor(inactiveColor);
            allDayButton.setBackgroundColor(inactiveColor);
            timerHeadText.setText(R.string.timer_On);
            updateTimeLabels();
        }else if(customEnabled == false && sunEnabled == false && alwaysOn == false){
            customButton.setBackgroundColor(inactiveColor);
            sundialButton.setBackgroundColor(inactiveColor);
            allDayButton.setBackgroundColor(inactiveColor);
            timerHeadText.setText(R.string.timer_Off);
            updateTimeLabels();
        }
    }

    /**
     * Reads all four times back from preferences rather than using the fields, and pads each part
     * to two digits: hour 6 and minute 5 show as 06:05.
     */
    public void updateTimeLabels(){
        setHour = prefs.getInt("SetHours", 0);
        setMinute = prefs.getInt("SetMins", 0);
        riseHour = prefs.getInt("RiseHours", 0);
        riseMinute = prefs.getInt("RiseMins", 0);
        String riseTime = String.format("%02d", (riseHour)) + ":" +
                String.format("%02d", (riseMinute));
        String setTime = String.format("%02d", (setHour)) + ":" +
                String.format("%02d", (setMinute));
        sunsetText.setText(setTime);
        sunriseText.setText(riseTime);
    }

    /**
     * Wires every control to the shared preferences and restores their stored state. Mode flags
     * are loaded before updateButtons and restoreAlarmIfDue so both see them. The CustomPressed
     * extra is handled last, after the listeners exist, because it rebuilds the alarms and starts
     * the service.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laboratory);
        // Configures the ad library key with testing and logging off before the banner requests an
        // ad.
        AdRegistration.setAppKey("YOUR_AMAZON_APP_KEY");
        AdRegistration.enableTesting(false);
        AdRegistration.enableLogging(false);
        final AdLayout adView = (AdLayout) findViewById(R.id.adview);
        adView.loadAd(new AdTargetingOptions());
        activeColor = ContextCompat.getColor(getApplicationContext(), R.color.colorNew);
        inactiveColor = ContextCompat.getColor(getApplicationContext(), R.color.colorDefault);
        // Hour of day 0–23, taken once when the screen is created and used only by
        // restoreAlarmIfDue.
        currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar may return null; the title is hidden only if an action bar exists.
        try {
            getSupportActionBar().setDisplayShowTitleEnabled(false); //this instance is from AppCompatActivityClass.
        }catch (NullPointerException e){}

        sunsetText = (TextView)findViewById(R.id.sunsetTime);
        sunriseText = (TextView)findViewById(R.id.sunRiseTime);
        timerHeadText = (TextView)findViewById(R.id.timerHead);
        sundialButton = (Button) findViewById(R.id.sundial);
        customButton = (Button) findViewById(R.id.custom);
        allDayButton = (Button) findViewById(R.id.allDay);

        // From Marshmallow on, drawing overlays needs the user's grant, so the settings page for
        // this package is opened when it is missing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            if(!Settings.canDrawOverlays(this)) { // user check.
                Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                overlayIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(overlayIntent, 101);
            }
        }

        prefs = getSharedPreferences("ControlVariables", Context.MODE_PRIVATE);//opening SharedPreferences
        prefsEditor = prefs.edit();

        // One intent object is reused for every start and stop of the filter service.
        filterServiceIntent = new Intent(getApplicationContext(), FilterService.class);
        customEnabled = prefs.getBoolean("CustomButtonPressed", false);
        sunEnabled = prefs.getBoolean("Sun", false);
        alwaysOn = prefs.getBoolean("Always", false);
        updateButtons();
        restoreAlarmIfDue();

        final TextView colorTemp = (TextView) findViewById(R.id.colorTemp);
        try{
            // Shows the stored colour description, or the prompt text when no colour has been
            // chosen yet.
            colorTemp.setText(prefs.getInt("Temp", R.string.select_colored_glass));
        }catch(Exception e){
            //the stored resource id may no longer resolve to a string.
        }

        filterSwitch = (Switch) findViewById(R.id.filterSwitch);
        /*fetch from pref the last state of this switch*/
        switchOn = prefs.getBoolean("SwitchValue", false);
        // Set before the listener is attached, so restoring the stored state does not start or
        // stop the service.
        filterSwitch.setChecked(switchOn);

        filterSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                        // Turning on starts the service only when overlays are allowed;
                        // FilterService itself then decides, from the stored mode and AlarmStatus,
                        // whether to show the tint or stop again.
                        if(isChecked == true){
                            filterSwitch.setHighlightColor(Color.rgb(100, 68, 26));
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Process if on Marshmallow or higher
                                // if we don't have permission yet then redirect user
                                if (!Settings.canDrawOverlays(getApplicationContext())) {


                                    filterSwitch.setChecked(false);
                                    // Notify with a message:
                                    Toast.makeText(Laboratory.this, "Go to: settings -> apps" +
                                                    " -> Configure apps -> \n" +
                                                    "Draw over other apps (under advanced) \n" +
                                                    "-> NightMist -> Permit drawing over other apps.",
                                            Toast.LENGTH_LONG).show();
                                    // the nested unchecked call has already stored the off state
                                    return;
                                }else{
                                    startService(filterServiceIntent);
                                }
                            }else{
                                startService(filterServiceIntent);
                            }
                        }else{
                            stopService(filterServiceIntent);
                        }
                        // Reached for both on and off. The stored value is what FilterService
                        // reads as SwitchValue, and the service stops itself when it is false.
                        switchOn = isChecked;
                        prefsEditor.putBoolean("SwitchValue", isChecked);
                        prefsEditor.commit();
                    }
                }
        );

        // Inflating a RadioGroup:
        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.color_filters);
        // Restores the stored selection before the listener is set, so reopening the screen does
        // not re-save the colour or restart the service.
        radioGroup.check(prefs.getInt("CheckedId", 0));
        radioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // We save the last checkedId;
                        prefsEditor.putInt("CheckedId", checkedId);
                        // CheckedId is written above without a commit and saved by the commit in
                        // whichever case matches. Each case stores the RGB filter colour, then
                        // stores and shows the matching description.
                        switch(checkedId){ //Obtain the selected radio button:
                            case R.id.radio_redWood: //red r, g, b
                                saveFilterColor(128, 0, 0);
                                tempResId = R.string.redwoodBenefits;
                                prefsEditor.putInt("Temp", tempResId);
                                prefsEditor.commit();
                                colorTemp.setText(tempResId);
                                break;
                            case R.id.radio_amber:
                                saveFilterColor(150, 86  , 0);
                                //Save the last tempInt value:
                                tempResId = R.string.amberBenefits;
                                prefsEditor.putInt("Temp", tempResId);
                                prefsEditor.commit();
                                //Then update the textView:
                                colorTemp.setText(tempResId);
                                break;
                            case R.id.radio_twilight:
                                saveFilterColor(99, 37, 33);
                                tempResId = R.string.twilightBenefits; //temperation resource id
                                prefsEditor.putInt("Temp", tempResId);
                                prefsEditor.commit();
                                colorTemp.setText(tempResId);
                                break;
                            case R.id.radio_tangerine:
                                saveFilterColor(255, 140  , 0);
                                tempResId = R.string.tangerineBenefits;
                                prefsEditor.putInt("Temp", tempResId);
                                prefsEditor.commit();
                                colorTemp.setText(tempResId);
                                break;
                        }
                    }
                }
        );

        /* this setting guides for the onStartCommand instructions on
        how to render the layout.
        *
                 BrightnessBar: for controlling lightness/darkness of outer limb
        */
        SeekBar brightnessBar = (SeekBar) findViewById(R.id.brightnessBar);
        //Retrieve the last value of the seekBar.
        brightness = prefs.getInt("Brightness", 34);
        // The bar is shown inverted: with the default stored value of 34 the bar sits at 66.
        brightnessBar.setProgress(100-brightness);

        brightnessBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Example: dragging to 80 stores 20, a fainter black layer.
                        brightness = 100-progress;
                        prefsEditor.putInt("Brightness", brightness);
                        prefsEditor.commit();
                    }


                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Values are saved on every move, but the service is restarted only when
                        // the finger lifts and the switch is on, so one drag repaints the overlay
                        // once.
                        if(filterSwitch.isChecked() == true){
                            startService(filterServiceIntent);
                        }
                    }
                }
        );


        /* this setting guides for the onStartCommand instructions on
        how to render the layout.
        */
        SeekBar intensityBar = (SeekBar) findViewById(R.id.intensityBar);
        intensity = prefs.getInt("IntensityValue", 0);
        // Stored as the raw bar position; FilterService uses it as the top overlay's alpha.
        intensityBar.setProgress(intensity);

        intensityBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        intensity = progress;
                        prefsEditor.putInt("IntensityValue", progress);
                        prefsEditor.commit();
                    }


                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if(filterSwitch.isChecked() == true){
                            startService(filterServiceIntent);
                        }
                    }
                }
        );


        // Switches to sun mode. It clears the other modes and the stored AlarmStatus, then, when a
        // location is stored, recomputes sun times and builds the alarms from them.
        sundialButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                timerHeadText.setText(R.string.timer_On);
                try {
                    // Cancels alarms set earlier by this screen instance; ignored when none were
                    // created here.
                    alarmManager.cancelAlarms(getApplicationContext());
                }catch (NullPointerException e){}

                customEnabled = false;
                prefsEditor.putBoolean("CustomButtonPressed", customEnabled);
                prefsEditor.commit();

                alwaysOn = false;
                prefsEditor.putBoolean("Always", alwaysOn);
                prefsEditor.commit();

                prefsEditor.putBoolean("AlarmStatus", false);
                prefsEditor.commit();

                deviceLat = prefs.getFloat("DeviceLat", 0f);
                deviceLon = prefs.getFloat("DeviceLon", 0f);
                // Both coordinates equal to the 0f default mean no location has been stored yet;
                // sun mode is then not enabled and no alarms are built.
                if(deviceLat == 0.0 && deviceLon == 0.0){
                    //Notify user that location is yet to be set:
                    Toast.makeText(Laboratory.this, "Location not set. Update Location First.",
                            Toast.LENGTH_LONG).show();
                }else{
                    sunEnabled = true;
                    prefsEditor.putBoolean("Sun", sunEnabled);
                    prefsEditor.commit();
                    calculateSunTimes(deviceLat, deviceLon);
                    //instantiate alarmManager:
                    alarmManager = new MyAlarmManager(Laboratory.this,
                            setHour, setMinute, riseHour, riseMinute);
                }
                updateButtons();
                // With Always false and the stored AlarmStatus just reset to false, this start
                // makes FilterService stop itself. The tint returns only when a later start
                // request carries AlarmStatus true.
                startService(filterServiceIntent);
            }
        });

        // Always-on mode: clears sun and custom modes and cancels their alarms. FilterService then
        // shows the tint whenever the switch is on and resets the stored AlarmStatus to false.
        allDayButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                sunEnabled = false;
                prefsEditor.putBoolean("Sun", sunEnabled);
                prefsEditor.commit();
                timerHeadText.setText(R.string.timer_Off);
                try {
                    alarmManager.cancelAlarms(getApplicationContext());
                }catch (NullPointerException e){}

                customEnabled = false;
                prefsEditor.putBoolean("CustomButtonPressed", customEnabled);
                prefsEditor.commit();

                alwaysOn = true;
                prefsEditor.putBoolean("Always", alwaysOn);
                prefsEditor.commit();

                updateButtons();
                // Started even when the switch is off; the service then finds SwitchValue false
                // and stops itself.
                startService(filterServiceIntent);
            }
        });

        FloatingActionButton updateLoc = (FloatingActionButton) findViewById(R.id.updateLoc);
        updateLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplication(), LocationProviderApp.class);
                startActivity(intent);
            }
        });

        FloatingActionButton deviceDisplay = (FloatingActionButton) findViewById(R.id.settings);
        deviceDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                startActivityForResult(intent, 111);
            }
        });

        FloatingActionButton helpMe = (FloatingActionButton) findViewById(R.id.help);
        helpMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplication(), Introduction.class);
                startActivity(intent);
            }
        });


        customButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v){
                        // The custom flow needs the API 23 TimePicker calls made by AlarmTime1 and
                        // AlarmTime2, so older versions get only a toast.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Process if on Marshmallow or higher

                            timerHeadText.setText(R.string.timer_On);

                            try {
                                alarmManager.cancelAlarms(getApplicationContext());
                            }catch (NullPointerException e){}

                            //save the custom Enable state
                            sunEnabled = false;
                            prefsEditor.putBoolean("Sun", sunEnabled);
                            prefsEditor.commit();

                            alwaysOn = false;
                            prefsEditor.putBoolean("Always", alwaysOn);
                            prefsEditor.commit();
                            //save the alarmStatus state:
                            prefsEditor.putBoolean("AlarmStatus", false);
                            prefsEditor.commit();
                            // customEnabled is not changed here; AlarmTime2 turns it on by
                            // relaunching this screen with CustomPressed.
                            updateButtons();
                            //instantiate Unit Timing:
                            Intent intent = new Intent(getApplication(), AlarmTime1.class);
                            startActivity(intent); //go to control Variables action
                        }
                        else // make a toast
                            Toast.makeText(Laboratory.this, "Requires android Marshmallow or above.",Toast.LENGTH_LONG).show();
                    }
                }
        );

        launchIntent = getIntent();
        try{
            // Only AlarmTime2 sets this extra. The times are read back from prefs because the
            // pickers stored them there rather than in the intent. A recreated screen keeps the
            // extra but has already applied it, so it is acted on only at a fresh start.
            if(savedInstanceState == null && launchIntent.getBooleanExtra("CustomPressed", false)){
                customEnabled = true;
                prefsEditor.putBoolean("CustomButtonPressed", customEnabled);
                prefsEditor.commit();
                // Set up this screen now:
                setHour = prefs.getInt("SetHours", 0);
                setMinute = prefs.getInt("SetMins", 0);
                riseHour = prefs.getInt("RiseHours", 0);
                riseMinute = prefs.getInt("RiseMins", 0);
                // updateButtons re-reads the four times through updateTimeLabels, so the labels
                // show exactly what the pickers stored.
                updateButtons();
                //instantiate alarmManager:
                alarmManager = new MyAlarmManager(getApplicationContext(),
                        setHour, setMinute, riseHour, riseMinute);
                //start filterService:
                startService(filterServiceIntent);
            }
        }catch (Exception e){
            //do nothing on exception
        }
    }
}
