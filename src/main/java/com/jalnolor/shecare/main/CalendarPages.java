/*
 * Builds the unmodifiable five-entry page order for the calendar screen, where the first entry
 * follows the stage and the third, during pregnancy, follows week and records.
 */
package com.jalnolor.shecare.main;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CalendarPages {
    public static final int PAGE_PREPARING = 0;
    public static final int PAGE_ONE = 1;
    public static final int PAGE_TWO = 2;
    public static final int PAGE_THREE = 3;
    public static final int PAGE_FIVE = 5;
    public static final int PAGE_SIX = 6;
    public static final int PAGE_EIGHT = 8;
    public static final int PAGE_PREGNANT = 9;
    public static final int PAGE_CONTRACEPTION = 10;

    public enum Stage {
        PREPARING,
        CONTRACEPTION,
        PREGNANT
    }

    private CalendarPages() {
    }

    public static List<Integer> create(Stage stage, int pregnancyWeek, boolean hasYunnang, boolean hasDetails) {
        // Any stage other than PREGNANT or CONTRACEPTION, null included, falls to PAGE_PREPARING.
        int first = stage == Stage.PREGNANT
                ? PAGE_PREGNANT
                : stage == Stage.CONTRACEPTION ? PAGE_CONTRACEPTION : PAGE_PREPARING;
        int second = stage == Stage.PREGNANT
                ? pregnancyPage(pregnancyWeek, hasYunnang, hasDetails)
                : PAGE_THREE;
        return Collections.unmodifiableList(Arrays.asList(first, PAGE_ONE, second, PAGE_TWO, PAGE_SIX));
    }

    public static int pregnancyPage(int pregnancyWeek, boolean hasYunnang, boolean hasDetails) {
        boolean hasRecord = hasYunnang || hasDetails;
        // Example: week 6 with no yunnang or details record gives PAGE_THREE; week 6 with a
        // record, or week 20, gives PAGE_FIVE; week 28 or later gives PAGE_EIGHT.
        if (pregnancyWeek < 8 && !hasRecord) {
            return PAGE_THREE;
        }
        return pregnancyWeek < 28 ? PAGE_FIVE : PAGE_EIGHT;
    }
}
