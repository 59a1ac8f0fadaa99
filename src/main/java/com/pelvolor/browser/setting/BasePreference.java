/*
 * Custom preference row that reads an icon and a background resource from XML attributes, inflates
 * the preference_base layout and styles it on each bind. Every attempted value change is logged
 * through MobclickAgent before the normal change listener runs. setItemBackground lets a screen
 * swap the row background at run time: it applies at once to the row already bound, through the
 * cached rootLayout, and to later binds through backgroundResId.
 */
package com.pelvolor.browser.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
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

public class BasePreference extends Preference {
    
    private final boolean customStyleEnabled = false;
    
    private int iconResId;
    private int backgroundResId;
    /**
     * Text sizes are in sp and the margins in dip; onBindView converts the margins to pixels with
     * DisplayUtil.
     */
    protected int titleTextSize = 18;
    protected int summaryTextSize = 14;
    protected int listItemMargin = 0;
    private int summaryMargin = 0;
    
    protected TextView titleView;
    protected TextView summaryView;
    private RelativeLayout listItemView;
    /**
     * Root of the last bound row, kept so setItemBackground can restyle it without a rebind. It is
     * null until the first onBindView.
     */
    private LinearLayout rootLayout;

    public BasePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, PreferenceStyleables.BrowserPreference, defStyleAttr, 0);

        // Only attributes present in the XML are visited. The case values are positions in the
        // PreferenceStyleables.BrowserPreference array, and a missing attribute leaves its
        // resource id at 0.
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
            case 0: // 图标
                iconResId = a.getResourceId(attr, 0);
                break;
            case 1: // 列表项背景
                backgroundResId = a.getResourceId(attr, 0);
                break;
            }
        }
        // Recycling hands the TypedArray back to the framework, so it must not be read after this
        // line.
        a.recycle();
    }
    
    public final void setItemBackground(int backgroundResId) {
        this.backgroundResId = backgroundResId;
        if (rootLayout != null) {
            rootLayout.setBackgroundResource(backgroundResId);
        }
    }
    
    @Override
    protected boolean callChangeListener(Object newValue) {
        // The event label joins key and value with a colon, for example low_carbon_mode:true.
        // newValue must be non-null for toString.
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
        // An empty summary is collapsed with GONE so it takes no space; a non-empty one is shown
        // in gray.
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
        
        // These casts require preference_base to place preference_list_item inside a LinearLayout
        // and the summary inside a RelativeLayout.
        listItemView = (RelativeLayout) view.findViewById(R.id.preference_list_item);
        ((LinearLayout.LayoutParams) listItemView.getLayoutParams())
                .leftMargin = DisplayUtil.dipToPx(getContext(), listItemMargin);
        
        view.setBackgroundResource(backgroundResId);
        
        // The bound view is the row root, so it must be a LinearLayout; it is cached here for
        // setItemBackground.
        rootLayout = (LinearLayout) view;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without attaching, because the list adds the returned row itself.
        return inflater.inflate(R.layout.preference_base, parent, false);
    }
}
