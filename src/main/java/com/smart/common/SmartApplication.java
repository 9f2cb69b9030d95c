/*
 * Application singleton. On start it picks the image cache directory, configures Universal Image
 * Loader with memory and disk caching, and restores the logged-in user saved as JSON in shared
 * preferences. getInstance returns the instance stored in onCreate, so it is null before the
 * application is created. setCurrentUser keeps the in-memory user and the saved copy in step.
 */
package com.smart.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.smart.model.User;

import java.io.File;

public class SmartApplication extends Application {

	private static final String USER_PREFERENCES = "smart_user";

	private static final String KEY_USER = "user";

	private static SmartApplication mInstance;

	// 当前登录用户，未登录为null
	private User mCurrentUser;

	private DisplayImageOptions mOption;

	public static SmartApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first, so code that runs later during startup can reach the instance.
		mInstance = this;
		// Falls back to the internal cache when external storage gives no directory.
		File cacheDir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		// Must be set before the disk cache below is built from this path.
		SmartContent.APP_CACHE_PATH = new File(cacheDir, "images").getAbsolutePath();
		// The same options become the loader default and are also handed out through getOption.
		mOption = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(new File(SmartContent.APP_CACHE_PATH)))
				.defaultDisplayImageOptions(mOption).build();
		ImageLoader.getInstance().init(config);
		// 读取上次登录的用户
		String json = getUserPreferences().getString(KEY_USER, null);
		if (json != null) {
			// The user is restored only when a saved JSON string exists, so a first launch leaves
			// the user null.
			mCurrentUser = new Gson().fromJson(json, User.class);
		}
	}

	private SharedPreferences getUserPreferences() {
		return getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
	}

	public User getCurrentUser() {
		return mCurrentUser;
	}

	/**
	 * 登录时保存用户，退出登录时传null
	 */
	public void setCurrentUser(User user) {
		mCurrentUser = user;
		// Passing null stores a null string, which SharedPreferences treats as removing the key,
		// so the next start restores no user.
		getUserPreferences().edit()
				.putString(KEY_USER, user == null ? null : new Gson().toJson(user))
				.apply();
	}

	public DisplayImageOptions getOption() {
		return mOption;
	}

	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string if the package lookup fails.
			return "";
		}
	}
}
