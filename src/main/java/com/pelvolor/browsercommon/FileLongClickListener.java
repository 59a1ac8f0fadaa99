/*
 * Builds the long-press popup for file-manager entries. It first rules out rows that must not be
 * changed: the up entry, the configured download folder and its parent folders, and protected
 * package files inside the download path. For the rest, it creates a new popup in the activity's
 * shared fileAdapterHelper field, which the per-action listeners later dismiss. Folders get
 * delete, rename and, outside pick-path mode, set-as-download-path. Files get delete and rename,
 * plus share for images. Returning true in all cases consumes the long press, so no normal click
 * follows.
 */
package com.pelvolor.browsercommon;

import android.view.View;
import android.widget.AdapterView;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.download.PackageFileGuard;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.widget.QuickActionSlider;

import java.io.File;

final class FileLongClickListener implements AdapterView.OnItemLongClickListener {
	
    final FileActivity activity;
    
    FileLongClickListener(FileActivity activity) {
        this.activity = activity;
    }
    
    public final boolean onItemLongClick(AdapterView parent, View view,
            int position, long id) {
    	String displayName = (String)activity.entryNames.get(position);
        String path = (String)activity.entryPaths.get(position);
        // Read on each long press, so a download path changed through this same menu takes effect
        // on the next press.
        String settingsDownloadPath = BrowserSettings.getInstance().getDownloadPath();
        // The up entry, and the download folder itself or one of its parents, get no actions.
        if (displayName.equals(activity.upLabel) || isSameOrUnder(settingsDownloadPath, path)) {
            return true;
        }
        File file = new File(path);
        // A plain substring test: any entry whose path text contains the download path goes
        // through the package check.
        if (path.contains(settingsDownloadPath)) {
            PackageFileGuard packageFileGuard = new PackageFileGuard(activity, activity.getPackageName());
            if (packageFileGuard.isProtected(file)) {
            	// protected files inside the download path get no actions
            	return true;
            }
        }
        if (file.isDirectory()) {
        	// Each press replaces the shared popup, so the action listeners always dismiss the one
        	// currently shown.
        	activity.fileAdapterHelper = new QuickActionSlider(activity);
        	activity.fileAdapterHelper.addItem(R.drawable.qa_ic_delete, 
                    R.string.fm_delete_folder, new DeleteFolderListener(this, path));
        	activity.fileAdapterHelper.addItem(R.drawable.qa_ic_edit, 
                    R.string.fm_rename, new RenameFolderListener(
                    		this, path, position));
            // In pick-path mode, the set-download-path action is left out of the folder menu.
            if (!activity.pickPathMode)
            	activity.fileAdapterHelper.addItem(R.drawable.qa_ic_setdownloaddir, 
                        R.string.fm_set_as_download_path, new SetDownloadPathListener(this, path));
            activity.fileAdapterHelper.show(view);
        	
        } else if (file.isFile()) {
        	activity.fileAdapterHelper = new QuickActionSlider(activity);
        	activity.fileAdapterHelper.addItem(R.drawable.qa_ic_delete, 
                    R.string.fm_delete_file, new DeleteFileListener(this, path));
        	activity.fileAdapterHelper.addItem(R.drawable.qa_ic_edit, 
                    R.string.fm_rename, new RenameFileListener(
                    		this, path, position));
            // Sharing is offered only when the activity classifies the file as "image".
            if ("image".equals(FileActivity.detectFileType(file))) {
                activity.fileAdapterHelper.addItem(R.drawable.qa_ic_share, 
                        R.string.copytext_share, new ShareFileListener(this, path));
            }
            activity.fileAdapterHelper.show(view);
        }
        return true;
    }

    /**
     * Returns true when path equals base or lies beneath it. Both are first normalised through
     * File.getPath. A separator is appended to base before the prefix test, so with base
     * "/sdcard/Down", the path "/sdcard/Download" does not count, while "/sdcard/Down/x" does.
     */
    private static boolean isSameOrUnder(String path, String base) {
        String p = new File(path).getPath();
        String b = new File(base).getPath();
        return p.equals(b) || p.startsWith(b.endsWith(File.separator) ? b : b + File.separator);
    }
}
