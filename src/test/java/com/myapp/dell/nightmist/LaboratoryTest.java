package com.myapp.dell.nightmist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LaboratoryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** J1: the launcher opens the main screen, which asks for the draw-over-apps grant. */
    @Test
    public void launcherOpensMainScreen() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Laboratory activity = Robolectric.buildActivity(Laboratory.class, launch).setup().get();

        for (int id : new int[]{R.id.toolbar, R.id.adview, R.id.filterSwitch, R.id.updateLoc, R.id.settings, R.id.help}) {
            assertNotNull(activity.findViewById(id));
        }
        assertEquals(app.getString(R.string.timer_Off), ((TextView) activity.findViewById(R.id.timerHead)).getText().toString());
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.sunsetTime)).getText().toString());
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.sunRiseTime)).getText().toString());
        assertEquals("Sun", ((Button) activity.findViewById(R.id.sundial)).getText().toString());
        assertEquals("Tangerine", ((RadioButton) activity.findViewById(R.id.radio_tangerine)).getText().toString());
        assertEquals(app.getString(R.string.select_colored_glass), ((TextView) activity.findViewById(R.id.colorTemp)).getText().toString());
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.intensityBar)).getProgress());
        assertEquals(66, ((SeekBar) activity.findViewById(R.id.brightnessBar)).getProgress());

        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, asked.requestCode);
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", asked.intent.getAction());
        assertEquals("package:com.myapp.dell.nightmist", asked.intent.getDataString());
    }
}
