/*
 * Supplies a list preference row drawn with the same preference_base layout as the check box rows.
 * The constructor reads icon and background resources from StyleableIds.attrSet34. onCreateView
 * builds the stock list preference view only to move its widget children into the custom row.
 * onBindView fills the icon, title, optional summary, sizes and margins, and sets the background
 * on the row's background child. Each value passed to the change listener is logged with its key
 * first.
 */
package com.pelvolor.browsercommon.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolor.browser.R;
import com.pelvolor.browser.StyleableIds;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.DensityUtil;

public class BrowserListPreference extends ListPreference {
	private int iconResId;
	private int backgroundResId;
	
	protected TextView titleView;
	protected TextView summaryView;
    protected RelativeLayout itemLayout;
	
	protected int titleSize = 18;
	protected int summarySize = 14;
	protected int itemMargin = 0;
	protected int summaryMargin = 0;
	
	public BrowserListPreference(Context context) {
		this(context, null);
	}
	
    public BrowserListPreference(Context context, AttributeSet attrs) {
    	// No default style is passed here, so only XML attributes and theme values can set
    	// iconResId and backgroundResId.
    	super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.attrSet34);
		int attrCount = typedArray.getIndexCount();
		for(int i=0; i<attrCount; i++) {
			// getIndex returns a position in attrSet34, so case 0 is the icon and case 1 the
			// background; both ids stay 0 when absent.
			int attr = typedArray.getIndex(i);
			switch(attr) {
			case 0:
				iconResId = typedArray.getResourceId(attr, 0);
				break;
			case 1:
				backgroundResId = typedArray.getResourceId(attr, 0);
				break;
			default:
				break;
			}
		}
		typedArray.recycle();
	}
    
	@Override
	protected boolean callChangeListener(Object obj) {
		getContext();
		// Example: key text_encode with value UTF-8 logs text_encode:UTF-8; the listener called by
		// the superclass then decides whether the value is stored.
		AppLogger.log("Setting", new StringBuilder(String.valueOf(getKey())).append(":").append(obj.toString()).toString());
		return super.callChangeListener(obj);
	}
    
	@Override
	protected void onBindView(View view) {
		ImageView iconView = (ImageView)view.findViewById(android.R.id.icon);
		iconView.setBackgroundResource(iconResId);
		titleView = (TextView)view.findViewById(android.R.id.title);
		titleView.setText(getTitle());
		summaryView = (TextView)view.findViewById(android.R.id.summary);
		// A null or empty summary hides the view; a non-empty one is shown in gray.
		if(TextUtils.isEmpty(getSummary())) {
			if(summaryView.getVisibility() != View.GONE) {
				summaryView.setVisibility(View.GONE);
			}
		} else {
			summaryView.setVisibility(View.VISIBLE);
			summaryView.setText(getSummary());
			summaryView.setTextColor(Color.GRAY);
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)summaryView.getLayoutParams();
		getContext();
		layoutParams.leftMargin = DensityUtil.dpToPx(summaryMargin);
		
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.titleSize);
		this.summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.summarySize);
		
		this.itemLayout = (RelativeLayout)view.findViewById(R.id.preference_list_item);
		// Both casts require the item layout to be a RelativeLayout placed inside a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.itemLayout.getLayoutParams();
		getContext();
		params.leftMargin = DensityUtil.dpToPx(this.itemMargin);
		
		((LinearLayout)view.findViewById(android.R.id.background)).setBackgroundResource(backgroundResId);
	}
	
	// Moves the list preference's widget children into the custom layout's widget frame
	@Override
	protected View onCreateView(ViewGroup parent) {
		// Only the widget_frame of the stock view is used; the rest of that view is dropped.
		LinearLayout linearLayout = (LinearLayout)super.onCreateView(parent).findViewById(
				android.R.id.widget_frame);
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.preference_base, parent, false);
		LinearLayout linearLayout1 = (LinearLayout)v.findViewById(android.R.id.widget_frame);
		for (int i=0, count=linearLayout.getChildCount(); i<count; i++) {
			// Always takes index 0 because each removal shifts the remaining children down, and
			// count was read before the loop. With children A and B, the first pass moves A, B
			// becomes child 0, and the second pass moves B.
			View view = linearLayout.getChildAt(0);
			// A view must be removed from its old parent before addView, or Android throws
			// IllegalStateException.
			linearLayout.removeView(view);
			linearLayout1.addView(view);
		}
		return v;
	}
}
