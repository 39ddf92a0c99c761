package com.ixnezo.views.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Line chart of up to curveCount curves over a shared x axis. Each curve is a float[] of points
 * spread evenly across the width, with values on the data scope (setDataScope) from the bottom up;
 * the value 120 marks a missing point, where the line breaks (or, with setShowNoneLines, is joined
 * over). The y labels step evenly over the lower four fifths of the scope, leaving headroom on top;
 * left labels sit on the left axis (or the right one, without calibration left), right labels on
 * the right when setRightYDesp is on. X labels spread evenly from the left to the right end. Axes
 * are drawn in the grid colour, with optional grid lines.
 */
public class CurveChartViewAirPlug extends View {
	private static final float NONE_VALUE = 120f;
	private static final float LABEL_SHARE = 0.8f;
	private static final int GROW_STEPS = 20;

	private int curveCount = 1;
	private float[][] datas = new float[1][];
	private int[] curveColors = new int[] { Color.BLUE };
	private boolean curveStatic = true;
	private int growStep = GROW_STEPS;
	private boolean calibrationLeft = true;
	private int maxHorizonLineCount = 5;
	private int gridColor = Color.GRAY;
	private boolean showHorizontalGrid = true;
	private boolean showVerticalGrid = true;
	private boolean showNoneLines = false;
	private float dataMin = 0, dataMax = 100;
	private float xMin = 0, xMax = 100;
	private String xUnit = "", yUnit = "", yRightUnit = "";
	private boolean dynamicXDesp = false;
	private float textSize = 24;
	private String[] yDesps = new String[0], yRightDesps = new String[0], xDesps = new String[0];
	private boolean rightYDesp = false;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CurveChartViewAirPlug(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurveCount(int count) {
		curveCount = count;
		float[][] d = new float[count][];
		int[] c = new int[count];
		for (int i = 0; i < count; i++) {
			d[i] = i < datas.length ? datas[i] : null;
			c[i] = i < curveColors.length ? curveColors[i] : Color.BLUE;
		}
		datas = d;
		curveColors = c;
	}

	/** Static curves are drawn whole; otherwise each new data set grows in from the left. */
	public void setCurveStatic(boolean isStatic) {
		curveStatic = isStatic;
	}

	public void setCalibrationLeft(boolean left) {
		calibrationLeft = left;
	}

	/** Number of horizontal grid lines. */
	public void setMaxHarizonLineCount(int count) {
		maxHorizonLineCount = count;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public void setShowHorizontalGridLine(boolean show) {
		showHorizontalGrid = show;
	}

	public void setShowVerticalGridLine(boolean show) {
		showVerticalGrid = show;
	}

	/** Whether lines are joined over missing points. */
	public void setShowNoneLines(boolean show) {
		showNoneLines = show;
	}

	public void setCurveColor(int index, int color) {
		curveColors[index] = color;
	}

	public void setDataScope(float min, float max) {
		dataMin = min;
		dataMax = max;
	}

	/** Range the x labels are made from when they are dynamic. */
	public void setXAxisDataScope(float min, float max) {
		xMin = min;
		xMax = max;
	}

	public void setXAxisUnit(String unit) {
		xUnit = unit;
	}

	public void setYAxisUnit(String unit) {
		yUnit = unit;
	}

	public void setYRightAxisUnit(String unit) {
		yRightUnit = unit;
	}

	/** Dynamic x labels are numbers spread over the x data scope, one per label slot. */
	public void setDynamicXAxisDesp(boolean dynamic) {
		dynamicXDesp = dynamic;
	}

	/** Label text size in pixels. */
	public void setTextSize(float px) {
		textSize = px;
	}

	public void setYAxisDesps(String[] desps) {
		yDesps = desps;
	}

	public void setYRightAxisDesps(String[] desps) {
		yRightDesps = desps;
	}

	public void setXAxisDesps(String[] desps) {
		xDesps = desps;
	}

	public void setRightYDesp(boolean show) {
		rightYDesp = show;
	}

	public void setData(int index, float[] data) {
		datas[index] = data;
		if (!curveStatic) {
			growStep = 0;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setTextSize(textSize);
		paint.setStrokeWidth(Math.max(1, textSize / 12));
		float left = maxTextWidth(calibrationLeft ? yDesps : new String[0], yUnit) + textSize / 2;
		float right = getWidth() - (rightYDesp || !calibrationLeft
				? maxTextWidth(rightYDesp ? yRightDesps : yDesps, yRightUnit) + textSize / 2 : textSize);
		float top = textSize * 2;
		float bottom = getHeight() - textSize * 2;
		float labelTop = bottom - (bottom - top) * LABEL_SHARE;

		paint.setColor(gridColor);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		if (rightYDesp) {
			canvas.drawLine(right, top, right, bottom, paint);
		}
		for (int i = 1; showHorizontalGrid && i <= maxHorizonLineCount; i++) {
			float y = bottom - (bottom - top) * i / maxHorizonLineCount;
			canvas.drawLine(left, y, right, y, paint);
		}

		paint.setStyle(Paint.Style.FILL);
		String[] xs = xLabels();
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < xs.length; i++) {
			float x = xs.length > 1 ? left + (right - left) * i / (xs.length - 1) : left;
			if (showVerticalGrid && i > 0) {
				canvas.drawLine(x, top, x, bottom, paint);
			}
			canvas.drawText(xs[i], x, bottom + textSize * 1.2f, paint);
		}
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(xUnit, right + textSize / 4, bottom + textSize * 0.4f, paint);
		drawYLabels(canvas, calibrationLeft ? yDesps : new String[0], left - textSize / 4, Paint.Align.RIGHT, bottom, labelTop);
		drawYLabels(canvas, rightYDesp ? yRightDesps : (calibrationLeft ? new String[0] : yDesps),
				right + textSize / 4, Paint.Align.LEFT, bottom, labelTop);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(yUnit, left, top - textSize / 2, paint);
		if (rightYDesp) {
			canvas.drawText(yRightUnit, right, top - textSize / 2, paint);
		}

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(Math.max(2, textSize / 8));
		for (int c = 0; c < curveCount; c++) {
			drawCurve(canvas, datas[c], curveColors[c], left, right, top, bottom);
		}
		if (growStep < GROW_STEPS) {
			growStep++;
			postInvalidateDelayed(30);
		}
	}

	private String[] xLabels() {
		if (!dynamicXDesp) {
			return xDesps;
		}
		String[] labels = new String[xDesps.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = String.valueOf(Math.round(xMin + (xMax - xMin) * i / Math.max(1, labels.length - 1)));
		}
		return labels;
	}

	private void drawYLabels(Canvas canvas, String[] labels, float x, Paint.Align align, float bottom, float labelTop) {
		paint.setTextAlign(align);
		for (int i = 0; i < labels.length; i++) {
			float y = labels.length > 1 ? bottom - (bottom - labelTop) * i / (labels.length - 1) : bottom;
			canvas.drawText(labels[i], x, y + textSize / 3, paint);
		}
	}

	private void drawCurve(Canvas canvas, float[] data, int color, float left, float right, float top, float bottom) {
		if (data == null || data.length == 0) {
			return;
		}
		paint.setColor(color);
		Path path = new Path();
		boolean open = false;
		int shown = data.length * growStep / GROW_STEPS;
		for (int i = 0; i < shown; i++) {
			if (data[i] == NONE_VALUE) {
				open = open && showNoneLines;
				continue;
			}
			float x = data.length > 1 ? left + (right - left) * i / (data.length - 1) : left;
			float y = bottom - (bottom - top) * (data[i] - dataMin) / (dataMax - dataMin);
			if (open) {
				path.lineTo(x, y);
			} else {
				path.moveTo(x, y);
				open = true;
			}
		}
		canvas.drawPath(path, paint);
	}

	private float maxTextWidth(String[] texts, String unit) {
		float w = paint.measureText(unit);
		for (String t : texts) {
			w = Math.max(w, paint.measureText(t));
		}
		return w;
	}
}
