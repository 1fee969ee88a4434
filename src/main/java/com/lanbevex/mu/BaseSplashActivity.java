package com.lanbevex.mu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows each file in assets/sdk_splash full screen in an overlay window, two seconds each, then
 * calls onSplashStop().
 */
public abstract class BaseSplashActivity extends Activity {

	private int count = 0;
	String assetDir = "sdk_splash";
	/**
	 * Empty default keeps length at 0 when listing the assets throws.
	 */
	private String[] assetPaths = new String[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		RelativeLayout del = new RelativeLayout(this);
		del.setBackgroundColor(getBackgroundColor());

		final ImageView contentView = new ImageView(this);
		contentView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		del.addView(contentView, new ViewGroup.LayoutParams(-1, -1));

		try {
			this.assetPaths = getAssets().list(assetDir);
		} catch (Exception e) {
			Log.e("lylx", "load assets splash error\u951f\u65a4\u62f7" + e);
		}

		Log.d("lylx", "assetsPaths size " + assetPaths.length);
		// count is the number of images still to show, including the current one.
		count = assetPaths.length;

		if (assetPaths.length > 0) {
			try {
				InputStream in = getAssets().open(assetDir + "/" + assetPaths[0]);
				contentView.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.e("lylx", "assets/sdk_splash\u951f\u65a4\u62f7\u6ca1\u951f\u63ed\u7889\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u4fa5\u7877\u62f7 ");
		}

		final WindowManager wm = getWindowManager();
		// The splash is added through the WindowManager as an overlay, not as the content view.
		wm.addView(del, createWMParames());

		// Shows each remaining splash image for two seconds, then stops the splash.
		final Handler handler = new Handler(getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Example with 3 files: count goes 3 to 2 and shows index 1, then 2 to 1 and shows
				// index 2, then 1 to 0 and stops.
				count--;
				if (count > 0) {
					try {
						InputStream in = getAssets().open(assetDir + "/" + assetPaths[(assetPaths.length - count)]);
						Bitmap bit = BitmapFactory.decodeStream(in);
						in.close();
						contentView.setImageBitmap(bit);
					} catch (Exception e) {
						e.printStackTrace();
					}
					sendEmptyMessageDelayed(count,2000);
				} else {
					Log.w("lylx",  "\u95c2\ue044\u7746\u7039\u5c7e\u579a");
					wm.removeView(del);
					onSplashStop();
				}

			}

		};
		// With no images the overlay is removed and the splash ends at once.
		if (count>0) {
			handler.sendEmptyMessageDelayed(count, 2000);
		} else {
			wm.removeView(del);
			onSplashStop();
		}
	}

	private ViewGroup.LayoutParams createWMParames() {
		WindowManager.LayoutParams IParames = new WindowManager.LayoutParams();

		IParames.format = PixelFormat.TRANSLUCENT;
		// NOT_FOCUSABLE keeps key focus away from the overlay.
		IParames.flags = (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		// 51 is Gravity.TOP | Gravity.LEFT (48 + 3).
		IParames.gravity = 51;
		IParames.width = -1;
		IParames.height = -1;
		IParames.x = 0;

		return IParames;
	}

	public abstract void onSplashStop();

	public abstract int getBackgroundColor();

	@Override
	protected void onResume() {
		super.onResume();
	}
}
