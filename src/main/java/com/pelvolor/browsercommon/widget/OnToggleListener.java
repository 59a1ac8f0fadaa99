/*
 * Callback that receives the new checked state when a toggle changes.
 */
package com.pelvolor.browsercommon.widget;

public interface OnToggleListener
{

    public void onToggle(boolean checked);

}
