/*
 * Serializable report record with plain getters and setters, plus a derived test result.
 * getCalcRatioResult picks the manual ratio over the algorithm ratio and, when both are unset,
 * falls back to 0 or 0.1 based on stripResult. getCalcRatioResultStr formats that ratio to two
 * decimals and trims it with rvZeroAndDot. getCalcResultDesc turns the ratio into localized text
 * through App.getAppString. reportAnalyisisResultData parses the stored analysis JSON string with
 * Gson.
 */
package hardware;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnolor.papersdk.http.respmodel.PaperSp10AnalysisResp;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;

import java.io.Serializable;

/**
 * Report entity class.
 */
public class HcgReport implements Serializable {

    public static final int FLAG_NEGATIVE = 0;

    public static final int FLAG_POSITIVE = 1;

    public static final int FLAG_INVALID = 2;

    /**
     * getCalcResultDesc compares flag with the literal 3, the same value as this constant, to pick
     * the strip-only description.
     */
    public static final int FLAG_HCG_TYPE = 3;

    private String reportId; //记录Id
    private String checkTime;
    private int flag;
    private double ratioAl = -1.0; // 算法识别的数值
    /**
     * Any value of zero or more overrides ratioAl; a negative value, such as the -1.0 default,
     * counts as unset.
     */
    private double ratioManual = -1.0; // 手动修改的数值
    private String ph; // PH值
    private String pr;
    private String np;
    private String prNp;
    private int spermAppear;
    private String normalSperm;
    private String memo;
    private String imgUrl; // 图片地址
    private String videoUrl; // 上传视频地址
    private int stripResult = -1; // hcg测试卡的结果，-1：无效
    private int deleted; //是否删除
    private String resultUrl;
    private String reportAnalysisResult; //精液分析结果
    private String yehuaTime;
    private long doctorAnalysisTime;
    private String spermQus;
    private String spermConcentration;


    private int isSynced;
    private int abstinenceDays = -1; //禁欲天数

    public int getAbstinenceDays() {
        return abstinenceDays;
    }

    /**
     * Returns ratioManual if it is zero or more, otherwise ratioAl; e.g. manual -1, al 0.35 gives
     * 0.35, and manual 0.2, al 0.35 gives 0.2.
     */
    public double getCalcRatioResult() {
        double ratio = ratioManual < 0 ? ratioAl : ratioManual;
        // With no ratio at all, a stripResult above 0 yields 0.1, so the text path reads positive;
        // a stripResult of 0 or -1 yields 0.
        if (ratioManual < 0 && ratioAl < 0) {
            if (stripResult <= 0) {
                ratio = 0;
            } else {
                ratio = 0.1;
            }
        }
        return ratio;
    }

    public String getCalcRatioResultStr() {
        // Locale.US forces a dot separator, which rvZeroAndDot needs to find; e.g. 0.1 becomes
        // "0.10" and then "0.1", and 0 becomes "0.00" and then "0".
        String r = String.format(java.util.Locale.US, "%.2f", getCalcRatioResult());
        return rvZeroAndDot(r);
    }

    /**
     * For flag 3 the result is text only: invalid when stripResult is -1, otherwise negative for a
     * ratio of 0 or less. For any other flag it is the trimmed number plus a label, e.g. "0.05
     * negative" or "0.1 positive".
     */
    public String getCalcResultDesc() {
        double v = getCalcRatioResult();
        if (flag == 3) {
            if (stripResult == -1) {
                return App.getAppString(R.string.hcg_invalid);
            }
            return v <= 0 ? App.getAppString(R.string.hcg_negative) : App.getAppString(R.string.hcg_positive);
        }
        // The cut-off is 0.1 here, unlike the zero cut-off in the flag 3 branch, so a ratio of
        // 0.05 reads negative here but positive there.
        String result = v < 0.1 ? App.getAppString(R.string.hcg_negative) : App.getAppString(R.string.hcg_positive);
        return getCalcRatioResultStr() + " " + result;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public int getDeleted() {
        return deleted;
    }

    public long getDoctorAnalysisTime() {
        return doctorAnalysisTime;
    }

    public int getFlag() {
        return flag;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIsSynced() {
        return isSynced;
    }

    public String getMemo() {
        return memo;
    }

    public String getNormalSperm() {
        return normalSperm;
    }

    public String getNp() {
        return np;
    }

    public String getPh() {
        return ph;
    }

    public String getPr() {
        return pr;
    }

    public String getPrNp() {
        return prNp;
    }

    public double getRatioAl() {
        return ratioAl;
    }

    public double getRatioManual() {
        return ratioManual;
    }

    public String getReportAnalyisisResult() {
        return reportAnalysisResult;
    }

    public String getReportId() {
        return reportId;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public int getSpermAppear() {
        return spermAppear;
    }

    public String getSpermConcentration() {
        return spermConcentration;
    }

    public String getSpermQus() {
        return spermQus;
    }

    public int getStripResult() {
        return stripResult;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getYehuaTime() {
        return yehuaTime;
    }


    /**
     * Returns null when the stored string is null or empty; otherwise it builds a new Gson on each
     * call, and malformed JSON makes Gson throw instead of returning null.
     */
    public PaperSp10AnalysisResp.Data reportAnalyisisResultData() {
        return !TextUtils.isEmpty(reportAnalysisResult) ? new Gson().fromJson(reportAnalysisResult, PaperSp10AnalysisResp.Data.class) : null;
    }

    /**
     * s must not be null, since isEmpty is called on it directly. Trailing zeros go first, then a
     * dangling dot: "1.50" gives "1.5" and "2.00" gives "2." and then "2".
     */
    public String rvZeroAndDot(String s) {
        if (s.isEmpty()) {
            return "";
        }
        // Trimming only after a dot keeps whole numbers intact, so "100" stays "100" rather than
        // losing its zeros.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    public void setAbstinenceDays(int abstinenceDays) {
        this.abstinenceDays = abstinenceDays;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setDoctorAnalysisTime(long doctorAnalysisTime) {
        this.doctorAnalysisTime = doctorAnalysisTime;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsSynced(int isSynced) {
        this.isSynced = isSynced;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setNormalSperm(String normalSperm) {
        this.normalSperm = normalSperm;
    }

    public void setNp(String np) {
        this.np = np;
    }

    public void setPh(String ph) {
        this.ph = ph;
    }

    public void setPr(String pr) {
        this.pr = pr;
    }

    public void setPrNp(String prNp) {
        this.prNp = prNp;
    }

    public void setRatioAl(double ratioAl) {
        this.ratioAl = ratioAl;
    }

    public void setRatioManual(double ratioManual) {
        this.ratioManual = ratioManual;
    }

    public void setReportAnalyisisResult(String reportAnalysisResult) {
        this.reportAnalysisResult = reportAnalysisResult;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public void setSpermAppear(int spermAppear) {
        this.spermAppear = spermAppear;
    }

    public void setSpermConcentration(String spermConcentration) {
        this.spermConcentration = spermConcentration;
    }

    public void setSpermQus(String spermQus) {
        this.spermQus = spermQus;
    }

    public void setStripResult(int stripResult) {
        this.stripResult = stripResult;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setYehuaTime(String yehuaTime) {
        this.yehuaTime = yehuaTime;
    }
}
