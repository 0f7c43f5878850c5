package com.jalnolor.shecare.common;

/**
 * The button groups of the record screen under the names the record buttons use; the ids and
 * drawables are those of {@link RecordViewIds}. Within a group only one button is checked.
 */
public class RecordButtonIds {

    public static final int[] mucusDryIds = RecordViewIds.MUCUS_BUTTON_IDS;
    public static final int[] mucusTextureIds = RecordViewIds.MUCUS_FLOW_BUTTON_IDS;
    public static final int[] mucusColorIds = RecordViewIds.MUCUS_COLOR_BUTTON_IDS;

    public static final int[] mucusDryButtonIds = RecordViewIds.MUCUS_BUTTON_IDS;
    public static final int[] mucusTextureButtonIds = RecordViewIds.MUCUS_FLOW_BUTTON_IDS;
    public static final int[] mucusColorButtonIds = RecordViewIds.MUCUS_COLOR_BUTTON_IDS;

    public static final int[] mensesFlowIds = RecordViewIds.MENSES_FLOW_BUTTON_IDS;
    public static final int[] mensesColorIds = RecordViewIds.MENSES_COLOR_BUTTON_IDS;
    public static final int[] mensesColorDefaultDrawables = RecordViewIds.MENSES_COLOR_DEFAULT_DRAWABLES;
    public static final int[] mensesColorPressedDrawables = RecordViewIds.MENSES_COLOR_PRESSED_DRAWABLES;
    public static final int[] mensesDysmenorrheaIds = RecordViewIds.DYSMENORRHEA_BUTTON_IDS;

    public static final int[] ovulationIds = RecordViewIds.OVULATION_TEST_RESULT_IDS;
    public static final int[] earlyPregnancyIds = RecordViewIds.EARLY_PREGNANCY_TEST_RESULT_IDS;
}
