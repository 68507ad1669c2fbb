/*
 * Stand-in for the app's SOAP service (https://qgcs.carservice.example:881/API/EM.asmx and
 * https://service.example:881/API/LiPei.asmx) and for Juhe's news API (http://v.juhe.cn).
 * It keeps real state (accounts with MD5 passwords, tokens that run out, SMS codes, cards,
 * claims), laid anew from stubs/data/standin-seed.json by reset(). Each answer is
 * <opResponse><opResult>Base64("A" + Base64(UTF-8 JSON))</opResult></opResponse>, the JSON
 * being {"State": 0 or an error number, "Note": text, "Values": [...]}.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lansazo.lachefuquan.util.Md5jiami;
import com.sun.net.httpserver.HttpExchange;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class CarService {
	static final String NAMESPACE = "http://service.example/";
	static final long TOKEN_MILLIS = 30 * 60 * 1000L;
	private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	private final SmsGateway sms;
	private final QiniuCloud qiniu;
	private final Random random = new Random();
	private JsonObject seed;
	/** phone -> account */
	private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
	/** token -> phone, and its expiry */
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, Long> tokenExpiry = new HashMap<>();
	/** phone -> verification code */
	private final Map<String, String> codes = new HashMap<>();
	private final Map<Integer, JsonObject> areas = new LinkedHashMap<>();
	/** Ecid -> card, with its owner's UsID and policy */
	private final Map<String, JsonObject> cards = new LinkedHashMap<>();
	private final JsonArray claims = new JsonArray();
	private int nextId;
	/** While set, the service and the news API are down: each call gets an empty error answer. */
	public volatile boolean down;

	CarService(SmsGateway sms, QiniuCloud qiniu) {
		this.sms = sms;
		this.qiniu = qiniu;
	}

	synchronized void reset() {
		seed = JsonParser.parseReader(new InputStreamReader(
				CarService.class.getResourceAsStream("/standin-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		accounts.clear();
		tokens.clear();
		tokenExpiry.clear();
		codes.clear();
		areas.clear();
		cards.clear();
		while (claims.size() > 0) {
			claims.remove(0);
		}
		sms.clear();
		down = false;
		nextId = 1000;
		for (JsonElement e : seed.getAsJsonArray("areas")) {
			areas.put(e.getAsJsonObject().get("AreaID").getAsInt(), e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("accounts")) {
			JsonObject a = e.getAsJsonObject().deepCopy();
			a.addProperty("UsID", ++nextId);
			a.addProperty("Password", Md5jiami.GetMD5Code(a.get("Password").getAsString()));
			accounts.put(a.get("PhoneNumber").getAsString(), a);
		}
		Map<String, byte[]> images = new HashMap<>();
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
			images.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
		}
		qiniu.reset(seed.getAsJsonObject("qiniu"), images);
	}

	/** Makes every token issued so far out of date, as the real service does after a while. */
	public synchronized void expireTokens() {
		for (Map.Entry<String, Long> e : tokenExpiry.entrySet()) {
			e.setValue(0L);
		}
	}

	/** The SOAP endpoint: reads the op and its parameters, answers the op's result. */
	void soap(HttpExchange ex) throws IOException {
		String op = null;
		Map<String, String> p = new HashMap<>();
		try {
			XmlPullParser xp = new KXmlParser();
			xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			xp.setInput(ex.getRequestBody(), "UTF-8");
			int bodyDepth = -1;
			for (int ev = xp.next(); ev != XmlPullParser.END_DOCUMENT; ev = xp.next()) {
				if (ev != XmlPullParser.START_TAG) {
					continue;
				}
				if (xp.getName().equals("Body")) {
					bodyDepth = xp.getDepth();
				} else if (bodyDepth > 0 && xp.getDepth() == bodyDepth + 1) {
					op = xp.getName();
				} else if (op != null && xp.getDepth() == bodyDepth + 2) {
					p.put(xp.getName(), xp.nextText());
				}
			}
		} catch (Exception e) {
			op = null;
		}
		if (op == null || down) {
			Servers.answer(ex, 500, "text/xml", new byte[0]);
			return;
		}
		JsonObject result;
		synchronized (this) {
			result = call(op, p);
		}
		String text = Base64.getEncoder().encodeToString(("A" + Base64.getEncoder().encodeToString(
				result.toString().getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8));
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><" + op + "Response xmlns=\"" + NAMESPACE + "\"><" + op + "Result>" + text + "</" + op
				+ "Result></" + op + "Response></soap:Body></soap:Envelope>";
		Servers.answer(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static JsonObject answer(int state, String note, JsonArray values) {
		JsonObject o = new JsonObject();
		o.addProperty("State", state);
		o.addProperty("Note", note);
		o.add("Values", values == null ? new JsonArray() : values);
		return o;
	}

	private static JsonObject ok(JsonArray values) {
		return answer(0, "成功", values);
	}

	private static JsonArray one(JsonObject o) {
		JsonArray a = new JsonArray();
		a.add(o);
		return a;
	}

	private JsonObject call(String op, Map<String, String> p) {
		switch (op) {
		case "EM3000":
			return sendCode(p.get("s1"), p.get("i2"));
		case "EM3001":
			return register(p.get("s1"), p.get("s2"), p.get("s3"));
		case "EM3002":
			return login(p.get("s1"), p.get("s2"));
		case "EM3004":
			return resetPassword(p.get("s1"), p.get("s2"), p.get("s3"));
		default:
			break;
		}
		JsonObject user = userOf(p.get("s0"));
		if (user == null) {
			return answer(2, "登录已过期，请重新登录", null);
		}
		switch (op) {
		case "EM3005":
			return saveProfile(user, p);
		case "EM3011":
			if (!user.get("Password").getAsString().equals(p.get("s1"))) {
				return answer(1, "原密码错误", null);
			}
			user.addProperty("Password", p.get("s2"));
			return ok(null);
		case "EM3100":
			return bindCard(user, p.get("s2"), p.get("s3"), p.get("i4"));
		case "EM3101":
			JsonObject gone = cards.get(p.get("s2"));
			if (gone == null || gone.get("UsID").getAsInt() != user.get("UsID").getAsInt()) {
				return answer(1, "持车证不存在", null);
			}
			cards.remove(p.get("s2"));
			return ok(null);
		case "EM3102":
			return ok(cardsOf(user));
		case "EM3103":
			JsonObject card = cards.get(p.get("s2"));
			if (card == null || card.get("UsID").getAsInt() != user.get("UsID").getAsInt()) {
				return answer(1, "持车证不存在", null);
			}
			card.addProperty("Lockstate", "1".equals(p.get("i3")) ? "1" : "0");
			return ok(null);
		case "EM4012":
			return policy(p.get("s1"), p.get("s2"));
		case "EM3501":
			JsonArray titles = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("news")) {
				JsonObject t = e.getAsJsonObject().deepCopy();
				t.remove("Html");
				titles.add(t);
			}
			return ok(titles);
		case "EM3502":
			for (JsonElement e : seed.getAsJsonArray("news")) {
				if (e.getAsJsonObject().get("KID").getAsString().equals(p.get("i1"))) {
					JsonObject html = new JsonObject();
					html.add("Html", e.getAsJsonObject().get("Html"));
					return ok(one(html));
				}
			}
			return answer(1, "文章不存在", null);
		case "EM3600":
			return answer(0, seed.get("serviceUrl").getAsString(), null);
		case "EM5002":
			return answer(0, qiniu.uploadToken(), null);
		case "EM5100":
			JsonArray bind = new JsonArray();
			for (JsonElement id : seed.getAsJsonArray("bindAreas")) {
				bind.add(area(id.getAsInt(), false));
			}
			return ok(bind);
		case "EM5101":
			JsonArray children = new JsonArray();
			for (JsonObject a : areas.values()) {
				if (a.get("Parent").getAsString().equals(p.get("s1"))) {
					children.add(area(a.get("AreaID").getAsInt(), true));
				}
			}
			return ok(children);
		case "LP0001":
			JsonArray mine = new JsonArray();
			for (JsonElement e : claims) {
				if (e.getAsJsonObject().get("UsID").getAsInt() == user.get("UsID").getAsInt()) {
					JsonObject c = e.getAsJsonObject().deepCopy();
					c.remove("UsID");
					mine.add(c);
				}
			}
			return ok(mine);
		case "LP0003":
			return fileClaim(user, p);
		default:
			return answer(404, "未知的接口" + op, null);
		}
	}

	private JsonObject userOf(String token) {
		Long expiry = tokenExpiry.get(token);
		if (token == null || expiry == null || expiry < System.currentTimeMillis()) {
			return null;
		}
		return accounts.get(tokens.get(token));
	}

	private JsonObject area(int id, boolean withChild) {
		JsonObject a = new JsonObject();
		a.addProperty("AreaID", id);
		a.addProperty("AreaName", areas.get(id).get("AreaName").getAsString());
		if (withChild) {
			boolean child = false;
			for (JsonObject o : areas.values()) {
				child |= o.get("Parent").getAsInt() == id;
			}
			a.addProperty("Child", child ? 1 : 0);
		}
		return a;
	}

	private JsonObject sendCode(String phone, String type) {
		boolean known = accounts.containsKey(phone);
		if ("1".equals(type) && known) {
			return answer(1, "该手机号已注册", null);
		}
		if ("2".equals(type) && !known) {
			return answer(1, "该手机号未注册", null);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		sms.send(phone, "【蜜蜂车服】您的验证码为" + code + "，5分钟内有效，请勿泄露。");
		return answer(0, "验证码已发送", null);
	}

	private boolean useCode(String phone, String code) {
		if (code == null || !code.equals(codes.get(phone))) {
			return false;
		}
		codes.remove(phone);
		return true;
	}

	private JsonObject register(String phone, String password, String code) {
		if (accounts.containsKey(phone)) {
			return answer(1, "该手机号已注册", null);
		}
		if (!useCode(phone, code)) {
			return answer(1, "验证码错误", null);
		}
		JsonObject a = new JsonObject();
		a.addProperty("UsID", ++nextId);
		a.addProperty("PhoneNumber", phone);
		a.addProperty("Password", password);
		for (String key : new String[] { "FullName", "FixedTelephone", "Email", "Address", "AreaPath", "HeadImage" }) {
			a.addProperty(key, "");
		}
		a.addProperty("Sex", 0);
		a.addProperty("Birthday", "1900-01-01T00:00:00");
		a.addProperty("MaxIntegral", 0);
		a.addProperty("UsedIntegral", 0);
		accounts.put(phone, a);
		return answer(0, "注册成功", null);
	}

	private JsonObject login(String phone, String password) {
		JsonObject a = accounts.get(phone);
		if (a == null) {
			return answer(1, "用户不存在", null);
		}
		if (!a.get("Password").getAsString().equals(password)) {
			return answer(1, "密码错误", null);
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, phone);
		tokenExpiry.put(token, System.currentTimeMillis() + TOKEN_MILLIS);
		JsonObject profile = a.deepCopy();
		profile.remove("Password");
		profile.remove("AreaPath");
		JsonArray arealist = new JsonArray();
		for (String id : a.get("AreaPath").getAsString().split(",")) {
			if (!id.isEmpty() && areas.containsKey(Integer.valueOf(id))) {
				arealist.add(area(Integer.valueOf(id), false));
			}
		}
		profile.addProperty("Arealist", arealist.toString());
		return answer(0, token, one(profile));
	}

	private JsonObject resetPassword(String phone, String code, String password) {
		if (!accounts.containsKey(phone)) {
			return answer(1, "该手机号未注册", null);
		}
		if (!useCode(phone, code)) {
			return answer(1, "验证码错误", null);
		}
		accounts.get(phone).addProperty("Password", password);
		return answer(0, "密码已重置", null);
	}

	private JsonObject saveProfile(JsonObject user, Map<String, String> p) {
		String[][] fields = { { "s1", "FullName" }, { "s2", "FixedTelephone" }, { "s4", "Birthday" },
				{ "s5", "AreaPath" }, { "s6", "HeadImage" }, { "s7", "Email" }, { "s8", "Address" } };
		for (String[] f : fields) {
			user.addProperty(f[1], p.get(f[0]) == null ? "" : p.get(f[0]));
		}
		user.addProperty("Sex", Integer.parseInt(p.get("i3")));
		return answer(0, "保存成功", null);
	}

	private JsonObject bindCard(JsonObject user, String plate, String idCard, String areaId) {
		for (JsonObject c : cards.values()) {
			if (c.get("Platenumber").getAsString().equals(plate)) {
				return answer(1, "该车牌已绑定", null);
			}
		}
		if (!areas.containsKey(Integer.valueOf(areaId))) {
			return answer(1, "地区不存在", null);
		}
		Calendar now = Calendar.getInstance();
		JsonObject policy = new JsonObject();
		policy.addProperty("TYPE", "2");
		policy.addProperty("CANCEL", "0");
		policy.addProperty("BUYDATE", DAY.format(now.getTime()));
		policy.addProperty("STARTDATE", DAY.format(now.getTime()));
		policy.addProperty("DEADLINE", "1年");
		now.add(Calendar.YEAR, 1);
		policy.addProperty("ENDDATE", DAY.format(now.getTime()));
		JsonObject card = new JsonObject();
		String ecid = String.valueOf(++nextId);
		card.addProperty("Ecid", ecid);
		card.addProperty("Platenumber", plate);
		card.addProperty("Ownername", user.get("FullName").getAsString());
		card.addProperty("Cardid", idCard);
		card.addProperty("Lockstate", "0");
		card.addProperty("AreaID", areaId);
		card.addProperty("UsID", user.get("UsID").getAsInt());
		card.add("Policys", one(policy));
		cards.put(ecid, card);
		return ok(null);
	}

	/** A card's insurance policy, for a test to cancel. */
	public synchronized JsonObject policyOf(String plate) {
		for (JsonObject c : cards.values()) {
			if (c.get("Platenumber").getAsString().equals(plate)) {
				return c.getAsJsonArray("Policys").get(0).getAsJsonObject();
			}
		}
		return null;
	}

	private JsonArray cardsOf(JsonObject user) {
		JsonArray list = new JsonArray();
		for (JsonObject c : cards.values()) {
			if (c.get("UsID").getAsInt() == user.get("UsID").getAsInt()) {
				JsonObject o = c.deepCopy();
				o.remove("UsID");
				o.remove("Policys");
				list.add(o);
			}
		}
		return list;
	}

	private JsonObject policy(String plate, String idCard) {
		for (JsonObject c : cards.values()) {
			if (c.get("Platenumber").getAsString().equals(plate) && c.get("Cardid").getAsString().equals(idCard)) {
				JsonObject o = new JsonObject();
				o.add("Policys", c.get("Policys").deepCopy());
				return ok(one(o));
			}
		}
		return answer(1, "未找到保险信息", null);
	}

	private JsonObject fileClaim(JsonObject user, Map<String, String> p) {
		for (int i = 2; i <= 10; i++) {
			String v = p.get("s" + i);
			if (v == null || v.isEmpty()) {
				return answer(1, "请完整填写理赔信息", null);
			}
		}
		JsonObject claim = new JsonObject();
		claim.addProperty("UsID", user.get("UsID").getAsInt());
		claim.addProperty("CreateTime", TIME.format(new java.util.Date()));
		claim.addProperty("OwnerCardNo", p.get("s7"));
		claim.addProperty("AuditState", 2);
		claim.addProperty("AuditDescribe", "已提交，等待审核");
		for (int i = 2; i <= 10; i++) {
			claim.addProperty("s" + i, p.get("s" + i));
		}
		claims.add(claim);
		return ok(null);
	}

	/** A filed claim's fields as the service got them (s2..s10), newest last. */
	public synchronized JsonArray claims() {
		return claims.deepCopy();
	}

	/** http://v.juhe.cn/toutiao/index?type=...&key=...: the news list; no key, error_code != 0. */
	void juhe(HttpExchange ex) throws IOException {
		if (down) {
			Servers.answer(ex, 500, "application/json", new byte[0]);
			return;
		}
		String query = String.valueOf(ex.getRequestURI().getQuery());
		JsonObject o = new JsonObject();
		if (!query.matches("(.*&)?key=[^&]+(&.*)?")) {
			o.addProperty("error_code", 10001);
			o.addProperty("reason", "错误的请求KEY");
		} else {
			JsonObject result = new JsonObject();
			synchronized (this) {
				result.add("data", seed.getAsJsonArray("juhe").deepCopy());
			}
			o.addProperty("error_code", 0);
			o.addProperty("reason", "成功的返回");
			o.add("result", result);
		}
		Servers.answer(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}
}
