/*
 * Static shortcuts that show a short or long toast from text or a string resource, using the
 * application instance as context so callers need no Activity of their own.
 */
package com.smart.helpers;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.smart.common.SmartApplication;

public class ToastHelper {

	public static void showToastShort(String text) {
		Toast.makeText(SmartApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
	}

	public static void showToastShort(@StringRes int resId) {
		Toast.makeText(SmartApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToastLong(String text) {
		Toast.makeText(SmartApplication.getInstance(), text, Toast.LENGTH_LONG).show();
	}

	public static void showToastLong(@StringRes int resId) {
		Toast.makeText(SmartApplication.getInstance(), resId, Toast.LENGTH_LONG).show();
	}
}
