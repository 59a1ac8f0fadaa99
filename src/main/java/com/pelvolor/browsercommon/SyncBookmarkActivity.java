/*
 * Screen for copying bookmarks between this device and a cloud account. When the user is logged
 * in, it shows the local bookmark count and sync time, requests the cloud summary, and wires the
 * upload and download buttons; otherwise it shows a login prompt. Uploads and downloads start 1000
 * ms after a progress dialog appears. Each new request cancels the previous one of its kind, and
 * onDestroy cancels any that were created. A static list of SimpleListener objects receives
 * onDone() from notifyListeners().
 */
package com.pelvolor.browsercommon;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvolor.api.GetBookmarkInfoRequest;
import com.pelvolor.api.GetBookmarkRequest;
import com.pelvolor.api.SetBookmarkRequest;
import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.browsercommon.quickaccess.Bookmarks;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.HeaderBar;
import com.pelvolor.browsercommon.user.UserHelper;
import com.pelvolor.browsercommon.user.UserListener;
import com.pelvolor.browsercommon.util.AppLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SyncBookmarkActivity extends BaseActivity implements View.OnClickListener {
    private final int CODE_NONE = 0;
    private final int CODE_NO_BOOKMARKS = 1;
    private final int CODE_UPLOADED = 2;
    private final int CODE_DOWNLOADED = 3;
    private final int CODE_CONFLICT = 4;
    private final int CODE_ERROR = 5;
    private final int CODE_CANCELLED = 6;
    private final int CODE_TIMEOUT = 7;
    private final int CODE_UNKNOWN = 8;
    private final String CLOUD_COUNT_KEY = "cloud_bookmark_count";
    private final String CLOUD_TIME_KEY = "cloud_bookmark_time";
    private final String CLOUD_POSSESSOR_KEY = "cloud_bookmark_possessor";
    /**
     * Static, so it is shared by every instance. When true, onCreate and onNewIntent create a
     * loading dialog and post the setup work instead of running it at once.
     */
    public static boolean loadingPending = false;
    /**
     * Registered with UserHelper only on the loadingPending path. onDestroy clears every
     * UserHelper listener, not just this one.
     */
    private UserListener loginListener = new SyncBookmarkUserListener(this);
    SimpleDateFormat dateFormat;
    private Button logoutButton;
    ProgressDialog syncDialog;
    ProgressDialog loadingDialog;
    private HeaderBar headerBar;
    TextView cloudInfoView;
    TextView possessorView;
    private TextView deviceInfoView;
    Button uploadButton;
    Button downloadButton;
    /**
     * Local bookmark count read in setupContent; a value of 0 makes the upload button ask for
     * confirmation first.
     */
    private int localCount;
    private long localModifiedTime;
    /**
     * Cloud bookmark count; a value of 0 makes the download button ask for confirmation first.
     */
    int cloudCount;
    String cloudPossessor;
    long cloudTime;
    private GetBookmarkInfoRequest syncTask;
    GetBookmarkRequest downloadTask;
    SetBookmarkRequest uploadTask;
    /**
     * Runs the delayed upload and download work, and receives message 1 when loading local
     * bookmarks for upload fails.
     */
    Handler handler = new SyncBookmarkHandler(this);
    /**
     * Static and shared by all instances, so registrations outlive any single activity until they
     * are removed.
     */
    static List listeners = new ArrayList();

    //监听接口
    public static void addListener(SimpleListener listener) {
        // Removing before adding keeps one entry per listener and moves a re-added listener to the
        // end of the notify order.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
        listeners.add(listener);
    }

    public static void removeListener(SimpleListener listener) {
        listeners.remove(listener);
    }

    /**
     * Dismisses only a dialog that exists and is showing, so the call does nothing before a sync
     * dialog has been created.
     */
    static void dismissSyncDialog(SyncBookmarkActivity activity) {
        if (activity.syncDialog != null && activity.syncDialog.isShowing()) {
            activity.syncDialog.dismiss();
        }
    }

    @SuppressWarnings("unchecked")
    static void notifyListeners() {
        // The list is iterated directly, so a listener must not add or remove listeners inside
        // onDone(). Doing so throws ConcurrentModificationException.
        for (SimpleListener listener : (List<SimpleListener>) listeners) {
            listener.onDone();
        }
    }

    /**
     * Shows the loading dialog only if it was created and is not already visible. An exception
     * from show() is logged rather than rethrown.
     */
    static void showLoadingDialog(SyncBookmarkActivity activity) {
        if (activity.loadingDialog != null && !activity.loadingDialog.isShowing()) {
            try {
                activity.loadingDialog.show();
            } catch (Exception e) {
                AppLogger.error(activity.tag, "showContentViewProgressDialog", e);
            }
        }
    }

    /**
     * Builds the content behind the loading dialog.
     */
    static void refreshCloudInfo(SyncBookmarkActivity activity) {
        // Requires loadingDialog to be non-null, because showLoadingDialog skips a null dialog but
        // the dismiss below would throw. setupContent runs on the calling thread between show and
        // dismiss.
        showLoadingDialog(activity);
        activity.setupContent();
        activity.loadingDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With loadingPending set, the runnable is posted to the handler, so it runs after
        // onCreate returns.
        if (loadingPending) {
            UserHelper.addListener(loginListener);
            loadingDialog = new ProgressDialog(this);
            // Feature 1 is Window.FEATURE_NO_TITLE, which hides the dialog's title area.
            loadingDialog.requestWindowFeature(1);
            loadingDialog.setMessage(getText(R.string.tab_loading));
            handler.post(new SyncCloudRefreshRunnable(this));
        } else {
            setupContent();
        }
    }

    /**
     * Chooses the layout by login state. When logged in, both transfer buttons start disabled, a
     * cloud info request is sent, and the local count and last sync date (yyyy-MM-dd) are shown.
     * When not logged in, the security layout gets close and login handlers.
     */
    @SuppressWarnings("unchecked")
    private void setupContent() {
        if (UserHelper.peekInstance().isLoggedIn()) {
            setContentView(R.layout.sync_bookmark);
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            cloudInfoView = (TextView) findViewById(R.id.sync_cloud);
            possessorView = (TextView) findViewById(R.id.bookmarks_possessor);
            deviceInfoView = (TextView) findViewById(R.id.sync_device);
            uploadButton = (Button) findViewById(R.id.bookmark_upload);
            downloadButton = (Button) findViewById(R.id.bookmark_download);
            logoutButton = (Button) findViewById(R.id.bookmark_logout);
            uploadButton.setEnabled(false);
            downloadButton.setEnabled(false);
            uploadButton.setOnClickListener(this);
            downloadButton.setOnClickListener(this);
            logoutButton.setOnClickListener(this);
            if (GetBookmarkInfoRequest.isLoggedIn()) {
                // An earlier info request is cancelled before the new one is sent, so syncTask
                // holds only the latest one.
                if (null != syncTask) {
                    syncTask.cancel();
                }
                syncTask = new GetBookmarkInfoRequest(this);
                syncTask.setListener(new CloudSyncCallback(this));
                syncTask.send();
            }
            localCount = BookmarkHistory.getBookmarkCount(this);
            localModifiedTime = BrowserSettings.getInstance().getSyncBookmarkTime();
            // The long sync time is boxed and formatted as milliseconds since the epoch.
            deviceInfoView.setText(
                    getText(R.string.sync_bookmarks_count).toString() + localCount
                            + "\n" + getText(R.string.sync_bookmarks_modified).toString()
                            + dateFormat.format(localModifiedTime));
            cloudInfoView.setText(getText(R.string.sync_data_form_cloud));
            headerBar = (HeaderBar) findViewById(R.id.header_bar);
            headerBar.setLeftClickListener(this);
        } else {
            setContentView(R.layout.sync_bookmark_security);
            ((HeaderBar) findViewById(R.id.header_bar)).setLeftClickListener(new SyncCloseClickListener(this));
            ((Button) findViewById(R.id.bookmarks_login)).setOnClickListener(new SyncLoginClickListener(this));
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Same deferral as onCreate, except that a fresh loading dialog replaces any earlier one
        // and SyncDisplayRefreshRunnable is posted instead.
        if (loadingPending) {
            UserHelper.addListener(loginListener);
            loadingDialog = new ProgressDialog(this);
            loadingDialog.requestWindowFeature(1);
            loadingDialog.setMessage(getText(R.string.tab_loading));
            handler.post(new SyncDisplayRefreshRunnable(this));
        } else {
            setupContent();
        }
    }


    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every UserHelper listener, then cancels whichever of the download, upload and
        // cloud info requests were created.
        UserHelper.clearListeners();
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        if (uploadTask != null) {
            uploadTask.cancel();
        }
        if (syncTask != null) {
            syncTask.cancel();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bookmark_upload: {
                // With no local bookmarks, the user must confirm in a dialog whose OK button runs
                // SyncUploadConfirmListener and whose Cancel does nothing. Otherwise the progress
                // dialog shows at once and SyncUploadRunnable runs 1000 ms later.
                if (localCount == 0) {
                    new AlertDialog.Builder(this)
                            .setTitle(getText(R.string.sync_re_upload))
                            .setMessage(getText(R.string.sync_isre_upload))
                            .setPositiveButton(getText(R.string.sync_ok_btn), new SyncUploadConfirmListener(this))
                            .setNegativeButton(getText(R.string.sync_cancel_btn), null)
                            .show();
                } else {
                    showSyncDialog();
                    handler.postDelayed(new SyncUploadRunnable(this), 1000);
                }
                break;
            }

            case R.id.bookmark_download: {
                // With a cloud count of 0, the user must confirm through
                // SyncDownloadConfirmListener. Otherwise the progress dialog shows at once and
                // SyncDownloadRunnable runs 1000 ms later.
                if (cloudCount == 0) {
                    new AlertDialog.Builder(this)
                            .setTitle(getText(R.string.sync_re_download))
                            .setMessage(getText(R.string.sync_isre_download))
                            .setPositiveButton(getText(R.string.sync_ok_btn), new SyncDownloadConfirmListener(this))
                            .setNegativeButton(getText(R.string.sync_cancel_btn), null)
                            .show();
                } else {
                    showSyncDialog();
                    handler.postDelayed(new SyncDownloadRunnable(this), 1000);
                }
                break;
            }

            case R.id.btn_left: {
                finish();
                break;
            }

            case R.id.bookmark_logout: {
                String loginFrom = UserHelper.peekInstance().getUserFrom();
                "sina".equals(loginFrom);
                // Stores two empty strings with false as the login state, then closes the screen.
                UserHelper.peekInstance().updateLogin("", "", false);
                finish();
                break;
            }
        }
    }

    /**
     * Builds a new cancelable dialog on each call and overwrites the syncDialog reference;
     * cancelling the dialog runs SyncCancelListener. Style 0 is ProgressDialog.STYLE_SPINNER.
     */
    @SuppressWarnings("deprecation")
    public final void showSyncDialog() {
        syncDialog = new ProgressDialog(this);
        syncDialog.setProgressStyle(0);
        syncDialog.setCancelable(true);
        syncDialog.setOnCancelListener(new SyncCancelListener(this));
        syncDialog.setMessage(getText(R.string.bookmark_being_synchronized).toString());
        if (syncDialog != null && !syncDialog.isShowing()) {
            syncDialog.show();
        }
    }

    /**
     * Runs only when GetBookmarkRequest.isLoggedIn() is true, and any earlier download is cancelled
     * before a new one is sent.
     */
    public final void startDownload() {
        if (GetBookmarkRequest.isLoggedIn()) {
            if (downloadTask != null) {
                downloadTask.cancel();
            }
            downloadTask = new GetBookmarkRequest(this);
            // BookmarkImportCallback receives the result. The request stays in downloadTask so
            // that onDestroy can cancel it.
            downloadTask.setListener(new BookmarkImportCallback(this));
            downloadTask.send();
            AppLogger.log("Sync", "Download");
        }
    }

    /**
     * Does nothing unless SetBookmarkRequest reports a login. If loading local bookmarks fails,
     * message 1 goes to the handler and no request is sent. Otherwise the request carries
     * localCount, a device name and the loaded list; for example, maker M and model X1 give "M
     * X1".
     */
    @SuppressWarnings("unchecked")
    public final void startUpload() {
        if (SetBookmarkRequest.isLoggedIn()) {
            if (uploadTask != null) {
                uploadTask.cancel();
            }
            // The capacity of 32 only presizes the list and does not limit it.
            ArrayList array = new ArrayList(32);
            if (!Bookmarks.loadBookmarks(this, array)) {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            } else {
                // localCount is the value read in setupContent and is not recounted here, so it
                // can differ from the size of the loaded list.
                uploadTask = new SetBookmarkRequest(this,
                        localCount,
                        Build.MANUFACTURER + " " + Build.MODEL,
                        array);
                uploadTask.setListener(new SyncBookmarkTaskListener(this));
                uploadTask.send();
                AppLogger.log("Sync", "Upload");
            }
        }
    }
}
