package com.jalnolor.shecare.server;

import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.http.postreq.LHImgReq;
import java.util.List;

public class PaperPeriodResult {
    private CycleData.CyclesBean cyclesBean;
    private List<LHImgReq.ListBean> listBeans;

    public CycleData.CyclesBean getCyclesBean() {
        return cyclesBean;
    }

    public void setCyclesBean(CycleData.CyclesBean cyclesBean) {
        this.cyclesBean = cyclesBean;
    }

    public List<LHImgReq.ListBean> getListBeans() {
        return listBeans;
    }

    public void setListBeans(List<LHImgReq.ListBean> listBeans) {
        this.listBeans = listBeans;
    }
}
