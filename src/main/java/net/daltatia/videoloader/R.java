package net.daltatia.videoloader;

public final class R {
    public static final class array {
        public static final int Spinner_Content=0x7f090000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int tabDark=0x7f050001;
        public static final int tabMedium=0x7f050000;
        public static final int tabTransparent=0x7f050002;
        public static final int tabmenubg=0x7f050003;
        public static final int tabmenubgwhite=0x7f050004;
    }
    public static final class dimen {
        public static final int corner_radius=0x7f070000;
        public static final int solutions_view_max_font_size=0x7f070006;
        public static final int tab_space=0x7f070002;
        public static final int tab_space_plus1=0x7f070003;
        public static final int tab_space_bottom_line=0x7f070004;
        public static final int tab_space_unselected_top=0x7f070005;
        public static final int tab_space_top=0x7f070001;
    }
    public static final class drawable {
        public static final int app_background=0x7f020000;
        public static final int arrow_right=0x7f020001;
        public static final int bg=0x7f020002;
        public static final int bg_repeat=0x7f020003;
        public static final int button1=0x7f020004;
        public static final int button2=0x7f020005;
        public static final int button3=0x7f020006;
        public static final int connectiontimeout=0x7f020007;
        public static final int customimgbg=0x7f020008;
        public static final int customrowbg=0x7f020009;
        public static final int deleteicon=0x7f02000a;
        public static final int deleto=0x7f02000b;
        public static final int down_cancel=0x7f02000c;
        public static final int down_pause=0x7f02000d;
        public static final int down_resume=0x7f02000e;
        public static final int download_bar=0x7f02000f;
        public static final int head_bar=0x7f020010;
        public static final int home_normal=0x7f020011;
        public static final int home_selected=0x7f020012;
        public static final int ic_launcher=0x7f020013;
        public static final int icon=0x7f020014;
        public static final int logo=0x7f020015;
        public static final int notification_warning=0x7f020016;
        public static final int pause=0x7f020017;
        public static final int play=0x7f020018;
        public static final int player_cancel=0x7f020019;
        public static final int player_pause=0x7f02001a;
        public static final int player_resume=0x7f02001b;
        public static final int random_bar=0x7f02001c;
        public static final int rowbg=0x7f02001d;
        public static final int search_bar=0x7f02001e;
        public static final int search_bar_1=0x7f02001f;
        public static final int search_bar_2=0x7f020020;
        public static final int search_bar_4=0x7f020021;
        public static final int search_box_style=0x7f020022;
        public static final int search_normal=0x7f020023;
        public static final int search_selected=0x7f020024;
        public static final int searchbutton=0x7f020025;
        public static final int settings_bar=0x7f020026;
        public static final int splash=0x7f020027;
        public static final int tab_archive=0x7f020028;
        public static final int tab_focus=0x7f020029;
        public static final int tab_home=0x7f02002a;
        public static final int tab_indicator=0x7f02002b;
        public static final int tab_press=0x7f02002c;
        public static final int tab_random=0x7f02002d;
        public static final int tab_search=0x7f02002e;
        public static final int tab_selected=0x7f02002f;
        public static final int tab_settings=0x7f020030;
        public static final int tab_unselected=0x7f020031;
    }
    public static final class id {
        public static final int TableRow02=0x7f0a0023;
        public static final int archive_listview=0x7f0a0004;
        public static final int buttonDownload=0x7f0a0029;
        public static final int button_goto_archive=0x7f0a0009;
        public static final int buttonfullScreen=0x7f0a0028;
        public static final int detail_text=0x7f0a0025;
        public static final int fullscreen_video_view=0x7f0a002b;
        public static final int icon=0x7f0a0020;
        public static final int imageButton1=0x7f0a001f;
        public static final int relativeLayout1=0x7f0a0026;
        public static final int static_description=0x7f0a0024;
        public static final int imageView1=0x7f0a0002;
        public static final int tableLayouts1=0x7f0a0027;
        public static final int linearLayout1ad=0x7f0a002a;
        public static final int linearLayout1=0x7f0a0007;
        public static final int linearLayout1dd=0x7f0a0000;
        public static final int linearLayout2=0x7f0a0001;
        public static final int video_search=0x7f0a0011;
        public static final int loader2=0x7f0a0017;
        public static final int loader1=0x7f0a0015;
        public static final int not_found_text=0x7f0a0005;
        public static final int search_button=0x7f0a0014;
        public static final int not_found_image=0x7f0a0006;
        public static final int relativelayout1=0x7f0a0003;
        public static final int notification_icon=0x7f0a000b;
        public static final int notification_status=0x7f0a000c;
        public static final int password_text=0x7f0a000e;
        public static final int textView1=0x7f0a0008;
        public static final int imageView2=0x7f0a000a;
        public static final int setting_password_protect=0x7f0a001e;
        public static final int tableLayout1=0x7f0a000f;
        public static final int tableRow1=0x7f0a0010;
        public static final int tableRow3=0x7f0a0012;
        public static final int tableRow2=0x7f0a0013;
        public static final int search_result_listview=0x7f0a0016;
        public static final int user_password=0x7f0a000d;
        public static final int settings_auto_play=0x7f0a0019;
        public static final int title=0x7f0a0021;
        public static final int search_result_listview2=0x7f0a0018;
        public static final int video_view=0x7f0a0022;
        public static final int textView2=0x7f0a001c;
        public static final int tableRow4=0x7f0a001a;
        public static final int tableRow5=0x7f0a001b;
        public static final int tableRow6=0x7f0a001d;
        public static final int video_description=0x7f0a002c;
        public static final int video_image=0x7f0a002d;
        public static final int video_delete=0x7f0a002e;
    }
    public static final class layout {
        public static final int archive=0x7f030000;
        public static final int arrowspage=0x7f030001;
        public static final int connectionattention=0x7f030002;
        public static final int customnotification=0x7f030003;
        public static final int inputpass=0x7f030004;
        public static final int main=0x7f030005;
        public static final int optionspage=0x7f030006;
        public static final int search=0x7f030007;
        public static final int searchresult=0x7f030008;
        public static final int settings_view=0x7f030009;
        public static final int splash=0x7f03000a;
        public static final int tab_indicator=0x7f03000b;
        public static final int videodetail=0x7f03000c;
        public static final int videodetailpage=0x7f03000d;
        public static final int videofullscreenview=0x7f03000e;
        public static final int videorow=0x7f03000f;
    }
    public static final class string {
        public static final int app_name=0x7f080003;
        public static final int downloading_text=0x7f080026;
        public static final int hello=0x7f080002;
        public static final int menu_archive=0x7f080007;
        public static final int menu_random=0x7f080006;
        public static final int menu_search=0x7f080004;
        public static final int menu_search_textbox=0x7f080005;
        public static final int menu_settings=0x7f080008;
        public static final int sdcard_not_found=0x7f080009;
        public static final int video_detail_full_screen=0x7f08000a;
        public static final int video_detail_download=0x7f08000b;
        public static final int video_detail_pause=0x7f08000c;
        public static final int video_detail_cancel=0x7f08000d;
        public static final int str_video_deleting_title=0x7f08001d;
        public static final int random_string=0x7f080000;
        public static final int video_detail_resume=0x7f08000e;
        public static final int str_text_cancel=0x7f080022;
        public static final int str_text_ok=0x7f080021;
        public static final int str_video_download_stop_text=0x7f080024;
        public static final int str_video_are_you_sure=0x7f080023;
        public static final int str_video_deleting_no=0x7f080020;
        public static final int str_video_deleting_yes=0x7f08001f;
        public static final int str_video_deleted=0x7f080015;
        public static final int str_video_download_stoped_text=0x7f080025;
        public static final int str_video_deleting_text=0x7f08001e;
        public static final int str_getting_video_details=0x7f08001b;
        public static final int str_please_wait=0x7f08001a;
        public static final int str_waiting_for_search=0x7f08001c;
        public static final int str_retrieving_data=0x7f080019;
        public static final int str_video_downloaded=0x7f080018;
        public static final int str_video_download_complete=0x7f080016;
        public static final int video_detail_description=0x7f08000f;
        public static final int str_video_cancelled=0x7f080010;
        public static final int str_video_download_failed=0x7f080011;
        public static final int str_video_downloading=0x7f080017;
        public static final int str_video_download_paused=0x7f080012;
        public static final int str_video_download_started=0x7f080014;
        public static final int str_video_download_resumed=0x7f080013;
        public static final int service_name=0x7f080001;
        public static final int str_connection_failed=0x7f08002d;
        public static final int str_failed_open_video=0x7f08002c;
        public static final int str_empty_archive=0x7f08002b;
        public static final int str_goto_archive=0x7f08002e;
        public static final int str_not_search_result_found_text=0x7f08002a;
        public static final int str_not_result_found_text=0x7f080029;
        public static final int str_settings_autoplay=0x7f080028;
        public static final int str_settings_password=0x7f080027;
        public static final int str_passwordremoved=0x7f080032;
        public static final int str_passwordcreated=0x7f080031;
        public static final int static_description=0x7f08002f;
        public static final int search_string=0x7f080035;
        public static final int static_video=0x7f080030;
        public static final int str_enter_password=0x7f080033;
        public static final int str_password_text=0x7f080034;
    }
    public static final class style {
        public static final int app_theme=0x7f060001;
        public static final int custom_theme=0x7f060000;
    }
    public static final class xml {
        public static final int settings=0x7f040000;
    }
}
