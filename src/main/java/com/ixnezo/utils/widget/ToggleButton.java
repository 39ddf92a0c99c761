/*
 * A text view used as a two-state switch. A touch-down flips mSwitchOn, swaps the label and the
 * background between onRes and offRes, and tells the registered listener; setChecked does the same
 * from code, and toggle passes it the inverse. init picks the starting background and builds the
 * paints, onMeasure sizes textPaint from the measured width, and onDraw adds a fixed string over
 * the normal text. setEnabled feeds mEnabled, which gates the touch handling.
 */
package com.ixnezo.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import com.galmevo.airplug.R;

public class ToggleButton extends TextView {
	/**
	 * Starts true, so init shows the onRes background.
	 */
	private boolean mSwitchOn = true;
	private Paint mPaint = null;
	private TextPaint textPaint;

	private OnSwitchChangedListener switchListener = null;
	private boolean mEnabled = true;

	public interface OnSwitchChangedListener {
		public void onSwitchChange(ToggleButton toggle, boolean isChecked);
	}

	private int width;
	private int height;
	private int onRes = R.drawable.button_cool;
	private int offRes = R.drawable.button_hot;

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		if (mSwitchOn)
			setBackgroundResource(onRes);
		else
			setBackgroundResource(offRes);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setAlpha(255);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setAlpha(255);
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.width = getMeasuredWidth();
		this.height = getMeasuredHeight();
		// Paint sizes are in pixels: a view 200 pixels wide gets 200*7/40 = 35, and integer
		// division drops any remainder.
		textPaint.setTextSize(width * 7 / 40);
	}

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// With the paint's default left alignment, the string starts at the centre point rather
		// than being centred on it.
		canvas.drawText("HA", width / 2, height / 2, textPaint);
		canvas.restore();
	}

	/**
	 * Returns true even when disabled and for moves and lifts, so the view keeps every gesture;
	 * only ACTION_DOWN changes state.
	 */
	@Override public boolean onTouchEvent(MotionEvent event) {
		if (mEnabled) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mSwitchOn = !mSwitchOn;
					if (mSwitchOn) {
						setText("制热");
						setBackgroundResource(onRes);
					} else {
						setText("制冷");
						setBackgroundResource(offRes);
					}
					if (switchListener != null)
						switchListener.onSwitchChange(this, mSwitchOn);
					break;
				default:
					break;
			}
			invalidate();
		}

		return true;
	}

	/**
	 * register listener
	 * 
	 * @param listener
	 */
	public void setOnChangeListener(OnSwitchChangedListener listener) {
		switchListener = listener;
	}

	@Override public void setEnabled(boolean enabled) {
		mEnabled = enabled;
		Log.d("enabled", enabled ? "true" : "false");
		super.setEnabled(enabled);
		invalidate();
	}

	public void toggle() {
		setChecked(!mSwitchOn);
	}

	public void setChecked(boolean checked) {
		mSwitchOn = checked;
		if (mSwitchOn){
			setText("制热");
			setBackgroundResource(onRes);
		}
		else{
			setText("制冷");
			setBackgroundResource(offRes);
		}
		invalidate();
		// Fires the listener even when checked equals the state the button already had.
		if (switchListener != null)
			switchListener.onSwitchChange(this, mSwitchOn);
	}

	public boolean isChecked() {
		return mSwitchOn;
	}
}
