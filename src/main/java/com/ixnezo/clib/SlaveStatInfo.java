package com.ixnezo.clib;

import java.io.UnsupportedEncodingException;

/**
 * Status and debug data a device reports about itself (CLib.clLookupSlaveStatInfo). Times are in
 * seconds (durations) or seconds since the epoch; IP addresses are ints, first byte highest;
 * versions are ints major.minor.revision in the top three bytes.
 */
public class SlaveStatInfo
{
	/* versions */
	public String softVersion;
	public String hardVersion;
	public String upgradeVersion;
	public int devSvnVersion;
	public int smt_soft_ver;
	public int smt_hard_ver;

	/* times */
	public int uptime;
	/** seconds connected to the server, 0 when never connected */
	public int onlinetime;
	public int connInterntTime;
	public int dev_cur_time;
	public String dev_img_compile_data;
	public String dev_img_compile_time;

	/* network */
	public NinterfaceInfo wanInfo;
	public NinterfaceInfo lanInfo;
	public LanClient[] clients;
	/** raw bytes of the Wi-Fi name */
	public byte[] ssid;
	public String wifiPasswdString;
	public int wifi_conn_time;
	public int wifi_rssi;
	/** index into the Wi-Fi mode names */
	public int wifi_phy_mode;
	public String wifi_version;
	public byte[] wifi_mac;
	public byte[] wifi_mac2;
	public int dev_to_server_stat;
	public int dispatch_ip;
	public int dev_server_ip;
	public String dev_domain;

	/* statistics, valid when is_stat_valid */
	public boolean is_stat_valid;
	/** cpu and memory use in hundredths of a percent */
	public int cpu;
	public int mem;
	public int dev_cur_phone_num;
	/** current in mA, voltage in mV */
	public int dev_cur;
	public int dev_vol;
	public int dev_light_ad;
	public int dev_cur_ad;
	public int dev_cur_b;
	public int dev_cur_k;
	public int dev_vol_ad;
	public int dev_vol_b;
	public int dev_vol_k;
	public int avg_ad;
	public int max_ad;
	public int no_load_ad;
	public int ir_lib_id;
	public int today;
	public int yesterday;
	public int cold_delay_pn_time;
	public int cold_delay_pf_time;
	public int hot_delay_pn_time;
	public int hot_delay_pf_time;
	public String stm_32_dbg_info;

	/**
	 * The Wi-Fi name, or "" when the device did not report one.
	 */
	public String getSsidString()
	{
		if (ssid == null)
			return "";
		int len = 0;
		while (len < ssid.length && ssid[len] != 0)
			len++;
		try
		{
			return new String(ssid, 0, len, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return new String(ssid, 0, len);
		}
	}
}
