/*
 * Shows a bottom sheet that previews a composed screenshot and lets the user share it to one of
 * three social targets or save it to the device. setData() builds the preview off the main thread:
 * it inflates a share layout, loads the captured image file and adds a QR code for a download URL.
 * It then renders the layout to a bitmap and stores it in screenshot. A target click writes
 * screenshot to a JPEG file on an IO thread, then either shares that file or reports the save, and
 * closes the sheet. builder() must run before setData() and show(), since it assigns the preview
 * view and the dialog.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.utils.ShopUtil;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.QRCodeUtils;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.ShareBitmapUtils;
import com.jalnolor.shecare.utils.ShareHelper;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.socialize.bean.SHARE_MEDIA;

import com.jalnolor.shecare.base.utils.DensityUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ShareScreenshotDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Media types handed to shareScreenshotBitmap() by onClick(); saving passes null instead.
     */
    public static final SHARE_MEDIA wechatMedia       = SHARE_MEDIA.WEIXIN;
    public static final SHARE_MEDIA wechatCircleMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
    public static final SHARE_MEDIA weiboMedia        = SHARE_MEDIA.SINA;

    public static final int CODE_SAVE         = 5;
    public static final int CODE_WECHAT       = 6;
    public static final int CODE_WECHAT_CIRCLE = 7;
    public static final int CODE_WEIBO         = 8;
    public static final int CODE_CANCEL        = 9;
    public static final int CODE_CLOSE         = 10;

    private View             contentView;
    private DisplayMetrics   displayMetrics;
    private ShareListener    shareListener;
    private Activity         activity;
    private ImageView        shareImageView;
    /**
     * Set only on the main thread when setData() finishes. drawShareBitmap() reads it, and while
     * it is still null a share or save click does nothing.
     */
    public Bitmap            screenshot;

    public ShareScreenshotDialog(Activity activity) {
        super();
        this.activity = activity;
        // Metrics are read once here, so builder() sizes the sheet from the display as it was at
        // construction.
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics=new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns null for a null view; otherwise builds the view's drawing cache and returns it.
     */
    public static Bitmap loadWrapBitmap(View view) {
        if (view == null) {
            return null;
        }
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public ShareScreenshotDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_share_screenshot,null);
        contentView = view;

        shareImageView = (ImageView) view.findViewById(R.id.share_img_view);

        // 对Dialog里面的控件进行事件绑定
        View wxChatLayout = view.findViewById(R.id.wxChatLayout);
        wxChatLayout.setOnClickListener(this);
        View wxCircleLayout = view.findViewById(R.id.wxCircleLayout);
        wxCircleLayout.setOnClickListener(this);
        View weiboLayout = view.findViewById(R.id.weiboLayout);
        weiboLayout.setOnClickListener(this);
        View saveImageLayout = view.findViewById(R.id.saveImageLayout);
        saveImageLayout.setOnClickListener(this);
        View cancelShare = view.findViewById(R.id.cancelShare);
        cancelShare.setOnClickListener(this);

        // 根据手机屏幕设置Dialog大小 和 位置
        if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
            view.setMinimumWidth(displayMetrics.widthPixels);
        } else {
            view.setMinimumWidth(displayMetrics.heightPixels);
        }

        // 定义Dialog布局和参数
        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        // 设置Dialog出现的位置和动画
        Window  window  = dialog.getWindow();
        // Bottom gravity plus zero x and y offsets pins the sheet to the bottom edge, centred
        // horizontally, at the shorter-side width.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams   lp      = window.getAttributes();
        if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
            lp.width = displayMetrics.widthPixels;
        } else {
            lp.width = displayMetrics.heightPixels;
        }
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);

        return this;
    }

    public Observable<Bitmap> drawScreenshotBitmap(final int type, final String imgPath) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                // Runs on the scheduler chosen by the subscriber; setData() uses the IO scheduler,
                // so this layout is inflated off the main thread.
                View    view            = ShareBitmapUtils.loadView(activity, R.layout.layout_screenshot_share_img);
                ImageView    shareimg = (ImageView) view.findViewById(R.id.screenshot_img);
                ImageView    qrImg    = (ImageView) view.findViewById(R.id.screenshot_qr_img);
                View content =  view.findViewById(R.id.share_content_view);
                // 分享内容宽度设为屏幕宽度
                ViewGroup.LayoutParams linearParams =  content.getLayoutParams();
                // The content width is set to the session's screen width, so the rendered bitmap
                // matches that width.
                linearParams.width = AppSessionState.getInstance().getScreenWidth();
                try {
                    // Waits 200 ms before the first read. If the file still decodes to null it
                    // waits 700 ms and retries, then waits 300 ms and retries once more: at most
                    // three reads over about 1.2 s of sleeping. If all three fail the image view
                    // stays empty and the QR code is still drawn.
                    Thread.sleep(200);
                    Bitmap  imgBitmap = BitmapUtils.getBitmapByFile(new File(imgPath));
                    if (imgBitmap == null) {
                        Thread.sleep(700);
                        imgBitmap = BitmapUtils.getBitmapByFile(new File(imgPath));
                    }
                    if (imgBitmap == null) {
                        Thread.sleep(300);
                        imgBitmap = BitmapUtils.getBitmapByFile(new File(imgPath));
                    }
                    if (imgBitmap != null) {
                        shareimg.setImageBitmap(imgBitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // With type 3 and user id 42 the query part is "?t=3&u=42", appended to the
                    // download URL; the QR code is encoded at 80 dp converted to pixels.
                    String  url      = WebUrls.getDownLoad() + String.format("?t=%s&u=%s", type + "", AppSessionState.getInstance().getUserId());
                    Bitmap  qrBitmap = QRCodeUtils.encodeToQRWidth(url, DensityUtils.dip2px(activity, 80.0F));
                    qrImg.setImageBitmap(qrBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // One bitmap is emitted per subscription; a failed image or QR step still reaches
                // this point.
                Bitmap bitmap = ShareBitmapUtils.loadBitmap(view);
                emitter.onNext(bitmap);
            }
        });
    }

    public Observable<String> drawShareBitmap(final Context context, final boolean isSaveLocal) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Bitmap bitmap = screenshot;
                // With no screenshot yet, the observable completes without a value, so the
                // subscriber's accept() never runs and the dialog stays open.
                if (bitmap == null) {
                    emitter.onComplete();
                    return;
                }
                // The file name embeds the current time in milliseconds, so each save writes a new
                // file.
                File destFile = MediaFileUtils.getImagePath(context, "page_img_" + System.currentTimeMillis() + ".jpg");
                final String    localPath = destFile.getAbsolutePath();
                MediaFileUtils.saveBitmapToPath(bitmap, localPath);
                // Only a plain save also passes the file to notifyBitMapToSystem; when sharing,
                // the file is only written.
                if (isSaveLocal) {
                    MediaFileUtils.notifyBitMapToSystem(context, bitmap, destFile);
                }
                emitter.onNext(localPath);
            }
        });

    }

    /**
     * 设置触发监听
     */
    public ShareScreenshotDialog initEvent(ShareListener shareListener) {
        this.shareListener = shareListener;
        return this;
    }

    @Override
    public void onClick(View view) {
        // The ids are tested one after another. An app-presence check guards each social target
        // and shows a toast when the app is absent, while saving needs no check and passes null
        // media.
        if (view.getId() == R.id.wxChatLayout) {
            if (ShopUtil.isWeiXinAppExist(activity)) {
                Logger.i("用户选择微信进行分享");
                shareScreenshotBitmap(wechatMedia);
            } else {
                ToastUtils2.show(activity, activity.getResources().getString(R.string.uninstall_wxchat));
            }
        }
        if (view.getId() == R.id.wxCircleLayout) {
            if (ShopUtil.isWeiXinAppExist(activity)) {
                Logger.i("用户选择微信朋友圈进行分享");
                shareScreenshotBitmap(wechatCircleMedia);
            } else {
                ToastUtils2.show(activity, activity.getResources().getString(R.string.uninstall_wxchat));
            }
        }
        if (view.getId() == R.id.weiboLayout) {
            if (ShopUtil.isSinaAppExist(activity)) {
                Logger.i("用户选择新浪进行分享");
                shareScreenshotBitmap(weiboMedia);
            } else {
                ToastUtils2.show(activity, activity.getResources().getString(R.string.uninstall_sina));
            }
        }
        if (view.getId() == R.id.saveImageLayout) {
            Logger.i("用户选择保存到本地");
            shareScreenshotBitmap(null);
        }
        if (view.getId() == R.id.cancelShare) {
            // Cancel only closes the sheet; no listener is called.
            dismissDialog();
        }
    }

    /**
     * 绘制截图并显示在Dialog中
     */
    public ShareScreenshotDialog setData(int type, String imgPath) {
        // Decoding and rendering run on the IO scheduler, and the result is applied on the main
        // thread, where it both becomes the shareable screenshot and fills the preview.
        drawScreenshotBitmap(type, imgPath).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                screenshot = bitmap;
                shareImageView.setImageBitmap(bitmap);
            }
        });
        return this;
    }

    public void shareScreenshotBitmap(final SHARE_MEDIA shareMedia) {
        // A null shareMedia means save: it is passed as isSaveLocal = true, and on completion the
        // save-success toast is shown instead of a share.
        drawShareBitmap(activity, shareMedia == null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String path) throws Exception {
                if (!TextUtils.isEmpty(path)) {
                    if (shareMedia == null) {
                        ToastUtils2.show(activity, activity.getString(R.string.save_success));
                    } else if (shareMedia != null){
                        ShareHelper.shareBitmapFile(activity, new File(path), shareMedia);
                    }
                    // The sheet closes only after a non-empty path arrives, so when no path is
                    // emitted it stays open.
                    dismissDialog();
                }
            }
        });
    }


    /**
     * 显示弹出动画
     */
    public ShareScreenshotDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }

    /**
     * 设置触发监听
     */
    public interface ShareListener {
        public void share(SHARE_MEDIA shareMedia, Bitmap bitmap);
        public void close();
    }
}
