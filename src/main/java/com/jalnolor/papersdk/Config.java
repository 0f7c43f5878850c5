/*
 * Holds the settings for paper analysis: blur thresholds, time limits, success and error counts,
 * file and log paths, crop margins, network retry and timeout, paper brand and type, and UI
 * options. A Config is made through Config.Builder, whose values the only constructor copies in
 * full, and instance setters can change them afterwards. debug, testServer and netTimeOut are
 * static, so they are shared by every instance, and building any Config overwrites netTimeOut.
 * Brand codes 0 to 10 are classified by ycCardBrands and the card checks.
 */
package com.jalnolor.papersdk;

import android.content.Context;

import com.jalnolor.papersdk.util.LogUtils;

import java.io.Serializable;
import java.io.Writer;
import java.util.Arrays;

/**
 * <p>
 * 配置类
 */

public class Config {

    /**
     * Brand codes stored in paperBrand; 0 is the default in both the fields and the builder.
     */
    public static final int PAPER_BRAND_OTHER = 0;  // 其他品牌试纸
    public static final int PAPER_BRAND_YC = 1;     // 本品牌试纸
    public static final int PAPER_BRAND_YC_CARD = 2;    // 本品牌的卡
    public static final int PAPER_BRAND_OTHER_CARD = 3; // 其他品牌的卡
    public static final int PAPER_BRAND_YC_CARD_MUL = 4; // 本品牌早早孕的卡
    public static final int PAPER_BRAND_YC_FSH = 5;  // 本品牌FSH
    public static final int PAPER_BRAND_YC_CARD_MUL_MLTG = 6;     // 本品牌早早孕的MLTG
    public static final int PAPER_BRAND_YC_SP10 = 7; // 本品牌SP10
    public static final int PAPER_BRAND_YC_SP10_OLD = 8; // 本品牌SP10旧版
    public static final int PAPER_BRAND_YC_CARD_MUL_KR = 9;   // 本品牌早早孕的卡  韩国版本
    public static final int PAPER_BRAND_YC_CARD_MUL_KR2 = 10;   // 本品牌早早孕的卡  韩国版本2
    /**
     * Values for paperType, kept apart from paperBrand even though the numbers overlap with brand
     * codes 1 and 2.
     */
    public static final int PAPER_LH = 1;
    public static final int PAPER_HCG = 2;

    /**
     * Field initializers never show on a built Config, because the only constructor overwrites
     * every one of them from the builder.
     */
    private int blurLimitValue = 9;
    private int minBlurLimitValue = 9;
    /**
     * A built Config never keeps this 8: the builder default is 15, and Builder.analysisTime also
     * sets this value.
     */
    private int blurMaxTime = 8;//检测清晰度最大时间
    private int analysisSuccessCount = 3; // 分析成功次数
    private int analysisErrorCount = 2; // 分析错误次数
    private String filePath; // 文件夹路径
    private String logFilePath; // 日志文件夹路径
    private Writer writer;
    private boolean pixelOfdExtended; // 是否拓展区域生成Pixel值（OFD模块）
    private int margin; // 选取推荐框向外扩展的像素点
    private double marginRatio; // 选取推荐框向外扩展的比例
    private int analysisTime = 15; //单次扫描最大执行时间
    private int scanBarcodeTime = 15;   //单次条形码最大扫描时间
    private int netTimeOutRetryCount = 0; // 网络超时重试次数，默认0
    /**
     * Static and shared: the most recently built Config sets it for all instances, and so does
     * setNetTimeOut.
     */
    private static int netTimeOut = 15; // 网络超时时长，默认15
    private boolean showYcPaperResultDialog = true; // 是否展示本品牌试纸的结果对话框
    private UiOption uiOption;
    private int red = 0;
    private boolean scanYcBarcode; // 是否扫描本品牌条形码，默认为false
    private int paperMinHeight; // 试纸最小高度
    private int paperBrand = 0; // 试纸品牌
    private int paperType = 1; // 选择识别LH 或者 HCG 默认LH
    /**
     * debug and testServer are process-wide flags; setDebug sets both of them.
     */
    private static boolean debug;
    private static boolean testServer;
    private String baseUrl;
    /**
     * Brands treated as own-brand cards. This covers FSH (5) and SP10 (7) but not SP10_OLD (8),
     * OTHER_CARD (3), YC (1) or OTHER (0).
     */
    public static final Integer[] ycCardBrands = {PAPER_BRAND_YC_CARD, PAPER_BRAND_YC_CARD_MUL, PAPER_BRAND_YC_CARD_MUL_MLTG, PAPER_BRAND_YC_CARD_MUL_KR, PAPER_BRAND_YC_CARD_MUL_KR2, PAPER_BRAND_YC_FSH, PAPER_BRAND_YC_SP10};

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isTestServer() {
        return testServer;
    }

    /**
     * This also sets testServer to the same value, so any separate setTestServer call must come
     * after it. It also switches LogUtils console and file logging on or off together.
     */
    public static void setDebug(boolean debug) {
        Config.debug = debug;
        Config.testServer = debug;
        LogUtils.setLogSwitch(debug);
        LogUtils.setLogToFile(debug);
    }

    public static void setTestServer(boolean testServer) {
        Config.testServer = testServer;
    }

    /**
     * Builder values are copied one by one, so later builder changes don't affect this Config,
     * though object fields such as uiOption and writer share the builder's references. It also
     * writes the static netTimeOut.
     */
    public Config(Builder builder) {
        this.blurLimitValue = builder.blurLimitValue;
        this.minBlurLimitValue = builder.minBlurLimitValue;
        this.analysisSuccessCount = builder.analysisSuccessCount;
        this.analysisErrorCount = builder.analysisErrorCount;
        this.analysisTime = builder.analysisTime;
        this.scanBarcodeTime = builder.scanBarcodeTime;
        this.filePath = builder.filePath;
        this.pixelOfdExtended = builder.pixelOfdExtended;
        this.margin = builder.margin;
        this.marginRatio = builder.marginRatio;
        this.paperMinHeight = builder.paperMinHeight;
        this.uiOption = builder.uiOption;
        this.logFilePath = builder.logFilePath;
        this.writer = builder.writer;
        this.netTimeOutRetryCount = builder.netTimeOutRetryCount;
        this.showYcPaperResultDialog = builder.showYcPaperResultDialog;
        this.scanYcBarcode = builder.scanYcBarcode;
        this.paperType = builder.paperType;
        this.paperBrand = builder.paperBrand;
        Config.netTimeOut = builder.netTimeOut;
        this.baseUrl = builder.baseUrl;
        this.red = builder.red;
        this.blurMaxTime = builder.blurMaxTime;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    public int getNetTimeOutRetryCount() {
        return netTimeOutRetryCount;
    }

    public int getBlurLimitValue() {
        return blurLimitValue;
    }

    public int getBlurMaxTime() {
        return blurMaxTime;
    }

    public int getMinBlurLimitValue() {
        return minBlurLimitValue;
    }


    public int getAnalysisSuccessCount() {
        return analysisSuccessCount;
    }

    public int getAnalysisErrorCount() {
        return analysisErrorCount;
    }

    public Writer getWriter() {
        return writer;
    }

    public int getAnalysisTime() {
        return analysisTime;
    }

    public int getScanBarcodeTime() {
        return scanBarcodeTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isPixelOfdExtended() {
        return pixelOfdExtended;
    }

    public int getMargin() {
        return margin;
    }

    public double getMarginRatio() {
        return marginRatio;
    }

    public int getPaperMinHeight() {
        return paperMinHeight;
    }

    /**
     * Built lazily: when no UiOption is set and ScApp has a context, a default is built from that
     * context and cached. Without a context this returns null, and a later call tries again.
     */
    public UiOption getUiOption() {
        if (uiOption == null && ScApp.getInstance().getContext() != null) {
            uiOption = new UiOption.Builder(ScApp.getInstance().getContext()).build();
        }
        return uiOption;
    }

    public int getRed() {
        return red;
    }

    public boolean isScanYcBarcode() {
        return scanYcBarcode;
    }

    public void setScanYcBarcode(boolean scanYcBarcode) {
        this.scanYcBarcode = scanYcBarcode;
    }

    /**
     * Static: it reflects the last built Config or the last setNetTimeOut call, whichever came
     * later.
     */
    public static int getNetTimeOut() {
        return netTimeOut;
    }

    public static void setNetTimeOut(int netTimeOut) {
        Config.netTimeOut = netTimeOut;
    }

    public boolean isShowYcPaperResultDialog() {
        return showYcPaperResultDialog;
    }

    public int getPaperType() {
        return paperType;
    }

    public int getPaperBrand() {
        return paperBrand;
    }

    /**
     * indexOf compares the boxed values with equals, so the match is by value. For example, 5 is
     * found and returns true, while 8 returns false.
     */
    public static boolean isPaperBrandYcCard(int paperBrand) {
        return Arrays.asList(Config.ycCardBrands).indexOf(Integer.valueOf(paperBrand)) >= 0;
    }

    public boolean isPaperBrandYcCard() {
        return isPaperBrandYcCard(paperBrand);
    }

    /**
     * True only for code 0; OTHER_CARD (3) does not count here.
     */
    public boolean isOtherPaperBrand() {
        return paperBrand == PAPER_BRAND_OTHER;
    }

    /**
     * True for the own-brand card codes plus OTHER_CARD (3). Strip brands 0 and 1 and SP10_OLD (8)
     * return false.
     */
    public boolean isPaperBrandCard() {
        return isPaperBrandYcCard(paperBrand) || paperBrand == PAPER_BRAND_OTHER_CARD;
    }


    public void setUiOption(UiOption uiOption) {
        this.uiOption = uiOption;
    }

    public void setBlurLimitValue(int blurLimitValue) {
        this.blurLimitValue = blurLimitValue;
    }

    public void setMinBlurLimitValue(int minBlurLimitValue) {
        this.minBlurLimitValue = minBlurLimitValue;
    }

    public void setBlurMaxTime(int blurMaxTime) {
        this.blurMaxTime = blurMaxTime;
    }

    public void setAnalysisSuccessCount(int analysisSuccessCount) {
        this.analysisSuccessCount = analysisSuccessCount;
    }

    public void setAnalysisErrorCount(int analysisErrorCount) {
        this.analysisErrorCount = analysisErrorCount;
    }

    public void setScanBarcodeTime(int scanBarcodeTime) {
        this.scanBarcodeTime = scanBarcodeTime;
    }

    public void setNetTimeOutRetryCount(int netTimeOutRetryCount) {
        this.netTimeOutRetryCount = netTimeOutRetryCount;
    }

    public void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
    }

    public void setShowYcPaperResultDialog(boolean showYcPaperResultDialog) {
        this.showYcPaperResultDialog = showYcPaperResultDialog;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public void setPaperBrand(int paperBrand) {
        this.paperBrand = paperBrand;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setAnalysisTime(int analysisTime) {
        this.analysisTime = analysisTime;
    }

    public void setWriter(Writer writer) {
        this.writer = writer;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setMarginRatio(double marginRatio) {
        this.marginRatio = marginRatio;
    }

    public void setPixelOfdExtended(boolean pixelOfdExtended) {
        this.pixelOfdExtended = pixelOfdExtended;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public void setPaperMinHeight(int paperMinHeight) {
        this.paperMinHeight = paperMinHeight;
    }

    /**
     * Builder defaults that differ from Config's field initializers, such as blurMaxTime 15, are
     * the ones a built Config actually gets.
     */
    public static class Builder implements Serializable {
        private int blurLimitValue = 9;
        private int minBlurLimitValue = 9;
        private int blurMaxTime = 15;
        private int analysisSuccessCount = 3;
        private int analysisErrorCount = 2;
        private int analysisTime = 15;
        private int scanBarcodeTime = 15;
        private int netTimeOutRetryCount = 0;
        private int netTimeOut = 15; // 网络超时时长，默认15
        private String filePath;
        private String logFilePath;
        private Writer writer;
        private boolean pixelOfdExtended;
        private int margin;
        private double marginRatio;
        private UiOption uiOption;
        private boolean scanYcBarcode;
        private int paperMinHeight;
        private boolean showYcPaperResultDialog = true;
        private int paperType = PAPER_LH; // 试纸类型，默认是LH
        private int paperBrand = PAPER_BRAND_OTHER;  // 试纸品牌，默认是其他
        private String baseUrl;

        /**
         * A default UiOption is only built when ScApp already has a context. Otherwise uiOption
         * stays null and Config.getUiOption retries lazily.
         */
        public Builder() {
            if (ScApp.getInstance().getContext() != null) {
                this.uiOption = new UiOption.Builder(ScApp.getInstance().getContext()).build();
            }
        }

        /**
         * A default UiOption is always built from the given context, replacing the ScApp lookup.
         */
        public Builder(Context context) {
            this.uiOption = new UiOption.Builder(context).build();
        }

        /**
         * This also resets the minimum to the same value, so order matters:
         * blurLimitValue(12).minBlurLimitValue(6) gives 12 and 6, while the reverse order gives 12
         * and 12.
         */
        public Builder blurLimitValue(int blurLimitValue) {
            this.blurLimitValue = blurLimitValue;
            this.minBlurLimitValue = blurLimitValue; // 最小也要是BLUR
            return this;
        }

        public Builder minBlurLimitValue(int minBlurLimitValue) {
            this.minBlurLimitValue = minBlurLimitValue;
            return this;
        }

        public Builder blurMaxTime(int blurMaxTime) {
            this.blurMaxTime = blurMaxTime;
            return this;
        }

        public Builder analysisSuccessCount(int analysisSuccessCount) {
            this.analysisSuccessCount = analysisSuccessCount;
            return this;
        }

        public Builder analysisErrorCount(int analysisErrorCount) {
            this.analysisErrorCount = analysisErrorCount;
            return this;
        }

        public Builder scanBarcodeTime(int scanBarcodeTime) {
            this.scanBarcodeTime = scanBarcodeTime;
            return this;
        }

        public Builder logFilePath(String logPath) {
            this.logFilePath = logPath;
            return this;
        }

        public Builder logWriter(Writer writer) {
            this.writer = writer;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder margin(int margin) {
            this.margin = margin;
            return this;
        }

        public Builder marginRatio(double marginRatio) {
            this.marginRatio = marginRatio;
            return this;
        }

        public Builder pixelOfdExtended(boolean pixelOfdExtended) {
            this.pixelOfdExtended = pixelOfdExtended;
            return this;
        }

        /**
         * This also overwrites blurMaxTime: analysisTime(20).blurMaxTime(10) gives 20 and 10,
         * while the reverse order gives 20 and 20.
         */
        public Builder analysisTime(int analysisTime) {
            this.analysisTime = analysisTime;
            this.blurMaxTime = analysisTime;
            return this;
        }

        public Builder netTimeOutRetryCount(int netTimeOutRetryCount) {
            this.netTimeOutRetryCount = netTimeOutRetryCount;
            return this;
        }

        /**
         * The value is not kept per Config. build() writes it to the static Config.netTimeOut,
         * where it applies to every instance.
         */
        public Builder netTimeOut(int netTimeOut) {
            this.netTimeOut = netTimeOut;
            return this;
        }

        public Builder uiOption(UiOption uiOption) {
            this.uiOption = uiOption;
            return this;
        }

        public Builder scanYcBarcode(boolean scanYcBarcode) {
            this.scanYcBarcode = scanYcBarcode;
            return this;
        }

        public Builder paperMinHeight(int paperMinHeight) {
            this.paperMinHeight = paperMinHeight;
            return this;
        }

        public Builder showYcPaperResultDialog(boolean showYcPaperResultDialog) {
            this.showYcPaperResultDialog = showYcPaperResultDialog;
            return this;
        }

        public Builder paperType(int paperType) {
            this.paperType = paperType;
            return this;
        }

        public Builder paperBrand(int paperBrand) {
            this.paperBrand = paperBrand;
            return this;
        }

        // 默认为0
        public int red = 0;

        /**
         * Sets the public field red, which can also be assigned directly; both routes reach
         * Config.red through the constructor.
         */
        public Builder red(int red) {
            this.red = red;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Each call makes a new Config from the current builder values, so a builder can be
         * reused. Every call also overwrites the global network timeout.
         */
        public Config build() {
            return new Config(this);
        }
    }
}
