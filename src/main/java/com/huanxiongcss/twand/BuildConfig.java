package com.huanxiongcss.twand;

public final class BuildConfig {
    // Empty: MainActivity asks for no permissions and inits the SDK at once.
    public static final String[] PERMISSION_ARRAY = new String[0];
}
