package com.pelvolor.browsercommon;

import android.content.Context;

import com.pelvolor.browsercommon.task.ShareTask;

/**
 * A ShareTask that only carries two share texts and a context, stored as given by its constructor.
 */
final class ShareFallbackTask extends ShareTask {
    final String text;
    final String extraText;
    final Context context;

    ShareFallbackTask(String text, String extraText, Context context) {
        this.text = text;
        this.extraText = extraText;
        this.context = context;
    }
}
