/*
 * Tag stored on each bookmark row view, recording which of the adapter's four row kinds the view
 * was built for.
 */
package com.pelvolor.browsercommon;

public final class BookmarkViewHolder {
    protected int viewType;
}
