/*
 * Hosts the test-strip tabs: a TabLayout whose tab tags hold tab types and a non-swiping ViewPager
 * of BasePaperListFragments, both rebuilt by refreshTabs from TestStripConfigStore.visible for the
 * current mode. dataLoaded marks whether the tabs match the stored config. State-change and
 * connection events, the edit screen's result and visibility changes either rebuild at once or
 * clear the flag so that onResume or setUserVisibleHint rebuild later. currentPageTab holds the
 * selected tab type, not a position, and is mapped to positions through the tab tags. A delayed
 * popup anchored on the current page's timer button appears at most once per fragment instance,
 * and only when DateUtils2 reports more than 60 days since the stored last timer time.
 */
package com.jalnolor.shecare.teststrip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.paper.PaperActivity;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.baseview.MessagePopup;
import com.jalnolor.shecare.common.baseview.NoScrollViewPager;
import com.jalnolor.shecare.common.eventbusmsg.ChooseStateMsg;
import com.jalnolor.shecare.common.eventbusmsg.ConnectStateMsg;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.server.LhPaperHelper;
import com.jalnolor.shecare.teststrip.fragment.BasePaperListFragment;
import com.jalnolor.shecare.teststrip.fragment.OvulationLhOtherFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import reactive.RxConsumer;

import date.DateUtils2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestStripFragment extends BaseFragment {

    public static final int REQUEST_CODE_EDIT = 100;
    private TabLayout tabLayout;
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    public NoScrollViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private List<BasePaperListFragment> paperFragments = new ArrayList<>();
    private PaperFragmentPagerAdapter pagerAdapter;
    private View rootView;
    private final CompositeDisposable syncDisposables = new CompositeDisposable();
    private View filterView;
    /**
     * Reads currentPageTab when it runs, not when it is posted.
     */
    private final Runnable selectTabRunnable = () -> selectPageTab(this.currentPageTab);
    /**
     * A tab type (tag value), not a position; refreshTabs resets it to the first tab's type when
     * no tab carries it.
     */
    private int currentPageTab = 0;
    private CycleTitleCallback cycleTitleCallback;
    private String cycleTitle;

    //定时器
    private long timerDelay = 6 * 1000;
    /**
     * The popup is posted timerDelay (6 s) after showTimerView and dismissed timerShowDelay (8 s)
     * after it appears.
     */
    private long timerShowDelay = 8 * 1000;
    /**
     * Cleared the first time the popup is actually shown and never set back, so showTimerView
     * posts nothing afterwards.
     */
    private boolean timerEnabled = true;
    private Handler timerHandler = new Handler();
    /**
     * If the current page has no timer button or the fragment is detached, this does nothing and
     * leaves timerEnabled true, so a later showTimerView can try again.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            View timerButton = getTimerAnchorView();
            if (null != timerButton && null != getActivity()) {
                timerEnabled = false;
                timerPopup = new MessagePopup(getActivity(), R.layout.pop_message_top_view);
                timerPopup.showAtTop(timerButton);
                // The dismiss goes through the same handler, so removeCallbacksAndMessages in
                // hideTimerView cancels it too.
                timerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideTimerView();
                    }
                }, timerShowDelay);
            }
        }
    };
    private MessagePopup timerPopup;

    /**
     * Tabs are rebuilt first, and if refreshTabs could not run (dataLoaded stays false) no sync
     * starts. Otherwise any earlier sync is disposed and a new one takes only the first emission,
     * subscribed on an io thread; its result and errors are ignored here.
     */
    private void initData() {
        refreshTabs();
        if (!dataLoaded) return;
        syncDisposables.clear();

        Disposable sync = LhPaperHelper.syncPaperObsrvable(getContext())
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean local) throws Exception {
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });

        syncDisposables.add(sync);
    }

    /**
     * Sends the tab's TestStrips.aruco value to the host activity when it is a MainActivity or
     * PaperActivity; any other host gets nothing.
     */
    private void updatePaperAruco(int tab) {
        int ovulationAruco = TestStrips.aruco(tab);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).changePaperAruco(ovulationAruco);
        } else if (getActivity() instanceof PaperActivity) {
            ((PaperActivity) getActivity()).changePaperAruco(ovulationAruco);
        }
    }

    /**
     * Returns early with dataLoaded false while views are missing, the fragment is detached or the
     * child FragmentManager has saved its state, because fragment transactions then throw.
     * Listeners are detached during the rebuild so that adding tabs and setting the adapter do not
     * reach onTabSelected halfway through.
     */
    private void refreshTabs() {
        if (tabLayout == null || viewPager == null || !isAdded() || getChildFragmentManager().isStateSaved()) {
            dataLoaded = false;
            return;
        }
        hideTimerView();
        viewPager.removeOnPageChangeListener(pageChangeListener);
        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        viewPager.setAdapter(null);
        tabLayout.removeAllTabs();
        List<BasePaperListFragment> fragments = new ArrayList<>();
        for (int tab : TestStripConfigStore.visible(getContext(), TestStripConfigStore.isPregnant())) {
            BasePaperListFragment paper = TestStrips.fragment(tab);
            paper.setCycleTitleChangeEvent(cycleTitleCallback);
            fragments.add(paper);
            tabLayout.addTab(tabLayout.newTab().setTag(tab).setText(TestStrips.title(tab)));
        }
        paperFragments = fragments;
        pagerAdapter = new PaperFragmentPagerAdapter(getChildFragmentManager(), paperFragments, cycleTitleCallback);
        // The offscreen limit equals the page count (at least 1), so every page stays alive.
        viewPager.setOffscreenPageLimit(Math.max(1, paperFragments.size()));
        viewPager.setAdapter(pagerAdapter);
        dataLoaded = true;
        if (! paperFragments.isEmpty()) {
            // If currentPageTab has no tab, it falls back to the first tab's type: with visible
            // [9, 5, 4] and currentPageTab 0, tab 9 is chosen. The listener is detached here, so
            // the pager position and aruco are set by hand instead of through onTabSelected.
            if (getPageTabIndex(currentPageTab) < 0) currentPageTab = getPageTab(0);
            selectPageTab(currentPageTab);
            viewPager.setCurrentItem(getViewPagerIndex(currentPageTab), false);
            updatePaperAruco(currentPageTab);
        }
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    /**
     * Falls back to page 0 when the type has no tab.
     */
    private int getViewPagerIndex(int tab) {
        int i = getPageTabIndex(tab);
        return i < 0 ? 0 : i;
    }

    /**
     * Null when there is no current page, which makes the timer runnable skip the popup.
     */
    private View getTimerAnchorView() {
        int index = getPageTabIndex(currentPageTab);
        return index >= 0 && index < paperFragments.size() ? paperFragments.get(index).getTimerButton() : null;
    }

    /**
     * Forwards to the current page's checkPermission; does nothing when currentPageTab has no tab.
     */
    public void addRecord() {
        if (paperFragments != null) {
            int index = getPageTabIndex(currentPageTab);
            if (index >= 0 && index < paperFragments.size()) {
                paperFragments.get(index).checkPermission();
            }
        } else {
            Logger.e("mTabGroup = null 需要重新登录");
        }
    }

    /**
     * Rebuilds at once only while userVisible; otherwise it marks the tabs stale so the next
     * visibility hint or onResume rebuilds them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(ChooseStateMsg msg) {
        Logger.i("用户触发修改状态操作>>>刷新试纸Tab列表");
        if (userVisible) refreshTabs();
        else dataLoaded = false;
    }

    /**
     * Removes any pending post before posting, so repeated calls select only once, on a later pass
     * of the main-thread loop.
     */
    public void freshTabView() {
        if (tabLayout != null) {
            tabLayout.removeCallbacks(selectTabRunnable);
            tabLayout.post(selectTabRunnable);
        } else {
            Logger.e("mTabGroup = null 需要重新登录");
        }
    }

    /**
     * Tag of the tab at index; 0 when the index is out of range or there is no TabLayout.
     */
    public int getPageTab(int index) {
        return tabLayout != null && index >= 0 && index < tabLayout.getTabCount()
                ? (int) tabLayout.getTabAt(index).getTag() : 0;
    }

    /**
     * Linear search of the tags; -1 means no tab has that type, and callers check for it.
     */
    public int getPageTabIndex(int tab) {
        if (tabLayout == null) return -1;
        int count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            if (tab == (int) tabLayout.getTabAt(i).getTag()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clears every pending message on timerHandler, both the delayed show and the delayed dismiss,
     * before closing an open popup.
     */
    public void hideTimerView() {
        timerHandler.removeCallbacksAndMessages(null);
        if (timerPopup != null) {
            timerPopup.dismiss();
            timerPopup = null;
        }
    }

    /**
     * Sets up views and listeners only; refreshTabs builds the tabs later. onTabSelected keeps
     * currentPageTab in step with the user's choice, and the filter view opens the edit screen
     * with request code 1010, which onActivityResult checks.
     */
    public void initView(View v) {
        tabLayout = v.findViewById(R.id.rg_tab);
        viewPager = v.findViewById(R.id.content);
        viewPager.setNoScroll(true);

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                Logger.i("onPageSelected position:" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        };

        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentPageTab = (int) tab.getTag();
                viewPager.setCurrentItem(getViewPagerIndex(currentPageTab), false);
                hideTimerView();
                TestStrips.trackTabClick(currentPageTab);
                updatePaperAruco(currentPageTab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the already selected tab moves the pager if it shows a different page;
                // otherwise it only sends the aruco again.
                if (tab.getPosition() != viewPager.getCurrentItem()) onTabSelected(tab);
                else updatePaperAruco(currentPageTab);
            }
        };

        // Holds one cycle title in this fragment, shared by every page fragment through the
        // callback that refreshTabs hands out.
        cycleTitleCallback = new CycleTitleCallback() {
            @Override
            public String getCurrentCycleTitle() {
                return cycleTitle;
            }

            @Override
            public void changeCycleTitle(String cycleTitle) {
                TestStripFragment.this.cycleTitle = cycleTitle;
            }
        };

        filterView = v.findViewById(R.id.paper_list_filter_view);
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getContext(), TestStripEditActivity.class), 1010);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved edit rebuilds the tabs and starts a sync; any other result goes to the current
        // page.
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            initData();
            return;
        }
        int index = getPageTabIndex(currentPageTab);
        if (paperFragments != null && index >= 0 && index < paperFragments.size()) {
            paperFragments.get(index).onActivityResult(requestCode, resultCode, data);
        }
        // For tab type 1, the page at the pager's current position shows its guide dialog if it is
        // an OvulationLhOtherFragment.
        if (currentPageTab == 1 && viewPager != null && index >= 0 && index < paperFragments.size()) {
            int currentPage = viewPager.getCurrentItem();
            Fragment fragment = paperFragments.get(currentPage);
            if (fragment instanceof OvulationLhOtherFragment) {
                ((OvulationLhOtherFragment) fragment).showGuideDialog();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ovulation_fragment, container, false);
        initView(rootView);
        // A new view starts unloaded, and the visibility hint is applied again so an already
        // visible fragment builds its tabs now that the views exist.
        dataLoaded = false;
        if (getUserVisibleHint()) setUserVisibleHint(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Drops view references and listeners and clears dataLoaded so a recreated view rebuilds
        // everything; paperFragments becomes an empty list rather than null because other methods
        // call isEmpty and size on it.
        hideTimerView();
        syncDisposables.clear();
        if (viewPager != null) viewPager.removeOnPageChangeListener(pageChangeListener);
        if (tabLayout != null) {
            tabLayout.removeCallbacks(selectTabRunnable);
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        viewPager = null;
        tabLayout = null;
        filterView = null;
        rootView = null;
        pagerAdapter = null;
        paperFragments = new ArrayList<>();
        pageChangeListener = null;
        tabSelectedListener = null;
        cycleTitleCallback = null;
        dataLoaded = false;
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventConnectStateAction(ConnectStateMsg msg) {
        // Only hardware types 13 or 12 with response code 2 or 3 cause the tab list to be rebuilt
        // or marked stale.
        if ((msg.getHardwareType() == 13 || msg.getHardwareType() == 12) && (msg.getRespCode() == 2 || msg.getRespCode() == 3)) {
            if (userVisible) refreshTabs();
            else dataLoaded = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches the case where the fragment became visible while refreshTabs could not run.
        if (getUserVisibleHint() && !dataLoaded && tabLayout != null) {
            initData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hideTimerView();
    }

    /**
     * Selecting while the listener is attached runs onTabSelected; returns false when no tab has
     * that type.
     */
    public boolean selectPageTab(int tab) {
        if (tabLayout == null) return false;
        int count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            final TabLayout.Tab currentTab = tabLayout.getTabAt(i);
            if (tab == (int) currentTab.getTag()) {
                currentTab.select();
                return true;
            }
        }
        return false;
    }

    /**
     * Only stores the type; it takes effect on the next refreshTabs or freshTabView.
     */
    public void setTabFlag(int tabFlag) {
        this.currentPageTab = tabFlag;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Ignored until views exist. Becoming visible with stale data rebuilds first, and a
        // detached fragment stops there. The timer popup is scheduled only if the current page
        // shows no cart popup; becoming hidden cancels and closes it.
        super.setUserVisibleHint(isVisibleToUser);
        if (tabLayout == null || viewPager == null) {
            return;
        }
        if (isVisibleToUser && !dataLoaded) {
            if (isAdded()) {
                initData();
            } else {
                return;
            }
        }
        if (isVisibleToUser) {
            freshTabView();
            if (!showCartPopView()) showTimerView();
        } else {
            hideTimerView();
        }
    }

    public boolean showCartPopView() {
        int index = getPageTabIndex(currentPageTab);
        return index >= 0 && index < paperFragments.size() ? paperFragments.get(index).showCartPopView() : false;
    }

    public void showTimerView() {
        // The stored time is multiplied by 1000 to match System.currentTimeMillis; before the new
        // show is posted timerDelay later, any pending show or dismiss is cancelled.
        if (!timerEnabled || tabLayout == null || paperFragments.isEmpty()) return;
        long timerTimeSecond = AppSessionState.getInstance().getLongUserPreference("last_paper_timer_time");
        if (DateUtils2.differentDaysByMillisecond(System.currentTimeMillis(), timerTimeSecond * 1000l) > 60) {
            hideTimerView();
            timerHandler.postDelayed(timerRunnable, timerDelay);
        } else {
            Logger.d("60天内打开过试纸定时器");
        }
    }

    /**
     * Lets page fragments read and replace the title this fragment holds.
     */
    public interface CycleTitleCallback {
        String getCurrentCycleTitle();
        void changeCycleTitle(String cycleTitle);
    }
}
