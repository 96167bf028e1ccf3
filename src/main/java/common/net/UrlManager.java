/*
 * Static request settings: the login address and params used to log in again, and a factory for
 * the shared request params.
 */
package common.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求地址与参数
 */
public class UrlManager {
	/** 会话过期 (1003) 时重新登录的地址和参数，登录后设置 */
	public static String login_url;
	public static Map<String, Object> login_params = new HashMap<String, Object>();

	/** 每个请求都带的参数，每次一个新的 map */
	public static Map<String, Object> getGeneralParams() {
		return new HashMap<String, Object>();
	}
}
