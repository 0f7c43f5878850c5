/*
 * Collects English display strings as constants: status names, regularity labels and legend texts.
 */
package com.jalnolor.shecare.common;

/**
 * 国际化字符串管理
 *
 */
public class CycleStringsEn {
    /*
     * Status name
     */
    public static final String MENSTRUATION = "Menstruation";
    public static final String FOLLICULAR_PHASE = "Follicular Phase";
    public static final String LUTEAL_PHASE = "Luteal Phase";
    public static final String INFERTILE_DAY = "Infertile Day";
    public static final String FERTILE_WINDOW = "Fertile Window";
    public static final String OVULATED = "Ovulated";
    public static final String OVULATION_DAY = "Ovulation Day";
    /**
     * Kept as a separate label from FERTILE_WINDOW above.
     */
    public static final String FERTILE_DAY = "Fertile Day";

    /**
     * 规则不规则
     */
    public static final String REGULAR = "Regular";
    public static final String IRREGULAR = "Irregular";

    /**
     * Legend text
     */
    public static final String AVERAGE_MENSTRUATION_LENGTH = "Average Menstruation Length";
    public static final String AVERAGE_CYCLE_LENGTH = "Average Cycle Length";

    /**
     * Legend caption whose values are the REGULAR and IRREGULAR strings above.
     */
    public static final String CYCLE_REGULARITY = "Cycle Regularity";
}
