/*
 * Lists the download provider's rows newest first (by _id descending). Tapping a row opens a
 * slide-out menu chosen by the row's status. The static helpers act on the provider through
 * contentResolver and share the activity's cursor, column indexes and selectedId, so a helper's
 * result depends on where that cursor currently points. The completion receiver is registered in
 * onResume and unregistered in onPause. Each resume also rotates which quick-access hotlink is
 * shown.
 */
package com.pelvolor.browsercommon;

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
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.download.DownloadProvider;
import com.pelvolor.browsercommon.download.PackageFileGuard;
import com.pelvolor.browsercommon.quickaccess.QuickAccessItem;
import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.FooterBar;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.widget.QuickAction;
import com.pelvolor.browsercommon.widget.QuickActionSlider;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 下载管理器管理界面
 * 
 * 
 */
public class DownloadActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Adapter built over the same cursor that the static helpers move around.
	 */
	private DownloadAdapter adapter;
	private ListView listView;// listview
	/**
	 * The one query cursor for the screen. It is opened in onCreate, closed and set to null in
	 * onDestroy, and repositioned by the clear, select and click code.
	 */
	Cursor cursor;
	/**
	 * Column indexes are read once in onCreate. They stay 0 if the query returned no cursor.
	 */
	int statusIndex;
	int idIndex;
	private int titleIndex;
	ContentResolver contentResolver;// 内容解析
	/**
	 * Menus are built lazily on the first tap of a row in each status and then reused.
	 */
	QuickActionSlider completedMenu,pausedMenu,failedMenu,inProgressMenu;
	/**
	 * The menu last shown, kept so dismissCurrentMenu can close it from the hosting tab activity.
	 */
	private QuickActionSlider currentMenu = null;
	private BroadcastReceiver downloadReceiver;
	private IntentFilter intentFilter;
	/**
	 * Row id passed to onItemClick. The helpers treat -1 as nothing selected.
	 */
	long selectedId;// 选中item的ID
	AlertDialog clearDialog;
	private TextView hotlinkText;
	private FooterBar footerBar;
	ArrayList hotlinks;
	/**
	 * Advanced before display in onResume, so with several links the first shown is index 1.
	 */
	int hotlinkIndex = 0;
	private LinearLayout hotlinkGroup;
	PackageFileGuard downloadManager;

	/**
	 * 统计可清除的下载项，有则弹出确认清除对话框
	 */
	static void showClearDialog(DownloadActivity activity) {
		// Counts finished rows by walking the whole cursor, which leaves it past the last row. The
		// dialog is only built when at least one row is finished.
		int count = 0;
		if (activity.cursor != null && activity.cursor.moveToFirst()) {
			while (!activity.cursor.isAfterLast()) {
				if (DownloadProvider.isFinished(activity.cursor.getInt(activity.statusIndex))) {
					count++;
				}
				activity.cursor.moveToNext();
			}
		}
		AppLogger.verbose(activity.tag, "getClearableCount:" + count);
		if (count != 0) {
			activity.clearDialog = new AlertDialog.Builder(activity).setTitle(R.string.download_clear_dlg_title)
					.setMessage(R.string.download_clear_dlg_msg).setPositiveButton(R.string.ok, new ClearConfirmListener(activity))
					.setNegativeButton(R.string.cancel, null).show();
		}
	}

	/**
	 * 删除下载记录
	 */
	static void deleteDownload(DownloadActivity activity, long id) {
		// An id of -1 means no selection and deletes nothing. Any other id deletes that single row
		// by URI.
		if (id != -1L) {
			activity.contentResolver.delete(ContentUris.withAppendedId(DownloadProvider.contentUri, id), null, null);
		}
	}

	/**
	 * 关闭正在显示的弹出菜单
	 */
	static void dismissPopups(QuickAction[] popups) {
		// Null slots and popups that are not showing are skipped, so the array may be partly
		// filled.
		for (QuickAction popup : popups) {
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			}
		}
	}

	/**
	 * 暂停下载
	 */
	static void pauseDownload(DownloadActivity activity, long id) {
		if (id != -1L) {
			ContentValues values = new ContentValues();
			// Sets control to 1 and status to 193. resumeDownload writes the same status with
			// control 0, so the two differ only in control.
			values.put("control", Integer.valueOf(1));
			values.put("status", Integer.valueOf(193));
			String[] args = {String.valueOf(id)};
			activity.contentResolver.update(DownloadProvider.contentUri, values, "_id=?", args);
		}
	}

	/**
	 * 继续下载
	 */
	static void resumeDownload(DownloadActivity activity, long id) {
		if (id != -1L) {
			ContentValues values = new ContentValues();
			values.put("control", Integer.valueOf(0));
			values.put("status", Integer.valueOf(193));
			String[] args = {String.valueOf(id)};
			activity.contentResolver.update(DownloadProvider.contentUri, values, "_id=?", args);
		}
	}

	/**
	 * 删除下载项对应的本地文件
	 */
	static void deleteDownloadedFile(DownloadActivity activity, long id) {
		// Looks up the row's _data path and deletes that file if it exists. removeDownload runs
		// only when the row was found, even if the path was null or the file was already gone.
		if (id != -1L) {
			String[] args = {String.valueOf(id)};
			Cursor fileCursor = activity.contentResolver.query(DownloadProvider.contentUri, new String[]{"_data"}, "_id=?",
					args, null);
			if (fileCursor != null && fileCursor.getCount() > 0) {
				if (fileCursor.moveToFirst()) {
					String path = fileCursor.getString(fileCursor.getColumnIndexOrThrow("_data"));
					if (path != null) {
						File file = new File(path);
						if (file.exists()) {
							file.delete();
							AppLogger.verbose(activity.tag, "file:" + file + " deleted.");
						}
					}
				}
				// The cursor is closed on both branches before anything else runs.
				CursorUtils.closeQuietly(fileCursor);
				activity.downloadManager.removeDownload(id);
			} else {
				CursorUtils.closeQuietly(fileCursor);
			}
		}
	}

	/**
	 * 按原标题和地址重新下载
	 */
	static void redownload(DownloadActivity activity, long id) {
		// Unlike the other helpers, this one also skips id 0 and any negative id, not just -1.
		if (id >= 1L) {
			Cursor itemCursor = activity.contentResolver.query(DownloadProvider.contentUri, new String[]{"title", "uri"},
					"_id=?", new String[]{String.valueOf(id)}, null);
			if (itemCursor != null && itemCursor.moveToFirst()) {
				// Index 0 is title and 1 is uri, following the projection order above.
				DownloadHelper.startDownload(activity, itemCursor.getString(0), itemCursor.getString(1));
			} else {
				activity.showToast(R.string.browserFrameFileErrorLabel);
			}
			CursorUtils.closeQuietly(itemCursor);
		}
	}

	/**
	 * Puts the cursor on the selected row: drawing the list moves it between the click and the menu.
	 */
	static boolean moveToSelected(DownloadActivity activity) {
		// If no row matches, this returns false with the cursor past the last row, so callers must
		// check the result before reading columns.
		for (activity.cursor.moveToFirst(); !activity.cursor.isAfterLast(); activity.cursor.moveToNext()) {
			if (activity.cursor.getLong(activity.idIndex) == activity.selectedId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 已结束且仍显示完成通知的下载项，取消其通知
	 */
	static void clearCompletedNotification(DownloadActivity activity) {
		// Reads the cursor's current row, so the cursor must already be on the intended row, for
		// example after moveToSelected. Only finished rows whose visibility is 1 are rewritten to
		// 0.
		int status = activity.cursor.getInt(activity.statusIndex);
		int visibilityIndex = activity.cursor.getColumnIndexOrThrow("visibility");
		int visibility = activity.cursor.getInt(visibilityIndex);
		if (DownloadProvider.isFinished(status) && visibility == 1) {
			ContentValues values = new ContentValues();
			values.put("visibility", Integer.valueOf(0));
			activity.contentResolver.update(ContentUris.withAppendedId(DownloadProvider.contentUri,
					activity.cursor.getLong(activity.idIndex)), values, null, null);
		}
	}

	/**
	 * 打开当前选中的已下载文件
	 */
	static void openCurrentDownload(DownloadActivity activity) {
		// Uses the cursor's current row. A null path, a missing file, or no app able to handle the
		// intent each end in the same error toast.
		int dataIndex = activity.cursor.getColumnIndexOrThrow("_data");
		String path = activity.cursor.getString(dataIndex);
		if (path == null) {
			Toast.makeText(activity, R.string.fm_errmsg_open_file, Toast.LENGTH_LONG).show();
		} else {
			File file = new File(path);
			if (!file.exists()) {
				Toast.makeText(activity, R.string.fm_errmsg_open_file, Toast.LENGTH_LONG).show();
			} else {
				String extension = getExtension(file.getName());
				// The MIME type comes from the lowercased extension. An unknown or empty extension
				// gives null, and the intent is still sent.
				String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				Uri uri = Uri.parse(path);
				// A plain path such as /x/a.pdf has no scheme, so it becomes a file URI. A path
				// that already parses with a scheme is used as is.
				Uri dataUri = uri.getScheme() == null ? Uri.fromFile(file) : uri;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(dataUri, mimeType);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					AppLogger.error(activity.tag, "openCurrentDownload", e);
					Toast.makeText(activity, R.string.fm_errmsg_open_file, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * 删除所有已结束的下载记录
	 */
	static void clearFinishedDownloads(DownloadActivity activity) {
		// Builds one OR selection over every finished row. For finished ids 7 and 3 it gives "(
		// _id = '7' ) OR ( _id = '3' )". first stays true when none match, and then no delete is
		// issued.
		if (activity.cursor != null && activity.cursor.moveToFirst()) {
			StringBuilder builder = new StringBuilder();
			boolean first = true;
			while (!activity.cursor.isAfterLast()) {
				if (DownloadProvider.isFinished(activity.cursor.getInt(activity.statusIndex))) {
					if (first) {
						first = false;
					} else {
						builder.append(" OR ");
					}
					builder.append("( ");
					builder.append("_id");
					builder.append(" = '");
					builder.append(activity.cursor.getLong(activity.idIndex));
					builder.append("' )");
				}
				activity.cursor.moveToNext();
			}
			if (!first) {
				activity.contentResolver.delete(DownloadProvider.contentUri, builder.toString(), null);
			}
		}
	}
	
	public final void dismissCurrentMenu(){
		if(this.currentMenu != null)
			this.currentMenu.dismiss();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.downloads_manager);
		listView = (ListView) findViewById(R.id.list);
		listView.setEmptyView(findViewById(R.id.empty));
		listView.setOnItemClickListener(this);
		hotlinkText = (TextView)this.findViewById(R.id.download_hotlink);
		hotlinkGroup = (LinearLayout)this.findViewById(R.id.download_hotlink_group);
		contentResolver = getContentResolver();
		// The projection includes _data and visibility, which the open, delete and notification
		// helpers read from this same cursor.
		cursor = contentResolver.query(DownloadProvider.contentUri, new String[] {
				"_id", "title",
				"status", "total_bytes",
				"current_bytes", "_data",
				"description", "mimetype",
				"lastmod",
				"visibility" }, null, null,
				"_id DESC");
		downloadManager = new PackageFileGuard(this,this.getPackageName());
		hotlinks = QuickAccessManager.loadLinksByType(this, 1007);
		// Without a cursor the list keeps no adapter and the indexes stay 0.
		if (cursor != null && !cursor.isClosed()) {
			statusIndex = cursor.getColumnIndexOrThrow("status");
			idIndex = cursor.getColumnIndexOrThrow("_id");
			titleIndex = cursor.getColumnIndexOrThrow("title");
			adapter = new DownloadAdapter(this, cursor);
			listView.setAdapter(adapter);
			listView.setScrollbarFadingEnabled(true);
			listView.setVerticalFadingEdgeEnabled(false);
		}
		// 添加下载完成广播监听
		intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.DOWNLOAD_COMPLETED");
		// The receiver is only created here. It is registered in onResume.
		downloadReceiver = new DownloadCompletedReceiver(this);
		
		footerBar = (FooterBar)this.findViewById(R.id.footer_bar);
		// Footer buttons 0 to 2 each get their own listener bound to this activity.
		footerBar.setButtonClickListener(0, new FooterLeftClickListener(this));
		footerBar.setButtonClickListener(1, new FooterMiddleClickListener(this));
		footerBar.setButtonClickListener(2, new FooterRightClickListener(this));
		// The hotlink area stays in its layout state unless at least one link of type 1007 loaded.
		if(hotlinks.size() > 0){
			hotlinkGroup.setVisibility(View.VISIBLE);
			hotlinkText.setVisibility(View.VISIBLE);
			hotlinkText.setOnClickListener(new HotlinkClickListener(this));
		}
	}

	@Override
	protected void onDestroy() {
		// Setting cursor to null afterwards lets showClearDialog and clearFinishedDownloads see
		// there is no data.
		CursorUtils.closeQuietly(cursor);
		cursor = null;
		listView.setAdapter(null);
		super.onDestroy();
	}

	// 点击listview
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		AppLogger.verbose(tag, "position:" + position + ",id:" + id);
		// The cursor is moved to the tapped position so status is read from that row, and the row
		// id is kept in selectedId.
		cursor.moveToPosition(position);
		int status = cursor.getInt(statusIndex);
		selectedId = id;
		// Completed, paused and failed are checked in that order. Any other status gets the
		// in-progress menu with pause and cancel.
		if (DownloadProvider.isCompleted(status)) {//完成
			if(completedMenu == null){
				completedMenu = new QuickActionSlider(this);
				completedMenu.addItem(R.drawable.qa_ic_open, R.string.download_menu_open, openListener);
				completedMenu.addItem(R.drawable.qa_ic_delete, R.string.download_menu_clear, deleteListener);
				completedMenu.addItem(R.drawable.qa_ic_download, R.string.re_download, redownloadListener);
				completedMenu.addItem(R.drawable.qa_ic_share, R.string.copytext_share, shareListener);
			}
			currentMenu = completedMenu;
		}else if(DownloadProvider.isPaused(status)){
			if(pausedMenu == null){
				pausedMenu = new QuickActionSlider(this);
				pausedMenu.addItem(R.drawable.qa_ic_download, R.string.continue_download, resumeListener);
				pausedMenu.addItem(R.drawable.qa_ic_delete, R.string.download_menu_cancel, deleteListener);
			}
			currentMenu = pausedMenu;
		}else if(DownloadProvider.isFailed(status)){
			if(failedMenu == null){
				failedMenu = new QuickActionSlider(this);
				failedMenu.addItem(R.drawable.qa_ic_download, R.string.re_download, redownloadListener);
				failedMenu.addItem(R.drawable.qa_ic_delete, R.string.download_menu_cancel, deleteListener);
			}
			currentMenu = failedMenu;
		}else{
			if(inProgressMenu == null){
				inProgressMenu = new QuickActionSlider(this);
				inProgressMenu.addItem(R.drawable.qa_ic_pause, R.string.pause, pauseListener);
				inProgressMenu.addItem(R.drawable.qa_ic_delete, R.string.download_menu_cancel, deleteListener);
			}
			currentMenu = inProgressMenu;
		}
		// The chosen menu is anchored to the tapped row's view.
		currentMenu.show(view);
	}
	
	/**
	 * 打开已完成的下载项目
	 */
	private View.OnClickListener openListener = new OpenClickListener(this);
		
	/**
	 * Returns the text after the last dot, lowercased. "A.PDF" gives "pdf" and ".bashrc" gives
	 * "bashrc", while "a.", "noext", "" and null give "".
	 */
	static String getExtension(String name) {
        if (name != null && name.length() > 0) { 
            int index = name.lastIndexOf('.'); 
            if(index >= 0 && index < name.length() - 1){
            	return name.substring(index + 1).toLowerCase(Locale.ROOT);
            }
        }   
        return "";
    }
	
	/**
	 * 删除下载项目
	 */
	private View.OnClickListener deleteListener = new ClearClickListener(this);
	
	/**
	 * 暂停
	 */
	private View.OnClickListener pauseListener = new PauseClickListener(this);
	
	/**
	 * 继续下载
	 */
	private View.OnClickListener resumeListener = new ContinueClickListener(this);
	
	/**
	 * 重新下载
	 */
	private View.OnClickListener redownloadListener = new RedownloadClickListener(this);
		
		/**
		 * 分享已完成文件
		 */
		private View.OnClickListener shareListener = new ShareClickListener(this);

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registerReceiver call in onResume so the receiver is registered only
		// while the screen is resumed.
		this.unregisterReceiver(downloadReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.registerReceiver(downloadReceiver, intentFilter);
		// Steps to the next link, wrapping at the end. With 3 links, successive resumes show 1, 2,
		// 0, 1. With a single link the index stays 0.
		if(hotlinks.size() > 0){
			if(hotlinkIndex < hotlinks.size() - 1){
				hotlinkIndex = hotlinkIndex + 1;
			}else{
				hotlinkIndex = 0;
			}
			QuickAccessItem item = (QuickAccessItem) DownloadActivity.this.hotlinks.get(hotlinkIndex);
			hotlinkText.setText(item.title);
		}
	}
	
}
