/*
 * Pairs a themResIdName string with an int resId, both set by the constructor.
 */
package com.calroro.maclauncher.model;

public class ChangeAppIcon {

    public ChangeAppIcon (String themResIdName, int resId){
        this.themResIdName = themResIdName;
        this.resId = resId;
    }
    public String themResIdName;
    public int resId;
}
