/*
 * Builds a device control screen entirely in code, as an abstract activity that subclasses fill
 * with device data. The screen has a circle display panel on top, a row of mode widgets under it,
 * and a scrolling grid, optionally headed by a horizontal wheel. Every area's pixel size comes
 * from mActivityHeight times scale fields that subclasses may change in redefineUIParam.
 * Subclasses load and refresh data, supply the grid adapter and wheel setup, and send countdown
 * commands. A local countdown in mTimerValue is decremented by a timer-driven handler and drawn
 * into panel slot 3. After a user command, mRefreshSign holds refreshes off for ten seconds.
 */
package com.galmevo.common.tcm;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.ShortcutPower;
import com.ixnezo.drawable.DottedLineDrawable;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.utils.TimeTriggerUtils;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.GuideArrowView;
import com.ixnezo.view.HeaderGridView;
import com.ixnezo.view.HorizontalWheelView;
import com.ixnezo.view.SlashBatteryView;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.text.DecimalFormat;

/**
 * Subclasses must implement the abstract hooks; onCreate calls them in a fixed order:
 * redefineUIParam, getExtraData, initOrRefreshDevData, then isNeedShowWheel and buildGridAdapter
 * while the layout is built.
 */
public abstract class TempCtrlPanelActivity extends BaseActivity {
	/** 传递界面高度的Key*/
	public static final String SF_INTENT_KEY_ACTIVITY_HEIGHT = "TempCtrlPanelActivity.height";
	
	/**
	 * Milliseconds that addTimerValue's count-up animation runs.
	 */
	private final int ADD_TIMER_ANIM_DURATION = 1000;
	//定时效果改变次数
	private static final int SF_EFFECT_CHANGE_TIMES = 1;
	// 连续改变效果时间
	private static final int SF_CONT_EFFECT_TIME = 600;

	// 刷新效果持续时间
	private static final int SF_REFRESH_EFECT_TIME = 10000;
	// 恢复状态显示剩余时间的时间
	private static final int SF_RESTORE_DELAY_TIME = 1500;
	
	// 剩余时间不小于1.5小时时,每次增加1小时
	private final int SHORT_TIME_DICOMP_CENTER = 5400;
	// 剩余时间大于7小时时,补足到8小时
	private final int SHORT_TIME_DICOMP_TOP = 25200;
	// 倒计时上限8小时
	private final int SHORT_TIME_DICOMP_END = 28800;
	// 剩余时间不小于7小时59分时,不再增加
	private final int SHORT_TIME_DICOMP_CALCULATE_END = 28740;
	// 间隔0.5小时
	private final int SHORT_TIME_INTERVAL_LIT = 1800;
	// 间隔1小时
	private final int SHORT_TIME_INTERVAL_LARG = 3600;
	
	//电池低电量阈值
	private final int BATTERY_LOWER_POWER_VAL = 15;
	
	//圆盘主体高度
	protected float mPanelHeightScale = 0.515f;
	//区域高度
	protected float mDispModeContentHeightScale = 0.0667f;
	/**
	 * Fraction of mActivityHeight given to the wheel header; it is taken out of totalWeight when
	 * the wheel is hidden.
	 */
	protected float mWheelViewHeightScale = 0.1467f;
	protected float mGridViewContentHeightScale = 0.2698f;
	
	//圆盘内部尺寸
	protected float mPanelCircleHeightScale = 0.9025f;
	/**
	 * Top padding of the circle as a fraction of the panel height; the bottom padding is whatever
	 * is left, so no bottom scale is read.
	 */
	protected float mPanelPaddingTopScale = 0.0371f;
	protected float mPanelPaddingBottomScale = 0.0704f;
	
	//默认列数
	protected int F_GRID_CUM_NUM = 3;
	//默认行数
	protected int mGridDefDispRow = 2;
	/**
	 * Extra factor on mGridModeSize for buildGridBigImgItem, e.g. 97 px becomes 116 px.
	 */
	protected float mGridBigImgScale = 1.2f;
	
	//模式
	protected float mModeImgSizeScale = 0.572f;
	/**
	 * These four mode-row fractions are multiplied by mDispModeContentHeight in
	 * initModeContentSize.
	 */
	protected float mModePowerImgWidthScale = 0.643f;
	protected float mModePowerImgHeightScale = 0.283f;
	protected float mModePowerTxtSizeScale = 0.206f;
	protected float mModePowerTxtPaddingTopScale = 0.08f;
	protected float mGridModeSizeScale = 0.714f;
	
	//网格
	protected float mGridImgSizeScale = 0.429f;
	/**
	 * Applied to both the cell width and the cell height to size grid text boxes.
	 */
	protected float mGridTxtItemSizeScale = 0.6f;

	/**
	 * Alpha that ImageViewMode.setPanelModeEnable applies to a disabled mode widget.
	 */
	private float mUnableStatusAlpha = 0.3f;

	// 增加倒计时动画进行时，暂停刷新倒计时文字
	private boolean isAnimAddTime;

	/**
	 * Remaining countdown in seconds; each timer tick lowers it by one, and once it reaches -1 the
	 * text stops updating.
	 */
	private int mTimerValue;
	/**
	 * Pads each time field to two digits, e.g. 5 becomes "05".
	 */
	private DecimalFormat df = new DecimalFormat("00");

	/**
	 * These four heights are set in initContentsSize and always sum to mActivityHeight.
	 */
	private int mDispModeContentHeight;
	private int mGridViewContentHeight;
	private int mWheelViewHeight;
	private int mPanelHeight;

	/**
	 * Null when isNeedShowWheel returns false, which is why onResume and onDestroy check it.
	 */
	protected HorizontalWheelView mWheelView;

	//界面高度
	protected int mActivityHeight;	
	
	//圆盘样式
	protected CirclePanel mPanel;
	//圆盘高度
	protected int mPanelCircleHeight;
	protected int mPanelPaddingTop;
	protected int mPanelPaddingBottom;
	
	//下面模式的宽高(尺寸)
	private int mModeImgSize;
	
	private int mModePowerImgWidth;
	private int mModePowerImgHeight;
	private int mModePowerTxtSize;
	private int mModePowerTxtPaddingTop;
	
	//网格
	protected int mGridTxtItemWidth;
	protected int mGridTxtItemHeight;
	protected int mGridTxtSize;
	
	protected int mGridImgSize;
	protected int mGridModeSize;
	
	//网格还能继续滑动时显示的箭头
	protected GuideArrowView mArrowView;
	//网格
	protected HeaderGridView mGridView;
	protected ImageView imgMoreInfo;
	
	//模式部件
	protected DispPanelMode[] mDispPanelModes;
	/**
	 * Set to main_color in onCreate.
	 */
	protected int mDispPanelBackgroudColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and before any size is computed, so scale and row or column
		// fields a subclass changes here are the ones initContentsSize reads.
		redefineUIParam();

		super.onCreate(savedInstanceState);
	
		//默认UI
		mDispPanelBackgroudColor = main_color;
		// On failure the activity finishes without a layout; because of the short-circuit,
		// initOrRefreshDevData is not called when getExtraData fails. mActivityHeight must be set
		// by this point, or every derived size is zero.
		if (!getExtraData() || !initOrRefreshDevData()) {
			finish();
			return;
		}
		
		//初始化界面尺寸参数
		initContentsSize();

		//构建界面
		setContentView(buildActivityLayout());

		// Hook for subclasses once the views exist; it does nothing by default.
		onViewCreated();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// 检查网络中断
		if (SystemInfo.getInstance().netState == -1) {
			// A netState of -1 is treated as no network: the user is alerted and the screen
			// closes.
			AlertToast.showAlert(this, getString(R.string.sys_net_err));
			finish();
		} else {
			// Clears any refresh hold left by userClickSendCmdEvent, so returning to the screen
			// shows fresh device state at once.
			mRefreshSign = true;
			
			if (mWheelView != null) {
				mWheelView.setDefaultSoundEnable(ConfigUtils.getSoundEnable());
			}
			safeRefreshUI();
		}
	}

	/**
	 * 安全刷新界面
	 */
	private void safeRefreshUI() {
		// refreshUI is skipped whenever the subclass cannot reload its data.
		if (initOrRefreshDevData()) {
			refreshUI();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops the countdown and drops pending runnables so none of them touch the views after
		// destruction.
		mCountDownTimer.stop();
		mEffectRefreshHandler.removeCallbacks(mEffectWheelRunner);
		mEffectRefreshHandler.removeCallbacks(mRefreshUiRunner);
		mEffectRefreshHandler.removeCallbacks(mRestoreStateRunner);
		
		if (null != mWheelView) {
			mWheelView.releaseSoundUtils();	
		}
	}
	
	/**
	 * 初始化界面各区域尺寸
	 */
	private void initContentsSize() {
		// Worked example with the wheel shown and a height of 1000: panel 515, mode row 67, wheel
		// 146, and the grid gets the remaining 272. With the wheel hidden, the grid gets 418.
		float totalWeight = 1.0f; //总比重
		if (!isNeedShowWheel()) {
			totalWeight -= mWheelViewHeightScale;
		}
		
		mPanelHeight = Math.round(mPanelHeightScale * mActivityHeight);
		mDispModeContentHeight = Math.round(mDispModeContentHeightScale * mActivityHeight);
		// With the wheel hidden it gets no height, so its share goes to the grid below.
		mWheelViewHeight = isNeedShowWheel() ? (int) (mActivityHeight * (mWheelViewHeightScale / totalWeight)) : 0;
		// Taking the grid as the remainder absorbs every rounding error, so the areas fill the
		// height exactly.
		mGridViewContentHeight = mActivityHeight - mPanelHeight - mDispModeContentHeight - mWheelViewHeight;


		// For a 515 px panel: circle 464, top padding 19, and the bottom padding is the remaining
		// 32.
		mPanelCircleHeight = (int) (mPanelCircleHeightScale * mPanelHeight);
		mPanelPaddingTop = Math.round(mPanelPaddingTopScale * mPanelHeight);
		mPanelPaddingBottom = mPanelHeight - mPanelCircleHeight - mPanelPaddingTop;
		
		initModeContentSize();
		initGridContentSize();
	}

	private void initModeContentSize() {
		// For a 67 px mode row the icon is 38 px; the battery image, text size and text padding
		// scale the same way.
		mModeImgSize = (int) (mDispModeContentHeight * mModeImgSizeScale);
		
		mModePowerImgWidth = (int) (mDispModeContentHeight * mModePowerImgWidthScale);
		mModePowerImgHeight = (int) (mDispModeContentHeight * mModePowerImgHeightScale);
		mModePowerTxtSize = (int) (mDispModeContentHeight * mModePowerTxtSizeScale);
		mModePowerTxtPaddingTop = (int) (mDispModeContentHeight * mModePowerTxtPaddingTopScale);
	}
	
	/**
	 * Cell width is screen width divided by columns, and cell height is grid height divided by
	 * default rows. For example, 1080/3 gives 360, and 272/2 gives 136, which yields text boxes of
	 * 216 x 81, 27 px text, 58 px icons and 97 px mode images.
	 */
	private void initGridContentSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int gridItemWidth = dm.widthPixels / F_GRID_CUM_NUM;
		int gridItemHeight = mGridViewContentHeight / mGridDefDispRow;
		
		mGridTxtItemWidth = (int) (gridItemWidth * mGridTxtItemSizeScale);
		mGridTxtItemHeight = (int) (gridItemHeight * mGridTxtItemSizeScale);
		// Text size is a third of the text box height, in pixels.
		mGridTxtSize = mGridTxtItemHeight / 3;
		
		mGridImgSize = (int) (gridItemHeight * mGridImgSizeScale);
		mGridModeSize = (int) (gridItemHeight * mGridModeSizeScale);
	}
	
	/**
	 * 构建界面布局
	 */
	private View buildActivityLayout() {
		LinearLayout llLayout = new LinearLayout(this);
		llLayout.setBackgroundColor(Color.WHITE);
		llLayout.setOrientation(LinearLayout.VERTICAL);
		
		//圆盘
		RelativeLayout relPanel = new RelativeLayout(this);
		relPanel.setPadding(0, mPanelPaddingTop, 0, mPanelPaddingBottom);
		mPanel = new CirclePanel(this);
		mPanel.setBackgroundColor(Color.TRANSPARENT);
		// The first refresh is queued on the panel rather than run here, so it runs after the
		// layout has been built and set as content.
		mPanel.post(new Runnable() {

			@Override
			public void run() {
				safeRefreshUI();
			}
		});
		// For this one vendor id, the panel swaps one specific animation color for another; all
		// other colors pass through unchanged.
		if ("macbee_league".equals(ConfigUtils.airplug_vendorid)) {
			mPanel.setAnimColorInterceptor(new CirclePanel.AnimColorInterceptor() {

				@Override
				public boolean interceptColor(int orgColor) {
					return orgColor == -13483054;
				}

				@Override
				public int getDesiredColor(int orgColor) {
					return orgColor == -13483054 ? -12285185 : orgColor;
				}
			});
		}
		// The circle has a fixed height inside the padded panel container.
		relPanel.addView(mPanel, LayoutParams.MATCH_PARENT, mPanelCircleHeight);
		
		//模式
		LinearLayout lilModeLayout = new LinearLayout(this);
		lilModeLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mDispModeContentHeight));
		addModeLayoutChild(lilModeLayout);
		
		//网格
		RelativeLayout relGridLayoutContent = new RelativeLayout(this);
		addGridLayout(relGridLayoutContent);
		addArrowView(relGridLayoutContent);
		
		LinearLayout llLayoutTop = new LinearLayout(this);
		llLayoutTop.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_rect_wukong_ctrl_top_bg));
		llLayoutTop.setOrientation(LinearLayout.VERTICAL);
		llLayoutTop.addView(relPanel, LayoutParams.MATCH_PARENT, mPanelHeight);
		llLayoutTop.addView(lilModeLayout);
		
		llLayout.addView(llLayoutTop);
		// The container gets the grid height plus the wheel height, because the wheel sits inside
		// the grid as a scrolling header.
		llLayout.addView(relGridLayoutContent, LayoutParams.MATCH_PARENT, mGridViewContentHeight + mWheelViewHeight);
		return llLayout;
	}
	
	private void addArrowView(RelativeLayout content) {
		// A 9 dp arrow pinned bottom-centre; it stays invisible until the grid's scroll listener
		// finds more content below.
		int size = ScreenUtil.dp2px(this, 9.0f);
		mArrowView = new GuideArrowView(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		content.addView(mArrowView, lp);
		mArrowView.setVisibility(View.INVISIBLE);
		mArrowView.setColorFilter(main_color);
		mArrowView.setBackgroundResource(R.drawable.ic_wukong_arrow_down);
	}
	
	private void addModeLayoutChild(LinearLayout llMode) {
		DispPanelMode[] dpms = getModeChild();
		for (int i = 0; i < dpms.length; i++) {
			// Null entries are skipped, so a subclass may leave slots of the mode array empty.
			if (dpms[i] != null) {
				llMode.addView(dpms[i].getView(this));
			}
		}
	}
	
	private void addGridLayout(RelativeLayout relGridLayoutContent) {
		imgMoreInfo = new ImageView(this);
		mGridView = new HeaderGridView(this);
		// The wheel is added as a grid header, so it scrolls with the grid items.
		addWheelLayout(mGridView);
		// The grid-wide selector is plain white; press feedback comes from each cell's
		// DottedLineDrawable.
		mGridView.setSelector(new ColorDrawable(Color.WHITE));
		mGridView.setNumColumns(F_GRID_CUM_NUM);
		mGridView.setAdapter(buildGridAdapter());
		mGridView.setVerticalScrollBarEnabled(false);
		relGridLayoutContent.addView(mGridView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Reused for both screen-position lookups to avoid an allocation on each scroll
			// callback.
			private int[] tempPosition = new int[2];

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			// 网格还能向下滑动时显示箭头，否则隐藏
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mArrowView != null) {
					// Nine or fewer items never show the arrow. For 10 to 12 items that are all
					// laid out, the arrow hides once the last cell's top is above a line half a
					// cell above the grid's bottom. For larger grids, it hides when the last item
					// is visible.
					if (totalItemCount <= 9) {
						mArrowView.setVisibility(View.INVISIBLE);
					} else if (totalItemCount <= 12 && view.getChildCount() == totalItemCount) {
						view.getLocationOnScreen(tempPosition);
						View lastView = view.getChildAt(totalItemCount - 1);
						int absBottom = tempPosition[1] + view.getMeasuredHeight() - lastView.getMeasuredHeight() / 2;
						lastView.getLocationOnScreen(tempPosition);
						if (tempPosition[1] < absBottom) {
							mArrowView.setVisibility(View.INVISIBLE);
						} else {
							mArrowView.setVisibility(View.VISIBLE);
						}
					} else if (firstVisibleItem == totalItemCount - visibleItemCount) {
						mArrowView.setVisibility(View.INVISIBLE);
					} else {
						mArrowView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	
	private void addWheelLayout(HeaderGridView gridView) {
		if (isNeedShowWheel()) {
			// Wheel sound follows the app setting here and again on each onResume.
			mWheelView = new HorizontalWheelView(this);
			mWheelView.setDefaultSoundEnable(ConfigUtils.getSoundEnable());
			initWheelParam(mWheelView);
			mWheelView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mWheelViewHeight));
			gridView.addHeaderView(mWheelView);
		}
	}
	
	/**
	 * Subclass hook to overwrite the protected scale, row and column fields; the activity is not
	 * yet created when it runs.
	 */
	protected abstract void redefineUIParam();
	
	protected boolean canRefreshUI() {
		return true;
	}
	
	/**
	 * 设置中间显示器内容的文字 
	 */
	protected void setDispContentTxt(@NonNull String txt, int postion) {
		mPanel.setContentText(txt, postion);
	}
	
	/**
	 * 设置中间显示器内容的图标 
	 */
	protected void setDispContentIconRes(int res, int postion) {
		mPanel.setContentIconRes(res, postion);
	} 
	
	/**
	 * 设置中间显示器内容是否可见
	 */
	protected void setDispContentVisible(boolean visible, int postion) {
		mPanel.setContentVisibility(visible, postion);
	}
	
	/**
	 * 内容可用性
	 * 
	 */
	protected void setDispContentStatusEnable(boolean enable, int postion) {
		mPanel.setContentStatusEnable(enable, postion);
		// For the countdown slot, disabling also hides it and enabling shows it.
		if (postion == 3) {
			mPanel.setContentVisibility(enable, 3);
		}
	}
	
	/**
	 * 设置是否只显示中间文字，其余项不显示
	 */
	protected void setDispCenterTxtOnly(boolean only) {
		mPanel.setShowCenterTxtOnly(only);
	}
	
	/**
	 * 设置是否只显示一个顶部布局
	 */
	protected void setDispOnlyOneTopLayout(boolean onlyTop) {
		if (onlyTop) {
			mPanel.setOnlyOneTopLayout();
		} else {
			mPanel.setRestoreTopLayout();
		}
	}

	/**
	 * 设置动画开关
	 */
	protected void setAnimShown(boolean show) {
		mPanel.setShowAnim(show);
	}
	
	/**
	 * 动画颜色 
	 */
	protected void setAnimColor(int color) {
		mPanel.setAnimColor(color);
	}
	
	/**
	 * 设置圆盘动画连续颜色
	 */
	protected void setPanelAnimColors(int[][] colors) {
		mPanel.setCourlorColors(colors);
	}
	
	/**
	 * 开始圆盘转换动画
	 */
	protected void startPanelTransAnim(int which) {
		mPanel.startTransAnim(which);
	}
	
	/**
	 * 开始圆盘转换动画
	 */
	protected void startPanelTransAnim(int tcolor, int bcolor) {
		mPanel.startTransAnim(tcolor, bcolor);
	}
	
	/**
	 * 开始旋转动画
	 */
	protected void startPanelRotateAnim(boolean start) {
		if (start) {
			mPanel.startRotateAnim();
		} else {
			mPanel.stopRotateAnim();
		}
	}
	
	/**
	 * 设置是否允许滑动
	 */
	protected void setGridViewScrollEnable(boolean enable) {
		mGridView.setScrollEnable(enable);
	}
	
	/**
	 * 计算倒计时增加的时间
	 */
	protected int caculateAddTime(boolean onoff , @NonNull ShortcutPower scp) {
		int interval = scp.getRemainTime();
		int addTime = 0;
		// 判断倒计效果
		if (scp.enable && (scp.onoff != onoff)) {
			// 倒计时间接近8小时时,不再增加
			if (interval >= SHORT_TIME_DICOMP_CALCULATE_END) {
				addTime = 0;
			} else if (interval > SHORT_TIME_DICOMP_TOP) {
				// 补足到8小时
				addTime = SHORT_TIME_DICOMP_END - interval;
			} else if (interval >= SHORT_TIME_DICOMP_CENTER) {
				// 间隔是1小时
				addTime = SHORT_TIME_INTERVAL_LARG;
			} else {
				// 间隔是0.5小时
				addTime = SHORT_TIME_INTERVAL_LIT;
			}
		} else {
			// 间隔是0.5小时
			addTime = SHORT_TIME_INTERVAL_LIT;
		}
		return addTime;
	}
	
	/**
	 * 清除倒计时
	 */
	@Deprecated
	protected void clearCutDownTime(ShortcutPower shortcuts_onoff) {
		if (null != shortcuts_onoff) {
			shortcuts_onoff.enable = false;
			// The record's time is stamped with the current epoch second.
			shortcuts_onoff.time = (int) (System.currentTimeMillis() / 1000);

			// 改变倒计显示
			setDispContentStatusEnable(false, 3);
			
			setTimerValue(0);
			// 发送时间命令
			sendShortCutPowerCommd(false, false, 0);
		}
	}
	
	protected void clickTime(boolean onoff, ShortcutPower shortcuts_onoff) {
		// Clicks are ignored while an add-time animation runs, so mTimerValue is not read
		// mid-animation.
		if (!isAnimAddTime) {
			// It passes !onoff, so the tiers apply when the active countdown already has the same
			// direction as this click, and the new time stacks on it.
			int time = caculateAddTime(!onoff, shortcuts_onoff);
			// 定时方向改变或定时未生效时，从0开始计算
			if (!onoff == shortcuts_onoff.onoff || !shortcuts_onoff.enable) {
				mTimerValue = 0;
			}

			// The local countdown plus the increment; for example, an active same-direction timer
			// with 2 h left adds 3600.
			int currentCutDownTime = getCurrentCutDownTime(time);
			// 快捷时间是否生效
			boolean timeEnable = time != 0;
			
			//保存数据和原数据
			boolean recordOnoff = shortcuts_onoff.onoff;
			int recordTime = shortcuts_onoff.time;
			int recordRemainTime = shortcuts_onoff.remain_time;
			boolean recordEnable = shortcuts_onoff.enable;

			// 刷新定时数据
			shortcuts_onoff.setRemainTime(currentCutDownTime);
			shortcuts_onoff.enable = timeEnable;
			shortcuts_onoff.onoff = onoff;

			//发送定时命令
			int ret = sendShortCutPowerCommd(shortcuts_onoff.enable, shortcuts_onoff.onoff, shortcuts_onoff.getRemainTime());
			// Any nonzero result counts as failure. The record is rolled back and the display is
			// left untouched.
			if (ret != 0) {
				//定时命令发送失败,重置数据
				shortcuts_onoff.reset(recordEnable, recordOnoff, recordTime, recordRemainTime);
			} else {

				if (timeEnable) {
					//定时开关方向改变时重新计时
					if (recordOnoff == !onoff) {
						// setTimerValue(0) stores 1 and makes sure the tick timer runs before the
						// animated add.
						setTimerValue(0);
					}
					
					addTimerValue(true, time);
				} else {
					setTimerValue(0);
				}
				
				setDispContentStatusEnable(timeEnable, 3);
				setTimerOnOffIc(onoff);
				// Holds off device refreshes so the pending command's effect is not overwritten by
				// stale state.
				userClickSendCmdEvent();
			}
		}
	}
	
	/**
	 * 刷新定时器
	 */
	protected void refreshShortCutTimer(boolean onoff, ShortcutPower shortcuts_onoff) {
		// A countdown is shown only when its direction differs from the current onoff. Otherwise
		// the slot reads 00:00:00 and is hidden.
		if (shortcuts_onoff != null && shortcuts_onoff.onoff != onoff) {
			int cutdownTime = shortcuts_onoff.getRemainTime();
			
			if (!shortcuts_onoff.enable) {
				cutdownTime = 0;
			}
			
			// Disabled or negative times become 0, which setTimerValue then turns into 1 so the
			// next tick shows 00:00:00.
			cutdownTime = cutdownTime < 0 ? 0 : cutdownTime;
			
			setTimerValue(cutdownTime);
			setTimerOnOffIc(shortcuts_onoff.onoff);
			setDispContentStatusEnable(shortcuts_onoff.enable, 3);
		} else {
			updateTimerText(0);
			setDispContentStatusEnable(false, 3);
		}
	}

	/**
	 * Returning false makes onCreate finish the activity.
	 */
	protected abstract boolean getExtraData();
	/**
	 * 子类实现，界面创建时初始化数据，界面刷新时更新数据
	 * @return
	 */
	protected abstract boolean initOrRefreshDevData();
	protected abstract void refreshUI();
	
	protected void onViewCreated() {}

	private void updateTimerText(int value) {
		setDispContentTxt(buildTimeString(value), 3);
	}
	
	private String buildTimeString(int time) {
		// Seconds split into h:m:s, e.g. 3725 gives "01:02:05". Hours are not capped at two
		// digits.
		StringBuffer sBuffer = new StringBuffer();
		int s, m, h;
		s = time % 60;
		time = time / 60;
		m = time % 60;
		time = time / 60;
		h = time;
		sBuffer.append(df.format(h)).append(":").append(df.format(m)).append(":").append(df.format(s));
		
		return sBuffer.toString();
	}
	
	protected String getBatteryDesp(int powerValue) {
		// Values outside 0..100 are shown as "100%", e.g. -1 gives "100%".
		if (powerValue >= 0 && powerValue <= 100) {
			return powerValue + "%";
		} else {
			return 100 + "%";
		}
	}

	public void showCenterText(String text, boolean userCtrl) {
		mPanel.switchTextUseAnim(text);
		// With userCtrl, the restore is rescheduled 1.5 s out, so repeated calls push the restore
		// back each time.
		if (userCtrl) {
			mPanel.dismissPanel();
			
	        mEffectRefreshHandler.removeCallbacks(mRestoreStateRunner);
	        mEffectRefreshHandler.postDelayed(mRestoreStateRunner, SF_RESTORE_DELAY_TIME);
		}
	}

	public void setCenterText(String text) {
		mPanel.setAnimViewText(text);
	}
	
	public void restoreCenterText() {
		mPanel.restorePanelStateUseAnim();
        // Cancels any pending restore, so a manual restore is not followed by a second one.
        mEffectRefreshHandler.removeCallbacks(mRestoreStateRunner);
	}
	
	/**
	 * 获取模式相关的View
	 */
	protected DispPanelMode[] getModeChild() {
		// Built once and cached; later calls return the same array, including any changes a
		// subclass made to it.
		if (mDispPanelModes != null) {
			return mDispPanelModes;
		}
		
		// Slot order is battery (0), child lock (1), fan (2), speed (3). The power widget ignores
		// setImageResource.
		mDispPanelModes = new DispPanelMode[4];
		PowerMode powerTim = buildPowerMode();
		powerTim.setImageResource(R.drawable.tcm_mode_power_ic);
		mDispPanelModes[0] = powerTim;
		
		ImageViewMode childLockIvm = buildImageViewMode();
		childLockIvm.setImageResource(R.drawable.tcm_mode_childlock_ic);
		mDispPanelModes[1] = childLockIvm;
		
		ImageViewMode fanIvm = buildImageViewMode();
		fanIvm.setImageResource(R.drawable.tcm_mode_fan_ic);
		mDispPanelModes[2] = fanIvm;
		
		ImageViewMode speedIvm = buildImageViewMode();
		speedIvm.setImageResource(R.drawable.tcm_mode_speed_ic);
		mDispPanelModes[3] = speedIvm;

		return mDispPanelModes;
	}
	
	/**
	 * 构建模式部件
	 */
	protected ImageViewMode buildImageViewMode() {
		// Factory hooks let subclasses substitute their own mode widgets.
		return new ImageViewMode(this);
	}
	
	
	protected  TextImageMode buildTextImageMode() {
		return new TextImageMode(this);
	}
	
	protected PowerMode buildPowerMode() {
		return new PowerMode(this);
	}

	protected ViewGroup buildGridItemContentView(int normalPressedColor, int lineColor, int strokeWidth,
			boolean left, boolean top, boolean right, boolean bottom) {
		RelativeLayout rel = new RelativeLayout(this);
		rel.setGravity(Gravity.CENTER);
		// Cell height matches the cellHeight used in initGridContentSize, so the default row count
		// fills the grid.
		rel.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mGridViewContentHeight / mGridDefDispRow));

		DottedLineDrawable dld = new DottedLineDrawable(this);
		dld.setDottedLineEnable(false);
		dld.setStatePressed(true, normalPressedColor);
		dld.setDrawDottedLine(left, top, right, bottom);
		dld.setStrokeWidth(strokeWidth);
		dld.setLineColor(lineColor);
		// The drawable is given the pressed color, the edge flags, and the stroke width and color,
		// then applied to the cell as its background.
		dld.setTargetViewDrawable(rel);
		rel.setClickable(true);

		return rel;
	}
	
	protected ImageView buildGridBigImgItem(int res) {
		return buildGridImg(res, mGridModeSize, mGridModeSize, mGridBigImgScale);
	}
	
	protected ImageView buildGridModeImgItem(int res) {
		return buildGridImg(res, mGridModeSize, mGridModeSize, 1);
	}
	
	protected ImageView buildGridImgItem(int res) {
		return buildGridImg(res, mGridImgSize, mGridImgSize, 1);
	}
	
	private ImageView buildGridImg(int res, int w, int h, float scale) {
		ImageView img = new ImageView(this);
		// A res of 0 leaves the image empty. The scale multiplies both sides before the int cast.
		if (res != 0) {
			img.setImageResource(res);
		}
		
		img.setLayoutParams(new RelativeLayout.LayoutParams((int) (w * scale), (int) (h * scale)));
		img.setScaleType(ScaleType.FIT_CENTER);
		return img;
	}
	
	protected TextView buildGridTxtItem() {
		TextView txtv = new TextView(this);
		// Size is in pixels, derived from the grid height, and long text is shortened in the
		// middle.
		txtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mGridTxtSize);
		txtv.setLayoutParams(new RelativeLayout.LayoutParams(mGridTxtItemWidth, mGridTxtItemHeight));
		txtv.setEllipsize(TruncateAt.MIDDLE);
		txtv.setGravity(Gravity.CENTER);
		return txtv;
	}
	
	/**
	 * 构建Grid数据
	 */
	protected abstract BaseAdapter buildGridAdapter();
	
	/**
	 * Read three times during creation, so it must give the same answer each time, or the wheel's
	 * height and presence would disagree.
	 */
	protected abstract boolean isNeedShowWheel();

	protected abstract boolean sendWheelChangeValue(int value );
	
	protected abstract void initWheelParam(HorizontalWheelView wheelView);
	
	/**
	 * 发送定时命令
	 * 
	 * @param enable
	 *            定时是否生效
	 * @param onoff
	 *            定式开关的值
	 * @param remainTime
	 *            定时剩余时间
	 * @return 0代表成功
	 */
	protected abstract int sendShortCutPowerCommd(boolean enable, boolean onoff, int remainTime);
	
	protected void onWheelValueChange(int value, boolean isFinish) {
		// Each change cancels any pending wheel runner. Only a finished gesture sends its value to
		// the subclass.
		mEffectRefreshHandler.removeCallbacks(mEffectWheelRunner);
		
		if (isFinish) {
			mWheelChangeCounter = 0;
			mWheelChangeValue = value;
			if (mWheelChangeCounter <= SF_EFFECT_CHANGE_TIMES) {
				sendWheelChangeValue(value);
			}
		}
	}

	/**
	 * Both fields are read by mEffectWheelRunner.
	 */
	private int mWheelChangeCounter;

	private int mWheelChangeValue;

	/**
	 * Created on the activity's thread, so every runnable posted to it runs there.
	 */
	private Handler mEffectRefreshHandler = new Handler();

	private Runnable mEffectWheelRunner = new Runnable() {

		@Override
		public void run() {
			if (mWheelChangeCounter > SF_EFFECT_CHANGE_TIMES) {
				sendWheelChangeValue(mWheelChangeValue);
			}
			mWheelChangeCounter = 0;
		}
	};

	private boolean mRefreshSign;

	private Runnable mRefreshUiRunner = new Runnable() {

		@Override
		public void run() {
			// When the hold window ends, refresh is re-enabled and CallbackHandler is called with
			// code 4.
			mRefreshSign = true;
			CallbackHandler(4, 0, 0);
		}
	};

	/**
	 * Each click restarts the ten-second hold, so rapid clicks keep refresh off until ten seconds
	 * after the last one.
	 */
	protected void userClickSendCmdEvent() {
		Log.Activity.d("UI refresh: click event!");
		// 禁止刷新
		mRefreshSign = false;
		// 取消之前还未执行的刷新
		mEffectRefreshHandler.removeCallbacks(mRefreshUiRunner);
		// 给效果时间
		mEffectRefreshHandler.postDelayed(mRefreshUiRunner, SF_REFRESH_EFECT_TIME);
	}

	protected void resetRefreshEnable() {
		mRefreshSign = true;
	}

	/**
	 * False from a user command until the hold ends, onResume runs, or resetRefreshEnable is
	 * called.
	 */
	protected boolean isRefreshEnable() {
		return mRefreshSign;
	}

	protected void setTimerOnOffIc(boolean onoff) {
		setDispContentIconRes(onoff ? R.drawable.tcm_ctrl_timer_on : R.drawable.tcm_ctrl_timer_off, 3);
	}

	/**
	 * 刷新当前倒计时，
	 * 
	 * @param timerValue
	 *            如果有时间，传当前剩余时间
	 */
	protected void setTimerValue(int timerValue) {
		mTimerValue = timerValue;

		if (mTimerValue > SHORT_TIME_DICOMP_END) {
			mTimerValue = SHORT_TIME_DICOMP_END;
		} else if (mTimerValue == 0) {
			mTimerValue = 1;
		}

		if (!mCountDownTimer.isRunning()) {
			mCountDownTimer.startSecondTimer();
		}
	}
	
	private Handler mTimerCountdownHandler = new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Each tick decrements until the value reaches -1. While an add animation runs, the
			// text is left to the animator.
			if (mTimerValue >= 0) {
				mTimerValue--;
			}
			if (!isAnimAddTime && mTimerValue >= 0) {
				updateTimerText(mTimerValue);
			}
			return true;
		}
	});

	/**
	 * Delivers its triggers to mTimerCountdownHandler. isRunning guards against a second start.
	 */
	private TimeTriggerUtils mCountDownTimer = new TimeTriggerUtils(mTimerCountdownHandler);
	
	/**
	 * 增加定时值
	 * 
	 * @param anim
	 *            动画效果
	 * @param addValue
	 *            增加值
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void addTimerValue(boolean anim, final int addValue) {
		// Non-positive values change nothing.
		if (addValue > 0) {
			if (!mCountDownTimer.isRunning()) {
				mCountDownTimer.startSecondTimer();
			}

			if (anim && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ValueAnimator valueAnimator = ValueAnimator.ofInt(addValue);
				valueAnimator.setDuration(ADD_TIMER_ANIM_DURATION);
				valueAnimator.setInterpolator(new DecelerateInterpolator());
				valueAnimator.addUpdateListener(new AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						// 获得改变的值
						int val = (Integer) animation.getAnimatedValue();
						// Intermediate frames show mTimerValue plus the animated value, while
						// ticks keep lowering mTimerValue underneath. The final frame commits the
						// whole addValue and releases the tick display.
						if (addValue == val) {
							isAnimAddTime = false;
							mTimerValue += addValue;
						} else {
							updateTimerText(mTimerValue + val);
						}
					}
				});
				valueAnimator.start();
				// The flag is set after start(), and stays true until the animator reports
				// addValue.
				isAnimAddTime = true;
				return;
			}
			
			// Without animation, or before Honeycomb, the increment is applied at once.
			mTimerValue += addValue;
		}
	}
	
	/**
	 * 获取增加后的倒计时值
	 */
	protected int getCurrentCutDownTime(int addValue) {
		// Does not change mTimerValue; clickTime uses it to compute the remaining time it sends.
		return mTimerValue + addValue;
	}

	/**
	 * getContent must be a String for text cells or an Integer resource id for image cells.
	 */
	public interface GridItemData {
		int getColor();

		Object getContent();

		boolean isEnabled();
	}

	public static class GridItemHolder {

		private ViewGroup parent;

		private View content;

		public GridItemHolder(ViewGroup parent, View content) {
			this.parent = parent;
			this.content = content;
			// Registers itself as the parent's tag, so the holder can be read back from the view.
			parent.setTag(this);
		}

		public void setGridItemData(GridItemData gData) {
			// Content of the wrong type is ignored, but the color and enabled state are still
			// applied. For images, the color is a color filter tint.
			if (content instanceof TextView) {
				TextView tv = (TextView) content;
				Object viewContent = gData.getContent();
				if (viewContent instanceof String) {
					tv.setText((String) viewContent);
				}
				tv.setTextColor(gData.getColor());
			} else if (content instanceof ImageView) {
				ImageView img = (ImageView) content;
				Object viewContent = gData.getContent();
				if (viewContent instanceof Integer) {
					img.setImageResource((Integer) viewContent);
				}
				img.setColorFilter(gData.getColor());
			}
			parent.setEnabled(gData.isEnabled());
			content.setEnabled(gData.isEnabled());
		}

		public ViewGroup getParentView() {
			return parent;
		}
	}

	public interface DispPanelMode {
		public void setPanelModeEnable(boolean enalbe);

		public View getView(Context context);
		
		/**
		 * 设置图片id
		 */
		public void setImageResource(int rs);
		
		public void setImageLevel(int l);
	}
	
	/**
	 * An inner class because it reads the activity's computed mode sizes; getModeChild creates it
	 * after initContentsSize.
	 */
	public class ImageViewMode implements DispPanelMode {

		protected ViewGroup parent;
		protected ImageView img;
		
		public ImageViewMode(Context context) {
			this.img = new ImageView(context);
			this.img.setScaleType(ScaleType.FIT_CENTER);
		}
		
		@SuppressLint("NewApi")
		@Override
		public void setPanelModeEnable(boolean enable) {
			// Has no effect before getView has created the parent, or below Honeycomb.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && parent != null) {
				parent.setAlpha(enable ? 1.0f : mUnableStatusAlpha);
			}
		}

		@Override
		public View getView(Context context) {
			ViewGroup vg = getPanelModeParent(context);
			vg.addView(img,mModeImgSize, mModeImgSize);
			return vg;
		}
		
		protected ViewGroup getPanelModeParent(Context context) {
			// Created lazily with width 0 and weight 1, so all mode widgets share the row equally.
			if (parent == null) {
				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setGravity(Gravity.CENTER_HORIZONTAL);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
				lp.gravity = Gravity.CENTER;
				lp.weight = 1;
				ll.setLayoutParams(lp);
				this.parent = ll;
			}

			return parent;
		}

		@Override
		public void setImageResource(int rs) {
			img.setImageResource(rs);
		}

		@Override
		public void setImageLevel(int l) {
			img.setImageLevel(l);
		}

	}
	
	/**
	 * Image above a white text label, both sized from the mode row height.
	 */
	public class TextImageMode extends ImageViewMode {
		
		protected TextView textView;

		public TextImageMode(Context context) {
			super(context);
			this.textView = new TextView(context);
			this.textView.setGravity(Gravity.CENTER);
			this.textView.setTextColor(Color.WHITE);
			this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mModePowerTxtSize);
			this.textView.setPadding(0, mModePowerTxtPaddingTop, 0, 0);
		}
		
		@Override
		public View getView(Context context) {
			ViewGroup vg = getPanelModeParent(context);
			vg.addView(img,mModePowerImgWidth, mModePowerImgHeight);
			vg.addView(textView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			return vg;
		}

		public void setText(String txt) {
			this.textView.setText(txt);
		}
	}
	
	/**
	 * Shows a battery graphic in the first mode slot.
	 */
	public class PowerMode implements DispPanelMode {

		protected ViewGroup parent;
		private SlashBatteryView batteryView;
		protected TextView textView;
		
		public PowerMode(Context context) {
			this.batteryView = new SlashBatteryView(context);
			
			this.textView = new TextView(context);
			this.textView.setGravity(Gravity.CENTER);
			this.textView.setTextColor(Color.WHITE);
			this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mModePowerTxtSize);
			this.textView.setPadding(0, mModePowerTxtPaddingTop, 0, 0);
		}

		@Override
		public void setPanelModeEnable(boolean enalbe) {

		}

		@Override
		public View getView(Context context) {
			ViewGroup vg = getPanelModeParent(context);
			vg.addView(batteryView,mModeImgSize, mModeImgSize);
			return vg;
		}

		@Override
		public void setImageResource(int res) {

		}
		
		@Override
		public void setImageLevel(int l) {
			// The level goes to the battery view, which is shown only when it accepts the value.
			if (batteryView.setMacbeeV2Power(l)) {
				batteryView.setVisibility(View.VISIBLE);
			} else {
				batteryView.setVisibility(View.INVISIBLE);
			}
		}
	
		public void setText(String txt) {
			this.textView.setText(txt);
			this.textView.setVisibility(View.GONE);
		}
		
		protected ViewGroup getPanelModeParent(Context context) {
			if (parent == null) {
				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setGravity(Gravity.CENTER_HORIZONTAL);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
				lp.gravity = Gravity.CENTER;
				lp.weight = 1;
				ll.setLayoutParams(lp);
				this.parent = ll;
			}
			
			return parent;
		}
	}

	/**恢复状态线程*/
	private Runnable mRestoreStateRunner = new Runnable() {
		public void run() {
			restoreCenterText();
		}

	};
}
