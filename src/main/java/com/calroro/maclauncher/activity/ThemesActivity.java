/*
 * Opens a screen whose back arrow and back key both close it with a left slide animation. On first
 * creation only, it adds a ThemeFragment whose arguments are a URL, built from the server_url
 * string plus the themes or apps API path, and the same isThemeActivity flag.
 */
package com.calroro.maclauncher.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.fragment.ThemeFragment;

/**
 * Hosts ThemeFragment with the themes list, or the more-apps list when isThemeActivity is false.
 */
public class ThemesActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themes_activity);
        // A missing extra counts as the themes list.
        boolean isThemeActivity = getIntent().getBooleanExtra("isThemeActivity", true);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });

        // Skipped after recreation, because the fragment manager restores the fragment already
        // added and adding again would stack a second copy in theme_container.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("url", getString(R.string.server_url)
                    + (isThemeActivity ? "launcher/api/themes.php" : "launcher/api/apps.php"));
            args.putBoolean("isThemeActivity", isThemeActivity);
            ThemeFragment fragment = new ThemeFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.theme_container, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }
}
