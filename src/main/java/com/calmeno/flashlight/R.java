package com.calmeno.flashlight;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int battery=0x7f020001;
        public static final int both_off=0x7f020002;
        public static final int brightness_dial=0x7f020003;
        public static final int brightness_dial_strobe=0x7f020004;
        public static final int button=0x7f020005;
        public static final int button_on=0x7f020006;
        public static final int disco=0x7f020007;
        public static final int disco_jp=0x7f020008;
        public static final int discoball=0x7f020009;
        public static final int electricity1=0x7f02000a;
        public static final int electricity2=0x7f02000b;
        public static final int electricity3=0x7f02000c;
        public static final int flashlight=0x7f02000d;
        public static final int flashlight_jp=0x7f02000e;
        public static final int fu_alarm=0x7f02000f;
        public static final int fu_disco=0x7f020010;
        public static final int fu_flashlight=0x7f020011;
        public static final int fu_flashlight_off=0x7f020012;
        public static final int fu_lightbulb=0x7f020013;
        public static final int fu_police=0x7f020014;
        public static final int fu_safety=0x7f020015;
        public static final int fu_screenlight=0x7f020016;
        public static final int fu_strobe=0x7f020017;
        public static final int fu_taser=0x7f020018;
        public static final int green_on=0x7f020019;
        public static final int ic_launcher=0x7f02001a;
        public static final int led=0x7f02001b;
        public static final int light=0x7f02001c;
        public static final int lightbulb=0x7f02001d;
        public static final int lightbulb_jp=0x7f02001e;
        public static final int lightbulb_menu=0x7f02001f;
        public static final int line=0x7f020020;
        public static final int lit_buttons=0x7f020021;
        public static final int menu=0x7f020022;
        public static final int menu_jp=0x7f020023;
        public static final int more_apps=0x7f020024;
        public static final int more_apps_jp=0x7f020025;
        public static final int mute_button=0x7f020026;
        public static final int off_button=0x7f020027;
        public static final int on_button=0x7f020028;
        public static final int overlay=0x7f020029;
        public static final int personal_alarm=0x7f02002a;
        public static final int personal_jp=0x7f02002b;
        public static final int police=0x7f02002c;
        public static final int police_jp=0x7f02002d;
        public static final int policelight=0x7f02002e;
        public static final int pop_up_fulogo=0x7f02002f;
        public static final int red_on=0x7f020030;
        public static final int safety=0x7f020031;
        public static final int safety_jp=0x7f020032;
        public static final int screen=0x7f020033;
        public static final int screenlight_jp=0x7f020034;
        public static final int seekbar_progress=0x7f020035;
        public static final int seekbar_progress_bg=0x7f020036;
        public static final int settings=0x7f020037;
        public static final int settings_jp=0x7f020038;
        public static final int share=0x7f020039;
        public static final int share_jp=0x7f02003a;
        public static final int slider=0x7f02003b;
        public static final int slider_knob=0x7f02003c;
        public static final int speed_dial=0x7f02003d;
        public static final int standby=0x7f02003e;
        public static final int strobe=0x7f02003f;
        public static final int strobe_jp=0x7f020040;
        public static final int taser=0x7f020041;
        public static final int taser_jp=0x7f020042;
        public static final int taserimg=0x7f020043;
        public static final int w_bulb_light=0x7f020044;
        public static final int wire=0x7f020045;
    }
    public static final class id {
        public static final int addbanner=0x7f090001;
        public static final int appImg=0x7f090000;
        public static final int batteryRelative=0x7f090009;
        public static final int batteryVal=0x7f09000a;
        public static final int bulbImg=0x7f09000f;
        public static final int currlangText=0x7f09002e;
        public static final int discoRelative=0x7f090003;
        public static final int discoW=0x7f090007;
        public static final int discolight=0x7f090019;
        public static final int discolightImg=0x7f090004;
        public static final int electricity1Img=0x7f090035;
        public static final int electricity2Img=0x7f090036;
        public static final int electricity3Img=0x7f090037;
        public static final int flashlight=0x7f090012;
        public static final int flashlightW=0x7f09000c;
        public static final int langRelative=0x7f09002c;
        public static final int langText=0x7f09002d;
        public static final int lightImg=0x7f09000e;
        public static final int lightbulb=0x7f090016;
        public static final int lightbulbRelative=0x7f09000d;
        public static final int lightbulbW=0x7f090010;
        public static final int linearLayout=0x7f090002;
        public static final int menuImg=0x7f090006;
        public static final int moreapps=0x7f09001b;
        public static final int muteBtnImg=0x7f090005;
        public static final int onoffImg=0x7f090034;
        public static final int onoff_flashlight=0x7f09000b;
        public static final int onoff_screenlight=0x7f09002a;
        public static final int personalAlarmImg=0x7f09001e;
        public static final int personalalarm=0x7f090014;
        public static final int personalalarmW=0x7f09001f;
        public static final int policeLightsRelative=0x7f090020;
        public static final int policelight=0x7f09001a;
        public static final int policelightImg=0x7f090021;
        public static final int policelightW=0x7f090022;
        public static final int questionsText1=0x7f090024;
        public static final int questionsText2=0x7f090026;
        public static final int rateText=0x7f090023;
        public static final int safetlyLightImg=0x7f090028;
        public static final int safetylight=0x7f090018;
        public static final int safetylightW=0x7f090029;
        public static final int screenlight=0x7f090013;
        public static final int screenlightW=0x7f09002b;
        public static final int scrollView=0x7f090011;
        public static final int settings=0x7f09001d;
        public static final int share=0x7f09001c;
        public static final int speedDialRelative=0x7f09002f;
        public static final int speedDiallImg=0x7f090030;
        public static final int speed_slider=0x7f090031;
        public static final int strobelight=0x7f090017;
        public static final int strobelightW=0x7f090032;
        public static final int surface=0x7f090008;
        public static final int taser=0x7f090015;
        public static final int taserRelative=0x7f090033;
        public static final int taserW=0x7f090038;
        public static final int updateText=0x7f090027;
        public static final int websiteText=0x7f090025;
    }
    public static final class layout {
        public static final int apptitle=0x7f030000;
        public static final int blank=0x7f030001;
        public static final int disco=0x7f030002;
        public static final int discowidget=0x7f030003;
        public static final int flashlight=0x7f030004;
        public static final int flashlightwidget=0x7f030005;
        public static final int lightbulb=0x7f030006;
        public static final int lightbulbwidget=0x7f030007;
        public static final int menu=0x7f030008;
        public static final int personalalarm=0x7f030009;
        public static final int personalalarmwidget=0x7f03000a;
        public static final int policelights=0x7f03000b;
        public static final int policelightswidget=0x7f03000c;
        public static final int ratedialogtext=0x7f03000d;
        public static final int safetylight=0x7f03000e;
        public static final int safetylightwidget=0x7f03000f;
        public static final int screenlight=0x7f030010;
        public static final int screenlightwidget=0x7f030011;
        public static final int settings=0x7f030012;
        public static final int strobelight=0x7f030013;
        public static final int strobelightwidget=0x7f030014;
        public static final int taser=0x7f030015;
        public static final int taserwidget=0x7f030016;
    }
    public static final class menu {
        public static final int setting_menu=0x7f080000;
    }
    public static final class raw {
        public static final int alarm=0x7f050000;
        public static final int disco_beat=0x7f050001;
        public static final int policesiren=0x7f050002;
        public static final int taser=0x7f050003;
    }
    public static final class string {
        public static final int admobpublisherID=0x7f060002;
        public static final int app_name=0x7f060000;
        public static final int chooseText=0x7f060011;
        public static final int closeText=0x7f060014;
        public static final int discolight_widget=0x7f06000a;
        public static final int flashlight_contentdescription=0x7f060001;
        public static final int flashlight_widget=0x7f060003;
        public static final int helpText=0x7f060013;
        public static final int lightbulb_widget=0x7f060007;
        public static final int moreapps=0x7f060012;
        public static final int personalalarm_widget=0x7f060005;
        public static final int policelight_widget=0x7f06000b;
        public static final int questionsText1=0x7f06000d;
        public static final int questionsText2=0x7f06000f;
        public static final int rateText=0x7f06000c;
        public static final int safetylight_widget=0x7f060009;
        public static final int screenlight_widget=0x7f060004;
        public static final int settiings=0x7f060016;
        public static final int share=0x7f060015;
        public static final int strobelight_widget=0x7f060008;
        public static final int taser_widget=0x7f060006;
        public static final int updateText=0x7f060010;
        public static final int websiteText=0x7f06000e;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
    }
    public static final class xml {
        public static final int discowidget=0x7f040000;
        public static final int flashlightwidget=0x7f040001;
        public static final int lightbulbwidget=0x7f040002;
        public static final int personalalarmwidget=0x7f040003;
        public static final int policelightswidget=0x7f040004;
        public static final int safetylightwidget=0x7f040005;
        public static final int screenlightwidget=0x7f040006;
        public static final int strobewidget=0x7f040007;
        public static final int taserwidget=0x7f040008;
    }
}
