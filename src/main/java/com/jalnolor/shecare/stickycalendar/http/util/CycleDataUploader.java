/*
 * Builds one cycle-data request from cycle outputs, day outputs and user info, sends it through
 * CycleDataApi, and passes the result on. uploadCycleDatas copies the session auth token and each
 * non-null part into a CycleDataReq, then hands it to an api that calls back into this object.
 * Both callback paths post a TemperUploadMsg on the default EventBus before telling the optional
 * UploadResultListener.
 */
package com.jalnolor.shecare.stickycalendar.http.util;

import android.content.Context;

import com.jalnolor.shecare.common.eventbusmsg.TemperUploadMsg;
import com.jalnolor.shecare.http.postreq.ALCycleOutputBean;
import com.jalnolor.shecare.http.postreq.ALDayOutputBean;
import com.jalnolor.shecare.http.postreq.ALUserDataBean;
import com.jalnolor.shecare.http.postreq.CycleDataReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import listener.CycleDataApi;
import app.upload.CycleDataUploadContract;

/**
 * 上传经期相关数据
 * <p/>
 */
public class CycleDataUploader implements CycleDataUploadContract.CycleDataUploadResultCallback {
    private              Context                  context;
    /**
     * Any of these three may be null; a null part is left off the request, and the upload is
     * skipped only when all three are null.
     */
    private List<ALCycleOutputBean> cycleOutputList;
    private List<ALDayOutputBean>   dayOutputList;
    private ALUserDataBean    userInfo;

    private UploadResultListener resultListener;

    public interface UploadResultListener {
        void onSuccess();
        void onFaliure();
    }

    public CycleDataUploader(Context context, List<ALCycleOutputBean> cycleOutputList, List<ALDayOutputBean> dayOutputList, ALUserDataBean userInfo) {
        this.context = context;
        this.cycleOutputList = cycleOutputList;
        this.dayOutputList = dayOutputList;
        this.userInfo = userInfo;
    }

    @Override public void onUploadCycleDatasSuccess() {
        Logger.i("UploadCycleData onResponse success!");
        
        TemperUploadMsg defaultEvent = new TemperUploadMsg();
        // Both outcomes post code 2, so subscribers cannot tell success from failure by this event
        // alone.
        defaultEvent.setUpdateCode(2);
        EventBus.getDefault().post(defaultEvent);
        
        if (resultListener != null) {
            resultListener.onSuccess();
        }
    }

    @Override public void onUploadCycleDatasFaliure() {
        TemperUploadMsg defaultEvent = new TemperUploadMsg();
        defaultEvent.setUpdateCode(2);
        EventBus.getDefault().post(defaultEvent);
        
        if (resultListener != null) {
            resultListener.onFaliure();
        }
    }

    /**
     * The field is read only when a callback fires, so setting it before calling uploadCycleDatas
     * is the order that makes sure the listener sees the result.
     */
    public void setResultListener(UploadResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void uploadCycleDatas() {
        CycleDataReq requestBody = new CycleDataReq();
        // The token is read at send time rather than at construction.
        requestBody.setAuthToken(AppSessionState.getInstance().getAuthToken());
        
        // An empty list is not null, so it is still set on the request.
        if (cycleOutputList != null) {
            requestBody.setCycleData(cycleOutputList);
        }
        
        if (dayOutputList != null) {
            requestBody.setUserData(dayOutputList);
            
        }
        if (userInfo != null) {
            requestBody.setUserInfo(userInfo);
        }
        
        // 没有任何数据时不上传
        if (cycleOutputList != null || dayOutputList != null || userInfo != null) {
            // The api receives this object as its result callback. When all three inputs are null
            // this line is never reached, so neither callback runs and the listener hears nothing.
            CycleDataApi api = new CycleDataApi(this);
            api.onUploadCycleDatas(requestBody);
        }
    }
}
