/*
 * Extends YesNoPreference so each row also gets an icon, a background, its own text sizes and its
 * own left margins. The constructor reads the icon and background resource ids from attributes.
 * onCreateView builds the row from R.layout.preference_base and moves the standard view's
 * widget_frame children into it. onBindView then fills and styles that row, so it depends on the
 * views and types that onCreateView's layout provides.
 */
package com.pelvolor.browsercommon.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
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

import com.android.internal.preference.YesNoPreference;
import com.pelvolor.browser.R;
import com.pelvolor.browser.StyleableIds;
import com.pelvolor.browsercommon.util.DensityUtil;

/**
 * 自定义的偏好设置对象，比系统提供的YesNoPreference多一个图标和背景，样式更灵活
 * 
 */
public class NSYesNoPreference extends YesNoPreference{
	/**
	 * Stays 0 when the attribute is absent, and onBindView then clears the icon's background.
	 */
	private int iconResId;//图标
	private int backgroundResId;//背景图片
	
	/**
	 * Sizes are in sp and the margins below are in dp, all applied on each bind, so a subclass can
	 * change them before binding.
	 */
	protected int titleTextSize = 18;
	protected int summaryTextSize = 14;
	
	protected int listItemLeftMargin = 0;//dp
	protected int summaryLeftMargin = 0;//dp
	
	protected RelativeLayout listItemView;
	protected TextView titleView;
	protected TextView summaryView;
	
	public NSYesNoPreference(Context context) {
		this(context, null);
	}
	
	public NSYesNoPreference(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.yesNoPreferenceStyle);
	}

	public NSYesNoPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// getIndex yields only the attributes actually set, so a field is assigned only when its
		// attribute appears; position 0 in StyleableIds.attrSet34 is the icon and position 1 the
		// background.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.attrSet34);
		int n = typedArray.getIndexCount();
		for(int i=0; i<n; i++){
			int index = typedArray.getIndex(i);
			switch(index){
				case 0:
					this.iconResId = typedArray.getResourceId(index, R.drawable.icon);
					break;
				case 1:
					this.backgroundResId = typedArray.getResourceId(index, 0);
					break;
				default:
					break;
			}
		}
		typedArray.recycle();
	}

	@Override
	protected void onBindView(View view) {
		ImageView imageView = (ImageView)view.findViewById(android.R.id.icon);
		imageView.setBackgroundResource(iconResId);
		
		titleView = (TextView)view.findViewById(android.R.id.title);
		titleView.setText(getTitle());
		summaryView = (TextView)view.findViewById(android.R.id.summary);
		// An empty or null summary hides the summary line; otherwise the summary is shown in gray.
		if(TextUtils.isEmpty(getSummary())){
			if(summaryView.getVisibility() != View.GONE){
				summaryView.setVisibility(View.GONE);
			}
		}else{
			summaryView.setText(getSummary());
			summaryView.setTextColor(Color.GRAY);
			summaryView.setVisibility(View.VISIBLE);
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)summaryView.getLayoutParams();
		layoutParams.leftMargin = DensityUtil.dpToPx(summaryLeftMargin);
		
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
		summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, summaryTextSize);
		
		// The casts require preference_list_item and android.R.id.background to exist in
		// preference_base with these types, or binding throws.
		listItemView = (RelativeLayout)view.findViewById(R.id.preference_list_item);
		LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)listItemView.getLayoutParams();
		layoutParams2.leftMargin = DensityUtil.dpToPx(listItemLeftMargin);
		
		LinearLayout backLayout = (LinearLayout)view.findViewById(android.R.id.background);
		backLayout.setBackgroundResource(backgroundResId);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);
		LinearLayout converView = (LinearLayout)view.findViewById(android.R.id.widget_frame);
		// Inflating with attachToRoot false returns the new row itself, so view now refers to it
		// and the standard view is dropped.
		view = LayoutInflater.from(getContext()).inflate(R.layout.preference_base, parent, false);
		LinearLayout convertView2 = (LinearLayout)view.findViewById(android.R.id.widget_frame);
		int count = converView.getChildCount();
		for(int i=0; i<count; i++){
			 //移除后后面的子视图会前移，所以总是取第一个
			 View v = converView.getChildAt(0);
			 // Removal comes before addView because a view that still has a parent cannot be added
			 // elsewhere; with children A and B, A moves first and then B, keeping their order.
			 converView.removeView(v);
			 convertView2.addView(v);
		}
		return view;
	}
	
}
