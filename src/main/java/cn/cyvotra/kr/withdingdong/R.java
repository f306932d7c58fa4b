package cn.cyvotra.kr.withdingdong;

public final class R {
    public static final class attr {
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
    public static final class string {
        public static final int allow=0x7f06000e;
        public static final int alrim=0x7f060004;
        public static final int app_exit=0x7f060002;
        public static final int app_name=0x7f060001;
        public static final int cancel=0x7f060006;
        public static final int close=0x7f060012;
        public static final int confirm=0x7f060005;
        public static final int data_network_setting_content=0x7f060013;
        public static final int do_later=0x7f060017;
        public static final int error_content=0x7f060009;
        public static final int error_content_401=0x7f06000a;
        public static final int error_content_intro_500=0x7f06000b;
        public static final int error_content_photo_500=0x7f06000c;
        public static final int error_content_pns_500=0x7f06000d;
        public static final int f_not_update=0x7f06001b;
        public static final int f_update=0x7f060019;
        public static final int gps_setting_content=0x7f060010;
        public static final int hello=0x7f060000;
        public static final int korea_welcome=0x7f06001e;
        public static final int mobile_data=0x7f060014;
        public static final int move=0x7f060016;
        public static final int no=0x7f060008;
        public static final int not_allow=0x7f06000f;
        public static final int phone_connection_content=0x7f06001c;
        public static final int processing_request=0x7f060003;
        public static final int s_not_update=0x7f06001a;
        public static final int s_update=0x7f060018;
        public static final int setting=0x7f060011;
        public static final int stamp_content=0x7f06001d;
        public static final int wifi=0x7f060015;
        public static final int yes=0x7f060007;
    }
    public static final class raw {
        public static final int dingdong=0x7f050000;
    }
    public static final class layout {
        public static final int activity_intro=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_stamprecognition=0x7f030002;
        public static final int activity_sub=0x7f030003;
        public static final int main=0x7f030004;
    }
    public static final class id {
        public static final int iv_stamp_img_touch=0x7f0a0005;
        public static final int iv_stampclose=0x7f0a0004;
        public static final int pb_popup_progress=0x7f0a0003;
        public static final int pb_progress=0x7f0a0001;
        public static final int wv_popupwebview=0x7f0a0002;
        public static final int wv_webview=0x7f0a0000;
    }
    public static final class drawable {
        public static final int btn_popup_close=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int intro_logo=0x7f020003;
        public static final int splash_bg=0x7f020004;
        public static final int stamp_recognition=0x7f020005;
        public static final int xml_border=0x7f020006;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
    }
    public static final class color {
        public static final int color1=0x7f070001;
        public static final int color10=0x7f07000a;
        public static final int color11=0x7f07000b;
        public static final int color12=0x7f07000c;
        public static final int color13=0x7f07000d;
        public static final int color14=0x7f07000e;
        public static final int color15=0x7f07000f;
        public static final int color16=0x7f070010;
        public static final int color17=0x7f070011;
        public static final int color18=0x7f070012;
        public static final int color19=0x7f070013;
        public static final int color2=0x7f070002;
        public static final int color20=0x7f070014;
        public static final int color21=0x7f070015;
        public static final int color22=0x7f070016;
        public static final int color23=0x7f070017;
        public static final int color3=0x7f070003;
        public static final int color4=0x7f070004;
        public static final int color5=0x7f070005;
        public static final int color6=0x7f070006;
        public static final int color7=0x7f070007;
        public static final int color8=0x7f070008;
        public static final int color9=0x7f070009;
        public static final int color_black=0x7f070000;
        public static final int translucent_black=0x7f070018;
    }
    public static final class anim {
        public static final int ani_shake=0x7f040000;
        public static final int cycle_3=0x7f040001;
        public static final int zoom_little_out=0x7f040002;
    }
}
