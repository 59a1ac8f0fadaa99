/*
 * Icon-and-caption view inflated by createItem from quickaction_item_1, whose root must be this
 * class and whose quickaction_icon and quickaction_text children every setter looks up. Captions
 * set by resource id are white when enabled and gray when not. String captions are white, or black
 * through setDarkCaption.
 */
package com.pelvolor.browsercommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolor.browser.R;

public class QuickActionItem extends LinearLayout {

	private String caption;

	private int captionResId;
	private int iconResId;

	private Drawable iconDrawable;

	private OnClickListener clickListener = null;

	public QuickActionItem(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public final int getIconResId() {
		return iconResId;
	}

	/**
	 * setIconDrawable replaces the image without touching this id, so getIconResId can then
	 * disagree with what is shown.
	 */
	public final void setIconResId(int resId) {
		iconResId = resId;
		((ImageView) this.findViewById(R.id.quickaction_icon))
				.setImageResource(resId);
	}

	/**
	 * Inflated with no parent, so the caller adds it to a container and that container's layout
	 * params apply.
	 */
	public static QuickActionItem createItem(Context context,
			int iconId,
			int captionId,
			OnClickListener listener) {
		QuickActionItem item = (QuickActionItem) LayoutInflater.from(context)
				.inflate(R.layout.quickaction_item_1, null);
		item.setIconResId(iconId);
		item.setCaptionResId(captionId);
		item.clickListener = listener;
		item.setOnClickListener(listener);
		return item;
	}

	public final void setIconDrawable(Drawable drawable) {
		iconDrawable = drawable;
		((ImageView) this.findViewById(R.id.quickaction_icon))
				.setImageDrawable(drawable);
	}

	/**
	 * Only stores the listener for getClickListener; the click handler installed by createItem
	 * stays in place.
	 */
	public final void setClickListener(OnClickListener _clickListener) {
		clickListener = _clickListener;
	}

	public final void setCaption(String s) {
		caption = s;
		((TextView) this.findViewById(R.id.quickaction_text))
				.setTextColor(Color.WHITE);
		((TextView) this.findViewById(R.id.quickaction_text)).setText(caption);
	}

	public final int getCaptionResId() {
		return captionResId;
	}

	/**
	 * Color follows isEnabled at call time only; changing enabled later does not recolor the text.
	 */
	public final void setCaptionResId(int resId) {
		captionResId = resId;
		if (this.isEnabled()) {
			((TextView) this.findViewById(R.id.quickaction_text))
					.setTextColor(Color.WHITE);
		} else {
			((TextView) this.findViewById(R.id.quickaction_text))
					.setTextColor(Color.GRAY);
		}
		((TextView) this.findViewById(R.id.quickaction_text))
				.setText(resId);
	}

	public final void setDarkCaption(String s) {
		caption = s;
		((TextView) this.findViewById(R.id.quickaction_text))
				.setTextColor(Color.BLACK);
		((TextView) this.findViewById(R.id.quickaction_text)).setText(caption);
	}

	public final OnClickListener getClickListener() {
		return clickListener;
	}
}
