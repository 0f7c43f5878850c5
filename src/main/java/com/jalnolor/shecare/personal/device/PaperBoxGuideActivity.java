/*
 * Guide screen for a paper-box device. The hint text is rendered as HTML and, when tapped, runs
 * CoachHelper.checkCoach. The bind button routes to the paper-box binding screen with device type
 * 9. The buy button fetches a remote shop-cart config on each tap and, only if it is enabled,
 * passes it as JSON to JpushActionHandler and reports a statistic.
 */
package com.jalnolor.shecare.personal.device;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.server.CoachHelper;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.JpushActionHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;

import reactive.RxConsumer;

@Route(path = "/app/connect/paper_box_guide")
public class PaperBoxGuideActivity extends BaseActivity{

    private TopBar topBar;
    private TextView hintTextView;
    private View gotoBindView;
    private View gotoBuyView;



    private void initView(){
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                PaperBoxGuideActivity.this.onBackPressed();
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
        hintTextView =  findViewById(R.id.paper_box_guide_hint_tv);
        // The hint's layout text is re-parsed with Html.fromHtml, so markup in that string is
        // shown formatted rather than as raw tags.
        hintTextView.setText(Html.fromHtml(hintTextView.getText().toString()));
        gotoBindView =  findViewById(R.id.gotoBind);
        gotoBuyView =  findViewById(R.id.gotoBuy);

        hintTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoachHelper.getInstance(PaperBoxGuideActivity.this).checkCoach();
            }
        });
        gotoBindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 9 as targetDeviceType, the key the binding screen reads to pick its
                // device.
                RouteNavigator.go("/app/device/choose/device_paper_box", "targetDeviceType", 9);
            }
        });


        gotoBuyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetched anew on every tap and observed on the main thread, because the handler
                // starts UI navigation.
                UserInfoResolve.configJsonObservable("paper_box_jjjj_shop_cart_config").observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<AppConfigResp.JsonData>() {
                    @Override
                    public void accept(AppConfigResp.JsonData jsonData) throws Exception {
                        // Only enable equal to 1 acts. A null config or any other value does
                        // nothing, and errors are swallowed by the empty error consumer, so a
                        // failed tap has no visible effect.
                        if(jsonData != null && jsonData.getEnable() == 1){//开启配置
                            JpushActionHandler.handleJpushContextBean(PaperBoxGuideActivity.this, JSON.toJSONString(jsonData));
                            StatisticsReporter.statisticsCommon("APP_PAPER_BOX_SHOP_CART_");
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // The layout must be set before initView, since initView looks up its views by id.
        setContentView(R.layout.paper_box_guide_layout);
        initView();
    }
}
