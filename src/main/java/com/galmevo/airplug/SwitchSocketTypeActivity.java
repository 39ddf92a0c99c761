/*
 * Lets the user pick one of three panel types for an air plug device and waits for the device to
 * confirm the choice before moving on. onCreate reads the device handle and starting type from the
 * intent, resolves the DevInfo and paints the type rows; tapping a row only changes curPanType on
 * the page. The match and skip buttons send the type through AcSetPanelType, show a progress
 * dialog and arm a 15 second timeout, and each device-info event then runs isResult until the
 * reported current_pan_type equals curPanType. A confirmed no-screen type, or a skip, broadcasts
 * the new type and finishes; otherwise SmartSocketMatchActivity opens for cloud matching. A second
 * flow switches the matching code through a confirmation dialog, with success and failure arriving
 * as callback events.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnezo.clib.AirPlugMatchCodeInfo;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.CodeMatchState;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.SlaveStatInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.CountDownTimer;
import com.ixnezo.utils.DevUtils;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.EditTextWatcher;
import com.ixnezo.view.dialog.CustomProgressBarDialog;

/**
 * 插座面板类型切换页
 * */
public class SwitchSocketTypeActivity extends BaseActivity {
	private EditText etDevSn;
	private EditText etDevName;
	private EditText etDevPwd;
	private EditText etDevPwdConfirm;
	private Button btnCloudMatch;
	private Button btnOtherWayMatch;
	private Button btnDonotMatch;
	private LinearLayout lilMatchCodesContainer;
	private CodeListAdapter listAdapter;
	private Button mBtnOk;

	private TextView txtvHasScreen;
	private TextView txtvNoScreen;
	private TextView txtScreenLearn;

	private ImageView imgScreenLearn;
	private ImageView imgScreenLearnConfirm;

	private ImageView imgvTypeHasScreenIcon;
	private ImageView imgvTypeHasScreenConfirm;

	private ImageView imgvTypeNoScreenIcon;
	private ImageView imgvTypeNoScreenConfirm;

	private View view_bg;
	/**
	 * Serial number from the intent; replaced by dev.sn once the device is found online.
	 */
	private long dev_sn = 0;

	// 是否连接到云端
	private boolean isObjecCloudMatch;
	/**
	 * Handle from the intent, 0 if absent; refreshDevInfo and every CLib call here key on it.
	 */
	private int dev_handle;
	/**
	 * Whether a confirmed type change continues to the match page (true) or just broadcasts and
	 * finishes (false); set by setAirPlugCurType.
	 */
	private boolean isGotoMatch = true;
	/**
	 * True while a type change has been sent and not yet confirmed; it gates both isResult on
	 * device updates and the timeout toast.
	 */
	private boolean isClicked = false;
	/**
	 * Set by the code-switch success event and cleared once the list has been reloaded from a
	 * later device-info update.
	 */
	private boolean isCodeMatchSuccess = false;
	/**
	 * Milliseconds setAirPlugCurType waits for confirmation before the delay runnable shows the
	 * timeout toast.
	 */
	private static final int OUTTIME = 15 * 1000;
	private static final int DEF_LOADING_TIME = 10 * 1000;
	/**
	 * Only for a newly configured device is the password pushed and the user list saved before
	 * matching.
	 */
	private boolean isNewDev;
	private String password;
	private String nickName;
	// 0： 有屏类型； 1：无屏类型；2：无屏学习类型
	private byte curPanType;

	private CustomProgressBarDialog cBarDialog;

	private PopupWindow mPopLoading = null;
	private boolean shownLoading = false;
	/**
	 * Any message refreshes the device, re-evaluates whether the password fields show and removes
	 * the loading popup; onPause drops pending what-0 messages so none arrives after leaving.
	 */
	private Handler TimeOutHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			refreshDevInfo();
			checkSupportPwd();

			dismissLoadingPop();

			return true;
		}
	});
	/**
	 * Device snapshot, replaced by each successful refreshDevInfo; it stays null when no lookup
	 * succeeds, which makes initDataAndView close the page.
	 */
	private DevInfo dev = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Reads dev_handle and panType and looks up dev first, because the view setup below reads
		// dev and curPanType.
		getExtraData();
		// Assigned before the layout is set, because setSwitchTypeView paints unselected rows with
		// this color.
		colorNoFoucus = getResources().getColor(R.color.statu_pressed_deep);
		setContentView(R.layout.smart_socket_edit_info_entry_new);
		AppStyleManager.setBtnClickSelectorStyle(this, btnCloudMatch, btnDonotMatch, btnOtherWayMatch, mBtnOk);
		AppStyleManager.setEditTextStyle(this, etDevName, etDevSn, etDevPwd, etDevPwdConfirm);

		// May finish the page when the device is missing, has no air plug part or is offline.
		initDataAndView();
		// Replaces the title that initDataAndView has just set.
		setTitle(R.string.v3_list_long_changtype);
		
		// Used only by setAirPlugCurType, which runs from a button press after onCreate has
		// returned.
		mhandler = new Handler();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (!shownLoading  && dev != null && dev.la_info != null && !dev.la_info.is_valid)
		{
			view_bg.postDelayed(new Runnable() {
				@Override
				public void run() 
				{
				}
			}, 1000);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Removing the popup and pending timeout messages here keeps them from acting on the
		// window while the page is in the background.
		dismissLoadingPop();
		TimeOutHandler.removeMessages(0);
	}

	/**
	 * Reads a code id from a test field: empty input shows a toast, otherwise the text is parsed
	 * as an int and the switch-code confirmation opens for it.
	 */
	public void testId(View v){
		EditText text = (EditText) findViewById(R.id.edit_test);
		String id = text.getEditableText().toString();
		if(id == null || id.length() == 0){
			AlertToast.showAlert(getApplicationContext(), "id没有输入");
		}else{
			showSwitchMatchCodeDialog(Integer.valueOf(id));
		}
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		view_bg = findViewById(R.id.rl_smart_socket_info_entry);
		lilMatchCodesContainer = (LinearLayout) findViewById(R.id.lil_code_match_container);

		etDevSn = (EditText) findViewById(R.id.edit_socket_sn);
		etDevName = (EditText) findViewById(R.id.edit_socket_name);
		etDevPwd = (EditText) findViewById(R.id.edit_socket_pwd);
		etDevPwdConfirm = (EditText) findViewById(R.id.edit_socket_pwd_confirm);

		btnCloudMatch = (Button) findViewById(R.id.btn_begin_match);
		btnOtherWayMatch = (Button) findViewById(R.id.btn_otherway_match);
		btnDonotMatch = (Button) findViewById(R.id.btn_pass_and_next_match);
		mBtnOk = (Button) findViewById(R.id.btn_linkage_ok);

		txtScreenLearn = (TextView) findViewById(R.id.txtv_no_screen_learning_type);
		imgScreenLearn = (ImageView) findViewById(R.id.img_type3_icon);
		imgScreenLearnConfirm = (ImageView) findViewById(R.id.img_type3_confirm);

		setSubViewOnClickListener(btnCloudMatch);
		setSubViewOnClickListener(btnOtherWayMatch);
		setSubViewOnClickListener(btnDonotMatch);
		setSubViewOnClickListener(mBtnOk);
		// The type rows get click listeners only inside this block, so setSwitchTypeView, which
		// reads the views bound here, is reached only for devices that support switching.
		if(isSupportSwitchType()) {
			txtvHasScreen = (TextView) findViewById(R.id.txtv_has_screen_type);
			txtvNoScreen = (TextView) findViewById(R.id.txtv_no_screen_type);

			imgvTypeHasScreenIcon = (ImageView) findViewById(R.id.img_type1_icon);
			imgvTypeHasScreenConfirm = (ImageView) findViewById(R.id.img_type1_confirm);
			imgvTypeNoScreenIcon = (ImageView) findViewById(R.id.img_type2_icon);
			imgvTypeNoScreenConfirm = (ImageView) findViewById(R.id.img_type2_confirm);

			setSubViewOnClickListener(findViewById(R.id.rel_type_has_screen_type));
			setSubViewOnClickListener(findViewById(R.id.rel_type_no_screen_type));
			setSubViewOnClickListener(findViewById(R.id.rel_type_no_screen_learning_type));

			setSwitchTypeView(curPanType);

			// Tints the has-screen and no-screen ticks with the theme color and backs each with a
			// white circle outlined in that color.
			imgvTypeHasScreenConfirm.setColorFilter(main_color);
			imgvTypeNoScreenConfirm.setColorFilter(main_color);

			imgvTypeHasScreenConfirm.setBackgroundDrawable(getGradientDrawable(main_color));
			imgvTypeNoScreenConfirm.setBackgroundDrawable(getGradientDrawable(main_color));
		}


		// Sets the main button label and the skip button visibility for the starting type.
		setCloudMatchBtnTxt();

		// With no device, no password-change support, or a device that supports type switching,
		// the password fields stay hidden and the default password is preset so later steps still
		// have a value.
		if (dev == null || !dev.isSupportChangePwd() || isSupportSwitchType()) {
			etDevPwd.setText("123456");//不支持修改密码，直接传的默认密码
			etDevPwd.setVisibility(View.GONE);
			etDevPwdConfirm.setVisibility(View.GONE);
		}

		setNicknameAndPwdInputType(true);
	}

	/**
	 * Shows both password fields only for a device that supports changing its password and does
	 * not support type switching, the same rule initSubView applies; with no device the visibility
	 * is left unchanged.
	 */
	private void checkSupportPwd()
	{
		if (dev != null) 
		{
			if (dev.isSupportChangePwd() && !isSupportSwitchType()) 
			{
				etDevPwd.setVisibility(View.VISIBLE);
				etDevPwdConfirm.setVisibility(View.VISIBLE);
			} 
			else 
			{
				etDevPwd.setVisibility(View.GONE);
				etDevPwdConfirm.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds a white oval whose border is one density-independent pixel wide; at density 3.0 the
	 * stroke is 3 px.
	 */
	private GradientDrawable getGradientDrawable(int strokeColor) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setShape(GradientDrawable.OVAL);
		gradientDrawable.setStroke((int) (1*SystemInfo.getInstance().density), strokeColor);
		gradientDrawable.setColor(Color.WHITE);
		return gradientDrawable;
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		// Refreshes dev first so the branches below and isNoScreenType see the latest device
		// state.
		refreshDevInfo();
		int rs_id = v.getId();

		// Both buttons send the selected type; only the flag differs, deciding whether a confirmed
		// change goes on to matching.
		if (rs_id == R.id.btn_begin_match) {
			setAirPlugCurType(true);
		} else if (rs_id == R.id.btn_pass_and_next_match) {
			setAirPlugCurType(false);
		} else if (rs_id == R.id.rel_type_has_screen_type){
			// Type rows only repaint and relabel the buttons; nothing reaches the device until a
			// button is pressed, and tapping the row already selected does nothing.
			if (curPanType != 0) {
				setSwitchTypeView((byte)0);
				setCloudMatchBtnTxt();
			}
		} else if (rs_id == R.id.rel_type_no_screen_type){
			if (curPanType != 1) {
				setSwitchTypeView((byte)1);
				setCloudMatchBtnTxt();
			}
		} else if (rs_id == R.id.rel_type_no_screen_learning_type){
			if (curPanType != 2) {
				setSwitchTypeView((byte)2);
				setCloudMatchBtnTxt();
			}
		}
	}


	/**
	 * Shows the progress dialog, marks the change as pending, sends curPanType when the device has
	 * an air plug part, and restarts the timeout. The answer arrives through the device-info
	 * event, where isResult clears isClicked once the types match, which turns the pending timeout
	 * into a no-op.
	 */
	private void setAirPlugCurType(boolean flag) {
		showProgressBar();
		isGotoMatch = flag;
		isClicked = true;
		if (dev != null && dev.airPlug != null) {
			int ret = dev.airPlug.AcSetPanelType(curPanType);
			Log.Activity.d("设置面板类型 ret=" + ret + "curPanType" + curPanType);
		}
		// Removing first keeps repeated presses from stacking timeouts, so only the latest 15
		// second window counts.
		mhandler.removeCallbacks(delay);
		mhandler.postDelayed(delay, OUTTIME);
	}

	/**
	 * 开始匹配代码
	 */
	public void clickBeginMatch()
	{

		// Always opens the match page in cloud mode.
		startPageToMatch(true);

	}



	public void clickNextMatch()
	{

		// Reports panel type 0 to listeners of this broadcast and closes the page without
		// contacting the device.
		Intent intent = new Intent("broadcast_whether_update_pan_type");
		intent.putExtra("panType", (byte)0);
		sendBroadcast(intent);
		finish();
	}

	/**
	 * 跳转到代码匹配页
	 * 
	 * @param isCloudMatch 是否云端匹配
	 */
	private void startPageToMatch(boolean isCloudMatch) {
		this.isObjecCloudMatch = isCloudMatch;
		hideSoftware();
		// A new device still on the default password that supports changing it gets the warning
		// dialog instead; neither dialog button continues to the match page, so the user has to
		// start the step again.
		if (isNewDev&&"123456".equals(password)&&dev.isSupportChangePwd()) 
		{
			showDefaultPwdConfirDialog();
		} 
		else 
		{
			prepareToMatchPage();
		}
	}

	private void prepareToMatchPage() 
	{

		// Only a newly configured device gets its password pushed, when supported, and the user
		// list saved; other devices go straight to the match page.
		if (isNewDev) 
		{
			if (dev != null && dev.isSupportChangePwd()) 
			{
				password = etDevPwd.getText().toString();
				CLib.ClUserModifyPassword(dev_handle, password);
			}
			UserManager.sharedUserManager().saveAllUserInfo(this);
		}
		gotoMatchPage();
		
	}

	private void gotoMatchPage()
	{
		// Passes the cloud flag, handle and new-device flag; this page is not finished, so it
		// stays beneath the match page.
		Intent intentToMatch = new Intent(SwitchSocketTypeActivity.this,
				SmartSocketMatchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isCloudMatch", isObjecCloudMatch);
		bundle.putInt("dev_handle", dev_handle);
		bundle.putBoolean("is_new_config_dev", isNewDev);
		intentToMatch.putExtras(bundle);

		startActivity(intentToMatch);
	}

	@Override
	protected void onBackBtnClick() {
		super.onBackBtnClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(cdTimer !=null) {
			cdTimer.cancel();
		}
	}

	/**
	 * 设置面板类型
	 *
	 * @param curType 0：有屏类型  1：无屏类型  2：无屏学习类型
	 */
	private void setSwitchTypeView(byte curType) {
		// Resets all three rows to the unfocused color with ticks hidden, then highlights only the
		// row for curType: for 1 the no-screen text, icon and tick take main_color and that tick
		// shows. A value outside 0 to 2 is still stored, and later sent by setAirPlugCurType, but
		// leaves every row unselected.
		int colorHas = main_color;
		int colorNo = colorNoFoucus;
		int visibHas = View.VISIBLE;
		int visibNo = View.GONE;
		curPanType = curType;

		txtScreenLearn.setTextColor(colorNo);
		imgScreenLearn.setColorFilter(colorNo);
		imgScreenLearnConfirm.setColorFilter(colorNo);

		txtvHasScreen.setTextColor(colorNo);
		imgvTypeHasScreenConfirm.setColorFilter(colorNo);
		imgvTypeHasScreenIcon.setColorFilter(colorNo);

		txtvNoScreen.setTextColor(colorNo);
		imgvTypeNoScreenConfirm.setColorFilter(colorNo);
		imgvTypeNoScreenIcon.setColorFilter(colorNo);

		imgvTypeHasScreenConfirm.setVisibility(visibNo);
		imgvTypeNoScreenConfirm.setVisibility(visibNo);
		imgScreenLearnConfirm.setVisibility(visibNo);
			if (curType == 0) {
				txtvHasScreen.setTextColor(colorHas);
				imgvTypeHasScreenConfirm.setColorFilter(colorHas);
				imgvTypeHasScreenIcon.setColorFilter(colorHas);
				imgvTypeHasScreenConfirm.setVisibility(visibHas);
			} else if (curType == 1) {
				txtvNoScreen.setTextColor(colorHas);
				imgvTypeNoScreenConfirm.setColorFilter(colorHas);
				imgvTypeNoScreenIcon.setColorFilter(colorHas);
				imgvTypeNoScreenConfirm.setVisibility(visibHas);
			}else if (curType == 2) {
				txtScreenLearn.setTextColor(colorHas);
				imgScreenLearn.setColorFilter(colorHas);
				imgScreenLearnConfirm.setColorFilter(colorHas);
				imgScreenLearnConfirm.setVisibility(visibHas);
			}


	}

	/**
	 * Unselected-row color, read from resources in onCreate.
	 */
	private int colorNoFoucus;

	private void getExtraData() {
		// Missing extras fall back to handle 0, type 0, not a new device and serial 0;
		// refreshDevInfo then resolves dev from the handle.
		Intent intent = getIntent();
		dev_handle = intent.getIntExtra("dev_handle", 0);
		curPanType = intent.getByteExtra("panType", (byte)0);
		isNewDev = intent.getBooleanExtra("is_new_config_dev", false);
		dev_sn = intent.getLongExtra("dev_sn", 0L);

		refreshDevInfo();
	}



	private void initDataAndView() {
		setTitleVisibility(true);
		setTitle(getString(R.string.socket_edit));

		// No-screen types have no skip step, so the skip button is hidden; setCloudMatchBtnTxt
		// keeps the same rule on later type changes.
		if (isNoScreenType()){
			btnDonotMatch.setVisibility(View.GONE);
		}
		else {
			btnDonotMatch.setVisibility(View.VISIBLE);
		}
		etDevPwd.setVisibility(View.GONE);
		etDevPwdConfirm.setVisibility(View.GONE);
		if (dev != null && !dev.isSupportChangePwd()) {
			etDevPwd.setText("123456");//不支持修改密码，直接传的默认密码
			etDevPwd.setVisibility(View.GONE);
			etDevPwdConfirm.setVisibility(View.GONE);
		}
		// A device without an air plug part is handled like a missing device: error toast and
		// finish.
		if (dev != null && dev.airPlug != null){
			// An offline device shows a toast and requests finish; the rest of onCreate still runs
			// afterwards.
			if (!dev.is_online) {
				AlertToast.showAlertCenter(this,getString(R.string.sys_dev_offline));
				finish();
			}else{
				// Serial and name are shown read-only: both fields are filled, then given
				// TYPE_NULL and disabled.
				dev_sn = dev.sn;	
				lilMatchCodesContainer.setVisibility(View.GONE);
				setDevNicknameText(dev);
				setDevSnText(dev_sn);
				etDevPwd.setText("123456");//不支持修改密码，直接传的默认密码
				// Attaches a watcher built with the device's maximum name length from CLib.
				etDevName.addTextChangedListener(new EditTextWatcher(CLib.ClGetMaxNameLen(dev.handle, 0)));
				etDevSn.setInputType(InputType.TYPE_NULL);
				etDevSn.setEnabled(false);
				etDevName.setInputType(InputType.TYPE_NULL);
				etDevName.setEnabled(false);
				initEditInputType();
			}
		} else {
			AlertToast.showAlertCenter(this, getString(R.string.error_param));
			Log.CLib.e("SmartSocketEditInfoActivity---> devInfo==null");
			finish();
		}
	}

	private Handler mhandler;
	private CountDownTimer cdTimer;
	/**
	 * Timeout posted by setAirPlugCurType; it only dismisses the progress dialog and warns while
	 * the change is still unconfirmed, and it leaves isClicked set.
	 */
	Runnable delay = new Runnable() {
		@Override
		public void run() {
			if (isClicked) {
				dissmissProgressBar();
				AlertToast.showAlert(SwitchSocketTypeActivity.this, getString(R.string.dev_err_waiting_dev_timeout));
			}
		}
	};

	/**
	 * 根据当前设置的类型值，判断是否结束界面或弹出匹配界面
	 */
	private void isResult(){
		// Nothing happens until the device reports a current_pan_type equal to the requested
		// curPanType, so non-matching updates keep waiting under the progress dialog.
		if (dev != null && dev.airPlug != null && dev.airPlug.is_support_switch_pan){
			//只有当匹配类型ok，才进行后续流程
			if (curPanType == dev.airPlug.current_pan_type){
				isClicked = false;
				dissmissProgressBar();
				// A no-screen type, or a press of the skip button, ends here with a broadcast of
				// the new type; a screen type chosen through the match button continues to cloud
				// matching through clickBeginMatch.
				if (isNoScreenType() || !isGotoMatch){
					//发送方式切换公播,结束当前界面
					Intent intent = new Intent("broadcast_whether_update_pan_type");
					intent.putExtra("panType", curPanType);
					sendBroadcast(intent);
					finish();
				}else{
					clickBeginMatch();
				}
			}
		}
	}

	/**
	 * Phone users look the device up directly by handle; other users go through the user whose
	 * handle matches, take its master device and attach LAN info by serial. If that user is not
	 * found, dev keeps its previous value. The remaining lines only log.
	 */
	private void refreshDevInfo() {
		if (isPhoneUser) {
			dev = CLib.DevLookup(dev_handle);
		} else {
			UserInfo userInfo = UserManager.sharedUserManager().findUserByHandle(dev_handle);
			if (userInfo != null) {
				dev = userInfo.getMasterDeviceInfo();
				if (dev != null) {
					dev.la_info = DevUtils.getLanDevInfo(dev.sn); //获取局域网设备信息
					Log.Activity.d("dev.sn:" + dev.sn);
					if(dev.la_info != null){
						Log.Activity.d("dev.la_info.is_valid:" + dev.la_info.is_valid);
						Log.Activity.d("dev.la_info.is_la_new:" + dev.la_info.is_la_new);
					}
					else{
						Log.Activity.w("dev.la_info null");
					}
					if(dev.com_udp_info != null){
						Log.Activity.d("dev.com_udp_info.has_recv_flag_pkt:" + dev.com_udp_info.has_recv_flag_pkt);
						Log.Activity.d("dev.com_udp_info.is_support_la:" + dev.com_udp_info.is_support_la);
					}
					else{
						Log.Activity.w("dev.com_udp_info null");
					}
				}
			}
		}
	}

	private boolean isSupportSwitchType() {
		return (dev != null && dev.airPlug != null && dev.airPlug.is_support_switch_pan);
	}

	private boolean isNoScreenType() {
		// Any non-zero type counts as no-screen, so types 1 and 2 both return true, but only when
		// the device supports switching; otherwise the result is false.
		if (dev != null && dev.airPlug != null && dev.airPlug.is_support_switch_pan
				&& curPanType != 0){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 显示加载条
	 */
	private void showProgressBar() {
		// Created once and reused; touching outside does not dismiss it, so it stays until code
		// dismisses it.
		if (cBarDialog == null) {
			cBarDialog = new CustomProgressBarDialog(this);
			cBarDialog.setCanceledOnTouchOutside(false);
		}
		cBarDialog.show();
	}

	/**
	 * 隐藏加载条
	 */
	private void dissmissProgressBar() {
		if (cBarDialog != null) {
			cBarDialog.dismiss();
		}
	}

	/**
	 * No-screen types relabel the main button for key learning and hide skip; type 0 shows the
	 * cloud analysis label and the skip button.
	 */
	private void setCloudMatchBtnTxt() {
		if (isNoScreenType()) {
			btnCloudMatch.setText(getString(R.string.airplug_learn_key_to_control_page));
			btnDonotMatch.setVisibility(View.GONE);
		} else {
			btnDonotMatch.setVisibility(View.VISIBLE);
			btnCloudMatch.setText(R.string.cloud_analysis);
		}
	}

	/**
	 * true makes the name and password fields plain text input; false sets TYPE_NULL so neither
	 * raises a keyboard.
	 */
	private void setNicknameAndPwdInputType(boolean flag) {
		int inputType = InputType.TYPE_NULL;
		if (flag) {
			inputType = InputType.TYPE_CLASS_TEXT;
		}
		etDevName.setInputType(inputType);
		etDevPwd.setInputType(inputType);
	}

	/**
	 * A device counts as connected when CLib has slave status for the handle with a non-zero
	 * onlinetime; no status means not connected.
	 */
	private boolean isConnectServer() {
		SlaveStatInfo slaveinfo = CLib.clLookupSlaveStatInfo(dev_handle);
		if (slaveinfo != null) {
			int connTime = slaveinfo.onlinetime;
			if (connTime == 0) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void showDefaultPwdConfirDialog() {
		// The positive button, labeled with the "no" string, only closes; the negative one,
		// labeled "yes", clears the password fields, or resets to the default if the device cannot
		// change passwords, and focuses the password field for a new entry.
		final CustomSlidDialog cDialog = CustomSlidDialog.msgDefualtDialog(this);
		cDialog.setCancelable(true);
		cDialog.setTitle(getString(R.string.smart_config_mode_change));
		cDialog.setMsg(getString(R.string.smart_socket_defaut_pwd_msg));
		cDialog.setCanceledOnTouchOutside(true);
		cDialog.setPositiveButton(getString(R.string.eplug_modinfo_dialog_no), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cDialog.dismiss();
			}
		});
		cDialog.setNegativeButton(getString(R.string.eplug_modinfo_dialog_yes), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cDialog.dismiss();
				if (!dev.isSupportChangePwd()) {
					etDevPwd.setText("123456");// 不支持修改密码，直接传的默认密码
				} else {
					etDevPwd.setText("");
					etDevPwdConfirm.setText("");
				}
				etDevPwd.setFocusableInTouchMode(true);
				etDevPwd.requestFocus();
			}
		});
		cDialog.show();
	}
	/**
	 * 显示切换编码弹框
	 * @param code_id 编码ID
	 */
	public void showSwitchMatchCodeDialog(final int code_id)
	{
		// Only the confirm button calls matchCodeChange; cancel just closes.
		final CustomSlidDialog msgDialog = CustomSlidDialog.msgDialog(this);
		msgDialog.setTitle(null);
		msgDialog.setMsg(getString(R.string.confirm_change_code));
		msgDialog.setPositiveButton(getString(R.string.common_ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				msgDialog.dismiss();
				matchCodeChange(code_id);	
			}
		});
		
		msgDialog.setNegativeButton(getString(R.string.common_cancle), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
			}
		});
		msgDialog.show();
	}
	

	/**
	 * Adapter over the device's match codes, with curId marking the code in use; setData has to
	 * run before the list asks for rows, since getCount reads infos.
	 */
	private class CodeListAdapter extends BaseAdapter
	{
		private AirPlugMatchCodeInfo[] infos;
		private int curId;
		private LayoutInflater inflater = getLayoutInflater();
		public void setData(AirPlugMatchCodeInfo[] infos, int curId){
			this.infos = infos;
			this.curId = curId;
		}
		public int getCurrentCodeId(){
			return curId;
		}
		@Override
		public int getCount() 
		{
			return infos.length;
		}

		@Override
		public Object getItem(int position) 
		{
			return infos[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			CodeListHolder holder = null;
			// Rows are recycled: a new holder inflates and tags a row, and a reused row gives its
			// holder back through the tag.
			if(convertView == null)
			{
				holder = new CodeListHolder(inflater);
			}
			else
			{
				holder = (CodeListHolder) convertView.getTag();
			}
			// Only the row whose code id equals curId shows the tick; INVISIBLE keeps the row
			// layout the same for the others.
			if(infos[position].c_id == curId) {
				holder.imgvSelected.setVisibility(View.VISIBLE);
			}else{
				holder.imgvSelected.setVisibility(View.INVISIBLE);
			}
			holder.setView(infos[position]);
			addListItemListener(holder,position);
			return holder.bar;
		}

		private void addListItemListener(CodeListHolder holder,final int position)
		{
			holder.bar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					// Tapping the code already in use does nothing; any other code asks for
					// confirmation before switching.
					int id = infos[position].c_id;
					if(curId != id){
						showSwitchMatchCodeDialog(id);
					}
				}
			});
		}
	}
	
	/**
	 * Inflates one match-code row, tints its description and tick with main_color and stores
	 * itself as the row's tag so getView can reuse it.
	 */
	private class CodeListHolder
	{
		public View bar;
	
		public TextView txtvTitle;
		public TextView txtvModeDesc;
		public ImageView imgvSelected;
		public CodeListHolder(LayoutInflater inflater)
		{
			bar = inflater.inflate(R.layout.liststyle_match_codes, null);
			txtvTitle = (TextView) bar.findViewById(R.id.txtv_title);
			txtvModeDesc = (TextView) bar.findViewById(R.id.txtv_desc);
			imgvSelected = (ImageView) bar.findViewById(R.id.imgv_selected);
			txtvModeDesc.setTextColor(main_color);
			imgvSelected.setColorFilter(main_color);
			bar.setTag(this);
		}
		
		public void setView(AirPlugMatchCodeInfo info)
		{
			// A null info leaves the row showing whatever it held before.
			if(info != null)
			{
				StringBuffer sbuffer = new StringBuffer();
				// The title is the id label followed by the numeric id.
				sbuffer.append(getString(R.string.code_info_id)).append(info.c_id);
				txtvTitle.setText(sbuffer);
				txtvModeDesc.setText(info.getCodeInfoString(getBaseContext()));
			}
		}
	}
	/**
	 * Falls back to the default socket name when the nickname is null or empty; the chosen name is
	 * also kept in nickName.
	 */
	private void setDevNicknameText(DevInfo dev) {
		nickName = getString(R.string.smart_socket_default_name);
		if (dev != null && dev.nickname != null && !dev.nickname.equals("")) {
			nickName = dev.nickname;
		}
		etDevName.setText(nickName);
	}

	private void setDevSnText(long dev_sn) {
		String displayStr = MyUtils.formatSnShow(dev_sn);
		// A null or empty formatted serial is shown as "unknown device".
		if (displayStr == null || displayStr.equals("")) {
			displayStr = "unknown device";
		}
		etDevSn.setText(displayStr);
	}
	private void initEditInputType(){
		etDevName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Scans from the end so removing a newline does not shift characters still to be
				// checked; for "ab\n" the last character is dropped, leaving "ab", and the
				// keyboard is hidden, so Enter acts as a dismiss.
				for(int i=s.length();i>0;i--){
					if(s.subSequence(i-1, i).toString().equals("\n")){
						s.replace(i-1, i, "");
						hideSoftware();
					}
				}
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A touch that reaches the activity itself rather than a child view hides the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hideSoftware();
		}
		return super.onTouchEvent(event);
	}

	public void finish() {
		super.finish();

	}

	private void hideSoftware() {
		InputMethodManager immManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Acts only when some view has focus and is attached to a window, since hiding needs its
		// window token.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && immManager != null) {
			immManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * A non-zero return from SaAirResetMatchCode is shown as an error at once; zero shows the
	 * progress dialog, which the success or failure events in CallbackHandler later dismiss.
	 */
	private void matchCodeChange(int code_id) {
		int ret = dev.airPlug.SaAirResetMatchCode(code_id);
		if (ret != 0) {
			CLib.showRSErro(getBaseContext(), ret);
		} else {
			showProgressBar();
		}
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) 
	{
		// The base class handles the event first; the cases below react to code switching and to
		// device-info updates.
		super.CallbackHandler(event, obj_handle, err_no);
		switch (event) 
		{
		/*
		 * 代码匹配切换成功
		 */
		case 1213:
			isCodeMatchSuccess = true;
			refreshDevInfo();
			dissmissProgressBar();
			AlertToast.showAlertCenter(getBaseContext(), getString(R.string.match_success_title));
			break;

		/*
		 * 代码ID切换错误
		 */
		case 1257:
		case 1258:
		case 1259:
			isCodeMatchSuccess = false;
			// Reads the detailed match state so the shared error helper can show why the switch
			// failed.
			CodeMatchState cState = CLib.ClGetCodeMatchState(dev_handle);
			dissmissProgressBar();
			SmartSocketMatchActivity.showMatchErrorMsg(getBaseContext(), cState);
			break;

		// 设备信息更新
		case 4: {
			// Device-info update: while a type change is pending, isResult checks whether the
			// device now reports the requested type.
			refreshDevInfo();
			if(isClicked){
				isResult();
			}
			// After a successful code switch, the list is reloaded once the device reports a
			// current code different from the one the list marks, and the flag is cleared so later
			// updates leave the list alone.
			if(isCodeMatchSuccess && dev != null && dev.airPlug != null
					&& dev.airPlug.code_infos != null && listAdapter != null &&
					dev.airPlug.current_code_id != listAdapter.getCurrentCodeId()){
				listAdapter.setData(dev.airPlug.code_infos, dev.airPlug.current_code_id);
				listAdapter.notifyDataSetChanged();
				isCodeMatchSuccess = false;
			}
		}
			break;
		default:
			break;
		}
	}

	private void showLoadingPop() {

		// Builds a full-screen, non-focusable loading popup on first use and shows it centered
		// over the page root unless it is already showing.
		if (mPopLoading == null) {
			View popView = getLayout(R.layout.pop_loading);
			TextView mtxt = (TextView) popView.findViewById(R.id.TextView_pop_loading_text);
			mtxt.setText(R.string.linage_loading_dev_info);
			mPopLoading = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, false);

		}
		if (mPopLoading != null && !mPopLoading.isShowing()) {
			mPopLoading.showAtLocation(view_bg, Gravity.CENTER, 0, 0);
		}
	}

	private void dismissLoadingPop() {
		if (mPopLoading != null && mPopLoading.isShowing()) {
			try {
				// Dropping the reference after dismissing means the next showLoadingPop builds a
				// fresh popup; any exception from dismiss is printed and ignored.
				mPopLoading.dismiss();
				mPopLoading = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
