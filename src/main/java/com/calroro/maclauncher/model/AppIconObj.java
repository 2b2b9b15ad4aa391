/*
 * Wraps a public list of AppIcon records in the field AppIcons.
 */
package com.calroro.maclauncher.model;

import java.util.ArrayList;

public class AppIconObj {
    public ArrayList<AppIcon> AppIcons;
}
