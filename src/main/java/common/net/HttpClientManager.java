/*
 * Lazily builds one DefaultHttpClient on a pooling connection manager; its cookie store holds the
 * session that PersonVC.logout clears.
 */
package common.net;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * 全应用共用的 HttpClient，其 cookie 即会话
 */
public class HttpClientManager {
	private static DefaultHttpClient httpClient;

	public static synchronized DefaultHttpClient getHttpClient() {
		if (httpClient == null) {
			// 连接池管理器，可供多个后台任务同时使用
			httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
		}
		return httpClient;
	}
}
