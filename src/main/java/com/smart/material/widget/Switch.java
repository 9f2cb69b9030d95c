/*
 * Toggle view that draws itself: a rounded track and a round knob placed at the right when checked
 * and at the left otherwise. Clicks flip the state through setChecked, which redraws and notifies
 * the listener.
 */
package com.smart.material.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点击切换开/关
 */
public class Switch extends View implements View.OnClickListener {

	private boolean mChecked;

	private OnCheckedChangeListener mListener;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF mRect = new RectF();

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view is its own click listener; calling setOnClickListener elsewhere would replace
		// it and stop the toggling.
		setOnClickListener(this);
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(Switch view, boolean isChecked);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		// Unchanged values return early, so the listener fires only on real changes.
		if (mChecked == checked)
			return;
		mChecked = checked;
		invalidate();
		if (mListener != null)
			mListener.onCheckedChanged(this, checked);
	}

	@Override
	public void onClick(View v) {
		setChecked(!mChecked);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Default size is 48 by 26 dp, e.g. 96 by 52 px at density 2.
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (48 * d), widthMeasureSpec),
				resolveSize((int) (26 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), w = getWidth(), r = h / 2;
		// 轨道：开为绿色，关为灰色
		mPaint.setColor(mChecked ? 0xFF4CAF50 : 0xFFBDBDBD);
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		// 圆点：开在右边，关在左边
		mPaint.setColor(Color.WHITE);
		// With w 96 and h 52, r is 26; the knob is centred at x 70 when checked or 26 when not,
		// with radius 23, leaving a 3 px rim of track around it.
		canvas.drawCircle(mChecked ? w - r : r, r, r - 3, mPaint);
	}
}
