/*
 * Handles cancelling the form-resubmission dialog from TabWebViewClient.onFormResubmission by
 * sending the pending don't-resend Message and clearing both stored messages, so a later
 * resubmission can open a new dialog.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;

final class FormResubmitCancelListener implements DialogInterface.OnCancelListener {
    final TabWebViewClient client;

    FormResubmitCancelListener(TabWebViewClient paramWebViewClient) {
        this.client = paramWebViewClient;
    }

    public final void onCancel(DialogInterface paramDialogInterface) {
        if (client.dontResendMessage != null) {
            client.dontResendMessage.sendToTarget();
            client.resendMessage = null;
            client.dontResendMessage = null;
        }
    }
}
