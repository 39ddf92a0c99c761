package com.ixnezo.typeapis;

/**
 * Marks a device state block that carries electricity statistics. A device type hands it out
 * through WuDev.getElecApi; null there means the device has no electricity data.
 */
public interface ElecApi
{
}
