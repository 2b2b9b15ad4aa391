/*
 * File browser fragment shown in MainActivity's container: the "path" argument picks the starting
 * folder, refresh reloads the sorted listing into entries and tells the inline adapter to redraw,
 * and open and goUp change currentDir before calling refresh again. A tap opens folders in place,
 * sends pictures to ImageViewerActivity and unpacks zip archives next to themselves with Unzip. A
 * long press offers compress, properties and, for folders, a desktop shortcut through
 * MainActivity.addShortcut. rootDir limits back navigation, and once goUp returns false the
 * activity removes the fragment.
 */
package com.calroro.maclauncher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.model.FileListEntry;
import com.calroro.maclauncher.util.FileActionsHelper;
import com.calroro.maclauncher.util.Util;
import com.calroro.maclauncher.workers.Unzip;
import com.calroro.maclauncher.workers.Zip;

import desktop.Entity.ViewItem;
import desktop.Util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * The file manager: lists a folder (folders first), opens folders, pictures and zip archives, and
 * offers compress, properties and add-to-desktop on a long press.
 */
public class FileListFragment extends Fragment {

    /**
     * Host activity captured in onCreateView; the add-to-desktop action casts it to MainActivity,
     * so that action works only under that host.
     */
    public Activity mcontext;
    private File rootDir;
    private File currentDir;
    private ArrayList<FileListEntry> entries = new ArrayList<>();
    private BaseAdapter adapter;
    private TextView tv_path;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_list_fragment, container, false);
        mcontext = getActivity();
        rootDir = Environment.getExternalStorageDirectory();
        // The "path" argument must be present; MainActivity.fragmentTransaction puts the external
        // storage root there when it is given an empty path.
        currentDir = new File(getArguments().getString("path"));
        tv_path = (TextView) view.findViewById(R.id.tv_path);
        ListView listView = (ListView) view.findViewById(R.id.file_list);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return entries.size();
            }

            @Override
            public Object getItem(int position) {
                return entries.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused; the icon and the name are both set on every call, so a
                // reused row never shows the previous file's values.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mcontext).inflate(R.layout.file_list_item, parent, false);
                }
                FileListEntry entry = entries.get(position);
                ((ImageView) convertView.findViewById(R.id.iv_file_icon)).setImageResource(
                        entry.isDirectory() ? R.drawable.filetype_dir : R.drawable.filetype_file);
                ((TextView) convertView.findViewById(R.id.tv_file_name)).setText(entry.getName());
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions line up with entries because the adapter reads that list directly.
                open(entries.get(position).getPath());
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showActions(entries.get(position).getPath());
                // Returning true consumes the long press, so the plain click listener does not
                // also open the file.
                return true;
            }
        });
        refresh();
        return view;
    }

    public void refresh() {
        entries.clear();
        // listFiles returns null when the folder cannot be read or is not a directory; the list
        // then stays empty while the path label still updates.
        File[] files = currentDir.listFiles();
        if (files != null) {
            // Folders before files, then by name ignoring case; e.g. [b.txt, Docs, a.png] sorts to
            // [Docs, a.png, b.txt].
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File file : files) {
                entries.add(new FileListEntry(file.getAbsolutePath()));
            }
        }
        tv_path.setText(currentDir.getAbsolutePath());
        // Must follow every change to entries, since the adapter keeps no copy of its own.
        adapter.notifyDataSetChanged();
    }

    /**
     * Back: up one folder; false at the storage root, where the file manager closes.
     */
    public boolean goUp() {
        // File.equals compares paths, so the stop only works when currentDir's path matches
        // rootDir exactly; a folder outside rootDir keeps climbing until getParentFile returns
        // null.
        if (currentDir.equals(rootDir) || currentDir.getParentFile() == null) {
            return false;
        }
        currentDir = currentDir.getParentFile();
        refresh();
        return true;
    }

    private void open(File file) {
        if (file.isDirectory()) {
            currentDir = file;
            refresh();
        } else if (Util.isPicture(file)) {
            // Files that are neither folders, pictures nor .zip archives do nothing on tap.
            startActivity(new Intent(mcontext, ImageViewerActivity.class).putExtra("image_path", file.getAbsolutePath()));
        } else if (file.getName().toLowerCase().endsWith(".zip")) {
            // Unzip gets this fragment and runs with the archive's parent folder as its argument,
            // so the contents land next to the archive.
            new Unzip(this, file).execute(file.getParentFile());
        }
    }

    @SuppressLint("RestrictedApi")
    private void showActions(final File file) {
        ArrayList<String> actions = new ArrayList<>();
        actions.add("Compress");
        actions.add("Properties");
        // The dialog reports a position, so action order matters: Compress is 0, Properties 1, and
        // Add to desktop 2 only exists for folders.
        if (file.isDirectory()) {
            actions.add("Add to desktop");
        }
        new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom))
                .setTitle(file.getName())
                .setItems(actions.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Compresses the single selected path into a zip named after it in the
                            // same folder, e.g. /sdcard/Music becomes /sdcard/Music.zip.
                            new Zip(FileListFragment.this, new String[]{file.getAbsolutePath()},
                                    file.getName() + ".zip").execute(file.getParentFile());
                        } else if (which == 1) {
                            FileListEntry entry = new FileListEntry(file.getAbsolutePath());
                            // Folders are sized with Util.dirSize and files with length(), and
                            // this is computed when the item is tapped.
                            entry.setSize(file.isDirectory() ? Util.dirSize(file) : file.length());
                            entry.setLastModified(new Date(file.lastModified()));
                            FileActionsHelper.showProperties(entry, mcontext);
                        } else {
                            ((MainActivity) mcontext).addShortcut(new ViewItem(file.getName(),
                                    Utils.AppIconType.FILE_FOLDER_ICON_, "filetype_dir", file.getAbsolutePath()));
                        }
                    }
                })
                .show();
    }
}
