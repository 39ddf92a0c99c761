package com.galmevo.airplug;

import com.ixnezo.clib.AirPlug;

/**
 * The control tab of a plug whose air conditioner has a panel without a screen (current_pan_type
 * 1) or is driven by the keys the plug learned from its remote (2). WukongTabActivity shows it in
 * place of WuKongActivity (extras handle, ShowTitle). Power, mode, temperature and wind work as
 * there; the learned keys are shown only for the learning type.
 */
public class AirPlugPanelActivity extends WuKongActivity
{
	@Override
	protected boolean isShowLearnKeys(AirPlug ap)
	{
		return super.isShowLearnKeys(ap) && ap.current_pan_type == 2;
	}
}
