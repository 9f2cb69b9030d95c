/*
 * Custom horizontal seek bar whose value runs from 0 to 1000. Touching or dragging moves the knob
 * at once, but the listener is told only when the finger lifts. setValue clamps the value and
 * redraws; onDraw maps the value back to a position between the paddings.
 */
package com.smart.newplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 播放进度条，取值 0-1000；拖动松手时通知监听
 */
public class Slider extends View {

    private static final int MAX = 1000;

    private int mValue = 0;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnValueChangedListener mListener;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(int value) {
        // Out-of-range values are clamped: 1200 becomes 1000 and -5 becomes 0.
        mValue = Math.max(0, Math.min(MAX, value));
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        // With no drawable width the touch is refused, so no later events of this gesture arrive.
        if (w <= 0) {
            return false;
        }
        // Example: with 500 px between the paddings, a touch 250 px in gives 500. Touches outside
        // the track clamp to 0 or 1000.
        setValue((int) ((event.getX() - getPaddingLeft()) * MAX / w));
        // 松手时才跳转，拖动中只更新位置
        if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            mListener.onValueChanged(mValue);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        // The knob radius is a quarter of the height and the line width is half the radius. A
        // height of 40 gives radius 10 and a 5 px line.
        float y = getHeight() / 2f, r = getHeight() / 4f;
        float x = left + (right - left) * mValue / MAX;
        mPaint.setStrokeWidth(r / 2);
        mPaint.setColor(Color.GRAY);
        canvas.drawLine(left, y, right, y, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawLine(left, y, x, y, mPaint);
        canvas.drawCircle(x, y, r, mPaint);
    }

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }
}
