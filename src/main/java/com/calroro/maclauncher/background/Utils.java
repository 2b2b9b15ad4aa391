package com.calroro.maclauncher.background;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screen size and picture saving for the wallpaper screens.
 */
public class Utils {

    private static final String GALLERY_FOLDER = "Wallpapers";
    private Activity _context;

    public Utils(Activity context) {
        this._context = context;
    }

    public int getScreenWidth() {
        return _context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Writes the bitmap as JPEG into the app's private files folder. Returns the path, or null
     * when it could not be written.
     */
    public String saveToPrivateDirectory(Bitmap bitmap, String name) {
        return saveJpeg(bitmap, new File(_context.getFilesDir(), name));
    }

    /**
     * Writes the bitmap as a new timestamped JPEG into Pictures/Wallpapers. Returns the path, or
     * null when it could not be written.
     */
    public String saveImageToGallary(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                GALLERY_FOLDER);
        dir.mkdirs();
        return saveJpeg(bitmap, new File(dir, "Wallpaper_" + System.currentTimeMillis() + ".jpg"));
    }

    private String saveJpeg(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
