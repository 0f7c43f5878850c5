/*
 * Handles a tap on a test paper prompt. When the bean's LH paper type is 7, it opens the adapter's
 * coach QR dialog. For any other type, it posts an event that switches to the market tab with the
 * test paper product URL.
 */
package com.jalnolor.shecare.teststrip.adapter;

import android.view.View;

import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.log.AppLogger;
import com.jalnolor.shecare.utils.WebUrls;

import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;

import org.greenrobot.eventbus.EventBus;

class PaperClickListener implements View.OnClickListener {
    final OvulationTestPaperAdapter adapter;
    final OvulationTestPaperBean bean;

    PaperClickListener(OvulationTestPaperAdapter adapter, OvulationTestPaperBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (bean.getLhPaperAlType() == 7) {
            AppLogger.i("触发添加备孕教练");
            adapter.showCoachDialog();
        } else {
            AppLogger.i("触发购买");
            EventBus.getDefault().post(new ChangeTabEvent("shecare_market",
                    WebUrls.getPaperProductUrl()));
        }
    }
}
