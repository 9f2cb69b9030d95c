/*
 * Builds video thumbnails off the UI thread and keeps them in one shared memory cache keyed by
 * video path. showThumbByAsynctack serves a cached bitmap at once on the calling thread. On a
 * cache miss it starts a BobAsynctack that creates the thumbnail in the background, caches it, and
 * updates the views when done. The caller must tag the ImageView with the same path first:
 * onPostExecute compares the tag to the path, and a null tag throws. Listener callbacks arrive as
 * start, then success or fail, then end.
 */
package com.smart.common;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.smart.mianning.R;
import com.smart.utils.DeviceUtil;
import com.smart.utils.ImageUtil;

public class VideoThumbLoader {

	private static VideoThumbLoader sInstance;

	private LruCache<String, Bitmap> lruCache;

	/**
	 * Creates the single shared loader on first use. Its cache then lasts as long as the process.
	 */
	public static VideoThumbLoader getInstance() {
		if (sInstance == null) {
			sInstance = new VideoThumbLoader();
		}
		return sInstance;
	}

	private VideoThumbLoader() {
		// maxMemory() returns a long, so it is capped before the int cast to keep the value from
		// wrapping. The cache takes a quarter of that, in bytes, because sizeOf counts bytes. For
		// example, a 256 MB heap gives a 64 MB cache.
		final int maxMemory = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
		final int cacheSize = maxMemory / 4;
		lruCache = new LruCache<String, Bitmap>(cacheSize) {
			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// 返回占用内存
				return value.getByteCount();
			}
		};
	}

	/**
	 * A key that already has a bitmap keeps its first one, and later bitmaps for it are dropped.
	 */
	public void addVideoThumbToCache(String key, Bitmap bitmap) {
		if (getVideoThumbToCache(key) == null) {
			lruCache.put(key, bitmap);
		}
	}

	public Bitmap getVideoThumbToCache(String key) {
		return lruCache.get(key);
	}

	public void showThumbByAsynctack(String path, ImageView imgView,
			View loadingView, View playBtn, LoadingListener listener) {

		mListener = listener;
		if (getVideoThumbToCache(path) == null) {
			// 用异步线程取内容
			new BobAsynctack(imgView, loadingView, playBtn, path)
					.execute(path);
		} else {
			// On a cache hit the callbacks run synchronously on the caller's thread, and fail() is
			// never called. On a miss, start() runs on the background thread.
			if (null != mListener) {
				mListener.start();
			}
			imgView.setImageBitmap(getVideoThumbToCache(path));
			loadingView.setVisibility(View.GONE);
			imgView.setVisibility(View.VISIBLE);
			playBtn.setVisibility(View.VISIBLE);
			if (null != mListener) {
				mListener.success();
				mListener.end();
			}
		}
	}

	class BobAsynctack extends AsyncTask<String, Void, Bitmap> {

		private ImageView imgView;
		private String path;
		private View loadingView, playView;
		// Each task keeps the listener of its own call, so a later call does not take its callbacks.
		private final LoadingListener mListener = VideoThumbLoader.this.mListener;

		public BobAsynctack(ImageView imgView, View loadingView,
				View playView, String path) {
			this.imgView = imgView;
			this.path = path;
			this.loadingView = loadingView;
			this.playView = playView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			if (null != mListener) {
				mListener.start();
			}
			Bitmap bitmap = ImageUtil.createVideoThumbnail(
					SmartApplication.getInstance(), params[0],
					DeviceUtil.dip2px(
							SmartApplication.getInstance(), 320.0F),
					DeviceUtil.dip2px(
							SmartApplication.getInstance(), 180.0F));
			// params[0] and path hold the same string, since execute(path) passes the path the
			// task was built with.
			if (getVideoThumbToCache(params[0]) == null && bitmap != null) {
				addVideoThumbToCache(path, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Skips the view update when the view now carries another path's tag, as happens when
			// a view is reused. end() still fires either way.
			if (imgView.getTag().equals(path)) {
				if (result != null) {
					imgView.setImageBitmap(result);
					if (null != mListener) {
						mListener.success();
					}
				} else {
					imgView.setImageResource(R.drawable.default_load_image_fail_small);
					if (null != mListener) {
						mListener.fail();
					}
				}
				loadingView.setVisibility(View.GONE);
				imgView.setVisibility(View.VISIBLE);
				playView.setVisibility(View.VISIBLE);
			}

			if (null != mListener) {
				mListener.end();
			}
		}

		private void showView() {

		}
	}

	private LoadingListener mListener;

	public interface LoadingListener {
		void start();

		void success();

		void end();

		void fail();
	}
}
