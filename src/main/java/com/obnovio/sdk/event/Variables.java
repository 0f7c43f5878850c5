package com.obnovio.sdk.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Data shared with FetalMoveTablesView: the X labels (weeks) and the plotted values.
 */
public class Variables {
    public static List<String> weeks = new ArrayList<>();
    public static List<Integer> values = new ArrayList<>();

    public static List<String> getWeeks() {
        return weeks;
    }

    public static void setWeeks(List<String> weeks) {
        Variables.weeks = weeks;
    }

    public static List<Integer> getValues() {
        return values;
    }

    public static void setValues(List<Integer> values) {
        Variables.values = values;
    }
}
