/*
 * Fragment base that reuses one root view across view re-creation and starts data loading only the
 * first time a view is created. When loading fails, it hides the progress dialog and turns the
 * root view into a one-shot retry target that calls startGetData again.
 */
package com.telrofen.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.helpers.ToastHelper;

/**
 * 子类在onCreateView中创建mRootView后调用super.onCreateView；
 * 视图第一次创建时调用startGetData()加载数据
 */
public abstract class SmartFragment extends Fragment {

	protected View mRootView;

	// 视图是否已创建
	protected boolean isCreate = false;

	// 数据是否已开始加载；为true时创建视图不再调用startGetData()
	protected boolean isInit = false;

	private ProgressDialog mProgressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 复用的mRootView先从原来的父View移除
		if (mRootView.getParent() != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
		isCreate = true;
		// isInit stays true for the fragment's lifetime, so a later onCreateView returns the
		// existing mRootView without a reload.
		if (!isInit) {
			isInit = true;
			startGetData();
		}
		return mRootView;
	}

	protected abstract void startGetData();

	protected void showProgressDialog() {
		// One dialog is created on first use and reused by later calls.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("正在加载...");
			mProgressDialog.setCanceledOnTouchOutside(true);
		}
		mProgressDialog.show();
	}

	protected void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 加载失败，点击页面重新加载
	 */
	protected void showLoadFail() {
		hideProgressDialog();
		ToastHelper.showToastShort("加载失败，点击页面重试");
		mRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the listener first makes one tap start only one retry; a further
				// failure installs the listener again. setClickable(false) is needed because
				// setOnClickListener made the root view clickable.
				v.setOnClickListener(null);
				v.setClickable(false);
				startGetData();
			}
		});
	}
}
