/*
 * Turns touch drags into a float offset plus whole-row steps of currentItem, and scrollItems moves
 * one into the other at each half row. On release a Scroller fling runs, and computeScroll feeds
 * its per-frame y deltas through the same scrollItems. Once the fling ends and the finger is up,
 * settle starts a short scroll back to offset 0 so the nearest row lands in the middle, and the
 * settling flag marks that second run. onDraw lays out rows around currentItem shifted by offset,
 * so offset, currentItem and the scroller state are shared by all of these paths.
 */
package com.ixnezo.utils.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.galmevo.airplug.R;

/**
 * A vertical wheel picker: visibleItems rows of R.dimen.wheel_height, the current item in the
 * middle row between two lines. Dragging or flinging turns the wheel; when it stops, the nearest
 * item snaps to the middle and becomes the current one.
 */
public class WheelView extends View {
    private static final int DEF_VISIBLE_ITEMS = 5;
    /**
     * Length of the snap back to rest, in milliseconds.
     */
    private static final int SETTLE_MS = 200;
    private static final int NORMAL_COLOR = 0xFF9E9E9E;
    private static final int CENTER_COLOR = 0xFF212121;
    private static final int LINE_COLOR = 0xFFD0D0D0;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean cyclic = false;
    private String label = "";
    /** Digits numeric items are zero-padded to (timer wheels); 0 or less: shown as they are. */
    private int timerDigits = -1;
    /**
     * Row height in px, and also the step by which offset trades for one item.
     */
    private final int itemHeight;
    private final TextPaint itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    /** How far the items are moved down from rest, in px (negative: up). */
    private float offset = 0;
    /**
     * Y of the previous touch event, so each MOVE scrolls by the difference only.
     */
    private float lastTouchY;
    private VelocityTracker velocityTracker;
    /**
     * Drives both the fling and the snap; its positions are applied as deltas through
     * lastScrollerY.
     */
    private final Scroller scroller;
    /**
     * Scroller y already applied; reset to 0 before each fling or snap because both start at y 0.
     */
    private int lastScrollerY;
    /**
     * True while the snap runs, which lets computeScroll tell a finished snap from a finished
     * fling.
     */
    private boolean settling = false;
    /**
     * True between down and up, so computeScroll does not snap the wheel while it is under the
     * finger.
     */
    private boolean dragging = false;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = getResources().getDimensionPixelSize(R.dimen.wheel_height);
        float sp = getResources().getDisplayMetrics().scaledDensity;
        itemPaint.setTextSize(16 * sp);
        itemPaint.setColor(NORMAL_COLOR);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(20 * sp);
        centerPaint.setColor(CENTER_COLOR);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
        // One density unit thick, but never under 1 px.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        scroller = new Scroller(context);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Drops any motion and re-clamps the current index against the new count; requestLayout
        // follows because the measured width depends on the item texts.
        stopScrolling();
        setCurrentItem(currentItem);
        requestLayout();
        invalidate();
    }

    /** Text written after the current item, e.g. a unit. */
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        // The label is part of the measured width of the middle row, hence the new layout pass.
        requestLayout();
        invalidate();
    }

    /** Pads numeric items with zeros to digits digits ("07"); 0 or less turns padding off. */
    public void SetTimerWheel(int digits) {
        timerDigits = digits;
        invalidate();
    }

    public void setVisibleItems(int count) {
        // The view's height is visibleItems rows, so it must be measured again.
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    /** When cyclic, the first item follows the last one. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * Makes index the current item, taken modulo the count when cyclic, else kept in range.
     */
    public void setCurrentItem(int index) {
        // Stopping first also zeroes offset, so the new item sits exactly in the middle row.
        stopScrolling();
        changeCurrent(index);
        invalidate();
    }

    public int getCurrentItems() {
        // Already wrapped or clamped by changeCurrent while items exist; with no adapter it is the
        // index as last set.
        return currentItem;
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void changeCurrent(int index) {
        int count = itemsCount();
        if (count > 0) {
            if (cyclic) {
                // Java's % keeps the dividend's sign, hence the second add and modulo: with 12
                // items -1 becomes 11 and 25 becomes 1.
                index = ((index % count) + count) % count;
            } else {
                // Without wrapping, 15 among 12 items becomes 11 and -3 becomes 0.
                index = Math.max(0, Math.min(index, count - 1));
            }
        }
        currentItem = index;
    }

    /**
     * Takes an index relative to the adapter that may lie outside it; cyclic wheels wrap it,
     * others get null so the drawing loop skips that row.
     */
    private String itemText(int index) {
        int count = itemsCount();
        if (count == 0) {
            return null;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return null;
        }
        String text = adapter.getItem(index);
        // Only all-digit text is padded: with timerDigits 2, "7" becomes "07", while "-5", "12a"
        // and "123" stay as they are.
        if (text != null && timerDigits > 0 && text.matches("\\d+")) {
            StringBuilder sb = new StringBuilder(text);
            while (sb.length() < timerDigits) {
                sb.insert(0, '0');
            }
            text = sb.toString();
        }
        return text;
    }

    /** Moves the items by dy px, stepping the current item at each half row. */
    private void scrollItems(float dy) {
        int count = itemsCount();
        // Positive offset means the rows moved down, so the item above takes the middle. With
        // itemHeight 100, adding 180 to 0 steps up twice (180 to 80 to -20) and leaves -20.
        offset += dy;
        if (count == 0) {
            offset = 0;
            return;
        }
        // A non-cyclic wheel stops stepping at its first item, and the next loop stops at its
        // last.
        while (offset > itemHeight / 2f && (cyclic || currentItem > 0)) {
            changeCurrent(currentItem - 1);
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2f && (cyclic || currentItem < count - 1)) {
            changeCurrent(currentItem + 1);
            offset += itemHeight;
        }
        // At either end of a non-cyclic wheel, movement past the rest position is dropped, so the
        // first item cannot be pulled below the middle row.
        if (!cyclic && ((currentItem == 0 && offset > 0) || (currentItem == count - 1 && offset < 0))) {
            offset = 0;
        }
        invalidate();
    }

    private void stopScrolling() {
        // Abandons any fling or snap and discards the partial row, leaving the current item at
        // rest.
        scroller.forceFinished(true);
        settling = false;
        offset = 0;
    }

    private void settle() {
        settling = true;
        lastScrollerY = 0;
        // Scrolls by the rounded opposite of offset: an offset of 30.4 runs 0 to -30 over
        // SETTLE_MS, and the 0.4 left is cleared when the snap ends.
        scroller.startScroll(0, 0, 0, Math.round(-offset), SETTLE_MS);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While a fling or snap runs, applies only this frame's movement and asks for another
        // frame.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollItems(y - lastScrollerY);
            lastScrollerY = y;
            postInvalidate();
        } else if (!settling && !dragging && offset != 0) {
            settle();
        } else if (settling) {
            // The snap has ended; clear the rounding leftover and redraw at rest.
            settling = false;
            offset = 0;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declines the gesture when disabled or empty, so the events can go to other views.
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch halts a running fling or snap where it is, so the wheel can be
                // grabbed in mid-motion; offset is kept.
                scroller.forceFinished(true);
                settling = false;
                dragging = true;
                lastTouchY = event.getY();
                // Stops enclosing scrolling parents from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving down gives a positive delta, which turns the wheel toward
                // earlier items.
                scrollItems(event.getY() - lastTouchY);
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Velocity in px per second.
                velocityTracker.computeCurrentVelocity(1000);
                int vy = (int) velocityTracker.getYVelocity();
                // The tracker is released at each gesture end and obtained again on the next
                // event.
                velocityTracker.recycle();
                velocityTracker = null;
                lastScrollerY = 0;
                // The fling starts at 0 and is bounded to one full turn of items each way: 10
                // items of 100 px allow -1000..1000. computeScroll then turns its positions into
                // scrollItems calls.
                scroller.fling(0, 0, 0, vy, 0, 0, -itemHeight * itemsCount(), itemHeight * itemsCount());
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        // Width is the widest text plus label at the larger centre size, so any item fits in the
        // middle row.
        for (int i = 0; i < itemsCount(); i++) {
            String text = itemText(i);
            if (text != null) {
                width = Math.max(width, (int) Math.ceil(centerPaint.measureText(text + label)));
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        // Exactly visibleItems rows plus padding, so 5 rows of 40 px give 200 px.
        int height = visibleItems * itemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // One extra row is drawn past each edge so rows sliding in under offset are already there:
        // 5 visible items draw i = -3..3, seven rows.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = itemText(currentItem + i);
            if (text == null) {
                continue;
            }
            // Offset shifts every row by the same amount.
            float rowCenter = centerY + i * itemHeight + offset;
            boolean center = i == 0;
            TextPaint paint = center ? centerPaint : itemPaint;
            // Centres the glyphs vertically on the row; ascent is negative, so the baseline lands
            // below the centre.
            float baseline = rowCenter - (paint.ascent() + paint.descent()) / 2f;
            // Only the middle row carries the label.
            canvas.drawText(center ? text + label : text, centerX, baseline, paint);
        }
        // Two lines frame the middle row, which is the current item.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }
}
