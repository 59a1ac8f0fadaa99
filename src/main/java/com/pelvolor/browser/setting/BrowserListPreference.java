/*
 * List preference that keeps ListPreference's selection dialog but draws its row with the same
 * preference_base layout and styling as BasePreference. onCreateView builds the stock row only to
 * take the children of its widget frame and move them into the custom layout. onBindView then
 * fills icon, title, summary, sizes and margins on every bind, and callChangeListener logs the
 * chosen value to MobclickAgent before the usual listener runs. It has no background setter, so
 * its background comes only from XML.
 */
package com.pelvolor.browser.setting;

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

import com.mobclick.android.MobclickAgent;
import com.pelvolor.browser.PreferenceStyleables;
import com.pelvolor.browser.R;
import com.pelvolor.util.DisplayUtil;

public class BrowserListPreference extends ListPreference {
    
    private final boolean customStyleEnabled = false;
    
    private int iconResId;
    private int backgroundResId;
    private int titleTextSize = 18;
    private int summaryTextSize = 14;
    private int listItemMargin = 0;
    private int summaryMargin = 0;
    
    private TextView titleView;
    private TextView summaryView;
    private RelativeLayout listItemView;
    
    public BrowserListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Decoded the same way as in BasePreference: case 0 is the icon and case 1 the row
        // background. Missing attributes leave both ids at 0.
        TypedArray a = context.obtainStyledAttributes(attrs, PreferenceStyleables.BrowserPreference);
        
        int count = a.getIndexCount();
        for(int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            switch(attr) {
            case 0: // 图标
                iconResId = a.getResourceId(attr, 0);
                break;
            case 1: // 列表项背景
                backgroundResId = a.getResourceId(attr, 0);
                break;
            }
        }
        a.recycle();
    }
    
    @Override
    protected boolean callChangeListener(Object newValue) {
        // Logged before super, so a change the listener later rejects is still recorded.
        MobclickAgent.onEvent(getContext(), "Setting", getKey() + ":" + newValue.toString());
        return super.callChangeListener(newValue);
    }
    
    @Override
    protected void onBindView(View view) {        
        ImageView iconView = (ImageView) view.findViewById(android.R.id.icon);
        iconView.setBackgroundResource(iconResId);
        
        titleView = (TextView) view.findViewById(android.R.id.title);
        titleView.setText(getTitle());
        
        summaryView = (TextView) view.findViewById(android.R.id.summary);
        // Summaries set by CommonPreferenceActivity and AdvancedPreferenceActivity appear here; an
        // empty one hides the view.
        if (TextUtils.isEmpty(getSummary())) {
            if(summaryView.getVisibility() != View.GONE) {
                summaryView.setVisibility(View.GONE);
            }
        }
        else {
            summaryView.setText(getSummary());
            summaryView.setTextColor(Color.GRAY);
            summaryView.setVisibility(View.VISIBLE);
        }
        
        ((RelativeLayout.LayoutParams) summaryView.getLayoutParams()).leftMargin
                = DisplayUtil.dipToPx(getContext(), summaryMargin);
  
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, summaryTextSize);
        
        listItemView = (RelativeLayout) view.findViewById(R.id.preference_list_item);
        ((LinearLayout.LayoutParams) listItemView.getLayoutParams())
                .leftMargin = DisplayUtil.dipToPx(getContext(), listItemMargin);
        
        // The background goes to the android.R.id.background child rather than the row root, so
        // preference_base must contain a LinearLayout with that id.
        LinearLayout backgroundView = (LinearLayout) view.findViewById(android.R.id.background);
        backgroundView.setBackgroundResource(backgroundResId);
    }

    // 使用自定义布局替换掉默认的布局，并把原 android.R.id.widget_frame 中的子视图移入新布局
    @Override
    protected View onCreateView(ViewGroup parent) {
        // The stock row is inflated only to get its widget frame; the rest of it is discarded.
        LinearLayout widgetFrameView = (LinearLayout) super.onCreateView(parent)
                .findViewById(android.R.id.widget_frame);
        
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.preference_base, parent, false);
        
        LinearLayout newWidgetFrameView = (LinearLayout) view.findViewById(android.R.id.widget_frame); 
        
        // A view is removed from the old frame before being added to the new one, because a view
        // can have only one parent.
        int count = widgetFrameView.getChildCount();
        for(int i = 0; i < count; i++) {
            View v = widgetFrameView.getChildAt(i);
            widgetFrameView.removeView(v);
            newWidgetFrameView.addView(v);
        }
        return view;
    }
    
    

}
