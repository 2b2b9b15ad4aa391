/*
 * Wraps a public list of AppThemeOrLockScreen entries in the field AppLock.
 */
package com.calroro.maclauncher.model;

import java.util.ArrayList;

public class LockScreenObj {
	public ArrayList<AppThemeOrLockScreen> AppLock;
}
