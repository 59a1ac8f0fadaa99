package com.pelvolor.browsercommon;

/**
 * One queued page error dialog: title resource, message and the error code that keeps a second
 * error of the same kind out of the queue.
 */
final class ErrorDialogInfo {
    final int title;
    final String description;
    final int errorCode;

    ErrorDialogInfo(TabWebViewClient client, int title, String description, int errorCode) {
        this.title = title;
        this.description = description;
        this.errorCode = errorCode;
    }
}
