package com.selberix.recsolibary;

public final class R {
    public static final class string {
        public static final int app_name = 2114519301;
    }
}
