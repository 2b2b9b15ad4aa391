/*
 * Wraps a public list of AppIcon records in the field AppHelp.
 */
package com.calroro.maclauncher.model;

import java.util.ArrayList;

public class DemoObj {
    public ArrayList<AppIcon> AppHelp;
}
