package com.ixnezo.typeapis;

import android.app.Activity;

import com.ixnezo.clib.DevTimer;
import com.ixnezo.clib.PeriodTimer;

/**
 * Timer operations of one device's state block. A device type hands it out through
 * WuDev.getTimerApi; null there means the device has no timers.
 */
public interface TimerApi
{
	/**
	 * All timers of the device, or null when it has none.
	 */
	DevTimer[] getTimers();

	/**
	 * The device's period timers (an on time and an off time each), or null when it has none.
	 */
	PeriodTimer[] getPeriodTimers();

	/**
	 * A new, not yet saved period timer with this device's defaults.
	 */
	PeriodTimer generatePeriodTimer();

	/**
	 * True when the device's timers are period timers, so adding one first asks whether it is an
	 * on, off or on-and-off timer.
	 */
	boolean isPeriodTimer();

	/**
	 * Opens the device's timer edit page.
	 * @param handle device handle
	 * @param id timer id, 0 for a new timer
	 * @param style 0 no choice, 1 on time only, 2 off time only, 3 on and off time
	 */
	void gotoTimerEditPage(Activity ac, int handle, int id, int style);
}
