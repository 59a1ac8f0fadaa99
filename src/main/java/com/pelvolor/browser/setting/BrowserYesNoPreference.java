/*
 * Confirmation-dialog preference built on YesNoPreference that shares the preference_base row
 * layout and styling of the other setting rows. A yes answer is turned into an action chosen by
 * key: clear_browser_data calls BrowserSettings.clearBrowserData, and reset_setting calls
 * resetSettings on the singleton. The choice is then logged to MobclickAgent, and only after that
 * does the superclass handle the result. That order matters for reset_setting, because
 * CommonPreferenceActivity reacts to the change by reloading both setting screens, which then read
 * the already reset values.
 */
package com.pelvolor.browser.setting;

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
import com.mobclick.android.MobclickAgent;
import com.pelvolor.browser.PreferenceStyleables;
import com.pelvolor.browser.R;
import com.pelvolor.util.DisplayUtil;

public class BrowserYesNoPreference extends YesNoPreference {
    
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
    
    public BrowserYesNoPreference(Context context, AttributeSet attrs) {
        // Defaults to the platform yes/no preference style when the caller gives no style.
        this(context, attrs, android.R.attr.yesNoPreferenceStyle);
    }
    
    public BrowserYesNoPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray a = context.obtainStyledAttributes(attrs, PreferenceStyleables.BrowserPreference);
        
        int count = a.getIndexCount();
        for(int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            switch(attr) {
            case 0: // 图标
                // Unlike the other row classes, an icon attribute that cannot be resolved falls
                // back to R.drawable.icon instead of 0.
                iconResId = a.getResourceId(attr, R.drawable.icon);
                break;
            case 1: // 列表项背景
                backgroundResId = a.getResourceId(attr, 0);
                break;
            }
        }
        a.recycle();
    }
       
    @Override
    protected void onBindView(View view) {
        ImageView iconView = (ImageView) view.findViewById(android.R.id.icon);
        iconView.setBackgroundResource(iconResId);
        
        titleView = (TextView) view.findViewById(android.R.id.title);
        titleView.setText(getTitle());
        
        summaryView = (TextView) view.findViewById(android.R.id.summary);
        // An empty summary is hidden with GONE so the title alone fills the row.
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
        
        // As in BrowserListPreference, the background goes to the android.R.id.background child,
        // not to the row root.
        LinearLayout backgroundView = (LinearLayout) view.findViewById(android.R.id.background);
        backgroundView.setBackgroundResource(backgroundResId);
    }
    
    // 使用自定义布局替换掉默认的布局，并把原 android.R.id.widget_frame 中的子视图移入新布局
    @Override
    protected View onCreateView(ViewGroup parent) {
        // Only the widget frame of the stock view is used; its children are moved into the custom
        // layout below.
        LinearLayout widgetFrameView = (LinearLayout) super.onCreateView(parent)
                .findViewById(android.R.id.widget_frame);
        
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.preference_base, parent, false);
        
        LinearLayout newWidgetFrameView = (LinearLayout) view.findViewById(android.R.id.widget_frame); 
        
        int count = widgetFrameView.getChildCount();
        for(int i = 0; i < count; i++) {
            View v = widgetFrameView.getChildAt(i);
            widgetFrameView.removeView(v);
            newWidgetFrameView.addView(v);
        }
        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // A no or cancel answer triggers no action here and is not logged.
        if(positiveResult) {
            // getKey must be non-null. A yes on a key matching neither branch is still logged,
            // with no action taken.
            if(getKey().equals("clear_browser_data")) {
                BrowserSettings.clearBrowserData();
            }
            else if(getKey().equals("reset_setting")) {
                BrowserSettings.getInstance().resetSettings();
            }
            
            // Logged as key:true, for example reset_setting:true. This class does not override
            // callChangeListener, so this is its only event.
            MobclickAgent.onEvent(getContext(), "Setting", getKey() + ":" + positiveResult);
        }
        
        
        // Called last so the settings work is finished before the superclass passes the result on
        // to any change listener.
        super.onDialogClosed(positiveResult);
    }
    
    
}
