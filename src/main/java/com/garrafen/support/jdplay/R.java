package com.garrafen.support.jdplay;

public final class R {
    public static final class string {
        public static final int already_new_version = 2131689585;
        public static final int app_name = 2131689588;
        public static final int get_device_fail = 2131690100;
        public static final int loading = 2131690254;
        public static final int new_version_go_upgrade = 2131690356;
        public static final int no_load = 2131690370;
        public static final int no_off_line = 2131690373;
        public static final int offline = 2131690433;
        public static final int on_device_off = 2131690438;
        public static final int online = 2131690442;
        public static final int onoperation_fail = 2131690443;
        public static final int ontime_out = 2131690444;
    }
}
