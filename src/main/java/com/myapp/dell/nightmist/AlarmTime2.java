/*
 * Second step of the custom schedule. It reuses the start-time layout with the heading switched to
 * the end-time text, stores the picked end time under RiseHours and RiseMins, then returns to
 * Laboratory with the CustomPressed extra. Laboratory acts on that extra only when freshly
 * created: it enables custom mode, reads all four stored times and builds MyAlarmManager from
 * them. Cancel finishes without saving, which leaves the start time from AlarmTime1 stored but
 * custom mode not switched on.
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
import android.widget.TextView;
import android.widget.TimePicker;

public class AlarmTime2 extends AppCompatActivity
{
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private int selectedHour;
    private int selectedMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_time);

        final TimePicker timePicker = (TimePicker) findViewById(R.id.timePicker1);
        timePicker.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorNew));
        TextView headTime = (TextView) findViewById(R.id.startTime);
        // The layout is shared with AlarmTime1, so only this heading tells the two screens apart.
        headTime.setText(R.string.end_time);
        prefs = getSharedPreferences("ControlVariables", Context.MODE_PRIVATE);//opening SharedPreferences
        prefsEditor = prefs.edit();
        Button SetRisingTimeButton = (Button) findViewById(R.id.ok);
        SetRisingTimeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                selectedHour = timePicker.getHour();
                selectedMinute = timePicker.getMinute();

                //save rising hours to pref
                prefsEditor.putInt("RiseHours", selectedHour);
                prefsEditor.commit();

                //save rising minutes to pref
                prefsEditor.putInt("RiseMins", selectedMinute);
                prefsEditor.commit();

                Intent intent = new Intent(getApplication(), Laboratory.class);
                intent.putExtra("CustomPressed", true); //This guy will initialise MyAlarmManager
                startActivity(intent);
                // Finishing removes this picker from the back stack, so Back does not return to
                // it.
                finish();
            }
        });
        Button CancelRisingTimeButton = (Button) findViewById(R.id.cancel);
        CancelRisingTimeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                finish();
            }
        });
    }
}
