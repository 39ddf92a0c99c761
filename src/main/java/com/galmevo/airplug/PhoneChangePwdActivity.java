package com.galmevo.airplug;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.view.AlertToast;

/**
 * The change password page (extras handle, dev_pwd). The old password must be the saved one; the
 * new one is saved with the device once the library's data carries it, and the page closes.
 */
public class PhoneChangePwdActivity extends BaseActivity {
	private int handle = 0;
	private EditText edt_oldpwd;
	private EditText edt_newpwd;
	private EditText edt_confirmpwd;
	/** The password asked of the library, until its answer comes. */
	private String newPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle = getIntent().getIntExtra("handle", 0);
		setContentView(R.layout.page_change_pwd);
		setTitle(R.string.page_change_password_title);
	}

	@Override
	protected void initSubView() {
		edt_oldpwd = (EditText) findViewById(R.id.edit_changepwd_old);
		edt_newpwd = (EditText) findViewById(R.id.edit_changepwd_new);
		edt_confirmpwd = (EditText) findViewById(R.id.edit_changepwd_confirm);
		setSubViewOnClickListener(findViewById(R.id.btn_changepwd_ok));
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		if (v != null && v.getId() == R.id.btn_changepwd_ok) {
			onClickOk();
		}
	}

	private void onClickOk() {
		String oldPwd = edt_oldpwd.getText().toString();
		String pwd = edt_newpwd.getText().toString();
		UserInfo user = UserManager.sharedUserManager().findUserInfoByObjectHandle(handle);
		if (user == null || !oldPwd.equals(user.password)) {
			AlertToast.showAlert(this, getString(R.string.info_changepwd_errold));
		} else if (pwd.equals(oldPwd)) {
			AlertToast.showAlert(this, getString(R.string.info_changepwd_same));
		} else if (!pwd.equals(edt_confirmpwd.getText().toString())) {
			AlertToast.showAlert(this, getString(R.string.info_changepwd_notsame));
		} else if (CLib.ClUserModifyPassword(handle, pwd) == 0) {
			newPwd = pwd;
		} else {
			AlertToast.showAlert(this, getString(R.string.v3_modify_pwd_failed));
		}
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		if (newPwd == null || obj_handle != handle) {
			return;
		}
		UserInfo user = UserManager.sharedUserManager().findUserInfoByObjectHandle(handle);
		if (event == 4 && user != null && newPwd.equals(user.password)) {
			// CLibService has taken the library's data, with the new password, into the user
			UserManager.sharedUserManager().saveAllUserInfo(this);
			finish();
		} else if (event == 6) {
			newPwd = null;
			AlertToast.showAlert(this, getString(R.string.v3_modify_pwd_failed));
		}
	}
}
