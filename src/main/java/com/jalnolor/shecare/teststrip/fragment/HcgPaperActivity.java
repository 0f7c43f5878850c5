/*
 * Activity screen for a list of HCG test-paper records. It binds its views, wires the top-bar,
 * add, timer and optional shop-cart buttons, and sets up a vertical list with dividers. Adding a
 * record opens another screen with request code 100, and a RESULT_OK return for that code triggers
 * paper feedback. The popup menu stores the chosen record in testPaperBean; choosing delete shows
 * a confirm dialog whose OK updates that record in the local database and then uploads records off
 * the main thread. A successful upload posts HcgRefreshUtilMsg, which lhRefreshNotify receives on
 * the main thread and turns into a call to refreshPaperList.
 */
package com.jalnolor.shecare.teststrip.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.listener.LayoutDialog;
import com.jalnolor.shecare.base.utils.RouterUtils;
import com.jalnolor.shecare.base.utils.ToastUtils;
import com.jalnolor.shecare.base.widget.BasicOptionView;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.eventbusmsg.HcgRefreshUtilMsg;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.http.model.PaperBean;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.HcgPaperDataHelper;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.JpushActionHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import reactive.RxConsumer;

/**
 * @description: HCG试纸Activity
 */
@Route(path = "/app/hcg/paper")
public class HcgPaperActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {

    private TopBar topBar;
    private FrameLayout addButton;
    private RecyclerView hcgPaperResultLayout;
    private View emptyLayout;
    /**
     * Record picked in showPopupMenu and read by the delete flow; it stays null until a popup has
     * been shown, and in that case uploadHcgPaperRecord returns at once.
     */
    private OvulationTestPaperBean testPaperBean;
    private TextView timerButton;
    private ImageView shopCartButton;


    /**
     * Copies the record's date, paper ID, HCG result and LhPaperAlType value into a PaperBean with
     * the new flag cleared, then routes to the details screen under the "bean" key.
     */
    private void openHcgDetails(OvulationTestPaperBean bean) {
        PaperBean paperBean = new PaperBean();
        paperBean.setPaperDate(bean.getDate());
        paperBean.setNew(false);
        paperBean.setPaperNameId(bean.getPaperID());
        paperBean.setPaperResult(bean.getHcgResult());
        paperBean.setLhPaperAlType(bean.getLhPaperAlType());
        RouterUtils.go("/app/paper/hcg/details", "bean", paperBean);
    }


    private void refreshPaperList() {

    }


    /**
     * The bean is stored before the menu is shown because onMenuItemClick only receives the
     * MenuItem and must act on this record; the activity itself is the item click listener.
     */
    private void showPopupMenu(View view, final OvulationTestPaperBean bean) {
        testPaperBean = bean;
        PopupMenu popupMenu = new PopupMenu(this, view, Gravity.CENTER);
        MenuInflater inflater = popupMenu.getMenuInflater();
        Menu menu2 = popupMenu.getMenu();
        inflater.inflate(R.menu.paper_menu, menu2);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }


    /**
     * ThreadMode.MAIN delivers the message on the main thread. The delete flow posts this message
     * after a successful upload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lhRefreshNotify(HcgRefreshUtilMsg messageEvent) {
       refreshPaperList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 matches the request code that addButton passes when it opens the smart paper screen.
        // Only a RESULT_OK return for it prompts the feedback call; any other result does nothing.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                UserInfoResolve.paperFeedback(this, "试纸拍照反馈");
            }
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hcg);
        topBar =  findViewById(R.id.topBar);
        addButton =  findViewById(R.id.addButton);
        hcgPaperResultLayout =  findViewById(R.id.hcgPaperResultLayout);
        emptyLayout =  findViewById(R.id.emptyLayout);
        timerButton =  findViewById(R.id.timerButton);
        shopCartButton =  findViewById(R.id.shopCartButton);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                RouterUtils.go("/app/test/paper/help", "testPaperType", "HCG");
            }

            @Override
            public void midLeftClick() {
            }

            @Override
            public void midRightClick() {
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 100 is the request code that onActivityResult checks; paperType 2 is the same
                // value the timer button passes.
                RouterUtils.go(HcgPaperActivity.this, "/app/auto/smart/paper", "paperType", 2, 100);
            }
        });
        // timerButton is null-checked because findViewById returns null when the layout has no
        // view with that ID; the other views are used without a check.
        if (timerButton != null) {
            timerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouterUtils.go("/app/paper/timer", "paperType", 2);
                }
            });
        }
        
        setupRecyclerView(hcgPaperResultLayout);
        // The "hcg_shop_cart_config" entry is observed on the main thread because the callback
        // changes visibility and loads an image into a view.
        UserInfoResolve.configJsonObservable("hcg_shop_cart_config")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<AppConfigResp.JsonData>() {
                    @Override
                    public void accept(AppConfigResp.JsonData config) throws Exception {
                        // The button is shown and wired only when enable equals 1. For any other
                        // value, a null config, or an error (which the empty consumer swallows),
                        // it keeps the visibility set by the layout.
                        if (config != null && config.getEnable() == 1) {
                            shopCartButton.setVisibility(View.VISIBLE);
                            Glide.with(HcgPaperActivity.this).load(config.getImageUrl()).into(shopCartButton);
                            shopCartButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    JpushActionHandler.handleJpushContextBean(HcgPaperActivity.this, JSON.toJSONString(config));
                                    // The event name is the fixed prefix plus the config title, so
                                    // a title of "A" reports "APP_HCG_LIST_SHOP_CART_A"; a null
                                    // title becomes the text "null" through string concatenation.
                                    StatisticsReporter.statisticsCommon("APP_HCG_LIST_SHOP_CART_" + config.getTitle());
                                }
                            });
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {}
                });
        // Runs once at creation; later refreshes come through lhRefreshNotify.
        refreshPaperList();
    }

    //设置RecyclerView的布局管理器和分割线
    private void setupRecyclerView(RecyclerView listview) {
        // Gives a vertical list with R.drawable.divider_bg drawn between items. Call it only once
        // per list, because each call adds another decoration.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listview.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_bg));
        listview.addItemDecoration(decoration);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the delete item acts, by opening the confirm dialog; every path returns false.
        int id = item.getItemId();
        if (id == R.id.delete) {
            showConfirmDialog();
            return false;
        }
        return false;
    }


    /**
     * 显示确认对话框
     */
    private void showConfirmDialog() {
        // The dialog is added to baseShecareDialogs, which comes from BaseActivity. Cancel and OK
        // are wired only when the shown view is a BasicOptionView; otherwise the dialog appears
        // with no handlers.
        final LayoutDialog dialog = new LayoutDialog(this);
        baseShecareDialogs.add(dialog);
        View dialogContentView = dialog.show(R.layout.layout_basic_option);
        if (dialogContentView instanceof BasicOptionView) {
            BasicOptionView optionView = (BasicOptionView) dialogContentView;
            optionView.setCacelContent(getResources().getString(R.string.cancelbtn));
            optionView.setSaveContent(getResources().getString(R.string.ok));
            optionView.setEvent(new BasicOptionView.OptionListener() {
                @Override
                public void cancel() {
                    dialog.dissmiss();
                }

                @Override
                public void ok() {
                    // The confirm dialog is dismissed first, and then uploadHcgPaperRecord shows
                    // its own progress dialog.
                    dialog.dissmiss();
                    uploadHcgPaperRecord();
                }
            });
        }
    }

    private void uploadHcgPaperRecord() {
        if (testPaperBean == null) {
            return;
        }
        showProgressDialog();
        // Updates the local record for the chosen paper ID with the values 1 and 0 synchronously
        // on the main thread, before the upload is subscribed.
        DbProvider.getInstance(this).getDBManager().updateRecordHCG(testPaperBean.getPaperID(), 1, 0);
        // The upload runs on the io scheduler and its results arrive on the main thread; both the
        // success and the error consumer dismiss the progress dialog.
        HcgPaperDataHelper.uploadHcgPaperRecordObservable(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean value) throws Exception {
                        dismissProgressDialog();
                        // True posts HcgRefreshUtilMsg so that subscribers such as lhRefreshNotify
                        // refresh; false shows a retry toast. An error only logs its message.
                        if (value) {
                            EventBus.getDefault().post(new HcgRefreshUtilMsg());
                        } else {
                            ToastUtils.show(HcgPaperActivity.this,getString(R.string.operate_fail_please_later_retry));
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        Logger.i("LhPaperActivity出现异常:" + throwable.getMessage());
                    }
                });
    }


    /**
     * Offset 0 puts the item at indexOf flush with the top edge of the list, so index 3 becomes
     * the first visible row.
     */
    private void scrollToPosition(LinearLayoutManager linearLayoutManager, int indexOf) {
        linearLayoutManager.scrollToPositionWithOffset(indexOf, 0);
    }

}
