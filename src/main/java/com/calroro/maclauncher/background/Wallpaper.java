package com.calroro.maclauncher.background;

import java.util.List;

/**
 * Gson target of the wallpaper list JSON: {"status":"true","album_images":[...]}.
 */
public class Wallpaper {

    private String status;
    private List<ImageList> album_images;

    public String getStatus() {
        return status;
    }

    public List<ImageList> getAlbum_images() {
        return album_images;
    }
}
