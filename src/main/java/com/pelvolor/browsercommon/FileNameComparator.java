package com.pelvolor.browsercommon;

import java.io.File;
import java.util.Comparator;

/**
 * Orders File entries for the file list: directories before files, and otherwise by name using
 * case-sensitive String.compareTo.
 */
final class FileNameComparator implements Comparator
{
    final FileActivity activity;

    FileNameComparator(FileActivity fileActivity)
    {
        activity = fileActivity;
    }

    public final int compare(Object obj, Object obj1)
    {
        File file = (File)obj;
        File file1 = (File)obj1;
        // Only a directory/file pair is ranked by kind; two entries of the same kind, or entries
        // that are neither, fall through to the name order.
        if(file.isDirectory() && file1.isFile())
            return -1;
        if(file.isFile() && file1.isDirectory())
            return 1;
        else
            return file.getName().compareTo(file1.getName());
    }
}
