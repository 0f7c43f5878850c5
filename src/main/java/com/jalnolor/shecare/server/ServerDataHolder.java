/*
 * Mutable holder pairing one CyclesBean with a list of BUltraDataInfo records; it has only getters
 * and setters, with no checks or copying, so callers share the stored list.
 */
package com.jalnolor.shecare.server;

import com.jalnolor.shecare.common.al.CycleData.CyclesBean;
import com.jalnolor.shecare.http.model.BUltraDataInfo;

import java.util.List;

public class ServerDataHolder {
    private List<BUltraDataInfo> ultraDataInfos;
    private CyclesBean cyclesBean;

    public CyclesBean getCyclesBean() {
        return cyclesBean;
    }

    public List<BUltraDataInfo> getbUltraDataInfos() {
        return ultraDataInfos;
    }

    public void setCyclesBean(CyclesBean cyclesBean) {
        this.cyclesBean = cyclesBean;
    }

    public void setbUltraDataInfos(List<BUltraDataInfo> ultraDataInfos) {
        this.ultraDataInfos = ultraDataInfos;
    }
}
