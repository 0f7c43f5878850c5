package com.obnovio.sdk.utils;

import android.text.TextUtils;

import com.obnovio.sdk.db.TutelagePackageData;

import java.util.ArrayList;
import java.util.List;

/**
 * Text form of a session's samples for the upload. all(): one group per sample, groups split by
 * ";" and each group "fhr1,taidong,taidong_auto", e.g. "140,0,0;142,1,1". toco(): the contraction
 * values split by ",". A missing list entry is written as 0.
 */
public class JianhuDataUtils {

    public static String all(TutelagePackageData data) {
        StringBuilder sb = new StringBuilder();
        List<Integer> fhr1 = data.getFhr1();
        if (fhr1 == null) {
            return "";
        }
        for (int i = 0; i < fhr1.size(); i++) {
            if (i > 0) {
                sb.append(';');
            }
            sb.append(valueAt(fhr1, i)).append(',')
                    .append(valueAt(data.getTaidong(), i)).append(',')
                    .append(valueAt(data.getTaidong_auto(), i));
        }
        return sb.toString();
    }

    public static String toco(TutelagePackageData data) {
        StringBuilder sb = new StringBuilder();
        List<Integer> toco = data.getToco();
        if (toco == null) {
            return "";
        }
        for (int i = 0; i < toco.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(valueAt(toco, i));
        }
        return sb.toString();
    }

    /**
     * Reads the two strings back; toco is padded with 0 to the length of fhr1.
     */
    public static TutelagePackageData parse(String all, String toco) {
        List<Integer> fhr1 = new ArrayList<>();
        List<Integer> taidong = new ArrayList<>();
        List<Integer> taidongAuto = new ArrayList<>();
        List<Integer> tocos = new ArrayList<>();
        if (!TextUtils.isEmpty(all)) {
            for (String group : all.split(";")) {
                String[] v = group.split(",");
                fhr1.add(toInt(v, 0));
                taidong.add(toInt(v, 1));
                taidongAuto.add(toInt(v, 2));
            }
        }
        if (!TextUtils.isEmpty(toco)) {
            String[] v = toco.split(",");
            for (int i = 0; i < v.length; i++) {
                tocos.add(toInt(v, i));
            }
        }
        while (tocos.size() < fhr1.size()) {
            tocos.add(0);
        }
        TutelagePackageData data = new TutelagePackageData();
        data.setFhr1(fhr1);
        data.setTaidong(taidong);
        data.setTaidong_auto(taidongAuto);
        data.setToco(tocos);
        return data;
    }

    private static int valueAt(List<Integer> list, int i) {
        if (list == null || i >= list.size() || list.get(i) == null) {
            return 0;
        }
        return list.get(i);
    }

    private static int toInt(String[] v, int i) {
        if (i >= v.length) {
            return 0;
        }
        try {
            return Integer.parseInt(v[i].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
