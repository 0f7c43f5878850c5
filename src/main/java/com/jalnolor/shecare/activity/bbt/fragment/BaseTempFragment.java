/*
 * Base for the study's temperature-test screens. Subclasses must handle blue-status, device-status
 * and value updates, while the progress and study hooks do nothing and hasShowDialog returns false
 * unless overridden.
 */
package com.jalnolor.shecare.activity.bbt.fragment;

import com.jalnolor.shecare.common.BaseFragment;

public abstract class BaseTempFragment extends BaseFragment {
    public boolean hasShowDialog() {
        return false;
    }
    public abstract void updateBlueStatus(boolean status);
    public abstract void updateDeviceStatus(boolean status);
    public abstract void updateTempValue(String temp);

    public void updateProgress(long progress, long max, float percent) {

    }

    public void startStudy(){
    }

    public void startStudyWarming(){
    }
}
