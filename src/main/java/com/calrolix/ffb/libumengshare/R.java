package com.calrolix.ffb.libumengshare;

public final class R {
    public static final class color {
        public static final int umeng_socialize_color_group = 0x7f0e0140;
        public static final int umeng_socialize_comments_bg = 0x7f0e0141;
        public static final int umeng_socialize_divider = 0x7f0e0142;
        public static final int umeng_socialize_edit_bg = 0x7f0e0143;
        public static final int umeng_socialize_grid_divider_line = 0x7f0e0144;
        public static final int umeng_socialize_list_item_bgcolor = 0x7f0e0145;
        public static final int umeng_socialize_list_item_textcolor = 0x7f0e0146;
        public static final int umeng_socialize_shareactivity = 0x7f0e0147;
        public static final int umeng_socialize_shareactivitydefault = 0x7f0e0148;
        public static final int umeng_socialize_text_friends_list = 0x7f0e0149;
        public static final int umeng_socialize_text_share_content = 0x7f0e014a;
        public static final int umeng_socialize_text_time = 0x7f0e014b;
        public static final int umeng_socialize_text_title = 0x7f0e014c;
        public static final int umeng_socialize_text_ucenter = 0x7f0e014d;
        public static final int umeng_socialize_ucenter_bg = 0x7f0e014e;
        public static final int umeng_socialize_web_bg = 0x7f0e014f;
    }

    public static final class drawable {
        public static final int umeng_socialize_back_icon = 0x7f0202bb;
        public static final int umeng_socialize_btn_bg = 0x7f0202bc;
        public static final int umeng_socialize_copy = 0x7f0202bd;
        public static final int umeng_socialize_copyurl = 0x7f0202be;
        public static final int umeng_socialize_delete = 0x7f0202bf;
        public static final int umeng_socialize_edit_bg = 0x7f0202c0;
        public static final int umeng_socialize_fav = 0x7f0202c1;
        public static final int umeng_socialize_menu_default = 0x7f0202c2;
        public static final int umeng_socialize_more = 0x7f0202c3;
        public static final int umeng_socialize_qq = 0x7f0202c4;
        public static final int umeng_socialize_qzone = 0x7f0202c5;
        public static final int umeng_socialize_share_music = 0x7f0202c6;
        public static final int umeng_socialize_share_video = 0x7f0202c7;
        public static final int umeng_socialize_share_web = 0x7f0202c8;
        public static final int umeng_socialize_wechat = 0x7f0202c9;
        public static final int umeng_socialize_wxcircle = 0x7f0202ca;
    }

    public static final class id {
        public static final int progress_bar_parent = 0x7f10039f;
        public static final int socialize_image_view = 0x7f100396;
        public static final int socialize_text_view = 0x7f100397;
        public static final int umeng_back = 0x7f10039b;
        public static final int umeng_share_btn = 0x7f10039c;
        public static final int umeng_socialize_follow = 0x7f10039d;
        public static final int umeng_socialize_follow_check = 0x7f10039e;
        public static final int umeng_socialize_titlebar = 0x7f100399;
        public static final int umeng_title = 0x7f10039a;
        public static final int webView = 0x7f100211;
    }

    public static final class layout {
        public static final int socialize_share_menu_item = 0x7f04011f;
        public static final int umeng_socialize_oauth_dialog = 0x7f040124;
    }

    public static final class style {
        public static final int ACPLDialog = 0x7f0b00a1;
        public static final int Theme_UMDefault = 0x7f0b016e;
        public static final int Theme_UMDialog = 0x7f0b016f;
        public static final int umeng_socialize_action_bar_item_im = 0x7f0b01dd;
        public static final int umeng_socialize_action_bar_item_tv = 0x7f0b01de;
        public static final int umeng_socialize_action_bar_itemlayout = 0x7f0b01df;
        public static final int umeng_socialize_divider = 0x7f0b01e0;
        public static final int umeng_socialize_edit_padding = 0x7f0b01e1;
        public static final int umeng_socialize_list_item = 0x7f0b01e2;
        public static final int umeng_socialize_popup_dialog = 0x7f0b01e3;
    }
}
