/*
 * Sends a HEAD request before a download is recorded, to learn the server's MIME type. It then
 * inserts the download row into the provider and shows a toast. The values passed to execute are
 * stored in a field during the background step and finished on the UI thread. When sniffing fails,
 * the row is still inserted, with its values unchanged.
 */
package com.pelvolor.browsercommon;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.download.DownloadProvider;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class MimeSniffTask extends AsyncTask {	
	
	/**
	 * Set in the background step and read in onPostExecute; the task's threading makes the first
	 * visible to the second.
	 */
	ContentValues downloadValues;
	
	/**
	 * Returns the bare type from a successful HEAD request, or null for an empty URL, a bad URL,
	 * an I/O error, a non-200 status or a missing Content-Type.
	 */
	private String sniffMimeType(ContentValues... values) {
		downloadValues = values[0];
		String url = downloadValues.getAsString("uri");
		if (url != null && url.length() != 0) {
			String userAgent = downloadValues.getAsString("useragent");
			HttpURLConnection httpClient = null;
			try {
				httpClient = (HttpURLConnection) new URL(url).openConnection();
				// HEAD fetches only the headers, so the type is learned without downloading the
				// body.
				httpClient.setRequestMethod("HEAD");
				if (userAgent != null) {
					httpClient.setRequestProperty("User-Agent", userAgent);
				}
				String cookies = downloadValues.getAsString("cookiedata");
				if (cookies != null && cookies.length() > 0) {
					httpClient.setRequestProperty("Cookie", cookies);
				}
				String referer = downloadValues.getAsString("referer");
				if (referer != null && referer.length() > 0) {
					httpClient.setRequestProperty("Referer", referer);
				}
				// A type is only taken from a 200 response that has a Content-Type.
				if (httpClient.getResponseCode() == 200) {
					String mimeType = httpClient.getContentType();
					if (mimeType != null) {
						// Parameters are dropped: "text/html; charset=UTF-8" becomes "text/html".
						int semiPos = mimeType.indexOf(';');
						if (semiPos != -1)
							mimeType = mimeType.substring(0, semiPos);
						return mimeType;
					}
				}
			}
			catch (IllegalArgumentException e) {
			}
			catch (IOException e) {
			}
			finally {
				// The connection is released on every path, including the early return and caught
				// errors.
				if (httpClient != null) {
					httpClient.disconnect();
				}
			}
		}
		return null;
	}

	@Override
	public final Object doInBackground(Object[] args) {
		// execute(values) on this raw task passes an Object[], not a ContentValues[]
		return sniffMimeType((ContentValues) args[0]);
	}

	@Override
	public final void onPostExecute(Object result) {
		// A null result skips both the type fix-up and the hint; the values are inserted as they
		// came in.
		String mimeType = (String) result;
		if (mimeType != null) {
			String downloadUrl = downloadValues.getAsString("uri");
			// For these two generic types, the type guessed from the URL's extension replaces the
			// stored mimetype, if one is known; otherwise the stored value stays.
			if (mimeType.equalsIgnoreCase("text/plain") 
					|| mimeType.equalsIgnoreCase("application/octet-stream")) {
				String extension = MimeTypeMap.getFileExtensionFromUrl(downloadUrl);
				extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				if (extension != null)
					downloadValues.put("mimetype", extension);
			}
			// The file-name hint is guessed from the URL and the sniffed type, not from the
			// replaced type.
			String fileName = URLUtil.guessFileName(downloadUrl, null, mimeType);
			downloadValues.put("hint", fileName);
		}
		Context applicationContext = BrowserApp.application.getApplicationContext();
		ContentResolver contentResolver = applicationContext.getContentResolver();
		// Uses the application context, so the insert and toast do not depend on any activity
		// still being alive.
		contentResolver.insert(DownloadProvider.CONTENT_URI, downloadValues);
		Toast.makeText(applicationContext, R.string.toast_download_begin, Toast.LENGTH_SHORT).show();
		
	}
}
