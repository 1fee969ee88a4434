/*
 * Stands in for the Tencent MID SDK's store base (com.tencent.mid.b.f): a small working
 * replacement. It keeps a MidEntity and a check info as text under two keys; each subclass only
 * says where that text lives.
 */
package com.tencent.mid.b;

import com.tencent.mid.api.MidEntity;

public abstract class f {
	protected static final String KEY_MID = "mid";
	protected static final String KEY_CHECK = "check";

	/** The text under key, or null when nothing is stored or it cannot be read. */
	protected abstract String read(String key);

	/** Keeps text under key; null text removes the key. Errors are logged, not thrown. */
	protected abstract void write(String key, String text);

	/** Removes everything this store keeps. */
	protected abstract void clear();

	public MidEntity h() {
		return MidEntity.parse(read(KEY_MID));
	}

	public void a(MidEntity mid) {
		write(KEY_MID, mid == null ? null : mid.toString());
	}

	public a j() {
		return a.parse(read(KEY_CHECK));
	}

	public void b(a info) {
		write(KEY_CHECK, info == null ? null : info.toString());
	}

	public void i() {
		clear();
	}
}
