package com.jalnolor.shecare.activity.txy;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.txy.fragment.RecordFragment;
import com.jalnolor.shecare.common.BaseActivity;

/**
 * 胎心记录列表，内容为 RecordFragment
 */
@Route(path = "/app/txy/history_list")
public class TxyHistoryListActivity extends BaseActivity {

    @Override
    protected boolean isTopBarEnabled() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txy_history_list);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new RecordFragment())
                    .commit();
        }
    }
}
