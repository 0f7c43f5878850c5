/*
 * Shows a screen-wide popup for a single TodayMessage and turns its taps into navigation.
 * builder() inflates the layout, fills a fixed tips line and wires the close, details and tips
 * views; setData() then fills the icon, title and detail from the message, and show() displays it.
 * Each handler that closes the popup checks dialog for null before dismissing.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.message.adapter.TodayMessageAdapter;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.utils.TodayMessageClickHelper;

public class TodayRemindDialog extends BaseDialog {
    private Activity context;
    private TextView tipsView;
    private ImageView icon;
    private TextView title;
    private TextView detail;

    public TodayRemindDialog(Activity context) {
        this.context = context;
    }

    public TodayRemindDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.home_today_remind_dialog, null);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // The minimum width equals the display width, so the content spans the screen.
        view.setMinimumWidth(display.getWidth());

        icon = view.findViewById(R.id.remindMessageIcon);
        title = view.findViewById(R.id.remindMessageTitle);
        detail = view.findViewById(R.id.remindMessageDetail);
        tipsView = (TextView) view.findViewById(R.id.remindMessageTips);
        // Formats the second tip string into a format string, puts that into the first tip string,
        // and renders the result as HTML.
        tipsView.setText(Html.fromHtml(String.format(context.getString(R.string.home_today_remind_tips1), String.format(context.getString(R.string.format_test_paper_u), context.getString(R.string.home_today_remind_tips2)))));
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the web route with the knowledge URL, then closes the popup.
                RouteNavigator.go("/app/jpush/web", "url", com.jalnolor.shecare.utils.WebUrls.knowledgeUrl702());

                if(dialog != null){
                    dialog.dismiss();
                }
            }
        });

        dialog = new AppCompatDialog(context, R.style.SharedElementAlertDialogStyle);
        // A transparent window background, so only the inflated layout's own shapes show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);

        view.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        });

        view.findViewById(R.id.see_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details button closes the popup first, then navigates using the open
                // animation and the self animation.
                if(dialog != null){
                    dialog.dismiss();
                }
                RouteNavigator.goWithAnim(context, "/app/today/remindmessage", R.anim.activity_open, R.anim.activity_self_anim);
            }
        });

        return this;
    }

    public TodayRemindDialog setData(TodayMessageAdapter.TodayMessage message){

        // The icon and title are set only when non-empty; otherwise the layout's own defaults
        // stay.
        if(!TextUtils.isEmpty(message.getIconUrl())){
            Glide.with(context).load(message.getIconUrl()).into(icon);
        }
        if(!TextUtils.isEmpty(message.getMessageTitle())){
            title.setText(message.getMessageTitle());
        }
        // TodayMessageClickHelper wires the detail view for this message; its click callback
        // closes the popup, and the show and dismiss callbacks do nothing.
        TodayMessageClickHelper.handleClick(context, detail, message, new TodayMessageAdapter.RemindListener() {
            @Override
            public void click() {
                if(dialog != null){
                    dialog.dismiss();
                }
            }

            @Override
            public void show() {

            }
            @Override
            public void dissmiss() {

            }
        });
        return this;
    }

    public TodayRemindDialog show() {
        try {
            // Before builder() runs, dialog is null and nothing is shown; exceptions from show()
            // are printed and swallowed.
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
