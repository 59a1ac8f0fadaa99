/*
 * Single-method callback; implementers supply what refresh does.
 */
package com.pelvolor.browsercommon.ui;

public abstract interface ToolBarCallback {
    public abstract void refresh();
}
