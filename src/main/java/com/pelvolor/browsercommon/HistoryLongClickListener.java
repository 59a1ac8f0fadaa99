/*
 * Remembers the long-pressed row view in the activity's longClickedView.
 */
package com.pelvolor.browsercommon;

import android.view.View;
import android.widget.AdapterView;

final class HistoryLongClickListener implements AdapterView.OnItemLongClickListener {
    final HistoryActivity activity;

    HistoryLongClickListener(HistoryActivity historyactivity)
    {
        super();
        this.activity = historyactivity;
    }

    @Override
	public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        activity.longClickedView = view;
        // Returning false leaves the long press unconsumed, so the list's own long-press handling,
        // such as a context menu, still runs.
        return false;
    }
}
