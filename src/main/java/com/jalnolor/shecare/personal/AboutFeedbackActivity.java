/*
 * Collects a feedback message with up to eight photo or video attachments and submits it through
 * FeedbackPresenterImpl. takePictures opens an action sheet for the camera, the gallery or a
 * video. The results come back to onActivityResult, which hands photos to the compress methods and
 * videos to processVideoUris, all running on an io thread. Each finished item reaches handlePic on
 * the main thread, and handlePic rebuilds picList, the list shared with PicAdapter. On submit,
 * validateForm fills the request fields and submitFeedback splits picList into images and one
 * video, compressing a large video before sending. The presenter's callbacks post 1 or 2 to
 * EventBus, and handleMyInfo reacts to that code.
 */
package com.jalnolor.shecare.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.ActionSheetDialog;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.common.util.FileProviderUtils;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.http.postreq.FeedBackUploadReq;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.adapter.PicAdapter;
import com.jalnolor.shecare.personal.model.ImageInfo;
import com.jalnolor.shecare.server.CoachHelper;
import com.jalnolor.shecare.server.LogUploadHelper;
import com.jalnolor.shecare.utils.ImagePickUtils;
import com.umeng.analytics.MobclickAgent;
import com.vincent.videocompressor.VideoCompress;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import contract.FeedbackContract;
import presenter.FeedbackPresenterImpl;

/**
 * Registered as an ARouter route; callers may pass a "fromFlag" string extra, which onCreate
 * stores and submitFeedback writes into the message as the source label.
 */
@Route(path = "/app/about/feedback")
public class AboutFeedbackActivity extends BaseActivity implements View.OnClickListener, FeedbackContract.FeedbackView {

    /**
     * Request codes handed to takePictures and matched again in onActivityResult; together with
     * PICK_VIDEO_TYPE, which serves as the video request code, they must stay distinct.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    private static final int TAKE_PHOTO_TYPE = 1;
    private static final int PICK_IMAGE_TYPE = 2;
    private static final int PICK_VIDEO_TYPE = 3;
    private LinearLayout     userTalkLayout;
    private CheckBox         userTalkCheckBox;
    private TopBar           topBar;
    private TextView         contentLengthView;
    private EditText         contentEdit;

    private RecyclerView picRecyclerView;

    private PicAdapter       picAdapter;
    /**
     * Target file for the camera, returned by takePictures as soon as the sheet opens and read by
     * onActivityResult for REQUEST_TAKE_PHOTO; null when no external storage was reported.
     */
    private File             takenPhotoFile;
    private Button           submitButton;
    private String           fromFlag;
    /**
     * handlePic appends a new item, or the empty "+" placeholder, only while picList holds fewer
     * entries than this, so photos and the single video share the limit.
     */
    private final int maxPicCount = 8;
    /**
     * 上传请求参数
     */
    private String           feedbackType;
    private String           userName;
    private String           content;
    /**
     * Shared with PicAdapter, which gets this same list in initPicList and again in addData. Real
     * entries carry a file, with type 1 marking a video and type 0 a compressed photo. After
     * handlePic runs, at most one entry with a null file, the "+" placeholder, sits at the end.
     */
    private List<ImageInfo>  picList      = new ArrayList<>();

    /**
     * Builds the upload request from the fields validateForm has just filled and from picList.
     * Placeholders are skipped, images go to the file list and the video goes to its own field. A
     * video over 30 MB is compressed first and sent from the compression callback, so this method
     * returns without sending; otherwise the request is sent right away.
     */
    private void submitFeedback(String feedbackType, String userName, String content) {
        // The checkbox that the userTalkLayout row toggles decides the channel: 1 when checked, 0
        // when not.
        int channel = userTalkCheckBox.isChecked() ? 1 : 0;
        // 图片列表
        List<File> fileList = new ArrayList<>();
        File videoFile = null;
        if (picList != null) {
            for (int i = 0; i < picList.size(); i++) {
                ImageInfo imageInfo = picList.get(i);
                if (imageInfo.getFile() != null) {
                    // handlePic drops the old video whenever a video is added, so only one is
                    // expected here; if several were present, the last one would win.
                    if (imageInfo.getType() == 1) {
                        videoFile = imageInfo.getFile();
                    } else {
                        fileList.add(imageInfo.getFile());
                    }
                }
            }
        }

        FeedBackUploadReq req = new FeedBackUploadReq();
        req.setFeedbackSource("servicer");
        req.setAuthToken(UserInfoManager.getInstance().getAuthToken());
        req.setChannel(channel);
        // Without a fromFlag the source label falls back to a fixed text; the label and the
        // message are joined by an HTML line break.
        if (TextUtils.isEmpty(fromFlag)) {
            req.setFeedback("来源： " + "我的页面反馈<br>" + content);
        } else {
            req.setFeedback("来源： " + fromFlag + "<br>" + content);
        }
        // An empty image list leaves the request's files unset rather than set to an empty list.
        if (!fileList.isEmpty()) {
            req.setFiles(fileList);
        }
        if (videoFile != null) {
            // The limit is 1024 * 1024 * 30 = 31,457,280 bytes; a file of exactly that size is
            // attached as it is.
            if (videoFile.length() > 1024 * 1024 * 30) {
                // 30M
                Logger.info("视频文件太大");
                compressVideoAndSend(videoFile, req);
                return;
            } else {
                req.setVideoFile(videoFile);
            }
        }
        sendFeedbackRequest(req);
    }

    /**
     * Both helpers post a boxed Integer; handleMyInfo subscribes to Integer events on the main
     * thread and treats 1 as success and 2 as failure.
     */
    private void postFailureEvent(int event) {
        EventBus.getDefault().post(event);
    }

    private void postSuccessEvent(int event) {
        EventBus.getDefault().post(event);
    }

    /**
     * The views on this screen use their own listeners, set in initView, so this interface method
     * does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 在UI线程里展示Toast
     */
    final void showToastOnUiThread(final String msg) {
        // Lets code that may run off the main thread, such as the Rx subscribe blocks, show a
        // toast, which has to happen on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils2.show(AboutFeedbackActivity.this, msg);
            }
        });
    }


    /**
     * The button is disabled before sending so a second tap cannot submit twice. The failure
     * event (2) or a failed video compression enables it again. The analytics event is counted on
     * every tap, even when validation fails or there is no network.
     */
    private void onSubmitClick() {
        // validateForm also stores feedbackType, userName and content in fields that
        // submitFeedback reads next, so it must run first.
        if (validateForm()) {
            if (NetworkUtils.hasInternet()) {
                submitButton.setEnabled(false);
                submitFeedback(feedbackType, userName, content);
            } else {
                ToastUtils2.show(getApplicationContext(), getString(R.string.net_error));
            }
        }
        MobclickAgent.onEvent(this, "kAppMethod_UM_FeedBackCount");
    }

    /**
     * Shows the progress dialog and hands the request to a new presenter bound to this view; the
     * FeedbackView callbacks onSuccess and showError dismiss the dialog again. It is reached from
     * submitFeedback or from the compression success callback.
     */
    final void sendFeedbackRequest(FeedBackUploadReq req) {
        showProgressDialog();
        new FeedbackPresenterImpl(this).onFeedbackMsg(req);
    }


    /**
     * Handle log information
     */
    private void recordFeedbackLog() {
        // Runs in handleMyInfo after both a successful and a failed submit.
        LogUploadHelper.handleLogInfo(3, 2);
    }

    /**
     * 压缩后发送
     */
    private void compressVideoAndSend(File file, FeedBackUploadReq req) {
        // try to compress video
        String newFilePath = newTempFilePath() + ".mp4";
        // Writes to a new ".mp4" path under the app's files directory. Each callback posts its UI
        // work through runOnUiThread. On success the compressed file replaces the video on the
        // request, which is then sent. On failure a toast is shown, the submit button is enabled
        // again and nothing is sent.
        VideoCompress.compressVideoSelf(file.getAbsolutePath(), newFilePath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                // No progress dialog is open yet on this path, because sendFeedbackRequest has not
                // run; onStart opens one carrying the compression text.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog(getString(R.string.video_compress_ing));
                    }
                });
            }

            // Progress is not reported, so the dialog keeps the text set in onStart.
            @Override
            public void onProgress(float percent) {

            }

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // This local shadows the method's file parameter and points at the
                        // compressed output.
                        File file = new File(newFilePath);
                        Logger.info("压缩后大小:" + file.length());
                        req.setVideoFile(file);
                        sendFeedbackRequest(req);
                    }
                });
            }

            @Override
            public void onFail() {
                // No failure event reaches handleMyInfo on this path, so the button that
                // onSubmitClick disabled is re-enabled here directly.
                showToastOnUiThread(getString(R.string.video_compress_fail));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        submitButton.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Binds the views and wires their listeners; it must run after setContentView and before
     * initPicList, which uses picRecyclerView.
     */
    private void initView() {
        topBar = findViewById(R.id.topBar);
        // The left action closes the screen and the right one hands over to CoachHelper; the two
        // middle actions do nothing.
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                CoachHelper.getInstance(AboutFeedbackActivity.this).checkCoach(null, "feedback", null);
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }
        });
        contentEdit = findViewById(R.id.content_edit);
        submitButton = findViewById(R.id.btnSubmit);
        userTalkLayout = findViewById(R.id.usertalkLayout);
        userTalkCheckBox = findViewById(R.id.user_talk);
        picRecyclerView = findViewById(R.id.picRecyclerView);
        contentLengthView = findViewById(R.id.contentLen);

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows a running count such as "12/500"; an empty field hides the counter instead
                // of showing 0/500.
                if (s.length() > 0) {
                    contentLengthView.setText(s.length() + "/500");
                } else {
                    contentLengthView.setText("");
                }
            }
        });

        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onSubmitClick();
                }
            });
        }

        // Tapping anywhere on the row flips the checkbox, whose state submitFeedback reads as the
        // channel.
        userTalkLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean userTalkTmp = userTalkCheckBox.isChecked();
                userTalkCheckBox.setChecked(!userTalkTmp);
            }
        });
    }

    /**
     * Picks where a camera photo will be saved and shows a non-cancelable sheet with camera,
     * gallery and video items. The file is returned at once, before the user chooses, so the
     * caller keeps it for the later camera result. It is null when ImagePickUtils reports no
     * external storage. The gallery item uses pickImageCode and maxSelectNum, while the video item
     * always uses PICK_VIDEO_TYPE.
     */
    public static File takePictures(final Activity activity, final int takePhotoCode, final int pickImageCode, final String imageName, final int maxSelectNum) {
        final File pictureFile;
        if (ImagePickUtils.hasSdcard()) {
            // From Android 11 the file goes to the app's own external Pictures directory, and
            // older versions use the root of external storage; imageName must include its
            // extension.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                File picturePath = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                pictureFile = new File(picturePath.getPath(), imageName);
            } else {
                File temDir = Environment.getExternalStorageDirectory();
                // 包含扩展名
                pictureFile = new File(temDir, imageName);
            }
        } else {
            pictureFile = null;
        }
        new ActionSheetDialog(activity).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem(
                activity.getString(R.string.take_photo),
                ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    public void onClick(int which) {
                        // If the camera cannot be used, a toast is shown and the permission dialog
                        // opens; the UserInfoManager flag is set false on that path and true once
                        // the camera has been started.
                        if (PermissionUtils.cameraIsCanUse()) {
                            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Storage is checked again at tap time, before the file is created and
                            // handed to the camera.
                            if (ImagePickUtils.hasSdcard()) {
                                try {
                                    pictureFile.createNewFile();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Uri uri = null;
                                // Up to API 23 a plain file URI is passed; later versions get a
                                // content URI from the app's FileProvider, because exposing a file
                                // URI to another app throws from Android 7 on.
                                if (Build.VERSION.SDK_INT <= 23) {
                                    /* 调用相机拍照 */
                                    uri = Uri.fromFile(pictureFile);
                                } else {
                                    /* 调用相机拍照 */
                                    uri = FileProvider.getUriForFile(activity, FileProviderUtils.getFileProviderName(activity), pictureFile);
                                }
                                // EXTRA_OUTPUT makes the camera write the full image into
                                // pictureFile, which onActivityResult later reads through the copy
                                // the caller kept.
                                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                imageCaptureIntent.putExtra("imageName", imageName);
                                activity.startActivityForResult(imageCaptureIntent, takePhotoCode);
                                UserInfoManager.getInstance().setIS_ACCESS_SYSTEM_SERVICES(true);
                            } else {
                                Toast.makeText(activity, R.string.no_photo_sd, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            UserInfoManager.getInstance().setIS_ACCESS_SYSTEM_SERVICES(false);
                            Toast.makeText(activity, R.string.photo_permission, Toast.LENGTH_SHORT).show();
                            PermissionUtils.showRequestCameraPermissionDialog(activity, R.string.common_photo_permission_tips, R.string.photo_permission, new PermissionUtils.PermissionCallback() {
                                @Override
                                public void onGranted() { }
                            });
                        }

                    }
                }).addSheetItem(activity.getString(R.string.choose_alum_image), ActionSheetDialog.SheetItemColor.Blue, new GalleryPickClickListener(maxSelectNum, activity, pickImageCode)
                ).addSheetItem(activity.getString(R.string.choose_alum_video), ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        try {
                            // From API 33 the system photo picker, filtered to video, needs no
                            // storage permission; older versions ask for READ_EXTERNAL_STORAGE and
                            // then use ACTION_PICK on the video store.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { //33
                                Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                                intent.setType("video/*");
                                activity.startActivityForResult(intent, PICK_VIDEO_TYPE);
                            } else {
                                PermissionUtils.showRequestPermissionDialog(activity, R.string.common_videos_permission_tips, R.string.images_permission, new PermissionUtils.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                                            intent.setType("video/*");
                                            activity.startActivityForResult(intent, PICK_VIDEO_TYPE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastUtils2.show(activity, activity.getString(R.string.choose_alum_video_fail));
                                        }
                                    }
                                }, Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                        } catch (Exception e) {
                            // Any failure to start a picker, including no activity being found for
                            // the intent, ends in the same toast.
                            e.printStackTrace();
                            ToastUtils2.show(activity, activity.getString(R.string.choose_alum_video_fail));
                        }
                    }
                }).show();

        return pictureFile;
    }

    /**
     * Returns a path without an extension. The path sits under the external app files directory
     * when storage is mounted, and under internal files otherwise or when any step throws. The
     * final name part is the current millisecond clock.
     */
    private String newTempFilePath() {
        String defaultPath = null;
        try {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                File file = getExternalFilesDir(null);
                defaultPath = file.getAbsolutePath() + File.separator;
            } else {
                defaultPath = getFilesDir() + File.separator;
            }

        } catch (Exception e) {
            defaultPath = getFilesDir() + File.separator;
        }
        return defaultPath + System.currentTimeMillis();
    }

    /**
     * Downscales each photo path on an io thread, saves it as a new temp file and hands each file
     * to handlePic on the main thread as a type-0 item. An exception stops the loop: files already
     * emitted are kept, the rest are dropped and a toast is shown.
     */
    private void compressImagePaths(List<String> photos) {
        if (photos != null && photos.size() > 0) {
            Observable.create(new ObservableOnSubscribe<File>() {
                @Override
                public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                    try {
                        for (int i = 0; i < photos.size(); i++) {
                            String path = photos.get(i);
                            // 获取原图的宽和高
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            // This first decode reads only the bounds into opts and allocates no
                            // pixels.
                            opts.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(path, opts);
                            int originalWidth = opts.outWidth;
                            int originalHeight = opts.outHeight;

                            // Worked example: 3000 x 2000 gives 3000 / 720 = 4.16, cast to 4, and
                            // 1000 x 1600 gives 1600 / 720 = 2.2, cast to 2. BitmapFactory rounds
                            // a factor that is not a power of two down, so 3 acts as 2.
                            int inSampleSize = 4;
                            // 根据宽或高进行等比例压缩
                            if (originalWidth > originalHeight && originalWidth > 720) {
                                inSampleSize = (int) (originalWidth / (float) 720);
                            } else if (originalWidth < originalHeight && originalHeight > 720) {
                                inSampleSize = (int) (originalHeight / (float) 720);
                            }
                            // Keeps the factor at 1 or more.
                            if (inSampleSize <= 0) {
                                inSampleSize = 1;
                            }
                            opts.inSampleSize = inSampleSize;

                            opts.inJustDecodeBounds = false;
                            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
                            File file = new File(newTempFilePath());
                            // A failed save deletes the file and throws, and the catch below turns
                            // that into a log line, a toast and the end of the loop.
                            if (!MediaFileUtils.saveBitmapToPath(bitmap, file.getPath())) {
                                file.delete();
                                throw new IOException("保存图片失败");
                            }
                            // Nothing is emitted once the subscriber has disposed.
                            if (emitter != null && !emitter.isDisposed()) {
                                emitter.onNext(file);
                            }
                        }
                    } catch (Exception e) {
                        // Errors are logged and shown here, so they never reach the error consumer
                        // below.
                        Logger.info("压缩出现异常:" + e.getMessage());
                        showToastOnUiThread("图片处理异常");
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
                @Override
                public void accept(File file) throws Exception {
                    handlePic(new ImageInfo(0, null, file));
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Logger.info("handleImage出现异常:" + throwable.getMessage());
                }
            });
        }
    }

    /**
     * Applies the same downscaling as compressImagePaths, but reads content URIs from the system
     * picker through the ContentResolver.
     */
    private void compressImageUris(List<Uri> uris) {
        if (uris != null && uris.size() > 0) {
            Observable.create(new ObservableOnSubscribe<File>() {
                @Override
                public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                    try {
                        for (int i = 0; i < uris.size(); i++) {
                            Uri uri = uris.get(i);
                            // 获取原图的宽和高
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inJustDecodeBounds = true;
                            InputStream inputStream = getContentResolver().openInputStream(uri);
                            BitmapFactory.decodeStream(inputStream, null, opts);
                            inputStream.close();
                            int originalWidth = opts.outWidth;
                            int originalHeight = opts.outHeight;

                            int inSampleSize = 4;
                            // 根据宽或高进行等比例压缩
                            if (originalWidth > originalHeight && originalWidth > 720) {
                                inSampleSize = (int) (originalWidth / (float) 720);
                            } else if (originalWidth < originalHeight && originalHeight > 720) {
                                inSampleSize = (int) (originalHeight / (float) 720);
                            }
                            if (inSampleSize <= 0) {
                                inSampleSize = 1;
                            }
                            opts.inSampleSize = inSampleSize;

                            opts.inJustDecodeBounds = false;
                            // A second stream is opened because the bounds pass has already
                            // consumed the first one.
                            InputStream inputStream2 = getContentResolver().openInputStream(uri);
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream2, null, opts);
                            inputStream2.close();
                            File file = new File(newTempFilePath());
                            if (!MediaFileUtils.saveBitmapToPath(bitmap, file.getPath())) {
                                file.delete();
                                throw new IOException("保存图片失败");
                            }
                            if (emitter != null && !emitter.isDisposed()) {
                                emitter.onNext(file);
                            }
                        }
                    } catch (Exception e) {
                        Logger.info("压缩出现异常:" + e.getMessage());
                        showToastOnUiThread("图片处理异常");
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
                @Override
                public void accept(File file) throws Exception {
                    handlePic(new ImageInfo(0, null, file));
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Logger.info("handleImage出现异常:" + throwable.getMessage());
                }
            });
        }
    }

    /**
     * Copies each picked video to a file through BitmapUtils, checks its duration, makes a mini
     * thumbnail and emits a type-1 item to handlePic on the main thread. A missing file or a
     * duration above 150 shows a toast and ends processing, so any later URIs in the list are
     * skipped.
     */
    private void processVideoUris(List<Uri> uris) {
        if (uris != null && uris.size() > 0) {
            Observable.create(new ObservableOnSubscribe<ImageInfo>() {
                @Override
                public void subscribe(ObservableEmitter<ImageInfo> emitter) throws Exception {
                    try {
                        for (int i = 0; i < uris.size(); i++) {
                            Uri uri = uris.get(i);
                            File file = BitmapUtils.getFileFromMediaUri(AboutFeedbackActivity.this, uri);
                            if (file == null) {
                                showToastOnUiThread("视频文件异常");
                                return;
                            }
                            long duration = MediaFileUtils.getVideoUriDuration(AboutFeedbackActivity.this, uri);
                            if (duration > 150) {
                                showToastOnUiThread("视频最大时长2.5分钟");
                                return;
                            }
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                            if (emitter != null && !emitter.isDisposed()) {
                                emitter.onNext(new ImageInfo(1, bitmap, file));
                            }
                        }
                    } catch (Exception e) {
                        // Errors here are only logged; unlike the photo paths, no toast is shown.
                        Logger.info("处理视频出现异常:" + e.getMessage());
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ImageInfo>() {
                @Override
                public void accept(ImageInfo imageInfo) throws Exception {
                    handlePic(imageInfo);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Logger.info("handleImage出现异常:" + throwable.getMessage());
                }
            });
        }
    }

    /**
     * Fills the request fields as a side effect: the type is fixed to "none", the user name comes
     * from UserInfoManager and the content is the trimmed text. Text that is empty or only
     * whitespace is rejected with a toast.
     */
    private  boolean validateForm() {
        boolean result = true;
        feedbackType = "none";
        userName = UserInfoManager.getInstance().getUserName();
        content = contentEdit.getText().toString().trim();
        if (content.length() == 0) {
            result = false;
            Toast.makeText(getApplicationContext(), R.string.context_not_null, Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * Binds PicAdapter to picList with delete and add callbacks, then calls handlePic(null) so an
     * empty list starts with one "+" placeholder.
     */
    private void initPicList() {
        picAdapter = new PicAdapter(this, picList, new PicAdapter.PicActionListener() {

            @Override
            public void delete(int position) {
                // Positions outside the list are ignored; after a removal, handlePic rebuilds the
                // placeholder, so a "+" comes back when the list was full.
                if (picList.size() > position) {
                    picList.remove(position);
                    picAdapter.notifyItemRemoved(position);
                    handlePic(null);
                }
            }

            @Override
            public void add() {
                String imageName = System.currentTimeMillis() + ".jpg";
                // 判断是否显示+
                int number = 0;
                // Counts the real items to give the gallery its limit. For [photo, photo,
                // placeholder] the loop sets 3, then 3, then 2 at the placeholder and stops, so
                // maxNum = 8 - 2 = 6; an empty list leaves 0 and allows 8.
                for (int i = 0; i < picList.size(); i++) {
                    if (picList.get(i).getFile() == null) {
                        number = picList.size() - 1;
                        break;
                    } else {
                        number = picList.size();
                    }
                }
                int maxNum = maxPicCount - number;
                // The returned file is kept so onActivityResult can read it when the camera
                // returns.
                takenPhotoFile = takePictures(AboutFeedbackActivity.this, REQUEST_TAKE_PHOTO, REQUEST_PICK_IMAGE, imageName, maxNum);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        picRecyclerView.setLayoutManager(manager);
        picRecyclerView.setAdapter(picAdapter);
        handlePic(null);
    }

    /**
     * Returns the versionName of this app's own package, read through PackageManager.
     */
    public String getVersion() {
        String version;
        Logger.info("getVersion in AboutActivity!");
        PackageManager pm = getPackageManager();
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version = pkgInfo.versionName;
        return version;
    }

    /**
     * These FeedbackView callbacks from the presenter each close the progress dialog and post the
     * outcome code, so handleMyInfo deals with it on the main thread.
     */
    @Override
    public void onSuccess() {
        dismissProgressDialog();
        postSuccessEvent(1);
        Logger.info("feedback onResponse success!");
    }

    @Override
    public void showError() {
        dismissProgressDialog();
        postFailureEvent(2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMyInfo(Integer error) {
        // Codes other than 1 and 2 are ignored.
        switch (error) {

            // 提交成功
            case 1:
                recordFeedbackLog();
                // The dialog cannot be closed by back or by outside taps; its OK button closes
                // this screen.
                new AlertDialogBuilder(AboutFeedbackActivity.this).builder()
                        .setTitle(getString(R.string.warm_prompt))
                        .setMsg(getString(R.string.feedback_result_tips), 3)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        })
                        .show();
                break;
            // 提交失败
            case 2:
                // Undoes the disable from onSubmitClick so the user can retry.
                submitButton.setEnabled(true);
                Toast.makeText(getApplicationContext(), R.string.submit_fail, Toast.LENGTH_SHORT).show();
                recordFeedbackLog();
                break;
        }

    }

    /**
     * 添加或者删除都会调用此方法
     */
    public void handlePic(ImageInfo imageInfo) {
        // Rebuilds picList in place. It drops placeholders, drops an existing video when the new
        // item is a video, then appends the new item and a placeholder while below maxPicCount
        // before refreshing the adapter. Example: seven photos plus "+" and a new photo give eight
        // photos and no "+"; with eight photos already present, a new item is dropped.
        try {
            // 清除空数据
            for (int i = 0; i < picList.size(); i++) {
                if (picList.get(i).getFile() == null) {
                    // Stepping i back makes sure the element shifted into this slot is checked
                    // too.
                    picList.remove(i);
                    i--;
                } else {
                    // Keeps at most one video, because a new video removes the old one before it
                    // is appended.
                    if (imageInfo != null && imageInfo.type == 1) {
                        // 清除视频
                        if (picList.get(i).getType() == 1) {
                            picList.remove(i);
                            i--;
                        }
                    }
                }
            }
            if (imageInfo != null) {
                if (picList.size() < maxPicCount) {
                    picList.add(imageInfo);
                }
            }

            if (picList.size() < maxPicCount) {
                picList.add(new ImageInfo());
            }

            // The adapter gets the same list again and every row is refreshed; the view then
            // scrolls to the last entry, usually the "+".
            picAdapter.addData(picList);
            picAdapter.notifyItemRangeChanged(0, picList.size());
            if (picList.size() > 0) {
                picRecyclerView.smoothScrollToPosition(picList.size() - 1);
            }
        } catch (Exception e) {
            Logger.info("上传日志图片handlePic出现异常:" + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE) {
                // On API 33 the system picker opened by GalleryPickClickListener was used, so
                // results arrive as URIs; older versions used the image selector library, which
                // returns file paths under the "result" extra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { //33
                    List<Uri> uris = new ArrayList<>();
                    // 单选时结果只在 getData() 中
                    if (data.getClipData() != null) {
                        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                            uris.add(data.getClipData().getItemAt(i).getUri());
                        }
                    } else if (data.getData() != null) {
                        uris.add(data.getData());
                    }
                    compressImageUris(uris);
                } else {
                    if (data == null) {
                        return;
                    }
                    ArrayList<String> images = data.getStringArrayListExtra("result");
                    if (images != null) {
                        compressImagePaths(images);
                    }
                }
            } else if (requestCode == REQUEST_TAKE_PHOTO) {
                // takenPhotoFile was set when the sheet opened; if it is null or not on disk, the
                // no-storage toast is shown instead.
                if (takenPhotoFile != null && takenPhotoFile.exists()) {
                    List<String> tempList = new ArrayList<>();
                    tempList.add(takenPhotoFile.getAbsolutePath());
                    compressImagePaths(tempList);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_photo_sd, Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == PICK_VIDEO_TYPE) {
                // Video results are read the same way as API 33 image results: several arrive in
                // ClipData and a single one in getData.
                List<Uri> vUris = new ArrayList<>();
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        vUris.add(data.getClipData().getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    vUris.add(data.getData());
                }
                processVideoUris(vUris);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fromFlag is read before any submit can happen, since submitFeedback uses it for the
        // source label.
        fromFlag = getIntent().getStringExtra("fromFlag");
        setContentView(R.layout.activity_personal_about_feedback);
        // initView runs before initPicList, which needs picRecyclerView and ends by calling
        // handlePic.
        initView();
        initPicList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog still showing when the screen is destroyed.
        dismissProgressDialog();
    }
}
