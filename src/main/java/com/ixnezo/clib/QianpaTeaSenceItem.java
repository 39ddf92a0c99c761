package com.ixnezo.clib;

/**
 * One tea pot scene. scene_id 0 means a new scene the pot has not numbered yet; create_time
 * (seconds since the epoch) tells it apart then.
 */
public class QianpaTeaSenceItem
{
	public int scene_id;
	public String name;
	public int create_time;
	public QianPaTeaSceneparam com_param;
}
