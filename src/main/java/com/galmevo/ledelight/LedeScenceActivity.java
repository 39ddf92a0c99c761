/*
 * Shows nine scene tiles for a lamp and, when one is tapped while the device is online, switches
 * the lamp on in that scene mode through the native library. The device handle comes from the
 * launching intent. refreshDevInfo resolves the handle to devInfo and lampInfo on start and on
 * each handled device callback, and onResume and CallbackHandler pass devInfo to checkStatus. A
 * tap goes through baseViewOnClickListerCallBack, which maps the tile to a mode number for
 * sendCom. A sound pool plays feedback on success and is released in onDestroy.
 */
package com.galmevo.ledelight;

import android.os.Bundle;
import android.view.View;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.LedeLampInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.view.AlertToast;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

public class LedeScenceActivity extends BaseActivity{
	private int[][] scences = {
			{}, //第一列都没有值
			{132,193,255,50},
			{236,124,0,30},
			{255,0,0,100},
			{255,0,255,100},
			{1, 255, 0, 50},
			{255,255,128,80},
			{125,207,200,50},
			{255,128,0,80}
	};
	private int handle = 0;
	private DevInfo devInfo;
	private LedeLampInfo lampInfo;
	private SoundUtls soundUtls;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lede_scence);
		setStatusErrFullScreenEnabled(false);
    	setTitle(getString(R.string.lede_panel_title));
    	
		Bundle bundle = getIntent().getExtras();
		// A missing handle falls back to 0.
		handle = bundle.getInt("handle", 0);
		boolean isNeedShowRtp = bundle.getBoolean("ShowTitle", true);
    	setTitleVisibility(isNeedShowRtp);
    
    	soundUtls = new SoundUtls();
    	soundUtls.initEplugSoundPool(this);
    	soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		refreshDevInfo();
		// Sound and vibration flags are read again on every start, so a change made while this
		// screen was hidden applies on return.
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onStart has just refreshed devInfo, so checkStatus sees the latest lookup.
		checkStatus(0, handle, devInfo);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundUtls.release();
	}
	
	private void refreshDevInfo(){
		// Phone users look the device up directly by handle, and other accounts take the master
		// device of the user owning the handle. lampInfo is replaced only when the device info is
		// a LedeLampInfo; otherwise it keeps its earlier value.
		if (isPhoneUser) {
			devInfo = CLib.DevLookup(handle);
    	}else{
    		UserInfo  user = UserManager.sharedUserManager().findUserByHandle(handle);
    		if(user != null){
    			devInfo = user.getMasterDeviceInfo();
    		} 	
    	}
		if (devInfo != null && devInfo.com_udp_info != null && devInfo.com_udp_info.device_info != null && devInfo.com_udp_info.device_info instanceof LedeLampInfo) {
			lampInfo = (LedeLampInfo)devInfo.com_udp_info.device_info;
		}
		
	}
    
	@Override
    protected void initSubView()
    {
    	super.initSubView();
    	setSubViewOnClickListener(findViewById(R.id.rel_lede_scence_1));
    	setSubViewOnClickListener(findViewById(R.id.rel_lede_scence_2));
    	setSubViewOnClickListener(findViewById(R.id.rel_lede_scence_3));
    	setSubViewOnClickListener(findViewById(R.id.rel_lede_scence_4));
    	setSubViewOnClickListener(findViewById(R.id.rel_lede_scence_5));
    	setSubViewOnClickListener(findViewById(R.id.rel_lede_scence_6));
    	setSubViewOnClickListener(findViewById(R.id.rel_lede_scence_7));
    	setSubViewOnClickListener(findViewById(R.id.rel_lede_scence_8));
    	setSubViewOnClickListener(findViewById(R.id.rel_lede_scence_9));
    	
    	setErrStausClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		int viewId = v.getId();
		// A command is sent only when a lamp is known and the device is online; otherwise an
		// offline toast is shown. A view other than the nine tiles leaves modeId at 0.
		if (lampInfo != null && devInfo != null && devInfo.is_online) {
			int modeId = 0;
			if (viewId == R.id.rel_lede_scence_1) {
				modeId = 1;
			}else if (viewId == R.id.rel_lede_scence_2) {
				modeId = 2;
			}else if (viewId == R.id.rel_lede_scence_3) {
				modeId = 3;
			}else if (viewId == R.id.rel_lede_scence_4) {
				modeId = 4;
			}else if (viewId == R.id.rel_lede_scence_5) {
				modeId = 5;
			}else if (viewId == R.id.rel_lede_scence_6) {
				modeId = 6;
			}else if (viewId == R.id.rel_lede_scence_7) {
				modeId = 7;
			}else if (viewId == R.id.rel_lede_scence_8) {
				modeId = 8;
			}else if (viewId == R.id.rel_lede_scence_9) {
				modeId = 9;
			}
			sendCom(modeId);
		}else {
			AlertToast.showAlert(getBaseContext(), getString(R.string.sys_dev_offline));
		}
	}
	
	private void sendCom(int modeId){
		if (lampInfo != null) {
			int rslt = 0;
			// Mode and power are written into the shared lampInfo before LEDECtrState sends it, so
			// a scene tap also turns the lamp on. A nonzero result is shown as an error, and zero
			// plays sound 1.
			lampInfo.modeId = modeId;
			lampInfo.onoff = true;
			rslt = lampInfo.LEDECtrState(handle);
			if(rslt!=0){
				CLib.showRSErro(this.getBaseContext(), rslt);
			}
			else
			{
				soundUtls.playSound(1);
				
			}
		}
    }

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		switch (event) {
        case 1:
        case 2:
        case 3:
        case 11:
        	// Device info is looked up again first, so checkStatus judges the current devInfo.
        	refreshDevInfo();
        	checkStatus(event, obj_handle, devInfo);
			break;
        case 4:
        	refreshDevInfo();
        	checkStatus(event, obj_handle, devInfo);
        	break;
		default:
			break;
		}
		
	}
}
