/*
 * Stand-in for the school server that the app talks to: a small HTTP server on this machine
 * (the JDK's com.sun.net.httpserver). It answers POST BASE_URL/module/basePath/moduleId/action.do
 * with the JSON reply {code, msg, data} that common.net.Result reads, from the data file
 * stubs/schoolserver/school-data.json: a light app's url by its module code (getLightUrl,
 * getCcutLightUrl), the home-app order each user saves (sort) and the leave processes
 * (openProcess). Anything it does not hold gets code 1001 with its message.
 * Run alone: mvn -q compile exec:java -Dexec.mainClass=schoolserver.SchoolServer [-Dexec.args=PORT]
 */
package schoolserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SchoolServer {
	public static final String DATA_FILE = "stubs/schoolserver/school-data.json";

	private final JSONObject data;
	/** the order each user saved, by user name */
	private final Map<String, String> sorts = new ConcurrentHashMap<String, String>();
	private final HttpServer server;

	public SchoolServer(int port, File dataFile) throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8),
				Feature.OrderedField);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String action = path.substring(path.lastIndexOf('/') + 1).replace(".do", "");
		Map<String, String> params = parseForm(
				new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		byte[] body = JSON.toJSONString(answer(action, params)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Map<String, Object> answer(String action, Map<String, String> params) {
		switch (action) {
			case "getLightUrl":
				return url(data.getJSONObject("lightApps"), params.get("module"));
			case "getCcutLightUrl":
				return url(data.getJSONObject("ccutLightApps"), params.get("module"));
			case "sort":
				String userName = params.get("userName");
				if (userName == null || userName.isEmpty() || params.get("sorts") == null) {
					return reply(1002, "缺少用户名或排序", null);
				}
				sorts.put(userName, params.get("sorts"));
				Map<String, Object> saved = new HashMap<String, Object>();
				saved.put("userName", userName);
				saved.put("sorts", sorts.get(userName));
				return reply(0, "", saved);
			case "openProcess":
				JSONObject process = data.getJSONObject("leaveProcesses").getJSONObject(params.get("tProcessUNID"));
				return process == null ? reply(1001, "请假流程不存在：" + params.get("tProcessUNID"), null)
						: reply(0, "", process);
			default:
				return reply(1001, "未知操作：" + action, null);
		}
	}

	private Map<String, Object> url(JSONObject apps, String module) {
		String url = module == null ? null : apps.getString(module);
		if (url == null) {
			return reply(1001, "应用不存在：" + module, null);
		}
		Map<String, Object> found = new HashMap<String, Object>();
		found.put("url", url);
		return reply(0, "", found);
	}

	private static Map<String, Object> reply(int code, String msg, Object data) {
		Map<String, Object> reply = new HashMap<String, Object>();
		reply.put("code", code);
		reply.put("msg", msg);
		reply.put("data", data);
		return reply;
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		SchoolServer server = new SchoolServer(port, new File(DATA_FILE));
		System.out.println("school server on http://127.0.0.1:" + server.getPort());
	}
}
