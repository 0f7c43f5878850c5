/*
 * Keeps the ARouter path strings for the app's pages and wraps ARouter's build, extras, navigation
 * chain in static helpers. Each helper builds a postcard for a path, puts the given extras under
 * caller-chosen keys in argument order, and may add an enter/exit animation pair before calling
 * navigation. Helpers without a Context let ARouter start the page on its own. Helpers taking a
 * Context pass it so the transition can apply. Helpers taking an Activity and a request code start
 * the page for a result. The class holds no state, and ARouter.init must already have run, since
 * every helper goes through ARouter.getInstance().
 */
package com.jalnolor.shecare.base.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ARouter跳转，集中管理路由地址及页面跳转
 * <p>
 * 1. 地址不要写死在代码中，写在该类中
 */
public class RouteNavigator {

    /**==============================================我的=========================================*/
    //我的-个人详情
    public final static String MY_INFO = "/app/my/info";
    //我的-推荐给好友
    public final static String MY_INVITE = "/app/my/invite";
    //我的-健康任务数据
    public final static String MY_HEALTH_TASK_DATA = "/app/my/health_task_data";
    //我的-运动评估
    public final static String MY_SPORT_EVALUATE = "/app/my/sport_evaluate";
    //我的-账号安全
    public final static String MY_ACCOUNT_SAFE = "/app/my/account/safe";
    //我的-账号删除
    public final static String MY_ACCOUNT_DELETE = "/app/my/account/delete";
    //我的-注销成功
    public final static String MY_ACCOUNT_DELETE_SUCCESS = "/app/my/account/delete_success";
    //我的-修改手机号
    public final static String MY_ACCOUNT_PHONE = "/app/my/account/phone";
    //我的-输入新手机号
    public final static String MY_ACCOUNT_NEW_PHONE = "/app/my/account/new_phone";

    //测试试纸帮助
    public final static String TEST_PAPER_HELP = "/app/test/paper/help";


    /**============================================= 登录注册 ========================================*/
    //加载页
    public final static String LOADING_MAIN = "/app/loading/main";
    //应用首页
    public final static String MAIN = "/app/main";
    //登录注册-注册流程
    public final static String REGISTER_STATE = "/app/register/state";
    //登录注册--备孕流录入流程
    public final static String REGISTER_BEIYUN_USER_DATA = "/app/register/beiyun_user_data";
    //我的-孕育指南
    public final static String PERSONAL_BEIYUN_GUIDE = "/app/personal/beiyun_guide";
    //个人信息
    public final static String PERSONAL = "/app/personal";
    //意见反馈
    public final static String ABOUT_FEEDBACK = "/app/about/feedback";

    //更多内容
    public final static String MORE_CONTENT = "/app/more_content";
    //工具箱
    public final static String TOOL_CONTENT = "/app/tool_content";
    //百科内容
    public final static String BAIKE_CONTENT = "/app/baike_content";
    //百科列表
    public final static String BAIKE_LIST = "/app/baike_list";

    //医生
    public final static String DOCTOR = "/app/doctor";
    //消息中心
    public final static String MESSAGE_CENTER = "/app/message/center";

    //记录更多-B超
    public final static String B_ULTRA = "/app/b_ultra";
    //B超单详情
    public final static String B_ULTRA_DETAIL = "/app/b_ultra/detail";
    //B超单-裁剪
    public final static String B_ULTRA_UTERUS_PHOTO_CLIP = "/app/b_ultra_uterus/photo_clip";
    //子宫B超单详情
    public final static String B_ULTRA_UTERUS_DETAIL = "/app/b_ultra_uterus/detail";
    //B超单-查看大图
    public final static String B_ULTRA_UTERUS_PHOTO = "/app/b_ultra_uterus/photo";
    //B超提醒设置
    public final static String B_ULTRA_SET_REMIND = "/app/b_ultra/set_remind";
    //B超-孕囊
    public final static String B_ULTRA_YUNNANG = "/app/b_ultra/yunnang";
    //B超-胎心
    public final static String B_ULTRA_BABY_HEART = "/app/b_ultra/baby_heart";

    //扫码页面
    public final static String QRCODE = "/app/qrcode";
    //微信推送
    public final static String WX_PUSH = "/app/wx/push";
    //跳转页面-今日提醒-消息
    public final static String TODAY_REMIND_MESSAGE = "/app/today/remindmessage";
    //跳转页面-图例说明
    public final static String HELP_LEGEND = "/app/help/legend";
    //跳转页面-孕期指导
    public final static String COURSE_PREGNANT_GUIDE = "/app/course/pregnant_guide";
    //设备绑定
    public final static String DEVICE_CHOOSE = "/app/device/choose";
    //设备绑定-3代
    public final static String DEVICE_CHOOSE_DEVICE3 = "/app/device/choose/device3";
    //设备绑定-4代
    public final static String DEVICE_CHOOSE_DEVICE4 = "/app/device/choose/device4";
    //设备绑定- txy
    public final static String DEVICE_CHOOSE_TXY = "/app/device/choose/device_txy";
    //设备绑定- fhm
    public final static String DEVICE_CHOOSE_FHM = "/app/device/choose/device_fhm";

    //设备绑定-试纸盒
    public final static String DEVICE_CHOOSE_PAPER_BOX = "/app/device/choose/device_paper_box";

    //设备绑定-试纸盒ld
    public final static String DEVICE_CHOOSE_PAPER_BOX_LD = "/app/device/choose/device_paper_box_ld";
    //跳转页面-商城
    public final static String SHOP_BUY = "/app/shop/buy";
    //跳转页面-排卵试纸计时器
    public final static String PAPER_TIMER = "/app/paper/timer";
    //跳转页面-身体症状
    public final static String RECORD_BODY_SYMPTOM = "/app/record/body_symptom";

    //试纸盒
    public final static String PAPER_BOX = "/app/paper_box";
    //排卵试纸-检测
    public final static String PAPER = "/app/paper";
    //智能试纸
    public final static String SMART_PAPER = "/app/smart/paper";
    //体温计绑定结果
    public final static String BBT_BIND_RESULT = "/app/bbt/bind_result";
    //自动智能试纸
    public final static String AUTO_SMART_PAPER = "/app/auto/smart/paper";
    //健康(横屏)
    public final static String HORIZONTAL_HEALTH = "/app/horizontal/health";
    //健康
    public final static String HEALTH = "/app/health";
    /**
     * ARouter matches the whole string, so this path needs a target page registered with exactly
     * this value. Its first segment, app, is the route group, as it is for every path here except
     * ALI_IM_CHAT.
     */
    public final static String CONNECT_PAPER_BOX = "/app/connect/paper_box";
    /**
     * Differs from CONNECT_PAPER_BOX only in its last segment. It is a separate route with its own
     * target.
     */
    public final static String CONNECT_PAPER_BOX_GUIDE = "/app/connect/paper_box_guide";
    /**
     * Shares the /app/connect/ prefix with CONNECT_THERMOMETER. Only the final segment tells these
     * routes apart.
     */
    public final static String CONNECT_PAPER_BOX_LD = "/app/connect/paper_box_ld";
    //排卵试纸检测
    public final static String PAPER_DETAILS = "/app/paper/details";
    //HCG试纸详情
    public final static String PAPER_HCG_DETAILS = "/app/paper/hcg/details";
    /**
     * Sits under /app/connect/ with the paper box routes, not under /app/bbt/ like the other
     * thermometer pages.
     */
    public final static String CONNECT_THERMOMETER = "/app/connect/thermometer";
    //记录更多
    public final static String RECORD_MORE = "/app/record/more";
    //设备列表
    public final static String DEVICE_LIST = "/app/device/list";
    //我的设备
    public final static String DEVICE_MY = "/app/device/my";
    //我的设备-fhrm
    public final static String DEVICE_MY_FHRM = "/app/device/my_fhrm";
    //设备详情
    public final static String DEVICE_DETAIL = "/app/device/detail";
    //通知消息详情
    public final static String JPUSH_TEXT = "/app/jpush/text";
    //WebView
    public final static String JPUSH_WEB = "/app/jpush/web";
    //分享
    public final static String SHARE = "/app/share";
    //更新预产期
    public final static String EXPECTED_DATE_UPDATE = "/app/expected/date_update";
    //预产期
    public final static String EXPECTED_DATE = "/app/expected/date";
    //分享给丈夫
    public final static String SHARE_HUSBAND = "/app/share/husband";
    //AMH列表
    public final static String AMH_LIST = "/app/amh/list";
    //AMH详情
    public final static String AMH_DETAIL = "/app/amh/detail";
    //分享AMH
    public final static String SHARE_AMH = "/app/share/amh";
    //HCG血检
    public final static String HCG_BLOOD_TEST = "/app/hcg_blood_test";
    //HCG血检详情
    public final static String HCG_BLOOD_TEST_DETAIL = "/app/hcg_blood_test/detail";
    //HCG血检图表竖屏
    public final static String HCG_BLOOD_TEST_CHART = "/app/hcg_blood_test/chart";
    //HCG血检图表横屏
    public final static String HCG_BLOOD_TEST_HORIZONTAL_CHART = "/app/hcg_blood_test/horizontal_chart";
    //多卡检测图表竖屏
    public final static String HCG_MUL_CARD_CHART = "/app/hcg_mul_card/chart";
    //多卡检测图表横屏
    public final static String HCG_MUL_CARD_HORIZONTAL_CHART = "/app/hcg_mul_card/horizontal_chart";
    //激素画图计算器
    public final static String HORMONE = "/app/hormone";
    //激素画图计算器-添加
    public final static String HORMONE_ADD = "/app/hormone/add";
    //激素画图计算器-详情
    public final static String HORMONE_DETAILS = "/app/hormone/details";
    //健康-AMH
    public final static String HEALTH_AMH = "/app/health/amh";
    //健康-体重
    public final static String HEALTH_WEIGHT = "/app/health/weight";
    //健康状态
    public final static String HEALTH_STATE = "/app/health/state";
    //健康记录-更多
    public final static String HEALTH_RECORDS_MORE = "/app/health/records/more";
    //健康记录
    public final static String HEALTH_RECORD = "/app/health/record";
    //记录-怀孕
    public final static String RECORD_PREGNANCY = "/app/record/pregnancy";
    //记录-月经
    public final static String RECORD_MENS = "/app/record/mens";
    //记录-月经信息
    public final static String RECORD_MENS_INFO = "/app/record/mens_info";
    //记录-月经分析
    public final static String RECORD_MENS_ANALYSIS = "/app/record/mens_analysis";
    //记录-alima
    public final static String RECORD_ALIMA = "/app/record/alima";
    //记录-tmzp
    public final static String RECORD_TMZP = "/app/record/tmzp";
    //记录-tmzp详情
    public final static String RECORD_TMZP_DETAIL = "/app/record/tmzp_detail";
    //记录-热敷
    public final static String RECORD_HOT_COMPRESS = "/app/record/hot_compress";
    //记录-热敷详情
    public final static String RECORD_HOT_COMPRESS_DETAIL = "/app/record/hot_compress_detail";
    //记录-营养补充剂
    public final static String RECORD_NUTRACEUTICAL = "/app/record/nutraceutical";
    //记录-用药
    public final static String RECORD_MEDICATION = "/app/record/medication";
    //记录-生殖
    public final static String RECORD_REPRODUCTIVE = "/app/record/reproductive";
    //记录-精液
    public final static String RECORD_SPERM = "/app/record/sperm";
    //记录-sp10详情
    public final static String RECORD_SP10_DETAIL = "/app/record/sp10_detail";
    //记录-精液详情
    public final static String RECORD_SPERM_DETAIL = "/app/record/sperm_detail";
    //记录-精子观察
    public final static String RECORD_SPERM_GLASS = "/app/record/sperm_glass";
    //记录-孕检
    public final static String RECORD_PREG_CHECK = "/app/record/preg_check";
    //记录-孕检-详情
    public final static String RECORD_PREG_CHECK_DETAIL = "/app/record/preg_check_detail";
    //记录-孕检-报告
    public final static String RECORD_PREG_CHECK_REPORT = "/app/record/preg_check_report";
    //记录-性生活
    public final static String RECORD_SEX = "/app/record/sex";
    //记录-性生活-详情
    public final static String RECORD_SEX_DETAIL = "/app/record/sex_detail";

    //VIP内容
    public final static String VIP_CONTENT = "/app/vip/vip_content";
    //VIP反馈
    public final static String VIP_FEEDBACK = "/app/vip/feedback";
    //VIP扫码
    public final static String VIP_SCAN_CODE = "/app/vip/scan_vip_code";


    //txy学习
    public final static String TXY_STUDY = "/app/txy/txy_study";

    //历史测温数据
    public final static String TXY_HISTORY = "/app/txy/history";


    //历史测温数据列表
    public final static String TXY_HISTORY_LIST = "/app/txy/history_list";

    //txy监测
    public final static String TXY_MONITOR = "/app/txy/monitor";

    /**
     * Lives under /app/device/, while the other txy routes above use /app/txy/. Anything that
     * groups routes by prefix would miss it.
     */
    public final static String DEVICE_TXY_BIND_RESULT = "/app/device/txy_bind_result";

    //指引页
    public final static String TXY_GUIDE = "/app/txy/guide";

    //fhm绑定结果
    public final static String DEVICE_FHM_BIND_RESULT = "/app/device/fhm_bind_result";

    //广告
    public final static String AD = "/app/ad";

    //记录日历
    public final static String NOTE_CALENDAR = "/app/note/calendar";

    /**
     * Sits under /app/record/, while NOTE_CALENDAR uses /app/note/. The two are separate routes.
     */
    public final static String RECORD_CALENDAR_YEAR = "/app/record/calendar_year";

    //cm详情
    public final static String CM_DETAIL = "/app/cm/cm_detail";
    //cm详情图片
    public final static String CM_DETAIL_PHOTO = "/app/cm/cm_detail_photo";
    //cm详情裁剪
    public final static String CM_DETAIL_CLIP = "/app/cm/cm_detail_clip";


    //图片浏览
    public final static String IMAGE_PREVIEW = "/app/image/preview";

    /**
     * A separate route from IMAGE_PREVIEW. The 101 is part of the literal path and must match the
     * target's registered value exactly.
     */
    public final static String IMAGE_PREVIEW_101 = "/app/image/preview101";

    //绑定VIP结果
    public final static String BBT_BIND_VIP_RESULT = "/app/bbt/bind_vip_result";

    /**
     * Uses /app/test/ like TEST_PAPER_HELP, unlike the bbt remind route below. Only the string
     * matters to ARouter, not where it sits in this class.
     */
    public final static String TEST_STRIP_SET_REMIND = "/app/test/strip/set_remind";
    //体温历史记录
    public final static String BBT_RECORD = "/app/bbt/record";
    //闹钟历史记录
    public final static String BBT_RECORD_CLOCK_HISTORY = "/app/bbt/record/clock_history";
    //闹钟倒计时
    public final static String BBT_RECORD_CLOCK_PROGRESS = "/app/bbt/record/clock_progress";
    //体温提醒设置
    public final static String BBT_SET_REMIND = "/app/bbt/set_remind";

    //测温学习
    public final static String BBT_STUDY_TEST_TEMP = "/app/bbt/study_test_temp";
    //测温学习-nor
    public final static String BBT_STUDY_TEST_TEMP_NOR = "/app/bbt/study_test_temp_nor";
    //测温学习-选择
    public final static String BBT_STUDY_TEST_TEMP_CHOOSE = "/app/bbt/study_test_temp_choose";
    //测温学习结果
    public final static String BBT_STUDY_TEST_TEMP_RESULT = "/app/bbt/study_test_temp_result";
    //测温学习结果-nor
    public final static String BBT_STUDY_TEST_TEMP_RESULT_NOR = "/app/bbt/study_test_temp_result_nor";
    //体温历史数据详情页
    public final static String BBT_RECORD_DETAIL = "/app/bbt/record/detail";
    //体温自动扫描
    public final static String BBT_RECORD_AUTO_SCAN = "/app/bbt/record/auto_scan";
    //上传体温结果
    public final static String BBT_UPLOAD_TEMP_RESULT = "/app/bbt/upload_temp_result";
    //用户设置
    public final static String USER_SET = "/app/user/set";
    /**===================================================阿里云===============================================*/
    //阿里云-客服页面
    public final static String ALI_USER_SERVICE = "/app/ali/user/service";
    //阿里云-聊天页面
    public final static String ALI_IM_CHAT = "/ali/im/chat";

    /**================================================ 页面跳转==========================================*/
    public static void go(String path) {
        // With no extras and no context, ARouter starts the page from the application context and
        // adds FLAG_ACTIVITY_NEW_TASK. The call returns without waiting for the page.
        ARouter.getInstance().build(path).navigation();
    }

    /**
     * start and finish are animation resource ids for the entering and leaving page. ARouter
     * applies them with overridePendingTransition only when the context is an Activity. Any other
     * Context starts the page without the transition.
     */
    public static void goWithAnim(Context activity, String path, int start, int finish) {
        ARouter.getInstance().build(path).withTransition(start, finish).navigation(activity);
    }

    /**
     * Same animation pair, but the page is started for a result. Its result returns to
     * activity.onActivityResult under requestCode, which must be zero or more for a result to come
     * back.
     */
    public static void goWithAnimRequest(Activity activity, String path, int start, int finish, int requestCode) {
        ARouter.getInstance().build(path).withTransition(start, finish).navigation(activity, requestCode);
    }

    /**
     * A String value binds here, not to go(path, key, Serializable), because String is the more
     * specific type. A bare null literal does not compile, since this overload and the
     * Parcelable-list one tie.
     */
    public static void go(String path, String key, String value) {
        ARouter.getInstance().build(path).withString(key, value).navigation();
    }

    /**
     * Carries no extras. The called page's result reaches activity.onActivityResult with
     * requestCode.
     */
    public static void goWithRequestCode(Activity activity, String path, int requestCode) {
        ARouter.getInstance().build(path).navigation(activity, requestCode);
    }

    /**
     * Builds the same chain as goWithAnim(Context, String, String, String, int, int): one String
     * extra, then the transition.
     */
    public static void goWithDataByAnim(Context activity, String path, String key, String value, int start, int finish) {
        ARouter.getInstance().build(path).withString(key, value).withTransition(start, finish).navigation(activity);
    }

    /**
     * Puts two String extras in argument order. If key0 equals key1, the Bundle keeps value1,
     * because a later put replaces an earlier one under the same key.
     */
    public static void go(String path, String key0, String value0, String key1, String value1) {
        ARouter.getInstance().build(path).withString(key0, value0).withString(key1, value1)
                .navigation();
    }

    /**
     * Always targets JPUSH_WEB with fixed keys: the address under "url" and "open_share" set to
     * false. The web page must read these exact names.
     */
    public static void openWeb(String value) {
        ARouter.getInstance().build(JPUSH_WEB).withString("url", value).withBoolean("open_share", false).navigation();
    }

    /**
     * Same as openWeb, plus "open_horizontal" set to true. openWeb leaves that key out of the
     * Bundle entirely.
     */
    public static void openWebHorizontal(String value) {
        ARouter.getInstance().build(JPUSH_WEB).withString("url", value).withBoolean("open_share", false).withBoolean("open_horizontal", true).navigation();
    }

    /**
     * openWeb started for a result, so the web page's outcome returns to activity.onActivityResult
     * under requstCode.
     */
    public static void openWebResult(Activity activity,String value,int requstCode) {
        ARouter.getInstance().build(JPUSH_WEB).withString("url", value).withBoolean("open_share", false).navigation(activity,requstCode);
    }

    /**
     * Differs from openWeb only in putting true under "open_share".
     */
    public static void openWebShare(String value) {
        ARouter.getInstance().build(JPUSH_WEB).withString("url", value).withBoolean("open_share", true).navigation();
    }


    /**
     * Puts two Strings, then a boolean. Keys are free-form, so each must match both the name and
     * the type the target reads. A getString on the boolean key yields null.
     */
    public static void go(String path, String key, String value, String key2, String value2, String key3, boolean value3) {
        ARouter.getInstance().build(path).withString(key, value).withString(key2, value2).withBoolean(key3, value3).navigation();
    }

    /**
     * The list is stored as a ParcelableArrayList, so the target must read it with
     * getParcelableArrayList. Only an Activity context gets the animation.
     */
    public static void goWithAnim(Context context, String path, String key, ArrayList<? extends Parcelable> list, int start, int finish) {
        ARouter.getInstance().build(path).withParcelableArrayList(key, list).withTransition(start, finish).navigation(context);
    }

    /**
     * Differs from go(path, key, value, key1, value1) only in the type of the last value. A
     * boolean argument there selects this form.
     */
    public static void go(String path, String key, String value, String key1, boolean value1) {
        ARouter.getInstance().build(path).withString(key, value).withBoolean(key1, value1).navigation();
    }

    /**
     * Pairs with the float overload below, where only the last argument's type decides. An int
     * literal there widens to float and picks the float form, not this one.
     */
    public static void go(String path, String key, String v1, String key2, boolean v2, String key3, boolean v3) {
        ARouter.getInstance().build(path).withString(key, v1).withBoolean(key2, v2).withBoolean(key3, v3).navigation();
    }

    /**
     * The third extra is stored as a float. A double argument does not narrow implicitly, so it
     * needs a cast or an f suffix to compile.
     */
    public static void go(String path, String key, String v1, String key2, boolean v2, String key3, float v3) {
        ARouter.getInstance().build(path).withString(key, v1).withBoolean(key2, v2).withFloat(key3, v3).navigation();
    }


    /**
     * An ArrayList whose elements extend Parcelable binds to the Parcelable-list goWithAnim
     * instead, because ArrayList is more specific than Serializable. An ArrayList<String> still
     * lands here.
     */
    public static void goWithAnim(Context activity, String path, String key, Serializable serializable, int start, int finish) {
        ARouter.getInstance().build(path).withSerializable(key, serializable).withTransition(start, finish).navigation(activity);
    }

    /**
     * Puts an int, then a boolean, both read back under the caller's keys.
     */
    public static void go(String path, String key, int value, String key2, boolean value2) {
        ARouter.getInstance().build(path).withInt(key, value).withBoolean(key2, value2).navigation();
    }

    /**
     * Puts an int, then a String. Swapping the argument types selects a different overload rather
     * than failing.
     */
    public static void go(String path, String key, int value, String key2, String value2) {
        ARouter.getInstance().build(path).withInt(key, value).withString(key2, value2).navigation();
    }

    /**
     * Puts an int, then two Strings, in that order.
     */
    public static void go(String path, String key, int value, String key2, String value2, String key3, String value3) {
        ARouter.getInstance().build(path).withInt(key, value).withString(key2, value2).withString(key3, value3).navigation();
    }

    /**
     * The extras go in as int, Serializable, String. Despite its name, value2 is the String for
     * key3, not a second int.
     */
    public static void goWithAnim(Context activity, String path, String key, int value, String key2, Serializable serializable, String key3, String value2, int start, int finish) {
        ARouter.getInstance().build(path).withInt(key, value).withSerializable(key2, serializable).withString(key3, value2).withTransition(start, finish).navigation(activity);
    }

    /**
     * Puts three String extras. Repeating a key leaves only the last value under it.
     */
    public static void go(String path, String key0, String value0, String key1, String value1, String key2, String value2) {
        ARouter.getInstance().build(path).withString(key0, value0).withString(key1, value1).withString(key2, value2).navigation();
    }


    /**
     * Puts two int extras. char, short and byte arguments widen to int, while a long needs a cast.
     */
    public static void go(String path, String key, int value, String key2, int value2) {
        ARouter.getInstance().build(path).withInt(key, value).withInt(key2, value2).navigation();
    }

    /**
     * Puts two Serializable extras, then the transition, which applies only when the context is an
     * Activity.
     */
    public static void goWithAnim(Context activity, String path, String key, Serializable serializable, String key2, Serializable serializable2, int start, int finish) {
        ARouter.getInstance().build(path).withSerializable(key, serializable).withSerializable(key2, serializable2).withTransition(start, finish).navigation(activity);
    }

    /**
     * Puts three int extras in argument order.
     */
    public static void go(String path, String key, int value, String key2, int value2, String key3, int value3) {
        ARouter.getInstance().build(path).withInt(key, value).withInt(key2, value2).withInt(key3, value3).navigation();
    }


    /**
     * Puts two ints, then a boolean. Compared with the three-int form, only the last argument's
     * type decides which overload runs.
     */
    public static void go(String path, String key, int value, String key2, int value2, String key3, boolean value3) {
        ARouter.getInstance().build(path).withInt(key, value).withInt(key2, value2).withBoolean(key3, value3).navigation();
    }

    /**
     * Puts a Serializable, then a String, with a transition. A String argument in the serializable
     * slot is still put with withSerializable.
     */
    public static void goWithAnim(Context activity, String path, String key, Serializable serializable, String key1, String value1, int start, int finish) {
        ARouter.getInstance().build(path).withSerializable(key, serializable).withString(key1, value1).withTransition(start, finish).navigation(activity);
    }

    /**
     * Same extras as go(path, key, String, key2, boolean, key3, float), but started for a result
     * under requestCode.
     */
    public static void go(Activity activity, String path, String key, String v1, String key2, boolean v2, String key3, float v3, int requestCode) {
        ARouter.getInstance().build(path).withString(key, v1).withBoolean(key2, v2).withFloat(key3, v3).navigation(activity, requestCode);
    }

    /**
     * A String argument goes to go(path, key, String) instead. An ArrayList of Parcelables goes to
     * the Parcelable-list form, since both are more specific than Serializable.
     */
    public static void go(String path, String key, Serializable s) {
        ARouter.getInstance().build(path).withSerializable(key, s).navigation();
    }

    /**
     * Stored as a ParcelableArrayList. A typed null variable resolves by its declared type, but a
     * bare null literal is ambiguous with the String form.
     */
    public static void go(String path, String key, ArrayList<? extends Parcelable> al) {
        ARouter.getInstance().build(path).withParcelableArrayList(key, al).navigation();
    }

    /**
     * Does the same as goWithDataByAnim: one String extra, then the transition.
     */
    public static void goWithAnim(Context activity, String path, String key, String value, int start, int finish) {
        ARouter.getInstance().build(path).withString(key, value).withTransition(start, finish).navigation(activity);
    }

    /**
     * The list goes in with withStringArrayList, so the target must read it with
     * getStringArrayList, not as a Serializable.
     */
    public static void go(String path, String key, String value, String key2, ArrayList<String> arrayList) {
        ARouter.getInstance().build(path).withString(key, value).withStringArrayList(key2, arrayList).navigation();
    }


    /**
     * Adds a boolean after the String list, with the same key-matching rules as the other forms.
     */
    public static void go(String path, String key, String v1, String key2, ArrayList<String> arrayList, String key3, boolean v3) {
        ARouter.getInstance().build(path).withString(key, v1).withStringArrayList(key2, arrayList).withBoolean(key3, v3).navigation();
    }

    /**
     * Passes one Serializable to a page started for a result. The result returns to
     * context.onActivityResult.
     */
    public static void go(Activity context, String path, String key, Serializable s, int requestCode) {
        ARouter.getInstance().build(path).withSerializable(key, s).navigation(context, requestCode);
    }

    /**
     * Puts a Serializable, then a String, and starts the page for a result under requestCode.
     */
    public static void go(Activity context, String path, String key, Serializable s, String key2, String value2, int requestCode) {
        ARouter.getInstance().build(path).withSerializable(key, s).withString(key2, value2).navigation(context, requestCode);
    }

    /**
     * An argument implementing both Parcelable and Serializable matches this form and the
     * Serializable one, so it needs a cast to compile.
     */
    public static void go(Activity context, String path, String key, Parcelable p, int requestCode) {
        ARouter.getInstance().build(path).withParcelable(key, p).navigation(context, requestCode);
    }

    /**
     * Has no request code, so the page is started with a plain start from this Activity and no
     * result is delivered back.
     */
    public static void go(Activity context, String path, String key, Serializable s) {
        ARouter.getInstance().build(path).withSerializable(key, s).navigation(context);
    }

    /**
     * Parcelable form without a request code. The same cast is needed for objects that are both
     * Parcelable and Serializable.
     */
    public static void go(Activity context, String path, String key, Parcelable p) {
        ARouter.getInstance().build(path).withParcelable(key, p).navigation(context);
    }

    /**
     * Puts a Serializable, then an int, and starts the page for a result.
     */
    public static void go(Activity context, String path, String key, Serializable s, String key1, int value1, int requestCode) {
        ARouter.getInstance().build(path).withSerializable(key, s).withInt(key1, value1).navigation(context, requestCode);

    }

    /**
     * Puts a Serializable, an int and a boolean, in that order, and starts the page for a result.
     */
    public static void go(Activity context, String path, String key, Serializable s, String key2, int value2, String key3, boolean value3, int requestCode) {
        ARouter.getInstance().build(path).withSerializable(key, s).withInt(key2, value2).withBoolean(key3, value3).navigation(context, requestCode);
    }

    /**
     * Puts an int, then a boolean, and starts the page for a result under requestCode.
     */
    public static void go(Activity context, String path, String key, int value, String key2, boolean value2, int requestCode) {
        ARouter.getInstance().build(path).withInt(key, value).withBoolean(key2, value2).navigation(context, requestCode);
    }

    /**
     * Puts a Serializable, then an int, with no context, so ARouter starts the page on its own.
     */
    public static void go(String path, String key, Serializable s, String key1, int value1) {
        ARouter.getInstance().build(path).withSerializable(key, s).withInt(key1, value1).navigation();
    }

    /**
     * A String in the serializable slot binds to the all-String go(path, key0, value0, key1,
     * value1) instead, because String is more specific.
     */
    public static void go(String path, String key, Serializable s, String key1, String value1) {
        ARouter.getInstance().build(path).withSerializable(key, s).withString(key1, value1).navigation();
    }

    /**
     * Puts one int extra and starts the page for a result.
     */
    public static void go(Activity context, String path, String key, int value, int requestCode) {
        ARouter.getInstance().build(path).withInt(key, value).navigation(context, requestCode);
    }

    /**
     * Puts two int extras and starts the page for a result. A repeated key keeps value2.
     */
    public static void go(Activity context, String path, String key, int value, String key2, int value2, int requestCode) {
        ARouter.getInstance().build(path).withInt(key, value).withInt(key2, value2).navigation(context, requestCode);
    }

    /**
     * Puts two ints, then a boolean, and starts the page for a result.
     */
    public static void go(Activity context, String path, String key, int value, String key2, int value2, String key3, boolean value3, int requestCode) {
        ARouter.getInstance().build(path).withInt(key, value).withInt(key2, value2).withBoolean(key3, value3).navigation(context, requestCode);
    }


    /**
     * Puts four String extras in argument order. A repeated key keeps its last value.
     */
    public static void go(String path, String key0, String value0, String key1, String value1, String key2, String value2, String key3, String value3) {
        ARouter.getInstance().build(path).withString(key0, value0).withString(key1, value1).withString(key2, value2).withString(key3, value3).navigation();
    }

    /**
     * Puts a String, then an int, and starts the page for a result under requestCode.
     */
    public static void go(Activity context, String path, String key, String value, String key2, int value2, int requestCode) {
        ARouter.getInstance().build(path).withString(key, value).withInt(key2, value2).navigation(context, requestCode);
    }

    /**
     * Puts a single boolean extra with no context.
     */
    public static void go(String path, String key0, boolean v_0) {
        ARouter.getInstance().build(path).withBoolean(key0, v_0).navigation();
    }

    /**
     * Puts a String, then a boolean, and starts the page for a result.
     */
    public static void go(Activity context, String path, String key0, String v_0, String key1, boolean v_1, int requestCode) {
        ARouter.getInstance().build(path).withString(key0, v_0).withBoolean(key1, v_1).navigation(context, requestCode);
    }

    /**
     * Always targets JPUSH_TEXT with the fixed keys "title", "content" and "messageId". A null
     * argument is still put, as a null, under its key.
     */
    public static void startTextActivity(String title, String content, String messageId) {
        ARouter.getInstance().build(JPUSH_TEXT).withString("title", title).withString("content", content).withString("messageId", messageId).navigation();
    }

    /**
     * Puts one String extra and starts the page for a result. The result returns to
     * context.onActivityResult.
     */
    public static void go(Activity context, String path, String key0, String v_0, int requestCode) {
        ARouter.getInstance().build(path).withString(key0, v_0).navigation(context, requestCode);
    }

    /**
     * Puts a single int extra. A boolean or String value picks its own one-extra overload instead.
     */
    public static void go(String path, String key0, int v_0) {
        ARouter.getInstance().build(path).withInt(key0, v_0).navigation();
    }

    /**
     * Puts two Serializable extras with no context and no transition, unlike the goWithAnim form
     * with the same extras.
     */
    public static void go(String path, String key0, Serializable s_0, String key1, Serializable s_1) {
        ARouter.getInstance().build(path).withSerializable(key0, s_0).withSerializable(key1, s_1).navigation();
    }


}
