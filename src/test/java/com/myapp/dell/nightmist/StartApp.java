/*
 * Prints the view tree of whatever activity the manifest names as launcher: it builds that
 * activity from the launcher intent, walks the content view depth first with two more spaces per
 * level, and ends with the action of the first activity it started, if any.
 */
package com.myapp.dell.nightmist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: starts the app with Robolectric as the host, as a phone's launcher does, and prints
 * what the screen shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent, so the printout follows the manifest rather than
        // a fixed screen.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println(launch.getComponent().getShortClassName() + " shows:");
        // android.R.id.content holds only the layout the activity set, leaving out the window
        // decor.
        print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        Intent asked = shadowOf(screen).getNextStartedActivity();
        if (asked != null) System.out.println("and asks for " + asked.getAction());
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        String shows = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A CompoundButton is also a TextView, so it prints its text and then on or off.
        if (view instanceof CompoundButton) shows += ((CompoundButton) view).isChecked() ? " on" : " off";
        if (view instanceof SeekBar) shows += " at " + ((SeekBar) view).getProgress();
        System.out.println(indent + view.getClass().getSimpleName() + id + shows);
        if (view instanceof ViewGroup) {
            for (int child = 0; child < ((ViewGroup) view).getChildCount(); child++) {
                print(((ViewGroup) view).getChildAt(child), indent + "  ");
            }
        }
    }
}
