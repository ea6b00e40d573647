/*
 * Wraps org.json parsing and reading so that bad or missing input becomes an empty array, an empty
 * object or a default string instead of an exception. Joining changes and returns the first array,
 * while reversing builds a new array and leaves its input untouched.
 */
package org.synero.android.util;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
	
	/**
	 * Any exception from parsing is swallowed, so callers get an empty object and cannot tell
	 * malformed text from an empty object.
	 */
	public static JSONObject toJSONObject(String json){
		try {
			return new JSONObject(json);
		} catch (Exception e) {
		}
		return new JSONObject();
	}

	
	public static JSONArray toJSONArray(String json){
		try {
			return new JSONArray(json);
		} catch (Exception e) {
		}
		return new JSONArray();
	}
	
	/**
	 * 拼接JSONArray
	 * @param one
	 * @param two
	 * @return
	 */
	public static JSONArray joinJSONArray(JSONArray one,JSONArray two){
		// A null first array gives a new empty array even when two has elements, and a null two
		// returns one unchanged.
		if(one == null){
			return new JSONArray();
		}else if(two == null){
			return one;
		}else{
			int length = two.length();
			for(int i = 0; i < length; i++){
				// optJSONObject reads each element that is not an object as null.
				one.put(two.optJSONObject(i));
			}
			
			return one;
		}
	}
	
	
	public static JSONArray reverseJsonarray(JSONArray json){
		JSONArray jsonarray = new JSONArray();
		int length = json == null ? 0 : json.length();
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		for(int i=0;i<length;i++){
			list.add(json.optJSONObject(i));
		}
		Collections.reverse(list);
				
		
		for(JSONObject obj:list){
			jsonarray.put(obj);
		}
		
		return jsonarray;
	}
	
	/**
	 * 获取JSONArray的长度
	 * 
	 * @param array
	 *            待获取的JSONArray
	 * @return array为null时返回0
	 */
	public static int getLength(final JSONArray array) {
		return array == null ? 0 : array.length();
	}
	
	/**
	 * 获取JSONObject指定名称节点的值
	 * @param data
	 * @param name 节点名称
	 * @return 指定节点不存在或者其值为null时返回""
	 */
	public static String getString(final JSONObject data,String name){
		return getString(data,name,"");
	}
	
	/**
	 * 获取JSONObject指定名称节点的值
	 * 
	 * @param data
	 * @param name
	 *            节点名称
	 * @param defValue 默认值
	 * @return 指定节点不存在或者其值为null时返回defValue
	 */
	public static String getString(final JSONObject data,String name, String defValue) {
		String value = data.optString(name, defValue);
		// optString turns a stored JSON null into the text null, so {"a":null} would give "null";
		// this check returns defValue instead.
		if (data.isNull(name)) {
			value = defValue;
		}
		return value;
	}
	

}
