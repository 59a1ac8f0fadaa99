/*
 * Grid adapter serving the item array of the currently selected tab, fetched from its
 * QuickActionTabs owner on each selectTab call. The views it returns are the item objects
 * themselves, never inflated or recycled. Each is sized to a fixed dp cell and given a click
 * listener that forwards to the item's own stored listener.
 */
package com.pelvolor.browsercommon.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvolor.browsercommon.util.DensityUtil;

final class TabAdapter extends BaseAdapter
{

    final private QuickActionTabs owner;
    private int itemWidth;
    private int itemHeight;
    private QuickActionItem items[];
    private android.widget.AbsListView.LayoutParams layoutParams;

    TabAdapter(QuickActionTabs owner)
    {
        super();
        itemWidth = 0;
        itemHeight = 0;
        items = null;
        this.owner = owner;
        itemWidth = DensityUtil.dpToPx(60.0F);
        itemHeight = DensityUtil.dpToPx(67.0F);
        layoutParams = new android.widget.AbsListView.LayoutParams(itemWidth, itemHeight);
    }

    /**
     * A tab without stored items sets items to null, so getCount reports 0 and the grid empties.
     */
    public final void selectTab(int index)
    {
        items = (QuickActionItem[])owner.itemsByTab.get(index);
        notifyDataSetChanged();
    }

    public final int getCount()
    {
        return items != null ? items.length : 0;
    }

    public final Object getItem(int index)
    {
        return items != null ? items[index] : null;
    }

    public final long getItemId(int index)
    {
        return (long)index;
    }

    public final View getView(int index, View convertView, ViewGroup parent)
    {
        QuickActionItem quickActionItem = items[index];
        // Each stored value is fed back through its setter before the view is returned.
        quickActionItem.setIconResId(quickActionItem.getIconResId());
        quickActionItem.setEnabled(quickActionItem.isEnabled());
        quickActionItem.setCaptionResId(quickActionItem.getCaptionResId());
        quickActionItem.setClickListener(quickActionItem.getClickListener());
        quickActionItem.setOnClickListener(new ItemClickListener(this, quickActionItem));
        // Items without params receive the shared 60 x 67 dp params object, and existing params
        // are resized in place instead; convertView is ignored.
        android.widget.AbsListView.LayoutParams _layoutParams = (android.widget.AbsListView.LayoutParams)quickActionItem.getLayoutParams();
        if(_layoutParams == null)
            quickActionItem.setLayoutParams(layoutParams);
        else
        {
            _layoutParams.width = itemWidth;
            _layoutParams.height = itemHeight;
        }
        return quickActionItem;
    }
}
