package cn.cyvotra.kr.withdingdong.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Turns JSON text into a HashMap<String, Object> (objects) or an ArrayList<Object> (arrays).
 * Nested values are turned the same way and JSON null becomes null. Malformed text throws.
 */
public class JtoM {

	public static Object JsonToMap(String strJson) throws JSONException {
		Object cValue = new JSONTokener(strJson).nextValue();
		if (!(cValue instanceof JSONObject) && !(cValue instanceof JSONArray)) {
			throw new JSONException("Not a JSON object or array: " + strJson);
		}
		return toValue(cValue);
	}

	static Object toValue(Object cValue) throws JSONException {
		if (cValue instanceof JSONObject) {
			JSONObject cObject = (JSONObject) cValue;
			HashMap<String, Object> mapData = new HashMap<String, Object>();
			Iterator<String> cKeys = cObject.keys();
			while (cKeys.hasNext()) {
				String strKey = cKeys.next();
				mapData.put(strKey, toValue(cObject.get(strKey)));
			}
			return mapData;
		}
		if (cValue instanceof JSONArray) {
			JSONArray cArray = (JSONArray) cValue;
			ArrayList<Object> listData = new ArrayList<Object>();
			for (int i = 0; i < cArray.length(); i++) {
				listData.add(toValue(cArray.get(i)));
			}
			return listData;
		}
		return cValue == JSONObject.NULL ? null : cValue;
	}
}
