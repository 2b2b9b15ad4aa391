/*
 * Holds one notification's id, icon bitmap, package, title, text, count, post time and
 * PendingIntent. The constructor takes pack as its sixth argument, after count and not in field
 * order, so callers must pass arguments in that order.
 */
package com.calroro.maclauncher.model;

import android.app.PendingIntent;
import android.graphics.Bitmap;

public class Notification {

	public String id;
	public Bitmap icon;
	public String pack;
	public String tv_title;
	public String tv_text;
	public int count;
	public long postTime;
	public PendingIntent pendingIntent;

	public Notification(String id, Bitmap icon, String tv_title, String tv_text, int count, String pack, long postTime,
			PendingIntent pendingIntent) {
		this.id = id;
		this.icon = icon;
		this.tv_title = tv_title;
		this.tv_text = tv_text;
		this.count = count;
		this.pack = pack;
		this.postTime = postTime;
		this.pendingIntent = pendingIntent;
	}

}
