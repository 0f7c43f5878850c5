package com.jalnolor.shecare.common.baseview.guide;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Each page is one of the given views, so pages are reused rather than recreated.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        super();
        this.views = views;
    }

    /**
     * Returns the number of pages, 0 when there are no views
     */
    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    /**
     * Judge whether the view and the object are associated
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return (view == object);
    }

    /**
     *
     * Initialization operations
     * Position Page
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    /**
     * Delete a page
     * position Page
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is found by position; it is the same object that instantiateItem returned for
        // that position.
        container.removeView(views.get(position));
    }

}
