/*
 * Shows and edits the cervical mucus record for one day: the date, an optional photo, and three
 * button groups for status, flow and color. onCreate binds the views and then loads that day's
 * records through ShecareServerHelper.getMus. The first returned record fills the form; an empty
 * result or an error resets it. Picking another date reloads the form, and a photo taken on a
 * separate route comes back through onActivityResult. Saving uploads a local photo first when
 * there is one, then saveRecord hands the record and photo entries to MucusRecordSaver, posts the
 * record on EventBus, returns a result and closes, with picPath, cmDataInfo and the three mucus
 * fields as the state these steps share.
 */
package com.jalnolor.shecare.activity.cm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.CmDataInfo;
import com.jalnolor.shecare.http.model.UpLoadFileResp;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.CoachHelper;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.stickycalendar.adapter.MucusRecordAdapter;
import com.jalnolor.shecare.stickycalendar.fragment.widget.GroupButtonView;
import com.jalnolor.shecare.stickycalendar.http.MucusRecordSaver;
import com.jalnolor.shecare.stickycalendar.http.util.CalendarDayRecord;
import com.jalnolor.shecare.stickycalendar.http.util.MucusRecord;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/cm/cm_detail")
public class CmDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Links the photo route launched from onClick to the check in onActivityResult; the two must
     * use the same value or a returned photo is ignored.
     */
    private static final int REQUEST_CODE_PHOTO = 1001;

    private TopBar topBar;
    private TextView addTimeView;
    private ImageView addPicView;
    private ImageView deletePicView;
    /**
     * Photo entry of the displayed record. It is filled from the server, replaced by a blank one
     * in the empty state, or swapped for a new one after a fresh upload.
     */
    private CmDataInfo cmDataInfo;
    /**
     * Set only when an upload replaces a picture that already had a pic id; saveRecord then sends
     * it, marked deleted, ahead of the new entry.
     */
    private CmDataInfo oldCmDataInfo;
    /**
     * Either the stored picture URL or a local file path; empty or null means no picture. The save
     * button uploads it only when it does not start with "http".
     */
    private String picPath;
    private String pendingPicPath;
    private GroupButtonView mucusStatusView;
    private GroupButtonView mucusFlowView;
    private GroupButtonView mucusColorView;
    private List<String> selectedValues;
    /**
     * Set when the user closes the strong hint, so updateStrongHintView keeps it hidden until one
     * of the three values moves away from its matching choice.
     */
    private boolean strongHintClosed;
    /**
     * Server records for currentDay; only element 0 is ever read, and null or empty means nothing
     * is stored for that day.
     */
    private List<CalendarDayRecord> recordList;
    /**
     * Day string taken from the "dateRecord" extra, defaulting to today in loadMucusData and
     * changed by the date picker.
     */
    private String currentDay;
    /**
     * Current status selection; showEmptyState sets all three values to 0, meaning nothing chosen.
     */
    private int mucusStatus;
    private int mucusFlow;
    private int mucusColor;

    /**
     * The strong hint appears only for the combination status 4, flow 4, color 1 while the user
     * has not closed it; any other combination hides it.
     */
    private void updateStrongHintView() {
        if (mucusStatus == 4
                && mucusFlow == 4 && mucusColor == 1) {
            if (!strongHintClosed) {
                findViewById(R.id.cm_strong_hint_view).setVisibility(View.VISIBLE);
                // The close listener is attached each time the hint is shown. Closing sets the
                // flag, so later clicks that keep the same combination leave the hint hidden.
                findViewById(R.id.cm_strong_hint_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        strongHintClosed = true;
                        findViewById(R.id.cm_strong_hint_view).setVisibility(View.GONE);
                    }
                });
            }
        } else {
            findViewById(R.id.cm_strong_hint_view).setVisibility(View.GONE);
        }
    }

    /**
     * Shifts right by location and masks the low size bits, with the mask equal to 2^size - 1. For
     * a packed value of 200 with size 3: 200>>1=100, 100&7=4; 200>>4=12, 12&7=4; 200>>7=1, 1&7=1.
     */
    private int extractBits(int input, int size, int location) {
        return (input >> location) & ((int) (Math.pow(2, size) - 1));
    }

    /**
     * Receives one entry per saveRecord call and is passed whole to MucusRecordSaver.
     */
    private List<MucusRecord> saveList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before loadMucusData, because loading writes straight into the views
        // that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cm_detail);
        currentDay = getIntent().getStringExtra("dateRecord");
        initView();
        loadMucusData();
    }

    /**
     * One instance is filled on each save, added to saveList and posted on EventBus.
     */
    private MucusRecord mucusRecord = new MucusRecord();
    private int mucusInfo;

    /**
     * Files larger than 1 MiB (1048576 bytes) are decoded and written again under a random UUID
     * name, and picPath then points to that copy. Because the path is local and does not start
     * with "http", the save button will upload it.
     */
    private void loadPicFile(File f) {
        if (f.length() > 1024 * 1024) {
            Bitmap bitmap = BitmapUtils.getBitmapByFile(f);
            // A file that cannot be decoded leaves the current picture and picPath untouched, and
            // only a toast is shown.
            if (bitmap == null) {
                Toast.makeText(getApplicationContext(), R.string.operate_fail_please_later_retry, Toast.LENGTH_SHORT).show();
                return;
            }
            String path2 = MediaFileUtils.saveBitmap(bitmap, UUID.randomUUID().toString(), this);
            f = new File(path2);
        }
        picPath = f.getAbsolutePath();
        Glide.with(this).load(f).into(addPicView);
        deletePicView.setVisibility(View.VISIBLE);
    }

    private void showRecordState() {
        // Uses the first photo entry of the first record. With no entries, a blank entry is tied
        // to that record's id so a new photo saves against it.
        List<CmDataInfo> infos = recordList.get(0).getCmDataInfoList();
        if (infos != null && infos.size() > 0) {
            cmDataInfo = infos.get(0);
        } else {
            cmDataInfo = new CmDataInfo();
            cmDataInfo.setRecordId(recordList.get(0).getRecordId());
        }

        if (!TextUtils.isEmpty(cmDataInfo.getPicUrl())) {
            picPath = cmDataInfo.getPicUrl();
            Glide.with(this).load(picPath).into(addPicView);
            deletePicView.setVisibility(View.VISIBLE);
        } else {
            // picPath takes whatever empty value the record holds here, so the picture tap asks
            // for a new photo.
            picPath = cmDataInfo.getPicUrl();
            addPicView.setImageResource(R.drawable.feedback_icon_pic_normal);
            deletePicView.setVisibility(View.GONE);
        }

        mucusInfo = recordList.get(0).getMucusInfo();
        // Listeners are removed while the stored values are applied and attached again afterwards.
        mucusStatusView.setEvent(null);
        mucusFlowView.setEvent(null);
        mucusColorView.setEvent(null);
        if (mucusInfo != 0) {
            // mucusInfo packs status, flow and color as 3-bit fields at bits 1, 4 and 7
            mucusStatus = extractBits(mucusInfo, 3, 1);
            mucusFlow = extractBits(mucusInfo, 3, 4);
            mucusColor = extractBits(mucusInfo, 3, 7);
            // Stored values 1 to 4 map to button index value minus one, e.g. flow 3 checks index
            // 2. Color has only values 1 to 3, and other values make no setChecked call.
            if (mucusStatus == 1) {
                mucusStatusView.setChecked(0);
            } else if (mucusStatus == 2) {
                mucusStatusView.setChecked(1);
            } else if (mucusStatus == 3) {
                mucusStatusView.setChecked(2);
            } else if (mucusStatus == 4) {
                mucusStatusView.setChecked(3);
            }

            if (mucusFlow == 1) {
                mucusFlowView.setChecked(0);
            } else if (mucusFlow == 2) {
                mucusFlowView.setChecked(1);
            } else if (mucusFlow == 3) {
                mucusFlowView.setChecked(2);
            } else if (mucusFlow == 4) {
                mucusFlowView.setChecked(3);
            }

            if (mucusColor == 1) {
                mucusColorView.setChecked(0);
            } else if (mucusColor == 2) {
                mucusColorView.setChecked(1);
            } else if (mucusColor == 3) {
                mucusColorView.setChecked(2);
            }
        } else {
            // A packed value of 0 means no mucus data, so all three groups are cleared with index
            // -1.
            mucusStatusView.setChecked(-1);
            mucusFlowView.setChecked(-1);
            mucusColorView.setChecked(-1);
        }
        mucusStatusView.setEvent(new GroupButtonView.OnButtonClickListener() {
            @Override
            public void click(String evt) {
                // The event string is the selected value and must parse as an integer. Moving
                // status off 4 reopens the hint, so it can show again once the combination recurs.
                mucusStatus = Integer.parseInt(evt);
                if (mucusStatus != 4) {
                    strongHintClosed = false;
                }
                updateStrongHintView();
            }
        });

        mucusFlowView.setEvent(new GroupButtonView.OnButtonClickListener() {
            @Override
            public void click(String evt) {
                mucusFlow = Integer.parseInt(evt);
                if (mucusFlow != 4) {
                    strongHintClosed = false;
                }
                updateStrongHintView();
            }
        });
        mucusColorView.setEvent(new GroupButtonView.OnButtonClickListener() {
            @Override
            public void click(String evt) {
                mucusColor = Integer.parseInt(evt);
                if (mucusColor != 1) {
                    strongHintClosed = false;
                }
                updateStrongHintView();
            }
        });
    }

    private void loadMucusData() {
        if (TextUtils.isEmpty(currentDay)) {
            currentDay = DateUtils2.getCurrentDay();
        }
        addTimeView.setText(currentDay);
        // The success consumer receives the day's records and picks between the empty and the
        // filled form. The error consumer logs and falls back to the empty state with recordList
        // cleared.
        ShecareServerHelper.getMus(this, currentDay).subscribe(new Consumer<List<CalendarDayRecord>>() {
            @Override
            public void accept(List<CalendarDayRecord> list) throws Exception {
                List<String> selectedValues2 = new ArrayList<>();
                selectedValues2.add("1");
                selectedValues = selectedValues2;
                recordList = list;
                if (recordList == null || recordList.isEmpty()) {
                    showEmptyState();
                } else {
                    showRecordState();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.i("handleMusTask出现异常:" + throwable.getMessage());
                recordList = null;
                showEmptyState();
            }
        });
    }

    private void showEmptyState() {
        // A blank CmDataInfo without a record id is used here; saveRecord then takes the date from
        // currentDay because recordList is empty.
        cmDataInfo = new CmDataInfo();
        picPath = null;
        addPicView.setImageResource(R.drawable.feedback_icon_pic_normal);
        deletePicView.setVisibility(View.GONE);
        mucusInfo = 0;
        mucusStatus = 0;
        mucusFlow = 0;
        mucusColor = 0;
        mucusStatusView.setChecked(-1);
        mucusFlowView.setChecked(-1);
        mucusColorView.setChecked(-1);
        // Called here with all values at 0, so the strong hint is hidden.
        updateStrongHintView();
    }

    private void initView() {
        topBar = (TopBar)findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener() {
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
                // The right button opens the help page for this screen, and the second right
                // button starts the coach for "cervicalMucus".
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.cmHelpUrl);
            }

            @Override
            public void rightSecondBtnClick() {
                CoachHelper.getInstance(CmDetailActivity.this).checkCoach(null, "cervicalMucus", null);

            }
        });
        addTimeView = (TextView)findViewById(R.id.cm_add_time);
        addPicView = (ImageView)findViewById(R.id.cm_add_pic_iv);
        deletePicView = (ImageView)findViewById(R.id.cm_delete_pic_iv);
        mucusStatusView = (GroupButtonView)findViewById(R.id.mus_item1);
        mucusFlowView = (GroupButtonView)findViewById(R.id.mus_item2);
        mucusColorView = (GroupButtonView)findViewById(R.id.mus_item3);
        addPicView.setOnClickListener(this);
        deletePicView.setOnClickListener(this);
        addTimeView.setOnClickListener(this);
        findViewById(R.id.cm_add_save).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("AddHormoneActivity onActivityResult! requestCode = " + requestCode + ", resultCode = " + resultCode);
        // The photo route returns the picture path in the "imagePath" extra. A missing intent or
        // an empty path leaves the form unchanged.
        if (requestCode == REQUEST_CODE_PHOTO) {
            if (data != null) {
                String imagePath = data.getStringExtra("imagePath");
                if (!TextUtils.isEmpty(imagePath)) {
                    File f = new File(imagePath);
                    loadPicFile(f);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cm_add_time) {
            Calendar calendar = Calendar.getInstance();
            // getDateToSencond returns seconds, hence the multiplication by 1000 to build the Date
            // the picker opens on.
            Date date = new Date(DateUtils2.getDateToSencond(currentDay) * 1000L);
            calendar.setTime(date);
            new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Future dates are refused with a toast; the flag array limits the picker to
                    // year, month and day.
                    if (date.getTime() > System.currentTimeMillis()) {
                        ToastUtils2.show(CmDetailActivity.this, getString(R.string.hormone_not_edit_future_time));
                        return;
                    }
                    // The chosen date is formatted back from seconds, and reloading replaces the
                    // whole form, so unsaved selections on the previous day are dropped.
                    currentDay = DateUtils2.getSimpleDate(date.getTime() / 1000);
                    loadMucusData();

                }
            }).setDate(calendar)
                    .setType(new boolean[]{true, true, true, false, false, false,})
                    .setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                    .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color)).build().show();

        } else if (v.getId() == R.id.cm_add_pic_iv) {
            // With no picture the camera permission is requested before opening the photo route.
            // With a picture, either a URL or a local path, it opens in the preview instead.
            if (TextUtils.isEmpty(picPath)) {
                PermissionUtils.showRequestCameraPermissionDialog(this, R.string.common_photo_permission_tips, R.string.photo_permission, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        RouteNavigator.goWithRequestCode(CmDetailActivity.this, "/app/cm/cm_detail_photo", REQUEST_CODE_PHOTO);
                    }
                });
            } else {
                RouteNavigator.go("/app/image/preview", "title",getString(R.string.cm), "uri", picPath);
            }
        } else if (v.getId() == R.id.cm_delete_pic_iv) {
            new AlertDialogBuilder(this).builder().setTitle(getString(R.string.warm_prompt))
                    .setMsg(getString(R.string.cm_delete_pic_hint))
                    .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deleting only clears the local state; cmDataInfo keeps its picUrl,
                            // which lets the save branch notice that a stored picture was removed.
                            picPath = null;
                            deletePicView.setVisibility(View.GONE);
                            addPicView.setImageResource(R.drawable.feedback_icon_pic_normal);
                        }
                    })
                    .show();
        } else if (v.getId() == R.id.cm_add_save) {
            // A local path must be uploaded first, and saveRecord then runs from the upload
            // callback. Otherwise the record is saved at once, with a stored picture flagged as
            // deleted when the user cleared it.
            if (!TextUtils.isEmpty(picPath) && !picPath.startsWith("http")) {
                saveImgFile(new File(picPath));
            } else {
                if (TextUtils.isEmpty(picPath) && !TextUtils.isEmpty(cmDataInfo.getPicUrl())) {
                    cmDataInfo.setImgDeleted(1);
                    cmDataInfo.setIsSynced(1);
                }
                saveRecord();
            }
        }
    }

    // 保存图片
    public void saveImgFile(File f) {
        showProgressDialog();
        // The upload sends the user's auth token and the server folder name "mucilag" alongside
        // the file.
        Map<String, String> params = new HashMap<>(2);
        params.put("authToken", UserInfoManager.getInstance().getAuthToken());
        params.put("path", "mucilag");
        DataManager.uploadFile(params, f, new BaseCallback<UpLoadFileResp>() {
            @Override
            protected void on200Resp(UpLoadFileResp upLoadFileResp) {
                dismissProgressDialog();
                Logger.i("上传宫颈黏液到shecare服务器成功");
                // A record that already had a pic id is kept as oldCmDataInfo, marked synced and
                // deleted, and a fresh entry receives the new picture.
                if (!TextUtils.isEmpty(cmDataInfo.getPicId())) {
                    oldCmDataInfo = cmDataInfo;
                    oldCmDataInfo.setIsSynced(1);
                    oldCmDataInfo.setImgDeleted(1);
                    cmDataInfo = new CmDataInfo();
                }
                cmDataInfo.setIsSynced(1);
                cmDataInfo.setImgDeleted(0);
                cmDataInfo.setPicUrl(upLoadFileResp.getData());
                // The pic id is the part after the last slash of the returned URL, e.g.
                // ".../img/a1.jpg" gives "a1.jpg"; a URL without a slash is used whole, since
                // lastIndexOf gives -1.
                cmDataInfo.setPicId(cmDataInfo.getPicUrl().substring(cmDataInfo.getPicUrl().lastIndexOf("/") + 1));
                saveRecord();
            }

            @Override
            protected void onNon200Resp(UpLoadFileResp upLoadFileResp) {
                Logger.i("上传宫颈黏液图片到shecare服务器失败");
                // On either kind of failure the dialog closes and a toast is shown; nothing is
                // saved and the screen stays open for a retry.
                dismissProgressDialog();
                ToastUtils2.show(CmDetailActivity.this, getString(R.string.save_fail));
            }

            @Override
            protected void onFailure(Throwable throwable) {
                Logger.i("上传宫颈黏液图片到shecare服务器失败:" + throwable.getMessage());
                dismissProgressDialog();
                ToastUtils2.show(CmDetailActivity.this, getString(R.string.save_fail));
            }
        });
    }

    private UserRecordData userRecordData = new UserRecordData();

    /**
     * The record date comes from the first entry of recordList, or from currentDay if empty. The
     * three values are read from the button groups and must parse as integers.
     */
    private void saveRecord() {
        String col1 = mucusStatusView.getData();
        mucusRecord.setMucusStatus(Integer.parseInt(col1));
        mucusStatus = Integer.parseInt(col1);

        String col2 = mucusFlowView.getData();
        mucusRecord.setMucusFlow(Integer.parseInt(col2));
        mucusFlow = Integer.parseInt(col2);

        String col3= mucusColorView.getData();
        mucusRecord.setMucusColor(Integer.parseInt(col3));
        mucusColor = Integer.parseInt(col3);
        mucusRecord.setDateRecord(recordList == null || recordList.isEmpty() ? currentDay : recordList.get(0).getDateRecord());
        saveList.add(mucusRecord);

        // Packs the three values back into the layout read by extractBits, e.g. status 4, flow 4,
        // color 1 gives 8 | 64 | 128 = 200.
        mucusInfo = (mucusStatus << 1) | (mucusFlow << 4) | (mucusColor << 7);
        mucusRecord.setMucusStatus(mucusStatus);
        List<CmDataInfo> list = new ArrayList<>();
        // The replaced entry goes first so the saver gets the deletion before the new picture.
        if (oldCmDataInfo != null) {
            list.add(oldCmDataInfo);
        }
        list.add(cmDataInfo);

        //保存数据
        MucusRecordSaver mucusRecordSaver = new MucusRecordSaver(CmDetailActivity.this, saveList, list, new MucusRecordAdapter.OnMucusActionListener() {
            @Override
            public void cancel() {

            }

            @Override
            public void save() {

            }
        });
        mucusRecordSaver.saveSelectedDayRecord();
        // Other screens receive the saved record over EventBus, while the caller gets the photo
        // entry under "bean" with RESULT_OK before the activity finishes.
        EventBus.getDefault().post(mucusRecord);
        Intent intent = new Intent();
        intent.putExtra("bean", cmDataInfo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
