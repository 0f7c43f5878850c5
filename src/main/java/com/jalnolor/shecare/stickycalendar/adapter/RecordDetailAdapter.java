/*
 * Turns one calendar day's CalendarDayRecord into a list of RecordItem rows and shows them in a
 * RecyclerView, each with an icon, a title, summary text or an image, and optional help, chart,
 * switch or menses-detail controls. buildRecordItems fills the list once, from the constructor,
 * and picks the rows and their order by whether the day's function item has an HCG blood test.
 * Every row, switch and icon click reaches one anonymous RecordItemListener, which dispatches on
 * the row's localized title to navigation routes, tab-change events, a folic-acid save or the
 * ovulation-day chooser. Saving an ovulation day encodes the chosen option into a bit field, saves
 * it, recomputes cycles, reloads reminders and rewrites ovulation flags on stored BUltra data.
 * MensViewHolder shows flow, color and pain as single-choice checkbox groups and writes each
 * change back into the day record.
 */
package com.jalnolor.shecare.stickycalendar.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalnolor.papersdk.event.ICycleFshAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICyclesAnalysisResultEvent;
import com.jalnolor.papersdk.http.respmodel.PaperCycleFshAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bultra.contract.BultraDataRepository;
import com.jalnolor.shecare.activity.record.model.YunnangInfoHelper;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.listener.LayoutDialog;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.base.widget.BasicOptionView;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.http.model.MonitorInfoResp;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.stickycalendar.http.TemperatureRecordSaver;
import com.jalnolor.shecare.stickycalendar.http.OvulationRecordSaver;
import com.jalnolor.shecare.stickycalendar.http.util.CalendarDayRecord;
import com.jalnolor.shecare.stickycalendar.http.util.FolicRecord;
import com.jalnolor.shecare.stickycalendar.http.util.MensesDetailRecord;
import com.jalnolor.shecare.stickycalendar.http.util.OvulationRecord;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.PregnancyWeekUtils;
import com.jalnolor.shecare.utils.WebUrls;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

import date.DateUtils;
import hardware.UterineScanRecord;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import ui.ProgressDialogHost;
import choice.CalendarChoice;
import com.jalnolor.shecare.common.events.RecordItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * View types are the RecordItem right types, so the TYPE_ constants below are both what
 * buildRecordItems stores in each item and what onCreateViewHolder and onBindViewHolder switch on.
 */
public class RecordDetailAdapter extends RecyclerView.Adapter<RecordDetailAdapter.ViewHolder> {

    private static final int  TYPE_PLAIN  = 0;  // text record
    private static final int  TYPE_CHECK  = 1;  // folic acid switch
    private static final int  TYPE_DETAIL = 2;  // record with image
    private static final int  TYPE_MENS   = 3;  // mens record
    /**
     * The ovulation-day chooser currently built; it is replaced each time the ultrasound switch is
     * turned on and is dismissed from its own save and cancel buttons through this field.
     */
    private              DialogPlus dialog;

    /**
     * Used as the Context for string lookup, database access, reminders, routing and Glide;
     * getContext simply returns it.
     */
    private Activity                         activity;
    /**
     * Shown when a folic-acid or ovulation save starts and dismissed only from the completion or
     * error callbacks of that save.
     */
    private ProgressDialogHost               progressHandler;
    /**
     * Rows in display order; an index here is the adapter position, and each item's right type is
     * its view type.
     */
    private List<RecordItem>                 items;
    /**
     * Single dispatcher for every click that carries a row title; assigned once in the
     * constructor.
     */
    private RecordItemListener               listener;
    /**
     * The shown day as a date string. It is joined with " 12:00:00" or " 00:00:00" for DateUtils
     * parsing, compared with DateUtils.getSimpleDate() and used as a prefix against BUltra date
     * times, so it must use the same date format those produce.
     */
    private String                           dateRecord;
    /**
     * Last encoded ovulation value written by saveOvulationDay in this adapter; 0 until the first
     * save and after a clear. The chooser's cancel button reads it.
     */
    private int                              ovulationInfo;
    /**
     * Option index picked in the ovulation chooser and passed to saveOvulationDay as
     * ovuDayMoreInfo; it starts at 0, the first option.
     */
    private int                              selectedOvuIndex;
    /**
     * Source of the rows and of the chooser options; the same object is passed as the "bean" extra
     * to several routes and is bound into MensViewHolder, which writes menses changes back into
     * it.
     */
    private CalendarDayRecord                dayRecord;
    /**
     * Caches the views of the common row layout, looked up once per inflated view. MensViewHolder
     * extends it, so the same IDs are also looked up in the menses layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ToggleButton switchButton;
        private ImageView    titleImage;
        private ImageView    moreImage;
        private TextView     moreText;
        private TextView     contentText;
        private ImageView    contentImage;
        private ImageView    titleIcon;
        private ImageView    helpIcon;
        private ImageView    chartIcon;
        private TextView     title;
        private TextView     switchText;
        private View         itemLayout;
        private TextView     tempClockText;

        public ViewHolder(View view) {
            super(view);
            switchButton = view.findViewById(R.id.title_switch);
            titleImage = view.findViewById(R.id.title_img);
            helpIcon = view.findViewById(R.id.title_help);
            //更多--折线图
            chartIcon = view.findViewById(R.id.title_help2);
            title = view.findViewById(R.id.title);
            titleIcon = view.findViewById(R.id.title_icon);
            moreImage = view.findViewById(R.id.title_img_more);
            moreText = view.findViewById(R.id.title_tv_more);
            contentText = view.findViewById(R.id.title_text);
            switchText = view.findViewById(R.id.title_switch_text);
            itemLayout = view.findViewById(R.id.itemLayout);
            //体温 测试时钟
            tempClockText = view.findViewById(R.id.title_help3);
            // Underlines the test-clock text so it reads as a link; onBindViewHolder shows it only
            // on the BBT row outside status 3.
            tempClockText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // onBindViewHolder checks this for null before each use, which covers a layout without
            // a content_img view.
            contentImage = view.findViewById(R.id.content_img);
        }
    }

    /**
     * Clears items and rebuilds them from record, so a repeat call gives a fresh list rather than
     * duplicates. Most rows are added only when their description is non-empty or their record
     * object is non-null; the exceptions are noted below. Both branches list mostly the same
     * records, each in its own order.
     */
    private void buildRecordItems(CalendarDayRecord record) {
        items.clear();
        CalendarResolve.CalendarFunctionItem calendarFunctionItem = record.getCalendarFuncitonItem();
        // Yunnang, baby heart, HCG blood test, HCG box, alima and tmzp rows exist only in this
        // branch; the menses row exists only in the other one.
        if (calendarFunctionItem.isHasHcgBloodTest()) {
            // Image rows are TYPE_DETAIL with an empty summary and the record's image URL, so
            // onBindViewHolder hides the text and loads the image instead.
            if (record.getYunnangRecord() != null) {
                items.add(new RecordItem(
                                R.drawable.record_icon_color_yunnang,
                                getString(R.string.record_yunnang),
                                TYPE_DETAIL,
                                "",
                                record.getYunnangRecord().getImageUrl()
                        )
                );
            }
            if (record.getBabyHeartRecord() != null) {
                items.add(new RecordItem(
                                R.drawable.record_icon_color_baby_heart,
                                getString(R.string.record_baby_heart),
                                TYPE_DETAIL,
                                "",
                                record.getBabyHeartRecord().getImageUrl()
                        )
                );
            }
            if (record.getHcgBloodTestRecord() != null) {
                items.add(new RecordItem(
                                R.drawable.record_icon_color_hcg,
                                getString(R.string.record_hcg_blood_test),
                                TYPE_DETAIL,
                                "",
                                record.getHcgBloodTestRecord().getImagePath()
                        )
                );
            }
            // The same HCG strip row as in the other branch, placed here near the top instead of
            // after intercourse.
            if (!TextUtils.isEmpty(record.getHcgDesc())) {
                items.add(new RecordItem(R.drawable.record_icon_color_pregnant,
                        getString(R.string.pregnancy_test),
                        TYPE_PLAIN,
                        record.getHcgDesc()));
            }

            if (!TextUtils.isEmpty(record.getHcgBoxDesc())) {
                items.add(new RecordItem(R.drawable.record_icon_color_pregnant,
                        getString(R.string.home_record_paper_box_hcg),
                        TYPE_PLAIN,
                        record.getHcgBoxDesc()));
            }

            if (!TextUtils.isEmpty(record.getAlimaInfoDesc())) {
                items.add(new RecordItem(R.drawable.record_icon_color_alima,
                        getString(R.string.alima_record),
                        TYPE_PLAIN,
                        record.getAlimaInfoDesc()));
            }
            // Added whenever the pregnancy week from PregnancyWeekUtils is 16 or more, even when
            // getTmzpRecordDesc() is empty; an empty summary still leaves the edit icon so the row
            // can be opened.
            if (PregnancyWeekUtils.getPregnancyWeek(PregnancyWeekUtils.getPregnancyDays(activity)) >= 16) {
                items.add(new RecordItem(R.drawable.record_icon_color_tmzp,
                        getString(R.string.home_record_tmzp),
                        TYPE_PLAIN,
                        record.getTmzpRecordDesc()));
            }
            if (!TextUtils.isEmpty(record.getWeight())) {
                items.add(new RecordItem(R.drawable.record_icon_color_weight,
                        getString(R.string.home_record_weight),
                        TYPE_PLAIN,
                        record.getWeight()));
            }
            // Only added when getFolicAcid() is 1, so the switch is always built checked.
            // Switching it off saves 0 but leaves the row in items until the list is rebuilt.
            if (record.getFolicAcid() == 1) {
                items.add(new RecordItem(R.drawable.record_icon_color_folic_acid,
                        getString(R.string.take_folic_acid),
                        TYPE_CHECK,
                        "",
                        record.getFolicAcid() == 1));
            }
            if (!TextUtils.isEmpty(record.getBBTDesc())) {
                items.add(new RecordItem(R.drawable.record_icon_color_temperature,
                        getString(R.string.bbt),
                        TYPE_PLAIN,
                        record.getBBTDesc()));
            }
            // Titled ovulation_test_history here and ovulation_test in the other branch;
            // onItemAddClick and onBindViewHolder accept both titles.
            if (!TextUtils.isEmpty(record.getLhDesc())) {
                items.add(new RecordItem(R.drawable.record_icon_color_ovulation,
                        getString(R.string.ovulation_test_history),
                        TYPE_PLAIN,
                        record.getLhDesc()));
            }
            if (!TextUtils.isEmpty(record.getLhBoxDesc())) {
                items.add(new RecordItem(R.drawable.record_icon_color_paper_box,
                        getString(R.string.home_record_paper_box),
                        TYPE_PLAIN,
                        record.getLhBoxDesc()));
            }
            if (!TextUtils.isEmpty(record.getSexDesc())) {
                items.add(new RecordItem(R.drawable.record_icon_color_room,
                        getString(R.string.intercourse),
                        TYPE_PLAIN,
                        record.getSexDesc()));
            }

            // getbUltraRecord supplies the image path through getImgPath, while the sperm, hormone
            // and AMH rows below use getImgUrl or getPicUrl.
            if (record.getbUltraRecord() != null) {
                items.add(new RecordItem(R.drawable.record_icon_color_b_mode,
                        getString(R.string.b_ultra_test),
                        TYPE_DETAIL,
                        "",
                        record.getbUltraRecord().getImgPath()));
            }
            if (!TextUtils.isEmpty(record.getMucusInfoDesc())) {
                items.add(new RecordItem(R.drawable.record_icon_color_mucus,
                        getString(R.string.cm),
                        TYPE_PLAIN,
                        record.getMucusInfoDesc()));
            }
            if (!TextUtils.isEmpty(record.getNutraceuticalInfoDesc())) {
                items.add(new RecordItem(R.drawable.record_icon_color_nutraceutical,
                        getString(R.string.nutraceutical_record),
                        TYPE_PLAIN,
                        record.getNutraceuticalInfoDesc()));
            }
            // Added with no emptiness check, so every day in this branch has a hot-compress row,
            // with an empty summary when nothing was recorded.
            items.add(new RecordItem(R.drawable.record_icon_color_hot_compress,
                            getString(R.string.hot_compress_title),
                            TYPE_PLAIN,
                            record.getHotCompressInfoDesc()));
            if (!TextUtils.isEmpty(record.getMedicationInfoDesc())) {
                items.add(new RecordItem(R.drawable.record_icon_color_medication,
                        getString(R.string.medication_record),
                        TYPE_PLAIN,
                        record.getMedicationInfoDesc()));
            }
            if (!TextUtils.isEmpty(record.getSymptomInfoDesc())) {
                items.add(new RecordItem(R.drawable.record_icon_color_abnormal,
                        getString(R.string.life_and_health),
                        TYPE_PLAIN,
                        record.getSymptomInfoDesc()));
            }
            // The only TYPE_DETAIL row built with both a summary and an image URL, so it can show
            // text and an image together.
            if (record.getSpermRecord() != null) {
                items.add(new RecordItem(R.drawable.record_icon_color_sperm,
                        getString(R.string.sperm_title),
                        TYPE_DETAIL,
                        record.getSpermRecordDesc(),
                        record.getSpermRecord().getImgUrl()));
            }
            if (record.getHormoneRecord() != null) {
                items.add(new RecordItem(R.drawable.record_icon_color_six,
                        getString(R.string.sex_hormone_six),
                        TYPE_DETAIL,
                        "",
                        record.getHormoneRecord().getPicUrl()));
            }
            if (record.getAmhRecord() != null) {
                items.add(new RecordItem(R.drawable.record_icon_color_ovaries,
                        getString(R.string.function_amh),
                        TYPE_DETAIL,
                        "",
                        record.getAmhRecord().getPicUrl()));
            }
            // TYPE_PLAIN although it comes from a record object, so the FSH result description
            // shows as text and no image is loaded.
            if (record.getFshRecord() != null) {
                items.add(new RecordItem(R.drawable.record_icon_color_fsh,
                        getString(R.string.record_fsh),
                        TYPE_PLAIN,
                        record.getFshRecord().getFshResultDesc()));
            }
            if (!TextUtils.isEmpty(record.getMemoInfo())) {
                items.add(new RecordItem(R.drawable.record_icon_color_memorandum,
                        getString(R.string.notes),
                        TYPE_PLAIN,
                        record.getMemoInfo()));
            }
        } else {
            // The menses row needs both flags. With a non-empty detail description it becomes a
            // TYPE_MENS row bound through MensViewHolder; otherwise it is a plain row built with
            // the three-argument constructor and no summary.
            if (calendarFunctionItem.isHasRecordMens() && calendarFunctionItem.isHasMenstruationDetail()) {
                if (!TextUtils.isEmpty(record.getMenstruationDetailDesc())) {
                    items.add(new RecordItem(R.drawable.record_icon_color_menstruation,
                            getString(R.string.edit_period),
                            TYPE_MENS));
                } else {
                    items.add(new RecordItem(R.drawable.record_icon_color_menstruation,
                            getString(R.string.edit_period),
                            TYPE_PLAIN));
                }
            }
            if (!TextUtils.isEmpty(record.getBBTDesc())) {
                items.add(new RecordItem(R.drawable.record_icon_color_temperature,
                        getString(R.string.bbt),
                        TYPE_PLAIN,
                        record.getBBTDesc()));
            }
            // Same LH row as in the other branch but with the ovulation_test title.
            if (!TextUtils.isEmpty(record.getLhDesc())) {
                items.add(new RecordItem(R.drawable.record_icon_color_ovulation,
                        getString(R.string.ovulation_test),
                        TYPE_PLAIN,
                        record.getLhDesc()));
            }
            if (!TextUtils.isEmpty(record.getLhBoxDesc())) {
                items.add(new RecordItem(R.drawable.record_icon_color_paper_box,
                        getString(R.string.home_record_paper_box),
                        TYPE_PLAIN,
                        record.getLhBoxDesc()));
            }

            if (!TextUtils.isEmpty(record.getSexDesc())) {
                items.add(new RecordItem(R.drawable.record_icon_color_room,
                        getString(R.string.intercourse),
                        TYPE_PLAIN,
                        record.getSexDesc()));
            }
            if (!TextUtils.isEmpty(record.getHcgDesc())) {
                items.add(new RecordItem(R.drawable.record_icon_color_pregnant,
                        getString(R.string.pregnancy_test),
                        TYPE_PLAIN,
                        record.getHcgDesc()));
            }
            if (record.getbUltraRecord() != null) {
                items.add(new RecordItem(R.drawable.record_icon_color_b_mode,
                        getString(R.string.b_ultra_test),
                        TYPE_DETAIL,
                        "",
                        record.getbUltraRecord().getImgPath()));
            }
            if (!TextUtils.isEmpty(record.getMucusInfoDesc())) {
                items.add(new RecordItem(R.drawable.record_icon_color_mucus,
                        getString(R.string.cm),
                        TYPE_PLAIN,
                        record.getMucusInfoDesc()));
            }

            if (record.getSpermRecord() != null) {
                items.add(new RecordItem(R.drawable.record_icon_color_sperm,
                        getString(R.string.sperm_title),
                        TYPE_DETAIL,
                        record.getSpermRecordDesc(),
                        record.getSpermRecord().getImgUrl()));
            }
            if (record.getHormoneRecord() != null) {
                items.add(new RecordItem(R.drawable.record_icon_color_six,
                        getString(R.string.sex_hormone_six),
                        TYPE_DETAIL,
                        "",
                        record.getHormoneRecord().getPicUrl()));
            }
            if (record.getAmhRecord() != null) {
                items.add(new RecordItem(R.drawable.record_icon_color_ovaries,
                        getString(R.string.function_amh),
                        TYPE_DETAIL,
                        "",
                        record.getAmhRecord().getPicUrl()));
            }
            if (record.getFshRecord() != null) {
                items.add(new RecordItem(R.drawable.record_icon_color_fsh,
                        getString(R.string.record_fsh),
                        TYPE_PLAIN,
                        record.getFshRecord().getFshResultDesc()));
            }
            if (record.getFolicAcid() == 1) {
                items.add(new RecordItem(R.drawable.record_icon_color_folic_acid,
                        getString(R.string.take_folic_acid),
                        TYPE_CHECK,
                        "",
                        record.getFolicAcid() == 1));
            }
            if (!TextUtils.isEmpty(record.getNutraceuticalInfoDesc())) {
                items.add(new RecordItem(R.drawable.record_icon_color_nutraceutical,
                        getString(R.string.nutraceutical_record),
                        TYPE_PLAIN,
                        record.getNutraceuticalInfoDesc()));
            }
            // As in the other branch, the hot-compress row is added unconditionally.
            items.add(new RecordItem(R.drawable.record_icon_color_hot_compress,
                    getString(R.string.hot_compress_title),
                    TYPE_PLAIN,
                    record.getHotCompressInfoDesc()));

            if (!TextUtils.isEmpty(record.getMedicationInfoDesc())) {
                items.add(new RecordItem(R.drawable.record_icon_color_medication,
                        getString(R.string.medication_record),
                        TYPE_PLAIN,
                        record.getMedicationInfoDesc()));
            }
            if (!TextUtils.isEmpty(record.getSymptomInfoDesc())) {
                items.add(new RecordItem(R.drawable.record_icon_color_abnormal,
                        getString(R.string.life_and_health),
                        TYPE_PLAIN,
                        record.getSymptomInfoDesc()));
            }
            if (!TextUtils.isEmpty(record.getWeight())) {
                items.add(new RecordItem(R.drawable.record_icon_color_weight,
                        getString(R.string.home_record_weight),
                        TYPE_PLAIN,
                        record.getWeight()));
            }
            if (!TextUtils.isEmpty(record.getMemoInfo())) {
                items.add(new RecordItem(R.drawable.record_icon_color_memorandum,
                        getString(R.string.notes),
                        TYPE_PLAIN,
                        record.getMemoInfo()));
            }
        }
    }
    /**
     * Resolves a string resource through the activity. Titles built with it are compared by value
     * against the same calls in the listener and onBindViewHolder, which keeps title dispatch
     * working in any locale.
     */
    private String getString(@StringRes int id) {
        return activity.getString(id);
    }
    /**
     * Stores the day and its helpers, builds the rows at once and then creates the listener, so
     * the list is complete before the adapter can be bound.
     */
    public RecordDetailAdapter(Activity act, ProgressDialogHost progressHandler, CalendarDayRecord dayRecord, String dateRecord) {
        super();
        this.activity = act;
        this.progressHandler = progressHandler;
        this.dateRecord = dateRecord;
        this.dayRecord = dayRecord;
        items = new ArrayList<>();
        buildRecordItems(dayRecord);


        // Every branch below keys on the row title, so a new row has to reuse one of these string
        // resources or its clicks reach no branch.
        listener = new RecordItemListener() {
            @Override
            public void onItemClick(final int position, final String title, final boolean isChecked) {
                // Reacts only when the switch is turned on; confirming goes to the expected-date
                // route and logs an analytics event through MobclickAgent, and cancelling just
                // closes the dialog.
                if (getString(R.string.has_preganecy).equals(title) && isChecked) {
                    final LayoutDialog dialog = new LayoutDialog(getContext());
                    View view = dialog.show(com.jalnolor.shecare.base.R.layout.layout_basic_option);
                    // The option texts and buttons are set only when the inflated root is a
                    // BasicOptionView.
                    if (view instanceof BasicOptionView) {
                        BasicOptionView bv = (BasicOptionView) view;
                        bv.setOptionTitle(getString(R.string.warm_prompt));
                        bv.setOptionContent(getString(R.string.confirm_expected));
                        bv.setEvent(new BasicOptionView.OptionListener() {

                            @Override
                            public void ok() {
                                dialog.dissmiss();
                                RouteNavigator.go("/app/expected/date");
                                MobclickAgent.onEvent(getContext(), "kAppMethod_UM_CRPregnantAdd");
                            }

                            @Override
                            public void cancel() {
                                dialog.dissmiss();
                            }
                        });
                    }
                }
                if (getString(R.string.ultrasound).equals(title)) { // 超排按钮
                    // The day is tested at noon; only a result of 1 lets the switch act, and any
                    // other result shows a toast and saves nothing.
                    long inMensesResult = DbProvider.getInstance(getContext()).getDBManager()
                            .checkSelectedDayInCycleUnitDSMenses(DateUtils.getStringToDate(dateRecord + " 12:00:00"));

                    if (inMensesResult == 1) {
                        // Inserted before both the off path and the chooser, so the message is
                        // queued even if the chooser is later cancelled.
                        ReminderManager.getInstance(getContext()).insertOvulationDayChangeRemindMsg("");
                        // Switching off takes effect at once: reminders reload with false and
                        // saveOvulationDay(0, 0) stores 0, because a first argument other than 1
                        // ignores the option index.
                        if (!isChecked) {
                            updateOvulationDay(false);
                            saveOvulationDay(0, 0);
                            MobclickAgent.onEvent(getContext(), "kAppMethod_UM_CRBUltrasonicDelete");
                        } else {
                            // 弹框选择排卵日
                            final List<CalendarChoice> ovuDayMoreList = dayRecord.getOvuDayMoreList();
                            // The options come from dayRecord and are changed in place, so their
                            // choose marks stay on dayRecord after the dialog closes.
                            SexOptionAdapter adapter = new SexOptionAdapter(getContext(), ovuDayMoreList);
                            RecordDetailAdapter.this.dialog = DialogPlus.newDialog(getContext()).setAdapter(adapter).setCancelable(true).setGravity(Gravity.CENTER).setOnItemClickListener(new OnItemClickListener() {

                                @Override
                                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                    // Position -1 is skipped; otherwise the clicked option is
                                    // remembered, marked with choose 1 and every other option set
                                    // to 0, making the list single-choice. Example: clicking
                                    // position 2 of five gives choose values 0, 0, 1, 0, 0 and
                                    // selectedOvuIndex 2.
                                    if (position != -1) {
                                        selectedOvuIndex = position;
                                        for (int i = 0; i < ovuDayMoreList.size(); i++) {
                                            if (i == position) {
                                                ovuDayMoreList.get(i).setChoose(1);
                                            } else {
                                                ovuDayMoreList.get(i).setChoose(0);
                                            }
                                        }
                                    }
                                    // Redraws the chooser so the new marks show.
                                    adapter.notifyDataSetChanged();
                                }
                            }).setHeader(R.layout.layout_set_headerview).setFooter(R.layout.layout_foot_dialog_double_btn).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(DialogPlus dialog, View view) {
                                    // Save stores the remembered index first and then reloads
                                    // reminders with true, dismissing the dialog through the field
                                    // rather than the callback argument.
                                    if (view.getId() == R.id.saveBtn) {
                                        saveOvulationDay(1, selectedOvuIndex);
                                        updateOvulationDay(true);
                                        RecordDetailAdapter.this.dialog.dismiss();
                                    } else if (view.getId() == R.id.cacelBtn) {
                                        // Cancel resets the pick to the first option only while
                                        // nothing has been saved through this adapter, so after a
                                        // save the last saved index is kept for the next opening.
                                        if (RecordDetailAdapter.this.ovulationInfo == 0) {
                                            selectedOvuIndex = 0;
                                        }
                                        RecordDetailAdapter.this.dialog.dismiss();
                                    }
                                }
                            }).create();
                            RecordDetailAdapter.this.dialog.show();
                            MobclickAgent.onEvent(getContext(), "kAppMethod_UM_CRBUltrasonicAdd");
                        }
                    } else {
                        ToastUtils2.show(getContext(), getString(R.string.selected_day_not_in_cycle_menses));
                    }
                }
                // Saves 1 or 0 straight from the switch's new state; the folic-acid row is the
                // only TYPE_CHECK row built here.
                if (TextUtils.equals(title, getString(R.string.take_folic_acid))) {
                    saveFolicAcid(isChecked ? 1 : 0);
                }
            }

            @Override
            public void onItemAddClick(final int position, final String title) {
                // Reached from the edit icon, and from row and more-text clicks through the
                // two-argument onItemClick. Each branch opens a route carrying the date or the
                // whole dayRecord, or posts a ChangeTabEvent to "test_strip" with a fixed tab
                // number and the date.
                if (getString(R.string.record_mens_title).equals(title) || getString(R.string.edit_period).equals(title)) {
                    RouteNavigator.go("/app/record/mens", "date", dateRecord);
                    MobclickAgent.onEvent(getContext(), "kAppMethod_UM_CRMensAdd");
                } else if (getString(R.string.record_menses_detail_hint).equals(title)) {
                    RouteNavigator.go("/app/record/mens_info", "bean", dayRecord);
                } else if (getString(R.string.intercourse).equals(title)) {
                    RouteNavigator.go("/app/record/sex", "dateRecord", dateRecord);
                } else if (getString(R.string.sperm_title).equals(title)) {
                    // Posts tab 14 with the date rather than opening a route.
                    EventBus.getDefault().post(new ChangeTabEvent("test_strip", 14, dateRecord));
                } else if (getString(R.string.bbt).equals(title)) {
                    RouteNavigator.go("/app/bbt/record", "dateRecord", dateRecord);
                    StatisticsReporter.statisticsCommon("APP_RECORD_LIST_BBT");
                } else if (getString(R.string.ovulation_test).equals(title) || getString(R.string.ovulation_test_history).equals(title)) {
                    // The tab comes from the first stored LH record of the day and stays 0 when
                    // there is none. Because && binds tighter than ||, tab 0 is chosen for page 7,
                    // or for page 0 with AI analysis type 7; page 0 with type 3 gives tab 1.
                    List<RecordInfo> lists = DbProvider.getInstance(activity).getDBManager().getRecordLH(dateRecord);
                    int curTabId = 0;
                    if (lists != null && !lists.isEmpty()) {
                        RecordInfo info = lists.get(0);
                        int page = info.getPage();
                        info.getPaperShape();
                        if (page == 7 || page == 0 && info.getAiAnalysisType() == 7) {
                            curTabId = 0;
                        } else {
                            curTabId = 1;
                        }
                    }
                    EventBus.getDefault().post(new ChangeTabEvent("test_strip", curTabId, dateRecord));
                } else if (getString(R.string.home_record_paper_box).equals(title)) {
                    // The LH box row always uses tab 8, whatever records the day holds.
                    EventBus.getDefault().post(new ChangeTabEvent("test_strip", 8, dateRecord));
                } else if (TextUtils.equals(title, getString(R.string.medication_record))) {
                    // 服药记录
                    RouteNavigator.go("/app/record/medication", "bean", dayRecord);
                } else if (TextUtils.equals(title, getString(R.string.nutraceutical_record))) {
                    RouteNavigator.go("/app/record/nutraceutical", "bean", dayRecord);
                } else if (TextUtils.equals(title, getString(R.string.alima_record))) {
                    RouteNavigator.go("/app/record/alima", "dateRecord", dateRecord);
                } else if (getString(R.string.life_and_health).equals(title)) {
                    RouteNavigator.go("/app/record/body_symptom", "bean", dayRecord);
                } else if (getString(R.string.home_record_weight).equals(title)) {
                    RouteNavigator.go("/app/health/weight");
                } else if (getString(R.string.cm).equals(title)) {
                    RouteNavigator.go("/app/cm/cm_detail", "dateRecord", dateRecord);
                    MobclickAgent.onEvent(getContext(), "kAppMethod_UM_CRMucusCell");
                } else if (getString(R.string.b_ultra_test).equals(title)) {
                    RouteNavigator.go("/app/b_ultra", "dateRecord", dateRecord);
                    MobclickAgent.onEvent(getContext(), "kAppMethod_UM_BULTRACell");
                } else if (getString(R.string.pregnancy_test).equals(title)) {
                    // The default tab is 11 when isBindBoxDeviceLd is true and 5 otherwise, and
                    // the first stored HCG record overrides it. Example: page 3 gives tab 6, page
                    // 9 gives 5, page 6 gives 11, and page 2 keeps the default.
                    int defaultTabId = HardwareManager.isBindBoxDeviceLd(getContext()) ? 11 : 5;
                    int curTabId = defaultTabId;
                    List<RecordInfo> lists = DbProvider.getInstance(activity).getDBManager().getRecordHCG(dateRecord);
                    if (lists != null && !lists.isEmpty()) {
                        int page = lists.get(0).getPage();
                        if (page == 6) {
                            curTabId = 11;
                        } else if (page == 3) {
                            curTabId = 6;
                        } else if (page == 5 || page == 1 || page == 9 || page == 10) {
                            curTabId = 5;
                        } else {
                            curTabId = defaultTabId;
                        }
                    }
                    EventBus.getDefault().post(new ChangeTabEvent("test_strip", curTabId, dateRecord));
                    MobclickAgent.onEvent(getContext(), "kAppMethod_UM_CRHCGPaperCell");
                } else if (getString(R.string.home_record_paper_box_hcg).equals(title)) {
                    // The HCG box row always uses tab 9.
                    EventBus.getDefault().post(new ChangeTabEvent("test_strip", 9, dateRecord));
                } else if (getString(R.string.record_hcg_blood_test).equals(title)) {// 从日历页记录HCG
                    RouteNavigator.go("/app/hcg_blood_test");
                } else if (TextUtils.equals(getString(R.string.record_yunnang), title)) {
                    // Opens the Yunnang page only when the latest Yunnang data exists and its flag
                    // is non-zero; otherwise it opens the Yunnang help page by URL.
                    UterineScanRecord info = YunnangInfoHelper.obtainLastYunnangInfoData();
                    if (info != null && info.getYunnangFlag() != 0) {
                        RouteNavigator.go("/app/b_ultra/yunnang", "dateRecord", dateRecord);
                    } else {
                        RouteNavigator.go("/app/test/paper/help", "url", WebUrls.yunnangHelpUrl);
                    }
                } else if (TextUtils.equals(getString(R.string.record_baby_heart), title)) {
                    RouteNavigator.go("/app/b_ultra/baby_heart", "dateRecord", dateRecord);
                } else if (TextUtils.equals(getString(R.string.home_record_heart), title)) {
                    EventBus.getDefault().post(new ChangeTabEvent("home_txy"));
                } else if (TextUtils.equals(getString(R.string.home_record_fhrm), title)) {
                    // Switches to the monitor tab only when the device check passes and session
                    // device info is present; if either fails, the help page opens instead.
                    MonitorInfoResp.DeviceInfo deviceInfo = AppSessionState.getInstance().getMonitorDeviceInfo();
                    if (HardwareManager.isBindFhrmDevice(getContext()) && deviceInfo != null) {
                        EventBus.getDefault().post(new ChangeTabEvent("home_fhm"));
                    } else {
                        RouteNavigator.go("/app/test/paper/help", "url", WebUrls.fhrmHelpUrl);
                    }
                } else if (getString(R.string.notes).equals(title)) {
                    // Passes the day's current memo along with the date so the note page opens
                    // with it.
                    RouteNavigator.go("/app/note/calendar", "dateRecord", dateRecord, "memo", dayRecord.getMemoInfo());
                } else if (getString(R.string.sex_hormone_six).equals(title)) {
                    // The edit icon on the hormone row opens the add route; a row click goes to
                    // the list route through the two-argument onItemClick.
                    RouteNavigator.go("/app/hormone/add");
                } else if (getString(R.string.function_amh).equals(title)) {
                    RouteNavigator.go("/app/amh/list", "dateRecord", dateRecord);
                    MobclickAgent.onEvent(getContext(), "kAppMethod_UM_Amh_Cell");
                } else if (getString(R.string.record_fsh).equals(title)) {
                    // FSH and tmzp rows post fixed tabs 7 and 13 with the date.
                    EventBus.getDefault().post(new ChangeTabEvent("test_strip", 7, dateRecord));
                } else if (getString(R.string.home_record_tmzp).equals(title)) {
                    EventBus.getDefault().post(new ChangeTabEvent("test_strip", 13, dateRecord));
                } else if (getString(R.string.hot_compress_title).equals(title)) {
                    RouteNavigator.go("/app/record/hot_compress");
                }
            }

            @Override
            public void onItemClick(final int position, final String title) {
                if (getString(R.string.function_amh).equals(title)) {
                    RouteNavigator.go("/app/amh/list", "dateRecord", dateRecord);
                    MobclickAgent.onEvent(getContext(), "kAppMethod_UM_Amh_Cell");
                } else if (getString(R.string.sex_hormone_six).equals(title)) {
                    RouteNavigator.go("/app/hormone");
                } else {
                    onItemAddClick(position, title);
                }
            }
        };
    }


    /**
     * Sets operate type 2 on every call, but reloads the manual ovulation message only when the
     * shown day is today, and then on the io scheduler so that work leaves the calling thread.
     */
    private void updateOvulationDay(final boolean isOvulationDay) {
        AppSessionState.getInstance().setOvulationDayChangeByOperateType(2);
        if (DateUtils.getSimpleDate().equals(dateRecord)) {
            Schedulers.io().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    ReminderManager.getInstance(getContext()).loadManualOvulationMessage(isOvulationDay);
                }
            });
        }
    }

    /**
     * Sends a one-record list for this day through TemperatureRecordSaver; its save callback posts
     * a MensesDetailRecord event for listeners to refresh and closes the progress dialog opened
     * here.
     */
    private void saveFolicAcid(int isFolicAcid) {
        progressHandler.showProgressDialog();
        Logger.i("叶酸打卡操作" + dateRecord + ">>>folicAcid:" + isFolicAcid);
        final List<FolicRecord> records = new ArrayList<>();
        FolicRecord record = new FolicRecord();
        record.setFolic(isFolicAcid);
        record.setDateRecord(dateRecord);
        records.add(record);
        TemperatureRecordSaver recordSaver = new TemperatureRecordSaver(getContext(), records, new TemperatureRecordSaver.SaveCallback() {
            @Override
            public void save() {
                EventBus.getDefault().post(new MensesDetailRecord());
                progressHandler.dismissProgressDialog();
            }
        });
        recordSaver.saveSelectedDayRecord();
    }

    /**
     * Encodes the pick, saves it and, in the save callback, recomputes cycles and reloads
     * reminders. The BUltra flag updates after the save call run straight away on the calling
     * thread without waiting for that callback. An isOvulationDay of 1 sets the day; any other
     * value clears it.
     */
    private void saveOvulationDay(final int isOvulationDay, int ovuDayMoreInfo) {
        progressHandler.showProgressDialog();
        // 选中的排卵日（A~E）各对应 ovulationInfo 中的一位
        int OR5 = 0; // 排卵日C
        int OR6 = 0; // 排卵日D
        int OR3 = 0; // 排卵日E
        int OR4 = 0; // 排卵日B
        int OR1 = 0; // 排卵日A
        // Each index from 0 to 4 sets exactly one option flag; any other index leaves all five at
        // 0, so only bit 0 would be set below.
        if (ovuDayMoreInfo == 0) { // 排卵日A
            OR1 = 1;
            OR3 = 0;
            OR4 = 0;
            OR5 = 0;
            OR6 = 0;
        } else if (ovuDayMoreInfo == 1) { // 排卵日B
            OR5 = 0;
            OR4 = 1;
            OR3 = 0;
            OR1 = 0;
            OR6 = 0;
        } else if (ovuDayMoreInfo == 2) { // 排卵日C
            OR5 = 1;
            OR4 = 0;
            OR1 = 0;
            OR3 = 0;
            OR6 = 0;
        } else if (ovuDayMoreInfo == 3) { // 排卵日D
            OR5 = 0;
            OR4 = 0;
            OR1 = 0;
            OR3 = 0;
            OR6 = 1;
        } else if (ovuDayMoreInfo == 4) { // 排卵日E
            OR5 = 0;
            OR4 = 0;
            OR1 = 0;
            OR3 = 1;
            OR6 = 0;
        }

        if (isOvulationDay == 1) {
            // Bit 0 marks the day and one higher bit marks the option: index 0 sets bit 1, 1 sets
            // bit 4, 2 sets bit 5, 3 sets bit 6 and 4 sets bit 3; bit 2 is never set. Example:
            // index 2 gives (1 << 5) | 1 = 33, and index 0 gives 2 | 1 = 3.
            ovulationInfo = (OR6 << 6) | (OR5 << 5) | (OR4 << 4) | (OR3 << 3) | (OR1 << 1) | isOvulationDay;
        } else {
            // Clearing stores 0 whatever index was passed.
            ovulationInfo = 0;
        }

        Logger.i("设为排卵日操作" + dateRecord + ">>>isOvulationDay:" + isOvulationDay + " ovuValue:" + ovuDayMoreInfo + " ovuInfo:" + ovulationInfo);
        final List<OvulationRecord> records = new ArrayList<>();
        OvulationRecord record = new OvulationRecord();
        record.setDateRecord(dateRecord);
        record.setIsOvulationDay(ovulationInfo);
        records.add(record);
        // The record list holds only this day; the callback below runs only after the saver
        // reports success through save().
        OvulationRecordSaver recordSaver = new OvulationRecordSaver(getContext(), records, new OvulationRecordSaver.OvulationCallback() {
            @Override
            public void save() {
                // createCycle is subscribed on the io scheduler; the success and error consumers
                // each dismiss the progress dialog, the success path only after its reminder
                // reloads finish.
                CycleAlgorithm.createCycle(getContext(), false).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        if (isOvulationDay == 1) {
                            // 不管结果如何，都刷新日历界面
                            CalendarResolve.notifyAllView();
                            progressHandler.dismissProgressDialog();
                        } else {
                            // 取消排卵日
                            AppSessionState.getInstance().setOvulationDayChangeByOperateType(1);
                            // Clearing sets operate type 1 and reloads the ovulation-strip and
                            // then BUltra messages in sequence. syncCycle runs after the BUltra
                            // load whether it succeeds or fails, while a failed strip load
                            // refreshes the views without syncing.
                            ReminderManager.getInstance(getContext()).loadOvulationPaperMessage(true, true, true, new ICyclesAnalysisResultEvent() {
                                @Override
                                public void onSuccessPaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> datas) {
                                    ReminderManager.getInstance(getContext()).loadBUltraPaperMessage(true, new ICycleFshAnalysisResultEvent() {
                                        @Override
                                        public void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data) {
                                            CycleAlgorithm.syncCycle(getContext());
                                            progressHandler.dismissProgressDialog();
                                        }

                                        @Override
                                        public void onFailurePaperCycleAnalysis(int errorCode, String msg) {
                                            CycleAlgorithm.syncCycle(getContext());
                                            progressHandler.dismissProgressDialog();
                                        }
                                    });
                                }

                                @Override
                                public void onFailurePaperCyclesAnalysis(int errorCode, String msg) {
                                    CalendarResolve.notifyAllView();
                                    progressHandler.dismissProgressDialog();
                                }
                            });
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Logs only the message; the progress dialog is still closed so it does
                        // not stay on screen after a failure.
                        Logger.i("出现异常:" + throwable.getMessage());
                        progressHandler.dismissProgressDialog();
                    }
                });
            }
        });
        recordSaver.saveSelectedDayRecord();

        // Within the confirmed cycle that holds the day at midnight, the day's own BUltra records
        // get ovFlag 1 only for option index 0 and 0 for any other option, and every other record
        // still flagged 1 is cleared. Each changed record is marked unsynced before it is saved.
        if (isOvulationDay == 1) {
            // 排卵日对月经BULTRA设备记录的数据影响
            long cycleStartLong = DbProvider.getInstance(getContext()).getDBManager().getSelectedDayCycleStartConfirm(
                        AppSessionState.getInstance().getUserName(),
                        DateUtils.getStringToDate(dateRecord + " 00:00:00")
                                                                                                                     );
            // Both cycle bounds are looked up for the current user name and the same midnight of
            // the shown day.
            long cycleEndLong = DbProvider.getInstance(getContext()).getDBManager().getSelectedDayCycleEndConfirm(
                        AppSessionState.getInstance().getUserName(),
                        DateUtils.getStringToDate(dateRecord + " 00:00:00")
                                                                                                                );
            String cycleStart = DateUtils.getSimpleDate(cycleStartLong) + " 00:00:00";
            // 86400 is one day in seconds, so with second-based values the range ends at 23:59:59
            // of the day before cycleEndLong.
            String cycleEnd = DateUtils.getSimpleDate(cycleEndLong - 86400) + " 23:59:59";

            List<BUltraDataInfo> ultraDataInfoList = BultraDataRepository.findBUltraData(getContext(), cycleStart, cycleEnd);
            for (BUltraDataInfo ultraDataInfo : ultraDataInfoList) {
                // Matches the day by the string prefix of the record's date time, which relies on
                // dateRecord having the same format as the start of getDateTime().
                if (ultraDataInfo.getDateTime().startsWith(dateRecord)) {
                    ultraDataInfo.setOvFlag(ovuDayMoreInfo == 0 ? 1 : 0);
                    ultraDataInfo.setIsSynced(0);
                    BultraDataRepository.saveBUltraData(ultraDataInfo);
                } else {
                    // Only records that still carry flag 1 are rewritten, so untouched records
                    // keep their sync state.
                    if (ultraDataInfo.getOvFlag() == 1) {
                        ultraDataInfo.setOvFlag(0);
                        ultraDataInfo.setIsSynced(0);
                        BultraDataRepository.saveBUltraData(ultraDataInfo);
                    }
                }
            }
        } else {
            // Clearing touches only the records found for the day itself and sets each to ovFlag 0
            // and unsynced, even ones already at 0.
            List<BUltraDataInfo> bUltraDataInfos = BultraDataRepository.findBUltraData(getContext(), dateRecord);
            if (!bUltraDataInfos.isEmpty()) {
                for (BUltraDataInfo info : bUltraDataInfos) {
                    info.setOvFlag(0);
                    info.setIsSynced(0);
                    BultraDataRepository.saveBUltraData(info);
                }
            }
        }
    }

    /**
     * Every Context use in the adapter goes through this, so it is always the constructor's
     * activity.
     */
    private Context getContext() {
        return activity;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's right type; onCreateViewHolder relies on it to inflate the menses
        // layout for TYPE_MENS items.
        return items.get(position).getRightType();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        RecordItem item = items.get(position);
        holder.titleIcon.setImageResource(item.getImg());
        holder.title.setText(item.getTitle());
        // Chart icon, clock text and content image start hidden on every bind and are shown only
        // by the branches that need them, so a recycled holder does not keep them from its
        // previous row.
        holder.chartIcon.setVisibility(View.GONE);
        holder.tempClockText.setVisibility(View.GONE);
        if (holder.contentImage != null) {
            holder.contentImage.setVisibility(View.GONE);
        }
        switch (item.getRightType()) {
            case TYPE_PLAIN:
            case TYPE_DETAIL:
                holder.switchButton.setVisibility(View.GONE);
                holder.switchText.setVisibility(View.GONE);
                holder.titleImage.setVisibility(View.VISIBLE);
                holder.moreText.setVisibility(View.GONE);
                // The chart drawable is set for every plain and detail row but is made visible
                // only by the status-3 branches below.
                holder.chartIcon.setImageResource(R.drawable.record_icon_label_chart);
                // The AMH row always shows the add icon and hides its summary text; any other row
                // shows the revise icon.
                if (TextUtils.equals(item.getTitle(), activity.getString(R.string.function_amh))) {
                    holder.contentText.setVisibility(View.INVISIBLE);
                    holder.titleImage.setImageResource(R.drawable.record_icon_color_add);
                } else {
                    // An empty summary is made INVISIBLE rather than GONE, so the row keeps the
                    // same layout space with or without text.
                    if (!TextUtils.isEmpty(item.getTypeContent())) {
                        holder.contentText.setText(item.getTypeContent());
                        holder.contentText.setVisibility(View.VISIBLE);
                        holder.titleImage.setImageResource(R.drawable.record_icon_color_revise);
                    } else {
                        holder.contentText.setVisibility(View.INVISIBLE);
                        holder.titleImage.setImageResource(R.drawable.record_icon_color_revise);
                    }
                }

                // The help and chart branches form one else-if chain on the title, so the first
                // match wins. Under session status 3 these rows show the chart icon instead of the
                // help icon; otherwise the help icon shows the analysis label.
                if (TextUtils.equals(item.getTitle(), activity.getString(R.string.ovulation_test))
                            || TextUtils.equals(item.getTitle(), activity.getString(R.string.ovulation_test_history))
                            || TextUtils.equals(item.getTitle(), activity.getString(R.string.home_record_paper_box))) {
                    if (AppSessionState.getInstance().getStatus() == 3) {
                        holder.helpIcon.setVisibility(View.GONE);
                        holder.chartIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.helpIcon.setImageResource(R.drawable.record_icon_label_analysis);
                        holder.helpIcon.setVisibility(View.VISIBLE);
                    }
                    // Both listeners are set even when their icon is hidden; only the visible icon
                    // can receive the click.
                    holder.helpIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JpushActionHandler.openVipReport("APP_9_CYCLES_CYCLE_REPORT_RECORD");
                        }
                    });
                    holder.chartIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new ChangeTabEvent("shecare_charts"));
                        }
                    });
                } else if (TextUtils.equals(item.getTitle(), activity.getString(R.string.pregnancy_test))
                        || TextUtils.equals(item.getTitle(), activity.getString(R.string.home_record_paper_box_hcg))) {
                    if (AppSessionState.getInstance().getStatus() == 3) {
                        holder.helpIcon.setVisibility(View.GONE);
                        holder.chartIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.helpIcon.setImageResource(R.drawable.record_icon_label_analysis);
                        holder.helpIcon.setVisibility(View.VISIBLE);
                    }
                    holder.helpIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JpushActionHandler.openVipReport("APP_9_CYCLES_CYCLE_REPORT_RECORD");
                        }
                    });
                    holder.chartIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new ChangeTabEvent("shecare_charts"));
                        }
                    });
                } else if (TextUtils.equals(item.getTitle(), activity.getString(R.string.life_and_health))) {
                    holder.helpIcon.setImageResource(R.drawable.record_icon_help);
                    holder.helpIcon.setVisibility(View.VISIBLE);
                    holder.helpIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialogBuilder(activity).builder().setTitle(activity.getString(R.string.body_symptom_title)).setMsg(activity.getString(R.string.body_symptom_tips), Gravity.LEFT).setNegativeButton(activity.getString(R.string.confirm_close), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).setPositiveButton(activity.getString(R.string.learn_more), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RouteNavigator.go("/app/test/paper/help", "url", WebUrls.symptomHelpUrl);
                                }
                            }).show();
                        }
                    });
                } else if (TextUtils.equals(item.getTitle(), activity.getString(R.string.pregnancy_test))) {
                    holder.helpIcon.setImageResource(R.drawable.record_icon_help);
                    holder.helpIcon.setVisibility(View.VISIBLE);
                    holder.helpIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialogBuilder(activity).builder().setTitle(activity.getString(R.string.pregnancy_test)).setMsg(activity.getString(R.string.pregnancy_test_tips), Gravity.LEFT).setPositiveButton(activity.getString(R.string.i_know), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }
                    });
                } else if (TextUtils.equals(item.getTitle(), activity.getString(R.string.record_hcg_blood_test))
                        || TextUtils.equals(item.getTitle(), activity.getString(R.string.hcg_blood_test))) {
                    holder.helpIcon.setImageResource(R.drawable.record_icon_label_analysis);
                    holder.helpIcon.setVisibility(View.VISIBLE);
                    holder.helpIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RouteNavigator.go("/app/hcg_blood_test/chart");
                        }
                    });
                } else if (TextUtils.equals(item.getTitle(), activity.getString(R.string.intercourse))) {
                    // Under status 3 the intercourse row hides the help icon without showing the
                    // chart icon.
                    if (AppSessionState.getInstance().getStatus() == 3) {
                        holder.helpIcon.setVisibility(View.GONE);
                    } else {
                        holder.helpIcon.setImageResource(R.drawable.record_icon_label_analysis);
                        holder.helpIcon.setVisibility(View.VISIBLE);
                    }
                    holder.helpIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JpushActionHandler.openVipReport("APP_9_CYCLES_CYCLE_REPORT_RECORD");
                        }
                    });
                } else if (TextUtils.equals(item.getTitle(), activity.getString(R.string.bbt))) {
                    // Outside status 3 the BBT row also shows the test-clock link; under status 3
                    // only the chart icon appears.
                    if (AppSessionState.getInstance().getStatus() == 3) {
                        holder.helpIcon.setVisibility(View.GONE);
                        holder.chartIcon.setVisibility(View.VISIBLE);
                    } else { // 普通状态 问号处显示测试时钟
                        holder.helpIcon.setImageResource(R.drawable.record_icon_label_analysis);
                        holder.helpIcon.setVisibility(View.VISIBLE);
                        holder.tempClockText.setVisibility(View.VISIBLE);
                    }

                    holder.helpIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JpushActionHandler.openVipReport("APP_9_CYCLES_CYCLE_REPORT_RECORD");
                        }
                    });
                    holder.chartIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new ChangeTabEvent("shecare_charts"));
                        }
                    });
                    holder.tempClockText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserInfoResolve.openTestTempClock(getContext(), "APP_TEST_TEMP_CLOCK_RECORD_LIST", "APP_TEST_TEMP_CLOCK_RECORD_LIST");
                        }
                    });
                } else if (TextUtils.equals(item.getTitle(), activity.getString(R.string.cm))) {
                    if (AppSessionState.getInstance().getStatus() == 3) {
                        holder.helpIcon.setVisibility(View.GONE);
                        holder.chartIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.helpIcon.setImageResource(R.drawable.record_icon_label_analysis);
                        holder.helpIcon.setVisibility(View.VISIBLE);
                    }

                    holder.helpIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JpushActionHandler.openVipReport("APP_9_CYCLES_CYCLE_REPORT_RECORD");
                        }
                    });
                    holder.chartIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new ChangeTabEvent("shecare_charts"));
                        }
                    });
                } else if (TextUtils.equals(item.getTitle(), activity.getString(R.string.record_mens_title))
                        || TextUtils.equals(item.getTitle(), activity.getString(R.string.edit_period))) {
                    // A plain menses row shows the analysis icon, which opens menses analysis for
                    // the shown day.
                    holder.helpIcon.setImageResource(R.drawable.record_icon_label_analysis);
                    holder.helpIcon.setVisibility(View.VISIBLE);
                    holder.helpIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JpushActionHandler.openMensAnalysis(activity, dateRecord);
                        }
                    });
                } else {
                    // Rows with no special title hide the help icon, so a recycled holder does not
                    // show an icon left from an earlier row.
                    holder.helpIcon.setVisibility(View.GONE);
                }
                if (holder.contentImage != null) {
                    // The image is loaded with Glide only for a non-empty URL; otherwise the view
                    // stays hidden from the reset at the top.
                    if (!TextUtils.isEmpty(item.getImageUrl())) {
                        holder.contentImage.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(item.getImageUrl()).into(holder.contentImage);
                    }
                }
                // Plain and detail rows are always clickable, unlike switch rows with no text.
                holder.itemLayout.setEnabled(true);
                holder.itemLayout.setClickable(true);
                break;
            // Switch rows hide the help and edit icons and show the ToggleButton set to the item's
            // state. The row itself is enabled only when there is switch text; the folic-acid row
            // is built with "", so only the switch responds.
            case TYPE_CHECK:
                holder.helpIcon.setVisibility(View.GONE);
                holder.switchButton.setVisibility(View.VISIBLE);
                holder.titleImage.setVisibility(View.GONE);
                holder.moreText.setVisibility(View.GONE);
                final boolean isChecked = item.isChecked();
                holder.switchButton.setChecked(isChecked);
                if (!TextUtils.isEmpty(item.getTypeContent())) {
                    holder.switchText.setText(item.getTypeContent());
                    holder.switchText.setVisibility(View.VISIBLE);
                    holder.itemLayout.setEnabled(true);
                    holder.itemLayout.setClickable(true);
                } else {
                    holder.switchText.setVisibility(View.GONE);
                    holder.itemLayout.setClickable(false);
                    holder.itemLayout.setEnabled(false);
                }
                break;
            case TYPE_MENS:
                holder.helpIcon.setImageResource(R.drawable.record_icon_label_analysis);
                holder.helpIcon.setVisibility(View.VISIBLE);
                holder.helpIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JpushActionHandler.openMensAnalysis(activity, dateRecord);
                    }
                });
                // Only TYPE_MENS positions get a MensViewHolder from onCreateViewHolder, which is
                // what makes this cast hold.
                MensViewHolder menseHolder = (MensViewHolder) holder;
                // Binds the adapter's dayRecord, not a per-item value, so the checkboxes always
                // reflect the shown day.
                menseHolder.bindRecord(dayRecord);

                // A click anywhere on the menses row opens the menses detail page with custom open
                // animations, carrying dayRecord.
                menseHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RouteNavigator.goWithAnim(activity,
                                                  "/app/record/mens_info",
                                                  "bean",
                                                  dayRecord,
                                                  R.anim.activity_open,
                                                  R.anim.activity_self_anim);
                    }
                });
                break;
        }

        // Reads the new checked state from the clicked ToggleButton and forwards it with the
        // title; the position passed is the one captured at bind time.
        holder.switchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppSessionState.getInstance().getStatus();
                if (v instanceof ToggleButton) {
                    boolean isChecked = ((ToggleButton) v).isChecked();
                    if (listener != null) {
                        listener.onItemClick(position, item.getTitle(), isChecked);
                    }
                }
            }
        });


        // The edit or add icon goes to onItemAddClick, while the more text and the row go to the
        // two-argument onItemClick.
        holder.titleImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAddClick(position, item.getTitle());
                }
            }
        });

        holder.moreText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, item.getTitle());
                }
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, item.getTitle());
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        // The view type chooses the layout and holder class: the menses layout gets a
        // MensViewHolder and every other type the common detail layout.
        if (i == TYPE_MENS) {
            view = LayoutInflater.from(activity).inflate(R.layout.more_re_mens_item, viewGroup, false);
            return new MensViewHolder(view);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.more_re_detail_item, viewGroup, false);
            return new ViewHolder(view);
        }
    }

    /**
     * The two onItemClick overloads differ only by the switch state; the three-argument form is
     * called only from ToggleButton clicks.
     */
    public interface RecordItemListener {

        void onItemClick(int position, String title);

        void onItemAddClick(int position, String title);

        void onItemClick(int position, String title, boolean isChecked);
    }

    /**
     * Three single-choice groups of five checkboxes each, every group with a parallel state array
     * holding 0 or 1 per box. A group's value is the 1-based index of its checked box, or 0 when
     * none is checked.
     */
    public static class MensViewHolder extends ViewHolder {

        private View mensView;

        private CheckBox[] flowBoxes;

        private CheckBox[] colorBoxes;

        private CheckBox[] dysmenorrheaBoxes;
        /**
         * Parallel to flowBoxes: entry i is 1 while box i is checked and 0 otherwise.
         */
        private long[]     flowState;
        /**
         * Loaded from a string array; entry i labels box i, so the array needs at least five
         * entries.
         */
        private String[]   flowLabels;
        private long[]     colorState;
        private String[]   colorLabels;
        private long[]     dysmenorrheaState;
        private String[]   dysmenorrheaLabels;

        /**
         * Set by bindRecord before any box is checked; the checkbox listeners write menses changes
         * through it.
         */
        public CalendarDayRecord dayRecord;

        /**
         * Reads all three groups into a MensesRecord and stores it on dayRecord. It runs after
         * every checkbox change, so dayRecord must be set before any box is toggled. The message
         * flag is always 1 and the block, drossy and odour statuses always 0.
         */
        private void submitMensInfo() {
            final int dysmenorrhead = mensesDysmenorrhea();
            final int flow = mensesFlow();
            final int color = mensesColor();
            MensesRecordAdapter.MensesRecord record = new MensesRecordAdapter.MensesRecord();
            record.setMensesColor(color);

            record.setMensesDysmenorrhea(dysmenorrhead);
            record.setMensesFlow(flow);
            record.setMensesMsgFlag(1);

            record.setMensesStatusBlock(0);
            record.setMensesStatusDrossy(0);
            record.setMensesStatusOdour(0);
            dayRecord.setChangeMensInfo(record);
        }

        /**
         * Returns the 1-based index of the first checked color, or 0 when none is; state 0, 0, 1,
         * 0, 0 gives 3.
         */
        public int mensesColor() {
            for (int i = 0; i < colorState.length; i++) {
                if (colorState[i] == 1) {
                    return i + 1;
                }
            }
            return 0;
        }

        /**
         * Loops over the box count, which equals the state array length of five, and returns the
         * same 1-based index or 0.
         */
        public int mensesDysmenorrhea() {
            for (int i = 0; i < dysmenorrheaBoxes.length; i++) {
                if (dysmenorrheaState[i] == 1) {
                    return i + 1;
                }
            }
            return 0;
        }

        /**
         * Same rule for flow: state 1, 0, 0, 0, 0 gives 1, and all zeros give 0.
         */
        public int mensesFlow() {
            for (int i = 0; i < flowState.length; i++) {
                if (flowState[i] == 1) {
                    return i + 1;
                }
            }
            return 0;
        }
        /**
         * Builds each group from five fixed IDs, labels it from a string array and makes the boxes
         * non-clickable, so they only show bound data while the row click opens the detail page
         * for editing.
         */
        public MensViewHolder(View itemView) {
            super(itemView);
            mensView = itemView.findViewById(R.id.mensView);

            flowBoxes = new CheckBox[5];
            flowBoxes[0] = itemView.findViewById(R.id.medication_item11);
            flowBoxes[1] = itemView.findViewById(R.id.medication_item12);
            flowBoxes[2] = itemView.findViewById(R.id.medication_item13);
            flowBoxes[3] = itemView.findViewById(R.id.medication_item14);
            flowBoxes[4] = itemView.findViewById(R.id.medication_item15);

            colorBoxes = new CheckBox[5];
            colorBoxes[0] = itemView.findViewById(R.id.medication_item21);
            colorBoxes[1] = itemView.findViewById(R.id.medication_item22);
            colorBoxes[2] = itemView.findViewById(R.id.medication_item23);
            colorBoxes[3] = itemView.findViewById(R.id.medication_item24);
            colorBoxes[4] = itemView.findViewById(R.id.medication_item25);

            dysmenorrheaBoxes = new CheckBox[5];
            dysmenorrheaBoxes[0] = itemView.findViewById(R.id.medication_item31);
            dysmenorrheaBoxes[1] = itemView.findViewById(R.id.medication_item32);
            dysmenorrheaBoxes[2] = itemView.findViewById(R.id.medication_item33);
            dysmenorrheaBoxes[3] = itemView.findViewById(R.id.medication_item34);
            dysmenorrheaBoxes[4] = itemView.findViewById(R.id.medication_item35);

            flowState = new long[]{0, 0, 0, 0, 0};
            flowLabels = itemView.getResources().getStringArray(R.array.mens_flow_array);
            for (int i = 0; i < flowBoxes.length; i++) {
                final int index = i;
                // Checking a box sets its state and unchecks the others, and each box that
                // actually changes re-enters this listener with false, clears its state and calls
                // submitMensInfo again; once the cascade ends at most one flow state is 1.
                flowBoxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                        if (isCheck) {
                            flowState[index] = 1;
                            for (int j = 0; j < flowBoxes.length; j++) {
                                if (j != index) {
                                    flowBoxes[j].setChecked(false);
                                }
                            }
                        } else {
                            flowState[index] = 0;
                        }
                        submitMensInfo();
                    }
                });
                flowBoxes[index].setText(flowLabels[index]);
                // Not clickable, so only bindRecord changes the boxes; the listener still fires
                // for those programmatic changes.
                flowBoxes[index].setClickable(false);
            }

            colorState = new long[]{0, 0, 0, 0, 0};
            colorLabels = itemView.getResources().getStringArray(R.array.mens_color_array);
            for (int i = 0; i < colorBoxes.length; i++) {
                final int index = i;
                // Same single-choice rule as flow, applied to the color group.
                colorBoxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                        if (isCheck) {
                            colorState[index] = 1;
                            for (int j = 0; j < colorBoxes.length; j++) {
                                if (j != index) {
                                    colorBoxes[j].setChecked(false);
                                }
                            }
                        } else {
                            colorState[index] = 0;
                        }
                        submitMensInfo();
                    }
                });
                colorBoxes[index].setText(colorLabels[index]);
                colorBoxes[index].setClickable(false);
            }

            dysmenorrheaState = new long[]{0, 0, 0, 0, 0};
            dysmenorrheaLabels = itemView.getResources().getStringArray(R.array.mens_painful_array);
            for (int i = 0; i < dysmenorrheaBoxes.length; i++) {
                final int index = i;
                // Same single-choice rule as flow, applied to the pain group.
                dysmenorrheaBoxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                        if (isCheck) {
                            dysmenorrheaState[index] = 1;
                            for (int j = 0; j < dysmenorrheaBoxes.length; j++) {
                                if (j != index) {
                                    dysmenorrheaBoxes[j].setChecked(false);
                                }
                            }
                        } else {
                            dysmenorrheaState[index] = 0;
                        }
                        submitMensInfo();
                    }
                });
                dysmenorrheaBoxes[index].setText(dysmenorrheaLabels[index]);
                dysmenorrheaBoxes[index].setClickable(false);
            }
        }

        /**
         * Stores dayRecord first because each setChecked below fires the listeners, which call
         * submitMensInfo and write into it. All three values come from the same mensesInfo through
         * BitUtils.divideBytes with different arguments; a value from 1 to 5 checks box value - 1,
         * and 0 or anything larger checks nothing. Example: flow 3 checks flowBoxes[2].
         */
        private void bindRecord(CalendarDayRecord dayRecord) {
            this.dayRecord = dayRecord;
            UserRecordData data = dayRecord.getUserRecordData();
            int dysmenorrhea = BitUtils.divideBytes(data.getMensesInfo(), 3, 5);
            int flow = BitUtils.divideBytes(data.getMensesInfo(), 3, 2);
            int color = BitUtils.divideBytes(data.getMensesInfo(), 3, 8);
            if (flow > 0 && flow <= flowBoxes.length) {
                flowBoxes[flow - 1].setChecked(true);
            }

            if (color > 0 && color <= colorBoxes.length) {
                colorBoxes[color - 1].setChecked(true);
            }

            if (dysmenorrhea > 0 && dysmenorrhea <= dysmenorrheaBoxes.length) {
                dysmenorrheaBoxes[dysmenorrhea - 1].setChecked(true);
            }
        }
    }
}
