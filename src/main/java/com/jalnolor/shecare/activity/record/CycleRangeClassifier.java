/*
 * Sorts a proposed period range, given as day numbers, into one status by running checks in a
 * fixed order: date sanity, reach into the current cycle, containing a known cycle start, then
 * overlap with a stored period. The first check that matches decides the result. Non-positive
 * cycle start days are skipped as if absent.
 */
package com.jalnolor.shecare.activity.record;

import java.util.List;

final class CycleRangeClassifier {

    private CycleRangeClassifier() {
    }

    /**
     * Example: with starts {5, 30, 50} and today 40, the current start is 30 because 50 lies
     * ahead. Range 25–31 then returns CURRENT_CYCLE, even though it also contains start day 30,
     * because that check runs first.
     */
    static DateRangeStatus classify(long periodStartDate, long periodEndDate, long systemCurrentDay,
                                    List<Long> existingCycleStartDays,
                                    List<long[]> existingPeriodRanges) {
        if (periodStartDate <= 0 || periodEndDate < periodStartDate || periodEndDate > systemCurrentDay) {
            return DateRangeStatus.INVALID_DATES;
        }

        long currentCycleStart = getCurrentCycleStart(existingCycleStartDays, systemCurrentDay);
        if (currentCycleStart > 0 && periodEndDate >= currentCycleStart) {
            return DateRangeStatus.CURRENT_CYCLE;
        }

        if (isCycleBoundary(periodStartDate, periodEndDate, existingCycleStartDays)) {
            return DateRangeStatus.CYCLE_BOUNDARY;
        }

        if (isOverlapped(periodStartDate, periodEndDate, existingPeriodRanges)) {
            return DateRangeStatus.OVERLAP;
        }

        return DateRangeStatus.VALID;
    }

    private static boolean isCycleBoundary(long periodStartDate, long periodEndDate, List<Long> existingCycleStartDays) {
        for (long existingCycleStart : existingCycleStartDays) {
            if (existingCycleStart <= 0) {
                continue;
            }
            // Both ends are inclusive, so range 3–7 contains start day 5, and a range beginning
            // exactly on a start day counts too.
            if (periodStartDate <= existingCycleStart && periodEndDate >= existingCycleStart) {
                return true;
            }
        }
        return false;
    }

    private static boolean isOverlapped(long periodStartDate, long periodEndDate, List<long[]> existingPeriodRanges) {
        for (long[] existRange : existingPeriodRanges) {
            // Both ends are inclusive, with index 0 as the start and 1 as the end: range 10–14
            // against [14, 18] overlaps on day 14.
            if (periodStartDate <= existRange[1] && periodEndDate >= existRange[0]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the latest positive start day not after today, or 0 when none qualifies, which
     * classify reads as no current cycle.
     */
    private static long getCurrentCycleStart(List<Long> existingCycleStartDays, long systemCurrentDay) {
        long currentCycleStart = 0;
        for (long existingCycleStart : existingCycleStartDays) {
            if (existingCycleStart <= 0 || existingCycleStart > systemCurrentDay) {
                continue;
            }
            currentCycleStart = Math.max(currentCycleStart, existingCycleStart);
        }
        return currentCycleStart;
    }

    enum DateRangeStatus {
        VALID,
        INVALID_DATES,
        CURRENT_CYCLE,
        CYCLE_BOUNDARY,
        OVERLAP
    }
}
