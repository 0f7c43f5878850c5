/*
 * Runs the last step of registration. A five-second animation counts a percentage from 0 to 100
 * while a four-page pager with dot indicators describes the app. At 99 percent the animation
 * pauses until the user picks a channel from an action-sheet dialog; the choice is submitted and
 * the animation resumes. The end of the animation, or a press of the sign or finish button on the
 * last page, calls createCycleRecord, which builds the cycle off the main thread and then, on
 * success or error, waits one second before opening MainActivity. The registerVip and registerSign
 * flags also let onResume route to MainActivity, and back presses are ignored.
 */
package com.jalnolor.shecare.activity.register;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.ChannelActionSheetDialog;
import com.jalnolor.shecare.http.model.AppConfigInfoResp;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.jalnolor.shecare.base.utils.DensityUtils;
import reactive.RxConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LoadingActivity extends BaseActivity {

    private View progressView;
    private View descView;
    private ProgressBar progressBar;
    private TextView progressValueView;

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    /**
     * Built once in initData and shared with the adapter, so its size is both the page count and
     * the last-page test.
     */
    private List<View> pageViews;

    private View nextButton;
    private View signButton;
    private View finishButton;

    private ChannelActionSheetDialog channelDialog;

    /**
     * One dot per page at the same index; currentPage indexes both this list and pageViews.
     */
    private List<View> dotViews;
    private int currentPage = 0;

    /**
     * Set when the animation ends (registerVip) or sign is pressed (registerSign); onResume checks
     * either one to leave for MainActivity.
     */
    public boolean registerVip = false;
    public boolean registerSign = false;

    /**
     * 进行页面跳转
     */
    private void finishToMain() {
        //记录到注册流程结束
        UserInfoManager.getInstance().saveUserPreference("registerGuideDate", System.currentTimeMillis() / 1000);

        //从注册跳转进来带参数，用于MainActivity使用。
        boolean isRegister = getIntent().getIntExtra("fromFlag", 0) == 9;
        Intent it = new Intent(LoadingActivity.this, MainActivity.class);
        // true only when the launching intent's fromFlag extra is 9; an intent without the extra
        // defaults to 0, giving false.
        it.putExtra("register", isRegister);
        startActivity(it);
        // Finishing here removes this screen, so back from MainActivity does not return to it.
        finish();
    }

    private void finishAfterDelay(){//进行停顿 实现整体过渡
        // The timer emits once after one second and is observed on the main thread, because the
        // callback dismisses a dialog and starts an activity.
        Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {

                // Calls the override below, which also re-enables the next button.
                dismissProgressDialog();
                // 更新注册seed完成时间
                UserInfoManager.getInstance().saveUserPreference("registerGuideDate", System.currentTimeMillis() / 1000);

                finishToMain();
            }
        });
    }

    private void createCycleRecord(){
        // The dialog stays up through cycle creation and the one-second pause, until
        // finishAfterDelay dismisses it.
        showProgressDialog();

        // 添加record
        CycleAlgorithm.createCycle(LoadingActivity.this, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Boolean>() {
            // The result is only logged; true or false, the flow goes on to MainActivity.
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                Logger.info("进行record to cycle 结果:"+aBoolean);
                //进行停顿 实现整体过渡
                finishAfterDelay();
            }
        }, new RxConsumer<Throwable>() {
            // An error takes the same path as success, so the user still reaches MainActivity.
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.info("出现异常:"+throwable.getMessage());
                //进行停顿 实现整体过渡
                finishAfterDelay();
            }
        });
    }

    /**
     * 进度条动画及渠道选择弹窗
     */
    private void startProgressAnimation(){
        // Runs from 0 to 1 over 5000 ms; the label shows the integer part of progress*100, for
        // example 0.437 shows "43%".
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                progressValueView.setText(((int)(progress*100)) + "%");

                // Every value from 0.99 to just below 1.0 truncates to 99, so several frames
                // match; the null check builds the dialog only on the first one, including frames
                // after a resume.
                if (((int)(progress*100)) == 99 && channelDialog == null) {
                    // While paused, onAnimationEnd cannot fire, so the cycle is not created until
                    // a channel is chosen.
                    animator.pause();
                    // The bar shows a determinate state while waiting; each click handler sets it
                    // back to indeterminate before resuming.
                    progressBar.setIndeterminate(false);
                    channelDialog = new ChannelActionSheetDialog(LoadingActivity.this).builder().setEvent(new ChannelActionSheetDialog.ItemClickListener(){
                        @Override
                        public void clickItem(int index) {//仅获取值
                            // The one-argument choice submits the channel index with an empty
                            // doctor name.
                            UserInfoResolve.submitRegisterChannelData(index,"");
                            progressBar.setIndeterminate(true);
                            animator.resume();
                        }

                        @Override
                        public void clickItem(int index, String doctor) {//增加医生名字
                            UserInfoResolve.submitRegisterChannelData(index,doctor);
                            progressBar.setIndeterminate(true);
                            animator.resume();
                        }

                        @Override
                        public void clickItem(int index, String doctor, String doctorId) {//增加医生ID
                            // The channel goes in with an empty name, and the doctor's name and id
                            // are submitted in a separate call.
                            UserInfoResolve.submitRegisterChannelData(index,"");
                            UserInfoResolve.submitRegisterChannelDoctorData(doctor,doctorId);
                            progressBar.setIndeterminate(true);
                            animator.resume();
                        }
                    }).show();
                }
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Fires once the full duration has played, including the paused time, and pins the
                // bar at 100.
                progressBar.setProgress(100);
                registerVip = true;
                createCycleRecord();
            }
        });
        animator.setDuration(5000);
        animator.start();

    }

    private void initData() {

        //更新一次配置信息
        UserInfoResolve.handleAppUiConfig(LoadingActivity.this);
        UserInfoResolve.handleAppConfig(LoadingActivity.this);

        // Pages follow this array's order, so the last page, where sign and finish appear, is
        // item2 and not item4.
        int[] layouts = new int[]{R.layout.register_loading_desc_item1,R.layout.register_loading_desc_item3,R.layout.register_loading_desc_item4,R.layout.register_loading_desc_item2};

        pageViews = new ArrayList<>();
        //initViewPage
        for (int i = 0; i < layouts.length; i++) {
            // Inflated without a parent; the adapter attaches each view to the pager when it is
            // needed.
            View view = getLayoutInflater().inflate(layouts[i], null);
            pageViews.add(view);
        }

        //initDot
        dotViews = new ArrayList<>();
        for (int i = 0; i < pageViews.size(); i++) {
            // Every dot starts gray; the dot for the current page is highlighted after the
            // listener is set.
            dotViews.add(addDot(dotsLayout, getResources().getDrawable(R.drawable.test_temp_dot_gray)));
        }
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(pageViews, viewPager);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) { }
            @Override
            public void onPageSelected(int i) {
                //将上一页的指示点设置为默认，便于切换状态
                dotViews.get(currentPage).setBackground(getResources().getDrawable(R.drawable.test_temp_dot_gray));
                dotViews.get(i).setBackground(getResources().getDrawable(R.drawable.test_temp_dot));
                currentPage = i;

                // With four pages, index 3 is the last: it shows sign and finish and hides next,
                // and any earlier page does the reverse.
                if(currentPage >= pageViews.size() -1) {
                    signButton.setVisibility(View.VISIBLE);
                    finishButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.GONE);
                }else {
                    signButton.setVisibility(View.GONE);
                    finishButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onPageScrollStateChanged(int i) { }
        });
        // Page 0 is shown at start without an onPageSelected call, so its dot is highlighted by
        // hand.
        dotViews.get(currentPage).setBackground(getResources().getDrawable(R.drawable.test_temp_dot));

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps a press from moving past the last page.
                if(currentPage < pageViews.size()-1) {
                    viewPager.setCurrentItem(currentPage + 1);
                }
            }
        });
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerSign = true;

                // Disabling finish keeps it from starting a second cycle creation after sign.
                finishButton.setEnabled(false);

                createCycleRecord();

                // 记录注册的sign状态
                StatisticsReporter.statisticsCommon("APP_9_CYCLES_REGISTER_PAGE");
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables itself so repeated taps do not start more cycle creations.
                finishButton.setEnabled(false);
                createCycleRecord();
            }
        });

        // The response is ignored; only an error is logged.
        UserInfoResolve.refreshUserStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<AppConfigInfoResp>() {
            @Override
            public void accept(AppConfigInfoResp appConfigInfoResp) throws Exception {

            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.info("出现异常:"+throwable.getMessage());
            }
        });
    }

    private void initView(){

        progressView = findViewById(R.id.register_loading_progress_view);
        descView = findViewById(R.id.register_loading_desc_view);
        progressBar = (ProgressBar) findViewById(R.id.register_loading_progressbar);
        progressValueView = (TextView) findViewById(R.id.register_loading_progress_value);

        viewPager = (ViewPager) findViewById(R.id.register_loading_viewpage);
        dotsLayout = (LinearLayout) findViewById(R.id.register_loading_steps_dot);

        nextButton = findViewById(R.id.register_loading_next);
        signButton = findViewById(R.id.register_loading_sign);
        finishButton = findViewById(R.id.register_loading_finish);
    }

    /**
     * Serves the prebuilt page views; each view is reused for its position and never recreated.
     */
    public static class ViewPagerAdapter extends PagerAdapter {

        private List<View> pageViews;
        private ViewPager viewPager;
        public ViewPagerAdapter(List<View> pageViews,ViewPager viewPager){
            this.pageViews = pageViews;
            this.viewPager = viewPager;
        }
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return (view == object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            // Adds to the stored pager rather than the container argument; both are the same
            // pager, since initData passes it in.
            viewPager.addView(view);
            return view;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in pageViews for the next instantiateItem.
            viewPager.removeView(pageViews.get(position));
        }
    }

    /**
     * Appends an 8dp square dot with 4dp margins on the left and right, and a generated id, to the
     * given layout, and returns it.
     */
    public View addDot(LinearLayout group, Drawable color) {
        View view = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = DensityUtils.dip2px(this, 8);
        params.height = DensityUtils.dip2px(this, 8);
        params.setMargins(DensityUtils.dip2px(this, 4), 0, DensityUtils.dip2px(this, 4), 0);
        view.setLayoutParams(params);
        view.setBackground(color);
        view.setId(View.generateViewId());
        group.addView(view);
        return view;
    }

    @Override
    public void dismissProgressDialog(){
        super.dismissProgressDialog();
        // Every dismissal, including the one in finishAfterDelay, re-enables the next button.
        nextButton.setEnabled(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView looks up views, and initView must run before
        // initData, which uses those views.
        setContentView(R.layout.activity_register_loading);

        // The bindType preference is written again each time this screen is created.
        UserInfoManager.getInstance().saveUserPreference("bindType", "bindThermometer");

        initView();
        initData();

        // Starts only after the pager and buttons are wired, since update frames set the label and
        // may open the dialog.
        startProgressAnimation();
        StatisticsReporter.statisticsCommon("APP_REGISTER_LOADING");
    }

    /**
     * Left empty so back does nothing during this step.
     */
    @Override
    public void onBackPressed() {
        //插入不可返回处理。
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both flags are false on the first resume; once either path has begun, returning to this
        // screen shows progress and opens MainActivity after one second.
        if(registerSign || registerVip) {
            // 注册的时候展示加载页面
            showProgressDialog();

            // A Handler made on the main thread runs the delayed call on the main looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishToMain();
                }
            }, 1000);
        }
    }
}
