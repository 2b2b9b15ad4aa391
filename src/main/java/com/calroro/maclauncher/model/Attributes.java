/*
 * Holds the display data for one entry: name, an isApp flag, an image id, package, hidden flag,
 * notification count and a few more. Seven constructors each set a different subset of fields. Any
 * field a constructor skips keeps its Java default of null, false or 0, so readers must not assume
 * every field is filled.
 */
package com.calroro.maclauncher.model;

public class Attributes {

	public String name;
	public boolean isApp;
	public int imageid;
	public String pkg;
	public boolean isHidden;
	public int noti_count;
	public String infoName;
	public String icon;
	public String time;
	public int folderIconIndex;

	public Attributes(String name, boolean isApp, int imageid, String pkg, boolean isHidden) {
		this.name = name;
		this.isApp = isApp;
		this.imageid = imageid;
		this.pkg = pkg;
		this.isHidden = isHidden;
	}

	public Attributes(String name, boolean isApp, int imageid, String pkg, boolean isHidden, int noti_count) {
		this.name = name;
		this.isApp = isApp;
		this.imageid = imageid;
		this.pkg = pkg;
		this.isHidden = isHidden;
		this.noti_count = noti_count;
	}

	public Attributes(String name, boolean isApp, int imageid, String pkg, boolean isHidden, int noti_count,
			int folderIconIndex) {
		this.name = name;
		this.isApp = isApp;
		this.imageid = imageid;
		this.pkg = pkg;
		this.isHidden = isHidden;
		this.noti_count = noti_count;
		this.folderIconIndex = folderIconIndex;
	}

	/**
	 * Takes infoName in place of an image id, so imageid stays 0 and noti_count stays 0.
	 */
	public Attributes(String name, boolean isApp, String pkg, String infoName, boolean isHidden) {
		this.name = name;
		this.isApp = isApp;
		this.pkg = pkg;
		this.infoName = infoName;
		this.isHidden = isHidden;
	}

	/**
	 * Sets only name, imageid and pkg, so isApp and isHidden stay false.
	 */
	public Attributes(String name, int imageid, String pkg) {
		this.name = name;
		this.imageid = imageid;
		this.pkg = pkg;
	}

	public Attributes(String name, boolean isApp, String pkg, String infoName, boolean isHidden, int noti_count) {
		this.name = name;
		this.isApp = isApp;
		this.pkg = pkg;
		this.infoName = infoName;
		this.isHidden = isHidden;
		this.noti_count = noti_count;

	}

	/**
	 * Sets the icon and time strings in place of an image id, so imageid stays 0 and isHidden
	 * stays false.
	 */
	public Attributes(String name, boolean isApp, String pkg, String icon, String time) {
		this.name = name;
		this.isApp = isApp;
		this.pkg = pkg;
		this.icon = icon;
		this.time = time;
	}

}
