/*
 * Holds one test-strip record and turns its raw readings into display ratios and localized result
 * text. A reading is an automatic ratio plus an optional manual ratio, along with result levels
 * for LH, HCG and BU. The calc* methods pick an effective ratio: any manual ratio that is not
 * negative wins over the automatic one. Some of them then pass it through a piecewise conversion
 * table or a PaperRatioUtils helper. The get*Tip methods call those calc methods and choose
 * strings from App resources, branching on page, paperShape, AiAnalysisType and the result level,
 * so those fields must be set before any tip is built.
 */
package com.jalnolor.shecare.common.eventbusmsg;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.utils.PaperRatioUtils;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so Java derives the stream version from the
 * class shape; adding, removing or retyping a field changes it. Every field is a primitive or a
 * String.
 */
public class RecordInfo implements Serializable {
    /**
     * Page codes stored in the page field. Several names share one value, so a switch over these
     * constants would not compile, and a comparison cannot tell the aliased pages apart.
     */
    public static final int PAGE_HCG = 0;
    public static final int PAGE_HCG_MUL_CARD = 1;
    /**
     * PAGE_HCG_OTHER and PAGE_LH_OTHER are both 3.
     */
    public static final int PAGE_HCG_OTHER = 3;
    public static final int PAGE_LH_OTHER = 3;
    public static final int PAGE_FSH = 4;
    public static final int PAGE_HCG_MUL_CARD_MLTG = 5;
    public static final int PAGE_HCG_PAPER_BOX_LD = 6;
    /**
     * PAGE_HCG_PAPER_BOX, PAGE_LH_SHECARE, PAGE_LH_SHECARE_CARD and PAGE_LH_JX are all 7, and the
     * literal 7 in the calc and tip methods matches all four.
     */
    public static final int PAGE_HCG_PAPER_BOX = 7;
    public static final int PAGE_LH_SHECARE = 7;
    public static final int PAGE_LH_SHECARE_CARD = 7;
    public static final int PAGE_LH_JX = 7;
    public static final int PAGE_FSH_PAPER_BOX = 8;
    public static final int PAGE_HCG_MUL_CARD_KUER = 9;
    public static final int PAGE_HCG_MUL_CARD_KUER2 = 10;

    //试纸形状
    public static final int SHAPE_STRIP = 0;
    /**
     * The literal 1 that the calc methods compare getPaperShape() against is SHAPE_STRIP_CARD.
     */
    public static final int SHAPE_STRIP_CARD = 1;
    public static final int SHAPE_STRIP_BEN = 2;
    public static final int SHAPE_STRIP_JX = 3;
    public static final int SHAPE_STRIP_ARUCO = 4;
    public static final int SHAPE_STRIP_XING = 5;

    //盒子形状
    public static final int SHAPE_STRIP_PAPER_BOX_LD = 6;
    /**
     * SHAPE_STRIP_PAPER_BOX_LD (6) and SHAPE_STRIP_PAPER_BOX (7) are the two box shapes that the
     * calc methods test as the literals 6 and 7.
     */
    public static final int SHAPE_STRIP_PAPER_BOX = 7;

    /**
     * Chart-axis counterpart of calcRatioResult with the same branch order. It differs only in two
     * places: the card branch returns PaperRatioUtils.calcChartLhRatio, and the box branch passes
     * its ratio to calcPaperBoxRatio instead of flooring it at 0.
     */
    public double calcChartRatioResult() {
        int aiAnalysisType = getAiAnalysisType();
        int lhResult = PaperRatioUtils.calcLhResult(LHResult);
        // Because && binds tighter than ||, this matches either page 0 with analysis type 7, or
        // page 7 with any analysis type, and only when the shape is the card shape.
        if (getPaperShape() == 1 && (this.page == 0 && aiAnalysisType == 7 || this.page == 7)) {
            return PaperRatioUtils.calcChartLhRatio(lhResult);
        }
        // For box shapes, the manual ratio is used when it is 0 or more, otherwise the automatic
        // ratio; a negative automatic ratio is still passed on to calcPaperBoxRatio.
        if (getPaperShape() == 7 || getPaperShape() == 6) {
            double ratio = getManualRatio();
            ratio = ratio < 0 ? getRatio() : ratio;
            return PaperRatioUtils.calcPaperBoxRatio(ratio);
        }
        // Plain strips also prefer the manual ratio. The cap below is applied only when falling
        // back to the automatic value, so a manual 1.4 on a SHAPE_STRIP_XING strip stays 1.4.
        double calcRatio = getManualRatio();
        if (calcRatio < 0) {
            // 只对自动识别的比例做上限处理
            calcRatio = getRatio();
            // Example: an automatic ratio of 1.3 on shape SHAPE_STRIP_XING becomes 1; on any other
            // shape it stays 1.3.
            calcRatio = calcRatio > 1 && getPaperShape() == SHAPE_STRIP_XING ? 1 : calcRatio;
        }
        // Both ratios are negative here, so the value is derived from the LH result level instead.
        if (calcRatio < 0) {
            return PaperRatioUtils.calcRatio(lhResult);
        }
        return calcRatio;
    }

    /**
     * Returns the manual ratio when it is 0 or more, otherwise the raw automatic ratio, which may
     * itself be negative; getHcgResultTip relies on that negative value to show failure text.
     */
    public double calcHcgBoxRatioResult() {
        return manualRatio < 0 ? ratio : manualRatio;
    }

    /**
     * Same result as calcRatioHcgResult. The effective ratio is returned unchanged when it is 0 or
     * more; when both ratios are negative, any positive HCGResult maps to 0.1 and anything else to
     * 0.
     */
    public double calcHcgRatioResult() {
        int result = HCGResult;
        double ratio = manualRatio < 0 ? getRatio() : manualRatio;
        if (ratio < 0) {
            return result > 0 ? 0.1 : 0;
        } else {
            return ratio;
        }
    }

    /**
     * Converts LHResult through PaperRatioUtils and caps it at 80, so a converted 95 is reported
     * as 80.
     */
    public int calcLhResult() {
        int lhResult = PaperRatioUtils.calcLhResult(LHResult);
        return lhResult > 80 ? 80 : lhResult;
    }

    /**
     * Effective LH ratio for display text, used by getLhResultTip. Card strips on the matched
     * pages take it from the LH result level; box shapes use the manual or automatic ratio floored
     * at 0; other strips follow the manual, capped automatic, then LH-level fallback chain.
     */
    public double calcRatioResult() {
        int aiAnalysisType = getAiAnalysisType();
        int lhResult =PaperRatioUtils.calcLhResult(LHResult);
        if (getPaperShape() == 1 && (this.page == 0 && aiAnalysisType == 7 || this.page == 7)) {
            return  PaperRatioUtils.calcRatio(lhResult);
        }
        if (getPaperShape() == 7 || getPaperShape() == 6) {
            double ratio = getManualRatio();
            ratio = ratio < 0 ? getRatio() : ratio;
            // A failed box reading with both ratios negative yields 0 here rather than a negative
            // number.
            return ratio < 0 ? 0 : ratio;
        }
        double calcRatio = getManualRatio();
        if (calcRatio < 0) {
            // 只对自动识别的比例做上限处理
            calcRatio = getRatio();
            calcRatio = calcRatio > 1 && getPaperShape() == SHAPE_STRIP_XING ? 1 : calcRatio;
        }
        if (calcRatio < 0) {
            return PaperRatioUtils.calcRatio(lhResult);
        }
        return calcRatio;
    }

    /**
     * Maps a box reading onto roughly 0–2 by linear interpolation inside bands. Each band's lower
     * bound maps to the value where the band below ends, so the curve has no jumps.
     */
    public double calcRatioFshBoxResult() {
        // 需要根据换算表计算
        double ratio = this.manualRatio < 0 ? this.ratio : this.manualRatio;
        // Only this top band is capped at 2. Example: 100 gives 1.9 + 5 × 0.1 / 25 = 1.92, and any
        // input of 120 or more gives 2.
        if (ratio >= 95) {
            ratio = 1.9 + (ratio - 95) * 0.1 / 25;
            return ratio > 2 ? 2 : ratio;
        } else if (ratio >= 80) {
            ratio = 1.6 + (ratio - 80) * 0.3 / (95 - 80);
        } else if (ratio >= 65) {
            ratio = 1.4 + (ratio - 65) * 0.2 / (80 - 65);
        } else if (ratio >= 45) {
            ratio = 1.2 + (ratio - 45) * 0.2 / (65 - 45);
        } else if (ratio >= 25) {
            ratio = 1 + (ratio - 25) * 0.2 / (45 - 25);
        } else if (ratio >= 20) {
            ratio = 0.8 + (ratio - 20) * 0.2 / (25 - 20);
        } else if (ratio >= 15) {
            ratio = 0.6 + (ratio - 15) * 0.2 / (20 - 15);
        } else if (ratio >= 10) {
            ratio = 0.4 + (ratio - 10) * 0.2 / (15 - 10);
        } else if (ratio >= 5) {
            ratio = 0.2 + (ratio - 5) * 0.2 / (10 - 5);
        } else {
            // Below 5 the scale is 0.04 per unit, so 2.5 gives 0.1; a negative effective ratio
            // falls through to this branch and comes out negative.
            ratio = 0 + ratio * 0.2 / 5;
        }
        // Worked value: 50 falls in the 45–65 band and gives 1.2 + 5 × 0.2 / 20 = 1.25.
        return ratio;
    }

    /**
     * Maps a large box reading onto 0–2 through the same kind of banded linear table, with wider
     * bands as the input grows.
     */
    public double calcRatioHcgBoxResult() {
        // 结果范围 0 ~ 2
        double ratio = this.manualRatio < 0 ? this.ratio : this.manualRatio;
        // Example: 30000 falls in the 20000–40000 band and gives 1.2 + 10000 × 0.2 / 20000 = 1.3;
        // 200000 gives 1.8 + 40000 × 0.2 / 80000 = 1.9.
        if (ratio >= 160000) {
            ratio = 1.8 + (ratio - 160000) * 0.2 / (240000 - 160000);
        } else if (ratio >= 80000) {
            ratio = 1.6 + (ratio - 80000) * 0.2 / (160000 - 80000);
        } else if (ratio >= 40000) {
            ratio = 1.4 + (ratio - 40000) * 0.2 / (80000 - 40000);
        } else if (ratio >= 20000) {
            ratio = 1.2 + (ratio - 20000) * 0.2 / (40000 - 20000);
        } else if (ratio >= 10000) {
            ratio = 1.0 + (ratio - 10000) * 0.2 / (20000 - 10000);
        } else if (ratio >= 2000) {
            ratio = 0.8 + (ratio - 2000) * 0.2 / (10000 - 2000);
        } else if (ratio >= 600) {
            ratio = 0.6 + (ratio - 600) * 0.2 / (2000 - 600);
        } else if (ratio >= 500) {
            // This band spans 0.1 over 100 units, where its neighbours span 0.2, so 550 gives
            // 0.55.
            ratio = 0.5 + (ratio - 500) * 0.1 / (600 - 500);
        } else if (ratio >= 100) {
            ratio = 0.3 + (ratio - 100) * 0.2 / (500 - 100);
        } else if (ratio >= 25) {
            ratio = 0.1 + (ratio - 25) * 0.2 / (100 - 25);
        } else {
            ratio = 0 + ratio * 0.1 / 25;
        }
        // Inputs above 240000 would pass 2 and are clamped, so 320000 returns 2.
        return ratio > 2 ? 2 : ratio;
    }

    /**
     * Multi-card HCG value: the integer level HCGResult picks a base, and the automatic ratio adds
     * a fraction inside that level's step.
     */
    public double calcRatioHcgMulCardResult() {
        int result = HCGResult;
        // 需要根据换算表计算
        double ratio = manualRatio < 0 && this.ratio > 0 ? (this.ratio >= 0.99 ? 0.99 : this.ratio) : 0.00;
        double calcRatio;
        // Example: level 3 with fraction 0.5 gives 0.6 + 0.1 = 0.7, but on PAGE_HCG_MUL_CARD_MLTG
        // it gives 0.5 + 0.15 = 0.65; level 2 MLTG tops out near 0.5, meeting level 3's base.
        switch (result) {
            case 0:
                calcRatio = 0 + ratio * 0.1;
                break;
            case 1:
                calcRatio = 0.1 + ratio * 0.2;
                break;
            case 2:
                if (page == RecordInfo.PAGE_HCG_MUL_CARD_MLTG) {
                    calcRatio = 0.3 + ratio * 0.2;
                } else {
                    calcRatio = 0.3 + ratio * 0.3;
                }
                break;
            case 3:
                if (page == RecordInfo.PAGE_HCG_MUL_CARD_MLTG) {
                    calcRatio = 0.5 + ratio * 0.3;
                } else {
                    calcRatio = 0.6 + ratio * 0.2;
                }
                break;
            case 4:
                calcRatio = 0.8 + ratio * 0.2;
                break;
            case 5:
                calcRatio = 1 + ratio * 0.2;
                break;
            // Levels outside 0–5, including negative ones, give 0.
            default:
                calcRatio = 0;
                break;
        }
        // The largest reachable value is level 5 with fraction 0.99, about 1.198, so the cap at 2
        // is not reached from the shown cases.
        return calcRatio > 2 ? 2 : calcRatio;
    }

    /**
     * Effective ratio, manual first and then automatic; when both are negative, any positive
     * HCGResult yields 0.1 and anything else 0.
     */
    public double calcRatioHcgResult() {
        int result = HCGResult;
        double calcRatio = getManualRatio();
        calcRatio = calcRatio < 0 ? getRatio() : calcRatio;
        if (calcRatio < 0) {
            return result > 0 ? 0.1 : 0;
        } else {
            return calcRatio;
        }
    }

    /**
     * Formats the value from calcRatioHcgResult followed by a negative label below 1 and a
     * positive label at 1 or more, so 0.8 reads as the ratio then the negative text.
     */
    public String getFshResultDesc() {
        String result = "";
        if (calcRatioHcgResult() < 1) {
            result = App.getAppString(R.string.hcg_negative);
        } else {
            result = App.getAppString(R.string.hcg_positive);
        }
        return PaperRatioUtils.formatRatioStr(calcRatioHcgResult()) + " " + result;
    }

    /**
     * Delegates only when page equals 7 (PAGE_HCG_PAPER_BOX and its aliases); every other page
     * gets an empty string.
     */
    public String getHcgBoxResultTip(boolean showRatio) {
        if (page == PAGE_HCG_PAPER_BOX) {
            return getHcgResultTip(showRatio);
        }
        return "";
    }

    /**
     * Chooses HCG text by page, checked in this order: multi-card pages, box pages, PAGE_FSH,
     * PAGE_HCG_PAPER_BOX_LD, then any other page, which uses the ratio or level text.
     */
    public String getHcgResultTip(boolean showRatio) {
        int result = HCGResult;
        int page = this.page;
        // Uses the manual-or-automatic ratio with no conversion, so a negative value here means
        // neither ratio is available.
        double calcRatio = calcHcgBoxRatioResult();
        String ratioStr = PaperRatioUtils.formatRatioStr(calcRatio);
        String resultStr = result <= 0 ? App.getAppString(R.string.hcg_negative) : App.getAppString(R.string.hcg_positive);
        if (page == PAGE_HCG_MUL_CARD || page == PAGE_HCG_MUL_CARD_MLTG
                || page == PAGE_HCG_MUL_CARD_KUER || page == PAGE_HCG_MUL_CARD_KUER2) {
            // 多联卡按结果等级取对应文案
            String[] results = App.getInstance().getResources()
                    .getStringArray(page == PAGE_HCG_MUL_CARD_MLTG ? R.array.hcg_mul_card_results_mltg : R.array.hcg_mul_card_results);
            // HCGResult indexes the resource array directly; a negative level or one past the
            // array end returns an empty string.
            if (result > -1 && result < results.length) {
                return results[result];
            }
            return "";
        }
        // Box pages show only the formatted ratio, or the failure text when the ratio is negative.
        if (page == PAGE_FSH_PAPER_BOX || page == PAGE_HCG_PAPER_BOX) {
            if (calcRatio < 0) {
                return App.getAppString(R.string.paper_box_result_fail);
            }
            return ratioStr;
        }
        if (page == PAGE_FSH) {
            return ratioStr + " " + (calcRatio < 1 ? App.getAppString(R.string.hcg_negative)
                    : App.getAppString(R.string.hcg_positive));
        }
        // The item text is inserted into the paper_box_result_hcg format, wrapped first in the
        // unit format when a ratio exists.
        if (page == PAGE_HCG_PAPER_BOX_LD) {
            if (calcRatio < 0) {
                return String.format(App.getAppString(R.string.paper_box_result_hcg),
                        App.getAppString(R.string.paper_box_result_fail));
            }
            return String.format(App.getAppString(R.string.paper_box_result_hcg),
                    String.format(App.getAppString(R.string.paper_box_result_item_unit_tips), ratioStr));
        }
        // With showRatio, the sign of the ratio decides the label (0 or less is negative); without
        // it, the label comes from HCGResult (0 or less is negative).
        if (showRatio) {
            return ratioStr + " " + (calcRatio <= 0 ? App.getAppString(R.string.hcg_negative)
                    : App.getAppString(R.string.hcg_positive));
        }
        return resultStr;
    }

    /**
     * Same page test as getLhResultTip, restricted to shape SHAPE_STRIP_PAPER_BOX.
     */
    public String getLhBoxResultTip() {
        int aiAnalysisType = getAiAnalysisType();
        int page = this.page;
        if ((page == 0 && aiAnalysisType == 7 || page == 7) && paperShape == SHAPE_STRIP_PAPER_BOX) {
            return getLhResultTip();
        }
        // Unlike the HCG variant, which returns an empty string, this returns null when the record
        // is not a matching box, so callers must check for null.
        return null;
    }

    /**
     * Builds LH text from calcRatioResult and calcLhResult. On the matched pages the paper shape
     * picks the format; on other pages the text is just the ratio plus an optional peak label.
     */
    public String getLhResultTip() {
        int aiAnalysisType = getAiAnalysisType();
        int lhResult = calcLhResult();
        double calcRatio = calcRatioResult();
        int page = this.page;
        // Either the recorded or the manual peak flag equal to 1 marks a peak, and the peak label
        // replaces the strength label.
        boolean isPeak = peak == 1 || manualPeak == 1;
        if (page == 0 && aiAnalysisType == 7 || page == 7) {
            int paperShape = this.paperShape;
            if (paperShape == SHAPE_STRIP_CARD) {
                // Card strips show the converted LH level, already capped at 80, instead of a
                // ratio.
                return "LH" + lhResult + (isPeak ? " " + App.getAppString(R.string.record_ovulation_test_result_peak) : "");
            }
            if (paperShape == SHAPE_STRIP_PAPER_BOX) {
                // Box thresholds: below 10 negative, below 20 weak positive, below 45 positive,
                // otherwise strong positive. For example, 30 reads as positive.
                String resultStr = isPeak ? App.getAppString(R.string.record_ovulation_test_result_peak)
                        : calcRatio < 10 ? App.getAppString(R.string.record_ovulation_test_result_negative)
                        : calcRatio < 20 ? App.getAppString(R.string.record_ovulation_test_result_weak_positive)
                        : calcRatio < 45 ? App.getAppString(R.string.record_ovulation_test_result_positive)
                        : App.getAppString(R.string.record_ovulation_test_result_strong_positive);
                // Failure is judged from the automatic ratio alone, so a record with a manual
                // ratio but a negative automatic one still shows the failure text.
                if (getRatio() < 0) {
                    return App.getAppString(R.string.paper_box_result_fail);
                }
                return PaperRatioUtils.formatRatioStr(calcRatio) + " " + resultStr;
            }
            if (paperShape == SHAPE_STRIP_PAPER_BOX_LD) {
                // Same ladder as the plain box except that the negative band runs up to 15, so a
                // value of 12 is weak positive here but negative on the plain box.
                String resultStr = isPeak ? App.getAppString(R.string.record_ovulation_test_result_peak)
                        : calcRatio < 15 ? App.getAppString(R.string.record_ovulation_test_result_negative)
                        : calcRatio < 20 ? App.getAppString(R.string.record_ovulation_test_result_weak_positive)
                        : calcRatio < 45 ? App.getAppString(R.string.record_ovulation_test_result_positive)
                        : App.getAppString(R.string.record_ovulation_test_result_strong_positive);
                if (getRatio() < 0) {
                    return String.format(App.getAppString(R.string.paper_box_result_lh),
                            App.getAppString(R.string.paper_box_result_fail));
                }
                return String.format(App.getAppString(R.string.paper_box_result_lh),
                        String.format(App.getAppString(R.string.paper_box_result_item_unit_tips),
                                PaperRatioUtils.formatRatioStr(calcRatio))) + " " + resultStr;
            }
            // Strip thresholds: below 0.5 negative, below 0.8 weak positive, 1.0 or more strong
            // positive unless the shape is SHAPE_STRIP_XING; the 0.8–1.0 range and every XING
            // value of 0.8 or more read as positive.
            String resultStr = isPeak ? App.getAppString(R.string.record_ovulation_test_result_peak)
                    : calcRatio < 0.5 ? App.getAppString(R.string.record_ovulation_test_result_negative)
                    : calcRatio < 0.8 ? App.getAppString(R.string.record_ovulation_test_result_weak_positive)
                    : !(calcRatio < 1.0) && paperShape != SHAPE_STRIP_XING
                    ? App.getAppString(R.string.record_ovulation_test_result_strong_positive)
                    : App.getAppString(R.string.record_ovulation_test_result_positive);
            return PaperRatioUtils.formatRatioStr(calcRatio) + " " + resultStr;
        }
        // Reached for pages other than the matched LH ones, where no strength label is added.
        String ratioStr = PaperRatioUtils.formatRatioStr(calcRatio);
        if (!isPeak) {
            return ratioStr;
        }
        return ratioStr + " " + App.getAppString(R.string.record_ovulation_test_result_peak);
    }

    /**
     * 试纸形状，取值见 SHAPE_* 常量
     */
    private int paperShape;

    private int firstPos;

    private double locationC;

    /**
     * T值
     */
    private double locationT;
    /**
     * 页面类型，取值见 PAGE_* 常量
     */
    private int page;

    private String lhTips;

    private int autoScanTime;

    /**
     * Fields declared without a modifier, like this one, are package-private, so other classes in
     * this package can read and write them without the accessors.
     */
    String OriImgPoints;

    int TcLocationChanged;

    /**
     * 图片是否翻转
     */
    int flipped;

    /**
     * 孕检原始图片路径
     */
    String HCGImgOriginalPath;

    /**
     * 排卵原始图片路径
     */
    String LHImgOriginalPath;

    // 页面标题
    private String titleMsg;

    private int isTitle;
    /**
     * 入口来源
     */
    int source;

    String date;

    /**
     * Automatic ratio; a negative value marks a reading that could not be measured. Each calc
     * method uses manualRatio instead whenever manualRatio is 0 or more, and falls back to this
     * one only when the manual ratio is negative.
     */
    private double ratio;
    //峰值标志，1表示峰值
    private int peak;
    //手动峰值
    private int manualPeak;
    //手动比例
    private double manualRatio;

    /**
     * 排卵试纸信息
     */
    String LHPaperID;// 排卵试纸ID
    String LHDate;// 排卵日期
    int LHBrand;// 排卵品牌
    /**
     * Raw LH level; it is always passed through PaperRatioUtils.calcLhResult before being used,
     * both for the displayed level and as the last fallback for the ratio.
     */
    int LHResult;// 排卵结果
    int LHIsOpen;// 排卵预测开关标志

    int LHIsSynced;// 是否已经同步到服务器

    String LHImgName;// 图片路径
    // 各个页面统一时间戳
    private long createTime;
    private long mensesStartDate;// 经期开始时间

    private int isOvulationDay;// 是否排卵日 0表示不是排卵日
    private int itemIsOpen;
    private int itemIsStrongOrWeak;

    /**
     * Compared with 7, together with page 0, to decide whether a record takes the LH card and box
     * paths in the calc and tip methods.
     */
    int AiAnalysisType;

    private double ambiguity;

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public int getItemIsOpen() {
        return itemIsOpen;
    }

    public void setItemIsOpen(int itemIsOpen) {
        this.itemIsOpen = itemIsOpen;
    }

    public int getFirstPos() {
        return firstPos;
    }

    public void setFirstPos(int firstPos) {
        this.firstPos = firstPos;
    }

    public int getTcLocationChanged() {
        return TcLocationChanged;
    }

    public void setTcLocationChanged(int tcLocationChanged) {
        TcLocationChanged = tcLocationChanged;
    }

    public String getOriImgPoints() {
        return OriImgPoints;
    }

    public void setOriImgPoints(String oriImgPoints) {
        OriImgPoints = oriImgPoints;
    }

    public int getAutoScanTime() {
        return autoScanTime;
    }

    public void setAutoScanTime(int autoScanTime) {
        this.autoScanTime = autoScanTime;
    }

    public int getFlipped() {
        return flipped;
    }

    public void setFlipped(int flipped) {
        this.flipped = flipped;
    }

    public String getHCGImgOriginalPath() {
        return HCGImgOriginalPath;
    }

    public void setHCGImgOriginalPath(String HCGImgOriginalPath) {
        this.HCGImgOriginalPath = HCGImgOriginalPath;
    }

    public String getLHImgOriginalPath() {
        return LHImgOriginalPath;
    }

    public void setLHImgOriginalPath(String LHImgOriginalPath) {
        this.LHImgOriginalPath = LHImgOriginalPath;
    }

    public int getIsTitle() {
        return isTitle;
    }

    public void setIsTitle(int isTitle) {
        this.isTitle = isTitle;
    }

    public String getTitleMsg() {
        return titleMsg;
    }

    public void setTitleMsg(String titleMsg) {
        this.titleMsg = titleMsg;
    }

    public int getItemIsStrongOrWeak() {
        return itemIsStrongOrWeak;
    }

    public void setItemIsStrongOrWeak(int itemIsStrongOrWeak) {
        this.itemIsStrongOrWeak = itemIsStrongOrWeak;
    }

    public int getAiAnalysisType() {
        return AiAnalysisType;
    }

    public void setAiAnalysisType(int aiAnalysisType) {
        this.AiAnalysisType = aiAnalysisType;
    }

    public double getAmbiguity() {
        return ambiguity;
    }

    public void setAmbiguity(double ambiguity) {
        this.ambiguity = ambiguity;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getManualPeak() {
        return manualPeak;
    }

    public void setManualPeak(int manualPeak) {
        this.manualPeak = manualPeak;
    }

    /**
     * A negative value means no manual ratio, so setting one that is 0 or more overrides the
     * automatic ratio in every calc method except calcRatioHcgMulCardResult, where it zeroes the
     * ratio fraction.
     */
    public double getManualRatio() {
        return manualRatio;
    }

    public void setManualRatio(double manualRatio) {
        this.manualRatio = manualRatio;
    }

    public String getLHPaperID() {
        return LHPaperID;
    }

    public void setLHPaperID(String LHPaperID) {
        this.LHPaperID = LHPaperID;
    }

    public String getLHDate() {
        return LHDate;
    }

    public void setLHDate(String LHDate) {
        this.LHDate = LHDate;
    }

    public int getLHBrand() {
        return LHBrand;
    }

    public void setLHBrand(int LHBrand) {
        this.LHBrand = LHBrand;
    }

    public int getLHResult() {
        return LHResult;
    }

    public void setLHResult(int LHResult) {
        this.LHResult = LHResult;
    }

    public int getLHIsOpen() {
        return LHIsOpen;
    }

    public void setLHIsOpen(int LHIsOpen) {
        this.LHIsOpen = LHIsOpen;
    }

    public int getLHIsSynced() {
        return LHIsSynced;
    }

    public void setLHIsSynced(int LHIsSynced) {
        this.LHIsSynced = LHIsSynced;
    }

    public String getLHImgName() {
        return LHImgName;
    }

    public void setLHImgName(String LHImgName) {
        this.LHImgName = LHImgName;
    }

    public String getLhTips() {
        return lhTips;
    }

    public void setLhTips(String lhTips) {
        this.lhTips = lhTips;
    }

    public int getIsOvulationDay() {
        return isOvulationDay;
    }

    public void setIsOvulationDay(int isOvulationDay) {
        this.isOvulationDay = isOvulationDay;
    }

    public long getMensesStartDate() {
        return mensesStartDate;
    }

    public void setMensesStartDate(long mensesStartDate) {
        this.mensesStartDate = mensesStartDate;
    }

    public double getLocationC() {
        return locationC;
    }

    public void setLocationC(double locationC) {
        this.locationC = locationC;
    }

    public double getLocationT() {
        return locationT;
    }

    public void setLocationT(double locationT) {
        this.locationT = locationT;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getHCGBrand() {
        return HCGBrand;
    }

    public void setHCGBrand(int HCGBrand) {
        this.HCGBrand = HCGBrand;
    }

    public int getHCGResult() {
        return HCGResult;
    }

    public void setHCGResult(int HCGResult) {
        this.HCGResult = HCGResult;
    }

    public int getHCGIsOpen() {
        return HCGIsOpen;
    }

    public void setHCGIsOpen(int HCGIsOpen) {
        this.HCGIsOpen = HCGIsOpen;
    }

    public int getHCGIsSynced() {
        return HCGIsSynced;
    }

    public void setHCGIsSynced(int HCGIsSynced) {
        this.HCGIsSynced = HCGIsSynced;
    }

    public String getHCGImgName() {
        return HCGImgName;
    }

    public void setHCGImgName(String HCGImgName) {
        this.HCGImgName = HCGImgName;
    }

    public int getHCGIsDelete() {
        return HCGIsDelete;
    }

    public void setHCGIsDelete(int HCGIsDelete) {
        this.HCGIsDelete = HCGIsDelete;
    }

    public String getHCGDate() {
        return HCGDate;
    }

    public void setHCGDate(String HCGDate) {
        this.HCGDate = HCGDate;
    }

    public String getHCGPaperID() {
        return HCGPaperID;
    }

    public void setHCGPaperID(String HCGPaperID) {
        this.HCGPaperID = HCGPaperID;
    }

    public int getLHIsDelete() {
        return LHIsDelete;
    }

    public void setLHIsDelete(int LHIsDelete) {
        this.LHIsDelete = LHIsDelete;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPaperShape() {
        return paperShape;
    }

    public void setPaperShape(int paperShape) {
        this.paperShape = paperShape;
    }

    public int getPeak() {
        return peak;
    }

    public void setPeak(int peak) {
        this.peak = peak;
    }

    public int getBUBrand() {
        return BUBrand;
    }

    public void setBUBrand(int BUBrand) {
        this.BUBrand = BUBrand;
    }

    public String getBUDate() {
        return BUDate;
    }

    public void setBUDate(String BUDate) {
        this.BUDate = BUDate;
    }

    public String getBUID() {
        return BUID;
    }

    public void setBUID(String BUID) {
        this.BUID = BUID;
    }

    public String getBUImgName() {
        return BUImgName;
    }

    public void setBUImgName(String BUImgName) {
        this.BUImgName = BUImgName;
    }

    public int getBUIsDelete() {
        return BUIsDelete;
    }

    public void setBUIsDelete(int BUIsDelete) {
        this.BUIsDelete = BUIsDelete;
    }

    public int getBUIsSynced() {
        return BUIsSynced;
    }

    public void setBUIsSynced(int BUIsSynced) {
        this.BUIsSynced = BUIsSynced;
    }

    public int getBUResult() {
        return BUResult;
    }

    public void setBUResult(int BUResult) {
        this.BUResult = BUResult;
    }

    public int getBUdelete() {
        return BUdelete;
    }

    public void setBUdelete(int BUdelete) {
        this.BUdelete = BUdelete;
    }

    int HCGBrand;

    /**
     * HCG result level: its sign picks the positive or negative label, it selects the multi-card
     * base step, and it indexes the multi-card text arrays, so values outside the array range fall
     * back to empty text.
     */
    int HCGResult;

    int HCGIsOpen;// 孕检预测开关标志

    int HCGIsSynced;// 是否已经同步到服务器

    String HCGImgName;//孕检图片路径

    String HCGDate;
    String HCGPaperID;//孕检试纸ID

    //是否删除的标志
    int HCGIsDelete;
    /**
     * The BU record has both this flag and BUdelete, each with its own accessor pair.
     */
    int BUIsDelete;
    int LHIsDelete;

    int BUBrand;

    int BUResult;

    int BUIsSynced;// 是否已经同步到服务器

    String BUImgName;// 图片路径

    String BUDate;
    String BUID;

    int BUdelete;
    /**
     * Read and written only through getOperation and setOperation; no calculation in this class
     * uses it.
     */
    int operation;

}
