/*
 * Offers several ways to share a page: chooser intents (shareText, shareWithFavicon), a direct
 * ACTION_SEND with no chooser (shareWithTab), and a custom dialog (share, showShareDialog). The
 * dialog path stores title, body, tab, file and MIME type in static fields. ShareListAdapter and
 * ShareItemClickListener read those fields when they draw rows and handle a tap, so the fields
 * must be set before the dialog is shown. Only one dialog is tracked in shareDialog, and it is
 * dismissed when its owning Activity is destroyed.
 */
package com.pelvolor.browsercommon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.webkit.MimeTypeMap;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.util.AppLogger;

import java.util.Locale;

/**
 * Utilities class to share web page.
 */
public final class ShareUtils {

    /**
     * Row labels for the share dialog; their order must match the icon order in ShareListAdapter
     * and the case numbers in ShareItemClickListener.
     */
    static int[] shareLabels = BrowserConfig.weiboEnabled ? new int[]{
            R.string.weibo_quickaction_share, R.string.weibo_quickaction_sms,
            R.string.weibo_quickaction_email, R.string.weibo_quickaction_more }
            :new int[]{R.string.weibo_quickaction_sms, R.string.weibo_quickaction_email,
            R.string.weibo_quickaction_more};
    /**
     * Set to -1 by the dialog path; shareWithTab stores its tab argument here.
     */
    static int shareTab;
    static String shareTitle = "";
    static String shareBody = "";
    /**
     * A file path whose extension picks shareMimeType; empty or null means no attachment.
     */
    static String shareFile = "";
    static String shareMimeType = "";
    public static AlertDialog shareDialog = null;

    /**
     * Returns the text after the last dot, lower-cased, e.g. "a/b.PNG" gives "png". With no dot,
     * or a dot at the end, it returns "".
     */
    private static String getExtension(String url) {
        if (url != null && url.length() > 0) {
            final int dotPos = url.lastIndexOf('.');
            if (0 <= dotPos && dotPos < url.length() - 1) {
                return url.substring(dotPos + 1).toLowerCase(Locale.ROOT);
            }
        }
        return "";
    }

    /**
     * Registers lifecycle callbacks on the owner's Application that dismiss the dialog once that
     * activity is destroyed, so the dialog does not outlive its window. The callbacks are returned
     * so the dismiss listener can unregister them.
     */
    private static Application.ActivityLifecycleCallbacks dismissOnDestroy(
            final Activity owner, final AlertDialog dialog) {
        Application.ActivityLifecycleCallbacks callbacks =
                new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) {
                // The callbacks fire for every activity in the app, so only the owner's
                // destruction counts.
                if (a == owner) {
                    dialog.dismiss();
                }
            }
        };
        owner.getApplication().registerActivityLifecycleCallbacks(callbacks);
        return callbacks;
    }

    static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a stripped down share menu for sharing plain text.
     */
    public final static void shareText(Context context, String text, String choiceTitle) {
        Intent send = new Intent(android.content.Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(android.content.Intent.EXTRA_TEXT, text);
        try {
            // createChooser shows the picker titled choiceTitle; if no app handles the intent, the
            // exception is swallowed.
            context.startActivity(Intent.createChooser(send, choiceTitle));
        } catch (android.content.ActivityNotFoundException ex) {
            // if no app handles it, do nothing
        }
    }

    /**
     * Shares the given title and body as plain text without a chooser.
     */
    public static void shareWithTab(Context context, String url, String title, int tab) {
        // The url argument fills shareTitle and title fills shareBody, the same way the dialog
        // path stores them, so the two-line text reads url, then title.
        shareTitle = url;
        shareBody = title;
        shareTab = tab;
        // With shareFile null, shareMimeType comes out as "" and the attachment branch below is
        // skipped.
        shareFile = null;
        shareMimeType = TextUtils.isEmpty(shareFile) ? ""
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                getExtension(shareFile));
        String shareId = context.getText(R.string.weibo_share_txt).toString() + "\n"
                + context.getText(R.string.weibo_share_url).toString();
        String shareTxt = shareTitle + "\n" + shareBody;
        Intent send = new Intent(android.content.Intent.ACTION_SEND);
        send.setType("text/plain");
        // Empty title and body fall back to the resource text; for example, url "u" and title "t"
        // send "u\nt".
        if (TextUtils.isEmpty(shareBody) && TextUtils.isEmpty(shareTitle)) {
            send.putExtra(android.content.Intent.EXTRA_TEXT, shareId);
            send.putExtra("sms_body", shareId);
        } else {
            send.putExtra("sms_body", shareTxt);
            send.putExtra(android.content.Intent.EXTRA_TEXT, shareTxt);
        }
        if (!TextUtils.isEmpty(shareFile) && !TextUtils.isEmpty(shareMimeType)) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + shareFile));
            send.setType(shareMimeType);
        }
        try {
            context.startActivity(send);
        } catch (android.content.ActivityNotFoundException ex) {
            // if no app handles it, do nothing
            AppLogger.debugWithThrowable("Share", "", ex);
        }
    }

    /**
     * Do a more complicated share taking into account the favicon and title of
     * the product.
     */
    public final static void shareWithFavicon(Context context, String title,
                                        String url, Bitmap favicon) {
        Intent send = new Intent(android.content.Intent.ACTION_SEND);
        send.setType("text/plain");
        // The URL is the text and the title is the subject; the favicon travels in a custom extra
        // that only apps aware of that key read.
        send.putExtra(android.content.Intent.EXTRA_TEXT, url);
        send.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        send.putExtra("share_favicon", favicon);
        // The cast picks the Parcelable overload of putExtra, because a bare null would be
        // ambiguous.
        send.putExtra("share_screenshot", (Parcelable) null);
        try {
            context.startActivity(
                    Intent.createChooser(send,
                            context.getString(R.string.choosertitle_sharevia)));
        } catch(android.content.ActivityNotFoundException ex) {
            // if no app handles it, do nothing
        }
    }

    public static void share(Context context, String title, String url, String mimetype) {
        // Arguments pass straight through in order; the fourth is handled as the file path whose
        // extension gives the MIME type.
        showShareDialogWithFile(context, title, url, mimetype);
    }

    public static void showShareDialog(Context context, String url, String title) {
        // Passing no file means the dialog shares text only.
        showShareDialogWithFile(context, url, title, null);
    }

    private static void showShareDialogWithFile(Context context, String url, String title,
                                                      String mimetype) {
        shareTitle = url;
        shareBody = title;
        shareTab = -1;
        // The fourth parameter is stored as the file path, and the MIME type is looked up from its
        // extension; for example, "clip.mp4" is looked up as "mp4".
        shareFile = mimetype;
        shareMimeType = TextUtils.isEmpty(shareFile) ? ""
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                getExtension(shareFile));
        // Dismisses any earlier dialog so that only one share dialog is tracked at a time.
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        ListView listView = (ListView) inflater.inflate(R.layout.share_dlg, null);
        ListAdapter adapter = new ShareListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ShareItemClickListener(context));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.urlbar_ic_share);
        builder.setTitle(R.string.choosertitle_sharevia);
        builder.setView(listView);
        shareDialog = builder.create();
        final AlertDialog dialog = shareDialog;
        // Lifecycle tracking needs an Activity; for any other context no callbacks are registered
        // and callbacks stays null.
        final Application app = context instanceof Activity
                ? ((Activity) context).getApplication() : null;
        final Application.ActivityLifecycleCallbacks callbacks = app != null
                ? dismissOnDestroy((Activity) context, dialog) : null;
        // On dismissal the callbacks are unregistered, so the Application stops holding the dialog
        // and the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (app != null) {
                    app.unregisterActivityLifecycleCallbacks(callbacks);
                }
                // An old dialog's listener can run after a newer dialog has been stored, so the
                // field is cleared only if it still refers to this dialog.
                if (shareDialog == dialog) {
                    shareDialog = null;
                }
            }
        });
        shareDialog.show();
    }
}
