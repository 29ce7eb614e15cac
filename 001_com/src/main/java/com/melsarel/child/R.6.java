package com.melsarel.child;

public final class R {
	
	public static final class string {

		public static final int application_name = 0x7f080000;
		public static final int short_zte_deskclock_uri = 0x7f0802cc;

		public static final int str_service_hotline = 0x7f0800c2;
		public static final int str_service_error = 0x7f08008f;
		public static final int str_input_pwd_not_null = 0x7f080081;
		public static final int str_tip = 0x7f08008d;
		public static final int str_sim_not_exist = 0x7f08009a;
		public static final int str_fail = 0x7f080095;

		public static final int str_website_tactics_already_in_force = 0x7f08030d;
		public static final int str_soft_tactics_already_in_force = 0x7f08030c;
		public static final int str_time_tactics_already_in_force = 0x7f08030b;
		public static final int str_kindly_reminder = 0x7f0800c4;
		public static final int str_child_baidumap_key = 0x7f08003d;

		public static final int str_child_uninstall_tip = 0x7f0802dd;

		public static final int str_upgrade_check_version = 0x7f080046;
		public static final int str_upgrade_confirm_title = 0x7f080050;
		public static final int str_upgrade_btn_next = 0x7f080051;
		public static final int str_upgrade_3g_tip = 0x7f080052;
		public static final int str_upgrade_confirm_prefix = 0x7f080054;
		public static final int str_upgrade_download_success = 0x7f080048;
		public static final int str_upgrade_is_newest = 0x7f080044;
		public static final int str_upgrade_is_running = 0x7f080045;
		public static final int str_upgrade_lack_memory = 0x7f080047;
		public static final int str_upgrade_message_notification = 0x7f08004f;
		public static final int str_upgrade_server_error = 0x7f080043;
		public static final int str_upgrade_signature_conflict = 0x7f080042;
		public static final int str_upgrade_title_notification = 0x7f08004e;
		public static final int str_upgrade_uncomplete_tip = 0x7f080053;

		public static final int str_username_pwd_null = 0x7f0800df;
		public static final int str_weixin_address = 0x7f080012;

		public static final int str_dg_phone_num = 0x7f080007;
		public static final int str_device_already_bind = 0x7f0802ad;
		public static final int str_login_alert_msg = 0x7f080309;
		public static final int str_parent_download = 0x7f080301;
		public static final int str_ic_address = 0x7f080020;

		public static final int str_file_service = 0x7f080025;
		public static final int str_file_service_port = 0x7f080026;
		public static final int str_yxt_address_ip = 0x7f080027;
		public static final int str_yxt_port = 0x7f080028;
		public static final int str_push_address = 0x7f080022;
		public static final int str_push_port = 0x7f080023;

		public static final int str_login_input_pwd = 0x7f0802af;

		public static final int str_fimaly_contact = 0x7f0802bf;
		public static final int str_synch_data_fail = 0x7f0802d5;
		public static final int str_get_phone_black_successed = 0x7f0802d7;
		public static final int str_login_input_username = 0x7f0802ae;
		public static final int str_get_phone_black_failed = 0x7f0802d6;
		public static final int str_non_family_phone_available_time = 0x7f0802cb;
		public static final int str_schedule = 0x7f0802b9;


		public static final int str_synch_data_start = 0x7f0802d3;
		public static final int str_activated_successed = 0x7f0802b1;
		public static final int str_unstall_timeout = 0x7f0802db;
		public static final int str_disconnect =0x7f0802c8;
		public static final int str_synch_date_started = 0x7f0802d1;
		public static final int str_onekey_tip_connect = 0x7f0802cf;
		public static final int str_onekey_tip_disconnect = 0x7f0802d0;
		public static final int str_synch_data_complete = 0x7f0802d4;
		public static final int str_pay_dialog_cancel = 0x7f0800f0;


		public static final int str_family_number_school = 0x7f0802c4;
		public static final int str_lockscreen_and_disconnect = 0x7f0802ca;

		public static final int str_lockscreen = 0x7f0802c9;

		public static final int str_uninstall = 0x7f080127;
		public static final int str_view = 0x7f080215;

		public static final int str_unstall_tip = 0x7f0802d9;


		public static final int str_pay_remind = 0x7f0800ff;
		public static final int str_order_now = 0x7f080101;
		public static final int str_operate_success = 0x7f080089;
		public static final int str_choose_lw_market = 0x7f0802a3;
		public static final int str_screenlock_wisdom_teach = 0x7f0802c7;

		public static final int str_nolauncher_app_authorization = 0x7f0802f2;
		public static final int str_nolauncher_app_audit_not_open = 0x7f0802f1;
		public static final int str_nolauncher_app_black_not_open = 0x7f0802f0;
		public static final int str_message_center = 0x7f080307;
		public static final int str_custom_machine_dg_mode = 0x7f080308;

		public static final int str_share_content = 0x7f080034;
		public static final int str_has_register = 0x7f080038;
		public static final int str_hotline_default = 0x7f08001a;
		public static final int str_txtw_service = 0x7f080030;
		public static final int str_txtw_product_service = 0x7f080031;
		public static final int str_green_type = 0x7f08002d;
		public static final int str_app_market_widget = 0x7f08002e;
		public static final int str_family_set = 0x7f080032;
		public static final int str_upgrade_file_name = 0x7f080003;
		public static final int str_title_registered = 0x7f080077;
		public static final int str_useragreement = 0x7f08000e;
		public static final int str_service_hotline_name = 0x7f08000f;
		public static final int str_weixin_invite = 0x7f0800a8;
		public static final int str_weibo_invite = 0x7f0800a7;
		public static final int str_sms_invite = 0x7f0800a6;
		public static final int str_version_info_msg = 0x7f080015;
		public static final int str_weibo_address = 0x7f080013;
		public static final int str_share = 0x7f0800af;
		public static final int str_show_more = 0x7f08005e;
		public static final int str_version_new = 0x7f08010c;
		public static final int str_download_manager = 0x7f080296;
		public static final int str_waiting = 0x7f080298;
		public static final int str_unknown_size = 0x7f08029f;
		public static final int str_tip_confirm_remove_book = 0x7f080203;
		public static final int str_unlock = 0x7f0802bb;
		public static final int str_select_lv_desk = 0x7f0802a4;

		public static final int str_share_to_friend = 0x7f0800b0;
		public static final int str_share_success = 0x7f0800b1;
		public static final int str_setting = 0x7f080123;

		public static final int str_choose_lv_browser = 0x7f0802a2;

		public static final int str_check_password_ing = 0x7f08030a;
		public static final int str_input_password = 0x7f0802f9;

		public static final int str_urgent_contact = 0x7f0802c1;
		public static final int str_unstall_pwd = 0x7f0802da;

		public static final int str_starttime = 0x7f0802bc;
		public static final int str_endtime = 0x7f0802bd;
		public static final int str_status = 0x7f0802ab;
		public static final int str_unlimited_duration = 0x7f0800e9;

		public static final int str_learning_bible = 0x7f0802f3;

		public static final int str_web_loading = 0x7f080289;

		public static final int str_try_guess = 0x7f08016d;
		public static final int str_show_answer = 0x7f080204;
		public static final int str_sync_teach = 0x7f08020d;

		public static final int str_work_content = 0x7f080244;
		public static final int str_work_detail = 0x7f080242;
		public static final int str_work_detail_title = 0x7f080243;
		public static final int str_work_teacher_comment = 0x7f080246;
		public static final int str_work_answer_content = 0x7f080245;
		public static final int str_work_rating = 0x7f080247;
		public static final int str_work_score = 0x7f080248;
		public static final int str_work_submit_time = 0x7f080249;
		public static final int str_work_examine_time = 0x7f08024a;
		public static final int str_work_subject = 0x7f08024b;
		public static final int str_work_teacher = 0x7f08024c;
		public static final int str_work_time = 0x7f08024d;
		public static final int str_work_state = 0x7f08024f;
		public static final int str_work_attachment_downloading = 0x7f080251;
		public static final int str_work_attachment_title = 0x7f080250;
		public static final int str_work_answer_btn = 0x7f080252;
		public static final int str_work_commit_btn = 0x7f080253;
		public static final int str_work_commit_answer_str = 0x7f080254;
		public static final int str_work_commit_attach_str = 0x7f080255;
		public static final int str_work_commit_student_name_str = 0x7f080256;

		public static final int str_work_commit_popup_titile = 0x7f080257;
		public static final int str_work_commit_no_empty = 0x7f080258;
		public static final int str_work_commit_dis_send = 0x7f080259;
		public static final int str_work_commit_send = 0x7f08025a;
		public static final int str_work_commit_sending_attach = 0x7f08025b;
		public static final int str_work_commit_send_attach_finish = 0x7f08025c;
		public static final int str_work_commit_send_finish = 0x7f08025d;
		public static final int str_work_commit_send_fail = 0x7f08025e;

		public static final int str_work_commit_title_str = 0x7f08025f;

		public static final int str_work_commit_title_answer = 0x7f080260;

		public static final int str_work_added = 0x7f080261;

		public static final int str_work_commit_attach_filter = 0x7f080266;
		public static final int str_work_commit_title = 0x7f08023d;

		public static final int str_work_cancelwork_yes = 0x7f080239;

		public static final int str_work_cancelwork_no = 0x7f08023a;
		public static final int str_work_cancelwork_tips = 0x7f08023b;
		public static final int str_work_content_no_empty = 0x7f08023c;

		public static final int browser = 0x7f0802e6;
		public static final int str_call = 0x7f0802c2;
		public static final int str_cancel = 0x7f080041;
		public static final int str_data_error = 0x7f080216;
		public static final int str_family_number_home = 0x7f0802c3;
		public static final int str_input_pwd_countdown = 0x7f0802dc;
		public static final int str_input_tel_username = 0x7f080119;
		public static final int str_operate_fail = 0x7f080088;
		public static final int str_password_error = 0x7f0802cd;
		public static final int str_query_info = 0x7f080303;
		public static final int str_select_query_date = 0x7f08028e;
		public static final int str_selectall = 0x7f0800d3;
		public static final int str_send = 0x7f08013f;
		public static final int str_senior_middle = 0x7f0801f4;
		public static final int str_senior_middle_grade1 = 0x7f0801fe;
		public static final int str_senior_middle_grade2 = 0x7f0801ff;
		public static final int str_senior_middle_grade3 = 0x7f080200;
		public static final int str_share_friend_content = 0x7f080035;
		public static final int str_share_friend_no_data = 0x7f0800b5;
		public static final int str_share_friend_path = 0x7f08003f;
		public static final int str_signture_error = 0x7f08004b;
		public static final int str_skip = 0x7f080302;
		public static final int str_sms_content_download = 0x7f080037;
		public static final int str_sms_send_fail = 0x7f080306;
		public static final int str_sms_send_sucuess = 0x7f080305;
		public static final int str_sms_sending = 0x7f080304;
		public static final int str_socket_time_out = 0x7f08006b;
		public static final int str_software_introduce = 0x7f080155;
		public static final int str_software_shot = 0x7f080154;
		public static final int str_software_size = 0x7f080158;
		public static final int str_start = 0x7f08029b;
		public static final int str_stop = 0x7f08029a;
		public static final int str_storage_tip = 0x7f080291;
		public static final int str_subject = 0x7f080139;
		public static final int str_submit = 0x7f080040;
		public static final int str_submit_order_fail = 0x7f0800e3;
		public static final int str_synchronization_teach = 0x7f08018d;
		public static final int str_system_manage = 0x7f08014f;
		public static final int str_task_exist = 0x7f08029d;
		public static final int str_technical_support = 0x7f080004;
		public static final int str_technical_support_company = 0x7f080005;
		public static final int str_thanks_for_use_our_produce = 0x7f0802a5;
		public static final int str_time_title = 0x7f080275;
		public static final int str_to_all = 0x7f080282;
		public static final int str_to_all_student = 0x7f080284;
		public static final int str_to_all_teacher = 0x7f080283;
		public static final int str_transport_msg = 0x7f08027d;
		public static final int str_type_message = 0x7f080280;
		public static final int str_type_notice = 0x7f08027f;
		public static final int str_unknow_file = 0x7f08028d;
		public static final int str_unknow_host = 0x7f08006a;
		public static final int str_unzip_fail = 0x7f080211;
		public static final int str_unzip_ing = 0x7f080210;
		public static final int str_update = 0x7f08012a;
		public static final int str_update_time = 0x7f080159;
		public static final int str_updating = 0x7f08012b;
		public static final int str_uppay_notify_url = 0x7f080029;
		public static final int str_url_is_not_valid = 0x7f080065;
		public static final int str_user_check_bind = 0x7f0802d2;
		public static final int str_valide_code_send_already = 0x7f080082;
		public static final int str_web_default = 0x7f08001b;
		public static final int str_web_site_home = 0x7f08001c;
		public static final int str_web_site_school = 0x7f08001d;
		public static final int str_week = 0x7f0802c5;
		public static final int str_week_all = 0x7f0802c6;
		public static final int str_weibo_share = 0x7f0800b6;
		public static final int str_whether_delete_selected_content = 0x7f080293;
		public static final int str_win_exam = 0x7f08020e;
		public static final int title_activity_book_city = 0x7f0801bb;
		public static final int title_activity_contens_and_bookmark = 0x7f0801b3;
		public static final int title_activity_login = 0x7f0801b2;
		public static final int title_activity_module_entrance = 0x7f0801dc;
		public static final int title_activity_read_detail = 0x7f08018f;
		public static final int title_app_detail = 0x7f08017b;
		public static final int unZip_conplete = 0x7f0801a7;
		public static final int unZip_file = 0x7f0801a6;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f0a0000;
		public static final int AppTheme = 0x7f0a0002;
		/**
		 *透明
		 */
		public static final int transparentDialogTheme = 0x7f0a0003;

		public static final int font_white_big_style = 0x7f0a0001;
		public static final int bottom_operate_btn = 0x7f0a0006;
		public static final int NotificationText = 0x7f0a001f;

		public static final int shadow_textview = 0x7f0a0007;
		public static final int font_black_style = 0x7f0a0008;

		public static final int font_333_style = 0x7f0a0009;
		public static final int specific_timeset_dialog = 0x7f0a000e; // 指定时间设置样式
		public static final int windowTitleSize = 0x7f0a0013;
		public static final int main_tab_week = 0x7f0a0010;

		public static final int font_white_style = 0x7f0a0011;
		public static final int font_light_black_style = 0x7f0a0014;
		public static final int font_light_gray_style = 0x7f0a0015;
		public static final int font_light_green_style = 0x7f0a0016;
		public static final int progressBarHorizontal_color = 0x7f0a0025;

		public static final int NotificationTitle = 0x7f0a0020;

		public static final int screen_contact_style = 0x7f0a002a;

		public static final int website_blacklist_item = 0x7f0a0017;
		public static final int website_manager_tab = 0x7f0a000f;

		public static final int download_progressbar_bottom_style = 0x7f0a001d;

		// 应用市场
		public static final int appMarketSettingTitle = 0x7f0a000a;
		public static final int appMarketSettingItem = 0x7f0a000b;
		public static final int appMarketMenuTitle = 0x7f0a000c;
		public static final int appMarketMenuItem = 0x7f0a000d;

		// 应用市场
		public static final int app_market_radio_group_style_top_bg = 0x7f0a001b;
		// 应用市场
		public static final int app_market_radio_button_style = 0x7f0a001c;

		public static final int ratingbar_style = 0x7f0a001e;

		// 下载进度条
		public static final int download_progressbar_style = 0x7f0a0022;
		public static final int download_radio_choose_type = 0x7f0a0024;
		public static final int NoTitleBar = 0x7f0a0029;
		public static final int translucent_activity_style = 0x7f0a0023;
		public static final int CustomWindowTitleBackground = 0x7f0a0012;

		public static final int test = 0x7f0a0028;

		public static final int read_menu_font = 0x7f0a0027;
		public static final int MyDialog = 0x7f0a0026;
		public static final int LocationHistoryPlace = 0x7f0a0021;
		public static final int QuickActionAboveAnimation = 0x7f0a0004;
		public static final int QuickActionBelowAnimation = 0x7f0a0005;
		// 应用市场 radio_group_style
		public static final int radio_group_style = 0x7f0a0019;
		// 应用市场 listview
		public static final int listview_style_market = 0x7f0a0018;

		public static final int radio_group_style_market_tab = 0x7f0a001a;
	}

	public static final class xml {
		public static final int grade = 0x7f050004;
		public static final int level = 0x7f050006;
		public static final int subject = 0x7f050009;
		public static final int qwerty = 0x7f050007;
		public static final int symbols = 0x7f05000a;
	}
}
