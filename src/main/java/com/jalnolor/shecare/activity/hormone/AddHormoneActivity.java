/*
 * Lets the user create or edit one record of six hormone test values, each with a selectable unit,
 * plus a check time, a note and a required picture. The record comes from the "bean" intent extra,
 * or a new one is made when it is absent. loadBean copies it into the views and wires the
 * listeners, and onClick sends clicks to the time picker, the unit sheets, the picture picker or
 * preview, or saveRecord. saveRecord copies the views back into the same bean, stores it through
 * HormoneRepository and returns it as the "bean" extra with result -1 (RESULT_OK). photoFileName
 * is kept across recreation so a camera result can still find its file.
 */
package com.jalnolor.shecare.activity.hormone;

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
import com.jalnolor.shecare.activity.hormone.contract.HormoneRepository;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.ActionSheetDialog;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.http.model.HormoneListItemBean;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.ImagePickUtils;

import date.DateUtils2;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

/**
 * 添加修改激素六项结果
 */
@Route(path = "/app/hormone/add")
public class AddHormoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes handed to ImagePickUtils.pick; onActivityResult uses them to tell a camera
     * capture from a gallery pick.
     */
    private static final int REQUEST_CODE_CAMERA = 1001;
    private static final int REQUEST_CODE_GALLERY = 1002;

    private TopBar topBar;
    private TextView timeText;
    private TextView fshUnitText;
    private TextView lhUnitText;
    private TextView e2UnitText;
    private TextView pUnitText;
    private TextView tUnitText;
    private TextView prlUnitText;
    private EditText fshEditText;
    private EditText lhEditText;
    private EditText e2EditText;
    private EditText pEditText;
    private EditText tEditText;
    private EditText prlEditText;
    private EditText noteEditText;
    private ImageView picImageView;
    private ImageView deletePicImageView;

    /**
     * The record being edited; it is also mutated in place by the unit picker path, the time
     * picker, picture deletion and saveRecord.
     */
    private HormoneListItemBean hormoneBean;
    /**
     * Allowed units for each value; index 0 is the default shown when the record has no unit, and
     * showUnitPicker lists them in this order.
     */
    private ArrayList<String> fshUnits = new ArrayList(Arrays.asList("mIU/ml", "IU/L"));
    private ArrayList<String> lhUnits = new ArrayList(Arrays.asList("mIU/ml", "IU/L"));
    private ArrayList<String> e2Units = new ArrayList(Arrays.asList("pmol/L", "pg/ml", "ng/ml"));
    private ArrayList<String> pUnits = new ArrayList(Arrays.asList("nmol/L", "ng/ml", "μg/L"));
    private ArrayList<String> tUnits = new ArrayList(Arrays.asList("nmol/L", "ng/ml", "μg/L", "ng/dl"));
    private ArrayList<String> prlUnits = new ArrayList(Arrays.asList("μIU/ml", "ng/ml", "mIU/L", "μg/L"));

    /**
     * Absolute path of a picture chosen in this session; while set, it takes priority over the
     * record's stored picUrl for preview and save.
     */
    private String picFilePath;

    /**
     * Name of the file the camera is asked to write, built from the current time in milliseconds,
     * for example "1700000000000.jpg"; onActivityResult looks for it in the camera directory.
     */
    private String photoFileName;

    private void initView() {
        timeText = findViewById(R.id.hormone_add_time);
        fshUnitText = findViewById(R.id.hormone_add_fsh_tv);
        lhUnitText = findViewById(R.id.hormone_add_lh_tv);
        e2UnitText = findViewById(R.id.hormone_add_e2_tv);
        pUnitText = findViewById(R.id.hormone_add_p_tv);
        tUnitText = findViewById(R.id.hormone_add_t_tv);
        prlUnitText = findViewById(R.id.hormone_add_prl_tv);

        fshEditText = findViewById(R.id.hormone_add_fsh_et);
        lhEditText = findViewById(R.id.hormone_add_lh_et);
        e2EditText = findViewById(R.id.hormone_add_e2_et);
        pEditText = findViewById(R.id.hormone_add_p_et);
        tEditText = findViewById(R.id.hormone_add_t_et);
        prlEditText = findViewById(R.id.hormone_add_prl_et);
        noteEditText = findViewById(R.id.hormone_add_note_et);

        picImageView = findViewById(R.id.hormone_add_pic_iv);
        deletePicImageView = findViewById(R.id.hormone_delete_pic_iv);
    }

    /**
     * Returns false and shows a hint only when all six value fields are empty; the note and the
     * picture do not count as input here.
     */
    private boolean hasAnyInput() {
        if ((TextUtils.isEmpty(fshEditText.getText().toString()) && TextUtils.isEmpty(lhEditText.getText().toString())
                && TextUtils.isEmpty(e2EditText.getText().toString()) && TextUtils.isEmpty(pEditText.getText().toString())
                && TextUtils.isEmpty(tEditText.getText().toString()) && TextUtils.isEmpty(prlEditText.getText().toString()))) {
            ToastUtils2.show(this, getString(R.string.hormone_empty_hint));
            return false;
        }
        return true;
    }

    private void openPicker() {
        photoFileName = System.currentTimeMillis() + ".jpg";
        ImagePickUtils.pick(this, REQUEST_CODE_CAMERA, REQUEST_CODE_GALLERY, photoFileName);
    }

    /**
     * Files larger than 1024 * 1024 bytes (1 MiB) are decoded to a Bitmap and written to a new
     * file named by a random UUID, and that new path is used instead. A 3 MB photo is therefore
     * stored as the re-saved copy, while a 500 KB one is used as is. If decoding fails, a toast is
     * shown and picFilePath is left unchanged.
     */
    private void showPicture(File file) {
        if (file.length() > 1024 * 1024) {
            Bitmap bmp = BitmapUtils.getBitmapByFile(file);
            if (bmp == null) {
                Toast.makeText(getApplicationContext(), R.string.operate_fail_please_later_retry, Toast.LENGTH_SHORT).show();
                return;
            }
            String path = MediaFileUtils.saveBitmap(bmp, UUID.randomUUID().toString(), this);
            file = new File(path);
        }
        picFilePath = file.getAbsolutePath();
        Glide.with(this).load(file).into(picImageView);
        deletePicImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Attaches a watcher that reshapes a numeric field as it is typed. It allows at most 4 digits
     * after the dot, at most 6 characters when there is no dot, turns a lone "." into "0." and
     * lets a leading zero be followed only by a dot. Each setText re-enters this watcher, and the
     * second pass finds nothing left to change.
     */
    private void limitDecimalInput(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Digits after the dot = length - 1 - dot index. For "1.23456" that is 7 - 1 -
                    // 1 = 5, so the text is cut to subSequence(0, 1 + 4 + 1) = "1.2345".
                    if (s.length() - 1 - s.toString().indexOf(".") > 4) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 4 + 1);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                } else {
                    // Without a dot, "1234567" becomes "123456".
                    if (s.toString().length() > 6) {
                        s = s.toString().subSequence(0, 6);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed string, so this matches only when the field
                // holds just "."; the cursor goes after the dot in "0.".
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }
                // A leading zero followed by anything but a dot collapses the field to "0". For
                // example, "05" becomes "0", while "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Fills every view from hormoneBean. Results below 0 are treated as "not entered" and leave
     * the field blank, which matches the -1 that saveRecord writes for empty fields. The decimal
     * watchers are attached only after the fields are filled, so loaded values are not reshaped.
     * Must run after initView and after topBar is assigned in onCreate.
     */
    private void loadBean() {
        Serializable serializable = getIntent().getSerializableExtra("bean");
        if (serializable instanceof HormoneListItemBean) {
            hormoneBean = (HormoneListItemBean) serializable;
        }
        // A missing or wrong-typed extra gives a fresh record; only an existing record changes the
        // title to the edit text.
        if (hormoneBean == null) {
            hormoneBean = new HormoneListItemBean();
        } else {
            topBar.setText(getString(R.string.edit_record));
        }

        // A check time of 0 marks a new record, and it is set to now. Times are kept in seconds,
        // so milliseconds are divided by 1000.
        if (hormoneBean.getCheckTime() == 0) {
            //如果是新建的检测取当前时间
            long now = System.currentTimeMillis() / 1000;
            hormoneBean.setCheckTime(now);
            timeText.setText(DateUtils2.getDateMinStr(hormoneBean.getCheckTime()));
        } else {
            timeText.setText(DateUtils2.getDateMinStr(hormoneBean.getCheckTime()));
        }

        if (TextUtils.isEmpty(hormoneBean.getFshUnit())) {
            fshUnitText.setText(fshUnits.get(0));
        } else {
            fshUnitText.setText(hormoneBean.getFshUnit());
        }

        if (TextUtils.isEmpty(hormoneBean.getLhUnit())) {
            lhUnitText.setText(lhUnits.get(0));
        } else {
            lhUnitText.setText(hormoneBean.getLhUnit());
        }

        if (TextUtils.isEmpty(hormoneBean.getE2Unit())) {
            e2UnitText.setText(e2Units.get(0));
        } else {
            e2UnitText.setText(hormoneBean.getE2Unit());
        }

        if (TextUtils.isEmpty(hormoneBean.getpUnit())) {
            pUnitText.setText(pUnits.get(0));
        } else {
            pUnitText.setText(hormoneBean.getpUnit());
        }

        if (TextUtils.isEmpty(hormoneBean.gettUnit())) {
            tUnitText.setText(tUnits.get(0));
        } else {
            tUnitText.setText(hormoneBean.gettUnit());
        }

        if (TextUtils.isEmpty(hormoneBean.getPrlUnit())) {
            prlUnitText.setText(prlUnits.get(0));
        } else {
            prlUnitText.setText(hormoneBean.getPrlUnit());
        }

        if (!TextUtils.isEmpty(hormoneBean.getPicUrl())) {
            Glide.with(this).load(hormoneBean.getPicUrl()).into(picImageView);
            deletePicImageView.setVisibility(View.VISIBLE);
        }
        if (hormoneBean.getFshResult() >= 0) {
            // Formatting with Locale.US and "%.4f" gives a dot decimal separator and 4 fraction
            // digits. This matches the watcher's 4-digit limit and lets Double.parseDouble read
            // the text back in saveRecord.
            fshEditText.setText(HormoneDetailsActivity.formatContent(String.format(Locale.US, "%.4f", hormoneBean.getFshResult())));
        }
        if (hormoneBean.getLhResult() >= 0) {
            lhEditText.setText(HormoneDetailsActivity.formatContent(String.format(Locale.US, "%.4f", hormoneBean.getLhResult())));
        }
        if (hormoneBean.getE2Result() >= 0) {
            e2EditText.setText(HormoneDetailsActivity.formatContent(String.format(Locale.US, "%.4f", hormoneBean.getE2Result())));
        }
        if (hormoneBean.getpResult() >= 0) {
            pEditText.setText(HormoneDetailsActivity.formatContent(String.format(Locale.US, "%.4f", hormoneBean.getpResult())));
        }
        if (hormoneBean.gettResult() >= 0) {
            tEditText.setText(HormoneDetailsActivity.formatContent(String.format(Locale.US, "%.4f", hormoneBean.gettResult())));
        }
        if (hormoneBean.getPrlResult() >= 0) {
            prlEditText.setText(HormoneDetailsActivity.formatContent(String.format(Locale.US, "%.4f", hormoneBean.getPrlResult())));
        }
        noteEditText.setText(hormoneBean.getNote());

        picImageView.setOnClickListener(this);
        deletePicImageView.setOnClickListener(this);
        timeText.setOnClickListener(this);
        fshUnitText.setOnClickListener(this);
        lhUnitText.setOnClickListener(this);
        e2UnitText.setOnClickListener(this);
        pUnitText.setOnClickListener(this);
        tUnitText.setOnClickListener(this);
        prlUnitText.setOnClickListener(this);
        limitDecimalInput(fshEditText);
        limitDecimalInput(lhEditText);
        limitDecimalInput(e2EditText);
        limitDecimalInput(pEditText);
        limitDecimalInput(tEditText);
        limitDecimalInput(prlEditText);

        findViewById(R.id.hormone_add_save).setOnClickListener(this);
    }

    /**
     * Units are copied into the bean before the empty check, so they are updated even when the
     * save stops there. An empty field is stored as -1, which loadBean later shows as blank. A
     * picture is required, either newly picked or already on the record. Otherwise the method
     * returns after the toast, without storing or finishing.
     */
    private void saveRecord() {
        hormoneBean.setFshUnit(fshUnitText.getText().toString());
        hormoneBean.setLhUnit(lhUnitText.getText().toString());
        hormoneBean.setE2Unit(e2UnitText.getText().toString());
        hormoneBean.setpUnit(pUnitText.getText().toString());
        hormoneBean.settUnit(tUnitText.getText().toString());
        hormoneBean.setPrlUnit(prlUnitText.getText().toString());
        hormoneBean.setE2Unit(e2UnitText.getText().toString());
        if (!hasAnyInput()) {
            return;
        }

        if (!TextUtils.isEmpty(fshEditText.getText().toString())) {
            hormoneBean.setFshResult(Double.parseDouble(fshEditText.getText().toString()));
        } else {
            hormoneBean.setFshResult(-1);
        }

        if (!TextUtils.isEmpty(lhEditText.getText().toString())) {
            hormoneBean.setLhResult(Double.parseDouble(lhEditText.getText().toString()));
        } else {
            hormoneBean.setLhResult(-1);
        }

        if (!TextUtils.isEmpty(e2EditText.getText().toString())) {
            hormoneBean.setE2Result(Double.parseDouble(e2EditText.getText().toString()));
        } else {
            hormoneBean.setE2Result(-1);
        }

        if (!TextUtils.isEmpty(pEditText.getText().toString())) {
            hormoneBean.setpResult(Double.parseDouble(pEditText.getText().toString()));
        } else {
            hormoneBean.setpResult(-1);
        }

        if (!TextUtils.isEmpty(tEditText.getText().toString())) {
            hormoneBean.settResult(Double.parseDouble(tEditText.getText().toString()));
        } else {
            hormoneBean.settResult(-1);
        }

        if (!TextUtils.isEmpty(prlEditText.getText().toString())) {
            hormoneBean.setPrlResult(Double.parseDouble(prlEditText.getText().toString()));
        } else {
            hormoneBean.setPrlResult(-1);
        }

        hormoneBean.setNote(noteEditText.getText().toString());

        // A newly picked picture replaces the stored picUrl; with none picked, the existing picUrl
        // is kept.
        if (!TextUtils.isEmpty(picFilePath)) {
            hormoneBean.setPicUrl(picFilePath);
        }

        if (TextUtils.isEmpty(hormoneBean.getPicUrl())) {
            ToastUtils2.show(this, getString(R.string.hormone_pic_empty_hint));
            return;
        }

        // Only a record without an id is treated as new: it gets a random UUID and a creation time
        // in seconds. The update time is refreshed on every save.
        if (TextUtils.isEmpty(hormoneBean.getHormoneId())) {
            hormoneBean.setHormoneId(UUID.randomUUID().toString());
            long createTime = System.currentTimeMillis() / 1000;
            hormoneBean.setCreateTime(createTime);
        }
        long updateTime = System.currentTimeMillis() / 1000;
        hormoneBean.setUpdateTime(updateTime);

        HormoneRepository.saveHormone(hormoneBean);

        Intent data = new Intent();
        data.putExtra("bean", hormoneBean);
        // -1 equals Activity.RESULT_OK, which HormoneActivity checks before reloading its list.
        setResult(-1, data);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file name so onActivityResult can locate the photo if the
        // activity is recreated while the camera is open.
        outState.putString("photoFileName", photoFileName);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before any result callback arrives, because onActivityResult builds the
            // camera file path from this name.
            photoFileName = savedInstanceState.getString("photoFileName");
        }
        setContentView(R.layout.activity_hormone_add);

        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                onBackPressed();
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
        // initView must come first: loadBean writes into the views it looks up.
        initView();
        loadBean();
    }


    /**
     * Shows the close arrow icon while the sheet is open and restores the open icon on dismiss.
     * The listener's index is offset by one, so which = 1 selects units.get(0). The choice only
     * changes the TextView, and saveRecord later reads it into the bean.
     */
    private void showUnitPicker(final TextView textView, final ArrayList<String> units) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_close, 0);
        ActionSheetDialog builder = new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true);
        for (String unit : units) {
            builder = builder.addSheetItem(unit, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    textView.setText(units.get(which - 1));
                }
            });
        }
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_open, 0);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("AddHormoneActivity onActivityResult! requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Gallery results need a non-null intent whose Uri resolves to a file path. Camera results
        // do not check resultCode; the photo is used only if the expected file exists.
        if (requestCode == REQUEST_CODE_GALLERY && data != null) {
            String gallerPath = BitmapUtils.getPathFromUri(this, data.getData());
            if (!TextUtils.isEmpty(gallerPath)) {
                File file = new File(gallerPath);
                showPicture(file);
                return;
            }
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            if (ImagePickUtils.hasSdcard()) {
                File file = new File(MediaFileUtils.getPlayCameraPath(), photoFileName);
                if (file.exists()) {
                    showPicture(file);
                    return;
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_photo_sd,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The discard prompt appears only for a record that has never been saved (no id) and only
        // when at least one value field has text. Edits to an existing record leave without
        // asking.
        if (TextUtils.isEmpty(hormoneBean.getHormoneId()) && (!TextUtils.isEmpty(fshEditText.getText().toString())
                || !TextUtils.isEmpty(lhEditText.getText().toString())
                || !TextUtils.isEmpty(e2EditText.getText().toString())
                || !TextUtils.isEmpty(pEditText.getText().toString())
                || !TextUtils.isEmpty(tEditText.getText().toString())
                || !TextUtils.isEmpty(prlEditText.getText().toString()))) {
            new AlertDialogBuilder(this).builder()
                    .setTitle(getString(R.string.warm_prompt))
                    .setMsg(getString(R.string.data_not_save_tips))
                    .setNegativeButton(getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The "sure" button is wired as the negative button; it leaves by
                            // calling the superclass back handling directly, which skips this
                            // check. The cancel button does nothing, so the user stays on the
                            // page.
                            AddHormoneActivity.super.onBackPressed();
                        }
                    })
                    .setPositiveButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hormone_add_time) {
            Calendar selectedDate = Calendar.getInstance();
            // checkTime is in seconds, so it is multiplied by 1000 to get milliseconds for Date.
            selectedDate.setTime(new Date(hormoneBean.getCheckTime() * 1000));

            //时间选择器
            TimePickerBuilder pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // A future date and time is rejected with a toast, and the previous time is
                    // kept.
                    if (date.getTime() > System.currentTimeMillis()) {
                        ToastUtils2.show(AddHormoneActivity.this, getString(R.string.hormone_not_edit_future_time));
                        return;
                    }
                    hormoneBean.setCheckTime(date.getTime() / 1000);
                    timeText.setText(DateUtils2.getDateMinStr(date.getTime() / 1000));
                }
            });
            // The six flags enable year, month, day, hour and minute, and disable seconds.
            pvTime.setDate(selectedDate).setType(new boolean[]{true, true, true, true, true, false}).setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                    .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color)).build().show();
        } else if (v.getId() == R.id.hormone_add_fsh_tv) {
            showUnitPicker((TextView) v, fshUnits);
        } else if (v.getId() == R.id.hormone_add_lh_tv) {
            showUnitPicker((TextView) v, lhUnits);
        } else if (v.getId() == R.id.hormone_add_e2_tv) {
            showUnitPicker((TextView) v, e2Units);
        } else if (v.getId() == R.id.hormone_add_p_tv) {
            showUnitPicker((TextView) v, pUnits);
        } else if (v.getId() == R.id.hormone_add_t_tv) {
            showUnitPicker((TextView) v, tUnits);
        } else if (v.getId() == R.id.hormone_add_prl_tv) {
            showUnitPicker((TextView) v, prlUnits);
        } else if (v.getId() == R.id.hormone_add_pic_iv) {
            // With no picture, a click opens the picker. Otherwise it opens a preview, preferring
            // the newly picked local file over the stored picUrl. The full-width colon is removed
            // from the label to form the title.
            if (TextUtils.isEmpty(picFilePath) && TextUtils.isEmpty(hormoneBean.getPicUrl())) {
                openPicker();
            } else {
                if (!TextUtils.isEmpty(picFilePath)) {
                    RouteNavigator.go("/app/image/preview", "title", getString(R.string.hormone_attachment).replace("：", ""), "uri", picFilePath);
                } else {
                    RouteNavigator.go("/app/image/preview", "title", getString(R.string.hormone_attachment).replace("：", ""), "uri", hormoneBean.getPicUrl());
                }
            }
        } else if (v.getId() == R.id.hormone_delete_pic_iv) {
            // Both sources are cleared, so saveRecord will ask for a picture again unless a new
            // one is picked.
            picFilePath = null;
            hormoneBean.setPicUrl(null);
            deletePicImageView.setVisibility(View.GONE);
            picImageView.setImageResource(R.drawable.feedback_icon_pic_normal);
        } else if (v.getId() == R.id.hormone_add_save) {
            saveRecord();
        }
    }
}
