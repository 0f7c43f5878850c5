/*
 * Saves the account data downloaded at login into the local SQLite store and into the in-memory
 * UserInfoManager singleton. storeAllData is the single public entry point. It opens a transaction
 * on the database that the RecordDao2 exposes, then calls one private store method for each
 * non-null section of the DownloadDataInfo, in a fixed order starting with hardware, third-party
 * accounts and the user profile. It marks the transaction successful only if no exception escapes.
 * Most store methods pass their section straight to a RecordDao2 insert or save call, while the
 * profile, hardware and cycle methods also copy values into UserInfoManager. Many of them read the
 * current user name from UserInfoManager, so that name must be set before saving.
 */
package com.jalnolor.shecare.personal.login;

import android.app.Activity;
import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.MultiLanguageUtil;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.RecordItem;
import com.jalnolor.shecare.common.al.UserUnitDS;
import com.jalnolor.shecare.common.db.table.AlimaTable;
import com.jalnolor.shecare.common.db.table.BabyHeartTable;
import com.jalnolor.shecare.common.db.table.HotPressTable;
import com.jalnolor.shecare.common.db.table.MedicationTable;
import com.jalnolor.shecare.common.db.table.NutraceuticalTable;
import com.jalnolor.shecare.common.db.table.PregnancyInfoTable;
import com.jalnolor.shecare.common.db.table.SexInfoDao;
import com.jalnolor.shecare.common.db.table.YunnangTable;
import com.jalnolor.shecare.common.util.ImageCacheUtil;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.http.model.DownloadDataInfo.BabyGetAllBabyDataResultBean;
import com.jalnolor.shecare.http.model.DownloadDataInfo.CycleGetAllCycleResultBean;
import com.jalnolor.shecare.http.model.DownloadDataInfo.CycleGetAllCycleResultBean.CycleDataBean;
import com.jalnolor.shecare.http.model.DownloadDataInfo.CycleGetAllCycleResultBean.UserDataBean;
import com.jalnolor.shecare.http.model.DownloadDataInfo.CycleGetAllCycleResultBean.UserInfoBean;
import com.jalnolor.shecare.http.model.DownloadDataInfo.GynaGetAllSignsGynasResultBean;
import com.jalnolor.shecare.http.model.DownloadDataInfo.HardwareBean;
import com.jalnolor.shecare.http.model.DownloadDataInfo.HardwareObtainMacIDResultBean;
import com.jalnolor.shecare.http.model.DownloadDataInfo.HormoneResultBean;
import com.jalnolor.shecare.http.model.DownloadDataInfo.LoginGetAllThirdPartyAccountResultBean;
import com.jalnolor.shecare.http.model.DownloadDataInfo.SyncGetAllSignsRecordsResultBean;
import com.jalnolor.shecare.http.model.DownloadDataInfo.TaskGetAllTaskResultBean;
import com.jalnolor.shecare.http.model.DownloadDataInfo.TaskGetCompleteResultBean;
import com.jalnolor.shecare.http.model.DownloadDataInfo.UserGetUserInfoResultBean;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.utils.WebUrls;

import app.db.RecordDao2;
import date.DateUtils2;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the Activity, the DAO and optional third-party login values for a save pass; apart from
 * those, it keeps only the record list last read by storeSignRecords.
 */
public class LoginDataSaver {
    /**
     * Passed as the context when downloaded avatar and article images are written to the app's
     * private cache directory.
     */
    private Activity              activity;
    /**
     * Its SQLiteDatabase carries the transaction opened in storeAllData, and the table helpers
     * created there are built on that same database.
     */
    private RecordDao2            userDataDao;
    /**
     * Only the five-argument constructor sets these three values; storeHardwareInfos passes them
     * on only when UserInfoManager holds no password, and with the two-argument constructor they
     * stay 0 and null.
     */
    private int                   platformType;
    private String                platformUserId;
    private String                platformToken;
    /**
     * Replaced by the list the DAO returns in storeSignRecords, which then scans it for the first
     * usable weight.
     */
    private List<UserRecordData>  recordDataList = new ArrayList<UserRecordData>();

    /**
     * Leaves the platform type at 0 and the platform ID and token at null.
     */
    public LoginDataSaver(Activity activity, RecordDao2 userDataDao) {
        this.activity = activity;
        this.userDataDao = userDataDao;
    }

    /**
     * Supplies the third-party account values that storeHardwareInfos writes when the user has no
     * stored password.
     */
    public LoginDataSaver(Activity activity, RecordDao2 userDataDao, int platformType, String platformUserId, String
            platformToken) {
        this.activity = activity;
        this.userDataDao = userDataDao;
        this.platformType = platformType;
        this.platformUserId = platformUserId;
        this.platformToken = platformToken;
    }

    /**
     * Receives the same full sign-record list that storeSignRecords also hands to the temperature,
     * menses and cervical-mucus-image savers.
     */
    private void storeBURecords(List<SyncGetAllSignsRecordsResultBean.RecordsBean> records) {
        userDataDao.insertRecordBU(records);

    }

    /**
     * Each element is re-parsed from its string form, so each must serialize to a JSON object. A
     * missing BUDate or BUltraID throws JSONException out of the loop, leaving earlier rows
     * written. A null or absent BUdelete is stored as 0, and the trailing 1 and 0 are the same for
     * every row.
     */
    private void storeBUJsonRecords(JSONArray buArray) throws Exception {
        for (int i = 0; i < buArray.length(); i++) {
            JSONObject buJson = new JSONObject(buArray.get(i).toString());
            if (!buJson.isNull("BUdelete")) {
                userDataDao.insertRecordBU(UserInfoManager.getInstance().getUserName(), buJson.getString("BUDate"),
                        buJson.getString("BUltraID"), buJson.getInt("BUdelete"), 1, 0);
            } else {
                userDataDao.insertRecordBU(UserInfoManager.getInstance().getUserName(), buJson.getString("BUDate"),
                        buJson.getString("BUltraID"), 0, 1, 0);
            }
        }
    }

    /**
     * Passes the list straight to the DAO; storeAllData calls it only when the list is non-null.
     */
    private void storeBUltraData(List<DownloadDataInfo.BUltraData> records) {
        userDataDao.insertBUltraData(records);
    }

    /**
     * Passes the single uterus record straight to the DAO; storeAllData calls it only when the
     * record is non-null.
     */
    private void storeBUltraUterusData(DownloadDataInfo.BUltraUterusData bUltraUterusData) {
        userDataDao.insertBUltraUterusData(bUltraUterusData);
    }

    /**
     * Passes the AMH list straight to the DAO; storeAllData calls it only when the list is
     * non-null.
     */
    private void storeAmhData(List<DownloadDataInfo.AmhData> amhRecords) {
        userDataDao.insertAmhData(amhRecords);
    }

    /**
     * Called last of the four sign-record savers in storeSignRecords, with the same full list as
     * the others.
     */
    private void storeCmImgRecords(List<SyncGetAllSignsRecordsResultBean.RecordsBean> signRecords) {

        Logger.i("Login saveCmImgData!");

        userDataDao.insertRecordCmImg(signRecords);
    }

    /**
     * 保存已完成的定期任务
     * @param resultBean
     */
    private void storeCompleteTasks(TaskGetCompleteResultBean resultBean) {
        // storeAllData checks only that the result bean is non-null, so the task list passed on
        // may itself be null.
        List<TaskGetCompleteResultBean.ComTasksBean> comTasks = resultBean.getComTasks();
        storeCompleteTaskIds(comTasks);
    }

    private void storeCompleteTaskIds(List<TaskGetCompleteResultBean.ComTasksBean> comTasks) {
        // Every completed-task ID downloaded at login is written with the same constant 1.
        userDataDao.insertUserCompleteTaskIDs(comTasks, 1);
    }

    /**
     * Declared to throw so that storeLHHCGData's catch handles the failure; it runs after
     * storeLHRecords, so an LH failure means this never runs.
     */
    private void storeHCGRecords(List<GynaGetAllSignsGynasResultBean.HCGsBean> hcgs) throws
            Exception {
        userDataDao.insertRecordHCG(hcgs);
    }

    /**
     * Writes cycle length, period length and menses type as parallel lists, where index i of
     * keyList names index i of valueList, so both lists must grow together. The last argument
     * becomes the value of isHealthInfoSynced. The same three values are then mirrored into
     * UserInfoManager so memory matches the database.
     */
    private void saveMensesInfo(int mensesLen, int periodLen, int mensesType, int isTaskIDSynced) {

        ArrayList<String> keyList = new ArrayList<>();
        keyList.add("mensesLen");
        keyList.add("periodLen");
        keyList.add("mensesType");

        ArrayList<String> valueList = new ArrayList<>();
        // Numbers are stored as decimal strings; for example, 28 becomes "28".
        valueList.add(mensesLen + "");
        valueList.add(periodLen + "");
        valueList.add(mensesType + "");

        userDataDao.updateUserPrefList(UserInfoManager.getInstance().getUserName(), keyList, valueList, "isHealthInfoSynced", isTaskIDSynced);

        UserInfoManager.getInstance().setMemory_preference_mensesLen(mensesLen);
        UserInfoManager.getInstance().setPeriodMinLen(periodLen);
        UserInfoManager.getInstance().setMensType(mensesType);
    }

    private void storeHormoneRecords(List<HormoneResultBean> hormones) {
        userDataDao.insertRecordHormone(hormones);
    }

    private void storeCycleData(List<CycleDataBean> cycleData) {

        // Reached from storeCycleResult only for result code 200 with a non-empty list.
        userDataDao.saveALCycleOutput(cycleData, 1);

    }
    private void storeDayOutputData(List<UserDataBean> dayOutputs) {
        userDataDao.saveALDayOutput1(dayOutputs, 1);
    }

    /**
     * Runs before storeHCGRecords in storeLHHCGData, so an exception here leaves the HCG records
     * unsaved.
     */
    private void storeLHRecords(List<GynaGetAllSignsGynasResultBean.LHsBean> lhs) throws Exception {
        userDataDao.insertRecordLH(lhs);
    }

    /**
     * The records are saved first so that the following lookup of the latest menses record sees
     * the downloaded data. If no menses record is found, lastPeriodDate keeps its current value in
     * both the database and memory.
     */
    private void storeMensesRecords(List<SyncGetAllSignsRecordsResultBean.RecordsBean> records) {
        userDataDao.saveRecordData(records);
        UserRecordData lastMensesRecordData = userDataDao.getLastMensesRecordData(UserInfoManager.getInstance().getUserName());
        if (lastMensesRecordData != null) {
            // The record date is formatted by DateUtils2.getDateStr2bit, and the same string goes
            // to the preference row and to UserInfoManager.
            userDataDao.updateUserPreference(UserInfoManager.getInstance().getUserName(), "lastPeriodDate", DateUtils2.getDateStr2bit(lastMensesRecordData.getRecordDate()));
            UserInfoManager.getInstance().setLastPeriodDate(DateUtils2.getDateStr2bit(lastMensesRecordData.getRecordDate()));
        }
    }

    /**
     * The whole sign-record list is handed to the DAO; storeSignRecords calls this first.
     */
    private void storeTemperatureRecords(List<SyncGetAllSignsRecordsResultBean.RecordsBean> records) {
        Logger.i("Login saveTemperatureData!");
        userDataDao.saveTempearatureData(records);
    }

    /**
     * Copies the downloaded profile into the user preference row and into UserInfoManager.
     * saveMensesInfo writes the cycle fields in its own call first, then every other key goes into
     * one pair of parallel lists written by a single updateUserPrefList call. Any exception is
     * caught and logged here, so storeAllData does not roll back for it, and setters that already
     * ran stay in effect.
     */
    private void storeUserInfo(long registerDate, UserGetUserInfoResultBean userResult) {

        final String headPhoto = userResult.getHeadPhoto();
        int mensesLen = userResult.getMensesLen();
        int periodLen = userResult.getPeriodLen();
        int periodLenMax = userResult.getPeriodLenMax();
        int mensesType = userResult.getMensesType();
        String taskIDs = userResult.getTaskIDs();
        String _birthday = userResult.getBirthday();
        // A null or empty birthday becomes the empty string, so this key never gets a null value.
        String birthday = TextUtils.isEmpty(_birthday) ? "" :
                _birthday;
        String nickName = userResult.getNickName();
        int status = userResult.getStatus();
        int tempType= userResult.getTempType();
        String pin = userResult.getPin();
        int userHeight = userResult.getUserHeight();
        int healthConditions = userResult.getHealthConditions();
        int methodsOfConceive = userResult.getMethodsOfConceive();
        String confinementStart = userResult.getConfinementStart();
        String confinementEnd = userResult.getConfinementEnd();
        String memo = userResult.getMemo();
        String conceiveDate = userResult.getConceiveDate();
        int algorithmDataVersion = userResult.getAlgorithmDataVersion();
        int wechatServiceSwitch = userResult.getWechatServiceSwitch();
        int courseThermometer = userResult.getCourseThermometer();
        String device = userResult.getDevice();
        String appLanguage = userResult.getAppLanguage();
        int famAlStatus = userResult.getFamAlStatus();
        int pregAlStatus = userResult.getPregAlStatus();
        String healthOther = userResult.getHealthOther();
        String husbandHealthOther = userResult.getHusbandHealthOther();
        String conceiveMethodOther = userResult.getConceiveMethodOther();

        // Read once for the WeChat switch key; the avatar task reads the name again on its own
        // thread when it runs.
        String userName = UserInfoManager.getInstance().getUserName();
        try {

            // The avatar is fetched on a new RxJava thread, outside the database transaction. Its
            // failures are only printed and never reach storeAllData's result.
            if (!TextUtils.isEmpty(headPhoto)) {
                Schedulers.newThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The cache file name is the lowercased user name plus _avatar.jpg;
                            // for example, user ABC gives abc_avatar.jpg. The full URL is saved
                            // under user_avatar_ plus the name as-is before the download starts,
                            // so the URL is kept even if the download fails.
                            String localImgName = UserInfoManager.getInstance().getUserName().toLowerCase() + "_avatar.jpg";
                            String urlPath = WebUrls.getHeadPhotoUrlPath() + headPhoto;
                            UserInfoManager.getInstance().saveUserPreference("user_avatar_" + UserInfoManager.getInstance().getUserName(), urlPath);
                            ImageCacheUtil.saveImage2SDCardPrivateCacheDirFromNetwork(urlPath, localImgName, activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // keyList and valueList are parallel: every key added must be followed by exactly one
            // value, or every later key would be paired with the wrong value.
            ArrayList<String> keyList = new ArrayList<>();
            ArrayList<String> valueList = new ArrayList<>();
            // With no task IDs from the server, the default list 1,2,3 is stored with
            // isTaskIDSynced set to 0; otherwise the server list is stored with the flag set to 1.
            if (taskIDs != null && taskIDs.length() > 0) {
                keyList.add("taskIDs");
                valueList.add(taskIDs);

                keyList.add("isTaskIDSynced");
                valueList.add("1");
            } else {
                keyList.add("taskIDs");
                valueList.add("1,2,3");

                keyList.add("isTaskIDSynced");
                valueList.add("0");
            }

            keyList.add("birthday");
            valueList.add(birthday);
            UserInfoManager.getInstance().setBirthday(birthday);

            // An empty nickname is left out of the update, so neither nickName nor
            // isNickNameSynced is written, and memory keeps its current nickname.
            if (!TextUtils.isEmpty(nickName)) {
                keyList.add("nickName");
                valueList.add(nickName);

                keyList.add("isNickNameSynced");
                valueList.add("1");

                UserInfoManager.getInstance().setNickName(nickName);
                Logger.i("用户昵称:" + UserInfoManager.getInstance().getNickName());
            }

            // bindType is set to bindThermometer on every profile save, whatever devices
            // storeHardwareInfos found just before.
            UserInfoManager.getInstance().saveUserPreference("bindType", "bindThermometer");

            // Keeps the server menses type only when the maximum period length is 0 or equals the
            // minimum; otherwise it forces type 1. For example, periodLen 5 with periodLenMax 7
            // gives 1, while periodLen 5 with periodLenMax 5 keeps mensesType.
            int mensesTypeTemp = ((periodLenMax == 0 || periodLenMax == periodLen) ? mensesType: 1);

            // Written before the main list, so these cycle fields are saved even if a later step
            // in this try block throws.
            saveMensesInfo(mensesLen, periodLen, mensesTypeTemp, 1);

            keyList.add("state");
            valueList.add(status + "");

            keyList.add("isStateSynced");
            valueList.add("1");

            UserInfoManager.getInstance().setStatus(status);
            Logger.i("用户状态:" + UserInfoManager.getInstance().getStatus());

            // Any server value other than 2, including 0 or 3, becomes 1, so only 1 or 2 reach
            // memory and the database.
            int tempType_ = (tempType == 2 ? 2 : 1);
            UserInfoManager.getInstance().setMemory_preference_tempType(tempType_);

            keyList.add("tempType");
            // Reads back the value just set in memory, so the stored string is the normalized 1 or
            // 2.
            valueList.add(UserInfoManager.getInstance().getMemory_preference_tempType() + "");

            keyList.add("isTempTypeSynced");
            valueList.add("1");

            Logger.i("温度类别:" + UserInfoManager.getInstance().getMemory_preference_tempType());

            // Optional strings such as pin, the two condition notes, the conceive-method note and
            // the confinement dates are left out when empty rather than written as empty.
            if (!TextUtils.isEmpty(pin)) {
                keyList.add("pin");
                valueList.add(pin);
            }

            keyList.add("user_height");
            valueList.add(userHeight + "");

            keyList.add("healthConditions");
            valueList.add(healthConditions + "");

            if (!TextUtils.isEmpty(healthOther)) {
                keyList.add("conditionOther");
                valueList.add(healthOther);
            }
            if (!TextUtils.isEmpty(husbandHealthOther)) {
                keyList.add("conditionOtherHusband");
                valueList.add(husbandHealthOther);
            }

            keyList.add("methodsOfConceive");
            valueList.add(methodsOfConceive + "");

            if (!TextUtils.isEmpty(conceiveMethodOther)) {
                keyList.add("methodsOfConceiveOther");
                valueList.add(conceiveMethodOther);
            }

            keyList.add("shecare_period_len_max");
            valueList.add(periodLenMax + "");

            // Unlike the optional fields, conceiveDate, memo, device and appLanguage are added
            // even when they are null or empty.
            keyList.add("user_conceive_time");
            valueList.add(conceiveDate);

            keyList.add("user_memo");
            valueList.add(memo);

            if (!TextUtils.isEmpty(confinementStart)) {
                keyList.add("confinementStart");
                valueList.add(confinementStart);
            }

            if (!TextUtils.isEmpty(confinementEnd)) {
                keyList.add("confinementEnd");
                valueList.add(confinementEnd);
            }

            keyList.add("algorithmVersion");
            valueList.add(algorithmDataVersion + "");

            keyList.add("shecare_course_thermometer");
            valueList.add(courseThermometer + "");

            keyList.add("device");
            valueList.add(device);

            keyList.add("app_language");
            valueList.add(appLanguage);

            keyList.add("isNewFam");
            valueList.add(famAlStatus + "");
            keyList.add("pregAlStatus");
            valueList.add(pregAlStatus + "");

            // registerDate comes from the DownloadDataInfo passed by storeAllData, not from the
            // profile bean.
            keyList.add("registerDate");
            valueList.add(registerDate + "");

            // One call writes every collected key and also sets isHealthInfoSynced to 1.
            userDataDao.updateUserPrefList(UserInfoManager.getInstance()
                    .getUserName(), keyList, valueList, "isHealthInfoSynced", 1);

            // Memory is updated only after the database call returns, so an exception there skips
            // these setters and the language change.
            UserInfoManager.getInstance().setLoginRegisterDate(registerDate);
            UserInfoManager.getInstance().setHeight(userHeight);
            UserInfoManager.getInstance().setConditions(healthConditions);
            UserInfoManager.getInstance().setTtc(methodsOfConceive);
            UserInfoManager.getInstance().setPeriodMaxLen(periodLenMax);
            UserInfoManager.getInstance().setMemo(memo);
            UserInfoManager.getInstance().setConceiveDate(conceiveDate);
            UserInfoManager.getInstance().saveUserPreference(userName + "_WechatServiceSwitch", wechatServiceSwitch);
            UserInfoManager.getInstance().setCourseThermometer(courseThermometer);
            UserInfoManager.getInstance().setNewFam(famAlStatus == 1);
            UserInfoManager.getInstance().setPregAlStatus(pregAlStatus);
            UserInfoManager.getInstance().setDevice(device);

            // getLanguageType turns the server language string into a type. Types 1 to 4 pick a
            // localized label, and any other type keeps the system-default label; the type and
            // label are then applied together through setLanguage.
            int languageType = MultiLanguageUtil.getLanguageType(appLanguage);
            String lan = App.getAppString(R.string.language_system_default);
            switch (languageType) {
                case 1:
                    lan = App.getAppString(R.string.language_ch);
                    break;
                case 2:
                    lan = App.getAppString(R.string.language_tw);
                    break;
                case 3:
                    lan = App.getAppString(R.string.language_hk);
                    break;
                case 4:
                    lan = App.getAppString(R.string.language_english);
                    break;
            }
            MultiLanguageUtil.getInstance().setLanguage(languageType, lan);


        } catch (Exception e) {
            // The failure is only printed and logged; the caller is not told that the profile save
            // failed.
            e.printStackTrace();
            Logger.i("保存user_preference信息出现异常:" + e.getMessage());
        }
    }

    /**
     * 保存分享文章收藏列表
     * @param jsonObject
     */
    private void storeCollectionData(JSONObject jsonObject) {
        // Collection rows are stored before images are fetched, and each step catches its own
        // failures, so one failing does not stop the other.
        storeCollections(jsonObject);
        // 图片
        storeCollectionImages(jsonObject);
    }

    private void storeCollections(JSONObject collectionJson) {
        Logger.i("start downloadCollectionData2DB!");
        try {
            // Each collection maps onto RecordItem's generic fields: ID to title, name to content,
            // URL to remark, source to type, date to iconUrl, and the delete flag to sortOrder,
            // with a null flag stored as 0.
            JSONArray collectionsJSON = collectionJson.getJSONArray("collections");
            List<RecordItem> list = new ArrayList<RecordItem>();
            RecordItem recordItem;

            for (int i = 0; i < collectionsJSON.length(); i++) {
                JSONObject collectionJSON = collectionsJSON.getJSONObject(i);
                recordItem = new RecordItem();
                recordItem.title = collectionJSON.getString("collectionID");
                recordItem.content = collectionJSON.getString("collectionName");
                recordItem.remark = collectionJSON.getString("collectionURL");
                recordItem.type = collectionJSON.getInt("collectionFrom");
                recordItem.iconUrl = collectionJSON.getString("collectionDate");

                if (!collectionJSON.isNull("collectionDelete")) {
                    recordItem.sortOrder = collectionJSON.getInt("collectionDelete");
                } else {
                    recordItem.sortOrder = 0;
                }
                // The static App URL list and URL-to-ID map are filled per item, before the batch
                // insert. A JSON error on a later item therefore leaves earlier entries in memory
                // while nothing reaches the database. A repeated URL is added to the list again,
                // and its map entry takes the later ID.
                list.add(recordItem);
                App.collectedArticleIdList.add(recordItem.remark);
                App.articleId2CollectionIDMap.put(recordItem.remark, recordItem.title);
            }
            // All items go to the DAO in one call, only after every item has parsed.
            userDataDao.add(list);

        } catch (JSONException e) {
            Logger.i("downloadCollection2DB JSONException!");
            e.printStackTrace();
        } catch (Exception e) {
            Logger.i("downloadCollection2DB failed!");
            e.printStackTrace();
        }
    }

    private void storeCollectionImages(JSONObject jsonObject) {
        Logger.i("start downloadCollectionImage2Cache!");
        try {
            // Each forum entry's image URL is the article image base path plus imgName, cached as
            // collectedArticle plus forumID plus .jpg; for example, forumID 12 gives
            // collectedArticle12.jpg. The first exception stops the remaining downloads.
            JSONArray collectionsJson = jsonObject.getJSONArray("forums");
            JSONObject collectionJson;
            for (int i = 0; i < collectionsJson.length(); i++) {
                collectionJson = collectionsJson.getJSONObject(i);
                String urlPath = WebUrls.getArticleImageBaseUrlPath() + collectionJson.getString("imgName");
                String localImgName = "collectedArticle" +
                        collectionJson.getInt("forumID") + ".jpg";
                ImageCacheUtil.saveImage2SDCardPrivateCacheDirFromNetwork(urlPath, localImgName, activity);
            }
        } catch (JSONException e) {
            Logger.i("downloadCollectionImage2Cache JSONException!");
            e.printStackTrace();
        } catch (Exception e) {
            Logger.i("downloadCollectionImage2Cache failed!");
            e.printStackTrace();
        }
    }

    /**
     * A non-empty password marks a password login, whose name and password go to
     * insertUserPreference. Otherwise the stored userName value is looked up, and the platform ID
     * row is inserted only when that lookup returns null. Device binding follows in both cases.
     */
    private void storeHardwareInfos(List<HardwareObtainMacIDResultBean.HardwareInfosBean> oldHardwareInfos, List<HardwareBean> hardwareInfos) {
        if (!TextUtils.isEmpty(UserInfoManager.getInstance().getUserPswd())) {//不是第三方登陆
            userDataDao.insertUserPreference(UserInfoManager.getInstance().getUserName(), UserInfoManager
                    .getInstance().getUserPswd());
        } else {//第三方登陆
            Logger.i("第三方登陆中...");
            String pswd = userDataDao.getSqliteKeyValue(UserInfoManager.getInstance().getUserName(),
                    "userName");
            if (pswd == null) {
                userDataDao.insertUserPlatformID(UserInfoManager.getInstance().getUserName(), platformType, platformUserId, platformToken);
            }
        }

        bindHardware(oldHardwareInfos,hardwareInfos);
    }

    /**
     * 取 value 右移 start 位后的低 offset 位
     * @param value
     * @param offset
     * @param start
     * @return
     */
    private int extractBits(int value, int offset, int start) {
        // Shifts right by start, then masks with 2 to the power offset, minus 1. Example: value 44
        // (binary 101100), offset 3 and start 2 give 44 >> 2 = 11 (binary 1011), and the mask 7
        // (binary 111) leaves 3. Math.pow returns a double that is cast back to int, so an offset
        // of 31 or more gives a mask of Integer.MAX_VALUE.
        return (value >> start) & (int) (Math.pow(2, offset) - 1);
    }

    /**
     * 绑定设备
     *
     * @param oldHardwareInfos
     */
    private void bindHardware(List<HardwareObtainMacIDResultBean.HardwareInfosBean> oldHardwareInfos, List<HardwareBean> hardwareInfos) {

        // Old-format entries are walked from last to first, and any hardIsBinded value other than
        // 0 counts as bound. Each bound entry overwrites firmwareVersion, macAddress and
        // deviceType, so the values left are those of the lowest-index bound entry. Every bound
        // MAC address is added to the address list.
        if (oldHardwareInfos != null && oldHardwareInfos.size() != 0) {
            String macAddress;
            int hardwareType;
            String hardwareVersion;
            for (int i = oldHardwareInfos.size() - 1; i >= 0; i--) {
                HardwareObtainMacIDResultBean.HardwareInfosBean hardwareBean = oldHardwareInfos.get(i);
                int isBind = hardwareBean.getHardIsBinded();
                if (isBind == 0) {
                    continue;
                }
                macAddress = hardwareBean.getMACAddress();
                hardwareType = hardwareBean.getHardwareType();
                hardwareVersion = hardwareBean.getHardwareVersion();

                UserInfoManager.getInstance().saveUserPreference("firmwareVersion", hardwareVersion);//固件版本号
                userDataDao.updateUserPreference(UserInfoManager.getInstance().getUserName(), "macAddress", macAddress);
                userDataDao.updateUserPreference(UserInfoManager.getInstance().getUserName(), "deviceType", hardwareType);
                UserInfoManager.getInstance().addMacAddressList(macAddress);
            }
            // The whole list is stored, including the unbound entries skipped above.
            userDataDao.insertOldHardwareInfo(oldHardwareInfos);

        }

        // Handled after the old list, so a bound device here overwrites the firmware, MAC and type
        // values set from the old list. The same last-to-first walk leaves the values of the
        // lowest-index bound entry.
        if (hardwareInfos != null && hardwareInfos.size() != 0) {
            String macAddress;
            int hardwareType;
            String hardwareVersion;
            for (int i = hardwareInfos.size() - 1; i >= 0; i--) {
                HardwareBean hardwareBean = hardwareInfos.get(i);
                boolean isBind = hardwareBean.isHardIsBinded();

                if (isBind) {
                    macAddress = hardwareBean.getHardMacId();
                    hardwareType = hardwareBean.getHardType();
                    hardwareVersion = hardwareBean.getHardHardwareVersion();

                    UserInfoManager.getInstance().saveUserPreference("firmwareVersion", hardwareVersion);//固件版本号

                    UserInfoManager.getInstance().addMacAddressList(macAddress);

                    userDataDao.updateUserPreference(UserInfoManager.getInstance().getUserName(), "macAddress", macAddress);
                    userDataDao.updateUserPreference(UserInfoManager.getInstance().getUserName(), "deviceType", hardwareType);

                }
            }
            // As with the old list, every entry is stored, bound or not.
            userDataDao.insertHardwareInfo(hardwareInfos);
        }
    }

    /**
     * 保存第三方绑定账号
     * @param result
     */
    private void storeThirdPartyAccounts(LoginGetAllThirdPartyAccountResultBean result){

        // Each ID that is null or empty is stored as the empty string, so no column gets null. The
        // union ID is put into memory before that step, so memory can hold null.
        if (result != null) {
            String _wechatSID = result.getWechatSid();
            String qqsid = result.getQqSid();
            String sinasid = result.getSinaSid();
            String fbsid = result.getFacebookId();
            String wechatUnionId = result.getWechatUnionId();
            UserInfoManager.getInstance().setWeChatUnionId(wechatUnionId);
            //  登录的微信id
            _wechatSID = TextUtils.isEmpty(_wechatSID) ? "" : _wechatSID;

            ContentValues values = new ContentValues();
            values.put("wxID", _wechatSID);
            values.put("login_wechat_union_id", TextUtils.isEmpty(wechatUnionId) ? "" : wechatUnionId);
            values.put("wbID", TextUtils.isEmpty(sinasid) ? "" : sinasid);
            values.put("qqID", TextUtils.isEmpty(qqsid) ? "" : qqsid);
            values.put("fbID", TextUtils.isEmpty(fbsid) ? "" : fbsid);
            // All five IDs are written in one update through ContentValues.
            userDataDao.updateUserPreference(UserInfoManager.getInstance().getUserName(), values);
        }
    }

    /**
     * 保存周期结果
     * @param cycleResultBean
     */
    private void storeCycleResult(CycleGetAllCycleResultBean cycleResultBean) {
        // Code 555 returns without storing anything, only code 200 stores data, and any other code
        // stores nothing without logging.
        int code = cycleResultBean.getCodeX();
        List<CycleDataBean> cycleData = cycleResultBean.getCycleData();
        List<UserDataBean> userData = cycleResultBean.getUserData();
        UserInfoBean userInfoBean = cycleResultBean.getUserInfo();
        if (555 == code) {
            Logger.i("一代用户初次登录 start");
            return;
        }
        if (200 == code) {
            // An empty cycle list is skipped, but the user info is still stored when present.
            if ((cycleData != null) && (cycleData.size() > 0)) {
                Logger.i("保存下载cycle size:" + cycleData.size());
                storeCycleData(cycleData);
            }
            if (userInfoBean != null) {
                Logger.i("保存下载userInfoBean");
                storeCycleUserInfo(userInfoBean);
            }
        }
    }

    private void storeCycleUserInfo(UserInfoBean bean) {
        // Each statistic is parsed only when its string is non-empty; otherwise the UserUnitDS
        // default is kept. Counts parse as Integer and lengths as Float, so "28.5" becomes 28.5f.
        // A non-numeric string throws NumberFormatException, which is not caught here; it reaches
        // storeAllData's catch and rolls back the transaction.
        UserUnitDS userUnitDS = new UserUnitDS();
        if (!TextUtils.isEmpty(bean.getValidCycleCount())) {
            userUnitDS.validCycleCount = Integer.valueOf(bean.getValidCycleCount());
        }
        if (!TextUtils.isEmpty(bean.getAverageMenstruationLength())) {
            userUnitDS.averageMenstruationLength = Float.valueOf(bean.getAverageMenstruationLength());
        }
        if (!TextUtils.isEmpty(bean.getMenstruationErrorLength())) {
            userUnitDS.menstruationLengthError = Float.valueOf(bean.getMenstruationErrorLength());
        }
        if (!TextUtils.isEmpty(bean.getAverageCycleLength())) {
            userUnitDS.averageCycleLength = Float.valueOf(bean.getAverageCycleLength());
        }
        if (!TextUtils.isEmpty(bean.getCycleErrorLength())) {
            userUnitDS.cycleLengthError = Float.valueOf(bean.getCycleErrorLength());
        }
        if (!TextUtils.isEmpty(bean.getAverageLuteumPhaseLength())) {
            userUnitDS.averageLuteumPhaseLength = Float.valueOf(bean.getAverageLuteumPhaseLength());
        }
        if (!TextUtils.isEmpty(bean.getAbnormalCaseAlert())) {
            userUnitDS.abnormalCaseAlert = Integer.valueOf(bean.getAbnormalCaseAlert());
        }
        userDataDao.saveALUserData(userUnitDS, 1);
    }

    private void storeAllTasks(TaskGetAllTaskResultBean resultBean) {

        // A null bean is skipped. Eight system tasks with IDs 1 to 8 are set up for the current
        // user. Tasks 1, 3, 6, 7 and 8 take their Chinese and English text from the key and keyEn
        // of sysTask entries 0, 2, 5, 6 and 7, while tasks 2, 4 and 5 get empty text. The date
        // comes from entry 1 for every task except task 3, which uses entry 2.
        if (resultBean != null) {
            // Text is taken from after the first colon up to the next colon. Then each literal
            // backslash-n becomes a newline, each } becomes a space, and quotes are removed.
            // Example: {"t":"a\nb"} gives a, a newline, b and a trailing space. A key without a
            // colon, or fewer than eight entries, throws; the catch logs it, skips later tasks and
            // keeps the exception from reaching storeAllData.
            try {
                // 初始化测量基础体温
                userDataDao.initTaskDetail(1, UserInfoManager.getInstance().getUserName(), 1, 1,
                        resultBean.getSysTask().get(0).getKey().split(":")[1].replace("\\n", "\n").replace("}", " ").replace("\"", ""),
                        resultBean.getSysTask().get(0).getKeyEn().split(":")[1].replace("\\n", "\n").replace("}", " ").replace("\"", ""),
                        "基础体温", "BBT", "48c3fc", "3DB4F9", 2, 6, 8, 11,
                        resultBean.getSysTask().get(1).getDate(),"测量基础体温","Measure BBT ");

                // 初始化喝水
                userDataDao.initTaskDetail(2, UserInfoManager.getInstance().getUserName(), 1, 1,
                        "", "", "", "", "", "1178E7",
                        -1, -1, -1, -1, resultBean.getSysTask().get(1).getDate(), "饮水6-8杯","6-8 glasses of water");
                // 初始化服用叶酸
                userDataDao.initTaskDetail(3, UserInfoManager.getInstance().getUserName(), 1, 1,
                        resultBean.getSysTask().get(2).getKey().split(":")[1].replace("\\n", "\n").replace("}", " ").replace("\"", ""),
                        resultBean.getSysTask().get(2).getKeyEn().split(":")[1].replace("\\n", "\n").replace("}", " ").replace("\"", ""),
                        "叶酸", "Folic Acid", "8F40DE", "8F40DE",
                        2, 4, 5, 15, resultBean.getSysTask().get(2).getDate(), "服用叶酸", "Take Folic Acid");
                // 初始化健身运动
                userDataDao.initTaskDetail(4, UserInfoManager.getInstance().getUserName(), 1, 1,
                        "", "", "", "", "", "9A7EE3", -1, -1,
                        -1, -1, resultBean.getSysTask().get(1).getDate(), "健身运动","Working out");
                // 每日吃水果
                userDataDao.initTaskDetail(5, UserInfoManager.getInstance().getUserName(), 1, 1,
                        "", "", "", "", "", "41CF74", -1, -1,
                        -1, -1, resultBean.getSysTask().get(1).getDate(), "吃水果","Daily Fruits");
                // 观察宫颈粘液
                userDataDao.initTaskDetail(6, UserInfoManager.getInstance().getUserName(), 1, 1,
                        resultBean.getSysTask().get(5).getKey().split(":")[1].replace("\\n", "\n").replace("}", " ").replace("\"", ""),
                        resultBean.getSysTask().get(5).getKeyEn().split(":")[1].replace("\\n", "\n").replace("}", " ").replace("\"", ""),
                        "宫颈黏液","Cervical Mucus", "cf7edd", "C363D5", 2, 6, 6,
                        20, resultBean.getSysTask().get(1).getDate(),"观察宫颈黏液","Check Cervical Mucus");
                // 测排卵试纸
                userDataDao.initTaskDetail(7, UserInfoManager.getInstance().getUserName(), 1, 1,
                        resultBean.getSysTask().get(6).getKey().split(":")[1].replace("\\n", "\n").replace("}", " ").replace("\"", ""),
                        resultBean.getSysTask().get(6).getKeyEn().split(":")[1].replace("\\n", "\n").replace("}", " ").replace("\"", ""),
                        "排卵试纸", "Test", "85CC54", "F9575C", 2, 6, 10, 14,
                        resultBean.getSysTask().get(1).getDate(),"测试排卵试纸","Ovulation Test");
                // B超检查
                userDataDao.initTaskDetail(8, UserInfoManager.getInstance().getUserName(), 1, 1,
                        resultBean.getSysTask().get(7).getKey().split(":")[1].replace("\\n", "\n").replace("}", " ").replace("\"", ""),
                        resultBean.getSysTask().get(7).getKeyEn().split(":")[1].replace("\\n", "\n").replace("}", " ").replace("\"", ""),
                        "B超", "Ultrasound", "F6BE3A", "FDB50A", 0, 2, 0, 10,
                        resultBean.getSysTask().get(1).getDate(),"B超测排","Ultrasound Examination");

            } catch (Exception e) {
                Logger.i("storeAllTask failed!");
                e.printStackTrace();
            }
        }
    }

    private void storeBabyData(BabyGetAllBabyDataResultBean resultBean) {
    }

    /**
     * Returns false at once for null input, without touching the database. Otherwise every step
     * runs inside one transaction on the DAO's database, and endTransaction commits or rolls back.
     * Steps that catch their own exceptions (profile, tasks, LH and HCG) cause no rollback.
     * UserInfoManager changes and image downloads are never undone by a rollback.
     */
    public boolean storeAllData(DownloadDataInfo downloadDataInfo) {
        if (downloadDataInfo == null) return false;
        try {
            // The table helpers below are built on this same database object, so their inserts
            // join this transaction.
            userDataDao.getSQLiteDatabase().beginTransaction();
            //硬件信息
            if(downloadDataInfo.getAppHardwareUserV2() != null || downloadDataInfo.getAppHardwareUser() != null) {
                storeHardwareInfos(downloadDataInfo.getAppHardwareUserV2(), downloadDataInfo.getAppHardwareUser());
            }
            // Each section is stored only when present; an absent section causes no write in this
            // method.
            if(downloadDataInfo.getLogin_getAllThirdPartyAccount_result() != null) {
                storeThirdPartyAccounts(downloadDataInfo.getLogin_getAllThirdPartyAccount_result());
            }
            if(downloadDataInfo.getUser_getUserInfo_result() != null) {
                storeUserInfo(downloadDataInfo.getRegisterDate(), downloadDataInfo.getUser_getUserInfo_result());
            }
            if(downloadDataInfo.getTask_getComplete_result() != null) {
                storeCompleteTasks(downloadDataInfo.getTask_getComplete_result());
            }

            if(downloadDataInfo.getSync_getAllSignsRecords_result() != null) {
                storeSignRecords(downloadDataInfo.getSync_getAllSignsRecords_result());
            }
            if(downloadDataInfo.getCycle_getAllCycle_result() != null) {
                storeCycleResult(downloadDataInfo.getCycle_getAllCycle_result());
            }
            if(downloadDataInfo.getGyna_getAllSignsGynas_result() != null) {
                storeLHHCGData(downloadDataInfo.getGyna_getAllSignsGynas_result());
            }
            if(downloadDataInfo.getTask_getAllTask_result() != null) {
                storeAllTasks(downloadDataInfo.getTask_getAllTask_result());
            }
            if(downloadDataInfo.getBaby_getAllBabyData_result() != null) {
                storeBabyData(downloadDataInfo.getBaby_getAllBabyData_result());
            }
            if(downloadDataInfo.getHormoneList() != null) {
                storeHormoneRecords(downloadDataInfo.getHormoneList());
            }
            if(downloadDataInfo.getbUltraData() != null) {
                storeBUltraData(downloadDataInfo.getbUltraData());
            }
            if(downloadDataInfo.getbUltraUterusData() != null) {
                storeBUltraUterusData(downloadDataInfo.getbUltraUterusData());
            }
            if(downloadDataInfo.getAmhRecords() != null) {
                storeAmhData(downloadDataInfo.getAmhRecords());
            }
            if(downloadDataInfo.getHcgBlood() != null) {
                // HCG blood tests go straight to the DAO, with no store method of their own.
                userDataDao.insertRecordHcgBloodTest(downloadDataInfo.getHcgBlood());
            }
            if(downloadDataInfo.getPregCycleInfo() != null) {
                // Each table helper from here on is created fresh on the DAO's database, inside
                // the open transaction.
                PregnancyInfoTable pregnancyInfoTable = new PregnancyInfoTable(userDataDao.getSQLiteDatabase());
                pregnancyInfoTable.insertRecordPregnancyInfo(downloadDataInfo.getPregCycleInfo());
            }
            if (downloadDataInfo.getDrugsInfo() != null) {
                MedicationTable medicationTable = new MedicationTable(userDataDao.getSQLiteDatabase());
                medicationTable.insertRecordMedicationInfo(downloadDataInfo.getDrugsInfo());
            }
            if (downloadDataInfo.getNutraceuticals() != null) {
                NutraceuticalTable nutraceuticalTable = new NutraceuticalTable(userDataDao.getSQLiteDatabase());
                nutraceuticalTable.insert(downloadDataInfo.getNutraceuticals());
            }
            if (downloadDataInfo.getSexMessages() != null) {
                SexInfoDao sexInfoDao = new SexInfoDao(userDataDao.getSQLiteDatabase());
                sexInfoDao.insertRecordSexInfo(downloadDataInfo.getSexMessages());
            }
            if (downloadDataInfo.getBabyHeart() != null) {
                BabyHeartTable table = new BabyHeartTable(userDataDao.getSQLiteDatabase());
                table.insertRecord(downloadDataInfo.getBabyHeart());
            }
            if (downloadDataInfo.getYunnang() != null) {
                YunnangTable table = new YunnangTable(userDataDao.getSQLiteDatabase());
                table.insertRecord(downloadDataInfo.getYunnang());
            }
            if (downloadDataInfo.getNutrimentInfos() != null) {
                AlimaTable alimaTable = new AlimaTable(userDataDao.getSQLiteDatabase());
                alimaTable.insertRecord(downloadDataInfo.getNutrimentInfos());
            }
            if (downloadDataInfo.getHotCompress() != null) {
                HotPressTable hotPressTable = new HotPressTable(userDataDao.getSQLiteDatabase());
                hotPressTable.insertRecord(downloadDataInfo.getHotCompress());
            }
            // Reached only when no step threw; without this call, endTransaction rolls back every
            // write made since beginTransaction.
            userDataDao.getSQLiteDatabase().setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            // The message is logged and false is returned; the rollback happens in finally.
            Logger.e("出现异常:" + e.getMessage());
            return false;
        } catch (Throwable e) {
            // Errors that are not Exceptions, such as OutOfMemoryError, also return false but are
            // not logged.
            return false;
        } finally {
            // Runs on every exit after beginTransaction, including the successful return of true.
            userDataDao.getSQLiteDatabase().endTransaction();
        }
    }

    /**
     * Hands the same record list to the temperature, menses, B-ultrasound and cervical-mucus-image
     * savers in that order, then reloads the user's full record list from the DAO to find a
     * weight.
     */
    private void storeSignRecords(SyncGetAllSignsRecordsResultBean signRecordsResultBean) {
        List<SyncGetAllSignsRecordsResultBean.RecordsBean> signRecords = signRecordsResultBean.getRecords();

        storeTemperatureRecords(signRecords);
        storeMensesRecords(signRecords);
        storeBURecords(signRecords);
        storeCmImgRecords(signRecords);

        // The DAO result replaces recordDataList. The scan takes the first entry, in the order
        // returned, whose weight is neither empty nor "0", then returns. For example, weights "",
        // "0", "55.2" set 55.2. With no such entry, the weight in memory stays as it was.
        List<UserRecordData> allRecordDataListDESC = userDataDao.getAllRecordDataListDESC(UserInfoManager.getInstance().getUserName());
        recordDataList = allRecordDataListDESC;
        if (recordDataList != null && recordDataList.size() > 0) {
            for (int i = 0; i < recordDataList.size(); i++) {
                String weigth = recordDataList.get(i).getWeightsInfo();
                if (!TextUtils.isEmpty(weigth) && !"0".equals(weigth)) {
                    UserInfoManager.getInstance().setWeight(weigth);
                    Log.d("myHealth", "weigth 1 = " + UserInfoManager.getInstance().getWeight());
                    return;
                }
            }
        }

    }

    /**
     * 保存LH和HCG记录
     */
    private void storeLHHCGData(GynaGetAllSignsGynasResultBean gynaResult) {
        // Both lists are read before the try. An LH failure skips the HCG save, and either failure
        // is only logged, so storeAllData does not roll back for it.
        List<GynaGetAllSignsGynasResultBean.LHsBean> lhs = gynaResult.getLHs();
        List<GynaGetAllSignsGynasResultBean.HCGsBean> hcgs = gynaResult.getHCGs();
        try {
            storeLHRecords(lhs);
            storeHCGRecords(hcgs);
        } catch (Exception e) {
            Logger.i("storeLHHCGBU failed!");
            e.printStackTrace();
        }
    }
}
