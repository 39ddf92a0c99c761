package com.ixnezo.clib;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixnezo.devtype.WuDev;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.PhoneHandleDevUpgrade;
import com.ixnezo.view.AlertToast;
import com.galmevo.airplug.R;

/**
 * One device as the library reports it. For a device login the master device's handle is the
 * login's UserInfo.UserHandle. The type blocks (airPlug, eplug, com_udp_info, ...) are filled
 * only for devices of that kind.
 */
public class DevInfo
{
	/** run modes of a device found on the LAN (LanDevInfo.dev_run_mode): 0 unknown, 1 master,
	 * 2 slave, 3 independent */
	public static final int DR_MODE_MASTER = 1;
	public static final int DR_MODE_INDPD = 3;

	public int handle;
	public long sn;
	public int sub_type;
	public int ext_type;
	public String name;
	public String nickname;
	public String password;
	public String vendor_id;
	public boolean is_login;
	public boolean is_online;
	public int last_err;
	public boolean has_ir;
	public boolean is_slave;

	/** objects (slaves) under this device; num_objs of them are used */
	public Obj[] objs;
	public int num_objs;
	public int num_slave;
	public int idx_slave;

	public AirPlug airPlug;
	public EPlug eplug;
	public CommUdpInfo com_udp_info;
	public Object waterHeaterA9;
	public Object airHeaterYcyt;

	/** kept by the app, not the library */
	public PhoneHandleDevUpgrade upInfo;
	public int unreadLogs;
	public LanDevInfo la_info;

	public static String getUUID(Context ctx)
	{
		return MyUtils.getUUID(ctx);
	}

	/**
	 * True when the device's type is known: the library reports 0, 255 or 65535 before it is.
	 */
	public boolean isTypeValid()
	{
		return sub_type != 0 && sub_type != WuDev.UNKOWN_SUBTYPE_FF && sub_type != WuDev.INVALID_SUBTYPE;
	}

	/**
	 * True when an upgrade can be downloaded for the device now.
	 */
	public boolean isUpgradeRead()
	{
		return upInfo != null && upInfo.getCurrentStatus() == 0;
	}

	/**
	 * A device that logs in with its own SN and password can change that password; a slave
	 * cannot.
	 */
	public boolean isSupportChangePwd()
	{
		return !is_slave;
	}

	/**
	 * The nickname, or the formatted SN when the device has none.
	 */
	public String getShowNickorName()
	{
		if (!TextUtils.isEmpty(nickname))
			return nickname;
		return MyUtils.formatSnShow(sn);
	}

	/**
	 * The nickname, or the device type's name with the SN's last digits.
	 */
	public String getShowName()
	{
		return WuDev.getWuDevName(this);
	}

	/**
	 * True when the device with this handle is logged in and online; otherwise shows that it is
	 * offline and gives false.
	 */
	public static boolean checkLoginType(int handle, Activity activity, Context ctx)
	{
		boolean isPhoneUser = Config.getInstance(ctx).getAirPlugIsPhoneUser();
		DevInfo dev = WuDev.getDevInfo(isPhoneUser, handle);
		if (dev != null && dev.is_login && dev.is_online)
			return true;
		AlertToast.showAlert(activity, ctx.getString(R.string.sys_dev_offline));
		return false;
	}
}
