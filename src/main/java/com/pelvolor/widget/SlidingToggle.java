/*
 * An on/off switch with an "on" label, an "off" label and a thumb inside a HorizontalScrollView.
 * Scroll offset 0 is the checked state and maxScroll is unchecked. The constructor inflates the
 * layout, reads the styled attributes, fills in defaults and calls layoutViews. layoutViews sizes
 * the children from width and height and derives maxScroll and midScroll; setSize and setChecked
 * run it again. A touch-down jumps the thumb toward the finger. An up, a cancel or a move out of
 * bounds snaps to the side of midScroll the scroll is on, and the listener is notified only when
 * checked changes.
 */
package com.pelvolor.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolor.browser.R;

public class SlidingToggle extends FrameLayout implements View.OnTouchListener {
	
	/**
	 * The scroll offset, sampled at the start of every handled touch event.
	 */
	private int scrollX;

	private int onWidth;
	private int offWidth;
	private int onHeight;
	private int offHeight;
	private int thumbWidth;
	private int thumbHeight;
	private int width;
	private int height;
	/**
	 * The scroll offset of the unchecked end, equal to width - thumbWidth.
	 */
	private int maxScroll;
	/**
	 * Offsets at or past this value settle as unchecked, and offsets below it settle as checked.
	 */
	private int midScroll;
	private float textSize = 16;
	private int scrollTarget;

	private String onText;
	private String offText;
	private ColorStateList onTextColor;
	private ColorStateList offTextColor;
	private int onBackgroundResId;
	private int offBackgroundResId;
	private int thumbBackgroundResId;
	private int disabledOnBackgroundResId;
	private int disabledOffBackgroundResId;
	private int disabledThumbBackgroundResId;
	private HorizontalScrollView scrollView;

	private int mode;

	private SlidingToggleListener listener;

	/**
	 * Set by every ACTION_DOWN and cleared only by an up or a cancel.
	 */
	private boolean dragging = false;
	
	private int thumbHalfWidth;
	/**
	 * True means the scroll rests at offset 0.
	 */
	boolean checked;

	public SlidingToggle(Context context) {
		this(context, null);
	}

	public SlidingToggle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingToggle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.slidingtoggle, this);

		scrollView = (HorizontalScrollView) this.findViewById(R.id.slidingtoggle_horizontalScrollView);
		scrollView.setOnTouchListener(this);

		// Only attributes present in the XML are visited. The case numbers follow the order of
		// SlidingToggleAttributes.attrs, and indexes with no case, such as 10, are ignored.
		TypedArray ta = context.obtainStyledAttributes(attrs, SlidingToggleAttributes.attrs, defStyle, 0);
		int indexCount = ta.getIndexCount();
		for (int i = 0; i < indexCount; i++) {
			int index = ta.getIndex(i);
			int resId;
			switch (index) {
			case 0:// width
				// If the XML omits this attribute, width stays 0 until setSize is called. The
				// default 34 applies only when a value is present but is not a dimension.
				width = ta.getDimensionPixelSize(index, 34);
				break;
			case 1:// height
				height = ta.getDimensionPixelSize(index, 100);
				break;
			case 2:// onButton background
				onBackgroundResId = ta.getResourceId(index, 0);
				break;
			case 3:// offButton background
				offBackgroundResId = ta.getResourceId(index, 0);
				break;
			// thumb background
			case 4:
				thumbBackgroundResId = ta.getResourceId(index, 0);
				break;
			case 5:// on text
				resId = ta.getResourceId(index, -1);
				// A positive resource id loads the referenced string; otherwise the attribute is
				// read as a literal string.
				onText = resId > 0 ? (String) ta.getResources().getText(resId) : ta.getString(index);
				break;
			case 6:// off text
				resId = ta.getResourceId(index, -1);
				offText = resId > 0 ? (String) ta.getResources().getText(resId) : ta.getString(index);
				break;
			case 8:// onButton text color
				resId = ta.getResourceId(index, -1);
				onTextColor = resId > 0 ? ta.getResources().getColorStateList(resId) : ta.getColorStateList(index);
				break;
			case 9:// offButton text color
				resId = ta.getResourceId(index, -1);
				offTextColor = resId > 0 ? ta.getResources().getColorStateList(resId) : ta.getColorStateList(index);
				break;
			case 7:// checked
				checked = ta.getBoolean(index, true);
				break;
			case 11:// disabled onButton background
				disabledOnBackgroundResId = ta.getResourceId(index, 0);
				break;
			case 12:// disabled offButton background
				disabledOffBackgroundResId = ta.getResourceId(index, 0);
				break;
			case 13:// disabled thumb background
				disabledThumbBackgroundResId = ta.getResourceId(index, 0);
				break;
			default:
				break;
			}
		}
		ta.recycle();
		
		// Fallbacks are applied after the loop, so any attribute that is missing gets the bundled
		// string, color or drawable.
		offText = offText==null?this.getResources().getString(R.string.slidingtoggle_offtext):offText;
		onText = onText==null?this.getResources().getString(R.string.slidingtoggle_ontext):onText;
		// No attribute sets textSize, so it stays at 16.
		textSize = textSize==0.0f?16:textSize;
		onTextColor = onTextColor==null?ColorStateList.valueOf(Color.parseColor("#ff565656")):onTextColor;
		offTextColor = offTextColor==null?ColorStateList.valueOf(Color.parseColor("#ff565656")):offTextColor;
		onBackgroundResId = onBackgroundResId==0?R.drawable.slidingtoggle_bg_on:onBackgroundResId;
		offBackgroundResId = offBackgroundResId==0?R.drawable.slidingtoggle_bg_off:offBackgroundResId;
		thumbBackgroundResId = thumbBackgroundResId==0?R.drawable.slidingtoggle_bg_slider:thumbBackgroundResId;
		disabledOnBackgroundResId = disabledOnBackgroundResId==0?R.drawable.slidingtoggle_bg_on_disable:disabledOnBackgroundResId;
		// The disabled off and thumb backgrounds may stay 0, and setEnabled treats 0 as "keep the
		// enabled background".
		disabledOffBackgroundResId = disabledOffBackgroundResId==0?0:disabledOffBackgroundResId;
		disabledThumbBackgroundResId = disabledThumbBackgroundResId==0?0:disabledThumbBackgroundResId;
		mode=2;
		((TextView) this.findViewById(R.id.slidingtoggle_textViewOn)).setTextSize(textSize);
		((TextView) this.findViewById(R.id.slidingtoggle_textViewOff)).setTextSize(textSize);
		if (onTextColor != null)
			((TextView) this.findViewById(R.id.slidingtoggle_textViewOn)).setTextColor(onTextColor);
		if (offTextColor != null)
			((TextView) this.findViewById(R.id.slidingtoggle_textViewOff)).setTextColor(offTextColor);

		((TextView) this.findViewById(R.id.slidingtoggle_textViewOn)).setText(onText);
		((TextView) this.findViewById(R.id.slidingtoggle_textViewOff)).setText(offText);

		((TextView) this.findViewById(R.id.slidingtoggle_textViewOn)).setBackgroundResource(onBackgroundResId);
		((TextView) this.findViewById(R.id.slidingtoggle_textViewOff)).setBackgroundResource(offBackgroundResId);
		((ImageView) this.findViewById(R.id.slidingtoggle_imageViewThumb)).setBackgroundResource(thumbBackgroundResId);
		layoutViews();
	}

	private void layoutViews() {
		((RelativeLayout) this.findViewById(R.id.slidingtoggle_relativeLayout)).setLayoutParams(new LayoutParams(width, height));

		thumbHeight = height;
		onHeight = height;
		offHeight = height;

		// For example, width 100 gives onWidth = offWidth = 50, thumbWidth 55 and thumbHalfWidth
		// 27, a content width of 50 + 50 + 55 - 10 = 145, maxScroll 45 and midScroll 22. An odd
		// width loses a pixel in the halving.
		offWidth = onWidth = width / 2;
		thumbWidth = onWidth + 5;
		thumbHalfWidth = thumbWidth / 2;

		((TextView) this.findViewById(R.id.slidingtoggle_textViewOn)).setLayoutParams(new LinearLayout.LayoutParams(onWidth, onHeight));
		((TextView) this.findViewById(R.id.slidingtoggle_textViewOff)).setLayoutParams(new LinearLayout.LayoutParams(offWidth, offHeight));
		((RelativeLayout) this.findViewById(R.id.slidingtoggle_relativeLayoutThumb)).setLayoutParams(new LayoutParams(onWidth + offWidth + thumbWidth - 10, LayoutParams.MATCH_PARENT));

		ImageView imageViewSlider = ((ImageView) this.findViewById(R.id.slidingtoggle_imageViewThumb));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageViewSlider.setLayoutParams(params);

		this.maxScroll = width - thumbWidth;
		this.midScroll = this.maxScroll / 2;
		// Posted to the scroll view's queue rather than run inline, so it runs after the caller
		// returns.
		scrollView.post(new SlidingToggleScrollTask(this));
	}

	/**
	 * Animates to one end: 0 when checked, maxScroll when unchecked.
	 */
	final void scrollToState(final boolean state) {
		if (state) {
			this.scrollView.smoothScrollTo(0, 0);
		} else {
			this.scrollView.smoothScrollTo(this.maxScroll, 0);
		}
	}

	private void notifyListener() {
		if (listener != null)
			this.listener.onCheckedChanged(this.checked);

	}

	public final void setSize(int width, int height) {
		this.height = height;
		this.width = width;
		layoutViews();
	}

	public final void setListener(SlidingToggleListener listener) {
		this.listener = listener;
	}

	/**
	 * Does not notify the listener; it only re-lays out and re-queues the scroll task.
	 */
	public final void setChecked(boolean checked) {
		this.checked = checked;
		layoutViews();
	}

	public final boolean isChecked() {
		return this.checked;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		// A disabled toggle consumes every touch, so the scroll view cannot be dragged.
		if (!this.isEnabled())
			result = true;
		else {
			int touchX = (int) event.getX();
			int touchY = (int) event.getY();
			scrollX = scrollView.getScrollX();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				result = true;
				if (!dragging) {
					dragging = true;
					if (this.scrollX == 0) {
						if (touchX < this.maxScroll) {
							// For example, with maxScroll 45 and thumbHalfWidth 27, a touch at x =
							// 30 scrolls to 42, and a touch at x = 10 gives 62, which is clamped
							// to 45. A touch at x of 45 or more returns false and leaves the down
							// to the scroll view.
							this.scrollTarget = this.maxScroll + this.thumbHalfWidth - touchX;
							if (this.scrollTarget > this.maxScroll) {
								this.scrollTarget = this.maxScroll;
							}
							scrollView.scrollTo(this.scrollTarget, 0);
						} else {
							result = false;
						}
					} else {
						if (touchX > this.maxScroll) {
							// For example, with a scroll view 100 wide, a touch at x = 60 scrolls
							// to 13, and a touch at x = 80 gives -7, which is clamped to 0.
							this.scrollTarget = scrollView.getWidth() - touchX - this.thumbHalfWidth;
							if (this.scrollTarget < 0) {
								this.scrollTarget = 0;
							}
							scrollView.scrollTo(this.scrollTarget, 0);
						} else {
							result = false;
						}
					}
				} else {
					// A second down during a drag is passed on to the scroll view.
					result = false;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				result = true;
				if (dragging) {
					dragging = false;
					// For example, with midScroll 22, an offset of 30 settles unchecked and an
					// offset of 10 settles checked.
					boolean value = scrollX >= this.midScroll ? false : true;
					if (this.checked != value) {
						this.checked = value;
						notifyListener();
					}
					scrollToState(this.checked);
				} else {
					result = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Out of Range Detection
				if (dragging && (touchX < 0 || touchX > width || touchY < 0 || touchY > height)) {
					result = true;
					boolean value = scrollX >= this.midScroll ? false : true;
					if (this.checked != value) {
						this.checked = value;
						notifyListener();
					}
					scrollToState(this.checked);
				} else {
					result = false;
				}
				break;
			}
			// Touches that arrive outside a drag, such as the closing up, are consumed so the
			// scroll view ignores them.
			if (!dragging)
				result = true;
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see android.view.View#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// Acts only on a real change. For each piece, a background id of 0 leaves the current
		// background in place.
		if(this.isEnabled()!=enabled){
			super.setEnabled(enabled);
			if(enabled){
				if(onBackgroundResId!=0)
					((TextView) this.findViewById(R.id.slidingtoggle_textViewOn)).setBackgroundResource(onBackgroundResId);
				if(offBackgroundResId!=0)
					((TextView) this.findViewById(R.id.slidingtoggle_textViewOff)).setBackgroundResource(offBackgroundResId);
				if(thumbBackgroundResId!=0)
					((ImageView) this.findViewById(R.id.slidingtoggle_imageViewThumb)).setBackgroundResource(thumbBackgroundResId);
			}else{
				if(disabledOnBackgroundResId!=0)
					((TextView) this.findViewById(R.id.slidingtoggle_textViewOn)).setBackgroundResource(disabledOnBackgroundResId);
				if(disabledOffBackgroundResId!=0)
					((TextView) this.findViewById(R.id.slidingtoggle_textViewOff)).setBackgroundResource(disabledOffBackgroundResId);
				if(disabledThumbBackgroundResId!=0)
					((ImageView) this.findViewById(R.id.slidingtoggle_imageViewThumb)).setBackgroundResource(disabledThumbBackgroundResId);				
			}
		}
	}
	

}
