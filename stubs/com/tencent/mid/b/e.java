/*
 * Stands in for the Tencent MID SDK's store under key 1 (com.tencent.mid.b.e): a small working
 * replacement keeping its text in the app's SharedPreferences.
 */
package com.tencent.mid.b;

import android.content.Context;
import android.content.SharedPreferences;

public class e extends f {
	static final String PREFS_NAME = "tencent_mid";
	private final Context ctx;

	public e(Context ctx) {
		this.ctx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	private SharedPreferences prefs() {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	@Override
	protected String read(String key) {
		return prefs().getString(key, null);
	}

	@Override
	protected void write(String key, String text) {
		if (text == null) {
			prefs().edit().remove(key).commit();
		} else {
			prefs().edit().putString(key, text).commit();
		}
	}

	@Override
	protected void clear() {
		prefs().edit().clear().commit();
	}
}
