/*
 * Stores JsonMessage records, each a type integer plus JSON text, in the SQLite table tb_checkurl,
 * reached through CheckUrlDatabase's database proxy. createTable defines the schema.
 * insertCheckUrl and saveAllCheckUrls write rows, getAllCheckUrls reads them back in ascending _id
 * order, and countUpTo deletes rows up to a given _id. When the proxy is null, the data methods do
 * nothing, or return an empty list, zero or true.
 */
package com.pelvolor.browsercommon.update;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.pelvolor.api.model.JsonMessage;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public final class CheckUrlTable implements BaseColumns {

	/**
	 * Deletes every row whose _id is at most mMaxId and returns the count that db.delete reports.
	 * It returns 0 when no writable database is available.
	 */
	public static long countUpTo(Context context, long mMaxId) 
	{
		SQLiteDatabaseProxy db = CheckUrlDatabase.getInstance(context)
				.getWritableDatabase();
		// The where clause is "_id<=?" with mMaxId bound as its argument; for example, mMaxId 5
		// removes rows 1 through 5 and keeps row 6.
		return null == db ? 0L : db.delete(
				CheckUrlTable.TABLE_NAME,
				(new StringBuilder())
						.append("_id")
						.append("<=?")
						.toString(),
				(new String[] { String.valueOf(mMaxId) }));
	}

	/**
	 * "if not exists" leaves an existing table and its rows untouched. _id is an INTEGER PRIMARY
	 * KEY, so SQLite assigns it when an insert leaves it out.
	 */
	public static void createTable(SQLiteDatabase db) 
	{
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE if not exists "); //$NON-NLS-1$
		sb.append(TABLE_NAME);
		sb.append(" ( "); //$NON-NLS-1$
		sb.append("_id"); //$NON-NLS-1$
		sb.append(" INTEGER PRIMARY KEY,"); //$NON-NLS-1$
		sb.append(TX_TYPE); //$NON-NLS-1$
		sb.append(" INTEGER,"); //$NON-NLS-1$
		sb.append(JSON_OBJECT); //$NON-NLS-1$
		sb.append(" TEXT);"); //$NON-NLS-1$
		db.execSQL(sb.toString());
	}

	/**
	 * Returns a Vector of JsonMessage built from id, type and parsed JSON. It is empty when the
	 * database is unavailable, the cursor is null or closed, or there are no rows.
	 */
	public static List getAllCheckUrls(Context context) 
	{
		
		List list = new Vector();
		SQLiteDatabaseProxy mDB = CheckUrlDatabase.getInstance(context).getReadableDatabase();
		if (mDB != null)
		{
			Cursor cursor = mDB.query(TABLE_NAME, null, null, ORDER_BY_ID);
			if (cursor != null && !cursor.isClosed())
			{
				if (cursor.moveToFirst())
				{
					// The column indexes are looked up once, before the loop, and reused for every
					// row.
					int cursorIndex_ID = cursor.getColumnIndex("_id");
					int cursorIndex_Type = cursor.getColumnIndex(TX_TYPE);
					int cursorIndex_Json = cursor.getColumnIndex(JSON_OBJECT);
					do
					{
						try
						{
							int id = cursor.getInt(cursorIndex_ID);
							int type = cursor.getInt(cursorIndex_Type);
							JSONObject jsonObject = new JSONObject(cursor
									.getString(cursorIndex_Json));
							list.add(new JsonMessage(id, type, jsonObject));
						}
						catch (Exception e)
						{
							// A row whose JSON fails to parse is skipped. In a do-while, continue
							// jumps to the moveToNext condition, so the loop still advances to the
							// next row.
							continue;
						}
					} while (cursor.moveToNext());
				}
			}
			// The cursor is closed once reading ends, whether or not any rows were found.
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Lazily creates the single instance on its first call. The other members are static and do
	 * not use it.
	 */
	public static CheckUrlTable getInstance() 
	{
		if (instance == null)
		{
			instance = new CheckUrlTable();
		}
		return instance;
	}

	public static void insertCheckUrl(Context context,
			JsonMessage type_JsonObject) 
	{
		SQLiteDatabaseProxy mDB = CheckUrlDatabase.getInstance(context)
				.getWritableDatabase();
		// A null message or an unavailable database makes the call a no-op. Only type and JSON
		// text are written, so the database gives the row a fresh _id.
		if (mDB != null && type_JsonObject != null)
		{
			ContentValues values = new ContentValues();
			values.put(TX_TYPE, type_JsonObject.getType());
			values.put(JSON_OBJECT, type_JsonObject.getJsonData().toString());
			mDB.insert(TABLE_NAME, null, values);
		}
	}

	/**
	 * Returns true without writing anything for a null or empty list or an unavailable database.
	 * Otherwise it returns false if any exception occurs, for example a ClassCastException from an
	 * element that is not a JsonMessage.
	 */
	public static boolean saveAllCheckUrls(Context context, List jsonArray) 
	{
		SQLiteDatabaseProxy mDB = CheckUrlDatabase.getInstance(context)
				.getWritableDatabase();
		if (mDB != null && jsonArray != null && !jsonArray.isEmpty())
		{
			boolean ok;
			try
			{
				// setTransactionSuccessful is reached only after every insert has run, and
				// endTransaction runs in finally on both the success path and the failure path.
				mDB.beginTransaction();
				ContentValues values = new ContentValues();
				Iterator iterator = jsonArray.iterator();
				do
				{
					if (!iterator.hasNext())
						break;

					JsonMessage type_jsonObject = (JsonMessage) iterator.next();
					// One ContentValues object is reused for all rows, so it is cleared before
					// each row's two values are put.
					values.clear();
					values.put(TX_TYPE, type_jsonObject.getType());
					values.put(JSON_OBJECT, type_jsonObject.getJsonData()
							.toString());
					mDB.insert(TABLE_NAME, null, values);
				} while (true);
				mDB.setTransactionSuccessful();
				ok = true;
				return ok;
			}
			catch (Exception e)
			{
				return false;
			}
			finally
			{
				mDB.endTransaction();
			}
		}
		return true;
	}

	private CheckUrlTable() 
	{
	}

	/**
	 * Holds the object that getInstance creates lazily; it stays null until getInstance is first
	 * called.
	 */
	private static CheckUrlTable instance;
	private static final String JSON_OBJECT = "jsonObject";
	private static final String ORDER_BY_ID = "_id"
			+ " ASC";
	public static final String TABLE_NAME = "tb_checkurl";
	private static final String TX_TYPE = "type";
	
}
