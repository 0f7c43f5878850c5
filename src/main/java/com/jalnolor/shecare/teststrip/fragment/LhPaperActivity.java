/*
 * Shows a user's LH ovulation test strip records, lets them add, remove or inspect strips, and
 * sends a screenshot of the list to a coaching flow. onCreate wires every button, sets the two
 * lists to stack vertically, optionally shows a shop cart from remote config, starts a paper sync
 * and shows a one-time guide. A strip picked through the popup menu is kept in selectedPaper until
 * the delete confirmation runs saveLhRecord, which updates the local database, uploads, and then
 * refreshes the ovulation analysis. The screenshot path always ends in checkCoachByImage, with the
 * uploaded file id on success or an empty string otherwise.
 */
package com.jalnolor.shecare.teststrip.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalnolor.papersdk.event.ICyclesAnalysisResultEvent;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.anim.ViewSwitchAnimator;
import com.jalnolor.shecare.base.listener.LayoutDialog;
import com.jalnolor.shecare.base.utils.RouterUtil;
import com.jalnolor.shecare.base.utils.ToastUtils;
import com.jalnolor.shecare.base.widget.BasicOptionView;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.db.sync.SyncManager;
import com.jalnolor.shecare.common.eventbusmsg.LHRefreshUtilMsg;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.http.model.PaperBean;
import com.jalnolor.shecare.http.model.UpLoadFileResp;
import com.jalnolor.shecare.log.AppLogger;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.CoachHelper;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.PaperPeriodRepository;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import reactive.RxConsumer;

import com.jalnolor.shecare.info.AppSessionState;

import com.jalnolor.shecare.common.eventbusmsg.sync.SyncRecordInfoMsg;
import sync.SyncType;

import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtil;

@Route(path = "/app/test/strip/lh")
public class LhPaperActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {
    /**
     * Opens the camera-based strip capture when the camera is usable.
     */
    private FrameLayout addButton;
    /**
     * Its text alternates between the original-picture and analysis-result labels each time it is
     * tapped.
     */
    private TextView changeViewButton;
    private RecyclerView mPicRecyclerView, mResultRecyclerView;
    private View emptyLayout;
    private ImageView shopCartButton;
    /**
     * Built in onCreate over the picture list and the result list, and flips between them on each
     * toggle.
     */
    private ViewSwitchAnimator viewSwitcher;
    /**
     * Created only the first time the guide is shown. It stays null otherwise, so the config
     * callback checks it for null before adjusting the guide.
     */
    private Dialog guideDialog;
    private View guideView;
    /**
     * Taken from the "dateRecord" extra, or today's date when that is empty, with " 12:00:00"
     * appended.
     */
    private String recordDate;
    private TextView timeTextView, resultTextView, tipTextView;
    /**
     * Set by showPopupMenu and read by saveLhRecord; the delete flow does nothing while it is
     * null.
     */
    private OvulationTestPaperBean selectedPaper;
    private TextView timerButton;
    /**
     * Request code that the add button passes as 100, so onActivityResult can recognise the
     * capture screen's result.
     */
    public static final int SAVE_PAPER_SUCCESS = 100;

    /**
     * Dismisses the progress dialog shown for the upload before the coach check shows its own. An
     * empty picNameId is passed whenever no screenshot was uploaded.
     */
    private void checkCoachByImage(String picNameId) {
        dismissProgressDialog();
        CoachHelper.getInstance(LhPaperActivity.this).checkCoach(picNameId,
                "lh",
                new CoachHelper.CoachView() {
                    @Override
                    public void bindThermomter() {
                        // Opens the device chooser with the thermometer-binding type.
                        RouterUtil.go("/app/device/choose", "type", "bindThermometer");
                    }

                    @Override
                    public void buyThermomter() {
                        // Switches the host to the market tab at the thermometer product page and
                        // logs the mall event.
                        EventBus.getDefault().
                                post(new ChangeTabEvent("shecare_market",
                                        WebUrls.getThermomterProductUrl()));
                        MobclickAgent.onEvent(LhPaperActivity.this, "kAppMethod_UM_Mall");
                    }

                    @Override
                    public void dissProgress() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void showProgress() {
                        showProgressDialog();
                    }
                });
    }

    /**
     * Converts the list bean into a PaperBean marked as not new, so the details screen treats it
     * as an existing strip.
     */
    private void openPaperDetails(OvulationTestPaperBean paperBean) {
        PaperBean bean = new PaperBean();
        bean.setPaperDate(paperBean.getDate());
        bean.setNew(false);
        bean.setPaperNameId(paperBean.getPaperID());
        bean.setPaperResult(paperBean.getLhResult());
        bean.setLhPaperAlType(paperBean.getLhPaperAlType());
        RouterUtil.go("/app/paper/details", "bean", bean);
    }

    /**
     * Runs after the user confirms deletion. The local LH record is updated first so the upload
     * that follows carries the change. Every outcome dismisses the progress dialog: failed
     * analysis, successful analysis, a false upload result and an upload error.
     */
    private void saveLhRecord() {
        if (selectedPaper == null) {
            return;
        }
        showProgressDialog();
        DbProvider.getInstance(LhPaperActivity.this)
                .getDBManager()
                .updateRecordLH(selectedPaper.getPaperID(), 1, 0);

        // The upload runs on an io thread, and the result is handled on the main thread because it
        // touches dialogs and toasts.
        PaperPeriodRepository.uploadLHPaperRecordObservable(LhPaperActivity.this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        if (isSuccess) {
                            // Records operate type 1 before reloading, so later readers can see
                            // that the ovulation day changed through a strip operation.
                            AppSessionState.getInstance()
                                    .setOvulationDayChangeByOperateType(1);
                            // Re-runs the cycle analysis. Only on success is the local cycle
                            // synced; on failure the server's message is shown as a toast.
                            com.jalnolor.shecare.server.ReminderManager.getInstance(LhPaperActivity.this)
                                    .loadOvulationPaperMessage(true,
                                            true,
                                            true,
                                            new ICyclesAnalysisResultEvent() {

                                                @Override
                                                public void onFailurePaperCyclesAnalysis(int i,
                                                                                         String s) {
                                                    ToastUtils.show(LhPaperActivity.this,
                                                            s);
                                                    dismissProgressDialog();
                                                }

                                                @Override
                                                public void onSuccessPaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> dataList) {
                                                    CycleAlgorithm.syncCycle(LhPaperActivity.this);
                                                    dismissProgressDialog();
                                                }
                                            });
                        } else {
                            // A false result means the server rejected the upload; the user is
                            // asked to retry later.
                            dismissProgressDialog();
                            ToastUtils.show(LhPaperActivity.this,
                                    getString(R.string.operate_fail_please_later_retry));
                        }
                    }
                },
                        new RxConsumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                dismissProgressDialog();
                                // Errors are only logged, with no toast, after the progress dialog
                                // is closed.
                                AppLogger.i(
                                        "LhPaperActivity出现异常:" + throwable.getMessage());
                            }
                        });
    }

    private void showDeleteConfirm() {
        // The dialog is registered in the base class's dialog list. Its buttons are wired only if
        // the inflated view is a BasicOptionView; otherwise it shows with no listeners.
        final LayoutDialog oDialog = new LayoutDialog(this);
        baseShecareDialogs.add(oDialog);
        View downloadView = oDialog.show(R.layout.layout_basic_option);

        if (downloadView instanceof BasicOptionView) {
            BasicOptionView basicOptionLayout = (BasicOptionView) downloadView;
            basicOptionLayout.setCacelContent(getResources().getString(R.string.cancelbtn));
            basicOptionLayout.setSaveContent(getResources().getString(R.string.ok));
            basicOptionLayout.setEvent(new BasicOptionView.OptionListener() {
                @Override
                public void cancel() {
                    oDialog.dissmiss();
                }

                @Override
                public void ok() {
                    oDialog.dissmiss();
                    // Dismisses first, so the confirmation is gone before the progress dialog
                    // appears.
                    saveLhRecord();
                }
            });
        }
    }

    /**
     * Shared by both lists so they get identical vertical layout and divider styling.
     */
    private void initRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_bg));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Called once from onCreate with null and again for each LHRefreshUtilMsg.
     */
    private void syncPaperRecord(@Nullable final String picNameID) {
        PaperPeriodRepository.syncPaperObsrvable(this);
    }

    /**
     * Remembers the strip before showing the menu, because onMenuItemClick only receives the menu
     * item and relies on selectedPaper.
     */
    private void showPopupMenu(View view, OvulationTestPaperBean bean) {
        selectedPaper = bean;
        PopupMenu popup = new PopupMenu(this, view, Gravity.CENTER);
        popup.getMenuInflater().inflate(R.menu.paper_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    private void scrollToPosition(LinearLayoutManager layoutManager, int scrollToPosition) {
        // Offset 0 places the target item flush with the top of the list.
        layoutManager.scrollToPositionWithOffset(scrollToPosition, 0);
    }

    /**
     * Shows the guide only while the preference is 0. The flag is set to 1 before the dialog
     * appears, so it shows at most once even if it is left early. It cannot be cancelled by back
     * or an outside touch; only a tap on the reminder image dismisses it.
     */
    private void showGuideDialog() {
        if (AppSessionState.getInstance().getPreferenceInt("testStripGuideDialog")
                == 0) {
            AppSessionState.getInstance()
                    .savePreference("testStripGuideDialog", 1);
            guideView = LayoutInflater.from(LhPaperActivity.this)
                    .inflate(R.layout.ovulation_test_strip_guide_dialog, null);
            guideDialog = new Dialog(LhPaperActivity.this, R.style.UtilAlertDialogStyle);
            guideDialog.setContentView(guideView);
            guideDialog.setCancelable(false);
            guideDialog.setCanceledOnTouchOutside(false);

            guideView.findViewById(R.id.testpaper_pagge_pic_remind_iv)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guideDialog.dismiss();
                        }
                    });
            // When the shop cart is already visible, the reminder image is shifted to a 192dp left
            // margin and the third guide image is hidden so they do not overlap the cart.
            if (shopCartButton.isShown()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (guideView.findViewById(R.id.testpaper_pagge_pic_remind_iv)
                        .getLayoutParams());
                layoutParams.leftMargin = DensityUtil.dip2px(LhPaperActivity.this, 192);
                guideView.findViewById(R.id.testpaper_pagge_pic_remind_iv)
                        .setLayoutParams(layoutParams);
                guideView.findViewById(R.id.ovulation_test_strip_guide_iv3).setVisibility(View.INVISIBLE);
            }

            WindowManager.LayoutParams localLayoutParams = guideDialog.getWindow()
                    .getAttributes();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            Rect outRec = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(outRec);
            // Makes the dialog window span the full screen width in pixels.
            localLayoutParams.width = dm.widthPixels;

            guideDialog.show();
        }
    }

    /**
     * Saves the bitmap under a random UUID name and uploads it under the "lh-list-screenshot" path
     * with the current auth token. A non-200 response, a network failure and a null bitmap all
     * fall through to the coach check with an empty id, so the coach step always runs.
     */
    private void uploadScreenshot(Bitmap bitmap) {
        if (bitmap != null) {
            String mPaperFilePath = BitmapUtils.saveBitmap(bitmap,
                    UUID.randomUUID().toString(),
                    LhPaperActivity.this);
            showProgressDialog();
            Map<String, Object> params = new HashMap<>();
            params.put("authToken", AppSessionState.getInstance().getAuthToken());
            params.put("path", "lh-list-screenshot");
            DataManager.uploadFile(params, new File(mPaperFilePath), new BaseCallback<UpLoadFileResp>() {
                @Override
                protected void onNon200Resp(UpLoadFileResp upLoadFileResp) {
                    AppLogger.i("上传试纸列表图片到shecare服务器失败");
                    ToastUtils.show(LhPaperActivity.this, getString(R.string.upload_hormone_error));
                    checkCoachByImage("");
                }

                @Override
                protected void on200Resp(UpLoadFileResp upLoadFileResp) {
                    AppLogger.i("上传试纸列表图片到shecare服务器成功");
                    // The response data is the server-side name of the uploaded file and is passed
                    // on as the picture id.
                    checkCoachByImage(upLoadFileResp.getData());
                }

                @Override
                protected void onFailure(Throwable e) {
                    AppLogger.i("上传试纸列表图片到shecare服务器失败:" + e.getMessage());
                    ToastUtils.show(LhPaperActivity.this, getString(R.string.upload_hormone_error));
                    checkCoachByImage("");
                }
            });
        } else {
            checkCoachByImage("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both must match: the request code from the add button (100) and a RESULT_OK from the
        // capture screen. A cancelled capture triggers no feedback.
        if (requestCode == SAVE_PAPER_SUCCESS && resultCode == RESULT_OK) {
            UserInfoResolve.paperFeedback(LhPaperActivity.this,
                    "试纸拍照反馈");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lhRefreshNotify(LHRefreshUtilMsg lhRefreshEvent) {
        // Re-syncs strip records whenever another screen posts an LH refresh message. Events are
        // delivered on the main thread.
        if (lhRefreshEvent != null) {
            syncPaperRecord(lhRefreshEvent.getPicNameID());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ovulation_test_paper);

        recordDate = getIntent().getStringExtra("dateRecord");
        if (TextUtils.isEmpty(recordDate)) {
            recordDate = DateUtils2.getSimpleDate();
        }
        // Appends a midday time to the date string, so the value always carries both a date and a
        // time.
        recordDate = recordDate + " 12:00:00";
        addButton = (FrameLayout) findViewById(R.id.addButton);
        changeViewButton = (TextView) findViewById(R.id.changeViewButton);

        mPicRecyclerView = (RecyclerView) findViewById(R.id.ovulationTestPaperPicLayout);
        mResultRecyclerView = (RecyclerView) findViewById(R.id.ovulationTestPaperResultLayout);
        timerButton =(TextView) findViewById(R.id.timerButton);
        emptyLayout = findViewById(R.id.emptyLayout);
        shopCartButton = findViewById(R.id.shopCartButton);
        initRecyclerView(mPicRecyclerView);
        initRecyclerView(mResultRecyclerView);
        // The application context is used, so the animator does not hold this activity.
        viewSwitcher = new ViewSwitchAnimator(getApplicationContext(),
                mPicRecyclerView,
                mResultRecyclerView);

        /*
           添加试纸按钮
         */
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The camera is checked before routing. On failure, the session flag is
                    // cleared and a permission toast is shown instead of opening the capture
                    // screen.
                    if (PermissionUtils.cameraIsCanUse()) {
                        // The paper type is 1 and the request code is 100, the same as
                        // SAVE_PAPER_SUCCESS, which onActivityResult checks.
                        RouterUtil.go(LhPaperActivity.this, "/app/auto/smart/paper", "paperType", 1, 100);
                    } else {
                        AppSessionState.getInstance().setIS_ACCESS_SYSTEM_SERVICES(false);
                        Toast.makeText(LhPaperActivity.this, R.string.photo_permission, Toast.LENGTH_SHORT).show();
                    }
            }
        });

        /*
            切换原图按钮
         */
        changeViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is toggled before the label is updated, so the label always names the
                // view a further tap would show.
                if (viewSwitcher != null) {
                    viewSwitcher.toggle();
                }
                String title = changeViewButton.getText()
                        .toString();
                String originPic = getString(R.string.original_pic);
                String analysicResult = getString(R.string.analysic_result);
                // An empty label is left as is, so the text only starts alternating once it holds
                // one of the two strings.
                if (!TextUtils.isEmpty(title)) {
                    if (title.equals(analysicResult)) {
                        changeViewButton.setText(originPic);
                    } else {
                        changeViewButton.setText(analysicResult);
                    }
                }
            }
        });

        /*
         * 返回按钮
         */
        findViewById(R.id.topBar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before leaving, both the general record sync and the LH record sync are started
                // with a request tagged as coming from this screen.
                SyncRecordInfoMsg syncRequest = new SyncRecordInfoMsg();
                syncRequest.setSyncInActivity(SyncType.LH_PAPER_ACTIVITY);
                SyncManager syncManager = new SyncManager(LhPaperActivity.this, syncRequest);
                syncManager.syncRecordInfoWithNetwork();
                syncManager.syncLHRecordInfoWithNetwork();
                finish();
            }
        });

        /*
           曲线帮助
         */
        findViewById(R.id.curve_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the strip help page with the "LH" type.
                RouterUtil.go("/app/test/paper/help", "testPaperType", "LH");
            }
        });

        findViewById(R.id.orient_curve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the host to the charts tab and logs an analytics event.
                EventBus.getDefault()
                        .post(new ChangeTabEvent("shecare_charts"));
                MobclickAgent.onEvent(getApplicationContext(), "UM_BasualTemperature");
            }
        });

        /*
           联系客服
         */
        findViewById(R.id.serviceButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View contentView = findViewById(R.id.lh_content_view);
                // Renders the content view into its drawing cache, so the screenshot shows exactly
                // what is on screen. The bitmap can be null, and uploadScreenshot handles that.
                contentView.setDrawingCacheEnabled(true);
                contentView.buildDrawingCache();
                Bitmap bitmap = contentView.getDrawingCache();
                uploadScreenshot(bitmap);
            }
        });

        /*
    试纸时间提醒
            */
        if(timerButton!=null){
            // Only wired when the layout contains the timer button; it opens the timer for paper
            // type 1.
            timerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouterUtil.go("/app/paper/timer", "paperType", 1);
                }
            });
        }


        // Fetches the "lh_shop_cart_config" entry and handles it on the main thread, because it
        // changes views. The cart stays hidden unless the config exists and enable is 1.
        UserInfoResolve.configJsonObservable("lh_shop_cart_config").observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<AppConfigResp.JsonData>() {
                    @Override
                    public void accept(final AppConfigResp.JsonData jsonData) throws Exception {
                        /*
                            根据配置是否显示购物车
                         */
                        if (jsonData != null) {
                            if (jsonData.getEnable() == 1) {

                                /*
                                    如果有配置，显示购物车
                                 */
                                shopCartButton.setVisibility(View.VISIBLE);
                                Glide.with(LhPaperActivity.this)
                                        .load(jsonData.getImageUrl())
                                        .into(shopCartButton);

                                /*
                                    购物车对应的跳转事件
                                 */
                                shopCartButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Serialises the whole config entry to JSON and passes it
                                        // to the push-action handler, which decides where the cart
                                        // leads.
                                        JpushActionHandler.handleJpushContextBean(LhPaperActivity.this,
                                                JSON.toJSONString(jsonData));
                                        StatisticsReporter.statisticsCommon("APP_LH_LIST_SHOP_CART");
                                    }
                                });

                                /*
                                    如果有显示引导
                                 */

                                if (guideDialog != null && guideDialog.isShowing()) {
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (guideView.findViewById(R.id.testpaper_pagge_pic_remind_iv)
                                            .getLayoutParams());
                                    layoutParams.leftMargin = DensityUtil.dip2px(LhPaperActivity.this, 210);
                                    guideView.findViewById(R.id.testpaper_pagge_pic_remind_iv)
                                            .setLayoutParams(layoutParams);

                                    guideView.findViewById(R.id.ovulation_test_strip_guide_iv3).setVisibility(View.INVISIBLE);
                                }

                            }
                        }

                    }
                }, new RxConsumer<Throwable>() {
                    // Config errors are ignored, which leaves the cart hidden.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

        // Sync runs before the guide check, and the guide reads shopCartButton.isShown(), which is
        // normally still false here because the config callback arrives later.
        syncPaperRecord(null);
        showGuideDialog();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Delete is the only handled item; it asks for confirmation before anything is changed.
        if (id == R.id.delete) {
            showDeleteConfirm();
        }
        // Always returns false, reporting the click as not consumed, including for delete.
        return false;
    }
}
