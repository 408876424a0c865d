// Stands in for the shop's backend: goods lists, search, detail pages and files by host and path.
package com.solrara.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Answers the goods list URLs (/index/index, /index/cate, /hot/index, /search/ on any host) from
 * stubs/goods.tsv, the detail pages /item/&lt;id&gt;.html, and any other path from
 * stubs/files/&lt;host&gt;/&lt;path&gt;. Port: system property stub.port (default 80); folder:
 * system property stub.dir (default "stubs", relative to the working directory).
 */
public class ShopBackend {
	private static final int ID = 0, CID = 1, TITLE = 2, PRICE = 3, COUPON = 4, Q_PRICE = 5,
			SHOP_TYPE = 6, VOLUME = 7, RATE = 8, CREATED = 9, START = 10, PIC = 11, ITEMURL = 12,
			CLICK_URL = 13;
	private static final List<String> LIST_PATHS = Arrays.asList("/index/index", "/index/cate",
			"/hot/index", "/search/", "/search");
	private static final String[][] CATEGORIES = { { "1", "女装", "nvzhuang" },
			{ "2", "母婴", "muying" }, { "3", "化妆品", "huazhuang" }, { "4", "居家", "jiaju" },
			{ "5", "鞋包", "xiebao" }, { "6", "美食", "meishi" }, { "7", "数码", "shuma" },
			{ "8", "手机周边", "shouji" } };
	private static final String[][] BANNERS = {
			{ "banner_1", "9块9包邮", "http://m.shop.example/index/index?mode=jiu" },
			{ "banner_2", "限时抢购", "http://m.shop.example/index/index?mode=ershi" },
			{ "banner_3", "手机周边", "http://m.shop.example/index/cate?sort=default&cid=8" } };
	private static final String[][] ADS = {
			{ "ad_1", "9.9包邮", "http://m.shop.example/index/index?mode=jiu" },
			{ "ad_2", "达人推荐", "http://m.shop.example/hot/index?sort=default" },
			{ "ad_3", "20元封顶", "http://m.shop.example/index/index?mode=ershi" },
			{ "ad_4", "手机周边", "http://m.shop.example/index/cate?sort=default&cid=8" },
			{ "ad_5", "今日更新", "http://m.shop.example/index/index?sort=new" } };

	private static HttpServer sServer;
	private static File sDir;
	private static List<String[]> sGoods;

	/** Starts the server once per JVM; returns when it listens. */
	public static synchronized void start() {
		if (sServer != null) {
			return;
		}
		int port = Integer.getInteger("stub.port", 80);
		try {
			sDir = new File(System.getProperty("stub.dir", "stubs"));
			sGoods = new ArrayList<String[]>();
			for (String line : Files.readAllLines(new File(sDir, "goods.tsv").toPath(),
					StandardCharsets.UTF_8)) {
				if (!line.startsWith("#") && line.trim().length() > 0) {
					sGoods.add(line.split("\t"));
				}
			}
			final HttpServer server = HttpServer.create(new InetSocketAddress(System.getProperty("stub.host", "127.0.0.1"), port), 0);
			server.createContext("/", ShopBackend::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "shop-backend");
				t.setDaemon(true);
				return t;
			}));
			// The dispatcher thread takes its daemon flag from the thread that starts the server,
			// so the stand-in never keeps a test JVM alive.
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			sServer = server;
		} catch (Exception e) {
			throw new IllegalStateException("shop backend stand-in cannot start on port " + port, e);
		}
	}

	/** Stops the server, so that a test sees the backend unreachable; start() brings it back. */
	public static synchronized void stop() {
		if (sServer != null) {
			sServer.stop(0);
			sServer = null;
		}
	}

	public static void main(String[] args) throws InterruptedException {
		if (args.length > 0) {
			System.setProperty("stub.port", args[0]);
		}
		start();
		System.out.println("shop backend stand-in listening on 127.0.0.1:"
				+ sServer.getAddress().getPort());
		Thread.currentThread().join();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (LIST_PATHS.contains(path)) {
				send(ex, 200, "application/json; charset=utf-8",
						list(query(ex.getRequestURI().getRawQuery())));
			} else if (path.matches("/item/\\d+\\.html")) {
				String[] g = find(path.substring(6, path.length() - 5));
				if (g == null) {
					send(ex, 404, "text/plain", "not found");
				} else {
					send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head>"
							+ "<meta charset=\"utf-8\"><title>" + g[TITLE] + "</title></head><body><h1>"
							+ g[TITLE] + "</h1><p>￥" + g[COUPON] + " <del>￥" + g[PRICE]
							+ "</del></p></body></html>\n");
				}
			} else {
				file(ex, path);
			}
		} finally {
			ex.close();
		}
	}

	private static void file(HttpExchange ex, String path) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null || path.contains("..") || ex.getRequestURI().getRawPath().contains("..")) {
			send(ex, 404, "text/plain", "not found");
			return;
		}
		host = host.replaceFirst(":\\d+$", "").toLowerCase();
		if (path.endsWith("/")) {
			path += "index.html";
		}
		File f = new File(sDir, "files/" + host + path);
		if (!f.isFile()) {
			send(ex, 404, "text/plain", "not found");
			return;
		}
		String name = f.getName();
		String type = name.endsWith(".png") ? "image/png"
				: name.endsWith(".jpg") ? "image/jpeg"
				: name.endsWith(".gif") ? "image/gif"
				: name.endsWith(".html") || name.endsWith(".htm") ? "text/html; charset=utf-8"
				: name.endsWith(".css") ? "text/css; charset=utf-8"
				: name.endsWith(".js") ? "application/javascript; charset=utf-8"
				: name.endsWith(".json") ? "application/json; charset=utf-8"
				: "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	/** The list JSON that GoodsListParser reads. */
	private static String list(Map<String, String> q) {
		String mode = q.get("mode");
		String cid = q.get("cid");
		String key = q.get("q");
		String sort = q.get("sort");
		int pageNo = q.containsKey("page_no") ? Integer.parseInt(q.get("page_no")) : 1;
		int pageSize = q.containsKey("page_size") ? Integer.parseInt(q.get("page_size")) : 20;
		boolean allCids = empty(cid) || "0".equals(cid);

		List<String[]> goods = new ArrayList<String[]>();
		for (String[] g : sGoods) {
			double price = Double.parseDouble(g[COUPON]);
			if ("jiu".equals(mode) && price > 9.9 || "ershi".equals(mode) && price > 20
					|| !allCids && !cid.equals(g[CID]) || !empty(key) && !g[TITLE].contains(key)) {
				continue;
			}
			goods.add(g);
		}
		Comparator<String[]> order = null;
		if ("hot".equals(sort) || "sellnum".equals(sort)) {
			order = Comparator.comparing((String[] g) -> Integer.valueOf(g[VOLUME])).reversed();
		} else if ("rate".equals(sort)) {
			order = Comparator.comparing((String[] g) -> Double.valueOf(g[RATE])).reversed();
		} else if ("new".equals(sort)) {
			order = Comparator.comparing((String[] g) -> g[CREATED]).reversed();
		} else if ("datetime".equals(sort)) {
			order = Comparator.comparing((String[] g) -> g[START]).reversed();
		}
		if (order != null) {
			Collections.sort(goods, order);
		}

		StringBuilder sb = new StringBuilder("{");
		if (pageNo == 1 && empty(mode) && allCids && empty(key)) {
			sb.append("\"banner_list\":[");
			for (int i = 0; i < BANNERS.length; i++) {
				sb.append(i > 0 ? "," : "");
				ad(sb, BANNERS[i]);
			}
			sb.append("],\"ads_data\":{");
			for (int i = 0; i < ADS.length; i++) {
				sb.append(i > 0 ? "," : "").append("\"ad_id").append(i + 1).append("\":");
				ad(sb, ADS[i]);
			}
			sb.append("},\"icon_list\":[");
			for (int i = 0; i < CATEGORIES.length; i++) {
				String[] c = CATEGORIES[i];
				sb.append(i > 0 ? ",{" : "{");
				field(sb, "id", c[0]);
				field(sb, "category_name", c[1]);
				field(sb, "url_name", c[2]);
				field(sb, "target_url", "http://m.shop.example/index/cate?sort=default&cid=" + c[0]);
				field(sb, "icon", "icon_home_" + c[2]);
				field(sb, "icon_home", "http://img.shop.example/static/v2/img/icon_home/nvzhuang_home.png");
				sb.setLength(sb.length() - 1);
				sb.append("}");
			}
			sb.append("],");
		}
		int from = Math.max(0, (pageNo - 1) * pageSize);
		if (pageNo > 1 && from >= goods.size()) {
			// Past the end the data is empty, which the parser reads as no list: no more goods.
			// A first page without goods stays an empty array: no data.
			return sb.append("\"data\":\"\"}").toString();
		}
		sb.append("\"data\":[");
		for (int i = from; i < Math.min(goods.size(), from + pageSize); i++) {
			String[] g = goods.get(i);
			sb.append(i > from ? ",{" : "{");
			field(sb, "id", g[ID]);
			field(sb, "num_iid", g[ID]);
			field(sb, "cid", g[CID]);
			field(sb, "title", g[TITLE]);
			field(sb, "price", g[PRICE]);
			field(sb, "coupon_price", g[COUPON]);
			field(sb, "q_price", g[Q_PRICE]);
			field(sb, "shop_type", g[SHOP_TYPE]);
			field(sb, "volume", g[VOLUME]);
			field(sb, "rate", g[RATE]);
			field(sb, "created", g[CREATED]);
			field(sb, "coupon_start_time", g[START]);
			field(sb, "pic", g[PIC]);
			field(sb, "itemurl", g[ITEMURL]);
			field(sb, "click_url", g[CLICK_URL]);
			sb.setLength(sb.length() - 1);
			sb.append("}");
		}
		return sb.append("]}").toString();
	}

	private static void ad(StringBuilder sb, String[] ad) {
		sb.append("{");
		field(sb, "img_url", ad[0]);
		field(sb, "action", "show_list");
		field(sb, "label", ad[1]);
		field(sb, "target_url", ad[2]);
		sb.setLength(sb.length() - 1);
		sb.append("}");
	}

	/** Appends "key":"value", (with the trailing comma). */
	private static void field(StringBuilder sb, String key, String value) {
		sb.append(quote(key)).append(':').append(quote(value)).append(',');
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	private static String[] find(String id) {
		for (String[] g : sGoods) {
			if (g[ID].equals(id)) {
				return g;
			}
		}
		return null;
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
							URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
