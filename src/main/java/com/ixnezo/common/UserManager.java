/*
 * Keeps one process-wide list of account records and answers lookups over those accounts and their
 * devices. Callers get the single instance through sharedUserManager and add accounts with
 * addUser, which logs in new records or logs existing ones in again. They remove accounts by
 * handle or name, which logs out first. Most instance reads lock the list object and scan it
 * linearly. Several static helpers take an isPhoneUser flag that chooses between this list and
 * CLib's own UserList. The list can be saved to and restored from local SQLite storage.
 */
package com.ixnezo.common;

import android.content.Context;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.SQLiteHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class UserManager {

	/**
	 * Created on the first call to sharedUserManager and kept for the life of the process.
	 */
	private static UserManager  users = null;
	private HashMap<Integer,DevInfo> 	historyDev = new HashMap<Integer,DevInfo>();
	/**
	 * Account records in insertion order; the list object is also the monitor that the
	 * synchronized blocks below lock.
	 */
	private ArrayList<UserInfo> 		userlist = new ArrayList<UserInfo>(20);
	
	
	public static UserManager sharedUserManager(){
		if ( users == null) users = new UserManager();
		return users;
	}
	
	/**
	 * Drops every record without calling logout on any of them.
	 */
	public void clean(){
		if(userlist != null) userlist.clear();
	}
	
	/**
	 * Counting and filling happen under one lock, so the array size matches the fill; with three
	 * users whose masters are set only on the first and third, the array has length 2.
	 */
	public DevInfo[] getAllMasterDevInfo(){
		synchronized(userlist){
        int i=0;
        for (UserInfo uInfo : userlist){
        	if(uInfo.getMasterDeviceInfo() != null) i++;
        }
		DevInfo[] masterDevs = new DevInfo[i];
		i = 0;
		for(int j=0;j  < userlist.size();j++){
			if(userlist.get(j).getMasterDeviceInfo() !=  null){
				masterDevs[i++] = userlist.get(j).getMasterDeviceInfo();
			}
		}
		return masterDevs;
		}
	}
	
	/**
	 * Copies the references so callers can iterate without holding the lock; the UserInfo objects
	 * themselves are shared, not copied.
	 */
	public ArrayList<UserInfo> getAllUserInfo(){
		ArrayList<UserInfo> uList = new ArrayList<UserInfo>(32);
		synchronized(userlist){
        for (UserInfo uInfo : userlist){
        	uList.add(uInfo);
        }
		}
		return uList;
	}
	
	public ArrayList<DevInfo> getAllRFDevInfo(){
		ArrayList<DevInfo> rfList = new ArrayList<DevInfo>(32);
		ArrayList<UserInfo> uList = getAllUserInfo();
		for(UserInfo uinfo : uList){
			DevInfo devinfo = uinfo.getMasterDeviceInfo();
			// Keeps master devices whose sub_type is 30 and whose ext_type is below 33, read from
			// the snapshot.
			if(devinfo != null && devinfo.sub_type == 30 && devinfo.ext_type < 33){
				rfList.add(devinfo);
			}
		}
		return rfList;
	}
	
	public int addUser(String name, String password) {
	    return addUser(name,password,false);
	}
	
    public int addUser(String name, String password, boolean needRelogin) {
        return addUser(name, password, needRelogin, true);
    }

    /**
     *
     * @param name 用户名
     * @param password 密码
     * @param needRelogin 是不是执行relogin
     * @param supportLa 是不是支持联动
     */
	public int addUser(String name, String password, boolean needRelogin, boolean supportLa) {
	    // Stays -1 when the name or password is null.
	    int ret = -1;
		if ( name != null && password != null) {
			UserInfo uinfo = findUserByName(name);
			if ( uinfo != null) {
				// For a known user, a changed password triggers newPasswordLogin; the same
				// password with needRelogin calls reLogin; otherwise the call returns 0 with no
				// login attempt.
				if ( !password.equals(uinfo.password)) {
					ret = uinfo.newPasswordLogin(password);
				} else if ( needRelogin ){
				    ret = uinfo.reLogin();
				} else {
				    ret = 0;
				}
			}
			else {
				uinfo = new UserInfo();
				uinfo.username 			= name;
				uinfo.password 			= password;
				// The record is listed before login runs and is not removed if login returns a
				// failure code.
				synchronized  (userlist){
					userlist.add(uinfo);
				}
				// supportLa picks between the normal login and disLinkageConfigLogin.
				if ( supportLa) {
                    ret = uinfo.login();
                } else {
                    ret = uinfo.disLinkageConfigLogin();
                }

			}
		}

		return ret;
	}
	
	/**
	 * Removes only the first record with a matching handle and skips null entries.
	 */
	private void doDeleteByHandle(int handle){
		synchronized(userlist){
		if ( userlist != null) {
			for (int i=0;i<userlist.size();i++ ) {
			    if ( userlist.get(i) == null)continue;
				if ( userlist.get(i).UserHandle == handle) {
					userlist.remove(i);
					break;
				}
			}			
		}
		}
	}
	
	public void deleteUserByHandle(int handle, byte latch_flag) {
		UserInfo uinfo = findUserByHandle(handle);
		if ( uinfo != null) {
			// Logout runs before the record leaves the list; an unknown handle does nothing.
			uinfo.logout(latch_flag);
			doDeleteByHandle(handle);
		}
	}
	
	public void deleteUserByName(String name, byte latch_flag) {
		UserInfo uinfo = findUserByName(name);
		if ( uinfo != null) {
			uinfo.logout(latch_flag);
			doDeleteByHandle(uinfo.UserHandle);
		}
	}
	
	public UserInfo findUserInfoByObjectHandle(int object_handle) {
	    synchronized(userlist) {
	        for (UserInfo uinfo : userlist) {
	            // A user matches on its own handle or on any handle that findDevInfoByObjHandle
	            // resolves inside that user.
	            if(uinfo.UserHandle == object_handle) return uinfo;
	            DevInfo dev = uinfo.findDevInfoByObjHandle(object_handle);
	            if (dev != null) return uinfo;
	        }

	        return null;
	    }
	}

	/**
	 * 替换新的UserInfo
	 * @param newui 新的UserInfo
	 **/
	public void replaceUserInfoByNewUser(int event, UserInfo newui) {
	    // A null replacement is ignored.
	    if(newui == null) return;

        synchronized(userlist) {
	        for (int i=0;i<userlist.size();i++) {
	            UserInfo ui = userlist.get(i);
	            if (ui.UserHandle == newui.UserHandle) {
	                // The new record copies state from the old one and takes its slot; if no
	                // handle matches, newui is not added at all.
	                newui.updateInfoByOldInfo(event, ui);
	                userlist.set(i, newui);
	                break;
                }
	        }
        }
	}

	
	public void logoutAllUsers() {
		synchronized(userlist){
		for(UserInfo uinfo: userlist){
			// Only the native logout is called; the records stay in the list.
			CLib.ClUserLogout(uinfo.UserHandle);
		}
		}
	}
	
	public UserInfo findUserByHandle(int handle) {
		synchronized(userlist){
		for (UserInfo uinfo : userlist) {
			if ( uinfo.UserHandle == handle) return uinfo;
		}
		
		return null;
		}
	}
	
	public UserInfo findUserBySn(long sn) {
		synchronized(userlist){
		for(UserInfo uinfo : userlist){
			// Compares against the serial returned by lookupUserDevSn for each user.
			if ( uinfo.lookupUserDevSn() == sn) return uinfo;
		}
		return null;
		}
	}	
	
	public DevInfo findDevBySn(long sn) {
		synchronized(userlist){
		for (UserInfo uinfo :userlist) {
			DevInfo di = uinfo.getMasterDeviceInfo();
			// Only each user's master device is checked.
			if ( null != di && di.sn == sn)  return di;
		}
		return null;
		}
	}
	
	public UserInfo findUserByName(String name) {
		synchronized(userlist){
		if ( name != null) {
			for (UserInfo uinfo : userlist) {
				// Case-sensitive exact match; a null name yields null.
				if ( uinfo.username.equals(name)) return uinfo;
			}
		}
		
		return null;
		}
	}	
	
	public Obj findObjBySn(long sn){
		synchronized(userlist){
		for(UserInfo uinfo : userlist){
			DevInfo devinfo = uinfo.getMasterDeviceInfo();
			// Searches the objects of master devices only and returns the first one whose serial
			// matches.
			if(devinfo != null && devinfo.objs != null) {
				for (Obj t : devinfo.objs) {
					if (t.sn == sn) {
						return t;
					}
				}
			}
		}
		return null;
		}
	}
	
	/**
	 *  根据handle 找到Obj
	 * @param handle
	 */
	public Obj findObjectByHandle(int handle) {
		
		// Walks every device of every user, reading num_objs objects from each and returning the
		// first with the handle.
		for (int i=0; i < userlist.size(); i++) {
			UserInfo user = userlist.get(i);
			if ( user == null || user.dev == null || user.dev.length == 0 ) continue;
			for (int j=0; j < user.dev.length; j++ ){
				if ( user.dev[j] == null || user.dev[j].num_objs == 0 ) continue;
				for (int k=0; k < user.dev[j].num_objs; k++) {
					if ( handle == user.dev[j].objs[k].handle) return user.dev[j].objs[k];
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 根据slavehandle 找到mastehandle
	 * @param slaveHandle
	 */
	public int getMasterHandle(int slaveHandle){
		DevInfo devInfo = findMasterByHandle(slaveHandle);
		// Yields 0 when the handle is not found.
		return devInfo != null ? devInfo.handle : 0;
	}
	
	/**
	 * 根据handle 找到所属用户的主设备
	 * @param handle
	 */
	public DevInfo findMasterByHandle(int handle) {
		for (int i=0; i < userlist.size(); i++) {
			UserInfo user = userlist.get(i);
			if ( user == null || user.dev == null || user.dev.length == 0 ) continue;
			for (int j=0; j < user.dev.length; j++ ){
				if ( user.dev[j] == null || user.dev[j].num_objs == 0 ) continue;
				for (int k=0; k < user.dev[j].num_objs; k++) {
					// Returns the user's first device, dev[0], whatever index held the match; a
					// handle found in dev[2] still returns dev[0].
					if ( handle == user.dev[j].objs[k].handle) return user.dev[0];
				}
			}
		}
		
		return null;
	}
	
	public void initFormLocalSaveInfo(Context context){
		SQLiteHelper sql_helper = SQLiteHelper.getInstance();
		// Loads stored users through SQLiteHelper; the list is filled by that helper, not here.
		sql_helper.add_all_local_users(context);
	}
	
	public void saveAllUserInfo(Context context) {
		SQLiteHelper sql_helper = SQLiteHelper.getInstance();		
		// Deletes all stored users first, then inserts the current snapshot, so storage mirrors
		// the list exactly.
		sql_helper.del_all_localuser(context);
		sql_helper.insert_localuser(context, getAllUserInfo());
	}
	
	public void allUserForceRelogin(){
		if(userlist != null){
			for(UserInfo uinfo : userlist){
				// Calls forceLogin on every record without removing or replacing any.
				uinfo.forceLogin();
			}
		}
	}

	/**
	 * 是否有设备正在进行升级
	 */
	public boolean hasUpgradingDev(){
	    if(userlist == null || userlist.size() <= 0 ) return false;
        for(UserInfo user : userlist){
            DevInfo dev = user.getMasterDeviceInfo();
            // True as soon as one master device's upgrade info reports status 3.
            if(dev != null && dev.upInfo != null && dev.upInfo.getCurrentStatus() == 3){
                return true;
            }
        }
	    return false;
    }

    /**
     * 是否有在线设备开启了smart_on功能
     */
    public boolean hasSmartDev(boolean isPhoneUser) {
        // Uses the first-hit mode, so any nonzero result means at least one device.
        return hasSmartDev(isPhoneUser,false) != 0;
    }

    public int hasSmartDev(boolean isPhoneUser,boolean calcuNum){
        ArrayList<UserInfo> userList;
        // Phone users are read from CLib.UserList, others from this manager's list.
        if(isPhoneUser == true){
            userList = CLib.UserList;
        }else {
            userList = userlist;
        }
        if(userList == null || userList.isEmpty()) return 0;
        int num=0;
        for (UserInfo user : userList) {
            if(user.dev != null && user.dev.length > 0){
                for(int i=0; i < user.dev.length; i++){
                    DevInfo dev = user.dev[i];
                    if(dev != null && dev.is_online){
                        // When airPlug is present it alone decides; com_udp_info is checked only
                        // when airPlug is null, and both need the device online.
                        if(dev.airPlug != null){
                            if(dev.airPlug.smart_on_enable == true) {
                                // Without calcuNum the first hit returns 1; with it, two
                                // qualifying devices give 2.
                                if(!calcuNum){
                                    return 1;
                                }else {
                                    num ++;
                                }
                            }
                        }else if(dev.com_udp_info != null){
                            if (dev.com_udp_info.is_support_public_smart_on && dev.com_udp_info.smart_on) {
                                if(!calcuNum){
                                    return 1;
                                }else {
                                    num ++;
                                }
                            }
                        }
                    }
                }
            }
        }
        return num;
    }

    public static Obj getObjByHandle(int handle, boolean isPhoneUser){
        Obj obj=null;
        if(isPhoneUser){
            // Phone users resolve through the native lookup; others search this manager's devices.
            obj = CLib.ObjLookupByHandle(handle);
        }else{
            obj = sharedUserManager().findObjectByHandle(handle);
        }
        return obj;
    }

    public static Obj getObjBySn(long sn, boolean isPhoneUser) {
        Obj obj=null;
        if(isPhoneUser){
            // Phone users resolve through the native lookup; others search master-device objects
            // here.
            obj = CLib.ObjLookupBySn(sn);
        }else{
            obj = sharedUserManager().findObjBySn(sn);
        }
        return obj;
    }

    public static ArrayList<Long> getAllDevSn(boolean isPhoneUser){
        ArrayList<Long> sn = new ArrayList<Long>();
        ArrayList<DevInfo> devs = getAllDevInfo(isPhoneUser);
        for (DevInfo dev : devs) {
            // Null device entries are skipped, so the list may be shorter than the device list.
            if (dev != null) sn.add(dev.sn);
        }

        return sn;
    }

    public static ArrayList<DevInfo> getAllDevInfo(boolean isPhoneUser){
        ArrayList<DevInfo> devs = new ArrayList<DevInfo>();
        // Phone users contribute every entry of each dev array, nulls included; other users
        // contribute only non-null master devices.
        if(isPhoneUser){
            ArrayList<UserInfo> list = CLib.UserList;
            if(list != null && list.size() > 0){
                for(UserInfo user : list){
                    if(user.dev != null) {
                        for (DevInfo dev : user.dev) {
                            devs.add(dev);
                        }
                    }
                }
            }
        }else {
            UserManager userManager = UserManager.sharedUserManager();
            ArrayList<UserInfo> uInfos = userManager.getAllUserInfo();
            for (UserInfo user : uInfos) {
                DevInfo dev = user.getMasterDeviceInfo();
                if (dev != null) devs.add(dev);
            }
        }
        return devs;
    }

    /**
     * 根据产品大类获取所有的设备信息
     * @param sub_tyle
     * @param isPhoneUser
     */
    public static ArrayList<DevInfo> getAllDevBySubtype(int sub_tyle, boolean isPhoneUser){
        ArrayList<DevInfo> sDevs = getAllDevInfo(isPhoneUser);
        ArrayList<DevInfo> tDevs = new ArrayList<DevInfo>();
        for (DevInfo dev : sDevs) {
            // Filters the getAllDevInfo result by exact sub_type, skipping null entries.
            if(dev != null && dev.sub_type == sub_tyle){
                tDevs.add(dev);
            }
        }
        return tDevs;
    }

    public static ArrayList<Long> getAllSlaveNoUnbindSns() {
        ArrayList<Long> sns = new ArrayList<Long>();
        UserManager userManager = UserManager.sharedUserManager();
        ArrayList<UserInfo> uInfos = userManager.getAllUserInfo();
        for (UserInfo user : uInfos) {
            DevInfo dev = user.getMasterDeviceInfo();
            if(dev != null && dev.objs != null && dev.objs.length > 0) {
                for (Obj obj : dev.objs) {
                    // Collects the serials of non-null objects under each master device whose
                    // status is not 0.
                    if(obj!= null && obj.status != 0)
                        sns.add(obj.sn);
                }
            }
        }
        return sns;
    }
}
