/*
 * Static helpers that open the app's device-control, settings, device-info, timer and web pages,
 * and show a few choice and confirm dialogs. Most methods pack a device handle and flags into
 * Bundle extras, set the target Activity class and start it from the caller's Activity or Context.
 * Several overloads take raw values, build the Bundle and delegate to a Bundle-taking variant, so
 * both paths send the same keys. The extra keys ("handle", "is_from_list", "slave_handle" and
 * others) must match what each receiving Activity reads. The dialog helpers dismiss the dialog
 * when an item or button is pressed, then navigate or run the caller's callback.
 */
package com.ixnezo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.StripDialog;
import com.galmevo.airplug.AirPlugCurveNewActivity;
import com.galmevo.airplug.AirPlugRcEditActivity;
import com.galmevo.airplug.AirPlugRcMatchActivity;
import com.galmevo.airplug.AirPlugSmartThermostatActivity;
import com.galmevo.airplug.AirPlugTemperSetActivity;
import com.galmevo.airplug.AirplugElecTimeSetActivity;
import com.galmevo.airplug.AppAboutActivity;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.CLibApplication;
import com.galmevo.airplug.DeviceWifiChangeActivity;
import com.galmevo.airplug.PhoneAddDeviceActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.STBPanelActivity;
import com.galmevo.airplug.SmartOnOrSleepActivity;
import com.galmevo.airplug.SmartSocketConfigerTwoActivity;
import com.galmevo.airplug.SmartSocketConfigerTwoV3Activity;
import com.galmevo.airplug.SmartSocketTimerListActivity;
import com.galmevo.airplug.SystemSettingsActivity;
import com.galmevo.airplug.WebPageActivity;
import com.galmevo.airplug.wukong.WukongTabActivity;
import com.galmevo.airplug.DevInfoActivity;
import com.galmevo.eplug.EPlugContralActivity;
import com.galmevo.eplug.EplugModInfoActivity;
import com.galmevo.teapot.qianpa.TeaPotSceneEditActivity;

public class UIHelper
{
	
	private static Intent extras;
	
	/**
	 * 打开空开的控制界面
	 * 
	 */
	public static void showAirPlugControlPage(final Activity ac, int closetHandle,
			boolean bFromList)
	{
		Intent it = new Intent();
		Bundle b = new Bundle();
		b.putInt("handle", closetHandle);
		b.putBoolean("is_from_list", true);
		// This is the same tab Activity that showAirplugNoScreenTab opens, but here the Bundle
		// holds only the handle and the list flag.
		it.setClass(ac, WukongTabActivity.class);
		it.putExtras(b);
		ac.startActivity(it);
	}
	
	/**
	 * 打开开关电器型号信息
	 * 
	 */
	public static void showEPlugModInfo(final Activity ac, int closetHandle,
			boolean bFromList)
	{
		Bundle b = new Bundle();
		b.putInt("handle", closetHandle);
		b.putBoolean("is_from_list", bFromList);
		Intent intent = new Intent(ac, EplugModInfoActivity.class);
		intent.putExtras(b);
		ac.startActivity(intent);
	}
	
	/**
	 * 打开开关插座型控制界面
	 * 
	 */
	public static void showEPlugControlPage(final Activity ac, int handle,
			boolean bFromList)
	{
		Bundle b = new Bundle();
		b.putInt("handle", handle);
		b.putBoolean("is_from_list", bFromList);
		Intent intent = new Intent(ac, EPlugContralActivity.class);
		intent.putExtras(b);
		ac.startActivity(intent);
	}
	
	/**
	 * 开关插座型设备信息
	 */
	public static void showEPlugDevInfoPage(Activity ac, DevInfo dev)
	{
		Bundle b = new Bundle();
		// DevInfoActivity gets the device under the slave_ keys. This method,
		// showDeviceInfoActivity and the five-argument overload all fill those keys, so a key
		// renamed in the receiver must be changed in all three.
		b.putInt("slave_handle", dev.handle);
		b.putLong("slave_sn", dev.sn);
		b.putString("slave_name", dev.getShowNickorName());
		b.putInt("slave_type", dev.sub_type);
		// isAirPlug is fixed to false here and in the five-argument overload;
		// showDeviceInfoActivity does not send it.
		b.putBoolean("isAirPlug", false);
		Intent intent = new Intent(ac, DevInfoActivity.class);
		intent.putExtras(b);
		ac.startActivity(intent);
	}
	
	/**
	 * 打开开关插座型的关于设备界面
	 * 
	 */
	public static void showEPlugDevAboutPage(final Activity ac, int closetHandle)
	{
		Intent it = new Intent();
		// putExtra writes into the same extras Bundle that putExtras fills, so the receiver reads
		// these values as it reads the Bundle-based ones elsewhere.
		it.putExtra("handle", closetHandle);
		it.putExtra("is_v3_list", true);
		it.setClass(ac, AppAboutActivity.class);
		ac.startActivity(it);
	}
	
	/**
	 * 开关插座型的定时列表界面
	 * 
	 */
	public static void showEPlugTimerListPage(final Activity ac, int handle)
	{
		Bundle b = new Bundle();
		b.putInt("handle", handle);
		Intent intent = new Intent(ac, SmartSocketTimerListActivity.class);
		intent.putExtras(b);
		ac.startActivity(intent);
	}
	
	/**
	 * 打开吴从空开的时间设置界面
	 * 
	 */
	public static void showAirPlugElecTimeSetPage(final Activity ac, int handle,
			int set_action)
	{
		Bundle b = new Bundle();
		b.putInt("handle", handle);
		// set_action is passed through unchanged under "setting_action"; this method does not
		// check its value.
		b.putInt("setting_action", set_action);
		Intent intent = new Intent(ac, AirplugElecTimeSetActivity.class);
		intent.putExtras(b);
		ac.startActivity(intent);
	}
	
	/**
	 * 打开系统设置界面
	 * @param settype 设置类型
	 */
	public static void showSystemSettingPage(final Activity ac, int handle, int settype)
	{
		Intent it = new Intent(ac, SystemSettingsActivity.class);
		// Only the two plain extras are sent; the receiver reads set_type to choose what to show
		// for the given handle.
		it.putExtra("set_type", settype);
		it.putExtra("handle", handle);
		ac.startActivity(it);
	}

	/**
	 * 通用跳转
	 * 
	 */
	public static void showPage(final Activity ac, String className, Bundle bundle)
	{
		try
		{
			// className must be a fully qualified Activity class name. If the name is unknown, the
			// exception is only printed, no page opens and the caller is not told.
			Class<?> clazz = Class.forName(className);
			Intent it = new Intent(ac, clazz);
			it.putExtras(bundle);
			ac.startActivity(it);
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	public static void showAirplugNoScreenTab(Activity ac, Bundle bundle){
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(ac, WukongTabActivity.class);
		ac.startActivity(intent);
	}

	/** 空中配置跳转 */
	public static void showSmartConfigPage(Activity ac, int nUserHandle){
		Intent intent;
		// The Config flag decides which setup guide opens. Both guides receive the same
		// user_handle extra.
		if (Config.getInstance(ac).is_support_config_V3){		//v3设备配置图文教程
			intent = new Intent(ac, SmartSocketConfigerTwoV3Activity.class);
		}else{								//旧版指示灯指示图文教程
			intent = new Intent(ac, SmartSocketConfigerTwoActivity.class);
		}
		
		intent.putExtra("user_handle", nUserHandle);
		ac.startActivity(intent);
	}
	
	/** 重置设备wifi跳转 */
	public static void showResetDevWifiPage(Activity ac, int nUserHandle){
		Intent it = new Intent();
		it.putExtra("handle", nUserHandle);
		it.setClass(ac, DeviceWifiChangeActivity.class);
		ac.startActivity(it);
	}
	
	/** 茶壶场景编辑 */
	public static void showTeaSceneEdit(Activity ac, int nUserHandle){
		Intent it = new Intent();
		it.putExtra("handle", nUserHandle);
		it.setClass(ac, TeaPotSceneEditActivity.class);
		ac.startActivity(it);
	}
	
	/**
	 * 打开Web页面
	 * @param url 页面Url
	 * @param title 顶部的标题
	 */
	public static void showWebViewPage(Context cxtx, String url, String title)
	{
		Intent intent = new Intent(cxtx, WebPageActivity.class);
		// The URL is stored under a key spelled like the WebPageActivity class path, so the
		// receiver must read that exact string.
		intent.putExtra("com.galmevo.activity.WebPageActivity", url);
		// With a null title the "title" extra is left out entirely rather than stored as null.
		if(title != null){
			intent.putExtra("title", title);
		}
		// Any Context is accepted, so callers can pass an application Context
		// (showPrivacyPolicyPage passes its Activity).
		cxtx.startActivity(intent);
	}
	
	public static void showDeviceInfoActivity(Activity ac, final DevInfo dev, boolean showAllInfo)
	{
		Intent it = new Intent(ac, DevInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("slave_name", dev.getShowNickorName());
		bundle.putInt("slave_handle", dev.handle);
		bundle.putLong("slave_sn", dev.sn);
		bundle.putInt("slave_type", dev.sub_type);
		// Unlike showEPlugDevInfoPage, this adds showAllInfo and leaves out isAirPlug.
		bundle.putBoolean("showAllInfo", showAllInfo);
		it.putExtras(bundle);
		ac.startActivity(it);
	}

	/**
	 * 添加空开设备对话框
	 */
	public static void showAddDevDialog(final Activity ac)
	{
		final StripDialog dialog = new StripDialog(ac);
		String[] titles = { ac.getString(R.string.add_new_air), ac.getString(R.string.add_pluged_air) };
		dialog.setItems(titles);
		StripDialog.ItemOnClickListener listener = new StripDialog.ItemOnClickListener()
		{
			
			@Override
			public void onItemClick(StripDialog dialog, String item, int witch)
			{
				// Items are matched by their displayed text against the same string resources used
				// to build titles, so matching holds in any locale. An item that matches neither
				// leaves the dialog open and does nothing.
				if (item.equals(ac.getString(R.string.add_new_air)))
				{
					dialog.dismiss();
					// A handle of 0 is passed when a new device is being set up from this dialog.
					UIHelper.showSmartConfigPage(ac, 0);
				}
				else if (item.equals(ac.getString(R.string.add_pluged_air)))
				{
					dialog.dismiss();
					Intent intentToAddDevice = new Intent(ac, PhoneAddDeviceActivity.class);
					Bundle bundle = new Bundle();
					// isAddAir tells PhoneAddDeviceActivity that the request came from this
					// add-device dialog.
					bundle.putBoolean("isAddAir", true);
					intentToAddDevice.putExtras(bundle);
					ac.startActivity(intentToAddDevice);
				}
				
			}
		};
		dialog.setOnClickListener(listener);
		dialog.show();
	}	

	/**
	 * 显示吴从控制页面中睡眠/一键关闭页面
	 * @param isSmartOn 是否一键关闭/false为真智能开
	 */
	public static void showSmartOnOrSleepActivity(Activity ac, boolean isSmartOn)
	{
		Bundle localBundle = new Bundle();
		Intent localIntent = new Intent();
		//SmartOnClose,SleepMode
		if (isSmartOn)
		{
			localBundle.putBoolean("type", true);// true为一键关闭
		}
		else
		{
			localBundle.putBoolean("type", false);
		}
		// The branches above store isSmartOn itself under "type".
		localIntent.putExtras(localBundle);
		localIntent.setClass(ac, SmartOnOrSleepActivity.class);
		ac.startActivity(localIntent);
	}

	public static void showRcEditPage(Activity ac,Bundle b){
		Intent it = new Intent();
		it.putExtras(b);
		it.setClass(ac, AirPlugRcEditActivity.class);
		ac.startActivity(it);
	}

    /*打开遥控编辑界面*/
	public static void showRcEditPage(Activity ac,byte panel_type, byte rc_id, int dev_handle){
        // Packs rc_id, panel_type and handle, then delegates, so both overloads send the same keys
        // to AirPlugRcEditActivity.
        Bundle bundle = new Bundle();
        bundle.putByte("rc_id", rc_id);
        bundle.putByte("panel_type", panel_type);
        bundle.putInt("handle", dev_handle);
        showRcEditPage(ac, bundle);
	}

    /*在首页遥控案件进入遥控列表界面*/
    public static void showRcMatchPage(Activity ac,Bundle b){
        Intent it = new Intent();
        it.putExtras(b);
        it.setClass(ac, AirPlugRcMatchActivity.class);
        ac.startActivity(it);
    }

    public static void showRcMatchPage(Activity ac,byte panel_type, byte rc_id, int dev_handle){
        // Builds the same three keys as the edit-page overload, but the Bundle goes to the match
        // page.
        Bundle b = new Bundle();
        b.putByte("rc_id", rc_id);
        b.putByte("panel_type", panel_type);
        b.putInt("handle", dev_handle);
        showRcMatchPage(ac, b);
    }


    /*鸿外四位面板界面*/
    public static void showSTBPanel(Context ac,Bundle b){
        Intent it = new Intent();
        it.setClass(ac, STBPanelActivity.class);
        it.putExtras(b);
        ac.startActivity(it);
    }

    public static void showSTBPanel(Context ac, int dev_handle){
        // Only the handle is sent; the Bundle overload can carry more extras to STBPanelActivity.
        Bundle b = new Bundle();
        b.putInt("handle", dev_handle);
        showSTBPanel(ac, b);
    }

    /*智能温控器*/
    public static void showSmartThermostat(Context ac,Bundle b){
        Intent it = new Intent();
        it.setClass(ac, AirPlugSmartThermostatActivity.class);
        it.putExtras(b);
        ac.startActivity(it);
    }

    public static void showSmartThermostat(Context ac, int dev_handle){
        // Same pattern as showSTBPanel: the handle-only overload wraps the value in a Bundle and
        // delegates.
        Bundle b = new Bundle();
        b.putInt("handle", dev_handle);
        showSmartThermostat(ac, b);
    }

	/**
	 * Opens the temperature curve editor, AirPlugTemperSetActivity.
	 */
	public static void showTemperCurve(Activity ac, int handle) {
		Intent intent = new Intent(ac, AirPlugTemperSetActivity.class);
		intent.putExtra("handle", handle);
		ac.startActivity(intent);
	}

    public static void showDefualtDialog(final BaseActivity ac,CustomSlidDialog.WheelViewDialogAttach wheelDialogAttach,final View.OnClickListener positiveClickListner, String title){
	    // The wheel contents come from wheelDialogAttach; this method only sets the title, colors
	    // and buttons.
	    final CustomSlidDialog customSlidDialog = CustomSlidDialog.wheelDialog(ac,wheelDialogAttach);
		customSlidDialog.setTitle(title);
		customSlidDialog.setTitleTextColor(ac.getResources().getColor(R.color.main_blue));

		customSlidDialog.setPositiveButton(ac.getString(R.string.common_ok),new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the caller's listener runs, so the listener sees
				// it already closed. positiveClickListner must not be null, or pressing OK throws.
				customSlidDialog.dismiss();
				positiveClickListner.onClick(v);
			}
		});
		customSlidDialog.setNegativeButton(ac.getString(R.string.common_cancle),new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; the caller is not notified.
				customSlidDialog.dismiss();
			}
		});
		customSlidDialog.show();
    }

    public static void showAirplugCurve(Activity ac, int nUserHandle){
		Intent intent = new Intent(ac, AirPlugCurveNewActivity.class);
		intent.putExtra("handle", nUserHandle);
		ac.startActivity(intent);
	}

    /**
     * 根据设备不同类型和ID进入定时编辑界面
     * @param timerApi 具体设备类型操作接口集合
     * @param nUserHandle 用户Handle
     * @param todoType 定时ID
     */
    public static void showPeriodTimerEditPage(final Activity ac,final TimerApi timerApi,final int nUserHandle,final int todoType){
        // A null timerApi makes this method do nothing.
        if (timerApi != null) {
            // Period-capable timers first ask which kind to create. Other timers go straight to
            // the edit page with choice 0.
            if (timerApi.isPeriodTimer()) {
                final StripDialog dialog = new StripDialog(ac);
                String[] titles = { ac.getString(R.string.appli_oper_timer_on),
                        ac.getString(R.string.appli_oper_timer_off),
                        ac.getString(R.string.appli_aper_timer_period) };
                int[] titleColors = { ac.getResources().getColor(R.color.strip_text),
                        ac.getResources().getColor(R.color.strip_text),
                        ac.getResources().getColor(R.color.strip_text) };
                dialog.setItems(titles, titleColors);
                //点击触发的事件
                StripDialog.ItemOnClickListener listener = new StripDialog.ItemOnClickListener() {
                    @Override
                    public void onItemClick(StripDialog sDialog, String item, int witch) {
                        sDialog.dismiss();
                        boolean clicked = true;
                        // The chosen item maps to a code: timer-on is 1, timer-off is 2, period is
                        // 3. Unmatched text leaves 0 and marks clicked as false.
                        int _witch = 0;
                        if (item.equals(ac.getString(R.string.appli_oper_timer_on))) {
                            _witch = 1;
                        } else if (item.equals(ac.getString(R.string.appli_oper_timer_off))) {
                            _witch = 2;
                        } else if (item.equals(ac.getString(R.string.appli_aper_timer_period))) {
                            _witch = 3;
                        } else {
                            clicked = false;
                        }

                        // Only SmartSocketTimerListActivity is told whether a known item was
                        // picked; other callers get no such signal.
                        if (ac instanceof SmartSocketTimerListActivity){
                            ((SmartSocketTimerListActivity) ac).setAddClicked(clicked);
                        }
                        // The edit page is opened even when no item matched, in that case with
                        // code 0, the same as for non-period timers.
                        timerApi.gotoTimerEditPage(ac, nUserHandle, todoType, _witch);
                    }
                };
                dialog.setOnClickListener(listener);
                dialog.show();
            } else {
                timerApi.gotoTimerEditPage(ac, nUserHandle, todoType, 0);
            }
        }
	}

	/**
	 * 显示通用页面给变化的指引弹窗
	 */
	public static void showUpgradeGuideDialog(Activity activity){
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Inflated with no parent, so the view is attached only when the dialog takes it as
		// content.
		View view = inflater.inflate(R.layout.pop_tips_upgrade_guide,null,false);
		final CustomSlidDialog clDialog = CustomSlidDialog.msgDefualtDialog(activity);
		// The height is set to five rows of 56dp. At a density of 2.0 one row is 112px, giving
		// 560px.
		clDialog.setDialogRealHeight(ScreenUtil.dp2px(activity,56.0F)*5);
		clDialog.setTitle(activity.getString(R.string.smart_config_mode_change));
		clDialog.setContentView(view);

		// The OK button is looked up in the inflated layout, so pop_tips_upgrade_guide must
		// contain btn_upgrade_guide_ok or this line throws.
		view.findViewById(R.id.btn_upgrade_guide_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clDialog.dismiss();
			}
		});

		clDialog.show();
	}

	/** 通用页面显示隐私政策页面 */
	public static void showPrivacyPolicyPage(BaseActivity activity){
		String curLanguage = Config.getInstance(CLibApplication.getAppContext()).getLanguage();
		// The configured URL template holds the placeholders LANGUAGE, OLD and NEW. String.replace
		// swaps every occurrence, in that order. For example, a template "LANGUAGE/OLD" with
		// language "en" becomes "en/" followed by the old-location string.
		String url = Config.getInstance(CLibApplication.getAppContext()).privacy_policy_url.replace("LANGUAGE", curLanguage);
		url = url.replace("OLD",activity.getString(R.string.privacy_policy_old_location));
		url = url.replace("NEW",activity.getString(R.string.privacy_policy_new_location));
		showWebViewPage(activity, url, activity.getString(R.string.privacy_policy));
	}

	public static void showSlaveInfoPage(Activity activity, Obj slave, int title_bg_color, int parent_drawable) {
		// A fresh DevInfo is filled with only the fields the info page needs, taken from the slave
		// Obj and its dev_info.
		final DevInfo dev = new DevInfo();
		dev.is_slave = true;
		dev.sn = slave.sn;
		dev.handle = slave.handle;
		dev.sub_type = slave.dev_info.sub_type;
		// Slaves always open with showAllInfo false, and the caller's title color and drawable are
		// passed through.
		UIHelper.showEPlugDevInfoPage(activity, dev, false, title_bg_color, parent_drawable);
	}

	/**
	 * 开关插座型设备信息
	 */
	public static void showEPlugDevInfoPage(Activity activity, DevInfo dev, boolean showAllInfo, int title_bg_color, int parent_drawable)
	{
		Bundle b = new Bundle();
		b.putInt("slave_handle", dev.handle);
		b.putLong("slave_sn", dev.sn);
		b.putInt("slave_type", dev.sub_type);
		b.putBoolean("isAirPlug", false);
		// is_rf_slave is true when called from showSlaveInfoPage and otherwise follows the
		// caller's DevInfo.
		b.putBoolean("is_rf_slave",dev.is_slave);
		b.putBoolean("showAllInfo", showAllInfo);
		// The title color and drawable values go through unchanged; this method does not check
		// them.
		b.putInt("title_bg_color", title_bg_color);
		b.putInt("parent_drawable", parent_drawable);
		Intent intent = new Intent(activity, DevInfoActivity.class);
		intent.putExtras(b);
		activity.startActivity(intent);
	}



}
