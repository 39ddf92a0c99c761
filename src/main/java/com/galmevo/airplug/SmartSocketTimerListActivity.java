package com.galmevo.airplug;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.clib.AirplugPeriodTimer;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.PeriodTimer;
import com.ixnezo.common.UIHelper;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.MyUtils;

import java.util.ArrayList;

/**
 * The plug's timer list (extra handle): the plug's next switch, its period timers and an add
 * button. Adding or tapping a timer asks on, off or period (UIHelper) and opens the device's
 * timer edit page; the list follows the device's data (event 4).
 */
public class SmartSocketTimerListActivity extends BaseActivity {
	private boolean addClicked = false;
	private int handle;
	private TimerApi timerApi;
	private PeriodTimer[] timers;
	private TextView tvNext;
	private ListView list;

	/** Whether the last "add timer" choice picked a timer kind. */
	public void setAddClicked(boolean clicked) {
		addClicked = clicked;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle = getIntent().getIntExtra("handle", 0);
		setContentView(R.layout.page_plug_timer_list);
		setTitle(R.string.plug_timer_list_title);
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		tvNext = (TextView) findViewById(R.id.tv_plug_timer_next);
		list = (ListView) findViewById(R.id.lv_plug_timers);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UIHelper.showPeriodTimerEditPage(SmartSocketTimerListActivity.this, timerApi, handle, timers[position].id);
			}
		});
		findViewById(R.id.btn_plug_timer_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showPeriodTimerEditPage(SmartSocketTimerListActivity.this, timerApi, handle, 0);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		if (event == 4) {
			refresh();
		}
	}

	private void refresh() {
		DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser);
		WuDev wuDev = dev == null ? null : ShareData.getDevTypeCallback().getDevTypeClass(dev);
		timerApi = wuDev == null ? null : wuDev.getTimerApi(dev);
		timers = timerApi == null ? null : timerApi.getPeriodTimers();
		if (timers == null) {
			timers = new PeriodTimer[0];
		}
		tvNext.setText(dev != null && dev.airPlug != null ? dev.airPlug.getTimerNextAction(this, dev) : "");
		ArrayList<String> rows = new ArrayList<String>();
		for (PeriodTimer t : timers) {
			if (t instanceof AirplugPeriodTimer) {
				AirplugPeriodTimer a = (AirplugPeriodTimer) t;
				rows.add(a.getOnTime() + a.getOnDesc(this) + "   " + a.getOffTime() + a.getOffDesc(this));
			} else {
				rows.add(String.format("%02d:%02d", t.hour, t.minute));
			}
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
