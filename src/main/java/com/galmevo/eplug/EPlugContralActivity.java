/*
 * Shows one plug device, found by the "handle" intent extra, and switches it on or off. A click
 * flips the local setState at once, updates the switch image and the next-timer text, and posts
 * powerCtrl to run 600 ms later. powerExecuteTime holds the deadline of the latest click, so only
 * the last click in a burst sends CLib.ClEbCtrlWork. While that deadline is set, refreshData and
 * initView leave setState alone. Events 1801 and 1802, or a failed send, set it back to
 * Long.MAX_VALUE so the device's own on_off is shown again.
 */
package com.galmevo.eplug;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.EPlug;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.devtype.WunengDev;
import com.ixnezo.utils.DevUpgradeRunCheck;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.dialog.CustomDialogInterface;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EPlugContralActivity extends BaseActivity
{
    private Bundle Extras;
    /**
     * Device handle read from the intent extras in onCreate; it stays 0 if there are no extras.
     */
    private int handle = 0;
    private UserInfo user;
    private DevInfo dev;
    private EPlug e_plug;
    private ImageView btn_switch;
    /**
     * State shown on the switch and sent by powerCtrl; it is copied from e_plug.on_off only while
     * no command is pending.
     */
    private boolean setState = false;
    /**
     * Set by the touch callback on each release over the switch: true when the release was in the
     * lower half of the view.
     */
    private boolean clickSaveBtnOnPart = true;

    private SoundUtls soundUtls;

    /**
     * Time after which the pending command may be sent; Long.MAX_VALUE (MAX_LONG) means nothing is
     * pending.
     */
    private long powerExecuteTime = Long.MAX_VALUE;
    private Handler powerClickHandler = new Handler();
    private static final int POWER_DELAY = 600;
    private static final long MAX_LONG = Long.MAX_VALUE;
    private TextView tex_next_time;

    /**
     * The image changes only when the device's type class is a WunengDev; for a null dev or
     * another type the switch keeps its current image.
     */
    private void showPowerBtn(boolean switchOn)
    {
    	WuDev dev_type = null;
		if (dev != null) 
		{
			dev_type = ShareData.getDevTypeCallback().getDevTypeClass(dev);
		}
		if ((dev_type != null) && (dev_type instanceof WunengDev)) 
		{
        	btn_switch.setImageResource(((WunengDev)dev_type).getSwitchImage(switchOn));
        }
    }
    
    /**
     * Does nothing until refreshData has found a device with an eplug, because e_plug is null
     * before that.
     */
    public void onClickPower(View v)
    {
        if(this.e_plug!=null)
        {
            setState = !setState;
            Log.Activity.d("xxxddd set power to "+setState);
            soundUtls.playSound(1);
            showPowerBtn(setState);
            tex_next_time.setText(e_plug.getTimerNextAction(this, setState));
            // send the command after a short delay so quick repeated clicks only send the last state
            powerExecuteTime = Calendar.getInstance().getTime().getTime() + POWER_DELAY;
            powerClickHandler.postDelayed(powerCtrl, POWER_DELAY);
        }
    }

    /**
     * Each click posts its own run, and every run checks the latest deadline. For example, clicks
     * at t=0 and t=400 set the deadline to 600 and then 1000. The run at 600 sees 600<1000 and
     * returns, and the run at 1000 sends the state from the second click.
     */
    private Runnable powerCtrl = new Runnable() 
    {       
        @Override
        public void run() 
        {
        	long now = Calendar.getInstance().getTime().getTime();
        	//有新命令了, 放弃之前的
        	if(now<powerExecuteTime)
        	{
        		return;
        	}
        	Log.Activity.d("xxxddd power execute");
            // Sends the state from the last click. If the call succeeds, powerExecuteTime is not
            // reset here; only events 1801 and 1802 in CallbackHandler clear it.
            if(CLib.ClEbCtrlWork(handle, setState)!=0)
            {
                Log.Activity.e("control power fail\n");
                // Clearing the deadline first lets checkSetState, called inside refreshData,
                // restore setState from the device, so the switch shows the real state again.
                powerExecuteTime = Long.MAX_VALUE;
                refreshData();
            }
            
        }
    };
    
    /**
     * The switch gets both a click listener and a touch listener. Tapping the error status area
     * closes the activity.
     */
    @Override
    protected void initSubView()
    {
        btn_switch = (ImageView)findViewById(R.id.btn_switch);
        tex_next_time=(TextView)findViewById(R.id.e_plug_next_time);
        setSubViewOnClickListener(findViewById(R.id.btn_switch));
        setErrStausClickListener(new View.OnClickListener() 
       	{
			@Override
			public void onClick(View v) 
			{
					finish();
			}
		});
        setSubViewOnTouchListener(findViewById(R.id.btn_switch));
    }
    
    @Override
    protected void baseOnTouchListenerCallBack(View v, MotionEvent motionEvent){
		if(v!=null)
		{
			int resid = v.getId();
			if(resid==R.id.btn_switch)
			{
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) 
				{
					// Example: with a view height of 100 and a release at y=70, 70 > 50, so
					// clickSaveBtnOnPart becomes true.
					float viewHeight = v.getHeight();
					float clickPosV = motionEvent.getY();
					if (clickPosV > viewHeight/2.0f) 
					{
						clickSaveBtnOnPart = true;
					}
					else 
					{
						clickSaveBtnOnPart = false;
					}
				}
			}
		}
	}
    
    @Override
    protected void baseViewOnClickListerCallBack(View v){
		if(v!=null)
		{
			int resid = v.getId();
			if(resid==R.id.btn_switch)
			{
				onClickPower(v);
			}
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.page_contral_plug);
        this.setStatusErrFullScreenEnabled(true);
        
        soundUtls = new SoundUtls();
        soundUtls.initEplugSoundPool(this);
        soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());

        // handle must be set before initTitle, since initTitle calls refreshData, which looks the
        // device up by this handle.
        Extras = getIntent().getExtras();
        if(Extras !=null)
        {
            handle = Extras.getInt("handle", 0);
        }

        // The title is shown when there are no extras or when "ShowTitle" is missing or true.
        setTitleVisibility(Extras == null || Extras.getBoolean("ShowTitle", true));
        
        initTitle();
        addTimeBtn();
    }

    @Override
    protected void onRestart() 
    {
    	super.onRestart();
    	// Reads the sound and vibration settings again each time the activity restarts from the
    	// stopped state.
    	soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
    }

    /**
     * Works with initTitle: while an upgrade is ready and this serial number has not been checked,
     * the title shows the upgrade icon. The first menu opening marks the serial as checked and
     * calls restoreMoreMenu.
     */
    @Override
    public void onclickMoreListener(){
    	DevInfo devInfo = MyUtils.getDevByHandle(handle, isPhoneUser);
    	if (devInfo != null && devInfo.isUpgradeRead()) {
    		if (!DevUpgradeRunCheck.getInstance().findCheckedDev(devInfo.sn)) {
    			DevUpgradeRunCheck.getInstance().addCheckedDev(devInfo.sn);
    			restoreMoreMenu();
			}
		}
    }

    /**
     * The menu is rebuilt on every start, resume and status event. refreshData runs first so that
     * dev and the offline view are current. The reboot entry is added only while the offline view
     * is not visible.
     */
    private void initTitle(){
		List<MoreMenuData> data = new ArrayList<MoreMenuData>();
		refreshData();
		MoreMenuData MenuData;
		final boolean devOperatable = view_dev_offline.getVisibility() != View.VISIBLE;
		MenuData = new MoreMenuData(R.drawable.air_plug_menu_settin, getString(R.string.system_settings));
		data.add(MenuData);
		if (devOperatable) {
			MenuData = new MoreMenuData(R.drawable.more_menu_reboot, getString(R.string.e_plug_sys_dev_reroot));
			data.add(MenuData);
		}
		// 升级
		DevInfo devInfo = MyUtils.getDevByHandle(handle, isPhoneUser);
		if (devInfo != null && devInfo.isUpgradeRead()) {
			MenuData = new MoreMenuData(R.drawable.more_menu_upgrade, getString(R.string.more_menu_upgrade));
			data.add(MenuData);
			if (!DevUpgradeRunCheck.getInstance().findCheckedDev(devInfo.sn)) {
				setMoreMenuDrawable(R.drawable.title_more_menu_upgrade);
			}
		}
		MenuData = new MoreMenuData(R.drawable.air_plug_menu_about, getString(R.string.sys_settings_about));
		data.add(MenuData);
		// Selected items are matched by comparing their text with the same string resources used
		// to build the menu.
		setMoreMenu(true, data, new CustomDialogInterface.OnClickListener() {
			@Override
			public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
				if(item.equals(getString(R.string.sys_settings_about)))
				{
					UIHelper.showEPlugDevAboutPage(EPlugContralActivity.this, handle);
				}
				else if(item.equals(getString(R.string.system_settings)))
				{
					UIHelper.showSystemSettingPage(EPlugContralActivity.this, handle, 3);
                    
				}
				else if(item.equals(getString(R.string.e_plug_sys_dev_reroot)))
				{
					// The device is checked for being online again at click time, because it may
					// have gone offline after the menu was built.
					if(dev!=null && dev.is_online){
						showRebootDialog(dev);
					}else{
						AlertToast.showAlert(EPlugContralActivity.this, getString(R.string.sys_dev_offline));
					}
				}else if(item.equals(getString(R.string.v3_list_back_title))){
					showBindTip=true;
					finish();
				}else if (item.equals(getString(R.string.more_menu_upgrade))) {
					if (dev != null && dev.isUpgradeRead()) {
						// Starts the firmware download and closes this screen.
						dev.upInfo.download();
						finish();
					}
				}
			}
		});
	}
	
	public void showRebootDialog(final DevInfo dev) 
	{
		CustomSlidDialog.msgDevRebootDialog(EPlugContralActivity.this, dev.handle, MyUtils.formatSnShow(dev.sn)).show();
	}

    /**
     * Runs the base class status check for this device, then rebuilds the title menu so its
     * entries match the new state.
     */
    private void checkEplugState(int event){
    	super.checkStatus(event,handle,dev);
    	initTitle();
	}
	
	@Override
    protected void onStart()
    {
        super.onStart();
        refreshData();
        checkEplugState(0);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        refreshData();
        checkEplugState(0);
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        soundUtls.release();
    }

	private void addTimeBtn(){
		addTitleButton(R.drawable.com_title_btn_timer, new View.OnClickListener() 
        {
           public void onClick(View v) 
           {
            	refreshData();
               if(dev!=null && dev.is_online){
                   UIHelper.showEPlugTimerListPage(EPlugContralActivity.this, handle);
               }else{
            	   AlertToast.showAlert(EPlugContralActivity.this, EPlugContralActivity.this.getString(R.string.sys_dev_offline));
               }
           }
       }); 
	}

    /**
     * A phone user looks the device up directly by handle. Otherwise the device is the master
     * device of the user with that handle, and dev keeps its old value if no user is found. e_plug
     * is replaced and the view redrawn only when the device has an eplug.
     */
    public void refreshData()
    {

       if(isPhoneUser)
       {
    	   dev = CLib.DevLookup(handle);
       }
        else
        {
            user = UserManager.sharedUserManager().findUserByHandle(handle);
            if(user!=null)
            {
                dev=user.getMasterDeviceInfo();
            }
        }
        if(dev!=null && dev.eplug!=null)
        {
            setTitle(getString(R.string.qp_control_title));
            this.e_plug=dev.eplug;
            Log.Activity.d("refresh , plug onoff = "+dev.eplug.on_off+"  subtype = "+dev.sub_type+"  exttype "+dev.ext_type);

            initView();
        }

    }

    /**
     * Returns true, after copying the device's on_off into setState, only when no command is
     * pending. While a command is pending it returns false, so a refresh does not undo the click
     * the user just made.
     */
    private boolean checkSetState(){
    	boolean isNotSet=false;
    	if(powerExecuteTime!= MAX_LONG){
    		isNotSet=false;
    	}else{
    		isNotSet=true;
    		setState=e_plug.on_off;
    	}
    	return isNotSet;
    }
    private void initView()
    {
    	String title="";
        if(dev!=null)
        {
        	title=dev.getShowNickorName();
        }else{
        	 title=getString(R.string.slave_101);
        }
        setTitle(title);
        if(e_plug!=null){
        	// The timer text and switch image come from the device only when no command is
        	// pending; otherwise the values set by onClickPower stay on screen.
        	if(checkSetState()) 
            {
            	tex_next_time.setText(e_plug.getTimerNextAction(this, dev));
            	showPowerBtn(setState);
            }
        }
        
       
       
    }


    @Override
    public void CallbackHandler(int event,int obj_handle,int callback_handle)
    {
        Log.CLib.i(String.format("----Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d",event,obj_handle,callback_handle));
        super.CallbackHandler(event, obj_handle, callback_handle);
        Log.Annotation.e("---Recv a Handle  mesage, event = " + event);
        // Events 1, 2, 3, 4 and 11 refresh the view for any device, but the status check runs only
        // for this screen's handle. Events 1801 and 1802 end the pending-command window, and 1802
        // also shows a failure toast.
        switch (event)
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 11:
            {
                refreshData();
                if(obj_handle==this.handle)
                {
                    checkEplugState(event);
                }
            }
                break;
            case 1801:
            {
                powerExecuteTime = Long.MAX_VALUE;
            }
            break;
            case 1802:
            {
                powerExecuteTime = Long.MAX_VALUE;
                AlertToast.showAlert(this, getString(R.string.common_fail));
            }
            break;

        default:
            break;
        }
    }

}
