/*
 * Lets the user add or edit one semen analysis report, held as an HcgReport in spermRecord.
 * initData takes the record from the "bean" extra or creates a new one, and fills the views only
 * when it already has a report id. The time picker, the appearance action sheet and the image
 * picker write straight into spermRecord or imagePath. The text fields are copied in only by
 * saveRecord, which then validates, stores the record through SpermRecordHelper and returns it as
 * the activity result. onBackPressed uses the same shared state to warn before an unsaved new
 * record is lost.
 */
package com.jalnolor.shecare.activity.record.sperm;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.SpermRecordHelper;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.ActionSheetDialog;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.UuidUtils;
import com.jalnolor.shecare.utils.ImagePickUtils;

import date.DateUtils2;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import hardware.HcgReport;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

/**
 * 精子报告单详情页面
 */
@Route(path = "/app/record/sperm_detail")
public class SpermDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both codes go to ImagePickUtils.pick, and onActivityResult matches on them to tell a camera
     * result from a gallery result.
     */
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_GALLERY = 1002;

    private TopBar           topBar;
    private TextView         addTimeTv;
    private ImageView        deletePicIv;
    private ImageView        addPicIv;
    /**
     * initData always sets this, so it is never null afterwards. The pickers and saveRecord change
     * this same object, and saveRecord hands it back in the result intent.
     */
    private HcgReport        spermRecord;//精子报告单数据
    /**
     * Path of an image picked on this page. It wins over the record's imgUrl for saving and
     * previewing, and it is cleared when the image is deleted.
     */
    private String           imagePath;//图片地址
    /**
     * Camera results carry no data, so onActivityResult reads this file instead; it must be set by
     * openImagePicker before the camera returns.
     */
    private File             cameraFile;//用于保存拍照的照片的文件
    private TextView         appearTv;
    /**
     * Set only by the appearance action sheet, and read by onBackPressed to decide whether a new
     * record already holds data.
     */
    private boolean          appearChosen;//外观已在本页选择
    private EditText         noteEt;
    private EditText         daysEt;
    private EditText         qusEt;
    private EditText         phEt;
    private EditText         yehuaEt;
    private EditText         concentrationEt;
    private EditText         prEt ;
    private EditText         extraEt ;

    private EditText         prNpEt ;
    private EditText         normalSpermEt ;

    /**
     * The position in this list is the appearance code stored on the record (0 to 3), so changing
     * the order changes how saved codes are shown.
     */
    private ArrayList<String> stripOptions = new ArrayList<>(Arrays.asList("灰白或乳白", "浅黄或淡黄", "棕色或红色", "其他"));

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sperm_detail);
        topBar = (TopBar) findViewById(R.id.topBar);
        // Only the left button acts, and it goes through onBackPressed so the unsaved-data prompt
        // still applies.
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
        // initView must come first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        addTimeTv = (TextView) findViewById(R.id.sperm_add_time);
        deletePicIv = (ImageView) findViewById(R.id.delete_pic_iv);
        addPicIv = (ImageView) findViewById(R.id.add_pic_iv);
        noteEt = (EditText) findViewById(R.id.note_et);
        appearTv = (TextView) findViewById(R.id.sperm_appear_tv);
        daysEt = (EditText) findViewById(R.id.sperm_days_et);
        qusEt = (EditText) findViewById(R.id.sperm_qus_et);
        phEt = (EditText) findViewById(R.id.sperm_ph_et);
        yehuaEt = (EditText) findViewById(R.id.sperm_yehua_et);
        concentrationEt = (EditText)findViewById(R.id.sperm_concentration_et);
        prEt = (EditText)findViewById(R.id.sperm_pr_et);
        prNpEt = (EditText)findViewById(R.id.sperm_pr_np_et);
        normalSpermEt = (EditText)findViewById(R.id.sperm_normal_et);

    }

    /**
     * 检测输入合法
     */
    private boolean isInputValid() {

        // The check time reaches the record only through the time picker, not through any text
        // field.
        if (TextUtils.isEmpty(spermRecord.getCheckTime())) {
            ToastUtils2.show(this, getString(R.string.add_time_tips));
            return false;
        }
        // -1 is the value saveRecord writes when the days field is empty. Concentration, normal
        // sperm and memo are not required.
        if (spermRecord.getAbstinenceDays() == -1 ||
                TextUtils.isEmpty(spermRecord.getSpermQus()) ||
                TextUtils.isEmpty(spermRecord.getPh()) ||
                spermRecord.getSpermAppear() == -1 ||
                TextUtils.isEmpty(spermRecord.getYehuaTime()) ||
                TextUtils.isEmpty(spermRecord.getPr()) ||
                TextUtils.isEmpty(spermRecord.getPrNp())) {
            ToastUtils2.show(this, getString(R.string.sperm_empty_hint));
            return false;
        }

        // Either a newly picked local image or an image URL already on the record is enough.
        if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(spermRecord.getImgUrl())) {
            ToastUtils2.show(this, getString(R.string.upload_sperm_image_tips));
            return false;
        }

        return true;
    }

    /**
     * 打开图片（拍照、相册）选择器
     */
    private void openImagePicker() {
        // The camera output file is named from the current time in milliseconds plus ".jpg".
        cameraFile = ImagePickUtils.pick(this, REQUEST_CAMERA, REQUEST_GALLERY, System.currentTimeMillis() + ".jpg");
    }

    /**
     * 加载图片，超过1MB时先压缩保存
     */
    private void loadImage(File file) {
        // The limit is 1048576 bytes. A larger file is decoded and saved again under a random UUID
        // name, while a smaller one is used as it is. If decoding fails, a toast is shown and the
        // earlier image stays.
        if (file.length() > 1024 * 1024) {
            Bitmap bitmap = BitmapUtils.getBitmapByFile(file);
            if (bitmap == null) {
                Toast.makeText(getApplicationContext(), R.string.operate_fail_please_later_retry, Toast.LENGTH_SHORT).show();
                return;
            }
            String bitmapPath = MediaFileUtils.saveBitmap(bitmap, UUID.randomUUID().toString(), this);
            // From here on imagePath points to the saved copy, not to the original file.
            file = new File(bitmapPath);
        }
        imagePath = file.getAbsolutePath();
        //拍照和相册选的图片 优先使用本地的图片
        Glide.with(this).load(file).into(addPicIv);
        deletePicIv.setVisibility(View.VISIBLE);
    }

    private void initData() {
        // Any extra under "bean" that is not an HcgReport is ignored, and the page acts as an add
        // page.
        Serializable seri = getIntent().getSerializableExtra("bean");
        if (seri instanceof HcgReport) {
            spermRecord = (HcgReport) seri;
        }
        if (spermRecord == null) {
            //不是编辑 就是添加
            spermRecord = new HcgReport();
        }
        // Add or edit is decided by the report id, not by whether a bean arrived. A bean without
        // an id is treated as a new record, and its fields are not shown.
        if (TextUtils.isEmpty(spermRecord.getReportId())) {
            //是添加
            topBar.setText(getString(R.string.add_record));
        } else {
            //编辑
            topBar.setText(getString(R.string.edit_record));
            if (!TextUtils.isEmpty(spermRecord.getCheckTime())) {
                // The stored check time is turned into seconds and shown in minute format.
                addTimeTv.setText(DateUtils2.getDateMinStr(DateUtils2.getStringToDate(spermRecord.getCheckTime())));
            }

            if (!TextUtils.isEmpty(spermRecord.getImgUrl())) {
                Glide.with(this).load(spermRecord.getImgUrl()).into(addPicIv);
                deletePicIv.setVisibility(View.VISIBLE);
            }

            // -1 means no appearance was chosen. The upper bound keeps the index inside
            // stripOptions.
            if (spermRecord.getSpermAppear() != -1 && spermRecord.getSpermAppear() < stripOptions.size()) {
                //在范围内
                appearTv.setText(stripOptions.get(spermRecord.getSpermAppear()));
            }
            // A negative value means the days were never entered, so the field is left empty.
            if (spermRecord.getAbstinenceDays() >= 0) {
                //有效数据
                daysEt.setText(spermRecord.getAbstinenceDays() + "");
            }
            qusEt.setText(spermRecord.getSpermQus());
            phEt.setText(spermRecord.getPh());
            yehuaEt.setText(spermRecord.getYehuaTime());
            concentrationEt.setText(spermRecord.getSpermConcentration());
            prEt.setText(spermRecord.getPr());
            prNpEt.setText(spermRecord.getPrNp());
            normalSpermEt.setText(spermRecord.getNormalSperm());
            noteEt.setText(spermRecord.getMemo());
        }

        deletePicIv.setOnClickListener(this);
        addPicIv.setOnClickListener(this);
        addTimeTv.setOnClickListener(this);

        findViewById(R.id.add_save).setOnClickListener(this);
        appearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStripDialog((TextView)v, stripOptions);
            }
        });
    }

    /**
     * 保存记录
     */
    private void saveRecord() {
        // Empty text is stored as -1. Text that Integer.valueOf cannot parse, such as "3.5",
        // throws NumberFormatException.
        String days = daysEt.getText().toString();
        if (!TextUtils.isEmpty(days)) {
            spermRecord.setAbstinenceDays(Integer.valueOf(days));
        } else {
            spermRecord.setAbstinenceDays(-1);
        }
        // The fields are copied before validation so that isInputValid sees the current input. If
        // validation fails, the record keeps these values.
        spermRecord.setSpermQus(qusEt.getText().toString());
        spermRecord.setPh(phEt.getText().toString());
        spermRecord.setYehuaTime(yehuaEt.getText().toString());
        spermRecord.setSpermConcentration(concentrationEt.getText().toString());
        spermRecord.setPr(prEt.getText().toString());
        spermRecord.setPrNp(prNpEt.getText().toString());
        spermRecord.setNormalSperm(normalSpermEt.getText().toString());

        if (!isInputValid()) {
            return;
        }
        // Only a record without an id gets a new UUID and flag 0, so saving an edited record keeps
        // its id.
        if (TextUtils.isEmpty(spermRecord.getReportId())) {
            //添加
            spermRecord.setReportId(UuidUtils.getUUID());
            spermRecord.setFlag(0);
        }
        // A local image replaces the URL. Otherwise the existing URL stays, or stays null if it
        // was deleted.
        if (!TextUtils.isEmpty(imagePath)) {
            //可能是本地图片
            spermRecord.setImgUrl(imagePath);
        }
        spermRecord.setMemo(noteEt.getText().toString());
        // The result intent carries the record under the same "bean" key that initData reads.
        SpermRecordHelper.saveInfo(spermRecord, null);

        Intent intent = new Intent();
        intent.putExtra("bean", spermRecord);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void showStripDialog(final TextView textView, final ArrayList<String> options) {

        // While the sheet is open the arrow icon shows as closed; onDismiss puts back the open
        // icon.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_close, 0);

        ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setCancelColor(
                Color.parseColor(ActionSheetDialog.SheetItemColor.Black3.getName())).setCancelable(
                true).setCanceledOnTouchOutside(true);
        // Items are added in list order, so an item's position matches its index in options.
        for (String option : options) {
            dialog = dialog.addSheetItem(option, ActionSheetDialog.SheetItemColor.Black3, new ActionSheetDialog.OnSheetItemClickListener() {

                @Override
                public void onClick(int which) {
                    // which counts from 1, so the first item maps to index 0 of options and is
                    // stored as appearance 0.
                    textView.setText(options.get(which - 1));
                    spermRecord.setSpermAppear(which - 1);
                    appearChosen = true;
                }
            });
        }
        // The dismiss listener restores the icon whether an item was picked or the sheet was
        // cancelled.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_open, 0);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery result is used only when it has data and its URI resolves to a non-empty file
        // path.
        if (requestCode == REQUEST_GALLERY) {
            if (data != null) {
                String fromFilePath = BitmapUtils.getPathFromUri(this, data.getData());
                if (!TextUtils.isEmpty(fromFilePath)) {
                    loadImage(new File(fromFilePath));
                }
            }
        } else if (requestCode == REQUEST_CAMERA) {
            // Whether the camera succeeded is judged only by whether cameraFile exists. If it does
            // not, a toast is shown.
            if (null != cameraFile && cameraFile.exists()) {
                loadImage(cameraFile);
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_photo_sd, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onBackPressed() {
        //新增记录已有数据时，提示数据未保存
        if (TextUtils.isEmpty(spermRecord.getReportId())
                && (!TextUtils.isEmpty(imagePath) || !TextUtils.isEmpty(spermRecord.getImgUrl())
                || appearChosen)) {
            // Only new records that already hold an image or an appearance choice get the prompt. The
            // text fields are not checked, because they reach the record only on save. The "sure"
            // button leaves the page, and "cancel" keeps it open.
            new AlertDialogBuilder(this).builder().setTitle(getString(R.string.warm_prompt)).setMsg(
                    getString(R.string.data_not_save_tips)).setNegativeButton(getString(R.string.sure),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This calls the superclass directly so that leaving does not run this
                            // check and prompt again.
                            SpermDetailActivity.super.onBackPressed();
                        }
                    }).setPositiveButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
            // The page stays open until the user picks a button in the dialog.
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_pic_iv:
                // Both image sources are cleared, so validation asks for a new image and the next
                // tap on the picture opens the picker.
                imagePath = null;
                spermRecord.setImgUrl(null);
                deletePicIv.setVisibility(View.GONE);
                addPicIv.setImageResource(R.drawable.feedback_icon_pic_normal);
                break;
            case R.id.add_pic_iv:
                // With no image a tap opens the picker. Otherwise it opens a preview, using the
                // local path first and the stored URL second.
                if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(spermRecord.getImgUrl())) {
                    openImagePicker();
                } else {
                    if (!TextUtils.isEmpty(imagePath)) {
                        RouteNavigator.go("/app/image/preview", "title", "", "uri", imagePath);
                    } else {
                        RouteNavigator.go("/app/image/preview", "title", "", "uri", spermRecord.getImgUrl());
                    }
                }
                break;
            case R.id.add_save:
                saveRecord();
                break;
            case R.id.sperm_add_time:
                //处理时间 选择
                String time = spermRecord.getCheckTime();
                if (TextUtils.isEmpty(time)) {
                    time = DateUtils2.getDate();
                }
                Calendar selectedDate = Calendar.getInstance();
                // getStringToDate gives seconds, so it is multiplied by 1000 to get the
                // milliseconds Date needs.
                selectedDate.setTime(new Date(DateUtils2.getStringToDate(time) * 1000L));
                // The setType flags show year, month, day, hour and minute, and hide seconds.
                new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // A future time is rejected with a toast, and the record keeps its old
                        // check time.
                        if (date.getTime() > System.currentTimeMillis()) {
                            ToastUtils2.show(SpermDetailActivity.this, getString(R.string.hormone_not_edit_future_time));
                            return;
                        }
                        // The milliseconds are divided by 1000 to get the seconds the formatter
                        // takes; for example, 90000 ms becomes 90 s.
                        spermRecord.setCheckTime(DateUtils2.getDateTimeStr2bit(date.getTime() / 1000));
                        addTimeTv.setText(DateUtils2.getDateMinStr(DateUtils2.getStringToDate(spermRecord.getCheckTime())));

                    }
                }).setDate(selectedDate).setType(new boolean[]{true, true, true, true, true, false}).setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color)).setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color)).build()
                        .show();
                break;
            default:
                break;
        }
    }

}
