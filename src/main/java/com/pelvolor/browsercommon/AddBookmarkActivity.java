/*
 * Screen for saving or editing a bookmark's title, address and folder. onCreate fills the fields
 * and looks up the existing bookmark's parent folder to show its path. The select button builds a
 * flattened folder tree for a picker dialog. The save button validates input in saveBookmark and
 * hands the data to a background runnable through a message aimed at BookmarkSaveHandler.
 * folderChoices, selectedFolderIndex and the initial folder path are shared between the picker and
 * saveBookmark to decide the parent folder.
 */
package com.pelvolor.browsercommon;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.provider.BrowserDatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;
import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.browsercommon.quickaccess.Bookmarks;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.HeaderBar;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.util.HandlerUtil;
import com.pelvolor.browsercommon.util.UrlParts;
import com.pelvolor.browsercommon.util.UrlUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;

public class AddBookmarkActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Slash-separated folder names built by buildFolderPath; it must be empty before the first
     * call, because each call prepends to it.
     */
    private String folderPath = "";
    EditText addressField;
    String currentUrl;
    private HeaderBar headerBar;
    /**
     * Flattened folder list for the picker, rebuilt on each select click. Index 0 is always the
     * root entry with id 0, and each folder follows its parent.
     */
    ArrayList folderChoices;
    /**
     * Scratch list holding the folders of one level while folderChoices is built.
     */
    private ArrayList folderCache;
    EditText folderPathField;
    private Bundle extras;
    Handler handler;
    /**
     * Path shown when the screen opened; if the folder field still shows it, saveBookmark keeps
     * parentFolderId.
     */
    private String initialFolderPath;
    private boolean isEditing;
    private String originalUrl;
    /**
     * Parent folder of the matching existing bookmark, or 0 when none was found.
     */
    private int parentFolderId;
    /**
     * Index into folderChoices for the chosen folder; it starts at 0, the root.
     */
    int selectedFolderIndex;
    private EditText titleField;
    String touchIconUrl;
    private AdapterView.OnItemClickListener folderClickListener;

    public AddBookmarkActivity()
    {
        // Target of the save message built in saveBookmark.
        handler = new BookmarkSaveHandler(this);
        folderChoices = new ArrayList();
        folderCache = new ArrayList();
        selectedFolderIndex = 0;
        folderClickListener = new FolderItemClickListener(this);
    }

    // Hides the soft keyboard
    private void hideSoftKeyboard()
    {
        InputMethodManager inputmethodmanager = (InputMethodManager)getSystemService("input_method");
        if(inputmethodmanager != null)
            inputmethodmanager.hideSoftInputFromWindow(addressField.getWindowToken(), 0);
    }

    /**
     * Prepends the name of folder id to folderPath and recurses into its parent while the parent
     * id is above 0. For example, take folder 7 named News whose parent is folder 3, Tech, at the
     * top level. A call with 7 gives News, the recursive call gives Tech/News, and parent 0 ends
     * the walk. An id with no row leaves folderPath unchanged.
     */
    private void buildFolderPath(int id)
    {
        SQLiteDatabaseProxy db = BrowserDatabaseHelper.getInstance(this).getWritableDatabase();
        Cursor cursor = db.query("folder", Bookmarks.FOLDER_COLUMNS, "folderid=?", new String[] {
            String.valueOf(id)
        });
        if(cursor != null && cursor.moveToFirst())
        {
            int i = cursor.getInt(cursor.getColumnIndex("parent"));
            StringBuffer stringbuffer = new StringBuffer(cursor.getString(cursor.getColumnIndex("name")));
            if("".equals(folderPath))
                folderPath = stringbuffer.toString();
            else
                folderPath = stringbuffer.append("/" + folderPath).toString();
            if(i > 0)
                buildFolderPath(i);
        }
        CursorUtils.closeQuietly(cursor);
    }

    /**
     * Validates the form and starts the save, returning true only once the save runnable has been
     * started. Each failure shows a toast and returns false so the screen stays open. The title is
     * checked before the address, then the parent folder is chosen and the URL syntax is checked.
     */
    private boolean saveBookmark()
    {
        String title = titleField.getText().toString().trim();
        String url = UrlUtils.normalize(addressField.getText().toString());
        boolean isTitleEmpty = title.length() == 0;
        boolean isUrlEmpty = url.trim().length() == 0;
        Resources resources = getResources();
        if(isTitleEmpty)
        {
            Toast.makeText(getApplicationContext(), resources.getText(R.string.bookmark_needs_title), Toast.LENGTH_LONG).show();
            addressField.setError(null);
            return false;
        }
        if(isUrlEmpty)
        {
            titleField.setError(null);
            Toast.makeText(getApplicationContext(), resources.getText(R.string.bookmark_needs_url), Toast.LENGTH_LONG).show();
            return false;
        }
        titleField.setError(null);
        addressField.setError(null);
        // Parent choice: an unchanged folder field keeps the original parent; otherwise the
        // picker's selected entry is used, or root 0 if the picker was never opened.
        int i = 0;
        String folderpathinedit = folderPathField.getText().toString();
        if(folderpathinedit.equals(initialFolderPath))
            i = parentFolderId;
        else
            if(folderChoices.size() > 0)
                i = ((BookmarkEditInfo)folderChoices.get(selectedFolderIndex)).bookmarkId;
            else
                i = 0;
        String s2 = url.trim();
        try
        {
            // javascript: addresses skip all syntax checks and are saved as normalized and
            // trimmed.
            if(!s2.toLowerCase().startsWith("javascript:"))
            {
                // A malformed address makes the URI constructor throw URISyntaxException, which
                // the catch below turns into the not-valid toast.
                URI uri = new URI(s2);
                String s3 = uri.getScheme();
                // Addresses with a prefix accepted by hasSchemePrefix are kept unchanged. Any
                // other scheme is refused with its own toast. An address without a scheme is
                // parsed by UrlParts, must have a host, and is saved in UrlParts' string form.
                if(!BookmarkHistory.hasSchemePrefix(s2))
                    if(s3 != null)
                    {
                        Toast.makeText(getApplicationContext(), resources.getText(R.string.bookmark_cannot_save_url), Toast.LENGTH_LONG).show();
                        return false;
                    } else
                    {
                        UrlParts parsedurl;
                        try
                        {
                            parsedurl = new UrlParts(url);
                        }
                        catch(Exception exception1)
                        {
                            // UrlParts failures are turned into URISyntaxException so that one
                            // catch shows the "not valid" message.
                            throw new URISyntaxException("", "");
                        }
                        if(parsedurl.host.length() == 0)
                            throw new URISyntaxException("", "");
                        s2 = parsedurl.toString();
                    }
            }
        }
        catch(URISyntaxException urisyntaxexception)
        {
            Toast.makeText(getApplicationContext(), resources.getText(R.string.bookmark_url_not_valid), Toast.LENGTH_LONG).show();
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", s2);
        // The thumbnail is invalidated whenever the saved address differs from the one the screen
        // opened with, including when it opened with none.
        bundle.putBoolean("invalidateThumbnail", !s2.equals(originalUrl));
        bundle.putString("touch_icon_url", touchIconUrl);
        bundle.putInt("parent", i);
        // The data travels in a message aimed at handler with what 100, passed to a
        // BookmarkSaveRunnable started through HandlerUtil.startThread.
        Message message = Message.obtain(handler, 100);
        message.setData(bundle);
        HandlerUtil.startThread(new BookmarkSaveRunnable(this, message));
        return true;
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        // Builds folderChoices as a depth-first list. It starts with a root entry; then, for each
        // level from 1 to the highest stored level, every folder of that level is inserted right
        // after its parent with a slash-joined path as its title.
        case R.id.select:
            SQLiteDatabaseProxy sqlitedatabase = BrowserDatabaseHelper.getInstance(this).getWritableDatabase();
            folderChoices.clear();
            BookmarkEditInfo bookmarkeditinfo = new BookmarkEditInfo(this);
            bookmarkeditinfo.url = getResources().getString(R.string.bookmark_root_folder);
            bookmarkeditinfo.bookmarkId = 0;
            bookmarkeditinfo.position = 0;
            bookmarkeditinfo.parentId = -1;
            bookmarkeditinfo.title = getResources().getString(R.string.bookmark_root_folder);
            bookmarkeditinfo.isFolder = true;
            folderChoices.add(bookmarkeditinfo);
            // Highest folder level, which bounds the level-by-level loop below.
            Cursor cursor = sqlitedatabase.rawQuery("select max(level) from folder", null);
            int j = 0;
            if(cursor != null && cursor.moveToFirst())
                j = cursor.getInt(0);
            CursorUtils.closeQuietly(cursor);
            cursor = null;
            for(int k = 1; k <= j; k++)
            {
                // Folders of one level, ordered by folderorder and then by name descending;
                // folders whose editable column is 0 get isFolder false.
                cursor = sqlitedatabase.query("folder", Bookmarks.FOLDER_COLUMNS, "level=? ORDER BY folderorder ASC,name DESC", new String[] {
                    String.valueOf(k)
                });
                folderCache.clear();
                for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                {
                    BookmarkEditInfo bookmarkeditinfo3 = new BookmarkEditInfo(this);
                    bookmarkeditinfo3.bookmarkId = cursor.getInt(cursor.getColumnIndex("folderid"));
                    bookmarkeditinfo3.url = cursor.getString(cursor.getColumnIndex("name"));
                    bookmarkeditinfo3.parentId = cursor.getInt(cursor.getColumnIndex("parent"));
                    bookmarkeditinfo3.position = cursor.getInt(cursor.getColumnIndex("level"));
                    if(cursor.getInt(cursor.getColumnIndex("editable")) == 0)
                        bookmarkeditinfo3.isFolder = false;
                    else
                        bookmarkeditinfo3.isFolder = true;
                    folderCache.add(bookmarkeditinfo3);
                }
                CursorUtils.closeQuietly(cursor);

                // Each matching folder is inserted at l + 1, so siblings end up in reverse cache
                // order. For example, with level-1 folders Work (id 2) then Home (id 3), the list
                // becomes root, Home, Work. A level-2 folder Projects with parent 2 is then placed
                // after Work and titled Work/Projects. Children of the root get their bare name as
                // title.
                for(int l = 0; l < folderChoices.size(); l++)
                {
                    Iterator iterator = folderCache.iterator();
                    while(iterator.hasNext())
                    {
                        BookmarkEditInfo bookmarkeditinfo2 = (BookmarkEditInfo)iterator.next();
                        if(bookmarkeditinfo2.parentId == ((BookmarkEditInfo)folderChoices.get(l)).bookmarkId)
                        {
                            if(l == 0)
                                bookmarkeditinfo2.title = bookmarkeditinfo2.url;
                            else
                                bookmarkeditinfo2.title = ((BookmarkEditInfo)folderChoices.get(l)).title + "/" + bookmarkeditinfo2.url;
                            folderChoices.add(l + 1, bookmarkeditinfo2);
                        }
                    }
                }

            }

            CursorUtils.closeQuietly(cursor);
            View view1 = LayoutInflater.from(this).inflate(R.layout.select_folder, null);
            ListView listview = (ListView)view1.findViewById(R.id.select_folder_list_view);
            listview.setDivider(null);
            listview.setBackgroundColor(Color.parseColor("#00000000"));
            listview.setCacheColorHint(Color.parseColor("#00000000"));
            listview.setVerticalFadingEdgeEnabled(false);
            // Row clicks go to folderClickListener; OK is handled by BookmarkSelectListener, and
            // Cancel just closes the dialog.
            listview.setAdapter(new FolderSelectAdapter(this, this));
            listview.setOnItemClickListener(folderClickListener);
            (new AlertDialog.Builder(this)).setTitle(R.string.bookmark_dlg_title_select).setView(view1).setPositiveButton(R.string.ok, new BookmarkSelectListener(this)).setNegativeButton(R.string.cancel, null).create().show();
            break;

        case R.id.btn_left:
            hideSoftKeyboard();
            // Result 0 tells the caller nothing was saved.
            setResult(0);
            finish();
            AppLogger.log("AddBookmark", "Cancel");
            break;

        case R.id.btn_right:
            hideSoftKeyboard();
            // The result is set to 1 and the screen finishes only after validation passes; on
            // failure the screen stays open for correction, though Save is logged either way.
            if(saveBookmark())
            {
                setResult(1);
                finish();
            }
            AppLogger.log("AddBookmark", "Save");
            break;

        default:
            // do nothing
            break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.add_bookmark);
        String url = null;
        String title = null;
        extras = getIntent().getExtras();
        // Extras may nest the data in a bookmark bundle, which then replaces extras and marks edit
        // mode. An address that hasBookmark already knows also turns edit mode on. Without extras,
        // the address comes from the intent data and the title stays null.
        if(extras != null)
        {
            Bundle bundle2 = extras.getBundle("bookmark");
            if(bundle2 != null)
            {
                extras = bundle2;
                isEditing = true;
            }
            url = extras.getString("url");
            originalUrl = url;
            currentUrl = url;
            if(!isEditing && BookmarkHistory.hasBookmark(url))
                isEditing = true;
            if(isEditing)
                setTitle(R.string.edit_bookmark);
            title = extras.getString("title");
            touchIconUrl = extras.getString("touch_icon_url");
        } else
        {
            url = getIntent().getDataString();
        }
        titleField = (EditText)findViewById(R.id.title);
        titleField.setText(title);
        addressField = (EditText)findViewById(R.id.address);
        addressField.setText(url);
        addressField.setEnabled(true);
        addressField.setOnFocusChangeListener(new AddressFocusListener());
        folderPathField = (EditText)findViewById(R.id.folder_path);
        folderPath = "";
        SQLiteDatabaseProxy sqlitedatabase = BrowserDatabaseHelper.getInstance(this).getWritableDatabase();
        // Finds an existing row with this exact address and title whose bookmark column has the 2
        // bit set; the first match supplies the parent folder and its path.
        StringBuffer stringbuffer = (new StringBuffer(64)).append("url=? and title=? and bookmark&2");
        Cursor cursor = sqlitedatabase.query("urls", BookmarkHistory.urlColumns, stringbuffer.toString(), new String[] {
            url, title
        });
        if(cursor != null)
        {
            if(cursor.moveToFirst())
            {
                parentFolderId = cursor.getInt(cursor.getColumnIndex("parent"));
                buildFolderPath(cursor.getInt(cursor.getColumnIndex("parent")));
            }
            CursorUtils.closeQuietly(cursor);
        }
        initialFolderPath = folderPath;
        // An empty path shows the root label instead. Since that label differs from
        // initialFolderPath, saveBookmark then takes the parent from folderChoices, or 0 when the
        // picker was never opened, which is still the root.
        if("".equals(initialFolderPath))
            folderPathField.setText(getResources().getString(R.string.bookmark_root_folder));
        else
            folderPathField.setText(initialFolderPath);
        ((Button)findViewById(R.id.select)).setOnClickListener(this);
        headerBar = (HeaderBar)findViewById(R.id.header_bar);
        headerBar.setLeftClickListener(this);
        headerBar.setRightClickListener(this);
        headerBar.setTitle(isEditing ? R.string.edit_bookmark : R.string.save_to_bookmarks);
    }

    @Override
    protected void onDestroy()
    {
        // Empties both folder lists when the screen goes away.
        CursorUtils.clearList(folderChoices);
        CursorUtils.clearList(folderCache);
        super.onDestroy();
    }
}
