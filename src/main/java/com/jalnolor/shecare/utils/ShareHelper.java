/*
 * Sends content out of the app through the Umeng ShareAction board, the system share chooser and
 * Android printing. The share overloads that take an icon id, an icon URL or a Bitmap turn it into
 * an optional UMImage and all delegate to share(Activity, String, String, String, UMImage), which
 * opens a board and picks web, text or image media only once a platform is tapped. The Base64 and
 * URL file helpers first write the file through MediaFileUtils or DataManager, then pass it to
 * shareFile or printFile. Both of those build a FileProvider content Uri from API 24 and grant
 * read access to the receiving packages. Share outcomes are posted as ShareResultEventBus codes on
 * the default EventBus and, on the tracked paths, reported to StatisticsReporter together with a
 * shareType value.
 */
package com.jalnolor.shecare.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import com.jalnolor.papersdk.http.client.BaseRetrofitClient;
import com.jalnolor.papersdk.http.httpmain.DataManager;
import com.jalnolor.papersdk.util.LogUtils;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.ShareResultEventBus;
import com.jalnolor.shecare.base.utils.ShopUtil;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.common.util.FileProviderUtils;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.UuidUtils;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pdfprint.PdfPrintAdapter;

public class ShareHelper {

    /**
     * Returns the current epoch milliseconds appended to url, or only the milliseconds when url is
     * null; for example "a?t=" becomes "a?t=" followed by the digits.
     */
    private static String appendTimestamp(String url) {
        if (url == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return url + System.currentTimeMillis();
    }

    /**
     * On API 30 (R) and above, grants read access on uri to the package of every activity that
     * resolves intent with MATCH_DEFAULT_ONLY; below API 30 it does nothing. The query uses the
     * intent's current type, category and component, so callers must finish building the intent
     * before calling. A grant that throws for one package is printed, and the loop moves on to the
     * next package.
     */
    public static void fileProviderGrantUriPermission(Context cxt, Intent intent, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PackageManager packageManager = cxt.getPackageManager();
            List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                try {
                    cxt.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens a board limited to WEIXIN and WEIXIN_CIRCLE, and builds the share only after the user
     * taps a platform. Content starting with "http" is sent as a web card with the title and a
     * fixed description; anything else is sent as plain text. Results only log and toast, and no
     * ShareResultEventBus event or statistic is sent.
     */
    public static void pregnantshare(final Activity activity, final String title, final String description, final String content) {
        new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                ShareAction action = null;
                if (content.startsWith("http")) {
                    new UMImage(activity, R.drawable.share_launch_icons);
                    UMWeb web = new UMWeb(content);
                    web.setTitle(title);
                    web.setDescription("专业 贴心 智能 自然");
                    action = new ShareAction(activity).withMedia(web).setPlatform((share_media));
                } else {
                    action = new ShareAction(activity).withText(content).setPlatform((share_media));
                }
                action.setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Logger.d(share_media + " 分享成功啦");
                        ToastUtils2.show(activity, "分享成功啦！");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Logger.d(share_media + " 分享失败啦");
                        ToastUtils2.show(activity, "分享失败！请安装或更新相关应用~");

                        if (throwable != null)
                            Logger.d("throw:" + throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Logger.d(share_media + " 分享取消了");
                    }
                }).share();
            }
        }).open();
    }

    /**
     * 打印webview文本
     *
     * @param context
     * @param webView
     * @param jobName
     * @throws Exception
     */
    @SuppressLint("NewApi")
    public static void printDocument(Context context, WebView webView, String jobName) throws Exception {

        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        // The no-argument adapter is created first so that older devices still get one; from API
        // 21 it is replaced by the overload that takes jobName.
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
        if (Build.VERSION.SDK_INT >= 21) {
            printAdapter = webView.createPrintDocumentAdapter(jobName);
        }
        // No attributes are set on the builder, so the print job starts with default
        // PrintAttributes.
        PrintJob printJob = printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
        List<PrintJob> list = printManager.getPrintJobs();
        list.add(printJob);
    }

    /**
     * 本地pdf打印
     *
     * @param context
     * @param fileImagePath
     */
    public static void printFile(Context context, File fileImagePath) {
        // Prefers handing the file to the dedicated print-service app when ShopUtil.checkPackage
        // reports it installed. Any exception on that path, including a failed startActivity,
        // falls through to the PrintManager route below and is not thrown to the caller.
        try {
            if (ShopUtil.checkPackage(context, "com.huawei.printservice")) {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// android 7.0和android 7.0之后，分享文件，需要使用FileProvider.getUriForFile
                    String authority = FileProviderUtils.getFileProviderName(context);
                    uri = FileProvider.getUriForFile(context, authority, fileImagePath);
                } else {
                    uri = Uri.fromFile(fileImagePath);
                }
                //要打印的文件所在包名
                ComponentName comp = new ComponentName("com.huawei.printservice",
                        "com.huawei.print.ui.MainPrintPreviewActivity");
                // 分享
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                String mimeType = MediaFileUtils.getMimeType(fileImagePath);

                if (TextUtils.isEmpty(mimeType)) {
                    intent.setType("application/*");
                } else {
                    intent.setType(mimeType);
                }
                // Both the package and the component are set, so the intent goes straight to the
                // print preview activity and no chooser is shown.
                intent.setPackage("com.huawei.printservice");
                intent.setComponent(comp); // intent设置Component,提供目标包名和目标activity

                // setFlags replaces any earlier flags. NEW_TASK lets a non-Activity context start
                // the activity, and the read flag covers the content Uri.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Called after the type, category and component are final, so the package query
                // matches the same target the intent will launch.
                fileProviderGrantUriPermission(context, intent, uri);
                context.startActivity(intent);
                // Returning here skips the PrintManager route, so the file is printed by only one
                // path.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Used when the print-service package is absent or the first route threw: PdfPrintAdapter
        // renders the PDF at the file's absolute path, and the job is sent in color mode.
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        String jobName = "test pdf print";
        PdfPrintAdapter printAdapter = new PdfPrintAdapter(context, fileImagePath.getAbsolutePath());
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setColorMode(PrintAttributes.COLOR_MODE_COLOR);
        printManager.print(jobName, printAdapter, builder.build());
    }

    /**
     * base64pdf 打印
     *
     * @param context
     * @param fileName
     * @param fileData
     * @throws Exception
     */
    public static void printFileData(Context context, String fileName, String fileData) throws Exception {
        // Keeps only the last path segment and strips every ".pdf" occurrence before adding one
        // back, so "/a/b/report.pdf" becomes "report.pdf" and "x.pdf.bak" becomes "x.bak.pdf".
        fileName = new File(fileName).getName();
        if (fileName.contains(".pdf")) {
            fileName = fileName.replace(".pdf", "");
        }
        String filename = fileName + ".pdf";
        File fileImagePath = MediaFileUtils.getImagePath(context, filename);
        // The decoded bytes go to the location MediaFileUtils.getImagePath gives for that name.
        // Any exception from decoding reaches the caller, since the method declares throws
        // Exception, and printing is then skipped.
        MediaFileUtils.decoderBase64File(fileData, fileImagePath.getAbsolutePath());
        printFile(context, fileImagePath);
    }


    public static void share(final Activity activity, final String title, final String description, final String content) {
        // Icon 0 means the share carries no thumbnail image.
        share(activity, title, description, content, 0);
    }

    public static void shareBitmap(final Activity activity, Bitmap bitmap, SHARE_MEDIA share_media) {
        // Shares the in-memory bitmap straight to one platform, with no board and no result
        // callback.
        new ShareAction(activity).withMedia(new UMImage(activity, bitmap)).setPlatform(share_media).share();
    }

    public static void shareBitmapFile(final Activity activity, File bitmap, SHARE_MEDIA share_media) {
        // Passes no bitmap and no shareType, so the thumbnail is decoded from the file and
        // statistics receive a null type.
        shareBitmapFile(activity, bitmap, null, share_media, null);
    }

    /**
     * Sends the file through the system chooser. From API 24 the Uri comes from FileProvider under
     * the authority FileProviderUtils returns; older versions use a plain file Uri.
     */
    public static void shareFile(final Activity activity, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            String authority = FileProviderUtils.getFileProviderName(activity);
            uri = FileProvider.getUriForFile(activity, authority, file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        String mimeType = MediaFileUtils.getMimeType(file);
        if (TextUtils.isEmpty(mimeType)) {
            intent.setType("application/*");
        } else {
            intent.setType(mimeType);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The grant runs before createChooser wraps the intent, so the package query sees the bare
        // ACTION_SEND intent with its final type and category.
        fileProviderGrantUriPermission(activity, intent, uri);
        // A null title leaves the chooser heading to the system.
        Intent shareIntent = Intent.createChooser(intent, null);
        // A failed launch is logged and shown as a toast with the exception message; it is not
        // thrown.
        try {
            activity.startActivity(shareIntent);
        } catch (Exception e) {
            Logger.d("throw:" + e.getMessage());
            ToastUtils2.show(activity, "分享失败：" + e.getMessage());
        }
    }

    /**
     * base64pdf 分享
     *
     * @param activity
     * @param fileName
     * @param fileData
     */
    public static void shareFileData(final BaseActivity activity, String fileName, String fileData) {
        // Names the file the same way as printFileData, so "docs/plan.pdf" becomes "plan.pdf".
        fileName = new File(fileName).getName();
        if (fileName.contains(".pdf")) {
            fileName = fileName.replace(".pdf", "");
        }
        String filename = fileName + ".pdf";
        final File fileImagePath = MediaFileUtils.getImagePath(activity, filename);
        // The caller's progress dialog is dismissed before decoding starts, so it closes whether
        // the decode then succeeds or fails.
        activity.dismissProgressDialog();
        try {
            MediaFileUtils.decoderBase64File(fileData, fileImagePath.getAbsolutePath());
            LogUtils.i("保存File成功");
            // Sharing runs only when decoding returns normally; a failure is logged and toasted
            // with the exception message instead.
            shareFile(activity, fileImagePath);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("保存File失败");
            ToastUtils2.show(activity, "分享失败：" + e.getMessage());
        }
    }

    /**
     * url 分享
     *
     * @param activity
     * @param fileUrl
     */
    public static void shareFileUrl(final BaseActivity activity, String fileUrl) {
        // The progress dialog opened here is closed in both download callbacks.
        activity.showProgressDialog();
        // The saved name is the current millisecond time, an underscore and the URL's tail from
        // its last slash onward, slash included: ".../files/a.pdf" gives a name like "123_/a.pdf".
        final File fileImagePath = MediaFileUtils.getImagePath(activity, System.currentTimeMillis() + "_" + fileUrl.substring(fileUrl.lastIndexOf("/")));
        // The result arrives through the callback. The file is shared only from success(), and
        // fail() only closes the dialog and logs.
        DataManager.downLoadFileByUrl(fileImagePath.getAbsolutePath(), fileUrl, new BaseRetrofitClient.IDownloadEvent() {
            @Override
            public void fail() {
                activity.dismissProgressDialog();
                LogUtils.i("下载File失败");
            }

            @Override
            public void success() {
                activity.dismissProgressDialog();
                LogUtils.i("下载File成功");
                shareFile(activity, fileImagePath);
            }
        });
    }

    public static void sharePaperMiniProgram(final Activity activity, final Bitmap image, String sharePaperIdStr) throws Exception {

        // A fresh UUID for each call tags this share in the mini program path.
        String shareGuid = UuidUtils.getUUID();
        // The sharer is identified by the union id from getWeChatUnionId, falling back to the
        // account user name when that is empty.
        String shareUserName = AppSessionState.getInstance().getWeChatUnionId();
        if (TextUtils.isEmpty(shareUserName)) {
            shareUserName = AppSessionState.getInstance().getUserName();
        }
        // A missing nickname becomes an empty string, so URLEncoder.encode below never receives
        // null.
        String nickName = AppSessionState.getInstance().getNickName();
        if (TextUtils.isEmpty(nickName)) {
            nickName = "";
        }
        // The avatar preference is keyed by "user_avatar_" plus the account user name, and a fixed
        // default avatar URL is used when it is unset.
        String shareUserIcon = AppSessionState.getInstance().getStringUserPreference("user_avatar_" + AppSessionState.getInstance().getUserName(), "https://files.example/default_avatar.png");
        // String concatenation turns a null id into the text "null" instead of failing.
        String sharePaperId = sharePaperIdStr + "";
        // The paper image URL is the test-paper path from WebUrls, followed by the id and ".jpg".
        String sharePaperUrl = WebUrls.getTestPaperUrlPath() + sharePaperId + ".jpg";
        String shareMessage = activity.getString(R.string.hcg_share_message);
        // Builds the mini program page path as a query string. The nickname, avatar, paper URL and
        // message are UTF-8 URL-encoded, while shareUnionId, sharePaperId, the fixed paperType and
        // paperResult and the UUID are added as they are. Encoding can throw
        // UnsupportedEncodingException, which the method passes on through throws Exception.
        String path = "/paper/pages/share/index"
                + "?shareUnionId=" + shareUserName
                + "&shareUserName=" + URLEncoder.encode(nickName, "utf-8")
                + "&shareUserIcon=" + URLEncoder.encode(shareUserIcon, "utf-8")
                + "&sharePaperId=" + sharePaperId
                + "&sharePaperUrl=" + URLEncoder.encode(sharePaperUrl, "utf-8")
                + "&shareMessage=" + URLEncoder.encode(shareMessage, "utf-8")
                + "&paperType=1"
                + "&paperResult=0"
                + "&uuid=" + shareGuid;

        String url = "https://app.example/cn/";
        // The UMMin carries a fixed web page URL, the bitmap as its thumbnail, the share message
        // as its title and the path built above.
        UMMin umMin = new UMMin(url);
        umMin.setThumb(new UMImage(activity, image));
        umMin.setTitle(activity.getString(R.string.hcg_share_message));
        umMin.setPath(path);
        umMin.setUserName("YOUR_MINI_PROGRAM_USER_NAME");
        // In the "test" build type, the static Config mini program preview setting is switched on
        // before the share is sent.
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            Config.setMiniPreView();
        }

        // Goes straight to WEIXIN with no board. The callbacks post ShareResultEventBus 0 on
        // success, 1 on error and 2 on cancel; no start event is posted.
        ShareAction shareAction = new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(umMin)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Logger.d(share_media + " 分享成功啦");
                        ToastUtils2.show(activity, "分享成功啦！");
                        EventBus.getDefault().post(new ShareResultEventBus(0));
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Logger.d(share_media + " 分享失败啦");
                        ToastUtils2.show(activity, "分享失败！请安装或更新相关应用~");

                        if (throwable != null)
                            Logger.d("throw:" + throwable.getMessage());

                        EventBus.getDefault().post(new ShareResultEventBus(1));
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Logger.d(share_media + " 分享取消了");
                        EventBus.getDefault().post(new ShareResultEventBus(2));
                    }
                });
        shareAction.share();
    }

    public static void share(final Activity activity, final String title, final String description, final String content, int icon) {
        // A positive icon is treated as a drawable resource id for the thumbnail; zero or a
        // negative value means no image.
        share(activity, title, description, content, icon > 0 ? new UMImage(activity, icon) : null);
    }

    public static void sharePic(final Activity activity, File file) {
        // Shares the image file straight to WEIXIN with a listener whose callbacks do nothing, so
        // no toast, event or statistic follows.
        UMImage image = new UMImage(activity, file);
        new ShareAction(activity).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
            }
        }).share();
    }

    public static void share(final Activity activity, final String title, final String description, final String content, String iconurl) {
        // A null or empty iconurl gives no thumbnail; otherwise the URL becomes a UMImage.
        share(activity, title, description, content, !TextUtils.isEmpty(iconurl) ? new UMImage(activity, iconurl) : null);
    }

    public static void shareBitmapFile(final Activity activity, File file, SHARE_MEDIA share_media, String shareType) {
        // Passes a null bitmap, so the thumbnail is decoded from the file.
        shareBitmapFile(activity, file, null, share_media, shareType);
    }

    public static void shareBitmapFile(final Activity activity, File file, Bitmap bitmap, SHARE_MEDIA share_media) {
        // Passes a null shareType, so statistics from this share carry no type.
        shareBitmapFile(activity, file, bitmap, share_media, null);
    }

    /**
     * Shares the file as an image to one platform, using the given bitmap, or one decoded from the
     * file when it is null, as the thumbnail. Events use the common codes: -1 on start, 0 on
     * result, 1 on error and 2 on cancel. Both error and cancel are reported as
     * APP_H5_SHARE_CANCEL.
     */
    public static void shareBitmapFile(final Activity activity, File file, Bitmap bitmap, SHARE_MEDIA share_media, final String shareType) {
        UMImage imagefile = new UMImage(activity, file);
        // Decoding happens only when the caller supplied no bitmap, as the overloads without a
        // bitmap parameter do.
        if (bitmap == null) {
            bitmap = BitmapUtils.getBitmapByFile(file);
        }

        UMImage imagethumb = new UMImage(activity, bitmap);
        imagefile.setThumb(imagethumb);
        ShareAction shareAction = new ShareAction(activity).withMedia(imagefile).setPlatform(share_media);
        shareAction.setCallback(new UMShareListener() {

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Logger.d(share_media + " 分享失败啦");
                ToastUtils2.show(activity, "分享失败！请安装或更新相关应用~");

                if (throwable != null) {
                    Logger.d("throw:" + throwable.getMessage());
                }
                EventBus.getDefault().post(new ShareResultEventBus(1));
                StatisticsReporter.statisticsCommon("APP_H5_SHARE_CANCEL", shareType);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Logger.d(share_media + " 分享取消了");
                EventBus.getDefault().post(new ShareResultEventBus(2));
                StatisticsReporter.statisticsCommon("APP_H5_SHARE_CANCEL", shareType);
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Logger.d(share_media + " 分享成功啦");
                ToastUtils2.show(activity, "分享成功啦！");
                EventBus.getDefault().post(new ShareResultEventBus(0));

                // Success statistics are split by platform: WEIXIN, WEIXIN_CIRCLE and every other
                // platform map to three different event names.
                String event = "APP_H5_SHARE_OTHERS";
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    event = "APP_H5_SHARE_WEIXIN";
                } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    event = "APP_H5_SHARE_WEIXIN_FRIENDS";
                } else {
                    event = "APP_H5_SHARE_OTHERS";
                }

                StatisticsReporter.statisticsCommon(event, shareType);
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                EventBus.getDefault().post(new ShareResultEventBus(-1));
            }
        });
        // When the buildType string resource is "god" or "readonly", the action is switched to
        // bySystem() before sharing; other build types keep the default route.
        String buildType = activity.getResources().getString(R.string.buildType);
        String god = "god";
        String readonly = "readonly";
        if (buildType.equals(god) || buildType.equals(readonly)) {
            shareAction.bySystem();
        }
        shareAction.share();
    }

    public static void share(final Activity activity, final String title, final String description, final String content, final UMImage image) {
        // shareType is read from content by WebUrls.getValueByName, and it tags every statistic
        // this share sends, including the board-dismiss one.
        final String shareType = WebUrls.getValueByName(content, "shareType");
        // The board lists five platforms, and the media are chosen only after a tap, so title,
        // description, content and image are captured by the listener.
        ShareAction shareAction = new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                ShareAction action = null;
                // Media are chosen in this order: content starting with "http" becomes a web card,
                // other non-empty content becomes plain text, and with no content the image alone
                // is shared. If none of these apply, the tap is ignored and no callback or event
                // fires.
                if (content.startsWith("http")) {
                    UMWeb web = new UMWeb(content);
                    web.setTitle(title);
                    // An empty description falls back to the fixed tagline.
                    if (TextUtils.isEmpty(description)) {
                        web.setDescription("专业 贴心 智能 自然");
                    } else {
                        web.setDescription(description);
                    }
                    if (image != null) {
                        web.setThumb(image);
                    } else {
                        // A built-in drawable becomes the thumbnail only when no image was
                        // supplied and shareType is shecare_heartbeat_record.
                        if (TextUtils.equals(shareType, "shecare_heartbeat_record")) {
                            web.setThumb(new UMImage(activity, R.drawable.fetal_heart_item_img));
                        }
                    }
                    action = new ShareAction(activity).withMedia(web).setPlatform((share_media));
                } else if (!TextUtils.isEmpty(content)) {
                    action = new ShareAction(activity).withText(content).setPlatform((share_media));
                } else if (image != null) {
                    action = new ShareAction(activity).withMedia(image).setPlatform((share_media));
                } else {
                    return;
                }
                // Posts -1 on start, 0 on success, 1 on error and 2 on cancel. Error and cancel
                // both send the APP_H5_SHARE_CANCEL statistic.
                action.setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        EventBus.getDefault().post(new ShareResultEventBus(-1));
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Logger.d(share_media + " 分享成功啦");
                        ToastUtils2.show(activity, "分享成功啦！");
                        String event = "APP_H5_SHARE_OTHERS";
                        if (share_media == SHARE_MEDIA.WEIXIN) {
                            event = "APP_H5_SHARE_WEIXIN";
                        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            event = "APP_H5_SHARE_WEIXIN_FRIENDS";
                        } else {
                            event = "APP_H5_SHARE_OTHERS";
                        }
                        StatisticsReporter.statisticsCommon(event, shareType);
                        EventBus.getDefault().post(new ShareResultEventBus(0));
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Logger.d(share_media + " 分享失败啦");
                        ToastUtils2.show(activity, "分享失败！请安装或更新相关应用~");
                        if (throwable != null)
                            Logger.d("throw:" + throwable.getMessage());
                        StatisticsReporter.statisticsCommon("APP_H5_SHARE_CANCEL", shareType);
                        EventBus.getDefault().post(new ShareResultEventBus(1));
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Logger.d(share_media + " 分享取消了");
                        StatisticsReporter.statisticsCommon("APP_H5_SHARE_CANCEL", shareType);
                        EventBus.getDefault().post(new ShareResultEventBus(2));
                    }
                }).share();
            }
        });
        ShareBoardConfig config = new ShareBoardConfig();
        // Every dismissal of the board reports APP_H5_SHARE_CANCEL; the listener does not check
        // whether a platform was tapped first.
        config.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                StatisticsReporter.statisticsCommon("APP_H5_SHARE_CANCEL", shareType);
            }
        });
        shareAction.open(config);
    }

    public static void share(final Activity activity, final String title, final String description, final String content, final Bitmap imageBmp) {
        // A null bitmap gives no thumbnail.
        share(activity, title, description, content, (imageBmp != null) ? new UMImage(activity, imageBmp) : null);
    }

    public static void shareBitmap(final Activity activity, File file) {
        // Same as the three-argument overload with a null shareType.
        shareBitmap(activity, file, null);
    }

    public static void shareBitmap(final Activity activity, final File file, final String shareType) {
        // Builds a custom board of WEIXIN, a save-image button, WEIXIN_CIRCLE, SINA and QQ. Each
        // button is added with a keyword, so a tap may arrive with only the SnsPlatform and a null
        // SHARE_MEDIA.
        ShareAction shareAction = new ShareAction(activity).addButton(SHARE_MEDIA.WEIXIN.toSnsPlatform().mShowWord, SHARE_MEDIA.WEIXIN.getName(), SHARE_MEDIA.WEIXIN.toSnsPlatform().mIcon, SHARE_MEDIA.WEIXIN.toSnsPlatform().mGrayIcon).addButton(activity.getString(R.string.umeng_socialize_text_save_image_key), "umeng_socialize_text_save_image_key", "ic_save_the_image", "ic_save_the_image").addButton(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform().mShowWord, SHARE_MEDIA.WEIXIN_CIRCLE.getName(), SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform().mIcon, SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform().mGrayIcon).addButton(SHARE_MEDIA.SINA.toSnsPlatform().mShowWord, SHARE_MEDIA.SINA.toString().trim(), SHARE_MEDIA.SINA.toSnsPlatform().mIcon, SHARE_MEDIA.SINA.toSnsPlatform().mGrayIcon).addButton(SHARE_MEDIA.QQ.toSnsPlatform().mShowWord, SHARE_MEDIA.QQ.toString().trim(), SHARE_MEDIA.QQ.toSnsPlatform().mIcon, SHARE_MEDIA.QQ.toSnsPlatform().mGrayIcon).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // A null media means a custom button was tapped. The save-image keyword passes the
                // file to MediaFileUtils.notifyBitMapToSystem, shows a toast and reports
                // APP_H5_SHARE_OTHERS without sharing; any other keyword is converted back to a
                // SHARE_MEDIA.
                if (share_media == null) {
                    if (snsPlatform != null) {
                        if (snsPlatform.mKeyword.equals("umeng_socialize_text_save_image_key")) {
                            MediaFileUtils.notifyBitMapToSystem(activity, null, file);
                            ToastUtils2.show(activity, activity.getString(R.string.save_success));
                            StatisticsReporter.statisticsCommon("APP_H5_SHARE_OTHERS", shareType);
                            return;
                        } else {
                            share_media = SHARE_MEDIA.convertToEmun(snsPlatform.mKeyword);
                        }
                    }
                }
                // If the conversion still yields null, the tap does nothing.
                if (share_media != null) {
                    shareBitmapFile(activity, file, share_media, shareType);
                }
            }
        });
        ShareBoardConfig config = new ShareBoardConfig();
        // Dismissing the board posts ShareResultEventBus 3, a code used only here.
        config.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                EventBus.getDefault().post(new ShareResultEventBus(3));
            }
        });
        shareAction.open(config);
    }

    public static void shareFileData(final BaseFragment activity, String fileName, String fileData) {
        // Fragment variant of shareFileData: paths are resolved from getContext(), the chooser is
        // launched from getActivity(), and naming follows the same ".pdf" rule.
        fileName = new File(fileName).getName();
        if (fileName.contains(".pdf")) {
            fileName = fileName.replace(".pdf", "");
        }
        String filename = fileName + ".pdf";
        final File fileImagePath = MediaFileUtils.getImagePath(activity.getContext(), filename);
        activity.dismissProgressDialog();
        try {
            MediaFileUtils.decoderBase64File(fileData, fileImagePath.getAbsolutePath());
            LogUtils.i("保存File成功");
            shareFile(activity.getActivity(), fileImagePath);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("保存File失败");
            ToastUtils2.show(activity.getContext(), "分享失败：" + e.getMessage());
        }
    }

    /**
     * 分享
     *
     * @param activity
     * @param userActionListener        分享面板点击回调
     * @param snsPlatformArrayListMedia 支持的渠道
     */
    public static void share(final Activity activity, ShareBoardlistener userActionListener, SHARE_MEDIA... snsPlatformArrayListMedia) {
        // Opens a board limited to the given platforms. userActionListener receives every tap and
        // must build and send the actual share itself, because no media or result callback is set
        // here.
        new ShareAction(activity).setDisplayList(snsPlatformArrayListMedia).setShareboardclickCallback(userActionListener).open();
    }
}
