/*
 * Supplies a ViewPager with pages built from demo_page, each showing its entry's icon, loaded
 * through the shared Picasso singleton, and its title text.
 */
package com.calroro.maclauncher.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.model.AppIcon;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One help page per entry: its picture and title.
 */
public class DemoViewPagerAdapter extends PagerAdapter {
    private Activity activity;
    private ArrayList<AppIcon> pages;

    public DemoViewPagerAdapter(Activity activity, ArrayList<AppIcon> pages) {
        this.activity = activity;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own key: instantiateItem returns the inflated view, so a view matches
        // only the object that created it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(activity).inflate(R.layout.demo_page, container, false);
        ImageView iv_demo = (ImageView) page.findViewById(R.id.iv_demo);
        TextView tv_title = (TextView) page.findViewById(R.id.tv_title);
        Picasso.with(activity).load(pages.get(position).icon).into(iv_demo);
        tv_title.setText(pages.get(position).title);
        // A PagerAdapter must attach the page itself, since inflate was called with attachToRoot
        // false.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are never reused, because each instantiateItem inflates a new one, so removing the
        // view is all the cleanup needed.
        container.removeView((View) object);
    }
}
