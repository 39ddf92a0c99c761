/*
 * Abstract device type descriptor. isMyDev matches a sub type, an ext type or an sn prefix against
 * the type's tables. The instance methods turn a DevInfo into list text, colours, slide actions,
 * feature APIs and power commands, and subclasses fill in the abstract parts. The static helpers
 * find the WuDev for a handle, Slave or DevInfo through ShareData.getDevTypeCallback(). They build
 * a display name from the nickname, or from the type's default description plus the sn tail.
 * addDev and clearDev manage a mixed list that getLocalUsers and getPhoneDevs then filter by
 * class.
 */
package com.ixnezo.devtype;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevErrInfo;
import com.ixnezo.clib.DevErrItem;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.typeapis.ElecApi;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.CLibApplication;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.BitSet;

public abstract class WuDev {
	/**
	 * Wildcard inside an extTypes row: a row containing it matches every ext type for that sub
	 * type.
	 */
	public static final int ANY_EXTTYPE = 65535;
	/**
	 * Returned by getMainType when there are no sub types, and always rejected by isMyDev.
	 */
	public static final int INVALID_SUBTYPE = 65535;
	public static final int UNKOWN_SUBTYPE_FF = 255;
	public static final int UNKOWN_EXTTYPE = 255;
	
	/**
	 * Values returned by getPowerStat.
	 */
	public static final int POWER_SWITCH_STAT_ON = 0;
	public static final int POWER_SWITCH_STAT_OFF = 1;
	public static final int POWER_SWITCH_STAT_NA = 2;
	/**
	 * Bit indexes in the BitSet returned by getSlideActions; SLIDE_ACTION_MAX is one past the last
	 * index.
	 */
	public static final int SLIDE_ACTION_UPGRADE = 0;
	public static final int SLIDE_ACTION_EDIT =1;
	public static final int SLIDE_ACTION_POWER= 2;
	public static final int SLIDE_ACTION_RENAME= 3;
	public static final int SLIDE_ACTION_MOD_PWD= 4;
	public static final int SLIDE_ACTION_DEL= 5;
	public static final int SLIDE_ACTION_MAX= 6;
	
	public static final int CATEGORY_WUKONG = 1;
	public static final int CATEGORY_WUNENG =  2;
	public static final int CATEGORY_OTHER = 3;
	
	/**
	 * Sub types this device type accepts; row i of extTypes lists the ext types allowed for
	 * subTypes[i].
	 */
	protected int [] subTypes;
	protected int [][] extTypes;
	/**
	 * sn prefixes consulted only when isMyDev is called with sub type 0.
	 */
	protected ArrayList<String> snIds;
	/**
	 * Holds both UserInfo and DevInfo objects; the getters below pick them out by class.
	 */
	protected ArrayList<Object> devs = new ArrayList<Object>();
	/**
	 * Leaves extTypes null, so any ext type matches once the sub type does.
	 */
	protected WuDev(int [] s_t, ArrayList<String> s_ids)
	{
	    subTypes = s_t;
	    snIds = s_ids;
	}
	protected WuDev(int [] s_t, int [][] e_t, ArrayList<String> s_ids)
	{
		subTypes = s_t;
		extTypes = e_t;
		snIds = s_ids;
	}
	
	
	public boolean isMyDev(int subType, int extType)
	{
		return isMyDev(subType, extType, null);
	}
	
	/**
	 * Looks up the WuDev registered for the class and returns false when none is registered.
	 */
	public static boolean isMyType(Class devType, int subType, int exttype)
	{
		WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(devType);
		if(wuDev!=null)
			return wuDev.isMyDev(subType, exttype);
		else
			return false;
	}
	/**
	 * The first entry of subTypes is treated as the main type.
	 */
	public int getMainType()
	{
	    if(subTypes != null && subTypes.length>0)
	        return subTypes[0];
	    else
	        return INVALID_SUBTYPE;
	}
	
	public void addDev(Object dev)
	{
	    devs.add(dev);
	}
	
	public void clearDev()
	{
	    devs.clear();
	}
	/**
	 * Returns null rather than an empty list when no UserInfo was added.
	 */
	public ArrayList<UserInfo>  getLocalUsers()
	{
	    ArrayList<UserInfo> users =new  ArrayList<UserInfo>();
	    for(Object o : devs)
	    {
	        if(o instanceof UserInfo)
	            users.add((UserInfo)o);
	    }
	    if(users.size()<=0)users=null;
	    return users;
	}
	/**
	 * Like getLocalUsers, this returns null instead of an empty list when no DevInfo was added.
	 */
	public ArrayList<DevInfo>  getPhoneDevs()
	{
	    ArrayList<DevInfo> users =new  ArrayList<DevInfo>();
	    for(Object o : devs)
	    {
	        if(o instanceof DevInfo)
	            users.add((DevInfo)o);
	    }
	    if(users.size()<=0)users=null;
	    return users;
	}
	public boolean isMyDev(int subType, int extType, String sn)
	{
		boolean find = false;
		if(subTypes == null || subType == INVALID_SUBTYPE)
			return false;
		// Sub type 0 is matched by sn prefix instead of by table: with an id "AB", the sn "AB123"
		// matches, while a null sn or one shorter than the id is skipped.
		if(subType == 0)
		{
		    if(snIds==null)
				return false;
		    // An empty prefix list accepts every sn, even null.
		    if(snIds.size() == 0)
		        return true;
			for (final String id : snIds) {
			    if(sn == null || sn.length()<id.length())
			        continue;
                if (id.equals(sn.substring(0, id.length()))) {
                    return true;
                }
            }
		}
		else
		{
			for(int i = 0; i < subTypes.length; i++)
			{
				if(subType == subTypes[i])
				{
					// Without an ext type table, the first equal sub type is enough.
					if(extTypes == null)
					{
						find = true;
						break;
					}
					// For example, with subTypes {30, 31} and extTypes {{2}, {ANY_EXTTYPE}}, (31,
					// 7) matches while (30, 7) does not. A failed row lets the outer loop keep
					// looking for another equal sub type.
					for(int j = 0; j < extTypes[i].length; j++)
					{
						if(extTypes[i][j]==ANY_EXTTYPE || extType == extTypes[i][j])
						{
							return true;
						}
					}
				}
			}
		}
		return find;
	}
	public abstract boolean checkData( DevInfo dev);
	public abstract int getDevIconRid();
	public abstract int getUpgradeTipRid();
	public abstract int getDevListTabColorRid();

	/**
	 * Nickname precedence is the device nickname, then the user's local nickname, then the
	 * formatted sn.
	 */
	public String getDevListItemTitle(Context ctx,DevInfo dev_child,UserInfo userInfo)
	{
	    String title ;
	    if(dev_child.nickname == null || dev_child.nickname.isEmpty())
	    {
	        if(userInfo.local_nickname == null || userInfo.local_nickname.isEmpty())
     	       title = MyUtils.formatSnShow(dev_child.sn);
     	    else
     	        title = userInfo.local_nickname;
	    }
	    else
	    	title = dev_child.nickname;   
		return title;
	}
	
	public String getDevDescText(Context ctx, DevInfo dev)
	{
		int rid = 0;
		// The checks run in order: online wins over a network state of -1, which wins over
		// logged-in-but-offline. Only a device that is neither online nor logged in reaches the
		// last_err lookup.
		if(dev.is_online)
   			rid = R.string.sys_dev_state_online;
   		else if(SystemInfo.getInstance().netState == -1)
		    rid = R.string.sys_net_err;
   	    else if(dev.is_login)
   			rid = R.string.sys_dev_state_offline;
   		else 
   		{
   		    // Each listed last_err value maps to its own string resource, with 13 reusing the
   		    // offline text. Any other value, including 0, shows the logging-in text.
   		    switch(dev.last_err)
   			{
   			case 1:
   				rid = R.string.sys_dev_err_sn;
   				break;
   			case 2:
   				rid = R.string.sys_dev_err_nikname;
   				break;
   			case 3:
   				rid = R.string.sys_dev_err_pwd;
   				break;
   			case 5:
   				rid = R.string.sys_dev_bindness;
   				break;
   			case 6:
   				rid = R.string.sys_dev_bind_full;
   				break;
   			case 8:
   				rid = R.string.sys_dev_net_err;
   				break;
   			case 9:
   				rid = R.string.sys_dev_server_busy;
   				break;
   			case 14:
   				rid = R.string.sys_clone_dev;
   				break;
   			case 13:
   				rid = R.string.sys_dev_state_offline;
   				break;
   			default:
   				rid = R.string.sys_dev_state_logining;
   			}
   		}
		return ctx.getString(rid);
	}
	
	/**
	 * Returns null unless an upgrade is at status 1 (download progress) or 3 (upgrade progress).
	 * Subclasses use the null to fall back to their normal status text.
	 */
	public SpannableStringBuilder getDevDescTextAndColor(Context ctx, DevInfo dev)
	{
		SpannableStringBuilder buffer = null;
		int color;
		if(dev.upInfo != null)
		{
			StringBuffer sBuffer;
			if(dev.upInfo.getCurrentStatus() == 1)
			{ 
				sBuffer = new StringBuffer();
				color = ctx.getResources().getColor(R.color.green);
				// Every "X" in the resource text is replaced by the progress number, so a download
				// progress of 40 puts "40" where X stood.
				sBuffer.append((ctx.getString(R.string.v3_upgrate_downprocess)).replace("X", String.valueOf(dev.upInfo.getDownProcess())));
	    		int end = sBuffer.length();
	    		buffer = new SpannableStringBuilder(sBuffer);
	    		buffer.setSpan(new ForegroundColorSpan(color), 0, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}			
			else if(dev.upInfo.getCurrentStatus() == 3)
			{
				sBuffer = new StringBuffer();
				color = ctx.getResources().getColor(R.color.green);
				sBuffer.append((ctx.getString(R.string.v3_upgrate_process)).replace("X", String.valueOf(dev.upInfo.getProcess())));
	    		int end = sBuffer.length();
	    		buffer = new SpannableStringBuilder(sBuffer);
	    		buffer.setSpan(new ForegroundColorSpan(color), 0, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}	    
	    	return buffer;
		
	}
	public abstract int getDevDescColor(Context ctx, DevInfo dev);
	
	public boolean isSubDevInfoValid(DevInfo devInfo)
	{
		return devInfo != null && devInfo.com_udp_info != null && devInfo.com_udp_info.device_info != null;
	}
	public Object getSubDevInfo(DevInfo devInfo)
	{
		if(devInfo != null && devInfo.com_udp_info != null && devInfo.com_udp_info.device_info != null)
			return devInfo.com_udp_info.device_info;
		return null;
	}

	/**
	 * Returns com_udp_info itself as the ElecApi, and only when it reports electricity statistics
	 * support.
	 */
	public ElecApi getElecApi(DevInfo devInfo)
	{
		if(devInfo.com_udp_info != null && devInfo.com_udp_info.is_suppport_elec_stat)
			return devInfo.com_udp_info;
		return null;
	}
	public abstract int getPowerStat(DevInfo dev);
	/**
	 * Returns com_udp_info itself as the TimerApi, and only when it reports period timer support.
	 */
	public TimerApi getTimerApi(DevInfo devInfo)
	{
		if(devInfo.com_udp_info != null && devInfo.com_udp_info.is_support_period_timer)
			return devInfo.com_udp_info;
		return null;
	}
	public DevErrInfo getErrApi(DevInfo devInfo)
	{
		if(devInfo.com_udp_info!=null && devInfo.com_udp_info.is_support_dev_err_info )
			return devInfo.com_udp_info.dev_err_info;
		return null;
	}
	
	public String getDevCommAlarmMsg(Context ctx, DevErrItem err_info)
	{
		return null;
	}
	
	public boolean ClRefreshTimer(DevInfo devInfo)
	{
		return false;
	}
	
	/**
	 * True only when the udp device info exists and the CLib refresh call returns 0.
	 */
	public boolean ClRefreshUdpDevinfo(DevInfo devInfo)
	{
		if(devInfo==null || devInfo.com_udp_info == null || devInfo.com_udp_info.device_info == null)
			return false;
		return CLib.ClCommUdpRefreshDevAllInfo(devInfo.handle) == 0;
	}
	
	public abstract int getGroupTitleRid();
	/**
	 * 0 means no slave-specific description; getWuDevName_ then falls back to getScanDevDescRid().
	 */
	public int getScanDevDescRid(Slave s)
	{
		return 0;
	}
	public int getScanDevDescRid()
	{
		return getGroupTitleRid();
	}
	
	public int getCategory()
	{
	    return CATEGORY_OTHER;
	}
	
	public abstract void gotoControlPage(BaseActivity curActivity, Bundle b);
	
	public abstract void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b);

	public Class<?> getHistoryActivity()
	{
		return null;
	}
	public int getCategoryColor(Context ctx)
	{
	    return AppStyleManager.getStyleRGBColor(ctx);
	}
	/**
	 * Edit is always offered. Upgrade and power are added only while the device is both online and
	 * logged in. For example, an online, logged-in device with no upgrade ready and the default
	 * power support gets bits 1 and 2.
	 */
	public BitSet getSlideActions(DevInfo devInfo)
	{
		
		BitSet b = new BitSet();
		if(devInfo.is_online && devInfo.is_login)
		{
			if(devInfo.isUpgradeRead())
				b.set(SLIDE_ACTION_UPGRADE);
			if(isSupportSetPower())
			    b.set(SLIDE_ACTION_POWER);
			b.set(SLIDE_ACTION_EDIT);
		}
		else
			b.set(SLIDE_ACTION_EDIT);
		return b;
	}
	
	public boolean isSupportSetPower()
	{
	    return true;
	}
	
	public boolean isSupportDel(DevInfo dev)
	{
	    return false;
	}
	public abstract boolean setPower(DevInfo dev, boolean onoff);
	
	/**
	 * Plays a different sound id for on and for off.
	 */
	public void setPowerEffect(SoundUtls sound,boolean onoff)
	{
		if(onoff)
       	    sound.playSound(3);
       	else
       	    sound.playSound(2);
	}
	
	/**
	 * Object handles resolve to a Slave through UserManager. Other handles resolve to a DevInfo
	 * through getDevInfo.
	 */
	public static String getWuDevName(int handle, boolean isPhoneUser)
	{
        if (MyUtils.isObjHandle(handle)) {
            Slave stb = (Slave) UserManager.getObjByHandle(handle, isPhoneUser);
            return getWuDevName(stb);
        } else {
        	DevInfo dev = getDevInfo(isPhoneUser, handle);
        	return getWuDevName(dev);
        }
	}
	
	/**
	 * A nickname counts as missing when it is empty, or when it equals the decimal sn. For
	 * example, the name "1234567" for sn 1234567 is missing.
	 */
	private static boolean isInvalidNickname(final String nickName, long sn) {
	    return !TextUtils.isEmpty(nickName)
	            ? nickName.equals(String.valueOf(sn)) : true;
	}

	public static String getWuDevName(Slave slave) {
	    if (slave == null) {
	        Log.Activity.e("getWuDevName(Slave) slave is null");
	        return "";
	    } else {
	        return getWuDevName_(slave, true);
	    }
	}

	/**
	 * 返回std或slave的物种名称
	 *
	 * @param slave
	 * @param showSn 是否显示sn。若要显示，则需构造含有[]的sn字符串
	 * @return 错误或未找到物种描述字符串时返回空串，返回非null
	 */
	private static String getWuDevName_(@NonNull Slave slave, boolean showSn) {
	    String ret = "";
	    // The type is found from the slave's dev_type and ext_type. With no matching WuDev, the
	    // result stays "".
	    WuDev wudev = ShareData.getDevTypeCallback().getDevTypeClass(slave.dev_type, slave.ext_type);
	    if (wudev != null) {
	        if (isInvalidNickname(slave.name, slave.sn)) {
	            Context context = CLibApplication.getAppContext();
	            // The slave-specific description is tried first. When it returns 0, the type's
	            // general description is used.
	            int defNameId = wudev.getScanDevDescRid(slave);
	            if (defNameId == 0) {
	                defNameId = wudev.getScanDevDescRid();
	            }

	            ret = context.getResources().getString(defNameId);
	            if (showSn) {
	                // Appends the text from MyUtils.formatSnLast4Show inside square brackets after
	                // the default name.
	                ret = new StringBuffer(ret).append("[").append(MyUtils.formatSnLast4Show(slave.sn)).append("]").toString();
	            }
	        } else {
	            ret = slave.name;
	        }
	    }

	    return ret;
	}

	/**
	 * 返回dev的物种nick名称
	 *
	 * @param dev
	 * @return 错误时返回空串，返回非null
	 */
	public static String getWuDevName(DevInfo dev) {
	    if (dev == null) {
	        Log.Activity.e("getWuDevName(DevInfo) dev is null");
	        return "";
	    } else {
	        // The DevInfo's sub_type is used as the dev_type for the type lookup.
	        return getWuDevName(dev.sub_type, dev.ext_type, dev.nickname, dev.sn, true);
	    }
	}

	private static String getWuDevName(int dev_type, int ext_type, String name,
	        long sn, boolean showSn) {
	    WuDev wuDevType = ShareData.getDevTypeCallback().getDevTypeClass(dev_type, ext_type);
	    String ret = getWuDevName_(wuDevType, name, sn, showSn);
	    // A null result only happens when no WuDev matched, and it is turned into "" so callers
	    // never get null.
	    if (ret == null) {
	        Log.Activity.e("getWuDevName_() not found wudev! subType="
	                + dev_type + ", extType=" + ext_type);
	        ret = "";
	    }

	    return ret;
	}

	/**
	 * 返回物种描述字符串
	 *
	 * @param wuDev 物种实现
	 * @param name 设备nick，可空
	 * @param sn 设备sn
	 * @param showSn 是否显示sn。若要显示，则需构造含有[]的sn字符串
	 * @return 物种实现为null时返回null
	 */
	private static String getWuDevName_(WuDev wuDev, String name, long sn, boolean showSn) {
	    String ret ;
	    if(wuDev==null)
	        ret = null;
	    else if(isInvalidNickname(name, sn))
	    {
	        Context context = CLibApplication.getAppContext();
	        ret = context.getResources().getString(wuDev.getScanDevDescRid());
	        if (showSn) {
	            ret = new StringBuffer(ret).append("[").append(MyUtils.formatSnLast4Show(sn)).append("]").toString();
	        }
	    }
	    else
	        ret = name;
	    return ret;
	}

	/**
	 * Phone users look the handle up in CLib directly. Other users take the master device of the
	 * user owning the handle, or null if no user matches.
	 */
	public static DevInfo getDevInfo(boolean is_phone_user, int handle)
	{
		DevInfo dev = null;
		if(is_phone_user)
			dev = CLib.DevLookup(handle);
		else
		{
			UserInfo user  =UserManager.sharedUserManager().findUserByHandle(handle);
			if(user!=null)
				dev  = user.getMasterDeviceInfo();
		}
		return dev;
	}
	
}
