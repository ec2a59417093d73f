package com.welsadex.pay;

public final class R {
    public static final class string {
        public static final int wx_name = 2131558635;
        public static final int wx_uninstall_or_low_version = 2131558636;
        public static final int pay_cancel = 2131558523;
        public static final int pay_fail = 2131558524;
        public static final int pay_succeed = 2131558525;
    }
}
