package com.share.tools;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the outside share library's ShareTools, which can't be had here: openShare hands
 * the title and address to Android's own share sheet (the picture is not sent).
 */
public class ShareTools {

	private Context mContext;

	public ShareTools(Context context) {
		mContext = context;
	}

	public void openShare(String title, String url, String image) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		mContext.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
