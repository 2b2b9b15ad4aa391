/*
 * Lists live wallpapers or lock screens fetched from the server in a two-column grid. The
 * fetchString extra picks the mode: "LiveWallpaper" selects the live wallpaper endpoint and
 * adapter type 25, and any other value selects the lock screen endpoint and type 26. fetchResponse
 * shows a non-cancelable progress dialog and sends an uncached GET. On success
 * parseWallpapersResponse appends the parsed entries to liveWallpapers, which the adapter already
 * holds, then refreshes the grid.
 */
package com.calroro.maclauncher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calroro.maclauncher.FileExplorerApp;
import com.calroro.maclauncher.R;
import com.calroro.maclauncher.adapters.RecyclerViewAdapter;
import com.calroro.maclauncher.model.AppLockScreenObj;
import com.calroro.maclauncher.model.AppThemeOrLockScreen;
import com.calroro.maclauncher.model.LiveWallpaperObj;
import com.calroro.maclauncher.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;

public class LiveWallpaperActivity extends Activity {
    RecyclerView recyclerView;
    private ProgressDialog pd_progressDialog;
    private RecyclerViewAdapter adapter;
    /**
     * Shared with the adapter and only ever appended to, so the adapter sees new entries after
     * notifyDataSetChanged.
     */
    private ArrayList<AppThemeOrLockScreen> liveWallpapers = new ArrayList<>();

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_wallpaper_activity);
        // Not cancelable, so it stays up until the response, the error callback or onPause
        // dismisses it.
        pd_progressDialog = new ProgressDialog(new ContextThemeWrapper(LiveWallpaperActivity.this, R.style.AlertDialogCustom));
        pd_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd_progressDialog.setMessage(" Please wait...");
        pd_progressDialog.setCancelable(false);
        pd_progressDialog.setTitle("Loading");
        // Must be present, since it is compared with equals below.
        String fetchString = getIntent().getStringExtra("fetchString");

        SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(LiveWallpaperActivity.this);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);

        //Hide the advertisement if ads are removed, everything is unlocked or ads are disabled
        if (MainActivity.isAdRemoved || MainActivity.isAllUnlocked || !appPreferences.getBoolean("isAdEnabled", true)) {
            adContainer.setVisibility(View.GONE);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(this, R.dimen.large_margin);
        recyclerView.addItemDecoration(itemOffsetDecoration);
        GridLayoutManager mLayoutManager = new GridLayoutManager(LiveWallpaperActivity.this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter receives 25 for live wallpapers and 26 for every other mode.
        if (fetchString.equals("LiveWallpaper"))
            adapter = new RecyclerViewAdapter(LiveWallpaperActivity.this, liveWallpapers, 25);

        else
            adapter = new RecyclerViewAdapter(LiveWallpaperActivity.this, liveWallpapers, 26);

        recyclerView.setAdapter(adapter);
        if (Util.isOnline(LiveWallpaperActivity.this)) {
            fetchResponse(fetchString);

        } else
            Toast.makeText(LiveWallpaperActivity.this, "Internet is unavailable", Toast.LENGTH_LONG).show();
    }

    private void parseWallpapersResponse(String body, String fetchString) {
        try {
            // Only "LiveWallpaper" and "AppLockScreen" are parsed; any other value fetches the
            // lock screen endpoint but adds nothing, leaving the grid empty.
            if (fetchString.equals("LiveWallpaper")) {
                liveWallpapers.addAll(new Gson().fromJson(body, LiveWallpaperObj.class).LiveWallpaper);
            } else if (fetchString.equals("AppLockScreen")) {
                liveWallpapers.addAll(new Gson().fromJson(body, AppLockScreenObj.class).AppLock);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing dismisses the dialog, so a response arriving later calls dismiss on a dialog
        // that is already hidden.
        if (pd_progressDialog != null && pd_progressDialog.isShowing())
            pd_progressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void fetchResponse(String fetchString) {
        pd_progressDialog.show();
        // The holder carries the activity and the mode into the callbacks, so the parser knows
        // which model to expect.
        final LiveWallpaperFetchHolder holder = new LiveWallpaperFetchHolder(this, fetchString);
        // The URL uses the same mode test as the adapter choice, so both stay consistent.
        String url = getString(R.string.server_url) + (fetchString.equals("LiveWallpaper")
                ? "launcher/api/live_wallpapers.php" : "launcher/api/lock_screens.php");
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                holder.activity.pd_progressDialog.dismiss();
                holder.activity.parseWallpapersResponse(response, holder.fetchString);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                holder.activity.pd_progressDialog.dismiss();
                Toast.makeText(holder.activity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        });
        // Caching is off so each visit asks the server again.
        request.setShouldCache(false);
        FileExplorerApp.getInstance().addToRequestQueue(request);
    }

}
