/*
 * Runs the control screen for a single air-conditioner plug, or for a group of them, identified by
 * the "handle" intent extra. initOrRefreshDevData looks up the device and caches its AirPlug state
 * and learned keys. refreshUI then pushes that state into the display panel, the temperature wheel
 * and a button grid. Grid taps and wheel changes first update the cached AirPlug fields, then send
 * commands through its SaAirCtrl* methods or CLib. Device callbacks (CallbackHandler) reload the
 * data and redraw. Learned-key cells open WuKongLearnActivity, passing key id, action and learn
 * flag as extras.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.AirPlugNoScreenKeyInfo;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.ShortcutPower;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.devtype.WukongBSDev;
import com.ixnezo.utils.AppTimerManager;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.HorizontalWheelView;
import com.ixnezo.view.StripDialog;
import com.galmevo.common.tcm.TempCtrlPanelActivity;

import java.util.ArrayList;

public class WuKongActivity extends TempCtrlPanelActivity
{
	private final static boolean SF_ALWAYS_SUPPORT_ADJUST_TEMP = true; 
	
	/**
	 * Action codes sent under SF_ACTION_KEY to WuKongLearnActivity: learning a new code versus a
	 * snapshot key. Rename requests pick one of them from the key's snapshot flag.
	 */
	public final static int SF_ACTION_KEY_LEARN = 0x101;
	public final static int SF_ACTION_KEY_SNAPSHOT = 0x201;
	/**
	 * Extra keys under which showWukongLearnActivity passes the action, key id and learn-code flag
	 * in the bundle.
	 */
	public final static String SF_ACTION_KEY = "wukong.learn.action.key";
	public final static String SF_KEY_ID = "wukong.learn.key.id";
	public final static String SF_ACTION_NEED_LEARN_CODE = "wukong.learn.code";

	private final static boolean SF_NOTSUPPORT_BUSINESS = true;
	
	/**
	 * Device handle read from the intent; getExtraData fails when it is 0, and every CLib call and
	 * device lookup uses it.
	 */
	protected int handle;
	private DevInfo dev;
	private AirPlug aplug;
	/**
	 * Learned keys of the plug, refreshed together with aplug. Grid position 3 maps to index 0 and
	 * positions 6 and up to the following indexes.
	 */
	private AirPlugNoScreenKeyInfo[] keys;
	
	private int stripDialogItemColor;  // 长按后弹出框的条目颜色
	private int stripDialogItemRedColor; 
	private int stripDialogItemGrey;
	
	protected BaseAdapter mMyGridViewAdapter;
	
	private int mColorOff1;
	private int mColorOff2;
	private int mColorCold1;
	private int mColorCold2;
	private int mColorHot1;
	private int mColorHot2;
	private int mColorHum1;
	private int mColorHum2;
	private int mColorAuto1;
	private int mColorAuto2;	
	private int mColorWind1;
	private int mColorWind2;
	/**
	 * Start and end colour pairs for the panel animation, indexed by the COLOR_IDX_* constants
	 * below and passed to startPanelTransAnim.
	 */
	private int[][] mColors;
	
	/**
	 * Row indexes into mColors; the order must match the array built in onViewCreated.
	 */
	private final int COLOR_IDX_OFF = 0;
	private final int COLOR_IDX_COLD = 1;
	private final int COLOR_IDX_HOT = 2;
	private final int COLOR_IDX_HUM = 3;
	private final int COLOR_IDX_AUTO = 4;
	private final int COLOR_IDX_WIND = 5;
	
	protected int mWheelUnabledColor = 0xFF808080;
	protected int mGridItemUnabledColor = 0xFFe5e5e5;
	
	/**
	 * Set once the match page has been opened, so repeated unmatch results or events do not stack
	 * more pages; onResume clears it again.
	 */
	protected boolean isEventToMatchPage;	
	/**
	 * Slots in mDispPanelModes: child lock, fan direction and wind speed icons, created in
	 * getModeChild.
	 */
	protected final int PANEL_MODE_LENGTH = 3;
	protected final int PANEL_MODE_CHILD_LOCAK = 0;
	protected final int PANEL_MODE_FAN = 1;
	protected final int PANEL_MODE_SPEED = 2;
	
	// 速度等级
	protected final int LEVEL_SPEED_AUTO = 0;
	protected final int LEVEL_SPEED_LOW = 1;
	protected final int LEVEL_SPEED_MIDD = 2;
	protected final int LEVEL_SPEED_HIGHT = 3;
	
	// 童锁等级
	protected final int LEVEL_CHILD_LOCAK_ALL = 0;
	protected final int LEVEL_CHILD_LOCAK_EXC_POWER = 1;
	
	/**
	 * Fixed grid cells 0 to 5. Cells from GRID_POSITION_MAX (6) upward exist only while learned
	 * keys are shown and map to keys[1], keys[2] and so on.
	 */
	protected final int GRID_POSITION_TIMER_ONOFF = 0;
	protected final int GRID_POSITION_POWER = 1;
	protected final int GRID_POSITION_FAN = 2;
	protected final int GRID_POSITION_TIMER = 3;
	protected final int GRID_POSITION_MODE = 4;
	protected final int GRID_POSITION_SPEED = 5;
	protected final int GRID_POSITION_MAX = 6;
	
	/**
	 * Grid adapter whose rows are the GridItemData entries in mGridItemList. It wires each cell's
	 * tap and long press back to this activity.
	 */
	private class MyGridViewAdapter extends BaseAdapter
	{
		private int normalPressedColor = 0x5028AAE5;
		private int lineColor = 0xFFE5E7E7;
		
		private int strokeWidth =1;
		
		
		public MyGridViewAdapter()
		{
			strokeWidth = ScreenUtil.dp2px(getBaseContext(), strokeWidth);
			
			// Keeps the RGB of main_color and clears every alpha bit outside 0x50. For example
			// 0xFF28AAE5 becomes 0x5028AAE5, a translucent pressed highlight.
			normalPressedColor = main_color & 0x50FFFFFF;
		}
		
		@Override
		public int getCount()
		{
			return mGridItemList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		/**
		 * Each call builds a new bordered cell and content view for the position, then attaches
		 * click handlers that capture that position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			GridItemData gData = mGridItemList.get(position);
			
			GridItemHolder holder;
			View view = null;
			if(view != null)
			{
				holder = (GridItemHolder) view.getTag();
			}
			else
			{
				// Each cell draws its bottom line. Only cells in the first row (position below the
				// column count) draw a top line. Every cell except the last in a row draws a right
				// line, so borders are not doubled.
				boolean left=false,top=false,right=false,bottom=true;
				int countP=position;
				if(countP<F_GRID_CUM_NUM)
				{
					top=true;
				}
				if((countP + 1) % F_GRID_CUM_NUM != 0)
				{//不是最右
					right = true;
				}
				ViewGroup vg = buildGridItemContentView(normalPressedColor, lineColor, strokeWidth, left, top, right, bottom);
				View ct = getGridChildView(gData);
				vg.addView(ct);
				
				holder = new GridItemHolder(vg, ct);
			}
			holder.setGridItemData(gData);
			
			// 设置监听器，要在holder设值之后
			holder.getParentView().setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					onItemClick(position);
				}
			});
			holder.getParentView().setOnLongClickListener(new View.OnLongClickListener()
			{
				
				@Override
				public boolean onLongClick(View v)
				{
					return onItemLongClick(position);
				}
			});
			return holder.getParentView();
		}
		
		private void onItemClick(final int position)
		{
			gridItemClick(position);
		}
		
		/**
		 * Long presses act only when the plug supports parameter adjustment. Power, fan and speed
		 * get their own handlers, and cell 3 or any cell from 6 opens the learned-key editor.
		 * Cells 0 and 4 always return false.
		 */
		private boolean onItemLongClick(final int position)
		{
			boolean result = false;
			if (aplug != null && aplug.is_support_param_ajust)
			{ 
				if(position == GRID_POSITION_POWER)
				{  // 电源长按
					result = onLongClickPower();
				}
				else if(position == GRID_POSITION_FAN)
				{ // 送风长按 
					result = onLongClickFan();	
				}
				else if(position == GRID_POSITION_SPEED)
				{// 风速长按
					result = onLongClickWind();
				}
				else if(position == GRID_POSITION_TIMER || position >= 6)
				{  // 其他按键长按
					result = onLongClickCustomKey(position);
				}
			}
			return result;
		}
	}
	
	/**
	 * Grid cell bound to a fixed index. Content and enabled state are read live from aplug each
	 * time, so notifyDataSetChanged is enough to redraw.
	 */
	private class MyGridViewData implements GridItemData
	{
		int idx;
		
		public MyGridViewData(int idx)
		{
			this.idx = idx;
		}
		
		/**
		 * Returns either a drawable resource id or, for learned keys, the key name as a String.
		 * getGridChildView uses that type to choose an image cell or a text cell.
		 */
		@Override
		public Object getContent()
		{
			Object content;
			switch(idx)
			{
				case 0:
					content = (aplug.onoff) ? R.drawable.tcm_ctrl_timer_off : R.drawable.tcm_ctrl_timer_on ;
					break;
					
				case 1:
					content = R.drawable.tcm_ctrl_power;
					break;
					
				case 2:
					content = R.drawable.tcm_ctrl_fan;
					break;
					
				case 3:
					content = isShowLearnKeys(aplug) ? getCustomItemContent(idx) : R.drawable.tcm_ctrl_timer;
					break;
					
				case 4:
					content = R.drawable.tcm_ctrl_mode;
					break;
					
				case 5:
					content = R.drawable.tcm_ctrl_speed;
					break;
					
				default:
					content = getCustomItemContent(idx);
					break;
			}
			return content;
		}

		@Override
		public int getColor()
		{
			return isEnabled() ? mDispPanelBackgroudColor : mGridItemUnabledColor;
		}

		/**
		 * Cell 0 depends on shortcut on/off support. Power, cell 3 and learned keys are always
		 * enabled. Fan, mode and speed (2, 4, 5) are enabled only while the plug is on.
		 */
		@Override
		public boolean isEnabled()
		{
			boolean result = true;
			if(idx == 0)
			{
				result = aplug.is_support_public_shortcuts_onoff;
			}
			else if(idx == 3 || idx == 1 || idx >= 6)
			{
				result = true;
			}
			else
			{
				result = aplug.onoff;
			}
			
			return result;
		}
		
	}
	
	
	/**
	 * Backing list of grid cells. buildGridAdapter fills cells 0 to 5, and refreshCustomKey
	 * rebuilds it with keys.length extra cells.
	 */
	protected ArrayList<GridItemData> mGridItemList = new ArrayList<GridItemData>();
	
	@Override
	protected void redefineUIParam()
	{
		
	}
	
	protected boolean showTitle; //  本界面支持是否需要显示 title  
	
	/**
	 * Reads the title flag (default true) and the device handle, loads dialog colours and sizes
	 * the activity. Returns false when no handle was passed.
	 */
	@Override
	protected boolean getExtraData()
	{
		Bundle extras = this.getIntent().getExtras();
		showTitle = extras.getBoolean("ShowTitle",true);
		handle = extras.getInt("handle");
		
		stripDialogItemColor = this.getResources().getColor(R.color.strip_text);
		stripDialogItemRedColor = this.getResources().getColor(R.color.red);
		stripDialogItemGrey = this.getResources().getColor(R.color.grey);
		// Must run after showTitle is read: without a title the tab bar height is subtracted from
		// the container height.
		initHeight();
		return handle != 0;
	}

	private void initHeight() {
		int height = SystemInfo.getInstance().getContainerHeight();
		if(showTitle) {
			mActivityHeight = height;
		} else {
			mActivityHeight = height - SystemInfo.getInstance().tabBarHeight;
        }
	}
	
	@Override
	protected void onViewCreated()
	{
		super.onViewCreated();
		setGridViewScrollEnable(true);
		// 没有组标题时按 showTitle 决定是否显示 title
		if(TextUtils.isEmpty(mGroupTitle)) {
			this.setTitleVisibility(showTitle);
		} else {
			this.setTitleVisibility(true);
			setTitle(mGroupTitle);
		}
		
		// 显示全屏错误信息
		setStatusErrFullScreenEnabled(true);
		
		mColorOff1 = getResources().getColor(R.color.wukong_circle_anim_color_off1);
		mColorOff2 = getResources().getColor(R.color.wukong_circle_anim_color_off2);
		mColorCold1 = getResources().getColor(R.color.wukong_circle_anim_color_cold1);
		mColorCold2 = getResources().getColor(R.color.wukong_circle_anim_color_cold2);
		mColorHot1 = getResources().getColor(R.color.wukong_circle_anim_color_hot1);
		mColorHot2 = getResources().getColor(R.color.wukong_circle_anim_color_hot2);
		mColorHum1 = getResources().getColor(R.color.wukong_circle_anim_color_hum1);
		mColorHum2 = getResources().getColor(R.color.wukong_circle_anim_color_hum2);
		mColorAuto1 = getResources().getColor(R.color.wukong_circle_anim_color_auto1);
		mColorAuto2 = getResources().getColor(R.color.wukong_circle_anim_color_auto2);
		mColorWind1 = getResources().getColor(R.color.wukong_circle_anim_color_wind1);
		mColorWind2 = getResources().getColor(R.color.wukong_circle_anim_color_wind2);
		
		// Row order follows the COLOR_IDX_* constants: off, cold, hot, humidity, auto, wind.
		mColors = new int[][]{ { mColorOff1, mColorOff2 }, { mColorCold1, mColorCold2 }, { mColorHot1, mColorHot2 }, { mColorHum1, mColorHum2 },
				{ mColorAuto1, mColorAuto2 }, { mColorWind1, mColorWind2 } };

		setPanelAnimColors(mColors);
		setErrStausClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WuKongActivity.this.finish();
			}
		});
		// When the cached plug reports a humidity of 0 or less, the panel shows a single top
		// value. refreshAttr turns the split layout back on once a positive humidity arrives.
		if(isNeedShowHumidity()) {
			 // 仅仅显示单独的 一个温度, 位于上方的位置
			setDispOnlyOneTopLayout(true);
		}

		// Sound pool used by gridItemClick for tap feedback; released in onDestroy.
		soundUtls = new SoundUtls();
		soundUtls.initAirPlugSoundPool(getBaseContext());
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
		if (ConfigUtils.getLanguage().equals("it"))
		{
			mPanel.setCenterAnimTxtScale(0.16f);
			mPanel.setCenterModeTxtScale(0.046f);
		}
	}
	
	/**
	 * Re-checks device status with event 0, re-allows the match page, and rebuilds the wheel so it
	 * shows the current set temperature after returning from other screens.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		checkStatus(0, handle, dev);
		isEventToMatchPage = false;
		initWheelValue(mWheelView);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (soundUtls != null)
		{
			soundUtls.release();
		}
	}
	
	protected boolean isNeedShowHumidity()
	{
		return aplug != null && aplug.temp_humidity <= 0;
	}
	
	/**
	 * Whether the grid holds the plug's learned keys: the first one at position 3 in place of the
	 * timer, the others from position 6 on.
	 */
	protected boolean isShowLearnKeys(AirPlug ap)
	{
		return ap.is_support_learn_snapshort;
	}

	/**
	 * If the handle no longer resolves, dev, aplug and keys keep their previous values and false
	 * is returned. If a device is found without AirPlug data, dev is updated but aplug and keys
	 * are left as they were.
	 */
	@Override
	protected boolean initOrRefreshDevData()
	{
		Log.Activity.d("UI refresh:Refresh page dev data");
		DevInfo devInfo = MyUtils.getDevByHandle(handle,isPhoneUser);
		
		AirPlug airPlug = null;
		if (devInfo != null)
		{
			dev = devInfo;
			airPlug = dev.airPlug;
			if (airPlug != null)
			{
				keys = airPlug.keys;
				aplug = airPlug;
			}
		}
		return airPlug != null;
	}

	private boolean checkWukongType()
	{
		boolean hasError = false;
		if (dev != null) {
			if (dev.sub_type == 16 && !WuDev.isMyType(WukongBSDev.class, dev.sub_type, dev.ext_type)) {
				hasError = true;
				showErrTopMessage("");
			} else {
				showErrTopMessage(getString(R.string.common_not_support_dev_type));
			}
		}
		return hasError;
	}

	protected SoundUtls soundUtls;
	
	/**
	 * 初始化温度 wheel 的显示内容 (16 到 30 度)
	 */
	private void initWheelValue(HorizontalWheelView horizontalWheelView)
	{
		// Fifteen entries cover 16 to 30 degrees: wheel index i means i + 16, so index 0 is 16 and
		// index 14 is 30. Every wheel value is offset by 16 on the way in and out.
		String[] dispItems = new String[15];
		String unit = MyUtils.getTempUintString(this);
		for(int i = 0; i < dispItems.length; ++i)
		{
			dispItems[i] = MyUtils.getDisplayTemp(this, i + 16) + unit;
		}
		horizontalWheelView.setMaxValue(dispItems.length - 1);
		// getTmcTemp already clamps to 16..30, so the index stays within 0..14.
		horizontalWheelView.setValue(getTmcTemp() - 16);
		horizontalWheelView.setDisplayedValues(dispItems);
		horizontalWheelView.invalidate();
	}
	
	/**
	 * Two listeners are set up: one reports while the wheel is still moving (isFinished false),
	 * the other when scrolling stops (isFinished true). Both convert the index back to degrees.
	 */
	@Override
	protected void initWheelParam(final HorizontalWheelView horizontalWheelView)
	{
		initWheelValue(horizontalWheelView);
		horizontalWheelView.setWrapSelectorWheel(false);
		horizontalWheelView.setUnableTextColor(mWheelUnabledColor);
		horizontalWheelView.setNormalTextColor(mDispPanelBackgroudColor);
		// 监听温度数据改变操作
		horizontalWheelView.setOnValueChangeFinishListener(new HorizontalWheelView.OnValueChangeFinishListener()
		{ 
			@Override
			public void onValueChange(HorizontalWheelView picker, int value) 
			{
				onTempValueChanged(value + 16, true);
			}
		});
		horizontalWheelView.setOnValueChangedListener(new HorizontalWheelView.OnValueChangeListener()
		{
			@Override
			public void onValueChange(HorizontalWheelView picker, int oldVal, int newVal)
			{
				onTempValueChanged(newVal + 16, false);
			}
		});
	}
	
	/**
	 * 是否需要显示 wheel view
	 */
	@Override
	protected boolean isNeedShowWheel()
	{
		return true;
	}
	
	/**
	 * 构建 grid 适配器,子共需要覆写 buildGridData 方法相关的数据就好
	 * <p>不需要覆写本方法
	 */
	@Override
	protected BaseAdapter buildGridAdapter()
	{
		// Creates only the six fixed cells and appends without clearing the list. Learned-key
		// cells are added later by refreshCustomKey.
		mMyGridViewAdapter = new MyGridViewAdapter();
		for(int i = 0; i < GRID_POSITION_MAX; ++i)
		{
			GridItemData mgvd = buildGridData(i);
			mGridItemList.add(mgvd);
		}
		return mMyGridViewAdapter;
	}
	
	/**
	 * 为公共快捷开关发送设置提供 command 接口,子类如果需要可以覆写这个方法,完成发送
	 * <p>默认使用 {@linkplain com.ixnezo.clib.CLib#ClCommUdpShortcutPower(int, boolean, boolean, int)} 发送,只需要按照要求填写参数,并返回相应结果
	 * @param enable 是否使能,true 代表使能,否则不使能
	 * @param onOff 定时器开启后,此定时器确定时的开关状态
	 * @param localTime 本地时间
	 * @return 返回申请状态 0: 操作成功 6: 弹出提示 7: 跳转到匹配页面; 组控制时返回 0
	 * @see com.ixnezo.clib.CLib#ClCommUdpShortcutPower(int, boolean, boolean, int)
	 */
	@Override
	protected int sendShortCutPowerCommd(boolean enable, boolean onOff, int localTime)
	{
		// For a single device, CLib's result is returned: 6 shows a match hint, 7 opens the match
		// page. For a group, the command goes to every member handle, their results are ignored,
		// and 0 is returned.
		int ret = 0;
		if (MyUtils.isArrayEmpty(mGroupHandles))
		{
			ret = CLib.ClCommUdpShortcutPower(handle, enable, onOff, localTime);
			if (6 == ret)
			{
				AlertToast.showAlert(this, getString(R.string.airplug_ir_match_sy));
			}
			else if (7 == ret)
			{
				gotoWukongMatchPage();
			}
		}
		else
		{
			for (int handle : mGroupHandles)
			{
				CLib.ClCommUdpShortcutPower(handle, enable, onOff, localTime);
			}
		}
		return ret;
	}
	
	protected GridItemData buildGridData(int idx)
	{
		GridItemData mgvd = new MyGridViewData(idx);
		return mgvd;
	}
	
	@Override
	protected DispPanelMode[] getModeChild()
	{
		// Builds the three mode icons once. refreshExtraMode later sets their levels and enabled
		// states through the same array.
		mDispPanelModes = new DispPanelMode[PANEL_MODE_LENGTH];

		ImageViewMode childlockIvm = buildImageViewMode();
		childlockIvm.setImageResource(R.drawable.level_list_wukong_mode_childclock);
		childlockIvm.setImageLevel(0);
		mDispPanelModes[PANEL_MODE_CHILD_LOCAK] = childlockIvm;
		
		ImageViewMode fanIvm = buildImageViewMode();
		fanIvm.setImageResource(R.drawable.tcm_mode_fan_ic);
		mDispPanelModes[PANEL_MODE_FAN] = fanIvm;
		
		ImageViewMode speedImv = buildImageViewMode();
		speedImv.setImageResource(R.drawable.level_list_wukong_mode_speed);
		speedImv.setImageLevel(0);
		mDispPanelModes[PANEL_MODE_SPEED] = speedImv;
		
		return mDispPanelModes;
	}
	
	private void onClickPower() {
		// The cached state is flipped before the command is sent, so the UI redraws with the new
		// value at once. The next device event overwrites it with the reported state.
		aplug.onoff = !aplug.onoff;
		aplug.SaAirCtrlPower(getBaseContext(), aplug.onoff);
		refreshUI();
		userClickSendCmdEvent();
	}

	private void onClickTimerOnOff() {
		if(aplug.is_support_public_shortcuts_onoff) {
			
			if(aplug.shortcuts_onoff != null) {
				// The new timer targets the opposite of the current power state: when the plug is
				// on, the shortcut turns it off.
				clickTime(!aplug.onoff, aplug.shortcuts_onoff);
			} else {
				AlertToast.showAlertCenter(WuKongActivity.this, getString(R.string.common_dev_not_support));
			}
		} else {
			AlertToast.showAlertCenter(WuKongActivity.this, getString(R.string.common_dev_not_support));
		}
	}
	
	private void onClickTimer()
	{
		Intent intentToTimer = new Intent(WuKongActivity.this, SmartSocketTimerListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("handle", handle);
		intentToTimer.putExtras(bundle);
		startActivity(intentToTimer);
	}
	
	private void onClickWindTo()
	{
		// Toggles direction: 0 becomes 1, and any other value becomes 0.
		int winto=0;
		if(aplug.wind_direct==0)
			winto=1;
		aplug.wind_direct = winto;
		aplug.SaAirCtrlWindDirect(getBaseContext(), (byte) winto);
		refreshExtraMode();
		userClickSendCmdEvent();
	} 
	
	private void onClickMode() {
		int mode_index = aplug.mode;
		// Steps through modes 0 to 4 and wraps from 4 back to 0, for example 3 → 4 → 0.
		if (mode_index == 4) {
			mode_index = 0;
		} else {
			mode_index++;
		}
		
		aplug.mode = mode_index;
		aplug.SaAirCtrlMode(getBaseContext(), (byte) mode_index);
		refreshCurMode(aplug.onoff, (byte) aplug.mode);
		showCenterText(getModeString(aplug.mode), true);
		userClickSendCmdEvent();
	}
	
	private void onClickSpeed()
	{
		// Steps the wind value down and wraps to 3. For example 2 → 1 → 0 → 3, and an out-of-range
		// 0 or 5 both become 3.
		int wind_index = aplug.wind - 1;
		if(wind_index < 0 || wind_index > 3)
			wind_index = 3;
		aplug.wind = (byte) wind_index;
		aplug.SaAirCtrlWind(getBaseContext(), (byte) aplug.wind);
		refreshExtraMode();
		userClickSendCmdEvent();
	}
	
	protected void onTempValueChanged(int temp, boolean isFinished)
	{
		onWheelValueChange(temp, isFinished);
	}
	
	@Override
	protected boolean sendWheelChangeValue(int value) {
		// Called with the wheel value already converted to degrees (16..30); the cached
		// temperature changes before the command is sent.
		aplug.temp = value;
		aplug.SaAirCtrlTemp(getBaseContext(), (byte) value);
		userClickSendCmdEvent();
		// The big temperature text is updated only while powered on; while off, the panel keeps
		// the power-down text.
		if(aplug.onoff)
			setDispContentTxt(MyUtils.getDisplayTemp(WuKongActivity.this, getTmcTemp()) + "", 5);
		return true;
	}
	
	@Override
	protected void refreshUI()
	{
		checkWukongType();
		// The byte cast keeps the low 8 bits, so refreshAttr's range check sees a signed value
		// from -128 to 127.
		refreshAttr(aplug.temp_humidity, (byte) aplug.room_temp);
		refreshCurTemp(aplug.onoff);
		refreshCurMode(aplug.onoff, (byte) aplug.mode);
		refreshTimer(aplug.onoff, aplug.shortcuts_onoff);
		refreshExtraMode();
		refreshCustomKey();
		mMyGridViewAdapter.notifyDataSetChanged();
	}
	
	protected void refreshAttr(byte temphumidity, byte roomtemp)
	{
		// A humidity of 0 or less is not shown. Values above 100 are capped, so 120 displays as
		// "100%".
		if(temphumidity > 0) {
			setDispOnlyOneTopLayout(false);
			
			if(temphumidity > 100)
				temphumidity = 100;
			String hum = temphumidity + "%";
			setDispContentTxt(hum, 1);
		}
		
		// Room temperatures outside -100..100 are treated as invalid and shown as 20 degrees.
		if(roomtemp < -100 || roomtemp > 100)
			roomtemp = 20; // 默认值
		String rTemp = MyUtils.getDisplayTemp(this, roomtemp) + MyUtils.getTempUintString(this);
		setDispContentTxt(rTemp, 2);
	}
	
	protected void refreshCurTemp(boolean onoff)
	{
		if(onoff) {
			setDispContentTxt(MyUtils.getDisplayTemp(this, getTmcTemp()) + "", 5);
		} else
			setDispContentTxt(getString(R.string.v3_board_power_down), 8);
		setDispContentTxt(MyUtils.getTempUintString(WuKongActivity.this), 6);

		setDispCenterTxtOnly(onoff);
		mWheelView.scrollChangeValue(getTmcTemp() - 16);
		mWheelView.setEnabled(onoff);
	}
	
	protected void refreshTimer(boolean onoff, ShortcutPower shortcuts_onoff)
	{
		refreshShortCutTimer(onoff, shortcuts_onoff);
	}
	
	protected void refreshCurMode(boolean onoff ,byte mode)
	{
		if(onoff)
		{
			setDispContentTxt(getModeString(mode), 7);
			startPanelTransAnim(getModeColorsIdx(mode));
			// While on, the colour pair follows the mode through getModeColorsIdx. Whether the
			// wheel is enabled depends on enableAdjustTempMode, which allows every mode here.
			mWheelView.setEnabled(enableAdjustTempMode(mode));
		}
		else
		{
			// Index 0 is COLOR_IDX_OFF, the powered-off colours.
			startPanelTransAnim(0);
			restoreCenterText();
		}
		setCenterText(getModeString(mode)); 
		startPanelRotateAnim(onoff);
		
		setAnimShown(onoff);
	}
	
	protected boolean enableAdjustTempMode(byte mode)
	{
		return true;
	}
	
	private void refreshExtraMode() {
		// Child-lock values 0 and 1 use icon level 0, and any other value uses level 1. The icon
		// is enabled only when the app config supports child lock and the value is non-zero.
		if(aplug.child_lock_value == 0 || aplug.child_lock_value == 1)
			mDispPanelModes[PANEL_MODE_CHILD_LOCAK].setImageLevel(0);
		else
			mDispPanelModes[PANEL_MODE_CHILD_LOCAK].setImageLevel(1);
		mDispPanelModes[PANEL_MODE_SPEED].setImageLevel(getModeSpeedLevel(aplug.wind));
		// The fan icon is lit only while powered on with wind_direct 0; the speed icon whenever
		// the plug is on.
		mDispPanelModes[PANEL_MODE_CHILD_LOCAK].setPanelModeEnable(ConfigUtils.is_support_child_lock && aplug.child_lock_value != 0);
		mDispPanelModes[PANEL_MODE_FAN].setPanelModeEnable(aplug.wind_direct == 0 && aplug.onoff);
		mDispPanelModes[PANEL_MODE_SPEED].setPanelModeEnable(aplug.onoff);
	}
	
	private void refreshCustomKey()
	{
		if(isShowLearnKeys(aplug) && mMyGridViewAdapter != null)
		{
			// The list is rebuilt as the six fixed cells plus one per learned key. With 3 keys
			// that gives 9 cells: cell 3 is keys[0], cells 6 and 7 are keys[1] and keys[2], and
			// cell 8 maps to index 3, finds no key and becomes the add button.
			mGridItemList.clear();
			
			int lenth = keys != null ? keys.length : 0;
			lenth += GRID_POSITION_MAX;
			for(int i = 0; i < lenth; ++i )
			{
				GridItemData mgvd = new MyGridViewData(i);
				mGridItemList.add(mgvd);
			}
			mMyGridViewAdapter.notifyDataSetChanged();
		}
	}
	
	protected int getModeSpeedLevel(int speed)
	{
		int level = 0;
		// Inverts the order: speed 1 shows the high icon and 3 the low one. 2 is medium, and 0 or
		// any unknown value shows auto.
		switch (speed)
		{
		case 0:
			level = LEVEL_SPEED_AUTO;
			break;
		case 1:
			level = LEVEL_SPEED_HIGHT;
			break;
			
		case 2:
			level = LEVEL_SPEED_MIDD;
			break;
			
		case 3:
			level = LEVEL_SPEED_LOW;
			break;

		}
		return level;
	}
	
	protected int getModeColorsIdx(int mode)
	{
		// Mode 1 uses the cold colours, 2 humidity, 3 wind and 4 hot. Mode 0 and any unlisted mode
		// fall back to auto.
		int idx = COLOR_IDX_AUTO;
		switch (mode)
		{
		case 4:
			idx = COLOR_IDX_HOT;
			break;
			
		case 2:
			idx = COLOR_IDX_HUM;
			break;
			
		case 3:
			idx = COLOR_IDX_WIND;
			break;	
			
		case 1:
			idx = COLOR_IDX_COLD;
			break;
		}
		return idx;
	}
	
	protected String getModeString(int mode)
	{
		return AirPlug.modeToString(this, mode);
	}

	/**
	 * Set temperatures outside 16..30 are shown as 16, which keeps the wheel index from getting
	 * out of range.
	 */
	protected int getTmcTemp() {
		if(aplug.temp >= 16 && aplug.temp <= 30)
			return aplug.temp;
		return 16;
	}
	
	private void sendTypeTabBroadcast(){
		// Sends nothing for pan type 0; otherwise the current type goes out in the "panType" extra
		// of a broadcast.
		if(aplug.current_pan_type == 0) return;
		Intent intent = new Intent("broadcast_whether_update_pan_type");
		intent.putExtra("panType",aplug.current_pan_type);
		sendBroadcast(intent);
	}
	
	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no)
	{
		super.CallbackHandler(event, obj_handle, err_no);
		switch (event)
		{
			// Events 4 and 11 reload the device data and redraw only when refreshing is enabled
			// and AirPlug data exists. The status check runs either way.
			case 4: 
			case 11:
				if(isRefreshEnable() && initOrRefreshDevData())
				{
					Log.Activity.d("UI refresh:Info modify event come, and refresh ui");
					refreshUI();
					sendTypeTabBroadcast();
				}
				checkStatus(event, handle, dev);
				break;
				
			case 1251:
				AlertToast.showAlertCenter(getBaseContext(), getString(R.string.v3_board_control_unsuccessfully));
				break;
				
			case 1254:
				AlertToast.showAlertCenter(getBaseContext(), getString(R.string.v3_board_control_unsuccessfully));
				break;
				
			// The match page opens only for a single device; group control gets no such notice.
			case 1261:
				if(MyUtils.isArrayEmpty(mGroupHandles))
				{ // 父组不提供通知
					gotoWukongMatchPage();
				}
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * 点击九宫格的响应事件
	 * @param position
	 */
	protected void gridItemClick(int position)
	{
		// Taps within 300 ms of the previous one are dropped, because rapid taps could issue
		// commands concurrently.
		if(AppTimerManager.clickInTime(300))
		{   // 1. 处理连续点击事件，可能会造成子线程并发调用
			return ;
		}
		// The online and data checks apply only to a single device. In group mode no device is
		// checked, and the commands below go through aplug as usual.
		if(MyUtils.isArrayEmpty(mGroupHandles))
		{
			if(dev == null || !dev.is_online)
			{   // 可能直接调用本接口，加下判断
				AlertToast.showAlertCenter(getBaseContext(), getString(R.string.sys_dev_offline));
				return ;
			}
			if(this.aplug == null)
			{  // 无末端数据，无法控制，转接口提示操作错误
				CLib.showRSErro(getBaseContext(), dev.last_err);
				return ;
			}
		}
		
		// Sound 3 plays when powering on, 2 when powering off, and 1 for any other cell.
		if (position == GRID_POSITION_POWER)
		{
			if(!aplug.onoff)
			{
				soundUtls.playSound(3);
			}
			else
			{
				soundUtls.playSound(2);
			}
		}
		else
		{
			soundUtls.playSound(1);
		}
		// 点击的位置不同，处理不同的操作
		switch(position)
		{
		case GRID_POSITION_TIMER_ONOFF:
			onClickTimerOnOff();
			break;
			
		// Cell 3 does nothing in group mode. For a single device it acts as the first learned key
		// (or the add button) when learned keys are shown, and opens the timer list otherwise.
		case GRID_POSITION_TIMER:
			if(MyUtils.isArrayEmpty(mGroupHandles))
			{
				if(isShowLearnKeys(aplug))
				{
					onClickCustomKey(position); // EXT_KEY 学习快捷相关
				}
				else
				{
					onClickTimer();
				}
			}
			break;
			
		case GRID_POSITION_MODE:
			onClickMode();
			
			break;
			
		case GRID_POSITION_SPEED:
			onClickSpeed();
			
			break;
			
		case GRID_POSITION_FAN:
			onClickWindTo();
			break;
			
		case GRID_POSITION_POWER:
			onClickPower();
			
			break;
			
		// Covers learned-key cells from position 6; these are ignored in group mode.
		default:
			if(MyUtils.isArrayEmpty(mGroupHandles))
			{ //九宫格学习快捷相关
				onClickCustomKey(position);
			}
			break;
		}
	}
	
	private void onClickCustomKey(int position)
	{
		// A null key means the add cell was tapped. A key with a stored code or a snapshot is sent
		// to the device directly; any other key reopens learning for its id.
		AirPlugNoScreenKeyInfo k = getKeyInfoByGridPosition(position);
		if(k != null)
		{ // EXT_KEY 处理已学习按键
			if(k.is_snapshot_key || k.is_learn_code)
			{ // 快照或者学习成功直接发学习码
			 	int ret = CLib.ClAcCtrKey(handle, k.key_id);
				if(ret != 0)
				{
					CLib.showRSErro(this, ret);
				}
			}
			else
			{ // 未发现学习码，弹出学习
				showWukongLearnActivity(k.key_id, SF_ACTION_KEY_LEARN, true);
			}
		}
		else
		{
			showLearnDialog(); // EXT_KEY 处理新增按键
		}
	}

	private boolean onLongClickCustomKey(int position)
	{
		boolean result = false;
		AirPlugNoScreenKeyInfo k = getKeyInfoByGridPosition(position);
		if(k != null)
		{ // EXT_KEY 处理已学习按键
			showLearnKeyEditDialog(k.key_id, k.is_snapshot_key, k.name);
			result = true;
		}
		return result;
	}
	
	private Object getCustomItemContent(int position)
	{
		AirPlugNoScreenKeyInfo k = getKeyInfoByGridPosition(position);
		// A missing name becomes an empty String, so the cell still counts as a text cell instead
		// of an image.
		return k != null ? (k.name == null ? "" : k.name) : R.drawable.tcm_ctrl_add;		
	}

	/**
	 * 根据九宫格位置获取对应的按键信息: 位置 3 对应第一个按键, 其后的按键从位置 6 开始
	 * @param position
	 * @return 没有对应按键时返回 null
	 */
	private AirPlugNoScreenKeyInfo getKeyInfoByGridPosition(int position)
	{
		AirPlugNoScreenKeyInfo info = null;
		// Returns null when no keys exist or learned keys are hidden. Position 3 maps to index 0
		// and position p ≥ 6 to index p − 5, so 6 → 1 and 7 → 2. An index at or beyond keys.length
		// gives null.
		if(keys != null && keys.length != 0 && isShowLearnKeys(aplug))
		{
			int idx;
			if(position == GRID_POSITION_TIMER)
			{
				idx = 0;
			}
			else
			{
				idx = position - GRID_POSITION_MAX + 1;
			}
			if(idx >= 0 && idx < keys.length)
			{
				info = keys[idx];
			}
		}
		return info;
	}
	
	private void gotoWukongMatchPage()
	{ 
		// The toast and page open at most once until onResume resets the flag.
		if(!isEventToMatchPage)
		{
			AlertToast.showAlertCenter(getBaseContext(), getString(R.string.v3_board_unmatch));
			Intent intentToEditInfo = new Intent(WuKongActivity.this, SmartSocketEditInfoActivity.class);
			intentToEditInfo.putExtra("dev_handle", handle);
			intentToEditInfo.putExtra("isFromControlerBar", true);
			startActivity(intentToEditInfo);
			isEventToMatchPage = true; // 等待返回的时候恢复
		}
	}
	
	// 电源长按能够判断相同
	private boolean onLongClickPower()
	{
		boolean result = true;
		// Only offered when the plug reports that power on and power off use the same code.
		// Choosing an item stores which state the matched code means.
		if(aplug.ajust_info.is_same_onoff_code)
		{
			String []types = {getString(R.string.smart_match_set_power_on),getString(R.string.smart_match_set_power_off)};
			int [] colors = {stripDialogItemColor,stripDialogItemColor};
			StripDialog.ItemOnClickListener listener = new StripDialog.ItemOnClickListener()
			{	
				@Override
				public void onItemClick(StripDialog dialog, String item, int witch)
				{
					dialog.dismiss();
					if(item.equals(getString(R.string.smart_match_set_power_on)))
					{   
						aplug.ModifyMatchOnoffStatus(true);
					}
					else if(item.equals(getString(R.string.smart_match_set_power_off)))
					{
						aplug.ModifyMatchOnoffStatus(false);
					}
				}
			};
			showAdjustDialog(types, colors, listener, getString(R.string.smart_match_same_power_title));
			result = true;
		}
		else
		{
			result = false;
		}
		return result;
	}
	
	// 送风长按能够判断相同
	private boolean onLongClickFan()
	{
		boolean result = true;
		// Only offered when the plug reports the fan code as shared. The choice sets the fan state
		// to on or off.
		if(aplug.ajust_info.is_same_fan)
		{
			String []types = {getString(R.string.plug_on),getString(R.string.plug_off)};
			int [] colors = {stripDialogItemColor,stripDialogItemColor};
			StripDialog.ItemOnClickListener listener = new StripDialog.ItemOnClickListener()
			{	
			@Override
				public void onItemClick(StripDialog dialog, String item, int witch)
				{	
					dialog.dismiss();	
					if(item.equals(getString(R.string.plug_on)))
					{  															    
						aplug.SetFanStat(true);
					}
					else if(item.equals(getString(R.string.plug_off)))
					{
						aplug.SetFanStat(false);
					}
				}
			};			
			showAdjustDialog(types, colors, listener, getString(R.string.windmode_adjust));
			result = true;
		}
		else
		{
			result = false;
		}
		return result;
	}
	
	private boolean onLongClickWind()
	{
		return false;
	}
	
	/**
	 * 弹出一个选择框
	 * @param types
	 * @param colors
	 * @param listener
	 * @param title 标题
	 */
	public void showAdjustDialog(String []types,int []colors,StripDialog.ItemOnClickListener listener, String title)
	{
		// A cancel colour of 0 leaves the dialog's default cancel colour.
		showAdjustDialog(types, colors, listener, title, 0);
	}
	
	/**
	 * 弹出一个选择框
	 * @param types
	 * @param colors
	 * @param listener
	 * @param title 标题
	 * @param cancelTextColor 取消按钮颜色
	 */
	public void showAdjustDialog(String []types,int []colors,StripDialog.ItemOnClickListener listener, String title, int cancelTextColor)
	{
		// 弹出选择框 
		StripDialog stripDialog = new StripDialog(this);
		stripDialog.setItems(types,colors);
		
		// A null title leaves the dialog untitled.
		if(title != null)
		{
			stripDialog.setStripTitle(title);
		}
		
		// 默认为列表色
		if(cancelTextColor != 0)
		{
			stripDialog.setCancelButtonTextColor(cancelTextColor);
		}
		stripDialog.setOnClickListener(listener);
		stripDialog.show();
	}
	
	/**
	 * 显示快照登记的对话框显示选项
	 */
	private void showLearnDialog()
	{
		String []types = {getString(R.string.wukong_learn_dialog_title),getString(R.string.wukong_learn_dialog_wait_title)};
		int [] colors = {stripDialogItemColor, stripDialogItemColor};
		showAdjustDialog(types, colors, new StripDialog.ItemOnClickListener()
		{	
			@Override
			public void onItemClick(StripDialog dialog, String item, int witch)
			{
				dialog.dismiss();
				// The key limit is checked only after the user picks an option, so the dialog
				// always opens. New keys pass key id 0.
				if(aplug.isKeysNumOutOffLimit())
				{
					AlertToast.showAlertCenter(getApplicationContext(), getString(R.string.wukong_learn_dialog_out_of_limit));
					return ; 
				}
				if(item.equals(getString(R.string.wukong_learn_dialog_title)))
				{
					showWukongLearnActivity((byte)0, SF_ACTION_KEY_LEARN, true);
				}
				else if(item.equals(getString(R.string.wukong_learn_dialog_wait_title)))
				{
					showWukongLearnActivity((byte)0, SF_ACTION_KEY_SNAPSHOT, true);
				}
			}
		}, null, stripDialogItemColor);
	}
	
	/**
	 * 显示快照选中后操作的对话框
	 * @param keyId
	 * @param isSnapshot
	 */
	private void showLearnKeyEditDialog(final byte keyId, boolean isSnapshot, final String name) 
	{
		final boolean  flag = isSnapshot;
		String []types;
		int [] colors;
		// Snapshot keys offer rename and delete; keys with learned codes also offer relearn. Any
		// item that is neither rename nor relearn deletes the key.
		if(isSnapshot)
		{
			types = new String[]{getString(R.string.wukong_edit_learn_key_name),getString(R.string.common_del_dev)};
			colors = new int []{stripDialogItemColor, stripDialogItemRedColor};
		}
		else
		{
			types = new String[]{getString(R.string.wukong_edit_learn_key_name),getString(R.string.wukong_edit_learn_key_relearn),getString(R.string.common_del_dev)};
			colors = new int []{stripDialogItemColor, stripDialogItemColor ,stripDialogItemRedColor};
		}
		showAdjustDialog(types, colors, new StripDialog.ItemOnClickListener()
		{	
			@Override
			public void onItemClick(StripDialog dialog, String item, int witch)
			{
				dialog.dismiss();
				if(item.equals(getString(R.string.wukong_edit_learn_key_name)))
				{
					showWukongLearnActivity(keyId, flag ? SF_ACTION_KEY_SNAPSHOT : SF_ACTION_KEY_LEARN, false);
				}
				else if(item.equals(getString(R.string.wukong_edit_learn_key_relearn)))
				{
					WuKongLearnWaitActivity.showThisPage(WuKongActivity.this, handle, keyId, true, name);
				}
				else
				{
					// Deletion is sent straight through CLib, and a non-zero result shows an
					// error. The grid changes only when a later device event reloads the keys.
					int ret = CLib.ClAcDeleteKey(handle, keyId);
					if(ret != 0)
					{
						CLib.showRSErro(getApplicationContext(), ret);
					}
				}
			}
		}, null, stripDialogItemColor);
	}
	
	/**
	 * Opens WuKongLearnActivity with the device handle, key id, action code and learn-code flag
	 * under the SF_* extra keys. New keys use the learn flag true and renames use false.
	 */
	private void showWukongLearnActivity(byte keyId, int action, boolean needLearnCode)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("handle", handle);
		bundle.putByte(SF_KEY_ID, keyId);
		bundle.putInt(SF_ACTION_KEY, action);
		bundle.putBoolean(SF_ACTION_NEED_LEARN_CODE, needLearnCode);
		Intent intent = new Intent(WuKongActivity.this,WuKongLearnActivity.class);
		intent.putExtras(bundle);
		WuKongActivity.this.startActivity(intent);
	}
	
	protected View getGridChildView(GridItemData gData)
	{
		View ct = null;
		// String content (learned key names) gets a text cell; drawable ids get an image cell.
		if(gData.getContent() instanceof String)
		{
			ct = buildGridTxtItem();
		}
		else
		{
			ct = buildGridImgItem(0);
		}
		return ct;
	}
	
	/**
	 * Always returns an image cell, whatever the position.
	 */
	protected View getGridChildView(int position)
	{
		return buildGridImgItem(0);
	}
}
