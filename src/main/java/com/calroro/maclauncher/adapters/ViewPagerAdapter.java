/*
 * Gives a ViewPager one image_page view per path, where SubsamplingScaleImageView decodes the
 * picture in tiles so large files can be panned and zoomed without loading them whole.
 */
package com.calroro.maclauncher.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calroro.maclauncher.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;

/**
 * One zoomable page per picture file.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private Activity activity;
    private ArrayList<String> imagePaths;

    public ViewPagerAdapter(Activity activity, ArrayList<String> imagePaths) {
        this.activity = activity;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(activity).inflate(R.layout.image_page, container, false);
        SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) page.findViewById(R.id.image_view);
        // The view decodes the image on its own after setImage, so instantiateItem returns without
        // waiting for the picture.
        imageView.setImage(ImageSource.uri(imagePaths.get(position)));
        // The page has to be added here, because inflate left it detached and the pager only shows
        // views that are in the container.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
