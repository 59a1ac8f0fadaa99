/*
 * Builds a header bar from an inflated layout holding a title and a left and a right button, each
 * button wrapped in a frame. One shared click listener, created with this bar, is attached to both
 * buttons and both frames. setLeftClickListener and setRightClickListener only store the caller's
 * listeners in package-visible fields. The constructor reads XML attributes for the title, button
 * texts and button visibility, and the setters can change them later.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.util.DensityUtil;

/**
 * 页头工具条：标题和左右两个按钮。 <br/>
 * 标题和按钮文字可以通过XML属性、字符串或字符串资源ID设定。
 */

public class HeaderBar extends RelativeLayout {
	private TextView titleView;
	Button leftButton;
	Button rightButton;
	private FrameLayout leftFrame;
	private FrameLayout rightFrame;
	/**
	 * These listeners are held in fields rather than set on the views, and like the two buttons
	 * they are package-visible.
	 */
	OnClickListener leftClickListener;
	OnClickListener rightClickListener;
	
	// 按钮点击事件
	private OnClickListener buttonClickListener = new HeaderBarClickListener(
			this);

	public HeaderBar(Context context) {
		this(context, null);
	}

	public HeaderBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this bar as root adds the layout's children to it, so the findViewById
		// calls below depend on this running first.
		LayoutInflater.from(context).inflate(R.layout.view_header_bar, this);
		setBackgroundResource(R.drawable.title_bg);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				DensityUtil.dpToPx(44.0F)));
		setPadding(0, 0, 0, 0);

		titleView = (TextView) findViewById(R.id.tv_title);
		leftButton = (Button) findViewById(R.id.btn_left);
		rightButton = (Button) findViewById(R.id.btn_right);

		leftFrame = (FrameLayout) findViewById(R.id.btn_left_frame);
		rightFrame = (FrameLayout) findViewById(R.id.btn_right_frame);

		// 按钮和外框都响应点击
		leftButton.setOnClickListener(buttonClickListener);
		rightButton.setOnClickListener(buttonClickListener);
		leftFrame.setOnClickListener(buttonClickListener);
		rightFrame.setOnClickListener(buttonClickListener);

		// 读取头部按钮文字设定信息
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.attrSet13);
		// Only attributes actually set in XML are returned here, so unset ones keep whatever the
		// inflated layout defines.
		final int N = array.getIndexCount();
		for (int i = 0; i < N; ++i) {
			switch (array.getIndex(i)) {
			case 0:
				int resourceId = array.getResourceId(0, -1);
				// A resource id is preferred; otherwise the raw string is used, so both a string
				// resource and literal text work.
				if (resourceId > 0) {
					titleView.setText(resourceId);
				} else {
					titleView.setText(array.getString(0));
				}
				break;
			case 1:
				resourceId = array.getResourceId(1, -1);
				if (resourceId > 0) {
					leftButton.setText(resourceId);
				} else {
					leftButton.setText(array.getString(1));
				}
				break;
			case 2:
				resourceId = array.getResourceId(2, -1);
				if (resourceId > 0) {
					rightButton.setText(resourceId);
				} else {
					rightButton.setText(array.getString(2));
				}
				break;
			case 3:
				// The attribute value is passed straight through as a visibility constant,
				// defaulting to VISIBLE. The button and its frame change together.
				setRightVisibility(array.getInt(3, View.VISIBLE));
				break;
			case 4:
				// The left side uses the same pass-through, moving the button and its frame
				// together.
				setLeftVisibility(array.getInt(4, View.VISIBLE));
				break;
			}
		}
		array.recycle();
	}

	/**
	 * Accepts only a string resource id; no plain-text overload exists here.
	 */
	public final void setTitle(final int resourceId) {
		titleView.setText(resourceId);
	}

	public final void setLeftClickListener(View.OnClickListener listener) {
		leftClickListener = listener;
	}

	// visibility : View.VISIBLE or View.INVISIBLE or View.GONE
	public final void setLeftVisibility(int visibility) {
		// Button and frame change together, so a hidden button leaves no clickable frame behind.
		leftButton.setVisibility(visibility);
		leftFrame.setVisibility(visibility);
	}

	public final void setRightClickListener(View.OnClickListener listener) {
		rightClickListener = listener;
	}

	// visibility : View.VISIBLE or View.INVISIBLE or View.GONE
	public final void setRightVisibility(int visibility) {
		rightButton.setVisibility(visibility);
		rightFrame.setVisibility(visibility);
	}
}
