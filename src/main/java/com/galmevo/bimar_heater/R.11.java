package com.galmevo.bimar_heater;

public final class R {

	public static final class string{

		public static final int common_fail=0x7f0a0012;
		public static final int common_del_dev=0x7f0a0018;
		public static final int common_edit=0x7f0a0006;

		public static final int phone_adddevice_fail=0x7f0a0295;

		public static final int more_menu_reboot=0x7f0a0089;

		public static final int more_menu_about=0x7f0a0085;

		public static final int more_menu_lang_cn=0x7f0a008d;
		public static final int more_menu_lang_en=0x7f0a008e;
		public static final int more_menu_lang_ita=0x7f0a008f;

		public static final int video_menu_eqcontrol=0x7f0a01b3;
		public static final int video_menu_flip=0x7f0a01b2;
		public static final int video_menu_speek=0x7f0a01b4;
		public static final int video_menu_ptz=0x7f0a01b1;
		public static final int video_menu_capture=0x7f0a01b0;
		public static final int video_info_people=0x7f0a01af;
		public static final int video_info_fps=0x7f0a01ae;
		public static final int video_info_speed=0x7f0a01ac;
		public static final int video_info_size=0x7f0a01ad;
		public static final int video_quality_resolution_320_240=0x7f0a01b5;
		public static final int video_quality_resolution_640_480=0x7f0a01b6;
		public static final int video_quality_resolution_1280_720=0x7f0a01b7;

		public static final int video_quality_fps_5=0x7f0a01b8;
		public static final int video_quality_fps_10=0x7f0a01b9;
		public static final int video_quality_fps_15=0x7f0a01ba;
		public static final int video_quality_fps_20=0x7f0a01bb;
		public static final int video_quality_fps_25=0x7f0a01bc;
		public static final int video_quality_fps_30=0x7f0a01bd;


		public static final int video_SD_no=0x7f0a01be;
		public static final int video_cap_complete=0x7f0a01bf;

		public static final int video_record_open=0x7f0a019c;
		public static final int video_record_close=0x7f0a019d;
		public static final int video_cut_image_ok=0x7f0a01a1;
		public static final int video_no_image=0x7f0a01a0;
		public static final int video_mute_open=0x7f0a019e;
		public static final int video_mute_close=0x7f0a019f;
		public static final int video_quality_264_720P=0x7f0a01a3;
		public static final int video_quality_264_HD=0x7f0a01a2;
		public static final int video_quality_264_LD=0x7f0a01a4;
		public static final int video_quality_264_SD=0x7f0a01a5;
		public static final int video_quality_264_Diy=0x7f0a01a6;
		public static final int video_quality_mjpeg_intelligent=0x7f0a01a7;
		public static final int video_quality_mjpeg_general=0x7f0a01a8;
		public static final int video_quality_mjpeg_hd=0x7f0a01a9;
		public static final int video_setquality_ok=0x7f0a01aa;
		public static final int video_setquality_fail=0x7f0a01ab;


		public static final int video_switch=0x7f0a01c0;
		public static final int video_switch_no_camera=0x7f0a01c1;

		public static final int video_speek_btn_nomarl=0x7f0a01c3;
		public static final int video_speek_btn_pressed=0x7f0a01c4;

		public static final int video_menu_scene=0x7f0a01c7;
		public static final int video_menu_cloud_speed=0x7f0a01c8;
		public static final int video_menu_indoor=0x7f0a01c9;
		public static final int video_menu_outdoor=0x7f0a01ca;
		public static final int video_menu_diy=0x7f0a01cb;

		public static final int video_tf_time0=0x7f0a01cc;
		public static final int video_tf_time2=0x7f0a01cd;
		public static final int video_tf_time4=0x7f0a01ce;
		public static final int video_tf_time6=0x7f0a01cf;
		public static final int video_tf_time8=0x7f0a01d0;
		public static final int video_tf_time10=0x7f0a01d1;
		public static final int video_tf_time12=0x7f0a01d2;
		public static final int video_tf_time14=0x7f0a01d3;
		public static final int video_tf_time16=0x7f0a01d4;
		public static final int video_tf_time18=0x7f0a01d5;
		public static final int video_tf_time20=0x7f0a01d6;
		public static final int video_tf_time22=0x7f0a01d7;

		public static final int vedio_advanced=0x7f0a04a8;

		public static final int vedio_advanced_contrast=0x7f0a04a9;
		public static final int vedio_advanced_saturation=0x7f0a04aa;
		public static final int vedio_advanced_brightness=0x7f0a04ab;
		public static final int vedio_advanced_compensate=0x7f0a04ac;

		public static final int vedio_advanced_slow=0x7f0a04ad;
		public static final int vedio_advanced_fast=0x7f0a04ae;
		public static final int vedio_advanced_0=0x7f0a04af;
		public static final int vedio_advanced_64=0x7f0a04b0;
		public static final int vedio_advanced_128=0x7f0a04b1;
		public static final int vedio_advanced_neg64=0x7f0a04b2;
		public static final int vedio_advanced_100=0x7f0a04b3;
		public static final int vedio_set_color_ok=0x7f0a04b7;
		public static final int vedio_set_color_fault=0x7f0a04b4;
		public static final int vedio_set_roll_speed_ok=0x7f0a04b8;
		public static final int vedio_set_roll_speed_fault=0x7f0a04b5;
		public static final int vedio_no_record=0x7f0a04b6;
		public static final int version_num=0x7f0a04bd;
		public static final int sys_dev_offline=0x7f0a003c;
		public static final int wukong_learn_dialog_title=0x7f0a078f;
		public static final int wukong_learn_dialog_wait_title=0x7f0a0790;
		public static final int wukong_learn_dialog_out_of_limit=0x7f0a0791;
		public static final int wukong_edit_learn_key_name=0x7f0a0792;
		public static final int wukong_edit_learn_key_relearn=0x7f0a0793;
		public static final int wukong_edit_learn_key_failed=0x7f0a07a4;
		public static final int wukong_edit_learn_key_success=0x7f0a07a5;
		public static final int wukong_fan_auto=0x7f0a078d;
		public static final int wukong_fan_off=0x7f0a078e;
		public static final int wukong_learn_remind_name=0x7f0a07a1;
		public static final int wukong_leanr_snapshot_page_title=0x7f0a07a3;
		public static final int wukong_learn_page_title=0x7f0a07a2;
		public static final int wukong_add_fuc_success=0x7f0a07a7;
		public static final int wukong_learn_fuc_success=0x7f0a07a6;
		public static final int wukong_create_fuc_failed=0x7f0a07a8;
		public static final int wukong_learn_wait_page_title=0x7f0a07a9;
		public static final int wukong_learn_wait_remind=0x7f0a07aa;
		public static final int v3_tab=0x7f0a053c;
		public static final int v3_tab_control=0x7f0a053d;
		public static final int v3_tab_eletric=0x7f0a053e;
		public static final int v3_tab_intell=0x7f0a053f;
		public static final int v3_list_back_title=0x7f0a0540;
		public static final int v3_electric_static=0x7f0a0557;
		public static final int v3_electric_real_time=0x7f0a0556;
		public static final int v3_electric_this_month =0x7f0a0554; 
		public static final int v3_electric_price_tip=0x7f0a0553;  
		public static final int v3_electric_sum1=0x7f0a0552; 
		public static final int v3_electric_sum =0x7f0a0551; 
		public static final int v3_electric_price =0x7f0a0550;  
		public static final int v3_electric_rmb =0x7f0a0558;  
		public static final int v3_electric_price_err =0x7f0a055b;
		public static final int v3_electric_time_err =0x7f0a055c;
		public static final int v3_electric_time_null =0x7f0a055d;
		public static final int v3_electric_perid=0x7f0a05a0;
		public static final int v3_electric_today=0x7f0a059d;
		public static final int v3_electric_total=0x7f0a0583;
		public static final int v3_electric_total_unit=0x7f0a0589;
		public static final int v3_electric_w=0x7f0a059f;
		public static final int v3_electric_yesday=0x7f0a059e;
		public static final int v3_input_dev_sn=0x7f0a0596;
		public static final int v3_input_price=0x7f0a057c;
		public static final int v3_input_right_dev_sn=0x7f0a0597;
		public static final int v3_intell_close=0x7f0a0564;
		public static final int v3_layout_mode=0x7f0a0561;
		public static final int v3_layout_temper=0x7f0a055f;
		public static final int v3_layout_timer=0x7f0a0560;
		public static final int v3_led_color_default=0x7f0a05cc;
		public static final int v3_led_current_color=0x7f0a05cd;
		public static final int v3_led_default=0x7f0a05ce;
		public static final int v3_led_mode_ctl=0x7f0a058a;
		public static final int v3_led_mode_ctl_desc=0x7f0a058b;
		public static final int v3_led_mode_off=0x7f0a058d;
		public static final int v3_led_mode_off_desc=0x7f0a0590;
		public static final int v3_led_mode_on=0x7f0a058c;
		public static final int v3_led_mode_on_desc=0x7f0a058f;
		public static final int v3_led_mode_smart=0x7f0a058e;
		public static final int v3_led_mode_smart_desc=0x7f0a0591;
		public static final int v3_list_indoor_temp=0x7f0a05d2; 
		public static final int v3_list_indoor_temp_no_int=0x7f0a05d4;
		public static final int v3_list_indoor_temp_no_space=0x7f0a05d3;
		public static final int v3_list_input_pwd=0x7f0a057a;
		public static final int v3_list_input_pwd_titile=0x7f0a057b;
		public static final int v3_list_long_changmatch=0x7f0a0546;
		public static final int v3_list_long_changpwd=0x7f0a0544;
		public static final int v3_list_long_changtype=0x7f0a07b7;
		public static final int v3_list_long_del_dev=0x7f0a0545;
		public static final int v3_list_long_rename=0x7f0a0541;
		public static final int v3_list_long_rename2=0x7f0a0543;
		public static final int v3_list_long_rename_eplug=0x7f0a0542;
		public static final int v3_list_no_aplug=0x7f0a052c;
		public static final int v3_list_phone_manage_content=0x7f0a0577;
		public static final int v3_list_prompt=0x7f0a0576;
		public static final int v3_list_to_control_board=0x7f0a057d;
		public static final int v3_list_use_later=0x7f0a0579;
		public static final int v3_list_usephone_manage=0x7f0a0575;
		public static final int v3_list_userphone=0x7f0a0578;
		public static final int v3_logout_remind=0x7f0a05d1;
		public static final int v3_modify_pwd_failed=0x7f0a05c0;
		public static final int v3_setting_lang=0x7f0a05c3;
		public static final int v3_setting_others=0x7f0a05c1;
		public static final int v3_setting_sound=0x7f0a05c4;
		public static final int v3_setting_temp=0x7f0a05c2;
		public static final int v3_setting_vibrate=0x7f0a05c5;
		public static final int v3_smart_notice=0x7f0a07b5;
		public static final int v3_smart_open=0x7f0a057f;
		public static final int v3_smart_open_des=0x7f0a0581;
		public static final int v3_smart_sleep=0x7f0a0580;
		public static final int v3_smart_sleep_des=0x7f0a0582;
		public static final int v3_style_blue=0x7f0a05c7;
		public static final int v3_style_color_select=0x7f0a05cb;
		public static final int v3_style_color_set=0x7f0a05ca;
		public static final int v3_style_red=0x7f0a05c8;
		public static final int v3_style_set=0x7f0a05c9;
		public static final int v3_timer_desp_off=0x7f0a0563;
		public static final int v3_timer_desp_on=0x7f0a0562;
		public static final int v3_timer_exist_clash=0x7f0a05d6;
		public static final int v3_timer_exist_same=0x7f0a05d5;
		public static final int v3_upgrate_process=0x7f0a05d7;
		public static final int v3_upgrate_downprocess=0x7f0a05d8;
		public static final int v3_upgrate_failed=0x7f0a05db;
		public static final int v3_upgrate_ok=0x7f0a05da;
		public static final int v3_dev_upgrate_desc=0x7f0a05df;
		public static final int v3_is_upgrating=0x7f0a05d9;
		public static final int wifi_newest_version=0x7f0a07b0;
		public static final int dev_settings_info=0x7f0a0654;
		public static final int temp_unit_centi =0x7f0a062b;
		public static final int temp_unit_fah =0x7f0a062c;
		public static final int v3_board_power_down =0x7f0a0569;
		public static final int bimar_group_tab=0x7f0a07c3;
		public static final int bimar_tab_title_def =0x7f0a07c2;
		public static final int bimar_frost_protect =0x7f0a07c4;
		public static final int bimar_hour_short=0x7f0a07c5;
		public static final int bimar_minute_short =0x7f0a07c6;
		public static final int bimar_mode_800w=0x7f0a07c7; 
		public static final int bimar_mode_2000w=0x7f0a07c9; 
		public static final int bimar_mode_1200w=0x7f0a07c8; 
		public static final int bimar_poweron_first =0x7f0a07ca; 
		public static final int aucma_timer_desc_format =0x7f0a07ce; 
		public static final int cucma0505l_def_name =0x7f0a07d1;  
		public static final int cucma5162l_def_name =0x7f0a07d2;
		public static final int aucma_mode_fan=0x7f0a07cb; 
		public static final int aucma_mode_high =0x7f0a07cd;  
		public static final int aucma_mode_low =0x7f0a07cc; 
		public static final int appli_oper_timer_on=0x7f0a03b2;
		public static final int appli_oper_timer_off=0x7f0a03b3;
		public static final int appli_aper_timer_period=0X7f0a03b4;
		public static final int airplug_off_time=0x7f0a0618;
		public static final int airplug_on_time=0x7f0a0617;
		public static final int date_repeate=0x7f0a072f;
		public static final int v3_board_del_timer_failed=0x7f0a0573;
		public static final int v3_board_max_timer=0x7f0a0574;
		public static final int week=0x7f0a077a;
		public static final int week_mon=0x7f0a077b;
		public static final int week_tues=0x7f0a077c;
		public static final int week_wedn=0x7f0a077d;
		public static final int week_thur=0x7f0a077e;
		public static final int week_fri=0x7f0a077f;
		public static final int week_sat=0x7f0a0780;
		public static final int week_sun=0x7f0a0781;
		public static final int warn =0x7f0a04c1;
		public static final int warn_content =0x7f0a04c2;
		public static final int wait_ir_timeout=0x7f0a051d;
		public static final int wait_server_code_timeout=0x7f0a051f;
		public static final int watch_dev_info=0x7f0a020a;
		public static final int watch_video=0x7f0a02e7;
		public static final int web_open_with_browser=0x7f0a0778;
		public static final int wind_adjust=0x7f0a0743;
		public static final int wind_adjust_des=0x7f0a0744;
		public static final int wind_off=0x7f0a074a;
		public static final int wind_on=0x7f0a0749;
		public static final int windmode_adjust=0x7f0a0741;
		public static final int windmode_adjust_des=0x7f0a0742;
	}


	public static final class style {


		/**
		 * 主题
		 */
		public static final int AppBaseTheme = 0x7f0b000e;
		public static final int AppTheme = 0x7f0b000f;
		public static final int AppThemeBlue = 0x7f0b0015;
		public static final int AppThemeRed = 0x7f0b0016;
		public static final int StartPageThemeEN = 0x7f0b0003;
		public static final int StartPageThemeZH = 0x7f0b0002;
		public static final int AnimAlpha = 0x7f0b0011;
		public static final int AnimBottom = 0x7f0b0010;
		public static final int BaseProgressBarTheme = 0x7f0b0000;
		public static final int BaseSeekBarTheme = 0x7f0b0001;
		public static final int ContentOverlay = 0x7f0b0004;
		public static final int CustomCenterDialogStyle = 0x7f0b0012;
		public static final int CustomDialogStyle = 0x7f0b0013;
		public static final int PopMenuAnim = 0x7f0b0027;
		public static final int ProgressDialog = 0x7f0b0014;
		public static final int blue_button = 0x7f0b001c;
		public static final int blue_font_14 = 0x7f0b0017;
		public static final int blue_font_16 = 0x7f0b0018;
		public static final int blue_font_18_bold = 0x7f0b0019;
		public static final int bsvw_anim_bottom = 0x7f0b0028;
		public static final int bsvw_strip_dialog = 0x7f0b0029;
		public static final int btn_color_main = 0x7f0b0007;
		public static final int checkbox = 0x7f0b0009;
		public static final int checkbox_choose = 0x7f0b000c;
		public static final int checkbox_eventkeybg = 0x7f0b000d;
		public static final int checkbox_org = 0x7f0b000b;
		public static final int checkbox_vertical = 0x7f0b000a;

		public static final int dialog = 0x7f0b001f;

		public static final int dialogWindowAnim = 0x7f0b0020;

		public static final int dialog_left_bottom = 0x7f0b0021;

		public static final int dialog_left_mid = 0x7f0b0022;

		public static final int dialog_left_top = 0x7f0b0023;

		public static final int dialog_right_top = 0x7f0b0024;

		public static final int dialog_right_mid = 0x7f0b0025;

		public static final int edit_font_16 = 0x7f0b0026;
		public static final int mchr_item_title = 0x7f0b002a;
		public static final int toggle_button_blue = 0x7f0b001d;
		public static final int toggle_button_red = 0x7f0b001e;
		public static final int txt_color_back = 0x7f0b0008;
		public static final int txt_color_light = 0x7f0b0006;
		public static final int txt_color_main = 0x7f0b0005;
		public static final int white_font_big = 0x7f0b001b;
		public static final int white_font_mid = 0x7f0b001a;
	}

	public static final class styleable {

		public static final int[] AutoScaleTextView = {0x7f01000e};
		public static final int AutoScaleTextView_minTextSize= 0;

		public static final int[] ColorPicker = {0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c};
		public static final int ColorPicker_color_wheel_radius = 0;
		public static final int ColorPicker_color_wheel_thickness = 1;
		public static final int ColorPicker_color_center_radius = 2;
		public static final int ColorPicker_color_center_halo_radius = 3;
		public static final int ColorPicker_color_pointer_radius = 4;
		public static final int ColorPicker_color_pointer_halo_radius = 5;

		public static final int[] RoundRectImgView = {0x7f01000f, 0x7f010010};
		public static final int RoundRectImgView_roundColor = 0;
		public static final int RoundRectImgView_style = 1;

		public static final int[] CustomSwitchView = {0x7f010000};
		public static final int CustomSwitchView_switchStyle=0;

		public static final int[] CustomWheelView = {0x7f01005b};
		public static final int CustomWheelView_wheelStyle=0;

		public static final int[] SquareImageView = {0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006};
		public static final int SquareImageView_drawText = 0;
		public static final int SquareImageView_txtColor = 1;
		public static final int SquareImageView_txtSize = 2;
		public static final int SquareImageView_txtHeightOffsetScale = 3;

		public static final int[] ClearableEditText = {0x7f01005a};
		public static final int ClearableEditText_input_hint = 0;

		public static final int[] FreeTintImageViewLib = {0x7f010059};
		public static final int FreeTintImageViewLib_stateTintLib = 0;

		public static final int[] GridPageView = {0x7f010001, 0x7f010002};
		public static final int GridPageView_verticalNum = 0;
		public static final int GridPageView_horizontalNum = 1;

		public static final int[] app = {0x7f01005c};
		public static final int app_bg = 0;

		public static final int[] PercentLayout_Layout = {0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a,
				0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052,
				0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058};
		public static final int PercentLayout_Layout_layout_widthPercent = 0;
		public static final int PercentLayout_Layout_layout_heightPercent = 1;
		public static final int PercentLayout_Layout_layout_marginPercent = 2;
		public static final int PercentLayout_Layout_layout_marginLeftPercent = 3;
		public static final int PercentLayout_Layout_layout_marginTopPercent = 4;
		public static final int PercentLayout_Layout_layout_marginRightPercent = 5;
		public static final int PercentLayout_Layout_layout_marginBottomPercent = 6;
		public static final int PercentLayout_Layout_layout_marginStartPercent = 7;
		public static final int PercentLayout_Layout_layout_marginEndPercent = 8;
		public static final int PercentLayout_Layout_layout_textSizePercent = 9;
		public static final int PercentLayout_Layout_layout_maxWidthPercent = 10;
		public static final int PercentLayout_Layout_layout_maxHeightPercent = 11;
		public static final int PercentLayout_Layout_layout_minWidthPercent = 12;
		public static final int PercentLayout_Layout_layout_minHeightPercent = 13;
		public static final int PercentLayout_Layout_layout_paddingPercent = 14;
		public static final int PercentLayout_Layout_layout_paddingTopPercent = 15;
		public static final int PercentLayout_Layout_layout_paddingBottomPercent = 16;
		public static final int PercentLayout_Layout_layout_paddingLeftPercent = 17;
		public static final int PercentLayout_Layout_layout_paddingRightPercent = 18;
	}
}
