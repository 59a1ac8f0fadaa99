/*
 * Extends AutoCompleteTextView for a URL field where choosing a suggestion never rewrites the text
 * and filtering can run even on empty input. The threshold is kept in a field alongside the
 * parent's own, so enoughToFilter can treat zero or less as "always filter". A Back press seen
 * before the input method is passed to a ToolBarCallback when one is set. The soft keyboard is
 * requested each time the window gains focus.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

public class UrlAutoComplete extends AutoCompleteTextView {
	private int threshold;
	
	// 返回事件监听者
	private ToolBarCallback backKeyListener;

	public UrlAutoComplete(Context context) {
		super(context);
		// Seeds the field from the parent's current threshold; afterwards only this class's
		// setThreshold changes it.
		threshold = getThreshold();
	}
	
    public UrlAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = getThreshold();
    }
    
    public UrlAutoComplete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        threshold = getThreshold();
    }
    
    public final void setBackKeyListener(final ToolBarCallback listener) {
		backKeyListener = listener;
	}
    
    /* 屏蔽自动填充， 如果需要，子类可以重载覆盖 */
    @Override
    protected void replaceText(CharSequence text) {
    }

    /* 当自动完成时， 不做任何事 */
    @Override
    public void performCompletion() {
    }
    
    /* 更新阈值的同时保存阈值 */
    @Override
    public void setThreshold(int threshold) {
        super.setThreshold(threshold);
        // The value is kept exactly as passed, even when zero or negative, which enoughToFilter
        // relies on.
        this.threshold = threshold;
    }

    /*
     * 阈值不大于0时总是过滤，否则按父类规则判断
     * 
     * @see android.widget.AutoCompleteTextView#enoughToFilter()
     */
    @Override
    public boolean enoughToFilter() {
        if (threshold <= 0 || super.enoughToFilter()) {
            return true;
        }

        return false;
    } 
    
    /**
	 * 处理Back键
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		boolean processed = super.onKeyPreIme(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& backKeyListener != null) {
			// Only the key-down half of Back is handled here, and it is reported as consumed so
			// the press goes no further.
			backKeyListener.refresh();
			processed = true;
		}
		return processed;
	}
	
	/**
	 * 获得窗口焦点时弹出输入法
	 */
	@Override 
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    if (hasFocus) {
	        InputMethodManager imm = (InputMethodManager) getContext()
	                .getSystemService(Context.INPUT_METHOD_SERVICE);
	        // Flag 0 requests the keyboard without the implicit or forced options.
	        imm.showSoftInput(this, 0);
	    }
	}
}
