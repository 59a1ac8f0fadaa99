/*
 * Text watcher that asks the UrlBar to recheck its URL after each edit completes. The before and
 * during hooks are empty, so checkUrl always sees the final text of an edit.
 */
package com.pelvolor.browsercommon.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class UrlTextWatcher implements TextWatcher {
    final UrlBar urlBar;

    UrlTextWatcher(UrlBar bar) {
        super();
        this.urlBar = bar;
    }

    public final void afterTextChanged(Editable s) {
        urlBar.checkUrl();
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
