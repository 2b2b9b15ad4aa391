/*
 * Describes one activity entry with its package, ActivityInfo, label, sorted and hidden flags and
 * an int images value; isSection always returns false, so it is never a header.
 */
package com.calroro.maclauncher.model;

import android.content.pm.ActivityInfo;

import com.calroro.maclauncher.interfaces.Item;

import java.io.Serializable;

public class AppDetail implements Serializable, Item {
	public String pkg;
	public ActivityInfo info;
	public String label;
	public boolean isSorted;
	public boolean isHidden;
	public int images;

	@Override
	public boolean isSection() {
		return false;
	}
}
