/*
 * Centred row of three page-indicator images with at most one shown as selected; the constructor
 * builds all three as unselected, and setSelectedPage swaps the images of the old and new
 * selection.
 */
package com.pelvolor.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvolor.util.DisplayUtil;
import com.pelvolor.browser.R;

/**
 * View Pager Page Indicator<br>
 */
public class Dots extends LinearLayout
{
    /**
     * Fixed number of indicators; setSelectedPage uses it as its upper bound.
     */
    private int count = 3; 
    /**
     * -1 means no page is selected yet, so the first selection has nothing to reset.
     */
    private int selectedIndex = -1;
    
    
    public Dots(Context context, AttributeSet attrs)
    {
	this(context, attrs, 0);
    }

    public Dots(Context context, AttributeSet attrs, int defStyle)
    {
	super(context, attrs);
	setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	setPadding(0, 2, 0, 4);       
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);        
	// Every image after the first gets a 9 dip left margin, so the gaps fall only between images.
	indicatorParams.leftMargin =  DisplayUtil.dipToPx(mContext, 9.0F);
	ImageView imageView;
        for (int i = 0; i < count; i++) {
            imageView = new ImageView(mContext);
            imageView.setImageResource(R.drawable.page_indicator_unselected);
            if (i == 0) {
        	addView(imageView, parentParams);
            } else {
        	addView(imageView, indicatorParams);
            }
        }
    }
    
    public final void setSelectedPage(int index)
    {
	// Out-of-range indexes are ignored; with three dots, index 3 changes nothing.
	if (index < 0 || index >= count) {
	    return;
	}
	if (selectedIndex >= 0) {
	    ImageView imageView = ((ImageView) getChildAt(selectedIndex));
            imageView.setImageResource(R.drawable.page_indicator_unselected);
	}
	((ImageView) getChildAt(index)).setImageResource(R.drawable.page_indicator);        
        selectedIndex = index;
    }
}
