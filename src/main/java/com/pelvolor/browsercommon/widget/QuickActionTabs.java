/*
 * Popup with a row of equal-width tab buttons above a grid whose cells come from the item array
 * registered for the selected tab. setTabs builds the buttons, each tagged with its index and
 * wired to TabClickListener. setItems stores an array under a tab index and resets the selection
 * to tab 0. selectTab marks the matching button as selected and has TabAdapter load that tab's
 * items from the package-visible itemsByTab map.
 */
package com.pelvolor.browsercommon.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.util.DensityUtil;

import java.util.HashMap;
import java.util.Iterator;

public final class QuickActionTabs extends QuickAction
{
    public QuickActionTabs(Context context)
    {
        super(context);

        View view = inflateContent(R.layout.quckaction_tab);
        tabContainer = (LinearLayout)view.findViewById(R.id.tab_container);
        gridView = (GridView)view.findViewById(R.id.item_container);
        adapter = new TabAdapter(this);
        gridView.setAdapter(adapter);
    }

    /**
     * Buttons are matched by their Integer tag rather than their map key. An index with no stored
     * items leaves the grid empty, because the adapter then holds null.
     */
    void selectTab(int index)
    {
        selectedIndex = index;
        for(Iterator<View> iterator = buttons.values().iterator(); iterator.hasNext();)
        {
            View view = (View)iterator.next();
            if(((Integer)view.getTag()).intValue() == selectedIndex)
                view.setSelected(true);
            else
                view.setSelected(false);
        }
        adapter.selectTab(selectedIndex);
    }

    public final void setItems(int index, QuickActionItem items[])
    {
        // Replaces any earlier array for the same index; the selection then returns to tab 0, even
        // when the array belongs to another tab.
        itemsByTab.put(index, items);
        selectTab(0);
    }

    public final void setTabs(CharSequence tabs[])
    {
        // A null array leaves the existing buttons in place, while an empty array removes them
        // all.
        if(tabs == null)
            return;
        selectedIndex = 0;
        int height = DensityUtil.dpToPx(40.0F);
        int length = tabs.length;
        tabContainer.removeAllViews();
        for(int i = 0; i < length; i++)
        {
            Button button = new Button(context);
            button.setText(tabs[i]);
            // The first button gets the left-edge background, the last gets the right-edge one,
            // and the others get the middle one; a single tab uses the left background.
            button.setBackgroundResource(i == 0 ? R.drawable.quickaction_bg_lefttab : i == length - 1 ? R.drawable.quickaction_bg_righttab : R.drawable.quickaction_bg_middletab);
            button.setTextColor(context.getResources().getColor(R.color.quickaction_font_tab));
            button.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 splits the row evenly among all tabs.
            android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(0, height);
            layoutparams.weight = 1.0F;
            layoutparams.leftMargin = 0;
            layoutparams.rightMargin = 0;
            layoutparams.topMargin = 0;
            layoutparams.topMargin = 0;
            tabContainer.addView(button, layoutparams);
            button.setTag(Integer.valueOf(i));
            button.setOnClickListener(tabClickListener);
            buttons.put(i, button);
        }

    }

    public final void refresh()
    {
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    public final void clearItems()
    {
        if(itemsByTab != null)
            itemsByTab.clear();
    }

    private LinearLayout tabContainer;
    private GridView gridView;
    private HashMap buttons = new HashMap();
    private View.OnClickListener tabClickListener = new TabClickListener(this);
    /**
     * Package-visible so TabAdapter can read a tab's items; keys are tab indexes and values are
     * item arrays.
     */
    HashMap itemsByTab = new HashMap();
    private int selectedIndex = 0;
    private TabAdapter adapter;
}
