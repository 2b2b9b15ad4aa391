/*
 * Wraps a public list of AppThemeOrLockScreen entries in the field appThems.
 */
package com.calroro.maclauncher.model;

import java.util.ArrayList;

public class AppThemeObj {
    public ArrayList<AppThemeOrLockScreen> appThems;
}
