/*
 * Lets the user send a device, chosen by the intent's "handle", a new Wi-Fi network: the SSID the
 * phone is currently joined to plus a password typed on screen. onCreate finishes early when phone
 * Wi-Fi is off or the network is 5 GHz; otherwise it reads the current SSID both as text and as
 * raw bytes and looks up the device. The change button sends directly, or after a confirmation
 * dialog when the password is empty. The result comes back through CallbackHandler, which closes
 * the page on one event and reports failure on another.
 */
package com.galmevo.airplug;

import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.ViewUtils;
import com.ixnezo.utils.WifiConnect;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

public class DeviceWifiChangeActivity extends BaseActivity
{
	private EditText edtPwd;
	private TextView txtSsid;
	private Button btnChange;
	private ImageView imgWifi;
	
	/**
	 * Device record for handle; it may stay null when no matching user is found, and is passed as
	 * is to checkStatus.
	 */
	private DevInfo dev;
	
	private String ssid;
	/**
	 * SSID octets as reported by the phone; sendCmd prefers them over ssid whenever they are
	 * non-empty.
	 */
	private byte[] rawSsid;
	private String pwd;
	
	private UserManager  userManager; 
	private WifiConnect wifiConnect;
	private int handle;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_reset_ssid);
		setTitle(getString(R.string.page_dev_reset_device_wifi));
		
		// 0 when the extra is missing.
		handle = getIntent().getIntExtra("handle", 0 );
		
		wifiConnect = new WifiConnect(getApplicationContext());
		if (wifiConnect.checkState() != WifiManager.WIFI_STATE_ENABLED) {
			AlertToast.showAlert(this, getString(R.string.check_wifi));
			this.finish();
			return;
		}
		
		// Both forms are read once here and read again by setTxtSsid, which also updates the
		// label.
		rawSsid = wifiConnect.getOctetSSid();
		ssid = wifiConnect.getSSID();
		if (wifiConnect.isIn5GFreq(ssid)) {
			AlertToast.showAlert(this,getString(R.string.remind_content3));
			this.finish();
			return;
		}
		
		userManager = UserManager.sharedUserManager();
		// Writes to txtSsid, which is only bound in initSubView, so that must already have run.
		setTxtSsid();
		refreshDev();
	}

    @Override
    protected void onStart()
    {
        super.onStart();
        // Rechecks device status each time the page becomes visible, with event 0 and the dev
        // found so far.
        checkStatus(0, handle, dev);
    }
    
    private void refreshDev() {
        // Phone users look the device up directly; other accounts take the master device of the
        // user that owns handle, and dev is left unchanged when no user matches.
        if (isPhoneUser) {
            dev = CLib.DevLookup(handle);
        } else {
            UserInfo userInfo = userManager.findUserByHandle(handle);
            if (userInfo != null) {
                dev = userInfo.getMasterDeviceInfo();
            }
        }
    }
	
	@Override
	protected void initSubView() 
	{
	    super.initSubView();
        imgWifi = (ImageView) findViewById(R.id.imgv_reset_ssid);
        txtSsid = (TextView) findViewById(R.id.txtv_ssid);
        edtPwd = (EditText) findViewById(R.id.edt_pwd);
        btnChange = (Button) findViewById(R.id.btn_change);
        
        AppStyleManager.setEditTextStyle(this, edtPwd);
        AppStyleManager.setBtnClickSelectorStyle(this, btnChange);
        
		imgWifi.setColorFilter(main_color);
		// Circle outline in the theme color around the tinted image, which also works as the SSID
		// refresh button.
		imgWifi.setBackgroundDrawable(ViewUtils.buildShapeStrokeCircleDrawable(main_color, 0, 2));
		
		setSubViewOnClickListener(btnChange);
		setSubViewOnClickListener(imgWifi);
	}

	private void setTxtSsid()
	{
	    // Does nothing while Wi-Fi is off, so the label and both SSID fields keep their old
	    // values.
	    if (wifiConnect.checkState() == WifiManager.WIFI_STATE_ENABLED) 
	    {
	        String newSsid = wifiConnect.getSSID();
	        // A null SSID or the literal text "NULL" is ignored and leaves the previous values in
	        // place.
	        if (newSsid != null && !newSsid.equals("NULL")) {
	            // A 5 GHz network is rejected here as well; the previous SSID is kept.
	            if (wifiConnect.isIn5GFreq(newSsid)) {
	                AlertToast.showAlert(this, getString(R.string.remind_content3));
	                return;
	            }
	            ssid = newSsid;
	            rawSsid = wifiConnect.getOctetSSid();
	            txtSsid.setText(ssid);
	        }
	    }
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) 
	{
	    super.baseViewOnClickListerCallBack(v);
	    switch (v.getId())
	    {
            case R.id.btn_change:
                onClickChange();
                break;
                
            case R.id.imgv_reset_ssid:
                refreshSSID();
                break;
                
            default:
                break;
        }
	}
	
	private void refreshSSID() {
	    setTxtSsid();
	}
	
	private void onClickChange()
	{
	    pwd = edtPwd.getText().toString();
		// The keyboard is hidden before any dialog opens over the form.
		ViewUtils.tryHideSoftInput(this, this.getCurrentFocus());
		
		// An empty password is allowed, but only after the user confirms it in a dialog.
		if (TextUtils.isEmpty(pwd)) {
				showWifiPwdConfirDialog();
		}else {
			sendCmd();
		}
		
	}
	
	private void showWifiPwdConfirDialog(){
		View view=getLayout(R.layout.pop_tips_nopwd);
		TextView txt_ssid = (TextView)view.findViewById(R.id.txt_nopwd_tip1);
		txt_ssid.setText(ssid);
		
        final CustomSlidDialog cDialog = CustomSlidDialog.msgDefualtDialog(this);
        // Dialog height is four 56 dp rows, converted to pixels.
        cDialog.setDialogRealHeight(ScreenUtil.dp2px(this, 56) * 4);
        cDialog.setCancelable(true);
        cDialog.setTitle(getString(R.string.smart_config_mode_change));
        cDialog.setCanceledOnTouchOutside(true);
        cDialog.setContentView(view);
        // The positive button sends with the empty password and closes the dialog; the negative
        // one only closes it, and nothing is sent.
        cDialog.setPositiveButton(getString(R.string.smart_config_null_pwd_positive), new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                sendCmd();
                cDialog.dismiss();
            }
        });
        cDialog.setNegativeButton(getString(R.string.smart_config_null_pwd_negtivie), new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                cDialog.dismiss();
            }
        });
        cDialog.show();
	}
	
	private void showComfirDialog()
	{
	    // Confirmation variant whose OK button sends the command; the cancel button gets no
	    // listener.
	    new CustomDialog(this)
                .setTitle(getString(R.string.warn))
                .setMessage(getString(R.string.slave_resetwifi_sure))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.common_ok),
                        new CustomDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(CustomDialogInterface dialog, int which, CharSequence item) 
                            {
                                sendCmd();
                            }
                        })
                .setNegativeButton(getString(R.string.slave_reboot_cancel), null).show();
	}
	
	private void sendCmd() 
	{
	    int ret;
        // Raw octets are sent when available; the string form is used only when they are null or
        // empty.
        if (rawSsid != null && rawSsid.length >0 ) {
            ret = CLib.ClResetDevWifiRaw(handle, rawSsid, pwd);
        } else {
            ret = CLib.ClResetDevWifi(handle, ssid, pwd);
        }
	    // A non-zero return is shown at once as an error; with zero nothing is shown here, and the
	    // success message comes only from CallbackHandler.
	    if(ret !=0)
	    {
	        CLib.showRSErro(getBaseContext(), ret);
	    }
	}

	@Override
	protected void CallbackHandler(int event,int obj_handle,int err_no) 
	{
		super.CallbackHandler(event, obj_handle, err_no);
		// Events for other handles are ignored once the base class has handled them.
		if(handle == obj_handle)
		{
		    switch(event)
            {
                // This event shows the success text and closes the page; 1298 shows the failure
                // text and keeps the form open for another try.
                case 1297:
                	AlertToast.showAlert(this, getString(R.string.common_success));
	            	finish();
	            	break;
                case 1298:
                	AlertToast.showAlert(this, getString(R.string.common_changewifi_failed));
	            	break;
	            // The device record is looked up again before the status check, so the check sees
	            // current data.
	            case 4:
	                refreshDev();
	                checkStatus(event, obj_handle, dev);
	                break;
	            default:
	                break;
            }
		}

	}
}
