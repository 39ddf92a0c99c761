/*
 * Shows a "more options" list for one device, identified by the "handle" and "ext_type" extras.
 * onCreate builds a fixed list of three entries: device info, reboot and about. The first entry's
 * icon depends on ext_type. onStart turns those entries into adapter rows and binds a fresh
 * adapter each time the screen becomes visible. Click listeners and device callbacks look the
 * device up by handle each time, so they always act on its current state.
 */
package com.galmevo.fanheater;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.galmevo.airplug.AppAboutActivity;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.bimar_heater.R;

import java.util.ArrayList;
import java.util.List;

public class BimarMoreOpActivity extends BaseActivity{
	/**
	 * Filled once in onCreate by initData. It is the source that initListData copies into listData
	 * on every onStart.
	 */
	private List<ItemData> itemList = new ArrayList<BimarMoreOpActivity.ItemData>();
	private ListStyle1Adapter adapter;
	private ArrayList<ListStyle1Data> listData = new ArrayList<ListStyle1Data>();
	private ListView settingList;
	private int handle;
	private int devEtype;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_list_only);
		// This must run first, because initData and initViewByDev branch on devEtype and look the
		// device up by handle.
		getIntentData();
		initData();
		initViewByDev();
		setTitleVisibility(false);
		settingList.setDividerHeight(1);
	}
	
	@Override
	protected void initSubView(){
		super.initSubView();
		settingList = (ListView)findViewById(R.id.list);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The device is fetched again on resume so that checkStatus sees any change made while
		// this screen was hidden.
		DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser);
		checkStatus(0, handle, dev);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// listData is rebuilt and a new adapter is bound each time, so the rows reflect colours
		// chosen from the current devEtype.
		initListData();
		adapter  = new ListStyle1Adapter();
        adapter.setData(listData, this);
        settingList.setAdapter(adapter);
	}
	
	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		// Callbacks for other devices are ignored. For event 4 the device is fetched again and
		// handed to checkStatus.
		if(obj_handle!=handle) return;
		switch(event){
		case 4:
			DevInfo dev = MyUtils.getDevByHandle(obj_handle, isPhoneUser);
			checkStatus(event,obj_handle,dev);
			break;
		}
	}
	
	private void getIntentData(){
		Bundle b = getIntent().getExtras();
		// With no extras, handle and devEtype both stay 0. Type 0 then takes the final else branch
		// in initData and gets the 5162l icon.
		if(b!=null){
			handle = b.getInt("handle", 0);
			devEtype = b.getInt("ext_type", 0);
		}
	}
	
	private void initViewByDev(){
		DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser);
		// If no device is found for the handle, the default list styling is kept.
		if(null == dev){
			return;
		}
		if(devEtype == 6 || devEtype == 7){
			LinearLayout container = (LinearLayout) findViewById(R.id.list_container);
			container.setBackgroundDrawable(getResources().getDrawable(R.color.aucma_control_bt_bg_press));
			settingList.setDivider(getResources().getDrawable(R.color.aucma_control_text));
		}
	}
	
	private void initData(){
		// The icon is picked by type: 1 gives the bimar icon, 6 the aucma icon, and any other
		// value (for example 7 or 0) the aucma_5162l icon.
		if(devEtype == 1){
			itemList.add(new ItemData(R.drawable.more_menu_icon_bimar,getString(R.string.dev_settings_info),getDevInfoClickListener()));
		}
		else if(devEtype == 6){
			itemList.add(new ItemData(R.drawable.more_menu_icon_aucma,getString(R.string.dev_settings_info),getDevInfoClickListener()));
		}
		else{
			itemList.add(new ItemData(R.drawable.more_menu_icon_aucma_5162l,getString(R.string.dev_settings_info),getDevInfoClickListener()));
		}

		itemList.add(new ItemData(R.drawable.more_menu_reboot,getString(R.string.more_menu_reboot),getRebootClickListener()));
		itemList.add(new ItemData(R.drawable.more_menu_about,getString(R.string.more_menu_about),getAboutClickListener()));
	}
	
	private void initListData(){
		// Clearing first keeps repeated onStart calls from appending duplicate rows.
		listData.clear();
        for(ItemData data:itemList){
        	if(data == null){
        		continue;
        	}
        	ListStyle1Data item = new ListStyle1Data();
        	item.leftImgRid = data.leftImgRid;
        	item.title = data.title;
        	item.rightImgRid = data.rightImgRid;
        	// Types 6 and 7 get recoloured icons and titles, matching the container styling set in
        	// initViewByDev.
        	if(devEtype == 6 || devEtype == 7){
        		item.leftImageColor= getResources().getColor(R.color.aucma_control_text);
        		item.titleColor =  getResources().getColor(R.color.aucma_list_text);
        		item.rightImgColor = getResources().getColor(R.color.aucma_control_text);
        	}
        	item.onclickListener = data.onclickListener;
        	listData.add(item);
        }
	}
	
	/**
	 * A row description whose right image is always the arrow drawable set in the constructor.
	 */
	private class ItemData{
		public int leftImgRid;
		public String title;
		public int rightImgRid;
		public View.OnClickListener onclickListener;
		
		public ItemData(int rid,String title,View.OnClickListener onclickListener) {
			this.leftImgRid = rid;
			this.title = title;
			this.onclickListener = onclickListener;
			this.rightImgRid = R.drawable.right_arrow_with_blank;
		}
	}
	
	private View.OnClickListener getDevInfoClickListener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The device is looked up at click time, not captured, so a device that
				// disappeared makes this click do nothing.
				DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser);
				if(dev!=null){
					UIHelper.showDeviceInfoActivity(BimarMoreOpActivity.this,dev, false);
				}
			}
		};
	}
	
	private View.OnClickListener getRebootClickListener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser);
				if(dev!=null){
					// The reboot dialog gets the device handle and a display-formatted serial.
					// With no device, an offline toast is shown instead.
					CustomSlidDialog.msgDevRebootDialog(BimarMoreOpActivity.this, dev.handle, MyUtils.formatSnShow(dev.sn)).show();
				}else{
					AlertToast.showAlert(BimarMoreOpActivity.this, getString(R.string.sys_dev_offline));
				}
			}
		};
	}
	
	private View.OnClickListener getAboutClickListener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// The handle is passed on so that the about screen can relate to the same device.
				it.putExtra("handle", handle);
				it.putExtra("is_v3_list", true);
				it.setClass(BimarMoreOpActivity.this, AppAboutActivity.class);
				BimarMoreOpActivity.this.startActivity(it);
			}
		};
	}
}
