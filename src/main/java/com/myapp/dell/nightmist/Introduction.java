/*
 * Help screen with three tabs whose contents are views already present in the layout; each tab
 * spec pairs a tag with one of those views and a title.
 */
package com.myapp.dell.nightmist;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TabHost;

public class Introduction extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        TabHost tabhost = (TabHost)findViewById(R.id.tabHost);
        // setup() must come before addTab when the TabHost is found with findViewById rather than
        // hosted by a TabActivity.
        tabhost.setup();

        //For Tab1
        TabHost.TabSpec tabspec1 = tabhost.newTabSpec("tab1");
        tabspec1.setContent(R.id.tab1);
        tabspec1.setIndicator("Melatonin Hormone");
        tabhost.addTab(tabspec1);

        //For Tab2
        TabHost.TabSpec tabspec2 = tabhost.newTabSpec("tab2");
        tabspec2.setContent(R.id.tab2);
        tabspec2.setIndicator("Blue Light");
        tabhost.addTab(tabspec2);

        //For Tab3
        TabHost.TabSpec tabspec3 = tabhost.newTabSpec("tab3");
        tabspec3.setContent(R.id.tab3);
        tabspec3.setIndicator("Night Mist");
        tabhost.addTab(tabspec3);
    }
}
