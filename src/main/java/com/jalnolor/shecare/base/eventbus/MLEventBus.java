/*
 * Groups two nested types: an empty MLHomeEventBus marker, and MLCalendarEventBus, which holds an
 * ML state, an ML value and a date record.
 */
package com.jalnolor.shecare.base.eventbus;

public class MLEventBus {

    public static class MLHomeEventBus {

    }

    /**
     * Has no setters, so each instance keeps the values it was built with.
     */
    public static class MLCalendarEventBus {

        private int mlState;
        private int mlValue;
        private String dateRecord;

        public MLCalendarEventBus(int mlState, int mlValue, String dateRecord) {
            this.mlState = mlState;
            this.mlValue = mlValue;
            this.dateRecord = dateRecord;
        }

        public String getDateRecord() {
            return dateRecord;
        }

        public int getMlState() {
            return mlState;
        }

        public int getMlValue() {
            return mlValue;
        }
    }
}
