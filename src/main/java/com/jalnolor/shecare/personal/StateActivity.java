/*
 * Lets the user switch between personal states 1, 0 and 3, each shown as a card. Tapping a card
 * either finishes when the state is unchanged, opens an action sheet of pregnancy-ending choices
 * when leaving 3, or goes straight to changeState. changeState highlights the new card at once,
 * then asks the server. On an answer, statusSuccess saves the shared pregnancyInfo edited by the
 * sheet listeners, cleans up pregnancy records when entering or leaving 3, stores the new state
 * and finishes with it as the result. The pregnancy card instead hands off to
 * ShecareServerHelper.switchPregnancyState.
 */
package com.jalnolor.shecare.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.preganecy.model.PregnancyInfoRepository;
import com.jalnolor.shecare.activity.record.model.BabyHeartRecordRepository;
import com.jalnolor.shecare.activity.record.model.YunnangInfoHelper;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.AlgLoadingCompleteEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import androidx.cardview.widget.CardView;
import com.jalnolor.shecare.common.dialog.ActionSheetDialog;
import com.jalnolor.shecare.common.eventbusmsg.ChooseStateMsg;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import hardware.BabyHeartInfo;
import hardware.UterineScanRecord;

public class StateActivity extends BaseActivity {
    /**
     * Holds the latest pregnancy record, or null when none is stored. It is package-private so the
     * sheet and date listeners can edit it before changeState runs.
     */
    PregnancyInfo pregnancyInfo;
    private CardView biyunStateCard;
    private CardView beiyunStateCard;
    private CardView pregnancyStateCard;
    private ImageView beiyunStateIcon, biyunStateIcon, pregnancyStateIcon;
    private TopBar topBar;

    /**
     * Request code for the expected-date page; onActivityResult reacts only to this code.
     */
    public static final int EXPECTED_DATE_REQUEST_CODE = 2;//进入预产期修改页面的请求码

    /**
     * Used for both result intents: the one sent after the expected-date page and the one sent
     * after a state change.
     */
    private static final int PERSONAL_STATE_RESULT_CODE = 1;

    private void initData() {
        // 初始化用户数据
        List<PregnancyInfo> infoList = PregnancyInfoRepository.obtainPregnancyInfoData();
        // Only the first entry is used, and an empty list leaves the field null.
        if (!infoList.isEmpty()) {
            pregnancyInfo = infoList.get(0);
        } else {
            pregnancyInfo = null;
        }

        // 处于孕期状态但本地没有预产期时，进入预产期设置页面
        if (AppSessionState.getInstance().getStatus() == 3
                && pregnancyInfo == null) {
            // The return from that page is handled in onActivityResult, which reports state 3 and
            // closes this activity.
            RouteNavigator.goWithRequestCode(this, "/app/expected/date", EXPECTED_DATE_REQUEST_CODE);
        }
    }

    private void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }

            @Override
            public void rightClick() {

            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first two cards go through selectState with targets 1 and 0 and log the same
                // analytics event. The pregnancy card skips selectState and is delegated with the
                // current record, which may be null.
                if (view.getId() == R.id.biyun_state) {
                    MobclickAgent.onEvent(StateActivity.this, "kAppMethod_UM_ChangeIntention");
                    selectState(1);
                } else if (view.getId() == R.id.beiyun_state) {
                    MobclickAgent.onEvent(StateActivity.this, "kAppMethod_UM_ChangeIntention");
                    selectState(0);
                } else if (view.getId() == R.id.preganecy_state) {
                    ShecareServerHelper.switchPregnancyState(StateActivity.this, pregnancyInfo);
                }
            }
        };

        biyunStateCard = findViewById(R.id.biyun_state);
        biyunStateCard.setOnClickListener(listener);

        beiyunStateCard = findViewById(R.id.beiyun_state);
        beiyunStateCard.setOnClickListener(listener);

        pregnancyStateCard = findViewById(R.id.preganecy_state);
        pregnancyStateCard.setOnClickListener(listener);

        beiyunStateIcon = findViewById(R.id.beiyun_state_icon);
        biyunStateIcon = findViewById(R.id.biyun_state_icon);
        pregnancyStateIcon = findViewById(R.id.preganecy_state_icon);
    }

    final void changeState(final int state) {
        // The card is highlighted before the server answers. The error paths below restore the
        // highlight from the session status, which has not changed yet.
        updateStateView(state);

        showProgressDialog();
        Observable<Boolean> changeStateObservable = ShecareServerHelper.changeStateObservable(state);
        // A null observable is handled like a failure: a toast is shown, then the view reverts.
        if (changeStateObservable != null) {
            changeStateObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean resp) throws Exception {
                            dismissProgressDialog();
                            // true means the server accepted the change, and it is saved as synced
                            // (1). false shows the failure toast but still applies the state
                            // locally, recorded as unsynced (0).
                            if (resp) {
                                statusSuccess(state, 1);
                            } else {
                                statusError();
                                statusSuccess(state, 0);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On an exception nothing is saved; only the card highlight is rolled
                            // back.
                            statusError();
                            updateStateView(AppSessionState.getInstance().getStatus());
                            Logger.i("出现异常:" + throwable.getMessage());
                        }
                    });
        } else {
            statusError();
            updateStateView(AppSessionState.getInstance().getStatus());
        }

    }

    private void updateStateView(int state) {
        //卡片先将颜色都置为白色
        biyunStateCard.setCardBackgroundColor(Color.WHITE);
        beiyunStateCard.setCardBackgroundColor(Color.WHITE);
        pregnancyStateCard.setCardBackgroundColor(Color.WHITE);

        //图标先全部重置为未选中
        beiyunStateIcon.setImageResource(R.drawable.register_state_normal);
        biyunStateIcon.setImageResource(R.drawable.register_state_normal);
        pregnancyStateIcon.setImageResource(R.drawable.register_state_normal);

        // Only 1, 0 and 3 get a highlight. Any other value, such as 2, leaves all three cards
        // white and unselected.
        if (state == 1) {
            biyunStateCard.setCardBackgroundColor(getResources().getColor(R.color.color_FF7486));
            biyunStateIcon.setImageResource(R.drawable.register_state_select);
        } else if (state == 0) {
            beiyunStateCard.setCardBackgroundColor(getResources().getColor(R.color.color_FF7486));
            beiyunStateIcon.setImageResource(R.drawable.register_state_select);
        } else if (state == 3) {
            pregnancyStateCard.setCardBackgroundColor(getResources().getColor(R.color.color_FF7486));
            pregnancyStateIcon.setImageResource(R.drawable.register_state_select);
        }

    }

    private void selectState(final int state) {
        // An unchanged choice closes the page without calling the server or setting a result.
        if (AppSessionState.getInstance().getStatus() == state) {
            finish();
        }
        // 如果当前是处于孕期状态要切换到其他状态
        else if (AppSessionState.getInstance().getStatus() == 3) {
            // Each item's listener carries the target state and edits pregnancyInfo before calling
            // changeState. The sheet is set non-cancelable and is not dismissed by touching
            // outside it.
            ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .addSheetItem(getString(R.string.baby_born), ActionSheetDialog.SheetItemColor.Blue,
                            new BornDateListener(this, state))
                    .addSheetItem(getString(R.string.accidental_termination_miscarriage), ActionSheetDialog.SheetItemColor.Blue,
                            new MiscarriageTerminationListener(this, state))
                    .addSheetItem(getString(R.string.accidental_termination_biochemical), ActionSheetDialog.SheetItemColor.Blue,
                            new BiochemicalTerminationListener(this, state))
                    .addSheetItem(getString(R.string.delete_current_expecte_date), ActionSheetDialog.SheetItemColor.Blue,
                            new DeletePregnancyDialogListener(this, state));
            dialog.show();
        } else {
            changeState(state);
        }
    }

    // 订阅 计算完毕消息 时候，刷新消息。
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void calendarRefreshComplete(AlgLoadingCompleteEventBus eventBus) {
        // Reloads pregnancyInfo after a recalculation. The expected-date redirect can fire again
        // if the status is 3 and there is still no record.
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked, so returning from the expected-date page in any way reports
        // state 3.
        if (requestCode == EXPECTED_DATE_REQUEST_CODE) {//预产期设置返回后，回传孕期状态
            Intent intent = new Intent();
            intent.putExtra("personal_state", 3);
            setResult(PERSONAL_STATE_RESULT_CODE, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_state);
        // Views must be found before updateStateView colours them. initData runs last and may
        // start the expected-date page.
        initView();
        updateStateView(AppSessionState.getInstance().getStatus());
        initData();
    }

    public void statusError() {
        // Every failure path in changeState closes the progress dialog through this method.
        dismissProgressDialog();
        ToastUtils2.show(getApplicationContext(), getString(R.string.change_state_fail));
    }

    public void statusSuccess(int state, int syncedState) {
        dismissProgressDialog();
        // 当前状态
        int reg_status = AppSessionState.getInstance().getStatus();
        // The record is saved on every successful change, not only pregnancy exits, and is marked
        // unsynced first. This save is what persists the end date, flag or deleted mark set by the
        // sheet listeners.
        if (pregnancyInfo != null) {
            // 标记为未同步并保存
            pregnancyInfo.setIsSynced(0);
            Logger.d("孕期数据更新：" + pregnancyInfo.getPregStart() + " " + pregnancyInfo.getPregEnd());
            PregnancyInfoRepository.savePregnancyInfo(pregnancyInfo);
        }
        // 进入或离开孕期时，删除旧的孕囊和胎心数据
        if (reg_status == 3 || state == 3) {
            UterineScanRecord uterineScanRecord = YunnangInfoHelper.obtainLastYunnangInfoData();
            if (uterineScanRecord != null) {
                uterineScanRecord.setDeleted(1);
                YunnangInfoHelper.saveYunnangInfo(uterineScanRecord);
            }
            BabyHeartInfo babyHeartInfo = BabyHeartRecordRepository.obtainLastBabyHeartInfoData();
            if (babyHeartInfo != null) {
                babyHeartInfo.setDeleted(1);
                BabyHeartRecordRepository.saveBabyHeartInfo(babyHeartInfo);
            }
            // 不再显示提示
            AppSessionState.getInstance().saveUserPreference("showDiluteTips", 0);
            CycleAlgorithm.syncCycle(this);//更新周期
        }
        // 状态信号更新
        AppSessionState.getInstance().setStatus(state);
        // 更新 用户状态
        DbProvider.getInstance(this).getDBManager().updateUserPreference(
                AppSessionState.getInstance().getUserName(), "state", String.valueOf(state), "isStateSynced", syncedState);
        // 发送状态切换消息
        EventBus.getDefault().post(new ChooseStateMsg(state, reg_status));

        Intent intent = new Intent();
        // Reads the session status just set, so the caller receives the new state.
        intent.putExtra("personal_state", AppSessionState.getInstance().getStatus());
        setResult(PERSONAL_STATE_RESULT_CODE, intent);

        finish();
    }
}
