/*
 * Shows a time picker for the start of the custom filter window. On OK, it stores the picked hour
 * and minute in the ControlVariables preferences under SetHours and SetMins, then opens AlarmTime2
 * for the end time. Cancel closes the screen without writing anything, so any start time stored
 * earlier stays in place.
 */
package com.myapp.dell.nightmist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

public class AlarmTime1 extends AppCompatActivity
{
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private int selectedHour = 0;
    private int selectedMinute = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_time);
        final TimePicker timePicker = (TimePicker) findViewById(R.id.timePicker1);
        prefs = getSharedPreferences("ControlVariables", Context.MODE_PRIVATE);//opening SharedPreferences
        prefsEditor = prefs.edit();

        timePicker.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorNew));

        Button SetTimeButton = (Button) findViewById(R.id.ok);
        SetTimeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // getHour returns the 24-hour value 0–23 whatever the picker shows, so 7 pm is
                // stored as 19. Both calls exist only from API 23, and Laboratory opens this
                // screen only on Marshmallow or later.
                selectedHour = timePicker.getHour();
                selectedMinute = timePicker.getMinute();

                //save hours click
                prefsEditor.putInt("SetHours", selectedHour);
                prefsEditor.commit();

                //save minute click
                prefsEditor.putInt("SetMins", selectedMinute);
                prefsEditor.commit();

                Intent intent = new Intent(getApplication(), AlarmTime2.class);
                startActivity(intent);
                // Finishing here means Back from AlarmTime2 skips this picker.
                finish();
            }
        });
        Button CancelTimeButton = (Button) findViewById(R.id.cancel);
        CancelTimeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                finish();
            }
        });
    }

}
