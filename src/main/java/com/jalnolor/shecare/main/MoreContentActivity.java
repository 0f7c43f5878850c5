package com.jalnolor.shecare.main;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.BaseActivity;

/**
 * 更多知识（"tab_more" 与 "openKnowledge" 打开），内容为 MoreFragment
 */
@Route(path = "/app/more_content")
public class MoreContentActivity extends BaseActivity {

    @Override
    protected boolean isTopBarEnabled() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_content);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new MoreFragment())
                    .commit();
        }
    }
}
