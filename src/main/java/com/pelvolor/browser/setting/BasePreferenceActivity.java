/*
 * Base settings screen that subclasses configure by setting preferenceResId before onCreate runs;
 * onCreate loads that preference XML when it is nonzero and then restyles the preference list.
 * Three label helpers map a stored preference value to its display label through parallel resource
 * arrays. Pause and resume are forwarded to c.
 */
package com.pelvolor.browser.setting;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.mobclick.android.c;
import com.pelvolor.browser.R;

/**
 * 设置功能基础
 */

public class BasePreferenceActivity extends PreferenceActivity {
	private final boolean debug = false;

	/** 首选项资源ID */
	protected int preferenceResId = 0;

	/**
	 * Finds the value's index in the values array and returns the label at the same index, so a
	 * match at index 2 returns labels[2]. Returns an empty string if the arrays differ in length
	 * or nothing matches, which includes a null value.
	 */
	protected final CharSequence getTextSizeLabel(final String value) {
		final CharSequence[] labels = getResources().getTextArray( R.array.pref_text_size_choices);
		final CharSequence[] values = getResources().getTextArray( R.array.pref_text_size_values);
		if (labels.length != values.length) {
			return "";
		} else {
			for (int i = 0, n=values.length; i < n; i++)
				if (values[i].equals(value))
					return labels[i];
			return "";
		}
	}

	/**
	 * Same index lookup as getTextSizeLabel, over the zoom arrays.
	 */
	protected final CharSequence getZoomLabel(final String value) {
		final CharSequence[] labels = getResources().getTextArray( R.array.pref_default_zoom_choices);
		final CharSequence[] values = getResources().getTextArray( R.array.pref_default_zoom_values);
		if (labels.length != values.length) {
			return "";
		} else {
			for (int i = 0, n=values.length; i < n; i++)
				if (values[i].equals(value))
					return labels[i];
			return "";
		}
	}

	/**
	 * Same index lookup as getTextSizeLabel, over the text encoding arrays.
	 */
	protected final CharSequence getEncodingLabel(final String value) {
		final CharSequence[] labels = getResources().getTextArray( R.array.pref_default_text_encoding_choices);
		final CharSequence[] values = getResources().getTextArray( R.array.pref_default_text_encoding_values);
		if (labels.length != values.length) {
			return "";
		} else {
			for (int i = 0, n=values.length; i < n; i++)
				if (values[i].equals(value))
					return labels[i];
			return "";
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Zero means no resource, so subclasses must assign preferenceResId before calling
		// super.onCreate.
		if (BasePreferenceActivity.this.preferenceResId != 0) {
			addPreferencesFromResource(BasePreferenceActivity.this.preferenceResId);
		}
        
		final ListView listView = getListView();
		listView.setBackgroundColor(Color.parseColor("#FFDEE6EE"));
		listView.setDividerHeight(0);
		listView.setCacheColorHint(0);
		listView.setScrollbarFadingEnabled(true);// 不滚动时隐藏滚动条
		// The literal is octal zero, a fully transparent color, so touched rows show no highlight.
		listView.setSelector(new ColorDrawable(00000000));
		listView.setVerticalFadingEdgeEnabled(false);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the call in onResume.
		c.a(BasePreferenceActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		c.b(BasePreferenceActivity.this);
	}

}
