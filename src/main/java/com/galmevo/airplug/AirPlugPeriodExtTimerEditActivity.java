/*
 * Screen for creating or editing one period timer of an air plug device, opened with a device
 * handle, a timer id and a style from the launching intent. onCreate resolves the device and its
 * timer API, then either takes the stored timer with the given id or generates a new one into
 * taskTimer. initListItemData turns the timer's fields into an array of Bundles that
 * TimeEditItemAdapter renders as rows. Tapping a row opens a wheel dialog whose result is written
 * straight into taskTimer and shown in that row. The week selector writes there too, and the save
 * button sends taskTimer to the device through modify.
 */
package com.galmevo.airplug;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.AirplugPeriodTimer;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.CustomWheelViewHelper;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.utils.wheel.StringWheelAdapter;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.WeekSelectView;

import java.util.ArrayList;
import java.util.List;

public class AirPlugPeriodExtTimerEditActivity extends BaseActivity
{

	/**
	 * Row action codes, chosen in setOnItemClickListener by matching a row title and dispatched in
	 * showWheelDialog; the repeat row gets 0, which matches none of them and opens nothing.
	 */
	private final static int ACTION_SET_MODE	= 0x10;
	private final static int ACTION_SET_TEMP	= 0x20;
	private final static int ACTION_SET_TIME_ON	= 0x30;
	private final static int ACTION_SET_TIME_OFF= 0x40;

	private ListView sigleList;
	private Button btnSave;
	private int handle;
	private int timerId;
	/**
	 * True while the short row set is shown (times and repeat only); false adds mode and
	 * temperature rows. It also picks how many Bundles initListItemData allocates.
	 */
	private boolean isSimepleTimer = true;
	private TimerApi timerObj;
	private AirPlug aPlug;
	private TimeEditItemAdapter adapter;
	/**
	 * One Bundle per list row with keys title, desc, show_right_ic, show_ext and, for the repeat
	 * row, ext_data; the array is replaced on every rebuild, so the adapter always reads the
	 * current one.
	 */
	private Bundle[] data;
	/**
	 * Layout style from the intent: 1 shows only an on time, 2 shows only an off time, and any
	 * other value shows both.
	 */
	private int style;
	/**
	 * The timer being edited; dialogs and the week selector change it in place, and the save
	 * button sends it as is.
	 */
	private AirplugPeriodTimer taskTimer;
	private AirplugPeriodTimer[] aPlugPeriodTimer;

	private ViewGroup viewGroupTimerMode;
	private View btnSimpleMode;
	private View btnAdvanceMode;

	private ArrayList<String> modeList;
	private ArrayList<String> tempList;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Extras must be read first because initTimerData looks the device up by handle and the
		// timer by id.
		getExtraData();
		// Any missing link (device, air plug, device type, timer API) makes initTimerData return
		// false, so the screen reports the device offline and closes before any layout is set.
		if(!initTimerData()){
			AlertToast.showAlert(this, this.getString(R.string.sys_dev_offline));
			Log.Activity.e("error param!");
			finish();
			return;
		}
		setContentView(R.layout.activity_sigle_listview_);
		initListItemData();
		adapter = new TimeEditItemAdapter();
		sigleList.setAdapter(adapter);
		// An id of 0 means a new timer, which is also how initSubView and initTimerData tell
		// adding from editing.
		if(0 == timerId)
			setTitle(getString(R.string.plug_time_add));
		else
			setTitle(getString(R.string.plug_time_edit));
	}

	private void getExtraData()
	{
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			// With no extras these fields keep their default 0, which then reads as a new timer in
			// style 0.
			handle = bundle.getInt("handle");
			timerId = bundle.getInt("id");
			style   = bundle.getInt("style");
		}
	}

	/**
	 * Row counts: style 1 gives 2 rows (on time, repeat) or 4 (mode, temperature, on time,
	 * repeat); style 2 always gives 2 (off time, repeat); other styles give 3 (on, off, repeat) or
	 * 5 (mode, temperature, on, off, repeat).
	 */
	private void initListItemData()
	{
		if (1 == style)
		{
			if(isSimepleTimer)
				data = new Bundle[2];
			else
				data = new Bundle[4];
		}
		else if (2 == style)
		{
			data = new Bundle[2];
		}
		else
		{
			if(isSimepleTimer)
				data = new Bundle[3];
			else
				data = new Bundle[5];
		}

		if (1 == style)
		{
			if(isSimepleTimer){
				setItemData(0, getString(R.string.v3_electric_begin_time), taskTimer.getOnTime(), true, false);
			}
			else{
				setItemData(0, getString(R.string.v3_layout_mode), taskTimer.getModeName(this), true, false);
				setItemData(1, getString(R.string.appli_aircleaner_temper_desp), taskTimer.getTempStr(this), true, false);
				setItemData(2, getString(R.string.v3_electric_begin_time), taskTimer.getOnTime(), true, false);
			}

			// Style 1 has no off-time row, so the off hour is set to the no-time marker to keep
			// only an on time in the saved timer.
			taskTimer.offHour = AirplugPeriodTimer.NO_TIME;
		}
		else if (2 == style)
		{
			// onHour 24: no on time, off timer only
			taskTimer.onHour = AirplugPeriodTimer.NO_TIME;
			// Style 2 ignores isSimepleTimer and always uses the short values, since only the off
			// time is edited.
			taskTimer.setSimpleTimerValues();
			setItemData(0, getString(R.string.v3_electric_end_time), taskTimer.getOffTime(), true, false);
		}
		else
		{

			if(isSimepleTimer){
				setItemData(0, getString(R.string.v3_electric_begin_time), taskTimer.getOnTime(), true, false);
				setItemData(1, getString(R.string.v3_electric_end_time), taskTimer.getOffTime(), true, false);
			}
			else{
				setItemData(0, getString(R.string.v3_layout_mode), taskTimer.getModeName(this), true, false);
				setItemData(1, getString(R.string.appli_aircleaner_temper_desp), taskTimer.getTempStr(this), true, false);
				setItemData(2, getString(R.string.v3_electric_begin_time), taskTimer.getOnTime(), true, false);
				setItemData(3, getString(R.string.v3_electric_end_time), taskTimer.getOffTime(), true, false);
			}

		}
		// The repeat row is always last, whatever the count; it alone carries the week mask and
		// the week selector.
		setItemData(data.length - 1, getString(R.string.timer_desp_repeat), "", false, true);
	}

	private void setItemData(int index, String title, String desc, boolean show_right_ic, boolean show_ext)
	{
		data[index] = new Bundle();
		data[index].putString("title", title);
		data[index].putString("desc", desc);
		data[index].putBoolean("show_right_ic", show_right_ic);
		data[index].putBoolean("show_ext", show_ext);
		// Only the extension row needs the week bit set; it is copied here once, while later
		// changes from the selector go straight to taskTimer.week.
		if (show_ext)
			data[index].putInt("ext_data", taskTimer.week);
	}

	private boolean initTimerData()
	{
		boolean result = false;
		DevInfo dev = null;
		// isPhoneUser comes from the base activity: phone users look the device up directly by
		// handle, while others reach it through the user found by that handle and its master
		// device.
		if (isPhoneUser)
		{
			dev = CLib.DevLookup(handle);
		}
		else
		{
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
			if (user != null)
				dev = user.getMasterDeviceInfo();
		}
		if (dev != null && (aPlug = dev.airPlug) != null)
		{
			WuDev wudev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
			if (wudev != null)
			{
				timerObj = wudev.getTimerApi(dev);
				if (timerObj != null)
				{
					aPlugPeriodTimer =	(AirplugPeriodTimer[])timerObj.getPeriodTimers();
					// An id that is not in the list falls through and a new timer is generated, so
					// editing an unknown id acts like adding one.
					if (0 != timerId)
					{
						taskTimer = findTimerById(timerId);
						if (taskTimer != null)
						{
							// The stored timer object from the timer list is edited in place once
							// its time data is reset.
							taskTimer.resetTimeData();
							return true;
						}
					}
					taskTimer = (AirplugPeriodTimer)timerObj.generatePeriodTimer();
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Linear scan of the timer list by id; returns null when the list is null or no timer matches.
	 */
	private AirplugPeriodTimer findTimerById(int id){

		if(null != aPlugPeriodTimer){
			for(AirplugPeriodTimer info : aPlugPeriodTimer){
				if(id == info.id){
					return info;
				}
			}
		}
		return null;
	}

	@Override
	protected void initSubView()
	{
		super.initSubView();

		viewGroupTimerMode = (ViewGroup) findViewById(R.id.rel_timer_mode);
		btnSimpleMode      = findViewById(R.id.air_plug_ext_timer_simple);
		btnAdvanceMode     = findViewById(R.id.air_plug_ext_timer_advance);
		sigleList = (ListView) findViewById(R.id.listview_sigle);
		btnSave = (Button) findViewById(R.id.btn_sigle_list_page_bottom);
		setSubViewOnClickListener(btnSave);

		setSubViewOnClickListener(btnSimpleMode);
		setSubViewOnClickListener(btnAdvanceMode);


		//初始化模式弹出框  选项
		modeList = new ArrayList<String>();
		modeList.add(getString(R.string.eq_air_btn_auto));
		modeList.add(getString(R.string.eq_air_btn_cold));
		modeList.add(getString(R.string.eq_air_btn_hum));
		modeList.add(getString(R.string.eq_air_btn_wind));
		modeList.add(getString(R.string.eq_air_btn_hot));

		//初始化温度弹出框选项
		tempList = new ArrayList<String>();
		// Fifteen temperature entries for 16 to 30 degrees, shown in the user's unit; index i in
		// this list stands for 16 + i degrees, which the temperature dialog relies on.
		for (int i = 16; i <= 30; i++) {
			tempList.add(MyUtils.getDisplayTemp(getBaseContext(), i) +
					" " + MyUtils.getTempUintString(getBaseContext()));
		}


		// When editing, the simple/advanced switch is hidden and the mode is taken from the stored
		// timer; when adding, the simple button starts selected and the timer gets simple values.
		if(0 != timerId)
		{

			viewGroupTimerMode.setVisibility(View.GONE);
			isSimepleTimer = taskTimer.isSimpleTimer();
		}
		else
		{
			// Style 2 hides the switch, so new style 2 timers are always simple.
			if(style == 2){
				isSimepleTimer = true;
				viewGroupTimerMode.setVisibility(View.GONE);
			}
			btnSimpleMode.setSelected(true);
			taskTimer.setSimpleTimerValues();
		}

	}


	@Override
	protected void baseViewOnClickListerCallBack(View v)
	{
		super.baseViewOnClickListerCallBack(v);

		int id = v.getId();

		if(id == R.id.btn_sigle_list_page_bottom){
			int ret;
			// A result of -5 gets its own message naming the chosen on and off descriptions, put
			// in place of X and Y in the string; any other non-zero result is a plain failure, and
			// 0 returns result 1 to the caller and closes.
			ret = taskTimer.modify(handle);
			if (ret == -5){

				String open = taskTimer.getOnDesc(this).trim(), close = taskTimer.getOffDesc(this).trim();
				String warnning = getString(R.string.select_on_or_off_time).replace("X", open).replace("Y", close);
				AlertToast.showAlert(this, warnning);

			}else if (ret != 0){
				AlertToast.showAlert(this, getString(R.string.common_fail));
			}else{
				setResult(1);
				finish();
			}

		}
		else if(id == R.id.air_plug_ext_timer_simple){
				// Tapping the already selected mode does nothing, so the timer's values are not
				// reset by a repeat tap.
				if(btnSimpleMode.isSelected() == true){
					return;
				}

				onClickSimple();
		}
		else if(id == R.id.air_plug_ext_timer_advance){

				if(btnAdvanceMode.isSelected() == true){
					return;
				}

				onClickAdvance();
		}

	}

	private void onClickSimple(){
			taskTimer.setSimpleTimerValues();
			refreshAddTimerList(true);
	}

	private void onClickAdvance(){

			// Advanced values are taken from the current air plug state before the rows are
			// rebuilt, so the new mode and temperature rows show them.
			taskTimer.setTimerValues(aPlug);
			refreshAddTimerList(false);
	}

	/**
	 * Sets the flag first, because initListItemData reads it to size and fill the new row array,
	 * then tells the adapter to redraw from that array.
	 */
	private void refreshAddTimerList(boolean isSimpel){

			isSimepleTimer =isSimpel;

			btnSimpleMode.setSelected(isSimepleTimer);
			btnAdvanceMode.setSelected(!isSimepleTimer);

			initListItemData();
			adapter.notifyDataSetChanged();
	}


	/**
	 * Sends each action code to its dialog; the desc view is passed so the dialog can update that
	 * row's text after a choice.
	 */
	private void showWheelDialog(int actionId, TextView itemDescView)
	{

		if(actionId == ACTION_SET_MODE){

			showModeDialog(itemDescView);

		}else if(actionId == ACTION_SET_TEMP){
			showTempDialog(itemDescView);
		}else if(actionId == ACTION_SET_TIME_ON){
			showTimeDialog(itemDescView, true);
		}else if(actionId == ACTION_SET_TIME_OFF){
			showTimeDialog(itemDescView, false);
		}

	}

	private void showModeDialog(final TextView textView){

		// The wheel starts at taskTimer.mode used as an index into modeList, whose order (auto,
		// cold, hum, wind, hot) matches the values 0 to 4 in parseModeString2Value.
		CustomWheelViewHelper.CustomWheelItem modeItem = CustomWheelViewHelper.buildWheelItem().addDataSource(modeList).currentValue(taskTimer.mode);
		List<CustomWheelViewHelper.CustomWheelItem> modeItems = new ArrayList<>();
		modeItems.add(modeItem);

		CustomWheelViewHelper.OnCustomWheelDialogListener modeDialog = new CustomWheelViewHelper.OnCustomWheelDialogDefaultListener(){

			@Override
			public void onSure(String... selectedValue) {
				if(selectedValue == null || selectedValue.length != 3)
					return;

				taskTimer.mode = parseModeString2Value(selectedValue[0]);
				Log.Activity.d("DEBUG taskTimer.mode = " + taskTimer.mode);

				textView.setText(taskTimer.getModeName(getBaseContext()));

			}
		};

		CustomWheelViewHelper.showCustomWheelDialog(this, getString(R.string.v3_layout_mode), modeItems, modeDialog);

	}

	private void showTempDialog(final TextView textView){

		// The temperature is turned into a list index by subtracting 16, e.g. 24 degrees selects
		// index 8, which is the entry shown for 24.
		CustomWheelViewHelper.CustomWheelItem modeItem = CustomWheelViewHelper.buildWheelItem().addDataSource(tempList).currentValue(taskTimer.temp - 16);
		List<CustomWheelViewHelper.CustomWheelItem> modeItems = new ArrayList<>();
		modeItems.add(modeItem);

		CustomWheelViewHelper.OnCustomWheelDialogListener modeDialog = new CustomWheelViewHelper.OnCustomWheelDialogDefaultListener(){

			@Override
			public void onSure(String... selectedValue) {
				if(selectedValue == null || selectedValue.length != 3)
					return;

				// The number is read back out of the displayed string, with the unit text given,
				// and kept in a byte.
				taskTimer.temp = (byte)MyUtils.parseIntValueInUnitString(selectedValue[0], MyUtils.getTempUintString(getBaseContext()));
				Log.Activity.d("DEBUG taskTimer.temp = " + taskTimer.temp);

				textView.setText(taskTimer.getTempStr(getBaseContext()));

			}
		};

		CustomWheelViewHelper.showCustomWheelDialog(this, getString(R.string.appli_aircleaner_temper_desp), modeItems, modeDialog);

	}

	private void showTimeDialog(final TextView textView, final boolean is_on_time){


		// Two wheels, hours 00 to 23 and minutes 00 to 59 in two-digit text; the wheel position is
		// the number itself.
		CustomWheelViewHelper.CustomWheelItem hourItem = CustomWheelViewHelper.buildWheelItem().addDataSource(MyUtils.getNumberDescs(0, 23, 1, "%02d"));
		CustomWheelViewHelper.CustomWheelItem minuteItem = CustomWheelViewHelper.buildWheelItem().addDataSource(MyUtils.getNumberDescs(0, 59, 1, "%02d"));

		if(is_on_time){
			hourItem.currentValue(taskTimer.onHour);
			minuteItem.currentValue(taskTimer.onMinutes);
		}else{
			hourItem.currentValue(taskTimer.offHour);
			minuteItem.currentValue(taskTimer.offMinutes);
		}

		List<CustomWheelViewHelper.CustomWheelItem> modeItems = new ArrayList<>();
		modeItems.add(hourItem);
		modeItems.add(minuteItem);


		CustomWheelViewHelper.OnCustomWheelDialogListener modeDialog = new CustomWheelViewHelper.OnCustomWheelDialogDefaultListener(){

			@Override
			public void onSure(String... selectedValue) {
				if(selectedValue == null || selectedValue.length != 3)
					return;

				// Only the pair named by is_on_time is changed, so the other time stays as it was.
				if(is_on_time){
					taskTimer.onHour =MyUtils.parseInt(selectedValue[0]);
					taskTimer.onMinutes = MyUtils.parseInt(selectedValue[1]);
					textView.setText(taskTimer.getOnTime());

				}else{
					taskTimer.offHour = MyUtils.parseInt(selectedValue[0]);
					taskTimer.offMinutes = MyUtils.parseInt(selectedValue[1]);
					textView.setText(taskTimer.getOffTime());
				}

			}
		};

		CustomWheelViewHelper.showCustomWheelDialog(this, is_on_time? getString(R.string.v3_electric_begin_time):getString(R.string.v3_electric_end_time), modeItems, modeDialog);

	}

	private void showDialog(CustomSlidDialog.WheelViewDialogAttach wheelDialogAttach, View.OnClickListener positiveClickListner, String title)
	{
		UIHelper.showDefualtDialog(this, wheelDialogAttach, positiveClickListner, title);
	}

	private StringWheelAdapter getHourAdapter()
	{
		// Builds the 24 hour strings 00 to 23 for a wheel starting at 0.
		ArrayList<String> datas = new ArrayList<String>();
		for (int i = 0; i < 24; i++)
		{
			datas.add(String.format("%02d", i));
		}

		return new StringWheelAdapter(datas,0);
	}

	private StringWheelAdapter getMinAdapter()
	{
		// Builds the 60 minute strings 00 to 59 for a wheel starting at 0.
		ArrayList<String> datas = new ArrayList<String>();
		for (int i = 0; i < 60; i++)
		{
			datas.add(String.format("%02d", i));
		}

		return new StringWheelAdapter(datas,0);
	}
	private class TimeEditItemAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// The count follows the current data array, so rebuilding the rows changes the list
			// length after notifyDataSetChanged.
			return data.length;
		}

		@Override
		public Object getItem(int position)
		{
			return data[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			// A new holder and row are inflated on every call, so the extension frame always
			// starts with no child.
			final TimeItemHodler holder = new TimeItemHodler(parent);
			View v = holder.itemRoot;
			v.setTag(holder);
			Bundle itemData = data[position];
			holder.title.setText(itemData.getString("title"));
			holder.desc.setText(itemData.getString("desc"));
			if (itemData.getBoolean("show_right_ic"))
			{
				// Rows that open a dialog get the right icon tinted with the theme color; the
				// repeat row clears the icon.
				holder.itemIc.setColorFilter(main_color);
			}
			else
			{
				holder.itemIc.setImageDrawable(null);
			}
			if (itemData.getBoolean("show_ext"))
			{
				WeekSelectView wsv = new WeekSelectView(parent.getContext());
				wsv.setWeek(itemData.getInt("ext_data"));
				wsv.setWeekChangeListener(new WeekSelectView.WeekSetChangeListener()
				{

					@Override
					public void weekChangeLister(WeekSelectView view, int newWeekSet)
					{
						// The selector writes the new week mask straight into the timer, which
						// modify then sends on save.
						taskTimer.week = newWeekSet;
					}
				});
				holder.addExtraContent(wsv);
			}
			else
			{
				holder.resetItemExt();
			}

			setOnItemClickListener(holder, itemData.getString("title"));


			return v;
		}

		/**
		 * The action comes from comparing the row title with the resource strings, so a row whose
		 * title matches none (the repeat row) gets action 0.
		 */
		private void setOnItemClickListener(final TimeItemHodler holder, String title)
		{
			int actionId = 0;
			if (getString(R.string.v3_layout_mode).equals(title))
			{
				actionId = ACTION_SET_MODE;

			}
			else if (getString(R.string.appli_aircleaner_temper_desp).equals(title))
			{
				actionId = ACTION_SET_TEMP;

			}
			else if (getString(R.string.v3_electric_begin_time).equals(title))
			{
				actionId = ACTION_SET_TIME_ON;

			}
			else if (getString(R.string.v3_electric_end_time).equals(title))
			{
				actionId = ACTION_SET_TIME_OFF;

			}

			// Copied to a final local so the click listener can use it.
			final int fActionId = actionId;

			holder.bar.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {

					showWheelDialog(fActionId, holder.desc);
				}

			});
		}
	}


	/**
	 * Holds the views of one inflated row and lays out the optional extension frame under the row
	 * content.
	 */
	private class TimeItemHodler
	{

		private View	itemRoot;
		private View bar;
		private TextView title;
		private TextView desc;
		private ImageView itemIc;
		private FrameLayout itemExt;
		private int extItemDefHeight;

		@SuppressWarnings("deprecation")
		public TimeItemHodler(ViewGroup parent)
		{
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			itemRoot = inflater.inflate(R.layout.liststyle_sigle_list_item_style, parent, false);
			bar = itemRoot.findViewById(R.id.item_content);
			title = (TextView) itemRoot.findViewById(R.id.item_title);
			desc = (TextView) itemRoot.findViewById(R.id.item_desc);
			itemIc = (ImageView) itemRoot.findViewById(R.id.item_right_ic);
			itemExt = (FrameLayout) itemRoot.findViewById(R.id.item_ext_content);
			// Default extension frame height, 16 dp in pixels, restored by resetItemExt on rows
			// with no extension.
			extItemDefHeight = ScreenUtil.dp2px(parent.getContext(), 16.0f);
			// The row content gets the pressed/normal background with top and bottom lines.
			bar.setBackgroundDrawable(buildBgSeletorDrawable());
		}

		@SuppressWarnings("deprecation")
		public void addExtraContent(View extView)
		{
			// A positive height in the frame's layout params is turned into top margin, and the
			// frame is given the content bar's height before the selector is added.
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) itemExt.getLayoutParams();
			if (llp.height > 0)
			{
				llp.topMargin = llp.height;
				llp.height = bar.getLayoutParams().height;
				itemExt.setLayoutParams(llp);
			}
			// Adds the selector only when the frame is empty, so the frame never holds more than
			// one.
			if (itemExt.getChildCount() == 0)
			{
				itemExt.addView(extView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			}
		}

		public void resetItemExt()
		{
			// Removes any selector and gives the frame full width and the default height again.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, extItemDefHeight);
			itemExt.removeAllViews();
			itemExt.setLayoutParams(llp);
		}
	}

	@SuppressWarnings("deprecation")
	private Drawable buildBgSeletorDrawable()
	{
		StateListDrawable sdDrawable = new StateListDrawable();

		// Pressed rows get a light gray fill, and other rows a white fill; both have deep gray
		// lines at top and bottom.
		Drawable pressDrawable = new LineDrawable(getResources().getColor(R.color.deep_gray_line), getResources().getColor(R.color.light_gray));
		sdDrawable.addState(new int[]
		{ android.R.attr.state_pressed }, pressDrawable);

		Drawable normalDrawable = new LineDrawable(getResources().getColor(R.color.deep_gray_line), getResources().getColor(R.color.white));
		// The empty state set matches any state, so it must be added after the pressed one, since
		// a StateListDrawable uses the first state that matches.
		sdDrawable.addState(new int[] {}, normalDrawable);
		return sdDrawable;
	}

	/**
	 * Turns a mode label back into its index; any label not in the list gives 0, the same as auto.
	 */
	private byte parseModeString2Value(String modeStr) {
		byte result = 0;
		if (getString(R.string.eq_air_btn_auto).equals(modeStr)) {

			result = 0;
		} else if (getString(R.string.eq_air_btn_cold).equals(modeStr)) {

			result = 1;
		} else if (getString(R.string.eq_air_btn_hum).equals(modeStr)) {

			result = 2;
		} else if (getString(R.string.eq_air_btn_wind).equals(modeStr)) {

			result = 3;
		} else if (getString(R.string.eq_air_btn_hot).equals(modeStr)) {

			result = 4;
		}

		return result;
	}

	/**
	 * Background that fills its canvas with one color and draws a line of another color along the
	 * top and bottom edges.
	 */
	private class LineDrawable extends Drawable
	{
		private int lineColor;
		private int bgColor;
		private Paint mPaint;

		public LineDrawable(int lineColor, int bgColor)
		{
			this.lineColor = lineColor;
			this.bgColor = bgColor;
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			// Lines are 2 pixels wide; the one at y = 0 and the one at y = height are centered on
			// the edge, so only about half of each falls inside the canvas.
			mPaint.setStrokeWidth(2.0f);
			mPaint.setColor(lineColor);
		}

		@Override
		public void draw(Canvas canvas)
		{
			int w = canvas.getWidth();
			int h = canvas.getHeight();
			// The fill is drawn first so the two lines stay visible on top.
			canvas.drawColor(bgColor);
			canvas.drawLine(0, 0, w, 0, mPaint);
			canvas.drawLine(0, h, w, h, mPaint);
		}

		@Override
		public void setAlpha(int alpha)
		{

		}

		@Override
		public void setColorFilter(ColorFilter cf)
		{

		}

		@Override
		public int getOpacity()
		{
			return 0;
		}

	}

}
