/*
 * Shows a paged help walkthrough whose pages are downloaded from the server. onCreate binds the
 * navigation views and, only when the device is online, fetchResponse issues a GET to the help
 * endpoint. On success the parsed AppHelp list is appended to demoList and setViewPager builds the
 * adapter, so the pager stays empty until the response arrives. Page changes decide which of
 * start, next, previous, skip and done are visible. Start, next and previous move the pager one
 * page relative to the current item.
 */
package com.calroro.maclauncher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calroro.maclauncher.FileExplorerApp;
import com.calroro.maclauncher.R;
import com.calroro.maclauncher.adapters.DemoViewPagerAdapter;
import com.calroro.maclauncher.model.AppIcon;
import com.calroro.maclauncher.model.DemoObj;
import com.calroro.maclauncher.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;

public class DemoActivity extends Activity {
    /**
     * Filled once, by the help response, and handed to the pager adapter.
     */
    private ArrayList<AppIcon> demoList = new ArrayList<>();
    ViewPager demo_view_pager;
    TextView nxt, prev, done, skip;
    Button start_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_screen);
        demo_view_pager = (ViewPager) findViewById(R.id.demo_view_pager);
        nxt = (TextView) findViewById(R.id.nxt);
        prev = (TextView) findViewById(R.id.prev);
        done = (TextView) findViewById(R.id.done);
        skip = (TextView) findViewById(R.id.skip);
        start_button = (Button) findViewById(R.id.start_button);

        start_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves forward by one page, from index 0 to index 1 on the first page.
                demo_view_pager.setCurrentItem(getItem(+1), true);
            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip and done both just close the walkthrough.
                finish();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                demo_view_pager.setCurrentItem(getItem(+1), true);
            }
        });

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                demo_view_pager.setCurrentItem(getItem(-1), true);
            }
        });

        if (Util.isOnline(DemoActivity.this)) {
                fetchResponse();

        } else Toast.makeText(DemoActivity.this, "Internet is unavailable", Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the current index plus the offset, for example page 2 with -1 gives 1.
     */
    private int getItem(int i) {
        return demo_view_pager.getCurrentItem() + i;
    }

    private void setViewPager() {
        final DemoViewPagerAdapter viewPagerAdapter = new DemoViewPagerAdapter(DemoActivity.this, demoList);
        // Keeps one page on each side of the visible one built.
        demo_view_pager.setOffscreenPageLimit(1);
        demo_view_pager.setAdapter(viewPagerAdapter);
        demo_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // onPageSelected fires only when the page changes, so the buttons on the first
                // page shown come from the layout.
                if (position == 0) {
                    prev.setVisibility(View.GONE);
                    skip.setVisibility(View.VISIBLE);
                    nxt.setVisibility(View.GONE);
                    start_button.setVisibility(View.VISIBLE);
                } else if (position == viewPagerAdapter.getCount() - 1) {
                    done.setVisibility(View.VISIBLE);
                    nxt.setVisibility(View.GONE);
                    skip.setVisibility(View.GONE);
                    prev.setVisibility(View.VISIBLE);
                    start_button.setVisibility(View.GONE);
                } else {
                    prev.setVisibility(View.VISIBLE);
                    skip.setVisibility(View.GONE);
                    start_button.setVisibility(View.GONE);
                    nxt.setVisibility(View.VISIBLE);
                    done.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Holds the activity through a final field so the request callbacks reach it through this
     * object.
     */
    static class DemoActivityRef {

        final DemoActivity activity;

        DemoActivityRef(DemoActivity activity) {
            this.activity = activity;
        }

    }

    private void fetchResponse() {
        final DemoActivityRef ref = new DemoActivityRef(this);
        // The endpoint is the server_url string resource followed by the help path.
        StringRequest request = new StringRequest(Request.Method.GET, getString(R.string.server_url) + "launcher/api/help.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The body is parsed as a DemoObj and only its AppHelp list is kept, then
                        // the pager is built around it.
                        ref.activity.demoList.addAll(new Gson().fromJson(response, DemoObj.class).AppHelp);
                        ref.activity.setViewPager();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ref.activity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        });
        // Caching is off so each visit asks the server again.
        request.setShouldCache(false);
        // The request runs on the application-wide request queue.
        FileExplorerApp.getInstance().addToRequestQueue(request);
    }

}
