/*
 * SmartGridView subclass that adds nothing beyond the two-argument constructor used when inflating
 * from XML.
 */
package com.smart.mianning;

import android.content.Context;
import android.util.AttributeSet;

import com.smart.widget.SmartGridView;

/**
 * 显示全部行的GridView，同SmartGridView
 */
public class Mygridview extends SmartGridView {

    public Mygridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
