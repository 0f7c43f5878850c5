package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.jalnolor.shecare.common.al.CycleUnitDS;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import java.util.ArrayList;
import java.util.List;

// Reads, inserts and saves health record and cycle rows in the local database.
public class RecordDao2 {
    /**
     * Every method uses this handle directly, so it must be open before any call.
     */
    private SQLiteDatabase database;
    private String userName;

    /**
     * Returns the current user's non-deleted HCG rows whose date starts with the given prefix,
     * newest first.
     */
    public List<RecordInfo> getRecordHCG(String date, int paperFilter) {
        String sql = "SELECT * FROM record_hcg_table WHERE date like ? and userName = ?"
                + " and isDelete = 0";
        // The filter fragment is pasted into the WHERE clause before ORDER BY, so it has to read
        // as a continuation of that clause.
        sql += getRecordHcgFilterSql(paperFilter);
        sql += "  order by date  DESC";
        // The date argument is a prefix match via LIKE, so a shorter value selects more rows, and
        // an empty string matches every date. String.valueOf turns a null session user into the
        // text "null" rather than passing a null bind argument.
        Cursor cursor = database.rawQuery(sql, new String[]{date + "%",
                String.valueOf(AppSessionState.getInstance().getUserName())});
        List<RecordInfo> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecordInfo info = new RecordInfo();
                // getColumnIndex gives -1 for a column the table lacks, and reading index -1
                // fails. Every name below must exist in record_hcg_table.
                info.setHCGPaperID(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                info.setHCGImgName(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                info.setHCGDate(cursor.getString(cursor.getColumnIndex("date")));
                info.setHCGResult(cursor.getInt(cursor.getColumnIndex("result")));
                info.setHCGIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                info.setHCGIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                info.setHCGBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                info.setAiAnalysisType(cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                info.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                info.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                info.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                info.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                info.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                info.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                info.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                info.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                info.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                info.setPage(cursor.getInt(cursor.getColumnIndex("page")));
                info.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                info.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                info.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                list.add(info);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the user's LH rows for all dates, oldest first, with no date restriction. This query
     * uses getRecordLHFilterSql, while the date-bounded LH queries use getRecordLHChartFilterSql.
     */
    public List<RecordInfo> getAllRecordLHCycle(int paperFilter) {
        String sql = "SELECT * FROM record_lh_table WHERE userName = ?"
                + " and isDelete = 0 ";
        // The fragment lands between the isDelete clause and ORDER BY.
        sql += getRecordLHFilterSql(paperFilter);
        sql += " ORDER BY date ASC";
        Cursor cursor = database.rawQuery(sql, new String[]{
                String.valueOf(AppSessionState.getInstance().getUserName())});
        List<RecordInfo> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // These three columns are read first and set later. The order of reads does not
                // matter for a cursor row.
                int page = cursor.getInt(cursor.getColumnIndex("page"));
                int aiAnalysisType = cursor.getInt(cursor.getColumnIndex("AiAnalysisType"));
                int paperShape = cursor.getInt(cursor.getColumnIndex("paperShape"));
                RecordInfo info = new RecordInfo();
                info.setLHPaperID(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                info.setLHImgName(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                info.setLHDate(cursor.getString(cursor.getColumnIndex("date")));
                info.setLHResult(cursor.getInt(cursor.getColumnIndex("result")));
                info.setLHIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                info.setLHIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                info.setLHImgOriginalPath(cursor.getString(cursor.getColumnIndex("LHImgOriginalPath")));
                info.setLHBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                info.setAiAnalysisType(aiAnalysisType);
                info.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                info.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                info.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                info.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                info.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                info.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                info.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                info.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                info.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                info.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                info.setPage(page);
                info.setPaperShape(paperShape);
                info.setPeak(cursor.getInt(cursor.getColumnIndex("peak")));
                info.setManualPeak(cursor.getInt(cursor.getColumnIndex("manualPeak")));
                info.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                info.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                info.setFirstPos(cursor.getInt(cursor.getColumnIndex("firstPos")));
                list.add(info);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns LH rows whose date starts with the given prefix, newest first. Unlike
     * getAllRecordLHCycle, LHImgOriginalPath is not copied.
     */
    public List<RecordInfo> getRecordLH(String date, int paperFilter) {
        String sql = "SELECT * FROM record_lh_table WHERE date like ?"
                + " and userName = ? and isDelete = 0 ";
        sql += getRecordLHChartFilterSql(paperFilter);
        sql += " order by date DESC";
        Cursor cursor = database.rawQuery(sql, new String[]{date + "%",
                String.valueOf(AppSessionState.getInstance().getUserName())});
        List<RecordInfo> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecordInfo info = new RecordInfo();
                info.setLHPaperID(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                info.setLHImgName(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                info.setLHDate(cursor.getString(cursor.getColumnIndex("date")));
                info.setLHResult(cursor.getInt(cursor.getColumnIndex("result")));
                info.setLHIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                info.setLHIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                info.setLHBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                info.setAiAnalysisType(cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                info.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                info.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                info.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                info.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                info.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                info.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                info.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                info.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                info.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                info.setPage(cursor.getInt(cursor.getColumnIndex("page")));
                info.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                info.setPaperShape(cursor.getInt(cursor.getColumnIndex("paperShape")));
                info.setPeak(cursor.getInt(cursor.getColumnIndex("peak")));
                info.setManualPeak(cursor.getInt(cursor.getColumnIndex("manualPeak")));
                info.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                info.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                info.setFirstPos(cursor.getInt(cursor.getColumnIndex("firstPos")));
                list.add(info);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns LH rows between two days inclusive, oldest first. Start and end may carry a time
     * part, which is discarded.
     */
    public List<RecordInfo> getRecordLHCycle(String startDate, String endDate, int paperFilter) {
        // Only the first ten characters of each bound are kept, so both arguments need at least
        // ten characters or substring throws. The range is then widened to the whole first and
        // last day. The query compares these bounds to the date column as text, so stored dates
        // must share this fixed-width "day time" layout for the range to be right.
        startDate = startDate.substring(0, 10) + " 00:00:00";
        endDate = endDate.substring(0, 10) + " 23:59:59";
        // Both ends are inclusive. A row stamped at the last second of endDate is returned, and
        // anything later that day is not.
        String sql = "SELECT * FROM record_lh_table WHERE date >= ?"
                + " and date <= ?"
                + " and userName = ? and isDelete = 0 ";
        sql += getRecordLHChartFilterSql(paperFilter);
        sql += " order by date ASC";
        Cursor cursor = database.rawQuery(sql, new String[]{startDate, endDate,
                String.valueOf(AppSessionState.getInstance().getUserName())});
        List<RecordInfo> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecordInfo info = new RecordInfo();
                info.setLHPaperID(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                info.setLHImgName(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                info.setLHDate(cursor.getString(cursor.getColumnIndex("date")));
                info.setLHResult(cursor.getInt(cursor.getColumnIndex("result")));
                info.setLHIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                info.setLHIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                info.setLHBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                info.setAiAnalysisType(cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                info.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                info.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                info.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                info.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                info.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                info.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                info.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                info.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                info.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                info.setPage(cursor.getInt(cursor.getColumnIndex("page")));
                info.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                info.setPaperShape(cursor.getInt(cursor.getColumnIndex("paperShape")));
                info.setPeak(cursor.getInt(cursor.getColumnIndex("peak")));
                info.setManualPeak(cursor.getInt(cursor.getColumnIndex("manualPeak")));
                info.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                info.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                info.setFirstPos(cursor.getInt(cursor.getColumnIndex("firstPos")));
                list.add(info);
            }
            cursor.close();
        }
        Logger.d(startDate + "  " + endDate + " 锁定试纸数：" + list.size());
        return list;
    }

    public void insertRecordHCG(int isSynced, DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean HCGsBean) {
        ContentValues values = new ContentValues();
        // The owner comes from the current session, not from the downloaded bean, so rows are
        // stored under whoever is logged in when the insert runs.
        values.put("userName", AppSessionState.getInstance().getUserName());
        values.put("date", HCGsBean.getHCGDate());
        values.put("HCGPaperID", HCGsBean.getHCGPaperID());
        values.put("result", HCGsBean.getHCGResult());
        values.put("isDelete", HCGsBean.getHCGdelete());
        values.put("isSynced", isSynced);
        // The bean's image name is stored in the HCGImgOriginalPath column.
        values.put("HCGImgOriginalPath", HCGsBean.getHCGImgName());
        values.put("brand", HCGsBean.getHCGBrand());
        values.put("flipped", HCGsBean.getFlipped());
        values.put("TcLocationChanged", HCGsBean.getTcLocationChanged());
        values.put("OriImgPoints", HCGsBean.getOriImgPoints());
        values.put("AiAnalysisType", HCGsBean.getAiAnalysisType());
        values.put("source", HCGsBean.getSource());
        values.put("operation", HCGsBean.getOperation());
        values.put("ambiguity", HCGsBean.getAmbiguity());
        values.put("autoScanTime", HCGsBean.getAutoScanTime());
        values.put("locationT", HCGsBean.getLocationT());
        values.put("locationC", HCGsBean.getLocationC());
        values.put("page", HCGsBean.getPage());
        values.put("createTime", HCGsBean.getGmtCreateTime());
        values.put("ratio", HCGsBean.getRatio());
        values.put("manualRatio", HCGsBean.getManualRatio());
        // replace inserts, or on a key conflict deletes the old row and inserts this one.
        // Downloading the same record again overwrites it instead of duplicating it. Errors are
        // reported through the return value, which is ignored here.
        database.replace("record_hcg_table", null, values);
    }

    /**
     * 保存多个 记录
     */
    public void saveRecordData(ArrayList<UserRecordData> list) {

        // A null or empty list returns without touching the database or opening a transaction.
        if (list != null && list.size() > 0) {
            try {
                //采用事务处理，确保数据完整性
                database.beginTransaction(); //开始事务
                for (int i = 0; i < list.size(); i++) {
                    UserRecordData userRecord = list.get(i);
                    // The VALUES list is positional with fifteen parameters. The argument order
                    // must follow the column order of record_info_table, and a schema change there
                    // breaks this statement.
                    database.execSQL("REPLACE INTO " + "record_info_table"
                                    + " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?)",
                            new Object[]{userRecord.getId(), userRecord.getUserName(), userRecord.getRecordDate(),
                                    userRecord.getRecordEditDate(), userRecord.getSymptomInfo(),
                                    userRecord.getMucusInfo(), userRecord.getMensesInfo(),
                                    userRecord.getCopulationInfo(), userRecord.getOvulationInfo(),
                                    userRecord.getSexTime(), userRecord.getMemoInfo(), userRecord.getIsSynced(),
                                    userRecord.getWeightsInfo(), userRecord.getFolic(), userRecord.getBodySymptom()
                            });

                }
                // Without this call, endTransaction rolls back every row of the batch, not just
                // the one that failed.
                database.setTransactionSuccessful();    //设置事务处理成功，不设置会自动回滚不提交
            } catch (Exception e) {
                // The exception is swallowed, so callers cannot tell a rolled-back save from a
                // successful one.
                Logger.i("出现异常:" + e.getMessage());
            } finally {
                // Runs on both paths. It commits when the transaction was marked successful and
                // rolls back otherwise.
                database.endTransaction();    //处理完成
            }
        }
    }

    public void insertRecordLH(int isSynced, DownloadDataInfo.GynaGetAllSignsGynasResultBean.LHsBean lHsBean) {
        ContentValues values = new ContentValues();
        values.put("userName", AppSessionState.getInstance().getUserName());
        values.put("date", lHsBean.getLHDate());
        values.put("LHPaperID", lHsBean.getLHPaperID());
        values.put("result", lHsBean.getLHResult());
        values.put("isDelete", lHsBean.getLHdelete());
        values.put("isSynced", isSynced);
        // The bean's image name is stored in the LHImgOriginalPath column. getAllRecordLHCycle
        // reads this column back, and the other LH queries do not.
        values.put("LHImgOriginalPath", lHsBean.getLHImgName());
        values.put("brand", lHsBean.getLHBrand());
        values.put("flipped", lHsBean.getLhFlipped());
        values.put("TcLocationChanged", lHsBean.getLhTcLocationChanged());
        values.put("OriImgPoints", lHsBean.getLhOriImgPoints());
        values.put("AiAnalysisType", lHsBean.getLhAiAnalysisType());
        values.put("source", lHsBean.getSource());
        values.put("operation", lHsBean.getOperation());
        values.put("ambiguity", lHsBean.getAmbiguity());
        values.put("autoScanTime", lHsBean.getAutoScanTime());
        values.put("locationT", lHsBean.getLocationT());
        values.put("locationC", lHsBean.getLocationC());
        values.put("page", lHsBean.getPage());
        values.put("createTime", lHsBean.getGmtCreateTime());
        values.put("paperShape", lHsBean.getPaperShape());
        values.put("peak", lHsBean.getPeak());
        values.put("manualPeak", lHsBean.getManualPeak());
        values.put("ratio", lHsBean.getRatio());
        values.put("manualRatio", lHsBean.getManualRatio());
        values.put("firstPos", lHsBean.getFirstPos());
        // Same replace behaviour as the HCG insert: a conflicting row is replaced and failures are
        // not raised.
        database.replace("record_lh_table", null, values);
    }

    /**
     * 保存 AL 输出结果
     */
    public void saveALCycleOutput(CycleUnitDS[] ds, int isSynced) {
        // A null array does nothing. An empty array opens and commits a transaction that writes no
        // rows.
        if (ds != null) {
            try {
                //采用事务处理，确保数据完整性
                Logger.i("start saveALCycleOutput!");
                database.beginTransaction(); //开始事务
                for (int i = 0; i < ds.length; i++) {
                    ds[i].showLog();

                    // Entries whose cycleNumber is -10 are logged above but never written. The
                    // rest of the batch still goes into the same transaction.
                    if (ds[i].cycleNumber != -10) {

                        StringBuilder insertCommand = new StringBuilder();
                        insertCommand.append("REPLACE INTO ").append("al_cycleOutput").append(
                                " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)");
                        // Every stored cycle takes the user name from the session, not from the
                        // entry itself.
                        database.execSQL(insertCommand.toString(), new Object[]{AppSessionState.getInstance().getUserName(),// userName
                                ds[i].menstruationStartForecast,// menstruationStartForecast
                                ds[i].menstruationEndForecast,// menstruationEndForecast
                                ds[i].menstruationStartConfirm,// menstruationStartConfirm
                                ds[i].menstruationEndConfirm,// menstruationEndConfirm
                                ds[i].BBTRiseDay,// BBTRiseDay
                                ds[i].peakDay,// peakDay
                                ds[i].ovulationDayForecast,// ovulationDayForecast
                                ds[i].ovulationDayConfirm,// ovulationDayConfirm
                                ds[i].ovulationDayUserRecord,// ovulationDayUserRecord
                                ds[i].ovulationDayBBTRise,// ovulationDayBBTRise
                                ds[i].ovulationDayNextMenstruation,// ovulationDayNextMenstruation
                                ds[i].fertileWindowStartForecast,// fertileWindowStartForecast
                                ds[i].fertileWindowEndForecast,// fertileWindowEndForecast
                                ds[i].fertileWindowStartConfirm,// fertileWindowStartConfirm
                                ds[i].fertileWindowEndConfirm,// fertileWindowEndConfirm
                                ds[i].dangerWindowStartForecast,// dangerWindowStartForecast
                                ds[i].dangerWindowEndForecast,// dangerWindowEndForecast
                                ds[i].dangerWindowStartConfirm,// dangerWindowStartConfirm
                                ds[i].dangerWindowEndConfirm,// dangerWindowEndConfirm
                                ds[i].nextMenstruationStartForecast,// nextMenstruationStartForecast
                                ds[i].nextMenstruationEndForecast,// nextMenstruationEndForecast
                                ds[i].nextOvulationDayForecast,// nextOvulationDayForecast
                                ds[i].nextFertileWindowStartForecast,// nextFertileWindowStartForecast
                                ds[i].nextFertileWindowEndForecast,// nextFertileWindowEndForecast
                                ds[i].nextDangerWindowStartForecast,// nextDangerWindowStartForecast
                                ds[i].nextDangerWindowEndForecast,// nextDangerWindowEndForecast
                                ds[i].cycleNumber,// cycleNumber
                                ds[i].ovulationDayUserRecordBasis,// ovulationDayUserRecordBasis
                                isSynced, // isSynced
                                ds[i].ovulationDayLhPeak,// ovulationDayLhPeak
                                ds[i].cycleEnd,// cycleEnd
                                ds[i].cycleType, // cycleType
                                ds[i].ovulationDayLhUp, // ovulationDayLhUp
                                ds[i].ovulationDayBUltraUp // ovulationDayBUltraUp
                        });
                    }

                }
                // This is reached only if every entry was written. A null entry or a failed
                // statement jumps to the catch, and the whole batch is rolled back.
                database.setTransactionSuccessful();    //设置事务处理成功，不设置会自动回滚不提交
            } catch (Exception e) {
                // The failure is only logged, and the caller gets no signal that nothing was
                // saved.
                Logger.i("出现异常:" + e.getMessage());
            } finally {
                database.endTransaction();    //处理完成
            }
        }
    }

    /**
     * Only seven columns are set. If this replaces an existing row, that row's other columns, such
     * as brand, ratio and createTime, fall back to the table defaults.
     */
    public void insertRecordHCG(String userName, String date, String HcgPaperID,
                                int HcgResult, int HcgIsDelete, int HcgIsSynced,
                                String storagePathName) {
        ContentValues values = new ContentValues();
        values.put("userName", userName);
        values.put("date", date);
        values.put("HCGPaperID", HcgPaperID);
        values.put("result", HcgResult);
        values.put("isDelete", HcgIsDelete);
        values.put("isSynced", HcgIsSynced);
        values.put("HCGImgOriginalPath", storagePathName);
        database.replace("record_hcg_table", null, values);
    }
}
