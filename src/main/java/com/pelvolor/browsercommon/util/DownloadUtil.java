/*
 * Performs blocking HTTP downloads with HttpURLConnection. The response body is copied in 1 KB
 * chunks, either into a caller-supplied stream or into a file whose parent directories are created
 * first. Both methods report success as a boolean and log transfer errors in debug builds instead
 * of throwing. Because they block on the network, callers must run them off the main thread.
 */
package com.pelvolor.browsercommon.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadUtil {
	/**
	 * The passed stream is flushed and closed here whether or not the download succeeds, so
	 * callers must not reuse it.
	 */
	public static boolean downloadToStream(final String urlStr,
			final OutputStream os) {
		if (TextUtils.isEmpty(urlStr) || os == null) {
			return false;
		}

		HttpURLConnection conn = null;
		InputStream in = null;
		byte[] b = new byte[1024];
		int len = 0;
		try {
			conn = (HttpURLConnection) (new URL(urlStr)).openConnection();
			// Six-second connect and read timeouts bound each single wait, not the whole transfer.
			conn.setReadTimeout(6 * 1000);
			conn.setConnectTimeout(6 * 1000);
			in = conn.getInputStream();
			while ((len = in.read(b)) != -1) {
				os.write(b, 0, len);
			}
			return true;
		} catch (Exception e) {
			AppLogger.debugWithThrowable("DownloadUtil", "download", e);
			return false;
		} finally {
			// Cleanup runs output first, then input, then the connection, so buffered bytes are
			// flushed before the socket is released.
			if (os != null) {
				try {
					os.flush();
					os.close();
				} catch (IOException e) {
					AppLogger.debugWithThrowable("DownloadUtil", "download", e);
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					AppLogger.debugWithThrowable("DownloadUtil", "download", e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static boolean downloadToFile(final String urlStr,
			final String path) {
		if (TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(path)) {
			return false;
		}

		// Make sure directory exist
		final String dirPath = path.substring(0, path.lastIndexOf("/") + 1);
		final File dirFile = new File(dirPath);
		if (!dirFile.exists()) {
			if (!dirFile.mkdirs()) {
				return false;
			}
		}

		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream fos = null;
		byte[] b = new byte[1024];
		int len = 0;
		try {
			conn = (HttpURLConnection) (new URL(urlStr)).openConnection();
			conn.setReadTimeout(6 * 1000);
			conn.setConnectTimeout(6 * 1000);
			in = conn.getInputStream();

			// The file is created only after the connection yields a response stream, so a failed
			// connection creates no new file.
			fos = new FileOutputStream(path);
			while ((len = in.read(b)) != -1) {
				fos.write(b, 0, len);
			}
			return true;
		} catch (Exception e) {
			AppLogger.debugWithThrowable("DownloadUtil", "download", e);
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					AppLogger.debugWithThrowable("DownloadUtil", "download", e);
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					AppLogger.debugWithThrowable("DownloadUtil", "download", e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
