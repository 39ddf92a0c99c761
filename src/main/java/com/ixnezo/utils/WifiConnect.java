package com.ixnezo.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * The phone's current Wi-Fi connection.
 */
public class WifiConnect {
    private static final String NO_SSID = "NULL";
    private static final String UNKNOWN_SSID = "<unknown ssid>";
    private final WifiManager wifiManager;

    public WifiConnect(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** One of WifiManager.WIFI_STATE_*. */
    public int checkState() {
        return wifiManager.getWifiState();
    }

    /**
     * The SSID of the current network without quotes, or "NULL" when there is none.
     */
    public String getSSID() {
        String ssid = rawSsid();
        if (ssid == null) {
            return NO_SSID;
        }
        if (isQuoted(ssid)) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The SSID's bytes as the access point sends them: UTF-8 for a text SSID, the decoded hex
     * for one Android can only show as hex. null when there is no network.
     */
    public byte[] getOctetSSid() {
        String ssid = rawSsid();
        if (ssid == null) {
            return null;
        }
        if (isQuoted(ssid)) {
            try {
                return ssid.substring(1, ssid.length() - 1).getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        if (ssid.length() % 2 == 0 && ssid.matches("[0-9a-fA-F]+")) {
            byte[] bytes = new byte[ssid.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(ssid.substring(i * 2, i * 2 + 2), 16);
            }
            return bytes;
        }
        return ssid.getBytes();
    }

    /**
     * True when the network named ssid is on the 5 GHz band: the current connection's frequency
     * if that is the network, else the frequency the last scan saw for it.
     */
    public boolean isIn5GFreq(String ssid) {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null && ssid != null && ssid.equals(getSSID()) && info.getFrequency() > 0) {
            return is5G(info.getFrequency());
        }
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult r : results) {
                if (r.SSID != null && r.SSID.equals(ssid)) {
                    return is5G(r.frequency);
                }
            }
        }
        return false;
    }

    private static boolean is5G(int frequencyMhz) {
        return frequencyMhz > 4900 && frequencyMhz < 5900;
    }

    private String rawSsid() {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid == null || ssid.length() == 0 || UNKNOWN_SSID.equals(ssid) || "0x".equals(ssid)) {
            return null;
        }
        return ssid;
    }

    private static boolean isQuoted(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"");
    }
}
