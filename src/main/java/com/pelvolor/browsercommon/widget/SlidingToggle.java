/*
 * On/off switch shown as two half-width labels and a thumb inside a horizontal scroll view, where
 * scroll offset 0 is the checked end and maxScroll the unchecked end. The constructor reads styled
 * attributes, fills defaults and styles the inflated slidingtoggle children. It then calls
 * layoutViews, which sizes them from width and height and derives maxScroll and midScroll.
 * onTouch, set on the scroll view, tracks a drag. On release, cancel or leaving the bounds, the
 * side of midScroll the offset was on decides checked, the listener hears any change, and the view
 * animates to that end. setEnabled swaps between normal and disabled drawables.
 */
package com.pelvolor.browsercommon.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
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
import com.pelvolor.browser.StyleableIds;

public class SlidingToggle extends FrameLayout implements View.OnTouchListener {

	private int thumbWidth;
	private int width;
	private int height;

	private int onWidth;
	private int offWidth;

	private int onHeight;
	private int offHeight;

	private int thumbHeight;

	/**
	 * Half the thumb width, subtracted from the touch x when a press jumps the scroll position.
	 */
	private int touchOffset;

	/**
	 * Set by a press and cleared by ACTION_UP or ACTION_CANCEL; settling after leaving the bounds
	 * keeps it set.
	 */
	private boolean dragging = false;
	/**
	 * Offset of the off end, width minus thumbWidth. midScroll, half of it, splits offsets: below
	 * it means checked.
	 */
	private int maxScroll;
	private int midScroll;
	private HorizontalScrollView scrollView;
	/**
	 * getScrollX sampled at the start of each touch event, before that event scrolls anything; the
	 * settle decision uses it.
	 */
	private int scrollPosition;
	private Handler handler;
	private int targetScroll;
	private String offText;
	private OnToggleListener toggleListener;
	/**
	 * Stays false unless its attribute is set, since the case reading it runs only for attributes
	 * that are present.
	 */
	boolean checked;
	private int offBackgroundRes;
	private ColorStateList offTextColor;
	private ColorStateList onTextColor;
	private String onText;
	private int onBackgroundRes;
	private int thumbRes;
	private int disabledOnRes;
	private int disabledOffRes;
	private int disabledThumbRes;
	private float textSize;
	private int layoutMode;

	public SlidingToggle(Context context) {
		this(context, null);
	}

	public SlidingToggle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingToggle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.handler = new Handler();

		LayoutInflater.from(context)
				.inflate(R.layout.slidingtoggle,
						this);

		this.scrollView = (HorizontalScrollView) this.findViewById(R.id.slidingtoggle_horizontalScrollView);
		this.scrollView.setOnTouchListener(this);

		TypedArray attributes = context.obtainStyledAttributes(
				attrs,
				StyleableIds.attrSet25,
				defStyle,
				(int) 0);

		// getIndexCount and getIndex list only attributes actually set, so each case runs only for
		// its own attribute. Anything unset keeps zero or null until the defaults below.
		int cnt = attributes.getIndexCount();
		for (int i = 0; i < cnt; ++i) {
			switch (attributes.getIndex(i)) {
				case 0: {
					this.width = attributes.getDimensionPixelSize(
							(int) 0,
							(int) 34);
					break;
				}
				case 1: {
					this.height = attributes.getDimensionPixelSize(
							(int) 1,
							(int) 100);
					break;
				}
				case 2: {
					this.onBackgroundRes = attributes.getResourceId(
							(int) 2,
							(int) 0);
					break;
				}
				case 3: {
					this.offBackgroundRes = attributes.getResourceId(
							(int) 3,
							(int) 0);
					break;
				}
				case 4: {
					this.thumbRes = attributes.getResourceId(
							(int) 4,
							(int) 0);
					break;
				}
				case 5: {
					int id = attributes.getResourceId(
							(int) 5,
							(int) -1);
					// A string resource reference is resolved through Resources. A literal has no
					// resource id, so getResourceId returns -1 and the raw string is read instead.
					this.onText = id > 0 ? (String) attributes.getResources().getText(id)
							: attributes.getString((int) 5);
					break;
				}
				case 6: {
					int id = attributes.getResourceId(
							(int) 6,
							(int) -1);
					this.offText = id > 0 ? (String) attributes.getResources().getText(id)
							: attributes.getString((int) 6);
					break;
				}
				case 7: {
					this.checked = attributes.getBoolean(
							(int) 7,
							(boolean) true);
					break;
				}
				case 8: {
					int id = attributes.getResourceId(
							(int) 8,
							(int) -1);
					// Same pattern for colors: a color resource becomes a ColorStateList,
					// otherwise the inline value is read.
					this.onTextColor = id > 0
							? attributes.getResources().getColorStateList(id)
							: attributes.getColorStateList((int) 8);
					break;
				}
				case 9: {
					int id = attributes.getResourceId(
							(int) 9,
							(int) -1);
					this.offTextColor = id > 0
							? attributes.getResources().getColorStateList(id)
							: attributes.getColorStateList((int) 9);
					break;
				}
				case 11: {
					this.disabledOnRes = attributes.getResourceId(
							(int) 11,
							(int) 0);
					break;
				}
				case 12: {
					this.disabledOffRes = attributes.getResourceId(
							(int) 12,
							(int) 0);
					break;
				}
				case 13: {
					this.disabledThumbRes = attributes.getResourceId(
							(int) 13,
							(int) 0);
					break;
				}
			}
		}
		attributes.recycle();

		// Defaults for whatever stayed null or 0. textSize has no case above, so it becomes 16.
		// The disabled off and thumb drawables stay 0, which setEnabled reads as keeping the
		// enabled drawable.
		offText = offText == null ? this.getResources().getString(R.string.slidingtoggle_offtext)
				: this.offText;
		onText = onText == null ? this.getResources().getString(R.string.slidingtoggle_ontext)
				: this.onText;
		textSize = textSize == 0 ? 16 : this.textSize;
		onTextColor = onTextColor == null ? ColorStateList.valueOf(Color.parseColor("#ff565656")) : onTextColor;
		offTextColor = offTextColor == null ? ColorStateList.valueOf(Color.parseColor("#ff565656")) : offTextColor;
		onBackgroundRes = onBackgroundRes == 0 ? R.drawable.slidingtoggle_bg_on : onBackgroundRes;
		offBackgroundRes = offBackgroundRes == 0 ? R.drawable.slidingtoggle_bg_off : offBackgroundRes;
		thumbRes = thumbRes == 0 ? R.drawable.slidingtoggle_bg_slider : thumbRes;
		disabledOnRes = disabledOnRes == 0 ? R.drawable.slidingtoggle_bg_on_disable : disabledOnRes;
		disabledOffRes = disabledOffRes == 0 ? 0 : disabledOffRes;
		disabledThumbRes = disabledThumbRes == 0 ? 0 : disabledThumbRes;
		this.textSize = this.textSize;
		layoutMode = 2;

		((TextView) this.findViewById(R.id.slidingtoggle_textViewOn)).setTextSize(this.textSize);
		((TextView) this.findViewById(R.id.slidingtoggle_textViewOff)).setTextSize(this.textSize);

		if (onTextColor != null) {
			((TextView) this.findViewById(R.id.slidingtoggle_textViewOn)).setTextColor(this.onTextColor);
		}
		if (offTextColor != null) {
			((TextView) this.findViewById(R.id.slidingtoggle_textViewOff)).setTextColor(this.offTextColor);
		}

		String fOnText = this.onText;
		String fOffText = this.offText;
		this.onText = fOnText;
		this.offText = fOffText;
		((TextView) this.findViewById(R.id.slidingtoggle_textViewOn)).setText(fOnText);
		((TextView) this.findViewById(R.id.slidingtoggle_textViewOff)).setText(fOffText);

		int fOnBgResId = this.onBackgroundRes;
		int fOffBgResId = this.offBackgroundRes;
		this.onBackgroundRes = fOnBgResId;
		((TextView) this.findViewById(R.id.slidingtoggle_textViewOn)).setBackgroundResource(fOnBgResId);
		this.offBackgroundRes = fOffBgResId;
		((TextView) this.findViewById(R.id.slidingtoggle_textViewOff)).setBackgroundResource(fOffBgResId);

		int fThumbResId = this.thumbRes;
		this.thumbRes = fThumbResId;
		((ImageView) this.findViewById(R.id.slidingtoggle_imageViewThumb)).setBackgroundResource(fThumbResId);

		// Runs last because it resizes the children found and styled above and posts the first
		// scroll.
		this.layoutViews();
	}

	/**
	 * Example with width 200: each label is 100 wide, the thumb 105, touchOffset 52, and the thumb
	 * container 100 + 100 + 105 - 10 = 295. That gives maxScroll 95 and midScroll 47. Height is
	 * copied to the labels and thumb unchanged. The final post runs SlidingToggleRunnable later on
	 * the UI thread rather than inside this call.
	 */
	private void layoutViews() {
		this.setLayoutParams(new android.view.ViewGroup.LayoutParams(
				this.width,
				this.height));

		this.onHeight = this.height;
		this.offHeight = this.onHeight;
		this.thumbHeight = this.onHeight;

		this.onWidth = this.width / 2;
		this.offWidth = this.onWidth;

		this.thumbWidth = this.onWidth + 5;
		this.touchOffset = this.thumbWidth / 2;

		((TextView) this.findViewById(R.id.slidingtoggle_textViewOn)).setLayoutParams(new LinearLayout.LayoutParams(
				this.onWidth,
				this.onHeight));
		((TextView) this.findViewById(R.id.slidingtoggle_textViewOff)).setLayoutParams(new LinearLayout.LayoutParams(
				this.offWidth,
				this.offHeight));
		((RelativeLayout) this.findViewById(R.id.slidingtoggle_relativeLayoutThumb)).setLayoutParams(new FrameLayout.LayoutParams(
				this.onWidth + this.offWidth + this.thumbWidth - 10,
				-1));

		ImageView imageView = (ImageView) this.findViewById(R.id.slidingtoggle_imageViewThumb);
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				this.thumbWidth,
				this.thumbHeight);
		lParams.addRule(13);
		imageView.setLayoutParams(lParams);

		this.maxScroll = this.width - this.thumbWidth;
		this.midScroll = this.maxScroll / 2;
		this.scrollView.post(new SlidingToggleRunnable(this));
	}

	/**
	 * Only animates the scroll; checked is neither changed nor reported here.
	 */
	final void scrollToState(boolean state) {
		if (state) {
			this.scrollView.smoothScrollTo(0, 0);
		} else {
			this.scrollView.smoothScrollTo(this.maxScroll, 0);
		}
	}

	private void notifyToggled() {
		if (this.toggleListener != null) {
			this.toggleListener.onToggle(this.checked);
		}
	}

	/**
	 * Lays out again only when a size really changes, and layoutViews then posts the scroll
	 * runnable again.
	 */
	public final void setSize(int reqWidth, int reqHeight) {
		if (this.height != reqHeight || this.width != reqWidth) {
			this.height = reqHeight;
			this.width = reqWidth;
			this.layoutViews();
		}
	}

	public final void setToggleListener(OnToggleListener listener) {
		this.toggleListener = listener;
	}

	/**
	 * Sets the field at once and leaves the scrolling to SlidingToggleDelayRunnable on the handler
	 * made in the constructor. notifyToggled is not called here.
	 */
	public final void setChecked(boolean _checked) {
		this.checked = _checked;
		this.handler.post(new SlidingToggleDelayRunnable(this));
	}

	public final boolean isChecked() {
		return this.checked;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// While disabled every event is consumed, so the scroll view never moves and checked never
		// changes.
		if (!this.isEnabled()) {
			return true;
		}

		int x = (int) motionEvent.getX();
		int y = (int) motionEvent.getY();

		this.scrollPosition = this.scrollView.getScrollX();

		boolean flag = false;
		switch (motionEvent.getAction()) {
			// Any press outside a drag starts one, even when no jump happens and flag stays false.
			case MotionEvent.ACTION_DOWN: {
				if (!this.dragging) {
					this.dragging = true;

					// With width 200 (maxScroll 95, touchOffset 52), a press at x 80 at offset 0
					// scrolls to 95 + 52 - 80 = 67. A press at x 30 gives 117, capped at 95. At
					// any other offset only a press right of maxScroll jumps, to the scroll view
					// width minus x minus touchOffset, floored at 0. So x 150 on a 200-wide view
					// gives -2, then 0.
					if (this.scrollPosition == 0) {
						if (x < this.maxScroll) {
							this.targetScroll = this.maxScroll + this.touchOffset - x;
							this.targetScroll = this.targetScroll > this.maxScroll ? this.maxScroll : this.targetScroll;
							this.scrollView.scrollTo(this.targetScroll, 0);
							flag = true;
						}
					} else if (x > this.maxScroll) {
						this.targetScroll = this.scrollView.getWidth() - x - this.touchOffset;
						this.targetScroll = this.targetScroll < 0 ? 0 : this.targetScroll;
						this.scrollView.scrollTo(this.targetScroll, 0);
						flag = true;
					}
				}
				break;
			}

			// Settles from the offset sampled before this event: with midScroll 47, offset 40
			// means checked and 50 means unchecked. The listener hears only a real change, but the
			// animation always runs.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				if (this.dragging) {

					this.dragging = false;

					boolean state = this.scrollPosition < this.midScroll;
					if (this.checked != state) {
						this.checked = state;
						this.notifyToggled();
					}

					this.scrollToState(this.checked);

					flag = true;
				}
				break;
			}

			// Leaving the width-by-height box settles as a release would. Inside it, the false
			// result lets the scroll view's own handling follow the finger.
			case MotionEvent.ACTION_MOVE: {
				if (this.dragging && (x < 0 || x > this.width || y < 0 || y > this.height)) {
					boolean state = this.scrollPosition < this.midScroll;

					if (this.checked != state) {
						this.checked = state;
						this.notifyToggled();
					}

					this.scrollToState(this.checked);

					flag = true;
				}
				break;
			}
		}
		// Outside a drag every event is consumed; during a drag only handled ones are
		return this.dragging ? flag : true;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Acts only on a real change. Zero drawable ids are skipped, so with the default disabled
		// off and thumb drawables those views keep their enabled look.
		if (this.isEnabled() != enabled) {
			super.setEnabled(enabled);

			if (enabled) {
				if (this.onBackgroundRes != 0) {
					((TextView) this.findViewById(R.id.slidingtoggle_textViewOn)).setBackgroundResource(this.onBackgroundRes);
				}
				if (this.offBackgroundRes != 0) {
					((TextView) this.findViewById(R.id.slidingtoggle_textViewOff)).setBackgroundResource(this.offBackgroundRes);
				}
				if (this.thumbRes != 0) {
					((ImageView) this.findViewById(R.id.slidingtoggle_imageViewThumb)).setBackgroundResource(this.thumbRes);
				}
			} else {
				if (this.disabledOnRes != 0) {
					((TextView) this.findViewById(R.id.slidingtoggle_textViewOn)).setBackgroundResource(this.disabledOnRes);
				}
				if (this.disabledOffRes != 0) {
					((TextView) this.findViewById(R.id.slidingtoggle_textViewOff)).setBackgroundResource(this.disabledOffRes);
				}
				if (this.disabledThumbRes != 0) {
					((ImageView) this.findViewById(R.id.slidingtoggle_imageViewThumb)).setBackgroundResource(this.disabledThumbRes);
				}
			}
		}
	}
}
