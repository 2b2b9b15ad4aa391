/*
 * Shows each colour string as a swatch in color_item. parseColor runs on every bind, so a
 * malformed string throws while the list is being drawn rather than on tap.
 */
package com.calroro.maclauncher.adapters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calroro.maclauncher.R;

/**
 * Colour swatches for ColorsActivity; a tap stores the colour for the taskbar and start menu and
 * closes the activity with RESULT_OK.
 */
public class CustomColorAdapter extends BaseAdapter {
    private Activity activity;
    private String[] colors;

    public CustomColorAdapter(Activity activity, String[] colors) {
        this.activity = activity;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(activity).inflate(R.layout.color_item, parent, false);

        convertView.findViewById(R.id.color_view).setBackgroundColor(Color.parseColor(colors[position]));
        // A fresh listener is set on every bind, so a recycled view acts on the position it now
        // shows and not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                // Both the index and the colour string are stored; color_pos is the position
                // within this array, so it only matches the colour while the array order is
                // unchanged.
                editor.putInt("color_pos", position);
                editor.putString("taskbar_color", colors[position]);
                editor.putString("startmenu_color", colors[position]);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a caller reading them after RESULT_OK sees the new values.
                editor.apply();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                activity.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });
        return convertView;
    }
}
