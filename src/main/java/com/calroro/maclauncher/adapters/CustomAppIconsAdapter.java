/*
 * Feeds a grid or list with one image per ChangeAppIcon, inflating app_icon_item only when no
 * recycled view is passed in. The image is the drawable with id resId, looked up in the package
 * that Util.getPkgName returns for the context.
 */
package com.calroro.maclauncher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.model.ChangeAppIcon;
import com.calroro.maclauncher.util.Util;

import desktop.Util.Utils;

import java.util.ArrayList;

/**
 * The applied theme's icons, drawn from the theme package's resources.
 */
public class CustomAppIconsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ChangeAppIcon> icons;

    public CustomAppIconsAdapter(Context context, ArrayList<ChangeAppIcon> icons) {
        this.context = context;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // The count follows the list passed to the constructor, which is held by reference, so
        // changes made to it by the caller show up here.
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.app_icon_item, parent, false);

        ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        // The drawable is fetched again from the package on every bind; nothing is cached in this
        // adapter.
        iv_icon.setImageDrawable(Utils.getBitmapFromPKG(context, Util.getPkgName(context),
                icons.get(position).resId));
        return convertView;
    }
}
