/*
 * String keys for in-app pages and actions, matched by their exact text, plus the fully qualified
 * names of three activity classes and two int type codes. The class holds only constants. Several
 * pairs share one value, and spellings mix camelCase, snake_case and a hyphen, so each key must be
 * copied character for character. The class-name strings are plain text, so renaming or moving
 * those activities gives no compile error here.
 */
package com.jalnolor.shecare.base.utils;

/**
 * 页面路由常量
 */
public class PageRoutes {
    /**
     * Keys are case-sensitive literals. openCSQRCode and openCSQRCodeWithUnionId are separate
     * values even though one is a prefix of the other, so a startsWith test would match both.
     */
    public static final String OPEN_CSQR_CODE = "openCSQRCode";//获取二维码
    public static final String OPEN_CSQR_CODE_WITH_UNION_ID = "openCSQRCodeWithUnionId";

    /**
     * NOTIFY and NOTIFY_2 below both hold "notify", so a comparison by value cannot tell which
     * constant a caller used.
     */
    public static final String NOTIFY = "notify";

    public static final String LH_EMPTY_PLAY_VIDEO = "lh_empty_play_video";

    public static final String OPEN_BAIKE = "openBaike";//百科
    public static final String OPEN_CUSTOMER_SERVICE_CHAT = "openCustomerServiceChat";//客服聊天

    public static final String SHECARE_MARKET = "shecare_market";
    /**
     * SHECARE_MARKET_2 carries the identical string, so the two are interchangeable wherever
     * values are compared.
     */
    public static final String SHECARE_MARKET_2 = "shecare_market";


    /**
     * From here on the values follow no single naming style: camelCase keys such as
     * callPregnancyMaster sit next to plain lower-case words like browser and web.
     */
    public static final String CALL_PREGNANCY_MASTER = "callPregnancyMaster";
    public static final String BROWSER = "browser";
    public static final String WEB = "web";
    public static final String HOME = "home";//跳转首页
    public static final String POP = "pop";//弹框
    public static final String COACH_PREGNANCY = "coachPregnancy";//备孕教练
    public static final String CONSULT_ACTION = "consultAction";
    public static final String TEST_TEMP_CLOCK = "testTempClock";//测温倒计时
    /**
     * TEST_TEMP_CLOCK_REPLACE is a key of its own, not a flag on testTempClock, so matching needs
     * the full string.
     */
    public static final String TEST_TEMP_CLOCK_REPLACE = "testTempClockReplace";
    /**
     * Record keys use snake_case (record_bbt), while RECORD_MENS below is camelCase (recordMens),
     * so the style cannot be inferred from the constant name.
     */
    public static final String RECORD_BBT = "record_bbt";//记录基础体温
    public static final String RECORD_BABY_HEART = "record_baby_heart";
    public static final String RECORD_YUNNANG = "record_yunnang";
    public static final String INVITE_FRIENDS = "invite_friends";//邀请好友
    public static final String OPEN_INVITE_FRIENDS = "open_invite_friends";
    public static final String CALENDAR = "calendar";//日历页面
    public static final String RECORD_MENS = "recordMens";//记录月经
    /**
     * Cycle-numbered keys carry the number inside the text, e.g. feedback_10_cycles and
     * pregnant_in_9_cycles; the digits are part of the literal, not a parameter.
     */
    public static final String FEEDBACK_10_CYCLES = "feedback_10_cycles";
    public static final String OPEN_KNOWLEDGE = "openKnowledge";//打开知识贴
    public static final String HOME_TXY = "home_txy";
    public static final String HOME_FHM = "home_fhm";

    public static final String PREGNANT_IN_9_CYCLES = "pregnant_in_9_cycles";
    public static final String PREGNANT_IN_10_CYCLES = "pregnant_in_10_cycles";
    /**
     * KNOWLEDGE_LOGIN_10_CYCLES, KNOWLEDGE_LOGIN and KNOWLEDGE are three distinct values that
     * share a prefix, so only exact equality separates them.
     */
    public static final String KNOWLEDGE_LOGIN_10_CYCLES = "knowledge_login_10_cycles";
    public static final String KNOWLEDGE_LOGIN = "knowledge_login";
    public static final String KNOWLEDGE = "knowledge";

    public static final String BACK_HOME = "back_home";//返回首页
    public static final String TAB_MORE = "tab_more";
    public static final String IM_CHAT = "im_chat";//聊天页面

    /**
     * The four chart keys extend shecare_charts one segment at a time, ending at
     * shecare_charts_doctor_hor_share.
     */
    public static final String SHECARE_CHARTS = "shecare_charts";
    public static final String SHECARE_CHARTS_DOCTOR = "shecare_charts_doctor";
    public static final String SHECARE_CHARTS_DOCTOR_SHARE = "shecare_charts_doctor_share";
    public static final String SHECARE_CHARTS_DOCTOR_HOR_SHARE = "shecare_charts_doctor_hor_share";

    public static final String VIDEO = "video";
    /**
     * VIDEO_V2 is the only value in this class that contains a hyphen (video-v2).
     */
    public static final String VIDEO_V2 = "video-v2";

    /**
     * Values from here through openBUltra are all camelCase.
     */
    public static final String OPEN_AMH = "openAmh";//AMH检测报告
    public static final String SKIP_EXCHANGE = "skipExchange";
    public static final String SUCCESS_EXCHANGE = "successExchange";
    public static final String KEFU_EXCHANGE = "kefuExchange";
    public static final String OPEN_SEX_HORMONE = "openSexHormone";//报告
    public static final String OPEN_REPRODUCTIVE_REPORT = "openReproductiveReport";//报告
    public static final String OPEN_SPERM = "openSperm";//报告
    public static final String OPEN_MENS_ANALYSIS = "openMensAnalysis";//报告

    public static final String OPEN_B_ULTRA = "openBUltra";//报告



    public static final String OPEN_TOOL = "openTool";//工具页

    /**
     * Device keys return to snake_case: thermometer_bind and the fetal_heart_ family below it.
     */
    public static final String THERMOMETER_BIND = "thermometer_bind";//体温计绑定

    public static final String FETAL_HEART_BIND = "fetal_heart_bind";//胎心仪绑定
    public static final String FETAL_HEART_GUIDE = "fetal_heart_guide";//胎心仪使用指导
    public static final String FETAL_HEART_RECORD_LIST = "fetal_heart_record_list";
    public static final String FETAL_HEART_RECORD = "fetal_heart_record";
    public static final String FETAL_HEART_LOG = "fetal_heart_log";
    public static final String FETAL_HEART_SHARE = "fetal_heart_share";
    public static final String FETAL_HEART_EXPECTED_DATE = "fetal_heart_expected_date";//预产期
    public static final String FETAL_HEART_MONITOR = "fetal_heart_monitor";//胎心监测
    public static final String FETAL_HEART_START = "fetal_heart_start";
    public static final String FETAL_HEART_END = "fetal_heart_end";
    public static final String FETAL_HEART_SKIP = "fetal_heart_skip";
    public static final String FETAL_HEART_RECORD_MONITOR = "fetal_heart_record_monitor";
    public static final String HCG_TEST = "hcg_test";

    public static final String TEST_STRIP = "test_strip";//试纸录入
    public static final String TEST_STRIP_LH_OTHER = "test_strip_lh_other";//LH试纸（其他品牌）
    public static final String TEST_STRIP_HCG_OTHER = "test_strip_hcg_other";//HCG试纸（其他品牌）
    public static final String SWITCH_TEST_STRIP = "switch_test_strip";//切换试纸
    /**
     * ADD_OTHER_LH is camelCase (addOtherLH), unlike the test_strip_ keys around it.
     */
    public static final String ADD_OTHER_LH = "addOtherLH";
    public static final String TEST_STRIP_HCG_PAPER_BOX = "test_strip_hcg_paper_box";//HCG纸盒
    public static final String TEST_STRIP_LH_PAPER_BOX = "test_strip_lh_paper_box";//LH纸盒
    public static final String TEST_STRIP_HCG_PAPER_BOX_JJJJ = "test_strip_hcg_paper_box_jjjj";
    public static final String TEST_STRIP_FSH_PAPER_BOX = "test_strip_fsh_paper_box";//FSH纸盒
    public static final String TEST_STRIP_FSH_PAPER = "test_strip_fsh_paper";//FSH试纸




    /**
     * NOTIFY_2, BROWSER_2, POP_2, IM_CHAT_2 and KNOWLEDGE_2 repeat the exact values of NOTIFY,
     * BROWSER, POP, IM_CHAT and KNOWLEDGE.
     */
    public static final String NOTIFY_2 = "notify";
    public static final String BROWSER_2 = "browser";
    public static final String POP_2 = "pop";
    public static final String VIP_TEM_LINE = "vipTemLine";
    public static final String VIP_ANALYSIS = "vipAnalysis";
    public static final String VIP_COACH = "vipCoach";
    public static final String VIP_POP_WECHAT = "vipPopWechat";
    public static final String VIP_POP_HUSBAND = "vipPopHusband";
    public static final String VIP_PAY_SUCCESS = "vipPaySuccess";//会员购买成功
    public static final String VIP_COACH_VIDEO = "vipCoachVideo";
    public static final String VIP_MALL = "vipMall";//会员商城
    public static final String OPEN_VIP_DETAIL = "openVipDetail";
    /**
     * The paper-remind keys come in two spellings with different values: paper_remind and
     * paper_remind_hcg here, paperRemind and paperRemindHcg in the _2 constants. Each spelling is
     * therefore a separate key.
     */
    public static final String PAPER_REMIND = "paper_remind";
    public static final String PAPER_REMIND_HCG = "paper_remind_hcg";
    public static final String PAPER_REMIND_HCG_2 = "paperRemindHcg";
    public static final String PAPER_REMIND_2 = "paperRemind";
    public static final String IM_CHAT_2 = "im_chat";

    public static final String PERSONAL = "personal";

    public static final String KNOWLEDGE_2 = "knowledge";

    /**
     * Paper-box binding keys add a suffix to take_device_paper_box: _hcg, _hcg_ld, _lh and _fsh.
     */
    public static final String TAKE_DEVICE_PAPER_BOX = "take_device_paper_box";//纸盒绑定弹框
    public static final String TAKE_DEVICE_PAPER_BOX_HCG = "take_device_paper_box_hcg";//HCG纸盒绑定弹框
    public static final String TAKE_DEVICE_PAPER_BOX_HCG_LD = "take_device_paper_box_hcg_ld";
    public static final String TAKE_DEVICE_PAPER_BOX_LH = "take_device_paper_box_lh";//LH纸盒绑定弹框
    public static final String TAKE_DEVICE_PAPER_BOX_FSH = "take_device_paper_box_fsh";//FSH纸盒绑定弹框

    /**
     * Photo keys follow the same scheme, appending a suffix to take_photo for each kind of
     * capture.
     */
    public static final String TAKE_PHOTO = "take_photo";//拍摄
    public static final String TAKE_PHOTO_HCG = "take_photo_hcg";//HCG拍摄
    public static final String TAKE_PHOTO_JX = "take_photo_jx";//JX拍摄
    public static final String TAKE_PHOTO_HCG_MUL_CARD = "take_photo_hcg_mul_card";//HCG多检测卡拍摄
    public static final String TAKE_PHOTO_HCG_OTHER = "take_photo_hcg_other";//HCG其他品牌拍摄
    public static final String TAKE_PHOTO_OTHER = "take_photo_other";//其他品牌拍摄
    public static final String TAKE_PHOTO_CARD = "take_photo_card";//多检测卡拍摄
    /**
     * OPEN_VIP_SCAN is camelCase like the other vip keys, not snake_case like the take_photo_
     * values above it.
     */
    public static final String OPEN_VIP_SCAN = "openVipScan";

    //APP主页
    public static final String MAIN_ACTIVITY_CLASS = "com.jalnolor.shecare.main.MainActivity";
    //站内信列表页
    public static final String MESSAGE_ACTIVITY_CLASS = "com.jalnolor.shecare.activity.message.MessageActivity";
    /**
     * PREGNANT_GUIDE_COURSE sits between the activity class names but is an ordinary key, not a
     * class name.
     */
    public static final String PREGNANT_GUIDE_COURSE = "pregnant_guide_course";

    /**
     * 网页页面
     */
    public static final String WEB_PAGE_ACTIVITY_CLASS = "com.jalnolor.shecare.personal.WebPageActivity";


    /**
     * TYPE_1 and TYPE_2 are the only non-String constants in this class.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;


}
