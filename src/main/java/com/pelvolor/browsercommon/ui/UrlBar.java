/*
 * URL bar widget that moves between three modes: a dashboard view, a normal view that shows the
 * current page, and an editing view that shows input, suggestions and the search-engine chooser.
 * All mode changes go through switchToType, which tracks the current mode in mode and mEditing and
 * sets the static SuggestionAdapter.suggestionsEnabled flag. Construction loads the shared static
 * SearchEngines.engines list from XML and attaches an autocomplete adapter backed by the
 * provider's suggestion query. Page callbacks from the activity (onPageStarted, onPageFinished,
 * setUrlTitle, refreshUrlBar, restoreMode) keep url and urlTitle in step with the current tab.
 * User clicks and touches are routed through onClick and onTouch.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.ShareUtils;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.TabView;
import com.pelvolor.browsercommon.TitleView;
import com.pelvolor.browsercommon.provider.BrowserProvider;
import com.pelvolor.browsercommon.search.SearchEngine;
import com.pelvolor.browsercommon.search.SearchEngines;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.update.DeviceRecorder;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.DensityUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public class UrlBar extends LinearLayout implements View.OnClickListener, View.OnTouchListener, ToolBarCallback{
	private static final String TAG = BrowserApp.logTag + ".UrlBar";
	private BrowserActivity activity;
	private ImageButton visitButton;
	private ImageButton cancelButton;
	private ImageButton shareButton;
	/**
	 * Starts at -1 so the first switchToType call in init differs from it and runs the full
	 * dashboard layout without the editing teardown.
	 */
	int mode = -1;
	
	private RelativeLayout searchFrame;
	
	private FrameLayout refreshButtonFrame;
	private FrameLayout stopButtonFrame;
	private FrameLayout clearButtonFrame;
	FrameLayout indicatorButtonFrame;
	
	ImageButton indicatorButton;

	UrlAutoComplete urlInput;
	
	/**
	 * searching engines list button
	 */
	private ImageButton searchEnginesButton;
	
	private RelativeLayout urlFrame;

	/**
	 * searching engines popup
	 */
	private SearchEngines quickActionPopup;

	private String url;
	private String urlTitle;
	/**
	 * Set to true by the stop button and cleared when a page finishes in normal mode.
	 */
	private boolean stopped = false;


	private Drawable urlIconDrawable;

	public UrlBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
        
	}
	
	public UrlBar(Context context) {
	    super(context);
        init(context);
    }

	/**
	 * These paddings are static, so every instance shares them. Each init captures the top and
	 * bottom values from urlInput before the first switchToType call, which reapplies them with a
	 * mode-specific left padding.
	 */
	private static int paddingTop;
    private static int paddingBottom;
    
    /**
     * Converted from dp when the class loads: 42 dp of left padding while editing, 32 dp while
     * browsing, and 30 dp on the right in both modes.
     */
    private static int editModePaddingLeft = DensityUtil.dpToPx(42.0F);
    private static int browseModePaddingLeft = DensityUtil.dpToPx(32.0F);
    
    private static int paddingRight = DensityUtil.dpToPx(30.0F);
    
	/**
	 * Order matters here: the layout must be inflated before any findViewById call, the paddings
	 * must be captured before switchToType, and the engine list must be loaded before
	 * setSearchIcon reads it.
	 */
	private void init(Context context){
		// The context must be a BrowserActivity; any other context makes this cast throw
		// ClassCastException.
		activity = (BrowserActivity) context;
		
		urlIconDrawable = activity.getResources().getDrawable(R.drawable.urlbar_ic_url);
		LayoutInflater.from(context).inflate(R.layout.url_bar,this);
		setGravity(Gravity.CENTER_VERTICAL);
		
		refreshButtonFrame = (FrameLayout)findViewById(R.id.urlbar_refreshbtn_frame);
		stopButtonFrame = (FrameLayout)findViewById(R.id.urlbar_stopbtn_frame);
		clearButtonFrame = (FrameLayout)findViewById(R.id.urlbar_clearbtn_frame);
		indicatorButtonFrame = (FrameLayout)findViewById(R.id.urlbar_indicatorbtn_frame);
		searchFrame = (RelativeLayout)findViewById(R.id.urlbar_search_frame);
		
		refreshButtonFrame.setOnClickListener(this);
		stopButtonFrame.setOnClickListener(this);
		clearButtonFrame.setOnClickListener(this);

        indicatorButtonFrame.setOnClickListener(this);
        searchFrame.setOnClickListener(this);
        
		urlFrame = (RelativeLayout) findViewById(R.id.urlbar_urlframe);
		visitButton = (ImageButton)findViewById(R.id.urlbar_visitebtn);
		cancelButton = (ImageButton)findViewById(R.id.urlbar_cancelbtn);
		shareButton = (ImageButton)findViewById(R.id.urlbar_share);
		indicatorButton = (ImageButton)findViewById(R.id.urlbar_indicatorbtn);
		searchEnginesButton = (ImageButton)findViewById(R.id.urlbar_search_engins);

        urlInput = (UrlAutoComplete) findViewById(R.id.urlbar_url);
        
        urlInput.setThreshold(0);
        
		paddingTop = urlInput.getPaddingTop();
		paddingBottom = urlInput.getPaddingBottom();
		
		urlInput.setOnClickListener(this);
        visitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        urlInput.setOnTouchListener(this);
        // Registers the bar itself as the ToolBarCallback; its refresh override calls restoreMode.
        urlInput.setBackKeyListener(this);

		List<SearchEngine> engines = null;
		int version = BrowserSettings.getInstance().getSearchEngineVersion();
		int localVersion = BrowserSettings.getInstance().getSearchEngineLocalVersion();
		InputStream in = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			SearchEngine engine = null;
			StringBuilder sb = new StringBuilder();
			// Builds the name of the downloaded list from the expected version; for example,
			// version 3 gives engines_3.xml.
			sb.append("engines_").append(BrowserSettings.getInstance().getSearchEngineVersion()).append(".xml");
			// a downloaded engine list is used only when it is at least as new as the expected version
			if(localVersion >= version) {
				in = BrowserApp.application.getApplicationContext().openFileInput(sb.toString());
			}
			// When the local version is older than the expected one, in is still null here and the
			// bundled asset list is read instead.
			if(in == null) {
			    in = BrowserApp.application.getApplicationContext().getResources().getAssets().open("searchengines/engines.xml");
			}
			parser.setInput(in, "utf-8");
			int eventType = parser.getEventType();
			// A "title" start tag creates a new engine, "prefix" and "icon" fill in the current
			// one, and the closing "engine" tag appends it. The title must therefore come first
			// within each engine element. nextText consumes the element's text up to its end tag.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT: {
					engines = new ArrayList();
					break;
				}
				case XmlPullParser.START_TAG: {
					if (parser.getName().equals("title")){
						engine = new SearchEngine();
						engine.title = parser.nextText();
					} else if (parser.getName().equals("prefix")){
						engine.prefix = parser.nextText();
					} else if (parser.getName().equals("icon")){
						engine.iconName = parser.nextText();
					}
					break;
				}
				case XmlPullParser.END_TAG: {
					if (parser.getName().equals("engine")) {
						engines.add(engine);
					}
					break;
				}
				default: {
					break;
				}
				}
				eventType = parser.next();
			}
			// Reached only after a complete parse, so a failure leaves SearchEngines.engines
			// unchanged.
			SearchEngines.engines = engines;
		} catch (Exception e) {
			AppLogger.debugWithThrowable("NSSearchEngine", "readEngineInfoFromXml ", e);
		} finally {
			if(in != null) {
				try {
					in.close();
				}catch(IOException e) {}
			}
		}
		// With no usable list, the selected engine index is reset to 0 and a single engine is
		// installed whose prefix holds a %s placeholder for the query.
		if((SearchEngines.engines == null) || (SearchEngines.engines.size() <= 0)) {
		    BrowserSettings.getInstance().setSearchEngine(0);
		    engines = new ArrayList<SearchEngine>();
            engines.add(new SearchEngine("Google", "http://www.google.com/m?q=%s", "google.png"));
            SearchEngines.engines = engines;
		}
		SearchEngines.setSearchIcon(searchEnginesButton, true);
		switchToType(SWITCH_TO_DASHBOARD);
		String [] projectionSuggestions = new String[] { "_id", "url", "title", "bookmark", "user_entered" };
        StringBuffer where = new StringBuffer(128);
        where.append("content://").append(BrowserProvider.AUTHORITY)
         .append("/urls/search_suggest_query");
        Cursor cursor = activity.getContentResolver().query(Uri.parse(where.toString()), projectionSuggestions, null, null, null);
        SuggestionAdapter adapter = new SuggestionAdapter(activity, cursor);
        urlInput.setAdapter(adapter);
        // These listeners are attached only after the initial dashboard switch, so clearing the
        // text in that switch does not reach the text watcher.
        urlInput.setOnEditorActionListener(new UrlBarEditorActionListener(UrlBar.this));
        urlInput.setOnItemClickListener(new SuggestionItemClickListener(this, adapter));
        urlInput.addTextChangedListener(textWatcher);

	}

    /**
     * Mode values stored in mode. mEditing becomes true only when the editing layout is applied
     * and is reset whenever editing is left.
     */
    private static final int SWITCH_TO_DASHBOARD = 1;
	private static final int SWITCH_TO_NORMAL = 2;
	private static final int SWITCH_TO_EDITING = 3;
	private boolean mEditing = false;
	/**
	 * Leaving edit mode hides the soft keyboard (only if editing had begun), calls
	 * requestContentFocus on the current tab, closes the dropdown and drops focus. Suggestions
	 * are enabled only while editing. Calling again with the current mode re-shows the dropdown
	 * when editing and otherwise only refreshes the engine icon.
	 */
	private void switchToType(int nType) {
	    AppLogger.debugLog(TAG, "switchToType: oldType="+mode+"  newType="+nType);
	    if (mode != nType) {
	        // finish editing state if previous mode is mode edit
            if (mode == SWITCH_TO_EDITING) { 
                AppLogger.debugLog(TAG, "clearEditingFlag mEditing = " + mEditing);
                if (mEditing) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    }
                }
                if(TabControl.getInstance() != null && TabControl.getInstance().getCurrentTab() != null)
                TabControl.getInstance().getCurrentTab().requestContentFocus();
                mEditing = false;
                urlInput.dismissDropDown();
                urlInput.clearFocus();
            }
            if (nType == SWITCH_TO_EDITING) {
                SuggestionAdapter.suggestionsEnabled = true;
            } else {
                SuggestionAdapter.suggestionsEnabled = false;
            }
            // mode is assigned before the layout switch, so helpers called from the cases below,
            // such as checkUrl, already see the new mode.
            mode = nType;
            // finish a switch
            switch (mode) {
            // Dashboard shows an empty input, hides the visit, cancel and search controls, and
            // disables refresh.
            case SWITCH_TO_DASHBOARD:
                AppLogger.debugLog(TAG, "switch url bar to dashboard mode");
                urlFrame.setVisibility(View.VISIBLE);
                urlInput.setVisibility(View.VISIBLE);
                urlInput.setSelected(false);
                urlInput.setPadding(browseModePaddingLeft, paddingTop, paddingRight, paddingBottom);

                urlInput.setText("");
                refreshButtonFrame.setEnabled(false);
                searchFrame.setVisibility(View.GONE);
                visitButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);

                TabControl tc = TabControl.getInstance();
                TitleView tt = TitleView.getInstance();
                // The tab title is set only when both singletons exist. For a current tab whose
                // type is 1, that tab's own title is kept; otherwise the dashboard string is used,
                // in both cases with about:dashboard as the URL.
                if (tc != null && tt != null) { 
                    TabView curTabView = TabControl.getInstance().getCurrentTab();
                    if (curTabView != null && curTabView.getTabType() == 1) {
                        tt.setTabTitle(tc.getCurrentIndex(), curTabView.getTitle(), "about:dashboard");
                    } else {
                        tt.setTabTitle(tc.getCurrentIndex(), activity.getText(R.string.dashboard_title).toString(), "about:dashboard");
                    }
                    updateSecurityIcon(null, null);
                }

                indicatorButtonFrame.setVisibility(View.VISIBLE);
                indicatorButton.setImageResource(R.drawable.urlbar_ic_search);
                // In dashboard mode the indicator shows the search icon and does not react to
                // clicks.
                indicatorButtonFrame.setClickable(false);
                refreshButtonFrame.setVisibility(View.GONE);
                stopButtonFrame.setVisibility(View.GONE);
                clearButtonFrame.setVisibility(View.GONE);

                shareButton.setVisibility(View.VISIBLE);

                break;
            case SWITCH_TO_NORMAL:
                AppLogger.debugLog(TAG, "switch url bar to noraml mode");
                urlFrame.setVisibility(View.VISIBLE);
                urlInput.setVisibility(View.VISIBLE);
                String nsUrl = toNsScheme(url, urlTitle);
		        if(nsUrl != null) {
		            urlInput.setText(nsUrl);
		        } else {
		            if(!TextUtils.isEmpty(urlTitle))
		                urlInput.setText(urlTitle);
                    else 
                        urlInput.setText(url);
		        }
                urlInput.setPadding(browseModePaddingLeft, paddingTop, paddingRight, paddingBottom);
                urlInput.setSelected(false);
                urlInput.clearFocus();
                indicatorButtonFrame.setVisibility(View.VISIBLE);

                visitButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                searchFrame.setVisibility(View.GONE);
                
                refreshButtonFrame.setVisibility(View.VISIBLE);
                stopButtonFrame.setVisibility(View.GONE);
                clearButtonFrame.setVisibility(View.GONE);
                refreshButtonFrame.setEnabled(true);

                shareButton.setVisibility(View.VISIBLE);
                visitButton.setVisibility(View.GONE);
                
                // Runs after refresh was made visible, so a page still loading swaps it for the
                // stop button.
                updateProgressButtons();
                
                TabView curTabView = TabControl.getInstance().getCurrentTab();
                if (curTabView != null) {
                    updateSecurityIcon(curTabView.getSecurityStatus(), curTabView.getSecurityCategory());
                } else {
                    updateSecurityIcon(null, null);
                }

                break;
            case SWITCH_TO_EDITING: {
                AppLogger.debugLog(TAG, "switch url bar to url edit mode  murl="+url);
                // When the url has a special display form, editing starts from empty text;
                // otherwise it starts from the raw url. Select-all-on-focus lets typing replace
                // the whole url.
                String nsUrl2 = toNsScheme(url, urlTitle);
                if(nsUrl2 != null) {
                    urlInput.setText("");
                } else {
                    urlInput.setText(url);
                }
                urlFrame.setVisibility(View.VISIBLE);
                urlInput.setSelectAllOnFocus(true);
                urlInput.setPadding(editModePaddingLeft, paddingTop, paddingRight, paddingBottom);
                urlInput.setSelected(true);
                urlInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                shareButton.setVisibility(View.GONE);
                refreshButtonFrame.setVisibility(View.GONE);
                stopButtonFrame.setVisibility(View.GONE);
                indicatorButtonFrame.setVisibility(View.GONE);
                searchFrame.setVisibility(View.VISIBLE);
                
                mEditing = true;
                break;
                }
            default:
                AppLogger.debugLog(TAG, "switch url bar to unknown mode");
                break;
            }
        } else if (SWITCH_TO_EDITING == mode) {
            urlInput.showDropDown();
        }
        
        // The boolean passed here is true in dashboard and normal mode and false while editing or
        // in any other mode.
        SearchEngines.setSearchIcon(searchEnginesButton, mode == SWITCH_TO_DASHBOARD || mode == SWITCH_TO_NORMAL);
        
    }
	
	private static String toNsScheme(String oriUrl, String urlTitle) {
	    String temString = null;
	    if(oriUrl == null || oriUrl.isEmpty()) {
            return null;
	    }
	    if((hasHost(oriUrl, "m.gameportal.example")&&oriUrl.contains("jt"))
	           || oriUrl.startsWith("file:")) {
	        return urlTitle;
	    }
	    if(hasHost(oriUrl, "tester.vendor.example")) {
	        if(urlTitle != null && !urlTitle.isEmpty()) {
                temString = urlTitle;
            } else {
                try {
                    temString = oriUrl.replace("http://tester.vendor.example/", "ns:");
                }catch(Exception e) {
                    temString = null;
                }
            }
	    } else if(hasHost(oriUrl, "cloud.vendor.example")) {
	        if(urlTitle != null && !urlTitle.isEmpty()) {
                temString = urlTitle;
            } else {
                try {
                    temString = oriUrl.replace("http://cloud.vendor.example/", "ns:");
                }catch(Exception e) {
                    temString = null;
                }
            }
	    }
        return temString;
	}

	private static boolean hasHost(String url, String host) {
	    String h = Uri.parse(url).getHost();
	    if (h == null) {
	        return false;
	    }
	    h = h.toLowerCase(Locale.US);
	    return h.equals(host) || h.endsWith("." + host);
	}
	
	
	
	/**
	 * A progress of 0 or at least 100 shows refresh, 1 to 99 shows stop, and a negative value
	 * hides both. For example, 45 shows stop. The method does nothing when there is no current
	 * tab.
	 */
	private void updateProgressButtons() {
        if (TabControl.getInstance() == null || TabControl.getInstance().getCurrentTab() == null)
            return;
        int progress = TabControl.getInstance().getCurrentTab().getProgress();
        AppLogger.debugLog(TAG, "switchToType progress = " + progress);
        if (progress != 0 && progress < 100) {
            if (progress < 0) {
                AppLogger.debugLog(TAG, "switchToType gone gone ");
                stopButtonFrame.setVisibility(View.GONE);
                refreshButtonFrame.setVisibility(View.GONE);
            } else {
                AppLogger.debugLog(TAG, "switchToType visiblity gone ");
                stopButtonFrame.setVisibility(View.VISIBLE);
                refreshButtonFrame.setVisibility(View.GONE);
            }
        } else { 
            AppLogger.debugLog(TAG, "switchToType gone visiblity ");
            stopButtonFrame.setVisibility(View.GONE);
            refreshButtonFrame.setVisibility(View.VISIBLE);
        }
    }
	
	@Override
	public final void refresh() { restoreMode(); }
	
	/**
	 * An empty query is ignored. The value passed in selects the tag given to DeviceRecorder: 1 or
	 * 2 gives "1-4", 4 gives "1-2", 8 gives "1-1", and any other value, including the 32 used by
	 * the visit button, gives "1-3". The same value is then passed on to loadUrl.
	 */
	public final void search(int defaultVerbatim) {
		String query = urlInput.getText().toString();
		if (!TextUtils.isEmpty(query)) {

            AppLogger.debugLog(TAG, " type = " + defaultVerbatim);
            switch (defaultVerbatim) {
            case 1:
            case 2:
                DeviceRecorder.recordUrlWithoutSource(query, "1-4");
                break;
            case 4:
                DeviceRecorder.recordUrlWithoutSource(query, "1-2");
                break;
            case 8:
                DeviceRecorder.recordUrlWithoutSource(query, "1-1");
                break;
            default:
                DeviceRecorder.recordUrlWithoutSource(query, "1-3");
            }

            activity.loadUrl(query, defaultVerbatim);
        }
	}
	
	/**
	 * Acts only when appTabId is 1. After switching to normal, it forces the stop button,
	 * overriding whatever updateProgressButtons chose from the tab's current progress.
	 */
	public final void onPageStarted(int appTabId, String murl, String mtitle) {
		AppLogger.debugLog(TAG, "onPageStarted type = " + appTabId);
		if(appTabId != 1) {
			return ;
		}
		AppLogger.debugLog(TAG, "urlbar onPageStarted----------");
        setUrlTitle(murl, mtitle);
        switchToType(SWITCH_TO_NORMAL);
        stopButtonFrame.setVisibility(View.VISIBLE);
        refreshButtonFrame.setVisibility(View.GONE);
	}
	
	/**
	 * Returns only when both arguments are null; if one is null, it is still stored. The visible
	 * text changes only in normal mode, so a URL arriving while the user is editing does not
	 * overwrite the typed text.
	 */
	public final void setUrlTitle(String murl, String mtitle) {
        AppLogger.debugLog(TAG,"setUrlTitle url="+murl+"  title="+mtitle);
        if(murl == null && mtitle == null)
            return ;
        url = murl;
        urlTitle = mtitle;
        if(mode == SWITCH_TO_NORMAL) {
            String nsUrl = toNsScheme(url, urlTitle);
            if (nsUrl != null) {
                urlInput.setText(nsUrl);
            } else {
                if (!TextUtils.isEmpty(mtitle))
                    urlInput.setText(mtitle);
                else
                    urlInput.setText(url);
            }
        }
    }
	
	public final ImageButton  getIndicatorButton(){
	    return indicatorButton;
	}

	/**
	 * Acts only when typed is 1 and the bar is in normal mode; otherwise it returns before the
	 * stop and refresh buttons are reset.
	 */
	public final void onPageFinished(int typed, String murl, String mtitle) {
		if(typed != 1) {
			return ;
		}
		AppLogger.debugLog(TAG, "urlbar onPageFinished----------");
        if (mode == SWITCH_TO_NORMAL) {
            setUrlTitle(murl, mtitle);
        } else {
            return;
        }

	    if (stopped) {
            stopped = false;
        }
		stopButtonFrame.setVisibility(View.GONE);
		refreshButtonFrame.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Maps the status string to an indicator drawable. "harm" gives the harm icon. "certified"
	 * gives the finance icon when the category is "bank" and the certificate icon otherwise.
	 * "secure" gives the certificate icon. The two https strings give their own icons. A null or
	 * unknown status posts the current tab's favicon instead, and nothing at all when there is no
	 * tab. Either update is posted to the handler, so it runs later on this view's thread rather
	 * than inside this call.
	 */
	public final void updateSecurityIcon(String murl, String originUrl) {
	    int drawableId = R.drawable.urlbar_ic_certificate;
	    AppLogger.debugLog(TAG, "strSecurity="+murl);
	    if (murl != null) {
            if (murl.equals("harm")) {
                drawableId = R.drawable.urlbar_ic_harm;
            } else if (murl.equals("certified")) {
                if (originUrl != null && originUrl.equals("bank")) {
                    drawableId = R.drawable.urlbar_ic_finance;
                } else {
                    drawableId = R.drawable.urlbar_ic_certificate;
                }
            } else if (murl.equals("secure")) {
                drawableId = R.drawable.urlbar_ic_certificate;
            } else if (murl.equals("https_secure")) {
                drawableId = R.drawable.urlbar_ic_secure;
            } else if (murl.equals("https_patial_secure")) {
                drawableId = R.drawable.urlbar_ic_partialsecure;
            } else {
            	drawableId = -1;
            }
        }else{
        	drawableId = -1;
        }
        TabView tv = TabControl.getInstance().getCurrentTab();
        if(drawableId != -1){
        	Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources()
                    , drawableId);
        	 BitmapDrawable d = new BitmapDrawable(activity.getResources(), bitmap);
        	 handler.post(new FaviconDrawableRunnable(this, d));
        }else if(tv != null){
        	handler.post(new FaviconBitmapRunnable(this, tv));
        }
    }
	
	public final String getUrl() { return url; }

    /**
     * Clears the input's focus first, because it can hold focus while the bar itself clears.
     */
    @Override
    public void clearFocus() {
        if(urlInput.isFocused()){
            urlInput.clearFocus();
        }
        super.clearFocus();
    }
	
	public final String getUrlTitle() { return urlTitle; }
	
	/**
	 * For view type 0 it wipes url and title and shows the dashboard. For view type 1 it copies
	 * the tab's url and title. If the bar is already in normal mode, switchToType changes nothing,
	 * so the explicit setUrlTitle, progress and security calls are what refresh the display. Other
	 * view types leave the bar untouched.
	 */
	public final void refreshUrlBar() {
        AppLogger.debugLog(TAG, "refreshUrlBar...");
        final TabView tv = TabControl.getInstance().getCurrentTab();
        if (tv == null) {
            AppLogger.debugLog(TAG, "failed to switch mode for the current tab is null");
        } else {
                if (tv.getViewType() == 0) {
                    url = "";
                    urlTitle = "";
                    switchToType(SWITCH_TO_DASHBOARD);
                } else if(tv.getViewType() == 1) {
                    this.urlTitle = tv.getTitle();
                    this.url = tv.getUrl();
                    Log.d(TAG, "refreshUrlBar mUrl = " + url + " mUrlTitle " + urlTitle);
                    switchToType(SWITCH_TO_NORMAL);
                    setUrlTitle(url, urlTitle);
                    updateProgressButtons();
                    updateSecurityIcon(tv.getSecurityStatus(), tv.getSecurityCategory());
                }
        }
    }
	
	/**
	 * Instance field initializers run after the superclass constructor but before init, so
	 * textWatcher and handler are already set when init uses them.
	 */
	private TextWatcher textWatcher = new UrlTextWatcher(this);
	
	private Handler handler = new Handler();
	/**
	 * Hide or show the go button depending on the state of the UrlAutoComplete
	 * text field.
	 */
	protected final void checkUrl() {
        if (mode == SWITCH_TO_EDITING) {
            AppLogger.debugLog(TAG, "checkUrl..........................");
            if (urlInput.getText() == null) {
                return ;
            }
            final String text = urlInput.getText().toString().trim();
            boolean isEmpty = TextUtils.isEmpty(text);
            if (!text.equalsIgnoreCase(url) && !isEmpty) {
                visitButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
            } else {
                visitButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
            }
            clearButtonFrame.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }
	
	/**
	 * View type 0 restores the dashboard and any other type restores normal mode, which also ends
	 * editing. With no TabControl or no current tab, the mode is left unchanged and only a log
	 * line is written.
	 */
	public final void restoreMode() {
		TabControl tctrl = TabControl.getInstance();
		if(tctrl != null) {
			TabView tabView = tctrl.getCurrentTab();
			if (tabView != null) {
                if (tabView.getViewType() == 0) {
                    AppLogger.debugLog(TAG, "urlbar switch back to TYPE_DASHBOARD");
                    switchToType(SWITCH_TO_DASHBOARD);
                } else {
                    AppLogger.debugLog(TAG, "urlbar switch back to TYPE_NORMAL");
                    switchToType(SWITCH_TO_NORMAL);
                }
            } else {
                AppLogger.debugLog(TAG, "urlbar switch back to TYPE_DASHBOARD");
            }
		} else {
		    AppLogger.debugLog(TAG, "TabControl.getInstance() = null");
		}
	}
	
	public final boolean isEditing() { return mode == SWITCH_TO_EDITING; }
	
	/**
	 * The popup is created lazily by the search-frame click, so this does nothing until the popup
	 * has been opened once.
	 */
	public final void dismissQuickAction() {
		if (quickActionPopup != null) quickActionPopup.hideSuggestions();
	}

    /**
     * Leaving edit mode happens through restoreMode, so the keyboard is hidden there. The visit
     * button runs search with 32 before that; cancel only restores the mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.urlbar_clearbtn_frame:
        	urlInput.setText("");
        	break;
        case R.id.urlbar_visitebtn:
            AppLogger.debugLog(TAG, "cancel editing ...........");
            search(32);
            restoreMode();
            AppLogger.log("TitleView", "VisiteBtn");
            break;
        case R.id.urlbar_cancelbtn:
            AppLogger.debugLog(TAG, "cancel editing ...........");
            restoreMode();
            AppLogger.log("TitleView", "CancelEditUrl");
            break;
        case R.id.urlbar_url:
            AppLogger.debugLog(TAG, "clicked url view, edit the url ");
            switchToType(SWITCH_TO_EDITING);
            AppLogger.log("TitleView", "ClickUrlInput");
            break;
        // Saves the tab's scroll position before reloading with -2, then shows stop immediately
        // without waiting for onPageStarted.
        case R.id.urlbar_refreshbtn_frame:
            AppLogger.debugLog(TAG, "reload url ...... mUrl = " + url);
            if (TabControl.getInstance() != null && TabControl.getInstance().getCurrentTab() != null)
                TabControl.getInstance().getCurrentTab().saveScrollForReload();
            activity.loadUrl(url, urlTitle, -2);
            stopButtonFrame.setVisibility(View.VISIBLE);
            refreshButtonFrame.setVisibility(View.GONE);
            AppLogger.log("TitleView", "Refresh");
            break;
        case R.id.urlbar_stopbtn_frame:
            AppLogger.debugLog(TAG, "stop loading url ......mUrl = " + url);
            if (TabControl.getInstance() != null && TabControl.getInstance().getCurrentTab() != null)
            	TabControl.getInstance().getCurrentTab().stopLoading();
            stopped = true;
            stopButtonFrame.setVisibility(View.GONE);
            refreshButtonFrame.setVisibility(View.VISIBLE);
            AppLogger.log("TitleView", "Stop");
            break;
        case R.id.urlbar_search_frame:
            AppLogger.debugLog(TAG, "OnClick showSearchEnginQuickAction");
            if(quickActionPopup == null)
                quickActionPopup = new SearchEngines();
            quickActionPopup.setupSuggestions(searchEnginesButton);
            AppLogger.log("TitleView", "ClickSearchEngin");
            break;
        case R.id.urlbar_share:
            final TabControl tc = TabControl.getInstance();
            // Passes the current tab's index, held in scrollY, together with the URL and title
            // text currently shown by TitleView.
            final int scrollY = tc.getCurrentTab().getTabIndex();
            String uu = TitleView.getInstance().getUrlText();
            String tt = TitleView.getInstance().getTitleText();
            ShareUtils.shareWithTab(activity, tt, uu, scrollY);
            AppLogger.log("TitleView", "ClickSearchEngin");
            break;
        // A "harm" or "dangerous" status posts one runnable and any other non-null status posts
        // the other; a null status or a missing tab does nothing.
        case R.id.urlbar_indicatorbtn_frame:
            AppLogger.debugLog(TAG, "click urlbar_indicatorbtn");
            if (TabControl.getInstance() != null && TabControl.getInstance().getCurrentTab() != null) {
                String strSecurity = TabControl.getInstance().getCurrentTab().getSecurityStatus();
                if (strSecurity != null) {
                    if (strSecurity.equals("harm") || strSecurity.equals("dangerous")) {
                        handler.post(new CurrentTabActionRunnable(this));
                    } else {
                        handler.post(new CurrentTabOtherActionRunnable(this));
                    }
                }
            }
            AppLogger.log("TitleView", "Indicator");
            break;
        default:
            break;
        }
    }

    /**
     * A down event (action 0) on the input while not editing enters edit mode and requests focus.
     * It returns true, which consumes the touch, so the input's own touch handling does not run
     * for that gesture. Once editing, touches pass through normally.
     */
    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        if ((paramMotionEvent.getAction() == 0) && !mEditing && paramView.equals(urlInput)) {
            switchToType(SWITCH_TO_EDITING);
            urlInput.requestFocus();
            return true;
        }
        return false;
    }
}
