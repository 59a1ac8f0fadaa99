/*
 * Settles one identifier per install and keeps sign-in state beside it in the first row of the
 * user table. The constructor takes the partner path, which accepts positive whole numbers as well
 * as UUID strings, or the local path, which accepts only UUIDs. Each path tries the table row,
 * then the first line of browser.ini under the download path, then a new random UUID. The result
 * is written back to the file unless it came from there, and inserted as a row unless it came from
 * the table. When it passes either check it is handed to BaseRequest, and updateLogin later
 * rewrites the login columns of the row keyed by that uid.
 */
package com.pelvolor.browsercommon.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import com.pelvolor.api.BaseRequest;
import com.pelvolor.browsercommon.BrowserConfig;
import com.pelvolor.browsercommon.provider.BrowserDatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.CursorUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class UserHelper {
	/**
	 * Created by the first getInstance call; the Context given then serves every later database
	 * lookup.
	 */
	private static UserHelper instance;
	private Context context;

	/**
	 * These mirror the is_login, userid, userfrom and following columns. They are copied from the
	 * table row before its uid is checked, so a rejected uid still passes them on to any inserted
	 * row.
	 */
	private boolean loggedIn = false;
	private String userId = "";
	private String userFrom = "";
	private boolean following = false;
	/**
	 * Shared by all callers; addListener keeps each listener, matched by equals, at most once.
	 */
	private static List<UserListener> listeners = new ArrayList<UserListener>();

	private static String TAG = "UserHelper";

	private UserHelper(Context context) {
		this.context = context;
		if (BrowserConfig.partnerEdition) {
			initPartnerUid();
		} else {
			initLocalUid();
		}

		// mUid is already "" here even though it is declared lower, since field initializers run
		// before the constructor body. A uid failing both checks is not sent.
		if (isValidUuid(mUid) || isNumericUid(mUid)) {
			BaseRequest.setUid(mUid);
		}
	}

	/**
	 * Only the first call creates the instance; Context arguments on later calls are ignored.
	 */
	public static UserHelper getInstance(Context e) {
		if (instance == null) {
			instance = new UserHelper(e);
		}

		return instance;
	}

	/**
	 * Removing first moves an existing listener to the end instead of adding a duplicate.
	 */
	public static void addListener(UserListener e) {
		if (listeners.contains(e)) {
			listeners.remove(e);
		}
		listeners.add(e);
	}

	/**
	 * True only when UUID.fromString parses the string, so "12345" fails here though isNumericUid
	 * accepts it.
	 */
	private static boolean isValidUuid(String uuid) {
		boolean flag = false;
		if (uuid != null && !TextUtils.isEmpty(uuid)) {
			try {
				UUID parsed = UUID.fromString(uuid);
				AppLogger.verbose(TAG, "valid uid=" + parsed);
				flag = true;
			} catch (Exception e) {
				AppLogger.verbose(TAG, "failed to get uuid from mUid");
			}
		}
		return flag;
	}

	private String mUid = "";

	public final String getUid() {
		return mUid;
	}

	public final boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * Sets mUid to the first line of browser.ini and returns true once readLine returns, even with
	 * null from an empty file, so callers must validate mUid. The path and file name are joined
	 * with no separator. A missing file or a read error returns false and leaves mUid unchanged.
	 */
	private boolean readUidFromSdCard() {
		boolean result = false;
		if (Environment.getExternalStorageDirectory().exists()) {
			File file = new File(
					(new StringBuilder(String.valueOf(BrowserSettings
							.getInstance().getDownloadPath()))).append(
							"browser.ini").toString());
			if (file.exists()) {
				FileReader fileReader = null;
				BufferedReader bufferedReader = null;
				try {
					fileReader = new FileReader(file);
					bufferedReader = new BufferedReader(fileReader);
					mUid = bufferedReader.readLine();
					result = true;
				} catch (Exception e) {
					if (bufferedReader != null) {
						try {
							bufferedReader.close();
						} catch (Exception ex) {
						}
					}
					if (fileReader != null) {
						try {
							fileReader.close();
						} catch (Exception ex) {
						}
					}
				} finally {
					if (bufferedReader != null) {
						try {
							bufferedReader.close();
						} catch (Exception ex) {
						}
					}
					if (fileReader != null) {
						try {
							fileReader.close();
						} catch (Exception ex) {
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Needs a Long.valueOf result above zero: "42" passes, while "0", "-7", "4a" and
	 * "9223372036854775808", one past Long.MAX_VALUE, all fail.
	 */
	private static boolean isNumericUid(String uid) {
		boolean result = false;

		if (uid != null && !TextUtils.isEmpty(uid)) {
			try {
				Long id = Long.valueOf(uid);
				if (id > 0) {
					result = true;
				}
			} catch (NumberFormatException ex) {

			}
		}

		return result;
	}

	/**
	 * Overwrites browser.ini with mUid and no line break, creating the file when needed; failures
	 * are swallowed.
	 */
	private void writeUidToSdCard() {
		if (Environment.getExternalStorageDirectory().exists()) {
			File file = new File(
					(new StringBuilder(String.valueOf(BrowserSettings
							.getInstance().getDownloadPath()))).append(
							"browser.ini").toString());
			FileWriter fileWriter = null;
			BufferedWriter bufferedWriter = null;
			try {
				if (!file.exists()) {
					file.createNewFile();
				}

				fileWriter = new FileWriter(file);
				bufferedWriter = new BufferedWriter(fileWriter);
				bufferedWriter.write(mUid);
			} catch (Exception e) {
				if (bufferedWriter != null) {
					try {
						bufferedWriter.close();
					} catch (Exception ex) {
					}
				}
				if (fileWriter != null) {
					try {
						fileWriter.close();
					} catch (Exception ex) {
					}
				}
			} finally {
				if (bufferedWriter != null) {
					try {
						bufferedWriter.close();
					} catch (Exception ex) {
					}
				}
				if (fileWriter != null) {
					try {
						fileWriter.close();
					} catch (Exception ex) {
					}
				}
			}
		}
	}

	/**
	 * Example: a table uid "abc" is cleared and a valid UUID U in the file is taken, so nothing is
	 * generated or written to the file, and a row holding U is inserted. A valid table uid instead
	 * skips the read, still rewrites the file, and inserts nothing.
	 */
	private void initLocalUid() {
		AppLogger.verbose(TAG, "initLocalUid ...");
		boolean bFlag = false;
		SQLiteDatabaseProxy sqLiteDatabaseProxy = BrowserDatabaseHelper
				.getInstance(context).getDatabase();
		Cursor cursor = null;
		if (sqLiteDatabaseProxy != null) {
			cursor = sqLiteDatabaseProxy.query("user", null, null, (String) null);
			if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
				mUid = cursor.getString(cursor.getColumnIndex("uid"));
				loggedIn = cursor.getInt(cursor.getColumnIndex("is_login")) == 1;
				userId = cursor.getString(cursor.getColumnIndex("userid"));
				userFrom = cursor
						.getString(cursor.getColumnIndex("userfrom"));
				following = cursor.getInt(cursor
						.getColumnIndex("following")) == 1;

				if (isValidUuid(mUid)) {
					AppLogger.verbose(TAG, "get uid from user table:"
							+ mUid);
					bFlag = true;
				} else {
					AppLogger.verbose(TAG,
							"get invalid uid from user table:" + mUid);
					mUid = "";
				}
			} else {
				AppLogger.verbose(TAG, "failed to get uid from user table");
			}
		}

		boolean bFlag2 = false;
		if (bFlag == false) {
			bFlag2 = readUidFromSdCard();
			if (bFlag2 == true) {
				if (isValidUuid(mUid)) {
					AppLogger.verbose(TAG, "get uid from sd card:" + mUid);
				} else {
					AppLogger.verbose(TAG, "get invalid uid from sd card:"
							+ mUid);
					bFlag2 = false;
					mUid = "";
				}
			} else {
				AppLogger.verbose(TAG, "failed to get uid from Sd Card");
			}
		}

		if (bFlag == false && bFlag2 == false) {
			AppLogger.verbose(TAG, "create mUid ...");
			try {
				mUid = UUID.randomUUID().toString();
			} catch (Exception ex) {
				mUid = "";
			}
		}

		if (bFlag2 == false) {
			writeUidToSdCard();
		}

		if (bFlag == false) {
			try {
				ContentValues cv = new ContentValues();
				cv.put("uid", mUid);
				cv.put("is_login", (loggedIn ? 1 : 0));
				cv.put("userid", userId);
				cv.put("userfrom", userFrom);
				cv.put("following", (following ? 1 : 0));
				sqLiteDatabaseProxy.insert("user", null, cv);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		if (cursor != null) {
			CursorUtils.close(cursor);
		}
	}

	/**
	 * Unlike the local path, this one ignores the read result. An unreadable file leaves mUid ""
	 * and an empty one sets it to null; both then fail the checks and are cleared. Any exception
	 * ends the remaining steps and is only printed.
	 */
	private void initPartnerUid() {
		try {
			AppLogger.verbose(TAG, "initPartnerUid ...");
			boolean bFlag = false;
			boolean bFlag2 = false;
			SQLiteDatabaseProxy sqLiteDatabaseProxy = BrowserDatabaseHelper
					.getInstance(context).getDatabase();
			Cursor cursor = null;
			if (sqLiteDatabaseProxy != null) {
				cursor = sqLiteDatabaseProxy.query("user", null, null, (String) null);
				if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
					mUid = cursor.getString(cursor.getColumnIndex("uid"));
					loggedIn = cursor.getInt(cursor.getColumnIndex("is_login")) == 1;
					userId = cursor.getString(cursor.getColumnIndex("userid"));
					userFrom = cursor
							.getString(cursor.getColumnIndex("userfrom"));
					following = cursor.getInt(cursor
							.getColumnIndex("following")) == 1;

					if (isNumericUid(mUid)) {
						AppLogger.verbose(TAG,
								"get partner uid from user table:" + mUid);
						bFlag = true;
					} else if (isValidUuid(mUid)) {
						AppLogger.verbose(TAG,
								"get local uid from user table:" + mUid);
						bFlag2 = true;
					} else {
						mUid = "";
						AppLogger.verbose(TAG,
								"get invalid uid from user table:" + mUid);
					}
				} else {
					AppLogger.verbose(TAG, "failed to get uid from user table");
				}
			}

			boolean bUuid = false;
			boolean bNumericUid = false;
			if (bFlag == false && bFlag2 == false) {
				readUidFromSdCard();
				if (isNumericUid(mUid)) {
					bNumericUid = true;
					AppLogger.verbose(TAG, "get partner uid from Sd Card:"
							+ mUid);
				} else if (isValidUuid(mUid)) {
					bUuid = true;
					AppLogger.verbose(TAG, "get local uid from Sd Card:"
							+ mUid);
				} else {
					mUid = "";
					AppLogger.verbose(TAG, "get invalid uid from Sd Card:"
							+ mUid);
				}
			}

			AppLogger.verbose(TAG, "mUid=" + mUid);

			if (BrowserConfig.partnerEdition) {
				AppLogger.verbose(TAG, "partner cloud isn't available!");
			} else {
				AppLogger.verbose(TAG,
						"non-partner edition , needn't uid from partner cloud");
			}

			// A valid uid already came from the user table, so no row is inserted
			boolean isUpdateUser = bFlag || bFlag2;
			// mUid is empty only when neither store supplied an accepted value, and clearing
			// isUpdateUser makes sure the new UUID gets a row.
			if (mUid == null || TextUtils.isEmpty(mUid)) {
				AppLogger.verbose(TAG, "create mUid ...");
				try {
					mUid = UUID.randomUUID().toString();
					isUpdateUser = false;
				} catch (Exception ex) {
					mUid = "";
				}
			}

			if (bNumericUid == false && bUuid == false) {
				writeUidToSdCard();
			}

			if (!isUpdateUser) {
				ContentValues cv = new ContentValues();
				cv.put("uid", mUid);
				cv.put("is_login", (loggedIn ? 1 : 0));
				cv.put("userid", userId);
				cv.put("userfrom", userFrom);
				cv.put("following", (following ? 1 : 0));
				sqLiteDatabaseProxy.insert("user", null, cv);
			}

			if (cursor != null) {
				CursorUtils.close(cursor);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns early when nothing differs and following is already false. Otherwise following is
	 * reset to false, and both the fields and the row whose uid equals mUid are updated. Example:
	 * the same userId and userFrom with _isLogined false writes is_login 0. With no database
	 * handle, only the fields change.
	 */
	public final void updateLogin(final String _userId,
			final String userFrom,
			final boolean _isLogined) {
		if (userId.equals(_userId) && loggedIn == _isLogined
				&& this.userFrom.equals(userFrom) && following == false) {
			return;
		}
		loggedIn = _isLogined;
		userId = _userId;
		this.userFrom = userFrom;
		following = false;
		SQLiteDatabaseProxy sqLiteDatabaseProxy = BrowserDatabaseHelper
				.getInstance(context).getDatabase();
		if (sqLiteDatabaseProxy != null) {
			ContentValues loginCv = new ContentValues();
			loginCv.put("is_login", (loggedIn ? 1 : 0));
			loginCv.put("userid", userId);
			loginCv.put("userfrom", this.userFrom);
			loginCv.put("following", (following ? 1 : 0));
			sqLiteDatabaseProxy.update("user", loginCv, "uid=?", new String[] { mUid });
		}
	}

	public final String getUserFrom() {
		return userFrom;
	}

	/**
	 * Returns null until getInstance has run; never creates the instance.
	 */
	public static UserHelper peekInstance() {
		return instance;
	}

	/**
	 * Empties the shared list, so listeners must be added again afterwards.
	 */
	public static void clearListeners() {
		if (listeners != null) {
			listeners.clear();
		}
	}
}
