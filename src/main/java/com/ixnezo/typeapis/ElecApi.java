package com.ixnezo.typeapis;

/**
 * Marks a device state block that carries electricity statistics. A device type hands it out
 * through WuDev.getElecApi; null there means the device has no electricity data. The figures are
 * in kWh; a block that does not report one gives 0.
 */
public interface ElecApi
{
	default float getElecToday()
	{
		return 0;
	}

	default float getElecYesterday()
	{
		return 0;
	}

	default float getElecThisMonth()
	{
		return 0;
	}

	default float getElecTotal()
	{
		return 0;
	}
}
