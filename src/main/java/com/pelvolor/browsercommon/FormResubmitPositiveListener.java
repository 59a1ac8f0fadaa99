package com.pelvolor.browsercommon;

import android.content.DialogInterface;

final class FormResubmitPositiveListener implements DialogInterface.OnClickListener {
    final TabWebViewClient client;

    FormResubmitPositiveListener(TabWebViewClient paramWebViewClient) {
        this.client = paramWebViewClient;
    }

    /**
     * Resends the form. Clearing both messages lets the next request show a new dialog.
     */
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        if (client.resendMessage != null) {
            client.resendMessage.sendToTarget();
            client.resendMessage = null;
            client.dontResendMessage = null;
        }
    }
}
