/*
 * Runs a new device's smart config. startConfig records the SNs already on the LAN, starts the
 * library's config with the typed Wi-Fi name and password, and arms a 60-second timeout. On event
 * 2301 the first LAN SN missing from that snapshot is taken as the new device: the config stops
 * and the device is added as a user with the default password. A later event 4 whose user's master
 * device has that SN and is logged in opens its type's next page and closes this one. Cancel, the
 * timeout, and leaving the page while configuring all stop through stopConfig.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.LanDevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.ViewUtils;
import com.ixnezo.utils.WifiConnect;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;

import java.util.ArrayList;

/**
 * The V3 setup guide (extra user_handle): sends the Wi-Fi's name and password to a device waiting
 * to be set up, logs the device that joins in with the default password and hands on to its
 * type's next page (WuDev.gotoSmartconfigNextPage).
 */
public class SmartSocketConfigerTwoV3Activity extends BaseActivity {
	/** How long the page waits for a device to be found. */
	private static final int CONFIG_WAIT = 60 * 1000;
	/** The library's event: a device was set up and is on the LAN. */
	private static final int EVENT_CONFIG_FOUND = 2301;
	/**
	 * Password passed to addUser for the device that was found; the resulting login is then
	 * reported through event 4.
	 */
	private static final String DEFAULT_PWD = "123456";

	private EditText edtSsid;
	private EditText edtPwd;
	private TextView txtState;
	private Button btnConfig;
	/**
	 * True from a successful ClSmartConfigStart until stopConfig runs; it gates event 2301
	 * handling, what the cancel button does, and the stop in onDestroy.
	 */
	private boolean configuring;
	/** The SNs on the LAN when the set-up started: the device found is one that was not. */
	private final ArrayList<Long> lanBefore = new ArrayList<Long>();
	/**
	 * SN of the device awaiting login, or 0 when none is awaited; the event 4 branch runs only
	 * while this is nonzero, and it is reset once the device is logged in.
	 */
	private long foundSn;
	private final Handler waitHandler = new Handler();
	/**
	 * Posted by startConfig for CONFIG_WAIT ms and removed by stopConfig, so it fires only if no
	 * new device turns up in time.
	 */
	private final Runnable waitOver = new Runnable() {
		@Override
		public void run() {
			stopConfig();
			txtState.setText(R.string.quik_confige_fail);
			AlertToast.showAlert(SmartSocketConfigerTwoV3Activity.this, getString(R.string.quik_confige_fail));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quik_configer_page);
		setTitle(R.string.smart_config_step1_title);
		String ssid = new WifiConnect(getApplicationContext()).getSSID();
		// The string "NULL" from getSSID is taken to mean no Wi-Fi; the name field is then left
		// for the user to fill in.
		if ("NULL".equals(ssid)) {
			AlertToast.showAlert(this, getString(R.string.quik_no_wifi));
		} else {
			edtSsid.setText(ssid);
		}
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		edtSsid = (EditText) findViewById(R.id.input_wifi_name);
		edtPwd = (EditText) findViewById(R.id.input_wifi_pwd);
		txtState = (TextView) findViewById(R.id.txtv_config_state);
		btnConfig = (Button) findViewById(R.id.button_configer);
		setSubViewOnClickListener(btnConfig);
		setSubViewOnClickListener(findViewById(R.id.button_cancle_configer));
	}

	@Override
	protected void onDestroy() {
		if (configuring) {
			stopConfig();
		}
		super.onDestroy();
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		// An empty name is refused, an empty password first needs the dialog's confirmation, and
		// otherwise the config starts at once.
		if (v.getId() == R.id.button_configer) {
			if (edtSsid.getText().length() == 0) {
				AlertToast.showAlert(this, getString(R.string.quik_config_null_ssid));
			} else if (edtPwd.getText().length() == 0) {
				showWifiPwdConfirDialog();
			} else {
				startConfig();
			}
		} else if (v.getId() == R.id.button_cancle_configer) {
			if (configuring) {
				stopConfig();
				txtState.setText("");
			} else {
				finish();
			}
		}
	}

	/** An empty password is sent only once the user confirms the network has none. */
	private void showWifiPwdConfirDialog() {
		View view = getLayout(R.layout.pop_tips_nopwd);
		((TextView) view.findViewById(R.id.txt_nopwd_tip1)).setText(edtSsid.getText());
		final CustomSlidDialog cDialog = CustomSlidDialog.msgDefualtDialog(this);
		// The height is four 56 dp rows in pixels; for example, at density 2 each row is 112 px,
		// so the dialog is 448 px.
		cDialog.setDialogRealHeight(ScreenUtil.dp2px(this, 56) * 4);
		cDialog.setCancelable(true);
		cDialog.setTitle(getString(R.string.smart_config_mode_change));
		cDialog.setContentView(view);
		cDialog.setPositiveButton(getString(R.string.smart_config_null_pwd_positive), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cDialog.dismiss();
				startConfig();
			}
		});
		cDialog.setNegativeButton(getString(R.string.smart_config_null_pwd_negtivie), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cDialog.dismiss();
			}
		});
		cDialog.show();
	}

	private void startConfig() {
		ViewUtils.tryHideSoftInput(this, getCurrentFocus());
		lanBefore.clear();
		// The snapshot is taken before starting, so devices already on the LAN are never mistaken
		// for the one being set up.
		for (LanDevInfo lan : CLib.ClGetProbeList()) {
			lanBefore.add(lan.dev_sn);
		}
		int ret = CLib.ClSmartConfigStart(edtSsid.getText().toString(), edtPwd.getText().toString());
		// On a nonzero return the error is shown and nothing else changes: no timeout is posted
		// and configuring stays false.
		if (ret != 0) {
			CLib.showRSErro(this, ret);
			return;
		}
		configuring = true;
		btnConfig.setEnabled(false);
		txtState.setText(R.string.quik_configing);
		waitHandler.postDelayed(waitOver, CONFIG_WAIT);
	}

	private void stopConfig() {
		CLib.ClSmartConfigStop();
		waitHandler.removeCallbacks(waitOver);
		configuring = false;
		btnConfig.setEnabled(true);
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		if (event == EVENT_CONFIG_FOUND && configuring) {
			// The probe list is read again on each event; SNs in lanBefore are skipped, and the
			// first new one ends the search.
			for (LanDevInfo lan : CLib.ClGetProbeList()) {
				if (!lanBefore.contains(lan.dev_sn)) {
					// The new device logs in like one added by hand, with its default password.
					stopConfig();
					foundSn = lan.dev_sn;
					txtState.setText(getString(R.string.smart_config_found_dev, MyUtils.formatSnShow(foundSn)));
					UserManager.sharedUserManager().addUser(String.valueOf(foundSn), DEFAULT_PWD);
					break;
				}
			}
		} else if (event == 4 && foundSn != 0) {
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(obj_handle);
			DevInfo dev = user != null ? user.getMasterDeviceInfo() : null;
			// The SN and is_login checks ignore event 4 for other users, or before the login
			// completes; the next page gets dev.handle as both handle and dev_handle.
			if (dev != null && dev.sn == foundSn && dev.is_login) {
				foundSn = 0;
				AlertToast.showAlert(this, getString(R.string.quik_config_suc));
				Bundle b = new Bundle();
				b.putInt("handle", dev.handle);
				b.putInt("dev_handle", dev.handle);
				b.putLong("dev_sn", dev.sn);
				b.putBoolean("is_new_config_dev", true);
				ShareData.getDevTypeCallback().getDevTypeClass(dev).gotoSmartconfigNextPage(this, b);
				finish();
			}
		}
	}
}
