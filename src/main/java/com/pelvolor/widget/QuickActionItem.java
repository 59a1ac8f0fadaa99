/*
 * A LinearLayout row with an icon and a label. createItem inflates it from quickaction_item, whose
 * root must be a QuickActionItem. Every setter stores its value and at once pushes it into the
 * child ImageView or TextView found by id, so the children must already be inflated. The listener
 * is both kept for getClickListener and registered as the view's click listener.
 */
package com.pelvolor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolor.browser.R;

public class QuickActionItem extends LinearLayout {
	private int iconResId;
	private int textResId;
	private String text;
	private Drawable icon;
	private OnClickListener clickListener;

	public QuickActionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static QuickActionItem createItem(Context context, int iconId, int textId, OnClickListener listener) {
		// The null root means the XML root's layout params are not applied; the caller adds the
		// item to a parent.
		View inflater = LayoutInflater.from(context).inflate(R.layout.quickaction_item, null);
		// Throws ClassCastException if the layout root is not a QuickActionItem.
		QuickActionItem item = (QuickActionItem) inflater;
		item.setIconResId(iconId);
		item.setTextResId(textId);
		item.setClickListener(listener);
		item.setOnClickListener(listener);
		return item;
	}

	/**
	 * @return the iconResId
	 */
	public final int getIconResId() {
		return iconResId;
	}

	/**
	 * @param iconResId
	 *            the iconResId to set
	 */
	public final void setIconResId(int iconResId) {
		this.iconResId = iconResId;
		ImageView imageView = (ImageView) this.findViewById(R.id.quickaction_icon);
		// setIconResId and setIcon draw into the same ImageView, so whichever runs last is shown;
		// neither clears the other's field.
		imageView.setImageResource(iconResId);
	}

	/**
	 * @param icon
	 *            the icon to set
	 */
	public final void setIcon(Drawable icon) {
		this.icon = icon;
		ImageView imageView = (ImageView) this.findViewById(R.id.quickaction_icon);
		imageView.setImageDrawable(icon);
	}

	/**
	 * @param clickListener
	 *            the clickListener to set
	 */
	public final void setClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public final void setText2(String text) {
		// Shares the TextView with setTextResId, and textResId keeps its old value after this
		// call.
		this.text = text;
		TextView textView = (TextView) this.findViewById(R.id.quickaction_text);
		textView.setText(text);
	}

	/**
	 * @return the textResId
	 */
	public final int getTextResId() {
		return textResId;
	}

	/**
	 * @param textResId
	 *            the textResId to set
	 */
	public final void setTextResId(int textResId) {
		this.textResId = textResId;
		TextView textView = (TextView) this.findViewById(R.id.quickaction_text);
		textView.setText(textResId);
	}

	/**
	 * @return the clickListener
	 */
	public final OnClickListener getClickListener() {
		return clickListener;
	}

}
