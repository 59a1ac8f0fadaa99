/*
 * Single tab in a TabSwitcher: a LinearLayout holding a marquee title label and a close button.
 * Both click listeners find this tab by its index within the switcher. setActive shows the close
 * button, and with more than two tabs it hides the title and shrinks to the minimum width.
 * setInactive hides the close button and picks a width from the count it is given. refresh
 * reapplies the inactive state for the switcher's current child count.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.util.AppLogger;

final class TabView extends LinearLayout {

	private ImageButton closeButton;
	private TextView titleLabel;
	final TabSwitcher switcher;
	/**
	 * The four presets all fill the parent's height. Their widths are compact 80, large 119,
	 * medium 147 and standard 147, each scaled by density.
	 */
	private LinearLayout.LayoutParams compactParams;
	private LinearLayout.LayoutParams largeParams;
	private LinearLayout.LayoutParams mediumParams;
	private LinearLayout.LayoutParams standardParams;
	
	public TabView(TabSwitcher tabSwitcher, Context ctx) {
		super(ctx);
		compactParams = new LinearLayout.LayoutParams(TabSwitcher.TAB_WIDTH_MIN, -1);
		largeParams = new LinearLayout.LayoutParams(TabSwitcher.TAB_WIDTH_WIDE, -1);
		mediumParams = new LinearLayout.LayoutParams(TabSwitcher.TAB_WIDTH_NARROW, -1);
		standardParams = new LinearLayout.LayoutParams(TabSwitcher.TAB_WIDTH_MEDIUM, -1);
		switcher = tabSwitcher;
		compactParams.leftMargin = TabSwitcher.TAB_MARGIN;
		compactParams.rightMargin = TabSwitcher.TAB_MARGIN;
		largeParams.leftMargin = TabSwitcher.TAB_MARGIN;
		largeParams.rightMargin = TabSwitcher.TAB_MARGIN;
		mediumParams.leftMargin = TabSwitcher.TAB_MARGIN;
		mediumParams.rightMargin = TabSwitcher.TAB_MARGIN;
		setBackgroundResource(R.drawable.titleview_bg_tab_selector);
		// Width 1 with weight 1 lets the title take whatever space the close button leaves.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, -1, 1.0F);
		layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		titleLabel = new TextView(ctx);
		titleLabel.setPadding(0, 0, 0, 0);
		titleLabel.setSingleLine();
		titleLabel.setTextAppearance(tabSwitcher.activity, R.style.TextAppearance_TitleViewTab);
		titleLabel.setGravity(Gravity.CENTER_VERTICAL);
		titleLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		addView(titleLabel, layoutParams);
		titleLabel.setOnClickListener(new TabSwitchListener(this, tabSwitcher));
        // A fixed square with weight 0, so the close button never grows.
        layoutParams = new android.widget.LinearLayout.LayoutParams(
                TabSwitcher.CLOSE_BUTTON_SIZE, TabSwitcher.CLOSE_BUTTON_SIZE, 0.0f);
        layoutParams.gravity = Gravity.CENTER;
		closeButton = new ImageButton(ctx);
		closeButton.setPadding(0, 0, 0, 0);
		closeButton.setImageResource(R.drawable.tabswitcher_close_btn_selector);
		// Colour 0 is fully transparent, so only the selector image shows.
		closeButton.setBackgroundColor(0);
		addView(closeButton, layoutParams);
		closeButton.setOnClickListener(new TabCloseListener(this, tabSwitcher));
}


	/**
	 * The close button is removed and added again with new parameters. With more than two tabs it
	 * fills the tab centred (gravity 17); otherwise it has a fixed width at the right, centred
	 * vertically (gravity 21).
	 */
	public final void setActive() {
		AppLogger.verbose("TabSwitcher", "setActive");
		int i;
		i = switcher.getChildCount();
        android.widget.LinearLayout.LayoutParams layoutParams;
        AppLogger.verbose("TabSwitcher", (new StringBuilder()).append("count=").append(i).toString());
        closeButton.setVisibility(VISIBLE);
        if (switcher.getChildCount() > 2)
        {
            layoutParams = new android.widget.LinearLayout.LayoutParams(-1, -1, 1.0F);
            layoutParams.gravity = 17;
        } else
        {
            layoutParams = new android.widget.LinearLayout.LayoutParams(TabSwitcher.CLOSE_BUTTON_SIZE, -1, 0.0F);
            layoutParams.gravity = 21;
        }
        removeView(closeButton);
        addView(closeButton, layoutParams);
        // More than two tabs gives the compact width with the title hidden, two gives the medium
        // width and one the standard width. A count of 0 keeps the current parameters.
        if (i > 2)
        {
            setGravity(17);
            setLayoutParams(compactParams);
            titleLabel.setVisibility(GONE);
        } else
        {
            if (i == 2)
            {
                setLayoutParams(mediumParams);
                titleLabel.setVisibility(VISIBLE);
            } else
            if (i == 1)
            {
                setLayoutParams(standardParams);
                titleLabel.setVisibility(VISIBLE);
            }
        }
        // TabSwitcher.removeTab reads this selected state to tell which of two remaining tabs is
        // active.
        setSelected(true);
	}

	/**
	 * Widths follow the count passed in: above 2 the large width, 2 the medium, 1 the standard.
	 * Any lower count leaves the parameters unchanged. addTab passes the count after insertion so
	 * the sizing matches the new layout.
	 */
	public final void setInactive(int i) {
		AppLogger.verbose("TabSwitcher", "setInactive");
		titleLabel.setVisibility(VISIBLE);
		closeButton.setVisibility(GONE);
		if(i > 2) {
			setLayoutParams(largeParams);
		} else
		{
			if(i == 2) {
				setLayoutParams(mediumParams);
			} else 
				 if(i == 1) {
				setLayoutParams(standardParams);
			}
		}
		setSelected(false);
	}

	public final void setTitle(String s) {
		titleLabel.setText(s);
	}

	/**
	 * Uses the switcher's current child count, so it must run after any add or remove has changed
	 * the children.
	 */
	public final void refresh() {
		setInactive(switcher.getChildCount());
	}
}
