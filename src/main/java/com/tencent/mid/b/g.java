/*
 * Keeps one process-wide instance holding three stores, keyed 1, 2 and 4, and spreads reads and
 * writes across them. A read walks a priority list of keys and returns the first non-null result,
 * and a MidEntity must also pass isMidValid. Writes and clearing go to every store.
 */
package com.tencent.mid.b;

import android.content.Context;

import com.tencent.mid.api.MidEntity;
import com.tencent.mid.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class g {
	private static g instance;
	private Map<Integer, f> stores = null;

	private g(Context ctx) {
		this.stores = new HashMap<Integer, f>(3);
		this.stores.put(1, new e(ctx));
		this.stores.put(2, new c(ctx));
		this.stores.put(4, new d(ctx));
	}

	/**
	 * Synchronized lazy creation: the Context from the first call is kept, and the Contexts from
	 * later calls are ignored.
	 */
	public static synchronized g a(Context ctx) {
		if (instance == null) {
			instance = new g(ctx);
		}
		return instance;
	}

	public MidEntity a() {
		return a(new ArrayList<Integer>(Arrays.asList(1, 2, 4)));
	}

	/**
	 * Keys with no store are skipped, so [3, 2] checks only store 2. A null or empty list returns
	 * null.
	 */
	public MidEntity a(List<Integer> seq) {
		if ((seq == null) || (seq.size() == 0)) {
			return null;
		}
		for (Integer type : seq) {
			f store = this.stores.get(type);
			if (store != null) {
				MidEntity cache = store.h();

				if ((cache != null) && (cache.isMidValid())) {
					return cache;
				}
			}
		}
		return null;
	}

	/**
	 * Reuses the record found by b(), checking stores 1 then 4, or starts a new one. Non-positive
	 * count or length leaves the old value in place. The record is then stamped with the current
	 * time, b is set to 0, and it is written to all three stores.
	 */
	public void a(int count, int length) {
		a info = b();
		if (info == null) {
			info = new a();
		}
		if (count > 0) {
			info.c(count);
		}
		if (length > 0) {
			info.a(length);
		}
		info.a(System.currentTimeMillis());
		info.b(0);
		a(info);
	}

	public void a(MidEntity mid) {
		for (Map.Entry<Integer, f> entry : this.stores.entrySet()) {
			entry.getValue().a(mid);
		}
	}

	public void a(a info) {
		for (Map.Entry<Integer, f> entry : this.stores.entrySet()) {
			entry.getValue().b(info);
		}
	}

	/**
	 * Store 2 is not read here, even though the write method above also writes to it.
	 */
	public a b() {
		return b(new ArrayList<Integer>(Arrays.asList(1, 4)));
	}

	public a b(List<Integer> seq) {
		if ((seq == null) || (seq.size() == 0)) {
			return null;
		}
		for (Integer type : seq) {
			f store = this.stores.get(type);
			if (store != null) {
				a cache = store.j();

				if (cache != null) {
					return cache;
				}
			}
		}
		return null;
	}

	public void c() {
		Util.logInfo("clear mid cache");
		for (Map.Entry<Integer, f> entry : this.stores.entrySet()) {
			entry.getValue().i();
		}
	}
}
