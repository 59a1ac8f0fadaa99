/*
 * Touch handler on the popup's content view. It dismisses the popup on a press outside the
 * container's bounds or on an outside-touch event. It consumes those events and passes all others
 * on.
 */
package com.pelvolor.browsercommon.widget;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener implements android.view.View.OnTouchListener
{

    final QuickAction quickAction;

    TouchDismissListener(QuickAction quickAction)
    {
        this.quickAction = quickAction;
    }

    public final boolean onTouch(View view, MotionEvent event)
    {
        boolean flag = true;
        int touchX = (int)event.getX();
        int touchY = (int)event.getY();
        int iActionWidth = quickAction.container.getWidth();
        int iActionHeight = quickAction.container.getHeight();
        int iActionLeft = quickAction.container.getLeft();
        int iActionTop = quickAction.container.getTop();
        // Action 0 is ACTION_DOWN and action 4 is ACTION_OUTSIDE. Touch coordinates are relative
        // to the content view, the same frame as the container's left and top.
        if(event.getAction() == 0 && (touchX < iActionLeft || touchX >= iActionLeft + iActionWidth
                           || touchY < iActionTop || touchY >= iActionTop + iActionHeight))
        {
            quickAction.dismiss();
        }
        else
        if(event.getAction() == 4)
        {
            quickAction.dismiss();
        }
        else
        {
            flag = false;
        }
        return flag;
    }
}
