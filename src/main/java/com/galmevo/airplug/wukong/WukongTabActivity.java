/*
 * Hosts a tabbed device screen whose tabs depend on what the device reports: a control page chosen
 * by pan type, an optional electricity tab, a settings tab and an optional history tab.
 * getChildPages, getChildPageIcons and getChildPageDesc must add entries under the same conditions
 * and in the same order, so the three arrays line up by index. initOrRefreshData caches airPlug
 * and udpInfo for the capability checks. A receiver registered in onCreate and removed in
 * onDestroy tracks pan-type changes and rebuilds the tabs when the control page must switch. The
 * title's more button opens a 24-hour curve menu on the control tab.
 */
package com.galmevo.airplug.wukong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CommUdpInfo;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.utils.DevUpgradeRunCheck;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.popmenu.PopMenu;
import com.ixnezo.view.popmenu.PopMenuItem;
import com.ixnezo.view.popmenu.PopMenuItemClickListener;
import com.galmevo.airplug.AirPlugElecticMonthsInfoActivity;
import com.galmevo.airplug.AirPlugHistoryActivity;
import com.galmevo.airplug.AirPlugPanelActivity;
import com.galmevo.airplug.BaseSimpleTabActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.WuKongActivity;
import com.galmevo.airplug.smartsettings.AirPlugSmartSettingsActivity;

import java.util.ArrayList;
import java.util.List;

public class WukongTabActivity extends BaseSimpleTabActivity {
	
	private AirPlug airPlug;
	private CommUdpInfo udpInfo;
	private boolean isShowHistory;
	/**
	 * -1 means no pan type is known yet; isWindowType then fills it from the device on first use.
	 */
	private byte curPanType = -1;
	
	/**
	 * Receives pan-type changes. curPanType is stored before the checks, so isWindowType sees the
	 * new value even when the device data is not ready; when the type needs the other control
	 * page, the tabs are built again. The control pages send their type on every data event, so
	 * only a change of page rebuilds.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
        	boolean wasWindowType = isWindowType();
        	// A missing extra yields -1, which lets isWindowType reload the value from airPlug.
        	curPanType = intent.getByteExtra("panType", (byte) -1);
        	if(isWindowType() != wasWindowType) {
        		initPages();
        		initOrRefreshUi();
        	}
        	// Writes the type back into the device object only when data is ready, the type is
        	// known and it differs, so repeated broadcasts of the same type change nothing.
        	if(!initOrRefreshData() || curPanType == -1 || airPlug.current_pan_type == curPanType)
        		return;
        	airPlug.current_pan_type = curPanType;
        }
    };
    public static final String BROADCAST_INTENT_FLAG_WHETHER_UPDATE_TYPE = "broadcast_whether_update_pan_type";
    private static final String BROADCAST_INTENT_UPDATE_TYPE = "updatePanType";
	
	@Override
	protected void getExtraData() {
		super.getExtraData();
		// Asks to open on the history tab; initOrRefreshUi uses it once and then clears it.
		isShowHistory = extra.getBoolean("is_show_history", false);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	registerReceiver();
    }
    
    @Override
    protected void onDestroy() {
    	unregisterReceiver(broadcastReceiver);
    	super.onDestroy();
    }
    
    private void registerReceiver() {
    	IntentFilter filter = new IntentFilter(BROADCAST_INTENT_FLAG_WHETHER_UPDATE_TYPE);
    	filter.addAction(BROADCAST_INTENT_UPDATE_TYPE);
    	registerReceiver(broadcastReceiver, filter);
    }

	@Override
	protected boolean initOrRefreshData() {
		// If the lookup finds no device or no airPlug, the earlier airPlug and udpInfo are kept,
		// so the result stays true after any earlier good lookup.
		DevInfo dev= MyUtils.getDevByHandle(handle,false);
		if (dev != null && dev.airPlug != null) {
			airPlug = dev.airPlug;
			udpInfo = dev.com_udp_info;
		}
		Log.Activity.d("DEBUG airPlug = " + airPlug + ", handle = " + handle);
		return (airPlug != null && udpInfo != null);
	}

	@Override
	protected Class[] getChildPages() {
		List<Class> pages = new ArrayList<Class>();
		// Pan type 0 selects WuKongActivity and any other known type selects the panel page; with
		// no airPlug yet WuKongActivity is used.
		pages.add(isWindowType() ? AirPlugPanelActivity.class : WuKongActivity.class);
		if(isSupportElec()) pages.add(AirPlugElecticMonthsInfoActivity.class);
		pages.add(AirPlugSmartSettingsActivity.class);
		if(isSupportHistory()) pages.add(AirPlugHistoryActivity.class);
		return listClassToArray(pages);
	}

	@Override
	protected int[][] getChildPageIcons() {
		List<List<Integer>> pages = new ArrayList<List<Integer>>();

		// Each inner list holds the normal icon and, where given, a focused icon; the control tab
		// has only one.
		List<Integer> tmp = new ArrayList<Integer>();
		tmp.add(R.drawable.tab_ic_control);
		pages.add(tmp);

		if(isSupportElec()) {
			tmp = new ArrayList<Integer>();
			tmp.add(R.drawable.tab_ic_battery);
			tmp.add(R.drawable.tab_ic_battery_foc);
			pages.add(tmp);
		}

		tmp = new ArrayList<Integer>();
		tmp.add(R.drawable.tab_ic_settings);
		tmp.add(R.drawable.tab_ic_settings_foc);
		pages.add(tmp);

		if(isSupportHistory()) {
			tmp = new ArrayList<Integer>();
			tmp.add(R.drawable.tab_ic_history);
			tmp.add(R.drawable.tab_ic_history_foc);
			pages.add(tmp);
		}
		return listIntToArray2(pages);
	}

	@Override
	protected int[] getChildPageDesc() {
		List<Integer> pages = new ArrayList<Integer>();
		pages.add(R.string.v3_tab_control);
		if(isSupportElec()) pages.add(R.string.v3_tab_eletric);
		pages.add(R.string.tab_settings);
		if(isSupportHistory()) pages.add(R.string.tab_history);
		return listIntToArray(pages);
	}

	/**
	 * Seeds curPanType from the device the first time airPlug is available; later calls keep the
	 * broadcast value. Example: device type 2 with curPanType -1 stores 2 and returns true.
	 */
	private boolean isWindowType() {
		boolean ret = false;
		if(airPlug != null) {
			if(curPanType == -1) curPanType = airPlug.current_pan_type;
			ret = (curPanType) != 0;
		}
		return ret;
	}
	
	private boolean isSupportElec() {
		return airPlug != null && airPlug.is_support_elec_stat;
	}
	
	private boolean isSupportHistory() {
		// isAirplugAoji returns false, so this reduces to udpInfo being present and reporting
		// device history.
		return !(udpInfo == null || !udpInfo.is_support_dev_history) && !isAirplugAoji();
	}
	
	// Data sharing is not supported
	private boolean isSupportShare() {
		boolean ret = false;
		return ret;
	}
	
	@Override
	protected void initPageResData() {
		super.initPageResData();
		mTabNormalColor = getResources().getColor(R.color.black_40);
		mTabSelectColor = main_color;
	}

	@Override
	protected void initOrRefreshUi() {
		super.initOrRefreshUi();
		// Jumps to history only on the first build; clearing the flag keeps later rebuilds, such
		// as a pan-type switch, on their tab.
		if(isShowHistory) setCurrentTab(getString(R.string.tab_history));
		isShowHistory = false;
		setTabItemTextVisibale(View.GONE);
		setTabItemBackgroundColor(getResources().getColor(R.color.white));
	}

	@Override
	protected void refreshTitle() {
		setTitle(WuDev.getWuDevName(MyUtils.getDevByHandle(handle,false)));
		addHour24Curve();
	}
	
	@Override
	public void onClickImageMore() {
		DevInfo devInfo = MyUtils.getDevByHandle(handle,false);
		// Acts once per serial number tracked by DevUpgradeRunCheck, and only when isUpgradeRead()
		// is true.
		if((devInfo != null) && devInfo.isUpgradeRead() && !DevUpgradeRunCheck.getInstance().findCheckedDev(devInfo.sn)){
			DevUpgradeRunCheck.getInstance().addCheckedDev(devInfo.sn);
			restoreMoreMenu();
		}
		
	}
	
	@Override
	protected void tabChanged(String tab) {
		super.tabChanged(tab);
		addHour24Curve();
		// The back button shows only on the control tab.
		setBackButtonVisibility(getString(R.string.v3_tab_control).equals(tab));
	}
	
	/**
	 * Built on the first tap and reused afterwards.
	 */
	private PopMenu mMenu;
	private void addHour24Curve() {
		// Clears title buttons first, so repeated calls from refreshTitle and tabChanged don't
		// stack buttons.
		cleranTitleButton();
		// With no current tab yet the button is always added; otherwise only on the control tab
		// when curve data is valid.
		if(mCurrentTab == null || (getString(R.string.v3_tab_control).equals(mCurrentTab) && isSupport24HourCurve())) {
			addTitleButton(R.drawable.com_title_btn_more, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mMenu == null) {
						mMenu = new PopMenu(WukongTabActivity.this);
						mMenu.addItem(new PopMenuItem(R.drawable.more_menu_24_hour_curve, getString(R.string.curve_title)));
						mMenu.setOnItemClickListener(new PopMenuItemClickListener() {
							@Override
							public void onItemClick(String title) {
								if(getString(R.string.curve_title).equals(title)) {
									UIHelper.showAirplugCurve(WukongTabActivity.this, handle);
								}
							}
						});
					}
					mMenu.show(v);
				}
			});
		}
	}
	
	private boolean isSupport24HourCurve() {
		// initOrRefreshData runs first so airPlug is non-null before its lines are read; a valid
		// room-temperature or humidity line is enough.
		return initOrRefreshData() && 
			((airPlug.room_temp_line != null && airPlug.room_temp_line.is_valid) || (airPlug.humi_line != null && airPlug.humi_line.is_valid));
	}
	
	private boolean isAirplugAoji() {
		return false;
	}
}
