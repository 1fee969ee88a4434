/*
 * Plain stand-in for QuickSDK, a sign-in and billing service (no real SDK here).
 * Only what the project's code calls.
 */
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
