/*
 * Shares one Gson instance through a lazily created, synchronized singleton, used to parse JSON
 * into objects or lists and to write objects back to JSON.
 */
package cn.velnorex.mobile.owner.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtil {

	private static GsonUtil instance;
	private Gson gson = new Gson();

	public static synchronized GsonUtil getInstance() {
		if (instance == null) {
			instance = new GsonUtil();
		}
		return instance;
	}

	/** 返回原始List，调用处可直接赋值或强转为所需类型 */
	@SuppressWarnings("rawtypes")
	public List convertJsonStringToList(String json, Type type) {
		// Pass a Gson TypeToken type such as new TypeToken<List<CarVO>>(){}.getType() so the
		// elements are built as that class; a raw List type yields maps instead.
		return gson.fromJson(json, type);
	}

	public <T> T convertJsonStringToObject(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	public String convertObjectToJsonString(Object obj) {
		return gson.toJson(obj);
	}
}
