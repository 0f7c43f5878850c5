/*
 * Connects a thermometer-upload view to a ThermometerUploadModel. Upload calls pass straight
 * through to the model, and the model's results pass straight back to the view as onSuccess or
 * showError.
 */
package com.jalnolor.shecare.activity.bbt.contract;

import com.jalnolor.shecare.http.model.StudyTestTempResp;
import com.jalnolor.shecare.http.postreq.StudyTestTempReq;

public class ThermometerUploadPresenterImpl implements ThermometerUploadContract.ThermometerUploadPresenter {

    private ThermometerUploadContract.ThermometerUploadView view;
    private ThermometerUploadModel model;

    public ThermometerUploadPresenterImpl(ThermometerUploadContract.ThermometerUploadView view) {
        this.view = view;
        // Passing this lets the model call back onSuccess and onFailure; the presenter and the
        // model are created together and live as a pair.
        model = new ThermometerUploadModel(this);
    }

    @Override
	public void onFailure(int errorCode) {
        view.showError(errorCode);
	}

    @Override
	public void onSuccess(StudyTestTempResp studyTestTempResp) {
        view.onSuccess(studyTestTempResp);
    }

    @Override
    public void uploadStudyThermometer(StudyTestTempReq studyTestTempReq) {
        model.uploadStudyThermometer(studyTestTempReq);
    }

    @Override
    public void uploadStudyThermometer2(StudyTestTempReq studyTestTempReq) {
        model.uploadStudyThermometer2(studyTestTempReq);
    }

    @Override
	public void onFailure() {
        view.showError();
	}
}
