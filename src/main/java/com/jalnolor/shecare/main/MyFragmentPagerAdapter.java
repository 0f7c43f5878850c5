/*
 * Feeds the main screen's ViewPager a fixed five pages, taken by position from the caller's
 * fragment list. For positions 0 to 3 it also sets a transparent status bar colour on the host,
 * which is why the context must be an Activity. The list needs at least five entries.
 */
package com.jalnolor.shecare.main;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.jalnolor.shecare.R;
import com.jaeger.library.StatusBarUtil;

import java.util.List;

/**
 * Fragment主页viewpager
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * getItem maps only positions 0 to 4. The count must therefore stay at 5 unless the switch
	 * changes with it.
	 */
	private final int count = 5;
	/**
	 * 所有的Fragment
	 */
	private List<Fragment> fragments;
	private Context context;

	public MyFragmentPagerAdapter(Context context, FragmentManager fm,
			List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
		this.context = context;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	/**
	 * Only logs the position before delegating. FragmentPagerAdapter detaches the fragment rather
	 * than removing it, so getItem is not called again for that page.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		System.out.println("position Destory" + position);
		super.destroyItem(container, position, object);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// FragmentPagerAdapter calls getItem only when a position's fragment is first created, so
		// the status bar colour is set at creation, not on every page switch.
		switch (position) { 
			case 0:
			    fragment = fragments.get(0);
				StatusBarUtil.setColor((Activity) context, context.getResources().getColor(R.color.transparent), 0);
				break;
			case 1:
				fragment = fragments.get(1);
				StatusBarUtil.setColor((Activity) context, context.getResources().getColor(R.color.transparent), 0);
				break;
			case 2:
			    fragment = fragments.get(2);
				StatusBarUtil.setColor((Activity) context, context.getResources().getColor(R.color.transparent), 0);
				break;
			case 3:
				fragment = fragments.get(3);
				StatusBarUtil.setColor((Activity) context, context.getResources().getColor(R.color.transparent), 0);
				break;
			case 4:
				// Position 4 sets no colour, so it keeps whatever status bar colour is already on
				// the activity.
				fragment = fragments.get(4);
				break;
		}
		return fragment;
	}
}
