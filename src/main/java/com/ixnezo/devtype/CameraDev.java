package com.ixnezo.devtype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.CameraListActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.Video003YTabActivity;

import java.util.ArrayList;

/**
 * Camera devices. A camera has no power switch; its reboot and video actions go to the slave at
 * idx_slave (see the device list).
 */
public class CameraDev extends WuDev {

	public CameraDev(int[] devTypes, ArrayList<String> prdIds) {
		super(devTypes, prdIds);
	}

	public CameraDev(int[] devTypes, int[][] serverTypes, ArrayList<String> prdIds) {
		super(devTypes, serverTypes, prdIds);
	}

	@Override
	public int getGroupTitleRid() {
		return R.string.slave_003;
	}

	@Override
	public int getDevIconRid() {
		return R.drawable.device_camera;
	}

	@Override
	public int getUpgradeTipRid() {
		return R.string.v3_dev_upgrate_desc;
	}

	@Override
	public int getDevListTabColorRid() {
		return R.color.main_color;
	}

	/**
	 * The camera pages work from the device itself, so any device will do.
	 */
	@Override
	public boolean checkData(DevInfo dev) {
		return dev != null;
	}

	/**
	 * A camera with infrared opens its tab page; one without opens the host camera list.
	 */
	@Override
	public void gotoControlPage(BaseActivity curActivity, Bundle b) {
		Intent intent = new Intent();
		DevInfo dev = getDevInfo(curActivity.isPhoneUser, b.getInt("handle", 0));
		if (dev != null && dev.has_ir) {
			intent.setClass(curActivity, Video003YTabActivity.class);
		} else {
			b.putBoolean("isHostCamera", true);
			intent.setClass(curActivity, CameraListActivity.class);
		}
		intent.putExtras(b);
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
	 * Warning colour for no network or a login error (1 to 14), green when online, else gray.
	 */
	@Override
	public int getDevDescColor(Context ctx, DevInfo dev) {
		if (SystemInfo.getInstance().netState == -1 || (dev.last_err != 0 && dev.last_err <= 14))
			return ctx.getResources().getColor(R.color.air_plug_list_statu_warn);
		if (dev.is_login && dev.is_online)
			return ctx.getResources().getColor(R.color.green);
		return ctx.getResources().getColor(R.color.read_gray);
	}

	@Override
	public int getPowerStat(DevInfo dev) {
		return POWER_SWITCH_STAT_NA;
	}

	@Override
	public boolean isSupportSetPower() {
		return false;
	}

	@Override
	public boolean setPower(DevInfo dev, boolean onoff) {
		return false;
	}
}
