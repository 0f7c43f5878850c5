package com.jalnolor.shecare.personal.oad;

import com.jalnolor.shecare.base.common.baseview.TopBar;

/**
 * Top bar of OADMainActivity: the left button closes the screen.
 */
class TopBarClickListener implements TopBar.OnTopBarClickListener {
    final OADMainActivity activity;

    TopBarClickListener(OADMainActivity activity) {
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
