/*
 * Declares the callback contracts that link the paper-test screens to their presenters and network
 * layer. PaperPresenter implements ShecareUploadActions and forwards each request to
 * PaperDataRepository, which answers through the presenter's result methods. The presenter then
 * passes those results on to an LhSaveView. PaperSaasPresenter reports config and analysis
 * outcomes to a PaperSaasView.
 */
package com.jalnolor.shecare.activity.paper.contract;

import com.jalnolor.shecare.http.model.PaperAnalysisResq;
import com.jalnolor.shecare.http.model.SaasConfigResp;
import com.jalnolor.shecare.http.postreq.BigLHReq;
import com.jalnolor.shecare.http.postreq.LHReq;
import com.jalnolor.shecare.http.postreq.LhPaperReq;
import com.jalnolor.shecare.http.postreq.OnlyLHImgReq;
import com.jalnolor.papersdk.http.reqmodel.PaperAnalysisReq;

import java.io.File;
import java.util.ArrayList;

public class PaperContract {

    /**
     * Both the request methods and the result callbacks live here, so the implementer is the
     * repository's caller and also its listener.
     */
    public interface ShecareUploadActions {

        void onSaveLHData(LHReq req);
        void onSaveLHSuccess();
        void onSaveLHFaliure();
        void onFailure();
        void onSaveBigLHImgToShecareServer(BigLHReq req);
        void onSaveImgToShecareServer(OnlyLHImgReq req);
        void onSaveLh(LhPaperReq req);
        void onSuccess();
        /**
         * isUpload is passed through as the repository's delete flag: when it is true, the file is
         * removed after a successful upload.
         */
        void onSaveTestStripAiMiddleToShecareServer(int errCode, File file, ArrayList<Integer> middleCodes, int source, int operation, int analysisStatus, int testPaperType, boolean isUpload);
    }

    public interface LhSaveView {
        void onSuccess();
        void showError();
        void onSaveLHSuccess();
        void onSaveLHFailure();
    }

    public interface PaperSaasView {

        void getConfigSaaS();
        void onSaveLHToSaaS(PaperAnalysisReq req);
        void onUpdateLHToSaaS(PaperAnalysisReq req);
        void onSaveHCGToSaaS(PaperAnalysisReq req);
        void onUpdateHCGToSaaS(PaperAnalysisReq req);

        void onConfigBySaaS(SaasConfigResp.SaasConfig data);     //获取配置成功
        void onSuccessBySaaS(PaperAnalysisResq.Result data);     //分析成功
        void onFailureBySaaS(PaperAnalysisResq.Result data, String message);     //获取分析结果失败
    }

    public interface PaperScanView {
        void onConfigBySaaS(SaasConfigResp.SaasConfig data);     //获取配置成功
        void onScanSuccessBySaaS(PaperAnalysisResq.Result data);     //分析成功
        void onScanFailureBySaaS(PaperAnalysisResq.Result data, String message);     //获取分析结果失败
    }
}
