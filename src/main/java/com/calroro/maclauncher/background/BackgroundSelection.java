/*
 * Shows a grid of wallpaper thumbnails fetched from a server album and opens a full-screen viewer
 * for the tapped one. onCreate hides the grid behind a progress bar, queues an uncached Volley
 * JSON request, sizes the grid from the preferred column count, and attaches an adapter over the
 * shared photosList. The response handler parses the JSON with Gson, refills photosList and swaps
 * in a new adapter. Tapping an item starts FullScreenViewActivity with request code 10; when that
 * activity reports RESULT_OK this one also returns RESULT_OK and finishes, so setting a wallpaper
 * closes both screens.
 */
package com.calroro.maclauncher.background;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calroro.maclauncher.FileExplorerApp;
import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BackgroundSelection extends Activity {
    private static final String TAG_MEDIA_CONTENT = "media$content";
    private static final String TAG_ENTRY = "album_images";
    private static final String TAG_T = "$t";
    private static final String TAG_ID = "id";
    private static final String TAG_MEDIA_GROUP = "media$group";
    private static final String TAG_IMG_URL = "url";
    private static final String TAG_IMG_WIDTH = "width";
    private static final String TAG_IMG_HEIGHT = "height";
    private static final String TAG_FEED = "feed";
    // Log tag
    private static final String TAG = BackgroundSelection.class.getSimpleName();
    private ProgressBar pbLoader;
    private GridView gridView;
    /**
     * Pixel width of each grid cell, computed by InitilizeGridLayout and passed to every adapter
     * created here; it stays 0 until that method runs.
     */
    private int columnWidth;
    private GridViewAdapter adapter;
    private Utils utils;
    /**
     * Backing list shared with the adapter: the response handler clears and refills it, and the
     * click handler indexes into it by grid position.
     */
    private List<ImageList> photosList;
    private PrefManager pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_selection);
        photosList = new ArrayList<>();
        pref = new PrefManager(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);
        // The ad container is hidden if ads were removed, everything is unlocked, or the
        // isAdEnabled preference is false; a missing preference counts as true, so ads show by
        // default.
        if (MainActivity.isAdRemoved || MainActivity.isAllUnlocked || !preferences.getBoolean("isAdEnabled", true)) {
            adContainer.setVisibility(View.GONE);
        }
        // Photos json url
        String url = getString(R.string.server_url).concat("wallpaper_app/api/albumimageurl.php?package_name=").concat(getApplicationContext().getPackageName() + "&album_id=31");
        gridView = (GridView) findViewById(R.id.grid_view);
        // The grid stays hidden and the loader visible until the response handler swaps them.
        gridView.setVisibility(View.GONE);
        pbLoader = (ProgressBar) findViewById(R.id.pbLoader);
        pbLoader.setVisibility(View.VISIBLE);
        utils = new Utils(this);
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "List of photos json reponse: " + response.toString());
                Wallpaper wallpaper;
                // The raw JSON text is mapped onto Wallpaper by Gson; status is compared as the
                // string "true", so any other value leaves photosList as it was.
                wallpaper = new Gson().fromJson(response.toString(), Wallpaper.class);
                if (wallpaper.getStatus().equals("true")) {
                    photosList.clear();

                    pbLoader.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);

                    photosList.addAll(wallpaper.getAlbum_images());

                    adapter = new GridViewAdapter(BackgroundSelection.this, photosList, columnWidth);
                    gridView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                // This runs even when status is not "true". The adapter exists by then because
                // Volley delivers responses on the main thread, and that cannot happen before
                // onCreate has created the adapter below. The loader is hidden on both paths.
                adapter.notifyDataSetChanged();
                pbLoader.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(BackgroundSelection.this, getString(R.string.msg_wall_fetch_error), Toast.LENGTH_LONG).show();
            }
        });
        // Remove the url from cache
        Cache cache = FileExplorerApp.getInstance().getRequestQueue().getCache();
        // Dropping any cached entry and then disabling caching for the request together make every
        // launch fetch current JSON from the server.
        cache.remove(url);
        // Disable the cache for this url, so that it always fetches updated
        // json
        objectRequest.setShouldCache(false);
        // Adding request to request queue
        FileExplorerApp.getInstance().addToRequestQueue(objectRequest);
        // Must run before the adapter is built so columnWidth is already set; the request above is
        // only queued, so its response cannot arrive first.
        InitilizeGridLayout();
        // Gridview adapter
        adapter = new GridViewAdapter(BackgroundSelection.this, photosList, columnWidth);
        // setting grid view adapter
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // On selecting grid view image
                // launch full screen activity
                Intent intent = new Intent(BackgroundSelection.this, FullScreenViewActivity.class);

                // The full image URL is the server base, the images path and the item's image
                // name; position maps straight into photosList because the adapter is backed by
                // the same list.
                intent.putExtra(FullScreenViewActivity.TAG_SEL_IMAGE, getString(R.string.server_url) + "wallpaper_app/images/" + photosList.get(position).getImage());


                // Request code 10 is the value onActivityResult checks.
                startActivityForResult(intent, 10);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 together with RESULT_OK closes this screen; a back press in the
        // viewer leaves the default RESULT_CANCELED, so the grid stays open.
        if (resultCode == RESULT_OK && requestCode == 10) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Method to initilize grid view properties
     */
    private void InitilizeGridLayout() {
        // gridview column spacing
        float padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f, getResources()
                        .getDisplayMetrics()
        );
        // Subtracts columns+1 gaps from the screen width and splits the rest among the columns.
        // For example, a width of 1080 px, 3 columns and 4 dp = 8 px at density 2 give (1080 −
        // 4×8)/3 = 349 px after truncation.
        columnWidth = (int) ((utils.getScreenWidth() - ((pref
                .getNoOfGridColumns() + 1) * padding)) / pref
                .getNoOfGridColumns());
        gridView.setNumColumns(pref.getNoOfGridColumns());
        gridView.setColumnWidth(columnWidth);
        // NO_STRETCH keeps each cell at exactly columnWidth, so the padding and spacing set below
        // match the gap used in the formula.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setPadding((int) padding, (int) padding, (int) padding,
                (int) padding);
        gridView.setHorizontalSpacing((int) padding);
        gridView.setVerticalSpacing((int) padding);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the back animation pair after the default back handling has finished the activity.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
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
