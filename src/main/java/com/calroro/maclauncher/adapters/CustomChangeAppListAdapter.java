/*
 * Binds each AppDetail to an app_list_item row, keeping its two views in a ViewHolder tag so
 * recycled rows skip findViewById. Icons load through a Picasso instance built for this adapter
 * alone.
 */
package com.calroro.maclauncher.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.handler.AppIconRequestHandler;
import com.calroro.maclauncher.model.AppDetail;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of AppsListActivity: icon and label. The list is the activity's own, changed in place
 * by its filter, so icons are looked up by label + pkg rather than by position.
 */
public class CustomChangeAppListAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<AppDetail> apps;
    private Picasso picasso;

    public CustomChangeAppListAdapter(Activity activity, ArrayList<AppDetail> apps) {
        this.activity = activity;
        this.apps = apps;
        // AppIconRequestHandler gets the same list instance as the adapter, so its icon requests
        // resolve against the list's current contents. Requests made through other Picasso
        // instances do not reach this handler.
        picasso = new Picasso.Builder(activity)
                .addRequestHandler(new AppIconRequestHandler(activity, apps))
                .build();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.app_list_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.label = (TextView) convertView.findViewById(R.id.tv_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppDetail app = apps.get(position);
        holder.label.setText(app.label);
        // The key is label and pkg joined with no separator; for example, label Mail and pkg a.b
        // give Maila.b. Calling into on a recycled ImageView cancels Picasso's earlier load into
        // it.
        picasso.load(AppIconRequestHandler.getUri(app.label + app.pkg)).into(holder.icon);
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView label;
    }
}
