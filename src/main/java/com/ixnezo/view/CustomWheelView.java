package com.ixnezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * Vertical picker wheel over the values 0..maxValue, each shown as its displayed string. The value
 * in the middle is the picked one. Dragging moves the wheel item by item (telling the change
 * listener each step), a fling keeps it turning, and it always comes to rest on one item, which the
 * finish listener is told. A tap on an item above or below turns the wheel to it. setValue moves it
 * without telling anyone.
 */
public class CustomWheelView extends View {
	private static final int SETTLE_DURATION = 200;

	protected boolean horizontal = false;
	protected String[] displayedValues;
	protected int maxValue = 0;
	protected int value = 0;
	protected boolean wrap = true;
	protected int itemCount = 5;
	protected int itemSize = 0;
	protected float textSize;
	protected int textColor = Color.BLACK;
	protected int unableTextColor = Color.GRAY;
	private int lineColor = Color.GRAY;
	private int labelColor = Color.BLACK;
	private String label;
	private boolean middSign = false;
	private boolean fadeStyle = false;
	private boolean itemOffset = false;

	/** Position in items: the item at round(pos) sits in the middle. */
	protected float pos = 0;
	protected final Scroller scroller;
	private boolean flinging = false;
	/** Set while the wheel turns by code; then no listener is told. */
	protected boolean silent = false;
	protected boolean dragging = false;
	private float downCoord, lastCoord;
	private VelocityTracker velocityTracker;
	private final int touchSlop, minFling;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private OnValueChangeListener changeListener;
	private OnValueChangeFinishListener finishListener;

	public interface OnValueChangeListener {
		void onValueChange(CustomWheelView picker, int oldVal, int newVal);
	}

	public interface OnValueChangeFinishListener {
		void onValueChange(CustomWheelView picker, int newVal);
	}

	public CustomWheelView(Context context) {
		this(context, null);
	}

	public CustomWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setDisplayedValues(String[] values) {
		displayedValues = values;
		invalidate();
	}

	public void setMaxValue(int max) {
		maxValue = Math.max(0, max);
		if (value > maxValue) {
			setValue(maxValue);
		}
		invalidate();
	}

	/** Out-of-range values are clamped. */
	public void setValue(int v) {
		scroller.forceFinished(true);
		value = Math.max(0, Math.min(maxValue, v));
		pos = value;
		invalidate();
	}

	public int getValue() {
		return value;
	}

	/** Moves to the first value shown as content; unknown content changes nothing. */
	public void setContentValue(String content) {
		for (int i = 0; displayedValues != null && i < displayedValues.length && i <= maxValue; i++) {
			if (displayedValues[i].equals(content)) {
				setValue(i);
				return;
			}
		}
	}

	public String getContentValue() {
		return getContentValue(value);
	}

	/** The string shown for value index; the number itself without displayed values. */
	public String getContentValue(int index) {
		if (displayedValues != null && index >= 0 && index < displayedValues.length) {
			return displayedValues[index];
		}
		return String.valueOf(index);
	}

	/** Small text beside the middle value, such as a unit. */
	public void setItemLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setNormalLineColor(int color) {
		lineColor = color;
		invalidate();
	}

	public void setNormalTextColor(int color) {
		textColor = color;
		invalidate();
	}

	public void setNormalLabelColor(int color) {
		labelColor = color;
		invalidate();
	}

	/** Text size in pixels. */
	public void setNormalTextSize(int px) {
		textSize = px;
		requestLayout();
		invalidate();
	}

	/** Lines above and below the middle item. */
	public void setMiddSignEnable(boolean enable) {
		middSign = enable;
		invalidate();
	}

	/** Items fade out with their distance from the middle. */
	public void setWheelStyle(boolean fade) {
		fadeStyle = fade;
		invalidate();
	}

	/** Whether the wheel runs on from the last value to the first. */
	public void setWrapSelectorWheel(boolean wrap) {
		this.wrap = wrap;
		invalidate();
	}

	/** Items shrink with their distance from the middle. */
	public void setEnableItemOffset(boolean enable) {
		itemOffset = enable;
		invalidate();
	}

	/** Number of items in view. */
	public void setWheelItemCount(int count) {
		itemCount = Math.max(1, count);
		requestLayout();
	}

	/** Item height in pixels; by default the view's height split over the item count. */
	public void setItemHeight(int px) {
		itemSize = px;
		requestLayout();
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		changeListener = listener;
	}

	public void setOnValueChangeFinishListener(OnValueChangeFinishListener listener) {
		finishListener = listener;
	}

	/** Stops any turning and redraws on the current value, after its values were replaced. */
	public void resetAndReDrawView() {
		setValue(value);
		requestLayout();
	}

	/** Told each time another value reaches the middle while the user turns the wheel. */
	protected void onValueChanging(int oldVal, int newVal) {
		if (changeListener != null) {
			changeListener.onValueChange(this, oldVal, newVal);
		}
	}

	/** Told once the wheel has come to rest after the user turned it. */
	protected void onValueFinished(int newVal) {
		if (finishListener != null) {
			finishListener.onValueChange(this, newVal);
		}
	}

	protected int count() {
		return maxValue + 1;
	}

	protected float itemSize() {
		if (itemSize > 0) {
			return itemSize;
		}
		int length = horizontal ? getWidth() : getHeight();
		return length > 0 ? Math.max(1f, length / (float) itemCount) : textSize * 1.5f;
	}

	private void updateFromPos() {
		int n = count();
		if (!wrap) {
			pos = Math.max(0, Math.min(n - 1, pos));
		}
		int index = Math.round(pos);
		index = ((index % n) + n) % n;
		if (index != value) {
			int old = value;
			value = index;
			if (!silent) {
				onValueChanging(old, index);
			}
		}
		invalidate();
	}

	/** Turns the wheel smoothly so that pos ends on target (an item position). */
	protected void scrollToPos(float target) {
		float size = itemSize();
		int from = Math.round(pos * size);
		scroller.startScroll(from, 0, Math.round(target * size) - from, 0, SETTLE_DURATION);
		flinging = false;
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!scroller.computeScrollOffset()) {
			return;
		}
		pos = scroller.getCurrX() / itemSize();
		updateFromPos();
		if (!scroller.isFinished()) {
			return;
		}
		if (flinging) {
			scrollToPos(Math.round(pos));
		} else {
			pos = value;
			invalidate();
			if (!silent) {
				onValueFinished(value);
			}
			silent = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float c = horizontal ? ev.getX() : ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			silent = false;
			dragging = false;
			downCoord = lastCoord = c;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(c - downCoord) > touchSlop) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (dragging) {
				pos -= (c - lastCoord) / itemSize();
				updateFromPos();
			}
			lastCoord = c;
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float v = horizontal ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity();
				if (Math.abs(v) > minFling) {
					float size = itemSize();
					int min = wrap ? Integer.MIN_VALUE / 2 : 0;
					int max = wrap ? Integer.MAX_VALUE / 2 : Math.round((count() - 1) * size);
					scroller.fling(Math.round(pos * size), 0, Math.round(-v), 0, min, max, 0, 0);
					flinging = true;
					invalidate();
				} else {
					scrollToPos(Math.round(pos));
				}
			} else {
				float center = (horizontal ? getWidth() : getHeight()) / 2f;
				scrollToPos(Math.round(pos) + Math.round((c - center) / itemSize()));
			}
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			scrollToPos(Math.round(pos));
			velocityTracker.recycle();
			velocityTracker = null;
			return true;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float item = itemSize > 0 ? itemSize : textSize * 1.5f;
		if (horizontal) {
			setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
					resolveSize(Math.round(textSize * 2), heightMeasureSpec));
		} else {
			setMeasuredDimension(resolveSize(Math.round(textSize * 4), widthMeasureSpec),
					resolveSize(Math.round(item * itemCount), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = count();
		float size = itemSize();
		float center = (horizontal ? getWidth() : getHeight()) / 2f;
		float across = (horizontal ? getHeight() : getWidth()) / 2f;
		int half = itemCount / 2 + 1;
		for (int i = (int) Math.floor(pos) - half; i <= (int) Math.ceil(pos) + half; i++) {
			if (!wrap && (i < 0 || i >= n)) {
				continue;
			}
			float d = Math.abs(i - pos);
			paint.setTextSize(itemOffset ? textSize * Math.max(0.5f, 1 - 0.15f * d) : textSize);
			paint.setColor(isEnabled() ? textColor : unableTextColor);
			if (fadeStyle) {
				paint.setAlpha((int) (Color.alpha(paint.getColor()) * Math.max(0.2f, 1 - 0.3f * d)));
			}
			float along = center + (i - pos) * size;
			float textMid = (paint.ascent() + paint.descent()) / 2;
			String text = getContentValue(((i % n) + n) % n);
			if (horizontal) {
				canvas.drawText(text, along, across - textMid, paint);
			} else {
				canvas.drawText(text, across, along - textMid, paint);
			}
		}
		if (!TextUtils.isEmpty(label)) {
			paint.setTextSize(textSize);
			float textHalf = paint.measureText(getContentValue()) / 2;
			paint.setTextSize(textSize * 0.6f);
			paint.setColor(labelColor);
			float labelHalf = paint.measureText(label) / 2;
			float textMid = (paint.ascent() + paint.descent()) / 2;
			float x = horizontal ? center : across;
			float y = horizontal ? across : center;
			canvas.drawText(label, x + textHalf + labelHalf + textSize * 0.2f, y - textMid, paint);
		}
		if (middSign) {
			paint.setColor(lineColor);
			paint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
			for (int side = -1; side <= 1; side += 2) {
				float at = center + side * size / 2;
				if (horizontal) {
					canvas.drawLine(at, 0, at, getHeight(), paint);
				} else {
					canvas.drawLine(0, at, getWidth(), at, paint);
				}
			}
		}
	}
}
