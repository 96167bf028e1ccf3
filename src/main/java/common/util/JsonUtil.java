/*
 * Turns JSON array text into a list of maps.
 */
package common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON 工具
 */
public class JsonUtil {

	/** 对象数组转为 Map 的列表；不是这样的数组（包括 null）时抛出异常 */
	public static List<Map<String, Object>> jsonArray2List(String json) {
		JSONArray array = JSON.parseArray(json);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < array.size(); i++) {
			// Each element is taken as a JSON object, which is a map; e.g. [{"a":1}] yields one
			// map holding a=1.
			list.add(array.getJSONObject(i));
		}
		return list;
	}
}
