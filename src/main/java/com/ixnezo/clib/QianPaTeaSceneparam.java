package com.ixnezo.clib;

/**
 * What a tea pot scene does: index is the scene's program on the pot, action 1 boil / 2 steam,
 * water_time seconds of filling, temp the heating temperature (°C) for time minutes, then keep
 * warm at thermal_temp for thermal_time hours, at power hundreds of watts.
 */
public class QianPaTeaSceneparam
{
	public int index;
	public int action;
	public int water_time;
	public int temp;
	public int time;
	public int thermal_temp;
	public int thermal_time;
	public int power;
}
