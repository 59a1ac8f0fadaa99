/*
 * Manages the tool entries of the single toolkit table in ToolKitDatabase, where each tool is a
 * row found by its _id, name, abbreviation or display_order. Reads use the readable database and
 * return a fallback (-1, 0 or null) when it is missing, when a row is absent or when the cursor
 * throws IllegalStateException. Every write goes through updateTool or a direct insert on the
 * writable database. addOrUpdateTool either refreshes an existing tool in place or shifts later
 * tools up one display_order to open a slot before inserting. Several readers take values by
 * column position, so they depend on the order of COLUMNS.
 */
package com.pelvolor.browsercommon.quickaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.pelvolor.browsercommon.BrowserConfig;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;
import com.pelvolor.browsercommon.provider.ToolKitDatabase;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.CursorUtils;

import java.util.Locale;

public final class ToolKits {
	/**
	 * Holds the one table name; every query uses entry 0.
	 */
	private final static String[] TABLE_NAME = new String[] {
		"toolkit"
	};
	/**
	 * Projection used by every query here. Some fields are read by position, so index 0 must stay
	 * _id, index 8 version and index 10 description.
	 */
	public static final String[] COLUMNS = new String[] {
		"_id",
		"name",
		"title",
		"icon",
		"display_order",
		"type",
		"msg_count",
		"callback_content",
		"version",
		"accept_data",
		"description",
		"show_in_menu",
		"show_in_qa",
		"menu_enabled_icon",
		"menu_disabled_icon",
		"menu_label",
		"abbreviation",
		"updated"
	};
	
	/**
	 * Picked once, when the class is initialised, from two BrowserConfig flags. With extensions
	 * enabled the list has seven types starting with extensions. Otherwise rateMe decides whether
	 * rateme is added to the five shared types.
	 */
	public static final String[] DEFAULT_TYPES = BrowserConfig.extensionsEnabled ? new String[]{
		"extensions",
		"bookmarks",
		"downloads",
		"history",
		"readinglist",
        "feedback",
        "rateme"
	} : BrowserConfig.rateMeEnabled ? new String[]{
            "bookmarks",
                    "downloads",
                    "history",
                    "readinglist",
                    "feedback",
                    "rateme"
    }:new String[]{
                    "bookmarks",
                    "downloads",
                    "history",
                    "readinglist",
                    "feedback"
            };
	
	/**
	 * Default locale string taken once at class initialisation; later locale changes do not update
	 * it.
	 */
	static String LOCALE = Locale.getDefault().toString();
	
	/**
	 * Counts tools with a display_order of 0 or more, which addOrUpdateTool treats as the size of
	 * the ordered list; negative orders are left out. It returns 0 without a database or on
	 * IllegalStateException, and the finally block still closes the cursor after either return.
	 */
	public static int countTools(Context context){
		Cursor cursor = null;
		SQLiteDatabaseProxy db = ToolKitDatabase.getInstance(context).getReadableDb();
		if(db != null){
			try{
				cursor = db.query(TABLE_NAME[0], COLUMNS, "display_order>=?", new String[] {"0"});
				int ret=0;
				if ((cursor != null)&& !cursor.isClosed()) {
					ret=cursor.getCount();
				}
				return ret;
			}catch(IllegalStateException ise){
                AppLogger.error("ToolKit", "getToolCursorByName",ise);
                return 0;
            }finally{
				CursorUtils.closeCursor(cursor);
			}
		}else
			return 0;
	}
	
	/**
	 * Returns the _id of the first tool with this name, not a list position. It returns -1 when
	 * none matches, when the database is missing or when the query throws IllegalStateException.
	 */
	public static int getToolIndexByName(Context context, String name){
		int idx = -1;
		Cursor cursor = null;
		SQLiteDatabaseProxy db = ToolKitDatabase.getInstance(context).getReadableDb();
		if(db != null){
			try{
				cursor = db.query(TABLE_NAME[0], COLUMNS, "name=?", new String[] {name});
				if ((cursor != null)&& !cursor.isClosed() && cursor.moveToFirst()) {
					idx = cursor.getInt(0);
				}else{
				    AppLogger.debugLog("ToolKit","tool:name["+name+"] failed to get index");
                }
			}catch(IllegalStateException ise){
                AppLogger.error("ToolKit", "getToolIndexByName ["+name+"]",ise);
                return idx;
            }finally{
				CursorUtils.closeCursor(cursor);
			}
		}
		return idx;
	}
	
	/**
	 * Same lookup as getToolIndexByName, but keyed on the abbreviation column.
	 */
	public static int getToolIndexByAbbreviation(Context context, String abbr){
		int idx = -1;
		Cursor cursor = null;
		SQLiteDatabaseProxy db = ToolKitDatabase.getInstance(context).getReadableDb();
		if(db != null){
			try{
				cursor = db.query(TABLE_NAME[0], COLUMNS, "abbreviation=?", new String[] {abbr});
				if ((cursor != null)&& !cursor.isClosed() && cursor.moveToFirst()) {
					idx = cursor.getInt(0);
				}else{
                    AppLogger.debugLog("ToolKit","tool:abbreviation["+abbr+"] failed to get index");
                }
			}catch(IllegalStateException ise){
                AppLogger.error("ToolKit", "getToolIndexByAbbreviation ["+abbr+"]",ise);
            }finally{
				CursorUtils.closeCursor(cursor);
			}
		}
		return idx;
	}

	/**
	 * A negative id returns null at once. Otherwise column 10 of COLUMNS, description, is read
	 * from the row with that _id, or null is returned if there is no such row.
	 */
	public static String getToolDescriptionByIndex(Context context, int idx){
		Cursor cursor = null;
		SQLiteDatabaseProxy db = ToolKitDatabase.getInstance(context).getReadableDb();
		if(idx< 0 ||db == null){
			return null;
		}
		String tooldescription=null;
		try{
			cursor = db.query(TABLE_NAME[0], COLUMNS, "_id=?", new String[] {String.valueOf(idx)});
			if ((cursor != null)&& !cursor.isClosed()&& cursor.moveToFirst()) {
				tooldescription = cursor.getString(10);
			}else{
                AppLogger.debugLog("ToolKit","tool["+idx+"] failed to get description");
            }
		}catch(IllegalStateException ise){
            AppLogger.error("ToolKit", "getToolDescriptionByIndex ["+idx+"]",ise);
        }finally{
			CursorUtils.closeCursor(cursor);
		}
		return tooldescription;
	}
    /**
     * Writes only the description column of the tool with this _id.
     */
    public static void setToolDescription(Context context, int idx,String description){
        ContentValues values = new ContentValues();
        values.put("description", description);
        updateTool((context),values,"_id=?", new String[]{String.valueOf(idx)});
    }

	/**
	 * Shared writer for all column updates. where and selectionArgs are passed unchanged, and
	 * nothing happens when the writable database is missing.
	 */
	public static void updateTool(Context context, ContentValues values, String where, String[] selectionArgs){
		SQLiteDatabaseProxy db = ToolKitDatabase.getInstance(context).getWritableDb();
		if(db != null){
			db.update(TABLE_NAME[0], values, where, selectionArgs);
		}	
	}

	/**
	 * Finds the tool's _id by name, then stores the new count and sets updated to true, which
	 * addOrUpdateTool resets to false.
	 */
	public static void setToolMsgCount(Context context, String name, int count){
        int idx = getToolIndexByName(context,name);
        ContentValues values = new ContentValues();
        values.put("msg_count", count);
        values.put("updated", true);
        updateTool((context),values,"_id=?", new String[]{String.valueOf(idx)});
	}
    /**
     * Refreshes the tool called name if it exists, otherwise inserts it at display_order. An
     * update rewrites every field except display_order, so an existing tool keeps its position.
     * Both paths store type 0 and updated false.
     */
    public static void addOrUpdateTool(Context context, String name, String title, byte[] icon,
                                       int display_order, int msg_count, String callback_content,
                                       int version,
                                       String accept_data, String description, boolean show_in_menu, boolean show_in_qa,
                                       byte[] menu_enabled_icon, byte[] menu_disabled_icon, String menu_label,
                                       String abbreviation){
        Cursor cursor = null;
        SQLiteDatabaseProxy db = ToolKitDatabase.getInstance(context).getReadableDb();
        if(db != null){
            try{
                cursor = db.query(TABLE_NAME[0], COLUMNS, "name=?", new String[]{name});
                if ((cursor != null) && !cursor.isClosed() && cursor.moveToFirst()) {
                    int id = cursor.getInt(0);
                    AppLogger.debugLog("ToolKit","the tool ["+name+"] has been existed in list, the index="+id);
                    AppLogger.debugLog("ToolKit","updating ...");
                    ContentValues values = new ContentValues();
                    values.put("name", name);
                    values.put("title", title);
                    values.put("icon", icon);
                    values.put("type", 0);
                    values.put("msg_count", msg_count);
                    values.put("callback_content", callback_content);
                    values.put("version", version);
                    values.put("accept_data", accept_data);
                    values.put("description",description);
                    values.put("show_in_menu", show_in_menu);
                    values.put("show_in_qa", show_in_qa);
                    values.put("menu_enabled_icon", menu_enabled_icon);
                    values.put("menu_disabled_icon", menu_disabled_icon);
                    values.put("menu_label", menu_label);
                    values.put("abbreviation", abbreviation);
                    values.put("updated", false);
                    updateTool((context),values,"_id=?", new String[]{String.valueOf(id)});
                }else{
                    int cnt_tools = countTools(context);
                    // To insert at a slot inside the ordered range, tools from the last order down
                    // to display_order each move up by one. Going from the top down means no tool
                    // is moved onto an order still held by another, which getToolIndexByOrder
                    // could not tell apart. With orders 0 to 3 and display_order 1, 3 becomes 4, 2
                    // becomes 3, 1 becomes 2, and the new tool takes 1. The shift relies on
                    // counted orders running 0 to count-1 with no gaps, and a display_order at or
                    // past the count shifts nothing.
                    if(display_order < cnt_tools){
                        for(int i = cnt_tools-1; i >= display_order; i--){
                            int idx = getToolIndexByOrder(context,i);
                            ContentValues values = new ContentValues();
                            values.put("display_order", i+1);
                            updateTool((context),values,"_id=?", new String[]{String.valueOf(idx)});
                            AppLogger.debugLog("ToolKit","adjust order i="+i+" idx="+idx+" new_order="+String.valueOf(i+1));
                        }
                    }
                    ContentValues values = new ContentValues();
                    values.put("name", name);
                    values.put("title", title);
                    values.put("icon", icon);
                    values.put("display_order", display_order);
                    values.put("type", 0);
                    values.put("msg_count", msg_count);
                    values.put("callback_content", callback_content);
                    values.put("version", version);
                    values.put("accept_data", accept_data);
                    values.put("description",description);
                    values.put("show_in_menu", show_in_menu);
                    values.put("show_in_qa", show_in_qa);
                    values.put("menu_enabled_icon", menu_enabled_icon);
                    values.put("menu_disabled_icon", menu_disabled_icon);
                    values.put("menu_label", menu_label);
                    values.put("abbreviation", abbreviation);
                    values.put("updated", false);
                    // The db above was the readable one, so the insert asks again for the writable
                    // database.
                    db = ToolKitDatabase.getInstance(context).getWritableDb();
                    if(db != null)
                        db.insert(TABLE_NAME[0], null, values);
                }
            }catch(IllegalStateException ise){
                // Failures in this method or in the nested helper calls are logged and end it
                // early. The cursor is still closed in finally, and order shifts already written
                // stay, since no transaction wraps them.
                AppLogger.error("ToolKit", "addToolKitUrl",ise);
                return;
            }catch(NullPointerException npe){
            	AppLogger.error("ToolKit", "addToolKitUrl", npe);
            	return ;
            }finally{
                CursorUtils.closeCursor(cursor);
            }
        }
    }
	/**
	 * Stores -1 as the message count of the tool with this _id and sets updated to true.
	 */
	public static void clearToolMsgCount(Context context, int idx){
        ContentValues values = new ContentValues();
        values.put("msg_count", -1);
        values.put("updated", true);
        updateTool((context),values,"_id=?", new String[]{String.valueOf(idx)});
    }

    /**
     * Reads column 8 of COLUMNS, version, from the tool with this _id. It returns -1 when the row
     * is absent, when there is no database or on IllegalStateException.
     */
    public static int getToolVersionByIndex(Context context, int idx){
        int version = -1;
        AppLogger.debugLog("ToolKit","getToolVersionByIndex index="+idx);
        Cursor cursor = null;
        SQLiteDatabaseProxy db = ToolKitDatabase.getInstance(context).getReadableDb();
        if(db != null)
        {
            try{
                cursor = db.query(TABLE_NAME[0], COLUMNS, "_id=?", new String[]{String.valueOf(idx)});
                if((cursor != null )&& !cursor.isClosed() && cursor.moveToFirst())
                {
                    version = cursor.getInt(8);
                }
            }catch(IllegalStateException ise){
                AppLogger.debugLog("ToolKit","getToolVersionByIndex failed");
            }finally{
                CursorUtils.closeCursor(cursor);
            }
        }
        return version;
    }
	
	/**
	 * Hands locale and context to a new LocaleTitleTask and starts it with a single null argument;
	 * that task does the refresh work.
	 */
	public static void refreshToolKit(Context context, String locale ){
		LocaleTitleTask lt = new LocaleTitleTask(locale, context);
		lt.execute(new Void[]{null});
	}
    /**
     * Finds the _id of the tool at exactly this display_order, for addOrUpdateTool while it shifts
     * tools. It returns -1 for a negative order, a missing database or no matching row.
     */
    private static int getToolIndexByOrder(Context context, int order){
        int idx = -1;
        Cursor cursor = null;
        SQLiteDatabaseProxy db = ToolKitDatabase.getInstance(context).getReadableDb();
        if((order < 0)||db == null)
        {
            return idx;
        }
        try{
            cursor = db.query(TABLE_NAME[0], COLUMNS, "display_order=?", new String[] {String.valueOf(order)});
            if ((cursor != null)&& !cursor.isClosed() && cursor.moveToFirst()) {
                idx = cursor.getInt(0);
            }else{
                AppLogger.debugLog("ToolKit","tool:display_order["+order+"] failed to get index");
            }
        }catch(IllegalStateException ise){
            AppLogger.error("ToolKit", "getToolIndexByOrder ["+order+"]",ise);
        }finally{
            CursorUtils.closeCursor(cursor);
        }
        return idx;
    }
}
