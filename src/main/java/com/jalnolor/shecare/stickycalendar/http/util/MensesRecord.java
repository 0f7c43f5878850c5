/*
 * Holds one dated menses entry as ten flat fields: a date string and nine ints. The ints cover
 * blood, color, dysmenorrhea, flow, block, drossy and odour states, plus a refer choice value and
 * a hint value. Getters and setters pass values straight through, so unset fields read 0, or null
 * for the date, and any range for the codes is left to callers.
 */
package com.jalnolor.shecare.stickycalendar.http.util;

public class MensesRecord {

    /**
     * Kept as a string, so no date format is enforced here, and two records for the same day are
     * neither merged nor rejected by this class.
     */
    private String dateRecord;
    private int mensesBlood;
    private int mensesColor;
    private int mensesDysmenorrhea;
    private int mensesFlow;
    private int mensesStatusBlock;
    private int mensesStatusDrossy;
    private int mensesStatusOdour;
    /**
     * Unlike MensesDetailRecord, which also carries the chosen value itself, this class keeps only
     * the refer choice value.
     */
    private int referMensesChoiceValue;
    private int mensesHintValue;

    public String getDateRecord() {
        return dateRecord;
    }

    public int getMensesBlood() {
        return mensesBlood;
    }

    public int getMensesColor() {
        return mensesColor;
    }

    public int getMensesDysmenorrhea() {
        return mensesDysmenorrhea;
    }

    public int getMensesFlow() {
        return mensesFlow;
    }

    public int getMensesHintValue() {
        return mensesHintValue;
    }

    public int getMensesStatusBlock() {
        return mensesStatusBlock;
    }

    public int getMensesStatusDrossy() {
        return mensesStatusDrossy;
    }

    public int getMensesStatusOdour() {
        return mensesStatusOdour;
    }

    public int getReferMensesChoiceValue() {
        return referMensesChoiceValue;
    }

    public void setDateRecord(String dateRecord) {
        this.dateRecord = dateRecord;
    }

    public void setMensesBlood(int mensesBlood) {
        this.mensesBlood = mensesBlood;
    }

    public void setMensesColor(int mensesColor) {
        this.mensesColor = mensesColor;
    }

    public void setMensesDysmenorrhea(int mensesDysmenorrhea) {
        this.mensesDysmenorrhea = mensesDysmenorrhea;
    }

    public void setMensesFlow(int mensesFlow) {
        this.mensesFlow = mensesFlow;
    }

    public void setMensesHintValue(int mensesHintValue) {
        this.mensesHintValue = mensesHintValue;
    }

    public void setMensesStatusBlock(int mensesStatusBlock) {
        this.mensesStatusBlock = mensesStatusBlock;
    }

    public void setMensesStatusDrossy(int mensesStatusDrossy) {
        this.mensesStatusDrossy = mensesStatusDrossy;
    }

    public void setMensesStatusOdour(int mensesStatusOdour) {
        this.mensesStatusOdour = mensesStatusOdour;
    }

    public void setReferMensesChoiceValue(int referMensesChoiceValue) {
        this.referMensesChoiceValue = referMensesChoiceValue;
    }
}
