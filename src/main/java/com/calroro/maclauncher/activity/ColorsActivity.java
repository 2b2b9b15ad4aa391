/*
 * Lets the user pick a colour for the task bar and start menu from a grid, or reset them to the
 * defaults. The grid is filled from the colors string array through CustomColorAdapter. The reset
 * button clears the stored colour keys in the default shared preferences and returns RESULT_OK.
 * Leaving by the back arrow or the back key plays the same left slide animation.
 */
package com.calroro.maclauncher.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.adapters.CustomColorAdapter;

public class ColorsActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colors_activity_layout);

        SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(ColorsActivity.this);
        // Declared final so the reset listener below can use it.
        final SharedPreferences.Editor appEditor = appPreferences.edit();
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);

        //Hide the advertisement if ads are removed, everything is unlocked or ads are disabled
        if (MainActivity.isAdRemoved || MainActivity.isAllUnlocked || !appPreferences.getBoolean("isAdEnabled", true)) {
            adContainer.setVisibility(View.GONE);
        }

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorsActivity.this.finish();
                // The transition is set right after finish so the closing screen slides out to the
                // left.
                ColorsActivity.this.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });
        findViewById(R.id.tv_default_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A colour position of -1 and null strings together mark that no custom colour is
                // chosen.
                appEditor.putInt("color_pos", -1);
                appEditor.putString("taskbar_drawable_id", null);
                appEditor.putString("taskbar_color", null);
                appEditor.putString("startmenu_color", null);
                // apply writes in the background, so the caller sees the cleared values through
                // the in-memory preferences right away.
                appEditor.apply();
                setResult(RESULT_OK);
                finish();
            }
        });

        // Each entry of the colors array becomes one grid cell.
        String[] colors = getResources().getStringArray(R.array.colors);
        GridView gridView = (GridView) findViewById(R.id.gv_colors);
        gridView.setAdapter(new CustomColorAdapter(ColorsActivity.this, colors));
    }

    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
