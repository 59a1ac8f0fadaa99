/*
 * Builds and migrates the browser's SQLite schema, then fills it with preset rows read from
 * string-array resources. onCreate creates the tables and loads bookmarks, hot URLs, quick-access
 * slots, navigation links, folders and, when configured, applications. It then folds rows that
 * share a URL into one row whose bookmark flags are ORed together. onUpgrade picks a set of steps
 * by the stored version under one of two config flags, and older rows reach urls through
 * migrateLegacyBookmarks, which reads the bookmarks and searches tables. Both paths end by calling
 * QuickBookmarkCopier and SearchEngines with the context held by the single shared instance.
 */
package com.pelvolor.browsercommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.BrowserConfig;
import com.pelvolor.browsercommon.search.SearchEngines;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.QuickBookmarkCopier;

public final class BrowserDatabaseHelper extends DatabaseHelperBase {
    /**
     * Set once by the constructor and used for every resource lookup and for the copier and
     * search-engine calls at the end of onCreate and onUpgrade.
     */
    private Context context;
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static BrowserDatabaseHelper instance;

    private BrowserDatabaseHelper(Context context) {
        // Version 10 is the target; onUpgrade compares the stored version against it, with 1 to 9
        // getting specific steps and any other value rebuilding through the default branch.
        super(context, "browser.db", 10);
        this.context = context;
    }

    /**
     * Synchronized so two threads making the first call still get one helper; only the context
     * from the first call is kept, and later arguments are ignored.
     */
    public static synchronized BrowserDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BrowserDatabaseHelper(context);
        }

        return instance;
    }

    private static void createUrlsTable(SQLiteDatabase db) {
        // One table holds rows from every source, told apart by the bookmark integer; parent
        // defaults to -1 when an insert leaves it out.
        db.execSQL("CREATE TABLE if not exists urls(_id INTEGER PRIMARY KEY,title TEXT,url TEXT,visits INTEGER,date LONG,bookmark INTEGER,favicon BLOB DEFAULT NULL,touch_icon BLOB DEFAULT NULL,user_entered INTEGER,parent INTEGER DEFAULT -1);");
    }

    private static void createUrlLinksTable(SQLiteDatabase db) {
        if (db != null) {
            db.execSQL("CREATE TABLE if not exists urllinks (_id INTEGER PRIMARY KEY,type INTEGER,tag TEXT,url TEXT,title TEXT,iconurl TEXT,iconpath TEXT,manageable INTEGER,position INTEGER,movable INTEGER,embedded INTEGER,visits INTEGER);");
        }
    }

    private static void createUserTable(SQLiteDatabase db) {
        if (db != null) {
            db.execSQL("CREATE TABLE if not exists user (_id INTEGER PRIMARY KEY,uid TEXT DEFAULT '',is_login INTEGER DEFAULT 0,userid TEXT DEFAULT '',userfrom TEXT DEFAULT '',following INTEGER DEFAULT 0);");
        }
    }

    private static void createFolderTable(SQLiteDatabase db) {
        if (db != null) {
            db.execSQL("CREATE TABLE if not exists folder (_id INTEGER PRIMARY KEY,folderid INTEGER,name TEXT,parent INTEGER,editable INTEGER,level INTEGER,folderorder INTEGER);");
        }
    }

    private static void createContactTable(SQLiteDatabase db) {
        if (db != null) {
            db.execSQL("CREATE TABLE if not exists contact (_id INTEGER PRIMARY KEY,uid TEXT,name TEXT,url TEXT,parent_uid TEXT,letter TEXT);");
        }
    }

    private static void createSnsUsersTable(SQLiteDatabase db) {
        if (db != null) {
            db.execSQL("CREATE TABLE if not exists snsusers (_id INTEGER PRIMARY KEY,uid TEXT,name TEXT,snsfrom TEXT,is_login INTEGER,token TEXT,expires_time TEXT,contact_date TEXT);");
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The base class runs first, so its own setup happens before these tables are created.
        super.onCreate(db);
        BrowserDatabaseHelper.createUrlsTable(db);

        if (db != null) {
            db.execSQL("CREATE TABLE if not exists searches (_id INTEGER PRIMARY KEY,search TEXT,date LONG,visits INTEGER,type INTEGER);");
        }

        BrowserDatabaseHelper.createUrlLinksTable(db);
        BrowserDatabaseHelper.createUserTable(db);
        BrowserDatabaseHelper.createFolderTable(db);
        // The contact and snsusers tables exist only under this flag; onUpgrade's matching branch
        // adds them for stored versions below 10.
        if (BrowserConfig.useSnsTables) {
            BrowserDatabaseHelper.createContactTable(db);
            BrowserDatabaseHelper.createSnsUsersTable(db);
        }

        //插入书签
        CharSequence[] bookmarks = context.getResources().getTextArray(R.array.bookmarks);
        // The array is read as title, url pairs; an odd count makes bookmarks[i + 1] throw on the
        // last pair.
        int size = bookmarks.length;
        try {
            // All preset bookmarks go in as one transaction: if any insert throws, the empty catch
            // hides the error, setTransactionSuccessful is skipped and endTransaction rolls back
            // the whole batch.
            db.beginTransaction();
            for (int i = 0; i < size; i += 2) {
                // Preset bookmarks get flag 2, parent 0 and zero visits and date.
                db.execSQL("INSERT INTO urls (title, url, visits, date, bookmark, parent) VALUES(?,?,0,0,2,0);", new Object[]{bookmarks[i], bookmarks[i + 1]});
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }

        // These inserts must come before the merge below so that any URL they share with a
        // bookmark is folded into the same row.
        this.insertHotUrls(db);
        this.insertQuickAccess(db);
        this.insertPresetNavigation(db);
        this.insertPresetFolders(db);//预置书签夹
        if (BrowserConfig.useApplications) {
            this.insertApplications(db);
        }

        // Joins every pair of rows with the same URL and different flags and inserts one new row
        // per URL carrying the OR of a pair's flags plus the largest visits, date and parent. For
        // example, rows flagged 2 and 4 for one URL pair up both ways, each giving 6, and one row
        // flagged 6 is added.
        db.execSQL("insert into urls(title,url,visits,date,bookmark,favicon,touch_icon,user_entered,parent) select title,url,max(visits) as visits,max(date) as date ,bookmark,null,null,null,max(parent) as parent from ( select u.url as url,u.title as title,u.date as date,u.parent as parent,(u.[bookmark]|u2.[bookmark]) as bookmark,u.visits as visits  from urls u inner join urls u2 on u.url=u2.url and u.bookmark!=u2.bookmark) t group by t.url ");
        // Then, for each URL with more than one row, deletes every row whose flag is below that
        // URL's largest flag. In the example the originals 2 and 4 are below the merged 6, so only
        // the merged row is left.
        db.execSQL("delete from urls where _id in ( select u._id from urls u inner join ( select url,max(bookmark) as maxbookmark from urls group by url having count(url)>1 ) as t on t.url=u.url and t.maxbookmark>u.bookmark) ");
        // Runs only after the tables and preset rows exist.
        QuickBookmarkCopier.copyQuickBookmarks(this.context);
        SearchEngines.init(this.context);
    }

    /**
     * Reads title, url pairs and stores each as flag 4 with parent -1, in one transaction that
     * rolls back entirely on any error.
     */
    private void insertHotUrls(SQLiteDatabase db) {
        CharSequence[] hots = this.context.getResources().getTextArray(R.array.hots);
        int size = hots.length;

        try {
            db.beginTransaction();

            for (int i = 0; i < size; i += 2) {
                db.execSQL("INSERT INTO urls (title,url,visits,date,bookmark,parent) VALUES(?,?,?,?,?,?);", new Object[]{hots[i], hots[i + 1], 0, 0, 4, -1});
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Always writes eight urllinks slots of type 1001 at positions 0 to 7. The first slots are
     * filled from the resource array and the rest are placeholders.
     */
    private void insertQuickAccess(SQLiteDatabase db) {
        CharSequence[] quicks = this.context.getResources().getTextArray(R.array.quickaccess);
        int items = 5;
        // Each slot takes five entries: title, url, icon file name, a "fixed" marker and visits.
        // For example, 15 entries give max 3, so slots 0 to 2 are filled and slots 3 to 7 are
        // placeholders; groups beyond the eighth are never read.
        int max = quicks.length / items;
        String quickbookmarkPath = this.context.getFilesDir() + "/quickbookmarks/";

        try {
            db.beginTransaction();

            for (int i = 0; i < 8; ++i) {
                String url = "";
                String title = "";
                String favicon = "";
                String name = "";
                String movable = "1";
                String hidded = "0";
                String visits = "0";
                // Placeholder slots keep empty url, title and name, movable "1", embedded "0" and
                // zero visits, and get no urls row.
                if (i < max) {
                    url = (String) quicks[i * items + 1];
                    title = (String) quicks[i * items + 0];
                    favicon = (String) quicks[i * items + 2];
                    name = favicon.substring(0, favicon.indexOf(".") - 1);
                    // Only the exact text "fixed" makes a slot immovable ("0"); any other value
                    // leaves it movable.
                    movable = ((String) quicks[i * items + 3]).equals("fixed") ? "0" : "1";
                    visits = (String) quicks[i * items + 4];
                    // A filled slot also gets a urls row flagged 16, and the urllinks row below is
                    // marked embedded "1".
                    db.execSQL("INSERT INTO urls (title, url, visits, date, bookmark) VALUES(?,?,?,?,?);", new Object[]{title, url, visits, 0, 16});
                    hidded = "1";
                }

                // iconpath is the app files directory plus "/quickbookmarks/" plus the icon name,
                // so a placeholder slot stores just the directory path.
                db.execSQL("INSERT INTO urllinks (type ,tag , url , title , iconurl, iconpath, manageable , position , movable, embedded, visits) VALUES(?,?,?,?,?,?,?,?,?,?,?);", new Object[]{"1001", name, url, title, "", quickbookmarkPath + favicon, "0", String.valueOf(i), movable, hidded, visits});
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Works on the older bookmarks table: rows flagged 1 or 2 get visits and date reset to 0, rows
     * flagged 3 get visits 3 and date 0, and rows flagged 0 or 4 are removed. Only
     * IllegalStateException is caught; other errors propagate.
     */
    private static void resetBookmarkFlags(SQLiteDatabase db) {
        try {
            ContentValues values = new ContentValues();
            values.put("visits", Integer.valueOf(0));
            values.put("date", Integer.valueOf(0));
            db.update("bookmarks", values, "bookmark == 1 or bookmark == 2 ", null);
            String selection = " ( bookmark == 3)";
            ContentValues values2 = new ContentValues();
            values2.put("visits", Integer.valueOf(3));
            values2.put("date", Integer.valueOf(0));
            db.update("bookmarks", values2, selection, null);
            db.delete("bookmarks", "bookmark = 0 OR bookmark = 4 ", null);
        } catch (IllegalStateException e) {
        }

    }

    /**
     * Removes the type 1003 rows that insertApplications writes, so calling it first keeps a later
     * insertApplications from duplicating them.
     */
    private static void deleteApplicationLinks(SQLiteDatabase db) {
        if (db != null) {
            db.delete("urllinks", "type==?", new String[]{"1003"});
        }

    }

    /**
     * Reads title, url pairs into urllinks as type 1002. SQLiteDatabase.insert reports a failed
     * row by returning -1 rather than throwing, so one bad row does not roll back the others.
     */
    private void insertPresetNavigation(SQLiteDatabase db) {
        CharSequence[] presetnav = this.context.getResources().getTextArray(R.array.preset_nav);
        int length = presetnav.length;

        try {
            db.beginTransaction();

            for (int i = 0; i < length; i += 2) {
                ContentValues values = new ContentValues();
                String name = presetnav[i].toString();
                String url = presetnav[i + 1].toString();
                String type = "1002";
                values.put("title", name);
                values.put("url", url);
                values.put("type", Integer.valueOf(type));
                db.insert("urllinks", null, values);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Reads groups of six entries in the order name, parent, editable, order, level, folderid.
     * This runs without a transaction or catch, so each row commits on its own and an exception
     * from a short final group reaches the caller.
     */
    private void insertPresetFolders(SQLiteDatabase db) {
        CharSequence[] foldernav = this.context.getResources().getTextArray(R.array.preset_folder);
        int length = foldernav.length;
        ContentValues values = new ContentValues();

        for (int i = 0; i < length; i += 6) {
            values.clear();
            String name = foldernav[i].toString();
            String parentfolderid = foldernav[i + 1].toString();
            String editable = foldernav[i + 2].toString();
            String orderid = foldernav[i + 3].toString();
            String level = foldernav[i + 4].toString();
            String folderid = foldernav[i + 5].toString();
            values.put("name", name);
            values.put("parent", parentfolderid);
            values.put("editable", editable);
            values.put("level", level);
            values.put("folderorder", orderid);
            values.put("folderid", folderid);
            db.insert("folder", null, values);
        }

    }

    /**
     * Reads groups of seven entries into urllinks as type 1003: the first goes to tag, then url,
     * title, iconpath, manageable, the sixth to embedded and the seventh to position. The whole
     * batch rolls back on any error.
     */
    private void insertApplications(SQLiteDatabase db) {
        CharSequence[] presetnav = this.context.getResources().getTextArray(R.array.application);
        int length = presetnav.length;

        try {
            db.beginTransaction();

            for (int i = 0; i < length; i += 7) {
                ContentValues values = new ContentValues();
                String needinit = presetnav[i].toString();
                String startactivity = presetnav[i + 1].toString();
                String view = presetnav[i + 2].toString();
                String iconname = presetnav[i + 3].toString();
                String manageable = presetnav[i + 4].toString();
                String movable = presetnav[i + 5].toString();
                String position = presetnav[i + 6].toString();
                String type = "1003";
                values.put("type", Integer.valueOf(type));
                values.put("tag", needinit);
                values.put("url", startactivity);
                values.put("title", view);
                values.put("iconpath", iconname);
                values.put("manageable", manageable);
                values.put("embedded", movable);
                values.put("position", position);
                db.insert("urllinks", null, values);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Copies old bookmarks rows into urls, mapping each old value to its own flag: 3 to 8, 1 to 2,
     * 4 to 16, 0 to 1, 2 to 4 and -1 to 32. The bookmarks and searches tables must still exist
     * when this runs, and none of it is in a transaction.
     */
    private static void migrateLegacyBookmarks(SQLiteDatabase db) {
        db.execSQL("insert into urls (url,visits,date,title,favicon,parent,bookmark) select url,visits,date,title,favicon,parent,8 from bookmarks where bookmark=3");
        db.execSQL("insert into urls (url,visits,date,title,favicon,parent,bookmark) select url,visits,date,title,favicon,parent,2 from bookmarks where bookmark=1");
        db.execSQL("insert into urls (url,visits,date,title,favicon,parent,bookmark) select url,visits,date,title,favicon,parent,16 from bookmarks where bookmark=4");
        db.execSQL("insert into urls (url,visits,date,title,favicon,parent,bookmark) select url,visits,date,title,favicon,parent,1 from bookmarks where bookmark=0");
        db.execSQL("insert into urls (url,visits,date,title,favicon,parent,bookmark) select url,visits,date,title,favicon,parent,4 from bookmarks where bookmark=2");
        db.execSQL("insert into urls (url,visits,date,title,favicon,parent,bookmark) select url,visits,date,title,favicon,parent,32 from bookmarks where bookmark=-1");
        // The same merge as in onCreate, so copied rows that share a URL end up as one row with
        // ORed flags.
        db.execSQL("insert into urls(title,url,visits,date,bookmark,favicon,touch_icon,user_entered,parent) select title,url,max(visits) as visits,max(date) as date ,bookmark,null,null,null,max(parent) as parent from ( select u.url as url,u.title as title,u.date as date,u.parent as parent,(u.[bookmark]|u2.[bookmark]) as bookmark,u.visits as visits  from urls u inner join urls u2 on u.url=u2.url and u.bookmark!=u2.bookmark) t group by t.url ");
        db.execSQL("delete from urls where _id in ( select u._id from urls u inner join ( select url,max(bookmark) as maxbookmark from urls group by url having count(url)>1 ) as t on t.url=u.url and t.maxbookmark>u.bookmark) ");
        // Search rows come in after the merge, so they are never folded: type 1 becomes flag 128,
        // 0 becomes 64 and -1 becomes 256, with the search text stored in url.
        db.execSQL("insert into urls (url,date,visits,bookmark) select search,date,visits,128 from searches where type=1");
        db.execSQL("insert into urls (url,date,visits,bookmark) select search,date,visits,64 from searches where type=0");
        db.execSQL("insert into urls (url,date,visits,bookmark) select search,date,visits,256 from searches where type=-1");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The base class upgrade runs before the steps below.
        super.onUpgrade(db, oldVersion, newVersion);
        if (BrowserConfig.useSnsTables) {
            // Versions 1 to 6 fall through to one shared block. If neither config flag is set,
            // only the two calls at the end of the method run.
            switch (oldVersion) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    BrowserDatabaseHelper.createUrlsTable(db);
                    // Below 6 the user table is created fresh; at exactly 6 it exists and only
                    // gains its three newer columns.
                    if (oldVersion < 6) {
                        BrowserDatabaseHelper.createUserTable(db);
                    } else if (oldVersion == 6) {
                        db.execSQL("ALTER TABLE user ADD COLUMN userid Text DEFAULT \'\';");
                        db.execSQL("ALTER TABLE user ADD COLUMN userfrom Text DEFAULT \'\';");
                        db.execSQL("ALTER TABLE user ADD COLUMN following INTEGER DEFAULT 0;");
                    }

                    // The old bookmarks table needs a parent column before migrateLegacyBookmarks
                    // copies it; rows flagged 1 are placed under parent 0.
                    db.execSQL("ALTER TABLE bookmarks ADD COLUMN parent INTEGER DEFAULT -1;");
                    db.execSQL("UPDATE bookmarks SET parent = 0 WHERE bookmark = 1;");
                    BrowserDatabaseHelper.createFolderTable(db);
                    this.insertPresetFolders(db);
                    BrowserDatabaseHelper.createUrlLinksTable(db);
                    BrowserDatabaseHelper.deleteApplicationLinks(db);
                    this.insertApplications(db);
                    // Each numbered case ends in the migration, which must run before the
                    // bookmarks and searches tables are dropped below.
                    BrowserDatabaseHelper.migrateLegacyBookmarks(db);
                    break;
                case 7:
                    BrowserDatabaseHelper.createUrlsTable(db);
                    db.execSQL("ALTER TABLE user ADD COLUMN userid Text DEFAULT \'\';");
                    db.execSQL("ALTER TABLE user ADD COLUMN userfrom Text DEFAULT \'\';");
                    db.execSQL("ALTER TABLE user ADD COLUMN following INTEGER DEFAULT 0;");
                    BrowserDatabaseHelper.deleteApplicationLinks(db);
                    this.insertApplications(db);
                    BrowserDatabaseHelper.migrateLegacyBookmarks(db);
                    break;
                case 8:
                    BrowserDatabaseHelper.createUrlsTable(db);
                    BrowserDatabaseHelper.deleteApplicationLinks(db);
                    this.insertApplications(db);
                    BrowserDatabaseHelper.migrateLegacyBookmarks(db);
                    break;
                case 9:
                    BrowserDatabaseHelper.createUrlsTable(db);
                    BrowserDatabaseHelper.migrateLegacyBookmarks(db);
                    break;
                // Any stored version outside 1 to 9 drops the listed tables and rebuilds through
                // onCreate.
                default:
                    db.execSQL("DROP TABLE IF EXISTS channel");
                    db.execSQL("DROP TABLE IF EXISTS bookmarks");
                    db.execSQL("DROP TABLE IF EXISTS searches");
                    db.execSQL("DROP TABLE IF EXISTS navigation");
                    db.execSQL("DROP TABLE IF EXISTS urllink");
                    db.execSQL("DROP TABLE IF EXISTS user");
                    db.execSQL("DROP TABLE IF EXISTS folder");
                    this.onCreate(db);
            }

            if (oldVersion < 8) {
                db.execSQL("UPDATE urls SET visits = 0 WHERE visits is null;");
            }

            // This runs after the switch, so it only drops bookmarks and searches once their rows
            // have been migrated into urls.
            if (oldVersion < 10) {
                BrowserDatabaseHelper.createContactTable(db);
                BrowserDatabaseHelper.createSnsUsersTable(db);
                db.execSQL("DROP TABLE IF EXISTS bookmarks");
                db.execSQL("DROP TABLE IF EXISTS searches");
            }
        } else if (BrowserConfig.useLegacyUpgrade) {
            switch (oldVersion) {
                case 1:
                case 2:
                case 3:
                    // Versions 1 to 3 drop urls and recreate the searches and urllinks tables
                    // before loading quick-access and navigation presets into them.
                    db.execSQL("DROP TABLE IF EXISTS urls");
                    BrowserDatabaseHelper.createUrlsTable(db);
                    AppLogger.verbose("DatabaseHelper", "update from version " + oldVersion);
                    db.execSQL("DROP TABLE IF EXISTS channel");
                    db.execSQL("DROP TABLE IF EXISTS searches");
                    db.execSQL("CREATE TABLE if not exists searches (_id INTEGER PRIMARY KEY,search TEXT,date LONG,visits INTEGER,type INTEGER);");
                    BrowserDatabaseHelper.createUrlLinksTable(db);
                    this.insertQuickAccess(db);
                    this.insertPresetNavigation(db);
                    // Rebuilds bookmarks through a copy table so it gains the parent column; the
                    // SELECT lists the old columns including created, so the old table must have
                    // them.
                    db.execSQL("CREATE TABLE if not exists newbookmarks (_id INTEGER PRIMARY KEY,title TEXT,url TEXT,visits INTEGER,date LONG,created LONG,bookmark INTEGER,favicon BLOB DEFAULT NULL,touch_icon BLOB DEFAULT NULL,user_entered INTEGER,parent INTEGER DEFAULT -1);");
                    db.execSQL("INSERT INTO newbookmarks(title, url, visits, date,  created, bookmark, favicon, touch_icon, user_entered) SELECT title, url, visits, date,  created, bookmark, favicon, touch_icon, user_entered FROM bookmarks;");
                    db.execSQL("DROP TABLE bookmarks;");
                    db.execSQL("ALTER TABLE newbookmarks RENAME TO bookmarks;");
                    // Hot URLs are added only when upgrading from version 1.
                    if (oldVersion == 1) {
                        this.insertHotUrls(db);
                    }

                    db.execSQL("UPDATE bookmarks SET parent = 0 WHERE bookmark = 1;");
                    // Resetting runs on the rebuilt bookmarks table, before migrateLegacyBookmarks
                    // maps the remaining flags into urls.
                    BrowserDatabaseHelper.resetBookmarkFlags(db);
                    BrowserDatabaseHelper.createUserTable(db);
                    BrowserDatabaseHelper.createFolderTable(db);
                    this.insertPresetFolders(db);
                    BrowserDatabaseHelper.migrateLegacyBookmarks(db);
                    break;
                case 4:
                case 5:
                case 6:
                    AppLogger.verbose("DatabaseHelper", "update from version " + oldVersion);
                    BrowserDatabaseHelper.createUrlsTable(db);
                    BrowserDatabaseHelper.createUserTable(db);
                    if (oldVersion == 6) {
                        db.execSQL("ALTER TABLE user ADD COLUMN userid Text DEFAULT \'\';");
                        db.execSQL("ALTER TABLE user ADD COLUMN userfrom Text DEFAULT \'\';");
                        db.execSQL("ALTER TABLE user ADD COLUMN following INTEGER DEFAULT 0;");
                    }
                    db.execSQL("ALTER TABLE bookmarks ADD COLUMN parent INTEGER DEFAULT -1;");
                    db.execSQL("UPDATE bookmarks SET parent = 0 WHERE bookmark = 1;");
                    // Version 4 clears every urllinks row and reloads both navigation and
                    // quick-access presets.
                    if (oldVersion == 4) {
                        BrowserDatabaseHelper.resetBookmarkFlags(db);
                        db.delete("urllinks", null, null);
                        this.insertPresetNavigation(db);
                        this.insertQuickAccess(db);
                    } else if (oldVersion == 5 || oldVersion == 6) {
                        if (db != null) {
                            db.delete("urllinks", "type==?", new String[]{"1002"});
                        }

                        this.insertPresetNavigation(db);
                    }

                    BrowserDatabaseHelper.createFolderTable(db);
                    this.insertPresetFolders(db);
                    BrowserDatabaseHelper.migrateLegacyBookmarks(db);
                    break;
                case 7:
                    BrowserDatabaseHelper.createUrlsTable(db);
                    db.execSQL("ALTER TABLE user ADD COLUMN userid Text DEFAULT \'\';");
                    db.execSQL("ALTER TABLE user ADD COLUMN userfrom Text DEFAULT \'\';");
                    db.execSQL("ALTER TABLE user ADD COLUMN following INTEGER DEFAULT 0;");
                    BrowserDatabaseHelper.migrateLegacyBookmarks(db);
                    break;
                // Versions 8 and 9 only need the urls table and the migration.
                case 8:
                case 9:
                    BrowserDatabaseHelper.createUrlsTable(db);
                    BrowserDatabaseHelper.migrateLegacyBookmarks(db);
                    break;
                default:
                    db.execSQL("DROP TABLE IF EXISTS channel");
                    db.execSQL("DROP TABLE IF EXISTS bookmarks");
                    db.execSQL("DROP TABLE IF EXISTS searches");
                    db.execSQL("DROP TABLE IF EXISTS navigation");
                    db.execSQL("DROP TABLE IF EXISTS urllink");
                    db.execSQL("DROP TABLE IF EXISTS user");
                    db.execSQL("DROP TABLE IF EXISTS folder");
                    this.onCreate(db);
            }

            if (oldVersion < 8) {
                db.execSQL("UPDATE bookmarks SET visits = 0 WHERE visits is null;");
            }
        }

        // Runs after every upgrade, whichever branch ran; when the default case has already called
        // onCreate, these two calls run a second time.
        QuickBookmarkCopier.copyQuickBookmarks(this.context);
        SearchEngines.init(this.context);
    }
}
