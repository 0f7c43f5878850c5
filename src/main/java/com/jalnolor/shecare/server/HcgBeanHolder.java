/*
 * Mutable holder for seven separate lists of HCGImgReq.ListBean and one cycle bean. It is passed
 * around so that different screens can share them. Each list starts empty rather than null.
 * Getters return the live list, not a copy, so adding to a returned list changes the holder's
 * state. Setters swap in the caller's list reference, which may be null. The cycle bean stays null
 * until setCyclesBean is called.
 */
package com.jalnolor.shecare.server;

import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.http.postreq.HCGImgReq;

import java.util.ArrayList;
import java.util.List;

public class HcgBeanHolder {
    /**
     * Every list is created empty here, so getters return a non-null list unless a setter has
     * stored null.
     */
    private List<HCGImgReq.ListBean> listBeans = new ArrayList<>();
    private List<HCGImgReq.ListBean> listOtherBeans = new ArrayList<>();
    private List<HCGImgReq.ListBean> listFshBeans = new ArrayList<>();
    private List<HCGImgReq.ListBean> listHcgBoxBeans = new ArrayList<>();
    private List<HCGImgReq.ListBean> listHcgBoxBeansLd = new ArrayList<>();
    private List<HCGImgReq.ListBean> listFshBoxBeans = new ArrayList<>();
    private List<HCGImgReq.ListBean> listTmzpBeans = new ArrayList<>();
    /**
     * No default value; getCyclesBean returns null until it is set.
     */
    private CycleData.CyclesBean cyclesBean;

    public CycleData.CyclesBean getCyclesBean() {
        return cyclesBean;
    }

    /**
     * Returns the stored list itself, so callers and the holder see the same changes.
     */
    public List<HCGImgReq.ListBean> getListBeans() {
        return listBeans;
    }

    public List<HCGImgReq.ListBean> getListFshBeans() {
        return listFshBeans;
    }

    public List<HCGImgReq.ListBean> getListFshBoxBeans() {
        return listFshBoxBeans;
    }

    public List<HCGImgReq.ListBean> getListHcgBoxBeans() {
        return listHcgBoxBeans;
    }

    public List<HCGImgReq.ListBean> getListHcgBoxBeansLd() {
        return listHcgBoxBeansLd;
    }

    public List<HCGImgReq.ListBean> getListOtherBeans() {
        return listOtherBeans;
    }

    public List<HCGImgReq.ListBean> getListTmzpBeans() {
        return listTmzpBeans;
    }

    public void setCyclesBean(CycleData.CyclesBean cyclesBean) {
        this.cyclesBean = cyclesBean;
    }

    /**
     * Replaces the reference instead of copying the elements, so later changes the caller makes to
     * its list also show through the getter.
     */
    public void setListBeans(List<HCGImgReq.ListBean> listBeans) {
        this.listBeans = listBeans;
    }

    public void setListFshBeans(List<HCGImgReq.ListBean> listFshBeans) {
        this.listFshBeans = listFshBeans;
    }

    public void setListFshBoxBeans(List<HCGImgReq.ListBean> listFshBoxBeans) {
        this.listFshBoxBeans = listFshBoxBeans;
    }

    public void setListHcgBoxBeans(List<HCGImgReq.ListBean> listHcgBoxBeans) {
        this.listHcgBoxBeans = listHcgBoxBeans;
    }

    public void setListHcgBoxBeansLd(List<HCGImgReq.ListBean> listHcgBoxBeansLd) {
        this.listHcgBoxBeansLd = listHcgBoxBeansLd;
    }

    public void setListOtherBeans(List<HCGImgReq.ListBean> listOtherBeans) {
        this.listOtherBeans = listOtherBeans;
    }

    public void setListTmzpBeans(List<HCGImgReq.ListBean> listTmzpBeans) {
        this.listTmzpBeans = listTmzpBeans;
    }
}
