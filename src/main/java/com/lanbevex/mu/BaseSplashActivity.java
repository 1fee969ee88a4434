/*
 * Shows a full-screen slideshow of every image listed under the sdk_splash asset folder, as an
 * overlay added through the WindowManager. It then removes the overlay and calls the subclass hook
 * onSplashStop. The first image is set at once, and a main-looper Handler fires every two seconds,
 * lowering count and showing the next image until count reaches zero. Subclasses supply the
 * background color and decide what happens when the splash ends.
 */
package com.lanbevex.mu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public abstract class BaseSplashActivity extends Activity {

	/**
	 * Number of images not yet finished, including the one on screen. The handler reads this
	 * field, not the message code, to decide what to do.
	 */
	private int count = 0;
	String assetDir = "sdk_splash";
	/**
	 * Starts empty so the length checks below still work when listing the assets throws.
	 */
	private String[] assetPaths = new String[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		RelativeLayout splashView = new RelativeLayout(this);
		splashView.setBackgroundColor(getBackgroundColor());

		final ImageView contentView = new ImageView(this);
		contentView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		splashView.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		try {
			this.assetPaths = getAssets().list(assetDir);
		} catch (Exception e) {
			Log.e("lylx", "load assets splash error\u951f\u65a4\u62f7" + e);
		}

		Log.d("lylx", "assetsPaths size " + assetPaths.length);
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
		// The overlay lives outside the activity's own content view, so both end paths must call
		// removeView.
		wm.addView(splashView, createWMParames());

		// Shows each remaining splash image for two seconds, then stops the splash.
		final Handler handler = new Handler(getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				count--;
				if (count > 0) {
					try {
						// Trace with 3 images: count starts at 3 and index 0 shows first. The
						// first message drops count to 2 and shows index 1, the next drops it to 1
						// and shows index 2, and the last reaches 0 and ends the splash.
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
					wm.removeView(splashView);
					onSplashStop();
				}

			}

		};
		// With no images, the overlay is removed and onSplashStop runs at once, inside onCreate.
		if (count>0) {
			handler.sendEmptyMessageDelayed(count, 2000);
		} else {
			wm.removeView(splashView);
			onSplashStop();
		}
	}

	private ViewGroup.LayoutParams createWMParames() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		params.format = PixelFormat.TRANSLUCENT;
		// FLAG_NOT_FOCUSABLE keeps key input focus away from the overlay while it covers the
		// screen from the top-left corner.
		params.flags = (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.x = 0;

		return params;
	}

	public abstract void onSplashStop();

	public abstract int getBackgroundColor();

	@Override
	protected void onResume() {
		super.onResume();
	}
}
