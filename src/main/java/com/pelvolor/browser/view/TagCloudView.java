/*
 * Text view showing tags as a cloud: each tag's use count picks its text size and its visit count
 * picks its colour, both scaled against the lowest and highest counts among the tags shown.
 * setTags scans the tags once for those bounds, then appends each tag and styles it with a
 * size-and-colour span plus a TagSpan for clicks. The constructor ensures LinkMovementMethod,
 * which is what routes touches to clickable spans.
 */
package com.pelvolor.browser.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.pelvolor.browser.provider.TagRecord;

public class TagCloudView extends TextView
{
    /**
     * Text sizes in pixels, largest first; bucket 0 goes to the most used tags.
     */
    private static int[] sizes = new int[] { 
        20, 18, 16, 14, 12
    };
    
    /**
     * Colour rows by bucket, one entry per state built in the static block, so pressed, focused
     * and default look the same.
     */
    private static int[][] colors = new int[][] {     
        new int[] { 0xFFC4E693, 0xFFC4E693, 0xFFC4E693 }, 
        new int[] { 0xFF90D133, 0xFF90D133, 0xFF90D133 },
        new int[] { 0xFF61A500, 0xFF61A500, 0xFF61A500 },
        new int[] { 0xFF597B29, 0xFF597B29, 0xFF597B29 },
        new int[] { 0xFF4B5A36, 0xFF4B5A36, 0xFF4B5A36 },
    };
    
    private static ColorStateList[] colorStates = new ColorStateList[colors.length];
    
    TagClickListener listener;
    
    static
    {
	int[][] states = new int[][] {
		new int[] { android.R.attr.state_pressed },
		new int[] { android.R.attr.state_focused },
		new int[] {}
	};
	for (int i = 0; i < colorStates.length; i++) {
            colorStates[i] = new ColorStateList(states, colors[i]);
	}
    }
    
    public TagCloudView(Context context, AttributeSet attrs)
    {
	super(context, attrs);
	if (getMovementMethod() == null || !(getMovementMethod() instanceof LinkMovementMethod)) {
	    setMovementMethod(LinkMovementMethod.getInstance());
	}
    }
    
    // 取tag索引
    private static int bucketIndex(int buckets, int value, int bottom, int top)
    {
        // Starts at the middle bucket, which is also the result when all values are equal or value
        // lies outside the range. The offset from the midpoint is divided into bucket-sized steps
        // and subtracted, so higher values land in lower buckets. With 5 buckets over 0..100 the
        // divisor is 20 and the midpoint 50: value 100 gives 2 - 2 = 0, value 0 gives 2 + 2 = 4,
        // value 60 gives 2 - 0 = 2.
        int bucket = buckets / 2;
        if (bottom < top && value >= bottom && value <= top) {
            // Ranges narrower than the bucket count use a divisor of 1, which avoids division by
            // zero.
            int divisor = top - bottom < buckets ? 1 : (top - bottom) / buckets;
            bucket -= (value - (top + bottom) / 2) / divisor;
            if (bucket < 0) {
                bucket = 0;
            } else if (bucket > buckets - 1) {
                bucket = buckets - 1;
            }
        }
        return bucket;
    }

    public final void setTagClickListener(TagClickListener listener)
    {
	this.listener = listener;
    }

    public final void setTags(TagRecord[] tags)
    {
	SpannableStringBuilder builder = null;
        if (tags != null) {
            int bottom = Integer.MAX_VALUE;
            int top = 0;
            int bottom1 = Integer.MAX_VALUE;
            int top1 = 0;
            int start = 0;
            // First pass only gathers the min and max of visits and uses; an empty array leaves
            // the bounds untouched and builds empty text.
            for (TagRecord tag : tags) {
        	// find minimum and maximum points so we can normalize the spread
                bottom = bottom > tag.visits ? tag.visits : bottom;
                top = top < tag.visits ? tag.visits : top;
                bottom1 = bottom1 > tag.uses ? tag.uses : bottom1;
                top1 = top1 < tag.uses ? tag.uses : top1;
            }
            builder = new SpannableStringBuilder();
            for (TagRecord tag : tags) {
        	int spanEnd = 0;
        	start = builder.length();
        	// The span ends at the tag text, so the two separating spaces stay unstyled.
        	spanEnd = start + tag.text.length();
        	// separate the tags with spaces
        	builder.append(tag.text).append("  ");
        	
        	//calculate the size of the tag based on uses values
        	int tagUses = tag.uses;
        	int sizeId  = TagCloudView.bucketIndex(sizes.length, tagUses, bottom1, top1);
        	Log.d("NSBrowser.TagCloudView", "uses:" + tagUses + " minUses:" + bottom1 + " maxUses:" + top1 + " size id:" + sizeId);
        	int size = sizes[sizeId];
        	
        	//calculate the color/hotness of the tag based on visits values
        	int tagVisits = tag.visits;
        	int colorId  = TagCloudView.bucketIndex(colorStates.length, tagVisits, bottom, top);
        	Log.d("NSBrowser.TagCloudView", "visits:" + tagVisits + " minVisits:" + bottom + " maxVisits:" + top + " color id:" + colorId);
        	ColorStateList color = colorStates[colorId];
        
        	// apply style to the tag
        	builder.setSpan(new TextAppearanceSpan("sans", Typeface.NORMAL, size, 
        		color, null), start, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        	// handle clicking on a tag
        	String selectedTag = tag.text;
                builder.setSpan(new TagSpan(this, selectedTag), start, spanEnd,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }// for
	}// if
        // A null array clears the text, since builder stays null.
        setText(builder);
    }
}
