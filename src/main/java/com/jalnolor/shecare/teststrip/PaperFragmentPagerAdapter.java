/*
 * Supplies a ViewPager with a fixed list of paper-list fragments through
 * FragmentStatePagerAdapter. It also hands each fragment the shared cycle-title callback whenever
 * a page is instantiated. The list is stored by reference, so the caller's list is written to as
 * pages are created.
 */
package com.jalnolor.shecare.teststrip;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalnolor.shecare.teststrip.fragment.BasePaperListFragment;

import java.util.List;

final class PaperFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private final List<BasePaperListFragment> fragments;
    private final TestStripFragment.CycleTitleCallback titleChangeEvent;

    PaperFragmentPagerAdapter(FragmentManager fm, List<BasePaperListFragment> fragments, TestStripFragment.CycleTitleCallback titleChangeEvent) {
        super(fm);
        this.fragments = fragments;
        this.titleChangeEvent = titleChangeEvent;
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
    public Object instantiateItem(ViewGroup container, int position) {
        BasePaperListFragment fragment = (BasePaperListFragment) super.instantiateItem(container, position);
        fragment.setCycleTitleChangeEvent(titleChangeEvent);
        // Replaces the slot with the instance the manager returned, which may be a restored one
        // rather than the one first passed in. This keeps later getItem calls and the caller's
        // list pointing at the live fragment.
        fragments.set(position, fragment);
        return fragment;
    }
}
