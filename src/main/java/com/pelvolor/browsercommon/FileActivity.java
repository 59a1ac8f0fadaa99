/*
 * Browses folders starting at the saved download path and lists their folders and files, so the
 * user can open images, share, rename, delete and create folders; with the "setPath" extra it
 * lists only folders and lets the user save one as the new download path. loadDirectory rebuilds
 * the paired entryNames/entryPaths lists and hands them to the adapter. The current folder is kept
 * only in the two path labels, which currentPath reads back. Helper listeners built with this
 * activity call back into its package-level methods. While paused, a FileChangeObserver watches
 * the current folder, refreshFileList raises needsRefresh, and onResume stops watching and reloads
 * if the flag is set.
 */
package com.pelvolor.browsercommon;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.FooterBar;
import com.pelvolor.browsercommon.ui.HeaderBar;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.widget.QuickActionSlider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Handles only the header and footer button clicks; list item clicks, long clicks and name-field
 * edits go to separate helper listeners that are given this activity.
 */
public class FileActivity extends BaseActivity implements View.OnClickListener {

    // 按文件头两个字节判断文件类型
    static String detectFileType(File f) {
        // Gives "image" or "other" for the listed codes, "unknown" for any other code or an empty
        // file, and "error" when opening or reading throws, as for a missing file.
        String value = "unknown";

        FileInputStream is = null;
        try {
            is = new FileInputStream(f);
            // At most two bytes are read; a one-byte file leaves b[1] at zero.
            byte[] b = new byte[2];

            if (is.read(b) != -1) {
                String fileCode = "";
                for (int i = 0; i < b.length; i++) {
                    // Masking with 0xFF turns the signed byte into 0–255, and the decimal digits
                    // are joined with no separator, so bytes 18 and 52 give "1852"; at most six
                    // digits, so parseInt cannot overflow.
                    fileCode += Integer.toString(b[i] & 0xFF);
                }
                // Only exact codes match; with no default branch the value stays "unknown".
                switch (Integer.parseInt(fileCode)) {
                    case 6677:
                    case 7173:
                    case 13780:
                    case 255216:
                        value = "image";
                        break;

                    case 7784:
                    case 7790:
                    case 8075:
                    case 8297:
                        value = "other";
                        break;
                }
            }

        } catch (Exception localException) {
            value = "error";
        } finally {
            // A failure while closing is ignored because the result is already decided.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException localIOException) {
                }
            }
        }
        return value;
    }


    private ListView fileList;
    private LinearLayout browseLayout;
    private LinearLayout selectLayout;
    private HeaderBar headerBar;
    private FooterBar footerBar;
    private TextView pathLabel;
    private TextView pathLabelSecondary;
    /**
     * Shared edit field of whichever name dialog is showing; showNameDialog reassigns it on each
     * call.
     */
    EditText nameEdit;
    /**
     * Inflated on first use and then reused by later dialogs, which is why showNameDialog detaches
     * it from its old parent.
     */
    private View newFolderView;
    private View renameView;
    AlertDialog inputDialog;
    private FileListAdapter fileListAdapter;
    QuickActionSlider fileAdapterHelper;
    /**
     * Comes from the "setPath" extra; it hides plain files, picks the visible layout and decides
     * which label currentPath reads.
     */
    boolean pickPathMode;
    private FileChangeObserver directoryObserver;
    boolean needsRefresh = false;

    /**
     * Read once when the activity is constructed and used as the first folder shown.
     */
    private String downloadPath = BrowserSettings.getInstance().getDownloadPath();// 选择文件路径
    /**
     * Paired by index with entryPaths; when the folder is not root, index 0 is the "up" entry.
     */
    ArrayList entryNames;// 文件或目录名列表
    /**
     * Folder paths end with "/" and file paths do not, which lets other code join a folder path
     * directly with a child name.
     */
    ArrayList entryPaths;// 与名称列表对应的路径列表
    String upLabel;// 返回上一级提示
    /**
     * Only a path exactly equal to this string gets no "up" entry.
     */
    private String rootPath = "/";// 入口目录

    boolean dialogOpen;// 对话框打开状态

    private AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new FileLongClickListener(this);
    private TextWatcher pathWatcher = new FileNameWatcher(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:// Cancel
                finish();
                AppLogger.log("FileManager", "Cancel");
                break;
            case R.id.btn_right:// SetDownloadPath
                // Saves the folder shown in the secondary label, the one in use in pick mode.
                BrowserSettings.getInstance().setDownloadPath(currentPath());
                finish();
                AppLogger.log("FileManager", "SetDownloadPath");
                break;
            case R.id.imgBtn1:// Back
                finish();
                AppLogger.log("FileManager", "Back");
                break;
            case R.id.imgBtn2:// Add
                // Add always opens the new-folder form, so no file is passed.
                showNameDialog(false, null);
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    // 创建或重命名
    final void showNameDialog(boolean showRename, File currentFile) {
        // A new dialog is built on each call and only the content views are reused; the OK
        // listener receives the mode and the file so it can rename or create.
        inputDialog = new AlertDialog.Builder(this).setNegativeButton(R.string.cancel, new ClearInputClickListener(this)).setPositiveButton(
                R.string.ok, new FileNameConfirmListener(this, showRename, currentFile)).setOnCancelListener(new DialogCancelListener(this))
                .create();
        if (showRename) {
            if (renameView == null) {
                renameView = LayoutInflater.from(this).inflate(R.layout.dlg_add_folder, null);
            }
            nameEdit = (EditText) renameView.findViewById(android.R.id.edit);
            nameEdit.setText(currentFile.getName());
            // Selects only the base name so typing keeps the extension: "photo.jpg" has its dot at
            // 5, so "photo" is selected; ".nomedia" gives index 0 and selects all of it.
            int index = currentFile.getName().lastIndexOf(".");
            if (index > 0) {
                nameEdit.setSelection(0, index);
            } else {
                nameEdit.selectAll();
            }
            // Removing first stops the shared watcher from being attached twice to the reused
            // field.
            nameEdit.removeTextChangedListener(pathWatcher);
            nameEdit.addTextChangedListener(pathWatcher);
            // A view that still has a parent cannot be added to another window, so the view left
            // over from the previous dialog is detached first.
            ViewGroup root = (ViewGroup) renameView.getParent();
            if (root != null) {
                root.removeView(renameView);
            }
            inputDialog.setView(renameView);
            inputDialog.setTitle(R.string.fm_rename);

        } else {
            if (newFolderView == null) {
                newFolderView = LayoutInflater.from(this).inflate(R.layout.dlg_add_folder, null);
            }
            nameEdit = (EditText) newFolderView.findViewById(android.R.id.edit);
            nameEdit.setText(R.string.fm_new_folder);
            nameEdit.selectAll();
            nameEdit.removeTextChangedListener(pathWatcher);
            nameEdit.addTextChangedListener(pathWatcher);
            ViewGroup root = (ViewGroup) newFolderView.getParent();
            if (root != null) {
                root.removeView(newFolderView);
            }
            inputDialog.setView(newFolderView);
            inputDialog.setTitle(R.string.fm_add_folder);
        }
        // Clears an error message left on the reused field by the previous showing.
        nameEdit.setError(null);
        dialogOpen = true;
        if (!inputDialog.isShowing()) {
            inputDialog.show();
        }
        // Posted so the keyboard request runs after the current message, once the dialog has been
        // shown.
        handler.post(new ShowKeyboardRunnable(this));
    }

    /**
     * Created with the activity, so it posts to the thread that constructs it, the main thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.files);
        fileList = (ListView) findViewById(R.id.list);
        fileList.setOnItemClickListener(itemClickListener);
		fileList.setOnItemLongClickListener(itemLongClickListener);

        browseLayout = (LinearLayout) findViewById(R.id.linearLayout);
        selectLayout = (LinearLayout) findViewById(R.id.linearLayout2);
        pathLabel = (TextView) findViewById(R.id.show_path);
        pathLabelSecondary = (TextView) findViewById(R.id.show_path2);

        headerBar = (HeaderBar) findViewById(R.id.header_bar);
        headerBar.setLeftClickListener(this);
        headerBar.setRightClickListener(this);

        footerBar = (FooterBar) findViewById(R.id.footer_bar);
        footerBar.setButtonClickListener(0, this);
        footerBar.setButtonClickListener(1, this);

        Intent i = this.getIntent();
        if (i != null) {
            Bundle extras = i.getExtras();
            if (extras != null) {
                // Without extras pickPathMode stays false, which is browse mode.
                pickPathMode = extras.getBoolean("setPath", false);
            }
        }

        headerBar.setVisibility(pickPathMode ? View.VISIBLE : View.GONE);
        browseLayout.setVisibility(pickPathMode ? View.GONE : View.VISIBLE);
        selectLayout.setVisibility(pickPathMode ? View.VISIBLE : View.GONE);

        // Must be set before loadDirectory, which adds this text as the first entry.
        upLabel = getText(R.string.fm_to_upper).toString();
        loadDirectory(downloadPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the observer so it no longer calls back after the activity is destroyed.
        if (directoryObserver != null) {
            directoryObserver.stopWatching();
        }

        // Detaches the adapter before clearing it, so the list no longer draws from it.
        this.fileList.setAdapter(null);

        if (this.fileListAdapter != null) {
            this.fileListAdapter.clear();
        }
    }

    /**
     * Uses the icon of the first activity that can view the file's MIME type, looked up from its
     * extension; it keeps the unknown-type icon when no type is found, no activity matches or the
     * query throws.
     */
    Drawable iconFor(File f) {
        Drawable d = getResources().getDrawable(R.drawable.filemgr_ic_unknownfiletype);
        String ext = extensionOf(f.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (!TextUtils.isEmpty(type)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // An empty "file" Uri only carries the scheme, so matching is done on scheme and MIME
            // type.
            i.setDataAndType(Uri.fromParts("file", "", null), type);
            PackageManager pm = getPackageManager();
            List<ResolveInfo> resInfo = null;
            if (pm != null) {
                try {
                    resInfo = pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
                } catch (Exception e) {
                    AppLogger.warn(tag, "bindView", e);
                }
            }
            if (resInfo != null && resInfo.size() > 0) {
                ResolveInfo resInfo0 = resInfo.get(0);
                d = resInfo0.activityInfo.loadIcon(pm);
            }
        }
        return d;
    }

    /**
     * Returns the text after the last dot, lower-cased ("photo.JPG" gives "jpg"); with no dot or
     * a trailing dot it returns "".
     */
    static String extensionOf(String filename) {
        if (null != filename && filename.length() > 0) {
            int dot = filename.lastIndexOf('.');
            // A trailing dot gives no extension, while a leading dot counts: ".bashrc" gives
            // "bashrc".
            if (dot >= 0 && dot < filename.length() - 1) {
                return filename.substring(dot + 1).toLowerCase(Locale.ROOT);
            }
        }
        return "";
    }

    /**
     * Deletes the children first so the folder is empty before its own delete; the children's
     * results are ignored, so the return value is only that of the top-level delete. A null file
     * returns false.
     */
    boolean deleteRecursively(File f) {
        if (null != f) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursively(files[i]);
                    }
                }
            }
            return f.delete();
        }
        return false;
    }

    // 删除确认对话框
    void showDeleteDialog(File file, boolean isDirectory) {
        // The file name is put into the message; DeleteConfirmListener gets the file and the
        // folder flag and does the deleting.
        new AlertDialog.Builder(this).setTitle(R.string.fm_delete_dlg_title)
                .setMessage(String.format(getString(R.string.fm_delete_dlg_msg), file.getName()))
                .setPositiveButton(R.string.ok, new DeleteConfirmListener(this, file, isDirectory))
                .setNegativeButton(R.string.cancel, new NoOpDialogClickListener(this)).create().show();
    }

    // 重命名文件或目录
    void renameFile(String newName, File file) {
        int errorRes = 0;
        String oldName = file.getName();
        // Keeping the same name does nothing and shows no toast.
        if (!newName.equals(oldName)) {
            String absolutePath = file.getAbsolutePath();
            // Cuts the absolute path at the last occurrence of the old name and keeps the trailing
            // separator: "/sdcard/a/b.txt" with "b.txt" gives "/sdcard/a/".
            String parentPath = absolutePath.substring(0, absolutePath.lastIndexOf(oldName));
            File target = new File(parentPath + newName);
            // Names that start or end with "." get the general rename error.
            if (!newName.startsWith(".") && !newName.endsWith(".")) {
                // An existing target is reported as a duplicate and is not overwritten.
                if (target.exists()) {
                    errorRes = R.string.fm_errmsg_filename_repeat;
                } else if (file.renameTo(target)) {
                    // Reloads only on success, so the list shows the new name.
                    loadDirectory(currentPath());
                } else {
                    errorRes = R.string.fm_errmsg_rename;
                }
            } else {
                errorRes = R.string.fm_errmsg_rename;
            }
            if (errorRes != 0) {
                Toast.makeText(this, errorRes, Toast.LENGTH_LONG).show();
            }
        }
    }

    // 以图片方式打开文件
    void openImage(File file) {
        // The file must exist and its header must read as "image"; every other result shares the
        // same error toast.
        if (!file.exists()) {
            showToast(R.string.browserFrameFileErrorLabel);
        } else if ("image".equals(detectFileType(file))) {
            ImagePreview.show(this, file.getName(), "", file.getAbsolutePath());
        } else {
            showToast(R.string.browserFrameFileErrorLabel);
        }
    }

    // 在当前目录下新建文件夹
    void createFolder(String name) {
        int errorRes = 0;
        String current = currentPath();
        // The path and name are joined without a separator, so currentPath must end with "/", as
        // the folder entries built in loadDirectory do.
        File folder = new File(current + name);
        if (!name.startsWith(".") && !name.endsWith(".")) {
            if (folder.exists()) {
                errorRes = R.string.fm_errmsg_addfolder_repeat;
            } else if (folder.mkdir()) {
                loadDirectory(current);
                AppLogger.log("FileManager", "MakeDirectory");
            } else {
                errorRes = R.string.fm_errmsg_addfolder;
            }
        } else {
            errorRes = R.string.fm_errmsg_addfolder;
        }
        if (errorRes != 0) {
            Toast.makeText(this, errorRes, Toast.LENGTH_LONG).show();
        }
    }

    // 文件名中不能含有非法字符
    static boolean isValidFileName(String name) {
        // Only these nine characters are rejected; the rule about leading and trailing dots is
        // checked separately in renameFile and createFolder.
        return !name.contains("\\") && !name.contains("/") && !name.contains(":") && !name.contains("*") && !name.contains("?")
                && !name.contains("\"") && !name.contains("<") && !name.contains(">") && !name.contains("|");
    }

    // 按目录切换文件列表内容
    void loadDirectory(String currentPath) {
        // Both labels are set so currentPath works in either mode; they are the only record of the
        // current folder.
        pathLabel.setText(currentPath);
        pathLabelSecondary.setText(currentPath);
        // Old lists are emptied and replaced with new objects, and the adapter is then given the
        // new ones.
        CursorUtils.clearList(entryNames);
        CursorUtils.clearList(entryPaths);
        entryNames = null;
        entryPaths = null;
        entryNames = new ArrayList();
        entryPaths = new ArrayList();
        File furDir = new File(currentPath);
        List<File> files = null;

        if (!furDir.exists()) {
            // A missing folder is created with its parents; if that fails, listFiles returns null
            // and the list shows only the "up" entry.
            furDir.mkdirs();
        }

        // FileVisibilityFilter decides which entries appear; listFiles returns null for an
        // unreadable path.
        File[] filesArr = furDir.listFiles(new FileVisibilityFilter(this));
        if (null != filesArr && filesArr.length > 0) {
            // Arrays.asList is fixed-size but can still be sorted in place.
            files = Arrays.asList(filesArr);
            Collections.sort(files, new FileNameComparator(this));
        }

        // The parent gets "/" appended unless it is root: "/sdcard/Download" gives "/sdcard/" and
        // "/sdcard" gives "/"; a null parent becomes "/".
        if (!rootPath.equals(currentPath)) {
            entryNames.add(upLabel);
            String parent = furDir.getParent();
            if (rootPath.equals(parent))
                entryPaths.add(parent);
            else
                entryPaths.add((parent == null ? "" : parent) + "/");
        }
        if (files != null && files.size() > 0) {
            for (File f : files) {
                // Pick mode lists only folders, so only a folder can become the download path.
                if (pickPathMode) {
                    if (f.isDirectory()) {
                        entryNames.add(f.getName());
                        entryPaths.add(f.getPath() + "/");
                    }
                } else {
                    if (f.isDirectory()) {
                        entryNames.add(f.getName());
                        entryPaths.add(f.getPath() + "/");
                    } else if (f.isFile()) {
                        entryNames.add(f.getName());
                        entryPaths.add(f.getPath());
                    }
                }
            }
        }
		// The first load creates and attaches the adapter; later loads swap its data and notify
		// it.
		if (fileListAdapter != null) {
			fileListAdapter.updateData(entryNames, entryPaths);
            fileListAdapter.notifyDataSetChanged();
		} else {
            fileListAdapter = new FileListAdapter(this, entryNames, entryPaths);
            this.fileList.setAdapter(fileListAdapter);
        }
    }

    // 获得当前目录
    final String currentPath() {
        // Both labels hold the same text after loadDirectory; the one read is the label in the
        // visible layout.
        return pickPathMode ? pathLabelSecondary.getText().toString() : pathLabel.getText().toString();
    }

    final void hideInputDialog() {
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
        // Reset even when no dialog exists, so the flag always ends false.
        dialogOpen = false;
    }

    final void shareFile(File file) {
        ShareUtils.share(this, file.getName(), "", file.getAbsolutePath());
    }

    /**
     * Called from the observer's thread while paused; onResume reloads.
     */
    final void refreshFileList() {
        // Only raises a flag and touches no views, since views must not be changed from a
        // background thread.
        needsRefresh = true;
    }

    public final void dismissFileMenu() {
        if (fileAdapterHelper != null) {
            fileAdapterHelper.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (directoryObserver != null) {
            directoryObserver.stopWatching();
        }
        // Any previous observer is replaced by one on the folder currently shown, so changes made
        // while paused can be noticed.
        directoryObserver = new FileChangeObserver(this, currentPath());
        directoryObserver.startWatching();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Watching stops in the foreground; the activity's own changes call loadDirectory
        // directly.
        if (directoryObserver != null) {
            directoryObserver.stopWatching();
        }
        if (needsRefresh) {
            AppLogger.verbose(tag, "%%%refresh files");
            loadDirectory(currentPath());
            // Cleared after reloading, so the next resume does not reload unless the folder
            // changed again.
            needsRefresh = false;
        }
    }

}
