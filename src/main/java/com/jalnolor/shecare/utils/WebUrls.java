/*
 * Collects the remote addresses the app opens or fetches: fixed media links, hash-routed web
 * pages, shop pages, API bases and relative page paths. Most hosted pages and bases depend on
 * whether the session's build type equals "test". The static final fields read the build type
 * once, when the class initializes, while the methods read it again on every call, so a build type
 * set after first use only reaches the methods. Many values end in an open query key or hold %s
 * placeholders for callers to fill. The remaining helpers read or rewrite one query parameter and
 * classify a URL by its host and by substring lists.
 */
package com.jalnolor.shecare.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.jalnolor.shecare.info.AppSessionState;

/**
 * All members are static and the class keeps no instance state; the only values that can change
 * after loading are the public fields declared without final.
 */
public class WebUrls {

    // -------------------------------------------------------- H5页面引导图片start ---------------------------------------------------------------------
    public static final String spFdjVideoUrl = "https://files.vendor.example/cutom/6a9225f2-a68a-4976-a29f-e690ca1a4af5_sp_fdj.mp4";

    /**
     * Fixed media links, the same for test and production builds. Result images 0 to 5 are six
     * separate constants rather than an array, so choosing one by a result index needs an explicit
     * mapping.
     */
    public static final String hcgMulCardResult0Url = "https://files.vendor.example/cutom/14081cab-fb0c-4fc1-bd5b-545a4a4f8052_hcg_mul_card_result0.png";
    public static final String hcgMulCardResult1Url = "https://files.vendor.example/cutom/c38a942e-98c9-4763-8cf9-8b0be10bb12c_hcg_mul_card_result1.png";
    public static final String hcgMulCardResult2Url = "https://files.vendor.example/cutom/fa0d5fc0-e1a1-4e47-a36c-1f66aa73043e_hcg_mul_card_result2.png";
    public static final String hcgMulCardResult3Url = "https://files.vendor.example/cutom/3db9a184-770d-489e-9bba-c814509c211e_hcg_mul_card_result3.png";
    public static final String hcgMulCardResult4Url = "https://files.vendor.example/cutom/3c3242f5-a168-4f92-ba93-2b46ffb32707_hcg_mul_card_result4.png";
    public static final String hcgMulCardResult5Url = "https://files.vendor.example/cutom/603724f1-c118-47a2-a61d-e7225470f107_hcg_mul_card_result5.png";
    /**
     * Same six-step layout as the plain result set above, for the kuer variant, indexed 0 to 5.
     */
    public static final String hcgMulCardKuerResult0Url = "https://files.vendor.example/cutom/2d2132db-9417-42a1-ba45-b7326e218222_hcg_mul_card_kuer_result0.png";
    public static final String hcgMulCardKuerResult1Url = "https://files.vendor.example/cutom/74711c9c-a313-46ea-9467-a6a1efba402d_hcg_mul_card_kuer_result1.png";
    public static final String hcgMulCardKuerResult2Url = "https://files.vendor.example/cutom/b26ce4f6-0571-4fa9-8689-c13d1d4c4e48_hcg_mul_card_kuer_result2.png";
    public static final String hcgMulCardKuerResult3Url = "https://files.vendor.example/cutom/4640ec98-fbea-4087-a28c-f0a8b64334ac_hcg_mul_card_kuer_result3.png";
    public static final String hcgMulCardKuerResult4Url = "https://files.vendor.example/cutom/1e8ee69e-8d75-4e5e-8806-3e585583bf35_hcg_mul_card_kuer_result4.png";
    public static final String hcgMulCardKuerResult5Url = "https://files.vendor.example/cutom/6c60028c-66f2-4163-b906-83231c0d9caa_hcg_mul_card_kuer_result5.png";
    /**
     * The kuer2 links reuse the file-name prefixes of the kuer set but end in a different suffix,
     * so each constant points at a distinct file.
     */
    public static final String hcgMulCardKuer2Result0Url = "https://files.vendor.example/cutom/2d2132db-9417-42a1-ba45-b7326e218222_hcg_mul_card_kuer2_result0.png";
    public static final String hcgMulCardKuer2Result1Url = "https://files.vendor.example/cutom/74711c9c-a313-46ea-9467-a6a1efba402d_hcg_mul_card_kuer2_result1.png";
    public static final String hcgMulCardKuer2Result2Url = "https://files.vendor.example/cutom/b26ce4f6-0571-4fa9-8689-c13d1d4c4e48_hcg_mul_card_kuer2_result2.png";
    public static final String hcgMulCardKuer2Result3Url = "https://files.vendor.example/cutom/4640ec98-fbea-4087-a28c-f0a8b64334ac_hcg_mul_card_kuer2_result3.png";
    public static final String hcgMulCardKuer2Result4Url = "https://files.vendor.example/cutom/1e8ee69e-8d75-4e5e-8806-3e585583bf35_hcg_mul_card_kuer2_result4.png";
    public static final String hcgMulCardKuer2Result5Url = "https://files.vendor.example/cutom/6c60028c-66f2-4163-b906-83231c0d9caa_hcg_mul_card_kuer2_result5.png";

    /**
     * Carries a fixed channel query value and, unlike the page fields below, does not switch with
     * the build type.
     */
    public static final String bbsScienceIndexUrl = "https://naming.partner.example/bbskexueqiming/index?channel=sw_5lsj_00001";// bbs科学起名地址

    public static final String paperTimerHintHcgMulCardUrl = "https://files.vendor.example/cutom/37805e8e-3a52-41ca-8ab2-e5e4881f9b3a_paper_timer_hint_hcg_mul_card.png";

    // -------------------------------------------------------- H5页面引导图片end ---------------------------------------------------------------------

    public static final String renderKnowledgeLabelList = "renderKnowledgeLabelList";
    public static final String myRecommendImageUrl = "https://static.vendor.example/pic/my_recommend.png";
    // 签到翻牌引导图
    public static final String signImageUrl = "https://files.vendor.example/cutom/20c4639f-8474-4868-b06f-b1915e432bc9_sign.png";
    // 签到翻牌按钮图标
    public static final String signButtonImageUrl = "https://files.vendor.example/cutom/3981d9fe-7446-4748-8ca4-d9539eb50890_sign_button.png";
    // hcg非sp纸的锁业锁定弹窗
    public static final String hcgOtherPaperLockPopUrl = "https://files.vendor.example/cutom/bc385c21-b275-4c87-bfb4-d8bbe9bcd06e_hcg_other_paper_lock_pop.png";
    // 小店图标gif图
    public static final String shopIconGifUrl = "https://files.vendor.example/cutom/ab76adfd-0250-454f-b0e4-c3af81c9f324_shop_icon.gif";
    // 加入宝妈群弹窗图
    public static final String joinMamaGroupPopUrl = "https://static.vendor.example/pic/join_mama_group_pop.png";
    /**
     * Animated image link, fixed for every build.
     */
    public static final String babyHeartShareGifUrl = "https://files.vendor.example/cutom/8e18e6dc-d3b7-4be6-b896-708e79d9430f_baby_heart_share.gif";
    // 邀请有礼-未充值状态图
    public static final String inviteFhrmImageUrl = "https://files.vendor.example/cutom/066fc44d-56df-4437-83a9-87948f204d62_invite_fhrm.png";
    // LH非一体化结果页面的锁定弹窗图
    public static final String lhOtherPaperLockPopUrl = "https://files.vendor.example/cutom/c6c3727c-9164-4bf3-bb73-9f78be26950b_lh_other_paper_lock_pop.png";
    // 主页顶部轮播背景图
    public static final String bannerBgImageUrl = "https://files.vendor.example/cutom/879cdc25-6f4e-40f2-a3ad-522b0adcd6a3_banner_bg.png";
    // 主页顶部轮播b端
    public static final String bannerBImageUrl = "https://files.vendor.example/cutom/251f5b1f-486d-4a3a-b567-555bafb1e2c1_banner_b.png";
    /**
     * Video link under a different storage folder than the custom images; fixed for every build.
     */
    public static final String smallKshydmjVideoUrl = "https://files.vendor.example/bbs/small/add10013-37f0-4c6b-8e10-b88b286be28d_20231101kshydmj.mp4";

    // B超视频
    public static final String bultraVideoUrl = "https://files.vendor.example/bbs/small/610d028a-2e7b-4801-9952-a5e0b9629bc6_bultra_video_20231221.mp4";

    // 助孕计划 规划奖励 前3日
    public static final String planRewardDays3ImageUrl = "https://files.vendor.example/cutom/beabab5d-d657-4da2-a227-8bf395e3800b_plan_reward_days_3.png";
    // 助孕计划 规划奖励 前10日
    public static final String planRewardDays10ImageUrl = "https://files.vendor.example/cutom/108d8f0a-7156-44d6-a969-6383cbad8932_plan_reward_days_10.png";
    // 助孕计划 规划奖励 前21日
    public static final String planRewardDays21ImageUrl = "https://files.vendor.example/cutom/9ffc2a90-5980-4c98-86ba-3cb80b1ee39f_plan_reward_days_21.png";
    // 日常活动banner gif图
    public static final String dailyActivityBannerGifUrl = "https://files.vendor.example/cutom/0e1f47bd-d85e-4d28-9768-3ab0b411b4df_daily_activity_banner.gif";
    // 测温百科专用图标
    public static final String chartDoctorGifUrl = "https://files.vendor.example/cutom/963705e8-2682-4b3f-99bf-96d259a2da21_chart_doctor.gif";
    // 包装盒绑定引导图
    public static final String paperBoxBindGifUrl = "https://files.vendor.example/cutom/226ef283-0f80-4a5f-9484-8d70ae28adc6_paper_box_bind.gif";
    // 4号体温计新手引导第一步
    public static final String thermometer4LearningStep1VideoUrl2 = "https://files.vendor.example/app/video/thermometer4/Temperature4_measurement_learning_step1.mp4";


    /**
     * Computed once at class initialization from the analysis base, so the test or production
     * choice is frozen at first use of this class. It ends in authToken= with no value and is
     * complete only after a token is appended.
     */
    public static final String historyPageUrl = getAnalysisBaseUrl() + "history.html?authToken=";
    /**
     * Ends in a slash, so a relative page name can be appended directly.
     */
    public static final String knowledgeRootUrl = getKnowledgeBaseUrl();
    /**
     * Ends in id=, so an id appended directly becomes the query value.
     */
    public static final String knowledgeListUrl = getKnowledgeBaseUrl() + "knowledge_list_https.html?id=";


    /**
     * Ends in ?id=. The knowledgeUrl methods append fixed ids to it, and because this field is set
     * only once, those methods keep the build choice made at class initialization.
     */
    public static final String bbsContentApiUrl = getBbsContentApiBaseUrl();

    /**
     * Each base selector compares with "test".equals(...), so a null build type falls through to
     * the production address. Only the exact lowercase value test selects the test host.
     */
    private static String getAnalysisBaseUrl() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://static.vendor.example/app/test/analysis/";
        } else {
            return "https://static.vendor.example/app/analysis/";
        }
    }

    /**
     * Returns the same strings as getStaticWebViewUrl. It backs the fetal heart, VIP, report,
     * course and 9-cycle routes built below.
     */
    private static String getWebViewBaseUrl() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://static.vendor.example/app/test/webview/#/";
        } else {
            return "https://static.vendor.example/app/webview/#/";
        }
    }

    /**
     * Called only during field initialization, for knowledgeRootUrl and knowledgeListUrl.
     */
    private static String getKnowledgeBaseUrl() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://test-knowledge.vendor.example/renderAppKnowledgeMain/";
        } else {
            return "https://knowledge.vendor.example/renderAppKnowledgeMain/";
        }
    }

    /**
     * Called once, for bbsContentApiUrl.
     */
    private static String getBbsContentApiBaseUrl() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://test-knowledge.vendor.example/api/getBbsContentById?id=";
        } else {
            return "https://knowledge.vendor.example/api/getBbsContentById?id=";
        }
    }

    private static String getHelpBaseUrl() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://static.vendor.example/app/test/helpApp/";
        } else {
            return "https://static.vendor.example/app/helpApp/";
        }
    }

    /**
     * Appends a fixed id, so the result is the content API base followed by ?id=746. Only the
     * build choice already frozen in bbsContentApiUrl can vary.
     */
    public static String knowledgeUrl746() {
        return bbsContentApiUrl + "746";
    }

    /**
     * Same pattern as knowledgeUrl746, with id 702.
     */
    public static String knowledgeUrl702() {
        return bbsContentApiUrl + "702";
    }

    /**
     * Same pattern as knowledgeUrl746, with id 703.
     */
    public static String knowledgeUrl703() {
        return bbsContentApiUrl + "703";
    }

    /**
     * Unlike the fields, this reads the build type again on every call. The result ends in id= and
     * needs a topic id appended.
     */
    public static String getBbsDetailUrl() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://static.vendor.example/app/test/bbs/#/topic/index?id=";
        } else {
            return "https://static.vendor.example/app/bbs/#/topic/index?id=";
        }
    }

    // 以下个人中心的帮助地址
    public static final String calendarHelpUrl = getStaticWebViewUrl() + "help/calendar";

    /**
     * LH纸帮助
     */
    public static final String lhPaperHelpUrl = getStaticPreUrl() + "help_lh_paper";
    /**
     * HCG纸帮助
     */
    public static final String hcgPaperHelpUrl = getStaticPreUrl() + "help_hcg_paper";
    /**
     * 常见问题
     */
    public static final String qaHelpUrl = getStaticWebViewUrl() + "help/q&a";
    /**
     * 图表
     */
    public static final String chartsHelpUrl = getStaticWebViewUrl() + "help/charts";
    /**
     * 图表
     */
    public static final String chartsSecondHelpUrl = getStaticWebViewUrl() + "help/charts";
    /**
     * 月经
     */
    public static final String periodHelpUrl = getStaticPreUrl() + "help_period";

    // 基础体温
    public static final String bbtHelpUrl = getStaticWebViewUrl() + "help/bbt";
    // 购买体温计
    public static final String buyTemperatureUrl = getStaticPreUrl() + "buy_temperature";

    /**
     * Uses the resource/dist hash-route base from getStaticPreUrl rather than the webview base.
     * Pages there are addressed by a flat name such as help_study_test_temp instead of a help/
     * path.
     */
    public static final String studyTestTempHelpUrl = getStaticPreUrl() +"help_study_test_temp" ;
    /**
     * Another flat page on the resource base.
     */
    public static final String takeLhPhotoHelpUrl = getStaticPreUrl() +"help_take_lh_photo" ;
    // 试纸指南
    public static final String teststripGuideHelpUrl = getStaticPreUrl() +"help_teststrip_guide" ;
    // 条款隐私政策
    public static final String termsAndPrivacyPolicyUrl = getStaticWebViewUrl() + "help/terms_and_privacy_policy";
    // 用户协议
    public static final String userAgreementUrl = getStaticWebViewUrl() + "help/user_agreement";
    // 营业执照
    public static final String businessLicenseUrl = getStaticWebViewUrl() + "help/business_license";
    // 账号安全警告
    public static final String accountSafetyWarnUrl = getStaticPreUrl() + "account_safety_warn";
    /**
     * 排卵日推测帮助
     */
    public static final String ovulationDayForecastHelpUrl = getStaticPreUrl() +"help_ovulation_day_forecast";
    /**
     * Confirm counterpart of the forecast page above, on the same resource base.
     */
    public static final String ovulationDayConfirmHelpUrl = getStaticPreUrl() +"help_ovulation_day_confirm";
    /**
     * Flat page on the resource base; its name has no help_ prefix.
     */
    public static final String pregnantIn10CyclesUrl = getStaticPreUrl() +"pregnant_in_10_cycles";
    public static final String appTcRatioHelpUrl = getStaticPreUrl() +"help_app_tc_ratio";

    // B超
    public static final String bultraHelpUrl = getStaticWebViewUrl() + "help/bultra";
    // AMH
    public static final String amhHelpUrl = getStaticWebViewUrl() + "help/amh";
    // 其他纸更多
    public static final String otherPaperMoreHelpUrl = getStaticWebViewUrl() + "help/other_paper_more";
    // 子宫
    public static final String uterusHelpUrl = getStaticWebViewUrl() + "help/uterus";
    // 症状
    public static final String symptomHelpUrl = getStaticWebViewUrl() + "help/symptom";
    // 测基础体温指南
    public static final String bbtGuideHelpUrl = getStaticWebViewUrl() + "help/bbt";
    // 宫颈粘液
    public static final String cmHelpUrl = getStaticWebViewUrl() + "help/cm";
    // 如何使用3号体温计
    public static final String thermometer3HelpUrl = getStaticWebViewUrl() + "help/thermometer_3";
    // 如何使用4号体温计
    public static final String thermometer4HelpUrl = getStaticWebViewUrl() + "help/thermometer_4";
    // 月经-姨妈图标帮助
    public static final String menstruationHelpUrl = getStaticWebViewUrl() + "help/menstruation";
    // 图表左下角的帮助
    public static final String chartLegendHelpUrl = getStaticWebViewUrl() + "help/chart_legend";
    // 激素值
    public static final String hormoneHelpUrl = getStaticWebViewUrl() + "help/hormone";
    // 帮助中心
    public static final String helpCenterUrl = getStaticWebViewUrl() + "help/center";
    // 验孕纸 - 测验方法说明
    public static final String hcgTestHelpUrl = getStaticWebViewUrl() + "help/hcg_test";
    // 排卵纸-说明
    public static final String lhEmptyHelpUrl = getStaticWebViewUrl() + "help/lh_empty";
    // 排卵纸-说明(jx卡)
    public static final String lhEmptyJxCardHelpUrl = getStaticWebViewUrl() + "help/lh_empty_jx_card";
    // 排卵纸-说明(卡)
    public static final String lhEmptyCardHelpUrl = getStaticWebViewUrl() + "help/lh_empty_card";
    // 排卵纸-说明(使用其他排卵纸-显示)
    public static final String lhEmptyOtherHelpUrl = getStaticWebViewUrl() + "help/lh_empty_other";
    // LH非一体化结果页面的锁定帮助页
    public static final String lhEmptyOtherLockHelpUrl = getStaticWebViewUrl() + "help/lh_empty_other_lock";
    // 验孕纸-说明
    public static final String hcgEmptyHelpUrl = getStaticWebViewUrl() + "help/hcg_empty";
    // 验孕纸-说明(其他)
    public static final String hcgOtherEmptyHelpUrl = getStaticWebViewUrl() + "help/hcg_other_empty";
    // 验孕纸-说明(半一体化)
    public static final String hcgEmptySemiHelpUrl = getStaticWebViewUrl() + "help/hcg_empty_semi";
    // FSH纸-说明
    public static final String fshEmptyHelpUrl = getStaticWebViewUrl() + "help/fsh_empty";
    // TMZP纸-说明
    public static final String tmzpEmptyHelpUrl = getStaticWebViewUrl() + "help/tmzp_empty";
    // 怀孕-验孕纸说明
    public static final String hcgEmptyPregnancyHelpUrl = getStaticWebViewUrl() + "help/hcg_empty_pregnancy";
    // 怀孕-其他验孕纸说明
    public static final String hcgOtherEmptyPregnancyHelpUrl = getStaticWebViewUrl() + "help/hcg_other_empty_pregnancy";
    // 性生活-说明
    public static final String sexEmptyHelpUrl = getStaticWebViewUrl() + "help/sex_empty";
    // B超-说明
    public static final String buEmptyHelpUrl = getStaticWebViewUrl() + "help/bu_empty";
    // 优孕师
    public static final String pregnantMasterUrl = getStaticWebViewUrl() + "pregnant_master";
    /**
     * Sibling pages of pregnantMasterUrl. checkNeedAuthToken matches its list by substring, so
     * every URL containing pregnant_master, these included, is exempt there.
     */
    public static final String pregnantMasterReceiveUrl =  getStaticWebViewUrl() + "pregnant_master_receive";
    public static final String pregnantMasterMoreUrl = getStaticWebViewUrl() + "pregnant_master_more";
    // 检测结果页-排卵图表-图示说明
    public static final String doctorChartLegendHelpUrl = getStaticWebViewUrl() + "help/doctor_chart_legend";
    // 帮助-检测报告结果说明
    public static final String paperResultExplainHelpUrl = getStaticWebViewUrl() + "help/paper_result_explain";
    // 帮助-打印文件预览说明
    public static final String printPreviewHelpUrl = getStaticWebViewUrl() + "help/print_preview";
    /**
     * Activity page on the webview base. It is on the own domain and contains no exempt fragment,
     * so checkNeedAuthToken returns true for it as defined.
     */
    public static final String vipDayJoinGroupUrl = getStaticWebViewUrl() + "activity/vip_day_join_group";
    // 申请退款
    public static final String deviceRefundApplyUrl = getStaticWebViewUrl() + "fhrm/device_refund_apply";
    // 选择服务套餐
    public static final String fhrmServiceListUrl = getStaticWebViewUrl() + "fhrm/service_list";
    // 服务详情
    public static final String fhrmServiceDetailUrl = getStaticWebViewUrl() + "fhrm/service_detail";
    // 邀请详情
    public static final String inviteDetailUrl = getStaticWebViewUrl() + "invite/detail";
    // 邀请活动规则
    public static final String inviteActivityRuleUrl = getStaticWebViewUrl() + "invite/activity_rule";
    // 领取胎心监护设备
    public static final String inviteFhrmUrl = getStaticWebViewUrl() + "invite/fhrm";
    // 课程视频帮助页面
    public static final String studyVideoHelpUrl = getStaticWebViewUrl() + "help/study_video";
    // hcg检测帮助
    public static final String hcgMulCardChartUrl = getStaticWebViewUrl() + "help/hcg_mul_card_chart";
    // 日常活动
    public static final String dailyActivityUrl = getStaticWebViewUrl() + "activity/daily_activity";
    // 排卵纸盒-说明
    public static final String lhBoxEmptyHelpUrl = getStaticWebViewUrl() + "help/lh_box_empty";
    // 早孕纸盒-说明
    public static final String hcgBoxEmptyHelpUrl = getStaticWebViewUrl() + "help/hcg_box_empty";
    // 早孕纸盒-jjjj卡-说明
    public static final String hcgBoxJjjjEmptyHelpUrl = getStaticWebViewUrl() + "help/hcg_box_jjjj_empty";
    // fsh纸盒-说明
    public static final String fshBoxEmptyHelpUrl = getStaticWebViewUrl() + "help/fsh_box_empty";
    // 早孕纸盒-图表-说明
    public static final String hcgBoxChartDescHelpUrl = getStaticWebViewUrl() + "help/hcg_box_chart_desc";
    // 早孕纸盒-周报-说明
    public static final String hcgBoxWeekInfoHelpUrl = getStaticWebViewUrl() + "help/hcg_box_week_info";
    // 早孕纸盒-检测数值-说明
    public static final String hcgBoxValueInfoHelpUrl = getStaticWebViewUrl() + "help/hcg_box_value_info";
    // 早孕纸盒-检测标准-说明
    public static final String hcgReferenceStandardHelpUrl = getStaticWebViewUrl() + "help/hcg_reference_standard";
    // fsh纸盒-计划-说明
    public static final String fshBoxPlanHelpUrl = getStaticWebViewUrl() + "help/fsh_box_plan";
    // 热敷计划-说明
    public static final String hotCompressEmptyHelpUrl = getStaticWebViewUrl() + "help/hot_compress_empty";
    // 9月怀
    public static final String pregnantIn9CyclesUrl = getWebViewBaseUrl() + "pregnant_in_9_cycles";
    // 9月怀商品
    public static final String pregnantIn9CyclesGoodsUrl = getWebViewBaseUrl() + "pregnant_in_9_cycles/goods";
    // 9月怀引导
    public static final String pregnantIn9CyclesGuideUrl = getStaticPreUrl() + "pregnant_in_9_cycles_guide_main";
    // 上传 B 超影像
    public static final String bultraTakePhotoHelpUrl = getStaticWebViewUrl() + "help/bultra_take_photo";
    /**
     * Built on the private webview base, which resolves to the same string as getStaticWebViewUrl.
     * As defined it has no query, so the /test_temp_clock? entry in checkVipFeatures matches it
     * only after a query is added.
     */
    public static final String testTempClockUrl = getWebViewBaseUrl() + "test_temp_clock";

    // 音频续费
    public static final String audioCourseUpgradeUrl = getShopUrl() + "audio_course_upgrade";

    /**
     * Agreement page placed directly under the webview root, not under help/.
     */
    public static final String fhrmProtocolUrl = getStaticWebViewUrl() + "fhrm_protocol";
    public static final String fhrmDepositUrl = getStaticWebViewUrl() + "fhrm/deposit";
    // 电子病历-LH红色提示帮助
    public static final String lhRedHelpUrl = getStaticWebViewUrl() + "help/lh_red";
    // 电子病历-最高基础体温帮助
    public static final String bbtPregnancyHelpUrl = getStaticWebViewUrl() + "help/bbt_pregnancy";

    // 电子病历-胎心曲线分析帮助
    public static final String babyHeartHelpUrl = getStaticWebViewUrl() + "help/baby_heart";

    // 电子病历-血HCG
    public static final String hcgBloodTestEmptyHelpUrl = getStaticWebViewUrl() + "help/hcg_blood_test_empty";

    /**
     * Help page under help/. It shares the fhrm segment with the service and deposit routes above.
     */
    public static final String fhrmHelpUrl = getStaticWebViewUrl() + "help/fhrm";
    // 备孕喊话问卷
    public static final String fertilityQuestionUrl = getStaticWebViewUrl() + "question/fertility";
    // 二胎喊话问卷
    public static final String aidQuestionUrl = getStaticWebViewUrl() + "question/aid";
    /**
     * checkVipFeatures matches /no_preg_report/promotion? only when a query follows. This bare
     * constant therefore returns false there until a query is appended.
     */
    public static final String noPregReportPromotionUrl = getStaticWebViewUrl() + "no_preg_report/promotion";
    // 帮助视频
    public static final String fhrmVideoHelpUrl = getStaticWebViewUrl() + "help/fhrm_video";
    /**
     * Help page under help/, fixed at class load like its neighbours.
     */
    public static final String yunnangHelpUrl = getStaticWebViewUrl() + "help/yunnang";

    // 孕期注意事项
    public static final String pregnantImportantUrl = getStaticWebViewUrl() + "pregnant_important";


    // 图表空列表帮助
    public static final String chartEmptyHelpUrl = getStaticWebViewUrl() + "help/chart_empty";
    // 精子帮助
    public static final String spermHelpUrl = getStaticWebViewUrl() + "help/sperm";
    // 精子空列表帮助
    public static final String spermEmptyHelpUrl = getStaticWebViewUrl() + "help/sperm_empty";
    // 9月怀-常见问题
    public static final String testTempClockCommonQuestionUrl = getWebViewBaseUrl() + "test_temp_clock/common_question";
    /**
     * Second version of the common question page, also on the private webview base.
     */
    public static final String testTempClockCommonQuestionV2Url = getWebViewBaseUrl() + "test_temp_clock/common_question_v2";
    /**
     * Format template with two %s, filled in order as startTime and durationDays. For example,
     * String.format(couponDetailUrl, "s", "7") ends in startTime=s&durationDays=7.
     */
    public static final String couponDetailUrl = getStaticWebViewUrl() + "test_temp_clock/coupon_detail?startTime=%s&durationDays=%s";
    /**
     * Same two placeholders as couponDetailUrl, for the v2 route.
     */
    public static final String couponDetailV2Url = getStaticWebViewUrl() + "test_temp_clock/coupon_detail_v2?startTime=%s&durationDays=%s";
    /**
     * Route on the private webview base. testTempClockPolicyAltUrl holds the identical string.
     */
    public static final String testTempClockPolicyUrl = getWebViewBaseUrl() + "test_temp_clock/policy";
    public static final String testTempClockPolicyAltUrl = getWebViewBaseUrl() + "test_temp_clock/policy";

    /**
     * Fixed numeric route segments 21, 22 and 27. Each contains pregnant_master, so
     * checkNeedAuthToken treats them as exempt.
     */
    public static final String pregnantMaster21Url = getStaticWebViewUrl() + "pregnant_master/21";
    public static final String pregnantMaster22Url = getStaticWebViewUrl() + "pregnant_master/22";
    public static final String pregnantMaster27Url = getStaticWebViewUrl() + "pregnant_master/27";
    // 详情-准父母
    public static final String prePregMasterDetailUrl = getStaticWebViewUrl() + "preg_master_detail?type=preg";
    // VIP会员
    public static final String vipMemberPriceUrl = getStaticWebViewUrl() + "vip/member_price?goodsId=1007&price=279";
    /**
     * Content page on the webview base, without a query.
     */
    public static final String conditionAreaUrl = getStaticWebViewUrl() + "preg_content/condition_area";
    // 电子书摘要
    public static final String ebookSummaryUrl = getStaticWebViewUrl() + "preg_content/ebook_summary";
    /**
     * Registration option list; the detail route below carries no id query of its own.
     */
    public static final String preparationOptionsUrl = getStaticWebViewUrl() + "register/preparation_options";
    public static final String preparationOptionDetailUrl = getStaticWebViewUrl() + "register/preparation_option_detail";

    /**
     * Has the fixed channel REGISTER in the s query. getExchangeVip builds the same route for any
     * channel at call time.
     */
    public static final String vipExchangeRegisterUrl = getStaticWebViewUrl() + "vip/exchange?s=REGISTER";
    // 优孕师介绍
    public static final String pregnantMasterAreaUrl = getStaticWebViewUrl() + "pregnant_master_area";
    // HCG
    public static final String hcgExplainHelpUrl = getStaticWebViewUrl() + "help/hcg_explain";

    /**
     * The status query value selects the box state passed to the page. jjjjBoxStatus0AltUrl holds
     * the identical string.
     */
    public static final String jjjjBoxStatus0Url = getStaticWebViewUrl() + "help/jjjj_box?status=0";
    public static final String jjjjBoxStatus0AltUrl  = getStaticWebViewUrl() + "help/jjjj_box?status=0";
    public static final String jjjjBoxStatus3Url  = getStaticWebViewUrl() + "help/jjjj_box?status=3";

    // 更多报告
    public static final String reportMoreUrl = getStaticWebViewUrl() + "preg_content/report_more";


    // Names some screens read for pages defined above; each is the same address as its twin.
    public static final String LH_HELP_URL = lhPaperHelpUrl;
    /**
     * Alias fields read their targets during class initialization, in textual order. Each must
     * stay below the field it copies: none of the targets is a compile-time constant, so an alias
     * moved above its target would copy null.
     */
    public static final String HCG_HELP_URL = hcgPaperHelpUrl;
    public static final String TERMS_AND_PRIVACY_POLICY_URL = termsAndPrivacyPolicyUrl;
    public static final String USER_AGREEMENT_URL = userAgreementUrl;
    public static final String BBT_HELP_URL = bbtHelpUrl;
    public static final String VCHART_HELP_URL = chartsHelpUrl;
    public static final String HCHART_HELP_URL = chartsSecondHelpUrl;
    public static final String PERIOD_WORKS_HELP_URL = periodHelpUrl;
    public static final String CALENDAR_HELP_URL = calendarHelpUrl;
    public static final String BUY_TEMPERATURE_URL = buyTemperatureUrl;
    public static final String HORMONE_HELP_URL = hormoneHelpUrl;
    public static final String FSH_EMPTY_HELP_URL = fshEmptyHelpUrl;
    public static final String FSH_BOX_EMPTY_HELP_URL = fshBoxEmptyHelpUrl;
    public static final String SPERM_HELP_URL = spermHelpUrl;
    public static final String SPERM_EMPTY_HELP_URL = spermEmptyHelpUrl;
    public static final String lhOtherEmptyHelpUrl = lhEmptyOtherHelpUrl;
    public static final String hcgBloodTestHelpUrl = hcgBloodTestEmptyHelpUrl;
    public static final String PAPER_HELP_URL = teststripGuideHelpUrl;
    public static final String TEST_PAPER_HELP = teststripGuideHelpUrl;

    // 温度计帮助，与 help_thermometer_1_cn.html 同一规则
    public static final String DEVICE_2_HELP_URL = getStaticPreUrl() + "help_thermometer_2_cn.html";
    /**
     * Full .html file names on the hash-route resource base, unlike the extension-less resource
     * pages above.
     */
    public static final String DEVICE_3_HELP_URL = getStaticPreUrl() + "help_thermometer_3_cn.html";
    // 帮助与反馈
    public static final String FEEDBACK_HELP_URL = getStaticWebViewUrl() + "help/feedback";
    /**
     * Ends in "authToken=", like historyPageUrl; the caller appends the token.
     */
    public static final String INTELLIGENT_ANALYSIS_URL = getAnalysisBaseUrl() + "index.html?authToken=";
    /**
     * The caller appends its own "?t=..&u=.." query.
     */
    public static final String REPORT_QR_URL = getStaticWebViewUrl() + "report_qr";
    // 身体健康
    public static final String bodyHealthUrl = getStaticWebViewUrl() + "body_health";
    // 不孕原因
    public static final String infertilityReasonUrl = getStaticWebViewUrl() + "infertility_reason";
    // 邀请好友
    public static final String inviteFriendsUrl = getStaticWebViewUrl() + "invite/friends";
    // 宝妈群
    public static final String mamaGroupUrl = getStaticWebViewUrl() + "activity/mama_group";
    // 新人礼
    public static final String newGiftUrl = getStaticWebViewUrl() + "activity/new_gift";
    // 新会员
    public static final String newVip1Url = getStaticWebViewUrl() + "vip/new_vip1";
    // 护士排班
    public static final String hNurseParade = getStaticWebViewUrl() + "nurse_parade";
    // HCG风险（备孕 / 已怀孕）
    public static final String hcgRiskUrl = getStaticWebViewUrl() + "hcg_risk";
    /**
     * Sub-route of hcgRiskUrl for the pregnant case.
     */
    public static final String hcgRiskPregnantUrl = getStaticWebViewUrl() + "hcg_risk/pregnant";
    // 图表分享到 Pinterest
    public static final String pinterestShareUrl = getStaticWebViewUrl() + "share/pinterest";

    /**
     * From here down, the fields are public static but not final, so any code can reassign them at
     * run time. A new value replaces the built-in link for every later reader.
     */
    public static String weixinArticleUrl = "https://mp.weixin.qq.com/s/LHx3ZsHleo8z8dFyq2z-Aw";
    /**
     * The file-name part is already percent-encoded and is used as given.
     */
    public static String nineMonthPregnancyVideoUrl = "https://files.vendor.example/cutom/a1b59511-d931-45a4-bda1-b5fc9ec0395f_%E4%B9%9D%E6%9C%88%E5%AD%95%E6%88%904~1.mp4";
    /**
     * Template with one %s for the week value. For example,
     * String.format(homePregnantWeekImageUrl, 12) ends in home_pic_pregnant_week12.png.
     * pregnancyPre returns a similar template under a different folder.
     */
    public static String homePregnantWeekImageUrl = "https://files.vendor.example/app/home-pregnancy/home_pic_pregnant_week%s.png";
    /**
     * Computed at class initialization like the final page fields, but it can be reassigned.
     */
    public static String pregnantMasterLiveUrl = getStaticWebViewUrl() + "pregnant_master_live";
    /**
     * Bound and not-bound variants of the same publicity image, chosen by the caller's bind state.
     */
    public static String fetalHeartPublicityNoBindImageUrl = "https://files.vendor.example/cutom/5bc2bafc-855a-4dc3-adfd-8267bfff564b_fetal_heart_publicity_no_bind.png";
    public static String fetalHeartPublicityBindedImageUrl = "https://files.vendor.example/cutom/340f4702-6227-4833-a5c9-6cca82f6a5e4_fetal_heart_publicity_binded.png";

    /**
     * 3号体温计开始测量
     */
    public static String thermometer3StartVideoUrl = "https://files.vendor.example/app/video/thermometer3/Temperature_measurement_learning_start.mp4";
    /**
     * 3号体温计开始步骤1
     */
    public static String thermometer3LearningStep1VideoUrl = "https://files.vendor.example/app/video/thermometer3/Temperature_measurement_learning_step1.mp4";
    /**
     * 3号体温计开始步骤2
     */
    public static String thermometer3LearningStep2VideoUrl = "https://files.vendor.example/app/video/thermometer3/Temperature_measurement_learning_step2.mp4";
    /**
     * 3号体温计开始步骤3
     */
    public static String thermometer3LearningStep3VideoUrl = "https://files.vendor.example/app/video/thermometer3/Temperature_measurement_learning_step3.mp4";
    /**
     * 3号体温计开始步骤4
     */
    public static String thermometer3LearningStep4VideoUrl = "https://files.vendor.example/app/video/thermometer3/Temperature_measurement_learning_step4.mp4";
    /**
     * 3号体温计开始步骤5
     */
    public static String thermometer3LearningStep5VideoUrl = "https://files.vendor.example/app/video/thermometer3/Temperature_measurement_learning_step5.mp4";
    /**
     * 3号体温计开始测量结果说明
     */
    public static String thermometer3ResultVideoUrl = "https://files.vendor.example/app/video/thermometer3/Temperature_measurement_learning_result.mp4";

    /**
     * 4号体温计开始测量
     */
    public static String thermometer4StartVideoUrl = "https://files.vendor.example/app/video/thermometer4/Temperature4_measurement_learning_start.mp4";
    /**
     * 4号体温计开始步骤1
     */
    public static String thermometer4LearningStep1VideoUrl = "https://files.vendor.example/app/video/thermometer4/Temperature4_measurement_learning_step1.mp4";
    /**
     * 4号体温计开始步骤2
     */
    public static String thermometer4LearningStep2VideoUrl = "https://files.vendor.example/app/video/thermometer4/Temperature4_measurement_learning_step2.mp4";
    /**
     * 4号体温计开始步骤3
     */
    public static String thermometer4LearningStep3VideoUrl = "https://files.vendor.example/app/video/thermometer4/Temperature4_measurement_learning_step3.mp4";
    /**
     * 4号体温计开始步骤4
     */
    public static String thermometer4LearningStep4VideoUrl = "https://files.vendor.example/app/video/thermometer4/Temperature4_measurement_learning_step4.mp4";
    /**
     * 4号体温计开始步骤5
     */
    public static String thermometer4LearningStep5VideoUrl = "https://files.vendor.example/app/video/thermometer4/Temperature4_measurement_learning_step5.mp4";
    /**
     * 4号体温计开始测量结果说明
     */
    public static String thermometer4ResultVideoUrl = "https://files.vendor.example/app/video/thermometer4/Temperature4_measurement_learning_result.mp4";

    /**
     * 电子体温计开始测量
     */
    public static String thermometerElectronicStartVideoUrl = "https://files.vendor.example/app/video/thermometer_electronic/Temperature_electronic_measurement_learning_start.mp4";
    /**
     * 电子体温计开始步骤1
     */
    public static String thermometerElectronicLearningStep1VideoUrl = "https://files.vendor.example/app/video/thermometer_electronic/Temperature_electronic_measurement_learning_step1.mp4";
    /**
     * 电子体温计开始步骤2
     */
    public static String thermometerElectronicLearningStep2VideoUrl = "https://files.vendor.example/app/video/thermometer_electronic/Temperature_electronic_measurement_learning_step2.mp4";
    /**
     * 电子体温计开始步骤3
     */
    public static String thermometerElectronicLearningStep3VideoUrl = "https://files.vendor.example/app/video/thermometer_electronic/Temperature_electronic_measurement_learning_step3.mp4";
    /**
     * 电子体温计开始步骤4
     */
    public static String thermometerElectronicLearningStep4VideoUrl = "https://files.vendor.example/app/video/thermometer_electronic/Temperature_electronic_measurement_learning_step4.mp4";
    /**
     * 电子体温计开始步骤5
     */
    public static String thermometerElectronicLearningStep5VideoUrl = "https://files.vendor.example/app/video/thermometer_electronic/Temperature_electronic_measurement_learning_step5.mp4";
    /**
     * 电子体温计开始测量结果说明
     */
    public static String thermometerElectronicResultVideoUrl = "https://files.vendor.example/app/video/thermometer_electronic/Temperature_electronic_measurement_learning_result.mp4";

    /**
     * mer体温计开始测量
     */
    public static String thermometerMerStartVideoUrl = "https://files.vendor.example/app/video/thermometer_mer/Temperature_mer_measurement_learning_start.mp4";
    /**
     * mer体温计开始步骤1
     */
    public static String thermometerMerLearningStep1VideoUrl = "https://files.vendor.example/app/video/thermometer_mer/Temperature_mer_measurement_learning_step1.mp4";
    /**
     * mer体温计开始步骤2
     */
    public static String thermometerMerLearningStep2VideoUrl = "https://files.vendor.example/app/video/thermometer_mer/Temperature_mer_measurement_learning_step2.mp4";
    /**
     * mer体温计开始步骤3
     */

    public static String thermometerMerLearningStep3VideoUrl = "https://files.vendor.example/app/video/thermometer_mer/Temperature_mer_measurement_learning_step3.mp4";
    /**
     * mer体温计开始步骤4
     */
    public static String thermometerMerLearningStep4VideoUrl = "https://files.vendor.example/app/video/thermometer_mer/Temperature_mer_measurement_learning_step4.mp4";
    /**
     * mer体温计开始步骤5
     */

    public static String thermometerMerLearningStep5VideoUrl = "https://files.vendor.example/app/video/thermometer_mer/Temperature_mer_measurement_learning_step5.mp4";
    /**
     * mer体温计开始测量结果说明
     */
    public static String thermometerMerResultVideoUrl = "https://files.vendor.example/app/video/thermometer_mer/Temperature_mer_measurement_learning_result.mp4";

    /**
     * Two course banner images, declared with 01 before 00.
     */
    public static String curriculumBanner01Url = "https://files.vendor.example/cutom/678bf524-45f0-43c5-af4a-dcdbd58411d9_curriculum_banner_01.png";
    public static String curriculumBanner00Url = "https://files.vendor.example/cutom/1cf69658-0cbe-4c12-a72f-3b16f64a6a44_curriculum_banner_00.png";

    /**
     * Public base for the flat resource pages. Each call reads the build type again, while the
     * fields built from it kept the value seen at class load.
     */
    public static String getStaticPreUrl() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://static.vendor.example/app/test/resource/dist/#/";
        } else {
            return "https://static.vendor.example/app/resource/dist/#/";
        }
    }

    /**
     * The from=app query is fixed, and the route ends in a slash before it.
     */
    public static String fetal_heart_bind() {
        return getWebViewBaseUrl() + "fetal_heart/?from=app";
    }

    /**
     * Template with one %s for days, to be filled with String.format.
     */
    public static String fetal_heart_guide() {
        return getWebViewBaseUrl() + "fetal_heart/guide?days=%s";
    }

    /**
     * Help route on the private webview base, with no query.
     */
    public static String fetal_heart_help() {
        return getWebViewBaseUrl() + "help/fetal_heart";
    }

    /**
     * Record page with the same fixed from=app query as fetal_heart_bind.
     */
    public static String fetal_heart_record() {
        return getWebViewBaseUrl() + "fetal_heart/record?from=app";
    }

    /**
     * isOwnHost derives the app's own domain from this base's host. Changing this address
     * therefore changes which URLs checkNeedAuthToken considers.
     */
    public static String getStaticWebViewUrl() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://static.vendor.example/app/test/webview/#/";
        } else {
            return "https://static.vendor.example/app/webview/#/";
        }
    }

    /**
     * Log collection base with an explicit port in the address.
     */
    public static String getLogUrlPath() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://log.vendor.example:8018/logCollection/";
        } else {
            return "https://log.vendor.example:8018/logCollection/";
        }
    }

    /**
     * Returns one fixed base regardless of build type.
     */
    public static String getAliUrlPath() {
        return "http://203.0.113.13:10003/open_im/";
    }

    /**
     * Returns one fixed base regardless of build type.
     */
    public static String getFamUrlPath() {
        return "http://192.168.1.222:12001/";
    }

    /**
     * Internal service API base, switched by build type on every call.
     */
    public static String getInternalUrlPath() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://apiserver-test.vendor.example/internal-service/";
        } else {
            return "https://apiserver.vendor.example/internal-service/";
        }
    }

    /**
     * The hash route ends in /Customer. checkVipFeatures looks for /Customer?data_full, so a URL
     * built from this counts there only when that query directly follows.
     */
    public static String getMasterChatUrlPath() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://static.vendor.example/app/test/im-master/dist/index.html#/Customer";
        } else {
            return "https://static.vendor.example/app/im-master/dist/index.html#/Customer";
        }
    }

    /**
     * Chat page with the same route shape as getMasterChatUrlPath, in a different folder.
     */
    public static String getChatUrlPath() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://static.vendor.example/app/test/im/dist/index.html#/Customer";
        } else {
            return "https://static.vendor.example/app/im/dist/index.html#/Customer";
        }
    }

    /**
     * Mall site root, with a separate test host.
     */
    public static String getMallUrlPath() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://mall-test.vendor.example/";
        } else {
            return "https://mall.vendor.example/";
        }
    }

    public static String getPermissionPath() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://rbac.vendor.example/rbac/v1/";
        } else {
            return "https://rbac.vendor.example/rbac/v1/";
        }
    }

    /**
     * Workbench site root, with a separate test host.
     */
    public static String getGodPath() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://workbench-test.vendor.example/";
        } else {
            return "https://workbench.vendor.example/";
        }
    }

    /**
     * Arguments map by position, whatever their names: the first fills days, the second total and
     * the third is_bind. For example, (30, 1, 0) ends in pregnant_weeks?days=30&total=1&is_bind=0.
     * checkNeedAuthToken exempts the /pregnant_weeks route.
     */
    public static String getPregnantWeeks(int bindStatus, int bind,
                                          int fetus) {
        return getStaticWebViewUrl() + String.format("pregnant_weeks?days=%s&total=%s&is_bind=%s", bindStatus + "", bind + "", fetus + "");
    }

    /**
     * week fills days and fetus fills is_bind. For example, (20, 1) ends in
     * pregnancy_week_desc?days=20&is_bind=1. checkNeedAuthToken exempts this route.
     */
    public static String getPregnantWeeksDesc(int week, int fetus) {
        return getStaticWebViewUrl() + String.format("fetal_heart/pregnancy_week_desc?days=%s&is_bind=%s", week + "", fetus + "");
    }

    /**
     * Platform base selected by build type on each call.
     */
    public static String getBasePathSassUrlPath() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://testsaas.vendor.example/";
        } else {
            return "https://saas.vendor.example/";
        }
    }

    /**
     * Statistics collection base selected by build type on each call.
     */
    public static String getBaseStatisticsPath() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://data-collection-test.vendor.example/statistics-data-collection/";
        } else {
            return "https://data-collection.vendor.example/statistics-data-collection/";
        }

    }

    /**
     * Fixed page link, the same for every build.
     */
    public static String getDoctorList() {
        return "https://static.vendor.example/doctor/list.html";
    }

    /**
     * channel is inserted as given, without URL encoding. For example, REGISTER yields the same
     * string as vipExchangeRegisterUrl.
     */
    public static String getExchangeVip(String channel) {
        return getWebViewBaseUrl() + String.format("vip/exchange?s=%s", channel);
    }

    /**
     * Sets v=1 for a member and v=-1 otherwise. Membership is read from the session on each call,
     * so the result follows changes in membership.
     */
    public static String getVipContentUrl() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://static.vendor.example/app/test/resource/dist/index.html#/vip?v=" + (AppSessionState.getInstance().isVip() ? 1 : -1);
        } else {
            return "https://static.vendor.example/app/resource/dist/index.html#/vip?v=" + (AppSessionState.getInstance().isVip() ? 1 : -1);
        }
    }

    /**
     * source is inserted unencoded into the s query.
     */
    public static String getVipDetail(String source) {
        return getWebViewBaseUrl() + String.format("vip/vip_introduce?s=%s", source);
    }

    /**
     * code is inserted unencoded into the c query.
     */
    public static String scanVipUrl(String code) {
        return getWebViewBaseUrl() + String.format("sku/code?c=%s", code);
    }

    /**
     * Ends in a slash, so an avatar file name can be appended.
     */
    public static String getHeadPhotoUrlPath() {
        return "https://paper.vendor.example/avatar/";
    }

    /**
     * Course video route; both branches share the path and differ only in the test folder.
     */
    public static String getKnowledgeVideoUrl() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://static.vendor.example/app/test/webview/#/course/video";
        } else {
            return "https://static.vendor.example/app/webview/#/course/video";
        }
    }

    /**
     * External image service endpoint, fixed for every build.
     */
    public static String getTextInUrlPath() {
        return "https://api.textin.com/ai/service/v1/crop_enhance_image/";
    }

    /**
     * Fixed, already encoded product link, returned as is for every build.
     */
    public static String getSmartThermometerProductUrl() {
        return "https://s.click.taobao.com/t?e=m%3D2%26s%3DkbHSJYzZogwcQipKwQzePOeEDrYVVa64K7Vc7tFgwiFRAdhuF14FMW%2BfLfXSoAnUxq3IhSJN6GQG50TC%2BOEKRV2PCaw8s0I5%2B4XeV4Br1rT%2FS8YQaw%2FYXNJduXIAgIVPa7G8XfSvkCk8eRex8LTEM9CkUAHLmx%2B1xg5p7bh%2BFbQ%3D&pvid=53_203.0.113.160_636_1608534275528";
    }

    /**
     * A second fixed product link, returned as is.
     */
    public static String getSmartThermometerProductUrl1() {
        return "https://s.click.taobao.com/t?e=m%3D2%26s%3DPYEtnGk%2FSKQcQipKwQzePOeEDrYVVa64K7Vc7tFgwiHjf2vlNIV67k0BXGR2bdPCFBt5vao9QZw82R0977H%2ByjBjzTJm7X1n9kbWn45k3stggaGy9ZdVHT%2FtCZEKko2%2FbNt%2BQ9Mb0tem2vAytx9kdCTXbfNYWffo8O5kIlBsDNhW4UqjRGf%2F5Mv1ZHwGTLZ4IYULNg46oBA%3D&scm=null&pvid=null&app_pvid=59590_203.0.113.115_714_1650001302073&ptl=floorId%3A17741&originalFloorId%3A17741&app_pvid%3A59590_203.0.113.115_714_1650001302073&union_lens=lensId%3APUB%401650001289%402107e059_0853_1802bbd9f94_9deb%40024hle635EqksIWMhrFRIgXy";
    }

    /**
     * Base for the main API; test builds point at a separate debug host.
     */
    public static String getBaseUrlPath() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://debug.vendor.example/ThermometerV2/";
        } else {
            return "https://api.vendor.example/ThermometerV2/";
        }
    }

    /**
     * Product id 36 is the same in both builds; only the host differs.
     */
    public static String getActiveProductUrl() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://testwechat.vendor.example/dist/index.html#/pmfgood?id=36";
        } else {
            return "https://wechat.vendor.example/dist/index.html#/pmfgood?id=36";
        }
    }

    /**
     * Goods id 17 in test builds and 31 otherwise, appended to getShopGoodsPre, which ends in
     * ?id=. The early return stands in for an else.
     */
    public static String getThermomterProductUrl() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return getShopGoodsPre() + "17";
        }
        return getShopGoodsPre() + "31";
    }

    /**
     * Fixed, already encoded product link for the thermometer, the same in every build.
     */
    public static String getBaseThermometerProductUrl() {//温度计商品地址
        return "https://s.click.taobao.com/t?e=m%3D2%26s%3DUoNnUb0l8xAcQipKwQzePOeEDrYVVa64K7Vc7tFgwiFRAdhuF14FMSW5Fl2xEyAY8sviUM61dt0G50TC%2BOEKRV2PCaw8s0I5%2B4XeV4Br1rQXenaS1%2B9e04yhxLkYeYrta7G8XfSvkCnn1V%2FWQ8waPjTzUcsodm5hxg5p7bh%2BFbQ%3D&pvid=53_203.0.113.160_636_1608534275528";
    }

    /**
     * Adds .jpg unless the name already ends with it. For example, abc gives the base plus
     * abc.jpg, and abc.jpg is kept unchanged. An empty name returns only the base. A null name
     * skips the suffix step, and string concatenation then produces the base followed by null.
     */
    public static String getTestPaperUrl(String url) {
        final String urlPath = "https://paper.vendor.example/lh/";
        if (!TextUtils.isEmpty(url)) {
            if (!url.endsWith(".jpg")) {
                url = url + ".jpg";
            }
        }
        return urlPath + url;
    }

    /**
     * Same suffix rules and null or empty handling as getTestPaperUrl, on a different file base.
     */
    public static String getTestPaperPanoUrl(String url) {
        final String urlPath = "https://saas-files.vendor.example/panorama/110005/";
        if (!TextUtils.isEmpty(url)) {
            if (!url.endsWith(".jpg")) {
                url = url + ".jpg";
            }
        }
        return urlPath + url;
    }

    /**
     * Same base as getTestPaperUrl, without a file name.
     */
    public static String getTestPaperUrlPath() {
        return "https://paper.vendor.example/lh/";
    }

    /**
     * Coupon page on the shop host, selected by build type.
     */
    public static String getCouponsctUrl() {
        //优惠券
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://testwechat.vendor.example/dist/index.html#/coupon";
        } else {
            return "https://wechat.vendor.example/dist/index.html#/coupon";
        }
    }

    /**
     * Order list page. The early return replaces an else branch.
     */
    public static String getShopOrderlistUrl() {
        //我的订单
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://testwechat.vendor.example/dist/index.html#/myorder/allorderList";
        }
        return "https://wechat.vendor.example/dist/index.html#/myorder/allorderList";
    }

    /**
     * Ends in ?id=, so an order id comes next. Extra parameters must then start with &, as the
     * getBuyLock methods do.
     */
    public static String getShopGoodsOrderPre() {
        //订单页的pre地址
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://testwechat.vendor.example/dist/index.html#/order?id=";
        }
        return "https://wechat.vendor.example/dist/index.html#/order?id=";
    }

    /**
     * Ends in ?id=, so the helpers below append only a goods id. Links built from it, in either
     * build, contain the getShopPreUrl fragment, so checkNeedAuthToken returns false for them.
     */
    public static String getShopGoodsPre() {
        //商品详情页
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://testwechat.vendor.example/dist/index.html#/good?id=";
        }
        return "https://wechat.vendor.example/dist/index.html#/good?id=";
    }

    /**
     * Fixed download page, not switched by build type.
     */
    public static String getDownLoad() {
        return "https://wechat.vendor.example/app_download";
    }

    /**
     * id is concatenated as given, so a null id yields the text null in the query.
     */
    public static String getPregCheckDetail(String id) {
        //报告详情
        return getWebViewBaseUrl() + "pregnant_checkup/detail?id=" + id;
    }

    /**
     * Returns the same strings as getBbsUrl.
     */
    public static String getEBookFeedbackUrl() {
        //电子书反馈
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://static.vendor.example/app/test/bbs/#/";
        } else {
            return "https://static.vendor.example/app/bbs/#/";
        }
    }

    /**
     * Cycle report list on a dedicated report host, selected by build type.
     */
    public static String getCycleReportList() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://smartanalysisreporttest.vendor.example/cycles";
        } else {
            return "https://smartanalysisreport.vendor.example/cycles";
        }
    }

    /**
     * The int is appended in decimal form; for example, 3 gives analysis_report/report?cycNo=3.
     */
    public static String getCycleReportDetail(int cycleNo) {
        return getWebViewBaseUrl() + "analysis_report/report?cycNo=" + cycleNo;
    }

    /**
     * Forum web page root, ending in #/ so a route can follow.
     */
    public static String getBbsUrl() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://static.vendor.example/app/test/bbs/#/";
        } else {
            return "https://static.vendor.example/app/bbs/#/";
        }
    }

    /**
     * Forum host root, distinct from the hash-routed forum pages in getBbsUrl.
     */
    public static String getBbsUrlPath() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://testbbs.vendor.example/";
        } else {
            return "https://bbs.vendor.example/";
        }
    }

    /**
     * Fixed .html page inside the help app folder, selected by build type.
     */
    public static String getSmartPaperDetails() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://static.vendor.example/app/test/helpApp/Others/LHPaperDetails.html";
        } else {
            return "https://static.vendor.example/app/helpApp/Others/LHPaperDetails.html";
        }
    }

    /**
     * Template with three %s, filled by the caller in order as days, id and shareType. The auth
     * token is read and appended when this method runs, so the result belongs to the session that
     * is current at that moment.
     */
    public static String getTxyRecordUrl() {
        return getStaticWebViewUrl() + "fetal_heart/monitor?days=%s&id=%s&shareType=%s&authToken=" + AppSessionState.getInstance().getRealAuthToken();
    }

    /**
     * Ends in a slash, so an image file name can be appended.
     */
    public static String getArticleImageBaseUrlPath() {
        return "https://paper.vendor.example/bbs/small/";
    }

    /**
     * Flat page on the resource base, read at call time.
     */
    public static String getAppPapaerAnalysisUrl() {
        return getStaticPreUrl() + "paper_analysis_guide_mnp";
    }

    /**
     * channel fills example_type and source fills s. For example, (2, "home") ends in
     * analysis_report/cycles?example_type=2&s=home.
     */
    public static String getVipReportListUrl(int channel, String source) {
        //会员期list
        return getWebViewBaseUrl() + String.format("analysis_report/cycles?example_type=%s&s=%s", channel + "", source);
    }

    /**
     * Takes the same parameters as getVipReportListUrl. Because ? directly follows report_list,
     * checkVipFeatures returns true for every URL this builds.
     */
    public static String getReportListUrl(int channel, String source) {
        //非会员期list
        return getWebViewBaseUrl() + String.format("pregnant_in_9_cycles/report_list?example_type=%s&s=%s", channel + "", source);
    }

    /**
     * A relative path, not starting with http, so neither checkNeedAuthToken nor checkVipFeatures
     * returns true for it.
     */
    public static String getGroupTempPlanPath() {
        //广告海报页:
        return "/pages/group/main?type=test_temp_plan&page_title=邀您进群";
    }

    /**
     * Returns the value of the first name=value pair in the part after the first ?. For example,
     * a?x=1&y=2 with y gives 2.
     */
    public static String getValueByName(String url, String name) {
        // Stays empty for null, empty or unmatched input, and also when the key is present with an
        // empty value.
        String ret = "";
        if (!TextUtils.isEmpty(url)) {
            // With no ?, indexOf returns -1 and adding 1 makes the substring start at 0, so the
            // whole string is scanned as if it were the query.
            String para = url.substring(url.indexOf("?") + 1);
            String[] pares = para.split("&");
            for (String item : pares) {
                // Matching on name= keeps a key that is a prefix of another from matching; for
                // example, id does not match idx=3.
                if (item.startsWith(name + "=")) {
                    // Removing name= leaves only the value, and the break makes the first match
                    // win.
                    ret = item.replace(name + "=", "");
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Sets one query parameter and returns the new string; the input is not changed. A null or
     * empty url is returned as given.
     */
    public static String setValueByName(String url, String name, String value) {
        String ret = url;
        if (!TextUtils.isEmpty(ret)) {
            String find = getValueByName(url, name);
            // A parameter that is absent takes this branch and is added to the end.
            if (TextUtils.isEmpty(find) && !("&" + url.substring(url.indexOf("?") + 1)).contains("&" + name + "=")) {
                // An existing query gets &name=value; otherwise a ? starts one. For example, with
                // y=5, p gives p?y=5 and p?x=1 gives p?x=1&y=5.
                if (ret.contains("?")) {
                    ret = ret + "&" + name + "=" + value;
                } else {
                    ret = ret + "?" + name + "=" + value;
                }
            } else {
                // Rewrite branch: rebuilds the query pair by pair, replacing any pair whose key
                // matches and copying the others.
                int idx = ret.indexOf("?");
                if (idx >= 0) {
                    String left = ret.substring(0, idx + 1);
                    String right = ret.substring(idx + 1);
                    String[] pares = right.split("&");
                    for (String item : pares) {
                        if (!TextUtils.isEmpty(item) && item.startsWith(name + "=")) {
                            // A matching pair right after ? is written without &. For example,
                            // p?y=2&x=1 with y=5 gives p?y=5, and the copied x=1 then makes
                            // p?y=5&x=1.
                            if (left.endsWith("?")) {
                                left = left + name + "=" + value;
                            } else {
                                left = left + "&" + name + "=" + value;
                            }
                        } else {
                            left = left + "&" + item;
                        }
                    }
                    ret = left;
                } else {
                    // With no ? at all, the pair is appended as a new query.
                    ret = ret + "?" + name + "=" + value;
                }
            }
        }

        return ret;
    }

    /**
     * Relative page path whose eight %s are filled in argument order, with type fixed in the
     * template. The colours are passed as %23 so that # arrives percent-encoded; the other values
     * are inserted without encoding.
     */
    public static String getHomeMamaGroupPath() {
        return String.format("/paper/pages/csqrcode/main?page_title=%s&img_url=%s&bg_img_url=%s&bottom_img_url=%s&background_color=%s&end_background_color=%s&from=%s&from_desc=%s&type=mom_group",
                "邀您进群"
                , "https://files.vendor.example/cutom/7c00f407-4d49-44f8-b335-1b6ffa430d8d_preg_contact_me_qr.png"
                , "https://files.vendor.example/cutom/d6a37f18-4420-449f-9952-7386e432a01b_pregnancy_group_pic_01.png"
                , "https://files.vendor.example/cutom/98b460dc-0742-46fb-b2d7-9116dfb939e6_pregnancy_group_pic_02.png"
                , "%23FF5D81"
                , "%23FF8960"
                , "home_mama_group"
                , "首页孕妈群"
        );
    }

    /**
     * In this template, type=beiyun_group sits before bottom_img_url, so the eight arguments
     * follow the placeholder order, not the order of the field names. The background image is
     * chosen from the session's user group on every call.
     */
    public static String getBeiyunGroupPath() {
        // 用户组为1或3时使用vip背景图
        return String.format("/paper/pages/csqrcode/main?page_title=%s&img_url=%s&bg_img_url=%s&type=beiyun_group&bottom_img_url=%s&background_color=%s&end_background_color=%s&from=%s&from_desc=%s",
                "邀您进群"
                , "https://files.vendor.example/cutom/df606536-8c61-44f8-a044-5fe3c6529761_staff_contact_qr.jpg"
                , AppSessionState.getInstance().getUserGroupId() != 3 && AppSessionState.getInstance().getUserGroupId() != 1
                        ? "https://files.vendor.example/cutom/a06b7970-7c45-4b8d-8d7f-eb74c4450f69_cycle_plan_group_pic_fuli.png"
                        : "https://files.vendor.example/cutom/a40af89b-0cf5-411c-95cb-1dbb81984327_cycle_plan_group_pic_vip.png"
                , "https://files.vendor.example/cutom/98b460dc-0742-46fb-b2d7-9116dfb939e6_pregnancy_group_pic_02.png"
                , "%23FF5D81"
                , "%23FF8960"
                , "beiyun_group"
                , "邀您进群"
        );
    }

    /**
     * Same layout and background rule as getBeiyunGroupPath, with type and from set to
     * test_temp_plan.
     */
    public static String getTempPlanPath() {
        // 用户组为1或3时使用vip背景图
        return String.format("/paper/pages/csqrcode/main?page_title=%s&img_url=%s&bg_img_url=%s&type=test_temp_plan&bottom_img_url=%s&background_color=%s&end_background_color=%s&from=%s&from_desc=%s",
                "邀您进群"
                , "https://files.vendor.example/cutom/df606536-8c61-44f8-a044-5fe3c6529761_staff_contact_qr.jpg"
                , AppSessionState.getInstance().getUserGroupId() != 3 && AppSessionState.getInstance().getUserGroupId() != 1
                        ? "https://files.vendor.example/cutom/a06b7970-7c45-4b8d-8d7f-eb74c4450f69_cycle_plan_group_pic_fuli.png"
                        : "https://files.vendor.example/cutom/a40af89b-0cf5-411c-95cb-1dbb81984327_cycle_plan_group_pic_vip.png"
                , "https://files.vendor.example/cutom/98b460dc-0742-46fb-b2d7-9116dfb939e6_pregnancy_group_pic_02.png"
                , "%23FF5D81"
                , "%23FF8960"
                , "test_temp_plan"
                , "邀您进群"
        );
    }

    /**
     * Same placeholders as getHomeMamaGroupPath with a different title, background and
     * description. from and type stay those of the home group.
     */
    public static String getMasterMamaPath() {
        return String.format("/paper/pages/csqrcode/main?page_title=%s&img_url=%s&bg_img_url=%s&bottom_img_url=%s&background_color=%s&end_background_color=%s&from=%s&from_desc=%s&type=mom_group",
                "1对1专属优孕师"
                , "https://files.vendor.example/cutom/7c00f407-4d49-44f8-b335-1b6ffa430d8d_preg_contact_me_qr.png"
                , "https://files.vendor.example/cutom/14ba12aa-7395-4c2b-8764-b627246e0051_pregnancy_master_pic.png"
                , "https://files.vendor.example/cutom/98b460dc-0742-46fb-b2d7-9116dfb939e6_pregnancy_group_pic_02.png"
                , "%23FF5D81"
                , "%23FF8960"
                , "home_mama_group"
                , "1对1专属优孕师"
        );
    }

    /**
     * Passes the same colour for background_color and end_background_color, and fixes type and
     * from to report_read.
     */
    public static String getMasterReadReportPath() {
        return String.format("/paper/pages/csqrcode/main?page_title=%s&img_url=%s&bg_img_url=%s&type=report_read&bottom_img_url=%s&background_color=%s&end_background_color=%s&from=%s&from_desc=%s",
                "1对1专属优孕师"
                , "https://files.vendor.example/cutom/df606536-8c61-44f8-a044-5fe3c6529761_staff_contact_qr.jpg"
                , "https://files.vendor.example/cutom/b462d78f-544e-455b-bbd3-90238f04b6de_1v1-bg-readpic.png"
                , "https://files.vendor.example/cutom/98b460dc-0742-46fb-b2d7-9116dfb939e6_pregnancy_group_pic_02.png"
                , "%23AFD0F9"
                , "%23AFD0F9"
                , "report_read"
                , "1对1专属优孕师"
        );
    }


    /**
     * Goods id 102 in both builds; only the shop host follows the build type.
     */
    public static String getBuyPregnantGuideCourseUrl() {
        return getShopGoodsPre() + "102";
    }

    /**
     * Fixed, already encoded product link for test paper, the same in every build.
     */
    public static String getTaobaoPaperProductUrl(){
        return "https://s.click.taobao.com/t?e=m%3D2%26s%3D5bhw%2B6eXQ%2FgcQipKwQzePOeEDrYVVa64K7Vc7tFgwiHjf2vlNIV67owNZlMTF83k%2BvZA5LFGqMQ82R0977H%2ByhFA0kAC0vHHsb8mCuhJQlTWGuraHCUJXu8TJk0w9Zy5bNt%2BQ9Mb0tem2vAytx9kdCTXbfNYWffoSqxMte2Xw%2BTbwJqEoV%2FRwQyW7mQwqx7e&scm=null&pvid=null&app_pvid=59590_203.0.113.58_661_1623823737107&ptl=floorId%3A17741&originalFloorId%3A17741&app_pvid%3A59590_203.0.113.58_661_1623823737107&union_lens=lensId%3APUB%401623823620%400b1a25d5_c367_17a136e19b3_d6dd%40024QRP47kty9ZJhlBnrQHeKy";
    }

    /**
     * Goods id 20 in test builds and 35 otherwise.
     */
    public static String getPaperProductUrl(){
        if("test".equals(AppSessionState.getInstance().getBuildType())){
            return getShopGoodsPre() + "20"; //测试环境
        }
        return getShopGoodsPre() + "35"; //正式环境
    }

    /**
     * Another fixed, already encoded product link, returned as is.
     */
    public static String getTaobaoPaperProductUrlOther(){
        return "https://s.click.taobao.com/t?e=m%3D2%26s%3D6ztysDr0SR8cQipKwQzePOeEDrYVVa64K7Vc7tFgwiHjf2vlNIV67iD3C267VUFfCtmXdOL%2FlDk82R0977H%2ByjBjzTJm7X1n9kbWn45k3st8xGU8taZSHROcsCHOfIR1bNt%2BQ9Mb0tem2vAytx9kdCTXbfNYWffoSqxMte2Xw%2BTbwJqEoV%2FRwQyW7mQwqx7e&scm=null&pvid=null&app_pvid=59590_203.0.113.233_717_1651907942102&ptl=floorId%3A17741&originalFloorId%3A17741&app_pvid%3A59590_203.0.113.233_717_1651907942102&union_lens=lensId%3APUB%401651907929%402127e7f0_07f8_1809d62a52";
    }
    /**
     * Fixed shop home page carrying an alias query, not switched by build type.
     */
    public static String getYouzan() {
        return "https://shop.vendor.example/wscshop/showcase/homepage?alias=29t2ch63";
    }

    /**
     * The order prefix ends in ?id=, so the goods id follows and channel is added as &s=. For
     * example, home gives order?id=1064&s=home. channel is not encoded.
     */
    public static String getBuyLockHcgBloodTestUrl(String channel) {//购买验孕纸血Hcg纸
        return getShopGoodsOrderPre() + "1064" + "&s=" + channel;
    }

    /**
     * Same shape as getBuyLockHcgBloodTestUrl, with goods id 1063.
     */
    public static String getBuyLockHcgUrl(String channel) {//购买验孕纸hcg纸
        return getShopGoodsOrderPre() + "1063" + "&s=" + channel;
    }

    /**
     * Same shape, with goods id 1067.
     */
    public static String getBuyLockShecareUrl(String channel) {
        return getShopGoodsOrderPre() + "1067" + "&s=" + channel;
    }


    /**
     * Returns true only for an absolute http URL on the own domain that has no authToken, is not a
     * shop page and contains none of the listed fragments.
     */
    public static boolean checkNeedAuthToken(String url) {
        // Fragments are matched with contains, so each also covers longer routes that include it.
        // /lh_empty exempts lh_empty_card and lh_empty_jx_card too, and pregnant_master exempts
        // every pregnant_master route.
        String[] except = {
                "fetal_heart/pregnancy_week_activity_8_11",
                "fetal_heart/pregnancy_week_activity_12_15",
                "fetal_heart/pregnancy_week_activity_16_40",
                "fetal_heart/monitor",
                "/fetal_heart/pregnancy_week_desc",
                "/pregnant_weeks",
                "/fetal_heart/publicity",
                "pregnant_important",
                "/lh_empty",
                "/lh_empty_jx_card",
                "/lh_empty_card",
                "/lh_empty_other",
                "/hcg_empty",
                "/ordinary_thermometer_video",
                "/help/calendar_banner",
                "/help/paper_result_explain",
                "pregnant_master",
                "help/paper_result_explain",
        };
        if (!TextUtils.isEmpty(url)) {
            // Relative paths, links that already mention authToken and foreign hosts all fall
            // through to false.
            if (url.startsWith("http") && !url.contains("authToken") && isOwnHost(url)) {
                // Shop pages are rejected before the list. getShopPreUrl has no scheme, so it
                // matches the test and production shop hosts alike.
                if (url.contains(WebUrls.getShopPreUrl())) {
                    return false;
                }
                boolean find = false;
                for (String item : except) {
                    if (url.contains(item)) {
                        find = true;
                        break;
                    }
                }
                // The only path that returns true. For example, helpCenterUrl gives true, while
                // lhEmptyHelpUrl gives false.
                if (!find) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps the part of the webview host from its first dot onward and tests whether the URL's
     * host ends with it. With own host a.b.c the suffix is .b.c, so x.b.c matches and b.c alone
     * does not.
     */
    public static boolean isOwnHost(String url) {
        String host = Uri.parse(url).getHost();
        String own = Uri.parse(getStaticWebViewUrl()).getHost();
        // The null checks cover strings in which Uri.parse finds no host; such URLs count as
        // foreign.
        return host != null && own != null && host.endsWith(own.substring(own.indexOf('.')));
    }

    /**
     * Returns true when an absolute http URL contains any listed fragment, and false for
     * everything else, including null and relative paths.
     */
    public static boolean checkVipFeatures(String url) {
        // Despite the variable's name, a match here makes the method return true. Most entries end
        // in ?, so the route must be followed by a query to count.
        String[] except = {
                "/test_temp_clock?",
                "/vip/report_example?",
                "/no_preg_report/promotion?",
                "/vip/report_example?",
                "/no_preg_report/promotion?",
                "/Customer?data_full",
                "pregnant_in_9_cycles/report_list?",
        };
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                boolean find = false;
                for (String item : except) {
                    if (url.contains(item)) {
                        find = true;
                        break;
                    }
                }
                if (find) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Relative path with five %s filled in order; from, type and style are fixed in the template.
     * The title argument is passed already percent-encoded.
     */
    public static String getKefuPath() {
        return String.format("/paper/pages/csqrcode/main?page_title=%s&img_url=%s&bg_img_url=%s&background_color=%s&end_background_color=%s&from=kefu&type=kefu&style=v3",
                "%E5%AE%A2%E6%9C%8D%26%E7%A6%8F%E5%88%A9%E5%AE%98"
                , "https://files.vendor.example/cutom/bbf538c4-6034-466c-8c0e-1ebd8b9f3d5b_kefu_bdhm.png"
                , "https://files.vendor.example/cutom/33305b3b-6bc8-4adb-bb51-2979a0c4862b_kefu.png"
                , "%23FEDFC5"
                , "%23FEDFC5"
        );
    }


    /**
     * groupId becomes a path segment and groupName the name query, inserted without encoding. For
     * example, (5, "a") gives course/video/more/5?name=a.
     */
    public static String getGroupDetailUrl(int groupId, String groupName) {
        String param = String.format("course/video/more/%s?name=%s", groupId + "", groupName);
        return getWebViewBaseUrl() + param;
    }

    /**
     * groupId fills type and source fills s, on the report-example-by-group route.
     */
    public static String getGroupExample(int groupId, String source) {
        String param = String.format("pregnant_in_9_cycles/report_example_by_group?type=%s&s=%s", groupId + "", source);
        return getWebViewBaseUrl() + param;
    }

    /**
     * type and source fill type and s. The route contains /vip/report_example?, so
     * checkVipFeatures returns true for it.
     */
    public static String getVipExample(int type, String source) {
        //云诊所报告示例
        String param = String.format("vip/report_example?type=%s&s=%s", type + "", source);
        return getWebViewBaseUrl() + param;
    }

    /**
     * id is appended as a path segment; for example, 7 gives course/group/more/7.
     */
    public static String getGroupMoreUrl(int id) {
        String param = "course/group/more/"+id;
        return getWebViewBaseUrl() + param;
    }

    /**
     * Goods id 33 in test builds and 34 otherwise.
     */
    public static String getPregnancyCoachProductUrl() {
        if("test".equals(AppSessionState.getInstance().getBuildType())){
            return getShopGoodsPre() + "33";
        }
        return getShopGoodsPre() + "34";
    }

    /**
     * Takes any goods id, appended after ?id=. For example, 102 gives the same page as
     * getBuyPregnantGuideCourseUrl.
     */
    public static String getPregnancyMasterShopUrl(int goodsId) {
        return getShopGoodsPre() + goodsId;
    }

    /**
     * Fixed image link, the same for every build.
     */
    public static String getCoachUrl(){
        //怀孕指导课
        return "https://files.vendor.example/app/pop_coach%403x.png";
    }

    /**
     * Template with one %s for the week number, in a different folder from
     * homePregnantWeekImageUrl.
     */
    public static String pregnancyPre() {
        return "https://files.vendor.example/app/pregnancy/home_pic_pregnant_week%s.png";
    }

    /**
     * Goods id 72 in both builds.
     */
    public static String getBuyFlpVipUrl() {
        return getShopGoodsPre() + "72";
    }

    /**
     * Goods id 75 in both builds.
     */
    public static String getBuy9CyclesPackageUrl() { //9月内怀
        return getShopGoodsPre() + "75";
    }

    /**
     * channel goes into the s query. The page is on the webview base rather than the shop, so
     * checkNeedAuthToken returns true for it.
     */
    public static String getBuyLockLhOtherUrl(String channel) {//购买其他纸
        return getStaticWebViewUrl() + "vip/unlock_lh?s=" + channel;
    }

    /**
     * Background image for the paper box guide video, fixed for every build.
     */
    public static final String paperBoxGuideVideoBgUrl = "https://files.vendor.example/cutom/369c7af3-c901-49de-9237-f890e7e3756c_paper_box_guide_video_bg.png";

    /**
     * The arrays are final, but their elements can still be reassigned by any code. Entries are
     * ordered by the numeric suffix in each file name: two for LH here and five for HCG below.
     */
    public static final String[] paperBoxGuideLhImageUrls = {
            "https://files.vendor.example/cutom/e6057575-41ad-47a0-9fc0-6444af631410_paper_box_guide_lh1.png",
            "https://files.vendor.example/cutom/7a675277-fb08-440a-9c7b-2bb0cf3f54f6_paper_box_guide_lh2.png"
    };

    public static final String[] paperBoxGuideHcgImageUrls = {
            "https://files.vendor.example/cutom/8e408b2b-ec99-4481-810e-3b2db086bc50_paper_box_guide_hcg1.png",
            "https://files.vendor.example/cutom/098360a0-4ee3-488c-a445-7407736d020f_paper_box_guide_hcg2.png",
            "https://files.vendor.example/cutom/420ce9d6-e30c-4f45-9bf0-f5ee58ca3fc4_paper_box_guide_hcg3.png",
            "https://files.vendor.example/cutom/82a2fa6a-4bb8-4cfd-8211-f0f1e46ad236_paper_box_guide_hcg4.png",
            "https://files.vendor.example/cutom/fec7fc62-4f4b-4a06-92e5-3bfeb53da7d2_paper_box_guide_hcg5.png"};

    /**
     * segIdx takes the index in decimal form; for example, 2 gives help/paper?segIdx=2.
     */
    public static String getPaperHelpUrl(int index) {
        return getStaticWebViewUrl()+"help/paper?segIdx="+index;
    }
    /**
     * Adds items=type; for example, (2, 1) gives help/paper?segIdx=2&items=1.
     */
    public static String getPaperHelpUrl(int index, int type) {
        return getStaticWebViewUrl()+"help/paper?segIdx="+index + "&items=" + type;
    }

    /**
     * A host and path fragment without a scheme, used in substring tests rather than for building
     * links.
     */
    public static String getShopPreUrl() {
        return "wechat.vendor.example/dist";
    }

    /**
     * Shop hash-route root. audioCourseUpgradeUrl appends its route to it once, at class load.
     */
    public static String getShopUrl() {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return "https://testwechat.vendor.example/dist/index.html#/";
        } else {
            return "https://wechat.vendor.example/dist/index.html#/";
        }
    }

    /**
     * isHome selects the root route with envtype=0; otherwise the check route with envtype=1 is
     * used, on the test or production host.
     */
    public static String getAmhUrl(boolean isHome) {
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            return isHome ? "https://testwechat.vendor.example/amh/index.html#/?envtype=0" : "https://testwechat.vendor.example/amh/index.html#/check?envtype=1";
        } else {
            return isHome ? "https://wechat.vendor.example/amh/index.html#/?envtype=0" : "https://wechat.vendor.example/amh/index.html#/check?envtype=1";
        }
    }

    /**
     * bind fills is_bind and channel fills s. checkNeedAuthToken exempts the
     * /fetal_heart/publicity route.
     */
    public static String getFetalHeartPublicity(int bind, String channel) {
        return getStaticWebViewUrl() + String.format("fetal_heart/publicity?is_bind=%s&s=%s", bind + "", channel);
    }
}
