/*
 * Forwards its three constructors to SmartHorizontalTabScrollViewPager_old and adds no behaviour,
 * so all tab and pager linking comes from that superclass.
 */
package com.telrofen.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 栏目Tab与ViewPager联动，即SmartHorizontalTabScrollViewPager_old
 */
public class SmartHorizontalTabScrollViewPager extends SmartHorizontalTabScrollViewPager_old {

	public SmartHorizontalTabScrollViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SmartHorizontalTabScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartHorizontalTabScrollViewPager(Context context) {
		super(context);
	}
}
