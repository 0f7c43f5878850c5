package com.jalnolor.shecare.server;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnolor.papersdk.event.ICycleHcgAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICyclesAnalysisResultEvent;
import com.jalnolor.papersdk.http.respmodel.PaperCycleHcgAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.info.AppSessionState;
import date.DateUtils2;
import io.reactivex.schedulers.Schedulers;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts reminder loading and reads cached paper-analysis hints and URLs from per-user
 * preferences. Expiry times are seconds since the epoch.
 */
public class ReminderManager {

    /**
     * Both fields are static, so every instance shares them. Because the reference is weak, the
     * context can be collected and get() can then return null.
     */
    private static WeakReference<Context> contextRef;
    private static String messageRemindFilePath;

    /**
     * Runs the reminder loaders and then finds the ovulation day for the cycle that contains
     * today.
     */
    public void init() {
        monitorAlarm();
        bindWxRemind(false);
        // The analysis results are not used here; both callbacks do nothing.
        loadOvulationPaperMessage(false, false, false, new ICyclesAnalysisResultEvent() {
            @Override
            public void onSuccessPaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> data) {

            }

            @Override
            public void onFailurePaperCyclesAnalysis(int code, String message) {

            }
        });
        loadHcgPaperMessage(0, false, false, false, new ICycleHcgAnalysisResultEvent() {
            @Override
            public void onSuccessPaperCycleHcgAnalysis(PaperCycleHcgAnalysisResp.Data data) {

            }

            @Override
            public void onFailurePaperCycleHcgAnalysis(int code, String message) {
            }
        });
        // Passes the current course thermometer setting from the session.
        studyTestTempRemind(AppSessionState.getInstance().getCourseThermometer());

        // 初始化时获取排卵日
        Schedulers.io().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                // This runs on an RxJava io worker, not the calling thread, so the ovulation
                // timestamp is set some time after init() returns.
                CycleData cycleData = DbProvider.getInstance(contextRef.get()).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false);
                if (cycleData != null) {
                    List<CycleData.CyclesBean> cyclesList = cycleData.getCycles();
                    // With a null or empty cycle list, nothing is written.
                    if (cyclesList != null && cyclesList.size() > 0) {// 有周期数据
                        for (CycleData.CyclesBean cyclesBean : cyclesList) {
                            // A confirmed menstruation start wins over the forecast whenever it is
                            // above 0. The start is widened to 00:00:00 and the cycle end to
                            // 23:59:59 of its day, so the first and last days count in full.
                            long currentMenstruationStart = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(cyclesBean.getMenstruationStartConfirm() > 0 ? cyclesBean.getMenstruationStartConfirm() : cyclesBean.getMenstruationStartForecast()) + " 00:00:00");
                            long currentMenstruationEnd = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(cyclesBean.getCycleEnd()) + " 23:59:59");
                            long currentTime = System.currentTimeMillis() / 1000;
                            // Both bounds are inclusive, and currentTime is in seconds (millis /
                            // 1000), so the day boundaries must be in the same unit. Only the
                            // first matching cycle is used. If no cycle contains now, the stored
                            // ovulation timestamp is left unchanged.
                            if (currentTime >= currentMenstruationStart && currentTime <= currentMenstruationEnd) {
                                // 当前时间处于此周期中
                                if (cyclesBean.getType() == 4 || cyclesBean.getType() == 3 || cyclesBean.getType() == 2) {
                                    // Cycles of type 2, 3 or 4 store -1 instead of a date, so
                                    // readers must treat -1 as "no ovulation day for this cycle".
                                    AppSessionState.getInstance().setOvulationDayTimestampInCycle(-1);
                                } else {
                                    // A confirmed ovulation day wins over the forecast only when
                                    // it is above 0.
                                    long ovulationDate = cyclesBean.getOvulationDayConfirm() > 0 ? cyclesBean.getOvulationDayConfirm() : cyclesBean.getOvulationDayForecast();
                                    AppSessionState.getInstance().setOvulationDayTimestampInCycle(ovulationDate);
                                }
                                // Stops at the first matching cycle, so later overlapping cycles
                                // are never checked.
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Synchronized on this instance, so two calls on the same manager do not read the file at
     * once.
     */
    public synchronized Object getRemindInfo() {
        return BitUtils.restoreObject(messageRemindFilePath);
    }

    public boolean hasPaperAlarm() {
        // The key is per user. Any non-empty stored value counts as having a paper alarm.
        String alarmKey = AppSessionState.getInstance().getUserName() + "_alarm_paper_reminder";
        return !TextUtils.isEmpty(AppSessionState.getInstance().getStringUserPreference(alarmKey));
    }

    /**
     * 缓存的提示未过期（秒级时间戳）时，按 "&&" 拆分为三项返回，否则返回 null
     */
    public String[] getLocalBUltraPaperAnalysisInfoArray() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_bultra_paper_hint_invalid_time");
        String hint = AppSessionState.getInstance().getStringUserPreference("key_bultra_paper_cycle_hint");
        // The cache is used only while invalidTime is strictly later than now in seconds; equal
        // means expired. A hint without "&&" gives null even when it has not expired. For example,
        // "a&&b" gives ["a", "b", "0"], "a&&" gives ["a", "", "0"] because split drops trailing
        // empty parts, and any parts after the third are dropped.
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            // The third item falls back to "0" when the hint has only one or two parts, so callers
            // always get three non-null entries.
            result[2] = "0";
            return result;
        }
        return null;
    }

    public PaperCyclesAnalysisResp.UrlData getLocalBUltraPaperAnalysisInfoUrl() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_bultra_paper_hint_invalid_time");
        String urlJson = AppSessionState.getInstance().getStringUserPreference("key_bultra_paper_cycle_hint_url");
        // Uses the same expiry key as the matching hint array, so the hint and its URL data expire
        // together. The JSON is parsed with Gson into UrlData.
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(urlJson)) {
            return new Gson().fromJson(urlJson, PaperCyclesAnalysisResp.UrlData.class);
        }
        return null;
    }

    /**
     * Returns the raw stored expiry in seconds with no comparison against now.
     */
    public long getLocalBUltraPaperAnalysisInvalidTime() {
        return AppSessionState.getInstance().getLongUserPreference("key_bultra_paper_hint_invalid_time");
    }

    public String[] getLocalFshBoxPaperAnalysisInfoArray() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_fsh_box_paper_hint_invalid_time");
        String hint = AppSessionState.getInstance().getStringUserPreference("key_fsh_box_paper_cycle_hint");
        // Same rules as the other hint getters: not expired and containing "&&", split into three
        // items with "" and "0" as defaults.
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            result[2] = "0";
            return result;
        }
        return null;
    }

    public PaperCyclesAnalysisResp.UrlData getLocalFshBoxPaperAnalysisInfoUrl() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_fsh_box_paper_hint_invalid_time");
        String urlJson = AppSessionState.getInstance().getStringUserPreference("key_fsh_box_paper_cycle_hint_url");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(urlJson)) {
            return new Gson().fromJson(urlJson, PaperCyclesAnalysisResp.UrlData.class);
        }
        return null;
    }

    public String[] getLocalFshPaperAnalysisInfoArray() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_fsh_paper_hint_invalid_time");
        String hint = AppSessionState.getInstance().getStringUserPreference("key_fsh_paper_cycle_hint");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            result[2] = "0";
            return result;
        }
        return null;
    }

    public PaperCyclesAnalysisResp.UrlData getLocalFshPaperAnalysisInfoUrl() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_fsh_paper_hint_invalid_time");
        String urlJson = AppSessionState.getInstance().getStringUserPreference("key_fsh_paper_cycle_hint_url");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(urlJson)) {
            return new Gson().fromJson(urlJson, PaperCyclesAnalysisResp.UrlData.class);
        }
        return null;
    }

    public long getLocalFshPaperAnalysisInvalidTime() {
        return AppSessionState.getInstance().getLongUserPreference("key_fsh_paper_hint_invalid_time");
    }

    public String[] getLocalHcgBoxLdPaperAnalysisInfoArray() {
        // Reads the key_hcg_box keys. getLocalHcgBoxPaperAnalysisInfoArray reads the separate
        // key_hcg_box_jj keys.
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_hcg_box_paper_hint_invalid_time");
        String hint = AppSessionState.getInstance().getStringUserPreference("key_hcg_box_paper_cycle_hint");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            result[2] = "0";
            return result;
        }
        return null;
    }

    public PaperCyclesAnalysisResp.UrlData getLocalHcgBoxLdPaperAnalysisInfoUrl() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_hcg_box_paper_hint_invalid_time");
        String urlJson = AppSessionState.getInstance().getStringUserPreference("key_hcg_box_paper_cycle_hint_url");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(urlJson)) {
            return new Gson().fromJson(urlJson, PaperCyclesAnalysisResp.UrlData.class);
        }
        return null;
    }

    public String[] getLocalHcgBoxPaperAnalysisInfoArray() {
        // Reads the key_hcg_box_jj keys, not the key_hcg_box keys used by the HcgBoxLd getters.
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_hcg_box_jj_paper_hint_invalid_time");
        String hint = AppSessionState.getInstance().getStringUserPreference("key_hcg_box_jj_paper_cycle_hint");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            result[2] = "0";
            return result;
        }
        return null;
    }

    public PaperCyclesAnalysisResp.UrlData getLocalHcgBoxPaperAnalysisInfoUrl() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_hcg_box_jj_paper_hint_invalid_time");
        String urlJson = AppSessionState.getInstance().getStringUserPreference("key_hcg_box_jj_paper_cycle_hint_url");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(urlJson)) {
            return new Gson().fromJson(urlJson, PaperCyclesAnalysisResp.UrlData.class);
        }
        return null;
    }

    public String[] getLocalHcgOtherPaperAnalysisInfoArray() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_hcg_other_paper_hint_invalid_time");
        String hint = AppSessionState.getInstance().getStringUserPreference("key_hcg_other_paper_cycle_hint");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            result[2] = "0";
            return result;
        }
        return null;
    }

    public PaperCyclesAnalysisResp.UrlData getLocalHcgOtherPaperAnalysisInfoUrl() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_hcg_other_paper_hint_invalid_time");
        String urlJson = AppSessionState.getInstance().getStringUserPreference("key_hcg_other_paper_cycle_hint_url");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(urlJson)) {
            return new Gson().fromJson(urlJson, PaperCyclesAnalysisResp.UrlData.class);
        }
        return null;
    }

    public String[] getLocalHcgPaperAnalysisInfoArray() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_hcg_paper_hint_invalid_time");
        String hint = AppSessionState.getInstance().getStringUserPreference("key_hcg_paper_cycle_hint");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            result[2] = "0";
            return result;
        }
        return null;
    }

    public PaperCyclesAnalysisResp.UrlData getLocalHcgPaperAnalysisInfoUrl() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_hcg_paper_hint_invalid_time");
        String urlJson = AppSessionState.getInstance().getStringUserPreference("key_hcg_paper_cycle_hint_url");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(urlJson)) {
            return new Gson().fromJson(urlJson, PaperCyclesAnalysisResp.UrlData.class);
        }
        return null;
    }

    public long getLocalHcgPaperAnalysisInvalidTime() {
        return AppSessionState.getInstance().getLongUserPreference("key_hcg_paper_hint_invalid_time");
    }

    public String[] getLocalOtherPaperAnalysisInfoArrayZh() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_other_paper_hint_invalid_time");
        String hint = AppSessionState.getInstance().getStringUserPreference("key_other_paper_hint");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            result[2] = "0";
            return result;
        }
        return null;
    }

    public PaperCyclesAnalysisResp.UrlData getLocalOtherPaperAnalysisInfoUrl() {
        // Unlike the other URL getters, this one has no expiry check and returns the stored URL
        // data whenever the string is non-empty.
        String urlJson = AppSessionState.getInstance().getStringUserPreference("key_other_paper_hint_url");
        if (!TextUtils.isEmpty(urlJson)) {
            return new Gson().fromJson(urlJson, PaperCyclesAnalysisResp.UrlData.class);
        }
        return null;
    }

    public long getLocalOtherPaperAnalysisInvalidTime() {
        return AppSessionState.getInstance().getLongUserPreference("key_other_paper_hint_invalid_time");
    }

    public String[] getLocalPaperAnalysisInfoArray() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_paper_hint_invalid_time");
        String hint;
        // 英文环境优先取英文提示，没有时退回中文提示
        if (TextUtils.equals(AppSessionState.getInstance().getCurrentLanguate(), "us")) {
            hint = AppSessionState.getInstance().getStringUserPreference("key_paper_hint_en");
            if (TextUtils.isEmpty(hint)) {
                hint = AppSessionState.getInstance().getStringUserPreference("key_paper_hint");
            }
        } else {
            hint = AppSessionState.getInstance().getStringUserPreference("key_paper_hint");
        }
        // The Chinese and English hints share key_paper_hint_invalid_time, so one expiry governs
        // both. The split and defaults match the other hint getters.
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            result[2] = "0";
            return result;
        }
        return null;
    }

    public String[] getLocalPaperAnalysisInfoArrayEn() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_paper_hint_invalid_time");
        // Reads only the English hint, with no fallback, unlike getLocalPaperAnalysisInfoArray.
        String hint = AppSessionState.getInstance().getStringUserPreference("key_paper_hint_en");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            result[2] = "0";
            return result;
        }
        return null;
    }

    public String[] getLocalPaperAnalysisInfoArrayZh() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_paper_hint_invalid_time");
        // Reads only the Chinese hint, whatever the current language.
        String hint = AppSessionState.getInstance().getStringUserPreference("key_paper_hint");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            result[2] = "0";
            return result;
        }
        return null;
    }

    public PaperCyclesAnalysisResp.UrlData getLocalPaperAnalysisInfoUrl() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_paper_hint_invalid_time");
        // Expires with key_paper_hint_invalid_time, as the hint arrays do.
        String urlJson = AppSessionState.getInstance().getStringUserPreference("key_paper_hint_url");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(urlJson)) {
            return new Gson().fromJson(urlJson, PaperCyclesAnalysisResp.UrlData.class);
        }
        return null;
    }

    public long getLocalPaperAnalysisInvalidTime() {
        return AppSessionState.getInstance().getLongUserPreference("key_paper_hint_invalid_time");
    }

    public String[] getLocalTmzpPaperAnalysisInfoArray() {
        // Reads the same preference keys as getLocalFshPaperAnalysisInfoArray, so both always
        // return the same result.
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_fsh_paper_hint_invalid_time");
        String hint = AppSessionState.getInstance().getStringUserPreference("key_fsh_paper_cycle_hint");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            result[2] = "0";
            return result;
        }
        return null;
    }

    public long getLocalTmzpPaperAnalysisInvalidTime() {
        // Shares key_fsh_paper_hint_invalid_time with getLocalFshPaperAnalysisInvalidTime.
        return AppSessionState.getInstance().getLongUserPreference("key_fsh_paper_hint_invalid_time");
    }

}
