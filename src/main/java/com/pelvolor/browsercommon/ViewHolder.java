/*
 * Caches a file row's name and icon views so reused rows skip findViewById.
 */
package com.pelvolor.browsercommon;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	TextView nameView;
	ImageView iconView;
	final FileListAdapter owner;
	
	ViewHolder(FileListAdapter owner){
		this.owner = owner;
	}
}
