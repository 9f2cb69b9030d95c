/*
 * Shows and edits the current user's profile (user name, points, nickname and head image) and
 * offers logout. A nickname save posts uid and truename to URL_USER_UPDATE. A new head image is
 * copied from the picked content Uri into the cache and uploaded as a multipart file to
 * URL_USER_UPDATE_HEADIMAGE. Both replies go through isOk; on success the current user is updated,
 * saved back through setCurrentUser, and a broadcast tells other screens. Every request carries
 * TAG, which onDestroy cancels.
 */
package com.smart.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartApplication;
import com.smart.common.URLs;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.R;
import com.smart.model.User;
import com.smart.model.UserResult;
import com.smart.utils.ImageUtil;
import com.smart.utils.FileUtil;
import com.smart.utils.StringUtil;
import com.squareup.okhttp.Request;

import java.io.File;

/**
 * 个人资料：头像（系统相册选图，传到icon.php）、用户名、昵称（memberinfo.php）、积分、退出登录
 */
public class PersionalActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Passed with each request and to cancelTag, so this screen's requests can be cancelled
	 * together.
	 */
	public static final String TAG = PersionalActivity.class.toString();
	/**
	 * Request code for the gallery pick, checked again in onActivityResult.
	 */
	private static final int REQUEST_HEAD = 1;
	private ImageView mHead;
	private EditText mNickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persional);
		((TextView) findViewById(R.id.title)).setText(R.string.reports_persional_title);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.persional_head_row).setOnClickListener(this);
		findViewById(R.id.persional_nickname_save).setOnClickListener(this);
		findViewById(R.id.persional_logout).setOnClickListener(this);
		mHead = (ImageView) findViewById(R.id.persional_head);
		mNickname = (EditText) findViewById(R.id.persional_nickname);
		// The current user is read without a null check, so this screen expects to be opened only
		// while someone is logged in.
		User user = SmartApplication.getInstance().getCurrentUser();
		((TextView) findViewById(R.id.persional_username)).setText(getString(R.string.reports_username, user.getUsername()));
		((TextView) findViewById(R.id.persional_money)).setText(getString(R.string.reports_money, user.getMoney()));
		mNickname.setText(user.getTruename());
		showHead(user.getIcon());
	}

	private void showHead(String url) {
		// Copies the app-wide display options and shows the default boy avatar while loading, for
		// an empty url and on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(SmartApplication.getInstance().getOption())
				.showImageOnLoading(R.drawable.user_gender_boy).showImageForEmptyUri(R.drawable.user_gender_boy)
				.showImageOnFail(R.drawable.user_gender_boy).build();
		ImageLoader.getInstance().displayImage(url, mHead, options,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Once loaded, the plain bitmap is replaced by a round version from
						// ImageUtil.
						if (loadedImage != null) {
							mHead.setImageBitmap(ImageUtil.getRoundImage(loadedImage));
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.persional_head_row) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_HEAD);
		} else if (v.getId() == R.id.persional_nickname_save) {
			saveNickname();
		} else if (v.getId() == R.id.persional_logout) {
			// Logout clears the stored user first, then broadcasts user_cancel so other screens
			// can update, then closes this screen.
			SmartApplication.getInstance().setCurrentUser(null);
			sendBroadcast(new Intent("com.smatrt.mianning.bc.user_cancel"));
			finish();
		}
	}

	private void saveNickname() {
		// Final so the callback can store the same trimmed name that was sent.
		final String name = mNickname.getText().toString().trim();
		if (StringUtil.isEmpty(name)) {
			ToastHelper.showToastShort("昵称不能为空");
			return;
		}
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("uid", SmartApplication.getInstance().getCurrentUser().getUid()),
				new OkHttpClientManager.Param("truename", name) };
		OkHttpClientManager.postAsyn(URLs.URL_USER_UPDATE, params, new OkHttpClientManager.ResultCallback<UserResult>() {

			@Override
			public void onError(Request request, Exception e) {
				ToastHelper.showToastShort(R.string.netword_error);
			}

			@Override
			public void onResponse(UserResult response) {
				if (isOk(response)) {
					User user = SmartApplication.getInstance().getCurrentUser();
					// The nickname changes locally only after the server accepts it, and the user
					// is then stored again with setCurrentUser.
					user.setTruename(name);
					SmartApplication.getInstance().setCurrentUser(user);
					ToastHelper.showToastShort("昵称修改成功");
					sendBroadcast(new Intent("com.smatrt.mianning.bc.user_nickname_change"));
				}
			}
		}, TAG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_HEAD && resultCode == RESULT_OK && data != null && data.getData() != null) {
			sendHead(data.getData());
		}
	}

	/** 选中的图片复制到缓存目录后传到icon.php */
	private void sendHead(Uri uri) {
		// A fixed file name, so each new pick overwrites the previously cached head image.
		File file = new File(getCacheDir(), "head.jpg");
		if (!FileUtil.copyUri(this, uri, file)) {
			ToastHelper.showToastShort("图片读取失败");
			return;
		}
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("uid", SmartApplication.getInstance().getCurrentUser().getUid()) };
		OkHttpClientManager.postAsyn(URLs.URL_USER_UPDATE_HEADIMAGE, params, "file", new File[] { file },
				new OkHttpClientManager.ResultCallback<UserResult>() {

					@Override
					public void onError(Request request, Exception e) {
						ToastHelper.showToastShort(R.string.netword_error);
					}

					@Override
					public void onResponse(UserResult response) {
						if (isOk(response)) {
							User user = SmartApplication.getInstance().getCurrentUser();
							// The new icon url comes from the server's reply, not from the local
							// file, and the head is reloaded from that url.
							user.setIcon(response.getUser().getIcon());
							SmartApplication.getInstance().setCurrentUser(user);
							showHead(user.getIcon());
							ToastHelper.showToastShort("头像修改成功");
							sendBroadcast(new Intent("com.smatrt.mianning.bc.user_headimg_change"));
						}
					}
				}, TAG);
	}

	/** memberinfo.php和icon.php都返回UserResult，status为1时成功 */
	private boolean isOk(UserResult response) {
		// A null response shows the data error, and any status other than 1 shows the server's
		// msg. Only status 1 returns true, so callers simply do nothing on false.
		if (response == null) {
			ToastHelper.showToastShort(R.string.data_error);
			return false;
		}
		if (response.getStatus() != 1) {
			ToastHelper.showToastShort(response.getMsg());
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Cancels this screen's pending nickname and head requests before teardown.
		OkHttpClientManager.cancelTag(TAG);
		super.onDestroy();
	}
}
