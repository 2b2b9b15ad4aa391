/*
 * Keeps one process-wide list of camera image strings in an eagerly built singleton. The getter
 * returns the live list, so changes made by callers are shared.
 */
package com.calroro.maclauncher.util;

import java.util.ArrayList;

public class SharedData
{
	private static SharedData ourInstance = new SharedData();

	public static SharedData getInstance()
	{
		return ourInstance;
	}

	private SharedData()
	{
	}

	private ArrayList<String> cameraImagesList = new ArrayList<>();

	public ArrayList<String> getCameraImagesList()
	{
		return cameraImagesList;
	}

	public void setCameraImagesList(ArrayList<String> list)
	{
		cameraImagesList = list;
	}
}
