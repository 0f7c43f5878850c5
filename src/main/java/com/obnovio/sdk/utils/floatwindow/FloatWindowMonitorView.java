/*
 * Builds a small floating monitor view from a layout and routes taps on its button to the monitor
 * screens. A tap opens MonitorActivity while NSTService reports monitoring active. Otherwise it
 * opens MonitorFinishActivity when the saved "monitor_finish" flag is 1 and MyWindowManager says
 * the finish dialog is not showing. The child views are held in static fields, so the static
 * changeIcon() acts on the most recently built instance. setFhrValue colours a numeric reading by
 * range.
 */
package com.obnovio.sdk.utils.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovio.sdk.R;
import com.obnovio.sdk.service.NSTService;
import com.obnovio.sdk.ui.activity.MonitorActivity;
import com.obnovio.sdk.ui.activity.MonitorDialogActivity;
import com.obnovio.sdk.ui.activity.MonitorFinishActivity;
import com.obnovio.sdk.utils.LogUtils;
import com.obnovio.sdk.utils.SPUtils;

/**
 * 悬浮窗口
 *
 */
public class FloatWindowMonitorView extends FrameLayout {

    /**
     * 记录小悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 记录小悬浮窗的高度
     */
    public static int viewHeight;

    public WindowManager windowManager;

    /**
     * Each constructor call overwrites these static views; changeIcon() and setFhrValue() always
     * use the latest instance's views.
     */
    public static RelativeLayout view;

    public Context mcontext;

    public static TextView value;
    public static Button button;
    public static ImageView img;

    public FloatWindowMonitorView(Context context) {
        super(context);
        this.mcontext = context;
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(mcontext).inflate(R.layout.monitor_window_small, this);
        view = (RelativeLayout) findViewById(R.id.window_layout);
        value = (TextView) view.findViewById(R.id.percent);
        button = (Button) view.findViewById(R.id.btn_taixin);
        img = (ImageView) view.findViewById(R.id.monitor_circle);

        // 启动胎心监测
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved flag defaults to -1 when it was never stored.
                LogUtils.e("点击事件=flag=" + SPUtils.getInt(mcontext, "monitor_finish", -1));

                // While monitoring runs, a tap always goes to the live monitor screen and the
                // finish flag is ignored.
                if (NSTService.is_monitor_start) {
                    Intent intent = new Intent(mcontext, MonitorActivity.class);
                    // The context need not be an Activity, so the activity is launched in a new
                    // task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mcontext.startActivity(intent);
                } else {
                    // Only a stored value of exactly 1 opens the finish screen; -1 or any other
                    // value makes the tap do nothing.
                    if (SPUtils.getInt(mcontext, "monitor_finish", -1) == 1) {
                        if (!MyWindowManager.getInstance()
                                .isMonitorFinishDialogShow()) {
                            Intent intent = new Intent(mcontext, MonitorFinishActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mcontext.startActivity(intent);
                            new MonitorDialogActivity().closeThisWindow();
                        }
                    }
                }
            }
        });

        // The size comes from the layout params declared in the inflated layout, not a measured
        // size.
        viewHeight = view.getLayoutParams().height;
        viewWidth = view.getLayoutParams().width;
    }

    public static void changeIcon() {
        if (img != null) {
            LogUtils.e("img非空");

            // view, button and value are assigned in the same constructor as img, so a non-null
            // img means they were set too.
            view.setVisibility(View.VISIBLE);
            button.setBackground(null);
            value.setText("");
            img.setImageResource(R.mipmap.monitor_normal);
        } else {
            LogUtils.e("img为空");

        }
    }

    public void setFhrValue(String v) {
        if (value != null && !TextUtils.isEmpty(v)) {
            // Integer.valueOf throws NumberFormatException for non-numeric text, and the text is
            // not changed.
            int fhrV = Integer.valueOf(v);
            // The range is inclusive: "110" and "160" are green, "109" and "165" are red.
            if (fhrV >= 110 && fhrV <= 160) {
                value.setTextColor(mcontext.getResources().getColor(R.color.monitor_green));
            } else {
                value.setTextColor(mcontext.getResources().getColor(R.color.red0));
            }

            value.setText(v);
        }
    }


}
