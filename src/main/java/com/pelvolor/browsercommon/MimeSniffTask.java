package com.pelvolor.browsercommon;

import a.a.a.a.b.d;
import a.a.a.g_2;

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

/**
 * Works out the MIME type of a download before inserting it into the download provider.
 */
public final class MimeSniffTask extends AsyncTask {	
	
	ContentValues downloadValues;
	
	private String sniffMimeType(ContentValues... values) {
		// Kept in a field so onPostExecute can update and insert the same values. Only the first
		// argument is used.
		downloadValues = values[0];
		String url = downloadValues.getAsString("uri");
		// A null or empty URI skips the request and returns null, so the values are inserted
		// unchanged.
		if (url != null && url.length() != 0) {
			downloadValues.getAsString("useragent");
			android.a.a.a_2 httpClient = android.a.a.a_2.a();
			new d((byte) 0);
			String cookies = downloadValues.getAsString("cookiedata");
			if (cookies != null && cookies.length() > 0) {
				d.i();
			}
			String referer = downloadValues.getAsString("referer");
			if (referer != null && referer.length() > 0) {
				d.i();
			}
			try {
				g_2 httpResponse = httpClient.d();
				// A type is only taken from a 200 response that has an entity.
				if (httpResponse.f().a() == 200) {
					a.a.a.a_2 httpEntity = httpResponse.b();
					if (httpEntity != null) {
						String mimeType = httpEntity.b();
						// Drops parameters, e.g. "text/html; charset=utf-8" becomes "text/html".
						int semiPos = mimeType.indexOf(';');
						if (semiPos != -1)
							mimeType = mimeType.substring(0, semiPos);
						return mimeType;
					}
				}
			}
			catch (IllegalArgumentException e) {
				d.g();
			}
			catch (IOException e) {
				d.g();
			}
			finally {
				// Runs on every path, including early returns and caught exceptions.
				android.a.a.a_2.b();
			}
		}
		return null;
	}

	@Override
	public final Object doInBackground(Object[] args) {
		return sniffMimeType((ContentValues[]) args);
	}

	@Override
	public final void onPostExecute(Object result) {
		String mimeType = (String) result;
		// Without a sniffed type, the download is still inserted, just with no hint or type
		// change.
		if (mimeType != null) {
			String downloadUrl = downloadValues.getAsString("uri");
			// These two types are generic, so a type known for the URL's extension replaces them.
			if (mimeType.equalsIgnoreCase("text/plain") 
					|| mimeType.equalsIgnoreCase("application/octet-stream")) {
				String extension = MimeTypeMap.getFileExtensionFromUrl(downloadUrl);
				extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				if (extension != null)
					downloadValues.put("mimetype", extension);
			}
			// The file-name hint is derived from the sniffed type, not from any replacement type
			// chosen above.
			String fileName = URLUtil.guessFileName(downloadUrl, null, mimeType);
			downloadValues.put("hint", fileName);
		}
		Context applicationContext = BrowserApp.instance.getApplicationContext();
		ContentResolver contentResolver = applicationContext.getContentResolver();
		contentResolver.insert(DownloadProvider.CONTENT_URI, downloadValues);
		Toast.makeText(applicationContext, R.string.toast_download_begin, Toast.LENGTH_SHORT).show();
		
	}
}
