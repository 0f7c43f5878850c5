package com.jalnolor.shecare.common.logging;

import java.util.List;

/**
 * List helpers for preference values kept as comma-separated text.
 */
public class ListUtils {

    /**
     * Joins the items with "," in list order; "" for an empty or null list.
     */
    public static String listToString(List<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
