/*
 * Stand-in for Qiniu's cloud storage and the image host (http://images.example/<key>). It signs
 * upload tokens (AK:sign:policy, HMAC-SHA1 over the URL-safe Base64 policy), answers the SDK's
 * zone query (uc.qbox.me/v2/query) with its own upload host, checks each form upload's token,
 * keeps the file under its SHA-1 hash and serves it back.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class QiniuCloud {
	static final String UPLOAD_HOST = "upload.qiniup.com";
	private final Map<String, byte[]> files = new HashMap<>();
	private String accessKey = "", secretKey = "", bucket = "";

	synchronized void reset(JsonObject config, Map<String, byte[]> seedFiles) {
		accessKey = config.get("accessKey").getAsString();
		secretKey = config.get("secretKey").getAsString();
		bucket = config.get("bucket").getAsString();
		files.clear();
		files.putAll(seedFiles);
	}

	/** An upload token for the bucket, good for an hour. */
	synchronized String uploadToken() {
		JsonObject policy = new JsonObject();
		policy.addProperty("scope", bucket);
		policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
		String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
		return accessKey + ":" + sign(encoded) + ":" + encoded;
	}

	private synchronized boolean validToken(String token) {
		String[] parts = token == null ? new String[0] : token.split(":");
		if (parts.length != 3 || !parts[0].equals(accessKey) || !parts[1].equals(sign(parts[2]))) {
			return false;
		}
		JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]),
				StandardCharsets.UTF_8)).getAsJsonObject();
		return policy.get("scope").getAsString().equals(bucket)
				&& policy.get("deadline").getAsLong() > System.currentTimeMillis() / 1000;
	}

	private String sign(String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String b64(byte[] data) {
		return Base64.getUrlEncoder().encodeToString(data);
	}

	/** https uc.qbox.me: the zone query. */
	void cloud(HttpExchange ex) throws IOException {
		String query = String.valueOf(ex.getRequestURI().getQuery());
		if (!ex.getRequestURI().getPath().equals("/v2/query") || !query.contains("ak=" + accessKey)) {
			Servers.answer(ex, 404, "application/json", "{\"error\":\"no such bucket\"}".getBytes());
			return;
		}
		String hosts = "{\"main\":[\"" + UPLOAD_HOST + "\"],\"backup\":[]}";
		String zone = "{\"ttl\":86400,\"up\":{\"acc\":" + hosts + ",\"src\":" + hosts + ",\"old_acc\":" + hosts
				+ ",\"old_src\":" + hosts + "}}";
		Servers.answer(ex, 200, "application/json", zone.getBytes(StandardCharsets.UTF_8));
	}

	/** http :80: POST a form upload (upload host) or GET a stored file (image host). */
	void serve(HttpExchange ex) throws IOException {
		if (ex.getRequestMethod().equals("POST")) {
			upload(ex);
			return;
		}
		byte[] file;
		synchronized (this) {
			file = files.get(ex.getRequestURI().getPath().substring(1));
		}
		if (file == null) {
			Servers.answer(ex, 404, "text/plain", new byte[0]);
		} else {
			Servers.answer(ex, 200, "image/png", file);
		}
	}

	private void upload(HttpExchange ex) throws IOException {
		Map<String, byte[]> form = multipart(ex);
		byte[] token = form.get("token");
		byte[] file = form.get("file");
		if (token == null || !validToken(new String(token, StandardCharsets.UTF_8))) {
			Servers.answer(ex, 401, "application/json", "{\"error\":\"bad token\"}".getBytes());
			return;
		}
		if (file == null) {
			Servers.answer(ex, 400, "application/json", "{\"error\":\"file is missing\"}".getBytes());
			return;
		}
		String hash;
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(file)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			hash = sb.toString();
		} catch (Exception e) {
			throw new IOException(e);
		}
		synchronized (this) {
			files.put(hash, file);
		}
		String body = "{\"hash\":\"" + hash + "\",\"key\":\"" + hash + "\"}";
		Servers.answer(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
	}

	/** The parts of a multipart/form-data body, by field name. */
	private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))
				.getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = ex.getRequestBody().readAllBytes();
		Map<String, byte[]> parts = new HashMap<>();
		int start = indexOf(body, boundary, 0);
		while (start >= 0) {
			int headStart = start + boundary.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(), headStart);
			int next = indexOf(body, boundary, headStart);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			int n = head.indexOf("name=\"");
			if (n >= 0) {
				String name = head.substring(n + 6, head.indexOf('"', n + 6));
				ByteArrayOutputStream value = new ByteArrayOutputStream();
				value.write(body, headEnd + 4, next - 2 - (headEnd + 4));
				parts.put(name, value.toByteArray());
			}
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
