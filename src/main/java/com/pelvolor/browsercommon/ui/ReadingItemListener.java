/*
 * Callback whose refresh method ReadingItemView.notifyListeners calls on every registered
 * listener.
 */
package com.pelvolor.browsercommon.ui;

public interface ReadingItemListener {
    public abstract void refresh();
}
