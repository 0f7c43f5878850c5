/*
 * Supplies a fixed list of prebuilt views as the pages of a VerticalViewPager, using each view
 * itself as its page key.
 */
package com.jalnolor.shecare.common.baseview.verticalViewPager;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class VerticalPagerAdapter extends PagerAdapter {
    List<View> views;

    public VerticalPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((VerticalViewPager) container).removeView(views.get(position));
    }

    /**
     * Inserts the page view at child index 0 and returns that same view, which isViewFromObject
     * then matches by identity. The container must be a VerticalViewPager, or the cast fails.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((VerticalViewPager) container).addView(views.get(position), 0);
        return views.get(position);
    }
}
