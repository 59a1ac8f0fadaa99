package com.pelvolor.browsercommon;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a file row's views so getView skips repeated lookups.
 */
final class ViewHolder {
	TextView nameView;
	ImageView iconView;
	final FileListAdapter owner;
	
	private ViewHolder(FileListAdapter owner){
		this.owner = owner;
	}

	/**
	 * The byte value is ignored; it only selects this constructor.
	 */
	ViewHolder(FileListAdapter owner, byte marker){
		this(owner);
	}
}
