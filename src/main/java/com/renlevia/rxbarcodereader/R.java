package com.renlevia.rxbarcodereader;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}
        public static final int buttonSize = 2130968710;
        public static final int circleCrop = 2130968763;
        public static final int colorScheme = 2130968808;
        public static final int imageAspectRatio = 2130969044;
        public static final int imageAspectRatioAdjust = 2130969045;
        public static final int scopeUris = 2130969416;
    }

    public static final class color {
        private color() {}
        public static final int common_google_signin_btn_text_dark = 2131099739;
        public static final int common_google_signin_btn_text_dark_default = 2131099740;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099741;
        public static final int common_google_signin_btn_text_dark_focused = 2131099742;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099743;
        public static final int common_google_signin_btn_text_light = 2131099744;
        public static final int common_google_signin_btn_text_light_default = 2131099745;
        public static final int common_google_signin_btn_text_light_disabled = 2131099746;
        public static final int common_google_signin_btn_text_light_focused = 2131099747;
        public static final int common_google_signin_btn_text_light_pressed = 2131099748;
        public static final int common_google_signin_btn_tint = 2131099749;
    }

    public static final class drawable {
        private drawable() {}
        public static final int common_full_open_on_phone = 2131230870;
        public static final int common_google_signin_btn_icon_dark = 2131230871;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230872;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230873;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131230874;
        public static final int common_google_signin_btn_icon_disabled = 2131230875;
        public static final int common_google_signin_btn_icon_light = 2131230876;
        public static final int common_google_signin_btn_icon_light_focused = 2131230877;
        public static final int common_google_signin_btn_icon_light_normal = 2131230878;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131230879;
        public static final int common_google_signin_btn_text_dark = 2131230880;
        public static final int common_google_signin_btn_text_dark_focused = 2131230881;
        public static final int common_google_signin_btn_text_dark_normal = 2131230882;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131230883;
        public static final int common_google_signin_btn_text_disabled = 2131230884;
        public static final int common_google_signin_btn_text_light = 2131230885;
        public static final int common_google_signin_btn_text_light_focused = 2131230886;
        public static final int common_google_signin_btn_text_light_normal = 2131230887;
        public static final int common_google_signin_btn_text_light_normal_background = 2131230888;
        public static final int googleg_disabled_color_18 = 2131230918;
        public static final int googleg_standard_color_18 = 2131230919;
    }

    public static final class id {
        private id() {}
        public static final int adjust_height = 2131296340;
        public static final int adjust_width = 2131296341;
        public static final int auto = 2131296355;
        public static final int dark = 2131296512;
        public static final int icon_only = 2131296712;
        public static final int light = 2131296822;
        public static final int none = 2131296957;
        public static final int standard = 2131297176;
        public static final int wide = 2131297465;
    }

    public static final class integer {
        private integer() {}
        public static final int google_play_services_version = 2131361808;
    }

    public static final class string {
        private string() {}
        public static final int common_google_play_services_enable_button = 2131820665;
        public static final int common_google_play_services_enable_text = 2131820666;
        public static final int common_google_play_services_enable_title = 2131820667;
        public static final int common_google_play_services_install_button = 2131820668;
        public static final int common_google_play_services_install_text = 2131820669;
        public static final int common_google_play_services_install_title = 2131820670;
        public static final int common_google_play_services_notification_ticker = 2131820672;
        public static final int common_google_play_services_unknown_issue = 2131820673;
        public static final int common_google_play_services_unsupported_text = 2131820674;
        public static final int common_google_play_services_update_button = 2131820675;
        public static final int common_google_play_services_update_text = 2131820676;
        public static final int common_google_play_services_update_title = 2131820677;
        public static final int common_google_play_services_updating_text = 2131820678;
        public static final int common_google_play_services_wear_update_text = 2131820679;
        public static final int common_open_on_phone = 2131820680;
        public static final int common_signin_button_text = 2131820681;
        public static final int common_signin_button_text_long = 2131820682;
    }

    public static final class styleable {
        private styleable() {}
        public static final int[] LoadingImageView = { 2130968763, 2130969044, 2130969045 };
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = { 2130968710, 2130968808, 2130969416 };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
