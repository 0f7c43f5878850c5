/*
 * Holds one dated menses entry with all the per-day fields of MensesRecord: blood, color,
 * dysmenorrhea, flow, block, drossy, odour, refer choice value and hint value. It adds a list of
 * DayUnitDSOutput, a message flag, a chosen value, a switch state and a hint string. Each field
 * has a plain getter and setter, with no checks and no values derived from other fields.
 */
package com.jalnolor.shecare.stickycalendar.http.util;

import com.jalnolor.shecare.common.al.DayUnitDSOutput;

import java.util.List;

public class MensesDetailRecord {
    /**
     * Stored and returned by reference as given, and null until set, so callers that iterate it
     * must check for null first.
     */
    private List<DayUnitDSOutput> alDayOutputList;
    private int mensesMsgFlag;
    /**
     * Kept apart from referMensesChoiceValue, with no link between the two here; setting one
     * leaves the other unchanged.
     */
    private int mensesChoiceValue;
    private      String dateRecord;  //  日期
    private int mensesBlood;
    private int mensesColor;
    private int mensesDysmenorrhea;
    private int mensesFlow;
    private int mensesStatusBlock;
    private int mensesStatusDrossy;
    private int mensesStatusOdour;
    private int referMensesChoiceValue;
    /**
     * The int hint value and the mensesHint string are separate fields. Nothing derives one from
     * the other, so a caller that sets only one leaves the other at 0 or null.
     */
    private int mensesHintValue;
    /**
     * Held as an int rather than a boolean, so its accessors are getIsOpenSwitchButton and
     * setIsOpenSwitchButton, and any non-zero value is passed through unchanged.
     */
    private int isOpenSwitchButton;
    private String mensesHint;

    public int getMensesMsgFlag() {
        return mensesMsgFlag;
    }

    public void setMensesMsgFlag(int mensesMsgFlag) {
        this.mensesMsgFlag = mensesMsgFlag;
    }

    public List<DayUnitDSOutput> getAlDayOutputList() {
        return alDayOutputList;
    }

    public void setAlDayOutputList(List<DayUnitDSOutput> alDayOutputList) {
        this.alDayOutputList = alDayOutputList;
    }

    public int getMensesChoiceValue() {
        return mensesChoiceValue;
    }

    public void setMensesChoiceValue(int mensesChoiceValue) {
        this.mensesChoiceValue = mensesChoiceValue;
    }

    public int getIsOpenSwitchButton() {
        return isOpenSwitchButton;
    }

    public void setIsOpenSwitchButton(int isOpenSwitchButton) {
        this.isOpenSwitchButton = isOpenSwitchButton;
    }

    public String getMensesHint() {
        return mensesHint;
    }

    public void setMensesHint(String mensesHint) {
        this.mensesHint = mensesHint;
    }

    public String getDateRecord() {
        return dateRecord;
    }

    public void setDateRecord(String dateRecord) {
        this.dateRecord = dateRecord;
    }

    public int getMensesBlood() {
        return mensesBlood;
    }

    public void setMensesBlood(int mensesBlood) {
        this.mensesBlood = mensesBlood;
    }

    public int getMensesColor() {
        return mensesColor;
    }

    public void setMensesColor(int mensesColor) {
        this.mensesColor = mensesColor;
    }

    public int getMensesDysmenorrhea() {
        return mensesDysmenorrhea;
    }

    public void setMensesDysmenorrhea(int mensesDysmenorrhea) {
        this.mensesDysmenorrhea = mensesDysmenorrhea;
    }

    public int getMensesFlow() {
        return mensesFlow;
    }

    public void setMensesFlow(int mensesFlow) {
        this.mensesFlow = mensesFlow;
    }

    public int getMensesStatusBlock() {
        return mensesStatusBlock;
    }

    public void setMensesStatusBlock(int mensesStatusBlock) {
        this.mensesStatusBlock = mensesStatusBlock;
    }

    public int getMensesStatusDrossy() {
        return mensesStatusDrossy;
    }

    public void setMensesStatusDrossy(int mensesStatusDrossy) {
        this.mensesStatusDrossy = mensesStatusDrossy;
    }

    public int getMensesStatusOdour() {
        return mensesStatusOdour;
    }

    public void setMensesStatusOdour(int mensesStatusOdour) {
        this.mensesStatusOdour = mensesStatusOdour;
    }

    public int getReferMensesChoiceValue() {
        return referMensesChoiceValue;
    }

    public void setReferMensesChoiceValue(int referMensesChoiceValue) {
        this.referMensesChoiceValue = referMensesChoiceValue;
    }

    public int getMensesHintValue() {
        return mensesHintValue;
    }

    public void setMensesHintValue(int mensesHintValue) {
        this.mensesHintValue = mensesHintValue;
    }
}
