/*
 * Declares how a thermometer-upload screen and its presenter talk to each other. The view asks the
 * presenter to upload a StudyTestTempReq through one of two endpoints. The presenter then reports
 * back with either the StudyTestTempResp or an error, with or without a code.
 */
package com.jalnolor.shecare.activity.bbt.contract;

import com.jalnolor.shecare.http.model.StudyTestTempResp;
import com.jalnolor.shecare.http.postreq.StudyTestTempReq;

public class ThermometerUploadContract {

    public interface ThermometerUploadView {
        void showError();

        void showError(int errorCode);

        /*
         * 提交服务器返回的数据
         * */
        void onSuccess(StudyTestTempResp studyTestTempResp);
    }

    public interface ThermometerUploadPresenter {
        void uploadStudyThermometer(StudyTestTempReq studyTestTempReq);

        void uploadStudyThermometer2(StudyTestTempReq studyTestTempReq);

        void onSuccess(StudyTestTempResp studyTestTempResp);

        void onFailure(int errorCode);

        void onFailure();

    }
}
