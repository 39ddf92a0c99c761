/*
 * Lists a plug's timers and keeps them in step with the library. refresh, which runs on resume and
 * on event 4, rebuilds the shared timers list and timerApi from the device found by handle: an
 * e-plug's common timers, or otherwise the period timers from its device type's TimerApi, together
 * with the next-action text. The adapter draws each entry according to its class. Row taps, long
 * presses and the row switch act on that same entry through timerApi, the delete dialog and
 * setEnable. Deletes and successful saves do not touch the list here, which changes only on the
 * next refresh.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.clib.AirplugPeriodTimer;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.CommTimer;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.TimeUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The plug's timer list (extra handle): the plug's next switch, its timers and an add button.
 * An air plug's timers are its period timers, an e-plug's its common timers (EPlug.comm_timer).
 * Adding or tapping a timer asks on, off or period (UIHelper) and opens the device's timer edit
 * page (an e-plug's timer opens as the kind it is); each row's switch saves the timer on or off,
 * a long press deletes it once confirmed. The list follows the device's data (event 4).
 */
public class SmartSocketTimerListActivity extends BaseActivity {
	private boolean addClicked = false;
	private int handle;
	/**
	 * Set in refresh to either the e-plug itself or the device type's TimerApi; row taps and the
	 * add button use whichever was set last.
	 */
	private TimerApi timerApi;
	/** The rows: AirplugPeriodTimer or CommTimer. */
	private final ArrayList<Object> timers = new ArrayList<Object>();
	private TextView tvNext;
	private ListView list;
	private TimerAdapter adapter;

	/** Whether the last "add timer" choice picked a timer kind. */
	public void setAddClicked(boolean clicked) {
		addClicked = clicked;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 0 when the extra is missing; refresh's lookup and every library call on this page use
		// this handle.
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
				// The position indexes timers directly, matching the adapter, whose getItem
				// returns the same entry.
				Object t = timers.get(position);
				// A common timer opens the type's edit page by its id and type; a period timer
				// opens the period editor by its id.
				if (t instanceof CommTimer)
					timerApi.gotoTimerEditPage(SmartSocketTimerListActivity.this, handle, ((CommTimer) t).id, ((CommTimer) t).type);
				else
					UIHelper.showPeriodTimerEditPage(SmartSocketTimerListActivity.this, timerApi, handle, ((AirplugPeriodTimer) t).id);
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showDelDialog(timers.get(position));
				return true;
			}
		});
		adapter = new TimerAdapter();
		list.setAdapter(adapter);
		findViewById(R.id.btn_plug_timer_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add button passes 0 where a row tap passes the timer's id.
				UIHelper.showPeriodTimerEditPage(SmartSocketTimerListActivity.this, timerApi, handle, 0);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on resume picks up timers added or edited on the pages this list opened.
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
		// The list is cleared before either branch runs, so a device that has gone leaves an empty
		// list.
		timers.clear();
		if (dev != null && dev.eplug != null) {
			// the e-plug's timers are its common timers; no registered device type hands them out
			timerApi = dev.eplug;
			// Either level may be null; the list then stays empty, but the next-action text is
			// still set.
			if (dev.eplug.comm_timer != null && dev.eplug.comm_timer.getTimerList() != null)
				timers.addAll(dev.eplug.comm_timer.getTimerList());
			tvNext.setText(dev.eplug.getTimerNextAction(this, dev));
		} else {
			timerApi = wuDev == null ? null : wuDev.getTimerApi(dev);
			if (timerApi != null && timerApi.getPeriodTimers() != null)
				Collections.addAll(timers, (Object[]) timerApi.getPeriodTimers());
			// The next-action text is empty when the device has no airPlug data.
			tvNext.setText(dev != null && dev.airPlug != null ? dev.airPlug.getTimerNextAction(this, dev) : "");
		}
		adapter.notifyDataSetChanged();
	}

	/** Saves a timer switched on or off through the call that saves it. */
	private void setEnable(Object t, boolean enable) {
		int ret;
		if (t instanceof CommTimer) {
			((CommTimer) t).enable = enable;
			// The field is set on the row's own object before saving, so the adapter already shows
			// the new state if the save succeeds.
			ret = ((CommTimer) t).modify(handle, 1);
		} else {
			((AirplugPeriodTimer) t).enable = enable;
			ret = ((AirplugPeriodTimer) t).modify(handle);
		}
		// On a failed save the field is set back; for example, switching on with a nonzero ret
		// leaves enable false, and notifyDataSetChanged resets the checkbox the user just flipped.
		if (ret != 0) {
			if (t instanceof CommTimer)
				((CommTimer) t).enable = !enable;
			else
				((AirplugPeriodTimer) t).enable = !enable;
			adapter.notifyDataSetChanged();
			AlertToast.showAlert(this, getString(R.string.common_fail));
		}
	}

	private void showDelDialog(final Object t) {
		CustomDialog dialog = new CustomDialog(this);
		dialog.setMessage(getString(R.string.plug_time_del))
				.setPositiveButton(getString(R.string.common_del_dev), new CustomDialogInterface.OnClickListener() {
					@Override
					public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
						// Common timers delete through their own del, period timers through the
						// library by plug handle and timer id; the row itself is not removed here.
						int ret = t instanceof CommTimer ? ((CommTimer) t).del(handle, 1)
								: CLib.ClAcPeriodTimerDel(handle, ((AirplugPeriodTimer) t).id);
						if (ret != 0)
							AlertToast.showAlert(SmartSocketTimerListActivity.this, getString(R.string.v3_board_del_timer_failed));
						dialog.dismiss();
					}
				})
				.setNegativeButton(getString(R.string.common_cancle), new CustomDialogInterface.OnClickListener() {
					@Override
					public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
						dialog.dismiss();
					}
				}).show();
	}

	/** A row: the timer's kind (on, off, period), its times, its days or "closed", its switch. */
	private class TimerAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return timers.size();
		}

		@Override
		public Object getItem(int position) {
			return timers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			Context ctx = SmartSocketTimerListActivity.this;
			if (row == null)
				row = LayoutInflater.from(ctx).inflate(R.layout.liststyle_smart_socket_timer_item, parent, false);
			final Object t = timers.get(position);
			int kind;
			String text;
			boolean crossDay, enable;
			int week;
			if (t instanceof CommTimer) {
				CommTimer c = (CommTimer) t;
				kind = c.type;
				text = c.getTimerDesc(ctx)
						+ (kind == CommTimer.UT_TYPE_OFF ? c.getOffDesc(ctx) : c.getOnDesc(ctx));
				if (kind == CommTimer.UT_TYPE_PERIOD_ONOFF)
					text += "   " + c.getOffTimeDesc(ctx) + c.getOffDesc(ctx);
				crossDay = kind == CommTimer.UT_TYPE_PERIOD_ONOFF && c.isCrossDay();
				enable = c.enable;
				week = c.week;
			} else {
				AirplugPeriodTimer a = (AirplugPeriodTimer) t;
				// The kind comes from which time is missing: no off time gives on-only (1), no on
				// time gives off-only (2), and both set gives a period (3), matching the three row
				// icons.
				kind = a.offHour == AirplugPeriodTimer.NO_TIME ? 1 : a.onHour == AirplugPeriodTimer.NO_TIME ? 2 : 3;
				text = a.getOnTime() + a.getOnDesc(ctx) + "   " + a.getOffTime() + a.getOffDesc(ctx);
				// Only a period can cross midnight: on at 22:30 (1350 min) and off at 07:00 (420
				// min) puts off before on, so the cross-day note is appended.
				crossDay = kind == 3 && a.offHour * 60 + a.offMinutes < a.onHour * 60 + a.onMinutes;
				enable = a.enable;
				week = a.week;
			}
			row.findViewById(R.id.iv_timer_empty_style_on).setVisibility(kind == 1 ? View.VISIBLE : View.GONE);
			row.findViewById(R.id.iv_timer_empty_style_off).setVisibility(kind == 2 ? View.VISIBLE : View.GONE);
			row.findViewById(R.id.iv_timer_empty_style_period).setVisibility(kind == 3 ? View.VISIBLE : View.GONE);
			((TextView) row.findViewById(R.id.text_main_title)).setText(crossDay ? text + " " + getString(R.string.period_timer_cross_day) : text);
			String days = TimeUtils.getWeekSunFirst(week, ctx);
			((TextView) row.findViewById(R.id.text_sub_title3)).setText(enable ? days : days + "  " + getString(R.string.plug_timer_closed));
			final CheckBox sw = (CheckBox) row.findViewById(R.id.check_box);
			sw.setChecked(enable);
			// The listener is set again on every bind because rows are reused; it captures this
			// position's timer, so a recycled row switches the right one.
			sw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setEnable(t, sw.isChecked());
				}
			});
			return row;
		}
	}
}
