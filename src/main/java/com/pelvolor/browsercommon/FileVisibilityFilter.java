/*
 * File filter for directory listings: in pick-path mode it keeps only directories, and otherwise
 * it accepts every entry.
 */
package com.pelvolor.browsercommon;

import java.io.File;
import java.io.FileFilter;

final class FileVisibilityFilter implements FileFilter {
    final FileActivity activity;

    FileVisibilityFilter(FileActivity activity) {
        this.activity = activity;
    }

    public final boolean accept(File file) {
        if (activity.pickPathMode)
            return file.isDirectory();
        else
            return true;
    }
}
