/*
 * Sets app-wide options when the device type is set: guide off, config V3 and privacy policy on,
 * then BimarTypeHelper registered and its setConfig applied.
 */
package com.galmevo.bimar;

import com.ixnezo.devtype.ShareData;
import com.ixnezo.utils.Config;
import com.galmevo.airplug.CLibApplication;

public class BimarApplication extends CLibApplication {
	
		@Override
		protected void OnSetAppDevType() {
			Config.getInstance(this).setShowGuide(false);
			// AirPlug config
			Config.getInstance(this).airplug_vendorid = "";
			Config.getInstance(this).is_support_config_V3 = true;
			Config.getInstance(this).is_support_show_privacy_policy = true;
			
			ShareData.setDevTypeCallback(new BimarTypeHelper());
			ShareData.getDevTypeCallback().setConfig();
		}

}
