package com.renvanex.tt.sns;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Collects values in order and emits them as a JSON array, either as a JSONArray for nesting or as
 * a string for the final request field.
 */
public class SnsHttpParam {
	private List<Object> mValues = new ArrayList<Object>();

	public void addValue(Object obj) {
		mValues.add(obj);
	}

	/**
	 * Returning the JSONArray lets a nested list embed as an array instead of as a quoted string.
	 */
	public JSONArray getJsonArray() {
		JSONArray json = new JSONArray();
		for (Object obj : mValues) {
			json.put(obj);
		}
		return json;
	}

	public String getAllParam() {
		JSONArray json = new JSONArray();
		for (Object obj : mValues) {
			json.put(obj);
		}
		return json.toString();
	}
}
