/*
 * Bottom-sheet dialog that lets the user pick one of three chart types for sharing. It passes 3, 1
 * or 2 to the registered listener for the specific, standard and doctor rows, then closes.
 * builder() also subscribes to the "chart_report_banner_config" remote config, showing a clickable
 * banner only when that config is enabled and hiding it otherwise or on error. The sheet's width
 * is the shorter side of the screen. initEvent may be skipped, since every row checks for a null
 * listener, and show() does nothing until builder() has created the dialog.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.JpushActionHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import reactive.RxConsumer;

public class ShareChartTypeDialog extends BaseDialog {

    private Activity activity;
    private DisplayMetrics metrics;
    private ChartTypeListener chartTypeListener;
    private ImageView bannerView;

    /**
     * close() is declared but never called from this class.
     */
    public interface ChartTypeListener {
        public void showChartType(int chartType);

        public void close();
    }

    /**
     * Display metrics are read once here, so builder() sizes the sheet from the screen as it was
     * when the dialog was constructed.
     */
    public ShareChartTypeDialog(Activity activity) {
        this.activity = activity;
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
    }

    public ShareChartTypeDialog builder() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_share_chart_type, null);
        view.findViewById(R.id.specificLayoutState).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chartTypeListener != null) {
                    chartTypeListener.showChartType(3);
                }
                dismissDialog();
            }
        });
        view.findViewById(R.id.standLayoutState).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chartTypeListener != null) {
                    chartTypeListener.showChartType(1);
                }
                dismissDialog();
            }
        });
        view.findViewById(R.id.doctorLayoutState).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chartTypeListener != null) {
                    chartTypeListener.showChartType(2);
                }
                dismissDialog();
            }
        });
        bannerView = view.findViewById(R.id.chart_report_banner_view);
        // Results are observed on the main thread because the consumers change view visibility and
        // load into the ImageView.
        UserInfoResolve.configJsonObservable("chart_report_banner_config").observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<AppConfigResp.JsonData>() {
            @Override
            public void accept(final AppConfigResp.JsonData jsonData) throws Exception {
                if (bannerView == null) {
                    return;
                }
                // A missing config or any enable value other than 1 hides the banner.
                if (jsonData == null || jsonData.getEnable() != 1) {
                    bannerView.setVisibility(View.GONE);
                } else {
                    bannerView.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(jsonData.getImageUrl()).into(bannerView);
                    bannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The whole config object is serialized to JSON for the action
                            // handler, and the statistic key ends with the config's title.
                            JpushActionHandler.handleJpushContextBean(activity, JSON.toJSONString(jsonData));
                            StatisticsReporter.statisticsCommon("APP_CHART_REPORT_BANNER_" + jsonData.getTitle());
                        }
                    });
                }
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (bannerView != null) {
                    bannerView.setVisibility(View.GONE);
                }
            }
        });
        view.findViewById(R.id.cancelShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        // 设置View的宽度
        if (metrics.widthPixels < metrics.heightPixels) {
            view.setMinimumWidth(metrics.widthPixels);
        } else {
            view.setMinimumWidth(metrics.heightPixels);
        }
        // 定义Dialog布局和参数
        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // 设置WindowManager
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);// 底部
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (metrics.widthPixels < metrics.heightPixels) {
            lp.width = metrics.widthPixels;// 设置宽度
        } else {
            lp.width = metrics.heightPixels;
        }
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public ShareChartTypeDialog initEvent(ChartTypeListener listener) {
        this.chartTypeListener = listener;
        return this;
    }

    /**
     * Guards against dismissing before builder() has created the dialog.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public ShareChartTypeDialog show() {
        if (dialog != null) {
            dialog.show();
        }

        return this;
    }
}
