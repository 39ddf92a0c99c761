package com.ixnezo.utils;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.ixnezo.clib.CLib;
import com.ixnezo.common.UserManager;

/**
 * Follows the phone's serving cell while a device has smart-on enabled and tells the library
 * each new cell (ClSaSetCellInfo), which it uses to tell when the user comes home. Reading the
 * cell needs the location permission; without it tracking stays off.
 */
public class CellIdInfoService {
    private static TelephonyManager telephonyManager;
    private static PhoneStateListener listener;

    /**
     * Starts tracking when a device of the user has smart-on enabled.
     */
    public static void startCellIfNecessary(Context context, boolean isPhoneUser) {
        if (UserManager.sharedUserManager().hasSmartDev(isPhoneUser)) {
            startCellTrackService(context);
        }
    }

    public static void startCellTrackService(Context context) {
        if (listener != null) {
            return;
        }
        telephonyManager = (TelephonyManager) context.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return;
        }
        listener = new PhoneStateListener() {
            @Override
            public void onCellLocationChanged(CellLocation location) {
                if (location instanceof GsmCellLocation) {
                    GsmCellLocation gsm = (GsmCellLocation) location;
                    if (gsm.getCid() != -1) {
                        CLib.ClSaSetCellInfo(gsm.getLac(), gsm.getCid());
                    }
                }
            }
        };
        try {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CELL_LOCATION);
        } catch (SecurityException e) {
            Log.CLibService.e("cell tracking needs the location permission: " + e.getMessage());
            listener = null;
        }
    }

    public static void stopCellTrackService() {
        if (listener != null && telephonyManager != null) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        listener = null;
    }
}
