/*
 * Click handler for the dashboard's two hot link views. It picks upIndex when the clicked view is
 * hotlinkUp and downIndex for any other view, then loads that hotlinks entry's URL and records it
 * with DeviceRecorder.
 */
package com.pelvolor.browser.dashboard;

import android.view.View;

import com.pelvolor.browsercommon.quickaccess.QuickAccessItem;
import com.pelvolor.browsercommon.update.DeviceRecorder;

final class TabClickListener implements View.OnClickListener {

    TabClickListener(DashboardView dashboardview) {
        board = dashboardview;
    }

    final DashboardView board;
    @Override
    public final void onClick(View view) {
        String url;
        if(view == board.hotlinkUp)
            url = ((QuickAccessItem)board.hotlinks.get(board.upIndex)).url;
        else
            url = ((QuickAccessItem)board.hotlinks.get(board.downIndex)).url;
        board.activity.loadUrl(url, null, -2);
        DeviceRecorder.recordUrlWithoutSource(url, "3-3");
    }
}
