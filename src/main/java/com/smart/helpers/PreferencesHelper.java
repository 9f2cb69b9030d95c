/*
 * Lazily created singleton that reads and writes two boolean settings in the private
 * smart_settings preferences file of the application.
 */
package com.smart.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.smart.common.SmartApplication;

/**
 * 设置项：自动播放、硬解码
 */
public class PreferencesHelper {

	private static final String PREFERENCES_NAME = "smart_settings";

	private static final String KEY_AUTO_PLAY = "auto_play";

	private static final String KEY_HARD_DECODING = "hard_decoding";

	private static PreferencesHelper mInstance;

	public static PreferencesHelper getInstance() {
		if (mInstance == null) {
			mInstance = new PreferencesHelper();
		}
		return mInstance;
	}

	private SharedPreferences getPreferences() {
		// Looked up through the application on every call instead of being cached in a field.
		return SmartApplication.getInstance().getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public void saveAutoPlay(boolean autoPlay) {
		// apply() updates the in-memory values at once and writes to disk in the background, so
		// nothing is returned.
		getPreferences().edit().putBoolean(KEY_AUTO_PLAY, autoPlay).apply();
	}

	public boolean getAutoPlay() {
		// Auto play is off until a value is saved.
		return getPreferences().getBoolean(KEY_AUTO_PLAY, false);
	}

	public void saveHardDecoding(boolean hardDecoding) {
		getPreferences().edit().putBoolean(KEY_HARD_DECODING, hardDecoding).apply();
	}

	public boolean getHardDecoding() {
		// Hard decoding is on until a value is saved.
		return getPreferences().getBoolean(KEY_HARD_DECODING, true);
	}
}
