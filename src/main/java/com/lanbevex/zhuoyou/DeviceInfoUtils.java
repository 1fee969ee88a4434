package com.lanbevex.zhuoyou;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceInfoUtils {

    /**
     * The app's versionName from its manifest, or "" when the package can't be found.
     */
    public static String getPackageVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
