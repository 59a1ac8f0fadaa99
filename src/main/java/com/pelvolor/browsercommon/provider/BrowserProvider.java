/*
 * Answers suggestion queries with one raw SQL query over the urls table, built from SELECT, the
 * caller's selection and sort order. When the caller gives selection arguments, the first one also
 * becomes a search row placed in front of the matches through a MergeCursor. The provider only
 * reads: the other ContentProvider calls throw or return null.
 */
package com.pelvolor.browsercommon.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * URL bar suggestions over the urls table, at content://AUTHORITY/urls/search_suggest_query. The
 * selection arguments are the typed text, matched anywhere in the url or title. With typed text,
 * row 0 is the search for that text itself. Column 9 holds the row's bookmark bits, which the URL
 * bar passes on as the load type.
 */
public final class BrowserProvider extends ContentProvider {
    public static final String AUTHORITY = "com.pelvolor.browser.provider";

    private static final int URI_MATCH_SUGGEST = 1;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only urls/search_suggest_query matches. Any other URI makes query throw.
        MATCHER.addURI(AUTHORITY, "urls/" + SearchManager.SUGGEST_URI_PATH_QUERY, URI_MATCH_SUGGEST);
    }

    /**
     * These names and their order match the columns of SELECT, so both parts of the MergeCursor
     * have the same layout. Index 9 is the intent extra data, the bookmark bits.
     */
    private static final String[] COLUMNS = {"_id", "url", "title", "bookmark", "user_entered",
            SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_TEXT_2_URL, SearchManager.SUGGEST_COLUMN_ICON_1,
            SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA, SearchManager.SUGGEST_COLUMN_INTENT_DATA,
            SearchManager.SUGGEST_COLUMN_QUERY};

    // Searches (bit 64) carry their text as the query and no address.
    private static final String SELECT = "SELECT _id, url, title, bookmark, user_entered,"
            + " title AS " + SearchManager.SUGGEST_COLUMN_TEXT_1 + ","
            + " url AS " + SearchManager.SUGGEST_COLUMN_TEXT_2 + ","
            + " CASE WHEN bookmark & 64 THEN NULL ELSE url END AS " + SearchManager.SUGGEST_COLUMN_TEXT_2_URL + ","
            + " NULL AS " + SearchManager.SUGGEST_COLUMN_ICON_1 + ","
            + " bookmark AS " + SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA + ","
            + " CASE WHEN bookmark & 64 THEN NULL ELSE url END AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA + ","
            + " CASE WHEN bookmark & 64 THEN url ELSE NULL END AS " + SearchManager.SUGGEST_COLUMN_QUERY
            + " FROM urls";

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * sortOrder is appended to the order by visits and title, e.g. " ASC LIMIT 50".
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (MATCHER.match(uri) != URI_MATCH_SUGGEST) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        SQLiteDatabaseProxy db = BrowserDatabaseHelper.getInstance(getContext()).getReadableDatabase();
        // DatabaseHelperBase returns null when the database cannot be opened. This provider passes
        // that on.
        if (db == null) {
            return null;
        }
        String[] args = null;
        if (selectionArgs != null) {
            args = new String[selectionArgs.length];
            for (int i = 0; i < args.length; i++) {
                // Each argument is wrapped for LIKE, e.g. "news" becomes "%news%". The selection
                // therefore needs one ? for each argument.
                args[i] = "%" + selectionArgs[i] + "%";
            }
        }
        StringBuilder sql = new StringBuilder(SELECT);
        if (!TextUtils.isEmpty(selection)) {
            sql.append(" WHERE ").append(selection);
        }
        // sortOrder is appended straight after "title", so it must begin with a space or a comma.
        sql.append(" ORDER BY visits DESC, title").append(sortOrder == null ? "" : sortOrder);
        Cursor matches = db.rawQuery(sql.toString(), args);
        // Without typed text there is no search row, and only the matches are returned.
        if (matches == null || selectionArgs == null || selectionArgs.length == 0) {
            return matches;
        }
        String text = selectionArgs[0];
        MatrixCursor search = new MatrixCursor(COLUMNS, 1);
        // The search row has id -1 and bookmark 64, the search bit. It leaves the address columns
        // empty and puts the text in the query column, as SELECT does for stored searches.
        search.addRow(new Object[]{-1, text, text, 64, 1, text, null, null, null, 64, null, text});
        // The search row comes first, ahead of every match.
        return new MergeCursor(new Cursor[]{search, matches});
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
