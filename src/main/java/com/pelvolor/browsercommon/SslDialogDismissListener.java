/*
 * Advances TabWebViewClient's error-dialog queue. Each dismissal removes the head, which is the
 * dialog just closed, and then shows the next entry. When the queue is empty it is set to null, so
 * queueError creates a new one.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;

final class SslDialogDismissListener implements DialogInterface.OnDismissListener {
    final TabWebViewClient client;

    SslDialogDismissListener(TabWebViewClient paramWebViewClient) {
        this.client = paramWebViewClient;
    }

    public final void onDismiss(DialogInterface paramDialogInterface) {
        if (client.errorQueue == null) {
            return;
        }
        client.errorQueue.removeFirst();
        if (client.errorQueue.size() == 0) {
            client.errorQueue = null;
            return;
        }
        client.showErrorDialog((ErrorDialogInfo) client.errorQueue.getFirst());
    }
}
