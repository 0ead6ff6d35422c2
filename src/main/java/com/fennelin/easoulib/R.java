package com.fennelin.easoulib;

public final class R {
    public static final class attr {
        public static final int ptrAdapterViewBackground=0x7f010010;
        public static final int ptrAnimationStyle=0x7f01000c;
        public static final int ptrDrawable=0x7f010006;
        public static final int ptrDrawableBottom=0x7f010012;
        public static final int ptrDrawableEnd=0x7f010008;
        public static final int ptrDrawableStart=0x7f010007;
        public static final int ptrDrawableTop=0x7f010011;
        public static final int ptrHeaderBackground=0x7f010001;
        public static final int ptrHeaderSubTextColor=0x7f010003;
        public static final int ptrHeaderTextColor=0x7f010002;
        public static final int ptrMode=0x7f010004;
        public static final int ptrRefreshableViewBackground=0x7f010000;
        public static final int ptrRotateDrawableWhilePulling=0x7f01000f;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f01000d;
        public static final int ptrShowIndicator=0x7f010005;
        public static final int ptrSubHeaderTextAppearance=0x7f01000b;
        public static final int ptrHeaderTextAppearance=0x7f01000a;
        public static final int ptrOverScroll=0x7f010009;
        public static final int ptrListViewExtrasEnabled=0x7f01000e;
    }
    public static final class color {
        public static final int bg=0x7f0a0000;
        public static final int bottom_actionbar_bg=0x7f0a0004;
        public static final int item_pressed=0x7f0a0001;
        public static final int line_bg=0x7f0a0003;
        public static final int tab_pressed=0x7f0a0002;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int indicator_corner_radius=0x7f070003;
        public static final int indicator_internal_padding=0x7f070004;
        public static final int indicator_right_padding=0x7f070002;
        public static final int header_footer_left_right_padding=0x7f070005;
        public static final int header_footer_top_bottom_padding=0x7f070006;
    }
    public static final class drawable {
        public static final int appwidget=0x7f020000;
        public static final int appwidget_dark_bg_focused=0x7f020001;
        public static final int appwidget_et_bg=0x7f020002;
        public static final int appwidget_gray_bg=0x7f020003;
        public static final int appwidget_line=0x7f020004;
        public static final int appwidget_refresh=0x7f020005;
        public static final int appwidget_refresh_a=0x7f020006;
        public static final int appwidget_refresh_b=0x7f020007;
        public static final int appwidget_title_bg=0x7f020008;
        public static final int appwidget_white_bg=0x7f020009;
        public static final int arrow_r=0x7f02000a;
        public static final int btn_gprs=0x7f02000b;
        public static final int btn_web_arrow_l=0x7f02000c;
        public static final int btn_web_arrow_r=0x7f02000d;
        public static final int btn_web_close=0x7f02000e;
        public static final int btn_web_refresh=0x7f02000f;
        public static final int btn_wifi=0x7f020010;
        public static final int default_ptr_flip=0x7f020011;
        public static final int default_ptr_rotate=0x7f020012;
        public static final int dialog_bg=0x7f020013;
        public static final int heat0=0x7f020014;
        public static final int heat1=0x7f020015;
        public static final int heat2=0x7f020016;
        public static final int heat3=0x7f020017;
        public static final int ic_launcher=0x7f020018;
        public static final int icon_app=0x7f020019;
        public static final int icon_clear=0x7f02001a;
        public static final int icon_gprs_a=0x7f02001b;
        public static final int icon_gprs_b=0x7f02001c;
        public static final int icon_hotwords=0x7f02001d;
        public static final int icon_mail=0x7f02001e;
        public static final int icon_qqqun=0x7f02001f;
        public static final int icon_sinawb=0x7f020020;
        public static final int icon_tab_main=0x7f020021;
        public static final int icon_tab_more=0x7f020022;
        public static final int icon_wifi_a=0x7f020023;
        public static final int icon_wifi_b=0x7f020024;
        public static final int indicator_arrow=0x7f020025;
        public static final int indicator_bg_bottom=0x7f020026;
        public static final int indicator_bg_top=0x7f020027;
        public static final int light_close_normal=0x7f020028;
        public static final int light_close_press=0x7f020029;
        public static final int light_form_bg=0x7f02002a;
        public static final int light_hotwords=0x7f02002b;
        public static final int light_refresh_normal=0x7f02002c;
        public static final int light_refresh_press=0x7f02002d;
        public static final int light_searchborder_bg=0x7f02002e;
        public static final int light_webviewnext_normal=0x7f02002f;
        public static final int light_webviewnext_press=0x7f020030;
        public static final int light_webviewpre_normal=0x7f020031;
        public static final int light_webviewpre_press=0x7f020032;
        public static final int line=0x7f020033;
        public static final int line_transverse=0x7f020034;
        public static final int line_vertical=0x7f020035;
        public static final int main_top_bg=0x7f020036;
        public static final int shape_item_bg=0x7f020037;
        public static final int shape_item_white_bg=0x7f020038;
        public static final int shape_tab_bg=0x7f020039;
        public static final int splash_bg=0x7f02003a;
    }
    public static final class anim {
        public static final int fade=0x7f040000;
        public static final int layout_grid_fade=0x7f040001;
        public static final int slide_in_from_bottom=0x7f040002;
        public static final int slide_in_from_top=0x7f040003;
        public static final int slide_out_to_bottom=0x7f040004;
        public static final int slide_out_to_top=0x7f040005;
    }
    public static final class id {
        public static final int act_search_title_bg=0x7f060029;
        public static final int action_settings=0x7f060045;
        public static final int both=0x7f060003;
        public static final int btn_cancel=0x7f060013;
        public static final int btn_exchange=0x7f06002a;
        public static final int btn_left=0x7f060030;
        public static final int btn_refresh=0x7f060026;
        public static final int btn_right=0x7f060031;
        public static final int btn_update=0x7f06002b;
        public static final int disabled=0x7f060000;
        public static final int et_feedback=0x7f060010;
        public static final int et_keyword=0x7f060011;
        public static final int fl_inner=0x7f06003f;
        public static final int flip=0x7f060008;
        public static final int gv_hotwords=0x7f060027;
        public static final int ibtn_clear=0x7f060012;
        public static final int ibtn_close=0x7f06001c;
        public static final int ibtn_goback=0x7f06001d;
        public static final int ibtn_goforward=0x7f06001e;
        public static final int ibtn_refresh=0x7f06001f;
        public static final int include=0x7f060009;
        public static final int iv_email=0x7f06000d;
        public static final int iv_gprs=0x7f060024;
        public static final int iv_heat1=0x7f06003b;
        public static final int iv_heat2=0x7f06003c;
        public static final int iv_heat3=0x7f06003d;
        public static final int iv_hotwords=0x7f06000c;
        public static final int iv_icon=0x7f06000a;
        public static final int iv_keyword=0x7f060019;
        public static final int iv_qqqun=0x7f06000f;
        public static final int iv_sinawb=0x7f06000e;
        public static final int iv_wifi=0x7f060023;
        public static final int line=0x7f060014;
        public static final int ll=0x7f06002c;
        public static final int ll_heat=0x7f06003a;
        public static final int ll_input=0x7f060025;
        public static final int loading_progress=0x7f060021;
        public static final int lv_history=0x7f060015;
        public static final int lv_suggestion=0x7f060016;
        public static final int manualOnly=0x7f060004;
        public static final int pb=0x7f06001a;
        public static final int pullDownFromTop=0x7f060005;
        public static final int pullFromEnd=0x7f060002;
        public static final int pullFromStart=0x7f060001;
        public static final int pullUpFromBottom=0x7f060006;
        public static final int realtabcontent=0x7f060020;
        public static final int rl_about=0x7f06002f;
        public static final int rl_feedback=0x7f06002d;
        public static final int rl_search=0x7f060017;
        public static final int rl_top=0x7f060028;
        public static final int rl_update=0x7f06002e;
        public static final int rotate=0x7f060007;
        public static final int rv_appwidget_item=0x7f060033;
        public static final int tv_heat=0x7f06003e;
        public static final int tv_history=0x7f060039;
        public static final int tv_hotword=0x7f060034;
        public static final int tv_hotword0=0x7f060035;
        public static final int tv_hotword1=0x7f060036;
        public static final int tv_hotword2=0x7f060037;
        public static final int tv_hotword3=0x7f060038;
        public static final int tv_keyword=0x7f060018;
        public static final int tv_loading=0x7f060022;
        public static final int tv_str=0x7f060044;
        public static final int tv_title=0x7f060032;
        public static final int tv_version=0x7f06000b;
        public static final int webview=0x7f06001b;
        public static final int pull_to_refresh_image=0x7f060040;
        public static final int pull_to_refresh_progress=0x7f060041;
        public static final int pull_to_refresh_sub_text=0x7f060043;
        public static final int pull_to_refresh_text=0x7f060042;
    }
    public static final class layout {
        public static final int act_about=0x7f030000;
        public static final int act_feedback=0x7f030001;
        public static final int act_search_key=0x7f030002;
        public static final int act_search_webview=0x7f030003;
        public static final int act_splash=0x7f030004;
        public static final int act_tab_main=0x7f030005;
        public static final int act_temp=0x7f030006;
        public static final int activity_main=0x7f030007;
        public static final int dialog_loading=0x7f030008;
        public static final int example_appwidget=0x7f030009;
        public static final int foot_clear=0x7f03000a;
        public static final int fragment_main=0x7f03000b;
        public static final int fragment_more=0x7f03000c;
        public static final int include_top=0x7f03000d;
        public static final int item_appwidget_gv=0x7f03000e;
        public static final int item_appwidget_list=0x7f03000f;
        public static final int item_history=0x7f030010;
        public static final int item_main_hotwords=0x7f030011;
        public static final int pull_to_refresh_header_horizontal=0x7f030012;
        public static final int pull_to_refresh_header_vertical=0x7f030013;
        public static final int view_notification=0x7f030014;
        public static final int view_tab_main=0x7f030015;
        public static final int view_tab_more=0x7f030016;
    }
    public static final class menu {
        public static final int main=0x7f0b0000;
    }
    public static final class string {
        public static final int about=0x7f080013;
        public static final int about_str=0x7f080014;
        public static final int action_settings=0x7f080001;
        public static final int all_clear=0x7f080024;
        public static final int app_name=0x7f080000;
        public static final int attention_app=0x7f080015;
        public static final int back=0x7f08001f;
        public static final int cancel=0x7f08001d;
        public static final int commit=0x7f080020;
        public static final int e_json=0x7f080005;
        public static final int e_net_error=0x7f080003;
        public static final int e_net_time=0x7f080004;
        public static final int e_other=0x7f080006;
        public static final int email=0x7f080017;
        public static final int exchange=0x7f080026;
        public static final int exit_app=0x7f080025;
        public static final int feedback=0x7f080010;
        public static final int feedback_complete=0x7f080021;
        public static final int feedback_failure=0x7f080022;
        public static final int feedback_hint=0x7f08001a;
        public static final int feedback_limit=0x7f08001b;
        public static final int feedback_prompt=0x7f080023;
        public static final int hello_world=0x7f080002;
        public static final int input_keyword=0x7f08001c;
        public static final int loading_str=0x7f08000e;
        public static final int main_search_hint=0x7f08000f;
        public static final int mobile_search=0x7f080029;
        public static final int no_need_update=0x7f080028;
        public static final int now_update=0x7f080027;
        public static final int official_website=0x7f080016;
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f08000a;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f08000c;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f08000b;
        public static final int pull_to_refresh_pull_label=0x7f080007;
        public static final int pull_to_refresh_refreshing_label=0x7f080009;
        public static final int pull_to_refresh_release_label=0x7f080008;
        public static final int qq_qun=0x7f080019;
        public static final int search=0x7f08001e;
        public static final int server_url=0x7f08000d;
        public static final int sina_wb=0x7f080018;
        public static final int splsh=0x7f080012;
        public static final int update=0x7f080011;
    }
    public static final class xml {
        public static final int example_appwidget_info=0x7f050000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int dialog_normal=0x7f090005;
        public static final int text12_appwidget=0x7f09000f;
        public static final int text12_darkgray=0x7f090002;
        public static final int text12_gray=0x7f09000c;
        public static final int text12_white=0x7f090006;
        public static final int text14_appwidget=0x7f09000e;
        public static final int text14_darkgray=0x7f090003;
        public static final int text14_gray=0x7f09000b;
        public static final int text16_darkgray=0x7f090004;
        public static final int text16_gray=0x7f09000a;
        public static final int text16_white=0x7f090007;
        public static final int text18_gray=0x7f090009;
        public static final int text18_red=0x7f09000d;
        public static final int text20_gray=0x7f090008;
    }
    public static final class styleable {
        /** Attribute set of PullToRefresh; the PullToRefresh_* constants are indices into it. */
        public static final int[] PullToRefresh={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012
        };
        public static final int PullToRefresh_ptrAdapterViewBackground=16;
        public static final int PullToRefresh_ptrAnimationStyle=12;
        public static final int PullToRefresh_ptrDrawable=6;
        public static final int PullToRefresh_ptrDrawableBottom=18;
        public static final int PullToRefresh_ptrDrawableEnd=8;
        public static final int PullToRefresh_ptrDrawableStart=7;
        public static final int PullToRefresh_ptrDrawableTop=17;
        public static final int PullToRefresh_ptrHeaderBackground=1;
        public static final int PullToRefresh_ptrHeaderSubTextColor=3;
        public static final int PullToRefresh_ptrHeaderTextAppearance=10;
        public static final int PullToRefresh_ptrHeaderTextColor=2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled=14;
        public static final int PullToRefresh_ptrMode=4;
        public static final int PullToRefresh_ptrOverScroll=9;
        public static final int PullToRefresh_ptrRefreshableViewBackground=0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
        public static final int PullToRefresh_ptrShowIndicator=5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;
    }
}
