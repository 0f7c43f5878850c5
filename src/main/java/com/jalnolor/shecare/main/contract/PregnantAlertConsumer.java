/*
 * Handles the "pregnant_alert_config" response requested by openFetalHeartPublicityPop. When the
 * config is enabled, it copies it into a JPushContextBean and names the event after the register
 * launch extra and the title. It drops the result if the user status changed since the request,
 * and otherwise queues a priority 40 popup.
 */
package com.jalnolor.shecare.main.contract;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.utils.JpushActionHandler;

import java.util.HashMap;

import reactive.RxConsumer;

class PregnantAlertConsumer implements RxConsumer<HashMap<String,AppConfigResp.JsonData>>{
    final HomePopupContract.PopupPresenter presenter;
    /**
     * User status read when the request was made.
     */
    final int status;

    PregnantAlertConsumer(HomePopupContract.PopupPresenter presenter, int status) {
        this.presenter=presenter;
        this.status=status;
    }

    @Override
    public void accept(final HashMap<String, AppConfigResp.JsonData> response) throws Exception {
        final AppConfigResp.JsonData jsonData = response.get("pregnant_alert_config");
        if (jsonData != null && jsonData.getEnable() == 1) {
            // The fastjson-to-Gson round trip copies the fields that both types share.
            JPushContextBean jPushContextBean = new Gson().fromJson(JSON.toJSONString(jsonData), JPushContextBean.class);
            jPushContextBean.setActivity(JpushActionHandler.parseJpushAcitivtyBean(jPushContextBean));
            if(presenter.activity.getIntent().getBooleanExtra("register", false)) {
                // Example: an activity launched with register true and a title of "A" gives the
                // event "APP_HOME_PREGNANCY_POP_REGISTER_A".
                jPushContextBean.setEvent("APP_HOME_PREGNANCY_POP_REGISTER_" + jPushContextBean.getTitle());
            } else {
                jPushContextBean.setEvent("APP_HOME_PREGNANCY_POP_SWITCH_" + jPushContextBean.getTitle());
            }
            // Skip the popup if the user status changed while the config was loading
            if (status != AppSessionState.getInstance().getStatus()) {
                return;
            }
            presenter.enqueuePopup("pregnancy-publicity", 40, () -> {
                // Expiry is checked when the scheduler runs the action, not when the response
                // arrives, so a popup that waited past expiry is skipped.
                if(!jsonData.isExpire()) {
                    presenter.showPopInfoDialog(jPushContextBean);
                }
            });
        }
    }

}
