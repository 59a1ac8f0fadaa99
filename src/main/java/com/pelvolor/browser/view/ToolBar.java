/*
 * Builds the browser's bottom toolbar from R.layout.tool_bar and switches it between a normal bar
 * (back, forward, home, window manager, menu) and a transparent fullscreen bar whose buttons hide
 * on a 5-second timer driven by handler and hideRunnable. Button taps go through onClick to
 * BrowserActivity, the tab-manager popup or the paged main menu. initMenu builds the menu items
 * once and resyncs their checked icons from BrowserSettings every time it runs. The static helpers
 * take the bar as a parameter and toggle a mode by flipping its field through the setter,
 * persisting the new value, then reloading tabs or adjusting brightness. update() reacts to tab
 * and setting events, and one shared instance is kept in sInstance.
 */
package com.pelvolor.browser.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mobclick.android.MobclickAgent;
import com.pelvolor.browser.BrowserActivity;
import com.pelvolor.browser.ObservableSettings;
import com.pelvolor.browser.R;
import com.pelvolor.browser.SettingEvent;
import com.pelvolor.browser.Tab;
import com.pelvolor.browser.TabControl;
import com.pelvolor.browser.TabEvent;
import com.pelvolor.browser.setting.BrowserSettings;
import com.pelvolor.util.BrightnessHelper;
import com.pelvolor.widget.Dismissible;
import com.pelvolor.widget.MenuPopup;
import com.pelvolor.widget.QuickActionItem;

import java.util.Observable;
import java.util.Observer;

/**
 * Also acts as an Observer, so update() receives both TabControl events and ObservableSettings
 * events and tells them apart by the observable that sent them.
 */
public class ToolBar extends LinearLayout implements OnClickListener,
		OnTouchListener, Observer {
	private ImageButton goButton;
	private ImageButton backButton;
	private ImageButton fullscreenGoButton;
	private ImageButton fullscreenBackButton;
	ImageButton windowManagerButton;
	ImageButton menuButton;
	private ImageButton fullscreenSwitcherButton;
	private ImageButton gohomeButton;
	/**
	 * Popup that holds the tab grid; it is built lazily by showWindowManager and rebuilt whenever
	 * windowPending is set.
	 */
	Dismissible windowPopup;
	/**
	 * Flipped by toggleWindowManager; when true, the next showWindowManager discards the old popup
	 * and inflates a new one, then clears the flag.
	 */
	private boolean windowPending;
	/**
	 * The context cast to BrowserActivity in both constructors, so inflating this view under any
	 * other Context fails with a ClassCastException.
	 */
	BrowserActivity activity;
	private GridView windowGrid;
	private WindowManagerAdapter windowAdapter;
	MenuPopup mainMenu;
	/**
	 * Field initializers run before the constructor body, so handler, hideRunnable and
	 * menuClickListener already exist when initViews calls updateForCurrentTab, which removes
	 * hideRunnable from handler.
	 */
	Handler handler = new Handler();
	/**
	 * Posted with a 5000 ms delay whenever the fullscreen bar is shown or a fullscreen back or
	 * forward tap happens, and removed before every toolbar update and click so that only one
	 * timer is pending.
	 */
	private Runnable hideRunnable = new ToolBarHideTask(this);
	/**
	 * Set only by getInstance through the private constructor; a ToolBar inflated from XML through
	 * the two-argument constructor is not stored here.
	 */
	private static ToolBar sInstance = null;

	// 屏幕方向选择对话框
	AlertDialog orientationDialog;

	// 各确认对话框中的“不再提示”选项
	CheckBox exitMobileModeCheckBox;
	/**
	 * Each box is created fresh by createConfirmDialog and kept on the bar so that the dialog's
	 * button listeners, which receive the bar, can read it after the user answers.
	 */
	CheckBox openMobileModeCheckBox;
	CheckBox lowCarbonCheckBox;
	CheckBox privacyCheckBox;

	/**
	 * Private so that code outside this class gets the shared instance through getInstance; it
	 * runs the same setup as the XML constructor.
	 */
	private ToolBar(Context context) {
		super(context);
		activity = (BrowserActivity) context;
		initViews();
	}

	public ToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (BrowserActivity) context;
		initViews();
	}

	/**
	 * 创建确认对话框（退出/开启手机模式、低碳模式、隐私模式）
	 * @param id 对话框ID
	 * @return 对话框，ID未知时返回null
	 */
	static Dialog createConfirmDialog(ToolBar bar, BrowserActivity activity, int id) {
		// Each known id builds a fresh checkbox and stores it on the bar before building the
		// dialog, so a second call for the same id replaces the earlier box. For example, id 42
		// yields the low-carbon dialog and bar.lowCarbonCheckBox; any id outside 40 to 43 returns
		// null.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		AlertDialog dialog;
		switch (id) {
			case 40 :
				bar.exitMobileModeCheckBox = new CheckBox(activity);
				bar.exitMobileModeCheckBox.setText(bar.getResources().getString(R.string.do_not_show_again));
				bar.exitMobileModeCheckBox.setTextColor(-1);
				dialog = builder.setView(bar.exitMobileModeCheckBox, 17, 0, 0, 0)
						.setIcon(android.R.drawable.ic_menu_help)
						.setTitle(R.string.exit_mobilemode_dlg_title)
						.setMessage(R.string.exit_mobilemode_dlg_content)
						.setPositiveButton(android.R.string.yes, new ExitMobileModePositiveListener(bar))
						.setNegativeButton(android.R.string.no, new ExitMobileModeNegativeListener(bar))
						.create();
				break;
			case 41 :
				bar.openMobileModeCheckBox = new CheckBox(activity);
				bar.openMobileModeCheckBox.setText(bar.getResources().getString(R.string.do_not_show_again));
				bar.openMobileModeCheckBox.setTextColor(-1);
				dialog = builder.setView(bar.openMobileModeCheckBox, 17, 0, 0, 0)
						.setIcon(android.R.drawable.ic_menu_help)
						.setTitle(R.string.dlg_open_mobile_mode_title)
						.setMessage(R.string.dlg_open_mobile_mode_content)
						.setPositiveButton(android.R.string.yes, new OpenMobileModePositiveListener(bar))
						.setNegativeButton(android.R.string.no, new OpenMobileModeNegativeListener(bar))
						.create();
				break;
			case 42 :
				bar.lowCarbonCheckBox = new CheckBox(activity);
				bar.lowCarbonCheckBox.setText(bar.getResources().getString(R.string.do_not_show_again));
				bar.lowCarbonCheckBox.setTextColor(-1);
				dialog = builder.setView(bar.lowCarbonCheckBox, 17, 0, 0, 0)
						.setIcon(android.R.drawable.ic_menu_help)
						.setTitle(R.string.turn_on_low_carbon_dlg_title)
						.setMessage(R.string.turn_on_low_carbon_dlg_content)
						.setPositiveButton(android.R.string.yes, new LowCarbonPositiveListener(bar))
						.setNegativeButton(android.R.string.no, new LowCarbonNegativeListener(bar))
						.create();
				break;
			case 43 :
				bar.privacyCheckBox = new CheckBox(activity);
				bar.privacyCheckBox.setText(bar.getResources().getString(R.string.do_not_show_again));
				bar.privacyCheckBox.setTextColor(-1);
				dialog = builder.setView(bar.privacyCheckBox, 17, 0, 0, 0)
						.setIcon(android.R.drawable.ic_menu_help)
						.setTitle(R.string.turn_on_privacy_dlg_title)
						.setMessage(R.string.turn_on_privacy_dlg_content)
						.setPositiveButton(android.R.string.yes, new PrivacyPositiveListener(bar))
						.setNegativeButton(android.R.string.no, new PrivacyNegativeListener(bar))
						.create();
				break;
			default :
				dialog = null;
				break;
		}
		return dialog;
	}

	/**
	 * Lazily creates the singleton from the first context passed in; later calls ignore their
	 * context and return the same view.
	 */
	public static ToolBar getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ToolBar(context);
		}
		return sInstance;
	}
	
	/**
	 * After this call, the next getInstance builds a new ToolBar from the context it is given, and
	 * getCurrent returns null until then.
	 */
	public static void clearInstance(){
		sInstance = null;
	}

	/**
	 * 更新Toolbar
	 * @param tabId 指定窗口ID
	 */
	private void updateForTab(int tabId) {
		// Events for tabs other than the current one are ignored. A null tab or the start page
		// never allows fullscreen, so the normal bar is shown there even while the activity is
		// fullscreen.
		if (TabControl.getInstance().getCurrentIndex() == tabId) {
			Tab tab = TabControl.getInstance().getCurrentTab();
			boolean isAllowFullScreen = (tab == null || tab.isStartPage()) ? false : true;
			boolean isFullScreen = activity.isFullScreen()
					&& isAllowFullScreen ? true : false;
			if (tab != null) {
				goButton.setEnabled(tab.canGoForward());
				backButton.setEnabled(tab.canGoBack());
			}
			// Cancels any pending hide before choosing a bar, so a timer started for an earlier
			// state cannot hide the bar just chosen.
			handler.removeCallbacks(hideRunnable);
			// showFullscreenBar hides goButton, so it being not visible means the fullscreen
			// layout is already active. For example, fullscreen on a web page with goButton GONE
			// reshows the fullscreen bar for this tab and starts a new 5-second timer, while a
			// visible goButton leads to the normal bar.
			if(isFullScreen && goButton.getVisibility() != View.VISIBLE){
				showFullscreenBar(tabId);
			}else{
				showNormalBar();	
			}
		}
	}

	/**
	 * 模拟按下Shift键，用于进入文本选择
	 */
	static void emulateShiftPressed(KeyEvent.Callback callback) {
		// Builds a key-down event with key code 59 and dispatches it straight to the given
		// callback; any failure is only printed, so callers see no error.
		try {
			new KeyEvent(0L, 0L, 0, 59, 0, 0).dispatch(callback, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置低碳模式
	 * @param enabled 开启低碳模式否
	 */
	private void setLowCarbon(boolean enabled) {
		// Acts only on a real change, so calls that repeat the current value neither refresh the
		// menu nor log an analytics event. It uses lowCarbonItem, which initMenu creates.
		if (lowCarbon != enabled) {
			lowCarbon = enabled;
			lowCarbonItem.setIconResId(lowCarbon
					? R.drawable.qa_ic_lowcarbon_checked
					: R.drawable.qa_ic_lowcarbon_unchecked);
			refreshMenu();
			MobclickAgent.onEvent(activity, "Toolbar", "LowCarbon:" + lowCarbon);
		}
	}
	
	/**
	 * fullscreenItem is created in initMenu, which must have run before this is called; the icon
	 * and label always switch together.
	 */
	final void updateFullscreenItem(boolean isFullscreen){
		fullscreenItem.setIconResId(isFullscreen ? R.drawable.qa_ic_exitfullscreen
				: R.drawable.qa_ic_enterfullscreen);
		fullscreenItem.setTextResId(isFullscreen ? R.string.mainmenu_exit_fullscreen
				: R.string.mainmenu_fullscreen);
		refreshMenu();
	}

	/**
	 * 切换低碳模式并保存设置
	 */
	static void toggleLowCarbon(ToolBar bar) {
		// The setter updates bar.lowCarbon first, so the value saved to BrowserSettings is the new
		// state, not the old one.
		bar.setLowCarbon(!bar.lowCarbon);
		BrowserSettings.getInstance().setLowCarbon(bar.lowCarbon);
	}

	/**
	 * 切换隐私模式并保存设置
	 */
	static void togglePrivacy(ToolBar bar) {
		bar.setPrivacy(!bar.privacy);
		BrowserSettings.getInstance().setPrivacy(bar.privacy);
	}
	
	/**
	 * 初始化所有的控件
	 */
	private void initViews() {

		// Inflates the layout into this LinearLayout itself, so findViewById below searches the
		// toolbar's own children.
		LayoutInflater inflater = LayoutInflater.from(activity);
		inflater.inflate(R.layout.tool_bar, this);
		goButton = (ImageButton) findViewById(R.id.imgbtn_go);
		backButton = (ImageButton) findViewById(R.id.imgbtn_back);
		fullscreenGoButton = (ImageButton) findViewById(R.id.imgbtn_fullscreen_go);
		// The three fullscreen-only buttons get fully transparent backgrounds so that only their
		// icons show over the page.
		fullscreenGoButton.setBackgroundColor(0x00000000);
		fullscreenBackButton = (ImageButton) findViewById(R.id.imgbtn_fullscreen_back);
		fullscreenBackButton.setBackgroundColor(0x00000000);
		windowManagerButton = (ImageButton) findViewById(R.id.imgbtn_wm);
		menuButton = (ImageButton) findViewById(R.id.imgbtn_menu);
		gohomeButton = (ImageButton) findViewById(R.id.imgbtn_gohome);
		fullscreenSwitcherButton = (ImageButton) findViewById(R.id.imgbtn_full_screen_switcher);
		fullscreenSwitcherButton.setBackgroundColor(0x00000000);

		goButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		fullscreenSwitcherButton.setOnClickListener(this);
		windowManagerButton.setOnClickListener(this);
		gohomeButton.setOnClickListener(this);
		fullscreenGoButton.setOnClickListener(this);
		fullscreenBackButton.setOnClickListener(this);

		// Brings the button enablement and the normal or fullscreen layout in line with whichever
		// tab is current when the view is created.
		updateForCurrentTab();
	}

	// 用于监听主菜单的点击事件
	private OnClickListener menuClickListener = new MenuItemClickListener(this);

	/**
	 * 显示窗口管理
	 */
	final void showWindowManager() {
		// Builds the popup on first use or after toggleWindowManager requested a rebuild;
		// otherwise it reuses the existing grid and only asks the adapter to redraw.
		if (windowPopup == null || windowPending) {
			windowPending = false;
			windowPopup = new Dismissible(activity);
			View view = windowPopup.inflate(R.layout.window_manager);
			windowGrid = (GridView) view.findViewById(R.id.grid);
			windowAdapter = new WindowManagerAdapter(this);
			windowGrid.setAdapter(windowAdapter);
		} else {
			if (windowAdapter != null) {
				windowAdapter.notifyDataSetChanged();
			}
		}
		// Runs on both paths, so the adapter reloads the tab list every time the manager is
		// opened.
		windowAdapter.refreshTabs();
		if (!windowPopup.isShowing()) {
			// Showing is deferred to the handler's queue, so it runs after the current click has
			// finished; nothing is posted if the popup is already on screen.
			handler.post(new ShowWindowManagerTask(this));
		}
	}

	// QuickAction Items 收藏
	QuickActionItem bookmarkItem;
	QuickActionItem addBookmarkItem;
	// 阅读
	QuickActionItem readingListItem;
	QuickActionItem addReadingItem;
	QuickActionItem downloadItem;
	// 功能
	QuickActionItem fullscreenItem;
	QuickActionItem exitItem;

	// 设置
	boolean lowCarbon;
	boolean privacy;
	boolean mobileMode;
	boolean nightMode;
	QuickActionItem lowCarbonItem;
	QuickActionItem privacyItem;
	QuickActionItem mobileModeItem;
	QuickActionItem rotationItem;
	QuickActionItem nightModeItem;
	QuickActionItem settingsItem;

	// 工具
	QuickActionItem shareItem;
	QuickActionItem findItem;
	QuickActionItem copyItem;
	
	// 其他
	QuickActionItem checkUpdateItem;
	QuickActionItem accountItem;
	QuickActionItem feedbackItem;


	/**
	 * 初始化主菜单
	 */
	private void initMenu() {
		// The items are created only once per menu instance; toggleWindowManager sets mainMenu to
		// null to force this block to run again.
		if (mainMenu == null) {
			mainMenu = new MenuPopup(activity);
			Resources res = activity.getResources();
			CharSequence[] titles = res.getTextArray(R.array.main_menu);
			mainMenu.setTitles(titles);

			bookmarkItem = QuickActionItem.createItem(activity,
					R.drawable.qa_ic_bookmark,
					R.string.mainmenu_bookmarkhistory, menuClickListener);
			addBookmarkItem = QuickActionItem.createItem(activity,
					R.drawable.qa_ic_addbookmark, R.string.mainmenu_add2bookmark,
					menuClickListener);
			readingListItem = QuickActionItem.createItem(activity,
					R.drawable.qa_ic_readinglist, R.string.mainmenu_readlist,
					menuClickListener);
			addReadingItem = QuickActionItem.createItem(activity,
					R.drawable.qa_ic_addreading, R.string.mainmenu_add2readlist,
					menuClickListener);
			downloadItem = QuickActionItem.createItem(activity,
					R.drawable.qa_ic_download, R.string.mainmenu_download,
					menuClickListener);
			fullscreenItem = QuickActionItem.createItem(activity,
					R.drawable.qa_ic_enterfullscreen,
					R.string.mainmenu_fullscreen, menuClickListener);
			exitItem = QuickActionItem.createItem(activity, R.drawable.qa_ic_exit,
					R.string.mainmenu_exit, menuClickListener);

			QuickActionItem[] itmes = {bookmarkItem, addBookmarkItem,
					readingListItem, addReadingItem,
					fullscreenItem, exitItem};
			// Page 0 gets bookmark, add bookmark, reading list, add reading, fullscreen and exit,
			// in that order. downloadItem, checkUpdateItem and accountItem are created but placed
			// on no page.
			mainMenu.setItems(0, itmes);

			// On a rebuild these icons take the current field values, and the setters below then
			// change only icons whose stored setting differs from the field.
			lowCarbonItem = QuickActionItem.createItem(activity,
					lowCarbon ? R.drawable.qa_ic_lowcarbon_checked : R.drawable.qa_ic_lowcarbon_unchecked,
					R.string.mainmenu_lowcarbon, menuClickListener);
			privacyItem = QuickActionItem.createItem(activity,
					privacy ? R.drawable.qa_ic_privacy_checked : R.drawable.qa_ic_privacy_unchecked, R.string.mainmenu_privacy,
					menuClickListener);
			mobileModeItem = QuickActionItem.createItem(activity,
					mobileMode ? R.drawable.qa_ic_mobilemode_checked : R.drawable.qa_ic_mobilemode_unchecked,
					R.string.mainmenu_mobilemode, menuClickListener);
			rotationItem = QuickActionItem.createItem(activity,
					R.drawable.qa_ic_autorotate,
					R.string.mainmenu_rotationscreen, menuClickListener);
			nightModeItem = QuickActionItem.createItem(activity,
					nightMode ? R.drawable.qa_ic_nightmode_checked : R.drawable.qa_ic_nightmode_unchecked, R.string.mainmenu_nightmode,
					menuClickListener);
			settingsItem = QuickActionItem.createItem(activity,
					R.drawable.qa_ic_setting, R.string.mainmenu_settings,
					menuClickListener);

			QuickActionItem[] settings = {lowCarbonItem, privacyItem,
					mobileModeItem, 
					nightModeItem, 
					rotationItem,
					settingsItem};
			mainMenu.setItems(1, settings);

			shareItem = QuickActionItem.createItem(activity, R.drawable.qa_ic_share,
					R.string.mainmenu_sharepage, menuClickListener);
			findItem = QuickActionItem.createItem(activity, R.drawable.qa_ic_find,
					R.string.mainmenu_find, menuClickListener);
			copyItem = QuickActionItem.createItem(activity, R.drawable.qa_ic_select,
					R.string.mainmenu_copy, menuClickListener);
			checkUpdateItem = QuickActionItem.createItem(activity,
					R.drawable.qa_ic_updateversion,
					R.string.mainmenu_checkupdate, menuClickListener);
			accountItem = QuickActionItem.createItem(activity,
					R.drawable.qa_ic_account,R.string.mainmenu_account
					,menuClickListener);
			feedbackItem = QuickActionItem.createItem(activity,
					R.drawable.qa_ic_feedback,R.string.mainmenu_feedback
					,menuClickListener);

			QuickActionItem[] tools = {shareItem, findItem, copyItem, 
					feedbackItem };
			mainMenu.setItems(2, tools);
		}

		// Runs on every call, even when the menu already exists, so the toggle icons always match
		// BrowserSettings before the menu is shown.
		setLowCarbon(BrowserSettings.getInstance().isLowCarbon());
		setPrivacy(BrowserSettings.getInstance().isPrivacy());
		setMobileMode(BrowserSettings.getInstance().isMobileMode());
		setNightMode(BrowserSettings.getInstance().isNightMode());
		// Reapplies the stored orientation: it requests it from the activity again and writes the
		// same mode back to BrowserSettings.
		setOrientation(getOrientationIndex());
		updateFullscreenItem(activity.isFullScreen());
		// Registers a new listener object each time initMenu runs.
		BrowserSettings.getInstance().setChangeListener(
				new SettingsChangeListener(this));

		// With no current tab, the page-dependent items keep whatever enabled state and icons they
		// had before, and the menu is not refreshed here.
		if (TabControl.getInstance().getCurrentTab() != null) {
			// On the start page, add bookmark, add reading, share, find and copy are disabled and
			// given their greyed icons; on any other page they are re-enabled with normal icons.
			if (TabControl.getInstance().getCurrentTab().isStartPage()) {
				addBookmarkItem.setEnabled(false);
				addBookmarkItem
						.setIconResId(R.drawable.qa_ic_addbookmark_disable);
				addReadingItem.setEnabled(false);
				addReadingItem.setIconResId(R.drawable.qa_ic_addreading_disable);
				shareItem.setEnabled(false);
				shareItem.setIconResId(R.drawable.qa_ic_share_disable);
				findItem.setEnabled(false);
				findItem.setIconResId(R.drawable.qa_ic_find_disable);
				copyItem.setEnabled(false);
				copyItem.setIconResId(R.drawable.qa_ic_select_disable);
			} else {
				addBookmarkItem.setEnabled(true);
				addBookmarkItem.setIconResId(R.drawable.qa_ic_addbookmark);
				addReadingItem.setEnabled(true);
				addReadingItem.setIconResId(R.drawable.qa_ic_addreading);
				shareItem.setEnabled(true);
				shareItem.setIconResId(R.drawable.qa_ic_share);
				findItem.setEnabled(true);
				findItem.setIconResId(R.drawable.qa_ic_find);
				copyItem.setEnabled(true);
				copyItem.setIconResId(R.drawable.qa_ic_select);
			}
			refreshMenu();
		}
	}

	/**
	 * 刷新主菜单
	 */
	private void refreshMenu() {
		// Safe to call before the menu exists; setters called from the static toggles then change
		// only their fields and item icons.
		if (mainMenu != null) {
			mainMenu.refresh();
		}
	}

	/**
	 * 切换手机模式并重新加载所有窗口
	 */
	static void toggleMobileModeAndReloadAll(ToolBar bar) {
		// Reloads every tab so that each page is fetched again under the new mode; the _Current
		// variant below reloads only the current tab.
		bar.setMobileMode(!bar.mobileMode);
		BrowserSettings.getInstance().setMobileMode(bar.mobileMode);
		TabControl.getInstance().reloadAllTabs();
	}

	/**
	 * 切换手机模式并重新加载当前窗口
	 */
	static void toggleMobileModeAndReloadCurrent(ToolBar bar) {
		bar.setMobileMode(!bar.mobileMode);
		BrowserSettings.getInstance().setMobileMode(bar.mobileMode);
		// Assumes a current tab exists; getCurrentTab() is called without a null check.
		TabControl.getInstance().getCurrentTab().reload();
	}

	/**
	 * 显示屏幕方向选择对话框
	 */
	static void showOrientationDialog(ToolBar bar) {
		AlertDialog.Builder builder = new AlertDialog.Builder(bar.activity);
		// The dialog preselects the current index, so the option array has to follow
		// setOrientation's order: 0 portrait, 1 landscape, 2 auto. Cancel is wired as the positive
		// button with no listener, so it only closes the dialog.
		builder.setTitle(R.string.dlg_change_orientation_title)
				.setPositiveButton(R.string.cancel, null)
				.setSingleChoiceItems(R.array.dlg_change_orientation_options,
						getOrientationIndex(), new OrientationChoiceListener(bar));
		bar.orientationDialog = builder.create();
		bar.orientationDialog.show();
	}

	/**
	 * 切换夜间模式，并在开启时暂停自动亮度、关闭时恢复
	 */
	static void toggleNightMode(ToolBar bar) {
		// The setter runs first so that the saved setting and updateNightMode both see the new
		// value.
		bar.setNightMode(!bar.nightMode);
		BrowserSettings.getInstance().setNightMode(bar.nightMode);
		bar.activity.updateNightMode();
		ContentResolver contentResolver = bar.activity.getContentResolver();
		BrightnessHelper brightness = BrightnessHelper.getInstance();
		// The suspended flag remembers that this code turned auto brightness off. For example,
		// auto on plus night mode on means suspend and stop; night mode off then restarts auto. If
		// auto brightness was already off, nothing is restarted later.
		if (bar.nightMode) {
			if (BrightnessHelper.isAutoBrightness(contentResolver)) {
				brightness.setAutoBrightnessSuspended(true);
				BrightnessHelper.stopAutoBrightness(contentResolver);
			}
		} else if (brightness.isAutoBrightnessSuspended()) {
			brightness.setAutoBrightnessSuspended(false);
			BrightnessHelper.startAutoBrightness(contentResolver);
		}
	}

	/**
	 * 调整屏幕显示方向
	 * @param orientation indicate the orientation of screen, can be landscape,
	 *            portrait and auto.
	 */
	private void setOrientation(int orientation) {
		// An index other than 0, 1 or 2 keeps these defaults, so the result is an unspecified
		// orientation with the auto-rotate icon.
		String str = "unspecified";
		int resId = R.drawable.qa_ic_autorotate;
		int mode = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		switch (orientation) {
			case 0 :
				mode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				resId = R.drawable.qa_ic_lockportrait;
				str = "portrait";
				break;
			case 1 :
				mode = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				resId = R.drawable.qa_ic_lockland;
				str = "landscape";
				break;
			case 2 :
				mode = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
				resId = R.drawable.qa_ic_autorotate;
				str = "unspecified";
				break;
		}
		// rotationItem comes from initMenu, which is the only caller shown. The index chosen here
		// is saved as the ActivityInfo constant, not as the index itself.
		rotationItem.setIconResId(resId);
		this.activity.setRequestedOrientation(mode);
		BrowserSettings.getInstance().setOrientation(mode);
		MobclickAgent.onEvent(activity, "Toolbar", "Rotate:" + str);
	}

	/**
	 * 设置手机模式
	 * @param enabled enable to set mobile pattern mode or not.
	 */
	private void setMobileMode(boolean enabled) {
		// Follows the same change-only rule as setLowCarbon, so analytics log only real
		// transitions.
		if (mobileMode != enabled) {
			mobileMode = enabled;
			mobileModeItem
					.setIconResId(mobileMode
							? R.drawable.qa_ic_mobilemode_checked
							: R.drawable.qa_ic_mobilemode_unchecked);
			refreshMenu();
			MobclickAgent.onEvent(activity, "Toolbar", "MobileMode:"
					+ mobileMode);
		}
	}

	/**
	 * 设置夜间模式
	 * @param enabled 开启夜间模式否
	 */
	final void setNightMode(boolean enabled) {
		// Unlike the other setters, this one logs no analytics event; toggleNightMode handles
		// brightness separately.
		if (nightMode != enabled) {
			nightMode = enabled;
			nightModeItem
					.setIconResId(nightMode
							? R.drawable.qa_ic_nightmode_checked
							: R.drawable.qa_ic_nightmode_unchecked);
			refreshMenu();
		}
	}

	/**
	 * 设置隐私模式
	 * @param bEnableAES 开启隐私模式否
	 */
	private void setPrivacy(boolean bEnableAES) {
		// Called from initMenu with the stored setting and from togglePrivacy; the icon and the
		// field always change together.
		if (privacy != bEnableAES) {
			privacy = bEnableAES;
			privacyItem.setIconResId(privacy
					? R.drawable.qa_ic_privacy_checked
					: R.drawable.qa_ic_privacy_unchecked);
			refreshMenu();
			MobclickAgent.onEvent(activity, "Toolbar", "Privacy:" + privacy);
		}
	}

	/**
	 * 获得屏幕显示方向
	 * @return orientation model
	 */
	static int getOrientationIndex() {
		int i;
		// Reverses setOrientation's mapping. Any stored value other than the three handled
		// constants falls back to 2, so the dialog then preselects the auto option.
		switch (BrowserSettings.getInstance().getOrientation()) {
			case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED :
				i = 2;
				break;
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
				i = 1;
				break;
			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
				i = 0;
				break;
			default :
				i = 2;
				break;
		}
		return i;
	}

	/**
	 * 显示全屏底栏，隐藏普通底栏控件
	 * 
	 * @param currentTabId window id.
	 */
	private void showFullscreenBar(int currentTabId){
		// Uses the same guard as updateForTab, so a request for a non-current tab changes nothing.
		if (TabControl.getInstance().getCurrentIndex() == currentTabId) {
			Tab curTab = TabControl.getInstance().getCurrentTab();
			// 设置Buttons可见
			fullscreenSwitcherButton.setVisibility(VISIBLE);
			// 设置前进后退按钮显示与否
			if (curTab != null) {
				fullscreenGoButton.setVisibility(curTab.canGoForward() ? VISIBLE
						: INVISIBLE);
				fullscreenBackButton.setVisibility(curTab.canGoBack() ? VISIBLE
						: INVISIBLE);
			}
			// 五秒后关闭底栏
			handler.postDelayed(hideRunnable, 5000);
			// 透明背景
			setBackgroundColor(0x00000000);
			// Go, back and home are removed from the layout, while the window-manager and menu
			// buttons stay INVISIBLE and so keep their space.
			goButton.setVisibility(GONE);
			backButton.setVisibility(View.GONE);
			windowManagerButton.setVisibility(INVISIBLE);
			menuButton.setVisibility(INVISIBLE);
			gohomeButton.setVisibility(GONE);
		}
	}
	
	/**
	 * 显示普通底栏，隐藏全屏底栏控件
	 */
	public final void showNormalBar(){
		// 隐藏全屏底栏的按钮
		handler.removeCallbacks(hideRunnable);
		// Also called from updateForTab after the timer was already removed, so removing
		// hideRunnable here covers direct callers too.
		fullscreenSwitcherButton.setVisibility(GONE);
		fullscreenGoButton.setVisibility(GONE);
		fullscreenBackButton.setVisibility(GONE);
		// 恢复背景
		setBackgroundResource(R.drawable.toolbar_bg);
		// 更新窗口管理
		int count = TabControl.getInstance().getTabCount();
		// The button's image level is the tab count, so a level-aware drawable can show it; for
		// example, three open tabs give level 3.
		windowManagerButton.setImageLevel(count);
		goButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		menuButton.setVisibility(View.VISIBLE);
		windowManagerButton.setVisibility(View.VISIBLE);
		gohomeButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏全屏按钮
	 */
	public final void hideFullscreenButtons(){
		// Acts only in fullscreen away from the start page; getCurrentTab() is not null-checked
		// here.
		if(activity.isFullScreen() && !TabControl.getInstance().getCurrentTab().isStartPage()){
			fullscreenGoButton.setVisibility(INVISIBLE);
			fullscreenBackButton.setVisibility(INVISIBLE);
			windowManagerButton.setVisibility(INVISIBLE);
			menuButton.setVisibility(INVISIBLE);
		}
	}
	/**
	 * 隐藏前进按钮
	 */
	public final void hideGoButton(){
		// Because updateForTab tests goButton's visibility, hiding it here makes the next
		// fullscreen update choose the fullscreen bar.
		goButton.setVisibility(GONE);
	}
	/**
	 * 设置ToolBar的前进后退按钮的可用性
	 */
	public final void updateForCurrentTab(){
		// Passing the current index always satisfies updateForTab's guard, so this is the way to
		// refresh the bar without knowing a tab id.
		updateForTab(TabControl.getInstance().getCurrentIndex());
	}

	/**
	 * OnClickListener for the tool bar.
	 */
	@Override
	public void onClick(View view) {
		// Every tap first stops the hide timer and closes any open popup or menu, so whichever
		// button is pressed, those overlays do not stay open.
		handler.removeCallbacks(hideRunnable);
		if (windowPopup != null && windowPopup.isShowing()) {
			windowPopup.dismiss();
		}
		if (mainMenu != null && mainMenu.isShowing()) {
			mainMenu.dismiss();
		}
		switch (view.getId()) {
			case R.id.imgbtn_back : // 正常底栏按钮
			case R.id.imgbtn_fullscreen_back:
				BrowserActivity.goBack();
				// The timer was removed at the top of onClick, so in fullscreen it is re-armed
				// here to hide the bar 5 seconds after the tap.
				if(activity.isFullScreen()){
					handler.postDelayed(hideRunnable, 5000);
				}
				MobclickAgent.onEvent(activity, "Toolbar", "Back");
				break;
			case R.id.imgbtn_go :
			case R.id.imgbtn_fullscreen_go:
				BrowserActivity.goForward();
				if(activity.isFullScreen()){
					handler.postDelayed(hideRunnable, 5000);
				}
				MobclickAgent.onEvent(activity, "Toolbar", "Forward");
				break;
			case R.id.imgbtn_menu :
				//显示主菜单
				activity.showMainMenu();
				MobclickAgent.onEvent(activity, "Toolbar", "Menu");
				break;
			case R.id.imgbtn_wm : 
				showWindowManager();
				MobclickAgent.onEvent(activity, "Toolbar", "WindowManage");
				break;
			case R.id.imgbtn_gohome :
				activity.goHome();
				MobclickAgent.onEvent(activity, "Toolbar", "Home");
				break;
			case R.id.imgbtn_full_screen_switcher: 
				// 切换全屏模式与否
				activity.setFullScreen(!activity.isFullScreen());
				// 修改“进入/退出全屏模型按钮”
				updateFullscreenItem(activity.isFullScreen());
				MobclickAgent.onEvent(activity, "Toolbar", "FullScreen:"+activity.isFullScreen());
				break;
		}
	}

	/**
	 * 显示或者隐藏窗口管理和底部菜单显示工具类
	 */
	public final void toggleWindowManager(){
		// Only flips the flag; two calls in a row leave it unchanged, so the rebuild happens only
		// after an odd number of toggles.
		windowPending = !windowPending;
		if (windowPopup != null && windowPopup.isShowing()) {
			// 如果窗口管理显示，隐藏窗口管理
			windowPopup.dismiss();
			handler.post(new DismissMenuTask(this));
		}
		// Setting mainMenu to null forces initMenu to build new items, for example after a
		// configuration change. If the menu was open it is shown again through the handler;
		// otherwise it is rebuilt but stays hidden.
		if (mainMenu != null && mainMenu.isShowing()) {
			// 如果主菜单显示，隐藏主菜单
			mainMenu.dismiss();
			mainMenu = null;
			initMenu();
			// 显示出主菜单
			handler.post(new ReshowMenuTask(this));
		} else {
			mainMenu = null;
			initMenu();
		}
	}
	
	/**
	 * 显示主菜单
	 */
	public final void showMainMenu(){
		// 初始化主菜单
		initMenu();
		// initMenu has just assigned mainMenu, so the null branch is only a guard; the show is
		// posted so that it runs after the current event.
		if (mainMenu==null ? true : !mainMenu.isShowing()) {
			handler.post(new ShowMenuTask(this));
		}
	}
	
	/**
	 * 隐藏主菜单
	 */
	public final void dismissMainMenu(){
		if(mainMenu != null && mainMenu.isShowing()){
			mainMenu.dismiss();	
		}
	}

	/**
	 * 隐藏窗口管理器
	 */
	public final void dismissWindowManager(){
		if(windowPopup != null && windowPopup.isShowing()){
			windowPopup.dismiss();
		}
	}
	
	/**
	 * 主菜单显示时，延迟200毫秒后处理主菜单
	 */
	public final void hideMenuDelayed(){
		// Nothing is posted when the menu is closed; otherwise HideMenuDelayedTask runs 200 ms
		// later.
		if(null != mainMenu && mainMenu.isShowing()){
			handler.postDelayed(new HideMenuDelayedTask(this), 200);
		}
	}
	
	/**
	 * Unlike getInstance, this never creates the bar and returns null before the first getInstance
	 * call or after clearInstance.
	 */
	public static ToolBar getCurrent(){
		return sInstance;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The layout params object is read from the touched view's parent and then applied to the
		// view, with only its weight changed.
		LinearLayout localLayout = (LinearLayout) view.getParent();
		LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) localLayout
				.getLayoutParams();
		// In fullscreen away from the start page the weights are left alone. Action code 0 widens
		// the weight to 1.5 and action code 1 restores 1.0; other codes change nothing.
		if (!activity.isFullScreen() || TabControl.getInstance().getCurrentTab().isStartPage()) {
			if(event.getAction() == 0){
				localLayoutParams.weight = 1.5F;
				view.setLayoutParams(localLayoutParams);
			}else if(event.getAction() == 1){
				localLayoutParams.weight = 1.0F;
				view.setLayoutParams(localLayoutParams);
			}
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}

	@Override
	public void update(Observable observable, Object data) {

		// TabControl events are recognised by identity with its observable; only types 2, 4 and 8
		// update the bar, for the tab index carried in the event, and other types are ignored.
		if ((data != null) && observable == TabControl.getInstance().getObservable()) {

			// 与窗口控制相关的事件
			TabEvent evt = (TabEvent) data;
			switch (evt.type) {
				case 2 :
				case 4 :
				case 8 :
					updateForTab(evt.tabIndex);
					break;
			}
		} else if ((data != null) && (observable instanceof ObservableSettings)) {
			SettingEvent evt = (SettingEvent) data;
			switch (evt.type) {
				// Setting event type 16 shows the fullscreen bar for the tab index carried in
				// evt.value, and only when the activity allows it. Any other setting event
				// refreshes the bar for the current tab, and events with null data are dropped.
				case 16 :
					if(activity.canShowFullscreenBar()){
						showFullscreenBar(evt.value);
					}
					break;
				default :
					updateForCurrentTab();
					break;
			}
		}
	}

}
