/*
 * Row view for one reading-list entry, inflated from reading_item with a title, a date and a done
 * button wired to ReadingDoneListener. A static listener list shared by every instance is
 * refreshed through notifyListeners. addListener keeps each listener at most once.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolor.browser.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ReadingItemView extends LinearLayout {
    protected int index;
    protected LayoutInflater inflater;
    protected Button doneButton;
    protected TextView titleView;
    protected TextView dateView;
    protected String url;
    Context context;
    /**
     * Static, so it is shared by every ReadingItemView; it holds each listener until
     * removeListener is called.
     */
    private static List listeners = new ArrayList();
        
    public ReadingItemView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.reading_item, this);
        titleView = (TextView)findViewById(R.id.reading_title);
        dateView = (TextView)findViewById(R.id.reading_date);
        doneButton = (Button)findViewById(R.id.done);
        doneButton.setOnClickListener(new ReadingDoneListener(this));
    }

    public static void notifyListeners() {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ((ReadingItemListener) iterator.next()).refresh())
            ;
    }

    public static void addListener(ReadingItemListener readingitemlistener) {
        // Re-adding an existing listener moves it to the end, so refresh order follows the most
        // recent registration.
        if (listeners.contains(readingitemlistener)) {
            listeners.remove(readingitemlistener);
        }
        listeners.add(readingitemlistener);
    }

    public static void removeListener(ReadingItemListener readingitemlistener) {
        listeners.remove(readingitemlistener);
    }

    public final void setIndex(int i) {
        index = i;
    }

    /**
     * A null title falls back to url, so setUrl must run first for the url to appear; otherwise
     * the label gets null.
     */
    public final void setTitle(String s) {
        if (s == null) {
            titleView.setText(url);
            return;
        } else {
            titleView.setText(s);
            return;
        }
    }

    public final void setDate(String s) {
        dateView.setText(s);
    }

    /**
     * A null url is ignored and the previous url stays in place.
     */
    public final void setUrl(String s) {
        if (s != null)
            url = s;
    }
}
