/*
 * Builds the title bar: a horizontally scrollable strip of tab labels, the URL bar, an add-tab
 * button and a progress bar that starts hidden. It keeps these in step with tabs by observing
 * TabControl's observable and TabEventNotifier objects. Tab-control changes add or remove labels,
 * sync the focused label and post TitleScrollRunnable. Tab events update the URL bar for the
 * current tab and the labels for all tabs. The static instance and activity are shared through
 * getInstance and release.
 */
package com.pelvolor.browsercommon;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.ui.TabSwitcher;
import com.pelvolor.browsercommon.ui.UrlBar;
import com.pelvolor.browsercommon.util.AppLogger;

import java.util.Observable;
import java.util.Observer;

/** 
 * @Description: 地址栏和标签视图
 */
public abstract class TitleView extends LinearLayout implements Observer{
	
    //标签滚动视图
	HorizontalScrollView tabScrollView;
	//标签切换视图
	TabSwitcher tabSwitcher;
    //地址栏控件
	private UrlBar urlBar;
    //进度条
	private ProgressBar progressBar;
    //添加标签按钮
	private ImageButton addTabButton;
	//浏览器主界面
	protected static BrowserActivity activity;
	/**
	 * Created on the constructing thread's looper; update posts the scroll task on it.
	 */
	private Handler handler = new Handler();
	/**
	 * Returned by getInstance and cleared by release.
	 */
	protected static TitleView instance = null;
	
	//滚动任务
	private Runnable scrollRunnable = new TitleScrollRunnable(this);
		
	protected TitleView(Context context) {
		super(context);
		// The context is cast, so it must be a BrowserActivity. Each new instance overwrites the
		// shared static activity.
		activity = (BrowserActivity) context;
		LayoutInflater.from(context).inflate(R.layout.title_view, this);
		// 1 is LinearLayout.VERTICAL, which stacks the inflated children.
		this.setOrientation(1);
		this.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		//创建标签切换视图
		tabSwitcher=new TabSwitcher(context);
		if(tabSwitcher==null)
		{
			AppLogger.verbose("TitleView","mTabSwitcher==null");
		}
		//将标签切换视图加入滚动视图
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);		
		tabScrollView = (HorizontalScrollView) this.findViewById(R.id.TabScrollView);
		if(tabScrollView==null)
		{
			AppLogger.verbose("TitleView","mTabSwitcherLayout==null");
		}
		// The switcher is created in code and added here, filling the width of the scroll view
		// from the layout.
		tabScrollView.addView(tabSwitcher, layoutParams);
        //加载地址栏控件
		urlBar = (UrlBar) this.findViewById(R.id.UrlBar);
        //初始化添加标签按钮，并添加监听器
		addTabButton = (ImageButton) this.findViewById(R.id.ImageButtonAddNewTab);
		addTabButton.setOnClickListener(new AddTabClickListener(this));
		tabScrollView.setSmoothScrollingEnabled(true);
        //加载进度条，默认状态为隐藏
		progressBar = (ProgressBar) this.findViewById(R.id.loading_progressbar);
		progressBar.setVisibility(View.GONE);
	}

    /**
     *测试或云地址且无标题时，返回以ns:开头的简写作为标签标题；
     *feiliu的jt链接和file:地址保留传入的标题，其它情况返回null
     */
	private static String toNsUrl(String strUrl, String urlTitle) {
		if (strUrl != null && strUrl != "") {
			String other = null;

			// These URLs return the incoming title as is, even when it is null or empty;
			// setTabTitle then applies its own fallbacks.
			if ((strUrl.contains("m.feiliu.com") && strUrl.contains("jt"))
					|| strUrl.startsWith("file:")) {
				//保留传入的标题
			} else if (strUrl.contains("tester.vendor.example")) {
				if (urlTitle == null || "".equals(urlTitle)) {
					try {
						other = strUrl.replace("http://tester.vendor.example/", "ns:");
						urlTitle = other;
					} catch (Exception e) {
                        urlTitle = null;
					}

				}
			} else if (strUrl.contains("cloud.vendor.example")) {
				if (urlTitle == null || "".equals(urlTitle)) {
					try {
						other = strUrl.replace("http://cloud.vendor.example/", "ns:");
						urlTitle = other;
					} catch (Exception e) {
                        urlTitle = null;
					}
				}
			} else {
                // Returning null makes setTabTitle choose between the title, the URL and "blank".
                urlTitle = null;
			}
		} else {
            urlTitle = null;
		}
		return urlTitle;
	}


	/**
	 * Detaches the shared instance from its parent and clears both statics; afterwards getInstance
	 * returns null.
	 */
	public static void release() {
		if (instance != null) {
			ViewGroup parent = (ViewGroup) instance.getParent();
			if (parent != null)
				parent.removeView(instance);
			instance = null;
		}
		activity = null;
	}
	
	public static TitleView getInstance() {
		return instance;
	}
	
	/**
	 * Re-reads the title and URL from TabControl's tab rather than the event, so the label shows
	 * the tab's final state. It returns quietly when TabControl or the tab is missing.
	 */
	private void onPageFinished(int id) {
		AppLogger.verbose("TitleView", "onPageFinished index=" + id);
		if(TabControl.getInstance() ==null)
		{
			return;
		}
		if(TabControl.getInstance().getTab(id)==null)
		{
			return;
		}
		// Despite its name, url holds the tab's title; currenturl holds its address.
		String url = TabControl.getInstance().getTab(id).getTitle();
		String currenturl = TabControl.getInstance().getTab(id).getUrl();
		setTabTitle(id, url,currenturl);
	}
	
    /**
     *设置地址栏的可见性
     */
	public final void setUrlBarVisibility(int visibility) {
		if (urlBar != null) {
			urlBar.setVisibility(visibility);
		}
	}
	
	/**
	 * Only the current tab's address reaches the security icon, with an empty title.
	 */
	public final void updateUrlText(int id, String strUrl) {
		if (id == TabControl.getInstance().getCurrentIndex()) {
			urlBar.updateSecurityIcon(strUrl,"");
		}
	}
	
	/**
	 * Precedence: the toNsUrl result first, then a title that is not empty or "about:blank", then
	 * the URL, then "blank". Example: title "about:blank" with URL U gives label U; null title and
	 * null URL give "blank".
	 */
	public final void setTabTitle(int id, String title,String currenturl) {
		AppLogger.verbose("TitleView", "setTabTitle index="+id+"  title=" + title);
		String other=toNsUrl(currenturl,title);
		if(other!=null)
		{
			tabSwitcher.setTabTitle(id, other);
		}
		else if(title==null ||"".equals(title) || "about:blank".equals(title))
		{
			if( currenturl == null ||"".equals(currenturl))
			{
				tabSwitcher.setTabTitle(id, "blank");
			}
			else
			{
				tabSwitcher.setTabTitle(id, currenturl);
			}
		}
		else
		{
			tabSwitcher.setTabTitle(id, title);
		}
	}

	public final void setFaviconBitmap(Bitmap bitmap) {
		ImageButton indicator = getFaviconButton();
		if (indicator != null) {
			indicator.setImageBitmap(bitmap);
		}
	}

	public final void setUrl(String strUrl) {
		AppLogger.verbose("TitleView", "strUrl");
		// Treats the new address as a page start with progress 1 and no title.
		urlBar.onPageStarted(1, strUrl, null);
	}
	
	public final void updateUrlTitle(int id, String url, String urlTitle) {
		// Ignored unless id is the current index. SecurityCheckCallback calls this with the
		// security level as its second argument.
		if (id == TabControl.getInstance().getCurrentIndex()) {
			urlBar.updateSecurityIcon(url, urlTitle);
		}
	}
	
	public final ProgressBar getProgressBar() {
		return progressBar;
	}
	
	public final String getUrlText() {
		// Returns "" when there is no URL bar.
		String result = "";
		if (urlBar != null) {
			result = urlBar.getUrl();
		}
		return result;
	}
	public final String getTitleText() {
		// Returns "" when there is no URL bar.
		String result = "";
		if (urlBar != null) {
			result = urlBar.getUrlTitle();
		}
		return result;
	}
	
	public final void resetUrlBar() {
		if (urlBar != null) {
			urlBar.restoreMode();
		}
	}
	
	public final boolean isUrlBarActive() {
		return urlBar != null ? urlBar.isEditing() : false;
	}
	
	public final ImageButton getFaviconButton() {
		return urlBar != null ? urlBar.getIndicatorButton() : null;
	}
	
	public final void refreshUrlBar() {
		if (urlBar != null) {
			urlBar.dismissQuickAction();
		}
	}
	
	
	@Override
	public void update(Observable observable, Object data) {
		// Without change data or a TabControl there is nothing to apply.
		if (data == null || TabControl.getInstance() == null) {
			return;
		}
		if (data != null && observable == TabControl.getInstance().getObservable()) {
			AppLogger.verbose("TitleView", "observe TabControl change, refresh...");
			TabChangeInfo info = (TabChangeInfo)data;
			boolean bExpectTab = true;
			switch(info.mOperation) {
			case TabChangeInfo.OP_NOP: {
				AppLogger.verbose("TitleView", "info.mOperation = OP_NOP");
				return;
				
			}    			
			case TabChangeInfo.OP_ADD_ACTIVE: {
				AppLogger.verbose("TitleView", "info.mOperation = OP_ADD_ACTIVE");
				// An active add inserts a focused label, then titles it.
				tabSwitcher.addTab(info.mId, true);
				setTabTitle(info.mId, info.mTitle,info.currenturl);
				break;
			}
			case TabChangeInfo.OP_REMOVE: {
				AppLogger.verbose("TitleView", "info.mOperation = OP_REMOVE");
				// Removal is by mIndex, while adds use mId.
				tabSwitcher.removeTab(info.mIndex);
				break;
			}  
			case TabChangeInfo.OP_SWITCH: {
				// A switch changes no labels; only the focus sync and scroll below apply.
				AppLogger.verbose("TitleView", "info.mOperation = OP_SWITCH");
				break;
			} 
			case TabChangeInfo.OP_ADD_INACTIVE: {
				AppLogger.verbose("TitleView", "info.mOperation = OP_ADD_INACTIVE");
				tabSwitcher.addTab(info.mId, false);
				setTabTitle(info.mId, info.mTitle,info.currenturl);
				// An inactive add leaves the URL bar, keyboard and content focus untouched.
				bExpectTab = false;
				break;
			} 
			
			default:
				return;
			}
			
			// A count mismatch is only logged; no rebuild happens here.
			if (tabSwitcher.getChildCount() != info.mTabCount) {
				AppLogger.verbose("TitleView", "TabSwitcher count isn't match tab count, should recreate TitleView");
				AppLogger.verbose("TitleView", "mTabSwitcher.getChildCount()="+tabSwitcher.getChildCount());
				AppLogger.verbose("TitleView", "info.mTabCount="+info.mTabCount);
			}
			// Focus must be synced before the scroll task runs, because TitleScrollRunnable reads
			// getCurrentIndex.
			if (tabSwitcher.getCurrentIndex() != info.mCurrent) {
				AppLogger.verbose("TitleView", "current TabSwitcher isn't match tab focus, reset TabSwitcher focus");
				tabSwitcher.setCurrentTab(info.mCurrent);
			}
			
			
			
			// The scroll task runs 100 ms later and reads the switcher's state at that time.
			handler.postDelayed(scrollRunnable, 100);
			if (bExpectTab) {
				// For active changes, the bar is refreshed, the soft keyboard is hidden and the
				// current tab's content takes focus.
				urlBar.refreshUrlBar(); 
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm != null)
					imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
				TabView tv = TabControl.getInstance().getCurrentTab();
				if(tv != null) {
					// A NullPointerException from requestContentFocus is swallowed so the rest of
					// the tab change still runs.
					try 
					{
						tv.requestContentFocus();
					} 
					catch(NullPointerException e) {}
				}
			}
		}
		else if (data != null && observable instanceof TabEventNotifier) {
			AppLogger.verbose("TitleView", "observe Tab change, refresh...");
			TabEvent info = (TabEvent)data;
			int type = info.mType;
			int index = info.mIndex;
			int currentIndex=TabControl.getInstance().getCurrentIndex();
			int progress = info.mProgress;
			String url = info.mUrl;
			String title = info.mTitle;
			AppLogger.verbose("TitleView", "index="+index+"  url=" + url+"  title="+title);
			if(index==currentIndex)
			{
				switch (type) {
				//状态1：刷新地址栏并按标签当前信息重设标题
				case 1: {
					urlBar.refreshUrlBar();
					TabView tab = TabControl.getInstance().getTab(index);
					setTabTitle(index, tab.getTitle(), tab.getUrl());
					// Type 1 also leaves float screen mode when it is active.
					if (activity.isInFloatScreenMode()) {
						AppLogger.verbose("TitleView","isFloatViewShown");
						activity.exitFloatMode();
					}
					return;
				}
				//页面开始加载时，更新地址栏
				case WebViewTab.ST_PAGE_STARTED: {
					AppLogger.verbose("TitleView","ST_PAGE_STARTED........title = " + title + " url " + url);
					// The break leads to the setTabTitle at the end, so the label gets the event's
					// title and URL.
					urlBar.onPageStarted(progress, url, title);
					break;
				}
				//页面重新载入时，更新地址栏
				case WebViewTab.ST_PAGE_RELOAD_STARTED: {
					AppLogger.verbose("TitleView","ST_PAGE_RELOAD_STARTED...title = " + title + " url " + url);
					// The URL bar gets no title on reload, but the label still gets the event's
					// title below.
					urlBar.onPageStarted(progress, url, null);
					break;
				}
				//更新标题和URL
				case WebViewTab.ST_TITLE_UPDATED: {
					AppLogger.verbose("TitleView","ST_TITLE_UPDATED...title = " + title + " url = " + url);
					setTabTitle(index, title, url);
					// Label and URL bar both take the new title, and no further step is needed.
					urlBar.setUrlTitle(url, title);
					return;
				}
				//页面完成或出错时，页面加载完毕
				case WebViewTab.ST_PAGE_COMPLETED:
				case WebViewTab.ST_ERROR: {
					AppLogger.verbose("TitleView","ST_ERROR/ST_PAGE_COMPLETED title=" + title + " url="+url);
					// The URL bar finishes first; then the label is re-read from the tab's stored
					// state.
					urlBar.onPageFinished(progress, url, title);
					this.onPageFinished(index);
					return;
				}
				
				case WebViewTab.ST_TOUCH_DOWN: {
					AppLogger.verbose("TitleView","update: ST_TOUCH_DOWN, ...info.mIndex="+info.mIndex );
					// A touch on the page leaves float screen mode, toggles the activity's touch
					// handling and restores the URL bar's mode.
					if (activity.isInFloatScreenMode()) {
						AppLogger.verbose("TitleView","isFloatViewShown");
						activity.exitFloatMode();
					}	
					activity.toggleTouchWebView();
					urlBar.restoreMode();
					return;
				}
				
				default:
					return;
				}
			}else
			{
				// For background tabs, completion re-reads the label from the tab, a start labels
				// it from the event, a title update breaks to the shared call below, and all else
				// is ignored.
				switch(type) {
				
				case WebViewTab.ST_PAGE_COMPLETED:
				case WebViewTab.ST_ERROR: {
					this.onPageFinished(index);
					return;
				}
				case WebViewTab.ST_PAGE_STARTED: {
					setTabTitle(index, title,url);
					return;
				}
				case WebViewTab.ST_TITLE_UPDATED:
					break;
				default:
					return;
				}
			}
			// Reached only through a break: a page start or reload on the current tab, or a title
			// update on another tab.
			setTabTitle(index, title, url);
		}else
		{
			// Other observables are only logged.
			AppLogger.verbose("TitleView", "unknown observable");
		}
	}//end update
}
