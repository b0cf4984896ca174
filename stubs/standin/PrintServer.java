/*
 * Stand-in server for the app's four services (ser_userurl, ser_sms_userurl, ser_seturl,
 * ser_priceurl), which cannot be reached from here. It does their work on this machine: users,
 * profiles, account records, orders and the catalogue live in memory, seeded from seed.json beside
 * this file; verification codes are issued per mobile; prices are computed from what is sent. No
 * SMS can be sent here, so what would be sent is printed to the console.
 *
 * Start: mvn -q compile exec:java (see README); tests start it themselves with ensureRunning().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintServer {
	/** The port that the app's ser_* strings name, on 127.0.0.1. */
	public static final int PORT = 18765;
	private static final Pattern DIMS = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*\\*\\s*(\\d+(?:\\.\\d+)?)(?:\\s*\\*\\s*(\\d+(?:\\.\\d+)?))?");
	private static final Pattern NUMBER = Pattern.compile("\\d+(?:\\.\\d+)?");

	private final JSONObject data;
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Random random = new Random();

	public PrintServer(JSONObject data) {
		this.data = data;
	}

	public static void main(String[] args) throws Exception {
		ensureRunning();
		System.out.println("stand-in server on http://127.0.0.1:" + PORT + "/ (user, sms, set, price)");
	}

	/** Starts the server on PORT unless one is listening there already; returns the one it started. */
	public static synchronized HttpServer ensureRunning() throws IOException, JSONException {
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (BindException e) {
			return null;
		}
		String seed = System.getProperty("standin.seed", "stubs/standin/seed.json");
		final PrintServer server = new PrintServer(new JSONObject(new String(Files.readAllBytes(Paths.get(seed)), "UTF-8")));
		for (final String service : new String[] { "user", "sms", "set", "price" }) {
			http.createContext("/" + service, new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					server.reply(exchange, service);
				}
			});
		}
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		return http;
	}

	private void reply(HttpExchange exchange, String service) throws IOException {
		byte[] body;
		int status = 200;
		try {
			List<String[]> params = parse(exchange.getRequestURI().getRawQuery());
			// 表单提交（POST）的参数在请求体中
			params.addAll(parse(body(exchange)));
			Object re;
			synchronized (this) {
				re = service.equals("user") ? user(params) : service.equals("sms") ? sms(params)
						: service.equals("set") ? settings(params) : price(params);
			}
			body = re.toString().getBytes("UTF-8");
		} catch (Exception e) {
			status = 500;
			body = ("error: " + e).getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The request's body as UTF-8 text; empty for a GET. */
	public static String body(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = exchange.getRequestBody().read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		return body.toString("UTF-8");
	}

	// 参数按出现顺序保存：报价的后道工序依靠顺序读取长和宽
	static List<String[]> parse(String query) {
		List<String[]> params = new ArrayList<String[]>();
		if (query == null) {
			return params;
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			params.add(new String[] { decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)) });
		}
		return params;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String get(List<String[]> params, String name) {
		for (String[] p : params) {
			if (p[0].equals(name)) {
				return p[1];
			}
		}
		return "";
	}

	private static JSONObject result(String code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	/** The first item whose key holds the value, or null. */
	private static JSONObject find(JSONArray items, String key, String value) throws JSONException {
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString(key).equals(value)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject findUser(String username) throws JSONException {
		return find(data.getJSONArray("users"), "username", username);
	}

	/******************** ser_userurl ********************/
	private JSONObject user(List<String[]> params) throws JSONException {
		String action = get(params, "action");
		String username = get(params, "username");
		String password = get(params, "password");
		JSONObject user = findUser(username);
		if (action.equals("reg")) {
			String code = smsCodes.get(username);
			if (user != null) {
				return result("1", "该手机号已注册");
			} else if (get(params, "code").length() == 0) {
				return result("2", "请输入验证码");
			} else if (code == null) {
				return result("3", "请先获取验证码");
			} else if (!code.equals(get(params, "code"))) {
				return result("4", "验证码错误");
			} else if (password.length() < 6 || !password.equals(get(params, "repassword"))) {
				return result("5", "密码无效");
			}
			smsCodes.remove(username);
			user = new JSONObject().put("id", String.valueOf(1001 + data.getJSONArray("users").length()))
					.put("username", username).put("password", password)
					.put("profile", new JSONObject().put("Name", "").put("Email", "").put("CompanyName", "").put("Business", "")
							.put("Area", "").put("Address", "").put("Phone", username).put("Fax", ""))
					.put("accounts", new JSONArray()).put("orders", new JSONArray());
			data.getJSONArray("users").put(user);
			return result("0", "注册成功");
		}
		if (user == null) {
			return result("1", "用户不存在").put("remsg", "");
		}
		if (!user.getString("password").equals(password)) {
			return result("2", "密码错误").put("remsg", "");
		}
		if (action.equals("login")) {
			return result("0", "登录成功").put("remsg", user.getString("id"));
		} else if (action.equals("changepwd")) {
			String newpwd = get(params, "newpwd");
			if (newpwd.length() == 0) {
				return result("3", "新密码为空");
			}
			user.put("password", newpwd);
			return result("0", "密码已修改");
		} else if (action.equals("getuserinfo")) {
			JSONObject profile = user.getJSONObject("profile");
			JSONObject re = result("0", "");
			for (String key : new String[] { "Name", "Email", "CompanyName", "Business", "Area", "Address", "Phone", "Fax" }) {
				re.put(key, profile.getString(key));
			}
			return re;
		} else if (action.equals("updateuserinfo")) {
			user.getJSONObject("profile").put("Email", get(params, "Email")).put("CompanyName", get(params, "CompanyName"))
					.put("Business", get(params, "Business")).put("Area", get(params, "Province") + " " + get(params, "City"))
					.put("Address", get(params, "Address")).put("Phone", get(params, "CompanyPhone")).put("Fax", get(params, "CompanyFax"));
			return result("0", "资料修改成功");
		} else if (action.equals("accountlist")) {
			return result("0", "").put("data", user.getJSONArray("accounts"));
		} else if (action.equals("orderlist")) {
			JSONArray orders = user.getJSONArray("orders");
			JSONArray list = new JSONArray();
			for (int i = 0; i < orders.length(); i++) {
				JSONObject o = orders.getJSONObject(i);
				list.put(new JSONObject().put("id", o.getString("id")).put("price", o.getString("price"))
						.put("date", o.getString("date")).put("state", o.getString("state")));
			}
			return result("0", "").put("data", list);
		} else if (action.equals("ordershow")) {
			JSONObject o = find(user.getJSONArray("orders"), "id", get(params, "oid"));
			if (o == null) {
				return result("5", "订单不存在");
			}
			JSONObject re = new JSONObject().put("code", o.getString("id"));
			for (String key : new String[] { "date", "todate", "city", "phone", "address", "name", "attr", "tech", "price", "explain" }) {
				re.put(key, o.getString(key));
			}
			return re;
		}
		return result("9", "未知操作");
	}

	/******************** ser_sms_userurl ********************/
	private JSONObject sms(List<String[]> params) throws JSONException {
		String action = get(params, "action");
		String mobile = get(params, "mobile");
		if (!mobile.matches("\\d{11}")) {
			return result("1", "手机号无效").put("info", "");
		}
		if (action.equals("reg")) {
			if (findUser(mobile) != null) {
				return result("2", "该手机号已注册").put("info", "");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(mobile, code);
			System.out.println("[stand-in SMS] to " + mobile + ": 您的验证码是" + code);
			return result("0", "验证码已发送").put("info", "");
		} else if (action.equals("fpwd")) {
			JSONObject user = findUser(mobile);
			if (user == null) {
				return result("3", "该手机号尚未注册").put("info", "");
			}
			System.out.println("[stand-in SMS] to " + mobile + ": 您的密码是" + user.getString("password"));
			return result("0", "").put("info", "密码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7));
		}
		return result("9", "未知操作").put("info", "");
	}

	/******************** ser_seturl ********************/
	private Object settings(List<String[]> params) throws JSONException {
		String action = get(params, "action");
		JSONObject product = data.getJSONObject("products").optJSONObject(get(params, "product"));
		if (action.equals("getpaper")) {
			return catalogue("papers", product == null ? null : product.optJSONArray("papers"), "Weight");
		} else if (action.equals("gettechnics") || action.equals("gethbtechnics")) {
			return catalogue("technics", product == null ? null : product.optJSONArray("technics"), "Type");
		} else if (action.equals("getcard")) {
			JSONObject card = data.getJSONObject("card");
			return new JSONArray().put(texts(card.getJSONArray("sizes"), false)).put(texts(card.getJSONArray("papers"), false))
					.put(texts(card.getJSONArray("boxes"), false));
		} else if (action.equals("hebansizes")) {
			return texts(data.getJSONObject("heban").getJSONArray("sizes"), true);
		} else if (action.equals("hebannums")) {
			return texts(data.getJSONObject("heban").getJSONArray("nums"), true);
		} else if (action.equals("getheban")) {
			JSONObject heban = data.getJSONObject("heban");
			return new JSONArray().put(texts(heban.getJSONArray("papers"), false)).put(texts(heban.getJSONArray("faces"), false));
		} else if (action.equals("hbookfmpapers")) {
			return texts(data.getJSONObject("hbook").getJSONArray("papers"), true);
		} else if (action.equals("hbooknums")) {
			return texts(data.getJSONObject("hbook").getJSONArray("nums"), true);
		}
		return result("9", "未知操作");
	}

	// 按产品的编号列表取纸张或工艺：Id、Name 以及 Weight 或 Type
	private JSONArray catalogue(String list, JSONArray ids, String third) throws JSONException {
		JSONArray re = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject item = byId(list, ids.getString(i));
			re.put(new JSONObject().put("Id", item.getString("Id")).put("Name", item.getString("Name")).put(third, item.getString(third)));
		}
		return re;
	}

	private JSONObject byId(String list, String id) throws JSONException {
		return find(data.getJSONArray(list), "Id", id);
	}

	private static JSONArray texts(JSONArray items, boolean selected) throws JSONException {
		JSONArray re = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = new JSONObject().put("text", items.getJSONObject(i).getString("text"));
			re.put(selected ? item.put("selected", items.getJSONObject(i).getString("selected")) : item);
		}
		return re;
	}

	/******************** ser_priceurl ********************/
	private JSONObject price(List<String[]> params) throws JSONException {
		String product = get(params, "product");
		double qty = number(get(params, "nums"));
		if (qty <= 0) {
			return new JSONObject().put("msg", "请填写正确的印刷数量");
		}
		double[] dims = dims(params, product);
		if (dims == null) {
			return new JSONObject().put("msg", "请选择或填写尺寸");
		}
		// 三个尺寸（袋、封套）按展开面积计算
		double area = (dims.length == 3 ? (2 * (dims[0] + dims[2]) + 20) * (dims[1] + dims[2] + 40) : dims[0] * dims[1]) / 1e6;
		double total;
		boolean twoSided = !get(params, "face").equals("1") && !get(params, "face").equals("单面");
		if (product.equals("card") || product.equals("heban")) {
			double rate = rateOf(data.getJSONObject(product).getJSONArray("papers"), get(params, "papers"));
			if (rate < 0) {
				return new JSONObject().put("msg", "纸张无效");
			}
			double times = Math.max(1, number(get(params, "times")));
			total = times * qty * rate * (twoSided ? 1.5 : 1) * (product.equals("heban") ? area : 1);
		} else if (product.equals("hbook")) {
			double pages = number(get(params, "pages"));
			total = qty * (sheet(area * 2, number(get(params, "fmweight")), 7.2) + print(area * 2, 2, false)
					+ (pages - 4) / 2 * (sheet(area, number(get(params, "nyweight")), 7.2) + print(area, 2, false))) + 8 * 30;
		} else {
			JSONObject paper = byId("papers", get(params, "papersid"));
			if (paper == null) {
				return new JSONObject().put("msg", "请选择纸张");
			}
			int sides = twoSided ? 2 : 1;
			boolean mono = get(params, "colors").equals("1");
			double perCopy;
			if (product.equals("book")) {
				perCopy = sheet(area * 2, number(paper.getString("Weight")), number(paper.getString("rate"))) + print(area * 2, 2, false)
						+ inner(params, "caipapersid", "caipages", area, false) + inner(params, "danpapersid", "danpages", area, true);
			} else {
				perCopy = sheet(area, number(paper.getString("Weight")), number(paper.getString("rate"))) + print(area, sides, mono);
			}
			total = qty * perCopy + sides * (mono ? 1 : 4) * 30;
		}
		// 后道工序：after=Id*Name*Type，类型4后面紧跟长和宽两个参数
		List<String[]> after = product.equals("card") || product.equals("heban") || product.equals("hbook") ? parse(get(params, "after")) : params;
		for (int i = 0; i < after.size(); i++) {
			String[] tech = after.get(i)[0].equals("after") ? after.get(i)[1].split("\\*") : null;
			if (tech == null || tech.length < 3) {
				continue;
			}
			JSONObject item = byId("technics", tech[0]);
			if (item == null) {
				return new JSONObject().put("msg", "后道工序无效");
			}
			double rate = number(item.getString("rate"));
			String type = tech[tech.length - 1];
			if (type.equals("4") && i + 2 < after.size()) {
				total += qty * rate * number(after.get(i + 1)[1]) * number(after.get(i + 2)[1]) / 1e6 + 20;
			} else {
				total += qty * rate * (type.equals("1") ? area : 1) + 20;
			}
		}
		return new JSONObject().put("msg", String.format("总价：%.2f元", total));
	}

	private double inner(List<String[]> params, String idKey, String pagesKey, double area, boolean mono) throws JSONException {
		double pages = number(get(params, pagesKey));
		JSONObject paper = byId("papers", get(params, idKey));
		if (pages <= 0 || paper == null) {
			return 0;
		}
		return pages / 2 * (sheet(area, number(paper.getString("Weight")), number(paper.getString("rate"))) + print(area, 2, mono));
	}

	private static double sheet(double area, double weight, double ratePerKg) {
		return area * weight / 1000 * ratePerKg;
	}

	private static double print(double area, int sides, boolean mono) {
		return area * sides * (mono ? 0.4 : 1.2);
	}

	private static double rateOf(JSONArray papers, String text) throws JSONException {
		JSONObject paper = find(papers, "text", text);
		return paper == null ? -1 : number(paper.getString("rate"));
	}

	private static double[] dims(List<String[]> params, String product) {
		String text;
		if (get(params, "ifcustom").equals("1")) {
			text = product.equals("bag") ? get(params, "openlong") + "*" + get(params, "openwidth") + "*" + get(params, "openheight")
					: get(params, "clong") + "*" + get(params, "cwidth");
		} else {
			text = get(params, "areainfo").length() > 0 ? get(params, "areainfo") : get(params, "size");
		}
		Matcher m = DIMS.matcher(text);
		if (!m.find()) {
			return null;
		}
		return m.group(3) == null ? new double[] { Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)) }
				: new double[] { Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3)) };
	}

	// 取文字中的第一个数，如"500本"得500；没有数时为0
	private static double number(String text) {
		Matcher m = NUMBER.matcher(text == null ? "" : text);
		return m.find() ? Double.parseDouble(m.group()) : 0;
	}
}
