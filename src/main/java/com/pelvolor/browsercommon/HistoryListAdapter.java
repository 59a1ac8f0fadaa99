/*
 * Feeds an expandable list of visited pages in day groups: group 0 holds every row of the today
 * cursor, and each later group maps to one run of rows in the earlier cursor. buildGroups scans
 * the earlier cursor once, on construction and on each refreshData, and fills three parallel
 * arrays indexed by group position minus one. Callers first position a cursor with
 * moveToFirstGroupChild or moveToChild, then read that row through getString, getInt or getBlob,
 * so each read depends on the move before it. close releases both cursors.
 */
package com.pelvolor.browsercommon;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DateSorter;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pelvolor.browsercommon.util.CursorUtils;

/**
 * History grouped by day. Group 0 is today and shows the rows of the first cursor; the rows of the
 * second cursor (earlier visits, newest first, urls columns of BookmarkHistory) are split into the
 * DateSorter's later bins (yesterday, last 7 days, last month, older), empty bins left out.
 */
abstract class HistoryListAdapter extends BaseExpandableListAdapter {
    final Context context;
    private final Cursor todayCursor;
    private final Cursor earlierCursor;
    private final DateSorter sorter;
    /** For each group after the first: its DateSorter bin, first row and row count. */
    private int[] groupBins = new int[0];
    private int[] groupStarts = new int[0];
    private int[] groupCounts = new int[0];

    HistoryListAdapter(Context context, Cursor todayCursor, Cursor earlierCursor) {
        this.context = context;
        this.todayCursor = todayCursor;
        this.earlierCursor = earlierCursor;
        // DateSorter fixes its day boundaries when it is built, so refreshData sorts new rows
        // against the boundaries from construction time.
        this.sorter = new DateSorter(context);
        // Must run after both cursors and the sorter are assigned, since it reads them.
        buildGroups();
    }

    private void buildGroups() {
        // One slot per DateSorter bin; a bin's slot stays 0 when no row falls into it.
        int[] counts = new int[DateSorter.DAY_COUNT];
        int[] starts = new int[DateSorter.DAY_COUNT];
        int row = 0;
        if (earlierCursor != null && earlierCursor.moveToFirst()) {
            do {
                // Column 3 is read as the visit time in milliseconds and mapped to its bin.
                int bin = sorter.getIndex(earlierCursor.getLong(3));
                // The start is taken from a bin's first row only, which holds because newest-first
                // rows keep each bin's rows together: bins 1,1,2,2,2 give starts[1]=0,
                // counts[1]=2, starts[2]=2, counts[2]=3.
                if (counts[bin] == 0) {
                    starts[bin] = row;
                }
                counts[bin]++;
                row++;
            } while (earlierCursor.moveToNext());
        }
        // First pass sizes the arrays; the second copies non-empty bins in bin order, so counts
        // {0,2,3,0,0} give groupBins {1,2}, groupStarts {0,2}, groupCounts {2,3}.
        int n = 0;
        for (int bin = 0; bin < counts.length; bin++) {
            if (counts[bin] > 0) n++;
        }
        groupBins = new int[n];
        groupStarts = new int[n];
        groupCounts = new int[n];
        int g = 0;
        for (int bin = 0; bin < counts.length; bin++) {
            if (counts[bin] > 0) {
                groupBins[g] = bin;
                groupStarts[g] = starts[bin];
                groupCounts[g] = counts[bin];
                g++;
            }
        }
    }

    /** Queries both cursors again and redraws the list. */
    final void refreshData() {
        if (todayCursor != null) todayCursor.requery();
        if (earlierCursor != null) earlierCursor.requery();
        // Groups are rebuilt after requery so they match the new rows, and the list is told last
        // so it reads the new arrays.
        buildGroups();
        notifyDataSetChanged();
    }

    final void close() {
        CursorUtils.close(todayCursor);
        CursorUtils.close(earlierCursor);
    }

    private Cursor cursorFor(int groupPosition) {
        // Group 0 always reads the today cursor; every other group shares the earlier cursor.
        return groupPosition == 0 ? todayCursor : earlierCursor;
    }

    final boolean moveToFirstGroupChild(int childPosition) {
        return todayCursor != null && todayCursor.moveToPosition(childPosition);
    }

    /** group counts the groups after the first from 0. */
    final boolean moveToChild(int group, int childPosition) {
        // Group 1 with start 2 and childPosition 1 moves to row 3; moveToPosition returns false
        // past the cursor's end.
        return group >= 0 && group < groupStarts.length
                && earlierCursor.moveToPosition(groupStarts[group] + childPosition);
    }

    final String getString(int column, int groupPosition) {
        return cursorFor(groupPosition).getString(column);
    }

    final int getInt(int column, int groupPosition) {
        return cursorFor(groupPosition).getInt(column);
    }

    /** The favicon column of the row the cursor of that group stands on. */
    final byte[] getBlob(int groupPosition) {
        return cursorFor(groupPosition).getBlob(6);
    }

    @Override
    public final int getGroupCount() {
        int today = todayCursor == null ? 0 : todayCursor.getCount();
        // With no rows at all the list is empty; otherwise group 0 is always counted, so an empty
        // today still shows a header: 0 today rows and two earlier bins give 3 groups.
        if (today == 0 && groupBins.length == 0) {
            return 0;
        }
        return 1 + groupBins.length;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        if (groupPosition == 0) {
            return todayCursor == null ? 0 : todayCursor.getCount();
        }
        // Minus one because group 0 is today and has no slot in the arrays.
        return groupCounts[groupPosition - 1];
    }

    @Override
    public final Object getGroup(int groupPosition) {
        // Group 0 takes the label of bin 0; later groups take the label of their stored bin.
        return sorter.getLabel(groupPosition == 0 ? 0 : groupBins[groupPosition - 1]);
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // The id is column 0 of the row; 0 when the cursor could not be moved there.
        if (groupPosition == 0 ? moveToFirstGroupChild(childPosition) : moveToChild(groupPosition - 1, childPosition)) {
            return getInt(0, groupPosition);
        }
        return 0;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; otherwise the platform layout is
        // inflated, whose root is a TextView.
        TextView view = (TextView) (convertView instanceof TextView ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
        view.setText((String) getGroup(groupPosition));
        return view;
    }
}
