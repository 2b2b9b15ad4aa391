/*
 * Pairs a name with a Drawable image plus a second Drawable held in selected_image.
 */
package com.calroro.maclauncher.model;

import android.graphics.drawable.Drawable;

public class QuickAccess {

    public String name;
    public Drawable image;
    public Drawable selected_image;

    public QuickAccess(String name, Drawable image, Drawable selected_image) {
        this.name = name;
        this.image = image;
        this.selected_image = selected_image;
    }
}
