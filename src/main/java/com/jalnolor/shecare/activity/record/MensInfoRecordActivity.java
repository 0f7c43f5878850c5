/*
 * Shows three five-choice groups (flow, colour and pain) for one calendar day, preselects them
 * from the day's packed menses value, and turns every change into a pending MensesRecord kept on
 * the CalendarDayRecord passed in the "bean" extra. onCreate must run initView before initData,
 * because initData checks boxes in the arrays that initView builds. Each group behaves like a
 * radio group: checking one box clears the others, and every change rebuilds the pending record
 * through updateMensInfo. Leaving by back or by the top bar's left button uploads a pending record
 * through MensesRecordSaver, and the page closes only after the save succeeds.
 */
package com.jalnolor.shecare.activity.record;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.stickycalendar.adapter.MensesRecordAdapter;
import com.jalnolor.shecare.stickycalendar.http.MensesRecordSaver;
import com.jalnolor.shecare.stickycalendar.http.util.CalendarDayRecord;
import com.jalnolor.shecare.stickycalendar.http.util.MensesDetailRecord;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 经带记录数据
 */
@Route(path = "/app/record/mens_info")
public class MensInfoRecordActivity extends BaseActivity {

    /**
     * Day being edited. It also carries the pending change that onBackPressed checks and that the
     * save callback clears. It stays null when no "bean" extra was given.
     */
    private CalendarDayRecord recordInfo;
    private TopBar topBar;
    /**
     * Date of the day, copied from recordInfo and sent with the saved record.
     */
    private String dateRecord;

    /**
     * Each group has five boxes, a parallel 0/1 array marking which box is on, and labels from a
     * string array. Index i stands for stored value i + 1.
     */
    private CheckBox[] flowChecks;
    private long[] flowValues;
    private String[] flowLabels;
    private CheckBox[] colorChecks;
    private long[] colorValues;
    private String[] colorLabels;
    private CheckBox[] painChecks;
    private long[] painValues;
    private String[] painLabels;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_mens_info);
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                // The top bar's back button goes through onBackPressed so that a pending change is
                // uploaded before leaving.
                onBackPressed();
            }

            @Override
            public void midLeftClick() {}

            @Override
            public void midRightClick() {}

            @Override
            public void rightClick() {}
        });

        // Order matters: initData indexes the box arrays built here and would throw a
        // NullPointerException if they were not set yet.
        initView();
        initData();
    }

    private void initData() {
        // Without a day record there is nothing to edit, so the page closes at once.
        recordInfo = (CalendarDayRecord) getIntent().getSerializableExtra("bean");
        if (null == recordInfo) {
            finish();
            return;
        }

        dateRecord = recordInfo.getDateRecord();
        UserRecordData userRecordData = recordInfo.getUserRecordData();

        // Three fields are read from the same packed mensesInfo value with BitUtils.divideBytes,
        // using argument 3 with offsets 5, 2 and 8 for pain, flow and colour.
        int pain = BitUtils.divideBytes(userRecordData.getMensesInfo(), 3, 5);
        int flow = BitUtils.divideBytes(userRecordData.getMensesInfo(), 3, 2);
        int color = BitUtils.divideBytes(userRecordData.getMensesInfo(), 3, 8);

        // Stored values 1 to 5 select box value - 1, so flow 3 checks the third flow box. A value
        // of 0 or above 5 leaves the group empty. The listeners are already attached, so each
        // setChecked here also runs updateMensInfo, which needs the recordInfo assigned above.
        if ((flow > 0) && (flow <= flowChecks.length)) {
            flowChecks[flow - 1].setChecked(true);
        }
        if ((color > 0) && (color <= colorChecks.length)) {
            colorChecks[color - 1].setChecked(true);
        }
        if ((pain > 0) && (pain <= painChecks.length)) {
            painChecks[pain - 1].setChecked(true);
        }
    }

    private void initView() {
        CheckBox flowView1 = findViewById(R.id.medication_item11);
        CheckBox flowView2 = findViewById(R.id.medication_item12);
        CheckBox flowView3 = findViewById(R.id.medication_item13);
        CheckBox flowView4 = findViewById(R.id.medication_item14);
        CheckBox flowView5 = findViewById(R.id.medication_item15);
        flowChecks = new CheckBox[]{flowView1, flowView2, flowView3, flowView4, flowView5};

        CheckBox colorView1 = findViewById(R.id.medication_item21);
        CheckBox colorView2 = findViewById(R.id.medication_item22);
        CheckBox colorView3 = findViewById(R.id.medication_item23);
        CheckBox colorView4 = findViewById(R.id.medication_item24);
        CheckBox colorView5 = findViewById(R.id.medication_item25);
        colorChecks = new CheckBox[]{colorView1, colorView2, colorView3, colorView4, colorView5};

        CheckBox painView1 = findViewById(R.id.medication_item31);
        CheckBox painView2 = findViewById(R.id.medication_item32);
        CheckBox painView3 = findViewById(R.id.medication_item33);
        CheckBox painView4 = findViewById(R.id.medication_item34);
        CheckBox painView5 = findViewById(R.id.medication_item35);
        painChecks = new CheckBox[]{painView1, painView2, painView3, painView4, painView5};

        // The value arrays start at all zero and change only through the listeners below, so they
        // mirror the boxes' checked state.
        flowValues = new long[]{0, 0, 0, 0, 0};
        // The label array must hold at least five entries, one per box, or setText below runs past
        // its end.
        flowLabels = getResources().getStringArray(R.array.mens_flow_array);
        for (int i = 0; i < flowChecks.length; i++) {
            final int position = i;
            flowChecks[position].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking a box records it and unchecks the other four. Each of those that
                    // was on fires this listener with isChecked false and zeroes its own slot, so
                    // at most one slot stays 1. Unchecking the only checked box leaves the group
                    // at 0.
                    if (isChecked) {
                        flowValues[position] = 1;
                        for (int j = 0; j < flowChecks.length; j++) {
                            if (j != position) {
                                flowChecks[j].setChecked(false);
                            }
                        }
                    } else {
                        flowValues[position] = 0;
                    }
                    // Every change, including the unchecks caused above, rebuilds the whole
                    // pending record.
                    updateMensInfo();
                }
            });
            flowChecks[position].setText(flowLabels[i]);
        }

        // The colour group uses the same single-choice handling as the flow group.
        colorValues = new long[]{0, 0, 0, 0, 0};
        colorLabels = getResources().getStringArray(R.array.mens_color_array);
        for (int i = 0; i < colorChecks.length; i++) {
            final int position = i;
            colorChecks[position].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        colorValues[position] = 1;
                        for (int j = 0; j < colorChecks.length; j++) {
                            if (j != position) {
                                colorChecks[j].setChecked(false);
                            }
                        }
                    } else {
                        colorValues[position] = 0;
                    }
                    updateMensInfo();
                }
            });
            colorChecks[position].setText(colorLabels[i]);
        }

        // The pain group uses the same handling again, with labels from the painful string array.
        painValues = new long[]{0, 0, 0, 0, 0};
        painLabels = getResources().getStringArray(R.array.mens_painful_array);
        for (int i = 0; i < painChecks.length; i++) {
            final int position = i;
            painChecks[position].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        painValues[position] = 1;
                        for (int j = 0; j < painChecks.length; j++) {
                            if (j != position) {
                                painChecks[j].setChecked(false);
                            }
                        }
                    } else {
                        painValues[position] = 0;
                    }
                    updateMensInfo();
                }
            });
            painChecks[position].setText(painLabels[i]);
        }
    }

    /**
     * Builds the pending record from the three groups' current 1-based choices, with the message
     * flag at 1 and the block, drossy and odour fields fixed at 0. It stores the record on
     * recordInfo so that onBackPressed sees a change.
     */
    private void updateMensInfo () {
        int dysmenorrhea = mensesDysmenorrhea();
        int flow = mensesFlow();
        int color = mensesColor();

        MensesRecordAdapter.MensesRecord changeMensInfo = new MensesRecordAdapter.MensesRecord();
        changeMensInfo.setMensesColor(color);
        changeMensInfo.setMensesDysmenorrhea(dysmenorrhea);
        changeMensInfo.setMensesFlow(flow);
        changeMensInfo.setMensesMsgFlag(1);
        changeMensInfo.setMensesStatusBlock(0);
        changeMensInfo.setMensesStatusDrossy(0);
        changeMensInfo.setMensesStatusOdour(0);

        recordInfo.setChangeMensInfo(changeMensInfo);
    }

    //记录经带数据
    public void httpPostForMenses(Activity activity, @NonNull MensesRecordAdapter.MensesRecord mensesRecord) {
        // Uploads one record built from mensesRecord for dateRecord, with the hint, refer-choice
        // and blood fields set to 0. The progress dialog stays up until the saver calls back.
        showProgressDialog();
        final List<MensesDetailRecord> menssageMensesDetailRecods = new ArrayList<>();
        final MensesDetailRecord mensesDetailRecord = new MensesDetailRecord();
        mensesDetailRecord.setMensesHintValue(0);
        mensesDetailRecord.setReferMensesChoiceValue(0);
        mensesDetailRecord.setMensesBlood(0);

        //设置经带日期
        mensesDetailRecord.setDateRecord(dateRecord);

        //设置痛经属性
        mensesDetailRecord.setMensesDysmenorrhea(mensesRecord.getMensesDysmenorrhea());

        //设置经带流量
        mensesDetailRecord.setMensesFlow(mensesRecord.getMensesFlow());

        //设置经带颜色
        mensesDetailRecord.setMensesColor(mensesRecord.getMensesColor());

        //设置经带状态
        mensesDetailRecord.setMensesStatusBlock(mensesRecord.getMensesStatusBlock());
        mensesDetailRecord.setMensesStatusOdour(mensesRecord.getMensesStatusOdour());
        mensesDetailRecord.setMensesStatusDrossy(mensesRecord.getMensesStatusDrossy());

        //设置经带提示标记
        mensesDetailRecord.setMensesMsgFlag(mensesRecord.getMensesMsgFlag());

        // The saver takes a list, but here the list always holds just this one day.
        menssageMensesDetailRecods.add(mensesDetailRecord);

        MensesRecordSaver recordSaver = new MensesRecordSaver(this, menssageMensesDetailRecods, new MensesRecordSaver.MensesCallback() {
            @Override
            public void fail() {
                // On failure the pending change stays on recordInfo, so the next back press tries
                // the upload again.
                dismissProgressDialog();
            }

            @Override
            public void save() {
                // Clearing the pending change means a later onBackPressed takes the default path
                // instead of uploading again.
                recordInfo.setChangeMensInfo(null);
                dismissProgressDialog();

                MensesDetailRecord mensesDetailRecord = new MensesDetailRecord();
                // An empty MensesDetailRecord is posted on the default EventBus so that
                // subscribers learn a save happened.
                EventBus.getDefault().post(mensesDetailRecord);

                // activity is the page passed in by the caller. onBackPressed passes this page, so
                // a successful save closes it.
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        recordSaver.saveRecordInfo();
    }

    /**
     * Returns one more than the index of the first slot holding 1, so colorValues {0,0,1,0,0}
     * gives 3. It returns 0 when no box is on. The listeners keep at most one slot set.
     */
    public int mensesColor() {
        int color = 0;
        for (int i = 0; i < colorValues.length; i++) {
            if (colorValues[i] == 1) {
                color = i + 1;
                break;
            }
        }
        return color;
    }

    /**
     * Same scan for pain. The loop bound comes from painChecks, which has five entries, like
     * painValues.
     */
    public int mensesDysmenorrhea() {
        int care = 0;
        for (int i = 0; i < painChecks.length; i++) {
            if (painValues[i] == 1) {
                care = i + 1;
                break;
            }
        }
        return care;
    }

    /**
     * Same scan for flow: with only the second box on, the result is 2.
     */
    public int mensesFlow() {
        int flow = 0;
        for (int i = 0; i < flowValues.length; i++) {
            if (flowValues[i] == 1) {
                flow = i + 1;
                break;
            }
        }
        return flow;
    }

    @Override
    public void onBackPressed() {
        // recordInfo is null when initData closed the page early. With a pending change, back does
        // not leave at once: the upload runs and its save callback finishes the page, and on
        // failure the user stays here.
        if (null != recordInfo && recordInfo.isChangeMensInfo()) {
            httpPostForMenses(this, recordInfo.getChangeMensInfo());
        } else {
            super.onBackPressed();
        }
    }
}
