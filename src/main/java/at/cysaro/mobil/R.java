package at.cysaro.mobil;

public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
        public static final int pop_down=0x7f040002;
        public static final int pop_up=0x7f040003;
        public static final int sitemap_pop_down=0x7f040004;
        public static final int sitemap_pop_up=0x7f040005;
        public static final int slideinanimation=0x7f040006;
        public static final int slideinright=0x7f040007;
        public static final int slideoutanimation=0x7f040008;
        public static final int slideoutright=0x7f040009;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int accessory=0x7f050001;
        public static final int back_button_text_color_selector=0x7f05000c;
        public static final int backbuttonbackground=0x7f050002;
        public static final int black=0x7f050007;
        public static final int blackTransparent40=0x7f050006;
        public static final int default_title_bar_background=0x7f050009;
        public static final int sitemapTitlebarBackground=0x7f050008;
        public static final int toolbar_list_row_background=0x7f05000a;
        public static final int toolbar_list_row_background_pressed=0x7f05000b;
        public static final int transparent=0x7f050000;
        public static final int white=0x7f050003;
        public static final int whiteTransparent10=0x7f050004;
        public static final int whiteTransparent60=0x7f050005;
    }
    public static final class dimen {
        public static final int back_button_height=0x7f060001;
        public static final int button_gradient_radius=0x7f060005;
        public static final int button_small_gradient_radius=0x7f060006;
        public static final int text_size_back_button=0x7f060007;
        public static final int text_size_title=0x7f060008;
        public static final int title_bar_height=0x7f060000;
        public static final int toolbar_list_padding_bottom=0x7f060002;
        public static final int toolbar_item_left_right_padding=0x7f060004;
        public static final int toolbar_item_min_width=0x7f060003;
    }
    public static final class drawable {
        public static final int accessoryview=0x7f020000;
        public static final int app_icon=0x7f020001;
        public static final int backbutton=0x7f020002;
        public static final int bg_splashscreen=0x7f020003;
        public static final int buttonshighlight=0x7f020004;
        public static final int buttonshighlightselector=0x7f020005;
        public static final int buttonshighlightselectorsmall=0x7f020006;
        public static final int buttonshighlightsmall=0x7f020007;
        public static final int categoryindicator=0x7f020008;
        public static final int categorysidebargradient=0x7f020009;
        public static final int close=0x7f02000a;
        public static final int closesmall=0x7f02000b;
        public static final int derstandardlogoselector=0x7f02000c;
        public static final int icon=0x7f02000d;
        public static final int landscapemaintoolbaritem=0x7f02000e;
        public static final int main_toolbar_item_background_selector=0x7f02000f;
        public static final int navbar_close=0x7f020010;
        public static final int navbar_next=0x7f020011;
        public static final int navbar_previous=0x7f020012;
        public static final int navbar_reload=0x7f020013;
        public static final int row_toolbar_list_background_selector=0x7f020014;
        public static final int sitemapbuttonshighlightselector=0x7f020015;
        public static final int sitemaplistverticalgradient=0x7f020016;
        public static final int splashscreen=0x7f020017;
        public static final int standardlogo=0x7f020018;
        public static final int standardlogopressed=0x7f020019;
        public static final int titlebargradient=0x7f02001a;
        public static final int toolbar_info_hdpi=0x7f02001b;
        public static final int toolbar_sitemap=0x7f02001c;
        public static final int toolbargradient=0x7f02001d;
        public static final int toolbarverticalgradient=0x7f02001e;
    }
    public static final class id {
        public static final int accessoryLayout=0x7f07002f;
        public static final int accessoryView=0x7f070033;
        public static final int btnBack=0x7f070012;
        public static final int categoryCircle=0x7f070032;
        public static final int categorysidebar=0x7f07000a;
        public static final int cellSelectorView=0x7f07002e;
        public static final int circleLayout=0x7f070031;
        public static final int indicator=0x7f07000b;
        public static final int ivClose=0x7f07001b;
        public static final int ivLeftItem=0x7f070013;
        public static final int ivMainToolBarItem=0x7f070024;
        public static final int ivReload=0x7f070014;
        public static final int ivRightItem=0x7f070017;
        public static final int ivRightItem2=0x7f070019;
        public static final int ivSplash=0x7f070008;
        public static final int leftContentLayout=0x7f070002;
        public static final int listView1=0x7f070010;
        public static final int lvItems=0x7f07002a;
        public static final int pbContent=0x7f07002d;
        public static final int pbSplash=0x7f070009;
        public static final int rlContent=0x7f070004;
        public static final int rlLeftItem=0x7f070011;
        public static final int rlProgress=0x7f07002c;
        public static final int rlRightItemLayout=0x7f070016;
        public static final int rlRoot=0x7f070001;
        public static final int rlSplash=0x7f070007;
        public static final int rlToolBarItems=0x7f070021;
        public static final int rlToolBarRoot=0x7f070022;
        public static final int rootLayout=0x7f07000c;
        public static final int sharingcontentlayout=0x7f07000f;
        public static final int sharingrootlayout=0x7f07000e;
        public static final int textView=0x7f070030;
        public static final int titleBarFragment=0x7f070003;
        public static final int titleBarFragment1=0x7f07000d;
        public static final int toolBarFragment=0x7f070005;
        public static final int toolbar=0x7f070023;
        public static final int toolbarLeftItemSeparator=0x7f070025;
        public static final int toolbarRightItem=0x7f070026;
        public static final int toolbarRightItemSeparator=0x7f070027;
        public static final int toolbarlistheader=0x7f070029;
        public static final int tvTitle=0x7f07001d;
        public static final int vBackground=0x7f070028;
        public static final int vBottomGradient=0x7f07001f;
        public static final int vCloseVerticalGradient=0x7f07001c;
        public static final int vReloadVerticalGradient=0x7f070015;
        public static final int vRightItemVerticalGradient=0x7f070018;
        public static final int vRightItemVerticalGradient2=0x7f07001a;
        public static final int vTitleBarShadow=0x7f070006;
        public static final int vTopGradient=0x7f07001e;
        public static final int vTransparency=0x7f070020;
        public static final int verticalGradient=0x7f070034;
        public static final int webViewFragment=0x7f070000;
        public static final int wvContent=0x7f07002b;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_sitemap=0x7f030001;
        public static final int fragment_sharing=0x7f030002;
        public static final int fragment_sitemap_list=0x7f030003;
        public static final int fragment_titlebar=0x7f030004;
        public static final int fragment_toolbar=0x7f030005;
        public static final int fragment_toolbarlist=0x7f030006;
        public static final int fragment_webview=0x7f030007;
        public static final int fragment_webview_content=0x7f030008;
        public static final int row_sitemap=0x7f030009;
        public static final int textview_toolbarlist=0x7f03000a;
    }
    public static final class string {
        public static final int anim_slide_duration=0x7f08000e;
        public static final int app_name=0x7f080000;
        public static final int button_cancel=0x7f08000d;
        public static final int button_finish=0x7f08000c;
        public static final int button_retry=0x7f08000b;
        public static final int error_message_connection=0x7f080003;
        public static final int error_message_general=0x7f080005;
        public static final int error_message_json=0x7f080002;
        public static final int error_message_server_response=0x7f080004;
        public static final int error_title=0x7f080001;
        public static final int progress_message=0x7f080007;
        public static final int progress_title=0x7f080006;
        public static final int sitemap_title=0x7f080008;
        public static final int toast_exit=0x7f08000a;
        public static final int toast_loading_cancelled=0x7f080009;
    }
    public static final class style {
        public static final int Theme=0x7f090000;
        public static final int Theme_NullBackground=0x7f090001;
    }
}
