/*
 * A relative layout built as a button: an image view, a text view or both, arranged by itemStyle
 * over a pressed/unpressed background made of GradientDrawables in the chosen shape. Every
 * constructor calls initViews, which lays out the default text-only style and then builds the
 * background. setStyle rebuilds the children, while setShape and the color setters rebuild the
 * background; setStrok only stores values for the next rebuild. Text and image setters forward to
 * the current children, so they need a style that created that child.
 */
package com.ixnezo.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevo.airplug.R;

public class BaseButton extends RelativeLayout {
    /**
     * Fixed ids let the RelativeLayout rules refer to the children; ID_CENTER marks the 1x1 anchor
     * used by the two-part styles.
     */
    private static final int ID_IMAGE = 1;
    private static final int ID_TEXT = 2;
    private static final int ID_CENTER = 3;

    private static final int IMAGE_PADDING = 5;

    private static final float CORNER_RADIUS = 10.0f;

    /**
     * SHAPE_DEF equals SHAPE_RECT, so a new button has a plain rectangle background.
     */
    public static final int SHAPE_DEF = 1;
    public static final int SHAPE_RECT = 1;
    public static final int SHAPE_RECT_CORNER = 2;
    public static final int SHAPE_OVAL = 3;
    public static final int SHAPE_MAX = 4;

    /**
     * ITEM_STYLE_DEF equals TEXT_ONLY, so a new button holds only a text view.
     */
    public static final int ITEM_STYLE_DEF = 1;
    public static final int TEXT_ONLY = 1;
    public static final int IMG_ONLY = 2;
    public static final int IMG_LEFT_TEXT_RIGHT = 3;
    public static final int IMG_TOP_TEXT_BOTTOM = 4;
    public static final int ITEM_STYLE_MAX = 5;

    private int itemStyle = ITEM_STYLE_DEF;
    private int shape = SHAPE_DEF;

    /**
     * Field initializers run after the super constructor, so getResources is usable here, before
     * initViews runs.
     */
    private int filtColor = getResources().getColor(R.color.main_color);
    private int highlightColor = getResources().getColor(R.color.main_color_light);
    private int colorWhite = getResources().getColor(android.R.color.white);
    private int strokColor = filtColor;
    private int strokSize = 0;

    /**
     * Each is null while the current style lacks that child; cleanViews clears both before every
     * rebuild.
     */
    private TextView textView;
    private ImageView imageView;

    private GradientDrawable bgDrawable;

    /**
     * Set once onDraw has offset the text for the image-above-text style; setStyle clears it so
     * the offset is worked out again.
     */
    private boolean adjustPos = false;

    public BaseButton(Context context) {
	super(context);
	initViews(context);
    }

    public BaseButton(Context context, AttributeSet attrs) {
	super(context, attrs);
	initViews(context);
    }

    public BaseButton(Context context, AttributeSet attrs, int defStyle) {

	super(context, attrs, defStyle);
	initViews(context);
    }

    public void setText(String text) {
	textView.setText(text);
    }

    public void setTextColor(int color) {
	textView.setTextColor(color);
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
	textView.setPadding(left, top, right, bottom);
    }

    public void setTextMaxLine(int maxLine) {
	textView.setSingleLine(false);
	textView.setMaxLines(maxLine);
    }

    public void setImgFiltColor(int color) {
	imageView.setColorFilter(color);
    }

    public void setImageRid(int rid) {
	imageView.setImageResource(rid);
    }

    public void setImageDrawable(Drawable d) {
	imageView.setImageDrawable(d);
    }

    public void setImagePadding(int left, int top, int right, int bottom) {
	imageView.setPadding(left, top, right, bottom);
    }

    /**
     * 设置按钮原色，以及按下时的高亮显示颜色
     * 
     * @param bgColor
     *            按钮背景色
     * @param highlightColor
     *            按下时的效果
     */
    public void setColors(int bgColor, int highlightColor) {
	filtColor = bgColor;
	this.highlightColor = highlightColor;
	setFilterColorEffect();
    }

    /**
     * 设置按钮背景色，适用于不需要按下效果的场合
     * 
     * @param color
     */
    public void setColor(int color) {
	filtColor = color;
	setFilterColorEffect();
    }

    /**
     * 设置按钮按下背景色
     * 
     * @param color
     */
    public void setHighlightColor(int color) {
	highlightColor = color;
	setHighlightColorEffect();
    }

    /**
     * 设置边框和大小
     * 
     * @param color
     * @param size
     */
    public void setStrok(int color, int size) {
	// Only stores the values; the border appears on the next setShape or color setter call, since
	// those rebuild the background.
	strokColor = color;
	strokSize = size;
    }

    /**
     * 设置Text 字体大小，以sp为单位
     * 
     * @param pixSize
     */
    public void setTextSize(float pixSize) {
	// TextView.setTextSize(float) reads scaled pixels while getTextSize returns pixels, so at a
	// scale of 2, setting 14 reads back as 28.
	textView.setTextSize(pixSize);
    }

    /**
     * 设置形状
     * 
     * @param shape
     */
    public void setShape(int shape) {
	this.shape = shape;
	setStateEffect();
    }

    public float getTextSize() {
	return textView.getTextSize();
    }

    public void setStyle(int style) {
	this.itemStyle = style;
	adjustPos = false;
	doSetStyle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
	super.onDraw(canvas);
	if (this.itemStyle == IMG_TOP_TEXT_BOTTOM && !adjustPos) {
	    adjustPos = true;
	    // Shifts the text down by half the height difference: an image 48 high and text 20 high
	    // give 24 - 10 = 14 pixels, and taller text gives a negative value. It also resets the
	    // other sides of any padding set through setTextPadding to zero.
	    int textPaddingTop = imageView.getHeight() / 2 - textView.getHeight() / 2;
	    if (textView != null) {
		textView.setPadding(0, textPaddingTop, 0, 0);
	    }
	}
    }

    @TargetApi(16)
    private void setAppearance() {
	if (bgDrawable == null) {
	    bgDrawable = getBgDrawable();
	}
	bgDrawable.setColor(filtColor);

	if (Build.VERSION.SDK_INT > 15) {
	    setBackground(bgDrawable);
	} else {
	    setBackgroundDrawable(bgDrawable);
	}
    }

    private GradientDrawable getBgDrawable() {
	GradientDrawable drawable = new GradientDrawable();

	// An unknown shape leaves GradientDrawable's default rectangle.
	switch (shape) {
	case SHAPE_RECT:
	    drawable.setShape(GradientDrawable.RECTANGLE);
	    break;
	case SHAPE_RECT_CORNER:
	    drawable.setShape(GradientDrawable.RECTANGLE);
	    drawable.setCornerRadius(CORNER_RADIUS);
	    break;
	case SHAPE_OVAL:
	    drawable.setShape(GradientDrawable.OVAL);
	    break;
	default:
	    break;
	}

	return drawable;
    }

    @TargetApi(16)
    private void setStateEffect() {

	// StateListDrawable uses the first matching entry. The normal entry needs only not pressed,
	// so a disabled, unpressed button still draws the normal color.
	StateListDrawable StateBg = new StateListDrawable();

	// 背景
	int[] state_normal = { -android.R.attr.state_pressed };
	// The minus sign means the state must be absent; each state gets its own drawable because only
	// the fill differs, with the same stroke on both.
	int[] state_press = { android.R.attr.state_pressed };

	GradientDrawable drawable = getBgDrawable();

	// 边框颜色
	drawable.setStroke(strokSize, strokColor);

	drawable.setColor(filtColor);

	// 添加Drawable资源到具体的状态
	StateBg.addState(state_normal, drawable);

	drawable = getBgDrawable();
	drawable.setStroke(strokSize, strokColor);
	drawable.setColor(highlightColor);
	StateBg.addState(state_press, drawable);

	// setBackground exists from API 16; older releases need setBackgroundDrawable.
	if (Build.VERSION.SDK_INT > 15) {
	    setBackground(StateBg);
	} else {
	    setBackgroundDrawable(StateBg);
	}
    }

    private void initViews(Context context) {
	// itemStyle and shape still hold their defaults here, so every constructor produces the
	// text-only layout on a rectangle.
	doSetStyle();

	setStateEffect();

    }

    private void doSetStyle() {

	// Clearing first keeps repeated setStyle calls from stacking children; a style with no case
	// below leaves the button empty.
	cleanViews();

	switch (itemStyle) {
	case IMG_LEFT_TEXT_RIGHT:
	    setLayoutImgLeftTextRight();
	    break;

	case IMG_TOP_TEXT_BOTTOM:
	    setLayoutImgTopTextBottom();
	    break;

	case IMG_ONLY:
	    setLayoutImgOnly();
	    break;

	case TEXT_ONLY:
	    setLayoutTextOnly();
	    break;
	}
    }

    private void cleanViews() {
	removeAllViews();
	textView = null;
	imageView = null;
    }

    private void initImg() {
	imageView = new ImageView(getContext());
	imageView.setId(ID_IMAGE);
	// CENTER_INSIDE only scales the drawable down to fit, keeping its aspect ratio.
	imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	imageView.setPadding(IMAGE_PADDING, IMAGE_PADDING, IMAGE_PADDING, IMAGE_PADDING);
    }

    private void initText() {
	textView = new TextView(getContext());
	textView.setId(ID_TEXT);
	// Stays one line with an ending ellipsis until setTextMaxLine turns multi-line back on.
	textView.setSingleLine();
	textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    private void setLayoutImgOnly() {
	initImg();

	LayoutParams imgLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	imgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	addView(imageView, imgLayoutParams);
    }

    private void setLayoutTextOnly() {
	initText();

	LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

	textView.setGravity(Gravity.CENTER);
	addView(textView, textLayoutParams);
    }

    private void setLayoutImgTopTextBottom() {
	initText();
	initImg();

	// 辅助对齐
	View centerView = new View(getContext());
	// A 1x1 anchor at the centre: the image sits just above it and the text just below, both
	// centred horizontally, so the pair meets at the vertical middle.
	centerView.setId(ID_CENTER);
	LayoutParams centerLayoutParams = new LayoutParams(1, 1);
	centerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	addView(centerView, centerLayoutParams);

	LayoutParams imgLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	imgLayoutParams.addRule(RelativeLayout.ABOVE, centerView.getId());
	imgLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	addView(imageView, imgLayoutParams);

	LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	textLayoutParams.addRule(RelativeLayout.BELOW, centerView.getId());
	textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	addView(textView, textLayoutParams);

    }

    private void setLayoutImgLeftTextRight() {
	initText();
	initImg();

	// 辅助对齐
	View centerView = new View(getContext());
	// The same anchor used sideways: the image ends at the centre line and the text starts there,
	// both centred vertically.
	centerView.setId(ID_CENTER);
	LayoutParams centerLayoutParams = new LayoutParams(1, 1);
	centerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	addView(centerView, centerLayoutParams);

	LayoutParams ImgLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	ImgLayoutParams.addRule(RelativeLayout.LEFT_OF, centerView.getId());
	ImgLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
	addView(imageView, ImgLayoutParams);

	LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	textLayoutParams.addRule(RelativeLayout.RIGHT_OF, centerView.getId());
	textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
	addView(textView, textLayoutParams);
    }

    private void setFilterColorEffect() {
	if (textView != null) {
	    // Setting any fill color forces white text and a white image tint, overriding earlier
	    // setTextColor or setImgFiltColor calls.
	    textView.setTextColor(colorWhite);
	}

	if (imageView != null) {
	    imageView.setColorFilter(colorWhite);
	}

	setStateEffect();
    }

    private void setHighlightColorEffect() {
	// Unlike the fill setters, this leaves the child colors alone.
	setStateEffect();
    }
}
