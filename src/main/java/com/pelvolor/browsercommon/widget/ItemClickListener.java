/*
 * Forwards a click on a grid cell to the listener stored on the clicked item, passing the item
 * captured at construction rather than the clicked view.
 */
package com.pelvolor.browsercommon.widget;

import android.view.View;

final class ItemClickListener implements android.view.View.OnClickListener
{
    final QuickActionItem item;
    final TabAdapter adapter;

    ItemClickListener(TabAdapter adapter, QuickActionItem item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    public final void onClick(View view)
    {
        QuickActionItem actionItem = (QuickActionItem)view;
        View.OnClickListener clickListener = actionItem.getClickListener();
        clickListener.onClick(item);
    }
}
