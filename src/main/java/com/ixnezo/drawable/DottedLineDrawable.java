/*
 * Paints a view background: a fill while the view is pressed (if enabled), then lines along the
 * chosen sides, dotted or solid. Each setter changes a paint or a flag and calls invalidateSelf,
 * and dash settings are rebuilt whenever the stroke width or dotted flag changes. Pressed state
 * arrives through onStateChange, because isStateful reports true.
 */
package com.ixnezo.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A background of lines along chosen sides of a view, dotted or solid, optionally filled with a
 * colour while the view is pressed.
 */
public class DottedLineDrawable extends Drawable {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pressedPaint = new Paint();
    private final float density;
    private boolean dotted = true;
    private boolean pressedEnable = false;
    private boolean pressed = false;
    /**
     * All four sides start false, so nothing but the pressed fill is drawn until setDrawDottedLine
     * is called.
     */
    private boolean left, top, right, bottom;

    public DottedLineDrawable(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);
        linePaint.setColor(0xFFD0D0D0);
        applyDash();
    }

    public void setDottedLineEnable(boolean enable) {
        dotted = enable;
        applyDash();
        invalidateSelf();
    }

    /** While pressed, the area is filled with color (when enable). */
    public void setStatePressed(boolean enable, int color) {
        pressedEnable = enable;
        pressedPaint.setColor(color);
        invalidateSelf();
    }

    public void setDrawDottedLine(boolean left, boolean top, boolean right, boolean bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        invalidateSelf();
    }

    public void setStrokeWidth(int width) {
        linePaint.setStrokeWidth(width);
        // The dash length depends on the stroke width, so the dash is rebuilt here.
        applyDash();
        invalidateSelf();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidateSelf();
    }

    /** Makes this drawable the view's background. */
    public void setTargetViewDrawable(View view) {
        view.setBackgroundDrawable(this);
    }

    private void applyDash() {
        if (dotted) {
            // Dash and gap are equal, at least the stroke width and at least 2 dp; e.g. density 3
            // and width 1 give 6 px dashes, and width 8 gives 8 px dashes.
            float dash = Math.max(linePaint.getStrokeWidth(), 2 * density);
            linePaint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));
        } else {
            linePaint.setPathEffect(null);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The fill is drawn before the lines so it never covers them.
        if (pressedEnable && pressed) {
            canvas.drawRect(b, pressedPaint);
        }
        // Lines are inset by half the stroke so the whole stroke stays inside the bounds; e.g.
        // width 2 puts the left line at left+1, covering left to left+2.
        float half = linePaint.getStrokeWidth() / 2f;
        Path path = new Path();
        if (left) {
            path.moveTo(b.left + half, b.top);
            path.lineTo(b.left + half, b.bottom);
        }
        if (top) {
            path.moveTo(b.left, b.top + half);
            path.lineTo(b.right, b.top + half);
        }
        if (right) {
            path.moveTo(b.right - half, b.top);
            path.lineTo(b.right - half, b.bottom);
        }
        if (bottom) {
            path.moveTo(b.left, b.bottom - half);
            path.lineTo(b.right, b.bottom - half);
        }
        canvas.drawPath(path, linePaint);
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the framework call onStateChange on press and release.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean now = false;
        for (int s : state) {
            if (s == android.R.attr.state_pressed) {
                now = true;
            }
        }
        // Reports a change, and redraws, only when the pressed flag actually flips.
        if (now != pressed) {
            pressed = now;
            invalidateSelf();
            return true;
        }
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter affect only the lines, not the pressed fill.
        linePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        linePaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Gaps between dashes leave parts of the bounds transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
