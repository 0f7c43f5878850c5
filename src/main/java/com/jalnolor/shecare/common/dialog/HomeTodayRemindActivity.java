/*
 * Shows today's reminder as a dialog-style activity. onCreate inflates the layout, then initView
 * binds views and attaches the close and navigation handlers. Intent extras then set remindNum and
 * knowledgeData, and setData fills in the message and knowledge sections. initView must run before
 * setData, because setData writes into the views and into the label it captured. onNewIntent
 * reruns setData with only the new message bean, keeping the remindNum and knowledge data from the
 * first launch. Taps on the backdrop, the close icon or back end the activity with its exit
 * transition, while taps on the inner card are consumed.
 */
package com.jalnolor.shecare.common.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.message.adapter.TodayMessageAdapter;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.http.model.BeiyunKnowledgeResp;
import com.jalnolor.shecare.utils.TodayMessageClickHelper;
import com.jalnolor.shecare.utils.WebUrls;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页今日消息 提醒
 */
public class HomeTodayRemindActivity extends BaseActivity {

    /**
     * The inflated root. A tap on it, outside the inner card, closes the activity.
     */
    private View dialogView;
    /**
     * Set to this in onCreate before initView, which needs it for system services and strings.
     */
    private Context context;
    private TextView messageTitleView;
    private TextView messageTipsView;
    private TextView messageDetailView;
    private ImageView messageIconView;
    private TextView seeDetailsView;
    /**
     * Read from the "remindNum" extra and defaults to 0, which adds no count to the label.
     */
    private int remindNum;
    /**
     * The label text from the layout, captured once so that setData always appends the count to
     * the plain text.
     */
    private CharSequence seeDetailsLabel;

    private View knowledgeRemindView;
    private ImageView knowledgeIconView;
    private TextView knowledgeTitleView;
    private TextView knowledgeActionView;
    private TextView knowledgeTextView;
    private ImageView knowledgeImageView;
    private View knowledgeFullView;
    /**
     * This is null when the "beiyunKnowledgeData" extra is missing. In that case the knowledge
     * section stays in its layout state.
     */
    private BeiyunKnowledgeResp.Data knowledgeData;

    /**
     * Returns this so calls can be chained. It expects context and dialogView to be set already.
     */
    public HomeTodayRemindActivity initView() {
        WindowManager windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        // The card is at least 90% of the display width. For example, a 1080 px display gives 972.
        dialogView.setMinimumWidth((int) (display.getWidth() * 0.9));

        messageIconView = dialogView.findViewById(R.id.remindMessageIcon);
        messageTitleView = dialogView.findViewById(R.id.remindMessageTitle);
        messageDetailView = dialogView.findViewById(R.id.remindMessageDetail);
        messageTipsView = dialogView.findViewById(R.id.remindMessageTips);
        String tips = context.getString(R.string.home_today_remind_tips1);
        String step2 = context.getString(R.string.home_today_remind_tips2);
        String step1 = String.format(context.getString(R.string.format_test_paper_u),step2);
        // The tips2 string is placed into format_test_paper_u, and that result is placed into
        // tips1. The combined text is then rendered as HTML.
        tips = String.format(tips,step1);
        messageTipsView.setText(Html.fromHtml(tips));
        messageTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String kcglz =  WebUrls.knowledgeUrl702();
                // Opens the in-app web route with the knowledge page URL, then closes this dialog.
                RouteNavigator.go("/app/jpush/web", "url", kcglz);

                HomeTodayRemindActivity.this.finish();
            }
        });

        // Giving the inner card its own listener makes it clickable, so taps inside it do not
        // reach dialogView's closing listener.
        dialogView.findViewById(R.id.lLayout_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore touch event
            }
        });

        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeTodayRemindActivity.this.supportFinishAfterTransition();
            }
        });


        dialogView.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeTodayRemindActivity.this.supportFinishAfterTransition();
            }
        });

        seeDetailsView = dialogView.findViewById(R.id.see_details);
        // Must be read before setData first changes the text.
        seeDetailsLabel = seeDetailsView.getText();
        seeDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes knowledgeData, possibly null, to the reminder message screen with custom
                // animations, then closes this one.
                RouteNavigator.goWithAnim(context, "/app/today/remindmessage", "beiyunKnowledgeData", knowledgeData,R.anim.activity_open,R.anim.activity_self_anim);
                finish();
            }
        });

        knowledgeRemindView = dialogView.findViewById(R.id.beiyun_knowledge_remind_view);
        knowledgeIconView = dialogView.findViewById(R.id.beiyun_knowledge_remind_icon);
        knowledgeTitleView = dialogView.findViewById(R.id.beiyun_knowledge_remind_title);
        knowledgeActionView = dialogView.findViewById(R.id.beiyun_knowledge_remind_action);
        knowledgeTextView = dialogView.findViewById(R.id.beiyun_knowledge_remind_text);
        knowledgeImageView = dialogView.findViewById(R.id.beiyun_knowledge_remind_img);
        knowledgeFullView = dialogView.findViewById(R.id.beiyun_knowledge_remind_full);

        return this;
    }

    @Override
    public void onBackPressed() {
        this.supportFinishAfterTransition();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        dialogView = LayoutInflater.from(this).inflate(R.layout.home_today_remind_layout, null);
        setContentView(dialogView);
        // Views and the label must exist before the extras are applied below.
        initView();

        Intent intent = getIntent();
        remindNum = intent.getIntExtra("remindNum",0);
        knowledgeData = (BeiyunKnowledgeResp.Data) intent.getSerializableExtra("beiyunKnowledgeData");
        // A null or missing bean skips the message section in setData.
        setData((TodayMessageAdapter.TodayMessage) intent.getSerializableExtra("todayMessageBean"));

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the message section is refreshed. remindNum and knowledgeData still come from the
        // intent that created the activity.
        setData((TodayMessageAdapter.TodayMessage) intent.getSerializableExtra("todayMessageBean"));
    }

    public void setData(TodayMessageAdapter.TodayMessage todayMessageBean) {

        // The count shown excludes the current message, e.g. remindNum 3 shows "(2)". The suffix
        // is appended to the original label, so repeated calls show it only once.
        if(remindNum > 1) {
            seeDetailsView.setText(seeDetailsLabel + "(" + ( remindNum - 1 ) + ")");
        }

        if(todayMessageBean != null) {

            // The icon and title are replaced only when the new values are non-empty, so otherwise
            // the current content stays.
            if(!TextUtils.isEmpty(todayMessageBean.getIconUrl())) {
                Glide.with(context).load(todayMessageBean.getIconUrl()).into(messageIconView);
            }

            if(!TextUtils.isEmpty(todayMessageBean.getMessageTitle())) {
                messageTitleView.setText(todayMessageBean.getMessageTitle());
            }

            // 消息点击
            TodayMessageClickHelper.handleClick(this, messageDetailView, todayMessageBean, new TodayMessageAdapter.RemindListener() {
                @Override
                public void show() {
                }

                @Override
                public void dissmiss() {
                }

                // A tap on the message closes this dialog. show and dissmiss do nothing here.
                @Override
                public void click() {
                    HomeTodayRemindActivity.this.supportFinishAfterTransition();
                }
            });
        }


        if(knowledgeData != null){

            Glide.with(context).load(knowledgeData.getIconUrl()).into(knowledgeIconView);
            // The section is shown whenever knowledge data exists. Its parts are then shown one by
            // one below.
            knowledgeRemindView.setVisibility(View.VISIBLE);
            knowledgeTitleView.setText(knowledgeData.getTitle());
            // The action label is the action title plus " >". For example, "More" becomes "More
            // >".
            knowledgeActionView.setText(knowledgeData.getActionTitle() + " >");
            // The action link is hidden when the action is "how_to_use_thermometer_to_coach" or
            // when there is no action title.
            if((TextUtils.equals(knowledgeData.getAction(),"how_to_use_thermometer_to_coach") || TextUtils.isEmpty(knowledgeData.getActionTitle()))) {
                knowledgeActionView.setVisibility(View.GONE);
            } else {
                knowledgeActionView.setVisibility(View.VISIBLE);
            }

            // Only the "how_to_use_lh_shop" action does anything here. It posts a ChangeTabEvent
            // that carries the "shecare_market" tab key and a URL made from the shop goods prefix
            // and a fixed suffix.
            knowledgeActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.equals(knowledgeData.getAction(), "how_to_use_lh_shop")) {
                        ChangeTabEvent changeTabEvent = new ChangeTabEvent("shecare_market", WebUrls.getShopGoodsPre() + "81&s=APP_REMIND_101");
                        EventBus.getDefault().post(changeTabEvent);
                    }
                }
            });

            // contentProfile decides how content is shown. "imgUrl" treats content as an image
            // URL, and "txt" shows it as text. Any other value shows neither view.
            String contentProfile = knowledgeData.getContentProfile();

            if(TextUtils.equals(contentProfile,"imgUrl")) {

                knowledgeFullView.setVisibility(View.VISIBLE);
                knowledgeImageView.setVisibility(View.VISIBLE);
                Glide.with(context).load(knowledgeData.getContent()).into(knowledgeImageView);
                knowledgeFullView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the image preview with an empty title and the same URL as the
                        // loaded image.
                        RouteNavigator.go("/app/image/preview", "title", "", "uri", knowledgeData.getContent());
                    }
                });

            } else if(TextUtils.equals(contentProfile,"txt")) {

                knowledgeTextView.setVisibility(View.VISIBLE);
                knowledgeTextView.setText(knowledgeData.getContent());
            }

        }
    }
}
