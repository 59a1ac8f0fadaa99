/*
 * Per-cell holder that QuickAccessAdapter stores as a view tag; its type must match
 * getItemViewType before the view is reused.
 */
package com.pelvolor.browsercommon.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    public boolean editable;
    public boolean unpinned;
    public int position;
    public String title;
    public String url;
    protected int type;
    protected TextView label;
    protected ImageView pin;
    protected ImageView thumb;
}
