/*
 * Models one cell of a calendar: its year, month and day, display flags for the view, a state
 * code, and an optional DayRecordInfo tied to that day. Identity is the date alone, so equals and
 * hashCode match cells across lists or hashed collections whatever their flags. clickChangeState
 * is the one method here that edits the record: it creates, flags or discards it and moves its
 * recordState between NEW, PENDING and MODIFIED. isFutureTime and getTimestamp read the stored
 * month as 1-based, while Calendar.MONTH is 0-based.
 */
package com.jalnolor.shecare.base.widget.calendar.model;

import com.jalnolor.shecare.base.utils.BitUtils;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class CalendarDay implements Serializable {

    public static final int STATE_CODE_4 = 4;
    public static final int STATE_CODE_5 = 5;
    public static final int STATE_CODE_6 = 6;
    public static final int STATE_CODE_7 = 7;
    public static final int STATE_CODE_8 = 8;
    public static final int STATE_CODE_9 = 9;
    public static final int STATE_CODE_10 = 10;
    public static final int STATE_CODE_11 = 11;
    public static final int STATE_CODE_12 = 12;
    public static final int STATE_CODE_13 = 13;
    public static final int STATE_CODE_14 = 14;
    public static final int STATE_CODE_15 = 15;
    public static final int STATE_CODE_16 = 16;
    public static final int STATE_CODE_17 = 17;

    /**
     * month is 1-based, which matches the +1 shift in isFutureTime and the text built in
     * getTimestamp.
     */
    private int year, month, day;

    private int tempPos;

    private boolean displaySelected, anim, displayLove, displaySuggestLove, displayNote, displayTestPaper, displayException;
    private boolean preFirstDayOfCycle;// 预测 经期第一天
    public boolean boold;

    /**
     * These initializers use constants declared lower in the class. That works because those
     * constants are compile-time constants.
     */
    private int state = STATE_NORMAL;
    private int displayState = DISPLAY_STATE_UNSET;
    /**
     * Null means the day has no record. clickChangeState creates one on demand and may set it back
     * to null.
     */
    DayRecordInfo dayRecordInfo;

    /**
     * Picks yyyy-MM-dd or yyyy.MM.dd by separator and returns milliseconds at midnight in the
     * default time zone. If parsing throws, the stack trace is printed and the current time is
     * returned.
     */
    private long parseTimeMillis(String time) {
        SimpleDateFormat sdf = null;
        if (time.contains("-")) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        } else if (time.contains(".")) {
            sdf = new SimpleDateFormat("yyyy.MM.dd");
        }
        Date d = new Date();
        try {
            d = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }

    /**
     * 点击状态变更
     */
    public void clickChangeState(int state) {
        // STATE_FIRST and STATE_SECOND turn the mark on. With no record, a NEW one is created with
        // a random UUID id, and its mensInfo is built by BitUtils.convertBitToOne from 0 with
        // position 15. An existing record keeps its id, has position 15 applied to its mensInfo,
        // and is marked MODIFIED. The state field itself is not changed here.
        if (state == STATE_FIRST || state == STATE_SECOND) {
            final int newMensInfo;
            if (dayRecordInfo == null) {
                dayRecordInfo = new DayRecordInfo();
                dayRecordInfo.setRecordState(DayRecordInfo.RECORD_STATE_NEW);
                newMensInfo = BitUtils.convertBitToOne(0, 15);
                dayRecordInfo.setMensInfo(newMensInfo);
                dayRecordInfo.setId(UUID.randomUUID().toString());
            } else {
                final int mensInfo = dayRecordInfo.getMensInfo();
                newMensInfo = BitUtils.convertBitToOne(mensInfo, 15);
                dayRecordInfo.setRecordState(DayRecordInfo.RECORD_STATE_MODIFIED);
                dayRecordInfo.setMensInfo(newMensInfo);
            }
        }
        // STATE_NORMAL and STATE_NONE turn the mark off. Any other code, such as STATE_THIRD,
        // leaves the record untouched.
        if ((state == STATE_NORMAL || state == STATE_NONE) && dayRecordInfo != null) {
            // A record still marked NEW is dropped outright rather than cleared and kept, so the
            // day goes back to having no record.
            if (dayRecordInfo.getRecordState() == DayRecordInfo.RECORD_STATE_NEW) {
                dayRecordInfo = null;
                return;
            }
            // Otherwise position 15 is cleared with convertBitToZero. A PENDING record becomes
            // MODIFIED, and a MODIFIED one stays MODIFIED.
            final int mensInfo = dayRecordInfo.getMensInfo();
            final int newMensInfo = BitUtils.convertBitToZero(mensInfo, 15);
            dayRecordInfo.setMensInfo(newMensInfo);
            int newState = dayRecordInfo.getRecordState();
            if (newState == DayRecordInfo.RECORD_STATE_PENDING) {
                newState = DayRecordInfo.RECORD_STATE_MODIFIED;
            }
            dayRecordInfo.setRecordState(newState);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CalendarDay that = (CalendarDay) o;

        // Only the date counts. Flags, state and record are ignored, so two cells for the same day
        // are equal even if one is selected and the other is not.
        if (year != that.year || month != that.month || day != that.day) {
            return false;
        }

        return true;
    }

    public int getDay() {
        return day;
    }

    public DayRecordInfo getDayRecordInfo() {
        return dayRecordInfo;
    }

    public int getDisplayState() {
        return displayState;
    }

    public int getMonth() {
        return month;
    }

    public int getState() {
        return state;
    }

    public int getTempPos() {
        return tempPos;
    }

    /**
     * Builds the text without zero padding; for example, month 3 and day 9 end in "-3-9", which
     * the yyyy-MM-dd pattern still parses. Returns milliseconds at local midnight.
     */
    public long getTimestamp() {
        return parseTimeMillis(year + "-" + month + "-" + day);
    }

    public int getYear() {
        return year;
    }

    @Override
    public int hashCode() {
        // Hashes the unpadded concatenation, which stays consistent with equals because equal
        // dates give the same string. Different dates can collide: year 1, month 11, day 1 and
        // year 1, month 1, day 11 both give "1111", and equals then tells them apart.
        String result = year + "" + month + "" + day;
        return result.hashCode();
    }

    public boolean isAnim() {
        return anim;
    }

    public boolean isBoold() {
        return boold;
    }

    public boolean isDislpayLove() {
        return displayLove;
    }

    public boolean isDisplayException() {
        return displayException;
    }

    public boolean isDisplayNote() {
        return displayNote;
    }

    public boolean isDisplaySelected() {
        return displaySelected;
    }

    public boolean isDisplaySuggestLove() {
        return displaySuggestLove;
    }

    public boolean isDisplayTestPaper() {
        return displayTestPaper;
    }

    /**
     * 判断大于当前时间
     */
    public boolean isFutureTime() {
        // Compares against today's date only, not the time of day, so today itself is not in the
        // future.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        if (this.year > year) {
            return true;
        } else if (this.year == year && this.month > month + 1) {
            return true;
        } else if (this.year == year && this.month == month + 1 && this.day > day) {
            return true;
        }
        return false;
    }

    public boolean isPreFirstDayOfCycle() {
        return preFirstDayOfCycle;
    }

    public void setAnim(boolean anim) {
        this.anim = anim;
    }

    public void setBoold(boolean boold) {
        this.boold = boold;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDayRecordInfo(DayRecordInfo dayRecordInfo) {
        this.dayRecordInfo = dayRecordInfo;
    }

    public void setDislpayLove(boolean displayLove) {
        this.displayLove = displayLove;
    }

    public void setDisplayException(boolean displayException) {
        this.displayException = displayException;
    }

    public void setDisplayNote(boolean displayNote) {
        this.displayNote = displayNote;
    }

    public void setDisplaySelected(boolean displaySelected) {
        this.displaySelected = displaySelected;
    }

    public void setDisplayState(int displayState) {
        this.displayState = displayState;
    }

    public void setDisplaySuggestLove(boolean displaySuggestLove) {
        this.displaySuggestLove = displaySuggestLove;
    }

    public void setDisplayTestPaper(boolean displayTestPaper) {
        this.displayTestPaper = displayTestPaper;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setPreFirstDayOfCycle(boolean preFirstDayOfCycle) {
        this.preFirstDayOfCycle = preFirstDayOfCycle;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTempPos(int tempPos) {
        this.tempPos = tempPos;
    }

    public void setYear(int year) {
        this.year = year;
    }
    /**
     * Codes read by clickChangeState: FIRST and SECOND set the record's mark, while NORMAL and
     * NONE clear it.
     */
    public static final int STATE_NONE = -1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_FIRST = 1;
    public static final int STATE_SECOND = 2;
    public static final int STATE_THIRD = 3;
    public static final int DISPLAY_STATE_UNSET = -1;
    public static final int DISPLAY_STATE_NORMAL = 0;
    public static final int DISPLAY_STATE_ONE = 1;
    public static final int DISPLAY_STATE_TWO = 2;
    public static final int DISPLAY_STATE_THREE = 3;

    /**
     * Record attached to a day, made of an id, a mensInfo bit field and a recordState. A new
     * instance starts as RECORD_STATE_NEW, with id null and mensInfo 0 until set.
     */
    public static final class DayRecordInfo implements Serializable {
        private String id;
        private int mensInfo;
        private int recordState = RECORD_STATE_NEW;

        /**
         * clickChangeState discards a NEW record when the mark is cleared, turns PENDING into
         * MODIFIED when cleared, and sets MODIFIED whenever it changes an existing record to mark
         * it.
         */
        public static final int RECORD_STATE_NEW = 1;
        public static final int RECORD_STATE_PENDING = 2;
        public static final int RECORD_STATE_MODIFIED = 3;

        public String getId() {
            return id;
        }

        public int getMensInfo() {
            return mensInfo;
        }

        public int getRecordState() {
            return recordState;
        }

        public void setId(final String id) {
            this.id = id;
        }

        public void setMensInfo(final int mensInfo) {
            this.mensInfo = mensInfo;
        }

        public void setRecordState(final int recordState) {
            this.recordState = recordState;
        }
    }
}
