/*
 * Second page ("2/3") of the health-profile setup. It collects birthday, health conditions,
 * conceiving methods and time spent trying through HealthRecordsDialog pickers, keeping each
 * answer both in fields and in UserInfoManager. The Next button zips the birthday upload with an
 * always-true stream. Local preferences are written unsynced first, then rewritten as synced only
 * after a 200 reply. The cycle is created next, and a HealthInfoMsg with code 3 then drives
 * dealHealthInfoMsg to upload the status and open HealthRecordsMoreCActivity. Values from the
 * previous page (status, last period date, period length, height) arrive as intent extras in
 * initData.
 */
package com.jalnolor.shecare.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.base.utils.MultiLanguageUtil;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.HealthRecordsItemView;
import com.jalnolor.shecare.common.dialog.HealthRecordsDialog;
import com.jalnolor.shecare.common.eventbusmsg.HealthInfoMsg;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BirthdayInfo;
import com.jalnolor.shecare.http.postreq.UserStatusReq;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ShecareServerHelper;

import contract.UserStatusContract;
import date.DateUtils2;
import app.db.RecordDao2;
import presenter.UserStatusPresenterImpl;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 健康信息资料完善界面
 */
public class HealthRecordsMoreActivity extends BaseActivity implements View.OnClickListener {
    private static final int TYPE_BIRTHDAY  = 1;
    private static final int TYPE_CONDITIONS = 2;
    private static final int TYPE_TTC = 3;
    private static final int TYPE_CONCEIVE = 4;
    public static final int ACTIVITY_FROM_HEALTHINFOACTIVITY = 9;
    /**
     * Extra keys under which goToNextStep passes birthday and conceiveDate to
     * HealthRecordsMoreCActivity.
     */
    public static final String BIRTHDAY="birthday";
    public static final String CONCEIVETIME="conceivetime";

    private TopBar topBar;
    private HealthRecordsItemView birthdayItem, conditionsItem, ttcItem, conceiveItem;
    private Button nextButton;
    /**
     * Shared by the birthday and conceive pickers; their save handlers read this field, so it must
     * still hold the dialog that is showing when Save is pressed.
     */
    private HealthRecordsDialog dialog;



    /**
     * Answers picked on this page; syncUserPrefs reads them when building the preference rows.
     */
    private String birthday;
    private String unusedText;
    private String conceiveDate;
    private int userHeight;
    /**
     * Condition bitmask built by buildConditionValue; zero means nothing picked, and syncUserPrefs
     * then skips the healthConditions row.
     */
    private int conditions;
    /**
     * Method bitmask built by buildTtcValue; it is also handed back to the TTC dialog so earlier
     * picks reopen as selected.
     */
    private int ttcValue;
    /**
     * Raw value from the conceive picker; conceiveDate is derived from it and today's date.
     */
    private int conceiveDays;
    /**
     * Status from the "status" intent extra, defaulting to 0; it is saved locally, sent to the
     * server and forwarded to the next page.
     */
    private int status;
    private String lastPeriodDate;
    private int periodDays;
    private RecordDao2 dbManager;
    /**
     * Last picked lists from HealthRecordsDialog.getHealthList(); each is replaced on every save,
     * not merged.
     */
    private List<Integer> conditionList = new ArrayList<>();
    private List<Integer> ttcList = new ArrayList<>();
    /**
     * Paired by index with conditionBits, so entry i is shown when bit conditionBits[i] is set;
     * entry length-2 (R.string.other) can be replaced by the user's own text.
     */
    private int[] conditionLabels = {R.string.personal_health_pocos,
            R.string.personal_health_oligo,
            R.string.personal_health_phase, R.string.personal_health_aging,
            R.string.personal_health_tubes, R.string.personal_health_endom,
            R.string.personal_health_misca, R.string.personal_health_mens,
            R.string.personal_health_sperm, R.string.personal_health_normal,
            R.string.other,R.string.no_understand};
    /**
     * Display order and bit order differ from index 7 on: for example the label at index 7 uses
     * bit 10, and R.string.other at index 10 uses bit 8.
     */
    private int[] conditionBits = {0, 1, 2, 3, 4, 5, 6,10,11,7,8,9};
    /**
     * In describeTtc the index is the bit position, so index 6 (R.string.other) is bit 6 and index
     * 7 is bit 7 (value 128).
     */
    private int[] ttcLabels = {R.string.ovu_bbt, R.string.personal_health_ovula, R.string.personal_health_mucust, R.string.personal_health_ovarian, R.string.personal_health_ivf,
            R.string.none, R.string.other, R.string.personal_health_artificial,};
    private boolean isSubmitting;
    private boolean isChanged;
    private boolean isLoading;
    /**
     * Set when the birthday save got a 200 reply; only then are the local prefs marked synced.
     */
    private boolean birthdaySaved;

    /**
     * Turns picked method indexes into a bitmask with bit n for index n. Values 0–6 and 8 are
     * kept, and any other value is ignored. A null or empty list gives 0. Duplicates change
     * nothing. Example: [0, 2, 8] gives 1 | 4 | 256 = 261.
     */
    private int buildTtcValue(List<Integer> lists) {
        int ttc = 0;
        if (lists != null && lists.size() > 0) {
            boolean selected0 = false;
            boolean selected1 = false;
            boolean selected2 = false;
            boolean selected3 = false;
            boolean selected4 = false;
            boolean selected5 = false;
            boolean selected6 = false;
            boolean selected8 = false;
            for (int i = 0; i < lists.size(); i++) {
                int ttcbt = lists.get(i);
                switch (ttcbt) {
                    case 0:
                        selected0 = true;
                        break;
                    case 1:
                        selected1 = true;
                        break;
                    case 2:
                        selected2 = true;
                        break;
                    case 3:
                        selected3 = true;
                        break;
                    case 4:
                        selected4 = true;
                        break;
                    case 5:
                        selected5 = true;
                        break;
                    case 6:
                        selected6 = true;
                        break;
                    case 7:
                        // Index 7 ends the loop at once and returns only bit 7 (128), dropping
                        // every other pick, whether it came before or after.
                        return 128;
                    case 8:
                        selected8 = true;
                        break;
                }
            }
            int bit8 = selected8 ? 1 : 0;
            int bit6 = selected6 ? 1 : 0;
            int bit5 = selected5 ? 1 : 0;
            int bit4 = selected4 ? 1 : 0;
            int bit3 = selected3 ? 1 : 0;
            int bit2 = selected2 ? 1 : 0;
            int bit1 = selected1 ? 1 : 0;
            int bit0 = selected0 ? 1 : 0;

            // Bit 7 is left out here because index 7 has already returned above.
            ttc = bit1 << 1 | bit0 | bit2 << 2 | bit3 << 3 | bit4 << 4 | bit5 << 5 | bit6 << 6 | bit8 << 8;
        }
        return ttc;
    }

    /**
     * 显示条件
     */
    private String describeConditions(int conditions, int[] labels, int[] bits) {
        // Builds the comma-separated condition text. A zero mask gives R.string.undone. Otherwise
        // labels are tested in conditionLabels order through BitUtils.getBit with the paired bit,
        // so the text follows label order, not bit order.
        StringBuffer sb = new StringBuffer();
        int length = labels.length;
        // For the 12-entry condition arrays this is index 10, the R.string.other label.
        int specialItem = length - 2;
        if (conditions == 0) {
            sb.append(getString(R.string.undone));
        } else {
            for (int i = 0; i < labels.length; i++) {
                if (BitUtils.getBit(conditions, bits[i])) {
                    // A comma is added only once something is already in the buffer, so there is
                    // no leading comma.
                    if (!TextUtils.isEmpty(sb)) {
                        sb.append(",");
                    }
                    // The user's free "other" text replaces the generic label only when that text
                    // is non-empty.
                    if (i == specialItem && !TextUtils.isEmpty(UserInfoManager.getInstance().getConditionOther())) {
                        sb.append(UserInfoManager.getInstance().getConditionOther());
                    } else {
                        sb.append(getString(labels[i]));
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Closes the progress dialog shown by onClick and opens the last page; this activity is not
     * finished here, so Back returns to it.
     */
    private void goToNextStep() {
        dismissProgressDialog();
        // Records the current user name under "userName" and "history_userName".
        UserInfoManager.getInstance().saveUserPreference("userName", UserInfoManager.getInstance().getUserName
                ());// 标记用户名
        UserInfoManager.getInstance().saveUserPreference("history_userName", UserInfoManager.getInstance()
                                                                                                           .getUserName());// 将最新登录的用户添加到缓存中

        // The extras may be null if the birthday or conceive picker was never saved.
        Intent intent = new Intent(HealthRecordsMoreActivity.this, HealthRecordsMoreCActivity.class);
        intent.putExtra(CONCEIVETIME,conceiveDate);
        intent.putExtra(BIRTHDAY,birthday);
        intent.putExtra("status", status);
        startActivity(intent);


    }

    /**
     * Returns a single space for null or empty text, so an item is never set to empty content
     * through this path.
     */
    private String orDefaultText(String text) {
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        return " ";
    }

    /**
     * Turns a method mask into text by reading its binary digits from the lowest up, so digit i
     * selects labels[i]. Zero gives R.string.undone.
     */
    private String describeTtc(int ttc, int[] labels) {
        StringBuffer sb = new StringBuffer();
        List<Integer> list = new ArrayList<>();
        List<Integer> listone = new ArrayList<>();
        if (ttc == 0) {
            sb.append(getString(R.string.undone));
        } else {
            // Example: ttc = 5 gives "101", read backwards as list = [1, 0, 1] with two ones in
            // listone.
            String ttcstr = Integer.toBinaryString(ttc);
            for (int i = 0; i < ttcstr.length(); i++) {
                int j = ttcstr.charAt(ttcstr.length() - i - 1) - '0';
                list.add(j);
                if (j == 1) {
                    listone.add(j);
                }
            }
            if (list.size() > 0) {
                // A single set bit gives just its label, or the custom "other" text for index 6,
                // with no separator.
                if (listone.size() == 1) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) == 1) {
                            if (i == labels.length - 2 && !TextUtils.isEmpty(UserInfoManager.getInstance().getTtcOther())) {
                                sb.append(UserInfoManager.getInstance().getTtcOther());
                            } else {
                                sb.append(getString(labels[i]));
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) == 1) {
                            if (i == labels.length - 2 && !TextUtils.isEmpty(UserInfoManager.getInstance().getTtcOther())) {
                                sb.append(UserInfoManager.getInstance().getTtcOther());
                            } else {
                                sb.append(getString(labels[i]));
                            }
                            // The highest set bit is always the last element of list, so it gets
                            // no trailing comma. For 5 this gives labels[0] + "," + labels[2].
                            if (i < list.size() - 1) {
                                sb.append(",");
                            }
                        }
                    }
                }
            } else {
                sb.append(getString(R.string.undone));
            }
        }
        return sb.toString();
    }

    /**
     * ORs each listed bit into the mask through BitUtils.convertBitToOne; a null or empty list
     * gives 0, and repeated bits add nothing.
     */
    private int buildConditionValue(List<Integer> lists) {
        int condition = 0;
        if (lists != null && lists.size() > 0) {
            for (int i = 0; i < lists.size(); i++) {
                condition = BitUtils.convertBitToOne(condition, lists.get(i));
            }
        }
        return condition;
    }

    /**
     * Emits one Boolean per subscription telling the zip in onClick whether to go on. Only a
     * non-200 reply emits FALSE. onComplete is never called, so the zip finishes on its first
     * pair.
     */
    private Observable<Boolean> saveBirthdayObservable() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> e) throws Exception {

                // Cleared on each attempt so an earlier success cannot mark a later failed attempt
                // as synced.
                birthdaySaved = false;
                // Writes everything locally as unsynced before the request, so the answers survive
                // even if the upload never succeeds.
                syncUserPrefs(0);

                // The request body is the user info read from the database for this name, fetched
                // after the local write above.
                String userName = UserInfoManager.getInstance().getUserName();

                //保存到服务器
                DataManager.sendPostHttpRequest("replaceBirthdayMsg", DbProvider.getInstance(HealthRecordsMoreActivity.this).getDBManager().getUserInfo
                        (userName), new BaseCallback<BirthdayInfo>() {
                    @Override
                    protected void on200Resp(BirthdayInfo birthdayInfo) {
                        // Set before the family update, which the zip function reads together with
                        // the emitted value to decide whether to rewrite the prefs as synced.
                        birthdaySaved = true;
                        if(!e.isDisposed()) {
                            // Once the birthday is accepted, the family flag is pushed too. Its
                            // outcome never blocks the flow, because both the success and error
                            // paths emit TRUE.
                            ShecareServerHelper.changeFamObservable(UserInfoManager.getInstance().isNewFam()).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean success) throws Exception {
                                    e.onNext(Boolean.TRUE);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Logger.i("出现异常:" + throwable.getMessage());
                                    e.onNext(Boolean.TRUE);
                                }
                            });
                        }
                    }

                    @Override
                    protected void onNon200Resp(BirthdayInfo birthdayInfo) {
                        super.onNon200Resp(birthdayInfo);
                        Logger.i("修改基本信息出现异常");
                        if(!e.isDisposed()) {
                            // A non-200 reply is the only failure the zip sees as a failed save.
                            e.onNext(Boolean.FALSE);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        super.onFailure(t);
                        Logger.i("修改基本信息出现异常:" + t.getMessage());
                        if(!e.isDisposed()) {
                            // With no network the flow still goes on, but the prefs stay
                            // marked unsynced.
                            e.onNext(Boolean.TRUE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Binds the views and attaches one picker dialog per item; each Save handler updates the
     * field, the UserInfoManager copy and the item text together.
     */
    private void initViews() {
        topBar = (TopBar) findViewById(R.id.topBar);
        // The title shows the step number "2/3" inserted into the health_profile_0 format.
        topBar.setText(String.format(getString(R.string.health_profile_0), "2/3"));
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }
        });
        birthdayItem = (HealthRecordsItemView) findViewById(R.id.health_birthday);
        conditionsItem = (HealthRecordsItemView) findViewById(R.id.health_conditions);
        ttcItem = (HealthRecordsItemView) findViewById(R.id.health_ttc);
        conceiveItem = (HealthRecordsItemView) findViewById(R.id.health_conceive);
        nextButton = (Button) findViewById(R.id.button_health_more_next);
        nextButton.setOnClickListener(this);

        //生日
        birthdayItem.setCallbackListener(new HealthRecordsItemView.ItemCallback() {
            @Override
            public void onCallbackClick() {
                // The picker opens on today's date from DateUtils2.getDate(), not on a previously
                // saved birthday.
                String nowBirth=DateUtils2.getDate();
                dialog = new HealthRecordsDialog(HealthRecordsMoreActivity.this, 3, nowBirth,null,-1).builder()
                        .setTitle(HealthRecordsMoreActivity.this.getString(R.string.your_birthday))
                        .setCancelable(true)
                        .setCancel(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setSave(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d("myHealth", "birthdayValue 1 = " + birthday);
                                String birthdayValue = dialog.dateResult();
                                // Only the first 10 characters are shown, while birthday and
                                // UserInfoManager keep the untruncated value.
                                if(birthdayValue.length()>10){
                                    birthdayItem.setTextContent(birthdayValue.substring(0,10));
                                }else{
                                    birthdayItem.setTextContent(birthdayValue);
                                }

                                birthday = birthdayValue;
                                UserInfoManager.getInstance().setBirthday(birthdayValue);
                                Log.d("myHealth", "birthdayValue 2 = " + birthdayValue);
                            }
                        });
                dialog.show();
            }
        });
        conditionsItem.setCallbackListener(new HealthRecordsItemView.ItemCallback() {
            @Override
            public void onCallbackClick() {
                // The current mask and saved "other" text are passed in so that earlier picks
                // reopen selected.
                new HealthRecordsDialog(HealthRecordsMoreActivity.this, 6, null,conditionLabels,conditionBits,conditions,UserInfoManager.getInstance().getConditionOther()).builder()
                        .setTitle(HealthRecordsMoreActivity.this.getString(R.string.personal_health_conditions_multi))
                        .setCancelable(true)
                        .setCancel(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setSave(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String otherText = HealthRecordsDialog.getOtherContent();
                                // getHealthList returns the bits of the picked labels, which
                                // buildConditionValue folds into the mask.
                                conditionList = HealthRecordsDialog.getHealthList();
                                // The old mask is replaced, not merged, so unticking a condition
                                // clears its bit.
                                conditions = buildConditionValue(conditionList);
                                conditionsItem.setTextContent(orDefaultText(describeConditions(conditions, conditionLabels, conditionBits)));
                                Log.i("myHealth", "conditionsValue = " + conditions);

                                UserInfoManager.getInstance().setConditionOther(otherText);
                                UserInfoManager.getInstance().setConditions(conditions);
                                // Set again after setConditionOther, because describeConditions
                                // reads the "other" text from UserInfoManager; the first call
                                // above still used the old text.
                                conditionsItem.setTextContent(orDefaultText(describeConditions(conditions, conditionLabels, conditionBits)));
                            }
                        })
                        .show();
            }
        });
        ttcItem.setCallbackListener(new HealthRecordsItemView.ItemCallback() {
            @Override
            public void onCallbackClick() {
                // Receives ttcValue so previous picks show; unlike the conditions dialog, no
                // "other" text is passed in.
                new HealthRecordsDialog(HealthRecordsMoreActivity.this, 7, null, ttcLabels,ttcValue).builder()
                        .setTitle(HealthRecordsMoreActivity.this.getString(R.string.personal_health_ttc_multi))
                        .setCancelable(true)
                        .setCancel(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setSave(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String otherText = HealthRecordsDialog.getOtherContent();
                                ttcList =  HealthRecordsDialog.getHealthList();
                                // If index 7 is among the picks, the mask collapses to 128 alone.
                                ttcValue = buildTtcValue(ttcList);
                                Log.i("myHealth", "ttcValue = " + ttcValue);

                                // Stored before describeTtc runs so that the "other" label shows
                                // the new text.
                                UserInfoManager.getInstance().setTtcOther(otherText);
                                UserInfoManager.getInstance().setTtc(ttcValue);

                                ttcItem.setTextContent(orDefaultText(describeTtc(ttcValue, ttcLabels)));
                            }
                        })
                        .show();
            }
        });
        conceiveItem.setCallbackListener(new HealthRecordsItemView.ItemCallback() {
            @Override
            public void onCallbackClick() {
                dialog = new HealthRecordsDialog(HealthRecordsMoreActivity.this, 8, null, null,-1).builder()
                        .setTitle(HealthRecordsMoreActivity.this.getString(R.string.health_profile_ttc_try))
                        .setCancelable(true)
                        .setCancel(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setSave(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Read from the shared dialog field, which at this point holds
                                // this conceive picker.
                                conceiveDays = dialog.getValue();
                                conceiveItem.setTextContent(dialog.getResult());

                                // The date is derived from today and the picked value through
                                // DateUtils2.dateDifferFormat. It is later saved as
                                // user_conceive_time and passed to the next page.
                                conceiveDate = DateUtils2.dateDifferFormat(new Date(), conceiveDays);
                                UserInfoManager.getInstance().setConceiveDate(conceiveDate);
                            }
                        });
                dialog.show();
            }
        });

    }

    /**
     * Emits TRUE at once, so the zip result depends only on the birthday save.
     */
    private Observable<Boolean> createSuccessObservable() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                if(!e.isDisposed()) {
                    e.onNext(Boolean.TRUE);
                }
            }
        });
    }

    /**
     * 保存信息到本地数据库
     */
    private void syncUserPrefs(int isSync) {
        // Builds parallel name/value lists and writes them in one updateUserPrefList call, with
        // isSync used as both the isHealthInfoSynced flag and the isStateSynced value. Period
        // lengths, the last period date, menses type, state, algorithm version, language and
        // isNewFam are always written. The others are written only when set.
        ArrayList<String> preNames = new ArrayList<>();
        ArrayList<String> preValues = new ArrayList<>();
        preNames.add("mensesLen");
        preValues.add(String.valueOf(periodDays));
        preNames.add("periodLen");
        preValues.add(String.valueOf(UserInfoManager.getInstance().getPeriodMinLen()));
        preNames.add("shecare_period_len_max");
        preValues.add(String.valueOf(UserInfoManager.getInstance().getPeriodMaxLen()));
        preNames.add("lastPeriodDate");
        // lastPeriodDate comes straight from the intent extra: the date picked on the first page.
        preValues.add(lastPeriodDate);
        // An empty birthday, zero height, zero masks or an empty conceive date are left out, so
        // those fields are not written with blank or zero values.
        if (!TextUtils.isEmpty(birthday)) {
            preNames.add("birthday");
            preValues.add(birthday);
        }

        if (userHeight > 0) {
            preNames.add("user_height");
            preValues.add(userHeight + "");
        }

        // The "other" text is saved only together with a non-zero mask; "other" text with no
        // condition picked is not written.
        if (conditions > 0) {
            preNames.add("healthConditions");
            preValues.add(conditions + "");

            // 其它描述病史备注
            String otherCondition = UserInfoManager.getInstance().getConditionOther();
            if(!TextUtils.isEmpty(otherCondition)) {
                preNames.add("conditionOther");
                preValues.add(otherCondition);
            }
        }

        if (ttcValue > 0) {
            preNames.add("methodsOfConceive");
            preValues.add(ttcValue + "");

            String otherTtc = UserInfoManager.getInstance().getTtcOther();
            if(!TextUtils.isEmpty(otherTtc)) {
                preNames.add("methodsOfConceiveOther");
                preValues.add(otherTtc);
            }
        }

        // 试孕时间
        if (!TextUtils.isEmpty(conceiveDate)) {
            preNames.add("user_conceive_time");
            preValues.add(conceiveDate);
        }

        int mensType = UserInfoManager.getInstance().getMensType();
        preNames.add("mensesType");
        preValues.add(String.valueOf(mensType));
        // The state is marked synced here only when isSync is 1; saveStatusToServer also sets it
        // to 1 after the status call succeeds.
        preNames.add("state");
        preValues.add(String.valueOf(status));
        preNames.add("isStateSynced");
        preValues.add(String.valueOf(isSync));
        preNames.add("algorithmVersion");
        preValues.add(String.valueOf(2));        // 记录算法版本号

        String language = MultiLanguageUtil.getLanguage();
        preNames.add("app_language");
        preValues.add(language);

        preNames.add("isNewFam");
        preValues.add(String.valueOf(UserInfoManager.getInstance().isNewFam()? 1:0));

        // Rows are keyed by the current user name from UserInfoManager.
        dbManager.updateUserPrefList(UserInfoManager.getInstance().getUserName(), preNames, preValues, "isHealthInfoSynced", isSync);
    }

    /**
     * Uploads the status with the auth token. Success marks the local state synced and posts code
     * 2, and failure posts code 1; dealHealthInfoMsg turns both into toasts.
     */
    private void saveStatusToServer() {
        UserStatusReq req = new UserStatusReq(UserInfoManager.getInstance().getAuthToken(), status);
        new UserStatusPresenterImpl(new UserStatusContract.UserStatusView() {
            @Override
            public void onStatusSuccess() {
                Logger.i("save status onResponse success!");
                // Only here does the local state row get isStateSynced = 1 independently of the
                // health-info upload.
                dbManager.updateUserPreference(UserInfoManager.getInstance().getUserName(), "state", String.valueOf
                        (status), "isStateSynced", 1);
                UserInfoManager.getInstance().saveUserPreference("bindType", "bindThermometer");
                UserInfoManager.getInstance().setStatus(status);

                // Code 2 leads dealHealthInfoMsg to show save_success and call onTaskSuccess.
                HealthInfoMsg infoMsg1 = new HealthInfoMsg();
                infoMsg1.setRespCode(2);
                EventBus.getDefault().post(infoMsg1);
            }

            @Override
            public void showStatusError(int errorResId) {

            }

            @Override
            public void showStatusError() {
                // Code 1 makes dealHealthInfoMsg show R.string.stats_fail.
                dismissProgressDialog();
                Logger.i("save status onResponse failed! ");
                HealthInfoMsg infoMsg = new HealthInfoMsg();
                infoMsg.setRespCode(1);
                EventBus.getDefault().post(infoMsg);
            }
        }).onSaveStatus(req);
    }

    /**
     * 发送信息
     */
    private void postHealthInfoMsg(int type) {
        // Posts through EventBus so the result is handled by dealHealthInfoMsg on the main thread.
        HealthInfoMsg infoMsg = new HealthInfoMsg();
        infoMsg.setRespCode(type);
        EventBus.getDefault().post(infoMsg);
    }

    /**
     * Reads the previous page's extras; missing int extras become 0 and a missing "menstrual"
     * leaves lastPeriodDate null. dbManager is set here, and every database write on this page
     * relies on it.
     */
    private void initData() {
        dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
        status = getIntent().getIntExtra("status", 0);
        lastPeriodDate = getIntent().getStringExtra("menstrual");
        periodDays = getIntent().getIntExtra("periods", 0);
        userHeight = getIntent().getIntExtra("height", 0);
    }

    /**
     * Creates the cycle off the main thread. Success posts code 3 to continue, while FALSE or an
     * error closes the progress dialog and shows R.string.save_fail. The activity itself is not
     * finished here.
     */
    private void createCycleThenFinish() {
        // 创建周期
        CycleAlgorithm.createCycle(this, true).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) throws Exception {
                if (success) {
                    postHealthInfoMsg(3);
                } else {
                    dismissProgressDialog();
                    Toast.makeText(getApplicationContext(), R.string.save_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.i("出现异常:" + throwable.getMessage());
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.save_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews, since findViewById needs the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_records_more);
        initViews();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_health_more_next:
                // The progress dialog stays up through the birthday save, cycle creation and
                // status upload, and is closed by goToNextStep or any failure branch.
                showProgressDialog();
                Logger.e("对用户的注册信息进行保存");
                // 将用户信息保存到服务器
                Observable.zip(saveBirthdayObservable(), createSuccessObservable(), new BiFunction<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean success, Boolean create) throws Exception {
                        // An offline TRUE arrives with birthdaySaved still false, so the flow goes
                        // on but the prefs keep their unsynced mark.
                        if (success && birthdaySaved) {//生日保存成功标识成功
                            syncUserPrefs(1);
                        }
                        // Since create is always TRUE, this is false only when the server answered
                        // with a non-200 reply.
                        if (success && create) {
                            return true;
                        } else {
                            // 只要有一个请求失败则认为保存失败
                            return false;
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        // Cycle creation runs only after the health info was written locally.
                        if (success) {
                            createCycleThenFinish();
                        } else {
                            dismissProgressDialog();
                            Toast.makeText(getApplicationContext(), R.string.save_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        Logger.i("出现异常:" + throwable.getMessage());
                        Toast.makeText(getApplicationContext(), R.string.save_fail, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealHealthInfoMsg(HealthInfoMsg infoMsg) {
        // Main-thread handler for HealthInfoMsg codes. 1 and 500 are failure toasts, 2 is status
        // saved, 3 is cycle created, and 4 closes the progress dialog with upload_failed. Any
        // other code, including the 5 that onTaskSuccess posts, is ignored here.
        switch (infoMsg.getRespCode()) {
            case 1:
                Toast.makeText(getApplicationContext(), R.string.stats_fail, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                // The status upload is not awaited: the next page opens at once, and its codes 1
                // or 2 come back later.
                saveStatusToServer();

                goToNextStep();
                break;
            case 500:
                Toast.makeText(getApplicationContext(), R.string.save_fail, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                // Reached only from a successful saveStatusToServer.
                Toast.makeText(getApplicationContext(), R.string.save_success, Toast.LENGTH_SHORT).show();
                 onTaskSuccess();
                break;
            case 4:
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.upload_failed, Toast.LENGTH_SHORT).show();
                break;

        }
    }
    /**
     * Marks task ids "1,2,3" with isDataDownloaded = 1 for the current user, then posts code 5,
     * which nothing in this class handles.
     */
    public void onTaskSuccess() {
        HealthInfoMsg infoMsg = new HealthInfoMsg();
        dbManager.updateUserPreference(UserInfoManager.getInstance().getUserName(), "taskIDs", "1,2,3",
                "isDataDownloaded", 1);
        infoMsg.setRespCode(5);
        Logger.i("update task ids onResponse success!");
        EventBus.getDefault().post(infoMsg);
    }
}
