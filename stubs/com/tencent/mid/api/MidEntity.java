/*
 * Stands in for the Tencent MID SDK's MidEntity: a small working replacement holding a device id,
 * kept in the stores as JSON text ({"mid":"..."}) and read back with parse().
 */
package com.tencent.mid.api;

import org.json.JSONException;
import org.json.JSONObject;

public class MidEntity {
	private String mid;

	public MidEntity() {
	}

	public MidEntity(String mid) {
		this.mid = mid;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	/**
	 * A non-empty id is valid.
	 */
	public boolean isMidValid() {
		return mid != null && mid.trim().length() > 0;
	}

	/**
	 * Returns null for null, blank or unreadable text.
	 */
	public static MidEntity parse(String text) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(text);
			return new MidEntity(obj.optString("mid", ""));
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("mid", mid == null ? "" : mid);
		} catch (JSONException e) {
			// a string value cannot fail
		}
		return obj.toString();
	}
}
