package com.eldatec.zombieskillerattack;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int Black=0x7f040002;
        public static final int Grey=0x7f040005;
        public static final int Olive=0x7f040004;
        public static final int Red=0x7f040009;
        public static final int black=0x7f040003;
        public static final int blue=0x7f04000a;
        public static final int blue2=0x7f040010;
        public static final int blue25=0x7f040011;
        public static final int darkGrey=0x7f040008;
        public static final int galleryFocused=0x7f040006;
        public static final int grey05=0x7f04000d;
        public static final int mediumGrey=0x7f040007;
        public static final int orange4=0x7f04000e;
        public static final int orange5=0x7f04000f;
        public static final int titletextcolor=0x7f040001;
        public static final int white=0x7f040000;
        public static final int yellow1=0x7f04000b;
        public static final int yellow2=0x7f04000c;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int action_settings=0x7f090004;
        public static final int cancel=0x7f090003;
        public static final int dialogButtonOK=0x7f090002;
        public static final int image=0x7f090000;
        public static final int text=0x7f090001;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int custom=0x7f030001;
        public static final int play_exit_dialog=0x7f030002;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
