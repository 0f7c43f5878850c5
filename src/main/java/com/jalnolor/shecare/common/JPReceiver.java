/*
 * Turns a push message's JSON extras into a JPushContextBean, may store it in the local message
 * center, and then hands it to JpushActionHandler to act on. The static analyzeJson does all of
 * this work. The message center entry mirrors the push fields and the bean's Android navigation
 * path.
 */
package com.jalnolor.shecare.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnolor.shecare.http.model.MessageResp;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ServerMessageManager;
import com.jalnolor.shecare.utils.JpushActionHandler;

import date.DateUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JPReceiver extends BroadcastReceiver {

    private static final String TAG = "MyReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

    }

    public static void analyzeJson(Context context, int msgType, String title, String summary, String extras, boolean isTransMessage) {
        // Without extras there is nothing to parse, so neither storage nor handling happens.
        if(TextUtils.isEmpty(extras)){
            return;
        }
        JPushContextBean jPushContextBean = new Gson().fromJson(extras, JPushContextBean.class);
        // isTransMessage is recorded on the bean as whether it may pop up.
        jPushContextBean.setAllowPop(isTransMessage);
        String id = jPushContextBean.getMessageId();


        //保存到消息中心
        if (msgType == 1) {
            // Only message type 1 is stored. The entry is built as not recalled, with a read count
            // of 1, and is stamped with the current time.
            List<MessageResp.DataBean> data = new ArrayList<>();
            MessageResp.DataBean dataBean = new MessageResp.DataBean();
            dataBean.setId(id);
            dataBean.setTitle(title);
            dataBean.setSummary(summary);
            dataBean.setRecalled(false);
            dataBean.setActivityTime(DateUtils2.getSimpleDateMeasure(new Date()));
            dataBean.setRead_count(1);

            MessageResp.DataBean.ExtrasBean extrasBean = new MessageResp.DataBean.ExtrasBean();
            extrasBean.setExpireTime(jPushContextBean.getExpireTime());
            extrasBean.setUrl(jPushContextBean.getUrl());
            extrasBean.setImageUrl(jPushContextBean.getImageUrl());
            extrasBean.setMessageId(jPushContextBean.getMessageId());
            extrasBean.setSwitchToView(jPushContextBean.getSwitchToView());
            extrasBean.setMpId(jPushContextBean.getMpId());
            extrasBean.setData(jPushContextBean.getData());
            // The activity path is copied only when the push carries an Android entry.
            if (jPushContextBean.getActivity() != null) {
                JPushContextBean.PathBean androidBean = jPushContextBean.getActivity().getAndroid();
                if (androidBean != null) {
                    MessageResp.ActivityBean activityBean = new MessageResp.ActivityBean();
                    MessageResp.PathBean pathBean = new MessageResp.PathBean();
                    pathBean.setPath(androidBean.getPath());
                    pathBean.setExtra(androidBean.getExtra());
                    pathBean.setType(androidBean.getType());
                    pathBean.setMpId(androidBean.getMpId());
                    activityBean.setAndroid(pathBean);
                    extrasBean.setActivity(activityBean);
                }
            }
            dataBean.setExtras(extrasBean);
            data.add(dataBean);
            // Stored only when the message has an id and no row with that id exists, so a repeated
            // push with the same id is not added twice.
            if (!TextUtils.isEmpty(id) && DbProvider.getInstance(context).getDBManager().getSingleMessage(id) == null) {
                ServerMessageManager.addMessageToCenter(context, data);
            }
        }

        //跳转逻辑
        if(jPushContextBean.getActivity() == null){
            // When the push has no explicit activity, one is derived from the other bean fields
            // before handling.
            jPushContextBean.setActivity(JpushActionHandler.parseJpushAcitivtyBean(jPushContextBean));
        }
        JpushActionHandler.handleJpushContextBean(context, jPushContextBean);
    }

}
