/*
 * Scrolling tab strip: a horizontal RadioGroup of fixed-width radio buttons, with a coloured
 * indicator bar under it, all inside one vertical LinearLayout. Checking a button animates the bar
 * to that button's left edge, scrolls the strip so the previous tab stays in view, and reports the
 * index through ViewPagerCallBack. Two arrow images supplied by the owner are shown or hidden from
 * the scroll position. This happens on demand in showAndHideArrow and on every scroll in
 * onScrollChanged, by comparing the content width with the width set through setnScreenWitdh. The
 * arrows and the screen width must be set before showAndHideArrow runs.
 */
package com.telrofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 可以拉伸或者压缩高度
 * 与ViewPager联动的水平ScrollView
 */
public class SmartHorizontalTabScrollView_old extends HorizontalScrollView {

	private static final int DEFAULT_SCROLL_TAB_COLOR = 0xffff0000;//底部滚动条颜色：红色
	private static final int DEFAULT_BOTTOM_SCROLL_HEIGHT = 5;//底部bottomScroll默认高度
	private static final int DEFAULT_RADIO_WIDTH = 150;//RadioButton默认宽度
	private ImageView mBottomScroll;//底部滑动ImagView
	/**
	 * Stays 0 until setnScreenWitdh is called; with 0, any non-empty content counts as wider than
	 * the screen.
	 */
	private int nScreenWitdh;//所以用户自己设置界面宽度
	private int nRadioButtonWidth = DEFAULT_RADIO_WIDTH;//默认RadioButton的宽度，此处为写死！
	private int nScrollTabColor = DEFAULT_SCROLL_TAB_COLOR;//每个Tab滚动条颜色
	private int nBottomScrollHeight = DEFAULT_BOTTOM_SCROLL_HEIGHT;//底部滚动条的高度，默认5
	/**
	 * Left offset, in pixels, that the indicator was last animated to; the next animation starts
	 * from here.
	 */
	private int nCurrentLeft = 0;//下面ImaegeView移动到的偏移量
	private Context mContext;
	private LinearLayout mLinearLayout;
	private RadioGroup mRadioGroup;
	private ViewPagerCallBack mViewPagerCallBack;
	private ImageView mLeftArrow;// 左箭头按钮
	private ImageView mRightArrow;// 右箭头按钮
	
	public SmartHorizontalTabScrollView_old(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public SmartHorizontalTabScrollView_old(Context context) {
		this(context,null);
	}
	
	public SmartHorizontalTabScrollView_old(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	//1、添加滑动Tab
	//2、添加目前所有添加的RadioButton
	//3、监听RadioGroup的变换，监听Bottomscroll移动
	private void initView(){
		//布局宽高自适应
		LinearLayout.LayoutParams mRLParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		//有水平RaidoGroup和底部ImageView布局
		mLinearLayout = new LinearLayout(getContext());
		mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		//有水平RaidoGroup和目前已有的RadioButton构成
		LinearLayout.LayoutParams mRGParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mRadioGroup = new RadioGroup(getContext());
		mRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
		mRadioGroup.setGravity(Gravity.CENTER_VERTICAL);
		mRadioGroup.setOnCheckedChangeListener(new RadioCheckedChangeListener());
		mLinearLayout.addView(mRadioGroup,mRGParams);
		
		// Built with the field defaults of 150 by 5, because instance initialisers have already
		// run when the constructor body calls initView. setScrollTabWidth and
		// setnBottomScrollHeight resize the bar later.
		LinearLayout.LayoutParams mBSParams = new LinearLayout.LayoutParams(
				nRadioButtonWidth,nBottomScrollHeight);
		mBottomScroll = new ImageView(getContext());
		mBottomScroll.setBackgroundColor(nScrollTabColor);
		mBottomScroll.setScaleType(ImageView.ScaleType.MATRIX);
		// Stays hidden until the first radio button is added.
		mBottomScroll.setVisibility(INVISIBLE);
		mLinearLayout.addView(mBottomScroll,mBSParams);
		
		addView(mLinearLayout,mRLParams);
	}

	/**
	 * 显示及隐藏箭头
	 */
	public void showAndHideArrow() {
		//因为在使用fill_parent以及match_parent方式时，
		//在ScrollView绘制方式出现异常，所以这个地方需要进行
		//测量。此处其实是在测量下面的数据。
		measure(0, 0);
		// Because measure(0, 0) passed UNSPECIFIED specs, this is the content's natural width.
		// Example: six 150-pixel tabs on a 720-pixel screen measure 900. At scrollX 0 only the
		// right arrow shows; at scrollX 180, which is 900 minus 720, only the left arrow shows.
		int nMeasureWidth = getMeasuredWidth();
		if (nScreenWitdh >= nMeasureWidth) {
			//左右移动按钮Button隐藏
			mLeftArrow.setVisibility(GONE);
			mRightArrow.setVisibility(GONE);
		} else if (getScrollX() == 0) {
			//当前在最左侧
			mLeftArrow.setVisibility(GONE);
			mRightArrow.setVisibility(View.VISIBLE);
		} else if (getScrollX() ==  nMeasureWidth - nScreenWitdh) {
			//当前在最右测
			mLeftArrow.setVisibility(View.VISIBLE);
			mRightArrow.setVisibility(GONE);
			
		} else {
			//显示两个Button
			mLeftArrow.setVisibility(View.VISIBLE);
			mRightArrow.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mRightArrow == null || mLeftArrow == null) {
			return;
		}
		// This path uses the laid-out content width instead. Example with width 900 and screen
		// 720: l 0 shows only the right arrow. l 180 gives 900 - 180 = 720, so only the left arrow
		// shows. l 90 shows both.
		if (mLinearLayout.getWidth() <= nScreenWitdh) {
			//内容未超出屏幕
			mLeftArrow.setVisibility(GONE);
			mRightArrow.setVisibility(GONE);
		} else if (l == 0) {
			//在最左变
			mLeftArrow.setVisibility(GONE);
			mRightArrow.setVisibility(View.VISIBLE);
		} else if (mLinearLayout.getWidth() - l <= nScreenWitdh){
			//在最右侧
			mLeftArrow.setVisibility(View.VISIBLE);
			mRightArrow.setVisibility(GONE);
		} else {
			//左右都有
			mLeftArrow.setVisibility(View.VISIBLE);
			mRightArrow.setVisibility(View.VISIBLE);
		}
	}

	public ImageView getmLeftArrow() {
		return mLeftArrow;
	}

	/**
	 * 设置左箭头
	 * 
	 * @param mLeftArrow
	 */
	public void setmLeftArrow(ImageView mLeftArrow) {
		this.mLeftArrow = mLeftArrow;
	}

	public ImageView getmRightArrow() {
		return mRightArrow;
	}

	/**
	 * 设置右箭头
	 * 
	 * @param mRightArrow
	 */
	public void setmRightArrow(ImageView mRightArrow) {
		this.mRightArrow = mRightArrow;
	}
	
	public int getnScrollTabColor() {
		return nScrollTabColor;
	}

	public void setnScrollTabColor(int nScrollTabColor) {
		this.nScrollTabColor = nScrollTabColor;
		mBottomScroll.setBackgroundResource(nScrollTabColor);
	}
	
	public int getnScreenWitdh() {
		return nScreenWitdh;
	}

	public void setnScreenWitdh(int nScreenWitdh) {
		this.nScreenWitdh = nScreenWitdh;
	}
	
	public int getnBottomScrollHeight() {
		return nBottomScrollHeight;
	}

	public void setnBottomScrollHeight(int nBottomScrollHeight) {
		this.nBottomScrollHeight = nBottomScrollHeight;
		// The bar was given layout params when initView added it, so these are not null here.
		ViewGroup.LayoutParams lp = mBottomScroll.getLayoutParams();
		lp.height = nBottomScrollHeight;
		mBottomScroll.setLayoutParams(lp);;
	}

	/**
	 * 设置底部滚动条的宽度
	 * @param mWidth
	 */
	public void setScrollTabWidth(int mWidth){
		// Every later addRadioButton uses this width too, so the tabs and the bar match only if
		// this is set before tabs are added.
		nRadioButtonWidth = mWidth;
		ViewGroup.LayoutParams params = mBottomScroll.getLayoutParams();
		params.width = mWidth;
		mBottomScroll.setLayoutParams(params);
	}
	
	/**
	 * 改变指定RadioGroup选中位置
	 * @param index
	 */
	public void changeRadioGroup(int index){
		// Indices at or beyond the tab count are ignored. performClick checks the button, which
		// fires RadioCheckedChangeListener.
		if (mRadioGroup.getChildCount() > index) {
			mRadioGroup.getChildAt(index).performClick();
		}
	}
	
	/**
	 * 添加一个新的RadioButton
	 * @param mRadioButton
	 */
	public void addRadioButton(RadioButton mRadioButton){
		if (mBottomScroll.getVisibility() == INVISIBLE) 
			mBottomScroll.setVisibility(VISIBLE);
		// Each button gets the current nRadioButtonWidth, so with equal widths the tab at index i
		// starts at i times that width.
		mRadioGroup.addView(mRadioButton,new FrameLayout.LayoutParams(
				nRadioButtonWidth, 
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * 界面点选监听器
	 */
	private class RadioCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int nRadioLeft;
			// checkedId is used directly as a child index. When no child sits at that index, the
			// indicator, pager and scroll position are left unchanged.
			if (mRadioGroup.getChildAt(checkedId) == null) {
				return;
			} else {
				nRadioLeft = mRadioGroup.getChildAt(checkedId).getLeft();
			}
			//必须每次都添加吗？
			TranslateAnimation mAnimation = new TranslateAnimation(nCurrentLeft,
					nRadioLeft,  0, 0);
			mAnimation.setInterpolator(new LinearInterpolator());// 均匀移动
			mAnimation.setDuration(100);
			// Keeps the bar drawn at the end offset while its laid-out position stays put, which
			// is why nCurrentLeft records where it was drawn.
			mAnimation.setFillAfter(true);
			mBottomScroll.startAnimation(mAnimation);
			if (mViewPagerCallBack != null) {
				mViewPagerCallBack.setViewPagerCurrentItem(checkedId);
			}
			nCurrentLeft = mRadioGroup.getChildAt(checkedId).getLeft();
			if (checkedId > 0) {
				//Tab滚动，底部scroll不滚动
				int nScrollToX = checkedId > 1?mRadioGroup.getChildAt(checkedId).getLeft():0;
				// For tab 1 the target is 0 minus tab 1's left edge, a negative value that the
				// scroll view clamps to 0. For later tabs the target is the checked tab's left
				// edge minus tab 1's left edge. Example with 150-pixel tabs: checking tab 3
				// scrolls to 450 - 150 = 300, which leaves tab 2 visible at the left edge.
				smoothScrollTo(nScrollToX - mRadioGroup.getChildAt(1).getLeft(), 0);
				
			}
		}
	}
	
	public void setViewPagerCallBack(ViewPagerCallBack mViewPagerCallBack) {
		this.mViewPagerCallBack = mViewPagerCallBack;
	}

	/**
	 * 自定义回调抽象接口
	 *
	 */
	interface ViewPagerCallBack{
		/**
		 * Called with the checked index each time a tab is checked; the pager container implements
		 * it to move its ViewPager.
		 */
		void setViewPagerCurrentItem(int index);
	}

}
