/*
 * Adapts a list of ImageList entries to grid cells, each showing the entry's thumbnail as a square
 * Volley NetworkImageView. The constructor keeps the caller's list reference rather than a copy,
 * so the count and the items follow whatever that list holds.
 */
package com.calroro.maclauncher.background;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.calroro.maclauncher.FileExplorerApp;
import com.calroro.maclauncher.R;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private Activity _activity;
    private LayoutInflater inflater;
    private List<ImageList> wallpapersList = new ArrayList<>();
    /**
     * Side length in pixels of each square thumbnail, supplied by the caller's column-width
     * calculation.
     */
    private int imageWidth;
    private ImageLoader imageLoader = FileExplorerApp.getInstance().getImageLoader();

    public GridViewAdapter(Activity activity, List<ImageList> wallpapersList,
                           int imageWidth) {
        this._activity = activity;
        this.wallpapersList = wallpapersList;
        this.imageWidth = imageWidth;
    }

    @Override
    public int getCount() {
        return this.wallpapersList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.wallpapersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on the first call and reused afterwards.
        if (inflater == null)
            inflater = (LayoutInflater) this._activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Recycled views are reused as they are; their scale type, size and URL are reset below,
        // so every cell shows the current item.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.grid_item_photo, null);

        // Fetches the application's image loader again if the field initializer got null.
        if (imageLoader == null) {
            imageLoader = FileExplorerApp.getInstance().getImageLoader();
        }
        NetworkImageView networkImageView = (NetworkImageView) convertView
                .findViewById(R.id.thumbnail);

        // Load the thumbnail rather than the full-size image
        ImageList wallpaper = wallpapersList.get(position);
        networkImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Square params of imageWidth on both sides, combined with CENTER_CROP, make each
        // thumbnail fill its cell.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                imageWidth, imageWidth);
        networkImageView.setLayoutParams(params);
        // The thumbnail URL is the server base, the images path and the entry's thumbnail name,
        // loaded through the shared image loader.
        networkImageView.setImageUrl(_activity.getString(R.string.server_url) + "wallpaper_app/images/" + wallpaper.getThumb_image(), imageLoader);

        return convertView;
    }

}
