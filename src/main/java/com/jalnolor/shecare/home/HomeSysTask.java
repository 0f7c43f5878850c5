package com.jalnolor.shecare.home;

/**
 * A health task of the home page (sys_task_table): its text in Chinese and English, the highlighted glossary span of it and its colours.
 */
public class HomeSysTask {

    private int sysTaskID;
    private String userName;
    private int isDelete;
    private int isChoose;
    private String task;
    private String taskEn;
    private String taskDetail;
    private String taskDetailEn;
    private String glossary;
    private String glossaryEn;
    private String glossaryColor;
    private String bgColor;
    private int glossaryBegin;
    private int glossaryEnd;
    private int glossaryBeginEn;
    private int glossaryEndEn;
    private String date;

    public int getSysTaskID() {
        return sysTaskID;
    }

    public void setSysTaskID(int sysTaskID) {
        this.sysTaskID = sysTaskID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getIsChoose() {
        return isChoose;
    }

    public void setIsChoose(int isChoose) {
        this.isChoose = isChoose;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getTaskEn() {
        return taskEn;
    }

    public void setTaskEn(String taskEn) {
        this.taskEn = taskEn;
    }

    public String getTaskDetail() {
        return taskDetail;
    }

    public void setTaskDetail(String taskDetail) {
        this.taskDetail = taskDetail;
    }

    public String getTaskDetailEn() {
        return taskDetailEn;
    }

    public void setTaskDetailEn(String taskDetailEn) {
        this.taskDetailEn = taskDetailEn;
    }

    public String getGlossary() {
        return glossary;
    }

    public void setGlossary(String glossary) {
        this.glossary = glossary;
    }

    public String getGlossaryEn() {
        return glossaryEn;
    }

    public void setGlossaryEn(String glossaryEn) {
        this.glossaryEn = glossaryEn;
    }

    public String getGlossaryColor() {
        return glossaryColor;
    }

    public void setGlossaryColor(String glossaryColor) {
        this.glossaryColor = glossaryColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public int getGlossaryBegin() {
        return glossaryBegin;
    }

    public void setGlossaryBegin(int glossaryBegin) {
        this.glossaryBegin = glossaryBegin;
    }

    public int getGlossaryEnd() {
        return glossaryEnd;
    }

    public void setGlossaryEnd(int glossaryEnd) {
        this.glossaryEnd = glossaryEnd;
    }

    public int getGlossaryBeginEn() {
        return glossaryBeginEn;
    }

    public void setGlossaryBeginEn(int glossaryBeginEn) {
        this.glossaryBeginEn = glossaryBeginEn;
    }

    public int getGlossaryEndEn() {
        return glossaryEndEn;
    }

    public void setGlossaryEndEn(int glossaryEndEn) {
        this.glossaryEndEn = glossaryEndEn;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
