/*
 * Gathers the app's shared text keys, name fragments and fixed numbers as public static fields of
 * one class, letting other code use one spelling instead of repeating literals. Most strings are
 * whole keys; the rest are suffixes that start with an underscore and go after an id, prefixes
 * that end with an underscore and go before one, time suffixes that start with a space and go
 * after a date, plus file-name endings and separators. There are no methods, so no call order
 * applies. The only state that can change at run time is the one non-final field, wechatBaseUrl;
 * every other field is a compile-time constant, which the compiler copies into each class that
 * reads it.
 */
package com.jalnolor.shecare.base.utils;

/**
 * Declares no constructor and no instance fields, so Java supplies a public no-argument
 * constructor and an instance carries nothing. Because each final field has a constant
 * initializer, a class reading one gets the value built into it: editing a value here reaches that
 * class only after it is recompiled as well.
 */
public class AppConstants {
    public static final String showBuyThermometerDialog = "show_buy_thermometer_dialog";
    public static final String flagKey = "flag";
    public static final String calendarHelperTag = "CalendarHelper";
    /**
     * Ends a key rather than forming one. Put a user or other id in front and each id gets its own
     * entry: id "12345" gives "12345_message_center_count_hint". The leading underscore already
     * separates the id from the rest, so adding another underscore when joining would produce a
     * double one.
     */
    public static final String messageCenterCountHintSuffix = "_message_center_count_hint";
    public static final String serviceMessageCountHintSuffix = "_service_message_count_hint";
    public static final String chartType = "chart_type";
    /**
     * Spelled with a capital P in "Prompt" while the rest is lower case. String comparison and
     * hashing are case-sensitive, so "last_paper_timer_not_prompt" is a different key and would
     * miss any value stored under this one. The same mixed case appears in the dialog keys further
     * down.
     */
    public static final String lastPaperTimerNotPrompt = "last_paper_timer_not_Prompt";
    public static final String lastPaperTimerTime = "last_paper_timer_time";
    /**
     * These five keys differ only in their ending (none, _other, _sp10, _card, _jx_card), so each
     * kind keeps a separate entry; giving two of them the same literal would make them read and
     * write one shared entry.
     */
    public static final String lastLhPaperData = "last_lh_paper_data";
    public static final String lastLhPaperDataOther = "last_lh_paper_data_other";
    public static final String lastLhPaperDataSp10 = "last_lh_paper_data_sp10";
    public static final String lastLhPaperDataCard = "last_lh_paper_data_card";
    public static final String lastLhPaperDataJxCard = "last_lh_paper_data_jx_card";
    public static final String lastLhPaperTable = "last_lh_paper_table";
    public static final String lastHcgPaperData = "last_hcg_paper_data";
    public static final String lastHcgMulCardPaperData = "last_hcg_mul_card_paper_data";
    public static final String lastHcgOtherPaperData = "last_hcg_other_paper_data";
    public static final String bindThermometer = "bindThermometer";
    public static final String bindThermometer3 = "bindThermometer3";
    public static final String uid = "uid";
    public static final String uri = "uri";
    public static final String picNameId = "picNameID";
    /**
     * The three device labels differ only in their final digit, so a slip of one digit selects
     * another device's label without any error.
     */
    public static final String device3Label = "device_3";
    public static final String device2Label = "device_2";
    public static final String device1Label = "device_1";
    public static final String famLabel = "fam";
    /**
     * These three labels are upper case, unlike most literals here, and FACEBOOK further down has
     * the same form; an equals check against a lower-case spelling of the same word returns false.
     */
    public static final String weixinLabel = "WEIXIN";
    public static final String sinaLabel = "SINA";
    public static final String qqLabel = "QQ";
    public static final String testLabel = "test";
    public static final String deviceLaijiaTxy = "device_laijia_txy";
    public static final String zhLabel = "zh";
    public static final String readonlyLabel = "readonly";
    public static final String facebookLabel = "FACEBOOK";
    public static final String customerLabel = "customer";
    public static final String godLabel = "god";
    public static final String hcgLabel = "HCG";
    public static final String lhLabel = "LH";
    /**
     * The three literals from here hold Chinese characters, so the source must be compiled with
     * the encoding the file is saved in, such as UTF-8; a mismatch turns them into garbled text at
     * run time. The first two end in a colon, so text joined after one follows the label directly.
     */
    public static final String exceptionPrefix = "出现异常:";
    public static final String crashPrefix = "出现崩溃:";
    public static final String tempLogTag = "临时日志";

    public static final String mensReportAlertConfig = "mens_report_alert_config";
    public static final String submitAppScore = "submitAppScore";
    public static final String popAppScore = "popAppScore";
    public static final String popAppScoreMigrated = "popAppScoreMigrated";
    public static final String saasConfig = "saas_config";
    public static final String popAppScoreLast = "popAppScoreLast";
    public static final String popAppMonitor = "popAppMonitor";
    public static final String popAppSexScore = "popAppSexScore";
    public static final String intelligentAnalysis = "intelligent_analysis";
    public static final String analysisResult = "analysis_result";
    public static final String bindWxChatAction = "bindWxChatAction";
    public static final String openCsQrCodeWithUnionIdGuide = "openCSQRCodeWithUnionIdGuide";
    public static final String openCsQrCodeAction = "openCSQRCodeAction";
    public static final String openCsQrCodeWithUnionIdAction = "openCSQRCodeWithUnionIdAction";
    public static final String appSyncOldOvulationData = "appSyncOldOvulationData";
    public static final String registerVipBackPop = "registerVipBackPop";
    public static final String waitPregnancyGroupPop = "waitPregnancyGroupPop";
    public static final String registerGuideDate = "registerGuideDate";
    public static final String appAuditConfig = "app_audit_config";
    public static final String updateBbtView = "updateBBTView";
    /**
     * Distinct from spStartCount further down, whose literal is "sp_start_count"; the two never
     * name the same entry.
     */
    public static final String startCount = "startCount";
    public static final String keyAddTempHint = "key_add_temp_hint";
    public static final String keyHcgPaperCycleHintUrl = "key_hcg_paper_cycle_hint_url";
    public static final String keyHcgOtherPaperCycleHintUrl = "key_hcg_other_paper_cycle_hint_url";
    public static final String markBbtException = "markBbtException";
    public static final String targetDeviceType = "targetDeviceType";
    public static final String testPaperType = "testPaperType";
    public static final String keyPaperHint = "key_paper_hint";
    public static final String keyPaperHintUrl = "key_paper_hint_url";
    public static final String keyPaperHintEn = "key_paper_hint_en";
    public static final String keyPaperHintInvalidTime = "key_paper_hint_invalid_time";
    public static final String keyOtherPaperHint = "key_other_paper_hint";
    public static final String keyOtherPaperHintUrl = "key_other_paper_hint_url";
    public static final String keyOtherPaperHintInvalidTime = "key_other_paper_hint_invalid_time";
    public static final String paperTabMode = "paperTabMode";
    /**
     * Another suffix to append after an id, like the _new_future_husband_hint one below: id "7"
     * plus this gives "7_paper_feedback".
     */
    public static final String paperFeedbackSuffix = "_paper_feedback";
    public static final String newFutureHusbandHintSuffix = "_new_future_husband_hint";
    public static final String expecteDate = "expecteDate";
    /**
     * The four time suffixes here, and startOfDayTimeSuffix later, each begin with a space and
     * give hours, minutes and seconds. A date string in a form such as yyyy-MM-dd plus one of them
     * reads "yyyy-MM-dd 09:00:00", matching a "yyyy-MM-dd HH:mm:ss" pattern. Dropping the space,
     * or adding a second one, makes the joined text no longer match that pattern.
     */
    public static final String morningTimeSuffix = " 09:00:00";
    public static final String noonTimeSuffix = " 12:00:00";
    public static final String eveningTimeSuffix = " 17:30:00";
    /**
     * End of day is the last whole second. Paired with the start-of-day suffix it bounds a day at
     * one-second resolution, so a moment such as 23:59:59.500 lies after that upper bound.
     */
    public static final String endOfDayTimeSuffix = " 23:59:59";
    public static final String uploadTemperature = "uploadTemperature";
    public static final String uploadTempList = "upload_temp_list";
    public static final String uploadResultList = "upload_result_list";
    /**
     * Suffix for a per-id time entry. The id goes first, as with the other suffixes that start
     * with an underscore: "42" gives "42_upload_temperature_time".
     */
    public static final String uploadTemperatureTimeSuffix = "_upload_temperature_time";
    public static final String smartPaperTimeSuffix = "_smart_paper_time";
    public static final String manualOvulationDay = "manualOvulaionDay";
    public static final String dateRecord = "dateRecord";
    public static final String showDiluteTips = "showDiluteTips";
    public static final String lhResult = "lhResult";
    public static final String hcgResult = "hcgResult";
    public static final String umengDoctorName = "umeng_doctor_name";
    public static final String umengDoctorPlatform = "umeng_doctor_platform";
    public static final String umengStandardName = "umeng_standard_name";
    public static final String umengStandardPlatform = "umeng_standard_platform";
    public static final String pageTitle = "pageTitle";
    public static final String webAction = "webAction";
    public static final String status = "status";
    /**
     * Like the other suffixes that start with an underscore, this works as a key only after
     * something is put in front. For example, "3" plus it gives "3_func_guide".
     */
    public static final String funcGuideSuffix = "_func_guide";
    public static final String openShare = "open_share";
    public static final String shareContent = "shareContent";
    public static final String bindType = "bindType";
    public static final String thermometerType = "thermometerType";
    public static final String popAppFshPos = "popAppFshPos";
    public static final String popAppFshCycle = "popAppFshCycle";
    public static final String personalState = "personal_state";
    public static final String personMenuConfig = "person_menu_config";
    public static final String morePageConfig = "more_page_config";
    public static final String defaultSecret = "YOUR_DEFAULT_SECRET";
    /**
     * This is the only field without final, so any code may assign it. Readers get whatever is
     * currently stored, because the value is read from the field each time rather than built into
     * the reading class. Without volatile or other synchronization, the memory model does not
     * promise that a value assigned on one thread is seen at once by another. The value has no
     * trailing slash, so a path joined to it needs a leading "/".
     */
    public static String wechatBaseUrl = "https://wechat.app.example";
    public static final String AuthToken = "AuthToken";// token
    public static final String userPswd = "userPswd";
    public static final String install = "install";
    public static final String register = "register";
    public static final String isHome = "isHome";
    public static final String isNeedFirstExecAl = "isNeedFirstExecAL";
    /**
     * These keys use different case from their field names. "qrcodeurl" is all lower case, while
     * "wxID", "wbID" and "qqID" end in a capital ID. Comparisons are case-sensitive, so only the
     * exact literal matches.
     */
    public static final String qrcodeUrl = "qrcodeurl";
    public static final String wxId = "wxID";
    public static final String wbId = "wbID";
    public static final String qqId = "qqID";
    public static final String openid = "openid";
    public static final String unionIdKey = "unionid";
    public static final String fbId = "fbID";
    public static final String ALGORITHM_SPEED = "ALGORITHM_SPEED";
    /**
     * A constant true. Together with flagOff and flagOffSecond below, an if on such a field is a
     * constant condition that Java still accepts, and the compiler may drop the guarded body
     * entirely. The value changes only by editing it here and rebuilding every class that reads
     * it.
     */
    public static final boolean flagOn = true;

    public static final String lastCrashTime = "last_crash_time";
    public static final String lastCrashWaitUploadLog = "last_crash_wait_upload_log";
    public static final String fetal_heart_skip = "fetal_heart_skip";
    public static final String lastPushNotificationsSwitchStatus = "lastPushNotificationsSwitchStatus";
    public final static String vchart = "vchart";
    public final static String hchart = "hchart";

    public static final String bbtHelp = "BBTHelp";
    public static final String userAgreementAndPrivacyPolicy = "user_agreement_and_privacy_policy";
    public static final String app_ble_dialog_not_Prompt = "app_ble_dialog_not_Prompt";
    public static final String app_float_dialog_not_Prompt = "app_float_dialog_not_Prompt";
    public static final String skip_fetal_heart_pregnancy_week_desc = "skip_fetal_heart_pregnancy_week_desc";
    public static final String tabFlag = "tabFlag";
    public static final String app_new_device_dialog_not_Prompt = "app_new_device_dialog_not_Prompt";
    public static final String saveTempDataStart = "save_temp_data_start";
    public static final String showBiduVideoBt = "showBiduVideoBt";

    public static final String lastUserBlur = "lastUserBlur";

    public static final String messageId = "messageId";
    public static final String registerSign = "registerSign";
    public static final String hcgMulCardShopUrlConfig = "hcg_mul_card_shop_url_config";
    public static final String hcgBoxShopUrlConfig = "hcg_box_shop_url_cconfig";
    public static final String txyShopUrlConfig = "txy_shop_url_config";
    public static final String fhrmShopUrlConfig = "fhrm_shop_url_config";

    public static final String tempPlanBannerConfig = "temp_plan_banner_config";
    public static final String tempPlanFirstGuide = "tempPlanFirstGuide";
    public static final String tempPlanTipsClose = "tempPlanTipsClose";
    public static final String pregnancyHomeCardConfig = "pregnancy_home_card_config";
    public static final String pregCheckBannerConfig = "preg_check_banner_config";
    public static final String morePageBannerConfig = "more_page_banner_config";
    public static final String beiyunHomeCardConfig = "beiyun_home_card_config";
    public static final String beiyunHomeMasterConfig = "beiyun_home_master_config";
    public static final String appKilled = "appKilled";
    public static final String homeBannerClose = "homeBannerClose";
    public static final String recordMensAction = "recordMensAction";
    public static final String setAction = "setAction";
    public static final String showPersonalHealth = "showPersonalHealth";
    public static final String tempPlanCheckinBannerConfig = "temp_plan_checkin_banner_config";
    public static final String chartAction = "chartAction";
    public static final String pregnantCampAction = "pregnantCampAction";
    public static final String healthAction = "healthAction";
    public static final String shopPaperAction = "shopPaperAction";
    public static final String paperSmartGuideDialog = "paperSmartGuideDialog";
    public static final String testStripGuideDialog = "testStripGuideDialog";
    public static final String studyTestTempAction = "studyTestTempAction";
    public static final String scanCodeData = "scan_code_data";
    public static final String scanCodeType = "scanCodeType";
    public static final String pushTag = "push_tag";
    public static final String openScroll = "open_scroll";
    public static final String showZoomHorizontal = "showZoomHorizontal";
    public static final String joinTestTempClockAction = "joinTestTempClockAction";
    public static final String pregMessageRemindFile = "pregMessageRemindFile";
    public static final String messageRemindFile = "messageRemindFile";
    public static final String showOtherPaperGuide = "showOtherPaperGuide";
    public static final String uploadTemperatureGuideWx = "upload_temperature_guide_wx";
    public static final String showTodayPaperPop = "showTodayPaperPop";
    public static final String bultraTakePhotoGuideDialog = "bultraTakePhotoGuideDialog";
    public static final String bultraPhotoPicGuideDialog = "bultraPhotoPicGuideDialog";
    public static final String testTempFrom = "test_temp_from";
    public static final String homeTestStripGuideDialog = "homeTestStripGuideDialog";
    public static final String homeTestStripPhotoGuideDialog = "homeTestStripPhotoGuideDialog";
    public static final String homeTestStripListGuideDialog = "homeTestStripListGuideDialog";
    public static final String imageName = "imageName";
    /**
     * The int fields from here on are named after their values and are compile-time constants, so
     * they can serve as switch case labels. Several hold the same number: int1, int1Second and
     * int1Third are all 1. They are interchangeable in arithmetic and comparisons, so swapping one
     * for another changes nothing at run time.
     */
    public static final int int0 = 0;
    public static final int int1 = 1;
    public static final int int2 = 2;
    public static final int int3 = 3;
    public static final int int4 = 4;
    public static final int int5 = 5;
    public static final int int6 = 6;
    public static final int int7 = 7;
    public static final int int8 = 8;
    public static final int int9 = 9;
    public static final int int10 = 10;
    public static final int int11 = 11;
    public static final int int12 = 12;
    public static final int int13 = 13;
    public static final int int14 = 14;
    public static final int int15 = 15;
    public static final int int16 = 16;
    public static final int int17 = 17;
    public static final int int18 = 18;
    public static final int int20 = 20;
    public static final int int21 = 21;
    public static final int int25 = 25;
    public static final int int30 = 30;
    public static final int int32 = 32;
    public static final int int35 = 35;
    public static final int int42 = 42;
    public static final int int43 = 43;
    public static final int int45 = 45;
    public static final int int65 = 65;
    public static final int int80 = 80;
    public static final int int90 = 90;
    public static final int int95 = 95;
    public static final int int102 = 102;
    public static final int int110 = 110;
    /**
     * The Second, Third, Fourth and Fifth variants repeat numbers already held above. int10Second
     * and int10Third are both 10, and int2Second, int2Third and int2Fourth are all 2. Using two
     * equal ones as labels in the same switch is a duplicate case label, which Java rejects at
     * compile time.
     */
    public static final int int1Second = 1;
    public static final int int2Second = 2;
    public static final int int3Second = 3;
    public static final int int4Second = 4;
    public static final int int5Second = 5;
    public static final int int7Second = 7;
    public static final int int10Second = 10;
    public static final int int10Third = 10;
    public static final int int15Second = 15;
    public static final int int20Second = 20;
    public static final int int20Third = 20;
    public static final int int0Second = 0;
    public static final int int1Third = 1;
    public static final int int2Third = 2;
    public static final int int3Third = 3;
    public static final int int4Third = 4;
    public static final int int95Second = 95;
    /**
     * Seven values: int1015 through int1020, plus int1018001. None of them repeats another value
     * in this group, so all seven can share one switch as separate labels.
     */
    public static final int int1015 = 1015;
    public static final int int1016 = 1016;
    public static final int int1017 = 1017;
    public static final int int1018 = 1018;
    public static final int int1018001 = 1018001;
    public static final int int1019 = 1019;
    public static final int int1020 = 1020;
    public static final int int2Fourth = 2;
    public static final int int3Fourth = 3;
    public static final int int4Fourth = 4;
    public static final int int4Fifth = 4;
    public static final int int5Third = 5;
    /**
     * Only double0_5, double1_0 and double3_0 are exact in binary floating point; 0.1 and 0.8 are
     * stored as the nearest double. Adding double0_1 ten times gives 0.9999999999999999, not
     * double1_0, so an == test between them fails. Compare with a tolerance wherever such results
     * matter.
     */
    public static final double double0_1 = 0.1;
    public static final double double0_5 = 0.5;
    public static final double double0_8 = 0.8;
    public static final double double1_0 = 1.0;
    public static final double double3_0 = 3.0;
    public static final String isGuideOpen = "isGuideOpen";
    public static final String messageReminderJs = "message_reminder_js";
    public static final String tmzpPaperBannerConfig = "tmzp_paper_banner_config";
    /**
     * A config key in suffix form: a name goes in front, so "x" becomes "x_app_config". The remind
     * and vip config suffixes further down have the same shape.
     */
    public static final String appConfigSuffix = "_app_config";
    public static final String pregnantToolBannerConfig = "pregnant_tool_banner_config";
    public static final String pregnantBaikeBannerConfig = "pregnant_baike_banner_config";
    public static final String personalBannerPregnancyConfig = "personal_banner_pregnancy_config";
    public static final String personalBannerConfig = "personal_banner_config";
    public static final String mpQrCodeConfig = "mp_qr_code_config";
    public static final String paperTimerKnowledgeConfig = "paper_timer_knowledge_config";
    public static final String zhuyunqiKnowledgeConfig = "zhuyunqi_knowledge_config";
    public static final String fshBannerConfig = "fsh_banner_config";
    public static final String lhBannerConfig = "lh_banner_config";
    public static final String lhOtherBannerConfig = "lh_other_banner_config";
    public static final String hcgBannerConfig = "hcg_banner_config";
    public static final String tmzpPaperShopCartConfig = "tmzp_paper_shop_cart_config";
    public static final String lhPaperBoxJjjjBannerConfig = "lh_paper_box_jjjj_banner_config";
    public static final String bultraBannerConfig = "bultra_banner_config";
    public static final String hcgPosBannerConfig = "hcg_pos_banner_config";
    public static final String hcgOtherBannerConfig = "hcg_other_banner_config";
    public static final String hcgOtherPosBannerConfig = "hcg_other_pos_banner_config";
    public static final String hcgBoxPaperCycleHintUrl = "key_hcg_box_paper_cycle_hint_url";
    public static final String lastTmzpPaperData = "last_tmzp_paper_data";
    public static final String keyBultraPaperCycleHint = "key_bultra_paper_cycle_hint";
    public static final String keyHcgOtherPaperCycleHint = "key_hcg_other_paper_cycle_hint";
    public static final String keyHcgPaperCycleHint = "key_hcg_paper_cycle_hint";
    public static final String keyFshPaperCycleHintUrl = "key_fsh_paper_cycle_hint_url";
    /**
     * flagOff and flagOffSecond below are both false, so they compare equal and either one can
     * stand in for the other. Both are constant conditions in the same way as flagOn.
     */
    public static final boolean flagOff = false;
    public static final String lhFlag = "lhFlag";
    public static final String hcgFlag = "hcgFlag";
    public static final String chartLhCheck = "chart_lh_check";
    public static final boolean flagOffSecond = false;
    public static final String imageUrl = "imageUrl";
    public static final String imagePath = "imagePath";
    // URL prefix
    public static final String fileUrlPrefix = "file://";
    public static final String jpgSuffix = ".jpg";
    /**
     * Unlike jpgSuffix, this carries its own underscore and name part, so id "42" plus it gives
     * "42_avatar.jpg". Appending jpgSuffix after it as well would end the name in ".jpg.jpg".
     * userAvatarPrefix further down builds names the other way round, as "user_avatar_42".
     */
    public static final String avatarJpgSuffix = "_avatar.jpg";
    public static final String homeFlp = "home_flp";
    public static final String showChartFam = "showChartFam";
    public static final String showChartBUltra = "showChartBUltra";
    public static final String home_temperature_banner_config = "home_temperature_banner_config";
    public static final String object = "object";
    public static final String content = "content";
    public static final String arrayList = "arrayList";
    public static final String lastTodayMessageKey = "lastTodayMessageKey";
    public static final String chartBbtCheck = "chart_bbt_check";
    public static final String spStartCount = "sp_start_count";
    public static final String shareTitle = "shareTitle";
    public static final String shareIconUrl = "shareIconUrl";
    public static final String showEditResult = "showEditResult";
    public static final String test_temp_result = "test_temp_result";
    public static final String test_temp_result_banner_config = "test_temp_result_banner_config";
    /**
     * This key and the next differ only by a final "s", so each names its own entry; using one in
     * place of the other raises no error.
     */
    public static final String homeBannerNewConfig = "home_banner_new_config";
    public static final String homeBannerNewConfigs = "home_banner_new_configs";
    public static final String homePregnancyWeekActivityConfigs = "home_pregnancy_week_activity_configs";
    public static final String homeHeaderActivityConfig = "home_header_activity_config";
    public static final String homeBannerPregnancyConfigs = "home_banner_pregnancy_configs";
    public static final String hpBannerConfig = "hp_banner_config";
    public static final String hpTitleVideoConfig = "hp_title_video_config";
    public static final String homeKnowledgeVideoConfig = "home_knowledge_video_config";
    /**
     * Despite its name, the literal starts with an underscore, so it behaves like the other
     * suffixes: id "9" plus it gives "9_app_activity_config". Used alone, it is a key that begins
     * with "_".
     */
    public static final String app_activity_config = "_app_activity_config";
    public static final String openDownload = "open_download";
    public static final String homeFetalHeartbeatBannerNewConfig = "home_fetal_heartbeat_banner_new_config";
    public static final String pregnantIn9CyclesGuideState = "pregnant_in_9_cycles_guide_state";
    public static final String showBiduVideo = "showBiduVideo";
    public static final String brand = "brand";
    /**
     * A day-scoped suffix with the id-first rule: "5" plus it gives "5_activity_day".
     */
    public static final String activityDaySuffix = "_activity_day";
    public static final String appVersionCodeOld = "appVersionCodeOld";
    public static final String open_horizontal = "open_horizontal";
    public static final String appVersionCodeNew = "appVersionCodeNew";
    public static final String lhPaperShopCartConfig = "lh_shop_cart_config";
    public static final String lhCardShopCartConfig = "lh_card_shop_cart_config";
    public static final String lhOtherShopCartConfig = "lh_other_shop_cart_config";
    public static final String fshShopCartConfig = "fsh_shop_cart_config";
    public static final String hcgShopCartConfig = "hcg_shop_cart_config";
    public static final String hcgOtherPosShopCartConfig = "hcg_other_pos_shop_cart_config";
    public static final String hcgOtherShopCartConfig = "hcg_other_shop_cart_config";
    public static final String paperShopCartConfig = "paper_box_shop_cart_config";
    /**
     * The field name and the literal share no words, so searching the code for one will not find
     * the other. Matching at run time sees only the literal.
     */
    public static final String adviserHelpAlert = "pmf_lh_paper_alert";
    public static final String pregnantInNinCyclesConfig = "pregnant_in_9_cycles_config";
    public static final String vipBackAlertConfig = "vip_back_alert_config";
    public static final String pregnantAlertConfig = "pregnant_alert_config";
    public static final String free9CyclesConfig = "free_9_cycles_config";
    public static final String isCamera = "isCamera";
    public static final String userFirstVipScan = "user_first_vip_scan";
    public static final String articleId = "articleId";
    public static final String homePregnantIn10CyclesBannerConfig = "home_pregnant_in_10_cycles_banner_config";
    /**
     * Includes the dot, like jpgSuffix, so a base name is joined to it directly: "clip" becomes
     * "clip.mp4".
     */
    public static final String mp4Suffix = ".mp4";
    public static final String memo = "memo";
    public static final String hcgPaperBoxShopCartConfig = "hcg_paper_box_shop_cart_config";
    public static final String openTempPlanMaster = "openTempPlanMaster";
    public static final String hpLhNewShopConfig = "hp_lh_new_shop_config";
    public static final String hcgPaperBoxBannerConfig = "hcg_paper_box_banner_config";
    /**
     * A single underscore for joining parts by hand: "a" + underscore + "b" is "a_b". The prefixes
     * and suffixes in this class already carry their own underscore, so joining one of them with
     * this as well yields a double underscore.
     */
    public static final String underscore = "_";
    /**
     * Start-of-day counterpart of endOfDayTimeSuffix, with the same leading space. A date plus
     * this names the first second of that day.
     */
    public static final String startOfDayTimeSuffix = " 00:00:00";
    public static final String hpHcgNewShopConfig = "hp_hcg_new_shop_config";
    public static final String alarmPaperReminderSuffix = "_alarm_paper_reminder";
    public static final String title = "title";
    public static final String paperTabType = "paperTabType";
    public static final String paperBoxJjjjShopCartConfig = "paper_box_jjjj_shop_cart_config";
    public static final String hcgPosShopCartConfig = "hcg_pos_shop_cart_config";
    public static final String lhPaperBoxJjjjShopCartConfig = "lh_paper_box_jjjj_shop_cart_config";
    public static final String hcgFirstGuide = "hcgFirstGuide";
    public static final String hcgMulCardShopCartConfig = "hcg_mul_card_shop_cart_config";
    public static final String hcgPaperBoxJjjjShopCartConfig = "hcg_paper_box_jjjj_shop_cart_config";
    public static final String goSource = "go_source";
    public static final String robotMessage = "robot_message";
    public static final String hcgPaperBoxJjjjBannerConfig = "hcg_paper_box_jjjj_banner_config";
    public static final String fshPaperBoxJjjjShopCartConfig = "fsh_paper_box_jjjj_shop_cart_config";
    public static final String fshPaperBoxJjjjBannerConfig = "fsh_paper_box_jjjj_banner_config";
    public static final String bean = "bean";
    public static final String lhJinxiuShopCartConfig = "lh_jinxiu_shop_cart_config";
    public static final String pushExtras = "pushExtras";
    /**
     * Ends in an underscore, so whatever follows is joined directly: "3" gives
     * "today_health_task_3". appLhPaperBarcodePrefix and userAvatarPrefix below work the same way.
     */
    public static final String todayHealthTaskPrefix = "today_health_task_";
    public static final String allBatchData = "allBatchData";
    public static final String keyHcgPaperPregnantHint = "key_hcg_paper_pregnant_hint";
    public static final String analysisAction = "analysisAction";
    public static final String howPeriodWorks = "howPeriodWorks";
    public static final String measureTemperatureHelpAction = "measureTemperatureHelpAction";
    public static final String termsAndPrivacyPolicy = "TermsAndPrivacyPolicy";
    public static final String keyHcgPaperHintInvalidTime = "key_hcg_paper_hint_invalid_time";
    public static final String consultAction = "consultAction";
    public static final String homeKnowledge = "home_knowledge";
    public static final String upgradePopTime = "upgrade_pop_time";
    public static final String keyFshBoxPaperCycleHint = "key_fsh_box_paper_cycle_hint";
    public static final String callPregnancyMasterAction = "callPregnancyMasterAction";
    public static final String welcomeAd = "welcome_ad";
    public static final String keyFshBoxPaperHintInvalidTime = "key_fsh_box_paper_hint_invalid_time";
    public static final String popThermometerAskSuffix = "_pop_thermometer_ask";
    public static final String keyFshBoxPaperCycleHintUrl = "key_fsh_box_paper_cycle_hint_url";
    public static final String keyFshPaperCycleHint = "key_fsh_paper_cycle_hint";
    public static final String temperatureBannerConfig = "temperature_banner_config";
    public static final String hcgMulCardGuide = "hcg_mul_card_guide";
    public static final String keyFshPaperHintInvalidTime = "key_fsh_paper_hint_invalid_time";
    public static final String deviceBindVipResult = "device_bind_vip_result";
    public static final String deviceBindVipData = "device_bind_vip_data";
    public static final String helpFeedback = "help_feedback";
    public static final String testPaperAction = "testPaperAction";
    public static final String pregnancyWeekActivity8To11 = "pregnancy_week_activity_8_11";
    public static final String buyTemperature = "buy_temperature";
    public static final String keyBultraPaperHintInvalidTime = "key_bultra_paper_hint_invalid_time";
    public static final String hcgPaperAction = "hcgPaperAction";
    public static final String pregnancyWeekActivity12To15 = "pregnancy_week_activity_12_15";
    public static final String keyBultraPaperCycleHintUrl = "key_bultra_paper_cycle_hint_url";
    public static final String hcgMulCardBannerConfig = "hcg_mul_card_banner_config";
    public static final String pregnancyWeekActivity16To27 = "pregnancy_week_activity_16_27";
    public static final String keyHcgOtherPaperPregnantHint = "key_hcg_other_paper_pregnant_hint";
    public static final String keyHcgOtherPaperHintInvalidTime = "key_hcg_other_paper_hint_invalid_time";
    public static final String testTempAction = "testTempAction";
    public static final String appLhPaperBarcodePrefix = "appLhPaperBarcode_";
    public static final String appFloatActivityConfig = "app_float_activity_config";
    public static final String loginWechatUnionId = "login_wechat_union_id";
    public static final String keyHcgBoxPaperPregnantHint = "key_hcg_box_paper_pregnant_hint";
    public static final String keyHcgBoxPaperCycleHint = "key_hcg_box_paper_cycle_hint";
    public static final String testTempRemindAction = "testTempRemindAction";
    public static final String homeKnowledgeConfig = "home_knowledge_config";
    public static final String testTempClockFinish = "testTempClockFinish";
    public static final String userAvatarPrefix = "user_avatar_";
    public static final String keyHcgBoxPaperHintInvalidTime = "key_hcg_box_paper_hint_invalid_time";
    public static final String lastPaperId = "last_paper_id";
    public static final String testTempClockNearEnd = "testTempClockNearEnd";
    /**
     * A complete URL, already percent-encoded, held as one literal. Encoding it again would turn
     * each "%" into "%25" and change where it leads. Being final, it changes only by editing it
     * here.
     */
    public static final String taobaoShopUrl = "https://s.click.taobao.com/t?e=m%3D2%26s%3D8rjPFzRf%2B58cQipKwQzePOeEDrYVVa64K7Vc7tFgwiHjf2vlNIV67m5GnfNBi4gpP5bxJy%2F%2Fu7gUkbuwJD34RuFADKVE5%2FEE%2BFe2EulIucgdzm5uKamYsirUzC5INZ5SLwJiYFgaM7Q8eRex8LTEM9CkUAHLmx%2B1xg5p7bh%2BFbQ%3D&pvid=10_203.0.113.10_745_1487320130561";
    public static final String calendarBannerConfig = "calendar_banner_config";
    public static final String testTempClockEnd = "testTempClockEnd";
    public static final String keyHcgBoxJjPaperCycleHint = "key_hcg_box_jj_paper_cycle_hint";
    public static final String testTempClockNewPlan = "testTempClockNewPlan";
    public static final String keyHcgBoxJjPaperHintInvalidTime = "key_hcg_box_jj_paper_hint_invalid_time";
    public static final String playPosition = "play_position";
    public static final String fromFlag = "fromFlag";
    public static final String keyHcgBoxJjPaperCycleHintUrl = "key_hcg_box_jj_paper_cycle_hint_url";
    public static final String appRemindConfigSuffix = "_app_remind_config";
    public static final String lastFshPaperData = "last_fsh_paper_data";
    public static final String playProgress = "play_progress";
    /**
     * A two-character separator. String.split takes a regular expression, and "&" has no special
     * meaning there, so "a&&b".split("&&") yields "a" and "b", while a single "&" in the text
     * causes no split.
     */
    public static final String separatorAnd = "&&";
    public static final String appVipConfigSuffix = "_app_vip_config";
    public static final String sp10BannerConfig = "sp10_banner_config";
    public static final String playTotal = "play_total";
    public static final String source = "source";
    public static final String paperType = "paperType";
    public static final String position = "position";
    public static final String chartReportBannerConfig = "chart_report_banner_config";
    public static final String addTodayMens = "add_today_mens";
    public static final String onlineClinicImage = "online_clinic_image";
    public static final String recordDataList = "recordDataList";
    /**
     * Another id-first suffix: "77" plus it gives "77_register_date".
     */
    public static final String registerDateSuffix = "_register_date";
    public static final String lhPaperQynetSdk = "lh_paper_qynet_sdk";
    public static final String type = "type";
    public static final String popAppJoinMamaGroup = "popAppJoinMamaGroup";
    public static final String url = "url";
    public static final String picUrl = "picUrl";
    public static final String monitorDeviceMinuteConfig = "monitor_device_minute_config";
    public static final String hcgBloodTestBannerConfig = "hcg_blood_test_banner_config";
    public static final String videoProgress = "videoProgress";
    public static final String date = "date";
    public static final String chartBannerConfig = "chart_banner_config";
    public static final String txyRecord = "txyRecord";
    public static final String openTempPlanTimer = "openTempPlanTimer";
    public static final String alimaBannerConfig = "alima_banner_config";
    /**
     * Begins with a capital letter ("PlayCamera"), unlike the camel-case literals around it. A
     * comparison matches only that exact case.
     */
    public static final String playCamera = "PlayCamera";
}
