/*
 * Draws a round colour swatch: a shadowed filled circle in the main colour with a white centre
 * dot, plus an optional rotating gradient ring. onMeasure derives every radius from the smaller
 * side of the view. startRotateAnim and stopRotateAnim switch mShowAnim and start one of two
 * self-reposting runnables. Those runnables step the ring angle and the white dot's radius and
 * call invalidate; onDraw then redraws from these fields. setMainColor should be called before the
 * first draw, since the fill and shadow colours start at 0.
 */
package com.ixnezo.view.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.galmevo.airplug.R;

public class ColorPickItemView extends View {

    /**
     * Milliseconds between animation frames; one 3.6 degree step per frame gives 100 frames per
     * full turn.
     */
    private final int POST_REFRESH_DELAY = 10;
    private final float ROTATE_ANGLE_SPACE = 3.6f;
    private final double SIZE_SMALL_CIRCAL = 0.375d;
    private final double SIZE_MAIN = 0.89d;
    private final double SIZE_OUT_CIRCAL = 0.96d;

    private Interpolator mInterpolator;
    private Paint mPaint;
    private Paint mAnimPaint;
    private int mWidth;
    private int mHeight;
    private int mAnimShaderColor = Color.RED;
    private int mMainColor;
    private int circleColor ;
    private int shadowColor ;
    private int mAnimRaius;
    private int mRotateRaius;
    private int mMinRadis;
    private int mMaxRadis;
    private int mSize;
    private boolean mShowAnim = false;
    private float mRoundAngle = 0f;
    private Matrix mShaderMatrix;

    public ColorPickItemView(Context context) {
        super(context, null);
        init();
    }

    public ColorPickItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public ColorPickItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Both runnables are removed first, so a running shrink and a running grow never update
     * mAnimRaius at the same time.
     */
    public void startRotateAnim() {
        if (!mShowAnim) {
            mShowAnim = true;
            removeCallbacks(mStopAnimRunnable);
            removeCallbacks(mRoundAnimRunnable);
            postDelayed(mRoundAnimRunnable, POST_REFRESH_DELAY);
        }
    }

    public void stopRotateAnim() {
        if (mShowAnim) {
            mShowAnim = false;
            removeCallbacks(mStopAnimRunnable);
            removeCallbacks(mRoundAnimRunnable);
            postDelayed(mStopAnimRunnable, POST_REFRESH_DELAY);
        }
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mAnimPaint = new Paint();
        mShaderMatrix = new Matrix();
        mAnimPaint.setAntiAlias(true);
        // mAnimShaderColor is the ring colour used until setMainColor replaces the shader.
        mAnimPaint.setShader(buildAnimShader(mAnimShaderColor));
        mAnimPaint.setStyle(Paint.Style.STROKE);
        mAnimPaint.setStrokeWidth(3.0f);
        mInterpolator = new LinearInterpolator();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // Worked example for a 200x240 view: mSize 200, mRotateRaius 192, mSize 178, mMaxRadis
        // (int)(89*0.375)=33, mMinRadis 16, mAnimRaius 33.
        mSize =  mHeight > mWidth ? mWidth : mHeight;
        mRotateRaius = (int) (mSize * SIZE_OUT_CIRCAL);
        mSize = (int) (mSize * SIZE_MAIN);
        mMaxRadis = (int) ((mSize / 2) * SIZE_SMALL_CIRCAL);
        mMinRadis = mMaxRadis / 2;
        mAnimRaius =  mMaxRadis ;
    }

    /**
     * A nonzero aimcolor overrides mainColor for the ring; 0 falls back to mainColor.
     */
    public void setMainColor(int mainColor,@Nullable int aimcolor) {
        mMainColor = mainColor;
        this.circleColor = aimcolor;
        setAnimColor(mMainColor);
        shadowColor = getResources().getColor(R.color.grey);
    }

    private void setAnimColor(int color) {
        if (circleColor!=0) {
            mAnimPaint.setColor(circleColor);
            mAnimPaint.setShader(buildAnimShader(circleColor));
        }else {
            mAnimPaint.setColor(color);
            mAnimPaint.setShader(buildAnimShader(color));
        }
        invalidate();
    }

    /**
     * The gradient is centred at the origin because both draw methods translate the canvas to the
     * view centre first. The -90 rotation moves the sweep's start to the top. The last stop is the
     * full colour.
     */
    private Shader buildAnimShader(int color) {
        mShaderMatrix.reset();
        mShaderMatrix.setRotate(-90);
        int colors[] = new int[4];
        colors[3] = color;
        colors[2] = color & 0x88FFFFFF;
        colors[1] = 0xFFFFFF;
        colors[0] = 0xFFFFFF;
        SweepGradient sGradient = new SweepGradient(0, 0, colors, null);
        sGradient.setLocalMatrix(mShaderMatrix);
        return sGradient;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shadow layer set in drawBack is applied to circles only under software rendering.
        setLayerType(View.LAYER_TYPE_SOFTWARE,mPaint);
        drawBack(canvas, mShowAnim);
        if (mShowAnim) {
            drawRoundAnim(canvas);
        }
    }

    /**
     * Reposts itself on both branches, so it runs until removeCallbacks. The int radius minus 3.6
     * truncates: 33, 29, 25, 21, 17, 13. It then stops shrinking because it is no longer above
     * mMinRadis.
     */
    private Runnable mRoundAnimRunnable = new Runnable() {
        @Override
        public void run() {
            mRoundAngle += ROTATE_ANGLE_SPACE;
            if (mAnimRaius > mMinRadis) {
                mAnimRaius -= ROTATE_ANGLE_SPACE;
            }

            invalidate();
            if (mRoundAngle >= 360) {
                postDelayed(this, POST_REFRESH_DELAY);
                mRoundAngle = 0;
            } else {
                postDelayed(this, POST_REFRESH_DELAY);
            }
        }
    };

    /**
     * Grows the centre dot back by 3 per frame after truncation. It stops reposting once
     * mAnimRaius passes mMaxRadis. The angle still advances but is not drawn, because mShowAnim is
     * already false.
     */
    private Runnable mStopAnimRunnable = new Runnable() {
        @Override
        public void run() {
            mRoundAngle += ROTATE_ANGLE_SPACE;
            if (mAnimRaius <= mMaxRadis) {
                mAnimRaius += ROTATE_ANGLE_SPACE;
                invalidate();
                postDelayed(this, POST_REFRESH_DELAY);
            }
        }
    };

    private void drawBack(Canvas canvas, boolean mShowAnim) {
        canvas.save();
        canvas.translate(mWidth / 2, mHeight / 2);
        mPaint.setShadowLayer(6, 0, 0, shadowColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mMainColor);
        // While animating, the fill shrinks to the 0.89 size so the rotating ring drawn at
        // mRotateRaius/2 shows around it.
        if (mShowAnim) {
            canvas.drawCircle(0, 0, mSize / 2, mPaint);
        } else {
            canvas.drawCircle(0, 0, mRotateRaius / 2, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.white));
        canvas.drawCircle(0, 0, mAnimRaius, mPaint);
        canvas.restore();
    }

    private void drawRoundAnim(Canvas canvas) {
        float angle = mRoundAngle;
        // With the linear interpolator, fac equals angle/360, so the drawn angle equals
        // mRoundAngle.
        float fac = mInterpolator.getInterpolation(angle / 360);
        angle = fac * 360;
        canvas.save();
        canvas.translate(mWidth / 2, mHeight / 2);
        canvas.rotate(angle);
        canvas.drawCircle(0, 0, mRotateRaius / 2, mAnimPaint);
        canvas.restore();
    }
}
