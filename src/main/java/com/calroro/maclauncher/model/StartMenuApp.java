/*
 * Describes an entry grouped under a sectionName. One constructor takes a resource image id and a
 * color. The other takes an image URL instead, leaving image at 0 and color and infoName null.
 */
package com.calroro.maclauncher.model;

public class StartMenuApp {
	public String name;
	public int image;
	public String pkg;
	public String infoName;
	public String imageUrl;
	public String color;
	public String sectionName;

	public StartMenuApp(String name, String pkg, String infoName, int imgId, String color, String sectionName) {
		this.name = name;
		this.pkg = pkg;
		this.infoName = infoName;
		this.image = imgId;
		this.color = color;
		this.sectionName = sectionName;
	}

	public StartMenuApp(String name, String pkg, String imgUrl, String sectionName) {
		this.name = name;
		this.pkg = pkg;
		this.imageUrl = imgUrl;
		this.sectionName = sectionName;
	}
}
