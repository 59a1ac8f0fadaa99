/*
 * Keeps one shared BrowserToolBar per activity: getInstance releases the inherited instance when
 * it belongs to another context, then lazily creates a TabsPageView for the given one.
 */
package com.pelvolor.browser.dashboard;

import android.content.Context;

import com.pelvolor.browsercommon.ui.BrowserToolBar;

public final class TabsPageView extends BrowserToolBar {

  private TabsPageView(Context content) {
    super(content);
  }

  public static BrowserToolBar getInstance(Context content) {
    if(instance != null && !activity.equals(content))
      release();
    if(instance == null)
      instance = new TabsPageView(content);
    return instance;
  }
}
