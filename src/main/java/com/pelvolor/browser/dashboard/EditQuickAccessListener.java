/*
 * Handles the edit option of the quick-access long-press menu: it closes that menu and opens
 * AddQuickAccessActivity for the held item, passing position, url and title so the form starts
 * filled and in edit mode.
 */
package com.pelvolor.browser.dashboard;

import android.content.Intent;
import android.view.View;

import com.pelvolor.browsercommon.AddQuickAccessActivity;
import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.ui.ViewHolder;

final class EditQuickAccessListener implements View.OnClickListener {

    EditQuickAccessListener(QuickAccessLongClickListener owner, ViewHolder item) {
        this.owner = owner;
        this.item = item;
    }

    final QuickAccessLongClickListener owner;
    final ViewHolder item;
    @Override
    public final void onClick(View view) {
        owner.dashboard.quickAccessLongMenu.dismiss();
        BrowserActivity activity = owner.dashboard.activity;
        int position = item.position;
        String url = item.url;
        String title = item.title;
        Intent intent = new Intent(activity, AddQuickAccessActivity.class);
        // These extra keys must match the ones AddQuickAccessActivity.onCreate reads, and request
        // code 8 identifies the reply in the activity's result handling.
        intent.putExtra("position", position);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, 8);
    }
}
