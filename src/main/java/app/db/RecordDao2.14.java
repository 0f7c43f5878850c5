package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.jalnolor.shecare.activity.record.model.MedicationInfoHelper;
import com.jalnolor.shecare.activity.record.model.SexInfoManager;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.al.UserUnitDS;
import com.jalnolor.shecare.http.model.AmhDataInfo;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.http.model.BUltraUterusDataInfo;
import com.jalnolor.shecare.http.model.CmDataInfo;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.http.model.HcgBloodTestListItemBean;
import com.jalnolor.shecare.http.model.HormoneListItemBean;
import com.jalnolor.shecare.http.model.MedicationInfo;
import com.jalnolor.shecare.http.model.MessageResp;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import date.DateUtils2;
import hardware.HardwareInfo;
import hardware.SexInfo;
import java.util.List;

/**天数-日记-db交互类*/
public class RecordDao2 {
    /**
     * Rows are kept per user. Most methods filter by, or stamp with, the session user from
     * AppSessionState, while a few take the user name as a parameter. The batch save methods are
     * synchronized on this instance; the single-row update methods are not.
     */
    private SQLiteDatabase     database;

    private String userName;

    public void setDirectoryPath(String userName) {
        this.userName = userName;
    }

    public synchronized void saveALDayOutput1(List<DownloadDataInfo.CycleGetAllCycleResultBean.UserDataBean> ovulationCycleUserDatas, int savedCyclesCount) {
        // 空实现
    }

    public synchronized void saveALUserData(UserUnitDS userUnitDS, int isSynced) {
        Logger.i("start saveALUserData!");
        // The VALUES are positional here too, so the ten entries must match the column order of
        // al_userData. The user name comes from the session, not from userUnitDS, so the row
        // belongs to whoever is logged in when this runs.
        database.execSQL("REPLACE INTO al_userData VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{AppSessionState.getInstance().getUserName(), userUnitDS.validCycleCount,
                        userUnitDS.averageMenstruationLength, userUnitDS.menstruationLengthError,
                        userUnitDS.averageCycleLength, userUnitDS.cycleLengthError,
                        userUnitDS.averageLuteumPhaseLength, userUnitDS.averageOvulationDay,
                        userUnitDS.abnormalCaseAlert, isSynced});
    }

    public void saveOpenID(String userName, int loginType, String openID, String openID_2) {
        ContentValues contentValues = new ContentValues();
        String loginType2Str = getSocialIdKeyByType(loginType);
        // getSocialIdKeyByType supplies the column name for this login type. A null result means
        // there is no column, so nothing is stored.
        if (loginType2Str == null) {
            // 如果登陆类型有问题，则不保存
            return;
        }

        // 微信需要两个id
        if ("wxID".equals(loginType2Str)) {
            // A blank second id is stored as "" rather than null.
            contentValues.put("login_wechat_union_id", TextUtils.isEmpty(openID_2) ? "" : openID_2);
        }

        contentValues.put(loginType2Str, openID);
        // This only updates an existing user_preference row. If no row has this user name, nothing
        // is saved.
        database.update("user_preference", contentValues, "userName = ?", new String[]{userName});
    }

    public synchronized  void saveRecordData(List<DownloadDataInfo.SyncGetAllSignsRecordsResultBean.RecordsBean> signsRecordsBeans){
        if (signsRecordsBeans != null) {
            try {
                // The whole download is one transaction. An exception on any record skips
                // setTransactionSuccessful, so endTransaction rolls back every row already written
                // in this call, and the exception is only printed and logged.
                database.beginTransaction();
                for (int i = 0; i < signsRecordsBeans.size(); i++) {
                    long recordEditDate = 0;
                    long sexTime = 0;
                    // A null edit date is stored as 0. A null or empty sex time also stays 0
                    // instead of being parsed.
                    if (signsRecordsBeans.get(i).getRecordEditDate() == null) {
                        recordEditDate = 0;
                    } else {
                        recordEditDate = DateUtils2.getStringToDate(signsRecordsBeans.get(i).getRecordEditDate());
                    }
                    if (!TextUtils.isEmpty(signsRecordsBeans.get(i).getSexTime()))
                        sexTime = DateUtils2.getStringToDate(signsRecordsBeans.get(i).getSexTime());
                    // REPLACE INTO has no column list, so the fifteen values bind by position and
                    // must stay in the column order of record_info_table. A row whose key already
                    // exists is deleted and written again, not merged. The twelfth value is always
                    // the literal 1.
                    database.execSQL("REPLACE INTO record_info_table VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                                    " ?, ?, ?,?,?)",
                            new Object[]{signsRecordsBeans.get(i).getId(), AppSessionState.getInstance().getUserName(), DateUtils2.getStringToDate(signsRecordsBeans.get(i).getRecordDate()), recordEditDate,
                                    signsRecordsBeans.get(i).getTag(), signsRecordsBeans.get(i).getMucilage(), signsRecordsBeans.get(i).getMenstruationProperty(), signsRecordsBeans.get(i).getHadSex(), signsRecordsBeans.get(i).getDoctorConfirmOvulation(),
                                    sexTime, signsRecordsBeans.get(i).getMemo(), 1, signsRecordsBeans.get(i).getWeights(),
                                    signsRecordsBeans.get(i).getFolic(), signsRecordsBeans.get(i).getBodySymptom()});
                }

                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();

                Logger.i("出现异常:" + e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
    }

    public synchronized void saveTempearatureData(List<DownloadDataInfo.SyncGetAllSignsRecordsResultBean.RecordsBean> signsRecordsBeans) {
        if (signsRecordsBeans != null) {
            try {
                // This follows the same all-or-nothing rule as saveRecordData: one failing
                // temperature row undoes the whole batch. Values bind by position; the fourth
                // column is always 0 and the eighth always 1.
                database.beginTransaction();
                for (int i = 0; i < signsRecordsBeans.size(); i++) {
                    List<DownloadDataInfo.SyncGetAllSignsRecordsResultBean.RecordsBean.TemperaturesBeanX> temperaturesBeans = signsRecordsBeans.get(i).getTemperatures();
                    for (int j = 0; j < temperaturesBeans.size(); j++) {
                        database.execSQL("REPLACE INTO temperature_table VALUES(?, ?, ?, ?, ?, ?, ?, ?,?)",
                                new Object[]{temperaturesBeans.get(j).getTemperatureID(), AppSessionState.getInstance().getUserName(), DateUtils2.getStringToDate(temperaturesBeans.get(j).getTemperatureDate()),
                                        0, temperaturesBeans.get(j).getBasalBodyTempreture(), temperaturesBeans.get(j).getIsBBT(), temperaturesBeans.get(j).getType(), 1, temperaturesBeans.get(j).getDeleted()});
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.i("出现异常:" + e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * 获取最近一次经期开始日期
     */
    public String searchLastMensDate(String userName){
        // Rows marked -99 by setAllDayCycleInvalid are skipped, so after that call this returns ""
        // until new cycle rows are written. Only the row with the highest menstruationStartConfirm
        // is read.
        String searchLastDate= "select * from al_cycleOutput where userName=?  and ovulationDayUserRecordBasis <>-99 " +
                "order by menstruationStartConfirm desc limit 0,1";
        Cursor cursor = database.rawQuery(searchLastDate, new String[]{String.valueOf(userName)});
        // At most one row is read. The result is "" both when no row matches and when the stored
        // value is null or empty.
        while (cursor.moveToNext()) {
            String lastMonth = cursor.getString(cursor.getColumnIndex("menstruationStartConfirm"));
            if (null != lastMonth && !TextUtils.isEmpty(lastMonth)){
                return lastMonth;
            }else {
                return "";
            }
        }
        return  "";
    }

    /**
     * 将所有的数据置为不可靠数据
     */
    public void setAllDayCycleInvalid() {
        // -99 is the marker that searchLastMensDate excludes. Every cycle row of the session user
        // gets it, not just the newest.
        database.execSQL("UPDATE al_cycleOutput SET ovulationDayUserRecordBasis=-99 WHERE userName =?",
                new Object[]{String.valueOf(AppSessionState.getInstance().getUserName())});
    }

    /**
     * 记录旧经期的起止日期
     */
    public synchronized void setOldPeriodStartEnd(String userName){
        List<DayUnitDSOutput> mDayUnitDSOutputList = getALDayUnitDSOutputList(userName);
        // With fewer than two entries, App.oldPeriodStartEnd keeps whatever value it held before.
        // Start and end are the dates of the first and last elements, in the order the list is
        // returned.
        if (mDayUnitDSOutputList != null && mDayUnitDSOutputList.size() >= 2) {
            App.oldPeriodStartEnd = new long[2];
            App.oldPeriodStartEnd[0] = mDayUnitDSOutputList.get(0).date;
            App.oldPeriodStartEnd[1] = mDayUnitDSOutputList.get(mDayUnitDSOutputList.size()-1).date;
        }
    }

    /**
     * 获取所选日期的日记内容
     */
    public  void setSelectedDayRecordDataInfo(UserRecordData mOvulationResultBean){
        String date = DateUtils2.getDateStr2bit(mOvulationResultBean.getDayTime());
        // Both bounds are inclusive and cover one calendar day, from 00:00:00 through 23:59:59 of
        // the bean's date.
        long startLong = DateUtils2.getStringToDate(date + " " + "00:00:00");
        long endLong = DateUtils2.getStringToDate(date + " " + "23:59:59");
        Cursor cursor = database.rawQuery(
                "SELECT * FROM record_info_table WHERE userName = ? AND recordDate >= "
                        + startLong
                        + " AND recordDate <= "
                        + endLong
                , new String[]{String.valueOf(AppSessionState.getInstance().getUserName())});
        // If several records fall on that day, each one overwrites the bean, so the last row the
        // cursor yields wins. With no row, the bean keeps its earlier fields.
        while (cursor.moveToNext()) {
            mOvulationResultBean.setId(cursor.getString(cursor.getColumnIndex("id")));
            mOvulationResultBean.setUserName(AppSessionState.getInstance().getUserName());
            mOvulationResultBean.setRecordDate(cursor.getLong(cursor.getColumnIndex("recordDate")));
            mOvulationResultBean.setRecordEditDate(cursor.getLong(cursor.getColumnIndex("recordEditDate")));
            mOvulationResultBean.setSymptomInfo(cursor.getInt(cursor.getColumnIndex("symptomInfo")));
            mOvulationResultBean.setMucusInfo(cursor.getInt(cursor.getColumnIndex("mucusInfo")));
            mOvulationResultBean.setMensesInfo(cursor.getInt(cursor.getColumnIndex("mensesInfo")));
            mOvulationResultBean.setOvulationInfo(cursor.getInt(cursor.getColumnIndex("ovulationInfo")));
            mOvulationResultBean.setSexTime(cursor.getLong(cursor.getColumnIndex("sexTime")));
            mOvulationResultBean.setMemoInfo(cursor.getString(cursor.getColumnIndex("memeoInfo")));
            mOvulationResultBean.setWeightsInfo(cursor.getString(cursor.getColumnIndex("weightsInfo")));
            mOvulationResultBean.setFolic(cursor.getInt(cursor.getColumnIndex("folic")));
            mOvulationResultBean.setBodySymptom(cursor.getLong(cursor.getColumnIndex("bodySymptom")));
        }
        cursor.close();
        List<SexInfo> sexInfos = SexInfoManager.obtainSexInfoData(date);
        if (!sexInfos.isEmpty()) {
            // Only the last entry of the day's sex info list is applied.
            SexInfo sexInfo = sexInfos.get(sexInfos.size() - 1);

                mOvulationResultBean.setCopulationInfo(sexInfo.getSexMethod());
                // A negative sex time leaves SexDayTime unchanged. Otherwise SexDayTime is the sum
                // of the two; for example, sexDay 1000 plus sexTime 300 gives 1300.
                if (sexInfo.getSexTime() >= 0) {
                    mOvulationResultBean.setSexDayTime(sexInfo.getSexDay() + sexInfo.getSexTime());
                }
        }
        MedicationInfo medicationInfo = MedicationInfoHelper.obtainMedicationInfoData(date);
        // Med is changed only when medication info exists for the date.
        if (medicationInfo != null) {
            mOvulationResultBean.setMed(medicationInfo.getMed());
        }
    }

    public boolean txyRecordIsSynced(String usrName, String uuid) {
        String selectSql = "SELECT * FROM txy_record_table WHERE user_name = ? " +
                " AND is_synced = 1 AND txy_record_uuid = ? " +
                "ORDER BY record_create_time DESC";
        Cursor cursor = database.rawQuery(selectSql, new String[]{String.valueOf(usrName), String.valueOf(uuid)});
        // Only existence is checked. The result is true when at least one synced row has this uuid
        // for the user; the ORDER BY does not change it.
        boolean hasData = cursor.moveToNext();
        cursor.close();
        return hasData;
    }

    public void updateAmhData(AmhDataInfo amh) {
        if (amh != null) {
            try {
                database.beginTransaction();

                ContentValues contentValues = new ContentValues();
                contentValues.put("user_name", AppSessionState.getInstance().getUserName());
                contentValues.put("is_synced", 1);
                contentValues.put("is_delete", amh.getDeleted());
                contentValues.put("amh_id", amh.getAmhId());
                contentValues.put("record_date", amh.getRecordDate());
                contentValues.put("pic_url", amh.getPicUrl());
                contentValues.put("value", amh.getValue());
                contentValues.put("amh_unit", amh.getAmhUnit());
                contentValues.put("memo", amh.getMemo());
                // replace() inserts, or deletes and reinserts when a unique constraint on the
                // table conflicts. On such a row, columns not put here fall back to their
                // defaults. is_synced is forced to 1 whatever the bean holds.
                database.replace("amh_table", null, contentValues);

                database.setTransactionSuccessful();
            } catch (Exception e) {
                // Failures are logged and swallowed, so the caller cannot tell whether the row was
                // written.
                Logger.i("db Transaction Exception! e = " + e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
    }

    public void updateBUltraData(BUltraDataInfo bultra) {
        if (bultra != null) {
            try {
                database.beginTransaction();

                ContentValues contentValues = new ContentValues();
                contentValues.put("user_name", AppSessionState.getInstance().getUserName());
                // Unlike updateAmhData, the sync flag is taken from the bean.
                contentValues.put("is_synced", bultra.getIsSynced());
                contentValues.put("is_delete", bultra.getDeleted());
                contentValues.put("b_ultra_id", bultra.getBultraId());
                contentValues.put("date_time", bultra.getDateTime());
                contentValues.put("img_path", bultra.getImgPath());
                contentValues.put("left_ova_size", bultra.getLeftOvarianFollicle());
                contentValues.put("right_ova_size", bultra.getRightOvarianFollicle());
                contentValues.put("thickness", bultra.getThickness());
                contentValues.put("ov_flag", bultra.getOvFlag());
                contentValues.put("memo", bultra.getMemo());
                database.replace("b_ultra_table", null, contentValues);

                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.i("db Transaction Exception! e = " + e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
    }

    public void updateBUltraUterusData(BUltraUterusDataInfo bultraUterus) {
        if (bultraUterus != null) {
            try {
                database.beginTransaction();

                ContentValues contentValues = new ContentValues();
                contentValues.put("user_name", AppSessionState.getInstance().getUserName());
                // is_synced is forced to 1, as in updateAmhData.
                contentValues.put("is_synced", 1);
                contentValues.put("is_delete", bultraUterus.getDeleted());
                contentValues.put("uterus_Position", bultraUterus.getUterusPosition());
                contentValues.put("uterus_long", bultraUterus.getUterusLong());
                contentValues.put("uterus_width", bultraUterus.getUterusWidth());
                contentValues.put("uterus_thickness", bultraUterus.getUterusThickness());
                contentValues.put("leftOvarianLong", bultraUterus.getLeftOvarianLong());
                contentValues.put("leftOvarianWidth", bultraUterus.getLeftOvarianWidth());
                contentValues.put("leftOvarianThickness", bultraUterus.getLeftOvarianThickness());
                contentValues.put("rightOvarianLong", bultraUterus.getRightOvarianLong());
                contentValues.put("rightOvarianWidth", bultraUterus.getRightOvarianWidth());
                contentValues.put("rightOvarianThickness", bultraUterus.getRightOvarianThickness());
                database.replace("b_ultra_uterus_table", null, contentValues);

                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.i("db Transaction Exception! e = " + e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
    }

    public void updateCmImg(CmDataInfo cm) {
        if (cm != null) {
            try {
                database.beginTransaction();

                ContentValues contentValues = new ContentValues();
                contentValues.put("user_name", AppSessionState.getInstance().getUserName());
                contentValues.put("is_synced", cm.getIsSynced());
                contentValues.put("is_delete", cm.getImgDeleted());
                contentValues.put("record_id", cm.getRecordId());
                contentValues.put("pic_id", cm.getPicId());
                contentValues.put("pic_path", cm.getPicUrl());
                database.replace("cm_img_table", null, contentValues);

                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.i("db Transaction Exception! e = " + e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * 将指定表中该用户未同步的数据标记为已同步
     */
    public synchronized void updateDBSyncFlag(String tableName, String userName) {
        Logger.i("start updateDBSyncFlag!");

        ContentValues contentValues = new ContentValues();
        contentValues.put("isSynced", 1);
        // Only rows still at isSynced 0 change. The given table must have userName and isSynced
        // columns.
        database.update(tableName, contentValues, "userName = ? AND isSynced = ?", new String[]{userName, "0"});
    }

    public void updateHardwareInfo(HardwareInfo hardwareInfo) {
        if (hardwareInfo != null) {
            try {
                database.beginTransaction();

                ContentValues contentValues = new ContentValues();
                contentValues.put("user_name", AppSessionState.getInstance().getUserName());
                contentValues.put("is_synced", hardwareInfo.getIsSynced());
                contentValues.put("is_delete", hardwareInfo.getDeleted());
                contentValues.put("create_time", hardwareInfo.getGmtCreateTime());
                contentValues.put("update_time", hardwareInfo.getGmtUpdateTime());
                contentValues.put("hard_mac_id", hardwareInfo.getHardMacId());
                contentValues.put("hard_binding_location", hardwareInfo.getHardBindingLocation());
                contentValues.put("hard_binding_platftom", hardwareInfo.getHardBindingPlatftom());
                contentValues.put("hard_binding_date", hardwareInfo.getHardBindingDate());
                contentValues.put("hard_hardware_type", hardwareInfo.getHardHardwareType());
                contentValues.put("hard_hardware_version", hardwareInfo.getHardHardwareVersion());
                contentValues.put("hard_hardware_uuid", hardwareInfo.getHardHardwareUuid());
                contentValues.put("hard_type", hardwareInfo.getHardType());
                database.replace("hardware_table", null, contentValues);

                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.i("db Transaction Exception! e = " + e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
    }

    public void updateHcgBloodTest(HcgBloodTestListItemBean hcgBloodTest) {
        if (hcgBloodTest != null) {
            try {
                database.beginTransaction();

                ContentValues contentValues = new ContentValues();
                contentValues.put("user_name", AppSessionState.getInstance().getUserName());
                contentValues.put("is_synced", hcgBloodTest.getIsSynced());
                contentValues.put("is_delete", hcgBloodTest.getDeleted());
                contentValues.put("test_id", hcgBloodTest.getTestId());
                contentValues.put("test_time", hcgBloodTest.getTestTime());
                contentValues.put("memo", hcgBloodTest.getMemo());
                contentValues.put("img_path", hcgBloodTest.getImagePath());
                contentValues.put("hcg_value", hcgBloodTest.getHcgResult());
                contentValues.put("hcg_unit", hcgBloodTest.getHcgUnit());
                contentValues.put("e2_value", hcgBloodTest.getE2Result());
                contentValues.put("e2_unit", hcgBloodTest.getE2Unit());
                contentValues.put("p_value", hcgBloodTest.getpResult());
                contentValues.put("p_unit", hcgBloodTest.getpUnit());
                database.replace("hcg_blood_test_table", null, contentValues);

                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.i("db Transaction Exception! e = " + e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
    }

    public void updateHormone(HormoneListItemBean hormone) {
        if (hormone != null) {
            try {
                database.beginTransaction();

                ContentValues contentValues = new ContentValues();
                contentValues.put("user_name", AppSessionState.getInstance().getUserName());
                contentValues.put("is_synced", hormone.getIsSynced());
                contentValues.put("is_delete", hormone.getDeleted());
                contentValues.put("hormone_id", hormone.getHormoneId());
                contentValues.put("create_time", hormone.getCreateTime());
                contentValues.put("update_time", hormone.getUpdateTime());
                contentValues.put("check_time", hormone.getCheckTime());
                contentValues.put("doctor_advices", hormone.getNote());
                contentValues.put("img_path", hormone.getPicUrl());
                contentValues.put("fsh", hormone.getFshResult());
                contentValues.put("fsh_unit", hormone.getFshUnit());
                contentValues.put("lh", hormone.getLhResult());
                contentValues.put("lh_unit", hormone.getLhUnit());
                contentValues.put("e2", hormone.getE2Result());
                contentValues.put("e2_unit", hormone.getE2Unit());
                contentValues.put("p", hormone.getpResult());
                contentValues.put("p_unit", hormone.getpUnit());
                contentValues.put("t", hormone.gettResult());
                contentValues.put("t_unit", hormone.gettUnit());
                contentValues.put("prl", hormone.getPrlResult());
                contentValues.put("prl_unit", hormone.getPrlUnit());
                database.replace("hormone_table", null, contentValues);

                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.i("db Transaction Exception! e = " + e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
    }

    public void updateLHRecordDataSynced(String userName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("isSynced", 1); // 更新为已经同步的状态
        // Every LH row of the user is marked synced, whatever its current flag. The log shows how
        // many rows were affected.
        int affectPieces = database.update("record_lh_table", contentValues, "userName = ?", new String[]{userName});
        Logger.i("更新LH数据影响条数updateLHRecordDataSynced>>>>:" + affectPieces);
    }

    public void updateMessagePop(String messageId, int isPop) {
        // Nothing is written when getSingleMessage finds no local row for this id.
        MessageResp.DataBean dataBean = getSingleMessage(messageId);
        if (dataBean != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_pop", isPop);
            database.update("message_center", contentValues,
                    "message_id = ? and userName = ?", new String[]{messageId, AppSessionState.getInstance().getUserName()});
        }
    }

    public void updateMessageReadDuration(String messageId, long duration) {
        MessageResp.DataBean dataBean = getSingleMessage(messageId);
        if (dataBean != null) {
            ContentValues contentValues = new ContentValues();
            // The new totals are built from the row read just above. For example, read_count 2,
            // read_duration 3000 and a duration of 1500 give 3 and 4500. is_synced drops to 0 so
            // the new totals are sent again.
            contentValues.put("read_count", dataBean.getRead_count() + 1);
            contentValues.put("read_duration", dataBean.getRead_duration() + duration);
            contentValues.put("is_synced", 0);
            database.update("message_center", contentValues,
                    "message_id = ? and userName = ?", new String[]{messageId, AppSessionState.getInstance().getUserName()});
        }
    }

    public void updateMessageSyncedCompleted(List<MessageResp.DataBean> dataBeans) {
        try {
            database.beginTransaction();
            for (int i = 0; i < dataBeans.size(); i++) {
                MessageResp.DataBean dataBean = dataBeans.get(i);
                // Messages with no local row are skipped. A failure anywhere rolls back all flags
                // set so far, and the empty catch leaves no trace. A null list also ends there
                // with nothing written.
                MessageResp.DataBean dataBean_db = getSingleMessage(dataBean.getId());
                if (dataBean_db != null) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("is_synced", 1);
                    database.update("message_center", contentValues,
                            "message_id = ? and userName = ?",
                            new String[]{dataBean.getId(), AppSessionState.getInstance().getUserName()});
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            database.endTransaction();
        }
    }

    public void updatePIN(String pin) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pin", pin);
        // As with saveOpenID, only the session user's existing row changes.
        database.update("user_preference", contentValues, "userName = ?", new String[]{AppSessionState.getInstance().getUserName()});
    }

    /**
     * 更新测量数据的类型和是否同步
     */
    public void updateRecordFirstPosLH(String lhPaperId, int firstPos, int isSynced) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("firstPos", firstPos);
        contentValues.put("isSynced", isSynced);
        // Rows are matched on LHPaperID alone, with no user condition, so every row with that
        // paper ID changes.
        int affectPieces = database.update("record_lh_table", contentValues, "LHPaperID = ?", new String[]{lhPaperId});
        Logger.i("更新LH数据影响条数:" + affectPieces);
    }
}
