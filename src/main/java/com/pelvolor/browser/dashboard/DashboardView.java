/*
 * Shows the browser's start page as a vertical ScrollView. It holds a horizontally scrolling
 * quick-access grid, navigation, bookmark, history and feedback buttons, two hotlink labels and an
 * ad banner. setupViews wires all of these from the inflated layout and is run again by
 * reloadLayout; onResume, onDestroy and dismissMenus are hooks for the owning activity. The drag
 * flags, tracked pointer and last touch positions are shared by onInterceptTouchEvent,
 * onTouchEvent and handleBookmarkTouchEvent, which together decide whether a gesture scrolls the
 * page or the grid. The dashboard's listener and runnable classes read and write its
 * package-visible fields.
 */
package com.pelvolor.browser.dashboard;

import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.quickaccess.QuickAccessItem;
import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;
import com.pelvolor.browsercommon.update.NavigationUpdater;
import com.pelvolor.browsercommon.update.UpdateListener;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.DensityUtil;
import com.pelvolor.browsercommon.util.HandlerUtil;
import com.pelvolor.browsercommon.widget.QuickActionSlider;

import java.util.ArrayList;

public final class DashboardView extends ScrollView implements OnClickListener, OnTouchListener {
	
	static final String TAG = BrowserApp.logTag + ".Dashboard";
	
	BrowserActivity activity;
	private LayoutInflater inflater;
	private HorizontalScrollView bookmarkScroller;
	private GridView bookmarkGrid;
	private Button bookmarkButton;
	Button naviButton;
	private Button historyButton;
	private Button feedbackButton;
	/**
	 * Static, so one cached thumbnail serves every instance; getThumbnail builds it only while it
	 * is null, and nothing in this class resets it.
	 */
	private static Bitmap thumbnail;
	private AdView adView;
	/**
	 * Re-read on every setupViews; only landscape enables the bookmark scroller's touch listener
	 * and the onTouch handling.
	 */
	private int orientation = Configuration.ORIENTATION_LANDSCAPE;
	/**
	 * First link of type 1002, opened by the navigation button; NaviRefreshTask replaces it when
	 * the navigation links are updated.
	 */
	QuickAccessItem navi;
	ArrayList hotlinks;
	/**
	 * Start index for hotlink rotation; each rotation moves it forward by two, wrapping at the
	 * list size.
	 */
	private int hotlinkOffset = 0;
	/**
	 * Indexes into hotlinks for the two labels; -1 means that label is not filled.
	 */
	int upIndex = 0; 
	int downIndex = 0;
	TextView hotlinkUp;
	private TextView hotlinkDown;
	/**
	 * The 16 is only a starting value; setupViews replaces it with the platform's density-scaled
	 * slop.
	 */
	private int touchSlop = 16;
	/**
	 * Stays -1 until computed; because view widths are 0 before layout, handleBookmarkTouchEvent
	 * recomputes it while it is 0 or less.
	 */
	private int bookmarkScrollMax = -1;

	/**
	 * At most one of these two drag modes is true; both are cleared on every down, up and cancel.
	 */
	private boolean isBeginBookmarkDragging = false;
	private boolean isBeginVerticalDragging = false;
	
	/**
	 * ID of the pointer being followed; it is INVALID_POINTER_ID between gestures and after a
	 * pointer lookup fails.
	 */
	private int activePointerId = MotionEvent.INVALID_POINTER_ID;
	private int lastMotionX = 0;
	private int lastMotionY = 0;
	
	// Quick access popup menus
	QuickActionSlider quickAccessMenu,quickAccessLongMenu;
	
	/**
	 * Java runs the field initializers below, such as handler and dataListener, before this body,
	 * so setupViews can already register dataListener.
	 */
	public DashboardView(BrowserActivity activity) {
		super(activity);
	 	setVerticalScrollBarEnabled(false);
		// Needed for getThumbnail, which reads its bitmap from the drawing cache.
		setDrawingCacheEnabled(true);
		setFillViewport(true);
		
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		
		inflater.inflate(R.layout.dashboard, this);
		setupViews();
	}
	
	/**
	 * Created on the constructing thread; DashboardDataListener posts NaviRefreshTask here so the
	 * button update runs on that thread's looper.
	 */
	Handler handler = new Handler();
	private UpdateListener dataListener = new DashboardDataListener(this);
	
	/**
	 * A single instance serves both hotlink labels.
	 */
	private OnClickListener hotlinkClickListener = new TabClickListener(this);

	
	@Override
	protected boolean onRequestFocusInDescendants(int direction,
			Rect previouslyFocusedRect) {
		// report focus as taken without handing it to a child view
		return true;
	}
	
	/**
	 * Every view reference is looked up again here, because reloadLayout inflates new views and
	 * the old references would point at removed ones.
	 */
	private void setupViews() {
		orientation = activity.getResources().getConfiguration().orientation;
		bookmarkScroller = (HorizontalScrollView) findViewById(R.id.bookmark_scroller);
		bookmarkGrid = (GridView) findViewById(R.id.userdefined_bookmark_container);
		// A transparent selector hides the grid's default pressed highlight.
		bookmarkGrid.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
		bookmarkGrid.setAdapter(QuickAccessAdapter.getInstance());
		
		
		
		bookmarkGrid.setOnItemClickListener(new QuickAccessItemClickListener(this));
		bookmarkGrid.setOnItemLongClickListener(new QuickAccessLongClickListener(this));
		
		bookmarkButton = (Button)findViewById(R.id.btn_bookmark);
		naviButton = (Button)findViewById(R.id.btn_navi);
		historyButton = (Button)findViewById(R.id.btn_history);
		feedbackButton = (Button)findViewById(R.id.btn_feedback);
		
		hotlinks = QuickAccessManager.loadLinksByType(activity, 1004);

		
		hotlinkUp = (TextView)findViewById(R.id.navigation_hotlinkup);
		hotlinkDown = (TextView)findViewById(R.id.navigation_hotlinkdown);
		
		bookmarkButton.setOnClickListener(this);
		naviButton.setOnClickListener(this);
		historyButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		
		// Initialize ads.
		MobileAds.initialize(activity, "ca-app-pub-0000000000000000");
		adView=(AdView) findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		// Load the adView.
		adView.loadAd(request);
		
		
		// Only the first entry is used, and the button is relabelled only when at least one link
		// exists.
		ArrayList list = QuickAccessManager.loadLinksByType(activity, 1002);
		if(list.size()>0){
			navi = (QuickAccessItem)list.get(0);
			naviButton.setText(R.string.dashboard_navi);
			
			list.clear();
		}
		NavigationUpdater.addListener(dataListener);

		// With two or more hotlinks, both labels show the first two items. With exactly one, only
		// the upper label is shown and made clickable.
		if(hotlinks!=null && hotlinks.size()>0){
			upIndex = -1;
			downIndex = -1;
			int currentHotlinksNum = hotlinks.size();
			if(currentHotlinksNum >= 2) {
				hotlinkUp.setVisibility(View.VISIBLE);
				hotlinkDown.setVisibility(View.VISIBLE);
				hotlinkUp.setOnClickListener(hotlinkClickListener);
				hotlinkDown.setOnClickListener(hotlinkClickListener);
				
				upIndex = 0;
				downIndex = 1;
			}else if(currentHotlinksNum == 1) {
				hotlinkUp.setVisibility(View.VISIBLE);
				hotlinkUp.setOnClickListener(hotlinkClickListener);
				
				upIndex = 0;
			}else{
				// rotate through the hotlinks
				upIndex = hotlinkOffset;
				downIndex = (hotlinkOffset+1) % currentHotlinksNum;
				hotlinkOffset = (hotlinkOffset+2) % currentHotlinksNum; 
			}
			
			// A slot left at -1 keeps its text from the layout.
			if(upIndex>=0){
				hotlinkUp.setText(((QuickAccessItem)hotlinks.get(upIndex)).title);
			}
			if(downIndex>=0){
				hotlinkDown.setText(((QuickAccessItem)hotlinks.get(downIndex)).title);
			}
		}
		
		
		ViewConfiguration vc = ViewConfiguration.get(activity);
		touchSlop = vc.getScaledTouchSlop();
		
		// Grid and scroller widths may still be 0 at this point, so the maximum computed here can
		// be 0 or negative and is recomputed later.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE && bookmarkScroller != null) {
			bookmarkScroller.setOnTouchListener(this);
			bookmarkScrollMax = bookmarkGrid.getWidth() - bookmarkScroller.getWidth();
		}

	}
	
	/**
	 * Package-visible so PinQuickAccessListener can post it on handler after pinning a link.
	 */
	Runnable refreshRunnable = new RefreshTabsRunnable(this);
	
	private Runnable periodicRefreshRunnable = new ShowTabRunnable(this);
	
	/**
	 * Destroys the old ad before removing the views, then inflates again and repeats setupViews,
	 * which also picks up the current orientation.
	 */
	public final void reloadLayout(){
		if(adView != null){
			adView.destroy();
		}
		removeAllViews();
		inflater.inflate(R.layout.dashboard, this);
		setupViews();
	}


	/**
	 * Resumes the ad, moves the hotlink indexes to the next pair and schedules
	 * periodicRefreshRunnable one second later.
	 */
	public final void onResume() {
		if(adView != null){
			adView.resume();
		}
		AppLogger.verbose(TAG, "%%%onResume--------------------------------------------------------");
		if(hotlinks!=null && hotlinks.size()>0){
			upIndex = -1;
			downIndex = -1;
			int currentHotlinksNum = hotlinks.size();
			if(currentHotlinksNum == 2) {
				upIndex = 0;
				downIndex = 1;
			}else if(currentHotlinksNum == 1) {
				upIndex = 0;
			}else{
				// rotate through the hotlinks
				upIndex = hotlinkOffset;
				// With five hotlinks and offset 0 this gives indexes 0 and 1 and sets the offset
				// to 2. The next resume gives 2 and 3, then 4 and 0 with offset 1.
				downIndex = (hotlinkOffset+1) % currentHotlinksNum;
				hotlinkOffset = (hotlinkOffset+2) % currentHotlinksNum; 
			}
			
			if(upIndex>=0){
				hotlinkUp.setText(((QuickAccessItem)hotlinks.get(upIndex)).title);
			}
			if(downIndex>=0){
				hotlinkDown.setText(((QuickAccessItem)hotlinks.get(downIndex)).title);
			}
		}

		HandlerUtil.postDelayed(periodicRefreshRunnable, 1000L, true);
	}

	
	
	public final void clearBookmarks(){
		if(bookmarkGrid!=null){
			bookmarkGrid.setAdapter(null);
		}
	}
	
	/**
	 * Returns the cached thumbnail if there is one. Otherwise it builds it from the drawing cache,
	 * and returns null if that cache is missing or empty or if an exception is logged.
	 */
	public final Bitmap getThumbnail() {
		try {
			if (thumbnail == null) {
				Bitmap bmp =  this.getDrawingCache();
				if (bmp != null && bmp.getWidth() > 0
						&& bmp.getHeight() > 0) {
					Context context = this.getContext();
					// The current configuration is read here instead of the orientation field,
					// which was captured at the last setupViews.
					int orientation = context.getResources().getConfiguration().orientation;
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						// scale to a fixed width, then crop the height
						int height = bmp.getHeight() * 127 / bmp.getWidth();
						Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp,
								DensityUtil.dpToPx(127.0F), DensityUtil.dpToPx(height), false);
						thumbnail = Bitmap.createBitmap(scaledBitmap, 0, 0,
								DensityUtil.dpToPx(127.0F), DensityUtil.dpToPx(115 > height ? height : 115.0F));
					}else {
						// scale to a fixed height, then crop the width
						int width = bmp.getWidth() * 125 / bmp.getHeight();
						Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp,
								DensityUtil.dpToPx(width), DensityUtil.dpToPx(125.0F), false);
						thumbnail = Bitmap.createBitmap(scaledBitmap, 0, 0,
								DensityUtil.dpToPx(140 > width ? width : 140.0F), DensityUtil.dpToPx(125.0F));
					}
				}
			}
		} catch (Exception e) {
			AppLogger.debugWithThrowable(TAG,"getDashBoardThumbBmp", e);
		}
		return thumbnail;
	}
	
	/**
	 * Unregisters from NavigationUpdater so later updates no longer post work for this view. It
	 * also detaches the shared adapter singleton from the grid.
	 */
	public final void onDestroy() {
		NavigationUpdater.removeListener(dataListener);
		bookmarkGrid.setAdapter(null);
		
		if(adView != null){
			adView.destroy();
		}
		
	}
	
	public final void dismissMenus(){
		if(quickAccessMenu!=null){
			quickAccessMenu.dismiss();
		}
		if(quickAccessLongMenu!=null){
			quickAccessLongMenu.dismiss();
		}
	}

	/**
	 * Routes the four buttons by view id. The navigation button does nothing until navi holds a
	 * non-empty URL.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_bookmark:
				activity.openBookmarks(false);
				AppLogger.log("Dashboard", "ClickBookmark");
				break;
			case R.id.btn_navi:
				if(navi!=null){
					String url = navi.url;
					
					if(!TextUtils.isEmpty(url)){
						activity.loadUrl(url, null, -2);
						AppLogger.log("Dashboard", "ClickNavigation:"+url);
					}
				}
				break;
			case R.id.btn_history:
				activity.openBookmarks(true);
				AppLogger.log("Dashboard", "ClickHistory");
				break;
			case R.id.btn_feedback:
				// Opens a mail app through a mailto intent with empty subject and body; an
				// ActivityNotFoundException, raised when nothing can handle it, is only logged.
				Intent it = new Intent(Intent.ACTION_SENDTO);
				it.setData(Uri.parse("mailto:feedback@mail.example"));
				it.putExtra(Intent.EXTRA_SUBJECT, "");
				it.putExtra(Intent.EXTRA_TEXT, "");  
				try {
					activity.startActivity(it);
				} catch (ActivityNotFoundException e) {
					AppLogger.debugWithThrowable(TAG, "onClick", e);
				}
				AppLogger.log("Dashboard", "ClickFeedback");
				break;

		default:
			break;
		}
		
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		AppLogger.verbose(TAG, "onInterceptTouchEvent  mIsBeginBookmarkDragging = " + isBeginBookmarkDragging 
				+ " mIsBeginVerticalDragging = " +isBeginVerticalDragging);
		int action = ev.getAction();
		// Once vertical dragging has begun, every later move is intercepted, so onTouchEvent
		// scrolls the page for the rest of the gesture.
		if(action == MotionEvent.ACTION_MOVE &&isBeginVerticalDragging) {
			AppLogger.debugLog(TAG, "onInterceptTouchEvent ......vertical scrolling.......");
			return true;
		}else {
			switch (action & MotionEvent.ACTION_MASK) {
			
				case MotionEvent.ACTION_DOWN: {
					isBeginBookmarkDragging = false;
					isBeginVerticalDragging = false;
					lastMotionX = (int) ev.getX();
					lastMotionY = (int) ev.getY();
					activePointerId = ev.getPointerId(0);
					AppLogger.verbose(TAG, "onInterceptTouchEvent down...................");
					break;
				}
					
				case MotionEvent.ACTION_MOVE: {
					if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
						AppLogger.debugLog(TAG,"onInterceptTouchEvent active pointer is invalid");
					} else {
						final int pointerIndex = ev.findPointerIndex(activePointerId);
						final int y = (int) ev.getY(pointerIndex);
						final int yDiff = Math.abs(y - lastMotionY);
						
						AppLogger.verbose(TAG, "onInterceptTouchEvent ------ yDiff=" + yDiff);
						AppLogger.verbose(TAG, "onInterceptTouchEvent ------ mTouchSlop=" + touchSlop);

						// Vertical movement beyond half the slop starts page scrolling; with a
						// slop of 24 px, a move of 13 px is enough. This move itself is not
						// intercepted.
						if (yDiff > (touchSlop/2)) {
							isBeginVerticalDragging = true;
							isBeginBookmarkDragging = false;
							lastMotionY = y;
							
							if (getParent() != null) {
								getParent().requestDisallowInterceptTouchEvent(true);
							}
							AppLogger.verbose(TAG, "onInterceptTouchEvent ------ yDiff=" + yDiff);
							AppLogger.verbose(TAG, "onInterceptTouchEvent ------ mTouchSlop=" + touchSlop);
							AppLogger.verbose(TAG, "onInterceptTouchEvent ------ mIsBeginVerticalDragging=" + isBeginVerticalDragging);
							AppLogger.verbose(TAG, "onInterceptTouchEvent ------ begin vertical scroll");
							return false;
						}
						
						// While dragging the grid, moves go to handleBookmarkTouchEvent, which
						// always returns false, so the event still reaches the grid.
						if(isBeginBookmarkDragging){
							AppLogger.verbose(TAG, "is in Bookmark Dragging");
							return handleBookmarkTouchEvent(ev);
						}else if((y > bookmarkGrid.getTop() && y < bookmarkGrid.getBottom())){
							isBeginVerticalDragging = false;
							isBeginBookmarkDragging = true;
							
							if (getParent() != null) {
								if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
									getParent().requestDisallowInterceptTouchEvent(true);
								}
							}
							AppLogger.verbose(TAG, "onInterceptTouchEvent ------ mIsBeginBookmarkDragging=" + isBeginBookmarkDragging);
							AppLogger.verbose(TAG, "onInterceptTouchEvent ------ intercept event in bookmarks horizental scroll view");
							return false;
						}
						
					}
					break;
				}
					
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL: {
					isBeginBookmarkDragging = false;
					isBeginVerticalDragging = false;
					activePointerId = MotionEvent.INVALID_POINTER_ID;
					AppLogger.verbose(TAG, "onInterceptTouchEvent cancel...................");
					break;
				}
				
				case MotionEvent.ACTION_POINTER_UP: { 
					// The pointer index comes from the action's index bits. If the lifted pointer
					// is the one being tracked, tracking moves to the other of the first two
					// pointers and the last positions are re-based, so deltas do not jump.
					int index = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					final int pointerId = ev.getPointerId(index);
					if (pointerId == activePointerId) {
						final int newPointerIndex = index == 0 ? 1 : 0;
						lastMotionX = (int) ev.getX(newPointerIndex);
						lastMotionY = (int) ev.getY(newPointerIndex);
						activePointerId = ev.getPointerId(newPointerIndex);
					}
					break;
				}
				
			}  
			// Keeps the parent from intercepting whenever either drag mode is active, and lets it
			// intercept otherwise.
			getParent().requestDisallowInterceptTouchEvent(
					isBeginBookmarkDragging || isBeginVerticalDragging);
			return false;
		}
		
		
	}

	/**
	 * Set on the bookmark scroller only in landscape. It returns false so the scroller still
	 * scrolls itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		AppLogger.verbose(TAG, "onTouch-----------------------------");
		if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
			return false;
		}
		return handleBookmarkTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		AppLogger.verbose(TAG, "Dashboard onTouchEvent ....");
		
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			try {
				// The page is scrolled by the finger's vertical delta. With lastMotionY 300 and y
				// 280, yDiff is -20, so the scroll position grows by 20 and the content moves up
				// with the finger.
				if (isBeginVerticalDragging) {
					int pointerIndex = ev.findPointerIndex(activePointerId);
					int y = (int) ev.getY(pointerIndex);
					int yDiff = y - lastMotionY;
					lastMotionY = y;
					int s = this.getScrollY();

					AppLogger.verbose(TAG, "Dashboard onTouchEvent ......yDiff=" + yDiff);
					AppLogger.verbose(TAG, "Dashboard onTouchEvent ......s=" + s);
					scrollTo(0, s - yDiff);
					return true;
				}
			} catch (IndexOutOfBoundsException e) {
				AppLogger.debugWithThrowable(TAG, "onTouchEvent", e);
				isBeginBookmarkDragging = false;
				isBeginVerticalDragging = false;
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				return true;
			} catch (IllegalArgumentException e) {
				AppLogger.debugWithThrowable(TAG, "onTouchEvent", e);
				isBeginBookmarkDragging = false;
				isBeginVerticalDragging = false;
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				return true;
			}
		}
		
		// Defaults to true so an IllegalArgumentException from ScrollView still reports the event
		// as consumed.
		boolean result = true;
		try {
			result = super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			AppLogger.debugWithThrowable(TAG, "onTouchEvent", e);
		}
		
		return result;
	}

	/**
	 * Always returns false. When the grid is already at an edge and the finger keeps pulling past
	 * the slop, it ends bookmark dragging and lets the parent intercept the swipe.
	 */
	private boolean handleBookmarkTouchEvent(MotionEvent ev) {
		if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
			AppLogger.debugLog(TAG,"active pointer is invalid");
			isBeginBookmarkDragging = false;
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			getParent().requestDisallowInterceptTouchEvent(isBeginBookmarkDragging);
			return false;
		}

		// For example, a grid 1500 px wide in a 720 px scroller gives a maximum scroll of 780.
		if (bookmarkScrollMax <= 0) {
			bookmarkScrollMax = bookmarkGrid.getWidth()	- bookmarkScroller.getWidth();
		}

		try {
			int s = bookmarkScroller.getScrollX();
			int pointerIndex = ev.findPointerIndex(activePointerId);
			int x = (int) ev.getX(pointerIndex);
			// lastMotionX is not updated during moves, so delta is measured from where the gesture
			// started. With slop 24, down at x 100 and now 130, delta 30 releases the left edge.
			int delta = x - lastMotionX;
			
			AppLogger.verbose(TAG, "handleBookmarkTouchEvent scroll=" + s);
			AppLogger.verbose(TAG, "handleBookmarkTouchEvent pointerIndex=" + pointerIndex);
			AppLogger.verbose(TAG, "handleBookmarkTouchEvent current x=" + x);
			AppLogger.verbose(TAG, "handleBookmarkTouchEvent mLastMotionX=" + lastMotionX);
			AppLogger.verbose(TAG, "handleBookmarkTouchEvent delta=" + delta);
			AppLogger.verbose(TAG, "handleBookmarkTouchEvent mTouchSlop=" + touchSlop);
			AppLogger.verbose(TAG, "handleBookmarkTouchEvent mBookmarkScrollMax=" + bookmarkScrollMax);
			
			if (s == 0 && delta > touchSlop) {
				AppLogger.verbose(TAG,"handleBookmarkTouchEvent reach to left edge, continue to scroll to 1st page");
				isBeginBookmarkDragging = false;
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				getParent().requestDisallowInterceptTouchEvent(isBeginBookmarkDragging);
				return false;
			} else if (s == bookmarkScrollMax	&& delta < -touchSlop) {
				AppLogger.verbose(TAG,"handleBookmarkTouchEvent reach to right edge, continue to scroll to last page");
				isBeginBookmarkDragging = false;
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				getParent().requestDisallowInterceptTouchEvent(isBeginBookmarkDragging);
				return false;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			AppLogger.debugLog(TAG, "handleBookmarkTouchEvent ArrayIndexOutOfBoundsException " + e.getMessage());
			isBeginBookmarkDragging = false;
			isBeginVerticalDragging = false;
			activePointerId = MotionEvent.INVALID_POINTER_ID;
		}

		return false;
	}
}
