/*
 * Holds one measurement record as serializable fields and derives display values from it. Each
 * follicle string is split on '*' into three integer parts. calcBUltraMaxValue takes the largest
 * part across both sides and caps it at 30, and calcBUltraMaxChartValue divides that by 20.
 * calcBUltraMaxValueTips returns the winning side's parts joined by formatOvaSize. An ovFlag of 1
 * makes the number 18 and the tip a fixed text before any parsing.
 */
package com.jalnolor.shecare.http.model;

import android.text.TextUtils;

import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;

import java.io.Serializable;

public class BUltraDataInfo implements Serializable {
    private String bultraId;//	检测数据ID
    private String dateTime;//	检测时间
    private int deleted; //	是否已删除检测
    private String imgPath; //	图片路径
    private int isSynced; //	是否已同步到远程端
    /**
     * Read by the calc methods as three '*'-separated integers; another part count skips this
     * side, while a non-numeric part makes Integer.valueOf throw NumberFormatException.
     */
    private String leftOvarianFollicle;//	左卵巢卵泡大小 a*b*c
    private String memo; //	备注
    /**
     * Value 1 makes both calc methods return a fixed result without reading the follicle fields;
     * any other value goes through parsing.
     */
    private int ovFlag;
    private String paperHintContent; //	规则提示
    private String rightOvarianFollicle;// 	右卵巢卵泡大小 a*b*c
    private String thickness; // 	子宫内膜厚度
    private int userId;      //	用户ID
    private PaperCyclesAnalysisResp.UrlData urlData;//	图片模型

    public String getBultraId() {
        return bultraId;
    }

    public void setBultraId(String bultraId) {
        this.bultraId = bultraId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getIsSynced() {
        return isSynced;
    }

    public void setIsSynced(int isSynced) {
        this.isSynced = isSynced;
    }

    public String getLeftOvarianFollicle() {
        return leftOvarianFollicle;
    }

    public void setLeftOvarianFollicle(String leftOvarianFollicle) {
        this.leftOvarianFollicle = leftOvarianFollicle;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getOvFlag() {
        return ovFlag;
    }

    public void setOvFlag(int ovFlag) {
        this.ovFlag = ovFlag;
    }

    public String getPaperHintContent() {
        return paperHintContent;
    }

    public void setPaperHintContent(String paperHintContent) {
        this.paperHintContent = paperHintContent;
    }

    public String getRightOvarianFollicle() {
        return rightOvarianFollicle;
    }

    public void setRightOvarianFollicle(String rightOvarianFollicle) {
        this.rightOvarianFollicle = rightOvarianFollicle;
    }

    public String getThickness() {
        return thickness;
    }

    public void setThickness(String thickness) {
        this.thickness = thickness;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public PaperCyclesAnalysisResp.UrlData getUrlData() {
        return urlData;
    }

    public void setUrlData(PaperCyclesAnalysisResp.UrlData urlData) {
        this.urlData = urlData;
    }

    public int calcBUltraMaxValue() {
        //已排卵时固定返回18
        if (this.ovFlag==1){
            // Returning before the splits means malformed sizes never throw when ovFlag is 1.
            return 18;
        }
        //卵泡，取每一边卵泡中最大的，两个区间互相比较，取其中最大的值
        int large;
        // A null or empty side keeps this all-zero triple, so it has three parts and reaches the
        // first branch alongside a well-formed other side.
        String[] lArray = new String[]{"0","0","0"};
        String[] rArray = new String[]{"0","0","0"};
        if(!TextUtils.isEmpty(leftOvarianFollicle)){
            lArray = leftOvarianFollicle.split("\\*");
        }
        if(!TextUtils.isEmpty(rightOvarianFollicle)){
            rArray = rightOvarianFollicle.split("\\*");
        }
        // Example: left "12*15*10" and right "20*8*9" give side maxima 15 and 20, so the result is
        // 20.
        if (lArray.length==3&&rArray.length==3){
            int lLargest = Math.max(Integer.valueOf(lArray[0]),Integer.valueOf(lArray[1]));
            lLargest = Math.max(lLargest,Integer.valueOf(lArray[2]));

            int rLargest = Math.max(Integer.valueOf(rArray[0]),Integer.valueOf(rArray[1]));
            rLargest = Math.max(rLargest,Integer.valueOf(rArray[2]));

            large = Math.max(lLargest,rLargest);
        }else if (lArray.length==3){
            int lLargest = 0;
            // Keeps 0 unless some part is positive, so a side such as "-1*-2*-3" yields 0 rather
            // than -1.
            if (Integer.valueOf(lArray[0])>0||Integer.valueOf(lArray[1])>0||Integer.valueOf(lArray[2])>0){
                lLargest  = Math.max(Integer.valueOf(lArray[0]),Integer.valueOf(lArray[1]));
                lLargest = Math.max(lLargest,Integer.valueOf(lArray[2]));
            }
            large = lLargest;
        }else if (rArray.length==3){
            int rLargest = 0;
            if (Integer.valueOf(rArray[0])>0||Integer.valueOf(rArray[1])>0||Integer.valueOf(rArray[2])>0){
                rLargest = Math.max(Integer.valueOf(rArray[0]),Integer.valueOf(rArray[1]));
                rLargest = Math.max(rLargest,Integer.valueOf(rArray[2]));
            }
            large = rLargest;
        }else{
            large = 0;
        }

        // Caps the result at 30, e.g. left "35*20*10" yields 30; no lower bound is applied.
        if (large>30){
            large = 30;
        }
        return large;
    }

    public String calcBUltraMaxValueTips() {
        if (this.ovFlag==1){
            return "已排卵";
        }
        //卵泡，取每一边卵泡中最大的，两个区间互相比较，取其中最大的一边
        int large;
        String[] lArray = new String[]{"0","0","0"};
        String[] rArray = new String[]{"0","0","0"};
        if(!TextUtils.isEmpty(leftOvarianFollicle)){
            lArray = leftOvarianFollicle.split("\\*");
        }
        if(!TextUtils.isEmpty(rightOvarianFollicle)){
            rArray = rightOvarianFollicle.split("\\*");
        }
        if (lArray.length==3&&rArray.length==3){
            int lLargest = Math.max(Integer.valueOf(lArray[0]),Integer.valueOf(lArray[1]));
            lLargest = Math.max(lLargest,Integer.valueOf(lArray[2]));

            int rLargest = Math.max(Integer.valueOf(rArray[0]),Integer.valueOf(rArray[1]));
            rLargest = Math.max(rLargest,Integer.valueOf(rArray[2]));

            large = Math.max(lLargest,rLargest);

            // On a tie the left side wins, e.g. "15*10*8" against "9*15*6" returns "15*10*8"; the
            // text is not capped at 30 as the number is.
            if (large==lLargest){
                return formatOvaSize(lArray);
            }else{
                return formatOvaSize(rArray);
            }

        }else if (lArray.length==3){
            // Same single-side cases as calcBUltraMaxValue, but without the positive-part guard,
            // so formatOvaSize alone shapes the text.
            return formatOvaSize(lArray);
        }else if (rArray.length==3){
            return formatOvaSize(rArray);
        }else{
            // Both sides are non-empty and split into other than three parts.
            return "";
        }
    }

    /**
     * Drops each part equal to the string "0" and joins the rest with '*', e.g. {"12","0","9"}
     * gives "12*9"; all-zero input gives "0", and null or a length other than three gives "". The
     * check is textual, so "00" is kept.
     */
    public static String formatOvaSize(String[] sizeArray){
        if (sizeArray!=null&&sizeArray.length==3){
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0;i<sizeArray.length;i++){
                String item = sizeArray[i];
                if (!TextUtils.equals(item,"0")){
                    stringBuilder.append(item).append("*");
                }
            }

            String sizeStr = stringBuilder.toString();
            if (!TextUtils.isEmpty(sizeStr)){
                // Removes the trailing '*' the loop leaves after the last kept part.
                sizeStr = sizeStr.substring(0,sizeStr.length()-1);
                return sizeStr;
            }else{
                return "0";
            }
        }else{
            return "";
        }

    }

    /**
     * Float division of the capped value, e.g. 18 gives 0.9 and the cap of 30 gives 1.5.
     */
    public float calcBUltraMaxChartValue() {
        return (float) calcBUltraMaxValue()/20;
    }

}
