/*
 * Pairs two callbacks around LH image records. ImageSaveCallback receives what must be saved,
 * either an attribute map with an LHImgReq or a BigLHReq, and reports success or failure per
 * LHImgInfo.DataBean. ImageScanCallback reports the scan outcome for that same bean type.
 */
package app.upload;

import com.jalnolor.shecare.http.model.LHImgInfo;
import com.jalnolor.shecare.http.postreq.BigLHReq;
import com.jalnolor.shecare.http.postreq.LHImgReq;

import java.util.Map;

public interface ImageUploadContract {
    public interface ImageSaveCallback {
        public void onSuccessBySass(LHImgInfo.DataBean dataBean);

        public void onFaliureBySass(LHImgInfo.DataBean dataBean);

        public void onSaveLHToSass(Map<String, String> attrMap, LHImgReq lhImgReq);

        public void onSaveBigLHImgToShecareServer(BigLHReq bigLHReq);
    }

    public interface ImageScanCallback {
        void onScanSuccessBySass(LHImgInfo.DataBean dataBean);

        void onScanFaliureBySass(LHImgInfo.DataBean dataBean);
    }
}
