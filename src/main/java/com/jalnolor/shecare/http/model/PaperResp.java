package com.jalnolor.shecare.http.model;

import java.util.List;

public class PaperResp extends BaseModel {
    private PaperResp.Data data;

    public PaperResp.Data getData() {
        return data;
    }

    public static class Data {
        private List<DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean> HCGs;
        private List<DownloadDataInfo.GynaGetAllSignsGynasResultBean.LHsBean> LHs;

        public List<DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean> getHCGs() {
            return HCGs;
        }

        public List<DownloadDataInfo.GynaGetAllSignsGynasResultBean.LHsBean> getLHs() {
            return LHs;
        }
    }
}
