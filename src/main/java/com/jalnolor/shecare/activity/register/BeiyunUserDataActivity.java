/*
 * Runs the post-registration questionnaire. The pages sit in a ViewPager that can't be swiped, and
 * the page list is picked by the "status" intent extra: 1, 3, or the five-page list for any other
 * value. The exchange panel and StartFragment overlay logic runs only for status 0. The Next
 * button copies the visible page into fields, and on the last page (or when the overlay ends the
 * flow) saveRegisterInfo saves preferences locally as unsynced, uploads them, marks them synced,
 * regenerates cycles and posts HealthInfoMsg code 3. dealHealthInfoMsg receives that code and
 * finishes through the channel dialog, the pregnancy-info save or the loading screen. currentPage,
 * fragments, dots and the overlay's view type are shared by the page listener, the click handler
 * and back handling.
 */
package com.jalnolor.shecare.activity.register;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.preganecy.model.PregnancyInfoRepository;
import com.jalnolor.shecare.activity.register.fragment.BaseFragment;
import com.jalnolor.shecare.activity.register.fragment.BirthdayFragment;
import com.jalnolor.shecare.activity.register.fragment.ConceiveFragment;
import com.jalnolor.shecare.activity.register.fragment.ConditionsFragment;
import com.jalnolor.shecare.activity.register.fragment.CycleFragment;
import com.jalnolor.shecare.activity.register.fragment.ExchangeVipFragment;
import com.jalnolor.shecare.activity.register.fragment.ExpectedDateFragment;
import com.jalnolor.shecare.activity.register.fragment.PeriodFragment;
import com.jalnolor.shecare.activity.register.fragment.StartFragment;
import com.jalnolor.shecare.activity.register.fragment.TtcFragment;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.base.utils.MultiLanguageUtil;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.baseview.NoScrollViewPager;
import com.jalnolor.shecare.common.dialog.ChannelActionSheetDialog;
import com.jalnolor.shecare.common.eventbusmsg.ChooseStateMsg;
import com.jalnolor.shecare.common.eventbusmsg.HealthInfoMsg;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.server.UserInfoResolve;

import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.db.RecordDao2;

import reactive.RxConsumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Opened by route path; onCreate reads the int extra "status", which defaults to 0.
 */
@Route(path = "/app/register/beiyun_user_data")
public class BeiyunUserDataActivity extends BaseActivity {

    /**
     * Step codes returned by resolveNextStep and passed to StartFragment.setViewType; codes 2 to 5
     * use these names, while codes 7 to 15 appear as literals.
     */
    private static final int STEP_ONE = 1;
    private static final int STEP_TWO = 2;
    private static final int STEP_THREE = 3;
    private static final int STEP_FOUR = 4;
    private static final int STEP_FIVE = 5;
    /**
     * Index into fragments of the page on screen; it is changed only by onPageSelected, so it
     * follows the pager's reported selection.
     */
    private int currentPage = 0;
    /**
     * The same list instance is held by PagerAdapter, so any add or remove must be followed by
     * notifyDataSetChanged on the adapter.
     */
    private ArrayList<Fragment> fragments;
    private ExchangeVipFragment exchangeVipFragment;
    private StartFragment startFragment;
    /**
     * True while the exchange VIP panel covers the pager; it gates both onBackPressed and
     * onEventChangeTab.
     */
    private boolean exchangeShowing;
    /**
     * Set by onExchangeResult; when true in status 0 the Next handler runs the StartFragment
     * overlay steps before moving pages.
     */
    private boolean exchangeSuccess;
    private NoScrollViewPager viewPager;
    private Button nextButton;
    private LinearLayout progressLayout;
    /**
     * One progress segment per fragment, recreated by rebuildProgressDots and recoloured in
     * onPageSelected.
     */
    private List<View> dots;
    /**
     * Taken from the intent in onCreate before any view or page setup, and also written as the
     * "state" preference.
     */
    private int status;

    // 存储的变量
    private int mensesLen;
    private String lastPeriodDate;
    private String birthday;
    private int height;                          // 默认0
    /**
     * Bit field from ConditionsFragment; resolveNextStep reads bits 0, 1, 3, 5, 7, 9 and 14.
     */
    private int healthConditions;                // 默认0
    private String conditionOther;
    private String conditionOtherHusband;
    private String conceiveTime;                 // 怀孕时间
    private String ttcOther;
    /**
     * Bit field from TtcFragment; resolveNextStep reads bits 3, 1 and 0, in that priority.
     */
    private int conceiveMethods;                 // 默认0
    private String device;
    private String unusedText;
    /**
     * Filled from ExpectedDateFragment in the status 3 flow; onPreSuccess does nothing while it is
     * null.
     */
    private PregnancyInfo pregnancyInfo;

    private TopBar topBar;
    private RecordDao2 dbManager;
    /**
     * True while a user status refresh is in flight; it blocks back presses and repeated tab
     * events.
     */
    private boolean refreshing;
    /**
     * Handed to every page fragment, so a fragment can change the Next label and enable or disable
     * Next.
     */
    private BaseFragment.FragmentCallback fragmentListener = new BaseFragment.FragmentCallback() {
        @Override
        public void buttonText(String text) {
            nextButton.setText(text);
        }

        @Override
        public void valueInvalid(boolean invalid) {
            // A true "invalid" disables Next and false enables it; this is one of the ways Next is
            // turned back on after the click handler disables it.
            if (!invalid) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    };

    @Override
    protected boolean isTopBarEnabled() {
        return true;
    }

    /**
     * Called only after the user info upload succeeds. It regenerates cycles on the IO scheduler,
     * then on the main thread takes the newest cycle whose confirmed start is above one day in
     * seconds and works out the period length. It saves that length as unsynced, uploads it and
     * marks it synced on success.
     */
    private void saveCycleData() {
        // 生成周期数据,并根据最近一次确认的经期计算经期长度
        CycleAlgorithm.createCycle(this, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        RecordDao2 dbManager = DbProvider.getInstance(BeiyunUserDataActivity.this).getDBManager();
                        CycleData cycleData = dbManager.obtainCycleData(UserInfoManager.getInstance().getUserName(), false);
                        CycleData.CyclesBean oCycle = null;
                        // Walks from the end of the list toward the front, so the first match is
                        // the last qualifying cycle in list order.
                        for (int index = cycleData.getCycles().size() - 1; index >= 0; index--) {
                            CycleData.CyclesBean cycle = cycleData.getCycles()
                                    .get(index);
                            // A confirmed start of 86400 seconds or less, including 0, counts as
                            // unconfirmed and the cycle is skipped.
                            if (cycle.getMenstruationStartConfirm() > 60 * 60 * 24) {
                                oCycle = cycle;
                                break;
                            }
                        }
                        if (oCycle != null) {
                            // The chosen cycle always has a confirmed start here, so only the end
                            // can fall back to its forecast, which happens when the confirmed end
                            // is 0 or below.
                            long mensesStart = oCycle.getMenstruationStartConfirm() > 0 ? oCycle.getMenstruationStartConfirm() : oCycle.getMenstruationStartForecast();
                            long mensesEnd = oCycle.getMenstruationEndConfirm() > 0 ? oCycle.getMenstruationEndConfirm() : oCycle.getMenstruationEndForecast();
                            // Integer division drops partial days and +1 counts both end days; for
                            // example, a start and end 345600 seconds apart give 345600 / 86400 +
                            // 1 = 5.
                            mensesLen = (int) ((mensesEnd - mensesStart) / (60 * 60 * 24) + 1);
                            UserInfoManager.getInstance().setMemory_preference_mensesLen(mensesLen); // 跨页面同步经期长度
                            // Written with flag 0 first so the length is kept locally even if the
                            // following upload fails; flag 1 is written only on a true result.
                            updatePartialPreferences(0);
                            ShecareServerHelper.userInfoObservable(BeiyunUserDataActivity.this)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new RxConsumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean result) throws Exception {
                                            if (result) {
                                                updatePartialPreferences(1);
                                            }
                                        }
                                    }, new RxConsumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            Logger.i("修改经期长度出现异常:" + throwable.getMessage());
                                        }
                                    });
                        }
                        // Posted as soon as the cycle step finishes, whether or not a cycle
                        // matched and without waiting for the inner upload; dealHealthInfoMsg
                        // finishes the flow on code 3.
                        postHealthInfoMsg(3);
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("出现异常:" + throwable.getMessage());
                        // Going through dismissProgressDialog also re-enables Next, so the user
                        // can retry the save.
                        dismissProgressDialog();
                        Toast.makeText(getApplicationContext(), R.string.save_fail, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * Runs after a channel is chosen in the dialog. It stores the guide completion time in epoch
     * seconds and the user name under both the current and history keys, then routes to the
     * loading screen with fromFlag 9 and closes this activity.
     */
    private void finishGuide() {
        UserInfoManager.getInstance()
                .saveUserPreference("registerGuideDate", System.currentTimeMillis() / 1000);
        UserInfoManager.getInstance()
                .saveUserPreference("userName", UserInfoManager.getInstance().getUserName());
        UserInfoManager.getInstance()
                .saveUserPreference("history_userName", UserInfoManager.getInstance().getUserName());

        RouteNavigator.go("/app/loading/main", "fromFlag", 9);
        finish();
    }

    /**
     * Status path other than 1 and 3 for code 3: resets this user's restart preference to 0,
     * stores the user name keys, and starts LoadingActivity with fromFlag 9 and the current
     * status.
     */
    private void goToLoading() {
        UserInfoManager.getInstance()
                .saveUserPreference("userRegisterRestart_" + UserInfoManager.getInstance()
                        .getUserName(), 0); // 重置状态
        UserInfoManager.getInstance()
                .saveUserPreference("userName", UserInfoManager.getInstance().getUserName());
        UserInfoManager.getInstance()
                .saveUserPreference("history_userName", UserInfoManager.getInstance().getUserName());
        Intent intent = new Intent(BeiyunUserDataActivity.this, LoadingActivity.class);

        intent.putExtra("fromFlag", 9);
        // 直接带上状态传递过去
        intent.putExtra("status", status);
        startActivity(intent);
        finish();
    }

    /**
     * Used only in status 0, right after saveCurrentPage, so the fields hold the answers just
     * given. It maps the current page and those answers to a StartFragment view type. It returns
     * -1 when the pager should simply move on. The click handler shows any result of 0 or more as
     * an overlay, and on the next click an overlay of type 12 or above triggers the save.
     */
    private int resolveNextStep() {
        if (status == 0) {
            Fragment fragment = fragments.get(currentPage);
            if (fragment instanceof BirthdayFragment) {
                if (TextUtils.isEmpty(birthday)) {
                    return -1;
                } else {
                    // The age decides the branch: for example, 36 gives STEP_TWO (2) and 30 gives
                    // STEP_THREE (3).
                    int race = DateUtils2.getAge(birthday);
                    if (race >= 35) {
                        return STEP_TWO;
                    } else {
                        return STEP_THREE;
                    }
                }
            } else if (fragment instanceof ConceiveFragment) {
                if (TextUtils.isEmpty(conceiveTime)) {
                    return -1;
                } else {
                    Calendar from = Calendar.getInstance();
                    Calendar to = Calendar.getInstance();
                    to.setTime(new Date(DateUtils2.getDateToSencond(conceiveTime) * 1000L));
                    // Days between now and the conception time, integer-divided by 30: for
                    // example, 45 days gives 1 and so STEP_FOUR, while 100 days gives 3 and so
                    // STEP_FIVE. Any value under 3, including a negative one, gives STEP_FOUR.
                    int distance = DateUtils2.daysBetween(from, to) / 30;
                    if (distance < 3) {
                        return STEP_FOUR;
                    } else {
                        return STEP_FIVE;
                    }
                }
            } else if (fragment instanceof CycleFragment) {
                // The new-family flag alone picks between codes 7 and 8.
                if (UserInfoManager.getInstance()
                        .isNewFam()) {
                    return 7;
                } else {
                    return 8;
                }
            } else if (fragment instanceof PeriodFragment) {
            } else if (fragment instanceof ConditionsFragment) {
                // Checked in order, so bit 0 wins outright with 9. Because && binds tighter than
                // ||, the four-keyword test applies only to a non-empty conditionOther. For
                // example, 128 (bit 7 only) gives 10, but 130 (bits 1 and 7) gives 11 because the
                // earlier branch matches first.
                if (BitUtils.getBit(healthConditions, 0)) {
                    return 9;
                } else if (BitUtils.getBit(healthConditions, 1)
                        || BitUtils.getBit(healthConditions, 3)
                        || BitUtils.getBit(healthConditions, 5)
                        || BitUtils.getBit(healthConditions, 14)
                        || !TextUtils.isEmpty(conditionOther)
                        && (conditionOther.contains("子宫") || conditionOther.contains("卵巢") || conditionOther.contains(
                        "排卵") || conditionOther.contains("激素"))) {
                    return 11;
                } else if (BitUtils.getBit(healthConditions, 7) || BitUtils.getBit(healthConditions, 9)) {
                    return 10;
                } else {
                    return 11;
                }
            } else if (fragment instanceof TtcFragment) {
                // Bit 3 outranks bit 1, which outranks bit 0: for example, 3 (bits 0 and 1) gives
                // 13 and 0 gives 15. Every result here is 12 or above, so the next click after the
                // overlay saves.
                if (BitUtils.getBit(conceiveMethods, 3)) {
                    return 14;
                } else if (BitUtils.getBit(conceiveMethods, 1)) {
                    return 13;
                } else if (BitUtils.getBit(conceiveMethods, 0)) {
                    return 12;
                } else {
                    return 15;
                }
            }
        }

        // Returned for any status other than 0, for PeriodFragment, and for pages not listed
        // above.
        return -1;
    }

    /**
     * Resets the view type to -1 before hiding, so the type checks in onPageSelected,
     * onBackPressed and the click handler no longer see an active overlay type.
     */
    private void hideStartFragment() {
        startFragment.setViewType(-1);
        getSupportFragmentManager().beginTransaction().hide(startFragment)
                .commit();
    }

    /**
     * Recreates one gray segment per fragment and highlights the first; fragments must not be
     * empty because of get(0).
     */
    private void rebuildProgressDots() {
        progressLayout.removeAllViews();
        dots.clear();

        for (int i = 0; i < fragments.size(); i++) {
            dots.add(addDot(progressLayout, getResources().getDrawable(R.drawable.beiyun_user_data_progress_gray)));
        }

        dots.get(0).setBackground(getResources().getDrawable(R.drawable.beiyun_user_data_progress));
    }

    /**
     * Saves locally with sync flag 0 before the upload, so the answers survive a failed request. A
     * true result re-saves with flag 1 and continues to saveCycleData. A false result or an error
     * hides the dialog, which re-enables Next, and shows a toast.
     */
    private void saveRegisterInfo() {
        showProgressDialog();
        Logger.e("对用户的注册信息进行保存");
        // 保存注册数据 sync=0,成功则 sync 设置为 1。
        updateFullPreferences(0);
        ShecareServerHelper.userInfoObservable(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // 状态同步
                            updateFullPreferences(1);
                            saveCycleData();
                        } else {
                            dismissProgressDialog();
                            Toast.makeText(getApplicationContext(), R.string.save_fail, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("修改基本信息出现异常:" + throwable.getMessage());
                        dismissProgressDialog();
                        Toast.makeText(getApplicationContext(), R.string.save_fail, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * Copies the visible fragment's answers into fields. Some fragments persist their own data,
     * and the activity then reads the values back from UserInfoManager. StartFragment and unlisted
     * types change nothing. This must run before resolveNextStep.
     */
    private void saveCurrentPage() {
        // 做相关页面的数据保存
        Fragment fragment = fragments.get(currentPage);
        if (fragment instanceof StartFragment) {
        } else if (fragment instanceof CycleFragment) {
            ((CycleFragment) fragment).saveData();
        } else if (fragment instanceof PeriodFragment) {
            ((PeriodFragment) fragment).saveData();
            // Read after PeriodFragment.saveData, which is expected to store the new date first.
            lastPeriodDate = UserInfoManager.getInstance()
                    .getLastPeriodDate(); //保存经期的信息后获取最后一次经期开始时间
        } else if (fragment instanceof BirthdayFragment) {
            birthday = ((BirthdayFragment) fragment).saveData();
        } else if (fragment instanceof ConceiveFragment) {
            conceiveTime = ((ConceiveFragment) fragment).saveData();
        } else if (fragment instanceof ConditionsFragment) {
            healthConditions = ((ConditionsFragment) fragment).saveData();
            conditionOther = UserInfoManager.getInstance()
                    .getConditionOther();
            conditionOtherHusband = UserInfoManager.getInstance()
                    .getConditionOtherHusband();
        } else if (fragment instanceof TtcFragment) {
            conceiveMethods = ((TtcFragment) fragment).saveData();
            ttcOther = UserInfoManager.getInstance()
                    .getTtcOther();
            device = UserInfoManager.getInstance()
                    .getDevice();
        } else if (fragment instanceof ExpectedDateFragment) {
            pregnancyInfo = ((ExpectedDateFragment) fragment).saveData();
        }
    }

    /**
     * @param isHealthInfoSynced 0. 本地没有同步 1. 服务器同步
     */
    private void updateFullPreferences(int isHealthInfoSynced) {
        // 需要存入的preference： mensesLen, periodLen, lastPeriodDate, birthday,
        // healthConditions, conditionOther（没值的话不替换原先值）,
        // methodsOfConceive, ttcOther, device, isStateSynced 等。
        ArrayList<String> strings = new ArrayList<String>();
        // Keys for strings, one per value at the same index.
        ArrayList<String> strings2 = new ArrayList<String>();

        //经期长度非法值不存入
        if (mensesLen > 0) {
            strings2.add("mensesLen");
            strings.add(String.valueOf(mensesLen));
        }

        strings2.add("periodLen");
        strings.add(String.valueOf(UserInfoManager.getInstance()
                .getPeriodMinLen()));
        strings2.add("shecare_period_len_max");
        strings.add(String.valueOf(UserInfoManager.getInstance()
                .getPeriodMaxLen()));
        if (!TextUtils.isEmpty(lastPeriodDate)) {
            strings2.add("lastPeriodDate");
            strings.add(lastPeriodDate);
        }
        if (!TextUtils.isEmpty(birthday)) {
            strings2.add("birthday");
            strings.add(birthday);
        }
        if (height > 0) {
            strings2.add("user_height");
            strings.add(height + "");
        }
        // The free-text conditions are written only when at least one condition bit is set; with
        // healthConditions 0, any conditionOther text is not written.
        if (healthConditions > 0) {
            strings2.add("healthConditions");
            strings.add(healthConditions + "");
            if (!TextUtils.isEmpty(conditionOther)) {
                strings2.add("conditionOther");
                strings.add(conditionOther);
            }
            if (!TextUtils.isEmpty(conditionOtherHusband)) {
                strings2.add("conditionOtherHusband");
                strings.add(conditionOtherHusband);
            }
        }
        // In the same way, the free-text method is written only when conceiveMethods is above 0.
        if (conceiveMethods > 0) {
            strings2.add("methodsOfConceive");
            strings.add(conceiveMethods + "");
            if (!TextUtils.isEmpty(ttcOther)) {
                strings2.add("methodsOfConceiveOther");
                strings.add(ttcOther);
            }
        }
        // Turns a null or empty device into "", so the always-written device key gets a non-null
        // value.
        if (TextUtils.isEmpty(device)) {
            device = "";
        }
        strings2.add("device");
        strings.add(device);
        if (!TextUtils.isEmpty(conceiveTime)) { // 怀孕的时间
            strings2.add("user_conceive_time");
            strings.add(conceiveTime);
        }

        strings2.add("mensesType");
        strings.add(String.valueOf(UserInfoManager.getInstance().getMensType()));

        strings2.add("state");
        strings.add(String.valueOf(status));
        strings2.add("pregAlStatus");
        strings.add(String.valueOf(UserInfoManager.getInstance()
                .getPregAlStatus()));

        // 标记健康信息是否传送过。
        strings2.add("isStateSynced");
        strings.add(String.valueOf(isHealthInfoSynced));

        strings2.add("algorithmVersion");
        strings.add(String.valueOf(4));

        strings2.add("app_language");
        strings.add(MultiLanguageUtil.getLanguage());

        strings2.add("isNewFam");
        strings.add(String.valueOf(UserInfoManager.getInstance()
                .isNewFam() ? 1 : 0));

        // The same flag is also written to the isHealthInfoSynced column alongside the key list.
        dbManager.updateUserPrefList(UserInfoManager.getInstance()
                .getUserName(), strings2, strings, "isHealthInfoSynced", isHealthInfoSynced);
    }

    /**
     * @param isHealthInfoSynced 0. 本地没有同步 1. 服务器同步
     */
    private void updatePartialPreferences(int isHealthInfoSynced) {
        // 只存入经期长度 mensesLen
        ArrayList<String> strings = new ArrayList<String>();
        ArrayList<String> strings2 = new ArrayList<String>();
        if (mensesLen > 0) {
            strings2.add("mensesLen");
            strings.add(String.valueOf(mensesLen));
        }
        dbManager.updateUserPrefList(UserInfoManager.getInstance()
                .getUserName(), strings2, strings, "isHealthInfoSynced", isHealthInfoSynced);
    }

    // 通过 EventBus 发送健康信息消息
    private void postHealthInfoMsg(int action) {
        HealthInfoMsg healthInfoMsg = new HealthInfoMsg();
        healthInfoMsg.setRespCode(action);
        EventBus.getDefault()
                .post(healthInfoMsg);
    }

    /**
     * Each of the three click overloads reports the chosen channel and then calls finishGuide; the
     * doctor overload also reports the doctor's id and name.
     */
    private void showChannelDialog() {
        new ChannelActionSheetDialog(BeiyunUserDataActivity.this).builder()
                .setEvent(new ChannelActionSheetDialog.ItemClickListener() {
                    @Override
                    public void clickItem(int which) {
                        UserInfoResolve.submitRegisterChannelData(which, "");
                        finishGuide();
                    }

                    @Override
                    public void clickItem(int which, String desc) {
                        UserInfoResolve.submitRegisterChannelData(which, desc);
                        finishGuide();
                    }

                    @Override
                    public void clickItem(int which, String doctorId, String doctorName) {
                        UserInfoResolve.submitRegisterChannelData(which, "");
                        UserInfoResolve.submitRegisterChannelDoctorData(doctorId, doctorName);
                        finishGuide();
                    }
                })
                .show();
    }

    /**
     * Covers the pager with the exchange panel and hides progress and Next; while exchangeShowing
     * is set, back presses defer to exchangeVipFragment.canBack.
     */
    private void showExchangeVip() {
        exchangeShowing = true;
        findViewById(R.id.exchange_vip_content).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().show(exchangeVipFragment)
                .commit();
        exchangeVipFragment.setUserVisibleHint(true);
        viewPager.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }

    /**
     * The view type is set before the show transaction so the fragment shows that type when it
     * appears.
     */
    private void showStartFragment(int type) {
        startFragment.setViewType(type);
        getSupportFragmentManager().beginTransaction().show(startFragment)
                .commit();
        startFragment.setUserVisibleHint(true);
    }

    /**
     * @param tabName: "successExchange", "kefuExchange" or "skipExchange"
     */
    private void onExchangeResult(String tabName) {
        exchangeSuccess = "successExchange".equals(tabName) || "kefuExchange".equals(tabName);
        /** 兑换成功则追加 TtcFragment,否则移除 */
        if (exchangeSuccess && !(fragments.get(fragments.size() - 1) instanceof TtcFragment)) {
            fragments.add(new TtcFragment(fragmentListener));
        } else if (!exchangeSuccess && fragments.get(fragments.size() - 1) instanceof TtcFragment) {
            fragments.remove(fragments.size() - 1);
        }

        // Needed because the adapter shares this list; getItemPosition then drops a removed
        // TtcFragment.
        viewPager.getAdapter().notifyDataSetChanged();
        // The dots are rebuilt after the list change so their count matches the new page count.
        rebuildProgressDots();

        exchangeShowing = false;
        getSupportFragmentManager().beginTransaction().hide(exchangeVipFragment)
                .commit();
        exchangeVipFragment.setUserVisibleHint(false);
        findViewById(R.id.exchange_vip_content).setVisibility(View.GONE);
        if (exchangeSuccess) {
            showStartFragment(0);
            // The progress bar stays invisible while the intro overlay types 0 and 1 are shown.
            progressLayout.setVisibility(View.INVISIBLE);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
        }
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setCurrentItem(0);
        nextButton.setText(getString(R.string.next));
        nextButton.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after initView because it uses viewPager, progressLayout and nextButton. It builds
     * the page list for status 1, status 3 or any other status, attaches the adapter and page
     * listener, and sets up the first screen.
     */
    private void initData() {
        dbManager = DbProvider.getInstance(App.getInstance())
                .getDBManager();
        dots = new ArrayList<>();
        viewPager.setNoScroll(true);
        fragments = new ArrayList<>();
        if (status == 1) {
            fragments.add(new CycleFragment(fragmentListener));
            fragments.add(new PeriodFragment(fragmentListener));
            fragments.add(new BirthdayFragment(fragmentListener, status));
            fragments.add(new ConditionsFragment(fragmentListener));
        } else if (status == 3) {
            // 预计孕期的完成页面
            fragments.add(new BirthdayFragment(fragmentListener, status));
            fragments.add(new ExpectedDateFragment(fragmentListener));
        } else {
            fragments.add(new BirthdayFragment(fragmentListener, status));
            fragments.add(new ConceiveFragment(fragmentListener));
            fragments.add(new CycleFragment(fragmentListener));
            fragments.add(new PeriodFragment(fragmentListener));
            fragments.add(new ConditionsFragment(fragmentListener));
        }
        // An offscreen limit equal to the page count keeps the built pages loaded while the user
        // moves back and forth.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                if (status == 0) {
                    // In status 0, every page but the last shows "next" and the last shows
                    // "complete".
                    nextButton.setText(getString(position < fragments.size() - 1 ? R.string.next : R.string.complete));
                }
                if (status == 3) {
                    RelativeLayout.LayoutParams layoutParam = (android.widget.RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                    // In status 3, only the last page loses the rule that places the pager below
                    // the progress bar.
                    if (position < fragments.size() - 1) {
                        layoutParam.addRule(RelativeLayout.BELOW, R.id.beiyun_user_steps_progress);
                    } else {
                        layoutParam.removeRule(RelativeLayout.BELOW);
                    }
                } else if (status == 0) {
                    // Overlay types 0 and 1 are the intro steps, which keep the progress bar
                    // invisible.
                    if (startFragment.getViewType() >= 0 && startFragment.getViewType() <= 1) {
                        progressLayout.setVisibility(View.INVISIBLE);
                    } else {
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Segments up to and including the position are highlighted: for example, position
                // 2 of 5 fills segments 0 to 2 and leaves 3 and 4 gray.
                for (int i = 0; i < dots.size(); i++) {
                    if (i <= position) {
                        dots.get(i)
                                .setBackground(getResources().getDrawable(R.drawable.beiyun_user_data_progress));
                    } else {
                        dots.get(i)
                                .setBackground(getResources().getDrawable(R.drawable.beiyun_user_data_progress_gray));
                    }
                }
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // For status 0 the dots are built in onExchangeResult, once the final page count is known.
        if (status != 0) {
            rebuildProgressDots();
        }

        if (status == 0) {
            startFragment = new StartFragment(fragmentListener);
            exchangeVipFragment = new ExchangeVipFragment(fragmentListener);
            // The start fragment is added hidden, and the exchange panel is added in the same
            // transaction before showExchangeVip reveals it.
            getSupportFragmentManager().beginTransaction().add(R.id.guide_content, startFragment)
                    .hide(startFragment)
                    .add(R.id.exchange_vip_content, exchangeVipFragment)
                    .commit();
            showExchangeVip();
        } else if (status == 1) {
            progressLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        } else if (status == 3) {
            progressLayout.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the views and installs the Next handler, which is the main state machine for page
     * changes, overlay steps and the final save.
     */
    private void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                onBackPressed();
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
        progressLayout = (LinearLayout) findViewById(R.id.beiyun_user_steps_progress);
        viewPager = (NoScrollViewPager) findViewById(R.id.beiyun_user_viewpager);
        nextButton = (Button) findViewById(R.id.beiyun_user_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first against double taps; each early return re-enables it itself, and
                // the save paths re-enable it through dismissProgressDialog.
                nextButton.setEnabled(false);
                if (status == 0 && exchangeSuccess) {
                    // Overlay visible: type 0 moves on to type 1, type 12 or above saves, and type
                    // 1 hides the overlay and stays on the page. Types 2 to 11 hide the overlay
                    // and fall through to the page advance below without saving the page again,
                    // because it was already saved when the overlay was shown.
                    if (!startFragment.isHidden()) {
                        int type = startFragment.getViewType();
                        if (type == 0) {
                            hideStartFragment();
                            showStartFragment(1);
                            nextButton.setEnabled(true);
                            return;
                        } else if (type >= 12) {
                            saveRegisterInfo();
                            return;
                        } else if (type == 1) {
                            hideStartFragment();
                            nextButton.setText(getString(R.string.next));
                            nextButton.setEnabled(true);
                            progressLayout.setVisibility(View.VISIBLE);
                            return;
                        } else if (type > 1) {
                            hideStartFragment();
                            nextButton.setText(getString(R.string.next));
                        }
                    } else {
                        // Overlay hidden: save the page, then show any resolved step as an
                        // overlay; -1 falls through to a normal page advance.
                        saveCurrentPage();
                        int nextStep = resolveNextStep();
                        if (nextStep >= 12) {
                            showStartFragment(nextStep);
                            nextButton.setText(getString(R.string.next));
                            nextButton.setEnabled(true);
                            return;
                        } else if (nextStep >= 0) {
                            showStartFragment(nextStep);
                            nextButton.setEnabled(true);
                            return;
                        }
                    }
                } else {
                    // With status not 0, or with no successful exchange, no overlay runs and the
                    // page is simply saved.
                    saveCurrentPage();
                }

                // On the last page, Next saves the whole registration instead of turning the page.
                if (currentPage < fragments.size() - 1) {
                    // 翻页会同步更新 currentPage,这里先记下目标页
                    int nextPage = currentPage + 1;
                    viewPager.setCurrentItem(nextPage);
                    if (nextPage < fragments.size() - 1) {
                        nextButton.setText(getString(R.string.next));
                    } else {
                        nextButton.setText(getString(R.string.complete));
                    }
                } else {
                    saveRegisterInfo();
                }
            }
        });
    }

    /**
     * Zero width with weight 1 makes the segments share the row evenly; each is 4dp high with 4dp
     * side margins and gets a generated id.
     */
    public View addDot(LinearLayout linearLayout, Drawable background) {
        View view = new View(this);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(0, DensityUtils.dip2px(this, 4.0F));
        params.weight = 1;
        params.setMargins(DensityUtils.dip2px(this, 4.0F), 0, DensityUtils.dip2px(this, 4.0F), 0);
        view.setLayoutParams(params);
        view.setBackground(background);
        view.setId(View.generateViewId());
        linearLayout.addView(view);
        return view;
    }

    /**
     * 订阅接收接受广播处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealHealthInfoMsg(HealthInfoMsg healthInfoMsg) {
        switch (healthInfoMsg.getRespCode()) {
            case 500:
                Toast.makeText(getApplicationContext(), R.string.save_fail, Toast.LENGTH_SHORT)
                        .show();
                break;
            case 1:
                Toast.makeText(getApplicationContext(), R.string.stats_fail, Toast.LENGTH_SHORT)
                        .show();
                break;
            case 4:
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.upload_failed, Toast.LENGTH_SHORT)
                        .show();
                break;
            case 3:
                // For status 1, status 3 and any other status, code 3 leads to the channel dialog,
                // the pregnancy-info save or the loading screen; onPreSuccess keeps the dialog
                // until its own request returns.
                if (status == 1) {
                    dismissProgressDialog();
                    showChannelDialog();
                } else if (status == 3) {
                    onPreSuccess(1);
                } else {
                    dismissProgressDialog();
                    goToLoading();
                }
                // The global status is set after the branch has already read the local status.
                UserInfoManager.getInstance().setStatus(status);
                break;
            case 2:
                onTaskSuccess();
                break;
            default:
                break;
        }
    }

    /**
     * Every dismissal re-enables Next, which is how the async save and refresh paths unlock the
     * button.
     */
    @Override
    public void dismissProgressDialog() {
        super.dismissProgressDialog();
        nextButton.setEnabled(true);
    }

    /**
     * Ignored while a refresh runs. The exchange panel closes the activity only if it allows it.
     * An active overlay past page 0, or of type above 1, is hidden. Otherwise the pager goes back
     * one page unless ExpectedDateFragment refuses. On page 0, status 0 returns to the exchange
     * panel and other statuses finish.
     */
    @Override
    public void onBackPressed() {
        if (!refreshing) {
            if (exchangeShowing) {
                if (exchangeVipFragment.canBack()) {
                    finish();
                }
            } else {
                // startFragment exists only in status 0, so the null check covers the other flows.
                if (startFragment != null && !startFragment.isHidden() && (currentPage > 0 || startFragment.getViewType() > 1)) {
                    hideStartFragment();
                    progressLayout.setVisibility(View.VISIBLE);
                } else {
                    if (currentPage > 0) {
                        Fragment fragment = fragments.get(currentPage);
                        if (fragment instanceof ExpectedDateFragment && !((ExpectedDateFragment) fragment).canBack()) {
                        } else {
                            viewPager.setCurrentItem(currentPage - 1);
                            nextButton.setVisibility(View.VISIBLE);
                            nextButton.setEnabled(true);
                        }
                    } else {
                        if (status == 0) {
                            hideStartFragment();
                            showExchangeVip();
                        } else {
                            finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * status is read before initView and initData because both branch on it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = getIntent().getIntExtra("status", 0);
        setContentView(R.layout.activity_beiyun_user_data);
        initView();
        initData();
    }

    /**
     * Uses reflection to clear the final modifier on NumberPicker's SELECTOR_WHEEL_ITEM_COUNT and
     * set the static field to 3; any Throwable is printed and ignored, so destruction is not
     * interrupted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 通过反射改变常量的值
        try {
            Field selectorWheelItemCount = NumberPicker.class.getField("SELECTOR_WHEEL_ITEM_COUNT"); // 显示的行数,这里取3
            selectorWheelItemCount.setAccessible(true);
            Field field = Field.class.getDeclaredField("modifiers");
            field.setAccessible(true);
            field.setInt(selectorWheelItemCount, selectorWheelItemCount.getModifiers() & ~Modifier.FINAL);
            selectorWheelItemCount.set(null, 3);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Acts only in status 0 while the exchange panel shows and no refresh is running, and only for
     * the three exchange tab names. It refreshes the user status and then applies the result; on
     * error the panel stays and a retry toast appears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChangeTab(ChangeTabEvent event) {
        String tabName = event.getTabName();
        if (status == 0 && exchangeShowing && !refreshing && ("skipExchange".equals(tabName) || "kefuExchange".equals(tabName) || "successExchange".equals(tabName))) {
            // Set before the request so further events and back presses are ignored until a
            // callback clears it.
            refreshing = true;
            showProgressDialog();
            disposables.add(UserInfoResolve.refreshUserStatus()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(stateMsg -> {
                        refreshing = false;
                        dismissProgressDialog();
                        onExchangeResult(tabName);
                    }, throwable -> {
                        refreshing = false;
                        dismissProgressDialog();
                        Logger.i("出现异常:" + throwable.getMessage());
                        ToastUtils2.show(BeiyunUserDataActivity.this.getApplicationContext(), BeiyunUserDataActivity.this.getString(R.string.operate_fail_please_later_retry));
                    }));
        }
    }

    /**
     * Completion for status 3. It records the old status and sets the new one, saves the pregnancy
     * info locally as unsynced, then uploads the expected dates. Once the upload returns, whatever
     * its Boolean value, it resets three week flags, posts ChooseStateMsg(new, old) and opens the
     * channel dialog; an error goes to showPreError. Nothing happens while pregnancyInfo is null.
     */
    public void onPreSuccess(int isMessageSynced) {
        if (pregnancyInfo != null) {
            // 记录更新前的状态
            int oldState = UserInfoManager.getInstance().getStatus();
            // 更新当前的状态
            UserInfoManager.getInstance().setStatus(status);

            pregnancyInfo.getLastMensStart();
            pregnancyInfo.setIsSynced(0);

            // 保存的同时,调用接口,进行同步
            PregnancyInfoRepository.savePregnancyInfo(pregnancyInfo);

            ShecareServerHelper.saveExpectedDateInfo(BeiyunUserDataActivity.this, pregnancyInfo.getPregStart(), pregnancyInfo.getPregEnd(), UserInfoManager.getInstance().getPregAlStatus(), isMessageSynced)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxConsumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            dismissProgressDialog();
                            // 重置标签
                            UserInfoManager.getInstance()
                                    .editUserPreferences()
                                    .put("pregnancy_week_activity_8_11", false)
                                    .put("pregnancy_week_activity_12_15", false)
                                    .put("pregnancy_week_activity_16_27", false)
                                    .apply();
                            EventBus.getDefault()
                                    .post(new ChooseStateMsg(UserInfoManager.getInstance().getStatus(), oldState));
                            showChannelDialog();
                        }
                    }, new RxConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.i("出现异常:" + throwable.getMessage());
                            showPreError(0);
                        }
                    });
        }
    }

    /**
     * Stores taskIDs "1,2,3" with isDataDownloaded 1 for the current user, then posts code 5,
     * which dealHealthInfoMsg handles through its default branch.
     */
    public void onTaskSuccess() {
        HealthInfoMsg healthInfoMsg = new HealthInfoMsg();
        // update sync state
        dbManager.updateUserPreference(UserInfoManager.getInstance()
                .getUserName(), "taskIDs", "1,2,3", "isDataDownloaded", 1);
        healthInfoMsg.setRespCode(5);
        Logger.i("update task ids onResponse success!");
        EventBus.getDefault()
                .post(healthInfoMsg);
    }

    /**
     * Hides the dialog, which re-enables Next, and shows a fixed save-failure toast.
     */
    public void showPreError(int message) {
        dismissProgressDialog();
        ToastUtils2.show(getApplicationContext(), getString(R.string.save_info_fail));
    }

    /**
     * Holds the activity's page list by reference, so changes to it show after
     * notifyDataSetChanged.
     */
    public static class PagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;

        public PagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Returns the fragment's current index, or POSITION_NONE once it has left the list, so a
         * removed TtcFragment is dropped while the other pages keep their positions.
         */
        @Override
        public int getItemPosition(Object object) {
            int position = fragments.indexOf(object);
            if (position >= 0) {
                return position;
            } else {
                return POSITION_NONE;
            }
        }
    }
}
