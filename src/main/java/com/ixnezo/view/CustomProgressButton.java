/*
 * Draws a ring-shaped progress indicator with a centred caption in a square that fits the view.
 * The setters store maxProgress, currentProgress, the ring width and the text, then redraw; onDraw
 * derives every size from the smaller side.
 */
package com.ixnezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round button showing a text inside a ring. The ring fills clockwise from the top in the share
 * current/max, over a faint full ring.
 */
public class CustomProgressButton extends View {
	private int maxProgress = 100;
	private int currentProgress = 0;
	private float strokeSize;
	private String text = "";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CustomProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Default ring width of 2 dp.
		strokeSize = 2 * getResources().getDisplayMetrics().density;
	}

	public void setMaxProgress(int max) {
		maxProgress = max;
		invalidate();
	}

	public void setCurrentProgress(int progress) {
		// Clamped against maxProgress as it is at the time of this call.
		currentProgress = Math.max(0, Math.min(maxProgress, progress));
		invalidate();
	}

	/** Ring width in dp. */
	public void setStrokeSize(int dp) {
		strokeSize = dp * getResources().getDisplayMetrics().density;
		invalidate();
	}

	public void setText(String text) {
		this.text = text != null ? text : "";
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float half = strokeSize / 2;
		// The oval is centred on the longer side and inset by half the stroke, so the ring stays
		// inside the square.
		float left = (getWidth() - size) / 2 + half;
		float top = (getHeight() - size) / 2 + half;
		oval.set(left, top, left + size - strokeSize, top + size - strokeSize);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeSize);
		paint.setColor(0x40ffffff);
		canvas.drawOval(oval, paint);
		paint.setColor(Color.WHITE);
		if (maxProgress > 0) {
			// Starts at the top and sweeps clockwise: 30 of 120 gives 90 degrees. A max of 0 or
			// less draws no arc.
			canvas.drawArc(oval, -90, 360f * currentProgress / maxProgress, false, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		// Text starts at a quarter of the diameter.
		paint.setTextSize(size / 4);
		// a longer text ("2h59min") is made smaller to stay inside the ring
		float room = size - 4 * strokeSize;
		float width = paint.measureText(text);
		if (width > room) {
			// Shrinks the size by room/width: with size 200 and stroke 4, room is 184, so text 230
			// px wide at size 50 becomes size 40.
			paint.setTextSize(size / 4 * room / width);
		}
		canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
	}
}
