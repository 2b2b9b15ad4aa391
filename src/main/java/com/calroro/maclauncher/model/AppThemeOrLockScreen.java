/*
 * Entry with name, id, image and pkg; the constructor sets only name.
 */
package com.calroro.maclauncher.model;

public class AppThemeOrLockScreen {
    public String name;
    public int id;
    public String image;
    public String pkg;

    public AppThemeOrLockScreen(String name) {
        this.name = name;
    }
}
