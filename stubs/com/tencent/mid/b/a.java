/*
 * Stands in for the Tencent MID SDK's check info (com.tencent.mid.b.a): a small working
 * replacement holding a count, a length, a time and a value, kept in the stores as JSON text
 * and read back with parse().
 */
package com.tencent.mid.b;

import org.json.JSONException;
import org.json.JSONObject;

public class a {
	private int count = 0;
	private int length = 0;
	private long time = 0;
	private int value = 0;

	public a() {
	}

	public void c(int count) {
		this.count = count;
	}

	public void a(int length) {
		this.length = length;
	}

	public void a(long time) {
		this.time = time;
	}

	public void b(int value) {
		this.value = value;
	}

	public int getCount() {
		return count;
	}

	public int getLength() {
		return length;
	}

	public long getTime() {
		return time;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Returns null for null, blank or unreadable text.
	 */
	public static a parse(String text) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(text);
			a info = new a();
			info.count = obj.optInt("count", 0);
			info.length = obj.optInt("length", 0);
			info.time = obj.optLong("time", 0);
			info.value = obj.optInt("value", 0);
			return info;
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("count", count);
			obj.put("length", length);
			obj.put("time", time);
			obj.put("value", value);
		} catch (JSONException e) {
			// numbers cannot fail
		}
		return obj.toString();
	}
}
