package com.ixnezo.views.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.galmevo.airplug.R;

/**
 * Temperature and humidity chart. Each curve is a float[] of points spread evenly across the
 * width, valued 0..100 (per cent of the chart's height); 127 marks an empty point, which breaks
 * the line. Curve 0 is drawn in the temperature colour, curve 1 in the humidity colour and only
 * with the right axis shown. The left labels stand at 20, 40, 60, 80 and 100 per cent of the
 * height with a grid line each; with the right axis shown, the humidity labels 20%..100% stand
 * beside them. The x labels spread evenly
 * from the left end to the right end.
 */
public class ChartTemperHum extends View {
	private static final float NONE_VALUE = 127f;
	private static final int GRID_COLOR = 0xffe0e0e0;
	private static final int TEXT_COLOR = 0xff999999;
	private int curveCount = 2;
	private float[][] datas = new float[2][];
	private final int[] colors;
	private boolean showYRight = false;
	private String[] xDesps = new String[0];
	private String[] yLeftDesps = new String[0];
	private String language;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChartTemperHum(Context context, AttributeSet attrs) {
		super(context, attrs);
		colors = new int[] { getResources().getColor(R.color.hm_curve_temper), getResources().getColor(R.color.hm_curve_hum) };
	}

	public void setCurveCount(int count) {
		curveCount = Math.min(count, colors.length);
		datas = new float[curveCount][];
	}

	public void setIsShowYRight(boolean show) {
		showYRight = show;
		invalidate();
	}

	public void setData(int index, float[] data) {
		datas[index] = data;
	}

	public void setXMainDesps(String[] desps) {
		xDesps = desps;
	}

	public void setYLeftDesps(String[] desps) {
		yLeftDesps = desps;
	}

	/** Language the given labels are written in; they are drawn as given. */
	public void setLanguage(String language) {
		this.language = language;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float textSize = 12 * getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(textSize);
		float left = textSize / 2 + widest(yLeftDesps) + textSize / 2;
		float right = getWidth() - (showYRight ? textSize + paint.measureText("100%") : textSize);
		float top = textSize;
		float bottom = getHeight() - textSize * 2;

		paint.setStrokeWidth(1);
		for (int i = 0; i <= 5; i++) {
			float y = bottom - (bottom - top) * i / 5;
			paint.setColor(GRID_COLOR);
			canvas.drawLine(left, y, right, y, paint);
			if (i == 0) {
				continue;
			}
			paint.setColor(TEXT_COLOR);
			paint.setTextAlign(Paint.Align.RIGHT);
			if (i - 1 < yLeftDesps.length) {
				canvas.drawText(yLeftDesps[i - 1], left - textSize / 2, y + textSize / 3, paint);
			}
			if (showYRight) {
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(i * 20 + "%", right + textSize / 2, y + textSize / 3, paint);
			}
		}
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < xDesps.length; i++) {
			float x = xDesps.length > 1 ? left + (right - left) * i / (xDesps.length - 1) : left;
			canvas.drawText(xDesps[i], x, bottom + textSize * 1.5f, paint);
		}

		for (int c = 0; c < curveCount; c++) {
			float[] data = datas[c];
			if (data == null || data.length == 0 || (c == 1 && !showYRight)) {
				continue;
			}
			paint.setColor(colors[c]);
			Path path = new Path();
			boolean open = false;
			for (int i = 0; i < data.length; i++) {
				if (data[i] == NONE_VALUE) {
					open = false;
					continue;
				}
				float x = data.length > 1 ? left + (right - left) * i / (data.length - 1) : left;
				float y = bottom - (bottom - top) * data[i] / 100f;
				if (open) {
					path.lineTo(x, y);
				} else {
					path.moveTo(x, y);
					open = true;
				}
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(x, y, textSize / 5, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(Math.max(2, textSize / 8));
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(1);
		}
	}

	private float widest(String[] texts) {
		float w = 0;
		for (String t : texts) {
			w = Math.max(w, paint.measureText(t));
		}
		return w;
	}
}
