/*
 * Keeps the open tabs as children of one ViewAnimator, shows one at a time, and tracks the
 * selected child in currentIndex, which is -1 until a tab is selected. addTab, removeTab,
 * setCurrentTab and resetTab change the children or the selection and move setActive where the
 * selection changes. Each then sends a TabChangeInfo through the TabChangeObservable and updates
 * the browser activity's progress and screen mode. addTab refuses a ninth tab and never builds a
 * second tab of type 1. One shared instance lives in a static field.
 */
package com.pelvolor.browsercommon;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.UrlUtils;

import java.util.Observable;
import java.util.Observer;

public final class TabControl extends ViewAnimator {
    /**
     * Set by the private constructor and cleared by releaseInstance, so the next createInstance
     * after a release builds a new control.
     */
    private static TabControl instance = null;

    /**
     * getCurrentTab returns null while this is -1, because getChildAt gives null for an
     * out-of-range index.
     */
    private int currentIndex;

    private TabChangeObservable observable;

    /**
     * The constructor leaves all four null, and setInAnimation and setOutAnimation treat null as
     * no animation.
     */
    private Animation nextInAnimation = null;
    private Animation nextOutAnimation = null;
    private Animation prevInAnimation = null;
    private Animation prevOutAnimation = null;

    BrowserActivity browser;

    // run after the last tab has been reset
    private Runnable closeRunnable;
    /**
     * Static, so the limit warning is built once and the same Toast is shown again each time an
     * add is refused.
     */
    private static Toast toast = null;

    private TabControl(Context context) {
        super(context);

        nextInAnimation = null;
        nextOutAnimation = null;
        prevInAnimation = null;
        prevOutAnimation = null;
        currentIndex = -1;
        observable = new TabChangeObservable(this);
        closeRunnable = new CloseLastTabRunnable(this);
        // The context must be a BrowserActivity or this cast throws ClassCastException; tabs and
        // the Toast are created with it.
        browser = (BrowserActivity)context;
        instance = this;
    }

    public static TabControl getInstance() {
        return instance;
    }

    public static void releaseInstance(){
        instance = null;
    }

    /**
     * Builds the control on the first call. Later calls return the same instance detached from its
     * old parent, so it can be added to a new layout without addView failing on a view that
     * already has a parent.
     */
    public static TabControl createInstance(Context context) {
        if(instance == null) {
            instance = new TabControl(context);
        } else {
            ViewParent oldPar = instance.getParent();
            if (oldPar != null) {
                ((ViewGroup)oldPar).removeView(instance);
            }
        }
        return instance;
    }


    /**
     * Returns the position of the first child of tab type 1, or -1 if there is none; addTab uses
     * it to keep only one such tab.
     */
    private int findActiveTabIndex() {
        int activeIndex = -1;
        for (int i = 0; i < getChildCount(); ++i) {
            TabView temp = (TabView)getChildAt(i);
            if (temp != null && 1 == temp.getTabType()) {
                activeIndex = i;
                break;
            }
        }

        return activeIndex;
    }

    /**
     * Matches by reference and returns -1 for a view that is not a child; removeTab and
     * setCurrentTab both ignore -1.
     */
    public final int indexOf(TabView view) {
        for (int n = 0; n < getChildCount(); ++n) {
            TabView temp = (TabView)this.getChildAt(n);
            if (temp == view) {
                return n;
            }
        }
        return -1;
    }

    public final TabView getTab(int index) {
        TabView tab = (TabView)getChildAt(index);
        return tab;
    }

    /** Returns the newly added tab, or null when no tab was added
     *  (too many tabs, or an existing browser tab was switched to instead).
     */
    public final TabView addTab(boolean active, int iType, String contentview) {
        AppLogger.verbose("TabControl", "active=" + active);
        TabView tab = null;
        if (!canAddTab()) {
            AppLogger.verbose("TabControl", "Reach maxium, Cannot add view to flipper");
            if(toast == null) {
                toast = Toast.makeText(browser, R.string.too_many_windows_dialog_message, Toast.LENGTH_LONG);
            }
            toast.show();
        } else {
            int oldIndex = currentIndex;
            // A new tab in front goes directly after the current one, not at the end. With
            // currentIndex 2 it is inserted at 3, and later tabs shift up by one. A background tab
            // (only restoreState adds them) or the first tab goes at the end, so restored tabs keep
            // their saved order.
            int newIndex = (active && oldIndex != -1) ? oldIndex + 1 : getChildCount();

            // Ends as the selected position sent to observers: the new index for a foreground tab,
            // or the old index, which may be -1, for a background one.
            int focusIndex = newIndex;
            
            int notificationType = 1;
            switch (iType) {
            case 1:
                // If a type-1 tab already exists, it is selected and null is returned even when
                // active is false, so nothing is inserted and no add notification is sent.
                int activeTabIndex = findActiveTabIndex();
                if (activeTabIndex == -1) {
                    tab = new BrowserTab(browser, contentview);
                } else {
                    setCurrentTab(activeTabIndex);
                    return tab;
                }
                break;
            default:
                tab = new WebViewTab(browser);
            }
            tab.setPadding(0, 0, 0, 0);

            try {
                // Changes to the child list hold this control's monitor, as removeTab does around
                // removeViewAt.
                synchronized (this) {
                    super.addView(tab, newIndex);
                }
            } catch (Exception ex) {
                AppLogger.debugWithThrowable("TabControl", "TabControl addTab ", ex);
            }

            AppLogger.verbose("TabControl", "oldPos=" + oldIndex);
            AppLogger.verbose("TabControl", "newPos=" + newIndex);

            int totalCount = getChildCount();
            TabView curTab = (TabView)getChildAt(newIndex);
            String title = (curTab == null)?"":curTab.getTitle();

            if (active) {
                AppLogger.verbose("TabControl", "switch tab to new position = " + newIndex);
                currentIndex = newIndex;
                focusIndex = newIndex;
                // oldIndex still names the previously selected tab because the new one went in
                // after it.
                if (oldIndex != -1) {
                    TabView oldTab = (TabView)getChildAt(oldIndex);
                    if (oldTab != null) {
                        oldTab.setActive(false);
                    }
                }

                setDisplayedChild(newIndex);

                TabView newTab = getCurrentTab();
                if (newTab != null) {
                    newTab.setActive(true);
                }

                // A foreground add sends type 2; a background add keeps the type 1 set above.
                notificationType = 2;
            } else {
                AppLogger.verbose("TabControl", "the focus remain at old position = " + oldIndex);
                notificationType = 1;
                focusIndex = oldIndex;
            }

            TabChangeInfo info = new TabChangeInfo(
                this,
                notificationType,
                newIndex,
                -1,
                oldIndex,
                focusIndex,
                totalCount,
                title,
                null);

            observable.notifyTabChanged(info);
            // After a background add, focusIndex still names the previously selected tab.
            if (getCurrentTab() != null) {
                browser.onProgressUpdated(focusIndex, getCurrentTab().getProgress());
            }

            browser.refreshScreenMode(focusIndex);
        }

        return tab;
    }

    public final void openUrlInNewTab(String url) {
        // A type-0 request always builds a WebViewTab, so tab is null only at the eight-tab limit.
        browser.disableFloatMode();
        TabView tab = addTab(true, 0, null);
        if (tab != null) {
            tab.loadUrl(UrlUtils.normalizeUrl(url), false);
        }
    }

    public final void addObserver(Observer o) {
        observable.addObserver(o);
    }

    /** False means that there isn't any saved states from previous sessions */
    public final boolean restoreState(Bundle inState) {
        AppLogger.verbose("TabControl", "restoreState: ......");
        // A null bundle is handled like one without numTabs: both give -1 and return false.
        int numTabs = (inState == null)
                ? -1
                : inState.getInt("numTabs", -1);
        AppLogger.verbose("TabControl", "restoreState: numTabs=" + numTabs);
        if (numTabs == -1) {
            return false;
        }
        int currentTabIndex = inState.getInt("currentTabIndex", -1);
        AppLogger.verbose("TabControl", "restoreState: currentTab=" + currentTabIndex);
        // With numTabs 3 and currentTabIndex 1, tab 0 goes in the background at index 0 while
        // currentIndex stays -1. Tab 1 is added in front, but because oldIndex is -1 it goes at
        // the end, index 1, and becomes current. Tab 2 goes in the background at index 2.
        for (int i = 0; i < numTabs; ++ i) {
            AppLogger.verbose("TabControl", "restoreState: i=" + i + "...........................");
            TabView tab = null;
            if (i == currentTabIndex) {
                Bundle b = inState.getBundle("webview" + i);
                int iType = b.getInt("tabtype", 0);
                switch (iType) {
                case 1:
                	String title = b.getString("tabtitle");
                	b.getString("contentview");
                    tab = addTab(true, 1, title);
                    break;
                case 0:
                default:
                    tab = addTab(true, 0, null);
                    break;
                }
                // Only the selected tab falls back to about:dashboard when restoring fails; the
                // background branch ignores the result.
                if (!tab.restoreState(inState.getBundle("webview" + i))) {
                    AppLogger.verbose("TabControl", "Fail in restoreState, load home page.");
                    tab.loadUrl("about:dashboard", false);
                }
            } else {
                AppLogger.verbose("TabControl", "add an inactive tab ");
                Bundle b = inState.getBundle("webview" + i);
                int iType = b.getInt("tabtype", 0);
                switch (iType) {
                case 1:
                	String title = b.getString("tabtitle");
                	b.getString("contentview");
                    tab = addTab(false, 1, title);
                    break;
                case 0:
                default:
                    tab = addTab(false, 0, null);
                    break;
                }
                Bundle bundle = inState.getBundle("webview" + i);
                if (bundle != null) tab.restoreState(bundle);
            }
        }
        return true;
    }

    public final Observable getObservable() {
        return observable;
    }

    public final void setCurrentTab(int newposition) {
        int oldposition = currentIndex;
        // -1, which indexOf gives for a view that is not a child, and the index already selected
        // are both ignored, so no notification is sent.
        if (newposition == -1) {
            return;
        }

        if (newposition == currentIndex) {
            return;
        }

        // The old tab is deactivated before currentIndex moves, because getCurrentTab reads
        // currentIndex.
        TabView oldTab = getCurrentTab();
        if (oldTab != null) {
            browser.resetProgressBar();
            oldTab.setActive(false);
        }

        currentIndex = newposition;

        setDisplayedChild(currentIndex);

        // Observers, progress and screen mode are updated only when the new index holds a tab;
        // type 8 carries oldposition as the previous index.
        if (getCurrentTab() != null) {
            getCurrentTab().setActive(true);

            int focusIndex = currentIndex;
            int totalCount = getChildCount();
            String title = getCurrentTab().getTitle();
            TabChangeInfo info = new TabChangeInfo(
                this,
                8,
                -1,
                -1,
                oldposition,
                focusIndex,
                totalCount,
                title,
                null);

            observable.notifyTabChanged(info);

            browser.onProgressUpdated(focusIndex, getCurrentTab().getProgress());
            browser.switchScreenMode(focusIndex);
        }
    }

    public final void loadUrlInCurrentTab(String url) {
        // While there is room, the URL opens in a new foreground tab, marked as a new window. Only
        // at the tab limit is it loaded into the existing current tab.
        if (canAddTab()) {
            openUrlInNewTab(url);
            // openUrlInNewTab made the new tab current, so this flag is set on it.
            getCurrentTab().setOpenedInNewWindow(true);
        } else {
            getCurrentTab().loadUrl(url, false);
        }
    }

    public final boolean isCurrentTab(TabView t) {
        return indexOf(t) == currentIndex;
    }

    public final void removeTab(int removedIndex) {
        AppLogger.verbose("TabControl", "removeTab: removedIndex=" + removedIndex);
        // Out-of-range indexes are ignored, including the -1 that removeTabView passes for a view
        // that is not a child.
        if (removedIndex < 0 || removedIndex > getChildCount() - 1) {
            return;
        }

        if (getChildCount() == 1) {
            TabView tab = getCurrentTab();
            // The last tab is never deleted outright. A lone type-1 tab is replaced: a webview tab
            // is added after it, and removing the old tab then takes the multi-tab path. With
            // currentIndex 0, the new tab lands at 1, the old one is removed at 0, and
            // currentIndex drops back to 0.
            if (tab != null && 1 == tab.getTabType()) {
                addTab(true, 0, null);
                removeTabView(tab);
            } else if (tab != null) {
                // A lone webview tab is reset in place, and a type-8 notification with every index
                // 0 follows.
                tab.clearHistory();
                tab.loadUrl("about:dashboard", false);
                tab.recreateWebView();

                int totalCount = getChildCount();
                TabChangeInfo info = new TabChangeInfo(
                    this,
                    8,
                    0,
                    0,
                    0,
                    0,
                    totalCount,
                    "",
                    null);

                observable.notifyTabChanged(info);

                browser.runOnUiThread(closeRunnable);
            }
            return;
        }

        // The tab is deactivated before it leaves the child list and destroyed only after it has
        // left.
        TabView removedTab = (TabView)getChildAt(removedIndex);
        if (removedTab != null) {
            removedTab.setActive(false);
        }

        browser.resetProgressBar();

        synchronized (this) {
            removeViewAt(removedIndex);
        }

        if (removedTab != null) {
            removedTab.destroy();
        }

        int oldIndex = currentIndex;

        // currentIndex follows the selected tab: it stays the same when a later tab goes, and
        // drops by one when an earlier tab goes, because the children shift down.
        if (removedIndex > currentIndex) {
            AppLogger.verbose("TabControl", "remove tab at index=" + removedIndex);
        } else if (removedIndex < currentIndex) {
            currentIndex--;
        } else {
            // When the selected tab itself goes, the next tab slides into its index; if it was the
            // last, the selection steps back. With four tabs and currentIndex 3, removing 3 leaves
            // three children, so currentIndex becomes 2.
            if (currentIndex == getChildCount())
                --currentIndex;
            setDisplayedChild(currentIndex);

            TabView currentTab = getCurrentTab();
            if (currentTab != null)
                currentTab.setActive(true);
        }

        int focusIndex = currentIndex;
        int totalCount = getChildCount();
        String title = "";
        String url = "";
        TabView tab = getCurrentTab();
        if (tab != null) {
            title = tab.getTitle();
            url = tab.getUrl();
        }

        // Type 4 carries the removed index and, unlike the other notifications, the URL of the tab
        // that is now current.
        TabChangeInfo info = new TabChangeInfo(
            this,
            4,
            -1,
            removedIndex,
            oldIndex,
            focusIndex,
            totalCount,
            title,
            url);

        observable.notifyTabChanged(info);

        browser.onProgressUpdated(focusIndex, getCurrentTab().getProgress());
        browser.switchScreenMode(focusIndex);
    }

    public final void removeTabView(TabView view) {
        if (view != null) {
            int pos = indexOf(view);
            removeTab(pos); // notify observe
        }
    }

    public final boolean canAddTab() {
        int count = getChildCount();
        AppLogger.verbose("TabControl", "getChildCount=" + count);
        return count < 8;
    }

    /**
     * Resets a tab in place, as removeTab does for a lone webview tab, but does not post
     * closeRunnable. The type-8 notification is sent even when index holds no tab, with index in
     * all four index arguments.
     */
    public final void resetTab(int index) {
        TabView tab = getTab(index);
        if (tab != null) {
            tab.clearHistory();
            tab.loadUrl("about:dashboard", false);
            tab.recreateWebView();
        }

        int totalCount = getChildCount();

        TabChangeInfo info = new TabChangeInfo(
            this,
            8,
            index,
            index,
            index,
            index,
            totalCount,
            "",
            null);

        observable.notifyTabChanged(info);
    }

    public final void switchToTab(TabView tab) {
        int index = indexOf(tab);
        setCurrentTab(index);
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final TabView getCurrentTab() {
        TabView tab = (TabView)getChildAt(currentIndex);
        return tab;
    }

    public final void resumeAllTabs() {
        for (int i = 0; i < getChildCount(); ++i) {
            TabView tab = (TabView)getChildAt(i);
            tab.onResume();
        }
    }

    /**
     * In mobile mode, loads every page again through the gateway (reloadThroughGateway).
     */
    public final void reloadAllTabs() {
        for (int i = 0; i < getChildCount(); ++i) {
            ((TabView)getChildAt(i)).reloadThroughGateway();
        }
    }

    public final void clearAllTabs() {
        // Selecting tab 0 first keeps currentIndex unchanged while the higher tabs are removed.
        setCurrentTab(0);
        browser.openDashboard();
        // Going from the highest index down keeps each remaining index valid. The final
        // removeTab(0) meets a single child, so that tab is reset or replaced rather than deleted;
        // with three tabs, 2 and 1 are deleted and tab 0 is kept.
        for (int i = getChildCount() - 1; i >= 0; --i) {
            removeTab(i);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        AppLogger.verbose("TabControl", "onConfigurationChanged......................................");
        for (int i = 0; i < getChildCount(); ++i) {
            AppLogger.verbose("TabControl", "onConfigurationChanged......................................i=" + i);
            TabView tab = (TabView)getChildAt(i);
            tab.onConfigurationChanged(config);
        }
    }

    @Override
    public final void setDisplayedChild(int whichChild) {
        AppLogger.verbose("TabControl", "setDisplayedChild ----------------------------" + whichChild);
        // A higher index takes nextInAnimation, a lower one takes prevInAnimation, and the same
        // index keeps whatever in-animation was set before.
        if(whichChild > getDisplayedChild()) {
            setInAnimation(nextInAnimation);
        }else if(whichChild<getDisplayedChild()){
            setInAnimation(prevInAnimation);
        }
        super.setDisplayedChild(whichChild);
    }

    @Override
    public final void showNext() {
        // Stops at the last child instead of wrapping around to the first, as
        // ViewAnimator.showNext does.
        if(getChildCount()>1 && getDisplayedChild() < getChildCount() - 1) {
            setInAnimation(nextInAnimation);
            setOutAnimation(nextOutAnimation);
            super.showNext();
        } else {
            AppLogger.verbose("TabControl", "Reach the end of flipper, cannot show the next view");
            return;
        }
    }

    @Override
    public final void showPrevious() {
        // Stops at the first child instead of wrapping around to the last.
        if(getChildCount()>1 && getDisplayedChild() > 0) {
            setInAnimation(prevInAnimation);
            setOutAnimation(prevOutAnimation);
            super.showPrevious();
        } else {
            AppLogger.verbose("TabControl", "Reach the head of flipper, cannot show the next view");
            return;
        }
    }
}
