package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import java.util.ArrayList;
import java.util.List;

/**
 * Queries over record_info_table, record_hcg_table and record_lh_table. Only
 * getRecordDataListForAl holds the instance lock. The HCG and LH queries scope to the session user
 * from AppSessionState rather than to an argument. Every column read must exist in its table,
 * because getColumnIndex gives -1 for a missing one.
 */
public class RecordDao2 {
    private SQLiteDatabase database;
    private String userName;



    /**
     * @description 获取指定用户在 start 与 end 之间的所有记录，按日期升序
     */
    public synchronized List<UserRecordData> getRecordDataListForAl(String userName,
    																long start,
    																long end) {
    	// start and end are longs concatenated into the SQL text, and only userName is bound. Both
    	// bounds are inclusive, so start greater than end returns an empty list.
    	String sql = "SELECT * FROM record_info_table WHERE userName = ?" +
						" AND recordDate >= " + start +
						" AND recordDate <= " + end +
				" ORDER BY recordDate ASC";
        List<UserRecordData> list = new ArrayList<>();
        // String.valueOf turns a null userName into the text "null", which then only matches rows
        // stored with that text.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserRecordData record = new UserRecordData();
            record.setId(cursor.getString(cursor.getColumnIndex("id")));
            // The userName written into each record comes from the session, not from the row or
            // the userName argument. A query for another user therefore returns records labelled
            // with the session user.
            record.setUserName(AppSessionState.getInstance().getUserName());
            record.setRecordDate(cursor.getLong(cursor.getColumnIndex("recordDate")));
			record.setRecordEditDate(cursor.getLong(cursor.getColumnIndex("recordEditDate")));
            record.setSymptomInfo(cursor.getInt(cursor.getColumnIndex("symptomInfo")));
            record.setMucusInfo(cursor.getInt(cursor.getColumnIndex("mucusInfo")));
            record.setMensesInfo(cursor.getInt(cursor.getColumnIndex("mensesInfo")));
            record.setCopulationInfo(cursor.getInt(cursor.getColumnIndex("copulationInfo")));
            record.setOvulationInfo(cursor.getInt(cursor.getColumnIndex("ovulationInfo")));
            record.setSexTime(cursor.getLong(cursor.getColumnIndex("sexTime")));
            record.setMemoInfo(cursor.getString(cursor.getColumnIndex("memeoInfo")));
            record.setWeightsInfo(cursor.getString(cursor.getColumnIndex("weightsInfo")));
            record.setFolic(cursor.getInt(cursor.getColumnIndex("folic")));

			record.setBodySymptom(cursor.getLong(cursor.getColumnIndex("bodySymptom")));
            list.add(record);
        }
        cursor.close();
        return list;
    }
    /*************************************************   HCG ****************************************************************/

    public List<RecordInfo> getRecordHCG(String date) {
        // Pages 7, 4 and 8 are left out here. They are the pages that currentPage 9, 7 and 12
        // select in getRecordHcgFilterSql.
        String sql = "SELECT * FROM record_hcg_table WHERE date like ? and userName = ? and isDelete = 0";
        sql += " and page != 7";
        sql += " and page != 4";
        sql += " and page != 8";
        sql += "  order by date  DESC";
        // LIKE with a trailing % treats date as a prefix: a day prefix matches every time on that
        // day, and a shorter prefix matches a whole month or year. A % or _ inside date also acts
        // as a wildcard.
        Cursor cursor = database.rawQuery(sql, new String[]{date + "%", String.valueOf(AppSessionState.getInstance().getUserName())});
        List<RecordInfo> recordInfos = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecordInfo recordInfo = new RecordInfo();
                recordInfo.setHCGPaperID(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                // The image name is the paper ID itself; no separate image column is read.
                recordInfo.setHCGImgName(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                recordInfo.setHCGDate(cursor.getString(cursor.getColumnIndex("date")));
                recordInfo.setHCGResult(cursor.getInt(cursor.getColumnIndex("result")));
                recordInfo.setHCGIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                recordInfo.setHCGIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                recordInfo.setHCGBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                recordInfo.setAiAnalysisType(cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                recordInfo.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                recordInfo.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                recordInfo.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                recordInfo.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                recordInfo.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                recordInfo.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                recordInfo.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                recordInfo.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                recordInfo.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                recordInfo.setPage(cursor.getInt(cursor.getColumnIndex("page")));
                recordInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                recordInfo.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                recordInfo.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                recordInfos.add(recordInfo);
            }
            cursor.close();
        }
        return recordInfos;
    }

    /**
     * Same columns as getRecordHCG, but oldest first and filtered by getRecordHcgFilterSql instead
     * of the fixed page exclusions.
     */
    public List<RecordInfo> getRecordHCGAsc(String date, int currentPage) {
        String sql = "SELECT * FROM record_hcg_table WHERE date like ? and userName = ? and isDelete = 0";
        String filterPage = getRecordHcgFilterSql(currentPage);
        sql += filterPage;
        sql += "  order by date  ASC";
        Cursor cursor = database.rawQuery(sql, new String[]{date + "%", String.valueOf(AppSessionState.getInstance().getUserName())});
        List<RecordInfo> recordInfos = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecordInfo recordInfo = new RecordInfo();
                recordInfo.setHCGPaperID(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                recordInfo.setHCGImgName(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                recordInfo.setHCGDate(cursor.getString(cursor.getColumnIndex("date")));
                recordInfo.setHCGResult(cursor.getInt(cursor.getColumnIndex("result")));
                recordInfo.setHCGIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                recordInfo.setHCGIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                recordInfo.setHCGBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                recordInfo.setAiAnalysisType(cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                recordInfo.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                recordInfo.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                recordInfo.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                recordInfo.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                recordInfo.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                recordInfo.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                recordInfo.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                recordInfo.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                recordInfo.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                recordInfo.setPage(cursor.getInt(cursor.getColumnIndex("page")));
                recordInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                recordInfo.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                recordInfo.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                recordInfos.add(recordInfo);
            }
            cursor.close();
        }
        return recordInfos;
    }


    public List<RecordInfo> getRecordHCGCycle(String firstDate, String lastDate) {
        // date is compared as text, so the range is chronological only while stored dates and both
        // arguments share one fixed-width layout. Unlike getRecordLHCycle, the bounds are used as
        // given. A date-only lastDate sorts before any timestamp on that same day, so those rows
        // fall outside the range.
        String sql = "SELECT * FROM record_hcg_table WHERE  date >= ? and date <= ?"
                + " and userName = ? and isDelete = 0"
                + " ORDER BY date ASC";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(firstDate), String.valueOf(lastDate),
                String.valueOf(AppSessionState.getInstance().getUserName())});
        List<RecordInfo> recordInfos = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecordInfo recordInfo = new RecordInfo();
                recordInfo.setHCGPaperID(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                recordInfo.setHCGImgName(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                recordInfo.setHCGDate(cursor.getString(cursor.getColumnIndex("date")));
                recordInfo.setHCGResult(cursor.getInt(cursor.getColumnIndex("result")));
                recordInfo.setHCGIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                recordInfo.setHCGIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                recordInfo.setHCGBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                // Of the HCG queries, only this one fills HCGImgOriginalPath.
                recordInfo.setHCGImgOriginalPath(cursor.getString(cursor.getColumnIndex("HCGImgOriginalPath")));
                recordInfo.setAiAnalysisType(cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                recordInfo.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                recordInfo.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                recordInfo.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                recordInfo.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                recordInfo.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                recordInfo.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                recordInfo.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                recordInfo.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                recordInfo.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                recordInfo.setPage(cursor.getInt(cursor.getColumnIndex("page")));
                recordInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                recordInfo.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                recordInfo.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                recordInfos.add(recordInfo);
            }
            cursor.close();
        }
        return recordInfos;
    }

    /**
     * Maps a screen number to the page values shown for HCG rows. 5 gives pages 1, 5, 9 and 10; 7
     * gives 4; 6 gives 3; 9 gives 7; 11 gives 6; 12 gives 8. Any other value, including negatives,
     * gives page 0. The clause starts with " and " and must follow a WHERE condition.
     */
    public String getRecordHcgFilterSql(int currentPage) {
        String sql = "";
        if (currentPage == 5) {
            // The parentheses keep the ORs inside this group. Without them a page 5, 9 or 10 row
            // would match even when the date, userName or isDelete conditions do not.
            sql += " and (";
            sql += "page" + " = " + 1;
            sql += " or page = " + 5;
            sql += " or page = " + 9;
            sql += " or page = " + 10;
            sql += " )";
        } else if (currentPage == 7) {
            sql += " and " + "page" + " = " + 4;
        } else if (currentPage == 6) {
            sql += " and " + "page" + " = " + 3;
        }else if (currentPage == 9) {
            sql += " and " + "page" + " = " + 7;
        }else if (currentPage == 11) {
            sql += " and " + "page" + " = " + 6;
        }else if (currentPage == 12) {
            sql += " and " + "page" + " = " + 8;
        } else {
            sql += " and " + "page" + " = " + 0;
        }
        return sql;
    }

    /***************************************************  LH **************************************************/
    public List<RecordInfo> getRecordLH(String date) {
        String sql = "SELECT * FROM record_lh_table WHERE date like ? and userName = ? and isDelete = 0 ";
        // Rows with paperShape 7 are left out here. currentPage 8 in getRecordLHChartFilterSql
        // shows page 7 rows with that shape.
        sql += " and paperShape != 7";
        sql += "  order by date  DESC";
        Cursor cursor = database.rawQuery(sql, new String[]{date + "%", String.valueOf(AppSessionState.getInstance().getUserName())});
        List<RecordInfo> recordInfos = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecordInfo recordInfo = new RecordInfo();
                recordInfo.setLHPaperID(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                recordInfo.setLHImgName(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                recordInfo.setLHDate(cursor.getString(cursor.getColumnIndex("date")));
                recordInfo.setLHResult(cursor.getInt(cursor.getColumnIndex("result")));
                recordInfo.setLHIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                recordInfo.setLHIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                recordInfo.setLHBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                recordInfo.setAiAnalysisType(cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                recordInfo.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                recordInfo.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                recordInfo.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                recordInfo.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                recordInfo.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                recordInfo.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                recordInfo.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                recordInfo.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                recordInfo.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                recordInfo.setPage(cursor.getInt(cursor.getColumnIndex("page")));
                recordInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                recordInfo.setPaperShape(cursor.getInt(cursor.getColumnIndex("paperShape")));
                recordInfo.setPeak(cursor.getInt(cursor.getColumnIndex("peak")));
                recordInfo.setManualPeak(cursor.getInt(cursor.getColumnIndex("manualPeak")));
                recordInfo.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                recordInfo.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                recordInfo.setFirstPos(cursor.getInt(cursor.getColumnIndex("firstPos")));
                recordInfos.add(recordInfo);
            }
            cursor.close();
        }
        return recordInfos;
    }

    /**
     * Covers every date for the session user; which pages appear depends on
     * getRecordLHChartFilterSql.
     */
    public List<RecordInfo> getRecordLHChartAsc(int currentPage) {
        String sql = "SELECT * FROM record_lh_table WHERE userName = ? and isDelete = 0 ";
        String filterPage = getRecordLHChartFilterSql(currentPage);
        sql += filterPage;
        sql += " order by date ASC";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(AppSessionState.getInstance().getUserName())});
        List<RecordInfo> recordInfos = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int pagePosition = cursor.getInt(cursor.getColumnIndex("page"));
                int aiAnalysisType = cursor.getInt(cursor.getColumnIndex("AiAnalysisType"));
                int pdLine = cursor.getInt(cursor.getColumnIndex("paperShape"));
                RecordInfo recordInfo = new RecordInfo();
                recordInfo.setLHPaperID(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                recordInfo.setLHImgName(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                recordInfo.setLHDate(cursor.getString(cursor.getColumnIndex("date")));
                recordInfo.setLHResult(cursor.getInt(cursor.getColumnIndex("result")));
                recordInfo.setLHIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                recordInfo.setLHIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                // Of the LH queries, only this one fills LHImgOriginalPath.
                recordInfo.setLHImgOriginalPath(cursor.getString(cursor.getColumnIndex("LHImgOriginalPath")));
                recordInfo.setLHBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                recordInfo.setAiAnalysisType(aiAnalysisType);
                recordInfo.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                recordInfo.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                recordInfo.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                recordInfo.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                recordInfo.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                recordInfo.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                recordInfo.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                recordInfo.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                recordInfo.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                recordInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                recordInfo.setPage(pagePosition);
                recordInfo.setPaperShape(pdLine);
                recordInfo.setPeak(cursor.getInt(cursor.getColumnIndex("peak")));
                recordInfo.setManualPeak(cursor.getInt(cursor.getColumnIndex("manualPeak")));
                recordInfo.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                recordInfo.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                recordInfo.setFirstPos(cursor.getInt(cursor.getColumnIndex("firstPos")));
                recordInfos.add(recordInfo);
            }
            cursor.close();
        }
        return recordInfos;
    }

    /**
     * Builds the page clause appended to the LH chart query. It starts with " and ", so it must
     * follow an existing WHERE condition. Page 7 rows are split by paperShape: 3 goes to
     * currentPage 2, 7 to 8, 6 to 10, and every other shape to 0. Page 0 rows are split by
     * AiAnalysisType: 7 goes to 0 and anything else to 1. Rows whose page, AiAnalysisType or
     * paperShape is NULL match neither "=" nor "!=", so they fall into no branch. Any currentPage
     * other than 0, 1, 2, 8 or 10 yields an empty clause, and the query then returns every page.
     */
    public String getRecordLHChartFilterSql(int currentPage) {
        String sql = "";
        if (currentPage == 0) {
            sql += " and (";
            // AND binds tighter than OR in SQLite, so this group reads as (page 0 with
            // AiAnalysisType 7) or (page 7 with paperShape not 3, 6 or 7). The outer parentheses
            // keep that OR from escaping the userName and isDelete conditions.
            sql += "page" + " = 0 ";
            sql += " and AiAnalysisType = 7 ";

            sql += " or page = 7 ";
            sql += " and paperShape != 3 ";
            sql += " and paperShape != 6 ";
            sql += " and paperShape != 7 )";
        } else if (currentPage == 2) {
            sql += " and " + "page" + " = 7 ";
            sql += "  and paperShape = 3 ";
        } else if (currentPage == 1) {
            sql += " and (";
            // This reads as (page 0 with AiAnalysisType other than 7) or (any page besides 0 and
            // 7). Together with currentPage 0 this covers page 0 completely, and page 7 rows are
            // left to the paperShape branches.
            sql += "page" + " = 0 ";
            sql += " and AiAnalysisType != 7 ";

            sql += " or page != 0 ";
            sql += " and page != 7 )";
        } else if (currentPage==8){
            sql += " and " + "page" + " = 7 ";
            sql += "  and paperShape = 7";
        }else if (currentPage==10){
            sql += " and " + "page" + " = 7 ";
            sql += "  and paperShape = 6";
        }
        return sql;
    }


    public List<RecordInfo> getRecordLHCycle(String firstDate, String lastDate) {
        String sql = "SELECT * FROM record_lh_table";
        // The first ten characters are taken as the day and widened to the whole day, so
        // "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd 00:00:00" through "yyyy-MM-dd 23:59:59". An
        // argument shorter than ten characters throws StringIndexOutOfBoundsException, and null
        // throws NullPointerException.
        String firstTime = firstDate.substring(0, 10) + " 00:00:00";
        String lastTime = lastDate.substring(0, 10) + " 23:59:59";
        sql += " WHERE date >= ?";
        sql += " and date <= ?";
        // Results come newest first here, while getRecordHCGCycle returns oldest first.
        sql += " and userName = ? and isDelete = 0  order by date DESC";
        Cursor cursor = database.rawQuery(sql, new String[]{firstTime, lastTime,
                String.valueOf(AppSessionState.getInstance().getUserName())});
        List<RecordInfo> recordInfos = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecordInfo recordInfo = new RecordInfo();
                recordInfo.setLHPaperID(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                recordInfo.setLHImgName(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                recordInfo.setLHDate(cursor.getString(cursor.getColumnIndex("date")));
                recordInfo.setLHResult(cursor.getInt(cursor.getColumnIndex("result")));
                recordInfo.setLHIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                recordInfo.setLHIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                recordInfo.setLHBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                recordInfo.setAiAnalysisType(cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                recordInfo.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                recordInfo.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                recordInfo.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                recordInfo.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                recordInfo.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                recordInfo.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                recordInfo.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                recordInfo.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                recordInfo.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                recordInfo.setPage(cursor.getInt(cursor.getColumnIndex("page")));
                recordInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                recordInfo.setPaperShape(cursor.getInt(cursor.getColumnIndex("paperShape")));
                recordInfo.setPeak(cursor.getInt(cursor.getColumnIndex("peak")));
                recordInfo.setManualPeak(cursor.getInt(cursor.getColumnIndex("manualPeak")));
                recordInfo.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                recordInfo.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                recordInfo.setFirstPos(cursor.getInt(cursor.getColumnIndex("firstPos")));
                recordInfos.add(recordInfo);
            }
            cursor.close();
        }
        // Logs the widened bounds and the number of rows found.
        Logger.d(firstTime+"  "+lastTime+" 试纸数："+recordInfos.size());
        return recordInfos;
    }
}
