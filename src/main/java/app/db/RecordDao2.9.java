package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.jalnolor.shecare.activity.txy.data.TxyRecordInfo;
import com.jalnolor.shecare.common.al.CycleUnitDS;
import com.jalnolor.shecare.common.al.UserUnitDS;
import com.jalnolor.shecare.common.baseview.collectionList.CollectionArticleBean;
import com.jalnolor.shecare.common.util.CompleteTaskBean;
import com.jalnolor.shecare.http.model.HcgBloodTestListItemBean;
import com.jalnolor.shecare.http.model.HormoneListItemBean;
import com.jalnolor.shecare.http.postreq.ALCycleOutputBean;
import com.jalnolor.shecare.http.postreq.ALDayOutputBean;
import com.jalnolor.shecare.http.postreq.ALUserDataBean;
import com.jalnolor.shecare.log.Logger;
import hardware.HardwareInfo;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 注意查询语句中，区分uid 和 username
 */
public class RecordDao2 {

    /**
     * Every query goes through this handle, so it must be set and open before any method here is
     * called.
     */
    private SQLiteDatabase database;
    /**
     * No method here reads this field. Each query binds its own userName parameter, which shadows
     * it.
     */
    private String userName;

    // 固件设备
    public List<HardwareInfo> getUnSyncHardwareList(String userName) {
        // Returns an empty list, not null, when nothing is unsynced.
        List<HardwareInfo> hardwareInfos = new ArrayList<>();
        // String.valueOf turns a null userName into the text "null", as in every query in this
        // class. The query then matches that literal rather than failing on a null bind argument.
        // Only rows with is_synced = 0 are returned, newest create_time first.
        Cursor cursor = database.rawQuery(
                "SELECT * FROM hardware_table WHERE user_name = ? "
                        + " AND is_synced = 0 ORDER BY create_time DESC", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            HardwareInfo hardwareInfo = new HardwareInfo();
            // getColumnIndex gives -1 for a missing column and the getter then fails, so each name
            // here must match a hardware_table column exactly. The same holds for every column
            // read in this class.
            hardwareInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            hardwareInfo.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));
            hardwareInfo.setGmtCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
            hardwareInfo.setGmtUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));

            // -----------------------设备内容---------------------
            hardwareInfo.setHardMacId(cursor.getString(cursor.getColumnIndex("hard_mac_id")));
            hardwareInfo.setHardBindingLocation(cursor.getString(cursor.getColumnIndex("hard_binding_location")));
            hardwareInfo.setHardBindingPlatftom(cursor.getString(cursor.getColumnIndex("hard_binding_platftom")));
            hardwareInfo.setHardBindingDate(cursor.getLong(cursor.getColumnIndex("hard_binding_date")));
            hardwareInfo.setHardHardwareType(cursor.getInt(cursor.getColumnIndex("hard_hardware_type")));
            hardwareInfo.setHardHardwareVersion(cursor.getString(cursor.getColumnIndex("hard_hardware_version")));
            hardwareInfo.setHardHardwareUuid(cursor.getString(cursor.getColumnIndex("hard_hardware_uuid")));
            hardwareInfo.setHardType(cursor.getInt(cursor.getColumnIndex("hard_type")));

            hardwareInfos.add(hardwareInfo);
        }
        cursor.close();
        return hardwareInfos;
    }

    // HCG
    public List<HcgBloodTestListItemBean> getUnSyncHcgBloodTestList(String userName) {
        List<HcgBloodTestListItemBean> hcgBloodTestListItemBeans = new ArrayList<>();
        // Rows are ordered by test_time, newest first. test_time is read back as a string, and the
        // order follows the stored column value.
        Cursor cursor = database.rawQuery(
                "SELECT * FROM hcg_blood_test_table WHERE user_name = ? "
                        + " AND is_synced = 0 ORDER BY test_time DESC", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            HcgBloodTestListItemBean hcgBloodTestListItemBean = new HcgBloodTestListItemBean();

            hcgBloodTestListItemBean.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            hcgBloodTestListItemBean.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));

            hcgBloodTestListItemBean.setTestId(cursor.getString(cursor.getColumnIndex("test_id")));
            hcgBloodTestListItemBean.setTestTime(cursor.getString(cursor.getColumnIndex("test_time")));
            hcgBloodTestListItemBean.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
            // The img_path column feeds imagePath here, while the hormone query maps the same
            // column name to picUrl.
            hcgBloodTestListItemBean.setImagePath(cursor.getString(cursor.getColumnIndex("img_path")));

            hcgBloodTestListItemBean.setHcgResult(cursor.getDouble(cursor.getColumnIndex("hcg_value")));
            hcgBloodTestListItemBean.setHcgUnit(cursor.getString(cursor.getColumnIndex("hcg_unit")));

            hcgBloodTestListItemBean.setE2Result(cursor.getDouble(cursor.getColumnIndex("e2_value")));
            hcgBloodTestListItemBean.setE2Unit(cursor.getString(cursor.getColumnIndex("e2_unit")));

            hcgBloodTestListItemBean.setpResult(cursor.getDouble(cursor.getColumnIndex("p_value")));
            hcgBloodTestListItemBean.setpUnit(cursor.getString(cursor.getColumnIndex("p_unit")));

            hcgBloodTestListItemBeans.add(hcgBloodTestListItemBean);
        }
        cursor.close();
        return hcgBloodTestListItemBeans;
    }

    // 月经激素
    public List<HormoneListItemBean> getUnSyncHormoneList(String userName) {
        List<HormoneListItemBean> hormoneListItemBeans = new ArrayList<>();
        // Rows are ordered by check_time, newest first.
        Cursor cursor = database.rawQuery(
                "SELECT * FROM hormone_table WHERE user_name = ? "
                        + " AND is_synced = 0 ORDER BY check_time DESC", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            HormoneListItemBean hormoneListItemBean = new HormoneListItemBean();
            hormoneListItemBean.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            hormoneListItemBean.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));

            hormoneListItemBean.setHormoneId(cursor.getString(cursor.getColumnIndex("hormone_id")));
            hormoneListItemBean.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
            hormoneListItemBean.setUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
            hormoneListItemBean.setCheckTime(cursor.getLong(cursor.getColumnIndex("check_time")));
            // The doctor_advices column feeds the note field.
            hormoneListItemBean.setNote(cursor.getString(cursor.getColumnIndex("doctor_advices")));
            hormoneListItemBean.setPicUrl(cursor.getString(cursor.getColumnIndex("img_path")));

            hormoneListItemBean.setFshResult(cursor.getDouble(cursor.getColumnIndex("fsh")));
            hormoneListItemBean.setFshUnit(cursor.getString(cursor.getColumnIndex("fsh_unit")));

            hormoneListItemBean.setLhResult(cursor.getDouble(cursor.getColumnIndex("lh")));
            hormoneListItemBean.setLhUnit(cursor.getString(cursor.getColumnIndex("lh_unit")));

            hormoneListItemBean.setE2Result(cursor.getDouble(cursor.getColumnIndex("e2")));
            hormoneListItemBean.setE2Unit(cursor.getString(cursor.getColumnIndex("e2_unit")));

            hormoneListItemBean.setpResult(cursor.getDouble(cursor.getColumnIndex("p")));
            hormoneListItemBean.setpUnit(cursor.getString(cursor.getColumnIndex("p_unit")));

            hormoneListItemBean.settResult(cursor.getDouble(cursor.getColumnIndex("t")));
            hormoneListItemBean.settUnit(cursor.getString(cursor.getColumnIndex("t_unit")));

            hormoneListItemBean.setPrlResult(cursor.getDouble(cursor.getColumnIndex("prl")));
            hormoneListItemBean.setPrlUnit(cursor.getString(cursor.getColumnIndex("prl_unit")));

            hormoneListItemBeans.add(hormoneListItemBean);
        }
        cursor.close();
        return hormoneListItemBeans;
    }

    // 胎心音
    public List<TxyRecordInfo> getUnSyncTxyRecordList(String userName) {
        List<TxyRecordInfo> txyRecordInfos = new ArrayList<>();
        // Rows are ordered by record_create_time, newest first, not by the row's create_time.
        Cursor cursor = database.rawQuery(
                "SELECT * FROM txy_record_table WHERE user_name = ? "
                        + " AND is_synced = 0 ORDER BY record_create_time DESC", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            TxyRecordInfo txyRecordInfo = new TxyRecordInfo();
            // The record key is read from txy_record_uuid.
            txyRecordInfo.setRecord_uuid(cursor.getString(cursor.getColumnIndex("txy_record_uuid")));
            txyRecordInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            txyRecordInfo.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));
            txyRecordInfo.setGmtCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
            txyRecordInfo.setRecordCreateTime(cursor.getLong(cursor.getColumnIndex("record_create_time")));
            txyRecordInfo.setGmtUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));

            txyRecordInfo.setAudio(cursor.getString(cursor.getColumnIndex("audio")));
            txyRecordInfo.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            txyRecordInfo.setAverageFhr(cursor.getInt(cursor.getColumnIndex("average_fhr")));
            txyRecordInfo.setQuickening(cursor.getInt(cursor.getColumnIndex("quickening")));
            txyRecordInfo.setHistory(cursor.getString(cursor.getColumnIndex("history")));
            txyRecordInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            txyRecordInfo.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
            txyRecordInfo.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
            txyRecordInfo.setMemo(cursor.getString(cursor.getColumnIndex("memo")));

            txyRecordInfos.add(txyRecordInfo);
        }
        cursor.close();
        return txyRecordInfos;
    }


    // 月经周期表 --未同步的ALCycleOutputBean
    public synchronized List<ALCycleOutputBean> getUnSyncedALCycleOutputList(String userName) {
        // This method and the ones below are synchronized on this DAO, so they exclude each other,
        // but not the four list queries above, which take no lock.
        CycleUnitDS cycleUnitDS = new CycleUnitDS();
        List<ALCycleOutputBean> aLCycleOutputBeans = new ArrayList<>();
        // There is no ORDER BY, so rows come in whatever order SQLite returns them. The al_ tables
        // and the tables after them use camelCase columns (userName, isSynced) where the first
        // four tables use user_name and is_synced.
        Cursor cursor = database.rawQuery(
                "SELECT * FROM al_cycleOutput WHERE " + "userName = ? AND isSynced = 0", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            // The single CycleUnitDS is reused for every row. Each field is reassigned before it
            // is copied out, so no value carries over from an earlier row. A field added to the
            // copy below must also be read here, or it would repeat the previous row's value.
            cycleUnitDS.cycleNumber = cursor.getInt(cursor.getColumnIndex("cycleNumber"));
            // 周期号为 -10 的记录不上传
            if (cycleUnitDS.cycleNumber == -10L) {
                // The check runs before the other columns are read and before a bean is built, so
                // a skipped row adds nothing to the result.
                continue;
            }
            cycleUnitDS.menstruationStartForecast = cursor.getLong(cursor.getColumnIndex("menstruationStartForecast"));
            cycleUnitDS.menstruationEndForecast = cursor.getLong(cursor.getColumnIndex("menstruationEndForecast"));
            cycleUnitDS.menstruationStartConfirm = cursor.getLong(cursor.getColumnIndex("menstruationStartConfirm"));
            cycleUnitDS.menstruationEndConfirm = cursor.getLong(cursor.getColumnIndex("menstruationEndConfirm"));
            cycleUnitDS.BBTRiseDay = cursor.getLong(cursor.getColumnIndex("BBTRiseDay"));
            cycleUnitDS.peakDay = cursor.getLong(cursor.getColumnIndex("peakDay"));
            cycleUnitDS.ovulationDayForecast = cursor.getLong(cursor.getColumnIndex("ovulationDayForecast"));
            cycleUnitDS.ovulationDayConfirm = cursor.getLong(cursor.getColumnIndex("ovulationDayConfirm"));
            cycleUnitDS.ovulationDayUserRecord = cursor.getLong(cursor.getColumnIndex("ovulationDayUserRecord"));
            cycleUnitDS.ovulationDayUserRecordBasis = cursor.getInt(cursor.getColumnIndex("ovulationDayUserRecordBasis"));
            cycleUnitDS.ovulationDayBBTRise = cursor.getLong(cursor.getColumnIndex("ovulationDayBBTRise"));
            cycleUnitDS.ovulationDayNextMenstruation = cursor.getLong(cursor.getColumnIndex("ovulationDayNextMenstruation"));
            cycleUnitDS.fertileWindowStartForecast = cursor.getLong(cursor.getColumnIndex("fertileWindowStartForecast"));
            cycleUnitDS.fertileWindowEndForecast = cursor.getLong(cursor.getColumnIndex("fertileWindowEndForecast"));
            cycleUnitDS.fertileWindowStartConfirm = cursor.getLong(cursor.getColumnIndex("fertileWindowStartConfirm"));
            cycleUnitDS.fertileWindowEndConfirm = cursor.getLong(cursor.getColumnIndex("fertileWindowEndConfirm"));
            cycleUnitDS.dangerWindowStartForecast = cursor.getLong(cursor.getColumnIndex("dangerWindowStartForecast"));
            cycleUnitDS.dangerWindowEndForecast = cursor.getLong(cursor.getColumnIndex("dangerWindowEndForecast"));
            cycleUnitDS.dangerWindowStartConfirm = cursor.getLong(cursor.getColumnIndex("dangerWindowStartConfirm"));
            cycleUnitDS.dangerWindowEndConfirm = cursor.getLong(cursor.getColumnIndex("dangerWindowEndConfirm"));
            cycleUnitDS.nextMenstruationStartForecast = cursor.getLong(cursor.getColumnIndex("nextMenstruationStartForecast"));
            cycleUnitDS.nextMenstruationEndForecast = cursor.getLong(cursor.getColumnIndex("nextMenstruationEndForecast"));
            cycleUnitDS.nextOvulationDayForecast = cursor.getLong(cursor.getColumnIndex("nextOvulationDayForecast"));
            cycleUnitDS.nextFertileWindowStartForecast = cursor.getLong(cursor.getColumnIndex("nextFertileWindowStartForecast"));
            cycleUnitDS.nextFertileWindowEndForecast = cursor.getLong(cursor.getColumnIndex("nextFertileWindowEndForecast"));
            cycleUnitDS.nextDangerWindowStartForecast = cursor.getLong(cursor.getColumnIndex("nextDangerWindowStartForecast"));
            cycleUnitDS.nextDangerWindowEndForecast = cursor.getLong(cursor.getColumnIndex("nextDangerWindowEndForecast"));
            cycleUnitDS.ovulationDayLhPeak = cursor.getInt(cursor.getColumnIndex("ovulationDayLhPeak"));
            // The column is named type, not cycleType.
            cycleUnitDS.cycleType = cursor.getInt(cursor.getColumnIndex("type"));
            cycleUnitDS.ovulationDayLhUp = cursor.getLong(cursor.getColumnIndex("ovulationDayLhUp"));
            cycleUnitDS.ovulationDayBUltraUp = cursor.getLong(cursor.getColumnIndex("ovulationDayBUltraUp"));
            // A fresh bean is made per row. Every value, including the int cycleNumber and
            // cycleType, is sent as its decimal string; for example, cycleNumber 3 becomes "3".
            ALCycleOutputBean aLCycleOutputBean = new ALCycleOutputBean();
            aLCycleOutputBean.setCycleNumber(String.valueOf(cycleUnitDS.cycleNumber));
            aLCycleOutputBean.setMenstruationStartForecast(String.valueOf(cycleUnitDS.menstruationStartForecast));
            aLCycleOutputBean.setMenstruationEndForecast(String.valueOf(cycleUnitDS.menstruationEndForecast));
            aLCycleOutputBean.setMenstruationStartConfirm(String.valueOf(cycleUnitDS.menstruationStartConfirm));
            aLCycleOutputBean.setMenstruationEndConfirm(String.valueOf(cycleUnitDS.menstruationEndConfirm));
            aLCycleOutputBean.setBBTRiseDay(String.valueOf(cycleUnitDS.BBTRiseDay));
            aLCycleOutputBean.setPeakDay(String.valueOf(cycleUnitDS.peakDay));
            aLCycleOutputBean.setOvulationDayForecast(String.valueOf(cycleUnitDS.ovulationDayForecast));
            aLCycleOutputBean.setOvulationDayConfirm(String.valueOf(cycleUnitDS.ovulationDayConfirm));
            aLCycleOutputBean.setOvulationDayUserRecord(String.valueOf(cycleUnitDS.ovulationDayUserRecord));
            aLCycleOutputBean.setOvulationDayUserRecordBasis(String.valueOf(cycleUnitDS.ovulationDayUserRecordBasis));
            aLCycleOutputBean.setOvulationDayBBTRiseDay(String.valueOf(cycleUnitDS.ovulationDayBBTRise));
            aLCycleOutputBean.setOvulationDayNextMenstruation(String.valueOf(cycleUnitDS.ovulationDayNextMenstruation));
            aLCycleOutputBean.setFertileStartForecast(String.valueOf(cycleUnitDS.fertileWindowStartForecast));
            aLCycleOutputBean.setFertileEndForecast(String.valueOf(cycleUnitDS.fertileWindowEndForecast));
            aLCycleOutputBean.setFertileStartConfirm(String.valueOf(cycleUnitDS.fertileWindowStartConfirm));
            aLCycleOutputBean.setFertileEndConfirm(String.valueOf(cycleUnitDS.fertileWindowEndConfirm));
            aLCycleOutputBean.setDangerStartForecast(String.valueOf(cycleUnitDS.dangerWindowStartForecast));
            aLCycleOutputBean.setDangerEndForecast(String.valueOf(cycleUnitDS.dangerWindowEndForecast));
            aLCycleOutputBean.setDangerStartConfirm(String.valueOf(cycleUnitDS.dangerWindowStartConfirm));
            aLCycleOutputBean.setDangerEndConfirm(String.valueOf(cycleUnitDS.dangerWindowEndConfirm));
            aLCycleOutputBean.setNextMenstruationStartForecast(String.valueOf(cycleUnitDS.nextMenstruationStartForecast));
            aLCycleOutputBean.setNextMenstruationEndForecast(String.valueOf(cycleUnitDS.nextMenstruationEndForecast));
            aLCycleOutputBean.setNextOvulateForecast(String.valueOf(cycleUnitDS.nextOvulationDayForecast));
            aLCycleOutputBean.setNextFertileStartForecast(String.valueOf(cycleUnitDS.nextFertileWindowStartForecast));
            aLCycleOutputBean.setNextFertileEndForecast(String.valueOf(cycleUnitDS.nextFertileWindowEndForecast));
            aLCycleOutputBean.setNextDangerStartForecast(String.valueOf(cycleUnitDS.nextDangerWindowStartForecast));
            aLCycleOutputBean.setNextDangerEndForecast(String.valueOf(cycleUnitDS.nextDangerWindowEndForecast));
            aLCycleOutputBean.setOvulationDayLhPeak(String.valueOf(cycleUnitDS.ovulationDayLhPeak));
            aLCycleOutputBean.setCycleType(String.valueOf(cycleUnitDS.cycleType));
            aLCycleOutputBean.setOvulationDayLhUp(String.valueOf(cycleUnitDS.ovulationDayLhUp));
            aLCycleOutputBean.setOvulationDayBUltraUp(String.valueOf(cycleUnitDS.ovulationDayBUltraUp));

            aLCycleOutputBeans.add(aLCycleOutputBean);
        }
        cursor.close();
        return aLCycleOutputBeans;
    }

    // 行为表 --未同步的dayOut
    public synchronized JSONArray getUnSyncedALDayOutput(String userName) {
        JSONArray aLDayOutputArray = new JSONArray();
        return aLDayOutputArray;
    }


    // 行为表 --未同步的DayOutputBean
    public synchronized List<ALDayOutputBean> getUnSyncedALDayOutputList(String userName) {
        List<ALDayOutputBean> aLDayOutputBeans = new ArrayList<>();
        return aLDayOutputBeans;
    }

    // 行为表 --最后一条未同步的DayOutputBean
    public synchronized List<ALDayOutputBean> getUnSyncedALDayOutputListLast(String userName) {
        List<ALDayOutputBean> aLDayOutputBeans = new ArrayList<>();
        return aLDayOutputBeans;
    }

    // 用户统计数据 --未同步的userData
    public synchronized JSONObject getUnSyncedALUserData(String userName) {
        UserUnitDS userUnitDS = new UserUnitDS();
        JSONObject aLUserData = new JSONObject();
        Cursor cursor = database.rawQuery(
                "SELECT * FROM al_userData WHERE " + "userName = ? AND isSynced = 0", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            // All rows write into the same UserUnitDS and the same JSONObject keys, so with
            // several unsynced rows the last one read wins. With no rows an empty object is
            // returned.
            userUnitDS.validCycleCount = cursor.getInt(cursor.getColumnIndex("validCycleCount"));
            userUnitDS.averageMenstruationLength = cursor.getFloat(cursor.getColumnIndex("avgMensesLen"));
            userUnitDS.menstruationLengthError = cursor.getFloat(cursor.getColumnIndex("mensesLenError"));
            userUnitDS.averageCycleLength = cursor.getFloat(cursor.getColumnIndex("avgCycleLen"));
            userUnitDS.cycleLengthError = cursor.getFloat(cursor.getColumnIndex("cycleLenError"));
            userUnitDS.averageLuteumPhaseLength = cursor.getFloat(cursor.getColumnIndex("avgLuteumLen"));
            userUnitDS.averageOvulationDay = cursor.getFloat(cursor.getColumnIndex("avgOvulationDay"));
            userUnitDS.abnormalCaseAlert = cursor.getInt(cursor.getColumnIndex("abCaseAlert"));
            try {
                // validCycleCount and abnormalCaseAlert go in as numbers. The lengths go in as
                // decimal strings, so a float 28 is sent as "28.0".
                aLUserData.put("validCycleCount", userUnitDS.validCycleCount);
                aLUserData.put("averageMenstruationLength", String.valueOf(userUnitDS.averageMenstruationLength));
                aLUserData.put("menstruationErrorLength", String.valueOf(userUnitDS.menstruationLengthError));
                aLUserData.put("averageCycleLength", String.valueOf(userUnitDS.averageCycleLength));
                aLUserData.put("cycleErrorLength", String.valueOf(userUnitDS.cycleLengthError));
                aLUserData.put("averageLuteumPhaseLength", String.valueOf(userUnitDS.averageLuteumPhaseLength));
                aLUserData.put("abnormalCaseAlert", userUnitDS.abnormalCaseAlert);
            } catch (Exception e) {
                // A failure is logged and the loop moves on to the next row. Keys put earlier in
                // the failing row stay in the object.
                Logger.info("出现异常:" + e.getMessage());
            }
        }
        cursor.close();
        return aLUserData;
    }

    // 用户统计数据 --未同步的userData
    public synchronized ALUserDataBean getUnSyncedALUserDataList(String userName) {
        UserUnitDS userUnitDS = new UserUnitDS();
        ALUserDataBean aLUserDataBean = new ALUserDataBean();
        Cursor cursor = database.rawQuery(
                "SELECT * FROM al_userData WHERE " + "userName = ? AND isSynced = 0", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            // Each row overwrites the same bean, so the last unsynced row read decides every
            // field. With no rows the bean is returned as constructed.
            userUnitDS.validCycleCount = cursor.getInt(cursor.getColumnIndex("validCycleCount"));
            userUnitDS.averageMenstruationLength = cursor.getFloat(cursor.getColumnIndex("avgMensesLen"));
            userUnitDS.menstruationLengthError = cursor.getFloat(cursor.getColumnIndex("mensesLenError"));
            userUnitDS.averageCycleLength = cursor.getFloat(cursor.getColumnIndex("avgCycleLen"));
            userUnitDS.cycleLengthError = cursor.getFloat(cursor.getColumnIndex("cycleLenError"));
            userUnitDS.averageLuteumPhaseLength = cursor.getFloat(cursor.getColumnIndex("avgLuteumLen"));
            userUnitDS.averageOvulationDay = cursor.getFloat(cursor.getColumnIndex("avgOvulationDay"));
            userUnitDS.abnormalCaseAlert = cursor.getInt(cursor.getColumnIndex("abCaseAlert"));

            aLUserDataBean.setAverageCycleLength(String.valueOf(userUnitDS.averageCycleLength));
            aLUserDataBean.setAverageMenstruationLength(String.valueOf(userUnitDS.averageMenstruationLength));
            aLUserDataBean.setValidCycleCount(userUnitDS.validCycleCount);
            aLUserDataBean.setMenstruationErrorLength(String.valueOf(userUnitDS.menstruationLengthError));
            aLUserDataBean.setCycleErrorLength(String.valueOf(userUnitDS.cycleLengthError));
            aLUserDataBean.setAverageLuteumPhaseLength(String.valueOf(userUnitDS.averageLuteumPhaseLength));
            aLUserDataBean.setAbnormalCaseAlert(userUnitDS.abnormalCaseAlert);
        }
        cursor.close();
        return aLUserDataBean;
    }

    // 未同步的 收藏文章数据
    public synchronized List<CollectionArticleBean> getUnSyncedCollectionArticles(String userName) {
        Logger.info("start getUnSyncedCollectionArticles!");
        List<CollectionArticleBean> collectionArticleBeanList = new ArrayList<>();

        // Rows whose collectionDelete is not 0 are excluded, so every returned bean carries
        // collectionDelete 0. Un-collected articles never appear in this list.
        Cursor cursor = database.rawQuery(
                "SELECT * FROM collected_article WHERE userName = ? AND isSynced = 0 and collectionDelete = 0",
                new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            CollectionArticleBean collectionArticleBean = new CollectionArticleBean();

            // The article id is read as an int, while collectionID and collectionDate stay as
            // strings.
            String mCollectionID = cursor.getString(cursor.getColumnIndex("collectionID"));
            String mCollectionTitle = cursor.getString(cursor.getColumnIndex("articleTitle"));
            int mArticleId = cursor.getInt(cursor.getColumnIndex("articleId"));
            String mCollectionDate = cursor.getString(cursor.getColumnIndex("collectionDate"));
            int mCollectionDelete = cursor.getInt(cursor.getColumnIndex("collectionDelete"));

            collectionArticleBean.setCollectionID(mCollectionID);
            collectionArticleBean.setCollectionTitle(mCollectionTitle);
            collectionArticleBean.setArticleId(mArticleId);
            collectionArticleBean.setCollectionDate(mCollectionDate);
            collectionArticleBean.setCollectionDelete(mCollectionDelete);

            collectionArticleBeanList.add(collectionArticleBean);
        }

        cursor.close();
        return collectionArticleBeanList;
    }

    // 未同步的 完成的任务
    public synchronized List<CompleteTaskBean> getUnSyncedCompleteTask(String userName) {
        List<CompleteTaskBean> completeTaskList = new ArrayList<>();
        // The isDelete = 0 filter means mTaskDelete is always 0 here, and deleted completions are
        // not returned. There is no ORDER BY, so row order is whatever SQLite returns.
        Cursor cursor = database.rawQuery(
                "SELECT * FROM complete_task_table WHERE userName = ? and isSynced = 0 and isDelete = 0",
                new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            CompleteTaskBean completeTaskBean = new CompleteTaskBean();

            // The completion date is kept as the stored string, and taskID as an int.
            String mCompleteDate = cursor.getString(cursor.getColumnIndex("date"));
            int mTaskID = cursor.getInt(cursor.getColumnIndex("taskID"));
            int mTaskDelete = cursor.getInt(cursor.getColumnIndex("isDelete"));

            completeTaskBean.setCompleteDate(mCompleteDate);
            completeTaskBean.setTaskID(mTaskID);
            completeTaskBean.setTaskDelete(mTaskDelete);

            completeTaskList.add(completeTaskBean);
        }

        cursor.close();
        return completeTaskList;
    }

}
