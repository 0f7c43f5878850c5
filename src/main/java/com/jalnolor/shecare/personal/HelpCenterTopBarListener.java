package com.jalnolor.shecare.personal;

import com.jalnolor.shecare.base.common.baseview.TopBar;

/**
 * Top bar of the help centre: the left button closes the screen, the others do nothing.
 */
class HelpCenterTopBarListener implements TopBar.OnTopBarClickListener {
    private final HelpCenterActivity activity;

    HelpCenterTopBarListener(HelpCenterActivity activity) {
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
