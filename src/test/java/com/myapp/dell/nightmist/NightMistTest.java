/*
 * Base for the app's screen tests: it runs each test under Robolectric, grants the overlay
 * permission beforehand, and provides helpers that launch screens, tap views and read text.
 * Because Robolectric only records startService calls, askedService drains that record, and
 * startAskedService or deliverAsked hand the last start to a FilterService built here.
 * overlayColors then reads what that service has put on the window manager.
 */
package com.myapp.dell.nightmist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** What the tests do in Android's place: launch, tap, start the service that was asked for. */
@RunWith(RobolectricTestRunner.class)
public abstract class NightMistTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preference file the app keeps its settings in; tests seed it before launching and read
     * it afterwards.
     */
    final SharedPreferences prefs = app.getSharedPreferences("ControlVariables", Context.MODE_PRIVATE);

    /** The user has let the app draw over other apps, unless a test takes it back. */
    @Before
    public void grantDrawOverApps() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The launcher's intent, as a phone's launcher starts the app. */
    Intent launchIntent() {
        // Resolved from the manifest's launcher entry, so a test starts whichever activity that
        // entry names.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    Laboratory open(Intent intent) {
        // setup carries the activity through create, start and resume to visible, as a real launch
        // does.
        return Robolectric.buildActivity(Laboratory.class, intent).setup().get();
    }

    /** Opens the activity that FROM started last, which must be of TYPE. */
    <T extends Activity> T openNext(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity consumes the record, so each started activity can be opened only
        // once.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    static void tap(Activity activity, int id) {
        // performClick runs the view's click listener, and toggles a checkable view first, as a
        // touch would.
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The last start that the app asked for, or null. */
    Intent askedService() {
        Intent intent, last = null;
        while ((intent = shadowOf(app).getNextStartedService()) != null) last = intent;
        return last;
    }

    ServiceController<FilterService> startAskedService() {
        // Creating before the start command keeps Android's order, onCreate then onStartCommand.
        return deliverAsked(Robolectric.buildService(FilterService.class).create());
    }

    /** Hands the last start that the app asked for to the running service. */
    ServiceController<FilterService> deliverAsked(ServiceController<FilterService> service) {
        Intent asked = askedService();
        assertNotNull("no service was asked for", asked);
        // Flags 0 and start id 1 on every delivery.
        return service.withIntent(asked).startCommand(0, 1);
    }

    /** The overlays' colours, top first; 0 for one with no colour yet. */
    List<Integer> overlayColors() {
        List<Integer> colors = new ArrayList<>();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            // Only windows of the overlay type count, so the activity's own window is skipped.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                colors.add(view.getBackground() == null ? 0 : ((ColorDrawable) view.getBackground()).getColor());
            }
        }
        return colors;
    }
}
