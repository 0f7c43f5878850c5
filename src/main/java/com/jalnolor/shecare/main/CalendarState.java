/*
 * Builds an immutable snapshot of one calendar load for the page at tipsPositon, adding a popup
 * choice plus record and device flags read from local stores. create gathers these only for the
 * page that uses them: the popup only for PAGE_PREPARING on a primary load, and the record and
 * hardware flags only for PAGE_THREE. Other pages leave those flags false. The private constructor
 * carries dayOfCycle and cycleDay forward from the previous snapshot unless the new calendar has
 * details, so a detail-less load keeps the last known values.
 */
package com.jalnolor.shecare.main;

import android.content.Context;

import com.jalnolor.shecare.activity.record.model.BabyHeartRecordRepository;
import com.jalnolor.shecare.activity.record.model.YunnangInfoHelper;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.home.circlecalendar.CalendarDay;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.HcgPaperDataHelper;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.utils.PregnancyWeekUtils;

import date.DateUtils2;
import hardware.BabyHeartInfo;
import hardware.HardwareInfo;
import hardware.UterineScanRecord;

final class CalendarState {
    final CalendarDay calendar;
    final Integer dayOfCycle;
    final int cycleDay;
    final boolean hasPopup;
    final boolean hasYunnang;
    final boolean hasBabyHeart;
    final boolean hasHcgCycle;
    final boolean hasHardType7;
    final boolean hasHardTypeTxy;
    final PopupInfo popup;

    CalendarState(CalendarDay calendar, CalendarState previous, boolean finalCycleDay) {
        // Shortcut with every flag false and no popup; finalCycleDay still decides whether
        // cycleDay follows the new details.
        this(calendar, previous, finalCycleDay, false, false, false, false, false, false, null);
    }

    /**
     * Get/refresh State.
     */
    static CalendarState create(Context context, CalendarDay calendar, CalendarState previous, boolean fallback, int tipsPositon) {
        boolean hasPopup = false;
        boolean hasYunnang = false;
        boolean hasBabyHeart = false;
        boolean hasHcgCycle = false;
        boolean hasHardType7 = false;
        boolean hasHardTypeTxy = false;

        //Get Popup.
        PopupInfo popup = null;
        // The fallback pass skips this, so a fallback snapshot always has a null popup and
        // hasPopup false.
        if (tipsPositon == CalendarPages.PAGE_PREPARING && !fallback) {
            popup = buildPopup(context, calendar);
            if (calendar.getPeriodConfirm() == 3 || calendar.getPeriodConfirm() == 4) {
                String dateString = DateUtils2.getSimpleDate();
                // LH records exist for today.
                hasPopup = !DbProvider.getInstance(context).getDBManager().getRecordLH(dateString).isEmpty()
                        || !DbProvider.getInstance(context).getDBManager().getRecordLH(dateString, 8).isEmpty();
            }
        }

        if (tipsPositon == CalendarPages.PAGE_THREE) {
            boolean hasDay = calendar.getDay() != null && !calendar.getDay().isEmpty();
            boolean hasDetails = hasDay && calendar.getDetailsData() != null;
            // A primary load always refreshes; a fallback load refreshes only when it brought
            // details.
            boolean needRefresh = !fallback || hasDetails;

            // Record flags are also reread when the calendar has no day but an earlier snapshot
            // knew the day of cycle.
            boolean needCheckRecords = hasDetails || (!hasDay && previous != null && previous.dayOfCycle != null);
            // Starting from the previous snapshot lets skipped reads keep the last known values
            // instead of resetting them.
            hasYunnang = previous != null && previous.hasYunnang;
            hasBabyHeart = previous != null && previous.hasBabyHeart;
            hasHcgCycle = previous != null && previous.hasHcgCycle;
            hasHardType7 = previous != null && previous.hasHardType7;
            hasHardTypeTxy = previous != null && previous.hasHardTypeTxy;

            if (needRefresh || needCheckRecords) {
                UterineScanRecord yunnangInfo = YunnangInfoHelper.obtainLastYunnangInfoData();
                BabyHeartInfo babyHeartInfo = BabyHeartRecordRepository.obtainLastBabyHeartInfoData();
                hasYunnang = yunnangInfo != null && yunnangInfo.getYunnangFlag() != 0;
                hasBabyHeart = babyHeartInfo != null && babyHeartInfo.getBabyHeartFlag() != 0;
            }
            if (needRefresh) {
                hasHcgCycle = HcgPaperDataHelper.checkHcgCycle(context, 5, calendar.getTodayCycleData());
                // Hardware flags are recomputed from scratch; each turns true once any device
                // matches, and the loop stops when both are true.
                hasHardType7 = false;
                hasHardTypeTxy = false;
                for (HardwareInfo hardwareInfo : HardwareManager.hardwareList(context)) {
                    if (!hasHardType7) {
                        hasHardType7 = hardwareInfo.getHardType() == 7;
                    }
                    if (!hasHardTypeTxy) {
                        hasHardTypeTxy = hardwareInfo.isHardTypeTxy();
                    }
                    if (hasHardType7 && hasHardTypeTxy) {
                        break;
                    }
                }
            }
        }

        // A fallback load on PAGE_THREE makes the constructor take the new day of cycle as
        // cycleDay whatever the view type.
        int cycleDay = fallback && tipsPositon == CalendarPages.PAGE_THREE ? 1 : 0;
        return new CalendarState(calendar, previous, cycleDay == 1, hasPopup, hasYunnang, hasBabyHeart, hasHcgCycle, hasHardType7, hasHardTypeTxy, popup);
    }

    /**
     * Create Popup.
     */
    private static PopupInfo buildPopup(Context context, CalendarDay calendar) {
        // Without a day, details or today's cycle there is nothing to check, so no popup.
        if (calendar.getDay() == null || calendar.getDay().isEmpty() || calendar.getDetailsData() == null || calendar.getTodayCycleData() == null) {
            return null;
        }

        CycleData.CyclesBean today = calendar.getTodayCycleData();
        if (calendar.getAlType() == 1) {
            long regular = today.getMenstruationStartConfirm() > 0 ? today.getMenstruationStartConfirm() : today.getMenstruationStartForecast();
            // Each lookup uses a date 24 * 3600 before a cycle's start, confirmed if positive else
            // forecast, so current is found from just before today's cycle and next from just
            // before current.
            CycleData.CyclesBean current = ShecareServerHelper.getCurrentCycle(context, DateUtils2.getSimpleDate(regular - 24 * 3600));
            if (current == null) {
                return null;
            }
            long currentRegular = current.getMenstruationStartConfirm() > 0 ? current.getMenstruationStartConfirm() : current.getMenstruationStartForecast();
            CycleData.CyclesBean next = ShecareServerHelper.getCurrentCycle(context, DateUtils2.getSimpleDate(currentRegular - 24 * 3600));

            // Earlier cycle passed the FSH check while the one after it did not.
            if (next != null && !HcgPaperDataHelper.checkFshCycle(context, current) && HcgPaperDataHelper.checkFshCycle(context, next)) {
                // Only this path auto-shows; the key carries the earlier cycle's number, so each
                // cycle gets its own key.
                return new PopupInfo("popAppFshCycle" + next.getCycleNumber(), true);
            }
            return null;
        }

        long mStartData = today.getMenstruationEndConfirm() > 0 ? today.getMenstruationEndConfirm() : today.getMenstruationEndForecast();
        long fStartData = today.getFertileWindowStartConfirm() > 0 ? today.getFertileWindowStartConfirm() : today.getFertileWindowStartForecast();
        long now = DateUtils2.getStringToDate(DateUtils2.getSimpleDate());
        // The search window runs from the day after menstruation ends to the day before the
        // earlier of today and the fertile window start.
        long expireTime = now <= fStartData ? now : fStartData;
        if (HcgPaperDataHelper.checkFshPos(context,
                DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(mStartData)) + 24 * 3600,
                DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(expireTime)) - 24 * 3600)) {
            return new PopupInfo("popAppFshPos" + today.getCycleNumber(), false);
        }
        return null;
    }

    boolean hasDay() {
        return calendar.getDay() != null && !calendar.getDay().isEmpty();
    }

    /**
     * Example: a calendar with no day is ready but has no details; a day with details is both; a
     * day without details is neither, which is what makes CalendarLoader start a fallback or end
     * it in IDLE.
     */
    boolean isDataReady() {
        return !hasDay() || calendar.getDetailsData() != null;
    }

    boolean hasDetails() {
        return hasDay() && calendar.getDetailsData() != null;
    }

    int getPregnancyWeek() {
        // Until pregnancy details arrive cycleDay is 280, the constructor's default when there is
        // no previous snapshot.
        return PregnancyWeekUtils.getPregnancyWeek(cycleDay);
    }

    private CalendarState(CalendarDay calendar,
                          CalendarState previous,
                          boolean finalCycleDay,
                          boolean hasPopup,
                          boolean hasYunnang,
                          boolean hasBabyHeart,
                          boolean hasHcgCycle,
                          boolean hasHardType7,
                          boolean hasHardTypeTxy,
                          PopupInfo popup) {
        this.calendar = calendar;

        // Values carry over from previous; only a calendar with a day and details replaces
        // dayOfCycle.
        Integer dayOfCycle = previous == null ? null : previous.dayOfCycle;
        int cycleDay = previous == null ? 280 : previous.cycleDay;
        CalendarDay.DayDetails details = calendar.getDetailsData();
        if (hasDay() && details != null) {
            dayOfCycle = details.getDayOfCycle();
            // cycleDay follows dayOfCycle only on pregnancy view types or when the caller forces
            // it, so other views keep the previous value or the default 280.
            if (finalCycleDay || "pregnancy".equals(details.getViewType()) || "pregnancy_period".equals(details.getViewType())) {
                cycleDay = dayOfCycle;
            }
        }
        this.dayOfCycle = dayOfCycle;
        this.cycleDay = cycleDay;

        this.hasPopup = hasPopup;
        this.hasYunnang = hasYunnang;
        this.hasBabyHeart = hasBabyHeart;
        this.hasHcgCycle = hasHcgCycle;
        this.hasHardType7 = hasHardType7;
        this.hasHardTypeTxy = hasHardTypeTxy;
        this.popup = popup;
    }

    /**
     * autoShow is true only for the FSH cycle popup built by buildPopup.
     */
    static final class PopupInfo {
        final String key;
        final boolean autoShow;

        PopupInfo(String key, boolean autoShow) {
            this.key = key;
            this.autoShow = autoShow;
        }
    }
}
