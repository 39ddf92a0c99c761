package com.ixnezo.utils;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.LanDevInfo;

public class DevUtils {

    /**
     * The device's entry in the library's LAN scan list, or null when it was not found on the LAN.
     */
    public static LanDevInfo getLanDevInfo(long sn) {
        LanDevInfo[] list = CLib.ClGetProbeList();
        if (list != null) {
            for (LanDevInfo info : list) {
                if (info != null && info.dev_sn == sn) {
                    return info;
                }
            }
        }
        return null;
    }
}
