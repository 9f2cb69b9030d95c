/*
 * Hosts the five bottom tabs. Each tab's fragment is created the first time it is selected and
 * then kept in mFragments, hidden rather than destroyed. Every switch hides the old tab, shows or
 * adds the new one, and broadcasts fragment_change twice, once for the tab being left and once for
 * the tab being entered, so fragments can react. Full-screen players call hideTopAndBottom and
 * showTopAndBottom, and while the bars are hidden the back key is forwarded as a broadcast instead
 * of closing the screen.
 */
package com.smart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.smart.fragment.InteractionFragment;
import com.smart.fragment.Information_newFragment;
import com.smart.fragment.MyFragment;
import com.smart.fragment.VideoFragment;
import com.smart.fragment.sub.ListLiveFragment;
import com.smart.mianning.R;

/**
 * 主界面：顶部标题栏，底部五个标签（0 首页，1 视点，2 直播，3 互动，4 我的）
 */
public class MainActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private View mTopBar;
	private View mBottomBar;
	private Fragment[] mFragments = new Fragment[5];
	/**
	 * Stays -1 until the first tab is shown, so the first switch has nothing to hide.
	 */
	private int curIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mTopBar = findViewById(R.id.main_top_bar);
		mBottomBar = findViewById(R.id.main_bottom_bar);
		// 首页在布局中已选中
		((RadioGroup) mBottomBar).setOnCheckedChangeListener(this);
		changeTab(0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked button's position in the group is used as the tab index, so the button order
		// in the layout must match createFragment.
		changeTab(group.indexOfChild(group.findViewById(checkedId)));
	}

	private Fragment createFragment(int index) {
		switch (index) {
		case 0:
			return new Information_newFragment();
		case 1:
			return new VideoFragment();
		case 2:
			return new ListLiveFragment();
		case 3:
			return new InteractionFragment();
		default:
			// Index 4, or any other value, gives the personal tab.
			return new MyFragment();
		}
	}

	// 隐藏原来的标签页，显示新的（第一次时添加），并通知离开和进入的标签
	private void changeTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (curIndex >= 0) {
			mFragments[curIndex].setUserVisibleHint(false);
			ft.hide(mFragments[curIndex]);
			// send_boolean true marks the tab being left; the entering tab's broadcast follows
			// after the commit.
			sendFragmentChange(curIndex, true);
		}
		if (mFragments[index] == null) {
			mFragments[index] = createFragment(index);
			ft.add(R.id.main_container, mFragments[index]);
		} else {
			ft.show(mFragments[index]);
		}
		mFragments[index].setUserVisibleHint(true);
		ft.commit();
		sendFragmentChange(index, false);
		curIndex = index;
	}

	private void sendFragmentChange(int index, boolean isLeave) {
		Intent intent = new Intent("com.smatrt.mianning.bc.fragment_change");
		intent.putExtra("send_int", index);
		intent.putExtra("send_boolean", isLeave);
		sendBroadcast(intent);
	}

	// 播放器全屏时隐藏标题栏和底部标签
	public void hideTopAndBottom() {
		mTopBar.setVisibility(View.GONE);
		mBottomBar.setVisibility(View.GONE);
	}

	public void showTopAndBottom() {
		mTopBar.setVisibility(View.VISIBLE);
		mBottomBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// 全屏时返回键让播放器退出全屏
		if (mTopBar.getVisibility() == View.GONE) {
			// A hidden top bar is what signals fullscreen here.
			sendBroadcast(new Intent("com.smatrt.mianning.bc.on_back_pressed"));
		} else {
			super.onBackPressed();
		}
	}
}
