/*
 * Builds a tab-strip-over-pager screen in code: a horizontally centred tab scroll view with two
 * arrow images beside it, a 3-pixel divider under it, and a ViewPager filling the rest. Most
 * public methods pass styling and tab setup on to the tab scroll view. Pages and tabs stay in step
 * through two paths. A page selection calls changeRadioGroup, which clicks the matching radio
 * button. The scroll view's check listener calls back into setViewPagerCurrentItem. The screen
 * width read at construction is shared with the scroll view so it can decide which arrows to show.
 */
package com.telrofen.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.smart.smartcommonlib.R;

import java.util.List;

/**
 * 适用于ScrollView明确界面高度的固定布局，界面高度不可拉伸
 * 只适应Viewpager左右滑动
 */
public class SmartHorizontalTabScrollViewPager_old extends RelativeLayout implements SmartHorizontalTabScrollView_old.ViewPagerCallBack{

	private Context mContext;
	private SmartViewPager mViewPager;
	private RelativeLayout mRelativeLayout;//用于包裹下面的View
	private SmartHorizontalTabScrollView_old mScrollView;
	private ImageView mLeftArrow;// 左箭头按钮
	private ImageView mRightArrow;// 右箭头按钮
	private ImageView mBottomline;
	private int nScreenWidth;//屏幕宽度
	
	public SmartHorizontalTabScrollViewPager_old(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		// Width of the default display in pixels, read once here and not refreshed afterwards. The
		// tab strip compares its content width against this value.
		nScreenWidth = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		initView();
	}
	
	public SmartHorizontalTabScrollViewPager_old(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	public SmartHorizontalTabScrollViewPager_old(Context context) {
		this(context,null);
	}
	
	private void initView(){
		//有左右HorizontalScrollView以及中间的ViewPager构成
		//整个RelativeLayout
		RelativeLayout.LayoutParams mRLParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		//包裹顶部HorizontalScrollView以及左右箭头的整个水平线
		mRelativeLayout = new RelativeLayout(mContext);
		mRelativeLayout.setGravity(Gravity.CENTER_VERTICAL);
		// The fixed IDs 123, 234 and 2015 let the RelativeLayout BELOW rules point at siblings:
		// the divider sits below 123 and the pager below 234. The IDs must stay distinct for those
		// rules to resolve.
		mRelativeLayout.setId(123);
		//设置顶部的水平ScrollView
		RelativeLayout.LayoutParams mHYSParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mHYSParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mScrollView = new SmartHorizontalTabScrollView_old(mContext);
		mScrollView.setnScreenWitdh(nScreenWidth);
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.setBackgroundColor(Color.WHITE);
		mScrollView.setViewPagerCallBack(this);
		mRelativeLayout.addView(mScrollView,mHYSParams);
		//整个最终界面
		addView(mRelativeLayout,mRLParams);
		//左箭头
		RelativeLayout.LayoutParams mLAParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLAParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		mLAParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mLeftArrow = new ImageView(mContext);
		mLeftArrow.setVisibility(GONE);
		mRelativeLayout.addView(mLeftArrow,mLAParams);
		//右箭头
		RelativeLayout.LayoutParams mLRParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLRParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		mLRParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mRightArrow = new ImageView(mContext);
		mRightArrow.setVisibility(GONE);
		mRelativeLayout.addView(mRightArrow,mLRParams);
		
		// The scroll view keeps its own references to these arrows and toggles their visibility as
		// it scrolls. Its onScrollChanged does nothing until both are set here.
		mScrollView.setmLeftArrow(mLeftArrow);
		mScrollView.setmRightArrow(mRightArrow);
		
		//顶部水平分隔线
		RelativeLayout.LayoutParams mtopline = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 3);
		// The height is a raw 3 pixels, not scaled for screen density.
		mtopline.addRule(RelativeLayout.BELOW, 123);
		mBottomline = new ImageView(getContext());
		mBottomline.setBackgroundResource(R.color.text_gray);
		mBottomline.setId(234);
		addView(mBottomline, mtopline);
		//底部滑动的内容区域
		RelativeLayout.LayoutParams mVPParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Aligning to the bottom while staying below the divider stretches the pager over whatever
		// height remains under the tabs.
		mVPParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mVPParams.addRule(RelativeLayout.BELOW, 234);
		mViewPager = new SmartViewPager(mContext);
		mViewPager.setId(2015);
		mViewPager.setBackgroundColor(Color.WHITE);
		addView(mViewPager, mVPParams);
	}
	
	/**
	 * 隐藏顶部的ScrollView
	 */
	public void hideScrollView(){
		mScrollView.setVisibility(GONE);
	}
	
	/**
	 * 显示顶部的ScrollView
	 */
	public void showScrollView(){
		mScrollView.setVisibility(View.VISIBLE);
	}
	
	public void setArrowBg(int resIdLeft,int resIdRight){
		mLeftArrow.setBackgroundResource(resIdLeft);
		mRightArrow.setBackgroundResource(resIdRight);
	}
	
	/**
	 * The value is passed to setBackgroundColor: a colour value.
	 */
	public void setViewPagerBgColor(int color){
		if(mViewPager != null)
			mViewPager.setBackgroundColor(color);
	}
	
	/**
	 * 设置ViewPagerAdapter数据
	 */
	public void setViewPagerAdapter(PagerAdapter mPagerAdapter){
		if(mViewPager != null && mPagerAdapter != null){
			mViewPager.setAdapter(mPagerAdapter);
			// Installs the internal listener, so swiping to a page checks the tab with the same
			// index.
			mViewPager.setOnPageChangeListener(new ViewChangeListener());
		}
	}
	/**
	 * 设置ViewPagerAdapter数据
	 * @param mPagerAdapter
	 * @param mListenr
	 */
	public void setViewPagerAdapter1(PagerAdapter mPagerAdapter,ViewPager.OnPageChangeListener mListenr){
		if(mViewPager != null && mPagerAdapter != null){
			mViewPager.setAdapter(mPagerAdapter);
			// The caller's listener replaces the internal one, so tabs no longer follow swipes
			// unless the caller calls changeRadioGroup itself.
			mViewPager.setOnPageChangeListener(mListenr);
		}
	}
	
	public void setHoriScrollBgColor(int resId){
		mScrollView.setBackgroundResource(resId);	
	}
	
	public void setBottomScrollWidth(int mWidth){
		// This also becomes the width of radio buttons added afterwards, so call it before adding
		// tabs.
		mScrollView.setScrollTabWidth(mWidth);
	}
	
	public void setnBottomScrollHeight(int nBottomScrollHeight){
		mScrollView.setnBottomScrollHeight(nBottomScrollHeight);
	}
	
	public void setScrollTabColor(int resId){
		mScrollView.setnScrollTabColor(resId);
	}
	
	public void addRadioButton(RadioButton mRadioButton){
		mScrollView.addRadioButton(mRadioButton);
	}
	
	public void addRadioButton(List<RadioButton> mRadioButtonList){
		// Buttons are added in list order, so a button's list position becomes both its tab index
		// and its page index.
		for(int i = 0;i < mRadioButtonList.size();i++){
			mScrollView.addRadioButton(mRadioButtonList.get(i));
		}
	}
	
	public void changeRadioGroup(int index){
		mScrollView.changeRadioGroup(index);
	}
	
	public void showAndHideArrow(){
		mScrollView.showAndHideArrow();
	}


	private class ViewChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// Clicking the tab makes the scroll view's check listener call setViewPagerCurrentItem
			// with this same index, pointing the pager at the page it already shows.
			changeRadioGroup(index);
		}
	}
	
	public int getCurrentItem(){
		return mViewPager.getCurrentItem();
	}

	@Override
	public void setViewPagerCurrentItem(int index) {
		if(mViewPager != null){
			
		}
		// Reached from the tab check listener; index is the position of the checked tab.
		mViewPager.setCurrentItem(index);
	}
	/**
	 * 设置ViewPager是否可以滚动
	 * @param canScroll
	 */
	public void isCanScroll(boolean canScroll){
		if (mViewPager != null) {
			// Passes the flag on to SmartViewPager's own scroll switch.
			mViewPager.setScanScroll(canScroll);
		}
	}

}
