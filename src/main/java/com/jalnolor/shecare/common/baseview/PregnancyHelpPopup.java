/*
 * Shows a popup stating how many women have been helped, with a count given at construction put
 * into a fixed sentence. initView inflates the layout and fills in the text, then setupPopup
 * configures the window. It sizes the popup to its content, enables focus and outside-touch
 * dismissal, and gives it a transparent background. It also sets the activity window's alpha to 1
 * when set up and again on dismiss. showAtBottom right-aligns the popup under an anchor view.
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

public class PregnancyHelpPopup extends PopupWindow {

    private Activity activity;

    /**
     * Fixed at construction; nothing later refreshes the shown text.
     */
    private int helpCount = 0;
    private TextView helpCountView;

    public PregnancyHelpPopup(Activity activity, int helpCount) {
        super(activity);

        this.activity = activity;
        this.helpCount = helpCount;

        initView();
    }

    private void initView() {

        View v = LayoutInflater.from(activity).inflate(R.layout.pop_9_cycle_pregnancy_people, null);
        helpCountView = (TextView) v.findViewById(R.id.pop_9_cycle_pregnancy_people_num);
        // helpCount + "" turns the number into a string for %s, so 1200 shows as the plain digits
        // 1200.
        helpCountView.setText(String.format("已帮助%s位女性快速优孕", helpCount + ""));

        setContentView(v);
        setupPopup();
    }

    private void setupPopup() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setOutsideTouchable(true);
        update();

        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

        // Called with 1f, so the activity window stays fully opaque while the popup shows.
        backgroundAlpha(activity, 1f);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity on dismiss; the catch keeps an exception here from leaving
                // the dismiss callback.
                try {
                    backgroundAlpha(activity, 1f);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 设置窗口透明度
    public void backgroundAlpha(Activity activity, float bgAlpha) {
        // The change to the attributes only takes effect once setAttributes is called below;
        // adding the dim flag again on later calls leaves the flags unchanged.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }


    //在bottom view下方展示，展示在右对齐
    public void showAtBottom(View view) {

        //下面两行为了拿到getContentView().getMeasuredWidth()
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        getContentView().measure(widthSpec, heightSpec);

        // Right-aligns with the anchor: a 300px anchor and 120px content give an x offset of 180,
        // 10px below the anchor.
        showAsDropDown(view, view.getWidth() - getContentView().getMeasuredWidth(), 10);
    }


}
