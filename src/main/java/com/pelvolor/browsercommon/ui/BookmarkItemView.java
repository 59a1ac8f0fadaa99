/*
 * Row view for one bookmark entry. It inflates the bookmark_item layout into itself and hides that
 * layout's star. It keeps the entry's position, title, url and item id, and each setter updates
 * both the stored value and the matching child view.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolor.browser.R;

public class BookmarkItemView extends LinearLayout {
    // position of the entry
    protected int position;
    // title of the entry
    protected String title;
    // url of the entry
    protected String url;
    // item id of the entry
    protected int itemId;

    protected TextView titleView;
    protected TextView urlView;
    protected ImageView faviconView;

    public BookmarkItemView(Context context) {
        super(context);
        LayoutInflater factory = LayoutInflater.from(context);
        factory.inflate(R.layout.bookmark_item, this);
        titleView = (TextView) findViewById(R.id.title);
        urlView = (TextView) findViewById(R.id.url);
        faviconView = (ImageView) findViewById(R.id.favicon);
        findViewById(R.id.star).setVisibility(View.GONE);
    }

    public final String getTitle() {
        return title;
    }
    
    public final void setPosition(int p) {
        position = p;
    }
    
    /**
     * A null bitmap shows the default bookmark favicon, so a reused row does not keep the previous
     * entry's icon.
     */
    public final void setFavicon(Bitmap bm) {
        if (bm != null) {
            faviconView.setImageBitmap(bm);
        } else {
            faviconView.setImageResource(R.drawable.bookmark_ic_defaultfavicon);
        }
    }

    /**
     * A null title is ignored and the previous title is kept. The full title is stored for
     * getTitle, but only the first 80 characters are shown; a 100-character title displays
     * characters 0 to 79.
     */
    public final void setTitle(String inTitle) {
        if (inTitle != null) {
            title = inTitle;
            if (inTitle.length() > 80) {
                inTitle = inTitle.substring(0, 80);
            }
            titleView.setText(inTitle);
        }
    }

    public final String getUrl() { return url; }

    /**
     * Follows the same rule as setTitle: null is ignored, the full URL is stored for getUrl, and
     * the display is cut to 80 characters.
     */
    public final void setUrl(String inUrl) {
        if (inUrl != null) {
            url = inUrl;
            if (inUrl.length() > 80) {
                inUrl = inUrl.substring(0, 80);
            }
            urlView.setText(inUrl);
        }
    }

    public final int getPosition() { return position; }

    /**
     * getId and setId are redirected to itemId and never call the View versions, so the id read
     * through these methods is the entry's item id rather than a layout id.
     */
    @Override
    public int getId() { return itemId; }

    @Override
    public void setId(int id) { itemId = id; }

}
