/*
 * Shows a form for adding or editing one blood test record: a required HCG value, optional E2 and
 * P values with their units, a memo, a test time and an optional photo, all written through
 * HcgBloodTestHelper. onCreate restores any pending camera file name, binds the views in initView
 * and then fills them in initData from the intent's "bean" extra. With no extra the screen is in
 * add mode; with a bean it is in edit mode. The bean field is the shared state: pickers and the
 * photo flow update it or the imagePath field, and saveRecord or the delete dialog copy the form
 * into it, save it, return it in the result intent and finish.
 */
package com.jalnolor.shecare.activity.hcgbloodtest;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.hcgbloodtest.contract.HcgBloodTestHelper;
import com.jalnolor.shecare.activity.hormone.HormoneDetailsActivity;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.dialog.ActionSheetDialog;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.home.circlecalendar.CalendarDay;
import com.jalnolor.shecare.http.model.HcgBloodTestListItemBean;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.server.ViewNotifier;
import com.jalnolor.shecare.utils.ImagePickUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import date.DateUtils2;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

/**
 * Handles every clickable view itself in onClick, choosing the action by view id.
 */
@Route(path = "/app/hcg_blood_test/detail")
public class HcgBloodTestDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both request codes go to ImagePickUtils, and onActivityResult uses them to tell a gallery
     * pick from a camera shot.
     */
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_GALLERY = 1002;

    private TopBar topBar;

    private TextView testTimeView, pregnancyCycleView;
    private TextView hcgUnitView, e2UnitView, pUnitView;
    private EditText hcgEdit, e2Edit, pEdit, noteEdit;
    private ImageView picView;
    private ImageView deletePicView;

    private View addSaveButton, editMenuView, editDeleteButton, editSaveButton;

    /**
     * Record being shown. It is never null after initData, and both saveRecord and
     * showDeleteDialog hand it back to the caller in the result intent.
     */
    private HcgBloodTestListItemBean bean;
    /**
     * Timestamp-based name for the pending camera shot. onSaveInstanceState keeps it across
     * recreation so the camera result can still be found.
     */
    private String photoFileName;
    /**
     * Absolute path of a photo picked during this session. It reaches the bean only in saveRecord,
     * and it takes priority over the bean's stored path when previewing.
     */
    private String imagePath;
    /**
     * Index 0 of each list is the unit shown when the bean has none stored, and showUnitPicker
     * lists the units in this order.
     */
    private ArrayList<String> hcgUnits = new ArrayList<>(Arrays.asList("mIU/ml", "IU/L"));
    private ArrayList<String> pUnits = new ArrayList<>(Arrays.asList("ng/ml", "μg/ml", "nmol/L"));
    private ArrayList<String> e2Units = new ArrayList<>(Arrays.asList("pg/ml", "pmol/L"));

    private void initView() {
        testTimeView = findViewById(R.id.hcg_blood_test_test_time);
        pregnancyCycleView = findViewById(R.id.current_pregnancy_cycle_tv);
        hcgUnitView = findViewById(R.id.hcg_blood_test_add_hcg_tv);
        e2UnitView = findViewById(R.id.hcg_blood_test_add_e2_tv);
        pUnitView = findViewById(R.id.hcg_blood_test_add_p_tv);
        hcgEdit = findViewById(R.id.hcg_blood_test_add_hcg_et);
        e2Edit = findViewById(R.id.hcg_blood_test_add_e2_et);
        pEdit = findViewById(R.id.hcg_blood_test_add_p_et);
        noteEdit = findViewById(R.id.hcg_blood_test_add_note_et);
        picView = findViewById(R.id.hcg_blood_test_add_pic_iv);
        deletePicView = findViewById(R.id.hcg_blood_test_delete_pic_iv);

        addSaveButton = findViewById(R.id.hcg_blood_test_add_save);
        editMenuView = findViewById(R.id.hcg_blood_test_edit_menu);
        editDeleteButton = findViewById(R.id.hcg_blood_test_edit_delete);
        editSaveButton = findViewById(R.id.hcg_blood_test_edit_save);
    }

    /**
     * HCG is the only required value. TextUtils.isEmpty checks length only, so an empty field
     * fails the check but a field holding just spaces passes.
     */
    private boolean checkHcgInput() {
        if (!TextUtils.isEmpty(hcgEdit.getText().toString())) {
            return true;
        }
        ToastUtils2.show(this, getString(R.string.hcg_empty_hint));
        return false;
    }

    private void openCamera() {
        // The name is stored before picking because the camera result carries no path.
        // onActivityResult rebuilds the file from the camera directory and this name.
        photoFileName = System.currentTimeMillis() + ".jpg";
        ImagePickUtils.pick(this, REQUEST_CAMERA, REQUEST_GALLERY, photoFileName);
    }

    /**
     * Deletion is a soft delete: the bean is flagged deleted = 1, saved through the same helper as
     * a normal save, and returned with RESULT_OK. The negative button only closes the dialog.
     */
    private void showDeleteDialog() {
        String msg = getString(R.string.hcg_blood_test_detail_delete_hint);
        new AlertDialogBuilder(this).builder()
                .setTitle(getString(R.string.hcg_blood_test_detail_delete_title))
                .setMsg(msg)
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 执行删除逻辑
                        bean.setDeleted(1);
                        HcgBloodTestHelper.saveHcgBloodTest(bean);

                        Intent intent = new Intent();
                        intent.putExtra("bean", bean);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();
    }

    /**
     * Takes a picked or captured file, shows it in picView and shows the small delete icon.
     */
    private void showPhoto(File phoneFile) {
        // 超过1MB的图片先压缩保存
        if (phoneFile.length() > 1048576L) {
            // Only files larger than 1048576 bytes are decoded and saved again under a random UUID
            // name, and that copy replaces the original. If decoding returns null, a toast appears
            // and the method returns with imagePath and the preview unchanged.
            Bitmap bitmap = BitmapUtils.getBitmapByFile(phoneFile);
            if (bitmap == null) {
                Toast.makeText(getApplicationContext(), R.string.operate_fail_please_later_retry, Toast.LENGTH_SHORT).show();
                return;
            }
            String picString = UUID.randomUUID().toString();
            String path = MediaFileUtils.saveBitmap(bitmap, picString, this);
            phoneFile = new File(path);
        }

        // Only imagePath is set here. The bean keeps its old path until saveRecord copies this one
        // in.
        imagePath = phoneFile.getAbsolutePath();
        Glide.with(this).load(phoneFile).into(picView);
        deletePicView.setVisibility(View.VISIBLE);
    }

    /**
     * Limits a numeric field while typing. Each correction calls setText, which runs this watcher
     * again on the corrected text; that text then passes every check, so the nesting stops after
     * one level.
     */
    private void addDecimalLimitWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
                                            @Override
                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                            }

                                            @Override
                                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                /* 删除“.”后面超过4位后的数据 */
                                                if (s.toString().contains(".")) {
                                                    // Keeps at most four digits after the dot, counted
                                                    // from the first dot. Example: "1.23456" has its dot
                                                    // at index 1 and 7 - 1 - 1 = 5 digits after it, so
                                                    // it is cut to subSequence(0, 6) = "1.2345".
                                                    if (s.length() - 1 - s.toString().indexOf(".") > 4) {
                                                        s = s.toString().subSequence(0,
                                                                s.toString().indexOf(".") + 5);
                                                        editText.setText(s);
                                                        editText.setSelection(s.length());
                                                    }
                                                } else {// 限制总位数
                                                    // Without a dot the text is capped at six
                                                    // characters. Example: "1234567" becomes "123456".
                                                    // The shortened s is what the two checks below then
                                                    // test.
                                                    if (s.toString().length() > 6) {
                                                        s = s.toString().subSequence(0, 6);
                                                        editText.setText(s);
                                                        editText.setSelection(s.length());
                                                    }
                                                }

                                                // This matches only when the whole trimmed text is
                                                // exactly ".". It becomes "0." with the cursor after
                                                // the dot.
                                                if (s.toString().trim().substring(0).equals(".")) {//如果第一个数字为.
                                                    s = "0" + s;
                                                    editText.setText(s);
                                                    editText.setSelection(2);
                                                }

                                                // A leading zero followed by anything but a dot
                                                // collapses the text to "0". Example: "05" becomes
                                                // "0", while "0.5" is left alone because its second
                                                // character is ".".
                                                if (s.toString().startsWith("0")//如果第一个数字为0
                                                        && s.toString().trim().length() > 1
                                                        && !s.toString().substring(1, 2).equals(".")) {
                                                    editText.setText(s.subSequence(0, 1));
                                                    editText.setSelection(1);
                                                }
                                            }

                                            @Override
                                            public void afterTextChanged(Editable s) {


                                            }
                                        }
        );


    }


    /**
     * Fills the form from the bean and wires the listeners. It runs after initView, because it
     * uses the bound views.
     */
    private void initData() {
        Serializable serializable = getIntent().getSerializableExtra("bean");
        if (serializable instanceof HcgBloodTestListItemBean) {
            bean = (HcgBloodTestListItemBean) serializable;
        }
        // No usable "bean" extra means add mode with a new bean. A passed bean switches the title
        // and swaps the single save button for the edit menu that holds delete and save.
        if (bean == null) {
            bean = new HcgBloodTestListItemBean();
        } else {
            topBar.setText(getString(R.string.edit_record));
            addSaveButton.setVisibility(View.GONE);
            editMenuView.setVisibility(View.VISIBLE);
        }

        // 默认展示当前时间
        if (TextUtils.isEmpty(bean.getTestTime())) {
            // The current time is stored in the bean as well as shown, so the time picker and
            // updateCycleText always have a test time to parse.
            String hcgTestTime = DateUtils2.getDateTimeStr2bit(System.currentTimeMillis() / 1000);
            bean.setTestTime(hcgTestTime);
            testTimeView.setText(DateUtils2.getDateMinStr(DateUtils2.getStringToDate(hcgTestTime)));
        } else {
            testTimeView.setText(DateUtils2.getDateMinStr(DateUtils2.getStringToDate(bean.getTestTime())));
        }
        updateCycleText();

        if (TextUtils.isEmpty(bean.getHcgUnit())) {
            hcgUnitView.setText(hcgUnits.get(0));
        } else {
            hcgUnitView.setText(bean.getHcgUnit());
        }

        if (TextUtils.isEmpty(bean.getE2Unit())) {
            e2UnitView.setText(e2Units.get(0));
        } else {
            e2UnitView.setText(bean.getE2Unit());
        }

        if (TextUtils.isEmpty(bean.getpUnit())) {
            pUnitView.setText(pUnits.get(0));
        } else {
            pUnitView.setText(bean.getpUnit());
        }

        /* 初始化加载图片信息及"删除"小图标 */
        if (!TextUtils.isEmpty(bean.getImagePath())) {
            Glide.with(this).load(bean.getImagePath()).into(picView);
            deletePicView.setVisibility(View.VISIBLE);
        }

        /* 初始化数据，默认展示4位小数 */
        if (bean.getHcgResult() >= 0) {
            hcgEdit.setText(HormoneDetailsActivity.formatContent(String.format(Locale.US, "%.4f", bean.getHcgResult())));
        }
        if (bean.getE2Result() >= 0) {
            e2Edit.setText(HormoneDetailsActivity.formatContent(String.format(Locale.US, "%.4f", bean.getE2Result())));
        }
        if (bean.getpResult() >= 0) {
            pEdit.setText(HormoneDetailsActivity.formatContent(String.format(Locale.US, "%.4f", bean.getpResult())));
        }
        noteEdit.setText(bean.getMemo());

        // 输入部分右侧控件设置监听
        picView.setOnClickListener(this);
        deletePicView.setOnClickListener(this);
        testTimeView.setOnClickListener(this);
        hcgUnitView.setOnClickListener(this);
        e2UnitView.setOnClickListener(this);
        pUnitView.setOnClickListener(this);

        addDecimalLimitWatcher(hcgEdit);
        addDecimalLimitWatcher(e2Edit);
        addDecimalLimitWatcher(pEdit);

        // 底部存储部分布局点击事件
        addSaveButton.setOnClickListener(this);
        editDeleteButton.setOnClickListener(this);
        editSaveButton.setOnClickListener(this);
    }

    /**
     * Copies the form into the bean, saves it, returns it with RESULT_OK and finishes.
     */
    private void saveRecord() {
        // 保存其他需要存储的信息
        bean.setHcgUnit(hcgUnitView.getText().toString());
        bean.setE2Unit(e2UnitView.getText().toString());
        bean.setpUnit(pUnitView.getText().toString());

        // 保存输入的结果，hcg结果为空则不保存
        if (!checkHcgInput()) {
            return;
        }

        if (!TextUtils.isEmpty(hcgEdit.getText().toString())) {
            bean.setHcgResult(Double.parseDouble(hcgEdit.getText().toString()));
        } else {
            bean.setHcgResult(-1);
        }

        // An empty optional value is stored as -1, which initData reads back as a blank field.
        if (!TextUtils.isEmpty(e2Edit.getText().toString())) {
            bean.setE2Result(Double.parseDouble(e2Edit.getText().toString()));
        } else {
            bean.setE2Result(-1);
        }

        if (!TextUtils.isEmpty(pEdit.getText().toString())) {
            bean.setpResult(Double.parseDouble(pEdit.getText().toString()));
        } else {
            bean.setpResult(-1);
        }

        bean.setMemo(noteEdit.getText().toString());

        // A new record gets its UUID test id here. Until then the empty id is what onBackPressed
        // treats as an unsaved new record.
        if (TextUtils.isEmpty(bean.getTestId())) {
            bean.setTestId(UUID.randomUUID().toString());
        }

        // When no photo was picked this session, the bean's existing path is kept. The delete icon
        // clears that path directly on the bean.
        if (!TextUtils.isEmpty(imagePath)) {
            bean.setImagePath(imagePath);
        }

        HcgBloodTestHelper.saveHcgBloodTest(bean);

        Intent intent = new Intent();
        intent.putExtra("bean", bean);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows an action sheet of units for one label. The label's right icon switches to the close
     * drawable while the sheet is open.
     */
    private void showUnitPicker(TextView textView, ArrayList<String> units) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_close, 0);
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);

        // Each unit gets its own item that writes its text to the label. Example: for hcgUnits,
        // item which = 2 maps to units.get(1) = "IU/L".
        for (String unit : units) {
            actionSheetDialog = actionSheetDialog.addSheetItem(unit, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // 列表项序号从1开始
                            textView.setText(units.get(which - 1));
                        }
                    });
        }

        // The open icon comes back on any dismissal, whether a unit was chosen or the sheet was
        // cancelled.
        actionSheetDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_open, 0);
                    }
                })
                .show();
    }

    /**
     * Looks up the home calendar day for the bean's test date, converted to a year-month-day
     * string. It shows that day's description with line breaks removed, or empty text when there
     * is no day, no details or no description.
     */
    private void updateCycleText() {
        CalendarDay calendarDay = ViewNotifier.homeCalendarModel(this,
                DateUtils2.getDateTimeStr2bitYMD(DateUtils2.getStringToDate(bean.getTestTime())));
        String cycleData = "";
        if (calendarDay != null && calendarDay.getDetailsData() != null && !TextUtils.isEmpty(calendarDay.getDetailsData().getDesc())) {
            cycleData = calendarDay.getDetailsData().getDesc().replace("\n", "");
        }
        if (TextUtils.isEmpty(cycleData)) {
            cycleData = "";
        }
        pregnancyCycleView.setText(cycleData);
    }

    /**
     * The photo flow starts only through this permission dialog. openCamera runs only from
     * onGranted.
     */
    public void checkPermission() {
        //点击进入时检查摄像头权限
        PermissionUtils.showRequestCameraPermissionDialog(
                this,
                R.string.common_photo_permission_tips,
                R.string.photo_permission,
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        openCamera();
                    }
                }
        );
    }

    /**
     * Both branches act on requestCode alone. A gallery result is resolved from its URI to a file
     * path. A camera result is looked up by photoFileName in the camera directory and is shown
     * only if that file exists, so a shot that produced no file leaves the form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("HcgBloodTestDetailActivity onActivityResult! requestCode = " + requestCode + ", resultCode = " + resultCode);
        if (REQUEST_GALLERY == requestCode) {
            if (null != data) {
                String filePath = BitmapUtils.getPathFromUri(this, data.getData());
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    showPhoto(file);
                }
            }
        } else if (REQUEST_CAMERA == requestCode) {
            if (ImagePickUtils.hasSdcard()) {
                File tempImageFile = new File(MediaFileUtils.getPlayCameraPath(), photoFileName);
                if (tempImageFile.exists()) {
                    showPhoto(tempImageFile);
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_photo_sd, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * The prompt appears only for a record with no test id that has at least one of the three
     * values entered. A memo or photo alone does not trigger it.
     */
    @Override
    public void onBackPressed() {
        String id = bean.getTestId();
        // 只有是首次添加记录的情况才会进行提示是否保存的逻辑
        if (TextUtils.isEmpty(id) &&
                (!TextUtils.isEmpty(hcgEdit.getText().toString()) ||
                        !TextUtils.isEmpty(e2Edit.getText().toString()) ||
                        !TextUtils.isEmpty(pEdit.getText().toString()))) {
            // The button labelled "sure" is the negative one and leaves without saving. The one
            // labelled "cancel" is the positive one and only closes the dialog.
            new AlertDialogBuilder(this).builder()
                    .setTitle(getString(R.string.warm_prompt))
                    .setMsg(getString(R.string.data_not_save_tips))
                    .setNegativeButton(getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Inside the anonymous listener, HcgBloodTestDetailActivity.super
                            // reaches the base implementation directly; calling onBackPressed()
                            // here would just show this dialog again.
                            HcgBloodTestDetailActivity.super.onBackPressed();
                        }
                    }).setPositiveButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            }).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hcg_blood_test_test_time) {
            // The time picker opens only if today's date falls in a cycle returned by
            // ShecareServerHelper. Otherwise a toast appears and nothing opens.
            final CycleData.CyclesBean cycle = ShecareServerHelper.getCurrentCycle(this, DateUtils2.getSimpleDate());
            if (null == cycle) {
                ToastUtils2.show(this, getString(R.string.current_date_not_in_pregnancy));
                Logger.i("当前时间不在孕期内");
                return;
            }
            Calendar calendar = Calendar.getInstance();
            // The test time is parsed to seconds, hence the multiplication by 1000L, so the picker
            // starts at the stored time.
            calendar.setTime(new Date(DateUtils2.getStringToDate(bean.getTestTime()) * 1000L));

            // The type array shows year, month, day, hour and minute and hides seconds.
            new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    if (date.getTime() > System.currentTimeMillis()) {
                        ToastUtils2.show(HcgBloodTestDetailActivity.this, getString(R.string.hormone_not_edit_future_time));
                    } else {
                        // The allowed range runs from the confirmed menstruation start when it is
                        // above 0, otherwise from the forecast start, to the cycle end. The chosen
                        // time is checked against both bounds by String.compareTo on the formatted
                        // values.
                        long menstruationStart = cycle.getMenstruationStartConfirm() > 0 ? cycle.getMenstruationStartConfirm() : cycle.getMenstruationStartForecast();
                        long pregnantEnd = cycle.getCycleEnd();
                        String currentMenstrual = DateUtils2.getSimpleDate(menstruationStart);
                        String pregnantEndStr = DateUtils2.getSimpleDate(pregnantEnd);
                        String date2Str = DateUtils2.getDateTimeStr2bit(date.getTime() / 1000);
                        if ((date2Str.compareTo(currentMenstrual) >= 0) && (date2Str.compareTo(pregnantEndStr) <= 0)) {
                            // The bean's time, the label and the cycle text are updated together
                            // so they always match the chosen time.
                            bean.setTestTime(date2Str);
                            testTimeView.setText(DateUtils2.getDateMinStr(date.getTime() / 1000));
                            updateCycleText();
                        } else {
                            ToastUtils2.show(HcgBloodTestDetailActivity.this, getString(R.string.select_date_not_in_pregnancy));
                        }
                    }
                }
            }).setDate(calendar)
                    .setType(new boolean[]{true, true, true, true, true, false})
                    .setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                    .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color))
                    .build().show();
        } else if (v.getId() == R.id.hcg_blood_test_add_hcg_tv) {
            showUnitPicker((TextView) v, hcgUnits);
        } else if (v.getId() == R.id.hcg_blood_test_add_e2_tv) {
            showUnitPicker((TextView) v, e2Units);
        } else if (v.getId() == R.id.hcg_blood_test_add_p_tv) {
            showUnitPicker((TextView) v, pUnits);
        } else if (v.getId() == R.id.hcg_blood_test_add_pic_iv) {
            // With no photo at all, the permission and pick flow starts. Otherwise the preview
            // opens, preferring the photo picked this session over the stored one.
            if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(bean.getImagePath())) {
                checkPermission();
            } else {
                // 查看大图
                if (!TextUtils.isEmpty(imagePath)) {
                    RouteNavigator.go("/app/image/preview", "title",
                            getString(R.string.attachment_title), "uri", imagePath);
                } else {
                    RouteNavigator.go("/app/image/preview", "title",
                            getString(R.string.attachment_title), "uri", bean.getImagePath());
                }
            }
        } else if (v.getId() == R.id.hcg_blood_test_delete_pic_iv) {
            // Both paths are cleared, so a later saveRecord cannot write an old photo path back to
            // the bean.
            imagePath = null;
            bean.setImagePath(null);
            deletePicView.setVisibility(View.GONE);
            picView.setImageResource(R.drawable.feedback_icon_pic_normal);
        } else if (v.getId() == R.id.hcg_blood_test_add_save || v.getId() == R.id.hcg_blood_test_edit_save) {
            saveRecord();
        } else if (v.getId() == R.id.hcg_blood_test_edit_delete) {
            showDeleteDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file name in case the activity is recreated while the camera is
        // open.
        outState.putString("photoFileName", photoFileName);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The file name is restored before anything else, so a camera result arriving after
            // recreation can still be found.
            photoFileName = savedInstanceState.getString("photoFileName");
        }
        setContentView(R.layout.activity_hcg_blood_test_add);

        // topBar is bound here, before initData, because initData sets its title in edit mode.
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                // The left bar button goes through onBackPressed, so the unsaved-data prompt
                // applies to it too.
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

        initView();
        initData();
    }
}
