/*
 * Shows the download provider's rows in a list, highest id first, and lets the user open, delete,
 * pause, resume or re-fetch an entry through a popup action menu picked by the row's status. One
 * shared Cursor field backs the adapter, the counters and the static helpers: the counting and
 * bulk helpers walk it from the first row, while hideCompletedNotification and openCurrentDownload
 * read whatever row it sits on, so callers must position it first. The cursor is queried in
 * onCreate, replaced by requery on resume when the launching intent has no action, and closed in
 * onDestroy. A completion receiver is registered in onResume and unregistered in onPause.
 */
package com.pelvolor.browser;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pelvolor.browser.provider.downloads.DownloadRemover;
import com.pelvolor.browser.provider.downloads.DownloadStatus;
import com.pelvolor.browser.view.BaseActivity;
import com.pelvolor.widget.ActionMenu;
import com.pelvolor.widget.QuickActionWindow;

import java.io.File;

public class DownloadActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private final String TAG = "NSBrowser.DownloadActivity";
	private final boolean debugEnabled = false;

	
	/**
	 * Holds the most recently shown dialog; each new dialog overwrites the reference.
	 */
	AlertDialog dialog;
	
	private ListView  listView;
	
	private Button clearAllButton;
	private Button cancelAllButton;
	private Button backButton;
	
	ActionMenu pauseMenu;
	ActionMenu completedMenu;
	ActionMenu failedMenu;
	ActionMenu runningMenu;
	
	Cursor  cursor;
	private DownloadAdapter adapter;
	
	/**
	 * Column indexes are resolved once in onCreate; requery uses the same projection, so they stay
	 * valid for the replacement cursor.
	 */
	private int titleColumn;
	int statusColumn;
	int idColumn;

	/**
	 * Used by deleteDownload to remove a provider entry after its file has been deleted.
	 */
	DownloadRemover downloadManager;
	private IntentFilter intentFilter;
	private BroadcastReceiver completionReceiver;
	/**
	 * Row id of the entry last tapped in onItemClick, written before the action menu is shown.
	 */
	long selectedId;
	
	@Override
	public void onClick(View v) {
		//按钮事件
		switch (v.getId()) {
		case R.id.clear_all_download:
			// The confirmation only appears when at least one completed download exists; its
			// positive button hands off to ConfirmClearAllListener.
			if(countFinished()!=0)
				dialog=new AlertDialog.Builder(this)
				.setTitle(R.string.download_clear_dlg_title)
				.setMessage(R.string.download_clear_dlg_msg)
				.setPositiveButton(R.string.ok, new ConfirmClearAllListener(this))
				.setNegativeButton(R.string.cancel, null)
				.show();
			com.mobclick.android.c.a(this, "Download", "ClearAll");
			break;
		case R.id.cancel_all_download:
			// confirmCancelAll itself returns without a dialog when nothing is incomplete.
			confirmCancelAll();
			com.mobclick.android.c.a(this, "Download", "CancelAll");
			break;
		case R.id.back:
			finish();
			com.mobclick.android.c.a(this, "Download", "Back");
			break;
		}
		
	}

	// Hides the notification of the current download once it has completed
	static void hideCompletedNotification(DownloadActivity activity) {
		// Reads the cursor's current row, so the cursor must already be on the download in
		// question.
		int status = activity.cursor.getInt(activity.statusColumn);
		int visibilityColumn = activity.cursor.getColumnIndexOrThrow("visibility");
		int visibility = activity.cursor.getInt(visibilityColumn);
		// Only a completed row whose visibility is 1 is touched; visibility drops to 0 for that
		// single id, addressed through the id appended to the content URI.
		if (DownloadStatus.isStatusCompleted(status) && visibility == 1) {
			ContentValues values = new ContentValues();
			values.put("visibility", Integer.valueOf(0));
			activity.getContentResolver().update(
					ContentUris.withAppendedId(DownloadStatus.CONTENT_URI,
							activity.cursor.getLong(activity.idColumn)), values, null, null);
		}
	}

	// Deletes the downloaded file and then the download entry
	static void deleteDownload(DownloadActivity activity, long id) {
		// An id of -1 skips everything, so neither the file nor the entry is touched.
		if (id != -1L) {
			ContentResolver cr = activity.getContentResolver();
			String[] args = {String.valueOf(id)};
			Cursor c = cr.query(DownloadStatus.CONTENT_URI, new String[]{"_data"},
					"_id=?", args, null);
			// The file is deleted before the provider entry is removed; if the query finds no row,
			// the entry is left alone and only the cursor is closed.
			if (c != null && c.getCount() > 0) {
				if (c.moveToFirst()) {
					String path = c.getString(c.getColumnIndexOrThrow("_data"));
					// A null path means there is no file to delete, but the entry is still removed
					// below.
					if (path != null) {
						File file = new File(path);
						if (file.exists()) {
							// The delete result is ignored, so the entry is removed even if the
							// file could not be deleted.
							file.delete();
						}
					}
				}
				if (c != null && !c.isClosed()) {
					c.close();
				}
				activity.downloadManager.remove(id);
			} else if (c != null && !c.isClosed()) {
				c.close();
			}
		}
	}

	static void dismissMenus(QuickActionWindow[] menus) {
		for (QuickActionWindow menu : menus) {
			// Null slots in the array are skipped and only menus currently showing are dismissed.
			if (menu != null && menu.isShowing()) {
				menu.dismiss();
			}
		}
	}

	static void openCurrentDownload(DownloadActivity activity) {
		int dataColumn = activity.cursor.getColumnIndexOrThrow("_data");
		// All three failure cases (null path, missing file, no activity for the intent) show the
		// same "no application" dialog.
		String path = activity.cursor.getString(dataColumn);
		if (path == null) {
			activity.dialog = new AlertDialog.Builder(activity).setTitle(R.string.download_failed_generic_dlg_title)
					.setMessage(R.string.download_no_application).setPositiveButton(R.string.ok, null).show();
		} else {
			File file = new File(path);
			if (!file.exists()) {
				activity.dialog = new AlertDialog.Builder(activity).setTitle(R.string.download_failed_generic_dlg_title)
						.setMessage(R.string.download_no_application).setPositiveButton(R.string.ok, null).show();
			} else {
				int mimeColumn = activity.cursor.getColumnIndexOrThrow("mimetype");
				String mimeType = activity.cursor.getString(mimeColumn);
				Uri uri = Uri.parse(path);
				Uri target = uri.getScheme() == null ? Uri.fromFile(file) : uri;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(target, mimeType);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					Log.e("NSBrowser.DownloadActivity", ex.toString());
					activity.dialog = new AlertDialog.Builder(activity).setTitle(R.string.download_failed_generic_dlg_title)
							.setMessage(R.string.download_no_application).setPositiveButton(R.string.ok, null).show();
				}
			}
		}
	}

	// Removes all completed downloads from the provider
	static void clearFinished(DownloadActivity activity) {
		// Builds one OR-joined selection over every completed row, e.g. completed ids 7 and 3 give
		// "( _id = '7' ) OR ( _id = '3' )", then issues a single delete; the cursor ends past its
		// last row.
		if (activity.cursor.moveToFirst()) {
			StringBuilder where = new StringBuilder();
			boolean isFirst = true;
			while (!activity.cursor.isAfterLast()) {
				if (DownloadStatus.isStatusCompleted(activity.cursor.getInt(activity.statusColumn))) {
					if (isFirst) {
						isFirst = false;
					} else {
						where.append(" OR ");
					}
					where.append("( ");
					where.append("_id");
					where.append(" = '");
					where.append(activity.cursor.getLong(activity.idColumn));
					where.append("' )");
				}
				activity.cursor.moveToNext();
			}
			// isFirst still true means no completed row matched, so the delete is skipped rather
			// than sent with an empty selection.
			if (!isFirst) {
				activity.getContentResolver().delete(DownloadStatus.CONTENT_URI, where.toString(), null);
			}
		}
	}

	// Removes all downloads that have not completed from the provider
	static void cancelIncomplete(DownloadActivity activity) {
		// Same walk as clearFinished with the status test inverted, so only rows that are not
		// completed end up in the selection.
		if (activity.cursor.moveToFirst()) {
			StringBuilder where = new StringBuilder();
			boolean isFirst = true;
			while (!activity.cursor.isAfterLast()) {
				if (!DownloadStatus.isStatusCompleted(activity.cursor.getInt(activity.statusColumn))) {
					if (isFirst) {
						isFirst = false;
					} else {
						where.append(" OR ");
					}
					where.append("( ");
					where.append("_id");
					where.append(" = '");
					where.append(activity.cursor.getLong(activity.idColumn));
					where.append("' )");
				}
				activity.cursor.moveToNext();
			}
			if (!isFirst) {
				activity.getContentResolver().delete(DownloadStatus.CONTENT_URI, where.toString(), null);
			}
		}
	}

	private int countFinished() {
		int count=0;
		// A null or empty cursor yields 0; otherwise the walk leaves the cursor past its last row.
		if (cursor != null && cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				int status = cursor.getInt(statusColumn);
				if(DownloadStatus.isStatusCompleted(status))
					count++;
				cursor.moveToNext();
			}
		}
		return count;
	}

	private void confirmCancelAll(){
		int numInc=countIncomplete();
		if(numInc==0)
			return;
		
		// The count is formatted into the message resource, e.g. 2 incomplete downloads put 2 into
		// the text.
		String msg= getString(R.string.download_cancel_dlg_msg, numInc);
		dialog=new AlertDialog.Builder(this).setTitle(
				R.string.download_cancel_dlg_title)
				.setMessage(msg).setPositiveButton(
						R.string.ok, new ConfirmCancelAllListener(this))
				.setNegativeButton(R.string.cancel, null).show();
		
	}

	private int countIncomplete() {
		int count=0;
		// Walks every row from the first and leaves the cursor past the last one.
		if(cursor!=null){
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				int status=cursor.getInt(statusColumn);
				if(!DownloadStatus.isStatusCompleted(status))
					count++;
				cursor.moveToNext();
			}
		}
		return count;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloads_manager);
		
		setTitle(getText(R.string.download_title));
		
		listView = (ListView) findViewById(R.id.list);
		listView.setEmptyView(findViewById(R.id.empty));
		listView.setOnItemClickListener(this);
		
		ContentResolver cr = getContentResolver();
		// The projection carries _data, mimetype and visibility because the static helpers read
		// them by name from this cursor.
		cursor = cr.query(DownloadStatus.CONTENT_URI,
				new String[]{"_id", "title", "status", "total_bytes", "current_bytes", "_data", "description",
				"mimetype", "lastmod", "visibility"}, null, null,
				 "_id DESC");
		
		downloadManager = new DownloadRemover(cr, getPackageName());
		
		// If the query returns null, no adapter is attached and the column indexes stay at 0.
		if (cursor != null) {
			statusColumn = cursor
					.getColumnIndexOrThrow("status");
			idColumn = cursor.getColumnIndexOrThrow("_id");
			titleColumn = cursor.getColumnIndexOrThrow("title");
			adapter = new DownloadAdapter(this, cursor);
			
			listView.setAdapter(adapter);
			listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		}
		
		// The filter is only built here; the receiver is registered with it in onResume.
		intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.DOWNLOAD_COMPLETED");
		completionReceiver = new DownloadCompleteReceiver(this);
		
		clearAllButton = (Button) findViewById(R.id.clear_all_download);
		clearAllButton.setOnClickListener(this);
		
		cancelAllButton = (Button) findViewById(R.id.cancel_all_download);
		cancelAllButton.setOnClickListener(this);
		
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		// Runs after both buttons are found, since it enables or disables each of them.
		updateButtons();
	}

	final void updateButtons() {
		// Each call walks the cursor twice, once per count.
		if(countIncomplete()>0)
			cancelAllButton.setEnabled(true);
		else
			cancelAllButton.setEnabled(false);
		
		if(countFinished()>0)
			clearAllButton.setEnabled(true);
		else
			clearAllButton.setEnabled(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id){
		
		// The cursor is moved to the tapped position first so that status is read from the tapped
		// row.
		cursor.moveToPosition(position);
		int status = cursor.getInt(statusColumn);
		ActionMenu actionMenu;
		selectedId=id;
		// Checks run in order success, paused, error; any other status falls to the last branch,
		// which offers pause and cancel. Each menu is built on first use and then reused.
		if(DownloadStatus.isStatusSuccess(status)){
			if (completedMenu == null) {
				completedMenu = new ActionMenu(this);
				completedMenu.addItem(R.drawable.qa_ic_open, R.string.download_menu_open, openListener);
		         
				completedMenu.addItem(R.drawable.qa_ic_delete, R.string.download_menu_clear, deleteListener);
				completedMenu.addItem(R.drawable.qa_ic_go, R.string.re_download, redownloadListener);
			}
			actionMenu = completedMenu;
		} else if(DownloadStatus.isStatusPaused(status)){
			// runningMenu holds the resume and cancel items shown for paused rows.
			if(runningMenu==null){
				runningMenu=new ActionMenu(this);
				runningMenu.addItem(R.drawable.qa_ic_go,
		 		        R.string.continue_download, resumeListener);
		 		runningMenu.addItem(R.drawable.qa_ic_delete,
		 		        R.string.download_menu_cancel, deleteListener);
			}
			actionMenu=runningMenu;
		}else if(DownloadStatus.isStatusError(status)){
			if(failedMenu==null){
				failedMenu=new ActionMenu(this);
				 failedMenu.addItem(R.drawable.qa_ic_go,
					        R.string.continue_download, resumeListener);
				 failedMenu.addItem(R.drawable.qa_ic_go,
					        R.string.re_download, redownloadListener);
					 failedMenu.addItem(R.drawable.qa_ic_delete,
					        R.string.download_menu_cancel, deleteListener);
			}
			actionMenu=failedMenu;
		}else{
			// pauseMenu holds the pause and cancel items shown for every remaining status.
			if(pauseMenu==null){
				pauseMenu=new ActionMenu(this);
				pauseMenu.addItem(R.drawable.qa_ic_pause, R.string.pause,
					        pauseListener);
				pauseMenu.addItem(R.drawable.qa_ic_delete,
				                R.string.download_menu_cancel, deleteListener);
			}
			actionMenu=pauseMenu;
		}
		
		actionMenu.show(v);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Balances the registerReceiver call in onResume.
		unregisterReceiver(completionReceiver);
		com.mobclick.android.c.a(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(completionReceiver, intentFilter);
		
		Intent i = getIntent();
		// An intent that carries an action keeps the existing cursor and button states.
		if (i != null && TextUtils.isEmpty(i.getAction())) {
			requery();
			updateButtons();
		}
		
		com.mobclick.android.c.b(this);
	}

	/**
	 * The adapter only exists if the query in onCreate returned a cursor. The old cursor
	 * is closed before the new one is handed over.
	 */
	final void requery() {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		ContentResolver cr = getContentResolver();
		// Same projection and ordering as onCreate, which keeps the stored column indexes valid.
		cursor = cr.query(DownloadStatus.CONTENT_URI,
				new String[]{"_id", "title", "status", "total_bytes", "current_bytes", "_data", "description",
				"mimetype", "lastmod", "visibility"}, null, null,
		        "_id DESC");
		
		// When onCreate got no cursor there is no adapter, and the new cursor only serves the
		// counts and helpers.
		if (adapter != null)
			adapter.changeCursor(cursor);
	}
	
	/**
	 * Field initializers run during construction, so these listeners exist before onItemClick
	 * builds any menu that uses them.
	 */
	private View.OnClickListener openListener=new OpenDownloadListener(this);
	private View.OnClickListener deleteListener=new DeleteDownloadListener(this);
	private View.OnClickListener pauseListener=new PauseDownloadListener(this);
	private View.OnClickListener resumeListener=new ResumeDownloadListener(this);
	private View.OnClickListener redownloadListener=new RedownloadListener(this);
	
}
