/*
 * Opens the help screen from the main screen's help button and steps the TabHost through tabs 0 to
 * 2, checking each tab's indicator label and the text of its content view, then that no tab is
 * tagged tab4.
 */
package com.myapp.dell.nightmist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowTabHost;

public class IntroductionTest extends NightMistTest {

    /** Help shows three tabs, each with its own content. */
    @Test
    public void helpShowsThreeTabs() {
        Laboratory activity = open(launchIntent());
        tap(activity, R.id.help);
        TabHost tabs = openNext(activity, Introduction.class).findViewById(R.id.tabHost);

        String[] titles = {"Melatonin Hormone", "Blue Light", "Night Mist"};
        int[] contents = {R.string.melatonin, R.string.blue_light, R.string.night_mist};
        for (int tab = 0; tab < 3; tab++) {
            tabs.setCurrentTab(tab);
            // The current spec comes from the TabHost's shadow; a second shadowOf, on that spec,
            // exposes the indicator label it was given.
            ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(tabs).getCurrentTabSpec());
            assertEquals(titles[tab], spec.getIndicatorLabel());
            assertEquals(app.getString(contents[tab]), ((TextView) tabs.getCurrentView()).getText().toString());
        }
        assertNull(shadowOf(tabs).getSpecByTag("tab4"));
    }
}
