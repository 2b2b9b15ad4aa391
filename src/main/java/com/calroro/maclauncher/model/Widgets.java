/*
 * Holds two int ids, id1 and id2, set by the constructor.
 */
package com.calroro.maclauncher.model;

public class Widgets {

	public int id1, id2;

	public Widgets(int id1, int id2) {
		this.id1 = id1;
		this.id2 = id2;
	}

}
