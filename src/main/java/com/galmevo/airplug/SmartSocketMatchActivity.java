/*
 * Runs a code-match session for a plug device and shows its progress and outcome. init reads the
 * handle and mode from the intent extras, finds the device's AirPlug and calls startMatch, which
 * asks the library to begin matching and sets isMatching. Library events then reach
 * CallbackHandler, which ignores them unless isMatching is set. It switches between the cloud and
 * progress panels, updates the bar, shows the failure panel with a retry, or goes through
 * setAirStatus to matchSuccess. Leaving through finishAllMatchPage also closes the edit page and,
 * for a new device, opens WukongTabActivity.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.CodeMatchState;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.dialog.CustomProgressBarDialog;
import com.galmevo.airplug.wukong.WukongTabActivity;

public class SmartSocketMatchActivity extends BaseActivity {
	private final String TAG ="SmartSocketMatchActivity  " ;
	private static final int MATCH_CODE = 1;
	/**
	 * Passed as the second argument of StartCodeMatch on each start and each retry.
	 */
	private static final int CLOUD_MATCH_WAIT_TIME_OUT = 120;
	/**
	 * Progress bar scale: progress is kept in thousandths and shown as a whole percent.
	 */
	private static final int MAX_PROGRESS = 1000;
	/**
	 * These codes are compared with CodeMatchState.error in showMatchErrorMsg to pick the toast;
	 * any other value, including 0, falls to the generic failure text.
	 */
	private static final int ERR_CM_WAIT_IR_SINGLE = 1;
	private static final int ERR_CM_PROCESS_MATCHING = 2;
	private static final int ERR_CM_WAIT_SERVER_CODE = 3;
	private static final int ERR_CM_NO_RESULT = 4;
	private static final int ERR_CM_DEV_NET_ERROR = 5;
	private static final int ERR_CM_TO_DEV_TIME_OUT = 16;
	private int dev_handle;
	private AirPlug airPlug;
	private RelativeLayout rlMatchFail;
	private TextView tvMatchFailTry;
	private ProgressBar pbMatch;
	private RelativeLayout rlCodeMatch;
	private RelativeLayout rlCloudMatch;
	private TextView tvMatchPercent;
	/**
	 * Defaults to true when the extra is missing; its negation is what StartCodeMatch receives as
	 * the first argument.
	 */
	private boolean isCloudMatch = true;
	private boolean isNewDev = false;
	/**
	 * Gate for CallbackHandler and onDestroy: set only after StartCodeMatch returns 0, and cleared
	 * on failure, on success or on destroy.
	 */
	private boolean isMatching = false;
	/**
	 * Stays null below HONEYCOMB, because showProgressDialog creates nothing there; dismissPDialog
	 * tolerates that.
	 */
	private CustomProgressBarDialog pDialog = null;
	private CustomSlidDialog customDialog;
	/**
	 * Non-null only while the success dialog is up; onKeyDown uses this to treat back like the
	 * dialog's OK button.
	 */
	private CustomSlidDialog cDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_comfig);
		AppStyleManager.setProgressBarStyle(SmartSocketMatchActivity.this, pbMatch);
		init();
	}
	
	@Override
	protected void initSubView() {
		super.initSubView();
		rlMatchFail = (RelativeLayout) findViewById(R.id.rl_smart_socket_match_fail);
		tvMatchFailTry = (TextView) findViewById(R.id.match_fail_try_again);
		rlCodeMatch = (RelativeLayout) findViewById(R.id.rl_all_code_match);
		pbMatch = (ProgressBar) findViewById(R.id.pb_match_progress);
		tvMatchPercent = (TextView) findViewById(R.id.tv_match_percent);
		rlCloudMatch = (RelativeLayout) findViewById(R.id.rl_cloud_match);
		AppStyleManager.setBtnClickSelectorStyle(SmartSocketMatchActivity.this, (Button)tvMatchFailTry);
	}
	
	
	private void init() {
		setTitleVisibility(true);
		setTitle(getString(R.string.socket_edit));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Bundle bundle = getIntent().getExtras();
		UserInfo userInfo = null;
		// Without extras there is no handle to look up, so the screen closes at once.
		if(bundle == null){
			AlertToast.showAlertCenter(this, getString(R.string.error_param));
			Log.CLib.e(TAG+"---> bundle == null");
			finish();
			return;
		}
		
		dev_handle = bundle.getInt("dev_handle",0);
		isCloudMatch = bundle.getBoolean("isCloudMatch",true);
		isNewDev = bundle.getBoolean("is_new_config_dev");
		DevInfo devInfo = null;
		// Phone users resolve the handle straight to a device; other accounts resolve it to a user
		// and take that user's master device.
		if(isPhoneUser){
			devInfo = CLib.DevLookup(dev_handle);
		}else{
			userInfo = UserManager.sharedUserManager().findUserByHandle(dev_handle);
			if(userInfo != null){
				devInfo = userInfo.getMasterDeviceInfo();
			}
		}
		if(devInfo == null){
			AlertToast.showAlertCenter(this, getString(R.string.error_param));
			Log.CLib.e(TAG+"---> devInfo == null");
			// Unlike the other early exits, this one goes through finishAllMatchPage, so the edit
			// page is closed too and a new device still opens WukongTabActivity.
			finishAllMatchPage();
			return;
		}
		
		airPlug = devInfo.airPlug; 
		if(airPlug == null){
			AlertToast.showAlertCenter(this, getString(R.string.error_param));
			Log.CLib.e(TAG+"---> airplug == null");
			finish();
			return;
		}

		startMatch();
		
	}
	
	
	/**
	 * Also used by the retry button. A nonzero return from StartCodeMatch closes the screen with a
	 * toast; 0 arms isMatching so that library events are handled.
	 */
	private void startMatch() {
		rlMatchFail.setVisibility(View.GONE);
		tvMatchFailTry.setVisibility(View.GONE);
		showProgressDialog();
		int ret = airPlug.StartCodeMatch(!isCloudMatch, CLOUD_MATCH_WAIT_TIME_OUT);
		
		if (ret != 0) {
			dismissPDialog();
			AlertToast.showAlertCenter(this, getString(R.string.match_fail));
			finish();
		} else {
			isMatching = true;
		}
	}
	
	
	private void showProgressDialog() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			pDialog = new  CustomProgressBarDialog(this);
			pDialog.setMsg(getString(R.string.prepare_data));
			pDialog.setCancelable(true);
			pDialog.show();
		}
	}

	/**
	 * Resets the bar to 0 of 1000, then shows only the cloud panel in cloud mode and otherwise the
	 * progress panel.
	 */
	private void initView() {
		pbMatch.setMax(MAX_PROGRESS);
		pbMatch.setProgress(0);
		if (isCloudMatch) {
			rlCloudMatch.setVisibility(View.VISIBLE);
			rlMatchFail.setVisibility(View.GONE);
			tvMatchFailTry.setVisibility(View.GONE);
			rlCodeMatch.setVisibility(View.GONE);
		} else {
			initMatchProgress();
		}
	}

	private void initMatchProgress() {
		rlCloudMatch.setVisibility(View.GONE);
		rlMatchFail.setVisibility(View.GONE);
		tvMatchFailTry.setVisibility(View.GONE);
		rlCodeMatch.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Clears isMatching so later events are dropped. The retry click hides the panel and calls
	 * startMatch, which re-arms isMatching only if the library accepts the new start.
	 */
	private void matchFail() {
		rlMatchFail.setVisibility(View.VISIBLE);
		tvMatchFailTry.setVisibility(View.VISIBLE);
		rlCodeMatch.setVisibility(View.GONE);
		rlCloudMatch.setVisibility(View.GONE);
		isMatching = false;
		tvMatchFailTry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rlMatchFail.setVisibility(View.GONE);
				tvMatchFailTry.setVisibility(View.GONE);
				startMatch();
			}
		});
	}
	
	/**
	 * isMatching is cleared before stopMatch so that no further event reaches CallbackHandler, and
	 * stopMatch also closes any progress dialog still showing. For accounts that are not phone
	 * users, the user data is then saved through UserManager.
	 */
	private void matchSuccess() {
		if(customDialog != null){
			customDialog.dismiss();
		}
		isMatching = false;
		stopMatch();
		showSuccessDialog();
		if (!isPhoneUser) {
			storeDev();
		}
		
	}

	private void showSuccessDialog() {
		rlCloudMatch.setVisibility(View.GONE);
		rlCodeMatch.setVisibility(View.GONE);
		rlMatchFail.setVisibility(View.GONE);
		tvMatchFailTry.setVisibility(View.GONE);
		// Touching outside does not close it. The OK button clears cDialog after
		// finishAllMatchPage, so onKeyDown stops treating back as confirmation.
		cDialog = CustomSlidDialog.msgDefualtDialog(this);
		cDialog.setCancelable(true);
		cDialog.setTitle(getString(R.string.match_success_title));
		cDialog.setMsg(getString(R.string.match_success));
		cDialog.setCanceledOnTouchOutside(false);
		cDialog.setPositiveButton(getString(R.string.match_success_ok), new View.OnClickListener() {
			public void onClick(View arg0) {
				cDialog.dismiss();
				finishAllMatchPage();
				cDialog = null;
			}
		});
		cDialog.show();
	}

	/**
	 * A null state or a max_step of 0 leaves the bar unchanged; the zero check avoids a division
	 * by zero. Example: cur_step 3 of max_step 8 gives 3*1000/8 = 375 on the bar and 375*100/1000
	 * = 37, shown as "37%".
	 */
	private void handleProgressBar(CodeMatchState codeMatchState) {
		if (codeMatchState != null) {
			int curStep = codeMatchState.cur_step;
			int maxStep = codeMatchState.max_step;
			if (maxStep == 0)
				return;
			int currentProgress = curStep * MAX_PROGRESS / maxStep;
			pbMatch.setProgress(currentProgress);
			int percent = (currentProgress *100) / MAX_PROGRESS;
			tvMatchPercent.setText(String.valueOf(percent) + "%");
		}
	}

	/**
	 * Can run more than once: dismissPDialog checks for null, and the library stop is skipped when
	 * no AirPlug was found.
	 */
	private void stopMatch() {
		dismissPDialog();
		if (airPlug != null) {
			airPlug.StopCodeMatch();
		}
	}

	private void dismissPDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
			pDialog = null;
		}
	}
	
	private void storeDev() {
		UserManager userManager=UserManager.sharedUserManager();
		userManager.saveAllUserInfo(this);
	}
	
	/**
	 * Closes SmartSocketEditInfoActivity through ActivityManagement before finishing this screen.
	 * For a newly configured device it first opens WukongTabActivity with the handle; is_from_list
	 * is true for accounts that are not phone users.
	 */
	private void finishAllMatchPage() {
		ActivityManagement.getInstance().finishActivity(SmartSocketEditInfoActivity.class);
		if (isNewDev) {
			Intent intent = new Intent();
			Bundle extras = new Bundle();
			extras.putInt("handle", dev_handle);
			extras.putBoolean("is_from_list", !isPhoneUser);
			intent.putExtras(extras);
			intent.setClass(this, WukongTabActivity.class);
			startActivity(intent);
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back while the success dialog is open acts like its OK button. Otherwise, including
		// during matching, the default handling applies and its result is returned.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(cDialog != null){
				cDialog.dismiss();
				finishAllMatchPage();
			}else{
				result =  super.onKeyDown(keyCode, event);
			}

		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	

	public void onBackInMatching() {
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a match still running when the screen goes away; success and failure have already
		// called stopMatch before clearing isMatching.
		if (isMatching) {
			stopMatch();
			isMatching = false;
		}
	}
	
	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		// Events arriving after success, after failure or after a rejected start are ignored here,
		// though super has already seen them.
		if (!isMatching)
			return;
		CodeMatchState cState = null;
		switch (event) {
		case 1209:// 啟動雲匹配
			// Closes the progress dialog from startMatch once the library reports which way
			// matching runs.
			dismissPDialog();
			initView();
			break;
		case 1210:// 轉入本地匹配
			dismissPDialog();
			initMatchProgress();
			break;
		case 1211:
			handleProgressBar(airPlug.GetCodeMatchState());
			break;
		case 1257:
		case 1258:
		case 1259:
			// The state is read before StopCodeMatch is called. Its error code chooses the toast,
			// and then the failure panel with retry is shown.
			cState = airPlug.GetCodeMatchState();
			stopMatch();
			showMatchErrorMsg(getBaseContext(), cState);	
			matchFail();
			break;
		case 1213:
			// setAirStatus decides whether the user must pick a power state before success.
			setAirStatus();
			break ;
		default:
			break;
		}

	}
	
	/**
	 * Static and taking any Context, so it depends only on its arguments. A null state counts as
	 * error 0 and shows the generic failure text; each known code maps to one message string.
	 */
	public static void showMatchErrorMsg(Context context,CodeMatchState cState) {
		int err = 0;
		if(cState != null){
			err = cState.error;
		}
		
		switch (err) {
		case ERR_CM_WAIT_IR_SINGLE: {
			AlertToast.showAlertCenter(context,context.getString(R.string.wait_ir_timeout));
			break;
		}
		case ERR_CM_PROCESS_MATCHING: {
			AlertToast.showAlertCenter(context,context.getString(R.string.process_matching));
			break;
		}
		case ERR_CM_WAIT_SERVER_CODE: {
			AlertToast.showAlertCenter(context,context.getString(R.string.wait_server_code_timeout));
			break;
		}
		case ERR_CM_NO_RESULT: {
			AlertToast.showAlertCenter(context,context.getString(R.string.no_result));
			break;
		}
		case ERR_CM_DEV_NET_ERROR: {
			AlertToast.showAlertCenter(context,context.getString(R.string.dev_not_connect_server));
			break;
		}
		case ERR_CM_TO_DEV_TIME_OUT: {
			AlertToast.showAlertCenter(context,context.getString(R.string.dev_net_err));
			break;
		}

		default:{
			AlertToast.showAlertCenter(context,context.getString(R.string.match_fail));
			break;
		}
		}
		
	}
	
	private void setAirStatus() {
		CodeMatchState codeMatchState = airPlug.GetCodeMatchState();
		// Without a state there is no flag to check, so matching counts as a success right away.
		if (codeMatchState == null) {
			matchSuccess();
			return;
		}
		// Reads the state a second time rather than reusing codeMatchState.
		int matchFlag = airPlug.GetCodeMatchState().flag;
		// 1: the matched state has the same power status, let the user choose
		if (1 == matchFlag) {
			View view = getLayout(R.layout.pop_tips_smart_match);
			final CustomSlidDialog clDialog = CustomSlidDialog.msgDefualtDialog(this);
			// Dialog height is three rows of 64 dp converted to pixels.
			clDialog.setDialogRealHeight(ScreenUtil.dp2px(this, 64.0f) * 3);
			clDialog.setTitle(getString(R.string.smart_match_same_power_title));
			clDialog.setContentView(view);
			clDialog.setCanceledOnTouchOutside(false);
			// Each button sends the chosen power state for dev_handle to the library, logs the
			// return value without checking it, and then finishes through matchSuccess.
			clDialog.setPositiveButton(getString(R.string.smart_match_set_power_on), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clDialog.dismiss();
					int setStatus = CLib.ClAcModifyMatchOnoffStatus(dev_handle, true);
					Log.Activity.d("ClAcModifyMatchOnoffStatus:"+setStatus);
					matchSuccess();
				}
			});
			clDialog.setNegativeButton(getString(R.string.smart_match_set_power_off), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clDialog.dismiss();
					int setStatus = CLib.ClAcModifyMatchOnoffStatus(dev_handle, false);
					Log.Activity.d("ClAcModifyMatchOnoffStatus:"+setStatus);
					matchSuccess();
				}
			});
			clDialog.show();
		} else {
			matchSuccess();
		}
	}

}
