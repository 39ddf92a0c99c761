package com.ixnezo.view;

/**
 * One row of a "more" menu: its icon resource and its title. Clicks are matched by Title.
 */
public class MoreMenuData {
	public int id;
	public String Title;

	public MoreMenuData(int id, String Title) {
		this.id = id;
		this.Title = Title;
	}
}
