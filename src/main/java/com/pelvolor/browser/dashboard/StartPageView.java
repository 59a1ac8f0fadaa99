/*
 * Keeps one shared TitleView per activity: getInstance releases the inherited instance when it
 * belongs to another context, then lazily creates a StartPageView for the given one.
 */
package com.pelvolor.browser.dashboard;

import android.content.Context;

import com.pelvolor.browsercommon.TitleView;

public final class StartPageView extends TitleView {

  private StartPageView(Context content) {
    super(content);
  }

  public static TitleView getInstance(Context content) {
    if(instance != null && !activity.equals(content))
      release();
    if(instance == null)
      instance = new StartPageView(content);
    return instance;
  }
}
