/*
 * Adds a device by serial number and password, typed in or scanned from a bar code, then waits for
 * asynchronous callbacks to decide whether it worked. The flow splits on isPhoneUser: phone users
 * submit through CLib.ClUserAddDev and keep the returned OperResult, whose int_out handle filters
 * later events; other users register the serial as a new user in UserManager, and events are
 * matched by serial. The fields isHandling, opretAirplug and current_dev_sn mark a pending
 * request, and the success, failure and timeout paths clear them. A 30-second runnable ends a
 * phone-user request that gets no answer.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.OperResult;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SnTextWatcherUtils;
import com.ixnezo.utils.TextInputWatcher;
import com.ixnezo.utils.ViewUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomProgressBarDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneAddDeviceActivity extends BaseActivity {
	
	/**
	 * Handle read from the "handle" extra (0 if absent) and passed to ClUserAddDev.
	 */
	private int handle = 0;
	private EditText edt_username;
	private EditText edt_password;
	private CustomProgressBarDialog pDialog;
	/**
	 * Non-null only while a phone-user add is pending; CallbackHandler compares its int_out with
	 * each event's obj_handle.
	 */
	private OperResult opretAirplug;
	private boolean isHandling = false;
	private Bundle Extras;
	private Button btnLogin;
	/**
	 * Serial parsed from the username field; 0 means no request is pending.
	 */
	private long current_dev_sn = 0;
	private ScrollView scroll;
	private Handler addDevTimeOutHandler;
	/**
	 * Timeout for a phone-user add: logs out the pending handle, clears the pending state and
	 * re-enables the login button through dismissProgressBar.
	 */
	private Runnable runnable = new Runnable() {
	
		@Override
		public void run() {
			if (opretAirplug != null)
				CLib.ClUserLogout(opretAirplug.int_out);
			opretAirplug = null;
			isHandling = false;
			current_dev_sn = 0;
			dismissProgressBar();
		}
	};
	@Override
	protected void initSubView() {
		edt_username = (EditText) findViewById(R.id.edit_adddevice_name);
		edt_password = (EditText) findViewById(R.id.edit_adddevice_pwd);
		btnLogin = (Button) findViewById(R.id.btn_adddevice_login);
		scroll = (ScrollView) findViewById(R.id.scroll);
		scroll.setVerticalScrollBarEnabled(false);
		setSubViewOnClickListener(findViewById(R.id.btn_adddevice_barcode));
		setSubViewOnClickListener(btnLogin);
		// Pressing Go on the keyboard in the password field hides the keyboard and submits, like
		// the login button.
		edt_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean res = false;
				if (actionId == EditorInfo.IME_ACTION_GO) {
					ViewUtils.tryHideSoftInput(PhoneAddDeviceActivity.this, btnLogin);
					OnClickLogin();
		            res = true;
		        }
		        return res;
		    }
		});
	}
	
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		if (v != null) {
			int resid = v.getId();
			if (resid == R.id.btn_adddevice_barcode) {
				onClickBarCode(v);
			}
			else if (resid == R.id.btn_adddevice_login) {
				OnClickLogin();
			}
		}
	}
	public void onClickBarCode(View v) {
		Intent intent = new Intent();
		intent.setClass(this, CaptureActivity.class);
		startActivityForResult(intent, 0);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.page_phone_adddevice);
		getActivitySize();
		AppStyleManager.setBtnClickSelectorStyleV2(this, btnLogin);
		Extras = getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle", 0);
			String scansn = Extras.getString("scansn");
			// Only non-phone users get the watcher that drops isHandling as soon as new text is
			// typed.
			if (!this.isPhoneUser) {
				setTextChangeListener(edt_username);
				setTextChangeListener(edt_password);
			}
			edt_username.addTextChangedListener(new SnTextWatcherUtils(edt_username));
			setTitle(getString(R.string.phone_adddevice_title));

			// A scanned serial fills the serial field and opens the keyboard on the password field
			// after 500 ms; focusing the password field then scrolls by half of height.
			if (scansn != null && !scansn.equals("")) {
				edt_username.setText(scansn);
				ViewUtils.tryShowSoftInput(edt_password, 500);
				edt_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (v.equals(edt_password) && hasFocus) {
							scroll.scrollBy(0, (int) (height * 0.5f));
						}
					}
				});
			} else {
				// With no scanned serial, focusing the serial field scrolls by half of height
				// after a 500 ms delay.
				edt_username.clearFocus();
				edt_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (v.equals(edt_username) && hasFocus) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									scroll.scrollBy(0, (int) (height * 0.5f));
								}
							}, 500);
						}
					}

				});
			}
		}
		this.edt_username.setHint(this.getString(R.string.smart_socket_sn));
		this.edt_password.setHint(this.getString(R.string.login_phone_adddeice_pwd));
		addDevTimeOutHandler = new Handler();
		// The login button starts disabled and is enabled only once both fields hold text.
		setButtonEnableListener();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending timeout so it cannot run after the activity is destroyed.
		addDevTimeOutHandler.removeCallbacks(runnable);
		dismissProgressBar();
	}

	// Adds a batch of consecutive serial numbers as users, for testing
	private boolean test(boolean sw) {
		if (sw) {
			long sn = 781000000001l;
			String pwd = "123456";
			UserManager user = UserManager.sharedUserManager();
			for (int i = 0; i < 20; ++i) {
				System.out.println(sn);
				user.addUser(String.valueOf(sn), pwd);
				++sn;
			}
			return sw;
		}
		return sw;
	}

	/**
	 * Rejects a second submit while one is pending, then checks in order: empty serial, isSn
	 * format, empty password. Spaces are stripped first, so "7810 0000 0001" becomes
	 * "781000000001".
	 */
	public void OnClickLogin() {
		if (isHandling || this.opretAirplug != null) {
			AlertToast.showAlert(this, getString(R.string.handling));
		} else {
			String username = edt_username.getText().toString().replaceAll(" ", "");
			String password = edt_password.getText().toString();
	
			if (username.length() <= 0) {
				AlertToast.showAlert(this, getString(R.string.v3_input_dev_sn));
			} else if (!MyUtils.isSn(username)) {
				AlertToast.showAlert(this, getString(R.string.v3_input_right_dev_sn));
			} else if (password.length() <= 0) {
				AlertToast.showAlert(this, getString(R.string.info_login_pwd));
			} else {
	
				// Stored so that later callbacks can be matched to this request.
				current_dev_sn = Long.valueOf(username).longValue();
				
				if( isPhoneUser ){
					this.opretAirplug = CLib.ClUserAddDev(handle, username, password);
					// A null result shows showErrorDialog(255); 255 matches no case there, so the
					// generic failure message appears.
					if (opretAirplug == null) {
						isHandling = false;
						showErrorDialog(255);
					} else if (opretAirplug.ret != 0) {
						// A non-zero ret is reported by CLib.showRSErro and the state is cleared
						// so the user can retry.
						isHandling = false;
						CLib.showRSErro(this, opretAirplug.ret);
						opretAirplug = null;
					} else {
						// Accepted: show progress, restart the 30 s timeout and block the button
						// until a result or timeout.
						initPdialog();
						addDevTimeOutHandler.removeCallbacks(runnable);
						addDevTimeOutHandler.postDelayed(runnable, 30000);
						hideSoftware();
						btnLogin.setEnabled(false);
						isHandling = true;
					}
				}else{
					// Non-phone path; loginAirPlug sets isHandling itself.
					loginAirPlug(username, password);
					hideSoftware();
				}
				
			}
		}
	}

	/**
	 * Refuses a serial whose existing user already has master device info; otherwise adds the
	 * serial as a user and marks the request pending. The outcome arrives later through
	 * CallbackHandler.
	 */
	private void loginAirPlug(String username, String password) {
		UserInfo old_user = UserManager.sharedUserManager().findUserBySn(current_dev_sn);
		if (old_user != null) {
			DevInfo old_dev = old_user.getMasterDeviceInfo();
			if (old_dev != null) {
				AlertToast.showAlert(this, getString(R.string.phone_adddevice_samesn));
				isHandling = false;
				return;
			}
		}
		isHandling = true;
		UserManager.sharedUserManager().addUser(username, password);
		AlertToast.showAlert(this, getString(R.string.handling));
	}
	
	@Override
	public void finish() {
		if (isHandling) {
			if (this.isPhoneUser) {
				if (opretAirplug != null)
					CLib.ClUserLogout(opretAirplug.int_out);
				addDevTimeOutHandler.removeCallbacks(runnable);
				dismissProgressBar();
			} else {
				if (current_dev_sn != 0) {
					UserManager.sharedUserManager().deleteUserByName(current_dev_sn+"", (byte) 1);
				}
			}
		}
		super.finish();
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		Log.Activity.d("xxxddd add event=" + event + " phoneHandle=" + handle + " obj_handle="+ obj_handle + " err_no=" + err_no);
		if (!this.isPhoneUser) {
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(obj_handle);
			if (user != null) {
				if( user.nameIsSn() ){
					if( !String.valueOf(current_dev_sn).equals(user.username) )
						return;
				}else{
					DevInfo eventDev = user.getMasterDeviceInfo();
					if (eventDev != null && eventDev.sn != current_dev_sn)
						return;
				}
			}
		} else {
			if (opretAirplug == null || opretAirplug.int_out != obj_handle)
				return;
		}
		switch (event) {
		case 4:
		// Events 4 and 26 both go to eventCome, which checks the device state.
		case 26:
			eventCome(obj_handle);
			break;
		case 11:
			// 13: device offline
			if( isPhoneUser ){
				// Errors are reported unless err_no is 13 (offline); an offline error leaves the
				// request pending until the timeout or another event.
				if (opretAirplug != null && err_no != 13 ) {
					phoneUserAddDeviceError(obj_handle, err_no);
				}
			} else {
				if( current_dev_sn!= 0 ){
					UserInfo ui = UserManager.sharedUserManager().findUserBySn(current_dev_sn);
					if( ui != null ){
						// For non-phone users, an offline result still counts as success when the
						// device type is valid and supported: user data is saved and the page
						// closes, and break leaves the switch before the cleanup below.
						if(ui.last_err == 13 ){
							DevInfo dev = ui.getMasterDeviceInfo();
							if( dev != null && dev.isTypeValid() ){
								if (Config.getInstance(this).isAppSupportDevice(dev.sub_type, dev.ext_type)) {
									UserManager.sharedUserManager().saveAllUserInfo(this);
									AlertToast.showAlert(this, getString(R.string.phone_adddevice_ok));
									isHandling = false;
									current_dev_sn = 0;
									finish();
									break;
								}
							}else{
								if( dev != null ){
									Log.Activity.e("xxxddd subtype = " + dev.sub_type +", exttype = " + dev.ext_type);
								}
								// Here the offline toast is followed by the cleanup below, which
								// also shows the error dialog.
								AlertToast.showAlert(this, getString(R.string.sys_dev_offline));
							}
						}
						
						// Every other outcome removes the added user and reports last_err.
						UserManager.sharedUserManager().deleteUserByName(current_dev_sn+"", (byte) 1);
						showErrorDialog(ui.last_err);
						isHandling = false;
						current_dev_sn = 0;
					}
				}
			}
			break;
		case 27:
			// Event 27 ends the wait: clears isHandling, stops the timeout and hides the progress
			// dialog.
			isHandling = false;
			btnLogin.setEnabled(true);
			addDevTimeOutHandler.removeCallbacks(runnable);
			dismissProgressBar();
			break;
		default:
			break;
		}
	}
	
	/**
	 * tag_id1 records a non-empty serial and tag_id2 a non-empty password; each listener enables
	 * the button only if its own field has text and the other field's tag is true. The tags start
	 * as false so the Boolean casts never see null.
	 */
	private void setButtonEnableListener() {
		this.btnLogin.setTag(R.string.tag_id1, false);
		this.btnLogin.setTag(R.string.tag_id2, false);
		this.btnLogin.setEnabled(false);
		
		
		TextInputWatcher.TextListener nameTextListener = new TextInputWatcher.TextListener() {
			
			@Override
			public void txtChangeListener(boolean isNull) {
				if (!isNull && (Boolean) btnLogin.getTag(R.string.tag_id2)) {
					btnLogin.setEnabled(true);
				} else {
					btnLogin.setEnabled(false);
				}
				btnLogin.setTag(R.string.tag_id1, !isNull);
				
			}
		};
		TextInputWatcher.TextListener passwordTextListener = new TextInputWatcher.TextListener() {
			@Override
			public void txtChangeListener(boolean isNull) {
				if (!isNull && (Boolean) btnLogin.getTag(R.string.tag_id1)) {
					btnLogin.setEnabled(true);
				} else {
					btnLogin.setEnabled(false);
				}
				btnLogin.setTag(R.string.tag_id2, !isNull);
			}
		};
		edt_username.addTextChangedListener(new TextInputWatcher(edt_username).setTextInputListener(nameTextListener));
		edt_password.addTextChangedListener(new TextInputWatcher(edt_password).setTextInputListener(passwordTextListener));
		
	}

	/**
	 * Phone-user failure: shows the message, removes the device from the pending handle and clears
	 * all pending state.
	 */
	private void phoneUserAddDeviceError(int obj_handle, int err) {
		showErrorDialog(err);
		CLib.ClUserDelDev(opretAirplug.int_out);
		opretAirplug = null;
		current_dev_sn = 0;
		isHandling = false;
		addDevTimeOutHandler.removeCallbacks(runnable);
		dismissProgressBar();
	}


	
	/**
	 * The login button is re-enabled even when no dialog was showing.
	 */
	private void dismissProgressBar() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
			pDialog = null;
		}
		btnLogin.setEnabled(true);
	}

	/**
	 * While a request is pending, typing at least one character (count > 0) clears isHandling.
	 */
	private void setTextChangeListener(EditText et) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (isHandling) {
					if (count > 0)
						isHandling = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	/**
	 * The pending state is cleared before finish(), so finish does not log out or delete the
	 * device that was just added. The control page opens only for an online device that passes
	 * checkDevData.
	 */
	private void addDeviceFinish(DevInfo dev) {
		AlertToast.showAlert(this, getString(R.string.phone_adddevice_ok));
		opretAirplug = null;
		isHandling = false;
		current_dev_sn = 0;
		finish();
		if (dev.is_online && ShareData.getDevTypeCallback().checkDevData(dev)) {
			Bundle b = new Bundle();
			b.putInt("handle", dev.handle);
			Log.Activity.d("xxxddd subtype = " + dev.sub_type + " exttype = " + dev.ext_type);
			ShareData.getDevTypeCallback().gotoControlPage(dev.sub_type, dev.ext_type, this, b);
			System.out.println("xxxdd goto control page");
		}
	}

	/**
	 * Finds the device through the pending handle (phone users) or through the user owning
	 * obj_handle. An unsupported type is deleted and reported. A logged-in device is saved and
	 * then finished. last_err 13 or 0 finishes without saving. A device with an invalid type, or
	 * any other error, is left pending.
	 */
	private void eventCome(int obj_handle) {
		DevInfo devInfo = null;
		if (isPhoneUser) {
			if (opretAirplug != null) {
				devInfo = CLib.DevLookup(opretAirplug.int_out);
			}
		} else {
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(obj_handle);
			if (user != null) {
				devInfo = user.getMasterDeviceInfo();
			}
		}
		if( devInfo != null && devInfo.isTypeValid() ){
			if( !Config.getInstance(this).isAppSupportDevice(devInfo.sub_type, devInfo.ext_type)){
				Log.Activity.e("--xxxddd not supoort, sn = " + devInfo.sn + ", subtype = " + devInfo.sub_type + ", exttype = " + devInfo.ext_type);
				if( isPhoneUser ){
					CLib.ClUserDelDev(opretAirplug.int_out);
				}else{
					UserManager.sharedUserManager().deleteUserByHandle(obj_handle,(byte)1);
				}
				AlertToast.showAlert(this, getString(R.string.upgrade_unknown_dev));
				dismissProgressBar();
				isHandling = false;
				opretAirplug = null;
				current_dev_sn = 0;
			}else if (devInfo.is_login) {
				UserManager.sharedUserManager().saveAllUserInfo(this);
				addDeviceFinish(devInfo);
			} else if (devInfo.last_err == 13 || devInfo.last_err == 0) {
				addDeviceFinish(devInfo);
			}
		}
	}

	/**
	 * Cancelling the dialog only stops the timeout; the request stays pending.
	 */
	private void initPdialog() {
		pDialog = new CustomProgressBarDialog(this);
		pDialog.setMsg(getString(R.string.handling));
		pDialog.setCancelable(true);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				addDevTimeOutHandler.removeCallbacks(runnable);
			}
		});
		pDialog.show();
	}

	/**
	 * Maps the error codes to messages; any code not listed gets the generic failure message.
	 */
	private void showErrorDialog(int errno) {
		String msg = getString(R.string.phone_adddevice_fail);
		switch (errno) {
		case 3:
			msg = getString(R.string.sys_dev_err_pwd);
			break;
		case 1:
			msg = getString(R.string.sys_dev_err_sn);
			break;
		case 4:
			msg = getString(R.string.sys_dev_err_phone);
			break;
		case 5:
			msg = getString(R.string.bind_tip);
			break;
		case 6:
			msg = getString(R.string.bind_full);
			break;
		case 13:
			msg = getString(R.string.sys_dev_offline);
			break;
		case -2:
			msg = getString(R.string.sys_dev_err_nikname);
			break;
		case 8:
			msg = getString(R.string.sys_dev_net_err);
			break;
		case 9:
			msg = getString(R.string.sys_dev_server_busy);
			break;
		case 14:
			msg = getString(R.string.sys_clone_dev);
			break;
		default:
			break;
		}
		AlertToast.showAlert(this, msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Keeps only the digits of the scanned text and accepts exactly 12 of them. For example,
		// "SN:7810-0000-0001" becomes "781000000001" (12 digits), which fills the serial field and
		// clears the password.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String num = intent.getStringExtra("RESULT");
				String new_num = "";
				Pattern p = Pattern.compile("[0-9]*");
				for (int i = 0; i < num.length(); i++) {
					Matcher m = p.matcher(num.charAt(i) + "");
					if (m.matches()) {
						new_num += num.charAt(i);
					}
				}
				if (new_num.length() == 12) {
					edt_username.setText(new_num);
					edt_username.setSelection(edt_username.getText().toString().length());
					edt_password.setText("");
				} else {
					AlertToast.showAlert(this, getString(R.string.scan_our_bar_code));
				}

			}
		}
	}

	/**
	 * Hides the keyboard using the focused view's window token, and only when a focused view and
	 * the input service are available.
	 */
	private void hideSoftware() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && imm != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
