/*
 * Serves a caller-supplied list of fragments to a ViewPager through FragmentPagerAdapter, with
 * each position mapping straight to a list index. The list is kept as given, and its size is the
 * page count.
 */
package com.jalnolor.shecare.main;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<? extends Fragment> fragments;
    private Context context;

    public MainFragmentPagerAdapter(Context ctx, FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.context = ctx;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Logs the position to standard output, then lets FragmentPagerAdapter detach the
        // fragment.
        System.out.println("position Destory" + position);
        super.destroyItem(container, position, object);

    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each fragment's hashCode becomes its item id, which FragmentPagerAdapter uses in the tag
        // it looks fragments up by, so the id follows the fragment rather than its position.
        return fragments.get(position).hashCode();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
