/*
 * Carries a LiveWallpaperActivity and its fetch mode string together into the network callbacks.
 */
package com.calroro.maclauncher.activity;

class LiveWallpaperFetchHolder {
    final LiveWallpaperActivity activity;
    final String fetchString;

    LiveWallpaperFetchHolder(LiveWallpaperActivity activity, String fetchString) {
        this.activity = activity;
        this.fetchString = fetchString;
    }


}
