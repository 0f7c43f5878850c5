/*
 * Response model for a SaaS configuration call, in which Data carries the configuration payload as
 * one String. The other nested static types form a tree rooted at SaasConfig that describes a
 * configuration in structured form: model download settings, a display entry, sample images,
 * feedback texts and device limits. No field of the outer class or of Data has the SaasConfig
 * type, so the string and the tree are filled separately, and these classes do no parsing or
 * conversion between them. Every class is a plain mutable holder with no validation, and unset
 * fields stay null or zero.
 */
package com.jalnolor.papersdk.http.respmodel;

import java.util.List;

public class SaasConfigResp extends BaseModel {

    /**
     * Null until setData is called or a deserializer fills it, so callers should check it before
     * reading the config string.
     */
    private Data data;


    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Wraps the payload as raw text, and the getter returns the string unchanged, so any structure
     * inside it must be read by the caller.
     */
    public static class Data {
        private String config;

        public String getConfig() {
            return config;
        }

        public void setConfig(String config) {
            this.config = config;
        }
    }

    /**
     * Root of the structured configuration. Each section is a separate nested holder, and
     * object-typed sections stay null when absent, so a caller must null-check each one before
     * use.
     */
    public static class SaasConfig {
        private ModelConfig modelConfig;
        private PowerConfig paperPowerByShacre;
        /**
         * Held as an int rather than a boolean, so it is 0 when never set; this class gives no
         * meaning to other values.
         */
        private int blurFlag;
        private SampleConfig sample;
        private SampleConfig cardSample;
        private FeedbackConfig feedback;
        private ModelConfig cardModelConfig;
        private SupportDeviceConfig supportDevice;

        /**
         * By name these three int switches line up with modelConfig, cardModelConfig and
         * bUltraModelConfig, but nothing in this class links a switch to a section, and each is 0
         * when unset.
         */
        private int useNewModel;
        private int useNewCardModel;
        private int useNewBUltraModel;
        private ModelConfig bUltraModelConfig;

        public int getBlurFlag() {
            return blurFlag;
        }

        public ModelConfig getCardModelConfig() {
            return cardModelConfig;
        }

        public SampleConfig getCardSample() {
            return cardSample;
        }

        public FeedbackConfig getFeedback() {
            return feedback;
        }

        public ModelConfig getModelConfig() {
            return modelConfig;
        }

        public PowerConfig getPaperPowerByShacre() {
            return paperPowerByShacre;
        }

        public SampleConfig getSample() {
            return sample;
        }

        public SupportDeviceConfig getSupportDevice() {
            return supportDevice;
        }

        public int getUseNewBUltraModel() {
            return useNewBUltraModel;
        }

        public int getUseNewCardModel() {
            return useNewCardModel;
        }

        public int getUseNewModel() {
            return useNewModel;
        }

        /**
         * Spelled with a lowercase b after get, which JavaBeans introspection maps to the property
         * name bUltraModelConfig, matching the field; a getBUltraModelConfig spelling would
         * instead derive the property name BUltraModelConfig.
         */
        public ModelConfig getbUltraModelConfig() {
            return bUltraModelConfig;
        }

        public void setBlurFlag(int blurFlag) {
            this.blurFlag = blurFlag;
        }

        public void setCardModelConfig(ModelConfig cardModelConfig) {
            this.cardModelConfig = cardModelConfig;
        }

        public void setCardSample(SampleConfig cardSample) {
            this.cardSample = cardSample;
        }

        public void setFeedback(FeedbackConfig feedback) {
            this.feedback = feedback;
        }

        public void setModelConfig(ModelConfig modelConfig) {
            this.modelConfig = modelConfig;
        }

        public void setPaperPowerByShacre(PowerConfig paperPowerByShacre) {
            this.paperPowerByShacre = paperPowerByShacre;
        }

        public void setSample(SampleConfig sample) {
            this.sample = sample;
        }

        public void setSupportDevice(SupportDeviceConfig supportDevice) {
            this.supportDevice = supportDevice;
        }

        public void setUseNewBUltraModel(int useNewBUltraModel) {
            this.useNewBUltraModel = useNewBUltraModel;
        }

        public void setUseNewCardModel(int useNewCardModel) {
            this.useNewCardModel = useNewCardModel;
        }

        public void setUseNewModel(int useNewModel) {
            this.useNewModel = useNewModel;
        }

        public void setbUltraModelConfig(ModelConfig bUltraModelConfig) {
            this.bUltraModelConfig = bUltraModelConfig;
        }
    }


    /**
     * One shape shared by the three model sections of SaasConfig: a version pair plus one download
     * location per platform.
     */
    public static class ModelConfig {
        /**
         * A float holds values such as 1.5 but keeps only about seven significant digits; version
         * is kept separately as free text and the two are not checked against each other.
         */
        private float configVersion;
        private String version;
        private String androidUrl;
        private String iosUrl;

        public String getAndroidUrl() {
            return androidUrl;
        }

        public float getConfigVersion() {
            return configVersion;
        }

        public String getIosUrl() {
            return iosUrl;
        }

        public String getVersion() {
            return version;
        }

        public void setAndroidUrl(String androidUrl) {
            this.androidUrl = androidUrl;
        }

        public void setConfigVersion(float configVersion) {
            this.configVersion = configVersion;
        }

        public void setIosUrl(String iosUrl) {
            this.iosUrl = iosUrl;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }


    /**
     * Display entry with paired text fields (textEn, textCh) and image fields (picEn, pic), a link
     * and a type string; no getter falls back from one variant to the other, so a missing field
     * comes back null.
     */
    public static class PowerConfig {
        private String textEn;
        private String picEn;
        private String textCh;
        private String pic;
        private String link;
        private int enabled;
        private String type;

        public int getEnabled() {
            return enabled;
        }

        public String getLink() {
            return link;
        }

        public String getPic() {
            return pic;
        }

        public String getPicEn() {
            return picEn;
        }

        public String getTextCh() {
            return textCh;
        }

        public String getTextEn() {
            return textEn;
        }

        public String getType() {
            return type;
        }

        public void setEnabled(int enabled) {
            this.enabled = enabled;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPicEn(String picEn) {
            this.picEn = picEn;
        }

        public void setTextCh(String textCh) {
            this.textCh = textCh;
        }

        public void setTextEn(String textEn) {
            this.textEn = textEn;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Used for both sample and cardSample in SaasConfig; enabled is an int flag that stays 0 when
     * absent, and pic is returned as stored.
     */
    public static class SampleConfig {
        private String pic;
        private int enabled;

        public int getEnabled() {
            return enabled;
        }

        public String getPic() {
            return pic;
        }

        public void setEnabled(int enabled) {
            this.enabled = enabled;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }


    /**
     * Device limits; both lists are null rather than empty when never set, so a caller iterating
     * them must check first.
     */
    public static class SupportDeviceConfig {
        /**
         * The setters store the caller's list reference, so later changes to that list show
         * through the getters.
         */
        private List<String> supportList;
        private List<String> notSupportList;
        private int minCore;
        /**
         * Declared long, so values above Integer.MAX_VALUE (2147483647) fit, while minCore stays
         * an int.
         */
        private long minRam;

        public int getMinCore() {
            return minCore;
        }

        public long getMinRam() {
            return minRam;
        }

        public List<String> getNotSupportList() {
            return notSupportList;
        }

        public List<String> getSupportList() {
            return supportList;
        }

        public void setMinCore(int minCore) {
            this.minCore = minCore;
        }

        public void setMinRam(long minRam) {
            this.minRam = minRam;
        }

        public void setNotSupportList(List<String> notSupportList) {
            this.notSupportList = notSupportList;
        }

        public void setSupportList(List<String> supportList) {
            this.supportList = supportList;
        }
    }


    /**
     * Eight FeedbackConfigInfo slots plus three int fields; each slot is independent and null when
     * unset, and no getter substitutes one slot for another.
     */
    public static class FeedbackConfig {
        private FeedbackConfigInfo en;
        private FeedbackConfigInfo fr;
        private FeedbackConfigInfo zh;
        /**
         * enable, errCode and rightCode are plain ints that default to 0; this class does not
         * compare them or act on them.
         */
        private int enable;
        private int errCode;
        private int rightCode;

        private FeedbackConfigInfo it;
        private FeedbackConfigInfo de;
        private FeedbackConfigInfo ja;
        private FeedbackConfigInfo ko;
        private FeedbackConfigInfo es;

        public FeedbackConfigInfo getDe() {
            return de;
        }

        public FeedbackConfigInfo getEn() {
            return en;
        }

        public int getEnable() {
            return enable;
        }

        public int getErrCode() {
            return errCode;
        }

        public FeedbackConfigInfo getEs() {
            return es;
        }

        public FeedbackConfigInfo getFr() {
            return fr;
        }

        public FeedbackConfigInfo getIt() {
            return it;
        }

        public FeedbackConfigInfo getJa() {
            return ja;
        }

        public FeedbackConfigInfo getKo() {
            return ko;
        }

        public int getRightCode() {
            return rightCode;
        }

        public FeedbackConfigInfo getZh() {
            return zh;
        }

        public void setDe(FeedbackConfigInfo de) {
            this.de = de;
        }

        public void setEn(FeedbackConfigInfo en) {
            this.en = en;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public void setEs(FeedbackConfigInfo es) {
            this.es = es;
        }

        public void setFr(FeedbackConfigInfo fr) {
            this.fr = fr;
        }

        public void setIt(FeedbackConfigInfo it) {
            this.it = it;
        }

        public void setJa(FeedbackConfigInfo ja) {
            this.ja = ja;
        }

        public void setKo(FeedbackConfigInfo ko) {
            this.ko = ko;
        }

        public void setRightCode(int rightCode) {
            this.rightCode = rightCode;
        }

        public void setZh(FeedbackConfigInfo zh) {
            this.zh = zh;
        }
    }

    /**
     * Text pair stored in each FeedbackConfig slot; both strings are returned as stored, null when
     * unset.
     */
    public static class FeedbackConfigInfo {
        private String detail;
        private String info;

        public String getDetail() {
            return detail;
        }

        public String getInfo() {
            return info;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }

}
