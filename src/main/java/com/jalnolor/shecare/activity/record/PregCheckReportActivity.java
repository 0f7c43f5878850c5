/*
 * Edits the report part of a pregnancy checkup entry (a PregCheckInfo from the "bean" extra):
 * check date, memo and up to maxImages attached images, shown next to the entry's title and point.
 * imagePaths is one list shared with the ReportImagesAdapter grid, and every add or delete changes
 * it in place and then notifies the adapter. Images come from the camera, through cameraFile, or
 * from a picker. On Android 13 and later the picker returns URIs that are turned into paths on an
 * io thread; earlier versions return a "result" list of paths. Saving joins the paths with commas
 * into urls and calls PregCheckHelper.savePregCheckInfo.
 */
package com.jalnolor.shecare.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.adapter.ReportImagesAdapter;
import com.jalnolor.shecare.activity.record.model.PregCheckHelper;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.ImagePickUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import date.DateUtils2;
import hardware.PregCheckInfo;

@Route(path = "/app/record/preg_check_report")
public class PregCheckReportActivity extends BaseActivity {

    private static final int REQUEST_TAKE_PHOTO = 0x01;  //拍照
    private static final int REQUEST_PICK_IMAGE = 0x02;  //图册
    /**
     * Upper bound on attachments. The remaining room is passed to the picker, so with 5 images
     * present it may offer 13 more.
     */
    private final int maxImages = 18;

    private TopBar topBar;

    private TextView titleTv;

    private TextView addTimeTv;

    private TextView memoTv;

    private TextView pointTv;

    /**
     * Selected check date. Empty until loaded or picked, which validate rejects.
     */
    private String checkTime;

    private PregCheckInfo report;

    private RecyclerView imagesRecycler;

    /**
     * Created in loadData and handed to the adapter, which works on the same list. Adds and
     * removes must go through this list, followed by a notify call.
     */
    private List<String> imagePaths;

    private ReportImagesAdapter imageAdapter;

    /**
     * File given by ImagePickUtils.takePictures for the next camera shot. onActivityResult checks
     * that it exists before adding its path.
     */
    private File cameraFile;

    private void initView() {

        titleTv = findViewById(R.id.preg_check_title_tv);
        pointTv = findViewById(R.id.preg_check_point_tv);
        addTimeTv = findViewById(R.id.preg_check_report_add_time_tv);
        memoTv = findViewById(R.id.preg_check_report_note_et);
        imagesRecycler = findViewById(R.id.report_attachment_images);

        addTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        findViewById(R.id.add_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.add_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {

        if (!validate()) {
            return;
        }

        // Only the date, memo and urls are written back; title and point keep the values the entry
        // came with.
        report.setCheckTime(checkTime);
        report.setMemo(memoTv.getText().toString());

        // urls is joined from the remaining images. An empty list clears the record's existing
        // value.
        if (!imagePaths.isEmpty()) {
            // Paths are joined with a comma between them and none at the end, so ["a.jpg",
            // "b.jpg"] becomes "a.jpg,b.jpg", which loadData splits back apart.
            StringBuffer imagesBuffer = new StringBuffer();
            for (int i = 0; i < imagePaths.size(); i++) {
                imagesBuffer.append(imagePaths.get(i));
                if (i != imagePaths.size() - 1) {
                    imagesBuffer.append(",");
                }
            }
            report.setUrls(imagesBuffer.toString());
        } else {
            report.setUrls("");
        }

        showProgressDialog();
        // On failure the screen stays open; on success an empty RESULT_OK intent is returned and
        // the activity finishes.
        PregCheckHelper.savePregCheckInfo(report, new PregCheckHelper.PregCheckCallback() {
            @Override
            public void fail() {
                dismissProgressDialog();
            }

            @Override
            public void success() {
                dismissProgressDialog();

                Intent it = new Intent();
                setResult(Activity.RESULT_OK, it);
                finish();
            }
        });
    }


    private void showDatePicker() {
        String time = checkTime;
        // With no date chosen yet, the picker opens on today's date. The stored date string is
        // read as seconds and scaled to milliseconds for Date.
        if (TextUtils.isEmpty(time)) {
            time = DateUtils2.getDate();
        }
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(DateUtils2.getStringToDate(time) * 1000L);
        calendar.setTime(date);

        new TimePickerBuilder(PregCheckReportActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date getDate, View v) {// 选中事件回调
                // Only year, month and day are selectable. The chosen Date is passed in seconds to
                // DateUtils2 for both the stored date and the weekday.
                checkTime = DateUtils2.getSimpleDate(getDate.getTime() / 1000);
                addTimeTv.setText(checkTime + " " + DateUtils2.getDateWeek(getDate.getTime() / 1000));
            }
        })
                .setDate(calendar)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color))
                .build()
                .show();
    }

    private boolean validate() {
        // The date is checked before the title, so only the first problem found gets a toast.
        if (TextUtils.isEmpty(checkTime)) {
            ToastUtils2.show(PregCheckReportActivity.this, getString(R.string.baby_heart_time_tips));
            return false;
        }

        if (TextUtils.isEmpty(titleTv.getText())) {
            ToastUtils2.show(PregCheckReportActivity.this, getString(R.string.preg_check_title_tips));
            return false;
        }
        return true;
    }


    /**
     * A null or empty list does nothing. URIs are turned into paths on an io thread, and results
     * are delivered on the main thread because addImages changes the adapter's data.
     */
    private void handleImages(final List<Uri> uris) {
        if (uris != null && uris.size() > 0) {
            Observable.create(new ObservableOnSubscribe<List<String>>() {
                @Override
                public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                    try {
                        List<String> result = new ArrayList<>();
                        for (int i = 0; i < uris.size(); i++) {
                            Uri uri = uris.get(i);
                            String path = BitmapUtils.getPathFromUri(PregCheckReportActivity.this, uri);
                            result.add(path);
                        }

                        if (emitter != null && !emitter.isDisposed()) {
                            emitter.onNext(result);
                        }
                    } catch (Exception e) {
                        // An exception here is logged and nothing is emitted, so none of the batch
                        // is added, including URIs that had already been resolved.
                        Logger.i("出现异常:" + e.getMessage());
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<String>>() {
                        @Override
                        public void accept(List<String> result) throws Exception {
                            addImages(result);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.i("handleImage出现异常:" + throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * Appends to the shared list in place, then redraws the whole grid.
     */
    private void addImages(List<String> result) {
        imagePaths.addAll(result);
        imageAdapter.notifyDataSetChanged();
    }

    private void setupRecycler(RecyclerView recyclerView) {
        // Attachments are laid out in a vertical grid with three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3, RecyclerView.VERTICAL, false));
    }

    private void loadData() {

        Serializable reportData = getIntent().getSerializableExtra("bean");
        // Any extra that is missing or of another type falls back to a new, empty PregCheckInfo.
        if (reportData != null && reportData instanceof PregCheckInfo) {
            report = (PregCheckInfo) reportData;
        }
        if (report == null) {
            report = new PregCheckInfo();
        }

        titleTv.setText(report.getTitle());

        // The point text is prefixed with its label string.
        pointTv.setText(getString(R.string.preg_check_point) + report.getPoint());

        if (!TextUtils.isEmpty(report.getCheckTime())) {
            checkTime = report.getCheckTime();
            addTimeTv.setText(checkTime + " " + DateUtils2.getDateWeek(DateUtils2.getDateToSencond(checkTime)));
        }
        memoTv.setText(report.getMemo());

        // The list is created before the adapter that holds it. onBackPressed and onActivityResult
        // also rely on it being non-null.
        imagePaths = new ArrayList<>();
        if (!TextUtils.isEmpty(report.getUrls())) {
            // Stored urls are comma-separated, so "a.jpg,b.jpg" gives two grid items.
            String image[] = report.getUrls().split(",");
            imagePaths.addAll(Arrays.asList(image));
        }

        imageAdapter = new ReportImagesAdapter(this, imagePaths);
        imageAdapter.setEvent(new ReportImagesAdapter.ReportImageListener() {
            @Override
            public void addImage() {
                // A timestamp gives each camera shot its own file name.
                String fileName = System.currentTimeMillis() + ".jpg";
                int maxSelfChoiceImage = maxImages - imagePaths.size();
                cameraFile = ImagePickUtils.takePictures(PregCheckReportActivity.this, REQUEST_TAKE_PHOTO, REQUEST_PICK_IMAGE, fileName, maxSelfChoiceImage);
            }

            @Override
            public void delete(int position) {
                // Positions at or beyond the list size are ignored instead of throwing.
                if (position < imagePaths.size()) {
                    imagePaths.remove(position);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        });

        setupRecycler(imagesRecycler);
        imagesRecycler.setAdapter(imageAdapter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE) {
                // On Android 13 and later, the picked items are read from the intent's clip data
                // as URIs and resolved asynchronously. Older versions receive file paths directly.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    List<Uri> uris = new ArrayList<>();
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        uris.add(data.getClipData().getItemAt(i).getUri());
                    }
                    handleImages(uris);
                } else {
                    if (data != null && data.getStringArrayListExtra("result") != null) {
                        List<String> images = data.getStringArrayListExtra("result");
                        addImages(images);
                    }
                }
            } else if (requestCode == REQUEST_TAKE_PHOTO) {
                // A camera result is only used if the prepared file actually exists; otherwise a
                // toast is shown and nothing is added.
                if (cameraFile != null && cameraFile.exists()) {
                    List<String> list = new ArrayList<>();
                    list.add(cameraFile.getAbsolutePath());
                    addImages(list);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_photo_sd, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The prompt applies only when the entry has no report id and the user has added images, a
        // date or a memo. The title is not checked because it comes from the loaded entry.
        if (TextUtils.isEmpty(report.getReportId()) && (!imagePaths.isEmpty() ||
                !TextUtils.isEmpty(addTimeTv.getText()) ||
                !TextUtils.isEmpty(memoTv.getText()))) {

            new AlertDialogBuilder(this).builder()
                    .setTitle(getString(R.string.warm_prompt))
                    .setMsg(getString(R.string.data_not_save_tips))
                    .setNegativeButton(getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Calls the superclass directly, so leaving after "sure" does not show
                            // this prompt again. "cancel" has no action and keeps the screen open.
                            PregCheckReportActivity.super.onBackPressed();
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
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preg_check_report_detail);
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void rightClick() {

            }

            @Override
            public void midRightClick() {

            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void leftClick() {
                onBackPressed();
            }
        });
        // initView must run before loadData, which fills the views it looks up and builds the
        // image list.
        initView();
        loadData();
    }
}
