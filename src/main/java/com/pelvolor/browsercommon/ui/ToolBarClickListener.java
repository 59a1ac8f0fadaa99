/*
 * Single click handler for the toolbar's main menu items. It refreshes the menu through
 * updateMainMenu, then identifies the tapped view by reference against the toolbar's item fields
 * and runs that item's action. Turning low carbon or privacy mode off happens at once. Turning
 * them on, and entering or leaving mobile mode, goes through showModeDialog unless the matching
 * stored setting says to skip it. A view that matches no field gets only the menu refresh.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Intent;
import android.view.View;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.AddBookmarkActivity;
import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.BrowserConfig;
import com.pelvolor.browsercommon.DownloadFileActivity;
import com.pelvolor.browsercommon.ShareUtils;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.TabView;
import com.pelvolor.browsercommon.TitleView;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.settings.SettingsActivity;
import com.pelvolor.browsercommon.util.AppLogger;

final class ToolBarClickListener implements View.OnClickListener {
    final BrowserToolBar toolbar;

    ToolBarClickListener(BrowserToolBar toolbar) {
        super();
        this.toolbar = toolbar;
    }

    @Override
    public final void onClick(View v) {
        // Stays false unless the full screen branch finds the activity not in full screen, which
        // makes each tap a toggle.
        boolean fullScreen = false;
        // Runs before any branch, for every tapped view.
        toolbar.updateMainMenu();
        if (v != toolbar.settingsItem) {

            if (v == toolbar.lowCarbonItem) {
                if (BrowserSettings.getInstance().isLowCarbonMode()) {
                    toolbar.toggleLowCarbonMode();
                } else {
                    // Stored as true by LowCarbonDialogListener when its check box was ticked, so
                    // the mode turns on without asking again.
                    if (BrowserSettings.getInstance().isOpenLowCarbonDialog()) {
                        toolbar.toggleLowCarbonMode();
                    } else {
                        // The number given to showModeDialog differs per mode: 42 here, 43 for
                        // privacy, and 40 and 41 for mobile mode.
                        toolbar.showModeDialog(BrowserToolBar.activity, 42);
                    }
                }
            } else if (v == toolbar.privacyItem) {
                if (BrowserSettings.getInstance().isPrivateMode()) {
                    toolbar.togglePrivacyMode();
                } else {
                    // Set from the privacy dialog's check box by PrivacyDialogListener; when it is
                    // true, privacy mode turns on directly.
                    if (BrowserSettings.getInstance().isOpenPrivacyDialog()) {
                        toolbar.togglePrivacyMode();
                    } else {
                        toolbar.showModeDialog(BrowserToolBar.activity, 43);
                    }
                }
            } else if (v == toolbar.bookmarkHistoryItem) {
                BrowserToolBar.activity.openBookmarks(false);
                AppLogger.log("Toolbar", "Boomarks");
            } else {
                if (v == toolbar.addBookmarkItem) {
                    Intent intent;

                    AppLogger.verbose("ToolBar", "toolbar_mainmenu_add_2_bookmark ");
                    BrowserActivity act = BrowserToolBar.activity;
                    TabView tab = TabControl.getInstance().getCurrentTab();

                    // Nothing is started without a current tab, though the log line below still
                    // runs.
                    if (tab != null) {
                        intent = new Intent(act, AddBookmarkActivity.class);
                        intent.putExtra("url", tab.getUrl());
                        intent.putExtra("title", tab.getTitle());
                        intent.putExtra("touch_icon_url", tab.getTouchIconUrl());
                        intent.putExtra("thumbnail", tab.getScreenshot());
                        // The result comes back to the activity's onActivityResult under request
                        // code 2.
                        act.startActivityForResult(intent, 2);
                    }

                    AppLogger.log("Toolbar", "AddToBookmark");
                } else if (v == toolbar.shareItem) {
                    TabView currentTab = TabControl.getInstance().getCurrentTab();
                    // Holds the current tab's index, or 0 when there is no tab. The URL and title
                    // come from TitleView, not from the tab.
                    int progress = currentTab != null ? currentTab.getTabIndex() : 0;
                    String url = TitleView.getInstance().getUrlText();
                    String title = TitleView.getInstance().getTitleText();

                    // The BrowserConfig flag chooses the share path. Only the tab-share path also
                    // passes title and tab index.
                    if (BrowserConfig.useTabShare) {
                        ShareUtils.shareWithTab(BrowserToolBar.activity, title, url, progress);
                    } else {
                        ShareUtils.shareText(BrowserToolBar.activity, url,
                                (BrowserToolBar.activity.getText(R.string.choosertitle_sharevia)).toString());
                    }

                    AppLogger.log("Toolbar", "SharePage");
                } else if (v == toolbar.mobileModeItem) {
                    if (BrowserSettings.getInstance().isMobileMode()) {
                        // Leaving mobile mode skips dialog 40 when this flag, stored by
                        // ExitMobileModeDialogListener from its check box, is true.
                        if (BrowserSettings.getInstance().isExitMobileModeDialog()) {
                            toolbar.exitMobileMode();
                        } else {
                            toolbar.showModeDialog(BrowserToolBar.activity, 40);
                        }
                    } else {
                        // Entering mobile mode skips dialog 41 when isOpenMobileModeDialog is
                        // true.
                        if (BrowserSettings.getInstance().isOpenMobileModeDialog()) {
                            toolbar.enterMobileMode();
                        } else {
                            toolbar.showModeDialog(BrowserToolBar.activity, 41);
                        }
                    }
                } else if (v == toolbar.fullScreenItem) {
                    // Float mode is turned off before full screen is switched.
                    BrowserToolBar.activity.disableFloatMode();
                    BrowserActivity activity = BrowserToolBar.activity;

                    if (!BrowserToolBar.activity.isFullScreenMode()) {
                        fullScreen = true;
                    }
                    activity.setFullScreenMode(fullScreen);
                    // The item is updated from the state read back from the activity, not from the
                    // requested value.
                    toolbar.updateFullScreenItem(BrowserToolBar.activity.isFullScreenMode());
                    AppLogger.log("Toolbar", "FullScreen:" + BrowserToolBar.activity.isFullScreenMode());
                } else {
                    if (v == toolbar.downloadItem) {
                        Intent intent = new Intent(BrowserToolBar.activity, DownloadFileActivity.class);
                        BrowserToolBar.activity.startActivity(intent);
                        AppLogger.log("Toolbar", "DownLoad");
                    } else {
                        // Night mode has no direct toggle here; a tap always opens
                        // showNightModeDialog.
                        if (v == toolbar.nightModeItem) {
                            toolbar.showNightModeDialog();
                        }
                    }
                }
            }
        } else {
            // The settings item is caught by the outermost test and opens SettingsActivity.
            Intent intent = new Intent(BrowserToolBar.activity, SettingsActivity.class);
            BrowserToolBar.activity.startActivity(intent);
            AppLogger.log("Toolbar", "Settings");
        }
    }
}
