/*
 * Holds one day's symptom and lifestyle markers as eighteen separate int fields, plus a long
 * symptomInfo and the dateRecord string, each reached only through its own getter and setter. No
 * method derives one field from another: symptomInfo is stored on its own, so setting it never
 * changes the eighteen ints, and setting an int never changes symptomInfo. Callers that fill both
 * forms must keep them consistent themselves.
 */
package com.jalnolor.shecare.stickycalendar.http.util;

public class SymptomRecord {

	/**
	 * Every int marker defaults to 0 on a new instance, so a symptom that was never set reads the
	 * same as one explicitly set to 0.
	 */
	private int symptomHeadache;				// 头痛
	private int symptomVertigo;					// 头晕
	private int symptomAcne;					// 面部痤疮
	private int symptomVomit;					// 呕吐
	private int symptomGreedyColdDrink;			// 嘴馋 ，想吃冷饮
	private int symptomGreedySpicy;				// 喜吃辛辣食物
	private int symptomPoorAppetite;			// 食欲不振
	private int symptomAbdominalDistention;		// 腹部胀痛
	private int symptomDiarrhea;				// 腹泻
	private int symptomConstipation;			// 便秘
	private int symptomFever;					// 发热
	private int symptomWholeBodyAches;			// 全身酸痛
	private int symptomDreaminess;				// 多梦
	private int symptomFret;					// 烦躁易怒
	private int symptomInsomnia;				// 失眠
	private int symptomStayUpLate;				// 熬夜 或晚睡
	private int symptomDrinkWine;				// 喜饮酒或饮料
	private int symptomLongJourney;				// 长途或远距离旅行
    /**
     * Defaults to 0 until set, and is not derived from or checked against the individual symptom
     * fields.
     */
    private long symptomInfo;
    /**
     * Null until setDateRecord is called; no format is checked here.
     */
    private String dateRecord;                  // 记录日期

    /**
     * Returns null when no date was set.
     */
    public String getDateRecord() {
        return dateRecord;
    }

    public int getSymptomAbdominalDistention() {
        return symptomAbdominalDistention;
    }

    public int getSymptomAcne() {
        return symptomAcne;
    }

    public int getSymptomConstipation() {
        return symptomConstipation;
    }

    public int getSymptomDiarrhea() {
        return symptomDiarrhea;
    }

    public int getSymptomDreaminess() {
        return symptomDreaminess;
    }

    public int getSymptomDrinkWine() {
        return symptomDrinkWine;
    }

    public int getSymptomFever() {
        return symptomFever;
    }

    public int getSymptomFret() {
        return symptomFret;
    }

    public int getSymptomGreedyColdDrink() {
        return symptomGreedyColdDrink;
    }

    public int getSymptomGreedySpicy() {
        return symptomGreedySpicy;
    }

    public int getSymptomHeadache() {
        return symptomHeadache;
    }

    /**
     * Returns the long exactly as last stored, with no masking or combination of the int fields.
     */
    public long getSymptomInfo() {
        return symptomInfo;
    }

    public int getSymptomInsomnia() {
        return symptomInsomnia;
    }

    public int getSymptomLongJourney() {
        return symptomLongJourney;
    }

    public int getSymptomPoorAppetite() {
        return symptomPoorAppetite;
    }

    public int getSymptomStayUpLate() {
        return symptomStayUpLate;
    }

    public int getSymptomVertigo() {
        return symptomVertigo;
    }

    public int getSymptomVomit() {
        return symptomVomit;
    }

    public int getSymptomWholeBodyAches() {
        return symptomWholeBodyAches;
    }

    public void setDateRecord(String dateRecord) {
        this.dateRecord = dateRecord;
    }

    public void setSymptomAbdominalDistention(int symptomAbdominalDistention) {
        this.symptomAbdominalDistention = symptomAbdominalDistention;
    }

    public void setSymptomAcne(int symptomAcne) {
        this.symptomAcne = symptomAcne;
    }

    public void setSymptomConstipation(int symptomConstipation) {
        this.symptomConstipation = symptomConstipation;
    }

    public void setSymptomDiarrhea(int symptomDiarrhea) {
        this.symptomDiarrhea = symptomDiarrhea;
    }

    public void setSymptomDreaminess(int symptomDreaminess) {
        this.symptomDreaminess = symptomDreaminess;
    }

    public void setSymptomDrinkWine(int symptomDrinkWine) {
        this.symptomDrinkWine = symptomDrinkWine;
    }

    public void setSymptomFever(int symptomFever) {
        this.symptomFever = symptomFever;
    }

    public void setSymptomFret(int symptomFret) {
        this.symptomFret = symptomFret;
    }

    public void setSymptomGreedyColdDrink(int symptomGreedyColdDrink) {
        this.symptomGreedyColdDrink = symptomGreedyColdDrink;
    }

    public void setSymptomGreedySpicy(int symptomGreedySpicy) {
        this.symptomGreedySpicy = symptomGreedySpicy;
    }

    public void setSymptomHeadache(int symptomHeadache) {
        this.symptomHeadache = symptomHeadache;
    }

    /**
     * Accepts any long, negative values included, and leaves the eighteen int fields unchanged.
     */
    public void setSymptomInfo(long symptomInfo) {
        this.symptomInfo = symptomInfo;
    }

    public void setSymptomInsomnia(int symptomInsomnia) {
        this.symptomInsomnia = symptomInsomnia;
    }

    public void setSymptomLongJourney(int symptomLongJourney) {
        this.symptomLongJourney = symptomLongJourney;
    }

    public void setSymptomPoorAppetite(int symptomPoorAppetite) {
        this.symptomPoorAppetite = symptomPoorAppetite;
    }

    public void setSymptomStayUpLate(int symptomStayUpLate) {
        this.symptomStayUpLate = symptomStayUpLate;
    }

    public void setSymptomVertigo(int symptomVertigo) {
        this.symptomVertigo = symptomVertigo;
    }

    public void setSymptomVomit(int symptomVomit) {
        this.symptomVomit = symptomVomit;
    }

    /**
     * Like every setter in this class, stores the value without a range check, so negative values
     * or values above 1 are kept as given.
     */
    public void setSymptomWholeBodyAches(int symptomWholeBodyAches) {
        this.symptomWholeBodyAches = symptomWholeBodyAches;
    }
}
