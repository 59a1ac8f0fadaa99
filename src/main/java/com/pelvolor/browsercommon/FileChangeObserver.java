/*
 * Asks the owning FileActivity to refresh its file list when entries in the watched path are
 * moved, created or deleted, or the path itself is deleted or moved. The event is masked with
 * ALL_EVENTS so flag bits outside the event types do not stop a case from matching, and onEvent
 * runs on the observer's own thread.
 */
package com.pelvolor.browsercommon;

import android.os.FileObserver;

import com.pelvolor.browsercommon.util.AppLogger;

final class FileChangeObserver extends FileObserver {
	private FileActivity activity;

	/**
	 * Watching begins only once startWatching is called on this instance.
	 */
	public FileChangeObserver (FileActivity activity, String path) {
    	super(path);
    	this.activity = activity;
    }

    @Override
	public final void onEvent(int event, String path) {
    	// Only entries being moved, created or deleted refresh the list.
    	switch (event & FileObserver.ALL_EVENTS) {
        case FileObserver.MOVED_FROM:
        case FileObserver.MOVED_TO:
        case FileObserver.CREATE:
        case FileObserver.DELETE:
        case FileObserver.DELETE_SELF:
        case FileObserver.MOVE_SELF:
        	if (activity != null) {
        		this.activity.refreshFileList();
        	}
        	AppLogger.verbose(activity.tag, "%%%onEvent:" + event);
            break;
        default:
            return;
        }
    }
    
}
