/*
 * Lets the user add or edit one sperm-magnifier video record held in an HcgReport. initData takes
 * the report from the "bean" extra or starts a blank one, onClick routes the delete, pick/view,
 * time, save and cancel taps, and saveRecord writes the report through SpermRecordHelper and
 * returns it to the caller. A picked video goes from onActivityResult through processPickedVideos
 * on an IO thread, which checks its duration and builds a thumbnail, to handlePic on the main
 * thread. handlePic stores the pick in pickedVideoPath and coverBitmap, while the report's video
 * and image URLs hold the saved video. Files over the size limit are compressed first, and
 * saveRecord then runs a second time.
 */
package com.jalnolor.shecare.activity.record.sperm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.SpermRecordHelper;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouterUtils;
import com.jalnolor.shecare.base.utils.ToastUtils;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.common.util.UuidUtils;
import com.jalnolor.shecare.common.util.VideoFileUtils;
import com.jalnolor.shecare.log.AppLog;
import com.jalnolor.shecare.personal.model.ImageInfo;
import com.vincent.videocompressor.VideoCompress;

import date.DateUtils2;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import hardware.HcgReport;

/**
 * Reached through ARouter at this path; a caller edits an existing record by passing it as the
 * serializable "bean" extra.
 */
@Route(path = "/app/record/sperm_glass")
public class SpermGlassActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code checked in onActivityResult for both the system photo picker and the older
     * ACTION_PICK intent.
     */
    private static final int REQUEST_CODE_ALBUM = 100;
    private TopBar topBar;//标题栏
    private TextView checkTimeText;//添加时间
    private ImageView deleteVideoIcon;//删除图标
    private ImageView videoThumbnail;//视频缩略图
    private TextView videoTipsText;//文字提示
    /**
     * Record being edited, never null after initData. An empty reportId marks a new record, which
     * sets the title, triggers id assignment on save and enables the exit prompt.
     */
    private HcgReport report;
    /**
     * Local path of a video picked in this session that has not been copied yet. It wins over the
     * report's video URL when viewing, and is null after a delete or a compression.
     */
    private String pickedVideoPath;//选中的视频文件路径
    /**
     * Thumbnail from processPickedVideos, later written next to the saved video as its cover
     * image.
     */
    private Bitmap coverBitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sperm_glass);
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }

            @Override
            public void rightClick() {

            }

            @Override
            public void leftClick() {
                onBackPressed();
            }
        });

        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        checkTimeText = (TextView) findViewById(R.id.sperm_add_time);
        deleteVideoIcon = (ImageView) findViewById(R.id.delete_pic_iv);
        videoThumbnail = (ImageView) findViewById(R.id.add_pic_iv);
        videoTipsText = (TextView) findViewById(R.id.video_tips_tv);
        String text = videoTipsText.getText().toString();
        // The link is added only if the layout's tip text contains this exact phrase; otherwise
        // the text stays plain.
        int start = text.indexOf("点击此处观看精子活力检测方法说明视频");
        if (start >= 0) {
            SpannableString spanString = new SpannableString(text);
            final int linkColor = ContextCompat.getColor(this, R.color.color_67A3FF);
            // The underline and the click span cover the same range, from the phrase start to
            // start plus the phrase length.
            spanString.setSpan(new UnderlineSpan(), start, start + "点击此处观看精子活力检测方法说明视频".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ClickableSpan() {
                                   @Override
                                   public void onClick(@NonNull View widget) {
                                       RouterUtils.go("/app/jpush/web", "url", "https://media.example/cutom/6a9225f2-a68a-4976-a29f-e690ca1a4af5_sp_fdj.mp4");
                                   }

                                   @Override
                                   public void updateDrawState(TextPaint ds) {
                                       super.updateDrawState(ds);
                                       ds.setFakeBoldText(true);
                                       ds.setColor(linkColor);
                                   }
                               }
                    , start, start + "点击此处观看精子活力检测方法说明视频".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            videoTipsText.setText(spanString);
            // A transparent highlight hides the pressed background, and LinkMovementMethod is what
            // lets the ClickableSpan receive taps.
            videoTipsText.setHighlightColor(Color.TRANSPARENT);
            videoTipsText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * A save needs a check time and a video, either a fresh pick or one already on the report.
     * Each failure shows its own toast and stops the save.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(report.getCheckTime())) {
            ToastUtils.show(this, getString(R.string.add_time_tips));
            return false;
        }
        if (TextUtils.isEmpty(pickedVideoPath) && TextUtils.isEmpty(report.getVideoUrl())) {
            ToastUtils.show(this, getString(R.string.upload_sperm_image_tips));
            return false;
        }
        return true;
    }

    private void initData() {
        Serializable serializable = getIntent().getSerializableExtra("bean");
        // A missing or wrongly typed extra leaves report null, so the next check creates a blank
        // record.
        if (serializable instanceof HcgReport) {
            report = (HcgReport) serializable;
        }
        if (report == null) {
            report = new HcgReport();
        }

        if (TextUtils.isEmpty(report.getReportId())) {//添加
            topBar.setText("上传拍摄的精子放大镜视野视频");
        } else {//编辑
            topBar.setText(getString(R.string.edit_record));
            if (!TextUtils.isEmpty(report.getCheckTime())) {
                // The stored time string is parsed to a timestamp, then reformatted to minute
                // precision for the label.
                String _date = DateUtils2.getDateMinStr(DateUtils2.getStringToDate(report.getCheckTime()));
                checkTimeText.setText(_date);
            }
            //检测视频
            if (!TextUtils.isEmpty(report.getVideoUrl())) {
                //有封面图时加载封面图，否则加载视频
                Glide.with(this).load(TextUtils.isEmpty(report.getImgUrl()) ? report.getVideoUrl() : report.getImgUrl()).into(videoThumbnail);
                // The delete icon is shown only when there is a video to remove.
                deleteVideoIcon.setVisibility(View.VISIBLE);
            }
        }
        //事件监听
        deleteVideoIcon.setOnClickListener(this);
        videoThumbnail.setOnClickListener(this);
        checkTimeText.setOnClickListener(this);
        findViewById(R.id.add_save).setOnClickListener(this);
        findViewById(R.id.cancel_action).setOnClickListener(this);

    }

    /**
     * On API 33 and above the system photo picker needs no storage permission, so it starts at
     * once. Older versions first ask for READ_EXTERNAL_STORAGE through PermissionUtils and launch
     * ACTION_PICK on the video collection only after it is granted. Both return under
     * REQUEST_CODE_ALBUM, and a failed launch shows the same toast.
     */
    private void pickVideo() {
        try {
            //选择视频
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Intent pickMedia = new Intent(MediaStore.ACTION_PICK_IMAGES);
                pickMedia.setType("video/*");
                startActivityForResult(pickMedia, REQUEST_CODE_ALBUM);
            } else {
                PermissionUtils.showRequestPermissionDialog(this, R.string.common_videos_permission_tips
                        , R.string.images_permission
                        , new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                                    intent.setType("video/*");
                                    startActivityForResult(intent, REQUEST_CODE_ALBUM);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.show(SpermGlassActivity.this, getString(R.string.choose_alum_video_fail));
                                }
                            }
                        }
                        , Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(this, getString(R.string.choose_alum_video_fail));
        }
    }

    /**
     * The stem comes from the current time in milliseconds and the caller adds the extension, so a
     * cover and video saved together share it; for example, stem /dir/123 gives /dir/123.jpg and
     * /dir/123.mp4.
     */
    private String createVideoPath() {
        //生成视频文件路径（不含扩展名）
        String parentPath = VideoFileUtils.createVideoRootPath(this);
        return parentPath + File.separator + System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears both the unsaved pick and the saved URLs, so validate fails until another
            // video is chosen, and restores the add placeholder.
            case R.id.delete_pic_iv://删除视频
                pickedVideoPath = null;
                report.setImgUrl(null);
                report.setVideoUrl(null);
                deleteVideoIcon.setVisibility(View.GONE);
                videoThumbnail.setImageResource(R.drawable.add_icon_pic_normal);
                break;
            case R.id.add_pic_iv://选择或查看视频
                // With no video, a tap opens the picker; otherwise it plays the unsaved pick first
                // and falls back to the saved URL.
                if (TextUtils.isEmpty(pickedVideoPath) && TextUtils.isEmpty(report.getVideoUrl())) {
                    pickVideo();
                } else {
                    if (!TextUtils.isEmpty(pickedVideoPath)) {
                        RouterUtils.openWeb(pickedVideoPath);
                    } else {
                        RouterUtils.openWeb(report.getVideoUrl());
                    }
                }
                break;
            case R.id.sperm_add_time://调用时间选择弹窗
                // The picker starts at the record's time, or at the current time for a record that
                // has none.
                String date = report.getCheckTime();
                if (TextUtils.isEmpty(date)) {
                    date = DateUtils2.getDate();
                }
                //控制Picker选择器展示当前或者历史记录的具体时间
                Calendar selectedDate = Calendar.getInstance();
                // getStringToDate yields seconds here, so it is multiplied by 1000 to get the
                // milliseconds Date expects.
                Date d = new Date(DateUtils2.getStringToDate(date) * 1000L);
                selectedDate.setTime(d);

                new TimePickerBuilder(SpermGlassActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // A future time is refused with a toast and leaves the check time
                        // unchanged.
                        if (date.getTime() > System.currentTimeMillis()) {
                            ToastUtils.show(SpermGlassActivity.this, getString(R.string.hormone_not_edit_future_time));
                        } else {
                            // The time is stored as a string from seconds, then read back through
                            // the same parse and format steps as initData, so the label matches
                            // what was saved.
                            report.setCheckTime(DateUtils2.getDateTimeStr2bit(date.getTime() / 1000));
                            String _date = DateUtils2.getDateMinStr(DateUtils2.getStringToDate(report.getCheckTime()));
                            checkTimeText.setText(_date);
                        }
                    }
                }).setDate(selectedDate)//控制初始选择的时间
                        .setType(new boolean[]{true, true, true, true, true, false})//分别显示“年，月，日，时，分，秒”
                        .setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                        .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color))
                        .build()
                        .show();
                break;
            case R.id.add_save://保存
                saveRecord();
                break;
            case R.id.cancel_action://取消
                onBackPressed();
                break;
        }
    }

    /**
     * Validates, gives a new record an id and flag 2, and for a fresh pick copies the video and
     * writes its cover under a new stem before saving. When it runs again after compression, the
     * id is already set and is kept.
     */
    private void saveRecord() {
        if (!validate()) {
            return;
        }
        if (TextUtils.isEmpty(report.getReportId())) {
            report.setReportId(UuidUtils.getUUID());
            report.setFlag(2);
        }
        if (!TextUtils.isEmpty(pickedVideoPath)) {
            //视频文件超过50M时先压缩
            File oldFile = new File(pickedVideoPath);
            long length = oldFile.length();
            // 52428800 is 50 × 1024 × 1024 bytes. A larger file goes to compressVideo, which calls
            // saveRecord again when it finishes, so this call returns without saving.
            if (length > 52428800) {
                AppLog.i("视频文件太大");
                compressVideo(oldFile);
                return;
            }
            //新视频文件路径前缀
            String videoPath = createVideoPath();
            String coverImgPath = videoPath + ".jpg";
            String newFileMp4Path = videoPath + ".mp4";
            //把视频缩略图存储到视频文件同级
            VideoFileUtils.saveBitmapToPath(coverBitmap, coverImgPath);
            //复制源视频文件
            VideoFileUtils.copyFile(pickedVideoPath, newFileMp4Path);

            // From here on the report points at the app's own copies, not at the picked source
            // file.
            report.setImgUrl(coverImgPath);
            report.setVideoUrl(newFileMp4Path);
        }
        SpermRecordHelper.saveInfo(report, null);

        Intent intent = new Intent();
        intent.putExtra("bean", report);
        // The caller receives the saved bean under "bean".
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Called on the main thread for each ImageInfo that processPickedVideos emits. Each call
     * replaces the earlier pick, so only the last video is kept.
     */
    public void handlePic(ImageInfo imgInfoBean) {
        try {
            pickedVideoPath = imgInfoBean.getFile().toString();
            //是把传过来的Bitmap缓存图保存起来
            coverBitmap = imgInfoBean.getBitmap();

            videoThumbnail.setImageBitmap(coverBitmap);
            deleteVideoIcon.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            AppLog.i("显示视频图片handlePic出现异常:" + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ALBUM) {//图库
                List<Uri> imageList = new ArrayList<>();
                // A multi-select result comes as ClipData, a single pick as getData(). Each
                // emitted item overwrites pickedVideoPath and coverBitmap, so the last valid video wins.
                if (intent.getClipData() != null) {
                    for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
                        imageList.add(intent.getClipData().getItemAt(i).getUri());
                    }
                } else if (intent.getData() != null) {
                    imageList.add(intent.getData());
                }
                // A result with neither clip data nor data gives an empty list, which
                // processPickedVideos ignores.
                processPickedVideos(imageList);
            }
        }
    }

    /***
     * 压缩视频
     * @param oldFile 原视频文件
     */
    private void compressVideo(File oldFile) {
        //压缩文件
        final String compressFilePath = createVideoPath() + ".mp4";
        // Each callback touches the UI only through runOnUiThread, so it works on whichever thread
        // the library calls it.
        VideoCompress.compressVideoSelf(oldFile.getAbsolutePath(), compressFilePath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //回到主线程显示对话框
                        showProgressDialog(getString(R.string.video_compress_ing));
                    }
                });

            }

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        File file = new File(compressFilePath);
                        AppLog.i("压缩后大小:" + file.length());
                        report.setVideoUrl(compressFilePath);
                        // Drops the four-character ".mp4" suffix and adds ".jpg"; for example,
                        // /dir/123.mp4 becomes /dir/123.jpg.
                        String coverImgPath = compressFilePath.substring(0, compressFilePath.length() - 4) + ".jpg";
                        VideoFileUtils.saveBitmapToPath(coverBitmap, coverImgPath);
                        report.setImgUrl(coverImgPath);
                        // Clearing pickedVideoPath before saving again means the size check and copy step are
                        // skipped. The compressed path set just above stays as the video URL,
                        // which is enough to pass validate().
                        pickedVideoPath = null;
                        saveRecord();
                    }
                });

            }

            @Override
            public void onFail() {
                // Nothing is saved and pickedVideoPath stays set, so pressing save again retries
                // with the same video.
                showToast(getString(R.string.video_compress_fail));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onProgress(float percent) {

            }
        });
    }

    /**
     * Posts the toast to the main thread, so the IO-thread code in processPickedVideos and the
     * compressor callbacks can report errors.
     */
    private void showToast(String string) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //回到主线程显示提示
                ToastUtils.show(SpermGlassActivity.this, string);
            }
        });
    }

    /***
     * 处理选中的视频：校验时长并生成缩略图
     **/

    @SuppressLint("CheckResult")
    private void processPickedVideos(final List<Uri> uris) {
        // A null or empty list does nothing.
        if (uris == null || uris.size() <= 0) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<ImageInfo>() {

            @Override
            public void subscribe(ObservableEmitter<ImageInfo> e) throws Exception {
                try {
                    // URIs are checked in order. The first unreadable file or out-of-range
                    // duration shows a toast and ends the loop, but videos already emitted still
                    // reach handlePic.
                    for (int i = 0; i < uris.size(); i++) {
                        Uri uri = uris.get(i);
                        File file = BitmapUtils.getFileFromMediaUri(SpermGlassActivity.this, uri);
                        if (file == null) {
                            showToast("视频文件异常");
                            return;
                        }
                        //检测视频时间
                        long videoUriDuration = VideoFileUtils.getVideoUriDuration(SpermGlassActivity.this, uri);
                        // The accepted range is 10 to 20 inclusive, as returned by
                        // getVideoUriDuration.
                        if (videoUriDuration < 10) {
                            showToast("视频最短时长10秒");
                            return;
                        }
                        if (videoUriDuration > 20) {
                            showToast("视频最大时长20秒");
                            return;
                        }
                        //获取视频缩略图
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                        // Stops emitting to a subscriber that has already been disposed.
                        if (e != null && !e.isDisposed()) {
                            e.onNext(new ImageInfo(1, bitmap, file));
                        }
                    }
                } catch (Exception ex) {
                    AppLog.i("处理视频出现异常:" + ex.getMessage());
                    showToast(getString(R.string.choose_alum_video_fail));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ImageInfo>() {
                    // observeOn moves this to the main thread, so handlePic can update the views.
                    @Override
                    public void accept(ImageInfo imgInfoBean) throws Exception {
                        handlePic(imgInfoBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        AppLog.i("handleImage出现异常:" + e.getMessage());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        //新记录有未保存的视频时，提示是否退出
        if (TextUtils.isEmpty(report.getReportId()) && (!TextUtils.isEmpty(report.getVideoUrl()) || !TextUtils.isEmpty(pickedVideoPath))) {
            // The negative button, labelled "sure", leaves through the superclass method so this
            // override is not entered again. The positive "cancel" button has an empty handler, so
            // the user stays on the screen.
            new AlertDialogBuilder(this).builder().setTitle(getString(R.string.warm_prompt))
                    .setMsg(getString(R.string.data_not_save_tips))
                    .setNegativeButton(getString(R.string.sure), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SpermGlassActivity.super.onBackPressed();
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
}
