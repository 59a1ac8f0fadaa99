/*
 * Builds the browser's bottom toolbar view and the two popups it opens: a grid of tab thumbnails
 * for managing windows, and a two-tab main menu of page actions and mode toggles. The constructor
 * inflates the layout, routes the eight buttons to onClick and syncs with the current tab. After
 * that, update receives tab-list changes and per-tab events and passes them to refreshToolBar.
 * refreshToolBar chooses between the normal bar and a transparent full-screen overlay, which is
 * re-armed with a five-second hideToolBarTask. The low carbon, privacy, mobile and night flags are
 * copied from BrowserSettings when the menu is built and written back when toggled. The host
 * activity and the instance are static fields, and release clears both.
 */
package com.pelvolor.browsercommon.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.pelvolor.api.ApiConfig;
import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.TabChangeInfo;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.TabEvent;
import com.pelvolor.browsercommon.TabEventNotifier;
import com.pelvolor.browsercommon.TabView;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.settings.SettingsListener;
import com.pelvolor.browsercommon.user.UserHelper;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.BrightnessUtil;
import com.pelvolor.browsercommon.widget.QuickAction;
import com.pelvolor.browsercommon.widget.QuickActionItem;
import com.pelvolor.browsercommon.widget.QuickActionTabs;

import java.util.Observable;
import java.util.Observer;

/**
 * 应用工具条，包含前进、回退、窗口管理、主菜单、打开控制浮动屏幕的按钮。
 * 
 */
public abstract class BrowserToolBar extends LinearLayout implements View.OnClickListener, 
		Observer{
	/**
	 * Every static and instance method uses this field. It is set from the constructor's Context,
	 * so that Context must be a BrowserActivity or the cast throws. After release sets it to null,
	 * methods such as refreshToolBar would throw on it; update checks it before doing anything.
	 */
	protected static BrowserActivity activity;
	/**
	 * release clears this field and getInstance returns it. The menu branch of onClick calls
	 * through it with no null check, so it has to be set before that button is pressed.
	 */
	protected static BrowserToolBar instance = null;
	public static boolean visibleFlag = false;
	
	/**
	 * Stays null until showWindowManager first runs, and is built again whenever
	 * windowManagerStale is true at that point.
	 */
	QuickAction windowManagerPopup;
	/**
	 * Every buildMainMenu call replaces this with a new popup, so the QuickActionItem fields below
	 * always belong to the current popup.
	 */
	QuickActionTabs mainMenuPopup;
	QuickActionItem bookmarkHistoryItem;
	QuickActionItem addBookmarkItem;
	QuickActionItem mobileModeItem;
	QuickActionItem lowCarbonItem;
	QuickActionItem privacyItem;
	QuickActionItem nightModeItem;
	QuickActionItem settingsItem;
	QuickActionItem downloadItem;
	QuickActionItem fullScreenItem;
	QuickActionItem shareItem;
	
	/**
	 * Created again each time showModeDialog shows the matching prompt; null until then.
	 */
	CheckBox openMobileModeBox;
	CheckBox exitMobileModeBox;
	CheckBox lowCarbonBox;
	CheckBox privacyBox;
	/**
	 * Holds the mode prompt that is open. While it is non-null, showModeDialog shows nothing, so
	 * at most one prompt is open at a time.
	 */
	Dialog dialog;
	/**
	 * These are local copies of the settings flags and start as false. The set*Mode methods
	 * compare against them, so icons and toasts change only on a real transition.
	 */
	boolean mobileMode;
	boolean lowCarbonMode;
	boolean privacyMode;
	boolean nightMode;
	Handler handler;
	/**
	 * Posted 5000 ms ahead whenever the overlay is shown or a forward/back click happens in full
	 * screen. Every click removes it, and showNormalBars removes it too, so it fires only after
	 * five seconds with neither.
	 */
	private Runnable hideToolBarTask;
	private ImageButton fullScreenSwitchButton;
	private ImageButton goButton;
	private ImageButton backButton;
	private ImageButton fullScreenGoButton ;
	private ImageButton fullScreenBackButton;
	ImageButton windowManagerButton;
	ImageButton menuButton;
	private ImageButton homeButton;
	private GridView windowManagerGrid;
	private ThumbnailAdapter windowManagerAdapter;
	/**
	 * When true, showWindowManager builds a new popup and adapter. toggleWindowManager flips it
	 * instead of setting it, so two calls in a row cancel each other.
	 */
	private boolean windowManagerStale;
	/**
	 * One listener instance is shared by all ten main menu items.
	 */
	private View.OnClickListener menuClickListener;
	/**
	 * Each of the three about actions in onClick dismisses and clears this dialog before it acts.
	 */
	AlertDialog aboutDialog;
	private SettingsListener settingsListener;
	
	protected BrowserToolBar(Context context){
		super(context);
		// The handler, tasks and listeners are created before the layout is inflated and before
		// refreshCurrentTab runs. That refresh can reach showToolBar or showNormalBars, and both
		// use handler and hideToolBarTask.
		this.hideToolBarTask = new HideToolBarRunnable(this);
		this.handler = new Handler();
		this.menuClickListener = new ToolBarClickListener(this);
		this.aboutDialog = null;
		this.settingsListener = new SettingsChangeListener(this);
		// The static field is overwritten by each new toolbar, so all toolbars share the activity
		// of the most recently constructed one.
		activity = (BrowserActivity)context;
		LayoutInflater.from(activity).inflate(R.layout.tool_bar, this);
		this.goButton = (ImageButton)this.findViewById(R.id.imgbtn_go);
		this.backButton = (ImageButton)this.findViewById(R.id.imgbtn_back);
	
		this.fullScreenGoButton = (ImageButton)this.findViewById(R.id.imgbtn_fullscreen_go);
		// Colour 0 is fully transparent, so the overlay buttons draw straight over the page with
		// no background.
		this.fullScreenGoButton.setBackgroundColor(0);
		this.fullScreenBackButton = (ImageButton)this.findViewById(R.id.imgbtn_fullscreen_back);
		this.fullScreenBackButton.setBackgroundColor(0);
		this.windowManagerButton = (ImageButton)this.findViewById(R.id.imgbtn_wm);
		this.menuButton = (ImageButton)this.findViewById(R.id.imgbtn_menu);
		this.homeButton = (ImageButton)this.findViewById(R.id.imgbtn_gohome);
		this.fullScreenSwitchButton = (ImageButton)this.findViewById(R.id.imgbtn_full_screen_switcher);
		this.fullScreenSwitchButton.setBackgroundColor(0);
		this.goButton.setOnClickListener(this);
		this.backButton.setOnClickListener(this);
		this.menuButton.setOnClickListener(this);
		this.fullScreenSwitchButton.setOnClickListener(this);
		this.windowManagerButton.setOnClickListener(this);
		this.homeButton.setOnClickListener(this);
		this.fullScreenGoButton.setOnClickListener(this);
		this.fullScreenBackButton.setOnClickListener(this);
		// This needs TabControl.getInstance() to be non-null already when the toolbar is
		// constructed.
		this.refreshCurrentTab();
	}

	/**
	 * Closes any open popup, frees the thumbnail adapter, unregisters the settings listener,
	 * detaches the view from its parent and then drops the static references. Calling it a second
	 * time only clears activity, because instance is already null.
	 */
	public static void release(){
		if(instance != null){
			if(instance.windowManagerPopup != null && instance.windowManagerPopup.isShowing()){
				instance.windowManagerPopup.dismiss();
			}
			if(instance.mainMenuPopup != null && instance.mainMenuPopup.isShowing()){
				instance.mainMenuPopup.dismiss();
			}
			if( instance.windowManagerAdapter != null) {
				instance.windowManagerAdapter.destroy();
			}
			if(instance.settingsListener != null){
				BrowserSettings.getInstance().removeListener(instance.settingsListener);
			}
			ViewGroup root = (ViewGroup)instance.getParent();
			if(root != null)
				root.removeView(instance);
			instance = null;
		}
		activity = null;
	}
	
	/**
	 * show 弹框
	 * @param mContext
	 * @param i 弹框类型
	 */
	final synchronized void showModeDialog(BrowserActivity mContext,int i){
		// A call made while a prompt is up is dropped, not queued.
		if(this.dialog != null)
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// A prompt closed by Back is reported closed as its buttons report it.
		builder.setOnCancelListener(new DialogDismissListener(this));
		// The code chooses the prompt: 41 turns on mobile mode, 40 leaves it, 42 turns on low
		// carbon and 43 turns on privacy. Any other value builds nothing and leaves dialog null.
		switch(i){
			case 41:
				this.openMobileModeBox = new CheckBox(mContext);
				this.openMobileModeBox.setText(this.getResources().getString(R.string.do_not_show_again));
				this.openMobileModeBox.setTextColor(Color.WHITE);
				this.dialog = builder.setView(this.openMobileModeBox).setIcon(android.R.drawable.ic_menu_help).setTitle(R.string.dlg_open_mobile_mode_title).setMessage(R.string.dlg_open_mobile_mode_content).setPositiveButton(android.R.string.yes, new ConfirmClickListener(this)).setNegativeButton(android.R.string.no, new DialogDismissOnlyListener(this)).create();
				this.dialog.show();
				break;
			case 40:
				this.exitMobileModeBox = new CheckBox(mContext);
				this.exitMobileModeBox.setText(this.getResources().getString(R.string.do_not_show_again));
				this.exitMobileModeBox.setTextColor(Color.WHITE);
				this.dialog = builder.setView(this.exitMobileModeBox).setIcon(android.R.drawable.ic_menu_help).setTitle(R.string.exit_mobilemode_dlg_title).setMessage(R.string.exit_mobilemode_dlg_content).setPositiveButton(android.R.string.yes, new ExitMobileModeDialogListener(this)).setNegativeButton(android.R.string.no, new DialogDismissAndSyncListener(this)).create();
				this.dialog.show();
				break;
			case 42:
				this.lowCarbonBox = new CheckBox(mContext);
				this.lowCarbonBox.setText(this.getResources().getString(R.string.do_not_show_again));
				this.lowCarbonBox.setTextColor(Color.WHITE);
				this.dialog = builder.setView(this.lowCarbonBox).setIcon(android.R.drawable.ic_menu_help).setTitle(R.string.turn_on_low_carbon_dlg_title).setMessage(R.string.turn_on_low_carbon_dlg_content).setPositiveButton(android.R.string.yes, new LowCarbonDialogListener(this)).setNegativeButton(android.R.string.no, new DismissClickListener(this)).create();
				this.dialog.show();
				break;
			case 43:
				this.privacyBox = new CheckBox(mContext);
				this.privacyBox.setText(this.getResources().getString(R.string.do_not_show_again));
				this.privacyBox.setTextColor(Color.WHITE);
				this.dialog = builder.setView(this.privacyBox).setIcon(android.R.drawable.ic_menu_help).setTitle(R.string.turn_on_privacy_dlg_title).setMessage(R.string.turn_on_privacy_dlg_content).setPositiveButton(android.R.string.yes, new PrivacyDialogListener(this)).setNegativeButton(android.R.string.no, new DialogDismissListener(this)).create();
				this.dialog.show();
			default: break;
		}	
	}
	
	/**
	 * Called by each mode dialog's buttons; clearing the field lets showModeDialog open the next.
	 */
	final void onDialogClosed(){
		this.dialog = null;
	}
	
	public static BrowserToolBar getInstance(){
		return instance;
	}
	
	/**
	 * If the index is not the current tab, the request is logged and dropped, so an event from a
	 * background tab cannot change the bar.
	 */
	private void refreshToolBar(int index){
		AppLogger.verbose("ToolBar", "refreshToolBar:  index="  + index);
		if(TabControl.getInstance().getCurrentIndex() ==index){
			//判断是否主页
			boolean isDashboard = true;
			TabView tab =TabControl.getInstance().getCurrentTab();
			if((tab != null) && (tab.getViewType() != 0)){
				isDashboard = false;
			}
			boolean isFullCreenMode = activity.isFullScreenMode() && !isDashboard;
			AppLogger.verbose("ToolBar", "refreshToolBar:  isDashboard="  
					+ isDashboard);
			AppLogger.verbose("ToolBar", "refreshToolBar:  fullScreenMode="  
					+ isFullCreenMode);
			
			// With no current tab, go and back keep whatever enabled state they had before.
			if(tab != null){
				this.goButton.setEnabled(tab.canGoForward());
				this.backButton.setEnabled(tab.isPageShown());
			}
			
			// The overlay is used only in full screen, on a page, outside float screen mode; every
			// other case gets the normal bars. For example, a dashboard in full screen gives
			// isFullCreenMode false and therefore the normal bars.
			if(isFullCreenMode){ 
				if(activity.isInFloatScreenMode()){
		 AppLogger.verbose("ToolBar", "6666666666666666666");
					showNormalBars();
				}else{
			AppLogger.verbose("ToolBar", "7777777777777777777");	
        			showToolBar(index);
				}
			}else{
 AppLogger.verbose("ToolBar", "9888888888888888888888888");	
				showNormalBars();
			}
		}else{
			AppLogger.verbose("ToolBar", "refreshToolBar:  ignore toolbar refresh request of invisible tab");
		}
	}
	
	void showWindowManager(boolean flag){
		AppLogger.verbose("ToolBar", "showWindowManager...");
		// The rebuild path clears the stale flag first, so a later call reuses the popup unless
		// toggleWindowManager sets the flag again.
		if(this.windowManagerPopup == null || this.windowManagerStale) {
			this.windowManagerStale = false;
			this.windowManagerPopup = new QuickAction(activity);
			View ret = this.windowManagerPopup.inflateContent(R.layout.window_manager);
			this.windowManagerGrid = (GridView)ret.findViewById(R.id.grid);
			this.windowManagerAdapter = new ThumbnailAdapter(this);
			this.windowManagerGrid.setAdapter(this.windowManagerAdapter);
		}else {
			if(this.windowManagerAdapter != null){
				this.windowManagerAdapter.notifyDataSetChanged();
			}
		}
		// Thumbnails are reloaded on every call, whether the popup was just built or reused.
		this.windowManagerAdapter.loadThumbnails();
		// With flag true the popup opens anchored to the window button. With false,
		// ToolBarThumbnailTask is posted, but only while the popup is closed.
		if(flag){
			this.windowManagerPopup.show(this.windowManagerButton);
		}else {
			if(!this.windowManagerPopup.isShowing()){
				this.handler.post(new ToolBarThumbnailTask(this));
			}
		}
	}
	
	private void showToolBar(int index){
		// This repeats refreshToolBar's index check because update also calls it directly for
		// touch-down events.
		if(TabControl.getInstance().getCurrentIndex() ==index){
			TabView view = TabControl.getInstance().getCurrentTab();
			this.fullScreenSwitchButton.setVisibility(View.VISIBLE);
			if(view != null){
				// Overlay forward depends on canGoForward and overlay back on isPageLoading.
				// INVISIBLE keeps their space in the layout.
				this.fullScreenGoButton.setVisibility(view.canGoForward()?View.VISIBLE:View.INVISIBLE);
				this.fullScreenBackButton.setVisibility(view.isPageLoading()?View.VISIBLE:View.INVISIBLE);
			}
			// The pending task is removed before reposting, so repeated calls, such as one per
			// touch-down, restart the five-second countdown instead of stacking several pending
			// runs.
			this.handler.removeCallbacks(this.hideToolBarTask);
			this.handler.postDelayed(this.hideToolBarTask, 5000);
			
			this.setBackgroundColor(0);
			// Go, back and home collapse with GONE, while the window and menu buttons only turn
			// INVISIBLE and keep their space.
			this.goButton.setVisibility(View.GONE);
			this.backButton.setVisibility(View.GONE);
			this.windowManagerButton.setVisibility(View.INVISIBLE);
			this.menuButton.setVisibility(View.INVISIBLE);
			this.homeButton.setVisibility(View.GONE);
		}
		return;
	}
	
	/**
	 * The enabled state and the icon change together. addBookmarkItem must already exist, so this
	 * is only called from buildMainMenu after the items are built.
	 */
	private void setBookmarkEnabled(boolean flag){
		if(flag){
			this.addBookmarkItem.setEnabled(true);
			this.addBookmarkItem.setIconResId(R.drawable.qa_ic_addbookmark);
		}else{
			this.addBookmarkItem.setEnabled(false);
			this.addBookmarkItem.setIconResId(R.drawable.qa_ic_addbookmark_disable);
		}
	}
	
	/**
	 * Index 0 gives portrait and 1 gives landscape. Index 2 or any other value leaves j at -1,
	 * which is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED.
	 */
	private static void setScreenOrientation(int i){
		int j = -1;
		String tag = "unspecified";
		switch(i){
			case 0: 
				j = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				tag = "portrait";
				break;
			case 1:  
				j  = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				tag = "landscape";
				break;
			case 2: 
				tag = "unspecified";
				break;
			default: break;
		}
		activity.setRequestedOrientation(j);
		// The ActivityInfo constant j is stored, not the index i, which is why buildMainMenu has
		// to map the stored value back to an index.
		BrowserSettings.getInstance().setLockScreenMode(j);
		AppLogger.log("Toolbar", "Rotate:" + tag);
	}
	
	private void setLowCarbonMode(boolean flag){
		// The same value is a no-op with no toast. lowCarbonItem must exist; buildMainMenu creates
		// it before calling this.
		if(this.lowCarbonMode != flag){
			this.lowCarbonMode = flag;
			this.lowCarbonItem.setIconResId(this.lowCarbonMode?R.drawable.qa_ic_lowcarbon_checked: R.drawable.qa_ic_lowcarbon_unchecked);
			if(flag){
				Toast.makeText(activity, R.string.enable_low_carbon_mode_tips, Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(activity, R.string.disable_low_carbon_mode_tips, Toast.LENGTH_LONG).show();
			}
			AppLogger.log("Toolbar", "LowCarbon:" + this.lowCarbonMode);
		}
	}
	
	final void setPrivacyMode(boolean flag){
		if(this.privacyMode != flag){
			this.privacyMode = flag;
			this.privacyItem.setIconResId(this.privacyMode ? R.drawable.qa_ic_privacy_checked : R.drawable.qa_ic_privacy_unchecked);
			if(flag){
				Toast.makeText(activity, R.string.enable_privacy_mode_tips, Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(activity, R.string.disable_privacy_mode_tips, Toast.LENGTH_LONG).show();
			}
			AppLogger.log("Toolbar", "Privacy:" + this.privacyMode);
		}
	}
	
	void toggleLowCarbonMode(){
		// The setter runs first so that the field already holds the new value when it is written
		// to the settings.
		this.setLowCarbonMode(!this.lowCarbonMode);
		BrowserSettings.getInstance().setLowCarbonMode(this.lowCarbonMode);
	}
	
	final void setMobileMode(boolean flag){
		// Unlike the low carbon and privacy setters, this one only swaps the icon and logs; it
		// shows no toast.
		if(this.mobileMode != flag){
			this.mobileMode = flag;
			this.mobileModeItem.setIconResId(this.mobileMode?R.drawable.qa_ic_mobilemode_checked: R.drawable.qa_ic_mobilemode_unchecked);
			AppLogger.log("Toolbar", "MobileMode:" + this.mobileMode);
		}	
	}
	
	final void setNightMode(boolean flag){
		// The activity is asked to reapply brightness only on a real transition of the flag.
		if(this.nightMode != flag){
			this.nightMode = flag;
			this.nightModeItem.setIconResId(this.nightMode ? R.drawable.qa_ic_nightmode_checked :R.drawable.qa_ic_nightmode_unchecked);
			activity.applyBrightness();
		}
	}
	
	void togglePrivacyMode(){
		this.setPrivacyMode(!this.privacyMode);
		BrowserSettings.getInstance().setPrivateMode(this.privacyMode);
	}
	
	final void updateFullScreenItem(boolean flag){
		// A true flag means the page is full screen now, so the item offers to exit; false offers
		// to enter.
		this.fullScreenItem.setIconResId(flag?R.drawable.qa_ic_exitfullscreen: R.drawable.qa_ic_enterfullscreen);
		this.fullScreenItem.setCaptionResId(flag?R.string.mainmenu_exit_fullscreen: R.string.mainmenu_fullscreen);
	}
	
	private void buildMainMenu(){
		if(activity == null) return;
		// Any existing popup is resized and then dropped, so the block below always runs and every
		// call recreates all ten items.
		if(this.mainMenuPopup != null){
			this.mainMenuPopup.updateScreenSize();
			this.mainMenuPopup = null;
		}
		if(this.mainMenuPopup == null){
			this.mainMenuPopup = new QuickActionTabs(activity);
			if(this.mainMenuPopup == null) return;
			
			CharSequence[] tabNames = activity.getResources().getTextArray(R.array.main_menu);
			this.mainMenuPopup.setTabs(tabNames);
			
			this.bookmarkHistoryItem = QuickActionItem.createItem(activity, R.drawable.qa_ic_bookmark, 
					R.string.mainmenu_bookmarkhistory, this.menuClickListener);
			this.addBookmarkItem = QuickActionItem.createItem(activity, R.drawable.qa_ic_addbookmark, 
					R.string.mainmenu_add2bookmark, this.menuClickListener);
			this.fullScreenItem = QuickActionItem.createItem(activity, R.drawable.qa_ic_enterfullscreen, 
					R.string.mainmenu_fullscreen, this.menuClickListener);
			this.downloadItem = QuickActionItem.createItem(activity, R.drawable.qa_ic_download, 
					R.string.mainmenu_download, this.menuClickListener);
			this.shareItem = QuickActionItem.createItem(activity, R.drawable.qa_ic_share, 
					R.string.mainmenu_sharepage, this.menuClickListener);
			
			QuickActionItem[] row1 = {
					this.bookmarkHistoryItem, this.addBookmarkItem, 
					this.shareItem, this.downloadItem, this.fullScreenItem};
			// Tab 0 holds the page actions and tab 1 holds the mode toggles plus settings, under
			// the names taken from R.array.main_menu above.
			this.mainMenuPopup.setItems(0, row1);
			
			// The initial icons follow the fields, and the setters below then correct them.
			// Example: lowCarbonMode is false but the setting is true, so the item is built
			// unchecked, setLowCarbonMode(true) swaps it to checked, and the enable tip toast
			// appears while the menu is being built.
			this.lowCarbonItem = QuickActionItem.createItem(activity, 
					this.lowCarbonMode ? R.drawable.qa_ic_lowcarbon_checked : R.drawable.qa_ic_lowcarbon_unchecked, 
					R.string.mainmenu_lowcarbon, this.menuClickListener);
			this.privacyItem = QuickActionItem.createItem(activity, 
					this.privacyMode ? R.drawable.qa_ic_privacy_checked : R.drawable.qa_ic_privacy_unchecked, 
					R.string.mainmenu_privacy, this.menuClickListener);
			this.mobileModeItem = QuickActionItem.createItem(activity, 
					this.mobileMode ? R.drawable.qa_ic_mobilemode_checked : R.drawable.qa_ic_mobilemode_unchecked, 
					R.string.mainmenu_mobilemode, this.menuClickListener);
			this.nightModeItem = QuickActionItem.createItem(activity, 
					this.nightMode ? R.drawable.qa_ic_nightmode_checked : R.drawable.qa_ic_nightmode_unchecked, 
					R.string.mainmenu_nightmode, this.menuClickListener);
			this.settingsItem = QuickActionItem.createItem(activity, R.drawable.qa_ic_setting, 
					R.string.mainmenu_settings, this.menuClickListener);
			QuickActionItem[] row2 = {
					this.lowCarbonItem, this.mobileModeItem, this.nightModeItem,
					this.privacyItem, this.settingsItem};
			this.mainMenuPopup.setItems(1, row2);
		}
		int i;
		// With no settings instance, the mode sync, listener registration, bookmark state and
		// refresh are all skipped.
		if(BrowserSettings.getInstance() != null){
			this.setLowCarbonMode(BrowserSettings.getInstance().isLowCarbonMode());
			this.setPrivacyMode(BrowserSettings.getInstance().isPrivateMode());
			this.setMobileMode(BrowserSettings.getInstance().isMobileMode());
			this.setNightMode(BrowserSettings.getInstance().isNightMode());
			// Maps the stored ActivityInfo constant back to the index setScreenOrientation takes.
			// LANDSCAPE gives 1, which setScreenOrientation turns back into LANDSCAPE; an unknown value
			// falls back to 2, unspecified.
			switch(BrowserSettings.getInstance().getLockScreenMode()){
				case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED: i = 2; break;
				case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE: i = 1; break;
				case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:	i = 0; break;
				default: i = 2; break;
			}
			// This reapplies the saved lock. For a saved LANDSCAPE value, i is 1 and the same
			// constant is requested and stored again.
			setScreenOrientation(i);
			updateFullScreenItem(activity.isFullScreenMode());
			BrowserSettings.getInstance().addListener(this.settingsListener);
			TabView tab = TabControl.getInstance().getCurrentTab();
			if(tab != null){
				if(tab.getViewType() == 0){
					setBookmarkEnabled(false);
				}else if(tab.getUrl().startsWith("file:///")){
					setBookmarkEnabled(false);
				} else{
					setBookmarkEnabled(true);
				}
			}
			if(this.mainMenuPopup != null){
				this.mainMenuPopup.refresh();
			}
		}
		return;
	}
	
	private void showNormalBars(){
		// Any pending overlay hide is cancelled so it cannot fire after the normal bar is back.
		this.handler.removeCallbacks(this.hideToolBarTask);
		this.fullScreenSwitchButton.setVisibility(View.GONE);
		this.fullScreenGoButton.setVisibility(View.GONE);
		this.fullScreenBackButton.setVisibility(View.GONE);
		this.setBackgroundResource(R.drawable.toolbar_bg);
		
		int windowCount = TabControl.getInstance().getChildCount();
		// The window button's drawable level is set to the number of tabs, so its image can change
		// with the tab count.
		this.windowManagerButton.setImageLevel(windowCount);
		this.goButton.setVisibility(View.VISIBLE);
		this.backButton.setVisibility(View.VISIBLE);
		this.menuButton.setVisibility(View.VISIBLE);
		this.windowManagerButton.setVisibility(View.VISIBLE);
		this.homeButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Switches the mode over, so it is called only while mobile mode is off.
	 */
	void enterMobileMode(){
		this.setMobileMode(!this.mobileMode);
		BrowserSettings.getInstance().setMobileMode(this.mobileMode);
		// Unlike exitMobileMode, this reloads every tab after storing the new mode.
		TabControl.getInstance().reloadAllTabs();
	}
	
	/**
	 * Switches the mode over, so it is called only while mobile mode is on.
	 */
	void exitMobileMode(){
		this.setMobileMode(!this.mobileMode);
		BrowserSettings.getInstance().setMobileMode(this.mobileMode);
		// Only the current tab's scroll is saved here; no reload is started by this method.
		if(TabControl.getInstance().getCurrentTab() != null){
			TabControl.getInstance().getCurrentTab().saveScrollForReload();
		}
	}
	
	void showNightModeDialog(){
		ContentResolver resolver = activity.getContentResolver();
		BrightnessUtil brightnessHelper = BrightnessUtil.getInstance();
		View view = LayoutInflater.from(activity).inflate(R.layout.dlg_night_mode, null);
		SeekBar bar = (SeekBar)view.findViewById(R.id.seekbar);
		// The slider starts at the stored brightness and is visible only while night mode is on.
		bar.setProgress(BrowserSettings.getInstance().getBrightness());
		bar.setOnSeekBarChangeListener(new ProgressChangeListener(this));
		CheckBox box = (CheckBox)view.findViewById(android.R.id.checkbox);
		box.setOnCheckedChangeListener(new AutoBrightnessToggleListener(this, bar, brightnessHelper, resolver));
		box.setChecked(this.nightMode);
		bar.setVisibility(this.nightMode ? View.VISIBLE : View.GONE);
		activity.setBrightness(this.nightMode ? BrowserSettings.getInstance().getBrightness() : -255);
		// 夜间模式下暂停系统自动亮度，关闭时再恢复
		if(this.nightMode){
			// brightnessHelper's enabled flag records that this code turned system auto brightness
			// off. The else branch turns it back on only in that case, then clears the flag.
			if(BrightnessUtil.isAutoBrightness(resolver)){
				brightnessHelper.setEnabled(true);
				BrightnessUtil.stopSystemAutoBrightness(resolver);
			}
		}else if(brightnessHelper.getEnabled()){
			BrightnessUtil.startSystemAutoBrightness(resolver);
			brightnessHelper.setEnabled(false);
		}
		// The dialog is not kept in a field. OK, cancel and Back each get their own listener, and
		// the last two receive the helper and resolver so they can restore auto brightness.
		new AlertDialog.Builder(activity).setTitle(R.string.night_dlg_title).setView(view)
				.setPositiveButton(R.string.ok, new NightModeDialogListener(this, box, bar))
				.setNegativeButton(R.string.cancel, new AutoBrightnessDialogListener(this, brightnessHelper, resolver))
				.setOnCancelListener(new AutoBrightnessCancelListener(this, brightnessHelper, resolver)).show();
	}
	
	public final void showMenu(boolean flag){
		AppLogger.verbose("ToolBar", "showMenu");
		// buildMainMenu runs before the showing check, so the popup is rebuilt on every call.
		this.buildMainMenu();
		if(isMainMenuShowing()){
			return;
		}
		// With flag true the menu opens anchored to the menu button. With false,
		// ToolBarTabRefreshTask is posted, but only while the menu is closed.
		if(flag){
			this.mainMenuPopup.show(this.menuButton);
		}else{
			if(!this.mainMenuPopup.isShowing()){
				this.handler.post(new ToolBarTabRefreshTask(this));
			}
		}
	}
	
	public final void dismissWindowManager(){
		if(this.windowManagerPopup != null && this.windowManagerPopup.isShowing()){
			this.windowManagerPopup.dismiss();
			AppLogger.verbose("ToolBar", "dismissWindowManagerPopup ......");
		}
		return;
	}
	
	public final boolean isWindowManagerShowing(){
		// Reports false until the window manager popup has been built once.
		if(this.windowManagerPopup != null){
			return this.windowManagerPopup.isShowing();
		}
		return false;
	}
	
	public final boolean isMainMenuShowing(){
		boolean flag = false;
		// A menu that has never been built counts as not showing.
		if(this.mainMenuPopup != null){
			flag = this.mainMenuPopup.isShowing();
		}
		AppLogger.verbose("ToolBar", "main menu visibility: " + flag);
		return flag;
	}
	
	public final void updateMainMenu(){
		// Does nothing when the menu is closed. When it is open, ToolBarUpdateTask runs 200 ms
		// later.
		if(this.mainMenuPopup != null && this.mainMenuPopup.isShowing()){
			this.handler.postDelayed(new ToolBarUpdateTask(this), 200);
		}
	}
	
	public final void refreshCurrentTab(){
		this.refreshToolBar(TabControl.getInstance().getCurrentIndex());
	}
	
	public final void updateFullScreenState(){
		TabControl tabControl = TabControl.getInstance();
		// This acts only in full screen on a page, where it hides the overlay arrows and the
		// window and menu buttons; in every other case nothing changes.
		if(tabControl != null){
			TabView tabView = tabControl.getCurrentTab();
			if(activity.isFullScreenMode() && (tabView != null) && (tabView.getViewType() != 0)){
				this.fullScreenGoButton.setVisibility(View.INVISIBLE);
				this.fullScreenBackButton.setVisibility(View.INVISIBLE);
				this.windowManagerButton.setVisibility(View.INVISIBLE);
				this.menuButton.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public final void toggleWindowManager(){
		// Example: stale false becomes true, so the next showWindowManager rebuilds the popup; a
		// second call returns it to false and the popup is reused.
		this.windowManagerStale = !this.windowManagerStale;
		if((this.windowManagerPopup != null) &&
				this.windowManagerPopup.isShowing()){
			this.windowManagerPopup.dismiss();
			// An open popup is closed now, and ToolBarSyncTask runs 50 ms later.
			this.handler.postDelayed(new ToolBarSyncTask(this), 50);
		}
		
		// The main menu is rebuilt whether or not it was open; only an open one also gets
		// ToolBarHideTask 50 ms later.
		if((this.mainMenuPopup != null) && this.mainMenuPopup.isShowing()){
			this.mainMenuPopup.dismiss();
			this.buildMainMenu();
			this.handler.postDelayed(new ToolBarHideTask(this), 50);
		}else {
			this.buildMainMenu();
		}
	}
	
	@Override
	public void onClick(View v) {
		AppLogger.verbose("ToolBar", "onClick " + v);
		// Every click cancels the pending hide and closes both popups before the switch below
		// acts.
		this.handler.removeCallbacks(this.hideToolBarTask);
		BrowserActivity mContext;
		if((this.windowManagerPopup != null) &&
				this.windowManagerPopup.isShowing()){
			this.windowManagerPopup.dismiss();
		}
		if((this.mainMenuPopup != null) && 
				this.mainMenuPopup.isShowing()){
			this.mainMenuPopup.dismiss();
		}
		switch(v.getId()){
		case R.id.imgbtn_go:
		case R.id.imgbtn_fullscreen_go:
			activity.goForwardCurrentTab();
			// In full screen outside float screen mode, forward and back restart the five-second
			// countdown so the overlay stays up while the user navigates.
			if(activity.isFullScreenMode() && !activity.isInFloatScreenMode()){
				this.handler.removeCallbacks(this.hideToolBarTask);
				this.handler.postDelayed(this.hideToolBarTask, 5000);
			}
			AppLogger.log("Toolbar", "Forward");
			break;
		case R.id.imgbtn_back:
		case R.id.imgbtn_fullscreen_back:
			activity.goBackCurrentTab();
			if(activity.isFullScreenMode() && !activity.isInFloatScreenMode()){
				this.handler.removeCallbacks(this.hideToolBarTask);
				this.handler.postDelayed(this.hideToolBarTask, 5000);
			}
			AppLogger.log("Toolbar", "Back");
			break;
		case R.id.imgbtn_menu:
			// Only in float screen mode does the menu button open or refresh the menu; in any
			// other mode it asks the activity to toggle float mode.
			if(activity.isInFloatScreenMode()){
				if (instance.isMainMenuShowing()) 
				{
					AppLogger.verbose("ToolBar", " isMenuShown ????");
					instance.updateMainMenu();
				} else {
					instance.showMenu(true);
					instance.dismissWindowManager();
				}
			}else{
				activity.toggleFloatMode();
			}
			AppLogger.log("Toolbar", "Menu");
			break;
		case R.id.imgbtn_wm:
			showWindowManager(true);
			// While the button is disabled, further taps do not reach onClick; EnableButtonTask is
			// posted to run 1000 ms later.
			this.windowManagerButton.setEnabled(false);
			this.handler.postDelayed(new EnableButtonTask(this), 1000);
			AppLogger.log("Toolbar", "WindowManage");
			break;
		case R.id.imgbtn_gohome:
			activity.openDashboard();
			AppLogger.log("Toolbar", "Home");
			break;
		case R.id.imgbtn_full_screen_switcher:
			AppLogger.verbose("ToolBar", "onClick   mContext.isFullCreenMode()="
			         + activity.isFullScreenMode());
			activity.setFullScreenMode(!activity.isFullScreenMode());
			// The menu item reads the mode back from the activity after the change instead of
			// reusing the value that was requested.
			this.updateFullScreenItem(activity.isFullScreenMode());
			AppLogger.log("Toolbar", "FullScreen:" + activity.isFullScreenMode());
			break;
		case R.id.about_website:
			// Each of the three about actions first closes the about dialog and clears the field.
			if(this.aboutDialog != null){
				this.aboutDialog.dismiss();
				this.aboutDialog = null;
			}
			activity.loadUrl(activity.getText(R.string.about_website).toString(), -2);
			AppLogger.log("About", "Click website");
			break;
		case R.id.about_email:
			if(this.aboutDialog != null){
				this.aboutDialog.dismiss();
				this.aboutDialog = null;
			}
			String email_addr;
			mContext = activity;
			email_addr = mContext.getResources().getString(R.string.about_email);
		    Uri emailUri = Uri.parse((new StringBuilder())
		        .append("mailto:")
		    	.append(email_addr).toString());
			Intent intent = new Intent("android.intent.action.SEND", emailUri);
			String[] tos = {email_addr};
	        // setType drops the mailto data set in the constructor, so the address reaches the
	        // mail app only through EXTRA_EMAIL.
	        intent.setType("message/rfc822");
	        intent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
	        // If starting the chooser throws ActivityNotFoundException, a toast is shown and the
	        // exception is logged instead of being thrown.
	        try{
	    		activity.startActivity(Intent.createChooser(intent, ""));
	        }catch(ActivityNotFoundException e){
	        	Toast.makeText(mContext, R.string.about_no_email_app, Toast.LENGTH_LONG).show();
	        	AppLogger.debugWithThrowable("ToolBar", "", e);
	        }
			AppLogger.log("About", "Click email");
			break;
		case R.id.about_bug:
			if(this.aboutDialog != null){
				this.aboutDialog.dismiss();
				this.aboutDialog = null;
			}
			// The URL has the form feedbackUrl?uid=<uid>&app=<package name>, with both values
			// appended as they are and not encoded.
			TabControl.getInstance().loadUrlInCurrentTab((new StringBuilder()).append(ApiConfig.feedbackUrl).append("?uid=").append(UserHelper.peekInstance().getUid()).append("&app=").append(activity.getPackageName()).toString());
			AppLogger.log("About", "Submit bug");
			break;
		}	
	}
	
	/**
	 * Disabling turns all five bar buttons off. Enabling derives forward from canGoForward and
	 * back from isPageLoading, and turns both off when there is no tab. The overlay buttons are
	 * never touched.
	 */
	@Override
	public void setEnabled(boolean flag){
		super.setEnabled(flag);
		if(flag){
			TabView view = TabControl.getInstance().getCurrentTab();
			if(view != null){
				goButton.setEnabled(view.canGoForward());
				backButton.setEnabled(view.isPageLoading());
			}else {
				goButton.setEnabled(false);
				backButton.setEnabled(false);
			}
		}else{
			goButton.setEnabled(flag);
			backButton.setEnabled(flag);
		}
		menuButton.setEnabled(flag);
		homeButton.setEnabled(flag);
		windowManagerButton.setEnabled(flag);
	}
	/**
	 * Notifications with null arguments are ignored, and so is any notification after release has
	 * cleared activity or while TabControl is missing.
	 */
	@Override
	public void update(Observable obj, Object data) {
		if(obj == null || data == null 
				|| activity == null 
				|| TabControl.getInstance() == null ){
			return;
		}
		if(obj == TabControl.getInstance().getObservable()){
			AppLogger.verbose("ToolBar", "update: observe TabControl status has changed, try to refresh the tools bar");
			TabChangeInfo info = (TabChangeInfo) data;
			// From the logged names, active add (2), remove (4) and switch (8) refresh the bar;
			// no-op (0), inactive add (1) and unknown codes are ignored. Example: a switch with
			// newFocusIndex 3 calls refreshToolBar(3), which acts only if tab 3 is current.
			switch(info.operation){
			case 0:
				AppLogger.verbose("ToolBar", "info.mOperation = OP_NOP, ignore"); 
				return;
			case 2:
				AppLogger.verbose("ToolBar", "info.mOperation = OP_ADD_ACTIVE"); 
				break;
			case 1:
				AppLogger.verbose("ToolBar", "info.mOperation = OP_ADD_INACTIVE, ignore"); 
				AppLogger.verbose("ToolBar", "info.mOperation = OP_NOP, ignore"); 
				return;
			case 4:
				AppLogger.verbose("ToolBar", "info.mOperation = OP_REMOVE"); 
				break;
			case 8:
				AppLogger.verbose("ToolBar", "info.mOperation = OP_SWITCH"); 
				break;
			default: return ;
			}
			AppLogger.verbose("ToolBar", "info.mNewFocusIndex = " + info.newFocusIndex);
			this.refreshToolBar(info.newFocusIndex);
		}else if(obj instanceof TabEventNotifier){
			AppLogger.verbose("ToolBar", "update: observe that the Tab status has changed, try to refresh the tools bar");
			TabEvent info = (TabEvent) data;
			// Touch-down (16) only brings the overlay back, and only when the activity reports
			// full screen active; any other event refreshes the bar for the current tab.
			switch(info.type){
			case 16:
				AppLogger.verbose("ToolBar", "update: ST_TOUCH_DOWN, .................info.mIndex=" + info.index);
				if(activity.isFullScreenActive()){
					this.showToolBar(info.index);
				}
				break;
			default: refreshCurrentTab();
				break;
			}
		}else {
			AppLogger.verbose("ToolBar", "unknown observable");
		}
	}
}
