package com.ixnezo.utils;

import java.util.HashSet;

/**
 * Serials whose upgrade notice the user has already seen in this run of the app.
 */
public class DevUpgradeRunCheck {
    private static DevUpgradeRunCheck instance;
    private final HashSet<Long> checkedDevs = new HashSet<Long>();

    public static DevUpgradeRunCheck getInstance() {
        if (instance == null) {
            instance = new DevUpgradeRunCheck();
        }
        return instance;
    }

    public boolean findCheckedDev(long sn) {
        return checkedDevs.contains(sn);
    }

    public void addCheckedDev(long sn) {
        checkedDevs.add(sn);
    }
}
