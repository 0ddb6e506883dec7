/* Stand-in for the app's web API server, which can't be had here (see the class comment below and the README). */
package cn.briletia.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's web API server, which can't be had here: serves every request ApiRequests builds
 * (contract: api/*), the images under static/ and the web pages under pages/, on 127.0.0.1 only. State is kept
 * in memory while it runs, seeded from api-data.json beside this file (system property stub.server.data
 * overrides the path). SMS, reset and image captcha codes are written to stdout, since nothing can be sent.
 * Start alone with main(port), or from tests and the launcher with start(port) and stop().
 */
public class WebApiServer implements HttpHandler {
	private static final long CLOCK_TOLERANCE = 10 * 60 * 1000L;
	private static final long CAPTCHA_LIFETIME = 5 * 60 * 1000L;
	private static final int RESETS_PER_DAY = 3;

	private final HttpServer http;
	private final String baseUrl;
	private final Map<String, Object> data;
	private final Random random = new Random();

	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<Long, Map<String, Object>> articles = new LinkedHashMap<>();
	private final List<Map<String, Object>> comments = new ArrayList<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, Object[]> captchas = new HashMap<>();
	private final Map<String, long[]> resets = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	/** What the app reported: feedback, push acks, shares (kept for tests to read). */
	public final List<Map<String, String>> feedback = new ArrayList<>(), pushAcks = new ArrayList<>(), shares = new ArrayList<>();
	/** The push_id sent with each api/init, and how many times each static/ file was served (for tests). */
	public final List<String> initPushIds = new java.util.concurrent.CopyOnWriteArrayList<>();
	public final Map<String, Integer> staticFetches = new java.util.concurrent.ConcurrentHashMap<>();
	/** Each request that named a city, as "path city_id" (e.g. "api/config 4"), for tests. */
	public final List<String> cityRequests = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Favourites and tail-limit vehicles belong to the logged-in account, else to the session. */
	static class Owner {
		final Set<Long> favorites = new HashSet<>();
		final Map<String, List<Object>> vehicles = new LinkedHashMap<>();
	}

	static class Account extends Owner {
		String phone, password, nickname, tempCode;
	}

	static class Session extends Owner {
		Account user;

		Owner owner() {
			return user != null ? user : this;
		}
	}

	/** An error answer: HTTP status plus the ErrorResp code, message and detail. */
	static class ApiError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status, code;

		ApiError(int status, int code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	/** A non-JSON answer (image or page). */
	record Raw(String type, byte[] bytes) {
	}

	record Req(String method, String path, Map<String, String> p, String body, Session s, long id) {
		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		long num(String k, long def) {
			try {
				return Long.parseLong(get(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		Session session() {
			if (s == null) throw new ApiError(401, 1004, "会话无效");
			return s;
		}
	}

	public static void main(String[] args) throws IOException {
		WebApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		log("listening on " + server.getBaseUrl());
	}

	/** Starts on 127.0.0.1:port (0 picks a free port). */
	public static WebApiServer start(int port) throws IOException {
		return new WebApiServer(port);
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	/** For tests: the SMS code last issued to a phone, and an account's temporary reset code (null if none). */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	public synchronized String tempCode(String phone) {
		Account a = accounts.get(phone);
		return a == null ? null : a.tempCode;
	}

	/** For tests: sets the version_code api/update answers. */
	public synchronized void setUpdateVersionCode(String versionCode) {
		map(data.get("update")).put("version_code", versionCode);
	}

	public void stop() {
		http.stop(0);
	}

	/** The live seed data (life, messages, config...), for tests that change what the server answers; lock on the server. */
	public Map<String, Object> data() {
		return data;
	}

	@SuppressWarnings("unchecked")
	private WebApiServer(int port) throws IOException {
		data = (Map<String, Object>) Json.parse(Files.readString(dataFile().toPath(), StandardCharsets.UTF_8));
		Map<String, Object> defaults = map(data.get("defaults"));
		for (Object a : list(data.get("articles"))) {
			Map<String, Object> article = withDefaults(defaults.get("article"), a);
			articles.put(num(article.get("article_id")), article);
		}
		for (Object c : list(data.get("comments"))) {
			Map<String, Object> comment = withDefaults(defaults.get("comment"), c);
			comments.add(comment);
			Map<String, Object> article = articles.get(num(comment.get("article_id")));
			article.put("comment_count", num(article.get("comment_count")) + 1);
		}
		for (Object groups : map(map(data.get("life")).get("service_groups")).values()) {
			for (Object g : list(groups)) {
				List<Object> services = list(map(g).get("services"));
				services.replaceAll(s -> withDefaults(defaults.get("service"), s));
			}
		}
		list(data.get("messages")).replaceAll(m -> withDefaults(defaults.get("message"), m));
		for (Object u : list(data.get("users"))) {
			Account a = new Account();
			a.phone = (String) map(u).get("phone");
			a.password = (String) map(u).get("password");
			a.nickname = (String) map(u).get("nickname");
			accounts.put(a.phone, a);
		}
		for (Map.Entry<String, Object> e : map(data.get("images")).entrySet()) {
			String[] spec = ((String) e.getValue()).split("[ x]");
			BufferedImage img = new BufferedImage(Integer.parseInt(spec[1]), Integer.parseInt(spec[2]), BufferedImage.TYPE_INT_RGB);
			fill(img, 0, 0, img.getWidth(), img.getHeight(), Integer.parseInt(spec[0].substring(1), 16));
			images.put(e.getKey(), png(img));
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	private static File dataFile() {
		String path = System.getProperty("stub.server.data");
		if (path != null) return new File(path);
		File file = new File("stubs/server/api-data.json");
		if (!file.exists()) {
			try { // from target/test-classes back to the project
				File classes = new File(WebApiServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				file = new File(classes, "../../stubs/server/api-data.json");
			} catch (Exception ignored) {
			}
		}
		return file;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
		int status = 200;
		Object answer;
		synchronized (this) {
			try {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				Map<String, String> p = new HashMap<>();
				parseForm(ex.getRequestURI().getRawQuery(), p);
				boolean form = !path.equals("api/articles/update");
				if (form) parseForm(body, p);
				String sid = null;
				for (String cookies : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
					for (String c : cookies.split(";")) {
						if (c.trim().startsWith("sid=")) sid = c.trim().substring(4);
					}
				}
				Matcher idMatch = Pattern.compile("/(\\d+)(/|$)").matcher(path);
				long id = idMatch.find() ? Long.parseLong(idMatch.group(1)) : -1;
				Req r = new Req(ex.getRequestMethod(), path, p, body, sid == null ? null : sessions.get(sid), id);
				checkClock(r);
				answer = route(r, ex);
			} catch (ApiError e) {
				status = e.status;
				answer = error(e.code, e.getMessage(), path);
				log(ex.getRequestMethod() + " " + path + " -> " + e.code + " " + e.getMessage());
			} catch (RuntimeException e) {
				status = 400;
				answer = error(400, "bad request", path);
				map(answer).put("detail", String.valueOf(e));
				log(ex.getRequestMethod() + " " + path + " -> " + e);
			}
		}
		byte[] bytes;
		String type = "application/json; charset=utf-8";
		if (answer instanceof Raw raw) {
			type = raw.type();
			bytes = raw.bytes();
		} else {
			bytes = Json.write(answer).replace("{base}", baseUrl).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length); // the JDK server adds the Date header
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private Object route(Req r, HttpExchange ex) {
		if (r.method().equals("GET") && r.path().startsWith("static/") && images.containsKey(r.path().substring(7))) {
			staticFetches.merge(r.path().substring(7), 1, Integer::sum);
			return new Raw("image/png", images.get(r.path().substring(7)));
		}
		if (r.method().equals("GET") && r.path().startsWith("pages/")) {
			Object page = map(data.get("pages")).get(r.path().substring(6));
			if (page != null) {
				String type = r.path().endsWith(".js") ? "application/javascript" : "text/html; charset=utf-8";
				return new Raw(type, ((String) page).replace("{base}", baseUrl).getBytes(StandardCharsets.UTF_8));
			}
		}
		if (!r.get("city_id").isEmpty()) cityRequests.add(r.path() + " " + r.get("city_id"));
		String key = r.method() + " " + r.path().replaceAll("/\\d+(?=/|$)", "/{id}");
		return switch (key) {
		case "POST api/init" -> init(r, ex);
		case "POST api/user/login" -> login(r);
		case "POST api/user/register" -> register(r);
		case "POST api/sms_captcha" -> smsCaptcha(r);
		case "GET api/captcha" -> captcha(r);
		case "POST api/user/reset_password" -> resetPassword(r);
		case "POST api/user/change_password" -> changePassword(r);
		case "GET api/cities" -> data.get("cities");
		case "GET api/update" -> data.get("update");
		case "GET api/config" -> ofCity(data.get("config"), r);
		case "GET api/life/latest" -> lifeLatest(r);
		case "GET api/articles/{id}" -> articleJson(article(r.id()), r.s());
		case "POST api/articles/{id}/comments" -> addComment(r);
		case "GET api/articles/{id}/comments" -> comments(r);
		case "POST api/comments/{id}/like" -> likeComment(r);
		case "POST api/articles/{id}/favorite" -> favorite(r);
		case "POST api/articles/update" -> updateArticles(r);
		case "GET api/messages" -> messages(r);
		case "POST api/push/ack" -> record(pushAcks, r, "push_id");
		case "POST api/share" -> record(shares, r, "channel", "page", "id");
		case "GET api/tail_limit/cities" -> data.get("tail_limit_cities");
		case "GET api/tail_limit/vehicles" -> vehicles(r.session().owner());
		case "POST api/tail_limit/vehicles/add" -> saveVehicle(r, true);
		case "POST api/tail_limit/vehicles/update" -> saveVehicle(r, false);
		case "POST api/tail_limit/vehicles/delete" -> deleteVehicle(r);
		case "POST api/feedback" -> record(feedback, r, "content", "contact");
		default -> throw new ApiError(404, 404, "not found");
		};
	}

	// ---- session and account

	private Object init(Req r, HttpExchange ex) {
		Session s = r.s();
		String sid = null;
		for (Map.Entry<String, Session> e : sessions.entrySet()) {
			if (e.getValue() == s) sid = e.getKey();
		}
		if (s == null) {
			s = new Session();
			sid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, s);
		}
		ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
		initPushIds.add(r.get("push_id"));
		log("init device " + r.get("device_id") + " version " + r.get("version") + " channel " + r.get("channel") + " push " + r.get("push_id") + " -> sid " + sid);
		return s.user == null ? new LinkedHashMap<>() : userJson(s.user);
	}

	private Object login(Req r) {
		Session s = r.session();
		Account a = accounts.get(r.get("phone"));
		if (a == null || !a.password.equalsIgnoreCase(r.get("password"))) throw new ApiError(400, 1005, "手机号或密码错误");
		return bind(s, a);
	}

	private Object register(Req r) {
		Session s = r.session();
		String phone = r.get("phone");
		checkPhone(phone);
		if (accounts.containsKey(phone)) throw new ApiError(400, 1008, "该手机号已注册");
		String code = smsCodes.get(phone);
		if (code == null || !code.equals(r.get("sms_code"))) throw new ApiError(400, 1023, "短信验证码错误");
		if (r.get("password").isEmpty()) throw new ApiError(400, 1005, "密码不能为空");
		smsCodes.remove(phone);
		Account a = new Account();
		a.phone = phone;
		a.password = r.get("password");
		a.nickname = phone.substring(0, 3) + "****" + phone.substring(7);
		accounts.put(phone, a);
		return bind(s, a);
	}

	/** Binds the account to the session; the session's own vehicles and favourites join the account's. */
	private Object bind(Session s, Account a) {
		s.user = a;
		s.vehicles.forEach(a.vehicles::putIfAbsent);
		a.favorites.addAll(s.favorites);
		return userJson(a);
	}

	private Object smsCaptcha(Req r) {
		String phone = r.get("mobile");
		checkPhone(phone);
		if (r.num("type", -1) == 0 && accounts.containsKey(phone)) throw new ApiError(400, 1008, "该手机号已注册");
		if (!r.get("captcha_id").isEmpty()) {
			Object[] c = captchas.remove(r.get("captcha_id"));
			if (c == null || System.currentTimeMillis() - (Long) c[1] > CAPTCHA_LIFETIME) throw new ApiError(400, 1026, "图片验证码已失效");
			if (!c[0].equals(r.get("captcha"))) throw new ApiError(400, 1024, "图片验证码错误");
		} else if (smsCodes.containsKey(phone)) {
			throw new ApiError(400, 1025, "请输入图片验证码"); // a repeated SMS needs the image captcha
		}
		String code = digits(6);
		smsCodes.put(phone, code);
		log("SMS code for " + phone + " (type " + r.get("type") + "): " + code);
		return new LinkedHashMap<>();
	}

	/** The image captcha: four digits drawn as seven-segment figures (no fonts needed). */
	private Object captcha(Req r) {
		String id = r.get("captcha_id").isEmpty() ? r.get("r") : r.get("captcha_id");
		String code = digits(4);
		captchas.put(id, new Object[] {code, System.currentTimeMillis()});
		log("image captcha " + id + ": " + code);
		int[] masks = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
		int[][] segs = {{0, 0, 4, 1}, {3, 0, 1, 4}, {3, 4, 1, 4}, {0, 7, 4, 1}, {0, 4, 1, 4}, {0, 0, 1, 4}, {0, 4, 4, 1}};
		BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		fill(img, 0, 0, 100, 40, 0xFFFFFF);
		for (int d = 0; d < 4; d++) {
			int mask = masks[code.charAt(d) - '0'];
			for (int k = 0; k < 7; k++) {
				if ((mask & (1 << k)) != 0) fill(img, 10 + d * 22 + segs[k][0] * 3, 8 + segs[k][1] * 3, segs[k][2] * 3, segs[k][3] * 3, 0x1A3D7C);
			}
		}
		return new Raw("image/png", png(img));
	}

	private Object resetPassword(Req r) {
		Account a = accounts.get(r.get("phone"));
		if (a == null) throw new ApiError(400, 1005, "该手机号尚未注册");
		long today = LocalDate.now().toEpochDay();
		long[] count = resets.computeIfAbsent(a.phone, k -> new long[2]);
		if (count[0] != today) {
			count[0] = today;
			count[1] = 0;
		}
		if (++count[1] > RESETS_PER_DAY) throw new ApiError(400, 1007, "一天最多只能重置三次密码");
		a.tempCode = digits(6);
		a.password = md5(a.tempCode);
		log("temporary password for " + a.phone + ": " + a.tempCode);
		return new LinkedHashMap<>();
	}

	private Object changePassword(Req r) {
		Account a = r.session().user;
		if (a == null) throw new ApiError(401, 999, "请先登录");
		String old = r.get("old_password");
		if (!old.equalsIgnoreCase(a.password) && !old.equals(a.tempCode)) throw new ApiError(400, 1005, "原密码错误");
		if (r.get("new_password").isEmpty()) throw new ApiError(400, 1005, "新密码不能为空");
		a.password = r.get("new_password");
		a.tempCode = null;
		return userJson(a);
	}

	private static Map<String, Object> userJson(Account a) {
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("user_phone", a.phone);
		u.put("weixin_id", "");
		u.put("nickname", a.nickname);
		u.put("head_img_url", "{base}static/avatar.png");
		u.put("sex", 0);
		u.put("phone_verified", true);
		return u;
	}

	private static void checkPhone(String phone) {
		if (!phone.matches("1\\d{10}")) throw new ApiError(400, 1010, "手机号不正确");
	}

	private void checkClock(Req r) {
		if (r.p().containsKey("timestamp") && Math.abs(r.num("timestamp", 0) - System.currentTimeMillis()) > CLOCK_TOLERANCE) {
			throw new ApiError(400, 1003, "客户端时间不同步");
		}
	}

	// ---- articles, comments, messages

	private Object lifeLatest(Req r) {
		Map<String, Object> life = map(data.get("life"));
		List<Object> banner = new ArrayList<>();
		for (Object id : list(ofCity(life.get("banners"), r))) banner.add(articleJson(article(num(id)), r.s()));
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("banner", banner);
		info.put("service_groups", ofCity(life.get("service_groups"), r));
		return info;
	}

	/** The entry of a per-city map for the request's city_id, else its default under "0". */
	private static Object ofCity(Object perCity, Req r) {
		Map<String, Object> byCity = map(perCity);
		return byCity.containsKey(r.get("city_id")) ? byCity.get(r.get("city_id")) : byCity.get("0");
	}

	private Map<String, Object> article(long id) {
		Map<String, Object> a = articles.get(id);
		if (a == null) throw new ApiError(404, 404, "文章不存在");
		return a;
	}

	private static Map<String, Object> articleJson(Map<String, Object> article, Session s) {
		Map<String, Object> a = new LinkedHashMap<>(article);
		a.put("favorite", s != null && s.owner().favorites.contains(num(article.get("article_id"))));
		return a;
	}

	private Object addComment(Req r) {
		Map<String, Object> article = article(r.id());
		String text = r.get("content");
		boolean refused = text.isEmpty() || Boolean.TRUE.equals(article.get("forbid_comment"));
		for (Object word : list(data.get("banned_words"))) refused |= text.contains((String) word);
		if (refused) throw new ApiError(400, 1015, "内容违反相关规定");
		Account user = r.s() == null ? null : r.s().user;
		Map<String, Object> c = withDefaults(map(data.get("defaults")).get("comment"), new LinkedHashMap<>());
		c.put("article_id", r.id());
		c.put("comment_id", comments.stream().mapToLong(x -> num(x.get("comment_id"))).max().orElse(0) + 1);
		c.put("comment", text);
		c.put("name", user == null || r.get("anonymous").equals("1") ? "匿名用户" : user.nickname);
		c.put("order_id", num(article.get("comment_count")) + 1);
		c.put("create_time", System.currentTimeMillis() / 1000);
		comments.add(c);
		article.put("comment_count", num(article.get("comment_count")) + 1);
		return new LinkedHashMap<>();
	}

	/** Hot comments first on the first page; then the newest, or those older than min_id. */
	private Object comments(Req r) {
		article(r.id());
		long minId = r.num("min_id", 0);
		long count = r.num("count", 20);
		List<Object> page = new ArrayList<>();
		List<Map<String, Object>> own = new ArrayList<>();
		for (Map<String, Object> c : comments) {
			if (num(c.get("article_id")) != r.id()) continue;
			if (num(c.get("hot")) == 1) {
				if (minId <= 0) page.add(c);
			} else if (minId <= 0 || num(c.get("comment_id")) < minId) {
				own.add(c);
			}
		}
		own.sort(Comparator.comparingLong((Map<String, Object> c) -> num(c.get("comment_id"))).reversed());
		page.addAll(own.subList(0, (int) Math.min(count, own.size())));
		return page;
	}

	private Object likeComment(Req r) {
		for (Map<String, Object> c : comments) {
			if (num(c.get("comment_id")) == r.id()) {
				c.put("like_count", num(c.get("like_count")) + 1);
				return new LinkedHashMap<>();
			}
		}
		throw new ApiError(404, 404, "评论不存在");
	}

	private Object favorite(Req r) {
		article(r.id());
		Set<Long> favorites = r.session().owner().favorites;
		if (r.get("favorite").equals("0") || r.get("favorite").equals("false")) favorites.remove(r.id());
		else favorites.add(r.id());
		return new LinkedHashMap<>();
	}

	private Object updateArticles(Req r) {
		for (Object u : list(Json.parse(r.body()))) {
			Map<String, Object> a = articles.get(num(map(u).get("article_id")));
			if (a == null) continue;
			for (String k : new String[] {"view_count", "share_count"}) {
				a.put(k, num(a.get(k)) + num(map(u).getOrDefault(k, 0L)));
			}
		}
		return new LinkedHashMap<>();
	}

	private Object messages(Req r) {
		long from = r.num("from", 0);
		List<Object> out = new ArrayList<>();
		for (Object m : list(data.get("messages"))) {
			if (num(map(m).get("message_id")) > from) out.add(m);
		}
		return out;
	}

	private static Object record(List<Map<String, String>> into, Req r, String... keys) {
		Map<String, String> entry = new LinkedHashMap<>();
		for (String k : keys) entry.put(k, r.get(k));
		into.add(entry);
		log(r.path() + " " + entry);
		return new LinkedHashMap<>();
	}

	// ---- tail-limit vehicles

	private static Object vehicles(Owner o) {
		List<Object> out = new ArrayList<>();
		o.vehicles.forEach((plate, cities) -> out.add(vehicleJson(plate, cities)));
		return out;
	}

	private static Map<String, Object> vehicleJson(String plate, List<Object> cities) {
		Map<String, Object> v = new LinkedHashMap<>();
		v.put("license_plate_num", plate);
		v.put("city_ids", cities);
		return v;
	}

	private Object saveVehicle(Req r, boolean add) {
		Owner o = r.session().owner();
		String plate = r.get("license_plate_num").toUpperCase();
		if (add && o.vehicles.containsKey(plate)) throw new ApiError(400, 104, "车辆已存在");
		if (!add && !o.vehicles.containsKey(plate)) throw new ApiError(404, 1000, "车辆不存在");
		Set<Long> known = new HashSet<>();
		for (Object c : list(data.get("tail_limit_cities"))) known.add(num(map(c).get("city_id")));
		List<Object> cities = new ArrayList<>();
		try {
			for (String c : r.get("city_ids").split(",")) cities.add(Long.parseLong(c.trim()));
		} catch (NumberFormatException e) {
			cities.clear();
		}
		if (!plate.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5}") || cities.isEmpty() || !known.containsAll(cities)) {
			throw new ApiError(400, 103, "车牌号或城市不正确");
		}
		o.vehicles.put(plate, cities);
		return vehicleJson(plate, cities);
	}

	private Object deleteVehicle(Req r) {
		if (r.session().owner().vehicles.remove(r.get("license_plate_num").toUpperCase()) == null) {
			throw new ApiError(404, 1000, "车辆不存在");
		}
		return new LinkedHashMap<>();
	}

	// ---- helpers

	private static Map<String, Object> error(int code, String message, String path) {
		Map<String, Object> e = new LinkedHashMap<>();
		e.put("code", code);
		e.put("error", message);
		e.put("detail", message);
		e.put("request", path);
		return e;
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return o == null ? new LinkedHashMap<>() : (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Object o) {
		return o == null ? new ArrayList<>() : (List<Object>) o;
	}

	private static long num(Object o) {
		return o instanceof Number n ? n.longValue() : Long.parseLong(String.valueOf(o));
	}

	/** A copy of the kind's defaults overlaid with the item, so answers carry every field of the app's bean. */
	private static Map<String, Object> withDefaults(Object defaults, Object item) {
		Map<String, Object> m = new LinkedHashMap<>(map(defaults));
		m.putAll(map(item));
		return m;
	}

	private String digits(int n) {
		StringBuilder b = new StringBuilder();
		for (int k = 0; k < n; k++) b.append(random.nextInt(10));
		return b.toString();
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void fill(BufferedImage img, int x, int y, int w, int h, int rgb) {
		for (int i = x; i < x + w; i++) {
			for (int j = y; j < y + h; j++) img.setRGB(i, j, rgb);
		}
	}

	private static byte[] png(BufferedImage img) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void log(String message) {
		System.out.println("[api-stub] " + message);
	}
}
