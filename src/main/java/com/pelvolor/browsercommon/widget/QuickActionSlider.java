/*
 * Popup that fills the base container with an item strip inflated from one of two layouts and
 * appends tappable items to it. Before each show or showAt, the container's flat children are
 * regrouped into horizontal rows. The base container's left margin is then shifted so the block
 * centres on the arrow x, clamped at its initial margin and pulled back from the right screen
 * edge. Next the content is measured at wrapped size, and the popup opens above or below by the
 * base class rule. Whether the most recent addItem used the second item layout decides which row
 * grouping runs.
 */
package com.pelvolor.browsercommon.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public final class QuickActionSlider extends QuickAction
{
    private final Resources resources;
    private final ViewGroup itemContainer;
    private final LayoutInflater inflater;
    private int itemCount;
    /**
     * Set by the most recent addItem call, not by the constructor flag of the same name; it
     * selects the row grouping in arrangeAndPosition.
     */
    private boolean secondLayout = false;
    /**
     * Container left margin captured on first use; it stays the lower clamp for every later
     * positioning.
     */
    private int baseLeftMargin;
    private boolean baseLeftMarginKnown = false;

    public QuickActionSlider(Context context)
    {
        this(context, false);
    }

    /**
     * The constructor flag only chooses which slider layout is inflated; because the parameter
     * shadows the field, it is not stored.
     */
    public QuickActionSlider(Context context, boolean secondLayout)
    {
        super(context);
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
        View view;
        if(!secondLayout)
            view = inflateContent(R.layout.quckaction_slider);
        else
            view = inflateContent(R.layout.quckaction_slider_2);
        itemContainer = (ViewGroup)view.findViewById(R.id.item_container);
        itemCount = 0;
    }

    /**
     * Convenience overload that loads the icon and caption from resources and always uses the
     * first item layout.
     */
    public final View addItem(int iconResId, int resId, android.view.View.OnClickListener clickListener)
    {
        return addItem(resources.getDrawable(iconResId), resources.getText(resId).toString(), clickListener, false);
    }

    /**
     * Inflates an item, sets its icon, caption (the dark caption for the second layout) and click
     * listener, then appends it as the last child. The flag overwrites secondLayout for the whole
     * slider, so when calls mix both layouts the last call decides the grouping.
     */
    public final View addItem(Drawable icon, String caption, android.view.View.OnClickListener clickListener, boolean secondLayout)
    {
        this.secondLayout = secondLayout;
        QuickActionItem quickActionItem;
        if(this.secondLayout)
            quickActionItem = (QuickActionItem)inflater.inflate(R.layout.quickaction_item_2, itemContainer, false);
        else
            quickActionItem = (QuickActionItem)inflater.inflate(R.layout.quickaction_item_1, itemContainer, false);
        quickActionItem.setIconDrawable(icon);
        if(this.secondLayout)
            quickActionItem.setDarkCaption(caption);
        else
            quickActionItem.setCaption(caption);
        quickActionItem.setOnClickListener(clickListener);

        quickActionItem.setBackgroundResource(R.drawable.quickaction_bg_item);

        // Appending at the child count keeps items in call order, and the row grouping later
        // preserves that order.
        int index = itemContainer.getChildCount();
        itemContainer.addView(quickActionItem, index);
        itemCount++;
        return quickActionItem;
    }

    // Left margin stored in the container's params before the first show.
    private int baseLeftMargin(RelativeLayout.LayoutParams layoutParams)
    {
        // Read only once, so later writes to leftMargin by the positioning code never move the
        // clamp.
        if(!baseLeftMarginKnown)
        {
            baseLeftMargin = layoutParams.leftMargin;
            baseLeftMarginKnown = true;
        }
        return baseLeftMargin;
    }

    // Lays the items out in rows of four, then positions the block around the arrow.
    private void arrangeAndPosition(int iArrowXCenter)
    {
        // Only the second-layout grouping happens inline here; the first-layout path hands
        // everything to arrangeRows.
        if(secondLayout)
        {
            int padding = DensityUtil.dpToPx(5.0F);

            int childCount = itemContainer.getChildCount();
            if(childCount > 0)
            {
                View v = itemContainer.getChildAt(0);
                // Grouping runs only while the first child is still an item. On a later show the
                // first child is a row, so the existing rows are left as they are instead of being
                // nested again.
                if(v instanceof QuickActionItem)
                {
                    LinearLayout.LayoutParams linearLayoutParams =
                                    new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.FILL_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A single params object is shared by every row view.
                    linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setPadding(padding, padding, padding, padding);
                    linearLayout.setLayoutParams(linearLayoutParams);

                    List<LinearLayout> rows = new ArrayList<LinearLayout>(8);
                    rows.add(linearLayout);

                    // Each pass moves the current first child into the open row. A new row starts
                    // after every fourth item unless no items remain. Example: 9 items give rows
                    // of 4, 4 and 1, while 8 give exactly two rows with no empty third row.
                    for(int i=1; i<=childCount; i++)
                    {
                        View view = itemContainer.getChildAt(0);
                        itemContainer.removeViewAt(0);
                        linearLayout.addView(view);
                        if((i%4) == 0 && i < childCount)
                        {
                            linearLayout = new LinearLayout(context);
                            linearLayout.setPadding(padding, padding, padding, padding);
                            linearLayout.setLayoutParams(linearLayoutParams);
                            rows.add(linearLayout);
                        }
                    }

                    // Rows are added back only after every item has been moved out, so
                    // itemContainer ends up holding rows only.
                    for(LinearLayout row : rows)
                        itemContainer.addView(row);
                }
            }


            itemContainer.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // This measured width drives the centring and the edge correction below.
            int width = itemContainer.getMeasuredWidth();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)container.getLayoutParams();

            // Centres the block on the arrow: the expression equals iArrowXCenter minus half the
            // width rounded up. Example: an arrow at 100 with a width of 300 gives -50, which the
            // clamp then raises to the base margin.
            int iLeftMargin = iArrowXCenter - width + (width / 2 );
            // Never moves left of the margin stored in the container's params before the first
            // show.
            if(iLeftMargin < baseLeftMargin(layoutParams))
                iLeftMargin = baseLeftMargin(layoutParams);
            // Uses the cached static screenWidth, which this path does not refresh first. When the
            // block's right half would pass the screen edge, the margin moves left by the overflow
            // plus 15 pixels. Example: screen 480, arrow 400, width 300 gives 400 + 150 - 480 =
            // 70, so the margin drops from 250 to 165. This step runs after the lower clamp, so
            // the result can fall below the base margin.
            if(screenWidth < iArrowXCenter + (width / 2 ))
            {
                iLeftMargin -= (iArrowXCenter + (width / 2) - screenWidth) + 15;
            }

            // Written into the base container's RelativeLayout params, which moves the whole block
            // horizontally inside the popup.
            layoutParams.leftMargin = iLeftMargin;
        }
        else
            arrangeRows(iArrowXCenter);
    }

    // Lays the items out in one row, or in two rows when there are more than four.
    private void arrangeRows(int iArrowXCenter)
    {
        int padding = DensityUtil.dpToPx(5.0F);

        int childCount = itemContainer.getChildCount();
        if(childCount > 0)
        {
            View v = itemContainer.getChildAt(0);
            // Same guard as the second-layout path: once rows exist, the first child is a row, so
            // repeated shows skip regrouping.
            if(v instanceof QuickActionItem)
            {
                LinearLayout.LayoutParams linearLayoutParams =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                // Up to 4 items share one row. With 5 or 6 items, the first row takes 3 and the
                // second takes the rest. With 7 or more, the first row takes 4 and every remaining
                // item goes into the second row. Example: 9 items give rows of 4 and 5.
                if(childCount <= 4)
                {
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setPadding(padding, padding, padding, padding);
                    linearLayout.setLayoutParams(linearLayoutParams);
                    // Index 0 is always taken because each removal shifts the remaining children
                    // down.
                    for(int i=0; i<childCount; i++)
                    {
                        View view = itemContainer.getChildAt(0);
                        itemContainer.removeViewAt(0);
                        linearLayout.addView(view);
                    }

                    itemContainer.addView(linearLayout);
                }
                else
                if(childCount >= 5 && childCount <= 6)
                {
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setPadding(padding, padding, padding, padding);
                    linearLayout.setLayoutParams(linearLayoutParams);
                    for(int i=0; i<3; i++)
                    {
                        View view = itemContainer.getChildAt(0);
                        itemContainer.removeViewAt(0);
                        linearLayout.addView(view);
                    }
                    LinearLayout linearLayout2 = new LinearLayout(context);
                    // The second row has no top padding, so the gap between the rows is just the
                    // first row's bottom padding.
                    linearLayout2.setPadding(padding, 0, padding, padding);
                    linearLayout2.setLayoutParams(linearLayoutParams);
                    for(int i=0; i<childCount-3; i++)
                    {
                        View view = itemContainer.getChildAt(0);
                        itemContainer.removeViewAt(0);
                        linearLayout2.addView(view);
                    }

                    itemContainer.addView(linearLayout);
                    itemContainer.addView(linearLayout2);
                }
                else
                {
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setPadding(padding, padding, padding, padding);
                    linearLayout.setLayoutParams(linearLayoutParams);
                    for(int i=0; i<4; i++)
                    {
                        View view = itemContainer.getChildAt(0);
                        itemContainer.removeViewAt(0);
                        linearLayout.addView(view);
                    }
                    LinearLayout linearLayout2 = new LinearLayout(context);
                    linearLayout2.setPadding(padding, 0, padding, padding);
                    linearLayout2.setLayoutParams(linearLayoutParams);
                    for(int i=0; i<childCount-4; i++)
                    {
                        View view = itemContainer.getChildAt(0);
                        itemContainer.removeViewAt(0);
                        linearLayout2.addView(view);
                    }

                    itemContainer.addView(linearLayout);
                    itemContainer.addView(linearLayout2);
                }
            }
        }


        itemContainer.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int width = itemContainer.getMeasuredWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)container.getLayoutParams();


        int iLeftMargin = iArrowXCenter - width + (width / 2 );
        // Same centring, clamp and right-edge correction as the second-layout path in
        // arrangeAndPosition.
        if(iLeftMargin < baseLeftMargin(layoutParams))
            iLeftMargin = baseLeftMargin(layoutParams);
        if(screenWidth < iArrowXCenter + (width / 2 ))
        {
            iLeftMargin -= (iArrowXCenter + (width / 2) - screenWidth) + 15;
        }

        layoutParams.leftMargin = iLeftMargin;
    }


    /**
     * Arranges the rows and the container margin before measuring. Unlike the base showAt, it
     * sizes the content by its wrapped width rather than the screen width.
     */
    @Override
    public final void showAt(View anchor, int iArrowXCenter, int iArrowY)
    {
        arrangeAndPosition(iArrowXCenter);

        // The content switches to wrapped width here, replacing the full-width params that the
        // base class sets.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        int actionHeight = contentView.getMeasuredHeight();
        if(iArrowY - getContentTop(anchor) > actionHeight)
            showAbove(anchor, iArrowXCenter, iArrowY - actionHeight);
        else
            showBelow(anchor, iArrowXCenter, iArrowY);
    }

    /**
     * Same placement as the base show, but the rows and the container margin are arranged from the
     * anchor's centre before measuring.
     */
    @Override
    public final void show(View anchor)
    {
        int screenLocation[] = new int[2];
        anchor.getLocationOnScreen(screenLocation);
        Rect anchorRect = new Rect(screenLocation[0], screenLocation[1], screenLocation[0] + anchor.getWidth(), screenLocation[1] + anchor.getHeight());


        int iArrowXCenter = anchorRect.centerX();
        arrangeAndPosition(iArrowXCenter);

        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        int actionHeight = contentView.getMeasuredHeight();
        if(anchorRect.top - getContentTop(anchor) > actionHeight)
            showAbove(anchor, iArrowXCenter, anchorRect.top - actionHeight);
        else
            showBelow(anchor, iArrowXCenter, anchorRect.bottom);
    }
}
