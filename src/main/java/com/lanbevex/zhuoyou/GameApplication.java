/*
 * Application entry point that only runs QuickSdkApplication's own onCreate.
 */
package com.lanbevex.zhuoyou;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        //此处请勿调用SDK任何接口或依赖SDK的第3方SDK接口
    }
}
