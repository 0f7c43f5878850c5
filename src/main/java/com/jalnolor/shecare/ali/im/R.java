package com.jalnolor.shecare.ali.im;

public final class R {

    private R() {
    }

    public static final class string {

        public static final int app_name = 2131755152;
        public static final int yuncheng_yunwang = 2131758133;

        private string() {
        }
    }

    public static final class layout {
        public static final int layout_ali_chat = 2131493348;

        private layout() {
        }
    }

    public static final class id {
        public static final int aliTopBar = 2131296380;
        public static final int chatWebViewParent = 2131296851;
        public static final int containerAli = 2131296928;

        private id() {
        }
    }

}
