package com.ixnezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel for a lamp. Around a centre image lies a disc of hues (angle, 0..360 clockwise from
 * the right) and saturations (distance, 0..100 from the centre image outwards); outside it an arc
 * runs from warm (0) to cold (100) white. Touching the disc picks a colour and reports (h, s, light,
 * true); touching the arc picks a colour temperature and reports (0, 0, cold, false); touching the
 * centre image picks the current colour temperature. Listeners hear every move and, separately,
 * the value on release. setNoArcStyle drops the arc and gives its room to the disc.
 */
public class ColorPickerView extends View {
	private static final int WARM_COLOR = 0xffffd95c;
	private static final float CENTER_SCALE = 0.28f;
	private static final float ARC_SCALE = 0.82f;
	private boolean arcStyle = true;
	private int hue = 0, sat = 0, light = 100, cold = 100;
	private boolean rgbMode = true;
	private int enableImgResId, fbdImgResId;
	private OnColorChangedListener changeListener;
	private OnColorChangedFinishListener finishListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnColorChangedListener {
		void onColorChanged(int h, int s, int l, boolean isSetRGB);
	}

	public interface OnColorChangedFinishListener {
		void onColorChanged(int h, int s, int l, boolean isSetRGBColor);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the colour h (0..360), s (0..100); l is the library's lightness and not drawn. */
	public void setHSLValue(int h, int s, int l) {
		hue = h;
		sat = s;
		rgbMode = true;
		invalidate();
	}

	/** Shows the colour temperature 0 (warm) .. 100 (cold). */
	public void setColdValue(int cold) {
		this.cold = cold;
		rgbMode = false;
		invalidate();
	}

	public void setNoArcStyle() {
		arcStyle = false;
		invalidate();
	}

	/** Brightness 0..100 the disc is drawn at, and the l reported with a colour. */
	public void setLight(int light) {
		this.light = light;
		invalidate();
	}

	/** Centre image while enabled. */
	public void setEnableImgResId(int resId) {
		enableImgResId = resId;
		invalidate();
	}

	/** Centre image while disabled. */
	public void setFbdImgResId(int resId) {
		fbdImgResId = resId;
		invalidate();
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		changeListener = listener;
	}

	public void setOnColorChangedFinishListener(OnColorChangedFinishListener listener) {
		finishListener = listener;
	}

	private float outerRadius() {
		return Math.min(getWidth(), getHeight()) / 2f - getPaddingLeft();
	}

	private float discRadius() {
		return arcStyle ? outerRadius() * ARC_SCALE : outerRadius();
	}

	private float centerRadius() {
		return discRadius() * CENTER_SCALE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float disc = discRadius(), center = centerRadius();
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(new SweepGradient(cx, cy, new int[] { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
				Color.BLUE, Color.MAGENTA, Color.RED }, null));
		canvas.drawCircle(cx, cy, disc, paint);
		paint.setShader(new RadialGradient(cx, cy, disc, new int[] { Color.WHITE, Color.WHITE, 0x00ffffff },
				new float[] { 0, CENTER_SCALE, 1 }, Shader.TileMode.CLAMP));
		canvas.drawCircle(cx, cy, disc, paint);
		paint.setShader(null);
		int shade = (int) (255 * (100 - Math.max(0, Math.min(100, light))) / 100f);
		if (!isEnabled()) {
			shade = Math.max(shade, 160);
		}
		paint.setColor(Color.argb(shade, 0, 0, 0));
		canvas.drawCircle(cx, cy, disc, paint);

		float ring = outerRadius() - disc;
		if (arcStyle) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(ring * 0.6f);
			SweepGradient warmCold = new SweepGradient(cx, cy, new int[] { WARM_COLOR, Color.WHITE, WARM_COLOR }, null);
			paint.setShader(warmCold);
			canvas.drawCircle(cx, cy, disc + ring / 2, paint);
			paint.setShader(null);
		}

		int img = isEnabled() ? enableImgResId : fbdImgResId;
		if (img != 0) {
			Drawable d = getResources().getDrawable(img);
			d.setBounds((int) (cx - center), (int) (cy - center), (int) (cx + center), (int) (cy + center));
			d.draw(canvas);
		}

		// The pointer: on the disc for a colour, on the arc (or round the centre) for a temperature.
		float px, py, pr = Math.max(ring * 0.4f, disc * 0.06f);
		if (rgbMode) {
			double a = Math.toRadians(hue);
			float r = center + (disc - center) * Math.max(0, Math.min(100, sat)) / 100f;
			px = cx + (float) (r * Math.cos(a));
			py = cy + (float) (r * Math.sin(a));
		} else if (arcStyle) {
			double a = Math.toRadians(cold * 1.8f);
			px = cx + (float) ((disc + ring / 2) * Math.cos(a));
			py = cy + (float) ((disc + ring / 2) * Math.sin(a));
		} else {
			px = cx;
			py = cy;
			pr = center;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(Math.max(2, pr / 4));
		paint.setColor(Color.WHITE);
		canvas.drawCircle(px, py, pr, paint);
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
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
			return true;
		}
		float dx = ev.getX() - getWidth() / 2f, dy = ev.getY() - getHeight() / 2f;
		float dist = (float) Math.sqrt(dx * dx + dy * dy);
		int angle = (int) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
		if (dist <= centerRadius()) {
			rgbMode = false;
		} else if (dist <= discRadius() || !arcStyle) {
			rgbMode = true;
			hue = angle;
			sat = (int) Math.min(100, (dist - centerRadius()) * 100 / (discRadius() - centerRadius()));
		} else {
			rgbMode = false;
			// The arc's colours mirror at the bottom; the upper half maps 0..100 like the lower.
			cold = Math.round((angle <= 180 ? angle : 360 - angle) / 1.8f);
		}
		invalidate();
		int h = rgbMode ? hue : 0, s = rgbMode ? sat : 0, l = rgbMode ? light : cold;
		if (changeListener != null) {
			changeListener.onColorChanged(h, s, l, rgbMode);
		}
		if (action == MotionEvent.ACTION_UP && finishListener != null) {
			finishListener.onColorChanged(h, s, l, rgbMode);
		}
		return true;
	}
}
