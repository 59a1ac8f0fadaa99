/*
 * Click handler that closes the history screen by finishing its HistoryActivity.
 */
package com.pelvolor.browsercommon;

import android.view.View;

final class HistoryCloseClickListener implements android.view.View.OnClickListener
{
    final HistoryActivity activity;

    HistoryCloseClickListener(HistoryActivity historyactivity)
    {
        super();
        this.activity = historyactivity;
    }

    @Override
	public final void onClick(View view)
    {
        activity.finish();
    }
}
