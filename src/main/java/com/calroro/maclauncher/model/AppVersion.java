/*
 * Record of five public strings: pkg, name, title, desc and enable.
 */
package com.calroro.maclauncher.model;

public class AppVersion {
    public String pkg;
    public String name;
    public String title;
    public String desc;
    public String enable;
}
