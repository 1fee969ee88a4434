/*
 * Stands in for the Tencent MID SDK's store under key 4 (com.tencent.mid.b.d): a small working
 * replacement keeping its text in a properties file on external storage. With no external
 * storage nothing is stored.
 */
package com.tencent.mid.b;

import android.content.Context;

import java.io.File;

public class d extends f {
	private final Context ctx;

	public d(Context ctx) {
		this.ctx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	/** Null when external storage is not available. */
	private File file() {
		File dir = ctx.getExternalFilesDir(null);
		return dir == null ? null : new File(dir, c.FILE_NAME);
	}

	@Override
	protected String read(String key) {
		return c.readFrom(file(), key);
	}

	@Override
	protected void write(String key, String text) {
		c.writeTo(file(), key, text);
	}

	@Override
	protected void clear() {
		File file = file();
		if (file != null) {
			file.delete();
		}
	}
}
