package com.calrizo.postcodetooltrial;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int backspace=0x7f020000;
        public static final int backspace_button=0x7f020001;
        public static final int bottombox_ninepatch=0x7f020002;
        public static final int button_disabled_patch=0x7f020003;
        public static final int button_ninepatch=0x7f020004;
        public static final int buttonletter=0x7f020005;
        public static final int buttonletter_disabled=0x7f020006;
        public static final int buttonnavkey=0x7f020007;
        public static final int buttonnumber=0x7f020008;
        public static final int buttonnumber_disabled=0x7f020009;
        public static final int dir_icon=0x7f02000a;
        public static final int dir_icon_grey=0x7f02000b;
        public static final int entrybox_ninepatch=0x7f02000c;
        public static final int getonplej=0x7f02000d;
        public static final int history_icon=0x7f02000e;
        public static final int history_icon_grey=0x7f02000f;
        public static final int map_icon=0x7f020010;
        public static final int map_icon_grey=0x7f020011;
        public static final int nav_icon=0x7f020012;
        public static final int nav_icon_grey=0x7f020013;
        public static final int postcodepalicon_grey=0x7f020014;
        public static final int postcodetoolnewicon=0x7f020015;
        public static final int postcodetooltrialicon=0x7f020016;
        public static final int ppicon=0x7f020017;
    }
    public static final class id {
        public static final int Button0=0x7f08002b;
        public static final int Button1=0x7f080019;
        public static final int Button2=0x7f08001a;
        public static final int Button3=0x7f08001b;
        public static final int Button4=0x7f08001e;
        public static final int Button5=0x7f08001f;
        public static final int Button6=0x7f080020;
        public static final int Button7=0x7f080023;
        public static final int Button8=0x7f080024;
        public static final int Button9=0x7f080025;
        public static final int ButtonA=0x7f080005;
        public static final int ButtonB=0x7f080006;
        public static final int ButtonC=0x7f080007;
        public static final int ButtonD=0x7f080008;
        public static final int ButtonDir=0x7f08002e;
        public static final int ButtonE=0x7f080009;
        public static final int ButtonF=0x7f08000a;
        public static final int ButtonG=0x7f08000b;
        public static final int ButtonGM=0x7f08002d;
        public static final int ButtonGo=0x7f08002c;
        public static final int ButtonH=0x7f08000c;
        public static final int ButtonI=0x7f08000d;
        public static final int ButtonJ=0x7f08000e;
        public static final int ButtonK=0x7f08000f;
        public static final int ButtonL=0x7f080010;
        public static final int ButtonM=0x7f080011;
        public static final int ButtonN=0x7f080012;
        public static final int ButtonO=0x7f080013;
        public static final int ButtonP=0x7f080014;
        public static final int ButtonQ=0x7f080015;
        public static final int ButtonR=0x7f080016;
        public static final int ButtonS=0x7f080017;
        public static final int ButtonT=0x7f080018;
        public static final int ButtonU=0x7f08001c;
        public static final int ButtonV=0x7f08001d;
        public static final int ButtonW=0x7f080021;
        public static final int ButtonX=0x7f080022;
        public static final int ButtonY=0x7f080026;
        public static final int ButtonZ=0x7f080027;
        public static final int action_settings=0x7f080031;
        public static final int banner=0x7f080030;
        public static final int button10=0x7f080001;
        public static final int imageView1=0x7f080029;
        public static final int kotojel=0x7f08002a;
        public static final int listView1=0x7f080028;
        public static final int postTown=0x7f080003;
        public static final int postcodeDisplay=0x7f080002;
        public static final int textView1=0x7f08002f;
        public static final int trialDays=0x7f080000;
        public static final int viewFlipper1=0x7f080004;
    }
    public static final class layout {
        public static final int activity_keyboard=0x7f030000;
        public static final int activity_trial_expired=0x7f030001;
        public static final int postcode_list_item=0x7f030002;
    }
    public static final class menu {
        public static final int keyboard=0x7f070000;
        public static final int trial_expired=0x7f070001;
    }
    public static final class string {
        public static final int action_settings=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050002;
        public static final int letterA=0x7f050003;
        public static final int letterB=0x7f050004;
        public static final int letterC=0x7f050005;
        public static final int letterD=0x7f050006;
        public static final int letterE=0x7f050007;
        public static final int letterF=0x7f050008;
        public static final int letterG=0x7f050009;
        public static final int letterH=0x7f05000a;
        public static final int letterI=0x7f05000b;
        public static final int letterJ=0x7f05000c;
        public static final int letterK=0x7f05000d;
        public static final int letterL=0x7f05000e;
        public static final int letterM=0x7f05000f;
        public static final int letterN=0x7f050010;
        public static final int letterO=0x7f050011;
        public static final int letterP=0x7f050012;
        public static final int letterQ=0x7f050013;
        public static final int letterR=0x7f050014;
        public static final int letterS=0x7f050015;
        public static final int letterT=0x7f050016;
        public static final int letterU=0x7f050017;
        public static final int letterV=0x7f050018;
        public static final int letterW=0x7f050019;
        public static final int letterX=0x7f05001a;
        public static final int letterY=0x7f05001b;
        public static final int letterZ=0x7f05001c;
        public static final int number0=0x7f050026;
        public static final int number1=0x7f05001d;
        public static final int number2=0x7f05001e;
        public static final int number3=0x7f05001f;
        public static final int number4=0x7f050020;
        public static final int number5=0x7f050021;
        public static final int number6=0x7f050022;
        public static final int number7=0x7f050023;
        public static final int number8=0x7f050024;
        public static final int number9=0x7f050025;
        public static final int title_activity_trial_expired=0x7f050027;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int letter_button=0x7f060002;
        public static final int letter_button_do_disable=0x7f060006;
        public static final int letter_button_do_enable=0x7f060005;
        public static final int navkey_button=0x7f060004;
        public static final int number_button=0x7f060003;
        public static final int number_button_do_disable=0x7f060008;
        public static final int number_button_do_enable=0x7f060007;
    }
}
