/*
 * Shows a three-column grid of themes or of another item list fetched as JSON over HTTP. The "url"
 * and "isThemeActivity" arguments choose where to fetch and how to parse. onCreateView builds the
 * spinner dialog and the adapter over the shared appThems list, then starts a Volley GET if the
 * device is online. The response callback dismisses the spinner, refills appThems in place and
 * notifies the adapter. Errors only dismiss the spinner and show a toast.
 */
package com.calroro.maclauncher.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calroro.maclauncher.FileExplorerApp;
import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.ItemOffsetDecoration;
import com.calroro.maclauncher.adapters.RecyclerViewAdapter;
import com.calroro.maclauncher.model.AppCSApps;
import com.calroro.maclauncher.model.AppThemeObj;
import com.calroro.maclauncher.model.AppThemeOrLockScreen;
import com.calroro.maclauncher.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ThemeFragment extends Fragment {

    RecyclerView recyclerView;
    private ProgressDialog pd_progressDialog;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place, never replaced, or
     * the grid would stop updating.
     */
    private ArrayList<AppThemeOrLockScreen> appThems = new ArrayList<>();
    private RecyclerViewAdapter adapter;

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.theme_fragment_layout, container, false);

        pd_progressDialog = new ProgressDialog(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));

        // set a progress bar style
        pd_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // progress_dialog dialog message
        pd_progressDialog.setMessage(" Please wait...");
        pd_progressDialog.setCancelable(false);
        pd_progressDialog.setTitle("Loading");

        // Without arguments, url stays null and the list mode (not theme mode) is used.
        String url = null;
        boolean isThemeActivity = false;

        if (getArguments() != null) {
            url = getArguments().getString("url");
            isThemeActivity = getArguments().getBoolean("isThemeActivity");
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);


        ItemOffsetDecoration margin = new ItemOffsetDecoration(getActivity(), R.dimen.medium_margin);
        recyclerView.addItemDecoration(margin);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(mLayoutManager);

        // The third constructor argument differs by mode, 20 for themes and 24 otherwise, and is
        // passed through unchanged.
        if (isThemeActivity)
            adapter = new RecyclerViewAdapter(getActivity(), appThems, 20);
        else
            adapter = new RecyclerViewAdapter(getActivity(), appThems, 24);

        recyclerView.setAdapter(adapter);

        // When offline, no request is made, the spinner never shows and the grid stays empty.
        if (Util.isOnline(getActivity())) {
            fetchResponse(url, isThemeActivity);
        } else {
            Toast.makeText(getActivity(), "Internet is unavailable", Toast.LENGTH_LONG).show();
        }

        return view;
    }

    private void fetchResponse(String url, boolean isThemeActivity) {
        pd_progressDialog.show();
        // Bundles the fragment and mode so the anonymous callbacks reach them through one final
        // object.
        final ThemeFragmentArgs args = new ThemeFragmentArgs(this, url, isThemeActivity);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                args.themeFragment.pd_progressDialog.dismiss();
                args.themeFragment.parseAppThemesResponse(response, args.isThemeActivity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                args.themeFragment.pd_progressDialog.dismiss();
                Toast.makeText(args.themeFragment.getActivity(), R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        });
        // Caching is off so each time the view is created the data is fetched again from the
        // network.
        request.setShouldCache(false);
        FileExplorerApp.getInstance().addToRequestQueue(request);
    }


    private void parseAppThemesResponse(String response, boolean isThemeActivity) {
        try {
            // Clearing first keeps a repeated response from appending duplicates.
            appThems.clear();
            if (isThemeActivity) {
                // In theme mode a "Default" entry is always at position 0, ahead of the fetched
                // themes.
                appThems.add(new AppThemeOrLockScreen("Default"));
                appThems.addAll(new Gson().fromJson(response, AppThemeObj.class).appThems);
            } else {
                appThems.addAll(new Gson().fromJson(response, AppCSApps.class).AppsCSApps);
            }
        } catch (Exception e) {
            // On a parse failure the list keeps whatever was added before the throw: nothing, or
            // only "Default" in theme mode. The adapter is still notified below.
            e.printStackTrace();
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {

        super.onPause();
        // Dismisses the spinner if the fragment pauses mid-request; the later response callback
        // calls dismiss again on the closed dialog.
        if (pd_progressDialog != null && pd_progressDialog.isShowing()) {
            pd_progressDialog.dismiss();
        }
    }
}
