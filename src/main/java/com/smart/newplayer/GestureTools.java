/*
 * Turns raw touch events on one view into player gestures for a single TouchListener. Taps, double
 * taps and long presses pass straight through from a GestureDetector. Drags are classified once
 * per touch, either as horizontal seeking or as vertical sliding on the left or right half.
 * Pinches go through an optional ScaleGestureDetector. The host view must forward its events to
 * onTouchEvent. setTouchListener must be called before any callback can fire, because the scale
 * detector only exists after it.
 */
package com.smart.newplayer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 播放器手势：单击、双击、长按、缩放、左右半屏上下滑动、水平滑动
 */
public class GestureTools {

    /**
     * Values passed as the state argument of onScale: 0 when a pinch starts, 1 while it continues,
     * 2 when it ends.
     */
    private static final int SCALE_BEGIN = 0;
    private static final int SCALE_ING = 1;
    private static final int SCALE_END = 2;

    /**
     * Drag direction for the current touch. It is reset on each down event and fixed by the first
     * scroll.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_VERTICAL = 1;
    private static final int MODE_HORIZONTAL = 2;

    private View mView;
    private GestureDetector mDetector;
    private ScaleGestureDetector mScaleDetector;
    private TouchListener mListener;
    private int mMode = MODE_NONE;

    public GestureTools(View view) {
        mView = view;
        // onDown returns true so the detector keeps receiving the rest of the touch sequence.
        mDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch starts undecided, so the next drag picks its direction afresh.
                mMode = MODE_NONE;
                if (mListener != null)
                    mListener.onGestureBegin();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null)
                    mListener.onSingleTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mListener != null)
                    mListener.onDoubleTap();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mListener != null)
                    mListener.onLongPress();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Multi-finger moves are ignored here and left to the scale detector. Distances
                // are measured from the down point, not from the last move, so dx and dy go
                // unused.
                if (mListener == null || e1 == null || e2.getPointerCount() > 1)
                    return false;
                float disX = e2.getX() - e1.getX();
                // Screen y grows downward, so this value is positive for an upward drag.
                float disY = e1.getY() - e2.getY();
                // 第一次滑动决定方向，之后不再改变
                if (mMode == MODE_NONE)
                    mMode = Math.abs(disX) > Math.abs(disY) ? MODE_HORIZONTAL : MODE_VERTICAL;
                if (mMode == MODE_HORIZONTAL) {
                    // Example: a drag 50 px to the left gives isRight false and dis 50.
                    mListener.onHorizontalSliding(disX > 0, Math.abs(disX));
                } else if (mView.getHeight() > 0) {
                    // 上滑为正，按控件高度的比例
                    float percent = disY / mView.getHeight();
                    // The side is chosen by where the finger went down, not where it is now.
                    if (e1.getX() < mView.getWidth() / 2)
                        mListener.onLeftSlide(percent);
                    else
                        mListener.onRightSlide(percent);
                }
                return true;
            }
        });
    }

    /**
     * Replaces the listener. On each call it also rebuilds the scale detector, or drops it when
     * scaling is disabled.
     */
    public void setTouchListener(TouchListener listener, boolean isScaleEnable) {
        mListener = listener;
        mScaleDetector = !isScaleEnable ? null : new ScaleGestureDetector(mView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        mListener.onScale(detector.getScaleFactor(), SCALE_BEGIN);
                        return true;
                    }

                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        mListener.onScale(detector.getScaleFactor(), SCALE_ING);
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        mListener.onScale(detector.getScaleFactor(), SCALE_END);
                    }
                });
    }

    /**
     * The scale detector sees each event first, so a pinch is tracked even when the gesture
     * detector does not act on it. onGestureEnd fires for a lifted finger and for a cancelled
     * touch. The return value comes only from the gesture detector.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (mScaleDetector != null)
            mScaleDetector.onTouchEvent(event);
        boolean result = mDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mListener != null)
            mListener.onGestureEnd();
        return result;
    }

    public interface TouchListener {
        void onSingleTap();

        void onDoubleTap();

        void onLongPress();

        void onScale(float f, int state);

        void onLeftSlide(float percent);

        void onRightSlide(float percent);

        void onHorizontalSliding(boolean isRight, float dis);

        void onGestureBegin();

        void onGestureEnd();
    }
}
