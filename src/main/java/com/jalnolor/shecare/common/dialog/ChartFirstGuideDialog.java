/*
 * Shows a full-screen, non-cancelable three-step guide over a chart. builder() inflates the layout
 * and, given a positive chart height, sizes the three step panels from it and the side margin. It
 * then wires each step's next button so the first two swap panel visibility and the third notifies
 * the listener and closes. show() displays the inherited dialog field, which only builder()
 * assigns, so builder() must run first.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

/**
 * 图表第一次引导dialog
 *
 */
public class ChartFirstGuideDialog extends BaseDialog {

    private Context context;

    public ChartFirstGuideDialog(Context context){
        this.context = context;
    }

    /**
     * height is the chart height in pixels, and each panel size is a fraction of it in
     * twenty-firsts. The integer math multiplies before dividing, so results truncate: height 100
     * gives 2000/21 = 95 for the first panel. listener is called on the last step without a null
     * check, so it must not be null.
     */
    public ChartFirstGuideDialog builder(int height ,int margin ,final ChartFirstGuideDismissListener listener){
        View view = LayoutInflater.from(context).inflate(R.layout.chart_first_guide_layout, null);

        final View firstView = view.findViewById(R.id.chart_first_guide_view1);
        final View secondView = view.findViewById(R.id.chart_first_guide_view2);
        final View view3 = view.findViewById(R.id.chart_first_guide_view3);

        // A height of zero or less skips all resizing and keeps the layout's own sizes and
        // margins.
        if (height > 0){
            RelativeLayout.LayoutParams lpView1 = (RelativeLayout.LayoutParams) firstView.getLayoutParams();//参加父View
            // Example with height 420 and margin 30: panel one is 400 high, with left margin 30
            // and right margin 15.
            lpView1.height = height * 20/21;
            lpView1.leftMargin = margin;
            lpView1.rightMargin = margin/2;

            RelativeLayout.LayoutParams lpView2 = (RelativeLayout.LayoutParams) secondView.getLayoutParams();//参加父View
            // With height 420, panel two is 240 high and placed 160 from the top.
            lpView2.height = height * 12/21;
            lpView2.topMargin = height * 8/21;
            lpView2.leftMargin = margin;
            ImageView viewImg = (ImageView)view.findViewById(R.id.chart_first_guide_img_view2);
            View relative = view.findViewById(R.id.chart_first_guide_content_view2);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relative.getLayoutParams();//参加父View
            // Indents the second panel's content by 80 at height 420.
            lp.leftMargin = height * 4/21;

            ImageView viewImg2 = (ImageView)view.findViewById(R.id.chart_first_guide_img_view3);
            // The factor 21f/21 is exactly 1, so the image height equals height, truncated by the
            // cast.
            viewImg2.getLayoutParams().height = (int) (height * 21f/21);

            RelativeLayout.LayoutParams lpView3 = (RelativeLayout.LayoutParams) view3.getLayoutParams();//参加父View
            // Half a twenty-first, computed in float and then truncated: height 420 gives 10,
            // height 21 gives 0.
            lpView3.topMargin = (int) (height * 0.5f/21);
            lpView3.rightMargin = margin/2;
            lpView3.leftMargin = margin;

        }

        dialog = new Dialog(context, R.style.UtilAlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        view.findViewById(R.id.chart_first_guide_next_view1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps advance purely by visibility: the first panel is hidden and the second
                // shown.
                firstView.setVisibility(View.GONE);
                secondView.setVisibility(View.VISIBLE);
            }
        });

        view.findViewById(R.id.chart_first_guide_next_view2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondView.setVisibility(View.GONE);
                view3.setVisibility(View.VISIBLE);
            }
        });

        view.findViewById(R.id.chart_first_guide_next_view3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the final step the listener runs first, then the inherited dissmiss().
                listener.onDisMiss();
                dissmiss();
            }
        });

        WindowManager windowManager = ( WindowManager ) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        // The root view is sized to the full default display, so the guide covers the whole screen
        // instead of wrapping its content.
        view.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), display.getHeight()));

        return this;
    }

    /**
     * Returns this for chaining; before builder() the dialog is null and nothing is shown.
     */
    public ChartFirstGuideDialog show(){
        if(dialog != null){
            dialog.show();
        }

        return this;
    }

    public interface ChartFirstGuideDismissListener {
        void onDisMiss();
    }
}
