/*
 * Shows the account-safety notice and routes the delete-account request. The notice text from the
 * layout is parsed as HTML with CustomSpanTagHandler. Its last six characters then become a link
 * that opens the help route with WebUrls.accountSafetyWarnUrl. When the delete button is tapped,
 * an email-style user name gets a dialog whose button calls CoachHelper.checkCoach; any other name
 * goes straight to the delete-account route.
 */
package com.jalnolor.shecare.activity.my;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.CustomSpanTagHandler;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.util.ValidateUtils;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.server.CoachHelper;
import com.jalnolor.shecare.utils.WebUrls;

@Route(path = "/app/my/account/safe")
public class AccountSafeActivity extends BaseActivity {
    private TopBar  topBar;
    private TextView contentTv;

    private void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }
        });
        contentTv = findViewById(R.id.account_safe_content_tv);
        // Turns the layout's plain text into styled text, so the span below is applied on top of
        // the HTML rendering.
        contentTv.setText(Html.fromHtml(contentTv.getText().toString(), null, new CustomSpanTagHandler(this, null)));
        // Wraps the styled text in a SpannableString so one more span can be attached to it.
        SpannableString spanString = new SpannableString(contentTv.getText());
        // The span covers the last six characters. For example, a 20-character text gets the range
        // 14 to 20, with the end excluded.
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.accountSafetyWarnUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in a fixed blue with no underline, replacing the default link
                // styling.
                ds.setColor(Color.parseColor("#67A3FF"));
                ds.setUnderlineText(false);
            }
        }, spanString.length() - 6, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentTv.setText(spanString);
        // A transparent highlight hides the tap background, and LinkMovementMethod is needed for
        // the ClickableSpan to receive clicks at all.
        contentTv.setHighlightColor(Color.TRANSPARENT);
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.delete_account_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An email-style user name never reaches the delete route from here; it
                        // only sees the dialog.
                        if (ValidateUtils.isEmail(UserInfoManager.getInstance().getUserName())) {
                            new AlertDialogBuilder(AccountSafeActivity.this).builder().setTitle(getString(R.string.warm_prompt))
                                    .setMsgMiddle(getString(R.string.delete_account_email_tips)).setPositiveButton(getString(R.string.paper_menu_coach), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CoachHelper.getInstance(AccountSafeActivity.this).checkCoach();
                                }
                            }).show();
                            return;
                        }
                        RouteNavigator.go("/app/my/account/delete");
                    }
                });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_account_safe_layout);
        initView();
    }
}
