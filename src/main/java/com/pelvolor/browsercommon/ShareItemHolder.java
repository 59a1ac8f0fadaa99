package com.pelvolor.browsercommon;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one share row's title and icon views, kept as that row's tag.
 */
final class ShareItemHolder {
    TextView title;
    ImageView icon;
}
