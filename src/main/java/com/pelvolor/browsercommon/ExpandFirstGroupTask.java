/*
 * Runnable that expands the first group of the given ExpandableListView when it has one.
 */
package com.pelvolor.browsercommon;

import android.widget.ExpandableListView;

final class ExpandFirstGroupTask implements Runnable {
    final HistoryActivity activity;
    final ExpandableListView listView;

    ExpandFirstGroupTask(HistoryActivity activity,
			ExpandableListView listView) {
    	super();
		this.activity = activity;
		this.listView = listView;
	}
    
    @Override
	public final void run() {
        // Skipping the call on an empty adapter keeps expandGroup(0) from naming a group that does
        // not exist.
        if (this.listView.getExpandableListAdapter().getGroupCount() > 0) {
        	this.listView.expandGroup(0);
        }
    }
}
