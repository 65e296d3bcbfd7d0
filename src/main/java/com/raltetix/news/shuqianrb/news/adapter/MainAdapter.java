/*
 * Feeds a ViewPager from a fixed list of views, returning each view itself as its page key, which
 * isViewFromObject matches by identity.
 */
package com.raltetix.news.shuqianrb.news.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Pages of ready-made views. */
public class MainAdapter extends PagerAdapter {
    private final List<View> views;

    public MainAdapter(List<View> views) {
        this.views = views;
    }

    public int getCount() {
        return views.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view on destroy lets it be added again when its page comes back.
        container.removeView((View) object);
    }
}
