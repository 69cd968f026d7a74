/*
 * Request parameter map built on ConcurrentHashMap that stores "" in place of null values.
 * toJsonString serializes the whole map through org.json JSONObject.
 */
package cn.welravia.community.service.common.bo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class RequestParams extends ConcurrentHashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	public String toJsonString() {
		JSONObject jObject = new JSONObject(this);
		return jObject.toString();
	}
	
	@Override
	public Object put(String key, Object value) {
		// ConcurrentHashMap throws NullPointerException on a null value, so null is stored as "".
		if (value == null) {
			value = "";
		}
		return super.put(key, value);
	}

	@Override
	public void putAll(Map<? extends String, ? extends Object> map) {
		// Every non-null value is cast to String, so a value of any other type throws
		// ClassCastException; nulls become "".
		Map<String, String> newMap = new HashMap<String, String>();
		
		for (String key : map.keySet()) {
			String value = "";
			if (map.get(key) != null) {
				value = (String) map.get(key);
			}
			newMap.put(key, value);
		}
		
		super.putAll(newMap);
	}
}
