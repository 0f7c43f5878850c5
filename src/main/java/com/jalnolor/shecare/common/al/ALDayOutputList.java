/*
 * Turns menstrual-cycle records into per-day output lists. Each cycle holds confirmed and forecast
 * dates for period start, period end, ovulation and the protection window. getALDayOutputList is
 * the entry point: it keeps only the output cycles with a usable start, then uses the update type
 * and cycle numbers to choose which cycles to emit and which successor's start ends each one. Each
 * emission goes through cycleOutGetDayOut, which picks confirmed or forecast dates, writes a
 * computed protection-window start back into the cycle object, and calls outputDaysUnit to build
 * one record per day. outputExtraDayBeforeAll and deleteDaysOutput add padding days before a first
 * cycle or across a removed start. Dates are second counts stepped by 86400 per day, and the
 * returned list is the emitted parts joined in order.
 */
package com.jalnolor.shecare.common.al;

import com.jalnolor.shecare.log.Logger;

import java.util.ArrayList;

/**
 * 月经记录日输出列表（预测结果）
 */
public class ALDayOutputList {
    /**
     * 功能：一个周期的结果输出，这些天的预测结果是受每个周期影响的，但是有与输入无关的东西。
     *
     * @param curCycle         是待输出的当前周期
     * @param nextCycleSetting 当前周期的下个周期的设置状态：0：没有设置，使用预测值，1：下个周期的经期开始已经设置好了
     * @param nextCycle        当前周期的下个周期，当nextCycleSetting是1的时候使用
     */
    public static ArrayList<DayUnitDSOutput> cycleOutGetDayOut(CycleUnitDS curCycle, int nextCycleSetting, CycleUnitDS nextCycle) {

        // Each of the five dates below follows one rule: the confirmed value is used when it
        // exceeds 100, otherwise the forecast is used. The matching flag records which one was
        // taken, so outputDaysUnit can put each day's state into the confirmed field or the
        // forecast field.
        boolean menstruationStartSet = false;
        long menstruationStartDateOut = curCycle.menstruationStartConfirm;
        if (menstruationStartDateOut > 100) {
            menstruationStartSet = true;
        } else {
            menstruationStartDateOut = curCycle.menstruationStartForecast;
        }

        boolean menstruationEndSet = false;
        long menstruationEndDateOut = curCycle.menstruationEndConfirm;
        if (menstruationEndDateOut > 100) {
            menstruationEndSet = true;
        } else {
            menstruationEndDateOut = curCycle.menstruationEndForecast;
        }

        boolean ovulationDaySet = false;
        long ovulationDateOut = curCycle.ovulationDayConfirm;
        if (ovulationDateOut > 100) {
            ovulationDaySet = true;
        } else {
            ovulationDateOut = curCycle.ovulationDayForecast;
        }

        boolean dangerWindowEndSet = false;
        long dangerWindowEndDateOut = curCycle.dangerWindowEndConfirm;
        if (dangerWindowEndDateOut > 100) {
            dangerWindowEndSet = true;
        } else {
            dangerWindowEndDateOut = curCycle.dangerWindowEndForecast;
        }

        boolean dangerWindowStartSet = false;
        long dangerWindowStartDateOut = curCycle.dangerWindowStartConfirm;
        if (dangerWindowStartDateOut > 100) {
            dangerWindowStartSet = true;
        } else {
            // When the window start is not confirmed, the forecast is written back into curCycle
            // itself, so the caller's cycle object changes. The fallback of period end plus one
            // day set here is always replaced by one of the two branches below.
            if (curCycle.dangerWindowStartForecast < 100) {
                curCycle.dangerWindowStartForecast = menstruationEndDateOut + 86400L;
            }
            // The period span decides the window start. Under 6 days apart it is period start plus
            // 5 days, otherwise the day after period end. For example, start day 0 and end day 4
            // give a span of 4, so the start is day 5. End day 7 gives a span of 7, so the start
            // is day 8.
            int material_day_cnt = getDaysDiff(menstruationStartDateOut, menstruationEndDateOut);
            if (material_day_cnt < 6) {
                dangerWindowStartDateOut = menstruationStartDateOut + 86400L * 5;
                curCycle.dangerWindowStartForecast = dangerWindowStartDateOut;
            } else {
                dangerWindowStartDateOut = menstruationEndDateOut + 86400L;
                curCycle.dangerWindowStartForecast = dangerWindowStartDateOut;
            }
        }
        // If any resolved date is still below 100, meaning neither confirmed nor forecast is set,
        // no days are produced for this cycle and the caller's addAll adds nothing. The
        // window-start forecast may already have been written back by then.
        if (dangerWindowEndDateOut < 100 || dangerWindowStartDateOut < 100 ||
                menstruationStartDateOut < 100 || menstruationEndDateOut < 100 || ovulationDateOut < 100) {
            return new ArrayList<>();
        }
        // The next start bounds the day count. Setting 0 uses this cycle's own next-start forecast
        // and never reads nextCycle, so callers may pass null or the same cycle. Setting 1 prefers
        // the successor's confirmed start and falls back to its forecast. Any other setting leaves
        // 0, which gives outputDaysUnit a negative length and makes it fall back to its minimum
        // length.
        long nextCycleDateOut = 0;
        if (nextCycleSetting == 0) {
            nextCycleDateOut = curCycle.nextMenstruationStartForecast;
        }
        if (nextCycleSetting == 1) {
            nextCycleDateOut = nextCycle.menstruationStartConfirm;
            if (nextCycleDateOut <= 100) {
                nextCycleDateOut = nextCycle.menstruationStartForecast;
            }
        }

        return outputDaysUnit(menstruationStartDateOut, menstruationStartSet, menstruationEndDateOut, menstruationEndSet, ovulationDateOut, ovulationDaySet, nextCycleDateOut, dangerWindowStartDateOut, dangerWindowStartSet, dangerWindowEndDateOut, dangerWindowEndSet);
    }

    /**
     * 功能：被删除生理期后的天的输出，更新的更多的是下次月经预估时间
     *
     * @param curCycleStartDate       当前周期的经期开始日期
     * @param nextCycleStartDate      下个周期的经期开始日期
     * @param dayCountBeforeCurStart  在当前周期前的天数
     * @param dayCountAfterNextEnd    在下个周期后的天数
     */
    public static ArrayList<DayUnitDSOutput> deleteDaysOutput(long curCycleStartDate, long nextCycleStartDate, int dayCountBeforeCurStart, int dayCountAfterNextEnd) {
        ArrayList<DayUnitDSOutput> outList = new ArrayList<>();
        // Returns an empty list when the dates are out of order or either one is below 1000000.
        // Equal dates pass and give an interval of 0 days.
        if (curCycleStartDate > nextCycleStartDate || curCycleStartDate < 1000000L || nextCycleStartDate < 1000000L) {
            return outList;
        }

        // Whole days between the two starts, truncated, with index 0 at curCycleStartDate. Starts
        // 30 days apart give indices 0 to 29.
        int intervalDays = getDaysDiff(curCycleStartDate, nextCycleStartDate);

        try {
            // Leading days get only a date and periodAchieveForecast 99. With an interval of 30
            // and dayCountAfterNextEnd of 10, these are indices 0 to 19. add(i, ...) acts as an
            // append because the list already holds exactly i entries.
            for (int i = 0; i < intervalDays - dayCountAfterNextEnd; i++) {
                DayUnitDSOutput dayUnitDS = new DayUnitDSOutput();
                dayUnitDS.date = curCycleStartDate + 86400 * i;
                dayUnitDS.periodAchieveForecast = 99;
                outList.add(i, dayUnitDS);
            }

            // The last dayCountAfterNextEnd days before nextCycleStartDate count down to it. With
            // 30 and 10, indices 20 to 29 get homePageNextMenstruation 10 down to 1 and the same
            // achieve and avoid states that outputExtraDayBeforeAll writes. Math.max keeps the
            // first index at 0 when more trailing days are asked for than the interval holds.
            for (int i = Math.max(0, intervalDays - dayCountAfterNextEnd); i < intervalDays; i++) {
                DayUnitDSOutput dayUnitDS = new DayUnitDSOutput();
                dayUnitDS.date = curCycleStartDate + 86400 * i;
                dayUnitDS.homePageNextMenstruation = intervalDays - i;
                dayUnitDS.homePageConceptionChance = 0;
                dayUnitDS.homePageOvulation = 0;
                dayUnitDS.periodAchieveConfirm = 5;
                dayUnitDS.periodAchieveForecast = 5;
                dayUnitDS.periodAvoidConfirm = 4;
                dayUnitDS.periodAvoidForecast = 4;
                outList.add(i, dayUnitDS);
            }

            // dayCountBeforeCurStart more days are appended, counting backwards from the day before
            // the current start. Index intervalDays is the start minus 1 day.
            for (int i = intervalDays; i < intervalDays + dayCountBeforeCurStart; i++) {
                DayUnitDSOutput dayUnitDS = new DayUnitDSOutput();
                // These earlier dates are appended after the later ones, so the returned list is
                // not sorted by date.
                dayUnitDS.date = curCycleStartDate - 86400 * (i + 1 - intervalDays);
                dayUnitDS.periodAchieveForecast = 99;
                outList.add(i, dayUnitDS);
            }
        } catch (Exception e) {
            // Exceptions are only logged, and the days added before the failure are still
            // returned.
            Logger.e("ALDayOutputList deleteDaysOutput Exception e:" + e);
        }
        return outList;
    }

    /**
     * 功能：找到删除的是哪一个周期
     *
     * @param cycleInputCnt 输入的周期数
     * @return 返回-1时，为异常；返回0时，为删除了第0个周期的经期开始；返回其他，一个周期的经期开始
     */
    public static int findWhichCycleDelete(CycleUnitDS[] cycleInput, CycleUnitDS[] cycleOutput, int cycleInputCnt) {
        // Compares the two arrays index by index and stops at the first pair whose confirmed
        // period start differs. Both arrays must hold at least cycleInputCnt entries. For example,
        // starts that match at indices 0 and 1 but differ at 2 return 2. If all match, the result
        // is -1.
        int i = 0;
        for (i = 0; i < cycleInputCnt; i++) {
            if (cycleInput[i].menstruationStartConfirm != cycleOutput[i].menstruationStartConfirm) {
                break;
            }
        }
        if (i == cycleInputCnt) //异常
        {
            return -1;
        }
        return i;
    }

    /**
     * 功能：根据type对多个周期输出日数据
     * type = 7 ：APP 调整经期
     */
    public static ArrayList<DayUnitDSOutput> getALDayOutputList(int type, CycleUnitDS[] cycleInput, CycleUnitDS[] cycleOutput, UserUnitDS userInfo) {
        //先剔除cycleOutputs中的无效周期
        final int maxCycleCount = 50;
        // Every one of the first 50 slots of cycleOutput is read, so it must hold at least 50
        // non-null entries.
        int cycleOutputCnt = 0;

        //去除输出的预测列表中的无效周期，即周期经期都没开始的周期剔除
        CycleUnitDS[] cycleOutputs = new CycleUnitDS[maxCycleCount];
        // Entries whose forecast or confirmed start exceeds 100000 are copied in order to the
        // front of cycleOutputs, and cycleOutputCnt counts them. The slots after the count stay
        // null.
        for (int i = 0; i < maxCycleCount; i++) {
            CycleUnitDS cycUnitDS = cycleOutput[i];
            if ((cycUnitDS.menstruationStartForecast > 100000) || (cycUnitDS.menstruationStartConfirm > 100000)) {
                cycleOutputs[cycleOutputCnt] = cycUnitDS;
                cycleOutputCnt++;
            }
        }

        // The result stays empty when no output cycle passes the filter, or when type matches none
        // of the branches below.
        ArrayList<DayUnitDSOutput> dayOut = new ArrayList<>();
        int cycleInputCnt = cycleInput.length;
        if (cycleOutputCnt > 0) {
            Logger.i("alDayOutputList, cycleinputlength = " + cycleInputCnt + "  cycleOutputlength = " + cycleOutputCnt);
            // Full rebuild: 10 padding days before the first output cycle's confirmed start, then
            // each output cycle paired with its successor. The last cycle ends at its own
            // next-start forecast.
            if (type == 1 || type == 102) /* 完全更新 */
            {
                Logger.i("alDayOutputList, vvvv   " + type + (type == 102 ? " 一代转二代" : ""));
                //第0个周期之前的10天
                dayOut.addAll(outputExtraDayBeforeAll(cycleOutputs[0].menstruationStartConfirm, 10, 0));

                //除了最后一个周期
                for (int j = 0; j < cycleOutputCnt - 1; j++) {
                    CycleUnitDS curCycle = cycleOutputs[j];
                    CycleUnitDS nextCycle = cycleOutputs[j + 1];
                    // This pair rule recurs in later branches. If the successor's start is
                    // confirmed, flag 1 makes this cycle end where the successor begins. Otherwise
                    // flag 0 ends it at the cycle's own next-start forecast.
                    if (nextCycle.menstruationStartConfirm < 100) { //如果下一个周期的经期开始没有确定
                        dayOut.addAll(cycleOutGetDayOut(curCycle, 0, nextCycle));
                    } else { //下一个周期的经期开始有确定
                        dayOut.addAll(cycleOutGetDayOut(curCycle, 1, nextCycle));
                    }
                }

                //最后一个周期
                CycleUnitDS lastCycle = cycleOutputs[cycleOutputCnt - 1];
                // The last cycle passes itself as nextCycle, which flag 0 does not read.
                dayOut.addAll(cycleOutGetDayOut(lastCycle, 0, lastCycle));
            } else if (type == 2 || type == 6) /* 对当前记录输入生理周期数据的插入 */
            {
                // For inserts, the case is chosen by comparing cycle numbers. Here the first input
                // cycle is numbered one above the first output cycle, which means a past period
                // was inserted.
                long inputCycleNumberStart = cycleInput[0].cycleNumber;
                long outputCycleNumberStart = cycleOutputs[0].cycleNumber;
                if (inputCycleNumberStart == outputCycleNumberStart + 1) {//对过去经期数据的插入
                    Logger.i("alDayOutputList, vvvv   2 对过去经期数据的插入");
                    //在第一个周期之前的处理
                    long cylFirstStartDate = cycleOutputs[0].menstruationStartConfirm;
                    // If the recomputed first cycle starts before the first input cycle, the
                    // insert became the earliest cycle. It gets 10 padding days and ends at the
                    // first input cycle's start.
                    if (cylFirstStartDate < cycleInput[0].menstruationStartConfirm) {
                        dayOut.addAll(outputExtraDayBeforeAll(cylFirstStartDate, 10, 0)); //第一个周期之前10天的数据
                        dayOut.addAll(cycleOutGetDayOut(cycleOutputs[0], 1, cycleInput[0]));
                        Logger.i("alDayOutputList, vvvv   2.0 插入的是第一个周期");
                    } else {
                        // Otherwise every output cycle except the last is emitted with the pair
                        // rule.
                        int cycleFlag = 0;
                        while (cycleFlag < cycleOutputCnt - 1) { //出现在中间的情况，除了最后一个周期之外的前面的周期
                            CycleUnitDS curCycleOut = cycleOutputs[cycleFlag];
                            CycleUnitDS nextCycleOut = cycleOutputs[cycleFlag + 1];
                            if (nextCycleOut.menstruationStartConfirm < 100) {//表示下一周期的经期开始没被确认
                                dayOut.addAll(cycleOutGetDayOut(curCycleOut, 0, nextCycleOut));
                            } else {
                                dayOut.addAll(cycleOutGetDayOut(curCycleOut, 1, nextCycleOut));
                            }
                            cycleFlag++;
                        }
                        // The last output cycle's successor is found in the input by the next
                        // cycle number. If none is found, flag 0 ends the cycle at its own
                        // forecast. If one is found, the flag follows whether that input cycle's
                        // start is confirmed.
                        long nextCycleNumber = cycleOutputs[cycleFlag].cycleNumber + 1;
                        int z = 0;
                        //出现在中间的情况，最后一个周期
                        //在输入的周期数据中寻找，输出周期的下一个周期，
                        for (z = 0; z < cycleInputCnt; z++) {
                            if (cycleInput[z].cycleNumber == nextCycleNumber) {//在输入的周期数据中找到了，输出周期的下一个周期。
                                break;
                            }
                        }
                        if (z == cycleInputCnt) { //在输入的周期数据中没有找到，输出周期的下一个周期。
                            CycleUnitDS curCycleOut = cycleOutputs[cycleFlag];
                            CycleUnitDS nextCycleOut = curCycleOut;
                            dayOut.addAll(cycleOutGetDayOut(curCycleOut, 0, nextCycleOut));
                        } else { //在输入的周期数据中找到了，输出周期的下一个周期。
                            CycleUnitDS curCycleOut = cycleOutputs[cycleFlag];
                            CycleUnitDS nextCycleIn = cycleInput[z];
                            if (nextCycleIn.menstruationStartConfirm < 100) {//表示下一周期的经期开始没被确认
                                dayOut.addAll(cycleOutGetDayOut(curCycleOut, 0, nextCycleIn));
                            } else {
                                dayOut.addAll(cycleOutGetDayOut(curCycleOut, 1, nextCycleIn));
                            }
                        }
                        Logger.i("alDayOutputList, vvvv    插入的是中间的周期");
                    }
                    Logger.i("alDayOutputList, vvvv   2.1");
                } else {
                    // The remaining insert cases compare the last input cycle's number with the
                    // first output cycle's number.
                    long inputCycleNumberLast = cycleInput[cycleInputCnt - 1].cycleNumber;
                    long cycleNumberOutputStart = cycleOutputs[0].cycleNumber;
                    // Equal numbers mean a new current cycle: the pairs are emitted, then the last
                    // cycle with flag 0 and null as nextCycle, which flag 0 never reads.
                    if (inputCycleNumberLast == cycleNumberOutputStart) {//新插入的一个当前周期
                        Logger.i("alDayOutputList, vvvv   2.2 新插入的一个当前周期");
                        int cycleFlag = 0;
                        while (cycleFlag < cycleOutputCnt - 1) { //除了最后一个周期之外的前面的周期
                            CycleUnitDS curCycleOut = cycleOutputs[cycleFlag];
                            CycleUnitDS nextCycleOut = cycleOutputs[cycleFlag + 1];
                            if (nextCycleOut.menstruationStartConfirm < 100) {//表示下一周期的经期开始没被确认
                                dayOut.addAll(cycleOutGetDayOut(curCycleOut, 0, nextCycleOut));
                            } else {
                                dayOut.addAll(cycleOutGetDayOut(curCycleOut, 1, nextCycleOut));
                            }
                            cycleFlag++;
                        }
                        //最后一个周期的处理
                        CycleUnitDS goalCycle = cycleOutputs[cycleFlag];
                        dayOut.addAll(cycleOutGetDayOut(goalCycle, 0, null));
                    } else if (inputCycleNumberLast == cycleNumberOutputStart + 1 && cycleOutputCnt > 1) {
                        Logger.i("alDayOutputList, vvvv   3 对当前的周期进行修改");
                        int cycleFlag = 0;
                        while (cycleFlag < cycleOutputCnt - 1) {
                            CycleUnitDS curCycleOut = cycleOutputs[cycleFlag];
                            CycleUnitDS nextCycleOut = cycleOutputs[cycleFlag + 1];
                            if (nextCycleOut.menstruationStartConfirm < 100) {
                                dayOut.addAll(cycleOutGetDayOut(curCycleOut, 0, nextCycleOut));
                            } else {
                                dayOut.addAll(cycleOutGetDayOut(curCycleOut, 1, nextCycleOut));
                            }
                            cycleFlag++;
                        }
                        //最后一个周期的处理
                        CycleUnitDS goalCycle = cycleOutputs[cycleFlag];
                        dayOut.addAll(cycleOutGetDayOut(goalCycle, 0, null));
                        Logger.i("alDayOutputList, vvvv   3.1");
                    } else if (cycleNumberOutputStart == inputCycleNumberStart && cycleOutputCnt == 1) {//对历史的第一个经期开始进行修改
                        Logger.i("alDayOutputList, vvvv   4 对历史的第一个经期开始进行修改");
                        dayOut.addAll(outputExtraDayBeforeAll(cycleOutputs[0].menstruationStartConfirm, 10, 0)); //第一个周期之前10天的数据
                        dayOut.addAll(cycleOutGetDayOut(cycleOutputs[0], 1, cycleInput[1])); //第一个历史的周期，它的下一个周期为第二个周期
                        Logger.i("alDayOutputList, vvvv   4.1");
                    } else if (cycleOutputCnt == 2) {
                        long cycleNumberSecondOutput = cycleOutputs[1].cycleNumber;
                        if (inputCycleNumberStart < cycleNumberSecondOutput && inputCycleNumberLast > cycleNumberSecondOutput) { //对历史中经期进行修改
                            Logger.i("alDayOutputList, vvvv   5 对历史中经期进行修改");
                            int cycleFlag = 0;
                            //对历史的周期进行修改
                            while (cycleFlag < cycleOutputCnt - 1) {
                                CycleUnitDS curCycleOut = cycleOutputs[cycleFlag];
                                CycleUnitDS nextCycleOut = cycleOutputs[cycleFlag + 1];
                                if (nextCycleOut.menstruationStartConfirm < 100) {
                                    dayOut.addAll(cycleOutGetDayOut(curCycleOut, 0, nextCycleOut));
                                } else {
                                    dayOut.addAll(cycleOutGetDayOut(curCycleOut, 1, nextCycleOut));
                                }
                                cycleFlag++;
                            }
                            long curCycleNumberOut = cycleOutputs[cycleOutputCnt - 1].cycleNumber;

                            long nextCycleNumber = curCycleNumberOut + 1;
                            //最后一个周期的处理
                            int z = 0;
                            for (z = 0; z < cycleInputCnt; z++) {
                                if (cycleInput[z].cycleNumber == nextCycleNumber) {
                                    break;
                                }
                            }
                            if (z == cycleInputCnt) {//没有找到
                                CycleUnitDS goalCycle = cycleOutputs[cycleFlag];
                                dayOut.addAll(cycleOutGetDayOut(goalCycle, 0, goalCycle));
                            } else { //找到了
                                CycleUnitDS goalCycle = cycleOutputs[cycleFlag];
                                CycleUnitDS nextCycleIn = cycleInput[z];
                                dayOut.addAll(cycleOutGetDayOut(goalCycle, 1, nextCycleIn));
                            }
                            Logger.i("alDayOutputList, vvvv   5.1");
                        }
                    }
                }
            } else if (type == 3) /* 插入的是经期结束 */
            {
                // A period end was inserted. If the last input cycle has the same number as the
                // first output cycle, the current cycle's end was recorded, and all output cycles
                // are emitted with the pair rule.
                long inCycNumLast = cycleInput[cycleInputCnt - 1].cycleNumber;
                long outCycNumStart = cycleOutputs[0].cycleNumber;
                if (inCycNumLast == outCycNumStart) { //插入的是当前周期的经期结束
                    Logger.i("alDayOutputList, vvvv   6 插入的是当前周期的经期结束");
                    for (int i = 0; i < cycleOutputCnt - 1; i++) {
                        CycleUnitDS curCycleOut = cycleOutputs[i];
                        CycleUnitDS nextCycleOut = cycleOutputs[i + 1];
                        if (nextCycleOut.menstruationStartConfirm < 100) {
                            dayOut.addAll(cycleOutGetDayOut(curCycleOut, 0, nextCycleOut));
                        } else {
                            dayOut.addAll(cycleOutGetDayOut(curCycleOut, 1, nextCycleOut));
                        }
                    }
                    //最后一个周期的处理
                    CycleUnitDS lastCycleOut = cycleOutputs[cycleOutputCnt - 1];
                    dayOut.addAll(cycleOutGetDayOut(lastCycleOut, 0, lastCycleOut));
                    Logger.i("alDayOutputList, vvvv   6.1");
                } else {
                    Logger.i("alDayOutputList, vvvv   7 插入的是历史周期的经期结束");
                    // Otherwise a historical end was recorded, and only the last output cycle is
                    // emitted. It ends at the input cycle right after the input entry with the
                    // same number, so iFlag + 1 must be a valid input index.
                    int iFlag = 0;
                    for (iFlag = 0; iFlag < cycleInputCnt; iFlag++) {
                        if (cycleInput[iFlag].cycleNumber == cycleOutputs[cycleOutputCnt - 1].cycleNumber) //在输入周期中找到输出周期中的最后一个周期
                        {
                            break;
                        }
                    }
                    if (iFlag < cycleInputCnt) {
                        dayOut.addAll(cycleOutGetDayOut(cycleOutputs[cycleOutputCnt - 1], 1, cycleInput[iFlag + 1]));
                    }
                    Logger.i("alDayOutputList, vvvv   7.1");
                }
            } else if (type == 4) //删除经期开始
            {
                Logger.i("alDayOutputList, cycleInput[0].cycleNumber=" + cycleInput[0].cycleNumber + "; cycleOutput[0].cycleNumber:" + cycleOutputs[0].cycleNumber);
                long cycleNumberInputLast = cycleInput[cycleInputCnt - 1].cycleNumber;
                long cycleStartInputLast = cycleInput[cycleInputCnt - 1].menstruationStartConfirm;
                long cycleStartOutputCurrent = cycleOutputs[cycleOutputCnt - 1].menstruationStartConfirm;
                // A start was deleted. Matching confirmed starts on the last input and last output
                // cycles mean the deletion was in history.
                if (cycleStartInputLast == cycleStartOutputCurrent) {
                    Logger.i("alDayOutputList, vvvv   8 删除的是历史周期的经期开始");
                    //在输入周期中寻找输出周期第一个不同的点
                    int iFlag = findWhichCycleDelete(cycleInput, cycleOutputs, cycleInputCnt);
                    // Index 0 means the earliest start was removed. deleteDaysOutput fills the
                    // span from the old first start to the new one, adding 10 countdown days
                    // before the new start and 10 padding days before the old one.
                    if (iFlag == 0)//删除的是第一个周期的开始经期算是比较特别的
                    {
                        Logger.i("alDayOutputList, vvvv   8.0 删除的是第一个周期的经期开始");
                        ArrayList<DayUnitDSOutput> outAry = deleteDaysOutput(cycleInput[0].menstruationStartConfirm, cycleOutputs[0].menstruationStartConfirm, 10, 10);
                        dayOut.addAll(outAry);
                    } else {
                        Logger.i("alDayOutputList, vvvv    删除的是中间周期的经期开始");
                        // Any other index re-emits the cycle before the change, ending at the
                        // changed cycle's start. -1 emits nothing.
                        if (iFlag != -1) {
                            CycleUnitDS curCycleOut = cycleOutputs[iFlag - 1];
                            CycleUnitDS nextCycleOut = cycleOutputs[iFlag];
                            dayOut.addAll(cycleOutGetDayOut(curCycleOut, 1, nextCycleOut));
                        }
                    }
                    Logger.i("alDayOutputList, vvvv   8.1");
                } else {
                    // When the last input cycle is numbered one above the first output cycle, the
                    // current start was deleted. Every output cycle except the last is emitted
                    // with flag 0, ending at its own forecast, and the nextCycle argument is the
                    // same cycle and is not read.
                    if (cycleNumberInputLast == cycleOutputs[0].cycleNumber + 1) { //对当前周期的开始进行删除
                        Logger.i("alDayOutputList, vvvv   9 删除的是当前周期的经期开始");
                        int flag = 0;
                        while (flag < cycleOutputCnt - 1) {
                            CycleUnitDS curCycleOut = cycleOutputs[flag];
                            CycleUnitDS nextCycleOut = cycleOutputs[flag];
                            dayOut.addAll(cycleOutGetDayOut(curCycleOut, 0, nextCycleOut));
                            flag++;
                        }

                        Logger.i("alDayOutputList, vvvv   9.1");
                    }
                }
            } else if (type == 5) //删除的是当前周期的经期结束。
            {
                Logger.i("alDayOutputList, vvvv   10");
                Logger.i("alDayOutputList, vvvv   10 删除的是当前周期的经期结束");
                // A period end was deleted: every output cycle except the last is emitted with
                // flag 0, so each ends at its own forecast.
                for (int i = 0; i < cycleOutputCnt - 1; i++) {
                    CycleUnitDS curCycleOut = cycleOutputs[i];
                    CycleUnitDS nextCycleOut = cycleOutputs[i];
                    dayOut.addAll(cycleOutGetDayOut(curCycleOut, 0, nextCycleOut));
                }
                Logger.i("alDayOutputList, vvvv   10.1");
            } else if (type == 7) /* APP 调整生理期  */
            {
                Logger.i("alDayOutputList, vvvv   11 当APP自动调整生理期到当天的后一天的时候");
                // The last input cycle is emitted with the first output cycle as its confirmed
                // successor. This runs once, before the pairs.
                dayOut.addAll(cycleOutGetDayOut(cycleInput[cycleInputCnt - 1], 1, cycleOutputs[0]));
                // The pairs then cover the output cycles. The last output cycle appears only as a
                // successor and is not emitted on its own.
                for (int i = 0; i < cycleOutputCnt - 1; i++) {
                    CycleUnitDS curCycleInput = cycleOutputs[i];
                    CycleUnitDS nextCycleInput = cycleOutputs[i + 1];
                    if (nextCycleInput.menstruationStartConfirm < 100) {
                        dayOut.addAll(cycleOutGetDayOut(curCycleInput, 0, nextCycleInput));
                    } else {
                        dayOut.addAll(cycleOutGetDayOut(curCycleInput, 1, nextCycleInput));
                    }
                }
                Logger.i("alDayOutputList, vvvv   11.1");
            } else if (type == 11 || type == 12 || type == 13 || type == 14)
            {
                Logger.i("alDayOutputList, vvvv   12");
                // Types 11 to 14 emit the same way as type 5: every output cycle except the last,
                // each ending at its own forecast.
                for (int i = 0; i < cycleOutputCnt - 1; i++) {
                    CycleUnitDS curCycleOut = cycleOutputs[i];
                    CycleUnitDS nextCycleOut = cycleOutputs[i];
                    dayOut.addAll(cycleOutGetDayOut(curCycleOut, 0, nextCycleOut));
                }
                Logger.i("alDayOutputList, vvvv   12.1");
            } else if (type == 23 || type == 24 || type == 25) /* 与删除周期联动  */
            {
                Logger.i("alDayOutputList, vvvv   13");
                // Linked to a cycle deletion: the input cycle numbered one above the first output
                // cycle is searched for.
                long curCycleNumberOutput = cycleOutputs[0].cycleNumber;
                long nextCycleNumberOutput = curCycleNumberOutput + 1;

                int i = 0;
                for (i = 0; i < cycleInputCnt; i++) {
                    if (cycleInput[i].cycleNumber == nextCycleNumberOutput) //找到了下一个周期
                    {
                        break;
                    }
                }
                if (i != cycleInputCnt) { //找到了
                    // The first output cycle is re-emitted, ending at the found input cycle, only
                    // when the input cycle just before it has the same confirmed start as the
                    // first output cycle.
                    long curCycleDatePre = cycleInput[i - 1].menstruationStartConfirm;
                    if (curCycleDatePre == cycleOutputs[0].menstruationStartConfirm) { //用来更新
                        dayOut.addAll(cycleOutGetDayOut(cycleOutputs[0], 1, cycleInput[i]));
                    }
                }

                Logger.i("alDayOutputList, vvvv   13.1");
            }
            Logger.i("alDayOutputList cycleInput--alDayOutputList,  1 ");
            for (int i = 0; i < cycleInput.length; i++) {
            }
            Logger.i("alDayOutputList cycleInput--alDayOutputList,  2 ");
            for (int i = 0; i < cycleOutputCnt; i++) {
            }
            for (int jFlag = 0; jFlag < dayOut.size(); jFlag++) {
            }
        }
        return dayOut;
    }

    /**
     * Counts leading cycles, at most 17, that have a confirmed or forecast start above 0, and
     * stops at the first cycle with neither. For example, valid, valid, empty, valid gives 2, and
     * an empty array gives 0. The threshold here is 0, not the 100000 used by getALDayOutputList's
     * filter.
     */
    public static int getCycleValidCount(CycleUnitDS[] cyclesOutputIn) {//统计有效周期数
        int len = cyclesOutputIn.length;
        if (len == 0) {
            return 0;
        }

        int i = 0;
        for (i = 0; i < 17 && i < len; i++) {
            CycleUnitDS tmpCycle = cyclesOutputIn[i];
            if (tmpCycle.menstruationStartConfirm > 0 || tmpCycle.menstruationStartForecast > 0) {
                continue;
            } else {
                break;
            }
        }
        return i;
    }

    /**
     * Whole days between two second counts; integer division truncates toward zero. For example,
     * 10 days plus 5 hours gives 10, and an end 36 hours before the start gives -1.
     */
    public static int getDaysDiff(long startDate, long endDate) {
        return (int) ((endDate - startDate) / (3600 * 24));
    }


    //周期结果输出，这些天的预测结果是受每个周期影响的，但是有与输入无关的东西。
    //curCycleStartDate 此周期的经期初始日期
    public static ArrayList<DayUnitDSOutput> outputDaysUnit(long curCycleStartDate, boolean curCycleStartConfirmedres,
                                                            long curCycleEndDate, boolean curCycleEndConfirmedres,
                                                            long ovulationDate, boolean ovulationDateConfirmedres,
                                                            long nextCycleStartDate,
                                                            long dangerStartDate, boolean dsConfirmedres,
                                                            long dangerEndDate, boolean deConfirmedres) {
        ArrayList<DayUnitDSOutput> dayOutAry = new ArrayList<>();
        //周期天数，即下次经期开始日距离此次经期开始的日期
        int curCycleDayCount = (int) ((nextCycleStartDate - curCycleStartDate) / 86400);
        //此周期经期的天数
        int curCycleStartDayCount = (int) ((curCycleEndDate - curCycleStartDate) / 86400 + 1);
        //此周期的排卵日距离经期开始日的天数
        int ovulationDayCount = (int) ((ovulationDate - curCycleStartDate) / 86400);
        //此周期的易受孕期开始日距离经期开始日的天数
        int conseBegDayCount = ovulationDayCount - 5;
        //此周期的易受孕期结束日距离经期开始日的天数，比排卵日多两天
        int conseEndDayCount = ovulationDayCount + 2;
        //此周期的重点保护期开始日距离经期开始日的天数
        int dangerStartDayCount = (int) ((dangerStartDate - curCycleStartDate) / 86400);
        //此周期的重点保护期结束日距离经期开始日的天数
        int dangerEndDayCount = (int) ((dangerEndDate - curCycleStartDate) / 86400);

        // Worked example for what follows: start day 0, end day 4, ovulation day 14 and next start
        // day 28. This gives a period length of 5, conseBeg 9, conseEnd 16 (exclusive), so fertile
        // offsets 9 to 15, and a cycle length of 28. The fertile window may not start inside the
        // period: ovulation on day 8 would give 3, which is raised to 5.
        if (conseBegDayCount <= curCycleStartDayCount) {
            conseBegDayCount = curCycleStartDayCount;
        }
        // The window start is pushed to at least the second day after the period. A 5-day period
        // with the window start at offset 5 (from cycleOutGetDayOut's span rule) becomes 6.
        if (dangerStartDayCount <= curCycleStartDayCount) {
            dangerStartDayCount = curCycleStartDayCount + 1;
        }
        // A next start that is too early, or 0 from an unknown setting, extends the cycle to one
        // day past the fertile window. With conseEnd 16, the cycle gets 17 days.
        if (curCycleDayCount < conseEndDayCount) {
            curCycleDayCount = conseEndDayCount + 1;
        }

        for (int i = 0; i < curCycleDayCount; i++) {
            DayUnitDSOutput tmpDayUnit = new DayUnitDSOutput();
            tmpDayUnit.date = curCycleStartDate + 86400 * i;                      //日期时间戳记录
            tmpDayUnit.dayOfCycle = i + 1;                                 //当前天在周期中的第几天

            //主页
            tmpDayUnit.homePageNextMenstruation = curCycleDayCount - i;            //距离下次经期开始的天数，1至N，最后一天为1

            // The chance rises linearly from 0 at offset 0 to 0.3333 at offset conseEnd - 1, then
            // steps down. In the example, offset 14 gives 14 * 0.3333 / 15, about 0.311. Offsets
            // 16, 17 and 18 give 0.253, 0.173 and 0.096, and later offsets give 0.006.
            if (i < conseEndDayCount)//当i小于易受孕期（排卵日加两天），但不小于第一天
            {
                tmpDayUnit.homePageConceptionChance = (float) (i * 0.3333 / (conseEndDayCount - 1));  //主页日期按钮颜色，怀孕概率
            } else if (i == (conseEndDayCount)) //等于排卵日加2
            {
                tmpDayUnit.homePageConceptionChance = 0.253F;
            } else if (i == conseEndDayCount + 1) //等于排卵日加3
            {
                tmpDayUnit.homePageConceptionChance = 0.173F;
            } else if (i == conseEndDayCount + 2) //等于排卵日加4
            {
                tmpDayUnit.homePageConceptionChance = 0.096F;
            } else//大于排卵日加4
            {
                tmpDayUnit.homePageConceptionChance = 0.006F;
            }

            //距离本次经期结束的天数，0表示经期最后一天
            tmpDayUnit.homePageMenstruationEnd = curCycleStartDayCount - i - 1;

            //距离排卵日的天数，0表示排卵日
            tmpDayUnit.homePageOvulation = conseEndDayCount - i - 2;

            // Achieve states form one exclusive chain: period days, then days up to the fertile
            // start, then the fertile window, then the rest. Each state goes into either the
            // confirmed field or the forecast field, and the other field is set to 0.
            if (i < curCycleStartDayCount) //在经期天数之间
            {
                // Period days are all confirmed only when both start and end are confirmed. A
                // confirmed start alone confirms only day 0, and an unconfirmed start makes every
                // period day a forecast. The avoid fields are set here because the protection
                // block below runs only after the period.
                if (curCycleStartConfirmedres) {
                    if (curCycleEndConfirmedres) { //经期结束日期已经确认
                        tmpDayUnit.periodAchieveConfirm = 1;//表示经期的状态，（0：未记录，1：经期）
                        tmpDayUnit.periodAchieveForecast = 0;
                        tmpDayUnit.periodAvoidConfirm = 1;
                        tmpDayUnit.periodAvoidForecast = 0;
                    } else { //经期结束日无法确认
                        if (i == 0) { //当前为经期第一天
                            // 默认都是已确认
                            tmpDayUnit.periodAchieveConfirm = 1;
                            tmpDayUnit.periodAchieveForecast = 0;
                            tmpDayUnit.periodAvoidConfirm = 1;
                            tmpDayUnit.periodAvoidForecast = 0;
                        } else {//当前为经期第二天及以后的天数
                            // 默认都是未确认
                            tmpDayUnit.periodAchieveForecast = 1;
                            tmpDayUnit.periodAchieveConfirm = 0;
                            tmpDayUnit.periodAvoidConfirm = 0;
                            tmpDayUnit.periodAvoidForecast = 1;
                        }
                    }
                } else {
                    tmpDayUnit.periodAchieveForecast = 1;
                    tmpDayUnit.periodAchieveConfirm = 0;
                    tmpDayUnit.periodAvoidConfirm = 0;
                    tmpDayUnit.periodAvoidForecast = 1;
                }
            } else if (i < conseBegDayCount) //在经期天数之后且小于易受孕期开始日
            {
                // Gap days after the period count as confirmed only when both the period end and
                // ovulation are confirmed.
                if (curCycleEndConfirmedres) {
                    if (ovulationDateConfirmedres) //经期结束日和排卵日期均确认
                    {
                        tmpDayUnit.periodAchieveForecast = 0;
                        tmpDayUnit.periodAchieveConfirm = 2; //在经期结束日和易受孕期开始日之间
                    } else {
                        tmpDayUnit.periodAchieveForecast = 2;
                        tmpDayUnit.periodAchieveConfirm = 0;
                    }
                } else {
                    tmpDayUnit.periodAchieveForecast = 2;
                    tmpDayUnit.periodAchieveConfirm = 0;
                }
            } else if (i < conseEndDayCount) { //在易受孕期天数之间
                // The fertile window depends only on the ovulation flag. Offset conseEndDayCount -
                // 2 is ovulation day and gets state 4, and the other window days get state 3.
                if (ovulationDateConfirmedres) {
                    if (i == conseEndDayCount - 2) { //当前为排卵日
                        tmpDayUnit.periodAchieveForecast = 0;
                        tmpDayUnit.periodAchieveConfirm = 4; //排卵日（确认）
                    } else {
                        tmpDayUnit.periodAchieveForecast = 0;
                        tmpDayUnit.periodAchieveConfirm = 3; //在易受孕期（确认）
                    }
                } else {
                    if (i == conseEndDayCount - 2) { //当前为排卵日
                        tmpDayUnit.periodAchieveForecast = 4;
                        tmpDayUnit.periodAchieveConfirm = 0; //排卵日（预测）
                    } else {
                        tmpDayUnit.periodAchieveForecast = 3;
                        tmpDayUnit.periodAchieveConfirm = 0; //在易受孕期（预测）
                    }
                }
            } else if (i < curCycleDayCount) //在易受孕期过后
            {
                // Every day after the fertile window gets state 5, confirmed only if ovulation is
                // confirmed.
                if (ovulationDateConfirmedres) {
                    tmpDayUnit.periodAchieveForecast = 0;
                    tmpDayUnit.periodAchieveConfirm = 5; //在下轮经期前（准确推算）
                } else {
                    tmpDayUnit.periodAchieveForecast = 5;
                    tmpDayUnit.periodAchieveConfirm = 0; //在下轮经期前（预测）
                }
            }

            //重点保护期状态，只在经期天数之后设置
            if (i >= curCycleStartDayCount) {
                if (i < dangerStartDayCount) //经期天数之后，重点保护期开始日之前
                {
                    if (dsConfirmedres) {
                        tmpDayUnit.periodAvoidConfirm = 2;
                        tmpDayUnit.periodAvoidForecast = 0;
                    } else {
                        tmpDayUnit.periodAvoidConfirm = 0;
                        tmpDayUnit.periodAvoidForecast = 2;
                    }
                } else if (i < dangerEndDayCount) { //在重点保护期天数之间
                    if (dsConfirmedres && deConfirmedres) {
                        tmpDayUnit.periodAvoidConfirm = 3;
                        tmpDayUnit.periodAvoidForecast = 0;
                    } else {
                        tmpDayUnit.periodAvoidConfirm = 0;
                        tmpDayUnit.periodAvoidForecast = 3;
                    }
                } else {//在重点保护期过后
                    if (deConfirmedres) {
                        tmpDayUnit.periodAvoidConfirm = 4;
                        tmpDayUnit.periodAvoidForecast = 0;
                    } else {
                        tmpDayUnit.periodAvoidConfirm = 0;
                        tmpDayUnit.periodAvoidForecast = 4;
                    }
                }
            }
            dayOutAry.add(i, tmpDayUnit);
        }
        return dayOutAry;
    }

    //返回的一个月经记录的天数数据列表
    //dayCount 周期前面需要插入的天数，在这些天数中，周期记录为0，经期为5，易受孕期为5，重点保护为4.
    public static ArrayList<DayUnitDSOutput> outputExtraDayBeforeAll(long curCycleStartDate, int dayCount, int offset) {
        ArrayList<DayUnitDSOutput> dayOut = new ArrayList<>();
        // A dayCount of 0 or less gives an empty list. With dayCount 10, i = 10 is the start minus
        // 1 day with homePageNextMenstruation 1, and i = 1 is the start minus 10 days with 10.
        if (dayCount > 0) {
            for (int i = dayCount; i > 0; i--) {
                DayUnitDSOutput tmpDayUnit = new DayUnitDSOutput();
                tmpDayUnit.date = curCycleStartDate - 86400 * ((dayCount - i) + 1);
                // dayOfCycle 0 marks these days as lying before any cycle, since cycle days are
                // numbered from 1 in outputDaysUnit.
                tmpDayUnit.dayOfCycle = 0;

                //主页
                tmpDayUnit.homePageConceptionChance = 0;
                tmpDayUnit.homePageMenstruationEnd = 0;
                tmpDayUnit.homePageNextMenstruation = dayCount + 1 - i;//表示下轮经期开始的天数
                tmpDayUnit.homePageOvulation = 0;

                //表示在下轮经期开始前
                tmpDayUnit.periodAchieveConfirm = 5;
                tmpDayUnit.periodAchieveForecast = 5;

                //默认为非重点状态
                tmpDayUnit.periodAvoidConfirm = 4;
                tmpDayUnit.periodAvoidForecast = 4;

                // Inserting at the head reverses the loop's newest-first order, so the list ends
                // on the day just before curCycleStartDate.
                dayOut.add(0, tmpDayUnit); //由于是列表的头插入，因此列表中的0序号日期最小
            }

        }
        return dayOut;
    }

}
