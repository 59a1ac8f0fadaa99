/*
 * Negative-button handler of the form-resubmission dialog: it sends the pending don't-resend
 * Message and clears both stored messages, which lets onFormResubmission accept the next request.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;

final class FormResubmitNegativeListener implements DialogInterface.OnClickListener {
    final TabWebViewClient client;

    FormResubmitNegativeListener(TabWebViewClient paramWebViewClient) {
        this.client = paramWebViewClient;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        if (client.dontResendMessage != null) {
            client.dontResendMessage.sendToTarget();
            client.resendMessage = null;
            client.dontResendMessage = null;
        }
    }
}
