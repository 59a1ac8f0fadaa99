/*
 * Anchored popup built from a full-width PopupWindow around an inflated layout. The layout holds a
 * content container plus an up arrow image and a down arrow image. Callers add views to the
 * container, then call show or showAt. These measure the content at screen width, open above the
 * anchor when the content fits between the window's content top and the anchor, and open below
 * otherwise, pointing the visible arrow at the anchor's horizontal centre. Screen size and
 * orientation live in static fields shared by every instance and are refreshed from the default
 * display before positioning. Touches outside the container and MENU or BACK presses dismiss the
 * popup through the touch and key listener classes.
 */
package com.pelvolor.browsercommon.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.DensityUtil;

public class QuickAction
{

    protected final PopupWindow popupWindow;
    protected final Context context;
    /**
     * Holds the views added by callers; TouchDismissListener compares touches against this view's
     * bounds.
     */
    protected ViewGroup container;
    protected ViewGroup contentView;

    protected ImageView arrowUp;
    protected ImageView arrowDown;
    /**
     * When false, updateArrows hides both arrows instead of positioning one.
     */
    protected boolean arrowsEnabled = true;

    /**
     * Arrow margins in pixels, shared by all instances; zero means they have not been computed
     * yet.
     */
    private static int minArrowMargin = 0;
    private static int arrowEndMargin = 0;

    /**
     * Display metrics shared across instances. orientation starts at 0, so when the display also
     * reports 0 the first refresh relies on the screenWidth zero check instead.
     */
    protected static int screenWidth = 0;
    protected static int screenHeight = 0;
    protected static int orientation = 0;

    private static final String TAG = "QuickAction";

    public QuickAction(Context context)
    {
        this.context = context;
        popupWindow = new PopupWindow(this.context);
        // No background drawable is set; the inflated layout draws the popup, and the touch and
        // key listeners installed below handle dismissal.
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Focusable so the content view can receive the key events that KeyDismissListener
        // handles.
        popupWindow.setFocusable(true);

        contentView = (ViewGroup)LayoutInflater.from(this.context).inflate(R.layout.quickaction, null);
        container = (ViewGroup)contentView.findViewById(R.id.container);
        arrowUp = (ImageView)contentView.findViewById(R.id.arrow_up);
        arrowDown = (ImageView)contentView.findViewById(R.id.arrow_down);

        contentView.setOnTouchListener(new TouchDismissListener(this));
        popupWindow.setContentView(contentView);
        // Focusable in touch mode so the key listener still gets events when the popup was opened
        // by a touch.
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new KeyDismissListener(this));

        // Only the first construction converts the dp margins; later instances reuse the static
        // values.
        if(minArrowMargin == 0 || arrowEndMargin == 0)
        {
            minArrowMargin = DensityUtil.dpToPx(8.0F);
            arrowEndMargin = DensityUtil.dpToPx(10.0F);
        }
        updateScreenSize();
    }

    /**
     * Shows the arrow named by iArrowId and hides the other one. The visible arrow's left margin
     * centres it on iArrowXCenter, clamped to the range from minArrowMargin to screenWidth -
     * arrowEndMargin - arrow width. Example: with an 8 px minimum, a 20 px arrow and a centre of
     * 12, the margin 12 - 10 = 2 is raised to 8.
     */
    private void updateArrows(int iArrowId, int iArrowXCenter)
    {
        ImageView ic = iArrowId == R.id.arrow_up ? arrowUp : arrowDown;
        ImageView ic2 = iArrowId == R.id.arrow_up ? arrowDown : arrowUp;
        if(!arrowsEnabled)
        {
            ic.setVisibility(View.GONE);
            ic2.setVisibility(View.GONE);
        }
        else
        {
            updateScreenSize();
            // The width is taken from arrowUp even when the down arrow is the one moved, and it is
            // the last measured width, so the content must already have been measured.
            int arrow_width = arrowUp.getMeasuredWidth();
            int iOldLeftMargin = minArrowMargin;
            int iLeftMarginStart = minArrowMargin;
            int iLeftMarginEnd = screenWidth - arrowEndMargin - arrow_width;

            ic.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams iMarginLayoutParams = (ViewGroup.MarginLayoutParams)ic.getLayoutParams();
            int iLeftMargin = iArrowXCenter - (arrow_width / 2);

            if(iLeftMargin < iLeftMarginStart)
                iLeftMargin = iOldLeftMargin;
            else if(iLeftMargin > iLeftMarginEnd)
                iLeftMargin = iLeftMarginEnd;
            // Changes the existing params in place; the new margin applies when the content is
            // next laid out.
            iMarginLayoutParams.leftMargin = iLeftMargin;

            ic2.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the top of the window's android.R.id.content view in its parent's coordinates, or 0
     * when the anchor's root has no such view. Callers treat it as the highest point the popup may
     * reach.
     */
    protected static int getContentTop(View anchor)
    {
        int contentTop = 0;
        View contentView = anchor.getRootView().findViewById(android.R.id.content);
        if(contentView != null)
        {
            contentTop = contentView.getTop();
            AppLogger.verbose(TAG, "content view top=" + contentView.getTop());
        }
        return contentTop;
    }

    /**
     * Reads the default display's width and height again whenever its orientation differs from the
     * cached one, and also while the cached width is still zero.
     */
    public void updateScreenSize()
    {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if(windowManager != null)
        {
            if(orientation != windowManager.getDefaultDisplay().getOrientation())
            {
                screenWidth = windowManager.getDefaultDisplay().getWidth();
                screenHeight = windowManager.getDefaultDisplay().getHeight();
                orientation = windowManager.getDefaultDisplay().getOrientation();
            }
            if(screenWidth == 0)
            {
                screenWidth = windowManager.getDefaultDisplay().getWidth();
                screenHeight = windowManager.getDefaultDisplay().getHeight();
            }
        }
    }

    public final View inflateContent(int layoutId)
    {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(layoutId, null);
        addContent(view);
        return view;
    }

    public final void disableOutsideTouch()
    {
        popupWindow.setOutsideTouchable(false);
    }

    /**
     * Builds the anchor's screen rectangle, measures the content at exactly the screen width with
     * unbounded height, and opens above when the gap between the content top and the anchor's top
     * exceeds that height. Example: anchor top 300, content top 50, height 200 gives 250 > 200, so
     * the window's top goes at 100 with the down arrow. A height of 260 places it at the anchor's
     * bottom instead.
     */
    public void show(View anchor)
    {
        int screenLocation[] = new int[2];
        anchor.getLocationOnScreen(screenLocation);
        AppLogger.verbose(TAG, "anchor y on screen: " + screenLocation[1]);

        Rect anchorRect = new Rect(screenLocation[0], screenLocation[1], screenLocation[0] + anchor.getWidth(), screenLocation[1] + anchor.getHeight());
        AppLogger.verbose(TAG, "anchor: " + anchorRect.left + "," +
                                            anchorRect.top + "," +
                                            anchorRect.width() + "," +
                                            anchorRect.height());

        // Full width and wrapped height, matching the window size set in the constructor.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateScreenSize();
        contentView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int actionHeight = contentView.getMeasuredHeight();
        AppLogger.verbose(TAG, "block height: " + actionHeight);

        int iArrowXCenter = anchorRect.centerX();

        if(anchorRect.top - getContentTop(anchor) > actionHeight)
            showAbove(anchor, iArrowXCenter, anchorRect.top - actionHeight);
        else
            showBelow(anchor, iArrowXCenter, anchorRect.bottom);
    }

    /**
     * Same placement rule as show, but it uses a caller-given arrow point instead of an anchor
     * rectangle. When opening below, the window's top is iArrowY itself, with no anchor height
     * added.
     */
    public void showAt(View anchor, int iArrowXCenter, int iArrowY)
    {
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateScreenSize();
        contentView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int actionHeight = contentView.getMeasuredHeight();

        if(iArrowY - getContentTop(anchor) > actionHeight)
            showAbove(anchor, iArrowXCenter, iArrowY - actionHeight);
        else
            showBelow(anchor, iArrowXCenter, iArrowY);
    }

    public final void setOnDismissListener(PopupWindow.OnDismissListener dismissListener)
    {
        popupWindow.setOnDismissListener(dismissListener);
    }

    public final void setArrowsEnabled(boolean enabled)
    {
        arrowsEnabled = enabled;
    }

    public final void addContent(View view)
    {
        container.addView(view);
    }

    /**
     * The bottom argument is used as the window's top y on screen. The x offset is 0 because the
     * window spans the full width and only the arrow's margin follows the anchor.
     */
    protected final void showAbove(View anchor, int iArrowXCenter, int bottom)
    {
        AppLogger.verbose(TAG, "showAboveLocation: x=" + iArrowXCenter + " y=" + bottom);
        updateArrows(R.id.arrow_down, iArrowXCenter);
        popupWindow.setAnimationStyle(R.style.QuickActionBelowAnimation);
        // A BadTokenException, thrown when the anchor's window token is no longer valid, is
        // swallowed, so the popup simply does not appear.
        try
        {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, bottom);
        }
        catch(WindowManager.BadTokenException badTokenException)
        {
        }
    }

    protected final void showBelow(View anchor, int iArrowXCenter, int y)
    {
        AppLogger.verbose(TAG, "showBelowLocation: x=" + iArrowXCenter + " y=" + y);
        updateArrows(R.id.arrow_up, iArrowXCenter);
        popupWindow.setAnimationStyle(R.style.QuickActionAboveAnimation);
        try
        {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, y);
        }
        catch(WindowManager.BadTokenException badTokenException)
        {
        }
    }

    /**
     * Restyles the container background and only the up arrow's image; the down arrow keeps its
     * layout drawable.
     */
    public final void applySecurityStyle()
    {
        container.setBackgroundResource(R.drawable.securityreminder_bg);
        arrowUp.setImageResource(R.drawable.securityreminder_ic_arrow);
    }

    public final boolean isShowing()
    {
        return popupWindow.isShowing();
    }

    /**
     * Dismisses only while showing. Any IllegalArgumentException raised during dismissal is
     * ignored, so a failed dismissal does not propagate to the caller.
     */
    public final void dismiss()
    {
        try
        {
            if(popupWindow.isShowing())
                popupWindow.dismiss();
        }
        catch(IllegalArgumentException illegalArgumentException)
        {
        }
    }

    /**
     * Always opens below the anchor with the up arrow at the anchor's centre, never choosing the
     * position above. actionHeight is only logged here; placement does not depend on it.
     */
    public final void showAnchoredBelow(View anchor)
    {
        int screenLocation[] = new int[2];
        anchor.getLocationOnScreen(screenLocation);
        AppLogger.verbose(TAG, "anchor y on screen: " + screenLocation[1]);

        Rect anchorRect = new Rect(screenLocation[0], screenLocation[1], screenLocation[0] + anchor.getWidth(), screenLocation[1] + anchor.getHeight());
        AppLogger.verbose(TAG, "anchor: " + anchorRect.left + "," +
                                            anchorRect.top + "," +
                                            anchorRect.width() + "," +
                                            anchorRect.height());

        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.measure(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int actionHeight = contentView.getMeasuredHeight();
        AppLogger.verbose(TAG, "block height: " + actionHeight);

        showBelow(anchor, anchorRect.centerX(), anchorRect.bottom);
    }

}
