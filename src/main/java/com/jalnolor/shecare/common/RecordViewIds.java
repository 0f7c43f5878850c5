/*
 * Holds the resource IDs of the record screen's menus and option buttons as static int arrays,
 * plus string label arrays built from CycleConstants. Each array lists one group of views in a
 * fixed order, so an option is identified by its position. Arrays for the same group keep the same
 * length and listed order: four mucus buttons with four mucus labels, and five menses color
 * buttons with five default and five pressed drawables numbered alike. Because the values are
 * resolved from R at class load, adding or reordering a view means editing every parallel array
 * together.
 */
package com.jalnolor.shecare.common;

import com.jalnolor.shecare.R;

/**
 * The layout list has seven entries but the selected-mark list nine, adding early pregnancy and
 * symptom marks with no layout entry; only the first five positions line up, so an index into one
 * is not valid for the other past that point. Other group sizes: mucus flow 4, mucus color 3,
 * dysmenorrhea 4, menses flow 5, ovulation and early pregnancy results 4 each in the same negative
 * to strong positive order, contraception 3, copulation position 3, symptoms 19.
 */
public class RecordViewIds {

    /**
     * 记录菜单布局IDs： 体温、粘液、月经、同房、排卵、B超、备注
     */
    public static final int[] TEMPERATURE_LAYOUT_IDS = new int[]{R.id.record_temperature_layout, R.id.record_mucus_layout, R.id.record_menses_layout, R.id.record_conpulation_layout, R.id.record_ovulation_layout, R.id.record_b_ultra_layout, R.id.record_note_layout};

    /**
     * 下方选中记录菜单选中状态IDs：basebody\mucus\mensese\copulation\ovulation\early pregnancy \B ultrasound\symptom \note
     */
    public static final int[] SELECTED_MARK_IDS = new int[]{R.id.record_right_bbt_selected_mark, R.id.record_right_mucus_selected_mark, R.id.record_right_menses_selected_mark, R.id.record_right_conpulation_selected_mark, R.id.record_right_ovulation_selected_mark, R.id.record_right_early_pregnancy_selected_mark, R.id.record_right_b_ultra_selected_mark, R.id.record_right_symptom_selected_mark, R.id.record_right_note_selected_mark};

    /**
     * 宫颈粘液组IDs：干燥、潮湿、粘稠、蛋清
     */
    public static final int[] MUCUS_BUTTON_IDS = new int[]{R.id.record_mucus_btn_dry, R.id.record_mucus_btn_wet, R.id.record_mucus_btn_milky, R.id.record_mucus_btn_watery};

    /**
     * 宫颈粘液标签：干燥、潮湿、粘稠、蛋清
     */
    public static final String[] MUCUS_LABELS = new String[]{CycleConstants.MUCUS_DRY, CycleConstants.MUCUS_WET, CycleConstants.MUCUS_STICKY, CycleConstants.MUCUS_EGG_WHITE};
    /**
     * 宫颈粘液量组IDs：
     */
    public static final int[] MUCUS_FLOW_BUTTON_IDS = new int[]{R.id.record_mucus__flow_btn_no, R.id.record_mucus__flow_btn_less, R.id.record_mucus__flow_btn_average, R.id.record_mucus__flow_btn_many};

    /**
     * 粘液颜色组IDs：
     */
    public static final int[] MUCUS_COLOR_BUTTON_IDS = new int[]{R.id.record_mucus_color_btn_transparent, R.id.record_mucus_color_btn_white, R.id.record_mucus_color_btn_blood};

    /**
     * 痛经二级菜单IDs：
     */
    public static final int[] DYSMENORRHEA_BUTTON_IDS = new int[]{R.id.record_menses_dysmenorrhea_btn_no, R.id.record_menses_dysmenorrhea_btn_less, R.id.record_menses_dysmenorrhea_btn_average, R.id.record_menses_dysmenorrhea_btn_many};

    /**
     * 月经颜色组IDs：
     */
    public static final int[] MENSES_COLOR_BUTTON_IDS = new int[]{R.id.record_menses_color_btn1, R.id.record_menses_color_btn2, R.id.record_menses_color_btn3, R.id.record_menses_color_btn4, R.id.record_menses_color_btn5};

    /**
     * 月经颜色默认组DefaultDrawables：
     */
    public static final int[] MENSES_COLOR_DEFAULT_DRAWABLES = new int[]{
            R.drawable.record_menses_color1_default,
            R.drawable.record_menses_color2_default,
            R.drawable.record_menses_color3_default,
            R.drawable.record_menses_color4_default,
            R.drawable.record_menses_color5_default};

    /**
     * 月经颜色选中组PressedDrawables：
     */
    public static final int[] MENSES_COLOR_PRESSED_DRAWABLES = new int[]{
            R.drawable.record_menses_color1_pressed,
            R.drawable.record_menses_color2_pressed,
            R.drawable.record_menses_color3_pressed,
            R.drawable.record_menses_color4_pressed,
            R.drawable.record_menses_color5_pressed};

    /**
     * 月经量组IDs：
     */
    public static final int[] MENSES_FLOW_BUTTON_IDS = new int[]{R.id.record_menses_flow_btn1, R.id.record_menses_flow_btn2, R.id.record_menses_flow_btn3, R.id.record_menses_flow_btn4, R.id.record_menses_flow_btn5};

    /**
     * 排卵测试结果组IDs：
     */
    public static final int[] OVULATION_TEST_RESULT_IDS = new int[]{R.id.record_ovulation_test_result_negative, R.id.record_ovulation_test_result_weak_positive, R.id.record_ovulation_test_result_positive, R.id.record_ovulation_test_result_strong_positive};

    /**
     * 早孕测试结果组IDs：
     */
    public static final int[] EARLY_PREGNANCY_TEST_RESULT_IDS = new int[]{R.id.record_early_pregnancy_test_result_negative, R.id.record_early_pregnancy_test_result_weak_positive, R.id.record_early_pregnancy_test_result_positive, R.id.record_early_pregnancy_test_result_strong_positive};

    /**
     * 避孕方式IDs：
     */
    public static final int[] CONTRACEPTION_BUTTON_IDS = new int[]{R.id.record_copulation_contraception_condom, R.id.record_copulation_contraception_medicine, R.id.record_copulation_contraception_other};

    /**
     * 性交体位IDs：
     */
    public static final int[] COPULATION_POSITION_IDS = new int[]{R.id.record_copulation_knee_chest_position, R.id.record_copulation_supine_position, R.id.record_copulation_other_position};

    /**
     * 症状选项IDs：
     */
    public static final int[] SYMPTOM_BUTTON_IDS = new int[]{R.id.record_symptom_measure_late_btn, R.id.record_symptom_stay_up_late_btn, R.id.record_symptom_trip_btn, R.id.record_symptom_jet_leg_btn, R.id.record_symptom_holiday_loss_life_btn, R.id.record_symptom_weather_change_btn, R.id.record_symptom_big_pressure_btn, R.id.record_symptom_too_excited_btn, R.id.record_symptom_drunk_btn, R.id.record_symptom_fever_btn, R.id.record_symptom_sick_btn, R.id.record_symptom_blood_btn, R.id.record_symptom_dizzy_btn, R.id.record_symptom_backache_btn, R.id.record_symptom_anxious_btn, R.id.record_symptom_bellyache_btn, R.id.record_symptom_headache_btn, R.id.record_symptom_breast_tenderness_btn, R.id.record_symptom_body_aches_btn};

    /**
     * Three labels in this order: MENSES_HEAVY, MENSES_LIGHT, then OTHER_LABEL, all taken from
     * CycleConstants when the class loads.
     */
    public static final String[] FLOW_TYPE_LABELS = new String[]{CycleConstants.MENSES_HEAVY, CycleConstants.MENSES_LIGHT, CycleConstants.OTHER_LABEL};

}
