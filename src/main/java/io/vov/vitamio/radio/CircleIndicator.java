/*
 * Draws a row of dot ImageViews under a ViewPager, one per adapter page, with the current page's
 * dot in the selected drawable. setViewPager builds the dots and listens for page changes: a
 * selected page recolours the dots. While the pager is dragging or settling, the attached
 * SwipeRefreshLayout is disabled. The dots come from the page count read at build time, so
 * createIndicators must be called again when that count changes.
 */
package io.vov.vitamio.radio;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.smart.mianning.R;

/**
 * 轮播图下面的圆点，一页一个，当前页的点高亮
 */
public class CircleIndicator extends LinearLayout {

    private ViewPager mViewPager;
    private SwipeRefreshLayout mRefreshLayout;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        createIndicators(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 左右滑动轮播图时不触发下拉刷新
                if (mRefreshLayout != null) {
                    // The refresh layout is read when the event arrives, so setRefreshLayout may
                    // be called before or after setViewPager.
                    mRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
    }

    /**
     * 按ViewPager的页数重建圆点
     */
    public void createIndicators(ViewPager viewPager) {
        removeAllViews();
        // A pager without an adapter gets no dots.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // At density 2.0 each dot is 12 px square with 6 px margins on each side, so it takes 24
        // px of width. At density 1.5 the dots are 9 px with 4 px margins, because of integer
        // division.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        selectIndicator(viewPager.getCurrentItem());
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position with no matching dot leaves every dot in the normal drawable.
            getChildAt(i).setBackgroundResource(i == position ? R.drawable.circle_indicator_selected
                    : R.drawable.circle_indicator_normal);
        }
    }
}
