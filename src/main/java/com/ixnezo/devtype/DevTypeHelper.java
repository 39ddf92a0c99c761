package com.ixnezo.devtype;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The app's device type registry. A subclass registers one WuDev per supported type in its
 * constructor (wuDevs.add); every lookup by (sub_type, ext_type), device, handle or class goes to
 * the first registered WuDev that claims it. A type nobody registered is unsupported: the lookups
 * give null, or the unknown-device entry when the subclass called addUnkownDev().
 */
public abstract class DevTypeHelper {

	/** Registered types, in registration order; the device list shows their groups in this order. */
	protected ArrayList<WuDev> wuDevs = new ArrayList<WuDev>();
	/** Set by addUnkownDev(): answers for every type that no registered WuDev claims. */
	protected WuDev unkownDev = null;
	/**
	 * Holds the devices of no registered type while AddLocalDev groups them, and gives them the
	 * generic status texts. It is only returned by the lookups once addUnkownDev() made it the
	 * unknown-device entry.
	 */
	private final UnkownDev noTypeDev = new UnkownDev();

	/**
	 * Hook run by the application right after registering this helper.
	 */
	public abstract void setConfig();

	/**
	 * Registers the unknown-device entry, so that devices of an unregistered type still resolve
	 * to a WuDev (generic texts, no control page). They stay unsupported.
	 */
	protected void addUnkownDev()
	{
		unkownDev = noTypeDev;
	}

	private WuDev findRegistered(int subType, int extType, String sn)
	{
		for(WuDev wuDev : wuDevs)
		{
			if(wuDev.isMyDev(subType, extType, sn))
				return wuDev;
		}
		return null;
	}

	public WuDev getDevTypeClass(int subType, int extType)
	{
		WuDev wuDev = findRegistered(subType, extType, null);
		return wuDev != null ? wuDev : unkownDev;
	}

	/**
	 * sub_type 0 is matched by the SN prefix, so the device's SN (12 digits) is passed along.
	 */
	public WuDev getDevTypeClass(DevInfo dev)
	{
		if(dev == null)
			return null;
		WuDev wuDev = findRegistered(dev.sub_type, dev.ext_type, MyUtils.FormatSn(dev.sn));
		return wuDev != null ? wuDev : unkownDev;
	}

	/**
	 * handle is either a slave (object) handle or a device/user handle: a slave gives its own
	 * type, anything else the type of the device behind the handle. Null when nothing is found.
	 */
	public WuDev getDevTypeClass(int handle)
	{
		if(MyUtils.isObjHandle(handle))
		{
			Obj obj = UserManager.sharedUserManager().findObjectByHandle(handle);
			if(obj == null)
				obj = CLib.ObjLookupByHandle(handle);
			if(obj instanceof Slave)
				return getDevTypeClass(((Slave)obj).dev_type, ((Slave)obj).ext_type);
			return null;
		}
		DevInfo dev = null;
		UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
		if(user != null)
			dev = user.getMasterDeviceInfo();
		if(dev == null)
			dev = CLib.DevLookup(handle);
		return getDevTypeClass(dev);
	}

	/**
	 * The registered WuDev of exactly this class, or null.
	 */
	public WuDev getDevTypeClass(Class devType)
	{
		for(WuDev wuDev : wuDevs)
		{
			if(wuDev.getClass() == devType)
				return wuDev;
		}
		if(unkownDev != null && unkownDev.getClass() == devType)
			return unkownDev;
		return null;
	}

	/**
	 * The registered types merged by sub type, for CLib.ClSetSupportDevType. getExtTypes() gives
	 * the ext types of each entry, in the same order; ANY_EXTTYPE stands for all of them.
	 */
	public int[] getSubTypes()
	{
		Map<Integer, LinkedHashSet<Integer>> types = collectTypes();
		int[] subTypes = new int[types.size()];
		int i = 0;
		for(Integer subType : types.keySet())
			subTypes[i++] = subType;
		return subTypes;
	}

	public int[][] getExtTypes()
	{
		Map<Integer, LinkedHashSet<Integer>> types = collectTypes();
		int[][] extTypes = new int[types.size()][];
		int i = 0;
		for(LinkedHashSet<Integer> exts : types.values())
		{
			// A sub type that accepts every ext type is sent as that alone.
			if(exts.contains(WuDev.ANY_EXTTYPE))
				extTypes[i] = new int[] {WuDev.ANY_EXTTYPE};
			else
			{
				extTypes[i] = new int[exts.size()];
				int j = 0;
				for(Integer ext : exts)
					extTypes[i][j++] = ext;
			}
			i++;
		}
		return extTypes;
	}

	private Map<Integer, LinkedHashSet<Integer>> collectTypes()
	{
		Map<Integer, LinkedHashSet<Integer>> types = new LinkedHashMap<Integer, LinkedHashSet<Integer>>();
		for(WuDev wuDev : wuDevs)
		{
			if(wuDev.subTypes == null)
				continue;
			for(int i = 0; i < wuDev.subTypes.length; i++)
			{
				LinkedHashSet<Integer> exts = types.get(wuDev.subTypes[i]);
				if(exts == null)
				{
					exts = new LinkedHashSet<Integer>();
					types.put(wuDev.subTypes[i], exts);
				}
				// Without an ext table the sub type alone decides, as in WuDev.isMyDev.
				if(wuDev.extTypes == null)
					exts.add(WuDev.ANY_EXTTYPE);
				else
				{
					for(int ext : wuDev.extTypes[i])
						exts.add(ext);
				}
			}
		}
		return types;
	}

	/**
	 * True only for a type a registered WuDev claims; the unknown-device entry supports nothing.
	 */
	public boolean isSupportDev(int subType, int extType)
	{
		return findRegistered(subType, extType, null) != null;
	}

	public boolean isUnkownDev(DevInfo dev)
	{
		WuDev wuDev = getDevTypeClass(dev);
		return wuDev == null || wuDev == unkownDev;
	}

	/**
	 * Whether the device's data is there for its control page.
	 */
	public boolean checkDevData(DevInfo dev)
	{
		if(isUnkownDev(dev))
			return false;
		return getDevTypeClass(dev).checkData(dev);
	}

	/**
	 * Opens the control page of the type; an unregistered type opens nothing.
	 */
	public void gotoControlPage(int subType, int extType, BaseActivity curActivity, Bundle b)
	{
		WuDev wuDev = getDevTypeClass(subType, extType);
		if(wuDev != null)
			wuDev.gotoControlPage(curActivity, b);
	}

	public Class<?> getHistoryActivity(int subType, int extType)
	{
		WuDev wuDev = getDevTypeClass(subType, extType);
		return wuDev != null ? wuDev.getHistoryActivity() : null;
	}

	/** The device's type, or the generic one for a device of no registered type. */
	private WuDev getDevTypeOrGeneric(DevInfo dev)
	{
		WuDev wuDev = getDevTypeClass(dev);
		return wuDev != null ? wuDev : noTypeDev;
	}

	public String getDevDescText(Context ctx, DevInfo dev)
	{
		return getDevTypeOrGeneric(dev).getDevDescText(ctx, dev);
	}

	public SpannableStringBuilder getDevDescTextAndColor(Context ctx, DevInfo dev)
	{
		return getDevTypeOrGeneric(dev).getDevDescTextAndColor(ctx, dev);
	}

	/**
	 * The list icon of the type; 0 when the type has none or is not registered.
	 */
	public int getDevIcon(int subType, int extType)
	{
		WuDev wuDev = getDevTypeClass(subType, extType);
		return wuDev != null ? wuDev.getDevIconRid() : 0;
	}

	/**
	 * String id naming the type of a scanned device.
	 */
	public int getScanTextRid(int subType, int extType)
	{
		WuDev wuDev = getDevTypeClass(subType, extType);
		return wuDev != null ? wuDev.getScanDevDescRid() : noTypeDev.getScanDevDescRid();
	}

	/**
	 * String id of the upgrade item in the device's menu.
	 */
	public int getUpgradeTip(int subType, int extType)
	{
		WuDev wuDev = getDevTypeClass(subType, extType);
		return wuDev != null ? wuDev.getUpgradeTipRid() : noTypeDev.getUpgradeTipRid();
	}

	/**
	 * The type of a saved login: its master device when the library has one, else the types saved
	 * with it (also in place of a 255 the device reports), as the device list does.
	 */
	private WuDev getUserDevType(UserInfo user)
	{
		DevInfo dev = user.getMasterDeviceInfo();
		int subType = (dev != null) ? dev.sub_type : user.local_devtype;
		int extType = (dev != null) ? dev.ext_type : user.local_devExtType;
		long sn = (dev != null) ? dev.sn : user.local_devsn;
		if(subType == WuDev.UNKOWN_SUBTYPE_FF && user.local_devtype != WuDev.UNKOWN_SUBTYPE_FF)
			subType = user.local_devtype;
		if(extType == WuDev.UNKOWN_EXTTYPE && user.local_devExtType != WuDev.UNKOWN_EXTTYPE)
			extType = user.local_devExtType;
		if(sn == 0)
		{
			try {
				sn = Long.valueOf(user.username);
			} catch (NumberFormatException e) {
				// The user name is not an SN.
			}
		}
		return findRegistered(subType, extType, MyUtils.FormatSn(sn));
	}

	/**
	 * Fills the device list: one group per registered type that has saved logins (types sharing a
	 * group title share the group), in registration order, then one group for the logins of no
	 * registered type. groups gets the titles and children the logins, always at the same index.
	 */
	public void AddLocalDev(Context ctx, List<UserInfo> users, List<String> groups, List<List<UserInfo>> children)
	{
		for(WuDev wuDev : wuDevs)
			wuDev.clearDev();
		noTypeDev.clearDev();
		if(users != null)
		{
			for(UserInfo user : users)
			{
				if(user == null)
					continue;
				WuDev wuDev = getUserDevType(user);
				if(wuDev == null)
					wuDev = noTypeDev;
				wuDev.addDev(user);
			}
		}
		ArrayList<WuDev> all = new ArrayList<WuDev>(wuDevs);
		all.add(noTypeDev);
		for(WuDev wuDev : all)
		{
			ArrayList<UserInfo> typeUsers = wuDev.getLocalUsers();
			if(typeUsers == null)
				continue;
			String title = ctx.getString(wuDev.getGroupTitleRid());
			int index = groups.indexOf(title);
			if(index >= 0)
				children.get(index).addAll(typeUsers);
			else
			{
				groups.add(title);
				children.add(typeUsers);
			}
		}
	}

	/**
	 * A device whose type the app does not know: generic status texts, no icon, no power, no
	 * control page.
	 */
	static class UnkownDev extends WuDev {

		UnkownDev()
		{
			super(new int[] {UNKOWN_SUBTYPE_FF}, new int[][] {{ANY_EXTTYPE}}, null);
		}

		@Override
		public boolean checkData(DevInfo dev)
		{
			return false;
		}

		@Override
		public int getDevIconRid()
		{
			return 0;
		}

		@Override
		public int getUpgradeTipRid()
		{
			return R.string.v3_dev_upgrate_desc;
		}

		@Override
		public int getDevListTabColorRid()
		{
			return R.color.main_color;
		}

		@Override
		public SpannableStringBuilder getDevDescTextAndColor(Context ctx, DevInfo dev)
		{
			SpannableStringBuilder buffer = super.getDevDescTextAndColor(ctx, dev);
			if(buffer == null)
			{
				String text = getDevDescText(ctx, dev);
				buffer = new SpannableStringBuilder(text);
				buffer.setSpan(new ForegroundColorSpan(getDevDescColor(ctx, dev)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return buffer;
		}

		/**
		 * Warning colour for no network or a login error (1 to 14), gray otherwise.
		 */
		@Override
		public int getDevDescColor(Context ctx, DevInfo dev)
		{
			if(SystemInfo.getInstance().netState == -1 || (dev.last_err != 0 && dev.last_err <= 14))
				return ctx.getResources().getColor(R.color.air_plug_list_statu_warn);
			return ctx.getResources().getColor(R.color.read_gray);
		}

		@Override
		public int getPowerStat(DevInfo dev)
		{
			return POWER_SWITCH_STAT_NA;
		}

		@Override
		public boolean isSupportSetPower()
		{
			return false;
		}

		@Override
		public boolean setPower(DevInfo dev, boolean onoff)
		{
			return false;
		}

		@Override
		public int getGroupTitleRid()
		{
			return R.string.slave_unkown_type;
		}

		@Override
		public void gotoControlPage(BaseActivity curActivity, Bundle b)
		{
		}

		@Override
		public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b)
		{
		}
	}
}
