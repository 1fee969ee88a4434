/*
 * Plain stand-in for QuickSDK, a sign-in and billing service (no real SDK here).
 * Only what the project's code calls.
 */
package com.quicksdk;

import com.lanbevex.mu.BaseSplashActivity;

/** BaseSplashActivity under the SDK's name. */
public abstract class QuickSdkSplashActivity extends BaseSplashActivity {
}
