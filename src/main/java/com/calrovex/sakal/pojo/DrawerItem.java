package com.calrovex.sakal.pojo;

/**
 * One entry of the navigation drawer. A header only names the group of entries below it.
 */
public class DrawerItem {

	private String title;
	private int icon;
	private boolean isHeader;

	public DrawerItem(String title, int icon, boolean isHeader) {
		this.title = title;
		this.icon = icon;
		this.isHeader = isHeader;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public boolean isHeader() {
		return isHeader;
	}
}
