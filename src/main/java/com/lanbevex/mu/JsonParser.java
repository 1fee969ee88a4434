package com.lanbevex.mu;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the text out of the speech service's dictation JSON.
 */
public class JsonParser {

	/**
	 * Joins the first candidate word of each "ws" entry in order. For
	 * {"sn":1,"ls":false,"ws":[{"cw":[{"w":"你好"}]},{"cw":[{"w":"世界"}]}]} this gives "你好世界".
	 * Bad JSON gives "".
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray ws = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < ws.length(); i++) {
				JSONArray cw = ws.getJSONObject(i).getJSONArray("cw");
				text.append(cw.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return text.toString();
	}
}
