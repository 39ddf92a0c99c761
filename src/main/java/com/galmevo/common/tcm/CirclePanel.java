/*
 * Draws a round control panel: a solid background, a translucent centre disc with a mask drawable,
 * an optional rotating comet-like arc, and on top two square children centred in the view (a
 * colour-gradient layer and an inflated layout of text and icon slots). onMeasure and
 * setViewLayoutSize set the size, and initViewSizeParam derives every radius and the child
 * diameter from the height, then resizes the slots. Callers reach slots through integer position
 * constants. A Runnable posted on the view's handler turns the arc. The inner AlphaAnimator shares
 * one ValueAnimator for all fades, so starting a new fade finishes the one in progress.
 */
package com.galmevo.common.tcm;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnezo.utils.Config;
import com.galmevo.airplug.R;

public class CirclePanel extends ViewGroup {
	/**
	 * Each tick adds 0.5 degree and reposts after 10 ms, so one lap is 720 ticks (at least 7.2 s),
	 * followed by a 3000 ms pause before the next lap.
	 */
	private final int POST_REFRESH_DELAY = 10;
	private final int POST_REFRESH_STOP_SPACE = 3000;
	private final float ROTATE_ANGLE_SPACE = 0.5f;
	private static final int SF_ANIM_DURATION = 400;	// 切换动画时间

	/**
	 * Position codes. The four corners and MODE are resolved by getContentView; TEMP, TEMP_UNIT
	 * and POWERDOWN are handled only by setContentText.
	 */
	public static final int SF_CONTENT_POSTION_TOP_LEFT = 1;
	public static final int SF_CONTENT_POSTION_TOP_RIGHT = 2;
	public static final int SF_CONTENT_POSTION_BOTTOM_LEFT = 3;
	public static final int SF_CONTENT_POSTION_BOTTOM_RIGHT = 4;
	public static final int SF_CONTENT_POSTION_TEMP = 5;
	public static final int SF_CONTENT_POSTION_TEMP_UNIT = 6;
	public static final int SF_CONTENT_POSTION_MODE = 7;
	public static final int SF_CONTENT_POWERDOWN = 8;

	private AlphaAnimator mAlphaAnim = new AlphaAnimator();

	private View viewStatusContainer;	// 曲线区内容容器
	private TextView txtvAnimTxt;		// 文字动画的文本
	private TextView txtvTemp;			// 中心温度大文字区域
	private TextView txtvMode;			// 中心模式小文字
	private TextView txtvTempUnit;		// 中心温度单位
	private View viewHum;				// 上方左边布局
	private TextView txtvHumPercent;
	private ImageView imgvHumPercent;
	private View viewRTemp;				// 上方右边布局
	private TextView txtvRTemp;
	private ImageView imgvRTemp;
	private View viewTimerOn;			// 下方左边布局
	private TextView txtvTimerOn;
	private ImageView imgvTimerOn;
	private View viewTimerOff;			// 下方右边布局
	private TextView txtvTimerOff;
	private ImageView imgvTimerOff;
	private LinearLayout mCenterViewGroup;

	private Interpolator mInterpolator;	// 插值器
	private Paint mAnimPaint;			// 画笔，用于画转动动画
	private Paint mAnimHeaderPaint;		// 画笔，用于画转动动画的点
	private int mAnimShaderColor = 0xffff0000;
	private Paint mBgPaint;				// 画笔，用于画遮罩
	/**
	 * Replaced in init by the main_blue resource, and drawn by dispatchDraw rather than as the
	 * view background.
	 */
	private int mBackgroudColor = 0xff28aae5;
	private int mAlphaColor = 0x1a000000;
	private Matrix mShaderMatrix;		// 渲染矩阵，调整渲染
	private Drawable mPanelAlpha;
	private CirclePanelCourlorView circlePanelCourlorView;	// 彩色渐变层的view
	private ViewGroup vgPanelDisplay;	// 电器信息显示层

	private int mWidth;					// 控件宽度
	private int mHeight;				// 控件高度
	private int mDrawChildAreaDia;		// 曲线部分显示区域直径
	private boolean mShowAnim = true;	// 是否需要显示曲线动画
	private int mAlphaBackgroudRadius;
	private int mAnimRaius;				// 曲线动画半径
	private int mDrawableAlphaRaius;	// 背景遮罩半径
	private int mAnimStrokeWidth = 2;	// 曲线动画画笔宽度
	private AnimColorInterceptor mAnimColorInterceptor = null;

	private int mAnimStrokeHeaderRadius = 2;		// 曲线动画头部点大小
	/**
	 * These four ratios multiply the view height. With height 1000 they give a child diameter of
	 * 892, a disc radius of 424, a mask radius of 479 and an arc radius of 495 minus half the
	 * stroke.
	 */
	private float mDrawChildAreaScale = 0.8921f;	// 曲线部分显示区域直径比例
	private float mAlphaBackgroudRadiusScale = 0.4240f;	// 中心区域半径比例
	private float mDrawableAlphaRadiusScale = 0.4793f;	// 中心区域半径比例
	private float mAnimRadiusScale = 0.4950f;	// 曲线出现的半径比例
	private float mPanelModeTxtMarginTopScale = 0.06f;	// 中心模式小文字的上边距比例

	/**
	 * The ratios from here down multiply mDrawChildAreaDia, not the view height.
	 */
	private float mContentWidthScale = 0.1950f;	// 上下布局的宽度比例
	private float mPanelTopTextScale = 0.0620f;	// 上下布局的文字大小比例
	private float mPanelIcScale = 0.0670f;		// 上下布局的图标大小比例
	private float mPanelTxtMarginImg = 0.0125f;	// 文字与图标之间的间隙比例
	private float mPanelBottomIcScale = 0.0670f;// 底部图标大小
	private float mTempTextScaleAdjust = 0.3050f;
	private float mPowerdownTextScale = 0.260f;
	private float mAnimTxtScale = 0.3250f;
	private float mTempTextScale = 0.3250f;		// 中心文字区域字体大小
	private float mTempTextUnitScale = 0.1380f;	// 中心文字区域字体大小
	private float mModeTextScale = 0.0560f;		// 中心文字区域字体大小
	private float mTempTextPaddScale = 0.029f;
	private float mModeTextLinesSpaceScale = 0.9f;	// 模式行间距

	private float mRoundAngle = 0;
	private Runnable mRoundAnimRunnable = new Runnable() {
		@Override
		public void run() {
			// invalidate only schedules a redraw, so when the lap completes the angle is already
			// reset to 0 before the next draw, and the arc rests at its start during the 3 s
			// pause.
			mRoundAngle += ROTATE_ANGLE_SPACE;
			invalidate();
			if (mRoundAngle >= 360) {
				// 动画完成一圈后延迟3秒
				postDelayed(this, POST_REFRESH_STOP_SPACE);
				mRoundAngle = 0;
			} else {
				postDelayed(this, POST_REFRESH_DELAY);
			}
		}
	};

	/**
	 * Alpha for a disabled slot. mBottomImgAlpha replaces full alpha for enabled bottom slots, so
	 * the bottom row shows 0.6 when enabled and 0.3 when disabled.
	 */
	private float mUnableStatusAlpha = 0.3f;
	private float mBottomImgAlpha = 0.6f;
	/**
	 * Remembers whether the last mode text had no top padding, so setElementsSize keeps the same
	 * padding after a resize.
	 */
	private boolean isClearModePadding = false;
	/**
	 * Tint for the bottom-left text and icon, reapplied on every resize by setElementsSize.
	 */
	private int mBottomViewColor = 0x99000000;

	public CirclePanel(Context context) {
		this(context, null);
	}

	public CirclePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Only stores the colour that dispatchDraw paints with drawColor. The view's own background is
	 * left unchanged.
	 */
	@Override
	public void setBackgroundColor(int color){
		mBackgroudColor = color;
		invalidate();
	}

	/**
	 * Forces the panel size. onMeasure overwrites it when the next measure spec differs.
	 * requestLayout only schedules a pass, so the sizes computed right after are in place before
	 * it runs.
	 */
	public void setViewLayoutSize(int width, int height) {
		mWidth = width;
		mHeight = height;
		requestLayout();
		initViewSizeParam();
	}

	public void setShowAnim(boolean showAnim) {
		this.mShowAnim = showAnim;
		// The arc takes the gradient layer's top colour, unless the interceptor claims that colour
		// and supplies a replacement.
		int color = circlePanelCourlorView.getTopColor();
		if (mAnimColorInterceptor != null && mAnimColorInterceptor.interceptColor(color)) {
			color = mAnimColorInterceptor.getDesiredColor(color);
		}
		setAnimColor(color);
		invalidate();
	}

	public void setAnimColorInterceptor(AnimColorInterceptor animColorInterceptor) {
		this.mAnimColorInterceptor = animColorInterceptor;
	}
	public void setCourlorColors(int colors[][]) {
		circlePanelCourlorView.setColors(colors);
	}

	public void startTransAnim(int index) {
		circlePanelCourlorView.startTrans(index);
	}
	public void startTransAnim(int tIndex, int bIndex) {
		circlePanelCourlorView.startTrans(tIndex, bIndex);
	}

	public void setMaxOffset(int maxOffset){
		circlePanelCourlorView.setMaxOffset(maxOffset);
	}

	public void setCurOffset(int curOffset) {
		circlePanelCourlorView.setCurOffset(curOffset);
	}
	public void setTransColor(int top, int bottom) {
		circlePanelCourlorView.setTransColor(top, bottom);
	}

	/**
	 * Ignores l, t, r and b. Each child is measured to exactly mDrawChildAreaDia square and
	 * centred on the stored size. For example, 1000x1000 gives a diameter of 892 and bounds from
	 * 54 to 946.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		int mid_x = mWidth / 2;
		int mid_y = mHeight / 2;
		int halfChild = mDrawChildAreaDia / 2;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(mDrawChildAreaDia, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mDrawChildAreaDia, MeasureSpec.EXACTLY));
			child.layout(mid_x - halfChild, mid_y - halfChild, mid_x + halfChild, mid_y+halfChild);
		}
	}

	/**
	 * Paint order: background colour, then centre disc and mask, then the arc, and finally the
	 * children on top of all three.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(mBackgroudColor);
		drawBackgroud(canvas);
		if (mShowAnim) {
			drawRoundAnim(canvas);
		}
		super.dispatchDraw(canvas);
	}

	/**
	 * Measure modes are ignored and the height is capped at the width, so the panel is never
	 * taller than it is wide. For example, 720x1280 becomes 720x720. When the spec is taller than
	 * it is wide, the stored height never equals heightSize, so the sizes are recomputed on every
	 * measure pass.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if(mWidth == 0 || mHeight == 0 || mWidth != widthSize || mHeight != heightSize) {
			mWidth = widthSize;
			if (heightSize > widthSize) {
				mHeight = widthSize;
			} else {
				mHeight = heightSize;
			}
			initViewSizeParam();
		}

		setMeasuredDimension(mWidth, mHeight);
	}

	@SuppressLint("InflateParams")
	private void init(Context context) {
		mBackgroudColor = context.getResources().getColor(R.color.main_blue);

		mInterpolator = new AccelerateDecelerateInterpolator();
		mShaderMatrix = new Matrix();
		mPanelAlpha = getResources().getDrawable(R.drawable.tcm_circle_panel_alpha);

		mAnimPaint = new Paint();
		mAnimPaint.setAntiAlias(true);
		mAnimPaint.setShader(buildAnimShader(mAnimShaderColor));
		mAnimPaint.setStyle(Paint.Style.STROKE);

		mAnimHeaderPaint = new Paint();
		mAnimHeaderPaint.setAntiAlias(true);
		mAnimHeaderPaint.setStyle(Paint.Style.FILL);
		mAnimHeaderPaint.setColor(mAnimShaderColor);

		mBgPaint = new Paint();
		mBgPaint.setAntiAlias(true);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		float form = dm.density;
		// Converts the dp defaults to pixels. At density 3, the stroke and the header dot radius
		// both become 6 px.
		mAnimStrokeWidth = Math.round(mAnimStrokeWidth*form);
		mAnimStrokeHeaderRadius = Math.round(mAnimStrokeHeaderRadius*form);

		mAnimPaint.setStrokeWidth(mAnimStrokeWidth);

		circlePanelCourlorView = new CirclePanelCourlorView(context);
		vgPanelDisplay = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.circle_view_contents, null);

		addView(circlePanelCourlorView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(vgPanelDisplay, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		initSubView();
	}

	/**
	 * Does nothing until both sizes are known, so the slots keep their inflated sizes until then.
	 */
	private void initViewSizeParam() {
		if(mWidth == 0 || mHeight == 0) return ;
		mDrawChildAreaDia = Math.round(mDrawChildAreaScale * mHeight);
		// Half the stroke is subtracted so the stroke's outer edge lands on scale times height.
		// With height 1000 and stroke 6 this gives 495 - 3 = 492.
		mAnimRaius = (int) (mAnimRadiusScale * mHeight) - mAnimStrokeWidth / 2;
		mAlphaBackgroudRadius = (int) (mAlphaBackgroudRadiusScale * mHeight);
		mDrawableAlphaRaius = (int) (mDrawableAlphaRadiusScale * mHeight);
		setElementsSize();
	}

	private void drawBackgroud(Canvas canvas) {
		// Works around the panel centre. save and restore keep the translation out of the draws
		// that follow.
		canvas.save();
		canvas.translate(mWidth /2, mHeight / 2);
		mBgPaint.setColor(mAlphaColor);
		mPanelAlpha.setBounds(-mDrawableAlphaRaius, -mDrawableAlphaRaius, mDrawableAlphaRaius, mDrawableAlphaRaius);
		canvas.drawCircle(0, 0, mAlphaBackgroudRadius, mBgPaint);
		mPanelAlpha.draw(canvas);
		canvas.restore();
	}

	/**
	 * The raw 0 to 360 degree angle is eased through the accelerate-decelerate curve. For example,
	 * 90 degrees is fraction 0.25, which eases to about 0.146, so the canvas turns about 52.7
	 * degrees. The arc therefore speeds up and slows down within each lap.
	 */
	private void drawRoundAnim(Canvas canvas) {
		float rotate = mRoundAngle;
		float ratio = 360f;
		float factor = mInterpolator.getInterpolation(rotate/ratio);
		rotate = 360f * factor;
		canvas.save();
		canvas.translate(mWidth /2, mHeight / 2);
		canvas.rotate(rotate);
		canvas.drawCircle(0, 0, mAnimRaius, mAnimPaint);
		// The dot sits at the top of the rotated circle, where the shader reaches full colour, so
		// it marks the head of the fading tail.
		canvas.drawCircle(0, -mAnimRaius, mAnimStrokeHeaderRadius, mAnimHeaderPaint);
		canvas.restore();
	}

	/**
	 * Recolours both the dot and the gradient. The shader is rebuilt because a SweepGradient's
	 * colours are fixed at construction.
	 */
	public void setAnimColor(int color) {
		mAnimShaderColor = color;
		mAnimHeaderPaint.setColor(color);
		mAnimPaint.setShader(buildAnimShader(color));
		invalidate();
	}

	/**
	 * Pending ticks are removed first so two chains never run at once. The angle is kept, so the
	 * arc resumes where it stopped unless resetRotateAnim was called.
	 */
	public void startRotateAnim() {
		stopRotateAnim();
		postDelayed(mRoundAnimRunnable, POST_REFRESH_DELAY);
	}

	public void stopRotateAnim() {
		removeCallbacks(mRoundAnimRunnable);

	}
	public void resetRotateAnim(){
		mRoundAngle = 0;
	}

	/**
	 * The gradient is rotated -90 degrees so its sweep starts at twelve o'clock. With null
	 * positions the four colours are spread evenly: the first third is transparent, then it fades
	 * to the half-alpha copy and to full colour as it returns to the top.
	 */
	private Shader buildAnimShader(int color) {
		mShaderMatrix.reset();
		mShaderMatrix.setRotate(-90);
		// ANDs the alpha bits with 0x88, so opaque 0xffff0000 becomes 0x88ff0000. For an alpha
		// already below 0x88 this is a bitwise AND, not a minimum.
		int tmpColor = color & 0x88FFFFFF;
		int colors[] = {0x00FFFFFF, 0x00FFFFFF, tmpColor,color};
		SweepGradient sGradient = new SweepGradient(0, 0, colors, null);
		sGradient.setLocalMatrix(mShaderMatrix);
		return sGradient;
	}

	/**
	 * Hides the top-left slot with GONE, so the top row lays out as a single slot.
	 */
	public void setOnlyOneTopLayout() {
		if(viewHum.getVisibility() != View.GONE) {
			setContentVisibility(false, SF_CONTENT_POSTION_TOP_LEFT);
		}
	}

	public void setRestoreTopLayout() {
		if(viewHum.getVisibility() != View.VISIBLE) {
			setContentVisibility(true, SF_CONTENT_POSTION_TOP_LEFT);
		}
	}

	public void setContentStatusEnable(boolean enable, int postion) {
		float temp = enable ? 1.0f : mUnableStatusAlpha;
		setContentStatusEnable(temp, postion);
	}

	/**
	 * Before API 11 this does nothing. Positions that getContentView does not map are ignored.
	 */
	@TargetApi(11)
	public void setContentStatusEnable(float alpha, int postion) {
		if(Build.VERSION.SDK_INT >= 11) {
			if((postion == SF_CONTENT_POSTION_BOTTOM_LEFT || postion == SF_CONTENT_POSTION_BOTTOM_RIGHT) &&
					alpha == 1.0f) {
				alpha = mBottomImgAlpha;
			}
			View vc = getContentView(postion);
			if(vc != null) {
				vc.setAlpha(alpha);
			}
		}
	}

	/**
	 * GONE rather than INVISIBLE, so the layout collapses the slot's space.
	 */
	public void setContentVisibility(boolean visible, int postion) {
		int status = visible ? View.VISIBLE : View.GONE;
		View vc = getContentView(postion);
		if(vc != null) {
			vc.setVisibility(status);
		}
	}

	/**
	 * Only the four corner slots have icons. Any other position is ignored.
	 */
	public void setContentIconRes(int res, int postion) {
		switch (postion) {
		case SF_CONTENT_POSTION_TOP_LEFT:
			imgvHumPercent.setImageResource(res);
			break;
		case SF_CONTENT_POSTION_TOP_RIGHT:
			imgvRTemp.setImageResource(res);
			break;
		case SF_CONTENT_POSTION_BOTTOM_LEFT:
			imgvTimerOn.setImageResource(res);
			break;
		case SF_CONTENT_POSTION_BOTTOM_RIGHT:
			imgvTimerOff.setImageResource(res);
			break;
		default:
			break;
		}
	}

	/**
	 * Text sizes here depend on mDrawChildAreaDia, so calls made before the first measure get size
	 * 0 until setElementsSize runs.
	 */
	public void setContentText(@NonNull String txt, int postion) {
		switch (postion) {
		case SF_CONTENT_POSTION_TOP_LEFT:
			txtvHumPercent.setText(txt);
			break;
		case SF_CONTENT_POSTION_TOP_RIGHT:
			txtvRTemp.setText(txt);
			break;
		case SF_CONTENT_POSTION_BOTTOM_LEFT:
			txtvTimerOn.setText(txt);
			break;
		case SF_CONTENT_POSTION_BOTTOM_RIGHT:
			txtvTimerOff.setText(txt);
			break;
		case SF_CONTENT_POSTION_TEMP:
			// Three or more characters use the smaller scale. With diameter 892, "100" gets about
			// 272 px and "26" about 290 px. setElementsSize resets this view to mTempTextScale on
			// every resize.
			if(3 <= txt.length()) {
				txtvTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mTempTextScaleAdjust * mDrawChildAreaDia);
			} else {
				txtvTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mTempTextScale * mDrawChildAreaDia);
			}
			txtvTemp.setText(txt);
			break;
		case SF_CONTENT_POSTION_TEMP_UNIT:
			txtvTempUnit.setText(txt);
			break;
		case SF_CONTENT_POSTION_MODE:
			// Multi-line mode text drops its top padding to fit. The flag keeps that choice across
			// resizes.
			if(txt.contains("\n"))
			{
				isClearModePadding = true;
				txtvMode.setPadding(0, 0, 0, 0);
			} else {
				isClearModePadding = false;
				txtvMode.setPadding(0, (int) (mPanelModeTxtMarginTopScale * mDrawChildAreaDia), 0, 0);
			}
			txtvMode.setText(txt);
			break;

			case SF_CONTENT_POWERDOWN:
				// Uses the big temperature view. Only when the language is not "zh" is the size
				// set to the power-down scale; otherwise the last size is kept.
				if(!Config.getInstance(getContext()).getLanguage().equals("zh"))
				{
					txtvTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPowerdownTextScale * mDrawChildAreaDia);
				}
				txtvTemp.setText(txt);
				break;
		default:
			break;
		}
	}

	/**
	 * true shows the unit and mode views and false hides them. The temperature text is not
	 * touched.
	 */
	public void setShowCenterTxtOnly(boolean show){
		int v = show?View.VISIBLE:View.GONE;
		txtvTempUnit.setVisibility(v);
		txtvMode.setVisibility(v);
	}

	public void setBottomImageColorFilter(int colorFilter){
		// Zero only clears the filter. mBottomViewColor is kept, so the next resize tints the icon
		// with the previous colour again.
		if(colorFilter == 0) {
			imgvTimerOn.clearColorFilter();
		} else {
			mBottomViewColor = colorFilter;
			imgvTimerOn.setColorFilter(colorFilter);
		}
	}

	public void setBottomImageRes(int res) {
		imgvTimerOn.setImageResource(res);
	}

	public void setBottomImageLevel(int level) {
		imgvTimerOn.setImageLevel(level);
	}

	/**
	 * This scale setter and the next three only store values, which take effect at the next
	 * setElementsSize. The temperature scale is also read by setContentText for short text.
	 */
	public void setCenterTextSizeScale(float textSize){
		mTempTextScale = textSize;
	}

	public void setCenterAnimTxtScale(float animTxtScale){
		mAnimTxtScale = animTxtScale;
	}

	public void setCenterModeTxtScale(float textSize){
		mModeTextScale = textSize;
	}

	/**
	 * Takes effect at once, in pixels, and overwrites all other padding of the centre group with
	 * zero.
	 */
	public void setCenterLayoutPaddingTop(int paddingTop){
		mCenterViewGroup.setPadding(0,paddingTop,0,0);
	}

	public void setBottomImageScale(float scale){
		mPanelBottomIcScale = scale;
	}

	/**
	 * Returns null for TEMP, TEMP_UNIT, POWERDOWN and unknown codes, and every caller skips null.
	 */
	private View getContentView(int postion) {
		View vc = null;
		switch (postion) {
		case SF_CONTENT_POSTION_TOP_LEFT:
			vc = viewHum;
			break;
		case SF_CONTENT_POSTION_TOP_RIGHT:
			vc = viewRTemp;
			break;
		case SF_CONTENT_POSTION_BOTTOM_LEFT:
			vc = viewTimerOn;
			break;
		case SF_CONTENT_POSTION_BOTTOM_RIGHT:
			vc = viewTimerOff;
			break;
		case SF_CONTENT_POSTION_MODE:
			vc = txtvMode;
			break;
		default:
			break;
		}
		return vc;
	}

	private void initSubView() {
		// All lookups come from the inflated layout. setElementsSize and the setters dereference
		// these views without null checks.
		viewHum = vgPanelDisplay.findViewById(R.id.lil_cp_percent);
		imgvHumPercent = (ImageView) vgPanelDisplay.findViewById(R.id.imgv_cp_percent);
		txtvHumPercent = (TextView) vgPanelDisplay.findViewById(R.id.txtv_cp_percent);

		viewRTemp = vgPanelDisplay.findViewById(R.id.lil_cp_rtemp);
		imgvRTemp = (ImageView) vgPanelDisplay.findViewById(R.id.imgv_cp_rtemp);
		txtvRTemp = (TextView) vgPanelDisplay.findViewById(R.id.txtv_cp_rtemp);

		viewStatusContainer = vgPanelDisplay.findViewById(R.id.lil_status_container);
		txtvAnimTxt = (TextView) vgPanelDisplay.findViewById(R.id.txtv_anim_txt);
		txtvTemp = (TextView) vgPanelDisplay.findViewById(R.id.txtv_cp_temp);
		txtvTempUnit = (TextView) vgPanelDisplay.findViewById(R.id.txtv_cp_unit);
		txtvMode = (TextView) vgPanelDisplay.findViewById(R.id.txtv_cp_mode);

		viewTimerOn = vgPanelDisplay.findViewById(R.id.lil_cp_timer_on);
		imgvTimerOn = (ImageView) vgPanelDisplay.findViewById(R.id.imgv_cp_timer_on);
		txtvTimerOn = (TextView) vgPanelDisplay.findViewById(R.id.txtv_cp_timer_on);

		viewTimerOff = vgPanelDisplay.findViewById(R.id.lil_cp_timer_off);
		imgvTimerOff = (ImageView) vgPanelDisplay.findViewById(R.id.imgv_cp_timer_off);
		txtvTimerOff = (TextView) vgPanelDisplay.findViewById(R.id.txtv_cp_timer_off);
		mCenterViewGroup = (LinearLayout) vgPanelDisplay.findViewById(R.id.ll_center_text_container);
	}

	/**
	 * Every size follows the child diameter. With diameter 892 this gives a slot width of 173,
	 * icons of 59, a gap of 11 and text of about 55.3 px.
	 */
	private void setElementsSize() {
		int itemContentPxSize = (int) (mContentWidthScale * mDrawChildAreaDia);
		int itemIcPxSize = (int) (mPanelIcScale * mDrawChildAreaDia);
		int itemTxtMarginLeft = (int) (mPanelTxtMarginImg * mDrawChildAreaDia);
		float itemTextSize = mPanelTopTextScale * mDrawChildAreaDia;
		int itemBottomIcPxSize = (int) (mPanelBottomIcScale * mDrawChildAreaDia);
		setContentViewSize(viewHum, itemContentPxSize, LayoutParams.WRAP_CONTENT);
		setContentViewSize(viewRTemp, itemContentPxSize, LayoutParams.WRAP_CONTENT);
		setContentViewSize(imgvHumPercent, itemIcPxSize, itemIcPxSize);
		setContentViewSize(imgvRTemp, itemIcPxSize, itemIcPxSize);
		setContentViewSize(imgvTimerOn, itemBottomIcPxSize, itemBottomIcPxSize);
		setContentViewSize(imgvTimerOff, itemBottomIcPxSize, itemBottomIcPxSize);
		txtvHumPercent.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
		txtvRTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
		txtvTimerOn.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
		txtvTimerOff.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
		txtvAnimTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAnimTxtScale * mDrawChildAreaDia);
		txtvTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTempTextScale * mDrawChildAreaDia);
		txtvTempUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTempTextUnitScale * mDrawChildAreaDia);
		txtvMode.setTextSize(TypedValue.COMPLEX_UNIT_PX, mModeTextScale * mDrawChildAreaDia);

		if(Config.getInstance(getContext()).getLanguage().equals("it"))
		{
			// Italian adds equal top and bottom padding (about 25 px at diameter 892). Nothing in
			// this method clears it.
			txtvTemp.setPadding(0, (int) (mTempTextPaddScale*mDrawChildAreaDia), 0,(int) (mTempTextPaddScale*mDrawChildAreaDia));
		}
		if(isClearModePadding)
		{
			txtvMode.setPadding(0, 0, 0, 0);
		}else{
			txtvMode.setPadding(0, (int) (mPanelModeTxtMarginTopScale*mDrawChildAreaDia), 0, 0);
		}
		txtvMode.setLineSpacing(0,mModeTextLinesSpaceScale);
		// For the top slots the gap is a top margin between icon and text, while bottom-left uses
		// it as a left margin. These casts require LinearLayout parents.
		setContentViewMarginTop(txtvHumPercent, itemTxtMarginLeft);
		setContentViewMarginTop(txtvRTemp, itemTxtMarginLeft);
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) txtvTimerOn.getLayoutParams();
		lp.leftMargin = itemTxtMarginLeft;
		txtvTimerOn.setLayoutParams(lp);
		// The bottom-left alpha and tint are reapplied on each resize, overriding any earlier
		// setContentStatusEnable on that slot.
		setContentStatusEnable(mBottomImgAlpha,SF_CONTENT_POSTION_BOTTOM_LEFT);
		txtvTimerOn.setTextColor(mBottomViewColor);
		imgvTimerOn.setColorFilter(mBottomViewColor);
		vgPanelDisplay.requestLayout();
	}

	private void setContentViewMarginTop(View v, int px) {
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) v.getLayoutParams();
		lp.topMargin = px;
		v.setLayoutParams(lp);
	}
	/**
	 * Uses the generic ViewGroup params, so it works for any parent type.
	 */
	private void setContentViewSize(View v, int widthPx, int heightPx) {
		LayoutParams lp = v.getLayoutParams();
		lp.width = widthPx;
		lp.height = heightPx;
		v.setLayoutParams(lp);
	}

	/**
	 * There is one animator for every fade, so this duration applies to text swaps and panel
	 * restores alike.
	 */
	public void setTxtAnimDuration(int duration) {
		mAlphaAnim.valueAnimator.setDuration(duration);
	}
	public void setAnimViewText(String txt) {
		if(txt == null) txt = "Null";
		// While a fade runs, the pending text is updated too, so the midpoint swap in
		// onAnimationUpdate does not write back the old text.
		if(mAlphaAnim.valueAnimator.isRunning()) {
			mAlphaAnim.text = txt;
		}
		txtvAnimTxt.setText(txt);
	}
	/**
	 * The text fades out over the first half, is swapped at the midpoint, and fades in over the
	 * second half.
	 */
	public void switchTextUseAnim(String txt) {
		mAlphaAnim.start(txtvAnimTxt, txt);
	}

	/**
	 * Hides the status container at once, with no animation.
	 */
	public void dismissPanel() {
		if(viewStatusContainer.getAlpha() != 0.0f) {
			viewStatusContainer.setAlpha(0.0f);
		}
	}

	/**
	 * Runs only after dismissPanel. The container fades in from 0 to 1 while the animated text is
	 * hidden immediately.
	 */
	public void restorePanelStateUseAnim() {
		if(viewStatusContainer.getAlpha() == 0.0f) {
			mAlphaAnim.start(viewStatusContainer);
			txtvAnimTxt.setAlpha(0.0f);
		}
	}

	/**
	 * Drives alpha fades from one 0 to 1 ValueAnimator of 400 ms. Which fields are set picks the
	 * mode in onAnimationUpdate: fromView and toView cross-fade, textView fades out, swaps and
	 * fades in, and fromView alone fades in. Each start first snaps the running target to its
	 * final state and then restarts the animator.
	 */
	private class AlphaAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener{
		TextView textView;
		View fromView, toView;
		String text;
		ValueAnimator valueAnimator;
		AlphaAnimator() {
			initAnimator();
		}

		void start(View from, View to) {
			// Finishes the interrupted fade: the pending text is shown at full alpha, or the pair
			// is set to its end alpha.
			if(valueAnimator.isRunning()) {
				if(textView != null) {
					textView.setText(text);
					textView.setAlpha(1.0f);
				} else if(fromView != null && toView != null) {
					fromView.setAlpha(1.0f);
					toView.setAlpha(0.0f);
				}
			}
			fromView = from;
			toView = to;
			valueAnimator.start();
		}

		void start(View alphaView) {
			// textView is cleared so the single-view branch in onAnimationUpdate is not
			// overshadowed by the text branch.
			if(valueAnimator.isRunning() && textView != null) {
				textView.setText(text);
				textView.setAlpha(1.0f);
				textView = null;
			}
			fromView = alphaView;
			valueAnimator.start();
		}

		void start(TextView txtView, String newText) {
			if(valueAnimator.isRunning()) {
				if(textView != null) {
					textView.setText(text);
					if(textView != fromView) {
						textView.setAlpha(1.0f);
					}
				} else if(fromView != null && toView != null) {
					fromView.setAlpha(0.0f);
					toView.setAlpha(1.0f);
				} else if(fromView != null) {
					fromView.setAlpha(1.0f);
					fromView = null;
				}
			}
			if(newText == null) newText = "Null";
			textView = txtView;
			text = newText;
			valueAnimator.start();
		}

		void initAnimator() {
			valueAnimator = ValueAnimator.ofFloat(0.0f,1.0f);
			valueAnimator.setDuration(SF_ANIM_DURATION);
			valueAnimator.addUpdateListener(this);
			valueAnimator.addListener(this);
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// Branch priority is pair, then text, then single view. In text mode, val 0.25 gives
			// alpha 0.5 while fading out, and val 0.75 has already swapped the text and gives
			// alpha 0.5 while fading in.
			float val = (Float) animation.getAnimatedValue();
			if(fromView != null && toView != null )
			{
				fromView.setAlpha(val);
				toView.setAlpha(1.0f - val);
			}
			else if(textView != null ) {
				if(val > 0.5f) {
					textView.setText(text);
					textView.setAlpha(2*val - 1.0f);
				} else {
					textView.setAlpha(1.0f - 2*val);
				}
			} else if(fromView != null) {
				fromView.setAlpha(val);
			}
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			fromView = null;
			toView = null;
			textView = null;
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationStart(Animator animation) {
		}

	}

	/**
	 * setShowAnim passes the gradient's top colour to interceptColor. When that returns true, the
	 * result of getDesiredColor colours the arc.
	 */
	public interface AnimColorInterceptor {
		boolean interceptColor(int desiredColor);
		int  getDesiredColor(int desiredColor);
	}
}
