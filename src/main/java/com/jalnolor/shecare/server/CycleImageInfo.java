/*
 * Mutable holder that pairs one cycle record from CycleData with a list of image request entries;
 * the list starts empty, but setListBeans can replace it with any list, including null.
 */
package com.jalnolor.shecare.server;

import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.http.postreq.LHImgReq;

import java.util.ArrayList;
import java.util.List;

public class CycleImageInfo {

  private CycleData.CyclesBean cyclesBean;
  private List<LHImgReq.ListBean> listBeans = new ArrayList<>();

  public CycleData.CyclesBean getCyclesBean() {
    return cyclesBean;
  }

  public List<LHImgReq.ListBean> getListBeans() {
    return listBeans;
  }

  public void setCyclesBean(CycleData.CyclesBean cyclesBean) {
    this.cyclesBean = cyclesBean;
  }

  public void setListBeans(List<LHImgReq.ListBean> listBeans) {
    this.listBeans = listBeans;
  }
}
