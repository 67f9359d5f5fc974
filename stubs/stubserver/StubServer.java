// Stand-in for the SDK's own server, which can't be had. It answers every interface the SDK calls
// (http://config.example/api/GetInterfaceAddress, http://sdk.example/api/UserAuthUrl and each
// address the first hands out) in the shapes the SDK parses, computed from what it is sent: it checks
// each request's sign and required values (code 201/202 with a msg when wrong), issues tokens, keeps
// orders, role data, crash logs, images and online-time reports in memory, and serves the update APK
// and the patch file with their real md5. Plain JDK HttpServer on 127.0.0.1:80; stubs/hosts points the
// host names at it. Tests start it; alone (DesUtil needs android-all, a provided dependency):
//   mvn -q compile exec:java
package stubserver;

import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.MD5Util;
import com.cyjh.cjsdkencrypt.SDKCJEncrypt;
import com.cyjh.cjsdkencrypt.SDKEncryptJni;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {
	/** Host of every address handed out (its backup "trysdk.example" is in stubs/hosts too). */
	public static final String HOST = "http://sdk.example";

	/**
	 * Interface number (NetAddressUriSetting key; "" = not handed out), path, and the values a request
	 * must carry besides the common ones. 51 (pay callback URL) and 99999 (debug flag) are handed out
	 * as values only.
	 */
	private static final String[][] INTERFACES = {
			{"", "/api/GetInterfaceAddress", ""},
			{"", "/api/UserAuthUrl", ""},
			{"", "/api/CheckUser", "openid token"},
			{"49", "/api/Login", "useropenid usertoken"},
			{"50", "/api/CreateOrder", "orderid amount"},
			{"23", "/api/CheckVersion", "ver"},
			{"80", "/api/CheckPatch", "type buildver"},
			{"116", "/api/UploadRole", "roleid serviceid"},
			{"22", "/api/RoleInfo", "rolename uopenid"},
			{"124", "/api/PayConfig", "ctype"},
			{"125", "/pay", "orderid amount paytype"},
			{"129", "/service", "serverid roleid"},
			{"130", "/api/UploadImages", "feedbackid images"},
			{"131", "/api/CrashLog", "sdkdata"},
			{"138", "/api/SdkParams", "extendtype"},
			{"141", "/api/PriceMap", ""},
			{"142", "/api/Notice", ""},
			{"60", "/api/OnlineTime", "openid"}};

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** The shared keys, the same as the client's KPSuperConstants.keys and oauthkeys. */
	public String[] keys = {"KEY_PLACEHOLDER_1", "KEY_PLACEHOLDER_2", "KEY_PLACEHOLDER_3", "KEY_PLACEHOLDER_4",
			"KEY_PLACEHOLDER_5", "KEY_PLACEHOLDER_6", "KEY_PLACEHOLDER_7", "KEY_PLACEHOLDER_8"};
	public String[] oauthKeys = {"OAUTH_KEY_PLACEHOLDER_1", "OAUTH_KEY_PLACEHOLDER_2", "OAUTH_KEY_PLACEHOLDER_3",
			"OAUTH_KEY_PLACEHOLDER_4"};

	// What the server holds; a test may change it.
	public int urlVersion = 1;
	/** Address 99999. */
	public boolean debug = false;
	/** 23: the SDK version offered; null = the version the client sends (no update). */
	public String sdkVersion = null;
	/** 80: the patch offered; null = none. */
	public String patchVersion = null;
	/** 124: pay ways, e.g. "1,6"; null = none (the client creates an order instead). */
	public String payConfigs = null;
	/** 138: SDK params; 1002002 = crash-log upload switch. */
	public final Map<String, String> sdkParams = new ConcurrentHashMap<>(Map.of("1002002", "1"));
	/** 141: game goods id -> channel goods id. */
	public final Map<String, String> priceMap = new ConcurrentHashMap<>();
	/** 142. */
	public final List<Notice> notices = new CopyOnWriteArrayList<>();

	// What the server has been sent (each entry: the request's values, plus what the server added).
	/** openid -> access token, issued at login. */
	public final Map<String, String> tokens = new ConcurrentHashMap<>();
	/** 50, with "kporderid" and "ordertime" added. */
	public final List<Map<String, String>> orders = new CopyOnWriteArrayList<>();
	/** 125: the pay pages asked for. */
	public final List<Map<String, String>> payPages = new CopyOnWriteArrayList<>();
	/** 116. */
	public final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();
	/** 22. */
	public final List<Map<String, String>> roleInfos = new CopyOnWriteArrayList<>();
	/** 131. */
	public final List<Map<String, String>> crashLogs = new CopyOnWriteArrayList<>();
	/** 60. */
	public final List<Map<String, String>> onlineReports = new CopyOnWriteArrayList<>();
	/** 130: "feedbackid/imageid" -> the image's bytes. */
	public final Map<String, byte[]> images = new ConcurrentHashMap<>();

	private final AtomicInteger serial = new AtomicInteger();
	private HttpServer server;
	private ExecutorService pool;

	/** A notice (142): type "1" is shown at once, "2" is shown instead of login. */
	public static class Notice {
		public String type, title, content;
		public boolean canClose;
		public int shade;

		public Notice(String type, String title, String content, boolean canClose) {
			this.type = type;
			this.title = title;
			this.content = content;
			this.canClose = canClose;
		}
	}

	public static void main(String[] args) throws IOException {
		new StubServer().start();
		System.out.println("StubServer on http://127.0.0.1:80 (config.example, sdk.example: see stubs/hosts)");
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		pool = Executors.newCachedThreadPool();
		server.setExecutor(pool);
		server.createContext("/", this::serve);
		server.start();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** The update APK (23) and the patch file (80): bytes made from their version. */
	public byte[] apk() {
		return ("KPSuperSDK update " + sdkVersion).getBytes(StandardCharsets.UTF_8);
	}

	public byte[] patch() {
		return ("KPSuperSDK patch " + patchVersion).getBytes(StandardCharsets.UTF_8);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.equals("/files/update.apk") && sdkVersion != null) {
				file(ex, apk());
				return;
			}
			if (path.equals("/files/patch.apk") && patchVersion != null) {
				file(ex, patch());
				return;
			}
			String[] itf = Arrays.stream(INTERFACES).filter(i -> i[1].equals(path)).findFirst().orElse(null);
			if (itf == null) {
				send(ex, 404, "text/plain", "no such interface");
				return;
			}
			List<String[]> pairs = params(ex, path.equals("/api/UserAuthUrl"));
			Map<String, String> q = new HashMap<>();
			pairs.forEach(p -> q.putIfAbsent(p[0], p[1]));
			int code = checkSign(path, pairs, q) ? 1 : 201;
			String msg = code == 1 ? "ok" : "签名错误";
			for (String name : itf[2].split(" ")) {
				// a null the client sent arrives as "null"
				if (code == 1 && !name.isEmpty() && List.of("", "null").contains(q.getOrDefault(name, ""))) {
					code = 202;
					msg = "缺少参数 " + name;
				}
			}
			if (path.equals("/pay") || path.equals("/service")) {
				send(ex, 200, "text/html; charset=utf-8", code == 1 ? page(path, q) : html(msg, ""));
			} else {
				send(ex, 200, "application/json; charset=utf-8", code == 1 ? answer(path, q) : reply(q, code, msg, null));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	/**
	 * The client's sign rules (BaseRequest, UrlVersionRequest, CheckUrlControl): GetInterfaceAddress
	 * is md5(tag + imei + keys[r]); the others are md5 of the values sorted by name + the key r picks
	 * (oauthkeys for UserAuthUrl and CheckUser).
	 */
	private boolean checkSign(String path, List<String[]> pairs, Map<String, String> q) {
		boolean oauth = path.equals("/api/UserAuthUrl") || path.equals("/api/CheckUser");
		String key;
		try {
			key = (oauth ? oauthKeys : keys)[Integer.parseInt(q.get("r"))];
		} catch (Exception e) {
			return false;
		}
		StringBuilder text = new StringBuilder();
		if (path.equals("/api/GetInterfaceAddress")) {
			text.append(q.get("tag")).append(q.get("imei"));
		} else {
			List<String[]> sorted = new ArrayList<>(pairs);
			sorted.sort(Comparator.comparing(p -> p[0]));
			sorted.stream().filter(p -> !p[0].equals("sign")).forEach(p -> text.append(p[1]));
		}
		return MD5Util.MD5(text + key).equals(q.get("sign"));
	}

	/** The JSON answer of a checked request. */
	private String answer(String path, Map<String, String> q) throws Exception {
		Map<String, String> got = new LinkedHashMap<>(q);
		switch (path) {
		case "/api/GetInterfaceAddress": {
			List<Map<String, Object>> rdata = new ArrayList<>();
			for (String[] i : INTERFACES) {
				if (!i[0].isEmpty()) {
					rdata.add(Map.of("interenum", Integer.parseInt(i[0]), "interaddress", HOST + i[1]));
				}
			}
			rdata.add(Map.of("interenum", 51, "interaddress", HOST + "/api/PayCallBack"));
			rdata.add(Map.of("interenum", 99999, "interaddress", String.valueOf(debug)));
			return reply(q, 1, "ok", des(Map.of("rdata", rdata, "urlversion", urlVersion)));
		}
		case "/api/UserAuthUrl":
			return reply(q, 1, "ok", Map.of("url", HOST + "/api/CheckUser"));
		case "/api/CheckUser":
			return loggedIn(q) ? reply(q, 1, "ok", Map.of("openid", q.get("openid"))) : reply(q, 201, "用户未登录", null);
		case "/api/Login": {
			String openid = MD5Util.MD5(q.get("channelkey") + ":" + q.get("useropenid"));
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(openid, token);
			// vurl?vdata is the check URL with CheckUrlControl's signed values
			String[][] v = {{"appid", q.get("appid")}, {"channelkey", q.get("channelkey")}, {"devicetype", "android"},
					{"imei", q.get("imei")}, {"openid", openid}, {"r", "0"}, {"tag", q.get("tag")},
					{"tagid", q.get("tagid")}, {"token", token}};
			StringBuilder vdata = new StringBuilder(), signed = new StringBuilder();
			for (String[] p : v) {
				vdata.append(p[0]).append('=').append(URLEncoder.encode(String.valueOf(p[1]), StandardCharsets.UTF_8)).append('&');
				signed.append(p[1]);
			}
			vdata.append("sign=").append(MD5Util.MD5(signed + oauthKeys[0]));
			Map<String, String> user = new LinkedHashMap<>();
			user.put("openid", openid);
			user.put("accesstoken", token);
			user.put("deepattach", q.get("deepattach"));
			user.put("username", q.get("useropenid"));
			user.put("userid", q.get("useropenid"));
			user.put("img", "");
			user.put("description", "");
			user.put("vurl", HOST + "/api/CheckUser");
			user.put("vdata", vdata.toString());
			return reply(q, 1, "ok", des(user));
		}
		case "/api/CreateOrder": {
			if (!loggedIn(q)) {
				return reply(q, 201, "用户未登录", null);
			}
			if (!q.get("amount").matches("\\d+(\\.\\d+)?") || Double.parseDouble(q.get("amount")) <= 0) {
				return reply(q, 202, "金额错误", null);
			}
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			got.put("kporderid", "KP" + System.currentTimeMillis() + serial.incrementAndGet());
			got.put("ordertime", time);
			orders.add(got);
			return reply(q, 1, "ok", Map.of("orderid", got.get("kporderid"), "ordertime", time,
					"deepattach", q.get("deepattach") == null ? "" : q.get("deepattach")));
		}
		case "/api/CheckVersion": {
			String version = sdkVersion != null ? sdkVersion : q.get("ver");
			Map<String, Object> v = new LinkedHashMap<>();
			v.put("pver", version);
			v.put("pname", "KPSuperSDK");
			v.put("pcontent", "KPSuperSDK " + version);
			v.put("pforce", 0);
			if (sdkVersion != null) {
				v.put("psize", apk().length);
				v.put("purl", HOST + "/files/update.apk");
				v.put("pmd5", md5(apk()));
			}
			return reply(q, 1, "ok", des(v));
		}
		case "/api/CheckPatch":
			if (patchVersion == null || patchVersion.equals(q.get("buildver"))) {
				return reply(q, 0, "没有新补丁", null);
			}
			return reply(q, 1, "ok", des(Map.of("version", patchVersion, "url", HOST + "/files/patch.apk",
					"md5", md5(patch()))));
		case "/api/UploadRole":
			roles.add(got);
			return reply(q, 1, "ok", null);
		case "/api/RoleInfo":
			roleInfos.add(got);
			return reply(q, 1, "ok", null);
		case "/api/PayConfig":
			return reply(q, 1, "ok", payConfigs == null ? null : des(Map.of("configs", payConfigs)));
		case "/api/UploadImages": {
			Map<String, byte[]> sent = new HashMap<>();
			try {
				for (JsonElement e : JsonParser.parseString(q.get("images")).getAsJsonArray()) {
					JsonObject image = e.getAsJsonObject();
					sent.put(q.get("feedbackid") + "/" + image.get("imageid").getAsString(),
							Base64.getMimeDecoder().decode(image.get("imagebase").getAsString()));
				}
			} catch (RuntimeException e) {
				return reply(q, 202, "图片数据错误", null);
			}
			images.putAll(sent);
			return reply(q, 1, "ok", null);
		}
		case "/api/CrashLog":
			try {
				if (!JsonParser.parseString(q.get("sdkdata")).getAsJsonObject().has("msg")) {
					return reply(q, 202, "日志内容为空", null);
				}
			} catch (RuntimeException e) {
				return reply(q, 202, "日志格式错误", null);
			}
			crashLogs.add(got);
			return reply(q, 1, "ok", null);
		case "/api/SdkParams":
			return reply(q, 1, "ok", des(sdkParams));
		case "/api/PriceMap": {
			List<Map<String, String>> list = new ArrayList<>();
			priceMap.forEach((game, channel) -> list.add(Map.of("GamePriceID", game, "CanalPriceID", channel)));
			return reply(q, 1, "ok", des(list));
		}
		case "/api/Notice": {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Notice n : notices) {
				list.add(Map.of("shadetype", n.type, "stitle", n.title, "scontent", n.content,
						"close", n.canClose ? "1" : "0", "shade", n.shade));
			}
			return reply(q, 1, "ok", des(list));
		}
		default: // "/api/OnlineTime"
			onlineReports.add(got);
			return reply(q, 1, "ok", null);
		}
	}

	/** Whether openid and token are a pair issued at login. */
	private boolean loggedIn(Map<String, String> q) {
		String token = tokens.get(q.getOrDefault("openid", ""));
		return token != null && token.equals(q.get("token"));
	}

	/** code/msg/r/sign/data, signed as HttpRequester.verifySignature checks: code + tag + imei at index r. */
	private String reply(Map<String, String> q, int code, String msg, Object data) {
		int r;
		try {
			r = Integer.parseInt(q.get("r"));
		} catch (NumberFormatException e) {
			r = 0;
		}
		SDKCJEncrypt encrypt = new SDKCJEncrypt();
		encrypt.setSource(code + q.get("tag") + q.get("imei"));
		encrypt.setCryptType(6);
		encrypt.setIndex(r);
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("code", code);
		answer.put("msg", msg);
		answer.put("r", r);
		answer.put("sign", SDKEncryptJni.getInstance().Encrypt(encrypt, null));
		answer.put("data", data);
		return GSON.toJson(answer);
	}

	/** The pay page (125) and the service page (129). */
	private String page(String path, Map<String, String> q) {
		if (path.equals("/pay")) {
			payPages.add(new LinkedHashMap<>(q));
			return html(esc(q.get("gamename")), "<p>订单 " + esc(q.get("orderid")) + "</p><p>金额 " + esc(q.get("amount"))
					+ "</p><p>" + ("6".equals(q.get("paytype")) ? "银行卡支付" : "支付宝支付") + "</p>");
		}
		// The service page calls the activity's JS bridge "beltato"; it calls back CallbackImages/CallbackDeleteImage.
		return html("客服 " + esc(q.get("rolename")), """
				<div id="imgs"></div>
				<button onclick="beltato.OpenImages()">添加图片</button> <button onclick="send()">提交</button>
				<script>
				var ids = [];
				function CallbackImages(s) {
				  var h = ''; ids = [];
				  JSON.parse(s.replace(/'/g, '"')).forEach(function (i) {
				    ids.push(i.imageid);
				    h += '<img id="' + i.imageid + '" width="80" src="data:image/png;base64,' + i.imagebase
				      + '" onclick="beltato.OpenSizeImage(this.id, JSON.stringify(ids))">';
				  });
				  document.getElementById('imgs').innerHTML = h;
				}
				function CallbackDeleteImage(id) {
				  ids = ids.filter(function (x) { return x != id; });
				  var e = document.getElementById(id); if (e) e.remove();
				}
				function send() { beltato.UploadImages(JSON.stringify([{feedbackid: 'FB%d', images: ids}])); }
				</script>""".formatted(serial.incrementAndGet()));
	}

	private static String html(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The request's values in the order sent: the query of a GET, the form of a POST. */
	private static List<String[]> params(HttpExchange ex, boolean twice) throws IOException {
		String raw = ex.getRequestMethod().equals("POST")
				? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : ex.getRequestURI().getRawQuery();
		List<String[]> pairs = new ArrayList<>();
		for (String part : raw == null ? new String[0] : raw.split("&")) {
			int eq = part.indexOf('=');
			// a form field without "=" is a null value, which the client signed as "null"
			String name = decode(eq < 0 ? part : part.substring(0, eq)), value = eq < 0 ? "null" : decode(part.substring(eq + 1));
			// UserAuthRequest encodes its values before buildUrl encodes them again
			pairs.add(new String[] {name, twice ? decode(value) : value});
		}
		return pairs;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static Object des(Object data) throws Exception {
		return DesUtil.encode(GSON.toJson(data));
	}

	private static String md5(byte[] bytes) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/** A file, from the offset a "Range: bytes=N-" header asks for (DownloadWorker resumes so). */
	private static void file(HttpExchange ex, byte[] bytes) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
		if (from > 0) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
		}
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(from > 0 ? 206 : 200, bytes.length - from);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes, from, bytes.length - from);
		}
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
