/*
 * Builds a footer toolbar of up to five icon buttons, either from a button count given in code or
 * from icon attributes set in XML. Both constructors style the bar, then pass a count and an icon
 * array to layoutButtons. That method creates the buttons, gives them fixed ids and places them:
 * one centred, two at the edges, three at left, centre and right. For four or five, the outer
 * buttons are pinned to the edges and the inner ones are spaced by a left margin computed from the
 * screen width. Width, orientation, button size and count are kept so onConfigurationChanged can
 * recompute those margins, and callers attach click handlers by slot index.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.util.DensityUtil;

public class FooterBar extends RelativeLayout{
	// 按钮宽高（像素）
	private int buttonWidth;
	/**
	 * Both sizes are set in layoutButtons and reused by onConfigurationChanged for its margin
	 * arithmetic.
	 */
	private int buttonHeight;
	
	// 屏幕方向
	private int orientation;
	// 屏幕宽度（像素）
	private int screenWidth;

	// 5个按钮
	private ImageButton[] buttons = new ImageButton[5];
	// 显示按钮个数
	private int buttonCount = 0;
	
	/**
	 * 代码直接使用构造
	 * 
	 * @param context
	 * @param buttonCount 按钮数量
	 */
	public FooterBar(Context context, int buttonCount) {
		super(context);
		applyBarStyle();

		// No icons are known on this path. The array only has to be long enough for layoutButtons
		// to index up to buttonCount, so buttonCount must stay within 0 to 5 or the button loop
		// overruns the five-slot arrays.
		int[] resIds = new int[] { 
				-1, -1, -1, -1, -1 };

		layoutButtons(context, buttonCount, resIds);
	}

	/**
	 * 根据XML构造
	 * 
	 * @param context
	 * @param attrs
	 */
	public FooterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyBarStyle();

		// 从XML读取所设定的按钮图标资源
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.attrSet12);
		// A slot stays -1 unless its styleable attribute resolves to a positive resource id.
		int[] resIds = new int[] { -1, -1, -1, -1, -1 };
		final int N = array.getIndexCount();
		for (int i = 0; i < N; ++i) {
			// getIndex gives the attribute's position within the styleable, so cases 0 to 4 line
			// up with icon slots 0 to 4; attributes not set in XML never appear in this loop.
			switch (array.getIndex(i)) {
			case 0:
				int resId = array.getResourceId(0, -1);
				if (resId > 0) {
					resIds[0] = resId;
				}
			case 1:
				resId = array.getResourceId(1, -1);
				if (resId > 0) {
					resIds[1] = resId;
				}
				break;
			case 2:
				resId = array.getResourceId(2, -1);
				if (resId > 0) {
					resIds[2] = resId;
				}
				break;
			case 3:
				resId = array.getResourceId(3, -1);
				if (resId > 0) {
					resIds[3] = resId;
				}
				break;
			case 4:
				resId = array.getResourceId(4, -1);
				if (resId > 0) {
					resIds[4] = resId;
				}
				break;
			}
		}
		// The TypedArray is recycled once all reads from it are done.
		array.recycle();

		// 按钮图标：要求对齐5，中间不能有空；如果有2个，靠两边；
		int footerCount = 0;
		// Only filled slots are counted, yet layoutButtons reads slots 0 to count-1, so icons must
		// fill the first slots without gaps; icons in slots 0, 1 and 3 give a count of 3, so slot
		// 2's -1 is used and slot 3 is never read.
		for (int i = 0; i < 5; i++) {
			if (resIds[i] != -1) {
				footerCount++;
			}
		}
		layoutButtons(context, footerCount, resIds);
	}
	
	private void layoutButtons(final Context context, int buttonCount, int[] resIds) {
		// Stored so onConfigurationChanged knows which layout's margins to adjust.
		this.buttonCount = buttonCount;
		// This starting orientation is the baseline that onConfigurationChanged compares against.
		orientation = getResources().getConfiguration().orientation;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		
		// 按钮尺寸
		buttonWidth = DensityUtil.dpToPx(64.0F);
		buttonHeight = DensityUtil.dpToPx(44.0F);
		
		// 建立按钮
		for (int i = 0; i < buttonCount; i++) {
			ImageButton ib = new ImageButton(context);
			// 按钮图片居中显示
			ib.setScaleType(ImageView.ScaleType.CENTER);
			ib.setPadding(0, 0, 0, 0);
			ib.setImageResource(resIds[i]);
			// 自定义按钮背景
			ib.setBackgroundResource(R.drawable.button_bg_selector);
			buttons[i] = ib;
		}
		
		// 按钮添加至Footer并放置到对应的位置
		// 以下布局适用于portrait和landscape两个方向
		switch (buttonCount) {
		case 1:
			buttons[0].setId(R.id.imgBtn1);
			RelativeLayout.LayoutParams rl11 = new LayoutParams(buttonWidth, buttonHeight);
			// -1 is RelativeLayout's TRUE value for rules that take no anchor view.
			rl11.addRule(CENTER_HORIZONTAL, -1);
			addView(buttons[0], rl11);
			break;
		case 2:
			buttons[0].setId(R.id.imgBtn1);
			buttons[1].setId(R.id.imgBtn2);
			RelativeLayout.LayoutParams rl21 = new LayoutParams(buttonWidth, buttonHeight);
			rl21.addRule(ALIGN_PARENT_LEFT, -1);
			addView(buttons[0], rl21);
			RelativeLayout.LayoutParams rl22 = new LayoutParams(buttonWidth, buttonHeight);
			rl22.addRule(ALIGN_PARENT_RIGHT, -1);
			addView(buttons[1], rl22);
			break;
		case 3:
			buttons[0].setId(R.id.imgBtn1);
			buttons[1].setId(R.id.imgBtn2);
			buttons[2].setId(R.id.imgBtn3);
			RelativeLayout.LayoutParams rl31 = new LayoutParams(buttonWidth, buttonHeight);
			rl31.addRule(ALIGN_PARENT_LEFT, -1);
			addView(buttons[0], rl31);
			RelativeLayout.LayoutParams rl32 = new LayoutParams(buttonWidth, buttonHeight);
			rl32.addRule(CENTER_HORIZONTAL, -1);
			addView(buttons[1], rl32);
			RelativeLayout.LayoutParams rl33 = new LayoutParams(buttonWidth, buttonHeight);
			rl33.addRule(ALIGN_PARENT_RIGHT, -1);
			addView(buttons[2], rl33);
			break;
		case 4:
			// Ids are set before any RIGHT_OF rule below refers to them, because each inner button
			// is anchored to the previous button's id.
			buttons[0].setId(R.id.imgBtn1);
			buttons[1].setId(R.id.imgBtn2);
			buttons[2].setId(R.id.imgBtn3);
			buttons[3].setId(R.id.imgBtn4);

			RelativeLayout.LayoutParams rl41 = new LayoutParams(buttonWidth, buttonHeight);
			rl41.addRule(ALIGN_PARENT_LEFT, -1);
			addView(buttons[0], rl41);

			// Three gaps share what is left of the width after four buttons; 1080 px with 192 px
			// buttons gives (1080 - 768) / 3 = 104 px. Integer division drops the remainder, which
			// lands in the last gap because button four is pinned right rather than chained.
			int buttonMargin = (screenWidth - buttonWidth * 4) / 3;
			RelativeLayout.LayoutParams rl42 = new LayoutParams(buttonWidth, buttonHeight);
			rl42.leftMargin = buttonMargin;
			// RIGHT_OF plus leftMargin places each inner button one gap after the previous one,
			// starting from the left-pinned first button.
			rl42.addRule(RIGHT_OF, buttons[0].getId());
			addView(buttons[1], rl42);

			RelativeLayout.LayoutParams rl43 = new LayoutParams(buttonWidth, buttonHeight);
			rl43.leftMargin = buttonMargin;
			rl43.addRule(RIGHT_OF, buttons[1].getId());
			addView(buttons[2], rl43);

			RelativeLayout.LayoutParams rl44 = new LayoutParams(buttonWidth, buttonHeight);
			rl44.addRule(ALIGN_PARENT_RIGHT, -1);
			addView(buttons[3], rl44);
			break;
		case 5:
			buttons[0].setId(R.id.imgBtn1);
			buttons[1].setId(R.id.imgBtn2);
			buttons[2].setId(R.id.imgBtn3);
			buttons[3].setId(R.id.imgBtn4);
			buttons[4].setId(R.id.imgBtn5);

			RelativeLayout.LayoutParams rl51 = new LayoutParams(buttonWidth, buttonHeight);
			rl51.addRule(ALIGN_PARENT_LEFT, -1);
			addView(buttons[0], rl51);

			// The same rule with four gaps; 1080 px with 192 px buttons gives (1080 - 960) / 4 =
			// 30 px. If five buttons are wider than the screen the margin goes negative and the
			// buttons overlap.
			int b5Margin = (screenWidth - buttonWidth * 5) / 4;
			RelativeLayout.LayoutParams rl52 = new LayoutParams(buttonWidth, buttonHeight);
			rl52.leftMargin = b5Margin;
			rl52.addRule(RIGHT_OF, buttons[0].getId());
			addView(buttons[1], rl52);

			RelativeLayout.LayoutParams rl53 = new LayoutParams(buttonWidth, buttonHeight);
			rl53.leftMargin = b5Margin;
			rl53.addRule(RIGHT_OF, buttons[1].getId());
			addView(buttons[2], rl53);

			RelativeLayout.LayoutParams rl54 = new LayoutParams(buttonWidth, buttonHeight);
			rl54.leftMargin = b5Margin;
			rl54.addRule(RIGHT_OF, buttons[2].getId());
			addView(buttons[3], rl54);

			RelativeLayout.LayoutParams rl55 = new LayoutParams(buttonWidth, buttonHeight);
			rl55.addRule(ALIGN_PARENT_RIGHT, -1);
			addView(buttons[4], rl55);
			break;
		}
	}
	
	/**
	 * Makes the bar fill its parent's width at a 44 dp height, the same height given to each
	 * button.
	 */
	private void applyBarStyle() {
		setBackgroundResource(R.drawable.toolbar_bg);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				DensityUtil.dpToPx(44.0F)));
		setPadding(0, 0, 0, 0);
	}
	
	/**
	 * Returns null when fewer than two buttons were created.
	 */
	public final ImageButton getSecondButton() {
		return buttons[1];
	}
	
	/**
	 * Indexes are slot positions 0 to 4; an index outside the array, or one pointing at a slot
	 * with no button, is ignored without error.
	 */
	public final void setButtonClickListener(int buttonIndex, OnClickListener listener) {
		if (buttonIndex < 0 || buttonIndex >= buttons.length || buttons[buttonIndex] == null)
			return;

		// 设定事件
		buttons[buttonIndex].setOnClickListener(listener);
	}
	
	/**
	 * 根据屏幕方向变化，重新设置按钮间距
	 */
	@Override
	protected void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);

		// 根据屏幕方向重新设置按钮位置
		if (orientation != configuration.orientation) {
			screenWidth = getResources().getDisplayMetrics().widthPixels;
			orientation = configuration.orientation;
			// Counts 1 to 3 are placed purely by alignment rules and need no update. For 4 and 5,
			// the inner buttons' existing layout params are edited in place using the same
			// formulas as layoutButtons.
			switch (buttonCount) {
			case 4:
				int buttonMargin4 = (screenWidth - buttonWidth * 4) / 3;
				RelativeLayout.LayoutParams rl42 = (RelativeLayout.LayoutParams) buttons[1].getLayoutParams();
				rl42.leftMargin = buttonMargin4;
				RelativeLayout.LayoutParams rl43 = (RelativeLayout.LayoutParams) buttons[2].getLayoutParams();
				rl43.leftMargin = buttonMargin4;
				break;
			case 5:
				int buttonMargin5 = (screenWidth - buttonWidth * 5) / 4;
				RelativeLayout.LayoutParams rl52 = (RelativeLayout.LayoutParams) buttons[1].getLayoutParams();
				rl52.leftMargin = buttonMargin5;
				RelativeLayout.LayoutParams rl53 = (RelativeLayout.LayoutParams) buttons[2].getLayoutParams();
				rl53.leftMargin = buttonMargin5;
				RelativeLayout.LayoutParams rl54 = (RelativeLayout.LayoutParams) buttons[3].getLayoutParams();
				rl54.leftMargin = buttonMargin5;
				break;
			}
		}
	}
}
