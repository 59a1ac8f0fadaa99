/*
 * Builds each child row of the history list as a HistoryItemView. It moves to the row's data
 * first, then fills in title, URL, status, id, favicon and star state.
 */
package com.pelvolor.browsercommon;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolor.browsercommon.quickaccess.BookmarkFlags;
import com.pelvolor.browsercommon.ui.HistoryItemView;

final class HistoryChildAdapter extends HistoryListAdapter {

    final HistoryActivity activity;

    HistoryChildAdapter(HistoryActivity historyactivity, Context context, Cursor cursor, Cursor cursor1)
    {
        super(context, cursor, cursor1);
        this.activity = historyactivity;
    }

    @Override
    public final View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewgroup)
    {
        HistoryItemView itemview;
        if(view != null && (view instanceof HistoryItemView))
        {
        	itemview = (HistoryItemView)view;
        } else
        {
        	itemview = new HistoryItemView(activity);
            // The extra 10 pixels of left padding are added only when a row is created, so reused
            // rows are not indented again.
            itemview.setPadding(10 + itemview.getPaddingLeft(), itemview.getPaddingTop(), itemview.getPaddingRight(), itemview.getPaddingBottom());
        }
        // The first group is positioned by child index alone, the others by group and child.
        boolean flag = false;
        // Groups after the first are passed to moveToChild one lower, so groupPosition 3 is looked
        // up as group 2.
        if(groupPosition == 0)
            flag = moveToFirstGroupChild(childPosition);
        else
            flag = moveToChild(groupPosition - 1, childPosition);
        // If positioning fails, the view is returned untouched and keeps whatever a recycled row
        // showed before.
        if(flag){
        	String title = getString(5, groupPosition);
        	itemview.setTitle(title);
        	String url = getString(1, groupPosition);
        	itemview.setStatus(getInt(4, groupPosition));
        	itemview.setUrl(url);
        	itemview.setId(getInt(0, groupPosition));
	        byte favicon[] = getBlob(groupPosition);
	        // A stored favicon blob is used first; otherwise the shared icon cache is asked by
	        // URL.
	        if(favicon != null)
	            itemview.setFavicon(BitmapFactory.decodeByteArray(favicon, 0, favicon.length));
	        else
	        	itemview.setFavicon(BookmarkHistoryActivity.getIconCache().getIcon(url));
        	itemview.setStatusIcon(BookmarkFlags.isStarred(getInt(4, groupPosition)));
        	// A new listener is set on every bind, so a reused row's star acts on its current URL
        	// and title.
        	itemview.starButton.setOnCheckedChangeListener(new BookmarkCheckedListener(this, url, title));
        }
        return itemview;
    }
}
