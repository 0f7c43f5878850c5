package app.db;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnolor.shecare.activity.txy.data.TxyRecordInfo;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.http.model.AmhDataInfo;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.http.model.BUltraUterusDataInfo;
import com.jalnolor.shecare.http.model.CmDataInfo;
import com.jalnolor.shecare.http.model.MessageResp;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import date.DateUtils2;
import java.util.ArrayList;
import java.util.List;

/**
 * Read-only queries over the local tables, keyed by user name. Each method walks its cursor to the
 * end and closes it before returning.
 */
public class RecordDao2 {

    /**
     * Every query runs on this handle, so it must be open before any method is called.
     */
    private SQLiteDatabase database;

    private String userName;

    /**
     * Returns every non-deleted reading of the given type for one calendar day, both BBT and
     * non-BBT. After reordering, a BBT reading, if the day has one, sits at index 0. The result is
     * empty, never null, when nothing matches.
     */
    public List<UserTemperatureInfo> getSelectedDayTemperature(String userName, String simpleDate, int deviceType) {
        List<UserTemperatureInfo> tList = new ArrayList<>();
        // Both ends of the day window are inclusive here. getTemperatureNorList instead uses a
        // half-open range ending below endTime.
        long start = DateUtils2.getStringToDate(simpleDate + " 00:00:00");
        long end = DateUtils2.getStringToDate(simpleDate + " 23:59:59");
        // 先找到主 永远排第一
        Cursor cursor = database.rawQuery(
                "SELECT * FROM temperature_table WHERE userName = ? AND measureTime >= " + start + " AND measureTime <= " + end
                        + " AND isDelete = 0  AND type = " + deviceType + " ORDER BY measureTime ASC",
                new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserTemperatureInfo temperatureInfo = new UserTemperatureInfo();
            temperatureInfo.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
            // The user name stored on each item comes from UserInfoManager's current user, not
            // from the userName argument used in the query.
            temperatureInfo.setUserName(UserInfoManager.getInstance().getUserName());
            temperatureInfo.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            temperatureInfo.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            temperatureInfo.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            temperatureInfo.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            temperatureInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
            temperatureInfo.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            temperatureInfo.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
            tList.add(temperatureInfo);
        }
        cursor.close();
        // Only the first isBBT == 1 row found is moved, and only by swapping it with index 0. The
        // old first row lands where the BBT row was, so the tail is no longer strictly in time
        // order. For example, isBBT [0, 0, 1, 1] at t1..t4 becomes [t3, t2, t1, t4]. A list with
        // no BBT row, or with one row, is left as the query returned it.
        if (tList.size() > 1) {
            // 有副，有主但没排第一的 排第一
            if (tList.get(0).getIsBBT() != 1) {
                for (int i = 1; i < tList.size(); i++) {
                    if (tList.get(i).getIsBBT() == 1) {
                        UserTemperatureInfo temp = tList.get(0);

                        tList.set(0, tList.get(i));

                        tList.set(i, temp);
                        break;
                    }
                }
            }
        }
        return tList;
    }

    /**
     * Looks up one message of the current user. It returns null when there is no match, and the
     * last row when there are several.
     */
    public MessageResp.DataBean getSingleMessage(String message_id) {
        Cursor cursor = database.rawQuery(
                "SELECT * FROM message_center WHERE message_id = ? and userName=?",
                new String[]{String.valueOf(message_id), String.valueOf(UserInfoManager.getInstance().getUserName())});
        MessageResp.DataBean messageheader = null;
        while (cursor.moveToNext()) {
            messageheader = new MessageResp.DataBean();
            messageheader.setId(cursor.getString(cursor.getColumnIndex("message_id")));
            messageheader.setRead_count(cursor.getInt(cursor.getColumnIndex("read_count")));
            messageheader.setRecalled(cursor.getInt(cursor.getColumnIndex("recalled")) > 0);
            messageheader.setRead_duration(cursor.getLong(cursor.getColumnIndex("read_duration")));
            messageheader.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
            messageheader.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            messageheader.setType(cursor.getInt(cursor.getColumnIndex("type")));

            //设置额外信息
            MessageResp.DataBean.ExtrasBean extrasBean = new MessageResp.DataBean.ExtrasBean();
            extrasBean.setMessageId(messageheader.getId());
            extrasBean.setExpireTime(cursor.getString(cursor.getColumnIndex("expire_time")));
            extrasBean.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
            extrasBean.setBannerUrl(cursor.getString(cursor.getColumnIndex("banner_url")));
            extrasBean.setSwitchToView(cursor.getString(cursor.getColumnIndex("switchToView")));

            //设置活动参数
            String activityStr = cursor.getString(cursor.getColumnIndex("activity"));
            // The activity JSON is parsed only when the column is non-empty. A null result from
            // Gson leaves the activity unset. Gson throws on malformed JSON, and nothing in this
            // method catches it.
            if (!TextUtils.isEmpty(activityStr)) {
                MessageResp.ActivityBean activityBean = new Gson().fromJson(activityStr, MessageResp.ActivityBean.class);
                if (activityBean != null)
                    extrasBean.setActivity(activityBean);
            }
            extrasBean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            extrasBean.setData(cursor.getString(cursor.getColumnIndex("data")));
            messageheader.setExtras(extrasBean);

            messageheader.setActivityTime(cursor.getString(cursor.getColumnIndex("create_time")));
            messageheader.setIs_synced(cursor.getInt(cursor.getColumnIndex("is_synced")));
        }
        cursor.close();
        return messageheader;
    }

    public String getSqliteKeyValue(String userName, String colLabel) {
        String colValue = null;
        // colLabel goes straight into the SQL text and into getColumnIndex, so it must be an exact
        // column name of user_preference. The method returns null when no row exists or the column
        // is null. If several rows match, the last one wins.
        Cursor cursor = database.rawQuery("SELECT " + colLabel + " FROM user_preference WHERE userName = ?", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            colValue = cursor.getString(cursor.getColumnIndex(colLabel));
        }
        cursor.close();
        return colValue;
    }

    public String getSqliteOpenIDValue(int loginType, String openId) {
        // A login type with no column name returns null before any query runs.
        String colLabel = getSocialIdKeyByType(loginType);
        if (colLabel == null) {
            return null;
        }

        String colValue = null;
        // The column selected is the same one filtered on, so a hit returns openId itself. The
        // result is openId when some row matches and null otherwise.
        Cursor cursor = database.rawQuery("SELECT " + colLabel + " FROM user_preference WHERE " + colLabel + " = ?", new String[]{String.valueOf(openId)});

        while (cursor.moveToNext()) {
            colValue = cursor.getString(cursor.getColumnIndex(colLabel));
        }
        cursor.close();
        return colValue;
    }

    public List<UserTemperatureInfo> getTemperatureList(String userName, long startTime) {
        List<UserTemperatureInfo> tList = new ArrayList<>();
        // Only BBT readings at or after startTime are returned, with no upper bound and no type
        // filter.
        Cursor cursor = database.rawQuery(
                "SELECT * FROM temperature_table WHERE userName = ? AND measureTime >= " + startTime
                        + " AND isBBT = 1 AND isDelete = 0  ORDER BY measureTime ASC",
                new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserTemperatureInfo temperatureInfo = new UserTemperatureInfo();
            temperatureInfo.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
            temperatureInfo.setUserName(UserInfoManager.getInstance().getUserName());
            temperatureInfo.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            temperatureInfo.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            temperatureInfo.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            temperatureInfo.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            temperatureInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
            temperatureInfo.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            temperatureInfo.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
            // Each reading's time is moved to 12:00:00 of its own calendar day, so all readings of
            // one day use the same lookup time. This costs one extra lookup per returned row.
            long time = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(temperatureInfo.getMeasureTime()) + " 12:00:00");
            UserRecordData recordData = getSelectedDayRecordData(userName, time);
            if (recordData != null) {
                temperatureInfo.setTempFlag(recordData.getSymptomInfo());
                // tempFlag keeps the raw symptomInfo value, while exception is taken from it by
                // BitUtils.divideBytes with the arguments 1 and 30. Both stay unset when the day
                // has no record.
                temperatureInfo.setException(BitUtils.divideBytes(recordData.getSymptomInfo(), 1, 30));
            }
            tList.add(temperatureInfo);
        }
        cursor.close();
        return tList;
    }

    public List<UserTemperatureInfo> getTemperatureNorList(String userName, long startTime, long endTime) {
        List<UserTemperatureInfo> tList = new ArrayList<>();
        // Unlike getTemperatureList, this returns both BBT and non-BBT readings, within
        // [startTime, endTime).
        Cursor cursor = database.rawQuery(
                "SELECT * FROM temperature_table WHERE userName = ? AND measureTime >= " + startTime
                        + " AND measureTime < " + endTime
                        + "  AND isDelete = 0  ORDER BY measureTime ASC"
                , new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserTemperatureInfo temperatureInfo = new UserTemperatureInfo();
            temperatureInfo.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
            temperatureInfo.setUserName(UserInfoManager.getInstance().getUserName());
            temperatureInfo.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            temperatureInfo.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            temperatureInfo.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            temperatureInfo.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            temperatureInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
            temperatureInfo.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            temperatureInfo.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
            long time = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(temperatureInfo.getMeasureTime()) + " 12:00:00");
            UserRecordData recordData = getSelectedDayRecordData(userName, time);
            if (recordData != null) {
                temperatureInfo.setTempFlag(recordData.getSymptomInfo());
                temperatureInfo.setException(BitUtils.divideBytes(recordData.getSymptomInfo(), 1, 30));
            }
            tList.add(temperatureInfo);
        }
        cursor.close();
        return tList;
    }

    public synchronized UserTemperatureInfo getTemperatureForId(String userName, String temperatureId) {
        // The object is created before the query, so this never returns null. When no row matches,
        // it comes back with none of its setters called. If several rows match, the last one
        // overwrites the earlier ones.
        UserTemperatureInfo temperatureInfo = new UserTemperatureInfo();
        Cursor cursor = database.rawQuery(
                "SELECT * FROM temperature_table WHERE userName = ? AND temperatureId == ?"
                , new String[]{String.valueOf(userName), String.valueOf(temperatureId)});
        while (cursor.moveToNext()) {
            temperatureInfo.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
            temperatureInfo.setUserName(UserInfoManager.getInstance().getUserName());
            temperatureInfo.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            temperatureInfo.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            temperatureInfo.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            temperatureInfo.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            temperatureInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
            temperatureInfo.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            temperatureInfo.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
        }
        cursor.close();
        return temperatureInfo;
    }

    public synchronized int getTemperatureNum(String userName, long time) {
        int num = 0;
        // The date string from getDateStr2bit must be in the form getStringToDate expects once a
        // time is appended.
        String simpleDate = DateUtils2.getDateStr2bit(time);
        long start = DateUtils2.getStringToDate(simpleDate + " 00:00:00");
        long end = DateUtils2.getStringToDate(simpleDate + " 23:59:59");
        // This counts readings of every type and both isBBT values, excluding only deleted rows.
        // The count is taken from the cursor, not from SQL count.
        Cursor cursor = database.rawQuery(
                "SELECT * FROM temperature_table WHERE userName = ? AND measureTime >= " + start + " AND measureTime <= " + end +
                        " AND isDelete = 0 "
                , new String[]{String.valueOf(userName)});
        num = cursor.getCount();
        cursor.close();
        return num;
    }

    public List<TxyRecordInfo> getTxyRecordList(String userName) {
        List<TxyRecordInfo> txyRecordList = new ArrayList<>();
        // Records marked deleted are left out, and the newest record_create_time comes first.
        Cursor cursor = database.rawQuery("SELECT * FROM txy_record_table WHERE user_name = ?  AND is_delete = 0 ORDER BY record_create_time DESC", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            TxyRecordInfo recordInfo = new TxyRecordInfo();
            recordInfo.setRecord_uuid(cursor.getString(cursor.getColumnIndex("txy_record_uuid")));
            recordInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            recordInfo.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));
            recordInfo.setRecordCreateTime(cursor.getLong(cursor.getColumnIndex("record_create_time")));
            recordInfo.setGmtCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
            recordInfo.setGmtUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
            recordInfo.setAudio(cursor.getString(cursor.getColumnIndex("audio")));
            recordInfo.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            recordInfo.setAverageFhr(cursor.getInt(cursor.getColumnIndex("average_fhr")));
            recordInfo.setQuickening(cursor.getInt(cursor.getColumnIndex("quickening")));
            recordInfo.setHistory(cursor.getString(cursor.getColumnIndex("history")));
            recordInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            recordInfo.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
            recordInfo.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
            recordInfo.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
            txyRecordList.add(recordInfo);
        }
        cursor.close();
        return txyRecordList;
    }

    public int getUnReadMessage() {
        int count = 0;
        Cursor cursor = database.rawQuery(
                "SELECT count(*) FROM message_center WHERE userName = ? and  read_count=0 and recalled=0 "
                , new String[]{String.valueOf(UserInfoManager.getInstance().getUserName())});
        while (cursor.moveToNext()) {
            // The column name must match the select expression "count(*)" character for character,
            // or getColumnIndex will not find it. The method returns 0 when there is no row.
            count = cursor.getInt(cursor.getColumnIndex("count(*)"));
        }
        cursor.close();
        return count;
    }

    public List<MessageResp.DataBean> getUnSynMessage() {
        List<MessageResp.DataBean> messageheaderList = new ArrayList<>();
        // This selects messages that have been read, either by count or by duration, but not yet
        // synced. Recalled messages are excluded.
        Cursor cursor = database.rawQuery(
                "SELECT * FROM message_center WHERE userName = ? and (read_duration >0 or read_count >0) and is_synced =0 and recalled =0"
                , new String[]{String.valueOf(UserInfoManager.getInstance().getUserName())});
        while (cursor.moveToNext()) {
            MessageResp.DataBean messageheader = new MessageResp.DataBean();
            messageheader.setId(cursor.getString(cursor.getColumnIndex("message_id")));
            messageheader.setRead_count(cursor.getInt(cursor.getColumnIndex("read_count")));
            messageheader.setRecalled(cursor.getInt(cursor.getColumnIndex("recalled")) > 0);
            if (messageheader.isRecalled()) {
                continue;
            }
            messageheader.setRead_duration(cursor.getLong(cursor.getColumnIndex("read_duration")));
            messageheader.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
            messageheader.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            messageheader.setType(cursor.getInt(cursor.getColumnIndex("type")));

            //设置额外信息
            MessageResp.DataBean.ExtrasBean extrasBean = new MessageResp.DataBean.ExtrasBean();
            extrasBean.setMessageId(messageheader.getId());
            extrasBean.setExpireTime(cursor.getString(cursor.getColumnIndex("expire_time")));
            extrasBean.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
            extrasBean.setBannerUrl(cursor.getString(cursor.getColumnIndex("banner_url")));
            extrasBean.setSwitchToView(cursor.getString(cursor.getColumnIndex("switchToView")));

            //设置活动参数
            String activityStr = cursor.getString(cursor.getColumnIndex("activity"));
            if (!TextUtils.isEmpty(activityStr)) {
                MessageResp.ActivityBean activityBean = new Gson().fromJson(activityStr, MessageResp.ActivityBean.class);
                if (activityBean != null)
                    extrasBean.setActivity(activityBean);
            }

            extrasBean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            extrasBean.setData(cursor.getString(cursor.getColumnIndex("data")));
            messageheader.setExtras(extrasBean);

            messageheader.setActivityTime(cursor.getString(cursor.getColumnIndex("create_time")));
            messageheader.setIs_synced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            messageheaderList.add(messageheader);
        }
        cursor.close();
        return messageheaderList;
    }

    public List<AmhDataInfo> getUnSyncAmhDataList(String userName) {
        List<AmhDataInfo> amhDatas = new ArrayList<>();
        // There is no is_delete filter, so unsynced rows marked deleted are returned too, carrying
        // their deleted flag. The list is newest record_date first.
        Cursor cursor = database.rawQuery("SELECT * FROM amh_table WHERE user_name = ?  AND is_synced = 0 ORDER BY record_date DESC", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            AmhDataInfo amhInfo = new AmhDataInfo();
            amhInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            amhInfo.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));
            amhInfo.setAmhId(cursor.getString(cursor.getColumnIndex("amh_id")));
            amhInfo.setRecordDate(cursor.getString(cursor.getColumnIndex("record_date")));
            amhInfo.setPicUrl(cursor.getString(cursor.getColumnIndex("pic_url")));
            amhInfo.setValue(cursor.getDouble(cursor.getColumnIndex("value")));
            amhInfo.setAmhUnit(cursor.getString(cursor.getColumnIndex("amh_unit")));
            amhInfo.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
            amhDatas.add(amhInfo);
        }
        cursor.close();
        return amhDatas;
    }


    public List<BUltraDataInfo> getUnSyncBUltraDataList(String userName) {
        List<BUltraDataInfo> bUltraDatas = new ArrayList<>();
        // Deleted but unsynced rows are included here as well, ordered by date_time descending.
        Cursor cursor = database.rawQuery("SELECT * FROM b_ultra_table WHERE user_name = ?  AND is_synced = 0 ORDER BY date_time DESC", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            BUltraDataInfo bInfo = new BUltraDataInfo();
            bInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            bInfo.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));
            bInfo.setBultraId(cursor.getString(cursor.getColumnIndex("b_ultra_id")));
            bInfo.setDateTime(cursor.getString(cursor.getColumnIndex("date_time")));
            bInfo.setImgPath(cursor.getString(cursor.getColumnIndex("img_path")));
            bInfo.setLeftOvarianFollicle(cursor.getString(cursor.getColumnIndex("left_ova_size")));
            bInfo.setRightOvarianFollicle(cursor.getString(cursor.getColumnIndex("right_ova_size")));
            bInfo.setThickness(cursor.getString(cursor.getColumnIndex("thickness")));
            bInfo.setOvFlag(cursor.getInt(cursor.getColumnIndex("ov_flag")));
            bInfo.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
            bUltraDatas.add(bInfo);
        }
        cursor.close();
        return bUltraDatas;
    }

    public List<BUltraUterusDataInfo> getUnSyncBUltraUterusDataList(String userName) {
        List<BUltraUterusDataInfo> bUltraUterusDatas = new ArrayList<>();
        // There is no ORDER BY here, so the row order is whatever SQLite returns. Deleted but
        // unsynced rows are included.
        Cursor cursor = database.rawQuery("SELECT * FROM b_ultra_uterus_table WHERE user_name = ?  AND is_synced = 0", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            BUltraUterusDataInfo bInfo = new BUltraUterusDataInfo();
            bInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            bInfo.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));
            bInfo.setUterusPosition(cursor.getInt(cursor.getColumnIndex("uterus_Position")));
            bInfo.setUterusLong(cursor.getString(cursor.getColumnIndex("uterus_long")));
            bInfo.setUterusWidth(cursor.getString(cursor.getColumnIndex("uterus_width")));
            bInfo.setUterusThickness(cursor.getString(cursor.getColumnIndex("uterus_thickness")));
            bInfo.setLeftOvarianLong(cursor.getString(cursor.getColumnIndex("leftOvarianLong")));
            bInfo.setLeftOvarianWidth(cursor.getString(cursor.getColumnIndex("leftOvarianWidth")));
            bInfo.setLeftOvarianThickness(cursor.getString(cursor.getColumnIndex("leftOvarianThickness")));
            bInfo.setRightOvarianLong(cursor.getString(cursor.getColumnIndex("rightOvarianLong")));
            bInfo.setRightOvarianWidth(cursor.getString(cursor.getColumnIndex("rightOvarianWidth")));
            bInfo.setRightOvarianThickness(cursor.getString(cursor.getColumnIndex("rightOvarianThickness")));
            bUltraUterusDatas.add(bInfo);
        }
        cursor.close();
        return bUltraUterusDatas;
    }

    public List<CmDataInfo> getUnSyncCmImgList(String userName) {
        List<CmDataInfo> cmImgList = new ArrayList<>();
        // Deleted but unsynced images are included, with no defined order. pic_path is read into
        // the picUrl field.
        Cursor cursor = database.rawQuery("SELECT * FROM cm_img_table WHERE user_name = ?  AND is_synced = 0", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            CmDataInfo cmInfo = new CmDataInfo();
            cmInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            cmInfo.setImgDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));
            cmInfo.setRecordId(cursor.getString(cursor.getColumnIndex("record_id")));
            cmInfo.setPicId(cursor.getString(cursor.getColumnIndex("pic_id")));
            cmInfo.setPicUrl(cursor.getString(cursor.getColumnIndex("pic_path")));
            cmImgList.add(cmInfo);
        }
        cursor.close();
        return cmImgList;
    }

}
