package listener;

import com.jalnolor.shecare.http.model.LHImgInfo;
import com.jalnolor.shecare.http.postreq.BigLHReq;
import com.jalnolor.shecare.http.postreq.LHImgReq;
import com.jalnolor.shecare.stickycalendar.model.GynaImgAnalyzer;

import java.util.Map;

import app.upload.ImageUploadContract;

/**
 * Hands the strip image to GynaImgAnalyzer and passes the SaaS answer on to the scan callback.
 * The large-image upload reports nothing back.
 */
public class GynaImgListener implements ImageUploadContract.ImageSaveCallback {
    private ImageUploadContract.ImageScanCallback view;
    private GynaImgAnalyzer model;

    public GynaImgListener(ImageUploadContract.ImageScanCallback view) {
        this.view = view;
        model = new GynaImgAnalyzer(this);
    }

    @Override
    public void onSaveLHToSass(Map<String, String> attrMap, LHImgReq lhImgReq) {
        model.obtainResultBySass(attrMap, lhImgReq);
    }

    @Override
    public void onSaveBigLHImgToShecareServer(BigLHReq bigLHReq) {
        model.saveBigImgToShecareServer(bigLHReq);
    }

    @Override
    public void onSuccessBySass(LHImgInfo.DataBean dataBean) {
        view.onScanSuccessBySass(dataBean);
    }

    @Override
    public void onFaliureBySass(LHImgInfo.DataBean dataBean) {
        view.onScanFaliureBySass(dataBean);
    }
}
