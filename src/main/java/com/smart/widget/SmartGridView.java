/*
 * Makes a GridView report the height of all its rows by measuring with an AT_MOST height of
 * Integer.MAX_VALUE >> 2 (536870911), which fits in the 30 size bits of a MeasureSpec.
 */
package com.smart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动布局里时显示全部行的GridView
 */
public class SmartGridView extends GridView {

    public SmartGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
