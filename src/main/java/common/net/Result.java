package common.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

/**
 * 解析服务器返回的 JSON
 */
public class Result {

	/** 不是 {code, msg, data} 对象的返回内容得到 null */
	public static ResultObject getResult(String json) {
		try {
			return JSON.parseObject(json, ResultObject.class, Feature.OrderedField);
		} catch (Exception e) {
			return null;
		}
	}
}
