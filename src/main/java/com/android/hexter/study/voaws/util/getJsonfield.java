/*
 * Wraps org.json reads so that errors are printed and become default values instead of being
 * thrown.
 */
package com.android.hexter.study.voaws.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class getJsonfield {
	/**
	 * Returns "" when the key is absent or its value can't be read as a string.
	 */
	public static String getJsonfieldinfo(JSONObject jo, String f){
		String buf = "";
		try {
			buf =jo.getString(f); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buf;
	}
	
	/**
	 * Returns null for malformed input.
	 */
	public static JSONArray getJsonArray(String data){
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	
	
	/**
	 * Reads f2 inside the object at f1; if either level is missing, the result is "".
	 */
	public static String getJsonfieldinfo(JSONObject jo, String f1, String f2){
		String buf = "";
		try {
			JSONObject json_temp = jo.getJSONObject(f1);
			buf =json_temp.getString(f2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buf;
	}
}
