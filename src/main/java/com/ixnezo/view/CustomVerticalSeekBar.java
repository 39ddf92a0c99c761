/*
 * A vertical slider view that draws a rounded background track, a rounded fill rising from the
 * bottom to the current level, and a shadowed circular thumb, all in coordinates centred on the
 * view. onMeasure passes the size to initRect, which sets halfH and halfW, fills in unset sizes
 * and lays out the track, fill and thumb rectangles. moveToPoint is the one place that clamps a
 * vertical position and moves the fill top and the thumb to it. Touch moves and lifts go through
 * moveToPoint and then callListener, which turns the fill top back into progress with
 * coor2Progress, while setProgress goes the other way through progress2Coor; progress 0 is at the
 * bottom and maxProgress at the top.
 */
package com.ixnezo.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomVerticalSeekBar extends View
{
    /**
     * Smallest change in progress that updates currentProgress and reaches the change listener
     * during a drag.
     */
    private static final int MOVE_PROCESS_SPACE = 1;
    private static final int DEFAULT_PROGRESS_SIZE = 3;
    /**
     * Sentinel for an unset thumb radius; initRect replaces it with 65% of the half width.
     */
    private static final int DEFAULT_THUMB_SIZE = -1;
    private static final int DEFAULT_MAX_PROGRESS = 100;
    private static final int DEFAULT_THUMB_COLOR = 0xFFFFFFFF;
    private static final int DEFAULT_PROGRESS_COLOR = 0xFF3E9CDE; 
    private static final int DEFAULT_FBD_COLOR = 0xFF333333;
    private static final int DEFAULT_BGCOLOR = 0xFF808080;
    private static final int DEFAULT_SHADOW_RADIU = 5;
    private static final int DEFAULT_SHADOW_X = 0;
    private static final int DEFAULT_SHADOW_Y = 0;
    private static final int DEFAULT_SHADOW_COLOR = 0x88000000;
    /**
     * Fraction of the half height the thumb may travel from the centre in each direction;
     * setProgressOffset accepts only 0.5 to 1.
     */
    private static final float DEFAULT_PROGRESS_OFFSET = 0.8F;
    /**
     * Pixels the track and fill extend past each end of the thumb travel.
     */
    private static final float DEFAULT_THUMB_OFFSET = 15F;
    private boolean isEnable = true;
    /**
     * Subtracted from the thumb radius for the thumb rectangle's left and right in initRect, which
     * also sets the drawn circle's radius, since onDraw uses half the rectangle width.
     */
    private int touchOffset = 10;
    private float progressOffset = DEFAULT_PROGRESS_OFFSET;
    private float thumbOffset = DEFAULT_THUMB_OFFSET;
    private int maxProgress = DEFAULT_MAX_PROGRESS;
    private int themeColor = DEFAULT_PROGRESS_COLOR; 
    private int fbdColor = DEFAULT_FBD_COLOR;
    private int bgProgressColor = DEFAULT_BGCOLOR;
    private int thumbColor = DEFAULT_THUMB_COLOR;
    private int shadowRadiu = DEFAULT_SHADOW_RADIU;
    private int shadowX = DEFAULT_SHADOW_X;
    private int shadowY = DEFAULT_SHADOW_Y;
    private int shadowColor = DEFAULT_SHADOW_COLOR;
    private int thumbRadius = DEFAULT_THUMB_SIZE;
    /**
     * The value 3 doubles as "unset" for both widths, so initRect replaces it with 6% of the half
     * width even when 3 was set deliberately.
     */
    private int bgProgressWidth = DEFAULT_PROGRESS_SIZE;
    private int progressWidth = DEFAULT_PROGRESS_SIZE;
    private int bgCorner = DEFAULT_PROGRESS_SIZE;
    private int progressCorner = DEFAULT_PROGRESS_SIZE;

    /**
     * Fill rectangle in centre-relative coordinates; its top follows the thumb and its left, right
     * and bottom come from initRect.
     */
    private Rect proRc;

    private Rect bgRc;

    /**
     * Thumb rectangle; initRect sets its left and right, moveToPoint its top and bottom.
     */
    private Rect tRc;

    private GradientDrawable progressDrawable; 

    private GradientDrawable backgroundDrawable;
    private CustomSeekBarProgressListener changeListener = null;
    private CustomSeekBarProgressListener changeFinishListener = null;
    private boolean isPrepearToMove = false;
    private int currentProgress;
    private Paint paint;
    /**
     * Half the measured height and width, used to move touch points to the centre origin and to
     * scale the progress mapping; both stay 0 until a measure with a positive size.
     */
    private int halfH;
    private int halfW;
    public CustomVerticalSeekBar(Context context)
    {
        super(context);
        initView(context);
    }

    public CustomVerticalSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView(Context context)
    {
        // A software layer is used where supported so the paint's shadow layer is rendered around
        // the thumb circle.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
        {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        progressDrawable = new GradientDrawable();
        progressDrawable.setShape(GradientDrawable.RECTANGLE);
        progressDrawable.setColor(themeColor);
        tRc = new Rect();
        bgRc = new Rect();
        proRc = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(thumbColor);
        paint.setShadowLayer(shadowRadiu, shadowX, shadowY, shadowColor);
        
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.save();
        // Moves the origin to the centre to match the centre-relative bounds set by initRect and
        // moveToPoint.
        canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
        
        // Colour and corner radii are pushed into the drawables on every frame before drawing.
        backgroundDrawable.setColor(bgProgressColor);
        backgroundDrawable.setCornerRadius(bgCorner);
        backgroundDrawable.draw(canvas);
        progressDrawable.setCornerRadius(progressCorner);
        progressDrawable.draw(canvas);
        // The circle is centred on the thumb rectangle, with a radius of half its width, so
        // thumbRadius minus touchOffset.
        canvas.drawCircle(tRc.centerX(), tRc.centerY(), tRc.width() / 2, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (isEnable)
        {
            // Points become centre-relative so they share a frame with the rectangles; only y
            // matters, as moveToPoint ignores x.
            float x = event.getX() - halfW;
            float y = event.getY() - halfH;
            // ACTION_DOWN is not handled, so a press alone does not move the thumb; the first move
            // does, wherever the finger is.
            switch (event.getAction())
            {
                case MotionEvent.ACTION_MOVE:
                    moveToPoint(x, y);
                    callListener(proRc.top, false);
                    break;
                case MotionEvent.ACTION_UP:
                    moveToPoint(x, y);
                    callListener(proRc.top, true);
                    break;
            }
        }
        // Returning true even when disabled keeps the rest of the gesture coming here and stops it
        // reaching views behind.
        return true;
    }

    private void callListener(int coor, boolean isFinish)
    {
        // Progress is read from the fill top; with halfH 200, offset 0.8 and max 100, a top of 0
        // gives 50.
        int progress = coor2Progress(coor);
        int spacedistance = Math.abs(currentProgress - progress);
        if (spacedistance >= MOVE_PROCESS_SPACE)
        {
            currentProgress = progress;
            if (!isFinish && changeListener != null)
            {
                changeListener.seekBarProgressListener(progress);
            }
        }
        // The finish listener gets the value even when unchanged, and only when one is set does
        // setProgress snap the thumb to the exact position of that whole value.
        if (isFinish && changeFinishListener != null)
        {
            changeFinishListener.seekBarProgressListener(progress);
            setProgress(progress);
        }
    }

    /**
     * Disabling only swaps the fill colour to fbdColor and makes onTouchEvent ignore input;
     * setProgress still moves the thumb.
     */
    public void setSeekBarEnable(boolean enable)
    {
        if (isEnable != enable)
        {
            isEnable = enable;
            int seekbarColor = enable ? themeColor : fbdColor;
            progressDrawable.setColor(seekbarColor);
            invalidate();
        }
    }

    public void setThumbColor(int color)
    {
        paint.setColor(color);
        thumbColor = color;
    }

    public int getShadowRadiu()
    {
        return shadowRadiu;
    }

    /**
     * Each shadow setter reapplies the whole shadow layer, which also turns the shadow back on
     * after setThumbShadowEnable(false).
     */
    public void setShadowRadiu(int shadowRadiu)
    {
        this.shadowRadiu = shadowRadiu;
        paint.setShadowLayer(shadowRadiu, shadowX, shadowY, shadowColor);
    }

    public int getShadowX()
    {
        return shadowX;
    }

    public void setShadowX(int shadowX)
    {
        this.shadowX = shadowX;
        paint.setShadowLayer(shadowRadiu, shadowX, shadowY, shadowColor);
    }

    public int getShadowY()
    {
        return shadowY;
    }

    public void setShadowY(int shadowY)
    {
        this.shadowY = shadowY;
        paint.setShadowLayer(shadowRadiu, shadowX, shadowY, shadowColor);
    }

    public int getShadowColor()
    {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor)
    {
        this.shadowColor = shadowColor;
        paint.setShadowLayer(shadowRadiu, shadowX, shadowY, shadowColor);
    }

    public void setThumbShadowEnable(boolean shadow)
    {
        if (shadow)
        {
            paint.setShadowLayer(shadowRadiu, shadowX, shadowY, shadowColor);
        }
        else
        {
            paint.clearShadowLayer();
        }
    }

    public void setBgCorner(int bgCorner)
    {
        this.bgCorner = bgCorner;
        backgroundDrawable.setCornerRadius(bgCorner);
    }

    public void setProgressCorner(int progressCorner)
    {
        this.progressCorner = progressCorner;
        progressDrawable.setCornerRadius(progressCorner);
    }

    /**
     * Used for the thumb's height at the next moveToPoint and for its width only at the next
     * initRect.
     */
    public void setThumbRadius(int thumbRadius)
    {
        this.thumbRadius = thumbRadius;
    }

    /**
     * Stored as the track half width, so the track spans from minus to plus this value, rebuilt at
     * the next measure.
     */
    public void setBgProgressHalfWidth(int bgProgressHalfWidth)
    {
        this.bgProgressWidth = bgProgressHalfWidth;
    }

    public void setProgressWidth(int progressWidth)
    {
        this.progressWidth = progressWidth;
    }

    /**
     * The alpha byte is forced opaque, and the fill takes the colour at once, even while disabled.
     */
    public void setBarColor(int color)
    {
        this.themeColor = 0xFF000000 | color;
        progressDrawable.setColor(themeColor);
    }

    /**
     * Only stored; it reaches the fill when setSeekBarEnable(false) next changes state.
     */
    public void setBarFbdColor(int color)
    {
        this.fbdColor = color;
    }

    public void setProgressChangeFinishListener(CustomSeekBarProgressListener listener)
    {
        this.changeFinishListener = listener;
    }

    public void setProgressChangeListener(CustomSeekBarProgressListener listener)
    {
        this.changeListener = listener;
    }

    public void setMaxProgress(int maxProgress)
    {
        if (maxProgress > 0)
        {
            this.maxProgress = maxProgress;
        }
    }

    /**
     * Out-of-range values are ignored rather than clamped, and no listener is called; 25 of 100
     * with halfH 200 and offset 0.8 lands at y 80.
     */
    public void setProgress(int progress)
    {
        if (isPrepearToMove || progress < 0 || progress > maxProgress)
        {
            return;
        }
        currentProgress = progress;
        moveToPoint(0, progress2Coor(progress));
    }

    public void setProgressOffset(float offset)
    {
        // Values outside 0.5 to 1 are ignored; the mapping uses the new value at once, the track
        // length only after the next initRect.
        if (offset >= 0.5f && offset <= 1)
        {
            progressOffset = offset;
        }
    }

    public void setThumbOffset(float offset)
    {
        thumbOffset = offset;
    }

    public int getProgress()
    {
        return currentProgress;
    }

    public interface CustomSeekBarProgressListener
    {
        void seekBarProgressListener(int progress);
    }
    
    protected int coor2Progress(float coor)
    {
        // Distance above the bottom of travel, which sits at +halfH*progressOffset since y grows
        // downward; with halfH 200 and offset 0.8, coor -160 gives 320, which maps to maxProgress,
        // and 160 gives 0.
        float realProgress = halfH * progressOffset - coor;
        int progress = Math.round(maxProgress * realProgress / (2 * halfH * progressOffset));
        return progress;     
    }
    
    protected float progress2Coor(int progress)
    {
        // Inverse of coor2Progress, computed in float from left to right, so progress/maxProgress
        // is never truncated as integers.
        float realCoor = 2 * halfH * progressOffset * progress / maxProgress;
        float coor =  halfH * progressOffset - realCoor;
        return coor;
    }

    private boolean clickOnThumb(int x, int y)
    {
        return tRc.contains(x, y);
    }

    private void moveToPoint(float x, float y)
    {
        // The limit is truncated to an int, e.g. 200*0.8 gives 160, so y is held within -160 to
        // 160.
        int temtH = (int) (halfH * progressOffset);
        if (y > temtH)
        {
            y = temtH;
        }
        else if (y < -temtH)
        {
            y = -temtH;
        }
        // The thumb rectangle is 2*thumbRadius tall, while its width from initRect is
        // 2*touchOffset smaller.
        tRc.top = (int) y - thumbRadius;
        tRc.bottom = (int) (thumbRadius + y);
        proRc.top = (int) y;
        // Only the fill's bounds change here; the track keeps the bounds set in initRect.
        progressDrawable.setBounds(proRc);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // With no size given at all the current size is kept, which is 0 before the first layout,
        // and initRect then does nothing; an exact or at-most size is taken whole.
        int width = widthMode != MeasureSpec.UNSPECIFIED ? widthSize : getWidth();
        int height = heightMode != MeasureSpec.UNSPECIFIED ? heightSize : getHeight();
        initRect(width, height);
        setMeasuredDimension(width, height);
    }

    private void initRect(int width, int height)
    {
        if (width > 0 && height > 0)
        {
            halfH = (int) ((double) (height) * 0.5);
            halfW = (int)((double) (width) * 0.5);
            // Sizes still at their sentinels are derived from the half width; with width 60, halfW
            // 30 gives a radius of 19 and widths of 2.
            if (thumbRadius == DEFAULT_THUMB_SIZE)
            {
                thumbRadius = (int) (halfW * 0.65f);
            }
            if (bgProgressWidth == DEFAULT_PROGRESS_SIZE)
            {
                bgProgressWidth = Math.round(halfW * 0.06f);
            }
            if(progressWidth == DEFAULT_PROGRESS_SIZE)
            {
                progressWidth = Math.round(halfW * 0.06f);
            }

            tRc.top = -(thumbRadius - touchOffset);
            tRc.left = -(thumbRadius - touchOffset);
            tRc.right = (thumbRadius - touchOffset);
            tRc.bottom = (thumbRadius - touchOffset);
            
            // With height 400 and offset 0.8, halfH is 200, so the track spans -175 to 175
            // including thumbOffset 15, and the fill shares that bottom.
            bgRc.top = -(int)(halfH*progressOffset + thumbOffset);
            bgRc.left = -bgProgressWidth;
            bgRc.right = -bgRc.left;
            bgRc.bottom = -bgRc.top;
            
            proRc.left = -progressWidth;
            proRc.right = progressWidth;
            proRc.bottom = (int)(halfH*progressOffset + thumbOffset);
            
            backgroundDrawable.setBounds(bgRc);
            // The fill top and the thumb stand at the current progress.
            moveToPoint(0, progress2Coor(currentProgress));
        }
    }

}
