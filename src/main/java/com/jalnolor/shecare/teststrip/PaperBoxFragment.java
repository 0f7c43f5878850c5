/*
 * Shows the LH, HCG and FSH test-strip box pages behind a tab bar and a view pager that cannot be
 * swiped, with tabFlag as the shared key for which page is current. Tabs carry the integer tags 8,
 * 9 and 12, and tabTagToPageIndex maps them to list positions 0, 1 and 2. The tabs are added in
 * the order LH, FSH, HCG, so a tab's position and its page index differ for FSH and HCG. initView,
 * run from onCreateView, creates the views and listeners that initData and rebuildTabs depend on.
 * Data loads lazily when the fragment becomes visible, and event-bus messages either rebuild the
 * tabs or mark the data stale.
 */
package com.jalnolor.shecare.teststrip;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.paper.PaperBoxActivity;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.baseview.MessagePopup;
import com.jalnolor.shecare.common.baseview.NoScrollViewPager;
import com.jalnolor.shecare.common.eventbusmsg.ChooseStateMsg;
import com.jalnolor.shecare.common.eventbusmsg.ConnectStateMsg;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.MainFragmentPagerAdapter;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.PaperPeriodRepository;
import com.jalnolor.shecare.teststrip.fragment.BasePaperListFragment;
import com.jalnolor.shecare.teststrip.fragment.OvulationFshPaperBoxFragment;
import com.jalnolor.shecare.teststrip.fragment.OvulationHcgPaperBoxFragment;
import com.jalnolor.shecare.teststrip.fragment.OvulationLhPaperBoxFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import reactive.RxConsumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaperBoxFragment extends BaseFragment {

  public static final int REQUEST_CODE_PAPER = 100;


  private View rootView;

  /**
   * Swiping is turned off in initView, so pages change only through tab selection.
   */
  public NoScrollViewPager viewPager;
  // fragment
  private OvulationLhPaperBoxFragment lhFragment;
  private OvulationHcgPaperBoxFragment hcgFragment;
  /**
   * Always filled in the order LH, HCG, FSH; that order is what tabTagToPageIndex indexes into.
   */
  private List<BasePaperListFragment> pageFragments;
  private MainFragmentPagerAdapter pagerAdapter;
  // tab
  private TabLayout tabLayout;

  private TabLayout.Tab lhTab;
  private TabLayout.Tab hcgTab;
  private TabLayout.Tab fshTab;

  private boolean boxBound;
  // tab tags: 8 = LH, 9 = HCG, 12 = FSH
  private int tabFlag = 8;

  private ViewPager.OnPageChangeListener pageChangeListener;
  private TabLayout.OnTabSelectedListener tabSelectedListener;
  private OvulationFshPaperBoxFragment fshFragment;

  /**
   * The tab position is looked up only to check that a tab with the current tag exists; the page
   * is then fetched by page index, because tab order and page order differ. Before the first load
   * pageFragments is null, so the call only logs.
   */
  public void addRecord() {
    if (pageFragments != null) {
      int index = getPageTabIndex(tabFlag);
      if (index >= 0) {
        // For example, tabFlag 12 gives tab position 1 but page index 2, which is the FSH page.
        pageFragments.get(tabTagToPageIndex(tabFlag)).checkPermission();
      }
    } else {
      Logger.e("mTabGroup = null 需要重新登录");
    }
  }

  /**
   * All three pages share this single value through cycleTitleListener, so the last page to set it
   * wins.
   */
  private String cycleTitle;

  /**
   * Relies on initView having already assigned tabLayout, viewPager and cycleTitleListener.
   */
  private void initData() {
    // The list and the pages are created once; later loads reuse the pages the adapter shows.
    if (pageFragments == null) {
      pageFragments = new ArrayList<>();
      lhFragment = new OvulationLhPaperBoxFragment();
      hcgFragment = new OvulationHcgPaperBoxFragment();
      fshFragment = new OvulationFshPaperBoxFragment();
      lhFragment.setCycleTitleChangeEvent(cycleTitleListener);
      hcgFragment.setCycleTitleChangeEvent(cycleTitleListener);
      fshFragment.setCycleTitleChangeEvent(cycleTitleListener);
    }
    rebuildTabs();
    // The sync runs on the io scheduler and reports back on the main thread, but both consumers
    // are empty, so neither its result nor an error changes the tabs.
    PaperPeriodRepository.syncPaperObsrvable(this.getContext()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Boolean>() {
      @Override
      public void accept(Boolean aBoolean) throws Exception {

      }
    }, new RxConsumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {

      }
    });

  }

  /**
   * Maps the tag to a page index and then to a drawable; for example, tag 9 gives index 1, which
   * is yc_aruco_29. Nothing happens unless the host is a PaperBoxActivity.
   */
  private void updateArucoForTab(int tag) {
    int index = tabTagToPageIndex(tag);
    int[] arucoResArray = new int[]{R.drawable.yc_aruco_27, R.drawable.yc_aruco_29,
        R.drawable.yc_aruco_25};
    if (index < 3) {
      if (getActivity() instanceof PaperBoxActivity) {
        ((PaperBoxActivity) getActivity()).changePaperAruco(arucoResArray[index]);
      }
    }
  }

  private TestStripFragment.CycleTitleCallback cycleTitleListener;

  /**
   * The tab listener is removed first, so clearing, adding and selecting tabs here fires no
   * statistics or aruco update; it is attached again only at the end. The page-change listener is
   * removed before it is added so that repeated rebuilds do not register it twice. The offscreen
   * limit equals the page count, which keeps all three pages alive.
   */
  private void rebuildTabs() {
    tabLayout.clearOnTabSelectedListeners();
    tabLayout.removeAllTabs();
    pageFragments.clear();
    pageFragments.add(lhFragment);
    pageFragments.add(hcgFragment);
    pageFragments.add(fshFragment);
    boxBound = HardwareManager.isBindBoxDevice(getContext());
    lhTab = tabLayout.newTab().setTag(8).setText(getString(R.string.paper_title_lh_box));
    tabLayout.addTab(lhTab);
    fshTab = tabLayout.newTab().setTag(12).setText(getString(R.string.paper_title_fsh_box));
    tabLayout.addTab(fshTab);
    hcgTab = tabLayout.newTab().setTag(9).setText(getString(R.string.paper_title_hcg_box));
    tabLayout.addTab(hcgTab);
    viewPager.setOffscreenPageLimit(pageFragments.size());
    pagerAdapter = new MainFragmentPagerAdapter(getContext(), getChildFragmentManager(), pageFragments);
    viewPager.setAdapter(pagerAdapter);
    selectPageTab(tabFlag);
    // The pager is moved explicitly because the tab selection above ran while no tab listener was
    // attached.
    viewPager.setCurrentItem(tabTagToPageIndex(tabFlag));
    viewPager.removeOnPageChangeListener(pageChangeListener);
    viewPager.addOnPageChangeListener(pageChangeListener);
    tabLayout.addOnTabSelectedListener(tabSelectedListener);
  }

  /**
   * Any tag other than 8, 9 or 12 falls back to page 0, the LH page.
   */
  private int tabTagToPageIndex(int tag) {
    if (tag == 8) {
      return 0;
    } else if (tag == 9) {
      return 1;
    } else if (tag == 12) {
      return 2;
    }
    return 0;
  }


  /**
   * The selection is posted to run on the tab layout's message queue rather than at once; if it
   * changes the selected tab, tabSelectedListener switches the page.
   */
  public void freshTabView() {
    if (tabLayout != null) {
      tabLayout.post(new Runnable() {
        @Override
        public void run() {
          PaperBoxFragment.this.selectPageTab(tabFlag);
        }
      });
    } else {
      Logger.e("mTabGroup = null 需要重新登录");
    }
  }

  /**
   * Returns the tab position, not the page index, or -1 when there is no tab layout or no tab has
   * this tag.
   */
  public int getPageTabIndex(int flag) {
    if (tabLayout == null) {
      return -1;
    }
    int count = tabLayout.getTabCount();
    for (int i = 0; i < count; i++) {
      if (flag == (Integer) tabLayout.getTabAt(i).getTag()) {
        return i;
      }
    }
    return -1;
  }

  public void initView(View view) {
    tabLayout = view.findViewById(R.id.rg_tab);
    viewPager = view.findViewById(R.id.content);
    viewPager.setNoScroll(true);

    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        Logger.i("onPageSelected position:" + position);

      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    };
    tabSelectedListener = new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // Storing the tag makes later calls such as addRecord and showCartPopView act on this
        // page.
        tabFlag = (Integer) tab.getTag();
        viewPager.setCurrentItem(tabTagToPageIndex(tabFlag), false);
        if (tabFlag == 8) {
          StatisticsReporter.statisticsCommon("APP_PAPER_TABLE_LH_PAPER_BOX");
        } else if (tabFlag == 9) {
          StatisticsReporter.statisticsCommon("APP_PAPER_TABLE_HCG_PAPER_BOX");
        } else if (tabFlag == 12) {
          StatisticsReporter.statisticsCommon("APP_PAPER_TABLE_FSH_PAPER_BOX");
        }
        updateArucoForTab(tabFlag);

      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
        // The tab position is compared with the page index. For FSH (tab 1, page 2) they always
        // differ, so the full selection runs again, including the statistic. For LH (0 and 0) only
        // the aruco image is refreshed.
        if (tab.getPosition() != viewPager.getCurrentItem()) {
          this.onTabSelected(tab);
        } else {
          updateArucoForTab(tabFlag);
        }
      }
    };
    cycleTitleListener = new TestStripFragment.CycleTitleCallback() {
      @Override
      public void changeCycleTitle(String s) {
        cycleTitle = s;
      }

      @Override
      public String getCurrentCycleTitle() {
        return cycleTitle;
      }
    };
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.ovulation_fragment, container, false);
    initView(rootView);
    return rootView;
  }

  /**
   * Acts only on hardware types 12 or 13 with response codes 2 or 3. When the fragment is not
   * visible, clearing dataLoaded defers the rebuild to the next setUserVisibleHint(true).
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventConnectStateAction(ConnectStateMsg msg) {

    if (msg.getHardwareType() == 13 || msg.getHardwareType() == 12) {
      if (msg.getRespCode() == 2 || msg.getRespCode() == 3) {
        if (userVisible) {
          rebuildTabs();
        } else {
          dataLoaded = false;
        }
      }
    }
  }

  /**
   * Clears dataLoaded when not visible, just as the connect-state handler does.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void changeState(ChooseStateMsg msg) {
    Logger.i("用户触发修改状态操作>>>刷新试纸Tab列表");
    if (userVisible) {
      rebuildTabs();
    } else {
      dataLoaded = false;
    }
  }

  /**
   * Selects the first tab whose tag matches and returns true; returns false when there is no tab
   * layout or no tab matches.
   */
  public boolean selectPageTab(int flag) {
    if (tabLayout == null) {
      return false;
    }
    int count = tabLayout.getTabCount();
    for (int i = 0; i < count; i++) {
      TabLayout.Tab tab = tabLayout.getTabAt(i);
      int tag = (Integer) tab.getTag();
      if (flag == tag) {
        tab.select();
        return true;
      }
    }
    return false;
  }


  /**
   * Only stores the value; it takes effect at the next rebuildTabs or freshTabView.
   */
  public void setTabFlag(int tabFlag) {
    this.tabFlag = tabFlag;
  }

  @Override
  public void setUserVisibleHint(boolean isUserVisibleHint) {
    super.setUserVisibleHint(isUserVisibleHint);
    // Data loads lazily the first time the fragment becomes visible and is added. The event
    // handlers clear dataLoaded while it is hidden, so the next visible call rebuilds the tabs.
    if (isUserVisibleHint && !dataLoaded) {
      if (!isAdded()) {
        return;
      }
      dataLoaded = true;
      initData();
    }
    // Each visible call reselects the current tab and asks the current page to show its cart
    // popup.
    if (isUserVisibleHint) {
      freshTabView();
      showCartPopView();
    }
  }

  /**
   * Created without a Looper argument, so it posts to the thread that constructs the fragment.
   */
  private Handler handler = new Handler();
  /**
   * Anchors a popup to the current page's timer button, clears popupEnabled, and schedules the
   * popup to close after popupDismissDelay. It returns early when there is no anchor or no
   * activity.
   */
  private Runnable showPopupTask = new Runnable() {
    @Override
    public void run() {
      // 显示气泡提示
      View anchorView = getCurrentTimerButton();
      if (anchorView == null) {
        return;
      } else if (getActivity() == null) {
        return;
      }
      popupEnabled = false;
      final MessagePopup popupWindow = new MessagePopup(getActivity(), R.layout.pop_message_top_view);
      popupWindow.showAtTop(anchorView);
      // 设置自动关闭
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (popupWindow != null) {
            if (popupWindow.isShowing()) {
              popupWindow.dismiss();
            }
          }
        }
      }, popupDismissDelay);
    }
  };
  private long popupShowDelay = 6000;
  /**
   * In milliseconds, since it is passed to postDelayed; 8000 means the popup closes after eight
   * seconds if it is still showing.
   */
  private long popupDismissDelay = 8000;
  private boolean popupEnabled = true;

  /**
   * Delegates to the page for the current tag; returns false when no tab carries that tag.
   */
  public boolean showCartPopView() {
    int index = getPageTabIndex(tabFlag);
    if (index >= 0) {
      return pageFragments.get(tabTagToPageIndex(tabFlag)).showCartPopView();
    }
    return false;
  }

  /**
   * Returns null when no tab carries tabFlag, which makes showPopupTask skip the popup.
   */
  private View getCurrentTimerButton() {
    int index = getPageTabIndex(tabFlag);
    if (index >= 0) {
      return pageFragments.get(tabTagToPageIndex(tabFlag)).getTimerButton();
    }
    return null;
  }
}
