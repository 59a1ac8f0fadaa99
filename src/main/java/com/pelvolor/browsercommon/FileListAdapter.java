/*
 * Backs a file list with two parallel lists, names and paths, that must share indexes and length.
 * getView reuses row views through a ViewHolder tag and picks each icon from the name or from the
 * file at the matching path. updateData swaps in new lists, and clear releases them along with the
 * activity.
 */
package com.pelvolor.browsercommon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.util.Util;

import java.io.File;
import java.util.List;

final class FileListAdapter extends BaseAdapter{
	private List names = null;
    private List paths = null;
    private FileActivity activity;
    /**
     * A row whose name equals this label gets the up-folder icon, and its path entry is never
     * read.
     */
    private String upFolderLabel;
    
    public FileListAdapter(FileActivity activity, List names, List paths){
    	this.names = names;
    	this.paths = paths;
		this.activity = activity;
		this.upFolderLabel = activity.getText(R.string.fm_to_upper).toString();
	}
    
    /**
     * Leaves names null, so it may only run once no list view will ask this adapter for rows
     * again.
     */
    public final void clear(){
		Util.clearList(this.names);
		Util.clearList(this.paths);
		this.activity = null;
		this.names = null;
		this.paths = null;
	}
    
    public final void updateData(List names, List paths){
		Util.clearList(this.names);
		Util.clearList(this.paths);
		this.names = null;
		this.paths = null;
		// The given lists are kept by reference, so later changes the caller makes to them show up
		// here.
		this.names = names;
		this.paths = paths;
	}

	@Override
	public final int getCount() {
		return names.size();
	}

	@Override
	public final Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		String name = null;
		String path = null;
		if ( convertView == null )
        {
			convertView = LayoutInflater.from(this.activity).inflate(R.layout.file_item, null);
			holder = new ViewHolder(this);
            holder.nameView = (TextView)convertView.findViewById(R.id.file_name);
            holder.iconView = (ImageView)convertView.findViewById(R.id.image_icon);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        name = (String)this.names.get(position);
        if (name.equals(this.upFolderLabel)) {
        	holder.iconView.setImageResource(R.drawable.filemgr_ic_upfolder);
        } else {
            path = (String)this.paths.get(position);
            File file = new File(path);
            // Cleared first so a recycled row never keeps the previous icon when the path is
            // missing or is neither a file nor a directory.
            holder.iconView.setImageDrawable(null);
            if (file.exists()) {
                if (file.isDirectory()) {
                	holder.iconView.setImageResource(R.drawable.filemgr_ic_folder);
                } else if(file.isFile()){
                	holder.iconView.setImageDrawable(this.activity.iconFor(file));
                }
            }
        }
        holder.nameView.setText((CharSequence)this.names.get(position));
		return convertView;
	}
}
