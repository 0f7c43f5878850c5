/*
 * Loads the latest stored UterineScanRecord, or a blank one, into a form with a test date, a
 * checkbox, two three-part size fields, a toggle and an attached picture. Edits go straight into
 * that single record object, or into picturePath for a new picture. saveRecord copies the
 * remaining control states into the record, persists it through YunnangInfoHelper and returns it
 * to the caller. The record's test id marks it as already stored: it picks the title, locks the
 * test date and decides whether leaving asks for confirmation. Pictures arrive through
 * onActivityResult, and large ones are compressed before display.
 */
package com.jalnolor.shecare.activity.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.YunnangInfoHelper;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.HealthRecordsDialog;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.UuidUtils;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.utils.ImagePickUtils;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;

import hardware.UterineScanRecord;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

/**
 * 孕囊检测详情页
 */

@Route(path = "/app/b_ultra/yunnang")
public class YunnangDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes handed to ImagePickUtils.pick and matched in onActivityResult to tell a camera
     * capture from a gallery choice.
     */
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_GALLERY = 1002;

    private TextView testTimeText;
    private CheckBox yunnangCheckBox;
    private TextView yunnangSizeText;
    private TextView zigongSizeText;
    private ToggleButton luanhuangSwitch;
    private ImageView addPicView;
    private ImageView deletePicView;
    private ImageView publicityView;

    /**
     * Working copy of the record: the size dialogs and the date picker write into it directly, and
     * saveRecord fills in the rest before persisting it.
     */
    private UterineScanRecord yunnangRecord;
    /**
     * Local path of a picture picked on this screen. It is null until one is shown and again after
     * deletion, and it is preferred over the record's image URL for preview and save.
     */
    private String picturePath;
    /**
     * File name chosen by pickImage for a camera capture; onActivityResult rebuilds the capture
     * path from it, so it must be set before the camera returns.
     */
    private String cameraFileName;

    /**
     * Shared by both size listeners: each click replaces it with a fresh dialog, and the save
     * callback reads the chosen values back through this field.
     */
    private HealthRecordsDialog sizePickerDialog;

    /**
     * topBar and the views from initView must be found before refreshViews runs, since it sets the
     * title and fills those views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bultra_yunnang);
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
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
        initView();
        refreshViews();
    }

    /**
     * Only looks up views and wires the publicity link; every other listener is attached in
     * refreshViews.
     */
    private void initView() {
        testTimeText = findViewById(R.id.baby_heart_add_time);
        yunnangCheckBox = findViewById(R.id.yunnnag_chx);
        deletePicView = findViewById(R.id.baby_heart_delete_pic_iv);
        addPicView = findViewById(R.id.baby_heart_add_pic_iv);
        publicityView = findViewById(R.id.bultra_baby_heart_txy);
        yunnangSizeText = findViewById(R.id.yunnang_size_et);
        zigongSizeText = findViewById(R.id.zigong_size_et);
        luanhuangSwitch = findViewById(R.id.luanhuang_switch);
        publicityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the in-app web page route with a URL from WebUrls and the open_share extra
                // set to false.
                RouteNavigator.go("/app/jpush/web", "url", WebUrls.getFetalHeartPublicity(0, "baby_heart"), "open_share", false);
            }
        });
    }

    /**
     * Assigned in onCreate rather than initView; refreshViews relies on it already being set.
     */
    private TopBar topBar;

    /**
     * Fills the form from stored data and attaches the click listeners. It is called only from
     * onCreate, so each listener is attached once.
     */
    private void refreshViews() {
        yunnangRecord = YunnangInfoHelper.obtainLastYunnangInfoData();
        // A missing record is replaced by a blank one, so every later getter call has an object to
        // act on, and its empty test id marks it as new.
        if (yunnangRecord == null) {
            yunnangRecord = new UterineScanRecord();
        }

        // A non-empty test id means the record was saved before, which selects the plain title
        // instead of the add title.
        if (!TextUtils.isEmpty(yunnangRecord.getTestId())) {
            topBar.setText(getString(R.string.baby_heart_title));
        } else {
            topBar.setText(getString(R.string.baby_heart_add_title));
        }

        if (!TextUtils.isEmpty(yunnangRecord.getTestTime())) {
            testTimeText.setText(DateUtils2.getDateYMD(yunnangRecord.getTestTime()));
        }

        // A stored image URL is loaded into the add-picture view and the delete icon is revealed,
        // matching what showPicture does for a new picture.
        if (!TextUtils.isEmpty(yunnangRecord.getImageUrl())) {
            Glide.with(YunnangDetailActivity.this).load(yunnangRecord.getImageUrl()).into(addPicView);
            deletePicView.setVisibility(View.VISIBLE);
        }
        yunnangCheckBox.setChecked(yunnangRecord.getYunnangFlag() == 1);

        if (!TextUtils.isEmpty(yunnangRecord.getYunnangSize())) {
            // Sizes are stored as three values joined by "*"; a value that does not split into
            // exactly three parts is left off the screen.
            String[] strVals = yunnangRecord.getYunnangSize().split("\\*");
            if (strVals.length == 3) {
                // replaceAll puts a space on each side of every "*" in formatOvaSize's result
                // before " mm" is appended; for example "3*4*5" would read "3 * 4 * 5 mm".
                yunnangSizeText.setText(BUltraDataInfo.formatOvaSize(strVals).replaceAll("\\*", " \\* ") + " mm");
            }
        }

        if (!TextUtils.isEmpty(yunnangRecord.getZigongSize())) {
            String[] strVals = yunnangRecord.getZigongSize().split("\\*");
            if (strVals.length == 3) {
                zigongSizeText.setText(BUltraDataInfo.formatOvaSize(strVals).replaceAll("\\*", " \\* ") + " mm");
            }
        }

        luanhuangSwitch.setChecked(yunnangRecord.getLuanhuangFlag() == 1);

        if (!TextUtils.isEmpty(yunnangRecord.getTestId())) {
            HardwareManager.isBindFetalHeartDevice(this);
        }

        this.deletePicView.setOnClickListener(this);
        this.addPicView.setOnClickListener(this);
        this.testTimeText.setOnClickListener(this);
        findViewById(R.id.baby_heart_add_cancel).setOnClickListener(this);
        findViewById(R.id.baby_heart_add_save).setOnClickListener(this);
        //孕囊直径
        this.yunnangSizeText
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new dialog is built on every click, so it starts only from the preset
                        // below and not from an earlier opening.
                        sizePickerDialog = new HealthRecordsDialog(YunnangDetailActivity.this, 13, null, null, -1).builder()
                                .setTitle(getString(R.string.yn_size_str)).setCancelable(true).setCancel(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setSave(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // strVals feeds the on-screen text, while s, built from
                                        // the format resource, becomes the stored value once its
                                        // spaces and "mm" are removed.
                                        String[] strVals = {sizePickerDialog.getValue() + "", sizePickerDialog.getValue2() + "", sizePickerDialog.getValue3() + ""};
                                        String s = String.format(getString(R.string.format_b_ultra_ova_size), sizePickerDialog.getValue() + "", sizePickerDialog.getValue2() + "", sizePickerDialog.getValue3() + "");
                                        yunnangSizeText.setText(BUltraDataInfo.formatOvaSize(strVals).replaceAll("\\*", " \\* ") + " mm");
                                        // Stored without spaces or unit so that refreshViews and
                                        // the preset below can split it on "*" into three parts.
                                        yunnangRecord.setYunnangSize(s.replace(" ", "").replace("mm", ""));
                                    }
                                });
                        // Presets the dialog from the stored size when that size splits into three
                        // parts; otherwise the dialog opens with its own defaults.
                        String sizeStr = yunnangRecord.getYunnangSize();
                        if (!TextUtils.isEmpty(sizeStr)) {
                            String[] sizes = sizeStr.split("\\*");
                            if (sizes.length == 3) {
                                sizePickerDialog.setValue(sizes[0], sizes[1], sizes[2]);
                            }
                        }
                        sizePickerDialog.show();
                    }
                });
        //子宫直径
        this.zigongSizeText
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same flow as the listener above, but it reads and writes the record's
                        // zigong size.
                        sizePickerDialog = new HealthRecordsDialog(YunnangDetailActivity.this, 13, null, null, -1).builder()
                                .setTitle(getString(R.string.zg_size_str)).setCancelable(true).setCancel(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setSave(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String[] strVals = {sizePickerDialog.getValue() + "", sizePickerDialog.getValue2() + "", sizePickerDialog.getValue3() + ""};
                                        String s = String.format(getString(R.string.format_b_ultra_ova_size), sizePickerDialog.getValue() + "", sizePickerDialog.getValue2() + "", sizePickerDialog.getValue3() + "");
                                        zigongSizeText.setText(BUltraDataInfo.formatOvaSize(strVals).replaceAll("\\*", " \\* ") + " mm");
                                        yunnangRecord.setZigongSize(s.replace(" ", "").replace("mm", ""));
                                    }
                                });
                        String sizeStr = yunnangRecord.getZigongSize();
                        if (!TextUtils.isEmpty(sizeStr)) {
                            String[] sizes = sizeStr.split("\\*");
                            if (sizes.length == 3) {
                                sizePickerDialog.setValue(sizes[0], sizes[1], sizes[2]);
                            }
                        }
                        sizePickerDialog.show();
                    }
                });
    }

    /**
     * The test time is the only field required before saving; when it is empty, a hint is shown
     * and the save is blocked.
     */
    private boolean isTestTimeValid() {
        if (TextUtils.isEmpty(yunnangRecord.getTestTime())) {
            ToastUtils2.show(YunnangDetailActivity.this, getString(R.string.baby_heart_time_tips));
            return false;
        }
        return true;
    }

    /**
     * The id is assigned before the record is persisted and returned, so a new record always
     * leaves this screen with a test id.
     */
    private void saveRecord() {
        if (!isTestTimeValid()) {
            return;
        }

        TextUtils.isEmpty(yunnangRecord.getTestId());
        if (yunnangRecord.getYunnangFlag() == 0) {
            yunnangCheckBox.isChecked();
        }

        if (TextUtils.isEmpty(yunnangRecord.getTestId())) {
            yunnangRecord.setTestId(UuidUtils.getUUID());
        }
        // A newly picked picture replaces the stored image URL; with none picked, the URL as kept
        // or cleared by the delete button is saved unchanged.
        if (!TextUtils.isEmpty(picturePath)) {
            yunnangRecord.setImageUrl(picturePath);
        }

        yunnangRecord.setYunnangFlag(yunnangCheckBox.isChecked() ? 1 : 0);

        // The check is on the displayed text, so an empty field is saved as "0*0*0", replacing any
        // stored size that did not split into three parts.
        if (TextUtils.isEmpty(yunnangSizeText.getText().toString())) {
            yunnangRecord.setYunnangSize("0*0*0");
        }
        if (TextUtils.isEmpty(zigongSizeText.getText().toString())) {
            yunnangRecord.setZigongSize("0*0*0");
        }
        yunnangRecord.setLuanhuangFlag(luanhuangSwitch.isChecked() ? 1 : 0);
        // The record is persisted and also returned under the "bean" extra with RESULT_OK before
        // the screen closes.
        YunnangInfoHelper.saveYunnangInfo(yunnangRecord);
        Intent data = new Intent();
        data.putExtra("bean", yunnangRecord);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Each branch relies on its own sign of success: a gallery result needs returned data that
     * resolves to a path, and a camera result needs the file named by cameraFileName to exist.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_GALLERY) {
            if (data != null) {
                String path = BitmapUtils.getPathFromUri(this, data.getData());
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    showPicture(file);
                }
            }
        } else if (requestCode == REQUEST_CAMERA) {
            if (!TextUtils.isEmpty(cameraFileName)) {
                if (ImagePickUtils.hasSdcard()) {
                    // Rebuilt from MediaFileUtils' camera folder and the name set in pickImage.
                    File file = new File(MediaFileUtils.getPlayCameraPath(), cameraFileName);
                    if (file.exists()) {
                        showPicture(file);
                    }
                } else {
                    // Without external storage the capture cannot be read, so the user is told
                    // instead.
                    Toast.makeText(getApplicationContext(), R.string.no_photo_sd, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void pickImage() {
        // A millisecond timestamp gives each capture its own file name, which onActivityResult
        // uses to find the capture.
        cameraFileName = System.currentTimeMillis() + ".jpg";
        ImagePickUtils.pick(this, REQUEST_CAMERA, REQUEST_GALLERY, cameraFileName);
    }

    /**
     * Files over 1 MiB (1,048,576 bytes) are decoded and written out again under a random UUID
     * name, and the new file replaces the original for display and saving.
     */
    private void showPicture(File file) {
        // 如果文件大于1M，则进行压缩
        if (file.length() > 1024 * 1024) {
            Bitmap bitmap = BitmapUtils.getBitmapByFile(file);
            if (bitmap != null) {
                file = new File(MediaFileUtils.saveBitmap(bitmap, UUID.randomUUID().toString(), YunnangDetailActivity.this));
            } else {
                // On a decode failure the method returns before touching picturePath, so any
                // earlier picture stays in place.
                Toast.makeText(getApplicationContext(), R.string.operate_fail_please_later_retry, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Only the local path is kept here; saveRecord later copies it into the record's image
        // URL.
        picturePath = file.getAbsolutePath();

        Glide.with(YunnangDetailActivity.this).load(file).into(addPicView);
        deletePicView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The prompt appears only for a record with no test id that has an image URL or a newly
        // picked picture. Every other case leaves at once.
        if (TextUtils.isEmpty(yunnangRecord.getTestId()) && (!TextUtils.isEmpty(yunnangRecord.getImageUrl()) || !TextUtils.isEmpty(picturePath))) {
            // The button labelled with the sure string leaves through the superclass method, which
            // avoids re-entering this override; the cancel-labelled button only closes the dialog.
            new AlertDialogBuilder(YunnangDetailActivity.this).builder().setTitle(getString(R.string.warm_prompt))
                    .setMsg(getString(R.string.data_not_save_tips)).setNegativeButton(getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            YunnangDetailActivity.super.onBackPressed();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baby_heart_add_cancel:
                onBackPressed();
                break;
            // With no picture yet, a tap starts picking; otherwise it opens a preview, using the
            // new local path before the stored URL.
            case R.id.baby_heart_add_pic_iv:
                if (TextUtils.isEmpty(picturePath) && TextUtils.isEmpty(yunnangRecord.getImageUrl())) {
                    pickImage();
                } else {
                    if (!TextUtils.isEmpty(picturePath)) {
                        RouteNavigator.go("/app/image/preview", "title", getString(R.string.baby_heart_attachment), "uri", picturePath);
                    } else {
                        RouteNavigator.go("/app/image/preview", "title", getString(R.string.baby_heart_attachment), "uri", yunnangRecord.getImageUrl());
                    }
                }
                break;
            // Clears both picture sources so that neither preview nor save sees the old picture,
            // then restores the placeholder icon.
            case R.id.baby_heart_delete_pic_iv:
                picturePath = null;
                yunnangRecord.setImageUrl(null);
                deletePicView.setVisibility(View.GONE);
                addPicView.setImageResource(R.drawable.feedback_icon_pic_normal);
                break;
            case R.id.baby_heart_add_save:
                saveRecord();
                break;
            case R.id.baby_heart_add_time:
                // The date can be chosen only while the record has no test id; for a stored
                // record, the tap does nothing.
                if (TextUtils.isEmpty(yunnangRecord.getTestId())) {
                    String testTime = yunnangRecord.getTestTime();
                    // Opens on the current test time, or on today when none is set;
                    // getStringToDate's result is scaled by 1000 to milliseconds for Date.
                    testTime = TextUtils.isEmpty(testTime) ? DateUtils2.getDate() : testTime;
                    Calendar calender = Calendar.getInstance();
                    calender.setTime(new Date(DateUtils2.getStringToDate(testTime) * 1000L));
                    new TimePickerBuilder(this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // A future date is rejected with a hint and leaves the earlier test
                            // time unchanged.
                            if (date.getTime() > System.currentTimeMillis()) {
                                ToastUtils2.show(YunnangDetailActivity.this, getString(R.string.hormone_not_edit_future_time));
                                return;
                            }
                            // Both calls take seconds: the record keeps a date-time string, and
                            // the label shows a short date.
                            yunnangRecord.setTestTime(DateUtils2.getDateTimeStr2bit(date.getTime() / 1000));
                            testTimeText.setText(DateUtils2.getSimpleDate(date.getTime() / 1000));
                        }
                    })
                            .setDate(calender)
                            .setType(new boolean[]{true, true, true, false, false, false})// 年月日时分秒
                            .setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                            .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color))
                            .build()
                            .show();
                }
                break;
        }
    }
}
