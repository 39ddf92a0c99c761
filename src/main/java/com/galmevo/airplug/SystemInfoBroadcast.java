/*
 * Turns each connectivity or Wi-Fi broadcast into one net-state code. onReceive filters the action
 * and getNetState reads the active network. The code is always written to the shared SystemInfo
 * singleton, and is also posted as a message when a Handler is set. setCallback and resetCallback
 * swap that single Handler; without one, the state is still stored.
 */
package com.galmevo.airplug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.ixnezo.utils.SystemInfo;

/**
 * Watches the network (CLibService registers it for connectivity and Wi-Fi changes). On each
 * change it stores the state in SystemInfo.netState and sends it to the callback handler as a
 * Message what 65537 with Bundle "net_state": -1 no network, 1 Wi-Fi, 2/3/4 mobile 2G/3G/4G.
 */
public class SystemInfoBroadcast extends BroadcastReceiver {
	public static final int MSG_NET_STATE = 65537;
	private Handler callback;

	public void setCallback(Handler handler) {
		callback = handler;
	}

	public void resetCallback() {
		callback = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Any other action returns here, so SystemInfo keeps its last value.
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
				&& !android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)
				&& !android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			return;
		}
		int state = getNetState(context);
		SystemInfo.getInstance().netState = state;
		if (callback != null) {
			Message msg = Message.obtain();
			msg.what = MSG_NET_STATE;
			Bundle b = new Bundle();
			b.putInt("net_state", state);
			msg.setData(b);
			callback.sendMessage(msg);
		}
	}

	public static int getNetState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing ConnectivityManager, no active network, or an active network that is not
		// connected all give -1.
		if (info == null || !info.isConnected()) {
			return -1;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		// Any connected network that is not Wi-Fi is graded by subtype; an unlisted subtype, e.g.
		// UMTS or unknown, falls to default and gives 3.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 2;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return 4;
		default:
			return 3;
		}
	}
}
