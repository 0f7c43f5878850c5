/*
 * Names a tab, with an optional int flag, date record string or url supplied through one of four
 * constructors. Only dateRecord and tabFlag have setters.
 */
package com.jalnolor.shecare.base.eventbus;

public class ChangeTabEvent {

    private String tabName;
    private int tabFlag;
    private String dateRecord;
    private String url;

    /**
     * Leaves tabFlag at 0, and dateRecord and url null.
     */
    public ChangeTabEvent(String tabName) {
        this.tabName = tabName;
    }

    public String getDateRecord() {
        return dateRecord;
    }

    public int getTabFlag() {
        return tabFlag;
    }

    public String getTabName() {
        return tabName;
    }

    public String getUrl(){
        return url;
    }

    public void setDateRecord(String dateRecord) {
        this.dateRecord = dateRecord;
    }

    public void setTabFlag(int tabFlag) {
        this.tabFlag = tabFlag;
    }

    public ChangeTabEvent(String tabName, int tabFlag) {
        this.tabName = tabName;
        this.tabFlag = tabFlag;
    }

    public ChangeTabEvent(String tabName, int tabFlag, String dateRecord) {
        this.tabName = tabName;
        this.tabFlag = tabFlag;
        this.dateRecord = dateRecord;
    }

    /**
     * This is the only way to set url, since it has no setter. tabFlag stays 0 here.
     */
    public ChangeTabEvent(String tabName,String url) {
        this.tabName = tabName;
        this.url = url;
    }

}
