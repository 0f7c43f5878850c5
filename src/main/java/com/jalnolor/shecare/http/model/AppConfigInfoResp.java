/*
 * Describes an app configuration response: a message and a data payload whose Data object groups a
 * user's membership, rights and settings. Data links to one VipData, one ShecareData and one
 * AppUserFlpVip, and to two lists, of NewVip and of UserRight entries. It also holds many int
 * flags and counts and two long times. All nested classes are static, so each can be built on its
 * own and then attached by its setter. No method validates, copies or derives anything; each
 * getter returns exactly what was last set or the Java default.
 */
package com.jalnolor.shecare.http.model;

import java.util.ArrayList;

/**
 * Adds message and data to whatever BaseModel provides; a caller reads getData() and must handle
 * null before reaching nested values.
 */
public class AppConfigInfoResp extends BaseModel {
    private Data data;
    /**
     * message has no default, so it stays null until setMessage runs.
     */
    private String message;

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Data is static, so it needs no enclosing AppConfigInfoResp instance and can be created and
     * filled alone before setData attaches it.
     */
    public static class Data {

        /**
         * The object fields vip, shecare and appUserFlpVip start null; chained reads such as
         * getData().getVip().getEndTime() need a null check at each step.
         */
        private VipData vip;
        /**
         * Declared as ArrayList, not List, so setUserRightsVos and setNewVips accept only
         * ArrayList instances; both lists start null rather than empty.
         */
        private ArrayList<UserRight> userRightsVos;
        /**
         * registerDate and answerTime are longs that default to 0; the class does not state their
         * unit, so any date conversion must be agreed with the code that sets them.
         */
        private long registerDate;
        private ShecareData shecare;
        /**
         * flag, kefuFlag, salesFlag and the other int flags are stored as given; nothing here
         * limits them to 0 or 1, so compare against exact values.
         */
        private int flag;
        private int kefuFlag;
        private ArrayList<NewVip> newVips;
        private int salesFlag;
        /**
         * youyunshiDutuCount and pregnancyCouchServiceCount are int counts with no lower bound
         * enforced; a negative value set by a caller is kept as is.
         */
        private int youyunshiDutuCount;

        private int pregnancyCouchServiceCount;

        private AppUserFlpVip appUserFlpVip;
        /**
         * ycId is the only String among Data's own scalar fields and defaults to null, while the
         * int and long fields default to 0.
         */
        private String ycId;
        private int userGroupId;
        private int pregUnLockFlag;
        private int shecareGroup;
        private int psychology;
        private int masterFlag;
        private int firstFlag;
        private long answerTime;
        private int hcgReadFlag;
        private int masterType;
        private int baseMasterFlag;
        private int qwFriendGroup;
        private int yunmaGroup;

        public long getAnswerTime() {
            return answerTime;
        }

        public AppUserFlpVip getAppUserFlpVip() {
            return appUserFlpVip;
        }

        public int getBaseMasterFlag() {
            return baseMasterFlag;
        }

        public int getFirstFlag() {
            return firstFlag;
        }

        public int getFlag() {
            return flag;
        }

        public int getHcgReadFlag() {
            return hcgReadFlag;
        }

        public int getKefuFlag() {
            return kefuFlag;
        }

        public int getMasterFlag() {
            return masterFlag;
        }

        public int getMasterType() {
            return masterType;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing entries through it
         * changes this Data.
         */
        public ArrayList<NewVip> getNewVips() {
            return newVips;
        }

        public int getPregUnLockFlag() {
            return pregUnLockFlag;
        }

        public int getPregnancyCouchServiceCount() {
            return pregnancyCouchServiceCount;
        }

        public int getPsychology() {
            return psychology;
        }

        public int getQwFriendGroup() {
            return qwFriendGroup;
        }

        public long getRegisterDate() {
            return registerDate;
        }

        public int getSalesFlag() {
            return salesFlag;
        }

        public ShecareData getShecare() {
            return shecare;
        }

        public int getShecareGroup() {
            return shecareGroup;
        }

        public int getUserGroupId() {
            return userGroupId;
        }

        public ArrayList<UserRight> getUserRightsVos() {
            return userRightsVos;
        }

        public VipData getVip() {
            return vip;
        }

        public String getYcId() {
            return ycId;
        }

        public int getYouyunshiDutuCount() {
            return youyunshiDutuCount;
        }

        public int getYunmaGroup() {
            return yunmaGroup;
        }

        public void setAnswerTime(long answerTime) {
            this.answerTime = answerTime;
        }

        public void setAppUserFlpVip(AppUserFlpVip appUserFlpVip) {
            this.appUserFlpVip = appUserFlpVip;
        }

        public void setBaseMasterFlag(int baseMasterFlag) {
            this.baseMasterFlag = baseMasterFlag;
        }

        public void setFirstFlag(int firstFlag) {
            this.firstFlag = firstFlag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setHcgReadFlag(int hcgReadFlag) {
            this.hcgReadFlag = hcgReadFlag;
        }

        public void setKefuFlag(int kefuFlag) {
            this.kefuFlag = kefuFlag;
        }

        public void setMasterFlag(int masterFlag) {
            this.masterFlag = masterFlag;
        }

        public void setMasterType(int masterType) {
            this.masterType = masterType;
        }

        /**
         * Keeps the caller's list reference; later changes the caller makes to that list show up
         * through getNewVips.
         */
        public void setNewVips(ArrayList<NewVip> newVips) {
            this.newVips = newVips;
        }

        public void setPregUnLockFlag(int pregUnLockFlag) {
            this.pregUnLockFlag = pregUnLockFlag;
        }

        public void setPregnancyCouchServiceCount(int pregnancyCouchServiceCount) {
            this.pregnancyCouchServiceCount = pregnancyCouchServiceCount;
        }

        public void setPsychology(int psychology) {
            this.psychology = psychology;
        }

        public void setQwFriendGroup(int qwFriendGroup) {
            this.qwFriendGroup = qwFriendGroup;
        }

        public void setRegisterDate(long registerDate) {
            this.registerDate = registerDate;
        }

        public void setSalesFlag(int salesFlag) {
            this.salesFlag = salesFlag;
        }

        public void setShecare(ShecareData shecare) {
            this.shecare = shecare;
        }

        public void setShecareGroup(int shecareGroup) {
            this.shecareGroup = shecareGroup;
        }

        public void setUserGroupId(int userGroupId) {
            this.userGroupId = userGroupId;
        }

        public void setUserRightsVos(ArrayList<UserRight> userRightsVos) {
            this.userRightsVos = userRightsVos;
        }

        public void setVip(VipData vip) {
            this.vip = vip;
        }

        public void setYcId(String ycId) {
            this.ycId = ycId;
        }

        public void setYouyunshiDutuCount(int youyunshiDutuCount) {
            this.youyunshiDutuCount = youyunshiDutuCount;
        }

        public void setYunmaGroup(int yunmaGroup) {
            this.yunmaGroup = yunmaGroup;
        }
    }

    /**
     * ShecareData is referenced by Data through the shecare field; it mixes int settings, two
     * boolean reminder switches and two String fields.
     */
    public static class ShecareData {

        /**
         * shecareIsAutoSync and shecareIsBindingThermometer are ints even though their names read
         * as yes/no, so callers compare numeric values, unlike the two boolean reminder fields.
         */
        private int shecareIsAutoSync;
        /**
         * The boolean reminders default to false; their getters use the get prefix rather than is,
         * so code looking for isShecareIsReminderHcg will not find it.
         */
        private boolean shecareIsReminderHcg;
        private boolean shecareIsReminderLh;
        private int shecareTempType;
        private int shecareCourseThermometer;
        private int shecarePhysiologyStatus;
        /**
         * shecareConfinementStart and shecareConfinementEnd are independent ints; nothing here
         * requires start to be less than or equal to end.
         */
        private int shecareConfinementStart;
        private int shecareConfinementEnd;
        /**
         * shecarePeriodLen and shecarePeriodLenMax are also stored separately, so this class does
         * not reject a period length above its max.
         */
        private int shecareMenstrualLen;
        private int shecarePeriodLen;
        /**
         * shecarePolycysticTime is a String, not a number or date type, so its format is whatever
         * the setter was given.
         */
        private String shecarePolycysticTime;
        private int shecareHealthContidion;
        /**
         * shecareAlgorithmDataVersion is an int kept verbatim; no comparison or upgrade logic
         * lives here.
         */
        private int shecareAlgorithmDataVersion;
        private int shecarePeriodLenMax;
        /**
         * regisStatus and shecarePhoneLanguage are plain ints; this class defines no mapping from
         * number to meaning.
         */
        private int regisStatus;
        private int shecarePhoneLanguage;
        /**
         * userId is a String here, as in VipData and NewVip, while UserRight uses int and
         * AppUserFlpVip uses long, so matching a user across these objects needs conversion.
         */
        private String userId;
        private int shecareIsBindingThermometer;

        public int getRegisStatus() {
            return regisStatus;
        }

        public int getShecareAlgorithmDataVersion() {
            return shecareAlgorithmDataVersion;
        }

        public int getShecareConfinementEnd() {
            return shecareConfinementEnd;
        }

        public int getShecareConfinementStart() {
            return shecareConfinementStart;
        }

        public int getShecareCourseThermometer() {
            return shecareCourseThermometer;
        }

        public int getShecareHealthContidion() {
            return shecareHealthContidion;
        }

        public int getShecareIsAutoSync() {
            return shecareIsAutoSync;
        }

        public int getShecareIsBindingThermometer() {
            return shecareIsBindingThermometer;
        }

        public boolean getShecareIsReminderHcg() {
            return shecareIsReminderHcg;
        }

        public boolean getShecareIsReminderLh() {
            return shecareIsReminderLh;
        }

        public int getShecareMenstrualLen() {
            return shecareMenstrualLen;
        }

        public int getShecarePeriodLen() {
            return shecarePeriodLen;
        }

        public int getShecarePeriodLenMax() {
            return shecarePeriodLenMax;
        }

        public int getShecarePhoneLanguage() {
            return shecarePhoneLanguage;
        }

        public int getShecarePhysiologyStatus() {
            return shecarePhysiologyStatus;
        }

        public String getShecarePolycysticTime() {
            return shecarePolycysticTime;
        }

        public int getShecareTempType() {
            return shecareTempType;
        }

        public String getUserId() {
            return userId;
        }

        public void setRegisStatus(int regisStatus) {
            this.regisStatus = regisStatus;
        }

        public void setShecareAlgorithmDataVersion(int shecareAlgorithmDataVersion) {
            this.shecareAlgorithmDataVersion = shecareAlgorithmDataVersion;
        }

        public void setShecareConfinementEnd(int shecareConfinementEnd) {
            this.shecareConfinementEnd = shecareConfinementEnd;
        }

        public void setShecareConfinementStart(int shecareConfinementStart) {
            this.shecareConfinementStart = shecareConfinementStart;
        }

        public void setShecareCourseThermometer(int shecareCourseThermometer) {
            this.shecareCourseThermometer = shecareCourseThermometer;
        }

        public void setShecareHealthContidion(int shecareHealthContidion) {
            this.shecareHealthContidion = shecareHealthContidion;
        }

        public void setShecareIsAutoSync(int shecareIsAutoSync) {
            this.shecareIsAutoSync = shecareIsAutoSync;
        }

        public void setShecareIsBindingThermometer(int shecareIsBindingThermometer) {
            this.shecareIsBindingThermometer = shecareIsBindingThermometer;
        }

        public void setShecareIsReminderHcg(boolean shecareIsReminderHcg) {
            this.shecareIsReminderHcg = shecareIsReminderHcg;
        }

        public void setShecareIsReminderLh(boolean shecareIsReminderLh) {
            this.shecareIsReminderLh = shecareIsReminderLh;
        }

        public void setShecareMenstrualLen(int shecareMenstrualLen) {
            this.shecareMenstrualLen = shecareMenstrualLen;
        }

        public void setShecarePeriodLen(int shecarePeriodLen) {
            this.shecarePeriodLen = shecarePeriodLen;
        }

        public void setShecarePeriodLenMax(int shecarePeriodLenMax) {
            this.shecarePeriodLenMax = shecarePeriodLenMax;
        }

        public void setShecarePhoneLanguage(int shecarePhoneLanguage) {
            this.shecarePhoneLanguage = shecarePhoneLanguage;
        }

        public void setShecarePhysiologyStatus(int shecarePhysiologyStatus) {
            this.shecarePhysiologyStatus = shecarePhysiologyStatus;
        }

        public void setShecarePolycysticTime(String shecarePolycysticTime) {
            this.shecarePolycysticTime = shecarePolycysticTime;
        }

        public void setShecareTempType(int shecareTempType) {
            this.shecareTempType = shecareTempType;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }


    /**
     * VipData is a single record referenced by Data.vip, with an end time, score, status and owner
     * id.
     */
    public static class VipData {

        /**
         * endTime defaults to 0 until set; comparing it against a current time is left to callers.
         */
        private long endTime;
        private int score;
        private int status;
        private String userId;

        public long getEndTime() {
            return endTime;
        }

        public int getScore() {
            return score;
        }

        public int getStatus() {
            return status;
        }

        public String getUserId() {
            return userId;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * NewVip entries arrive as a list in Data.newVips, so several may exist; each has its own
     * vipType, status, scanStatus and time pair.
     */
    public static class NewVip {

        private int vipType;
        private int scanStatus;
        private int status;
        /**
         * endTime and createTime are separate longs; no check ensures that createTime precedes
         * endTime.
         */
        private long endTime;
        private long createTime;
        private String userId;

        public long getCreateTime() {
            return createTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getScanStatus() {
            return scanStatus;
        }

        public int getStatus() {
            return status;
        }

        public String getUserId() {
            return userId;
        }

        public int getVipType() {
            return vipType;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setScanStatus(int scanStatus) {
            this.scanStatus = scanStatus;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setVipType(int vipType) {
            this.vipType = vipType;
        }
    }

    /**
     * UserRight entries fill Data.userRightsVos; each links a rightId to a start and end time and
     * carries its own deleted flag.
     */
    public static class UserRight {

        /**
         * deleted is an int kept as set; filtering entries out by it is up to whoever reads the
         * list.
         */
        private int deleted;
        private int rightId;
        private long rightEndTime;
        private long rightStartTime;
        /**
         * userId is an int here, so it cannot hold values beyond int range, unlike the long in
         * AppUserFlpVip.
         */
        private int userId;

        public int getDeleted() {
            return deleted;
        }

        public long getRightEndTime() {
            return rightEndTime;
        }

        public int getRightId() {
            return rightId;
        }

        public long getRightStartTime() {
            return rightStartTime;
        }

        public int getUserId() {
            return userId;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public void setRightEndTime(long rightEndTime) {
            this.rightEndTime = rightEndTime;
        }

        public void setRightId(int rightId) {
            this.rightId = rightId;
        }

        public void setRightStartTime(long rightStartTime) {
            this.rightStartTime = rightStartTime;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }


    /**
     * AppUserFlpVip is the one object held by Data.appUserFlpVip, pairing an int id and type with
     * a long user id and end time.
     */
    public static class AppUserFlpVip {

        private int id;
        private long userId;
        private long endTime;
        /**
         * type is an int with no validation; its value is whatever the setter passes.
         */
        private int type;

        public long getEndTime() {
            return endTime;
        }

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public long getUserId() {
            return userId;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }

}
