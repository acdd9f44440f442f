package com.wellevia.permission;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int wellevia_permission_language = 0x7f1002be;
        public static final int wellevia_permission_perm_cancel = 0x7f1002bf;
        public static final int wellevia_permission_perm_confirm = 0x7f1002c0;
        public static final int wellevia_permission_perm_retry = 0x7f1002c1;
        public static final int wellevia_permission_perm_setting = 0x7f1002c2;
    }
}
