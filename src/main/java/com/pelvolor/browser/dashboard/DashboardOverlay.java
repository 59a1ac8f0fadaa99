/*
 * Hosts one DashboardView inside a browser overlay tied to a single BrowserActivity. The static
 * show reuses the shared current overlay for the same activity and dismisses it first when another
 * activity asks. The instance show resumes the board. Rotations are detected against a cached
 * orientation and rebuild the board, while close only destroys it.
 */
package com.pelvolor.browser.dashboard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.ui.BrowserOverlayView;
import com.pelvolor.browsercommon.util.AppLogger;

public final class DashboardOverlay extends BrowserOverlayView {
  private static final String LOG_TAG = BrowserApp.logTag + ".TabBoard";
  private DashboardView board;
  private int orientation;

  /**
   * The context must be a BrowserActivity or the cast fails; the starting orientation is recorded
   * so that the first configuration change has something to compare against.
   */
  private DashboardOverlay(Context content) {
    super(content);
    activity = (BrowserActivity)content;
    orientation = getResources().getConfiguration().orientation;
    setBackgroundResource(R.color.dashboard_bg);
    board = new DashboardView(activity);
    addView(board);
  }

  public static void show(BrowserActivity browseractivity)
  {
    if(current != null && !activity.equals(browseractivity))
      dismissCurrent();
    if(current == null)
      current = new DashboardOverlay(browseractivity);
  }

  @Override
  public final void show()
  {
    board.onResume();
  }

  @Override
  protected final void onConfigurationChanged(Configuration configuration)
  {
    super.onConfigurationChanged(configuration);
    onConfigChanged(configuration);
  }

  @Override
  public final void onConfigChanged(Configuration configuration)
  {
    // Changes that keep the orientation leave the board alone; on rotation the menus are closed
    // before the board is destroyed, cleared and relaid out.
    if(configuration.orientation != orientation)
    {
      AppLogger.verbose(LOG_TAG, "onConfigurationChanged......");
      orientation = configuration.orientation;
      board.setVisibility(VISIBLE);
      board.dismissMenus();
      board.onDestroy();
      board.clearBookmarks();
      board.reloadLayout();
    }
  }

  @Override
  public final Bitmap getThumbnail()
  {
    return board.getThumbnail();
  }

  @Override
  public final void close()
  {
    if(board != null)
      board.onDestroy();
  }
}
