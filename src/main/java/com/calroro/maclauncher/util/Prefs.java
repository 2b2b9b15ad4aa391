/*
 * Saves and reads the launcher's settings as key/value pairs in the app's default
 * SharedPreferences. Each setting has static setter and getter methods, and each call looks up the
 * store again through the application context. Setters write with apply(), so a getter called
 * straight afterwards already sees the new value in memory. Each getter passes its own default for
 * when nothing has been stored yet. The desktop colour, time colour and theme count keys have
 * setters only in this class.
 */
package com.calroro.maclauncher.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Prefs
{
	/**
	 * These strings are the keys actually written to storage, and all of them share one
	 * preferences file. Renaming a key orphans any value already saved under the old name, and two
	 * constants with the same text would overwrite each other.
	 */
	private static final String RELOAD_APPS = "isReloadApps";
	private static final String FAHRENHEIT_UNIT = "isFahrenheitUnit";
	private static final String SHOW_HIDDEN_APPS = "isShowHiddenApp";
	private static final String LOCK_FILE_MANAGER = "isLockFileManager";
	private static final String NAV_KEYS_ENABLED = "isNavKeysEnabled";
	private static final String PUSH_NOTI_ENABLED = "isPushNotiEnabled";
	private static final String HIDE_WIDGETS_ENABLED = "isHideWidgetsEnabled";
	private static final String THEME_FOLDER_NAME = "theme_folder_name";
	private static final String REFRESH_GRID = "refresh_grid";
	private static final String NEW_THEME_COUNT = "new_theme_count";
	/**
	 * This key is read and written by setGridPos and getGridPos.
	 */
	private static final String GRID_SIZE = "grid_size";
	private static final String SCALE_TYPE = "scale_type";
	private static final String TIME_COLOR = "time_color";
	private static final String PORT_FIRST_TIME = "isPortFirstTime";
	private static final String LAND_FIRST_TIME = "isLandFirstTime";
	private static final String DESKTOP_APP_COLOR = "desktop_app_color";

	/**
	 * The colour string is stored exactly as passed. No hex-format check is made, so any text the
	 * caller supplies is what later readers of this key receive.
	 */
	public static void setDesktopAppColor(Context c, String desktopHex)
	{
		// Going through the application context makes the lookup independent of which activity or
		// service passed c.
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		SharedPreferences.Editor editor = sharedPreferencesInstance.edit();

		editor.putString(DESKTOP_APP_COLOR, desktopHex);

		// apply() updates the in-memory map at once and writes to disk in the background, so a
		// failed disk write is never reported to the caller.
		editor.apply();

	}


	public static void setTimeColor(Context c, String uIColor)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		SharedPreferences.Editor editor = sharedPreferencesInstance.edit();

		editor.putString(TIME_COLOR, uIColor);

		editor.apply();
	}

	/**
	 * The Boolean is unboxed for putBoolean, so passing null throws a NullPointerException. The
	 * same holds for every setter here that takes a Boolean.
	 */
	public static void setShowHiddenApps(Context c, Boolean isShowHiddenApp)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		SharedPreferences.Editor editor = sharedPreferencesInstance.edit();

		editor.putBoolean(SHOW_HIDDEN_APPS, isShowHiddenApp);

		editor.apply();
	}

	public static boolean getShowHiddenApps(Context c)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		// Returns false until the setting is saved as true.
		return sharedPreferencesInstance.getBoolean(SHOW_HIDDEN_APPS, false);
	}

	public static void setLockFileManager(Context c, Boolean isLockFileManager)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		SharedPreferences.Editor editor = sharedPreferencesInstance.edit();

		editor.putBoolean(LOCK_FILE_MANAGER, isLockFileManager);

		editor.apply();
	}

	public static boolean getLockFileManager(Context c)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		return sharedPreferencesInstance.getBoolean(LOCK_FILE_MANAGER, false);
	}

	/**
	 * This flag is stored as given; the class does no temperature conversion.
	 */
	public static void setFahrenheitUnit(Context c, Boolean isFahrenheitUnit)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		SharedPreferences.Editor editor = sharedPreferencesInstance.edit();

		editor.putBoolean(FAHRENHEIT_UNIT, isFahrenheitUnit);

		editor.apply();
	}

	public static boolean getFahrenheitUnit(Context c)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		return sharedPreferencesInstance.getBoolean(FAHRENHEIT_UNIT, false);
	}

	public static void setNavKeysEnabled(Context c, Boolean isNavKeysEnabled)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		SharedPreferences.Editor editor = sharedPreferencesInstance.edit();

		editor.putBoolean(NAV_KEYS_ENABLED, isNavKeysEnabled);

		editor.apply();
	}

	public static boolean getNavKeysEnabled(Context c)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		return sharedPreferencesInstance.getBoolean(NAV_KEYS_ENABLED, false);
	}

	public static void setPushNotiEnabled(Context c, Boolean isPushNotiEnabled)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		SharedPreferences.Editor editor = sharedPreferencesInstance.edit();

		editor.putBoolean(PUSH_NOTI_ENABLED, isPushNotiEnabled);

		editor.apply();
	}

	public static boolean getPushNotiEnabled(Context c)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		// This key defaults to true, unlike most flags in this class, so it reads as enabled until
		// setPushNotiEnabled(c, false) is stored. The first-time and reload flags default to true
		// in the same way.
		return sharedPreferencesInstance.getBoolean(PUSH_NOTI_ENABLED, true);
	}

	/**
	 * The count is saved as a String, not an int. Reading this key with getInt would throw a
	 * ClassCastException, so any reader must use getString.
	 */
	public static void setThemeCount(Context c, String themeCount)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		SharedPreferences.Editor editor = sharedPreferencesInstance.edit();

		editor.putString(NEW_THEME_COUNT, themeCount);

		editor.apply();
	}

	public static void setThemeFolderName(Context c, String themeName)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		SharedPreferences.Editor editor = sharedPreferencesInstance.edit();

		editor.putString(THEME_FOLDER_NAME, themeName);

		editor.apply();
	}

	public static String getThemeFolderName(Context c)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		// Returns null when no theme folder has ever been saved, so callers need a null check
		// before using the name.
		return sharedPreferencesInstance.getString(THEME_FOLDER_NAME, null);

	}

	/**
	 * The value is saved under the GRID_SIZE key without any range check. Whatever int is passed
	 * comes back from getGridPos.
	 */
	public static void setGridPos(Context c, final int gridPos)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		SharedPreferences.Editor editor = sharedPreferencesInstance.edit();

		editor.putInt(GRID_SIZE, gridPos);

		editor.apply();
	}

	public static int getGridPos(Context c)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		// Returns 1 when nothing has been saved. For example, a fresh install gets 1 until
		// setGridPos stores another value.
		return sharedPreferencesInstance.getInt(GRID_SIZE, 1);
	}

	/**
	 * Stored with apply(), so a reader on the same process sees the new flag immediately.
	 */
	public static void setRefreshGrid(Context c, boolean refreshGrid)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		SharedPreferences.Editor editor = sharedPreferencesInstance.edit();

		editor.putBoolean(REFRESH_GRID, refreshGrid);

		editor.apply();
	}

	public static boolean getRefreshGrid(Context c)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		// Defaults to false, so a refresh is signalled only after setRefreshGrid(c, true) has been
		// stored.
		return sharedPreferencesInstance.getBoolean(REFRESH_GRID, false);
	}


	/**
	 * Portrait and landscape use separate keys. Clearing this flag leaves getLandFirstTime still
	 * returning true until its own setter runs.
	 */
	public static void setPortFirstTime(Context c, boolean isFirstTime)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		SharedPreferences.Editor editor = sharedPreferencesInstance.edit();

		editor.putBoolean(PORT_FIRST_TIME, isFirstTime);

		editor.apply();
	}

	public static boolean getPortFirstTime(Context c)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		// Returns true on a fresh install, and keeps returning true until false is explicitly
		// stored.
		return sharedPreferencesInstance.getBoolean(PORT_FIRST_TIME, true);
	}

	public static void setLandFirstTime(Context c, boolean isFirstTime)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		SharedPreferences.Editor editor = sharedPreferencesInstance.edit();

		editor.putBoolean(LAND_FIRST_TIME, isFirstTime);

		editor.apply();
	}

	public static boolean getLandFirstTime(Context c)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		// Defaults to true independently of the portrait flag.
		return sharedPreferencesInstance.getBoolean(LAND_FIRST_TIME, true);
	}

	public static void setReloadApps(Context c, boolean reloadApps)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		SharedPreferences.Editor editor = sharedPreferencesInstance.edit();

		editor.putBoolean(RELOAD_APPS, reloadApps);

		editor.apply();
	}

	public static boolean getReloadApps(Context c)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		// Defaults to true, so the first read on a fresh install returns true until
		// setReloadApps(c, false) is stored.
		return sharedPreferencesInstance.getBoolean(RELOAD_APPS, true);
	}


	public static void setHideWidgetsEnabled(Context c, Boolean isHideWidgetsEnabled)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		SharedPreferences.Editor editor = sharedPreferencesInstance.edit();

		editor.putBoolean(HIDE_WIDGETS_ENABLED, isHideWidgetsEnabled);

		editor.apply();
	}

	public static boolean getHideWidgetsEnabled(Context c)
	{
		SharedPreferences sharedPreferencesInstance = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

		// Returns false until true is stored; a null argument to the setter throws before anything
		// is written.
		return sharedPreferencesInstance.getBoolean(HIDE_WIDGETS_ENABLED, false);
	}


}
