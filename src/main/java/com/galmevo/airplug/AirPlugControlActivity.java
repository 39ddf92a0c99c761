/*
 * Shows and controls one air-conditioner plug, found by the integer handle passed in the launching
 * intent. Device state is read into dev and aplug and drawn by refreshAirPlug and
 * refreshController. Taps pass through onTouchListener and baseViewOnClickListerCallBack to the
 * onClick methods, which send a command, update the local copy and call controlClick.
 * controlClick, onclickEvent and cleanClickControl share counters and flags that hold back screen
 * refreshes while commands are unanswered, so device callbacks do not overwrite the value just
 * set. Two TempChangeThread countdowns debounce temperature taps and deferred refreshes, and
 * TimeOutThread animates the auto-wind icon; all of them hand work back to the UI thread through
 * myMessageHandler.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.AppTimerManager;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomProgressBarDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class AirPlugControlActivity extends BaseActivity {

	
	/**
	 * Count of unanswered commands (controlCounter) at which controlClick shows the blocking
	 * progress dialog; with 8, the eighth command without a reply brings it up.
	 */
	private static final int MAX_HANDLING_MSG = 8;
	// 记录用户点击操作的时间和本地值，防止状态反复的bug 出现
	private boolean clickOptEnabled ;
	// 当触发点击操作后，允许的本地值。当在此时间内，收到有的回调包，则重置刷新操作
	private static final int CLICK_EFFECT_TIME = 2 	;
	// 当触发点击操作后，此点击的有效时间；当超过此时间，新的刷新操作将不被重置
	private static final int CLICK_TIME_SPACE = 10000;
	
	// 刷新有效时间，当超过此时间，则应进行刷新操作；
	private static final int REFRESH_UI_SPACE = 2000; 
	// 刷新操作次户执行的时间
	private static final int REFRESH_UI_CUSTOMTIME_SPACE = 1500;
	
	/**
	 * Message codes for myMessageHandler: a frame of the auto-wind animation, the end of a
	 * temperature tap burst, and a deferred refresh.
	 */
	private static final int MSGWHAT_DEADTIME = 256;
	private static final int MSGWHAT_CDT = 512;
	private static final int MSGWHAT_REFRESH_TIMEOUT = 768;
	/**
	 * 进行温度加减的引擎。原理是不停的更新设置温度，只有在用户停止操作要求之后，才发送一条连续改变的温度
	 */
	private TempChangeThread tctread;
	/**
	 * Countdown that, on reaching zero, runs refreshRunnable, which asks the UI thread for a
	 * forced refreshAirPlug(false).
	 */
	private TempChangeThread postRefreshThread;
	/**
	 * Created in initControlOpt on the UI thread and used only for the clickOptEnabled timeout.
	 */
	private Handler postHandler;
	private Runnable refreshRunnable;
	
	private Runnable tempChangeRunable;
	private Runnable clickTimeOutRunnable;
	
	/**
	 * Created lazily by showProcessBarDialog and reused afterwards.
	 */
	private CustomProgressBarDialog cpBarDialog;
	/**
	 * Non-null only while the auto-wind animation runs; cancelWindTimerThread stops it and clears
	 * the field.
	 */
	private TimeOutThread timerthead;
	private SoundUtls soundUtls;
	
	private AirPlug aplug;
	private DevInfo dev;
	private int handle=0;                      //设备的句柄
	/**
	 * 0xff (255) marks that no target is pending, so the next tap starts from aplug.temp; a value
	 * from 16 to 30 is a target not yet sent.
	 */
	private int changeTemp = 0xff;             //要更改的温度
	
	/**
	 * Mode button last highlighted by setLEDLine1; it is deselected and re-enabled before the next
	 * mode is drawn.
	 */
	private View currentModeView;
	
	// 环境温度显示
	private TextView txt_room_temper;
	private LinearLayout llDisplayBoard;

	// 标示当前选择的工作模式
	private ImageView img_led_auto;
	private ImageView img_led_cold;
	private ImageView img_led_heat;
	private ImageView img_led_weet;
	private ImageView img_led_wind;
	
	private ImageButton img_v3_state_auto;
	private ImageButton img_v3_state_cold;
	private ImageButton img_v3_state_weet;
	private ImageButton img_v3_state_heat;
	private ImageButton img_v3_state_wind;
	
	// 设定的工作温度
	private TextView txt_v3_led_temper;
	private TextView txt_v3_led_temper_sign;
	
	// 当前风速或风向
	private ImageView img_v3_led_wind;
	private ImageView  img_v3_led_lin3_windto;
	private TextView  txt_v3_led_lin3_timer;
	private ImageView  img_v3_led_lin3_timer;
	
	
	// 设备操作
	private ImageButton view_oper_temperdown;
	/**
	 * The underscore views are the touch targets for temperature; onTouchListener applies the
	 * pressed look to the matching visible button instead.
	 */
	private View view_oper_temperdown_;
	private ImageButton view_oper_temperup;
	private View view_oper_temperup_;
	private ImageButton view_oper_power;
	private ImageButton view_oper_mode;
	private ImageButton view_oper_timer;
	private ImageButton view_oper_wind;
	private ImageButton view_oper_swing;
	private ImageView view_thermometer;
	
	 private Timer mTimer;
	
	 /**
	  * Views enabled and disabled together by setImgEnable; the power and timer buttons are not in
	  * it, so power stays usable while the device is off.
	  */
	 private ArrayList<View> pageViews;	
	 private int disable_color;
	private int controlCounter = 0; // 控制计数器
	private boolean refreshOptEnabled = true; // 刷新使能
	private boolean isAdjusting = false; // 是否正在触发操作；在触发操作时，不进行刷新。
	/**
	 * Set by onclickEvent when the last reply arrives after a power toggle; the next deferred
	 * refresh then waits 0 steps instead of REFRESH_UI_CUSTOMTIME_SPACE.
	 */
	private boolean switchCLickRefresh = false;
	/**
	 * Set after a power command is accepted; while set, every tap only shows the progress dialog,
	 * until onclickEvent or cleanClickControl clears it.
	 */
	private boolean switchBtnDown = false;
	/**
	 * Temperature taps in the current burst; the first two are sent at once, later ones only when
	 * the burst's countdown ends.
	 */
	private int clickTempCounter = 0;
	
	
	private Bundle Extras;
	
	/**
	 * Built as the activity is created, so messages from TimeOutThread and the TempChangeThread
	 * workers are handled on the UI thread; returning false lets Handler's own handleMessage run
	 * as well.
	 */
	private Handler myMessageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSGWHAT_DEADTIME:
				// arg1 is the animation frame 0 to 5 from TimeOutThread; 0 to 4 step the wind icon
				// from low up to high and 5 shows the no-wind image.
				switch (msg.arg1) {
				case 0:
					img_v3_led_wind
							.setBackgroundResource(R.drawable.v3_controller_led_wind_low);
					break;
				case 1:
					img_v3_led_wind
							.setBackgroundResource(R.drawable.v3_controller_led_wind_low1);
					break;
				case 2:
					img_v3_led_wind
							.setBackgroundResource(R.drawable.v3_controller_led_wind_mid);
					break;
				case 3:
					img_v3_led_wind
							.setBackgroundResource(R.drawable.v3_controller_led_wind_mid1);
					break;
				case 4:
					img_v3_led_wind
							.setBackgroundResource(R.drawable.v3_controller_led_wind_hi);
					break;
				case 5:
					img_v3_led_wind
							.setBackgroundResource(R.drawable.v3_controller_led_wind_no);
					break;
				default:
					break;
				}
				break;

			case MSGWHAT_CDT:
				// Only bursts of three or more taps still hold an unsent value; e.g. three quick
				// taps from 24 send 25 and 26 at once and 27 here.
				if (clickTempCounter > 2)
					startChangeTemp();
				isAdjusting = false;
				clickTempCounter = 0;
				break;
				
			case MSGWHAT_REFRESH_TIMEOUT:
				// false skips the deferral check, so this refresh draws unless a tap burst or an
				// unanswered command still blocks it.
				refreshAirPlug(false);
			}

			return false;
		}
	});
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// 处理声音的类。。。
		soundUtls = new SoundUtls();
		soundUtls.initAirPlugSoundPool(getBaseContext());
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
		
		disable_color = getResources().getColor(R.color.main_offline);

		setContentView(R.layout.air_plug_page_control_board);
		
		setTitleVisibility(false);
		setStatusErrFullScreenEnabled(true);
		Extras = getIntent().getExtras();
		handle = Extras.getInt("handle",0);

		// The runnables and countdowns must exist before onResume, which may defer a refresh
		// through postRefreshThread.
		initControlOpt();

		addAllView();
		setMod();

	}
	
	private void setTempUnit() {
		txt_v3_led_temper_sign.setText(MyUtils.getTempUintString(this));
	}

	/**
	 * Binds views and routes taps: the five action buttons and the two temperature touch areas get
	 * onTouchListener for the pressed look, and every control also gets the inherited click
	 * listener.
	 */
	@Override
	protected void initSubView() {
		super.initSubView();
		txt_room_temper = (TextView) findViewById(R.id.tv_display_house_temp);
		llDisplayBoard = (LinearLayout) findViewById(R.id.rl_control_container1);

		img_led_auto = (ImageView) findViewById(R.id.img_led_auto_bg);
		img_led_cold = (ImageView) findViewById(R.id.img_led_cold_bg);
		img_led_weet = (ImageView) findViewById(R.id.img_led_sweet_bg);
		img_led_heat = (ImageView) findViewById(R.id.img_led_hot_bg);
		img_led_wind = (ImageView) findViewById(R.id.img_led_wind_bg);

		img_v3_state_auto = (ImageButton) findViewById(R.id.ib_control_bar_auto);
		img_v3_state_cold = (ImageButton) findViewById(R.id.ib_control_bar_cold);
		img_v3_state_weet = (ImageButton) findViewById(R.id.ib_control_bar_weet);
		img_v3_state_heat = (ImageButton) findViewById(R.id.ib_control_bar_hot);
		img_v3_state_wind = (ImageButton) findViewById(R.id.ib_control_bar_wind);

		txt_v3_led_temper = (TextView) findViewById(R.id.tv_disply_temp_num);
		txt_v3_led_temper_sign = (TextView) findViewById(R.id.tv_disply_temp_sign);
		
		img_v3_led_wind = (ImageView) findViewById(R.id.iv_disply_wind);
		txt_v3_led_lin3_timer = (TextView) findViewById(R.id.tv_display_timer_text);
		img_v3_led_lin3_timer = (ImageView) findViewById(R.id.ib_display_timer);
		img_v3_led_lin3_windto = (ImageView) findViewById(R.id.ib_display_swing);

		view_oper_temperup = (ImageButton) findViewById(R.id.ib_temp_add);
		view_oper_temperdown = (ImageButton) findViewById(R.id.ib_temp_cut);
		view_oper_temperup_ = findViewById(R.id.ib_temp_add_);
		view_oper_temperdown_ = findViewById(R.id.ib_temp_cut_);
		view_oper_power = (ImageButton) findViewById(R.id.ib_air_plug_switch);
		view_oper_mode = (ImageButton) findViewById(R.id.ib_air_plug_model);
		view_oper_wind = (ImageButton) findViewById(R.id.ib_air_plug_wind);
		view_oper_swing = (ImageButton) findViewById(R.id.ib_air_plug_swing);
		view_oper_timer = (ImageButton) findViewById(R.id.ib_air_plug_timer);
		view_thermometer = (ImageView)findViewById(R.id.iv_temp_thermometer);
		
		view_oper_power.setOnTouchListener(onTouchListener);
		view_oper_mode.setOnTouchListener(onTouchListener);
		view_oper_wind.setOnTouchListener(onTouchListener);
		view_oper_swing.setOnTouchListener(onTouchListener);
		view_oper_timer.setOnTouchListener(onTouchListener);
		view_oper_temperup_.setOnTouchListener(onTouchListener);
		view_oper_temperdown_.setOnTouchListener(onTouchListener);
		setSubViewOnClickListener(img_v3_state_auto);
		setSubViewOnClickListener(img_v3_state_cold);
		setSubViewOnClickListener(img_v3_state_weet);
		setSubViewOnClickListener(img_v3_state_heat);
		setSubViewOnClickListener(img_v3_state_wind);
	
		setSubViewOnClickListener(view_oper_power);
		setSubViewOnClickListener(view_oper_mode);
		setSubViewOnClickListener(view_oper_temperup_);
		setSubViewOnClickListener(view_oper_temperdown_);
		setSubViewOnClickListener(view_oper_wind);
		setSubViewOnClickListener(view_oper_swing);
		setSubViewOnClickListener(view_oper_timer);
		
		// Tapping the error status closes this screen.
		setErrStausClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		
		
	}
	
	/**
	 * Returns true for every event, so the view's own touch handling, and with it the normal
	 * click, is skipped; the action is dispatched from ACTION_UP instead. E.g. a tap on
	 * ib_temp_add_ darkens and then restores ib_temp_add while the click is handled for
	 * ib_temp_add_.
	 */
	public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			View view_temp;
			if(v.getId() == R.id.ib_temp_add_){
				view_temp = view_oper_temperup;
			}else if(v.getId() == R.id.ib_temp_cut_){
				view_temp = view_oper_temperdown;
			}else{
				view_temp = v;
			}
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				changeLight((ImageView)view_temp, -50);
				break;
			case MotionEvent.ACTION_UP:

				((ImageView)view_temp).setColorFilter(main_color);
				baseViewOnClickListerCallBack(v);
				
				break;
			}
			return true;
		}
	};
	
	  /**
	   * Adds brightness to the red, green and blue channels and leaves alpha alone; -50 takes a
	   * pixel of 200,200,200 to 150,150,150, with results clamped to 0 through 255.
	   */
	  public void changeLight(ImageView imageView, int brightness) {  
          ColorMatrix cMatrix = new ColorMatrix();  
           cMatrix.set(new float[] { 1, 0, 0, 0, brightness,  
                  0, 1, 0, 0, brightness,  
                  0, 0, 1, 0, brightness,  
                  0, 0, 0, 1, 0 });  

          imageView.setColorFilter(new ColorMatrixColorFilter(cMatrix));  
   }  

	/**
	 * Builds the runnables and the two countdowns; the countdown tasks run on worker threads, so
	 * they only post messages to myMessageHandler instead of touching views.
	 */
	private void initControlOpt() {
		postHandler = new Handler();

		clickTimeOutRunnable = new Runnable() {

			@Override
			public void run() {
				clickOptEnabled = false;

			}
		};

		tempChangeRunable = new Runnable() {

			@Override
			public void run() {
				// The UI thread clears isAdjusting on MSGWHAT_CDT, which lets refreshAirPlug
				// update the screen again once the burst is over.
				myMessageHandler.sendEmptyMessage(MSGWHAT_CDT);

			}
		};

		refreshRunnable = new Runnable() {

			@Override
			public void run() {

				myMessageHandler.sendEmptyMessage(MSGWHAT_REFRESH_TIMEOUT);

			}
		};

		postRefreshThread = new TempChangeThread();
		postRefreshThread.setTask(refreshRunnable);

		tctread = new TempChangeThread();
		tctread.setTask(tempChangeRunable);

		clickOptEnabled = false;

	}

	/**
	 * Hides every mode background so setLEDLine1 can then show just the current one.
	 */
	private void invisbleLedbg() {
		img_led_auto.setVisibility(View.INVISIBLE);
		img_led_cold.setVisibility(View.INVISIBLE);
		img_led_heat.setVisibility(View.INVISIBLE);
		img_led_weet.setVisibility(View.INVISIBLE);
		img_led_wind.setVisibility(View.INVISIBLE);

	}
	private void clearLedModeImgFiler()
	{
		img_v3_state_auto.clearColorFilter();
		img_v3_state_cold.clearColorFilter();
		img_v3_state_weet.clearColorFilter();
		img_v3_state_heat.clearColorFilter();
		img_v3_state_wind.clearColorFilter();
	}

	/**
	 * Bookkeeping after a command is accepted: restarts the 10 second click window, removing a
	 * pending timeout first, blocks normal refreshes, counts the command and marks the time used
	 * by AppTimerManager.inTimeSpace. onclickEvent takes the count back down as replies arrive.
	 */
	private void controlClick() {
		if (clickOptEnabled)
			postHandler.removeCallbacks(clickTimeOutRunnable);

		postHandler.postDelayed(clickTimeOutRunnable, CLICK_TIME_SPACE);

		clickOptEnabled = true;
		refreshOptEnabled = false;

		// 计数器加
		controlCounter++;
		if (controlCounter >= MAX_HANDLING_MSG)
			showProcessBarDialog();

		AppTimerManager.refreshInTimeSpace();

	}

	/**
	 * Counts one answered command; when none remain, refreshes are allowed again and the dialog
	 * closes. The reset to 0 absorbs replies that arrive after cleanClickControl already zeroed
	 * the count, e.g. 0 minus 1 gives -1 and is set back to 0.
	 */
	private void onclickEvent() {
		controlCounter--;
		if (controlCounter <= 0) {
			// A power toggle has been answered, so the next deferred refresh runs without waiting.
			if (switchBtnDown)
				switchCLickRefresh = true;
			switchBtnDown = false;
			refreshOptEnabled = true;
			dismissProcessBarDialog();
			controlCounter = 0;
		}

	}

	/**
	 * Drops all pending-command state at once, used on pause and on status events for this device;
	 * unlike onclickEvent it does not set switchCLickRefresh.
	 */
	private void cleanClickControl() {

		refreshOptEnabled = true;
		controlCounter = 0;
		switchBtnDown = false;
		dismissProcessBarDialog();
		postHandler.removeCallbacks(clickTimeOutRunnable);
		clickOptEnabled = false;
	}

	/**
	 * Picks the mode button image for the current language; for values other than en and zh the
	 * image from the layout stays.
	 */
	public void setMod() {
		view_oper_mode.setColorFilter(main_color);
		if (language.equals("en")) {
			view_oper_mode
					.setImageResource(R.drawable.air_plug_board_model_control_en_fbd);
		} else if (language.equals("zh")) {
			view_oper_mode
					.setImageResource(R.drawable.air_plug_board_model_control_fbd);
		}

	}
	
	/**
	 * Filled only once; later calls keep the existing list.
	 */
	public void addAllView() {

		if (pageViews == null) {
			pageViews = new ArrayList<View>(16);
			pageViews.add(llDisplayBoard);

			pageViews.add(img_v3_led_lin3_timer);
			pageViews.add(img_v3_led_lin3_windto);
	
			pageViews.add(img_v3_state_cold);
			pageViews.add(img_v3_state_auto);
			pageViews.add(img_v3_state_heat);
			pageViews.add(img_v3_state_weet);
			pageViews.add(img_v3_state_wind);

			pageViews.add(view_oper_mode);

			pageViews.add(view_oper_temperdown);
			pageViews.add(view_oper_temperup);
			
			pageViews.add(view_oper_wind);
			pageViews.add(view_oper_swing);
			pageViews.add(view_thermometer);
			pageViews.add(view_oper_temperdown_);
			pageViews.add(view_oper_temperup_);

		}

		
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		setTempUnit();
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
		
	}
	
	/**
	 * Draws current state, starts the periodic timer refresh if it is not yet running, and reports
	 * status through the inherited checkStatus.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
	
	
		refreshAirPlug(true);
		refreshTimer();
		checkStatus(0, handle, dev);
	}
	
	
	@Override
	protected void onPause() 
	{
		super.onPause();

		// Clearing here keeps refreshAirPlug from being held back on return by counts left over
		// from before the pause.
		cleanClickControl();
		
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Stops the animation thread first; the join can wait up to one 300 ms sleep.
		cancelWindTimerThread();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if(soundUtls != null){
			soundUtls.release();
			soundUtls = null;
		}
		
		 if (pageViews != null) {
			 pageViews.clear();
			 pageViews = null;
		 }
		 
		 dismissProcessBarDialog();
		 cpBarDialog = null;
		 postHandler = null;
		 // Cancelling clears each task first, so a countdown still running ends without posting
		 // its message, and then waits for its worker to finish.
		 postRefreshThread.cancelThread();
		 tctread.cancelThread();
	}
	
	/**
	 * Entry point for every control tap: blocks all actions while a power toggle is pending, plays
	 * a sound, then dispatches on the view id to the matching onClick method.
	 */
	@Override
	protected void baseViewOnClickListerCallBack(View v) 
	{
		super.baseViewOnClickListerCallBack(v);

		if(switchBtnDown)
		{
			showProcessBarDialog();
			return;
		}
		
		int vid = v.getId();
		// Power plays sound 3 when the device is off or unknown and 2 when on; other controls play
		// sound 1, except the mode bar buttons while off, which stay silent.
		if(vid == R.id.ib_air_plug_switch)
		{
			
			if(aplug == null || !aplug.onoff)
				soundUtls.playSound(3);
			else
				soundUtls.playSound(2);
		}
		else
		{
			if(aplug == null || !aplug.onoff)
			{
				if(vid == R.id.ib_control_bar_auto 
					||	vid == R.id.ib_control_bar_cold
					||	vid == R.id.ib_control_bar_weet
					||	vid == R.id.ib_control_bar_hot
					||	vid == R.id.ib_control_bar_wind
						)
				{
					
				}else
					soundUtls.playSound(1);
			}else{
				soundUtls.playSound(1);
			}
		}
				
		if (vid == R.id.ib_control_bar_auto) {
			
			onClickLEDStateAuto(v);
		} else if (vid == R.id.ib_control_bar_cold) {
			onClickLEDStateCold(v);
		} else if (vid == R.id.ib_control_bar_weet) {
			onClickLEDStateWeet(v);
		} else if (vid == R.id.ib_control_bar_hot) {
			onClickLEDStateHeat(v);
		} else if (vid == R.id.ib_control_bar_wind) {
			onClickLEDStateWind(v);
		} else if (vid == R.id.ib_temp_add_ ) {
			onClickTemperUp(v);
		}else if (vid == R.id.ib_temp_cut_ ) {
			onClickTemperDown(v);
		} else if (vid == R.id.ib_air_plug_switch) {
			onClickPower(v);
		} else if (vid == R.id.ib_air_plug_model) {
			onClickMode(v);

		} else if (vid == R.id.ib_air_plug_wind) {
			onClickWind(v);
		} else if (vid == R.id.ib_air_plug_swing) {
			onClickWindTo(v);
		} else if (vid == R.id.ib_air_plug_timer) {
			onClickTimer(v);

		}
	}
	
	/**
	 * The dialog can be dismissed with back but not by touching outside it.
	 */
	private void showProcessBarDialog() {
		if (cpBarDialog == null) {
			cpBarDialog = new CustomProgressBarDialog(this);
			cpBarDialog.setCancelable(true);
			cpBarDialog.setCanceledOnTouchOutside(false);
		}

		if (!cpBarDialog.isShowing())
			cpBarDialog.show();

	}

	private void dismissProcessBarDialog() {
		if (cpBarDialog != null && cpBarDialog.isShowing()) {
			cpBarDialog.dismiss();
		}
	}
    
	/**
	 * One Timer per activity, first run after 20 seconds and then every 20 seconds; its task runs
	 * on the Timer's own thread and calls RefreshAirPlugTimer only while the device is online.
	 */
	private void refreshTimer(){
		
		if(mTimer == null)
		{
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
						@Override
						public void run() {
						if ((dev != null && dev.is_online)&&(aplug!=null)) {
							aplug.RefreshAirPlugTimer();
						}
					}
				}, 20000,20000);
		}
	}
	
	/**
	 * Grays the whole panel: stops the wind animation, draws the mode line in disable_color, and
	 * disables the page views and the timer button.
	 */
	private void enterDevOfflineStat() {
		stopSwingAnim();
		setLEDLine1(disable_color);
		setImgEnable(false);
		view_oper_timer.setEnabled(false);
		setOperImgFilter(false, disable_color);
	}
	
	/**
	 * Phone users look the device up directly by handle; otherwise the handle names a user whose
	 * master device is shown. If no user matches, dev keeps its previous value.
	 */
	private void refreshData() {
		if (isPhoneUser) {
			dev = CLib.DevLookup(handle);
		} else {
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(
					handle);
			if (user != null) {
				dev = user.getMasterDeviceInfo();
			}
		}

	}
	
	/**
	 * isNormalRefresh is true for device callbacks and onResume; false comes from the deferred
	 * refresh message and skips the deferral step.
	 */
	private void refreshAirPlug(boolean isNormalRefresh) {

		// Nothing is drawn while a temperature burst is open or commands are unanswered, so the
		// screen keeps the values just set.
		if ((isAdjusting || !refreshOptEnabled))
			return;

		// Shortly after a command, a normal refresh is postponed instead of drawn; each such call
		// restarts the countdown, so a stream of refreshes collapses into one forced refresh about
		// 1.5 seconds after the last.
		if (isNormalRefresh && (clickOptEnabled)
				&& AppTimerManager.inTimeSpace(REFRESH_UI_SPACE)) {

			int space = REFRESH_UI_CUSTOMTIME_SPACE;
			if (switchCLickRefresh)
				space = 0;
			postRefreshThread.setRemain(space);

			return;
		}

		switchCLickRefresh = false;

		refreshData();
		if (dev == null || !dev.is_online
				|| (aplug = dev.airPlug) == null) {
			enterDevOfflineStat();
			return;
		}
		view_oper_timer.setEnabled(true);
		refreshController();
	

	}

	/**
	 * Redraws from aplug. The on branch relies on order: setImgEnable(true) re-enables the
	 * temperature buttons before setViewAccordingToMode disables them for modes 2 and 3, and
	 * setLEDLine1's standby text is overwritten by setLEDLine2 and then possibly by a mode label.
	 */
	private void refreshController() {

		setAttribute();
		if (aplug.onoff) {
			view_oper_power.setSelected(true);
			setImgEnable(true);
			setLEDLine1(main_color);
			setLEDLine2();
			setLEDLine3();
			setViewAccordingToMode();
			setOperImgFilter(true, main_color);

		} else {
			// Off: the wind icon stops animating and the panel shows standby with controls
			// disabled; filters are cleared first, then setOperImgFilter tints power with
			// main_power_off.
			cancelWindTimerThread();
			setWindTo();
			setLEDLine1(disable_color);
			img_v3_led_wind
			.setBackgroundResource(R.drawable.v3_controller_led_wind_no);
			view_oper_power.setSelected(false);
			setViewsStandby();
			setImgEnable(false);
			clearOperImgFilter();
			setOperImgFilter(true, disable_color);
		}

	}

	/**
	 * Temperature controls get main_color only when online, on, and in mode 0, 1 or 4; e.g. online
	 * and on in mode 2 they are drawn in disable_color. The power button takes main_power_off
	 * whenever aplug is known to be off.
	 */
	private  void setOperImgFilter(boolean is_online,int color1){
		if (aplug != null && !aplug.onoff) {
			view_oper_power.setColorFilter(getResources().getColor(R.color.main_power_off));
		} else
			view_oper_power.setColorFilter(color1);
		
		if (is_online
				&& (aplug!=null&&aplug.onoff && (aplug.mode == 0 || aplug.mode == 1 || aplug.mode == 4)) )
			{
				view_oper_temperup.setColorFilter(main_color);
				view_oper_temperdown.setColorFilter(main_color);
				view_thermometer.setColorFilter(main_color);
			}
			else {
				view_oper_temperup.setColorFilter(disable_color);
				view_oper_temperdown.setColorFilter(disable_color);
				view_thermometer.setColorFilter(disable_color);
			}
			view_oper_mode.setColorFilter(color1);
	
			view_oper_wind.setColorFilter(color1);

			view_oper_swing.setColorFilter(color1);
			if (!is_online){
				view_oper_timer.setColorFilter(disable_color);
			}
			else
				view_oper_timer.setColorFilter(main_color);
	}

	/**
	 * The timer button keeps main_color because it stays usable while the device is off.
	 */
	private void clearOperImgFilter() {
		view_oper_temperup.clearColorFilter();
		view_oper_temperdown.clearColorFilter();
		view_oper_power.clearColorFilter();
		view_oper_mode.clearColorFilter();
		view_oper_wind.clearColorFilter();
		view_oper_swing.clearColorFilter();
		view_oper_timer.setColorFilter(main_color);
		view_thermometer.clearColorFilter();
	}
	
	/**
	 * Mode 0 shows the auto label in place of a number but leaves the temperature buttons enabled;
	 * modes 2 and 3 show their label and disable the buttons; 1 and 4 keep the number from
	 * setLEDLine2; any other mode hides the unit and disables the buttons.
	 */
	private void setViewAccordingToMode() {

		if (aplug != null && aplug.onoff) {
			switch (aplug.mode) {
			case 0:
				txt_v3_led_temper.setText(getString(R.string.eq_air_btn_auto));
				txt_v3_led_temper_sign.setVisibility(View.GONE);
				break;
			case 2:
				txt_v3_led_temper.setText(getString(R.string.eq_air_btn_hum));
				txt_v3_led_temper_sign.setVisibility(View.GONE);
				view_oper_temperup_.setEnabled(false);
				view_oper_temperdown_.setEnabled(false);
				view_oper_temperup.setEnabled(false);
				view_oper_temperdown.setEnabled(false);
				break;
			case 3:
				txt_v3_led_temper.setText(getString(R.string.eq_air_btn_wind));
				txt_v3_led_temper_sign.setVisibility(View.GONE);
				view_oper_temperup_.setEnabled(false);
				view_oper_temperdown_.setEnabled(false);
				view_oper_temperup.setEnabled(false);
				view_oper_temperdown.setEnabled(false);
				break;
			case 1:
			case 4:
				break;
			default:
				txt_v3_led_temper_sign.setVisibility(View.GONE);
				view_oper_temperup_.setEnabled(false);
				view_oper_temperdown_.setEnabled(false);
				view_oper_temperup.setEnabled(false);
				view_oper_temperdown.setEnabled(false);
				break;
			}
		}
	}


	/**
	 * Also covers currentModeView, the highlighted mode button.
	 */
	private void setImgEnable(boolean status) {

		int loop = pageViews.size();
		for (int i = 0; i < loop; i++) {
			pageViews.get(i).setEnabled(status);
		
		}
		
		if(currentModeView != null)
			currentModeView.setEnabled(status);


	}

	private void setLEDLine3() {
		setSleep();
		setWindTo();
	
	}

	private void setSleep() {
	}

	/**
	 * Shows the timer line only for the action that could happen next: the off flag is checked
	 * while on, the on flag while off.
	 */
	private void setTimer() {
		if (aplug != null) {
			if (aplug.onoff) {
				if (aplug.off_effect) {
					img_v3_led_lin3_timer.setVisibility(View.VISIBLE);
					txt_v3_led_lin3_timer.setVisibility(View.VISIBLE);
					txt_v3_led_lin3_timer.setText(aplug.getTimerNextAction(this, dev));
				} else {
					img_v3_led_lin3_timer.setVisibility(View.INVISIBLE);
					txt_v3_led_lin3_timer.setVisibility(View.INVISIBLE);
				}

			} else {
				if (aplug.on_effect) {
					img_v3_led_lin3_timer.setVisibility(View.VISIBLE);
					txt_v3_led_lin3_timer.setVisibility(View.VISIBLE);
					txt_v3_led_lin3_timer.setText(aplug.getTimerNextAction(this, dev));
				} else {
					img_v3_led_lin3_timer.setVisibility(View.INVISIBLE);
					txt_v3_led_lin3_timer.setVisibility(View.INVISIBLE);
				}

			}

		}
	}

	/**
	 * Fills X and Y in the timer format string. Day 1 gives the tomorrow text, day 3 gives 3
	 * followed by the days-after text, and day 0 with hour 7 and minute 5 gives the preposition
	 * plus 07:05. With no day and negative hour and minute, the timer text is hidden and the
	 * template comes back unfilled.
	 */
	public String getLastOnTimer() {

		String str_time = getString(R.string.v3_board_timer_format);
		String onStr = getString(R.string.v3_timer_desp_on);
		if (aplug.next_on_day > 0) {
			if (aplug.next_on_day == 1) {
				str_time = str_time.replace("X",
						getString(R.string.v3_board_timer_tomorrow));
				str_time = str_time.replace("Y", onStr);
			} else {
				str_time = str_time.replace("X", aplug.next_on_day
						+ getString(R.string.v3_board_timer_days_after));
				str_time = str_time.replace("Y", onStr);
			}
		} else if (aplug.next_on_hour < 0 && aplug.next_on_min < 0)
			txt_v3_led_lin3_timer.setVisibility(View.INVISIBLE);
		else {
			String dayTime = getString(R.string.v3_board_timer_preposition)
					+ String.format("%02d:%02d", aplug.next_on_hour,
							aplug.next_on_min);
			str_time = str_time.replace("X", dayTime);
			str_time = str_time.replace("Y", onStr);
		}
		return str_time;

	}

	/**
	 * Same rules as getLastOnTimer, using the next_off fields and the off text.
	 */
	public String getLastOffTimer() {

		String str_time = getString(R.string.v3_board_timer_format);
		String offStr = getString(R.string.v3_timer_desp_off);
		if (aplug.next_off_day > 0) {
			if (aplug.next_off_day == 1) {
				str_time = str_time.replace("X",
						getString(R.string.v3_board_timer_tomorrow));
				str_time = str_time.replace("Y", offStr);
			} else {
				str_time = str_time.replace("X", aplug.next_off_day
						+ getString(R.string.v3_board_timer_days_after));
				str_time = str_time.replace("Y", offStr);
			}
		} else if (aplug.next_off_hour < 0 && aplug.next_off_min < 0)
			txt_v3_led_lin3_timer.setVisibility(View.INVISIBLE);
		else {
			String dayTime = getString(R.string.v3_board_timer_preposition)
					+ String.format("%02d:%02d", aplug.next_off_hour,
							aplug.next_off_min);
			str_time = str_time.replace("X", dayTime);
			str_time = str_time.replace("Y", offStr);
		}

		return str_time;

	}

	/**
	 * Pads to at least two digits: 7 gives 07, while 123 stays 123.
	 */
	public String hourminFormat(int res) {
		DecimalFormat nf = new DecimalFormat("00");
		String ret = nf.format(res);
		return ret;

	}

	/**
	 * Shows the set temperature converted by MyUtils.getDisplayTemp, then the fan speed.
	 */
	private void setLEDLine2() {
		txt_v3_led_temper.setText(String.valueOf(MyUtils.getDisplayTemp(this,aplug.temp)));
		txt_v3_led_temper_sign.setVisibility(View.VISIBLE);
		setWind();
	}
	
	/**
	 * Starts the animation only when none is running, so repeated refreshes in auto wind keep a
	 * single thread.
	 */
	private void showLedAutoWind() {

		if (timerthead == null) {
			// 启动自动风速动画线程，每0.3秒切换一次图标，直到被停止
			timerthead = new TimeOutThread();
			timerthead.start();
		}
	}
	
	/**
	 * Wind 0 animates the icon; 1, 2 and 3 stop the animation and show high, mid and low. Other
	 * values leave the icon as it was.
	 */
	private void setWind() {

		switch (aplug.wind) {
		case 0:
			showLedAutoWind();
			break;
		case 1:
			cancelWindTimerThread();
			img_v3_led_wind.setBackgroundResource(R.drawable.v3_controller_led_wind_hi);
			break;
		case 2:
			cancelWindTimerThread();
			img_v3_led_wind.setBackgroundResource(R.drawable.v3_controller_led_wind_mid);
			break;
		case 3:
			cancelWindTimerThread();
			img_v3_led_wind.setBackgroundResource(R.drawable.v3_controller_led_wind_low);
			break;
		}
	}
	
	/**
	 * Runs on the UI thread and joins the animation thread, so it can block for up to one 300 ms
	 * sleep.
	 */
	private void cancelWindTimerThread(){

		if (timerthead != null && !timerthead.getStop()) {
			timerthead.setStop(true);
			try {
				timerthead.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		timerthead = null;
	
	}
	
	/**
	 * wind_direct 0 is drawn as swing on, with the indicator visible and the swing button
	 * selected.
	 */
	private void setWindTo() {
		switch (aplug.wind_direct) {
		case 0:
			img_v3_led_lin3_windto.setVisibility(View.VISIBLE);
			view_oper_swing.setSelected(true);
			break;
		default:
			img_v3_led_lin3_windto.setVisibility(View.INVISIBLE);
			view_oper_swing.setSelected(false);
			break;
		}
	}
	
	/**
	 * Highlights the button and LED background of the current mode in the given color: 0 auto, 1
	 * cold, 2 weet, 3 wind, 4 heat. With aplug null mode 0 is assumed; an unknown mode highlights
	 * nothing. It first writes the standby text, which on-state callers overwrite.
	 */
	private void setLEDLine1(int color) {
		
		setViewsStandby();
		int swi = 0;
		if (aplug != null)
			swi = aplug.mode;
	
		if(currentModeView != null){
			currentModeView.setEnabled(true);
			currentModeView.setSelected(false);
		}
		
		clearLedModeImgFiler();
		invisbleLedbg();
		switch (swi) {
		case 0:
			img_v3_state_auto.setSelected(true);
			img_v3_state_auto.setColorFilter(color);
			img_led_auto.setVisibility(View.VISIBLE);
			currentModeView = (View)img_v3_state_auto;
			break;
		case 1:
			img_v3_state_cold.setSelected(true);
			img_v3_state_cold.setColorFilter(color);
			img_led_cold.setVisibility(View.VISIBLE);
			currentModeView = (View)img_v3_state_cold;
			break;
		case 2:
			img_v3_state_weet.setSelected(true);
			img_v3_state_weet.setColorFilter(color);
			img_led_weet.setVisibility(View.VISIBLE);
			currentModeView = (View)img_v3_state_weet;
			break;
		case 3:
			img_v3_state_wind.setSelected(true);
			img_v3_state_wind.setColorFilter(color);
			img_led_wind.setVisibility(View.VISIBLE);
			currentModeView = (View)img_v3_state_wind;
			break;
		case 4:
			img_v3_state_heat.setSelected(true);
			img_v3_state_heat.setColorFilter(color);
			img_led_heat.setVisibility(View.VISIBLE);
			currentModeView = (View)img_v3_state_heat;
			break;
		default:
			if(currentModeView != null)
				currentModeView.setSelected(false);
			break;
		}

	}
	
	/**
	 * Room temperature with unit plus the timer line; callback event 30 also runs it alone.
	 */
	private void setAttribute() {
		if (aplug != null) 
		{
			txt_room_temper.setText(MyUtils.getDisplayTemp(this, aplug.room_temp)
					+ MyUtils.getTempUintString(this));	
			setTimer();

		}
	}
	
	public void setViewsStandby() {

		txt_v3_led_temper.setText(getString(R.string.v3_board_power_down));
		txt_v3_led_temper_sign.setVisibility(View.GONE);

	}
	
	/**
	 * Each mode button sends its mode code and, only when the call returns 0, sets aplug.mode
	 * locally and redraws without waiting for the device to report back.
	 */
	public void onClickLEDStateAuto(View v)
	{
		if ((aplug == null) || !aplug.onoff) 
			return;
		
		int ret = aplug.SaAirCtrlMode(getBaseContext(),(byte) 0);
		if (ret != 0)
			CLib.showRSErro(getBaseContext(), ret);
		else 
		{
			aplug.mode = 0;	
			controlClick();
			refreshController();
		}
	}
	
	public void onClickLEDStateCold(View v)
	{
		if (aplug == null || !aplug.onoff) 
			return;
		int ret = aplug.SaAirCtrlMode(getBaseContext(),(byte) 1);
		if (ret != 0)
			CLib.showRSErro(getBaseContext(), ret);
		else {
			aplug.mode = 1;
			controlClick();
			refreshController();
		}
		

	}
	
	public void onClickLEDStateWeet(View v)
	{
		if ((aplug == null) || !aplug.onoff) 
			return;
		int ret = aplug.SaAirCtrlMode(getBaseContext(),(byte) 2);
		if (ret != 0)
			CLib.showRSErro(getBaseContext(), ret);
		else 
		{
			aplug.mode = 2;
			controlClick();
			refreshController();
		}

	}
	
	public void onClickLEDStateHeat(View v)
	{
		if ((aplug == null) || !aplug.onoff) 
			return;
		// Heat is code 4 and wind code 3, matching setLEDLine1.
		int ret = aplug.SaAirCtrlMode(getBaseContext(),(byte) 4);
		if (ret != 0)
			CLib.showRSErro(getBaseContext(), ret);
		else 
		{
			aplug.mode = 4;
			controlClick();
			refreshController();
		}

	}
	
	public void onClickLEDStateWind(View v)
	{
		if ((aplug == null) || !aplug.onoff) 
			return;
		int ret = aplug.SaAirCtrlMode(getBaseContext(),(byte) 3);
		if (ret != 0)
			CLib.showRSErro(getBaseContext(), ret);
		else 
		{
			aplug.mode = 3;
			controlClick();
			refreshController();
		}
	}

	
	/**
	 * One tap of a burst: raises the pending target, or starts from aplug.temp + 1 when none is
	 * pending, and shows it. Each tap restarts tctread's 600 step countdown; taps one and two are
	 * sent at once, later ones when the countdown ends. Above 30 a toast appears; during a burst
	 * the target is held at 30, otherwise the pending value is dropped.
	 */
	public void onClickTemperUp(View v)
	{
		if ( aplug == null || !aplug.onoff) 
			return;
		if (changeTemp == 0xff) {
			changeTemp = aplug.temp + 1;
		} else
			changeTemp++;

		// E.g. aplug.temp 30 with no burst running: 31 shows the toast and changeTemp returns to
		// 0xff, so nothing is sent.
		if (changeTemp > 30) {
			AlertToast.showAlertCenter(this, getString(R.string.v3_board_temp_highest));
			if (tctread.isRunning())
				changeTemp = 30; // 将当前温度改为30度
			else
				changeTemp = 0xff;
		}
		else 
		{
			clickTempCounter++;
			isAdjusting = true;
			setDisplayTemp(); // 更新显示温度
			// 引擎开始工作，如果已触发操作，重启开始时间。
			// 当执行此操时，可以进一步的确保有数值更新时，不出现刷新界面的bug
			tctread.setRemain(600);

			if (clickTempCounter <= 2)
				startChangeTemp();
		}
	}

	/**
	 * Mirror of onClickTemperUp with a floor of 16.
	 */
	public void onClickTemperDown(View v) 
	{
		if (aplug == null || !aplug.onoff) 
			return;
	
		if (changeTemp == 0xff) {
			changeTemp = aplug.temp - 1;
		} else
			changeTemp--;

		if (changeTemp < 16) 
		{
			AlertToast.showAlertCenter(this, getString(R.string.v3_board_temp_lowest));
			if (tctread.isRunning())
				changeTemp = 16; // 将当前温度改为16度
			else
				changeTemp = 0xff;

		} 
		else 
		{

			clickTempCounter++;
			isAdjusting = true;
			setDisplayTemp(); // 更新显示温度
			// 引擎开始工作，如果已触发操作，重启开始时间。
			// 当执行此操时，可以进一步的确保有数值更新时，不出现刷新界面
			tctread.setRemain(600);
			if (clickTempCounter <= 2)
				startChangeTemp();
		}

	}

	/**
	 * Toggles power. Unlike the other commands it does not redraw at once; switchBtnDown blocks
	 * further taps until the reply count reaches zero or status is reset. If aplug is unknown, the
	 * device's last error is shown.
	 */
	public void onClickPower(View v) 
	{
		if (dev==null || !dev.is_online)
		{
			AlertToast.showAlertCenter(getBaseContext(), getString(R.string.sys_dev_offline));
			return;
		}
		
		if (aplug != null) {
			int ret = aplug.SaAirCtrlPower(getBaseContext(),!aplug.onoff);
			if (ret != 0)
				CLib.showRSErro(getBaseContext(), ret);
			else {
				controlClick();
				switchBtnDown = true;
			}
		}else
			CLib.showRSErro(getBaseContext(), dev.last_err);

	}

	/**
	 * Steps to the next mode at once through showChooseModeDialog.
	 */
	public void onClickMode(View v) {
		if (aplug == null || !aplug.onoff) {
			return;
		}
		showChooseModeDialog();
	}

	public void onClickIntell(View v) {
		if(aplug==null)
			return;
		if (aplug.onoff)
		{

		}
		
	}

	public void onClickWind(View v) {
		if (aplug == null || !aplug.onoff) 
			return;
		showChooseWindDialog();
	}

	public void onClickWindTo(View v) {

		if (aplug == null || !aplug.onoff) 
			return;
		showChooseWindToDialog();

	}

	/**
	 * Opens the timer list for this handle; there is no power check, so it works while the device
	 * is off.
	 */
	public void onClickTimer(View v) {
		Intent intentToTimer = new Intent(this, SmartSocketTimerListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("handle", handle);
		intentToTimer.putExtras(bundle);
		startActivity(intentToTimer);
	
	}
	

	/**
	 * Clamps the shown value to 16 through 30, so a pending value outside the range never appears.
	 */
	private void setDisplayTemp() 
	{
		if ( changeTemp < 16) 
		{
			txt_v3_led_temper.setText(""+MyUtils.getDisplayTemp(this, 16));
		} 
		else if ( changeTemp > 30) 
		{
			txt_v3_led_temper.setText(""+MyUtils.getDisplayTemp(this, 30));
		} 
		else
			txt_v3_led_temper.setText(""+MyUtils.getDisplayTemp(this, changeTemp));
	
		txt_v3_led_temper_sign.setVisibility(View.VISIBLE);
	}

	/**
	 * Cycles modes in the order auto 0, cold 1, weet 2, heat 4, wind 3 and back to auto: 2 goes to
	 * 4, 4 to 3, 3 to 0, and 0 or 1 adds one. A mode above 4 also adds one, e.g. 5 becomes 6.
	 */
	private void showChooseModeDialog() 
	{
	
		int mode_index = aplug.mode;
		if (mode_index == 2)
			mode_index = 4;
		else if (mode_index == 3)
			mode_index = 0;
		else if (mode_index == 4)
			mode_index = 3;
		else
			mode_index++;
		
		// 处理完毕，设置给设备
		int ret = aplug.SaAirCtrlMode(getBaseContext(),(byte) mode_index);
		if (ret != 0)
			CLib.showRSErro(getBaseContext(), ret);
		else 
		{
			aplug.mode = mode_index;
			controlClick();
			refreshController();
		}
	}

	/**
	 * Steps the wind code down with wrap: 1 high gives 0 auto, 2 mid gives 1, 3 low gives 2, and 0
	 * auto gives -1, which wraps to 3. The cycle is auto, low, mid, high, auto.
	 */
	private void showChooseWindDialog() 
	{
		int wind_index = aplug.wind-1;
		if(wind_index<0||wind_index>3)
			wind_index=3;
		if(aplug!=null)
		{
			int ret = aplug.SaAirCtrlWind(getBaseContext(),(byte)wind_index);
			if (ret != 0)
				CLib.showRSErro(getBaseContext(), ret);
			else 
			{
				aplug.wind = (byte)wind_index;
				controlClick();
				refreshController();
			}
		}
	}

	/**
	 * Toggles swing: 0 becomes 1 and any other value becomes 0.
	 */
	private void showChooseWindToDialog() 
	{
		if(aplug==null ||aplug.onoff==false)
			return;

		int wind_direct;
		if(aplug.wind_direct == 0)
			wind_direct=1;
		else
			wind_direct=0;	
		if(aplug!=null)
		{
			int ret = aplug.SaAirCtrlWindDirect(getBaseContext(),(byte)wind_direct);		
			if (ret != 0)
				CLib.showRSErro(getBaseContext(), ret);
			else 
			{
				aplug.wind_direct = (byte)wind_direct;
				controlClick();
				refreshController();
			}
		}

	}

	
	/**
	 * obj_handle may differ from this screen's handle; only the listed codes are handled. Codes 1,
	 * 2, 3 and 11 re-read dev and, when they concern this handle, drop pending-command state. 4
	 * asks for a normal, possibly deferred refresh. 1202 and 1251 each count one answered command,
	 * 1251 and 1254 show a failure toast, and 1261 opens the edit screen for the reporting device.
	 */
	@Override
	public void CallbackHandler(int event,int obj_handle,int callback_handle)
	{
		super.CallbackHandler(event,obj_handle,callback_handle);
		Log.Activity.d("--handle："+handle+"--event-obj_handle："+obj_handle+"-->controller event: "+ event );
		switch (event){
		case 1:
		case 2:
		case 3:
		case 11:
			refreshData();
			checkStatus(event, obj_handle,dev);
			if(handle ==obj_handle)
				cleanClickControl();

			break;
		case 4:
			refreshAirPlug(true);
			checkStatus(event, obj_handle,dev);
			break;
			
		case 30:
			setAttribute();
			break;
		case 1202:
			onclickEvent();
			break;
		case 1251:
			onclickEvent();
			AlertToast.showAlertCenter(getBaseContext(), getString(R.string.v3_board_control_unsuccessfully));

			break;
		case 1254:

			AlertToast.showAlertCenter(getBaseContext(), getString(R.string.v3_board_control_unsuccessfully));

			break;
		case 1261:
			Intent intentToEditInfo = new Intent(this, SmartSocketEditInfoActivity.class);
			intentToEditInfo.putExtra("dev_handle", obj_handle);
			intentToEditInfo.putExtra("isFromControlerBar", true);
			startActivity(intentToEditInfo);
			
			AlertToast.showAlertCenter(getBaseContext(), getString(R.string.v3_board_unmatch));
			break;
		}
	
	}
	
	/**
	 * Sends the pending target only if it is a real temperature; the 0xff marker and out-of-range
	 * values are skipped. Afterwards aplug.temp takes the target and the marker is restored, so
	 * the next tap starts from it.
	 */
	private void startChangeTemp() {
		if (changeTemp < 16 || changeTemp > 30)
			return;

		// 发送当前温度
		int ret = aplug.SaAirCtrlTemp(getBaseContext(),(byte) changeTemp);
		if (ret != 0)
			CLib.showRSErro(getBaseContext(), ret);
		else 
		{
			controlClick();
		}

		aplug.temp = changeTemp;

		changeTemp = 0xff;

	}

	/**
	 * 自动风速的动画线程
	 */
	public class TimeOutThread extends Thread {
		private boolean stop = false;
		private int time;

		public TimeOutThread() {
			time = 0;
		}

		public TimeOutThread(int time) {
			this.time = time;
		}

		public void setStop(boolean stop) {
			this.stop = stop;
			this.time = 0;
		}

		public boolean getStop() {
			return stop;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public int getTime() {
			return time;
		}

		/**
		 * Posts one frame every 300 ms, cycling 0 to 5, until setStop(true); an interrupt is
		 * flagged again and the loop goes on while stop is false.
		 */
		@Override
		public void run() {
			while (!stop) {
				try {
					android.os.Message msg = myMessageHandler.obtainMessage();
					msg.what = MSGWHAT_DEADTIME;
					msg.arg1 = this.time;
					myMessageHandler.sendMessage(msg);
					 Thread.sleep(300);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				time = (time + 1) % 6;
			}
		}

	}
	
	
	/**
	 * 停止风速动画
	 */
	private void stopSwingAnim() {
		cancelWindTimerThread();
		img_v3_led_wind.setBackgroundResource(R.drawable.v3_controller_led_wind_no);
	}
	
	/**
	 * Restartable countdown: setRemain sets the count and starts a worker if none is running; the
	 * worker decrements once per 1 ms sleep and runs the task when the count reaches zero. Calling
	 * setRemain again first pushes the end back, e.g. setRemain(600) and another setRemain(600)
	 * after 400 steps ends about 600 steps after the second call.
	 */
	public class TempChangeThread {

		private boolean running = false;
		private AtomicInteger atomicInteger = new AtomicInteger();

		private Thread taskThread;
		private Runnable taskRunnable;

		private Runnable rootRunnable = new Runnable() {

			@Override
			public void run() {

				
				do {
					// Decrementing before the check means a count set to 0 by cancelThread ends
					// the loop on the next pass.
					int t = atomicInteger.decrementAndGet();
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (t <= 0) {
						// The task runs on this worker thread while holding the TempChangeThread
						// lock, and running is cleared only after it returns.
						synchronized (TempChangeThread.this) {
							
							if (taskRunnable != null) 
							{
								taskRunnable.run();
							}

							running = false;
						}

						break;
					}

				} while (true);

			}
		};

		public void setTask(Runnable taskRunnable) {
				this.taskRunnable = taskRunnable;
		}

		/**
		 * Clears the task so the worker exits without running it, zeroes the count and waits for
		 * the worker.
		 */
		public void cancelThread() {
			if (isRunning()) 
			{
				setTask(null);
				atomicInteger.set(0);
				try {
					taskThread.join();
				} catch (InterruptedException e) 
				{
				
					e.printStackTrace();
				}
			
			}

		}
		
		
		public void startDecThread() 
		{
			if (!running) 
			{
				taskThread = new Thread(rootRunnable);
				taskThread.start();
				running = true;
			}
		}

		public boolean isRunning() 
		{
			return running;
		}

		public int getRemain() {
			return atomicInteger.get();
		}

		/**
		 * While a worker is running this only moves the end point; no second worker is started.
		 */
		public void setRemain(int r) {
			atomicInteger.set(r);
			startDecThread();
		}

	}


}
