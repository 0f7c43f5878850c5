/*
 * Defines the two interfaces between the home screen and its popup logic, plus a default presenter
 * that passes every call to PopupPresenter except getCurrentPage and showPopInfoEnd, which go back
 * to the host view. PopupPresenter builds each home dialog. Most dialogs are handed to the
 * activity's PopupScheduler through enqueuePopup and only built when the scheduler runs them. Each
 * dialog that is shown is registered with watch, so the scheduler can poll whether it is still
 * showing. The presenter's dialog fields, together with pendingOvulationPop and
 * lastOvulationChangeBus, hold ovulation popups back while the algorithm loading dialog is up.
 * Loading type 2 events and calendar refresh events replay them. The activity is cast to
 * MainActivity, so the presenter only works inside that activity.
 */
package com.jalnolor.shecare.main.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.StringRes;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.AlgLoadingCompleteEventBus;
import com.jalnolor.shecare.base.eventbus.AlgLoadingEventBus;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.eventbus.ForceDismissAllOverlayEventBus;
import com.jalnolor.shecare.base.eventbus.OvulationChangeEventBus;
import com.jalnolor.shecare.base.eventbus.VipResultEventBus;
import com.jalnolor.shecare.base.listener.LayoutDialog;
import com.jalnolor.shecare.base.utils.PageRouter;
import com.jalnolor.shecare.base.widget.AdWeb;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.AlgLoadingDialog;
import com.jalnolor.shecare.common.dialog.AdDialog;
import com.jalnolor.shecare.common.dialog.CommonAlertDialog2;
import com.jalnolor.shecare.common.dialog.OvulationAlertDialog;
import com.jalnolor.shecare.common.dialog.PaperOvulationDialog;
import com.jalnolor.shecare.common.dialog.VipResultDialog;
import com.jalnolor.shecare.common.eventbusmsg.LHRefreshUtilMsg;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.MonitorInfoResp;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.main.PopupScheduler;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.CoachHelper;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.WebUrls;

import reactive.RxConsumer;
import hardware.BabyHeartInfo;
import io.reactivex.android.schedulers.AndroidSchedulers;
import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Only a namespace for the contract types; it holds no state of its own.
 */
public class HomePopupContract {

    /**
     * Implemented by the screen that hosts the popups. It supplies the page index that
     * showPackGiftView maps to statistics keys, and it is told after a pop-info dialog has been
     * shown.
     */
    public interface PopupHostView {
        int getCurrentPage();

        void showPopInfoEnd();
    }

    /**
     * The screen calls this API, and PopupPresenter also calls back through it, for getCurrentPage
     * and showPopInfoEnd.
     */
    public interface PopupPresenterContract {
        void showPopInfoDialog(JPushContextBean jPushContextBean);

        void showMonitorServiceDueDialog();

        void showMonitorServiceDueNearDialog();

        void stop();

        void showPackGiftView(boolean isPopDialog, String source);

        void destroy();

        boolean isShowPopDialog();

        int getCurrentPage();

        void onEventCalendarRefreshComplete();

        void lhRefreshNotify(LHRefreshUtilMsg lHRefreshUtilMsg);

        void showPopInfoEnd();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onEventAlgLoadingChange(AlgLoadingEventBus algLoadingEventBus, boolean isLoadingTip);

        void openFetalHeartPublicityPop();

        void onEventForceDismissAllOverlay(ForceDismissAllOverlayEventBus forceDismissAllOverlayEventBus);

        void onEventOvulationChange(OvulationChangeEventBus ovulationChangeEventBus);

        void onEventVipResultEventBus(VipResultEventBus vipResultEventBus);
    }

    /**
     * Wires the presenter to the host. Because the presenter receives this object rather than the
     * host view, it can only reach the host through the two forwarded callbacks.
     */
    public static class DefaultPopupPresenter implements PopupPresenterContract {
        private PopupHostView hostView;
        private PopupPresenter presenter;

        public DefaultPopupPresenter(BaseActivity activity, PopupHostView view) {
            hostView = view;
            presenter = new PopupPresenter(activity, this);
        }

        @Override
        public void showPopInfoDialog(JPushContextBean jPushContextBean) {
            presenter.showPopInfoDialog(jPushContextBean);
        }

        @Override
        public void showMonitorServiceDueDialog() {
            // Despite the method name, this only queues the dialog. The status checks run later,
            // when the scheduler executes the action.
            presenter.queueMonitorServiceDueDialog();
        }

        @Override
        public void showMonitorServiceDueNearDialog() {
            presenter.queueMonitorServiceDueNearDialog();
        }

        @Override
        public void showPackGiftView(boolean force, String source) {
            presenter.showPackGiftView(force, source);
        }

        @Override
        public void stop() {
            presenter.stop();
        }

        @Override
        public void destroy() {
            presenter.destroy();
        }

        @Override
        public boolean isShowPopDialog() {
            return presenter.isShowPopDialog();
        }

        @Override
        public int getCurrentPage() {
            return hostView.getCurrentPage();
        }

        @Override
        public void onEventCalendarRefreshComplete() {
            presenter.onEventCalendarRefreshComplete();
        }

        @Override
        public void lhRefreshNotify(LHRefreshUtilMsg msg) {
            presenter.lhRefreshNotify(msg);
        }

        @Override
        public void showPopInfoEnd() {
            hostView.showPopInfoEnd();
        }

        @Override
        public void onEventVipResultEventBus(VipResultEventBus vipResultEventBus) {
            presenter.onEventVipResultEventBus(vipResultEventBus);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onEventAlgLoadingChange(AlgLoadingEventBus bus, boolean isLoadingTip) {
            presenter.onEventAlgLoadingChange(bus, isLoadingTip);
        }

        @Override
        public void openFetalHeartPublicityPop() {
            presenter.openFetalHeartPublicityPop();
        }

        @Override
        public void onEventForceDismissAllOverlay(ForceDismissAllOverlayEventBus bus) {
            presenter.onEventForceDismissAllOverlay(bus);
        }

        @Override
        public void onEventOvulationChange(OvulationChangeEventBus bus) {
            presenter.onEventOvulationChange(bus);
        }
    }

    /**
     * Owns every home dialog instance and decides when each may appear. Dialog fields are reused
     * to avoid stacking duplicates: most show paths first check showing() on the existing
     * instance.
     */
    public static class PopupPresenter {
        /**
         * Package-private so that OverlayPermissionCallback and PregnantAlertConsumer can reach
         * the activity.
         */
        BaseActivity activity;
        private PopupPresenterContract contractView;
        /**
         * Nothing is posted to this handler in the code shown. destroy clears whatever is queued
         * on it.
         */
        private Handler handler;
        private AdDialog popInfoDialog;
        private VipResultDialog vipResultDialog;
        private AlertDialogBuilder ovulationDialog;
        private LayoutDialog adWebDialog;
        /**
         * Ovulation change that arrived while the loading dialog was showing;
         * onEventCalendarRefreshComplete replays it.
         */
        private OvulationChangeEventBus lastOvulationChangeBus;
        private AlgLoadingDialog loadingDialog;
        private PaperOvulationDialog paperOvulationDialog;
        /**
         * Once assigned, this field is never cleared, so the overlay permission prompt is built at
         * most once per presenter.
         */
        private AlertDialogBuilder overlayPermissionDialog;
        /**
         * Set by lhRefreshNotify and cleared only when showPaperOvulationDialogNow runs with no
         * loading dialog showing. While it stays true, loading type 2 events and calendar refresh
         * completions queue the paper dialog again.
         */
        private boolean pendingOvulationPop = false;

        public PopupPresenter(BaseActivity activity, PopupPresenterContract view) {
            this.activity = activity;
            contractView = view;
            // The no-argument Handler binds to the current thread's Looper, so the presenter has
            // to be constructed on a thread that has one.
            handler = new Handler();
        }

        private void queueMonitorServiceDueDialog() {
            enqueuePopup("showMonitorServiceDueDialog", 20, this::showMonitorServiceDueDialogNow);
        }

        private void showMonitorServiceDueDialogNow() {
            // The date string is the key for the daily mark "popAppMonitor". Both monitor dialogs
            // share that key, so at most one of them appears on a given date.
            String today = DateUtils2.getSimpleDate();
            // Shows only when device status is 4, service status is 3 and the dialog has not yet
            // been marked for today.
            if (AppSessionState.getInstance().getMonitorDeviceStatus() == 4
                    && AppSessionState.getInstance().getMonitorServiceStatus() == 3
                    && !AppSessionState.getInstance().isDailyMarked("popAppMonitor", today)) {
                CommonAlertDialog2 dialog = new CommonAlertDialog2(activity)
                        .builder()
                        .setMsg(getString(R.string.monitor_service_due_tips))
                        .setNegativeButton(getString(R.string.monitor_device_refund), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MonitorInfoResp.DeviceInfo deviceInfo = AppSessionState.getInstance().getMonitorDeviceInfo();
                                if (deviceInfo != null) {
                                    // Opens the refund page for the cached device id. If no device
                                    // info is cached, the button just closes the dialog.
                                    PageRouter.go("/app/jpush/web",
                                            "url", WebUrls.deviceRefundApplyUrl + "?deviceId=" + deviceInfo.getId(),
                                            "open_share", false
                                    );
                                }
                            }
                        })
                        .setPositiveButton(getString(R.string.monitor_device_lease), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MonitorInfoResp.ServiceInfo serviceInfo = AppSessionState.getInstance().getMonitorServiceInfo();
                                if (serviceInfo != null) {
                                    PageRouter.go("/app/jpush/web",
                                            "url", WebUrls.fhrmServiceDetailUrl + "?serviceId=" + serviceInfo.getId(),
                                            "open_share", false
                                    );
                                }
                            }
                        }).show();
                // The day is marked only if the dialog is really showing after show(). A dialog
                // that failed to appear therefore leaves the day open for another try.
                getPopupCoordinator2().watch(dialog::showing);
                if (dialog.showing()) {
                    AppSessionState.getInstance().markDaily("popAppMonitor", today);
                }
            }
        }

        private void queueMonitorServiceDueNearDialog() {
            enqueuePopup("showMonitorServiceDueNearDialog", 20, this::showMonitorServiceDueNearDialogNow);
        }

        private void showMonitorServiceDueNearDialogNow() {
            String today = DateUtils2.getSimpleDate();
            // Same flow as the due dialog, but requires service status 2 and
            // isMonitorServiceDueNear. It shares the same daily mark.
            if (AppSessionState.getInstance().getMonitorDeviceStatus() == 4
                    && AppSessionState.getInstance().getMonitorServiceStatus() == 2
                    && AppSessionState.getInstance().isMonitorServiceDueNear()
                    && !AppSessionState.getInstance().isDailyMarked("popAppMonitor", today)) {
                CommonAlertDialog2 dialog = new CommonAlertDialog2(activity)
                        .builder()
                        .setMsg(getString(R.string.monitor_service_due_near_tips))
                        .setNegativeButton(getString(R.string.monitor_device_refund), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MonitorInfoResp.DeviceInfo deviceInfo = AppSessionState.getInstance().getMonitorDeviceInfo();
                                if (deviceInfo != null) {
                                    PageRouter.openWeb(WebUrls.deviceRefundApplyUrl + "?deviceId=" + deviceInfo.getId());
                                }
                            }
                        })
                        .setPositiveButton(getString(R.string.monitor_device_lease), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MonitorInfoResp.ServiceInfo serviceInfo = AppSessionState.getInstance().getMonitorServiceInfo();
                                if (serviceInfo != null) {
                                    PageRouter.openWeb(WebUrls.fhrmServiceDetailUrl + "?serviceId=" + serviceInfo.getId());
                                }
                            }
                        }).show();
                getPopupCoordinator2().watch(dialog::showing);
                if (dialog.showing()) {
                    AppSessionState.getInstance().markDaily("popAppMonitor", today);
                }
            }
        }

        private void queuePaperOvulationDialog() {
            enqueuePopup("showPaperOvulationDialog", 20, this::showPaperOvulationDialogNow);
        }

        /**
         * Runs from the scheduler. If the loading dialog is showing, it does nothing and keeps the
         * pending flag, so a later loading type 2 event or calendar refresh can retry.
         */
        private void showPaperOvulationDialogNow() {
            if (loadingDialog == null || !loadingDialog.showing()) {
                // The flag is cleared before the next two checks. A request blocked by an open
                // ovulation dialog or paper dialog is therefore dropped, not retried.
                pendingOvulationPop = false;
                if (ovulationDialog == null || !ovulationDialog.showing()) {
                    if (paperOvulationDialog == null || !paperOvulationDialog.showing()) {
                        paperOvulationDialog = new PaperOvulationDialog(activity).builder();
                        // The overlay mode follows whether the app is in the foreground at the
                        // moment of showing.
                        paperOvulationDialog.withOverLayInApp(App.getInstance().isForeground());
                        paperOvulationDialog.show();
                        getPopupCoordinator2().watch(paperOvulationDialog::showing);
                    }
                }
            }
        }

        /**
         * Package-private so PregnantAlertConsumer can queue popups. The scheduler receives a
         * reason label, a priority (10 for the overlay prompt, 20 for the monitor and ovulation
         * dialogs, 30 for the VIP result, 40 for pregnancy publicity), the flag true, and a
         * condition that checks MainActivity.isIdentityHomeVisible.
         */
        void enqueuePopup(String reason, int priority, Runnable action) {
            getPopupCoordinator2().enqueue(reason, priority, true,
                    () -> ((MainActivity) activity).isIdentityHomeVisible(),
                    action);
        }

        /**
         * Returns true below API 26 without checking anything. Without overlay permission it
         * always returns false. Unless the permission prompt already exists or the user chose not
         * to be reminded, it also queues that prompt as a side effect.
         */
        private boolean canShowOverlayPopup() {
            if (Build.VERSION.SDK_INT < 26) {
                return true;
            }
            if (!Settings.canDrawOverlays(activity)) {
                if (overlayPermissionDialog != null) {
                    return false;
                }
                boolean notPrompt = AppSessionState.getInstance().getBooleanUserPreference(
                        "app_float_dialog_not_Prompt", false);
                if (notPrompt) {
                    Logger.d("选过不再提醒悬浮权限弹窗");
                } else {
                    // Repeated calls made before the prompt appears can queue several of these
                    // actions. Each action rechecks the permission and the null field, so only one
                    // dialog is ever built.
                    enqueuePopup("overlay-permission", 10, () -> {
                        // The user may have granted the permission between queuing and running, so
                        // it is checked again here.
                        if (!Settings.canDrawOverlays(activity) && overlayPermissionDialog == null) {
                            overlayPermissionDialog = AlertDialogBuilder.showConfirmDialog(
                                    activity, getString(R.string.app_overlays_permission),
                                    new OverlayPermissionCallback(this));
                            overlayPermissionDialog.showNotPromptCheck(new NotPromptCheckListener(this));
                            getPopupCoordinator2().watch(overlayPermissionDialog::showing);
                        }
                    });
                }
                return false;
            }
            return true;
        }

        /**
         * Only clears the handler. Dismissing dialogs is left to stop and
         * onEventForceDismissAllOverlay.
         */
        public void destroy() {
            this.handler.removeCallbacksAndMessages(null);
        }

        public String getString(@StringRes int resId) {
            return this.activity.getString(resId);
        }

        /**
         * True only while a pop-info dialog exists and reports showing. Its click and close
         * callbacks null the field.
         */
        public boolean isShowPopDialog() {
            return this.popInfoDialog != null && this.popInfoDialog.showing();
        }

        /**
         * Sets the flag before queuing. If the loading dialog is up when the queued action runs,
         * the flag survives for a later retry.
         */
        public void lhRefreshNotify(LHRefreshUtilMsg msg) {
            if (msg != null && msg.isShowOvulationPop()) {
                pendingOvulationPop = true;
                queuePaperOvulationDialog();
            }
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Request 100 handles a scanned barcode. It needs both the "barcode" and "barcodeInfo"
            // extras to be non-empty. Any other outcome with RESULT_OK falls back to
            // paperFeedback, and a result other than OK does nothing.
            if (requestCode == 100) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        final String textResultFromZxing = data.getStringExtra("barcode");
                        final String barcodeInfo = data.getStringExtra("barcodeInfo");
                        if (!TextUtils.isEmpty(textResultFromZxing) && !TextUtils.isEmpty(barcodeInfo)) {
                            // The claim result arrives on the main thread after an asynchronous
                            // call, so both callbacks first check that the activity is still
                            // alive. On success the user sees barcodeInfo; on failure or error the
                            // user sees paper feedback.
                            AppSessionState.getInstance().claimBarcodeHint(textResultFromZxing)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(claimSuccess -> {
                                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                                            if (claimSuccess) {
                                                AlertDialogBuilder.showAlertDialog(activity, barcodeInfo);
                                            } else {
                                                UserInfoResolve.paperFeedback(activity);
                                            }
                                        }
                                    }, throwable -> {
                                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                                            UserInfoResolve.paperFeedback(activity);
                                        }
                                    });
                        } else {
                            UserInfoResolve.paperFeedback(activity);
                        }
                    } else {
                        UserInfoResolve.paperFeedback(activity);
                    }
                }
            } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
                BabyHeartInfo bean = (BabyHeartInfo) data.getSerializableExtra("bean");
                // Shows the baby heart dialog only when the returned bean has flag 1.
                if (bean != null && bean.getBabyHeartFlag() == 1) {
                    showBabyHeartDialog();
                }
            }
        }

        /**
         * Bus type 0 shows the loading dialog, type 1 dismisses it, and type 2 retries a pending
         * paper ovulation popup. For type 0, the fetal heart guide, background and API-below-26
         * exits post AlgLoadingCompleteEventBus instead of showing anything.
         */
        public void onEventAlgLoadingChange(AlgLoadingEventBus bus, boolean isLoadingTip) {
            if (bus.getType() == 0) {
                if (AppSessionState.getInstance().isFetalHeartGuide()) {//胎心引导不需要显示算法中状态
                    EventBus.getDefault().post(new AlgLoadingCompleteEventBus());
                    return;
                }
                if (!App.getInstance().isForeground()) {
                    EventBus.getDefault().post(new AlgLoadingCompleteEventBus());
                    return;
                }
                if (Build.VERSION.SDK_INT < 26) {
                    EventBus.getDefault().post(new AlgLoadingCompleteEventBus());
                    return;
                }

                if (loadingDialog != null && loadingDialog.showing()) {
                    // 已显示，直接返回
                } else if (canShowOverlayPopup()) {
                    try {
                        // Foreground was already checked above, so isLoadingTip is what chooses
                        // between the hint text and the default text.
                        if (App.getInstance().isForeground() && isLoadingTip) {
                            loadingDialog = new AlgLoadingDialog(activity, getString(R.string.upload_temp_loading_hint)).builder().showWithOverLay();
                        } else {
                            loadingDialog = new AlgLoadingDialog(activity).builder().showWithOverLay();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If building or showing failed, loadingDialog still references the
                        // previous instance. That instance is force-dismissed, and completion is
                        // posted so listeners are not left waiting.
                        if (loadingDialog != null) {
                            loadingDialog.forceDissmiss();
                        }
                        EventBus.getDefault().post(new AlgLoadingCompleteEventBus());
                    }
                } else {
                    //直接显示
                    try {
                        // Without overlay permission, the dialog is attached to whichever activity
                        // App reports as foreground, not necessarily this presenter's activity.
                        Activity mActivity = App.getInstance().getForegroundActivity();
                        if (App.getInstance().isForeground() && isLoadingTip) {
                            loadingDialog = new AlgLoadingDialog(mActivity, getString(R.string.upload_temp_loading_hint)).builder().showNotOverLay();
                        } else {
                            loadingDialog = new AlgLoadingDialog(mActivity).builder().showNotOverLay();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        EventBus.getDefault().post(new AlgLoadingCompleteEventBus());
                    }
                }
            } else if (bus.getType() == 1) {
                // The reference is kept after dismissal. Later checks rely on showing() and not on
                // null.
                if (loadingDialog != null) {
                    loadingDialog.dissmiss();
                }
            } else if (bus.getType() == 2) {
                if (pendingOvulationPop) {
                    queuePaperOvulationDialog();
                }
            }

        }

        /**
         * Replays a deferred ovulation change through onEventOvulationChange, which queues it
         * again, and then also retries a pending paper ovulation popup.
         */
        public void onEventCalendarRefreshComplete() {
            Logger.d("收到Loading显示完毕 lastOvulationChangeEventBus != null " + (lastOvulationChangeBus != null));
            if (null != lastOvulationChangeBus) {
                onEventOvulationChange(lastOvulationChangeBus);
                lastOvulationChangeBus = null;
            }
            if (pendingOvulationPop) {
                queuePaperOvulationDialog();
            }
        }

        /**
         * Dismisses only the loading, ovulation and VIP dialogs. The field references are left in
         * place.
         */
        public void onEventForceDismissAllOverlay(ForceDismissAllOverlayEventBus bus) {
            if (loadingDialog != null && loadingDialog.showing()) {
                loadingDialog.forceDissmiss();
            }
            if (ovulationDialog != null && ovulationDialog.showing()) {
                ovulationDialog.dissmiss();
            }
            if (vipResultDialog != null && vipResultDialog.showing()) {
                vipResultDialog.dissmiss();
            }
        }

        public void onEventOvulationChange(OvulationChangeEventBus bus) {
            // The bus is captured in the lambda, and the reason label includes its type, for
            // example "onEventOvulationChange:7".
            enqueuePopup("onEventOvulationChange:" + bus.getType(), 20, () -> showOvulationChangeDialog(bus));
        }

        private void showOvulationChangeDialog(OvulationChangeEventBus bus) {
            // In expected-date mens edit mode the event is neither shown nor stored, so it is
            // lost.
            if (!AppSessionState.getInstance().isInExpectedDateMensEditMode()) {
                // While the loading dialog is showing, keep the event until the calendar refresh completes
                if (loadingDialog != null && loadingDialog.showing()) {
                    lastOvulationChangeBus = bus;
                } else {
                    lastOvulationChangeBus = null;
                    // With empty message content nothing is shown, and the stored event has
                    // already been cleared.
                    final String msgContent = OvulationAlertDialog.getMsgContent(activity, bus);
                    String positiveContent = OvulationAlertDialog.getPositiveContent(activity, bus.getType());
                    if (!TextUtils.isEmpty(msgContent)) {
                        // Any older ovulation dialog is dismissed so only the newest one stays on
                        // screen.
                        if (ovulationDialog != null && ovulationDialog.showing()) {
                            ovulationDialog.dissmiss();
                        }
                        // Uses the dedicated ovulation dialog only when status is 0 and the event
                        // asks for the ovulation pop. Otherwise it builds a generic alert titled
                        // with the warm prompt string.
                        if (AppSessionState.getInstance().getStatus() == 0 && bus.isShowOvulationPop()) {
                            ovulationDialog = new OvulationAlertDialog(activity).builder();
                        } else {
                            ovulationDialog = new AlertDialogBuilder(activity).builder().setTitle(getString(R.string.warm_prompt));
                        }
                        ovulationDialog.setMsg(Html.fromHtml(msgContent), Gravity.LEFT)
                                .setNegativeButton(getString(R.string.i_know), v -> {
                                })
                                .setPositiveButton(positiveContent, v -> {
                                    // For the positive button, type 7 opens the coach check and
                                    // reports a statistic, type 8 opens the knowledge page, and
                                    // every other type switches to the charts tab.
                                    if (bus.getType() == 7) {
                                        CoachHelper.getInstance(activity).checkCoach();
                                        StatisticsReporter.statisticsCommon("APP_9_CYCLES_CONSULT_COACH_OVULATION_CHANGE");
                                    } else if (bus.getType() == 8) {
                                        PageRouter.go("/app/jpush/web", "url", WebUrls.knowledgeUrl703());
                                    } else {
                                        EventBus.getDefault().post(new ChangeTabEvent("shecare_charts"));
                                    }
                                });
                        ovulationDialog.withOverLayInApp(App.getInstance().isForeground());
                        ovulationDialog.show();
                        getPopupCoordinator2().watch(ovulationDialog::showing);
                    }
                }
            }
        }

        public void onEventVipResultEventBus(VipResultEventBus bus) {
            // Priority 30; the state is included in the reason label.
            enqueuePopup("onEventVipResultEventBus:" + bus.getState(), 30, () -> showVipResultDialog(bus));
        }

        private void showVipResultDialog(VipResultEventBus bus) {
            Logger.d("收到VIP状态 " + bus.getState());
            // A result that arrives while a VIP dialog is showing is dropped; the earlier dialog
            // stays.
            if (vipResultDialog == null || !vipResultDialog.showing()) {
                vipResultDialog = new VipResultDialog(activity).builder(bus.getState());
                vipResultDialog.withOverLayInApp(App.getInstance().isForeground());
                vipResultDialog.show();
                getPopupCoordinator2().watch(vipResultDialog::showing);
            }
        }

        /**
         * Builds a cancelable layout dialog and registers it with watch before loading content. It
         * is not queued through enqueuePopup. If the layout's root view is not an AdWeb, the
         * dialog stays up with nothing loaded.
         */
        private void showAdWebDialog(AppConfigResp.JsonData jsonData, String source) {
            adWebDialog = new LayoutDialog(activity);
            adWebDialog.cancel(true);
            View adWebView = adWebDialog.show(R.layout.layout_ad_web_9_cycles);
            getPopupCoordinator2().watch(adWebDialog::showing);
            if (adWebView instanceof AdWeb) {
                AdWeb adWeb = (AdWeb) adWebView;
                adWeb.load(jsonData.getAlertImage(), new AdWeb.AdClickListener() {
                    @Override
                    public void cancel() {
                        // Both listener paths dismiss the dialog and null the field, so
                        // showAdWebDialog never reuses an old instance.
                        if (adWebDialog != null) {
                            adWebDialog.dissmiss();
                            adWebDialog = null;
                        }
                    }

                    @Override
                    public void click() {
                        if (adWebDialog != null) {
                            adWebDialog.dissmiss();
                            adWebDialog = null;
                        }
                        // Example: with the red dot flag at 1 and source "APP_9_CYCLES_HOME", the
                        // getTenMonths URL gets redDotPM set to 1 and s set to that source before
                        // the web page opens.
                        String tenMonths = jsonData.getTenMonths();
                        if (AppSessionState.getInstance().getPregnantIn9CyclesRedDotPM() == 1) {
                            tenMonths = WebUrls.setValueByName(tenMonths, "redDotPM", "1");
                        }
                        if (!TextUtils.isEmpty(source)) {
                            tenMonths = WebUrls.setValueByName(tenMonths, "s", source);
                        }
                        PageRouter.openWeb(tenMonths);
                    }
                });
            }
        }

        /**
         * The cast means any activity that is not a MainActivity fails here with
         * ClassCastException.
         */
        private PopupScheduler getPopupCoordinator2() {
            return ((MainActivity) activity).getPopupCoordinator();
        }

        private void showBabyHeartDialog() {
            // With a bound fetal heart device, the user gets a dialog whose button switches to the
            // "home_txy" tab. Otherwise the shop coupon config decides whether a pop-info dialog
            // appears.
            if (HardwareManager.isBindFetalHeartDevice(activity)) {
                AlertDialogBuilder dialog = new AlertDialogBuilder(activity)
                        .builder()
                        .showWrapHeadImgView(R.drawable.baby_heart_have_icon,
                                DensityUtils.dip2px(activity, 120.0F))
                        .setTitle(getString(R.string.baby_heart_have_dialog_title))
                        .showCloseButton()
                        .setMsg(getString(R.string.baby_heart_have_dialog_msg), Gravity.LEFT);
                dialog.setPositiveButton(getString(R.string.baby_heart_have_dialog_btn), view -> EventBus.getDefault().post(new ChangeTabEvent("home_txy")));
                dialog.show();
                getPopupCoordinator2().watch(dialog::showing);
            } else {
                // beginInteraction returns a Runnable. doFinally runs it once the config request
                // completes, fails or is disposed, which ends the interaction on every path.
                Runnable done = getPopupCoordinator2().beginInteraction();
                UserInfoResolve.configJsonObservable("txy_shop_url_config")
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(done::run)
                        .subscribe(new RxConsumer<AppConfigResp.JsonData>() {
                            @Override
                            public void accept(final AppConfigResp.JsonData jsonData) throws Exception {
                                if(jsonData != null && jsonData.getEnable() == 1) {
                                    // Serializing with fastjson and reading back with Gson copies
                                    // the fields that JsonData and JPushContextBean share.
                                    JPushContextBean jPushContextBean = new Gson().fromJson(JSON.toJSONString(jsonData), JPushContextBean.class);
                                    jPushContextBean.setActivity(JpushActionHandler.parseJpushAcitivtyBean(jPushContextBean));
                                    jPushContextBean.setEvent("APP_PREGNANCY_HOME_BABY_HEART_DIALOG_COUPON");
                                    // Called directly rather than through enqueuePopup, so it is
                                    // not gated by the identity home check.
                                    showPopInfoDialog(jPushContextBean);
                                }
                            }
                        }, new RxConsumer<Throwable>() {
                            // Errors from the config request are ignored; no dialog and no log.
                            @Override
                            public void accept(final Throwable throwable) throws Exception {
                            }
                        });
            }
        }

        public void openFetalHeartPublicityPop() {
            // The status is captured now so PregnantAlertConsumer can drop the response if the
            // status changed while the request was in flight.
            int type = AppSessionState.getInstance().getStatus();
            UserInfoResolve.configJsonObservable(new String[]{"pregnant_alert_config"})
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PregnantAlertConsumer(this, type), throwable ->
                            Logger.e("Home popup configuration failed: "
                                    + throwable.getClass().getSimpleName()));
        }

        /**
         * Picks one of three routes. An empty getTenMonths sends the config JSON to
         * JpushActionHandler. With isPopDialog set, status 0, a non-empty alert image and a
         * "pregnant_in_9_cycles" URL, it shows the ad web dialog. Every other case opens the URL
         * directly, after adding redDotPM and s as in the ad click handler.
         */
        public void showPackGiftView(AppConfigResp.JsonData jsonData, boolean isPopDialog, String source) {
            if (this.activity.isFinishing() || this.activity.isDestroyed()) {
                return;
            }
            if (jsonData == null || jsonData.getEnable() != 1) {
                return;
            }
            if (TextUtils.isEmpty(jsonData.getTenMonths())) {
                JpushActionHandler.handleJpushContextBean(activity, JSON.toJSONString(jsonData));
            } else if (isPopDialog
                    && AppSessionState.getInstance().getPregnantIn9CyclesStatus() == 0
                    && !TextUtils.isEmpty(jsonData.getAlertImage())
                    && jsonData.getTenMonths().contains("pregnant_in_9_cycles")) {
                showAdWebDialog(jsonData, source);
                StatisticsReporter.statisticsCommon("APP_9_CYCLES_ALERT");
            } else {
                String url = jsonData.getTenMonths();
                if (AppSessionState.getInstance().getPregnantIn9CyclesRedDotPM() == 1) {
                    url = WebUrls.setValueByName(url, "redDotPM", "1");
                }
                if (!TextUtils.isEmpty(source)) {
                    url = WebUrls.setValueByName(url, "s", source);
                }
                PageRouter.openWeb(url);
            }
        }

        public void showPopInfoDialog(JPushContextBean jPushContextBean) {
            if (this.activity.isFinishing() || this.activity.isDestroyed()) {
                return;
            }
            // Any previous pop-info dialog is dismissed and replaced, so at most one is held.
            if (popInfoDialog != null) {
                popInfoDialog.dissmiss();
                popInfoDialog = null;
            }
            popInfoDialog = new AdDialog(activity);
            popInfoDialog.setEvent(new AdDialog.AdListener() {

                @Override
                public void click() {
                    // Both callbacks only null the field; they do not dismiss the dialog
                    // themselves.
                    popInfoDialog = null;
                }

                @Override
                public void close() {
                    popInfoDialog = null;
                }
            });
            popInfoDialog.show(com.jalnolor.shecare.base.R.layout.layout_ad_web, jPushContextBean);
            // Not queued, only watched, so the scheduler learns about it after it is already
            // showing.
            getPopupCoordinator2().watch(popInfoDialog::showing);
            // Goes through DefaultPopupPresenter to the host's showPopInfoEnd.
            contractView.showPopInfoEnd();
        }

        /**
         * Dismisses and nulls the loading and ovulation dialogs. The VIP dialog is dismissed, but
         * its reference is kept.
         */
        public void stop() {
            if (loadingDialog != null && loadingDialog.showing()) {
                loadingDialog.forceDissmiss();
                loadingDialog = null;
            }
            if (ovulationDialog != null && ovulationDialog.showing()) {
                ovulationDialog.dissmiss();
                ovulationDialog = null;
            }
            if (vipResultDialog != null && vipResultDialog.showing()) {
                vipResultDialog.dissmiss();
            }
        }

        public void showPackGiftView(final boolean isPopDialog, final String source) {
            Runnable done = getPopupCoordinator2().beginInteraction();
            // Holds a scheduler interaction open until the config request finishes. It proceeds
            // only when the config is enabled and getSwitchToView equals "pregnant_in_10_cycles".
            UserInfoResolve.configJsonObservable(new String[]{"pregnant_in_9_cycles_config"})
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(done::run)
                    .subscribe(new RxConsumer<HashMap<String, AppConfigResp.JsonData>>() {
                        @Override
                        public void accept(final HashMap<String, AppConfigResp.JsonData> response) throws Exception {
                            final AppConfigResp.JsonData jsonData = response.get("pregnant_in_9_cycles_config");
                            if (jsonData != null && jsonData.getEnable() == 1 &&
                                    TextUtils.equals(jsonData.getSwitchToView(), "pregnant_in_10_cycles")) {
                                String statisticsKey = null;
                                String newSource = null;
                                // An empty URL leaves both values null, and showPackGiftView then
                                // routes to JpushActionHandler.
                                if (TextUtils.isEmpty(jsonData.getTenMonths())) {
                                } else if (jsonData.getTenMonths().contains("pregnant_in_9_cycles")) {
                                    // Only pages 0, 1, 2, 3, 7 and 10 map to keys; any other page
                                    // leaves both values null. For example, page 1 with a
                                    // "pregnant_in_9_cycles" URL gives "APP_9_CYCLES_CALENDAR".
                                    switch (contractView.getCurrentPage()) {
                                        case 0:
                                            statisticsKey = newSource = "APP_9_CYCLES_HOME";
                                            break;
                                        case 1:
                                            statisticsKey = newSource = "APP_9_CYCLES_CALENDAR";
                                            break;
                                        case 2:
                                            statisticsKey = newSource = "APP_9_CYCLES_PAPER";
                                            break;
                                        case 3:
                                            statisticsKey = newSource = "APP_9_CYCLES_CHART";
                                            break;
                                        case 7:
                                            statisticsKey = newSource = "APP_9_CYCLES_MORE";
                                            break;
                                        case 10:
                                            statisticsKey = newSource = "APP_9_CYCLES_HOME";
                                            break;
                                    }
                                } else {
                                    switch (contractView.getCurrentPage()) {
                                        case 0:
                                            statisticsKey = newSource = "APP_HOME_10_CYCLES";
                                            break;
                                        case 1:
                                            statisticsKey = newSource = "APP_CALENDAR_10_CYCLES";
                                            break;
                                        case 2:
                                            statisticsKey = newSource = "APP_PAPER_10_CYCLES";
                                            break;
                                        case 3:
                                            statisticsKey = newSource = "APP_CHARTS_10_CYCLES";
                                            break;
                                        case 7:
                                            statisticsKey = newSource = "APP_MORE_10_CYCLES";
                                            break;
                                        case 10:
                                            statisticsKey = newSource = "APP_HOME_10_CYCLES";
                                            break;
                                    }
                                }
                                // A caller-supplied source replaces only the URL parameter value;
                                // the statistics key still comes from the page.
                                if (!TextUtils.isEmpty(source)) {
                                    newSource = source;
                                }
                                showPackGiftView(jsonData, isPopDialog, newSource);
                                // Reported after the call even if showPackGiftView returned early;
                                // the key can be null here.
                                StatisticsReporter.statisticsCommon(statisticsKey);
                            }
                        }
                    }, throwable -> Logger.e("Home popup configuration failed: "
                            + throwable.getClass().getSimpleName()));
        }
    }
}
