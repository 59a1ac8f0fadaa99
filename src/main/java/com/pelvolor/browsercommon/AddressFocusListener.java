package com.pelvolor.browsercommon;

import android.view.View;
import android.widget.EditText;

/**
 * An empty address field gets "http://" with the cursor after it when it takes focus.
 */
final class AddressFocusListener implements View.OnFocusChangeListener {

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        EditText field = (EditText) view;
        if (hasFocus && field.getText().length() == 0) {
            field.setText("http://");
            field.setSelection(field.getText().length());
        }
    }
}
