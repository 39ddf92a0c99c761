/*
 * Keeps a value 0..100 in process and draws it as a filled part of a rounded track with a thumb at
 * its end. The thumb's centre moves between trackStart and trackEnd, and the same mapping turns a
 * touch x back into a value. Sizes and colours are plain pixel and ARGB fields that each setter
 * stores and redraws.
 */
package com.ixnezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal bar for a value 0..100 with a round thumb. The bar is a rounded track whose filled
 * part shows the value, in the bar colour while enabled and the forbidden colour while disabled.
 * Dragging tells the change listener each new value and the finish listener the value on release.
 */
public class CustomHorizontalSeekbar extends View {
	private static final int MAX = 100;
	/**
	 * Always 0..100, because both setProcess and touches clamp it.
	 */
	private int process = 0;
	private int thumbStroke = 2;
	private int thumbRadius = 16;
	private int processCorner = 12;
	private int processSpace = 10;
	private int barColor = 0xff1e88e5;
	private int barFbdColor = 0xff868686;
	private CustomSeekBarProcessListener changeListener, finishListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public interface CustomSeekBarProcessListener {
		void seekBarProcessListener(int process);
	}

	public CustomHorizontalSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProcess(int process) {
		this.process = Math.max(0, Math.min(MAX, process));
		invalidate();
	}

	/** Width of the thumb's outline, in pixels. */
	public void setThumbStroke(int px) {
		thumbStroke = px;
		invalidate();
	}

	public void setThumbRadius(int px) {
		thumbRadius = px;
		invalidate();
	}

	/** Corner radius of the track; the track is twice as high. */
	public void setProcessCorner(int px) {
		processCorner = px;
		invalidate();
	}

	/** Room left between the view's sides and the track. */
	public void setProcessSpace(int px) {
		processSpace = px;
		invalidate();
	}

	public void setBarColor(int color) {
		barColor = color;
		invalidate();
	}

	public void setBarFbdColor(int color) {
		barFbdColor = color;
		invalidate();
	}

	public void setProcessChangeListener(CustomSeekBarProcessListener listener) {
		changeListener = listener;
	}

	public void setProcessChangeFinishListener(CustomSeekBarProcessListener listener) {
		finishListener = listener;
	}

	/**
	 * Thumb centre at value 0, inset so the thumb stays inside the view: with space 10 and radius
	 * 16 it is 26, and on a 300 px view trackEnd is 274.
	 */
	private float trackStart() {
		return processSpace + thumbRadius;
	}

	private float trackEnd() {
		return getWidth() - processSpace - thumbRadius;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height holds the thumb with its outline, 2 × (16 + 2) = 36 px by default, unless the
		// parent imposes another size.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(2 * (thumbRadius + thumbStroke), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		// With the numbers above, a value of 50 puts the thumb at 26 + 248 × 50 / 100 = 150.
		float x = trackStart() + (trackEnd() - trackStart()) * process / MAX;
		int color = isEnabled() ? barColor : barFbdColor;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xffe0e0e0);
		// The grey track spans from the side spaces and is two corner radii high.
		rect.set(processSpace, cy - processCorner, getWidth() - processSpace, cy + processCorner);
		canvas.drawRoundRect(rect, processCorner, processCorner, paint);
		paint.setColor(color);
		// The coloured part reuses the track rectangle but ends at the thumb centre.
		rect.right = x;
		canvas.drawRoundRect(rect, processCorner, processCorner, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(x, cy, thumbRadius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(thumbStroke);
		paint.setColor(color);
		// The outline is inset by half its stroke so it stays within thumbRadius.
		canvas.drawCircle(x, cy, thumbRadius - thumbStroke / 2f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			// Kept at least 1 so a view too narrow for the track still divides safely.
			float length = Math.max(1, trackEnd() - trackStart());
			// A touch at x 150 gives round(124 × 100 / 248) = 50; touches beyond either end clamp
			// to 0 or 100.
			int p = Math.round((ev.getX() - trackStart()) * MAX / length);
			p = Math.max(0, Math.min(MAX, p));
			// The change listener hears only real changes, while the finish listener hears every
			// release, even one with no change.
			if (p != process) {
				process = p;
				invalidate();
				if (changeListener != null) {
					changeListener.seekBarProcessListener(process);
				}
			}
			if (action == MotionEvent.ACTION_UP && finishListener != null) {
				finishListener.seekBarProcessListener(process);
			}
		}
		return true;
	}
}
