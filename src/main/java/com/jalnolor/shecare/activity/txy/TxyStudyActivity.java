package com.jalnolor.shecare.activity.txy;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.txy.fragment.TestTempStartFragment;
import com.jalnolor.shecare.common.BaseActivity;

/**
 * 胎心仪使用教程，内容为 TestTempStartFragment（读取 intent 的 thermometerType）
 */
@Route(path = "/app/txy/txy_study")
public class TxyStudyActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.txy_use_study);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new TestTempStartFragment())
                    .commit();
        }
    }
}
