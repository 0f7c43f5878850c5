package com.jalnolor.shecare.main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bottom tabs of the main screen for each stage, as MainActivity page ids in tab order.
 */
final class MainPageRegistry {

    /**
     * From this pregnancy week the fetal monitor service is offered in place of the doppler tab.
     */
    private static final int FHRM_FROM_WEEK = 28;

    enum Stage {
        PREPARING,
        CONTRACEPTION,
        PREGNANT
    }

    private MainPageRegistry() {
    }

    /**
     * Trying to conceive: home, records, strips, charts, me. Contraception: the same with its own
     * home. Pregnant: pregnancy home, records, strips (HCG), the fetal heart tab, me. The fetal
     * heart tab is the doppler while a doppler is bound or before week 28, the fetal monitor after
     * that. Whether a heartbeat was seen yet is checked by the doppler tab itself when it is opened.
     */
    static List<Integer> create(Stage stage, int pregnancyWeek, boolean babyHeartSeen, boolean fetalHeartDeviceBound) {
        switch (stage) {
            case PREGNANT:
                int monitorPage = fetalHeartDeviceBound || pregnancyWeek < FHRM_FROM_WEEK
                        ? MainActivity.PAGE_TXY : MainActivity.PAGE_FHRM;
                return new ArrayList<>(Arrays.asList(MainActivity.PAGE_HOME_PREGNANCY, MainActivity.PAGE_CALENDAR,
                        MainActivity.PAGE_TEST_STRIP, monitorPage, MainActivity.PAGE_ME));
            case CONTRACEPTION:
                return new ArrayList<>(Arrays.asList(MainActivity.PAGE_HOME_BIYUN, MainActivity.PAGE_CALENDAR,
                        MainActivity.PAGE_TEST_STRIP, MainActivity.PAGE_CHARTS, MainActivity.PAGE_ME));
            case PREPARING:
            default:
                return new ArrayList<>(Arrays.asList(MainActivity.PAGE_HOME, MainActivity.PAGE_CALENDAR,
                        MainActivity.PAGE_TEST_STRIP, MainActivity.PAGE_CHARTS, MainActivity.PAGE_ME));
        }
    }
}
