/*
 * An address-bar AutoCompleteTextView that never writes a chosen suggestion into the field,
 * because performCompletion and replaceText are empty. It can show suggestions for empty input
 * when the threshold is 0 or less. It sends Back to the AddressBarController before the IME
 * consumes it, and it shows the soft keyboard whenever its window gains focus.
 */
package com.pelvolor.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

public class UrlAutoComplete extends AutoCompleteTextView {
	/**
	 * Holds the threshold exactly as it was requested, because AutoCompleteTextView treats values
	 * of 0 or less as 1.
	 */
	private int threshold;
	private AddressBarController controller;
	

	public UrlAutoComplete(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		threshold = this.getThreshold();
	}

	public UrlAutoComplete(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = this.getThreshold();
	}
	
	public final void setController(AddressBarController controller) {
		this.controller = controller;
	}
	/* (non-Javadoc)
	 * @see android.widget.AutoCompleteTextView#enoughToFilter()
	 */
	@Override
	public boolean enoughToFilter() {
		// With setThreshold(0), filtering starts on empty text, where the superclass alone would
		// wait for one character.
		return threshold <= 0 || super.enoughToFilter();
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onKeyPreIme(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		boolean result = false;
		result = super.onKeyPreIme(keyCode, event);
		// When a controller is set, both the down and the up of Back are consumed. onBackPressed
		// runs only on the up, so one press calls it once.
		if (keyCode == KeyEvent.KEYCODE_BACK && controller != null) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				controller.onBackPressed();
			}
			result = true;
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Requests the keyboard each time the window regains focus, with no flags.
			imm.showSoftInput(this, 0);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.widget.AutoCompleteTextView#performCompletion()
	 */
	@Override
	public void performCompletion() {
		
	}
	
	/* (non-Javadoc)
	 * @see android.widget.AutoCompleteTextView#replaceText(java.lang.CharSequence)
	 */
	@Override
	protected void replaceText(CharSequence text) {
		// 这里没想要干啥，只是需要他不做什么了。
	}
	
	/* (non-Javadoc)
	 * @see android.widget.AutoCompleteTextView#setThreshold(int)
	 */
	@Override
	public void setThreshold(int threshold) {
		super.setThreshold(threshold);
		// Stores the raw value; the superclass keeps its clamped copy.
		this.threshold = threshold;
	}
}
