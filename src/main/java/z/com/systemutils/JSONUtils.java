/*
 * Turns JSON text into HashMaps and lists of HashMaps. Each public method parses with org.json,
 * then toMap copies one object's keys into a HashMap and toList applies toMap to every element of
 * an array. A JSONException from parsing or conversion is caught and becomes an empty list or
 * null, so callers never see it thrown.
 */
package z.com.systemutils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * JSON 转换：对象为 HashMap<String,Object>，值保持 org.json 的类型（整数为 Integer）；
 * 不是所要的 JSON 时列表为空列表、对象为 null
 */
public class JSONUtils {

	/** {"rows":[{...}]} 中的 rows 列表 */
	@SuppressWarnings("rawtypes")
	public static List getListfromJsonRows(String json) {
		try {
			// getJSONArray throws when "rows" is missing or is not an array, and toList throws
			// when an element is not an object, so {"rows":[1]} also yields an empty list.
			return toList(new JSONObject(json).getJSONArray("rows"));
		} catch (JSONException e) {
			return new ArrayList<HashMap<String, Object>>();
		}
	}

	/** [{...}] 列表 */
	@SuppressWarnings("rawtypes")
	public static List getListfromJsonStr(String json) {
		try {
			return toList(new JSONArray(json));
		} catch (JSONException e) {
			return new ArrayList<HashMap<String, Object>>();
		}
	}

	/** 对象；其中对象组成的数组（含空数组）转为 HashMap 列表（只转一层），更深的值保持 org.json 类型 */
	public static HashMap<String, Object> getObjfromJson(String json) {
		HashMap<String, Object> map;
		try {
			map = toMap(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
		// put here only replaces values of keys that already exist, so the key set does not change
		// while it is iterated.
		for (String key : map.keySet()) {
			Object value = map.get(key);
			// Only the first element is checked, so [{"a":1}] becomes a list of maps and [1,2]
			// stays a JSONArray; a mixed array like [{},1] makes toList throw and the whole result
			// becomes null.
			if (value instanceof JSONArray && isObjectArray((JSONArray) value)) {
				try {
					map.put(key, toList((JSONArray) value));
				} catch (JSONException e) {
					return null;
				}
			}
		}
		return map;
	}

	private static boolean isObjectArray(JSONArray array) {
		return array.length() == 0 || array.opt(0) instanceof JSONObject;
	}

	private static ArrayList<HashMap<String, Object>> toList(JSONArray array) throws JSONException {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < array.length(); i++) {
			list.add(toMap(array.getJSONObject(i)));
		}
		return list;
	}

	private static HashMap<String, Object> toMap(JSONObject jo) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = jo.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// opt keeps each value exactly as org.json holds it, so nested objects stay JSONObject
			// and a JSON null stays JSONObject.NULL.
			map.put(key, jo.opt(key));
		}
		return map;
	}
}
