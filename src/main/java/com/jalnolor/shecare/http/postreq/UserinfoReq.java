/*
 * Holds the profile sent at registration: token, pregnancy and trying-to-conceive flags, birthday,
 * cycle lengths and dates, height, health and conception details, device, language, nickname and
 * two sync flags. Each field has a plain getter and setter that store values as given with no
 * checks, so date strings keep whatever format the caller uses. toString prints most of these
 * fields but leaves several out.
 */
package com.jalnolor.shecare.http.postreq;

/**
 * 注册内容
 */
public class UserinfoReq {

    /**
     * Another name for uuid
     * c_re_uuid:appid:uuid
     */
    private String authToken;
    
    
    /***
     * 1 是否是怀孕 1:怀孕,0:否
     */

    private  int status;
    
    /***
     * 2 是否是备孕 1:备孕,0:否
     */
    private  int pregAlStatus;
    /*
     *  生日 ,格式为yyyy-MM-dd
     */
    private String birthday;
    /*
     * 经期长度 ,单位天
     */
    private  int mensesLen;
    /*
     * 平均经期长度
     */
    private  int periodLen;
    
    /*
     * 经期日期类型 正常与非正常 1:正常，2：非正常
     */
    
    private  int mensesType;
    
    
    /**
     * Like the other date strings here, this is kept as the caller formats it; only birthday has a
     * documented format.
     */
    private  String lastPeriodDate;
    /**
     * No format or ordering check against lastPeriodDate is done here.
     */
    private  String conceiveDate;
    private  String memo;
    /**
     * This is a primitive int, so an unset height reads as 0.
     */
    private  int  userHeight;

    /**
     * An int with no documented codes here; it is 0 when unset.
     */
    private int healthConditions;
    /***
     *  受孕方式:
     *   3 - 我和头一次性行为，
     *   4 - 使用避孕套，
     *   5 - 未避孕套，但体外射精，
     *   6 - 未避孕套，体内射精，
     *   7 - 放了环孕后去除环,
     *   8 - 未避孕套，但安全期和指套避孕，
     *   9 - 带了避孕套，但是没有佩戴，
     *   10 - 试管婴儿移植，
     *   11--- 口交
     *   表示其它情况;
     */
    private  int methodsOfConceive;
    /***
      * 经期长度最大值
     */
    private int periodLenMax;
    /***
       * 理论上被确认的最后一次月经来潮
     */
    private String lastExpectedConfirmMens;
    /***
     * 当前怀孕孕期
     */
    private String preProductTime;
    
    /***
     * 生理算法版本
     */
    private int algorithmDataVersion;
    
    /***
     * 1 课程购买基础体温计,0 否
     */
    private int courseThermometer;
    
    /***
     * 通过哪个设备登录  ios  android
     */
    private String device;
    
    /***
     * 上传用户选中语言，ZH  中文，  ZH_TW  繁体，  EN  英语
     */
    private String appLanguage;
    
    /***
     * 家族史备孕 int （0  未填写，  1  遗传性疾病史，  2  近亲结婚）
     */
    private int famAlStatus;
    /***
     * 男性健康
     */
    private String  husbandHealthOther;
    /***
     * 女性健康
     */
    private String  healthOther;
    /***
     * 受孕方式其它
     */
    private String  conceiveMethodOther;
    
    /***
     * 昵称
     */
    private String  nickName;
    /***
     * 判断之前的数据是否上传，1已上传，0 未上传
     */
    private int     isHealthInfoSynced;
    
    
    
    /***
     * 弹窗问询是否上传状态信息，0 未上传，1已上传
     */
    private int     isStateSynced;
    
    
    
    /**
     * Returns 0 if no algorithm version was set.
     */
    public int getAlgorithmDataVersion() {
        return algorithmDataVersion;
    }
    public String getAppLanguage() {
        return appLanguage;
    }
    public String getAuthToken() {
        return authToken;
    }
    public String getBirthday() {
        return birthday;
    }
    public String getConceiveDate() {
        return conceiveDate;
    }
    public String getConceiveMethodOther() {
        return conceiveMethodOther;
    }
    /**
     * 1 means a thermometer was bought with a course and 0 means not; 0 is also the default.
     */
    public int getCourseThermometer() {
        return courseThermometer;
    }
    public String getDevice() {
        return device;
    }
    public int getFamAlStatus() {
        return famAlStatus;
    }
    public int getHealthConditions() {
        return healthConditions;
    }
    public String getHealthOther() {
        return healthOther;
    }
    public String getHusbandHealthOther() {
        return husbandHealthOther;
    }
    /**
     * 1 once earlier health data has been uploaded; 0 otherwise and by default.
     */
    public int getIsHealthInfoSynced() {
        return isHealthInfoSynced;
    }
    /**
     * Same 0/1 meaning, for the pop-up status answer; 0 by default.
     */
    public int getIsStateSynced() {
        return isStateSynced;
    }
    public String getLastExpectedConfirmMens() {
        return lastExpectedConfirmMens;
    }
    public String getLastPeriodDate() {
        return lastPeriodDate;
    }
    public String getMemo() {
        return memo;
    }
    /**
     * mensesLen and periodLen are separate day counts; neither is derived from the other or
     * checked against periodLenMax here.
     */
    public int getMensesLen() {
        return mensesLen;
    }
    public int getMensesType() {
        return mensesType;
    }
    /**
     * Stored as any int; the field note lists 3 to 11 plus an "other" case, so the default 0 is
     * not one of the listed methods.
     */
    public int getMethodsOfConceive() {
        return methodsOfConceive;
    }
    public String getNickName() {
        return nickName;
    }
    public int getPeriodLen() {
        return periodLen;
    }
    public int getPeriodLenMax() {
        return periodLenMax;
    }
    public String getPreProductTime() {
        return preProductTime;
    }
	/**
	 * status and pregAlStatus are separate flags; nothing here stops both being 1 at once.
	 */
	public int getPregAlStatus() {
		return pregAlStatus;
	}
	public int getStatus() {
		return status;
	}
	/**
	 * Returns 0 when height was never set.
	 */
	public int getUserHeight() {
        return userHeight;
    }
    public void setAlgorithmDataVersion(int algorithmDataVersion) {
        this.algorithmDataVersion = algorithmDataVersion;
    }
    /**
     * Takes any string; the field note lists ZH, ZH_TW and EN.
     */
    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }
    /**
     * Nothing here builds or checks the token; the caller supplies the full string.
     */
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    public void setConceiveDate(String conceiveDate) {
        this.conceiveDate = conceiveDate;
    }
    public void setConceiveMethodOther(String conceiveMethodOther) {
        this.conceiveMethodOther = conceiveMethodOther;
    }
    public void setCourseThermometer(int courseThermometer) {
        this.courseThermometer = courseThermometer;
    }
    public void setDevice(String device) {
        this.device = device;
    }
    /**
     * The field note gives 0 for "not filled in", so the default already means that.
     */
    public void setFamAlStatus(int famAlStatus) {
        this.famAlStatus = famAlStatus;
    }
    public void setHealthConditions(int healthConditions) {
        this.healthConditions = healthConditions;
    }
    public void setHealthOther(String healthOther) {
        this.healthOther = healthOther;
    }
    public void setHusbandHealthOther(String husbandHealthOther) {
        this.husbandHealthOther = husbandHealthOther;
    }
    /**
     * Any int is stored; only 0 and 1 are documented.
     */
    public void setIsHealthInfoSynced(int isHealthInfoSynced) {
        this.isHealthInfoSynced = isHealthInfoSynced;
    }
    public void setIsStateSynced(int isStateSynced) {
        this.isStateSynced = isStateSynced;
    }
    public void setLastExpectedConfirmMens(String lastExpectedConfirmMens) {
        this.lastExpectedConfirmMens = lastExpectedConfirmMens;
    }
    public void setLastPeriodDate(String lastPeriodDate) {
        this.lastPeriodDate = lastPeriodDate;
    }
    public void setMemo(String memo) {
        this.memo = memo;
    }
    public void setMensesLen(int mensesLen) {
        this.mensesLen = mensesLen;
    }
    public void setMensesType(int mensesType) {
        this.mensesType = mensesType;
    }
    public void setMethodsOfConceive(int methodsOfConceive) {
        this.methodsOfConceive = methodsOfConceive;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public void setPeriodLen(int periodLen) {
        this.periodLen = periodLen;
    }
    public void setPeriodLenMax(int periodLenMax) {
        this.periodLenMax = periodLenMax;
    }
    /**
     * Stored as a string; nothing here computes it from the dates.
     */
    public void setPreProductTime(String preProductTime) {
        this.preProductTime = preProductTime;
    }
	public void setPregAlStatus(int pregAlStatus) {
		this.pregAlStatus = pregAlStatus;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setUserHeight(int userHeight) {
        this.userHeight = userHeight;
    }
    
    /**
     * Builds the string by plain concatenation, so a null string field prints as null inside
     * quotes, for example birthday='null'.
     */
    @Override
    public String toString() {
        // Covers authToken through appLanguage in declaration order, including the authToken value
        // verbatim, but not famAlStatus, husbandHealthOther, healthOther, conceiveMethodOther,
        // nickName, isHealthInfoSynced or isStateSynced. A field added later must be appended here
        // by hand to appear.
        return "UserinfoReq{" +
                "authToken='" + authToken + '\'' +
                ", status=" + status +
				", pregAlStatus=" + pregAlStatus +
                ", birthday='" + birthday + '\'' +
                ", mensesLen=" + mensesLen +
                ", periodLen=" + periodLen +
                ", mensesType=" + mensesType +
                ", lastPeriodDate='" + lastPeriodDate + '\'' +
                ", conceiveDate='" + conceiveDate + '\'' +
                ", memo='" + memo + '\'' +
                ", userHeight=" + userHeight +
                ", healthConditions=" + healthConditions +
                ", methodsOfConceive=" + methodsOfConceive +
                ", periodLenMax=" + periodLenMax +
                ", lastExpectedConfirmMens='" + lastExpectedConfirmMens + '\'' +
                ", preProductTime='" + preProductTime + '\'' +
                ", algorithmDataVersion=" + algorithmDataVersion +
                ", courseThermometer=" + courseThermometer +
                ", device='" + device + '\'' +
                ", appLanguage='" + appLanguage + '\'' +
                '}';
    }


    
}
