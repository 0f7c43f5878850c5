/*
 * Edits one baby-heart ultrasound record. onCreate sets up the top bar, initView binds the views,
 * and bindData loads a BabyHeartInfo from BabyHeartRecordRepository (or a new one when that
 * returns null), fills the form from it and wires the click handlers. The size pickers and the
 * time picker write straight into the shared babyHeartInfo object. A newly picked image is held
 * only in imagePath until saveData copies it across. saveData fills empty fields with zero
 * placeholders, persists the record, and sets an OK result carrying it. It then either finishes or
 * first offers a share dialog when the heart flag is set.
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
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.BabyHeartRecordRepository;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.ShareResultEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.HealthRecordsDialog;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.UuidUtils;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.ImagePickUtils;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.ShareBitmapUtils;
import com.jalnolor.shecare.utils.ShareHelper;

import date.DateUtils2;
import hardware.BabyHeartInfo;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import reactive.RxConsumer;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;

@Route(path = "/app/b_ultra/baby_heart")
public class BabyHeartDetailActivity extends BaseActivity implements View.OnClickListener {


    private TopBar topBar;
    private TextView addTimeView;
    private CheckBox babyHeartCheckBox;
    private ImageView deletePicView;
    private ImageView addPicView;
    /**
     * The two request codes tell camera and gallery results apart in onActivityResult.
     */
    private static final int REQUEST_CODE_CAMERA = 1001;
    private static final int REQUEST_CODE_GALLERY = 1002;
    /**
     * The record being edited. bindData assigns it before any click handler is wired, and dialogs
     * and pickers change its fields directly, so unsaved edits live here until saveData persists
     * them.
     */
    private BabyHeartInfo babyHeartInfo;
    /**
     * Set in pickImage before the camera starts. It is written to and read back from the saved
     * instance state, so onActivityResult can rebuild the photo path even if the activity was
     * recreated while the camera was open.
     */
    private String cameraFileName;
    /**
     * Absolute path of an image picked in this session; empty or null means none. It takes
     * priority over the record's image URL for preview and back-press checks, and is copied into
     * the record only in saveData.
     */
    private String imagePath;
    private ToggleButton heartBeatSwitch;
    private ImageView txyView;
    private TextView ovarySizeView;
    private TextView uterusSizeView;
    private TextView babyLengthView;


    /**
     * Replaced on every size-view click. The save listeners read values from this field, so they
     * always see the dialog that was opened last.
     */
    private HealthRecordsDialog sizePickerDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before any view work, so a camera result arriving after recreation still finds
        // its file name.
        if (savedInstanceState != null) {
            cameraFileName = savedInstanceState.getString("cameraFileName");
        }
        setContentView(R.layout.activity_bultra_baby_heart);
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
        // initView must run before bindData, because bindData writes into the views that initView
        // looks up.
        initView();
        bindData();
    }

    private void initView() {

        addTimeView = findViewById(R.id.baby_heart_add_time);
        babyHeartCheckBox = findViewById(R.id.baby_heart_chx);
        deletePicView = findViewById(R.id.baby_heart_delete_pic_iv);
        addPicView = findViewById(R.id.baby_heart_add_pic_iv);
        txyView = findViewById(R.id.bultra_baby_heart_txy);
        ovarySizeView = findViewById(R.id.yunnang_size_et);
        uterusSizeView = findViewById(R.id.zigong_size_et);
        babyLengthView = findViewById(R.id.baby_length_et);
        heartBeatSwitch = findViewById(R.id.heart_beat_switch);

        // Opens the shop link from the remote config when it is enabled.
        txyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoResolve.configJsonObservable("txy_shop_url_config")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxConsumer<AppConfigResp.JsonData>() {
                            @Override
                            public void accept(AppConfigResp.JsonData jsonData) throws Exception {
                                // A null result or any enable value other than 1 does nothing.
                                // Errors fall into the empty consumer below, so a failed config
                                // fetch is silent.
                                if (jsonData != null && jsonData.getEnable() == 1) {
                                    jsonData.setEvent("APP_PREGNANCY_HOME_BABY_HEART_DIALOG_COUPON");
                                    JpushActionHandler.handleJpushContextBean(BabyHeartDetailActivity.this, JSON.toJSONString(jsonData));
                                }
                            }
                        }, new RxConsumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
            }
        });
    }

    /**
     * Guard for saveData: an empty test time shows a tip toast and blocks saving.
     */
    private boolean isPregnancyTestTimeSet() {
        if (TextUtils.isEmpty(babyHeartInfo.getPregnancyTestTime())) {
            ToastUtils2.show(this, this.getString(R.string.baby_heart_time_tips));
            return false;
        }
        return true;
    }

    private void pickImage() {
        // The current milliseconds give each pick a fresh name. The same name is later used to
        // find the camera output file.
        cameraFileName = System.currentTimeMillis() + ".jpg";
        ImagePickUtils.pick(this, REQUEST_CODE_CAMERA, REQUEST_CODE_GALLERY, cameraFileName);
    }

    private void loadImage(File imageFile) {
        // Files over 1048576 bytes are decoded and saved again through MediaFileUtils under a
        // random UUID name, and that new file replaces the original. A file of exactly 1048576
        // bytes is used as is.
        if (imageFile.length() > 1048576) {
            Bitmap bitmap = BitmapUtils.getBitmapByFile(imageFile);

            if (bitmap == null) {
                // If decoding fails, a toast is shown and imagePath and the preview stay
                // unchanged.
                Toast.makeText(getApplicationContext(), R.string.operate_fail_please_later_retry, Toast.LENGTH_SHORT).show();
                return;
            }

            String path = MediaFileUtils.saveBitmap(bitmap, UUID.randomUUID().toString(), this);
            imageFile = new File(path);
        }
        imagePath = imageFile.getAbsolutePath();
        Glide.with(this).load(imageFile).into(addPicView);

        // The delete icon is shown whenever an image is displayed, both here and in bindData.
        deletePicView.setVisibility(View.VISIBLE);
    }

    private void bindData() {
        babyHeartInfo = BabyHeartRecordRepository.obtainLastBabyHeartInfoData();
        if (babyHeartInfo == null) {
            babyHeartInfo = new BabyHeartInfo();
        }
        // A non-empty data id marks an existing record and picks the detail title; otherwise the
        // add title is used.
        if (!TextUtils.isEmpty(babyHeartInfo.getDataId())) {
            topBar.setText(this.getString(R.string.baby_heart_title));
        } else {
            topBar.setText(this.getString(R.string.baby_heart_add_title));
        }
        if (!TextUtils.isEmpty(babyHeartInfo.getPregnancyTestTime())) {
            addTimeView.setText(DateUtils2.getDateYMD(babyHeartInfo.getPregnancyTestTime()));
        }
        if (!TextUtils.isEmpty(babyHeartInfo.getImageUrl())) {
            Glide.with(this).load(babyHeartInfo.getImageUrl()).into(addPicView);
            deletePicView.setVisibility(View.VISIBLE);
        }
        babyHeartCheckBox.setChecked(babyHeartInfo.getBabyHeartFlag() == 1);

        if (!TextUtils.isEmpty(babyHeartInfo.getYunnang())) {
            // yunnang is stored as three '*'-separated values. Only exactly three parts are shown:
            // they go through formatOvaSize, get spaces around each '*', and " mm" is appended.
            // Any other shape leaves the view empty.
            String[] sizeArr = babyHeartInfo.getYunnang().split("\\*");
            if (sizeArr.length == 3) {
                ovarySizeView.setText(BUltraDataInfo.formatOvaSize(sizeArr).replaceAll("\\*", " \\* ") + " mm");
            }
        }
        if (!TextUtils.isEmpty(babyHeartInfo.getZigong())) {
            String[] sizeArr = babyHeartInfo.getZigong().split("\\*");
            if (sizeArr.length == 3) {
                uterusSizeView.setText(BUltraDataInfo.formatOvaSize(sizeArr).replaceAll("\\*", " \\* ") + " mm");
            }
        }
        if (!TextUtils.isEmpty(babyHeartInfo.getBabyLength())) {
            babyLengthView.setText(babyHeartInfo.getBabyLength() + " mm");
        }
        heartBeatSwitch.setChecked(babyHeartInfo.getHeartBeat() == 1);
        // The txy view appears only for an already saved record when HardwareManager reports no
        // bound fetal heart device.
        if (!TextUtils.isEmpty(babyHeartInfo.getDataId()) && !HardwareManager.isBindFetalHeartDevice(this)) {
            txyView.setVisibility(View.VISIBLE);
        }
        addTimeView.setOnClickListener(this);
        deletePicView.setOnClickListener(this);
        addPicView.setOnClickListener(this);
        findViewById(R.id.baby_heart_add_cancel).setOnClickListener(this);
        findViewById(R.id.baby_heart_add_save).setOnClickListener(this);
        ovarySizeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dialog type 13 collects three values. Save formats them with
                // format_b_ultra_ova_size for storage and formats the display separately. Cancel
                // does nothing.
                sizePickerDialog = new HealthRecordsDialog(BabyHeartDetailActivity.this, 13, null, null, -1).builder().setTitle(getString(R.string.yn_size_str)).setCancelable(true).setCancel(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                        .setSave(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String tempStr = String.format(getString(R.string.format_b_ultra_ova_size), sizePickerDialog.getValue() + "", sizePickerDialog.getValue2() + "", sizePickerDialog.getValue3() + "");
                                String temp[] = {sizePickerDialog.getValue() + "", sizePickerDialog.getValue2() + "", sizePickerDialog.getValue3() + ""};
                                ovarySizeView.setText(BUltraDataInfo.formatOvaSize(temp).replaceAll("\\*", " \\* ") + " mm");
                                // The stored form drops spaces and "mm", so it matches the
                                // '*'-separated shape that bindData and the prefill below split
                                // on.
                                babyHeartInfo.setYunnang(tempStr.replace(" ", "").replace("mm", ""));
                            }
                        });
                // The picker is prefilled from the stored yunnang only when it splits into exactly
                // three parts; otherwise it keeps its own defaults.
                String ovaValue = babyHeartInfo.getYunnang();
                if (!TextUtils.isEmpty(ovaValue)) {
                    String[] sizeVal = ovaValue.split("\\*");
                    if (sizeVal.length == 3) {
                        sizePickerDialog.setValue(sizeVal[0], sizeVal[1], sizeVal[2]);
                    }
                }
                sizePickerDialog.show();

            }
        });
        uterusSizeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as the yunnang picker, but it reads and writes zigong and updates
                // uterusSizeView.
                sizePickerDialog = new HealthRecordsDialog(BabyHeartDetailActivity.this, 13, null, null, -1).builder().setTitle(getString(R.string.zg_size_str)).setCancelable(true).setCancel(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                        .setSave(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String tempStr = String.format(getString(R.string.format_b_ultra_ova_size), sizePickerDialog.getValue() + "", sizePickerDialog.getValue2() + "", sizePickerDialog.getValue3() + "");
                                String temp[] = {sizePickerDialog.getValue() + "", sizePickerDialog.getValue2() + "", sizePickerDialog.getValue3() + ""};
                                uterusSizeView.setText(BUltraDataInfo.formatOvaSize(temp).replaceAll("\\*", " \\* ") + " mm");
                                babyHeartInfo.setZigong(tempStr.replace(" ", "").replace("mm", ""));
                            }
                        });
                String ovaValue = babyHeartInfo.getZigong();
                if (!TextUtils.isEmpty(ovaValue)) {
                    String[] sizeVal = ovaValue.split("\\*");
                    if (sizeVal.length == 3) {
                        sizePickerDialog.setValue(sizeVal[0], sizeVal[1], sizeVal[2]);
                    }
                }
                sizePickerDialog.show();

            }
        });
        babyLengthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dialog type 14 collects two values joined with a dot. For example, values 12 and
                // 5 give "12.5": the view shows "12.5 mm" and babyLength stores "12.5".
                sizePickerDialog = new HealthRecordsDialog(BabyHeartDetailActivity.this, 14, null, null, -1).builder().setTitle(getString(R.string.baby_length_str)).setCancelable(true).setCancel(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                        .setSave(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String tempStr = sizePickerDialog.getValue() + "." + sizePickerDialog.getValue2();
                                babyLengthView.setText(tempStr + " mm");
                                babyHeartInfo.setBabyLength(tempStr.replace(" ", "").replace("mm", ""));
                            }
                        });
                // The prefill reads the view text, not the record. "12.5 mm" becomes ["12", "5"];
                // text without exactly one dot is not prefilled.
                String ovaValue = babyLengthView.getText().toString();
                if (!TextUtils.isEmpty(ovaValue)) {
                    String[] sizeVal = ovaValue.replace(" mm", "").split("\\.");
                    if (sizeVal.length == 2) {
                        sizePickerDialog.setValue(sizeVal[0], sizeVal[1]);
                    }
                }
                sizePickerDialog.show();

            }
        });
    }

    private void saveData() {
        if (!isPregnancyTestTimeSet())
            return;

        // This must be computed before the next step assigns an id, since it depends on the id
        // being empty. It is true only for a new record whose stored flag was 0 while the checkbox
        // is now checked.
        final boolean firstSave = TextUtils.isEmpty(babyHeartInfo.getDataId()) && babyHeartInfo.getBabyHeartFlag() == 0 && babyHeartCheckBox.isChecked();
        if (TextUtils.isEmpty(babyHeartInfo.getDataId())) {
            babyHeartInfo.setDataId(UuidUtils.getUUID());
        }
        // Only a newly picked image replaces the URL. Otherwise the existing URL stays, including
        // a null set by the delete button.
        if (!TextUtils.isEmpty(imagePath)) {
            babyHeartInfo.setImageUrl(imagePath);
        }
        babyHeartInfo.setBabyHeartFlag(babyHeartCheckBox.isChecked() ? 1 : 0);
        // An empty view means no value was loaded or picked, so placeholders are stored instead:
        // "0*0*0" for both three-part sizes and "0.0" for the length.
        if (TextUtils.isEmpty(ovarySizeView.getText().toString())) {
            babyHeartInfo.setYunnang("0*0*0");
        }
        if (TextUtils.isEmpty(uterusSizeView.getText().toString())) {
            babyHeartInfo.setZigong("0*0*0");
        }
        if (TextUtils.isEmpty(babyLengthView.getText().toString())) {
            babyHeartInfo.setBabyLength("0.0");
        }
        babyHeartInfo.setHeartBeat(heartBeatSwitch.isChecked() ? 1 : 0);

        // The record is saved, and the result intent is set before any dialog, so the caller gets
        // the record however the screen closes.
        BabyHeartRecordRepository.saveBabyHeartInfo(babyHeartInfo);
        Intent intent = new Intent();
        intent.putExtra("bean", babyHeartInfo);
        this.setResult(RESULT_OK, intent);
        // With the heart flag set, a share dialog is shown. The screen then closes when the dialog
        // is cancelled or when a ShareResultEventBus arrives. With the flag clear, it closes at
        // once.
        if (babyHeartInfo.getBabyHeartFlag() == 1) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this).builder().showMsgImgWrapWidthView("https://cdn.example/cutom/8e18e6dc-d3b7-4be6-b896-708e79d9430f_baby_heart_share.gif").setTitle(this.getString(R.string.baby_heart_share_dialog_title)).showCloseButton();
            builder.setPositiveButton(this.getString(R.string.baby_heart_share_dialog_btn), getResources().getColor(R.color.color_white), R.drawable.left_operate_red_bg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share image is drawn on the io scheduler and shared on the main thread.
                    // An empty path skips sharing, and errors are only printed.
                    ShareBitmapUtils.drawBabyHeartShare(BabyHeartDetailActivity.this)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new RxConsumer<String>() {
                                @Override
                                public void accept(String path) throws Exception {
                                    if (!TextUtils.isEmpty(path)) {
                                        ShareHelper.shareBitmap(BabyHeartDetailActivity.this, new File(path), "share_baby_heart");
                                    }
                                }
                            }, new RxConsumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                }
                            });

                }
            });
            builder.setEvent(new AlertDialogBuilder.DialogEventListener() {
                @Override
                public void onCancel() {
                    BabyHeartDetailActivity.this.finish();
                }

                @Override
                public void onDismiss() {
                }
            });
            builder.show();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraFileName", cameraFileName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A gallery result needs a non-null intent and a resolvable
        // path; a camera result needs the file to exist. A cancelled pick therefore changes
        // nothing.
        if (requestCode == REQUEST_CODE_GALLERY) {
            if (data != null) {
                String path = BitmapUtils.getPathFromUri(this, data.getData());
                if (!TextUtils.isEmpty(path)) {
                    loadImage(new File(path));
                }
            }
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            if (ImagePickUtils.hasSdcard()) {
                // Rebuilds the camera output path from the name chosen in pickImage, or from the
                // one restored in onCreate.
                File file = new File(MediaFileUtils.getPlayCameraPath(), cameraFileName);
                if (file.exists()) {
                    loadImage(file);
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_photo_sd, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Confirmation is asked only when the record has no id yet and carries an image URL or a
        // newly picked image. In every other case back closes at once.
        if (TextUtils.isEmpty(babyHeartInfo.getDataId()) && (!TextUtils.isEmpty(babyHeartInfo.getImageUrl()) || !TextUtils.isEmpty(imagePath))) {
            AlertDialogBuilder noticeDialog = new AlertDialogBuilder(this).builder();
            noticeDialog.setTitle(this.getString(R.string.warm_prompt));
            noticeDialog.setMsg(this.getString(R.string.data_not_save_tips));
            // The negative button, labelled "sure", leaves without saving. The positive button,
            // labelled "cancel", just closes the dialog.
            noticeDialog.setNegativeButton(this.getString(R.string.sure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BabyHeartDetailActivity.super.onBackPressed();
                }
            });
            noticeDialog.setPositiveButton(this.getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            noticeDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.baby_heart_add_cancel:
                BabyHeartDetailActivity.this.onBackPressed();
                break;
            case R.id.baby_heart_delete_pic_iv:
                // Deleting clears both the local path and the record's URL. The record itself is
                // only saved again by the save button.
                imagePath = null;
                babyHeartInfo.setImageUrl(null);
                deletePicView.setVisibility(View.GONE);
                addPicView.setImageResource(R.drawable.feedback_icon_pic_normal);
                break;
            case R.id.baby_heart_add_pic_iv:
                // With no image, tapping picks one. Otherwise it opens a preview, using the local
                // path before the stored URL.
                if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(babyHeartInfo.getImageUrl())) {
                    pickImage();
                } else {
                    if (!TextUtils.isEmpty(imagePath)) {
                        RouteNavigator.go("/app/image/preview", "title", this.getString(R.string.baby_heart_attachment), "uri", imagePath);
                    } else {
                        RouteNavigator.go("/app/image/preview", "title", this.getString(R.string.baby_heart_attachment), "uri", babyHeartInfo.getImageUrl());
                    }
                }
                break;
            case R.id.baby_heart_add_save:
                saveData();
                break;
            case R.id.baby_heart_add_time:
                String pregnancyTestTime = babyHeartInfo.getPregnancyTestTime();
                // With no test time yet, the picker starts at today's date from
                // DateUtils2.getDate.
                if (TextUtils.isEmpty(pregnancyTestTime)) {
                    pregnancyTestTime = DateUtils2.getDate();
                }

                // Time picker.
                Calendar calendar = Calendar.getInstance();
                // getStringToDate's result is treated as seconds, hence the multiplication by 1000
                // for Date.
                calendar.setTime(new Date(DateUtils2.getStringToDate(pregnancyTestTime) * 1000L));
                TimePickerBuilder timePickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // A future date is rejected with a toast and nothing is stored. An
                        // accepted date is stored and shown at second precision.
                        if (date.getTime() > System.currentTimeMillis()) {
                            ToastUtils2.show(BabyHeartDetailActivity.this, BabyHeartDetailActivity.this.getString(R.string.hormone_not_edit_future_time));
                            return;
                        }
                        babyHeartInfo.setPregnancyTestTime(DateUtils2.getDateTimeStr2bit(date.getTime() / 1000));
                        addTimeView.setText(DateUtils2.getSimpleDate(date.getTime() / 1000));
                    }
                });
                timePickerBuilder.setDate(calendar);
                timePickerBuilder.setType(new boolean[]{true, true, true, false, false, false});// "年  月  日  时:分:秒"
                timePickerBuilder.setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color));
                timePickerBuilder.setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color));
                timePickerBuilder.build().show();
                break;
        }
    }

    @Subscribe
    public void shareResultEvent(ShareResultEventBus bus) {
        // A share result closes the screen, which ends the share path that saveData's dialog
        // starts.
        this.finish();
    }

}
