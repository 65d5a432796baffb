package com.selberix.android.videorecsdk.common;

public final class R {

    public static final class attr {

        public static final int alertBackgroundColor = 0x7e010054;
        public static final int alertIcon = 0x7e010053;
        public static final int alertStyle = 0x7e010057;
        public static final int alertText = 0x7e010056;
        public static final int alertTitle = 0x7e010055;
        public static final int alpha = 0x7e01008b;
        public static final int aspectRatioHeight = 0x7e010092;
        public static final int aspectRatioWidth = 0x7e010091;
        public static final int barrierAllowsGoneWidgets = 0x7e010001;
        public static final int barrierDirection = 0x7e010002;
        public static final int cardBackgroundColor = 0x7e01006c;
        public static final int cardCornerRadius = 0x7e01006d;
        public static final int cardElevation = 0x7e01006e;
        public static final int cardMaxElevation = 0x7e01006f;
        public static final int cardPreventCornerOverlap = 0x7e010071;
        public static final int cardUseCompatPadding = 0x7e010070;
        public static final int centerColor = 0x7e01009f;
        public static final int centerPos = 0x7e0100a2;
        public static final int chainUseRtl = 0x7e010003;
        public static final int constraintSet = 0x7e010004;
        public static final int constraint_referenced_ids = 0x7e010005;
        public static final int content = 0x7e010006;
        public static final int contentPadding = 0x7e010072;
        public static final int contentPaddingBottom = 0x7e010076;
        public static final int contentPaddingLeft = 0x7e010073;
        public static final int contentPaddingRight = 0x7e010074;
        public static final int contentPaddingTop = 0x7e010075;
        public static final int cornerRadius = 0x7e010165;
        public static final int default_level = 0x7e0100e5;
        public static final int direction = 0x7e0100a5;
        public static final int dot_drawable = 0x7e0100fa;
        public static final int emptyVisibility = 0x7e010008;
        public static final int endColor = 0x7e0100a0;
        public static final int endPos = 0x7e0100a3;
        public static final int fastScrollEnabled = 0x7e010160;
        public static final int fastScrollHorizontalThumbDrawable = 0x7e010163;
        public static final int fastScrollHorizontalTrackDrawable = 0x7e010164;
        public static final int fastScrollVerticalThumbDrawable = 0x7e010161;
        public static final int fastScrollVerticalTrackDrawable = 0x7e010162;
        public static final int fillStyleBackground = 0x7e01006a;
        public static final int fillTextColor = 0x7e010068;
        public static final int font = 0x7e01009a;
        public static final int fontProviderAuthority = 0x7e010093;
        public static final int fontProviderCerts = 0x7e010096;
        public static final int fontProviderFetchStrategy = 0x7e010097;
        public static final int fontProviderFetchTimeout = 0x7e010098;
        public static final int fontProviderPackage = 0x7e010094;
        public static final int fontProviderQuery = 0x7e010095;
        public static final int fontStyle = 0x7e010099;
        public static final int fontVariationSettings = 0x7e01009c;
        public static final int fontWeight = 0x7e01009b;
        public static final int forceShowMask = 0x7e010090;
        public static final int gradientLen = 0x7e0100a4;
        public static final int heightRatio = 0x7e010009;
        public static final int imgBorderColor = 0x7e010167;
        public static final int imgBorderWidth = 0x7e010166;
        public static final int isAutoLoadOnBottom = 0x7e01019e;
        public static final int isDropDownStyle = 0x7e01019c;
        public static final int isOnBottomStyle = 0x7e01019d;
        public static final int item_margin = 0x7e0100fb;
        public static final int layer = 0x7e01000c;
        public static final int layerColor = 0x7e01000d;
        public static final int layoutManager = 0x7e01015c;
        public static final int layout_constrainedHeight = 0x7e01000e;
        public static final int layout_constrainedWidth = 0x7e01000f;
        public static final int layout_constraintBaseline_creator = 0x7e010010;
        public static final int layout_constraintBaseline_toBaselineOf = 0x7e010011;
        public static final int layout_constraintBottom_creator = 0x7e010012;
        public static final int layout_constraintBottom_toBottomOf = 0x7e010013;
        public static final int layout_constraintBottom_toTopOf = 0x7e010014;
        public static final int layout_constraintCircle = 0x7e010015;
        public static final int layout_constraintCircleAngle = 0x7e010016;
        public static final int layout_constraintCircleRadius = 0x7e010017;
        public static final int layout_constraintDimensionRatio = 0x7e010018;
        public static final int layout_constraintEnd_toEndOf = 0x7e010019;
        public static final int layout_constraintEnd_toStartOf = 0x7e01001a;
        public static final int layout_constraintGuide_begin = 0x7e01001b;
        public static final int layout_constraintGuide_end = 0x7e01001c;
        public static final int layout_constraintGuide_percent = 0x7e01001d;
        public static final int layout_constraintHeight_default = 0x7e01001e;
        public static final int layout_constraintHeight_max = 0x7e01001f;
        public static final int layout_constraintHeight_min = 0x7e010020;
        public static final int layout_constraintHeight_percent = 0x7e010021;
        public static final int layout_constraintHorizontal_bias = 0x7e010022;
        public static final int layout_constraintHorizontal_chainStyle = 0x7e010023;
        public static final int layout_constraintHorizontal_weight = 0x7e010024;
        public static final int layout_constraintLeft_creator = 0x7e010025;
        public static final int layout_constraintLeft_toLeftOf = 0x7e010026;
        public static final int layout_constraintLeft_toRightOf = 0x7e010027;
        public static final int layout_constraintRight_creator = 0x7e010028;
        public static final int layout_constraintRight_toLeftOf = 0x7e010029;
        public static final int layout_constraintRight_toRightOf = 0x7e01002a;
        public static final int layout_constraintStart_toEndOf = 0x7e01002b;
        public static final int layout_constraintStart_toStartOf = 0x7e01002c;
        public static final int layout_constraintTop_creator = 0x7e01002d;
        public static final int layout_constraintTop_toBottomOf = 0x7e01002e;
        public static final int layout_constraintTop_toTopOf = 0x7e01002f;
        public static final int layout_constraintVertical_bias = 0x7e010030;
        public static final int layout_constraintVertical_chainStyle = 0x7e010031;
        public static final int layout_constraintVertical_weight = 0x7e010032;
        public static final int layout_constraintWidth_default = 0x7e010033;
        public static final int layout_constraintWidth_max = 0x7e010034;
        public static final int layout_constraintWidth_min = 0x7e010035;
        public static final int layout_constraintWidth_percent = 0x7e010036;
        public static final int layout_editor_absoluteX = 0x7e010037;
        public static final int layout_editor_absoluteY = 0x7e010038;
        public static final int layout_goneMarginBottom = 0x7e010039;
        public static final int layout_goneMarginEnd = 0x7e01003a;
        public static final int layout_goneMarginLeft = 0x7e01003b;
        public static final int layout_goneMarginRight = 0x7e01003c;
        public static final int layout_goneMarginStart = 0x7e01003d;
        public static final int layout_goneMarginTop = 0x7e01003e;
        public static final int layout_optimizationLevel = 0x7e01003f;
        public static final int letterSpacing = 0x7e0100cc;
        public static final int level_count = 0x7e0100e4;
        public static final int lottie_autoPlay = 0x7e0100d1;
        public static final int lottie_colorFilter = 0x7e0100d8;
        public static final int lottie_enableMergePathsForKitKatAndAbove = 0x7e0100d7;
        public static final int lottie_fileName = 0x7e0100ce;
        public static final int lottie_imageAssetsFolder = 0x7e0100d5;
        public static final int lottie_loop = 0x7e0100d2;
        public static final int lottie_progress = 0x7e0100d6;
        public static final int lottie_rawRes = 0x7e0100cf;
        public static final int lottie_renderMode = 0x7e0100db;
        public static final int lottie_repeatCount = 0x7e0100d4;
        public static final int lottie_repeatMode = 0x7e0100d3;
        public static final int lottie_scale = 0x7e0100d9;
        public static final int lottie_speed = 0x7e0100da;
        public static final int lottie_url = 0x7e0100d0;
        public static final int maskColor = 0x7e01008e;
        public static final int ng_bottomShow = 0x7e0100f3;
        public static final int ng_cornerRadius = 0x7e0100e9;
        public static final int ng_dx = 0x7e0100ee;
        public static final int ng_dy = 0x7e0100ef;
        public static final int ng_isShowShadow = 0x7e0100f5;
        public static final int ng_leftShow = 0x7e0100f0;
        public static final int ng_rightShow = 0x7e0100f1;
        public static final int ng_selectorMode = 0x7e0100f4;
        public static final int ng_shadowBackColor = 0x7e0100ec;
        public static final int ng_shadowBackColorClicked = 0x7e0100ed;
        public static final int ng_shadowColor = 0x7e0100eb;
        public static final int ng_shadowLimit = 0x7e0100ea;
        public static final int ng_topShow = 0x7e0100f2;
        public static final int ptr_content = 0x7e010102;
        public static final int ptr_drag_up_height = 0x7e010110;
        public static final int ptr_drag_up_max_height = 0x7e010113;
        public static final int ptr_duration_to_close = 0x7e010105;
        public static final int ptr_duration_to_close_header = 0x7e010106;
        public static final int ptr_footer_layout = 0x7e010111;
        public static final int ptr_footer_offset = 0x7e010112;
        public static final int ptr_header = 0x7e010101;
        public static final int ptr_header_bring_front = 0x7e01010f;
        public static final int ptr_header_layout = 0x7e010109;
        public static final int ptr_header_offset = 0x7e01010a;
        public static final int ptr_keep_header_when_refresh = 0x7e010108;
        public static final int ptr_offset_keep_header_while_loading = 0x7e01010b;
        public static final int ptr_offset_to_refresh = 0x7e01010c;
        public static final int ptr_pin_content = 0x7e01010d;
        public static final int ptr_pin_header = 0x7e01010e;
        public static final int ptr_pull_to_fresh = 0x7e010107;
        public static final int ptr_ratio_of_header_height_to_refresh = 0x7e010104;
        public static final int ptr_resistance = 0x7e010103;
        public static final int ptr_rotate_ani_time = 0x7e010100;
        public static final int radius = 0x7e010088;
        public static final int ratio = 0x7e010044;
        public static final int reverseLayout = 0x7e01015e;
        public static final int ringColor = 0x7e010089;
        public static final int scrollview_maxHeight = 0x7e0100dc;
        public static final int seekBarRotation = 0x7e010191;
        public static final int shadowColor = 0x7e01016c;
        public static final int shadowMoveX = 0x7e01016a;
        public static final int shadowMoveY = 0x7e01016b;
        public static final int shadowRadius = 0x7e010169;
        public static final int shape = 0x7e010168;
        public static final int showMask = 0x7e01008f;
        public static final int showTag = 0x7e01008d;
        public static final int smooth_level = 0x7e0100e7;
        public static final int spanCount = 0x7e01015d;
        public static final int stackFromEnd = 0x7e01015f;
        public static final int startColor = 0x7e01009e;
        public static final int startPos = 0x7e0100a1;
        public static final int start_progress = 0x7e0100e6;
        public static final int strokeStyleBackground = 0x7e01006b;
        public static final int strokeTextColor = 0x7e010069;
        public static final int strokeWidth = 0x7e010045;
        public static final int svg = 0x7e010046;
        public static final int svgBackground = 0x7e010047;
        public static final int svgDisableColor = 0x7e010048;
        public static final int svgDisableDrawable = 0x7e010049;
        public static final int svgDisableLayer = 0x7e01004a;
        public static final int svgDrawableBottom = 0x7e0100f9;
        public static final int svgDrawableLeft = 0x7e0100f6;
        public static final int svgDrawableRight = 0x7e0100f8;
        public static final int svgDrawableTop = 0x7e0100f7;
        public static final int svgPressColor = 0x7e01004b;
        public static final int svgPressDrawable = 0x7e01004c;
        public static final int svgPressLayer = 0x7e01004d;
        public static final int svgSrc = 0x7e0100e8;
        public static final int tabAlpha = 0x7e010186;
        public static final int tabBackground = 0x7e01017b;
        public static final int tabBottomDividerColor = 0x7e01018d;
        public static final int tabBottomDividerHeight = 0x7e01018c;
        public static final int tabContentStart = 0x7e01017a;
        public static final int tabGravity = 0x7e01017d;
        public static final int tabIndicatorColor = 0x7e010177;
        public static final int tabIndicatorEndColor = 0x7e010176;
        public static final int tabIndicatorHeight = 0x7e010178;
        public static final int tabIndicatorStartColor = 0x7e010175;
        public static final int tabIndicatorWidth = 0x7e010179;
        public static final int tabMaxWidth = 0x7e01017f;
        public static final int tabMinWidth = 0x7e01017e;
        public static final int tabMode = 0x7e01017c;
        public static final int tabNormalTextSize = 0x7e010185;
        public static final int tabPadding = 0x7e01018b;
        public static final int tabPaddingBottom = 0x7e01018a;
        public static final int tabPaddingEnd = 0x7e010189;
        public static final int tabPaddingStart = 0x7e010187;
        public static final int tabPaddingTop = 0x7e010188;
        public static final int tabSelectedNeedBold = 0x7e010183;
        public static final int tabSelectedTextColor = 0x7e010182;
        public static final int tabSelectedTextSize = 0x7e010184;
        public static final int tabTextAppearance = 0x7e010180;
        public static final int tabTextColor = 0x7e010181;
        public static final int tagPosition = 0x7e01004e;
        public static final int tagSrc = 0x7e01008c;
        public static final int textColor = 0x7e01008a;
        public static final int textview_position = 0x7e01018e;
        public static final int title = 0x7e01004f;
        public static final int tools_layer = 0x7e010050;
        public static final int tools_layerColor = 0x7e010051;
        public static final int tools_svg = 0x7e010052;
        public static final int ttcIndex = 0x7e01009d;
        public static final int vo_content = 0x7e010192;
        public static final int vo_down_pos = 0x7e01019b;
        public static final int vo_duration_to_close = 0x7e010195;
        public static final int vo_header_offset = 0x7e010198;
        public static final int vo_keep_header_when_refresh = 0x7e010197;
        public static final int vo_offset_keep_header_while_loading = 0x7e010199;
        public static final int vo_offset_to_refresh = 0x7e01019a;
        public static final int vo_pull_to_fresh = 0x7e010196;
        public static final int vo_ratio_of_header_height_to_refresh = 0x7e010194;
        public static final int vo_resistance = 0x7e010193;
    }

    public static final class color {

        public static final int black = 0x7e0b00a1;
        public static final int black_alpha_10 = 0x7e0b00a2;
        public static final int black_alpha_20 = 0x7e0b00a3;
        public static final int black_alpha_30 = 0x7e0b00a4;
        public static final int black_alpha_40 = 0x7e0b00a5;
        public static final int black_alpha_50 = 0x7e0b00a6;
        public static final int black_alpha_60 = 0x7e0b00a7;
        public static final int black_alpha_66 = 0x7e0b00a8;
        public static final int black_alpha_70 = 0x7e0b00a9;
        public static final int black_alpha_80 = 0x7e0b00aa;
        public static final int black_alpha_90 = 0x7e0b00ab;
        public static final int c_line_1 = 0x7e0b00ad;
        public static final int c_line_2 = 0x7e0b00ae;
        public static final int cardview_dark_background = 0x7e0b00af;
        public static final int cardview_light_background = 0x7e0b00b0;
        public static final int cardview_shadow_end_color = 0x7e0b00b1;
        public static final int cardview_shadow_start_color = 0x7e0b00b2;
        public static final int default_image_place_color = 0x7e0b00c4;
        public static final int default_shadow_back_color = 0x7e0b00c5;
        public static final int default_shadow_color = 0x7e0b00c6;
        public static final int drop_down_list_footer_bg = 0x7e0b00c7;
        public static final int drop_down_list_footer_button_text = 0x7e0b00c8;
        public static final int expand_top_end_color = 0x7e0b00cc;
        public static final int expand_top_start_color = 0x7e0b00cd;
        public static final int main_tab_text_color_selector = 0x7e0b017f;
        public static final int ng_audio_track_bg = 0x7e0b00d4;
        public static final int ng_bg_container = 0x7e0b00d5;
        public static final int ng_bg_dialog = 0x7e0b00d6;
        public static final int ng_bg_dialog_container = 0x7e0b00d7;
        public static final int ng_bg_progress_dialog = 0x7e0b00d8;
        public static final int ng_bg_text_menu = 0x7e0b00d9;
        public static final int ng_category_tab_text_color = 0x7e0b0183;
        public static final int ng_custom_dialog_btn_main_color = 0x7e0b0185;
        public static final int ng_custom_dialog_btn_minor_color = 0x7e0b0186;
        public static final int ng_default_full = 0x7e0b00da;
        public static final int ng_divider_color = 0x7e0b00db;
        public static final int ng_main_black = 0x7e0b00dc;
        public static final int ng_main_orange = 0x7e0b00e1;
        public static final int ng_main_orange_pressed = 0x7e0b00e2;
        public static final int ng_sub_text = 0x7e0b00e3;
        public static final int ng_sub_text_pressed = 0x7e0b00e4;
        public static final int ng_tab_text = 0x7e0b00e5;
        public static final int ng_text_orange = 0x7e0b018c;
        public static final int ng_text_white = 0x7e0b018d;
        public static final int ng_toast_background_color = 0x7e0b00e6;
        public static final int ng_toast_title_color = 0x7e0b00e7;
        public static final int tab_text_color_selector = 0x7e0b018f;
        public static final int transparent = 0x7e0b0151;
        public static final int white = 0x7e0b016a;
        public static final int white_alpha_10 = 0x7e0b016c;
        public static final int white_alpha_20 = 0x7e0b016d;
        public static final int white_alpha_30 = 0x7e0b016e;
        public static final int white_alpha_40 = 0x7e0b016f;
        public static final int white_alpha_50 = 0x7e0b0170;
        public static final int white_alpha_60 = 0x7e0b0171;
        public static final int white_alpha_70 = 0x7e0b0172;
        public static final int white_alpha_80 = 0x7e0b0173;
        public static final int white_alpha_90 = 0x7e0b0174;
    }

    public static final class layout {

        public static final int alerter_alert_view = 0x7e040003;
        public static final int alerter_input_layout = 0x7e040004;
        public static final int drop_down_list_footer = 0x7e040078;
        public static final int layout_navigate_window = 0x7e040087;
        public static final int layout_refresh_footer = 0x7e040088;
        public static final int layout_test_window = 0x7e04008b;
        public static final int ng_category_tab_view = 0x7e040090;
        public static final int ng_confirm_dialog = 0x7e040093;
        public static final int ng_custom_dialog = 0x7e040099;
        public static final int ng_empty_recyclerview = 0x7e04009b;
        public static final int ng_image_dialog = 0x7e0400a1;
        public static final int ng_progress_dialog = 0x7e0400ae;
        public static final int ng_template_koc_dialog = 0x7e0400b7;
        public static final int ng_toast_icon_bottom = 0x7e0400ba;
        public static final int ng_toast_icon_center = 0x7e0400bb;
        public static final int ng_view_dialog = 0x7e0400c2;
        public static final int ng_view_empty = 0x7e0400c3;
        public static final int ng_view_toolbar = 0x7e0400ea;
        public static final int rt_alert_dialog = 0x7e04010f;
        public static final int tab_layout_tab_item = 0x7e040110;
    }

    public static final class id {

        public static final int CW270 = 0x7e0c0078;
        public static final int CW90 = 0x7e0c0079;
        public static final int ag_window_container = 0x7e0c0000;
        public static final int async = 0x7e0c0051;
        public static final int automatic = 0x7e0c0066;
        public static final int base_layout_dialog_tag = 0x7e0c0003;
        public static final int blocking = 0x7e0c0052;
        public static final int bottom = 0x7e0c0034;
        public static final int bottom_loading_animation_view = 0x7e0c01f6;
        public static final int btn_back = 0x7e0c0251;
        public static final int btn_complete = 0x7e0c0252;
        public static final int btn_dialog_close = 0x7e0c01cd;
        public static final int btn_dialog_confirm = 0x7e0c01ce;
        public static final int btn_dialog_down = 0x7e0c0247;
        public static final int btn_dialog_negative = 0x7e0c00a0;
        public static final int btn_dialog_positive = 0x7e0c00a1;
        public static final int btn_dialog_third = 0x7e0c0246;
        public static final int btn_dialog_up = 0x7e0c0245;
        public static final int button_container = 0x7e0c03bc;
        public static final int center = 0x7e0c0049;
        public static final int circle = 0x7e0c0073;
        public static final int cl_dialog = 0x7e0c01ca;
        public static final int cl_dialog_loading = 0x7e0c02a3;
        public static final int cl_dialog_progress = 0x7e0c029f;
        public static final int cl_root = 0x7e0c01c8;
        public static final int close_fl = 0x7e0c02cd;
        public static final int close_fla = 0x7e0c02ce;
        public static final int dialog_btn_left = 0x7e0c02ea;
        public static final int dialog_btn_right = 0x7e0c02eb;
        public static final int dialog_pb = 0x7e0c02e8;
        public static final int dialog_pb_2 = 0x7e0c02e9;
        public static final int dialog_tv_content = 0x7e0c02e7;
        public static final int drop_down_list_footer_button = 0x7e0c01f5;
        public static final int end = 0x7e0c0035;
        public static final int fill = 0x7e0c0072;
        public static final int fixed = 0x7e0c0074;
        public static final int flAlertBackground = 0x7e0c0098;
        public static final int fl_dialog_close = 0x7e0c0248;
        public static final int forever = 0x7e0c0053;
        public static final int glide_custom_view_target_tag = 0x7e0c0008;
        public static final int gone = 0x7e0c003a;
        public static final int hardware = 0x7e0c0067;
        public static final int high = 0x7e0c0069;
        public static final int innerContainer = 0x7e0c009a;
        public static final int invisible = 0x7e0c003b;
        public static final int italic = 0x7e0c0054;
        public static final int item_touch_helper_previous_elevation = 0x7e0c000a;
        public static final int ivBackground = 0x7e0c0099;
        public static final int ivIcon = 0x7e0c009b;
        public static final int iv_close = 0x7e0c021a;
        public static final int iv_dialog_close = 0x7e0c028b;
        public static final int iv_dialog_image = 0x7e0c0244;
        public static final int iv_empty_image = 0x7e0c0269;
        public static final int iv_end = 0x7e0c0212;
        public static final int left = 0x7e0c0036;
        public static final int left_bottom = 0x7e0c004a;
        public static final int left_up = 0x7e0c004b;
        public static final int list_footer = 0x7e0c01f4;
        public static final int listview_padding = 0x7e0c01f7;
        public static final int ll_empty = 0x7e0c0268;
        public static final int ll_end = 0x7e0c0211;
        public static final int ll_loading = 0x7e0c020e;
        public static final int lottie_layer_name = 0x7e0c000f;
        public static final int low = 0x7e0c006a;
        public static final int normal = 0x7e0c0055;
        public static final int packed = 0x7e0c0040;
        public static final int page_indicator_selected = 0x7e0c0013;
        public static final int page_indicator_unselected = 0x7e0c0014;
        public static final int parent = 0x7e0c003c;
        public static final int pb_loading = 0x7e0c020f;
        public static final int pb_progress = 0x7e0c02a1;
        public static final int percent = 0x7e0c003d;
        public static final int publish_template_tv = 0x7e0c02cb;
        public static final int publish_video_tv = 0x7e0c02cc;
        public static final int restart = 0x7e0c0064;
        public static final int reverse = 0x7e0c0065;
        public static final int right = 0x7e0c0037;
        public static final int right_bottom = 0x7e0c004c;
        public static final int right_up = 0x7e0c004d;
        public static final int root_layout = 0x7e0c0250;
        public static final int round = 0x7e0c0050;
        public static final int rv_empty = 0x7e0c0267;
        public static final int scrollable = 0x7e0c0075;
        public static final int software = 0x7e0c0068;
        public static final int spread = 0x7e0c003e;
        public static final int spread_inside = 0x7e0c0041;
        public static final int start = 0x7e0c0038;
        public static final int status_bar = 0x7e0c001e;
        public static final int tab_icon = 0x7e0c03c2;
        public static final int tab_red_point = 0x7e0c03c5;
        public static final int tab_red_point_num = 0x7e0c03c4;
        public static final int tab_title = 0x7e0c03c3;
        public static final int top = 0x7e0c0039;
        public static final int tvSummary = 0x7e0c009d;
        public static final int tvTitle = 0x7e0c009c;
        public static final int tv_btn1 = 0x7e0c021b;
        public static final int tv_btn2 = 0x7e0c021c;
        public static final int tv_btn3 = 0x7e0c021d;
        public static final int tv_btn4 = 0x7e0c021e;
        public static final int tv_btn_1 = 0x7e0c03bd;
        public static final int tv_btn_2 = 0x7e0c03bf;
        public static final int tv_btn_3 = 0x7e0c03c1;
        public static final int tv_category = 0x7e0c010c;
        public static final int tv_content = 0x7e0c03bb;
        public static final int tv_dialog_content = 0x7e0c01cc;
        public static final int tv_dialog_input = 0x7e0c009f;
        public static final int tv_dialog_title = 0x7e0c009e;
        public static final int tv_empty_text = 0x7e0c026a;
        public static final int tv_end = 0x7e0c0213;
        public static final int tv_loading = 0x7e0c0210;
        public static final int tv_loading_content = 0x7e0c02a4;
        public static final int tv_no_data = 0x7e0c0214;
        public static final int tv_progress_content = 0x7e0c02a0;
        public static final int tv_progress_percent = 0x7e0c02a2;
        public static final int tv_title = 0x7e0c01ae;
        public static final int v_btn_divider1 = 0x7e0c03be;
        public static final int v_btn_divider2 = 0x7e0c03c0;
        public static final int view_bg_bottom = 0x7e0c01c9;
        public static final int view_bg_top = 0x7e0c01cb;
        public static final int view_empty = 0x7e0c02ec;
        public static final int view_switcher = 0x7e0c0266;
        public static final int wrap = 0x7e0c003f;
    }

    public static final class string {

        public static final int lib_name = 0x7e09016c;
        public static final int msg_alert_cleared = 0x7e090188;
        public static final int msg_no_alert_showing = 0x7e090189;
        public static final int app_name = 0x7e090105;
        public static final int cancel = 0x7e09010f;
        public static final int drop_down_list_footer_default_text = 0x7e09014a;
        public static final int drop_down_list_footer_loading_text = 0x7e09014b;
        public static final int drop_down_list_footer_no_more_text = 0x7e09014c;
        public static final int load_more_fail_and_retry = 0x7e09016d;
        public static final int save_1 = 0x7e0901bb;
        public static final int save_2 = 0x7e0901bc;
        public static final int save_3 = 0x7e0901bd;
        public static final int text_resource_loading = 0x7e0901d2;
        public static final int text_resource_processing = 0x7e0901d3;
        public static final int ac_wv_error_retry = 0x7e090030;
        public static final int ac_wv_loading = 0x7e090031;
    }

    public static final class raw {

        public static final int floating_close_icon = 0x7e06000e;
    }

    public static final class dimen {

        public static final int alerter_alert_height = 0x7e080008;
        public static final int alerter_alert_icn_size = 0x7e080009;
        public static final int alerter_alert_negative_margin_top = 0x7e08000a;
        public static final int alerter_alert_padding = 0x7e08000b;
        public static final int alerter_padding_default = 0x7e08000c;
        public static final int alerter_padding_half = 0x7e08000d;
        public static final int alerter_padding_small = 0x7e08000e;
        public static final int alerter_text_medium = 0x7e08000f;
        public static final int alerter_text_small = 0x7e080010;
        public static final int cardview_compat_inset_shadow = 0x7e0800fd;
        public static final int cardview_default_elevation = 0x7e0800fe;
        public static final int cardview_default_radius = 0x7e0800ff;
        public static final int dp_0 = 0x7e080103;
        public static final int dp_15 = 0x7e08010b;
        public static final int dp_5 = 0x7e080115;
        public static final int fastscroll_default_thickness = 0x7e08012b;
        public static final int fastscroll_margin = 0x7e08012c;
        public static final int fastscroll_minimum_range = 0x7e08012d;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7e080132;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7e080133;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7e080134;
        public static final int ng_toast_title_size = 0x7e08013a;
        public static final int ng_toast_y_offset = 0x7e08013b;
        public static final int slideshow_indicator_item_margin = 0x7e080150;
        public static final int tab_bottom_divider_height = 0x7e08015e;
        public static final int tab_max_width = 0x7e08015f;
        public static final int tab_text_size = 0x7e080160;
    }

    public static final class drawable {

        public static final int alert_edit_dialog_bg = 0x7e02001f;
        public static final int alert_edit_text = 0x7e020020;
        public static final int alert_edit_text_bg = 0x7e020021;
        public static final int bg_corner_dialog = 0x7e0200fa;
        public static final int bg_switch_thumb = 0x7e020102;
        public static final int bg_switch_track = 0x7e020103;
        public static final int bg_template_close_icon = 0x7e020104;
        public static final int bg_template_koc_color2 = 0x7e020105;
        public static final int bg_template_koc_dialog = 0x7e020106;
        public static final int bg_template_pop = 0x7e020107;
        public static final int bottom_loading_animation = 0x7e02010c;
        public static final int btn_main_s_dis = 0x7e02010e;
        public static final int btn_main_s_nor = 0x7e02010f;
        public static final int btn_main_s_pre = 0x7e020110;
        public static final int btn_main_s_selector = 0x7e020111;
        public static final int default_pic = 0x7e020126;
        public static final int expandable_icon_arrow_down = 0x7e02013f;
        public static final int expandable_icon_arrow_down_double = 0x7e020140;
        public static final int game_bg = 0x7e020142;
        public static final int load_more_end = 0x7e02017a;
        public static final int loading_point_1 = 0x7e02017b;
        public static final int loading_point_2 = 0x7e02017c;
        public static final int loading_point_3 = 0x7e02017d;
        public static final int ng_bg_corner_5 = 0x7e020194;
        public static final int ng_bg_corner_5_black_20 = 0x7e020195;
        public static final int ng_bg_corner_5_black_40 = 0x7e020196;
        public static final int ng_bg_corner_5_black_60 = 0x7e020197;
        public static final int ng_bg_main_color = 0x7e02019d;
        public static final int ng_bg_white_stroke = 0x7e0201a5;
        public static final int ng_black_corner_item_bg = 0x7e0201a6;
        public static final int ng_category_tab_bg = 0x7e0201aa;
        public static final int ng_category_tab_dot_bg = 0x7e0201ab;
        public static final int ng_custom_dialog_bg_bottom = 0x7e0201af;
        public static final int ng_custom_dialog_bg_top = 0x7e0201b0;
        public static final int ng_custom_dialog_btn_close_bg = 0x7e0201b1;
        public static final int ng_custom_dialog_btn_main_bg = 0x7e0201b2;
        public static final int ng_custom_dialog_btn_minor_bg = 0x7e0201b3;
        public static final int ng_gears_seek_bar_bg = 0x7e0201bf;
        public static final int ng_gears_seek_bar_thumb = 0x7e0201c0;
        public static final int ng_icon_back_gray = 0x7e0201dc;
        public static final int ng_icon_back_white = 0x7e0201dd;
        public static final int ng_icon_close_gray = 0x7e0201e1;
        public static final int ng_image_dialog_bg = 0x7e020209;
        public static final int ng_image_dialog_bg_top = 0x7e02020a;
        public static final int ng_pic_empty = 0x7e020217;
        public static final int ng_pic_popup_template = 0x7e02021a;
        public static final int ng_progress_bar_circle_bg = 0x7e020220;
        public static final int ng_progress_bar_drawable = 0x7e020221;
        public static final int ng_progress_bar_horizontal_bg = 0x7e020222;
        public static final int ng_progress_dialog_bg = 0x7e020223;
        public static final int ng_progress_loading = 0x7e020224;
        public static final int ng_toast_bg = 0x7e02025f;
        public static final int r2_push_comment_bg_img = 0x7e020262;
        public static final int toast_bg_black = 0x7e020295;
    }

    public static final class style {

        public static final int AlertStyle = 0x7e070001;
        public static final int AlertTextAppearance = 0x7e070002;
        public static final int AlertTextAppearance_Text = 0x7e070003;
        public static final int AlertTextAppearance_Title = 0x7e070004;
        public static final int Base_CardView = 0x7e070007;
        public static final int Base_Widget_Design_TabLayout = 0x7e070008;
        public static final int CardView = 0x7e070000;
        public static final int CardView_Dark = 0x7e07000a;
        public static final int CardView_Light = 0x7e07000b;
        public static final int TextAppearance_Design_Tab = 0x7e070010;
        public static final int TextAppearance_NG_Toast_Title = 0x7e070011;
        public static final int Theme_AppCompat_Light = 0x7e070014;
        public static final int UniMainBtn = 0x7e070016;
        public static final int UniStrokeBtn = 0x7e070017;
        public static final int UniSwitch = 0x7e070018;
        public static final int Widget_Design_TabLayout = 0x7e070019;
        public static final int drop_down_list_footer_font_style = 0x7e070027;
    }

    public static final class styleable {

        public static final int[] Alert = { attr.alertIcon, attr.alertBackgroundColor, attr.alertTitle, attr.alertText };
        public static final int Alert_alertIcon = 0;
        public static final int Alert_alertBackgroundColor = 1;
        public static final int Alert_alertTitle = 2;
        public static final int Alert_alertText = 3;
        public static final int[] Alerter = { attr.alertStyle };
        public static final int Alerter_alertStyle = 0;

        public static final int[] CardView = { android.R.attr.minWidth, android.R.attr.minHeight, attr.cardBackgroundColor,
                attr.cardCornerRadius, attr.cardElevation, attr.cardMaxElevation, attr.cardUseCompatPadding,
                attr.cardPreventCornerOverlap, attr.contentPadding, attr.contentPaddingLeft, attr.contentPaddingRight,
                attr.contentPaddingTop, attr.contentPaddingBottom };
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardUseCompatPadding = 6;
        public static final int CardView_cardPreventCornerOverlap = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingLeft = 9;
        public static final int CardView_contentPaddingRight = 10;
        public static final int CardView_contentPaddingTop = 11;
        public static final int CardView_contentPaddingBottom = 12;

        public static final int[] ColorStateListItem = { android.R.attr.color, android.R.attr.alpha, attr.alpha };
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_alpha = 2;

        public static final int[] ConstraintLayout_Layout = { android.R.attr.orientation, android.R.attr.maxWidth, android.R.attr.maxHeight,
                android.R.attr.minWidth, android.R.attr.minHeight, attr.barrierAllowsGoneWidgets, attr.barrierDirection, attr.chainUseRtl,
                attr.constraintSet, attr.constraint_referenced_ids, attr.layout_constrainedHeight, attr.layout_constrainedWidth,
                attr.layout_constraintBaseline_creator, attr.layout_constraintBaseline_toBaselineOf, attr.layout_constraintBottom_creator,
                attr.layout_constraintBottom_toBottomOf, attr.layout_constraintBottom_toTopOf, attr.layout_constraintCircle, attr.layout_constraintCircleAngle,
                attr.layout_constraintCircleRadius, attr.layout_constraintDimensionRatio, attr.layout_constraintEnd_toEndOf, attr.layout_constraintEnd_toStartOf,
                attr.layout_constraintGuide_begin, attr.layout_constraintGuide_end, attr.layout_constraintGuide_percent, attr.layout_constraintHeight_default,
                attr.layout_constraintHeight_max, attr.layout_constraintHeight_min, attr.layout_constraintHeight_percent, attr.layout_constraintHorizontal_bias,
                attr.layout_constraintHorizontal_chainStyle, attr.layout_constraintHorizontal_weight, attr.layout_constraintLeft_creator, attr.layout_constraintLeft_toLeftOf,
                attr.layout_constraintLeft_toRightOf, attr.layout_constraintRight_creator, attr.layout_constraintRight_toLeftOf, attr.layout_constraintRight_toRightOf,
                attr.layout_constraintStart_toEndOf, attr.layout_constraintStart_toStartOf, attr.layout_constraintTop_creator, attr.layout_constraintTop_toBottomOf,
                attr.layout_constraintTop_toTopOf, attr.layout_constraintVertical_bias, attr.layout_constraintVertical_chainStyle, attr.layout_constraintVertical_weight,
                attr.layout_constraintWidth_default, attr.layout_constraintWidth_max, attr.layout_constraintWidth_min, attr.layout_constraintWidth_percent,
                attr.layout_editor_absoluteX, attr.layout_editor_absoluteY, attr.layout_goneMarginBottom, attr.layout_goneMarginEnd, attr.layout_goneMarginLeft,
                attr.layout_goneMarginRight, attr.layout_goneMarginStart, attr.layout_goneMarginTop, attr.layout_optimizationLevel, attr.title };
        public static final int ConstraintLayout_Layout_android_orientation = 0;
        public static final int ConstraintLayout_Layout_android_maxWidth = 1;
        public static final int ConstraintLayout_Layout_android_maxHeight = 2;
        public static final int ConstraintLayout_Layout_android_minWidth = 3;
        public static final int ConstraintLayout_Layout_android_minHeight = 4;
        public static final int ConstraintLayout_Layout_barrierAllowsGoneWidgets = 5;
        public static final int ConstraintLayout_Layout_barrierDirection = 6;
        public static final int ConstraintLayout_Layout_chainUseRtl = 7;
        public static final int ConstraintLayout_Layout_constraintSet = 8;
        public static final int ConstraintLayout_Layout_constraint_referenced_ids = 9;
        public static final int ConstraintLayout_Layout_layout_constrainedHeight = 10;
        public static final int ConstraintLayout_Layout_layout_constrainedWidth = 11;
        public static final int ConstraintLayout_Layout_layout_constraintBaseline_creator = 12;
        public static final int ConstraintLayout_Layout_layout_constraintBaseline_toBaselineOf = 13;
        public static final int ConstraintLayout_Layout_layout_constraintBottom_creator = 14;
        public static final int ConstraintLayout_Layout_layout_constraintBottom_toBottomOf = 15;
        public static final int ConstraintLayout_Layout_layout_constraintBottom_toTopOf = 16;
        public static final int ConstraintLayout_Layout_layout_constraintCircle = 17;
        public static final int ConstraintLayout_Layout_layout_constraintCircleAngle = 18;
        public static final int ConstraintLayout_Layout_layout_constraintCircleRadius = 19;
        public static final int ConstraintLayout_Layout_layout_constraintDimensionRatio = 20;
        public static final int ConstraintLayout_Layout_layout_constraintEnd_toEndOf = 21;
        public static final int ConstraintLayout_Layout_layout_constraintEnd_toStartOf = 22;
        public static final int ConstraintLayout_Layout_layout_constraintGuide_begin = 23;
        public static final int ConstraintLayout_Layout_layout_constraintGuide_end = 24;
        public static final int ConstraintLayout_Layout_layout_constraintGuide_percent = 25;
        public static final int ConstraintLayout_Layout_layout_constraintHeight_default = 26;
        public static final int ConstraintLayout_Layout_layout_constraintHeight_max = 27;
        public static final int ConstraintLayout_Layout_layout_constraintHeight_min = 28;
        public static final int ConstraintLayout_Layout_layout_constraintHeight_percent = 29;
        public static final int ConstraintLayout_Layout_layout_constraintHorizontal_bias = 30;
        public static final int ConstraintLayout_Layout_layout_constraintHorizontal_chainStyle = 31;
        public static final int ConstraintLayout_Layout_layout_constraintHorizontal_weight = 32;
        public static final int ConstraintLayout_Layout_layout_constraintLeft_creator = 33;
        public static final int ConstraintLayout_Layout_layout_constraintLeft_toLeftOf = 34;
        public static final int ConstraintLayout_Layout_layout_constraintLeft_toRightOf = 35;
        public static final int ConstraintLayout_Layout_layout_constraintRight_creator = 36;
        public static final int ConstraintLayout_Layout_layout_constraintRight_toLeftOf = 37;
        public static final int ConstraintLayout_Layout_layout_constraintRight_toRightOf = 38;
        public static final int ConstraintLayout_Layout_layout_constraintStart_toEndOf = 39;
        public static final int ConstraintLayout_Layout_layout_constraintStart_toStartOf = 40;
        public static final int ConstraintLayout_Layout_layout_constraintTop_creator = 41;
        public static final int ConstraintLayout_Layout_layout_constraintTop_toBottomOf = 42;
        public static final int ConstraintLayout_Layout_layout_constraintTop_toTopOf = 43;
        public static final int ConstraintLayout_Layout_layout_constraintVertical_bias = 44;
        public static final int ConstraintLayout_Layout_layout_constraintVertical_chainStyle = 45;
        public static final int ConstraintLayout_Layout_layout_constraintVertical_weight = 46;
        public static final int ConstraintLayout_Layout_layout_constraintWidth_default = 47;
        public static final int ConstraintLayout_Layout_layout_constraintWidth_max = 48;
        public static final int ConstraintLayout_Layout_layout_constraintWidth_min = 49;
        public static final int ConstraintLayout_Layout_layout_constraintWidth_percent = 50;
        public static final int ConstraintLayout_Layout_layout_editor_absoluteX = 51;
        public static final int ConstraintLayout_Layout_layout_editor_absoluteY = 52;
        public static final int ConstraintLayout_Layout_layout_goneMarginBottom = 53;
        public static final int ConstraintLayout_Layout_layout_goneMarginEnd = 54;
        public static final int ConstraintLayout_Layout_layout_goneMarginLeft = 55;
        public static final int ConstraintLayout_Layout_layout_goneMarginRight = 56;
        public static final int ConstraintLayout_Layout_layout_goneMarginStart = 57;
        public static final int ConstraintLayout_Layout_layout_goneMarginTop = 58;
        public static final int ConstraintLayout_Layout_layout_optimizationLevel = 59;
        public static final int ConstraintLayout_Layout_title = 60;

        public static final int[] ConstraintLayout_placeholder = { attr.content, attr.emptyVisibility };
        public static final int ConstraintLayout_placeholder_content = 0;
        public static final int ConstraintLayout_placeholder_emptyVisibility = 1;

        public static final int[] ConstraintSet = { android.R.attr.orientation, android.R.attr.id, android.R.attr.visibility, android.R.attr.layout_width,
                android.R.attr.layout_height, android.R.attr.layout_marginLeft, android.R.attr.layout_marginTop, android.R.attr.layout_marginRight,
                android.R.attr.layout_marginBottom, android.R.attr.maxWidth, android.R.attr.maxHeight, android.R.attr.minWidth,
                android.R.attr.minHeight, android.R.attr.alpha, android.R.attr.transformPivotX, android.R.attr.transformPivotY,
                android.R.attr.translationX, android.R.attr.translationY, android.R.attr.scaleX, android.R.attr.scaleY,
                android.R.attr.rotation, android.R.attr.rotationX, android.R.attr.rotationY, android.R.attr.layout_marginStart,
                android.R.attr.layout_marginEnd, android.R.attr.translationZ, android.R.attr.elevation, attr.barrierAllowsGoneWidgets,
                attr.barrierDirection, attr.chainUseRtl, attr.constraint_referenced_ids, attr.layout_constrainedHeight,
                attr.layout_constrainedWidth, attr.layout_constraintBaseline_creator, attr.layout_constraintBaseline_toBaselineOf, attr.layout_constraintBottom_creator,
                attr.layout_constraintBottom_toBottomOf, attr.layout_constraintBottom_toTopOf, attr.layout_constraintCircle, attr.layout_constraintCircleAngle,
                attr.layout_constraintCircleRadius, attr.layout_constraintDimensionRatio, attr.layout_constraintEnd_toEndOf, attr.layout_constraintEnd_toStartOf,
                attr.layout_constraintGuide_begin, attr.layout_constraintGuide_end, attr.layout_constraintGuide_percent, attr.layout_constraintHeight_default,
                attr.layout_constraintHeight_max, attr.layout_constraintHeight_min, attr.layout_constraintHeight_percent, attr.layout_constraintHorizontal_bias,
                attr.layout_constraintHorizontal_chainStyle, attr.layout_constraintHorizontal_weight, attr.layout_constraintLeft_creator, attr.layout_constraintLeft_toLeftOf,
                attr.layout_constraintLeft_toRightOf, attr.layout_constraintRight_creator, attr.layout_constraintRight_toLeftOf, attr.layout_constraintRight_toRightOf,
                attr.layout_constraintStart_toEndOf, attr.layout_constraintStart_toStartOf, attr.layout_constraintTop_creator, attr.layout_constraintTop_toBottomOf,
                attr.layout_constraintTop_toTopOf, attr.layout_constraintVertical_bias, attr.layout_constraintVertical_chainStyle, attr.layout_constraintVertical_weight,
                attr.layout_constraintWidth_default, attr.layout_constraintWidth_max, attr.layout_constraintWidth_min, attr.layout_constraintWidth_percent,
                attr.layout_editor_absoluteX, attr.layout_editor_absoluteY, attr.layout_goneMarginBottom, attr.layout_goneMarginEnd,
                attr.layout_goneMarginLeft, attr.layout_goneMarginRight, attr.layout_goneMarginStart, attr.layout_goneMarginTop };
        public static final int ConstraintSet_android_orientation = 0;
        public static final int ConstraintSet_android_id = 1;
        public static final int ConstraintSet_android_visibility = 2;
        public static final int ConstraintSet_android_layout_width = 3;
        public static final int ConstraintSet_android_layout_height = 4;
        public static final int ConstraintSet_android_layout_marginLeft = 5;
        public static final int ConstraintSet_android_layout_marginTop = 6;
        public static final int ConstraintSet_android_layout_marginRight = 7;
        public static final int ConstraintSet_android_layout_marginBottom = 8;
        public static final int ConstraintSet_android_maxWidth = 9;
        public static final int ConstraintSet_android_maxHeight = 10;
        public static final int ConstraintSet_android_minWidth = 11;
        public static final int ConstraintSet_android_minHeight = 12;
        public static final int ConstraintSet_android_alpha = 13;
        public static final int ConstraintSet_android_transformPivotX = 14;
        public static final int ConstraintSet_android_transformPivotY = 15;
        public static final int ConstraintSet_android_translationX = 16;
        public static final int ConstraintSet_android_translationY = 17;
        public static final int ConstraintSet_android_scaleX = 18;
        public static final int ConstraintSet_android_scaleY = 19;
        public static final int ConstraintSet_android_rotation = 20;
        public static final int ConstraintSet_android_rotationX = 21;
        public static final int ConstraintSet_android_rotationY = 22;
        public static final int ConstraintSet_android_layout_marginStart = 23;
        public static final int ConstraintSet_android_layout_marginEnd = 24;
        public static final int ConstraintSet_android_translationZ = 25;
        public static final int ConstraintSet_android_elevation = 26;
        public static final int ConstraintSet_barrierAllowsGoneWidgets = 27;
        public static final int ConstraintSet_barrierDirection = 28;
        public static final int ConstraintSet_chainUseRtl = 29;
        public static final int ConstraintSet_constraint_referenced_ids = 30;
        public static final int ConstraintSet_layout_constrainedHeight = 31;
        public static final int ConstraintSet_layout_constrainedWidth = 32;
        public static final int ConstraintSet_layout_constraintBaseline_creator = 33;
        public static final int ConstraintSet_layout_constraintBaseline_toBaselineOf = 34;
        public static final int ConstraintSet_layout_constraintBottom_creator = 35;
        public static final int ConstraintSet_layout_constraintBottom_toBottomOf = 36;
        public static final int ConstraintSet_layout_constraintBottom_toTopOf = 37;
        public static final int ConstraintSet_layout_constraintCircle = 38;
        public static final int ConstraintSet_layout_constraintCircleAngle = 39;
        public static final int ConstraintSet_layout_constraintCircleRadius = 40;
        public static final int ConstraintSet_layout_constraintDimensionRatio = 41;
        public static final int ConstraintSet_layout_constraintEnd_toEndOf = 42;
        public static final int ConstraintSet_layout_constraintEnd_toStartOf = 43;
        public static final int ConstraintSet_layout_constraintGuide_begin = 44;
        public static final int ConstraintSet_layout_constraintGuide_end = 45;
        public static final int ConstraintSet_layout_constraintGuide_percent = 46;
        public static final int ConstraintSet_layout_constraintHeight_default = 47;
        public static final int ConstraintSet_layout_constraintHeight_max = 48;
        public static final int ConstraintSet_layout_constraintHeight_min = 49;
        public static final int ConstraintSet_layout_constraintHeight_percent = 50;
        public static final int ConstraintSet_layout_constraintHorizontal_bias = 51;
        public static final int ConstraintSet_layout_constraintHorizontal_chainStyle = 52;
        public static final int ConstraintSet_layout_constraintHorizontal_weight = 53;
        public static final int ConstraintSet_layout_constraintLeft_creator = 54;
        public static final int ConstraintSet_layout_constraintLeft_toLeftOf = 55;
        public static final int ConstraintSet_layout_constraintLeft_toRightOf = 56;
        public static final int ConstraintSet_layout_constraintRight_creator = 57;
        public static final int ConstraintSet_layout_constraintRight_toLeftOf = 58;
        public static final int ConstraintSet_layout_constraintRight_toRightOf = 59;
        public static final int ConstraintSet_layout_constraintStart_toEndOf = 60;
        public static final int ConstraintSet_layout_constraintStart_toStartOf = 61;
        public static final int ConstraintSet_layout_constraintTop_creator = 62;
        public static final int ConstraintSet_layout_constraintTop_toBottomOf = 63;
        public static final int ConstraintSet_layout_constraintTop_toTopOf = 64;
        public static final int ConstraintSet_layout_constraintVertical_bias = 65;
        public static final int ConstraintSet_layout_constraintVertical_chainStyle = 66;
        public static final int ConstraintSet_layout_constraintVertical_weight = 67;
        public static final int ConstraintSet_layout_constraintWidth_default = 68;
        public static final int ConstraintSet_layout_constraintWidth_max = 69;
        public static final int ConstraintSet_layout_constraintWidth_min = 70;
        public static final int ConstraintSet_layout_constraintWidth_percent = 71;
        public static final int ConstraintSet_layout_editor_absoluteX = 72;
        public static final int ConstraintSet_layout_editor_absoluteY = 73;
        public static final int ConstraintSet_layout_goneMarginBottom = 74;
        public static final int ConstraintSet_layout_goneMarginEnd = 75;
        public static final int ConstraintSet_layout_goneMarginLeft = 76;
        public static final int ConstraintSet_layout_goneMarginRight = 77;
        public static final int ConstraintSet_layout_goneMarginStart = 78;
        public static final int ConstraintSet_layout_goneMarginTop = 79;

        public static final int[] DrawableTagHintImageView = { attr.ratio, attr.tagPosition, attr.tagSrc, attr.showTag,
                attr.maskColor, attr.showMask, attr.forceShowMask };
        public static final int DrawableTagHintImageView_ratio = 0;
        public static final int DrawableTagHintImageView_tagPosition = 1;
        public static final int DrawableTagHintImageView_tagSrc = 2;
        public static final int DrawableTagHintImageView_showTag = 3;
        public static final int DrawableTagHintImageView_maskColor = 4;
        public static final int DrawableTagHintImageView_showMask = 5;
        public static final int DrawableTagHintImageView_forceShowMask = 6;

        public static final int[] FixedAspectRatioFrameLayout = { attr.aspectRatioWidth, attr.aspectRatioHeight };
        public static final int FixedAspectRatioFrameLayout_aspectRatioWidth = 0;
        public static final int FixedAspectRatioFrameLayout_aspectRatioHeight = 1;

        public static final int[] FontFamily = { attr.fontProviderAuthority, attr.fontProviderPackage, attr.fontProviderQuery,
                attr.fontProviderCerts, attr.fontProviderFetchStrategy, attr.fontProviderFetchTimeout };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;

        public static final int[] FontFamilyFont = { android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle,
                attr.fontStyle, attr.font, attr.fontWeight, attr.fontVariationSettings, attr.ttcIndex };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamilyFont_fontVariationSettings = 6;
        public static final int FontFamilyFont_ttcIndex = 7;

        public static final int[] LinearConstraintLayout = { android.R.attr.orientation };
        public static final int LinearConstraintLayout_android_orientation = 0;

        public static final int[] RecyclerView = { android.R.attr.orientation, android.R.attr.descendantFocusability,
                attr.layoutManager, attr.spanCount, attr.reverseLayout, attr.stackFromEnd, attr.fastScrollEnabled,
                attr.fastScrollVerticalThumbDrawable, attr.fastScrollVerticalTrackDrawable, attr.fastScrollHorizontalThumbDrawable,
                attr.fastScrollHorizontalTrackDrawable };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int RecyclerView_fastScrollEnabled = 6;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;

        public static final int[] RoundImageView = { attr.cornerRadius, attr.imgBorderWidth, attr.imgBorderColor, attr.shape,
                attr.shadowRadius, attr.shadowMoveX, attr.shadowMoveY, attr.shadowColor };
        public static final int RoundImageView_cornerRadius = 0;
        public static final int RoundImageView_imgBorderWidth = 1;
        public static final int RoundImageView_imgBorderColor = 2;
        public static final int RoundImageView_shape = 3;
        public static final int RoundImageView_shadowRadius = 4;
        public static final int RoundImageView_shadowMoveX = 5;
        public static final int RoundImageView_shadowMoveY = 6;
        public static final int RoundImageView_shadowColor = 7;

        public static final int[] SquareImageView = { attr.heightRatio, attr.ratio };
        public static final int SquareImageView_heightRatio = 0;
        public static final int SquareImageView_ratio = 1;

        public static final int[] TabLayout = { attr.tabIndicatorStartColor, attr.tabIndicatorEndColor, attr.tabIndicatorColor,
                attr.tabIndicatorHeight, attr.tabIndicatorWidth, attr.tabContentStart, attr.tabBackground,
                attr.tabMode, attr.tabGravity, attr.tabMinWidth, attr.tabMaxWidth, attr.tabTextAppearance,
                attr.tabTextColor, attr.tabSelectedTextColor, attr.tabSelectedNeedBold, attr.tabSelectedTextSize,
                attr.tabNormalTextSize, attr.tabAlpha, attr.tabPaddingStart, attr.tabPaddingTop, attr.tabPaddingEnd,
                attr.tabPaddingBottom, attr.tabPadding, attr.tabBottomDividerHeight, attr.tabBottomDividerColor };
        public static final int TabLayout_tabIndicatorStartColor = 0;
        public static final int TabLayout_tabIndicatorEndColor = 1;
        public static final int TabLayout_tabIndicatorColor = 2;
        public static final int TabLayout_tabIndicatorHeight = 3;
        public static final int TabLayout_tabIndicatorWidth = 4;
        public static final int TabLayout_tabContentStart = 5;
        public static final int TabLayout_tabBackground = 6;
        public static final int TabLayout_tabMode = 7;
        public static final int TabLayout_tabGravity = 8;
        public static final int TabLayout_tabMinWidth = 9;
        public static final int TabLayout_tabMaxWidth = 10;
        public static final int TabLayout_tabTextAppearance = 11;
        public static final int TabLayout_tabTextColor = 12;
        public static final int TabLayout_tabSelectedTextColor = 13;
        public static final int TabLayout_tabSelectedNeedBold = 14;
        public static final int TabLayout_tabSelectedTextSize = 15;
        public static final int TabLayout_tabNormalTextSize = 16;
        public static final int TabLayout_tabAlpha = 17;
        public static final int TabLayout_tabPaddingStart = 18;
        public static final int TabLayout_tabPaddingTop = 19;
        public static final int TabLayout_tabPaddingEnd = 20;
        public static final int TabLayout_tabPaddingBottom = 21;
        public static final int TabLayout_tabPadding = 22;
        public static final int TabLayout_tabBottomDividerHeight = 23;
        public static final int TabLayout_tabBottomDividerColor = 24;

        public static final int[] TabTextAppearance = { android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle,
                android.R.attr.textColor, android.R.attr.textAllCaps };
        public static final int TabTextAppearance_android_textSize = 0;
        public static final int TabTextAppearance_android_typeface = 1;
        public static final int TabTextAppearance_android_textStyle = 2;
        public static final int TabTextAppearance_android_textColor = 3;
        public static final int TabTextAppearance_android_textAllCaps = 4;

        public static final int[] TextAutoFitLinearLayout = { attr.textview_position };
        public static final int TextAutoFitLinearLayout_textview_position = 0;

        public static final int[] LetterSpacingTextView = { attr.letterSpacing };
        public static final int LetterSpacingTextView_letterSpacing = 0;

        public static final int[] LottieAnimationView = {
            attr.lottie_fileName,
            attr.lottie_rawRes,
            attr.lottie_url,
            attr.lottie_autoPlay,
            attr.lottie_loop,
            attr.lottie_repeatMode,
            attr.lottie_repeatCount,
            attr.lottie_imageAssetsFolder,
            attr.lottie_progress,
            attr.lottie_enableMergePathsForKitKatAndAbove,
            attr.lottie_colorFilter,
            attr.lottie_scale,
            attr.lottie_speed,
            attr.lottie_renderMode
        };
        public static final int LottieAnimationView_lottie_fileName = 0;
        public static final int LottieAnimationView_lottie_rawRes = 1;
        public static final int LottieAnimationView_lottie_url = 2;
        public static final int LottieAnimationView_lottie_autoPlay = 3;
        public static final int LottieAnimationView_lottie_loop = 4;
        public static final int LottieAnimationView_lottie_repeatMode = 5;
        public static final int LottieAnimationView_lottie_repeatCount = 6;
        public static final int LottieAnimationView_lottie_imageAssetsFolder = 7;
        public static final int LottieAnimationView_lottie_progress = 8;
        public static final int LottieAnimationView_lottie_enableMergePathsForKitKatAndAbove = 9;
        public static final int LottieAnimationView_lottie_colorFilter = 10;
        public static final int LottieAnimationView_lottie_scale = 11;
        public static final int LottieAnimationView_lottie_speed = 12;
        public static final int LottieAnimationView_lottie_renderMode = 13;

        public static final int[] MaxHeightScrollView = { attr.scrollview_maxHeight };
        public static final int MaxHeightScrollView_scrollview_maxHeight = 0;

        public static final int[] CircleProgressbar = { attr.strokeWidth, attr.radius, attr.ringColor, attr.textColor };
        public static final int CircleProgressbar_strokeWidth = 0;
        public static final int CircleProgressbar_radius = 1;
        public static final int CircleProgressbar_ringColor = 2;
        public static final int CircleProgressbar_textColor = 3;

        public static final int[] NGGearsSeekBar = { attr.level_count, attr.default_level, attr.start_progress, attr.smooth_level };
        public static final int NGGearsSeekBar_level_count = 0;
        public static final int NGGearsSeekBar_default_level = 1;
        public static final int NGGearsSeekBar_start_progress = 2;
        public static final int NGGearsSeekBar_smooth_level = 3;

        public static final int[] NGLineBreakLayout = {
            android.R.attr.gravity,
            android.R.attr.horizontalSpacing,
            android.R.attr.verticalSpacing,
            android.R.attr.numColumns,
            android.R.attr.divider,
            android.R.attr.maxLines
        };
        public static final int NGLineBreakLayout_android_gravity = 0;
        public static final int NGLineBreakLayout_android_horizontalSpacing = 1;
        public static final int NGLineBreakLayout_android_verticalSpacing = 2;
        public static final int NGLineBreakLayout_android_numColumns = 3;
        public static final int NGLineBreakLayout_android_divider = 4;
        public static final int NGLineBreakLayout_android_maxLines = 5;

        public static final int[] SVGLayout = { attr.svg, attr.tools_svg };
        public static final int SVGLayout_svg = 0;
        public static final int SVGLayout_tools_svg = 1;

        public static final int[] NGView = { attr.svgBackground };
        public static final int NGView_svgBackground = 0;

        public static final int[] SVGImageView = { attr.layer, attr.layerColor, attr.svg, attr.svgDisableColor, attr.svgDisableDrawable,
                attr.svgDisableLayer, attr.svgPressColor, attr.svgPressDrawable, attr.svgPressLayer, attr.tools_layer, attr.tools_layerColor,
                attr.tools_svg };
        public static final int SVGImageView_layer = 0;
        public static final int SVGImageView_layerColor = 1;
        public static final int SVGImageView_svg = 2;
        public static final int SVGImageView_svgDisableColor = 3;
        public static final int SVGImageView_svgDisableDrawable = 4;
        public static final int SVGImageView_svgDisableLayer = 5;
        public static final int SVGImageView_svgPressColor = 6;
        public static final int SVGImageView_svgPressDrawable = 7;
        public static final int SVGImageView_svgPressLayer = 8;
        public static final int SVGImageView_tools_layer = 9;
        public static final int SVGImageView_tools_layerColor = 10;
        public static final int SVGImageView_tools_svg = 11;

        public static final int[] ButtonTextView = { attr.fillTextColor, attr.strokeTextColor, attr.fillStyleBackground,
                attr.strokeStyleBackground };
        public static final int ButtonTextView_fillTextColor = 0;
        public static final int ButtonTextView_strokeTextColor = 1;
        public static final int ButtonTextView_fillStyleBackground = 2;
        public static final int ButtonTextView_strokeStyleBackground = 3;

        public static final int[] VerticalSeekBar = { attr.seekBarRotation };
        public static final int VerticalSeekBar_seekBarRotation = 0;

        public static final int[] PageIndicator = { attr.dot_drawable, attr.item_margin };
        public static final int PageIndicator_dot_drawable = 0;
        public static final int PageIndicator_item_margin = 1;

        public static final int[] NGSVGImageView = { attr.svgBackground, attr.svgSrc };
        public static final int NGSVGImageView_svgBackground = 0;
        public static final int NGSVGImageView_svgSrc = 1;

        public static final int[] NGTextView = { attr.svgBackground, attr.svgDrawableLeft, attr.svgDrawableTop,
                attr.svgDrawableRight, attr.svgDrawableBottom };
        public static final int NGTextView_svgBackground = 0;
        public static final int NGTextView_svgDrawableLeft = 1;
        public static final int NGTextView_svgDrawableTop = 2;
        public static final int NGTextView_svgDrawableRight = 3;
        public static final int NGTextView_svgDrawableBottom = 4;

        public static final int[] ViewOffsetLayout = { attr.vo_content, attr.vo_resistance, attr.vo_ratio_of_header_height_to_refresh,
                attr.vo_duration_to_close, attr.vo_pull_to_fresh, attr.vo_keep_header_when_refresh, attr.vo_header_offset,
                attr.vo_offset_keep_header_while_loading, attr.vo_offset_to_refresh, attr.vo_down_pos };
        public static final int ViewOffsetLayout_vo_content = 0;
        public static final int ViewOffsetLayout_vo_resistance = 1;
        public static final int ViewOffsetLayout_vo_ratio_of_header_height_to_refresh = 2;
        public static final int ViewOffsetLayout_vo_duration_to_close = 3;
        public static final int ViewOffsetLayout_vo_pull_to_fresh = 4;
        public static final int ViewOffsetLayout_vo_keep_header_when_refresh = 5;
        public static final int ViewOffsetLayout_vo_header_offset = 6;
        public static final int ViewOffsetLayout_vo_offset_keep_header_while_loading = 7;
        public static final int ViewOffsetLayout_vo_offset_to_refresh = 8;
        public static final int ViewOffsetLayout_vo_down_pos = 9;

        public static final int[] NGShadowLayout = { attr.ng_cornerRadius, attr.ng_shadowLimit, attr.ng_shadowColor,
                attr.ng_shadowBackColor, attr.ng_shadowBackColorClicked, attr.ng_dx, attr.ng_dy, attr.ng_leftShow,
                attr.ng_rightShow, attr.ng_topShow, attr.ng_bottomShow, attr.ng_selectorMode, attr.ng_isShowShadow };
        public static final int NGShadowLayout_ng_cornerRadius = 0;
        public static final int NGShadowLayout_ng_shadowLimit = 1;
        public static final int NGShadowLayout_ng_shadowColor = 2;
        public static final int NGShadowLayout_ng_shadowBackColor = 3;
        public static final int NGShadowLayout_ng_shadowBackColorClicked = 4;
        public static final int NGShadowLayout_ng_dx = 5;
        public static final int NGShadowLayout_ng_dy = 6;
        public static final int NGShadowLayout_ng_leftShow = 7;
        public static final int NGShadowLayout_ng_rightShow = 8;
        public static final int NGShadowLayout_ng_topShow = 9;
        public static final int NGShadowLayout_ng_bottomShow = 10;
        public static final int NGShadowLayout_ng_selectorMode = 11;
        public static final int NGShadowLayout_ng_isShowShadow = 12;

        public static final int[] PtrFrameLayout = { attr.ptr_header, attr.ptr_content, attr.ptr_resistance,
                attr.ptr_ratio_of_header_height_to_refresh, attr.ptr_duration_to_close, attr.ptr_duration_to_close_header,
                attr.ptr_pull_to_fresh, attr.ptr_keep_header_when_refresh, attr.ptr_header_layout, attr.ptr_header_offset,
                attr.ptr_offset_keep_header_while_loading, attr.ptr_offset_to_refresh, attr.ptr_pin_content, attr.ptr_pin_header,
                attr.ptr_header_bring_front, attr.ptr_drag_up_height, attr.ptr_footer_layout, attr.ptr_footer_offset,
                attr.ptr_drag_up_max_height };
        public static final int PtrFrameLayout_ptr_header = 0;
        public static final int PtrFrameLayout_ptr_content = 1;
        public static final int PtrFrameLayout_ptr_resistance = 2;
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;
        public static final int PtrFrameLayout_ptr_duration_to_close = 4;
        public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;
        public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;
        public static final int PtrFrameLayout_ptr_header_layout = 8;
        public static final int PtrFrameLayout_ptr_header_offset = 9;
        public static final int PtrFrameLayout_ptr_offset_keep_header_while_loading = 10;
        public static final int PtrFrameLayout_ptr_offset_to_refresh = 11;
        public static final int PtrFrameLayout_ptr_pin_content = 12;
        public static final int PtrFrameLayout_ptr_pin_header = 13;
        public static final int PtrFrameLayout_ptr_header_bring_front = 14;
        public static final int PtrFrameLayout_ptr_drag_up_height = 15;
        public static final int PtrFrameLayout_ptr_footer_layout = 16;
        public static final int PtrFrameLayout_ptr_footer_offset = 17;
        public static final int PtrFrameLayout_ptr_drag_up_max_height = 18;

        public static final int[] PtrClassicHeader = { attr.ptr_rotate_ani_time };
        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;

        public static final int[] drop_down_list_attr = { attr.isDropDownStyle, attr.isOnBottomStyle, attr.isAutoLoadOnBottom };
        public static final int drop_down_list_attr_isDropDownStyle = 0;
        public static final int drop_down_list_attr_isOnBottomStyle = 1;
        public static final int drop_down_list_attr_isAutoLoadOnBottom = 2;

        public static final int[] GradientImageView = { attr.heightRatio, attr.ratio, attr.startColor, attr.centerColor,
                attr.endColor, attr.startPos, attr.centerPos, attr.endPos, attr.gradientLen, attr.direction };
        public static final int GradientImageView_heightRatio = 0;
        public static final int GradientImageView_ratio = 1;
        public static final int GradientImageView_startColor = 2;
        public static final int GradientImageView_centerColor = 3;
        public static final int GradientImageView_endColor = 4;
        public static final int GradientImageView_startPos = 5;
        public static final int GradientImageView_centerPos = 6;
        public static final int GradientImageView_endPos = 7;
        public static final int GradientImageView_gradientLen = 8;
        public static final int GradientImageView_direction = 9;
    }
}
