package com.pelvolor.browsercommon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolor.browser.R;

/**
 * Lists the AddBookmarkActivity's folderChoices entries as indented rows, with a folder icon or a
 * reading-list icon, and the row background changes when the row is selected. Rows read straight
 * from activity.folderChoices, so the count and contents follow that list as it stands when the
 * list view asks.
 */
final class FolderSelectAdapter extends BaseAdapter{
    final AddBookmarkActivity activity;
    private Context context;

    public FolderSelectAdapter(AddBookmarkActivity wrapper, Context ctx){
        activity = wrapper;
        context = ctx;
    }

    /**
     * Shared by every row's state list; the 0xff alpha byte makes it opaque, while the 0 below is
     * fully transparent.
     */
    private ColorDrawable selectedBackground = new ColorDrawable(0xff649d33);
    private ColorDrawable unselectedBackground = new ColorDrawable(0);

    @Override
    public final int getCount() {
        return activity.folderChoices.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself, not the BookmarkEditInfo, so the entry has to be read from
        // folderChoices.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        BookmarkEditInfo editInfo = (BookmarkEditInfo) activity.folderChoices.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.select_folder_item, null);
        StateListDrawable drawable = new StateListDrawable();
        // The selected state is added before the empty catch-all set, because a StateListDrawable
        // uses the first entry that matches.
        drawable.addState(new int[]{android.R.attr.state_selected}, selectedBackground);
        drawable.addState(new int[]{}, unselectedBackground);
        view.setBackgroundDrawable(drawable);
        TextView tv = (TextView)view.findViewById(R.id.select_folder_title);
        tv.setText(editInfo.url);
        tv.setTextColor(Color.WHITE);
        ImageView iv = (ImageView)view.findViewById(R.id.select_folder_image);
        if(editInfo.isFolder){
            iv.setBackgroundResource(R.drawable.filemgr_ic_folder);
        }else{
            iv.setBackgroundResource(R.drawable.filemgr_ic_readinglist);
        }
        // Indents by 25 px for each step of editInfo.position; for example, position 2 gives a 50
        // px left padding.
        view.setPadding(editInfo.position*25, 5, 0, 5);
        return view;
    }
}
