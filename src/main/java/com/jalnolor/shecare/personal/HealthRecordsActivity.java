/*
 * Shows a user's health profile as a list of rows and lets each row be edited. The profile covers
 * cycle lengths, birthday, height, weight with a derived BMI, partner health conditions,
 * conception methods and a memo, all read from the AppSessionState singleton. Each dialog edit
 * that differs from the stored value updates the row text, the session state and the local
 * user-preference table through RecordDao2, then calls syncUserInfo to push the profile to the
 * server. Wife and husband conditions share one integer bitmask, with each side's value array
 * naming its own bit positions. A second chain runs through EventBus messages: a status-sync
 * message saves the user status, its success saves the task ids, and task success opens the
 * loading screen. onCreate loads the fields before binding listeners because the dialogs are
 * seeded from them.
 */
package com.jalnolor.shecare.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.base.utils.ResultCode;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.HealthRecordsItemView;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.HealthRecordsDialog;
import com.jalnolor.shecare.common.eventbusmsg.HealthInfoMsg;
import com.jalnolor.shecare.http.model.AllTaskInfo;
import com.jalnolor.shecare.http.postreq.HealthWeigthEntity;
import com.jalnolor.shecare.http.postreq.TaskReq;
import com.jalnolor.shecare.http.postreq.UserStatusReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.contract.AllTaskContract;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.utils.PaperRatioUtils;

import app.db.RecordDao2;
import reactive.RxConsumer;
import contract.TaskContract;
import contract.UserStatusContract;
import date.DateUtils2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import presenter.TaskPresenterImpl;
import presenter.UserStatusPresenterImpl;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人健康记录
 */
@Route(path = "/app/health/record")
public class HealthRecordsActivity extends BaseActivity implements TaskContract.TaskView,
        UserStatusContract.UserStatusView, AllTaskContract.View2 {

    /**
     * Response codes carried in HealthInfoMsg and switched on in dealHealthInfoMsg; being static
     * final makes them compile-time constants, which the case labels require. The code 500 is
     * handled there as a literal.
     */
    private static final int statsFailCode = 1;
    private static final int saveSuccessCode = 2;
    private static final int statusSyncCode = 3;
    private static final int uploadFailCode = 4;
    private static final int taskSuccessCode = 5;
    private static final int taskFailCode = 6;

    private TopBar topBar;
    private HealthRecordsItemView menstrualPeriodsItem;//经期天数
    private HealthRecordsItemView menstrualCycleItem;//经期间隔
    private HealthRecordsItemView birthdayItem;//生日
    private HealthRecordsItemView heightItem;//身高
    private HealthRecordsItemView weightItem;//体重
    private TextView bmiTitleView;
    private TextView bmiContentView;

    private HealthRecordsItemView conditionsWifeItem;//女方健康状况多选
    private HealthRecordsItemView conditionsHusbandItem;//男方健康状况多选
    private HealthRecordsItemView ttcItem;//方式多选
    private HealthRecordsItemView memoItem;//备注

    /**
     * Display labels for the wife's conditions; entry i pairs with bit position
     * conditionsWifeValues[i], and this array's order is the order the selected labels are joined
     * in. The entry at length - 2 (R.string.other) is the free-text slot.
     */
    private int[] conditionsWifeLabels = {R.string.personal_health_pocos, R.string.personal_health_oligo, R.string.personal_health_phase,
            R.string.personal_health_aging, R.string.personal_health_tubes, R.string.personal_health_endom, R.string.personal_health_misca,
            R.string.personal_health_mens, R.string.personal_health_follicle_bad, R.string.personal_health_gong_han,
            R.string.personal_health_amh_low, R.string.personal_health_jzx, R.string.personal_health_fkyz, R.string.personal_health_normal,
            R.string.other, R.string.no_understand};

    /**
     * Bit positions in the shared conditions mask for each wife label; together they cover 0 to 16
     * except 11, which belongs to the husband, so the two sides never overlap. Example: label
     * index 13 (personal_health_normal) is bit 7, value 128.
     */
    private int[] conditionsWifeValues = {0, 1, 2, 3, 4, 5, 6, 10, 12, 13, 14, 15, 16, 7, 8, 9};

    /**
     * Husband labels paired by index with conditionsHusbandValues; index 3 (R.string.other) is the
     * slot that husbandConditionsText swaps for the stored husband free text.
     */
    private int[] conditionsHusbandLabels = {R.string.personal_health_sperm, R.string.personal_health_sexual, R.string.personal_health_normal,
            R.string.other, R.string.no_understand};

    /**
     * Husband positions 11 and 17 to 20 in the same mask the wife uses; selecting
     * personal_health_sexual, for example, sets bit 17, value 131072.
     */
    private int[] conditionsHusbandValues = {11, 17, 18, 19, 20};

    /**
     * Conception-method labels paired by index with ttcValues; the last entry, R.string.other, is
     * the free-text slot in ttcText.
     */
    private int[] ttcLabels = {R.string.ovu_bbt, R.string.personal_health_ovula, R.string.personal_health_mucust, R.string.personal_health_ovarian,
            R.string.personal_health_ivf, R.string.personal_health_artificial, R.string.none, R.string.other};

    /**
     * Bit positions 0 to 7 of the ttc mask; the order differs from the positions, so "none" at
     * index 6 is bit 7 and "other" at index 7 is bit 6.
     */
    private int[] ttcValues = {0, 1, 2, 3, 4, 7, 5, 6};

    /**
     * The last single-value dialog built; the save callbacks read the picked number back through
     * this field, so opening another dialog replaces what they read.
     */
    private HealthRecordsDialog healthDialog;

    /**
     * Set in onCreate before listeners are bound, since every save path writes through it.
     */
    private RecordDao2 dbManager;

    /**
     * Sent as the fromFlag extra when LoadingMainActivity is opened after the task ids are saved.
     */
    public static final int ACTIVITY_FROM_HEALTHINFOACTIVITY = 9;
    public static final int MYINFO_INTO = 106;
    public static final int REGISTER_INTO = 107;
    /**
     * Mirrored from the session by refreshFields and overwritten by dialog saves; the io-thread
     * runnables read these values when they run, not when they are scheduled.
     */
    private int menstrualDays;
    private int periodMinLength;
    private int periodMaxLength;
    private String birthday;
    /**
     * Raw stored weight, which may be a JSON object or a plain number; formatWeight turns it into
     * row text.
     */
    private String weight;
    /**
     * Stored height; refreshBmi treats values above 3 as centimetres.
     */
    private int height;

    /**
     * Height just picked in the dialog, compared with the session before it is copied into height.
     */
    private int newHeight;

    /**
     * Read once in onCreate and written back as is by saveCycleToServer together with the menses
     * length.
     */
    private String lastPeriodDate;
    /**
     * Bits follow ttcValues and are rebuilt on save by applyConditionBits.
     */
    private int ttc;//位掩码
    /**
     * Shared by the wife and husband rows and persisted as one healthConditions value.
     */
    private int conditions;//位掩码

    /**
     * Request codes for the weight route and the memo screen; onActivityResult tells the two
     * results apart by them.
     */
    public static int YOURWEIGHT = 0x3E9;
    public static int YOURMEMO = 0x3EA;

    /**
     * Computes BMI as weight divided by the square of height in metres. The guard reads height and
     * the session weight, but the number itself is parsed from the weight row's text, taking what
     * precedes the first space. Example: height 165 becomes 1.65, and a row of "55 kg" gives w =
     * 55, so bmi = 55 / 2.7225 ≈ 20.2 before PaperRatioUtils formats it. An empty row leaves w at
     * 0, giving 0.
     */
    private void refreshBmi() {
        if (height <= 0 || TextUtils.isEmpty(AppSessionState.getInstance().getWeight()) || "0".equals(AppSessionState.getInstance().getWeight())) {
            bmiContentView.setText(getString(R.string.undone));
        } else {
            double h = height;
            // Values above 3 are taken as centimetres and scaled; 3 or less is used as metres
            // directly.
            if (h > 3) {
                h = h / 100;
            }
            String weightContent = weightItem.getTextContent();
            double w = 0;
            if (!TextUtils.isEmpty(weightContent)) {
                w = Double.parseDouble(weightContent.split(" ")[0]);
            }
            double bmi = w / Math.pow(h, 2);
            bmiContentView.setText(PaperRatioUtils.formatRatioStr(bmi));
        }
    }

    /**
     * Packs values 0 to 7 into an 8-bit mask with value v at bit v; other values are dropped,
     * duplicates set the same bit once, and a null or empty list gives 0. Example: [0, 3, 7] gives
     * 1 + 8 + 128 = 137.
     */
    private int listToBits(List<Integer> list) {
        int bit0 = 0;
        int bit1 = 0;
        int bit2 = 0;
        int bit3 = 0;
        int bit4 = 0;
        int bit5 = 0;
        int bit6 = 0;
        int bit7 = 0;

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                int v = list.get(i);
                if (v == 0) {
                    bit0 = 1;
                } else if (v == 1) {
                    bit1 = 1;
                } else if (v == 2) {
                    bit2 = 1;
                } else if (v == 3) {
                    bit3 = 1;
                } else if (v == 4) {
                    bit4 = 1;
                } else if (v == 5) {
                    bit5 = 1;
                } else if (v == 6) {
                    bit6 = 1;
                } else if (v == 7) {
                    bit7 = 1;
                }
            }
        }
        // Each flag is 0 or 1, so shifting it by its index puts value v at bit v.
        return bit0 | (bit1 << 1) | (bit2 << 2) | (bit3 << 3) | (bit4 << 4) | (bit5 << 5) | (bit6 << 6) | (bit7 << 7);
    }

    /**
     * Joins the labels of the set bits with commas, walking the label array so the text follows
     * label order, not bit order. Example: mask 129 (bits 0 and 7) joins the labels at index 0 and
     * 13. The i < values.length check keeps a longer label array from reading past the values.
     */
    private String wifeConditionsText(int bitmask, int[] wifeLabels, int[] wifeValues) {
        StringBuffer sBuffer = new StringBuffer();
        int healthLabelLen = wifeLabels.length;
        int otherIndex = healthLabelLen - 2;
        if (bitmask == 0) {
            sBuffer.append(getString(R.string.undone));
        } else {
            for (int i = 0; i < wifeLabels.length; i++) {
                if (i < wifeValues.length) {
                    if (BitUtils.getBit(bitmask, wifeValues[i])) {
                        if (!TextUtils.isEmpty(sBuffer)) {
                            sBuffer.append(",");
                        }
                        // For the wife labels otherIndex is 16 - 2 = 14, the R.string.other entry
                        // at bit 8; the stored free text replaces that label only when it is not
                        // empty.
                        if (i == otherIndex && !TextUtils.isEmpty(AppSessionState.getInstance().getConditionOther())
                                ) {
                            sBuffer.append(AppSessionState.getInstance()
                                    .getConditionOther());
                        } else {
                            sBuffer.append(getString(wifeLabels[i]));
                        }
                    }
                }
            }
        }
        // Catches a nonzero mask in which none of these positions is set, such as 2048 holding
        // only husband bit 11, which otherwise would leave the text empty.
        if (sBuffer.length() == 0) {
            sBuffer.append(getString(R.string.undone));
        }
        return sBuffer.toString();
    }

    /**
     * Same walk as wifeConditionsText over the husband positions; otherIndex is 5 - 2 = 3, bit 19,
     * and takes the husband free text when present. A mask holding only wife bits, such as 129,
     * ends in the undone string.
     */
    private String husbandConditionsText(int bitmask, int[] husbandLabels, int[] husbandValues) {
        StringBuffer sBuffer = new StringBuffer();
        int healthLabelLen = husbandLabels.length;
        int otherIndex = healthLabelLen - 2;
        if (bitmask == 0) {
            sBuffer.append(getString(R.string.undone));
        } else {
            for (int i = 0; i < husbandLabels.length; i++) {
                if (i < husbandValues.length) {
                    if (BitUtils.getBit(bitmask, husbandValues[i])) {
                        if (!TextUtils.isEmpty(sBuffer)) {
                            sBuffer.append(",");
                        }
                        if (i == otherIndex && !TextUtils
                                .isEmpty(AppSessionState.getInstance().getConditionOtherHusband())) {
                            sBuffer.append(AppSessionState.getInstance().getConditionOtherHusband());
                        } else {
                            sBuffer.append(getString(husbandLabels[i]));
                        }
                    }
                }
            }
        }
        if (sBuffer.length() == 0) {
            sBuffer.append(getString(R.string.undone));
        }
        return sBuffer.toString();
    }


    /**
     * Runs once the task ids are saved: closes the progress dialog, opens LoadingMainActivity
     * tagged with ACTIVITY_FROM_HEALTHINFOACTIVITY, then stores the current user name under both
     * userName and history_userName. finish is not called here.
     */
    private void finishSyncAndOpenLoading() {
        dismissProgressDialog();
        Intent intent = new Intent(HealthRecordsActivity.this, LoadingMainActivity.class);
        intent.putExtra("fromFlag", ACTIVITY_FROM_HEALTHINFOACTIVITY);
        startActivity(intent);
        AppSessionState.getInstance().saveUserPreference("userName", AppSessionState.getInstance().getUserName());
        AppSessionState.getInstance()
                .saveUserPreference("history_userName", AppSessionState.getInstance().getUserName());
    }

    /**
     * 方便UI UX显示Item内容
     */
    private String nonBlankOrSpace(String str) {
        // Null counts as empty too, because TextUtils.isEmpty treats it so.
        if (!TextUtils.isEmpty(str)) return str;
        return " ";
    }

    /**
     * Turns the stored weight into "value unit" row text: Gson fills HealthWeigthEntity and its
     * two getters are joined with a space. Any failure, including a plain number such as "55" that
     * is not a JSON object, falls back to the bracket-stripped input plus " kg", giving "55 kg".
     * Callers pass only values that are non-empty and not "0".
     */
    private String formatWeight(String weightContent) {
        try {
            // Removes every [ and ] anywhere in the string, so a one-element JSON array parses as
            // a single object.
            weightContent = weightContent.replaceAll("[\\[\\]]", "");
            Gson gson = new Gson();
            HealthWeigthEntity healthWeigthEntity = gson.fromJson(weightContent, HealthWeigthEntity.class);
            return healthWeigthEntity.getW() + " " + healthWeigthEntity.getU();
        } catch (Exception e) {
            e.printStackTrace();
            return weightContent + " kg";
        }
    }

    /**
     * Like the condition texts but for the ttc mask; the free-text slot is the last label (index
     * 7, bit 6), filled from the session's ttc other text when present. A mask of 128 (bit 7)
     * alone lists only the "none" label.
     */
    private String ttcText(int bitmask, int[] ttcLabels, int[] ttcValues) {
        StringBuffer sBuffer = new StringBuffer();
        int healthLabelLen = ttcLabels.length;
        int otherIndex = healthLabelLen - 1;
        if (bitmask == 0) {
            sBuffer.append(getString(R.string.undone));
        } else {
            for (int i = 0; i < ttcLabels.length; i++) {
                if (i < ttcValues.length) {
                    if (BitUtils.getBit(bitmask, ttcValues[i])) {
                        if (!TextUtils.isEmpty(sBuffer)) {
                            sBuffer.append(",");
                        }
                        if (i == otherIndex && !TextUtils.isEmpty(AppSessionState.getInstance().getTtcOther())) {
                            sBuffer.append(AppSessionState.getInstance().getTtcOther());
                        } else {
                            sBuffer.append(getString(ttcLabels[i]));
                        }
                    }
                }
            }
        }
        if (sBuffer.length() == 0) {
            sBuffer.append(getString(R.string.undone));
        }
        return sBuffer.toString();
    }

    /**
     * Sets or clears only the bit positions listed in values and keeps every other bit of bits.
     * Example: bits = 2048 (bit 11) with the wife values and list [0, 7] gives 2048 + 1 + 128 =
     * 2177. Entries in list that are not in values are ignored. An empty list clears only the
     * bits in values. A null list returns 0, which clears all bits, not just those in values.
     */
    private int applyConditionBits(int bits, int[] wifeValues, List<Integer> list) {
        int rtnValue = bits;
        if (list != null) {
            for (int i = 0; i < wifeValues.length; i++) {
                int cur_bit = wifeValues[i];
                if (list.contains(cur_bit)) {
                    rtnValue = BitUtils.convertBitToOne(rtnValue, cur_bit);
                } else {
                    rtnValue = BitUtils.convertBitToZero(rtnValue, cur_bit);
                }
            }
            return rtnValue;
        }
        return 0;
    }

    /**
     * Reloads the per-day output list for the current user into memory through the DAO;
     * dealHealthInfoMsg runs it after a status sync or an upload failure.
     */
    private void initDayUnitOutputs() {
        dbManager.initDayUnitDSOutputsList2Memory(AppSessionState.getInstance().getUserName());
    }

    /**
     * Copies each profile value from the session into its row and into the matching field, showing
     * the undone string where the value is 0 or empty. Fields behind an undone row keep their
     * defaults, so the menses dialog then opens at 0 days. Must run after initView, which binds
     * the views, and before bindListeners, whose dialogs start from these fields.
     */
    private void refreshFields() {
        int mensType = AppSessionState.getInstance().getMensType();
        //经期天数
        if (AppSessionState.getInstance().getMensesLen() == 0) {
            menstrualPeriodsItem.setTextContent(getString(R.string.undone));
        } else {
            menstrualDays = AppSessionState.getInstance().getMemory_preference_mensesLen();
            menstrualPeriodsItem.setTextContent(menstrualDays + getResources().getString(R.string.health_day));
        }
        //经期周期
        if (AppSessionState.getInstance().getPeriodLen() == 0) {
            menstrualCycleItem.setTextContent(getString(R.string.undone));
        } else {
            periodMinLength = AppSessionState.getInstance().getPeriodMinLen();
            periodMaxLength = AppSessionState.getInstance().getPeriodMaxLen();
            // Type 0 shows only the minimum; any other type shows "min-max" when max exceeds min,
            // otherwise the minimum alone. Example: 28 and 32 give "28-32" plus the day unit.
            if (mensType == 0) {
                menstrualCycleItem.setTextContent(periodMinLength + getResources().getString(R.string.health_day));
            } else {
                if (periodMaxLength > periodMinLength) {
                    menstrualCycleItem.setTextContent(periodMinLength + "-" + periodMaxLength + getResources().getString(R.string.health_day));
                } else {
                    menstrualCycleItem.setTextContent(periodMinLength + getResources().getString(R.string.health_day));
                }
            }
        }
        //生日
        birthday = AppSessionState.getInstance().getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            // Anything after the first ten characters, such as a time part, is dropped before
            // display.
            if (birthday.length() > 10) {
                birthday = birthday.substring(0, 10);
            }
            birthdayItem.setTextContent(birthday);
        } else {
            birthdayItem.setTextContent(getString(R.string.undone));
        }
        /**身高*/
        height = AppSessionState.getInstance().getHeight();
        // 0 means unset; any other value is shown with a cm suffix.
        if (height == 0) {
            heightItem.setTextContent(getString(R.string.undone));
        } else {
            heightItem.setTextContent(height + " cm");
        }
        /**体重*/
        weight = AppSessionState.getInstance().getWeight();
        // "0" is treated like empty, matching the guards in refreshBmi and onActivityResult.
        if (!TextUtils.isEmpty(weight) && !"0".equals(weight)) {
            weightItem.setTextContent(formatWeight(weight));
        } else {
            weightItem.setTextContent(getString(R.string.undone));
        }
        /**BMI*/
        refreshBmi();
        /**女方与男方健康状况*/
        conditions = AppSessionState.getInstance().getConditions();
        // One zero check covers both rows; a nonzero mask with bits on only one side still shows
        // undone on the other side through the text builders' empty fallback.
        if (conditions == 0) {
            conditionsWifeItem
                    .setTextContent(getString(R.string.undone));
            conditionsHusbandItem
                    .setTextContent(getString(R.string.undone));
        } else {
            conditionsWifeItem.setTextContent(nonBlankOrSpace(wifeConditionsText(conditions, conditionsWifeLabels, conditionsWifeValues)));
            conditionsHusbandItem.setTextContent(nonBlankOrSpace(husbandConditionsText(conditions, conditionsHusbandLabels, conditionsHusbandValues)));
        }
        /**助孕方式*/
        ttc = AppSessionState.getInstance().getTtc();
        // The row is filled even when initView has hidden it because the status is not 0.
        if (ttc == 0) {
            ttcItem.setTextContent(getString(R.string.undone));
        } else {
            ttcItem.setTextContent(nonBlankOrSpace(
                    ttcText(ttc, ttcLabels, ttcValues)
            ));
        }
        /**备注*/
        memoItem.setTextContent(nonBlankOrSpace(
                AppSessionState.getInstance().getMemo()
        ));
    }

    /**
     * Wires each row to its editor. Single-value rows (menses length, cycle, birthday, height)
     * open a HealthRecordsDialog of type 1 to 4 and compare the saved value with the session
     * first, so an unchanged value causes no write or sync. Multi-select rows use type 6 or 7 and
     * merge the picked positions with applyConditionBits. Weight and memo open separate screens
     * whose results land in onActivityResult. Several results come from static HealthRecordsDialog
     * getters rather than the dialog instance.
     */
    private void bindListeners() {

        //返回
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
        //经期天数
        menstrualPeriodsItem.setCallbackListener(new HealthRecordsItemView.ItemCallback() {

            @Override
            public void onCallbackClick() {
                // Seeded with the current days plus the day unit; this is 0 when the row was
                // undone.
                String value = menstrualDays + getString(R.string.health_day);
                String title = getString(R.string.personal_health_menstrual_periods);
                healthDialog = new HealthRecordsDialog(HealthRecordsActivity.this, 1,
                        null, null, -1)
                        .builder()
                        .setValue(value)
                        .setTitle(title)
                        .setCancelable(true)
                        .setCancel(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }).setSave(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The row text changes at once; the database write runs on an io
                                // thread and syncUserInfo is started from that thread.
                                // syncUserInfo's callbacks close the progress dialog shown here.
                                menstrualDays = healthDialog.getValue();
                                if (menstrualDays != AppSessionState
                                        .getInstance().getMemory_preference_mensesLen()) {
                                    menstrualPeriodsItem.setTextContent(menstrualDays + getString(R.string.health_day));
                                    showProgressDialog();
                                    Schedulers.io().scheduleDirect(new Runnable() {
                                        @Override
                                        public void run() {
                                            ArrayList<String> fields = new ArrayList<String>();
                                            fields.add("mensesLen");
                                            ArrayList<String> keys = new ArrayList<String>();
                                            keys.add(String.valueOf(menstrualDays));
                                            // Flags isHealthInfoSynced 0, so the record counts as
                                            // unsynced until saveCycleToServer writes 1 after a
                                            // successful upload.
                                            dbManager.updateUserPrefList(
                                                    AppSessionState.getInstance().getUserName(), fields, keys,
                                                    "isHealthInfoSynced", 0);
                                            // The session copy is updated after the database so
                                            // both hold the new length before the upload starts.
                                            AppSessionState.getInstance().setMemory_preference_mensesLen(menstrualDays);
                                            syncUserInfo();
                                        }
                                    });
                                }
                            }
                        });
                healthDialog.show();
            }
        });
        //经期周期
        menstrualCycleItem.setCallbackListener(new HealthRecordsItemView.ItemCallback() {

            @Override
            public void onCallbackClick() {
                String title = getString(R.string.personal_health_menstrual_cycle);
                // mensType(1) is set before builder; the current min and max are applied further
                // down with setValue, after the listeners.
                healthDialog = new HealthRecordsDialog(HealthRecordsActivity.this, 2,
                        null, null, -1)
                        .mensType(1)
                        .builder()
                        .setTitle(title)
                        .setCancelable(true)
                        .setCancel(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }).setSave(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Type 0 means a single cycle length, so max is forced equal to
                                // min; otherwise the dialog's second value is the maximum. The
                                // type is stored in the session before the change check, so it is
                                // kept even when the method returns early.
                                final int mensType = HealthRecordsDialog.getMensType();
                                AppSessionState.getInstance().setMensType(mensType);
                                if (mensType == 0) {
                                    periodMinLength = healthDialog.getValue();
                                    periodMaxLength = periodMinLength;
                                } else {
                                    periodMinLength = healthDialog.getValue();
                                    periodMaxLength = healthDialog.getValue2();
                                }
                                // Returns early, skipping the write and the sync, when min equals
                                // the session's average period length and max equals its stored
                                // maximum.
                                if (periodMinLength == AppSessionState.getInstance().getAveragePeriodLen()
                                        && periodMaxLength == AppSessionState.getInstance().getPeriodMaxLen()) {
                                    return;
                                } else {
                                    // Example: 26 and 30 show "26-30" plus the day unit; equal
                                    // values show one number.
                                    if (periodMinLength != periodMaxLength) {
                                        menstrualCycleItem.setTextContent(periodMinLength + "-" + periodMaxLength + getString(R.string.health_day));
                                    } else {
                                        menstrualCycleItem.setTextContent(periodMinLength + getString(R.string.health_day));
                                    }
                                    showProgressDialog();
                                    Schedulers.io().scheduleDirect(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Min, max and type go out in one call; the column
                                            // names here pair by index with keys1.
                                            ArrayList<String> fields1 = new ArrayList<String>();
                                            fields1.add("periodLen");
                                            fields1.add("shecare_period_len_max");
                                            fields1.add("mensesType");
                                            ArrayList<String> keys1 = new ArrayList<String>();
                                            keys1.add(String.valueOf(periodMinLength));
                                            keys1.add(String.valueOf(periodMaxLength));
                                            keys1.add(String.valueOf(mensType));
                                            dbManager.updateUserPrefList(
                                                    AppSessionState.getInstance().getUserName(), fields1, keys1,
                                                    "isHealthInfoSynced", 0);
                                            AppSessionState.getInstance().setPeriodMinLen(periodMinLength);
                                            AppSessionState.getInstance().setPeriodMaxLen(periodMaxLength);
                                            AppSessionState.getInstance().setMensType(mensType);
                                            //同步到云端
                                            syncUserInfo();
                                        }
                                    });
                                }
                            }
                        });
                // Seeds the dialog with both current values after construction, so reopening shows
                // the last saved range.
                healthDialog.setValue(periodMinLength + getString(R.string.health_day),
                        periodMaxLength + getString(R.string.health_day));
                healthDialog.show();
            }
        });
        //生日
        birthdayItem.setCallbackListener(new HealthRecordsItemView.ItemCallback() {

            @Override
            public void onCallbackClick() {
                String title = getString(R.string.your_birthday);
                String birthdayValue = birthday;
                // An empty birthday opens the picker at DateUtils2.getDate() instead.
                if (TextUtils.isEmpty(birthdayValue)) {
                    birthdayValue = DateUtils2.getDate();
                }
                healthDialog = new HealthRecordsDialog(HealthRecordsActivity.this, 3,
                        birthdayValue, null, -1)
                        .builder()
                        .setTitle(title)
                        .setCancelable(true)
                        .setCancel(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }).setSave(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Log.d("myHealth", "birthdayValue 1 = " + birthday);
                                // The picked date comes from the static dateResult and is compared
                                // with the session before being cut to ten characters. It is
                                // written through updateUserPreference on the main thread, with no
                                // progress dialog or synced flag, before syncUserInfo runs.
                                birthday = HealthRecordsDialog.dateResult();
                                if (!birthday.equals(AppSessionState.getInstance().getBirthday())) {
                                    if (birthday.length() > 10) {
                                        birthday = birthday.substring(0, 10);
                                    }
                                    birthdayItem.setTextContent(birthday);
                                    AppSessionState.getInstance().setBirthday(birthday);
                                    dbManager.updateUserPreference(
                                            AppSessionState.getInstance().getUserName(),
                                            "birthday", birthday);
                                    syncUserInfo();
                                    Log.d("myHealth", "birthdayValue 2 = " + birthday);
                                }
                            }
                        });
                healthDialog.show();
            }
        });
        //身高
        heightItem.setCallbackListener(new HealthRecordsItemView.ItemCallback() {

            @Override
            public void onCallbackClick() {
                String title = getString(R.string.your_height);
                healthDialog = new HealthRecordsDialog(HealthRecordsActivity.this, 4,
                        null, null, -1)
                        .builder()
                        .setTitle(title)
                        .setCancelable(true)
                        .setCancel(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        }).setSave(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Only a changed height is saved; height is assigned before
                                // refreshBmi because that method reads the field. The database
                                // gets the integer under user_height on the main thread.
                                newHeight = healthDialog.getValue();
                                Log.d("myHealth", "height = " + newHeight);
                                if (newHeight != AppSessionState
                                        .getInstance().getHeight()) {
                                    heightItem.setTextContent(newHeight + " cm");
                                    AppSessionState.getInstance().setHeight(newHeight);
                                    height = newHeight;
                                    refreshBmi();
                                    dbManager.updateUserPreference(
                                            AppSessionState.getInstance().getUserName(),
                                            "user_height", newHeight);
                                    syncUserInfo();
                                }
                            }
                        });
                healthDialog.show();
            }
        });

        //体重
        weightItem.setCallbackListener(new HealthRecordsItemView.ItemCallback() {

            @Override
            public void onCallbackClick() {
                // Weight is edited on a routed screen; its result returns through onActivityResult
                // under YOURWEIGHT.
                RouteNavigator.goWithRequestCode(HealthRecordsActivity.this, "/app/health/weight", YOURWEIGHT);
            }
        });
        //女方健康状况
        conditionsWifeItem.setCallbackListener(new HealthRecordsItemView.ItemCallback() {
            @Override
            public void onCallbackClick() {
                String title = getString(R.string.personal_health_conditions_multi);
                // Receives the whole shared mask with the wife labels and positions, plus the
                // stored wife free text.
                new HealthRecordsDialog(HealthRecordsActivity.this, 6,
                        null, conditionsWifeLabels, conditionsWifeValues,
                        conditions, AppSessionState.getInstance().getConditionOther())
                        .builder()
                        .setTitle(title)
                        .setCancelable(true)
                        .setCancel(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }).setSave(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String otherStr = HealthRecordsDialog.getOtherContent();
                                List<Integer> list = HealthRecordsDialog.getHealthList();
                                // Merging through applyConditionBits changes only the wife
                                // positions, so husband bits picked earlier survive this save.
                                conditions = applyConditionBits(conditions, conditionsWifeValues, list);
                                Log.i("myHealth", "conditionsValue = " + conditions);
                                // Nothing happens when both the mask and the free text match the
                                // session; TextUtils.equals counts two nulls as equal.
                                if (conditions == AppSessionState.getInstance().getConditions()
                                        && TextUtils.equals(otherStr, AppSessionState.getInstance().getConditionOther()
                                )) {
                                } else {
                                    AppSessionState.getInstance().setConditionOther(otherStr);
                                    AppSessionState.getInstance().setConditions(conditions);
                                    conditionsWifeItem.setTextContent(nonBlankOrSpace(wifeConditionsText(conditions, conditionsWifeLabels, conditionsWifeValues)));
                                    ArrayList<String> fields = new ArrayList<String>();
                                    ArrayList<String> keys = new ArrayList<String>();
                                    // Both sides save to the same healthConditions column, so this
                                    // write also carries the husband bits.
                                    fields.add("healthConditions");
                                    keys.add(conditions + "");
                                    // The free-text other condition is written to the database
                                    // whenever the dialog returns it, even when empty.
                                    if (otherStr != null) {
                                        fields.add("conditionOther");
                                        keys.add(otherStr);
                                    }
                                    dbManager.updateUserPrefList(
                                            AppSessionState.getInstance().getUserName(),
                                            fields, keys,
                                            "isHealthInfoSynced", 0);
                                    syncUserInfo();
                                }
                            }
                        }).show();
            }
        });
        //男方健康状况
        conditionsHusbandItem.setCallbackListener(new HealthRecordsItemView.ItemCallback() {
            @Override
            public void onCallbackClick() {
                String title = getString(R.string.personal_health_conditions_multi);
                // Same flow as the wife row but over the husband positions and the husband free
                // text, saved to conditionOtherHusband.
                new HealthRecordsDialog(HealthRecordsActivity.this, 6, null, conditionsHusbandLabels,
                        conditionsHusbandValues, conditions, AppSessionState.getInstance().getConditionOtherHusband())
                        .builder()
                        .setTitle(title)
                        .setCancelable(true)
                        .setCancel(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }).setSave(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String otherStr = HealthRecordsDialog.getOtherContent();
                                List<Integer> list = HealthRecordsDialog.getHealthList();
                                // Example: mask 129 (wife bits 0 and 7) with a husband list of
                                // [17] gives 129 + 131072 = 131201; bit 11 is cleared because it
                                // is not in the list.
                                conditions = applyConditionBits(conditions, conditionsHusbandValues, list);
                                Log.i("myHealth", "conditionsValue = " + conditions);
                                if (conditions == AppSessionState.getInstance().getConditions()
                                        && TextUtils.equals(otherStr, AppSessionState.getInstance().getConditionOtherHusband()
                                )) {
                                } else {
                                    AppSessionState.getInstance().setConditionOtherHusband(otherStr);
                                    AppSessionState.getInstance().setConditions(conditions);
                                    conditionsHusbandItem.setTextContent(nonBlankOrSpace(husbandConditionsText(conditions, conditionsHusbandLabels, conditionsHusbandValues)));
                                    ArrayList<String> fields = new ArrayList<String>();
                                    ArrayList<String> keys = new ArrayList<String>();
                                    fields.add("healthConditions");
                                    keys.add(conditions + "");
                                    // As on the wife side, an empty free text is still written;
                                    // only null leaves the column out.
                                    if (otherStr != null) {
                                        fields.add("conditionOtherHusband");
                                        keys.add(otherStr);
                                    }
                                    dbManager.updateUserPrefList(
                                            AppSessionState.getInstance().getUserName(),
                                            fields, keys,
                                            "isHealthInfoSynced", 0);
                                    syncUserInfo();
                                }
                            }
                        }).show();
            }
        });
        //助孕方式
        ttcItem.setCallbackListener(new HealthRecordsItemView.ItemCallback() {

            @Override
            public void onCallbackClick() {
                String title = getString(R.string.personal_health_ttc_multi);
                // Type 7 with the ttc labels and positions; the handler is bound whether or not
                // initView hid the row.
                new HealthRecordsDialog(HealthRecordsActivity.this, 7,
                        null, ttcLabels, ttcValues,
                        ttc, AppSessionState.getInstance().getTtcOther())
                        .builder()
                        .setTitle(title)
                        .setCancelable(true)
                        .setCancel(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }).setSave(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String otherStr = HealthRecordsDialog.getOtherContent();
                                List<Integer> list = HealthRecordsDialog.getHealthList();
                                // Only bits 0 to 7 can change, since ttcValues lists exactly those
                                // positions.
                                ttc = applyConditionBits(ttc, ttcValues, list);
                                Log.i("myHealth", "ttcValue = " + ttc);
                                if (ttc == AppSessionState.getInstance().getTtc()
                                        && TextUtils.equals(otherStr, AppSessionState.getInstance().getTtcOther()
                                )) {
                                } else {
                                    AppSessionState.getInstance().setTtcOther(otherStr);
                                    AppSessionState.getInstance().setTtc(ttc);
                                    ttcItem.setTextContent(nonBlankOrSpace(ttcText(ttc, ttcLabels, ttcValues)));
                                    ArrayList<String> fields = new ArrayList<String>();
                                    ArrayList<String> keys = new ArrayList<String>();
                                    // The mask and free text go to methodsOfConceive and
                                    // methodsOfConceiveOther in one write flagged unsynced.
                                    fields.add("methodsOfConceive");
                                    keys.add(ttc + "");
                                    if (otherStr != null) {
                                        fields.add("methodsOfConceiveOther");
                                        keys.add(otherStr);
                                    }
                                    dbManager.updateUserPrefList(
                                            AppSessionState.getInstance().getUserName(),
                                            fields, keys,
                                            "isHealthInfoSynced", 0);
                                    syncUserInfo();
                                }

                            }
                        }).show();
            }
        });

        //备注
        memoItem.setCallbackListener(new HealthRecordsItemView.ItemCallback() {

            @Override
            public void onCallbackClick() {

                // The memo is edited in HealthRecordsMemoActivity; on return only the memo row is
                // refreshed from the session.
                Intent intent = new Intent(HealthRecordsActivity.this, HealthRecordsMemoActivity.class);
                startActivityForResult(intent, YOURMEMO);
            }
        });

        //BMI
        bmiTitleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The explanation is a fixed string listing the adult BMI bands, not a resource.
                AlertDialogBuilder.showAlertDialog(HealthRecordsActivity.this, getString(R.string.weight_bmi),
                        "根据中国的成人标准，结果可参考:\n<18.5:偏瘦\n18.5~23.9:正常\n24~27.9:超重\n≥28:肥胖\n需注意:BMI不适用于孕妇、肌肉发达的运动员、未成年人等特殊人群");
            }
        });
    }

    //	Task API Callback
    @Override
    public void onTaskSuccess() {
        // Runs when the task ids reach the server: records taskIDs "1,2,3" with isDataDownloaded
        // 1, then posts taskSuccessCode so the remaining steps run on the main thread in
        // dealHealthInfoMsg.
        HealthInfoMsg healthInfoMsg = new HealthInfoMsg();
        dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(),
                "taskIDs", "1,2,3",
                "isDataDownloaded", 1);
        healthInfoMsg.setRespCode(taskSuccessCode);
        Logger.i("update task ids onResponse success!");
        EventBus.getDefault().post(healthInfoMsg);
    }

    @Override
    public void showTaskError(int code) {

    }

    @Override
    public void showTaskError() {
        // Only posts taskFailCode; its handler just logs.
        HealthInfoMsg healthInfoMsg = new HealthInfoMsg();
        healthInfoMsg.setRespCode(taskFailCode);
        Logger.i("update task ids onResponse respCode failed!");
        EventBus.getDefault().post(healthInfoMsg);
    }

    //status API Callback
    @Override
    public void onStatusSuccess() {
        // Stores the session status in the state column marked synced, saves bindType as
        // bindThermometer, and posts saveSuccessCode, whose handler then saves the task ids.
        Logger.i("save status onResponse success!");
        dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(),
                "state", String.valueOf(AppSessionState.getInstance().getStatus()),
                "isStateSynced", 1);
        AppSessionState.getInstance().saveUserPreference("bindType", "bindThermometer");
        HealthInfoMsg healthInfoMsg = new HealthInfoMsg();
        healthInfoMsg.setRespCode(saveSuccessCode);
        EventBus.getDefault().post(healthInfoMsg);
    }

    /**
     * Unlike the no-argument variant, this closes the progress dialog and shows the message for
     * errorCode directly instead of going through EventBus.
     */
    @Override
    public void showStatusError(int errorCode) {
        dismissProgressDialog();
        ToastUtils2.show(getApplicationContext(), ResultCode.getMessage(errorCode));
    }

    @Override
    public void showStatusError() {
        // Posts statsFailCode so the toast is shown from the main-thread handler.
        Logger.i("save status onResponse failed! ");
        HealthInfoMsg healthInfoMsg = new HealthInfoMsg();
        healthInfoMsg.setRespCode(statsFailCode);
        EventBus.getDefault().post(healthInfoMsg);
    }

    /**
     * Runs on the main thread whatever thread posted, so toasts and activity starts are allowed
     * here. It drives the sync chain: statusSyncCode saves the status and reloads day outputs,
     * saveSuccessCode saves the task ids, and taskSuccessCode marks data downloaded and opens the
     * loading screen. uploadFailCode and 500 only report, and unknown codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealHealthInfoMsg(HealthInfoMsg healthInfoMsg) {
        int respCode = healthInfoMsg.getRespCode();
        switch (respCode) {
            case statsFailCode:// 保存用户状态失败
                Toast.makeText(getApplicationContext(), R.string.stats_fail, Toast.LENGTH_SHORT).show();
                break;
            case saveSuccessCode:// 保存用户状态成功
                Toast.makeText(getApplicationContext(), R.string.save_success, Toast.LENGTH_SHORT).show();
                saveTasks();
                break;
            case statusSyncCode:// 同步用户状态至云端
                saveStatus();
                initDayUnitOutputs();
                break;
            case uploadFailCode:// 上传失败
                Toast.makeText(getApplicationContext(), R.string.upload_failed, Toast.LENGTH_SHORT).show();
                initDayUnitOutputs();
                break;
            case taskSuccessCode:
                Logger.i("update task ids onResponse success!");
                markDataDownloaded();
                finishSyncAndOpenLoading();
                break;
            case taskFailCode:
                Logger.i("update task ids onResponse failed!");
                break;
            case 500:
                Toast.makeText(getApplicationContext(), R.string.save_fail, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Writes the string "true" to isDataDownloaded for the current user.
     */
    private void markDataDownloaded() {
        dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(),
                "isDataDownloaded", "true");
    }

    /**
     * Builds a task request from the auth token and the fixed ids "1,2,3"; each call creates a new
     * presenter with this activity as the view, so results arrive at onTaskSuccess or
     * showTaskError.
     */
    private void saveTasks() {
        final TaskReq taskReq = new TaskReq(AppSessionState.getInstance().getAuthToken(), "1,2,3");
        new TaskPresenterImpl(this)
                .onSaveTask(taskReq);
    }

    /**
     * Binds the views; the conception row is visible only when the session status is 0 and gone
     * otherwise.
     */
    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        menstrualPeriodsItem = (HealthRecordsItemView) findViewById(R.id.health_menstrual_periods);
        menstrualCycleItem = (HealthRecordsItemView) findViewById(R.id.health_menstrual_cycle);
        birthdayItem = (HealthRecordsItemView) findViewById(R.id.health_birthday);
        heightItem = (HealthRecordsItemView) findViewById(R.id.health_height);
        weightItem = (HealthRecordsItemView) findViewById(R.id.health_weight);
        bmiTitleView = (TextView) findViewById(R.id.bmi_item_title);
        bmiContentView = (TextView) findViewById(R.id.bmi_item_content);
        conditionsWifeItem = (HealthRecordsItemView) findViewById(R.id.health_conditions_men);
        conditionsHusbandItem = (HealthRecordsItemView) findViewById(R.id.health_conditions_man);
        ttcItem = (HealthRecordsItemView) findViewById(R.id.health_ttc);
        if (AppSessionState.getInstance().getStatus() == 0) {
            ttcItem.setVisibility(View.VISIBLE);
        } else {
            ttcItem.setVisibility(View.GONE);
        }
        memoItem = (HealthRecordsItemView) findViewById(R.id.health_memo);
    }

    /**
     * Uploads the profile: the observable runs on an io thread and its callbacks on the main
     * thread, so callers may start it from either thread. Both callbacks close the progress
     * dialog. On true it saves the cycle fields with isHealthInfoSynced 1 and then asks
     * CycleAlgorithm to resync the cycle; false does nothing more; an error is only logged.
     */
    private void syncUserInfo() {
        ShecareServerHelper.userInfoObservable(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        dismissProgressDialog();
                        if (success) {
                            // Inside this branch success is true, so the flag passed is 1.
                            saveCycleToServer(success ? 1 : 0);
                            //同步周期信息
                            CycleAlgorithm.syncCycle(HealthRecordsActivity.this);
                        }

                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        Logger.i("出现异常:" + throwable);
                    }
                });

    }

    /**
     * Stores menstrualDays and lastPeriodDate with the given synced flag and mirrors both into the
     * session. lastPeriodDate is the value read in onCreate, so it is written back as it was;
     * menstrualDays is 0 if it was never loaded or picked.
     */
    private void saveCycleToServer(int isSynced) {
        ArrayList<String> fields = new ArrayList<String>();
        fields.add("mensesLen");
        fields.add("lastPeriodDate");
        ArrayList<String> keys = new ArrayList<String>();
        keys.add(String.valueOf(menstrualDays));
        keys.add(lastPeriodDate);
        dbManager.updateUserPrefList(
                AppSessionState.getInstance().getUserName(), fields, keys,
                "isHealthInfoSynced", isSynced);
        AppSessionState.getInstance().setMemory_preference_mensesLen(menstrualDays);
        AppSessionState.getInstance().setLastPeriodDate(lastPeriodDate);
    }

    //	保存状态
    private void saveStatus() {

        // Sends the session status with the auth token; onStatusSuccess or one of the
        // showStatusError methods receives the outcome.
        final UserStatusReq statusReq = new UserStatusReq(
                AppSessionState.getInstance().getAuthToken(),
                AppSessionState.getInstance().getStatus());
        new UserStatusPresenterImpl(this)
                .onSaveStatus(statusReq);
    }

    @Override
    public void onAllTaskSuccess(AllTaskInfo allTaskInfo) {

    }

    @Override
    public void showAllTaskError() {

    }

    @Override
    public void showAllTaskError(int code) {

    }

    /**
     * Both results reread the session rather than the returned Intent, and resultCode is not
     * checked, so a cancelled child screen still refreshes its row. After a weight result the BMI
     * is recomputed from the new row text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("myHealth", "requestCode = " + requestCode);
        Log.d("myHealth", "resultCode = " + resultCode);

        if (requestCode == YOURWEIGHT) {
            if (!TextUtils.isEmpty(AppSessionState.getInstance().getWeight())
                    && !"0".equals(AppSessionState.getInstance().getWeight())) {
                weightItem.setTextContent(formatWeight(AppSessionState.getInstance().getWeight()));
            } else {
                weightItem.setTextContent(getString(R.string.undone));
            }
            refreshBmi();
        } else if (requestCode == YOURMEMO) {
            memoItem.setTextContent(nonBlankOrSpace(AppSessionState.getInstance().getMemo()));
        }
    }

    /**
     * Order matters: the layout is set before initView looks up views, dbManager and
     * lastPeriodDate are read before any save can use them, and refreshFields fills the fields
     * that the dialogs bound in bindListeners start from.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_records);
        dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
        lastPeriodDate = AppSessionState.getInstance().getLastPeriodDate();
        initView();
        refreshFields();
        bindListeners();
    }

}
