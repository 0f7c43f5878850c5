/*
 * Shows the LH tab for other-brand papers, whose list can be partly locked behind a paid right.
 * showPaperList builds the adapter and, for a non-empty list, scrolls to the bottom and arms a
 * one-shot layout listener. Once the list has a real size, that listener calls updateLockState,
 * which applies the lock overlay and shows the right's end date. Event-bus unlock messages and the
 * tab becoming visible re-run updateLockState. Manual peak edits go through uploadPeakRecord,
 * which re-runs ovulation analysis before syncing cycles.
 */
package com.jalnolor.shecare.teststrip.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.jalnolor.papersdk.event.ICyclesAnalysisResultEvent;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.AppUiConfigEventBus;
import com.jalnolor.shecare.base.eventbus.AppUnLockEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.baseview.LhOtherPaperLockView;
import com.jalnolor.shecare.common.dialog.PaperGuideDialog;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.LhPaperHelper;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.teststrip.adapter.OvulationTestPaperPicOtherAdapter;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class OvulationLhOtherFragment extends BasePaperListFragment {

    /**
     * Overlay that decides which list items are locked; its lock count also gates checkPermission.
     */
    private LhOtherPaperLockView lockView;
    private TextView lockDateView;

    /**
     * One-shot listener: it ignores layouts where the list is zero-sized or hidden, then removes
     * itself and posts updateLockState. The lock check therefore runs only once the list is
     * measured and on screen.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (recyclerView.getWidth() != 0 && recyclerView.getHeight() != 0 && recyclerView.isShown()) {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        updateLockState();
                    }
                });
            }
        }
    };

    /**
     * Returns early when there is no current cycle entry, its list is empty, or recyclerView is
     * null. The end date is hidden when there is no other-paper right or the user is a forever new
     * vip1.
     */
    private void updateLockState() {
        if (this.currentCycleEntry == null || this.currentCycleEntry.getValue().isEmpty()
                || this.recyclerView == null) {
            return;
        }
        lockView.checkLock(recyclerView, this.currentCycleEntry.getValue());
        // getOtherPaperUserRight() is null-checked here, before getRightEndTime() is called on it
        // below.
        if (AppSessionState.getInstance().getOtherPaperUserRight() == null
                || AppSessionState.getInstance().isForeverNewVip1()) {
            lockDateView.setVisibility(View.GONE);
            return;
        }

        lockDateView.setVisibility(View.VISIBLE);
        long vipEndTime = AppSessionState.getInstance().getOtherPaperUserRight().getRightEndTime();
        long newVipEndTime = AppSessionState.getInstance().getNewVip1EndTime();
        // Shows the later of the two end times. For example, a right ending at 1000 and a new-vip
        // end of 2000 displays 2000.
        if (newVipEndTime > vipEndTime) {
            vipEndTime = newVipEndTime;
        }
        lockDateView.setText(String.format(getString(R.string.lh_other_lock_date), DateUtils2.getSimpleDate(vipEndTime)));
    }

    /**
     * Shows a progress dialog, runs the upload on the io scheduler and handles the result on the
     * main thread. Every branch ends by dismissing that dialog: the false and error branches do so
     * directly, and the true branch does so inside the analysis callback.
     */
    private void uploadPeakRecord(OvulationTestPaperBean paper) {
        showProgressDialog();
        LhPaperHelper.peakLHPaperRecordObservable(getContext(), paper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // Only on success: flags the ovulation-day change, then reloads the
                            // paper analysis. Cycles are re-synced only when that reload succeeds.
                            AppSessionState.getInstance().setOvulationDayChangeByOperateType(1);
                            ReminderManager.getInstance(getContext()).loadOvulationPaperMessage(true, true, true,
                                    new ICyclesAnalysisResultEvent() {
                                        @Override
                                        public void onFailurePaperCyclesAnalysis(int code, String message) {
                                            ToastUtils2.show(getContext(), message);
                                            dismissProgressDialog();
                                        }

                                        @Override
                                        public void onSuccessPaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> list) {
                                            CycleAlgorithm.syncCycle(getContext());
                                            dismissProgressDialog();
                                        }
                                    });
                        } else {
                            dismissProgressDialog();
                            ToastUtils2.show(getContext(), getString(R.string.operate_fail_please_later_retry));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        // Errors are only logged, with no toast, unlike the false branch.
                        Logger.info("LhPaperActivity出现异常:" + throwable.getMessage());
                    }
                });
    }

    @Override
    protected void inflateContentView(LayoutInflater inflater, ViewGroup container) {
        // Uses its own layout, which must contain the lock view, lock date view and scroll view
        // looked up elsewhere in this class.
        rootView = inflater.inflate(R.layout.fragment_lh_other, container, false);
    }

    @Override
    protected void showPaperList(ArrayList<OvulationTestPaperBean> paperList) {
        if (recyclerView != null) {
            OvulationTestPaperPicOtherAdapter picAdapter = new OvulationTestPaperPicOtherAdapter(paperList, getActivity());
            picAdapter.setEvent(new OvulationTestPaperPicOtherAdapter.PaperItemActionListener() {
                @Override
                public void click(OvulationTestPaperBean paper) {
                    openPaperDetails(paper);
                }

                @Override
                public void delete(OvulationTestPaperBean paper) {
                    // showDeleteConfirm takes no argument, so the target paper is stored in
                    // currentPaper first.
                    currentPaper = paper;
                    showDeleteConfirm();
                }

                @Override
                public void peak(OvulationTestPaperBean paper, int peak) {
                    // The chosen peak is written onto the bean before upload, so uploadPeakRecord
                    // sends the edited paper.
                    paper.setManualPeak(peak);
                    uploadPeakRecord(paper);
                }

                @Override
                public void showDialog() {
                    showProgressDialog();
                }

                @Override
                public void dissmissDialog() {
                    dismissProgressDialog();
                }

                @Override
                public void hint(View view, OvulationTestPaperBean paper) {
                }

                @Override
                public void onLongClick(View v, OvulationTestPaperBean paper) {
                    if (v == null) {
                        return;
                    }
                    showPaperMenu(v, paper);
                }
            });
            recyclerView.setAdapter(picAdapter);

            // An empty list arms no listener, so updateLockState is not triggered from here.
            if (!paperList.isEmpty()) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        ((NestedScrollView) rootView.findViewById(R.id.ovulationTestPaperResultScrollView))
                                .fullScroll(NestedScrollView.FOCUS_DOWN);

                        // The listener unregisters itself after firing, so it is re-added on every
                        // list refresh. Removing it first keeps it from being registered twice.
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                    }
                });
            }
        }
    }

    @Override
    protected void showEmptyState() {
        super.showEmptyState();

        // The null check covers a call made before initView has assigned lockView.
        if (lockView != null) {
            lockView.setVisibility(View.GONE);
        }
    }

    @Override
    public void checkPermission() {
        // lockView must already be assigned by initView, since it is used without a null check.
        int lockNum = lockView.checkLockNum();

        // Users without the other-paper feature and a lock count of 0 are sent to the VIP page and
        // the tap is reported. In every other case the base permission check runs.
        if (!AppSessionState.getInstance().hasOtherPaperFeature() && lockNum == 0) {
            RouteNavigator.openWeb(WebUrls.getVipDetail("APP_LH_OTHER_PAPER_LIST_ADD_UNLOCK"));

            StatisticsReporter.statisticsCommon("APP_LH_OTHER_PAPER_LIST_ADD_UNLOCK");
        } else {
            super.checkPermission();
        }

    }

    @Override
    protected void initView() {
        // super.initView inflates rootView through inflateContentView, so the lookups below depend
        // on this order.
        super.initView();

        lockView = (LhOtherPaperLockView) rootView.findViewById(R.id.lhOtherPaperLockView);
        lockDateView = (TextView) rootView.findViewById(R.id.lh_other_lock_date_view);
        remindBgView.setVisibility(View.GONE);
    }

    @Override
    protected String buildSmartGuideUrl(boolean needCycle) {
        // needCycle is ignored; this tab always uses paper_type=2.
        return WebUrls.takeLhPhotoHelpUrl + "?paper_type=2";
    }

    @Subscribe
    public void onUnLockMsg(AppUnLockEventBus unLockEventBus) {
        // Only unlock messages of type 3 refresh the lock; any AppUiConfigEventBus message
        // refreshes it.
        if (unLockEventBus.getType() == 3) {
            updateLockState();
        }
    }

    @Subscribe
    public void onVipUnLockMsg(AppUiConfigEventBus unLockEventBus) {
        updateLockState();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes only when the tab becomes visible, is attached, has loaded data, and a
        // non-empty cycle title exists.
        if (isVisibleToUser && getContext() != null && dataLoaded) {
            if (cycleTitleCallback != null && !TextUtils.isEmpty(cycleTitleCallback.getCurrentCycleTitle())) {
                updateLockState();
            }
        }
    }

    public void showGuideDialog() {
        // The preference is set to 1 before the dialog is shown, so the guide appears at most once
        // while the stored value stays non-zero.
        if (AppSessionState.getInstance().getPreferenceInt("showOtherPaperGuide") == 0) {
            AppSessionState.getInstance().savePreference("showOtherPaperGuide", 1);
            PaperGuideDialog dialog = new PaperGuideDialog(getContext());
            dialog.builder(new PaperGuideDialog.DismissListener() {
                @Override
                public void onDisMiss() {
                }
            }).show();
        }
    }

    @Override
    public void viewConfig() {
        paperTitle = getString(R.string.ovulation_test_other);
        paperType = 1;
        // Tab index 1, between the standard tab (0) and the card tab (2).
        paperTabType = 1;
        loaded = false;

        shopCartConfigKey = "lh_other_shop_cart_config";
        bannerConfigKey = "lh_other_banner_config";

        helpUrl = WebUrls.lhOtherEmptyHelpUrl;

        popClickStatKey = "APP_LH_OTHER_LIST_SHOP_POP";
        cartClickStatKey = "APP_LH_OTHER_LIST_SHOP_CART";
        addLhStatKey = "APP_PAPER_ADD_LH_OTHER";
        addCardStatKey = "APP_PAPER_ADD_CARD_LH_OTHER";
        timerStatKey = "APP_PAPER_TIMER_LH_OTHER";
        remindViewStatKey = "APP_PAPER_LIST_REMIND_VIEW";

        //测纸banner
        bannerClickStatPrefix = "APP_OTHER_PAPER_BANNER_CLICK_";
        bannerShowStatPrefix = "APP_OTHER_PAPER_BANNER_SHOW_";
    }

}
