/*
 * Builds and seeds the single-table SQLite store behind the toolkit entries. getInstance hands out
 * one lazily built helper. onCreate creates the ToolKit table, and onUpgrade either reseeds that
 * table or recreates it. Seeding runs populateDefaults, which loads each title and icon from
 * resources, encodes the icon as PNG and passes everything to insertEntry. insertEntry writes one
 * row and also keeps a LinkRecord in the static entries map, so the map only mirrors rows inserted
 * through this class in the current process.
 */
package com.pelvolor.browsercommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.BrowserConfig;
import com.pelvolor.browsercommon.quickaccess.LinkRecord;
import com.pelvolor.browsercommon.quickaccess.ToolKits;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public final class ToolKitDatabase extends DatabaseHelperBase {
  /**
   * Set once by getInstance and never reset here, so the Context of the first caller is used for
   * every later string and icon lookup.
   */
  private static DatabaseHelperBase instance;
  private Context context;
  /**
   * Shared by all callers and keyed by entry name. A second insert with the same name replaces the
   * map value but adds another table row.
   */
  public static HashMap entries = new HashMap();
  
  private ToolKitDatabase(Context context) {
    // Passes the file name toolkit.db and schema version 2 to the base helper.
    super(context, "toolkit.db", 2);
    this.context = context;
  }
  
  public static DatabaseHelperBase getInstance(Context context) {
    // Once an instance exists, the context given on later calls is ignored.
    if (instance == null)
      instance = new ToolKitDatabase(context); 
    return instance;
  }
  
  /**
   * Writes one row from the arguments plus fixed starting values: msg_count and version are 0, the
   * show_in_menu, show_in_qa and updated flags are false, and both menu icons are null.
   */
  private static void insertEntry(SQLiteDatabase db, String name, String title, byte[] icon, int order, int type, String callbackContent, String acceptData, String description, String menuLabel, String abbreviation) {
    LinkRecord linkRecord = new LinkRecord(name, title, icon, order, type, callbackContent, acceptData, description, menuLabel, abbreviation);
    // The record is stored before the insert, so it stays in the map even if db.insert fails and
    // returns -1.
    entries.put(name, linkRecord);
    ContentValues contentValues = new ContentValues();
    contentValues.put("name", name);
    contentValues.put("title", title);
    contentValues.put("icon", icon);
    contentValues.put("display_order", Integer.valueOf(order));
    contentValues.put("type", Integer.valueOf(type));
    contentValues.put("msg_count", Integer.valueOf(0));
    contentValues.put("callback_content", callbackContent);
    contentValues.put("version", Integer.valueOf(0));
    contentValues.put("accept_data", acceptData);
    contentValues.put("description", description);
    contentValues.put("show_in_menu", Boolean.valueOf(false));
    contentValues.put("show_in_qa", Boolean.valueOf(false));
    contentValues.put("menu_enabled_icon", (byte[])null);
    contentValues.put("menu_disabled_icon", (byte[])null);
    contentValues.put("menu_label", menuLabel);
    contentValues.put("abbreviation", abbreviation);
    contentValues.put("updated", Boolean.valueOf(false));
    // The table name is lower case here, while onCreate names it ToolKit; SQLite matches table
    // names case-insensitively, so both refer to the same table.
    db.insert("toolkit", "name", contentValues);
  }
  
  private byte[] loadIcon(int resId) {
    // The drawable must be a BitmapDrawable; any other drawable type makes this cast throw
    // ClassCastException.
    Bitmap bitmap = (((BitmapDrawable)this.context.getResources().getDrawable(resId)).getBitmap());
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    // PNG is lossless, so the quality value 100 has no effect; the resulting bytes go into the
    // icon BLOB column.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
    return byteArrayOutputStream.toByteArray();
  }
  
  // Inserts the built-in toolkit entries; each one takes the next display order slot.
  private void populateDefaults(SQLiteDatabase db) {
    Resources resources = this.context.getResources();
    // The same counter gives both the display order and the index into ToolKits.DEFAULT_TYPES.
    // With extensions enabled, the orders run 0 to 6 (extensions, bookmarks, downloads, history,
    // reading list, feedback, rate me). Without it, bookmarks starts at 0 and rate me, if enabled,
    // ends at 5. With both flags on, DEFAULT_TYPES needs at least seven names.
    int index = 0;
    if (BrowserConfig.extensionsEnabled) {
      String extensionsTitle = resources.getString(R.string.extensions);
      byte[] extensionsIcon = loadIcon(R.drawable.dashboard_ic_plugin);
      insertEntry(db, ToolKits.DEFAULT_TYPES[0], extensionsTitle, extensionsIcon, 0, 5, "", "", "", "", "ext");
      index = 1;
    } 
    String bookmarksTitle = resources.getString(R.string.bookmarks);
    byte[] bookmarksIcon = loadIcon(R.drawable.ic_bookmarkshortcut);
    // index and nextIndex take turns holding the slot for the following entry, each moving up by
    // one per insert.
    int nextIndex = index + 1;
    insertEntry(db, ToolKits.DEFAULT_TYPES[index], bookmarksTitle, bookmarksIcon, index, 5, "", "", "", "", "boo");
    String downloadTitle = resources.getString(R.string.menu_view_download);
    byte[] downloadIcon = loadIcon(R.drawable.dashboard_ic_download);
    index = nextIndex + 1;
    insertEntry(db, ToolKits.DEFAULT_TYPES[nextIndex], downloadTitle, downloadIcon, nextIndex, 5, "", "", "", "", "dow");
    String historyTitle = resources.getString(R.string.history);
    byte[] historyIcon = loadIcon(R.drawable.dashboard_ic_history);
    nextIndex = index + 1;
    insertEntry(db, ToolKits.DEFAULT_TYPES[index], historyTitle, historyIcon, index, 5, "", "", "", "", "his");
    String readingListTitle = resources.getString(R.string.mainmenu_readlist);
    byte[] readingListIcon = loadIcon(R.drawable.dashboard_ic_readinglist);
    index = nextIndex + 1;
    insertEntry(db, ToolKits.DEFAULT_TYPES[nextIndex], readingListTitle, readingListIcon, nextIndex, 5, "", "", "", "", "rea");
    String feedbackTitle = resources.getString(R.string.mainmenu_feedback);
    byte[] feedbackIcon = loadIcon(R.drawable.dashboard_ic_feedback);
    nextIndex = index + 1;
    insertEntry(db, ToolKits.DEFAULT_TYPES[index], feedbackTitle, feedbackIcon, index, 5, "", "", "", "", "fee");
    if (BrowserConfig.rateMeEnabled) {
      String rateMeTitle = resources.getString(R.string.rate_me);
      byte[] rateMeIcon = loadIcon(R.drawable.dashboard_ic_rateme);
      // Only this entry gets type 6; every other built-in entry is inserted with type 5.
      insertEntry(db, ToolKits.DEFAULT_TYPES[nextIndex], rateMeTitle, rateMeIcon, nextIndex, 6, "", "", "", "", "rat");
    } 
  }
  
  @Override
  public final void onCreate(SQLiteDatabase db) {
    super.onCreate(db);
    // The table is created and seeded in the same onCreate call, so a newly created database
    // starts out with the default entries.
    db.execSQL("CREATE TABLE ToolKit (_id INTEGER PRIMARY KEY,name TEXT,title TEXT,icon BLOB DEFAULT NULL,display_order INTEGER,type INTEGER,msg_count INTEGER,callback_content TEXT,version INTEGER,accept_data TEXT,description TEXT,show_in_menu BOOLEAN,show_in_qa BOOLEAN,menu_enabled_icon BLOB DEFAULT NULL,menu_disabled_icon BLOB DEFAULT NULL,menu_label TEXT,abbreviation TEXT,updated BOOLEAN);");
    populateDefaults(db);
  }
  
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    super.onUpgrade(db, oldVersion, newVersion);
    // A database at old version 1 keeps its table, has every row deleted and is reseeded. Any
    // other old version has its table dropped and recreated, and the method returns before
    // populateDefaults runs, so that new table starts empty.
    switch (oldVersion) {
      default:
        db.execSQL("DROP TABLE IF EXISTS ToolKit");
        db.execSQL("CREATE TABLE ToolKit (_id INTEGER PRIMARY KEY,name TEXT,title TEXT,icon BLOB DEFAULT NULL,display_order INTEGER,type INTEGER,msg_count INTEGER,callback_content TEXT,version INTEGER,accept_data TEXT,description TEXT,show_in_menu BOOLEAN,show_in_qa BOOLEAN,menu_enabled_icon BLOB DEFAULT NULL,menu_disabled_icon BLOB DEFAULT NULL,menu_label TEXT,abbreviation TEXT,updated BOOLEAN);");
        return;
      case 1:
        break;
    } 
    // The null where clause deletes every row, so reseeding does not add a second copy of the
    // defaults.
    db.delete("toolkit", null, null);
    populateDefaults(db);
  }
}
