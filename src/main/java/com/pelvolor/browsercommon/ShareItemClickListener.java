package com.pelvolor.browsercommon;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.quickaccess.SnsUsers;
import com.pelvolor.browsercommon.user.UserHelper;
import com.pelvolor.browsercommon.util.AppLogger;

/**
 * Handles a tap in the share dialog list built by ShareUtils. It maps the row to a target (Weibo,
 * SMS, email or a generic send), fills the message from the static fields ShareUtils set before
 * showing the dialog, and starts the matching activity. The text is the resource fallback when
 * both shareTitle and shareBody are empty, and otherwise title and body on two lines. A file
 * attachment is added only when both shareFile and shareMimeType are non-empty.
 */
final class ShareItemClickListener implements AdapterView.OnItemClickListener {
    final Context context;

    ShareItemClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Fallback text made of two resource strings, used when ShareUtils has neither a title nor
        // a body.
        String shareId = context.getText(R.string.weibo_share_txt).toString() + "\n"
                + context.getText(R.string.weibo_share_url).toString();
        String shareTxt = ShareUtils.shareTitle + "\n" + ShareUtils.shareBody;
        // Without Weibo the list has no Weibo row, so adding one keeps the case numbers fixed: the
        // first row (SMS) becomes case 1, and the last row becomes case 3.
        switch (BrowserConfig.weiboEnabled?position:position+1) {
            case 0:
                AppLogger.log("Share", "Weibo");
                final UserHelper helper = UserHelper.peekInstance();
                // Branches first on whether the UserHelper user came from "sina", then on whether
                // that user is logged in.
                if("sina".equals(helper.getUserFrom())){
                    if(helper.isLoggedIn()){
                        Bundle data = new Bundle();
                        if (TextUtils.isEmpty(ShareUtils.shareBody)
                                && TextUtils.isEmpty(ShareUtils.shareTitle)) {
                            data.putString("content", shareId);
                        } else {
                            data.putString("content", shareTxt);
                        }
                        data.putInt("tab", ShareUtils.shareTab);
                        data.putString("file", ShareUtils.shareFile);
                    }else{
                        Bundle data = new Bundle();
                        data.putBoolean("isns", true);
                        new SinaShareTask(shareId, shareTxt, context);
                    }
                }else{
                    // Otherwise SnsUsers is asked for a stored sina login uid, where -1 means
                    // there is none.
                    long uid = SnsUsers.getLoginUid("sina");
                    if(uid != -1l){
                        Bundle data = new Bundle();
                        if (TextUtils.isEmpty(ShareUtils.shareBody)
                                && TextUtils.isEmpty(ShareUtils.shareTitle)) {
                            data.putString("content", shareId);
                        } else {
                            data.putString("content", shareTxt);
                        }
                        data.putInt("tab", ShareUtils.shareTab);
                        data.putString("file", ShareUtils.shareFile);
                    }else{
                        new ShareFallbackTask(shareId, shareTxt, context);
                    }
                }
                break;

            case 1:
                AppLogger.log("Share", "Sms");
                // The intent names the stock messaging app's compose activity explicitly; if that
                // activity is absent, startActivity throws and a toast says SMS is unavailable.
                Intent send = new Intent(android.content.Intent.ACTION_SEND, Uri.parse("mmsto:"));
                send.setType("text/plain");
                send.setClassName("com.android.mms",
                        "com.android.mms.ui.ComposeMessageActivity");
                if (TextUtils.isEmpty(ShareUtils.shareBody)
                        && TextUtils.isEmpty(ShareUtils.shareTitle)) {
                    send.putExtra("sms_body", shareId);
                } else {
                    send.putExtra("sms_body", shareTxt);
                }
                if (!TextUtils.isEmpty(ShareUtils.shareFile)
                        && !TextUtils.isEmpty(ShareUtils.shareMimeType)) {
                    send.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("file://" + ShareUtils.shareFile));
                    send.setType(ShareUtils.shareMimeType);
                }
                try {
                    context.startActivity(send);
                } catch (ActivityNotFoundException e) {
                    ShareUtils.showToast(context, R.string.share_no_sms);
                    AppLogger.debugWithThrowable("Share", "", e);
                }
                break;
            case 2:
                AppLogger.log("Share", "Email");
                Intent email = new Intent(android.content.Intent.ACTION_SEND,
                        Uri.parse("mailto:"));
                email.setType("text/plain");
                // Same explicit-component pattern as the SMS case, aimed at the email app's
                // compose screen, with its own toast when that screen is missing.
                email.setClassName("com.android.email",
                        "com.android.email.activity.MessageCompose");
                if (TextUtils.isEmpty(ShareUtils.shareBody)
                        && TextUtils.isEmpty(ShareUtils.shareTitle)) {
                    email.putExtra(Intent.EXTRA_TEXT, shareId);
                } else {
                    email.putExtra(Intent.EXTRA_TEXT, shareTxt);
                }
                if (!TextUtils.isEmpty(ShareUtils.shareFile)
                        && !TextUtils.isEmpty(ShareUtils.shareMimeType)) {
                    email.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("file://" + ShareUtils.shareFile));
                    email.setType(ShareUtils.shareMimeType);
                }
                try {
                    context.startActivity(email);
                } catch (ActivityNotFoundException e) {
                    ShareUtils.showToast(context, R.string.share_no_email);
                    AppLogger.debugWithThrowable("Share", "", e);
                }
                break;
            case 3:
                // No component is set, so the system resolves any app that accepts ACTION_SEND;
                // the text goes into both EXTRA_TEXT and sms_body so both mail and messaging apps
                // find it.
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                if (TextUtils.isEmpty(ShareUtils.shareBody)
                        && TextUtils.isEmpty(ShareUtils.shareTitle)) {
                    share.putExtra(android.content.Intent.EXTRA_TEXT, shareId);
                    share.putExtra("sms_body", shareId);
                } else {
                    share.putExtra("sms_body", shareTxt);
                    share.putExtra(android.content.Intent.EXTRA_TEXT, shareTxt);
                }
                if (!TextUtils.isEmpty(ShareUtils.shareFile)
                        && !TextUtils.isEmpty(ShareUtils.shareMimeType)) {
                    share.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("file://" + ShareUtils.shareFile));
                    share.setType(ShareUtils.shareMimeType);
                }
                try {
                    // Unlike the SMS and email cases, a failure here shows no toast and is only
                    // logged.
                    context.startActivity(share);
                } catch (ActivityNotFoundException ex) {
                    // if no app handles it, do nothing
                    AppLogger.debugWithThrowable("Share", "", ex);
                }
                break;
        }
        // Runs for every position, including one that matches no case, so the dialog closes after
        // any tap.
        if (ShareUtils.shareDialog.isShowing()) {
            ShareUtils.shareDialog.dismiss();
            ShareUtils.shareDialog = null;
        }
    }
}
