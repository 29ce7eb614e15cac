package com.pelmetia.txtw.activity;

/**
 * R文件，用于引用布局文件及资源(字符串，图片，视频)
 */
public final class R {

	public static final class id {

		public static final int rl_pb_back_book_city_item = 0x7f0d020a;

		public static final int rl_search = 0x7f0d02db;

		public static final int rlayout_add_qqphone_body = 0x7f0d02de;

		public static final int rlayout_content = 0x7f0d0392;

		public static final int rlayout_header = 0x7f0d012c;

		public static final int rlayout_phone_unlock = 0x7f0d0377;

		public static final int rlayout_phonescreen_lock = 0x7f0d0354;

		public static final int rlayout_search_header = 0x7f0d0381;

		public static final int rlayout_theme_apply_midden = 0x7f0d039c;

		public static final int rlayout_widget_clockweather_clock = 0x7f0d0407;

		public static final int rlayout_widget_clockweather_weather = 0x7f0d0402;

		public static final int rll_bottom = 0x7f0d02aa;

		public static final int rll_choose_child_age = 0x7f0d010d;

		public static final int rll_folder_content = 0x7f0d0158;

		public static final int rll_guide_bg = 0x7f0d024a;

		public static final int rll_weather_img = 0x7f0d0400;

		public static final int rll_widget_bg = 0x7f0d03ff;

		public static final int rly_app_info = 0x7f0d0148;

		public static final int rly_call = 0x7f0d0347;

		public static final int rly_change_pass_title = 0x7f0d027a;

		public static final int rly_city_search = 0x7f0d03ca;

		public static final int rly_container = 0x7f0d01b8;

		public static final int rly_delete = 0x7f0d01cc;

		public static final int rly_delete_dialog = 0x7f0d01c7;

		public static final int rly_download = 0x7f0d0130;

		public static final int rly_header = 0x7f0d01f0;

		public static final int rly_pull_refresh = 0x7f0d02f4;

		public static final int rly_recomm_app_no_infos = 0x7f0d03d6;

		public static final int rly_title_bar = 0x7f0d01c4;

		public static final int sb_brightness = 0x7f0d01c3;

		public static final int sb_download_limit_dialog = 0x7f0d0078;

		public static final int sb_multimedia = 0x7f0d01c1;

		public static final int sb_ringtone = 0x7f0d01bf;

		public static final int school_year_layout = 0x7f0d032a;

		public static final int score = 0x7f0d0334;

		public static final int score_layout = 0x7f0d0324;

		public static final int score_layout_match = 0x7f0d0329;

		public static final int screen = 0x7f0d017b;

		public static final int screen_holder = 0x7f0d0379;

		public static final int scroll = 0x7f0d0306;

		public static final int scrollview_order = 0x7f0d00df;

		public static final int search_plate = 0x7f0d03ea;

		public static final int search_src_text = 0x7f0d03ed;

		public static final int second_layout = 0x7f0d01d6;

		public static final int seekBar = 0x7f0d019e;

		public static final int seekBar_set = 0x7f0d02f2;

		public static final int set = 0x7f0d03c8;

		public static final int shirtcut_label = 0x7f0d0179;

		public static final int shirtcut_ok = 0x7f0d017a;

		public static final int slidingMenu = 0x7f0d00d0;

		public static final int str_add_number_prompt = 0x7f0d0195;

		public static final int str_service_hotline = 0x7f0d0196;

		public static final int stub_drawer = 0x7f0d022f;

		public static final int students_info_layout = 0x7f0d031c;

		public static final int subject = 0x7f0d00c1;

		public static final int subject_count = 0x7f0d0436;

		public static final int subject_layout = 0x7f0d032e;

		public static final int subject_name = 0x7f0d041d;

		public static final int summary = 0x7f0d0268;

		public static final int sv_answer_desc = 0x7f0d0312;

		public static final int sv_detail_content = 0x7f0d0057;

		public static final int sv_dialog_edit = 0x7f0d01a8;

		public static final int sv_page_more_setting_new = 0x7f0d0254;

		public static final int sync_time = 0x7f0d0328;

		public static final int synchronization_tech_img = 0x7f0d0065;

		public static final int tabHost = 0x7f0d00bc;

		public static final int tableRow2 = 0x7f0d0173;

		public static final int teacher_name = 0x7f0d041e;

		public static final int test = 0x7f0d018c;

		public static final int text = 0x7f0d0269;

		public static final int text1 = 0x7f0d016f;

		public static final int text2 = 0x7f0d0171;

		public static final int text3 = 0x7f0d0172;

		public static final int textView1 = 0x7f0d0034;

		public static final int textView2 = 0x7f0d0028;

		public static final int textView3 = 0x7f0d002c;

		public static final int text_alert = 0x7f0d03d1;

		public static final int text_columns_span = 0x7f0d03ef;

		public static final int text_name = 0x7f0d0414;

		public static final int text_rows_span = 0x7f0d03f0;

		public static final int third_layout = 0x7f0d01d2;

		public static final int thumb_img = 0x7f0d0418;

		public static final int thumb_view = 0x7f0d0417;

		public static final int time_layout = 0x7f0d0295;

		public static final int timepicker_input = 0x7f0d02ba;

		public static final int title = 0x7f0d0186;

		public static final int title_btn_layout = 0x7f0d016a;

		public static final int title_detail = 0x7f0d0286;

		public static final int to_name = 0x7f0d028c;

		public static final int to_name_message_line = 0x7f0d028d;

		public static final int to_who = 0x7f0d028a;

		public static final int toggleDataContainer = 0x7f0d03f6;

		public static final int toggleVolContainer = 0x7f0d03f8;

		public static final int toggle_bluetooth = 0x7f0d03fc;

		public static final int toggle_brightness = 0x7f0d03fa;

		public static final int toggle_mobile_network = 0x7f0d03f7;

		public static final int toggle_more = 0x7f0d03fd;

		public static final int toggle_ringtone = 0x7f0d03f9;

		public static final int toggle_wifi = 0x7f0d03f5;

		public static final int top = 0x7f0d0002;

		public static final int top_bar = 0x7f0d004d;

		public static final int top_subject_name_title = 0x7f0d0332;

		public static final int top_subject_title = 0x7f0d032f;

		public static final int top_title_layout = 0x7f0d0412;

		public static final int top_year_title = 0x7f0d032c;

		public static final int turn_to_Emulation_experiment = 0x7f0d0046;

		public static final int turn_to_synchronization_teach_first_in = 0x7f0d0047;

		public static final int tvAllright = 0x7f0d01d9;

		public static final int tvEmpty = 0x7f0d0102;

		public static final int tvInfo = 0x7f0d02d9;

		public static final int tvSecond = 0x7f0d02da;

		public static final int tv_account = 0x7f0d014e;

		public static final int tv_account_manage = 0x7f0d02af;

		public static final int tv_answer = 0x7f0d005a;

		public static final int tv_answer_content_commited = 0x7f0d0423;

		public static final int tv_answer_content_examine = 0x7f0d0427;

		public static final int tv_answer_result = 0x7f0d0074;

		public static final int tv_app_loading = 0x7f0d0247;

		public static final int tv_app_name = 0x7f0d015e;

		public static final int tv_app_program = 0x7f0d0385;

		public static final int tv_before_answer = 0x7f0d02fc;

		public static final int tv_begintime = 0x7f0d0352;

		public static final int tv_bind_account_name = 0x7f0d0112;

		public static final int tv_bind_account_state = 0x7f0d0114;

		public static final int tv_bind_parent_phone_later = 0x7f0d011d;

		public static final int tv_bind_parent_phone_now = 0x7f0d011e;

		public static final int tv_book_city_book_name = 0x7f0d0207;

		public static final int tv_book_city_book_size = 0x7f0d0209;

		public static final int tv_book_city_hline = 0x7f0d0030;

		public static final int tv_book_city_popup_grade_item = 0x7f0d020e;

		public static final int tv_book_city_popup_subject_item = 0x7f0d0214;

		public static final int tv_book_city_popup_version_item = 0x7f0d0217;

		public static final int tv_book_city_tab_name = 0x7f0d0122;

		public static final int tv_book_city_tab_name0 = 0x7f0d0026;

		public static final int tv_book_city_tab_name1 = 0x7f0d002a;

		public static final int tv_book_city_tab_name2 = 0x7f0d002e;

		public static final int tv_book_dialog_confirm_message = 0x7f0d0125;

		public static final int tv_book_dialog_confirm_title = 0x7f0d0124;

		public static final int tv_book_dialog_title = 0x7f0d01a6;

		public static final int tv_bookmark = 0x7f0d003a;

		public static final int tv_bookmark_content_preview = 0x7f0d021d;

		public static final int tv_bookmark_date = 0x7f0d0219;

		public static final int tv_bookmark_name = 0x7f0d0218;

		public static final int tv_bookmark_pageNum = 0x7f0d021b;

		public static final int tv_bookmark_time = 0x7f0d021a;

		public static final int tv_bookname = 0x7f0d0139;

		public static final int tv_booksize = 0x7f0d0143;

		public static final int tv_bottom = 0x7f0d0252;

		public static final int tv_call_datetime = 0x7f0d034f;

		public static final int tv_call_listening = 0x7f0d033d;

		public static final int tv_cancel = 0x7f0d017f;

		public static final int tv_cancle = 0x7f0d026e;

		public static final int tv_child_login_name = 0x7f0d0279;

		public static final int tv_child_login_name_id = 0x7f0d0111;

		public static final int tv_child_login_state_id = 0x7f0d0113;

		public static final int tv_choose_child_age = 0x7f0d010e;

		public static final int tv_choose_text = 0x7f0d0336;

		public static final int tv_choose_the_answer = 0x7f0d0071;

		public static final int tv_city_name = 0x7f0d0404;

		public static final int tv_commit_attach_title = 0x7f0d02a8;

		public static final int tv_company = 0x7f0d018b;

		public static final int tv_company_dianxin = 0x7f0d018a;

		public static final int tv_confirm = 0x7f0d0180;

		public static final int tv_contact = 0x7f0d0366;

		public static final int tv_content = 0x7f0d0192;

		public static final int tv_contents = 0x7f0d0039;

		public static final int tv_contents_bookmark_title = 0x7f0d03b8;

		public static final int tv_contents_group_name = 0x7f0d021e;

		public static final int tv_count = 0x7f0d0393;

		public static final int tv_cpu = 0x7f0d0021;

		public static final int tv_curr_question = 0x7f0d005f;

		public static final int tv_current_baterry = 0x7f0d0054;

		public static final int tv_current_call = 0x7f0d033b;

		public static final int tv_current_subject = 0x7f0d038b;

		public static final int tv_current_temperature = 0x7f0d0406;

		public static final int tv_current_time = 0x7f0d0055;

		public static final int tv_current_version = 0x7f0d00d9;

		public static final int tv_current_version_code = 0x7f0d00da;

		public static final int tv_date = 0x7f0d036d;

		public static final int tv_datetime = 0x7f0d013d;

		public static final int tv_del = 0x7f0d0042;

		public static final int tv_delete_count_hint = 0x7f0d01c8;

		public static final int tv_desc = 0x7f0d009c;

		public static final int tv_desc1 = 0x7f0d0439;

		public static final int tv_desc2 = 0x7f0d043a;

		public static final int tv_detail_edit = 0x7f0d02a3;

		public static final int tv_detail_text = 0x7f0d041b;

		public static final int tv_device_num = 0x7f0d014b;

		public static final int tv_dialog_cancle = 0x7f0d01ac;

		public static final int tv_dialog_ok = 0x7f0d01ad;

		public static final int tv_discription = 0x7f0d005b;

		public static final int tv_display_payment = 0x7f0d02d6;

		public static final int tv_download = 0x7f0d0145;

		public static final int tv_download_limit_num = 0x7f0d0077;

		public static final int tv_download_parent = 0x7f0d02c2;

		public static final int tv_download_state = 0x7f0d0283;

		public static final int tv_drawer_all_app = 0x7f0d023e;

		public static final int tv_drawer_last_use_app = 0x7f0d023f;

		public static final int tv_drawer_runing_app = 0x7f0d0240;

		public static final int tv_drawer_sort_pop = 0x7f0d02e6;

		public static final int tv_duty_declare = 0x7f0d01d4;

		public static final int tv_element = 0x7f0d013e;

		public static final int tv_empty = 0x7f0d01b5;

		public static final int tv_empty_info = 0x7f0d0201;

		public static final int tv_empty_pushsms_widget = 0x7f0d03e3;

		public static final int tv_end_time = 0x7f0d0420;

		public static final int tv_end_time_commited = 0x7f0d0424;

		public static final int tv_end_time_examine = 0x7f0d042b;

		public static final int tv_endtime = 0x7f0d0353;

		public static final int tv_enterprise_date = 0x7f0d0364;

		public static final int tv_enterprise_department = 0x7f0d035f;

		public static final int tv_enterprise_time = 0x7f0d0362;

		public static final int tv_enterprise_username = 0x7f0d0360;

		public static final int tv_enterprise_weekday = 0x7f0d0365;

		public static final int tv_examine_time = 0x7f0d042c;

		public static final int tv_exit_out_manage = 0x7f0d02b3;

		public static final int tv_fare_money = 0x7f0d02d4;

		public static final int tv_fare_type = 0x7f0d02d3;

		public static final int tv_feedback_manage = 0x7f0d02b2;

		public static final int tv_firstchar = 0x7f0d02e3;

		public static final int tv_flashlight_widget = 0x7f0d01c2;

		public static final int tv_folder_name = 0x7f0d0157;

		public static final int tv_forget_password = 0x7f0d0276;

		public static final int tv_front_cover = 0x7f0d0390;

		public static final int tv_fullscreen_name = 0x7f0d0053;

		public static final int tv_hang_up = 0x7f0d033f;

		public static final int tv_header = 0x7f0d0138;

		public static final int tv_hotline = 0x7f0d007f;

		public static final int tv_http = 0x7f0d01d7;

		public static final int tv_image = 0x7f0d038a;

		public static final int tv_index = 0x7f0d013c;

		public static final int tv_install_count = 0x7f0d0097;

		public static final int tv_install_location = 0x7f0d008b;

		public static final int tv_intro = 0x7f0d01de;

		public static final int tv_is_hot = 0x7f0d00f4;

		public static final int tv_keyword = 0x7f0d0386;

		public static final int tv_learn = 0x7f0d0368;

		public static final int tv_line_long_book_city_popup_grade = 0x7f0d0211;

		public static final int tv_line_long_book_city_popup_grade_top = 0x7f0d020d;

		public static final int tv_line_short_book_city_popup_grade = 0x7f0d0210;

		public static final int tv_loading = 0x7f0d0349;

		public static final int tv_login_alert_msg = 0x7f0d0277;

		public static final int tv_machine_equipment = 0x7f0d0013;

		public static final int tv_machine_equipment_divider = 0x7f0d0011;

		public static final int tv_memory = 0x7f0d0022;

		public static final int tv_menu = 0x7f0d022c;

		public static final int tv_message = 0x7f0d009a;

		public static final int tv_mobile_phone_client = 0x7f0d014a;

		public static final int tv_mode = 0x7f0d0376;

		public static final int tv_model = 0x7f0d001e;

		public static final int tv_model_version = 0x7f0d001f;

		public static final int tv_more = 0x7f0d036a;

		public static final int tv_msg_title_edit = 0x7f0d02a2;

		public static final int tv_multimedia_widget = 0x7f0d01c0;

		public static final int tv_my_book_name = 0x7f0d022b;

		public static final int tv_my_resource_selecter = 0x7f0d03b9;

		public static final int tv_name = 0x7f0d0128;

		public static final int tv_next_question = 0x7f0d030f;

		public static final int tv_not_remind = 0x7f0d019b;

		public static final int tv_notification_percent = 0x7f0d03c1;

		public static final int tv_notification_title = 0x7f0d03c0;

		public static final int tv_notify = 0x7f0d0367;

		public static final int tv_number = 0x7f0d01e2;

		public static final int tv_oem_title = 0x7f0d0149;

		public static final int tv_offhook_hang_up = 0x7f0d0341;

		public static final int tv_old_message = 0x7f0d02a5;

		public static final int tv_open = 0x7f0d0146;

		public static final int tv_order = 0x7f0d0107;

		public static final int tv_order_user = 0x7f0d02d2;

		public static final int tv_outline = 0x7f0d0134;

		public static final int tv_page = 0x7f0d0070;

		public static final int tv_parent_phone = 0x7f0d0151;

		public static final int tv_parent_telephone = 0x7f0d001d;

		public static final int tv_parent_telephone_number_divider = 0x7f0d001b;

		public static final int tv_percent_widget_clean = 0x7f0d03dc;

		public static final int tv_percentage = 0x7f0d00a1;

		public static final int tv_phone = 0x7f0d01d8;

		public static final int tv_phone_number = 0x7f0d0204;

		public static final int tv_pre_question = 0x7f0d030e;

		public static final int tv_process = 0x7f0d01df;

		public static final int tv_process_value = 0x7f0d01e0;

		public static final int tv_question = 0x7f0d02f8;

		public static final int tv_question_index = 0x7f0d0310;

		public static final int tv_rating = 0x7f0d0429;

		public static final int tv_read_detail_content = 0x7f0d0058;

		public static final int tv_read_detail_name = 0x7f0d0050;

		public static final int tv_registered = 0x7f0d0275;

		public static final int tv_release_isnew = 0x7f0d0088;

		public static final int tv_ring_widget = 0x7f0d01be;

		public static final int tv_schedule = 0x7f0d0369;

		public static final int tv_schedule_end = 0x7f0d0371;

		public static final int tv_schedule_protect_type = 0x7f0d0372;

		public static final int tv_schedule_start = 0x7f0d0370;

		public static final int tv_school_family_class = 0x7f0d0358;

		public static final int tv_school_family_date = 0x7f0d035c;

		public static final int tv_school_family_name = 0x7f0d0359;

		public static final int tv_school_family_school = 0x7f0d0357;

		public static final int tv_school_family_time = 0x7f0d035b;

		public static final int tv_school_family_weekday = 0x7f0d035d;

		public static final int tv_search = 0x7f0d0140;

		public static final int tv_setting_download_num = 0x7f0d0091;

		public static final int tv_setting_manage = 0x7f0d02b0;

		public static final int tv_setting_share = 0x7f0d02b1;

		public static final int tv_show_answer = 0x7f0d030d;

		public static final int tv_size = 0x7f0d00a6;

		public static final int tv_software_name = 0x7f0d0099;

		public static final int tv_sortway_item = 0x7f0d02e7;

		public static final int tv_source = 0x7f0d03e4;

		public static final int tv_starttime = 0x7f0d0375;

		public static final int tv_statubar_message = 0x7f0d03c4;

		public static final int tv_statubar_title = 0x7f0d03c3;

		public static final int tv_storage_space = 0x7f0d0023;

		public static final int tv_subject = 0x7f0d0394;

		public static final int tv_subject_app_count = 0x7f0d00f8;

		public static final int tv_subject_count = 0x7f0d00f2;

		public static final int tv_subject_desc = 0x7f0d00f3;

		public static final int tv_subject_download_count = 0x7f0d00f1;

		public static final int tv_subject_name = 0x7f0d0228;

		public static final int tv_subject_title = 0x7f0d00f5;

		public static final int tv_submit = 0x7f0d0319;

		public static final int tv_system_version = 0x7f0d0020;

		public static final int tv_teacher_comment = 0x7f0d0428;

		public static final int tv_telephony_num = 0x7f0d02d8;

		public static final int tv_temperature_scope = 0x7f0d0403;

		public static final int tv_theme_choose_loading = 0x7f0d03a9;

		public static final int tv_theme_choose_more = 0x7f0d03a5;

		public static final int tv_theme_choose_type = 0x7f0d0395;

		public static final int tv_theme_name = 0x7f0d03a2;

		public static final int tv_time = 0x7f0d0408;

		public static final int tv_time_period = 0x7f0d034d;

		public static final int tv_tip = 0x7f0d02ad;

		public static final int tv_tip_storage = 0x7f0d0327;

		public static final int tv_title = 0x7f0d00a4;

		public static final int tv_title_china_union = 0x7f0d02cd;

		public static final int tv_title_client = 0x7f0d02ca;

		public static final int tv_title_name = 0x7f0d03bc;

		public static final int tv_title_text = 0x7f0d0337;

		public static final int tv_title_web = 0x7f0d02d0;

		public static final int tv_to_edit = 0x7f0d02a0;

		public static final int tv_to_name = 0x7f0d028b;

		public static final int tv_top = 0x7f0d0251;

		public static final int tv_type = 0x7f0d0189;

		public static final int tv_unit = 0x7f0d0132;

		public static final int tv_update_desc = 0x7f0d00de;

		public static final int tv_update_num = 0x7f0d00d3;

		public static final int tv_user_account = 0x7f0d001a;

		public static final int tv_user_account_divider = 0x7f0d0018;

		public static final int tv_user_agreement = 0x7f0d01d5;

		public static final int tv_username = 0x7f0d017e;

		public static final int tv_value = 0x7f0d01ba;

		public static final int tv_velocity = 0x7f0d01c9;

		public static final int tv_verify_review_status = 0x7f0d00a7;

		public static final int tv_version = 0x7f0d007c;

		public static final int tv_version_code = 0x7f0d0016;

		public static final int tv_version_update_divider = 0x7f0d0014;

		public static final int tv_week = 0x7f0d0351;

		public static final int tv_weekday = 0x7f0d0409;

		public static final int tv_welcome = 0x7f0d01dd;

		public static final int tv_wheel_item = 0x7f0d03d2;

		public static final int tv_work_score = 0x7f0d042a;

		public static final int tv_work_submit_time = 0x7f0d0425;

		public static final int txt_dialog_alert_message = 0x7f0d0198;

		public static final int txt_dialog_alert_title = 0x7f0d0197;

		public static final int txt_dialog_confirm_message = 0x7f0d018e;

		public static final int txt_dialog_confirm_title = 0x7f0d018d;

		public static final int txt_dialog_edit_title = 0x7f0d01a0;

		public static final int txt_divider_horizontal = 0x7f0d02eb;

		public static final int txt_divider_vertical = 0x7f0d02ec;

		public static final int txt_listview_dialog_item = 0x7f0d026c;

		public static final int txt_menu_opinion_feedback_header = 0x7f0d01ea;

		public static final int txt_more_set_equipment_title = 0x7f0d0116;

		public static final int txt_set_item_title01 = 0x7f0d0255;

		public static final int txt_set_item_title02 = 0x7f0d0257;

		public static final int txt_set_item_title03 = 0x7f0d0259;

		public static final int txt_set_item_title04 = 0x7f0d025b;

		public static final int txt_settings_item_title = 0x7f0d0261;

		public static final int txt_title_bar_main_title = 0x7f0d00bb;

		public static final int uninstall_tv_account = 0x7f0d02fe;

		public static final int unlock_button = 0x7f0d0300;

		public static final int unlock_pwd = 0x7f0d02ff;

		public static final int up = 0x7f0d0006;

		public static final int user_info = 0x7f0d031d;

		public static final int vPager = 0x7f0d0175;

		public static final int vertical = 0x7f0d0000;

		public static final int verticaltextsidebar = 0x7f0d02e0;

		public static final int viewPager = 0x7f0d003c;

		public static final int viewPager_category = 0x7f0d00ae;

		public static final int viewPager_commend = 0x7f0d00b5;

		public static final int viewPager_order = 0x7f0d00e7;

		public static final int view_attach_add = 0x7f0d02a6;

		public static final int view_attach_list = 0x7f0d02a4;

		public static final int view_line = 0x7f0d0290;

		public static final int viewpager = 0x7f0d00c5;

		public static final int viewpager_commend_advert = 0x7f0d00b4;

		public static final int viewpager_guess = 0x7f0d00c6;

		public static final int vp_advert = 0x7f0d01ff;

		public static final int vp_book_city = 0x7f0d0031;

		public static final int vp_category_app = 0x7f0d00ee;

		public static final int vp_contact = 0x7f0d0346;

		public static final int vp_image = 0x7f0d00c9;

		public static final int vp_schedule = 0x7f0d0373;

		public static final int vsl_commit_attach = 0x7f0d02a9;

		public static final int wallpaper = 0x7f0d03c6;

		public static final int webView = 0x7f0d02c0;

		public static final int web_content_html = 0x7f0d0137;

		public static final int webview = 0x7f0d02b8;

		public static final int widgetPb_clean = 0x7f0d03da;

		public static final int widget_columns_span = 0x7f0d03f1;

		public static final int widget_rows_span = 0x7f0d03f2;

		public static final int widget_search = 0x7f0d03e9;

		public static final int widget_tool = 0x7f0d03f4;

		public static final int work_attachment_layout = 0x7f0d042d;

		public static final int work_date = 0x7f0d0298;

		public static final int work_date_expandable_listview = 0x7f0d0432;

		public static final int work_detail_sv = 0x7f0d041a;

		public static final int work_layout = 0x7f0d0322;

		public static final int work_state = 0x7f0d0421;

		public static final int work_state_icon = 0x7f0d042f;

		public static final int work_time = 0x7f0d041f;

		public static final int work_title = 0x7f0d0297;

		public static final int workspace = 0x7f0d022e;

		public static final int year = 0x7f0d01af;

		public static final int yesBtn = 0x7f0d01ee;
	}

	public static final class integer {
		public static final int config_ab_tint_color = 0x7f0c0013;

		public static final int config_defaultScreen = 0x7f0c0003;

		public static final int config_desk_rows = 0x7f0c0002;

		public static final int config_desktopBounce = 0x7f0c0005;

		public static final int config_desktopColumns = 0x7f0c0010;

		public static final int config_desktopRows = 0x7f0c0011;

		public static final int config_desktopScreens = 0x7f0c0000;

		public static final int config_desktopSpeed = 0x7f0c0004;

		public static final int config_drawerColumnsLandscape = 0x7f0c0009;

		public static final int config_drawerColumnsPortrait = 0x7f0c0007;

		public static final int config_drawerRowsLandscape = 0x7f0c000a;

		public static final int config_drawerRowsPortrait = 0x7f0c0008;

		public static final int config_drawer_color = 0x7f0c000f;

		public static final int config_highlights_color = 0x7f0c000d;

		public static final int config_highlights_color_focus = 0x7f0c000e;

		public static final int config_notif_size = 0x7f0c0012;

		public static final int config_pageHorizontalMargin = 0x7f0c0006;

		public static final int config_uiScaleAB = 0x7f0c000c;

		public static final int config_zoomSpeed = 0x7f0c000b;

		public static final int database_version = 0x7f0c0014;

		public static final int default_screen_index = 0x7f0c0001;
	}
}
