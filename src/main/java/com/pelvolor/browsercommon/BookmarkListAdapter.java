/*
 * Adapts a list of TabEntry rows to a list view with four row kinds, chosen by the marker in each
 * entry's getUrl(): plain bookmark, folder, reading-list entry and the go-up row. getItemViewType
 * picks the kind, and getView builds or reuses a view for that kind and fills it. The accessor
 * methods read the title, icon URL and image bytes from the same list by index. The adapter keeps
 * the caller's list reference rather than a copy.
 */
package com.pelvolor.browsercommon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.browsercommon.ui.BookmarkItemView;
import com.pelvolor.browsercommon.ui.ReadingItemView;
import com.pelvolor.browsercommon.ui.TabEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class BookmarkListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor always replaces this value with its argument. Every read casts the element
     * to TabEntry, so all elements must be TabEntry objects.
     */
    private ArrayList items = new ArrayList();

    public BookmarkListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Returns null for null data. Otherwise BitmapFactory decodes the whole array, which also
     * yields null when the bytes are not a decodable image.
     */
    private static Bitmap decodeBitmap(byte[] data) {
        Bitmap bitmap = null;
        if (data != null) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return bitmap;
    }

    /**
     * Returns the entry's getIconUrl() value; removeItem, toBundle and getView use this same field
     * as the row's URL.
     */
    public final String getUrl(int index) {
        return ((TabEntry) this.items.get(index)).getIconUrl();
    }

    public final String getTitle(int index) {
        return ((TabEntry) this.items.get(index)).getTitle();
    }

    /**
     * Decodes the bytes from the entry's getThumbnail(), and returns null when there are none.
     */
    public final Bitmap getFavicon(int index) {
        return decodeBitmap(((TabEntry) this.items.get(index)).getThumbnail());
    }

    /**
     * Decodes the bytes from the entry's getFavicon(), and returns null when there are none.
     */
    public final Bitmap getThumbnail(int index) {
        return decodeBitmap(((TabEntry) this.items.get(index)).getFavicon());
    }

    /**
     * Deletes the bookmark in BookmarkHistory, keyed by the entry's icon URL. This adapter's own
     * list is not changed here.
     */
    public final void removeItem(int position) {
        String url = ((TabEntry) this.items.get(position)).getIconUrl();
        this.items.get(position);
        BookmarkHistory.removeFromBookmarks(url);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Bounds are not checked, so an out-of-range position throws from ArrayList.get.
        return items == null ? null : (TabEntry) this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position serves as the id, so an id follows the slot rather than the entry when the
        // list changes.
        return (long) position;
    }

    @Override
    public final int getViewTypeCount() {
        // This must match the four values that getItemViewType returns (0 to 3), so that the list
        // view keeps a separate recycle pool for each kind.
        return 4;
    }

    @Override
    public final int getItemViewType(int position) {
        // The checks run in order, and a later match overrides an earlier one. "folder" gives 1,
        // "readinglist" gives 2, "upfolder" returns 3 at once, and anything else gives 0. For
        // example, "readinglist" first gets 0 and is then set to 2. A null URL throws
        // NullPointerException.
        int type;
        TabEntry item = (TabEntry) this.items.get(position);
        if (item.getUrl().equals("folder")) {
            type = 1;
        } else {
            type = 0;
        }
        if (item.getUrl().equals("readinglist")) {
            type = 2;
        }
        if (item.getUrl().equals("upfolder")) {
            return 3;
        }
        return type;
    }

    /**
     * Stores the title and icon URL under "title" and "url". When thumbnail bytes exist, their
     * decoded bitmap is stored under "favicon"; otherwise that key is absent.
     */
    public final Bundle toBundle(int position) {
        Bundle bundle = new Bundle();
        this.items.get(position);
        bundle.putString("title", ((TabEntry) this.items.get(position)).getTitle());
        bundle.putString("url", ((TabEntry) this.items.get(position)).getIconUrl());
        byte[] icon = ((TabEntry) this.items.get(position)).getThumbnail();
        if (icon != null) {
            bundle.putParcelable("favicon", BitmapFactory.decodeByteArray(icon, 0, icon.length));
        }
        return bundle;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View dataView = null;
        BookmarkViewHolder holder = null;
        TabEntry item = (TabEntry) this.items.get(position);
        int viewType = getItemViewType(position);

        if (convertView == null) {
            holder = new BookmarkViewHolder();
            holder.viewType = viewType;
            switch (viewType) {
                case 0:
                    dataView = new BookmarkItemView(this.context);
                    break;
                case 1:
                    // Folder and up-folder rows share the folder_item layout and differ only in
                    // the icon and text set below.
                    dataView = LayoutInflater.from(this.context).inflate(R.layout.folder_item, null);
                    break;
                case 2:
                    dataView = new ReadingItemView(this.context);
                    break;
                case 3:
                    dataView = LayoutInflater.from(this.context).inflate(R.layout.folder_item, null);
                    break;
                default:
                    dataView = convertView;
                    break;
            }
        } else {
            dataView = convertView;
            switch (viewType) {
                case 0:
                case 1:
                case 2:
                case 3:
                    // A reused view normally carries the holder from an earlier call. A missing
                    // tag gets a fresh holder, so setTag below still stores one.
                    holder = (BookmarkViewHolder) dataView.getTag();
                    if (holder == null) {
                        holder = new BookmarkViewHolder();
                        holder.viewType = viewType;
                        break;
                    }
                    break;
                default:
                    holder = null;
                    break;
            }
        }
        switch (viewType) {
            case 0:
                ((BookmarkItemView) dataView).setTitle(item.getTitle());
                ((BookmarkItemView) dataView).setUrl(item.getIconUrl());
                break;
            case 1:
                TextView textView = (TextView) dataView.findViewById(R.id.folder_title);
                ImageView folderImage = (ImageView) dataView.findViewById(R.id.folder_image);
                textView.setText(item.getTitle());

                // The folder row at position 0 shows the reading-list icon, and every other folder
                // row shows the plain folder icon.
                if (position == 0) {
                    folderImage.setBackgroundResource(R.drawable.filemgr_ic_readinglist);
                } else {
                    folderImage.setBackgroundResource(R.drawable.filemgr_ic_folder);
                }
                break;
            case 2:
                ((ReadingItemView) dataView).setIndex(item.getId());
                ((ReadingItemView) dataView).setTitle(item.getTitle());
                ((ReadingItemView) dataView).setUrl(item.getIconUrl());
                // The pattern-less SimpleDateFormat uses the default locale's format. Date reads
                // getTimestamp() as milliseconds since the epoch.
                SimpleDateFormat dateFormat = new SimpleDateFormat();
                Date date = new Date(item.getTimestamp());
                String dateString = dateFormat.format(date);
                ((ReadingItemView) dataView).setDate(dateString);
                break;
            case 3:
                TextView textView1 = (TextView) dataView.findViewById(R.id.folder_title);
                ImageView folderImage1 = (ImageView) dataView.findViewById(R.id.folder_image);
                folderImage1.setBackgroundResource(R.drawable.filemgr_ic_upfolder);
                // The up-folder row ignores the entry's title and always shows the
                // bookmark_back_parent string.
                textView1.setText(this.context.getResources().getString(R.string.bookmark_back_parent));
                break;
        }
        dataView.setTag(holder);
        return dataView;
    }
}
