package com.jalnolor.shecare.record.bean;

import java.util.Comparator;

/**
 * Orders a day's readings so the basal one comes first: the reading marked BBT, then the earliest
 * measured; null entries go last.
 */
public class BBTComparator implements Comparator<UserTemperatureInfo> {

    @Override
    public int compare(UserTemperatureInfo lhs, UserTemperatureInfo rhs) {
        if (lhs == rhs) {
            return 0;
        }
        if (lhs == null) {
            return 1;
        }
        if (rhs == null) {
            return -1;
        }
        if (lhs.isBBT() != rhs.isBBT()) {
            return lhs.isBBT() ? -1 : 1;
        }
        return Long.compare(lhs.getMeasureTime(), rhs.getMeasureTime());
    }
}
