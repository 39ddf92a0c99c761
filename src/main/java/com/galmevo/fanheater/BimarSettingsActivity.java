/*
 * Shows a settings list for one device: sound, vibration, a temperature-unit toggle (ext_type 1
 * only) and a language picker. onCreate reads the intent, caches the device and its BimarHeater
 * data, creates empty placeholder rows and binds the adapter. refreshListData fills or refills
 * those rows in onResume and on each event-4 callback for this handle. The dev and bimar fields
 * are shared between the lifecycle methods and the click listeners, and refreshData must run
 * before any code that reads them. Changing the language restarts the app through SplashActivity.
 */
package com.galmevo.fanheater;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixnezo.clib.BimarHeater;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.SplashActivity;
import com.galmevo.bimar_heater.R;

import java.util.ArrayList;
import java.util.Locale;

public class BimarSettingsActivity extends BaseActivity {
	private ListStyle1Adapter adapter;
	private ListView settingList;
	private ArrayList<ListStyle1Data> listData;
	private SoundUtls soundUtil = new SoundUtls();  
	/**
	 * Set to 4 for ext_type 1 and 3 otherwise. refreshListData uses this count to decide which row
	 * indexes exist.
	 */
	private int listItemNum = 0;
	private int handle,devEtype;
	private DevInfo dev;
	/**
	 * Device-specific state cast from dev.com_udp_info.device_info. It stays null whenever the
	 * device or its info is missing.
	 */
	private BimarHeater bimar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_list_only);
		getIntentData();
		// The order matters: refreshData caches dev and bimar, and initListData creates the
		// placeholder rows that the adapter is bound to here. refreshListData fills those rows
		// later, in onResume.
		refreshData();
		initViewByDev();
		initListData();
		setTitleVisibility(false);
		soundUtil.initDefaultSoundPool(getBaseContext());
        adapter  = new ListStyle1Adapter();
        adapter.setData(listData, this);
        settingList.setAdapter(adapter);
        settingList.setDividerHeight(1);
	}
	
	private void initViewByDev(){
		if(devEtype == 6 || devEtype == 7){
			LinearLayout container = (LinearLayout) findViewById(R.id.list_container);
			container.setBackgroundDrawable(getResources().getDrawable(R.color.aucma_control_bt_bg_press));
			settingList.setDivider(getResources().getDrawable(R.color.aucma_control_text));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
		// The device is reloaded before checkStatus so the status check uses current data, not the
		// object cached in onCreate.
		checkStatus(0, handle, dev);
    	// The stored sound and vibration preferences are pushed into soundUtil before any row can
    	// play feedback.
    	setClickEffect();
		refreshListData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundUtil.release();
	}
	
	@Override
	protected void initSubView(){
		super.initSubView();
		settingList = (ListView)findViewById(R.id.list);
	}
	
	private void getIntentData(){
		Bundle b = getIntent().getExtras();
        // ext_type defaults to 0, which is treated like any type other than 1: three rows and the
        // aucma language picker.
        handle = b.getInt("handle");
        devEtype = b.getInt("ext_type",0);
	}
	
	private void setClickEffect()
	{
	    soundUtil.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable()); 
	}
	
	private void refreshData()
	{
		dev = MyUtils.getDevByHandle(handle, false);
		// Each link in the chain is checked, so bimar is null whenever the device or its UDP info
		// is not available.
		if(dev != null && dev.com_udp_info != null && dev.com_udp_info.device_info != null)
			bimar = (BimarHeater) dev.com_udp_info.device_info;
		else 
			bimar = null;
	}
	
	private void initListData()
	{
		// For example, type 1 gives rows 0 sound, 1 vibration, 2 unit, 3 language. Type 6 gives 0
		// sound, 1 vibration, 2 language.
		if(devEtype == 1)
			listItemNum = 4;
		else 
			listItemNum = 3;
		listData = new ArrayList<ListStyle1Data>(listItemNum);
		for (int i=0; i<listItemNum; i++)
		{
			listData.add(new ListStyle1Data());
		}
	}
	
	private void setAucmaLanguage(ListStyle1Data item)
	{
		item.leftImgRid = R.drawable.bimar_set_lang;
		String language = ConfigUtils.getLanguage();
		// A stored "it" is replaced by the system locale's language before the flag is chosen. Any
		// result other than "en" then shows the cn flag.
		if("it".equals(language))
		{
			language = Locale.getDefault().getLanguage();
		}
		if(language.equals("zh"))
		{
			item.rightImgRid = R.drawable.flag_cn;
		}
		else if(language.equals("en"))
		{
			item.rightImgRid = R.drawable.flag_en;
		}
		else
			item.rightImgRid = R.drawable.flag_cn;
		
		item.onclickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog indexes follow these arrays: 0 cn, 1 en. The preselected index falls
				// back to 0 when the language is neither.
				final String strs[]={getString(R.string.more_menu_lang_cn),getString(R.string.more_menu_lang_en)};
				final int iconid[] = {R.drawable.flag_cn,R.drawable.flag_en};
				soundUtil.playSound(1);
				int selectedItemIndex=0;
				String lang = ConfigUtils.getLanguage();
				if("it".equals(lang))
					lang = Locale.getDefault().getLanguage();
				if(lang.equals("zh"))
				{
					selectedItemIndex = 0; 
				}
				else if(lang.equals("en"))
				{
					selectedItemIndex = 1; 
				}
				CustomSlidDialog customSlidDialog=new CustomSlidDialog(BimarSettingsActivity.this);
				customSlidDialog.setLineColor(getResources().getColor(R.color.line_gray));
				if(devEtype == 6 || devEtype == 7){
					customSlidDialog.setItemClickSeletor(R.drawable.selector_aucma_list_item);
				}
				customSlidDialog.setSelectedStripItems(strs,iconid,selectedItemIndex, new CustomSlidDialog.CustomSlidDialogItemOnClickListener() {
					@Override
					public void onItemClick(CustomSlidDialog dialog, String item, int witch) {
						String preLang = ConfigUtils.getLanguage();
						if(item.equals(getString(R.string.more_menu_lang_cn))){
							dialog.setStripSelected(0);
							ConfigUtils.setLanguage("zh");
							ConfigUtils.switchLanguage("zh", BimarSettingsActivity.this);
						}
						else if(item.equals(getString(R.string.more_menu_lang_en))){
							dialog.setStripSelected(1);
							ConfigUtils.setLanguage("en");
							ConfigUtils.switchLanguage("en", BimarSettingsActivity.this);
						}
						// If the stored language really changed, SplashActivity is started and
						// this screen finishes so the UI reloads in the new language. Picking the
						// current language only refreshes the list.
						if(!preLang.equals(ConfigUtils.getLanguage())){//语言切换
							Intent it = new Intent();
							it.setClass(BimarSettingsActivity.this, SplashActivity.class);
							BimarSettingsActivity.this.startActivity(it);
							BimarSettingsActivity.this.finish();
						}
						adapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});
				customSlidDialog.show();
			}
		};		
	}
	
	private void setBimarLanguage(ListStyle1Data item)
	{
		item.leftImgRid = R.drawable.bimar_set_lang;
		String language = ConfigUtils.getLanguage();
		if(language == "it")
		{
			language = Locale.getDefault().getLanguage();
		}
		// Any language other than zh or en, including it, shows the Italian flag.
		if(language.equals("zh"))
		{
			item.rightImgRid = R.drawable.flag_cn;
		}
		else if(language.equals("en"))
		{
			item.rightImgRid = R.drawable.flag_en;
		}
		else if(language.equals("it"))
			item.rightImgRid = R.drawable.flag_ita;
		else 
			item.rightImgRid = R.drawable.flag_ita;
		
		item.onclickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String strs[]={getString(R.string.more_menu_lang_ita),
									getString(R.string.more_menu_lang_cn),
									getString(R.string.more_menu_lang_en)};
				final int iconid[]={R.drawable.flag_ita,
									R.drawable.flag_cn,
									R.drawable.flag_en};
				soundUtil.playSound(1);
				int selectedItemIndex=0;
				String lang = ConfigUtils.getLanguage();
				if(lang == "it")
					lang = Locale.getDefault().getLanguage();
				// Indexes match the three-entry arrays above: 0 ita, 1 cn, 2 en. Any other
				// language leaves the default 0.
				if(lang.equals("it"))
				{
					selectedItemIndex = 0;
				}
				else if(lang.equals("zh"))
				{
					selectedItemIndex = 1;
				}
				else if(lang.equals("en"))
				{
					selectedItemIndex = 2;
				}
				CustomSlidDialog customSlidDialog=new CustomSlidDialog(BimarSettingsActivity.this);
				customSlidDialog.setLineColor(getResources().getColor(R.color.line_gray));
				customSlidDialog.setSelectedStripItems(strs,iconid,selectedItemIndex,new CustomSlidDialog.CustomSlidDialogItemOnClickListener(){
					@Override
					public void onItemClick(CustomSlidDialog dialog, String item, int witch) {
						String preLang = ConfigUtils.getLanguage();
						if(item.equals(getString(R.string.more_menu_lang_ita))){
							dialog.setStripSelected(0);
							ConfigUtils.setLanguage("it");
							ConfigUtils.switchLanguage("it", BimarSettingsActivity.this);
						}
						else if(item.equals(getString(R.string.more_menu_lang_cn))){
							dialog.setStripSelected(1);
							ConfigUtils.setLanguage("zh");
							ConfigUtils.switchLanguage("zh", BimarSettingsActivity.this);
						}
						else if(item.equals(getString(R.string.more_menu_lang_en))){
							dialog.setStripSelected(2);
							ConfigUtils.setLanguage("en");
							ConfigUtils.switchLanguage("en", BimarSettingsActivity.this);
						}
						if(!preLang.equals(ConfigUtils.getLanguage())){//语言切换
							Intent it = new Intent();
							it.setClass(BimarSettingsActivity.this, SplashActivity.class);
							BimarSettingsActivity.this.startActivity(it);
							BimarSettingsActivity.this.finish();
						}
						adapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});
				customSlidDialog.show();
			}
		};
	}
	
	private void refreshListData()
	{
		// Each pass overwrites the existing placeholder objects in place, so the adapter's list
		// stays the same instance across refreshes.
		for(int i=0; i<listItemNum; i++)
		{ 
			ListStyle1Data item = listData.get(i);
			switch (i) 
			{
			case 0://声音
				item.leftImgRid = R.drawable.bimar_set_voice;
				item.rightImgRid = 0;
				item.rightCb = ConfigUtils.getSoundEnable();
				item.onclickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The new state is read back from ConfigUtils rather than from the row, so
						// repeated clicks toggle the stored value. The current vibration flag is
						// kept, and the sound plays after the update so it follows the new
						// setting.
						boolean enable = !ConfigUtils.getSoundEnable();
						ConfigUtils.setSoundEnable(enable);
						soundUtil.setSoundAndViabrate(enable, soundUtil.isVibrator);
						soundUtil.playSound(1);
					}
				};
				break;
			case 1://震动
				item.leftImgRid = R.drawable.bimar_set_vibration;
				item.rightImgRid = 0;
				item.rightCb = ConfigUtils.getViabrateEnable();
				item.onclickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean enable = !ConfigUtils.getViabrateEnable();
						ConfigUtils.setViabrateEnable(enable);
						// The sound flag is kept as it is while vibration is toggled, mirroring
						// the sound row.
						soundUtil.setSoundAndViabrate(soundUtil.isSound, enable);
						soundUtil.playSound(1);
					}
				};
				break;
			case 2://摄氏度、华氏度
				if(devEtype == 1)
				{
					if(bimar != null)
					{
						// The row is checked when temp_unit is 2, and the icon follows that state.
						// If bimar is null the row keeps its previous contents.
						item.rightCb = (bimar.temp_unit == 2);
						if (item.rightCb) {
							item.leftImgRid = R.drawable.bimar_set_c;
						} else {
							item.leftImgRid = R.drawable.bimar_set_fa;
						}
						item.rightImgRid = 0;
						item.onclickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(bimar!=null){
									// While the heater is off, no command is sent. The icon is
									// reset from the row's current rightCb to undo any visual
									// change, and the list is redrawn.
									if(!bimar.is_on){
										AlertToast.showAlert(BimarSettingsActivity.this, getString(R.string.bimar_poweron_first));
										ListStyle1Data item = listData.get(2);
										if (item.rightCb) {
											item.leftImgRid = R.drawable.bimar_set_c;
										} else {
											item.leftImgRid = R.drawable.bimar_set_fa;
										}
										adapter.setData(listData, BimarSettingsActivity.this);
										adapter.notifyDataSetChanged();
										return;
									}
									// The opposite of the current unit is sent: 1 becomes 2, and
									// anything else becomes 1. A return of 0 counts as success and
									// swaps the icon at once. rightCb is recomputed from temp_unit
									// only when the next event-4 callback runs refreshListData.
									if (bimar.temp_unit==1) {
										if (CLib.ClBimarCtrl(handle, 4,(byte)2) == 0) {
											listData.get(2).leftImgRid = R.drawable.bimar_set_c;
										}else{
											AlertToast.showAlert(BimarSettingsActivity.this, getString(R.string.common_fail));
										}
									} else {
										if (CLib.ClBimarCtrl(handle, 4, (byte) 1) == 0) {
											listData.get(2).leftImgRid = R.drawable.bimar_set_fa;
										}else{
											AlertToast.showAlert(BimarSettingsActivity.this, getString(R.string.common_fail));
										}
									}
									soundUtil.playSound(1);
								}
							}
						};
					}
					break;
				}
				// other devices have no unit item, so the language item takes this slot
			case 3://英文，意大利文，中文
				// When devEtype is not 1, control reaches here by falling through from index 2, so
				// the aucma picker fills the last row.
				if(devEtype == 1)
				{
					setBimarLanguage(item);
				}
				else
				{
					setAucmaLanguage(item);
				}
				break;
			default:
				break;
			}
			
			// Types 6 and 7 are recoloured on every refresh, because the row objects are reused
			// and their colours would otherwise keep the defaults.
			if(devEtype == 6 || devEtype == 7){
	    		item.leftImageColor= getResources().getColor(R.color.aucma_control_text);
	    		item.titleColor =  getResources().getColor(R.color.aucma_list_text);
	    	}
		}	
		// The adapter gets the same list again and is told to redraw, so the rows changed in place
		// above become visible.
		adapter.setData(listData, this);//更新数据
		adapter.notifyDataSetChanged();//刷新数据
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		// Events for other devices are dropped. Event 4 reloads dev and bimar before both the
		// status check and the row rebuild use them.
		if(obj_handle != handle)	return;
		switch (event) 
		{
		case 4:
			refreshData();
			checkStatus(event, obj_handle, dev);
			refreshListData();
			break;
		case 1298:
			// Event 1298 produces a failure toast only for ext_type 1 and is ignored for other
			// types.
			if(devEtype == 1)
			{
				AlertToast.showAlert(BimarSettingsActivity.this, getString(R.string.common_fail));
			}
			break;
		default:
			break;
		}
	}
}
