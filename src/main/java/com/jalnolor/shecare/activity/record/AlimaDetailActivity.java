/*
 * Screen for editing one day's nutrition-supplement record: seven check items, a memo field and a
 * date picker, plus a banner driven by remote config. onCreate wires the top bar, then initView
 * builds the item views and the itemValues array. loadRecord then fills them from the stored
 * record for the requested date, or starts a new record set to noon on that date. The check
 * listeners keep itemValues current, and saveRecord copies those flags and the memo into the
 * shared recordInfo before saving. Leaving a record that has never been saved asks for
 * confirmation first.
 */
package com.jalnolor.shecare.activity.record;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.NutritionRecordRepository;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.MensItemView;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.util.UuidUtils;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.ViewNotifier;
import com.jalnolor.shecare.utils.JpushActionHandler;

import java.util.Calendar;
import java.util.Date;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import reactive.RxConsumer;
import hardware.AlimaRecord;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import date.DateUtils2;

/**
 * 营养素记录编辑页
 */
@Route(path = "/app/record/alima")
public class AlimaDetailActivity extends BaseActivity implements View.OnClickListener {

    private TopBar topBar;
    private TextView dateText;

    private EditText memoEdit;
    /**
     * The seven item views, in the same order as the titles, icons, itemValues entries and the
     * setters used in saveRecord.
     */
    private MensItemView[] itemViews;
    private ImageView bannerView;

    /**
     * Day of the record as produced by DateUtils2.getSimpleDate, without a time part.
     */
    private String recordDate;
    private AlimaRecord recordInfo;
    /**
     * One flag per item view at the same index: 1 means checked, 0 means unchecked.
     */
    private int[] itemValues;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alima_detail);
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                // Goes through the overridden onBackPressed, so the top-bar back button gets the
                // same unsaved-data prompt as the system back key.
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
        // initView must run before loadRecord, because loadRecord writes into dateText, memoEdit
        // and itemViews.
        initView();
        loadRecord();
    }


    /**
     * 初始化视图组件
     */
    private void initView() {
        dateText = findViewById(R.id.add_time);
        memoEdit = findViewById(R.id.note_et);
        // The titles array and the icons below are indexed by the same i as itemViews, so each
        // needs at least seven entries in matching order.
        String[] titles = getResources().getStringArray(R.array.record_alima_array);
        int[] icons = new int[]{
                R.drawable.record_alima_icon1,
                R.drawable.record_alima_icon2,
                R.drawable.record_alima_icon3,
                R.drawable.record_alima_icon4,
                R.drawable.record_alima_icon5,
                R.drawable.record_alima_icon6,
                R.drawable.record_alima_icon7
        };

        MensItemView itemView1 = findViewById(R.id.record_alima_vt);
        MensItemView itemView2 = findViewById(R.id.record_alima_folicAcid);
        MensItemView itemView3 = findViewById(R.id.record_alima_dha);
        MensItemView itemView4 = findViewById(R.id.record_alima_calcium);
        MensItemView itemView5 = findViewById(R.id.record_alima_multivitamin);
        MensItemView itemView6 = findViewById(R.id.record_alima_probiotic);
        MensItemView itemView7 = findViewById(R.id.record_alima_iron);
        itemViews = new MensItemView[]{itemView1, itemView2, itemView3, itemView4, itemView5, itemView6, itemView7};
        itemValues = new int[itemViews.length];

        for (int i = 0; i < itemViews.length; i++) {
            itemViews[i].setData(titles[i], icons[i]);
            final int index = i;
            // The listener writes through the itemValues field rather than a captured array, so it
            // still updates the new array that loadRecord assigns for an existing record.
            itemViews[index].setOnCheckedChangeListener(new MensItemView.MensCheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean isChecked) {
                    itemValues[index] = isChecked ? 1 : 0;
                }
            });
        }

        // 加载Banner
        bannerView = findViewById(R.id.record_banner);
        // The config callback runs handleConfigClick on every result, but the banner is made
        // visible only when data is non-null and not expired.
        UserInfoResolve.configJsonObservable("alima_banner_config")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<AppConfigResp.JsonData>() {
                    @Override
                    public void accept(AppConfigResp.JsonData data) throws Exception {
                        JpushActionHandler.handleConfigClick(AlimaDetailActivity.this, bannerView, data, null);
                        if (data != null && !data.isExpire()) {
                            bannerView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * The only check is that the record has a date-time, which loadRecord and the date picker both
     * set.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(recordInfo.getDateTime())) {
            ToastUtils2.show(this, this.getString(R.string.input_record_eat_time));
            return false;
        }
        return true;
    }

    /***
     * 加载指定日期的记录到界面
     */
    private void loadRecord() {
        // Falls back to DateUtils2.getSimpleDate() when the caller passes no "dateRecord" extra or
        // an empty one.
        recordDate = getIntent().getStringExtra("dateRecord");
        if (TextUtils.isEmpty(recordDate)) {
            recordDate = DateUtils2.getSimpleDate();
        }
        recordInfo = NutritionRecordRepository.obtainInfoData(recordDate);
        if (recordInfo == null) {
            recordInfo = new AlimaRecord();
        }
        // A non-empty infoId marks a record that is already stored, so its date, memo and flags
        // are shown; otherwise the record stays new.
        if (!TextUtils.isEmpty(recordInfo.getInfoId())) {
            dateText.setText(DateUtils2.getSimpleDate(DateUtils2.getStringToDate(recordInfo.getDateTime())));
            memoEdit.setText(recordInfo.getMemo());
            // Replaces the zeroed array from initView with the stored values, in the order the
            // item views were built.
            itemValues = new int[]{
                    recordInfo.getVitamins(), recordInfo.getFolicAcid(), recordInfo.getDha(),
                    recordInfo.getCalcium(), recordInfo.getMultivitamin(),
                    recordInfo.getProbiotic(), recordInfo.getIron()
            };
            for (int i = 0; i < itemViews.length; i++) {
                itemViews[i].setChecked(itemValues[i] == 1);
            }
        } else {
            // New records take noon on recordDate as their time, the same rule the date picker
            // applies later.
            recordInfo.setDateTime(recordDate + " 12:00:00");
            dateText.setText(recordDate);
        }
        findViewById(R.id.add_save).setOnClickListener(this);
        dateText.setOnClickListener(this);
    }

    /**
     * 保存记录并退出页面
     */
    private void saveRecord() {
        if (!isInputValid()) {
            return;
        }
        // Only a new record gets a fresh UUID, so saving an existing record updates it under its
        // old infoId.
        if (TextUtils.isEmpty(recordInfo.getInfoId())) {
            recordInfo.setInfoId(UuidUtils.getUUID());
        }
        // Each save marks the record as unsynced, whether it is new or already stored.
        recordInfo.setIsSynced(0);
        recordInfo.setVitamins(itemValues[0]);
        recordInfo.setFolicAcid(itemValues[1]);
        recordInfo.setDha(itemValues[2]);
        recordInfo.setCalcium(itemValues[3]);
        recordInfo.setMultivitamin(itemValues[4]);
        recordInfo.setProbiotic(itemValues[5]);
        recordInfo.setIron(itemValues[6]);
        recordInfo.setMemo(memoEdit.getText().toString());

        NutritionRecordRepository.saveInfo(recordInfo, null);
        // Other screens are notified before finishing so they can redraw with the saved record.
        ViewNotifier.notifyAllView();
        finish();
    }

    /**
     * 重写返回逻辑
     */
    @Override
    public void onBackPressed() {
        // Only records without an infoId, meaning never saved, trigger the prompt; stored records
        // close at once even after edits.
        if (TextUtils.isEmpty(recordInfo.getInfoId())) {
            new AlertDialogBuilder(this).builder().setTitle(getString(R.string.warm_prompt)).
                    setMsg(getString(R.string.data_not_save_tips)).
                    setNegativeButton(getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlimaDetailActivity.super.onBackPressed();
                        }
                    }).setPositiveButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else {
            super.onBackPressed();
        }
    }

    /***
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_time://记录日期
                String dateStr = recordInfo.getDateTime();
                if (TextUtils.isEmpty(dateStr)) {
                    dateStr = DateUtils2.getDate();
                }

                Calendar selectedDate = Calendar.getInstance();
                // getStringToDate returns seconds here, so it is multiplied by 1000L to get the
                // milliseconds that Date expects.
                selectedDate.setTime(new Date(DateUtils2.getStringToDate(dateStr) * 1000L));

                new TimePickerBuilder(this,
                        new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                // Picked dates later than the current time are rejected with a
                                // toast, and the record keeps its old date.
                                if (date.getTime() > System.currentTimeMillis()) {
                                    Context context = AlimaDetailActivity.this;
                                    ToastUtils2.show(context, context.getString(R.string.hormone_not_edit_future_time));
                                } else {
                                    // Milliseconds are divided back to seconds before formatting;
                                    // for example, 1,700,000,000,000 ms becomes 1,700,000,000 s.
                                    recordDate = DateUtils2.getSimpleDate(date.getTime() / 1000L);
                                    recordInfo.setDateTime(recordDate + " 12:00:00");
                                    dateText.setText(recordDate);
                                }
                            }
                        }).setDate(selectedDate).
                        setType(new boolean[]{true, true, true, false, false, false}).
                        setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color)).
                        setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color)).build()
                        .show();
                break;
            case R.id.add_save:// 保存按钮
                saveRecord();
                break;
        }
    }
}
