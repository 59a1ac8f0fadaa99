/*
 * Shows the browser's bookmark folders, bookmarks and reading-list entries from the local database
 * in one list, and returns the chosen URL or bookmark to the caller. loadFolder rebuilds the
 * shared items list for one folder and remembers which folder it was. The adapter is built over
 * that same list, so every reload is followed by notifyDataSetChanged. The click, long-click,
 * footer and dialog listeners live in separate classes and call back through the static helpers
 * here, each given the activity. Results go out through deliverResult, which either sets them
 * directly or parks them in the hosting tab activity. footerBar must be assigned before the first
 * loadFolder, because loadFolder enables or disables its second button.
 */
package com.pelvolor.browsercommon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebIconDatabase;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.browsercommon.quickaccess.Bookmarks;
import com.pelvolor.browsercommon.provider.BrowserDatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;
import com.pelvolor.browsercommon.update.DeviceRecorder;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.FooterBar;
import com.pelvolor.browsercommon.ui.ReadingItemView;
import com.pelvolor.browsercommon.ui.TabEntry;
import com.pelvolor.browsercommon.ui.ReadingItemListener;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.widget.QuickActionSlider;

import java.util.ArrayList;

public class BookmarksActivity extends BaseActivity {
    /**
     * Holds TabEntry objects in display order: an optional "upfolder" entry first, then
     * subfolders, then bookmarks, or reading-list entries only. The adapter keeps a reference to
     * this same list.
     */
    ArrayList items = new ArrayList();
    boolean disableNewWindow;
    int iconSize;
    /**
     * This flag is only ever set to true, and only once the back key has been handled.
     */
    boolean backPressed = false;
    WebIconDatabase.IconListener iconListener;
    EditText folderNameEdit;
    Dialog folderDialog;
    /**
     * The Handler is created with the activity, so tasks posted to it run on the main thread after
     * the current callback returns.
     */
    Handler handler = new Handler();
    private boolean readingListMode;

    /**
     * These two listeners are added in onCreate and removed again in onDestroy.
     */
    private SimpleListener syncCallback = new BookmarkSyncListener(this);

    private ReadingItemListener uiObserver = new ReadingListObserver(this);
    boolean shortcutMode;
    boolean pickMode = false;
    private FooterBar footerBar;

    @Override
    public void onBackPressed() {
        // set the result to be zero to respond to the startActivityForResult
        // call
        deliverResult(Activity.RESULT_CANCELED, null);
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The listeners are removed before super.onDestroy, so they stop pointing at this activity
        // once it is gone.
        BookmarkHistoryActivity.getIconCache().removeListener(iconListener);
        SyncBookmarkActivity.removeListener(syncCallback);
        ReadingItemView.removeListener(uiObserver);
        CursorUtils.release(items);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Resources resources = this.getResources();
        // This is the system app-icon size in pixels. createShortcutIntent uses it as the width
        // and height of a shortcut icon drawn from a thumbnail.
        iconSize = resources.getDimensionPixelSize(android.R.dimen.app_icon_size);
        Intent intent = getIntent();
        if (Intent.ACTION_CREATE_SHORTCUT.equals(intent.getAction())) {
            shortcutMode = true;
        }
        // disable_new_window leaves out the "open in new window" action in addContextActions.
        // readinglist makes the screen open folder 1 as the reading list instead of root folder 0.
        disableNewWindow = intent.getBooleanExtra("disable_new_window", false);
        readingListMode = intent.getBooleanExtra("readinglist", false);
        if (shortcutMode) {
            setTitle(R.string.browser_bookmarks_page_bookmarks_text);
        }

        String action = intent.getStringExtra("pick");
        // Pick mode needs the "pick" extra to hold the string "pick" exactly.
        if (action != null && action.equals("pick")) {
            pickMode = true;
        }
        setContentView(R.layout.bookmarks);
        footerBar = (FooterBar) findViewById(R.id.footer_bar);
        // Footer buttons 0, 1 and 2 are wired here, before loadFolder runs, because loadFolder
        // calls footerBar.getSecondButton().
        footerBar.setButtonClickListener(0, new CloseActivityListener(this));
        footerBar.setButtonClickListener(1, new AddFolderListener(this));
        footerBar.setButtonClickListener(2, new OpenSyncListener(this));

        if (readingListMode) {
            loadFolder(1, "readinglist");
        } else {
            loadFolder(0, "rootfolder");
        }

        SyncBookmarkActivity.addListener(syncCallback);
        ReadingItemView.addListener(uiObserver);

        // The adapter wraps items after the first load, so it starts with the entries of the first
        // folder.
        adapter = new BookmarkListAdapter(this, items);

        View emptyview = findViewById(R.id.empty_view);
        // The list view is looked up and set up only once for this activity instance.
        if (listView == null) {
            listView = (ListView)findViewById(R.id.list_view);
            listView.setDrawSelectorOnTop(false);
            listView.setVerticalScrollBarEnabled(true);
            listView.setOnItemClickListener(itemClickListener);
            // The long-click menu is left out only when shortcut mode and pick mode are both on.
            // Either one alone still gets it.
            if (shortcutMode && pickMode) {
                // no long-click menu while picking for a shortcut
            } else {
                listView.setOnItemLongClickListener(longClickListener);
            }
            listView.setEmptyView(emptyview);
        }
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ResumeTask is queued instead of run here, so it runs after onResume and the rest of the
        // resume pass have finished.
        handler.post(new ResumeTask(this));
    }

    /**
     * With a parent, the result is parked in the host, which sets it when it finishes. The cast
     * assumes the parent is always BookmarkHistoryActivity. HistoryActivity, the host's other tab,
     * delivers through it too.
     */
    static void deliverResult(Activity tab, int resultCode, Intent data) {
        // getParent() is non-null when this activity runs embedded as a tab inside a hosting
        // activity.
        Activity parent = tab.getParent();
        if (parent == null) {
            tab.setResult(resultCode, data);
        } else {
            ((BookmarkHistoryActivity) parent).setPendingResult(resultCode, data);
        }
    }

    private void deliverResult(int resultCode, Intent data) {
        deliverResult(this, resultCode, data);
    }

    /**
     * These keep the arguments of the last loadFolder call. deleteItem and refreshCurrentFolder
     * use them to reload the same folder.
     */
    int currentFolderId;
    String currentFolderType;

    /**
     * Rebuilds items from the database for folderId. If no database is available, items is left as
     * it was. Only the folder type "rootfolder" skips the up entry. Only folder 1 opened with a
     * type other than "upfolder" loads reading-list rows. For example, (1, "readinglist") shows
     * the reading list, but (1, "upfolder") lists folder 1 as an ordinary folder.
     */
    private void loadFolder(int folderId,String folderType)
    {
        currentFolderId = folderId;
        currentFolderType = folderType;
        SQLiteDatabaseProxy database = BrowserDatabaseHelper.getInstance(BookmarksActivity.this).getDatabase();
        if (database != null) {
            items.clear();
            //若当前目录不是根目录,若有父目录则添加 TabEntry
            if (!folderType.equals("rootfolder")) {
                // The folder's own row gives its parent id. If no row matches, no up entry is
                // added, and the list has no way back.
                Cursor parentCursor = database.query("folder",
                        Bookmarks.FOLDER_COLUMNS,
                        "folderid=?",
                        new String[]{String.valueOf(folderId)});
                if (parentCursor.moveToFirst()) {
                    int parent = parentCursor.getInt(
                            parentCursor.getColumnIndex("parent"));
                    TabEntry upEntry = new TabEntry(parent,"upfolder");
                    items.add(upEntry);
                }
                CursorUtils.close(parentCursor);
            }
            //若当前是阅读列表目录，则还需加载阅读列表中的项目
            if (folderId == 1 && !folderType.equals("upfolder")) {
                // The second footer button is off while the reading list is shown. The
                // ordinary-folder branch turns it back on.
                footerBar.getSecondButton().setEnabled(false);
                Cursor cursor = database.query(
                        "urls",BookmarkHistory.urlColumns,
                        "parent= ? AND bookmark&2 ORDER BY date DESC"
                        ,new String[]{String.valueOf(1)});
                if (cursor != null) {
                    // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop adds
                    // nothing.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // The fixed indexes 9, 5, 1 and 3 depend on the column order of
                        // BookmarkHistory.urlColumns. A change to that array changes what goes
                        // into each entry.
                        TabEntry entry = new TabEntry(
                                cursor.getInt(9),
                                cursor.getString(5),
                                cursor.getString(1),
                                cursor.getLong(3),
                                "readinglist"
                        );
                        items.add(entry);
                        cursor.moveToNext();
                    }
                }
                CursorUtils.close(cursor);
            } else {
                //若是普通目录加载当前目录下的目录和书签
                footerBar.getSecondButton().setEnabled(true);
                //加载当前目录下的子目录
                Cursor folderCursor = database.query("folder",
                        Bookmarks.FOLDER_COLUMNS,
                        "parent=? ORDER BY folderorder DESC, name",
                        new String[]{String.valueOf(folderId)});
                if (folderCursor != null) {
                    folderCursor.moveToFirst();
                    while (!folderCursor.isAfterLast()) {
                        int id = folderCursor.getInt(
                                folderCursor.getColumnIndex("folderid"));
                        String name = folderCursor.getString(
                                folderCursor.getColumnIndex("name"));
                        int editable = folderCursor.getInt(
                                folderCursor.getColumnIndex("editable"));
                        int parent = folderCursor.getInt(
                                folderCursor.getColumnIndex("parent"));
                        int level = folderCursor.getInt(
                                folderCursor.getColumnIndex("level"));
                        TabEntry entry = new TabEntry(id, name, editable, parent, level,"folder");
                        items.add(entry);
                        folderCursor.moveToNext();
                    }
                }

                //加载当前目录下的网址
                Cursor urlCursor = database.query(
                        "urls",BookmarkHistory.urlColumns,
                        "parent=? AND bookmark&2 ORDER BY title ASC",
                        new String[]{String.valueOf(folderId)});
                if (urlCursor != null) {
                    urlCursor.moveToFirst();
                    while (!urlCursor.isAfterLast()) {
                        TabEntry entry = new TabEntry(
                                urlCursor.getString(
                                        urlCursor.getColumnIndex("title")),
                                urlCursor.getString(
                                        urlCursor.getColumnIndex("url")),
                                urlCursor.getBlob(
                                        urlCursor.getColumnIndex("touch_icon")),
                                urlCursor.getBlob(
                                        urlCursor.getColumnIndex("favicon")),
                                "bookmark");
                        items.add(entry);
                        urlCursor.moveToNext();
                    }
                }
                CursorUtils.close(folderCursor);
                CursorUtils.close(urlCursor);
            }
        }
    }

    BookmarkListAdapter adapter;
    private ListView listView;
    private AdapterView.OnItemClickListener itemClickListener = new BookmarkClickListener(this);
    private AdapterView.OnItemLongClickListener longClickListener = new BookmarkLongClickListener(this);

    private TextWatcher folderNameWatcher = new FolderNameWatcher(this);

    /**
     * Like the other item getters, this returns null when no adapter exists yet.
     */
    final String getItemTitle(int pos) {
        return (adapter == null) ? null : adapter.getTitle(pos);
    }

    public final String getItemUrl(int pos) {
        return (adapter == null) ? null : adapter.getUrl(pos);
    }

    public final void dismissContextMenu() {
        if(contextMenu != null) contextMenu.dismiss();
    }

    /**
     * This returns the adapter's favicon for pos. createShortcutIntent uses it when getThumbnail
     * gives no image.
     */
    public final Bitmap getItemTouchIcon(int pos) {
        return (adapter == null) ? null : adapter.getFavicon(pos);
    }

    /**
     * After the adapter removes the item, the whole folder is reloaded from the database. The list
     * then shows the stored state, not just the adapter's own change.
     */
    public final void deleteItem(int pos) {
        if (adapter != null) {
            adapter.removeItem(pos);
            loadFolder(currentFolderId, currentFolderType);
            adapter.notifyDataSetChanged();
        }
    }

    QuickActionSlider contextMenu;

    void showFolderDialog(final int position,final String folderName) {

        // A null or empty name means a new folder is being added, with a default name. Any other
        // text opens the editor for that name.
        boolean isAddMode = TextUtils.isEmpty(folderName);
        //文件夹名称
        final String nodeName = isAddMode ? getResources().getString(R.string.bookmark_new_folder) : folderName;
        //文件夹对话框Title
        final String title = isAddMode ? getResources().getString(R.string.bookmark_add_folder) : getResources().getString(R.string.bookmark_editor_folder);
        //对话框的布局
        final View folderLayout = LayoutInflater.from(BookmarksActivity.this).inflate(R.layout.dlg_add_folder,null);

        folderNameEdit = (EditText) folderLayout.findViewById(android.R.id.edit);
        // The watcher is attached before setText, so it also sees the initial name. selectAll then
        // lets the first keystroke replace that name.
        folderNameEdit.addTextChangedListener(folderNameWatcher);
        folderNameEdit.setText(nodeName);
        folderNameEdit.selectAll();

        //创建对话框
        folderDialog = new AlertDialog.Builder(BookmarksActivity.this).setTitle(title)
                .setView(folderLayout)
                .setPositiveButton(R.string.ok, new FolderDialogConfirmListener(this,isAddMode,position))
                .setNegativeButton(R.string.cancel, null).create();

        folderDialog.show();
        // FolderDialogShownTask is posted, so it runs after show() has returned and the current
        // message has been handled.
        handler.post(new FolderDialogShownTask(this));
    }

    static void showRootFolder(BookmarksActivity activity) {
        activity.loadFolder(0, "rootfolder");
        activity.adapter.notifyDataSetChanged();
    }

    static void showDeleteFolderDialog(BookmarksActivity activity, int pos) {
        new AlertDialog.Builder(activity).setTitle(R.string.delete_bookmark).setMessage(R.string.bookmark_delete_folder)
                .setPositiveButton(R.string.ok, new DeleteFolderConfirmListener(activity, pos))
                .setNegativeButton(R.string.cancel, null).create()
                .show();
    }

    static void deliverOkResult(BookmarksActivity activity, Intent intent) {
        activity.deliverResult(Activity.RESULT_OK, intent);
    }

    /**
     * Actions are added in a fixed order: new window (unless disable_new_window was set), share,
     * then remove. This gives two or three entries.
     */
    static void addContextActions(BookmarksActivity activity, QuickActionSlider menu, int pos) {
        if (!activity.disableNewWindow) {
            menu.addItem(R.drawable.qa_ic_newwindow, R.string.open_in_new_window,
                    new OpenInNewWindowListener(activity, menu, pos));
        }
        menu.addItem(R.drawable.qa_ic_share, R.string.contextmenu_sharelink, new ShareLinkListener(activity, menu, pos));
        menu.addItem(R.drawable.qa_ic_delete, R.string.remove, new RemoveBookmarkListener(activity, menu, pos));
    }

    //文件夹名称中不能包含的字符
    static boolean isValidFolderName(String name) {
        return !name.contains("\\") && !name.contains("/") && !name.contains(":") && !name.contains("*")
                && !name.contains("?") && !name.contains("\"") && !name.contains("<") && !name.contains(">")
                && !name.contains("|");
    }

    static void openBookmarkEditor(BookmarksActivity activity, int pos) {
        Intent intent = new Intent(activity, AddBookmarkActivity.class);
        // If there is no adapter, the editor gets a null "bookmark" extra.
        intent.putExtra("bookmark", activity.adapter == null ? null : activity.adapter.toBundle(pos));
        activity.startActivity(intent);
    }

    /**
     * Unlike showRootFolder and refreshCurrentFolder, this does not notify the adapter. The caller
     * has to do that before the list redraws.
     */
    static void openFolder(BookmarksActivity activity, int folderId, String folderType) {
        activity.loadFolder(folderId, folderType);
    }

    /**
     * Returns null when pos has no URL. Otherwise the intent carries a launch intent for the URL,
     * the title, and an icon. The icon comes from the thumbnail if one exists, else from the
     * favicon drawn on the default icon, else from the default icon as a resource.
     */
    static Intent createShortcutIntent(BookmarksActivity activity, int pos) {
        Intent shortcut = null;
        String url = activity.getItemUrl(pos);
        if (url != null) {
            String title = activity.getItemTitle(pos);
            Bitmap touchIcon;
            if (activity.adapter == null) {
                touchIcon = null;
            } else {
                touchIcon = activity.adapter.getThumbnail(pos);
            }
            shortcut = new Intent();
            Intent viewIntent = new Intent("com.pelvolor.action.VIEW", Uri.parse(url));
            viewIntent.putExtra("com.android.browser.application_id",
                    Long.toString((long) url.hashCode() << 32 | viewIntent.hashCode()));
            shortcut.putExtra("android.intent.extra.shortcut.INTENT", viewIntent);
            shortcut.putExtra("android.intent.extra.shortcut.NAME", title);
            if (touchIcon != null) {
                Bitmap icon = Bitmap.createBitmap(activity.iconSize, activity.iconSize, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(icon);
                Rect src = new Rect(0, 0, touchIcon.getWidth(), touchIcon.getHeight());
                Rect dest = new Rect(0, 0, icon.getWidth(), icon.getHeight());
                // Flag 1 is Paint.ANTI_ALIAS_FLAG. Bitmap filtering is also turned on, so the
                // thumbnail scales smoothly to iconSize.
                Paint paint = new Paint(1);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(touchIcon, src, dest, paint);
                // 清除圆角矩形以外的区域
                Path path = new Path();
                // With an inverse fill type, drawing the path covers everything outside the
                // rounded rectangle. In CLEAR mode that area becomes transparent.
                path.setFillType(Path.FillType.INVERSE_WINDING);
                RectF rect = new RectF(0.0F, 0.0F, icon.getWidth(), icon.getHeight());
                // The corners are rounded with an 8 px radius on a rectangle inset by 1 px on each
                // side, so the outer 1 px border is cleared too.
                rect.inset(1.0F, 1.0F);
                path.addRoundRect(rect, 8.0F, 8.0F, Path.Direction.CW);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawPath(path, paint);
                shortcut.putExtra("android.intent.extra.shortcut.ICON", icon);
            } else {
                Bitmap favicon = activity.getItemTouchIcon(pos);
                if (favicon == null) {
                    shortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                            Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_bookmarkshortcut));
                } else {
                    // 把网站图标画在默认快捷方式图标的中间
                    Bitmap background = BitmapFactory.decodeResource(activity.getResources(),
                            R.drawable.ic_bookmarkshortcut);
                    // The decoded resource is copied as a mutable ARGB_8888 bitmap so a Canvas can
                    // draw on it.
                    Bitmap icon = background.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(icon);
                    // Flag 3 is ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG, and color -1 is opaque
                    // white, used for the backing box.
                    Paint paint = new Paint(3);
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.setColor(-1);
                    float density = activity.getResources().getDisplayMetrics().density;
                    float padding = density * 2.0F;
                    // At density 2, padding is 4 px and size is 16 × 2 + 2 × 4 = 40 px. The
                    // favicon is drawn into the 32 px square left after the inset, which is 16 dp.
                    float size = 16.0F * density + 2.0F * padding;
                    Rect bounds = new Rect(0, 0, background.getWidth(), background.getHeight());
                    float left = bounds.exactCenterX() - size / 2.0F;
                    // The box is centred horizontally and raised by one padding above the vertical
                    // centre.
                    float top = bounds.exactCenterY() - size / 2.0F - padding;
                    RectF rect = new RectF(left, top, left + size, size + top);
                    canvas.drawRoundRect(rect, 2.0F, 2.0F, paint);
                    rect.inset(padding, padding);
                    canvas.drawBitmap(favicon, null, rect, paint);
                    shortcut.putExtra("android.intent.extra.shortcut.ICON", icon);
                }
            }
            shortcut.putExtra("duplicate", false);
        }
        return shortcut;
    }

    static void refreshCurrentFolder(BookmarksActivity activity) {
        activity.loadFolder(activity.currentFolderId, activity.currentFolderType);
        activity.adapter.notifyDataSetChanged();
    }

    /**
     * The result's action is the URL, with new_window set to true. finish() then returns it,
     * through the hosting activity when there is one.
     */
    static void openInNewWindow(BookmarksActivity activity, int pos) {
        DeviceRecorder.recordUrl(activity.getItemUrl(pos), "7-1", "1");
        Bundle extras = new Bundle();
        extras.putBoolean("new_window", true);
        activity.deliverResult(Activity.RESULT_OK, new Intent().setAction(activity.getItemUrl(pos)).putExtras(extras));
        activity.finish();
    }

    static void showDeleteBookmarkDialog(BookmarksActivity activity, int pos) {
        new AlertDialog.Builder(activity).setTitle(R.string.delete_bookmark).setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(activity.getText(R.string.delete_bookmark_warning).toString()
                        .replace("%s", activity.getItemTitle(pos)))
                .setPositiveButton(R.string.ok, new DeleteBookmarkConfirmListener(activity, pos))
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Folder entries open the folder, and upfolder entries open their parent with type "upfolder".
     * Every other type, including reading-list entries, is returned as a URL result and the screen
     * closes.
     */
    static void handleItemClick(BookmarksActivity activity, int pos) {
        TabEntry entry = (TabEntry) activity.items.get(pos);
        if (entry.getType().equals("folder")) {
            activity.loadFolder(entry.getFolderId(), "folder");
            activity.adapter.notifyDataSetChanged();
        } else if (entry.getType().equals("upfolder")) {
            // The type "upfolder" means a parent reached this way is never loaded as the reading
            // list, even when it is folder 1.
            activity.loadFolder(entry.getParent(), "upfolder");
            activity.adapter.notifyDataSetChanged();
        } else {
            DeviceRecorder.recordUrl(activity.getItemUrl(pos), "7-1", "1");
            Intent intent = new Intent().setAction(activity.getItemUrl(pos));
            // An empty extras bundle is attached, so the result has no new_window flag, unlike
            // openInNewWindow.
            intent.putExtras(new Bundle());
            activity.deliverResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    static void showAddFolderDialog(BookmarksActivity activity) {
        activity.showFolderDialog(0, null);
    }

    //若点击的是目录则打开它并返回 true
    static boolean openFolderItem(BookmarksActivity activity, int pos) {
        TabEntry entry = (TabEntry) activity.items.get(pos);
        if (entry.getType().equals("folder")) {
            activity.loadFolder(entry.getFolderId(), "folder");
            activity.adapter.notifyDataSetChanged();
        } else {
            if (!entry.getType().equals("upfolder")) {
                return false;
            }
            activity.loadFolder(entry.getParent(), "upfolder");
            activity.adapter.notifyDataSetChanged();
        }
        return true;
    }

    static void pickBookmark(BookmarksActivity activity, int pos) {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        String title = activity.getItemTitle(pos);
        String url = activity.getItemUrl(pos);
        AppLogger.verbose(activity.tag, "title = " + title + " url = " + url);
        // The result bundle holds the entry's title and URL under the keys "title" and "url".
        // Either can be null if there is no adapter.
        extras.putString("title", activity.getItemTitle(pos));
        extras.putString("url", activity.getItemUrl(pos));
        intent.putExtras(extras);
        activity.deliverResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
