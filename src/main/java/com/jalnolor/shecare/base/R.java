package com.jalnolor.shecare.base;

public final class R {

    public static final class array {
        public static final int monthArray = 2130903051;
        public static final int weekArray = 2130903057;

        private array() {
        }
    }

    public static final class attr {
        public static final int leftBtnBg = 2130969152;
        public static final int leftBtnHeight = 2130969153;
        public static final int leftBtnText = 2130969154;
        public static final int leftBtnTextSize = 2130969155;
        public static final int leftBtnVisible = 2130969156;
        public static final int leftBtnWidth = 2130969157;
        public static final int leftSecondBtnBg = 2130969158;
        public static final int leftSecondBtnHeight = 2130969159;
        public static final int leftSecondBtnText = 2130969160;
        public static final int leftSecondBtnTextColor = 2130969161;
        public static final int leftSecondBtnTextSize = 2130969162;
        public static final int leftSecondBtnVisible = 2130969163;
        public static final int leftSecondBtnWidth = 2130969164;
        public static final int leftTextColor = 2130969165;
        public static final int midLeftBtnBg = 2130969250;
        public static final int midLeftBtnHeight = 2130969251;
        public static final int midLeftBtnVisible = 2130969252;
        public static final int midLeftBtnWidth = 2130969253;
        public static final int midRightBtnBg = 2130969254;
        public static final int midRightBtnHeight = 2130969255;
        public static final int midRightBtnVisible = 2130969256;
        public static final int midRightBtnWidth = 2130969257;
        public static final int midText = 2130969258;
        public static final int midTextColor = 2130969259;
        public static final int midTextSize = 2130969260;
        public static final int radioCodeText = 2130969346;
        public static final int radioText = 2130969347;
        public static final int rightBtnBg = 2130969367;
        public static final int rightBtnHeight = 2130969368;
        public static final int rightBtnText = 2130969369;
        public static final int rightBtnTextColor = 2130969370;
        public static final int rightBtnTextSize = 2130969371;
        public static final int rightBtnVisible = 2130969372;
        public static final int rightBtnWidth = 2130969373;
        public static final int rightSecondBtnBg = 2130969374;
        public static final int rightSecondBtnHeight = 2130969375;
        public static final int rightSecondBtnVisible = 2130969376;
        public static final int rightSecondBtnWidth = 2130969377;
        public static final int zpb_bg_color = 2130969659;
        public static final int zpb_border_color = 2130969660;
        public static final int zpb_border_width = 2130969661;
        public static final int zpb_draw_border = 2130969662;
        public static final int zpb_gradient_from = 2130969663;
        public static final int zpb_gradient_to = 2130969664;
        public static final int zpb_max = 2130969665;
        public static final int zpb_open_gradient = 2130969666;
        public static final int zpb_open_second_gradient = 2130969667;
        public static final int zpb_padding = 2130969668;
        public static final int zpb_pb_color = 2130969669;
        public static final int zpb_progress = 2130969670;
        public static final int zpb_round_rect_radius = 2130969671;
        public static final int zpb_second_gradient_from = 2130969672;
        public static final int zpb_second_gradient_to = 2130969673;
        public static final int zpb_second_pb_color = 2130969674;
        public static final int zpb_second_progress = 2130969675;
        public static final int zpb_show_mode = 2130969676;
        public static final int zpb_show_second_point_shape = 2130969677;
        public static final int zpb_show_second_progress = 2130969678;
        public static final int zpb_show_zero_point = 2130969679;

        private attr() {
        }
    }

    public static final class color {
        public static final int after_today_color = 2131099679;
        public static final int app_primary_dark_color = 2131099685;
        public static final int befor_today_color = 2131099704;
        public static final int black = 2131099706;
        public static final int color_333333 = 2131099805;
        public static final int color_666666 = 2131099812;
        public static final int color_999999 = 2131099827;
        public static final int color_F8F8F8 = 2131099845;
        public static final int color_white = 2131099874;
        public static final int dash_color = 2131099890;
        public static final int dash_dark_color = 2131099891;
        public static final int default_color = 2131099894;
        public static final int month_color = 2131100024;
        public static final int pre_product_start_color = 2131100105;
        public static final int pre_product_start_color_alpha = 2131100106;
        public static final int pre_product_start_later_color = 2131100107;
        public static final int pre_product_start_later_color_alpha = 2131100108;
        public static final int pre_product_start_middle_color = 2131100109;
        public static final int pre_product_start_middle_color_alpha = 2131100110;
        public static final int red = 2131100139;
        public static final int select_default_color = 2131100162;
        public static final int solid_color = 2131100167;
        public static final int solid_dark_blue = 2131100168;
        public static final int solid_light_blue = 2131100169;
        public static final int today_color = 2131100220;
        public static final int transparent = 2131100227;
        public static final int transparent_color = 2131100229;
        public static final int week_color = 2131100254;
        public static final int white = 2131100256;

        private color() {
        }
    }

    public static final class dimen {
        public static final int article_text_size = 2131165287;
        public static final int button_text_small_size_14 = 2131165308;
        public static final int button_text_small_size_16 = 2131165310;
        public static final int dp_05 = 2131165423;
        public static final int dp_1 = 2131165424;
        public static final int dp_120 = 2131165430;
        public static final int dp_150 = 2131165436;
        public static final int dp_18 = 2131165440;
        public static final int dp_180 = 2131165441;
        public static final int dp_24 = 2131165450;
        public static final int dp_26 = 2131165452;
        public static final int dp_32 = 2131165460;
        public static final int dp_35 = 2131165462;
        public static final int dp_4 = 2131165466;
        public static final int dp_48 = 2131165476;
        public static final int dp_50 = 2131165478;
        public static final int dp_55 = 2131165481;
        public static final int dp_6 = 2131165484;
        public static final int dp_60 = 2131165485;
        public static final int dp_80 = 2131165494;
        public static final int topBar_btn_hw = 2131165829;
        public static final int topBar_height = 2131165837;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ad_default_icon = 2131230820;
        public static final int app_corner_background = 2131230888;
        public static final int app_message_hint = 2131230906;
        public static final int article_img_default = 2131230954;
        public static final int baby_name = 2131230981;
        public static final int calendar_small_love = 2131231156;
        public static final int calendar_small_note = 2131231157;
        public static final int calendar_small_suggest_love = 2131231158;
        public static final int calendar_small_testpaper = 2131231159;
        public static final int home_01_period_1 = 2131231545;
        public static final int home_01_period_2 = 2131231546;
        public static final int home_01_period_3 = 2131231547;
        public static final int home_01_period_4 = 2131231548;
        public static final int home_02_follicular_1 = 2131231549;
        public static final int home_02_follicular_2 = 2131231550;
        public static final int home_02_follicular_3 = 2131231551;
        public static final int home_02_follicular_4 = 2131231552;
        public static final int home_03_follicular_1 = 2131231553;
        public static final int home_03_follicular_2 = 2131231554;
        public static final int home_03_follicular_3 = 2131231555;
        public static final int home_03_follicular_4 = 2131231556;
        public static final int home_04_ovulation_1 = 2131231557;
        public static final int home_04_ovulation_2 = 2131231558;
        public static final int home_04_ovulation_3 = 2131231559;
        public static final int home_04_ovulation_4 = 2131231560;
        public static final int home_05_luteal_phase_1 = 2131231561;
        public static final int home_05_luteal_phase_2 = 2131231562;
        public static final int home_05_luteal_phase_3 = 2131231563;
        public static final int home_05_luteal_phase_4 = 2131231564;
        public static final int home_06_luteal_phase_1 = 2131231565;
        public static final int home_06_luteal_phase_2 = 2131231566;
        public static final int home_06_luteal_phase_3 = 2131231567;
        public static final int home_06_luteal_phase_4 = 2131231568;
        public static final int home_07_luteal_phase_1 = 2131231569;
        public static final int home_07_luteal_phase_2 = 2131231570;
        public static final int home_07_luteal_phase_3 = 2131231571;
        public static final int home_07_luteal_phase_4 = 2131231572;
        public static final int home_08_pregnancy_1 = 2131231573;
        public static final int home_08_pregnancy_2 = 2131231574;
        public static final int home_08_pregnancy_3 = 2131231575;
        public static final int home_08_pregnancy_4 = 2131231576;
        public static final int home_button_baby = 2131231582;
        public static final int home_button_baby_heart = 2131231583;
        public static final int home_button_cycle_analysis = 2131231584;
        public static final int home_button_fhrm = 2131231585;
        public static final int home_button_hear_heart = 2131231586;
        public static final int home_button_yunnang = 2131231587;
        public static final int home_icon_doubt = 2131231639;
        public static final int home_icon_period_empty = 2131231641;
        public static final int home_icon_record_period = 2131231644;
        public static final int home_icon_title_see = 2131231651;
        public static final int home_more_bg = 2131231663;
        public static final int home_pic_pregnant_week_bg = 2131231668;
        public static final int home_pic_top = 2131231669;
        public static final int home_pic_top_green = 2131231670;
        public static final int home_pic_top_green_01 = 2131231671;
        public static final int home_pic_top_red_01 = 2131231672;
        public static final int home_pic_top_yellow = 2131231673;
        public static final int home_pic_top_yellow_01 = 2131231674;
        public static final int home_record_period_bg = 2131231696;
        public static final int homepage_icon_add_to = 2131231817;
        public static final int loading_mini = 2131232047;
        public static final int loginpage_icon_register = 2131232055;
        public static final int loginpage_icon_register_selected = 2131232056;
        public static final int logo_bg = 2131232060;
        public static final int mens_record_edit = 2131232105;
        public static final int notify_message = 2131232242;
        public static final int page_icon_popup_delete = 2131232285;
        public static final int policy_img = 2131232434;
        public static final int read_sample_item_bg = 2131232520;
        public static final int register_process_icon_choice = 2131232741;
        public static final int share_content_bg = 2131232809;
        public static final int tabbar_button_calendar_normal_pregnant = 2131232860;
        public static final int tabbar_button_chart_normal_pregnant = 2131232862;
        public static final int toast_view_bg = 2131233015;

        private drawable() {
        }
    }

    public static final class id {
        public static final int adPic = 2131296357;
        public static final int animLayout = 2131296409;
        public static final int articleDateTextView = 2131296426;
        public static final int articleImageView = 2131296428;
        public static final int articleReadTextView = 2131296431;
        public static final int articleTitleTextView = 2131296432;
        public static final int babyNameView = 2131296484;
        public static final int babyView = 2131296485;
        public static final int cacelBtn = 2131296714;
        public static final int calendar = 2131296717;
        public static final int confirm = 2131296922;
        public static final int editExpectedDate = 2131297099;
        public static final int fetalHeartImgView = 2131297160;
        public static final int fetalHeartTextView = 2131297161;
        public static final int fetalHeartView = 2131297162;
        public static final int floatingPregnancyRate = 2131297188;
        public static final int four = 2131297204;
        public static final int four0 = 2131297205;
        public static final int header_day_of_week = 2131297346;
        public static final int healthAnalysis = 2131297351;
        public static final int healthContainer = 2131297352;
        public static final int healthDate = 2131297353;
        public static final int healthImg = 2131297354;
        public static final int healthTitle = 2131297359;
        public static final int homeOvulationCurve = 2131297398;
        public static final int homePregnancyIndex = 2131297399;
        public static final int homePregnancyIndexTips = 2131297400;
        public static final int homePregnancyIndexValue = 2131297401;
        public static final int layout = 2131297711;
        public static final int line = 2131297772;
        public static final int loadIcon = 2131297820;
        public static final int loadingView = 2131297823;
        public static final int messageNotify = 2131297926;
        public static final int messageNum = 2131297927;
        public static final int messageView = 2131297932;
        public static final int moreMenRecords = 2131297950;
        public static final int moreMensHint = 2131297951;
        public static final int month_tv = 2131297946;
        public static final int month_view = 2131297947;
        public static final int one = 2131298059;
        public static final int optionContent = 2131298071;
        public static final int optionTitle = 2131298073;
        public static final int point = 2131298384;
        public static final int pregnancyDesc = 2131298432;
        public static final int read_sample_item_image0 = 2131298591;
        public static final int read_sample_item_image1 = 2131298592;
        public static final int read_sample_item_more = 2131298593;
        public static final int read_sample_item_text0 = 2131298594;
        public static final int read_sample_item_text1 = 2131298595;
        public static final int read_sample_item_title = 2131298596;
        public static final int read_sample_item_view0 = 2131298597;
        public static final int read_sample_item_view1 = 2131298598;
        public static final int recordMens = 2131298602;
        public static final int recordPeriod = 2131298604;
        public static final int recycler_view_calendar = 2131298881;
        public static final int rect = 2131298878;
        public static final int rg_item_group_btn = 2131298928;
        public static final int round = 2131298999;
        public static final int round_rect = 2131299001;
        public static final int saveBtn = 2131299008;
        public static final int saveResultBtn = 2131299010;
        public static final int taskContent = 2131299280;
        public static final int taskFunctionIcon = 2131299282;
        public static final int taskIcon = 2131299283;
        public static final int taskLayout = 2131299285;
        public static final int taskResult = 2131299288;
        public static final int taskState = 2131299290;
        public static final int taskSubContent = 2131299291;
        public static final int three = 2131299423;
        public static final int tv_toast = 2131299698;
        public static final int two = 2131299722;
        public static final int video_content_item_image0 = 2131299830;
        public static final int video_content_item_image1 = 2131299831;
        public static final int video_content_item_more = 2131299832;
        public static final int video_content_item_title = 2131299833;
        public static final int yearTv = 2131300014;

        private id() {
        }
    }

    public static final class integer {
        public static final int anim_half_length = 2131361794;
        public static final int anim_length = 2131361795;

        private integer() {
        }
    }

    public static final class layout {
        public static final int item_mul_ext_month = 2131493309;
        public static final int item_single_ext_month = 2131493319;
        public static final int item_single_ext_week = 2131493320;
        public static final int item_single_month = 2131493321;
        public static final int layout_anim_mus = 2131493354;
        public static final int layout_anim_ovulation = 2131493356;
        public static final int layout_base_dialog = 2131493368;
        public static final int layout_calendar_ext_view = 2131493377;
        public static final int layout_calendar_grid_view = 2131493378;
        public static final int layout_calendar_view = 2131493379;
        public static final int layout_calendar_week_view = 2131493380;
        public static final int layout_calendar_year_view = 2131493381;
        public static final int layout_home_anim_luteal = 2131493418;
        public static final int layout_option_radio = 2131493449;
        public static final int layout_option_radiogroup = 2131493450;
        public static final int toast_view = 2131493652;
        public static final int item_read_sample = 2131493315;
        public static final int item_video_content = 2131493327;
        public static final int layout_ad_web = 2131493343;
        public static final int layout_anim_load = 2131493350;
        public static final int layout_anim_luteal = 2131493351;
        public static final int layout_anim_luteal_2 = 2131493352;
        public static final int layout_anim_luteal_3 = 2131493353;
        public static final int layout_anim_no_period = 2131493355;
        public static final int layout_anim_ovulation_finished = 2131493357;
        public static final int layout_anim_ovulation_grow = 2131493358;
        public static final int layout_anim_pregnancy = 2131493359;
        public static final int layout_basic_option = 2131493370;
        public static final int layout_basic_single_option = 2131493371;
        public static final int layout_dialog_double_btn = 2131493391;
        public static final int layout_home_anim_other = 2131493419;
        public static final int layout_home_anim_ovulation_end = 2131493420;
        public static final int layout_home_anim_ovulation_start = 2131493421;
        public static final int layout_home_anim_recover = 2131493422;
        public static final int layout_home_article_item_layout = 2131493423;
        public static final int layout_home_article_item_layout_vertical = 2131493424;
        public static final int layout_home_health_state = 2131493426;
        public static final int layout_home_ovulation_curve = 2131493427;
        public static final int layout_message = 2131493443;
        public static final int layout_task_item_view = 2131493494;

        private layout() {
        }
    }

    public static final class string {
        public static final int April = 2131755008;
        public static final int August = 2131755009;
        public static final int February = 2131755012;
        public static final int January = 2131755014;
        public static final int July = 2131755015;
        public static final int June = 2131755016;
        public static final int March = 2131755017;
        public static final int May = 2131755018;
        public static final int November = 2131755021;
        public static final int October = 2131755022;
        public static final int September = 2131755024;
        public static final int Today = 2131755025;
        public static final int alg_loading_finish = 2131755121;
        public static final int alg_loading_hint = 2131755122;
        public static final int app_name = 2131755152;
        public static final int array_april = 2131755159;
        public static final int array_august = 2131755160;
        public static final int array_december = 2131755161;
        public static final int array_february = 2131755162;
        public static final int array_friday = 2131755163;
        public static final int array_january = 2131755164;
        public static final int array_july = 2131755165;
        public static final int array_june = 2131755166;
        public static final int array_march = 2131755167;
        public static final int array_may = 2131755168;
        public static final int array_monday = 2131755169;
        public static final int array_november = 2131755170;
        public static final int array_october = 2131755171;
        public static final int array_saturday = 2131755172;
        public static final int array_september = 2131755173;
        public static final int array_sunday = 2131755174;
        public static final int array_thursday = 2131755175;
        public static final int array_tuesday = 2131755176;
        public static final int array_wednesday = 2131755177;
        public static final int baby_born = 2131755221;
        public static final int calendar_month = 2131755423;
        public static final int calendar_save = 2131755426;
        public static final int calendar_today = 2131755427;
        public static final int calendar_year = 2131755428;
        public static final int cancelbtn = 2131755445;
        public static final int december = 2131755757;
        public static final int edit_expected_date = 2131755828;
        public static final int home_baby_name = 2131756137;
        public static final int home_hear_heart = 2131756139;
        public static final int home_record_baby_heart = 2131756142;
        public static final int home_record_fhrm = 2131756144;
        public static final int home_record_heart = 2131756145;
        public static final int home_record_yunnang = 2131756154;
        public static final int knowledge_view_more = 2131756258;
        public static final int menstruation_later = 2131756445;
        public static final int minute = 2131756479;
        public static final int month = 2131756495;
        public static final int myinfo_weixin_client = 2131756544;
        public static final int myinfo_weixin_client_low = 2131756545;
        public static final int option_button_no = 2131756680;
        public static final int option_button_yes = 2131756681;
        public static final int option_content = 2131756682;
        public static final int pregnancy_index = 2131757100;
        public static final int prompt = 2131757145;
        public static final int save = 2131757392;
        public static final int saveBtn = 2131757394;
        public static final int second = 2131757426;
        public static final int upload_temp_loading_hint = 2131757969;
        public static final int upload_temp_success_hint = 2131757990;
        public static final int year = 2131758121;

        private string() {
        }
    }

    public static final class style {
        public static final int DiaglogButtonStyle = 2131820762;
        public static final int Title_TextView_Style = 2131820971;

        private style() {
        }
    }

    public static final class styleable {
        public static final int AlgHorizontalProgressBar_zpb_bg_color = 0;
        public static final int AlgHorizontalProgressBar_zpb_border_color = 1;
        public static final int AlgHorizontalProgressBar_zpb_border_width = 2;
        public static final int AlgHorizontalProgressBar_zpb_draw_border = 3;
        public static final int AlgHorizontalProgressBar_zpb_gradient_from = 4;
        public static final int AlgHorizontalProgressBar_zpb_gradient_to = 5;
        public static final int AlgHorizontalProgressBar_zpb_max = 6;
        public static final int AlgHorizontalProgressBar_zpb_open_gradient = 7;
        public static final int AlgHorizontalProgressBar_zpb_open_second_gradient = 8;
        public static final int AlgHorizontalProgressBar_zpb_padding = 9;
        public static final int AlgHorizontalProgressBar_zpb_pb_color = 10;
        public static final int AlgHorizontalProgressBar_zpb_progress = 11;
        public static final int AlgHorizontalProgressBar_zpb_round_rect_radius = 12;
        public static final int AlgHorizontalProgressBar_zpb_second_gradient_from = 13;
        public static final int AlgHorizontalProgressBar_zpb_second_gradient_to = 14;
        public static final int AlgHorizontalProgressBar_zpb_second_pb_color = 15;
        public static final int AlgHorizontalProgressBar_zpb_second_progress = 16;
        public static final int AlgHorizontalProgressBar_zpb_show_mode = 17;
        public static final int AlgHorizontalProgressBar_zpb_show_second_point_shape = 18;
        public static final int AlgHorizontalProgressBar_zpb_show_second_progress = 19;
        public static final int AlgHorizontalProgressBar_zpb_show_zero_point = 20;
        public static final int OptionRadioGroupView_radioCodeText = 0;
        public static final int OptionRadioGroupView_radioText = 1;
        public static final int TopBar_leftBtnBg = 0;
        public static final int TopBar_leftBtnHeight = 1;
        public static final int TopBar_leftBtnText = 2;
        public static final int TopBar_leftBtnTextSize = 3;
        public static final int TopBar_leftBtnVisible = 4;
        public static final int TopBar_leftBtnWidth = 5;
        public static final int TopBar_leftSecondBtnBg = 6;
        public static final int TopBar_leftSecondBtnHeight = 7;
        public static final int TopBar_leftSecondBtnText = 8;
        public static final int TopBar_leftSecondBtnTextColor = 9;
        public static final int TopBar_leftSecondBtnTextSize = 10;
        public static final int TopBar_leftSecondBtnVisible = 11;
        public static final int TopBar_leftSecondBtnWidth = 12;
        public static final int TopBar_leftTextColor = 13;
        public static final int TopBar_midLeftBtnBg = 14;
        public static final int TopBar_midLeftBtnHeight = 15;
        public static final int TopBar_midLeftBtnVisible = 16;
        public static final int TopBar_midLeftBtnWidth = 17;
        public static final int TopBar_midRightBtnBg = 18;
        public static final int TopBar_midRightBtnHeight = 19;
        public static final int TopBar_midRightBtnVisible = 20;
        public static final int TopBar_midRightBtnWidth = 21;
        public static final int TopBar_midText = 22;
        public static final int TopBar_midTextColor = 23;
        public static final int TopBar_midTextSize = 24;
        public static final int TopBar_rightBtnBg = 25;
        public static final int TopBar_rightBtnHeight = 26;
        public static final int TopBar_rightBtnText = 27;
        public static final int TopBar_rightBtnTextColor = 28;
        public static final int TopBar_rightBtnTextSize = 29;
        public static final int TopBar_rightBtnVisible = 30;
        public static final int TopBar_rightBtnWidth = 31;
        public static final int TopBar_rightSecondBtnBg = 32;
        public static final int TopBar_rightSecondBtnHeight = 33;
        public static final int TopBar_rightSecondBtnVisible = 34;
        public static final int TopBar_rightSecondBtnWidth = 35;
        public static final int[] algHorizontalProgressBarAttrs = {R.attr.zpb_bg_color, R.attr.zpb_border_color, R.attr.zpb_border_width, R.attr.zpb_draw_border, R.attr.zpb_gradient_from, R.attr.zpb_gradient_to, R.attr.zpb_max, R.attr.zpb_open_gradient, R.attr.zpb_open_second_gradient, R.attr.zpb_padding, R.attr.zpb_pb_color, R.attr.zpb_progress, R.attr.zpb_round_rect_radius, R.attr.zpb_second_gradient_from, R.attr.zpb_second_gradient_to, R.attr.zpb_second_pb_color, R.attr.zpb_second_progress, R.attr.zpb_show_mode, R.attr.zpb_show_second_point_shape, R.attr.zpb_show_second_progress, R.attr.zpb_show_zero_point};
        public static final int[] optionRadioGroupViewAttrs = {R.attr.radioCodeText, R.attr.radioText};
        public static final int[] topBarAttrs = {R.attr.leftBtnBg, R.attr.leftBtnHeight, R.attr.leftBtnText, R.attr.leftBtnTextSize, R.attr.leftBtnVisible, R.attr.leftBtnWidth, R.attr.leftSecondBtnBg, R.attr.leftSecondBtnHeight, R.attr.leftSecondBtnText, R.attr.leftSecondBtnTextColor, R.attr.leftSecondBtnTextSize, R.attr.leftSecondBtnVisible, R.attr.leftSecondBtnWidth, R.attr.leftTextColor, R.attr.midLeftBtnBg, R.attr.midLeftBtnHeight, R.attr.midLeftBtnVisible, R.attr.midLeftBtnWidth, R.attr.midRightBtnBg, R.attr.midRightBtnHeight, R.attr.midRightBtnVisible, R.attr.midRightBtnWidth, R.attr.midText, R.attr.midTextColor, R.attr.midTextSize, R.attr.rightBtnBg, R.attr.rightBtnHeight, R.attr.rightBtnText, R.attr.rightBtnTextColor, R.attr.rightBtnTextSize, R.attr.rightBtnVisible, R.attr.rightBtnWidth, R.attr.rightSecondBtnBg, R.attr.rightSecondBtnHeight, R.attr.rightSecondBtnVisible, R.attr.rightSecondBtnWidth};

        private styleable() {
        }
    }

    private R() {
    }
}
