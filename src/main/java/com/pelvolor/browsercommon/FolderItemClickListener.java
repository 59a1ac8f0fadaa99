/*
 * Records the tapped folder's position in the activity's selectedFolderIndex and marks only that
 * row as selected.
 */
package com.pelvolor.browsercommon;

import android.view.View;
import android.widget.AdapterView;

final class FolderItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final AddBookmarkActivity activity;

    FolderItemClickListener(AddBookmarkActivity addbookmarkactivity)
    {
        super();
        this.activity = addbookmarkactivity;
    }

    @Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
    	activity.selectedFolderIndex = i;
        // getChildCount covers only the rows currently laid out, so this clears the highlight on
        // the visible rows before the tapped one is set.
        for (int j = 0; j < adapterview.getChildCount(); j++)
        {
            adapterview.getChildAt(j).setSelected(false);
        }
        view.setSelected(true);
    }
}
