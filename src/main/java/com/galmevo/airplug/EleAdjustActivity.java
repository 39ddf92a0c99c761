/*
 * Looks the plug up again by the "handle" extra on each refresh and shows its total electricity
 * with two decimals, through the ElecApi that its device type hands out. Event 4 from the library
 * triggers a refresh, so the figure follows the library's data. The clear button opens a
 * confirmation dialog, and ClearElecStat is called on the plug only from that dialog's positive
 * button.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.typeapis.ElecApi;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

/**
 * The electricity management page (extras handle, title): the plug's total electricity, and
 * clearing its statistics after the user confirms.
 */
public class EleAdjustActivity extends BaseActivity {
	private int handle;
	private DevInfo dev;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so refresh can fetch a fresh DevInfo each time instead of holding the first one it
		// found.
		handle = getIntent().getIntExtra("handle", 0);
		String title = getIntent().getStringExtra("title");
		setTitle(title != null ? title : getString(R.string.elec_manage));
		setContentView(R.layout.ele_adjust_activity);
		((TextView) findViewById(R.id.txtv_elec_info)).setText(R.string.v3_electric_total);
		((TextView) findViewById(R.id.txtv_elec_value_unit)).setText(R.string.v3_electric_total_unit);
		setOnClickListner(findViewById(R.id.btn_ele_clear));
		refresh();
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		if (event == 4)
			refresh();
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		// dev is set only by refresh, so a device without airPlug data never gets the dialog and
		// ClearElecStat is never reached.
		if (v.getId() != R.id.btn_ele_clear || dev == null || dev.airPlug == null)
			return;
		new CustomDialog(this)
				.setMessage(getString(R.string.alert_ele_clear))
				.setCancelable(true)
				.setPositiveButton(getString(R.string.common_ok),
						new CustomDialogInterface.OnClickListener() {
							@Override
							public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
								dev.airPlug.ClearElecStat();
							}
						})
				.setNegativeButton(getString(R.string.slave_reboot_cancel), null).show();
	}

	private void refresh() {
		dev = MyUtils.getDevByHandle(handle, isPhoneUser);
		// With no device or no ElecApi the value text is left unchanged; otherwise a total such as
		// 3.456 is shown as "3.46".
		ElecApi elec = dev == null ? null : ShareData.getDevTypeCallback().getDevTypeClass(dev).getElecApi(dev);
		if (elec != null)
			((TextView) findViewById(R.id.txtv_elec_value)).setText(String.format("%.2f", elec.getElecTotal()));
	}
}
