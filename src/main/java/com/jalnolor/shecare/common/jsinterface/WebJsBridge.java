/*
 * Exposes native app actions to pages loaded in a WebView, as methods that page scripts call by
 * name. Each call arrives with a JSON string or a plain value. Calls that touch views or windows
 * are posted to the UI thread. Most calls then hand the work to routing, sharing, session or
 * record helpers, or change the hosting activity and the WebView directly. The bridge is built for
 * either an activity or a fragment host, and the private progress-dialog helpers send to whichever
 * one was supplied. Account data is returned only after checking that the current page's URL is on
 * an allowed host.
 */
package com.jalnolor.shecare.common.jsinterface;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.PregCheckHelper;
import com.jalnolor.shecare.base.eventbus.BackTypeEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ShopUtil;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.ExchangeCodeDialog;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.BaseMessageModel;
import com.jalnolor.shecare.http.model.KnowledgeContent;
import com.jalnolor.shecare.http.model.ShopModelParams;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.personal.WebPageActivity;
import com.jalnolor.shecare.server.CoachHelper;
import com.jalnolor.shecare.server.CycleReportHelper;
import com.jalnolor.shecare.server.PushRegisterUtil;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.ShareHelper;
import com.jalnolor.shecare.utils.WebUrls;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.FutureTask;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import hardware.PregCheckInfo;
import date.DateUtils2;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import reactive.RxConsumer;

/**
 * 描述:JS接口
 */
public class WebJsBridge {
    /**
     * WebView that pages call from; it is reloaded, navigated back, or has its URL read by several
     * calls, so it must be the view this bridge is registered on.
     */
    private WebView webView;
    /**
     * Window used for every UI action; set in both constructors, so methods use it without a null
     * check regardless of host type.
     */
    private Activity activity;
    /**
     * Set only by the activity constructor; when non-null it takes priority over baseFragment for
     * dialogs, sharing and cycle reports.
     */
    private BaseActivity baseActivity;
    /**
     * Set only by the fragment constructor; left null when the bridge is built for an activity.
     */
    private BaseFragment baseFragment;

    public WebJsBridge(BaseActivity baseActivity, WebView webView) {
        this.baseActivity = baseActivity;
        this.activity = baseActivity;
        this.webView = webView;
    }

    public WebJsBridge(BaseFragment baseFragment, WebView webView) {
        this.baseFragment = baseFragment;
        // The activity is captured once here, so the fragment must already be attached when the
        // bridge is created, or every later UI call would use a null activity.
        this.activity = baseFragment.getActivity();
        this.webView = webView;
    }

    private void hideProgressDialog() {
        // Sends to whichever host was given; with neither set, nothing happens, so callers may
        // hide unconditionally.
        if (baseActivity != null) {
            baseActivity.dismissProgressDialog();
        } else if (baseFragment != null) {
            baseFragment.dismissProgressDialog();
        }
    }

    private void showProgressDialog() {
        if (baseActivity != null) {
            baseActivity.showProgressDialog();
        } else if (baseFragment != null) {
            baseFragment.showProgressDialog();
        }
    }

    /**
     * 返回到首页
     */
    @JavascriptInterface
    public void backPressed() {
        Logger.i("返回按键回到首页");
        // Bridge methods run on a WebView worker thread, so finishing the window is posted to the
        // UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity instanceof WebPageActivity) {
                    ((WebPageActivity) activity).supportFinishAfterTransition();
                } else {
                    activity.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public void backPressed(final String outsideUrl) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity instanceof WebPageActivity) {
                    ((WebPageActivity) activity).supportFinishAfterTransition();
                } else {
                    // The window is closed before the payload is parsed, so a malformed payload
                    // still closes the page; only the event is lost.
                    activity.finish();
                }
                try {
                    // Expects an object such as {"exampleType":2}; the int is sent to EventBus
                    // subscribers as a BackTypeEventBus, and a missing or non-int key is caught
                    // below.
                    JSONObject paramObj = new JSONObject(outsideUrl);
                    int currtTrialNo = paramObj.getInt("exampleType");
                    BackTypeEventBus event = new BackTypeEventBus();
                    event.setExampleType(currtTrialNo);
                    EventBus.getDefault().post(event);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 打开外链
     */
    @JavascriptInterface
    public void openOutsideUrl(final String outsideUrl) {
        try {
            // Runs on the bridge thread with the application context, so it does not depend on the
            // window still being alive; any failure is only logged.
            ShopUtil.handleShop(App.getInstance(), outsideUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 打印base64格式的pdf
     */
    @JavascriptInterface
    public void printPDF(final String useData) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject paramObj = new JSONObject(useData);
                    String fileName = paramObj.getString("title");
                    String base64Str = paramObj.getString("base64Pdf");
                    Context context = null;
                    // When the view is a ProgressWebView, its primary base activity is preferred
                    // as the print context, and this falls back to the bridge's activity when that
                    // is null.
                    if (webView instanceof ProgressWebView) {
                        context = ((ProgressWebView) webView).getPrimaryBaseActivity();
                    }
                    ShareHelper.printFileData(context != null ? context : activity, fileName, base64Str);
                    // The Handler is created inside the UI-thread runnable, so it binds to the
                    // main looper. The one-second delay lets the system print UI come up before
                    // the follow-up dialog is built.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialogBuilder(activity).builder().setMsg(activity.getString(R.string.print_tips)).setNegativeButton(activity.getString(R.string.re_print), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).setPositiveButton(activity.getString(R.string.finish_print), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Choosing the finish option closes the page that asked for
                                    // the print.
                                    activity.finish();
                                }
                            }).show();
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a missing "title" or "base64Pdf" key, ends here and
                    // is reported as printing not supported.
                    ToastUtils2.show(activity, "您的手机不支持打印");
                }
            }
        });
    }


    /**
     * 保存图片到本地
     */
    @JavascriptInterface
    public void saveImage(final String useData) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject paramObj = new JSONObject(useData);
                    String fileName = paramObj.getString("title");
                    String base64 = paramObj.getString("src");
                    // The "src" value is handed to MediaFileUtils as is; a missing "title" or
                    // "src" key throws before this call and shows the save-failed toast.
                    MediaFileUtils.downloadImageFile(activity, base64);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils2.show(activity, activity.getString(R.string.save_fail));
                }
            }
        });

    }


    /**
     * 保存base64格式的pdf到本地
     */
    @JavascriptInterface
    public void savePDF(final String useData) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject paramObj = new JSONObject(useData);
                    String fileName = paramObj.getString("title");
                    String base64Str = paramObj.getString("base64Pdf");
                    // Sharing needs the host component, so the activity host is used first and the
                    // fragment host otherwise.
                    if (baseActivity != null) {
                        ShareHelper.shareFileData(baseActivity, fileName, base64Str);
                    } else if (baseFragment != null) {
                        ShareHelper.shareFileData(baseFragment, fileName, base64Str);
                    }
                } catch (Exception e) {
                    // The progress dialog is dismissed on failure because the share path may
                    // already have shown it.
                    hideProgressDialog();
                    e.printStackTrace();
                    ToastUtils2.show(activity, activity.getString(R.string.save_cycle_report_fail));
                }
            }
        });
    }

    /**
     * H5传值给app，让app主动请求数据库获取用户信息
     */
    @JavascriptInterface
    public String getAccountForH5() {
        Logger.i("h5向app发起请求用户信息");
        // A page from another host gets no account data.
        if (!isOwnPage()) {
            // Returning null gives the page a JS null instead of a JSON string.
            return null;
        }
        ShopModelParams shopModelParams = new ShopModelParams();
        Gson gson = new Gson();
        shopModelParams.setUserId(AppSessionState.getInstance().getUserId());
        shopModelParams.setOSType("android");
        shopModelParams.setEmailOrPhone(AppSessionState.getInstance().getUserName());
        shopModelParams.setServiceID(AppSessionState.getInstance().getServiceId());
        shopModelParams.setWechatUnionId(AppSessionState.getInstance().getWeChatUnionId());
        shopModelParams.setNickName(AppSessionState.getInstance().getNickName());
        // The push id is MD5 applied twice to the user name joined with a fixed suffix, so the
        // same account always gets the same id.
        shopModelParams.setPushId(PushRegisterUtil.MD5(PushRegisterUtil.MD5(AppSessionState.getInstance().getUserName() + "examplecorp_push")));
        shopModelParams.setAuthToken(AppSessionState.getInstance().getRealAuthToken());
        shopModelParams.setStatus(AppSessionState.getInstance().getStatus());
        // Boolean session flags are sent as 1 or 0 so the page receives plain numbers.
        shopModelParams.setVipStatus(AppSessionState.getInstance().isNewVip1() ? 1 : 0);
        shopModelParams.setHcgReadFlag(AppSessionState.getInstance().getHcgReadFlag());
        shopModelParams.setInstallWx(ShopUtil.isWeiXinAppExist(activity) ? 1 : 0);
        String content = gson.toJson(shopModelParams, ShopModelParams.class);
        Logger.i("用户信息已返回给h5");
        return content;
    }

    /**
     * Whether the page shown is on one of the app's own hosts. The bridge is called on its own
     * thread, so the web view is read on the main thread.
     */
    private boolean isOwnPage() {
        if (webView == null) {
            return false;
        }
        // getUrl must run on the UI thread. Wrapping it in a FutureTask lets the bridge thread
        // post it with runOnUiThread and then block in get() until the main thread has read the
        // URL.
        FutureTask<String> pageUrl = new FutureTask<>(webView::getUrl);
        // If this is already on the UI thread, runOnUiThread runs the task at once, so the get()
        // below does not wait forever.
        activity.runOnUiThread(pageUrl);
        try {
            return ProgressWebView.isOwnHost(pageUrl.get());
        } catch (Exception e) {
            // Interruption or a failure inside getUrl counts as not the app's own page, so account
            // data is withheld.
            return false;
        }
    }

    @JavascriptInterface
    public String getWebData(String key) {
        // Reads a value that pages stored earlier through postSaveWebData under the same key.
        return AppSessionState.getInstance().getWebPreference(key);
    }

    @JavascriptInterface
    public void postSaveWebData(String useData) {
        // Payloads longer than 131072 characters (128 × 1024) are dropped before parsing, and so
        // are null payloads.
        if (useData == null || useData.length() > 131072) {
            return;
        }
        try {
            JSONObject json = new JSONObject(useData);
            // Both "key" and "value" are required; if either is missing, JSONException is thrown
            // and nothing is saved.
            AppSessionState.getInstance().saveWebPreference(json.getString("key"), json.getString("value"));
        } catch (JSONException exception) {
            Logger.e("Invalid web preference payload");
        }
    }

    /**
     * H5打开优孕师
     */
    @JavascriptInterface
    public void callPregnancyMaster(final String useData) {
        Logger.i("H5打开优孕师");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                String source = null;
                String event = null;
                // Both fields are optional; an empty payload, invalid JSON or absent keys leave
                // them null.
                if (!TextUtils.isEmpty(useData)) {
                    try {
                        JSONObject json = new JSONObject(useData);
                        if (json.has("source")) {
                            source = json.getString("source");
                        }
                        if (json.has("event")) {
                            event = json.getString("event");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 未传来源时取页面url中的参数s
                if (TextUtils.isEmpty(source)) {
                    // Example: with no source in the payload and a page URL ending in "?s=home",
                    // the source becomes "home". This read is safe only because it already runs on
                    // the UI thread.
                    source = WebUrls.getValueByName(webView.getUrl(), "s");
                }
                UserInfoResolve.openPregnancyMaster(activity, source, event);
            }
        });
    }

    /**
     * 打开备孕教练
     */
    @JavascriptInterface
    public void coachPregnancy() {
        Logger.i("H5打开备孕教练");
        // The no-argument form lets pages call coachPregnancy() without a value; the JS bridge
        // picks the overload by argument count.
        coachPregnancy(null);
    }

    /**
     * 打开备孕教练
     */
    @JavascriptInterface
    public void coachPregnancy(String source) {
        // Both overloads reach the same coach check.
        CoachHelper.getInstance(activity).checkCoach();
    }

    /**
     * 根据H5指定的页面进行跳转
     */
    @JavascriptInterface
    public void postSwitchToView(final String useData) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The payload is mapped to a JPushContextBean; its switchToView value picks one of
                // the branches below, and any other value goes to the generic push handler at the
                // end.
                JPushContextBean jPushContextBean = new Gson().fromJson(useData, JPushContextBean.class);
                String vipView = jPushContextBean.getSwitchToView();
                if ("lh_empty_play_video".equals(vipView)) {
                    // Opens the bean's URL in the push web page with sharing turned off.
                    RouteNavigator.go("/app/jpush/web", "url", jPushContextBean.getUrl(), "open_share", false);
                } else if ("take_photo".equals(vipView)) {
                    int paperType;
                    if (activity.getIntent() == null) {
                        // Paper type defaults to 1 when the launching intent is missing or has no
                        // "paperType" extra.
                        paperType = 1;
                    } else {
                        paperType = activity.getIntent().getIntExtra("paperType", 1);
                    }
                    // Starts the paper screen with request code 100, then closes this page so the
                    // camera flow replaces it.
                    RouteNavigator.go(activity, "/app/auto/smart/paper", "paperType", paperType, 100);
                    activity.finish();
                } else if (TextUtils.equals(vipView, "take_photo_card")) {
                    int paperType = activity.getIntent() != null ? activity.getIntent().getIntExtra("paperType", 1) : 1;
                    // Same as take_photo but also sets paperTabMode to true.
                    RouteNavigator.go(activity, "/app/auto/smart/paper", "paperType", paperType, "paperTabMode", true, 100);
                    activity.finish();
                } else if (TextUtils.equals(vipView, "vipCoach")) {
                    coachPregnancy("vip");
                } else if (TextUtils.equals(vipView, "pregnant_in_9_cycles")) {
                    // MainActivity shows its gift view in place, so no config request is made.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).showPackGiftView(false, null);
                        return;
                    }
                    // Otherwise the "pregnant_in_9_cycles_config" entry is fetched and handled on
                    // the main thread, since the result opens screens.
                    UserInfoResolve.configJsonObservable(new String[]{"pregnant_in_9_cycles_config"})
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new RxConsumer<HashMap<String, AppConfigResp.JsonData>>() {
                                @Override
                                public void accept(HashMap<String, AppConfigResp.JsonData> jsonDataHashMap) throws Exception {
                                    AppConfigResp.JsonData defaultJsonData = jsonDataHashMap.get("pregnant_in_9_cycles_config");
                                    // Nothing opens unless the config exists and its enable value
                                    // is exactly 1.
                                    if (defaultJsonData != null && defaultJsonData.getEnable() == 1) {
                                        // The first branch is taken when the tenMonths URL
                                        // contains the october_schedule_gift path, or either
                                        // ten-cycles status equals 1.
                                        if ((!TextUtils.isEmpty(defaultJsonData.getTenMonths()) && defaultJsonData.getTenMonths().contains("activity/october_schedule_gift")) || AppSessionState.getInstance().getPregnantIn10CyclesBabyStatus() == 1
                                                || AppSessionState.getInstance().getPregnantIn10CyclesBabyPreferentialStatus() == 1) {
                                            // Navigation in this branch needs one of the two
                                            // statuses to be non-zero. Example: tenMonths contains
                                            // the gift path and both statuses are 0, so the first
                                            // check passes, this check fails, and nothing opens.
                                            if (AppSessionState.getInstance().getPregnantIn10CyclesBabyStatus() != 0
                                                    || AppSessionState.getInstance().getPregnantIn10CyclesBabyPreferentialStatus() != 0) {// 签约状态
                                                if (!TextUtils.isEmpty(defaultJsonData.getSigned())) {
                                                    RouteNavigator.go("/app/jpush/web", "url", defaultJsonData.getSigned());
                                                } else {
                                                    // With no signed URL, the whole config entry is
                                                    // serialized with fastjson and handled as a push
                                                    // action.
                                                    JpushActionHandler.handleJpushContextBean(activity, com.alibaba.fastjson.JSON.toJSONString(defaultJsonData));
                                                }
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(defaultJsonData.getTenMonths())) {
                                                String tenMonths = defaultJsonData.getTenMonths();
                                                if (AppSessionState.getInstance().getPregnantIn9CyclesRedDotPM() == 1) {
                                                    // Example: when the red-dot flag equals 1, tenMonths
                                                    // gets the query parameter redDotPM=1 before it is
                                                    // opened.
                                                    tenMonths = WebUrls.setValueByName(tenMonths, "redDotPM", "1");
                                                }
                                                RouteNavigator.go("/app/jpush/web", "url", tenMonths);
                                            } else {
                                                JpushActionHandler.handleJpushContextBean(activity, com.alibaba.fastjson.JSON.toJSONString(defaultJsonData));
                                            }
                                        }
                                    }
                                }
                            });
                } else {
                    // Unknown views pass the raw payload, not the parsed bean, to the generic push
                    // handler.
                    JpushActionHandler.handleJpushContextBean(activity, useData);
                }
            }
        });
    }

    /**
     * 打开小程序指定路径
     */
    @JavascriptInterface
    public void openCSQRCode(final String useData) {
        UserInfoResolve.openMiniProgramPathParam(activity, useData);
    }

    /**
     * 通过unionId打开小程序指定路径
     */
    @JavascriptInterface
    public void openCSQRCodeWithUnionId(final String useData) {
        String userUnionId = "";
        String mpId = "";
        try {
            // The "path" value goes into userUnionId and "mpId" into mpId. Missing keys or invalid
            // JSON leave both as empty strings, and the handler is still called.
            JSONObject json = new JSONObject(useData);
            if (json.has("path")) {
                userUnionId = json.getString("path");
            }
            if (json.has("mpId")) {
                mpId = json.getString("mpId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JpushActionHandler.handleUnionIdOpenMiniProgram(activity, userUnionId, mpId);
    }


    @JavascriptInterface
    public void analysisReport(final String useData) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // cycNo defaults to 0 when the payload cannot be parsed or lacks the key.
                int cycleNum = 0;
                try {
                    JSONObject jsonObject = new JSONObject(useData);
                    cycleNum = jsonObject.getInt("cycNo");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (baseActivity != null) {
                    CycleReportHelper.analysisCycleReport(baseActivity, cycleNum);
                } else if (activity instanceof BaseActivity) {
                    CycleReportHelper.analysisCycleReport((BaseActivity) activity, cycleNum);
                }
            }
        });
    }

    @JavascriptInterface
    public void vipPaySuccess(String paymentMethod) {
    }

    /**
     * 完成产检，选择检查时间
     */
    @JavascriptInterface
    public void finishPregCheck(final String useData) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject json = new JSONObject(useData);
                    String recordId = json.getString("id");
                    // Loads the stored record by the payload's "id"; if none is found, no picker
                    // is shown.
                    final PregCheckInfo PregCheckInfo = PregCheckHelper.getPregCheckInfoData(activity, recordId);
                    if (PregCheckInfo != null) {
                        String checkTime = PregCheckInfo.getCheckTime();
                        if (TextUtils.isEmpty(checkTime)) {
                            // A record with no check time opens the picker on today's date.
                            checkTime = DateUtils2.getDate();
                        }
                        Calendar selectCal = Calendar.getInstance();
                        // getStringToDate gives seconds, so it is multiplied by 1000 to get the
                        // milliseconds Date expects.
                        selectCal.setTime(new Date(DateUtils2.getStringToDate(checkTime) * 1000L));
                        // 时间选择器
                        OnTimeSelectListener listener = new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                // The picked date is turned back into seconds for the formatting
                                // helpers. preTime gets the date, and preTimeRead gets the date
                                // plus its weekday.
                                String dateStr = DateUtils2.getDateTimeStr2bitYMD(date.getTime() / 1000);
                                // Choosing a date marks the check as finished before saving.
                                PregCheckInfo.setFinished(1);
                                PregCheckInfo.setPreTime(dateStr);
                                PregCheckInfo.setPreTimeRead(dateStr + " " + DateUtils2.getDateWeek(date.getTime() / 1000));
                                showProgressDialog();
                                PregCheckHelper.savePregCheck(PregCheckInfo, new PregCheckHelper.PregCheckCallback() {
                                    @Override
                                    public void success() {
                                        hideProgressDialog();
                                        // RESULT_OK tells the caller the record changed, and the
                                        // reload shows the saved state in the page.
                                        activity.setResult(Activity.RESULT_OK);
                                        webView.reload();
                                    }

                                    @Override
                                    public void fail() {
                                        hideProgressDialog();
                                    }
                                });
                            }
                        };
                        TimePickerBuilder builder = new TimePickerBuilder(activity, listener)
                                .setTitleText(PregCheckInfo.getTitle() + "，" + activity.getString(R.string.select_check_time_title))
                                .setTitleSize(14)
                                .setDate(selectCal)
                                .setType(new boolean[]{true, true, true, false, false, false})
                                .setCancelColor(activity.getResources().getColor(R.color.color_888888))
                                .setSubmitColor(activity.getResources().getColor(R.color.pickerview_submit_text_color));
                        builder.build().show();
                    }
                } catch (Exception e) {
                    // Invalid JSON, a missing "id" or a bad stored date all end here, and no
                    // picker is shown.
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void openPregCheckDetail(final String useData) {
        try {
            JSONObject json = new JSONObject(useData);
            String recordId = json.getString("id");
            PregCheckInfo PregCheckInfo = PregCheckHelper.getPregCheckInfoData(activity, recordId);
            if (PregCheckInfo != null) {
                // Opens the detail screen for the stored record with request code 1002; unlike the
                // picker, this runs from the bridge thread.
                RouteNavigator.go(activity, "/app/record/preg_check_detail", "bean", PregCheckInfo, 1002);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openPregCheckReport(final String useData) {
        try {
            JSONObject json = new JSONObject(useData);
            String recordId = json.getString("id");
            PregCheckInfo PregCheckInfo = PregCheckHelper.getPregCheckInfoData(activity, recordId);
            if (PregCheckInfo != null) {
                // Same as the detail call, but opens the report screen with request code 1003.
                RouteNavigator.go(activity, "/app/record/preg_check_report", "bean", PregCheckInfo, 1003);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void search(String json) {
        Logger.i("用户搜索内容为:" + json);
        // Gson returns null for an empty or null string, which the check below guards against.
        KnowledgeContent content = new Gson().fromJson(json, KnowledgeContent.class);
        if (content != null) {
            ReminderManager.getInstance(activity).searchKnowledgeContent(content.getKeyword());
        }
    }

    @JavascriptInterface
    public void networkError() {
        Logger.i("网络异常");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (webView != null) {
                    // While online, the error page is left by going back in history.
                    if (NetworkUtils.hasInternet()) {
                        webView.goBack();
                    } else {
                        String url = webView.getUrl();
                        // When offline and the page is already a file URL, such as the bundled
                        // no-network page, it reloads itself instead of loading the error page
                        // again.
                        if (!TextUtils.isEmpty(url) && url.startsWith("file")) {
                            webView.loadUrl("javascript:location.reload();");
                        } else {
                            // Any other page is replaced by the bundled offline page, passing
                            // language and error code as query parameters.
                            webView.loadUrl("file:///android_asset/network/no_network.html?lan=cn&err=network_error");
                        }
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void openVipScan(final String useData) {
        RouteNavigator.go("/app/vip/scan_vip_code");
    }

    @JavascriptInterface
    public void openVipDetail(final String useData) {
        // Opens the VIP detail page built from an empty argument.
        RouteNavigator.openWeb(WebUrls.getVipDetail(""));
    }

    /**
     * 音频课程兑换
     */
    @JavascriptInterface
    public void postAudioCourseExchange(final String useData) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ExchangeCodeDialog(activity).initEvent(new ExchangeCodeDialog.ExchangeCodeListener() {
                    @Override
                    public void clickLeftButton() {
                    }

                    @Override
                    public void clickRightButton(String trim) {
                        UserInfoResolve.pregnantGuideCourseExchange(trim)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<BaseMessageModel>() {
                                    @Override
                                    public void onComplete() {
                                        hideProgressDialog();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Logger.i("出现异常:" + e.getMessage());
                                        hideProgressDialog();
                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        // The progress dialog is shown when the request is
                                        // subscribed and hidden on completion or error, so it
                                        // never stays open after the request ends.
                                        showProgressDialog();
                                    }

                                    @Override
                                    public void onNext(BaseMessageModel respBean) {
                                        // A successful exchange closes the page; onComplete then
                                        // hides the dialog.
                                        activity.finish();
                                    }
                                });
                    }
                }).builder().show();
            }
        });
    }

    /**
     * 预览图片
     */
    @JavascriptInterface
    public void imagePreview(final String imageUrl) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject paramObj = new JSONObject(imageUrl);
                    String url = paramObj.getString("imgUrl");
                    // base64图片先写入本地文件再预览
                    if (!TextUtils.isEmpty(url) && url.startsWith("data:image/")) {
                        // The file name is fixed, so each inline preview overwrites the previous
                        // one; the existing file is deleted before decoding.
                        File tempFile = MediaFileUtils.getImagePath(activity, "h5_preview_img.jpg");
                        String tempImage = tempFile.getAbsolutePath();
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        // Only the text after the first comma is decoded. For
                        // "data:image/png;base64,<payload>", that is <payload>.
                        MediaFileUtils.decoderBase64File(url.substring(url.indexOf(',') + 1), tempImage);
                        url = "file:" + tempImage;
                    }
                    // Remote or file URLs are passed through as is, with an empty title.
                    RouteNavigator.go("/app/image/preview", "title", "", "uri", url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
