/*
 * HCG list screen built on BasePaperListFragment, with its own layout, a lock overlay over the
 * strip list, and view config keys, help URLs and statistics keys of its own. showPaperList() sets
 * the adapter, scrolls to the newest entries at the bottom, and registers a one-shot layout
 * listener that runs refreshLock() once the list has a real size and is visible. refreshLock()
 * passes the recycler view and the current cycle's strips to HcgOtherPaperLockView.checkLock(). It
 * also runs on an unlock event of type 1 and when the page becomes visible with data loaded and a
 * cycle title. The empty state hides the overlay, and the shop config switches to "pos" keys when
 * a positive strip exists.
 */
package com.jalnolor.shecare.teststrip.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.AppUnLockEventBus;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.baseview.HcgOtherPaperLockView;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class OvulationHcgOtherFragment extends BasePaperListFragment {

    /**
     * Found in initView(); it stays null until then, and showEmptyState() checks for that before
     * hiding it.
     */
    private HcgOtherPaperLockView lockView;

    /**
     * One-shot listener: it waits until recyclerView has a non-zero width and height and is shown,
     * then removes itself and posts refreshLock() so the lock check runs after the current layout
     * pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Returning without removing the listener keeps it registered, so it fires again on
            // the next layout until the list is measurable.
            if (recyclerView.getWidth() == 0 || recyclerView.getHeight() == 0 || !recyclerView.isShown()) {
                return;
            }

            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    refreshLock();
                }
            });
        }
    };

    @Override
    protected void inflateContentView(LayoutInflater inflater, ViewGroup container) {
        // Uses its own layout, which must contain ovulationTestPaperResultScrollView and
        // hcgOtherPaperLockView, since later code finds both by id.
        rootView = inflater.inflate(R.layout.fragment_hcg_other, container, false);
    }

    @Override
    protected void showPaperList(ArrayList<OvulationTestPaperBean> data) {
        if(recyclerView != null) {
            // A new adapter replaces the old one on every call.
            recyclerView.setAdapter(createPaperAdapter(data));

            // With an empty list there is no scroll and no listener, so the lock is not refreshed
            // from here.
            if (!data.isEmpty()) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // 已进入页面直接显示最下方的数据
                        NestedScrollView nestedScrollView = rootView.findViewById(R.id.ovulationTestPaperResultScrollView);
                        // Posting waits until the new adapter's items are attached, so the scroll
                        // reaches the real bottom.
                        nestedScrollView.fullScroll(View.FOCUS_DOWN);

                        // Removing before adding keeps exactly one registration when
                        // showPaperList() runs several times.
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                    }
                });
            }
        }
    }

    @Override
    protected void loadShopConfig() {
        // The keys are reset on each call, and the positive variants are chosen before the base
        // load runs.
        this.shopCartConfigKey = "hcg_other_shop_cart_config";
        this.bannerConfigKey = "hcg_other_banner_config";
        if (hasPositiveResult()) {
            this.shopCartConfigKey = "hcg_other_pos_shop_cart_config";
            this.bannerConfigKey = "hcg_other_pos_banner_config";
        }
        super.loadShopConfig();
    }

    @Override
    protected void showEmptyState() {
        CycleData.CyclesBean cyclesBean = null;
        if (currentCycleEntry != null && !TextUtils.isEmpty(currentCycleEntry.getKey())) {
            // dateTime 要看这是第几周期的
            String format = currentCycleEntry.getKey().split(" ")[0];
            cyclesBean = ShecareServerHelper.getCurrentCycle(getContext(), DateUtils2.getSimpleDate(DateUtils2.getNYRStringToDate(format)));
        }

        // The pregnancy help URL applies when no cycle is found and status is 3, or when the found
        // cycle has type 2; other cases use the standard URL.
        if ((cyclesBean == null && UserInfoManager.getInstance().getStatus() == 3)
                || (cyclesBean != null && cyclesBean.getType() == 2)) {
            helpUrl = WebUrls.hcgOtherEmptyPregnancyHelpUrl;
        } else {
            helpUrl = WebUrls.hcgOtherEmptyHelpUrl;
        }
        super.showEmptyState();
        // The lock overlay is hidden after the base empty state is drawn, so it never covers an
        // empty list.
        if (lockView != null) {
            lockView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        lockView = rootView.findViewById(R.id.hcgOtherPaperLockView);
        // The reminder background is always hidden on this screen.
        remindBgView.setVisibility(View.GONE);
    }

    @Override
    protected String buildSmartGuideUrl(boolean handWrite) {
        // handWrite does not change the result; paper_type=6 is sent in both modes.
        return WebUrls.takeLhPhotoHelpUrl + "?paper_type=6";
    }

    @Subscribe
    public void onUnLockMsg(AppUnLockEventBus event) {
        // Only unlock events of type 1 re-run the lock check; other types are ignored.
        if (event.getType() == 1) {
            refreshLock();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The check needs the page visible, attached (context not null), data already loaded, and
        // a non-empty cycle title from the callback.
        if (isVisibleToUser && getContext() != null && dataLoaded) {
            if (cycleTitleCallback == null || TextUtils.isEmpty(cycleTitleCallback.getCurrentCycleTitle())) {
                return;
            }
            refreshLock();
        }
    }

    private void refreshLock() {
        // Nothing is checked without a cycle entry, with an empty strip list, or before
        // recyclerView exists.
        if (currentCycleEntry == null || currentCycleEntry.getValue().isEmpty() || recyclerView == null) {
            return;
        }
        lockView.checkLock(recyclerView, currentCycleEntry.getValue());
    }

    @Override
    public void viewConfig() {
        paperTitle = getString(R.string.pregnancy_test_other);

        paperType = 2;
        paperTabType = 6;
        loaded = false;

        shopCartConfigKey = "hcg_other_shop_cart_config";
        bannerConfigKey = "hcg_other_banner_config";

        helpUrl = WebUrls.hcgOtherEmptyHelpUrl;

        // 测纸 部分
        popClickStatKey = "APP_HCG_OTHER_LIST_SHOP_POP_";
        cartClickStatKey = "APP_HCG_OTHER_LIST_SHOP_CART_";
        addLhStatKey = "APP_PAPER_ADD_HCG_OTHER";
        addCardStatKey = "APP_PAPER_ADD_CARD_HCG_OTHER";
        timerStatKey = "APP_PAPER_TIMER_HCG_OTHER";
        remindViewStatKey = "APP_PAPER_LIST_REMIND_VIEW";

        // banner 部分
        bannerClickStatPrefix = "APP_HCG_OTHER_PAPER_BANNER_LIST_";
        bannerShowStatPrefix = "APP_HCG_OTHER_PAPER_BANNER_LIST_SHOW_";
    }

    /**
     * Same rules as the other HCG list: when status is not 3, any getHcgResult() above 0 counts;
     * when status is 3, a getCalcRatioResult() above 1.1 counts, so 1.1 is not positive and 1.2
     * is.
     */
    private boolean hasPositiveResult() {
        if (UserInfoManager.getInstance().getStatus() != 3 &&
                currentCycleEntry != null && currentCycleEntry.getValue() != null) {
            ArrayList<OvulationTestPaperBean> beans = currentCycleEntry.getValue();
            for (int i = 0; i < beans.size(); i++) {
                if (beans.get(i).getHcgResult() > 0) {
                    return true;
                }
            }
            // Returning here keeps the non-3 case out of the ratio check; a null or empty entry
            // reaches the final false.
            return false;
        }

        // 如果是孕期Hcg要根据计算值判断
        if (UserInfoManager.getInstance().getStatus() == 3 &&
                currentCycleEntry != null && currentCycleEntry.getValue() != null) {
            ArrayList<OvulationTestPaperBean> beans = currentCycleEntry.getValue();
            for (int i = 0; i < beans.size(); i++) {
                if (beans.get(i).getCalcRatioResult() > 1.1) {
                    return true;
                }
            }
        }

        return false;
    }
}
