/*
 * Dropdown with two buttons that opens the paper-scan route with paperType 1 for ll_lh or 2 for
 * ll_hcg, then dismisses and reports a statistics event. The constructor inflates the content and
 * applies the window settings, which dim the host activity to alpha 0.6; the dismiss listener
 * restores alpha 1. showAtBottom measures the content to right-align it under an anchor.
 */
package com.jalnolor.shecare.common.baseview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.DensityUtil;
import com.jalnolor.shecare.server.StatisticsReporter;

/**
 * <p>PaperScanPopup选择popup<p>
 */

public class PaperScanPopup extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    private View hcgButton;
    private View lhButton;

    public PaperScanPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        //内容
        initContentView();
    }

    /**
     * 设置popupwindow的属性
     */
    private void setupPopupWindow() {

        /**
         * 设置Popup的样式
         */
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Dimming happens at construction, before any show call; only dismissal undoes it.
        backgroundAlpha(activity, 0.6f);
        //添加pop窗口关闭事件
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(activity, 1f);
            }
        });
    }

    /**
     * 添加内容
     */
    private void initContentView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_paper_scan, null);
        lhButton = view.findViewById(R.id.ll_lh);
        hcgButton = view.findViewById(R.id.ll_hcg);
        lhButton.setOnClickListener(this);
        hcgButton.setOnClickListener(this);
        setContentView(view);
        setupPopupWindow();
    }

    /**
     * Adds FLAG_DIM_BEHIND and sets the window alpha; dismissal resets the alpha but leaves the
     * flag set.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.ll_lh:
                RouteNavigator.go(activity,"/app/auto/smart/paper","paperType",1,100);
                dismiss();
                StatisticsReporter.statisticsCommon("APP_HOME_TITLE_PAPER_LH_SCAN");
                break;
            case R.id.ll_hcg:
                RouteNavigator.go(activity,"/app/auto/smart/paper","paperType",2,100);
                dismiss();
                StatisticsReporter.statisticsCommon("APP_HOME_TITLE_PAPER_HCG_SCAN");
                break;
        }
    }

    /**
     * 如果有参考视图 和偏移量 在参考视图的正下方向按照偏移量
     *
     * @param anchor
     */
    public void showAtBottom(View anchor) {
        int xOff = 0;

        // Measured with UNSPECIFIED specs because the popup has not been laid out yet, so its
        // measured width would otherwise be 0.
        int wid = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int hei = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        //进行测量
        this.getContentView().measure(wid, hei);

        // Example: anchor 300px, content 200px and 3dp as 9px give xOff 91, so the content's right
        // edge sits 9px inside the anchor's right edge.
        xOff = xOff + anchor.getWidth() - this.getContentView().getMeasuredWidth() - DensityUtil.dip2px(activity, 3);

        int yOff = 0;
        // A fixed 10 pixels, not dp, below the anchor.
        yOff = yOff + 10;

        showAsDropDown(anchor, xOff, yOff);
    }
}
