/*
 * Holds the string ids of analytics events as public constants, with no methods or state. The
 * values fall into two families, one starting "kAppMethod_UM_" and one starting "UM_", and a
 * field's name does not tell which family its value belongs to. Each field is a compile-time
 * constant, so Java copies its value into every class that reads it; a changed value takes effect
 * only in classes that are compiled again.
 */
package com.jalnolor.shecare.base.utils;

/**
 * Analytics event ids.
 */

public class UmengEventKeys {

    /**
     * Every key from here down to USER_REGISTER_COUNT uses the "kAppMethod_UM_" prefix followed by
     * a CamelCase form of the event, e.g. HELP_METHOD_COUNT maps to
     * "kAppMethod_UM_HelpMethodCount".
     */
    public static final String PREGNANCY_GUIDE             = "kAppMethod_UM_PregnancyGuide";
    public static final String BIND_THERMOMETER_CLICK_COUNT= "kAppMethod_UM_BindThermometerClickCount";
    public static final String UNBIND_THERMOMETER_CLICK_COUNT = "kAppMethod_UM_UnbindThermometerClickCount\t";
    public static final String HELP_METHOD_COUNT                   = "kAppMethod_UM_HelpMethodCount";
    /**
     * MALL_APP and MALL further down are distinct ids. "kAppMethod_UM_Mall" and "UM_Mall" differ
     * only in prefix, so string comparison treats them as separate events.
     */
    public static final String MALL_APP                  = "kAppMethod_UM_Mall";
    public static final String SETTING_PAGE       = "kAppMethod_UM_SettingPage";
    public static final String ABOUT_PAGE_COUNT        = "kAppMethod_UM_AboutPageCount";
    public static final String FEED_BACK_COUNT          = "kAppMethod_UM_FeedBackCount";
    public static final String OFFICIAL_WEB_COUNT       = "kAppMethod_UM_OfficialWebCount";
    public static final String GRADED_COUNT            = "kAppMethod_UM_GradedCount";
    public static final String USER_REGISTER_COUNT     = "kAppMethod_UM_UserRegisterCount";

    public static final String TO_BUY_DEVICE      = "UM_TO_BUY_DEVICE";
    public static final String MEASURE_COUNT      = "kAppMethod_UM_MeasureCount";

    /**
     * The keys from CALENDAR to FHRM are the bare "UM_" prefix plus a short word. The
     * "UM_Homepage_" group below extends that pattern by inserting "Homepage_".
     */
    public static final String CALENDAR              = "UM_Calendar";
    public static final String HOMEPAGE              = "UM_Homepage";
    public static final String KNOWLEDGE             = "UM_Knowledge";
    public static final String KNOWLEDGE_SHARE       = "UM_Knowledge_Share";
    public static final String MORE                  = "UM_MORE";
    public static final String MALL                  = "UM_Mall";
    public static final String TEST_STRIP            = "UM_Test_Strip";
    public static final String TXY                   = "UM_TXY";
    public static final String FHRM                  = "UM_FHRM";

    public static final String HOMEPAGE_INTERCOURSE        = "UM_Homepage_Intercourse";
    public static final String HOMEPAGE_FHRM               = "UM_Homepage_FHRM";
    public static final String HOMEPAGE_WEIGHT             = "UM_Homepage_Weight";
    /**
     * HOMEPAGE_BULTRA_CELL ("UM_Homepage_BULTRACell") and BULTRA_CELL ("kAppMethod_UM_BULTRACell")
     * are two separate ids built on the same suffix.
     */
    public static final String HOMEPAGE_BULTRA_CELL        = "UM_Homepage_BULTRACell";
    public static final String HOMEPAGE_YCBBS              = "UM_Homepage_YCBBS";
    /**
     * Although named HOMEPAGE_, this value belongs to the "kAppMethod_UM_" family, as do
     * HOMEPAGE_BIND and HOMEPAGE_RECORD. A new homepage key's value therefore cannot be derived
     * from its field name alone.
     */
    public static final String HOMEPAGE_SHOW_TODAY         = "kAppMethod_UM_ShowToday";
    public static final String COMPLETE_OR_CANCLE_TASK     = "kAppMethod_UM_CompleteOrCancleTask";
    public static final String HOMEPAGE_ANALYSE      = "UM_Homepage_Analyse";
    public static final String HOMEPAGE_PERIOD_HELP  = "UM_Homepage_Period_Help";
    public static final String HOMEPAGE_HCG_BLOOD    = "UM_Homepage_HCG_BLOOD";
    public static final String HOMEPAGE_HCG_PAPER    = "UM_Homepage_HCGPaper";
    public static final String HOMEPAGE_LH_PAPER     = "UM_Homepage_LHPaper";
    public static final String HOMEPAGE_BBT          = "UM_Homepage_BBT";
    public static final String HOMEPAGE_CM           = "UM_Homepage_CM";
    public static final String HOMEPAGE_MORE         = "UM_Homepage_More";
    public static final String HOMEPAGE_BIND            = "kAppMethod_UM_HomepageBind";
    public static final String HOMEPAGE_KNOWLEDGE    = "UM_Homepage_Knowledge";
    public static final String HOMEPAGE_KNOWLEDGE_VIDEO    = "UM_Homepage_Knowledge_Video";
    /**
     * HOMEPAGE_KNOWLEDGE, HOMEPAGE_KNOWLEDGE_VIDEO and HOMEPAGE_KNOWLEDGE2 are three distinct
     * strings, and the trailing digit is part of the id.
     */
    public static final String HOMEPAGE_KNOWLEDGE2    = "UM_Homepage_Knowledge2";
    public static final String HOMEPAGE_HEART    = "UM_Homepage_Heart";
    public static final String BASUAL_TEMPERATURE        = "UM_BasualTemperature";
    /**
     * The three ALARM_ keys share the "kAppMethod_UM_Alarm" stem and differ only in the last word:
     * Time, Switch or Repeat.
     */
    public static final String ALARM_TIME                = "kAppMethod_UM_AlarmTime";
    public static final String ALARM_SWITCH                = "kAppMethod_UM_AlarmSwitch";
    public static final String ALARM_REPEAT                = "kAppMethod_UM_AlarmRepeat";
    public static final String CALENDAR_EXTRA            = "UM_Calendar_Extra";

    public static final String DOCTOR             = "UM_Doctor";
    public static final String MY                 = "UM_My";
    public static final String HOMEPAGE_RECORD         = "kAppMethod_UM_HomepageRecord";
    public static final String CALENDAR_BACK_TO_TODAY         = "UM_Calendar_Back_To_Today";
    /**
     * ADD_MUCUS and CERVICAL_MUCUS belong to different families ("UM_" and "kAppMethod_UM_"), and
     * CR_MUCUS_CELL below is a third, separate id.
     */
    public static final String ADD_MUCUS         = "UM_ADD_MUCUS";
    public static final String CERVICAL_MUCUS    = "kAppMethod_UM_CervicalMucus";
    public static final String UPDATE_LH_PAPER    = "kAppMethod_UM_UpdateLHPaper";
    public static final String ADD_COLLECTION     = "kAppMethod_UM_AddCollection";
    public static final String COLLECTION_PAGE    = "kAppMethod_UM_CollectionPage";
    /**
     * Each CR_ key follows one rule: "kAppMethod_UM_" followed by the field name in CamelCase
     * without underscores. For example, CR_SEX_ADD becomes "kAppMethod_UM_CRSexAdd" and
     * CR_B_ULTRASONIC_DELETE becomes "kAppMethod_UM_CRBUltrasonicDelete".
     */
    public static final String CR_SYMPTOM_CELL    = "kAppMethod_UM_CRSymptomCell";
    public static final String MY_INFO_PAGE                  = "kAppMethod_UM_MyInfoPage";
    public static final String PERSONAL_INFORMATION          = "kAppMethod_UM_PersionalInformation";
    public static final String LOGOUT                  = "kAppMethod_UM_Logout";
    public static final String CHANGE_NICKNAME                  = "kAppMethod_UM_ChangeNickname";
    public static final String CHANGE_AVATAR                  = "kAppMethod_UM_ChangeAvatar";
    public static final String BIRTHDAY                  = "kAppMethod_UM_Birthday";
    public static final String CHANGE_INTENTION                  = "kAppMethod_UM_ChangeIntention";
    public static final String CR_LH_PAPER_CELL                  = "kAppMethod_UM_CRLHPaperCell";
    public static final String CR_HCG_PAPER_CELL                  = "kAppMethod_UM_CRHCGPaperCell";
    public static final String CR_MUCUS_CELL                  = "kAppMethod_UM_CRMucusCell";
    public static final String CR_SEX_ADD                  = "kAppMethod_UM_CRSexAdd";
    public static final String CR_NOTE_CELL                  = "kAppMethod_UM_CRNoteCell";
    public static final String CR_MENS_ADD                  = "kAppMethod_UM_CRMensAdd";
    public static final String CR_MENS_DETAIL_CELL                  = "kAppMethod_UM_CRMensDetailCell";
    public static final String CR_MENS_DELETE                  = "kAppMethod_UM_CRMensDelete";
    public static final String CR_SEX_DELETE                  = "kAppMethod_UM_CRSexDelete";
    public static final String CR_WEIGHT_CELL                  = "kAppMethod_UM_CRWeightCell";
    public static final String CR_PREGNANT_ADD                  = "kAppMethod_UM_CRPregnantAdd";
    public static final String CR_PREGNANT_DELETE                  = "kAppMethod_UM_CRPregnantDelete";
    public static final String CR_B_ULTRASONIC_ADD                  = "kAppMethod_UM_CRBUltrasonicAdd";
    public static final String CR_B_ULTRASONIC_DELETE                  = "kAppMethod_UM_CRBUltrasonicDelete";
    public static final String BULTRA_CELL                  = "kAppMethod_UM_BULTRACell";
    /**
     * Unlike the CR_ keys above, this value keeps an underscore between "ExpectedDate" and
     * "CRMensEdit".
     */
    public static final String EXPECTED_DATE_CR_MENS_EDIT                  = "kAppMethod_UM_ExpectedDate_CRMensEdit";

    /**
     * These are two separate ids, "kAppMethod_UM_ManualInputBBT" and
     * "kAppMethod_UM_TempByHandCount".
     */
    public static final String MANUAL_INPUT_BBT                  = "kAppMethod_UM_ManualInputBBT";
    public static final String TEMP_BY_HAND_COUNT                  = "kAppMethod_UM_TempByHandCount";

    public static final String RECORD_RANK_SLIDER                  = "kAppMethod_UM_RecordRankSlider";
    public static final String UPDATE_THERMOMETER                  = "kAppMethod_UM_UpdateThermometer";
    public static final String HORIZONTAL_DOCTOR_CURVE                  = "kAppMethod_UM_HorizontalDoctorCurve";
    public static final String HORIZONTAL_CURVE                  = "kAppMethod_UM_HorizontalCurve";
    public static final String RECORD_PAGE_COUNT              = "kAppMethod_UM_RecordPageCount";
    public static final String AMH_ADD                  = "kAppMethod_UM_Amh_Add";

    public static final String CHARTS                  = "UM_Charts";
    public static final String AMH_CELL                  = "kAppMethod_UM_Amh_Cell";
    public static final String CHARTS_SHARE                  = "UM_Charts_Share";
    /**
     * The standard-charts, health-BBT-charts and WeChat share keys each come as an _H_ variant and
     * a plain variant. The two values differ only in the "_H" segment, e.g.
     * "UM_Charts_H_Share_Wechat" and "UM_Charts_Share_Wechat".
     */
    public static final String CHARTS_H_SHARE                  = "UM_Charts_H_Share";
    public static final String CHARTS_H_SHARE_STANDARD_CHARTS                  = "UM_Charts_H_Share_Standard_Charts";
    public static final String CHARTS_H_SHARE_HEALTH_BBT_CHARTS                  = "UM_Charts_H_Share_Health_BBT_Charts";
    public static final String CHARTS_SHARE_STANDARD_CHARTS                  = "UM_Charts_Share_Standard_Charts";
    public static final String CHARTS_SHARE_HEALTH_BBT_CHARTS                  = "UM_Charts_Share_Health_BBT_Charts";
    public static final String CHARTS_H_SHARE_WECHAT                  = "UM_Charts_H_Share_Wechat";
    public static final String CHARTS_SHARE_WECHAT                  = "UM_Charts_Share_Wechat";
    public static final String CHARTS_H_SHARE_WECHAT_TIMELINE                  = "UM_Charts_H_Share_Wechat_TimeLine";

    /**
     * The MESSAGE_REMIND_ keys all start with "UM_Message_Remind_" and end with the kind of
     * reminder. TODAY_REMIND and MESSAGE_WEBVIEW sit beside them with stems of their own, and the
     * latter spells "MESSAGE" in upper case.
     */
    public static final String MESSAGE_REMIND_COACH                  = "UM_Message_Remind_Coach";

    public static final String MESSAGE_REMIND_ANALYSIS                  = "UM_Message_Remind_Analysis";
    public static final String MESSAGE_REMIND_MEASURE_TEMPERATURE                  = "UM_Message_Remind_Measure_Temperature";
    public static final String MESSAGE_REMIND_LOG_PERIOD                  = "UM_Message_Remind_Log_Period";
    public static final String MESSAGE_REMIND_HEALTH                  = "UM_Message_Remind_Health";
    public static final String TODAY_REMIND                  = "UM_Today_Remind";
    public static final String MESSAGE_WEBVIEW                  = "UM_MESSAGE_WebView";

    public static final String CHARTS_SHARE_WECHAT_TIMELINE                  = "UM_Charts_H_Share_Wechat_TimeLine";
    public static final String HEALTH_PROFILE                  = "UM_Health_Profile";
    public static final String POLYCYSTIC_REPORT                  = "UM_Polycystic_Report";

    /**
     * These four keys are "kAppMethod_UM_" followed by the field name in CamelCase, e.g.
     * DATA_REPORTS maps to "kAppMethod_UM_DataReports".
     */
    public static final String AFTER_PREGNANCY             = "kAppMethod_UM_AfterPregnancy";
    public static final String PREGNANCY_LIFE               = "kAppMethod_UM_PregnancyLife";
    public static final String CONTRACEPTION_GUIDE               = "kAppMethod_UM_ContraceptionGuide";
    public static final String DATA_REPORTS                = "kAppMethod_UM_DataReports";

    /**
     * MALL_ALERT_SHOW and MALL_ALERT_CHOOSE_BIND are "kAppMethod_UM_" ids, while SHOP is the short
     * "UM_Shop". None of them equals MALL or MALL_APP.
     */
    public static final String MALL_ALERT_SHOW = "kAppMethod_UM_MallAlertShow";
    public static final String MALL_ALERT_CHOOSE_BIND = "kAppMethod_UM_MallAlertChooseBind";
    public static final String SHOP           = "UM_Shop";


    public static final String WX_OPEN_COUNT                = "kAppMethod_UM_WXOpenCount";
    public static final String GOTO_SHARE_H5                 = "kAppMethod_UM_GotoShareH5";
    public static final String GOTO_CHUNYU_H5                 = "kAppMethod_UM_GotoChunyuH5";
    public static final String LH_PAPER_REVERSE_COLOR                 = "UM_LHPaper_Reverse_Color";
    public static final String LH_PAPER_CANCEL_REVERSE                 = "UM_LHPaper_Cancel_Reverse";
    /** Prefix; the banner index is appended to form the event id. */
    public static final String HOMEPAGE_BANNER_VIEW              = "UM_Homepage_Banner_View_";
    public static final String MY_SAVE_PREPRODUCTION                 = "UM_My_Save_Preproduction";
    public static final String M_MENSTRUATION_ANALYSIS                 = "kAppMethod_UM_MMenstruationAnalysis";
    public static final String MY_DEVICE_PAGE                 = "kAppMethod_UM_MyDevicePage";
    /**
     * The four OAD_ keys form a two-by-two grid: Bind or Manu, then Action or Success. Each value
     * is "kAppMethod_UM_OAD" followed by those two words.
     */
    public static final String OAD_BIND_ACTION                 = "kAppMethod_UM_OADBindAction";
    public static final String OAD_MANU_ACTION                 = "kAppMethod_UM_OADManuAction";
    public static final String OAD_BIND_SUCCESS                 = "kAppMethod_UM_OADBindSuccess";
    public static final String OAD_MANU_SUCCESS                 = "kAppMethod_UM_OADManuSuccess";
}
