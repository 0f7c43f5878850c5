/*
 * Shows a drop-down menu for a chart screen with two share entries plus coach, filter and legend
 * entries. The constructor inflates the menu, marks both share entries with a lock icon when the
 * session is not VIP, and wires every entry to onClick. It then configures the window, which also
 * dims the host activity until the popup is dismissed. onClick passes the choice to the
 * ChartMenuListener, or opens a help page for the legend, and closes the popup. showAtBottom
 * places it under an anchor view.
 */
package com.jalnolor.shecare.common.baseview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.utils.WebUrls;

public class ChartMenuPopup extends PopupWindow implements View.OnClickListener {

    private TextView shareStandView;
    private TextView shareDoctorView;


    /**
     * Callbacks for the menu choices; showChartType receives 1 from chart_menu_share_stand and 2
     * from chart_menu_share_doctor.
     */
    public interface ChartMenuListener {

        void showChartType(int type);

        void showCoach();

        void showFilter();


    }


    private Activity activity;
    /**
     * May be null; every callback in onClick is guarded, and the popup still dismisses.
     */
    private ChartMenuListener listener;

    public ChartMenuPopup(Activity activity, ChartMenuListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        initView();

    }


    private void initWindow() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x000000));
        // Dimming starts here while the constructor runs, not when the popup is shown; the dismiss
        // listener below sets alpha back to 1.
        backgroundAlpha(activity, 0.6f);
        //添加pop窗口关闭事件
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(activity, 1f);
            }
        });
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_chart_share_menu, null);
        shareStandView = view.findViewById(R.id.chart_menu_share_stand);
        shareDoctorView = view.findViewById(R.id.chart_menu_share_doctor);
        // 「会员建议解锁」
        if (!AppSessionState.getInstance().isVip()) {
            // For non-VIP sessions only the end icon changes; clicks on these entries are handled
            // the same way either way.
            shareStandView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.pregnant_paper_more_icon_share, 0, R.drawable.pregnant_paper_more_icon_lock, 0);
            shareDoctorView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.pregnant_paper_more_icon_export, 0, R.drawable.pregnant_paper_more_icon_lock, 0);
        }
        shareStandView.setOnClickListener(this);
        shareDoctorView.setOnClickListener(this);
        view.findViewById(R.id.chart_menu_coach).setOnClickListener(this);
        view.findViewById(R.id.chart_menu_filter).setOnClickListener(this);
        view.findViewById(R.id.chart_menu_legend).setOnClickListener(this);
        // The content view must be set before initWindow runs and before showAtBottom measures it.
        setContentView(view);
        initWindow();
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(Activity mContext, float bgAlpha) {
        // The alpha applies to the whole activity window: 0.6 while the menu is up and 1 to
        // restore it. FLAG_DIM_BEHIND is added on each call and is never cleared here.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mContext.getWindow().setAttributes(lp);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chart_menu_share_stand:
                if (listener != null) {
                    listener.showChartType(1);
                }
                dismiss();
                break;
            case R.id.chart_menu_share_doctor:
                if (listener != null) {
                    listener.showChartType(2);
                }
                dismiss();
                break;
            case R.id.chart_menu_coach:
                if (listener != null) {
                    listener.showCoach();
                }
                dismiss();
                break;

            case R.id.chart_menu_filter:
                if (listener != null) {
                    listener.showFilter();
                }
                dismiss();
                break;
            case R.id.chart_menu_legend:
                // The legend entry opens a help route with the legend URL as its "url" argument
                // and does not call the listener.
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.chartLegendHelpUrl);
                dismiss();
                break;
            default:
                break;
        }
    }

    public void showAtBottom(View view) {
        // UNSPECIFIED specs give the content its natural size, which is not otherwise known yet
        // because the window is WRAP_CONTENT and has not been laid out.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        getContentView().measure(widthMeasureSpec, heightMeasureSpec);
        // The x offset lines up the popup's right edge with the anchor's right edge: a 300 px
        // anchor and a 200 px popup give 100 px. The y offset places the popup 10 px below the
        // anchor.
        showAsDropDown(view, view.getWidth() - getContentView().getMeasuredWidth(), 10);
    }

}
