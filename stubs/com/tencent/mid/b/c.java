/*
 * Stands in for the Tencent MID SDK's store under key 2 (com.tencent.mid.b.c): a small working
 * replacement keeping its text in a properties file in the app's files folder.
 */
package com.tencent.mid.b;

import android.content.Context;

import com.tencent.mid.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class c extends f {
	static final String FILE_NAME = "tencent_mid.properties";
	private final Context ctx;

	public c(Context ctx) {
		this.ctx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	private File file() {
		return new File(ctx.getFilesDir(), FILE_NAME);
	}

	@Override
	protected String read(String key) {
		return readFrom(file(), key);
	}

	@Override
	protected void write(String key, String text) {
		writeTo(file(), key, text);
	}

	@Override
	protected void clear() {
		file().delete();
	}

	/** The value under key in a properties file; null when absent or unreadable. */
	static String readFrom(File file, String key) {
		Properties props = load(file);
		return props == null ? null : props.getProperty(key);
	}

	/** Sets (or, for null text, removes) key in a properties file, keeping its other keys. */
	static void writeTo(File file, String key, String text) {
		if (file == null) {
			return;
		}
		Properties props = load(file);
		if (props == null) {
			// a missing or unreadable file is replaced
			props = new Properties();
		}
		if (text == null) {
			props.remove(key);
		} else {
			props.setProperty(key, text);
		}
		try {
			File dir = file.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			OutputStream out = new FileOutputStream(file);
			try {
				props.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException ex) {
			Util.logInfo("write " + file + " failed: " + ex);
		}
	}

	/** The properties in file; null when it is absent or unreadable. */
	private static Properties load(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		Properties props = new Properties();
		try {
			InputStream in = new FileInputStream(file);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (IOException | IllegalArgumentException ex) {
			Util.logInfo("read " + file + " failed: " + ex);
			return null;
		}
		return props;
	}
}
