/*
 * Wraps a public list of AppVersion records in the field AppVer.
 */
package com.calroro.maclauncher.model;

import java.util.ArrayList;

public class AppVersionObj {
    public ArrayList<AppVersion> AppVer;
}
