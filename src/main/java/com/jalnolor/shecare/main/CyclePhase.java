/*
 * Builds a snapshot of one menstrual cycle for a selected date and phase name. The static create
 * method checks the cycle and the phase first and returns null when a check fails. Only then does
 * the private constructor run: it prefers confirmed dates over forecast ones, maps the phase name
 * to a kind, an index and a fertility label, and stores everything in final fields.
 */
package com.jalnolor.shecare.main;

import com.jalnolor.shecare.common.al.CycleData;

import date.DateUtils2;

import java.util.Objects;

final class CyclePhase {
    final long menstruationStart;
    final long menstruationEnd;
    final long fertileStart;
    final long ovulationDay;
    final long nextMenstruation;
    final long date;
    final int cycleNumber;
    final int phaseKind;
    final int phaseIndex;
    final boolean ovulating;
    final String fertilityLevel;

    private CyclePhase(CycleData.CyclesBean cycle, String selectedPhase, boolean inputValid, long selectedDate) {
        long start = cycle.getMenstruationStartConfirm();
        // A confirmed value is used only when it is positive; a zero or negative confirmed date
        // falls back to its forecast counterpart.
        long end = firstPositive(cycle.getMenstruationEndConfirm(), cycle.getMenstruationEndForecast());
        long fertile = firstPositive(cycle.getFertileWindowStartConfirm(), cycle.getFertileWindowStartForecast());
        long ovulation = firstPositive(cycle.getOvulationDayConfirm(), cycle.getOvulationDayForecast());
        // This works the other way round from the lines above: the forecast next start is
        // preferred, and the cycle end is the fallback when the forecast is not positive.
        long nextMenstruation = cycle.getNextMenstruationStartForecast() > 0 ? cycle.getNextMenstruationStartForecast() : cycle.getCycleEnd();
        boolean fertileWindow = Objects.equals(selectedPhase, "follicular2")
                || Objects.equals(selectedPhase, "follicular3")
                || Objects.equals(selectedPhase, "follicular")
                || Objects.equals(selectedPhase, "ovulation")
                || Objects.equals(selectedPhase, "ovulation_next_day")
                || Objects.equals(selectedPhase, "luteal1");
        // Only "ovulation" and "follicular3" get the top fertility label.
        boolean highSample = Objects.equals(selectedPhase, "ovulation") || Objects.equals(selectedPhase, "follicular3");
        boolean period = Objects.equals(selectedPhase, "period");
        boolean luteal = Objects.equals(selectedPhase, "luteal1")
                || Objects.equals(selectedPhase, "luteal2")
                || Objects.equals(selectedPhase, "luteal3")
                || Objects.equals(selectedPhase, "luteal4");
        // Name mapping: "follicular2" and "follicular" give 1, "follicular3" gives 2, the two
        // ovulation names give 3, and every other accepted name, including "period" and the luteal
        // names, gives 0.
        int phaseIndex;
        if (Objects.equals(selectedPhase, "follicular2") || Objects.equals(selectedPhase, "follicular")) {
            phaseIndex = 1;
        } else if (Objects.equals(selectedPhase, "follicular3")) {
            phaseIndex = 2;
        } else if (Objects.equals(selectedPhase, "ovulation") || Objects.equals(selectedPhase, "ovulation_next_day")) {
            phaseIndex = 3;
        } else {
            phaseIndex = 0;
        }
        // The selected date and both anchor dates pass through the same DateUtils2 call before
        // they are compared, so the offsets 86400L and 2 * 86400L apply on that scale. These date
        // checks override the name mapping whatever the phase is: a date that matches the fertile
        // start minus one offset yields 4, even for "luteal2".
        long selected = DateUtils2.getDateZeroTime2bit(selectedDate);
        // Day before the fertile window, or two days after ovulation
        if (selected == DateUtils2.getDateZeroTime2bit(fertile) - 86400L) {
            phaseIndex = 4;
        } else if (selected == DateUtils2.getDateZeroTime2bit(ovulation) + 2 * 86400L) {
            phaseIndex = 5;
        }

        this.menstruationStart = start;
        this.menstruationEnd = end;
        this.fertileStart = fertile;
        this.ovulationDay = ovulation;
        this.nextMenstruation = nextMenstruation;
        this.date = selectedDate;
        this.cycleNumber = cycle.getCycleNumber();
        // "period" gives 1 and any luteal name gives 3. Every other accepted name, such as
        // "follicular1" or "ovulation", gives 2.
        this.phaseKind = period ? 1 : (luteal ? 3 : 2);
        this.phaseIndex = phaseIndex;
        this.ovulating = Objects.equals(selectedPhase, "ovulation");
        // "最高" is used for "ovulation" or "follicular3". Otherwise the label is "高" when the phase
        // is in the fertile-window set or inputValid is true, and "低" in all other cases. Example:
        // "luteal2" gives "低" when inputValid is false and "高" when it is true.
        this.fertilityLevel = highSample ? "最高" : (fertileWindow || inputValid ? "高" : "低");
    }

    /**
     * Returns null instead of throwing in four cases: the phase is not one of the eleven accepted
     * names, the cycle is null, the confirmed menstruation start is not positive, or the chosen
     * ovulation day is not after that start. The phase check runs first, so an invalid name
     * returns before the cycle is touched.
     */
    static CyclePhase create(CycleData.CyclesBean cycle, String selectedPhase, boolean inputValid, long selectedDate) {
        if (!isValidPhase(selectedPhase) || cycle == null) {
            return null;
        }
        if (cycle.getMenstruationStartConfirm() <= 0) {
            return null;
        }
        if (firstPositive(cycle.getOvulationDayConfirm(), cycle.getOvulationDayForecast()) <= cycle.getMenstruationStartConfirm()) {
            return null;
        }
        return new CyclePhase(cycle, selectedPhase, inputValid, selectedDate);
    }

    /**
     * Treats any non-positive value, zero included, as absent.
     */
    private static long firstPositive(long value, long fallback) {
        return value > 0 ? value : fallback;
    }

    /**
     * A null phase is rejected, because Objects.equals with null on one side and a literal on the
     * other is false.
     */
    private static boolean isValidPhase(String phase) {
        return Objects.equals(phase, "period")
                || Objects.equals(phase, "follicular1")
                || Objects.equals(phase, "follicular2")
                || Objects.equals(phase, "follicular3")
                || Objects.equals(phase, "follicular")
                || Objects.equals(phase, "ovulation")
                || Objects.equals(phase, "ovulation_next_day")
                || Objects.equals(phase, "luteal1")
                || Objects.equals(phase, "luteal2")
                || Objects.equals(phase, "luteal3")
                || Objects.equals(phase, "luteal4");
    }
}
