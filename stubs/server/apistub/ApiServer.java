/*
 * Stand-in for the app's HTTP API, for the tests and the start: one loopback server for the v1
 * host (costa.server.url) and one for the v2/v2.1 host (costa.server.url2). It answers the paths
 * the request classes call from the made-up content of api-data.json, filtered by each request's
 * parameters, with plan dates kept relative to today; accounts live in memory; image URLs point
 * back at it and /img/<name>.png gives a solid placeholder PNG.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ensureStarted loads the JSON once, gathers its image names, opens two loopback HttpServer
 * instances on free ports and records their URLs as system properties, whose presence makes later
 * calls return at once. serve answers /img/ and /page/ itself and hands other paths to v1 or v2 by
 * the server that took the exchange; a null reply becomes a 404, an exception a 500 with no body.
 * The reply builders read the shared static data and resolve products' and days' numeric
 * references through find. create and account are synchronized because both servers' pooled
 * threads share accounts and nextUid.
 */
public class ApiServer {
	static final int OK = 10000, NOT_LOGGED_IN = 10001, AUTH_FAILED = 10002, EMPTY = 20001,
			MISMATCH = 20002, EMAIL_TAKEN = 20003, NAME_TAKEN = 20004, NOT_FOUND = 40004;
	/** v2 plan price keys, each with the v1 price name it carries. */
	static final String[][] CABINS = { { "haijing", "海景" }, { "yangtai", "阳台" }, { "taofang", "套房" },
			{ "neicang", "内舱" }, { "samsara", null } };
	static final Set<String> IMAGE_KEYS = Set.of("thumb", "cover", "image", "map", "poster", "routemap");

	static JSONObject data;
	static final Set<String> images = new HashSet<>();
	/** Accounts by username: username, email, password, phone, uid. */
	static final Map<String, Map<String, String>> accounts = new HashMap<>();
	static int nextUid = 1001;

	public static synchronized void ensureStarted() {
		if (System.getProperty("costa.server.url") != null)
			return;
		String[] urls = new String[2];
		// Started from a daemon thread, so the servers' dispatcher threads are daemons too.
		Thread t = new Thread(() -> {
			try {
				data = load();
				collectImages(data);
				urls[0] = start(false);
				urls[1] = start(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (urls[1] == null)
			throw new IllegalStateException("API stand-in did not start");
		System.setProperty("costa.server.url", urls[0]);
		System.setProperty("costa.server.url2", urls[1]);
	}

	public static void main(String[] args) throws InterruptedException {
		ensureStarted();
		System.out.println("v1: " + System.getProperty("costa.server.url"));
		System.out.println("v2: " + System.getProperty("costa.server.url2"));
		Thread.currentThread().join();
	}

	static JSONObject load() throws Exception {
		InputStream in = ApiServer.class.getResourceAsStream("/api-data.json");
		if (in == null)
			in = new FileInputStream("stubs/server/api-data.json");
		try {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
	}

	static void collectImages(Object o) throws Exception {
		if (o instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) o).length(); i++)
				collectImages(((JSONArray) o).get(i));
		} else if (o instanceof JSONObject) {
			JSONObject j = (JSONObject) o;
			for (Iterator<String> it = j.keys(); it.hasNext();) {
				String k = it.next();
				if (IMAGE_KEYS.contains(k) && j.get(k) instanceof String)
					images.add(j.getString(k));
				collectImages(j.get(k));
			}
		}
	}

	static String start(boolean v2) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }), 0), 0);
		s.createContext("/", ex -> serve(ex, v2));
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "apistub");
			t.setDaemon(true);
			return t;
		}));
		s.start();
		return "http://127.0.0.1:" + s.getAddress().getPort();
	}

	static void serve(HttpExchange ex, boolean v2) {
		try {
			String path = ex.getRequestURI().getRawPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String h = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			if (path.startsWith("/img/")) {
				String file = path.substring(5);
				String name = file.endsWith(".png") ? file.substring(0, file.length() - 4) : "";
				if (images.contains(name))
					send(ex, 200, "image/png", png(name));
				else
					send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.startsWith("/page/")) {
				send(ex, 200, "text/html; charset=utf-8",
						("<html><body><p>" + path.substring(6) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
				return;
			}
			JSONObject r = v2 ? v2(h, path, q) : v1(h, path, q, ex);
			if (r == null)
				send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", new byte[0]);
			} catch (IOException ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
		if (body.length > 0)
			ex.getResponseBody().write(body);
	}

	/** Query or form pairs, decoded as UTF-8; \\uXXXX escapes (the v1 search's ship name) are decoded too. */
	static Map<String, String> params(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw == null)
			return m;
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			try {
				v = URLDecoder.decode(v, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				// kept as sent
			}
			StringBuilder b = new StringBuilder();
			for (int j = 0; j < v.length(); j++) {
				if (v.startsWith("\\u", j) && j + 6 <= v.length() && v.substring(j + 2, j + 6).matches("[0-9a-fA-F]{4}")) {
					b.append((char) Integer.parseInt(v.substring(j + 2, j + 6), 16));
					j += 5;
				} else
					b.append(v.charAt(j));
			}
			m.put(k, b.toString());
		}
		return m;
	}

	static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.8f);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- replies ----

	static JSONObject ok() throws Exception {
		return new JSONObject().put("status_code", OK).put("message", "成功");
	}

	static JSONObject err(int code, String message) throws Exception {
		return new JSONObject().put("status_code", code).put("message", message);
	}

	static JSONObject notFound() throws Exception {
		return err(NOT_FOUND, "未找到");
	}

	static List<JSONObject> list(String key) throws Exception {
		JSONArray a = data.getJSONArray(key);
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	static JSONObject find(String key, long id) throws Exception {
		for (JSONObject o : list(key))
			if (o.getLong("id") == id)
				return o;
		return null;
	}

	static long id(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static String img(String h, String name) {
		return h + "/img/" + name + ".png";
	}

	static String page(String h, String name) {
		return name.isEmpty() ? "" : h + "/page/" + name;
	}

	/** An absent, empty or "null" parameter (the request classes send "null" for a null field) sets no filter. */
	static boolean none(String want) {
		return want == null || want.isEmpty() || want.equals("null");
	}

	/** True when no filter is set or it equals one of the values. */
	static boolean matches(String want, Object... values) {
		if (none(want))
			return true;
		for (Object v : values)
			if (want.equalsIgnoreCase(String.valueOf(v)))
				return true;
		return false;
	}

	static String date(JSONObject plan) throws Exception {
		return LocalDate.now().plusDays(plan.getInt("offset")).toString();
	}

	/**
	 * A product's plans in the month given ("yyyy-MM", or none). Past plans only when asked: the v1
	 * product list sends them all (the app's database drops them), searches and v2 replies do not.
	 */
	static List<JSONObject> plans(JSONObject product, boolean past, String month) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = product.getJSONArray("plans");
		for (int i = 0; i < a.length(); i++) {
			JSONObject p = a.getJSONObject(i);
			if ((past || p.getInt("offset") >= 0) && (none(month) || date(p).startsWith(month)))
				l.add(p);
		}
		return l;
	}

	/** The plan with this id and its product, or null. */
	static JSONObject[] plan(long planId) throws Exception {
		for (JSONObject p : list("products"))
			for (JSONObject pl : plans(p, true, null))
				if (pl.getLong("id") == planId)
					return new JSONObject[] { p, pl };
		return null;
	}

	static long minPrice(List<JSONObject> plans) throws Exception {
		long min = Long.MAX_VALUE;
		for (JSONObject pl : plans)
			for (String[] c : CABINS) {
				String v = pl.getJSONObject("prices").optString(c[0]);
				if (!v.isEmpty())
					min = Math.min(min, Long.parseLong(v));
			}
		return min == Long.MAX_VALUE ? 0 : min;
	}

	static boolean promoted(long planId) throws Exception {
		for (JSONObject p : list("promotions")) {
			JSONArray a = p.getJSONArray("plans");
			for (int i = 0; i < a.length(); i++)
				if (a.getLong(i) == planId)
					return true;
		}
		return false;
	}

	/** Products matching the search filters, each with its matching upcoming plans. */
	static Map<JSONObject, List<JSONObject>> search(Map<String, String> q) throws Exception {
		Map<JSONObject, List<JSONObject>> m = new LinkedHashMap<>();
		for (JSONObject p : list("products")) {
			JSONObject city = find("cities", p.getLong("depart_city")), ship = find("ships", p.getLong("ship")),
					route = find("routes", p.getLong("route"));
			if (!matches(q.get("depart_city"), city.get("id"), city.get("name"), city.get("pinyin"))
					|| !matches(q.get("ship"), ship.get("id"), ship.get("name"))
					|| !matches(q.get("route"), route.get("id"), route.get("name")))
				continue;
			List<JSONObject> pl = plans(p, false, q.get("depart_date"));
			if (!pl.isEmpty())
				m.put(p, pl);
		}
		return m;
	}

	static List<JSONObject> departCities() throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject p : list("products")) {
			JSONObject c = find("cities", p.getLong("depart_city"));
			if (!l.contains(c))
				l.add(c);
		}
		return l;
	}

	// ---- v1 host ----

	static JSONObject v1(String h, String path, Map<String, String> q, HttpExchange ex) throws Exception {
		JSONArray a = new JSONArray();
		switch (path) {
		case "/statuses":
			return ok().put("statuses", data.getJSONArray("statuses"));
		case "/agents":
			return ok().put("agents", data.getJSONArray("agents"));
		case "/cruises":
			for (JSONObject s : list("ships"))
				a.put(new JSONObject().put("id", s.getLong("id")).put("name", s.getString("name"))
						.put("thumb", img(h, s.getString("thumb"))).put("status", 1));
			return ok().put("cruises", a);
		case "/depart_cities":
			for (JSONObject c : departCities())
				a.put(new JSONObject().put("id", c.getString("pinyin")).put("name", c.getString("name")));
			return ok().put("departcities", a);
		case "/events":
			for (JSONObject e : list("events"))
				a.put(new JSONObject().put("id", e.getLong("id")).put("status", 1).put("title", e.getString("title"))
						.put("thumb", img(h, e.getString("thumb"))));
			return ok().put("events", a);
		case "/galleries":
			for (JSONObject g : list("galleries"))
				a.put(gallery(h, g, false, "image_url"));
			return ok().put("galleries", a);
		case "/message":
			JSONObject m = data.getJSONObject("message");
			return ok().put("id", m.getLong("id")).put("content", m.getString("content")).put("created", m.getLong("created"));
		case "/version":
			JSONObject v = data.getJSONObject("version");
			return ok().put("version", v.getString("version")).put("description", v.getString("description"))
					.put("url", page(h, v.getString("page")));
		case "/routes":
			for (JSONObject r : list("routes"))
				a.put(new JSONObject().put("id", r.getLong("id")).put("status", 1).put("name", r.getString("name")));
			return ok().put("routes", a);
		case "/products/cruise":
			for (JSONObject p : list("products"))
				a.put(v1Product(h, p, plans(p, true, null)));
			return ok().put("products", a);
		case "/products/cruise/search":
			for (Map.Entry<JSONObject, List<JSONObject>> e : search(q).entrySet())
				a.put(v1Product(h, e.getKey(), e.getValue()));
			return ok().put("products", a);
		case "/promotes":
			for (JSONObject p : list("promotions")) {
				JSONArray pl = new JSONArray();
				JSONArray ids = p.getJSONArray("plans");
				for (int i = 0; i < ids.length(); i++)
					pl.put(new JSONObject().put("id", ids.getLong(i)).put("title", plan(ids.getLong(i))[0].getString("title")));
				a.put(new JSONObject().put("id", p.getLong("id")).put("status", 1).put("title", p.getString("title"))
						.put("poster", img(h, p.getString("poster"))).put("thumb", img(h, p.getString("thumb"))).put("plans", pl));
			}
			return ok().put("promotes", a);
		case "/account/create":
			return create(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		case "/account/verify_credentials":
		case "/account/password_update":
		case "/account/contact_update":
			return account(path, q, ex.getRequestHeaders().getFirst("Authorization"));
		}
		if (path.startsWith("/galleries/")) {
			JSONObject g = find("galleries", id(path.substring(11)));
			if (g == null)
				return notFound();
			// GalleryPhotos reads the gallery's fields beside status_code.
			JSONObject r = gallery(h, g, true, "image_url"), o = ok();
			for (Iterator<String> it = r.keys(); it.hasNext();) {
				String k = it.next();
				o.put(k, r.get(k));
			}
			return o;
		}
		return null;
	}

	static JSONObject gallery(String h, JSONObject g, boolean photos, String imageKey) throws Exception {
		JSONObject o = new JSONObject().put("id", g.getLong("id")).put("status", 1).put("title", g.getString("title"))
				.put("updated", g.getLong("updated")).put("created", g.getLong("created")).put("thumb", img(h, g.getString("thumb")));
		if (photos) {
			JSONArray a = new JSONArray(), src = g.getJSONArray("photos");
			for (int i = 0; i < src.length(); i++) {
				JSONObject p = src.getJSONObject(i);
				a.put(new JSONObject().put("id", p.getLong("id")).put("order", p.getInt("order"))
						.put("updated", g.getLong("updated")).put("created", g.getLong("created"))
						.put(imageKey, img(h, p.getString("image"))).put("body", p.getString("body")));
			}
			o.put("photos", a);
		}
		return o;
	}

	static JSONObject v1Product(String h, JSONObject p, List<JSONObject> plans) throws Exception {
		JSONObject city = find("cities", p.getLong("depart_city")), ship = find("ships", p.getLong("ship")),
				route = find("routes", p.getLong("route"));
		JSONArray details = new JSONArray(), pl = new JSONArray(), days = p.getJSONArray("days");
		for (int i = 0; i < days.length(); i++) {
			JSONObject d = days.getJSONObject(i), c = find("cities", d.getLong("city"));
			details.put(new JSONObject().put("id", c.getLong("id")).put("thumb", img(h, c.getString("thumb")))
					.put("name", c.getString("name")).put("arrive_time", d.getString("arrive")).put("depart_time", d.getString("depart")));
		}
		for (JSONObject x : plans) {
			JSONObject prices = new JSONObject();
			for (String[] c : CABINS)
				if (c[1] != null)
					prices.put(c[1], x.getJSONObject("prices").optString(c[0]));
			pl.put(new JSONObject().put("id", x.getLong("id")).put("depart_date", date(x)).put("promoted", promoted(x.getLong("id")) ? 1 : 0)
					.put("status", 1).put("note", p.getString("note")).put("prices", prices));
		}
		return new JSONObject().put("id", p.getLong("id")).put("status", 1).put("price", String.valueOf(minPrice(plans)))
				.put("title", p.getString("title")).put("depart_city", city.getString("name")).put("routemap", img(h, p.getString("routemap")))
				.put("routes", new JSONArray().put(new JSONObject().put("id", route.getLong("id")).put("parent_id", 0).put("name", route.getString("name"))))
				.put("details", details).put("plans", pl)
				.put("cruise", new JSONObject().put("id", ship.getLong("id")).put("name", ship.getString("name")));
	}

	// ---- accounts (v1 host) ----

	static synchronized JSONObject create(Map<String, String> f) throws Exception {
		String email = f.getOrDefault("email", ""), name = f.getOrDefault("username", ""),
				pass = f.getOrDefault("password", ""), confirm = f.getOrDefault("password_confirm", "");
		if (email.isEmpty() || name.isEmpty() || pass.isEmpty() || confirm.isEmpty())
			return err(EMPTY, "参数为空");
		if (!pass.equals(confirm))
			return err(MISMATCH, "密码不匹配");
		for (Map<String, String> u : accounts.values())
			if (u.get("email").equalsIgnoreCase(email))
				return err(EMAIL_TAKEN, "Email已被注册");
		if (accounts.containsKey(name))
			return err(NAME_TAKEN, "用户名已被使用");
		Map<String, String> u = new HashMap<>(Map.of("username", name, "email", email, "password", pass, "phone", "",
				"uid", String.valueOf(nextUid++)));
		accounts.put(name, u);
		return user(u);
	}

	static JSONObject user(Map<String, String> u) throws Exception {
		return ok().put("uid", u.get("uid")).put("username", u.get("username")).put("email", u.get("email")).put("phone", u.get("phone"));
	}

	/** verify_credentials, password_update and contact_update, each behind HTTP Basic auth. */
	static synchronized JSONObject account(String path, Map<String, String> q, String auth) throws Exception {
		if (auth == null || !auth.startsWith("Basic "))
			return err(NOT_LOGGED_IN, "需要登录");
		String pair;
		try {
			pair = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			pair = "";
		}
		int i = pair.indexOf(':');
		Map<String, String> u = i < 0 ? null : accounts.get(pair.substring(0, i));
		if (u == null || !u.get("password").equals(pair.substring(i + 1)))
			return err(AUTH_FAILED, "认证失败");
		if (path.endsWith("/password_update")) {
			String cur = q.getOrDefault("current_password", ""), np = q.getOrDefault("new_password", ""),
					rp = q.getOrDefault("repeat_password", "");
			if (cur.isEmpty() || np.isEmpty() || rp.isEmpty())
				return err(EMPTY, "参数为空");
			if (!cur.equals(u.get("password")))
				return err(AUTH_FAILED, "认证失败");
			if (!np.equals(rp))
				return err(MISMATCH, "密码不匹配");
			u.put("password", np);
		} else if (path.endsWith("/contact_update")) {
			if (q.getOrDefault("phone", "").isEmpty())
				return err(EMPTY, "参数为空");
			u.put("phone", q.get("phone"));
		}
		return user(u);
	}

	// ---- v2 / v2.1 host ----

	static JSONObject v2(String h, String path, Map<String, String> q) throws Exception {
		JSONArray a = new JSONArray();
		switch (path) {
		case "/cities/depart":
			for (JSONObject c : departCities())
				a.put(city(h, c).put("status", 1));
			return ok().put("cities", a);
		case "/routes":
			for (JSONObject r : list("routes"))
				a.put(new JSONObject().put("id", r.getLong("id")).put("status", 1).put("name", r.getString("name"))
						.put("englishName", r.getString("englishName")));
			return ok().put("routes", a);
		case "/events":
			for (JSONObject e : list("events"))
				a.put(new JSONObject().put("id", e.getLong("id")).put("url", page(h, e.getString("url")))
						.put("title", e.getString("title")).put("thumb", img(h, e.getString("thumb"))));
			return ok().put("events", a);
		case "/ships":
			for (JSONObject s : list("ships"))
				a.put(ship(h, s).put("status", 1).put("cover", img(h, s.getString("cover"))).put("overview", s.getString("overview"))
						.put("created", s.getString("created")).put("updated", s.getString("updated")));
			return ok().put("ships", a);
		case "/ships/navigator":
			for (JSONObject s : list("ships"))
				if (s.getJSONArray("facilities").length() > 0)
					a.put(ship(h, s));
			return ok().put("ships", a);
		case "/ship":
			JSONObject s = find("ships", id(q.getOrDefault("id", "")));
			return s == null ? notFound() : ok().put("ship", shipDetail(h, s));
		case "/gallery":
			JSONObject g = find("galleries", id(q.getOrDefault("id", "")));
			return g == null ? notFound() : ok().put("gallery", gallery(h, g, true, "image"));
		case "/products/search":
			for (Map.Entry<JSONObject, List<JSONObject>> e : search(q).entrySet()) {
				JSONArray pl = new JSONArray();
				for (JSONObject x : e.getValue())
					pl.put(v2Plan(h, e.getKey(), x, false));
				a.put(v2Product(h, e.getKey(), e.getValue()).put("plan", v2Plan(h, e.getKey(), e.getValue().get(0), false)).put("plans", pl));
			}
			return ok().put("products", a);
		case "/promotions":
			for (JSONObject p : list("promotions"))
				a.put(new JSONObject().put("id", p.getLong("id")).put("title", p.getString("title")).put("body", p.getString("body"))
						.put("thumb", img(h, p.getString("thumb"))));
			return ok().put("promotions", a);
		case "/sections":
			for (JSONObject x : list("sections"))
				if (x.getString("position").equals(q.get("position"))) {
					String value = x.getString("type").equals("url") ? page(h, x.getString("value")) : x.getString("value");
					a.put(new JSONObject().put("id", x.getLong("id")).put("position", x.getString("position")).put("order", x.optInt("order"))
							.put("title", x.getString("title")).put("body", x.optString("body")).put("description", x.optString("description"))
							.put("type", x.getString("type")).put("value", value).put("image", img(h, x.getString("image"))));
				}
			return ok().put("sections", a);
		}
		if (path.startsWith("/ship/navigator/")) {
			JSONObject s = find("ships", id(path.substring(16)));
			if (s == null)
				return notFound();
			JSONArray f = s.getJSONArray("facilities");
			for (int i = 0; i < f.length(); i++) {
				JSONObject x = f.getJSONObject(i), d = deck(s, x.getLong("deck"));
				a.put(new JSONObject().put("id", x.getLong("id")).put("name", x.getString("name")).put("location", x.getString("location"))
						.put("deck", new JSONObject().put("id", d.getLong("id")).put("name", d.getString("name")).put("image", img(h, d.getString("image")))));
			}
			return ok().put("ship", ship(h, s).put("facilities", a));
		}
		if (path.startsWith("/product/plan/")) {
			JSONObject[] pp = plan(id(path.substring(14)));
			if (pp == null)
				return notFound();
			List<JSONObject> upcoming = plans(pp[0], false, null);
			for (JSONObject x : upcoming)
				a.put(v2Plan(h, pp[0], x, true));
			return ok().put("product", v2Product(h, pp[0], upcoming).put("plan", v2Plan(h, pp[0], pp[1], true)).put("plans", a));
		}
		if (path.startsWith("/promotion/")) {
			JSONObject p = find("promotions", id(path.substring(11)));
			if (p == null)
				return notFound();
			JSONArray ids = p.getJSONArray("plans");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject[] pp = plan(ids.getLong(i));
				a.put(v2Product(h, pp[0], List.of(pp[1])).put("plan", v2Plan(h, pp[0], pp[1], false)));
			}
			return ok().put("promotion", new JSONObject().put("id", p.getLong("id")).put("title", p.getString("title"))
					.put("thumb", img(h, p.getString("thumb"))).put("body", p.getString("body")).put("products", a));
		}
		return null;
	}

	static JSONObject city(String h, JSONObject c) throws Exception {
		return new JSONObject().put("id", c.getLong("id")).put("name", c.getString("name")).put("thumb", img(h, c.getString("thumb")))
				.put("map", img(h, c.getString("map"))).put("url", page(h, c.getString("page")));
	}

	static JSONObject ship(String h, JSONObject s) throws Exception {
		return new JSONObject().put("id", s.getLong("id")).put("name", s.getString("name")).put("englishname", s.getString("englishname"))
				.put("thumb", img(h, s.getString("thumb")));
	}

	static JSONObject deck(JSONObject ship, long id) throws Exception {
		JSONArray d = ship.getJSONArray("decks");
		for (int i = 0; i < d.length(); i++)
			if (d.getJSONObject(i).getLong("id") == id)
				return d.getJSONObject(i);
		return null;
	}

	static JSONObject shipDetail(String h, JSONObject s) throws Exception {
		JSONArray decks = new JSONArray(), galleries = new JSONArray(), d = s.getJSONArray("decks"), ids = s.getJSONArray("galleries");
		for (int i = 0; i < d.length(); i++) {
			JSONObject x = d.getJSONObject(i);
			decks.put(new JSONObject().put("id", x.getLong("id")).put("name", x.getString("name")).put("order", x.getInt("order"))
					.put("image", img(h, x.getString("image"))));
		}
		for (int i = 0; i < ids.length(); i++) {
			JSONObject g = find("galleries", ids.getLong(i)), full = gallery(h, g, true, "image");
			JSONArray photos = full.getJSONArray("photos");
			for (int j = 0; j < photos.length(); j++)
				photos.getJSONObject(j).put("description", photos.getJSONObject(j).getString("body"));
			// The ship reply names a gallery by "name"; its "overview" is the text the ship pages show under it.
			galleries.put(new JSONObject().put("id", g.getLong("id")).put("name", g.getString("title")).put("status", 1)
					.put("overview", g.getString("overview")).put("thumb", img(h, g.getString("thumb"))).put("photos", photos));
		}
		return ship(h, s).put("status", 1).put("overview", s.getString("overview")).put("updated", s.getString("updated"))
				.put("cover", img(h, s.getString("cover"))).put("decks", decks).put("features", s.getJSONArray("features"))
				.put("galleries", galleries);
	}

	static JSONObject v2Product(String h, JSONObject p, List<JSONObject> plans) throws Exception {
		JSONObject ship = find("ships", p.getLong("ship")), route = find("routes", p.getLong("route"));
		return new JSONObject().put("id", p.getLong("id")).put("note", p.getString("note")).put("price", minPrice(plans))
				.put("title", p.getString("title")).put("route_map", img(h, p.getString("routemap")))
				.put("depart_city", city(h, find("cities", p.getLong("depart_city")))).put("ship", ship(h, ship))
				.put("route", new JSONObject().put("id", route.getLong("id")).put("name", route.getString("name"))
						.put("englishName", route.getString("englishName")));
	}

	static JSONObject v2Plan(String h, JSONObject p, JSONObject x, boolean withDays) throws Exception {
		JSONObject o = new JSONObject().put("id", x.getLong("id")).put("depart_date", date(x)).put("price", String.valueOf(minPrice(List.of(x))));
		for (String[] c : CABINS)
			o.put("price_" + c[0], x.getJSONObject("prices").optString(c[0]));
		if (withDays) {
			JSONArray days = new JSONArray(), src = p.getJSONArray("days");
			LocalDate start = LocalDate.parse(date(x));
			for (int i = 0; i < src.length(); i++) {
				JSONObject d = src.getJSONObject(i);
				String day = start.plusDays(i) + " ";
				days.put(new JSONObject().put("id", x.getLong("id") * 100 + i + 1).put("order", i + 1)
						.put("arrive_datetime", d.getString("arrive").isEmpty() ? "" : day + d.getString("arrive"))
						.put("depart_datetime", d.getString("depart").isEmpty() ? "" : day + d.getString("depart"))
						.put("city", city(h, find("cities", d.getLong("city")))));
			}
			o.put("days", days);
		}
		return o;
	}
}
