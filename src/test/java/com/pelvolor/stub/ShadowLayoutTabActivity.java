// Stand-in for Robolectric's own TabActivity shadow, whose getTabHost() hands out a new, detached
// TabHost with no tab content. On a device getTabHost() is the content view's set-up
// @android:id/tabhost; this returns that one. Registered for every test in robolectric.properties.
package com.pelvolor.stub;

import android.app.TabActivity;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;

@Implements(TabActivity.class)
public class ShadowLayoutTabActivity extends ShadowActivityGroup {
    @RealObject private TabActivity real;

    @Implementation
    protected TabHost getTabHost() {
        return (TabHost) real.findViewById(android.R.id.tabhost);
    }

    @Implementation
    protected TabWidget getTabWidget() {
        return getTabHost().getTabWidget();
    }
}
