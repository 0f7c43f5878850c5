package com.jalnolor.shecare.lib;

public final class R {
    private R() {}

    public static final class color {
        public static final int colorAccent = 0x7f060091;
        public static final int colorPrimary = 0x7f060092;
        public static final int colorPrimaryDark = 0x7f060093;

        private color() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0e0031;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 0x7f100090;
        public static final int time_remind_open_tips = 0x7f100add;
        public static final int time_remind_open_next_tips = 0x7f100adc;
        public static final int vip_code_start = 0x7f100be6;

        private string() {}
    }
}
