/*
 * Maps one downloaded server payload onto plain Java objects for Gson. The outer class has one
 * field per data group, and the nested static classes give the shape of each group's records. Data
 * moves one way: from JSON text, through Gson's reflective field binding, into these fields, and
 * callers then read it through the getters. The setters let code fill or patch an instance by
 * hand. The types share no state and need no call order, and the only logic is field initializers
 * that supply defaults for keys the JSON leaves out and five CycleDataBean getters that swap a
 * fixed string in for an empty value.
 */
package com.jalnolor.shecare.http.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @description: 从服务器下载的所有数据
 */
public class DownloadDataInfo extends BaseModel {
    /**
     * A primitive long, so a payload without registerDate leaves 0, and callers cannot tell that
     * from an explicit 0. No field of this outer class carries a SerializedName annotation, so
     * under Gson's default naming each Java field name is also its JSON key. Renaming any of them
     * changes what the parser looks for, and the renamed field then stays null or 0.
     */
    private long registerDate;
    //1. info
    private UserGetUserInfoResultBean user_getUserInfo_result;
    /**
     * The nested type keeps its code as a boxed Integer, unlike the int codeX of the sibling
     * result beans. A payload with no code therefore leaves getCode() returning null rather than
     * 0.
     */
    private LoginGetAllThirdPartyAccountResultBean login_getAllThirdPartyAccount_result;
    private HardwareObtainMacIDResultBean hardware_obtainMacID_result;
    /**
     * Entries are HardwareBean, whose hardIsBinded is a boolean and whose binding date is a long.
     * Entries of appHardwareUserV2 carry an int hardIsBinded and a String hardBindDate instead, so
     * code that merges the two lists has to convert between those encodings itself.
     */
    private List<HardwareBean> appHardwareUser;
    /**
     * Reuses HardwareObtainMacIDResultBean.HardwareInfosBean rather than a class of its own.
     * Adding, removing or renaming a field in that nested class changes how both this list and the
     * HardwareInfos list inside hardware_obtainMacID_result are parsed.
     */
    private List<HardwareObtainMacIDResultBean.HardwareInfosBean> appHardwareUserV2;
    /**
     * The baby data nests three levels deep: this result bean, then BabyDataBean, then three
     * lists. Any level can be null when the payload leaves its key out, so a reader needs a null
     * check at each step before it reaches a list element.
     */
    private BabyGetAllBabyDataResultBean baby_getAllBabyData_result;
    //2. 基础数据
    private SyncGetAllSignsRecordsResultBean sync_getAllSignsRecords_result;
    /**
     * Like every List field of this class, this stays null when the payload has no such key, and
     * it becomes an empty list only when the JSON holds []. Iterate only after a null check.
     */
    private List<NutraceuticalInfo> nutraceuticals;
    private List<DrugInfo> drugsInfo;
    /**
     * The element type SexInfo starts sexTime at -1. A downloaded entry with no time key can
     * therefore be told apart from one whose time is an explicit 0.
     */
    private List<SexInfo> sexMessages;
    //3. 记录数据
    private List<PregnancyInfo> pregCycleInfo;
    /**
     * The JSON key is nutrimentInfos. The element class name AlimaInfo plays no part in parsing;
     * Gson matches only the field names inside it.
     */
    private List<AlimaInfo> nutrimentInfos;
    private List<HotCompressInfo> hotCompress;
    /**
     * A single object, not a list like bUltraData below. If the payload puts a JSON array under
     * this key, Gson expects an object, throws, and the whole parse of this container fails.
     */
    private BUltraUterusData bUltraUterusData;
    private List<BUltraData> bUltraData;//b超
    private List<BabyHeart> babyHeart;
    private List<AmhData> amhRecords;
    private List<HormoneResultBean> hormoneList;
    private List<HcgBloodTestResultBean> hcgBlood;
    /**
     * The key yunnang here holds a list of Yunnang objects, while BabyHeart also has a String
     * field called yunnang. Gson matches keys per class, so the two never interact.
     */
    private List<Yunnang> yunnang;
    private CollectionGetAllCollectionsResultBean collection_getAllCollections_result;
    /**
     * Carries the cycle output: one UserInfoBean plus CycleDataBean and UserDataBean lists. Five
     * getters in CycleDataBean return fallback strings, so reading through getters and reading the
     * raw JSON can give different answers for empty values.
     */
    private CycleGetAllCycleResultBean cycle_getAllCycle_result;
    /**
     * Holds the LH and HCG record lists. Both record classes give their ratio fields a default of
     * -1 rather than 0, so code that reads them must look for that value to spot a missing ratio.
     */
    private GynaGetAllSignsGynasResultBean gyna_getAllSignsGynas_result;
    //4. 任务
    private TaskGetAllTaskResultBean task_getAllTask_result;
    private TaskGetCompleteResultBean task_getComplete_result;

    public UserGetUserInfoResultBean getUser_getUserInfo_result() {
        return user_getUserInfo_result;
    }

    public void setUser_getUserInfo_result(UserGetUserInfoResultBean user_getUserInfo_result) {
        this.user_getUserInfo_result = user_getUserInfo_result;
    }

    public LoginGetAllThirdPartyAccountResultBean getLogin_getAllThirdPartyAccount_result() {
        return login_getAllThirdPartyAccount_result;
    }

    public void setLogin_getAllThirdPartyAccount_result(LoginGetAllThirdPartyAccountResultBean login_getAllThirdPartyAccount_result) {
        this.login_getAllThirdPartyAccount_result = login_getAllThirdPartyAccount_result;
    }

    public HardwareObtainMacIDResultBean getHardware_obtainMacID_result() {
        return hardware_obtainMacID_result;
    }

    public void setHardware_obtainMacID_result(HardwareObtainMacIDResultBean hardware_obtainMacID_result) {
        this.hardware_obtainMacID_result = hardware_obtainMacID_result;
    }

    /**
     * Returns the stored list object itself, not a copy. Adding to it or clearing it changes this
     * instance, and a null return means the key was absent from the payload.
     */
    public List<HardwareBean> getAppHardwareUser() {
        return appHardwareUser;
    }

    /**
     * Stores the caller's list by reference, so any later change the caller makes to that list is
     * also seen through getAppHardwareUser().
     */
    public void setAppHardwareUser(List<HardwareBean> appHardwareUser) {
        this.appHardwareUser = appHardwareUser;
    }

    public List<HardwareObtainMacIDResultBean.HardwareInfosBean> getAppHardwareUserV2() {
        return appHardwareUserV2;
    }

    public void setAppHardwareUserV2(List<HardwareObtainMacIDResultBean.HardwareInfosBean> appHardwareUserV2) {
        this.appHardwareUserV2 = appHardwareUserV2;
    }

    public List<NutraceuticalInfo> getNutraceuticals() {
        return nutraceuticals;
    }

    public void setNutraceuticals(List<NutraceuticalInfo> nutraceuticals) {
        this.nutraceuticals = nutraceuticals;
    }

    public SyncGetAllSignsRecordsResultBean getSync_getAllSignsRecords_result() {
        return sync_getAllSignsRecords_result;
    }

    public void setSync_getAllSignsRecords_result(SyncGetAllSignsRecordsResultBean sync_getAllSignsRecords_result) {
        this.sync_getAllSignsRecords_result = sync_getAllSignsRecords_result;
    }

    public List<DrugInfo> getDrugsInfo() {
        return drugsInfo;
    }

    public void setDrugsInfo(List<DrugInfo> drugsInfo) {
        this.drugsInfo = drugsInfo;
    }

    public List<SexInfo> getSexMessages() {
        return sexMessages;
    }

    public void setSexMessages(List<SexInfo> sexMessages) {
        this.sexMessages = sexMessages;
    }

    public List<PregnancyInfo> getPregCycleInfo() {
        return pregCycleInfo;
    }

    public void setPregCycleInfo(List<PregnancyInfo> pregCycleInfo) {
        this.pregCycleInfo = pregCycleInfo;
    }

    public List<AlimaInfo> getNutrimentInfos() {
        return nutrimentInfos;
    }

    public void setNutrimentInfos(List<AlimaInfo> nutrimentInfos) {
        this.nutrimentInfos = nutrimentInfos;
    }

    public List<HotCompressInfo> getHotCompress() {
        return hotCompress;
    }

    public void setHotCompress(List<HotCompressInfo> hotCompress) {
        this.hotCompress = hotCompress;
    }

    public BabyGetAllBabyDataResultBean getBaby_getAllBabyData_result() {
        return baby_getAllBabyData_result;
    }

    public void setBaby_getAllBabyData_result(BabyGetAllBabyDataResultBean baby_getAllBabyData_result) {
        this.baby_getAllBabyData_result = baby_getAllBabyData_result;
    }

    public BUltraUterusData getbUltraUterusData() {
        return bUltraUterusData;
    }

    public void setbUltraUterusData(BUltraUterusData bUltraUterusData) {
        this.bUltraUterusData = bUltraUterusData;
    }

    public List<BUltraData> getbUltraData() {
        return bUltraData;
    }

    public void setbUltraData(List<BUltraData> bUltraData) {
        this.bUltraData = bUltraData;
    }

    public List<BabyHeart> getBabyHeart() {
        return babyHeart;
    }

    public void setBabyHeart(List<BabyHeart> babyHeart) {
        this.babyHeart = babyHeart;
    }

    public List<Yunnang> getYunnang() {
        return yunnang;
    }

    public void setYunnang(List<Yunnang> yunnang) {
        this.yunnang = yunnang;
    }

    public List<AmhData> getAmhRecords() {
        return amhRecords;
    }

    public void setAmhRecords(List<AmhData> amhRecords) {
        this.amhRecords = amhRecords;
    }

    public List<HormoneResultBean> getHormoneList() {
        return hormoneList;
    }

    public void setHormoneList(List<HormoneResultBean> hormoneList) {
        this.hormoneList = hormoneList;
    }

    public List<HcgBloodTestResultBean> getHcgBlood() {
        return hcgBlood;
    }

    public void setHcgBlood(List<HcgBloodTestResultBean> hcgBlood) {
        this.hcgBlood = hcgBlood;
    }

    public CollectionGetAllCollectionsResultBean getCollection_getAllCollections_result() {
        return collection_getAllCollections_result;
    }

    public void setCollection_getAllCollections_result(CollectionGetAllCollectionsResultBean collection_getAllCollections_result) {
        this.collection_getAllCollections_result = collection_getAllCollections_result;
    }

    public CycleGetAllCycleResultBean getCycle_getAllCycle_result() {
        return cycle_getAllCycle_result;
    }

    public void setCycle_getAllCycle_result(CycleGetAllCycleResultBean cycle_getAllCycle_result) {
        this.cycle_getAllCycle_result = cycle_getAllCycle_result;
    }

    public GynaGetAllSignsGynasResultBean getGyna_getAllSignsGynas_result() {
        return gyna_getAllSignsGynas_result;
    }

    public void setGyna_getAllSignsGynas_result(GynaGetAllSignsGynasResultBean gyna_getAllSignsGynas_result) {
        this.gyna_getAllSignsGynas_result = gyna_getAllSignsGynas_result;
    }

    public TaskGetAllTaskResultBean getTask_getAllTask_result() {
        return task_getAllTask_result;
    }

    public void setTask_getAllTask_result(TaskGetAllTaskResultBean task_getAllTask_result) {
        this.task_getAllTask_result = task_getAllTask_result;
    }

    public TaskGetCompleteResultBean getTask_getComplete_result() {
        return task_getComplete_result;
    }

    public void setTask_getComplete_result(TaskGetCompleteResultBean task_getComplete_result) {
        this.task_getComplete_result = task_getComplete_result;
    }

    /**
     * Returns the raw primitive. 0 is what an instance holds both when the key was absent and when
     * the server sent 0.
     */
    public long getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(long registerDate) {
        this.registerDate = registerDate;
    }

    /**
     * code : 200
     * userTask : []
     * sysTask : []
     */
    public static class TaskGetAllTaskResultBean {
        /**
         * SerializedName binds the JSON key code to the Java field codeX. Every result bean here
         * that has a codeX field uses the same pairing. A missing code leaves the int at 0, which
         * callers cannot tell from a real code of 0.
         */
        @SerializedName("code")
        private int codeX;
        /**
         * List<?> gives Gson no element type, so each entry comes back as a generic value: a map
         * for a JSON object, a Double for a number, or a String, Boolean or list. Entries are
         * never SysTaskBean instances, and casting one to that type throws ClassCastException at
         * runtime.
         */
        private List<?> userTask;
        /**
         * Typed, unlike userTask, so each JSON object in sysTask is built into a SysTaskBean with
         * its own fields filled by name.
         */
        private List<SysTaskBean> sysTask;

        public int getCodeX() {
            return codeX;
        }

        public void setCodeX(int codeX) {
            this.codeX = codeX;
        }

        public List<?> getUserTask() {
            return userTask;
        }

        public void setUserTask(List<?> userTask) {
            this.userTask = userTask;
        }

        public List<SysTaskBean> getSysTask() {
            return sysTask;
        }

        public void setSysTask(List<SysTaskBean> sysTask) {
            this.sysTask = sysTask;
        }

        /**
         * Holds one system task. The key and detail texts each have an En counterpart; the bean
         * stores both and leaves the choice between them to whoever displays the task.
         */
        public static class SysTaskBean {
            private int sysTaskID;
            private int type;
            private String key;
            private String keyEn;
            private String imgName;
            private String detail;
            private String detailEn;
            private int priority;
            private int choose;
            /**
             * Kept as a String, so it holds whatever text form the server sends. Ordering or
             * comparing dates means parsing them first, because string order differs from date
             * order when the formats differ.
             */
            private String date;
            /**
             * An int flag rather than a boolean. An absent key reads as 0, exactly like an
             * explicit 0, so the bean cannot show whether the server sent the flag at all.
             */
            private int deleted;

            public int getSysTaskID() {
                return sysTaskID;
            }

            public void setSysTaskID(int sysTaskID) {
                this.sysTaskID = sysTaskID;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getKeyEn() {
                return keyEn;
            }

            public void setKeyEn(String keyEn) {
                this.keyEn = keyEn;
            }

            public String getImgName() {
                return imgName;
            }

            public void setImgName(String imgName) {
                this.imgName = imgName;
            }

            public String getDetail() {
                return detail;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }

            public String getDetailEn() {
                return detailEn;
            }

            public void setDetailEn(String detailEn) {
                this.detailEn = detailEn;
            }

            public int getPriority() {
                return priority;
            }

            public void setPriority(int priority) {
                this.priority = priority;
            }

            public int getChoose() {
                return choose;
            }

            public void setChoose(int choose) {
                this.choose = choose;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public int getDeleted() {
                return deleted;
            }

            public void setDeleted(int deleted) {
                this.deleted = deleted;
            }
        }
    }

    public static class TaskGetCompleteResultBean {
        /**
         * Same code-to-codeX mapping as the other result beans. comTasks is typed, unlike userTask
         * above, so its entries parse into ComTasksBean objects.
         */
        @SerializedName("code")
        private int codeX;
        private List<ComTasksBean> comTasks;

        public int getCodeX() {
            return codeX;
        }

        public void setCodeX(int codeX) {
            this.codeX = codeX;
        }

        public List<ComTasksBean> getComTasks() {
            return comTasks;
        }

        public void setComTasks(List<ComTasksBean> comTasks) {
            this.comTasks = comTasks;
        }

        public static class ComTasksBean {
            /**
             * taskID and taskType are ints. A quoted JSON string such as "5" still parses, because
             * Gson's int reader accepts numeric text, but a non-numeric string or a number beyond
             * the int range makes the parse throw.
             */
            private int taskID;
            private int taskType;
            /**
             * A String. Gson reads a JSON number under this key as its text, so a numeric 12
             * arrives as "12".
             */
            private String completeDate;
            private int taskDelete;

            public int getTaskID() {
                return taskID;
            }

            public void setTaskID(int taskID) {
                this.taskID = taskID;
            }

            public int getTaskType() {
                return taskType;
            }

            public void setTaskType(int taskType) {
                this.taskType = taskType;
            }

            public String getCompleteDate() {
                return completeDate;
            }

            public void setCompleteDate(String completeDate) {
                this.completeDate = completeDate;
            }

            public int getTaskDelete() {
                return taskDelete;
            }

            public void setTaskDelete(int taskDelete) {
                this.taskDelete = taskDelete;
            }
        }
    }

    /**
     * code : 200
     * collections : []
     * forums : []
     */

    public static class CollectionGetAllCollectionsResultBean {
        /**
         * Only code is typed here. collections and forums carry no element class, so their entries
         * reach callers as Gson's generic maps and lists, and any structure inside them must be
         * read by key lookups on each map.
         */
        @SerializedName("code")
        private int codeX;
        private List<?> collections;
        private List<?> forums;

        public int getCodeX() {
            return codeX;
        }

        public void setCodeX(int codeX) {
            this.codeX = codeX;
        }

        public List<?> getCollections() {
            return collections;
        }

        public void setCollections(List<?> collections) {
            this.collections = collections;
        }

        public List<?> getForums() {
            return forums;
        }

        public void setForums(List<?> forums) {
            this.forums = forums;
        }
    }

    public static class GynaGetAllSignsGynasResultBean {
        /**
         * Groups three record lists under one response: LHs and HCGs are typed, while BUs is
         * List<?> and yields generic values. The capitalized names LHs, BUs and HCGs are
         * themselves the JSON keys under default naming. A lowercase key such as lhs would not
         * match, and the list would stay null.
         */
        @SerializedName("code")
        private int codeX;
        private List<LHsBean> LHs;
        private List<?> BUs;
        private List<HCGsBean> HCGs;

        public int getCodeX() {
            return codeX;
        }

        public void setCodeX(int codeX) {
            this.codeX = codeX;
        }

        public List<LHsBean> getLHs() {
            return LHs;
        }

        public void setLHs(List<LHsBean> LHs) {
            this.LHs = LHs;
        }

        public List<?> getBUs() {
            return BUs;
        }

        public void setBUs(List<?> BUs) {
            this.BUs = BUs;
        }

        public List<HCGsBean> getHCGs() {
            return HCGs;
        }

        public void setHCGs(List<HCGsBean> HCGs) {
            this.HCGs = HCGs;
        }

        /**
         * "LHDate": 1442854973,
         * "LHResult": 2,
         * "LHPaperID": "DDA82ECA-38BB-4991-A7D6-80F5900BFCB6", 创建则生成, 由客户端上传
         * "LHdelete": 0,        同步数据时该数据是否删除
         * "LHImgName": "25",
         * "LHBrand": 0,
         * "gmtCreateTime": 1446281184157,
         */
        public static class LHsBean {
            /**
             * Must stay long. A 13-digit value like the gmtCreateTime sample above exceeds int's
             * limit of 2147483647, and Gson would throw on it for an int field.
             */
            private long gmtCreateTime;
            /**
             * Keys match case-sensitively, so LHdelete and LHDelete are different keys. An
             * unmatched key leaves this field at 0.
             */
            private int LHdelete;
            private int LHBrand;
            /**
             * Gson builds a separate String object on each parse, so compare paper ids with equals
             * rather than ==.
             */
            private String LHPaperID;
            private int LHResult;
            /**
             * A String, although the sample above shows a number. Gson's String reader takes a
             * JSON number and keeps its text, so a numeric 12 arrives as "12" and must be parsed
             * back before any date arithmetic.
             */
            private String LHDate;
            private String LHImgName;

            private int firstPos;
            /**
             * Starts as an empty string, so when the key is absent callers can call String methods
             * without a null check. An explicit JSON null still replaces it with null, because
             * Gson writes nulls into object-typed fields.
             */
            private String lhOriImgPoints = "";
            private int peak;
            /**
             * Gson runs the no-argument constructor first, so -1 survives when the key is absent.
             * A JSON 0 replaces it with 0.0, so a missing ratio is detected by comparing with -1,
             * not 0. An explicit JSON null also leaves -1, since Gson never writes null into a
             * primitive field.
             */
            private double ratio = -1;//用户录入的试纸检测结果,有数值就传,没有就不传
            /**
             * Follows the same -1 rule as ratio, and the two are independent. A bean can hold
             * ratio 1.5 while manualRatio is still -1; nothing in this class decides which of the
             * two takes precedence.
             */
            private double manualRatio = -1; //人工修改后的最新C/T，初始值为-1
            /**
             * Starts at 0 through the int default rather than an initializer. An absent key and an
             * explicit 0 therefore look the same, unlike the -1-based ratio pair.
             */
            private int manualPeak;//初始值为0
            /**
             * locationC and locationT both default to 0.0. An absent key and a server value of 0
             * cannot be told apart here.
             */
            private double locationC;
            private double locationT;
            /**
             * An int. A JSON value beyond 2147483647 makes Gson throw rather than truncate, which
             * fails the whole parse.
             */
            private int autoScanTime;
            private int page;
            private int source;
            private int operation; //0：未操作对其修改过，1：修改过或其他等操作
            private double ambiguity;
            private int paperShape;
            private int lhTcLocationChanged;//是否修改T或C参考点  0:未操作（表示与ratio值一致）  1:修改过或其他等操作
            private int lhFlipped; //图片是否翻转  0:未翻转  1:翻转
            /**
             * The listed values are distinct powers of two, so any sum of them splits one way
             * only: a stored 9 can only be 8 + 1, and 18 only 16 + 2. Test one flag with a bitwise
             * AND such as (value & 8) != 0, not with equality.
             */
            private int lhAiAnalysisType; //AI分析的type,（Calculate: 1: high Ratio; 2: users move ratio; 4: Chaos Ratio; 8: turned manually; 16: turned by AI Analysis ）

            /**
             * Returns the raw field, -1 included; there is no fallback to ratio here.
             */
            public double getManualRatio() {
                return manualRatio;
            }

            public void setManualRatio(double manualRatio) {
                this.manualRatio = manualRatio;
            }

            public int getLHdelete() {
                return LHdelete;
            }

            public void setLHdelete(int LHdelete) {
                this.LHdelete = LHdelete;
            }

            public int getLHBrand() {
                return LHBrand;
            }

            public void setLHBrand(int LHBrand) {
                this.LHBrand = LHBrand;
            }

            public int getSource() {
                return source;
            }

            public void setSource(int source) {
                this.source = source;
            }

            public double getAmbiguity() {
                return ambiguity;
            }

            public void setAmbiguity(double ambiguity) {
                this.ambiguity = ambiguity;
            }

            public int getPeak() {
                return peak;
            }

            public void setPeak(int peak) {
                this.peak = peak;
            }

            public int getFirstPos() {
                return firstPos;
            }

            public void setFirstPos(int firstPos) {
                this.firstPos = firstPos;
            }

            public int getManualPeak() {
                return manualPeak;
            }

            public void setManualPeak(int manualPeak) {
                this.manualPeak = manualPeak;
            }

            /**
             * Returns the int as stored, so any value other than the two in the field's note is
             * passed through unchanged.
             */
            public int getLhFlipped() {
                return lhFlipped;
            }

            public void setLhFlipped(int lhFlipped) {
                this.lhFlipped = lhFlipped;
            }

            public int getAutoScanTime() {
                return autoScanTime;
            }

            public void setAutoScanTime(int autoScanTime) {
                this.autoScanTime = autoScanTime;
            }

            public int getLhAiAnalysisType() {
                return lhAiAnalysisType;
            }

            public void setLhAiAnalysisType(int lhAiAnalysisType) {
                this.lhAiAnalysisType = lhAiAnalysisType;
            }

            public int getOperation() {
                return operation;
            }

            public void setOperation(int operation) {
                this.operation = operation;
            }

            public String getLhOriImgPoints() {
                return lhOriImgPoints;
            }

            public void setLhOriImgPoints(String lhOriImgPoints) {
                this.lhOriImgPoints = lhOriImgPoints;
            }

            public int getLhTcLocationChanged() {
                return lhTcLocationChanged;
            }

            public void setLhTcLocationChanged(int lhTcLocationChanged) {
                this.lhTcLocationChanged = lhTcLocationChanged;
            }

            public double getRatio() {
                return ratio;
            }

            public void setRatio(double ratio) {
                this.ratio = ratio;
            }

            public int getPaperShape() {
                return paperShape;
            }

            public void setPaperShape(int paperShape) {
                this.paperShape = paperShape;
            }

            public int getPage() {
                return page;
            }

            public void setPage(int page) {
                this.page = page;
            }

            public double getLocationC() {
                return locationC;
            }

            public void setLocationC(double locationC) {
                this.locationC = locationC;
            }

            public long getGmtCreateTime() {
                return gmtCreateTime;
            }

            public void setGmtCreateTime(long gmtCreateTime) {
                this.gmtCreateTime = gmtCreateTime;
            }

            public String getLHPaperID() {
                return LHPaperID;
            }

            public void setLHPaperID(String LHPaperID) {
                this.LHPaperID = LHPaperID;
            }

            public int getLHResult() {
                return LHResult;
            }

            public void setLHResult(int LHResult) {
                this.LHResult = LHResult;
            }

            public String getLHDate() {
                return LHDate;
            }

            public void setLHDate(String LHDate) {
                this.LHDate = LHDate;
            }

            public String getLHImgName() {
                return LHImgName;
            }

            public void setLHImgName(String LHImgName) {
                this.LHImgName = LHImgName;
            }

            public double getLocationT() {
                return locationT;
            }

            public void setLocationT(double locationT) {
                this.locationT = locationT;
            }
        }

        public static class HCGsBean {
            /**
             * Mirrors LHsBean but with unprefixed names (flipped, aiAnalysisType, oriImgPoints,
             * tcLocationChanged). It also has no peak, firstPos, paperShape or manualPeak, so code
             * shared between LH and HCG records cannot use one set of accessors for both.
             */
            private int flipped;//图片是否翻转
            /**
             * The same power-of-two flags as LHsBean.lhAiAnalysisType. For example, 18 decomposes
             * only into 16 + 2, so check each flag with a bitwise AND.
             */
            private int aiAnalysisType; //AI分析的type,（Calculate: 1: high Ratio; 2: users move ratio; 4: Chaos Ratio; 8: turned manually; 16: turned by AI Analysis ）
            private long gmtCreateTime;
            private String HCGPaperID;
            private int HCGResult;
            private String HCGDate;
            private String HCGImgName;
            private int HCGdelete;
            private int HCGBrand;

            /**
             * Same rule as lhOriImgPoints: empty by default, so the getter is non-null when the
             * key is absent, but an explicit JSON null still stores null.
             */
            private String oriImgPoints = "";
            private int page;
            private double locationC;
            private double locationT;
            /**
             * The -1 default and its detection rule are the same as in LHsBean. An explicit JSON
             * null keeps -1, because Gson skips nulls for primitive fields.
             */
            private double ratio = -1;//用户录入的试纸检测结果,有数值就传,没有就不传
            private double manualRatio = -1; //人工修改后的最新C/T，初始值为-1
            private double ambiguity;
            private int source;
            private int operation;
            /**
             * An int 0/1-style marker like lhTcLocationChanged, but under a different key name. A
             * payload written for LH records does not fill it.
             */
            private int tcLocationChanged;
            private int autoScanTime;

            public int getHCGdelete() {
                return HCGdelete;
            }

            public void setHCGdelete(int HCGdelete) {
                this.HCGdelete = HCGdelete;
            }

            public int getHCGBrand() {
                return HCGBrand;
            }

            public void setHCGBrand(int HCGBrand) {
                this.HCGBrand = HCGBrand;
            }

            public int getSource() {
                return source;
            }

            public void setSource(int source) {
                this.source = source;
            }

            public double getAmbiguity() {
                return ambiguity;
            }

            public void setAmbiguity(double ambiguity) {
                this.ambiguity = ambiguity;
            }

            public int getFlipped() {
                return flipped;
            }

            public void setFlipped(int flipped) {
                this.flipped = flipped;
            }

            public int getAiAnalysisType() {
                return aiAnalysisType;
            }

            public void setAiAnalysisType(int aiAnalysisType) {
                this.aiAnalysisType = aiAnalysisType;
            }

            public int getAutoScanTime() {
                return autoScanTime;
            }

            public void setAutoScanTime(int autoScanTime) {
                this.autoScanTime = autoScanTime;
            }

            /**
             * Returns -1 when the key was absent. Any averaging or display code has to filter that
             * value out first, or it would count as a real ratio.
             */
            public double getRatio() {
                return ratio;
            }

            public void setRatio(double ratio) {
                this.ratio = ratio;
            }

            public String getOriImgPoints() {
                return oriImgPoints;
            }

            public void setOriImgPoints(String oriImgPoints) {
                this.oriImgPoints = oriImgPoints;
            }

            public int getPage() {
                return page;
            }

            public void setPage(int page) {
                this.page = page;
            }

            public int getOperation() {
                return operation;
            }

            public int getTcLocationChanged() {
                return tcLocationChanged;
            }

            public void setTcLocationChanged(int tcLocationChanged) {
                this.tcLocationChanged = tcLocationChanged;
            }

            public double getManualRatio() {
                return manualRatio;
            }

            public void setManualRatio(double manualRatio) {
                this.manualRatio = manualRatio;
            }

            public void setOperation(int operation) {
                this.operation = operation;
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

            public long getGmtCreateTime() {
                return gmtCreateTime;
            }

            public void setGmtCreateTime(long gmtCreateTime) {
                this.gmtCreateTime = gmtCreateTime;
            }

            public String getHCGPaperID() {
                return HCGPaperID;
            }

            public void setHCGPaperID(String HCGPaperID) {
                this.HCGPaperID = HCGPaperID;
            }

            public int getHCGResult() {
                return HCGResult;
            }

            public void setHCGResult(int HCGResult) {
                this.HCGResult = HCGResult;
            }

            public String getHCGDate() {
                return HCGDate;
            }

            public void setHCGDate(String HCGDate) {
                this.HCGDate = HCGDate;
            }

            public String getHCGImgName() {
                return HCGImgName;
            }

            public void setHCGImgName(String HCGImgName) {
                this.HCGImgName = HCGImgName;
            }
        }
    }

    /***
     * B超子宫及卵巢数据
     */
    public static class BUltraUterusData {

        /**
         * leftOvarianLong : 1.2  //左卵巢长
         * uterusLong : 3  //子宫体长
         * rightOvarianWidth : 1.2  //右卵巢宽
         * leftOvarianWidth : 1.2  //左卵巢宽
         * uterusWidth : 1.2  //子宫内膜宽
         * deleted : 0 //(0:未被删除  1：已被删除)
         * uterusThickness : 1.2  //子宫内膜
         * rightOvarianThickness : 1.2  //右卵巢厚
         * rightOvarianLong : 1.2  //右卵巢长
         * leftOvarianThickness : 1.2  //左卵巢厚
         */

        private String leftOvarianLong;
        /**
         * All size values are Strings, so an unquoted 1.2 in the JSON arrives as the text "1.2".
         * Arithmetic needs Double.parseDouble, which throws on null (key absent) and on an empty
         * string.
         */
        private String uterusLong;
        private String rightOvarianWidth;
        private String leftOvarianWidth;
        private String uterusWidth;
        private int deleted;
        private String uterusThickness;
        private String rightOvarianThickness;
        private String rightOvarianLong;
        private String leftOvarianThickness;
        /**
         * An int, unlike the String measurements around it. An absent key reads 0, which looks the
         * same as an explicit 0.
         */
        private int uterusPosition;

        public String getLeftOvarianLong() {
            return leftOvarianLong;
        }

        public void setLeftOvarianLong(String leftOvarianLong) {
            this.leftOvarianLong = leftOvarianLong;
        }

        public String getUterusLong() {
            return uterusLong;
        }

        public void setUterusLong(String uterusLong) {
            this.uterusLong = uterusLong;
        }

        public String getRightOvarianWidth() {
            return rightOvarianWidth;
        }

        public void setRightOvarianWidth(String rightOvarianWidth) {
            this.rightOvarianWidth = rightOvarianWidth;
        }

        public String getLeftOvarianWidth() {
            return leftOvarianWidth;
        }

        public void setLeftOvarianWidth(String leftOvarianWidth) {
            this.leftOvarianWidth = leftOvarianWidth;
        }

        public String getUterusWidth() {
            return uterusWidth;
        }

        public void setUterusWidth(String uterusWidth) {
            this.uterusWidth = uterusWidth;
        }

        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public String getUterusThickness() {
            return uterusThickness;
        }

        public void setUterusThickness(String uterusThickness) {
            this.uterusThickness = uterusThickness;
        }

        public String getRightOvarianThickness() {
            return rightOvarianThickness;
        }

        public void setRightOvarianThickness(String rightOvarianThickness) {
            this.rightOvarianThickness = rightOvarianThickness;
        }

        public String getRightOvarianLong() {
            return rightOvarianLong;
        }

        public void setRightOvarianLong(String rightOvarianLong) {
            this.rightOvarianLong = rightOvarianLong;
        }

        public String getLeftOvarianThickness() {
            return leftOvarianThickness;
        }

        public void setLeftOvarianThickness(String leftOvarianThickness) {
            this.leftOvarianThickness = leftOvarianThickness;
        }

        public int getUterusPosition() {
            return uterusPosition;
        }

        public void setUterusPosition(int uterusPosition) {
            this.uterusPosition = uterusPosition;
        }
    }

    /**
     * code : 200
     * cycleData : []
     * userData : []
     */

    public static class CycleGetAllCycleResultBean {
        /**
         * Besides the two lists, the response carries one userInfo object parsed into
         * UserInfoBean. All three fields stay null when their keys are absent.
         */
        @SerializedName("code")
        private int codeX;
        private UserInfoBean userInfo;
        private List<CycleDataBean> cycleData;
        private List<UserDataBean> userData;

        public int getCodeX() {
            return codeX;
        }

        public void setCodeX(int codeX) {
            this.codeX = codeX;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public List<CycleDataBean> getCycleData() {
            return cycleData;
        }

        public void setCycleData(List<CycleDataBean> cycleData) {
            this.cycleData = cycleData;
        }

        public List<UserDataBean> getUserData() {
            return userData;
        }

        public void setUserData(List<UserDataBean> userData) {
            this.userData = userData;
        }

        public static class UserInfoBean {
            /**
             * Each UserInfoBean value is a String holding a number. Numeric use needs parsing, and
             * Integer.parseInt throws on null, which is what an absent key leaves.
             */
            private String averageMenstruationLength;//该字段在数据库中没有cycle表，需要新增通过中间表关联查询出来的字段averageMenstruationLength
            private String averageCycleLength; //该字段在数据库中没有cycle表，需要新增通过中间表关联查询出来的字段averageCycleLength
            private String averageLuteumPhaseLength; /*本次排卵到下次月经开始的平均天数*/ //该字段在数据库中没有cycle表，需要新增通过中间表关联查询出来的字段averageLuteumPhaseLength
            /**
             * Because this flag is a String, a check such as equals("0") fails for text like "0.0"
             * or " 0". Parse the number before comparing if the server's format can vary.
             */
            private String cycleErrorLength; /*3 危险期开启 0：危险期关闭*/ //该字段在数据库中没有cycle表，需要新增通过中间表关联查询出来的字段errorLength
            private String validCycleCount;  //该字段在数据库中没有cycle表，需要新增通过中间表关联查询出来的字段validCycleCount

            private String menstruationErrorLength; /*3 比平均月经时长多的天数  0：危险期关闭*/
            /**
             * A String flag. null, left by an absent key, matches neither of the two values in the
             * note.
             */
            private String abnormalCaseAlert;/*正常周期 0 , 警告周期 1*/

            public String getAverageMenstruationLength() {
                return averageMenstruationLength;
            }

            public void setAverageMenstruationLength(String averageMenstruationLength) {
                this.averageMenstruationLength = averageMenstruationLength;
            }

            public String getAverageCycleLength() {
                return averageCycleLength;
            }

            public void setAverageCycleLength(String averageCycleLength) {
                this.averageCycleLength = averageCycleLength;
            }

            public String getAverageLuteumPhaseLength() {
                return averageLuteumPhaseLength;
            }

            public void setAverageLuteumPhaseLength(String averageLuteumPhaseLength) {
                this.averageLuteumPhaseLength = averageLuteumPhaseLength;
            }

            public String getCycleErrorLength() {
                return cycleErrorLength;
            }

            public void setCycleErrorLength(String cycleErrorLength) {
                this.cycleErrorLength = cycleErrorLength;
            }

            public String getValidCycleCount() {
                return validCycleCount;
            }

            public void setValidCycleCount(String validCycleCount) {
                this.validCycleCount = validCycleCount;
            }

            public String getMenstruationErrorLength() {
                return menstruationErrorLength;
            }

            public void setMenstruationErrorLength(String menstruationErrorLength) {
                this.menstruationErrorLength = menstruationErrorLength;
            }

            public String getAbnormalCaseAlert() {
                return abnormalCaseAlert;
            }

            public void setAbnormalCaseAlert(String abnormalCaseAlert) {
                this.abnormalCaseAlert = abnormalCaseAlert;
            }
        }

        public static class CycleDataBean {
            /**
             * The only number in CycleDataBean. Every date or day value below is a String in
             * whatever format the server sends.
             */
            private int cycleNumber;
            /**
             * The raw field may be null or empty. getCycleType() then reports "1", but the stored
             * field and Gson's output keep the original empty value.
             */
            private String cycleType;  //1 排卵日有日期 0 排卵日无日期
            private String ovulationDayConfirm;  //排卵日（有日期显示此）
            private String ovulationDayForecast;  //预测排卵日
            private String nextOvulateForecast;   //预测下排卵日

            /*修改流程*/
            private String ovulationDayBBTRiseDay; /*BBT升高的第一天*/
            private String ovulationDayUserRecord; /*用户录入的排卵日*/
            private String ovulationDayLhUp; /*LH升高的第一天*/
            private String ovulationDayLhPeak; /*LH试纸结果的最高点*/
            private String ovulationDayBUltraUp; /*B超升高排卵的第一天*/
            private String ovulationDayNextMenstruation; /*用户录入的下次月经开始时间*/
            private String ovulationDayUserRecordBasis; /*用户依据的排卵日*/
            /*修改流程*/

            private String fertileStartConfirm; /*附注：排卵日 - 6天到排卵日 + 3天*/
            /**
             * Confirmed and forecast variants of the same window sit side by side. The class never
             * chooses between them; whoever shows a window decides which one applies when both are
             * set.
             */
            private String fertileEndConfirm;
            private String menstruationEndConfirm;
            private String menstruationStartForecast; /*预测下月经开始时间*/
            private String menstruationEndForecast;
            private String nextFertileEndForecast;
            private String nextFertileStartForecast;
            private String nextMenstruationEndForecast;
            private String nextMenstruationStartForecast;
            private String nextDangerEndForecast;
            private String nextDangerStartForecast;
            private String fertileEndForecast;

            private String fertileStartForecast;

            private String dangerEndForecast;
            private String dangerStartForecast;

            private String dangerStartConfirm;
            private String dangerEndConfirm;
            private String menstruationStartConfirm; /*确认月经开始*/
            /**
             * No fallback getter here, unlike getOvulationDayLhPeak. peakDay comes back null when
             * absent.
             */
            private String peakDay;
            private String cycleEnd;

            public String getOvulationDayUserRecord() {
                return ovulationDayUserRecord;
            }

            public void setOvulationDayUserRecord(String ovulationDayUserRecord) {
                this.ovulationDayUserRecord = ovulationDayUserRecord;
            }

            public String getOvulationDayUserRecordBasis() {
                return ovulationDayUserRecordBasis;
            }

            public void setOvulationDayUserRecordBasis(String ovulationDayUserRecordBasis) {
                this.ovulationDayUserRecordBasis = ovulationDayUserRecordBasis;
            }

            /**
             * Returns null when the key was absent. This ovulation source has no "0" fallback,
             * unlike the LH and BUltraUp getters below.
             */
            public String getOvulationDayBBTRiseDay() {
                return ovulationDayBBTRiseDay;
            }

            public void setOvulationDayBBTRiseDay(String ovulationDayBBTRiseDay) {
                this.ovulationDayBBTRiseDay = ovulationDayBBTRiseDay;
            }

            /**
             * TextUtils.isEmpty is true for null and for "". So a missing key or an empty string
             * both give "0", while "17" is returned as is. A string of only spaces is not empty
             * and passes through unchanged. Gson reads fields directly, so serializing this bean
             * still writes the stored value, not "0".
             */
            public String getOvulationDayLhUp() {
                if (TextUtils.isEmpty(ovulationDayLhUp)) {
                    return "0";
                }
                return ovulationDayLhUp;
            }

            public void setOvulationDayLhUp(String ovulationDayLhUp) {
                this.ovulationDayLhUp = ovulationDayLhUp;
            }

            /**
             * Same null-or-empty test as getOvulationDayLhUp: null or "" become "0" and any other
             * text is returned unchanged.
             */
            public String getOvulationDayLhPeak() {
                if (TextUtils.isEmpty(ovulationDayLhPeak)) {
                    return "0";
                }
                return ovulationDayLhPeak;
            }

            public void setOvulationDayLhPeak(String ovulationDayLhPeak) {
                this.ovulationDayLhPeak = ovulationDayLhPeak;
            }

            /**
             * Uses the same rule, so the three day values can be compared against "0" safely. The
             * raw field can still be null for code that reads it by reflection.
             */
            public String getOvulationDayBUltraUp() {
                if (TextUtils.isEmpty(ovulationDayBUltraUp)) {
                    return "0";
                }
                return ovulationDayBUltraUp;
            }

            public void setOvulationDayBUltraUp(String ovulationDayBUltraUp) {
                this.ovulationDayBUltraUp = ovulationDayBUltraUp;
            }

            /**
             * No fallback here: a missing value comes back as null, so callers that compare it
             * with "0" must check for null first.
             */
            public String getOvulationDayNextMenstruation() {
                return ovulationDayNextMenstruation;
            }

            public void setOvulationDayNextMenstruation(String ovulationDayNextMenstruation) {
                this.ovulationDayNextMenstruation = ovulationDayNextMenstruation;
            }

            public int getCycleNumber() {
                return cycleNumber;
            }

            public void setCycleNumber(int cycleNumber) {
                this.cycleNumber = cycleNumber;
            }

            /**
             * Returns "1" rather than "0" for a null or empty field. Code that treats this value
             * like the other defaults sees the opposite branch: an empty cycleType counts as the
             * case the field's note marks 1.
             */
            public String getCycleType() {
                if (TextUtils.isEmpty(cycleType)) {
                    return "1";
                }
                return cycleType;
            }

            public void setCycleType(String cycleType) {
                this.cycleType = cycleType;
            }

            public String getOvulationDayConfirm() {
                return ovulationDayConfirm;
            }

            public void setOvulationDayConfirm(String ovulationDayConfirm) {
                this.ovulationDayConfirm = ovulationDayConfirm;
            }

            public String getOvulationDayForecast() {
                return ovulationDayForecast;
            }

            public void setOvulationDayForecast(String ovulationDayForecast) {
                this.ovulationDayForecast = ovulationDayForecast;
            }

            public String getNextOvulateForecast() {
                return nextOvulateForecast;
            }

            public void setNextOvulateForecast(String nextOvulateForecast) {
                this.nextOvulateForecast = nextOvulateForecast;
            }

            public String getFertileStartConfirm() {
                return fertileStartConfirm;
            }

            public void setFertileStartConfirm(String fertileStartConfirm) {
                this.fertileStartConfirm = fertileStartConfirm;
            }

            public String getFertileEndConfirm() {
                return fertileEndConfirm;
            }

            public void setFertileEndConfirm(String fertileEndConfirm) {
                this.fertileEndConfirm = fertileEndConfirm;
            }

            public String getMenstruationEndConfirm() {
                return menstruationEndConfirm;
            }

            public void setMenstruationEndConfirm(String menstruationEndConfirm) {
                this.menstruationEndConfirm = menstruationEndConfirm;
            }

            public String getMenstruationStartForecast() {
                return menstruationStartForecast;
            }

            public void setMenstruationStartForecast(String menstruationStartForecast) {
                this.menstruationStartForecast = menstruationStartForecast;
            }

            public String getMenstruationEndForecast() {
                return menstruationEndForecast;
            }

            public void setMenstruationEndForecast(String menstruationEndForecast) {
                this.menstruationEndForecast = menstruationEndForecast;
            }

            public String getNextFertileEndForecast() {
                return nextFertileEndForecast;
            }

            public void setNextFertileEndForecast(String nextFertileEndForecast) {
                this.nextFertileEndForecast = nextFertileEndForecast;
            }

            public String getNextFertileStartForecast() {
                return nextFertileStartForecast;
            }

            public void setNextFertileStartForecast(String nextFertileStartForecast) {
                this.nextFertileStartForecast = nextFertileStartForecast;
            }

            public String getNextMenstruationEndForecast() {
                return nextMenstruationEndForecast;
            }

            public void setNextMenstruationEndForecast(String nextMenstruationEndForecast) {
                this.nextMenstruationEndForecast = nextMenstruationEndForecast;
            }

            public String getNextMenstruationStartForecast() {
                return nextMenstruationStartForecast;
            }

            public void setNextMenstruationStartForecast(String nextMenstruationStartForecast) {
                this.nextMenstruationStartForecast = nextMenstruationStartForecast;
            }

            public String getNextDangerEndForecast() {
                return nextDangerEndForecast;
            }

            public void setNextDangerEndForecast(String nextDangerEndForecast) {
                this.nextDangerEndForecast = nextDangerEndForecast;
            }

            public String getNextDangerStartForecast() {
                return nextDangerStartForecast;
            }

            public void setNextDangerStartForecast(String nextDangerStartForecast) {
                this.nextDangerStartForecast = nextDangerStartForecast;
            }

            public String getFertileEndForecast() {
                return fertileEndForecast;
            }

            public void setFertileEndForecast(String fertileEndForecast) {
                this.fertileEndForecast = fertileEndForecast;
            }

            public String getFertileStartForecast() {
                return fertileStartForecast;
            }

            public void setFertileStartForecast(String fertileStartForecast) {
                this.fertileStartForecast = fertileStartForecast;
            }

            public String getDangerEndForecast() {
                return dangerEndForecast;
            }

            public void setDangerEndForecast(String dangerEndForecast) {
                this.dangerEndForecast = dangerEndForecast;
            }

            public String getDangerStartForecast() {
                return dangerStartForecast;
            }

            public void setDangerStartForecast(String dangerStartForecast) {
                this.dangerStartForecast = dangerStartForecast;
            }

            public String getDangerStartConfirm() {
                return dangerStartConfirm;
            }

            public void setDangerStartConfirm(String dangerStartConfirm) {
                this.dangerStartConfirm = dangerStartConfirm;
            }

            public String getDangerEndConfirm() {
                return dangerEndConfirm;
            }

            public void setDangerEndConfirm(String dangerEndConfirm) {
                this.dangerEndConfirm = dangerEndConfirm;
            }

            public String getMenstruationStartConfirm() {
                return menstruationStartConfirm;
            }

            public void setMenstruationStartConfirm(String menstruationStartConfirm) {
                this.menstruationStartConfirm = menstruationStartConfirm;
            }

            public String getPeakDay() {
                return peakDay;
            }

            public void setPeakDay(String peakDay) {
                this.peakDay = peakDay;
            }

            /**
             * null or "" give "0"; any other text, such as "1", is returned unchanged. The setter
             * stores exactly what it is given, including null.
             */
            public String getCycleEnd() {
                if (TextUtils.isEmpty(cycleEnd)) {
                    return "0";
                }
                return cycleEnd;
            }

            public void setCycleEnd(String cycleEnd) {
                this.cycleEnd = cycleEnd;
            }
        }

        public static class UserDataBean {
            /**
             * All ten UserDataBean fields are Strings. Counts and day numbers among them must be
             * parsed before arithmetic, and an absent key leaves null rather than "0".
             */
            private String homePageConceptionChance;
            private String homePageOvulation; /*天数提前量*/
            private String homePageNextMenstruation; /*下次月经来潮*/
            private String homePageMenstruationEnd; /*危险期开始*/
            /**
             * Text, not a number, so "10" sorts before "9" in string order. Parse before comparing
             * or sorting by cycle day.
             */
            private String dayOfCycle;
            private String infoDate;

            /**
             * The four period fields come as two forecast/confirm pairs. As in CycleDataBean, this
             * class does not pick between a confirmed value and its forecast.
             */
            private String periodAchieveForecast; //经期预测计算时间段：采集点（8-10）天至当前采集点的时间区间；（预测值）
            private String periodAvoidForecast;  //防怀预测的计算时间段：当前采集点到下一周期采集点之间；（预测值）
            private String periodAchieveConfirm; //数据库返回的字段；（或 本地数据库直接查询出来的的进行结果经期预测计算时间段）；（确定值）
            private String periodAvoidConfirm; //数据库返回的字段；（或 本地数据库直接查询出来的的进行结果防怀预测计算时间段）；（确定值）

            public String getPeriodAchieveForecast() {
                return periodAchieveForecast;
            }

            public void setPeriodAchieveForecast(String periodAchieveForecast) {
                this.periodAchieveForecast = periodAchieveForecast;
            }

            public String getPeriodAvoidForecast() {
                return periodAvoidForecast;
            }

            public void setPeriodAvoidForecast(String periodAvoidForecast) {
                this.periodAvoidForecast = periodAvoidForecast;
            }

            public String getPeriodAchieveConfirm() {
                return periodAchieveConfirm;
            }

            public void setPeriodAchieveConfirm(String periodAchieveConfirm) {
                this.periodAchieveConfirm = periodAchieveConfirm;
            }

            public String getPeriodAvoidConfirm() {
                return periodAvoidConfirm;
            }

            public void setPeriodAvoidConfirm(String periodAvoidConfirm) {
                this.periodAvoidConfirm = periodAvoidConfirm;
            }

            public String getInfoDate() {
                return infoDate;
            }

            public void setInfoDate(String infoDate) {
                this.infoDate = infoDate;
            }

            public String getHomePageConceptionChance() {
                return homePageConceptionChance;
            }

            public void setHomePageConceptionChance(String homePageConceptionChance) {
                this.homePageConceptionChance = homePageConceptionChance;
            }

            public String getHomePageOvulation() {
                return homePageOvulation;
            }

            public void setHomePageOvulation(String homePageOvulation) {
                this.homePageOvulation = homePageOvulation;
            }

            public String getHomePageNextMenstruation() {
                return homePageNextMenstruation;
            }

            public void setHomePageNextMenstruation(String homePageNextMenstruation) {
                this.homePageNextMenstruation = homePageNextMenstruation;
            }

            public String getHomePageMenstruationEnd() {
                return homePageMenstruationEnd;
            }

            public void setHomePageMenstruationEnd(String homePageMenstruationEnd) {
                this.homePageMenstruationEnd = homePageMenstruationEnd;
            }

            public String getDayOfCycle() {
                return dayOfCycle;
            }

            public void setDayOfCycle(String dayOfCycle) {
                this.dayOfCycle = dayOfCycle;
            }
        }
    }

    /**
     * code : 200
     */

    public static class SyncGetAllSignsRecordsResultBean {
        /**
         * The same code-to-codeX binding. records stays null, not empty, when the payload has no
         * records key.
         */
        @SerializedName("code")
        private int codeX;
        private List<RecordsBean> records;

        public int getCodeX() {
            return codeX;
        }

        public void setCodeX(int codeX) {
            this.codeX = codeX;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * mucilagePics : []
         * id : 2016-07-17
         * doctorConfirmOvulation : 0
         * recordDate : 2016-07-17
         * sexTime : 8.0
         * hadSex : 2
         * ovulatoryTest : -1
         * mucilage : -1
         * recordEditDate : 2016-07-17
         * memo :
         * menstruationProperty : -1
         * folic : 0
         * weights : 45.5
         * tag : -1
         * bodySymptom : 0
         * temperatures : []
         */

        public static class RecordsBean {
            /**
             * RecordsBean mixes types. Flags and counts are ints and bodySymptom is a long, while
             * sexTime and weights are Strings even though the sample shows numbers; Gson keeps a
             * number's text, so 45.5 arrives as "45.5".
             */
            private int doctorConfirmOvulation;
            /**
             * id and recordDate share a value in the sample above, but they are separate fields,
             * and nothing here keeps them in step once either setter is called.
             */
            private String id;
            private String recordDate;
            private String sexTime;
            private int hadSex;
            /**
             * The sample shows -1 for ovulatoryTest, mucilage, menstruationProperty and tag, while
             * an absent key leaves 0. For these fields, 0 and -1 are therefore two different
             * cases.
             */
            private int ovulatoryTest;
            private int mucilage;
            private String recordEditDate;
            private String memo;
            private int menstruationProperty;
            private int folic;
            private String weights;
            private int tag;
            /**
             * A long, so values above 2147483647 parse. Declared as an int, the same input would
             * make Gson throw and the whole records list would fail to load.
             */
            private long bodySymptom;
            /**
             * Typed as CmImgData, so each picture object is built with its own fields. The list is
             * null when the key is missing, not empty.
             */
            private List<CmImgData> mucilagePics;
            private List<TemperaturesBeanX> temperatures;

            public int getDoctorConfirmOvulation() {
                return doctorConfirmOvulation;
            }

            public void setDoctorConfirmOvulation(int doctorConfirmOvulation) {
                this.doctorConfirmOvulation = doctorConfirmOvulation;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getRecordDate() {
                return recordDate;
            }

            public void setRecordDate(String recordDate) {
                this.recordDate = recordDate;
            }

            public String getSexTime() {
                return sexTime;
            }

            public void setSexTime(String sexTime) {
                this.sexTime = sexTime;
            }

            public int getHadSex() {
                return hadSex;
            }

            public void setHadSex(int hadSex) {
                this.hadSex = hadSex;
            }

            public int getOvulatoryTest() {
                return ovulatoryTest;
            }

            public void setOvulatoryTest(int ovulatoryTest) {
                this.ovulatoryTest = ovulatoryTest;
            }

            public int getMucilage() {
                return mucilage;
            }

            public void setMucilage(int mucilage) {
                this.mucilage = mucilage;
            }

            public String getRecordEditDate() {
                return recordEditDate;
            }

            public void setRecordEditDate(String recordEditDate) {
                this.recordEditDate = recordEditDate;
            }

            public String getMemo() {
                return memo;
            }

            public void setMemo(String memo) {
                this.memo = memo;
            }

            public int getMenstruationProperty() {
                return menstruationProperty;
            }

            public void setMenstruationProperty(int menstruationProperty) {
                this.menstruationProperty = menstruationProperty;
            }

            public int getFolic() {
                return folic;
            }

            public void setFolic(int folic) {
                this.folic = folic;
            }

            public String getWeights() {
                return weights;
            }

            public void setWeights(String weights) {
                this.weights = weights;
            }

            public int getTag() {
                return tag;
            }

            public void setTag(int tag) {
                this.tag = tag;
            }

            public long getBodySymptom() {
                return bodySymptom;
            }

            public void setBodySymptom(long bodySymptom) {
                this.bodySymptom = bodySymptom;
            }

            public List<CmImgData> getMucilagePics() {
                return mucilagePics;
            }

            public void setMucilagePics(List<CmImgData> mucilagePics) {
                this.mucilagePics = mucilagePics;
            }

            public List<TemperaturesBeanX> getTemperatures() {
                return temperatures;
            }

            public void setTemperatures(List<TemperaturesBeanX> temperatures) {
                this.temperatures = temperatures;
            }

            public static class CmImgData {
                /**
                 * Each picture has its own deleted flag, separate from the record's. Filtering out
                 * deleted pictures is done entry by entry, not for the record as a whole.
                 */
                private String picId;
                private int deleted;
                private String recordId;
                private String picPath;

                public String getPicId() {
                    return picId;
                }

                public void setPicId(String picId) {
                    this.picId = picId;
                }

                public int getDeleted() {
                    return deleted;
                }

                public void setDeleted(int deleted) {
                    this.deleted = deleted;
                }

                public String getRecordId() {
                    return recordId;
                }

                public void setRecordId(String recordId) {
                    this.recordId = recordId;
                }

                public String getPicPath() {
                    return picPath;
                }

                public void setPicPath(String picPath) {
                    this.picPath = picPath;
                }
            }

            public static class TemperaturesBeanX {//体温
                private String temperatureDate;
                private String temperatureID;
                /**
                 * The Java field name is the JSON key exactly as spelled. Renaming it without a
                 * SerializedName annotation breaks the mapping and leaves the value at 0.0.
                 */
                private double basalBodyTempreture;//最新上传用户录入的体温,下载时由户录入更改为由isBBT区分
                private int type;
                private int deleted;
                /**
                 * An int rather than a boolean. An absent key reads as 0, the same as an explicit
                 * 0.
                 */
                private int isBBT;

                public String getTemperatureDate() {
                    return temperatureDate;
                }

                public void setTemperatureDate(String temperatureDate) {
                    this.temperatureDate = temperatureDate;
                }

                public String getTemperatureID() {
                    return temperatureID;
                }

                public void setTemperatureID(String temperatureID) {
                    this.temperatureID = temperatureID;
                }

                public double getBasalBodyTempreture() {
                    return basalBodyTempreture;
                }

                public void setBasalBodyTempreture(double basalBodyTempreture) {
                    this.basalBodyTempreture = basalBodyTempreture;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public int getDeleted() {
                    return deleted;
                }

                public void setDeleted(int deleted) {
                    this.deleted = deleted;
                }

                public int getIsBBT() {
                    return isBBT;
                }

                public void setIsBBT(int isBBT) {
                    this.isBBT = isBBT;
                }
            }
        }
    }

    public static class HardwareObtainMacIDResultBean {
        @SerializedName("code")
        private int codeX;
        /**
         * The capital H is part of the key under default naming, so a payload sending
         * hardwareInfos in lower case leaves this list null.
         */
        private List<HardwareInfosBean> HardwareInfos;
        private List<String> hardwareVersions;
        /**
         * The JSON key must be MACAddresss exactly as written. The nested HardwareInfosBean has
         * its own MACAddress field, and nothing here links the entries of the separate lists by
         * position.
         */
        private List<String> MACAddresss;

        public int getCodeX() {
            return codeX;
        }

        public void setCodeX(int codeX) {
            this.codeX = codeX;
        }

        public List<HardwareInfosBean> getHardwareInfos() {
            return HardwareInfos;
        }

        public void setHardwareInfos(List<HardwareInfosBean> HardwareInfos) {
            this.HardwareInfos = HardwareInfos;
        }

        public List<String> getHardwareVersions() {
            return hardwareVersions;
        }

        public void setHardwareVersions(List<String> hardwareVersions) {
            this.hardwareVersions = hardwareVersions;
        }

        public List<String> getMACAddresss() {
            return MACAddresss;
        }

        public void setMACAddresss(List<String> MACAddresss) {
            this.MACAddresss = MACAddresss;
        }

        public static class HardwareInfosBean {
            /**
             * An int here, while HardwareBean.hardIsBinded is a boolean. Code that copies between
             * the two classes has to map the number to true or false itself.
             */
            private int hardIsBinded;
            private int hardwareType;
            private String hardBindDate;
            private String MACAddress;
            private String hardwareVersion;

            public int getHardIsBinded() {
                return hardIsBinded;
            }

            public void setHardIsBinded(int hardIsBinded) {
                this.hardIsBinded = hardIsBinded;
            }

            public int getHardwareType() {
                return hardwareType;
            }

            public void setHardwareType(int hardwareType) {
                this.hardwareType = hardwareType;
            }

            public String getHardBindDate() {
                return hardBindDate;
            }

            public void setHardBindDate(String hardBindDate) {
                this.hardBindDate = hardBindDate;
            }

            public String getMACAddress() {
                return MACAddress;
            }

            public void setMACAddress(String MACAddress) {
                this.MACAddress = MACAddress;
            }

            public String getHardwareVersion() {
                return hardwareVersion;
            }

            public void setHardwareVersion(String hardwareVersion) {
                this.hardwareVersion = hardwareVersion;
            }
        }
    }

    public static class HardwareBean {
        private int id;
        private int hardUserId;
        private int hardType;
        private String hardMacId;
        /**
         * A boolean. Gson's boolean reader accepts true or false, or the strings "true" and
         * "false", but throws on a number such as 1, which fails the parse of appHardwareUser.
         */
        private boolean hardIsBinded;
        /**
         * A long, like gmtCreateTime and gmtUpdateTime, so millisecond-sized values fit. The other
         * hardware class keeps its bind date as a String instead.
         */
        private long hardBindingDate;
        private String hardBindingLocation;
        /**
         * The JSON key matches the field name exactly as written, so a payload key spelled any
         * other way leaves this null.
         */
        private String hardBindingPlatftom;
        private int hardHardwareType;
        private String hardHardwareUuid;
        private String hardHardwareVersion;
        private long gmtCreateTime;
        private long gmtUpdateTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getHardUserId() {
            return hardUserId;
        }

        public void setHardUserId(int hardUserId) {
            this.hardUserId = hardUserId;
        }

        public int getHardType() {
            return hardType;
        }

        public void setHardType(int hardType) {
            this.hardType = hardType;
        }

        public String getHardMacId() {
            return hardMacId;
        }

        public void setHardMacId(String hardMacId) {
            this.hardMacId = hardMacId;
        }

        /**
         * Uses the is prefix because the field is a boolean. Gson ignores accessor names and reads
         * the hardIsBinded field directly.
         */
        public boolean isHardIsBinded() {
            return hardIsBinded;
        }

        public void setHardIsBinded(boolean hardIsBinded) {
            this.hardIsBinded = hardIsBinded;
        }

        public long getHardBindingDate() {
            return hardBindingDate;
        }

        public void setHardBindingDate(long hardBindingDate) {
            this.hardBindingDate = hardBindingDate;
        }

        public String getHardBindingLocation() {
            return hardBindingLocation;
        }

        public void setHardBindingLocation(String hardBindingLocation) {
            this.hardBindingLocation = hardBindingLocation;
        }

        public String getHardBindingPlatftom() {
            return hardBindingPlatftom;
        }

        public void setHardBindingPlatftom(String hardBindingPlatftom) {
            this.hardBindingPlatftom = hardBindingPlatftom;
        }

        public int getHardHardwareType() {
            return hardHardwareType;
        }

        public void setHardHardwareType(int hardHardwareType) {
            this.hardHardwareType = hardHardwareType;
        }

        public String getHardHardwareUuid() {
            return hardHardwareUuid;
        }

        public void setHardHardwareUuid(String hardHardwareUuid) {
            this.hardHardwareUuid = hardHardwareUuid;
        }

        public String getHardHardwareVersion() {
            return hardHardwareVersion;
        }

        public void setHardHardwareVersion(String hardHardwareVersion) {
            this.hardHardwareVersion = hardHardwareVersion;
        }

        public long getGmtCreateTime() {
            return gmtCreateTime;
        }

        public void setGmtCreateTime(long gmtCreateTime) {
            this.gmtCreateTime = gmtCreateTime;
        }

        public long getGmtUpdateTime() {
            return gmtUpdateTime;
        }

        public void setGmtUpdateTime(long gmtUpdateTime) {
            this.gmtUpdateTime = gmtUpdateTime;
        }
    }

    public static class BabyGetAllBabyDataResultBean {
        /**
         * Same code-to-codeX mapping. babyData stays null when the key is absent, so getBabyData()
         * needs a null check before its lists are read.
         */
        @SerializedName("code")
        private int codeX;

        private BabyDataBean babyData;

        public int getCodeX() {
            return codeX;
        }

        public void setCodeX(int codeX) {
            this.codeX = codeX;
        }

        public BabyDataBean getBabyData() {
            return babyData;
        }

        public void setBabyData(BabyDataBean babyData) {
            this.babyData = babyData;
        }

        public static class BabyDataBean {
            /**
             * The three BabyDataBean lists are independent. babyRecord entries refer to a baby by
             * babyId String, and matching them against babyInfo entries is done by whoever reads
             * them.
             */
            private List<BabyDeviceBean> babyDevice;
            private List<BabyRecordBean> babyRecord;
            private List<BabyInfoBean> babyInfo;

            public List<BabyDeviceBean> getBabyDevice() {
                return babyDevice;
            }

            public void setBabyDevice(List<BabyDeviceBean> babyDevice) {
                this.babyDevice = babyDevice;
            }

            public List<BabyRecordBean> getBabyRecord() {
                return babyRecord;
            }

            public void setBabyRecord(List<BabyRecordBean> babyRecord) {
                this.babyRecord = babyRecord;
            }

            public List<BabyInfoBean> getBabyInfo() {
                return babyInfo;
            }

            public void setBabyInfo(List<BabyInfoBean> babyInfo) {
                this.babyInfo = babyInfo;
            }

            public static class BabyDeviceBean {
                private int deviceType;
                /**
                 * An int binding flag, unlike the boolean in HardwareBean. An absent key reads 0.
                 */
                private int bind;
                private String macAddress;
                private String firmwareVersion;

                public int getDeviceType() {
                    return deviceType;
                }

                public void setDeviceType(int deviceType) {
                    this.deviceType = deviceType;
                }

                public int getBind() {
                    return bind;
                }

                public void setBind(int bind) {
                    this.bind = bind;
                }

                public String getMacAddress() {
                    return macAddress;
                }

                public void setMacAddress(String macAddress) {
                    this.macAddress = macAddress;
                }

                public String getFirmwareVersion() {
                    return firmwareVersion;
                }

                public void setFirmwareVersion(String firmwareVersion) {
                    this.firmwareVersion = firmwareVersion;
                }
            }

            public static class BabyRecordBean {
                private String babyId;
                private String rid;
                /**
                 * An int here, unlike the String and long dates elsewhere. A value beyond
                 * 2147483647, such as a millisecond count, makes Gson throw and fails the whole
                 * download parse.
                 */
                private int recordDate;
                private List<TemperaturesBean> temperatures;

                public String getBabyId() {
                    return babyId;
                }

                public void setBabyId(String babyId) {
                    this.babyId = babyId;
                }

                public String getRid() {
                    return rid;
                }

                public void setRid(String rid) {
                    this.rid = rid;
                }

                public int getRecordDate() {
                    return recordDate;
                }

                public void setRecordDate(int recordDate) {
                    this.recordDate = recordDate;
                }

                public List<TemperaturesBean> getTemperatures() {
                    return temperatures;
                }

                public void setTemperatures(List<TemperaturesBean> temperatures) {
                    this.temperatures = temperatures;
                }

                public static class TemperaturesBean {
                    /**
                     * Temperature and measureTime are both Strings. A JSON number arrives as its
                     * text, so 36.5 becomes "36.5" and needs parsing before any arithmetic.
                     */
                    private String temperature;
                    private String measureTime;

                    public String getTemperature() {
                        return temperature;
                    }

                    public void setTemperature(String temperature) {
                        this.temperature = temperature;
                    }

                    public String getMeasureTime() {
                        return measureTime;
                    }

                    public void setMeasureTime(String measureTime) {
                        this.measureTime = measureTime;
                    }
                }
            }

            public static class BabyInfoBean {
                /**
                 * Gson fills this field from the key lAlarm. The accessors are named getLAlarm and
                 * setLAlarm, which matters only to code that maps by accessor names, not to Gson.
                 */
                private String lAlarm;
                private String babyNickname;
                private String babyBirthday;
                private String babyId;
                private String hAlarm;
                private String babyPicUrl;
                /**
                 * An int, while lAlarm and hAlarm are Strings. Reading all three as the same type
                 * means parsing the two Strings.
                 */
                private int alarm;
                private int babyGender;
                /**
                 * An int marker. An absent key reads 0, so an entry without the key looks the same
                 * as one explicitly set to 0.
                 */
                private int isSelected;

                public String getLAlarm() {
                    return lAlarm;
                }

                public void setLAlarm(String lAlarm) {
                    this.lAlarm = lAlarm;
                }

                public String getBabyNickname() {
                    return babyNickname;
                }

                public void setBabyNickname(String babyNickname) {
                    this.babyNickname = babyNickname;
                }

                public String getBabyBirthday() {
                    return babyBirthday;
                }

                public void setBabyBirthday(String babyBirthday) {
                    this.babyBirthday = babyBirthday;
                }

                public String getBabyId() {
                    return babyId;
                }

                public void setBabyId(String babyId) {
                    this.babyId = babyId;
                }

                public String getHAlarm() {
                    return hAlarm;
                }

                public void setHAlarm(String hAlarm) {
                    this.hAlarm = hAlarm;
                }

                public String getBabyPicUrl() {
                    return babyPicUrl;
                }

                public void setBabyPicUrl(String babyPicUrl) {
                    this.babyPicUrl = babyPicUrl;
                }

                public int getAlarm() {
                    return alarm;
                }

                public void setAlarm(int alarm) {
                    this.alarm = alarm;
                }

                public int getBabyGender() {
                    return babyGender;
                }

                public void setBabyGender(int babyGender) {
                    this.babyGender = babyGender;
                }

                public int getIsSelected() {
                    return isSelected;
                }

                public void setIsSelected(int isSelected) {
                    this.isSelected = isSelected;
                }
            }
        }
    }

    public static class LoginGetAllThirdPartyAccountResultBean {
        /**
         * Boxed Integer, unlike the int codeX in every other result bean. An absent or null code
         * stays null, and unboxing it, for example by comparing it with an int, throws
         * NullPointerException.
         */
        @SerializedName("code")
        private Integer code;
        /**
         * The six account id fields are Strings and stay null when their keys are absent. Test
         * each one with a null-or-empty check before use.
         */
        private String qqSid;
        private String wechatUnionId;
        private String facebookId;
        private String sinaSid;
        private String wechatSid;
        private String twitterId;

        public Integer getCode() {
            return code;
        }

        public void setCode(Integer code) {
            this.code = code;
        }

        public String getQqSid() {
            return qqSid;
        }

        public void setQqSid(String qqSid) {
            this.qqSid = qqSid;
        }

        public String getWechatUnionId() {
            return wechatUnionId;
        }

        public void setWechatUnionId(String wechatUnionId) {
            this.wechatUnionId = wechatUnionId;
        }

        public String getFacebookId() {
            return facebookId;
        }

        public void setFacebookId(String facebookId) {
            this.facebookId = facebookId;
        }

        public String getSinaSid() {
            return sinaSid;
        }

        public void setSinaSid(String sinaSid) {
            this.sinaSid = sinaSid;
        }

        public String getWechatSid() {
            return wechatSid;
        }

        public void setWechatSid(String wechatSid) {
            this.wechatSid = wechatSid;
        }

        public String getTwitterId() {
            return twitterId;
        }

        public void setTwitterId(String twitterId) {
            this.twitterId = twitterId;
        }

    }

    public static class UserGetUserInfoResultBean {
        /**
         * Same code-to-codeX mapping as the other result beans. A missing code leaves 0.
         */
        @SerializedName("code")
        private int codeX;
        private int id;
        private String nickName;
        private String confinementStart;                //产假开始日期
        private String confinementEnd;                  //产假结束日期
        private String birthday;                        //	生日
        private String headPhoto;                       //	用户头像
        private int healthConditions;
        private String appLanguage;                     //	“zh”为中文，“en”为英文
        private int mensesType;
        private int mensesLen;
        private int status;
        private int methodsOfConceive;                  //	备孕方式（0：非人工，1：药物，2：人工）(HCG不传)
        /**
         * When the key is absent this stays null, and the note above treats that as the case with
         * no conception date.
         */
        private String conceiveDate;                    //	备孕日期,不传为未使用备孕功能
        private String conceiveMethodOther;             //	自然受孕其他备注内容
        private String healthOther;                     //	其他备注内容（药物、人工、HCG均有该字段）
        private String husbandHealthOther;              //		老公其他备注内容
        /**
         * An int code. An absent key gives 0, which is none of the three values listed in the
         * note, so readers need a branch for it.
         */
        private int courseThermometer;                  //	1：普通体温计,2：推身体的温度计,3：用户情况不一样
        private int periodLen;
        /**
         * An int. An absent key reads 0, the same as an explicit 0, so a 0 here cannot be taken as
         * a real known value.
         */
        private int periodLenMax;                       /*过滤数据之后已知的最大值（插入）*/
        private int tempType;
        /**
         * pregAlStatus and famAlStatus are both int flags with the two values in their notes. Any
         * other number, including a 0 from an absent key, falls into whichever branch a caller
         * gives it.
         */
        private int pregAlStatus;                       //0 NO  1 YES
        private int famAlStatus;                        //0 NO  1 YES
        private int userHeight;
        private int algorithmDataVersion;
        /**
         * A single String, not a list. Any ids inside it have to be split out by the reader, and
         * null means the key was absent.
         */
        private String taskIDs;
        private int wechatServiceSwitch;
        private String device;
        private String memo;
        /**
         * Kept as a String, so a value such as "0123" keeps its leading zero, which an int field
         * would drop.
         */
        private String pin;


        public int getCodeX() {
            return codeX;
        }

        public void setCodeX(int codeX) {
            this.codeX = codeX;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getConfinementStart() {
            return confinementStart;
        }

        public void setConfinementStart(String confinementStart) {
            this.confinementStart = confinementStart;
        }

        public String getConfinementEnd() {
            return confinementEnd;
        }

        public void setConfinementEnd(String confinementEnd) {
            this.confinementEnd = confinementEnd;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getHeadPhoto() {
            return headPhoto;
        }

        public void setHeadPhoto(String headPhoto) {
            this.headPhoto = headPhoto;
        }

        public int getHealthConditions() {
            return healthConditions;
        }

        public void setHealthConditions(int healthConditions) {
            this.healthConditions = healthConditions;
        }

        public String getAppLanguage() {
            return appLanguage;
        }

        public void setAppLanguage(String appLanguage) {
            this.appLanguage = appLanguage;
        }

        public int getMensesType() {
            return mensesType;
        }

        public void setMensesType(int mensesType) {
            this.mensesType = mensesType;
        }

        public int getMensesLen() {
            return mensesLen;
        }

        public void setMensesLen(int mensesLen) {
            this.mensesLen = mensesLen;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getMethodsOfConceive() {
            return methodsOfConceive;
        }

        public void setMethodsOfConceive(int methodsOfConceive) {
            this.methodsOfConceive = methodsOfConceive;
        }

        public String getConceiveDate() {
            return conceiveDate;
        }

        public void setConceiveDate(String conceiveDate) {
            this.conceiveDate = conceiveDate;
        }

        public String getConceiveMethodOther() {
            return conceiveMethodOther;
        }

        public void setConceiveMethodOther(String conceiveMethodOther) {
            this.conceiveMethodOther = conceiveMethodOther;
        }

        public String getHealthOther() {
            return healthOther;
        }

        public void setHealthOther(String healthOther) {
            this.healthOther = healthOther;
        }

        public String getHusbandHealthOther() {
            return husbandHealthOther;
        }

        public void setHusbandHealthOther(String husbandHealthOther) {
            this.husbandHealthOther = husbandHealthOther;
        }

        public int getCourseThermometer() {
            return courseThermometer;
        }

        public void setCourseThermometer(int courseThermometer) {
            this.courseThermometer = courseThermometer;
        }

        public int getPeriodLen() {
            return periodLen;
        }

        public void setPeriodLen(int periodLen) {
            this.periodLen = periodLen;
        }

        public int getPeriodLenMax() {
            return periodLenMax;
        }

        public void setPeriodLenMax(int periodLenMax) {
            this.periodLenMax = periodLenMax;
        }

        public int getTempType() {
            return tempType;
        }

        public void setTempType(int tempType) {
            this.tempType = tempType;
        }

        public int getPregAlStatus() {
            return pregAlStatus;
        }

        public void setPregAlStatus(int pregAlStatus) {
            this.pregAlStatus = pregAlStatus;
        }

        public int getFamAlStatus() {
            return famAlStatus;
        }

        public void setFamAlStatus(int famAlStatus) {
            this.famAlStatus = famAlStatus;
        }

        public int getUserHeight() {
            return userHeight;
        }

        public void setUserHeight(int userHeight) {
            this.userHeight = userHeight;
        }

        public int getAlgorithmDataVersion() {
            return algorithmDataVersion;
        }

        public void setAlgorithmDataVersion(int algorithmDataVersion) {
            this.algorithmDataVersion = algorithmDataVersion;
        }

        public String getTaskIDs() {
            return taskIDs;
        }

        public void setTaskIDs(String taskIDs) {
            this.taskIDs = taskIDs;
        }

        public int getWechatServiceSwitch() {
            return wechatServiceSwitch;
        }

        public void setWechatServiceSwitch(int wechatServiceSwitch) {
            this.wechatServiceSwitch = wechatServiceSwitch;
        }

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getPin() {
            return pin;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }
    }

    public static class PregnancyInfo {
        private String pregId;
        private int deleted;
        private String pregStart;
        private String pregEnd;
        /**
         * Initialized to 1, so a downloaded record without the key reads 1 rather than 0. A JSON
         * null also keeps 1, because Gson leaves primitive fields untouched on null.
         */
        private int pregFlag = 1;
        private int ovFlag;
        private long createTime;
        private long updateTime;

        /**
         * lastMensStart and coverlineEnd are longs with no initializer. Each reads 0 when absent,
         * so a stored 0 cannot be told from a missing value.
         */
        private long lastMensStart;
        private long coverlineEnd;
        private long fs;
        private long fe;
        private long ov;
        private long bbtOv;

        /**
         * Defaults to 1 when Gson builds the record through the no-argument constructor, so
         * downloaded entries start with isSynced set unless the payload carries its own value. The
         * same default appears in the other record classes with an isSynced field.
         */
        private int isSynced = 1;

        public String getPregId() {
            return pregId;
        }

        public void setPregId(String pregId) {
            this.pregId = pregId;
        }

        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public String getPregStart() {
            return pregStart;
        }

        public void setPregStart(String pregStart) {
            this.pregStart = pregStart;
        }

        public String getPregEnd() {
            return pregEnd;
        }

        public void setPregEnd(String pregEnd) {
            this.pregEnd = pregEnd;
        }

        public int getPregFlag() {
            return pregFlag;
        }

        public void setPregFlag(int pregFlag) {
            this.pregFlag = pregFlag;
        }

        public int getOvFlag() {
            return ovFlag;
        }

        public void setOvFlag(int ovFlag) {
            this.ovFlag = ovFlag;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public long getLastMensStart() {
            return lastMensStart;
        }

        public void setLastMensStart(long lastMensStart) {
            this.lastMensStart = lastMensStart;
        }

        public long getCoverlineEnd() {
            return coverlineEnd;
        }

        public void setCoverlineEnd(long coverlineEnd) {
            this.coverlineEnd = coverlineEnd;
        }

        public long getFs() {
            return fs;
        }

        public void setFs(long fs) {
            this.fs = fs;
        }

        public long getFe() {
            return fe;
        }

        public void setFe(long fe) {
            this.fe = fe;
        }

        public long getOv() {
            return ov;
        }

        public void setOv(long ov) {
            this.ov = ov;
        }

        public long getBbtOv() {
            return bbtOv;
        }

        public void setBbtOv(long bbtOv) {
            this.bbtOv = bbtOv;
        }

        public int getIsSynced() {
            return isSynced;
        }

        public void setIsSynced(int isSynced) {
            this.isSynced = isSynced;
        }
    }

    public static class AlimaInfo {
        /**
         * Seven int fields, from folicAcid to probiotic, follow. Each reads 0 when its key is
         * absent.
         */
        private int folicAcid;
        private int vitamins;
        private int calcium;
        private int iron;
        private int dha;
        private int multivitamin;
        private int probiotic;
        private String dateTime;
        private String memo;
        private String infoId;

        private int deleted;
        /**
         * Same default of 1 as in PregnancyInfo. Objects created with new in app code also start
         * at 1, not 0, until setIsSynced changes it.
         */
        private int isSynced = 1;

        public int getFolicAcid() {
            return folicAcid;
        }

        public void setFolicAcid(int folicAcid) {
            this.folicAcid = folicAcid;
        }

        public int getVitamins() {
            return vitamins;
        }

        public void setVitamins(int vitamins) {
            this.vitamins = vitamins;
        }

        public int getCalcium() {
            return calcium;
        }

        public void setCalcium(int calcium) {
            this.calcium = calcium;
        }

        public int getIron() {
            return iron;
        }

        public void setIron(int iron) {
            this.iron = iron;
        }

        public int getDha() {
            return dha;
        }

        public void setDha(int dha) {
            this.dha = dha;
        }

        public int getMultivitamin() {
            return multivitamin;
        }

        public void setMultivitamin(int multivitamin) {
            this.multivitamin = multivitamin;
        }

        public int getProbiotic() {
            return probiotic;
        }

        public void setProbiotic(int probiotic) {
            this.probiotic = probiotic;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getInfoId() {
            return infoId;
        }

        public void setInfoId(String infoId) {
            this.infoId = infoId;
        }

        public int getIsSynced() {
            return isSynced;
        }

        public void setIsSynced(int isSynced) {
            this.isSynced = isSynced;
        }

        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }
    }

    public static class HotCompressInfo {
        private String infoId;
        private int deleted;
        /**
         * A plain int with no unit fixed by this class. An absent key reads 0.
         */
        private int duration;
        private String dateTime;
        private String memo;


        /**
         * Defaults to 1, the same rule as the other record classes, and an explicit JSON null
         * leaves it at 1.
         */
        private int isSynced = 1;

        public int getIsSynced() {
            return isSynced;
        }

        public void setIsSynced(int isSynced) {
            this.isSynced = isSynced;
        }

        public String getInfoId() {
            return infoId;
        }

        public void setInfoId(String infoId) {
            this.infoId = infoId;
        }

        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }
    }

    public static class BUltraData {
        private String bultraId;
        private int deleted;
        /**
         * The follicle, thickness and path values are Strings. Numbers sent unquoted arrive as
         * text and need parsing, and null means the key was absent.
         */
        private String leftOvarianFollicle;
        private String rightOvarianFollicle;
        private String thickness;
        private String imgPath;
        private String memo;
        private String dateTime;
        private int userId;
        /**
         * Shares its name with PregnancyInfo.ovFlag, but the two fields belong to separate classes
         * and are filled from separate JSON objects.
         */
        private int ovFlag;

        public String getBultraId() {
            return bultraId;
        }

        public void setBultraId(String bultraId) {
            this.bultraId = bultraId;
        }

        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public String getLeftOvarianFollicle() {
            return leftOvarianFollicle;
        }

        public void setLeftOvarianFollicle(String leftOvarianFollicle) {
            this.leftOvarianFollicle = leftOvarianFollicle;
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

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getOvFlag() {
            return ovFlag;
        }

        public void setOvFlag(int ovFlag) {
            this.ovFlag = ovFlag;
        }
    }

    public static class BabyHeart {
        private String dataId;
        private int deleted;
        private int babyHeartFlag;
        private String imageUrl;
        private String pregnancyTestTime;
        /**
         * An int, while babyLength, zigong and yunnang are Strings. A fractional heartBeat in the
         * JSON, such as 140.5, makes Gson's int reader throw.
         */
        private int heartBeat;
        private String babyLength;
        private String zigong;
        private String yunnang;

        /**
         * Defaults to 1, the same rule as the other record classes.
         */
        private int isSynced = 1;

        public int getIsSynced() {
            return isSynced;
        }

        public void setIsSynced(int isSynced) {
            this.isSynced = isSynced;
        }

        public String getDataId() {
            return dataId;
        }

        public void setDataId(String dataId) {
            this.dataId = dataId;
        }

        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public int getBabyHeartFlag() {
            return babyHeartFlag;
        }

        public void setBabyHeartFlag(int babyHeartFlag) {
            this.babyHeartFlag = babyHeartFlag;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getPregnancyTestTime() {
            return pregnancyTestTime;
        }

        public void setPregnancyTestTime(String pregnancyTestTime) {
            this.pregnancyTestTime = pregnancyTestTime;
        }

        public int getHeartBeat() {
            return heartBeat;
        }

        public void setHeartBeat(int heartBeat) {
            this.heartBeat = heartBeat;
        }

        public String getBabyLength() {
            return babyLength;
        }

        public void setBabyLength(String babyLength) {
            this.babyLength = babyLength;
        }

        public String getZigong() {
            return zigong;
        }

        public void setZigong(String zigong) {
            this.zigong = zigong;
        }

        public String getYunnang() {
            return yunnang;
        }

        public void setYunnang(String yunnang) {
            this.yunnang = yunnang;
        }
    }

    public static class Yunnang {
        private String imageUrl;
        private int deleted;
        private String testTime;
        private String zigongSize;
        /**
         * luanhuangFlag and yunnangFlag are ints, while the two sizes are Strings. An absent flag
         * reads 0, the same as an explicit 0.
         */
        private int luanhuangFlag;
        private int yunnangFlag;
        private String yunnangSize;
        private String testId;
        /**
         * Defaults to 1 on construction, the same as in the other record classes.
         */
        private int isSynced = 1;

        public int getIsSynced() {
            return isSynced;
        }

        public void setIsSynced(int isSynced) {
            this.isSynced = isSynced;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public String getTestTime() {
            return testTime;
        }

        public void setTestTime(String testTime) {
            this.testTime = testTime;
        }

        public String getZigongSize() {
            return zigongSize;
        }

        public void setZigongSize(String zigongSize) {
            this.zigongSize = zigongSize;
        }

        public int getLuanhuangFlag() {
            return luanhuangFlag;
        }

        public void setLuanhuangFlag(int luanhuangFlag) {
            this.luanhuangFlag = luanhuangFlag;
        }

        public int getYunnangFlag() {
            return yunnangFlag;
        }

        public void setYunnangFlag(int yunnangFlag) {
            this.yunnangFlag = yunnangFlag;
        }

        public String getYunnangSize() {
            return yunnangSize;
        }

        public void setYunnangSize(String yunnangSize) {
            this.yunnangSize = yunnangSize;
        }

        public String getTestId() {
            return testId;
        }

        public void setTestId(String testId) {
            this.testId = testId;
        }
    }

    public static class AmhData {
        private String amhId;
        private int deleted;
        /**
         * Stored as a primitive double, so an absent key reads 0.0 and can't be told from a real
         * 0.
         */
        private double value;
        private String amhUnit;
        private String recordDate;
        private String picUrl;//用户上传至服务器的图片名称
        private String memo;

        public String getAmhId() {
            return amhId;
        }

        public void setAmhId(String amhId) {
            this.amhId = amhId;
        }

        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        /**
         * Boxes the primitive on return, so the result is never null, and for an absent key it is
         * 0.0.
         */
        public Double getValue() {
            return value;
        }

        /**
         * Unboxes its argument into the primitive field, so setValue(null) throws
         * NullPointerException. Pass a number.
         */
        public void setValue(Double value) {
            this.value = value;
        }

        public String getAmhUnit() {
            return amhUnit;
        }

        public void setAmhUnit(String amhUnit) {
            this.amhUnit = amhUnit;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }

    public static class HormoneResultBean {
        private String hormoneId;
        private int deleted;
        private String doctorAdvices;
        /**
         * checkTime, createTime and updateTime are longs. Each reads 0 when absent, and
         * millisecond-sized values fit without overflow.
         */
        private long checkTime;
        /**
         * Each hormone value pairs with a unit String. The numbers are stored as given and nothing
         * here converts between units, so comparing two records means checking their units first.
         */
        private double fsh;
        private String fshUnit;
        private double lh;
        private String lhUnit;
        private double prl;
        private String prlUnit;
        private double e2;
        private String e2Unit;
        private double p;
        private String progestoneUnit;
        private double t;
        private String testosteroneUnit;
        private String imgPath;//用户上传至服务器的图片名称
        private long createTime;
        private long updateTime;

        public String getHormoneId() {
            return hormoneId;
        }

        public void setHormoneId(String hormoneId) {
            this.hormoneId = hormoneId;
        }

        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public String getDoctorAdvices() {
            return doctorAdvices;
        }

        public void setDoctorAdvices(String doctorAdvices) {
            this.doctorAdvices = doctorAdvices;
        }

        public long getCheckTime() {
            return checkTime;
        }

        public void setCheckTime(long checkTime) {
            this.checkTime = checkTime;
        }

        public double getFsh() {
            return fsh;
        }

        public void setFsh(double fsh) {
            this.fsh = fsh;
        }

        public String getFshUnit() {
            return fshUnit;
        }

        public void setFshUnit(String fshUnit) {
            this.fshUnit = fshUnit;
        }

        public double getLh() {
            return lh;
        }

        public void setLh(double lh) {
            this.lh = lh;
        }

        public String getLhUnit() {
            return lhUnit;
        }

        public void setLhUnit(String lhUnit) {
            this.lhUnit = lhUnit;
        }

        public double getPrl() {
            return prl;
        }

        public void setPrl(double prl) {
            this.prl = prl;
        }

        public String getPrlUnit() {
            return prlUnit;
        }

        public void setPrlUnit(String prlUnit) {
            this.prlUnit = prlUnit;
        }

        public double getE2() {
            return e2;
        }

        public void setE2(double e2) {
            this.e2 = e2;
        }

        public String getE2Unit() {
            return e2Unit;
        }

        public void setE2Unit(String e2Unit) {
            this.e2Unit = e2Unit;
        }

        public double getP() {
            return p;
        }

        public void setP(double p) {
            this.p = p;
        }

        public String getProgestoneUnit() {
            return progestoneUnit;
        }

        public void setProgestoneUnit(String progestoneUnit) {
            this.progestoneUnit = progestoneUnit;
        }

        public double getT() {
            return t;
        }

        public void setT(double t) {
            this.t = t;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getTestosteroneUnit() {
            return testosteroneUnit;
        }

        public void setTestosteroneUnit(String testosteroneUnit) {
            this.testosteroneUnit = testosteroneUnit;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }
    }

    public static class HcgBloodTestResultBean {
        private String testId;
        private int deleted;
        /**
         * Each value has its own unit String. An absent value reads 0.0 while its unit stays null,
         * which lets a reader skip values whose unit is missing.
         */
        private double e2Value;
        private String e2Unit;
        private double hcgValue;
        private String hcgUnit;
        private double progValue;
        private String progUnit;
        private String memo;
        /**
         * A String, unlike the long checkTime in HormoneResultBean. Sorting HCG blood tests by
         * time needs parsing first.
         */
        private String testTime;
        private String laboratoryTestUrl;

        public String getTestId() {
            return testId;
        }

        public void setTestId(String testId) {
            this.testId = testId;
        }

        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public double getE2Value() {
            return e2Value;
        }

        public void setE2Value(double e2Value) {
            this.e2Value = e2Value;
        }

        public String getE2Unit() {
            return e2Unit;
        }

        public void setE2Unit(String e2Unit) {
            this.e2Unit = e2Unit;
        }

        public double getHcgValue() {
            return hcgValue;
        }

        public void setHcgValue(double hcgValue) {
            this.hcgValue = hcgValue;
        }

        public String getHcgUnit() {
            return hcgUnit;
        }

        public void setHcgUnit(String hcgUnit) {
            this.hcgUnit = hcgUnit;
        }

        public double getProgValue() {
            return progValue;
        }

        public void setProgValue(double progValue) {
            this.progValue = progValue;
        }

        public String getProgUnit() {
            return progUnit;
        }

        public void setProgUnit(String progUnit) {
            this.progUnit = progUnit;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getTestTime() {
            return testTime;
        }

        public void setTestTime(String testTime) {
            this.testTime = testTime;
        }

        public String getLaboratoryTestUrl() {
            return laboratoryTestUrl;
        }

        public void setLaboratoryTestUrl(String laboratoryTestUrl) {
            this.laboratoryTestUrl = laboratoryTestUrl;
        }
    }

    public static class SexInfo {

        private String sexId;
        /**
         * Starts at -1, so when a record has no sexTime key, the -1 survives Gson's construction.
         * A JSON 0 replaces it with 0, so an absent time is detected by comparing with -1.
         */
        private long sexTime = -1;
        /**
         * No initializer, so an absent key reads 0, unlike sexTime's -1 default.
         */
        private long sexDay;
        private int deleted;
        private int sexMethod;

        /**
         * Defaults to 1 on construction, the same rule as the other record classes.
         */
        private int isSynced = 1;

        public String getSexId() {
            return sexId;
        }

        public void setSexId(String sexId) {
            this.sexId = sexId;
        }

        /**
         * Returns -1 for a record built without a time. Code that formats it as a clock value must
         * check for -1 first.
         */
        public long getSexTime() {
            return sexTime;
        }

        public void setSexTime(long sexTime) {
            this.sexTime = sexTime;
        }


        public long getSexDay() {
            return sexDay;
        }

        public void setSexDay(long sexDay) {
            this.sexDay = sexDay;
        }


        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public int getSexMethod() {
            return sexMethod;
        }

        public void setSexMethod(int sexMethod) {
            this.sexMethod = sexMethod;
        }

        public int getIsSynced() {
            return isSynced;
        }

        public void setIsSynced(int isSynced) {
            this.isSynced = isSynced;
        }
    }

    public static class DrugInfo {
        private String drugId;
        /**
         * med and dayInfo are longs. Values beyond the int range parse, while a fractional JSON
         * number makes Gson's long reader throw.
         */
        private long med;
        private long dayInfo;
        private String memo;

        private int deleted;

        /**
         * Defaults to 1 on construction, so a downloaded DrugInfo reads 1 here unless the payload
         * sends its own isSynced value.
         */
        private int isSynced = 1;

        public String getDrugId() {
            return drugId;
        }

        public void setDrugId(String drugId) {
            this.drugId = drugId;
        }

        public long getMed() {
            return med;
        }

        public void setMed(long med) {
            this.med = med;
        }

        public long getDayInfo() {
            return dayInfo;
        }

        public void setDayInfo(long dayInfo) {
            this.dayInfo = dayInfo;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public int getIsSynced() {
            return isSynced;
        }

        public void setIsSynced(int isSynced) {
            this.isSynced = isSynced;
        }
    }
}
