/*
 * Plain record of an icon entry: name, id, pkg, icon, time and title.
 */
package com.calroro.maclauncher.model;

public class AppIcon {
    public String name;
    public int id;
    public String pkg;
    public String icon;
    public String time;
    public String title;
}
