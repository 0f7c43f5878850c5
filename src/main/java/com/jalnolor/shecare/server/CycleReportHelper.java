/*
 * Builds shareable report images for a cycle and for the early-temperature test, and asks the
 * server to create a cycle report. analysisCycleReport looks up the cycle with findCycleBean,
 * which reads the current user's stored cycle data through DbProvider. It then renders five chart
 * images in parallel on io threads and gathers the results into one ordered list. Back on the main
 * thread it posts "addCycleReport", and on success it opens the report web page with that list.
 * The two export methods each inflate a layout, fill it from a TestTempReportResp.Data, size it to
 * the screen width, draw it to a bitmap and save it as a JPEG whose path they emit; they block on
 * Glide submit().get(), so they have to run on whatever background scheduler the caller subscribes
 * them on.
 */
package com.jalnolor.shecare.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.CycleData.CyclesBean;
import com.jalnolor.shecare.common.baseview.CircleProgressBar;
import com.jalnolor.shecare.common.baseview.ResizableImageView;
import com.jalnolor.shecare.common.util.ImageCacheUtil;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.QRCodeUtils;
import com.jalnolor.shecare.curve.StandBbtChartPrint;
import com.jalnolor.shecare.curve.StandChartPrint;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.TestTempReportResp;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.ShareBitmapUtils;
import com.jalnolor.shecare.utils.WebUrls;

import app.db.RecordDao2;
import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function5;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CycleReportHelper {

    /**
     * 导出生成要分析的图片
     *
     * @param cycleNumber
     */
    public static void analysisCycleReport(final BaseActivity activity, final int cycleNumber) {
        // findCycleBean returns null when no stored cycle has this number; that case goes straight
        // to the failure toast in the else branch, and no progress dialog is shown.
        final CyclesBean cyclesBean = findCycleBean(activity, cycleNumber);
        if (cyclesBean != null) {
            // From here on, every path dismisses this dialog: success, non-200, network failure
            // and the zip error consumer.
            activity.showProgressDialog(activity.getString(R.string.cycle_report_loading));
            // A confirmed period start counts only when it is greater than 0; otherwise the
            // forecast start is used. For example, confirm 0 and forecast F gives F, while confirm
            // C greater than 0 gives C.
            long startTime = cyclesBean.getMenstruationStartConfirm() > 0 ? cyclesBean.getMenstruationStartConfirm() : cyclesBean.getMenstruationStartForecast();
            long endTime = cyclesBean.getCycleEnd();
            final String start = DateUtils2.getSimpleDate(startTime);
            final String end = DateUtils2.getSimpleDate(endTime);
            Logger.i("标准图表 start:" + start + " end:" + end);
            // The cycle is wrapped in a fresh CycleData so that the standard chart receives only
            // this one cycle, not the user's whole history.
            List<CyclesBean> cyclesBeans = new ArrayList<CyclesBean>();
            cyclesBeans.add(cyclesBean);
            CycleData cycleData = new CycleData();
            cycleData.setCycles(cyclesBeans);
            // zip waits for one item from each of the five sources, each subscribed on io so they
            // render at the same time; an error from any of them skips the server call and reaches
            // the error consumer instead. The three paper charts differ only in their type
            // argument, 0, 1 and 2.
            Observable.zip(
                    new StandChartPrint().drawChartObservable(activity, start, end, cycleData, AppSessionState.getInstance().
                            isNewUser()).subscribeOn(Schedulers.io()),
                    new StandBbtChartPrint().drawChart(activity, start, end).subscribeOn(Schedulers.io()),
                    ShareBitmapUtils.drawPaperListChart(activity, cyclesBean, 0).subscribeOn(Schedulers.io()),
                    ShareBitmapUtils.drawPaperListChart(activity, cyclesBean, 1).subscribeOn(Schedulers.io()),
                    ShareBitmapUtils.drawPaperListChart(activity, cyclesBean, 2).subscribeOn(Schedulers.io()),
                    new Function5<String, String, String, String, String, ArrayList<String>>() {
                        @Override
                        public ArrayList<String> apply(String all, String bbt, String paper1, String paper2, String paper3) throws Exception {
                            // Positions in the list are fixed: 0 all-data chart, 1 BBT chart, 2
                            // paper type 0, 3 an empty string, 4 paper type 1, 5 paper type 2. The
                            // list is passed unchanged to the web route, so reordering it changes
                            // what the page receives.
                            ArrayList<String> arrayList = new ArrayList<>();
                            arrayList.add(all);
                            arrayList.add(bbt);
                            arrayList.add(paper1);
                            arrayList.add("");
                            arrayList.add(paper2);
                            arrayList.add(paper3);
                            return arrayList;
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Consumer<ArrayList<String>>() {
                        @Override
                        public void accept(final ArrayList<String> arrayList) throws Exception {
                            // The same token is sent both as a header and as a form parameter.
                            String authToken = AppSessionState.getInstance().getRealAuthToken();

                            Map<String, String> headers = new HashMap<>();
                            headers.put("authToken", authToken);

                            Map<String, String> params = new HashMap<>();
                            params.put("authToken", authToken);
                            params.put("cycleNumber", "" + cycleNumber);
                            params.put("allDataChartUrl", "");
                            params.put("bbtDataChartUrl", "");
                            params.put("lhPaperDataUrl", "");
                            // This runs only after all five renders have produced results;
                            // arrayList is captured here so the success handler can forward it.
                            DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "addCycleReport", headers, params, new BaseCallback<BaseModel>() {

                                @Override
                                protected void on200Resp(BaseModel baseResp) {
                                    activity.dismissProgressDialog();
                                    ToastUtils2.show(activity, activity.getString(R.string.cycle_report_success));
                                    // Opens the web route for this cycle's report detail and
                                    // passes the rendered results under the key "arrayList".
                                    RouteNavigator.go("/app/jpush/web", "url", WebUrls.getCycleReportDetail(cycleNumber), "arrayList", arrayList);
                                }

                                @Override
                                protected void onNon200Resp(BaseModel baseResp) {
                                    // The server answered but with a non-200 code; the code is
                                    // logged before the failure toast.
                                    Logger.i("生成周期智能报告失败: " + baseResp.getCode());
                                    activity.dismissProgressDialog();
                                    ToastUtils2.show(activity, activity.getString(R.string.cycle_report_fail));
                                }

                                @Override
                                protected void onFailure(Throwable t) {
                                    Logger.i("生成周期智能报告失败：" + t.getMessage());
                                    activity.dismissProgressDialog();
                                    ToastUtils2.show(activity, activity.getString(R.string.cycle_report_fail));
                                }
                            });
                        }
                    }, new Consumer<Throwable>() {
                        // Reached when any chart render or the combining function throws; no
                        // request was sent, so only the dialog and the toast need handling.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            ToastUtils2.show(activity, activity.getString(R.string.cycle_report_fail));
                            activity.dismissProgressDialog();
                        }
                    });
        } else {
            ToastUtils2.show(activity, activity.getString(R.string.cycle_report_fail));
        }
    }

    /**
     * 导出早测报告进度图
     */
    public static Observable<String> exportTestTempClockProgressView(final Context context, final TestTempReportResp.Data data, final String avatar) {
        // Emits a single file path when subscribed; all rendering and file writing happens on the
        // subscribing thread.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                View view = ShareBitmapUtils.loadView(context, R.layout.test_temp_clock_report_progress_layout);
                ImageView userAvatarIV = view.findViewById(R.id.test_temp_clock_user_avatar);
                TextView userNameTV = view.findViewById(R.id.test_temp_clock_user_name);
                TextView userTitleTV = view.findViewById(R.id.test_temp_clock_progress_title);
                TextView userTimeTV = view.findViewById(R.id.test_temp_clock_progress_time);
                CircleProgressBar userProgressBar = view.findViewById(R.id.test_temp_clock_progress_view);
                TextView userProgressValueTV = view.findViewById(R.id.test_temp_clock_progress_value);
                ImageView userReportQrIV = view.findViewById(R.id.test_temp_clock_progress_report_qr);
                ImageView progressChartQrIV = view.findViewById(R.id.test_temp_clock_progress_chart_qr);
                ResizableImageView chartIV = view.findViewById(R.id.test_temp_clock_chart_iv);
                TextView tipsTV = view.findViewById(R.id.test_temp_clock_tips_tv);//每日提示
                String[] detail = context.getResources().getStringArray(R.array.test_temp_clock_tips);
                // The daily tip rotates by day: the number of days from the report start to today
                // is clamped at 0 when the start is in the future, then taken modulo the tip
                // count. For example, with 12 tips and 25 days, index 1 is shown.
                tipsTV.setText(detail[Math.max(0, DateUtils2.getDayInterval(data.getStartTime(), DateUtils2.getSimpleDate())) % detail.length]);
                // When a non-empty URL is given, the image is fetched synchronously with both
                // memory and disk caching turned off, and set on the chart image view.
                if (!TextUtils.isEmpty(avatar)) {
                    chartIV.setImageBitmap(Glide.with(context).asBitmap().skipMemoryCache(true).
                            diskCacheStrategy(DiskCacheStrategy.NONE).load(avatar).submit().get());
                }

                // 用户头像
                Bitmap bitmap = null;
                // A locally cached avatar file, named after the lower-cased user name, is
                // preferred. Any exception here, such as a missing user name, is logged and leaves
                // bitmap null.
                try {
                    String headImgFileName = AppSessionState.getInstance().getUserName().toLowerCase() + "_avatar.jpg";
                    String headImgFile = ImageCacheUtil.getExternalCacheDir() + headImgFileName;
                    File hfile = new File(headImgFile);
                    if (hfile.exists()) {
                        bitmap = BitmapFactory.decodeFile(headImgFile);
                    }
                } catch (Exception e) {
                    Logger.e("showAvatarImage出现异常:" + e.getMessage());
                }
                // Falls back to a remote default image when there is no local file or it could not
                // be decoded, since decodeFile gives null in that case.
                if (bitmap == null) {
                    userAvatarIV.setImageBitmap(Glide.with(context).asBitmap().load("https://cdn.example/avatar/default222.png").submit().get());
                } else {
                    userAvatarIV.setImageBitmap(bitmap);
                }


                userNameTV.setText(data.getPhone());//手机
                // The test count is first put into a colored-font format string, then placed into
                // the title, and Html.fromHtml renders that markup.
                userTitleTV.setText(Html.fromHtml(String.format(context.getString(R.string.test_temp_clock_report_progress_title), String.format(context.getString(R.string.format_font_FF7486), data.getTestCount() + ""))));
                userTimeTV.setText(DateUtils2.getSimpleDate());
                // Progress is measured against 30 tests using integer division, so 7 tests gives
                // 23. The value is not capped, so counts above 30 give more than 100, for example
                // 45 gives 150.
                int currentProgress = data.getTestCount() * 100 / 30;//按30天计算进度
                userProgressBar.setProgress(currentProgress);
                userProgressValueTV.setText(currentProgress + "%");
                // The QR code encodes the report QR URL with a fixed t value and the current user
                // id. Both QR codes are drawn 90dp wide, converted to pixels for this device.
                String qr = WebUrls.REPORT_QR_URL + String.format("?t=%s&u=%s", "11", AppSessionState.getInstance().getUserId());
                userReportQrIV.setImageBitmap(QRCodeUtils.encodeToQRWidth(qr, DensityUtils.dip2px(context, 90)));
                qr = WebUrls.knowledgeUrl746();
                progressChartQrIV.setImageBitmap(QRCodeUtils.encodeToQRWidth(qr, DensityUtils.dip2px(context, 90)));

                // The width is fixed to the screen width and the height wraps the content, so
                // layoutView can measure the full height before the bitmap is captured.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppSessionState.getInstance().getScreenWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(layoutParams);
                ShareBitmapUtils.layoutView(view);
                Bitmap bitmap0 = ShareBitmapUtils.loadBitmapFromView(view);
                // The file name is fixed, so each export overwrites the previous progress image.
                String filePathProgress = MediaFileUtils.getImagePath(context, "test_temp_clock_report_progress.jpg").getAbsolutePath();
                MediaFileUtils.saveBitmapToPath(bitmap0, filePathProgress);
                emitter.onNext(filePathProgress);
            }
        });

    }

    /**
     * 导出早测报告历史图
     */
    public static Observable<String> exportTestTempClockHistoryView(final Context context, final TestTempReportResp.Data data) {
        // Same render-to-file flow as the progress export, but filled with the score, summary,
        // counts and study result of the reporting period.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                View view = ShareBitmapUtils.loadView(context, R.layout.test_temp_clock_report_history_layout);
                ImageView userAvatarIV = view.findViewById(R.id.test_temp_clock_user_avatar);
                TextView userNameTV = view.findViewById(R.id.test_temp_clock_user_name);
                TextView userTimeTV = view.findViewById(R.id.test_temp_clock_time);
                TextView userScoreTV = view.findViewById(R.id.test_temp_clock_progress_report_score);
                TextView userSummaryTV = view.findViewById(R.id.test_temp_clock_progress_report_summary);
                View userBbtTagV = view.findViewById(R.id.test_temp_clock_progress_report_bbt);
                TextView userTestCountTV = view.findViewById(R.id.test_temp_clock_progress_report_test_count);
                TextView userContinuousTV = view.findViewById(R.id.test_temp_clock_progress_report_continue_count);
                TextView userDirtyTV = view.findViewById(R.id.test_temp_clock_progress_report_exception_count);
                TextView userStudyTV = view.findViewById(R.id.test_temp_clock_progress_report_test_study);
                ImageView userReportQrIV = view.findViewById(R.id.test_temp_clock_progress_report_qr);
                ImageView progressChartQrIV = view.findViewById(R.id.test_temp_clock_progress_chart_qr);
                // 用户头像
                userAvatarIV.setImageBitmap(Glide.with(context).asBitmap().load(data.getAvatar()).submit().get());
                // The phone number stands in as the displayed user name, as in the progress
                // export.
                userNameTV.setText(data.getPhone());
                // Start and end times arrive with '/' separators; these are turned into '-' before
                // being parsed to seconds, then formatted as dates and joined with '-'.
                userTimeTV.setText(DateUtils2.getDateNYR(DateUtils2.getDateToSencond(data.getStartTime().replaceAll("/", "-"))) + "-" + DateUtils2.getDateNYR(DateUtils2.getDateToSencond(data.getEndTime().replaceAll("/", "-"))));
                userScoreTV.setText(data.getScore() + "");
                userSummaryTV.setText(data.getSummary());
                // The BBT tag is shown only when bbtOv equals exactly 1; any other value hides it
                // and removes its space.
                userBbtTagV.setVisibility(data.getBbtOv() == 1 ? View.VISIBLE : View.GONE);
                userTestCountTV.setText(data.getTestCount() + context.getString(R.string.health_day));
                userContinuousTV.setText(data.getMaxContinueLength() + context.getString(R.string.health_day));
                userDirtyTV.setText(data.getTimeExceptionCount() + context.getString(R.string.health_day));
                // Only a testTimeStudy value of 1 shows the success text; every other value shows
                // the failure text.
                userStudyTV.setText(data.getTestTimeStudy() == 1 ? context.getString(R.string.study_test_temp_success) : context.getString(R.string.study_test_temp_fail));
                String qr = WebUrls.REPORT_QR_URL + String.format("?t=%s&u=%s", "11", AppSessionState.getInstance().getUserId());
                userReportQrIV.setImageBitmap(QRCodeUtils.encodeToQRWidth(qr, DensityUtils.dip2px(context, 90)));
                qr = WebUrls.knowledgeUrl746();
                progressChartQrIV.setImageBitmap(QRCodeUtils.encodeToQRWidth(qr, DensityUtils.dip2px(context, 90)));

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppSessionState.getInstance().getScreenWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Unlike the progress export, the screen-width parameters go on the inner
                // share_content_view rather than on the root view.
                view.findViewById(R.id.share_content_view).setLayoutParams(layoutParams);
                ShareBitmapUtils.layoutView(view);
                Bitmap bitmap1 = ShareBitmapUtils.loadBitmapFromView(view);
                String filePathHistory = MediaFileUtils.getImagePath(context, "test_temp_clock_report_history.jpg").getAbsolutePath();
                MediaFileUtils.saveBitmapToPath(bitmap1, filePathHistory);
                emitter.onNext(filePathHistory);
            }
        });
    }

    /**
     * 从数据库中获取周期数据
     *
     * @return
     */
    public static CyclesBean findCycleBean(Context context, int cycleNumber) {
        // Reads the current user's full cycle data and scans it in order, returning the first
        // cycle whose number matches. It returns null when the data is null, the list is null or
        // empty, or nothing matches.
        RecordDao2 recordDao2 = DbProvider.getInstance(context).getDBManager();
        String username = AppSessionState.getInstance().getUserName();
        CycleData cycleData = recordDao2.obtainCycleData(username, false);
        if (cycleData != null) {
            List<CyclesBean> cyclesBeans = cycleData.getCycles();
            if (cyclesBeans != null && cyclesBeans.size() > 0) {
                for (int i = 0; i < cyclesBeans.size(); i++) {
                    CyclesBean cyclesBean = cyclesBeans.get(i);
                    if (cyclesBean.getCycleNumber() == cycleNumber) {
                        return cyclesBean;
                    }
                }
            }
        }
        return null;
    }
}
