/*
 * Cycles a TextView through a list of titles every 3000 ms by posting itself as a Runnable, and on
 * click reports the index now shown. setTextList resets to the first entry, while attaching and
 * detaching restart and stop the timer.
 */
package com.smart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * 应急信息：轮流显示标题，点击时回调当前显示的下标
 */
public class EmergencyView extends TextView implements Runnable, View.OnClickListener {

    private static final int INTERVAL = 3000;
    private List<String> mList;
    private int currentCount = 0;
    private EmergencyOnClickListener mListener;

    public EmergencyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * The list must hold at least one entry. Pending callbacks are removed first so only one timer
     * is queued, and a repeated call does not make the rotation faster.
     */
    public void setTextList(List<String> list) {
        mList = list;
        currentCount = 0;
        removeCallbacks(this);
        setText(mList.get(0));
        postDelayed(this, INTERVAL);
    }

    // 切换到下一条
    @Override
    public void run() {
        // With three titles the index runs 0, 1, 2, 0, and so on.
        currentCount = (currentCount + 1) % mList.size();
        setText(mList.get(currentCount));
        postDelayed(this, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer restarts only when a list has been set.
        if (mList != null) {
            removeCallbacks(this);
            postDelayed(this, INTERVAL);
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onclick(currentCount);
        }
    }

    public void setEmergencyOnClickListener(EmergencyOnClickListener listener) {
        mListener = listener;
    }

    public interface EmergencyOnClickListener {
        void onclick(int currentCount);
    }
}
