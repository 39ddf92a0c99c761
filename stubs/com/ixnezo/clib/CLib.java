package com.ixnezo.clib;

/*
 * STAND-IN for the native device and cloud library ("clib"), which cannot be had.
 *
 * This plain Java class keeps simulated devices in memory and answers the app's calls the way the
 * library does, as far as the callers in this tree show it:
 * - The devices come from the resource devices.txt next to this class (one device a line: SN,
 *   password, sub type, ext type, name). Each is powered and reachable while the phone has a
 *   network (ClSetNettype), except those waiting to be set up (see below).
 * - A login (ClUserLogin) names a device by its 12-digit SN. The stand-in checks the SN and the
 *   password, marks the session logged in and posts 3 (login ok) then 4 (data); or posts 11 with
 *   last_err 1 (unknown SN) / 3 (wrong password). The master DevInfo.handle equals the
 *   UserInfo.UserHandle of the login.
 * - Lookups (ClUserGetInfo, UserLookup, DevLookup, ...) build fresh snapshots from that state.
 * - Set-up of a new device, a call pair of the stand-in's own naming (the library's is not known):
 *   ClSmartConfigStart(ssid, pwd) sends the Wi-Fi's name and password, ClSmartConfigStop() stops.
 *   A device flagged "waiting=<Wi-Fi>" in devices.txt waits to be set up in reach of that Wi-Fi:
 *   it is neither heard nor able to log in until a set-up with that name and a password a network
 *   can have (none, or 8 to 63 characters) has run 3 s; it then joins the Wi-Fi, shows in the
 *   LAN probe list and the stand-in posts 2301 (a device was set up; the app finds it on the LAN).
 * - Control calls change the device's state, then post the result events the callers wait for.
 * - Enabled timers run on the clock: heaters and e-plugs switch at their common timers' times,
 *   an air plug at its period timers' on and off times (with a history record).
 * - Events are Messages sent on the main looper to CLib.handler (set by CLibService) with a Bundle
 *   holding "event", "obj_handle" and "err_no". They are always sent after the state changed.
 * - An air plug that counts electricity (ext type 2) meters its air conditioner while it runs: a
 *   fixed draw per mode over the time of SystemClock, per day; ClAcClearElecStat clears it.
 * - An air-conditioner plug's room drifts on the clock: towards the set temperature while the air
 *   conditioner cools or heats, back to its own 26 °C / 50 % otherwise, its humidity down while it
 *   dries; the plug samples it every ten minutes into its 24 h lines.
 * Nothing is canned: every answer is computed from the calls made and the devices file.
 */

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import com.galmevo.airplug.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;

public class CLib {

	/** Receives every event; CLibService sets it. */
	public static Handler handler;
	/** The front activity's handler; BaseActivity sets it, CLibService forwards events to it. */
	public static Handler ServiceHandler;
	/** Users the app hands over with AddUser (phone accounts). Callers lock on it. */
	public static ArrayList<UserInfo> UserList = new ArrayList<UserInfo>();

	// ---- return codes of the calls (0 = done / sent) -----------------------------------
	private static final int RS_OK = 0;
	private static final int RS_ERROR = -1;
	private static final int RS_NOT_INIT = -2;
	private static final int RS_NOT_LOGIN = -3;
	private static final int RS_INVALID_PARAM = -4;
	private static final int RS_NOT_SUPPORT = -5;
	private static final int RS_NOT_FOUND = -6;
	/** Air plug: the IR code is not matched yet (WuKongActivity: 7 opens the match page). */
	private static final int RS_AC_NOT_MATCHED = 7;

	// ---- last_err codes (UserInfo.last_err / DevInfo.last_err) --------------------------
	private static final int ERR_SN = 1;
	private static final int ERR_NICKNAME = 2;
	private static final int ERR_PASSWORD = 3;
	private static final int ERR_OFFLINE = 13;

	// ---- events ---------------------------------------------------------------------------
	private static final int EV_LOGIN_OK = 3;
	private static final int EV_DATA = 4;
	private static final int EV_MODIFY_PWD_FAIL = 6;
	private static final int EV_MODIFY_NAME_FAIL = 8;
	private static final int EV_LOGIN_FAIL = 11;
	private static final int EV_UPGRADE_PROGRESS = 39;
	private static final int EV_PROBE_CHANGED = 901;
	private static final int EV_AC_CTRL_OK = 1202;
	private static final int EV_AC_CODE_MATCH_CLOUD = 1209;
	private static final int EV_AC_CODE_MATCH_LOCAL = 1210;
	private static final int EV_AC_CODE_MATCH_STEP = 1211;
	private static final int EV_AC_CODE_MATCH_OK = 1213;
	private static final int EV_AC_HISTORY_CHANGED = 1241;
	private static final int EV_AC_HISTORY_READY = 1242;
	private static final int EV_AC_CODE_MATCH_FAIL = 1257;
	private static final int EV_AC_NOT_MATCHED = 1261;
	private static final int EV_LEARN_WAIT = 1265;
	private static final int EV_LEARN_BUSY = 1266;
	private static final int EV_LEARN_TIMEOUT = 1267;
	private static final int EV_LEARN_OK = 1268;
	private static final int EV_CTRL_OK = 1297;
	private static final int EV_CTRL_FAIL = 1298;
	private static final int EV_TIMER_FAIL = 2002;
	private static final int EV_TIMER_CLASH = 2004;
	private static final int EV_APP_SERVER_READY = 2202;

	// ---- limits the library reports (CLibInfo.limit) ---------------------------------------
	private static final int MAX_USER_NAME_LEN = 32;
	private static final int MAX_USER_PASSWD_LEN = 16;
	private static final int MAX_HEATER_TIMERS = 20;

	/** What each simulated device reports as its versions. */
	private static final String SIM_SOFT_VERSION = "1.0.0";
	private static final String SIM_HARD_VERSION = "1.0";
	/** The firmware the vendor's server offers for a device flagged "new_firmware". */
	private static final String SIM_NEW_VERSION = "1.1.0";

	private static final int MASTER_HANDLE_BASE = 0x01000000;

	// ---- state ------------------------------------------------------------------------------

	/** One simulated device: what the devices file gives, plus its live state. */
	private static final class SimDev {
		final long sn;
		String password;
		final int subType;
		final int extType;
		String nickname;
		/** The devices file's optional sixth column: words that describe the device further. */
		String flags = "";
		boolean online = true;
		long bootAt = SystemClock.elapsedRealtime();
		int rebootNum;
		Runnable rebootTask;
		String softVersion = SIM_SOFT_VERSION;
		Runnable upgradeTask;
		long firstLoginAt;
		long lastLoginAt;
		int loginCount;
		long bindTime; // epoch seconds of the first login
		String ssid = "";
		String wifiPwd = "";
		String waitingFor; // set-up: the Wi-Fi a device waiting to be set up is in reach of
		int notifyExpect;
		// heater (sub type 84/87)
		BimarHeater heater;
		long heaterTimerEnd; // elapsedRealtime when the countdown switches the heater off; 0 = none
		Runnable heaterTimerTask;
		final ArrayList<CommTimer> timers = new ArrayList<CommTimer>();
		Runnable timerTask;
		// air plug (sub type 16)
		AirState air;
		// e-plug, LED lamp, tea pot, wall heater (sub types 60..63, see their sections)
		boolean eplugOn;
		LampState lamp;
		PotState pot;
		ChiffoState chiffo;

		SimDev(long sn, String password, int subType, int extType, String name) {
			this.sn = sn;
			this.password = password;
			this.subType = subType;
			this.extType = extType;
			this.nickname = name;
		}

		boolean isHeater() {
			return subType == 84 || subType == 87;
		}

		boolean isAirPlug() {
			return subType == 16;
		}

		boolean isEPlug() {
			return subType == SUB_TYPE_EPLUG;
		}
	}

	/** One login (a UserInfo the app logged in). For a device login its handle is the device's. */
	private static final class Session {
		final int handle;
		String username;
		String password;
		int loginType;
		boolean loggedIn;
		int lastErr;
		long sn; // the SN the username names, 0 when it is not an SN

		Session(int handle) {
			this.handle = handle;
		}
	}

	private static final LinkedHashMap<Long, SimDev> devices = new LinkedHashMap<Long, SimDev>();
	private static boolean devicesLoaded;
	private static final ArrayList<Session> sessions = new ArrayList<Session>();
	private static int handleSeq;
	private static CLibInfo clibInfo;
	/** The app's directory for the library (ClInit); upgrade images are fetched from there. */
	private static String clibDir;
	private static boolean probing;
	private static int netType;
	/** The phone told it has no network (ClSetNettype 0): it reaches no device. */
	private static boolean netDown;
	private static boolean copyNoSupportDev = true;
	private static int[] supportSubTypes;
	private static int[][] supportExtTypes;
	private static boolean appServerReady;
	private static Handler simHandler;

	// ---- plumbing ---------------------------------------------------------------------------

	private static synchronized Handler sim() {
		if (simHandler == null) {
			simHandler = new Handler(Looper.getMainLooper());
		}
		return simHandler;
	}

	/** Sends an event to CLib.handler on the main looper (in order with all earlier events). */
	private static void post(final int event, final int objHandle, final int errNo) {
		sim().post(new Runnable() {
			@Override
			public void run() {
				Handler h = handler;
				if (h == null) {
					return;
				}
				Message msg = h.obtainMessage();
				msg.what = event;
				Bundle b = new Bundle();
				b.putInt("event", event);
				b.putInt("obj_handle", objHandle);
				b.putInt("err_no", errNo);
				msg.setData(b);
				h.sendMessage(msg);
			}
		});
	}

	/** Posts the event to every logged-in session of the device. */
	private static void postToDev(SimDev d, int event, int errNo) {
		for (Session s : sessions) {
			if (s.loggedIn && s.sn == d.sn) {
				post(event, s.handle, errNo);
			}
		}
	}

	private static synchronized void loadDevices() {
		if (devicesLoaded) {
			return;
		}
		devicesLoaded = true;
		InputStream in = CLib.class.getResourceAsStream("devices.txt");
		if (in == null) {
			return;
		}
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")));
			String line;
			while ((line = r.readLine()) != null) {
				int hash = line.indexOf('#');
				if (hash >= 0) {
					line = line.substring(0, hash);
				}
				line = line.trim();
				if (line.length() == 0) {
					continue;
				}
				String[] p = line.split(",", 6);
				if (p.length < 5) {
					continue;
				}
				try {
					long sn = Long.parseLong(p[0].trim());
					SimDev d = new SimDev(sn, p[1].trim(), Integer.parseInt(p[2].trim()),
							Integer.parseInt(p[3].trim()), p[4].trim());
					d.flags = p.length > 5 ? p[5].trim() : "";
					waitForSetup(d);
					initDeviceState(d);
					devices.put(sn, d);
				} catch (NumberFormatException e) {
					// a malformed line is skipped
				}
			}
			r.close();
		} catch (java.io.IOException e) {
			// what was read so far stays
		}
	}

	/** The state a device has when it is powered on. */
	private static void initDeviceState(SimDev d) {
		if (d.isHeater()) {
			BimarHeater h = newHeater();
			h.is_data_valid = true;
			h.is_on = false;
			h.power_gear = 1;
			h.temp_unit = BimarHeater.TEMP_UNIT_CELS;
			h.cur_set_cels_temp = 20;
			h.cur_set_fahr_temp = (byte) celsToFahr(20);
			h.cels_room_temp = 18;
			h.fahr_room_temp = (byte) celsToFahr(18);
			h.fan_speed = BimarHeater.FAN_SPEDD_UNKNOWN;
			h.machine_type = d.extType == 7 ? BimarHeater.DEV_5162L
					: (d.extType == 6 ? BimarHeater.DEV_0505L : BimarHeater.DEV_HC2000L);
			d.heater = h;
		} else if (d.isAirPlug()) {
			d.air = new AirState();
			d.air.acSameOnoff = hasFlag(d, "same_onoff");
			d.air.noRemote = hasFlag(d, "no_remote");
			if (hasFlag(d, "matched")) {
				matchCodes(d);
			}
		} else {
			initOtherDevState(d);
		}
	}

	private static boolean hasFlag(SimDev d, String flag) {
		return (" " + d.flags + " ").contains(" " + flag + " ");
	}

	/**
	 * BimarHeater has only a copy constructor: the library builds the first object natively,
	 * without a constructor. The stand-in does the same through Unsafe.allocateInstance.
	 */
	private static BimarHeater newHeater() {
		try {
			Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
			java.lang.reflect.Field f = unsafeClass.getDeclaredField("theUnsafe");
			f.setAccessible(true);
			Object unsafe = f.get(null);
			return (BimarHeater) unsafeClass.getMethod("allocateInstance", Class.class).invoke(unsafe, BimarHeater.class);
		} catch (Exception e) {
			throw new IllegalStateException("cannot create BimarHeater", e);
		}
	}

	private static SimDev device(long sn) {
		loadDevices();
		return devices.get(sn);
	}

	/** The SN a 12-digit username names, or 0. */
	private static long snOf(String username) {
		if (username == null) {
			return 0;
		}
		String u = username.replace(" ", "");
		if (u.length() != 12) {
			return 0;
		}
		for (int i = 0; i < u.length(); i++) {
			if (!Character.isDigit(u.charAt(i))) {
				return 0;
			}
		}
		return Long.parseLong(u);
	}

	private static Session session(int handle) {
		if (handle == 0) {
			return null;
		}
		for (Session s : sessions) {
			if (s.handle == handle) {
				return s;
			}
		}
		return null;
	}

	/** The logged-in session's device for a handle, or null. */
	private static SimDev loggedInDev(int handle) {
		Session s = session(handle);
		if (s == null || !s.loggedIn) {
			return null;
		}
		SimDev d = device(s.sn);
		return (d != null && d.online && !netDown) ? d : null;
	}

	private static int nextHandle() {
		handleSeq++;
		return MASTER_HANDLE_BASE | handleSeq;
	}

	private static boolean isSupported(int sub, int ext) {
		if (supportSubTypes == null) {
			return true;
		}
		for (int i = 0; i < supportSubTypes.length; i++) {
			if (supportSubTypes[i] != sub) {
				continue;
			}
			if (supportExtTypes == null || i >= supportExtTypes.length || supportExtTypes[i] == null) {
				return true;
			}
			for (int e : supportExtTypes[i]) {
				if (e == ext) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean hasSession(long sn) {
		for (Session s : sessions) {
			if (s.sn == sn) {
				return true;
			}
		}
		return false;
	}

	private static void probeListChanged() {
		if (probing) {
			post(EV_PROBE_CHANGED, 0, 0);
		}
	}

	private static int utf8Len(String s) {
		return s.getBytes(Charset.forName("UTF-8")).length;
	}

	private static int celsToFahr(int c) {
		return Math.round(c * 9f / 5f + 32f);
	}

	private static int fahrToCels(int f) {
		return Math.round((f - 32) * 5f / 9f);
	}

	private static int nowSec() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	// ==== init, network, probe ===============================================================

	public static synchronized void ClSetSupportDevType(boolean copyNoSupport, int[] subTypes, int[][] extTypes) {
		copyNoSupportDev = copyNoSupport;
		supportSubTypes = subTypes;
		supportExtTypes = extTypes;
	}

	public static synchronized void ClInit(int zone, int serverType, byte[] uuid, String serverIp, String dir, int appType) {
		loadDevices();
		CLibInfo info = new CLibInfo();
		info.limit = new CLibInfo.Limit();
		info.limit.max_user_name_len = MAX_USER_NAME_LEN;
		info.limit.max_user_passwd_len = MAX_USER_PASSWD_LEN;
		clibInfo = info;
		clibDir = dir;
	}

	/** Null until ClInit ran (CLibService initialises on null). */
	public static synchronized CLibInfo ClGetInfo() {
		return clibInfo;
	}

	public static synchronized void ClStartProbeDevices() {
		loadDevices();
		if (!probing) {
			probing = true;
			post(EV_PROBE_CHANGED, 0, 0);
		}
	}

	public static synchronized void ClStopProbeDevices() {
		probing = false;
	}

	/** The devices heard on the LAN that no login names yet (only while probing). */
	public static synchronized LanDevInfo[] ClGetProbeList() {
		ArrayList<LanDevInfo> list = new ArrayList<LanDevInfo>();
		if (probing) {
			for (SimDev d : devices.values()) {
				if (!d.online || hasSession(d.sn)) {
					continue;
				}
				if (!copyNoSupportDev && !isSupported(d.subType, d.extType)) {
					continue;
				}
				LanDevInfo l = new LanDevInfo();
				l.dev_sn = d.sn;
				l.dev_type = d.subType;
				l.ext_type = d.extType;
				l.dev_run_mode = DevInfo.DR_MODE_MASTER;
				list.add(l);
			}
		}
		return list.toArray(new LanDevInfo[list.size()]);
	}

	/**
	 * 0 no net, 1 wifi, 2 other. Without a network the phone reaches no device: the logged-in
	 * devices go offline (2, 4) and come back online (2, 4) with the network.
	 */
	public static synchronized int ClSetNettype(int type, Object netInfo) {
		if (type < 0 || type > 2) {
			return RS_INVALID_PARAM;
		}
		netType = type;
		if (netDown != (type == 0)) {
			netDown = type == 0;
			for (Session s : sessions) {
				if (s.loggedIn) {
					post(2, s.handle, 0);
					post(EV_DATA, s.handle, 0);
				}
			}
		}
		return RS_OK;
	}

	public static synchronized boolean ClGetAppServerInfo() {
		return appServerReady;
	}

	public static synchronized int ClStartConnectAppServer() {
		appServerReady = true;
		post(EV_APP_SERVER_READY, 0, 0);
		return RS_OK;
	}

	public static synchronized int ClPushAppStatInfo(AppStatInfo info) {
		if (!appServerReady) {
			return RS_NOT_INIT;
		}
		return info == null ? RS_INVALID_PARAM : RS_OK;
	}

	// ==== users, login, lookups ==============================================================

	public static void AddUser(UserInfo user) {
		if (user == null) {
			return;
		}
		synchronized (UserList) {
			UserList.add(user);
		}
	}

	/**
	 * Logs in: sets user.UserHandle at once, then checks the SN and password and posts 3 and 4,
	 * or 11 (last_err 1 unknown SN, 3 wrong password, 13 offline).
	 */
	public static synchronized int ClUserLogin(UserInfo user, String username, String password, int loginType) {
		Session s = user != null ? session(user.UserHandle) : null;
		if (s == null) {
			// A user logging in again (after a logout) keeps its handle while no login holds it.
			boolean reuse = user != null && (user.UserHandle & 0xff000000) == MASTER_HANDLE_BASE
					&& (user.UserHandle & 0x00ffffff) <= handleSeq;
			s = new Session(reuse ? user.UserHandle : nextHandle());
			sessions.add(s);
		}
		s.username = username;
		s.password = password;
		s.loginType = loginType;
		if (user != null) {
			user.UserHandle = s.handle;
		}
		doLogin(s);
		probeListChanged();
		return RS_OK;
	}

	private static void doLogin(Session s) {
		s.sn = snOf(s.username);
		s.loggedIn = false;
		SimDev d = s.sn != 0 ? device(s.sn) : null;
		if (d == null) {
			s.lastErr = ERR_SN;
		} else if (s.password == null || !s.password.equals(d.password)) {
			s.lastErr = ERR_PASSWORD;
		} else if (!d.online || netDown) {
			s.lastErr = ERR_OFFLINE;
		} else {
			s.loggedIn = true;
			s.lastErr = 0;
			d.lastLoginAt = SystemClock.elapsedRealtime();
			d.loginCount++;
			if (d.firstLoginAt == 0) {
				d.firstLoginAt = d.lastLoginAt;
				d.bindTime = nowSec();
			}
		}
		if (s.loggedIn) {
			post(EV_LOGIN_OK, s.handle, 0);
			post(EV_DATA, s.handle, 0);
		} else {
			post(EV_LOGIN_FAIL, s.handle, s.lastErr);
		}
	}

	/** Logs the session in again with what it has. */
	public static synchronized int ClUserRelogin(int userHandle) {
		Session s = session(userHandle);
		if (s == null) {
			return RS_NOT_FOUND;
		}
		doLogin(s);
		return RS_OK;
	}

	/** Logs the session in again with a new password. */
	public static synchronized int ClUserNewPasswordLogin(int userHandle, String password) {
		Session s = session(userHandle);
		if (s == null) {
			return RS_NOT_FOUND;
		}
		s.password = password;
		doLogin(s);
		return RS_OK;
	}

	public static synchronized int ClUserLogout(int userHandle) {
		Session s = session(userHandle);
		if (s == null) {
			return RS_NOT_FOUND;
		}
		sessions.remove(s);
		probeListChanged();
		return RS_OK;
	}

	/** A fresh snapshot of the login, or null for an unknown handle. */
	public static synchronized UserInfo ClUserGetInfo(int userHandle) {
		Session s = session(userHandle);
		return s == null ? null : snapshotUser(s);
	}

	/** The user that owns the handle: an AddUser entry first, else a snapshot of the login. */
	public static synchronized UserInfo UserLookup(int handle) {
		if (handle == 0) {
			return null;
		}
		synchronized (UserList) {
			for (UserInfo u : UserList) {
				if (u.UserHandle == handle) {
					return u;
				}
				if (u.dev != null) {
					for (DevInfo d : u.dev) {
						if (d != null && d.handle == handle) {
							return u;
						}
					}
				}
			}
		}
		return ClUserGetInfo(handle);
	}

	public static synchronized UserInfo UserLookupbyUsername(String username) {
		if (username == null) {
			return null;
		}
		for (Session s : sessions) {
			if (username.equals(s.username)) {
				return snapshotUser(s);
			}
		}
		return null;
	}

	public static synchronized DevInfo DevLookup(int handle) {
		Session s = session(handle);
		return s == null ? null : snapshotDev(s);
	}

	/** The simulated devices have no slave objects, so only a device's own objs could match. */
	public static synchronized Obj ObjLookupByHandle(int handle) {
		for (Session s : sessions) {
			DevInfo d = snapshotDev(s);
			if (d != null && d.objs != null) {
				for (Obj o : d.objs) {
					if (o != null && o.handle == handle) {
						return o;
					}
				}
			}
		}
		return null;
	}

	public static synchronized Obj ObjLookupBySn(long sn) {
		for (Session s : sessions) {
			DevInfo d = snapshotDev(s);
			if (d != null && d.objs != null) {
				for (Obj o : d.objs) {
					if (o != null && o.sn == sn) {
						return o;
					}
				}
			}
		}
		return null;
	}

	public static synchronized int ClUserSetNotifyExpect(int handle, long sn, int expect) {
		SimDev d = device(sn);
		if (d == null) {
			return RS_NOT_FOUND;
		}
		d.notifyExpect = expect;
		return RS_OK;
	}

	/** Phone accounts are not simulated, so adding a device to one fails as "not logged in". */
	public static synchronized OperResult ClUserAddDev(int userHandle, String sn, String password) {
		OperResult r = new OperResult();
		Session s = session(userHandle);
		if (s == null || !s.loggedIn || s.sn != 0) {
			r.ret = RS_NOT_LOGIN;
			return r;
		}
		r.ret = RS_NOT_SUPPORT;
		return r;
	}

	/** Removes the device login named by the handle. */
	public static synchronized int ClUserDelDev(int handle) {
		return ClUserLogout(handle);
	}

	public static synchronized int ClUserModifyNickname(int handle, String name) {
		SimDev d = loggedInDev(handle);
		if (d == null) {
			return RS_NOT_LOGIN;
		}
		if (name == null || name.trim().length() == 0 || utf8Len(name) > MAX_USER_NAME_LEN) {
			post(EV_MODIFY_NAME_FAIL, handle, ERR_NICKNAME);
			return RS_OK;
		}
		d.nickname = name;
		postToDev(d, EV_DATA, 0);
		return RS_OK;
	}

	public static synchronized int ClRcChangeName(int handle, String name) {
		return ClUserModifyNickname(handle, name);
	}

	/** Sets the device's password; the session that changed it keeps working with the new one. */
	public static synchronized int ClUserModifyPassword(int handle, String password) {
		SimDev d = loggedInDev(handle);
		if (d == null) {
			return RS_NOT_LOGIN;
		}
		if (password == null || password.length() == 0 || utf8Len(password) > MAX_USER_PASSWD_LEN) {
			post(EV_MODIFY_PWD_FAIL, handle, 0);
			return RS_OK;
		}
		d.password = password;
		session(handle).password = password;
		postToDev(d, EV_DATA, 0);
		return RS_OK;
	}

	public static synchronized int ClGetMaxNameLen(int handle, int type) {
		return MAX_USER_NAME_LEN;
	}

	// ==== snapshots ==========================================================================

	private static UserInfo snapshotUser(Session s) {
		UserInfo u = new UserInfo();
		u.UserHandle = s.handle;
		u.username = s.username;
		u.password = s.password;
		u.is_login = s.loggedIn;
		u.is_phone_user = false;
		u.last_err = s.lastErr;
		DevInfo d = snapshotDev(s);
		if (d != null) {
			u.dev = new DevInfo[]{d};
			u.num_dev = 1;
		} else {
			u.dev = new DevInfo[0];
			u.num_dev = 0;
		}
		return u;
	}

	/** The session's master device; its type is only known (not 255) once logged in. */
	private static DevInfo snapshotDev(Session s) {
		if (s.sn == 0) {
			return null;
		}
		SimDev sd = device(s.sn);
		DevInfo d = new DevInfo();
		d.handle = s.handle;
		d.sn = s.sn;
		d.name = s.username;
		d.password = s.password;
		d.is_login = s.loggedIn;
		d.last_err = s.lastErr;
		d.objs = new Obj[0];
		d.num_objs = 0;
		if (!s.loggedIn || sd == null) {
			d.sub_type = 255;
			d.ext_type = 255;
			d.is_online = false;
			return d;
		}
		d.is_online = sd.online && !netDown;
		d.sub_type = sd.subType;
		d.ext_type = sd.extType;
		d.nickname = sd.nickname;
		if (sd.isHeater()) {
			d.com_udp_info = heaterUdpInfo(sd);
		} else if (sd.isAirPlug()) {
			d.airPlug = airPlugSnapshot(sd, s.handle);
			d.com_udp_info = airUdpInfo(sd);
		} else {
			snapshotOtherDev(sd, d);
		}
		return d;
	}

	// ==== device info and maintenance ========================================================

	public static synchronized DevStateInfo ClGetDevStateInfo(int handle) {
		SimDev d = loggedInDev(handle);
		if (d == null) {
			return null;
		}
		DevStateInfo st = new DevStateInfo();
		st.can_update = !serverVersion(d).equals(d.softVersion);
		st.stm_can_update = false;
		st.soft_version = d.softVersion;
		st.new_version = serverVersion(d);
		st.stm_newest_version = SIM_SOFT_VERSION;
		return st;
	}

	public static synchronized SlaveStatInfo clLookupSlaveStatInfo(int handle) {
		SimDev d = loggedInDev(handle);
		if (d == null) {
			return null;
		}
		long now = SystemClock.elapsedRealtime();
		SlaveStatInfo st = new SlaveStatInfo();
		st.is_stat_valid = true;
		st.softVersion = d.softVersion;
		st.hardVersion = SIM_HARD_VERSION;
		st.upgradeVersion = serverVersion(d);
		st.uptime = (int) ((now - d.bootAt) / 1000);
		st.onlinetime = (int) ((now - d.firstLoginAt) / 1000) + 1;
		st.wifi_mac = macOf(d.sn);
		st.ssid = d.ssid.getBytes(Charset.forName("UTF-8"));
		st.wifiPasswdString = d.wifiPwd;
		return st;
	}

	private static byte[] macOf(long sn) {
		byte[] mac = new byte[6];
		for (int i = 0; i < 6; i++) {
			mac[i] = (byte) (sn >> ((5 - i) * 8));
		}
		return mac;
	}

	public static synchronized CommStatInfo ClGetCommStatInfo(int handle) {
		SimDev d = loggedInDev(handle);
		if (d == null) {
			return null;
		}
		CommStatInfo c = new CommStatInfo();
		c.reset_num_valid = true;
		c.reset_num = 0;
		c.reboot_num_valid = true;
		c.reboot_num = d.rebootNum;
		c.bind_time = (int) d.bindTime;
		c.last_online_time = nowSec() - (int) ((SystemClock.elapsedRealtime() - d.lastLoginAt) / 1000);
		c.last_run_time = nowSec() - (int) ((SystemClock.elapsedRealtime() - d.bootAt) / 1000);
		return c;
	}

	/** The simulated devices report no flash partitions. */
	public static synchronized int ClDevFlashUpgradeQuery(int handle, ArrayList<FlashBlock> blocks) {
		return loggedInDev(handle) == null ? RS_NOT_LOGIN : RS_OK;
	}

	/** Asks the device to resend everything: it answers with 4. */
	public static synchronized int ClCommUdpRefreshDevAllInfo(int handle) {
		SimDev d = loggedInDev(handle);
		if (d == null) {
			return RS_NOT_LOGIN;
		}
		post(EV_DATA, handle, 0);
		return RS_OK;
	}

	/**
	 * Moves the device to another Wi-Fi: 1297 then 4, or 1298 when it cannot join: an empty SSID,
	 * or a password that no WPA network has (one has 8 to 63 characters; none is an open one).
	 */
	public static synchronized int ClResetDevWifi(int handle, String ssid, String pwd) {
		SimDev d = loggedInDev(handle);
		if (d == null) {
			return RS_NOT_LOGIN;
		}
		int pwdLen = pwd == null ? 0 : pwd.length();
		if (ssid == null || ssid.length() == 0 || (pwdLen > 0 && (pwdLen < 8 || pwdLen > 63))) {
			post(EV_CTRL_FAIL, handle, 0);
			return RS_OK;
		}
		d.ssid = ssid;
		d.wifiPwd = pwd == null ? "" : pwd;
		post(EV_CTRL_OK, handle, 0);
		postToDev(d, EV_DATA, 0);
		return RS_OK;
	}

	public static synchronized int ClResetDevWifiRaw(int handle, byte[] ssid, String pwd) {
		return ClResetDevWifi(handle, ssid == null ? null : new String(ssid, Charset.forName("UTF-8")), pwd);
	}

	// ---- set-up of a new device (ClSmartConfigStart / ClSmartConfigStop, named by the stand-in) --

	/** A device was set up: it joined the Wi-Fi and is on the LAN probe list. */
	private static final int EV_SMART_CONFIG_FOUND = 2301;
	/** How long a set-up runs before the waiting devices in reach have heard it. */
	private static final long SMART_CONFIG_HEAR_MS = 3000;
	private static Runnable smartConfigTask;

	/** A device flagged "waiting=<Wi-Fi>" is off the network until a set-up reaches it. */
	private static void waitForSetup(SimDev d) {
		for (String f : d.flags.split(" ")) {
			if (f.startsWith("waiting=")) {
				d.waitingFor = f.substring("waiting=".length());
				d.online = false;
			}
		}
	}

	/** Starts sending the Wi-Fi's name and password to the devices waiting to be set up. */
	public static synchronized int ClSmartConfigStart(final String ssid, String pwd) {
		if (ssid == null || ssid.length() == 0) {
			return RS_INVALID_PARAM;
		}
		ClSmartConfigStop();
		final String p = pwd == null ? "" : pwd;
		smartConfigTask = new Runnable() {
			@Override
			public void run() {
				smartConfigHeard(ssid, p);
			}
		};
		sim().postDelayed(smartConfigTask, SMART_CONFIG_HEAR_MS);
		return RS_OK;
	}

	public static synchronized int ClSmartConfigStop() {
		if (smartConfigTask != null) {
			sim().removeCallbacks(smartConfigTask);
			smartConfigTask = null;
		}
		return RS_OK;
	}

	/** The waiting devices in reach of the Wi-Fi join it when its password can be a network's. */
	private static synchronized void smartConfigHeard(String ssid, String pwd) {
		smartConfigTask = null;
		if (pwd.length() > 0 && (pwd.length() < 8 || pwd.length() > 63)) {
			return;
		}
		for (SimDev d : devices.values()) {
			if (ssid.equals(d.waitingFor)) {
				d.waitingFor = null;
				d.online = true;
				d.ssid = ssid;
				d.wifiPwd = pwd;
				post(EV_SMART_CONFIG_FOUND, 0, 0);
				probeListChanged();
			}
		}
	}

	/** A plain toast for a return code or last_err. */
	public static void showRSErro(Context context, int err) {
		if (context == null || err == RS_OK) {
			return;
		}
		int rid;
		switch (err) {
			case ERR_SN:
				rid = R.string.sys_dev_err_sn;
				break;
			case ERR_NICKNAME:
				rid = R.string.sys_dev_err_nikname;
				break;
			case ERR_PASSWORD:
				rid = R.string.sys_dev_err_pwd;
				break;
			case ERR_OFFLINE:
				rid = R.string.sys_dev_offline;
				break;
			case 8:
				rid = R.string.sys_dev_net_err;
				break;
			case 9:
				rid = R.string.sys_dev_server_busy;
				break;
			case RS_NOT_LOGIN:
				rid = R.string.sys_dev_offline;
				break;
			case RS_INVALID_PARAM:
				rid = R.string.error_param;
				break;
			default:
				rid = R.string.common_fail;
				break;
		}
		Toast.makeText(context, context.getString(rid), Toast.LENGTH_SHORT).show();
	}

	// ==== colour helpers (LED pages): h 0..360, s and l 0..100 ==============================

	public static void ClColorRGB2HSL(int r, int g, int b, int[] hsl) {
		float rf = r / 255f, gf = g / 255f, bf = b / 255f;
		float max = Math.max(rf, Math.max(gf, bf));
		float min = Math.min(rf, Math.min(gf, bf));
		float l = (max + min) / 2f;
		float h = 0, s = 0;
		float delta = max - min;
		if (delta > 0) {
			s = l > 0.5f ? delta / (2f - max - min) : delta / (max + min);
			if (max == rf) {
				h = (gf - bf) / delta + (gf < bf ? 6 : 0);
			} else if (max == gf) {
				h = (bf - rf) / delta + 2;
			} else {
				h = (rf - gf) / delta + 4;
			}
			h *= 60f;
		}
		if (hsl != null && hsl.length >= 3) {
			hsl[0] = Math.round(h) % 360;
			hsl[1] = Math.round(s * 100f);
			hsl[2] = Math.round(l * 100f);
		}
	}

	/** An opaque ARGB colour. */
	public static int ClColorHSL2RGB(int h, int s, int l) {
		float hf = ((h % 360) + 360) % 360 / 360f;
		float sf = Math.max(0, Math.min(100, s)) / 100f;
		float lf = Math.max(0, Math.min(100, l)) / 100f;
		float r, g, b;
		if (sf == 0) {
			r = g = b = lf;
		} else {
			float q = lf < 0.5f ? lf * (1 + sf) : lf + sf - lf * sf;
			float p = 2 * lf - q;
			r = hue(p, q, hf + 1f / 3f);
			g = hue(p, q, hf);
			b = hue(p, q, hf - 1f / 3f);
		}
		return Color.rgb(Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
	}

	private static float hue(float p, float q, float t) {
		if (t < 0) t += 1;
		if (t > 1) t -= 1;
		if (t < 1f / 6f) return p + (q - p) * 6 * t;
		if (t < 1f / 2f) return q;
		if (t < 2f / 3f) return p + (q - p) * (2f / 3f - t) * 6;
		return p;
	}

	// ==== heaters (sub type 84/87) ===========================================================

	private static CommUdpInfo heaterUdpInfo(SimDev d) {
		updateHeaterCountdown(d);
		CommUdpInfo u = new CommUdpInfo();
		u.device_info = new BimarHeater(d.heater);
		u.is_support_comm_timer = true;
		CommTimerInfo ti = new CommTimerInfo();
		ti.max_timer_count = (byte) MAX_HEATER_TIMERS;
		ti.timer = new CommTimer[d.timers.size()];
		for (int i = 0; i < d.timers.size(); i++) {
			ti.timer[i] = new CommTimer(d.timers.get(i));
		}
		ti.timers = new ArrayList<CommTimer>();
		Collections.addAll(ti.timers, ti.timer);
		ti.next_on = nextExec(d, true);
		ti.next_off = nextExec(d, false);
		u.comm_timer = ti;
		return u;
	}

	/** Writes the countdown's remaining hours and minutes into the heater state. */
	private static void updateHeaterCountdown(SimDev d) {
		BimarHeater h = d.heater;
		if (d.heaterTimerEnd == 0) {
			h.cur_set_timer = 0;
			h.cur_remain_min = 0;
			return;
		}
		long leftMs = d.heaterTimerEnd - SystemClock.elapsedRealtime();
		int leftMin = (int) Math.max(0, (leftMs + 59999) / 60000);
		h.cur_set_timer = (byte) (leftMin / 60);
		h.cur_remain_min = (byte) (leftMin % 60);
	}

	private static void startHeaterCountdown(final SimDev d, int hours) {
		if (d.heaterTimerTask != null) {
			sim().removeCallbacks(d.heaterTimerTask);
			d.heaterTimerTask = null;
		}
		d.heaterTimerEnd = 0;
		if (hours <= 0) {
			return;
		}
		d.heaterTimerEnd = SystemClock.elapsedRealtime() + hours * 3600000L;
		// the heater reports the time left every minute (4) and switches off at the end
		d.heaterTimerTask = new Runnable() {
			@Override
			public void run() {
				synchronized (CLib.class) {
					long left = d.heaterTimerEnd - SystemClock.elapsedRealtime();
					if (left > 0) {
						sim().postDelayed(this, Math.min(60000L, left));
					} else {
						d.heaterTimerTask = null;
						d.heaterTimerEnd = 0;
						d.heater.is_on = false;
					}
					postToDev(d, EV_DATA, 0);
				}
			}
		};
		sim().postDelayed(d.heaterTimerTask, 60000L);
	}

	/**
	 * Heater control: 1 power, 2 anion, 3 swing, 4 unit (2 °C / 1 °F), 5 gear, 6 °C set point,
	 * 7 °F set point, 8 off-countdown in hours. Returns 0 once sent; the device answers 1297 and
	 * 4, or 1298 (value refused) and 4.
	 */
	public static synchronized int ClBimarCtrl(int handle, int cmd, byte value) {
		SimDev d = loggedInDev(handle);
		if (d == null) {
			return RS_NOT_LOGIN;
		}
		if (!d.isHeater()) {
			return RS_NOT_SUPPORT;
		}
		BimarHeater h = d.heater;
		// Every simulated heater takes the values of both page kinds: the app opens 84/7 with the
		// Bimar page from the list (gear 4, °F) and the Aucma pages (ext_type 6/7, up to 49 °C).
		boolean ok = true;
		int v = value;
		switch (cmd) {
			case BimarHeater.CTRL_ONOFF:
				h.is_on = v != 0;
				if (!h.is_on) {
					startHeaterCountdown(d, 0);
				}
				break;
			case BimarHeater.CTRL_ANION:
				h.is_anion_enable = v != 0;
				break;
			case BimarHeater.CTRL_SHAKE:
				h.is_shake = v != 0;
				break;
			case BimarHeater.CTRL_TEMP_UNIT:
				if (v == BimarHeater.TEMP_UNIT_CELS || v == BimarHeater.TEMP_UNIT_FAHR) {
					h.temp_unit = (byte) v;
				} else {
					ok = false;
				}
				break;
			case BimarHeater.CTRL_GEAR:
				if (v >= 1 && v <= BimarHeater.GEAR_800W_EXT) {
					h.power_gear = (byte) v;
				} else {
					ok = false;
				}
				break;
			case BimarHeater.CTRL_CELS_TEMP: {
				if (v >= BimarHeater.MIN_C_TEMP && v <= BimarHeater.AUCMA_MAX_TEMP) {
					h.cur_set_cels_temp = (byte) v;
					h.cur_set_fahr_temp = (byte) celsToFahr(v);
				} else {
					ok = false;
				}
				break;
			}
			case BimarHeater.CTRL_FAHR_TEMP:
				if (v >= BimarHeater.MIN_F_TEMP && v <= BimarHeater.MAX_F_TEMP) {
					h.cur_set_fahr_temp = (byte) v;
					h.cur_set_cels_temp = (byte) fahrToCels(v);
				} else {
					ok = false;
				}
				break;
			case BimarHeater.CTRL_TIMER:
				if (v >= BimarHeater.TIMER_MIN && v <= BimarHeater.TIMER_MAX) {
					startHeaterCountdown(d, v);
				} else {
					ok = false;
				}
				break;
			default:
				ok = false;
				break;
		}
		h.loc_update_gnu_time = nowSec();
		post(ok ? EV_CTRL_OK : EV_CTRL_FAIL, handle, 0);
		postToDev(d, EV_DATA, 0);
		return RS_OK;
	}

	// ---- heater timers (CommTimer) -------------------------------------------------------

	/**
	 * Adds (id 0) or replaces a timer. Returns 0 once sent; the device then posts 2004 when an
	 * enabled timer of the same kind already runs at that time on one of the days, 2002 when it is
	 * full or the id is unknown, otherwise stores it and posts 4.
	 */
	public static synchronized int ClRfTimerSet(int handle, CommTimer timer, int type) {
		SimDev d = loggedInDev(handle);
		if (d == null) {
			return RS_NOT_LOGIN;
		}
		if (!d.isHeater() && !d.isEPlug()) {
			return RS_NOT_SUPPORT;
		}
		if (timer == null || timer.hour < 0 || timer.hour > 23 || timer.min < 0 || timer.min > 59) {
			return RS_INVALID_PARAM;
		}
		int idx = -1;
		if (timer.id != 0) {
			for (int i = 0; i < d.timers.size(); i++) {
				if (d.timers.get(i).id == timer.id) {
					idx = i;
				}
			}
			if (idx < 0) {
				post(EV_TIMER_FAIL, handle, 0);
				return RS_OK;
			}
		} else if (d.timers.size() >= MAX_HEATER_TIMERS) {
			post(EV_TIMER_FAIL, handle, 0);
			return RS_OK;
		}
		if (timer.enable) {
			for (CommTimer t : d.timers) {
				if (t.id != timer.id && t.enable && t.type == timer.type && t.hour == timer.hour
						&& t.min == timer.min && (t.week == 0 || timer.week == 0 || (t.week & timer.week) != 0)) {
					post(EV_TIMER_CLASH, handle, 0);
					return RS_OK;
				}
			}
		}
		CommTimer copy = new CommTimer(timer);
		if (idx >= 0) {
			d.timers.set(idx, copy);
		} else {
			byte id = 1;
			while (timerById(d, id) != null) {
				id++;
			}
			copy.id = id;
			d.timers.add(copy);
		}
		Collections.sort(d.timers);
		scheduleTimers(d);
		postToDev(d, EV_DATA, 0);
		return RS_OK;
	}

	public static synchronized int ClRfTimerDel(int handle, byte id, int type) {
		SimDev d = loggedInDev(handle);
		if (d == null) {
			return RS_NOT_LOGIN;
		}
		CommTimer t = timerById(d, id);
		if (t == null) {
			return RS_NOT_FOUND;
		}
		d.timers.remove(t);
		scheduleTimers(d);
		postToDev(d, EV_DATA, 0);
		return RS_OK;
	}

	private static CommTimer timerById(SimDev d, byte id) {
		for (CommTimer t : d.timers) {
			if (t.id == id) {
				return t;
			}
		}
		return null;
	}

	/** Minutes from now (0 = this minute) to the timer's next start, or -1 when it will not run. */
	private static int minutesToStart(CommTimer t, Calendar now, int startMinOfDay) {
		if (!t.enable) {
			return -1;
		}
		int nowMin = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int today = now.get(Calendar.DAY_OF_WEEK) - 1; // 0 = Sunday, as week bit 0
		for (int day = 0; day <= 7; day++) {
			int wd = (today + day) % 7;
			boolean dayOk = t.week == 0 ? day <= 1 : (t.week & (1 << wd)) != 0;
			int m = day * 1440 + startMinOfDay - nowMin;
			if (dayOk && m > 0) {
				return m;
			}
		}
		return -1;
	}

	/** The next switch-on (on == true) or switch-off of the timers. */
	private static CommTimerExec nextExec(SimDev d, boolean on) {
		CommTimerExec e = new CommTimerExec();
		Calendar now = Calendar.getInstance();
		int best = -1;
		for (CommTimer t : d.timers) {
			int m = -1;
			if (on && (t.type == CommTimer.UT_TYPE_ON || t.type == CommTimer.UT_TYPE_PERIOD_ONOFF)) {
				m = minutesToStart(t, now, t.hour * 60 + t.min);
			} else if (!on && t.type == CommTimer.UT_TYPE_OFF) {
				m = minutesToStart(t, now, t.hour * 60 + t.min);
			} else if (!on && t.type == CommTimer.UT_TYPE_PERIOD_ONOFF) {
				m = minutesToStart(t, now, (t.hour * 60 + t.min + t.duration) % 1440);
			}
			if (m >= 0 && (best < 0 || m < best)) {
				best = m;
			}
		}
		e.next_valid = best >= 0;
		if (best >= 0) {
			Calendar at = (Calendar) now.clone();
			at.set(Calendar.SECOND, 0);
			at.add(Calendar.MINUTE, best);
			e.next_hour = at.get(Calendar.HOUR_OF_DAY);
			e.next_min = at.get(Calendar.MINUTE);
			Calendar day0 = (Calendar) now.clone();
			int days = 0;
			while (day0.get(Calendar.DAY_OF_YEAR) != at.get(Calendar.DAY_OF_YEAR) && days < 8) {
				day0.add(Calendar.DAY_OF_YEAR, 1);
				days++;
			}
			e.next_day = days;
		}
		return e;
	}

	/** Runs the heater's timers: at the next switch time the heater goes on or off and posts 4. */
	private static void scheduleTimers(final SimDev d) {
		if (d.timerTask != null) {
			sim().removeCallbacks(d.timerTask);
			d.timerTask = null;
		}
		CommTimerExec on = nextExec(d, true);
		CommTimerExec off = nextExec(d, false);
		int mOn = on.next_valid ? minutesUntil(on) : -1;
		int mOff = off.next_valid ? minutesUntil(off) : -1;
		if (mOn < 0 && mOff < 0) {
			return;
		}
		final boolean switchOn = mOn >= 0 && (mOff < 0 || mOn <= mOff);
		int minutes = switchOn ? mOn : mOff;
		Calendar now = Calendar.getInstance();
		long delay = minutes * 60000L - now.get(Calendar.SECOND) * 1000L - now.get(Calendar.MILLISECOND);
		d.timerTask = new Runnable() {
			@Override
			public void run() {
				synchronized (CLib.class) {
					d.timerTask = null;
					if (d.isEPlug()) {
						d.eplugOn = switchOn;
					} else {
						d.heater.is_on = switchOn;
					}
					// a one-time timer (no week days) is used up once it ran
					ArrayList<CommTimer> done = new ArrayList<CommTimer>();
					Calendar c = Calendar.getInstance();
					int nowMin = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
					for (CommTimer t : d.timers) {
						int end = t.type == CommTimer.UT_TYPE_PERIOD_ONOFF ? (t.hour * 60 + t.min + t.duration) % 1440 : t.hour * 60 + t.min;
						if (t.week == 0 && t.enable && end == nowMin
								&& (t.type != CommTimer.UT_TYPE_PERIOD_ONOFF || !switchOn)) {
							done.add(t);
						}
					}
					for (CommTimer t : done) {
						t.enable = false;
					}
					scheduleTimers(d);
					postToDev(d, EV_DATA, 0);
				}
			}
		};
		sim().postDelayed(d.timerTask, Math.max(0, delay));
	}

	private static int minutesUntil(CommTimerExec e) {
		Calendar now = Calendar.getInstance();
		int nowMin = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		return e.next_day * 1440 + e.next_hour * 60 + e.next_min - nowMin;
	}
	// ==== air-conditioner plugs (sub type 16) ================================================

	/** A learned or snapshot key of a plug. */
	private static final class AirKey {
		byte id;
		String name;
		boolean snapshot;
		boolean learned;
		AirPlugKeyStat stat;
	}

	/** The live state of a plug and of the air conditioner it drives. */
	private static final class AirState {
		boolean onoff;
		int mode = AirPlug.MODE_AUTO;
		int temp = 26;
		int wind = AirPlug.WIND_AUTO;
		int windDirect = 1;
		int roomTemp = ROOM_OWN_TEMP;
		byte humidity = ROOM_OWN_HUMIDITY;
		byte panType;
		byte childLock;
		int ledMode = 1;
		int ledOn;
		int ledOff;
		boolean smartSleep;
		boolean smartOn;
		boolean msgOn = true;
		int msgFlags = AirPlug.MsgConfig.MSG_ALL;
		AcTempCtrl tempCtrl;
		AcTempCurve tempCurve;
		boolean sameOnoffCode;
		boolean sameFan;
		// the air conditioner: one IR code for on and off (devices file "same_onoff"); its remote
		// sends nothing the plug can learn ("no_remote")
		boolean acSameOnoff;
		boolean noRemote;
		// IR code set: 0 = not matched
		int codeId;
		final ArrayList<AirPlugMatchCodeInfo> codes = new ArrayList<AirPlugMatchCodeInfo>();
		CodeMatchState match;
		Runnable matchTask;
		// keys and learning
		final ArrayList<AirKey> keys = new ArrayList<AirKey>();
		AirPlugKeyStat keyStat;
		byte learningKey;
		Runnable learnTask;
		// paired TV / set-top-box remotes and their key learning (see "paired remotes")
		PairRcInfo rc = newPairRc();
		Runnable rcLearnTask;
		// countdown power
		boolean scEnable;
		boolean scOnoff;
		int scTime;
		int scRemain;
		Runnable scTask;
		// period timers
		final ArrayList<AirplugPeriodTimer> timers = new ArrayList<AirplugPeriodTimer>();
		Runnable timerTask;
		// the room's drift and its 24 h lines, newest first (see "room drift")
		long sampleBoot = -1;
		long sampledAt;
		final byte[] tempLine = new byte[LINE_POINTS];
		final byte[] humLine = new byte[LINE_POINTS];
		Runnable sampleTask;
		// history ring
		final ArrayList<AirPlugHistoryItem> history = new ArrayList<AirPlugHistoryItem>();
		int historyIndex;
		int queryIndex;
		AirPlugHistoryItem[] queryItems;
	}

	private static final int AIR_HISTORY_MAX = 50;
	/** Line24Hour: 144 ten-minute samples; 120 marks a gap. */
	private static final int LINE_POINTS = 144;
	private static final byte LINE_GAP = 120;
	/** The plug answers a query for its lines this long after it. */
	private static final long AIR_QUERY_MS = 500;
	/** CodeMatchState.error 16: the device timed out; flag 1: on and off share one code. */
	private static final int MATCH_ERR_DEV_TIMEOUT = 16;
	/** CodeMatchState.error 1: no IR signal from the remote. */
	private static final int MATCH_ERR_NO_IR_SIGNAL = 1;
	private static final int MATCH_FLAG_SAME_ONOFF_CODE = 1;
	private static final int AIR_MATCH_STEPS = 5;
	private static final long AIR_MATCH_STEP_MS = 1000;
	/** The simulated remote is pressed this long after learning starts. */
	private static final long AIR_LEARN_MS = 3000;

	/**
	 * The code sets that match the air conditioner (three, numbered from its SN); the first is
	 * used. The matched code shares on and off when the air conditioner does.
	 */
	private static void matchCodes(SimDev d) {
		AirState a = d.air;
		a.codes.clear();
		int base = (int) (d.sn % 1000) * 10;
		for (int i = 1; i <= 3; i++) {
			a.codes.add(codeInfo(a, base + i));
		}
		a.codeId = base + 1;
		a.sameOnoffCode = a.acSameOnoff;
	}

	private static AirPlugMatchCodeInfo codeInfo(AirState a, int id) {
		AirPlugMatchCodeInfo c = new AirPlugMatchCodeInfo();
		c.c_id = id;
		c.onoff = a.onoff;
		c.mode = (byte) a.mode;
		c.temp = (byte) a.temp;
		c.wind = (byte) a.wind;
		return c;
	}

	private static AirPlugKeyStat keyStatOf(AirState a) {
		AirPlugKeyStat k = new AirPlugKeyStat();
		k.onoff = a.onoff;
		k.mode = (byte) a.mode;
		k.temp = (byte) a.temp;
		k.wind = (byte) a.wind;
		k.wind_direct = (byte) a.windDirect;
		return k;
	}

	private static AirPlugKeyStat copyStat(AirPlugKeyStat s) {
		if (s == null) {
			return null;
		}
		AirPlugKeyStat k = new AirPlugKeyStat();
		k.onoff = s.onoff;
		k.mode = s.mode;
		k.temp = s.temp;
		k.wind = s.wind;
		k.wind_direct = s.wind_direct;
		return k;
	}

	private static AirplugPeriodTimer copyTimer(AirplugPeriodTimer t) {
		AirplugPeriodTimer c = new AirplugPeriodTimer();
		c.id = t.id;
		c.enable = t.enable;
		c.week = t.week;
		c.hour = t.hour;
		c.minute = t.minute;
		c.scene_id = t.scene_id;
		c.ext_data_type = t.ext_data_type;
		c.duration = t.duration;
		c.mode = t.mode;
		c.temp = t.temp;
		c.onHour = t.onHour;
		c.onMinutes = t.onMinutes;
		c.offHour = t.offHour;
		c.offMinutes = t.offMinutes;
		return c;
	}

	private static AirPlug airPlugSnapshot(SimDev d, int handle) {
		AirState a = d.air;
		AirPlug p = new AirPlug();
		p.handle = handle;
		p.onoff = a.onoff;
		p.mode = a.mode;
		p.temp = a.temp;
		p.wind = a.wind;
		p.wind_direct = a.windDirect;
		p.room_temp = a.roomTemp;
		p.temp_humidity = a.humidity;
		p.current_pan_type = a.panType;
		p.child_lock_value = a.childLock;
		p.air_led_smart_on_off = a.ledMode;
		p.led_color_on = a.ledOn;
		p.led_color_off = a.ledOff;
		p.smart_sleep_enable = a.smartSleep;
		p.smart_on_enable = a.smartOn;
		p.msg_config = new AirPlug.MsgConfig();
		p.msg_config.onoff = a.msgOn;
		p.msg_config.msg_flags = a.msgFlags;
		if (a.tempCtrl != null) {
			p.tempCtrl = copyTempCtrl(a.tempCtrl);
		} else {
			p.tempCtrl = new AcTempCtrl();
		}
		if (a.tempCurve != null) {
			AcTempCurve c = new AcTempCurve();
			c.enable = a.tempCurve.enable;
			c.curves = a.tempCurve.curves == null ? null : a.tempCurve.curves.clone();
			p.tempCurve = new AcTempCurve[]{c};
		}
		p.shortcuts_onoff = new ShortcutPower();
		p.shortcuts_onoff.reset(a.scEnable, a.scOnoff, a.scTime, a.scRemain);
		sampleRoom(d);
		p.room_temp_line = line(a.tempLine);
		p.humi_line = line(a.humLine);
		p.keys = new AirPlugNoScreenKeyInfo[a.keys.size()];
		for (int i = 0; i < a.keys.size(); i++) {
			AirKey k = a.keys.get(i);
			AirPlugNoScreenKeyInfo ki = new AirPlugNoScreenKeyInfo();
			ki.key_id = k.id;
			ki.name = k.name;
			ki.is_snapshot_key = k.snapshot;
			ki.is_learn_code = k.learned;
			p.keys[i] = ki;
		}
		p.key_stat = copyStat(a.keyStat);
		p.code_infos = new AirPlugMatchCodeInfo[a.codes.size()];
		for (int i = 0; i < a.codes.size(); i++) {
			AirPlugMatchCodeInfo c = a.codes.get(i);
			AirPlugMatchCodeInfo n = new AirPlugMatchCodeInfo();
			n.c_id = c.c_id;
			n.onoff = c.onoff;
			n.mode = c.mode;
			n.temp = c.temp;
			n.wind = c.wind;
			p.code_infos[i] = n;
		}
		p.current_code_id = a.codeId;
		p.ajust_info = new AirPlug.AjustInfo();
		p.ajust_info.is_same_onoff_code = a.sameOnoffCode;
		p.ajust_info.is_same_fan = a.sameFan;
		p.period_timers = new AirplugPeriodTimer[a.timers.size()];
		for (int i = 0; i < a.timers.size(); i++) {
			p.period_timers[i] = copyTimer(a.timers.get(i));
		}
		fillNextTimer(a, p);
		p.priv_rc = copyPairRc(a.rc);
		p.is_support_param_ajust = true;
		p.is_support_room_temp_ajust = true;
		p.is_support_learn_snapshort = true;
		p.is_support_public_shortcuts_onoff = true;
		// the ext type 2 model also counts the air conditioner's electricity
		p.is_support_elec_stat = d.extType == 2;
		p.is_support_temp_curve = true;
		p.is_support_switch_pan = true;
		p.is_support_child_lock = true;
		p.is_support_led_color = true;
		fillElec(d, p);
		return p;
	}

	private static AcTempCtrl copyTempCtrl(AcTempCtrl t) {
		AcTempCtrl c = new AcTempCtrl();
		c.enable = t.enable;
		c.mode = t.mode;
		c.temp_min = t.temp_min;
		c.temp_max = t.temp_max;
		c.week = t.week;
		c.begin_hour = t.begin_hour;
		c.end_hour = t.end_hour;
		return c;
	}

	/**
	 * 144 ten-minute samples of the last 24 h, newest first: those the plug took since it came
	 * up, gaps before. The plug keeps them from its start, so they are valid at once.
	 */
	private static Line24Hour line(byte[] samples) {
		Line24Hour l = new Line24Hour();
		l.is_valid = true;
		l.data = samples.clone();
		return l;
	}

	/** The next on/off of the enabled period timers, as days from today, hour and minute. */
	private static void fillNextTimer(AirState a, AirPlug p) {
		Calendar now = Calendar.getInstance();
		int nowMin = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int today = now.get(Calendar.DAY_OF_WEEK) - 1;
		int bestOn = -1, bestOff = -1;
		for (AirplugPeriodTimer t : a.timers) {
			if (!t.enable) {
				continue;
			}
			int on = t.onHour < AirplugPeriodTimer.NO_TIME ? t.onHour * 60 + t.onMinutes : -1;
			int off = t.offHour < AirplugPeriodTimer.NO_TIME ? t.offHour * 60 + t.offMinutes : -1;
			int mOn = on < 0 ? -1 : nextMinutes(t.week, on, nowMin, today);
			int mOff = off < 0 ? -1 : nextMinutes(t.week, off, nowMin, today);
			if (mOn >= 0 && (bestOn < 0 || mOn < bestOn)) bestOn = mOn;
			if (mOff >= 0 && (bestOff < 0 || mOff < bestOff)) bestOff = mOff;
		}
		p.on_effect = bestOn >= 0;
		p.off_effect = bestOff >= 0;
		if (bestOn >= 0) {
			int at = nowMin + bestOn;
			p.next_on_day = at / 1440;
			p.next_on_hour = (at % 1440) / 60;
			p.next_on_min = at % 60;
		}
		if (bestOff >= 0) {
			int at = nowMin + bestOff;
			p.next_off_day = at / 1440;
			p.next_off_hour = (at % 1440) / 60;
			p.next_off_min = at % 60;
		}
	}

	/** Minutes until a time of day on one of the week days (bit 0 Sunday; 0 = once). */
	private static int nextMinutes(int week, int minOfDay, int nowMin, int today) {
		for (int day = 0; day <= 7; day++) {
			boolean ok = week == 0 ? day <= 1 : (week & (1 << ((today + day) % 7))) != 0;
			int m = day * 1440 + minOfDay - nowMin;
			if (ok && m > 0) {
				return m;
			}
		}
		return -1;
	}

	/** The logged-in plug for a handle, or null. */
	private static SimDev plug(int handle) {
		SimDev d = loggedInDev(handle);
		return (d != null && d.isAirPlug()) ? d : null;
	}

	/** Adds a history record of the air conditioner's state and tells the app (1241). */
	private static void addHistory(SimDev d, int type, int action) {
		AirState a = d.air;
		AirPlugHistoryItem it = new AirPlugHistoryItem();
		it.valid = true;
		it.index = ++a.historyIndex;
		it.sn = d.sn;
		it.timestamp = nowSec();
		it.type = (byte) type;
		it.action = (byte) action;
		it.onoff = a.onoff;
		it.mode = (byte) a.mode;
		it.temp = (byte) a.temp;
		it.wind = (byte) a.wind;
		it.winddir = (byte) a.windDirect;
		a.history.add(it);
		while (a.history.size() > AIR_HISTORY_MAX) {
			a.history.remove(0);
		}
		postToDev(d, EV_AC_HISTORY_CHANGED, 0);
	}

	/**
	 * Common end of a plug setting: 1202 (acknowledged) then 4. Before the IR code is matched, a
	 * command for the air conditioner returns 7 and posts 1261.
	 */
	private static int acDone(SimDev d, int handle, boolean needsCode, int historyAction) {
		if (historyAction >= 0) {
			addHistory(d, AirPlugAlarmInfo.ALARM_TYPE_CLIENT, historyAction);
		}
		post(EV_AC_CTRL_OK, handle, 0);
		postToDev(d, EV_DATA, 0);
		return RS_OK;
	}

	private static int acNotMatched(SimDev d, int handle) {
		if (d.air.codeId == 0) {
			post(EV_AC_NOT_MATCHED, handle, 0);
			return RS_AC_NOT_MATCHED;
		}
		return RS_OK;
	}

	public static synchronized int ClSaAirCtrlPower(int handle, boolean onoff) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		int r = acNotMatched(d, handle);
		if (r != RS_OK) return r;
		d.air.onoff = onoff;
		return acDone(d, handle, true, onoff ? 1 : 0);
	}

	public static synchronized int ClSaAirCtrlMode(int handle, byte mode) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		if (mode < AirPlug.MODE_AUTO || mode > AirPlug.MODE_HEAT) return RS_INVALID_PARAM;
		int r = acNotMatched(d, handle);
		if (r != RS_OK) return r;
		d.air.mode = mode;
		return acDone(d, handle, true, 2);
	}

	public static synchronized int ClSaAirCtrlTemp(int handle, byte temp) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		if (temp < 16 || temp > 30) return RS_INVALID_PARAM;
		int r = acNotMatched(d, handle);
		if (r != RS_OK) return r;
		d.air.temp = temp;
		return acDone(d, handle, true, 2);
	}

	public static synchronized int ClSaAirCtrlWind(int handle, byte wind) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		if (wind < AirPlug.WIND_AUTO || wind > AirPlug.WIND_LOW) return RS_INVALID_PARAM;
		int r = acNotMatched(d, handle);
		if (r != RS_OK) return r;
		d.air.wind = wind;
		return acDone(d, handle, true, 2);
	}

	public static synchronized int ClSaAirCtrlWindDirect(int handle, byte windDirect) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		if (windDirect != 0 && windDirect != 1) return RS_INVALID_PARAM;
		int r = acNotMatched(d, handle);
		if (r != RS_OK) return r;
		d.air.windDirect = windDirect;
		return acDone(d, handle, true, 2);
	}

	public static synchronized int ClSaAirSetSmartPowerOn(int handle, boolean enable) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		d.air.smartOn = enable;
		if (enable) {
			// the phone is at home now: its cell (or, unknown yet, the next one it reports)
			homeLac = cellLac;
			homeCid = cellCid;
			awayFromHome = false;
		}
		return acDone(d, handle, false, -1);
	}

	public static synchronized int ClSaAirSetSmartSleep(int handle, boolean enable) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		d.air.smartSleep = enable;
		return acDone(d, handle, false, -1);
	}

	/** 0 off, 1 on, 2 smart. */
	public static synchronized int ClSaAirCtrlLedPower(int handle, int mode) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		if (mode < 0 || mode > 2) return RS_INVALID_PARAM;
		d.air.ledMode = mode;
		return acDone(d, handle, false, -1);
	}

	public static synchronized int ClSaAirSetLedColor(int handle, int onColor, int offColor) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		if (onColor < 0 || offColor < 0) return RS_INVALID_PARAM;
		d.air.ledOn = onColor;
		d.air.ledOff = offColor;
		return acDone(d, handle, false, -1);
	}

	/** 0 off, 1 all keys, 2 all keys but power. */
	public static synchronized int ClAcSetChildLockStat(int handle, byte lock) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		if (lock < 0 || lock > 2) return RS_INVALID_PARAM;
		d.air.childLock = lock;
		return acDone(d, handle, false, -1);
	}

	/** 0 with screen, 1 without screen, 2 without screen, learning keys. */
	public static synchronized int ClAcSetPanelType(int handle, byte panType) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		if (panType < 0 || panType > 2) return RS_INVALID_PARAM;
		d.air.panType = panType;
		return acDone(d, handle, false, -1);
	}

	/**
	 * With one code for on and off the plug cannot tell the air conditioner's power: the user
	 * says whether it is on now.
	 */
	public static synchronized int ClAcModifyMatchOnoffStatus(int handle, boolean onoff) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		d.air.onoff = onoff;
		return acDone(d, handle, false, -1);
	}

	public static synchronized int ClAcSetFanStat(int handle, boolean sameFan) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		d.air.sameFan = sameFan;
		return acDone(d, handle, false, -1);
	}

	// ---- electricity metering (plugs with is_support_elec_stat) -------------------------------

	/** What the air conditioner draws in each mode, MODE_AUTO..MODE_HEAT, in W. */
	private static final int[] AIR_DRAW_W = { 1000, 1200, 600, 60, 1500 };
	/** While the air conditioner runs, the plug reads its meter and reports it (4) this often. */
	private static final long ELEC_REPORT_MS = 60000;

	/** A plug's meter: Wh per day (yyyymmdd) since the last clear, and the state it read last. */
	private static final class ElecMeter {
		final LinkedHashMap<Integer, Double> days = new LinkedHashMap<Integer, Double>();
		long readAt = SystemClock.elapsedRealtime();
		boolean on;
		int mode;
		Runnable reportTask;
	}

	private static final LinkedHashMap<Long, ElecMeter> meters = new LinkedHashMap<Long, ElecMeter>();

	private static int dayKey(Calendar c) {
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Reads the plug's meter: adds what the air conditioner used since the last reading, at the
	 * draw of the power and mode read then, to today. A change posts 4, which the app answers by
	 * reading, so it counts from then on.
	 */
	private static ElecMeter meter(final SimDev d) {
		ElecMeter m = meters.get(d.sn);
		if (m == null) {
			m = new ElecMeter();
			meters.put(d.sn, m);
		}
		long now = SystemClock.elapsedRealtime();
		if (m.on) {
			int today = dayKey(Calendar.getInstance());
			Double wh = m.days.get(today);
			m.days.put(today, (wh == null ? 0 : wh) + AIR_DRAW_W[m.mode] * (now - m.readAt) / 3600000.0);
		}
		m.readAt = now;
		m.on = d.air.onoff;
		m.mode = d.air.mode;
		if (m.on && m.reportTask == null) {
			final ElecMeter fm = m;
			m.reportTask = new Runnable() {
				@Override
				public void run() {
					synchronized (CLib.class) {
						fm.reportTask = null;
						meter(d);
						postToDev(d, EV_DATA, 0);
					}
				}
			};
			sim().postDelayed(m.reportTask, ELEC_REPORT_MS);
		}
		return m;
	}

	/** The meter in kWh: today, yesterday, this month and since the last clear. */
	private static void fillElec(SimDev d, AirPlug p) {
		if (!p.is_support_elec_stat) {
			return;
		}
		ElecMeter m = meter(d);
		Calendar c = Calendar.getInstance();
		int today = dayKey(c);
		c.add(Calendar.DAY_OF_MONTH, -1);
		int yesterday = dayKey(c);
		double month = 0;
		double total = 0;
		for (Integer day : m.days.keySet()) {
			double wh = m.days.get(day);
			total += wh;
			if (day / 100 == today / 100) {
				month += wh;
			}
		}
		p.elec_today = m.days.containsKey(today) ? (float) (m.days.get(today) / 1000) : 0;
		p.elec_yesterday = m.days.containsKey(yesterday) ? (float) (m.days.get(yesterday) / 1000) : 0;
		p.elec_this_month = (float) (month / 1000);
		p.elec_total = (float) (total / 1000);
	}

	/** Clears the plug's electricity statistics. */
	public static synchronized int ClAcClearElecStat(int handle) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		// only the ext type 2 model counts (see airPlugSnapshot)
		if (d.extType != 2) return RS_NOT_SUPPORT;
		meter(d).days.clear();
		return acDone(d, handle, false, -1);
	}

	public static synchronized int ClAcSetTempCtrl(int handle, AcTempCtrl ctrl) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		if (ctrl == null) return RS_INVALID_PARAM;
		if (ctrl.enable && (ctrl.temp_min < 16 || ctrl.temp_max > 30 || ctrl.temp_min > ctrl.temp_max)) {
			return RS_INVALID_PARAM;
		}
		d.air.tempCtrl = copyTempCtrl(ctrl);
		return acDone(d, handle, false, -1);
	}

	public static synchronized int ClAcSetTempCurve(int handle, AcTempCurve curve) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		if (curve == null) return RS_INVALID_PARAM;
		AcTempCurve c = new AcTempCurve();
		c.enable = curve.enable;
		c.curves = curve.curves == null ? null : curve.curves.clone();
		d.air.tempCurve = c;
		return acDone(d, handle, false, -1);
	}

	public static synchronized int ClSaSetAirMsgConfig(int handle, AirPlug.MsgConfig config) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		if (config == null) return RS_INVALID_PARAM;
		d.air.msgOn = config.onoff;
		d.air.msgFlags = config.msg_flags;
		postToDev(d, EV_DATA, 0);
		return RS_OK;
	}

	/** The device sends its timers again: 4. */
	public static synchronized int ClSaAirRefreshTimer(int handle) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		postToDev(d, EV_DATA, 0);
		return RS_OK;
	}

	/** Adds (id 0) or replaces a period timer, then 4. */
	public static synchronized int ClAcPeriodTimerSet(int handle, AirplugPeriodTimer timer) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		if (timer == null) return RS_INVALID_PARAM;
		AirplugPeriodTimer c = copyTimer(timer);
		int idx = -1;
		for (int i = 0; i < d.air.timers.size(); i++) {
			if (d.air.timers.get(i).id == timer.id && timer.id != 0) {
				idx = i;
			}
		}
		if (idx >= 0) {
			d.air.timers.set(idx, c);
		} else {
			int id = 1;
			boolean used = true;
			while (used) {
				used = false;
				for (AirplugPeriodTimer t : d.air.timers) {
					if (t.id == id) {
						used = true;
						id++;
						break;
					}
				}
			}
			c.id = id;
			d.air.timers.add(c);
		}
		schedulePeriodTimers(d);
		postToDev(d, EV_DATA, 0);
		return RS_OK;
	}

	public static synchronized int ClAcPeriodTimerDel(int handle, int id) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		for (AirplugPeriodTimer t : d.air.timers) {
			if (t.id == id) {
				d.air.timers.remove(t);
				schedulePeriodTimers(d);
				postToDev(d, EV_DATA, 0);
				return RS_OK;
			}
		}
		return RS_NOT_FOUND;
	}

	/** The minutes of the day at which a period timer acts: {on, off}, -1 where it has none. */
	private static int[] periodTimerTimes(AirplugPeriodTimer t) {
		return new int[]{t.onHour < AirplugPeriodTimer.NO_TIME ? t.onHour * 60 + t.onMinutes : -1,
				t.offHour < AirplugPeriodTimer.NO_TIME ? t.offHour * 60 + t.offMinutes : -1};
	}

	/**
	 * Runs the plug's enabled period timers on the clock: at an on time the air conditioner goes
	 * on (an advanced timer, ext_data_type 1, with its mode and temperature), at an off time off;
	 * each switch adds a timer history record and posts 4. A once-only timer (no week days) is
	 * switched off after its last action.
	 */
	private static void schedulePeriodTimers(SimDev d) {
		Calendar now = Calendar.getInstance();
		schedulePeriodTimers(d, now.get(Calendar.DAY_OF_WEEK) - 1, now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE),
				now.get(Calendar.SECOND) * 1000L + now.get(Calendar.MILLISECOND));
	}

	/** Schedules the next timer action after minute nowMin (msIn into it) of week day today. */
	private static void schedulePeriodTimers(final SimDev d, int today, int nowMin, long msIn) {
		final AirState a = d.air;
		if (a.timerTask != null) {
			sim().removeCallbacks(a.timerTask);
			a.timerTask = null;
		}
		int best = -1;
		for (AirplugPeriodTimer t : a.timers) {
			for (int at : periodTimerTimes(t)) {
				int m = !t.enable || at < 0 ? -1 : nextMinutes(t.week, at, nowMin, today);
				if (m >= 0 && (best < 0 || m < best)) best = m;
			}
		}
		if (best < 0) {
			return;
		}
		final int day = (today + (nowMin + best) / 1440) % 7;
		final int min = (nowMin + best) % 1440;
		a.timerTask = new Runnable() {
			@Override
			public void run() {
				synchronized (CLib.class) {
					a.timerTask = null;
					for (AirplugPeriodTimer t : a.timers) {
						if (!t.enable || (t.week != 0 && (t.week & (1 << day)) == 0)) {
							continue;
						}
						int[] times = periodTimerTimes(t);
						for (int i = 0; i < 2; i++) {
							if (times[i] != min) {
								continue;
							}
							a.onoff = i == 0;
							if (i == 0 && t.ext_data_type == 1) {
								a.mode = t.mode;
								a.temp = t.temp;
							}
							addHistory(d, AirPlugAlarmInfo.ALARM_TYPE_TIMER, a.onoff ? 1 : 0);
							if (t.week == 0 && (i == 1 || times[1] < 0)) {
								t.enable = false;
							}
						}
					}
					schedulePeriodTimers(d, day, min, 0);
					postToDev(d, EV_DATA, 0);
				}
			}
		};
		sim().postDelayed(a.timerTask, Math.max(0, best * 60000L - msIn));
	}

	/**
	 * Countdown power: after remainSec the air conditioner goes to onoff. Returns 7 (open the
	 * match page) before the IR code is matched.
	 */
	public static synchronized int ClCommUdpShortcutPower(int handle, boolean enable, boolean onoff, int remainSec) {
		final SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		final AirState a = d.air;
		if (a.codeId == 0) return RS_AC_NOT_MATCHED;
		if (a.scTask != null) {
			sim().removeCallbacks(a.scTask);
			a.scTask = null;
		}
		if (enable && remainSec <= 0) return RS_INVALID_PARAM;
		a.scEnable = enable;
		a.scOnoff = onoff;
		a.scTime = nowSec();
		a.scRemain = enable ? remainSec : 0;
		if (enable) {
			a.scTask = new Runnable() {
				@Override
				public void run() {
					synchronized (CLib.class) {
						a.scTask = null;
						a.scEnable = false;
						a.scRemain = 0;
						a.onoff = a.scOnoff;
						addHistory(d, AirPlugAlarmInfo.ALARM_TYPE_TIMER, a.onoff ? 1 : 0);
						postToDev(d, EV_DATA, 0);
					}
				}
			};
			sim().postDelayed(a.scTask, remainSec * 1000L);
		}
		postToDev(d, EV_DATA, 0);
		return RS_OK;
	}

	// ---- plug keys and learning -----------------------------------------------------------

	private static AirKey key(AirState a, byte id) {
		for (AirKey k : a.keys) {
			if (k.id == id) {
				return k;
			}
		}
		return null;
	}

	/** Sends a key's code: the air conditioner takes the state the key holds; 1202 then 4. */
	public static synchronized int ClAcCtrKey(int handle, byte keyId) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		AirKey k = key(d.air, keyId);
		if (k == null) return RS_NOT_FOUND;
		if (!k.snapshot && !k.learned) return RS_INVALID_PARAM;
		if (k.stat != null) {
			d.air.onoff = k.stat.onoff;
			d.air.mode = k.stat.mode;
			d.air.temp = k.stat.temp;
			d.air.wind = k.stat.wind;
			d.air.windDirect = k.stat.wind_direct;
		}
		return acDone(d, handle, false, 2);
	}

	public static synchronized int ClAcDeleteKey(int handle, byte keyId) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		AirKey k = key(d.air, keyId);
		if (k == null) return RS_NOT_FOUND;
		d.air.keys.remove(k);
		postToDev(d, EV_DATA, 0);
		return RS_OK;
	}

	public static synchronized int ClAcSetKeyInfo(int handle, byte keyId, String name) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		AirKey k = key(d.air, keyId);
		if (k == null) return RS_NOT_FOUND;
		if (name == null || name.length() == 0 || utf8Len(name) > MAX_USER_NAME_LEN) return RS_INVALID_PARAM;
		k.name = name;
		postToDev(d, EV_DATA, 0);
		return RS_OK;
	}

	/**
	 * Adds (id 0, with the next free id) or sets a key. flag 16: a snapshot of stat; 33: a key
	 * still to learn; 41: a learned key whose code does stat. Then 4.
	 */
	public static synchronized int ClAcSetKeyInfoV2(int handle, byte keyId, String name, byte flag, AirPlugKeyStat stat) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		AirState a = d.air;
		AirKey k;
		if (keyId == 0) {
			if (a.keys.size() >= AirPlug.MAX_KEY_NUM) return RS_ERROR;
			k = new AirKey();
			byte id = 1;
			while (key(a, id) != null) {
				id++;
			}
			k.id = id;
			a.keys.add(k);
		} else {
			k = key(a, keyId);
			if (k == null) return RS_NOT_FOUND;
		}
		if (name != null && name.length() > 0) {
			k.name = name;
		}
		if (flag == 16) {
			k.snapshot = true;
			k.learned = false;
			k.stat = copyStat(stat);
		} else if (flag == 41) {
			k.snapshot = false;
			k.learned = true;
			k.stat = copyStat(stat);
		} else {
			k.snapshot = false;
			k.learned = false;
			k.stat = null;
		}
		postToDev(d, EV_DATA, 0);
		return RS_OK;
	}

	/**
	 * Learns a key: 1265 (waiting for the remote) at once; the simulated remote is pressed
	 * AIR_LEARN_MS later, sending the air conditioner's current state: key_stat is set, 1268.
	 * A remote that sends nothing ("no_remote"): 1267 after RC_LEARN_TIMEOUT_MS. 1266 while
	 * another key is being learned.
	 */
	public static synchronized int ClAcStartLearnKey(final int handle, final byte keyId) {
		final SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		final AirState a = d.air;
		if (key(a, keyId) == null) return RS_NOT_FOUND;
		if (a.learnTask != null || a.rcLearnTask != null) {
			post(EV_LEARN_BUSY, handle, 0);
			return RS_OK;
		}
		a.learningKey = keyId;
		post(EV_LEARN_WAIT, handle, 0);
		a.learnTask = new Runnable() {
			@Override
			public void run() {
				synchronized (CLib.class) {
					a.learnTask = null;
					a.learningKey = 0;
					if (a.noRemote) {
						post(EV_LEARN_TIMEOUT, handle, 0);
						return;
					}
					a.keyStat = keyStatOf(a);
					post(EV_LEARN_OK, handle, keyId);
				}
			}
		};
		sim().postDelayed(a.learnTask, a.noRemote ? RC_LEARN_TIMEOUT_MS : AIR_LEARN_MS);
		return RS_OK;
	}

	public static synchronized int ClAcStopLearnKey(int handle, byte keyId) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		if (d.air.learnTask != null && d.air.learningKey == keyId) {
			sim().removeCallbacks(d.air.learnTask);
			d.air.learnTask = null;
			d.air.learningKey = 0;
		}
		return RS_OK;
	}

	public static synchronized int ClRcQuickCtrlOnoff(int handle, byte tvId, byte stbId) {
		return plug(handle) == null ? RS_NOT_LOGIN : RS_NOT_SUPPORT;
	}

	// ---- IR code matching -----------------------------------------------------------------

	/**
	 * Matches the air conditioner's IR codes: 1210 (local) or 1209 (cloud, which turns local
	 * with 1210 after the first step), then one 1211 a second as cur_step rises to max_step, then
	 * the code sets are stored, 1213 and 4. When the timeout is shorter than the steps take, 1257
	 * with error 16. A local match listens for the remote: with "no_remote" 1257 with error 1.
	 */
	public static synchronized int ClAcStartCodeMatch(final int handle, final boolean local, final int timeoutSec) {
		final SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		final AirState a = d.air;
		if (a.matchTask != null) {
			return RS_ERROR;
		}
		a.match = new CodeMatchState();
		a.match.max_step = AIR_MATCH_STEPS;
		post(local ? EV_AC_CODE_MATCH_LOCAL : EV_AC_CODE_MATCH_CLOUD, handle, 0);
		a.matchTask = new Runnable() {
			@Override
			public void run() {
				synchronized (CLib.class) {
					CodeMatchState m = a.match;
					m.cur_step++;
					if (m.cur_step * AIR_MATCH_STEP_MS > timeoutSec * 1000L) {
						a.matchTask = null;
						m.error = MATCH_ERR_DEV_TIMEOUT;
						post(EV_AC_CODE_MATCH_FAIL, handle, m.error);
						return;
					}
					if (local && a.noRemote) {
						a.matchTask = null;
						m.error = MATCH_ERR_NO_IR_SIGNAL;
						post(EV_AC_CODE_MATCH_FAIL, handle, m.error);
						return;
					}
					if (!local && m.cur_step == 1) {
						post(EV_AC_CODE_MATCH_LOCAL, handle, 0);
					}
					post(EV_AC_CODE_MATCH_STEP, handle, m.cur_step * 100 / m.max_step);
					if (m.cur_step < m.max_step) {
						sim().postDelayed(this, AIR_MATCH_STEP_MS);
						return;
					}
					a.matchTask = null;
					matchCodes(d);
					m.flag = a.sameOnoffCode ? MATCH_FLAG_SAME_ONOFF_CODE : 0;
					post(EV_AC_CODE_MATCH_OK, handle, 0);
					postToDev(d, EV_DATA, 0);
				}
			}
		};
		sim().postDelayed(a.matchTask, AIR_MATCH_STEP_MS);
		return RS_OK;
	}

	public static synchronized int ClAcStopCodeMatch(int handle) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		if (d.air.matchTask != null) {
			sim().removeCallbacks(d.air.matchTask);
			d.air.matchTask = null;
		}
		return RS_OK;
	}

	public static synchronized CodeMatchState ClGetCodeMatchState(int handle) {
		SimDev d = plug(handle);
		if (d == null || d.air.match == null) return null;
		CodeMatchState c = new CodeMatchState();
		c.cur_step = d.air.match.cur_step;
		c.max_step = d.air.match.max_step;
		c.error = d.air.match.error;
		c.flag = d.air.match.flag;
		return c;
	}

	/** Switches to another of the matched code sets: 1213 then 4. */
	public static synchronized int ClSaAirResetMatchCode(int handle, int codeId) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		for (AirPlugMatchCodeInfo c : d.air.codes) {
			if (c.c_id == codeId) {
				d.air.codeId = codeId;
				post(EV_AC_CODE_MATCH_OK, handle, 0);
				postToDev(d, EV_DATA, 0);
				return RS_OK;
			}
		}
		return RS_NOT_FOUND;
	}

	// ---- curves and history ---------------------------------------------------------------

	/**
	 * Asks the device for its 24 h temperature and humidity lines. They come AIR_QUERY_MS later
	 * (4); 1298 for a device without them or one that went offline before it answered.
	 */
	public static synchronized int ClRFDevQueryHistory(final int handle, int type) {
		final SimDev d = loggedInDev(handle);
		if (d == null) return RS_NOT_LOGIN;
		if (!d.isAirPlug()) {
			post(EV_CTRL_FAIL, handle, 0);
			return RS_OK;
		}
		sim().postDelayed(new Runnable() {
			@Override
			public void run() {
				synchronized (CLib.class) {
					if (!d.online) {
						post(EV_CTRL_FAIL, handle, 0);
						return;
					}
					postToDev(d, EV_DATA, 0);
				}
			}
		}, AIR_QUERY_MS);
		return RS_OK;
	}

	// ---- room drift ------------------------------------------------------------------------

	/** The room's own temperature and humidity, where it settles while nothing conditions it. */
	private static final int ROOM_OWN_TEMP = 26;
	private static final int ROOM_OWN_HUMIDITY = 50;
	/** The humidity a drying air conditioner brings the room down to. */
	private static final int ROOM_DRY_HUMIDITY = 30;
	/** The plug samples the room every ten minutes; each step the room moves 1 °C and 2 %. */
	private static final long ROOM_SAMPLE_MS = 600000L;
	private static final int ROOM_HUMIDITY_STEP = 2;

	/**
	 * Brings the room and the plug's lines up to now: a fresh line at each start of the plug, then
	 * one step and one sample every ten minutes. While the air conditioner cools or heats the room
	 * moves towards the set temperature, otherwise back to its own; while it dries the humidity
	 * falls. Keeps a task that does this on the clock and reports each new sample (4).
	 */
	private static void sampleRoom(final SimDev d) {
		final AirState a = d.air;
		if (a.sampleBoot != d.bootAt) {
			a.sampleBoot = d.bootAt;
			a.sampledAt = d.bootAt;
			java.util.Arrays.fill(a.tempLine, LINE_GAP);
			java.util.Arrays.fill(a.humLine, LINE_GAP);
			addSample(a);
		}
		boolean sampled = false;
		while (SystemClock.elapsedRealtime() - a.sampledAt >= ROOM_SAMPLE_MS) {
			a.sampledAt += ROOM_SAMPLE_MS;
			// Cooling only lowers the room and heating only raises it; otherwise it goes back to its own value.
			int target = !a.onoff ? ROOM_OWN_TEMP : a.mode == AirPlug.MODE_COLD ? Math.min(a.temp, ROOM_OWN_TEMP)
					: a.mode == AirPlug.MODE_HEAT ? Math.max(a.temp, ROOM_OWN_TEMP) : ROOM_OWN_TEMP;
			a.roomTemp += Integer.signum(target - a.roomTemp);
			int hum = a.onoff && a.mode == AirPlug.MODE_DEHUM ? ROOM_DRY_HUMIDITY : ROOM_OWN_HUMIDITY;
			a.humidity += Math.max(-ROOM_HUMIDITY_STEP, Math.min(ROOM_HUMIDITY_STEP, hum - a.humidity));
			addSample(a);
			sampled = true;
		}
		if (sampled) {
			postToDev(d, EV_DATA, 0);
		}
		if (a.sampleTask == null) {
			a.sampleTask = new Runnable() {
				@Override
				public void run() {
					synchronized (CLib.class) {
						sampleRoom(d);
					}
				}
			};
		}
		sim().removeCallbacks(a.sampleTask);
		sim().postDelayed(a.sampleTask, a.sampledAt + ROOM_SAMPLE_MS - SystemClock.elapsedRealtime());
	}

	private static void addSample(AirState a) {
		System.arraycopy(a.tempLine, 0, a.tempLine, 1, LINE_POINTS - 1);
		System.arraycopy(a.humLine, 0, a.humLine, 1, LINE_POINTS - 1);
		a.tempLine[0] = (byte) a.roomTemp;
		a.humLine[0] = a.humidity;
	}

	/** Fetches history records [start, start + count) still held; 1242 when they are ready. */
	public static synchronized int ClSaPublicHistoryQuery(int handle, int start, int count) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		if (count <= 0) return RS_INVALID_PARAM;
		ArrayList<AirPlugHistoryItem> found = new ArrayList<AirPlugHistoryItem>();
		for (AirPlugHistoryItem it : d.air.history) {
			if (it.index >= start && it.index < start + count) {
				found.add(it);
			}
		}
		d.air.queryIndex = start;
		d.air.queryItems = found.toArray(new AirPlugHistoryItem[found.size()]);
		post(EV_AC_HISTORY_READY, handle, 0);
		return RS_OK;
	}

	private static CommUdpInfo airUdpInfo(SimDev d) {
		CommUdpInfo u = new CommUdpInfo();
		u.is_support_dev_history = true;
		u.has_recv_flag_pkt = true;
		CommDevHistoryInfo h = new CommDevHistoryInfo();
		h.index_current = d.air.historyIndex;
		h.max_count = AIR_HISTORY_MAX;
		h.index = d.air.queryIndex;
		AirPlugHistoryItem[] q = d.air.queryItems == null ? new AirPlugHistoryItem[0] : d.air.queryItems;
		h.items = new CommDevHistoryItem[q.length];
		for (int i = 0; i < q.length; i++) {
			AirPlugHistoryItem src = q[i];
			AirPlugHistoryItem c = new AirPlugHistoryItem();
			c.valid = src.valid;
			c.index = src.index;
			c.sn = src.sn;
			c.timestamp = src.timestamp;
			c.type = src.type;
			c.action = src.action;
			c.onoff = src.onoff;
			c.mode = src.mode;
			c.temp = src.temp;
			c.wind = src.wind;
			c.winddir = src.winddir;
			h.items[i] = new CommDevHistoryItem();
			h.items[i].u = c;
		}
		u.dev_history = h;
		return u;
	}

	// ==== e-plugs, LED lamps, tea pots, wall heaters (sub types 60..63) ======================
	// The app's code names no sub type for these device kinds; the stand-in chose these four
	// (see devices.txt).

	private static final int SUB_TYPE_EPLUG = 60;
	private static final int SUB_TYPE_LAMP = 61;
	private static final int SUB_TYPE_POT = 62;
	private static final int SUB_TYPE_CHIFFO = 63;
	private static final int EV_EPLUG_CTRL_OK = 1801;
	private static final int EV_EPLUG_CTRL_FAIL = 1802;
	private static final int EV_QP_DIY_FULL = 62;

	/** The state a device of these kinds has when it is powered on; an e-plug starts off. */
	private static void initOtherDevState(SimDev d) {
		if (d.subType == SUB_TYPE_LAMP) {
			d.lamp = new LampState();
		} else if (d.subType == SUB_TYPE_POT) {
			d.pot = newPot();
		} else if (d.subType == SUB_TYPE_CHIFFO) {
			d.chiffo = newChiffo();
		}
	}

	private static void snapshotOtherDev(SimDev sd, DevInfo d) {
		if (sd.isEPlug()) {
			EPlug e = new EPlug();
			e.on_off = sd.eplugOn;
			e.elec_info = new EPlug.ElecInfo();
			e.comm_timer = eplugTimerInfo(sd);
			d.eplug = e;
			return;
		}
		CommUdpInfo u = new CommUdpInfo();
		u.has_recv_flag_pkt = true;
		if (sd.lamp != null) {
			LedeLampInfo l = new LedeLampInfo();
			l.onoff = sd.lamp.onoff;
			l.modeId = sd.lamp.modeId;
			u.device_info = l;
		} else if (sd.pot != null) {
			u.device_info = potSnapshot(sd.pot);
			u.is_support_period_timer = true;
			u.period_timers = new PeriodTimer[sd.pot.timers.size()];
			for (int i = 0; i < u.period_timers.length; i++) {
				u.period_timers[i] = copyPeriodTimer(sd.pot.timers.get(i).timer);
			}
		} else if (sd.chiffo != null) {
			u.device_info = chiffoSnapshot(sd.chiffo);
		} else {
			return;
		}
		d.com_udp_info = u;
	}

	/** A login whose device is known, online or not (commands to an offline device fail late). */
	private static SimDev sessionDev(int handle) {
		Session s = session(handle);
		return (s == null || !s.loggedIn) ? null : device(s.sn);
	}

	// ---- e-plugs: power and common timers (ClRfTimerSet, as the heaters) -------------------

	/** The e-plug's timers, as the heaters report theirs. */
	private static CommTimerInfo eplugTimerInfo(SimDev d) {
		CommTimerInfo ti = new CommTimerInfo();
		ti.max_timer_count = (byte) MAX_HEATER_TIMERS;
		ti.timer = new CommTimer[d.timers.size()];
		for (int i = 0; i < d.timers.size(); i++) {
			ti.timer[i] = new CommTimer(d.timers.get(i));
		}
		ti.timers = new ArrayList<CommTimer>();
		Collections.addAll(ti.timers, ti.timer);
		ti.next_on = nextExec(d, true);
		ti.next_off = nextExec(d, false);
		return ti;
	}

	/**
	 * Switches the plug: 1801 then 4. A plug that is offline (e.g. rebooting) does not answer:
	 * 1802.
	 */
	public static synchronized int ClEbCtrlWork(int handle, boolean on) {
		SimDev d = sessionDev(handle);
		if (d == null) {
			return RS_NOT_LOGIN;
		}
		if (!d.isEPlug()) {
			return RS_NOT_SUPPORT;
		}
		if (!d.online) {
			post(EV_EPLUG_CTRL_FAIL, handle, 0);
			return RS_OK;
		}
		d.eplugOn = on;
		post(EV_EPLUG_CTRL_OK, handle, 0);
		postToDev(d, EV_DATA, 0);
		return RS_OK;
	}

	// ---- LED lamps ------------------------------------------------------------------------

	private static final int LAMP_SCENES = 9;

	/** An LED lamp: power and the scene (1..9) it shows. */
	private static final class LampState {
		boolean onoff;
		int modeId = 1;
	}

	/** Sets the lamp's power and scene: 1297 then 4. */
	public static synchronized int ClLedeCtrlState(int handle, LedeLampInfo lamp) {
		SimDev d = loggedInDev(handle);
		if (d == null) {
			return RS_NOT_LOGIN;
		}
		if (d.lamp == null) {
			return RS_NOT_SUPPORT;
		}
		if (lamp == null || lamp.modeId < 1 || lamp.modeId > LAMP_SCENES) {
			return RS_INVALID_PARAM;
		}
		d.lamp.onoff = lamp.onoff;
		d.lamp.modeId = lamp.modeId;
		post(EV_CTRL_OK, handle, 0);
		postToDev(d, EV_DATA, 0);
		return RS_OK;
	}

	// ---- tea pots: scenes and period timers -------------------------------------------------

	/** The pot numbers DIY scenes from here; it holds at most QP_MAX_DIY_SCENES of them. */
	private static final int QP_FIRST_DIY_ID = 5000;
	private static final int QP_MAX_DIY_SCENES = 4;
	private static final int QP_MAX_NAME_LEN = 31;
	/**
	 * The pot's built-in scenes as it comes from the factory: id, index, action (1 boil, 2 steam),
	 * water_time (s), temp, time (min), thermal_temp, thermal_time (h), power (x 100 W).
	 */
	private static final int[][] QP_FACTORY_SCENES = {
		{1, 1, 1, 10, 100, 0, 60, 0, 8},
		{2, 2, 2, 10, 100, 5, 60, 1, 8},
		{3, 2, 1, 10, 100, 0, 45, 2, 8},
		{4, 3, 2, 10, 100, 15, 60, 1, 8},
		{5, 4, 2, 10, 100, 30, 60, 1, 8},
		{6, 3, 1, 10, 100, 5, 60, 1, 2},
	};

	/** A period timer of the pot and the scene parameters it runs. */
	private static final class PotTimer {
		PeriodTimer timer;
		QianPaTeaSceneparam param;
	}

	private static final class PotState {
		final ArrayList<QianpaTeaSenceItem> scenes = new ArrayList<QianpaTeaSenceItem>();
		final ArrayList<PotTimer> timers = new ArrayList<PotTimer>();
	}

	private static PotState newPot() {
		PotState p = new PotState();
		for (int[] f : QP_FACTORY_SCENES) {
			QianpaTeaSenceItem s = new QianpaTeaSenceItem();
			s.scene_id = f[0];
			QianPaTeaSceneparam c = new QianPaTeaSceneparam();
			c.index = f[1];
			c.action = f[2];
			c.water_time = f[3];
			c.temp = f[4];
			c.time = f[5];
			c.thermal_temp = f[6];
			c.thermal_time = f[7];
			c.power = f[8];
			s.com_param = c;
			p.scenes.add(s);
		}
		return p;
	}

	private static QianPaTeaSceneparam copyParam(QianPaTeaSceneparam p) {
		QianPaTeaSceneparam c = new QianPaTeaSceneparam();
		c.index = p.index;
		c.action = p.action;
		c.water_time = p.water_time;
		c.temp = p.temp;
		c.time = p.time;
		c.thermal_temp = p.thermal_temp;
		c.thermal_time = p.thermal_time;
		c.power = p.power;
		return c;
	}

	private static QianpaTeaSenceItem copyScene(QianpaTeaSenceItem s) {
		QianpaTeaSenceItem c = new QianpaTeaSenceItem();
		c.scene_id = s.scene_id;
		c.name = s.name;
		c.create_time = s.create_time;
		c.com_param = copyParam(s.com_param);
		return c;
	}

	private static PeriodTimer copyPeriodTimer(PeriodTimer t) {
		PeriodTimer c = new PeriodTimer();
		c.id = t.id;
		c.enable = t.enable;
		c.week = t.week;
		c.hour = t.hour;
		c.minute = t.minute;
		c.scene_id = t.scene_id;
		c.ext_data_type = t.ext_data_type;
		c.duration = t.duration;
		return c;
	}

	private static QianpaTeaInfo potSnapshot(PotState p) {
		QianpaTeaInfo t = new QianpaTeaInfo();
		t.scene = new QianpaTeaInfo.SceneInfo();
		t.scene.num = p.scenes.size();
		t.scene.scene = new QianpaTeaSenceItem[p.scenes.size()];
		for (int i = 0; i < p.scenes.size(); i++) {
			t.scene.scene[i] = copyScene(p.scenes.get(i));
		}
		return t;
	}

	private static int sceneIndex(PotState p, int sceneId) {
		for (int i = 0; i < p.scenes.size(); i++) {
			if (p.scenes.get(i).scene_id == sceneId) {
				return i;
			}
		}
		return -1;
	}

	/** What the pot can run: boil or steam, up to 100 °C, keep warm up to 8 h, 100..900 W. */
	private static boolean potParamOk(QianPaTeaSceneparam p) {
		return p != null && (p.action == 1 || p.action == 2) && p.power >= 1 && p.power <= 9
				&& p.temp >= 0 && p.temp <= 100 && p.thermal_temp >= 0 && p.thermal_temp <= 100
				&& p.thermal_time >= 0 && p.thermal_time <= 8 && p.water_time >= 0 && p.time >= 0;
	}

	/**
	 * Stores a scene: scene_id 0 adds a DIY scene under the next free id from 5000 (62 when the
	 * pot holds QP_MAX_DIY_SCENES already), another id replaces that scene or adds a tea scene.
	 * Then 1297 and 4; 1298 for parameters the pot cannot run, an unknown DIY id or an offline pot.
	 */
	public static synchronized int ClQpcpSceneModify(int handle, QianpaTeaSenceItem item) {
		SimDev d = sessionDev(handle);
		if (d == null) {
			return RS_NOT_LOGIN;
		}
		if (d.pot == null) {
			return RS_NOT_SUPPORT;
		}
		if (item == null) {
			return RS_INVALID_PARAM;
		}
		PotState p = d.pot;
		int idx = sceneIndex(p, item.scene_id);
		if (!d.online || !potParamOk(item.com_param) || (item.name != null && utf8Len(item.name) > QP_MAX_NAME_LEN)
				|| (item.scene_id >= QP_FIRST_DIY_ID && idx < 0)) {
			post(EV_CTRL_FAIL, handle, 0);
			return RS_OK;
		}
		QianpaTeaSenceItem c = copyScene(item);
		if (item.scene_id == 0) {
			int diy = 0;
			for (QianpaTeaSenceItem s : p.scenes) {
				if (s.scene_id >= QP_FIRST_DIY_ID) {
					diy++;
				}
			}
			if (diy >= QP_MAX_DIY_SCENES) {
				post(EV_QP_DIY_FULL, handle, 0);
				return RS_OK;
			}
			int id = QP_FIRST_DIY_ID;
			while (sceneIndex(p, id) >= 0) {
				id++;
			}
			c.scene_id = id;
			p.scenes.add(c);
		} else if (idx >= 0) {
			p.scenes.set(idx, c);
		} else {
			p.scenes.add(c);
		}
		post(EV_CTRL_OK, handle, 0);
		postToDev(d, EV_DATA, 0);
		return RS_OK;
	}

	/**
	 * Adds (id 0) or replaces a period timer that runs a scene the pot holds with param, then 4.
	 * An unknown scene or a time out of range is refused at once.
	 */
	public static synchronized int ClCommUdpExtPeriodTimerSet(int handle, PeriodTimer timer, QianPaTeaSceneparam param) {
		SimDev d = loggedInDev(handle);
		if (d == null) {
			return RS_NOT_LOGIN;
		}
		if (d.pot == null) {
			return RS_NOT_SUPPORT;
		}
		PotState p = d.pot;
		if (timer == null || !potParamOk(param) || sceneIndex(p, timer.scene_id) < 0 || timer.hour < 0
				|| timer.hour > 23 || timer.minute < 0 || timer.minute > 59 || timer.week < 0 || timer.week > 0x7f) {
			return RS_INVALID_PARAM;
		}
		PotTimer pt = null;
		int id = timer.id;
		if (id != 0) {
			for (PotTimer t : p.timers) {
				if (t.timer.id == id) {
					pt = t;
				}
			}
			if (pt == null) {
				return RS_NOT_FOUND;
			}
		} else {
			pt = new PotTimer();
			id = 1;
			for (PotTimer t : p.timers) {
				id = Math.max(id, t.timer.id + 1);
			}
			p.timers.add(pt);
		}
		pt.timer = copyPeriodTimer(timer);
		pt.timer.id = id;
		pt.param = copyParam(param);
		postToDev(d, EV_DATA, 0);
		return RS_OK;
	}

	// ---- wall-hung heaters: eight temperature sections a day --------------------------------

	private static final int CHIFFO_SECTIONS = 8;
	private static final int CHIFFO_MIN_TEMP = 25;
	private static final int CHIFFO_MAX_TEMP = 80;
	private static final int CHIFFO_FACTORY_TEMP = 45;

	/** The sections of each day (0 Sunday .. 6 Saturday); a day is reported once it was asked for. */
	private static final class ChiffoState {
		final ChiffoSectionTimer[][] days = new ChiffoSectionTimer[7][CHIFFO_SECTIONS];
		final boolean[] read = new boolean[7];
	}

	private static ChiffoState newChiffo() {
		ChiffoState c = new ChiffoState();
		for (ChiffoSectionTimer[] day : c.days) {
			for (int i = 0; i < day.length; i++) {
				day[i] = new ChiffoSectionTimer();
				day[i].temp = CHIFFO_FACTORY_TEMP;
			}
		}
		return c;
	}

	private static ChiffoWall chiffoSnapshot(ChiffoState c) {
		ChiffoWall w = new ChiffoWall();
		w.timer_info = new ChiffoWall.DayTimer[7];
		for (int day = 0; day < 7; day++) {
			w.timer_info[day] = new ChiffoWall.DayTimer();
			if (c.read[day]) {
				w.timer_info[day].items = new ChiffoSectionTimer[CHIFFO_SECTIONS];
				for (int i = 0; i < CHIFFO_SECTIONS; i++) {
					ChiffoSectionTimer t = new ChiffoSectionTimer();
					t.is_enable = c.days[day][i].is_enable;
					t.temp = c.days[day][i].temp;
					w.timer_info[day].items[i] = t;
				}
			}
		}
		return w;
	}

	/** The heater sends the sections of day (0 Sunday .. 6 Saturday, 7 Sunday too): 4. */
	public static synchronized int ClChiffoRefreshTimer(int handle, int day) {
		SimDev d = loggedInDev(handle);
		if (d == null) {
			return RS_NOT_LOGIN;
		}
		if (d.chiffo == null) {
			return RS_NOT_SUPPORT;
		}
		if (day < 0 || day > 7) {
			return RS_INVALID_PARAM;
		}
		d.chiffo.read[day % 7] = true;
		postToDev(d, EV_DATA, 0);
		return RS_OK;
	}

	/**
	 * Stores the eight sections of day: 1297 then 4; 1298 for a temperature the heater does not
	 * reach (25..80 °C) or an offline heater.
	 */
	public static synchronized int ClChiffoSetTimer(int handle, ChiffoSectionTimer[] timers, int day) {
		SimDev d = sessionDev(handle);
		if (d == null) {
			return RS_NOT_LOGIN;
		}
		if (d.chiffo == null) {
			return RS_NOT_SUPPORT;
		}
		if (timers == null || timers.length != CHIFFO_SECTIONS || day < 0 || day > 6) {
			return RS_INVALID_PARAM;
		}
		boolean ok = d.online;
		for (ChiffoSectionTimer t : timers) {
			if (t == null) {
				return RS_INVALID_PARAM;
			}
			if (t.temp < CHIFFO_MIN_TEMP || t.temp > CHIFFO_MAX_TEMP) {
				ok = false;
			}
		}
		if (!ok) {
			post(EV_CTRL_FAIL, handle, 0);
			return RS_OK;
		}
		for (int i = 0; i < CHIFFO_SECTIONS; i++) {
			d.chiffo.days[day][i].is_enable = timers[i].is_enable;
			d.chiffo.days[day][i].temp = timers[i].temp;
		}
		d.chiffo.read[day] = true;
		post(EV_CTRL_OK, handle, 0);
		postToDev(d, EV_DATA, 0);
		return RS_OK;
	}

	// ---- air plugs: paired remotes (TV, set-top box) and their key learning -------------------

	private static final byte RC_TV_ID = 1;
	private static final byte RC_STB_ID = 2;
	/** The fixed keys of each remote: power, mute, home, back, menu, OK, up, down, left, right,
	 * exit, volume +/-, channel +/-. */
	private static final byte[] RC_FIXED_KEYS = {22, 23, 46, 12, 21, 19, 17, 20, 18, 29, 30, 15, 16, 13, 14};
	/** A key the user added to the set-top box's remote before. */
	private static final byte RC_STB_USER_KEY = 101;
	private static final String RC_STB_USER_KEY_NAME = "Guide";
	/** How long a plug listens for a remote's code. */
	private static final long RC_LEARN_TIMEOUT_MS = 20000;

	private static PairRcInfo.RcInfo newRc(byte id) {
		PairRcInfo.RcInfo rc = new PairRcInfo.RcInfo();
		rc.d_id = id;
		rc.fixed_keys = new RcFixedKeyInfo[RC_FIXED_KEYS.length];
		for (int i = 0; i < RC_FIXED_KEYS.length; i++) {
			rc.fixed_keys[i] = new RcFixedKeyInfo();
			rc.fixed_keys[i].key_id = RC_FIXED_KEYS[i];
		}
		rc.user_keys = new RcUserKeyInfo[0];
		return rc;
	}

	private static PairRcInfo newPairRc() {
		PairRcInfo p = new PairRcInfo();
		p.tv_info = newRc(RC_TV_ID);
		p.stb_info = newRc(RC_STB_ID);
		RcUserKeyInfo k = new RcUserKeyInfo();
		k.key_id = RC_STB_USER_KEY;
		k.name = RC_STB_USER_KEY_NAME;
		p.stb_info.user_keys = new RcUserKeyInfo[]{k};
		return p;
	}

	private static PairRcInfo.RcInfo copyRc(PairRcInfo.RcInfo rc) {
		PairRcInfo.RcInfo c = new PairRcInfo.RcInfo();
		c.d_id = rc.d_id;
		c.is_matched = rc.is_matched;
		c.fixed_keys = new RcFixedKeyInfo[rc.fixed_keys.length];
		for (int i = 0; i < rc.fixed_keys.length; i++) {
			c.fixed_keys[i] = new RcFixedKeyInfo();
			c.fixed_keys[i].key_id = rc.fixed_keys[i].key_id;
			c.fixed_keys[i].has_code = rc.fixed_keys[i].has_code;
		}
		c.user_keys = new RcUserKeyInfo[rc.user_keys.length];
		for (int i = 0; i < rc.user_keys.length; i++) {
			c.user_keys[i] = new RcUserKeyInfo();
			c.user_keys[i].key_id = rc.user_keys[i].key_id;
			c.user_keys[i].name = rc.user_keys[i].name;
			c.user_keys[i].has_code = rc.user_keys[i].has_code;
		}
		return c;
	}

	private static PairRcInfo copyPairRc(PairRcInfo p) {
		PairRcInfo c = new PairRcInfo();
		c.tv_info = copyRc(p.tv_info);
		c.stb_info = copyRc(p.stb_info);
		return c;
	}

	/**
	 * Learns a key of a paired remote: 1265 (waiting) at once; AIR_LEARN_MS later the simulated
	 * remote's key is pressed: has_code is set, 1268 then 4. A plug whose room has no remote that
	 * sends ("no_remote"): 1267 after RC_LEARN_TIMEOUT_MS. 1266 while a key is being learned
	 * already; 1298 for a remote or key the plug does not know.
	 */
	public static synchronized int ClRcStartLearn(final int handle, byte rcId, final byte keyId) {
		final SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		final AirState a = d.air;
		PairRcInfo.RcInfo rc = a.rc.findRc(rcId);
		RcFixedKeyInfo fixed = null;
		RcUserKeyInfo user = null;
		if (rc != null) {
			for (RcFixedKeyInfo k : rc.fixed_keys) {
				if (k.key_id == keyId) fixed = k;
			}
			for (RcUserKeyInfo k : rc.user_keys) {
				if (k.key_id == keyId) user = k;
			}
		}
		if (fixed == null && user == null) {
			post(EV_CTRL_FAIL, handle, 0);
			return RS_OK;
		}
		if (a.learnTask != null || a.rcLearnTask != null) {
			post(EV_LEARN_BUSY, handle, 0);
			return RS_OK;
		}
		post(EV_LEARN_WAIT, handle, 0);
		final RcFixedKeyInfo fixedKey = fixed;
		final RcUserKeyInfo userKey = user;
		a.rcLearnTask = new Runnable() {
			@Override
			public void run() {
				synchronized (CLib.class) {
					a.rcLearnTask = null;
					if (a.noRemote) {
						post(EV_LEARN_TIMEOUT, handle, 0);
						return;
					}
					if (fixedKey != null) {
						fixedKey.has_code = true;
					} else {
						userKey.has_code = true;
					}
					post(EV_LEARN_OK, handle, keyId);
					postToDev(d, EV_DATA, 0);
				}
			}
		};
		sim().postDelayed(a.rcLearnTask, a.noRemote ? RC_LEARN_TIMEOUT_MS : AIR_LEARN_MS);
		return RS_OK;
	}

	public static synchronized int ClRcStopLearn(int handle, byte rcId, byte keyId) {
		SimDev d = plug(handle);
		if (d == null) return RS_NOT_LOGIN;
		if (d.air.rcLearnTask != null) {
			sim().removeCallbacks(d.air.rcLearnTask);
			d.air.rcLearnTask = null;
		}
		return RS_OK;
	}

	// ==== reboot, upgrade, phone cell ========================================================

	private static final long REBOOT_MS = 5000;

	/** The device goes offline (2, 4) and is back REBOOT_MS later with a fresh uptime (2, 4). */
	public static synchronized int ClDevReboot(int handle) {
		final SimDev d = loggedInDev(handle);
		if (d == null) {
			return RS_NOT_LOGIN;
		}
		d.online = false;
		postToDev(d, 2, 0);
		postToDev(d, EV_DATA, 0);
		d.rebootTask = new Runnable() {
			@Override
			public void run() {
				synchronized (CLib.class) {
					d.rebootTask = null;
					d.online = true;
					d.bootAt = SystemClock.elapsedRealtime();
					d.rebootNum++;
					postToDev(d, 2, 0);
					postToDev(d, EV_DATA, 0);
				}
			}
		};
		sim().postDelayed(d.rebootTask, REBOOT_MS);
		return RS_OK;
	}

	private static final long UPGRADE_STEP_MS = 1000;
	private static final int UPGRADE_STEP_PERCENT = 25;
	private static final int UPGRADE_IMAGE_BYTES = 64 * 1024;

	/** The firmware the vendor's server has for the device: newer only for "new_firmware". */
	private static String serverVersion(SimDev d) {
		return hasFlag(d, "new_firmware") ? SIM_NEW_VERSION : SIM_SOFT_VERSION;
	}

	/** The image's first line names the device type and version it is for. */
	private static String imageHeader(SimDev d) {
		return d.subType + "," + d.extType + "," + serverVersion(d) + "\n";
	}

	/**
	 * Where the newer firmware of the device can be fetched (a file the "server" put into the
	 * library's directory), or null when the device runs the newest one.
	 */
	public static synchronized String ClDevUpgradeUrl(int handle) {
		SimDev d = loggedInDev(handle);
		if (d == null || serverVersion(d).equals(d.softVersion)) {
			return null;
		}
		java.io.File dir = new java.io.File(clibDir != null ? clibDir : System.getProperty("java.io.tmpdir"), "firmware");
		java.io.File image = new java.io.File(dir, d.sn + "_" + serverVersion(d) + ".bin");
		try {
			dir.mkdirs();
			java.io.FileOutputStream out = new java.io.FileOutputStream(image);
			out.write(imageHeader(d).getBytes(Charset.forName("UTF-8")));
			out.write(new byte[UPGRADE_IMAGE_BYTES]);
			out.close();
		} catch (java.io.IOException e) {
			return null;
		}
		return image.toURI().toString();
	}

	/**
	 * Flashes the image at path into the device: 0 once it started, then event 39 with the
	 * percentage every UPGRADE_STEP_MS; at 100 the device runs the new version (39 then 4).
	 * Refused for an image that is not the device's newer firmware.
	 */
	public static synchronized int ClDevUpgradeImage(int handle, String path) {
		final SimDev d = loggedInDev(handle);
		if (d == null) {
			return RS_NOT_LOGIN;
		}
		if (serverVersion(d).equals(d.softVersion) || d.upgradeTask != null) {
			return RS_NOT_SUPPORT;
		}
		String header = null;
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(new java.io.FileInputStream(path), Charset.forName("UTF-8")));
			header = r.readLine() + "\n";
			r.close();
		} catch (java.io.IOException e) {
			// no readable image
		}
		if (!imageHeader(d).equals(header)) {
			return RS_INVALID_PARAM;
		}
		postToDev(d, EV_UPGRADE_PROGRESS, 0);
		d.upgradeTask = new Runnable() {
			int percent = 0;

			@Override
			public void run() {
				synchronized (CLib.class) {
					percent += UPGRADE_STEP_PERCENT;
					if (percent >= 100) {
						d.upgradeTask = null;
						d.softVersion = serverVersion(d);
						postToDev(d, EV_UPGRADE_PROGRESS, 100);
						postToDev(d, EV_DATA, 0);
						return;
					}
					postToDev(d, EV_UPGRADE_PROGRESS, percent);
					sim().postDelayed(this, UPGRADE_STEP_MS);
				}
			}
		};
		sim().postDelayed(d.upgradeTask, UPGRADE_STEP_MS);
		return RS_OK;
	}

	private static final int EV_SMART_HOME = 1263;
	private static int cellLac = -1;
	private static int cellCid = -1;
	/** The phone's cell when smart power-on was last turned on: home. */
	private static int homeLac = -1;
	private static int homeCid = -1;
	private static boolean awayFromHome;

	/**
	 * The phone's GSM cell. Back in the home cell after being away, each reachable plug with
	 * smart power-on switches its air conditioner on (when its code is matched) and reminds the
	 * app (1263, then 4).
	 */
	public static synchronized int ClSaSetCellInfo(int lac, int cid) {
		cellLac = lac;
		cellCid = cid;
		if (homeLac == -1 && homeCid == -1) {
			homeLac = lac;
			homeCid = cid;
		} else if (lac != homeLac || cid != homeCid) {
			awayFromHome = true;
		} else if (awayFromHome) {
			awayFromHome = false;
			for (SimDev d : devices.values()) {
				if (!d.isAirPlug() || !d.air.smartOn || !d.online || netDown) {
					continue;
				}
				if (d.air.codeId != 0 && !d.air.onoff) {
					d.air.onoff = true;
					addHistory(d, AirPlugAlarmInfo.ALARM_TYPE_SMART_ONOFF, 1);
				}
				postToDev(d, EV_SMART_HOME, 0);
				postToDev(d, EV_DATA, 0);
			}
		}
		return RS_OK;
	}
}
