/*
 * Sends usage statistics to a statistics service. It reports a once-a-day activity mark, a
 * one-time install record, user tag flags and named events, and it holds a large set of string
 * event codes plus two int constants. Each reporting method that gets past its own guard first
 * subscribes to requestAccessToken. That method returns a token cached in AppSessionState while it
 * is under 58 minutes old, and otherwise fetches a new one from the permission client and caches
 * it with its time in seconds. Inside the token consumer, the method fills a request from session,
 * device and TimeUtils values and hands it, with the token and a path name, to DataManager.put on
 * ExtStatisticsRetrofitClient. The day mark and the install flag are written back to
 * AppSessionState only in a 200 callback, so a failed or dropped report is tried again on the next
 * call.
 */
package com.jalnolor.shecare.server;

import android.os.Build;
import android.text.TextUtils;

import com.jalnolor.shecare.base.utils.TimeUtils;
import com.jalnolor.shecare.common.util.DeviceInfo;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtPermissionRetrofitClient;
import com.jalnolor.shecare.http.client.ExtStatisticsRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.ActivityDayResp;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.InstallResp;
import com.jalnolor.shecare.http.model.PermissionResp;
import com.jalnolor.shecare.http.postreq.ActivityDayReq;
import com.jalnolor.shecare.http.postreq.AppInstallReq;
import com.jalnolor.shecare.http.postreq.PermissionReq;
import com.jalnolor.shecare.http.postreq.StatisticsCommonReq;
import com.jalnolor.shecare.http.postreq.UserTagReq;
import com.jalnolor.shecare.base.utils.AppInfoHelper;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import date.DateUtils2;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

/**
 * Used only through static members and keeps no state of its own. The cached token, the day mark
 * and the install flag live in AppSessionState. Two calls that race before a callback returns can
 * both read the old values and both send the same report.
 */
public class StatisticsReporter {

    /**
     * Event codes. Apart from the one noted below, each value is the exact text of its field name.
     * As compile-time String constants they are copied into every class that reads them, so a
     * changed value reaches callers only when those callers are recompiled.
     */
    public static final String APP_LH_OTHER_LIST_SHOP_CART = "APP_LH_OTHER_LIST_SHOP_CART";
    public static final String APP_PAPER_ANALYSIS_ERROR_CLICK_OK_SHACRE = "APP_PAPER_ANALYSIS_ERROR_CLICK_OK_SHACRE";
    public static final String APP_9_CYCLES_STUDY_MORE = "APP_9_CYCLES_STUDY_MORE";
    public static final String APP_TAB_HOME = "APP_TAB_HOME";
    public static final String APP_PREGNANCY_HOME_FHRM = "APP_PREGNANCY_HOME_FHRM";
    /**
     * Values whose field names end in an underscore keep that underscore in the string itself. Any
     * text a caller concatenates onto such a value follows the underscore directly, so no extra
     * separator should be added.
     */
    public static final String APP_LH_PAPER_BOX_LIST_SHOP_CART_ = "APP_LH_PAPER_BOX_LIST_SHOP_CART_";
    public static final String APP_PREGNANT_MASTER_1V1_ME = "APP_PREGNANT_MASTER_1V1_ME";
    public static final String APP_MY_TOOL_DOCTOR = "APP_MY_TOOL_DOCTOR";
    public static final String APP_LH_OTHER_LIST_EMPTY_BUY_PAPER = "APP_LH_OTHER_LIST_EMPTY_BUY_PAPER";
    /**
     * Codes in this family differ only in their last word (OK or NO_THANKS, then OTHER or
     * SHECARE). Each one is a separate string, and sending one never implies the others.
     */
    public static final String APP_PAPER_ANALYSIS_ERROR_CLICK_NO_THANKS_OTHER = "APP_PAPER_ANALYSIS_ERROR_CLICK_NO_THANKS_OTHER";
    public static final String APP_9_CYCLES_STUDY_ME = "APP_9_CYCLES_STUDY_ME";
    public static final String APP_TAB_RECORD = "APP_TAB_RECORD";
    public static final String APP_PREGNANCY_HOME_HCG_BLOOD_TEST = "APP_PREGNANCY_HOME_HCG_BLOOD_TEST";
    public static final String APP_PAPER_TIMER_LH_PAPER_BOX = "APP_PAPER_TIMER_LH_PAPER_BOX";
    public static final String APP_PERSONAL_MENU_ = "APP_PERSONAL_MENU_";
    public static final String APP_ME_MAMA_MASTER = "APP_ME_MAMA_MASTER";
    public static final String APP_MORE_BANNER = "APP_MORE_BANNER";
    public static final String APP_PAPER_ANALYSIS_ERROR_CLICK_OK_OTHER = "APP_PAPER_ANALYSIS_ERROR_CLICK_OK_OTHER";
    public static final String APP_9_CYCLES_STUDY_PROGRESS = "APP_9_CYCLES_STUDY_PROGRESS";
    public static final String APP_TAB_CHARTS = "APP_TAB_CHARTS";
    public static final String APP_PREGNANCY_HOME_MORE = "APP_PREGNANCY_HOME_MORE";
    /**
     * This code and the matching one with SHOW_ before the trailing underscore are distinct
     * strings. Reporting one never reports the other, and each must be sent on its own.
     */
    public static final String APP_LH_PAPER_BOX_PAPER_BANNER_LIST_ = "APP_LH_PAPER_BOX_PAPER_BANNER_LIST_";
    public static final String APP_PREGNANCY_HOME_BABY_NAME = "APP_PREGNANCY_HOME_BABY_NAME";
    public static final String APP_TXY_MAMA_MASTER = "APP_TXY_MAMA_MASTER";
    public static final String APP_MORE_ITEM_ = "APP_MORE_ITEM_";
    public static final String APP_HOME_PREGNANT_BANNER = "APP_HOME_PREGNANT_BANNER";
    public static final String APP_OTHER_PAPER_BANNER = "APP_OTHER_PAPER_BANNER";
    public static final String APP_TAB_PAPER = "APP_TAB_PAPER";
    public static final String APP_PREGNANCY_HOME_CARD_HCG_BOX = "APP_PREGNANCY_HOME_CARD_HCG_BOX";
    public static final String APP_LH_PAPER_BOX_PAPER_BANNER_LIST_SHOW_ = "APP_LH_PAPER_BOX_PAPER_BANNER_LIST_SHOW_";
    /**
     * The _TIME variant below is a separate code. Nothing in this class attaches a duration to it,
     * because statisticsCommon carries only the event string and an optional reserved string.
     */
    public static final String APP_CONTENT_VIDEO_FULL_SCREEN = "APP_CONTENT_VIDEO_FULL_SCREEN";
    public static final String APP_HOME_TXY_MAMA_MASTER = "APP_HOME_TXY_MAMA_MASTER";
    public static final String APP_TEST_TEMP_CLOCK_BBS_ITEM_ = "APP_TEST_TEMP_CLOCK_BBS_ITEM_";
    public static final String APP_HOME_10_CYCLES = "APP_HOME_10_CYCLES";
    public static final String APP_9_CYCLES_ME = "APP_9_CYCLES_ME";
    public static final String APP_TAB_ME = "APP_TAB_ME";
    public static final String APP_PREGNANCY_HOME_CARD_HCG_PAPER = "APP_PREGNANCY_HOME_CARD_HCG_PAPER";
    public static final String APP_PAPER_TABLE_FSH_PAPER_BOX = "APP_PAPER_TABLE_FSH_PAPER_BOX";
    public static final String APP_CONTENT_VIDEO_FULL_SCREEN_TIME = "APP_CONTENT_VIDEO_FULL_SCREEN_TIME";
    public static final String APP_MAMA_MASTER_HCG_MUL_CARD = "APP_MAMA_MASTER_HCG_MUL_CARD";
    public static final String APP_HOME_TASK_RECORD_PERIOD = "APP_HOME_TASK_RECORD_PERIOD";
    public static final String APP_CHARTS_10_CYCLES = "APP_CHARTS_10_CYCLES";
    public static final String APP_9_CYCLES_ME_GROUP = "APP_9_CYCLES_ME_GROUP";
    public static final String APP_TAB_CONTENT = "APP_TAB_CONTENT";
    public static final String APP_PREGNANCY_HOME_CARD_FH_BANNER = "APP_PREGNANCY_HOME_CARD_FH_BANNER";
    public static final String APP_PAPER_ADD_FSH_PAPER_BOX = "APP_PAPER_ADD_FSH_PAPER_BOX";
    public static final String APP_LH_OTHER_PAPER_LIST_UNLOCK = "APP_LH_OTHER_PAPER_LIST_UNLOCK";
    public static final String APP_MAMA_MASTER_HCG_BOX = "APP_MAMA_MASTER_HCG_BOX";
    public static final String APP_HOME_HEADER_RECORD_PERIOD = "APP_HOME_HEADER_RECORD_PERIOD";
    public static final String APP_PAPER_10_CYCLES = "APP_PAPER_10_CYCLES";
    public static final String APP_9_CYCLES_CONSULT_COACH_OVULATION_CHANGE = "APP_9_CYCLES_CONSULT_COACH_OVULATION_CHANGE";
    public static final String APP_HOME_TOOL_BBT = "APP_HOME_TOOL_BBT";
    public static final String APP_PREGNANCY_HOME_CARD_FH = "APP_PREGNANCY_HOME_CARD_FH";
    public static final String APP_FSH_PAPER_BOX_LIST_SHOP_POP_ = "APP_FSH_PAPER_BOX_LIST_SHOP_POP_";
    public static final String APP_LH_OTHER_PAPER_LIST_POP_UNLOCK_LEFT = "APP_LH_OTHER_PAPER_LIST_POP_UNLOCK_LEFT";
    public static final String APP_SCORE_SEX_HELP_POP = "APP_SCORE_SEX_HELP_POP";
    public static final String APP_MAIN_TITLE_ME = "APP_MAIN_TITLE_ME";
    public static final String APP_CALENDAR_10_CYCLES = "APP_CALENDAR_10_CYCLES";
    public static final String APP_HOME_BANNER_VIEW_ = "APP_HOME_BANNER_VIEW_";
    public static final String APP_HOME_TOOL_LH = "APP_HOME_TOOL_LH";
    public static final String APP_PREGNANCY_HOME_CARD_FHRM = "APP_PREGNANCY_HOME_CARD_FHRM";
    public static final String APP_FSH_PAPER_BOX_LIST_SHOP_CART_ = "APP_FSH_PAPER_BOX_LIST_SHOP_CART_";
    public static final String APP_LH_OTHER_PAPER_LIST_POP_UNLOCK_RIGHT = "APP_LH_OTHER_PAPER_LIST_POP_UNLOCK_RIGHT";
    public static final String APP_SCORE_SEX_HELP_POP_CLOSE = "APP_SCORE_SEX_HELP_POP_CLOSE";
    public static final String APP_HOME_TITLE_PAPER_SCAN = "APP_HOME_TITLE_PAPER_SCAN";
    public static final String APP_10_CYCLES_ALERT_CONFIRM = "APP_10_CYCLES_ALERT_CONFIRM";
    public static final String APP_HOME_BANNER_CLICK_ = "APP_HOME_BANNER_CLICK_";
    public static final String APP_HOME_TOOL_PAPER_BOX = "APP_HOME_TOOL_PAPER_BOX";
    public static final String APP_TAB_FH = "APP_TAB_FH";
    public static final String APP_PAPER_TIMER_FSH_PAPER_BOX = "APP_PAPER_TIMER_FSH_PAPER_BOX";
    public static final String APP_LH_OTHER_PAPER_DETAIL_UNLOCK = "APP_LH_OTHER_PAPER_DETAIL_UNLOCK";
    public static final String APP_SCORE_SEX_HELP_POP_SUBMIT = "APP_SCORE_SEX_HELP_POP_SUBMIT";
    public static final String APP_HOME_TITLE_PAPER_LH_SCAN = "APP_HOME_TITLE_PAPER_LH_SCAN";

    /**
     * Most codes start with APP_, but not all of them do. Nothing here treats a prefix specially,
     * since a code is only the string a caller hands over.
     */
    public static final String APP_MORE_10_CYCLES = "APP_MORE_10_CYCLES";
    public static final String APP_SHARE_CHART_STANDER = "APP_SHARE_CHART_STANDER";
    public static final String APP_HOME_TOOL_SEX = "APP_HOME_TOOL_SEX";
    public static final String APP_TAB_FHRM = "APP_TAB_FHRM";
    public static final String APP_FSH_PAPER_BOX_PAPER_BANNER_LIST_ = "APP_FSH_PAPER_BOX_PAPER_BANNER_LIST_";
    public static final String APP_LH_OTHER_PAPER_CHART_UNLOCK = "APP_LH_OTHER_PAPER_CHART_UNLOCK";
    public static final String APP_CHART_SWITCH_HORIZONTAL = "APP_CHART_SWITCH_HORIZONTAL";
    public static final String APP_HOME_TITLE_PAPER_HCG_SCAN = "APP_HOME_TITLE_PAPER_HCG_SCAN";
    public static final String APP_VIP_CODE_WX_LOGIN = "APP_VIP_CODE_WX_LOGIN";
    public static final String APP_SHARE_CHART_DOCTOR = "APP_SHARE_CHART_DOCTOR";
    public static final String APP_HOME_TOOL_B_ULTRA = "APP_HOME_TOOL_B_ULTRA";
    public static final String APP_PREGNANCY_HOME_KNOWLEDGE_GROUP_ = "APP_PREGNANCY_HOME_KNOWLEDGE_GROUP_";
    public static final String APP_FSH_PAPER_BOX_PAPER_BANNER_LIST_SHOW_ = "APP_FSH_PAPER_BOX_PAPER_BANNER_LIST_SHOW_";
    public static final String APP_LH_OTHER_PAPER_LIST_ADD_UNLOCK = "APP_LH_OTHER_PAPER_LIST_ADD_UNLOCK";
    public static final String APP_CHART_SWITCH_DOCTOR = "APP_CHART_SWITCH_DOCTOR";
    public static final String APP_MAIN_TITLE_BIND_DEVICE = "APP_MAIN_TITLE_BIND_DEVICE";
    public static final String APP_VIP_CODE_ALERT_WX_BIND = "APP_VIP_CODE_ALERT_WX_BIND";
    public static final String APP_SHARE_CHART_STANDER_PAPER = "APP_SHARE_CHART_STANDER_PAPER";
    public static final String APP_HOME_TOOL_CYCLES_REPORT = "APP_HOME_TOOL_CYCLES_REPORT";
    public static final String APP_HCG_PAPER_BANNER_LIST_ = "APP_HCG_PAPER_BANNER_LIST_";
    public static final String APP_PAPER_TABLE_TMZP = "APP_PAPER_TABLE_TMZP";
    public static final String APP_PREGNANCY_HOME_PREG_CHECK = "APP_PREGNANCY_HOME_PREG_CHECK";
    public static final String APP_FOREGROUND_SCAN_RESULT = "APP_FOREGROUND_SCAN_RESULT";
    public static final String APP_MAIN_TITLE_MANAGE_DEVICE = "APP_MAIN_TITLE_MANAGE_DEVICE";
    public static final String APP_VIP_RENEW_NOW = "APP_VIP_RENEW_NOW";
    public static final String APP_9_CYCLES_HOME_GROUP = "APP_9_CYCLES_HOME_GROUP";
    public static final String APP_HOME_TOOL_PREGNANCY_MASTER = "APP_HOME_TOOL_PREGNANCY_MASTER";
    public static final String APP_HCG_PAPER_BANNER_LIST_SHOW_ = "APP_HCG_PAPER_BANNER_LIST_SHOW_";
    public static final String APP_PAPER_ADD_TMZP = "APP_PAPER_ADD_TMZP";
    public static final String APP_PREG_CHECK_BANNER = "APP_PREG_CHECK_BANNER";
    /**
     * This code does not start with APP_, and neither do BAIKE_LIST_, BAIKE_TIME_, the
     * TOOL_VIDEO_, PREG_, COOPEN_, KNOWLEDGE_, HCG_BLOOD_TEST_ and YC_ codes, or the STEP codes.
     * statisticsCommon copies whatever string it is given into the event field, so a prefix has no
     * effect in this class.
     */
    public static final String BAIKE_GROUP_ = "BAIKE_GROUP_";

    public static final String APP_CALENDAR_TITLE_HELP = "APP_CALENDAR_TITLE_HELP";
    public static final String APP_FETAL_HEARTBEAT_STUDY_CONSULT_COACH = "APP_FETAL_HEARTBEAT_STUDY_CONSULT_COACH";
    public static final String APP_HOME_FLOAT_VIEW_ = "APP_HOME_FLOAT_VIEW_";
    public static final String APP_HOME_TOOL_HCG = "APP_HOME_TOOL_HCG";
    public static final String APP_HCG_PAPER_BANNER_DEFAULT_ = "APP_HCG_PAPER_BANNER_DEFAULT_";
    public static final String APP_TMZP_LIST_SHOP_POP_ = "APP_TMZP_LIST_SHOP_POP_";
    public static final String APP_CONTENT_BIDU_VIDEO_PAPER_DIALOG = "APP_CONTENT_BIDU_VIDEO_PAPER_DIALOG";
    public static final String BAIKE_LIST_ = "BAIKE_LIST_";

    public static final String APP_PAPER_TITLE_MENU = "APP_PAPER_TITLE_MENU";
    public static final String APP_HOME_FETAL_HEARTBEAT_BANNER = "APP_HOME_FETAL_HEARTBEAT_BANNER";
    public static final String APP_HOME_BANNER_SHOW_ = "APP_HOME_BANNER_SHOW_";
    public static final String APP_HOME_TOOL_SHOP = "APP_HOME_TOOL_SHOP";

    public static final String APP_LH_LIST_SHOP_POP = "APP_LH_LIST_SHOP_POP";
    public static final String APP_TMZP_LIST_SHOP_CART_ = "APP_TMZP_LIST_SHOP_CART_";
    public static final String APP_CONTENT_BIDU_VIDEO_PAPER_PLAY = "APP_CONTENT_BIDU_VIDEO_PAPER_PLAY";
    public static final String TOOL_VIDEO_ = "TOOL_VIDEO_";
    public static final String APP_PAPER_TITLE_HELP = "APP_PAPER_TITLE_HELP";

    public static final String APP_H5_SHARE_WEIXIN = "APP_H5_SHARE_WEIXIN";
    public static final String APP_CALENDAR_BANNER_CLICK_ = "APP_CALENDAR_BANNER_CLICK_";
    public static final String APP_HOME_TOOL_9_CYCLES = "APP_HOME_TOOL_9_CYCLES";
    public static final String APP_LH_CARD_LIST_SHOP_POP = "APP_LH_CARD_LIST_SHOP_POP";
    public static final String APP_PAPER_TIMER_TMZP = "APP_PAPER_TIMER_TMZP";
    public static final String APP_CONTENT_BIDU_VIDEO_PAPER_PLAY_TIME = "APP_CONTENT_BIDU_VIDEO_PAPER_PLAY_TIME";
    public static final String BAIKE_TIME_ = "BAIKE_TIME_";

    public static final String APP_PAPER_TITLE_MENU_CHART_LH = "APP_PAPER_TITLE_MENU_CHART_LH";
    public static final String APP_H5_SHARE_WEIXIN_FRIENDS = "APP_H5_SHARE_WEIXIN_FRIENDS";
    public static final String APP_LH_PAPER_BANNER_SHOW_ = "APP_LH_PAPER_BANNER_SHOW_";
    public static final String APP_HOME_TOOL_GUIDE = "APP_HOME_TOOL_GUIDE";
    public static final String APP_LH_JX_CARD_LIST_SHOP_POP = "APP_LH_JX_CARD_LIST_SHOP_POP";
    public static final String APP_TMZP_PAPER_BANNER_LIST_ = "APP_TMZP_PAPER_BANNER_LIST_";
    public static final String APP_CONTENT_BIDU_VIDEO_BUTRAL_DIALOG = "APP_CONTENT_BIDU_VIDEO_BUTRAL_DIALOG";
    public static final String TOOL_VIDEO_TIME_ = "TOOL_VIDEO_TIME_";

    public static final String APP_PAPER_TITLE_MENU_SHOP_LH = "APP_PAPER_TITLE_MENU_SHOP_LH";
    public static final String APP_H5_SHARE_OTHERS = "APP_H5_SHARE_OTHERS";
    public static final String APP_OLH_PAPER_BANNER_CLICK_ = "APP_OLH_PAPER_BANNER_CLICK_";
    public static final String APP_HOME_MEMBER_DAY = "APP_HOME_MEMBER_DAY";
    public static final String APP_LH_OTHER_LIST_SHOP_POP = "APP_LH_OTHER_LIST_SHOP_POP";
    public static final String APP_TMZP_PAPER_BANNER_LIST_SHOW_ = "APP_TMZP_PAPER_BANNER_LIST_SHOW_";
    public static final String APP_CONTENT_BIDU_VIDEO_BUTRAL_PLAY = "APP_CONTENT_BIDU_VIDEO_BUTRAL_PLAY";

    /**
     * The register codes that follow share the APP_REGISTER_ stem and differ only in their last
     * word. Each is its own string value.
     */
    public static final String APP_REGISTER_SATE = "APP_REGISTER_SATE";
    public static final String APP_PAPER_TITLE_MENU_SHOP_LH_CARD = "APP_PAPER_TITLE_MENU_SHOP_LH_CARD";
    public static final String APP_H5_SHARE_CANCEL = "APP_H5_SHARE_CANCEL";
    public static final String APP_OTHER_PAPER_BANNER_SHOW_ = "APP_OTHER_PAPER_BANNER_SHOW_";
    public static final String APP_HOME_TOOL_MORE = "APP_HOME_TOOL_MORE";
    public static final String APP_HCG_LIST_SHOP_CART_ = "APP_HCG_LIST_SHOP_CART_";
    public static final String APP_PAPER_TABLE_HCG_PAPER_BOX = "APP_PAPER_TABLE_HCG_PAPER_BOX";
    public static final String APP_CONTENT_BIDU_VIDEO_BUTRAL_PLAY_TIME = "APP_CONTENT_BIDU_VIDEO_BUTRAL_PLAY_TIME";

    public static final String APP_REGISTER_BIRTHDAY = "APP_REGISTER_BIRTHDAY";
    public static final String APP_PAPER_TITLE_MENU_SHOP_LH_JX_CARD = "APP_PAPER_TITLE_MENU_SHOP_LH_JX_CARD";
    public static final String APP_FLP_DETAIL = "APP_FLP_DETAIL";
    public static final String APP_OTHER_PAPER_BANNER_CLICK_ = "APP_OTHER_PAPER_BANNER_CLICK_";
    public static final String APP_HOME_TOOL_FERTILITY = "APP_HOME_TOOL_FERTILITY";
    public static final String APP_HCG_LIST_SHOP_POP_ = "APP_HCG_LIST_SHOP_POP_";
    public static final String APP_PAPER_ADD_HCG_PAPER_BOX = "APP_PAPER_ADD_HCG_PAPER_BOX";

    public static final String APP_UPLOAD_BBT_OPEN_CHART = "APP_UPLOAD_BBT_OPEN_CHART";
    public static final String APP_REGISTER_CONCEIVE = "APP_REGISTER_CONCEIVE";
    public static final String APP_PAPER_TITLE_MENU_SHOP_LH_OTHER = "APP_PAPER_TITLE_MENU_SHOP_LH_OTHER";
    public static final String APP_FLP_MALL = "APP_FLP_MALL";
    public static final String APP_HOME_MAMA_GROUP = "APP_HOME_MAMA_GROUP";
    public static final String APP_HOME_TODAY_MESSAGE = "APP_HOME_TODAY_MESSAGE";
    public static final String APP_CHART_BANNER_ = "APP_CHART_BANNER_";
    public static final String APP_HCG_PAPER_BOX_LIST_SHOP_POP_ = "APP_HCG_PAPER_BOX_LIST_SHOP_POP_";
    public static final String APP_SP10_LIST_BANNER_ = "APP_SP10_LIST_BANNER_";

    public static final String APP_REGISTER_CYCLE = "APP_REGISTER_CYCLE";
    public static final String APP_PAPER_TITLE_MENU_SHOP_HCG = "APP_PAPER_TITLE_MENU_SHOP_HCG";
    public static final String APP_FLP_EXPIRED_VIP = "APP_FLP_EXPIRED_VIP";
    public static final String APP_HOME_PUSH_NOTIFICATION_SWITCH_ = "APP_HOME_PUSH_NOTIFICATION_SWITCH_";
    public static final String APP_LH_OTHER_POPUP_BANNER = "APP_LH_OTHER_POPUP_BANNER";
    public static final String APP_CHART_PREGNANCY_MASTER_LIVE = "APP_CHART_PREGNANCY_MASTER_LIVE";
    public static final String APP_HCG_PAPER_BOX_LIST_SHOP_CART_ = "APP_HCG_PAPER_BOX_LIST_SHOP_CART_";
    public static final String APP_REPORT_PREGNANCY_MASTER_SP10 = "APP_REPORT_PREGNANCY_MASTER_SP10";

    public static final String APP_REGISTER_PERIOD = "APP_REGISTER_PERIOD";
    public static final String APP_PAPER_TITLE_MENU_CHART_HCG = "APP_PAPER_TITLE_MENU_CHART_HCG";
    public static final String APP_FLP_EXPIRED_FREE = "APP_FLP_EXPIRED_FREE";
    public static final String APP_PAPER_TIMER_BANNER_GO_BUY = "APP_PAPER_TIMER_BANNER_GO_BUY";
    public static final String APP_PAPER_TIMER_POP_NOT_PROMPT = "APP_PAPER_TIMER_POP_NOT_PROMPT";
    public static final String APP_CHART_REPORT_BANNER_ = "APP_CHART_REPORT_BANNER_";
    public static final String APP_PAPER_TIMER_HCG_PAPER_BOX = "APP_PAPER_TIMER_HCG_PAPER_BOX";

    public static final String APP_REPORT_PREGNANCY_MASTER_SPERM = "APP_REPORT_PREGNANCY_MASTER_SPERM";
    public static final String APP_REGISTER_CONDITIONS = "APP_REGISTER_CONDITIONS";
    public static final String APP_PAPER_TITLE_MENU_COACH_LH = "APP_PAPER_TITLE_MENU_COACH_LH";
    /**
     * Lowercase code. If it is passed to statisticsCommon it reaches the request unchanged, case
     * included, because the event string is not normalised anywhere in this class.
     */
    public static final String shecare_heartbeat_record = "shecare_heartbeat_record";
    public static final String APP_PAPER_TIMER_FLOAT_CLOSE = "APP_PAPER_TIMER_FLOAT_CLOSE";
    public static final String APP_PAPER_TIMER_POP_NEXT = "APP_PAPER_TIMER_POP_NEXT";
    public static final String PREG_101ASSIST_SHOW_ = "PREG_101ASSIST_SHOW_";
    public static final String APP_HCG_PAPER_BOX_PAPER_BANNER_LIST_ = "APP_HCG_PAPER_BOX_PAPER_BANNER_LIST_";
    public static final String APP_TEST_TEMP_CLOCK_HOME = "APP_TEST_TEMP_CLOCK_HOME";

    public static final String APP_REGISTER_TTC = "APP_REGISTER_TTC";
    public static final String APP_PAPER_TITLE_MENU_HELP_LH = "APP_PAPER_TITLE_MENU_HELP_LH";
    public static final String share_baby_heart = "share_baby_heart";
    public static final String APP_PAPER_TIMER_FLOAT_FULL = "APP_PAPER_TIMER_FLOAT_FULL";
    public static final String APP_PAPER_TIMER_POP_I_KNOW = "APP_PAPER_TIMER_POP_I_KNOW";
    public static final String PREG_101ASSIST_CLICK_FULL_ = "PREG_101ASSIST_CLICK_FULL_";
    public static final String APP_HCG_PAPER_BOX_PAPER_BANNER_LIST_SHOW_ = "APP_HCG_PAPER_BOX_PAPER_BANNER_LIST_SHOW_";
    public static final String APP_TEST_TEMP_CLOCK_RECORD_LIST = "APP_TEST_TEMP_CLOCK_RECORD_LIST";

    public static final String APP_REGISTER_EXCHANGE = "APP_REGISTER_EXCHANGE";
    public static final String APP_PAPER_TITLE_MENU_COACH_HCG = "APP_PAPER_TITLE_MENU_COACH_HCG";
    public static final String APP_FAM = "APP_FAM";
    public static final String APP_PAPER_TIMER_FLOAT_OPEN = "APP_PAPER_TIMER_FLOAT_OPEN";
    public static final String APP_TEST_TEMP_CLOCK_ME = "APP_TEST_TEMP_CLOCK_ME";

    public static final String APP_NPS_RESULT_INVITE = "APP_NPS_RESULT_INVITE";
    public static final String APP_PAPER_TABLE_HCG_PAPER_BOX_LD = "APP_PAPER_TABLE_HCG_PAPER_BOX_LD";
    public static final String APP_TEST_TEMP_CLOCK_BIND = "APP_TEST_TEMP_CLOCK_BIND";

    public static final String APP_REGISTER_EXPECTED = "APP_REGISTER_EXPECTED";
    /**
     * An int constant among the string codes. statisticsCommon takes its event as a String, and
     * the only int parameter in this class is appUserTag's thermometerRegister.
     */
    public static final int EVENT_TYPE_ONE = 1;
    public static final String APP_PAPER_TITLE_MENU_HELP_HCG = "APP_PAPER_TITLE_MENU_HELP_HCG";
    public static final String APP_9_CYCLES_HOME_BANNER = "APP_9_CYCLES_HOME_BANNER";
    public static final String APP_USER_ACCIDENTAL_TERMINATION_MISCARRIAGE = "APP_USER_ACCIDENTAL_TERMINATION_MISCARRIAGE";
    public static final String APP_PREGNANT_GUIDE_ME = "APP_PREGNANT_GUIDE_ME";
    public static final String APP_MY_INVITE_BANNER = "APP_MY_INVITE_BANNER";

    public static final String APP_PAPER_ADD_HCG_PAPER_BOX_LD = "APP_PAPER_ADD_HCG_PAPER_BOX_LD";
    public static final String APP_TEST_TEMP_CLOCK_UPLOAD = "APP_TEST_TEMP_CLOCK_UPLOAD";
    public static final String APP_REGISTER_LOADING = "APP_REGISTER_LOADING";
    public static final int EVENT_TYPE_TWO = 2;
    public static final String APP_PAPER_TABLE_LH = "APP_PAPER_TABLE_LH";
    public static final String APP_9_CYCLES_HOME = "APP_9_CYCLES_HOME";
    public static final String APP_USER_ACCIDENTAL_TERMINATION_BIOCHEMICAL = "APP_USER_ACCIDENTAL_TERMINATION_BIOCHEMICAL";
    public static final String APP_PREGNANT_GOODS_ME = "APP_PREGNANT_GOODS_ME";
    public static final String APP_MY_INVITE_FHRM_BANNER = "APP_MY_INVITE_FHRM_BANNER";

    public static final String APP_HCG_PAPER_BOX_LD_LIST_SHOP_POP_ = "APP_HCG_PAPER_BOX_LD_LIST_SHOP_POP_";
    public static final String APP_TEMP_LIST_BANNER_ = "APP_TEMP_LIST_BANNER_";
    public static final String YC_THERMOMETRY_WECHAT_BIND = "YC_THERMOMETRY_WECHAT_BIND";
    public static final String APP_PAPER_TABLE_LH_OTHER = "APP_PAPER_TABLE_LH_OTHER";
    public static final String APP_9_CYCLES_CALENDAR = "APP_9_CYCLES_CALENDAR";
    public static final String APP_DOCTOR_CHART_SHOW = "APP_DOCTOR_CHART_SHOW";
    public static final String APP_VIP_UPGRADE_MY = "APP_VIP_UPGRADE_MY";
    public static final String APP_INVITE_WECHAT = "APP_INVITE_WECHAT";
    public static final String APP_HCG_PAPER_BOX_LD_LIST_SHOP_CART_ = "APP_HCG_PAPER_BOX_LD_LIST_SHOP_CART_";
    /**
     * The three unlock-day codes differ only in the trailing number (3, 9, 30). That number is
     * part of the string, not a separate value sent with the event.
     */
    public static final String APP_TEST_TEMP_PLAN_MASTER_UNLOCK_DAYS_3 = "APP_TEST_TEMP_PLAN_MASTER_UNLOCK_DAYS_3";
    public static final String APP_BIND_SUCCESS_IN_STUDY_TEST_TEMP = "APP_BIND_SUCCESS_IN_STUDY_TEST_TEMP";
    public static final String APP_PAPER_TABLE_LH_CARD = "APP_PAPER_TABLE_LH_CARD";
    public static final String APP_9_CYCLES_CHART = "APP_9_CYCLES_CHART";
    public static final String APP_HOME_BANNER_9_CYCLES_PROGRESS = "APP_HOME_BANNER_9_CYCLES_PROGRESS";
    public static final String APP_VIP_SEE_MY = "APP_VIP_SEE_MY";
    public static final String APP_INVITE_WECHAT_CIRCLE = "APP_INVITE_WECHAT_CIRCLE";
    public static final String APP_PAPER_TIMER_HCG_PAPER_BOX_LD = "APP_PAPER_TIMER_HCG_PAPER_BOX_LD";

    public static final String APP_TEST_TEMP_PLAN_MASTER_UNLOCK_DAYS_9 = "APP_TEST_TEMP_PLAN_MASTER_UNLOCK_DAYS_9";
    public static final String APP_FROM_INFO_IN_STUDY_TEST_TEMP = "APP_FROM_INFO_IN_STUDY_TEST_TEMP";
    public static final String APP_PAPER_TABLE_HCG = "APP_PAPER_TABLE_HCG";
    public static final String APP_9_CYCLES_PAPER = "APP_9_CYCLES_PAPER";
    public static final String APP_HOME_BANNER_CONSULT_PREGNANCY_SPECIALIST = "APP_HOME_BANNER_CONSULT_PREGNANCY_SPECIALIST";
    public static final String APP_VIP_CONTENT_HOME = "APP_VIP_CONTENT_HOME";
    public static final String APP_CHART_REPORT_LOCAL_MASTER_LIVE = "APP_CHART_REPORT_LOCAL_MASTER_LIVE";
    public static final String APP_HCG_PAPER_BOX_LD_PAPER_BANNER_LIST_ = "APP_HCG_PAPER_BOX_LD_PAPER_BANNER_LIST_";
    public static final String APP_TEST_TEMP_PLAN_MASTER_UNLOCK_DAYS_30 = "APP_TEST_TEMP_PLAN_MASTER_UNLOCK_DAYS_30";
    public static final String APP_BIND_SUCCESS_SKIP_STUDY_TEST_TEMP = "APP_BIND_SUCCESS_SKIP_STUDY_TEST_TEMP";
    public static final String APP_PAPER_TABLE_HCG_MUL_CARD = "APP_PAPER_TABLE_HCG_MUL_CARD";
    public static final String APP_9_CYCLES_MORE = "APP_9_CYCLES_MORE";
    public static final String APP_CHART_CONSULT_PREGNANCY_SPECIALIST = "APP_CHART_CONSULT_PREGNANCY_SPECIALIST";
    public static final String APP_VIP_EXCHANGE = "APP_VIP_EXCHANGE";
    public static final String APP_PAPER_ADD_HCG_SEMI = "APP_PAPER_ADD_HCG_SEMI";

    public static final String APP_HCG_PAPER_BOX_LD_PAPER_BANNER_LIST_SHOW_ = "APP_HCG_PAPER_BOX_LD_PAPER_BANNER_LIST_SHOW_";
    public static final String APP_RECORD_LIST_BBT = "APP_RECORD_LIST_BBT";
    public static final String APP_STUDY_TEST_TEMP_STEPS_HOME_SKIP = "APP_STUDY_TEST_TEMP_STEPS_HOME_SKIP";
    public static final String APP_PAPER_TABLE_HCG_OTHER = "APP_PAPER_TABLE_HCG_OTHER";
    public static final String APP_9_CYCLES_ALERT = "APP_9_CYCLES_ALERT";
    public static final String APP_PAPER_CONSULT_PREGNANCY_SPECIALIST = "APP_PAPER_CONSULT_PREGNANCY_SPECIALIST";
    public static final String APP_9_CYCLES_REGISTER_PAGE = "APP_9_CYCLES_REGISTER_PAGE";
    public static final String APP_HCG_SEMI_LIST_SHOP_POP = "APP_HCG_SEMI_LIST_SHOP_POP";
    public static final String APP_HCG_OTHER_PAPER_LIST_UNLOCK = "APP_HCG_OTHER_PAPER_LIST_UNLOCK";

    public static final String APP_PAPER_ADD_FSH = "APP_PAPER_ADD_FSH";
    /**
     * The numbered STEPS codes hold the step number inside the string. Each step, and each SKIP or
     * OVERTIME form, is therefore a separate event code.
     */
    public static final String APP_STUDY_TEST_TEMP_STEPS1_SKIP = "APP_STUDY_TEST_TEMP_STEPS1_SKIP";
    public static final String APP_PAPER_TABLE_FSH = "APP_PAPER_TABLE_FSH";
    public static final String APP_9_CYCLES_HOME_CARD = "APP_9_CYCLES_HOME_CARD";
    public static final String APP_ME_CONSULT_PREGNANCY_SPECIALIST = "APP_ME_CONSULT_PREGNANCY_SPECIALIST";
    public static final String COOPEN_SHOW = "COOPEN_SHOW";
    public static final String APP_HCG_SEMI_LIST_SHOP_CART = "APP_HCG_SEMI_LIST_SHOP_CART";
    public static final String APP_HCG_OTHER_PAPER_LIST_POP_UNLOCK = "APP_HCG_OTHER_PAPER_LIST_POP_UNLOCK";
    public static final String APP_FSH_LIST_SHOP_POP = "APP_FSH_LIST_SHOP_POP";

    public static final String APP_STUDY_TEST_TEMP_STEPS2_SKIP = "APP_STUDY_TEST_TEMP_STEPS2_SKIP";
    public static final String APP_PAPER_TABLE_SP10 = "APP_PAPER_TABLE_SP10";
    public static final String APP_9_CYCLES_REGISTER = "APP_9_CYCLES_REGISTER";
    /**
     * This is the one value that does not match its field name. The field spells PLUS where the
     * string holds a plus sign, because a plus sign cannot appear in a Java identifier.
     */
    public static final String APP_IFAM_PLUS_CONSULT_PREGNANCY_SPECIALIST = "APP_IFAM+_CONSULT_PREGNANCY_SPECIALIST";
    public static final String APP_HOME_HEADER_ACTIVITY_CLICK_ = "APP_HOME_HEADER_ACTIVITY_CLICK_";
    public static final String APP_PAPER_TIMER_HCG_SEMI = "APP_PAPER_TIMER_HCG_SEMI";
    public static final String APP_HCG_OTHER_PAPER_DETAIL_UNLOCK = "APP_HCG_OTHER_PAPER_DETAIL_UNLOCK";
    public static final String APP_FSH_LIST_SHOP_CART = "APP_FSH_LIST_SHOP_CART";

    public static final String APP_STUDY_TEST_TEMP_STEPS3_SKIP = "APP_STUDY_TEST_TEMP_STEPS3_SKIP";
    public static final String APP_PAPER_TIMER_LH = "APP_PAPER_TIMER_LH";
    public static final String APP_9_CYCLES_HOME_VIDEO = "APP_9_CYCLES_HOME_VIDEO";
    public static final String APP_REMIND_CONSULT_PREGNANCY_SPECIALIST = "APP_REMIND_CONSULT_PREGNANCY_SPECIALIST";
    /**
     * The three vip_content_ codes are lowercase and end in an underscore. Anything appended to
     * them follows the underscore, and case is sent exactly as written.
     */
    public static final String vip_content_show_ = "vip_content_show_";
    public static final String APP_HCG_SEMI_PAPER_BANNER_LIST_ = "APP_HCG_SEMI_PAPER_BANNER_LIST_";
    public static final String APP_HCG_OTHER_PAPER_CHART_UNLOCK = "APP_HCG_OTHER_PAPER_CHART_UNLOCK";
    public static final String APP_PAPER_TIMER_FSH = "APP_PAPER_TIMER_FSH";
    public static final String APP_STUDY_TEST_TEMP_STEPS2_OVERTIME = "APP_STUDY_TEST_TEMP_STEPS2_OVERTIME";

    public static final String APP_PAPER_TIMER_LH_OTHER = "APP_PAPER_TIMER_LH_OTHER";
    public static final String APP_9_CYCLES_VIP = "APP_9_CYCLES_VIP";
    public static final String APP_CURVE_EXPORT_BANNER_CONSULT_PREGNANCY_SPECIALIST = "APP_CURVE_EXPORT_BANNER_CONSULT_PREGNANCY_SPECIALIST";
    public static final String vip_content_close_ = "vip_content_close_";
    public static final String APP_HCG_SEMI_PAPER_BANNER_LIST_SHOW_ = "APP_HCG_SEMI_PAPER_BANNER_LIST_SHOW_";
    public static final String APP_PREGNANCY_HOME_BABY_HEART_DIALOG_COUPON = "APP_PREGNANCY_HOME_BABY_HEART_DIALOG_COUPON";
    public static final String APP_FSH_PAPER_BANNER_LIST_ = "APP_FSH_PAPER_BANNER_LIST_";
    public static final String APP_STUDY_TEST_TEMP_STEPS3_OVERTIME = "APP_STUDY_TEST_TEMP_STEPS3_OVERTIME";

    public static final String APP_PAPER_TIMER_HCG = "APP_PAPER_TIMER_HCG";
    public static final String APP_9_CYCLES_HUSBAND = "APP_9_CYCLES_HUSBAND";
    public static final String APP_MORE_CONSULT_PREGNANCY_SPECIALIST = "APP_MORE_CONSULT_PREGNANCY_SPECIALIST";
    public static final String vip_content_refuse_ = "vip_content_refuse_";
    public static final String APP_HCG_SEMI_PAPER_BANNER_DEFAULT_ = "APP_HCG_SEMI_PAPER_BANNER_DEFAULT_";
    public static final String KNOWLEDGE_PREGNANT_ALERT = "KNOWLEDGE_PREGNANT_ALERT";
    public static final String APP_FSH_PAPER_BANNER_LIST_SHOW_ = "APP_FSH_PAPER_BANNER_LIST_SHOW_";
    public static final String APP_STUDY_TEST_TEMP_CONSULT_COACH = "APP_STUDY_TEST_TEMP_CONSULT_COACH";

    public static final String APP_PAPER_TIMER_LH_CARD = "APP_PAPER_TIMER_LH_CARD";
    public static final String APP_9_CYCLES_CHART_STANDER = "APP_9_CYCLES_CHART_STANDER";
    public static final String APP_YCPAPER_TITLE_USINGBOOT = "APP_YCPAPER_TITLE_USINGBOOT";
    public static final String APP_PAPER_RED_NO_TIMER = "APP_PAPER_RED_NO_TIMER";
    public static final String APP_PAPER_ADD_HCG_OTHER = "APP_PAPER_ADD_HCG_OTHER";
    public static final String KNOWLEDGE_PREGNANT_ALERT_CONFIRM = "KNOWLEDGE_PREGNANT_ALERT_CONFIRM";
    public static final String APP_FSH_POS_PREGNANCY_MASTER = "APP_FSH_POS_PREGNANCY_MASTER";
    public static final String PREPARE_IN_STUDY_TEST_TEMP = "PREPARE_IN_STUDY_TEST_TEMP";


    public static final String APP_PAPER_TIMER_LH_JX_CARD = "APP_PAPER_TIMER_LH_JX_CARD";
    public static final String APP_9_CYCLES_CHART_DOCTOR = "APP_9_CYCLES_CHART_DOCTOR";
    public static final String APP_HOME_REMIND_101_CONSULT_PREGNANCY_SPECIALIST = "APP_HOME_REMIND_101_CONSULT_PREGNANCY_SPECIALIST";
    public static final String APP_PAPER_RED_NO_TIMER_CANCEL = "APP_PAPER_RED_NO_TIMER_CANCEL";
    public static final String APP_PAPER_ADD_CARD_HCG_OTHER = "APP_PAPER_ADD_CARD_HCG_OTHER";
    public static final String HCG_BLOOD_TEST_LIST_GROUP_ALERT = "HCG_BLOOD_TEST_LIST_GROUP_ALERT";
    public static final String APP_PREGNANCY_HOME_ALIMA = "APP_PREGNANCY_HOME_ALIMA";
    /**
     * The STEP_IN_STUDY codes spell their step as a word (ONE, TWO, FOUR), unlike the numbered
     * STEPS codes above. These are separate string families.
     */
    public static final String ONE_STEP_IN_STUDY_TEST_TEMP = "ONE_STEP_IN_STUDY_TEST_TEMP";
    public static final String APP_PAPER_ADD_LH = "APP_PAPER_ADD_LH";

    public static final String APP_9_CYCLES_CYCLE_REPORT = "APP_9_CYCLES_CYCLE_REPORT";
    public static final String APP_MENS_TODAY_CONSULT_PREGNANCY_SPECIALIST = "APP_MENS_TODAY_CONSULT_PREGNANCY_SPECIALIST";
    public static final String APP_PAPER_RED_NO_TIMER_SAVE = "APP_PAPER_RED_NO_TIMER_SAVE";
    public static final String APP_HCG_OTHER_LIST_SHOP_POP_ = "APP_HCG_OTHER_LIST_SHOP_POP_";
    public static final String HCG_BLOOD_TEST_LIST_GROUP_ALERT_CONFIRM = "HCG_BLOOD_TEST_LIST_GROUP_ALERT_CONFIRM";
    public static final String APP_PREGNANCY_HOME_ALIMA_SELL = "APP_PREGNANCY_HOME_ALIMA_SELL";
    public static final String TWO_STEP_IN_STUDY_TEST_TEMP = "TWO_STEP_IN_STUDY_TEST_TEMP";
    public static final String APP_PAPER_ADD_LH_OTHER = "APP_PAPER_ADD_LH_OTHER";

    public static final String APP_MENS_ANALYSIS_REPORT = "APP_MENS_ANALYSIS_REPORT";
    public static final String APP_NEW_USER_PREGNANT_GUIDE_COURSE_BANNER = "APP_NEW_USER_PREGNANT_GUIDE_COURSE_BANNER";
    public static final String APP_PAPER_RED_TIMER = "APP_PAPER_RED_TIMER";
    public static final String APP_HCG_OTHER_LIST_SHOP_CART_ = "APP_HCG_OTHER_LIST_SHOP_CART_";
    public static final String HCG_BLOOD_TEST_CHART_GROUP_ALERT = "HCG_BLOOD_TEST_CHART_GROUP_ALERT";
    public static final String APP_PREGNANCY_HOME_PREGNANCY_MASTER = "APP_PREGNANCY_HOME_PREGNANCY_MASTER";
    public static final String FOUR_STEP_IN_STUDY_TEST_TEMP = "FOUR_STEP_IN_STUDY_TEST_TEMP";
    public static final String APP_PAPER_ADD_HCG = "APP_PAPER_ADD_HCG";

    public static final String APP_9_CYCLES_CYCLE_CALENDAR_REPORT = "APP_9_CYCLES_CYCLE_CALENDAR_REPORT";
    public static final String APP_NEW_USER_PREGNANT_GUIDE_COURSE_EXCHANGE = "APP_NEW_USER_PREGNANT_GUIDE_COURSE_EXCHANGE";
    public static final String APP_PAPER_RED_TIMER_CANCEL = "APP_PAPER_RED_TIMER_CANCEL";
    public static final String APP_PAPER_TIMER_HCG_OTHER = "APP_PAPER_TIMER_HCG_OTHER";
    public static final String HCG_BLOOD_TEST_CHART_GROUP_ALERT_CONFIRM = "HCG_BLOOD_TEST_CHART_GROUP_ALERT_CONFIRM";
    public static final String APP_PREGNANCY_HOME_NEW_GIFT = "APP_PREGNANCY_HOME_NEW_GIFT";
    public static final String COMPLETE_IN_STUDY_TEST_TEMP = "COMPLETE_IN_STUDY_TEST_TEMP";
    public static final String APP_PAPER_ADD_CARD_LH = "APP_PAPER_ADD_CARD_LH";

    public static final String APP_9_CYCLES_CYCLE_PAPER_REPORT = "APP_9_CYCLES_CYCLE_PAPER_REPORT";
    public static final String APP_NEW_USER_PREGNANT_GUIDE_COURSE_MORE = "APP_NEW_USER_PREGNANT_GUIDE_COURSE_MORE";
    public static final String APP_PAPER_RED_TIMER_SAVE = "APP_PAPER_RED_TIMER_SAVE";
    public static final String APP_HCG_OTHER_PAPER_BANNER_LIST_ = "APP_HCG_OTHER_PAPER_BANNER_LIST_";
    public static final String HCG_BLOOD_TEST_LIST_PAY_UNLOCK = "HCG_BLOOD_TEST_LIST_PAY_UNLOCK";
    public static final String APP_PREGNANT_MASTER_TEST_TEMP_CLOCK = "APP_PREGNANT_MASTER_TEST_TEMP_CLOCK";
    public static final String APP_HOME_TITLE_VIDEO = "APP_HOME_TITLE_VIDEO";
    public static final String APP_PAPER_ADD_JX_CARD_LH = "APP_PAPER_ADD_JX_CARD_LH";

    public static final String APP_9_CYCLES_CYCLE_REPORT_RECORD = "APP_9_CYCLES_CYCLE_REPORT_RECORD";
    public static final String APP_NEW_USER_PREGNANT_GUIDE_COURSE_BUY = "APP_NEW_USER_PREGNANT_GUIDE_COURSE_BUY";
    public static final String APP_PREGNANCY_HOME = "APP_PREGNANCY_HOME";
    public static final String APP_HCG_OTHER_PAPER_BANNER_LIST_SHOW_ = "APP_HCG_OTHER_PAPER_BANNER_LIST_SHOW_";
    public static final String HCG_BLOOD_TEST_CHART_PAY_UNLOCK = "HCG_BLOOD_TEST_CHART_PAY_UNLOCK";
    public static final String APP_TEST_TEMP_CLOCK_RETAIN = "APP_TEST_TEMP_CLOCK_RETAIN";
    public static final String APP_HOME_LH_NEW_SHOP = "APP_HOME_LH_NEW_SHOP";
    public static final String APP_PAPER_ADD_CARD_LH_OTHER = "APP_PAPER_ADD_CARD_LH_OTHER";

    public static final String APP_9_CYCLES_CYCLE_REPORT_ME = "APP_9_CYCLES_CYCLE_REPORT_ME";
    public static final String APP_NEW_USER_PREGNANT_GUIDE_COURSE_UPGRADE = "APP_NEW_USER_PREGNANT_GUIDE_COURSE_UPGRADE";
    public static final String APP_PREGNANCY_HOME_BBT = "APP_PREGNANCY_HOME_BBT";
    public static final String APP_HCG_OTHER_PAPER_BANNER_DEFAULT_ = "APP_HCG_OTHER_PAPER_BANNER_DEFAULT_";
    public static final String APP_HCG_BLOOD_TEST_BANNER_ = "APP_HCG_BLOOD_TEST_BANNER_";
    public static final String APP_MORE_TOOL_HEALTH = "APP_MORE_TOOL_HEALTH";
    public static final String APP_HOME_HCG_NEW_SHOP = "APP_HOME_HCG_NEW_SHOP";
    public static final String APP_PAPER_ADD_CARD_HCG = "APP_PAPER_ADD_CARD_HCG";

    public static final String APP_9_CYCLES_CONSULT_COACH_ME = "APP_9_CYCLES_CONSULT_COACH_ME";
    public static final String APP_HOME_PREGNANCY_POP_REGISTER_ = "APP_HOME_PREGNANCY_POP_REGISTER_";
    public static final String APP_PREGNANCY_HOME_HCG = "APP_PREGNANCY_HOME_HCG";
    public static final String APP_PAPER_ADD_PAPER_BOX_FLOAT = "APP_PAPER_ADD_PAPER_BOX_FLOAT";
    public static final String APP_ME_MAMA_GROUP = "APP_ME_MAMA_GROUP";
    public static final String APP_MORE_TOOL_EBOOK = "APP_MORE_TOOL_EBOOK";
    public static final String APP_HOME_BANNER = "APP_HOME_BANNER";
    public static final String APP_PAPER_TITLE_MENU_TEST_GUIDE_LH = "APP_PAPER_TITLE_MENU_TEST_GUIDE_LH";

    public static final String APP_9_CYCLES_CONSULT_COACH_WEB = "APP_9_CYCLES_CONSULT_COACH_WEB";
    public static final String APP_HOME_PREGNANCY_POP_SWITCH_ = "APP_HOME_PREGNANCY_POP_SWITCH_";
    public static final String APP_PREGNANCY_HOME_YUNNANG = "APP_PREGNANCY_HOME_YUNNANG";
    public static final String APP_PAPER_BOX_SHOP_CART_ = "APP_PAPER_BOX_SHOP_CART_";
    public static final String APP_CHART_MAMA_GROUP = "APP_CHART_MAMA_GROUP";
    public static final String APP_MORE_TOOL_SAMPLE = "APP_MORE_TOOL_SAMPLE";
    public static final String APP_HOME_TEMP_BANNER = "APP_HOME_TEMP_BANNER";
    public static final String APP_PAPER_TITLE_MENU_TEST_GUIDE_HCG = "APP_PAPER_TITLE_MENU_TEST_GUIDE_HCG";


    public static final String APP_9_CYCLES_CONSULT_COACH_REPORT = "APP_9_CYCLES_CONSULT_COACH_REPORT";
    public static final String APP_HOME_FETAL_HEART_PUBLICITY = "APP_HOME_FETAL_HEART_PUBLICITY";
    public static final String APP_PREGNANCY_HOME_BABY_HEART = "APP_PREGNANCY_HOME_BABY_HEART";
    public static final String APP_PAPER_BOX_LD_SHOP_CART_ = "APP_PAPER_BOX_LD_SHOP_CART_";
    public static final String APP_HCG_BLOOD_TEST_MAMA_GROUP = "APP_HCG_BLOOD_TEST_MAMA_GROUP";
    public static final String APP_MORE_TOOL_GUIDE = "APP_MORE_TOOL_GUIDE";
    public static final String  APP_LH_LIST_SHOP_CART= "APP_LH_LIST_SHOP_CART";

    public static final String APP_PAPER_LIST_REMIND_VIEW = "APP_PAPER_LIST_REMIND_VIEW";
    public static final String APP_ADD_TEMP_BANNER = "APP_ADD_TEMP_BANNER";
    public static final String APP_HOME_BANNER_POP_CLICK_ = "APP_HOME_BANNER_POP_CLICK_";
    public static final String APP_PREGNANCY_HOME_WEIGHT = "APP_PREGNANCY_HOME_WEIGHT";
    public static final String APP_PAPER_TABLE_LH_PAPER_BOX = "APP_PAPER_TABLE_LH_PAPER_BOX";
    public static final String APP_HCG_MUL_CARD_MAMA_GROUP = "APP_HCG_MUL_CARD_MAMA_GROUP";
    public static final String APP_MY_TOOL_QUESTION_FERTILITY = "APP_MY_TOOL_QUESTION_FERTILITY";
    public static final String APP_LH_CARD_LIST_SHOP_CART = "APP_LH_CARD_LIST_SHOP_CART";

    public static final String APP_PAPER_DETAIL_REMIND_CHECK_ = "APP_PAPER_DETAIL_REMIND_CHECK_";
    public static final String APP_TEST_TEMP_STUDY_BANNER = "APP_TEST_TEMP_STUDY_BANNER";
    public static final String APP_HOME_ACTIVITY_ALL_GOODS_CARD = "APP_HOME_ACTIVITY_ALL_GOODS_CARD";
    public static final String APP_PREGNANCY_HOME_BODY_SYMPTOM = "APP_PREGNANCY_HOME_BODY_SYMPTOM";
    public static final String APP_PAPER_ADD_LH_PAPER_BOX = "APP_PAPER_ADD_LH_PAPER_BOX";
    public static final String APP_BEIYUN_HOME_KNOWLEDGE_CARD_LEFT = "APP_BEIYUN_HOME_KNOWLEDGE_CARD_LEFT";
    public static final String APP_MY_TOOL_REASON_FERTILITY = "APP_MY_TOOL_REASON_FERTILITY";
    public static final String APP_LH_JX_CARD_LIST_SHOP_CART = "APP_LH_JX_CARD_LIST_SHOP_CART";

    public static final String APP_PAPER_ANALYSIS_ERROR_CLICK_NO_THANKS_SHECARE = "APP_PAPER_ANALYSIS_ERROR_CLICK_NO_THANKS_SHECARE";

    public static final String APP_9_CYCLES_STUDY_HOME = "APP_9_CYCLES_STUDY_HOME";
    public static final String APP_HOME_ACTIVITY_LH_CARD = "APP_HOME_ACTIVITY_LH_CARD";
    public static final String APP_PREGNANCY_HOME_FH = "APP_PREGNANCY_HOME_FH";
    public static final String APP_LH_PAPER_BOX_LIST_SHOP_POP_ = "APP_LH_PAPER_BOX_LIST_SHOP_POP_";
    public static final String APP_BEIYUN_HOME_KNOWLEDGE_CARD_RIGHT = "APP_BEIYUN_HOME_KNOWLEDGE_CARD_RIGHT";
    public static final String APP_MY_TOOL_HEALTH = "APP_MY_TOOL_HEALTH";

    /**
     * 今日活跃打点
     */
    public static void activityDay() {
        // The mark key includes the user name, so each account signed in on one device gets its
        // own once-a-day check.
        final String activityDayTimeKey = AppSessionState.getInstance().getUserName() + "_activity_day";
        // The stored value is the end-of-day timestamp saved after the last successful report, not
        // the moment of that report.
        long activityDayTime = AppSessionState.getInstance().getLongUserPreference(activityDayTimeKey);

        // The current time is divided to seconds before the comparison, so the stored end-of-day
        // value must also be in seconds. Example: a report that succeeds at 10:00 stores today
        // 23:59:59. A call at 15:00 finds now smaller and returns. The first call after midnight
        // finds now larger and reports again.
        if (System.currentTimeMillis() / 1000 < activityDayTime) {
            Logger.i("今日活跃已打过点");
            return;
        }

        // On a cache hit the token arrives during subscribe; after a fetch it arrives from inside
        // the permission callback. The observable never completes. A token request that does not
        // reach on200Resp emits nothing, so neither consumer below runs.
        requestAccessToken()
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String accessToken) throws Exception {
                        // Built only once a token is available, so session values such as the user
                        // id are read at send time, which can be later than the call to
                        // activityDay.
                        ActivityDayReq activityDayReq = new ActivityDayReq();
                        activityDayReq.setUserId(AppSessionState.getInstance().getUserId());
                        activityDayReq.setClientId(DeviceInfo.getDeviceId());
                        // createTime is the start of today rather than the current instant, so
                        // every report from the same day carries the same createTime.
                        activityDayReq.setCreateTime(TimeUtils.getTodayTimestamp(" 00:00:00"));
                        activityDayReq.setDay(TimeUtils.getDay());
                        activityDayReq.setMonth(TimeUtils.getMonth());
                        activityDayReq.setYear(TimeUtils.getYear());
                        // The time zone is narrowed to int by a cast, so any fractional part that
                        // TimeUtils returns is dropped.
                        activityDayReq.setTimezone((int) TimeUtils.getTimeZone());

                        // Sent under the name appActivityDay with the token. Only the 200 callback
                        // writes the mark, so a non-200 response or a network failure leaves the
                        // old mark in place and the next call tries again.
                        DataManager.put(ExtStatisticsRetrofitClient.getInstance(), "appActivityDay", accessToken, activityDayReq,
                                new BaseCallback<ActivityDayResp>() {
                                    @Override
                                    protected void on200Resp(ActivityDayResp resp) {
                                        Logger.i("今日活跃打点成功");
                                        // Saves the end of today rather than the current time.
                                        // Every later call before midnight is skipped, no matter
                                        // what hour this success happened.
                                        AppSessionState.getInstance().saveUserPreference(activityDayTimeKey, TimeUtils.getTodayTimestamp(" 23:59:59"));
                                    }
                                });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Logs exceptions thrown inside the token source. With RxJava 2 lambda
                        // observers it also logs exceptions thrown while building the request in
                        // the consumer above. HTTP failures of the statistics call go to the
                        // BaseCallback, not here.
                        Logger.i("出现异常:" + throwable.getMessage());
                    }
                });
    }


    /**
     * Has no once-a-day guard, so user tags are sent on every call. Only thermometerRegister equal
     * to 2 adds the thermometer fields. Any other value sends the user id, client type 0 and, if
     * present, the WeChat flag.
     */
    public static void appUserTag(final int thermometerRegister) {
        requestAccessToken()
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String accessToken) throws Exception {
                        UserTagReq userTagReq = new UserTagReq();
                        userTagReq.setUserId(AppSessionState.getInstance().getUserId());
                        // Client type is fixed at 0 on every tag report.
                        userTagReq.setClientType(0);
                        if (thermometerRegister == 2) {
                            // Thermometer is 1 when at least one MAC address is stored for the
                            // session and 0 when the list is empty. If the list were null, isEmpty
                            // would throw and the error consumer below would log it.
                            userTagReq.setThermometer(AppSessionState.getInstance().getMacAddressList().isEmpty() ? 0 : 1);

                            String userName = AppSessionState.getInstance().getUserName();
                            String today = DateUtils2.getSimpleDate();
                            // The register date is read under a key that includes the user name,
                            // then compared as a string with today's date from
                            // DateUtils2.getSimpleDate. Both must use the same format. A missing
                            // value fails equals instead of throwing, because today is the
                            // receiver of the call.
                            String registerDate = AppSessionState.getInstance().getStringUserPreference(userName+"_register_date");
                            if (today.equals(registerDate)) {
                                // Set only when the dates match. On any other day this field keeps
                                // the default that UserTagReq gives it.
                                userTagReq.setThermometerRegister(1);
                            }
                        }
                        // TextUtils.isEmpty treats null and an empty id the same way. Only a
                        // non-empty union id sets the WeChat flag; otherwise that field also keeps
                        // its default.
                        if (!TextUtils.isEmpty(AppSessionState.getInstance().getWeChatUnionId())) {
                            userTagReq.setWechatUser(1);
                        }
                        // Nothing is saved on success, so repeated calls resend the same tags.
                        DataManager.put(ExtStatisticsRetrofitClient.getInstance(), "appUserTag", accessToken, userTagReq,
                                new BaseCallback<BaseModel>() {
                                    @Override
                                    protected void on200Resp(BaseModel resp) {
                                        Logger.i("用户标签打点成功");
                                    }
                                });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reached only by exceptions from the token source or from building the
                        // tag request. Errors of the tag request itself are left to BaseCallback's
                        // own handling.
                        Logger.i("出现异常:" + throwable.getMessage());
                    }
                });
    }

    /**
     * app安装统计
     */
    public static void install() {
        // The flag key is the fixed string install, without the user-name prefix that activityDay
        // uses. It defaults to false when absent, so the first call on a fresh preference store
        // reports.
        boolean isInstall = AppSessionState.getInstance().getBooleanUserPreference("install", false);
        // Checked before subscribing. Calls made while the first report is still in flight also
        // see false and send again, because the flag is saved only after a 200 response.
        if (!isInstall) {
            requestAccessToken()
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String accessToken) throws Exception {
                            AppInstallReq appInstallReq = new AppInstallReq();
                            // The channel name and device id are read when the token arrives, not
                            // when install was called.
                            appInstallReq.setChannel(AppInfoHelper.getInstance().getChannelName());
                            appInstallReq.setClientId(DeviceInfo.getDeviceId());
                            // Unlike the other reports, createTime here is the current time from
                            // getTimeSecond rather than the start of the day.
                            appInstallReq.setCreateTime(TimeUtils.getTimeSecond());
                            appInstallReq.setDay(TimeUtils.getDay());
                            appInstallReq.setMonth(TimeUtils.getMonth());
                            appInstallReq.setYear(TimeUtils.getYear());
                            // Platform carries the device model string from Build.MODEL, whereas
                            // the common event requests set platform to the number 0.
                            appInstallReq.setPlatform(Build.MODEL);

                            DataManager.put(ExtStatisticsRetrofitClient.getInstance(), "appInstall", accessToken, appInstallReq,
                                    new BaseCallback<InstallResp>() {
                                        @Override
                                        protected void on200Resp(InstallResp resp) {
                                            // Written only on success. A failed request leaves the
                                            // flag false, so install reports again on its next
                                            // call.
                                            AppSessionState.getInstance().saveUserPreference("install", true);
                                            Logger.i("app安装数据统计成功");
                                        }
                                    });
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Logs token and request-building exceptions only. The flag is
                            // untouched, so the next call retries.
                            Logger.i("出现异常:" + throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * Sends one named event on every call, with no dedupe. param goes unchanged into the event
     * field, and no reserved value is set.
     */
    public static void statisticsCommon(final String param) {
        requestAccessToken()
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String accessToken) throws Exception {
                        StatisticsCommonReq eventOnceReq = new StatisticsCommonReq();
                        eventOnceReq.setUserId(AppSessionState.getInstance().getUserId());
                        eventOnceReq.setYear(TimeUtils.getYear());
                        eventOnceReq.setMonth(TimeUtils.getMonth());
                        eventOnceReq.setDay(TimeUtils.getDay());
                        // Same day-start createTime as the activity mark, so events from one day
                        // share it. The actual send time is not carried in this request.
                        eventOnceReq.setCreateTime(TimeUtils.getTodayTimestamp(" 00:00:00"));
                        // Platform is the number 0 here, unlike install, which sends the model
                        // string in its platform field.
                        eventOnceReq.setPlatform(0);
                        // The time zone is cast to int the same way as in activityDay.
                        eventOnceReq.setTimezone((int) TimeUtils.getTimeZone());
                        eventOnceReq.setEvent(param);
                        DataManager.put(ExtStatisticsRetrofitClient.getInstance(), "statisticsCommon", accessToken, eventOnceReq,
                                new BaseCallback<BaseModel>() {
                                    @Override
                                    protected void on200Resp(BaseModel resp) {
                                        Logger.i("通用统计成功:" + param);
                                    }

                                    // Unlike the other reports, this callback logs failures of the
                                    // statistics request itself. The outer error consumer logs
                                    // token and request-building errors separately.
                                    @Override
                                    protected void onFailure(Throwable t) {
                                        Logger.i("出现异常:通用统计:" +t.getMessage());
                                    }
                                });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("出现异常:" + throwable.getMessage());
                    }
                });
    }

    /**
     * The first argument becomes the event, and the second one, although named event, goes into
     * the reserved field. Otherwise the request matches the one-argument form.
     */
    public static void  statisticsCommon(final String param, final String event) {
        requestAccessToken()
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String accessToken) throws Exception {
                        StatisticsCommonReq eventOnceReq = new StatisticsCommonReq();
                        eventOnceReq.setUserId(AppSessionState.getInstance().getUserId());
                        eventOnceReq.setYear(TimeUtils.getYear());
                        eventOnceReq.setMonth(TimeUtils.getMonth());
                        eventOnceReq.setDay(TimeUtils.getDay());
                        eventOnceReq.setCreateTime(TimeUtils.getTodayTimestamp(" 00:00:00"));
                        eventOnceReq.setPlatform(0);
                        eventOnceReq.setTimezone((int) TimeUtils.getTimeZone());
                        eventOnceReq.setEvent(param);
                        // This is the only difference from the single-argument overload. A null
                        // event here is passed straight to setReserved.
                        eventOnceReq.setReserved(event);
                        DataManager.put(ExtStatisticsRetrofitClient.getInstance(), "statisticsCommon", accessToken, eventOnceReq,
                                new BaseCallback<BaseModel>() {
                                    @Override
                                    protected void on200Resp(BaseModel resp) {
                                        Logger.i("通用统计成功:" + param);
                                    }

                                    @Override
                                    protected void onFailure(Throwable t) {
                                        // The log names only the common statistics call, not which
                                        // event failed, because param is not included in this
                                        // message.
                                        Logger.i("出现异常:通用统计:" +t.getMessage());
                                    }
                                });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Covers the same token and request-building failures as the one-argument
                        // overload.
                        Logger.i("出现异常:" + throwable.getMessage());
                    }
                });
    }

    /**
     * Observable.create is cold, so each subscription runs this body again and every report checks
     * the cache when it sends. At most one token is emitted, and this body never calls onComplete
     * or onError.
     */
    private static Observable<String> requestAccessToken() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // The token and its update time come from session state that every reporter
                // shares, so one fetch serves all reports within its window.
                String permissionAccessToken = AppSessionState.getInstance().getPermissionAccessToken();
                long updateTime = AppSessionState.getInstance().getPermissionAccessTokenUpdateTime();

                // 缓存的token在58分钟内复用
                if (!TextUtils.isEmpty(permissionAccessToken) && (System.currentTimeMillis() / 1000 - updateTime) < 58 * 60) {
                    Logger.d("使用缓存permissionAccessToken");
                    // Skips emitting once the subscriber has been disposed, for example after an
                    // earlier error ended the subscription.
                    if (!emitter.isDisposed()) {
                        emitter.onNext(permissionAccessToken);
                    }
                } else {
                    // An empty request object. Reports that miss the cache at the same time each
                    // start a fetch of their own, because there is no shared in-flight request.
                    PermissionReq permissionReq = new PermissionReq();
                    // Goes through sendHttp on the permission client rather than put, and no token
                    // is passed, because this call is what yields the token.
                    DataManager.sendHttp(ExtPermissionRetrofitClient.getInstance(), "accessToken", permissionReq,
                            new BaseCallback<PermissionResp>() {
                                @Override
                                protected void on200Resp(final PermissionResp resp) {
                                    // The response data is the token. If it were null, it would be
                                    // stored, and then in RxJava 2 emitting null is turned into a
                                    // NullPointerException sent to the error consumer.
                                    String accessToken = resp.getData();
                                    // The token is cached before it is emitted, so a report that
                                    // subscribes in the meantime finds it and skips a second
                                    // fetch.
                                    AppSessionState.getInstance().setPermissionAccessToken(accessToken);
                                    // Stored in seconds to match the age check above, which also
                                    // divides the current time by 1000.
                                    AppSessionState.getInstance().setPermissionAccessTokenUpdateTime(System.currentTimeMillis() / 1000);
                                    // Checked again here because the callback can arrive after the
                                    // subscriber is gone. Nothing is emitted then, but the fetched
                                    // token stays cached for later reports.
                                    if (!emitter.isDisposed()) {
                                        emitter.onNext(accessToken);
                                    }
                                }
                            });
                }

            }
        });
    }
}
