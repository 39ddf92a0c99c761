/*
 * Draws a dimmed overlay over the whole window that leaves one band bright, and animates a finger
 * bitmap sliding across that band. setHightLightArea stores the geometry, finger resource and tip
 * in fields that the inner GuideView reads each time it draws. It has to be called before display,
 * which builds the view and decodes the finger once. display adds the view to the decor view and
 * starts an endlessly repeating 0-to-1 animator whose value moves the finger and whose repeats run
 * the caller's callback.
 */
package com.ixnezo.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A one-time guide over a page: the screen is dimmed except one band (the highlighted area), a
 * finger image slides left across the band again and again with a tip below it. Each slide runs
 * the display callback, so the page can show what the gesture does. A tap ends the guide.
 */
public class NewFeatureGuideUtils {
    /**
     * ARGB black with alpha 0xB0 (176 of 255), about 69% opaque.
     */
    private static final int DIM_COLOR = 0xB0000000;
    private static final long SLIDE_MS = 1500;

    private final Activity activity;
    private GuideView guideView;
    private ValueAnimator animator;
    /**
     * Set by setHightLightArea and read by GuideView; fingerResId is read only when the view is
     * built, so changing it after display leaves the finger unchanged.
     */
    private int top, bottom, width, slideDistance, fingerResId;
    private String tip;

    public NewFeatureGuideUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * The band from top to bottom (window pixels) and width wide is left bright; the finger
     * (fingerResId) slides slideDistance pixels to the left over it; tip is written below it.
     */
    public void setHightLightArea(int top, int bottom, int width, int slideDistance, int fingerResId, String tip) {
        this.top = top;
        this.bottom = bottom;
        this.width = width;
        this.slideDistance = slideDistance;
        this.fingerResId = fingerResId;
        this.tip = tip;
    }

    public void display(final Runnable onEachSlide) {
        // While a guide is shown a second call returns at once, so the earlier callback stays in
        // use.
        if (guideView != null) {
            return;
        }
        guideView = new GuideView(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(guideView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SLIDE_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (guideView != null) {
                    guideView.progress = (Float) animation.getAnimatedValue();
                    guideView.invalidate();
                }
            }
        });
        // onAnimationRepeat fires at the start of each later cycle but not the first, which is why
        // display also runs the callback itself right after start.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (onEachSlide != null) {
                    onEachSlide.run();
                }
            }
        });
        animator.start();
        if (onEachSlide != null) {
            onEachSlide.run();
        }
    }

    public boolean isShown() {
        return guideView != null;
    }

    /**
     * Each step checks for null, so a call when nothing is shown does nothing; afterwards display
     * can show the guide again.
     */
    public void dissmiss() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (guideView != null) {
            ViewGroup parent = (ViewGroup) guideView.getParent();
            if (parent != null) {
                parent.removeView(guideView);
            }
            guideView = null;
        }
    }

    private class GuideView extends View {
        private final Paint dimPaint = new Paint();
        private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final Bitmap finger;
        float progress = 0f;

        GuideView(Context context) {
            super(context);
            dimPaint.setColor(DIM_COLOR);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
            finger = fingerResId != 0 ? BitmapFactory.decodeResource(context.getResources(), fingerResId) : null;
            setClickable(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            // Three rectangles dim everything except x from 0 to width and y from top to bottom;
            // when width reaches the view's width the whole band stays bright.
            canvas.drawRect(0, 0, w, top, dimPaint);
            canvas.drawRect(0, bottom, w, h, dimPaint);
            if (width < w) {
                canvas.drawRect(width, top, w, bottom, dimPaint);
            }
            if (finger != null) {
                // The finger starts at three quarters of the band width and moves left by
                // slideDistance times progress, e.g. width 800 and distance 400 give x 600 at the
                // start, 400 halfway and 200 at the end; its top edge sits at the band's vertical
                // middle.
                int x = (int) (width * 0.75f - slideDistance * progress);
                int y = top + (bottom - top) / 2;
                canvas.drawBitmap(finger, null, new Rect(x, y, x + finger.getWidth(), y + finger.getHeight()), null);
            }
            if (tip != null) {
                // Text wraps to 4/5 of the view width, and the shift by w/10 centres that column,
                // e.g. a 1000 px view writes from x 100 to 900.
                StaticLayout layout = new StaticLayout(tip, textPaint, w * 4 / 5, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                canvas.save();
                canvas.translate(w / 10f, bottom + (finger != null ? finger.getHeight() : 0) + textPaint.getTextSize());
                layout.draw(canvas);
                canvas.restore();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only lifting the finger ends the guide; posting defers the removal until this touch
            // event has been dispatched.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        dissmiss();
                    }
                });
            }
            // Consuming every event, ACTION_DOWN included, keeps the gesture coming here so
            // ACTION_UP arrives, and stops touches reaching the page below.
            return true;
        }
    }
}
