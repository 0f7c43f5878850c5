/*
 * Serves a log-upload screen that first asks for a permission through PermissionUtils, using the
 * photo-permission strings. A denial or a cancel shows a toast and closes the screen. When
 * permission is granted, initLogger sets the three LogConfig2 file paths and initializes logging
 * on an IO thread. It then switches to the main thread to call uploadLogFromIntent, which runs
 * even if initialization threw. The upload starts only for an ACTION_VIEW intent whose data URI
 * carries a non-empty account parameter.
 */
package com.jalnolor.shecare.personal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.AppInfoHelper;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.LogConfig2;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.LogUploadHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import reactive.RxConsumer;

public class AutoFeedBackActivity extends BaseActivity {

    TopBar topBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_feedback);

        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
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
        // Logging setup waits for the grant callback. Without permission the activity finishes
        // instead of uploading.
        PermissionUtils.showRequestCameraPermissionDialog(this, R.string.common_photo_permission_tips, R.string.photo_permission, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                initLogger();
            }

            @Override
            public void onDenied(Context context, int miniStrResourceId, boolean isDialogNeverShow) {
                PermissionUtils.showPermissionToast(context, context.getString(miniStrResourceId));
                finish();
            }

            @Override
            public void onCancel() {
                // Cancelling the dialog is handled exactly like a denial with the photo-permission
                // message, so the screen also closes.
                onDenied(AutoFeedBackActivity.this, R.string.photo_permission, false);
            }
        });
    }

    private void initLogger() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {

                // All three paths sit under the same createRootPath root, and they must be
                // assigned before init below reads them.
                LogConfig2.LOG_PATH = new File(LogConfig2.createRootPath(getApplication()), "shecareLogFile.txt").getAbsolutePath();
                LogConfig2.TEMP_LOG_PATH = new File(LogConfig2.createRootPath(getApplication()), "shecareLog.txt").getAbsolutePath();
                LogConfig2.LOG_FILE_PATH = new File(LogConfig2.createRootPath(getApplication()), "shecareLogTemp.txt").getAbsolutePath();

                LogConfig2.getInstance().init(getApplicationContext(), "SHECARE", AppInfoHelper.getInstance().getVersion(),
                        LogConfig2.LOG_PATH, LogConfig2.TEMP_LOG_PATH, LogConfig2.LOG_FILE_PATH);
                // Skips emitting when the subscriber has already been disposed while init ran on
                // the IO thread.
                if (emitter != null && !emitter.isDisposed()) {

                    emitter.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean o) throws Exception {
                        uploadLogFromIntent();
                    }
                }, new RxConsumer<Throwable>() {
                    // The upload is still attempted after a failed init. A logger error only adds
                    // an info line and does not block the upload.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info("XLog初始化出现异常:" + throwable.getMessage());

                        uploadLogFromIntent();
                    }
                });
    }

    private void uploadLogFromIntent() {

        Intent intent = getIntent();

        // Any other launch action leaves the screen open without uploading anything.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {

            Uri uri = intent.getData();

            if (uri != null) {

                String accountName = uri.getQueryParameter("account");

                // An empty or missing account value, such as a URI with no account parameter,
                // skips the upload entirely.
                if (!TextUtils.isEmpty(accountName)) {
                    ToastUtils2.show(getApplicationContext(), "上传日志");
                    // The session user name is replaced before handleLogInfo runs, so this account
                    // is already in place when the upload is handled.
                    AppSessionState.getInstance().setUserName(accountName);
                    LogUploadHelper.handleLogInfo(3, 2);

                }
            }
        }
    }
}
