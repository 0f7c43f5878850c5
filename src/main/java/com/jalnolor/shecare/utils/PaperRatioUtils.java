/*
 * Converts between packed strip readings, LH levels and ratio values, and checks a new paper
 * reading against a cached one. calcLhResult decodes a packed int into an LH level.
 * calcLhResultFromRatio maps a ratio to a level and calcRatio maps a level back to its ratio.
 * calcChartLhRatio and calcPaperBoxRatio turn levels or box scores into chart heights.
 * calPaperResultCache may rewrite the new bean's ratio, result and dialog flags, and returns
 * whether the newer reading is accepted; all methods are static and share no state.
 */
package com.jalnolor.shecare.utils;

import android.text.TextUtils;

import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.http.model.PaperBean;
import com.jalnolor.shecare.log.Logger;

import date.DateUtils2;

public class PaperRatioUtils {

    /**
     * Formats with the US locale so the decimal separator is always a dot, then trims trailing
     * zeros; for example 1.50 becomes 1.5 and 2.00 becomes 2.
     */
    public static String formatRatioStr(double ratio) {
        return rvZeroAndDot(String.format(java.util.Locale.US, "%.2f", ratio));
    }

    /**
     * Zeros are trimmed only when a dot sits past index 0, so an integer such as 100 keeps its
     * zeros and a string starting with a dot is returned as is; calling isEmpty directly means a
     * null argument throws.
     */
    public static String rvZeroAndDot(String s) {
        if (s.isEmpty()) {
            return "";
        }
        if (s.indexOf(".") > 0) {
            //正则表达
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /*  计算柱形图比率  */
    public static double calcChartLhRatio(int chartLhResult) {
        // Only exact levels get a height, rising in steps of 0.2 from 0 up to 1.6 at 80; anything
        // above 80 gets 1.9, and any other value gets 0, including a gray-scan level such as 30
        // from calcLhResult.
        if (chartLhResult == 0) {
            return 0;
        }
        if (chartLhResult == 5) {
            return 0.2;
        }
        if (chartLhResult == 10) {
            return 0.4;
        }
        if (chartLhResult == 15) {
            return 0.6;
        }
        if (chartLhResult == 20) {
            return 0.8;
        }
        if (chartLhResult == 25) {
            return 1.0;
        }
        if (chartLhResult == 45) {
            return 1.2;
        }
        if (chartLhResult == 65) {
            return 1.4;
        }
        if (chartLhResult == 80) {
            return 1.6;
        }
        if (chartLhResult > 80) {
            return 1.9;
        }
        return 0;
    }

    //计算lh结果
    public static int calcLhResult(int tValue) {
        // Three fields are read with divideBytes at offsets 0, 8 and 16, and the first non-zero
        // one in the order grayScan, scan100, scan50 decides the level.
        int scan100 = BitUtils.divideBytes(tValue, 8, 0);
        int scan50 = BitUtils.divideBytes(tValue, 8, 8);
        int grayScan = BitUtils.divideBytes(tValue, 8, 16);
        if (grayScan > 0) {
            // A grayScan of 1 becomes 0 and values above 80 are capped; for example 120 returns 80
            // and 37 returns 37.
            if (grayScan == 1) {
                grayScan = 0;
            }
            if (grayScan > 80) {
                return 80;
            }
            return grayScan;
        }
        if (scan100 != 0) {
            // When scan100 is set, a second code read with width 3 at offset 0 picks a fixed
            // level: 1 gives 0, 2 gives 10, 3 gives 25, 4 gives 45, and anything else gives 0.
            int codeValue = BitUtils.divideBytes(tValue, 3, 0);
            if (codeValue == 1) {
                return 0;
            }
            if (codeValue == 2) {
                return 10;
            }
            if (codeValue == 3) {
                return 25;
            }
            if (codeValue == 4) {
                return 45;
            }
            return 0;
        }
        if (scan50 != 0) {
            // Because scan50 is an int, the .5 bounds act as integer cut-offs: 2 and below give 0,
            // 3-7 give 5, 8-12 give 10, 13-17 give 15, 18-23 give 20, 24-34 give 25, 35-54 give
            // 45, 55-74 give 65, and 75 and up give 80.
            if (scan50 < 2.5) {
                return 0;
            } else if (scan50 >= 2.5 && scan50 < 7.5) {
                return 5;
            } else if (scan50 >= 7.5 && scan50 < 12.5) {
                return 10;
            } else if (scan50 >= 12.5 && scan50 < 17.5) {
                return 15;
            } else if (scan50 >= 17.5 && scan50 < 24) {
                return 20;
            } else if (scan50 >= 24 && scan50 < 35) {
                return 25;
            } else if (scan50 >= 35 && scan50 < 55) {
                return 45;
            } else if (scan50 >= 55 && scan50 < 75) {
                return 65;
            } else if (scan50 >= 75) {
                return 80;
            } else {
                return 0;
            }
        }
        // When all three fields are zero, the level is 0.
        return 0;
    }

    public static boolean calPaperResultCache(PaperBean paperBean, PaperBean tempPaperBean) {
        // With no cache, or a cached bean with a blank date, the new reading is accepted at once.
        if (tempPaperBean == null || TextUtils.isEmpty(tempPaperBean.getPaperDate())) {
            return true;
        }
        Logger.debug("缓存试纸：" + tempPaperBean.getPaperDate());
        Logger.debug("新试纸：" + paperBean.getPaperDate() + " " + (DateUtils2.getStringToDate(paperBean.getPaperDate()) - DateUtils2.getStringToDate(tempPaperBean.getPaperDate())));

        long newestTestTime = DateUtils2.getStringToDate(paperBean.getPaperDate());
        long tempTestTime = DateUtils2.getStringToDate(tempPaperBean.getPaperDate());
        // resultTime keeps its sign, so only a reading dated after the cached one can return true,
        // whatever the steps below decide.
        long resultTime = newestTestTime - tempTestTime;
        boolean isZhenTestContinue = true;
        boolean isTestSeries = true;
        boolean isDifferentPaper = false;
        // If the parsed dates differ by 1800 or more, nothing on the bean changes and only the
        // date order decides the result.
        if (Math.abs(newestTestTime - tempTestTime) < 1800) {
            Logger.debug("newestTestRatio：" + paperBean.getRatio() + " tempRatio：" + tempPaperBean.getRatio());
            double ratioChange = 0.15;
            double ratioCrossChange = 0.15;
            // Both thresholds grow with the cached ratio: below 1 they are 0.1 and 0.15, from 1 to
            // below 1.5 they are 0.15 and 0.2, and from 1.5 up they are 0.2 and 0.25.
            if (tempPaperBean.getRatio() < 1) {
                ratioChange = 0.1;
            } else if (tempPaperBean.getRatio() < 1.5) {
                ratioCrossChange = 0.2;
            } else {
                ratioChange = 0.2;
                ratioCrossChange = 0.25;
            }

            //1.先判断是否为相同试纸
            if (!TextUtils.isEmpty(paperBean.getBarcode()) && !TextUtils.isEmpty(tempPaperBean.getBarcode())
                    && !TextUtils.isEmpty(paperBean.getArUcoCode()) && !TextUtils.isEmpty(tempPaperBean.getArUcoCode())) {
                // Matching barcode and ArUco codes with ratios within 0.5 count as the same strip.
                // The cached values are copied and the same-strip dialog is flagged. Steps 2 and 3
                // are skipped, so the method returns false.
                if (TextUtils.equals(paperBean.getBarcode(), tempPaperBean.getBarcode())
                        && TextUtils.equals(paperBean.getArUcoCode(), tempPaperBean.getArUcoCode())) {
                    if (Math.abs(paperBean.getRatio() - tempPaperBean.getRatio()) < 0.5) {
                        Logger.debug("短时间拍相同试纸" + paperBean.getArUcoCode());
                        paperBean.setRatio(tempPaperBean.getRatio());
                        paperBean.setPaperResult(tempPaperBean.getPaperResult());
                        paperBean.setShowSameDialog(true);
                        isZhenTestContinue = false;
                        isTestSeries = false;
                    }
                }
                //试纸码齐全但不是同一张试纸
                isDifferentPaper = isZhenTestContinue;
            }

            //2.原始ratio差比较
            if (isZhenTestContinue) {
                Logger.debug("试纸结果原始归一逻辑");
                // If the jump is larger than ratioChange, the new ratio is kept and the surge
                // dialog is flagged only when both ratios are positive. Otherwise the cached
                // values replace the new ones and false is returned, unless complete codes marked
                // a different strip.
                if (Math.abs(paperBean.getRatio() - tempPaperBean.getRatio()) > ratioChange) {
                    Logger.debug("缓存ratio大于等于固定值" + ratioChange);
                    if (paperBean.getRatio() > 0 && tempPaperBean.getRatio() > 0) {
                        paperBean.setShowSurgeDialog(true);
                    }
                } else {
                    Logger.debug("缓存ratio小于等于固定值" + ratioChange);
                    //前一次试纸结果还是采用原始结果
                    paperBean.setRatio(tempPaperBean.getRatio());
                    paperBean.setPaperResult(tempPaperBean.getPaperResult());
                    isTestSeries = false;
                }
            }
            //3.跨档判断
            if (isTestSeries) {
                // This step is reached only after a jump larger than ratioChange. ratioCrossChange
                // is always the larger threshold, so the else branch handles jumps that fall
                // between the two.
                if (Math.abs(paperBean.getRatio() - tempPaperBean.getRatio()) > ratioCrossChange) {
                    Logger.debug("跨档判断 缓存ratio大于等于固定值" + ratioCrossChange);
                } else {
                    Logger.debug("跨档判断 缓存ratio小于等于固定值" + ratioCrossChange);
                    double crossRatio = 0.0;
                    double chartRatio = 0.49;
                    // Only upward crossings of 0.5, 0.8 or 1.0 are pulled back just under the
                    // boundary, and the first match wins. For example, cached 0.45 and new 0.58
                    // differ by 0.13, which lies between 0.1 and 0.15, so the new ratio becomes
                    // 0.49.
                    if (paperBean.getRatio() >= 0.5 && tempPaperBean.getRatio() < 0.5) {
                        chartRatio = 0.49;
                        crossRatio = chartRatio;
                    } else if (paperBean.getRatio() >= 0.8 && tempPaperBean.getRatio() < 0.8) {
                        chartRatio = 0.79;
                        crossRatio = chartRatio;
                    } else if (paperBean.getRatio() >= 1.0 && tempPaperBean.getRatio() < 1.0) {
                        chartRatio = 0.99;
                        crossRatio = chartRatio;
                    }

                    if (crossRatio > 0) {
                        Logger.debug("前合试纸出现跨档 " + crossRatio);
                        paperBean.setRatio(chartRatio);
                        // The capped values 0.49, 0.79 and 0.99 give results 10, 15 and 25.
                        paperBean.setPaperResult(calcLhResultFromRatio(chartRatio));
                        isTestSeries = false;
                    } else {
                        Logger.debug("前合试纸未出现跨档");
                    }
                }
            }

            Logger.debug("change newestTestRatio：" + paperBean.getRatio() + " tempRatio：" + tempPaperBean.getRatio());
        }

        //如果连测，必须满足时间大于之前时间再替换
        if (resultTime > 0) {
            // A strip whose complete codes differ from the cache is accepted even after its values
            // were replaced in steps 2 or 3.
            return isTestSeries || isDifferentPaper;
        }
        // An equal or earlier date always returns false.
        return false;
    }

    /**
     * Each band starts at the ratio calcRatio returns for that level; for example 0.95 falls in
     * 0.9 to below 1.1 and gives 25, negatives give 0, and 1.5 and above give 80.
     */
    public static int calcLhResultFromRatio(double testRatio) {
        //根据阈值定档位
        if (testRatio < 0.15) {
            return 0;
        } else if (testRatio < 0.4) {
            return 5;
        } else if (testRatio < 0.5) {
            return 10;
        } else if (testRatio < 0.8) {
            return 15;
        } else if (testRatio < 0.9) {
            return 20;
        } else if (testRatio < 1.1) {
            return 25;
        } else if (testRatio < 1.3) {
            return 45;
        } else if (testRatio < 1.5) {
            return 65;
        } else {
            return 80;
        }
    }

    /**
     * Returns the lower bound of each level's band, so calcLhResultFromRatio(calcRatio(level))
     * returns the same level; unknown levels give 0.
     */
    public static double calcRatio(int lhResult) {
        if (lhResult == 0) {
            return 0;
        }
        if (lhResult == 5) {
            return 0.15;
        }
        if (lhResult == 10) {
            return 0.4;
        }
        if (lhResult == 15) {
            return 0.5;
        }
        if (lhResult == 20) {
            return 0.8;
        }
        if (lhResult == 25) {
            return 0.9;
        }
        if (lhResult == 45) {
            return 1.1;
        }
        if (lhResult == 65) {
            return 1.3;
        }
        if (lhResult == 80) {
            return 1.5;
        }
        return 0;
    }

    public static final double RATIO_LIMIT = 1.1;

    /**
     * Piecewise linear, agreeing with calcChartLhRatio at levels 0 to 80 and reaching 1.9 at 95.
     * Above 95 it rises by 0.1 per 25 and is capped at 2.0 from 120. For example, 30 gives 1.0 + 5
     * * 0.2 / 20 = 1.05, and negative scores give negative ratios.
     */
    public static double calcPaperBoxRatio(double boxScope) {
        //线性分布
        if (boxScope >= 95) {
            //阈值1.9
            double ratio = (boxScope - 95) * 0.1 / 25 + 1.9;
            if (ratio > 2.0) {
                ratio = 2.0;
            }
            return ratio;
        } else if (boxScope >= 80) {
            return (boxScope - 80) * 0.3 / 15 + 1.6;
        } else if (boxScope >= 65) {
            return (boxScope - 65) * 0.2 / 15 + 1.4;
        } else if (boxScope >= 45) {
            return (boxScope - 45) * 0.2 / 20 + 1.2;
        } else if (boxScope >= 25) {
            return (boxScope - 25) * 0.2 / 20 + 1.0;
        } else if (boxScope >= 20) {
            return (boxScope - 20) * 0.2 / 5 + 0.8;
        } else if (boxScope >= 15) {
            return (boxScope - 15) * 0.2 / 5 + 0.6;
        } else if (boxScope >= 10) {
            return (boxScope - 10) * 0.2 / 5 + 0.4;
        } else if (boxScope >= 5) {
            return (boxScope - 5) * 0.2 / 5 + 0.2;
        } else {
            return boxScope * 0.2 / 5 + 0.0;
        }
    }
}
