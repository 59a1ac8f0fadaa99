/*
 * Copies bundled quick-access bookmark files from the assets folder quickbookmarks into a folder
 * of the same name under the app's private files directory, overwriting existing copies. File
 * names come from a string array laid out in records of five items, where the third item of each
 * record names the file. Each file is copied in its own try block, so one failure does not stop
 * the rest.
 */
package com.pelvolor.browsercommon.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.BrowserApp;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class QuickBookmarkCopier {
	private static String bookmarkDir;

	public static void copyQuickBookmarks(final Context context) {
		if (context == null) {
			return;
		}
		final AssetManager am = context.getAssets();
		if (am == null) {
			return;
		}

		final CharSequence[] quickAccessItemStrings = context.getResources()
				.getTextArray(R.array.quickaccess);
		// An incomplete trailing record is dropped: 12 items give 2 records, reading indices 2 and
		// 7.
		int number = quickAccessItemStrings.length / 5;
		final String[] needCopySites = new String[number];
		for (int i = 0; i < number; i++) {
			needCopySites[i] = quickAccessItemStrings[i * 5 + 2].toString();
		}
		if (number == 0) {
			return;
		}
		// The target folder comes from the application object, not from the passed context.
		bookmarkDir = BrowserApp.application.getFilesDir() + "/quickbookmarks/";
		File file = new File(bookmarkDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		for (int i = 0; i < needCopySites.length; i++) {
			InputStream in = null;
			FileOutputStream out = null;
			try {
				File desFile = new File(bookmarkDir + needCopySites[i]);
				in = am.open("quickbookmarks/" + needCopySites[i]);
				out = new FileOutputStream(desFile);
				int len;
				byte[] buf = new byte[1024];
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.flush();
				out.close();
				in.close();
			} catch (Exception e) {
				// 复制失败时跳过该文件，继续下一个
			} finally {
				// These close the streams when a copy fails part-way; after a successful copy they
				// are already closed.
				closeQuietly(out);
				closeQuietly(in);
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}
}
