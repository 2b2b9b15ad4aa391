/*
 * Binds each AppThemeOrLockScreen to a recycler_item card, loading its picture from item.image
 * through Picasso, except for the built-in default theme, which shows a bundled drawable. mode
 * only matters for spotting that default entry; the other modes bind and handle taps the same way.
 * A tap tries the package's launch intent, then a market: link, and finally an https store link.
 */
package com.calroro.maclauncher.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.model.AppThemeOrLockScreen;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Picture + name grid of themes (mode 20), more apps (24), live wallpapers (25) and lock screens
 * (26). A tap opens the entry's app, or its store page when it is not installed; the themes'
 * "Default" entry resets the theme.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private Context context;
    private ArrayList<AppThemeOrLockScreen> items;
    private int mode;

    public RecyclerViewAdapter(Context context, ArrayList<AppThemeOrLockScreen> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AppThemeOrLockScreen item = items.get(position);
        // Only mode 20 with the exact name Default counts; a Default entry in any other mode is
        // treated as an ordinary package.
        final boolean isDefaultTheme = mode == 20 && "Default".equals(item.name);
        holder.tv_name.setText(item.name);
        if (isDefaultTheme) {
            // A recycled holder may still have a picture loading into it.
            Picasso.with(context).cancelRequest(holder.iv_image);
            holder.iv_image.setImageResource(R.drawable.theme_black);
        } else {
            Picasso.with(context).load(item.image).into(holder.iv_image);
        }

        // The flag is recomputed and the listener reset on each bind, so a recycled holder never
        // keeps the previous item's behaviour.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDefaultTheme) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("pkgeName", "Default");
                    // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on the back stack,
                    // finishing the activities above it, and delivers this intent through
                    // onNewIntent instead of creating a new instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                    // Returning here stops Default from being looked up as a package name. The
                    // finish call above requires context to be an Activity.
                    return;
                }
                // Null when the package is not installed or has no launcher activity.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(item.pkg);
                if (launchIntent != null) {
                    context.startActivity(launchIntent);
                } else {
                    try {
                        // The market: link needs a store app to handle it; without one,
                        // startActivity throws ActivityNotFoundException and the web page is
                        // opened instead.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + item.pkg)));
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + item.pkg)));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
