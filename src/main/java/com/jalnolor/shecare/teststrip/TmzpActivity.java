package com.jalnolor.shecare.teststrip;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.teststrip.fragment.OvulationTmzpFragment;

/**
 * 胎膜早破检测列表（试纸 tab 未显示该类型时单独打开），带标题栏
 */
@Route(path = "/app/record/tmzp")
public class TmzpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            OvulationTmzpFragment fragment = OvulationTmzpFragment.newInstance(true);
            fragment.setUserVisibleHint(true);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }
}
