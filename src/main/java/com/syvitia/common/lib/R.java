package com.syvitia.common.lib;

public final class R {
    private R() {}

    public static final class styleable {
        private styleable() {}

        public static final int[] PullToRefresh = { 2130837726, 2130837727, 2130837728, 2130837729, 2130837730, 2130837731, 2130837732, 2130837733, 2130837734, 2130837735, 2130837736, 2130837737, 2130837738, 2130837739, 2130837740, 2130837741, 2130837742, 2130837743, 2130837744 };
        public static final int PullToRefresh_ptrAdapterViewBackground = 0x00000000;
        public static final int PullToRefresh_ptrAnimationStyle = 0x00000001;
        public static final int PullToRefresh_ptrDrawable = 0x00000002;
        public static final int PullToRefresh_ptrDrawableBottom = 0x00000003;
        public static final int PullToRefresh_ptrDrawableEnd = 0x00000004;
        public static final int PullToRefresh_ptrDrawableStart = 0x00000005;
        public static final int PullToRefresh_ptrDrawableTop = 0x00000006;
        public static final int PullToRefresh_ptrHeaderBackground = 0x00000007;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 0x00000008;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 0x00000009;
        public static final int PullToRefresh_ptrHeaderTextColor = 0x0000000a;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 0x0000000b;
        public static final int PullToRefresh_ptrMode = 0x0000000c;
        public static final int PullToRefresh_ptrOverScroll = 0x0000000d;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0x0000000e;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 0x0000000f;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 0x00000010;
        public static final int PullToRefresh_ptrShowIndicator = 0x00000011;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 0x00000012;
    }

    public static final class style {
        private style() {}

        public static final int CustomCheckboxTheme = 2131558568;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131493095;
        public static final int insert_sdcard = 2131493167;
        public static final int pic_preview = 2131493204;
        public static final int pic_select = 2131493205;
        public static final int pics = 2131493206;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131493208;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131493209;
        public static final int pull_to_refresh_from_bottom_release_label = 2131493210;
        public static final int pull_to_refresh_pull_label = 2131493211;
        public static final int pull_to_refresh_refreshing_label = 2131493212;
        public static final int pull_to_refresh_release_label = 2131493213;
        public static final int recent_pictures = 2131493217;
        public static final int take_photo = 2131493277;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_photopreview = 2131296287;
        public static final int activity_photoselector = 2131296288;
        public static final int layout_album = 2131296298;
        public static final int layout_photoitem = 2131296300;
        public static final int pull_to_refresh_header_horizontal = 2131296324;
        public static final int pull_to_refresh_header_vertical = 2131296325;
        public static final int view_camera = 2131296332;
        public static final int view_photopreview = 2131296333;
    }

    public static final class id {
        private id() {}

        public static final int bt_select = 2131165227;
        public static final int btn_back_app = 2131165228;
        public static final int btn_right_lh = 2131165230;
        public static final int bv_back_lh = 2131165233;
        public static final int cb_photo_lpsi = 2131165236;
        public static final int fl_inner = 2131165278;
        public static final int gridview = 2131165333;
        public static final int gv_photos_ar = 2131165335;
        public static final int hl_head_ar = 2131165336;
        public static final int iv_album_la = 2131165350;
        public static final int iv_back_vb = 2131165352;
        public static final int iv_content_vpp = 2131165354;
        public static final int iv_index_la = 2131165363;
        public static final int iv_photo_lpsi = 2131165364;
        public static final int layout = 2131165366;
        public static final int layout_album_ar = 2131165367;
        public static final int layout_left_la = 2131165373;
        public static final int layout_toolbar_ar = 2131165374;
        public static final int layout_top_app = 2131165375;
        public static final int lv_ablum_ar = 2131165383;
        public static final int pb_loading_vpp = 2131165401;
        public static final int pull_to_refresh_image = 2131165416;
        public static final int pull_to_refresh_progress = 2131165417;
        public static final int pull_to_refresh_text = 2131165418;
        public static final int scrollview = 2131165434;
        public static final int tv_album_ar = 2131165478;
        public static final int tv_camera_vc = 2131165480;
        public static final int tv_count_la = 2131165483;
        public static final int tv_line_apu = 2131165484;
        public static final int tv_line_ar = 2131165485;
        public static final int tv_name_la = 2131165486;
        public static final int tv_percent_app = 2131165488;
        public static final int tv_preview_ar = 2131165489;
        public static final int tv_title_lh = 2131165491;
        public static final int tv_title_vb = 2131165492;
        public static final int vp_base_app = 2131165500;
        public static final int webview = 2131165501;
    }

    public static final class drawable {
        private drawable() {}

        public static final int bg_album_border = 2131099733;
        public static final int bg_back_arrow_white_selector = 2131099734;
        public static final int bg_dark = 2131099735;
        public static final int bg_dark_selector = 2131099736;
        public static final int bg_dark_translucent = 2131099737;
        public static final int bg_grey_dark = 2131099738;
        public static final int bg_title = 2131099740;
        public static final int bg_title_normal = 2131099741;
        public static final int bg_title_pressed = 2131099742;
        public static final int btn_back_selector = 2131099743;
        public static final int btn_black_textcolor_selector = 2131099744;
        public static final int btn_camera_selector = 2131099745;
        public static final int btn_checkbox_selector = 2131099746;
        public static final int btn_green_selector_rectangle = 2131099747;
        public static final int default_ptr_flip = 2131099798;
        public static final int default_ptr_rotate = 2131099799;
        public static final int ic_back_arrow_white_normal = 2131099803;
        public static final int ic_back_arrow_white_pressed = 2131099804;
        public static final int ic_camera_normal = 2131099808;
        public static final int ic_camera_pressed = 2131099809;
        public static final int ic_checkbox_normal = 2131099819;
        public static final int ic_checkbox_pressed = 2131099820;
        public static final int ic_choice_green = 2131099821;
        public static final int ic_loading_white = 2131099881;
        public static final int ic_picture_loadfailed = 2131099885;
        public static final int ic_picture_loading = 2131099886;
        public static final int ic_spinner_white = 2131099904;
        public static final int ic_title_btn_back = 2131099906;
        public static final int icon_addpic_unfocused = 2131099916;
        public static final int indicator_arrow = 2131099918;
        public static final int indicator_bg_bottom = 2131099919;
        public static final int indicator_bg_top = 2131099920;
        public static final int loading = 2131099921;
    }

    public static final class dimen {
        private dimen() {}

        public static final int albumitem_content_height = 2131034187;
        public static final int albumitem_height = 2131034188;
        public static final int albumitem_image_height = 2131034189;
        public static final int checkbox_height = 2131034193;
        public static final int collection_photo_toolbar_height = 2131034194;
        public static final int header_footer_left_right_padding = 2131034220;
        public static final int header_footer_top_bottom_padding = 2131034221;
        public static final int indicator_corner_radius = 2131034229;
        public static final int indicator_internal_padding = 2131034230;
        public static final int indicator_right_padding = 2131034231;
        public static final int layout_title_content_heigh = 2131034232;
        public static final int layout_title_heigh = 2131034233;
        public static final int layout_title_mini_textsize = 2131034234;
        public static final int sticky_item_horizontalSpacing = 2131034251;
        public static final int sticky_item_verticalSpacing = 2131034252;
    }

    public static final class attr {
        private attr() {}

        public static final int ptrAdapterViewBackground = 2130837726;
        public static final int ptrAnimationStyle = 2130837727;
        public static final int ptrDrawable = 2130837728;
        public static final int ptrDrawableBottom = 2130837729;
        public static final int ptrDrawableEnd = 2130837730;
        public static final int ptrDrawableStart = 2130837731;
        public static final int ptrDrawableTop = 2130837732;
        public static final int ptrHeaderBackground = 2130837733;
        public static final int ptrHeaderSubTextColor = 2130837734;
        public static final int ptrHeaderTextAppearance = 2130837735;
        public static final int ptrHeaderTextColor = 2130837736;
        public static final int ptrListViewExtrasEnabled = 2130837737;
        public static final int ptrMode = 2130837738;
        public static final int ptrOverScroll = 2130837739;
        public static final int ptrRefreshableViewBackground = 2130837740;
        public static final int ptrRotateDrawableWhilePulling = 2130837741;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130837742;
        public static final int ptrShowIndicator = 2130837743;
        public static final int ptrSubHeaderTextAppearance = 2130837744;
    }

    public static final class anim {
        private anim() {}

        public static final int activity_alpha_action_in = 2130771980;
        public static final int pb_default = 2130771984;
        public static final int slide_in_from_bottom = 2130771989;
        public static final int slide_in_from_top = 2130771990;
        public static final int slide_out_to_bottom = 2130771991;
        public static final int slide_out_to_top = 2130771992;
        public static final int translate_down = 2130771993;
        public static final int translate_down_current = 2130771994;
        public static final int translate_up = 2130771995;
        public static final int translate_up_current = 2130771996;
    }
}
