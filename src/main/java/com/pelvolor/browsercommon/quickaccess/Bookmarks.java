/*
 * Reads and writes the browser's bookmark data in two tables: folder rows keyed by folderid with a
 * parent, level and order, and urls rows whose bookmark column carries bit 2 to mark a url as
 * bookmarked. Each method gets the database from BrowserDatabaseHelper and does nothing, or
 * returns a fallback, when it gets none. loadBookmarks flattens both tables into one list of
 * Bookmark objects, folders first. saveBookmarks writes such a list back in one transaction,
 * replacing all folders and every bookmark flag. The folder methods add, rename, test names and
 * delete whole subtrees directly.
 */
package com.pelvolor.browsercommon.quickaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.pelvolor.api.model.Bookmark;
import com.pelvolor.browsercommon.provider.BrowserDatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;
import com.pelvolor.browsercommon.util.CursorUtils;

import java.util.List;

/**
 * Utility methods for the bookmark folder and url tables.
 */
public final class Bookmarks {
	/**
	 * Lists the six columns of the folder table that the methods below read and write by name.
	 */
	public static final String[] FOLDER_COLUMNS = new String[] {
		"folderid",
		"name",
		"parent",
		"editable",
		"level",
		"folderorder",
	};
    
    /**
     * Deletes folder id together with every folder below it, depth first. Child folders are found
     * by their parent column and removed by recursion, then this folder's urls are handed to
     * BookmarkHistory.removeFromBookmarks, and last its own folder row is deleted. Each level
     * keeps its child cursor open while the deeper calls run. For folders 1 > 4 > 9, the call on 1
     * finishes 9, then 4, then 1.
     */
    public static void deleteFolderTree(Context context,int id){
    	SQLiteDatabaseProxy db = BrowserDatabaseHelper.getInstance(context).getWritableDb();
    	if(db != null){
    		//首先递归删除子文件夹
    		Cursor cursor = db.query("folder", new String[]{"folderid"},  "parent=?", new String[]{String.valueOf(id)});
    		if(cursor != null){
    			// On an empty result isAfterLast is already true, so the loop body never runs;
    			// this is where the recursion stops at leaf folders.
    			cursor.moveToFirst();
    			while(!cursor.isAfterLast()){
    				deleteFolderTree(context, cursor.getInt(cursor.getColumnIndex("folderid")));
    				cursor.moveToNext();
    			}
    		}
    		CursorUtils.closeCursor(cursor);
    		//删除当前目录的所有书签
    		cursor = db.query("urls", new String[]{"url", "title"}, "parent=?", new String[]{String.valueOf(id)});
    		if(cursor != null){
    			cursor.moveToFirst();
    			while(!cursor.isAfterLast()){
    				String title = cursor.getString(cursor.getColumnIndex("title"));
    				String url = cursor.getString(cursor.getColumnIndex("url"));
    				// Only the url is passed on; this method deletes no urls row itself and leaves
    				// that to the call.
    				BookmarkHistory.removeFromBookmarks(url);
    				cursor.moveToNext();
    			}
    		}
    		CursorUtils.closeCursor(cursor);
    		//删除文件夹本身
    		db.delete("folder", "folderid=?", new String[]{String.valueOf(id)});
    	}
    }
    
    /**
     * Sets a new name on one folder row without checking for duplicates; folderExistsExcluding can
     * test the name first.
     */
    public static void renameFolder(Context context,int id,String name){
    	SQLiteDatabaseProxy db = BrowserDatabaseHelper.getInstance(context).getWritableDb();
    	if(db != null){
    		ContentValues vals = new ContentValues();
    		vals.put("name", name);
    		db.update("folder", vals, "folderid=?", new String[]{String.valueOf(id)});
    	}
    }
    //父元素下是否存在同名文件夹
    public static boolean folderExists(Context context,String name,int parent){
    	// An excludeId of 0 skips the folderid!= clause in folderExistsExcluding, so every folder
    	// under parent counts.
    	return folderExistsExcluding(context,name,parent,0);
    }
    
    /**
     * Reports whether a folder called name sits directly under parent, ignoring the folder
     * excludeId when it is positive. Renaming folder 5 to News under parent 0 queries name=News,
     * parent=0, folderid!=5. The result starts as true and only becomes false when a query ran and
     * found no row, so a missing database reports true.
     */
    public static boolean folderExistsExcluding(Context context,String name,int parent,int excludeId){
    	boolean exists = true;
    	SQLiteDatabaseProxy db = BrowserDatabaseHelper.getInstance(context).getReadableDb();
    	if(db != null){
    		Cursor cursor = null;
    		if(excludeId > 0)
    			cursor = db.query("folder", new String[]{"folderid"}, "name=? and parent=? and folderid!=?", new String[]{name,String.valueOf(parent),String.valueOf(excludeId)});
    		else
    			cursor = db.query("folder", new String[]{"folderid"}, "name=? and parent=?", new String[]{name,String.valueOf(parent)});
    		if(cursor == null || !cursor.moveToFirst()){
    			exists = false;
    		}
    		CursorUtils.closeCursor(cursor);
    	}
    	return exists;
    }
    
    /**
     * Appends every folder row, then every urls row with bit 2 set, to list as Bookmark objects; a
     * folder's editable flag is true only for the stored value 1. It returns true only when both
     * loops finish; any exception is swallowed, leaves the rows added so far in list, and yields
     * false.
     */
    public static boolean loadBookmarks(Context context,List list){
    	//加载数据库，对列表进行赋值
    	boolean success = false;
    	SQLiteDatabaseProxy db = BrowserDatabaseHelper.getInstance(context).getReadableDb();
    	if (db == null)
            return false;
		Cursor folderCursor = db.rawQuery("select * from folder", null);
		StringBuilder where = new StringBuilder();
		where.append("select title , url,parent from ")
			.append("urls")
			.append(" where ")
			.append("bookmark")
			.append(" & ")
			.append(2);
		// The filter is bookmark & 2, so a bookmark value of 3 (3&2=2) is loaded and a value of 1
		// (1&2=0) is not.
		Cursor historyCursor = db.rawQuery(where.toString(), null);
    	try{
			int idx,name,parent,editable,level,order,title,url;
			idx = name = parent = editable = level = order = title = url = 0;
			if(folderCursor != null){
				idx = folderCursor.getColumnIndex("folderid");
				name = folderCursor.getColumnIndex("name");
				parent =  folderCursor.getColumnIndex("parent");
				editable = folderCursor.getColumnIndex("editable");
				level = folderCursor.getColumnIndex("level");
				order = folderCursor.getColumnIndex("folderorder");
			}
			folderCursor.moveToFirst();
			while(!folderCursor.isAfterLast()){
				int id = folderCursor.getInt(idx);
				String n = folderCursor.getString(name);
				int p = folderCursor.getInt(parent);
				int e = folderCursor.getInt(editable);
				int l = folderCursor.getInt(level);
				int r = folderCursor.getInt(order);
				Bookmark bookmark = new Bookmark(n, p, l, r, (e == 1),id);
				list.add(bookmark);
				folderCursor.moveToNext();
			}
	
			if(historyCursor != null){
				title = historyCursor.getColumnIndex("title");
				url = historyCursor.getColumnIndex("url");
				// parent is reused here for the urls cursor's own parent column index.
				parent =  historyCursor.getColumnIndex("parent");
			}
			historyCursor.moveToFirst();
			while(!historyCursor.isAfterLast()){
				String t = historyCursor.getString(title);
				String l = historyCursor.getString(url);
				int p = historyCursor.getInt(parent);
				Bookmark bookmark = new Bookmark(t, l, p);
				list.add(bookmark);
				historyCursor.moveToNext();
			}
			success = true;
    	}catch(Exception e){
    		
    	}finally{
    		CursorUtils.closeCursor(folderCursor);
    		CursorUtils.closeCursor(historyCursor);
    	}
    	return success;
    }
    
    /**
     * Inserts a new empty folder under parent. A negative parent does nothing and parent 0 gives
     * level 1. Any other parent must exist, and the new level is its level plus one, so a child of
     * a level-2 folder gets level 3. If the parent row is missing, nothing is inserted.
     */
    public static void addFolder(Context context,String name,int parent){
    	SQLiteDatabaseProxy db = BrowserDatabaseHelper.getInstance(context).getWritableDb();
    	if(db != null){
    		if(parent >= 0){
    			int level = 1;
    			if(parent > 0){
    				Cursor cursor = db.query("folder", new String[]{"level"}, "folderid=?", new String[]{String.valueOf(parent)});
    				if(cursor != null && cursor.moveToFirst()){
    					level = cursor.getInt(cursor.getColumnIndex("level"));
    					level++;
    				}else{
    					CursorUtils.closeCursor(cursor);
    					return;
    				}
    				CursorUtils.closeCursor(cursor);
    			}
    			ContentValues vals = new ContentValues();
    			int id = 1;
    			// The next id is max(folderid)+1, with 0 used for an empty table: ids 1, 2 and 7
    			// give 8, and no rows give 1.
    			Cursor cursor = BrowserDatabaseHelper.getInstance(context).getReadableDb().rawQuery("select (case when max(folderid) is null then 0 else max(folderid) end)+1 from folder", null);
    			if(cursor != null && cursor.moveToFirst()){
    				id = cursor.getInt(0);
    			}
    			CursorUtils.closeCursor(cursor);
    			vals.put("folderid", id);
    			vals.put("name", name);
    			vals.put("parent", parent);
    			vals.put("editable", 1);
    			vals.put("level", level);
    			vals.put("folderorder", 0);
    			db.insert("folder", null, vals);
    		}
    	}
    }
    /**
     * Replaces all stored bookmarks and folders with the contents of list inside one transaction,
     * stamping every row with the same time now. Rows that are only bookmarks (bookmark=2) are
     * deleted. Rows that carry bit 2 plus other bits lose that bit and get parent -1, so 3 becomes
     * 1. All folders are dropped. Then each list item is written back as a url bookmark or a
     * folder row.
     */
    public static boolean saveBookmarks(Context context,List list){
    	boolean success = false;
    	SQLiteDatabaseProxy db = BrowserDatabaseHelper.getInstance(context).getWritableDb();
    	if(db == null)
    		return false;
    	try{
    		long now = System.currentTimeMillis();
    		db.beginTransaction();
    		db.execSQL("delete from urls where bookmark=2");
    		//修改为非书签
			db.execSQL("update urls set bookmark=(bookmark-2),parent=-1 where bookmark&2");
    		ContentValues vals = new ContentValues();
    		db.delete("folder", null, null);
    		for(int i=0; i<list.size(); i++){
    			Bookmark bookmark = (Bookmark)list.get(i);
    			if(bookmark.isBookmark()){
    				StringBuilder sb = new StringBuilder();
    				DatabaseUtils.appendEscapedSQLString(sb, bookmark.getUrl());
    				// The url is passed already quoted and escaped by appendEscapedSQLString.
    				Cursor cursor = BookmarkHistory.getUrlRows(sb.toString());
    				if(cursor != null && cursor.getCount() > 0){
    					//更新
    					sb = new StringBuilder();
    					// Bit 2 was cleared on every existing row above, so for such a row adding
    					// 2 sets it again; its parent and date are replaced.
    					sb.append("update urls set bookmark=(bookmark+")
    					.append(2)
    					.append("),parent=").append(bookmark.getParent())
    					.append(",date=")
    					.append(now)
    					.append(" where url=");
    					DatabaseUtils.appendEscapedSQLString(sb, bookmark.getUrl());
    					db.execSQL(sb.toString());
    				}else{
    					//插入
    					vals.clear();
                        vals.put("title", bookmark.getTitle());
                        vals.put("url", bookmark.getUrl());
                        // A url not yet stored becomes a bookmark-only row with no visits.
                        vals.put("bookmark", 2);
                        vals.put("visits", 0);
                        vals.put("date", now); 
                        vals.put("parent", bookmark.getParent());
                        db.insert("urls", null, vals);
    				}
    				CursorUtils.closeCursor(cursor);
    			}else{
    				//添加文件夹
					vals.clear();
    				vals.put("name", bookmark.getTitle());
    				// Folders keep the ids from the list, so url bookmarks whose parent holds
    				// those ids point at the re-inserted folders.
    				vals.put("folderid", bookmark.getFolderId());
    				vals.put("parent", bookmark.getParent());
    				vals.put("level", bookmark.getLevel());
    				vals.put("folderorder", bookmark.getOrder());
    				vals.put("editable", bookmark.isEditable()? 1 :0);
    				db.insert("folder", null, vals);
    			}
    		}
    		// Only reached when every row was written. If an exception skips it, endTransaction in
    		// the finally block ends the transaction unmarked and the method returns false.
    		db.setTransactionSuccessful();
    		success = true;
    	}catch(Exception e){
    		success = false;
    	}finally{
    		db.endTransaction();
    	}
    	return success;
    }
}
