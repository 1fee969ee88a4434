/*
 * Holds a flavour switch that SplashActivity reads before asking for privacy consent.
 */
package com.lanbevex.zhuoyou;

public class FlavorDefine {
    /**
     * 是否需要展示隐私协议
     */
    public static boolean needShowPrivace = true;
}
