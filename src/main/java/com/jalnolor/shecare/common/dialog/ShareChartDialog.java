/*
 * Bottom-sheet dialog where the user picks a chart type and a number of cycles, then the choice
 * goes to a ShareCallback for WeChat, WeChat Moments, Weibo, saving or printing. The fluent
 * setters store chartType, maxPeriodNum, doctorChartEnabled and the callback, and builder() reads
 * them to build and size the view, mark the chosen tab and set the cycle buttons. So the setters
 * go before builder(), and show() after it. The cycle count exists only as the text of
 * periodNumText, which onClick parses on every share and every +/- tap; the class itself is the
 * click listener for all buttons.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.utils.ShopUtil;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.log.Logger;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享图表
 */
public class ShareChartDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Default for initialPeriodNum; builder() only compares that value against maxPeriodNum.
     */
    public final static   int   DEFAULT_PERIOD_NUM    = 3; // 默认显示周期数
    public final static   int   CHART_TYPE_STANDARD   = 1; // 标准图
    /**
     * Chart type values are compared with chartType in builder() and passed unchanged to
     * ShareCallback.share.
     */
    public final static   int   CHART_TYPE_DOCTOR     = 2; // 医用基础图
    // 分享渠道
    public final static   SHARE_MEDIA SHARE_WECHAT        = SHARE_MEDIA.WEIXIN;
    public final static   SHARE_MEDIA SHARE_WECHAT_CIRCLE = SHARE_MEDIA.WEIXIN_CIRCLE;
    public final static   SHARE_MEDIA SHARE_WEIBO         = SHARE_MEDIA.SINA;
    private Context      context;
    private View         dialogView;
    private TextView     standTab;            // 标准图选项卡
    private TextView     doctorTab;           // 医用基础图选项卡
    private TextView periodNumText;
    /**
     * Changed by showChartType and by tab clicks, so a share carries the tab chosen last.
     */
    private int          chartType            = CHART_TYPE_STANDARD;
    private int          initialPeriodNum     = DEFAULT_PERIOD_NUM;
    /**
     * Upper bound for the cycle count; builder() caps it at 12, but a value set through
     * initMaxPeriodNum after builder() is used uncapped.
     */
    private int          maxPeriodNum         = 12;
    private boolean      standChartEnabled    = true;
    private boolean      doctorChartEnabled   = true;
    private ImageView    periodAddButton;
    private ImageView    periodSubButton;
    /**
     * Read once in the constructor and used only by builder() for sizing.
     */
    private DisplayMetrics metrics;
    private ShareCallback shareCallback;
    private LinearLayout doctorContainer;

    public ShareChartDialog(Context context) {
        this.context = context;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
    }

    /**
     * 关闭对话框
     */
    private void dismissDialog(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * 设置前，后图标显示状态
     *
     * @param periodNum 选择的余量数
     */
    private void updatePeriodButtons(int periodNum) {
        // Sets clickability and red/gray icons of the + and - buttons for a count: with a max of
        // 12, 1 gives gray - and red +, 6 gives both red, 12 gives red - and gray +. The count 1
        // is checked first, so a max of 1 leaves both buttons gray and unclickable.
        if (periodNum == 1) {
            if (periodNum < maxPeriodNum) {
                periodAddButton.setClickable(true);
                periodAddButton.setImageResource(R.drawable.period_add_red);
            } else {
                periodAddButton.setClickable(false);
                periodAddButton.setImageResource(R.drawable.period_add_gray);
            }
            periodSubButton.setClickable(false);
            periodSubButton.setImageResource(R.drawable.period_sub_gray);
            return;
        }
        if (periodNum >= maxPeriodNum) {
            periodAddButton.setClickable(false);
            periodSubButton.setClickable(true);
            periodAddButton.setImageResource(R.drawable.period_add_gray);
            periodSubButton.setImageResource(R.drawable.period_sub_red);
        } else {
            periodAddButton.setClickable(true);
            periodSubButton.setClickable(true);
            periodAddButton.setImageResource(R.drawable.period_add_red);
            periodSubButton.setImageResource(R.drawable.period_sub_red);
        }
    }

    /**
     * The inflated view is kept in dialogView because onClick looks up the share rows in it again
     * later.
     */
    public ShareChartDialog builder() {
        dialogView = LayoutInflater.from(context).inflate(R.layout.layout_share_chart, null);
        periodNumText = dialogView.findViewById(R.id.periodNum);
        standTab = dialogView.findViewById(R.id.standLayoutState);
        doctorTab = dialogView.findViewById(R.id.doctorLayoutState);
        doctorContainer = dialogView.findViewById(R.id.doctorContainer);
        periodAddButton = dialogView.findViewById(R.id.periodAdd);
        periodSubButton = dialogView.findViewById(R.id.periodSub);
        standTab.setOnClickListener(this);
        doctorTab.setOnClickListener(this);
        dialogView.findViewById(R.id.saveImageLayout).setOnClickListener(this);
        dialogView.findViewById(R.id.wxChatLayout).setOnClickListener(this);
        dialogView.findViewById(R.id.wxCircleLayout).setOnClickListener(this);
        dialogView.findViewById(R.id.weiboLayout).setOnClickListener(this);
        dialogView.findViewById(R.id.printLayout).setOnClickListener(this);
        periodAddButton.setOnClickListener(this);
        periodSubButton.setOnClickListener(this);
        dialogView.findViewById(R.id.cancelShare).setOnClickListener(this);

        // The doctor chart container is hidden only when showDoctorChart(false) was called before
        // builder().
        if(!doctorChartEnabled && doctorContainer != null){
            doctorContainer.setVisibility(View.GONE);
        }

        //定义对话框的大小
        if (metrics.widthPixels < metrics.heightPixels) {
            // Uses the shorter screen side, so the sheet has the same width either way: 1080x1920
            // and 1920x1080 both give 1080.
            dialogView.setMinimumWidth(metrics.widthPixels);
        } else {
            dialogView.setMinimumWidth(metrics.heightPixels);
        }
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        // Anchors the sheet at the bottom, centered horizontally.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (metrics.widthPixels < metrics.heightPixels) {
            lp.width = metrics.widthPixels;
        } else {
            lp.width = metrics.heightPixels;
        }
        // Zero offsets keep the window exactly at the gravity position.
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        // Standard chart: the three social rows are shown and the standard tab gets the selected
        // icon; printLayout keeps the visibility set in the layout.
        if(chartType == CHART_TYPE_STANDARD){
            Logger.i("用户选择标准图");
            dialogView.findViewById(R.id.wxChatLayout).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.wxCircleLayout).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.weiboLayout).setVisibility(View.VISIBLE);
            if(standTab != null){
                Drawable drawable= context.getResources().getDrawable(R.drawable.ic_selected);
                // setCompoundDrawables draws nothing without bounds, unlike
                // setCompoundDrawablesWithIntrinsicBounds, so the intrinsic size is set here.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                standTab.setCompoundDrawables(drawable,null,null,null);
            }
            if(doctorTab != null){
                Drawable drawable= context.getResources().getDrawable(R.drawable.ic_unselected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                doctorTab.setCompoundDrawables(drawable,null,null,null);
            }

        }else if(chartType == CHART_TYPE_DOCTOR){
            Logger.i("用户选择医用基础图");
            dialogView.findViewById(R.id.wxChatLayout).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.printLayout).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.wxCircleLayout).setVisibility(View.GONE);
            dialogView.findViewById(R.id.weiboLayout).setVisibility(View.GONE);
            if(standTab != null){
                Drawable drawable= context.getResources().getDrawable(R.drawable.ic_unselected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                standTab.setCompoundDrawables(drawable,null,null,null);
            }
            if(doctorTab != null){
                Drawable drawable= context.getResources().getDrawable(R.drawable.ic_selected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                doctorTab.setCompoundDrawables(drawable,null,null,null);
            }
            dialogView.findViewById(R.id.doctor_chart_tips).setVisibility(View.VISIBLE);
        }

        // 处理最大周期数超过12,最大余量不超过12
        if (maxPeriodNum > 12) {
            // Caps any larger setting at 12 before it is used for the text and the buttons.
            maxPeriodNum = 12;
        }

        // 处理设置初始周期数超过最大余量
        if (initialPeriodNum > maxPeriodNum) {
            // The text is overwritten, with the max, only when initialPeriodNum exceeds it.
            // Otherwise the count stays as the layout's initial text, which must parse as an
            // integer here and on every later click.
            periodNumText.setText(String.valueOf(maxPeriodNum));
        }

        // 处理前后图标的状态
        if (periodNumText != null) {
            // Integer.valueOf throws NumberFormatException if the text is not a plain integer.
            updatePeriodButtons(Integer.valueOf(periodNumText.getText().toString()));
        }

        return this;
    }

    public ShareChartDialog initEvent(ShareCallback shareCallback){
        // Without a callback, share clicks only dismiss, or show a toast when the app is missing.
        this.shareCallback = shareCallback;
        return this;
    }
    public ShareChartDialog initMaxPeriodNum(int maxPeriodNum){
       // Not validated here; the cap to 12 happens only in builder().
       this.maxPeriodNum = maxPeriodNum;
       return this;
    }
    public ShareChartDialog showChartType(int chartType){
        // Must come before builder(), which reads it to set up the tabs and rows.
        this.chartType = chartType;
        return this;
    }

    public ShareChartDialog show() {
       // Shows nothing while dialog is null; builder() assigns it.
       if(dialog != null){
           dialog.show();
       }
        return this;
    }

    // 标准图是否显示
    public ShareChartDialog showStandChart(boolean flag){
        this.standChartEnabled = flag;
        return this;
    }

    // 医用基础图是否显示
    public ShareChartDialog showDoctorChart(boolean flag){
        // Read only in builder(), so changing it afterwards has no effect on the shown view.
        this.doctorChartEnabled = flag;
        return this;
    }

    @Override
    public void onClick(View v) {

        // 标准图
        if (v.getId() == R.id.standLayoutState) {
            // The standard tab shows the three social rows, hides print, swaps the tab icons and
            // records the type for later shares.
            Logger.i("用户选择标准图");
            dialogView.findViewById(R.id.wxChatLayout).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.wxCircleLayout).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.weiboLayout).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.printLayout).setVisibility(View.GONE);
            if(standTab != null){
                Drawable drawable= context.getResources().getDrawable(R.drawable.ic_selected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                standTab.setCompoundDrawables(drawable,null,null,null);
            }
            if(doctorTab != null){
                Drawable drawable= context.getResources().getDrawable(R.drawable.ic_unselected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                doctorTab.setCompoundDrawables(drawable,null,null,null);
            }
            chartType = CHART_TYPE_STANDARD;
        }

        // 医用基础图
        if (v.getId() == R.id.doctorLayoutState) {
            // The doctor tab hides all three social rows and shows only print among the share
            // rows.
            Logger.i("用户选择医用基础图");
            dialogView.findViewById(R.id.wxChatLayout).setVisibility(View.GONE);
            dialogView.findViewById(R.id.wxCircleLayout).setVisibility(View.GONE);
            dialogView.findViewById(R.id.weiboLayout).setVisibility(View.GONE);
            dialogView.findViewById(R.id.printLayout).setVisibility(View.VISIBLE);
            if(standTab != null){
                Drawable drawable= context.getResources().getDrawable(R.drawable.ic_unselected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                standTab.setCompoundDrawables(drawable,null,null,null);
            }
            if(doctorTab != null){
                Drawable drawable= context.getResources().getDrawable(R.drawable.ic_selected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                doctorTab.setCompoundDrawables(drawable,null,null,null);
            }
            chartType = CHART_TYPE_DOCTOR;
        }

        // 发微信
        if(v.getId() == R.id.wxChatLayout ){
            // 判断微信APP是否安装
            if (ShopUtil.isWeiXinAppExist(context)) {
                // Shares only when WeChat is installed and shows a toast otherwise; the dialog is
                // dismissed in both cases.
                Logger.i("用户选择微信进行分享");
                if(shareCallback != null){
                    // The fallback 1 is used only when periodNumText is missing; otherwise the
                    // shown count is parsed.
                    int periodNum = 1;
                    if (periodNumText != null) {
                        periodNum = Integer.valueOf(periodNumText.getText().toString());
                    }
                    shareCallback.share(SHARE_WECHAT, periodNum, chartType);
                }
            } else {
                //未安装提示
                ToastUtils2.show(context, context.getResources().getString(R.string.uninstall_wxchat));
            }

            dismissDialog();
        }

        // 发朋友圈
        if(v.getId() == R.id.wxCircleLayout ){
            // 判断微信APP是否安装
            if (ShopUtil.isWeiXinAppExist(context)) {
                // Same flow as WeChat chat, with the Moments platform value.
                Logger.i("用户选择微信朋友圈进行分享");
                if(shareCallback != null){
                    int periodNum = 1;
                    if (periodNumText != null) {
                        periodNum = Integer.valueOf(periodNumText.getText().toString());
                    }
                    shareCallback.share(SHARE_WECHAT_CIRCLE, periodNum, chartType);
                }
            } else {
                //未安装提示
                ToastUtils2.show(context, context.getResources().getString(R.string.uninstall_wxchat));
            }

            dismissDialog();
        }

        // 发新浪微博
        if(v.getId() == R.id.weiboLayout ){
            // 判断微博APP是否安装
            if (ShopUtil.isSinaAppExist(context)) {
                // Checks for the Weibo app instead of WeChat and uses its own toast text.
                Logger.i("用户选择新浪进行分享");
                if(shareCallback != null){
                    int periodNum = 1;
                    if (periodNumText != null) {
                        periodNum = Integer.valueOf(periodNumText.getText().toString());
                    }
                    shareCallback.share(SHARE_WEIBO, periodNum, chartType);
                }
            } else {
                //未安装提示
                ToastUtils2.show(context, context.getResources().getString(R.string.uninstall_sina));
            }
            dismissDialog();
        }

        // 保存到本地
        if (v.getId() == R.id.saveImageLayout) {
            Logger.i("用户选择保存到本地");
            if(shareCallback != null) {
                int periodNum = 1;
                if (periodNumText != null) {
                    periodNum = Integer.valueOf(periodNumText.getText().toString());
                }
                // A null platform is how saving to local storage reaches the callback.
                shareCallback.share(null, periodNum, chartType);
            }
            dismissDialog();
        }

        // 用户打印
        if (v.getId() == R.id.printLayout) {
            Logger.i("用户打印");
            if(shareCallback != null){
                int periodNum = 1;
                if (periodNumText != null) {
                    periodNum = Integer.valueOf(periodNumText.getText().toString());
                }
                // Print reaches the callback as SHARE_MEDIA.PINTEREST, the only call that passes
                // that value.
                shareCallback.share(SHARE_MEDIA.PINTEREST, periodNum, chartType);
            }
            dismissDialog();
        }

        // 周期余量加1
        if (v.getId() == R.id.periodAdd) {
            if (periodNumText != null) {
                int presentSetNum = Integer.valueOf(periodNumText.getText().toString());
                // Steps up by one but never past the max: with max 12, 5 becomes 6, 11 becomes 12,
                // 12 stays 12.
                if ((presentSetNum + 1) >= maxPeriodNum) {
                    presentSetNum = maxPeriodNum;
                } else {
                    presentSetNum += 1;
                }
                // Buttons and text both take the same computed value, so the icons match the shown
                // count.
                updatePeriodButtons(presentSetNum);
                periodNumText.setText(String.valueOf(presentSetNum));
            }
        }

        // 周期余量减1
        if (v.getId() == R.id.periodSub) {
            if (periodNumText != null) {
                int presentSetNum = Integer.valueOf(periodNumText.getText().toString());
                // Steps down by one but never below 1: 5 becomes 4, 2 becomes 1, 1 stays 1.
                if ((presentSetNum - 1) <= 1) {
                    presentSetNum = 1;
                } else {
                    presentSetNum -= 1;
                }
                updatePeriodButtons(presentSetNum);
                periodNumText.setText(String.valueOf(presentSetNum));
            }
        }

        // 取消
        if(v.getId() == R.id.cancelShare){
            // Cancel only dismisses; the callback is not called.
            dismissDialog();
        }
    }

    // 分享回调函数
    public interface ShareCallback{
        /**
         * platform is null for save and PINTEREST for print; periodNum and chartType are the
         * values at the moment of the click.
         */
        void share(SHARE_MEDIA platform, int periodNum, int chartType);
        void close();
    }
}
