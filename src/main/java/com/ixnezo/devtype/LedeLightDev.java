package com.ixnezo.devtype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.LedeLampInfo;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;
import com.galmevo.ledelight.LedeScenceActivity;

import java.util.ArrayList;

/**
 * LED lamps: the live state is a LedeLampInfo in com_udp_info.device_info, and commands go
 * through LedeLampInfo.LEDECtrState. The device list plays the e-plug sounds for them.
 */
public class LedeLightDev extends WuDev {

	public LedeLightDev(int[] devTypes, ArrayList<String> prdIds) {
		super(devTypes, prdIds);
	}

	public LedeLightDev(int[] devTypes, int[][] serverTypes, ArrayList<String> prdIds) {
		super(devTypes, serverTypes, prdIds);
	}

	@Override
	public LedeLampInfo getSubDevInfo(DevInfo dev) {
		Object obj = super.getSubDevInfo(dev);
		return (obj instanceof LedeLampInfo) ? (LedeLampInfo) obj : null;
	}

	@Override
	public boolean checkData(DevInfo dev) {
		return getSubDevInfo(dev) != null;
	}

	@Override
	public int getGroupTitleRid() {
		return R.string.lede_panel_title;
	}

	@Override
	public int getDevIconRid() {
		return R.drawable.img_lede_list_icon;
	}

	@Override
	public int getUpgradeTipRid() {
		return R.string.v3_dev_upgrate_desc;
	}

	@Override
	public int getDevListTabColorRid() {
		return R.color.main_color;
	}

	@Override
	public void gotoControlPage(BaseActivity curActivity, Bundle b) {
		Intent intent = new Intent();
		intent.putExtras(b);
		intent.setClass(curActivity, LedeScenceActivity.class);
		curActivity.startActivity(intent);
	}

	@Override
	public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b) {
	}

	@Override
	public SpannableStringBuilder getDevDescTextAndColor(Context ctx, DevInfo dev) {
		SpannableStringBuilder buffer = super.getDevDescTextAndColor(ctx, dev);
		if (buffer == null) {
			String text = getDevDescText(ctx, dev);
			buffer = new SpannableStringBuilder(text);
			buffer.setSpan(new ForegroundColorSpan(getDevDescColor(ctx, dev)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return buffer;
	}

	/**
	 * Warning colour for no network or a login error (1 to 14), green for a lamp that is on,
	 * else gray.
	 */
	@Override
	public int getDevDescColor(Context ctx, DevInfo dev) {
		if (SystemInfo.getInstance().netState == -1 || (dev.last_err != 0 && dev.last_err <= 14))
			return ctx.getResources().getColor(R.color.air_plug_list_statu_warn);
		if (dev.is_login && dev.is_online && getPowerStat(dev) == POWER_SWITCH_STAT_ON)
			return ctx.getResources().getColor(R.color.green);
		return ctx.getResources().getColor(R.color.read_gray);
	}

	// 0: on, 1: off, 2: unknown
	@Override
	public int getPowerStat(DevInfo dev) {
		LedeLampInfo lamp = getSubDevInfo(dev);
		if (lamp == null)
			return POWER_SWITCH_STAT_NA;
		return lamp.onoff ? POWER_SWITCH_STAT_ON : POWER_SWITCH_STAT_OFF;
	}

	/**
	 * Sends the lamp's current state with the power changed, as the scene page does; true when
	 * the library accepts it.
	 */
	@Override
	public boolean setPower(DevInfo dev, boolean onoff) {
		LedeLampInfo lamp = getSubDevInfo(dev);
		if (lamp == null)
			return false;
		lamp.onoff = onoff;
		return lamp.LEDECtrState(dev.handle) == 0;
	}
}
