/*
 * Shows a photo passed in by path and lets the user set four crop corners. It then crops the
 * photo, saves it, uploads it for analysis, and opens a detail screen with the result. onCreate
 * binds the views, then loadImageToCrop decodes the photo with Glide and places the corners: from
 * the "bean" extra when it holds eight coordinates, otherwise at a default inset. The next button
 * runs crop, then saveBitmapAndUpload on an io thread, then uploadAndAnalyze on the main thread.
 * The uuid field is set when the image loads and is reused as the saved file's name. The detail
 * screen's result is passed back to this activity's caller.
 */
package com.jalnolor.shecare.activity.bultra;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalnolor.papersdk.http.respmodel.CropImageResult;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bultra.contract.BultraDataRepository;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.CropImageView;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.LoadingResultDialog;
import com.jalnolor.shecare.common.dialog.StatusAlertDialog;
import com.jalnolor.shecare.common.util.UuidUtils;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.AnalysisBultraResp;
import com.jalnolor.shecare.http.model.CropEnhanceImageResult;
import com.jalnolor.shecare.log.Logger;

import com.jalnolor.shecare.base.utils.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import papercode.ErrorCodeMessages;
import reactive.RxConsumer;

@Route(path = "/app/b_ultra_uterus/photo_clip")
public class BUltraClipActivity extends BaseActivity {

    private TopBar topBar;
    private ImageView clipImageView;
    private CropImageView cropImageView;
    /**
     * Created again on each showBUltraProgressDialog call; stays null until the first upload, so
     * dismissBUltraProgressDialog does nothing before then.
     */
    private LoadingResultDialog loadingDialog;
    private String imagePath;
    /**
     * Shared between loading and saving: set when the image is ready, then used by
     * saveBitmapAndUpload as the file name that uploadAndAnalyze reads back.
     */
    private String uuid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bultra_clip);
        initViews();
        loadImageToCrop();
    }

    /**
     * Places the corners clockwise from the top-left, inset 10dp from each edge. Example: if 10dp
     * converts to 30px, a 1000x800 bitmap gets (30,30), (970,30), (970,770), (30,770).
     */
    private void setDefaultCropPoints(Bitmap bitmap) {
        int offerX = DensityUtils.dip2px(this, 10.0F);
        int offerY = offerX;
        Point[] points = new Point[4];
        points[0] = new Point(offerX, offerY);
        points[1] = new Point(bitmap.getWidth() - offerX, offerY);
        points[2] = new Point(bitmap.getWidth() - offerX, bitmap.getHeight() - offerY);
        points[3] = new Point(offerX, bitmap.getHeight() - offerY);
        cropImageView.setCropPoints(points);
    }

    /**
     * Shows the loading dialog and previews the saved file in clipImageView. It uploads the file
     * and, once a URL comes back, requests analysis under imageName. Each failure ends in
     * showAnalysisErrorDialog, which closes the loading dialog.
     */
    private void uploadAndAnalyze(final String imageName) {
        // 开始上传文件
        showBUltraProgressDialog();
        // Builds the path from the camera folder and the name emitted by the save step, so it must
        // match where saveBitmap wrote the uuid-named file.
        File file = new File(MediaFileUtils.getPlayCameraPath() + File.separator + imageName + ".jpg");
        clipImageView.setVisibility(View.VISIBLE);
        Glide.with(this).load(file).into(clipImageView);
        BultraDataRepository.uploadImgFile(file, new BultraDataRepository.UploadCallback() {
            @Override
            public void uploadResult(final String imageUrl) {
                // 上传成功,开始分析
                if (!TextUtils.isEmpty(imageUrl)) {
                    BultraDataRepository.analysisBultra(imageName, imageUrl, new BultraDataRepository.AnalysisCallback() {
                        @Override
                        public void uploadResult(final AnalysisBultraResp.Data data) {
                            // Success needs non-null data with at least one of: a non-empty time,
                            // a non-empty left array, a non-empty right array, or neimo above
                            // zero. Example: empty time, null left, empty right and neimo 0 counts
                            // as a failure.
                            if (data != null && (!TextUtils.isEmpty(data.getTime()) || (data.getLeft() != null && data.getLeft().length > 0) || (data.getRight() != null && data.getRight().length > 0) || (data.getNeimo() > 0))) {
                                dismissBUltraProgressDialog();
                                // The dialog cannot be cancelled, so the user waits on it until
                                // the delayed navigation below runs.
                                new StatusAlertDialog(BUltraClipActivity.this).builder()
                                        .setStatus(1)
                                        .setCanceledOnTouchOutside(false)
                                        .setCancelable(false)
                                        .setMsg(getString(R.string.b_utral_analysis_success))
                                        .show();
                                // After 2000 ms, the upload URL is stored on the analysis data and
                                // the detail screen opens with request code 1001. Its result comes
                                // back through onActivityResult.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        data.setImageUrl(imageUrl);
                                        RouteNavigator.go(BUltraClipActivity.this, "/app/b_ultra/detail", "analysis_result", data, 1001);
                                    }
                                }, 2000);
                            } else {
                                // 失败
                                showAnalysisErrorDialog(getString(R.string.b_utral_analysis_error));
                            }
                        }
                    });
                } else {
                    // 上传文件失败
                    showAnalysisErrorDialog(getString(R.string.b_utral_analysis_error));
                }
            }
        });
    }

    /**
     * Asks the server for corner positions of the given bitmap under a fresh uuid while a
     * non-cancellable progress dialog is shown. Each outcome closes that dialog. Only a reply with
     * exactly eight coordinates sets the corners; anything else shows a warning and falls back to
     * setDefaultCropPoints.
     */
    private void requestCropPosition(final Bitmap bitmap) {
        showProgressDialog();
        if (progressDialog != null) {
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // 构造图像,判断裁切
        uuid = UuidUtils.getUUID();
        byte[] bytes = BitmapUtils.bmpToByteArray(bitmap, false);
        // 上传
        DataManager.uploadTextIn(uuid, bytes, new BaseCallback<CropEnhanceImageResult>() {
            @Override
            protected void on200Resp(CropEnhanceImageResult bean) {
                dismissProgressDialog();
                // The eight values are read as four x,y pairs in corner order, so a shorter or
                // longer array cannot be mapped and takes the default path.
                if (bean != null && bean.getData() != null && bean.getData().getPosition() != null && bean.getData().getPosition().length == 8) {
                    int[] position = bean.getData().getPosition();
                    Point[] points = new Point[4];
                    points[0] = new Point(position[0], position[1]);
                    points[1] = new Point(position[2], position[3]);
                    points[2] = new Point(position[4], position[5]);
                    points[3] = new Point(position[6], position[7]);
                    cropImageView.setCropPoints(points);
                } else {
                    showWarningDialog(getString(R.string.butral_image_error));
                    setDefaultCropPoints(bitmap);
                }
            }

            @Override
            protected void onNon200Resp(CropEnhanceImageResult bean) {
                super.onNon200Resp(bean);
                dismissProgressDialog();
                showWarningDialog(getString(R.string.butral_image_error));
                setDefaultCropPoints(bitmap);
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                dismissProgressDialog();
                // Network failures get a different message from bad server replies, but both keep
                // the default corners so the user can still crop by hand.
                showWarningDialog(getString(R.string.net_error));
                setDefaultCropPoints(bitmap);
            }
        });

    }

    /**
     * Closes the screen when no imagePath extra is given. Otherwise it decodes the file into a
     * bitmap and hands it to the crop view before setting corners.
     */
    private void loadImageToCrop() {
        imagePath = getIntent().getStringExtra("imagePath");
        if (TextUtils.isEmpty(imagePath)) {
            finish();
            // finish() does not stop this method, so the return keeps an empty path from reaching
            // getFileFromUri.
            return;
        }
        File fileFromUri = BitmapUtils.getFileFromUri(imagePath);
        // Disk caching is turned off, so Glide reads the file itself rather than a cached copy
        // from a previous load of the same path.
        Glide.with(this).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).load(fileFromUri).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                cropImageView.setImageToCrop(bitmap);
                // A new uuid per loaded image gives the saved crop its own file name.
                uuid = UuidUtils.getUUID();
                // Corner positions from the calling screen are reused when they hold exactly eight
                // values, as x,y pairs; otherwise the user is warned and given the default inset
                // corners.
                CropEnhanceImageResult bean = (CropEnhanceImageResult) getIntent().getSerializableExtra("bean");
                if (bean != null && bean.getData() != null && bean.getData().getPosition() != null && bean.getData().getPosition().length == 8) {
                    int[] position = bean.getData().getPosition();
                    Point[] points = new Point[4];
                    points[0] = new Point(position[0], position[1]);
                    points[1] = new Point(position[2], position[3]);
                    points[2] = new Point(position[4], position[5]);
                    points[3] = new Point(position[6], position[7]);
                    cropImageView.setCropPoints(points);
                } else {
                    showWarningDialog(getString(R.string.butral_image_error));
                    setDefaultCropPoints(bitmap);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });

    }

    /**
     * Wires the top bar's back button and the photo view to onBackPressed, so both ask before
     * leaving. The next view starts the crop-and-upload flow.
     */
    private void initViews() {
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
        cropImageView = (CropImageView) findViewById(R.id.bultra_crop_preview_iv);
        clipImageView = (ImageView) findViewById(R.id.bultra_crop_iv);
        findViewById(R.id.bultra_photo_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.bultra_next_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cropping only proceeds when the crop view reports that its corners allow a crop;
                // otherwise the user is told the image was not clipped.
                if (cropImageView.canRightCrop()) {
                    CropImageResult result = cropImageView.crop();
                    if (result != null && result.getBitmap() != null) {
                        saveBitmapAndUpload(result.getBitmap());
                    } else {
                        // 获取裁切信息失败
                        String errorMsg = result != null ? ErrorCodeMessages.getMessage(result.getCode()) : getString(R.string.not_clip_image);
                        showWarningDialog(errorMsg);
                    }
                } else {
                    // 四个点没有全部裁切
                    showWarningDialog(getString(R.string.not_clip_image));
                }
            }
        });
    }

    /**
     * Saves the bitmap off the main thread under the current uuid, then emits that uuid as the
     * image name. The next step is observed on the main thread because uploadAndAnalyze changes
     * views and shows dialogs.
     */
    private void saveBitmapAndUpload(final Bitmap bitmap) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                MediaFileUtils.saveBitmap(bitmap, uuid, BUltraClipActivity.this);
                emitter.onNext(uuid);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<String>() {
                    @Override
                    public void accept(String imageName) throws Exception {
                        // 上传并且进行分析
                        uploadAndAnalyze(imageName);
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed save is logged and the analysis error dialog is shown.
                        Logger.info("出现异常:" + throwable.getMessage());
                        showAnalysisErrorDialog(getString(R.string.b_utral_analysis_error));
                    }
                });
    }

    /**
     * Closes both progress dialogs, then offers two ways out. Manual entry opens the detail screen
     * with no analysis data under request code 1001. Retaking the photo finishes this screen.
     */
    private void showAnalysisErrorDialog(String msg) {
        dismissProgressDialog();
        dismissBUltraProgressDialog();
        new StatusAlertDialog(BUltraClipActivity.this).builder()
                .setStatus(0)
                .setMsg(msg)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.manual_entry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RouteNavigator.goWithRequestCode(BUltraClipActivity.this, "/app/b_ultra/detail", 1001);
                    }
                }).setPositiveButton(getString(R.string.remake_photo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }

    /**
     * Closes any progress dialog first so the warning is not left behind a loading spinner. Its
     * confirm button only dismisses it.
     */
    private void showWarningDialog(String msg) {
        dismissProgressDialog();
        dismissBUltraProgressDialog();
        new AlertDialogBuilder(BUltraClipActivity.this)
                .builder()
                .setTitle(getString(R.string.warm_prompt))
                .setMsg(msg)
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    /**
     * Passes result code -1 and no message to the loading dialog. The success path and
     * showAnalysisErrorDialog both end the upload spinner this way.
     */
    public void dismissBUltraProgressDialog() {
        if (loadingDialog != null) {
            loadingDialog.showResult(-1, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the detail screen, for any request code, is copied to this activity's
        // result before finishing. The screen that opened the clip step therefore receives it
        // directly.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        new AlertDialogBuilder(this)
                .builder()
                .setTitle(getString(R.string.warm_prompt))
                .setMsg(getString(R.string.image_data_not_save_tips))
                .setNegativeButton(getString(R.string.giveup), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setPositiveButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    public void showBUltraProgressDialog() {
        // A still-showing earlier dialog is closed before being replaced, so a second upload does
        // not leave an orphaned spinner.
        if (loadingDialog != null && loadingDialog.showing()) {
            loadingDialog.dissmiss();
        }
        loadingDialog = new LoadingResultDialog();
        final Dialog d = loadingDialog.createLoadingDialog(this, getString(R.string.bultra_scan_loading_tips), null);
        // Showing a dialog on a finishing activity would fail, so the new dialog is only shown
        // while the activity is alive.
        if (d != null && !isFinishing()) {
            d.show();
        }
    }
}
