/*
 * Builds a list of Bookmark objects from the "bookmark" array in the reply data, choosing one of
 * two constructors per entry by its "bookmark" flag. A new list is built on every call. An empty
 * list comes back when data or the array is missing.
 */
package com.pelvolor.api;

import android.util.Log;

import com.pelvolor.api.model.Bookmark;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetBookmarkResponse extends BaseResponse {
    /**
     * The list is raw-typed; every element added here is a Bookmark.
     */
    public final List getBookmarks() {
        final List bookmarks = new ArrayList(8);

        final JSONObject response = getData();
        if (response != null && response.has("bookmark")) {
            try {
                final JSONArray array = response.getJSONArray("bookmark");
                final int size = array.length();
                for (int i = 0; i < size; i++) {
                    final JSONObject source = array.getJSONObject(i);
                    if (source != null && source.has("bookmark")) {
                        // Flag "1" needs url, title and parent. Flag "0" needs title, edit, order,
                        // parent, level and id, and edit becomes true only when it equals "1".
                        // Entries with another flag or a missing key are skipped.
                        if ("1".equals(source.getString("bookmark"))
                                && source.has("url") && source.has("title")
                                && source.has("parent")) {
                            bookmarks
                                    .add(new Bookmark(source.getString("title"),
                                            source.getString("url"),
                                            source.getInt("parent")));
                        } else if ("0".equals(source.getString("bookmark"))
                                && source.has("title") && source.has("edit")
                                && source.has("order") && source.has("parent")
                                && source.has("level") && source.has("id")) {
                            bookmarks.add(new Bookmark(source.getString("title"),
                                    source.getInt("parent"), source.getInt("level"),
                                    source.getInt("order"), source
                                            .getString("edit").equals("1"), source
                                            .getInt("id")));
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSONException, for example a non-integer parent, stops the loop, so the list
                // holds only the entries read before the bad one.
                if (ApiConfig.logEnabled) {
                    Log.e("GetBookmarkResponse", e.toString());
                }
            }
        }

        return bookmarks;
    }
    
}
