/*
 * Static helpers for moving between JSON text and Java objects, using Gson for typed and map
 * conversions and org.json for field lookups. Most methods catch their own errors and return null,
 * an empty value or a default instance instead of throwing. getBaseCommonResult and addUnit build
 * on getValue, which maps missing and JSON-null fields to an empty string.
 */
package cn.welravia.wisdom.base.tools;

import cn.welravia.wisdom.base.bo.BaseCommonResult;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: JsonUtil
 * @Description: json转换工具
 * 
 */
public class JsonUtil {

	/**
	 * Object 转换为 Json
	 * 
	 * @param obj
	 * @return
	 */
	public static String toJson(Object obj) {
		// A null argument yields "" rather than Gson's "null", and a Gson failure also leaves "".
		String json = "";
		if (obj == null) {
			return json;
		}

		try {
			Gson gson = new Gson();
			json = gson.toJson(obj);
		} catch (Exception e) {
			Log.e("toJson 异常。", e);
		}

		return json;
	}

	/**
	 * Json 转换为 Object
	 * 
	 * @param result
	 * @param clazz
	 * @return
	 */
	public static <T> T toObject(String result, Class<T> clazz) {
		T t = null;
		// A null class or empty text returns null without parsing.
		if (clazz == null) {
			return t;
		} else if (StringUtil.isEmpty(result)) {
			return t;
		}
		try {
			Gson gson = new Gson();
			t = gson.fromJson(result, clazz);
		} catch (Exception e) {
			Log.e("JSON 转换异常！", e);

			// On a parse failure the caller gets a fresh no-arg instance instead of null. If the
			// class cannot be instantiated, for example when it has no accessible no-arg
			// constructor, the result stays null.
			try {
				t = clazz.newInstance();
			} catch (IllegalAccessException e1) {
				Log.e("toObject IllegalAccessException 实例化异常", e1);
			} catch (InstantiationException e1) {
				Log.e("toObject IllegalAccessException 实例化异常", e1);
			}
		}

		return t;
	}

	/**
	 * @Description: 将JSON转化为List对象
	 */
	public static <T> List<T> toList(String result, Class<T> clazz) {
		Gson gson;
		List<T> lResult = null;
		if (clazz == null) {
			return lResult;
		} else if (StringUtil.isEmpty(result)) {
			return lResult;
		}

		try {
			gson = new Gson();
			// 逐个元素按 clazz 转换，泛型 T 在运行时会被擦除
			JsonArray array = gson.fromJson(result, JsonArray.class);
			List<T> list = new ArrayList<T>();
			for (JsonElement element : array) {
				list.add(gson.fromJson(element, clazz));
			}
			lResult = list;
		} catch (Exception e) {

		}

		return lResult;
	}

	/**
	 * 封装成JSON
	 * 
	 * @param json
	 * @return
	 */
	public static JSONObject parseJSON(String json) {
		JSONObject obj = null;
		try {
			// Invalid JSON produces an empty JSONObject rather than null, so callers can use
			// getValue on the result right away.
			obj = new JSONObject(json);
		} catch (JSONException e) {
			Log.e("JSONException :" + e);
			obj = new JSONObject();
		}

		return obj;
	}

	public static Object jsonToHierarchicalMap(String json) {
		// The deserializer registered for Object converts arrays to List and objects to
		// LinkedHashMap, which keeps key order. Primitives become strings, so 3 becomes "3" and
		// true becomes "true". A bare top-level null becomes "".
		Gson gson = new GsonBuilder().registerTypeAdapter(Object.class, new JsonDeserializer<Object>() {

			public Object deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
				Object object = null;

				if (jsonElement.isJsonArray()) {
					List<Object> list = new ArrayList<Object>();
					JsonArray array = jsonElement.getAsJsonArray();
					for (JsonElement element : array) {
						// Null array elements are dropped, so the remaining items shift position:
						// [1,null,2] becomes ["1","2"].
						if (!element.isJsonNull()) {
							Object obj = this.deserialize(element, null, null);
							list.add(obj);
						}
						
					}
					object = list;
				} else if (jsonElement.isJsonObject()) {
					Map<String, Object> map = new LinkedHashMap<String, Object>();
					JsonObject jObject = jsonElement.getAsJsonObject();
					Set<Entry<String, JsonElement>> jSet = jObject.entrySet();
					for (Entry<String, JsonElement> entry : jSet) {
						String key = entry.getKey();
						JsonElement value = entry.getValue();

						// Keys whose value is JSON null are left out of the map entirely rather
						// than mapped to "".
						if(!value.isJsonNull()){
							map.put(key, this.deserialize(value, null, null));
						} 
					}
					object = map;
				} else if (jsonElement.isJsonPrimitive()) {
					object = jsonElement.getAsString();
				} else if(jsonElement.isJsonNull()){
					object = "";
				}

				return object;
			}
		}).create();
		return gson.fromJson(json, Object.class);
	}

	public static Map<String, Object> jsonToMap(String jsonob) {
		// Flattens the JSON into one map. A nested object's keys are merged into the parent under
		// their own names, and the name of the nested object or array itself is not stored. For
		// example, {"a":1,"b":{"c":2}} gives {a="1", c="2"}. A later duplicate key overwrites an
		// earlier one.
		Gson gson = new GsonBuilder().registerTypeAdapter(LinkedHashMap.class, new JsonDeserializer<LinkedHashMap>() {

			public LinkedHashMap deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
				LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
				// A top-level array merges the maps of all its elements; primitive elements
				// produce empty maps and so add nothing.
				if (jsonElement.isJsonArray()) {
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					JsonArray array = jsonElement.getAsJsonArray();
					for (JsonElement element : array) {
						Map<String, Object> map1 = this.deserialize(element, null, null);
						map.putAll(map1);
					}
					return map;
				} else if (jsonElement.isJsonObject()) {
					JsonObject jObject = jsonElement.getAsJsonObject();
					Set<Entry<String, JsonElement>> jSet = jObject.entrySet();
					for (Entry<String, JsonElement> entry : jSet) {
						String key = entry.getKey();
						JsonElement value = entry.getValue();

						if (value.isJsonArray()) {
							List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
							JsonArray array = value.getAsJsonArray();
							for (JsonElement element : array) {
								Map<String, Object> map1 = this.deserialize(element, null, null);
								map.putAll(map1);
							}
						} else if (value.isJsonObject()) {
							Map<String, Object> map1 = this.deserialize(value.getAsJsonObject(), null, null);
							map.putAll(map1);
						} else if (value.isJsonPrimitive()) {
							map.put(key, value.getAsString());
						}
					}
					return map;
				}

				return map;
			}
		}).create();

		return gson.fromJson(jsonob, LinkedHashMap.class);
	}

	
	public static String getValue(JSONObject jsonObject, String key) {
		String value = "";
		if(jsonObject != null){
			// isNull is true both for a missing key and for a JSON null, so both give "". A null
			// jsonObject also gives "".
			if (jsonObject.isNull(key)) {
				value = "";
			} else {
				try {
					value = jsonObject.getString(key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return value;
	}
	
	/**
	 * 根据json数据转化为BaseCommonResult对象
	 * @param strBase
	 * @return
	 */
	public static BaseCommonResult getBaseCommonResult(String strBase) {
		// Always returns a non-null object. If a step throws, for example Integer.valueOf("abc")
		// on status, the fields set before that step are kept and the later ones stay at their
		// defaults.
		BaseCommonResult result = new BaseCommonResult();
		try {
			JSONObject json = new JSONObject(strBase);
			String status = JsonUtil.getValue(json, "status");
			if (!StringUtil.isEmpty(status)) {
				result.setStatus(Integer.valueOf(status));
			}
			result.setDesc(JsonUtil.getValue(json, "desc"));
			// 解析 data 数据
			if (json.has("data")) {
				// If "data" is present but is not an object, this throws and every data-derived
				// field is skipped.
				JSONObject dataJson = json.getJSONObject("data");
				result.setData(dataJson);
				/**
				 * 解析 domain
				 */
				if(dataJson.has("domain")){
					result.setDomain(JsonUtil.getValue(dataJson, "domain"));
				}
				// 解析 itemList 数据
				if (dataJson.has("itemList")) {
					// An itemList that is null or an empty string becomes an empty JSONArray; any
					// other non-array value makes getJSONArray throw.
					if (StringUtil.isEmpty(JsonUtil
							.getValue(dataJson, "itemList"))) {
						result.setItemList(new JSONArray());
					} else {
						JSONArray jsonArray = dataJson.getJSONArray("itemList");
						result.setItemList(jsonArray);
					}
				}
				// pageSize, totalSize and pageNum are read from inside "data", not from the top
				// level.
				String pageSize = JsonUtil.getValue(dataJson, "pageSize");
				if (!StringUtil.isEmpty(pageSize)) {
					result.setPageSize(Integer.valueOf(pageSize));
				}
				String totalSize = JsonUtil.getValue(dataJson, "totalSize");
				if (!StringUtil.isEmpty(totalSize)) {
					result.setTotalSize(Integer.valueOf(totalSize));
				}
				String pageNum = JsonUtil.getValue(dataJson, "pageNum");
				if (!StringUtil.isEmpty(pageNum)) {
					result.setPageNum(Integer.valueOf(pageNum));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Appends a space and the unit to an existing non-empty value. For example, {"w":5} with unit
	 * "kg" becomes {"w":"5 kg"}, stored as a string. A missing, null or empty value is left
	 * untouched.
	 */
	public static void addUnit(JSONObject json,String key,String unit){
		String value = JsonUtil.getValue(json, key);
		if(!StringUtil.isEmpty(value)){
			try {
				json.put(key, value + " " + unit);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
