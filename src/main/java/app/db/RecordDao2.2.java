package app.db;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.CycleUnitDS;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.al.UserUnitDS;
import com.jalnolor.shecare.http.postreq.ALCycleOutputBean;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the algorithm output tables al_cycleOutput and al_userData for one user. Every query goes
 * through database, which must be open before any method here runs.
 */
public class RecordDao2 {

    private String userName;
    // 数据库对象
    private SQLiteDatabase database;

    /**
     * 获取算法周期信息
     *
     * @return 周期信息内容
     */
    public synchronized CycleUnitDS[] getALCycleOutput2LH(String userName, String cycleNumber) {
        // Returns cycle rows ordered by cycleNumber, with duplicate confirmed starts removed. The
        // result is never null; it is an empty array when nothing matches.
        Logger.i("start getALCycleOutput!");
        List<Long> uniqueCycles = new ArrayList<>();
        List<CycleUnitDS> cycleUnitDSList = new ArrayList<>();
        // A null cycleNumber returns every cycle of the user, and a non-null one restricts the
        // result to that cycle.
        String sql = "SELECT * FROM al_cycleOutput WHERE userName = ? ";
        String[] args;
        if (cycleNumber != null) {
            // The leading "and" depends on the trailing space in the base query, and the cycle
            // number is bound as a parameter rather than concatenated into the SQL.
            sql = sql + "and cycleNumber=?";
            // String.valueOf turns a null userName into the text "null", so the query then matches
            // rows stored under that literal name.
            args = new String[]{String.valueOf(userName), cycleNumber};
        } else {
            args = new String[]{String.valueOf(userName)};
        }
        // ORDER BY must come after the optional cycleNumber filter, or the SQL is invalid. The
        // ascending order also decides which duplicate survives below.
        sql = sql + " ORDER BY cycleNumber ASC";
        Cursor cursor = database.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            CycleUnitDS cycleUnitDS = new CycleUnitDS();
            cycleUnitDS.menstruationStartForecast = cursor.getLong(cursor.getColumnIndex("menstruationStartForecast"));
            cycleUnitDS.menstruationEndForecast = cursor.getLong(cursor.getColumnIndex("menstruationEndForecast"));
            cycleUnitDS.menstruationStartConfirm = cursor.getLong(cursor.getColumnIndex("menstruationStartConfirm"));
            cycleUnitDS.menstruationEndConfirm = cursor.getLong(cursor.getColumnIndex("menstruationEndConfirm"));
            cycleUnitDS.BBTRiseDay = cursor.getLong(cursor.getColumnIndex("BBTRiseDay"));
            cycleUnitDS.peakDay = cursor.getLong(cursor.getColumnIndex("peakDay"));
            cycleUnitDS.ovulationDayForecast = cursor.getLong(cursor.getColumnIndex("ovulationDayForecast"));
            cycleUnitDS.ovulationDayConfirm = cursor.getLong(cursor.getColumnIndex("ovulationDayConfirm"));
            cycleUnitDS.ovulationDayUserRecord = cursor.getLong(cursor.getColumnIndex("ovulationDayUserRecord"));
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
            cycleUnitDS.cycleNumber = cursor.getInt(cursor.getColumnIndex("cycleNumber"));
            cycleUnitDS.ovulationDayUserRecordBasis = cursor.getInt(cursor.getColumnIndex("ovulationDayUserRecordBasis"));
            cycleUnitDS.ovulationDayLhPeak = cursor.getInt(cursor.getColumnIndex("ovulationDayLhPeak"));
            // The table column is named "type" while the field is cycleType.
            cycleUnitDS.cycleType = cursor.getInt(cursor.getColumnIndex("type"));
            cycleUnitDS.ovulationDayLhUp = cursor.getLong(cursor.getColumnIndex("ovulationDayLhUp"));
            cycleUnitDS.ovulationDayBUltraUp = cursor.getLong(cursor.getColumnIndex("ovulationDayBUltraUp"));
            // Keeps only the first row for each confirmed start value, and with the ascending
            // order that is the row with the lowest cycleNumber. Rows whose
            // menstruationStartConfirm is 0 are always kept, so several rows with no confirmed
            // start can all appear in the result.
            if (!uniqueCycles.contains(cycleUnitDS.menstruationStartConfirm) || 0 == cycleUnitDS.menstruationStartConfirm) {
                uniqueCycles.add(cycleUnitDS.menstruationStartConfirm);
                cycleUnitDSList.add(cycleUnitDS);
            }
        }
        // The cursor is closed only after the loop, so the array is built from the list and not
        // from the cursor.
        cursor.close();
        CycleUnitDS[] result1 = cycleUnitDSList.toArray(new CycleUnitDS[cycleUnitDSList.size()]);
        Logger.i("cycleOutput length = " + result1.length);
        return result1;

    }

    /**
     * 获取算法周期信息
     *
     * @return 周期信息内容
     */
    public synchronized CycleUnitDS[] getALCycleOutput2LHWithout99(String userName, String cycleNumber) {
        // Returns cycle rows ordered by cycleNumber, without -99 basis rows and with duplicate
        // confirmed starts removed. The result is never null.
        Logger.i("start getALCycleOutput!");
        List<Long> uniqueCycles = new ArrayList<>();
        List<CycleUnitDS> cycleUnitDSList = new ArrayList<>();
        // Same as getALCycleOutput2LH except that rows whose ovulationDayUserRecordBasis is -99
        // never reach the result.
        String sql = "SELECT * FROM al_cycleOutput WHERE userName = ?  AND ovulationDayUserRecordBasis != -99 ";
        String[] args;
        if (cycleNumber != null) {
            // The leading "and" depends on the trailing space in the base query. The cycle number
            // is bound as a parameter.
            sql = sql + "and cycleNumber=?";
            args = new String[]{String.valueOf(userName), cycleNumber};
        } else {
            args = new String[]{String.valueOf(userName)};
        }
        sql = sql + " ORDER BY cycleNumber ASC";
        Cursor cursor = database.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            CycleUnitDS cycleUnitDS = new CycleUnitDS();
            cycleUnitDS.menstruationStartForecast = cursor.getLong(cursor.getColumnIndex("menstruationStartForecast"));
            cycleUnitDS.menstruationEndForecast = cursor.getLong(cursor.getColumnIndex("menstruationEndForecast"));
            cycleUnitDS.menstruationStartConfirm = cursor.getLong(cursor.getColumnIndex("menstruationStartConfirm"));
            cycleUnitDS.menstruationEndConfirm = cursor.getLong(cursor.getColumnIndex("menstruationEndConfirm"));
            cycleUnitDS.BBTRiseDay = cursor.getLong(cursor.getColumnIndex("BBTRiseDay"));
            cycleUnitDS.peakDay = cursor.getLong(cursor.getColumnIndex("peakDay"));
            cycleUnitDS.ovulationDayForecast = cursor.getLong(cursor.getColumnIndex("ovulationDayForecast"));
            cycleUnitDS.ovulationDayConfirm = cursor.getLong(cursor.getColumnIndex("ovulationDayConfirm"));
            cycleUnitDS.ovulationDayUserRecord = cursor.getLong(cursor.getColumnIndex("ovulationDayUserRecord"));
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
            cycleUnitDS.cycleNumber = cursor.getInt(cursor.getColumnIndex("cycleNumber"));
            cycleUnitDS.ovulationDayUserRecordBasis = cursor.getInt(cursor.getColumnIndex("ovulationDayUserRecordBasis"));
            cycleUnitDS.ovulationDayLhPeak = cursor.getInt(cursor.getColumnIndex("ovulationDayLhPeak"));
            cycleUnitDS.cycleType = cursor.getInt(cursor.getColumnIndex("type"));
            cycleUnitDS.ovulationDayLhUp = cursor.getLong(cursor.getColumnIndex("ovulationDayLhUp"));
            cycleUnitDS.ovulationDayBUltraUp = cursor.getLong(cursor.getColumnIndex("ovulationDayBUltraUp"));
            // Keeps only the first row for each confirmed start value, which is the lowest
            // cycleNumber given the ascending order. Rows with a confirmed start of 0 are always
            // kept, even when there are several of them.
            if (!uniqueCycles.contains(cycleUnitDS.menstruationStartConfirm) || 0 == cycleUnitDS.menstruationStartConfirm) {
                uniqueCycles.add(cycleUnitDS.menstruationStartConfirm);
                cycleUnitDSList.add(cycleUnitDS);
            }
        }
        cursor.close();
        CycleUnitDS[] result = cycleUnitDSList.toArray(new CycleUnitDS[cycleUnitDSList.size()]);
        Logger.i("cycleOutput length = " + result.length);
        return result;

    }

    /**
     * 获取算法周期信息
     *
     * @return 周期信息内容
     */
    public List<ALCycleOutputBean> getALCycleOutputList(String userName) {
        List<ALCycleOutputBean> list = new ArrayList<>();

        // This query has no ORDER BY, so the list follows whatever order SQLite returns. Unlike
        // the array readers it does not hold the instance lock.
        String sql = "SELECT * FROM al_cycleOutput WHERE userName = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            CycleUnitDS cycleUnitDS = new CycleUnitDS();
            cycleUnitDS.cycleNumber = cursor.getInt(cursor.getColumnIndex("cycleNumber"));
            cycleUnitDS.ovulationDayUserRecordBasis = cursor.getInt(cursor.getColumnIndex("ovulationDayUserRecordBasis"));
            // Rows with cycleNumber -10 are skipped entirely. Only cycleNumber and
            // ovulationDayUserRecordBasis are read before this check because the check needs
            // nothing else.
            if (cycleUnitDS.cycleNumber != -10) {
                cycleUnitDS.menstruationStartForecast = cursor.getLong(cursor.getColumnIndex("menstruationStartForecast"));
                cycleUnitDS.menstruationEndForecast = cursor.getLong(cursor.getColumnIndex("menstruationEndForecast"));
                cycleUnitDS.menstruationStartConfirm = cursor.getLong(cursor.getColumnIndex("menstruationStartConfirm"));
                cycleUnitDS.menstruationEndConfirm = cursor.getLong(cursor.getColumnIndex("menstruationEndConfirm"));
                cycleUnitDS.BBTRiseDay = cursor.getLong(cursor.getColumnIndex("BBTRiseDay"));
                cycleUnitDS.peakDay = cursor.getLong(cursor.getColumnIndex("peakDay"));
                cycleUnitDS.ovulationDayForecast = cursor.getLong(cursor.getColumnIndex("ovulationDayForecast"));
                cycleUnitDS.ovulationDayConfirm = cursor.getLong(cursor.getColumnIndex("ovulationDayConfirm"));
                cycleUnitDS.ovulationDayUserRecord = cursor.getLong(cursor.getColumnIndex("ovulationDayUserRecord"));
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
                cycleUnitDS.cycleEnd = cursor.getInt(cursor.getColumnIndex("cycleEnd"));
                cycleUnitDS.cycleType = cursor.getInt(cursor.getColumnIndex("type"));
                cycleUnitDS.ovulationDayLhUp = cursor.getLong(cursor.getColumnIndex("ovulationDayLhUp"));
                cycleUnitDS.ovulationDayBUltraUp = cursor.getLong(cursor.getColumnIndex("ovulationDayBUltraUp"));

                // Every value is sent as its decimal string, so an unset long field becomes "0"
                // rather than null. This is the only reader that also fills cycleEnd.
                ALCycleOutputBean bean = new ALCycleOutputBean();
                bean.setCycleNumber(String.valueOf(cycleUnitDS.cycleNumber));
                bean.setMenstruationStartForecast(String.valueOf(cycleUnitDS.menstruationStartForecast));
                bean.setMenstruationEndForecast(String.valueOf(cycleUnitDS.menstruationEndForecast));
                bean.setMenstruationStartConfirm(String.valueOf(cycleUnitDS.menstruationStartConfirm));
                bean.setMenstruationEndConfirm(String.valueOf(cycleUnitDS.menstruationEndConfirm));
                bean.setBBTRiseDay(String.valueOf(cycleUnitDS.BBTRiseDay));
                bean.setPeakDay(String.valueOf(cycleUnitDS.peakDay));
                bean.setOvulationDayForecast(String.valueOf(cycleUnitDS.ovulationDayForecast));
                bean.setOvulationDayConfirm(String.valueOf(cycleUnitDS.ovulationDayConfirm));
                bean.setOvulationDayUserRecord(String.valueOf(cycleUnitDS.ovulationDayUserRecord));
                bean.setOvulationDayUserRecordBasis(String.valueOf(cycleUnitDS.ovulationDayUserRecordBasis));
                bean.setOvulationDayBBTRiseDay(String.valueOf(cycleUnitDS.ovulationDayBBTRise));
                bean.setOvulationDayNextMenstruation(String.valueOf(cycleUnitDS.ovulationDayNextMenstruation));
                bean.setFertileStartForecast(String.valueOf(cycleUnitDS.fertileWindowStartForecast));
                bean.setFertileEndForecast(String.valueOf(cycleUnitDS.fertileWindowEndForecast));
                bean.setFertileStartConfirm(String.valueOf(cycleUnitDS.fertileWindowStartConfirm));
                bean.setFertileEndConfirm(String.valueOf(cycleUnitDS.fertileWindowEndConfirm));
                bean.setDangerStartForecast(String.valueOf(cycleUnitDS.dangerWindowStartForecast));
                bean.setDangerEndForecast(String.valueOf(cycleUnitDS.dangerWindowEndForecast));
                bean.setDangerStartConfirm(String.valueOf(cycleUnitDS.dangerWindowStartConfirm));
                bean.setDangerEndConfirm(String.valueOf(cycleUnitDS.dangerWindowEndConfirm));
                bean.setNextMenstruationStartForecast(String.valueOf(cycleUnitDS.nextMenstruationStartForecast));
                bean.setNextMenstruationEndForecast(String.valueOf(cycleUnitDS.nextMenstruationEndForecast));
                bean.setNextOvulateForecast(String.valueOf(cycleUnitDS.nextOvulationDayForecast));
                bean.setNextFertileStartForecast(String.valueOf(cycleUnitDS.nextFertileWindowStartForecast));
                bean.setNextFertileEndForecast(String.valueOf(cycleUnitDS.nextFertileWindowEndForecast));
                bean.setNextDangerStartForecast(String.valueOf(cycleUnitDS.nextDangerWindowStartForecast));
                bean.setNextDangerEndForecast(String.valueOf(cycleUnitDS.nextDangerWindowEndForecast));
                bean.setOvulationDayLhPeak(String.valueOf(cycleUnitDS.ovulationDayLhPeak));
                bean.setCycleEnd(String.valueOf(cycleUnitDS.cycleEnd));
                bean.setCycleType(String.valueOf(cycleUnitDS.cycleType));
                bean.setOvulationDayLhUp(String.valueOf(cycleUnitDS.ovulationDayLhUp));
                bean.setOvulationDayBUltraUp(String.valueOf(cycleUnitDS.ovulationDayBUltraUp));
                list.add(bean);
            }
        }
        cursor.close();

        return list;
    }

    /**
     * 获取每天信息数据列表
     *
     * @return 每天信息数据列表
     */
    public synchronized DayUnitDSOutput[] getALDayOutput(String userName) {
        Logger.i("start getALDayOutput!");
        // Data comes from the in-memory App.dayUnitDSOutputsList, not from the database. An empty
        // list yields null rather than an empty array, so callers must check for null.
        int size = App.dayUnitDSOutputsList.size();
        if (size > 0) {
            // Because the array is sized exactly, toArray fills it and returns that same array.
            DayUnitDSOutput[] targetUnitDS = new DayUnitDSOutput[size];
            return App.dayUnitDSOutputsList.toArray(targetUnitDS);
        }
        return null;
    }

    /**
     * 获取每天信息输出列表
     *
     * @param userName  用户名
     * @param startTime 周期输出开始时间
     * @param endTime   周期输出结束时间
     * @return 每天信息输出列表
     */
    public synchronized List<DayUnitDSOutput> getALDayUnitDSOutputList(String userName, long startTime, long endTime) {
        return new ArrayList<>();
    }

    /**
     * 获取算法用户数据数据
     *
     * @return 算法用户数据数据
     */
    public UserUnitDS getALUserData(String userName) {
        Logger.i("start getALUserData!");
        UserUnitDS userUnitDS = new UserUnitDS();
        Cursor cursor = database.rawQuery("SELECT * FROM al_userData WHERE userName = ?", new String[]{String.valueOf(userName)});
        try {
            // If several rows match, the last one overwrites the earlier ones. With no match, the
            // fields keep the defaults of a fresh UserUnitDS.
            while (cursor.moveToNext()) {
                userUnitDS.validCycleCount = cursor.getInt(cursor.getColumnIndex("validCycleCount"));
                // Column names are abbreviated forms of the field names, for example avgMensesLen
                // fills averageMenstruationLength.
                userUnitDS.averageMenstruationLength = cursor.getFloat(cursor.getColumnIndex("avgMensesLen"));
                userUnitDS.menstruationLengthError = cursor.getFloat(cursor.getColumnIndex("mensesLenError"));
                userUnitDS.averageCycleLength = cursor.getFloat(cursor.getColumnIndex("avgCycleLen"));
                userUnitDS.cycleLengthError = cursor.getFloat(cursor.getColumnIndex("cycleLenError"));
                userUnitDS.averageLuteumPhaseLength = cursor.getFloat(cursor.getColumnIndex("avgLuteumLen"));
                userUnitDS.averageOvulationDay = cursor.getFloat(cursor.getColumnIndex("avgOvulationDay"));
                userUnitDS.abnormalCaseAlert = cursor.getInt(cursor.getColumnIndex("abCaseAlert"));
            }
        } catch (Exception e) {
            Logger.e("出现异常:" + e.getMessage());
        }
        cursor.close();
        return userUnitDS;
    }

    /**
     * 获取所有周期开始时间
     *
     * @return 周期开始时间列表
     */
    public synchronized List<Long> getAllCycleStart() {
        // Uses the current user from UserInfoManager rather than a parameter, and excludes rows
        // whose ovulationDayUserRecordBasis is -99. The nested synchronized call is fine because
        // the instance lock is reentrant.
        CycleUnitDS[] cycles = getALCycleOutput2LHWithout99(UserInfoManager.getInstance().getUserName(), null);
        // 最后一格留给下一次月经的预测开始时间
        long cycleStarts[] = new long[cycles.length + 1];
        for (int i = 0; i < cycles.length; i++) {
            CycleUnitDS cycle = cycles[i];
            // A confirmed start wins over a forecast one, and a value must exceed 1262318400 to
            // count. If neither value exceeds it, the slot stays 0 and is dropped later.
            if (cycle.menstruationStartConfirm > 1262318400) {
                cycleStarts[i] = cycle.menstruationStartConfirm;
            } else if (cycle.menstruationStartForecast > 1262318400) {
                cycleStarts[i] = cycle.menstruationStartForecast;
            }

            // Only the last iteration writes the extra slot at i + 1, so the index never goes past
            // cycles.length.
            if (i == cycles.length - 1) {
                cycleStarts[i + 1] = cycle.nextMenstruationStartForecast;
            }

        }

        List<Long> cycleStartsList = new ArrayList<>();
        for (long cycleStart : cycleStarts) {
            // Drops unset slots and repeated values and keeps the first occurrence, so the order
            // follows cycleNumber rather than sorted time. For example, cycle A (confirm 0,
            // forecast 1500000000) and cycle B (confirm 1502419200, next forecast 1504838400) give
            // [1500000000, 1502419200, 1504838400].
            if (!cycleStartsList.contains(cycleStart) && cycleStart > 1262318400) {
                cycleStartsList.add(cycleStart);
            }
        }


        return cycleStartsList;

    }
}
