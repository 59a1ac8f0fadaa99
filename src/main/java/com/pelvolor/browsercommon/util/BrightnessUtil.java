/*
 * Adjusts screen brightness in two ways. For one activity, it overrides the window's brightness
 * attribute. For the whole device, it reads or switches the automatic brightness mode in system
 * settings. The singleton only holds an enabled flag, and none of the static methods read it.
 */
package com.pelvolor.browsercommon.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

public final class BrightnessUtil {
	private static BrightnessUtil instance = new BrightnessUtil();
	private boolean enabled = false;

	private BrightnessUtil() {
	}

	public static BrightnessUtil getInstance() {
		return instance;
	}

	public final void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean getEnabled() {
		return this.enabled;
	}

	/**
	 * 设置当前Activity的亮度<br>
	 * 除WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE外，亮度最低为0.05f
	 * 
	 * @param act
	 * @param nBrightness
	 *            [-255,255]
	 */
	public static void setActivityBrightness(final Activity act,
			final int nBrightness) {
		if (act == null) {
			return;
		}
		// Out-of-range input is ignored, not clamped.
		if ((nBrightness < -255) || (nBrightness > 255)) {
			return;
		}
		WindowManager.LayoutParams lp = act.getWindow().getAttributes();
		// Maps the integer range onto -1..1. For example, 128 gives about 0.502, and -255 gives
		// -1.0, which equals BRIGHTNESS_OVERRIDE_NONE and hands control back to the system.
		float fBrightness = (float) nBrightness / 255;
		// An unchanged value returns early, so the window attributes are not set again.
		if (fBrightness == lp.screenBrightness) {
			return;
		}

		// Any other value below 0.05, including negatives such as -100 (about -0.39), is raised to
		// 0.05.
		if (fBrightness != WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
			fBrightness = Math.max(0.05f, fBrightness);
		}
		lp.screenBrightness = fBrightness;

		act.getWindow().setAttributes(lp);

		AppLogger.verbose("BrightnessUtil", "setActivityBrightness:Activity-" + act.getClass().getSimpleName() + ",brightness-" + nBrightness);
	}

	public static boolean isAutoBrightness(final ContentResolver contentResolver) {
		if (contentResolver == null) {
			return false;
		}
		// The brightness mode setting exists only from API level 8, so older systems are reported
		// as not automatic.
		if (Build.VERSION.SDK_INT < 8) {
			return false;
		}
		boolean automicBrightness = false;
		try {
			automicBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) 
					== Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
			AppLogger.verbose("BrightnessUtil", "isAutoBrightness:" + automicBrightness);
		} catch (Settings.SettingNotFoundException e) {
			AppLogger.debugWithThrowable("BrightnessUtil", "isAutoBrightness", e);
		}
		return automicBrightness;
	}

	public static void stopSystemAutoBrightness(final ContentResolver contentResolver) {
		if (contentResolver == null) {
			return;
		}
		if (Build.VERSION.SDK_INT < 8) {
			return;
		}
		// Changes the brightness mode for the whole device, not just this app.
		Settings.System.putInt(contentResolver,
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		AppLogger.verbose("BrightnessUtil", "stopSystemAutoBrightness");
	}

	public static void startSystemAutoBrightness(
			final ContentResolver contentResolver) {
		if (contentResolver == null) {
			return;
		}
		if (Build.VERSION.SDK_INT < 8) {
			return;
		}
		Settings.System.putInt(contentResolver,
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		AppLogger.verbose("BrightnessUtil", "startSystemAutoBrightness");
	}
}
