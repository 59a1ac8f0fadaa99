/*
 * Supplies a check box preference row whose view is built and bound by hand from the
 * preference_base layout. The constructor reads icon and background resources from styleable
 * attributes. onCreateView inflates the row and nests the widget layout inside it. onBindView then
 * sets the icon, title, optional summary, sizes, margins, check state and background, and keeps
 * references to the views. Each value passed to the change listener is logged with its key first.
 */
package com.pelvolor.browsercommon.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolor.browser.R;
import com.pelvolor.browser.StyleableIds;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.DensityUtil;

/**
 * Two-state preference row built from preference_base, with the check box of its widget layout
 * in the row's widget_frame; a click hands the listener the new Boolean. Its icon and background
 * come from StyleableIds.attrSet34, and subclasses may change the text sizes and margins before
 * binding.
 */
public class BasePreference extends CheckBoxPreference {
	/**
	 * Ids from attributes 0 and 1 of StyleableIds.attrSet34; both stay 0 when unset, and a
	 * background resource of 0 clears the background.
	 */
	private int iconResId;
	private int backgroundResId;
	
	protected TextView titleView;
	protected TextView summaryView;
	protected RelativeLayout itemLayout;
	protected LinearLayout rootLayout;
	
	/**
	 * Sizes are in sp and margins in dp; onBindView applies them on every bind, so changes made
	 * before binding take effect.
	 */
	protected int titleSize = 18;
	protected int summarySize = 14;
	protected int itemMargin = 0;
	protected int summaryMargin = 0;
	
	public BasePreference(Context context) {
		this(context, null);
	}
	
	public BasePreference(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkBoxPreferenceStyle);
	}
	
	public BasePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.attrSet34, defStyle, 0);
		int attrCount = typedArray.getIndexCount();
		for(int i=0; i<attrCount; i++) {
			// getIndex returns a position within attrSet34, not an attribute id, which is why the
			// cases are 0 and 1.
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
		// Recycled as TypedArray requires; it must not be read after this point.
		typedArray.recycle();
	}
	
	/**
	 * Stores the id for later binds and, if a row is already bound, applies it to that row at
	 * once.
	 */
	public final void setRootBackground(int resid) {
		backgroundResId = resid;
		if(rootLayout != null) {
			rootLayout.setBackgroundResource(resid);
		}
	}
	
	@Override
	protected boolean callChangeListener(Object obj) {
		getContext();
		// Example: key enable_image with value false logs enable_image:false. obj must be non-null
		// because toString is called on it; the superclass then decides whether the change is
		// kept.
		AppLogger.log("Setting", new StringBuilder(String.valueOf(getKey())).append(":").append(obj.toString()).toString());
		return super.callChangeListener(obj);
	}
    
	@Override
	protected void onBindView(View view) {
		// super.onBindView is not called, so every view the row shows is set up in this method.
		ImageView iconView = (ImageView)view.findViewById(android.R.id.icon);
		iconView.setBackgroundResource(iconResId);
		titleView = (TextView)view.findViewById(android.R.id.title);
		titleView.setText(getTitle());
		summaryView = (TextView)view.findViewById(android.R.id.summary);
		// A null or empty summary hides the summary view; otherwise the summary is shown in gray.
		if(TextUtils.isEmpty(getSummary())) {
			if(summaryView.getVisibility() != View.GONE) {
				summaryView.setVisibility(View.GONE);
			}
		} else {
			summaryView.setText(getSummary());
			summaryView.setTextColor(Color.GRAY);
			summaryView.setVisibility(View.VISIBLE);
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)summaryView.getLayoutParams();
		getContext();
		// Margins are stored in dp and converted to pixels for the current screen density.
		layoutParams.leftMargin = DensityUtil.dpToPx(summaryMargin);
		
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.titleSize);
		this.summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.summarySize);
		
		this.itemLayout = (RelativeLayout)view.findViewById(R.id.preference_list_item);
		// The item layout must be a RelativeLayout inside a LinearLayout, or these casts throw
		// ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.itemLayout.getLayoutParams();
		getContext();
		params.leftMargin = DensityUtil.dpToPx(this.itemMargin);
		
		((Checkable)view.findViewById(android.R.id.checkbox)).setChecked(isChecked());
		view.setBackgroundResource(this.backgroundResId);
		// The root of preference_base must be a LinearLayout; keeping it lets setRootBackground
		// change the bound row later.
		this.rootLayout = (LinearLayout)view;
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.preference_base, parent, false);
		// Because a parent is given, the widget layout is attached straight into widget_frame,
		// where onBindView finds the check box.
		LayoutInflater.from(getContext()).inflate(getWidgetLayoutResource(), (ViewGroup)view.findViewById(android.R.id.widget_frame));
		return view;
	}
}
