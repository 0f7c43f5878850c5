/*
 * Shows a web page chosen by intent extras and adapts the top bar, pull-to-refresh and back
 * handling to the page that is loaded. onCreate reads the option extras and inflates the layout,
 * then calls initView, initData and loadPage in that order: initView looks up the views that the
 * later steps use, and it reads downloadEnabled and pageTitle. The url field is shared state. It
 * starts as the "url" extra and is replaced when a non-file page finishes loading or a button
 * loads another page. Back handling, the meaning of the right button and the images injected into
 * pages are all chosen by substring checks on that URL.
 */
package com.jalnolor.shecare.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.PregCheckHelper;
import com.jalnolor.shecare.activity.txy.data.TxyRecordInfo;
import com.jalnolor.shecare.activity.txy.model.TxyRecordHelper;
import com.jalnolor.shecare.ali.im.activity.ChatWebChromeClient;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.AppUnLockEventBus;
import com.jalnolor.shecare.base.eventbus.SwitchViewEventBus;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.baseview.VideoGoodsView;
import com.jalnolor.shecare.common.baseview.ScrollChangeListener;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.ZYQKnowledgeDialog;
import com.jalnolor.shecare.common.dialog.VipContentDialog;
import com.jalnolor.shecare.common.dialog.TextShareDialog;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.client.BaseRetrofitClient;
import com.jalnolor.shecare.http.model.AppConfigInfoResp;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.AppUiConfigResp;
import com.jalnolor.shecare.http.model.ShowArticleInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.ServerMessageManager;
import com.jalnolor.shecare.utils.PregnancyWeekUtils;
import com.jalnolor.shecare.utils.ShareHelper;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.socialize.UMShareAPI;

import hardware.PregCheckInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import reactive.RxConsumer;

@Route(path = "/app/jpush/web")
public class WebPageActivity extends BaseActivity {
    /**
     * Context received in attachBaseContext, which runs before onCreate; initView passes it to the
     * WebView once the view exists.
     */
    private Context baseContext;
    private TopBar topBar;
    private ProgressWebView webView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Current page URL. Page-finished events overwrite it only for non-file URLs, so while a PDF
     * or video is shown through a bundled asset page it still holds the original .pdf or .mp4
     * address that the other checks look for.
     */
    private String url;
    // WebView 是否滚动到顶部
    private boolean scrolledToTop = true;
    /**
     * Set in onCreate just before the first load and never reset. The study-video exit check and
     * the read time sent in onPause both measure from it.
     */
    private long startTime;
    private String shareContent;
    private String shareTitle;
    /**
     * From the "open_share" extra; it makes the right button share the page, and the button is
     * shown after each page finishes loading.
     */
    private boolean shareEnabled;
    private boolean horizontalOrientation;
    private String messageId;
    /**
     * From the "open_scroll" extra, defaulting to true. When false, pull-to-refresh is blocked. It
     * is also set to false on the pregnancy-master page and stays false after that.
     */
    private boolean scrollEnabled;
    /**
     * From the "pageTitle" extra; when non-empty it is shown as the title, and titles reported by
     * the page are ignored.
     */
    private String pageTitle;
    /**
     * From the "videoProgress" extra; when it is positive on an .mp4 URL, the page seeks to this
     * fraction of the video's duration on first play.
     */
    private float videoProgress;
    private View pregnancyMasterView;
    private View pregnancyStudyView;
    private View pregnancyStudyBubbleView;
    private View pregnancyStudyEmptyView;
    /**
     * From the "open_download" extra; when it is set and sharing is off, the right button
     * downloads the current URL and shares the file.
     */
    private boolean downloadEnabled;
    /**
     * From the "bean" extra; when it carries goods, loadPage shows the goods view.
     */
    private ShowArticleInfo.ForumsBean forumsBean;

    /**
     * Stub for the goods view; it is inflated only when showVideoGoods makes it visible.
     */
    private ViewStub videoGoodsStub;
    private VideoGoodsView videoGoodsView;
    // 当前webview所需的生成报告图片地址
    private String chartImagePath;
    /**
     * Filled from entries 1 to 5 of the "arrayList" extra; lhPaperPath1 to lhPaperPath4 are the
     * four strip images sent to report pages.
     */
    private String lhPaperPath0;
    private String lhPaperPath1;
    private String lhPaperPath2;
    private String lhPaperPath3;
    private String lhPaperPath4;
    /**
     * From the "images_data" extra; each path is encoded and sent to the print-preview page.
     */
    private List<String> imagePaths;

    /**
     * Returns true when a dialog or page action has consumed the back press; otherwise callers
     * close or step back themselves. The checks run in order and the first matching URL pattern
     * wins, so a URL that matches several patterns gets only the earliest behaviour.
     */
    private boolean interceptBack() {
        // Leaving the nine-cycle guide asks for confirmation. "Confirm exit" calls the superclass
        // onBackPressed directly, so this check is not run again, while "continue" only closes the
        // dialog.
        if (!TextUtils.isEmpty(url) && url.contains("/#/pregnant_in_9_cycles_guide_main?")) {
            new AlertDialogBuilder(WebPageActivity.this).builder().setTitle(getString(R.string.warm_prompt)).setMsg(getString(R.string.pregnancy_9_cycles_study_exit_hint)).setNegativeButton(getString(R.string.confirm_exit), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebPageActivity.super.onBackPressed();
                }
            }).setPositiveButton(getString(R.string.continue_study), new OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }).show();
            return true;
        }
        // On video pages, a hidden top bar means playback mode was entered on load, so the first
        // back press only restores the bar.
        if (!TextUtils.isEmpty(url) && url.contains(".mp4")) {
            if (!topBar.isShown()) {
                setFullscreenVideo(true);
                topBar.setVisibility(View.VISIBLE);
                return true;
            }
            // Reads the first video element's current time in milliseconds. Evaluation is
            // asynchronous, so the activity finishes inside the callback, and true is returned at
            // once to stop the default back action.
            webView.evaluateJavascript("(function() { var video=document.getElementsByTagName('video')[0]; return video.currentTime*1000;})();", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // The script returns "null" when there is no video or no time, and the page
                    // then closes without a result. Example: a current time of 12.3456 s gives
                    // "12345.6", which is stored as 12345.
                    if (!TextUtils.isEmpty(value) && !TextUtils.equals(value, "null")) {
                        double progress = Double.parseDouble(value);
                        Intent i = new Intent();
                        i.putExtra("videoProgress", (int) progress);
                        setResult(Activity.RESULT_OK, i);
                    }
                    WebPageActivity.this.supportFinishAfterTransition();
                }
            });
            return true;
        }
        if (!TextUtils.isEmpty(url) && url.contains("/#/help/study_video?")) {
            // Seconds are counted by integer division. After 99.9 s the value is 99, which is
            // below 100, so the exit hint is shown; from 100 s on, the press falls through and
            // returns false. Study-video URLs skip every check in the else branch.
            if ((System.currentTimeMillis() - startTime) / 1000 < 100) {
                new AlertDialogBuilder(WebPageActivity.this).builder().setTitle(getString(R.string.warm_prompt)).setMsg(getString(R.string.pregnant_study_video_exit_hint)).setNegativeButton(getString(R.string.confirm_exit), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebPageActivity.super.onBackPressed();
                    }
                }).setPositiveButton(getString(R.string.continue_study), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
                return true;
            }
        } else if (!TextUtils.isEmpty(url)) {
            // A new VIP1 user who leaves the temperature-clock page gets a retention dialog. "Join
            // now" stays on the page, sends a 'handle_retain' event to the page script and records
            // a statistic.
            if (url.contains("/#/test_temp_clock?") && AppSessionState.getInstance().isNewVip1()) {
                new AlertDialogBuilder(WebPageActivity.this).builder()
                        .setTitle(getString(R.string.test_temp_clock_retain_title))
                        .setMsg(Html.fromHtml(getString(R.string.test_temp_clock_retain_tips1)), 3)
                        .setMsgMiddle(getString(R.string.test_temp_clock_retain_tips2), 3, getResources().getColor(R.color.color_333333), 15f, null)
                        .setNegativeButton(getString(R.string.cruel_refused_to), new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                WebPageActivity.super.onBackPressed();
                            }
                        }).setPositiveButton(getString(R.string.join_now), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        webView.loadUrl("javascript:window.onYCEvent({type:'handle_retain',data:{}});");
                        StatisticsReporter.statisticsCommon("APP_TEST_TEMP_CLOCK_RETAIN");
                    }
                }).show();
                return true;
            }
            if (url.contains("/#/vip/vip_introduce?") && !url.contains("/#/vip/vip_introduce?s=REGISTER")
                    && !AppSessionState.getInstance().isNewVip1() && AppSessionState.getInstance().getNewVip1Type() < 0) {
                // 仅读取好友标记，不拦截返回
                AppSessionState.getInstance().getQwFriendFlag();
            }
            // The registration options page shows the progress dialog and steps back or closes at
            // once, consuming the press.
            if (url.contains("/register/preparation_options?")) {
                showProgressDialog();
                finishOrGoBack();
                return true;
            }
            // On the aid-result page, when the friend flag is 0, the knowledge dialog decides
            // later how the page is left.
            if (url.contains("/question/aid_result?") && AppSessionState.getInstance().getQwFriendFlag() == 0) {
                showKnowledgeDialog();
                return true;
            }
        }
        return false;
    }

    /**
     * Called before the share sheet opens; it acts only when the input method reports itself
     * active.
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputManger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 先判断输入法是否激活，再隐藏
        if (inputManger.isActive()) {
            inputManger.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Steps back in web history only when there is history and a network connection; with no
     * connection or no history it closes the activity. It is package-private so the callback
     * classes in this package can call it.
     */
    final void finishOrGoBack() {
        if (webView.canGoBack()) {
            if (NetworkUtils.hasInternet()) {
                webView.goBack();
            } else {
                WebPageActivity.this.supportFinishAfterTransition();
            }
        } else {
            WebPageActivity.this.supportFinishAfterTransition();
        }
    }

    /**
     * Loads the "zhuyunqi_knowledge_config" entry and shows its dialog only when enabled is 1. A
     * missing or disabled config, a failed request, cancelling the dialog and dismissing it each
     * end with finishOrGoBack, so the back press held by interceptBack leads to leaving.
     */
    private void showKnowledgeDialog() {
        UserInfoResolve.configJsonObservable("zhuyunqi_knowledge_config").observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<AppConfigResp.JsonData>() {
            @Override
            public void accept(AppConfigResp.JsonData jsonData) throws Exception {
                if (jsonData != null && jsonData.getEnable() == 1) {
                    ZYQKnowledgeDialog dialog = new ZYQKnowledgeDialog(WebPageActivity.this).builder();
                    dialog.setViewData(jsonData).setEvent(new ZYQKnowledgeDialog.DialogEventListener() {
                        @Override
                        public void onCancel() {
                            finishOrGoBack();
                        }

                        @Override
                        public void onDismiss() {
                            finishOrGoBack();
                        }
                    }).show();
                } else {
                    finishOrGoBack();
                }
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                finishOrGoBack();
            }
        });
    }

    /**
     * The window flag changes synchronously, while orientation waits for the script's answer. The
     * script reports whether the first video element is wider than it is tall; only then is
     * orientation switched, to portrait when fullscreen is true and to landscape when it is false.
     */
    private void setFullscreenVideo(final boolean fullscreen) {
        if (fullscreen) {
            getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        webView.evaluateJavascript("(function() { var video=document.getElementsByTagName('video')[0];return video.offsetWidth>video.offsetHeight;})();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (TextUtils.equals(value, "true")) {
                    if (fullscreen) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
        });
    }

    /**
     * Builds the register-back dialog from the config's register-back data. The left button
     * records a refusal statistic tagged with the config source and closes the page. The right
     * button claims the coupon through CouponClickListener. The dialog counts down from the
     * configured value.
     */
    private void showVipRegisterBack(final AppUiConfigResp.VipConfig config) {
        final AppUiConfigResp.VipConfigData vipConfigData = config.getRegisterVipBack();
        VipContentDialog dialog = new VipContentDialog(this).builder();
        dialog.setMsgImg(vipConfigData.getImageUrl()).setLeftButton(vipConfigData.getLeftButton(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsReporter.statisticsCommon("vip_content_refuse_" + config.getSource());
                finish();
            }
        }).setRightButton(vipConfigData.getRightButton(), new CouponClickListener(WebPageActivity.this, vipConfigData, config)).setMsgText(vipConfigData.getContent()).startCountdown(vipConfigData.getCountdown()).show();
    }

    /**
     * Making the stub visible inflates it, so the goods view can only be found by id after that
     * call; the null check skips all of this when the stub was not found.
     */
    private void showVideoGoods() {
        if (videoGoodsStub != null) {
            videoGoodsStub.setVisibility(View.VISIBLE);
            videoGoodsView = findViewById(R.id.video_goods_view);
            videoGoodsView.setData(forumsBean);
        }
    }

    private void loadPage() {
        if (!TextUtils.isEmpty(url)) {
            webView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(url) && url.startsWith("file")) {
                webView.loadUrl(url);
            } else if (url.endsWith(".pdf")) {
                webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
                webView.loadUrl("file:///android_asset/pdf/index.html?pdf=" + url);
            } else if (url.endsWith(".mp4")) {
                webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
                webView.loadUrl("file:///android_asset/video/index.html?url=" + url);
            } else {
                webView.loadUrl(url);
            }
            // Keeps scrolledToTop in step with the WebView's own scroll offset; the
            // pull-to-refresh check reads it.
            webView.setOnCustomScroolChangeListener(new ScrollChangeListener() {
                @Override
                public void onSChanged(int l, int t, int oldl, int oldt) {
                    int scrollY = webView.getScrollY();
                    if (scrollY == 0) {
                        scrolledToTop = true;
                    } else {
                        scrolledToTop = false;
                    }
                }
            });

            // Goods are shown only when the "bean" extra carried a goods entry.
            if (forumsBean != null && forumsBean.getGood() != null) {
                showVideoGoods();
            }
        }
    }

    /**
     * url and videoProgress are always read; the other extras are read only when a URL was given.
     */
    private void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        videoProgress = intent.getFloatExtra("videoProgress", 0f);

        if (!TextUtils.isEmpty(url)) {
            messageId = intent.getStringExtra("messageId");
            if (intent.hasExtra("arrayList")) {
                //报告图片路径
                ArrayList<String> paths = intent.getStringArrayListExtra("arrayList");
                // The "arrayList" extra must hold at least six entries, or get throws
                // IndexOutOfBoundsException.
                chartImagePath = paths.get(0);
                lhPaperPath0 = paths.get(1);
                lhPaperPath1 = paths.get(2);
                lhPaperPath2 = paths.get(3);
                lhPaperPath3 = paths.get(4);
                lhPaperPath4 = paths.get(5);
            }
            if (intent.hasExtra("images_data")) {
                imagePaths = intent.getStringArrayListExtra("images_data");
            }

            Serializable serializable = getIntent().getSerializableExtra("bean");
            // Any other serialized type in "bean" is ignored, which leaves forumsBean null.
            if (serializable != null && serializable instanceof ShowArticleInfo.ForumsBean) {
                forumsBean = (ShowArticleInfo.ForumsBean) serializable;
            }
        }
    }

    /**
     * Wires the top bar, pull-to-refresh, the study and master buttons and the WebView's page
     * events. It needs the content view set and shareEnabled, downloadEnabled and pageTitle
     * already read, as onCreate arranges.
     */
    private void initView() {
        webView = findViewById(R.id.webview);
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener() {
            @Override
            public void leftClick() {
                // Unlike the system back key, this closes the activity directly instead of
                // stepping back in web history when nothing intercepts the press.
                if (!interceptBack()) {
                    WebPageActivity.this.supportFinishAfterTransition();
                }
            }

            @Override
            public void rightClick() {
                // What the right button does depends on the current URL, checked in this order:
                // delete a fetal-heart record, download a report PDF, delete a checkup record,
                // share the page, or download and share a file.
                if (!TextUtils.isEmpty(url) && url.contains("fetal_heart/monitor")) {
                    new AlertDialogBuilder(WebPageActivity.this).builder().setTitle(getString(R.string.warm_prompt)).setNegativeButton(getString(R.string.cancel), new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setPositiveButton(getString(R.string.ok), new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The record id comes from the page's "id" query parameter. The record
                            // is marked deleted and saved locally, and the page closes only if the
                            // record was found.
                            String id = WebUrls.getValueByName(url, "id");
                            TxyRecordInfo txyRecordInfo = TxyRecordHelper.findTxyRecord(WebPageActivity.this, id);
                            if (txyRecordInfo != null) {
                                txyRecordInfo.setDeleted(1);
                                TxyRecordHelper.saveTxyRecordInfo(txyRecordInfo);
                                finish();
                            }
                        }
                    }).setMsg(getString(R.string.delete_history)).show();
                } else if (!TextUtils.isEmpty(url) && url.contains("report?cycNo")) {
                    showProgressDialog();
                    // The page script is asked to build the PDF while the progress dialog is
                    // showing.
                    webView.loadUrl("javascript:window.downloadPdf();");
                } else if (!TextUtils.isEmpty(url) && url.contains("/pregnant_checkup/detail?id")) {
                    new AlertDialogBuilder(WebPageActivity.this).builder().setTitle(getString(R.string.warm_prompt)).setNegativeButton(getString(R.string.cancel), new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setPositiveButton(getString(R.string.ok), new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String id = WebUrls.getValueByName(url, "id");
                            final PregCheckInfo pregCheckInfo = PregCheckHelper.getPregCheckInfoData(WebPageActivity.this, id);
                            if (pregCheckInfo != null) {
                                pregCheckInfo.setDeleted(1);
                                showProgressDialog();
                                // Saving is asynchronous. Success sets RESULT_OK and closes the
                                // page, while failure only hides the progress dialog.
                                PregCheckHelper.savePregCheck(pregCheckInfo, new PregCheckHelper.PregCheckCallback() {
                                    @Override
                                    public void success() {
                                        dismissProgressDialog();
                                        setResult(RESULT_OK);
                                        finish();
                                    }

                                    @Override
                                    public void fail() {
                                        dismissProgressDialog();
                                    }
                                });
                            }
                        }
                    }).setMsg(getString(R.string.delete_record_data)).show();
                } else if (shareEnabled) {
                    hideKeyboard(topBar);
                    // The title falls back to the page's own title when no share title was passed.
                    String title = shareTitle;
                    if (TextUtils.isEmpty(title)) {
                        title = webView.getTitle();
                    }
                    // This local url shadows the field: it is the WebView's live address with
                    // from=share added, while WebPageActivity.this.url below refers to the field.
                    String url = webView.getUrl();
                    url = WebUrls.setValueByName(url, "from", "share");
                    String thumb = null;
                    // For one particular host, the share text and thumbnail are replaced with
                    // fixed values; other pages share with no thumbnail.
                    if (!TextUtils.isEmpty(WebPageActivity.this.url) && WebPageActivity.this.url.contains("qm.jinhuill.cn")) {
                        shareContent = "为3000万+宝宝取得好名\n吉祥 好听 高分";
                        thumb = "https://files.example/cutom/3ddd7771-27fc-4ac0-b1c0-e38fe51b08a4_share.png";
                    }
                    ShareHelper.share(WebPageActivity.this, title, shareContent, url, thumb);
                } else if (downloadEnabled) {
                    showProgressDialog();
                    // The file name is the part after the last '/', up to '?' or the end of the
                    // URL. Example: ".../abc_def_x.pdf?v=1" gives "abc_def_x.pdf"; its first and
                    // last underscores differ, so it is cut from the first one, giving
                    // "_def_x.pdf". A name with one underscore or none is kept whole.
                    int start = url.lastIndexOf("/") + 1;
                    int end = url.lastIndexOf("?");
                    String filename;
                    if (end == -1) {
                        end = url.length();
                    }
                    filename = Uri.decode(url.substring(start, end));
                    if (filename.indexOf("_") != filename.lastIndexOf("_")) {
                        filename = filename.substring(filename.indexOf("_"));
                    }

                    // The file is saved under the app's download root. Success opens the share
                    // sheet for it and failure shows a toast; both hide the progress dialog.
                    final File file = new File(MediaFileUtils.createDownloadRootPath(WebPageActivity.this) + File.separator + filename);
                    MediaFileUtils.downloadFile(file, url, new BaseRetrofitClient.IDownloadEvent() {
                        @Override
                        public void success() {
                            dismissProgressDialog();
                            ShareHelper.shareFile(WebPageActivity.this, file);
                        }

                        @Override
                        public void fail() {
                            dismissProgressDialog();
                            ToastUtils2.show(WebPageActivity.this, getString(R.string.save_failed));
                        }
                    });
                }
            }

            @Override
            public void rightSecondBtnClick() {
                // Only on the pregnancy-master page does the second button switch to its "more"
                // page, and it also updates the url field.
                if (url.contains("/pregnant_master?")) {
                    url = WebUrls.pregnantMasterMoreUrl;
                    webView.loadUrl(url);
                }
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }
        });
        // Both right buttons start hidden; onPageFinished shows them for the pages that use them.
        topBar.setRightButtonVisible(false);
        topBar.setRightSecondButtonVisible(false);
        refreshLayout = findViewById(R.id.ptr_frame);
        // Returning true tells the refresh layout that the page can still scroll up, which blocks
        // the pull gesture.
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                if (!scrollEnabled) return true;
                // These pages never allow pull-to-refresh.
                if (!TextUtils.isEmpty(url) && (url.contains("/ycbbs/")
                        || url.contains("pregnant_in_9_cycles_guide_main")
                        || url.contains("paper_analysis_guide_mnp")
                        || url.contains("/course/video"))) return true;
                // At a native scroll offset of zero, the page may still be scrolled inside its
                // document, so its document offset is queried. The answer arrives asynchronously
                // and updates scrolledToTop for later calls; this call returns the current value.
                if (webView != null && webView.getScrollY() == 0) {
                    resetWebViewScrolledToTop();
                }
                return !scrolledToTop;
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.hasInternet()) {
                    // For a file URL, refreshing goes back in history instead of reloading; other
                    // pages reload themselves by script. When offline, only a toast is shown.
                    if (!TextUtils.isEmpty(url) && url.startsWith("file")) {
                        webView.goBack();
                    } else {
                        webView.loadUrl("javascript:location.reload();");
                    }
                } else {
                    Toast.makeText(WebPageActivity.this, R.string.network_anomalies, Toast.LENGTH_SHORT).show();
                }
            }
        });
        pregnancyMasterView = findViewById(R.id.topBar_pregnancy_master);
        findViewById(R.id.topBar_pregnancy_master_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoResolve.openPregnancyMaster(WebPageActivity.this, "APP_REPORT_PREGNANCY_MASTER", "APP_9_CYCLES_CONSULT_COACH_REPORT");
            }
        });
        pregnancyStudyView = findViewById(R.id.topBar_title_pregnancy_study);
        pregnancyStudyBubbleView = findViewById(R.id.topBar_title_pregnancy_study_bubble);
        pregnancyStudyEmptyView = findViewById(R.id.topBar_title_pregnancy_study_empty);
        pregnancyStudyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the nine-cycle guide and records a statistic; url is updated, so
                // back handling treats the page as the guide.
                url = WebUrls.pregnantIn9CyclesGuideUrl;
                webView.loadUrl(url);
                StatisticsReporter.statisticsCommon("APP_9_CYCLES_STUDY_PROGRESS");
            }
        });
        // attachBaseContext normally runs before the WebView exists, so the stored context is
        // passed here.
        webView.setPrimaryBaseActivity(baseContext);
        webView.init(this);
        webView.setEvent(new ChatWebChromeClient.SilentWebChromeCallback() {
            @Override
            public void onPageFinished(String s) {
                // File URLs are not copied, so that asset viewer pages keep url pointing at the
                // original PDF or video.
                if (!TextUtils.isEmpty(s) && !s.startsWith("file:")) {
                    url = s;
                }
                // Any running refresh ends when a page finishes, including one started by
                // pull-to-refresh.
                refreshLayout.setRefreshing(false);
                // With sharing enabled, the right button is shown for every page; the branches
                // below may hide it again or turn it into a delete button.
                if (shareEnabled) {
                    topBar.setRightButtonVisible(true);
                }
                if (!TextUtils.isEmpty(s) && s.contains("vip/unlock_lh?")) {
                    topBar.setRightButtonVisible(false);
                } else if (!TextUtils.isEmpty(s) && s.contains("fetal_heart/monitor")) {
                    TextView tvRightTxt = topBar.getRightButton();
                    tvRightTxt.setText(getString(R.string.delete));
                    tvRightTxt.setTextSize(13f);
                    tvRightTxt.setTextColor(ContextCompat.getColor(WebPageActivity.this, R.color.app_primary_light_color));
                    topBar.setRightButtonVisible(true);
                    topBar.setRightDrawable(0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else if (!TextUtils.isEmpty(s) && s.contains("/pregnant_checkup/detail?id")) {
                    String id = WebUrls.getValueByName(s, "id");
                    PregCheckInfo pregCheckInfo = PregCheckHelper.getPregCheckInfoData(WebPageActivity.this, id);
                    if (pregCheckInfo != null && pregCheckInfo.getFlag() == 1) {
                        TextView tvRightTxt = topBar.getRightButton();
                        tvRightTxt.setText(getString(R.string.delete));
                        tvRightTxt.setTextSize(13f);
                        tvRightTxt.setTextColor(ContextCompat.getColor(WebPageActivity.this, R.color.app_primary_light_color));
                        topBar.setRightButtonVisible(true);
                        topBar.setRightDrawable(0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                } else if (TextUtils.isEmpty(s) || !s.contains("report?cycNo")) {
                    if (!TextUtils.isEmpty(s) && s.contains("/pregnant_master?") && !s.contains("/pregnant_master_more") && !s.contains("/pregnant_master_receive")) {
                        scrollEnabled = false;
                        topBar.setRightSecondButtonVisible(true);
                        topBar.setRightSecondButtonText("更多");
                        topBar.setRightSecondDrawable(R.drawable.top_more_bg, 50, 24);
                        pregnancyMasterView.setVisibility(View.GONE);
                    } else {
                        topBar.setRightSecondButtonVisible(false);
                        pregnancyMasterView.setVisibility(View.GONE);
                    }
                }
                // Report pages get the chart and the four strip images as PNG data URIs, and a
                // missing or empty file becomes an empty string. Newlines are stripped because the
                // data is placed inside single-quoted JavaScript literals, where a raw line break
                // would break the script.
                if (!TextUtils.isEmpty(s) && s.contains("report?cycNo")) {
                    String allDataImage = com.jalnolor.shecare.common.util.MediaFileUtils.getFileBase64(chartImagePath);
                    if (TextUtils.isEmpty(allDataImage)) {
                        allDataImage = "";
                    } else {
                        allDataImage = "data:image/png;base64," + allDataImage.replaceAll("\n", "");
                    }

                    String lh0Image = BitmapUtils.getFileBase64(lhPaperPath1);
                    if (TextUtils.isEmpty(lh0Image)) {
                        lh0Image = "";
                    } else {
                        lh0Image = "data:image/png;base64," + lh0Image.replaceAll("\n", "");
                    }

                    String lh1Image = BitmapUtils.getFileBase64(lhPaperPath2);
                    if (TextUtils.isEmpty(lh1Image)) {
                        lh1Image = "";
                    } else {
                        lh1Image = "data:image/png;base64," + lh1Image.replaceAll("\n", "");
                    }

                    String lh2Image = BitmapUtils.getFileBase64(lhPaperPath3);
                    if (TextUtils.isEmpty(lh2Image)) {
                        lh2Image = "";
                    } else {
                        lh2Image = "data:image/png;base64," + lh2Image.replaceAll("\n", "");
                    }

                    String lh3Image = BitmapUtils.getFileBase64(lhPaperPath4);
                    if (TextUtils.isEmpty(lh3Image)) {
                        lh3Image = "";
                    } else {
                        lh3Image = "data:image/png;base64," + lh3Image.replaceAll("\n", "");
                    }

                    // The page receives allDataChart and a four-item lhPaperDatas array; the value
                    // returned by the script is only logged.
                    webView.evaluateJavascript("javascript:window.onOuterImageReady({'allDataChart':'" + allDataImage + "','lhPaperDatas':['" + lh0Image + "','" + lh1Image + "','" + lh2Image + "','" + lh3Image + "']" + "});", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Logger.d("onReceiveValue:" + s);
                        }
                    });
                }

                // Print-preview pages get all the images in imagePaths as one quoted,
                // comma-separated list, with empty files skipped. Example: three paths where the
                // second file is empty produce
                // "'data:image/png;base64,A','data:image/png;base64,C'".
                if (!TextUtils.isEmpty(s) && s.contains("help/print_preview")) {
                    StringBuffer sb = new StringBuffer();
                    for (String path : imagePaths) {
                        String allDataImage = MediaFileUtils.getFileBase64(path);
                        if (TextUtils.isEmpty(allDataImage)) {
                            continue;
                        } else {
                            allDataImage = "data:image/png;base64," + allDataImage.replaceAll("\n", "");
                        }
                        // 追加到后面
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append("'").append(allDataImage).append("'");
                    }
                    webView.evaluateJavascript("javascript:window.onOuterImageReady({'images':[" + sb + "]});", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Logger.d("onReceiveValue:" + s);
                        }
                    });
                }

                // The study shortcut shows on the nine-cycle page. Its bubble shows until the
                // cycle guide is finished, and the spacer view shows when sharing is on.
                if (!TextUtils.isEmpty(s) && s.contains("pregnant_in_9_cycles?")) {
                    pregnancyStudyView.setVisibility(View.VISIBLE);
                    if (shareEnabled) {
                        pregnancyStudyEmptyView.setVisibility(View.VISIBLE);
                    }
                    if (!AppSessionState.getInstance().isCycleGuideFinish()) {
                        pregnancyStudyBubbleView.setVisibility(View.VISIBLE);
                    }
                } else {
                    pregnancyStudyView.setVisibility(View.GONE);
                }
                // The script adds a play listener that seeks once to progress times duration, then
                // sets progress to 0 so later plays don't seek. Example: 0.5 on a 200 s video
                // seeks to 100 s. The callback then hides the top bar, which is the state that
                // interceptBack undoes on the first back press.
                if (videoProgress > 0 && !TextUtils.isEmpty(url) && url.endsWith(".mp4")) {
                    webView.evaluateJavascript("javascript:var progress= " + videoProgress + ";\n"
                                    + "var video=document.getElementsByTagName('video')[0];\n"
                                    + "video.addEventListener('play',function(){\n"
                                    + "if(progress>0){\n" + "video.currentTime = progress * video.duration;\n"
                                    + "progress = 0\n" + "}\n" + "},false);",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    setFullscreenVideo(false);
                                    topBar.setVisibility(View.GONE);
                                }
                            });
                }

                // VIP 功能页在标题旁显示 VIP 图标
                if (WebUrls.checkVipFeatures(s)) {
                    topBar.getMidTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.personal_menu_vip_icon, 0);
                } else {
                    topBar.getMidTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

            }

            @Override
            public void receivedTitle(String title) {
                // Page titles are used only when no fixed pageTitle was passed. Titles containing
                // ".mp4" become the generic video title, and titles starting with "http" are
                // skipped.
                if (topBar != null && TextUtils.isEmpty(pageTitle) && !TextUtils.isEmpty(title)) {
                    if (title.contains(".mp4")) {
                        topBar.setText(getString(R.string.video_title));
                    } else {
                        if (!title.startsWith("http")) {
                            topBar.setText(title);
                        }
                    }
                }
            }
        });
        videoGoodsStub = findViewById(R.id.video_goods_vs);
        // This check relies on onCreate reading downloadEnabled before initView runs.
        if (downloadEnabled) {
            topBar.setRightButtonVisible(true);
            topBar.setRightDrawable(R.drawable.download_icon, 20, 20);
        }
        // A fixed title is set once here, and receivedTitle leaves it in place.
        if (!TextUtils.isEmpty(pageTitle)) {
            topBar.setText(pageTitle);
        }
    }

    /**
     * Runs before onCreate, when webView is normally still null; the null check passes the context
     * on only if the view already exists.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // 记录上下文，供 webView 使用
        baseContext = newBase;
        super.attachBaseContext(newBase);
        if (webView != null) {
            webView.setPrimaryBaseActivity(baseContext);
        }
    }

    /**
     * Returns the current URL, which after navigation may differ from the one the activity was
     * started with.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Results go to the WebView first. For request codes 1002 and 1003 with RESULT_OK, the result
     * is passed on to this activity's caller and the page reloads. Every result is then given to
     * UMShareAPI for its share callbacks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, intent);
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 1003 || requestCode == 1002) {
                setResult(resultCode);
                webView.reload();
            }
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Unlike the top-bar back button, a press that is not intercepted steps back in web history
     * when it can.
     */
    @Override
    public void onBackPressed() {
        if (!interceptBack()) {
            finishOrGoBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When "open_horizontal" is true, landscape is requested before the content view is set.
        horizontalOrientation = getIntent().getBooleanExtra("open_horizontal", false);
        if (horizontalOrientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        shareTitle = getIntent().getStringExtra("shareTitle");
        shareContent = getIntent().getStringExtra("shareContent");
        shareEnabled = getIntent().getBooleanExtra("open_share", false);
        scrollEnabled = getIntent().getBooleanExtra("open_scroll", true);
        pageTitle = getIntent().getStringExtra("pageTitle");
        downloadEnabled = getIntent().getBooleanExtra("open_download", false);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_webview);

        initView();
        initData();
        // The timer starts after the extras are read, just before the first load.
        startTime = System.currentTimeMillis();
        loadPage();
    }

    /**
     * The WebView is cleared and destroyed, then set to null, so the null checks in the lifecycle
     * methods and onActivityResult skip it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }

        // Reports whole seconds since creation for the message. Because startTime is not reset,
        // each pause sends the total so far. Example: 2.7 s gives 2, which is sent, while under 1
        // s gives 0 and nothing is sent.
        if (!TextUtils.isEmpty(messageId)) {
            long read_time = (System.currentTimeMillis() - startTime) / 1000;
            if (read_time > 0) {
                ServerMessageManager.updateMessageInfoToServer(WebPageActivity.this, messageId, read_time, true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            // Only remote pages that are not videos get the 'refresh_1v1' event and the user
            // status refresh.
            if (!TextUtils.isEmpty(url) && url.startsWith("http") && !url.contains("mp4")) {
                webView.loadUrl("javascript:window.onYCEvent({type:'refresh_1v1',data:{}});");
                // The group check runs when the stored guide preference is 1 or when the URL is
                // the nine-cycle page with signFailed=1. The preference is cleared first, so a
                // stored value of 1 triggers the check only once.
                if (AppSessionState.getInstance().getIntUserPreference("openCSQRCodeWithUnionIdGuide") == 1
                        || !TextUtils.isEmpty(url) && url.startsWith(WebUrls.pregnantIn9CyclesUrl + "?signFailed=1")) {
                    AppSessionState.getInstance().saveUserPreference("openCSQRCodeWithUnionIdGuide", 0);
                    showProgressDialog();
                    UserInfoResolve.checkJoinWxGroup(this, "/app/jpush/web", webView, true);
                }
                refreshUserStatus();
            }
        }
    }

    @Subscribe
    public void onUnLockMsg(AppUnLockEventBus eventBus) {
        // Unlock events of type 3 close the page only while it is showing the unlock page.
        if (eventBus.getType() == 3 && !TextUtils.isEmpty(url) && url.contains("vip/unlock_lh?")) {
            finish();
        }
    }

    /**
     * Compares the session's VIP1 flag before and after the refresh. Only a change from false to
     * true reloads the app config and shows the purchase toast. Errors are only logged.
     */
    public void refreshUserStatus() {
        final boolean oldVip1 = AppSessionState.getInstance().isNewVip1();
        UserInfoResolve.refreshUserStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<AppConfigInfoResp>() {
            @Override
            public void accept(AppConfigInfoResp resp) throws Exception {
                final boolean newVip1 = AppSessionState.getInstance().isNewVip1();
                if (!oldVip1 && newVip1) {
                    UserInfoResolve.handleAppConfig(WebPageActivity.this);
                    ToastUtils2.show(WebPageActivity.this, getString(R.string.vip_buy_success_tips));
                }
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.i("出现异常:" + throwable.getMessage());
            }
        });
    }

    public void resetWebViewScrolledToTop() {
        // The page's document scroll offset comes back as a string. "null" leaves scrolledToTop
        // unchanged, "0" marks the page as at the top, and any other value marks it as scrolled.
        webView.evaluateJavascript("document.documentElement.scrollTop || document.body.scrollTop;", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (TextUtils.equals(value, "null")) {
                    return;
                }
                if (TextUtils.equals(value, "0")) {
                    scrolledToTop =  true;
                } else {
                    scrolledToTop =  false;
                }
            }
        });
    }

    @Subscribe
    public void switchViewEvent(SwitchViewEventBus eventBus) {
        String switchView = eventBus.getSwitchView();

        // Only the "fetal_heart_share" event is handled. The record id comes from the current url,
        // and nothing happens when no local record matches.
        if (TextUtils.equals(switchView, "fetal_heart_share")) {
            String id = WebUrls.getValueByName(url, "id");
            final TxyRecordInfo recordInfo = TxyRecordHelper.findTxyRecord(this, id);
            if (recordInfo != null) {
                String txtContent = recordInfo.getMemo();
                new TextShareDialog(this).builder(txtContent).initEvent(new TextShareDialog.OperateListener() {
                    @Override
                    public void clickLeftButton() {
                        Logger.d("取消分享胎心记录");
                    }

                    @Override
                    public void clickRightButton(String newShareContent) {
                        Logger.d("分享胎心记录");
                        // The edited memo is saved with the synced flag cleared before sharing
                        // begins.
                        recordInfo.setIsSynced(0);
                        recordInfo.setMemo(newShareContent);
                        TxyRecordHelper.saveTxyRecordInfo(recordInfo);
                        // The share URL is the current url with "&from=share" appended and the
                        // user's auth token set as a parameter.
                        String shareUrl = WebUrls.setValueByName(url + "&from=share", "authToken", AppSessionState.getInstance().getRealAuthToken());
                        int weekIndex = PregnancyWeekUtils.getPregnancyWeek(recordInfo.getDays());
                        // week 迭代是从0开始
                        weekIndex = weekIndex > 39 ? 39 : weekIndex;
                        // Weeks above 39 are clamped, and the image number is one more than the
                        // index, so weeks 0 to 39 map to images 1 to 40. Example: week 42 becomes
                        // 39 and loads image 40.
                        final String weekUrl = String.format(WebUrls.homePregnantWeekImageUrl, (weekIndex + 1) + "");
                        // The poster is built on the IO scheduler, where the blocking Glide get is
                        // allowed, and it is shared on the main thread.
                        Observable.create(new ObservableOnSubscribe<Bitmap>() {
                            @Override
                            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                                // 分享图获取
                                Bitmap merge = BitmapFactory.decodeResource(getResources(), com.jalnolor.shecare.base.R.drawable.home_pic_pregnant_week_bg);
                                // 占中间6分7宽度
                                int size = (int) (merge.getWidth() * 6f / 7f);
                                // Example: a 700 px wide background gives a 600 px square week
                                // image. If loading fails, the error is printed and the background
                                // is shared on its own.
                                Bitmap weekPic = null;
                                try {
                                    weekPic = Glide.with(WebPageActivity.this).asBitmap().load(weekUrl).submit(size, size).get();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (weekPic != null) {
                                    merge = BitmapUtils.mergeCenterBitmap(merge, weekPic);
                                }
                                // Nothing is emitted when decoding yields null, and then no share
                                // happens.
                                if (merge != null) {
                                    emitter.onNext(merge);
                                }
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Bitmap>() {
                            @Override
                            public void accept(Bitmap bitmap) throws Exception {
                                dismissProgressDialog();
                                ShareHelper.share(WebPageActivity.this, newShareContent, getString(R.string.shacare_share_title), shareUrl, bitmap);
                            }
                        }, new RxConsumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A failure only hides the progress dialog and logs the message.
                                dismissProgressDialog();
                                Logger.i("分享海报图片:" + throwable.getMessage());
                            }
                        });
                    }
                }).show();
            }
        }
    }
}
