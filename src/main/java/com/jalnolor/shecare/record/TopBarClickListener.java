package com.jalnolor.shecare.record;

import com.jalnolor.shecare.base.common.baseview.TopBar;

/**
 * The LH capture screen's top bar: the left button closes it without a result.
 */
public class TopBarClickListener implements TopBar.OnTopBarClickListener {
    private CameraActivity activity;

    public TopBarClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void leftClick() {
        activity.finish();
    }

    @Override
    public void rightClick() {
    }

    @Override
    public void midLeftClick() {
    }

    @Override
    public void midRightClick() {
    }
}
