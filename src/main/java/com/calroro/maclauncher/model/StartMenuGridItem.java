/*
 * Immutable pairing of an alphabet string with an int position, read through getters.
 */
package com.calroro.maclauncher.model;

public class StartMenuGridItem {

	private final String alphabet;
	private final int position;

	public StartMenuGridItem(String alphabet, int position) {
		this.alphabet = alphabet;
		this.position = position;
	}

	public String getAlphabet() {
		return alphabet;
	}

	public int getPosition() {
		return position;
	}
}
