package com.pelvolor.browsercommon;

import android.view.View;
import android.widget.EditText;

/**
 * An empty address field gets "http://" with the cursor after it when it takes focus.
 */
final class AddressFocusListener implements View.OnFocusChangeListener {
    final AddBookmarkActivity activity;

    AddressFocusListener(AddBookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        EditText field = activity.addressField;
        if (hasFocus && field.getText().length() == 0) {
            field.setText("http://");
            field.setSelection(field.getText().length());
        }
    }
}
