/*
 * Builds a Status from the msg string and success integer of the object stored under key in a JSON
 * string.
 */
package com.meltalia.utils;

import com.meltalia.bean.Status;

import org.json.JSONObject;

public class JsonTools {
	public static Status getStatus(String key, String jsonString) {
		Status status = new Status();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject stat = jsonObject.getJSONObject(key);
			status.setMsg(stat.getString("msg"));
			status.setSuccess(stat.getInt("success"));
		} catch (Exception e) {
		}
		
		// Reached even after an exception, so the Status may hold only the fields set before the
		// failure.
		return status;
	}
}
