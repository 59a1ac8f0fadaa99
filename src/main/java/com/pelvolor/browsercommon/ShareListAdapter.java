package com.pelvolor.browsercommon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolor.browser.R;

/**
 * Builds the share dialog's rows from ShareUtils.shareLabels and reuses recycled row views through
 * a ShareItemHolder tag, so findViewById runs only when a row is first inflated.
 */
final class ShareListAdapter extends BaseAdapter {

    public ShareListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    private LayoutInflater mInflater;

    private Context context;

    @Override
    public final int getCount() {
        // The row count follows the label array, which has four entries with Weibo enabled and
        // three without.
        return ShareUtils.shareLabels.length;
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }
    
    @Override
    public final long getItemId(int position) {
        return position;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ShareItemHolder holder;
        // A recycled row already carries its holder in the tag; only new rows are inflated and
        // looked up.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.share_list_item, null);
            holder = new ShareItemHolder();
            holder.title = (TextView)convertView.findViewById(R.id.text);
            holder.icon = (ImageView)convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        }else{
            holder = (ShareItemHolder)convertView.getTag();
        }
        holder.title.setText(context.getText(ShareUtils.shareLabels[position]).toString());
        // Icons must line up with shareLabels index for index; both arrays switch on
        // BrowserConfig.weiboEnabled, so position 0 shows the Weibo icon only when Weibo is on.
        int[] iconIds = BrowserConfig.weiboEnabled?new int[]{R.drawable.ic_sinaweibo,R.drawable.ic_message, R.drawable.ic_email, R.drawable.ic_more} :
            new int[]{R.drawable.ic_message, R.drawable.ic_email, R.drawable.ic_more};
        Drawable drawable = context.getResources().getDrawable(iconIds[position]);
        holder.icon.setImageDrawable(drawable);
        return convertView;
    }
}
