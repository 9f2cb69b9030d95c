/*
 * Lets a logged-in user post a report: the text from the content box plus any number of gallery
 * images, sent together as one multipart upload to URL_UPLOAD_CONTENT. Picking an image goes
 * through onClick, startActivityForResult, onActivityResult and addPicture, which copies the
 * picture into the cache directory and adds a thumbnail. send checks the state, builds the form
 * fields and posts the collected files. mListFile is the state shared by the two paths, and
 * isSending blocks a second post until the request's onAfter callback clears it.
 */
package com.smart.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartApplication;
import com.smart.common.URLs;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.R;
import com.smart.model.UploadResult;
import com.smart.model.User;
import com.smart.user.UserLoginActivity;
import com.smart.utils.DeviceUtil;
import com.smart.utils.FileUtil;
import com.smart.utils.ImageUtil;
import com.smart.utils.StringUtil;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布爆料：文字和从系统相册选的图片一起提交到upload.php；send_int是爆料的栏目
 */
public class BaoLiaoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Used as the request tag in postAsyn and again in cancelTag, so it ties pending uploads to
	 * this screen.
	 */
	public static final String TAG = BaoLiaoActivity.class.toString();
	private static final int REQUEST_PICTURE = 1;
	private EditText mContent;
	private LinearLayout mPics;
	/**
	 * Cached copies of every picked image, in pick order; each one is sent under the same form
	 * field name "file".
	 */
	private List<File> mListFile = new ArrayList<File>();
	/**
	 * Set when a post starts and cleared only in onAfter; while it is set, send just shows the
	 * sending toast.
	 */
	private boolean isSending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baoliao);
		((TextView) findViewById(R.id.title)).setText(R.string.reports_post);
		findViewById(R.id.back).setOnClickListener(this);
		mContent = (EditText) findViewById(R.id.baoliao_content);
		mPics = (LinearLayout) findViewById(R.id.baoliao_pics);
		findViewById(R.id.baoliao_add_pic).setOnClickListener(this);
		findViewById(R.id.baoliao_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.baoliao_add_pic) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PICTURE);
		} else if (v.getId() == R.id.baoliao_send) {
			send();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick comes back with a result code other than RESULT_OK or with no data Uri,
		// and is ignored.
		if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			addPicture(data.getData());
		}
	}

	/** 选中的图片先复制到缓存目录，再显示在添加按钮前面 */
	private void addPicture(Uri uri) {
		// The extension comes from the content resolver's MIME type and falls back to jpg when it
		// is unknown. The name joins the current time with the list size, for example
		// baoliao_<millis>_2.png for the third picture, so two picks in the same millisecond still
		// get different names.
		String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
		File file = new File(getCacheDir(), "baoliao_" + System.currentTimeMillis() + "_" + mListFile.size() + "."
				+ (ext == null ? "jpg" : ext));
		// The picture is read through its content Uri and written to a local file because the
		// upload takes File objects; if the copy fails, nothing is added to the list or the row.
		if (!FileUtil.copyUri(this, uri, file)) {
			ToastHelper.showToastShort("图片读取失败");
			return;
		}
		mListFile.add(file);
		int size = DeviceUtil.dip2px(this, 80);
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageUtil.displayImageNormal(Uri.fromFile(file).toString(), iv);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.rightMargin = DeviceUtil.dip2px(this, 6);
		// Inserting at childCount - 1 keeps the add button as the last child. With the button
		// alone at index 0, the first thumbnail goes in at 0 and the button moves to 1.
		mPics.addView(iv, mPics.getChildCount() - 1, lp);
	}

	private void send() {
		String content = mContent.getText().toString().trim();
		User user = SmartApplication.getInstance().getCurrentUser();
		// The checks run in this order: a post already running, then empty text, then no logged-in
		// user, which opens the login screen instead of posting.
		if (isSending) {
			ToastHelper.showToastShort(R.string.reports_sending);
			return;
		}
		if (StringUtil.isEmpty(content)) {
			ToastHelper.showToastShort(R.string.reports_empty);
			return;
		}
		if (user == null) {
			ToastHelper.showToastShort("请先登录");
			startActivity(new Intent(this, UserLoginActivity.class));
			return;
		}
		isSending = true;
		ToastHelper.showToastShort(R.string.reports_sending);
		// lmid is the column id passed in as send_int; if the extra is absent, 0 is sent.
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("uid", user.getUid()),
				new OkHttpClientManager.Param("username", user.getUsername()),
				new OkHttpClientManager.Param("lmid", getIntent().getIntExtra("send_int", 0) + ""),
				new OkHttpClientManager.Param("content", content) };
		OkHttpClientManager.postAsyn(URLs.URL_UPLOAD_CONTENT, params, "file",
				mListFile.toArray(new File[mListFile.size()]), new OkHttpClientManager.ResultCallback<UploadResult>() {

					@Override
					public void onError(Request request, Exception e) {
						ToastHelper.showToastShort(R.string.netword_error);
					}

					@Override
					public void onResponse(UploadResult response) {
						// Success finishes the screen. A failure that carries a server message
						// shows that message, and anything else, including a null response, shows
						// the generic data error.
						if (response != null && response.isOK()) {
							ToastHelper.showToastShort(R.string.reports_ok);
							finish();
						} else if (response != null && !StringUtil.isEmpty(response.getErrMessage())) {
							ToastHelper.showToastShort(response.getErrMessage());
						} else {
							ToastHelper.showToastShort(R.string.data_error);
						}
					}

					@Override
					public void onAfter() {
						// This is the only place isSending is reset, so a new send is allowed only
						// after this callback has run.
						isSending = false;
					}
				}, TAG);
	}

	@Override
	protected void onDestroy() {
		// Cancels any request still tagged with TAG before the activity is torn down.
		OkHttpClientManager.cancelTag(TAG);
		super.onDestroy();
	}
}
