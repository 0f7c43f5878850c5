/*
 * Presents a bottom sheet for sharing the chart of one cycle. Arrows step between cycles, and
 * buttons send to WeChat, send to a second target, save locally or cancel. builder() turns the
 * CycleData list into a TreeMap from a display key to its cycle, starts at the greatest key and
 * wires the arrows. initEvent() supplies the ShareListener that each share button calls with the
 * selected entry. The arrows move through the map with lowerEntry() and higherEntry(), and
 * showTitle() enables an arrow only when a neighbouring key exists.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.utils.ShopUtil;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.base.widget.AlphaImage;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.log.Logger;
import com.umeng.socialize.bean.SHARE_MEDIA;

import date.DateUtils2;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SharePaperChartDialog extends BaseDialog implements View.OnClickListener {

    private Context context;

    private DisplayMetrics metrics;

    private View contentView;

    private ShareListener shareListener;

    private AlphaImage leftArrow, rightArrow;

    private TextView dateTitle;

    /**
     * Keys are formatted date ranges ordered by String comparison, so arrow order follows the text
     * of the keys. cycleMapEntry is the entry on screen; it is null when the map is empty or when
     * navigation ran past an end.
     */
    private TreeMap<String, CycleData.CyclesBean> cycleMap;
    private Map.Entry<String, CycleData.CyclesBean> cycleMapEntry;

    public static final SHARE_MEDIA shareWeixin = SHARE_MEDIA.WEIXIN;
    public static final SHARE_MEDIA shareWeixinCircle = SHARE_MEDIA.WEIXIN_CIRCLE;
    public static final SHARE_MEDIA shareSina = SHARE_MEDIA.SINA;

    public SharePaperChartDialog(Context context) {
        this.context = context;
        WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        wManager.getDefaultDisplay().getMetrics(metrics);
    }

    public SharePaperChartDialog builder(CycleData cycleTableData) {
        cycleMap = new TreeMap<String, CycleData.CyclesBean>();

        List<CycleData.CyclesBean> cycleList = cycleTableData.getCycles();

        for (int i = 0, len = cycleList.size(); i < len; i++) {
            CycleData.CyclesBean cycleBean = cycleTableData.getCycles().get(i);

            // A confirmed start time is used when present, otherwise the forecast start. Times are
            // in seconds, as the comparison with currentTimeMillis()/1000 below shows.
            long startTime = cycleBean.getMenstruationStartConfirm() > 0? cycleBean.getMenstruationStartConfirm():cycleBean.getMenstruationStartForecast();
            long endTime = cycleBean.getCycleEnd();

            String key = DateUtils2.getDateTimeStr2bitZHOrOtherYMD(startTime) + " - " + DateUtils2.getDateTimeStr2bitZHOrOtherYMD(endTime);

            // This branch finds the current cycle: its start is confirmed, and either it is the
            // last cycle or the next one has no confirmed start. For example, with confirmed,
            // confirmed, unconfirmed, index 1 lands here and index 2 is never visited.
            if(cycleBean.getMenstruationStartConfirm() > 0
                && ((i==len-1) || (i<len-1&&cycleList.get(i+1).getMenstruationStartConfirm()==0))){//本次月经开始，下次未开始 :  注意判断条件 && 执行条件的区别

                // If today's zero time is later than the stored end, the bean's cycleEnd is moved
                // to today, which changes the caller's CycleData object.
                long now = DateUtils2.getDateZeroTime2bit(System.currentTimeMillis()/1000);
                if(now > endTime){
                    cycleBean.setCycleEnd(now);
                }

                // The key keeps only the start date, followed by blank padding, so the open cycle
                // has no end date in its title.
                key = DateUtils2.getDateTimeStr2bitZHOrOtherYMD(startTime) + " -     " + "　  　  　" ;
                cycleMap.put(key, cycleBean);
                // 当前周期之后不再处理
                break;

            }else if(cycleBean.getMenstruationStartConfirm() > 0){

                // Before the first confirmed cycle, a placeholder bean is added with cycleEnd one
                // day (86400 s) before that start. Its key is blank padding plus that date, and
                // the leading ASCII spaces sort it ahead of keys that begin with a digit.
                if(i == 0 ){
                    CycleData.CyclesBean preCycleBean = new CycleData.CyclesBean();
                    preCycleBean.setCycleEnd(startTime - 24*60*60);
                    cycleMap.put("    " + "　  　  　" + " - " + DateUtils2.getDateTimeStr2bitZHOrOtherYMD(startTime - 24*60*60), preCycleBean);
                }
                cycleMap.put(key, cycleBean);

            }

        }

        contentView = LayoutInflater.from(context).inflate(R.layout.layout_share_paper_chart, null);
        dateTitle = (TextView)contentView.findViewById(R.id.share_date_title);
        leftArrow = (AlphaImage) contentView.findViewById(R.id.content_cycle_left);
        rightArrow = (AlphaImage) contentView.findViewById(R.id.content_cycle_right);
        contentView.findViewById(R.id.saveImageLayout).setOnClickListener(this);
        contentView.findViewById(R.id.wxChatLayout).setOnClickListener(this);
        contentView.findViewById(R.id.pregnantMasterLayout).setOnClickListener(this);
        contentView.findViewById(R.id.cancelShare).setOnClickListener(this);

        TextView tips = (TextView) contentView.findViewById(R.id.paper_chart_tips);
        tips.setText(Html.fromHtml(tips.getText().toString()));

        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // Uses the shorter screen side as the width, so 1080 x 2340 gives 1080 in portrait and
        // also in landscape.
        if(width < height){
            contentView.setMinimumWidth(width);
        }else{
            contentView.setMinimumWidth(height);
        }
        //定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        if(width < height){
            lp.width = width;
        }else{
            lp.width = height;
        }

        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        // 上一次
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousTitle();
            }
        });

        // 下一次
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextTitle();
            }
        });

        // Opens on the greatest key. If the map is empty this is null, and showTitle() then blanks
        // the title and disables both arrows.
        cycleMapEntry = cycleMap.lastEntry();

        showTitle();

        return this;
    }

    public SharePaperChartDialog initEvent(final ShareListener shareListener) {
        this.shareListener = shareListener;
        return this;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.wxChatLayout) {//发送到微信好友
            // Without WeChat installed only a toast is shown, and the dialog still closes either
            // way.
            boolean isInstall = ShopUtil.isWeiXinAppExist(context);
            if(isInstall){
                Logger.i("用户选择微信进行分享");
                if(shareListener!=null && cycleMapEntry!=null){
                    shareListener.share(cycleMapEntry.getValue(), cycleMapEntry.getKey(), shareWeixin, false);
                }
            }else{
                ToastUtils2.show(context, context.getResources().getString(R.string.uninstall_wxchat));
            }
            dismissDialog();
        }
        if (view.getId() == R.id.pregnantMasterLayout) {//发送到优孕师
            Logger.i("用户选择优孕师进行分享");
            if(shareListener!=null && cycleMapEntry!=null){
                // This target passes no SHARE_MEDIA and true as the last argument, while saving
                // passes null and false, so the listener tells the two apart by these values.
                shareListener.share(cycleMapEntry.getValue(), cycleMapEntry.getKey(), null, true);
            }
            dismissDialog();
        }
        if (view.getId() == R.id.saveImageLayout) {//保存到本地
            Logger.i("用户选择保存到本地");
            if(shareListener!=null && cycleMapEntry!=null){
                shareListener.share(cycleMapEntry.getValue(), cycleMapEntry.getKey(), null, false);
            }
            dismissDialog();
        }
        if (view.getId() == R.id.cancelShare) {//取消
            dismissDialog();
        }
    }

    public SharePaperChartDialog title(String title) {
        if (dateTitle != null) {
            dateTitle.setText(title);
        }
        return this;
    }

    public SharePaperChartDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface ShareListener {
        void share(CycleData.CyclesBean cyclesBean, String dateStr, SHARE_MEDIA share_media, boolean isSendMsgToYunbao);
        void close();
    }

    private void showPreviousTitle() {
        if (cycleMap != null && cycleMapEntry != null) {
            // lowerEntry() returns null before the first key. showTitle() then disables both
            // arrows, and the null guard makes later arrow taps do nothing.
            cycleMapEntry = cycleMap.lowerEntry(cycleMapEntry.getKey());
            showTitle();
        }
    }

    private void showNextTitle() {
        if (cycleMap != null && cycleMapEntry != null) {
            cycleMapEntry = cycleMap.higherEntry(cycleMapEntry.getKey());
            showTitle();
        }
    }

    public void showTitle() {
        if (cycleMapEntry != null && cycleMapEntry.getValue() != null && !TextUtils.isEmpty(cycleMapEntry.getKey())) {

            // TextUtils.isEmpty() is true for a null key, so a missing neighbour disables that
            // arrow.
            if (TextUtils.isEmpty(cycleMap.lowerKey(cycleMapEntry.getKey()))) {
                leftArrow.setEnabled(false);
            } else {
                leftArrow.setEnabled(true);
            }

            if (TextUtils.isEmpty(cycleMap.higherKey(cycleMapEntry.getKey()))) {
                rightArrow.setEnabled(false);
            } else {
                rightArrow.setEnabled(true);
            }

            // The title shows a shortened form of the key, produced by
            // getDateTimeStr2bitZHOrOtherYMDShort.
            dateTitle.setText(DateUtils2.getDateTimeStr2bitZHOrOtherYMDShort(cycleMapEntry.getKey()));

        } else {
            leftArrow.setEnabled(false);
            rightArrow.setEnabled(false);
            dateTitle.setText("");
        }
    }

}
