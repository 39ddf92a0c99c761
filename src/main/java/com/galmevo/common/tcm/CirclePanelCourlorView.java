package com.galmevo.common.tcm;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

/**
 * Colour layer of the dial: a disc filled with a vertical gradient from a top colour to a bottom
 * colour. The colours come in {top, bottom} pairs (one per mode); startTrans fades from the colours
 * shown to a pair's. The offset moves the gradient up by curOffset/maxOffset of the disc height,
 * so more of the bottom colour shows.
 */
public class CirclePanelCourlorView extends View {
	private static final int TRANS_DURATION = 400;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ArgbEvaluator evaluator = new ArgbEvaluator();
	private int[][] colors = new int[0][];
	private int topColor = 0xff28aae5;
	private int bottomColor = 0xff28aae5;
	private int maxOffset = 0;
	private int curOffset = 0;
	private ValueAnimator animator;

	public CirclePanelCourlorView(Context context) {
		super(context);
	}

	/** colors[i] = {top, bottom} of row i. */
	public void setColors(int[][] colors) {
		this.colors = colors;
	}

	/** Fades to the pair of row index. */
	public void startTrans(int index) {
		startTrans(index, index);
	}

	/** Fades to the top colour of row topIndex and the bottom colour of row bottomIndex. */
	public void startTrans(int topIndex, int bottomIndex) {
		if (topIndex < 0 || topIndex >= colors.length || bottomIndex < 0 || bottomIndex >= colors.length) {
			return;
		}
		final int fromTop = topColor, fromBottom = bottomColor;
		final int toTop = colors[topIndex][0], toBottom = colors[bottomIndex][1];
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(TRANS_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = animation.getAnimatedFraction();
				setTransColor((Integer) evaluator.evaluate(f, fromTop, toTop), (Integer) evaluator.evaluate(f, fromBottom, toBottom));
			}
		});
		animator.start();
	}

	/** Shows these colours at once. */
	public void setTransColor(int top, int bottom) {
		topColor = top;
		bottomColor = bottom;
		invalidate();
	}

	public int getTopColor() {
		return topColor;
	}

	public void setMaxOffset(int maxOffset) {
		this.maxOffset = maxOffset;
		invalidate();
	}

	public void setCurOffset(int curOffset) {
		this.curOffset = curOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float shift = maxOffset > 0 ? size * curOffset / maxOffset : 0;
		float top = cy - size / 2 - shift;
		paint.setShader(new LinearGradient(0, top, 0, top + size, topColor, bottomColor, Shader.TileMode.CLAMP));
		canvas.drawCircle(cx, cy, size / 2, paint);
	}
}
