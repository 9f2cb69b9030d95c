/*
 * Wraps Universal Image Loader display calls with shared placeholder options, and builds bitmaps
 * for round avatars and video thumbnails. The large and normal option sets are built once. Each
 * has a loading image and a fail image that also covers empty addresses, and each caches in memory
 * and on disk.
 */
package com.smart.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.smart.mianning.R;

import java.util.HashMap;

public class ImageUtil {

	private static final DisplayImageOptions LARGE_OPTIONS = createOptions(
			R.drawable.default_loading_image_ok_large,
			R.drawable.default_load_image_fail_large);

	private static final DisplayImageOptions NORMAL_OPTIONS = createOptions(
			R.drawable.default_loading_image_ok_normal,
			R.drawable.default_load_image_fail_normal);

	/**
	 * One image is shown while loading, and another for an empty address and for a failed load.
	 */
	private static DisplayImageOptions createOptions(int loadingRes, int failRes) {
		return new DisplayImageOptions.Builder().showImageOnLoading(loadingRes)
				.showImageForEmptyUri(failRes).showImageOnFail(failRes)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static void displayImageLarge(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, LARGE_OPTIONS);
	}

	public static void displayImageNormal(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, NORMAL_OPTIONS);
	}

	/**
	 * 按给定options显示，加载中、空地址、失败时都显示defaultRes
	 */
	public static void displayImage(String url, ImageView imageView,
			int defaultRes, DisplayImageOptions options) {
		// Copies the caller's options and swaps only the three placeholders, so caching and the
		// other settings stay as passed in.
		DisplayImageOptions withDefault = new DisplayImageOptions.Builder()
				.cloneFrom(options).showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, withDefault);
	}

	/**
	 * 圆形头像
	 */
	public static Bitmap getRoundImage(Bitmap bitmap) {
		// The output is a square whose side is the shorter edge. The bitmap is centered, so the
		// longer side is cropped evenly. Example: a 200×100 bitmap gives a 100 px square, with the
		// bitmap drawn at x = -50.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps bitmap pixels only where the circle was drawn, so the corners stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f,
				(size - bitmap.getHeight()) / 2f, paint);
		return output;
	}

	/**
	 * 取视频第一帧作缩略图，失败返回null
	 */
	public static Bitmap createVideoThumbnail(Context context, String url,
			int width, int height) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// Addresses starting with http, https included, use the remote overload with an empty
			// header map. Anything else is treated as a local path.
			if (url.startsWith("http")) {
				retriever.setDataSource(url, new HashMap<String, String>());
			} else {
				retriever.setDataSource(url);
			}
			bitmap = retriever.getFrameAtTime();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bitmap != null) {
			// Scales and center-crops the frame to exactly width × height.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
		}
		return bitmap;
	}
}
