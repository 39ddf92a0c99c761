package com.ixnezo.clib;

import com.galmevo.airplug.CLibApplication;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.PhoneHandleDevUpgrade;

/**
 * A login. For a device login username is the device's SN and dev[0] is the device (its handle is
 * UserHandle); a phone user's login holds all the devices of the account. The local_* fields are
 * what the app saved for a device login before the library reported the device.
 */
public class UserInfo
{
	public static final int USER_TYPE_DEV = 0;
	public static final int USER_TYPE_PHONE = 1;

	/** ClUserLogin flags */
	public static final int LOGIN_FLAG_NONE = 0;
	/** the login takes part in linkage configuration */
	public static final int LOGIN_FLAG_LA = 1;

	public String username;
	public String password;
	public int UserHandle;
	public boolean is_login;
	public boolean is_phone_user;
	public int last_err;
	public String vendor_id;

	public DevInfo[] dev;
	public int num_dev;

	public long local_devsn;
	public int local_devtype = 255;
	public int local_devExtType = 255;
	public String local_nickname;

	/**
	 * The login's first device, or null before the library reported it.
	 */
	public DevInfo getMasterDeviceInfo()
	{
		if (dev != null && dev.length > 0)
			return dev[0];
		return null;
	}

	public int getUserType()
	{
		return is_phone_user ? USER_TYPE_PHONE : USER_TYPE_DEV;
	}

	public boolean nameIsSn()
	{
		return username != null && MyUtils.isSn(username);
	}

	/**
	 * The SN of the login's device: the reported device's, else the saved one, else the user
	 * name read as a number (0 when it is none).
	 */
	public long lookupUserDevSn()
	{
		DevInfo master = getMasterDeviceInfo();
		if (master != null && master.sn != 0)
			return master.sn;
		if (local_devsn != 0)
			return local_devsn;
		try
		{
			return Long.parseLong(username);
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * The device that is, or holds the object with, this handle; null when none does.
	 */
	public DevInfo findDevInfoByObjHandle(int obj_handle)
	{
		if (dev == null)
			return null;
		for (DevInfo d : dev)
		{
			if (d == null)
				continue;
			if (d.handle == obj_handle)
				return d;
			if (d.objs != null)
			{
				for (Obj o : d.objs)
				{
					if (o != null && o.handle == obj_handle)
						return d;
				}
			}
		}
		return null;
	}

	/**
	 * Points every object back at the device it belongs to.
	 */
	public void resetAllSubObjectInfo()
	{
		if (dev == null)
			return;
		for (DevInfo d : dev)
		{
			if (d == null || d.objs == null)
				continue;
			for (int i = 0; i < d.num_objs && i < d.objs.length; i++)
			{
				if (d.objs[i] != null)
					d.objs[i].dev_info = d;
			}
		}
	}

	/**
	 * This is a new snapshot of old (same UserHandle) taken after event: keeps what only the app
	 * holds (the saved device data, the upgrade state and unread logs of each device) and saves
	 * the reported device's SN and types as the local ones.
	 */
	public void updateInfoByOldInfo(int event, UserInfo old)
	{
		if (old == null)
			return;
		if (password == null)
			password = old.password;
		local_devsn = old.local_devsn;
		local_devtype = old.local_devtype;
		local_devExtType = old.local_devExtType;
		local_nickname = old.local_nickname;
		if (vendor_id == null)
			vendor_id = old.vendor_id;

		if (dev != null)
		{
			for (DevInfo d : dev)
			{
				if (d == null)
					continue;
				DevInfo od = old.findDevInfoByObjHandle(d.handle);
				if (od != null && od.handle == d.handle)
				{
					d.unreadLogs = od.unreadLogs;
					if (d.la_info == null)
						d.la_info = od.la_info;
					if (od.upInfo != null)
					{
						od.upInfo.refreshUpInfo(d);
						d.upInfo = od.upInfo;
					}
				}
				if (d.upInfo == null && CLibApplication.getAppContext() != null)
					d.upInfo = new PhoneHandleDevUpgrade(CLibApplication.getAppContext(), d);
			}
		}

		DevInfo master = getMasterDeviceInfo();
		if (master != null)
		{
			if (master.sn != 0)
				local_devsn = master.sn;
			if (master.sub_type != 255 && master.isTypeValid())
				local_devtype = master.sub_type;
			if (master.ext_type != 255 && master.isTypeValid())
				local_devExtType = master.ext_type;
		}
	}

	/**
	 * Logs in with username and password. The library sets UserHandle at once (keeping it when
	 * the user is logged in already) and reports the result with events: 3 ok, 11 failed with
	 * last_err. Returns 0.
	 */
	public int login()
	{
		CLib.ClUserLogin(this, username, password, LOGIN_FLAG_LA);
		return 0;
	}

	/**
	 * Logs in without taking part in linkage configuration.
	 */
	public int disLinkageConfigLogin()
	{
		CLib.ClUserLogin(this, username, password, LOGIN_FLAG_NONE);
		return 0;
	}

	/**
	 * Logs in again with the same name and password.
	 */
	public int reLogin()
	{
		if (UserHandle == 0)
			return login();
		return CLib.ClUserRelogin(UserHandle);
	}

	/**
	 * Logs in again with a new password.
	 */
	public int newPasswordLogin(String new_password)
	{
		password = new_password;
		if (UserHandle == 0)
			return login();
		return CLib.ClUserNewPasswordLogin(UserHandle, new_password);
	}

	/**
	 * Logs in whatever the library holds for this user (used when the service starts): the
	 * library keeps a known login's handle and creates a login for an unknown one.
	 */
	public void forceLogin()
	{
		login();
	}

	/**
	 * Ends the login.
	 * @param latch_flag why: 1 when the user is being removed
	 */
	public void logout(byte latch_flag)
	{
		if (UserHandle != 0)
			CLib.ClUserLogout(UserHandle);
		is_login = false;
	}
}
