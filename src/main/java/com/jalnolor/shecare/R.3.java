package com.jalnolor.shecare;

public final class R {
	
    public static final class drawable {
    	
        public static final int record_right_b_ultra_mark_selector=0x7F080784;
        public static final int record_right_b_ultra_selected_mark=0x7F080785;

        public static final int record_right_conpulation_mark=0x7F080786;
        public static final int record_right_conpulation_mark_selector=0x7F080787;
        public static final int record_right_conpulation_selected_mark=0x7F080788;

        public static final int record_right_early_pregnancy_mark=0x7F080789;
        public static final int record_right_early_pregnancy_mark_selector=0x7F08078A;
        public static final int record_right_early_pregnancy_selected_mark=0x7F08078B;

        public static final int record_right_menses_mark=0x7F08078C;
        public static final int record_right_menses_mark_selector=0x7F08078D;
        public static final int record_right_menses_selected_mark=0x7F08078E;

        public static final int record_right_mucus_mark=0x7F08078F;
        public static final int record_right_mucus_mark_selector=0x7F080790;
        public static final int record_right_mucus_selected_mark=0x7F080791;

        public static final int record_right_note_icon_default=0x7F080792;
        public static final int record_right_note_icon_selected=0x7F080793;
        public static final int record_right_note_mark_selector=0x7F080794;

        public static final int record_right_ovulation_mark=0x7F080795;
        public static final int record_right_ovulation_mark_selector=0x7F080796;
        public static final int record_right_ovulation_selected_mark=0x7F080797;

        public static final int record_right_symptom_mark=0x7F080798;
        public static final int record_right_symptom_mark_selector=0x7F080799;
        public static final int record_right_symptom_selected_mark=0x7F08079A;

        public static final int record_right_temperature_mark=0x7F08079B;
        public static final int record_right_temperature_mark_selector=0x7F08079C;
        public static final int record_right_temperature_selected_mark=0x7F08079D;

        public static final int record_supine_posture=0x7F08079E;
        public static final int record_supine_posture_en=0x7F08079F;
        public static final int record_supine_posture_selected=0x7F0807A0;
        public static final int record_supine_posture_selected_en=0x7F0807A1;

        public static final int record_symptom_button_default=0x7F0807A2;
        public static final int record_symptom_button_default_en=0x7F0807A3;
        public static final int record_symptom_button_pressed=0x7F0807A4;
        public static final int record_symptom_button_pressed_en=0x7F0807A5;
        public static final int record_symptom_icon=0x7F0807A6;

        public static final int record_tabbar_b_ultrasonic=0x7F0807A7;
        public static final int record_tabbar_b_ultrasonic_en=0x7F0807A8;

        public static final int record_tabbar_conpulation=0x7F0807A9;
        public static final int record_tabbar_conpulation_en=0x7F0807AA;

        public static final int record_tabbar_early_pregnancy=0x7F0807AB;
        public static final int record_tabbar_early_pregnancy_en=0x7F0807AC;

        public static final int record_tabbar_menses=0x7F0807AD;
        public static final int record_tabbar_menses_en=0x7F0807AE;

        public static final int record_tabbar_more=0x7F0807AF;
        public static final int record_tabbar_more_en=0x7F0807B0;

        public static final int record_tabbar_mucus=0x7F0807B1;
        public static final int record_tabbar_mucus_en=0x7F0807B2;

        public static final int record_tabbar_note=0x7F0807B3;
        public static final int record_tabbar_note_en=0x7F0807B4;

        public static final int record_tabbar_ovulation=0x7F0807B5;
        public static final int record_tabbar_ovulation_en=0x7F0807B6;

        public static final int record_tabbar_symptom=0x7F0807B7;
        public static final int record_tabbar_symptom_en=0x7F0807B8;

        public static final int record_tabbar_temperature=0x7F0807B9;
        public static final int record_tabbar_temperature_en=0x7F0807BA;

        public static final int record_temperature_btn_selector=0x7F0807BB;
        public static final int record_temperature_button_default=0x7F0807BC;
        public static final int record_temperature_button_gray=0x7F0807BD;
        public static final int record_temperature_button_pressed=0x7F0807BE;
        public static final int record_temperature_button_red=0x7F0807BF;

        public static final int record_temperature_icon=0x7F0807C0;
        public static final int record_tick_white=0x7F0807C1;
        public static final int record_top_back=0x7F0807C2;
        public static final int record_top_save=0x7F0807C3;
        public static final int record_unchoose_item=0x7F0807C4;
        public static final int record_user_data_bg=0x7F0807C5;

        public static final int red_ovulation_more_list1=0x7F0807C6;
        public static final int red_ovulation_more_list2=0x7F0807C7;
        public static final int red_ovulation_more_list3=0x7F0807C8;
        public static final int red_ovulation_more_list4=0x7F0807C9;
        public static final int red_ovulation_more_list5=0x7F0807CA;

        public static final int red_ovulation_morelist1=0x7F0807CB;
        public static final int red_ovulation_morelist2=0x7F0807CC;
        public static final int red_ovulation_morelist3=0x7F0807CD;
        public static final int red_ovulation_morelist4=0x7F0807CE;
        public static final int red_ovulation_morelist5=0x7F0807CF;

        public static final int red_ovulation_state=0x7F0807D0;
        public static final int red_ovulation_state_no=0x7F0807D1;

        public static final int register_check_icon_register_selected=0x7F0807D4;
        public static final int register_check_icon_register_unselected=0x7F0807D5;
        public static final int register_edit_text_bg=0x7F0807D6;
        public static final int register_guide_check=0x7F0807D7;
        public static final int register_icon_arrow=0x7F0807D8;
        public static final int register_icon_edit=0x7F0807D9;
        public static final int register_icon_logo=0x7F0807DA;
        public static final int register_icon_select=0x7F0807DB;
        public static final int register_icon_shouji=0x7F0807DC;
        public static final int register_icon_unsele=0x7F0807DD;
        public static final int register_lock_icon=0x7F0807DE;
        public static final int register_mail_icon=0x7F0807DF;
        public static final int register_phone_icon=0x7F0807E0;

        public static final int register_process_icon_01=0x7F0807E1;
        public static final int register_process_icon_02=0x7F0807E2;
        public static final int register_process_icon_03=0x7F0807E3;
        public static final int register_process_icon_04=0x7F0807E4;

        public static final int register_process_icon_help=0x7F0807E6;
        public static final int register_process_icon_normal=0x7F0807E7;
        public static final int register_process_icon_period=0x7F0807E8;
        public static final int register_process_icon_pregnancy=0x7F0807E9;
        public static final int register_process_icon_prepare=0x7F0807EA;

        public static final int register_state_normal=0x7F0807EB;
        public static final int register_state_select=0x7F0807EC;
        public static final int register_tag_icon=0x7F0807ED;
        public static final int register_validation_button_bg=0x7F0807EE;
        public static final int register_validation_button_bg_red=0x7F0807EF;
        public static final int register_verification_code_icon=0x7F0807F0;
        public static final int register_vip_close_icon=0x7F0807F1;

        public static final int remind_content_view_bg=0x7F0807F2;
        public static final int remind_icon=0x7F0807F3;
        public static final int remind_today_content_bg=0x7F0807F4;
        public static final int reminder_checkbox=0x7F0807F5;
        public static final int report_logo=0x7F0807F6;
        public static final int report_paper_list_bg=0x7F0807F7;
        public static final int reproductive_report_icon=0x7F0807F8;
        public static final int reset_button_bg=0x7F0807F9;
        public static final int resultpage_pic_failure=0x7F0807FA;
        public static final int resultpage_pic_failure1=0x7F0807FB;
        public static final int resultpage_pic_succeed=0x7F0807FC;
        public static final int resultpage_pic_succeed1=0x7F0807FD;

        public static final int review_icon_download=0x7F080801;
        public static final int review_icon_share=0x7F080802;

        public static final int richpush_btn_selector=0x7F080803;
        public static final int right_arrow=0x7F080804;
        public static final int right_drawable_bg=0x7F080805;
        public static final int right_operate_bg=0x7F080806;
        public static final int right_operate_red_bg=0x7F080807;

        public static final int roommate_remind_elastic_icon_large=0x7F080808;
        public static final int roommate_remind_elastic_icon_large_bg=0x7F080809;

        public static final int rounded_rectangle_bg=0x7F08080A;
        public static final int rounded_rectangle_bg_50=0x7F08080B;
        public static final int rounded_rectangle_bg_master=0x7F08080C;
        public static final int rounded_remind_message_bg=0x7F08080D;

        public static final int sale_80=0x7F08080E;
        public static final int sale_icon=0x7F08080F;
        public static final int save_drawable_bg=0x7F080810;
        public static final int scan_back=0x7F080811;
        public static final int search_close_icon=0x7F080812;
        public static final int search_icon=0x7F080813;
        public static final int seekbar_define_style=0x7F080814;
        public static final int seekbar_ratio_define_style=0x7F080815;
        public static final int seekbar_thumb=0x7F080816;

        public static final int selector_pickerview_btn=0x7F080819;
        public static final int service_reminder=0x7F08081B;
        public static final int sex_help_feedback_icon=0x7F08081C;
        public static final int sex_record_sug=0x7F08081D;

        public static final int shape_corner_down=0x7F080822;
        public static final int shape_corner_up=0x7F080823;
        public static final int shape_dialog_bg=0x7F080824;
        public static final int share=0x7F080826;
        public static final int share_chart_type_bg=0x7F080827;
        public static final int share_circle=0x7F080828;
        public static final int share_content_bg=0x7F080829;
        public static final int share_date_bg=0x7F08082A;
        public static final int share_download_period=0x7F08082B;
        public static final int share_download_standard=0x7F08082C;
        public static final int share_icon_close=0x7F08082D;
        public static final int share_icon_eugenist=0x7F08082E;
        public static final int share_icon_printer=0x7F08082F;
        public static final int share_icon_weixin=0x7F080830;
        public static final int share_launch_icons=0x7F080831;

        public static final int share_list_hcg_icon_bottom_2=0x7F080832;
        public static final int share_list_icon_bottom_1=0x7F080833;
        public static final int share_list_icon_bottom_2=0x7F080834;
        public static final int share_list_other_icon_bottom_2=0x7F080835;
        public static final int share_list_other_icon_bottom_3=0x7F080836;

        public static final int share_switch_btn_bg=0x7F080837;
        public static final int shecare_loading_bg=0x7F080838;
        public static final int shecare_logo=0x7F080839;

        public static final int shopping_eject_icon_close=0x7F08083A;
        public static final int sina=0x7F08083B;
        public static final int sina_web_default=0x7F08083C;

        public static final int sperm_item_image=0x7F08083E;

        public static final int sperm_report_result_bg=0x7F08083F;
        public static final int sperm_report_result_icon=0x7F080840;
        public static final int sperm_report_result_wait_bg=0x7F080841;
        public static final int sperm_report_result_wait_icon=0x7F080842;

        public static final int spinner_item_bg=0x7F080844;
        public static final int spinner_item_select_bg=0x7F080845;

        public static final int splash_text=0x7F080846;
        public static final int splash_text_en=0x7F080847;

        public static final int sport_reminder=0x7F080848;
        public static final int sssss=0x7F080849;

        public static final int state_option_checkbox=0x7F08084A;
        public static final int study_test_temp_finish_drawable=0x7F08084B;
        public static final int study_test_temp_loading_drawable=0x7F08084C;
        public static final int study_test_temp_start_drawable=0x7F08084D;
        public static final int study_test_temp_steps_gif=0x7F08084E;
        public static final int success=0x7F08084F;

        public static final int switch_button_back_drawable=0x7F080850;
        public static final int switch_button_selector=0x7F080851;
        public static final int switch_card_paper_bg=0x7F080852;
        public static final int switch_off=0x7F080853;
        public static final int switch_on=0x7F080854;

        public static final int tab_indicator=0x7F080855;
        public static final int tabbar_button_account_normal=0x7F080856;
        public static final int tabbar_button_account_selected=0x7F080857;
        public static final int tabbar_button_account_temperature_curve_normal=0x7F080858;
        public static final int tabbar_button_account_temperature_curve_selected=0x7F080859;
        public static final int tabbar_button_calendar_normal=0x7F08085A;

        public static final int tabbar_button_calendar_normal_guide=0x7F08085B;
        public static final int tabbar_button_calendar_normal_pregnant=0x7F08085C;
        public static final int tabbar_button_calendar_selected=0x7F08085D;

        public static final int tabbar_button_homepage_normal=0x7F08085F;
        public static final int tabbar_button_homepage_selected=0x7F080860;
        public static final int tabbar_button_knowledge_normal=0x7F080861;
        public static final int tabbar_button_knowledge_selected=0x7F080862;
        public static final int tabbar_button_mall_normal=0x7F080863;
        public static final int tabbar_button_mall_selected=0x7F080864;
        public static final int tabbar_compose_background_icon_add=0x7F080865;
        public static final int tabbar_compose_background_icon_close=0x7F080866;
        public static final int tabbar_compose_background_icon_return=0x7F080867;
        public static final int tabbar_compose_below_background=0x7F080868;
        public static final int tabbar_compose_blur_background=0x7F080869;
        public static final int tabbar_compose_camera=0x7F08086A;
        public static final int tabbar_compose_left_button=0x7F08086B;
        public static final int tabbar_compose_right_button=0x7F08086C;
        public static final int tabbar_icon_help=0x7F08086D;

        public static final int tablayout_left_bg=0x7F08086E;
        public static final int tablayout_right_bg=0x7F08086F;

        public static final int take_photo_btn=0x7F080870;
        public static final int take_photo_btn_selected=0x7F080871;
        public static final int take_photo_tip=0x7F080872;

        public static final int tc_ratio_help=0x7F080873;
        public static final int temp_auto_icon=0x7F080874;
        public static final int temp_device_icon=0x7F080875;
        public static final int temp_exception_line=0x7F080876;
        public static final int temperature_icon=0x7F080877;

        public static final int temperature_plan_bg=0x7F080878;
        public static final int temperature_plan_button_bg=0x7F080879;
        public static final int temperature_plan_checked_icon=0x7F08087A;
        public static final int temperature_plan_clock_button=0x7F08087B;
        public static final int temperature_plan_clock_icon_completed=0x7F08087C;
        public static final int temperature_plan_clock_icon_grey=0x7F08087D;
        public static final int temperature_plan_clock_icon_like=0x7F08087E;
        public static final int temperature_plan_clock_icon_lock=0x7F08087F;
        public static final int temperature_plan_clock_icon_nor=0x7F080880;
        public static final int temperature_plan_clock_icon_watch=0x7F080881;
        public static final int temperature_plan_fail_icon=0x7F080882;
        public static final int temperature_plan_fraction_icon_bg=0x7F080883;
        public static final int temperature_plan_icon_arrow=0x7F080884;
        public static final int temperature_plan_icon_blessing_pregnant=0x7F080885;
        public static final int temperature_plan_icon_calendar=0x7F080886;
        public static final int temperature_plan_icon_calendar_complete=0x7F080887;
        public static final int temperature_plan_icon_expire=0x7F080888;
        public static final int temperature_plan_icon_light=0x7F080889;
        public static final int temperature_plan_icon_long_press=0x7F08088A;
        public static final int temperature_plan_icon_new_plan=0x7F08088B;
        public static final int temperature_plan_icon_nothing=0x7F08088C;
        public static final int temperature_plan_icon_nothing_plan=0x7F08088D;
        public static final int temperature_plan_icon_pic=0x7F08088E;
        public static final int temperature_plan_icon_result_bg=0x7F08088F;
        public static final int temperature_plan_icon_success=0x7F080890;
        public static final int temperature_plan_icon_word_complete=0x7F080891;
        public static final int temperature_plan_icon_word_report=0x7F080892;
        public static final int temperature_plan_icon_word_report_progress=0x7F080893;
        public static final int temperature_plan_icon_word_start=0x7F080894;
        public static final int temperature_plan_light_bg=0x7F080895;
        public static final int temperature_plan_next_icon=0x7F080896;
        public static final int temperature_plan_nor_icon=0x7F080897;
        public static final int temperature_plan_people_bg=0x7F080898;
        public static final int temperature_plan_people_new_bg=0x7F080899;
        public static final int temperature_plan_self_success_icon=0x7F08089A;
        public static final int temperature_plan_study_bg=0x7F08089B;
        public static final int temperature_plan_success_icon=0x7F08089C;
        public static final int temperature_plan_tab_icon_history=0x7F08089D;
        public static final int temperature_plan_tab_icon_share=0x7F08089E;
        public static final int temperature_plan_timer_bg=0x7F08089F;
        public static final int temperature_plan_tips_img=0x7F0808A0;

        public static final int temperature_sign_icon_lock=0x7F0808A1;
        public static final int temperature_sign_icon_lower=0x7F0808A2;
        public static final int temperature_sign_icon_upper=0x7F0808A3;
        public static final int temperature_state=0x7F0808A4;
        public static final int temperature_unit_state=0x7F0808A5;

        public static final int test_paper_arrow=0x7F0808A7;
        public static final int test_paper_c_line=0x7F0808A8;
        public static final int test_paper_confirm=0x7F0808A9;
        public static final int test_paper_count=0x7F0808AA;
        public static final int test_paper_nav_logo=0x7F0808AB;
        public static final int test_paper_return=0x7F0808AC;
        public static final int test_paper_t_line=0x7F0808AD;

        public static final int test_strip_add=0x7F0808AE;
        public static final int test_strip_item_bg=0x7F0808AF;
        public static final int test_strip_left_tab=0x7F0808B0;
        public static final int test_strip_left_tab_selected=0x7F0808B1;
        public static final int test_strip_list_remind_alarm=0x7F0808B2;
        public static final int test_strip_list_remind_bg_nor=0x7F0808B3;
        public static final int test_strip_list_remind_bg_select=0x7F0808B4;
        public static final int test_strip_my_list_label_icon=0x7F0808B5;
        public static final int test_strip_remove=0x7F0808B6;
        public static final int test_strip_right_tab=0x7F0808B7;
        public static final int test_strip_right_tab_selected=0x7F0808B8;

        public static final int test_temp_arrow_left=0x7F0808B9;
        public static final int test_temp_arrow_right=0x7F0808BA;
        public static final int test_temp_bottom_normal=0x7F0808BB;
        public static final int test_temp_bottom_selector=0x7F0808BC;
        public static final int test_temp_clock_days_bg=0x7F0808BD;
        public static final int test_temp_clock_good=0x7F0808BE;
        public static final int test_temp_clock_history_item_bg=0x7F0808BF;
        public static final int test_temp_clock_progress_item_bg_gray=0x7F0808C0;
        public static final int test_temp_clock_progress_item_bg_gray_select=0x7F0808C1;
        public static final int test_temp_clock_progress_item_bg_light=0x7F0808C2;
        public static final int test_temp_clock_progress_item_bg_light_select=0x7F0808C3;
        public static final int test_temp_done=0x7F0808C4;
        public static final int test_temp_dot=0x7F0808C5;
        public static final int test_temp_dot_gray=0x7F0808C6;
        public static final int test_temp_pic_step1=0x7F0808C7;
        public static final int test_temp_pic_step2=0x7F0808C8;
        public static final int test_temp_pic_step3=0x7F0808C9;
        public static final int test_temp_pic_step4=0x7F0808CA;
        public static final int test_temp_progress_step1=0x7F0808CB;
        public static final int test_temp_progress_step2=0x7F0808CC;
        public static final int test_temp_progress_step3=0x7F0808CD;
        public static final int test_temp_select_nor=0x7F0808CE;
        public static final int test_temp_selected=0x7F0808CF;
        public static final int test_temp_tip_bg=0x7F0808D0;

        public static final int testpage_bt_timer=0x7F0808D1;
        public static final int testpage_ic_coach=0x7F0808D2;
        public static final int testpage_ic_curve=0x7F0808D3;
        public static final int testpage_ic_help=0x7F0808D4;
        public static final int testpage_shopping=0x7F0808D5;
        public static final int testpaper=0x7F0808D6;
        public static final int testpaper1=0x7F0808D7;
        public static final int testpaper2=0x7F0808D8;
        public static final int testpaper_page_icon_service=0x7F0808D9;
        public static final int testpaper_pagge_pic_remind=0x7F0808DA;
        public static final int testpaper_pic_guide=0x7F0808DB;
        public static final int testpaper_pic_no_data=0x7F0808DC;

        public static final int testpaperpage_icon_compile=0x7F0808DD;
        public static final int testpaperpage_icon_edit_dark=0x7F0808DE;
        public static final int testpaperpage_icon_plus=0x7F0808DF;
        public static final int testpaperpage_icon_timer=0x7F0808E0;
        public static final int testpaperpage_icon_xiaoxi_blue=0x7F0808E1;
        public static final int testpaperpage_icon_xiaoxi_pink=0x7F0808E2;

        public static final int text_with_bottom_board=0x7F0808E8;
        public static final int textbox_blue=0x7F0808E9;
        public static final int textbox_pink=0x7F0808EA;
        public static final int textcolor_selector=0x7F0808EB;

        public static final int timer_content_bg=0x7F0808EC;
        public static final int timer_shape_bg=0x7F0808ED;
        public static final int timer_shape_hcg_bg=0x7F0808EE;
        public static final int timer_shape_hcg_small_bg=0x7F0808EF;
        public static final int timer_shape_small_bg=0x7F0808F0;
        public static final int title_bg=0x7F0808F1;
        public static final int title_clean_icon=0x7F0808F2;
        public static final int title_icon_close=0x7F0808F3;
        public static final int title_img_more_bg=0x7F0808F4;
        public static final int title_left_drawable_bg=0x7F0808F5;
        public static final int title_record_reproductive_bg=0x7F0808F6;
        public static final int today_remind_divider_bg=0x7F0808F8;

        public static final int tool_video_play_icon=0x7F0808F9;

        public static final int top_color_icon_service=0x7F0808FC;
        public static final int top_left=0x7F0808FD;
        public static final int top_left_white_logo=0x7F0808FE;
        public static final int top_more_bg=0x7F0808FF;
        public static final int top_right=0x7F080900;

        public static final int topbar_faq=0x7F080901;
        public static final int topbar_icon=0x7F080902;
        public static final int topbar_save=0x7F080903;
        public static final int topbar_text=0x7F080904;
        public static final int trans_bg=0x7F080905;

        public static final int triangle05=0x7F080906;
        public static final int triangle05_pressed=0x7F080907;
        public static final int triangle05_states=0x7F080908;
        public static final int triangle06=0x7F080909;
        public static final int triangle06_pressed=0x7F08090A;
        public static final int triangle06_states=0x7F08090B;

        public static final int txy_ic_close=0x7F08090C;
        public static final int txy_message_drawable=0x7F08090D;
        public static final int txy_pop_pic_24_32=0x7F08090E;
        public static final int txy_pop_pic_9_24=0x7F08090F;
        public static final int txy_pop_pic_less9=0x7F080910;
        public static final int txy_pop_pic_more32=0x7F080911;
        public static final int txy_record_bg=0x7F080912;
        public static final int txy_record_item_bg=0x7F080913;
        public static final int txy_record_state_bg=0x7F080914;
        public static final int txy_study_test_service_drawable=0x7F080915;

        public static final int ultrasonic_distinguish_icon_again=0x7F080916;
        public static final int ultrasonic_distinguish_icon_next=0x7F080917;
        public static final int ultrasonic_distinguish_photo_icon_close=0x7F080918;
        public static final int ultrasonic_distinguish_photo_icon_enlarge=0x7F080919;
        public static final int ultrasonic_distinguish_photo_icon_photo=0x7F08091A;
        public static final int ultrasonic_distinguish_photo_icon_slide=0x7F08091B;

        public static final int umeng_socialize_action_back=0x7F080924;
        public static final int umeng_socialize_action_back_normal=0x7F080925;
        public static final int umeng_socialize_action_back_selected=0x7F080926;
        public static final int umeng_socialize_at_button=0x7F080927;
        public static final int umeng_socialize_at_normal=0x7F080928;
        public static final int umeng_socialize_at_selected=0x7F080929;
        public static final int umeng_socialize_back_icon=0x7F08092A;
        public static final int umeng_socialize_bind_bg=0x7F08092B;
        public static final int umeng_socialize_btn_bg=0x7F08092C;
        public static final int umeng_socialize_button_blue=0x7F08092D;
        public static final int umeng_socialize_button_grey=0x7F08092E;
        public static final int umeng_socialize_button_grey_blue=0x7F08092F;

    }


}
