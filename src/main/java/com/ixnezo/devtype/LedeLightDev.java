package com.ixnezo.devtype;

/**
 * LED lamps. The device list only tells them apart by type (it plays the e-plug sounds for them);
 * this app registers none, so it marks the type and has no body.
 */
public interface LedeLightDev {
}
