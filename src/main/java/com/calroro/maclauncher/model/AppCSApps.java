/*
 * Holds a public list of AppThemeOrLockScreen entries in the field AppsCSApps.
 */
package com.calroro.maclauncher.model;

import java.util.ArrayList;

public class AppCSApps {
    public ArrayList<AppThemeOrLockScreen> AppsCSApps;
}
