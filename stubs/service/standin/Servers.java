/*
 * Stand-in servers for the services the app talks to, which can't be had here. They run on this
 * machine; the JVM's hosts file (stubs/hosts) points the app's host names at 127.0.0.1 and its
 * trust store (stubs/truststore.p12) holds their certificate (stubs/keystore.p12).
 *   https :881  /API/EM.asmx, /API/LiPei.asmx  the app's SOAP service (CarService)
 *   https :443  uc.qbox.me and upload           Qiniu's cloud (QiniuCloud)
 *   http  :80   v.juhe.cn/toutiao/index         Juhe news (CarService.juhe)
 *   http  :80   images.example/<key>            the image host (QiniuCloud.serve)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Servers {
	public static final SmsGateway sms = new SmsGateway();
	public static final QiniuCloud qiniu = new QiniuCloud();
	public static final CarService service = new CarService(sms, qiniu);
	private static boolean started;

	private Servers() {
	}

	/** Starts the servers once per JVM and lays the seed data anew. */
	public static synchronized void start() throws Exception {
		service.reset();
		if (started) {
			return;
		}
		char[] pass = "standin".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/keystore.p12")) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer soap = HttpsServer.create(new InetSocketAddress("127.0.0.1", 881), 0);
		soap.setHttpsConfigurator(new HttpsConfigurator(ssl));
		soap.createContext("/API/", service::soap);
		HttpsServer cloud = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		cloud.setHttpsConfigurator(new HttpsConfigurator(ssl));
		cloud.createContext("/", qiniu::cloud);
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		web.createContext("/toutiao/index", service::juhe);
		web.createContext("/", qiniu::serve);
		for (HttpServer s : new HttpServer[] { soap, cloud, web }) {
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in");
				t.setDaemon(true);
				return t;
			}));
			s.start();
		}
		started = true;
	}

	static void answer(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}
}
