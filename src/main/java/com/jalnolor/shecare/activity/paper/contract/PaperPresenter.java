/*
 * Connects an LhSaveView to PaperDataRepository. Each request method passes its arguments straight
 * to the repository, and the repository's asynchronous results come back through the other
 * interface methods, which call the matching view method. The repository is created in the
 * constructor with this presenter as its listener, so requests can be made as soon as construction
 * finishes.
 */
package com.jalnolor.shecare.activity.paper.contract;

import com.jalnolor.shecare.http.postreq.BigLHReq;
import com.jalnolor.shecare.http.postreq.LHReq;
import com.jalnolor.shecare.http.postreq.LhPaperReq;
import com.jalnolor.shecare.http.postreq.OnlyLHImgReq;

import java.io.File;
import java.util.ArrayList;

public class PaperPresenter implements PaperContract.ShecareUploadActions {

    private PaperContract.LhSaveView view;

    private PaperDataRepository repository;

    public PaperPresenter(PaperContract.LhSaveView view) {
        this.view = view;

        repository = new PaperDataRepository(this);
    }

    @Override
    public void onSaveLHData(LHReq req) {
        repository.saveLHData(req);
    }

    @Override
    public void onSaveLHSuccess() {
        view.onSaveLHSuccess();
    }

    @Override
    public void onSaveLHFaliure() {
        view.onSaveLHFailure();
    }

    /**
     * Reached by failures of both saveImgToShecareServer and saveLHData, and shown to the view as
     * a generic error.
     */
    @Override
    public void onFailure() {
        view.showError();
    }


    @Override
    public void onSaveBigLHImgToShecareServer(BigLHReq req) {
        repository.saveBigImgToShecareServer(req);
    }

    @Override
    public void onSaveImgToShecareServer(OnlyLHImgReq req) {
        repository.saveImgToShecareServer(req);
    }

    @Override
    public void onSaveLh(LhPaperReq req) {
        repository.saveLhData(req);
    }

    @Override
    public void onSaveTestStripAiMiddleToShecareServer(int errCode, File file, ArrayList<Integer> middleCodes,int source,int operation,int analysisStatus,int testPaperType,boolean isUpload) {
        repository.saveTestStripAiMiddleToShecareServer(errCode, file, middleCodes,source,operation,analysisStatus,testPaperType,isUpload);
    }

    @Override
    public void onSuccess() {

        view.onSuccess();
    }


}
