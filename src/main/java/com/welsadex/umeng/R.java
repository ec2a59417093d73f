package com.welsadex.umeng;

public final class R {
    public static final class drawable {
        public static final int umeng_socialize_back_icon=2131165447;
        public static final int umeng_socialize_btn_bg=2131165448;
        public static final int umeng_socialize_copy=2131165449;
        public static final int umeng_socialize_copyurl=2131165450;
        public static final int umeng_socialize_delete=2131165451;
        public static final int umeng_socialize_edit_bg=2131165452;
        public static final int umeng_socialize_fav=2131165453;
        public static final int umeng_socialize_menu_default=2131165454;
        public static final int umeng_socialize_more=2131165455;
        public static final int umeng_socialize_share_music=2131165456;
        public static final int umeng_socialize_share_video=2131165457;
        public static final int umeng_socialize_share_web=2131165458;
        public static final int umeng_socialize_wechat=2131165459;
        public static final int umeng_socialize_wxcircle=2131165460;
    }
    public static final class layout {
        public static final int socialize_share_menu_item=2131361928;
        public static final int umeng_socialize_oauth_dialog=2131361938;
        public static final int umeng_socialize_share=2131361939;
        public static final int upush_bar_image_notification=2131361940;
        public static final int upush_notification=2131361941;
    }
    public static final class id {
        public static final int notification_bar_image=2131231108;
        public static final int notification_large_icon1=2131231109;
        public static final int notification_large_icon2=2131231110;
        public static final int notification_text=2131231113;
        public static final int notification_title=2131231114;
        public static final int progress_bar_parent=2131231130;
        public static final int socialize_image_view=2131231189;
        public static final int socialize_text_view=2131231190;
        public static final int umeng_back=2131231232;
        public static final int umeng_del=2131231233;
        public static final int umeng_image_edge=2131231234;
        public static final int umeng_share_btn=2131231235;
        public static final int umeng_share_icon=2131231236;
        public static final int umeng_socialize_follow=2131231237;
        public static final int umeng_socialize_follow_check=2131231238;
        public static final int umeng_socialize_share_bottom_area=2131231239;
        public static final int umeng_socialize_share_edittext=2131231240;
        public static final int umeng_socialize_share_titlebar=2131231241;
        public static final int umeng_socialize_share_word_num=2131231242;
        public static final int umeng_socialize_titlebar=2131231243;
        public static final int umeng_title=2131231244;
        public static final int umeng_web_title=2131231245;
        public static final int upush_notification1=2131231249;
        public static final int upush_notification2=2131231250;
        public static final int webView=2131231266;
        public static final int root=2131231139;
    }
    public static final class string {
        public static final int umeng_socialize_sharetodouban=2131558622;
        public static final int umeng_socialize_sharetolinkin=2131558623;
        public static final int umeng_socialize_sharetorenren=2131558624;
        public static final int umeng_socialize_sharetosina=2131558625;
        public static final int umeng_socialize_sharetotencent=2131558626;
        public static final int umeng_socialize_sharetotwitter=2131558627;
    }
    public static final class style {
        public static final int Theme_UMDefault=2131624222;
        public static final int umeng_socialize_popup_dialog=2131624310;
    }
}
