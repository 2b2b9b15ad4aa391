/*
 * Static helpers used across the launcher. They keep the applied theme package and the last
 * weather in default shared preferences, draw app icons into bitmaps, and handle file work: media
 * scanning, zip and unzip, counting and sizing folders, and internal storage space. They also pick
 * battery and weather pictures from raw values, set the wallpaper, make a camera Uri and lock
 * orientation. The only shared state is the public files and folders counters, which dirInfo adds
 * to, so the caller resets them before each count.
 */
package com.calroro.maclauncher.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.model.WeatherInfo;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import desktop.Entity.ViewItem;
import desktop.Util.Utils;

/**
 * Static helpers shared by the launcher's screens, widgets and workers.
 */
public class Util {

    /**
     * Preference key for the theme package, used by getPkgName and setPkgName.
     */
    private static final String THEME_PKG_NAME = "themePkgName";
    /**
     * Key under which the last weather is stored as Gson JSON.
     */
    private static final String WEATHER_INFO = "weatherInfo";
    /**
     * Chunk size for copy: each read moves at most this many bytes.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Counters filled by dirInfo. Callers zero them before each count.
     */
    public static int files, folders;

    /**
     * Same value as desktop.Util.Utils.convertDpToPixel, as a float.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return Utils.convertDpToPixel(context, dp);
    }

    /**
     * The package of the applied theme, or null when none is applied.
     */
    public static String getPkgName(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(THEME_PKG_NAME, null);
    }

    /**
     * A null package clears the stored theme.
     */
    public static void setPkgName(Context context, String pkgName) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(THEME_PKG_NAME, pkgName);
        // apply() writes to disk in the background, but the new value is visible to readers at
        // once.
        editor.apply();
    }

    /**
     * The icon of the activity item.infoName of item.pkg, else of the application, sized like the
     * other desktop icons. Null when the package is not installed.
     */
    public static Bitmap getAppsBitmap(Context context, ViewItem item) {
        PackageManager pm = context.getPackageManager();
        Drawable icon = null;
        // A null or empty infoName skips the activity lookup and goes straight to the application
        // icon.
        if (item.infoName != null && !item.infoName.equals("")) {
            ActivityInfo ai = getActivityInfo(context, item.pkg, item.infoName);
            // An installed package whose activity is missing falls back to the application icon
            // instead of failing.
            if (ai != null) {
                icon = ai.loadIcon(pm);
            }
        }
        if (icon == null) {
            // A package that is not installed is the only case that makes this method return null.
            try {
                icon = pm.getApplicationInfo(item.pkg, 0).loadIcon(pm);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return Utils.drawableToBitmap(context, icon, true);
    }

    /**
     * Draws the drawable into a square bitmap of size dp. Without a context the drawable keeps its
     * intrinsic size, or size is taken as pixels when it has none.
     */
    public static Bitmap drawableToBmp(Context context, Drawable drawable, int size) {
        int width;
        int height;
        if (context != null) {
            // The int cast drops any fractional pixel.
            width = height = (int) convertDpToPixel(size, context);
        } else if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
        } else {
            width = height = size;
        }
        // ARGB_8888 keeps transparency around the icon shape. A width or height of 0 makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable is stretched to fill the bitmap, so a non-square drawable is squashed when
        // the context branch forces a square.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns null instead of throwing when the package or activity is missing, which lets
     * getAppsBitmap fall back.
     */
    public static ActivityInfo getActivityInfo(Context context, String pkg, String activityName) {
        try {
            return context.getPackageManager().getActivityInfo(new ComponentName(pkg, activityName), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives false, as does a network that exists but is not yet connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token. Flags 0 hide the keyboard even when it was
        // shown explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isPicture(File file) {
        // Lower-casing with Locale.US makes the extension check case-insensitive, so PHOTO.JPG
        // counts, and avoids locale-specific case rules. A folder named like a picture fails the
        // isFile check.
        String name = file.getName().toLowerCase(Locale.US);
        return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg")
                || name.endsWith(".png") || name.endsWith(".gif")
                || name.endsWith(".bmp") || name.endsWith(".webp"));
    }

    /**
     * Hands the file to the media scanner; a folder hands over every file inside it.
     */
    public static void scanFiles(Context context, File file) {
        List<String> paths = new ArrayList<>();
        collectFiles(file, paths);
        // An empty or unreadable folder yields no paths and nothing is scanned. Otherwise all
        // paths go in one call with no mime types and no callback.
        if (paths.size() > 0) {
            MediaScannerConnection.scanFile(context, paths.toArray(new String[paths.size()]), null, null);
        }
    }

    /**
     * Depth-first walk that adds only non-folders. A folder whose listing returns null is skipped
     * silently.
     */
    private static void collectFiles(File file, List<String> paths) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    collectFiles(child, paths);
                }
            }
        } else {
            paths.add(file.getAbsolutePath());
        }
    }

    /**
     * Writes every path into zipFile, each under its own name, folders recursed. Any failure
     * (a missing path, nothing to write) throws and the partial archive is deleted.
     */
    public static boolean zip(String[] paths, File zipFile) throws IOException {
        // Opening the stream creates zipFile, or empties it if it exists, before any path is read.
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        try {
            for (String path : paths) {
                File file = new File(path);
                // Each path's own file name becomes its top-level entry. Two paths ending in the
                // same name give a duplicate entry, which ZipOutputStream rejects with a
                // ZipException, and the archive is deleted.
                addToZip(out, file, file.getName(), zipFile);
            }
            out.close();
        } catch (IOException e) {
            // The stream is closed before deleting so the file is released. An error from this
            // close is dropped so the original exception is the one rethrown.
            try {
                out.close();
            } catch (IOException ignored) {
            }
            zipFile.delete();
            throw e;
        }
        // Returns true whenever it returns at all, because failures surface only as exceptions.
        return true;
    }

    private static void addToZip(ZipOutputStream out, File file, String entryName, File zipFile) throws IOException {
        // The archive being written is never put into itself.
        if (file.getAbsoluteFile().equals(zipFile.getAbsoluteFile())) {
            return;
        }
        if (file.isDirectory()) {
            // Folders get their own entry ending in a slash, so empty folders survive extraction.
            out.putNextEntry(new ZipEntry(entryName + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Entry names always use "/", e.g. folder docs holding a.txt gives the entries
                    // docs/ and docs/a.txt.
                    addToZip(out, child, entryName + "/" + child.getName(), zipFile);
                }
            }
        } else {
            ZipEntry entry = new ZipEntry(entryName);
            // Keeps the file's modified time on the entry.
            entry.setTime(file.lastModified());
            out.putNextEntry(entry);
            InputStream in = new BufferedInputStream(new FileInputStream(file));
            // The input is closed even if copying fails, and closeEntry runs only after a full
            // copy.
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            out.closeEntry();
        }
    }

    /**
     * Extracts zipFile into destDir. A broken archive throws.
     */
    public static boolean unzip(File zipFile, File destDir) throws IOException {
        // Opening the ZipFile reads the archive's directory, so a broken archive throws here
        // before anything is created.
        ZipFile zip = new ZipFile(zipFile);
        try {
            // Returns false rather than throwing when the target folder neither exists nor can be
            // made. The finally block still closes the archive.
            if (!destDir.isDirectory() && !destDir.mkdirs()) {
                return false;
            }
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names resolve under destDir, e.g. docs/a.txt becomes destDir/docs/a.txt.
                File outFile = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    if (!outFile.isDirectory() && !outFile.mkdirs()) {
                        return false;
                    }
                } else {
                    // Parent folders are made for each file even when the archive has no folder
                    // entries for them.
                    File parent = outFile.getParentFile();
                    if (!parent.isDirectory() && !parent.mkdirs()) {
                        return false;
                    }
                    InputStream in = zip.getInputStream(entry);
                    // FileOutputStream truncates any existing file of the same name, so existing
                    // files are overwritten.
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(outFile));
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                        out.close();
                    }
                }
            }
            // A false return earlier can leave some entries already extracted.
            return true;
        } finally {
            zip.close();
        }
    }

    /**
     * Copies until end of stream. It neither flushes nor closes either stream; callers do that.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    /**
     * Counts everything under dir into files and folders and returns "N Files, M Folders".
     */
    public static String dirInfo(File dir) {
        // Adds to the static counters instead of returning counts, so every level of the recursion
        // shares them. For example, a folder holding a.txt and sub/b.txt adds 2 files and 1
        // folder. The string shows the running totals, so counts left over from an earlier call
        // are included.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    folders++;
                    // The string from the recursive call is discarded; only its counter updates
                    // matter.
                    dirInfo(child);
                } else {
                    files++;
                }
            }
        }
        return files + " Files, " + folders + " Folders";
    }

    public static long dirSize(File dir) {
        // A plain file gives its length, and a missing path gives 0 from File.length. Folders add
        // nothing themselves, only the sizes of the files below them, and unreadable folders count
        // as 0.
        if (!dir.isDirectory()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += dirSize(child);
            }
        }
        return size;
    }

    /**
     * Bytes as GB with two decimals, e.g. 1610612736 gives "1.50".
     */
    public static String formatSize(long bytes) {
        // The value is always in GB, so small sizes round to zero: 5 MB is 5242880 bytes and gives
        // "0.00". The decimal separator follows the default locale.
        return String.format(Locale.getDefault(), "%.2f", bytes / (1024.0 * 1024.0 * 1024.0));
    }

    public static long getFreeInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Blocks available to apps times block size. The long variants avoid int overflow on large
        // storage.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Total blocks times block size gives the size of the data partition, not the free space.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /**
     * Sets the battery icon for the charge level. There is one icon set, so isWidget changes
     * nothing.
     */
    public static void levels(Intent batteryIntent, ImageView imageView, boolean isWidget) {
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // A missing level counts as 0 and a missing scale as 100. For example, level 45 of scale
        // 100 is 45% and picks battery_medium.
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A zero or negative scale makes the raw level count as the percent.
        float percent = scale > 0 ? level * 100f / scale : level;
        // Bounds are inclusive: exactly 20% is still low, and exactly 80% is still high.
        if (percent <= 20) {
            imageView.setImageResource(R.drawable.battery_low);
        } else if (percent <= 50) {
            imageView.setImageResource(R.drawable.battery_medium);
        } else if (percent <= 80) {
            imageView.setImageResource(R.drawable.battery_high);
        } else {
            imageView.setImageResource(R.drawable.battery_full);
        }
    }

    public static void setMobWallpaper(Context context, Bitmap bitmap) {
        try {
            WallpaperManager.getInstance(context).setBitmap(bitmap);
        } catch (IOException e) {
            // Only an IOException is caught, and it ends in a long toast carrying its message.
            Toast.makeText(context, "Could not set wallpaper: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Content Uri (the manifest's FileProvider) of a new timestamped .jpg in the app's external
     * pictures folder for the camera to write; a file:// Uri may not leave the app.
     */
    public static Uri CameraRequest(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is ignored, since it also returns false when the folder already
        // exists.
        dir.mkdirs();
        // The name has one-second precision, so two calls within the same second point to the same
        // file.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        // The authority is the package name plus ".fileprovider" and has to match the provider
        // declared in the manifest, or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(dir, name));
    }

    /**
     * Fixes the activity at the orientation it is shown in now, reversed ones included.
     */
    public static void lockOrientation(Context context) {
        // The context has to be an Activity, or this cast fails.
        Activity activity = (Activity) context;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // The display rotation picks normal or reversed, and the configuration picks landscape or
        // portrait. Together they choose one of four fixed modes.
        boolean reversed = rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(reversed ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(reversed ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The last stored weather, or null when none was stored.
     */
    public static WeatherInfo RetriveWeatherInfo(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(WEATHER_INFO, null);
        if (json == null) {
            return null;
        }
        // A stored string that is not valid JSON makes fromJson throw.
        return new Gson().fromJson(json, WeatherInfo.class);
    }

    public static void saveWeatherInfo(Context context, WeatherInfo weatherInfo) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Gson writes the fields under their Java names, such as temprature, which is the form
        // RetriveWeatherInfo reads back. A null weatherInfo is stored as the text null and reads
        // back as null.
        editor.putString(WEATHER_INFO, new Gson().toJson(weatherInfo));
        editor.apply();
    }

    /**
     * Whole degrees, e.g. "21°C", or "70°F" with the Fahrenheit setting.
     */
    public static void setTemp(Context context, TextView textView, Double celsius) {
        if (Prefs.getFahrenheitUnit(context)) {
            // F = C × 9/5 + 32 is applied before rounding: 21.1 °C gives 69.98 and shows "70°F".
            // Math.round rounds halves up, so 20.5 °C shows "21°C".
            textView.setText(Math.round(celsius * 9 / 5 + 32) + "\u00B0F");
        } else {
            textView.setText(Math.round(celsius) + "\u00B0C");
        }
    }

    /**
     * icon is an OpenWeatherMap code such as "01d"; its first two digits pick the picture.
     */
    public static void setWeatherIcon(String icon, ImageView imageView) {
        // A null or one-character code, and any prefix not listed (such as 02, 04 or 50), keeps
        // the clouds picture.
        int resId = R.drawable.weather_clouds;
        if (icon != null && icon.length() >= 2) {
            // Only the first two characters are compared, so day and night codes such as 01d and
            // 01n share a picture.
            switch (icon.substring(0, 2)) {
                case "01":
                    resId = R.drawable.weather_clear;
                    break;
                case "09":
                case "10":
                case "11":
                    resId = R.drawable.weather_rain;
                    break;
                case "13":
                    resId = R.drawable.weather_snow;
                    break;
            }
        }
        imageView.setImageResource(resId);
    }
}
