/*
 * Serves one SQLite table, "toolkit", through two URI forms: the whole table, or a single row
 * chosen by a trailing numeric id. For the row form, delete, update and query each build a WHERE
 * clause that ANDs the caller's selection with "_id = <id>". Delete, insert and update then notify
 * observers. Insert only accepts the table form, and it returns a URI built on
 * SearchExtensionDb.CONTENT_URI. The helper is created in onCreate, and every other method reads
 * it.
 */
package com.pelvolor.browser.view;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.HashMap;

public class ToolKitProvider extends ContentProvider{
	private static final UriMatcher uriMatcher;
	private SQLiteOpenHelper databaseHelper;
	public static HashMap projectionMap;
	public static final String[] sectionNames = new String[]{"bookmarks","downloads","history","readinglist","feedback","rateme"};
	static{
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// 0: whole table, 10: single row by id
		uriMatcher.addURI("com.pelvolor.browser.view.ToolKitProvider", "toolkit", 0);
		// "#" matches only a numeric segment, so in the row cases segment 1 is always digits and
		// can be appended to SQL as is.
		uriMatcher.addURI("com.pelvolor.browser.view.ToolKitProvider", "toolkit/#", 10);
		projectionMap = new HashMap<>();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case 0:
			count = db.delete("toolkit", selection, selectionArgs);
			break;
		case 10:
			// Segment 0 is "toolkit" and segment 1 is the id.
			String rowId = uri.getPathSegments().get(1);
			StringBuilder where = new StringBuilder();
			// For example, selection "name = ?" on .../toolkit/7 gives "( name = ? ) AND _id = 7",
			// while a null or empty selection gives just "_id = 7". The selectionArgs pass through
			// unchanged, so placeholders may appear only in the caller's part.
			if(selection != null && selection.length()>0){
				where.append("( ").append(selection).append(" ) AND ");
			}
			where.append("_id").append(" = ").append(rowId);
			count = db.delete("toolkit", where.toString(), selectionArgs);
			break;
		case UriMatcher.NO_MATCH:
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
		// Observers registered on this URI are told the data changed, even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String type = "";
		switch (uriMatcher.match(uri)) {
		case 0:
			type = "vnd.android.cursor.dir/ToolKit";
			break;
		case 10:
			type = "vnd.android.cursor.item/ToolKit";
			break;
		case UriMatcher.NO_MATCH:
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
		return type;
	}
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		Uri insertUri = null;
		switch (uriMatcher.match(uri)) {
		case 0:
			// "name" is the null-column hack: an empty ContentValues inserts a row with name NULL
			// instead of failing. SQLiteDatabase.insert returns -1 on error.
			long rowId = db.insert("toolkit", "name", values);
			if(rowId >=0){
				// The returned URI is built on SearchExtensionDb.CONTENT_URI rather than on the
				// incoming uri.
				insertUri = ContentUris.withAppendedId(SearchExtensionDb.CONTENT_URI, rowId);
			}
			break;
		case 10:
		case UriMatcher.NO_MATCH:
		default:
			insertUri = null;
		}
		// A row URI, an unmatched URI and a failed insert all leave insertUri null, so each of
		// them ends in this exception.
		if(insertUri == null){
			throw new IllegalArgumentException("Unknown URL");
		}
		getContext().getContentResolver().notifyChange(insertUri, null);
		return insertUri;
	}
	@Override
	public boolean onCreate() {
		Context context = getContext();
		databaseHelper = new DatabaseHelper(this, context);
		return true;
	}
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case 10:
			// Restricts the query to the row's id, then falls through to the table query.
			selection = (selection != null && selection.length()>0 ? "( " + selection + " ) AND " : "") + "_id = " + uri.getPathSegments().get(1);
			// fall through to query with the row restriction applied
		case 0:
			// The projection argument is ignored, because a null column list returns every column.
			Cursor c = db.query("toolkit", null, selection, selectionArgs, null, null, sortOrder);
			// Lets the cursor see changes that notifyChange reports for this URI.
			c.setNotificationUri(getContext().getContentResolver(), uri);
			return c;
		default:
			throw new IllegalArgumentException("Uri IllegalArgument:"+uri);
		}
	}
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case 0:
			count = db.update("toolkit", values, selection, selectionArgs);
			break;
		case 10:
			// Builds the same combined WHERE clause as delete, so a caller selection can only
			// narrow the single row.
			String rowId = uri.getPathSegments().get(1);
			StringBuilder where = new StringBuilder();
			if(selection != null && selection.length()>0){
				where.append("( ").append(selection).append(" ) AND ");
			}
			where.append("_id").append(" = ").append(rowId);
			count = db.update("toolkit", values, where.toString(), selectionArgs);
			break;
		case UriMatcher.NO_MATCH:
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;		
	}

}
