/*
 * Shows four electricity figures for the device whose handle came in the intent, one row each with
 * a label, the value to two decimals and a unit. onCreate reads the handle and builds the list
 * once, and each library event 4 rebuilds it from the device's current figures.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.typeapis.ElecApi;
import com.ixnezo.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The electricity tab (extras handle, ShowTitle): what the device used today, yesterday, this
 * month and in total, in kWh, as its ElecApi reports it.
 */
public class AirPlugElecticMonthsInfoActivity extends BaseActivity {
	/**
	 * Labels in the same order as the values array in refresh: row i pairs NAMES[i] with
	 * values[i], so the two must change together.
	 */
	private static final int[] NAMES = { R.string.v3_electric_today, R.string.v3_electric_yesday,
			R.string.v3_electric_this_month, R.string.v3_electric_total };

	private int handle;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle = getIntent().getIntExtra("handle", 0);
		setContentView(R.layout.page_elec_month);
		setTitle(R.string.page_elec_month_title);
		setTitleVisibility(getIntent().getBooleanExtra("ShowTitle", true));
		list = (ListView) findViewById(R.id.list_months);
		refresh();
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		if (event == 4)
			refresh();
	}

	private void refresh() {
		// The device is looked up again on every refresh instead of being kept, so each rebuild
		// reads the DevInfo held for the handle at that moment.
		DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser);
		ElecApi elec = dev == null ? null : ShareData.getDevTypeCallback().getDevTypeClass(dev).getElecApi(dev);
		// With no device or no ElecApi the list keeps the adapter it had, which is none on the
		// first load.
		if (elec == null)
			return;
		float[] values = { elec.getElecToday(), elec.getElecYesterday(), elec.getElecThisMonth(),
				elec.getElecTotal() };
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < NAMES.length; i++) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("info", getString(NAMES[i]));
			// Two decimals in the default locale, e.g. 3.456 becomes 3.46.
			row.put("value", String.format("%.2f", values[i]));
			row.put("unit", getString(R.string.v3_electric_total_unit));
			rows.add(row);
		}
		// A new adapter on each refresh replaces all old rows at once.
		list.setAdapter(new SimpleAdapter(this, rows, R.layout.list_item_elec_info,
				new String[] { "info", "value", "unit" },
				new int[] { R.id.txtv_elec_info, R.id.txtv_elec_value, R.id.txtv_elec_value_unit }));
	}
}
