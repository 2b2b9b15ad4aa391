/*
 * Mutable holder with public fields that ties an app's label, pkg and infoName to the desktop
 * folder named folderName.
 */
package com.calroro.maclauncher.model;

public class DesktopFolderApp {

    public String folderName;
    public String label;
    public String pkg;
    public String infoName;

    public DesktopFolderApp(String folderName, String label, String pkg, String infoName) {
        this.folderName = folderName;
        this.label = label;
        this.pkg = pkg;
        this.infoName = infoName;
    }
}
