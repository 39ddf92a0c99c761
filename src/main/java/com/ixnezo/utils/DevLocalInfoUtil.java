package com.ixnezo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnezo.clib.DevInfo;

/**
 * Remembers each device's sub type and ext type by SN, so a device the library reports without
 * a known type (255) still shows as the type it had before.
 */
public class DevLocalInfoUtil {
    private static final String PREF_NAME = "dev_local_info";
    private static DevLocalInfoUtil instance;
    private final SharedPreferences pref;

    private DevLocalInfoUtil(Context context) {
        pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static DevLocalInfoUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DevLocalInfoUtil(context);
        }
        return instance;
    }

    /**
     * Saves the device's known types, and fills in a type reported as 255 from what was saved.
     */
    public void setDevType(DevInfo dev) {
        String key = MyUtils.FormatSn(dev.sn);
        SharedPreferences.Editor editor = pref.edit();
        if (dev.sub_type == 255) {
            dev.sub_type = pref.getInt(key + "_sub_type", 255);
        } else {
            editor.putInt(key + "_sub_type", dev.sub_type);
        }
        if (dev.ext_type == 255) {
            dev.ext_type = pref.getInt(key + "_ext_type", 255);
        } else {
            editor.putInt(key + "_ext_type", dev.ext_type);
        }
        editor.apply();
    }
}
