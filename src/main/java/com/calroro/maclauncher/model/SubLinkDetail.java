/*
 * Pairs a display name with a Drawable icon, both set by the constructor.
 */
package com.calroro.maclauncher.model;

import android.graphics.drawable.Drawable;

public class SubLinkDetail {

	public String name;
	public Drawable icon;

	public SubLinkDetail(String name, Drawable icon) {
		this.name = name;
		this.icon = icon;
	}
}
