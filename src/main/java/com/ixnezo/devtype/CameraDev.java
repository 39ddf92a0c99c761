package com.ixnezo.devtype;

/**
 * Camera devices. The device list only tells them apart by type (reboot and video actions go to
 * the slave at idx_slave); this app registers none, so it marks the type and has no body.
 */
public interface CameraDev {
}
