/*
 * Renders a Picture into a square RGB_565 bitmap thumbnail. The picture is scaled so its width,
 * capped at a limit, fills the thumbnail width, and only the top-left region that fits is kept.
 * Sizes are derived once from display density and cached in static fields.
 */
package com.pelvolor.browsercommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;

public final class PictureThumbnail {
	private static int thumbHeight;
	private static int thumbWidth;
	private static int thumbLimit;

	static {
		PictureThumbnail.thumbWidth = 0;
		PictureThumbnail.thumbHeight = 0;
		PictureThumbnail.thumbLimit = 0;
	}

	/**
	 * The sizes are computed on the first call only. A null context uses density 1, and whichever
	 * context arrives first fixes the sizes for the process: density 2 gives 280 by 280 with a
	 * limit of 480.
	 */
	private static int getThumbSize(final Context context) {
		float scale = 1.0f;
		if (context != null) {
			scale = context.getResources().getDisplayMetrics().density;
		}
		if (PictureThumbnail.thumbWidth == 0) {
			PictureThumbnail.thumbWidth = (int) (140.0f * scale);
			PictureThumbnail.thumbHeight = (int) (140.0f * scale);
			PictureThumbnail.thumbLimit = (int) (240.0f * scale);
		}
		return PictureThumbnail.thumbWidth;
	}

	public static Bitmap createThumbnail(final Picture p, final Context context) {
		if (p == null) {
			return null;
		}
		final int size = getThumbSize(context);
		if (PictureThumbnail.thumbHeight == 0) {
			getThumbSize(context);
		}
		final Bitmap result = Bitmap.createBitmap(size, PictureThumbnail.thumbHeight, Bitmap.Config.RGB_565);
		final Canvas canvas = new Canvas(result);
		final int width = p.getWidth();
		if (PictureThumbnail.thumbLimit == 0) {
			getThumbSize(context);
		}
		final int limit = PictureThumbnail.thumbLimit;
		// With density 2, a 1000-pixel-wide picture uses the 480 limit, giving a scale of 280/480,
		// about 0.58. A 200-pixel-wide one scales up by 1.4.
		float scale = (float) size / ((width >= limit) ? limit : width);
		canvas.scale(scale, scale);
		p.draw(canvas);
		return result;
	}

	public static Bitmap createCroppedThumbnail(final Picture picture, final Context context, final int width, final int height){
		// width and height must not exceed the thumbnail size, or createBitmap throws.
		return Bitmap.createBitmap(createThumbnail(picture, context), 0, 0, width, height);
	}
}
