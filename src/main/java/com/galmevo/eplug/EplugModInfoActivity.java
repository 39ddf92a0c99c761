/*
 * Checks a typed name and a matching password, sends both to the library, then waits in
 * CallbackHandler for the library's event about this handle. The saving flag links the two halves.
 * It is set just before the modify calls and cleared on event 4, 6 or 8. CallbackHandler ignores
 * events while it is unset or when they come for other handles.
 */
package com.galmevo.eplug;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.EditTextWatcher;

/**
 * The device's settings page (extras handle, is_from_list), opened after a set-up: the user names
 * the new device and sets its password, as SwitchSocketTypeActivity does for a plug. Once the
 * device has both, they are saved and the device's control page opens.
 */
public class EplugModInfoActivity extends BaseActivity {
	/**
	 * A password equal to this is not sent; it opens showDefaultPwdConfirDialog instead.
	 */
	private static final String DEFAULT_PWD = "123456";

	private int handle;
	private EditText etDevName;
	private EditText etDevPwd;
	private EditText etDevPwdConfirm;
	/** The name and password were sent; the device's answer is awaited. */
	private boolean saving;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle = getIntent().getIntExtra("handle", 0);
		DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser);
		// When no device matches the handle (0 if the extra is missing), an error toast shows and
		// the page ends before any layout is set.
		if (dev == null) {
			AlertToast.showAlertCenter(this, getString(R.string.error_param));
			finish();
			return;
		}
		setContentView(R.layout.smart_socket_edit_info_entry_new);
		setTitle(R.string.plug_modinfo_title);
		EditText sn = (EditText) findViewById(R.id.edit_socket_sn);
		sn.setText(MyUtils.formatSnShow(dev.sn));
		sn.setEnabled(false);
		etDevName = (EditText) findViewById(R.id.edit_socket_name);
		etDevName.setText(dev.getShowNickorName());
		etDevName.addTextChangedListener(new EditTextWatcher(CLib.ClGetMaxNameLen(handle, 0)));
		etDevPwd = (EditText) findViewById(R.id.edit_socket_pwd);
		etDevPwdConfirm = (EditText) findViewById(R.id.edit_socket_pwd_confirm);
		// The shared layout also holds plug-type choices and matching buttons; all are hidden here
		// and only the OK button is shown.
		findViewById(R.id.rel_type_has_screen_type).setVisibility(View.GONE);
		findViewById(R.id.rel_type_no_screen_type).setVisibility(View.GONE);
		findViewById(R.id.rel_type_no_screen_learning_type).setVisibility(View.GONE);
		findViewById(R.id.btn_begin_match).setVisibility(View.GONE);
		findViewById(R.id.btn_pass_and_next_match).setVisibility(View.GONE);
		View ok = findViewById(R.id.btn_linkage_ok);
		ok.setVisibility(View.VISIBLE);
		setSubViewOnClickListener(ok);
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		if (v.getId() != R.id.btn_linkage_ok) {
			return;
		}
		// Only the name is trimmed; the password must equal its confirmation exactly as typed,
		// spaces included.
		String name = etDevName.getText().toString().trim();
		String pwd = etDevPwd.getText().toString();
		// Checks run in order and the first failure shows its toast and stops, e.g. an empty name
		// with an empty password reports only the name.
		if (name.length() == 0) {
			AlertToast.showAlert(this, getString(R.string.slave_input_name));
		} else if (pwd.length() == 0) {
			AlertToast.showAlert(this, getString(R.string.sys_settings_pwd_desp));
		} else if (!pwd.equals(etDevPwdConfirm.getText().toString())) {
			AlertToast.showAlert(this, getString(R.string.info_changepwd_notsame));
		} else if (DEFAULT_PWD.equals(pwd)) {
			showDefaultPwdConfirDialog();
		} else {
			// saving is set before the calls so that an answer arriving right after them is still
			// handled.
			saving = true;
			CLib.ClUserModifyPassword(handle, pwd);
			CLib.ClUserModifyNickname(handle, name);
		}
	}

	/** As on the plug's page: "yes" clears the fields for a new password, "no" only closes. */
	private void showDefaultPwdConfirDialog() {
		final CustomSlidDialog cDialog = CustomSlidDialog.msgDefualtDialog(this);
		cDialog.setCancelable(true);
		cDialog.setTitle(getString(R.string.smart_config_mode_change));
		cDialog.setMsg(getString(R.string.smart_socket_defaut_pwd_msg));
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
				etDevPwd.setText("");
				etDevPwdConfirm.setText("");
				etDevPwd.requestFocus();
			}
		});
		cDialog.show();
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		// Events that come while nothing was sent, or for another device, go only to the base
		// class.
		if (!saving || obj_handle != handle) {
			return;
		}
		// Event 4 leads to the control page; 6 and 8 show the password or nickname failure and
		// allow another try; any other event leaves saving set.
		if (event == 4) {
			saving = false;
			UserManager.sharedUserManager().saveAllUserInfo(this);
			DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser);
			Bundle b = new Bundle();
			b.putInt("handle", handle);
			ShareData.getDevTypeCallback().gotoControlPage(dev.sub_type, dev.ext_type, this, b);
			finish();
		} else if (event == 6) {
			saving = false;
			AlertToast.showAlert(this, getString(R.string.v3_modify_pwd_failed));
		} else if (event == 8) {
			saving = false;
			AlertToast.showAlert(this, getString(R.string.modify_nickname_failed));
		}
	}
}
