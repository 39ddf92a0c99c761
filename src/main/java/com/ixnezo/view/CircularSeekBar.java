/*
 * Draws a 240-degree circular dial with a draggable value knob and minus/plus buttons below it,
 * and hosts one child view in its centre. onMeasure derives the centre, the ring radii and the
 * child area from the smaller side. dispatchDraw paints the grey track, the coloured progress
 * wedge, a white inner disc, the knob labelled with the value, and the two button bitmaps, and it
 * stores the button centres that onTouchEvent later hit-tests. The value is kept as an offset from
 * the minimum in cir_process, so the shown value is offset + min. Dragging reports each change to
 * the seek listener, releasing on the ring reports to the finish listener, and button taps step
 * the offset by one through the click listeners.
 */
package com.ixnezo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ixnezo.utils.MyUtils;
import com.galmevo.airplug.R;

public class CircularSeekBar extends ViewGroup {
    private int CIRCLE_MAIN_CLOLR_OFF = Color.GRAY;
    /**
     * Canvas angle (degrees clockwise from 3 o'clock) where the track begins. The usable sweep is
     * (270 - startAngle) * 2, so 150 gives 240 degrees ending at 30, symmetric about the top and
     * leaving the gap at the bottom where the buttons sit.
     */
    private int startAngle = 150;

    private OnSeekChangeListener mListener;

    /**
     * Fill paint for the progress wedge; every draw resets its colour from smallCircleColor, or to
     * grey when disabled.
     */
    private Paint circleColor;
    /**
     * Paints the inner disc that covers the wedges' centres, so only a band of barWidth remains
     * visible.
     */
    private Paint innerColor;
    /**
     * Paint for the full grey track drawn under the progress wedge.
     */
    private Paint circleRing;
    private Paint pSmallCircleInt;

    private RectF rect;
    /**
     * Ring thickness in pixels; onMeasure reads it, so a change applies at the next measure pass.
     */
    private int barWidth = 15;
    private int height;
    private int width;
    private float left;
    private float top = 30;
    private float right;
    private float bottom = 20;
    private float cy;
    private float cx;
    /**
     * Set in dispatchDraw and read by moved(), so drag handling relies on at least one prior draw.
     */
    private int intervalAngle;

    /**
     * Pixels by which the touch band reaches past each edge of the ring; the default 100 makes the
     * band generous.
     */
    private float adjustmentFactor = 100F;
    private float innerRadius;
    private float outerRadius;

    private ClickMinusListener clickMinusListener;
    private ClickPlusListener clickPlusListener;
    private FinishProgressListener changeFinishListener;

    private Paint pSmallCircleOut;
    private int smallCircleColor = Color.RED;

    private float smallCircleR = 40;// 小圆的半径 同两个被选的圆的半径

    private float processItem;

    private boolean leftEnable = true;
    private boolean rightEnable = true;
    private boolean allEnable = true;// 整个按钮是否可用
    private boolean leftPressed = false;
    private boolean rightPressed = false;
    /**
     * Centres of the minus (left) and plus (right) buttons, written by drawSamllCircls and
     * hit-tested by moved(); they are zero until the first draw.
     */
    private float startLeftX, startLeftY, endRightX, endRightY;
    float startX;
    float startEndY;
    float endX;
    private Bitmap bitmap_minus, bitmap_plus;
    private Bitmap bitmap_minus_disable, bitmap_plus_disable;
    private Rect centerChildViewArea;
    /**
     * Offset from cir_process_min, kept within 0..(max - min); the default 20 with min 30 shows
     * 50.
     */
    private float cir_process = 20f;// 内部进度值
    private float cir_angle;// process旋转角度
    private float cir_process_min = 30;
    private float cir_process_max = 60;
    /**
     * Computed as 240 / (max - min), which is 8 degrees per unit with the defaults 30..60.
     */
    private float cir_process_item_angle;// 每1度对应的角度
    private float smallcircle_offangle = 60f;
    private Context mContext;

    /**
     * Receives the shown value (offset + min, truncated to int) for each accepted drag position;
     * button taps do not call it.
     */
    public interface OnSeekChangeListener {
        public void onProgressChange(CircularSeekBar view, int newProgress);
    }

    public interface ClickMinusListener {
        public void clickMinusListener();
    }

    public interface ClickPlusListener {
        public void clickPlusListener();
    }

    /**
     * Receives the shown value as a float when a touch is released on the ring band.
     */
    public interface FinishProgressListener {
        public void finishProgressListener(float current_progress);
    }

    /**
     * Each of the three constructors sets up the same paints, a no-op seek listener and the button
     * bitmaps; mContext is assigned before initDrawable because decoding needs it.
     */
    public CircularSeekBar(Context context) {
        super(context);
        circleColor = new Paint();
        innerColor = new Paint();
        circleRing = new Paint();
        mListener = new OnSeekChangeListener() {

            @Override
            public void onProgressChange(CircularSeekBar view, int newProgress) {
            }
        };
        circleColor.setColor(smallCircleColor);
        innerColor.setColor(Color.WHITE);
        circleRing.setColor(CIRCLE_MAIN_CLOLR_OFF);

        circleColor.setAntiAlias(true);
        innerColor.setAntiAlias(true);
        circleRing.setAntiAlias(true);

        circleColor.setStrokeWidth(5.0f);
        innerColor.setStrokeWidth(5.0f);
        circleRing.setStrokeWidth(15.0f);

        circleColor.setStyle(Style.FILL);

        rect = new RectF();

        clickMinusListener = null;
        clickPlusListener = null;
        changeFinishListener = null;
        mContext = context;
        initDrawable();
    }

    /**
     * Same setup as the one-argument constructor.
     */
    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        circleColor = new Paint();
        innerColor = new Paint();
        circleRing = new Paint();
        mListener = new OnSeekChangeListener() {

            @Override
            public void onProgressChange(CircularSeekBar view, int newProgress) {
            }
        };
        circleColor.setColor(smallCircleColor);
        innerColor.setColor(Color.WHITE);
        circleRing.setColor(CIRCLE_MAIN_CLOLR_OFF);

        circleColor.setAntiAlias(true);
        innerColor.setAntiAlias(true);
        circleRing.setAntiAlias(true);

        circleColor.setStrokeWidth(5.0f);
        innerColor.setStrokeWidth(5.0f);
        circleRing.setStrokeWidth(15.0f);

        circleColor.setStyle(Style.FILL);

        rect = new RectF();

        clickMinusListener = null;
        clickPlusListener = null;
        changeFinishListener = null;
        mContext = context;
        initDrawable();
    }

    /**
     * Same setup as the one-argument constructor.
     */
    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        circleColor = new Paint();
        innerColor = new Paint();
        circleRing = new Paint();
        mListener = new OnSeekChangeListener() {

            @Override
            public void onProgressChange(CircularSeekBar view, int newProgress) {
            }
        };
        circleColor.setColor(smallCircleColor);
        innerColor.setColor(Color.WHITE);
        circleRing.setColor(CIRCLE_MAIN_CLOLR_OFF);

        circleColor.setAntiAlias(true);
        innerColor.setAntiAlias(true);
        circleRing.setAntiAlias(true);

        circleColor.setStrokeWidth(5.0f);
        innerColor.setStrokeWidth(5.0f);
        circleRing.setStrokeWidth(15.0f);

        circleColor.setStyle(Style.FILL);

        rect = new RectF();

        clickMinusListener = null;
        clickPlusListener = null;
        changeFinishListener = null;
        mContext = context;
        initDrawable();
    }

    public void setSmallCircleR(float finalR) {
        this.smallCircleR = finalR;
    }

    public void setAllEnable(boolean enable) {
        this.allEnable = enable;
    }

    /**
     * Smaller measured side, the same value onMeasure sizes the dial from; zero before the first
     * measure.
     */
    public int getChildViewWidth() {
        if (width > height)
            return height;
        else
            return width;
    }

    // 设置进度
    public void setCirProcess(float c_process) {
        // Clamps to [min, max] and stores the offset from the current min, e.g. 65 with 30..60
        // becomes 60 and is stored as 30. Because the offset is relative to min, set min and max
        // first; a later min change shifts the shown value.
        if (c_process < cir_process_min) {
            c_process = cir_process_min;
        }
        if (c_process > cir_process_max) {
            c_process = cir_process_max;
        }
        cir_process = c_process - cir_process_min;

        invalidate();
    }

    /**
     * Neither re-clamps nor redraws; max must stay above min, since the per-unit angle divides by
     * their difference.
     */
    public void setCirMinProcess(float c_process_min) {
        this.cir_process_min = c_process_min;
    }

    public void setCirMaxProcess(float c_process_max) {
        this.cir_process_max = c_process_max;
    }

    /**
     * Adds min back to the stored offset.
     */
    public float getCirProcessShow() {
        return cir_process + cir_process_min;
    }

    /**
     * Decodes the enabled and disabled minus/plus bitmaps; drawSamllCircls places the buttons and
     * moved() hit-tests them from these sizes.
     */
    public void initDrawable() {
        bitmap_minus = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.chiffo_minus);
        bitmap_plus = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.chiffo_plus);

        bitmap_minus_disable = BitmapFactory.decodeResource(
                mContext.getResources(), R.drawable.oper_minus);
        bitmap_plus_disable = BitmapFactory.decodeResource(
                mContext.getResources(), R.drawable.oper_add);

    }

    /**
     * Only stores the colour; dispatchDraw applies it to the wedge and the knob outline on the
     * next draw.
     */
    public void setSmallCircleColor(int color) {
        this.smallCircleColor = color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth();// 获取宽
        height = getMeasuredHeight();// 获取高
        int view_width = 0;
        if (width > height)
            view_width = height;
        else
            view_width = width;
        // For 400 x 400 px this gives cx 200 and cy 240, the centre shifted 40 px below the
        // vertical middle.
        cx = width / 2;
        cy = height / 2 + 40;

        // Half of the smaller side less the knob radius and 4 px: for 400 px with smallCircleR 40,
        // outerRadius = (400 - 40 - 4) / 2 = 178 and innerRadius = 163.
        outerRadius = (view_width - smallCircleR - 4.0f) / 2.0f;
        innerRadius = outerRadius - barWidth;

        left = cx - outerRadius;
        right = cx + outerRadius;
        top = cy - outerRadius;
        bottom = cy + outerRadius;

        // Bounding square of the outer circle, shared by the track and progress arcs.
        rect.set(left, top, right, bottom);

        // Square of side 2 * innerRadius that onLayout gives to the first child, offset by
        // barWidth toward the top-left.
        centerChildViewArea = new Rect();
        centerChildViewArea.set((int) (cx - innerRadius - barWidth),
                (int) (cy - innerRadius - barWidth),
                (int) (cx + innerRadius - barWidth),
                (int) (cy + innerRadius - barWidth));
    }

    /**
     * Paints the dial before super.dispatchDraw, so the child is drawn on top of the white inner
     * disc.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // (270 - 150) * 2 = 240 with the default startAngle.
        intervalAngle = (270 - startAngle) * 2;

        // 准备小圆的画笔
        setSamllCircle(canvas);

        // 画大圆环
        canvas.drawArc(rect, startAngle, 240, true, circleRing);
        // 求出每1度的值
        cir_process_item_angle = intervalAngle
                / (cir_process_max - cir_process_min);
        // Progress sweep in degrees: offset 20 at 8 degrees per unit gives 160.
        cir_angle = cir_process * cir_process_item_angle;
        if (allEnable)
            circleColor.setColor(smallCircleColor);
        else
            circleColor.setColor(CIRCLE_MAIN_CLOLR_OFF);
        // Both arcs use useCenter, so they are wedges; the inner disc drawn next hides their
        // centres and leaves a ring.
        if (cir_angle <= 240)
            canvas.drawArc(rect, startAngle, cir_angle, true, circleColor);
        // 画内圆
        canvas.drawCircle(cx, cy, innerRadius, innerColor);
        // Knob and buttons come last so they lie over the ring.
        drawMarkerAtProgress(canvas);
        canvas.restore();
        super.dispatchDraw(canvas);
    }

    /**
     * Rebuilds both knob paints on each draw; drawSlideCircle switches the outline paint to fill
     * with a text size, and rebuilding here restores the stroke for the next frame.
     */
    private void setSamllCircle(Canvas canvas) {
        pSmallCircleOut = new Paint();

        if (allEnable)
            pSmallCircleOut.setColor(smallCircleColor);
        else
            pSmallCircleOut.setColor(CIRCLE_MAIN_CLOLR_OFF);
        pSmallCircleOut.setStrokeWidth(5.0f);
        pSmallCircleOut.setStyle(Style.STROKE);
        pSmallCircleOut.setAntiAlias(true);

        pSmallCircleInt = new Paint();
        pSmallCircleInt.setColor(Color.WHITE);
        pSmallCircleInt.setStyle(Style.FILL);
        pSmallCircleInt.setAntiAlias(true);
    }

    // 画进度按钮小圆
    public void drawMarkerAtProgress(Canvas canvas) {
        // The knob is drawn first; the buttons are then drawn with the outline paint as
        // drawSlideCircle left it.
        drawSlideCircle(canvas);
        drawSamllCircls(canvas);
    }

    private void drawSlideCircle(Canvas canvas) {
        // 进度按钮小圆
        float radian = (float) Math.toRadians(cir_angle);
        float roundedEditX = 0f;
        float roundedEditY = 0f;
        // Adds 2π/3 + π/6, the 150 degrees of the default startAngle, so the knob sits at the tip
        // of the progress wedge; 160 degrees of progress puts it at canvas angle 310.
        radian = radian + (float) (Math.PI * 2 / 3.0f) + (float) (Math.PI / 6);
        // Radius of the ring's middle line; barWidth / 2 is integer division, so 15 gives 7.
        float radius = innerRadius + barWidth / 2;

        roundedEditX = (int) (Math.round(Math.cos(radian) * (radius))) + cx;
        roundedEditY = (int) (Math.round(Math.sin(radian) * (radius))) + cy;

        // Outline, then a white fill of the same radius on top, so the fill covers the inner half
        // of the 5 px stroke.
        canvas.drawCircle(roundedEditX, roundedEditY, smallCircleR,
                pSmallCircleOut);//外圆
        canvas.drawCircle(roundedEditX, roundedEditY, smallCircleR,
                pSmallCircleInt);//内圆

        float font_size = smallCircleR;
        // The outline paint becomes a fill text paint for the label, with font size equal to the
        // knob radius.
        pSmallCircleOut.setStyle(Style.FILL);
        pSmallCircleOut.setStrokeWidth(1.0f);
        pSmallCircleOut.setTextSize(font_size);

        float str_show_start_x, str_show_start_y;
        float str_width = pSmallCircleOut.measureText(""
                + (int) (cir_process + cir_process_min));
        // Centres the label horizontally and puts its baseline a third of the font size below the
        // knob centre.
        str_show_start_x = roundedEditX - str_width / 2;
        str_show_start_y = roundedEditY + font_size / 3;
        canvas.drawText("" + (int) (cir_process + cir_process_min), str_show_start_x,
                str_show_start_y, pSmallCircleOut);
    }

    /**
     * 画出两个小圈
     *
     * @param canvas
     */
    private void drawSamllCircls(Canvas canvas) {

        float offset30X;
        float offset30Y;

        // Both buttons sit on the ring's middle-line radius r: x offset cos(70°) ≈ 0.34 r and y
        // offset sin(45°) ≈ 0.71 r below the centre, mirrored left and right.
        offset30X = (float) (Math.cos(70 * Math.PI / 180)
                * (innerRadius + barWidth / 2));
        offset30Y = (float) (Math.sin(45 * Math.PI / 180)
                * (innerRadius + barWidth / 2));

        startLeftX = cx - offset30X;
        startLeftY = cy + offset30Y;

        // Bitmaps are drawn centred on the stored points; both buttons use the minus bitmap's size
        // and share one top y.
        startX = startLeftX - bitmap_minus.getWidth() / 2.0f;
        startEndY = startLeftY - bitmap_minus.getHeight() / 2.0f;

        endRightX = cx + offset30X;
        endRightY = cy + offset30Y;

        endX = endRightX - bitmap_minus.getWidth() / 2.0f;

        // The disabled bitmaps are shown when allEnable is false.
        if (allEnable) {
            canvas.drawBitmap(bitmap_minus, startX, startEndY, pSmallCircleOut);
            canvas.drawBitmap(bitmap_plus, endX, startEndY, pSmallCircleOut);
        } else {
            canvas.drawBitmap(bitmap_minus_disable, startX, startEndY,
                    pSmallCircleOut);
            canvas.drawBitmap(bitmap_plus_disable, endX, startEndY,
                    pSmallCircleOut);
        }

    }

    public void setSeekBarChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }

    public OnSeekChangeListener getSeekBarChangeListener() {
        return mListener;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public void setRingBackgroundColor(int color) {
        circleRing.setColor(color);
    }

    /**
     * Colours the inner disc, not the view's own background.
     */
    public void setBackGroundColor(int color) {
        innerColor.setColor(color);
    }

    /**
     * Updates both the stored colour that dispatchDraw reapplies and the wedge paint.
     */
    public void setProgressColor(int color) {
        this.smallCircleColor = color;
        circleColor.setColor(color);
    }

    /**
     * Consumes every event, returning true even when disabled; DOWN and MOVE only drag, UP carries
     * the release flag, and other actions such as CANCEL are ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean up = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved(x, y, up);
                break;
            case MotionEvent.ACTION_MOVE:
                moved(x, y, up);
                break;
            case MotionEvent.ACTION_UP:
                up = true;
                moved(x, y, up);
                break;
        }

        return true;
    }

    /**
     * Takes the first matching target: the minus button, then the plus button, then the ring band.
     * Buttons act only on release; the ring drags on down/move and reports completion on release.
     */
    private void moved(float x, float y, boolean up) {
        float degrees;
        if (!allEnable)
            return;

        float distance;
        distance = (float) Math.sqrt(Math.pow(x - cx, 2) + Math.pow(y - cy, 2));

        float distance_small_left, distance_small_right;
        distance_small_left = (float) Math.sqrt(Math.pow(x - startLeftX, 2)
                + Math.pow(y - startLeftY, 2));
        distance_small_right = (float) Math.sqrt(Math.pow(x - endRightX, 2)
                + Math.pow(y - endRightY, 2));
        // The hit radius is half the bitmap width plus 10 px, around the centres saved by the last
        // draw.
        if (distance_small_left <= bitmap_minus.getWidth() / 2 + 10) {

            if (up) {
                setProcessMinusListener();
                invalidate();
            }
        } else if (distance_small_right <= bitmap_plus.getWidth() / 2 + 10) {

            if (up) {
                setProcessPlusListener();
                invalidate();

            }

        } else if (distance < outerRadius + adjustmentFactor
                && distance > innerRadius - adjustmentFactor) {

            // The accepted band is innerRadius - adjustmentFactor < distance < outerRadius +
            // adjustmentFactor, e.g. 63..278 px with radii 163/178 and factor 100.
            if (!up) {

                // atan2(dx, cy - y) is the clockwise angle from 12 o'clock; adding 270 -
                // startAngle and wrapping makes 0 the track start. Traced: a touch at canvas angle
                // 150 gives -120 + 360 + 120 = 360, which wraps to 0; a touch at canvas angle 30
                // gives 120 + 480 = 600, which wraps to 240.
                degrees = (float) (Math.toDegrees(Math.atan2(x - cx, cy - y))
                        + 360.0 + 270 - startAngle) % 360;
                if (degrees < 0) {
                    degrees += 2 * Math.PI;
                }

                // Angles past the end, from 240 to 360, are ignored, so the value holds while the
                // finger crosses the bottom gap.
                if (degrees <= intervalAngle) {
                    if (degrees > intervalAngle - cir_process_item_angle / 2) // 超出最右角度允许范围内，则固定设置为最大
                    {
                        // With 8 degrees per unit, anything above 236 snaps to the full offset of
                        // 30.
                        cir_process = cir_process_max - cir_process_min;

                    } else {

                        // Otherwise converts degrees to units through MyUtils.getFormat with 0 and
                        // intValue; 100 degrees gives 12.5 before that step.
                        cir_process = MyUtils.getFormat(degrees
                                / cir_process_item_angle, 0).intValue();

                    }
                    // The listener gets the shown value, not the offset.
                    if (mListener != null)
                        mListener.onProgressChange(this,
                                (int) (cir_process + cir_process_min));
                    invalidate();
                }
            } else {
                // A release anywhere in the band, including the gap, reports the current value to
                // the finish listener.
                setProcessUpListener();
            }
        }
    }

    /**
     * Calls the listener before stepping, so the listener sees the old offset; without a
     * registered listener the button does nothing. The floor is offset 0 (min - min), and the seek
     * listener is not told.
     */
    private void setProcessMinusListener() {

        if (clickMinusListener != null) {
            clickMinusListener.clickMinusListener();
            if (cir_process > cir_process_min - cir_process_min)
                cir_process = cir_process - 1f;
        }
    }

    /**
     * Same pattern as minus, with the ceiling at offset max - min.
     */
    private void setProcessPlusListener() {

        if (clickPlusListener != null) {
            clickPlusListener.clickPlusListener();
            if (cir_process < cir_process_max - cir_process_min)
                cir_process = cir_process + 1f;
        }
    }

    private void setProcessUpListener() {

        if (changeFinishListener != null) {
            changeFinishListener.finishProgressListener(cir_process
                    + cir_process_min);

        }
    }

    public void setClickMinusListener(ClickMinusListener listener) {

        clickMinusListener = listener;
    }

    public void setClickPlusListener(ClickPlusListener listener) {

        clickPlusListener = listener;
    }

    public void setProgressChangeFinishListener(FinishProgressListener listener) {

        this.changeFinishListener = listener;
    }

    public float getAdjustmentFactor() {
        return adjustmentFactor;
    }

    public void setAdjustmentFactor(float adjustmentFactor) {
        this.adjustmentFactor = adjustmentFactor;
    }

    /**
     * Measures and places only the first child, exactly into centerChildViewArea from onMeasure;
     * any further children are not laid out.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        if (count > 0) {
            getChildAt(0).measure(
                    MeasureSpec.makeMeasureSpec(centerChildViewArea.width(),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(centerChildViewArea.height(),
                            MeasureSpec.EXACTLY));
            getChildAt(0).layout(centerChildViewArea.left,
                    centerChildViewArea.top, centerChildViewArea.right,
                    centerChildViewArea.bottom);

        }
    }

}
