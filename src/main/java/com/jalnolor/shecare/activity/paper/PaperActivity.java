package com.jalnolor.shecare.activity.paper;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.base.utils.DensityUtils;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.teststrip.TestStripFragment;

/**
 * 试纸页（试纸 tab 不在首页显示时单独打开）：tabFlag 选中的试纸类型，顶部显示当前试纸的定位码
 */
@Route(path = "/app/paper")
public class PaperActivity extends BaseActivity {

    private ImageView arucoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        arucoView = new ImageView(this);
        int arucoSize = DensityUtils.dp2px(this, 24);
        root.addView(arucoView, new LinearLayout.LayoutParams(arucoSize, arucoSize));
        LinearLayout container = new LinearLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        if (savedInstanceState == null) {
            TestStripFragment fragment = new TestStripFragment();
            fragment.setTabFlag(getIntent().getIntExtra("tabFlag", 0));
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }

    /**
     * 当前试纸类型的定位码
     */
    public void changePaperAruco(int resId) {
        arucoView.setImageResource(resId);
    }
}
