package com.ixnezo.clib;

/**
 * State of a tea pot (CommUdpInfo.device_info): its scenes.
 */
public class QianpaTeaInfo
{
	/**
	 * The pot's scenes; num of scene[] are used.
	 */
	public static class SceneInfo
	{
		public int num;
		public QianpaTeaSenceItem[] scene;
	}

	public SceneInfo scene;

	/**
	 * Adds (scene_id 0) or changes a scene on the pot.
	 */
	public static int QpcpSceneModify(int handle, QianpaTeaSenceItem item)
	{
		return CLib.ClQpcpSceneModify(handle, item);
	}

	/**
	 * Saves a period timer (a new one when its id is 0) that runs a scene with param.
	 */
	public static int CommUdpExtPeriodTimerSet(int handle, PeriodTimer timer, QianPaTeaSceneparam param)
	{
		return CLib.ClCommUdpExtPeriodTimerSet(handle, timer, param);
	}
}
