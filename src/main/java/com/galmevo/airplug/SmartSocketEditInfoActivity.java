package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;

/**
 * The air conditioner match page of a plug (extras dev_handle, isFromControlerBar |
 * isLongChangematch): shows the plug and starts matching its IR code through the cloud or on the
 * plug (SmartSocketMatchActivity, which closes this page once matched), or is left without
 * matching.
 */
public class SmartSocketEditInfoActivity extends BaseActivity {
	private int dev_handle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dev_handle = getIntent().getIntExtra("dev_handle", 0);
		DevInfo dev = MyUtils.getDevByHandle(dev_handle, isPhoneUser);
		if (dev == null || dev.airPlug == null) {
			AlertToast.showAlertCenter(this, getString(R.string.error_param));
			finish();
			return;
		}
		setContentView(R.layout.smart_socket_edit_info_entry_new);
		setTitle(R.string.socket_edit);
		EditText sn = (EditText) findViewById(R.id.edit_socket_sn);
		sn.setText(MyUtils.formatSnShow(dev.sn));
		sn.setEnabled(false);
		EditText name = (EditText) findViewById(R.id.edit_socket_name);
		name.setText(dev.getShowNickorName());
		name.setEnabled(false);
		findViewById(R.id.edit_socket_pwd).setVisibility(View.GONE);
		findViewById(R.id.edit_socket_pwd_confirm).setVisibility(View.GONE);
		findViewById(R.id.rel_type_has_screen_type).setVisibility(View.GONE);
		findViewById(R.id.rel_type_no_screen_type).setVisibility(View.GONE);
		findViewById(R.id.rel_type_no_screen_learning_type).setVisibility(View.GONE);
		Button local = (Button) findViewById(R.id.btn_otherway_match);
		local.setVisibility(View.VISIBLE);
		setSubViewOnClickListener(findViewById(R.id.btn_begin_match));
		setSubViewOnClickListener(local);
		setSubViewOnClickListener(findViewById(R.id.btn_pass_and_next_match));
		// A plug just set up (the set-up guide's is_new_config_dev) goes on to its name, password
		// and panel type first; the match pages close this one when done.
		if (getIntent().getBooleanExtra("is_new_config_dev", false)) {
			Intent intent = new Intent(this, SwitchSocketTypeActivity.class);
			intent.putExtra("dev_handle", dev_handle);
			intent.putExtra("is_new_config_dev", true);
			intent.putExtra("dev_sn", dev.sn);
			startActivity(intent);
		}
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		int id = v.getId();
		if (id == R.id.btn_begin_match || id == R.id.btn_otherway_match) {
			Intent intent = new Intent(this, SmartSocketMatchActivity.class);
			intent.putExtra("dev_handle", dev_handle);
			intent.putExtra("isCloudMatch", id == R.id.btn_begin_match);
			startActivity(intent);
		} else if (id == R.id.btn_pass_and_next_match) {
			finish();
		}
	}
}
