/*
 * Key handler on the popup's content view. A press of MENU or BACK dismisses the popup and
 * consumes the event. Any other key is dispatched again to the browser activity's decor view, so
 * the page underneath still receives it.
 */
package com.pelvolor.browsercommon.widget;

import android.view.KeyEvent;
import android.view.View;

import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.util.AppLogger;

final class KeyDismissListener implements View.OnKeyListener
{

    final QuickAction quickAction;

    KeyDismissListener(QuickAction quickAction)
    {
        this.quickAction = quickAction;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event)
    {
        boolean flag = false;
        AppLogger.verbose("QuickAction", "onKey: " + keyCode);
        // Key-up events for MENU and BACK fall through with flag false: they are neither consumed
        // nor forwarded.
        if(keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN)
            {
                quickAction.dismiss();
                flag = true;
            }
            else
            if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
            {
                quickAction.dismiss();
                flag = true;
            }
        }
        else
        {
            BrowserActivity.getActivity().getWindow()
									.getDecorView().dispatchKeyEvent(event);
        }
        return flag;
    }

}
