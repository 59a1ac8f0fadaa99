/*
 * Holds one icon download: the remote URL, the local file path, and how IconSaveTask finds the
 * urllinks row to update. Type 1001 requests carry a position. Type 1003 requests carry a tag and
 * keep position at -1.
 */
package com.pelvolor.browsercommon.quickaccess;

public final class IconRequest {
	private String iconUrl, iconPath;
	private int type;
	private int position = -1;
	private String tag;

	private IconRequest(final String mIconUrl, final String iconPath, final int type) {
		iconUrl = mIconUrl;
		this.iconPath = iconPath;
		this.type = type;
	}
	
	/**
	 * The byte parameter is never read; it only keeps this signature distinct from the private
	 * (String, String, int) constructor.
	 */
	public IconRequest(final String mIconUrl, final String iconPath, final int pos, byte dummy) {
		this(mIconUrl, iconPath, 1001);
		position = pos;
	}

	public IconRequest(final String mIconUrl, final String iconPath, final String mTag) {
		this(mIconUrl, iconPath, 1003);
		tag = mTag;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final String getIconPath() {
		return iconPath;
	}

	public final String getTag() {
		return tag;
	}

	@Override
    protected final Object clone() throws CloneNotSupportedException {
	    return super.clone();
    }

	public final int getType() {
		return type;
	}
	
	public final int getPosition() {
		return position;
	}
}
