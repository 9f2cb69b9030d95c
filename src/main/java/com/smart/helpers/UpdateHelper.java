/*
 * Fetches update information, compares its version string with the running version name, and
 * either reports that no update is needed or shows a dialog offering the download. Results reach
 * the caller through ChooseListener.
 */
package com.smart.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartApplication;
import com.smart.common.URLs;
import com.smart.mianning.R;
import com.squareup.okhttp.Request;

/**
 * 检查应用更新：版本与当前运行的版本相同时回调ChooseCallBack(0)，否则提示下载新版本
 */
public class UpdateHelper {

	private Context mContext;

	private ChooseListener mListener;

	public interface ChooseListener {
		// 0 已是最新版本，1 选择了更新
		void ChooseCallBack(int choice);

		// 检查完成
		void CherckUpdataOk();
	}

	private static class UpdateInfo {
		String version;
		String url;
		String description;
	}

	public UpdateHelper(Context context, ChooseListener listener) {
		mContext = context;
		mListener = listener;
	}

	/**
	 * On a network error or a response without a version, only a toast appears and neither
	 * listener method is called. The comparison is exact string equality, so any difference, for
	 * example 1.2 against 1.2.0, opens the dialog.
	 */
	public void checkUpdateInfo() {
		OkHttpClientManager.getAsyn(URLs.URL_APP_UPDATE, new OkHttpClientManager.ResultCallback<UpdateInfo>() {

			@Override
			public void onError(Request request, Exception e) {
				ToastHelper.showToastShort(R.string.netword_error);
			}

			@Override
			public void onResponse(UpdateInfo response) {
				if (response == null || response.version == null) {
					ToastHelper.showToastShort(R.string.data_error);
					return;
				}
				mListener.CherckUpdataOk();
				if (response.version.equals(SmartApplication.getInstance().getVersionName()))
					mListener.ChooseCallBack(0);
				else
					showUpdateDialog(response);
			}
		});
	}

	/**
	 * Choosing update reports 1 and opens the url with ACTION_VIEW; the negative button only
	 * dismisses the dialog, with no callback.
	 */
	private void showUpdateDialog(final UpdateInfo info) {
		new AlertDialog.Builder(mContext).setTitle("发现新版本 " + info.version)
				.setMessage(info.description)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mListener.ChooseCallBack(1);
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
