/*
 * Builds an ImageView from a decoded file and shows it in an alert dialog with the name as title
 * and an optional message.
 */
package com.pelvolor.browsercommon;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.pelvolor.browser.R;

/**
 * Shows an image file in a dialog titled with its name.
 */
final class ImagePreview {
    static void show(Context context, String name, String message, String path) {
        ImageView image = new ImageView(context);
        // decodeFile returns null for an unreadable or undecodable file, leaving the view empty.
        image.setImageBitmap(BitmapFactory.decodeFile(path));
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(name).setView(image)
                .setPositiveButton(R.string.ok, null);
        // isEmpty treats null as empty, so no message line is added then.
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.show();
    }
}
