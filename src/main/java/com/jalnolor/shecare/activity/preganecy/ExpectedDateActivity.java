/*
 * Screen where the user enters an expected delivery date, then checks the status with the server
 * and saves the pregnancy record both locally and remotely. onCreate calls initView, which embeds
 * ExpectedDateFragment and turns the next button on or off from the fragment's validation
 * callback. A tap on next reads the fragment's data into pregnancyInfo, and queryPregnancyStatus
 * asks the server whether the user's pregnancy status holds. Whatever the answer, onSuccess then
 * runs with forecast 1 or 0, sets the user's status to 3, stores the record through
 * PregnancyInfoRepository and sends the expected dates to the server. The screen finishes only
 * when that last call succeeds.
 */
package com.jalnolor.shecare.activity.preganecy;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.preganecy.model.PregnancyInfoRepository;
import com.jalnolor.shecare.activity.register.fragment.BaseFragment;
import com.jalnolor.shecare.activity.register.fragment.ExpectedDateFragment;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.eventbusmsg.ChooseStateMsg;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.ShecareServerHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import reactive.RxConsumer;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/expected/date")
public class ExpectedDateActivity extends BaseActivity {
    private TopBar             topBar;
    private ExpectedDateFragment dateFragment;
    private View               nextButton;
    private PregnancyInfo      pregnancyInfo;

    /**
     * Only the left top-bar button acts, and it goes through onBackPressed so the fragment can
     * veto leaving.
     */
    private void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void midLeftClick() {

            }

            @Override
            public void leftClick() {
                onBackPressed();
            }

            @Override
            public void midRightClick() {
            }

            @Override
            public void rightClick() {

            }
        });

        nextButton = findViewById(R.id.user_next);
        dateFragment = new ExpectedDateFragment(new BaseFragment.FragmentCallback() {
            @Override
            public void buttonText(String text) {

            }

            // The enabled state follows the fragment's validation, while clickability is used
            // separately to block repeated taps during a request.
            @Override
            public void valueInvalid(boolean inValid) {
                if (!inValid) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
        getSupportFragmentManager().beginTransaction().add(R.id.frame_content, dateFragment)
                .show(dateFragment)
                .commit();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clickability is turned back on on each path that does not finish the screen:
                // null data in queryPregnancyStatus, or a failed save in onSuccess.
                nextButton.setClickable(false);// 设为不可点击
                pregnancyInfo = dateFragment.saveData();
                queryPregnancyStatus();
            }
        });
    }

    /**
     * A null pregnancyInfo means the fragment gave no data, so the button is freed and nothing is
     * sent.
     */
    private void queryPregnancyStatus()  {
        if (pregnancyInfo == null) {
            nextButton.setClickable(true);
            return;
        }
        showProgressDialog();
        ShecareServerHelper.userPreObservable(this, UserInfoManager.getInstance().getPregAlStatus())
                .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Boolean>() {
                               @Override
                               public void accept( Boolean result) throws Exception {
                                   // True gives forecast 1. False shows the failure toast but
                                   // still saves with forecast 0, so the record is kept in both
                                   // cases.
                                   if (result) {
                                       onSuccess(1);
                                   } else {
                                       showError(0);
                                       onSuccess(0);
                                   }
                               }
                    }, new RxConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            // A network error takes the same path as a false result: a toast, then
                            // a save with forecast 0.
                            dismissProgressDialog();
                            Logger.i("出现异常:" +e.getMessage());
                            showError(0);
                            onSuccess(0);
                        }
                    });
    }
    @Override
    public void onBackPressed() {
        // Leaving is left to the fragment; if canBack returns false, the press does nothing here.
        boolean isQuit = dateFragment.canBack();
        if (isQuit) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_expected_date);
        initView();
    }
    /**
     * forecast is passed unchanged to the server; queryPregnancyStatus supplies 1 or 0. The
     * previous status is read before it is overwritten so the event can carry both values.
     */
    public void onSuccess(int forecast) {
        int statusBefore = UserInfoManager.getInstance().getStatus();
        UserInfoManager.getInstance().setStatus(3);
        pregnancyInfo.getLastMensStart();
        // Marked unsynced before saving, so the repository keeps it pending until an upload
        // succeeds.
        pregnancyInfo.setIsSynced(0);
        // This saves locally and starts its own upload right away, before the expected-date
        // request below.
        PregnancyInfoRepository.savePregnancyInfo(pregnancyInfo);
        ShecareServerHelper.saveExpectedDateInfo(this,pregnancyInfo.getPregStart(),pregnancyInfo.getPregEnd(),UserInfoManager.getInstance().getPregAlStatus(),forecast)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        dismissProgressDialog();
                        // These three week-range preference flags are reset to false only once the
                        // server accepts the dates.
                        UserInfoManager.getInstance().editUserPreferences()
                                .put("pregnancy_week_activity_8_11", Boolean.FALSE)
                                .put("pregnancy_week_activity_12_15", Boolean.FALSE)
                                .put("pregnancy_week_activity_16_27", Boolean.FALSE)
                                .apply();
                        // The event carries the new status (3) and the status before this screen
                        // changed it.
                        EventBus.getDefault().post(new ChooseStateMsg(UserInfoManager.getInstance().getStatus(), statusBefore));
                        // Result code 2 tells the caller the expected date was saved.
                        setResult(2);
                        finish();
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("出现异常:" + throwable.getMessage());
                        showError(0);
                        // The status is already set to 3 and the record is stored locally; only
                        // the button is freed so the user can try again.
                        nextButton.setClickable(true);
                    }
                });
    }
    /**
     * errorCode is not used, and every call shows the same save-failure toast. This also closes
     * the progress dialog, so callers that continue afterwards run without it.
     */
    public void showError(int errorCode) {
        dismissProgressDialog();
        ToastUtils2.show(getApplicationContext(), getString(R.string.save_info_fail));
    }
}
