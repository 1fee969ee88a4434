/*
 * Splash on a black background that starts CommonBaseActivity when the splash ends and then
 * finishes itself, so Back does not return here.
 */
package com.lanbevex.mu;

import android.content.Intent;
import android.graphics.Color;

public class CommonSplashActivity extends BaseSplashActivity {

	@Override
	public void onSplashStop() {
		Intent intent = new Intent(this, CommonBaseActivity.class);
		startActivity(intent);
		
		finish();
	}

	@Override
	public int getBackgroundColor() {
		return Color.BLACK;
	}
}
