/*
 * Wraps a path as a File and keeps its last name segment. Size and last-modified date stay unset
 * (0 and null) until a caller sets them. isDirectory asks the file system on each call, so it
 * follows changes made after construction.
 */
package com.calroro.maclauncher.model;

import java.io.File;
import java.util.Date;

/**
 * One file or folder of the file manager; callers set its size and date.
 */
public class FileListEntry {

    private File path;
    private String name;
    private long size;
    private Date lastModified;

    public FileListEntry(String path) {
        this.path = new File(path);
        this.name = this.path.getName();
    }

    public File getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return path.isDirectory();
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }
}
