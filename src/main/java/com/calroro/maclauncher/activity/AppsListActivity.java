/*
 * Shows every launchable activity on the device in a searchable list and returns the one the user
 * taps to the caller as an activity result. onCreate reads the caller's extras, loadApps fills
 * apps from the package manager, loadListView copies apps into applications and wires the search
 * box, and addClickListener sends the choice back. apps holds the full set, while applications is
 * the filtered list the adapter shows. The position extra decides which set of extras the result
 * carries.
 */
package com.calroro.maclauncher.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.adapters.CustomChangeAppListAdapter;
import com.calroro.maclauncher.model.AppDetail;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class AppsListActivity extends Activity {

    private ListView list;

    /**
     * The adapter is bound to this exact list, so it is cleared and refilled in place, never
     * reassigned, for notifyDataSetChanged to show the new contents.
     */
    private ArrayList<AppDetail> applications = new ArrayList<>();
    CustomChangeAppListAdapter adapter;
    private List<AppDetail> apps;
    String name;
    String section;
    int position;
    boolean isTaskBar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applist_activity);

        name = getIntent().getStringExtra("name");
        section = getIntent().getStringExtra("section");
        isTaskBar = getIntent().getBooleanExtra("isTaskBar", true);
        // -1 means the caller sent no position, which switches the result in addClickListener to
        // the name and isTaskBar form.
        position = getIntent().getIntExtra("position", -1);
        loadApps();
        loadListView();
        addClickListener();
    }

    private void loadApps() {
        try {
            PackageManager manager = getPackageManager();
            if (apps != null) apps.clear();
            else apps = new ArrayList<>();
            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // A MAIN plus LAUNCHER query yields one entry per launcher activity, so a package with
            // two launcher activities is listed twice.
            List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
            for (ResolveInfo ri : availableActivities) {
                AppDetail app = new AppDetail();
                app.label = ri.loadLabel(manager).toString();
                app.pkg = ri.activityInfo.packageName;
                app.info = ri.activityInfo;
                apps.add(app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps apps whose label starts with the filter, ignoring case: filter "ca" keeps "Calculator"
     * and "Camera" but not "Google Calendar".
     */
    private void getFilteredList(String filter) {
        List<AppDetail> filteredList = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            //check if the entered name matches
            if (apps.get(i).label.toLowerCase().startsWith(filter.toLowerCase())) {
                filteredList.add(apps.get(i)); //add the item in the filtered list,
            }
        }

        applications.clear();
        applications.addAll(filteredList);
        adapter.notifyDataSetChanged();
    }

    private void loadListView() {

        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the search box restores the full list instead of filtering by an empty
                // prefix.
                if (!s.toString().equals("")) {
                    getFilteredList(s.toString());
                } else {
                    applications.clear();
                    applications.addAll(apps);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        list = (ListView) findViewById(R.id.apps_list);
        // Relies on loadApps having run first so apps is filled.
        applications.clear();
        applications.addAll(apps);
        adapter = new CustomChangeAppListAdapter(this, applications);
        list.setAdapter(adapter);
    }

    private void addClickListener() {

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent data = new Intent();
                // With a caller position, the result names the tapped app and echoes position and
                // section; otherwise it echoes the caller's name and isTaskBar flag.
                if (AppsListActivity.this.position != -1) {
                    data.putExtra("position", AppsListActivity.this.position);
                    data.putExtra("name", applications.get(position).label);
                    data.putExtra("section", section);
                    data.putExtra("pkg", applications.get(position).pkg);
                    // info.name is the class name of the chosen activity, which together with pkg
                    // identifies what to launch.
                    data.putExtra("activity_info", applications.get(position).info.name);
                } else {
                    data.putExtra("name", name);
                    data.putExtra("pkg", applications.get(position).pkg);
                    data.putExtra("activity_info", applications.get(position).info.name);
                    data.putExtra("isTaskBar", isTaskBar);
                }
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }
}
