/*
 * Shows a consent alert with agree and disagree buttons. Its message is a string resource whose
 * first and last 《》-bracketed parts are made blue and clickable. The first opens the user
 * agreement URL through a route, and the last opens the same route with the terms and privacy page
 * type. The caller's listeners handle both buttons.
 */
package com.jalnolor.shecare.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.utils.WebUrls;

public class UserAgreementDialog {

    /**
     * The message resource must contain 《 and 》. The spans use the first pair through indexOf and
     * the last pair through lastIndexOf, so if there is only one pair both links cover the same
     * text.
     */
    public static void show(Context context, View.OnClickListener cancelListener, View.OnClickListener positiveListener) {
        String tips = context.getString(R.string.accept_user_agreement);
        SpannableString spannableString = new SpannableString(tips);
        //ForegroundColorSpan：文本前景颜色跨度，更改文本颜色。
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#67A3FF"));
        // The +1 and the exclusive end leave out the brackets; in "x《ab》", 《 is at 1 and 》 at 4,
        // so the span covers "ab" (indices 2 to 3).
        spannableString.setSpan(colorSpan, tips.indexOf("《") + 1, tips.indexOf("》"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //ClickableSpan：ClickableSpan定义点击触发某种操作的文本的可点击SPA。
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.userAgreementUrl);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                super.updateDrawState(paint);
                paint.setColor(Color.parseColor("#67A3FF"));
            }
        };

        spannableString.setSpan(clickableSpan, tips.indexOf("《") + 1, tips.indexOf("》"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Attaching the same colorSpan again moves it to the last range. The first range stays
        // blue because its clickable span's updateDrawState sets the colour.
        spannableString.setSpan(colorSpan, tips.lastIndexOf("《") + 1, tips.lastIndexOf("》"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                RouteNavigator.go("/app/test/paper/help", "testPaperType", "TermsAndPrivacyPolicy");
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                super.updateDrawState(paint);
                paint.setColor(Color.parseColor("#67A3FF"));
            }
        }, tips.lastIndexOf("《") + 1, tips.lastIndexOf("》"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The message is left-aligned; disagree uses the app's primary dark colour and calls
        // cancelListener, and agree calls positiveListener.
        new AlertDialogBuilder(context).builder()
                .setTitle(context.getString(R.string.warm_prompt))
                //Gravity.LEFT：让对象以左边缘为基准
                .setMsg(spannableString, Gravity.LEFT)
                .setNegativeButton(context.getString(R.string.disagree),context.getResources().getColor(R.color.app_primary_dark_color),cancelListener)
                .setPositiveButton(context.getString(R.string.agree), positiveListener)
                .show();


    }
}
