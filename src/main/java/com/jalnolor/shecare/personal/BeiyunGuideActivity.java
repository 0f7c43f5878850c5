/*
 * Shows one of five guide screens after cycle setup, chosen by the KEY_GUIDE_TYPE extra: cycle too
 * short, cycle too long, cycle abnormal, test-strip reminder, or test strip. initView reads the
 * intent extras and binds the views, then initData makes the matching section visible, builds its
 * title with a tappable help icon driven by ClickableLinkMovement, and wires every button. The
 * complete, skip, reminder and strip-analysis-return flows all end in showChannelDialog, which
 * submits the chosen channel and moves on to LoadingMainActivity. The reminder flow may first save
 * a scheduled push through scheduleRemindPush, whose subscription onDestroy disposes.
 */
package com.jalnolor.shecare.personal;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.AlgLoadingCompleteEventBus;
import com.jalnolor.shecare.base.eventbus.AlgLoadingEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils;
import com.jalnolor.shecare.base.widget.AlphaButton;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.BasicOptionDialog;
import com.jalnolor.shecare.common.dialog.SingleOptionDialog;
import com.jalnolor.shecare.common.dialog.ChannelActionSheetDialog;
import com.jalnolor.shecare.http.postreq.RemindPushReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.CoachHelper;
import com.jalnolor.shecare.server.PushSettingRepository;
import com.jalnolor.shecare.utils.NotificationHelper;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under this path so other screens can open it by route string; callers
 * pass KEY_GUIDE_TYPE, and KEY_REMIND_TEST_DATE for the reminder screen.
 */
@Route(path = "/app/personal/beiyun_guide")
public class BeiyunGuideActivity extends BaseActivity {


    /**
     * Request code for the strip-analysis page; onActivityResult matches on it to continue to the
     * channel dialog.
     */
    public static final int PAPER_ANALYSIS_CODE = 10001;

    private TopBar topBar;          //标题栏
    private TextView mensTitleView; //生理周期时间显示
    private TextView mensTestStripGuideView; // 月经部分的试纸教程
    private TextView testStripRemindTitleView;  //试纸提醒标题
    private TextView testStripRemindDateView;   //提醒日期
    private TextView testStripRemindGuideView;  //测试步骤
    private TextView testStripTitleView; //试纸提示
    private TextView testStripSkipView;  //试纸没有
    private CheckBox testStripRemindCheckBox;//试纸提醒
    private AlphaButton askCoachQuestionButton; //咨询教练
    private AlphaButton completeButton; //生理周期完成
    private AlphaButton goTestButton;   //去测试
    public static final String KEY_GUIDE_TYPE = "guide_type";
    public static final String KEY_REMIND_TEST_DATE = "remind_test_date";

    /**
     * Values of the KEY_GUIDE_TYPE extra; initData branches on them, and askCoachQuestionButton
     * maps the three cycle types to reason keys.
     */
    public static final int GUIDE_TYPE_MENS_TOO_SHORT = 0;//生理周期太短
    public static final int GUIDE_TYPE_MENS_TOO_LONG = 1;//生理周期太长
    public static final int GUIDE_TYPE_TEST_STRIP_REMIND = 2;//试纸提醒
    public static final int GUIDE_TYPE_TEST_STRIP = 3;//试纸
    public static final int GUIDE_TYPE_MENS_ERROR = 4;//月经异常

    private boolean fromRegister;
    private int guideType;  //显示类目
    /**
     * Reminder time in seconds since the epoch, not milliseconds: the picker multiplies it by 1000
     * to build a Date and divides the chosen time by 1000 to store it back.
     */
    private long remindTestDate;
    /**
     * Held so onDestroy can cancel a push-setting request that is still running.
     */
    private Disposable remindPushDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beiyun_guide);
        // initView must run first because initData uses guideType and the bound views.
        initView();
        initData();
    }
    private void initView() {
        fromRegister = getIntent().getBooleanExtra("register", false);
        // Without the extra the screen falls back to the cycle-too-short guide.
        guideType = getIntent().getIntExtra(KEY_GUIDE_TYPE, GUIDE_TYPE_MENS_TOO_SHORT);
        // Defaults to 0 seconds when absent; only the reminder branch reads it.
        remindTestDate = getIntent().getLongExtra(KEY_REMIND_TEST_DATE, 0);
        topBar = (TopBar) findViewById(R.id.topBar);    //设置标题栏
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void midLeftClick() {
            }

            @Override
            public void midRightClick() {
            }

            @Override
            public void rightClick() {
            }
        });
        mensTitleView = (TextView) findViewById(R.id.beiyun_guide_mens_title);
        mensTestStripGuideView = (TextView) findViewById(R.id.beiyun_guide_mens_test_strip_guide);
        testStripRemindTitleView = (TextView) findViewById(R.id.beiyun_guide_test_strip_remind_title);
        testStripRemindDateView = (TextView) findViewById(R.id.beiyun_guide_test_strip_remind_date);
        testStripRemindGuideView = (TextView) findViewById(R.id.beiyun_guide_test_strip_remind_test_strip_guide);
        testStripTitleView = (TextView) findViewById(R.id.beiyun_guide_test_strip_title);
        testStripSkipView = (TextView) findViewById(R.id.beiyun_guide_test_strip_skip);
        testStripRemindCheckBox = (CheckBox) findViewById(R.id.beiyun_guide_test_strip_remind_cb);
        // Prefixes a full-width space to separate the label from the box; in the reminder branch
        // initData later replaces this text entirely.
        testStripRemindCheckBox.setText("　" + testStripRemindCheckBox.getText());
        askCoachQuestionButton = (AlphaButton) findViewById(R.id.ask_coach_question);
        completeButton = (AlphaButton) findViewById(R.id.complete);
        goTestButton = (AlphaButton) findViewById(R.id.go_test);
    }
    private void initData() {   //初始化数据
        if (guideType == GUIDE_TYPE_MENS_TOO_SHORT) {   //周期太短
            findViewById(R.id.beiyun_guide_mens_view).setVisibility(View.VISIBLE);
            // Both short and long cases share one format string and differ only in the word
            // inserted into it.
            String mensTitleStr = String.format(getString(R.string.beiyun_guide_mens_title_too_long_too_short), getString(R.string.beiyun_guide_mens_title_too_short));
            SpannableString mensTitleSpannableString = new SpannableString(mensTitleStr);   //设置要高亮显示的spannable
            // The icon covers the last character of the title, so the string resource must be
            // non-empty; for a 20-character title the span is [19, 20).
            mensTitleSpannableString.setSpan(new ImageSpan(BeiyunGuideActivity.this, R.drawable.nav_ic_help),
                    mensTitleSpannableString.length() - 1, mensTitleSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //设置要显示的图标
            // The clickable span covers the same single character as the icon, so only the icon
            // opens the help page.
            mensTitleSpannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {

                    RouteNavigator.go("/app/test/paper/help", "url", WebUrls.PAPER_HELP_URL);

                }

                @Override
                public void updateDrawState(TextPaint ds) {

                    // super applies the default link styling, then the color is overridden so the
                    // tappable character is not drawn in the link color.
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#444444"));

                }
            }, mensTitleSpannableString.length() - 1, mensTitleSpannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mensTitleView.setText(mensTitleSpannableString);
            // The custom movement method is what turns touches on the span into clicks; a plain
            // TextView would ignore the ClickableSpan.
            mensTitleView.setMovementMethod(ClickableLinkMovement.getInstance());

        } else if (guideType == GUIDE_TYPE_MENS_TOO_LONG) {     //生理周期太长
            findViewById(R.id.beiyun_guide_mens_view).setVisibility(View.VISIBLE);
            String mensTitleStr = String.format(getString(R.string.beiyun_guide_mens_title_too_long_too_short), getString(R.string.beiyun_guide_mens_title_too_long));
            SpannableString mensTitleSpannableString = new SpannableString(mensTitleStr);
            mensTitleSpannableString.setSpan(new ImageSpan(BeiyunGuideActivity.this, R.drawable.nav_ic_help),
                    mensTitleSpannableString.length() - 1, mensTitleSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mensTitleSpannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {

                    RouteNavigator.go("/app/test/paper/help", "url", WebUrls.PAPER_HELP_URL);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#444444"));
                }
            }, mensTitleSpannableString.length() - 1, mensTitleSpannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mensTitleView.setText(mensTitleSpannableString);
            mensTitleView.setMovementMethod(ClickableLinkMovement.getInstance());
        } else if (guideType == GUIDE_TYPE_MENS_ERROR) {     // 月经异常
            findViewById(R.id.beiyun_guide_mens_view).setVisibility(View.VISIBLE);
            String mensTitleStr = getString(R.string.beiyun_guide_mens_title_error);
            SpannableString mensTitleSpannableString = new SpannableString(mensTitleStr);
            mensTitleSpannableString.setSpan(new ImageSpan(BeiyunGuideActivity.this, R.drawable.nav_ic_help),
                    mensTitleSpannableString.length() - 1, mensTitleSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mensTitleSpannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {

                    RouteNavigator.go("/app/test/paper/help", "url", WebUrls.PAPER_HELP_URL);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#444444"));
                }
            }, mensTitleSpannableString.length() - 1, mensTitleSpannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mensTitleView.setText(mensTitleSpannableString);
            mensTitleView.setMovementMethod(ClickableLinkMovement.getInstance());
        } else if (guideType == GUIDE_TYPE_TEST_STRIP_REMIND) {     //测试纸提醒
            // The reminder screen swaps the coach and complete buttons for goTestButton, relabeled
            // as "complete"; its click handler then saves the reminder or goes straight to the
            // channel dialog.
            findViewById(R.id.beiyun_guide_test_strip_remind_view).setVisibility(View.VISIBLE);
            askCoachQuestionButton.setVisibility(View.GONE);
            completeButton.setVisibility(View.GONE);
            goTestButton.setVisibility(View.VISIBLE);
            goTestButton.setText(getString(R.string.complete));

            // The title embeds the reminder date formatted from remindTestDate in seconds.
            String testStripRemindTitleStr = String.format(getString(R.string.beiyun_guide_test_strip_remind_title), DateUtils2.getDateTimeStr2bitZHOrOtherYMD(remindTestDate));
            SpannableString testStripRemindTitleSpannableString = new SpannableString(testStripRemindTitleStr);
            testStripRemindTitleSpannableString.setSpan(new ImageSpan(BeiyunGuideActivity.this, R.drawable.nav_ic_help), testStripRemindTitleSpannableString.length() - 1, testStripRemindTitleSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            testStripRemindTitleSpannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {

                    RouteNavigator.go("/app/test/paper/help", "url", WebUrls.PAPER_HELP_URL);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#444444"));
                }
            }, testStripRemindTitleSpannableString.length() - 1, testStripRemindTitleSpannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            testStripRemindTitleView.setText(testStripRemindTitleSpannableString);
            testStripRemindTitleView.setMovementMethod(ClickableLinkMovement.getInstance());
            // Keeps the first 16 characters of the formatted time, so the formatter must return at
            // least 16 characters.
            testStripRemindDateView.setText(DateUtils2.getDateTimeStr2bit(remindTestDate).substring(0, 16));
            testStripRemindDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendar = Calendar.getInstance();
                    // Starts the picker at the stored reminder time, converting seconds to
                    // milliseconds.
                    calendar.setTime(new Date(remindTestDate * 1000));
                    new TimePickerBuilder(BeiyunGuideActivity.this, new OnTimeSelectListener() {

                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // Rejects any moment earlier than now and keeps the previous value and
                            // label.
                            if (date.getTime() < System.currentTimeMillis()) {
                                ToastUtils.show(BeiyunGuideActivity.this, getString(R.string.hormone_not_edit_past_time));
                                return;
                            }
                            Calendar c = Calendar.getInstance();
                            c.setTime(date);
                            int hour = c.get(Calendar.HOUR_OF_DAY);
                            int minute = c.get(Calendar.MINUTE);
                            // Accepts 10:00 through 22:00 inclusive: 9:59 fails on hour < 10,
                            // 22:00 passes, 22:01 fails on the minute check, and 23:00 fails on
                            // hour > 22.
                            if (hour < 10 || hour > 22 || (hour == 22 && minute > 0)) {//提醒时间范围在早上10点到晚上10点
                                ToastUtils.show(BeiyunGuideActivity.this, getString(R.string.teststrip_remind_time_warn_str));
                                return;
                            }
                            // Stored back as seconds; the label is refreshed from the new value so
                            // display and stored time agree.
                            remindTestDate = date.getTime() / 1000;
                            testStripRemindDateView.setText(DateUtils2.getDateTimeStr2bit(remindTestDate).substring(0, 16));
                        }
                    })
                            .setDate(calendar)
                            .setTitleText(getString(R.string.test_remind_title))
                            .setTitleColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                            .setType(new boolean[]{true, true, true, true, true, false})
                            .setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                            .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color)).build().show();
                }
            });

            testStripRemindCheckBox.setText(Html.fromHtml(String.format(getString(R.string.format_font_B2B2B2), getString(R.string.beiyun_guide_test_strip_remind_str10), getString(R.string.beiyun_guide_test_strip_remind_str11))));
            // Unchecking needs no handling here; the state is read only when goTestButton is
            // pressed.
            testStripRemindCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking the box while app notifications are off is undone at once and the
                    // user is offered the system settings.
                    if (isChecked && !NotificationHelper.isNotificationEnable(BeiyunGuideActivity.this)) {
                        // Calling setChecked(false) inside the listener triggers it again with
                        // false, which falls through without action.
                        testStripRemindCheckBox.setChecked(false);
                        new BasicOptionDialog(BeiyunGuideActivity.this).builder().leftButtonText(getString(R.string.cancel)).rightButtonText(getString(R.string.ok)).content(getString(R.string.push_system_switch_hint)).initEvent(new BasicOptionDialog.OptionClickListener() {
                            @Override
                            public void clickRightButton() {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Opens this app's details page in system settings, identified by
                                // a package: URI built from getPackageName().
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            }

                            @Override
                            public void clickLeftButton() {
                            }
                        }).show();
                    }
                }
            });

            // Wraps the test-strip word in curly quotes so the exact quoted phrase in the guide
            // text can be found and bolded.
            String quoteStr = "\u201c" + getString(R.string.test_strip) + "\u201d";
            String quoteBoldStr = String.format(getString(R.string.format_font_b), quoteStr);
            String ellipsisStr = "\u2022\u2022\u2022";
            String ellipsisColorStr = String.format(getString(R.string.format_font_ff7568), ellipsisStr);
            String bhcScanGuideStr = getString(R.string.paper_menu_scan_guide);
            String bhcScanGuideBoldStr = String.format(getString(R.string.format_font_b), bhcScanGuideStr);
            ((TextView) findViewById(R.id.beiyun_guide_test_strip_remind_test_strip_guide_tv)).setText(
                    Html.fromHtml(getString(R.string.beiyun_guide_test_strip_remind_str2).replaceAll(quoteStr, quoteBoldStr).replaceAll(ellipsisStr, ellipsisColorStr).replaceAll(bhcScanGuideStr, bhcScanGuideBoldStr)));
        } else if (guideType == GUIDE_TYPE_TEST_STRIP) {    //试纸
            findViewById(R.id.beiyun_guide_test_strip_view).setVisibility(View.VISIBLE);
            askCoachQuestionButton.setVisibility(View.GONE);
            completeButton.setVisibility(View.GONE);
            goTestButton.setVisibility(View.VISIBLE);
            // Only the test-strip screen shows the skip link, whose handler leads to the channel
            // dialog.
            testStripSkipView.setVisibility(View.VISIBLE);

            String testStripStr = getString(R.string.beiyun_guide_test_strip_title);

            SpannableString testStripSpannableString = new SpannableString(testStripStr);
            testStripSpannableString.setSpan(new ImageSpan(BeiyunGuideActivity.this, R.drawable.nav_ic_help),
                    testStripSpannableString.length() - 1, testStripSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            testStripSpannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {

                    RouteNavigator.go("/app/test/paper/help", "url", WebUrls.PAPER_HELP_URL);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#444444"));
                }
            }, testStripSpannableString.length() - 1, testStripSpannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            testStripTitleView.setText(testStripSpannableString);
            testStripTitleView.setMovementMethod(ClickableLinkMovement.getInstance());
        }
        // These two guide links are wired for every guide type, including those whose section
        // stays hidden.
        mensTestStripGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.getAppPapaerAnalysisUrl());
            }
        });
        testStripRemindGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.getAppPapaerAnalysisUrl());
            }
        });

        // The reason key passed to the coach check depends on the guide type; any other type sends
        // an empty string, though the button is hidden for both test-strip types.
        askCoachQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //生理周期异常
                String abnormalityReason = "";
                if (guideType == GUIDE_TYPE_MENS_TOO_LONG) {
                    abnormalityReason = "cycleOverLength";
                } else if (guideType == GUIDE_TYPE_MENS_TOO_SHORT) {
                    abnormalityReason = "cycleShortLength";
                } else if (guideType == GUIDE_TYPE_MENS_ERROR) {    //月经异常
                    abnormalityReason = "lastMenstruationFarAway";
                }
                CoachHelper.getInstance(BeiyunGuideActivity.this).checkCoach(null, abnormalityReason, null);

            }
        });
        // The dialog cannot be dismissed by back or outside touch, so the only exit is its button,
        // which leads to the channel dialog.
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SingleOptionDialog(BeiyunGuideActivity.this).builder().title(getString(R.string.warm_prompt)).buttonText(getString(R.string.sure)).content(getString(R.string.beiyun_guide_mens_tips)).setCancelable(false).setCanceledOnTouchOutside(false).initEvent(new SingleOptionDialog.ButtonClickListener() {
                    @Override
                    public void clickButton() {
                        showChannelDialog();
                    }
                }).show();
            }
        });
        testStripSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SingleOptionDialog(BeiyunGuideActivity.this).builder().title(getString(R.string.warm_prompt)).buttonText(getString(R.string.sure)).content(getString(R.string.beiyun_guide_test_strip_skip_tips)).setCancelable(false).setCanceledOnTouchOutside(false).initEvent(new SingleOptionDialog.ButtonClickListener() {
                    @Override
                    public void clickButton() {
                        showChannelDialog();
                    }
                }).show();
            }
        });
        // On the reminder screen the saved push is scheduled only when the box is checked;
        // otherwise the user skips straight to the channel dialog. On other screens the analysis
        // page opens for a result.
        goTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideType == GUIDE_TYPE_TEST_STRIP_REMIND) {
                    if (testStripRemindCheckBox.isChecked()) {
                        scheduleRemindPush();
                    } else {
                        showChannelDialog();
                    }
                } else {
                    RouteNavigator.go(BeiyunGuideActivity.this, "/app/test/paper/help", "url", WebUrls.getAppPapaerAnalysisUrl(), PAPER_ANALYSIS_CODE);
                }
            }
        });
    }
    /**
     * Movement method that fires ClickableSpan clicks itself and gives the touched span a gray
     * background and selection while it is pressed.
     */
    static class ClickableLinkMovement extends LinkMovementMethod {
        /**
         * Created on first getInstance call and then shared by every title view that installs it.
         */
        private static LinkMovementMethod instance;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                // Converts the touch point to text coordinates by removing padding and adding
                // scroll, then finds the line and the character offset under it.
                int x = (int) event.getX();
                int y = (int) event.getY();
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // A zero-width query at the offset returns any ClickableSpan covering that
                // character; when several match, only the first is used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // The click runs on finger up, so a press that moves off the span before
                        // release does not open the help page.
                        link[0].onClick(widget);
                        //点击事件完成之后高亮消失
                        buffer.setSpan(new BackgroundColorSpan(0), buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Selection.removeSelection(buffer);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // On press, a gray background and a selection mark the span as touched.
                        buffer.setSpan(new BackgroundColorSpan(Color.GRAY), buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        // Moving while over the span sets a transparent background and drops the
                        // selection.
                        buffer.setSpan(new BackgroundColorSpan(0), buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Selection.removeSelection(buffer);
                    }
                    // Returning true consumes events over a link so the TextView does not handle
                    // them further.
                    return true;
                } else {
                    Selection.removeSelection(buffer);
                }
            }
            // Touches off a link, and actions other than up, down and move, are left unconsumed.
            return false;
        }

        public static MovementMethod getInstance() {
            if (instance == null) {
                instance = new ClickableLinkMovement();
            }
            return instance;
        }
    }

    /**
     * Each item callback submits the chosen channel before leaving; the doctor variant also
     * submits the doctor's name and id, then all three go to the loading screen.
     */
    private void showChannelDialog() {
        new ChannelActionSheetDialog(BeiyunGuideActivity.this).builder().setEvent(new ChannelActionSheetDialog.ItemClickListener() {
            @Override
            public void clickItem(int channelTypeId) {
                UserInfoResolve.submitRegisterChannelData(channelTypeId, "");
                goToLoadingActivity();
            }

            @Override
            public void clickItem(int channelTypeId, String content) {
                UserInfoResolve.submitRegisterChannelData(channelTypeId, content);
                goToLoadingActivity();
            }

            @Override
            public void clickItem(int channelTypeId, String doctorName, String doctorId) {//医生
                UserInfoResolve.submitRegisterChannelData(channelTypeId, "");
                UserInfoResolve.submitRegisterChannelDoctorData(doctorName, doctorId);
                goToLoadingActivity();
            }
        }).show();
    }

    private void goToLoadingActivity() {
        Intent intent = new Intent(BeiyunGuideActivity.this, LoadingMainActivity.class);
        // Tells LoadingMainActivity which entry path opened it.
        intent.putExtra("fromFlag", 9);
        startActivity(intent);
        // Finishing removes this guide from the back stack, so back from the loading screen does
        // not return here.
        BeiyunGuideActivity.this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from system settings, so the box follows the
        // current notification permission; setChecked(true) here passes the listener's check
        // because notifications are already enabled.
        if (NotificationHelper.isNotificationEnable(this)) {
            testStripRemindCheckBox.setChecked(true);
        } else {
            testStripRemindCheckBox.setChecked(false);
        }
    }

    private void scheduleRemindPush() {
        // Captured before the async call so onNext saves the state that was sent, even if the box
        // changes meanwhile.
        final boolean enable = testStripRemindCheckBox.isChecked();
        RemindPushReq req = RemindPushReq.defaultRemindPushReq();
        // Disable is 0 when the box is checked, which is the only case in which goTestButton calls
        // this method.
        req.setDisable(testStripRemindCheckBox.isChecked() ? 0 : 1);
        req.setEvent("appPaperList");
        // A recurrence of 0 is sent with a single schedule time, remindTestDate in seconds.
        req.setRecurrence(0);
        req.setAppSchedulePushTime(remindTestDate);

        // The request runs on the IO scheduler and results are delivered on the main thread, where
        // dialogs and views can be touched.
        PushSettingRepository.operateObservable(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PushSettingRepository.OperationResult>() {
            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                Logger.i("出现异常:" + e.getMessage());
                ToastUtils.show(BeiyunGuideActivity.this.getApplicationContext(), "出现异常，请稍后再试");
            }

            @Override
            public void onSubscribe(Disposable d) {
                // onSubscribe fires before the request starts, so the progress dialog is up for
                // its whole duration and the disposable is stored for onDestroy.
                remindPushDisposable = d;
                showProgressDialog();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(@NonNull PushSettingRepository.OperationResult pushSettingRes) {
                Logger.i("*****************************result.getCode():" + pushSettingRes.getCode());
                dismissProgressDialog();
                // On 200 the switch and time are saved in the session and in per-user preferences
                // before moving on; -1 shows an error toast; any other code only dismisses the
                // progress dialog and leaves the user on this screen.
                if (pushSettingRes.getCode() == 200) {
                    AppSessionState.getInstance().setTeststrip_remind_one_date_switch(enable ? 1 : 0);
                    AppSessionState.getInstance().setPaperListSchedulePushTime(remindTestDate);

                    String userName = AppSessionState.getInstance().getUserName();
                    // Preference keys are prefixed with the user name, for example user name u1
                    // gives u1_teststrip_remind_one_date_switch, so each account keeps its own
                    // reminder.
                    AppSessionState.getInstance().editUserPreferences().put(userName + "_teststrip_remind_one_date_switch", enable ? 1 : 0).put(userName + "_teststrip_remind_one_date", remindTestDate).apply();

                    showChannelDialog();
                } else if (pushSettingRes.getCode() == -1) {
                    ToastUtils.show(BeiyunGuideActivity.this.getApplicationContext(), "出现异常，请稍后再试");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops a late response from dismissing dialogs or opening the
        // channel dialog on a destroyed activity.
        if (remindPushDisposable != null) {
            remindPushDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread; it answers a loading update of type 1 by posting a completion
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAlgLoadingChange(AlgLoadingEventBus item) {
        Logger.d("收到Loading状态更新 " + item.getType());
        // The combined condition holds only when the type is 1.
        if (item.getType() != 0 && item.getType() == 1) {
            EventBus.getDefault().post(new AlgLoadingCompleteEventBus());   //算法初始化完成
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the analysis page, including cancel, continues to the channel dialog
        // because resultCode is not checked.
        if (requestCode == PAPER_ANALYSIS_CODE) {   //试纸分析
            showChannelDialog();
        }
    }
}
