package com.jalnolor.shecare.activity.txy;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.txy.fragment.MonitorBLEFragment;
import com.jalnolor.shecare.common.BaseActivity;

/**
 * 胎心监测页：首页没有胎心 tab 时单独打开的监测页面，内容为 MonitorBLEFragment
 */
@Route(path = "/app/txy/monitor")
public class MonitorBleActivity extends BaseActivity {
    private static final String TAG_MONITOR = "txy_monitor";
    private MonitorBLEFragment monitorFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_MONITOR);
        if (fragment instanceof MonitorBLEFragment) {
            monitorFragment = (MonitorBLEFragment) fragment;
        } else {
            monitorFragment = new MonitorBLEFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, monitorFragment, TAG_MONITOR)
                    .commit();
        }
        monitorFragment.setTitleChange(data -> setTitle(data));
        setTitle(R.string.fh_monitor_record);
    }

    /**
     * 胎心提示气泡的锚点：监测页的连接状态文字
     */
    public View getTxyCurveCoach() {
        View root = monitorFragment != null ? monitorFragment.getView() : null;
        return root != null ? root.findViewById(R.id.txy_state) : null;
    }
}
