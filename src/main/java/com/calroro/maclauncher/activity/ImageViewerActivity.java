/*
 * Shows an image full screen in a swipeable pager, together with the other pictures in the same
 * folder. onCreate lists the image's parent directory, keeps the files Util.isPicture accepts and
 * opens the pager at the passed image's index. The share and detail buttons act on the pager's
 * current page and do nothing when no list was built. A missing image_path extra only produces an
 * error toast.
 */
package com.calroro.maclauncher.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.adapters.ViewPagerAdapter;
import com.calroro.maclauncher.model.FileListEntry;
import com.calroro.maclauncher.util.FileActionsHelper;
import com.calroro.maclauncher.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ImageViewerActivity extends Activity {
    ViewPager viewPager;
    PagerAdapter adapter;
    ArrayList<String> image_paths = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer_activity);
        String image_path = getIntent().getStringExtra("image_path");
        if (image_path != null) {
            File parentDir = new File(image_path).getParentFile();
            File[] listFiles = parentDir.listFiles();
            // A folder that cannot be listed leaves the passed image alone.
            if (listFiles == null) listFiles = new File[]{new File(image_path)};
            // Only files accepted as pictures are kept, so the pager indices refer to this
            // filtered list, not the directory listing.
            image_paths = new ArrayList<>();
            for (File file : listFiles) {
                if (Util.isPicture(file)) {
                    image_paths.add(file.getAbsolutePath());
                }

            }
            // Stays 0 when no entry matches, so the pager then opens at the first picture.
            int currentPosition = 0;
            for (int i = 0; i < image_paths.size(); i++) {
                // Entries are absolute paths, so a relative image_path never matches here.
                if (image_paths.get(i).equals(image_path)) {
                    currentPosition = i;
                }
            }
            viewPager = (ViewPager) findViewById(R.id.pager);
            adapter = new ViewPagerAdapter(ImageViewerActivity.this, image_paths);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentPosition);
            viewPager.setOffscreenPageLimit(1);
        } else
            Toast.makeText(ImageViewerActivity.this, getString(R.string.something_went_wrong),
                    Toast.LENGTH_LONG).show();
        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (image_paths != null && image_paths.size() > 0) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // Shares the current page's file as a file scheme URI.
                    Uri imageUri = Uri.fromFile(new File(image_paths.get(viewPager.getCurrentItem())));
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    ImageViewerActivity.this.startActivity(Intent.createChooser(shareIntent, "Share image using"));
                }
            }
        });
        findViewById(R.id.iv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (image_paths != null && image_paths.size() > 0) {
                    FileListEntry entry = new FileListEntry(image_paths.get(viewPager.getCurrentItem()));
                    // Size and modification date are read from the file just before the properties
                    // dialog is shown.
                    entry.setSize(entry.getPath().length());
                    entry.setLastModified(new Date(entry.getPath().lastModified()));
                    FileActionsHelper.showProperties(entry, ImageViewerActivity.this);
                }
            }
        });
    }
}
