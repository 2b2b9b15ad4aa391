package com.calroro.maclauncher.background;

/**
 * One wallpaper of the list JSON: file names of the full image and its thumbnail.
 */
public class ImageList {

    private String image;
    private String thumb_image;

    public String getImage() {
        return image;
    }

    public String getThumb_image() {
        return thumb_image;
    }
}
