package com.galmevo.teapot.qianpa;

/**
 * One cell of a CustomGridView: the scene id it stands for and its image.
 */
public class GridItem {
	public int id;
	public int imgResId;

	public GridItem(int id, int imgResId) {
		this.id = id;
		this.imgResId = imgResId;
	}
}
