package com.galmevo.bimar_heater;

/**
 * 资源id
 */
public final class R {
	public static final class layout {
		public static final int activity_airplug_elec_set = 2130903040;
		public static final int activity_airplug_learn_page = 2130903041;
		public static final int activity_airplug_panel = 2130903042;
		public static final int activity_airplug_rc_edit_page = 2130903043;
		public static final int activity_dev_reset_ssid = 2130903044;
		public static final int activity_lede_picture = 2130903045;
		public static final int activity_lede_scence = 2130903046;
		public static final int activity_lede_tab_panel = 2130903047;
		public static final int activity_rc_match = 2130903048;
		public static final int activity_sigle_listview_ = 2130903049;
		public static final int activity_smart_comfig = 2130903050;
		public static final int activity_smart_settings = 2130903051;
		public static final int activity_smart_thermostate = 2130903052;
		public static final int activity_stb_panel = 2130903053;
		public static final int activity_telin_heating_panel = 2130903054;
		public static final int activity_telin_heating_time_piece_edit = 2130903055;
		public static final int activity_telin_heating_time_piece_list = 2130903056;
		public static final int activity_telin_heating_time_sync = 2130903057;
		public static final int activity_telin_panel = 2130903058;
		public static final int activity_total_elec = 2130903059;
		public static final int activity_total_elec2 = 2130903060;
		public static final int activity_wukong_learn = 2130903061;
		public static final int activity_wukong_learn_wait = 2130903062;
		public static final int air_plug_curve = 2130903063;
		public static final int air_plug_intell = 2130903064;
		public static final int air_plug_page_control_board = 2130903065;
		public static final int air_plug_page_control_board_new = 2130903066;
		public static final int air_plug_set_led_color_list_item = 2130903067;
		public static final int air_plug_set_time = 2130903068;
		public static final int air_plug_tmperset = 2130903069;
		public static final int aircon_color_pikcer_page = 2130903070;
		public static final int airplug_tablebar = 2130903071;
		public static final int alert_dialog = 2130903072;
		public static final int appli_dashboard_layout = 2130903073;
		public static final int appli_dashboard_layout_aircondition = 2130903074;
		public static final int appli_dashboard_layout_rainbow = 2130903075;
		public static final int bimar_control = 2130903076;
		public static final int bimar_timer_edit = 2130903077;
		public static final int bimar_timer_list = 2130903078;
		public static final int bind_apply = 2130903079;
		public static final int bind_phone_operation = 2130903080;
		public static final int bind_set = 2130903081;
		public static final int bind_tip = 2130903082;
		public static final int bsvw_layout_color_pick_dialog = 2130903083;
		public static final int bsvw_layout_color_pick_item = 2130903084;
		public static final int bsvw_layout_pop_menu_item = 2130903085;
		public static final int changenick = 2130903086;
		public static final int chiffo_center_dash = 2130903087;
		public static final int chiffo_control = 2130903088;
		public static final int chiffo_timer_period = 2130903089;
		public static final int chiffo_week_select = 2130903090;
		public static final int circle_view_contents = 2130903091;
		public static final int custom_grid_item = 2130903092;
		public static final int custom_progressbar = 2130903093;
		public static final int custom_slid_dialog = 2130903094;
		public static final int custom_slid_dialog_icon_item = 2130903095;
		public static final int custom_slid_dialog_item = 2130903096;
		public static final int custom_title = 2130903097;
		public static final int custon_slid_dialog_item = 2130903098;
		public static final int dev_controlled_upgrade = 2130903099;
		public static final int dev_info_item = 2130903100;
		public static final int dev_list_item = 2130903101;
		public static final int dialog_custom_wheel_style = 2130903102;
		public static final int dialog_stb_tv = 2130903103;
		public static final int dialog_wheel_style = 2130903104;
		public static final int ele_adjust_activity = 2130903105;
		public static final int ele_perio = 2130903106;
		public static final int electric_detail = 2130903107;
		public static final int electric_month = 2130903108;
		public static final int electric_real_time = 2130903109;
		public static final int electric_statistics = 2130903110;
		public static final int electric_total = 2130903111;
		public static final int electric_view_pager = 2130903112;
		public static final int environment_info = 2130903113;
		public static final int eplug_page_list = 2130903114;
		public static final int expand_list_style_arrow = 2130903115;
		public static final int fansbox_list = 2130903116;
		public static final int frag_guide1 = 2130903117;
		public static final int frag_guide2 = 2130903118;
		public static final int frag_guide3 = 2130903119;
		public static final int frag_guide4 = 2130903120;
		public static final int gridstyle_air_mode = 2130903121;
		public static final int gridstyle_custom_key = 2130903122;
		public static final int gridstyle_sceneevent_key = 2130903123;
		public static final int gridstyle_teapot = 2130903124;
		public static final int gridstyle_video_control = 2130903125;
		public static final int health_add = 2130903126;
		public static final int health_measure_data = 2130903127;
		public static final int htchp_fault_reason = 2130903128;
		public static final int include_ele_img = 2130903129;
		public static final int include_udp_led_mode = 2130903130;
		public static final int input_alarm_phone = 2130903131;
		public static final int input_dialog = 2130903132;
		public static final int item_list_smart_settings = 2130903133;
		public static final int item_verseekbar = 2130903134;
		public static final int layout_clearable_edit_text = 2130903135;
		public static final int list_empty = 2130903136;
		public static final int list_item_elec_info = 2130903137;
		public static final int list_item_timer = 2130903138;
		public static final int list_more_menu = 2130903139;
		public static final int list_style_1 = 2130903140;
		public static final int list_stypte_airplug_list = 2130903141;
		public static final int liststyle_air_key = 2130903142;
		public static final int liststyle_bind_phone = 2130903143;
		public static final int liststyle_devinfo = 2130903144;
		public static final int liststyle_devinfo2 = 2130903145;
		public static final int liststyle_empty_list_item = 2130903146;
		public static final int liststyle_eplug_timer = 2130903147;
		public static final int liststyle_exlist_group = 2130903148;
		public static final int liststyle_fat_info = 2130903149;
		public static final int liststyle_gatelock_record_item_child = 2130903150;
		public static final int liststyle_gatelock_record_item_group = 2130903151;
		public static final int liststyle_health_chart = 2130903152;
		public static final int liststyle_line2 = 2130903153;
		public static final int liststyle_main = 2130903154;
		public static final int liststyle_main_large = 2130903155;
		public static final int liststyle_match_codes = 2130903156;
		public static final int liststyle_noicon_item = 2130903157;
		public static final int liststyle_para_item_style = 2130903158;
		public static final int liststyle_safe_push = 2130903159;
		public static final int liststyle_sigle_list_item_style = 2130903160;
		public static final int liststyle_slaveinfo_detail = 2130903161;
		public static final int liststyle_smart_socket_timer_item = 2130903162;
		public static final int liststyle_sublist = 2130903163;
		public static final int liststyle_tea_sceneedit = 2130903164;
		public static final int liststyle_video_control = 2130903165;
		public static final int liststyle_yl_scene_params = 2130903166;
		public static final int main_page = 2130903167;
		public static final int main_tab_page = 2130903168;
		public static final int more_management = 2130903169;
		public static final int more_menu_header = 2130903170;
		public static final int my_notice = 2130903171;
		public static final int my_notice_item = 2130903172;
		public static final int notification_item = 2130903173;
		public static final int page_about_us_local_info = 2130903174;
		public static final int page_aboutus = 2130903175;
		public static final int page_air_new = 2130903176;
		public static final int page_air_new_edit = 2130903177;
		public static final int page_appli_bath_aupu = 2130903178;
		public static final int page_application = 2130903179;
		public static final int page_area_edit = 2130903180;
		public static final int page_brightness_control = 2130903181;
		public static final int page_camera_list = 2130903182;
		public static final int page_change_pwd = 2130903183;
		public static final int page_contral_plug = 2130903184;
		public static final int page_control_airconditioner = 2130903185;
		public static final int page_control_curtain_rf = 2130903186;
		public static final int page_control_lightplug = 2130903187;
		public static final int page_control_security = 2130903188;
		public static final int page_control_stb = 2130903189;
		public static final int page_control_tmc = 2130903190;
		public static final int page_control_tv = 2130903191;
		public static final int page_device_login = 2130903192;
		public static final int page_elec_month = 2130903193;
		public static final int page_equip_edit = 2130903194;
		public static final int page_equipment_list = 2130903195;
		public static final int page_expand_listview = 2130903196;
		public static final int page_gatelock_hisrec = 2130903197;
		public static final int page_grid = 2130903198;
		public static final int page_guide = 2130903199;
		public static final int page_htchp_check_version = 2130903200;
		public static final int page_htchp_control = 2130903201;
		public static final int page_htchp_introduce = 2130903202;
		public static final int page_htchp_param_settings = 2130903203;
		public static final int page_htchp_personal_info = 2130903204;
		public static final int page_jcx_tealtime = 2130903205;
		public static final int page_key_learn = 2130903206;
		public static final int page_key_learning = 2130903207;
		public static final int page_light = 2130903208;
		public static final int page_list = 2130903209;
		public static final int page_list_only = 2130903210;
		public static final int page_phone_adddevice = 2130903211;
		public static final int page_phone_declare = 2130903212;
		public static final int page_phone_inputcaptcha = 2130903213;
		public static final int page_phone_inputnum = 2130903214;
		public static final int page_phone_login = 2130903215;
		public static final int page_plug_list = 2130903216;
		public static final int page_rf_temperhum = 2130903217;
		public static final int page_scene_edit = 2130903218;
		public static final int page_scene_event = 2130903219;
		public static final int page_scene_list = 2130903220;
		public static final int page_scene_timer = 2130903221;
		public static final int page_security_management = 2130903222;
		public static final int page_splash = 2130903223;
		public static final int page_switch_account = 2130903224;
		public static final int page_sys_diy = 2130903225;
		public static final int page_tea_control = 2130903226;
		public static final int page_tea_scene_detail = 2130903227;
		public static final int page_tea_timer_edit = 2130903228;
		public static final int page_test = 2130903229;
		public static final int page_tf_video = 2130903230;
		public static final int page_video = 2130903231;
		public static final int para_adjust_activity = 2130903232;
		public static final int period_timer_edit = 2130903233;
		public static final int plug_info = 2130903234;
		public static final int plug_power = 2130903235;
		public static final int plug_time_layout = 2130903236;
		public static final int plug_timer = 2130903237;
		public static final int plug_timer_list = 2130903238;
		public static final int pop_frombuttom_listpage = 2130903239;
		public static final int pop_loading = 2130903240;
		public static final int pop_tips = 2130903241;
		public static final int pop_tips_nopwd = 2130903242;
		public static final int pop_tips_smart_match = 2130903243;
		public static final int pop_tips_upgrade_alert = 2130903244;
		public static final int pop_tips_upgrade_guide = 2130903245;
		public static final int quik_configer_one = 2130903246;
		public static final int quik_configer_page = 2130903247;
		public static final int quik_configer_three = 2130903248;
		public static final int quik_configer_tow = 2130903249;
		public static final int scan = 2130903250;
		public static final int select_contacts = 2130903251;
		public static final int select_contacts_t9_list_item = 2130903252;
		public static final int select_dialog = 2130903253;
		public static final int select_dialog_item = 2130903254;
		public static final int select_dialog_multichoice = 2130903255;
		public static final int select_dialog_singlechoice = 2130903256;
		public static final int self_define_key = 2130903257;
		public static final int share_device_config = 2130903258;
		public static final int share_devices_item = 2130903259;
		public static final int shared_devices_for_me = 2130903260;
		public static final int single_wheel_selector = 2130903261;
		public static final int smart_on_or_sleep = 2130903262;
		public static final int smart_socket_add_timer = 2130903263;
		public static final int smart_socket_analysis = 2130903264;
		public static final int smart_socket_configer_one = 2130903265;
		public static final int smart_socket_configer_two = 2130903266;
		public static final int smart_socket_edit_info_entry = 2130903267;
		public static final int smart_socket_edit_info_entry_new = 2130903268;
		public static final int stb_fix_keys = 2130903269;
		public static final int strip_dialog = 2130903270;
		public static final int sys_settings = 2130903271;
		public static final int tab_host = 2130903272;
		public static final int tabwidget = 2130903273;
		public static final int temp_layout = 2130903274;
		public static final int test = 2130903275;
		public static final int timer_day_select = 2130903276;
		public static final int timer_edit = 2130903277;
		public static final int update_dialog = 2130903278;
		public static final int update_notification = 2130903279;
		public static final int viewpager = 2130903280;
		public static final int web_page = 2130903281;
		public static final int wheel_temperset_to = 2130903282;
	}

	/**
	 * raw资源文件夹下的资源
	 */
	public static final class raw {

		public static final int air_opt = 2131034112;
		public static final int air_power_off = 2131034113;
		public static final int air_power_on = 2131034114;
		public static final int beep = 2131034115;
		public static final int eplug_switch = 2131034116;

		public static final int horizontal_wheel_soud = 2131034117;
		public static final int rainbow = 2131034118;
		public static final int rc_key_pressed = 2131034119;
	}

	/**
	 * 资源字符串
	 */
	public static final class string {

		public static final int about_local_acpartner = 2131363374;

		public static final int about_local_ifansbox = 2131363377;

		public static final int about_local_ihome = 2131363375;

		public static final int about_local_smarthome = 2131363376;

		public static final int about_local_wujia = 2131363373;

		public static final int add_air_failure = 2131363071;

		public static final int add_air_rs_failure = 2131363072;

		public static final int add_air_success = 2131363070;

		public static final int add_alarm_phone = 2131362648;

		public static final int add_new_air = 2131363040;
		public static final int add_pluged_air = 2131363041;

		public static final int address = 2131362892;
		public static final int advlevel = 2131363002;
		public static final int air_off = 2131363656;
		public static final int air_on = 2131363655;

		public static final int air_timer = 2131363114;

		public static final int air_timer_no_content = 2131363115;

		public static final int airplug_alarm_auto = 2131363724;

		public static final int airplug_alarm_client_phone = 2131363739;

		public static final int airplug_alarm_cloud = 2131363743;

		public static final int airplug_alarm_cold = 2131363720;

		public static final int airplug_alarm_hard = 2131363742;

		public static final int airplug_alarm_hot = 2131363721;

		public static final int airplug_alarm_hum = 2131363723;

		public static final int airplug_alarm_linkage = 2131363740;

		public static final int airplug_alarm_other = 2131363741;

		public static final int airplug_alarm_recover_state = 2131363738;
		public static final int airplug_alarm_remote = 2131363733;
		public static final int airplug_alarm_smart_curve = 2131363735;
		public static final int airplug_alarm_smart_off = 2131363736;
		public static final int airplug_alarm_smart_on = 2131363737;
		public static final int airplug_alarm_smart_temp = 2131363734;
		public static final int airplug_alarm_timer = 2131363732;

		public static final int airplug_alarm_wind = 2131363722;

		public static final int airplug_giudepage_start_btn = 2131363530;

		public static final int airplug_ir_match_sy = 2131363718;

		public static final int airplug_learn_key_busy = 2131363512;
		public static final int airplug_learn_key_cur_power = 2131363523;

		public static final int airplug_learn_key_fail = 2131363516;
		public static final int airplug_learn_key_lcd = 2131363527;

		public static final int airplug_learn_key_lcd_learn = 2131363529;

		public static final int airplug_learn_key_learn_mode = 2131363525;
		public static final int airplug_learn_key_learn_page_title = 2131363511;

		public static final int airplug_learn_key_no_lcd = 2131363528;

		public static final int airplug_learn_key_ready = 2131363513;

		public static final int airplug_learn_key_room_temp = 2131363524;

		public static final int airplug_learn_key_step1 = 2131363518;

		public static final int airplug_learn_key_step2 = 2131363521;
		public static final int airplug_learn_key_stop_learn = 2131363517;
		public static final int airplug_learn_key_sub1_step1 = 2131363519;
		public static final int airplug_learn_key_sub1_step2 = 2131363520;
		public static final int airplug_learn_key_sub2_step1 = 2131363522;
		public static final int airplug_learn_key_success = 2131363514;
		public static final int airplug_learn_key_timeout = 2131363515;
		public static final int airplug_learn_key_to_control_page = 2131363526;
		public static final int airplug_off_time;

		public static final int airplug_on_time;

		public static final int airplug_period_timer_same_on_off_time = 2131363355;

		public static final int airplug_rc_match_remind_press = 2131363129;

		public static final int airplug_rc_match_remind_progress = 2131363130;
		public static final int airplug_rc_match_stb = 2131363127;
		public static final int airplug_rc_match_tv = 2131363128;
		public static final int airplug_rc_not_match = 2131363126;
		public static final int airplug_rcmatch_warn = 2131363131;
		public static final int alarm_action_edit = 2131362643;
		public static final int alarm_link_ph_num = 2131362406;
		public static final int alarm_link_scene = 2131362405;

		public static final int alarm_log = 2131362647;

		public static final int alarm_msg = 2131362403;

		public static final int alarm_no_phone = 2131362418;

		public static final int alarm_no_scene = 2131362408;
		public static final int alarm_not_found = 2131362407;

		public static final int alarm_null_msg = 2131362410;

		public static final int alarm_phone_management = 2131362645;

		public static final int alarm_same_phone = 2131362666;

		public static final int alarm_sl_no = 2131362411;

		public static final int alarm_sl_no_desp = 2131362412;

		public static final int alarm_sl_switch_desp = 2131362414;

		public static final int alarm_sl_title = 2131362413;

		public static final int alarm_sound_light = 2131362404;

		public static final int alarm_switch_old = 2131362402;

		public static final int alarm_total = 2131362409;

		public static final int alarm_touched = 2131362649;

		public static final int alert_ele_clear = 2131363662;

		public static final int all_code_match = 2131363090;

		public static final int all_day = 2131363636;

		public static final int all_delete = 2131362921;

		public static final int all_device = 2131362879;

		public static final int allow_login = 2131362135;

		public static final int already_shared_to_user = 2131362910;

		public static final int app_name = 2131361792;

		public static final int app_version = 2131361793;
		public static final int appli_a9_goal = 2131362741;
		public static final int appli_a9_goal_unit = 2131362742;
		public static final int appli_a9_settemp_title = 2131362719;
		public static final int appli_air_mode_auto = 2131362805;
		public static final int appli_air_mode_cold = 2131362806;
		public static final int appli_air_mode_dedum = 2131362808;
		public static final int appli_air_mode_hot = 2131362807;
		public static final int appli_air_mode_wind = 2131362809;
		public static final int appli_aircleaner_anion = 2131362796;
		public static final int appli_aircleaner_center_desp = 2131362787;
		public static final int appli_aircleaner_center_desp_defualt = 2131362788;
		public static final int appli_aircleaner_center_unit = 2131362789;
		public static final int appli_aircleaner_pm0 = 2131362762;
		public static final int appli_aircleaner_pm0_desp = 2131362769;
		public static final int appli_aircleaner_pm100 = 2131362764;
		public static final int appli_aircleaner_pm100_desp = 2131362771;
		public static final int appli_aircleaner_pm150 = 2131362765;
		public static final int appli_aircleaner_pm150_desp = 2131362772;
		public static final int appli_aircleaner_pm200 = 2131362766;
		public static final int appli_aircleaner_pm200_desp = 2131362773;
		public static final int appli_aircleaner_pm300 = 2131362767;
		public static final int appli_aircleaner_pm300_desp = 2131362774;
		public static final int appli_aircleaner_pm50 = 2131362763;
		public static final int appli_aircleaner_pm500 = 2131362768;
		public static final int appli_aircleaner_pm500_desp = 2131362775;
		public static final int appli_aircleaner_pm50_desp = 2131362770;
		public static final int appli_aircleaner_temper_desp = 2131362790;
		public static final int appli_aircleaner_ultr = 2131362795;
		public static final int appli_aircleaner_weet_desp = 2131362792;
		public static final int appli_aircleaner_weet_unit = 2131362793;
		public static final int appli_aircleaner_wind = 2131362794;
		public static final int appli_aircondition_temp_16 = 2131362750;
		public static final int appli_aircondition_temp_21 = 2131362751;
		public static final int appli_aircondition_temp_26 = 2131362752;
		public static final int appli_aircondition_temp_32 = 2131362753;
		public static final int appli_airheater_mode_comfot = 2131362829;
		public static final int appli_airheater_mode_fasthot = 2131362830;
		public static final int appli_airheater_mode_no = 2131362826;
		public static final int appli_airheater_mode_save = 2131362828;
		public static final int appli_airheater_mode_sleep = 2131362827;
		public static final int appli_airheater_mode_temper = 2131362831;
		public static final int appli_airheater_mode_temper_first = 2131362832;
		public static final int appli_airheater_temp_0 = 2131362754;
		public static final int appli_airheater_temp_15 = 2131362755;
		public static final int appli_airheater_temp_30 = 2131362756;
		public static final int appli_airheater_temp_45 = 2131362757;
		public static final int appli_airheater_ycytoil_temp_0 = 2131362758;
		public static final int appli_airheater_ycytoil_temp_17 = 2131362759;
		public static final int appli_airheater_ycytoil_temp_34 = 2131362760;
		public static final int appli_airheater_ycytoil_temp_51 = 2131362761;
		public static final int appli_aper_timer_period;
		public static final int appli_center_desp_fan = 2131362734;
		public static final int appli_cur_roomtemper = 2131362724;
		public static final int appli_cur_temper = 2131362722;
		public static final int appli_cur_watertemper = 2131362725;
		public static final int appli_fan_desp_hi = 2131362749;
		public static final int appli_fan_desp_low = 2131362747;
		public static final int appli_fan_desp_mid = 2131362748;
		public static final int appli_fan_desp_sleep = 2131362746;
		public static final int appli_fan_gear_center_auto = 2131362804;
	}
}
