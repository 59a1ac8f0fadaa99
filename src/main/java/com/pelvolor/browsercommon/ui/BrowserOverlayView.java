/*
 * Base for full-window overlay views, with at most one tracked at a time in the shared static
 * current, next to a static activity reference. dismissCurrent closes that overlay, detaches it
 * from its parent and clears both statics. Subclasses supply show, close, the thumbnail and
 * configuration handling.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelvolor.browsercommon.BrowserActivity;

public abstract class BrowserOverlayView extends FrameLayout {

	protected static BrowserActivity activity;

	protected static BrowserOverlayView current;

	protected BrowserOverlayView(Context context) {
		super(context);
	}

	public abstract void show();

	public abstract void onConfigChanged(Configuration newConfig);

	public abstract Bitmap getThumbnail();

	public abstract void close();

	protected Handler handler = new Handler();

	public static void dismissCurrent() {
		if (current != null) {
			current.close();
			ViewGroup parent = (ViewGroup) current.getParent();
			if (parent != null) {
				parent.removeView(current);
			}
			current = null;
		}
		// activity is cleared even when no overlay was current.
		activity = null;
	}

	public static BrowserOverlayView getCurrent() {
		return current;
	}

	/**
	 * Reports success without moving focus, so every focus request on an overlay succeeds.
	 */
	@Override
	public boolean requestFocus(int i, Rect r) {
		return true;
	}

}
