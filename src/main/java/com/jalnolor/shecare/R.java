package com.jalnolor.shecare;

public final class R {
    private R() {}

    public static final class anim {
        public static final int actionsheet_dialog_in=0x7f01000c;
        public static final int actionsheet_dialog_out=0x7f01000d;
        public static final int activity_close=0x7f01000e;
        public static final int activity_open=0x7f010010;
        public static final int activity_self_anim=0x7f010012;
        public static final int anim_in=0x7f010013;
        public static final int anim_out=0x7f010014;
        public static final int cycle_7=0x7f010022;
        public static final int fhr_anim=0x7f01002a;
        public static final int item_animation_fall_down=0x7f01002b;
        public static final int loading_animation=0x7f01002c;
        public static final int ovulation_paper_in=0x7f01002f;
        public static final int push_left_in=0x7f010038;
        public static final int push_left_out=0x7f010039;
        public static final int push_right_in=0x7f01003a;
        public static final int push_right_out=0x7f01003b;
        public static final int shake=0x7f01003e;
        public static final int shake_10=0x7f01003f;
        public static final int shake_top=0x7f010040;
        public static final int slide_left_in=0x7f010044;
        public static final int slide_left_out=0x7f010045;
        public static final int slide_right_in=0x7f010049;
        public static final int slide_right_out=0x7f01004a;
        public static final int text_translate_in=0x7f01004b;
        public static final int text_translate_out=0x7f01004c;
        public static final int umeng_socialize_fade_in=0x7f01004d;
        public static final int umeng_socialize_fade_out=0x7f01004e;
        public static final int umeng_socialize_shareboard_animation_in=0x7f01004f;
        public static final int umeng_socialize_shareboard_animation_out=0x7f010050;
        public static final int umeng_socialize_slide_in_from_bottom=0x7f010051;
        public static final int umeng_socialize_slide_out_from_bottom=0x7f010052;

        private anim() {}
    }

    public static final class animator {
        public static final int anim_in=0x7f020000;
        public static final int anim_out=0x7f020001;
        public static final int push_left_in=0x7f02000c;
        public static final int push_left_out=0x7f02000d;
        public static final int push_right_in=0x7f02000e;
        public static final int push_right_out=0x7f02000f;
        public static final int rotate_anim_in=0x7f020010;
        public static final int rotate_anim_out=0x7f020011;

        private animator() {}
    }

    public static final class array {
        public static final int beiyunInterval=0x7f030000;
        public static final int beiyunIntervalValues=0x7f030001;
        public static final int beiyunIntervals=0x7f030002;
        public static final int beiyunIntervalsValues=0x7f030003;
        public static final int fh_flag_tips_strs=0x7f030004;
        public static final int hcg_mul_card_results=0x7f030005;
        public static final int hcg_mul_card_results_mltg=0x7f030006;
        public static final int home_pregnancy_week_tips_strs=0x7f030007;
        public static final int mens_color_array=0x7f030008;
        public static final int mens_flow_array=0x7f030009;
        public static final int mens_painful_array=0x7f03000a;
        public static final int options=0x7f03000c;
        public static final int optionsMuStatus=0x7f03000d;
        public static final int record_alima_array=0x7f03000e;
        public static final int register_device_strs=0x7f03000f;
        public static final int test_temp_clock_tips=0x7f030010;
        private array() {}
    }

    public static final class attr {
        public static final int bColor=0x7f040040;
        public static final int bIcon=0x7f040041;
        public static final int bText=0x7f040042;
        public static final int bTextSize=0x7f040043;
        public static final int bottomLineColor=0x7f040062;
        public static final int cardBackgroundColor=0x7f040083;
        public static final int cardCornerRadius=0x7f040084;
        public static final int cardElevation=0x7f040085;
        public static final int cardMaxElevation=0x7f040086;
        public static final int cardPreventCornerOverlap=0x7f040087;
        public static final int cardShadowColorEnd=0x7f040088;
        public static final int cardShadowColorStart=0x7f040089;
        public static final int cardUseCompatPadding=0x7f04008a;
        public static final int cardViewStyle=0x7f04008b;
        public static final int circleColor=0x7f0400a8;
        public static final int circleHorizontalPadding=0x7f0400aa;
        public static final int circleRadius=0x7f0400ab;
        public static final int circleVerticalPadding=0x7f0400ac;
        public static final int circleWidthPercent=0x7f0400ad;
        public static final int civAutoScanEnable=0x7f0400ae;
        public static final int civGuideLineColor=0x7f0400af;
        public static final int civGuideLineWidth=0x7f0400b0;
        public static final int civLineColor=0x7f0400b1;
        public static final int civLineWidth=0x7f0400b2;
        public static final int civMagnifierCrossColor=0x7f0400b3;
        public static final int civMaskAlpha=0x7f0400b4;
        public static final int civPointColor=0x7f0400b5;
        public static final int civPointFillAlpha=0x7f0400b6;
        public static final int civPointFillColor=0x7f0400b7;
        public static final int civPointWidth=0x7f0400b8;
        public static final int civShowEdgeMidPoint=0x7f0400b9;
        public static final int civShowGuideLine=0x7f0400ba;
        public static final int civShowMagnifier=0x7f0400bb;
        public static final int civ_border_color=0x7f0400bc;
        public static final int civ_border_overlay=0x7f0400bd;
        public static final int civ_border_width=0x7f0400be;
        public static final int civ_fill_color=0x7f0400bf;
        public static final int contentBg=0x7f0400e3;
        public static final int contentBg1=0x7f0400e4;
        public static final int contentCheck=0x7f0400e5;
        public static final int contentCheck1=0x7f0400e6;
        public static final int contentIcon=0x7f0400e8;
        public static final int contentIcon1=0x7f0400e9;
        public static final int contentPadding=0x7f0400f0;
        public static final int contentPaddingBottom=0x7f0400f1;
        public static final int contentPaddingLeft=0x7f0400f2;
        public static final int contentPaddingRight=0x7f0400f3;
        public static final int contentPaddingTop=0x7f0400f4;
        public static final int contentText=0x7f0400f6;
        public static final int contentText1=0x7f0400f7;
        public static final int corner_color=0x7f040101;
        public static final int corner_position=0x7f040102;
        public static final int corner_size=0x7f040103;
        public static final int corner_stroke_width=0x7f040104;
        public static final int frame_centerX=0x7f04018e;
        public static final int frame_centerY=0x7f04018f;
        public static final int frame_color=0x7f040190;
        public static final int frame_height=0x7f040191;
        public static final int frame_stroke_width=0x7f040192;
        public static final int frame_width=0x7f040193;
        public static final int groupBtnCodeText=0x7f040198;
        public static final int groupBtnNameText=0x7f040199;
        public static final int hasBottomLine=0x7f04019a;
        public static final int label_text=0x7f0401f6;
        public static final int label_text_color=0x7f0401f7;
        public static final int label_text_margin=0x7f0401f8;
        public static final int label_text_size=0x7f0401f9;
        public static final int left_bottom_radius=0x7f04024e;
        public static final int left_top_radius=0x7f04024f;
        public static final int line_color=0x7f040254;
        public static final int line_height=0x7f040255;
        public static final int line_move_distance=0x7f040256;
        public static final int listBar_leftBtnBg=0x7f040257;
        public static final int listBar_leftBtnHeight=0x7f040258;
        public static final int listBar_leftBtnVisible=0x7f040259;
        public static final int listBar_leftBtnWidth=0x7f04025a;
        public static final int listBar_midMargin=0x7f04025b;
        public static final int listBar_midText=0x7f04025c;
        public static final int listBar_midTextColor=0x7f04025d;
        public static final int listBar_midTextSize=0x7f04025e;
        public static final int listBar_rightBtnBg=0x7f04025f;
        public static final int listBar_rightBtnHeight=0x7f040260;
        public static final int listBar_rightBtnMargin=0x7f040261;
        public static final int listBar_rightBtnWidth=0x7f040262;
        public static final int listBar_rightBtn_Visible=0x7f040263;
        public static final int listBar_rightText=0x7f040264;
        public static final int listBar_rightTextColor=0x7f040265;
        public static final int listBar_rightTextHeight=0x7f040266;
        public static final int listBar_rightTextSize=0x7f040267;
        public static final int listBar_rightType=0x7f040268;
        public static final int mask_color=0x7f040292;
        public static final int max=0x7f040295;
        public static final int metaButtonBarButtonStyle=0x7f0402a0;
        public static final int metaButtonBarStyle=0x7f0402a1;
        public static final int myimg=0x7f0402c0;
        public static final int peakImg=0x7f0402df;
        public static final int pivBorderColor=0x7f0402e5;
        public static final int pivBorderRadius=0x7f0402e6;
        public static final int pivBorderWidth=0x7f0402e7;
        public static final int pivPasswordColor=0x7f0402e8;
        public static final int pivPasswordLength=0x7f0402e9;
        public static final int pivPasswordRadius=0x7f0402ea;
        public static final int pivPasswordWidth=0x7f0402eb;
        public static final int radius=0x7f040304;
        public static final int resizable=0x7f040313;
        public static final int result_point_color=0x7f040314;
        public static final int right_bottom_radius=0x7f040322;
        public static final int right_top_radius=0x7f040323;
        public static final int ringColor=0x7f040324;
        public static final int roundColor=0x7f040327;
        public static final int roundProgressColor=0x7f04032a;
        public static final int roundWidth=0x7f04032b;
        public static final int round_radius=0x7f04032d;
        public static final int saveImg=0x7f040343;
        public static final int saveText=0x7f040344;
        public static final int strokeWidth=0x7f04037f;
        public static final int style=0x7f040380;
        public static final int textColor=0x7f0403d7;
        public static final int textContent=0x7f0403da;
        public static final int textIsDisplayable=0x7f0403dd;
        public static final int textSize=0x7f0403df;
        public static final int textTitle=0x7f0403e1;
        public static final int upseekbarimg=0x7f040418;
        public static final int y_padding_bottom=0x7f040438;
        public static final int y_padding_top=0x7f040439;
        public static final int y_text=0x7f04043a;

        private attr() {}
    }

    public static final class bool {
        public static final int default_fiv_isAnimated=0x7f050002;
        public static final int default_fiv_isFlipped=0x7f050003;
        public static final int default_fiv_isRotationReversed=0x7f050004;

        private bool() {}
    }
}
