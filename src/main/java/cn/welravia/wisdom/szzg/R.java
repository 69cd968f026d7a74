package cn.welravia.wisdom.szzg;

public final class R {
	public static final class attr {
		public static final int adapterViewBackground = 0x7f010000;
		public static final int headerBackground = 0x7f010001;
		public static final int headerTextColor = 0x7f010002;
		public static final int mode = 0x7f010003;
		/**
		 * 控件
		 */
		public static final int ext_label = 0x7f010004;
		public static final int ext_isViewLabel = 0x7f010005;
		public static final int ext_lines = 0x7f010006;
		public static final int ext_value = 0x7f010007;
		public static final int ext_required = 0x7f010008;
		public static final int ext_hasDefaultVale = 0x7f010009;
		public static final int ext_ishtml = 0x7f01000a;
		public static final int ext_isdigits = 0x7f01000b;
		public static final int ext_method = 0x7f01000c;
		public static final int ext_action = 0x7f01000d;
		public static final int ext_type = 0x7f01000e;
		public static final int ext_result_code_capture = 0x7f01000f;
		public static final int ext_result_code_get_img = 0x7f010010;
		public static final int ext_tip = 0x7f010011;
		public static final int ext_item = 0x7f010012;
	}

	public static final class color {
		public static final int default_text_color = 0x7f0a00bb;
		public static final int folder_text_color = 0x7f0a00bc;
	}

	public static final class dimen {
		public static final int image_size = 0x7f060000;
		public static final int space_size = 0x7f060001;
		public static final int folder_cover_size = 0x7f060002;
	}

	public static final class drawable {
		public static final int action_btn = 0x7f020000;
		public static final int asv = 0x7f02000c;
		public static final int asy = 0x7f02000d;
		public static final int btn_back = 0x7f02001f;
		public static final int btn_selected = 0x7f02002f;
		public static final int btn_unselected = 0x7f020032;
		public static final int default_check = 0x7f02005e;
		public static final int default_check_s = 0x7f02005f;
		public static final int default_error = 0x7f020060;
		public static final int ic_launcher = 0x7f0200c9;
		public static final int ic_menu_back = 0x7f0200ca;
		public static final int selector_indicator = 0x7f0201a6;
		public static final int text_indicator = 0x7f0201b6;
	}

	public static final class id {
		public static final int action_settings = 0x7f0503ef;
		public static final int both = 0x7f050002;
		public static final int btn_back = 0x7f05014c;
		public static final int category_btn = 0x7f050240;
		public static final int checkmark = 0x7f0502fb;
		public static final int commit = 0x7f05014d;
		public static final int cover = 0x7f0502f6;
		public static final int footer = 0x7f0500fe;
		public static final int grid = 0x7f050007;
		public static final int image = 0x7f05019d;
		public static final int image_grid = 0x7f05004f;
		public static final int indicator = 0x7f0502f7;
		public static final int mask = 0x7f0502fa;
		public static final int name = 0x7f0500e4;
		public static final int path = 0x7f0502f8;
		public static final int preview = 0x7f050241;
		public static final int pullDownFromTop = 0x7f050000;
		public static final int pullUpFromBottom = 0x7f050001;
		public static final int size = 0x7f0502f9;
	}

	public static final class layout {
		public static final int activity_default = 0x7f030009;
		public static final int cmp_customer_actionbar = 0x7f030033;
		public static final int fragment_multi_image = 0x7f03009b;
		public static final int list_item_camera = 0x7f03011e;
		public static final int list_item_folder = 0x7f030121;
		public static final int list_item_image = 0x7f030122;
	}

	public static final class menu {
		public static final int main = 0x7f0b0000;
	}

	public static final class string {
		public static final int action_settings = 0x7f070000;
		public static final int hello_world = 0x7f070001;
		public static final int pptp_vpn_description = 0x7f070002;
		public static final int l2tp_vpn_description = 0x7f070003;
		public static final int l2tp_ipsec_psk_vpn_description = 0x7f070004;
		public static final int l2tp_ipsec_crt_vpn_description = 0x7f070005;
		public static final int folder_all = 0x7f070006;
		public static final int preview = 0x7f070007;
		public static final int msg_no_camera = 0x7f070008;
		public static final int msg_amount_limit = 0x7f070009;
		public static final int action_done = 0x7f07000a;
		public static final int photo_unit = 0x7f07000b;
		public static final int tip_take_photo = 0x7f07000c;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;
		public static final int AppTheme = 0x7f080001;
	}

	/**
	 * 资源ID索引定义
	 */
	public static final class styleable {
		public static final int[] Gallery = { android.R.attr.galleryItemBackground };
		public static final int Gallery_android_galleryItemBackground = 0;
		public static final int[] news_pullToRefresh = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003 };
		public static final int news_pullToRefresh_adapterViewBackground = 0;
		public static final int news_pullToRefresh_headerBackground = 1;
		public static final int news_pullToRefresh_headerTextColor = 2;
		public static final int news_pullToRefresh_mode = 3;
		/**
		 * 控件
		 */
		public static final int[] extInputField = { 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
				0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
				0x7f010011, 0x7f010012 };
		public static final int extInputField_ext_label = 0;
		public static final int extInputField_ext_isViewLabel = 1;
		public static final int extInputField_ext_lines = 2;
		public static final int extInputField_ext_value = 3;
		public static final int extInputField_ext_required = 4;
		public static final int extInputField_ext_hasDefaultVale = 5;
		public static final int extInputField_ext_ishtml = 6;
		public static final int extInputField_ext_isdigits = 7;
		public static final int extInputField_ext_method = 8;
		public static final int extInputField_ext_action = 9;
		public static final int extInputField_ext_type = 10;
		public static final int extInputField_ext_result_code_capture = 11;
		public static final int extInputField_ext_result_code_get_img = 12;
		public static final int extInputField_ext_tip = 13;
		public static final int extInputField_ext_item = 14;
	}

}
