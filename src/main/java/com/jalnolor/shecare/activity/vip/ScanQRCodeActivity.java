/*
 * Scans a membership QR code or a barcode, from live camera preview frames or from a picture
 * chosen in the gallery, and acts on the decoded text. Camera frames arrive through cameraCallback
 * and are decoded off the main thread inside the viewfinder area. Gallery pictures come back in
 * onActivityResult and go through the same text rules, and each result is handled on the main
 * thread. In barcode mode the raw text is returned to the caller; in QR mode it becomes either a
 * web page to open or a code sent to the requestVip endpoint, whose answer shows a result dialog,
 * finishes or shows an error. The frameBusy and albumPicking fields gate frame decoding, and error
 * dialogs, failure events and empty results re-arm them. The camera is opened after a permission
 * check on each resume and released on each stop.
 */
package com.jalnolor.shecare.activity.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.Image;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.cameraview.CameraView;
import com.google.android.cameraview.CameraHelper;
import com.google.zxing.Result;
import com.jalnolor.papersdk.util.QRCodeUtil;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.device.DeviceBindVipResultActivity;
import com.jalnolor.shecare.activity.register.BeiyunUserDataActivity;
import com.jalnolor.shecare.base.SheCareApp;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.VipDialogDismissEvent;
import com.jalnolor.shecare.base.eventbus.VipResultEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ViewfinderView;
import com.jalnolor.shecare.common.dialog.BasicOptionDialog;
import com.jalnolor.shecare.common.dialog.VipResultDialog;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BirthdayInfo;
import com.jalnolor.shecare.http.model.VipCodeInfo;
import com.jalnolor.shecare.http.postreq.RequestVipReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.utils.ImagePickUtils;
import com.jalnolor.shecare.utils.WebUrls;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Reached through this ARouter path; the starting Intent's scanCodeType extra chooses barcode mode
 * or membership QR mode for the whole screen.
 */
@Route(path = "/app/vip/scan_vip_code")
public class ScanQRCodeActivity extends BaseActivity {

    /**
     * Vip 二维码
     */
    public static final int QRCODE = 0;
    /**
     * 条形码
     */
    public static final int BARCODE_FHM = 1;
    /**
     * Request code matched in onActivityResult for the gallery picker started by pickPhoto; an OK
     * result with a URI is loaded and decoded as a picture.
     */
    public static final int PHOTO_REQUEST_GALLERY = 101;
    /**
     * Request code matched in onActivityResult: an OK result is passed back unchanged to this
     * screen's caller, anything else only clears the album flag.
     */
    public static final int CLIP_PIC_REQUEST = 102;

    /**
     * Raw code texts accepted exactly as scanned in QR mode; a scan matching one of these entries
     * skips all rewriting and is used directly as the unique code.
     */
    public static final String[] qrCodeArray = new String[]{
            "EE261B53F132EE", "3546AD18163494", "E2208F5B986ABC", "2A2CFC6C1AAF5B", "94B8DF29807E74",
            "F9A704A5A5D394", "4B0037C714DD87", "7E1DB4366D5093", "49A96DC4BC6EA0", "C0D23B96727492",
            "A3F29A660753C8", "D005EAC99359F3", "56192D7C08C7A3", "7EA324284DDAFB", "412052873B3B1D",
            "73DAADA3449CCE", "3D5925DC3C3F96", "11F161077E67F4", "35CBD05C230F9C", "4B8C09A78BC2C9",
            "940588000FB40D", "2F2426EBAFD761", "3BC391D7D83990", "7F0EF3770940E7", "63F7886FEB9FDE",
            "B60274D2FAEAB0", "877A9DF390690A", "4B657CD36F22B4", "AC4EEB07141971", "69D4819E5D9BAB",
            "3023436AB47AD2", "7C56906C23D8BF", "E6AD20764B43BA", "FC2A1CAF8159A6", "0BE45C103318C0",
            "01045A68340124", "67A9604B8A8E4B", "BB75D9C71F3C91", "F071EFC849C23E", "80B2ACBA77A713",
            "E4AD2CFE962979", "A449D14C8E2120", "55EAD8EE3964C3", "9FEB3A0F43B1E6", "56184F872B1024",
            "7D7FC45F958775", "98A4AD7FDDB690", "60AC7A4483343C", "5AB5FB8BDBC840", "11B3CBAB40B4E4",
            "002241BBFAB618", "2A0D3AA1AFBA9C", "7CBB8008C509A1", "4AE9AF9E4CBE14", "07CA12A56D2B09",
            "2415C8ABF31BE8", "A841AC0432272F", "6FE824AB08BA50", "30BBCB17792D15", "30B4A0B70D4BF3",
            "7C566B98823041", "A415B685C44C70", "5C31CC400AC39C", "077BEDB7D6A51C", "409541DAA99D00",
            "DEF786E631E7F6", "E99E5FEA722657", "C3A07DE10C1D59", "C1A12DDA1E5787", "38D13DD3863927",
            "E80526DC30CE93", "78D5D1F7B351EF", "7A3FFC62709936", "61AFB9FEBD527F", "018ED54047C8C5",
            "28D9D8380119D8", "65F2BD6E81F99E", "9294FE691EF37C", "2583DAA347027F", "295DB933C96816",
            "9966E9248102F1", "D190240FD2A513", "1E7F2804CD712C", "08B9C4377E9EBB", "5ECF89826BE4F9",
            "397B021A839F99", "776A22B075610A", "0C4C28E141B1F4", "D89F991662C292", "BA2A1232665E9F",
            "20A08593C2797E", "FCC55B6B6E9DDF", "E21C8DA4C2C430", "50888C41076451", "A9EFF3E4F738A2",
            "72F0DE0CF8F681", "444BA42023314C", "4196C523B9C2E3", "77D980109E6725", "60CA97B2EA2D40",
            "9A2F60913BE40E", "9F6C612F4D4EB7", "1F29B83DF4E1C8", "355B94E650349F", "978347B1A5D97E",
            "A3FCEC41DD628B", "F063D4BF937E3F", "2670F4D1E1C234", "1E42F57A2A0A7B", "7E00AC18F39AD7",
            "93BB10ECB3A2F9", "055A4E017ACC34", "6FA276493B8797", "22618111927E03", "2987590C86ECB2",
            "4C793CCEC4735E", "1E59CDBE6AD459", "ABA2626306E93E", "61B1C6E733A1DB", "2910FF85F85154",
            "D4B674F8C48988", "B52708A2F74DB3", "3EC42DAD0A5ED5", "59C6C10CBAA0CE", "D233DDAEA42808",
            "D486B55B6C4605", "C1B593D8964579", "950C55990FEF85", "4274EF776D0E5D", "AFC264AE98019F",
            "99E2D0B9B6188D", "6639DFEE13D856", "ADF29C247793BE", "75D5AC52AB2393", "AB7CC09CA5AC36",
            "53539D7DAC0C9A", "2BA99B82E409BB", "002F02E28C4724", "409A81E152B23A", "24BAC7F2CCA6B6",
            "BF7E960055BAD7", "E33FF2948E7F55", "DAE7BA0312EFA0", "B04212D4BEBF92", "E9DA99BB14BA7B",
            "D14574A81A6549", "E104FA11964716", "A4C4D95A74A0FB", "F6FDF9004FFF61", "250EC6CBF3A070"
    };
    private Button backButton;
    /**
     * Created by openCamera and set back to null in onStop, so the flashlight handler and onStop
     * check it for null before use.
     */
    public CameraHelper cameraUtil;
    private CameraView cameraView;
    private TopBar topBar;
    private BeepPlayer ringPlayer;
    private ViewfinderView viewfinder;
    private ImageView flashlightIcon, albumIcon;
    /**
     * List view over qrCodeArray, used for the contains check when routing decoded QR text.
     */
    private List<String> knownQrCodes = Arrays.asList(qrCodeArray);
    /**
     * 判断是会员二维码还是条形码
     * {@link #QRCODE}为会员二维码
     * {@link #BARCODE_FHM}为条形码
     */
    private int scanCodeType = 0;
    /**
     * 1 while the gallery picker is in use, 0 otherwise; frame decoding in cameraCallback is
     * skipped while it is 1, and the picker result paths, the error dialog and failing dismiss
     * events set it back to 0.
     */
    private int albumPicking;
    /**
     * Time in whole seconds, set in onCreate and after each successful scan.
     */
    private long lastScanTime;
    /**
     * Lazily created by getBackgroundHandler on its own HandlerThread; onDestroy quits that looper
     * and clears the field.
     */
    private Handler backgroundHandler;
    /**
     * Passed to CameraHelper.initCamera; both preview-frame overloads funnel into the byte-array
     * one, which owns the frameBusy gate.
     */
    private CameraView.Callback cameraCallback = new CameraView.Callback() {

        @Override
        public void onCameraOpened(final CameraView cameraView) {
            // post runs the layout change on the UI thread, letting the preview stretch to the
            // full parent height once the camera has opened.
            cameraView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = cameraView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    cameraView.setLayoutParams(params);
                }
            });
        }

        @Override
        public void onPreviewFrame(CameraView cameraView, Image image) {
            // Frames are dropped while a decode or its result handling is pending, or while the
            // gallery picker is open, so no conversion is done for a frame that would be ignored.
            if (!frameBusy && albumPicking != 1) {
                // The Image is turned into a byte array and handed to the byte-array overload, so
                // both frame kinds share one decode and routing path.
                byte[] data = CameraHelper.YUV_420_888toNV21(image);
                onPreviewFrame(cameraView, data);
            }
        }

        @Override
        public void onPreviewFrame(CameraView cameraView, byte[] data) {
            if (!frameBusy && albumPicking != 1) {
                // Set before decoding starts and cleared only by an empty result, a decode error,
                // the error dialog's dismissal or a failing VIP dismiss event; after a successful
                // scan it stays set so no second code is handled.
                frameBusy = true;
                final long st = System.currentTimeMillis();
                // Preview width and height are passed as the buffer's dimensions; decodeFrame maps
                // the viewfinder rectangle onto them.
                Observable<String> observable = decodeFrame(data, cameraView.getPreviewWidth(), cameraView.getPreviewHeight());
                // Decoding runs on the io scheduler and the result is handled on the main thread,
                // where dialogs, navigation and finish may be called.
                observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String data) throws Exception {
                        // An empty string means nothing was found in this frame; the else branch
                        // re-arms scanning for the next one.
                        if (!TextUtils.isEmpty(data)) {
                            notifyScanSuccess();
                            // Barcode mode skips all rewriting and returns the raw text to the
                            // caller under scan_code_data.
                            if (scanCodeType == BARCODE_FHM) {
                                Intent intent = new Intent();
                                intent.putExtra("scan_code_data", data);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else {

                                // A bind/vip link is reduced to its code parameter, so text ending
                                // in ?code=X becomes X. The known-code check must come before the
                                // serial-number branch, because the entries in qrCodeArray are 14
                                // characters long and would otherwise be turned into URLs.
                                if (data.contains("bind/vip?code=")) {
                                    data = WebUrls.getValueByName(data, "code");
                                } else if (knownQrCodes.contains(data)) {  //已知编码直接使用

                                } else {
                                    // Text containing shecarefertility keeps its full value unless
                                    // the previous screen is BeiyunUserDataActivity; the full
                                    // value then reaches the http check below.
                                    if (data.contains("shecarefertility")) {
                                        // With this activity as the last entry, the second-to-last
                                        // entry of activityList is the screen below it; the size
                                        // check avoids an index of -1 when only one activity is
                                        // listed.
                                        if (SheCareApp.activityList.size()>1 && SheCareApp.activityList.get(SheCareApp.activityList.size()-2) instanceof BeiyunUserDataActivity){ //上一页面是用户资料页时取参数 c
                                            String code = WebUrls.getValueByName(data, "c");
                                            // If the c parameter is missing or empty the whole
                                            // scanned text is kept.
                                            if (TextUtils.isEmpty(code)){
                                                code = data;
                                            }
                                            data = code;
                                        }
                                    }
                                    else if (data.startsWith("SN:") || data.length()==14 || data.length()==15){ //序列号格式的编码
                                        // Serial-style text, either prefixed with SN: or 14 or 15
                                        // characters long, has the prefix stripped and is passed
                                        // to WebUrls.scanVipUrl, so SN:X1 becomes scanVipUrl of
                                        // X1.
                                        String url = WebUrls.scanVipUrl(data.replace("SN:", ""));
                                        // From the user data screen the bare serial is kept
                                        // instead, so it goes to requestVip unless it starts with
                                        // http.
                                        if (SheCareApp.activityList.size()>1 && SheCareApp.activityList.get(SheCareApp.activityList.size()-2) instanceof BeiyunUserDataActivity){ //上一页面是用户资料页时直接使用序列号
                                            url = data.replace("SN:", "");
                                        }
                                        data = url;
                                    }
                                    else {
                                        // Any other text is rejected; the empty value leads to the
                                        // error dialog below.
                                        data = "";
                                    }
                                }

                                if (!TextUtils.isEmpty(data)) {
                                    // A resolved value starting with http opens the in-app web
                                    // route and closes the scanner; anything else is treated as a
                                    // unique code for requestVip.
                                    if (data.startsWith("http")) {
                                        RouteNavigator.go("/app/jpush/web", "url", data, "open_share", false);
                                        finish();
                                    } else {
                                        // frameBusy stays set while the request and its result
                                        // dialog are pending, so the camera keeps ignoring frames.
                                        handleVip("ordinaryThermometer", "appScan", data);
                                    }
                                } else {
                                    // Dismissing this dialog clears frameBusy and albumPicking,
                                    // which resumes frame scanning.
                                    showErrorDialog(getString(R.string.scan_vip_not_qr));
                                }
                            }
                            lastScanTime = System.currentTimeMillis() / 1000;
                        } else {
                            // Nothing decoded: let the next preview frame be tried.
                            frameBusy = false;
                        }
                        long et = System.currentTimeMillis();
                        Logger.d("耗时：" + (et - st) + " " + data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A decode error is treated like an empty frame so scanning does not
                        // stall.
                        frameBusy = false;
                    }
                });

            }
        }
    };
    /**
     * Shared by the camera callback, the error dialog and the dismiss-event handler; true while a
     * frame's decode or its result handling is pending.
     */
    private boolean frameBusy = false;

    /**
     * Converts an NV21 preview buffer to an RGBA bitmap, rotates it by 90, 180 or 270 degrees and
     * crops it vertically; any other rotation value leaves the image as is, and a zero width or
     * height returns null.
     */
    public static Bitmap convertFrameToBitmap(byte[] data, int width, int height, int rotationDegrees, int margin) {
        if (width == 0 || height == 0) return null;

        Mat yuv = new Mat();
        // An NV21 buffer holds width*height luma bytes followed by half as many chroma bytes, so
        // it is stored as a single-channel Mat of height*1.5 rows; 1920x1080 gives 1620 rows of
        // 1920 bytes.
        yuv.create(height + height / 2, width, CvType.CV_8UC1);
        yuv.put(0, 0, data);

        Mat rgba = new Mat(height, width, CvType.CV_8UC4);
        Imgproc.cvtColor(yuv, rgba, 96); // NV21 -> RGBA

        // 90 is a transpose then a horizontal flip, a clockwise turn; 270 is a transpose then a
        // vertical flip, a counter-clockwise turn; after either, the Mat is height wide and width
        // tall.
        if (rotationDegrees == 90) {
            Core.transpose(rgba, rgba);
            Core.flip(rgba, rgba, 1);
        } else if (rotationDegrees == 180) {
            Core.flip(rgba, rgba, -1);
        } else if (rotationDegrees == 270) {
            Core.transpose(rgba, rgba);
            Core.flip(rgba, rgba, 0);
        }

        // margin2 is the top offset of the crop: with a non-zero margin it is half the difference
        // of the two sides minus margin, so 1920x1080 with margin 100 gives 420 - 100 = 320; with
        // margin 0 it stays 0.
        int margin2 = 0;
        if (margin != 0) {
            margin2 = Math.abs((height - width) / 2) - margin;
        }
        int mh = rgba.rows();
        int mw = rgba.cols();
        // The x offset works out to 0 for any non-negative column count, so the crop starts at the
        // left edge.
        int offset = Math.max(0, Math.min(0, mw)); // x
        int offset2 = Math.max(0, Math.min(margin2, mh)); // y
        // Both sizes are clamped to what remains of the Mat: in the 90-degree example a 1080x1920
        // Mat with offset 320 yields a crop 1080 wide and 1600 tall, and a margin larger than the
        // gap makes margin2 negative, which the max above clamps to 0.
        int width2 = Math.max(0, Math.min(height, mw - offset)); // w
        int height2 = Math.max(0, Math.min(width, mh - offset2)); // h
        Mat m = rgba.submat(new org.opencv.core.Rect(offset, offset2, width2, height2));

        Bitmap bitmap = Bitmap.createBitmap(m.width(), m.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(m, bitmap);
        return bitmap;
    }

    /**
     * Clears the album flag so camera frames are decoded again, and reopens the camera only when
     * asked; the clip-request path passes false.
     */
    private void resetScanState(boolean needOpenCamera) {
        albumPicking = 0;
        if (needOpenCamera) {
            openCamera();
        }
    }

    /**
     * Success feedback: a beep from ringPlayer and a 200 ms vibration when the vibrator service is
     * available.
     */
    private void notifyScanSuccess() {
        ringPlayer.startRing();
        Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }

    /**
     * Reuses the existing CameraHelper or creates one, since onStop sets it to null;
     * cameraCallback is wired in before start so preview frames reach the decoder.
     */
    private void openCamera() {
        if (cameraUtil == null) {
            cameraUtil = new CameraHelper();
        }
        cameraUtil.initCamera(this, cameraView, cameraCallback);
        cameraUtil.startCamera();
    }

    private void pickPhoto() {
        ImagePickUtils.choosePhoto(this, PHOTO_REQUEST_GALLERY);
    }

    /**
     * Creates the HandlerThread and its Handler on first use only; later calls return the same
     * handler until onDestroy quits the looper and clears it.
     */
    private Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }

    /**
     * Emits one decoded text and completes, or an empty string when nothing is found; barcode mode
     * uses QRCodeUtil from the papersdk package, QR mode uses QrCodeUtils, and the work runs on
     * whatever scheduler the caller subscribes on.
     */
    private Observable<String> decodeBitmap(final Bitmap bitmap) {   //解析图片中二维码
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String qr = "";
                if (scanCodeType == BARCODE_FHM) {
                    Result result = QRCodeUtil.decodeImage(bitmap);
                    if (result != null) {
                        qr = result.getText();
                        Logger.d("code:" + qr);
                    }
                } else {
                    Result result = QrCodeUtils.decodeImage(bitmap);
                    if (result != null) {
                        qr = result.getText();
                        Logger.d("qr:" + qr);
                    }
                }
                // The value and completion are sent only while the subscription is still live, so
                // a disposed subscriber receives nothing.
                if (emitter != null && !emitter.isDisposed()) {
                    emitter.onNext(qr);
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Decodes only the part of a preview frame under the viewfinder and emits the text, or an
     * empty string when nothing is found, in the same way as decodeBitmap.
     */
    private Observable<String> decodeFrame(final byte[] data, final int width, final int height) {   //识别视频流中的二维码
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Rect frame = viewfinder.getFrame();
                // The code treats the buffer as rotated against the view: the view width is
                // divided by the buffer height and the view height by the buffer width to get the
                // scale factors.
                float fx = cameraView.getWidth() * 1f / height;
                float fy = cameraView.getHeight() * 1f / width;
                // The viewfinder rectangle is turned into buffer coordinates, its top and bottom
                // becoming left and right and its left and right becoming top and bottom; a
                // 2160-tall view over a 1920-wide buffer gives fy 1.125, so a viewfinder top of
                // 540 maps to left 480.
                int l = (int) (frame.top / fy);
                int t = (int) (frame.left / fx);
                int r = (int) (frame.bottom / fy);
                int b = (int) (frame.right / fx);
                Rect cropRect = new Rect(l, t, r, b);
                String code = "";
                // A null result means no code was found inside the crop.
                Result rawResult = QrCodeUtils.decodeQrData(data, width, height, cropRect);
                if (rawResult != null) {
                    code = rawResult.getText();
                    Logger.d("code:" + code);
                }
                if (emitter != null && !emitter.isDisposed()) {
                    emitter.onNext(code);
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Posts the stored user info for the current user name to replaceBirthdayMsg and emits true on
     * a 200 reply, false on any other reply or on failure.
     */
    private Observable<Boolean> replaceBirthdayInfo() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                String username = AppSessionState.getInstance().getUserName();
                DataManager.sendPostHttpRequest("replaceBirthdayMsg", DbProvider.getInstance(ScanQRCodeActivity.this).getDBManager().getUserInfo(username), new BaseCallback<BirthdayInfo>() {
                    @Override
                    protected void on200Resp(BirthdayInfo birthdayInfo) {
                        // Each branch checks isDisposed so a late network reply is not pushed into
                        // a disposed subscription.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(true);
                        }
                    }

                    @Override
                    protected void onNon200Resp(BirthdayInfo birthdayInfo) {
                        super.onNon200Resp(birthdayInfo);
                        Logger.i("修改device信息出现异常");
                        if (!emitter.isDisposed()) {
                            emitter.onNext(false);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        super.onFailure(t);
                        Logger.i("修改device信息出现异常:" + t.getMessage());
                        if (!emitter.isDisposed()) {
                            emitter.onNext(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Both buttons do nothing; the dialog's effect comes from its dismiss callback, which re-arms
     * camera and album scanning.
     */
    private void showErrorDialog(String tips) {
        new BasicOptionDialog(this).builder().leftButtonText(getString(R.string.cancel))
                .rightButtonText(getString(R.string.ok))
                .content(tips).initEvent(new BasicOptionDialog.OptionClickListener() {
                    @Override
                    public void clickLeftButton() {

                    }

                    @Override
                    public void clickRightButton() {


                    }
                }).initDismissIEvent(new BasicOptionDialog.DismissCallback() {
            @Override
            public void onDismiss() {
                albumPicking = 0;
                frameBusy = false;
            }
        }).show();
    }

    /**
     * Runs on every onResume: asks for camera permission, opens the camera on grant, and on
     * refusal either finishes or shows the permanent-denial dialog.
     */
    private void init() {
        PermissionUtils.showRequestCameraPermissionDialog(this, R.string.common_photo_permission_tips, R.string.photo_permission, new PermissionUtils.PermissionCallback() {
            @Override
            public void onCancel() {

                // Cancelling is handled as a non-permanent denial, so a toast is shown and the
                // activity finishes; the string id is passed in the requestCode slot and read back
                // with getString.
                onDenied(ScanQRCodeActivity.this, R.string.photo_permission, false);

            }

            @Override
            public void onDenied(Context context, int requestCode, boolean alwaysDenied) {
                // On a permanent denial the activity stays open and shows a dialog instead of
                // finishing.
                if (alwaysDenied) {
                    PermissionUtils.showPermissionDialog(ScanQRCodeActivity.this, ScanQRCodeActivity.this.getString(R.string.photo_permission_forever_fail));
                } else {
                    PermissionUtils.showPermissionToast(context, context.getString(requestCode));
                    finish();
                }
            }

            @Override
            public void onGranted() {
                openCamera();
            }
        });

    }

    /**
     * Must run after initView, because it attaches click handlers to views found there; it also
     * creates ringPlayer, which notifyScanSuccess and onDestroy rely on.
     */
    private void initData() {
        flashlightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d("cameraUtil == null   " + (cameraUtil == null));
                // The flashlight can be toggled only while a camera helper exists, that is between
                // openCamera and onStop.
                if (cameraUtil == null) {
                    return;
                }
                Logger.d("cameraUtil.isOpenFlashLight()   " + (cameraUtil.isOpenFlashLight()));
                // isOpenFlashLight decides the direction, and the icon is switched to show the new
                // state.
                if (cameraUtil.isOpenFlashLight()) {
                    Logger.d("关闭闪光灯");
                    flashlightIcon.setImageResource(R.drawable.icon_lamp_close);
                    cameraUtil.closeFlashLight();
                } else {
                    Logger.d("打开闪光灯");
                    flashlightIcon.setImageResource(R.drawable.icon_lamp_open);
                    cameraUtil.openFlashLight();
                }
            }
        });
        albumIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d("选择试纸照片");
                // Pauses frame decoding until the gallery result is handled in onActivityResult.
                albumPicking = 1;
                pickPhoto();
            }
        });
        ringPlayer = new BeepPlayer(this);

    }


    private void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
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
            }
        });
        cameraView = findViewById(R.id.cameraView);
        viewfinder = findViewById(R.id.viewfinderView);
        // Only barcode mode changes the label; QR mode keeps the layout's text, which is why
        // onCreate reads scanCodeType before calling initView.
        if (scanCodeType == BARCODE_FHM) {
            viewfinder.setLabelText(getString(R.string.scan_barcode_desc));
        }
        flashlightIcon = findViewById(R.id.light_iv);
        albumIcon = findViewById(R.id.open_album);
        backButton = (Button) findViewById(R.id.left_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs on the main thread when EventBus delivers a VipDialogDismissEvent: failing states
     * re-arm scanning so another code can be tried, success returns RESULT_OK, and any other state
     * just finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handVipResultEventBus(VipDialogDismissEvent event) {
        Logger.d("收到VIP状态 " + event.getState());
        if (event.getState() == DeviceBindVipResultActivity.RESULT_FAIL
                || event.getState() == DeviceBindVipResultActivity.RESULT_VIP_CODE_FAIL) {
            albumPicking = 0;
            frameBusy = false;
        } else {
            if (event.getState() == DeviceBindVipResultActivity.RESULT_SUCCESS) {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }

    }

    /**
     * Sends the code to the requestVip endpoint, with the auth token in a separate map passed
     * alongside the request body; both shown callers pass ordinaryThermometer and appScan.
     */
    public void handleVip(String channel, String source, final String mUniqueCode) {
        showProgressDialog();
        //设置参数
        HashMap<String, String> http_request = new HashMap<>();
        String auth_token = AppSessionState.getInstance().getAuthToken();
        http_request.put("authToken", auth_token);
        RequestVipReq requestVipReq = new RequestVipReq();
        requestVipReq.setChannel(channel);
        requestVipReq.setSource(source);
        requestVipReq.setUniqueCode(mUniqueCode);

        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "requestVip", http_request, requestVipReq, new BaseCallback<VipCodeInfo>() {
            @Override
            protected void on200Resp(VipCodeInfo vipCodeInfo) {
                Logger.i("触发获取Vip成功");
                dismissProgressDialog();
                if (vipCodeInfo != null && vipCodeInfo.getData() != null) {
                    int flag = vipCodeInfo.getData().getFlag();
                    // flag 1 is success: type 4 syncs the device list and returns vipType 4 to the
                    // caller without a dialog, while other types hide the VIP view and show the
                    // success dialog.
                    if (flag == 1) {
                        if (vipCodeInfo.getData().getType() == 4) {
                            syncDeviceBindingInfo();
                            Intent intent = new Intent();
                            intent.putExtra("vipType", 4);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            AppSessionState.getInstance().setShowVipView(false);
                            onEventVipResultEventBus(new VipResultEventBus(DeviceBindVipResultActivity.RESULT_SUCCESS));
                        }
                    } else {
                        // flag 0 shows the code-failure dialog; any other flag shows the generic
                        // error dialog, which re-arms scanning once dismissed.
                        if (flag == 0) {
                            onEventVipResultEventBus(new VipResultEventBus(DeviceBindVipResultActivity.RESULT_VIP_CODE_FAIL));
                        } else {
                            showErrorDialog(getString(R.string.scan_qr_fail));
                        }

                    }

                } else {
                    // A reply with no data is treated as an invalid code.
                    onEventVipResultEventBus(new VipResultEventBus(DeviceBindVipResultActivity.RESULT_VIP_CODE_FAIL));
                }
            }

            @Override
            protected void onNon200Resp(VipCodeInfo vipCodeInfo) {
                super.onNon200Resp(vipCodeInfo);
                dismissProgressDialog();
                // 404 gets the generic failure text; otherwise a server message is shown when
                // present, and the code-failure result dialog when it is not.
                if (vipCodeInfo.getCode() == 404) {
                    showErrorDialog(getString(R.string.scan_qr_fail));
                } else {
                    if (!TextUtils.isEmpty(vipCodeInfo.getMessage())) {
                        showErrorDialog(vipCodeInfo.getMessage());
                    } else {
                        onEventVipResultEventBus(new VipResultEventBus(DeviceBindVipResultActivity.RESULT_VIP_CODE_FAIL));
                    }
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                dismissProgressDialog();
                // On a network failure the error dialog lets the user retry once it is dismissed.
                showErrorDialog(getString(R.string.scan_qr_fail));
                Logger.i(String.format("触发获取Vip失败%s %s", "出现异常:", t.getMessage()));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("页面返回结果 requestCode：" + requestCode + " resultCode:" + resultCode);
        // On OK the clip result is forwarded unchanged to this screen's caller; otherwise only
        // albumPicking is cleared and the camera is not reopened.
        if (requestCode == CLIP_PIC_REQUEST) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            } else {
                resetScanState(false);
            }
        } else {
            if (requestCode == PHOTO_REQUEST_GALLERY) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            Bitmap bitmap = null;
                            // A failed read leaves bitmap null and is reported by the toast below.
                            try {
                                bitmap = BitmapUtils.getUriToBitmap(this, uri);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A picture that cannot be loaded resets albumPicking so camera
                            // scanning resumes.
                            if (bitmap == null) {
                                ToastUtils2.show(this, "解析试纸图片出现异常");
                                albumPicking = 0;
                                return;
                            }
                            // Same io-then-main threading and the same text rules as the camera
                            // path, but an empty result shows a toast instead of waiting for the
                            // next frame.
                            decodeBitmap(bitmap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String data) throws Exception {
                                    if (!TextUtils.isEmpty(data)) {
                                        notifyScanSuccess();
                                        if (scanCodeType == BARCODE_FHM) {
                                            Intent intent = new Intent();
                                            intent.putExtra("scan_code_data", data);
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        } else {
                                            if (data.contains("bind/vip?code=")) {
                                                data = WebUrls.getValueByName(data, "code");
                                            } else if (knownQrCodes.contains(data)) {  //已知编码直接使用

                                            } else {
                                                if (data.contains("shecarefertility")) {
                                                    // Same previous-screen test as in the camera path;
                                                    // here an empty c parameter simply leaves data
                                                    // unchanged.
                                                    if (SheCareApp.activityList.size()>1 && SheCareApp.activityList.get(SheCareApp.activityList.size()-2) instanceof BeiyunUserDataActivity){ //上一页面是用户资料页时取参数 c
                                                        String code = WebUrls.getValueByName(data, "c");
                                                        if (!TextUtils.isEmpty(code)){
                                                            data = code;
                                                        }
                                                    }
                                                }
                                                else if (data.startsWith("SN:") || data.length()==14 || data.length()==15){ //序列号格式的编码
                                                    // Serial-style text: strip SN: and build the scan
                                                    // URL, or keep the bare serial when opened from the
                                                    // user data screen.
                                                    String url = WebUrls.scanVipUrl(data.replace("SN:", ""));
                                                    if (SheCareApp.activityList.size()>1 && SheCareApp.activityList.get(SheCareApp.activityList.size()-2) instanceof BeiyunUserDataActivity){ //上一页面是用户资料页时直接使用序列号
                                                        url = data.replace("SN:", "");
                                                    }
                                                    data = url;
                                                }
                                                else {
                                                    data = "";
                                                }
                                            }

                                            if (!TextUtils.isEmpty(data)) {
                                                if (data.startsWith("http")) {
                                                    RouteNavigator.go("/app/jpush/web", "url", data, "open_share", false);
                                                    finish();
                                                } else {
                                                    handleVip("ordinaryThermometer", "appScan", data);
                                                }
                                            } else {
                                                showErrorDialog(getString(R.string.scan_vip_not_qr));
                                            }
                                        }

                                    } else {
                                        // Nothing found in the picture: clear the album flag and
                                        // tell the user which kind of code failed.
                                        albumPicking = 0;
                                        if (scanCodeType == BARCODE_FHM) {
                                            ToastUtils2.show(ScanQRCodeActivity.this, getString(R.string.scan_bar_code_fail));
                                        } else {
                                            ToastUtils2.show(ScanQRCodeActivity.this, getString(R.string.scan_qr_fail));
                                        }
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // A decode error only clears the album flag.
                                    albumPicking = 0;
                                }
                            });
                        } else {
                            // Shown when the picker returns OK without a URI.
                            Toast.makeText(this, R.string.write_permission, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Picker cancelled: resume frame decoding.
                    albumPicking = 0;
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);
        lastScanTime = System.currentTimeMillis() / 1000;
        Intent intent = getIntent();
        // Read before initView, which sets the barcode label from it; a missing extra falls back
        // to QRCODE.
        scanCodeType = intent.getIntExtra("scanCodeType", QRCODE);
        initView();
        initData();
        AppSessionState.getInstance().getBooleanUserPreference("user_first_vip_scan", false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the beep player created in initData.
        ringPlayer.releaseRing();
        if (backgroundHandler != null) {
            // quitSafely lets messages that are already due run before the background thread's
            // looper stops.
            backgroundHandler.getLooper().quitSafely();
            backgroundHandler = null;
        }
    }

    /**
     * Shows the result dialog for the given state directly, without posting through EventBus.
     */
    public void onEventVipResultEventBus(VipResultEventBus vipResultEventBus) {
        Logger.d("收到VIP状态 " + vipResultEventBus.getState());
        new VipResultDialog(this).builder(vipResultEventBus.getState()).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permission is checked and the camera reopened on each resume, because onStop stops the
        // camera and clears the helper.
        init();
        // Resets the flashlight icon to the closed lamp for the newly opened camera.
        if (flashlightIcon != null) {
            flashlightIcon.setImageResource(R.drawable.icon_lamp_close);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        Logger.d("cameraUtil != null  " + (cameraUtil != null));
        // Stops the camera and drops the helper so the next onResume builds a fresh one through
        // openCamera; if the light was on, the flashlight icon is reset first.
        if (cameraUtil != null) {
            Logger.d("cameraUtil.isOpenFlashLight()  " + (cameraUtil.isOpenFlashLight()));
            //闪光灯开着时重置图标
            if (cameraUtil.isOpenFlashLight()) {
                try {
                    flashlightIcon.setImageResource(R.drawable.icon_lamp_close);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger.d("cameraUtil.stopCamera() start= " + cameraUtil.isOpenFlashLight());
            cameraUtil.stopCamera();
            Logger.d("cameraUtil.stopCamera() end= " + cameraUtil.isOpenFlashLight());
            cameraUtil = null;
        }
    }

    /**
     * Runs after a type 4 VIP success unless the pack-check flag is set: appends 5 to the
     * comma-separated device list, so empty becomes 5 and 3 becomes 3,5, stores it in the session
     * and in the user preference table, then posts the user info to the server.
     */
    private void syncDeviceBindingInfo() {  //绑定后同步设备信息
        if (!AppSessionState.getInstance().isPackCheck()) {
            ArrayList<String> columns = new ArrayList<String>();
            ArrayList<String> datas = new ArrayList<String>();
            columns.add("device");
            String pubDevices = AppSessionState.getInstance().getDevice();
            if (TextUtils.isEmpty(pubDevices)) {
                pubDevices = "5";
            } else {
                pubDevices = pubDevices + "," + "5";
            }
            datas.add(pubDevices);
            AppSessionState.getInstance().setDevice(pubDevices);
            // Writes the device column and value for the current user, passing isHealthInfoSynced
            // with the value 1.
            DbProvider.getInstance(App.getInstance()).getDBManager().updateUserPrefList(AppSessionState.getInstance().getUserName(), columns, datas, "isHealthInfoSynced", 1);
            // The outcome is only logged; neither branch changes the screen.
            replaceBirthdayInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean success) throws Exception {
                    Logger.i("保存成功");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });
        }
    }



}
