package com.jalnolor.bluetoothsdk;

public final class R {
    private R() {

    }

    public static final class string {

        private string() {

        }

        public static final int save_failed = 2131757401;
        public static final int save_succeed = 2131757405;
        public static final int shecare_thermometer = 2131757513;
        public static final int shecare_txy = 2131757514;
        public static final int shecare_txy_168 = 2131757515;
        public static final int shecare_txy_p811 = 2131757516;
        public static final int mode_prediction = 2131756483;
        public static final int mode_oral_cavity = 2131756482;
        public static final int mode_armpit = 2131756481;

        public static final int ble_fail = 2131755349;
        public static final int shecare_ewq = 2131757505;
        public static final int net_fail = 2131756559;
        public static final int msg_command_error = 2131756502;
        public static final int msg_device_disconnect = 2131756503;
        public static final int msg_location_off_error = 2131756504;
        public static final int msg_lost_permission_error = 2131756505;
        public static final int msg_mac_address_error = 2131756506;
        public static final int msg_unknow_error = 2131756507;
        public static final int msg_ble_close_error = 2131756500;

    }

    public static final class xml {
        public static final int network_security_config = 2132017153;

        private xml() {

        }
    }

    public static final class color {

        private color() {

        }

        public static final int color_e8e8e8 = 2131099866;
        public static final int color_0000000 = 2131099796;
        public static final int white = 2131100256;
        public static final int seekBar1 = 2131100153;
        public static final int color_white = 2131099874;
        public static final int black = 2131099706;
        public static final int color_444444 = 2131099809;
        public static final int seekBar3 = 2131100155;
        public static final int color_67A3FF = 2131099813;
        public static final int color_4d81b2fe = 2131099811;
        public static final int color_FF8960 = 2131099853;
        public static final int color_FF8960_E6 = 2131099854;
        public static final int seekBar2 = 2131100154;
        public static final int seekBar5 = 2131100157;
        public static final int seekBar6 = 2131100158;
        public static final int seekBar8 = 2131100160;
        public static final int seekBar7 = 2131100159;
        public static final int seekBar4 = 2131100156;
        public static final int app_primary_dark_color = 2131099685;
        public static final int app_primary_light_color = 2131099687;
        public static final int app_primary_light_color_alpha_e6 = 2131099688;

    }

    public static final class styleable {

        private styleable() {

        }

        public static final int[] FlipImageView = {
                R.attr.flipDrawable,
                R.attr.flipDuration,
                R.attr.flipInterpolator,
                R.attr.flipRotations,
                R.attr.isAnimated,
                R.attr.isFlipped,
                R.attr.reverseRotation
        };
        public static final int FlipImageView_flipDrawable = 0;
        public static final int FlipImageView_flipDuration = 1;
        public static final int FlipImageView_flipInterpolator = 2;
        public static final int FlipImageView_flipRotations = 3;
        public static final int FlipImageView_isAnimated = 4;
        public static final int FlipImageView_isFlipped = 5;
        public static final int FlipImageView_reverseRotation = 6;

    }

    public static final class dimen {

        private dimen() {

        }

        public static final int dp_36 = 2131165463;
        public static final int dp_90 = 2131165501;
        public static final int dp_140 = 2131165434;
        public static final int dp_30 = 2131165458;
        public static final int dp_5 = 2131165477;
        public static final int dp_40 = 2131165467;
        public static final int dp_28 = 2131165455;
        public static final int dp_2 = 2131165443;
        public static final int dp_15 = 2131165435;
        public static final int dp_8 = 2131165493;
        public static final int button_text_small_size_9 = 2131165318;
        public static final int button_text_small_size_8 = 2131165317;
        public static final int dp_25 = 2131165451;
        public static final int dp_10 = 2131165425;
        public static final int button_text_small_size_12 = 2131165306;
        public static final int button_text_small_size_13 = 2131165307;
        public static final int button_text_small_size_10 = 2131165304;
        public static final int button_text_small_size_11 = 2131165305;
        public static final int dp_12 = 2131165429;
        public static final int title_text_middle_size = 2131165813;
        public static final int title_text_size = 2131165814;
        public static final int topBar_height = 2131165837;
        public static final int button_text_small_size = 2131165303;
        public static final int title_text_big_size = 2131165811;
        public static final int button_text_size = 2131165302;
        public static final int title_text_size_20 = 2131165815;
        public static final int title_text_size_22 = 2131165816;
        public static final int topBar_left_btn_hw = 2131165838;
        public static final int topBar_right_btn_hw = 2131165840;
        public static final int topBar_btn_hw = 2131165829;
        public static final int topBar_btn_hw_20 = 2131165830;
        public static final int topBar_btn_hw_30 = 2131165831;
        public static final int topBar_btn_hw_35 = 2131165832;
        public static final int topBar_btn_hw_40 = 2131165833;
        public static final int dp_20 = 2131165444;

    }

    public static final class bool {

        private bool() {

        }

        public static final int default_fiv_isAnimated = 2131034114;
        public static final int default_fiv_isFlipped = 2131034115;
        public static final int default_fiv_isRotationReversed = 2131034116;

    }

    public static final class integer {

        private integer() {

        }

        public static final int default_fiv_duration = 2131361801;
        public static final int default_fiv_rotations = 2131361802;

    }

    public static final class drawable {

        private drawable() {

        }

        public static final int paper_line = 2131232340;
        public static final int paper_button_drawable = 2131232322;
        public static final int device_txy_fd100a = 2131231439;
        // P811
        public static final int device_txy_p811 = 2131231441;
        // A31温度计
        public static final int device_thermometer_a31 = 2131231438;
        // A21温度计
        public static final int device_thermometer_a21 = 2131231437;
        // fd168
        public static final int device_txy_fd168 = 2131231440;

    }

    public static final class attr {

        private attr() {

        }

        public static final int isAnimated = 2130969021;
        public static final int flipRotations = 2130968938;
        public static final int flipInterpolator = 2130968937;
        public static final int isFlipped = 2130969024;
        public static final int flipDuration = 2130968936;
        public static final int reverseRotation = 2130969366;
        public static final int flipDrawable = 2130968935;

    }

    public static final class anim {

        private anim() {

        }

        public static final int actionsheet_dialog_in = 2130771980;
        public static final int actionsheet_dialog_out = 2130771981;

    }

}
