/*
 * Shows a full-screen AdWeb banner for a JPushContextBean passed as the "bean" extra and loads its
 * image URL. The handler and the clicked flag are package-visible so BannerWebListener can
 * schedule work and block repeat clicks. Back and onDestroy both empty the handler, so a delayed
 * dismiss task never runs after the screen has gone.
 */
package com.jalnolor.shecare.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.widget.AdWeb;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.http.postreq.JPushContextBean;

public class HomeBannerPregnancyActivity
    extends BaseActivity {

    private AdWeb adWeb;
    boolean clicked; // 点击了banner
    /**
     * Created with the activity on the thread that builds it, so posted tasks run on that thread's
     * looper.
     */
    final Handler handler = new Handler();

    // 加载banner图片页面
    public void initView() {
        // A missing "bean" extra makes bean null, and the call below then throws.
        JPushContextBean bean = (JPushContextBean) getIntent().getSerializableExtra("bean");
        adWeb.load(bean.getImageUrl(), new BannerWebListener(this, bean));
    }

    @Override
    public void onBackPressed() {
        handler.removeCallbacksAndMessages(null);
        supportFinishAfterTransition();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's root must be an AdWeb for this cast; with a null root no parent layout
        // params apply.
        adWeb = (AdWeb) LayoutInflater.from(this).inflate(R.layout.home_banner_pregnnacy_layout, null);
        setContentView(adWeb);
        initView();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
