/*
 * Binds each DesktopFolderApp to a folder_app_item row through a ViewHolder and resolves its icon
 * from the package manager on every bind. A tap builds an Attributes from the app's label, pkg and
 * infoName and passes it to the host MainActivity's onItemClickListener. It then dismisses the
 * dialog given at construction.
 */
package com.calroro.maclauncher.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.model.Attributes;
import com.calroro.maclauncher.model.DesktopFolderApp;
import com.calroro.maclauncher.util.Util;

import java.util.ArrayList;

/**
 * The apps of one folder in OpenAppFolderDialog; a tap opens the app and closes the dialog.
 */
public class CustomFolderAppsAdapter extends BaseAdapter {
    /**
     * At run time this must be a MainActivity, because the click handler casts it to one.
     */
    private Activity context;
    private ArrayList<DesktopFolderApp> apps;
    private AlertDialog dialog;

    public CustomFolderAppsAdapter(Activity context, ArrayList<DesktopFolderApp> apps, AlertDialog dialog) {
        this.context = context;
        this.apps = apps;
        this.dialog = dialog;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.folder_app_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.label = (TextView) convertView.findViewById(R.id.tv_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The variable is final so the listener below captures this row's app. The listener is
        // replaced on every bind, so recycled rows act on their current item.
        final DesktopFolderApp app = apps.get(position);
        holder.label.setText(app.label);
        holder.icon.setImageDrawable(getIcon(app));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).onItemClickListener(
                        new Attributes(app.label, true, app.pkg, app.infoName, false), "");
                dialog.dismiss();
            }
        });
        return convertView;
    }

    /**
     * The activity's icon, or the package's icon without an activity name; null when not installed.
     */
    private Drawable getIcon(DesktopFolderApp app) {
        PackageManager pm = context.getPackageManager();
        // With an infoName, that activity's own icon is used, which can differ from the app icon.
        // A null ActivityInfo gives a null drawable and leaves the ImageView empty.
        if (app.infoName != null) {
            ActivityInfo info = Util.getActivityInfo(context, app.pkg, app.infoName);
            return info != null ? info.loadIcon(pm) : null;
        }
        try {
            return pm.getApplicationIcon(app.pkg);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    static class ViewHolder {
        ImageView icon;
        TextView label;
    }
}
